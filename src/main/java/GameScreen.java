import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {
	private int anchor;//基准定位
	private int anchorText;
	private int anchorBlock;
	private int anchorBottomLeft;
	private int anchorBottomCenter;
	private int anchorBottomRight;
	private long startTime = 0;
	public boolean paused = false;//游戏停止
	private boolean busy = false;
	private int frameCounter = 0;
	static Random rand = new Random();//随机数
	private String[] menuLabels;
	public byte gameState = 0;//用来切换游戏状态
	private int mode = 0;
	private int speedLevel = 1;//主菜单光标位置
	private Image frameBuffer;//图片缓存
	private Graphics canvasGraphics = null;//图形绘制
	private int frame = 0;
	private boolean autoAdvance = true;
	private boolean levelComplete = false;
	private boolean dirty = true;
	private int[] animState = new int[3];
	private int[] cursorRow = { 0, 0 };
	private int[][] carTrack = new int[9][6];
	private int hintIndex = 0;
	private int[] counters = new int[] { 0, 0, 0, 0, 0 };
	private boolean crossingAllowed = true;
	private int[][] lanes = new int[4][6];
	private long countdown;
	private boolean rendering = false;
	private int dialogueStep = 0;
	private int dialogueSub = 0;
	private long lastKeyTime = 0L;
	private long lastDecayMillis = 0L;
	private int screenWidth;
	private int screenHeight;
	private int scrollX;
	private int viewRight;
	private int scrollY;
	private int boxHeight;
	private int animTimer = 0;
	private int bestCoins = 0;
	private int bonusPoints2 = 0;
	private int blinkTick = 0;
	private int blinkState = 0;
	private int difficulty = 1;
	private int columnCount = 0;
	private int combo = 0;
	private int currentRow = 0;
	private int baseGap = 0;
	private int ammo = 0;
	private int areaWidth = 0;
	private int coins = 0;
	private int cellGap = 0;
	private int bonus = 0;
	private int bounceTimer = 0;
	private int[] itemCounts = new int[] { 0, 0, 0 };
	private int[] combo2 = new int[] { 0, 0, 0 };
	private int[] bonusTimers = new int[3];
	private int[] playerState = new int[4];
	private int[] hitCounts = new int[6];
	private boolean[] buttonStates = new boolean[] { true, false, false, false, false };
	private int[] cursorPos = new int[] { -1, 0 };
	private int attackPower = 0;
	private int[] cooldowns = new int[3];
	private int bonusBase = 0;
	private int[] bonusThreshold = new int[2];
	private int[] bonusPoints = new int[2];
	private int[] hitCounts2 = new int[6];
	private int decayIntervalMs = 0;
	private int decayAmount = 0;
	private int distanceStep = 0;
	private int[] enemyHp = new int[6];
	private int[] enemyX = new int[9];
	private int[] altPosition = new int[2];
	private int bulletCount = 0;
	private int bonusStep = 0;
	private int deathTimer = 0;
	private int[] heroAnimFrame = new int[] { 1, 0 };
	private int[] playerPos = new int[2];
	private boolean attacking = false;
	private boolean bossActive = false;
	private boolean bossDefeated = false;
	private boolean canDecay = true;
	private boolean flying = false;
	private boolean allLanes = false;
	private boolean frozen = false;
	private boolean hasGameOver = false;
	private int[] fallState = new int[] { 0, 0 };
	private int[] bonusState = new int[] { 0, 0 };
	private int extraRow = 0;
	private int animTick = 0;
	private int godModeTime = 0;
	private int bonusVariant = -1;
	private int currentRow2 = 0;
	private int[][] cellGrid2 = (int[][]) null;
	private int[][][] cellGrid = (int[][][]) null;
	private int[] chanceRange = new int[2];
	private int[] decreaseValues = new int[2];
	private int[] bounds = new int[] { 0, 0 };
	private int[] colorsX = new int[6];
	private int[] colorsY = new int[6];
	private int[] carSpeedNum = new int[6];
	private int[][] carSpeedPatterns = new int[6][4];
	private int[][] hurtboxes = new int[6][4];
	private int[][] attackFrames = new int[6][3];
	private int[] spriteSequence = new int[] { 22, 13, 23, 22, 1, 15, 4 };
	private int[] damageTable = new int[12];
	private int[] carSpeedLimit = new int[2];
	private int[] cellCounts = new int[12];
	private int[] coordY = new int[12];
	private int[][] collisionMap = (int[][]) null;
	private int[][][] enemyGrid = (int[][][]) null;
	private int[] animLengths = new int[] { 4, 4, 4, 3, 3, 2, 3 };
	private int[][] anchorTable = new int[][] { { 52, 35 }, { 57, 37 }, { 48, 41 }, { 71, 43 }, { 62, 36 },
			{ 84, 48 }, { 60, 44 } };
	private int[] frameDurations = new int[] { 6, 7, 66, 20 };
	private int[][] bodyOffsets = new int[][] { { 48, 25 }, { 51, 25 }, { 44, 18 }, { 65, 30 }, { 55, 18 }, { 86, 32 },
			{ 50, 20 } };
	private Image[] frames = new Image[8];
	private Image[][] heroFrames = new Image[4][4];
	private Image[][] carSprites = new Image[4][3];
	private Image[][] bossFrames = new Image[4][4];
	private Image[][] heroJumpFrames = new Image[2][4];
	private Image[] bikeSprites = new Image[4];
	private Image[] buttonImages = new Image[2];
	private Image[] arrowImages = new Image[4];
	private Image[][] tileImages = new Image[7][6];
	private Image[] effectImages = new Image[4];
	private Image[] bulletImages = new Image[8];
	private Image[][] doorImages = new Image[2][3];
	private Image[] badgeImages = new Image[7];
	private Image[] bannerImages = new Image[5];
	private Image[] coinIcons = new Image[2];
	private Image[] bonusSprites = new Image[4];
	private Image backgroundImage = null;
	private Image[] logoImages = new Image[3];
	private Image[] talkBoxSprites = new Image[3];
	private Image logoSprite = null;
	private Image[][][] characterSprites = new Image[10][2][4];
	private Image[][] enemyDeathFrames = new Image[10][3];
	private Image[] bulletFrames = new Image[11];
	private Image bonusImage = null;
	private Image background = null;
	private Image[] buttonImages2 = new Image[2];
	private Image[] heartImages = new Image[5];
	private Image[] digitImages = new Image[10];
	private Image[] iconImages = new Image[4];
	private Image backgroundImage2 = null;
	String[][] dialogText = (String[][]) null;
	private String dataPathDy = "/res/2a/dy/dy.dat";
	private String dataPathDw = "/res/2a/dw/dw.dat";
	private String dataPathEa = "/res/2a/ea/ea.dat";
	private String dataPathDn = "/res/2a/dn/dn.dat";
	private String dataPathEe = "/res/2a/ee/ee.dat";
	private String dataPathEc = "/res/2a/ec/ec.dat";
	private String aaDataPath = "/res/0a/aa/aa.dat";
	private String dataPathDu = "/res/2a/du/du.dat";
	private String dataPathOneD = "/res/1d/1d.dat";
	private String dataPathDm = "/res/2a/dm/dm.dat";
	private String dataPathDl = "/res/2a/dl/dl.dat";
	private String dataPathDd = "/res/2a/dd/dd.dat";
	private String dataPathDo = "/res/2a/do/do.dat";
	private String dataPathDi = "/res/2a/di/di.dat";
	private String dataPathEf = "/res/2a/ef/ef.dat";
	private String dataPathDj = "/res/2a/dj/dj.dat";
	private String daDataPath = "/res/2a/da/da.dat";
	private String dataPathDb = "/res/2a/db/db.dat";
	private String dataPathDc = "/res/2a/dc/dc.dat";
	private String dataPathEh = "/res/2a/eh/eh.dat";
	private String dataPathEd = "/res/2a/ed/ed.dat";
	private String dataPathEb = "/res/2a/eb/eb.dat";
	private String abuDataPath = "/res/0a/ab/abu/abu.dat";
	private String abtDataPath = "/res/0a/ab/abt/abt.dat";
	private String abnDataPath = "/res/0a/ab/abn/abn.dat";
	private String dataPathDg = "/res/2a/dg/dg.dat";
	private String dataPathDs = "/res/2a/ds/ds.dat";
	private String dataPathDx = "/res/2a/dx/dx.dat";
	private String dataPathDr = "/res/2a/dr/dr.dat";
	private String dataPathDq = "/res/2a/dq/dq.dat";
	private String dataPathDk = "/res/2a/dk/dk.dat";
	private String dataPathAbh = "/res/0a/ab/abh/abh.dat";
	private String dataPathAbf = "/res/0a/ab/abf/abf.dat";
	private String dataPathAbc = "/res/0a/ab/abc/abc.dat";
	private String dataPathAba = "/res/0a/ab/aba/aba.dat";
	private String dataPathAbz = "/res/0a/ab/abz/abz.dat";
	private String dataPathAbd = "/res/0a/ab/abd/abd.dat";
	private String dataPathAby = "/res/0a/ab/aby/aby.dat";
	private String dataPathBz = "/res/3a/bz/bz.dat";
	private String dataPathAbl = "/res/0a/ab/abl/abl.dat";
	private String dataPathBb = "/res/3a/bb/bb.dat";
	private String dataPathBr = "/res/3a/br/br.dat";
	private String dataPathDt = "/res/2a/dt/dt.dat";
	private String dataPathEj = "/res/2a/ej/ej.dat";
	private String dataPathAbq = "/res/0a/ab/abq/abq.dat";
	private String dataPathAbm = "/res/0a/ab/abm/abm.dat";
	private String dataPathAbx = "/res/0a/ab/abx/abx.dat";
	private String backgroundPath = "/res/2a/dv/dv.dat";
	private String captionFirst = "混蛋";
	private String alertText = "你找死啊!";
	GameCanvas2 game;
	public SaveData saveData;

	public GameScreen(GameCanvas2 game, SaveData saveData, boolean fromMenu) {
		//初始化游戏面板
		this.game = game;
		this.canvasGraphics = game.getBufferGraphics();
		this.saveData = saveData;
		screenWidth = game.getWidth();
		// The buffer is 16 px taller than the canvas. It is copied at the top-left corner, so the
		// extra rows lie below the visible area.
		screenHeight = game.getHeight() + 16;
		frameBuffer = Image.createImage(screenWidth, screenHeight);
		// This replaces the graphics taken from the game. From here every draw helper paints into
		// frameBuffer, which render then copies to the screen.
		canvasGraphics = frameBuffer.getGraphics();
		// These are MIDP anchor bits: LEFT 4, HCENTER 1, RIGHT 8, TOP 16, BOTTOM 32. Each field
		// pairs one horizontal bit with one vertical bit.
		anchor = 4 | 16;
		anchorText = 1 | 16;
		anchorBlock = 8 | 16;
		anchorBottomLeft = 4 | 32;
		anchorBottomCenter = 1 | 32;
		anchorBottomRight = 8 | 32;
		countdown = 50L;
		// With fromMenu true a level starts at once in state 6. With false the mode menu (state 0)
		// opens.
		if (!fromMenu) {
			gameState = 0;
		} else {
			dialogueStep = 0;
			gameState = 6;
			game.resetGame();
			startLevel();
		}
	}

	public void tickFrame(int ms, boolean checkBusy) {
		long currentMillis = 0L;
		frameCounter = 0;
		if (!paused) {
			long nowMillis = System.currentTimeMillis();
			// The timestamp moves only while not paused. It updates on the first call, or when
			// more than 30 ms have passed since the stored value.
			if (startTime == 0L || nowMillis - startTime > 30L) {
				startTime = nowMillis;
			}
		}
	}

	//主菜单绘制
	private void drawModeMenu() {
		String modeString = "";
		if (saveData.mode == 0) {
			modeString = "普通模式";
		} else if (saveData.mode == 1) {
			modeString = "无限模式";
		} else if (saveData.mode == 2) {
			modeString = "困难模式";
		} else if (saveData.mode == 3) {
			modeString = "连续模式";
		}
		fillRectColor(0, 0, screenWidth, screenHeight, 0, 0, 0);//黑色填充
		// The bar starts 1 px above each 16 px text row. The rows sit at -65, -49 and -33 from the
		// centre, so speedLevel 2 gives -66 + 32 = -34.
		fillRectColor(0, screenHeight / 2 - 66 + speedLevel * 16, screenWidth, 16, 100, 100, 100);//菜单灰色指示块
		drawText("。", screenWidth / 2, screenHeight / 2 - 81, anchorText, 255, 255, 255);// 菜单绘制
		drawText("模式选择" + modeString, screenWidth / 2, screenHeight / 2 - 65, anchorText, 255, 255, 255);
		drawText("难度选择：等级" + (saveData.level + 1), screenWidth / 2, screenHeight / 2 - 49, anchorText, 255, 255, 255);
		drawText("教程:" + (saveData.hintsOn ? "on" : "off"), screenWidth / 2, screenHeight / 2 - 33, anchorText, 255, 255, 255);
		drawText("(Key1)锰掷" + (saveData.options[25] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 - 1, anchor, 255, 255, 255);
		drawText("(Key2)哥哥的爆发力:" + (saveData.options[26] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 + 15, anchor, 255, 255, 255);
		drawText("(Key3)恐怖的刺激感:" + (saveData.options[27] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 + 31, anchor, 255, 255, 255);
		drawText("(Key4)主人公的运气:" + (saveData.options[28] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 + 47, anchor, 255, 255, 255);
		drawText("(Key5)顽强的抗打击能力:" + (saveData.options[29] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 + 63, anchor, 255, 255, 255);
		drawText("Ver 0.1.7", screenWidth / 2, screenHeight - 15, anchorText, 255, 255, 255);
	}

	/**
	 * This is synchronized with handleKey, so a key press never changes state in the middle of a
	 * frame. Besides drawing, each state's call here also advances its logic.
	 */
	public synchronized void render(Graphics g) {
		// 绘制游戏界面
		try {
			rendering = true;//上锁
			switch (gameState) {
				case 0:
					drawModeMenu();
					break;
				case 1:
					updateStage();
					break;
				case 2:
					runStep();
					break;
				case 3:
					updateFrame();
					break;
				case 6:
					loadLevelAssets();
					break;
				case 7:
					break;
				// gameState is a byte, so the value is cast. This state is entered by the soft key
				// in handleGameKey, which first stores the prior state in game.savedGameState.
				case (byte) 100:
					game.nextScreen = 54;
					break;
				// The default branch covers state 4, state 5 and any other unlisted state.
				default:
					updateGameplay();
					// In state 4 with animTimer above zero, frameCounter counts frames up to 7,
					// then tickFrame runs once and the counter parks at 8 so it stops firing.
					// handleKey resets it to 0, so the tick comes again only 7 frames after a key
					// press.
					if (gameState == 4 && animTimer > 0) {
						frameCounter = frameCounter < 7 ? frameCounter + 1 : frameCounter;
						if (frameCounter == 7) {
							tickFrame(12, true);
							// This must follow tickFrame, which zeroes frameCounter. Setting 8
							// first would be overwritten, and the tick would then recur every 8
							// frames.
							frameCounter = 8;
						}
					}
					break;
			}
			g.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);//将图片缓存绘制到目标图形上
			rendering = false;//解锁
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void handleKey(int action) {
		Thread.yield();//当前保持当前的状态并允许其他可运行的线程执行。
		//尝试其他进程运行，（不是本进程）。如果没有其他进程在等待运行，那么yield把运行状态再次交给这个yield所在线程。该进程并不保证是否会出现上述的行为
		if (paused || busy) {//控制锁避免数据不同步问题
			return;
		} else {
			rendering = true;
			frameCounter = 0;
			switch (gameState) {
				case 0:
					handleMenuKey(action);
					break;
				case 1:
					handleTutorialKey(action);
					break;
				case 2:
					handleSkipKey(action);
					break;
				case 4:
					handleGameKey(action);
					break;
			}

			rendering = false;
		}

	}

	public void repeatKey(int action) {
		Thread.yield();

		if (paused || busy) {
			return;
		} else {
			rendering = true;
			if (gameState == 4) {
				checkKeyRepeat(action);
			}

		}
		rendering = false;
	}

	private Image loadImageBytes(String path, int offset, int length) {
		InputStream inputStream = null;

		Image image;

		try {
			inputStream = getClass().getResourceAsStream(path);
			// The whole resource is read into one buffer sized from available(). Offset and length
			// then pick one image out of it. Any failure logs the path and range and returns null,
			// so callers must accept null.
			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
			inputStream.close();
			image = Image.createImage(bytes, offset, length);
			return image;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(path + " " + offset + " " + length);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

	private Image loadPng(String name) {
		try {
			// The name is given without folder or extension, e.g. "a" loads /res/a.png. It returns
			// null on failure.
			return Image.createImage("/res/" + name + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(name);
			return null;
		}
	}

	private void drawImageAt(Image image, int x, int y, int anchor) {
		this.canvasGraphics.drawImage(image, x, y, anchor);
	}

	private void drawImageDefault(Image image, int x, int y) {
		this.canvasGraphics.drawImage(image, x, y, this.anchor);
	}

	private void drawImageIfVisible(Image image, int x, int y, int anchor, boolean condition) {
		// The image is drawn only when its anchor point lies less than 100 px outside the buffer.
		// With a width of 240, x must be between -99 and 339.
		if (x > -100 && x < this.screenWidth + 100 && y > -100 && y < this.screenHeight + 100) {
			this.canvasGraphics.drawImage(image, x, y, anchor);
		}

	}

	private void drawText(String text, int x, int y, int anchor, int r, int g, int b) {
		this.canvasGraphics.setColor(r, g, b);
		this.canvasGraphics.setFont(this.game.font);
		this.canvasGraphics.drawString(text, x, y, anchor);
	}

	private void fillRectColor(int x, int y, int width, int height, int r, int g, int b) {
		this.canvasGraphics.setColor(r, g, b);
		this.canvasGraphics.fillRect(x, y, width, height);
	}

	private void fillRectIfVisible(int x, int y, int width, int height, int r, int g, int b, boolean condition) {
		// This uses the same 100 px margin as drawImageIfVisible, tested on the rectangle's corner
		// only.
		if (x > -100 && x < this.screenWidth + 100 && y > -100 && y < this.screenHeight + 100) {
			this.canvasGraphics.setColor(r, g, b);
			this.canvasGraphics.fillRect(x, y, width, height);
		}

	}

	public int randomInt(int max) {
		// A max of zero or less returns 0 instead of dividing by zero.
		return max <= 0 ? 0 : Math.abs(rand.nextInt()) % max;
	}

	private void checkKeyRepeat(int keyCode) {
		if (this.fallState[0] != 2 && this.animTimer != 0) {
			this.moveByKey(keyCode, false);
		}

	}

	/**
	 * -1 and -2 move the cursor through rows 0-2 with wraparound, and -3 and -4 change the value
	 * in the selected row. Keys 49-53 ('1'-'5') toggle options[25]-[29], the same entries the menu
	 * draws.
	 */
	private void handleMenuKey(int keyCode) {
		switch (keyCode) {
			case -4:
				if (speedLevel == 0) {//切换模式
					// Mode cycles through 0-3 and wraps.
					saveData.mode = saveData.mode < 3 ? saveData.mode + 1 : 0;
					if (saveData.mode == 1) {
						saveData.level = 10;//无限模式固定为等级10，困难模式固定为等级11
					} else if (saveData.mode == 2) {
						saveData.level = 11;
					}
				} else if (speedLevel == 1) {//普通模式和连续模式可选等级
					if (saveData.mode == 0 || saveData.mode == 3) {
						// Level can only be changed in modes 0 and 3, within 0-11, and is shown as
						// 1-12. Leaving mode 1 or 2 keeps the forced level 10 or 11.
						saveData.level = saveData.level < 11 ? saveData.level + 1 : 0;
					}
				} else if (speedLevel == 2) {
					saveData.hintsOn = !saveData.hintsOn;
				}
				break;
			case -3:
				if (speedLevel == 0) {//同样的操作
					saveData.mode = saveData.mode > 0 ? saveData.mode - 1 : 3;
					if (saveData.mode == 1) {
						saveData.level = 10;
					} else if (saveData.mode == 2) {
						saveData.level = 11;
					}
				} else if (speedLevel == 1) {
					if (saveData.mode == 0 || saveData.mode == 3) {
						saveData.level = saveData.level > 0 ? saveData.level - 1 : 11;
					}
				} else if (speedLevel == 2) {
					saveData.hintsOn = !saveData.hintsOn;
				}
				break;
			case -2:
				speedLevel = speedLevel == 2 ? 0 : speedLevel + 1;//增加光标位置
				break;
			case -1:
				speedLevel = speedLevel == 0 ? 2 : speedLevel - 1;
				break;
			case 53:
				saveData.options[29] = saveData.options[29] == 1 ? 0 : 1;
				break;
			case 52:
				saveData.options[28] = saveData.options[28] == 1 ? 0 : 1;
				break;
			case 51:
				saveData.options[27] = saveData.options[27] == 1 ? 0 : 1;
				break;
			case 50:
				saveData.options[26] = saveData.options[26] == 1 ? 0 : 1;
				break;
			case 49:
				saveData.options[25] = saveData.options[25] == 1 ? 0 : 1;
				break;
			// This is the same start sequence as the constructor's fromMenu path; keep the two in
			// step.
			case -5:
				dialogueStep = 0;
				gameState = 6;
				game.resetGame();
				startLevel();
		}
	}

	private void handleTutorialKey(int keyCode) {
		switch (keyCode) {
			case -1:
			case 50:
				// Up or key 2 advance the tutorial only at steps 6, 25 and 41. Step 41 also sets
				// crossingAllowed.
				if (dialogueStep == 6 || dialogueStep == 25 || dialogueStep == 41) {
					if (dialogueStep == 41) {
						crossingAllowed = true;
					}

					++dialogueStep; //在教程中推进剧情
					tickFrame(74, false);
				}
				break;
			case 48:
				if (dialogueStep == 19) {
					++dialogueStep;
				}
				break;
			case 53:
			case -5:
				// Confirm keys only advance at steps 1, 3, 4, 10-14, 16, 17, 22-24, 29-31, 34-35,
				// 37-39 and 43-44. At any other step the key is ignored.
				if (dialogueStep != 1 && dialogueStep != 3 && dialogueStep != 4 && (dialogueStep < 10 || dialogueStep > 14) && dialogueStep != 16 && dialogueStep != 17 && (dialogueStep < 22 || dialogueStep > 24) && (dialogueStep < 29 || dialogueStep > 31) && (dialogueStep < 34 || dialogueStep > 35) && (dialogueStep < 37 || dialogueStep > 39) && (dialogueStep < 43 || dialogueStep > 44)) {
					break;
				}

				// Some steps skip ahead: 11 to 15, 16 to 18, 23 to 25, 29 to 32, 34 to 36 and 38
				// to 40. Every other allowed step moves on by one.
				if (dialogueStep == 11) {
					dialogueStep = 15;
				} else if (dialogueStep == 16) {
					dialogueStep = 18;
				} else if (dialogueStep == 23) {
					dialogueStep = 25;
				} else if (dialogueStep == 29) {
					dialogueStep = 32;
				} else if (dialogueStep == 34) {
					dialogueStep = 36;
				} else if (dialogueStep == 38) {
					dialogueStep = 40;
				} else {
					++dialogueStep;
				}
				break;
			// Key '*' (code 42) jumps to step 45 from any earlier step and never moves backwards.
			case 42:
				if (dialogueStep < 45) {
					dialogueStep = 45;
				}
		}
	}

	private void handleSkipKey(int keyCode) {
		// Skipping jumps to step 5 only from earlier steps. Later presses do nothing.
		if (keyCode == -5 && this.dialogueStep < 5) {
			this.dialogueStep = 5;
		}

	}

	private void handleGameKey(int keyCode) {
		// Keys are ignored while fallState[0] is 2 or animTimer is 0. checkKeyRepeat applies the
		// same guard to repeated keys.
		if (this.fallState[0] != 2 && this.animTimer != 0) {
			switch (keyCode) {
				case -6:
					game.transitionType = 2;
					game.savedGameState = gameState;
					gameState = (byte) 100;
					break;
				case 48:
					// Key 0 restarts the stage only when blinkTick is exactly 50 and bossDefeated,
					// allLanes and frozen are all false. The sound below plays at blinkTick 50
					// whatever those flags are.
					if (!bossDefeated && !allLanes && !frozen && blinkTick == 50) {
						restartStage();
					}

					if (blinkTick == 50) {
						this.game.playSound(hitCounts2[1]);
					}
					break;
				case -4:
				case -3:
					moveByKey(keyCode, true);
					if (!bossActive) {
						tickFrame(74, false);
					}
					break;
				case -2:
				case -1:
					moveByKey(keyCode, true);
					if (!bossActive) {
						tickFrame(74, false);
					}
			}

		}
	}

	private void loadDialogue() {
		// Only rows 0, 1, 3, 4 and 7 are filled. The other rows keep null entries.
		this.dialogText = new String[10][4];
		this.dialogText[0][0] = "请交上来";
		this.dialogText[0][1] = "然后穿过马路";
		this.dialogText[0][2] = "如果假期开始了";
		this.dialogText[0][3] = "我就可以称王了";
		this.dialogText[1][0] = "如果我快点";
		this.dialogText[1][1] = "看起来我能够穿过马路";
		this.dialogText[1][2] = "求你放了我吧";
		this.dialogText[1][3] = "房间在哪里?";
		this.dialogText[3][0] = "在马路对面";
		this.dialogText[3][1] = "那边的餐厅有很美的食物";
		this.dialogText[3][2] = "我不能仅仅";
		this.dialogText[3][3] = "吃肉!";
		this.dialogText[4][0] = "大哥哥是遵守";
		this.dialogText[4][1] = "交通规则的";
		this.dialogText[4][2] = "打个一直都是关心";
		this.dialogText[4][3] = "你的，兄弟";
		this.dialogText[7][0] = "斑马线在哪里?";
		this.dialogText[7][1] = "请找出来";
		this.dialogText[7][2] = "公车站在哪里?";
		this.dialogText[7][3] = "请找出来";
	}
}
