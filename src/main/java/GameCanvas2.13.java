import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * Adds a desk-action loop and the lifestyle result screens to GameCanvas. Image arrays filled here
 * are dropped again before each screen returns.
 */
public class GameCanvas2 extends GameCanvas {
    public boolean hasFinished;
    public boolean optionFlag;
    public boolean eventFlag;
    private Image[] images;
    private Image popupImage;
    private int coinCount;
    public int[] examScores;
    public DeskGame actionAnimator;
    private SaveData animState;
    public int returnMode;
    public int labStayPoints;
    private int sleepCount;
    public int academicLevel;
    protected boolean inputLocked;
    private int[] labAttendDays;
    private Image[] iconImages2;
    private Image[] arrowImages;
    private Image[] bonusFrames;

    private byte runMainLoop2() {
        long lastFrameTime = System.currentTimeMillis();
        int keyThreshold = -32;
        this.clearKey();
        do {
        	this.pauseMenu();
            this.actionAnimator.paint(super.graphics);
            this.flushFrame();
            this.pollKey();
            lastFrameTime = this.throttleFrame(super.frameDelayMs, lastFrameTime);
            if (super.heldKey == 0) {
                // With no held key, a key is forwarded only when keyDown is exactly 1.
                if (super.keyDown == 1) {
                    this.actionAnimator.handleKey(this.peekKey());
                }
            } else {
                // A held key of -32 or above is sent as a plain press and a lower one as a repeat.
                // It is reset to 0 afterwards so each one is handled once.
                if (super.heldKey >= keyThreshold) {
                    this.actionAnimator.handleKey(this.peekKey());
                } else {
                    this.actionAnimator.handleKeyRepeat(this.peekKey());
                }
                super.heldKey = 0;
            }
            if (super.clipMode == 29) {
                // returnMode 0 switches to mode 32. Any other value keeps 29 as the returned mode.
                if (this.returnMode == 0) {
                    super.clipMode = 32;
                } else {
                    super.clipMode = 29;
                }
                // Applied while the animator and its state are still referenced. Both are dropped
                // right after.
                this.applyActionResult();
                this.actionAnimator = null;
                this.animState = null;
            } else {
                if (super.clipMode != 54) {
                    // Only clipMode 29 or 54 leaves the loop. Any other value repeats the frame.
                    continue;
                }
                this.fillBackground();
            }
            return super.clipMode;
        } while (true);
    }

    private void loadArrowImages() {
        this.bonusFrames = new Image[5];
        try {
            this.bonusFrames[0] = Image.createImage("/res/nomix/profile4.png");
            this.bonusFrames[1] = Image.createImage("/res/nomix/lifestyle8.png");
            this.bonusFrames[2] = Image.createImage("/res/nomix/lifestyle9.png");
            this.bonusFrames[3] = Image.createImage("/res/nomix/lifestyle10.png");
            this.bonusFrames[4] = Image.createImage("/res/nomix/lifestyle11.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * panelW selects a rank from 0 to 3, and any other value draws nothing. Ranks 0-2 draw a frame
     * plus the profile4 overlay. Rank 3 draws only its own frame.
     */
    public void drawBadge(int panelW, int rowLeft, int coiuml) {
        if (panelW == 0) {
            super.graphics.drawImage(this.bonusFrames[1], rowLeft, coiuml, super.cornerAnchor);
            super.graphics.drawImage(this.bonusFrames[0], rowLeft + 29, coiuml + 2, super.cornerAnchor);
        } else if (panelW == 1) {
            super.graphics.drawImage(this.bonusFrames[2], rowLeft + 3, coiuml, super.cornerAnchor);
            super.graphics.drawImage(this.bonusFrames[0], rowLeft + 25, coiuml + 2, super.cornerAnchor);
        } else if (panelW == 2) {
            super.graphics.drawImage(this.bonusFrames[3], rowLeft - 4, coiuml, super.cornerAnchor);
            super.graphics.drawImage(this.bonusFrames[0], rowLeft + 29, coiuml + 2, super.cornerAnchor);
        } else if (panelW == 3) {
            super.graphics.drawImage(this.bonusFrames[4], rowLeft + 15 + 28, coiuml + 5, super.cornerAnchor);
        }
    }

    private byte runLifestyleScreen() {
        int tmpX = 0;
        int tmpY = 0;
        int tmpW = 0;
        int frameIndex = -1;
        int tmpH = 0;
        int offsetX = 0;
        int offsetY = 0;
        int rowIndex = 0;
        int colIndex = 0;
        int stepCount = 0;
        int stageMark = 0;
        long lastFrameTime = System.currentTimeMillis();
        int keyThreshold = -32;
        if (this.labAttendDays[8] == 1) {
            this.labAttendDays[8] = 0;
        }
        if (this.labStayPoints >= 12) {
            if (this.inputLocked) {
                if (this.sleepCount >= 5) {
                    this.coinCount = 2;
                }
                // Six or more sleeps gives result 1 with no promotion. Any lower count gives
                // result 3, which raises academicLevel by one and clears the stay points. Below 12
                // stay points, coinCount keeps its earlier value.
                if (this.sleepCount >= 6) {
                    this.coinCount = 1;
                } else {
                    this.coinCount = 3;
                    ++this.academicLevel;
                    this.labStayPoints = 0;
                }
            } else {
                this.coinCount = 0;
            }
        }
        // Capped at 9, so the sleep frame index 10 + (sleepLevel - 1) stays within 10..18. For
        // example, sleepCount 3 gives sleepLevel 4 and draws images[13].
        int sleepLevel = this.sleepCount >= 9 ? 9 : this.sleepCount + 1;
        int currentRank;
        int currentLevel;
        // Runs after any promotion above, so "current" already includes it. Levels 0-5 map to rank
        // 0 (shown as 1-6), 6-8 to rank 1, 9-11 to rank 2 and 12 or more to rank 3. For example,
        // academicLevel 7 gives rank 1, shown level 2.
        if (this.academicLevel < 6) {
            currentLevel = this.academicLevel + 1;
            currentRank = 0;
            if (this.academicLevel == 3) {
                stageMark = 1;
            }
        } else if (this.academicLevel < 9) {
            currentLevel = this.academicLevel - 6 + 1;
            currentRank = 1;
            if (this.academicLevel == 6) {
                stageMark = 2;
            }
        } else if (this.academicLevel < 12) {
            currentLevel = this.academicLevel - 9 + 1;
            currentRank = 2;
            if (this.academicLevel == 9) {
                stageMark = 3;
            }
        } else {
            currentLevel = this.academicLevel - 12 + 1;
            currentRank = 3;
        }
        // One level above the current one, mapped with the same bands. For example, 5 becomes 6,
        // which gives rank 1, level 1.
        int nextAcademicLevel = this.academicLevel + 1;
        int nextRank;
        int nextLevel;
        if (nextAcademicLevel < 6) {
            nextLevel = nextAcademicLevel + 1;
            nextRank = 0;
        } else if (nextAcademicLevel < 9) {
            nextLevel = nextAcademicLevel - 6 + 1;
            nextRank = 1;
        } else if (nextAcademicLevel < 12) {
            nextLevel = nextAcademicLevel - 9 + 1;
            nextRank = 2;
        } else {
            nextLevel = nextAcademicLevel - 12 + 1;
            nextRank = 3;
        }
        // Saved before any screen is shown, so a promotion is stored even if the screens are left
        // early.
        this.saveGame();
        this.setProgress(4);
        if (this.inputLocked) {
            this.images = new Image[12];
            this.loadArrowImages();
            this.loadDigitImages();
            try {
                this.images[6] = Image.createImage("/res/nomix/upglade0.png");
                this.images[7] = Image.createImage("/res/nomix/upglade1.png");
                this.images[8] = Image.createImage("/res/nomix/upglade4.png");
                this.images[9] = Image.createImage("/res/nomix/profile5.png");
                this.images[10] = Image.createImage("/res/nomix/upglade2.png");
                this.images[11] = Image.createImage("/res/nomix/upglade3.png");
                this.popupImage = Image.createImage("/res/nomix/popup.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Same slots as the branch above, but 6 and 7 hold different pictures. The drawing
            // loop places them to match.
            this.images = new Image[12];
            this.loadArrowImages();
            this.loadDigitImages();
            try {
                this.images[6] = Image.createImage("/res/nomix/not.png");
                this.images[7] = Image.createImage("/res/nomix/upglade0.png");
                this.images[8] = Image.createImage("/res/nomix/upglade5.png");
                this.images[9] = Image.createImage("/res/nomix/profile5.png");
                this.images[10] = Image.createImage("/res/nomix/upglade7.png");
                this.images[11] = Image.createImage("/res/nomix/upglade6.png");
                this.popupImage = Image.createImage("/res/nomix/popup.png");
                System.out.println("  ");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.clearKey();
        // Skipped entirely if clipMode is already 66.
        while (super.clipMode != 66) {
            if (this.inputLocked) {
                if (this.coinCount == 1) {
                    this.drawStripedBackground();
                    super.graphics.translate(-9, -10);
                    this.drawDialogFrame();
                    // Translations add up. The frame is drawn at (-9,-10) and the contents at
                    // (23,37) from the origin in effect before.
                    super.graphics.translate(32, 47);
                    super.graphics.drawImage(this.images[6], 93, 35, super.popupAnchor);
                    super.graphics.drawImage(this.images[8], 68, 76, super.popupAnchor);
                    super.graphics.drawImage(this.images[9], 140, 95, super.popupAnchor);
                    super.graphics.drawImage(this.images[10], 102, 121, super.popupAnchor);
                    super.graphics.drawImage(this.images[11], 107, 148, super.popupAnchor);
                    this.drawNumberAligned(nextLevel, 114, 105);
                    this.drawBadge(nextRank, 56, 111);
                } else {
                    this.drawStripedBackground();
                    super.graphics.translate(-9, -10);
                    this.drawDialogFrame();
                    super.graphics.translate(32, 47);
                    super.graphics.drawImage(this.images[6], 93, 35, super.popupAnchor);
                    super.graphics.drawImage(this.images[7], 74, 74, super.popupAnchor);
                    super.graphics.drawImage(this.images[8], 68, 99, super.popupAnchor);
                    super.graphics.drawImage(this.images[9], 140, 124, super.popupAnchor);
                    this.drawNumberAligned(currentLevel, 114, 134);
                    this.drawBadge(currentRank, 56, 140);
                }
            } else {
                this.drawStripedBackground();
                super.graphics.translate(-9, -10);
                this.drawDialogFrame();
                super.graphics.translate(32, 47);
                super.graphics.drawImage(this.images[7], 105, 37, super.popupAnchor);
                super.graphics.drawImage(this.images[6], 72, 35, super.popupAnchor);
                super.graphics.drawImage(this.images[8], 46, 76, super.popupAnchor);
                super.graphics.drawImage(this.images[9], 130, 97, super.popupAnchor);
                super.graphics.drawImage(this.images[10], 88, 122, super.popupAnchor);
                super.graphics.drawImage(this.images[11], 88, 165, super.popupAnchor);
                this.drawNumberAligned(nextLevel, 104, 106);
                this.drawBadge(nextRank, 46, 114);
            }
            this.flushFrame();
            short key = this.pollKey();
            lastFrameTime = this.throttleFrame(super.frameDelayMs, lastFrameTime);
            // 53 is Canvas.KEY_NUM5. Setting mode 15 moves it off 66, so the result loop below can
            // start.
            if (key == -5 || key == 53) {
                super.clipMode = 15;
                break;
            }
        }
        // A new array replaces the popup images. Only slots 0, 19, 21 and 22 are set directly
        // here.
        this.images = new Image[23];
        try {
            this.loadDigitImages();
            this.images[0] = this.createBrImage();
            this.loadCgFrames();
            this.loadBrSetH5();
            this.images[19] = this.loadCgImage();
            this.images[21] = Image.createImage("/res/nomix/lifestyle3.png");
            this.images[22] = Image.createImage("/res/nomix/lifestyle5.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shown only when input is locked and hasFinished is set.
        while (this.inputLocked && this.hasFinished && super.clipMode != 66) {
            ++frameIndex;
            this.drawGreenBackground();
            super.graphics.translate(32, 47);
            super.graphics.drawImage(this.images[1], -21, -41, super.panelAnchor);
            super.graphics.setColor(41, 199, 8);
            super.graphics.drawRect(4, -36, 137, 38);
            super.graphics.drawRect(8, 7, 192, 70);
            super.graphics.drawRect(96, 81, 93, 40);
            super.graphics.setColor(0, 150, 0);
            super.graphics.fillRect(5, -35, 18, 37);
            super.graphics.fillRect(170, 8, 30, 69);
            super.graphics.fillRect(170, 82, 20, 39);
            super.graphics.setColor(239, 255, 206);
            super.graphics.fillRect(23, -35, 117, 37);
            super.graphics.fillRect(9, 8, 160, 69);
            super.graphics.fillRect(97, 82, 72, 39);
            super.graphics.drawImage(this.images[2], 31, -24, super.panelAnchor);
            super.graphics.drawImage(this.images[10 + (sleepLevel - 1)], 45, 15, super.popupAnchor);
            super.graphics.drawImage(this.images[3], 67, 15, super.panelAnchor);
            super.graphics.drawImage(this.images[4], 107, 90, super.panelAnchor);
            super.graphics.translate(0, 11);
            super.graphics.drawImage(this.images[19], 167, 229, super.cornerAnchor);
            
            drawFrame(9, 114, 158, 67, 41, this.images, 5, 6, 7, 8, 9);
            // Drawn at the same point as images[19], after it, so it lands on top.
            super.graphics.drawImage(this.images[0], 167, 229, super.cornerAnchor);
            // Result 1 shows the sleep count. Result 3 shows story text for the new rank and
            // level. Other values add nothing.
            switch(this.coinCount) {
            case 1:
                super.graphics.drawImage(this.images[20], 32, 62, super.panelAnchor);
                super.graphics.drawImage(this.images[21], 28, 137, super.panelAnchor);
                super.graphics.drawImage(this.images[22], 123, 137, super.panelAnchor);
                this.drawNumberAligned(this.sleepCount, 94, 144);
                break;
            case 3:
                this.drawStoryText(currentRank, currentLevel);
                break;
            default:
            }
            this.flushFrame();
            short confirmKey = this.pollKey();
            lastFrameTime = this.throttleFrame(super.frameDelayMs, lastFrameTime);
            if (confirmKey == -5 || confirmKey == 53) {
                // The sleep count is kept after result 1 and cleared after any other result.
                if (this.coinCount != 1) {
                    this.sleepCount = 0;
                }
                super.clipMode = 15;
                break;
            }
        }
        // Every image reference is released before the collection request so the memory can be
        // reclaimed.
        this.bonusFrames = null;
        this.iconImages2 = null;
        this.arrowImages = null;
        this.images = null;
        this.requestGc(true);
        return super.clipMode;
    }
}
