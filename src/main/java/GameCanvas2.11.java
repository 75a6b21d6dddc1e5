import java.io.IOException;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas {
   public boolean paused;
   public boolean active2 = true;
   boolean loaded = false;
   private Image[] bgImages;
   private Image[] images;
   private Image[] bgImages2;
   private Image[] backgrounds;
   private Image[] comboFrames;
   private Image[] bars;
   boolean busy = false;
   private Image[] uiImages;
   private int revealCount;
   protected short difficulty;
   private short difficultyLevel;
   public int playerLevel;
   private int modeIndex;
   private int pageIndex;
   public Image backgroundImage2;
   private Image[] auxImages;

   public void runMenu() {
      int idx = 0;
      int direction = 0;
      int subidx = -32;
      long lastTime = System.currentTimeMillis();
      int[] maxValues = new int[]{1, 2, 4, 1, 5};
      int row = 1;
      int mode = 0;
      int page = 0;
      this.images = new Image[7];
      this.bgImages = new Image[2];
      this.loadAllSprites();
      this.loadPopupImages();

      try {
         this.images[1] = Image.createImage("/res/nomix/m4.png");
         this.loadBeFrames();

         // If one load fails, the rest of the loop is skipped and the menu still runs, with the
         // unloaded entries left null.
         for(int i = 0; i < 2; ++i) {
            this.bgImages[i] = Image.createImage("/res/nomix/redsel" + i + ".png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.clearKey();

      // Every key branch ends in continue, so each frame handles at most one key.
      while(true) {
         this.pauseMenu();
         this.drawScene();
         this.drawSidePanel();
         this.graphics.drawImage(this.backgroundImage2, 215, 245, this.cornerAnchor);
         this.graphics.setColor(249, 197, 232);
         this.graphics.fillRect(54, 54, 130, 23);
         this.graphics.setColor(249, 145, 232);
         this.graphics.fillRect(184, 54, 7, 23);
         this.graphics.setColor(182, 182, 170);

         for(int i = 0; i < 7; ++i) {
            this.graphics.drawLine(53, 77 + i * 25, 205, 77 + i * 25);
         }

         this.graphics.setColor(249, 197, 232);
         this.graphics.fillRect(54, 54, 130, 23);
         this.graphics.setColor(249, 145, 232);
         this.graphics.fillRect(184, 54, 7, 23);
         if (mode == 0) {
            this.graphics.translate(40, 46);
            this.graphics.setClip(43, 12, 100, 22);
            this.graphics.drawImage(this.images[1], 28, 13, this.defaultAnchor);
            this.resetClipFull();

            for(int i = 0; i < 5; ++i) {
               // This draws the five section labels from images[2] to images[6], which fills the
               // seven-slot array allocated above.
               this.graphics.drawImage(this.images[2 + i], 32, 62 + i * 24, this.defaultAnchor);
            }

            this.graphics.setColor(219, 0, 0);
            // The selection bar slides in over a few frames before the marker shows
            if (this.revealCount < 4) {
               // The clip widens by 38 pixels per frame: 0, 38, 76, then 114. The 113-pixel bar is
               // fully shown on the fourth frame, and the marker image follows on the next.
               this.graphics.setClip(33, 79 + idx * 24, 38 * this.revealCount, 23);
               this.graphics.fillRect(33, 79 + idx * 24, 113, 3);
               ++this.revealCount;
            } else {
               this.graphics.fillRect(33, 79 + idx * 24, 113, 3);
               this.graphics.drawImage(this.bgImages[1], 23, 53 + idx * 24, this.defaultAnchor);
            }
         } else if (mode == 1) {
            this.graphics.translate(40, 46);
            switch(idx) {
            case 0:
               this.graphics.drawImage(this.images[2], 28, 13, this.defaultAnchor);
               this.drawIntroPage(page);
               break;
            case 1:
               this.graphics.drawImage(this.images[3], 28, 13, this.defaultAnchor);
               this.drawGameListPage(page);
               break;
            case 2:
               this.graphics.drawImage(this.images[4], 28, 13, this.defaultAnchor);
               this.drawGradePage(page);
               break;
            case 3:
               this.graphics.drawImage(this.images[5], 28, 13, this.defaultAnchor);
               this.drawControlsPage(page);
               break;
            case 4:
               this.graphics.drawImage(this.images[6], 28, 13, this.defaultAnchor);
               this.drawCredits(page);
            }
         }

         this.flushFrame();
         lastTime = this.throttleFrame(this.frameDelay, lastTime);
         short key = this.pollKey();
         // Fire opens the section that is currently highlighted. Inside a section it does nothing.
         if (key == -5) {
            if (mode == 0) {
               mode = 1;
            }
            continue;
         }

         // Keys 49 to 53 are the digit keys 1 to 5. Each one opens its section directly from the
         // list and restarts the selection-bar reveal.
         if (key == 49) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 0;
               mode = 1;
            }
            continue;
         }

         if (key == 50) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 1;
               mode = 1;
            }
            continue;
         }

         if (key == 51) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 2;
               mode = 1;
            }
            continue;
         }

         if (key == 52) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 3;
               mode = 1;
            }
            continue;
         }

         if (key == 53) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 4;
               mode = 1;
            }
            continue;
         }

         if (key == -3) {
            // Left turns back a page in the open section and wraps to its last page. The sections
            // have 7, 9, 6, 9 and 2 pages, and these limits must match the right-key branch below.
            if (mode == 1) {
               if (idx == 0) {
                  --page;
                  if (page < 0) {
                     page = 6;
                  }
               } else if (idx == 1) {
                  --page;
                  if (page < 0) {
                     page = 8;
                  }
               } else if (idx == 2) {
                  --page;
                  if (page < 0) {
                     page = 5;
                  }
               } else if (idx == 3) {
                  --page;
                  if (page < 0) {
                     page = 8;
                  }
               } else if (idx == 4) {
                  --page;
                  if (page < 0) {
                     page = 1;
                  }
               }
            }
            continue;
         }

         if (key == -4) {
            // Right turns forward a page and wraps to 0, using the same per-section page limits as
            // the left key.
            if (mode == 1) {
               if (idx == 0) {
                  ++page;
                  if (page > 6) {
                     page = 0;
                  }
               } else if (idx == 1) {
                  ++page;
                  if (page > 8) {
                     page = 0;
                  }
               } else if (idx == 2) {
                  ++page;
                  if (page > 5) {
                     page = 0;
                  }
               } else if (idx == 3) {
                  ++page;
                  if (page > 8) {
                     page = 0;
                  }
               } else if (idx == 4) {
                  ++page;
                  if (page > 1) {
                     page = 0;
                  }
               }
            }
            continue;
         }

         if (key == -1) {
            // Up and down move the highlight only in the list, wrapping over the five sections,
            // and the bar animation restarts for the new row.
            if (mode == 0) {
               --idx;
               this.revealCount = 0;
               if (idx < 0) {
                  idx = 4;
               }
            }
            continue;
         }

         if (key == -2) {
            if (mode == 0) {
               ++idx;
               this.revealCount = 0;
               if (idx > 4) {
                  idx = 0;
               }
            }
            continue;
         }

         // The right soft key is the only way out of this loop. From the list it returns to the
         // caller, and from a section it goes back to the list with the page reset to 0. idx is
         // kept, so the same row stays highlighted.
         if (key == -7) {
            if (mode == 0) {
               this.requestGc(true);
               return;
            }

            if (mode == 1) {
               mode = 0;
               page = 0;
            } else if (mode == 2 || mode == 3 || mode == 4) {
               mode = 1;
            }
         }
      }
   }

   public void drawOptionBar(int row) {
      this.graphics.setColor(149, 245, 232);
      this.graphics.fillRect(54, 54, 130, 23);
      this.graphics.setColor(112, 228, 232);
      this.graphics.fillRect(184, 54, 7, 23);
      // This translate is undone at the end of the method, so callers keep their own origin.
      this.graphics.translate(32, 42);
      this.graphics.setClip(47, 12, 100, 22);
      this.graphics.drawImage(this.images[1], 32, 15, this.defaultAnchor);
      this.resetClipFull();
      this.graphics.drawImage(this.images[2], 39, 42, this.defaultAnchor);
      this.graphics.drawImage(this.images[4], 32, 67, this.defaultAnchor);
      if (this.difficulty == 0) {
         this.graphics.drawImage(this.images[9], 141, 44, this.valueAnchor);
      } else {
         this.graphics.drawImage(this.images[10], 141, 44, this.valueAnchor);
      }

      // difficultyLevel only cycles through 0 to 2, so this reads images[13] to images[15]. That
      // fits the 16-slot array that runSettings allocates.
      this.graphics.drawImage(this.images[13 + this.difficultyLevel], 141, 69, this.valueAnchor);
      this.graphics.translate(-32, -42);
   }

   public void runSettings() {
      this.graphics.setFont(this.font);
      int row = 0;
      int slideX = -32;
      long lastTime = System.currentTimeMillis();
      int revealStep = 0;
      int dialogShown = 0;
      // Sixteen slots are needed because drawOptionBar reads up to images[15].
      this.images = new Image[16];
      this.bgImages = new Image[2];
      this.loadAllSprites();
      this.loadPopupImages();
      this.loadNetworkIcons();

      try {
         this.images[1] = Image.createImage("/res/nomix/m3.png");
         this.loadCcFrames();

         for(int i = 0; i < 2; ++i) {
            this.bgImages[i] = Image.createImage("/res/nomix/redsel" + i + ".png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.newSaveData();
      this.clearKey();

      // The loop also ends when gameState becomes 66, and in that case nothing is written here.
      while(this.gameState != 66) {
         this.drawScene();
         this.drawSidePanel();
         this.graphics.drawImage(this.backgroundImage2, 215, 245, this.cornerAnchor);
         this.graphics.setColor(182, 182, 170);

         for(int i = 0; i < 7; ++i) {
            this.graphics.drawLine(53, 77 + i * 25, 205, 77 + i * 25);
         }

         this.drawOptionBar(row);
         this.graphics.setColor(219, 0, 0);
         if (revealStep < 4) {
            // The reveal widens by 42 pixels per frame: 0, 42, 84, then 126 of the 133-pixel bar.
            // The full bar and the marker appear once revealStep reaches 4.
            this.graphics.setClip(58, 99 + row * 25, 42 * revealStep, 23);
            this.graphics.fillRect(58, 99 + row * 25, 133, 3);
            ++revealStep;
         } else {
            this.graphics.fillRect(58, 99 + row * 25, 133, 3);
            this.graphics.drawImage(this.bgImages[1], 48, 73 + row * 25, this.defaultAnchor);
         }

         if (dialogShown == 1) {
            // While busy, playerLevel selects which status screen is drawn over the options. Other
            // values draw nothing. When not busy, the connect dialog is shown instead.
            if (this.busy) {
               switch(this.playerLevel) {
               case 1:
                  this.drawTransferScreen();
                  break;
               case 2:
                  this.drawSmallDialogFrame();
                  this.graphics.setColor(0, 0, 0);
                  this.graphics.drawString("\u7f51\u7edc\u6570\u636e", 67, 88, this.defaultAnchor);
                  this.graphics.drawString("\u5b58\u50a8\u5b8c\u6bd5", 67, 88 + this.fontHeight, this.defaultAnchor);
                  break;
               case 3:
                  this.drawNetworkStatusDialog();
                  break;
               case 21:
                  this.drawSmallDialogFrame();
                  this.graphics.setColor(0, 0, 0);
                  this.graphics.drawString("获取数据", 67, 88, this.defaultAnchor);
                  this.graphics.drawString("完成", 67, 88 + this.fontHeight, this.defaultAnchor);
                  break;
               case 31:
                  this.drawSmallDialogFrame();
                  this.graphics.setColor(0, 0, 0);
                  this.graphics.drawString("上传星完成", 67, 88, this.defaultAnchor);
               }
            } else {
               this.drawConnectDialog();
            }
         }

         // The clip is reset after the reveal and the dialogs have been drawn, so the next frame
         // starts unclipped.
         this.resetClipFull();
         this.flushFrame();
         lastTime = this.throttleFrame(this.frameDelay, lastTime);
         short key = this.pollKey();
         // Fire, the 5 key and right all step the current row forward. Left steps it back. With
         // only two difficulty values, both directions give the same result on row 0.
         if (key == -5 || key == 53) {
            if (row == 0) {
               ++this.difficulty;
               if (this.difficulty > 1) {
                  this.difficulty = 0;
               }

               // Value 0 re-runs initLayout, and value 1 starts music track 1. One of the two runs
               // on every change of this row.
               if (this.difficulty == 0) {
                  this.initLayout();
               } else {
                  this.playMusic(1);
               }
            } else if (row == 1) {
               ++this.difficultyLevel;
               if (this.difficultyLevel > 2) {
                  this.difficultyLevel = 0;
               }

               // applyDifficulty runs after every change, so the new level takes effect before the
               // next frame.
               this.applyDifficulty();
            }
         } else if (key == -3) {
            if (row == 0) {
               --this.difficulty;
               if (this.difficulty < 0) {
                  this.difficulty = 1;
               }

               if (this.difficulty == 0) {
                  this.initLayout();
               } else {
                  this.playMusic(1);
               }
            } else if (row == 1) {
               --this.difficultyLevel;
               if (this.difficultyLevel < 0) {
                  this.difficultyLevel = 2;
               }

               this.applyDifficulty();
            }
         } else if (key == -4) {
            if (row == 0) {
               ++this.difficulty;
               if (this.difficulty > 1) {
                  this.difficulty = 0;
               }

               if (this.difficulty == 0) {
                  this.initLayout();
               } else {
                  this.playMusic(1);
               }
            } else if (row == 1) {
               ++this.difficultyLevel;
               if (this.difficultyLevel > 2) {
                  this.difficultyLevel = 0;
               }

               this.applyDifficulty();
            }
         } else if (key == -1) {
            // Only two rows exist, so up and down wrap between 0 and 1 and restart the bar reveal.
            --row;
            revealStep = 0;
            if (row < 0) {
               row = 1;
            }
         } else if (key == -2) {
            ++row;
            revealStep = 0;
            if (row > 1) {
               row = 0;
            }
         } else if (key == -7) {
            if (dialogShown == 1) {
               int index = 0;
               this.playerLevel = 0;
            } else {
               this.newSaveData();
               this.writeSettings();
               this.commitSave();
               this.releaseSave();
            }
            break;
         }
      }

      this.requestGc(true);
   }

   public void update(int value) {
   }

   private void drawAnimation(Image[] images, int action) {
      this.graphics.setColor(182, 182, 170);
      this.graphics.drawRect(63, 125, 129, 89);
      this.graphics.drawRect(64, 126, 127, 87);
      // The two translates add up to (40, 43), and this method does not undo them.
      this.graphics.translate(40, 53);
      this.graphics.translate(0, -10);
      this.graphics.drawImage(images[14], 55, 71, this.spriteAnchor);
      this.graphics.drawImage(images[15], 121, 76, this.spriteAnchor);
      this.graphics.drawImage(images[6], 88, 168, this.spriteAnchor);
      // The action value picks a pose in pairs of two: 0-1, 2-3, 4-5, 6-7, 8-9 and 10-11. From 12
      // upward only the three fixed sprites are drawn.
      if (action < 2) {
         this.graphics.drawImage(images[10], 56, 38, this.spriteAnchor);
         this.graphics.drawImage(images[11], 94, 38, this.spriteAnchor);
         this.graphics.drawImage(images[13], 81, 123, this.spriteAnchor);
         this.graphics.drawImage(images[10], 111, 130, this.spriteAnchor);
      } else if (action < 4) {
         this.graphics.drawImage(images[10], 64, 44, this.spriteAnchor);
         this.graphics.drawImage(images[10], 102, 44, this.spriteAnchor);
         this.graphics.drawImage(images[12], 72, 125, this.spriteAnchor);
         this.graphics.drawImage(images[10], 111, 130, this.spriteAnchor);
      } else if (action < 6) {
         this.graphics.drawImage(images[10], 58, 47, this.spriteAnchor);
         this.graphics.drawImage(images[11], 96, 47, this.spriteAnchor);
         this.graphics.drawImage(images[13], 81, 123, this.spriteAnchor);
         this.graphics.drawImage(images[11], 111, 130, this.spriteAnchor);
      } else if (action < 8) {
         this.graphics.drawImage(images[10], 62, 49, this.spriteAnchor);
         this.graphics.drawImage(images[11], 100, 49, this.spriteAnchor);
         this.graphics.drawImage(images[13], 81, 123, this.spriteAnchor);
         this.graphics.drawImage(images[11], 111, 130, this.spriteAnchor);
         this.graphics.drawImage(images[7], 69, 162, this.spriteAnchor);
      } else if (action < 10) {
         this.graphics.drawImage(images[11], 62, 49, this.spriteAnchor);
         this.graphics.drawImage(images[10], 100, 49, this.spriteAnchor);
         this.graphics.drawImage(images[13], 81, 123, this.spriteAnchor);
         this.graphics.drawImage(images[11], 111, 130, this.spriteAnchor);
         this.graphics.drawImage(images[8], 61, 165, this.spriteAnchor);
      } else if (action < 12) {
         this.graphics.drawImage(images[11], 62, 49, this.spriteAnchor);
         this.graphics.drawImage(images[10], 100, 49, this.spriteAnchor);
         this.graphics.drawImage(images[13], 81, 123, this.spriteAnchor);
         this.graphics.drawImage(images[11], 111, 130, this.spriteAnchor);
         this.graphics.drawImage(images[9], 41, 162, this.spriteAnchor);
      }

   }

   private void drawOptionSet(Image[] images, int frame) {
      this.graphics.setColor(182, 182, 170);
      this.graphics.drawRect(63, 125, 129, 89);
      this.graphics.drawRect(64, 126, 127, 87);
      this.graphics.translate(40, 53);
      this.graphics.translate(0, -10);
      this.graphics.drawImage(images[6], 88, 168, this.spriteAnchor);
      // Only frames 0 to 4 add the moving parts. Any other value draws just the base sprite. The
      // array must have at least 17 entries, since images[16] is read.
      if (frame == 0) {
         this.graphics.drawImage(images[13], 42, 53, this.partAnchor);
         this.graphics.drawImage(images[14], 71, 53, this.partAnchor);
         this.graphics.drawImage(images[15], 107, 53, this.partAnchor);
         this.graphics.drawImage(images[16], 140, 53, this.partAnchor);
         this.graphics.drawImage(images[9], 83, 166, this.spriteAnchor);
         this.graphics.drawImage(images[7], 88, 89, this.valueAnchor);
      } else if (frame == 1) {
         this.graphics.drawImage(images[13], 44, 53, this.partAnchor);
         this.graphics.drawImage(images[14], 71, 53, this.partAnchor);
         this.graphics.drawImage(images[15], 107, 51, this.partAnchor);
         this.graphics.drawImage(images[16], 141, 52, this.partAnchor);
         this.graphics.drawImage(images[10], 73, 166, this.spriteAnchor);
         this.graphics.drawImage(images[7], 88, 89, this.valueAnchor);
      } else if (frame == 2) {
         this.graphics.drawImage(images[13], 41, 51, this.partAnchor);
         this.graphics.drawImage(images[14], 72, 51, this.partAnchor);
         this.graphics.drawImage(images[15], 108, 54, this.partAnchor);
         this.graphics.drawImage(images[16], 142, 50, this.partAnchor);
         this.graphics.drawImage(images[11], 88, 166, this.spriteAnchor);
         this.graphics.drawImage(images[7], 88, 89, this.valueAnchor);
      } else if (frame == 3) {
         this.graphics.drawImage(images[13], 38, 54, this.partAnchor);
         this.graphics.drawImage(images[14], 72, 48, this.partAnchor);
         this.graphics.drawImage(images[15], 108, 56, this.partAnchor);
         this.graphics.drawImage(images[16], 142, 48, this.partAnchor);
         this.graphics.drawImage(images[12], 103, 166, this.spriteAnchor);
         this.graphics.drawImage(images[8], 88, 89, this.valueAnchor);
      } else if (frame == 4) {
         this.graphics.drawImage(images[13], 41, 56, this.partAnchor);
         this.graphics.drawImage(images[14], 74, 48, this.partAnchor);
         this.graphics.drawImage(images[15], 110, 53, this.partAnchor);
         this.graphics.drawImage(images[16], 144, 51, this.partAnchor);
         this.graphics.drawImage(images[10], 93, 166, this.spriteAnchor);
         this.graphics.drawImage(images[8], 88, 89, this.valueAnchor);
      }

   }

   /**
    * This fills auxImages[0] to auxImages[9] with the digit glyphs that drawNumber uses. If one
    * load fails, the later slots stay null.
    */
   private void loadDigitImages2() {
      this.auxImages = new Image[10];

      try {
         for(int i = 0; i < 10; ++i) {
            this.auxImages[i] = Image.createImage("/res/nomix/n" + i + ".png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   // Draws the digits from right to left, 6 pixels apart
   public void drawNumber(int number, int x, int y) {
      int countOfDigits = 0;
      int tempNumber = number;
      int digit = 0;
      // Values 0 to 9 skip the loop so that zero still draws one digit; the loop would stop at
      // once for 0.
      if (number > 9) {
         while(true) {
            if (tempNumber == 0) {
               break;
            }

            if (tempNumber > 9) {
               // For a value above 9, tempNumber / 10 * 10 drops the last digit, so the remainder
               // is that last digit. For 345 that is 345 % 340 = 5, then 34 % 30 = 4, then 3 is
               // drawn directly.
               digit = tempNumber % (tempNumber / 10 * 10);
            } else {
               digit = tempNumber;
            }

            // Each later digit goes 6 pixels further left, so x marks the rightmost digit. For
            // 345, 5 lands at x, 4 at x - 6 and 3 at x - 12.
            this.graphics.drawImage(this.auxImages[digit], x - countOfDigits * 6, y, this.partAnchor);
            tempNumber /= 10;
            ++countOfDigits;
         }
      } else {
         this.graphics.drawImage(this.auxImages[number], x, y, this.partAnchor);
      }

   }
}
