import javax.microedition.lcdui.Image;

/**
 * Draws and advances the car lanes and pickup items of one screen. Each draw is split into layers
 * at the player's screen y, so the player can be painted between them.
 */
public class GameScreen {
  private int bubbleAnchor;
  private int textAnchor;
  private int mirroredBubbleAnchor;
  private int defaultAnchor;
  private int itemAnchor;
  private int mirroredAnchor;
  private long startTime = 0L;
  public boolean paused = false;
  private boolean suspended = false;
  public byte gameState = 0;
  private int speedLevel = 1;
  private int bossFrame = 0;
  private int screenHeight;
  private int scrollX;
  private int viewRight;
  private int scrollY;
  private int boxHeight;
  private int difficulty = 1;
  private int lanesPerStage = 0;
  private int currentRow = 0;
  private int rowHeight = 0;
  private int rowHeightStep = 0;
  private int areaWidth = 0;
  private int coins = 0;
  private int stage = 0;
  private int bubbleTimer = 0;
  private int[] attackState = new int[4];
  private int[] playerPos = new int[2];
  private boolean bossDefeated = false;
  private boolean flying = false;
  private boolean ignoreLayers = false;
  private int laneIndex = 0;
  private int[][] lanes = (int[][])null;
  private int[][][] cars = (int[][][])null;
  /**
   * For each gap set (lanes[..][5]), three gaps used in turn between consecutive cars.
   */
  private int[][] carGaps = new int[6][3];
  /**
   * [0] is the spawn threshold out of 100; [1] is the number of frames between rolls.
   */
  private int[] itemSpawn = new int[2];
  private int[] itemCounts = new int[12];
  private int[][] items = (int[][])null;
  /**
   * {width, height} in pixels for each car type, indexed by cars[..][1].
   */
  private int[][] carSizes = new int[][]{{52, 35}, {57, 37}, {48, 41}, {71, 43}, {62, 36}, {84, 48}, {60, 44}};
  private Image[][] carImages = new Image[7][6];
  private Image[] smokeImages = new Image[4];
  private Image[][] blastImages = new Image[2][3];
  private Image[] iconImages = new Image[7];
  private Image bubbleImage = null;
  private Image[] itemImages = new Image[11];
  private String curseText = "混蛋";
  private String threatText = "你找死啊!";
  GameCanvas2 game;

  // Draws the items close to the current row that belong to the given layer and height band,
  // and advances their appear and vanish timers.
  private void drawItems(int layer, int band) {
    // difficulty must lie in 1..12 to index itemCounts, and the count read must not exceed
    // items.length.
    for(int item = 0; item < this.itemCounts[this.difficulty - 1]; ++item) {
      // Only items on rows currentRow-2 to currentRow+1, inside the view box and in game state 4,
      // are handled. Items outside this window neither draw nor advance any timer. Layer 1 takes
      // items at or above the player's screen y, layer 2 takes those below, and any other layer
      // takes both.
      if (this.items[item][1] <= this.currentRow + 1 && this.items[item][1] >= this.currentRow - 2 && this.items[item][0] != 11 && this.items[item][2] > this.scrollX && this.items[item][2] < this.viewRight && this.items[item][3] > this.scrollY + 40 && this.items[item][3] < this.boxHeight && this.gameState == 4 && (layer != 1 || this.items[item][3] - this.scrollY <= this.playerPos[1]) && (layer != 2 || this.items[item][3] - this.scrollY > this.playerPos[1])) {
        // Worked example: rowHeight 100, rowHeightStep 10 and stage 2 give 120 per row. An item on
        // row 3 with y 20 and coins 300 gives 300 - 240 - 20 = 40, which is band 1.
        int height = this.coins - (this.rowHeight + this.rowHeightStep * this.stage) * (this.items[item][1] - 1) - this.items[item][3];
        // Band 1 takes heights above 35, band 2 takes 16 to 35, and band 3 takes 15 and below. Any
        // other band value takes all heights.
        if ((band != 1 || height > 35) && (band != 2 || height > 15 && height <= 35) && (band != 3 || height <= 15)) {
          // A value of -1 in [4] marks a removed or picked-up item. Phases 1, 3 and 5 are not
          // drawn, so the item blinks while its vanish phases run up to 6.
          if (this.items[item][6] == 1 && this.items[item][4] != -1 && this.items[item][5] != 1 && this.items[item][5] != 3 && this.items[item][5] != 5) {
            this.drawImageAt(this.itemImages[this.items[item][0]], this.items[item][2] - this.scrollX, this.items[item][3] - this.scrollY, this.itemAnchor);
            if (this.checkItemPickup(this.items[item][0], this.items[item][2] - this.scrollX, this.items[item][3] - this.scrollY)) {
              this.items[item][4] = -1;
            }
          }

          if (!this.paused && !this.suspended && this.items[item][6] == 1) {
            if (this.items[item][5] > 0 && this.items[item][5] < 6) {
              ++this.items[item][5];
            } else if (this.items[item][5] == 6) {
              this.items[item][4] = -1;
            } else if (this.items[item][4] == 0) {
              this.items[item][4] = (int)System.currentTimeMillis();
            } else if ((int)System.currentTimeMillis() - this.items[item][4] > 5000) {
              this.items[item][5] = 1;
            }
          } else if (!this.paused && !this.suspended) {
            // An inactive item rolls randomInt(100) against itemSpawn[0] once every itemSpawn[1]
            // frames. A miss reloads the countdown, and the decrement below still runs in the same
            // frame.
            if (this.items[item][7] <= 0) {
              if (this.randomInt(100) < this.itemSpawn[0]) {
                this.items[item][6] = 1;
              } else {
                this.items[item][7] = this.itemSpawn[1];
              }
            }

            --this.items[item][7];
          }
        }
      }
    }

  }

  // Pass 1 draws the cars of the visible lanes, pass 2 draws their overlays and moves them.
  private void drawCars(int layer, int pass) {
    int drift = 0;
    int shakeOffset = 0;
    int shake = 0;
    int[] screenPos = new int[2];
    // Slots 0 to 7 cover lanes laneIndex-6 to laneIndex+1. Both branches at the end advance lane,
    // so each slot stays paired with its lane.
    int lane = this.laneIndex - 6;

    for(int slot = 0; slot < 8; ++slot) {
      // Valid lanes run from 0 to (stage+1)*lanesPerStage, for example 0 to 5 for stage 0 with 5
      // lanes per stage. A lane whose lanes[lane][1] is 0 is skipped.
      if (lane >= 0 && lane < (this.stage + 1) * this.lanesPerStage + 1 && this.lanes[lane][1] != 0) {
        for(int car = 0; car < 9; ++car) {
          int carType = this.cars[slot][car][1];
          // Column 0 or 2 picks the facing. Types 4 and 6 add counter%2 for a two-frame animation
          // instead of smoke.
          int frameIndex = this.lanes[lane][4] == 1 ? 0 : 2;
          screenPos[0] = this.cars[slot][car][2] - this.scrollX;
          if (this.lanes[lane][3] == 1) {
            screenPos[1] = this.cars[slot][car][3] - this.scrollY;
          } else {
            // Moving lanes bob each car by one pixel on alternate frames.
            screenPos[1] = this.cars[slot][car][3] + this.cars[slot][car][4] % 2 - this.scrollY;
          }

          // This uses the same layer split as items. With ignoreLayers set, every car passes in
          // both layers.
          if ((layer != 1 || screenPos[1] <= this.playerPos[1] || this.ignoreLayers) && (layer != 2 || screenPos[1] > this.playerPos[1] || this.ignoreLayers)) {
            if (!this.paused && !this.suspended && pass == 2) {
              this.checkCarCollision(lane, slot, car, screenPos[0], screenPos[1]);
            }

            if (this.lanes[lane][3] != 1 && this.cars[slot][car][5] != 1) {
              if (carType != 4 && carType != 6) {
                // The counter cycles 0 to 7, so smoke frames 0 and 1 appear only on counts 6 and
                // 7. Smoke sits behind the car: left of x when the car moves right, past its width
                // when it moves left.
                int smokeFrame = this.cars[slot][car][4] - 6;
                if (pass == 1) {
                  this.drawImageIfVisible(this.carImages[carType][frameIndex], screenPos[0], screenPos[1], this.defaultAnchor, true);
                }

                if (this.lanes[lane][4] == 0 && smokeFrame >= 0) {
                  if (pass == 1) {
                    this.drawImageIfVisible(this.smokeImages[2 + smokeFrame], screenPos[0] - (smokeFrame == 0 ? 2 : 12), screenPos[1] - 6 + smokeFrame * 2, this.mirroredAnchor, true);
                  }
                } else if (smokeFrame >= 0 && pass == 1) {
                  this.drawImageIfVisible(this.smokeImages[smokeFrame], screenPos[0] + this.carSizes[carType][0] + (smokeFrame == 0 ? 2 : 12), screenPos[1] - 6 + smokeFrame * 2, this.defaultAnchor, true);
                }
              } else if (pass == 1) {
                this.drawImageIfVisible(this.carImages[carType][frameIndex + this.cars[slot][car][4] % 2], screenPos[0], screenPos[1], this.defaultAnchor, true);
              }
            } else if (this.lanes[lane][3] == 2 && this.cars[slot][car][5] == 1) {
              // shake starts at 0 for each call. attackState is the same for every car, so all
              // cars share the offset. attackState[3] of 1 keeps the sign; any other value flips
              // it.
              if (this.attackState[2] == 17) {
                shake = -7;
              } else if (this.attackState[2] == 16) {
                shake = -8;
              } else if (this.attackState[2] <= 15 && this.attackState[2] >= 8) {
                shake = -5;
              }

              shakeOffset = this.attackState[3] == 1 ? shake : shake * -1;
              if (pass == 1) {
                this.drawImageIfVisible(this.carImages[carType][frameIndex], screenPos[0] + shakeOffset, screenPos[1], this.defaultAnchor, true);
              }

              // The bubble shows on attack frames 8 to 14, one frame fewer than the shake.
              if (this.attackState[2] <= 14 && this.attackState[2] >= 8 && pass == 2) {
                if (this.lanes[lane][4] == 0) {
                  this.drawImageIfVisible(this.bubbleImage, screenPos[0] + (this.carSizes[carType][0] - 8) + shakeOffset, screenPos[1] - (this.carSizes[carType][1] - 5), this.mirroredBubbleAnchor, true);
                  this.drawText(this.curseText, screenPos[0] + (this.carSizes[carType][0] - 24) + shakeOffset, screenPos[1] - (this.carSizes[carType][1] + 22 + this.game.lineHeight), this.textAnchor, 0, 0, 0);
                  this.drawText(this.threatText, screenPos[0] + (this.carSizes[carType][0] - 24) + shakeOffset, screenPos[1] - (this.carSizes[carType][1] + 22), this.textAnchor, 0, 0, 0);
                } else {
                  this.drawImageIfVisible(this.bubbleImage, screenPos[0] + 8 + shakeOffset, screenPos[1] - (this.carSizes[carType][1] - 5), this.bubbleAnchor, true);
                  this.drawText(this.curseText, screenPos[0] + 24 + shakeOffset, screenPos[1] - (this.carSizes[carType][1] + 22 + this.game.lineHeight), this.textAnchor, 0, 0, 0);
                  this.drawText(this.threatText, screenPos[0] + 24 + shakeOffset, screenPos[1] - (this.carSizes[carType][1] + 22), this.textAnchor, 0, 0, 0);
                }
              }
            } else if (this.lanes[lane][3] == 1) {
              // In stopped lanes, a car jitters one pixel while its timer is below 14. The timer
              // climbs only for states 4 and above and is held at 24.
              if (this.cars[slot][car][6] < 14 && pass == 1) {
                this.drawImageIfVisible(this.carImages[carType][frameIndex], screenPos[0] - this.cars[slot][car][4] % 2, screenPos[1], this.defaultAnchor, true);
              } else if (pass == 1) {
                this.drawImageIfVisible(this.carImages[carType][frameIndex], screenPos[0], screenPos[1], this.defaultAnchor, true);
              }

              if (!this.bossDefeated && this.cars[slot][car][5] >= 4 && pass == 2) {
                if (this.lanes[lane][4] == 0) {
                  if (this.cars[slot][car][5] == 4) {
                    this.drawImageAt(this.iconImages[1], screenPos[0] + (this.carSizes[carType][0] - 8), screenPos[1] - this.carSizes[carType][1], this.mirroredAnchor);
                  } else if (this.cars[slot][car][5] == 5) {
                    this.drawImageAt(this.iconImages[2], screenPos[0] + (this.carSizes[carType][0] - 8), screenPos[1] - this.carSizes[carType][1], this.mirroredAnchor);
                  } else if (this.cars[slot][car][5] == 6) {
                    this.drawImageAt(this.iconImages[3], screenPos[0] + (this.carSizes[carType][0] - 8), screenPos[1] - this.carSizes[carType][1], this.mirroredAnchor);
                  } else if (this.cars[slot][car][5] == 7) {
                    this.drawImageAt(this.iconImages[4], screenPos[0] + (this.carSizes[carType][0] - 8), screenPos[1] - this.carSizes[carType][1], this.mirroredAnchor);
                  } else if (this.cars[slot][car][5] == 8) {
                    this.drawImageIfVisible(this.bubbleImage, screenPos[0] + (this.carSizes[carType][0] - 8) + shakeOffset, screenPos[1] - (this.carSizes[carType][1] - 5), this.mirroredBubbleAnchor, true);
                    // The text shows while the timer is under 24. Since the timer is held at 24,
                    // the text disappears for good after 24 frames.
                    if (this.cars[slot][car][6] < 24) {
                      this.drawText(this.curseText, screenPos[0] + (this.carSizes[carType][0] - 24) + shakeOffset, screenPos[1] - (this.carSizes[carType][1] + 22 + this.game.lineHeight), this.textAnchor, 0, 0, 0);
                      this.drawText(this.threatText, screenPos[0] + (this.carSizes[carType][0] - 24) + shakeOffset, screenPos[1] - (this.carSizes[carType][1] + 22), this.textAnchor, 0, 0, 0);
                    }
                  }
                } else if (this.cars[slot][car][5] == 4) {
                  this.drawImageAt(this.iconImages[1], screenPos[0] + 8, screenPos[1] - this.carSizes[carType][1], this.defaultAnchor);
                } else if (this.cars[slot][car][5] == 5) {
                  this.drawImageAt(this.iconImages[2], screenPos[0] + 8, screenPos[1] - this.carSizes[carType][1], this.defaultAnchor);
                } else if (this.cars[slot][car][5] == 6) {
                  this.drawImageAt(this.iconImages[3], screenPos[0] + 8, screenPos[1] - this.carSizes[carType][1], this.defaultAnchor);
                } else if (this.cars[slot][car][5] == 7) {
                  this.drawImageAt(this.iconImages[4], screenPos[0] + 8, screenPos[1] - this.carSizes[carType][1], this.defaultAnchor);
                } else if (this.cars[slot][car][5] == 8) {
                  this.drawImageIfVisible(this.bubbleImage, screenPos[0] + 8 + shakeOffset, screenPos[1] - (this.carSizes[carType][1] - 5), this.bubbleAnchor, true);
                  if (this.cars[slot][car][6] < 24) {
                    this.drawText(this.curseText, screenPos[0] + 24 + shakeOffset, screenPos[1] - (this.carSizes[carType][1] + 22 + this.game.lineHeight), this.textAnchor, 0, 0, 0);
                    this.drawText(this.threatText, screenPos[0] + 24 + shakeOffset, screenPos[1] - (this.carSizes[carType][1] + 22), this.textAnchor, 0, 0, 0);
                  }
                }
              }

              if (this.cars[slot][car][5] >= 4 && pass == 2) {
                ++this.cars[slot][car][6];
              }

              if (this.cars[slot][car][6] > 24 && pass == 2) {
                this.cars[slot][car][6] = 24;
              }

              // Because && binds tighter than ||, a car above the screen resets its lane in either
              // pass, but one below it resets only in pass 2. The reset puts the lane back to
              // moving mode 0 and clears state [5] and timer [6] of all nine cars in the slot.
              if (screenPos[1] < 0 || screenPos[1] > this.screenHeight && pass == 2) {
                this.lanes[lane][3] = 0;
                this.cars[slot][0][6] = 0;
                this.cars[slot][0][5] = 0;
                this.cars[slot][1][6] = 0;
                this.cars[slot][1][5] = 0;
                this.cars[slot][2][6] = 0;
                this.cars[slot][2][5] = 0;
                this.cars[slot][3][6] = 0;
                this.cars[slot][3][5] = 0;
                this.cars[slot][4][6] = 0;
                this.cars[slot][4][5] = 0;
                this.cars[slot][5][6] = 0;
                this.cars[slot][5][5] = 0;
                this.cars[slot][6][6] = 0;
                this.cars[slot][6][5] = 0;
                this.cars[slot][7][6] = 0;
                this.cars[slot][7][5] = 0;
                this.cars[slot][8][6] = 0;
                this.cars[slot][8][5] = 0;
              }
            }

            if (this.bossDefeated && this.bossFrame >= 8 && pass == 2) {
              // On boss frame 8, each car on screen (or up to one rowHeightStep below it) switches
              // its lane to stopped mode 1 and rolls a state. A roll below 70 gives icon states 4
              // to 7 in four equal quarters, 70 to 79 gives bubble state 8, and the rest give
              // state 9 with no overlay.
              if (this.bossFrame == 8 && screenPos[1] > 0 && screenPos[1] < this.screenHeight + this.rowHeightStep) {
                this.lanes[lane][3] = 1;
                int roll = this.randomInt(100);
                if (roll < 70) {
                  int iconRoll = this.randomInt(100);
                  if (iconRoll < 25) {
                    this.cars[slot][car][5] = 4;
                  } else if (iconRoll < 50) {
                    this.cars[slot][car][5] = 5;
                  } else if (iconRoll < 75) {
                    this.cars[slot][car][5] = 6;
                  } else {
                    this.cars[slot][car][5] = 7;
                  }
                } else if (roll < 80) {
                  this.cars[slot][car][5] = 8;
                } else {
                  this.cars[slot][car][5] = 9;
                }

                this.cars[slot][car][6] = 0;
                drift = 0;
              } else if (this.bossFrame >= 9 && this.bossFrame <= 11) {
                if (this.bossFrame == 9) {
                  drift = 6;
                } else if (this.bossFrame == 10) {
                  drift = 3;
                } else if (this.bossFrame == 11) {
                  drift = 2;
                }

                if (this.lanes[lane][4] == 0) {
                  this.drawImageAt(this.blastImages[this.lanes[lane][4] == 1 ? 0 : 1][0], screenPos[0], screenPos[1], this.mirroredAnchor);
                } else {
                  this.drawImageAt(this.blastImages[this.lanes[lane][4] == 1 ? 0 : 1][0], screenPos[0] + this.carSizes[carType][0], screenPos[1], this.defaultAnchor);
                }
              } else if (this.bossFrame == 12) {
                drift = -2;
                if (this.lanes[lane][4] == 0) {
                  this.drawImageAt(this.blastImages[this.lanes[lane][4] == 1 ? 0 : 1][1], screenPos[0] - 7, screenPos[1], this.mirroredAnchor);
                } else {
                  this.drawImageAt(this.blastImages[this.lanes[lane][4] == 1 ? 0 : 1][1], screenPos[0] + this.carSizes[carType][0] + 7, screenPos[1], this.defaultAnchor);
                }
              } else if (this.bossFrame == 13) {
                drift = 1;
                if (this.lanes[lane][4] == 0) {
                  this.drawImageAt(this.blastImages[this.lanes[lane][4] == 1 ? 0 : 1][2], screenPos[0] - 43, screenPos[1], this.mirroredAnchor);
                } else {
                  this.drawImageAt(this.blastImages[this.lanes[lane][4] == 1 ? 0 : 1][2], screenPos[0] + this.carSizes[carType][0] + 43, screenPos[1], this.defaultAnchor);
                }
              } else if (this.bossFrame == 14) {
                drift = -1;
              } else if (this.bossFrame == 15) {
                drift = 1;
              } else if (this.bossFrame == 16) {
                drift = -1;
              } else if (this.bossFrame == 17) {
                drift = 1;
              } else if (this.bossFrame == 18) {
                drift = -1;
              } else if (this.bossFrame == 19) {
                drift = 1;
              } else if (this.bossFrame == 20) {
                drift = -1;
              }
            } else if (this.cars[slot][car][5] == 2 && pass == 2) {
              if (this.cars[slot][car][7] == 0) {
                if (this.lanes[lane][4] == 0) {
                  this.drawImageIfVisible(this.bubbleImage, screenPos[0] + (this.carSizes[carType][0] - 8), screenPos[1] - (this.carSizes[carType][1] - 5), this.mirroredBubbleAnchor, true);
                  this.drawText(this.curseText, screenPos[0] + (this.carSizes[carType][0] - 24), screenPos[1] - (this.carSizes[carType][1] + 22 + this.game.lineHeight), this.textAnchor, 0, 0, 0);
                  this.drawText(this.threatText, screenPos[0] + (this.carSizes[carType][0] - 24), screenPos[1] - (this.carSizes[carType][1] + 22), this.textAnchor, 0, 0, 0);
                } else {
                  this.drawImageIfVisible(this.bubbleImage, screenPos[0] + 8, screenPos[1] - (this.carSizes[carType][1] - 5), this.bubbleAnchor, true);
                  this.drawText(this.curseText, screenPos[0] + 24, screenPos[1] - (this.carSizes[carType][1] + 22 + this.game.lineHeight), this.textAnchor, 0, 0, 0);
                  this.drawText(this.threatText, screenPos[0] + 24, screenPos[1] - (this.carSizes[carType][1] + 22), this.textAnchor, 0, 0, 0);
                }
              } else if (this.lanes[lane][4] == 0) {
                this.drawImageAt(this.iconImages[this.cars[slot][car][7]], screenPos[0] + (this.carSizes[carType][0] - 8), screenPos[1] - this.carSizes[carType][1], this.mirroredAnchor);
              } else {
                this.drawImageAt(this.iconImages[this.cars[slot][car][7]], screenPos[0] + 8, screenPos[1] - this.carSizes[carType][1], this.defaultAnchor);
              }

              if (!this.paused && !this.suspended) {
                --this.cars[slot][car][6];
              }

              this.bubbleTimer = this.cars[slot][car][6];
              if (!this.paused && !this.suspended && this.cars[slot][car][6] < 0) {
                this.flying = false;
                this.cars[slot][car][5] = 3;
                this.bubbleTimer = 0;
              }
            }
          }
        }

        // Cars move only in the layer 2, pass 2 call, so every other call draws them without
        // moving them. After the boss is defeated, only the drift below moves them.
        if (!this.paused && !this.suspended && layer == 2 && !this.bossDefeated && pass == 2) {
          for(int car = 0; car < 9; ++car) {
            if (this.lanes[lane][4] == 0 && this.lanes[lane][3] == 0) {
              this.cars[slot][car][2] += this.lanes[lane][6];
              if (this.cars[slot][car][2] > this.areaWidth) {
                // The new type comes from the gap set of the lane stored in the car's own index
                // [0].
                this.cars[slot][car][1] = this.pickCarType(this.lanes[this.cars[slot][car][0]][5]);
                if (car == 0) {
                  // Car 0 follows car 8, which has not moved yet this frame, so this gap ends one
                  // speed step (lanes[lane][6]) wider than the others.
                  this.cars[slot][car][2] = this.cars[slot][8][2] - this.carGaps[this.lanes[lane][5]][2] - this.carSizes[this.cars[slot][car][1]][0];
                } else {
                  // Car k re-enters behind car k-1, which has already moved this frame. Its gap
                  // index is 0, 1 or 2 for k%3 = 1, 2 or 0, so car 4 uses carGaps[set][0] and car
                  // 3 uses [2]. Subtracting its own width puts its right end one gap before the
                  // predecessor's left end.
                  this.cars[slot][car][2] = this.cars[slot][car - 1][2] - this.carGaps[this.lanes[lane][5]][car % 3 == 0 ? 2 : car % 3 - 1] - this.carSizes[this.cars[slot][car][1]][0];
                }
              }
            } else if (this.lanes[lane][3] == 0) {
              this.cars[slot][car][2] -= this.lanes[lane][6];
              if (this.cars[slot][car][2] < 0 - this.carSizes[this.cars[slot][car][1]][0]) {
                this.cars[slot][car][1] = this.pickCarType(this.lanes[this.cars[slot][car][0]][5]);
                if (car == 0) {
                  this.cars[slot][car][2] = this.cars[slot][8][2] + this.carSizes[this.cars[slot][8][1]][0] + this.carGaps[this.lanes[lane][5]][2];
                } else {
                  // Moving left, the newcomer's left end goes one gap past the predecessor's right
                  // end, so the predecessor's width is used, not its own.
                  this.cars[slot][car][2] = this.cars[slot][car - 1][2] + this.carSizes[this.cars[slot][car - 1][1]][0] + this.carGaps[this.lanes[lane][5]][car % 3 == 0 ? 2 : car % 3 - 1];
                }
              }
            }

            this.cars[slot][car][4] = this.cars[slot][car][4] <= 6 ? this.cars[slot][car][4] + 1 : 0;
          }
        } else if (!this.paused && !this.suspended && this.bossDefeated && this.bossFrame >= 8 && pass == 2) {
          // drift is a method-level variable, so every slot moves by the value the last examined
          // car left behind. Over boss frames 9 to 20 the steps sum to 6+3+2-2+1-1+1-1+1-1+1-1 = 9
          // pixels along the lane's direction.
          for(int car = 0; car < 9; ++car) {
            if (this.lanes[lane][4] == 0) {
              this.cars[slot][car][2] += drift;
            } else {
              this.cars[slot][car][2] -= drift;
            }
          }
        }

        ++lane;
      } else {
        ++lane;
      }
    }

  }
}
