import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * Canvas for the wakeup and result scenes. Images share the images and backgroundFrames arrays by
 * slot number. Each scene loads its set on entry and drops it with collectGarbage on exit.
 */
public class GameCanvas2 extends GameCanvas {
   public boolean flagB;
   public boolean paused;
   public int cursorRow = 0;
   private Image[] backgroundFrames;
   private Image[] images;
   private IntroScreen imageLoader;
   private Image[] bottomImages;
   private Image[] endImages;
   private byte stage;
   private Image[] effectImages2;
   private Image popupImage;
   private int frameCount;
   private int coinCount;
   private int cursorColumn;
   private int frameDamage;
   private int coinCount2;
   private int bonusValue;
   public int attendDays;
   private int fallCounter;
   public int level;
   private int alarmSeconds;
   protected boolean inputLocked;
   private boolean bonusAwarded;
   private boolean debugMode;
   private Image[] arrowImages;
   private Image[] auxImages;
   private Image[] bonusFrames;

   public Image loadEgImage4() {
      Object unused = null;
      return this.loadImage("/res/2a/eg/eg.dat", 1025, 302);
   }

   public Image loadEeImage() {
      Object unused = null;
      return this.loadImage("/res/2a/ee/ee.dat", 971, 318);
   }

   public Image loadDyImage() {
      Object unused = null;
      return this.loadImage("/res/2a/dy/dy.dat", 0, 316);
   }

   public void loadCmSprite() {
      // Shares slot 2 with loadAbpSpritesA.
      this.images[2] = this.loadPng("/res/nomix/cm.dat_0.png");
   }

   public void loadPointSprite() {
      this.images[7] = this.loadPng("/res/nomix/point.png");
   }

   /**
    * Writes slots 12 and 13, which loadBrSprites also writes, so whichever loader runs last wins.
    */
   public void loadAbpSpritesB() {
      String path = "/res/0a/ab/abp/abp.dat";
      this.images[12] = this.loadImage(path, 643, 161);
      this.images[13] = this.loadImage(path, 804, 171);
   }

   public void loadAbpSpritesA() {
      String path = "/res/0a/ab/abp/abp.dat";
      // Slot 1 takes the same range that loadAbpSpritesB puts in slot 12. The last four ranges
      // abut: 3267+115=3382, 3382+168=3550, 3550+160=3710.
      this.images[1] = this.loadImage(path, 643, 161);
      this.images[2] = this.loadImage(path, 2259, 161);
      this.images[26] = this.loadImage(path, 2704, 165);
      this.images[3] = this.loadImage(path, 3267, 115);
      this.images[4] = this.loadImage(path, 3382, 168);
      this.images[5] = this.loadImage(path, 3550, 160);
      this.images[6] = this.loadImage(path, 3710, 166);
   }

   public void loadCiSprites() {
      this.images[34] = this.loadImage("/res/3a/ci/ci.dat", 0, 268);
      this.images[27] = this.loadPng("/res/nomix/ci.dat_1.png");
   }

   /**
    * Ranges run back to back, each start being the previous start plus its length (0+168=168,
    * 336+169=505). Slots 13 and 14 are filled out of file order.
    */
   public void loadBrSprites() {
      String path = "/res/3a/br/br.dat";
      this.images[11] = this.loadImage(path, 0, 168);
      this.images[12] = this.loadImage(path, 168, 168);
      this.images[14] = this.loadImage(path, 336, 169);
      this.images[13] = this.loadImage(path, 505, 168);
      this.images[15] = this.loadImage(path, 673, 165);
   }

   private byte runWakeupScene() {
      this.g.setFont(this.font);
      long currentTimeMillis = System.currentTimeMillis();
      int unusedOffset = -32;
      // Progress 2 is recorded when inputLocked is set and 5 otherwise. saveGame runs before any
      // image loads.
      if (!this.inputLocked) {
         this.setProgress(5);
      } else {
         this.setProgress(2);
      }

      this.saveGame();
      int fadePhase = 0;
      int fadeTick = 0;
      int screen = 0;
      int blinkTick = 0;
      String[] wakeLines = new String[]{"啊啊啊~~我讨厌", "上学~", "妈你想杀了我么?", "你太令我操心了!", "好困,非常非常困！", "我不想起床！"};
      String[] lateLines = new String[]{"呵呵，赶快，", " 让自己醒醒", "天啊,我又迟到了。", "妈,迟到了都怪你", "我用闹钟就能起床", "就是把你叫不醒!"};
      int unusedSlot = 0;
      // With inputLocked the scene starts directly on its result screen. Otherwise the
      // failed-wakeup animation (screen 0) comes first, and its images load here.
      if (!this.inputLocked) {
         if (screen == 0) {
            // Slots 1 and 2 are set in this method, and the screen 0 drawing reads all slots 0 to
            // 14.
            this.backgroundFrames = new Image[15];

            try {
               this.loadBgFrames();
               this.loadBqFrames();
               this.loadBrSetF8();
               this.backgroundFrames[1] = Image.createImage("/res/nomix/failwakeup1.png");
               this.backgroundFrames[2] = Image.createImage("/res/nomix/failwakeup2.png");
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      } else {
         this.images = new Image[35];
         this.loadDigitImages2();
         this.loadDigitImages();

         try {
            this.loadBrSpriteH0();
            this.images[33] = Image.createImage("/res/nomix/heroface.png");
            this.loadCiSprites();
            this.loadAbpSpritesA();
            this.loadPointSprite();
            this.images[8] = Image.createImage("/res/nomix/coin.png");
            this.loadAbbFrames();
            this.loadBrSprites();
            this.loadAblFrames();
            this.loadAbmFramesB();
            this.loadAbmFramesA();
            this.images[9] = null;
            this.images[10] = null;
            this.images[1] = null;
            this.images[2] = null;
            this.images[26] = null;
            this.images[3] = null;
            this.images[4] = null;
            this.images[5] = null;
            this.images[6] = null;
            this.images[31] = null;
            this.images[32] = null;
            this.images[28] = null;
            this.images[29] = null;
            this.images[30] = null;
            this.images[1] = Image.createImage("/res/nomix/wakebig.png");
            if (this.inputLocked) {
               this.images[2] = Image.createImage("/res/nomix/winbig.png");
            } else {
               this.images[2] = Image.createImage("/res/nomix/losebig.png");
            }

            this.images[3] = Image.createImage("/res/nomix/endlife.png");
            this.images[4] = Image.createImage("/res/nomix/persent.png");
            this.images[5] = Image.createImage("/res/nomix/wakeup_next.png");
            this.images[6] = Image.createImage("/res/nomix/con1.png");
            this.images[9] = this.loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      int frameCounter = -1;
      int secondsPart = this.alarmSeconds % 60;
      int minutesPart = this.alarmSeconds / 60;
      int column = 0;
      int row = 0;
      int offset = 0;
      int[] lineYs = new int[]{177, 158 + this.rowSpacing - 14 + 33, 158 + this.rowSpacing * 2 - 14 + 33};
      // lineSet picks one two-line pair from wakeLines or lateLines. The indices lineSet*2 and
      // lineSet*2+1 need lineSet in 0 to 2 for these six-entry arrays.
      int lineSet = GameUtil.randomUpTo(3);
      this.clearKey();

      while (true) {
         // pauseMenu runs at the top of every frame, whichever screen is showing.
         this.pauseMenu();
         if (this.inputLocked) {
            this.drawPurpleBackground();
            this.g.translate(32, 47);
            ++frameCounter;
            this.g.drawImage(this.images[27], -24, -41, layoutA);
            this.g.drawImage(this.images[34], 165, 246, layoutF);
            this.drawFrame(1, -42, 172, 233, 41, this.images, 11, 12, 13, 14, 15);
            // Graphics.translate adds to the current origin. After this call, coordinates are
            // relative to (12, 47), and after the later translate(-11, -33) they are relative to
            // (1, 14).
            this.g.translate(-20, 0);
            this.g.drawImage(this.images[7], 75, 82, layoutF);
            this.g.drawImage(this.images[6], 50, 84, layoutF);
            this.drawNumberPlain(this.bonusValue, 165, 75);
            this.g.drawImage(this.images[8], 75, 111, layoutF);
            this.g.drawImage(this.images[9], 50, 109, layoutF);
            this.drawNumberPlain(this.coinCount2, 165, 104);
            this.g.setColor(93, 90, 93);
            this.g.fillRect(38, 51, 140, 2);
            this.g.translate(-11, -33);
            this.g.drawImage(this.images[1], 57, 18, layoutA);
            this.g.drawImage(this.images[2], 122, 15, layoutA);
            this.g.drawImage(this.images[3], 99, 62, layoutA);
            this.g.drawImage(this.images[5], 99, 46, layoutA);
            this.g.drawImage(this.images[17], 161, 69, layoutB);
            this.g.drawImage(this.images[16], 166, 69, layoutB);
            this.g.drawImage(this.images[16], 171, 69, layoutB);
            this.g.drawImage(this.images[4], 182, 69, layoutB);
            this.g.setColor(237, 28, 36);
            this.g.fillRect(64, 45, 2, 11);
            this.g.fillRect(64, 54, 18, 2);
            this.g.fillRect(76, 52, 2, 6);
            this.g.fillRect(78, 53, 2, 4);
            this.g.setColor(0, 0, 0);
            this.g.setFont(this.font);
            this.g.drawString(wakeLines[lineSet * 2], 120, 170, layoutD);
            this.g.drawString(wakeLines[lineSet * 2 + 1], 120, 170 + this.lineHeight, layoutD);
            this.g.setColor(152, 152, 152);

            // 36 dashes 4 px apart span x 49 to 191.
            for (int i = 0; i < 36; ++i) {
               this.g.fillRect(49 + i * 4, 156, 2, 3);
            }

            this.g.drawImage(this.images[0], 209, 282, layoutF);
         } else if (screen == 0) {
            this.g.setColor(255, 255, 255);
            this.g.fillRect(0, 0, 240, 300);
            this.g.drawImage(this.backgroundFrames[3], 0, 10, layoutA);
            this.g.drawImage(this.backgroundFrames[4], 0, 82, layoutA);
            this.g.drawImage(this.backgroundFrames[5], 240, 82, layoutG);
            this.g.drawImage(this.backgroundFrames[6], 0, 235, layoutA);
            this.g.drawImage(this.backgroundFrames[7], 240, 117, layoutG);
            this.g.setColor(0, 0, 0);
            this.g.fillRect(0, 200, 240, 30);
            this.g.translate(32, 47);
            this.g.drawImage(this.backgroundFrames[0], 0, 126, layoutB);
            ++blinkTick;
            // Eye frames show on 2 of every 10 ticks: frame 1 at tick 8 and frame 2 at tick 9.
            if (blinkTick % 10 == 8) {
               this.g.drawImage(this.backgroundFrames[1], 96, 78, layoutE);
            } else if (blinkTick % 10 == 9) {
               this.g.drawImage(this.backgroundFrames[2], 96, 78, layoutE);
            }

            this.g.translate(-32, -47);
            this.g.setClip(0, 0, 240, 300);
            // Fade timeline for the failed-wakeup screen, one step per three ticks of fadeTick.
            // Step 0 is full black, steps 1 to 3 draw black bars that shrink from 30 to 18 to 10
            // px in each 40 px band, step 4 draws nothing, and steps 5 to 11 build the alarm
            // animation. Step 11 (fadeTick 33) resets the counter and moves to phase 1.
            if (fadePhase == 0) {
               if (fadeTick / 3 == 0) {
                  this.g.setColor(0, 0, 0);
                  this.g.fillRect(0, 0, 240, 300);
               } else if (fadeTick / 3 == 1) {
                  this.g.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     // Ten bars 40 px apart reach y 396, past the 300 px screen. All three bar
                     // sizes keep a centre near y 10 in each band: -4+15, 1+9 and 5+5.
                     this.g.fillRect(0, -4 + i * 40, 240, 30);
                  }
               } else if (fadeTick / 3 == 2) {
                  this.g.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.g.fillRect(0, 1 + i * 40, 240, 18);
                  }
               } else if (fadeTick / 3 == 3) {
                  this.g.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.g.fillRect(0, 5 + i * 40, 240, 10);
                  }
               } else if (fadeTick / 3 != 4) {
                  if (fadeTick / 3 < 12) {
                     this.drawFrame(16, 49, 137, 54, 74, this.backgroundFrames, 8, 9, 10, 11, 12);
                     this.g.translate(-5, 0);
                     // Steps 6 to 11 fill three cells left to right at x 51, 85 and 119, each
                     // shown first with frame 14 and then with frame 13. For example, step 10
                     // draws 13, 13, 14.
                     if (fadeTick / 3 == 6) {
                        this.g.drawImage(this.backgroundFrames[14], 51, 75, layoutA);
                     } else if (fadeTick / 3 == 7) {
                        this.g.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                     } else if (fadeTick / 3 == 8) {
                        this.g.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                        this.g.drawImage(this.backgroundFrames[14], 85, 75, layoutA);
                     } else if (fadeTick / 3 == 9) {
                        this.g.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                        this.g.drawImage(this.backgroundFrames[13], 85, 75, layoutA);
                     } else if (fadeTick / 3 == 10) {
                        this.g.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                        this.g.drawImage(this.backgroundFrames[13], 85, 75, layoutA);
                        this.g.drawImage(this.backgroundFrames[14], 119, 75, layoutA);
                     } else if (fadeTick / 3 == 11) {
                        this.g.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                        this.g.drawImage(this.backgroundFrames[13], 85, 75, layoutA);
                        this.g.drawImage(this.backgroundFrames[13], 119, 75, layoutA);
                        fadeTick = 0;
                        fadePhase = 1;
                     }
                  } else {
                     --fadeTick;
                  }
               }
            } else if (fadePhase == 1) {
               if (fadeTick / 4 == 0) {
                  this.g.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.g.fillRect(0, 5 + i * 40, 240, 10);
                  }
               } else if (fadeTick / 4 == 1) {
                  this.g.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.g.fillRect(0, 1 + i * 40, 240, 18);
                  }
               } else if (fadeTick / 4 == 2) {
                  this.g.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.g.fillRect(0, -4 + i * 40, 240, 30);
                  }
               } else if (fadeTick / 4 == 3) {
                  this.g.setColor(0, 0, 0);
                  this.g.fillRect(0, 0, 240, 300);
                  // All image references are dropped and collectGarbage runs before the reload.
                  // This means the wakeup set and the result set are not held at the same time
                  // here.
                  this.backgroundFrames = null;
                  this.images = null;
                  this.auxImages = null;
                  this.arrowImages = null;
                  this.collectGarbage(true);
                  // This load sequence is the same as the inputLocked setup and the confirm-key
                  // path, and the three copies must stay in step. The screen 1 draw code reads
                  // slots 0 to 9, 11 to 16, 23, 27, 33 and 34.
                  this.images = new Image[35];
                  this.loadDigitImages2();
                  this.loadDigitImages();

                  try {
                     this.loadBrSpriteH0();
                     this.images[33] = Image.createImage("/res/nomix/heroface.png");
                     this.loadCiSprites();
                     this.loadAbpSpritesA();
                     this.loadPointSprite();
                     this.images[8] = Image.createImage("/res/nomix/coin.png");
                     this.loadAbbFrames();
                     this.loadBrSprites();
                     this.loadAblFrames();
                     this.loadAbmFramesB();
                     this.loadAbmFramesA();
                     // The loaders above fill slots 1 to 6 and 26. Those slots are emptied here,
                     // then slots 1 to 6 and 9 are refilled with result-screen art. The order of
                     // these steps decides which image each slot finally holds.
                     this.images[9] = null;
                     this.images[10] = null;
                     this.images[1] = null;
                     this.images[2] = null;
                     this.images[26] = null;
                     this.images[3] = null;
                     this.images[4] = null;
                     this.images[5] = null;
                     this.images[6] = null;
                     this.images[31] = null;
                     this.images[32] = null;
                     this.images[28] = null;
                     this.images[29] = null;
                     this.images[30] = null;
                     this.images[1] = Image.createImage("/res/nomix/wakebig.png");
                     // Always the lose banner here, because this path runs only when inputLocked
                     // is false.
                     this.images[2] = Image.createImage("/res/nomix/losebig.png");
                     this.images[3] = Image.createImage("/res/nomix/endlife.png");
                     this.images[4] = Image.createImage("/res/nomix/persent.png");
                     this.images[5] = Image.createImage("/res/nomix/wakeup_next.png");
                     this.images[6] = Image.createImage("/res/nomix/con1.png");
                     this.images[9] = this.loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  screen = 1;
               }
            }

            ++fadeTick;
         } else {
            this.drawPurpleBackground();
            this.g.translate(32, 47);
            ++frameCounter;
            this.g.drawImage(this.images[27], -24, -41, layoutA);
            this.g.drawImage(this.images[34], 165, 246, layoutF);
            this.drawFrame(1, -42, 172, 233, 41, this.images, 11, 12, 13, 14, 15);
            this.g.translate(-20, 0);
            this.g.drawImage(this.images[7], 75, 82, layoutF);
            this.g.drawImage(this.images[6], 50, 84, layoutF);
            this.drawNumberPlain(this.bonusValue, 165, 75);
            this.g.drawImage(this.images[8], 75, 111, layoutF);
            this.g.drawImage(this.images[9], 50, 109, layoutF);
            this.drawNumberPlain(this.coinCount2, 165, 104);
            this.g.setColor(93, 90, 93);
            this.g.fillRect(38, 51, 140, 2);
            this.g.translate(-11, -33);
            this.g.drawImage(this.images[1], 57, 18, layoutA);
            this.g.drawImage(this.images[2], 122, 15, layoutA);
            this.g.drawImage(this.images[3], 99, 62, layoutA);
            this.g.drawImage(this.images[5], 99, 46, layoutA);
            this.g.drawImage(this.images[23], 166, 69, layoutB);
            this.g.drawImage(this.images[16], 171, 69, layoutB);
            this.g.drawImage(this.images[4], 182, 69, layoutB);
            this.g.setColor(237, 28, 36);
            this.g.fillRect(64, 45, 2, 11);
            this.g.fillRect(64, 54, 18, 2);
            this.g.fillRect(76, 52, 2, 6);
            this.g.fillRect(78, 53, 2, 4);
            this.g.setColor(0, 0, 0);
            this.g.setFont(this.font);
            this.g.drawString(lateLines[lineSet * 2], 120, 170, layoutD);
            this.g.drawString(lateLines[lineSet * 2 + 1], 120, 170 + this.lineHeight, layoutD);
            this.g.setColor(152, 152, 152);

            for (int i = 0; i < 36; ++i) {
               this.g.fillRect(49 + i * 4, 156, 2, 3);
            }

            this.g.drawImage(this.images[0], 209, 282, layoutF);
            this.g.drawImage(this.images[33], 196, 269, layoutF);
         }

         this.flushScreen();
         currentTimeMillis = this.throttleFrame(this.frameDelayMs, currentTimeMillis);
         short key = this.pollKey();
         // 53 is Canvas.KEY_NUM5. Any other key just moves on to the next frame.
         if (key != -5 && key != 53) {
            continue;
         }

         // With inputLocked the result screen is the only screen, so confirm ends the scene and
         // returns windSoundId 18.
         if (this.inputLocked) {
            this.windSoundId = 18;
            this.backgroundFrames = null;
            this.images = null;
            this.auxImages = null;
            this.arrowImages = null;
            this.collectGarbage(true);
            break;
         }

         // Confirm on the failed-wakeup screen switches to the result screen
         if (screen == 0) {
            // Confirm during the fade skips the rest of it. The reload below matches the one at
            // the end of phase 1.
            this.backgroundFrames = null;
            this.images = null;
            this.auxImages = null;
            this.arrowImages = null;
            this.collectGarbage(true);
            this.images = new Image[35];
            this.loadDigitImages2();
            this.loadDigitImages();

            try {
               this.loadBrSpriteH0();
               this.images[33] = Image.createImage("/res/nomix/heroface.png");
               this.loadCiSprites();
               this.loadAbpSpritesA();
               this.loadPointSprite();
               this.images[8] = Image.createImage("/res/nomix/coin.png");
               this.loadAbbFrames();
               this.loadBrSprites();
               this.loadAblFrames();
               this.loadAbmFramesB();
               this.loadAbmFramesA();
               this.images[9] = null;
               this.images[10] = null;
               this.images[1] = null;
               this.images[2] = null;
               this.images[26] = null;
               this.images[3] = null;
               this.images[4] = null;
               this.images[5] = null;
               this.images[6] = null;
               this.images[31] = null;
               this.images[32] = null;
               this.images[28] = null;
               this.images[29] = null;
               this.images[30] = null;
               this.images[1] = Image.createImage("/res/nomix/wakebig.png");
               this.images[2] = Image.createImage("/res/nomix/losebig.png");
               this.images[3] = Image.createImage("/res/nomix/endlife.png");
               this.images[4] = Image.createImage("/res/nomix/persent.png");
               this.images[5] = Image.createImage("/res/nomix/wakeup_next.png");
               this.images[6] = Image.createImage("/res/nomix/con1.png");
               this.images[9] = this.loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
            } catch (IOException e) {
               e.printStackTrace();
            }

            screen = 1;
            continue;
         }

         // Confirm on the result screen (screen 1) ends the scene with 18 as the return value.
         this.windSoundId = 18;
         this.backgroundFrames = null;
         this.images = null;
         this.auxImages = null;
         this.arrowImages = null;
         this.collectGarbage(true);
         break;
      }

      this.backgroundFrames = null;
      this.images = null;
      this.auxImages = null;
      this.arrowImages = null;
      this.collectGarbage(true);
      return this.windSoundId;
   }

   /**
    * Draws wake animation frame frameIndex (1 to 30 when called from runResultScene) and leaves
    * the origin moved by (45, 30).
    */
   private void drawWakeFrame(int frameIndex) {
      int unusedIndex = 0;

      // 17 tiles 15 px apart cover 255 px, wider than the 240 px screen. They rise 8 px per frame,
      // so frame 30 puts them at y -240.
      for (int i = 0; i < 17; ++i) {
         this.g.drawImage(this.backgroundFrames[4], 0 + i * 15, 0 - frameIndex * 8, layoutA);
      }

      this.g.drawImage(this.backgroundFrames[5], 176, 303, layoutI);
      this.g.drawImage(this.backgroundFrames[5], 245, 303, layoutI);
      this.g.drawImage(this.backgroundFrames[6], 17, 303, layoutC);
      this.g.drawImage(this.backgroundFrames[6], 199, 303, layoutC);
      this.g.drawImage(this.backgroundFrames[7], 114, 303, layoutC);
      this.g.translate(45, 30);
      // frameIndex selects the stage: below 14, 14 to 15, 16 to 17, 18 to 19, 20 to 21, then 22
      // and up. Frame 10 is drawn only below 16.
      if (frameIndex < 14) {
         this.g.drawImage(this.backgroundFrames[10], 0, 0, layoutA);
         // Integer division slows the drift. The first sprite moves 1 px every 8 frames (68 at
         // frame 7, 65 at frame 24), and the second moves 1 px every 6 frames (156 at frame 30).
         this.g.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.g.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.g.drawImage(this.backgroundFrames[0], 90 + frameIndex / 2, 55, layoutI);
      } else if (frameIndex < 16) {
         this.g.drawImage(this.backgroundFrames[10], 0, 0, layoutA);
         this.g.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.g.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.g.drawImage(this.backgroundFrames[0], 97, 55, layoutI);
         this.g.drawImage(this.backgroundFrames[2], -24, 112, layoutC);
      } else if (frameIndex < 18) {
         this.g.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.g.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.g.drawImage(this.backgroundFrames[1], 104, 49, layoutI);
         this.g.drawImage(this.backgroundFrames[3], 100, 64, layoutI);
      } else if (frameIndex < 20) {
         this.g.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.g.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.g.drawImage(this.backgroundFrames[0], 174, 13, layoutI);
         this.g.drawImage(this.backgroundFrames[2], 82, 74, layoutI);
      } else if (frameIndex < 22) {
         this.g.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.g.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.g.drawImage(this.backgroundFrames[0], 204, -17, layoutI);
         this.g.drawImage(this.backgroundFrames[2], 99, 66, layoutI);
      } else {
         this.g.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.g.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.g.drawImage(this.backgroundFrames[2], 99, 66, layoutI);
      }
   }

   private byte runResultScene() {
      long currentTimeMillis = System.currentTimeMillis();
      int unusedOffset = -32;
      int frame = 0;
      int unusedA = 0;
      int unusedB = 0;
      int dayNumber;
      int badgeIndex;
      // Levels map to a badge and a day within that badge. Levels 0 to 5 give badge 0 and days 1
      // to 6; 6 to 8 give badge 1; 9 to 11 give badge 2; 12 and up give badge 3, with the day
      // number uncapped. For example, level 10 gives day 2 with badge 2.
      if (this.level < 6) {
         dayNumber = this.level + 1;
         badgeIndex = 0;
      } else if (this.level < 9) {
         dayNumber = this.level - 6 + 1;
         badgeIndex = 1;
      } else if (this.level < 12) {
         dayNumber = this.level - 9 + 1;
         badgeIndex = 2;
      } else {
         dayNumber = this.level - 12 + 1;
         badgeIndex = 3;
      }

      this.backgroundFrames = new Image[11];

      try {
         this.loadCfImages();
         this.loadBuImages();
         this.loadBkPreviews();
         this.backgroundFrames[10] = Image.createImage("/res/nomix/wakeup5.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.clearKey();

      // Plays wake frames 1 to 30. The break comes before flushScreen, so frame 30 first appears
      // in the loop below, which keeps redrawing it. Both loops stop as soon as windSoundId is 66.
      while (this.windSoundId != 66) {
         ++frame;
         this.drawWakeFrame(frame);
         if (frame == 30) {
            break;
         }

         this.flushScreen();
         currentTimeMillis = this.throttleFrame(this.frameDelayMs, currentTimeMillis);
      }

      int unusedC = 0;
      this.images = new Image[12];
      this.loadResultDigits();
      this.loadDigitImages();

      try {
         this.images[6] = Image.createImage("/res/nomix/gamealarm.png");
         this.images[7] = Image.createImage("/res/nomix/lifestyle5.png");
         this.images[8] = Image.createImage("/res/nomix/attand0.png");
         this.images[9] = Image.createImage("/res/nomix/lifestyle3.png");
         this.images[10] = Image.createImage("/res/nomix/profile5.png");
         this.popupImage = Image.createImage("/res/nomix/popup.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Undoes the (45, 30) origin shift that drawWakeFrame leaves behind.
      this.g.translate(-45, -30);
      this.clearKey();

      while (this.windSoundId != 66) {
         this.drawWakeFrame(frame);
         this.g.translate(-54, -30);
         this.drawDialogFrame();
         this.g.translate(54, 55);
         this.g.translate(-22, 17);
         this.g.drawImage(this.images[6], 88, 13, layoutD);
         this.g.drawImage(this.images[10], 133, 65, layoutD);
         this.drawNumberAligned(dayNumber, 106, 76);
         // Clips to a 45 px column starting at x 101, so only that part of each lifestyle5 copy
         // shows. resetClipFull restores the clip before the labels are drawn.
         this.g.setClip(101, 0, 45, 200);
         this.g.drawImage(this.images[7], 143, 101, layoutD);
         this.g.drawImage(this.images[7], 143, 134, layoutD);
         this.resetClipFull();
         this.g.drawImage(this.images[8], 53, 101, layoutD);
         this.g.drawImage(this.images[9], 55, 134, layoutD);
         this.drawNumberAligned(this.attendDays, 106, 108);
         this.drawNumberAligned(this.fallCounter, 106, 142);
         this.drawBadge(badgeIndex, 54, 83);
         this.flushScreen();
         currentTimeMillis = this.throttleFrame(this.frameDelayMs, currentTimeMillis);
         short key = this.pollKey();
         // Confirm leaves with 16, whereas the wakeup scene leaves with 18.
         if (key == -5 || key == 53) {
            this.windSoundId = 16;
            break;
         }
      }

      this.backgroundFrames = null;
      this.bonusFrames = null;
      this.arrowImages = null;
      this.images = null;
      this.collectGarbage(true);
      return this.windSoundId;
   }
}
