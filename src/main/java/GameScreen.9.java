import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws one frame of play (pedestrians, hero, HUD and intro scene) and advances timers only while
 * neither paused nor halted.
 */
public class GameScreen {
  private int anchor;
  private int anchorText;
  private int anchorCenter;
  private int anchorBottomCenter;
  private long startMillis = 0L;
  public boolean paused = false;
  private boolean halted = false;
  private int frameCounter = 0;
  public byte gameState = 0;
  private int stage = 1;
  private Graphics canvasGraphics = null;
  private long countdown;
  private int dialogueStep = 0;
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
  private int currentRow = 0;
  private int baseGap = 0;
  private int ammo = 0;
  private int areaWidth = 0;
  private int coins = 0;
  private int cellGap = 0;
  // 反弹计时
  private int bounceTimer = 0;
  private int[] combo2 = {0, 0, 0};
  // [0]=提示图序号(0=无)，[1]=显示起点毫秒
  private int[] bonusTimers = new int[3];
  private int[] playerState = new int[4];
  // [0]=提示文字序号(-1=无)，[1]=显示起点毫秒
  private int[] cursorPos = {-1, 0};
  private int[] hitCounts2 = new int[6];
  private int decayIntervalMs = 0;
  private int decayAmount = 0;
  private int distanceStep = 0;
  // [0]=动作类型，[1]=当前动作帧
  private int[] heroAnimFrame = {1, 0};
  private int[] playerPos = new int[2];
  // 是否动作动画
  private boolean attacking = false;
  private boolean bossActive = false;
  private boolean bossDefeated = false;
  private boolean canDecay = true;
  private boolean flying = false;
  private boolean allLanes = false;
  private boolean frozen = false;
  private boolean hasGameOver = false;
  private int[] fallState = {0, 0};
  // [0]=是否显示生命值提示，[1]=显示起点毫秒
  private int[] bonusState = {0, 0};
  private int animTick = 0;
  private int godModeTime = 0;
  private int currentRow2 = 0;
  private int[][] cellGrid2 = (int[][]) null;
  /**
   * cellGrid[slot][index] holds [0] row, [1] type 0..6, [2] x, [3] y, [4] a randomInt(8) value,
   * and [5]..[7] cleared on reset.
   */
  private int[][][] cellGrid = (int[][][]) null;
  private int[] chanceRange = new int[2];
  private int[] bounds = {0, 0};
  private int[][] attackFrames = new int[6][3];
  /**
   * Indexed by difficulty - 1; gives the number of pedestrians per row.
   */
  private int[] damageTable = new int[12];
  /**
   * enemyGrid[row][i] holds [0] type, [1] 1 when hit, [2] direction, [3] x, [4] y, [5] turn timer,
   * [6] walk frame or hit count, [7] speech state, and [8] speech start time.
   */
  private int[][][] enemyGrid = (int[][][]) null;
  /**
   * Both tables are indexed by type 0..6. anchorTable[t][0] is the width used for spacing, and
   * animLengths[t] is subtracted from the row y.
   */
  private int[] animLengths = {4, 4, 4, 3, 3, 2, 3};
  private int[][] anchorTable = {{52, 35}, {57, 37}, {48, 41}, {71, 43}, {62, 36}, {84, 48}, {60, 44}};
  private Image[] frames = new Image[8];
  private Image[][] carSprites = new Image[4][3];
  private Image[][] bossFrames = new Image[4][4];
  private Image[][] heroJumpFrames = new Image[2][4];
  private Image[] bikeSprites = new Image[4];
  private Image[] arrowImages = new Image[4];
  private Image[] badgeImages = new Image[7];
  private Image[] bannerImages = new Image[5];
  private Image[] coinIcons = new Image[2];
  private Image[] bonusSprites = new Image[4];
  private Image[][][] characterSprites = new Image[10][2][4];
  private Image[][] enemyDeathFrames = new Image[10][3];
  private Image bonusImage = null;
  GameCanvas game;

  private void drawPlayerState() {
    frameCounter = 0;
    // Counting down from 18, the side image moves from 14 to 21 to 37 px off the hero; the run is
    // reset when the count reaches 7.
    switch (playerState[2]) {
      case 7:
        fillRectColor(0, 0, screenWidth, screenHeight, 0, 0, 0);
        this.cellGrid[playerState[0]][playerState[1]][5] = 0;
        playerState[0] = playerState[1] = playerState[3] = 0;
        flying = allLanes = false;
        for (int cell = 0;cell < (cellGap + 1) * columnCount + 1;cell++) {
          this.cellGrid2[cell][3] = 0;
        }
        while (currentRow2 < (cellGap + 1) * columnCount + 1 && this.cellGrid2[currentRow2][1] != 0) {
          currentRow2++;
        }
        // 从当前行往回 6 行开始，为 8 行重新排布行人
        for (int row = currentRow2 - 6,slot = 0;slot < 8;slot++) {
          // A skipped row still uses up a slot, so fewer than 8 slots may be refilled, and skipped
          // slots keep their old contents.
          if (row < 0 || row >= (cellGap + 1) * columnCount + 1 || this.cellGrid2[row][1] == 0) {
            row++;
          } else {
            for (int gapIndex = 0,index = 0;index < 9;index++) {
              cellGrid[slot][index][0] = row;
              // The result indexes anchorTable and animLengths, so pickWeightedIndex must return
              // 0..6.
              cellGrid[slot][index][1] = pickWeightedIndex(this.cellGrid2[cellGrid[slot][index][0]][5]);
              if (this.cellGrid2[row][4] == 0) {
                if (index == 0) {
                  cellGrid[slot][index][2] = areaWidth + randomInt(100);
                } else {
                  // Moving left, x sits behind the previous item by one gap plus this item's
                  // width. Example: previous x 100, gap 10, width 52 gives 38.
                  cellGrid[slot][index][2] = (cellGrid[slot][index - 1][2] - this.attackFrames[this.cellGrid2[row][5]][gapIndex]) - this.anchorTable[cellGrid[slot][index][1]][0];
                  // gapIndex cycles 0, 1, 2 to match the three gaps in each attackFrames row.
                  gapIndex++;
                  if (gapIndex > 2) {
                    gapIndex = 0;
                  }
                }
              } else if (index == 0) {
                cellGrid[slot][index][2] = 0 - randomInt(100);
              } else {
                // Moving right, the previous item's width is added instead. Example: 100 + 52 + 10
                // = 162.
                cellGrid[slot][index][2] = (cellGrid[slot][index - 1][2] + this.anchorTable[cellGrid[slot][index - 1][1]][0]) + this.attackFrames[this.cellGrid2[row][5]][gapIndex];
                gapIndex++;
                if (gapIndex > 2) {
                  gapIndex = 0;
                }
              }
              cellGrid[slot][index][3] = this.cellGrid2[row][2] - this.animLengths[cellGrid[slot][index][1]];
              cellGrid[slot][index][4] = randomInt(8);
              cellGrid[slot][index][5] = 0;
              cellGrid[slot][index][6] = 0;
              cellGrid[slot][index][7] = 0;
            }
            row++;
          }
        }
        this.fallState[0] = 0;
        this.bonusTimers[0] = 0;
        playerPos[0] = screenWidth / 2;
        // Centres the view on the area. Example: areaWidth 480 and screenWidth 240 give 120..360.
        scrollX = (areaWidth / 2) - (screenWidth / 2);
        viewRight = (areaWidth / 2) + (screenWidth / 2);
        int rowsHeight = 0;
        // rowsHeight is (currentRow - 1) row pitches; row 1 adds nothing.
        for (int rowIndex = 1;rowIndex < currentRow;rowIndex++) {
          rowsHeight += baseGap + (ammo * cellGap);
        }
        playerPos[1] = (screenHeight - 60) + 10;
        boxHeight = coins - rowsHeight;
        scrollY = (boxHeight - screenHeight) + 21;
        // Example: screenHeight 320 and boxHeight 250 give scrollY -49. Clamping to 0 moves the
        // hero up from 270 to 221 instead of scrolling past the top.
        if (scrollY < 0) {
          boxHeight = 0 + screenHeight - 21;
          playerPos[1] = playerPos[1] + scrollY;
          scrollY = 0;
        }
        // 按概率选择要显示的提示图
        int roll = randomInt(100);
        // Example: chanceRange {30, 50} gives badge 2 for rolls up to 30, badge 3 up to 80, and
        // badge 4 otherwise. The stored value is the badgeImages index plus one.
        if (roll <= chanceRange[0]) {
          this.bonusTimers[0] = 2;
        } else if (roll <= chanceRange[0] + chanceRange[1]) {
          this.bonusTimers[0] = 3;
        } else {
          this.bonusTimers[0] = 4;
        }
        // Both sides of every later subtraction are cut to int, so the 1000 ms checks still work
        // when the int value wraps.
        this.bonusTimers[1] = (int)System.currentTimeMillis();
        animTick = godModeTime;
        canDecay = true;
        attacking = false;
        bossActive = false;
        tickFrame(50, false);
        break;
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        // playerState[3] equal to 1 puts the image on the right; any other value puts it on the
        // left.
        int heroOffset = playerState[3] == 1 ? 37 : -37;
        drawImageAt(frames[6], playerPos[0] + heroOffset, playerPos[1], anchorBottomCenter);
        drawImageAt(badgeImages[1], playerPos[0] + heroOffset, playerPos[1] - 69, anchor);
        break;
      case 13:
      case 14:
      case 15:
        int arrowOffset = playerState[3] == 1 ? 37 : -37;
        drawImageAt(arrowImages[playerState[3]], playerPos[0] + arrowOffset, playerPos[1], anchorBottomCenter);
        break;
      case 16:
        int nearOffset = playerState[3] == 1 ? 21 : -21;
        drawImageAt(arrowImages[playerState[3]], playerPos[0] + nearOffset, playerPos[1], anchorBottomCenter);
        break;
      case 17:
        int closeOffset = playerState[3] == 1 ? 14 : -14;
        drawImageAt(arrowImages[playerState[3]], playerPos[0] + closeOffset, playerPos[1], anchorBottomCenter);
        drawImageAt(bannerImages[4], playerPos[0], playerPos[1], anchorBottomCenter);
        break;
      case 18:
        drawImageAt(carSprites[heroAnimFrame[0]][0], playerPos[0], playerPos[1], anchorBottomCenter);
        drawImageAt(bannerImages[3], playerPos[0], playerPos[1], anchorBottomCenter);
    }
    // With animTimer at 0 the count still steps, even while paused, but it stops at 8 and never
    // reaches the reset at 7.
    if ((!paused && !halted && animTimer > 0) || (animTimer == 0 && playerState[2] > 8)) {
      playerState[2] = playerState[2] - 1;
    }
  }

  private void drawObjects2(int layer, int depthFilter) {
    for (int row = 0;row < columnCount;row++) {
      // Only rows currentRow - 2 through currentRow + 1 are processed, and row 0 never is. The
      // first row past that range ends the whole pass.
      if (row != 0 && row >= currentRow - 2) {
        if (row > currentRow + 1) {
          return;
        }
        for (int index = 0;index < damageTable[difficulty - 1];index++) {
          // layer 1 只画不低于英雄的行人，layer 2 只画低于英雄的行人
          if ((layer != 1 || enemyGrid[row][index][4] - scrollY <= playerPos[1]) && (layer != 2 || enemyGrid[row][index][4] - scrollY > playerPos[1])) {
            // 先作为行内纵向偏移，后作为朝向
            int facing = (coins - (baseGap + (ammo * cellGap)) * row) - enemyGrid[row][index][4];
            // Depth is the row baseline minus the pedestrian's y. Example: coins 1000, pitch 80
            // and row 2 give a baseline of 840, so y 810 gives 30. That fails both filter 1 (>=
            // 35) and filter 2 (<= 15).
            if ((depthFilter != 1 || facing >= 35) && (depthFilter != 2 || facing <= 15)) {
              if (enemyGrid[row][index][1] != 1) {
                int frame = enemyGrid[row][index][6];
                // Types 5 and 9 use all four walk frames; other types play the cycle 0,1,2,3 as
                // 0,1,0,2.
                if (enemyGrid[row][index][0] == 5 || enemyGrid[row][index][0] == 9) {
                } else if (frame == 2) {
                  frame = 0;
                } else if (frame == 3) {
                  frame = 2;
                }
                drawImageAt(characterSprites[enemyGrid[row][index][0]][enemyGrid[row][index][2]][frame], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY, anchorBottomCenter);
                if (enemyGrid[row][index][7] == 0 && randomInt(100) > 97) {
                  enemyGrid[row][index][7] = randomInt(2);
                  enemyGrid[row][index][8] = (int)System.currentTimeMillis();
                } else if (enemyGrid[row][index][7] == 1 || enemyGrid[row][index][7] == 2) {
                  drawSpeechBubble(row, index);
                }
              } else {
                // A hit sets the count to 10. While it runs from 10 down to 5, the pedestrian and
                // hero step 3 px apart each frame, and the hero is kept 13 px inside the screen
                // edges.
                if (enemyGrid[row][index][6] >= 5) {
                  if (!paused && !halted && !bossDefeated && playerPos[0] < enemyGrid[row][index][3] - scrollX) {
                    facing = 0;
                    enemyGrid[row][index][3] = enemyGrid[row][index][3] + 3;
                    if (playerPos[0] > 13) {
                      playerPos[0] = playerPos[0] - 3;
                    }
                  } else if (!paused && !halted && !bossDefeated) {
                    facing = 1;
                    enemyGrid[row][index][3] = enemyGrid[row][index][3] - 3;
                    if (playerPos[0] < screenWidth - 13) {
                      playerPos[0] = playerPos[0] + 3;
                    }
                  }
                  drawImageAt(enemyDeathFrames[enemyGrid[row][index][0]][facing], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY, anchorBottomCenter);
                  if (animTimer != 0 || dialogueStep <= 3) {
                    drawImageAt(arrowImages[facing], playerPos[0], playerPos[1], anchorBottomCenter);
                  }
                  // Banners 3 and 4 appear only on the first two frames after a hit.
                  if (enemyGrid[row][index][6] == 10) {
                    drawImageAt(bannerImages[3], playerPos[0], playerPos[1], anchorBottomCenter);
                  } else if (enemyGrid[row][index][6] == 9) {
                    drawImageAt(bannerImages[4], playerPos[0], playerPos[1], anchorBottomCenter);
                  }
                  if (!paused && !halted && !bossDefeated && enemyGrid[row][index][7] == 0 && randomInt(100) > 50) {
                    enemyGrid[row][index][7] = 3;
                    enemyGrid[row][index][8] = (int)System.currentTimeMillis();
                  }
                  if (enemyGrid[row][index][7] == 3) {
                    drawSpeechBubble(row, index);
                  }
                } else {
                  if (!paused && !halted && !bossDefeated && playerPos[0] < enemyGrid[row][index][3] - scrollX) {
                    facing = 0;
                  } else if (!paused && !halted && !bossDefeated) {
                    facing = 1;
                  }
                  if (enemyGrid[row][index][0] == 5 || enemyGrid[row][index][0] == 9) {
                    drawImageAt(enemyDeathFrames[enemyGrid[row][index][0]][facing], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY, anchorBottomCenter);
                  } else {
                    drawImageAt(enemyDeathFrames[enemyGrid[row][index][0]][2], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY, anchorBottomCenter);
                  }
                  if (animTimer != 0 || dialogueStep <= 3) {
                    drawImageAt(arrowImages[facing + 2], playerPos[0], playerPos[1], anchorBottomCenter);
                  }
                }
                if (!paused && !halted && !bossDefeated) {
                  enemyGrid[row][index][6] = enemyGrid[row][index][6] - 1;
                }
                // Below 0 the pedestrian walks again from frame 3 and the hero's state is reset.
                // This is gated like the decrement, so a pause never triggers it.
                if (!paused && !halted && !bossDefeated && enemyGrid[row][index][6] < 0) {
                  playerState[2] = 6;
                  enemyGrid[row][index][6] = 3;
                  enemyGrid[row][index][1] = 0;
                  frozen = false;
                  fallState[0] = 0;
                  bonusTimers[0] = 0;
                  animTick = godModeTime;
                  canDecay = true;
                }
              }
              // While the hit check keeps returning true, the count restarts at 10, so release
              // waits until contact ends.
              if (!paused && !halted && !bossDefeated && checkPedestrianHit(enemyGrid[row][index][0], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY)) {
                enemyGrid[row][index][1] = 1;
                enemyGrid[row][index][6] = 10;
              } else if (!paused && !halted && !bossDefeated && enemyGrid[row][index][1] != 1) {
                if (enemyGrid[row][index][2] == 1) {
                  // Direction 1 walks left and 0 walks right, 5 px per frame.
                  enemyGrid[row][index][3] = enemyGrid[row][index][3] - 5;
                } else {
                  enemyGrid[row][index][3] = enemyGrid[row][index][3] + 5;
                }
                // Leaving the area turns the pedestrian back inward and restarts its turn timer.
                if (enemyGrid[row][index][3] < 0) {
                  enemyGrid[row][index][2] = 0;
                  enemyGrid[row][index][5] = 7;
                } else if (enemyGrid[row][index][3] > areaWidth) {
                  enemyGrid[row][index][2] = 1;
                  enemyGrid[row][index][5] = 7;
                }
                // Every 8th unpaused frame the walker takes a random direction.
                if (enemyGrid[row][index][5] <= 0) {
                  int direction = randomInt(100) > 50 ? 0 : 1;
                  enemyGrid[row][index][2] = direction;
                  enemyGrid[row][index][5] = 7;
                } else {
                  enemyGrid[row][index][5] = enemyGrid[row][index][5] - 1;
                }
                enemyGrid[row][index][6] = enemyGrid[row][index][6] < 3 ? enemyGrid[row][index][6] + 1 : 0;
              }
            }
          }
        }
      }
    }
  }

  private void drawHud(boolean highlight) {
    // Read before the update below, so the bar is drawn with the previous frame.
    int barFrame = bounds[1];
    // 每隔一段时间扣减体力
    if (!paused && !halted && !bossDefeated && canDecay && gameState == 4 && System.currentTimeMillis() - lastDecayMillis > decayIntervalMs) {
      // Health never goes below 0; for example, 3 minus 5 gives 0.
      animTimer = animTimer - decayAmount >= 0 ? animTimer - decayAmount : 0;
      lastDecayMillis = System.currentTimeMillis();
    }
    if (animTimer > 0) {
      // A change larger than one decay step comes from elsewhere, so the bar is drawn from the
      // previous value scaled by 180/140 (70 shows as 90), in mode 1 when it fell and mode 2 when
      // it rose. A plain decay step draws mode 0 with the raw value.
      if (animTimer != bestCoins && animTimer - bestCoins != decayAmount * -1 && animTimer - bestCoins != decayAmount) {
        int shownValue = (180 * bestCoins) / 140;
        if (animTimer < bestCoins) {
          game.drawHealthBar(canvasGraphics, shownValue, 1, barFrame);
        } else if (animTimer > bestCoins) {
          game.drawHealthBar(canvasGraphics, shownValue, 2, barFrame);
        }
        bestCoins = animTimer;
      } else {
        int current = animTimer;
        game.drawHealthBar(canvasGraphics, current, 0, barFrame);
        bestCoins = animTimer;
      }
      if (!paused && !halted) {
        bounds[0] = bounds[0] == 0 ? 1 : 0;
        // bounds[1] cycles 0..3 as the bar frame, and bounds[0] alternates between 0 and 1.
        bounds[1] = bounds[1] == 3 ? 0 : bounds[1] + 1;
      }
    } else {
      // The effect starts only while dialogueStep is 0, which happens once per intro cycle.
      if (dialogueStep == 0) {
        game.playEffect(hitCounts2[0]);
      }
      game.drawHealthBar(canvasGraphics, 0, 9, dialogueStep);
    }
    // blinkState flips only on a frame where blinkTick is exactly 50.
    if (blinkTick == 50 && !paused && !halted) {
      blinkState = blinkState == 0 ? 1 : 0;
    }
    // Progress is out of 32. Example: columnCount 10 and currentRow 6 give 16; row 1 always shows
    // 0.
    int progress = currentRow == 1 ? 0 : (32 * (currentRow - 1)) / columnCount;
    game.drawProgress(canvasGraphics, highlight, blinkState, blinkTick, progress, 32, bonusPoints2);
  }

  private void drawBadge() {
    game.drawCombo(canvasGraphics, combo2[0], combo2[2], (screenHeight / 2) - 97);
    // combo2[2] runs 1, then 2, then a start time, then 0 after 2000 ms, one step per unpaused
    // frame.
    if (!paused && !halted && combo2[2] == 1) {
      combo2[2] = 2;
    } else if (!paused && !halted && combo2[2] == 2) {
      combo2[2] = (int)System.currentTimeMillis();
    } else if (!paused && !halted && ((int)System.currentTimeMillis()) - combo2[2] > 2000) {
      combo2[2] = 0;
    }
  }

  private void drawHeroAndPopups() {
    int offsetX = 0;
    int offsetY = 0;
    // Returning here also stops the countdown and the popup timers below.
    if (frozen) {
      return;
    }
    // && binds tighter than ||, so bossActive advances the frame even while paused or halted.
    if (!paused && !halted && attacking || bossActive) {
      heroAnimFrame[1] = heroAnimFrame[1] == 3 ? 0 : heroAnimFrame[1] + 1;
    } else if (!paused && !halted) {
      heroAnimFrame[1] = 0;
    }
    int frame = heroAnimFrame[1];
    if (bossActive) {
      // The hero is hidden while animTick is even and nonzero, which makes it blink.
      if (animTick == 0 || animTick % 2 == 1) {
        if (heroAnimFrame[0] == 0) {
          offsetY = -40;
        } else if (heroAnimFrame[0] == 1) {
          offsetY = 10;
        } else if (heroAnimFrame[0] == 2) {
          offsetX = 18;
          offsetY = -10;
        } else if (heroAnimFrame[0] == 3) {
          offsetX = -18;
          offsetY = -10;
        }
        // Types 2 and 3 use heroJumpFrames rows 0 and 1; types 0 and 1 use bossFrames.
        if (heroAnimFrame[0] >= 2) {
          drawImageAt(heroJumpFrames[heroAnimFrame[0] - 2][frame], playerPos[0], playerPos[1], anchorBottomCenter);
          // (frame + 1) % 2 is 1 on even frames, giving a 1 px bob.
          drawImageAt(bonusSprites[heroAnimFrame[0]], (playerPos[0] + offsetX) - randomInt(3), (playerPos[1] + offsetY) - ((frame + 1) % 2), anchorBottomCenter);
        } else {
          drawImageAt(bossFrames[heroAnimFrame[0]][frame], playerPos[0], playerPos[1], anchorBottomCenter);
          drawImageAt(bonusSprites[heroAnimFrame[0]], (playerPos[0] + offsetX) - ((frame + 1) % 2), (playerPos[1] + offsetY) - ((frame + 1) % 2), anchorBottomCenter);
        }
      }
    } else if (!attacking && (animTick == 0 || animTick % 2 == 1)) {
      drawImageAt(carSprites[heroAnimFrame[0]][0], playerPos[0], playerPos[1], anchorBottomCenter);
    } else if (animTick == 0 || animTick % 2 == 1) {
      drawImageAt(bossFrames[heroAnimFrame[0]][frame], playerPos[0], playerPos[1], anchorBottomCenter);
      if (!bossActive && (frame == 2 || frame == 2)) {
        tickFrame(74, false);
      }
    }
    if (!paused && !halted) {
      playerState[2] = playerState[2] > 0 ? playerState[2] - 1 : 0;
    }
    if (flying && bounceTimer > 0) {
      int iconOffsetX = 2;
      int iconOffsetY = 30;
      if (bossActive && heroAnimFrame[0] >= 2) {
        iconOffsetX = 9;
        iconOffsetY = 25;
      } else if (!canDecay && heroAnimFrame[0] >= 2) {
        iconOffsetX = 4;
      }
      if (heroAnimFrame[0] == 2 || (heroAnimFrame[0] != 3 && playerState[3] == 1)) {
        drawImageIfVisible(coinIcons[0], (playerPos[0] - iconOffsetX), (playerPos[1] - iconOffsetY) - (bounceTimer % 2), anchorBottomCenter, true);
      } else if (heroAnimFrame[0] == 3 || (heroAnimFrame[0] != 2 && playerState[3] == 0)) {
        drawImageIfVisible(coinIcons[1], (playerPos[0] + iconOffsetX), (playerPos[1] - iconOffsetY) - (bounceTimer % 2), anchorBottomCenter, true);
      }
      if (!paused && !halted) {
        bounceTimer--;
      }
    }
    if (hasGameOver) {
      drawImageIfVisible(bonusImage, playerPos[0], playerPos[1], anchorBottomCenter, true);
      hasGameOver = false;
    }
    // Badge value n draws badgeImages[n - 1]. It stays past 1000 ms while fallState[0] is 1 or 2.
    if (bonusTimers[0] != 0) {
      drawImageAt(badgeImages[bonusTimers[0] - 1], playerPos[0] - 4, playerPos[1] - 69, anchor);
      if (!paused && !halted && fallState[0] != 1 && fallState[0] != 2 && ((int)System.currentTimeMillis()) - bonusTimers[1] > 1000) {
        bonusTimers[0] = 0;
      }
    }
    if (cursorPos[0] >= 0 && fallState[0] == 0) {
      String str = null;
      switch (cursorPos[0]) {
        case 0:
          str = "生命值上升!";
          break;
        case 1:
          str = "体力上升!";
          break;
        case 2:
          str = "体力下降!";
          break;
        case 3:
          str = "得到1星";
          break;
        case 4:
          str = "得到5星";
          break;
        case 5:
          str = "得到10星";
          break;
        case 6:
          str = "得到10元";
          break;
        case 7:
          str = "得到50元";
          break;
        case 8:
          str = "得到100元";
          break;
        default:
          break;
      }
      // Text 2 is the only loss message and is drawn in red.
      if (cursorPos[0] == 2) {
        drawText(str, playerPos[0] + 8, playerPos[1] - 72, anchorText, 255, 0, 0);
      } else {
        drawText(str, playerPos[0] + 8, playerPos[1] - 72, anchorText, 0, 0, 0);
      }
      if (!paused && !halted && ((int)System.currentTimeMillis()) - cursorPos[1] > 1000) {
        cursorPos[0] = -1;
        cursorPos[1] = 0;
      }
    }
    if (bonusState[0] == 1) {
      if (distanceStep > 0) {
        // distanceStep is shown as a percent of 180; for example, 90 shows as +50.
        drawText(new StringBuffer().append("生命值+").append((100 * distanceStep) / 180).toString(), playerPos[0] + 8, playerPos[1] - 72, anchorText, 0, 0, 0);
      }
      if (!paused && !halted && ((int)System.currentTimeMillis()) - bonusState[1] > 1000) {
        bonusState[0] = 0;
      }
    }
  }

  private void drawIntroScreen() {
    frameCounter = 0;
    switch (dialogueStep) {
      case 0:
        fillRectColor((screenWidth / 2) + 40, (screenHeight / 2) - 62, screenWidth - ((screenWidth / 2) + 40), 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth - ((screenWidth / 2) + 40), 2, 0, 0, 0);
        tickFrame(56, false);
        game.playEffect(hitCounts2[1]);
        break;
      case 1:
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        break;
      case 2:
        // Tiles bikeSprites[0] every 4 px across the band below the top line.
        for (int posX = 0;posX <= screenWidth;posX += 4) {
          drawImageDefault(bikeSprites[0], posX, (screenHeight / 2) - 62 + 2);
        }
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        break;
      case 3:
        for (int posX = 0;posX <= screenWidth;posX += 4) {
          drawImageDefault(bikeSprites[0], posX, (screenHeight / 2) - 62 + 2);
        }
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        drawImageDefault(bikeSprites[1], (screenWidth / 2) - 120, (screenHeight / 2) - 60);
        break;
      case 4:
        for (int posX = 0;posX <= screenWidth;posX += 4) {
          drawImageDefault(bikeSprites[0], posX, (screenHeight / 2) - 62 + 2);
        }
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        drawImageDefault(bikeSprites[1], (screenWidth / 2) - 120, (screenHeight / 2) - 60);
        drawImageDefault(bikeSprites[2], (screenWidth / 2) + 50, (screenHeight / 2) - 62 + 2);
        drawImageDefault(bikeSprites[3], (screenWidth / 2) + 157, (screenHeight / 2) - 60);
        countdown = 10L;
        break;
      case 5:
        for (int posX = 0;posX <= screenWidth;posX += 4) {
          drawImageDefault(bikeSprites[0], posX, (screenHeight / 2) - 62 + 2);
        }
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        drawImageDefault(bikeSprites[1], (screenWidth / 2) - 120, (screenHeight / 2) - 60);
        drawImageDefault(bikeSprites[2], (screenWidth / 2) - 11, (screenHeight / 2) - 62 + 2);
        drawImageDefault(bikeSprites[3], (screenWidth / 2) + 96, (screenHeight / 2) - 60);
        drawText("如果你够种", (screenWidth / 2) + 64, (screenHeight / 2) - 42, anchorText, 0, 0, 0);
        drawText("打我吧!!!", (screenWidth / 2) + 64, (screenHeight / 2) - 22, anchorText, 0, 0, 0);
        // This runs even while paused. Starting from the 10 set at step 4, it takes 11 calls to
        // drop below 0.
        countdown--;
        if (countdown < 0L) {
          dialogueStep++;
        }
        break;
      case 6:
        countdown = 50L;
        fillRectColor(0, 0, screenWidth, screenHeight, 255, 255, 255);
        break;
      case 7:
        fillRectColor(0, 0, screenWidth, screenHeight, 83, 83, 83);
        tickFrame(54, false);
        break;
      case 8:
        fillRectColor(0, 0, screenWidth, screenHeight, 255, 255, 255);
        break;
    }
    // 第 5 步由倒计时推进，其余每帧前进一步
    if (paused || halted || dialogueStep == 5) {
    } else {
      dialogueStep++;
      // Steps 9 to 19 draw nothing. Reaching 20 restarts the cycle and clears bossDefeated, which
      // the pedestrian and HUD updates wait on.
      if (dialogueStep == 20) {
        bossDefeated = false;
        dialogueStep = 0;
        blinkTick = 0;
      }
    }
  }

}
