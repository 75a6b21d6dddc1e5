import javax.microedition.lcdui.Image;

public class GameScreen {
   /** 道路图块的绘制锚点. */
   private int anchorTile;

   /** 文本的绘制锚点. */
   private int anchorText;

   /** 对话气泡的绘制锚点. */
   private int anchorBubble;

   /** 骑手图像的绘制锚点. */
   private int anchorRider;

   /** 主角与场景人物的绘制锚点. */
   private int anchorActor;

   /** 叠加图像(图标、烟雾、碰撞效果)的绘制锚点. */
   private int anchorOverlay;

   /** 开始时间. */
   private long startTime = 0L;

   /** 暂停标志. 为 true 时只绘制,不推进动画. */
   public boolean paused = false;

   private int state = 1;

   private int frame = 0;

   /** 道路滚动状态. index 1--滚动偏移, 2--主角骑行动画帧. */
   private int[] statusFlags = new int[3];

   /** 主角位置. index 0--横坐标, 1--动作帧. */
   private int[] cursor = new int[2];

   /** 九名骑手的数据: 类型, 横坐标, 纵坐标, 动画帧, 反应, 反应计时. */
   private int[][] playerPosition = new int[9][6];

   /** 场景计时器. */
   private int[] timers = {0, 0, 0, 0, 0};

   /** 为 true 时骑手随道路移动. */
   private boolean disableE = true;

   /** 场景 20 中停顿的倒计时. */
   private long count;

   /** 当前场景编号. */
   private int scene = 0;

   private int step = 0;

   /** 屏幕宽度. */
   private int width;

   /** 屏幕高度. */
   private int height;

   /** 横向滚动位置. */
   private int scrollY;

   private int animationCounter = 0;

   private int dialogueStep = 0;

   /** 车道间隔. */
   private int laneGap = 0;

   /** 车道高度. */
   private int laneHeight = 0;

   /** 骑手回绕的横坐标上限. */
   private int mapWidth = 0;

   /** 播放音效后交给宿主画布的参数. */
   private int[] soundIds = new int[6];

   private int[] speedTable = new int[2];

   /** 骑手之间的间距. */
   private int[][] riderGaps = new int[6][3];

   /** 各类骑手图像的宽高. */
   private int[][] riderSizes = {{52, 35}, {57, 37}, {48, 41}, {71, 43}, {62, 36}, {84, 48}, {60, 44}};

   /** 主角图像. */
   private Image[][] heroImages = new Image[4][3];

   /** 主角骑行动画图像. */
   private Image[][] heroRideImages = new Image[4][4];

   /** 场景 20 横幅图像. */
   private Image[] bannerImages = new Image[4];

   /** 主角动作图像. */
   private Image[] heroPoseImages = new Image[4];

   /** 骑手图像. */
   private Image[][] riderImages = new Image[7][6];

   /** 烟雾图像. */
   private Image[] cloudImages = new Image[4];

   /** 道路图块. */
   private Image[] roadTiles = new Image[8];

   /** 碰撞效果图像. */
   private Image[][] crashImages = new Image[2][3];

   /** 图标图像. */
   private Image[] iconImages = new Image[7];

   /** 效果图像. */
   private Image[] effectImages = new Image[5];

   /** 主角说话时的图像. */
   private Image[] heroTalkImages = new Image[2];

   /** 对话气泡图像. */
   private Image bubbleImage = null;

   /** 角色图像. */
   private Image[][][] roleImages = new Image[10][2][4];

   /** 步行图像. */
   private Image[][] walkImages = new Image[10][3];

   /** 场景 8 与 27 中穿过时的图像. */
   private Image[] passImages = new Image[2];

   /** 骑手气泡中的第一行文字. */
   private String insultText = "混蛋";

   /** 骑手气泡中的第二行文字. */
   private String threatText = "你找死啊!";

   /** 宿主画布. */
   GameCanvas2 canvas;

   /**
    * 绘制六条车道的道路图块. */
   private void drawRoad(int offset) {
      int lane = 0;
      int edgeX = 0;
      int tileY = 0;
      int tileSize = 10;
      int shift = 0;
      int rowOffset = 0;
      int heightY = this.height - 21;

      for(int row = 0; row < 6; ++row) {
         // A 2 px yellow strip is drawn above each lane before its tiles.
         fillRectIfVisible(0, heightY - this.laneGap - this.laneHeight - 1 - rowOffset + offset, this.width, 2, 250, 250, 50, true);

         for(int tileX = 0; tileX < this.width + 12; tileX += 12) {
            // 车道上下边缘的图块每 38 像素一块
            if (edgeX < this.width + 12) {
               // edgeX advances only while it is on screen, so edge tiles repeat every 38 px while
               // the surface tiles repeat every 12 px.
               drawImageIfVisible(this.roadTiles[1], edgeX, heightY - 6 - rowOffset + offset, anchorTile, true);
               drawImageIfVisible(this.roadTiles[1], edgeX, heightY - 72 - rowOffset + offset, anchorTile, true);
               edgeX += 38;
            }
            // 路面图块纵向间隔 12 绘制
            drawImageIfVisible(this.roadTiles[0], tileX, heightY - 18 - rowOffset + offset, anchorTile, true);
            drawImageIfVisible(this.roadTiles[0], tileX, heightY - 30 - rowOffset + offset, anchorTile, true);
            drawImageIfVisible(this.roadTiles[0], tileX, heightY - 42 - rowOffset + offset, anchorTile, true);
            drawImageIfVisible(this.roadTiles[0], tileX, heightY - 54 - rowOffset + offset, anchorTile, true);
            drawImageIfVisible(this.roadTiles[0], tileX, heightY - 66 - rowOffset + offset, anchorTile, true);
         }

         int tileX = 0;
         edgeX = 0;
         // Each lane sits one lane step above the last. This step, laneGap plus twice laneHeight,
         // is also the scroll distance that ends scenes 7, 26 and 42.
         rowOffset += this.laneGap + this.laneHeight * 2;
      }

   }

   /**
    * 绘制并移动九名骑手. */
   private void drawItems(int offs) {
      int[] pos = new int[2];
      for(int slot = 0; slot < 9; ++slot) {
         int type = this.playerPosition[slot][0];
         int frameIndex = 2;
         pos[0] = this.playerPosition[slot][1] - this.scrollY;
         // Scenes 21 to 27 drop the 1 px vertical bob and shake riders sideways instead.
         if (this.scene != 21 && this.scene != 22 && this.scene != 23 && this.scene != 24 && this.scene != 25 && this.scene != 26 && this.scene != 27) {
            pos[1] = this.playerPosition[slot][2] + this.playerPosition[slot][3] % 2 + offs;
         } else {
            pos[1] = this.playerPosition[slot][2] + offs;
         }

         // In scene 20, riders are drawn normally only before step 8. Step 8 draws none of them,
         // during the white flash.
         if (this.scene != 20 || this.timers[0] < 8) {
            // 场景 21~27: 骑手对主角做出反应
            if (this.scene >= 21 && this.scene <= 27) {
               int bob = this.playerPosition[slot][3];
               // Before 14 counted frames the rider shakes 1 px sideways with its frame parity;
               // after that it holds still.
               if (this.playerPosition[slot][5] < 14) {
                  drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 10 + bob % 2, pos[1], anchorRider, true);
               } else {
                  drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 10, pos[1], anchorRider, true);
               }

               if (this.playerPosition[slot][4] == 4) {
                  drawImageAt(this.iconImages[1], pos[0] + 10 + (riderSizes[type][0] - 8), pos[1] - riderSizes[type][1], anchorOverlay);
               } else if (this.playerPosition[slot][4] == 5) {
                  drawImageIfVisible(this.bubbleImage, pos[0] + 10 + (riderSizes[type][0] - 8) - 8, pos[1] - (riderSizes[type][1] - 5), anchorBubble, true);
                  if (this.playerPosition[slot][5] < 24) {
                     drawText(this.insultText, pos[0] + 10 + (riderSizes[type][0] - 24) - 8, pos[1] - (riderSizes[type][1] + 14 + this.canvas.fontHeight), anchorText, 0, 0, 0);
                     drawText(this.threatText, pos[0] + 10 + (riderSizes[type][0] - 24) - 8, pos[1] - (riderSizes[type][1] + 14), anchorText, 0, 0, 0);
                  }
               }

               // Only riders with a reaction count frames. The count is capped at 24, so the text
               // shows for the first 24 counts and after that only the bubble stays.
               if (this.playerPosition[slot][4] >= 4) {
                  ++this.playerPosition[slot][5];
               }

               if (this.playerPosition[slot][5] > 24) {
                  this.playerPosition[slot][5] = 24;
               }

               if (!this.paused) {
                  this.playerPosition[slot][3] = this.playerPosition[slot][3] <= 6 ? this.playerPosition[slot][3] + 1 : 0;
               }
            } else {
               // 动画帧 6 以后在骑手身后画烟雾
               int smoke = this.playerPosition[slot][3] - 6;
               // Smoke is 0 or 1. The first smoke image sits 2 px behind the rider; the second
               // sits 12 px back and 2 px lower.
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0], pos[1], anchorRider, true);
               if (smoke >= 0) {
                  drawImageIfVisible(this.cloudImages[2 + smoke], pos[0] - (smoke == 0 ? 2 : 12), pos[1] - 6 + smoke * 2, anchorOverlay, true);
               }
            }

         } else {
            // 场景 20 计时 9 以后: 碰撞效果
            int shift = this.timers[0] == 9 ? 6 : (this.timers[0] == 10 ? 9 : 11);
            if (this.timers[0] >= 9 && this.timers[0] <= 11) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + shift, pos[1], anchorRider, true);
               drawImageAt(this.crashImages[1][0], pos[0] + shift, pos[1], anchorOverlay);
            } else if (this.timers[0] == 12) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 9, pos[1], anchorRider, true);
               drawImageAt(this.crashImages[1][1], pos[0] + 9 - 7, pos[1], anchorOverlay);
            } else if (this.timers[0] == 13) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 10, pos[1], anchorRider, true);
               drawImageAt(this.crashImages[1][2], pos[0] + 10 - 43, pos[1], anchorOverlay);
               // 随机决定骑手的反应
               int roll = this.randomInt(100);
               if (roll < 70) {
                  this.playerPosition[slot][4] = 4;
               } else if (roll < 80) {
                  this.playerPosition[slot][4] = 5;
               } else {
                  this.playerPosition[slot][4] = 6;
               }

               this.playerPosition[slot][5] = 0;
            } else if (this.timers[0] == 14) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 9, pos[1], anchorRider, true);
            } else if (this.timers[0] == 15) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 10, pos[1], anchorRider, true);
            } else if (this.timers[0] == 16) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 9, pos[1], anchorRider, true);
            } else if (this.timers[0] == 17) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 10, pos[1], anchorRider, true);
            } else if (this.timers[0] == 18) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 9, pos[1], anchorRider, true);
            } else if (this.timers[0] == 19) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 10, pos[1], anchorRider, true);
            } else if (this.timers[0] == 20) {
               drawImageIfVisible(this.riderImages[type][frameIndex], pos[0] + 9, pos[1], anchorRider, true);
            }
         }

         if (!this.paused && this.disableE) {
            this.playerPosition[slot][1] += 10;
            // 越过右边界的骑手排到前一名骑手后面
            if (this.playerPosition[slot][1] > this.mapWidth) {
               if (slot == 0) {
                  // Slot 0 wraps behind slot 8, which closes the ring.
                  this.playerPosition[slot][1] = this.playerPosition[8][1] - this.riderGaps[1][2] - this.riderSizes[this.playerPosition[slot][0]][0];
               } else {
                  // Riders form a ring. A rider past mapWidth is placed behind the previous slot,
                  // less a gap and its own width. The gap column cycles with the slot: slot 3 uses
                  // riderGaps[1][2] and slot 4 uses riderGaps[1][0]. Only row 1 of riderGaps is
                  // read.
                  this.playerPosition[slot][1] = this.playerPosition[slot - 1][1] - this.riderGaps[1][slot % 3 == 0 ? 2 : slot % 3 - 1] - this.riderSizes[this.playerPosition[slot][0]][0];
               }
            }

            // The frame counts 0 to 7 and then restarts, so frame minus 6 is at most 1 and smoke
            // only uses cloudImages[2] or [3].
            this.playerPosition[slot][3] = this.playerPosition[slot][3] <= 6 ? this.playerPosition[slot][3] + 1 : 0;
         }
      }

   }

   /**
    * 场景 32~35 中主角的移动. */
   private void drawSlide() {
      int pose = this.cursor[1];
      // Scene 32 maps the pose cycle 0, 1, 2, 3 onto images 0, 1, 0, 2.
      if (this.scene == 32) {
         if (pose == 2) {
            pose = 0;
         } else if (pose == 3) {
            pose = 2;
         }

         drawImageAt(this.roleImages[1][1][pose], this.cursor[0], this.height - 60, this.anchorActor);
         if (!this.paused) {
            this.cursor[0] -= 3;
         }

         // Once the hero has walked left to within 3 px of center, the pose resets to 0 and scene
         // 33 starts.
         if (!this.paused && this.cursor[0] <= this.width / 2 + 3) {
            this.cursor[1] = 0;
            ++this.scene;
         } else if (!this.paused) {
            this.cursor[1] = this.cursor[1] < 3 ? this.cursor[1] + 1 : 0;
         }
      } else if (this.scene >= 33 && this.scene <= 35) {
         // Poses 0 to 2 move the hero 10 px right per unpaused frame; later poses hold position.
         // drawScene advances the pose.
         if (pose < 3) {
            drawImageAt(this.walkImages[1][0], this.cursor[0], this.height - 60, this.anchorActor);
            if (!this.paused) {
               this.cursor[0] += 10;
            }
         } else if (pose >= 3) {
            drawImageAt(this.walkImages[1][2], this.cursor[0], this.height - 60, this.anchorActor);
         }
      }

   }

   /** 按场景编号绘制主角及过场内容. */
   private void drawScene() {
      int index = 0;
      int anchorX = this.width / 2;
      int baseY = this.height - 60;
      int[] pos = new int[2];
      if (this.scene != 7 && this.scene != 26 && this.scene != 42) {
         if (this.scene != 8 && this.scene != 27) {
            if (this.scene == 20) {
               drawImageAt(this.heroImages[1][0], anchorX, baseY, this.anchorActor);
               switch(this.timers[0]) {
               case 0:
                  // Step 0 draws the two bars partly: the top one from right of center, the bottom
                  // one from the left edge, both the same length. Step 1 draws them full width.
                  fillRectColor(this.width / 2 + 40, this.height / 2 - 62, this.width - (this.width / 2 + 40), 2, 0, 0, 0);
                  fillRectColor(0, this.height / 2 + 31, this.width - (this.width / 2 + 40), 2, 0, 0, 0);
                  this.playSound(56, false);
                  this.canvas.setSoundParam(this.soundIds[1]);
                  break;
               case 1:
                  fillRectColor(0, this.height / 2 - 62, this.width, 2, 0, 0, 0);
                  fillRectColor(0, this.height / 2 + 31, this.width, 2, 0, 0, 0);
                  break;
               case 2:
                  // The banner strip is tiled every 4 px between the bars at height/2 - 62 and
                  // height/2 + 31.
                  for(index = 0; index <= this.width; index += 4) {
                     drawImageDefault(this.bannerImages[0], index, this.height / 2 - 62 + 2);
                  }

                  fillRectColor(0, this.height / 2 - 62, this.width, 2, 0, 0, 0);
                  fillRectColor(0, this.height / 2 + 31, this.width, 2, 0, 0, 0);
                  break;
               case 3:
                  for(index = 0; index <= this.width; index += 4) {
                     drawImageDefault(this.bannerImages[0], index, this.height / 2 - 62 + 2);
                  }

                  fillRectColor(0, this.height / 2 - 62, this.width, 2, 0, 0, 0);
                  fillRectColor(0, this.height / 2 + 31, this.width, 2, 0, 0, 0);
                  drawImageDefault(this.bannerImages[1], this.width / 2 - 120, this.height / 2 - 60);
                  break;
               case 4:
                  for(index = 0; index <= this.width; index += 4) {
                     drawImageDefault(this.bannerImages[0], index, this.height / 2 - 62 + 2);
                  }

                  fillRectColor(0, this.height / 2 - 62, this.width, 2, 0, 0, 0);
                  fillRectColor(0, this.height / 2 + 31, this.width, 2, 0, 0, 0);
                  drawImageDefault(this.bannerImages[1], this.width / 2 - 120, this.height / 2 - 60);
                  drawImageDefault(this.bannerImages[2], this.width / 2 + 50, this.height / 2 - 62 + 2);
                  drawImageDefault(this.bannerImages[3], this.width / 2 + 157, this.height / 2 - 60);
                  this.count = 10L;
                  break;
               case 5:
                  for(index = 0; index <= this.width; index += 4) {
                     drawImageDefault(this.bannerImages[0], index, this.height / 2 - 62 + 2);
                  }

                  fillRectColor(0, this.height / 2 - 62, this.width, 2, 0, 0, 0);
                  fillRectColor(0, this.height / 2 + 31, this.width, 2, 0, 0, 0);
                  drawImageDefault(this.bannerImages[1], this.width / 2 - 120, this.height / 2 - 60);
                  // Compared with step 4, banner images 2 and 3 sit 61 px further left.
                  drawImageDefault(this.bannerImages[2], this.width / 2 - 11, this.height / 2 - 62 + 2);
                  drawImageDefault(this.bannerImages[3], this.width / 2 + 96, this.height / 2 - 60);
                  drawText("有种就来", this.width / 2 + 64, this.height / 2 - 42, this.anchorText, 0, 0, 0);
                  drawText("揍我吧!", this.width / 2 + 64, this.height / 2 - 22, this.anchorText, 0, 0, 0);
                  // 停顿到倒计时结束才进入下一步
                  --this.count;
                  // Step 4 sets count to 10, so step 5 is drawn 11 times (count 9 down to -1)
                  // before the timer moves on. The countdown runs on every call, paused or not.
                  if (this.count < 0L) {
                     ++this.timers[0];
                  }
                  break;
               case 6:
                  this.count = 50L;
                  fillRectColor(0, 0, this.width, this.height, 255, 255, 255);
                  break;
               case 7:
                  fillRectColor(0, 0, this.width, this.height, 83, 83, 83);
                  this.playSound(54, false);
                  break;
               case 8:
                  fillRectColor(0, 0, this.width, this.height, 255, 255, 255);
                  break;
               default:
                  break;
               }

               // Step 5 is held here and leaves only through the count countdown. Every other step
               // lasts one unpaused frame. Reaching 20 resets the timer and the dialogue step and
               // moves to the next scene.
               if (!this.paused && this.timers[0] != 5) {
                  ++this.timers[0];
                  if (this.timers[0] == 20) {
                     this.timers[0] = 0;
                     this.dialogueStep = 0;
                     ++this.scene;
                  }
               }
            } else if (this.scene >= 33 && this.scene <= 35) {
               if (this.cursor[1] < 3) {
                  // The pose image is shifted left by 6, 12 and 18 px for poses 0, 1 and 2. Later
                  // poses keep the 18 px offset.
                  anchorX = (this.cursor[1] + 1) * 6;
                  drawImageAt(this.heroPoseImages[0], this.width / 2 - anchorX, this.height - 60, this.anchorActor);
                  // The sound and the first effect fire while the pose is 0, which lasts one
                  // unpaused frame.
                  if (this.cursor[1] == 0) {
                     drawImageAt(this.effectImages[3], this.width / 2, this.height - 60, this.anchorActor);
                     this.playSound(15, false);
                     this.canvas.setSoundParam(this.soundIds[5]);
                  } else if (this.cursor[1] == 1) {
                     drawImageAt(this.effectImages[4], this.width / 2, this.height - 60, this.anchorActor);
                  }
               } else if (this.cursor[1] >= 3) {
                  drawImageAt(this.heroPoseImages[2], this.width / 2 - 18, this.height - 60, this.anchorActor);
               }

               // Pose 8 advances the scene and sets pose 9, which is past both branches.
               if (!this.paused && this.cursor[1] == 8) {
                  ++this.scene;
                  this.cursor[1] = 9;
                  this.timers[0] = 0;
               } else if (!this.paused && this.cursor[1] < 8) {
                  ++this.cursor[1];
               }
            } else if (this.scene == 36) {
               // The speed adjustment applies only on the first frame of scene 36.
               if (!this.paused && this.timers[0] == 0) {
                  this.animationCounter -= this.speedTable[1] * 2;
               }

               if (this.timers[0] < 5) {
                  drawImageAt(this.heroPoseImages[2], this.width / 2 - 18, this.height - 60, this.anchorActor);
               } else if (this.timers[0] < 15) {
                  drawImageAt(this.heroImages[1][0], anchorX, baseY, this.anchorActor);
                  drawImageDefault(this.iconImages[3], anchorX - 4, baseY - 69);
               }

               // Scene 36 lasts 15 unpaused frames: the pose for frames 0 to 4, then the hero with
               // the icon for frames 5 to 14.
               if (!this.paused) {
                  ++this.timers[0];
                  if (this.timers[0] >= 15) {
                     this.timers[0] = 0;
                     this.cursor[1] = 0;
                     ++this.scene;
                  }
               }
            } else {
               drawImageAt(this.heroImages[1][0], anchorX, baseY, this.anchorActor);
            }
         // 场景 8 与 27: 主角穿过骑手
         } else {
            // timers[0] is 0 for unpaused frames 0 to 4 and 1 from frame 5 on, so only the two
            // passImages are ever indexed.
            drawImageAt(this.passImages[this.timers[0]], anchorX, baseY, this.anchorActor);
            drawImageDefault(this.iconImages[0], anchorX - 4, baseY - 69);
            if (this.scene == 8) {
               drawText("看到没,我穿过了", anchorX + 9, baseY - 77, this.anchorText, 0, 0, 0);
            }

            if (!this.paused) {
               ++this.timers[1];
               // At frame 5 the second pass image starts and animationCounter is set to 180. At
               // frame 15 both timers reset and the scene advances; scene 27 also turns rider
               // movement back on.
               if (this.timers[1] == 5) {
                  ++this.timers[0];
                  this.animationCounter = 180;
               } else if (this.timers[1] == 15) {
                  if (this.scene == 27) {
                     this.disableE = true;
                  }

                  this.timers[0] = 0;
                  this.timers[1] = 0;
                  ++this.scene;
               }
            }
         }
      // 场景 7、26 与 42: 主角骑行,滚动一段后进入下一场景
      } else {
         drawImageAt(this.heroRideImages[1][this.statusFlags[2]], anchorX, baseY, this.anchorActor);
         if (!this.paused) {
            // The ride frame cycles 0 to 3, matching the four heroRideImages columns.
            this.statusFlags[2] = this.statusFlags[2] == 3 ? 0 : this.statusFlags[2] + 1;
         }
         // A scroll offset of one lane step ends the ride. Timers 0 and 1 are cleared because
         // later scenes use them, and scene 42 reads timers[1] as a rider slot.
         if (!this.paused && this.statusFlags[1] >= this.laneGap + this.laneHeight * 2) {
            this.timers[0] = 0;
            this.timers[1] = 0;
            ++this.scene;
         }
      }
      // 场景 42: 主角与一名骑手对话
      if (this.scene == 42 && this.statusFlags[1] >= 40) {
         if (this.timers[2] == 0) {
            this.playSound(4, false);
            this.timers[2] = 1;
         }

         index = this.timers[1];
         // timers[1] is the rider slot and must stay within 0 to 8.
         int type = this.playerPosition[index][0];
         pos[0] = this.playerPosition[index][1] - this.scrollY;
         // Same position rule as drawItems: x is relative to the scroll, y gets the frame parity
         // bob plus the current scroll offset.
         pos[1] = this.playerPosition[index][2] + this.playerPosition[index][3] % 2 + this.statusFlags[1];
         drawImageIfVisible(this.heroTalkImages[0], anchorX - 2, baseY - 30 - this.playerPosition[index][3] % 2, anchorActor, true);
         drawImageIfVisible(this.bubbleImage, pos[0] + (riderSizes[type][0] - 8), pos[1] - (riderSizes[type][1] - 5) - this.playerPosition[index][3] % 2, anchorBubble, true);
         drawText(this.insultText, pos[0] + (riderSizes[type][0] - 24), pos[1] - (riderSizes[type][1] + 22 + this.canvas.fontHeight) - this.playerPosition[index][3] % 2, anchorText, 0, 0, 0);
         drawText(this.threatText, pos[0] + (riderSizes[type][0] - 24), pos[1] - (riderSizes[type][1] + 22) - this.playerPosition[index][3] % 2, anchorText, 0, 0, 0);
      }

   }
}
