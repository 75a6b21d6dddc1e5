public class GameScreen {
	private int anchor;
	private int anchorText;
	private int anchorBottomRight;
	
	private long startTime = 0;
	private boolean busy = false;
	private int frameCounter = 0;
	
	private int mode = 0; //模式
	private int speedLevel = 1;
	private long lastKeyTime = 0;	// 上次按下方向键的时间，用于判断连按
	private int gameMode= 1;          
    
    private int screenWidth;           // 屏幕绘图区的宽度
    private int screenHeight;          // 屏幕绘图区高度
    
    private int scrollX;               // 视窗左边界在地图中的X坐标
    private int viewRight;             // 视窗右边界在地图中的X坐标
    private int scrollY;
    private int boxHeight;
    
    private int bonusPoints2 = 0;
    private int columnCount = 0;
    private int baseGap = 0;
    private int ammo = 0;
    private int areaWidth = 0;
    private int coins = 0;
    private int cellGap = 0;

	private boolean[] buttonStates = {true, false, false, false, false};
	private int[] bonusPoints=new int[2];
	private int[] altPosition=new int[2];                 // buttonStates[1] 为真时的水平、垂直步长
    private int bonusStep = 0;

	private int[] heroAnimFrame={1,0};                // 方向及帧序号
	private int[] playerPos = new int[2];              //游戏者在当前窗口屏幕上的位置
	private boolean attacking = false;
	private boolean bossActive = false;
	private boolean bossWinner = false;
	private int[] fallState= {0,0};                 
	private int savedAnim= 0;

	// 当前所在行的序号
	private int currentRow2 = 0;
	
	// 各行数据，[2] 为该行的Y坐标
	private int[][] cellGrid2 = null;
	// 当前行附近8行、每行9个物体的数据
	private int[][][] cellGrid = null;
	private int[] colorsX= new int[6];
	private int[] colorsY = new int[6]; 
	private int[][] carSpeedPatterns= new int[6][4]; 
	private int[][] hurtboxes = new int[6][4];
	private int[][] attackFrames =  new int[6][3];
    private int[] damageTable = new int[12];
    private int[] carSpeedLimit = new int[2];
    private int[] cellCounts = new int[12];
    private int[] coordY = new int[12];
    private int[][] collisionMap = null;
    private int[][][] wallMap = null;

    private int[] animLengths = {4, 4, 4, 3, 3, 2, 3}; // 各类物体的Y偏移
	// 各类物体的尺寸，第0项为宽度
	private int[][] anchorTable = { 
			{ 52, 35},
			{ 57, 37},
			{ 48, 41},
			{ 71, 43},
			{ 62, 36},
			{ 84, 48},
			{ 60, 44}
			};  


	/**
	 * 生成各行数据及当前行附近的物体
	 */
	private void generateRoad() {
		int sign = 0;              
        int laneWidth = cellGap+1;                
        int posY = 120 + baseGap;                 
        int currentRegion = 1;

        cellGrid2= new int[laneWidth*columnCount+1][7];
		int i;

        // Each column is cellGap lane rows followed by one gap row, plus row 0. For example,
        // cellGap = 3 and columnCount = 2 give 9 rows: 0 start, 1-3 lanes, 4 gap, 5-7 lanes, 8
        // gap. Lanes add ammo to Y and gaps add baseGap.
        for(i=0;i< laneWidth*columnCount+1;i++){
        	cellGrid2[i][0] = 0;
            if(i>0&&laneWidth>0){
                posY+=ammo;
                cellGrid2[i][1] = 1;
                cellGrid2[i][3] = 0;
                // With cellGap = 3, rows with laneWidth 3 and 2 get direction 1, and the row with
                // laneWidth 1 gets 0 (3/2 = 1).
                sign = laneWidth <= cellGap /2 ? 0:1;   // 前半段与后半段方向相反
                cellGrid2[i][4] = sign;
				int thresh1 = 0;						// 按权重选择类型
				int rd = randomInt(100);
				int j;
				// The colorsY weights must total at least 100; otherwise j can reach 6, which is
				// past the end of hurtboxes and carSpeedPatterns.
				for(j = 0; j < 6; ++j) {
					thresh1+=colorsY[j];
                    if(rd < thresh1) {
                        break;
                    }
                }
                cellGrid2[i][5] = j;
				thresh1 = 0;
				rd = randomInt(100);
				int k;
				for(k = 0; k < 4; ++k) {
                    thresh1 += hurtboxes[cellGrid2[i][5]][k];
                    if(rd < thresh1) {
                        break;
                    }
                }
                cellGrid2[i][6] = carSpeedPatterns[cellGrid2[i][5]][k];
            } else if(i > 0) {
                posY+=baseGap;
                cellGrid2[i][1] = 0;
                cellGrid2[i][3] = -1;
                cellGrid2[i][4] = -1;
                cellGrid2[i][5] = -1;
                cellGrid2[i][6] = -1;
                sign=1;
            }
            cellGrid2[i][2] = posY;   // Y坐标
            laneWidth -= 1;
            if(laneWidth < 0) {
                laneWidth = cellGap;
            }
        }
        	
        // Play starts on the last row, which is marked 2 so it can't be passed downward.
        int min = i - 1;
        currentRow2=min;
        cellGrid2[min][0] = 2;

		cellGrid2[0][1]=0;		
		
        cellGrid = new int[8][9][8];
		int lastIndex = (currentRow2+1-7);
        
        // cellGrid is an 8-row window that starts 6 rows before the current row, so slot 6 holds
        // cellGrid2[currentRow2] and slot 7 the row after it. Rows out of range or with [1] == 0
        // leave their slot unfilled.
        for(i = 0; i < 8; ++i, ++lastIndex) {
            if(lastIndex>=0 && lastIndex<(cellGap+1)*columnCount+1 && cellGrid2[lastIndex][1] != 0) {
            int j = 0;							
                for(int k = 0;k<9;k++) {									
                cellGrid[i][k][0] = lastIndex;
                cellGrid[i][k][1] =pickWeightedIndex(cellGrid2[cellGrid[i][k][0]][5]);                          
				cellGrid[i][k][5] = 0;
                cellGrid[i][k][6] = 0;
                cellGrid[i][k][7] = 0;
                // X is an object's left edge. Direction 0 starts past areaWidth and steps left by
                // the gap plus this object's width. Direction 1 starts left of 0 and steps right
                // by the previous width plus the gap. For example, 240 + 30 = 270, then 270 - 20 -
                // 52 = 198. The three gaps in attackFrames repeat in turn.
                if(cellGrid2[lastIndex][4] == 0) {
                    if(k == 0){
                        cellGrid[i][k][2] = areaWidth + randomInt(100);
                    } else {
                        cellGrid[i][k][2] = cellGrid[i][k-1][2] -
								attackFrames[cellGrid2[lastIndex][5]][j]
                                -anchorTable[cellGrid[i][k][1]][0];
								if(++j > 2) j = 0;
					}
                } else {
                    if(k == 0){
                        cellGrid[i][k][2] = 0 - randomInt(100);
                    }else {
                        cellGrid[i][k][2] = cellGrid[i][k-1][2] +
								anchorTable[cellGrid[i][k-1][1]][0] +
								attackFrames[cellGrid2[lastIndex][5]][j];
                            if(++j > 2)
								j = 0;
					}

				}
                cellGrid[i][k][3] = cellGrid2[lastIndex][2] -
						animLengths[cellGrid[i][k][1]];
				cellGrid[i][k][4] = randomInt(8);
                }
            }
		}
	}
	/**
	 * 生成各列的车辆数据
	 */
	private void generateObstacles() {
		int flag = 0;
		int baseOff = 0;
		int[] tmpCar=new int[7];
		int carType = 0;
		// gameMode is 1-based. A count of zero leaves wallMap unchanged.
		if(damageTable[gameMode-1]==0)
			return;
		wallMap = new int[columnCount][damageTable[gameMode-1]][9];
		for(int i = 0; i < columnCount; ++i) {
			for(int j = 0; j < damageTable[gameMode-1]; ++j) {
				// Rolls 0..4 map to types 0, 1, 3, 4 and 7.
				int num=randomInt(5);
				if(num<= 1)
					carType = num;
				else if(num<=3)
					carType = num+1;
				else if(num==4)
					carType = 7;
				wallMap[i][j][0] = carType;
				wallMap[i][j][1] = 0;
				wallMap[i][j][2] = randomInt(100) > 50 ? 0 : 1;
				//出生位置
				wallMap[i][j][3] = randomInt(areaWidth);
				// Y alternates between 15 and 35 above the column base. flag isn't reset per
				// column, so the alternation runs across columns.
				wallMap[i][j][4] = flag == 0 ? coins - baseOff - 15
						: coins - baseOff - 35;
				wallMap[i][j][5] = randomInt(7);
				wallMap[i][j][6] = randomInt(4);
				wallMap[i][j][7] = 0;
				wallMap[i][j][8] = 0;
				flag = (flag == 0) ? 1 : 0;
			}
			for(int j = 0; j < damageTable[gameMode-1]; ++j) {
				for(int k = j+1; k < damageTable[gameMode-1]; ++k) {
					if(wallMap[i][j][4] > wallMap[i][k][4]) {
						int []tmpX = wallMap[i][j];
						wallMap[i][j] = wallMap[i][k];
						wallMap[i][k] = tmpX;
						break;
					}
				}
			}
			baseOff+= baseGap+ammo*cellGap ;		//计算位移
		}
	}
	/**
	 * 生成随机分布的物体数据
	 */
	private void generateEnemies() {

		int topPos=0;
		// Y 坐标的随机范围
		int maxYt = baseGap+ammo*cellGap-20; 
		collisionMap = new int[cellCounts[gameMode-1]][8];
		for(int i = 0; i < cellCounts[gameMode-1]; ++i) {
            int rd = randomInt(100);             // 随机数设置0-99,按权重选择类型
			int thresh = 0;
			int j;
            for(j = 0; j < 12; ++j) {
                thresh += coordY[j];
                if(rd < thresh) {
                    break;
                }
            }
            collisionMap[i][0] = j;
            collisionMap[i][1] = 1 + randomInt(columnCount);
            collisionMap[i][2] = 10 + randomInt(areaWidth-20);

            int tmpY = 20+randomInt(maxYt);           // 生成随机Y
			// Pushes Y off lane edges: up to 18 below an edge moves down 18, up to 7 above one
			// moves up 7. For example, with ammo = 30, 35 becomes 53.
			for(j = 1; j <= cellGap; ++j){            // 避开各行的边界
				if((tmpY >= ammo*(j-1))
                        && (tmpY <= ammo*(j-1)+18)){
					tmpY += 18;
				} else if((tmpY <= ammo*j)
                        && (tmpY >= ammo*j-7)){
					tmpY -= 7;
				}
			}
            if((tmpY >= ammo*cellGap)
                    && (tmpY <= ammo*cellGap+18)){
                tmpY += 18;
			}

            // Column c (1-based) lies c column heights above coins, so the world Y is coins minus
            // that, plus the offset.
            int tmpBaseY = (baseGap + (ammo * cellGap)) *
					collisionMap[i][1];  // 所在列的基准Y
            collisionMap[i][3] = coins - tmpBaseY + tmpY;                                  // 真实Y
            collisionMap[i][4] = 0;
            collisionMap[i][5] = 0;
            collisionMap[i][6] = 0;
            collisionMap[i][7] = carSpeedLimit[1];
		}

	}

	/**
	 * 处理键盘事件
	 */
	
	private void handleKey(int kc, boolean pressed) {
		if (bossWinner) {
			return;
		}
		this.attacking = pressed;
		long keyPressTime = 0;
		int oldAnim = 0;
		if (pressed) {
			keyPressTime = System.currentTimeMillis();
			oldAnim = heroAnimFrame[0];
		}
		// Any key event, press or release, ends the boost before it is checked again.
		if (bossActive) {
			bossActive = false;
		}
		// 方向反转
		if (fallState[0] == 1) {
			if (kc == 50 || kc == -1) {
				kc = -2;
			} else if (kc == 56 || kc == -2) {
				kc = -1;
			} else if (kc == 52 || kc == -3) {
				kc = -4;
			} else if (kc == 54 || kc == -4) {
				kc = -3;
			}
		}

		switch (kc) {
			case -4:
			case 54:
				heroAnimFrame[0] = 3;
				break;
			case -3:
			case 52:
				heroAnimFrame[0] = 2;
				break;
			case -2:
			case 56:
				heroAnimFrame[0] = 0;
				break;
			case -1:
			case 50:
				heroAnimFrame[0] = 1;
				break;
			default:break;
		}
		// 同一方向键在400毫秒内连按两次
		if (pressed) {
			// A boost needs the same direction as before this press, within 400 ms, with
			// buttonStates[0] set. Zeroing lastKeyTime stops a third press from chaining a second
			// boost.
			if (buttonStates[0] && oldAnim == heroAnimFrame[0]
					&& (keyPressTime - lastKeyTime < 400)) {
				bossActive = true;

				keyPressTime = lastKeyTime = 0;
				savedAnim = heroAnimFrame[1];
				tickFrame(18, false);
			} else {
				lastKeyTime = keyPressTime;
			}
		}
	}

	/**
	 * 根据方向移动角色并滚动视窗
	 */
	private void updatePlayer() {
		int flag = 0;
		int horiX=0;
        int verX;
        // Speed priority is boost first, then altPosition while buttonStates[1] is set, then
        // normal speed.
        if (bossActive) {
            horiX = colorsX[4];
            verX = colorsX[5];
        } else if (buttonStates[1]) {
            horiX = altPosition[0];
            verX = altPosition[1];
        } else {
            horiX = colorsX[2];
            verX = colorsX[3];
        }
		switch(heroAnimFrame[0]) {
			case 0:
				// The player moves on screen until Y reaches screenHeight - 60; after that the
				// view scrolls, limited by coins - boxHeight. For example, with verX = 6 and 4
				// left to scroll, the view moves 4 and the player moves 2.
				if(playerPos[1] >= screenHeight-60) {       // 移动Y轴
						flag = boxHeight <= coins - verX ?
								verX :
								coins - boxHeight;
					// scrollY and boxHeight always change by the same amount, as do scrollX and
					// viewRight below.
					scrollY += flag;
					boxHeight+=flag;
					if(flag<verX){
						playerPos[1] = playerPos[1] + verX < screenHeight-21 ?
								(playerPos[1]+(verX-flag)) : playerPos[1] + (screenHeight-playerPos[1]-22);
					}

				} else {
						flag = playerPos[1] <= screenHeight-60-verX ?
								verX :
								screenHeight-60 - playerPos[1];
					playerPos[1] = playerPos[1] + verX < screenHeight ?
							playerPos[1] + flag : playerPos[1];

					if(flag<verX){
						scrollY += verX - flag;
						boxHeight+=verX-flag;
					}
				}
				//越过当前行时前进一行
				if(scrollY+playerPos[1]>=cellGrid2[currentRow2][2]+4){
					// Row state [0] is 0 for a lane not yet counted, 1 for a counted lane, and 2
					// for a row that can't be entered downward. On a 2, only the scrolled part of
					// this step is taken back; the on-screen move stays.
					if(cellGrid2[currentRow2][0]<2) {
						currentRow2+=1;

						for(int j=0;j<7;j++){     //行数据整体前移
							for(int k=0;k<9;k++){
								cellGrid[j][k][0] = cellGrid[j+1][k][0];
								cellGrid[j][k][1] = cellGrid[j+1][k][1];
								cellGrid[j][k][2] = cellGrid[j+1][k][2];
								cellGrid[j][k][3] = cellGrid[j+1][k][3];
								cellGrid[j][k][4] = cellGrid[j+1][k][4];
								cellGrid[j][k][5] = cellGrid[j+1][k][5];
								cellGrid[j][k][6] = cellGrid[j+1][k][6];
								cellGrid[j][k][7] = cellGrid[j+1][k][7];
							}
						}

						// Shifting slots up keeps slot 6 equal to currentRow2, so slot 7 is
						// refilled from row currentRow2 + 1.
						int lastIndex = (currentRow2+7-6);
						if(lastIndex>=0 && lastIndex<(cellGap+1)*columnCount+1 && cellGrid2[lastIndex][1] != 0) {
							int m = 0;
							for(int k = 0;k<9;k++){
								cellGrid[7][k][0] = lastIndex;
								cellGrid[7][k][1] =pickWeightedIndex(cellGrid2[cellGrid[7][k][0]][5]);
								cellGrid[7][k][5] = 0;
								cellGrid[7][k][6] = 0;
								cellGrid[7][k][7] = 0;
								if(cellGrid2[lastIndex][4] == 0) {
									if(k == 0){
										cellGrid[7][k][2] = areaWidth + randomInt(100);
									} else {
										cellGrid[7][k][2] = cellGrid[7][k-1][2] -
												attackFrames[cellGrid2[lastIndex][5]][m]
												-anchorTable[cellGrid[7][k][1]][0];
										if(++m > 2) m = 0;
									}
								} else {
									if(k == 0){
										cellGrid[7][k][2] = 0 - randomInt(100);
									}else {
										cellGrid[7][k][2] = cellGrid[7][k-1][2] +
												anchorTable[cellGrid[7][k-1][1]][0] +
												attackFrames[cellGrid2[lastIndex][5]][m];
										if(++m > 2)
											m = 0;
									}

								}
								cellGrid[7][k][3] = cellGrid2[lastIndex][2] -
										animLengths[cellGrid[7][k][1]];
								cellGrid[7][k][4] = randomInt(8);

							}

						}


					} else {
						scrollY -= flag;
						boxHeight-=flag;
					}
				}

				break;
			case 1:
				if(playerPos[1] <= screenHeight-60) {
						flag = scrollY >= verX ?
								verX : scrollY;
					scrollY -= flag;
					boxHeight-=flag;
					if(flag<verX){
						playerPos[1] = playerPos[1] - 55 > 0 ?
								playerPos[1] - (verX - flag) : playerPos[1];
					}

				} else {
						flag = playerPos[1] >= screenHeight-60 + verX ?
								verX :
								playerPos[1] - (screenHeight - 60);
					playerPos[1] = playerPos[1]-55 > 0 ?
							playerPos[1] - verX : playerPos[1];
					if(flag<verX){
						scrollY -= verX - flag;
						boxHeight-=verX-flag;
					}
				}
                if(mode != 2) {
					if(playerPos[1] < 53-scrollY +80)
						playerPos[1] = 53-scrollY+80;


				}
					//退回上一行
					if(currentRow2 > 0) {
						if(scrollY+playerPos[1] <cellGrid2[currentRow2-1][2]){
							// A lane pays bonusPoints[0] + bonusStep only once, because it is then
							// set to 1. Leaving a gap row upward marks it 2, which blocks coming
							// back down past it.
							if(cellGrid2[currentRow2-1][0] == 0 && cellGrid2[currentRow2-1][1] == 1) {

									bonusPoints2+=bonusPoints[0]+bonusStep;

								cellGrid2[currentRow2-1][0] = 1;
							} else if(cellGrid2[currentRow2-1][1] == 0) {
								cellGrid2[currentRow2-1][0] = 2;
							}
							currentRow2-=1;

							for(int j=7;j>0;j--){     //行数据整体后移
								for(int k=0;k<9;k++){
									cellGrid[j][k][0] = cellGrid[j-1][k][0];
									cellGrid[j][k][1] = cellGrid[j-1][k][1];
									cellGrid[j][k][2] = cellGrid[j-1][k][2];
									cellGrid[j][k][3] = cellGrid[j-1][k][3];
									cellGrid[j][k][4] = cellGrid[j-1][k][4];
									cellGrid[j][k][5] = cellGrid[j-1][k][5];
									cellGrid[j][k][6] = cellGrid[j-1][k][6];
									cellGrid[j][k][7] = cellGrid[j-1][k][7];
								}
							}

							int m = 0;
							// Shifting slots down leaves slot 0 to be refilled from row
							// currentRow2 - 6.
							int lastIndex = (currentRow2-6);
						    if(lastIndex>=0 && lastIndex<(cellGap+1)*columnCount+1 && cellGrid2[lastIndex][1] != 0) {
								for(int k = 0;k<9;k++){
									cellGrid[0][k][0] = lastIndex;
									cellGrid[0][k][1] =pickWeightedIndex(cellGrid2[cellGrid[0][k][0]][5]);
									cellGrid[0][k][5] = 0;
									cellGrid[0][k][6] = 0;
									cellGrid[0][k][7] = 0;
									if(cellGrid2[lastIndex][4] == 0) {
										if(k == 0){
											cellGrid[0][k][2] = areaWidth + randomInt(100);
										} else {
											cellGrid[0][k][2] = cellGrid[0][k-1][2] -
													attackFrames[cellGrid2[lastIndex][5]][m]
													-anchorTable[cellGrid[0][k][1]][0];
											if(++m > 2) m = 0;
										}
									} else {
										if(k == 0){
											cellGrid[0][k][2] = 0 - randomInt(100);
										}else {
											cellGrid[0][k][2] = cellGrid[0][k-1][2] +
													anchorTable[cellGrid[0][k-1][1]][0] +
													attackFrames[cellGrid2[lastIndex][5]][m];
											if(++m > 2)
												m = 0;
										}

									}
									cellGrid[0][k][3] = cellGrid2[lastIndex][2] -
											animLengths[cellGrid[0][k][1]];
									cellGrid[0][k][4] = randomInt(8);

								}

							}

						}
					}

				break;
			case 2:
				// When the area fits on screen there is no horizontal scroll, and the player is
				// held near the edges at 10 or screenWidth - 10.
				if(areaWidth <= screenWidth) {
					scrollX = 0;
					viewRight = screenWidth;
					playerPos[0] = playerPos[0]-16 > 0 ?
							playerPos[0] -
							horiX : 10;
				} else {
					//以屏幕中心为基准进行移动
					if(playerPos[0] <= screenWidth/2) {
							flag = scrollX >= horiX ?
									horiX : scrollX;
						scrollX -= flag;
						viewRight-=flag;
						if(flag<horiX){
							playerPos[0] = playerPos[0]-16 > 0 ?
									playerPos[0] - (horiX - flag) : 10;
						}

					} else {
							flag = playerPos[0] >= screenWidth/2+horiX ?
									horiX :
									playerPos[0]-screenWidth/2;
						playerPos[0] = playerPos[0]-16 > 0 ?
								playerPos[0] - flag : playerPos[0];
						if(flag<horiX){
							scrollX -= horiX - flag;
							viewRight-=horiX-flag;
						}
						}

					}


				break;
			case 3:
				if(areaWidth <= screenWidth) {
					scrollX = 0;
					viewRight = screenWidth;
					playerPos[0] = playerPos[0]+16 < screenWidth ?
							playerPos[0] +
							horiX : screenWidth-10;
				} else {
					//以屏幕中心为基准进行移动
					if(playerPos[0] >= screenWidth/2) {
							flag = viewRight <= areaWidth-horiX ?
									horiX :
									areaWidth - viewRight;
						scrollX += flag;
						viewRight+=flag;
						if(flag<horiX){
							playerPos[0] = playerPos[0]+16 < screenWidth ?
									(playerPos[0]+(horiX-flag)) : screenWidth-10;
						}
					} else {
							flag = playerPos[0] <= screenWidth/2-horiX ?
									horiX :
									screenWidth/2-playerPos[0];
						playerPos[0] = playerPos[0]+16 < screenWidth ?
								playerPos[0] + flag : playerPos[0];
						if(flag<horiX){
							scrollX += horiX - flag;
							viewRight+=horiX-flag;
						}
					}


				}
				break;
			default:break;
		}
	}


}
