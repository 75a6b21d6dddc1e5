import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the state of one climbing run and draws every frame. Run totals are added into saveData
 * only when a run ends, in updateFrame or updateGameplay.
 */
public class GameScreen {
    private int anchor;
    private int textAnchor;
    private int anchorAlt1;
    private int anchorAlt2;
    private int anchorBottomCenter;
    private int anchorAlt3;
    private long startTime = 0L;
    /**
     * 游戏是否暂停
     */
    public boolean paused = false;
    /**
     * 游戏是否忙
     */
    private boolean busy = false;
    private int frameCounter = 0;
    public byte gameState = 0;
    private int mode = 0;
    private int speedLevel = 1;
    private Graphics canvasGraphics = null;
    private boolean autoAdvance = true;
    private boolean levelComplete = false;
    private int hintIndex = 0;
    /**
     * Each lane row is one walker: [0] sprite set, [1] x in area coordinates, [2] bottom y, [3]
     * direction (1 walks left, else right), [4] frames until a random new direction, [5] walk step
     * 0..3.
     */
    private int[][] lanes = new int[4][6];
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

    private int combo = 0;
    private int currentRow = 0;
    private int baseGap = 0;
    private int ammo = 0;
    private int areaWidth = 0;
    private int coins = 0;
    private int cellGap = 0;
    private int bonus = 0;
    private int[] itemCounts = { 0, 0, 0 };
    private int[] combo2 = { 0, 0, 0 };

    private int[] bonusTimers = new int[3];
    private int[] playerState = new int[4];
    /**
     * Slot [0] picks which notice updateGameplay shows, [1] is the item kind 0..8 used by
     * drawItemNotice, and [5] is a start time cut to int, with 0 meaning no timed notice.
     */
    private int[] hitCounts = new int[6];
    private int distanceStep = 0;
    /**
     * Slot [1] is the hero walk frame, cycling 0..3.
     */
    private int[] heroAnimFrame = { 1, 0 };
    private int[] playerPos = new int[2];
    private boolean attacking = false;
    private boolean bossActive = false;
    private boolean bossDefeated = false;
    private boolean canDecay = true;
    private boolean flying = false;
    private boolean allLanes = false;
    private boolean frozen = false;
    private boolean hasGameOver = false;
    /**
     * Slot [0] is the fall kind (0 none, 1 lasts 5000 ms, 2 lasts 3000 ms) and slot [1] its start
     * time cut to int.
     */
    private int[] fallState = { 0, 0 };
    private int[] bonusState = { 0, 0 };

    private int checkFrame = 0;
    private int animTick = 0;
    private int bonusVariant = -1;
    private int[] colorsX = new int[6];
    private Image[][] bossFrames = new Image[4][4];
    private Image[] bulletImages = new Image[8];
    private Image[] badgeImages = new Image[7];
    private Image[][][] characterSprites = new Image[10][2][4];
    private Image[] bulletFrames = new Image[11];
    private Image backgroundImage2 = null;

    private String backgroundPath = "/res/2a/dv/dv.dat";

    GameCanvas2 canvas;
    public SaveData saveData;

    /**
     * Plays the walk-off sequence. First it centres the hero, then the camera, then it scrolls up,
     * then the hero walks off the top, and finally it fades out and ends the run.
     */
    private void updateFrame() {
        int spare0 = 0;
        // 1 means no sideways move, 2 moving left, 3 moving right. It selects the bossFrames row
        // for the hero.
        int facing = 1;
        // Only one kind of move is done per frame, in priority order, each step 6 px and clamped
        // so it never passes its target.
        if (this.mode == 0) {
            if (this.playerPos[0] < this.screenWidth / 2) {
                this.playerPos[0] = this.playerPos[0] + 6 <= this.screenWidth / 2 ? this.playerPos[0] + 6
                        : this.screenWidth / 2;
                facing = 3;
            } else if (this.playerPos[0] > this.screenWidth / 2) {
                this.playerPos[0] = this.playerPos[0] - 6 >= this.screenWidth / 2 ? this.playerPos[0] - 6
                        : this.screenWidth / 2;
                facing = 2;
            } else if (!this.paused && this.scrollX > this.areaWidth / 2 - this.screenWidth / 2) {
                this.scrollX = this.scrollX - 6 >= this.areaWidth / 2 - this.screenWidth / 2 ? this.scrollX - 6
                        : this.areaWidth / 2 - this.screenWidth / 2;
                this.viewRight = this.viewRight - 6 >= this.areaWidth / 2 + this.screenWidth / 2 ? this.viewRight - 6
                        : this.areaWidth / 2 + this.screenWidth / 2;
                facing = 2;
            } else if (!this.paused && this.scrollX < this.areaWidth / 2 - this.screenWidth / 2) {
                this.scrollX = this.scrollX + 6 <= this.areaWidth / 2 - this.screenWidth / 2 ? this.scrollX + 6
                        : this.areaWidth / 2 - this.screenWidth / 2;
                this.viewRight = this.viewRight + 6 <= this.areaWidth / 2 + this.screenWidth / 2 ? this.viewRight + 6
                        : this.areaWidth / 2 + this.screenWidth / 2;
                facing = 3;
            } else if (!this.paused && this.scrollY > -80) {
                this.scrollY -= this.colorsX[3];
                this.boxHeight -= this.colorsX[3];
            } else if (!this.paused) {
                int[] array = this.playerPos;
                array[1] -= this.colorsX[3];
            }
        } else if (!this.paused && this.scrollY > -80) {
            this.scrollY -= this.colorsX[3];
            this.boxHeight -= this.colorsX[3];
        } else if (!this.paused) {
            int[] playerArr = this.playerPos;
            playerArr[1] -= this.colorsX[3];
        }
        int heroX = playerPos[0];
        clearScreen();
        drawScenery();
        if (this.mode == 0) {
            // The walk step maps 0,1,2,3 to sprite frames 0,1,0,2, so four steps use three images.
            for (int laneIdx = 0; laneIdx < 0x00000004; laneIdx++) {
                int frameIdx = this.lanes[laneIdx][5];
                if (frameIdx == 2) {
                    frameIdx = 0;
                } else if (frameIdx == 3) {
                    frameIdx = 2;
                }
                // Walkers whose feet are above the hero are drawn before the hero so he covers
                // them. The rest are drawn in the second pass.
                if (this.lanes[laneIdx][2] - this.scrollY < this.playerPos[1]) {
                    drawImageAt(this.characterSprites[this.lanes[laneIdx][0]][this.lanes[laneIdx][3]][frameIdx], this.lanes[laneIdx][1] - this.scrollX, this.lanes[laneIdx][2] - this.scrollY, this.anchorBottomCenter);
                }
            }

            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 - 74 - this.scrollX, 44 - this.scrollY, this.anchor, true);
            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 + 42 - this.scrollX, 44 - this.scrollY, this.anchor, true);
        }
        drawImageAt(bossFrames[facing][heroAnimFrame[1]], heroX, playerPos[1], anchorBottomCenter);
        if (this.mode == 0) {
            for (int laneIdx = 0; laneIdx < 0x00000004; laneIdx++) {
                int frameIdx = this.lanes[laneIdx][5];
                if (frameIdx == 2) {
                    frameIdx = 0;
                } else if (frameIdx == 3) {
                    frameIdx = 2;
                }
                // The second pass draws walkers in front of the hero and is also where walkers
                // move.
                if (this.lanes[laneIdx][2] - this.scrollY >= this.playerPos[1]) {
                    drawImageAt(this.characterSprites[this.lanes[laneIdx][0]][this.lanes[laneIdx][3]][frameIdx], this.lanes[laneIdx][1] - this.scrollX, this.lanes[laneIdx][2] - this.scrollY, this.anchorBottomCenter);
                }
                if (!this.paused) {
                    if (this.lanes[laneIdx][3] == 1) {
                        int[] array = this.lanes[laneIdx];
                        array[1] -= 5;
                    } else {
                        int[] array2 = this.lanes[laneIdx];
                        array2[1] += 5;
                    }
                    // At either edge of the area the walker turns inward and its 7-frame countdown
                    // restarts.
                    if (this.lanes[laneIdx][1] < 0) {
                        this.lanes[laneIdx][3] = 0;
                        this.lanes[laneIdx][4] = 7;
                    } else if (this.lanes[laneIdx][1] > this.areaWidth) {
                        this.lanes[laneIdx][3] = 1;
                        this.lanes[laneIdx][4] = 7;
                    }
                    // When the countdown runs out, the walker picks a random direction.
                    if (this.lanes[laneIdx][4] <= 0) {
                        this.lanes[laneIdx][3] = randomInt(2);
                        this.lanes[laneIdx][4] = 7;
                    } else {
                        int[] array3 = this.lanes[laneIdx];
                        --array3[4];
                    }
                    this.lanes[laneIdx][5] = this.lanes[laneIdx][5] < 3 ? this.lanes[laneIdx][5] + 1 : 0;
                }
            }

            // These are drawn again so they also cover the hero and the front walkers.
            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 - 74 - this.scrollX, 44 - this.scrollY, this.anchor, true);
            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 + 42 - this.scrollX, 44 - this.scrollY, this.anchor, true);
        }
        if (!this.paused && this.playerPos[1] < this.screenHeight - 150) {
            drawText("\u8dd1\u554a\u8dd1\u554a\u8dd1\u554a\u8dd1", heroX + 8, this.playerPos[1] - 72, this.textAnchor, 0, 0, 0);
        }
        if (!this.paused) {
            heroAnimFrame[1] = heroAnimFrame[1] == 3 ? 0 : heroAnimFrame[1] + 1;
        }
        // While the hero stays above y -20, this and the increment below together add two per
        // frame. The transition therefore gets 2, 4, 6, and the step lands exactly on 6.
        if (!this.paused && this.playerPos[1] < -20) {
            ++this.dialogueStep;
        }
        // The return inside skips drawHud on the final frame.
        if (!this.paused && this.dialogueStep >= 2) {
            this.canvas.drawTransition(this.canvasGraphics, 4, this.dialogueStep - 0);
            if (this.dialogueStep < 6) {
                ++this.dialogueStep;
            } else if (this.dialogueStep == 6) {
                fillRectColor(0, 0, this.screenWidth, this.screenHeight, 0, 0, 0);
                this.dialogueStep = 0;
                this.gameState = 7;
                // Adds this run's counts into the saved totals. The same block appears in
                // updateGameplay and must run before releaseResources.
                this.saveData.bonusTotal += this.bonus;
                this.saveData.lastCombo = this.combo2[1];
                this.saveData.itemTotals[0] += this.itemCounts[0];
                this.saveData.itemTotals[1] += this.itemCounts[1];
                this.saveData.itemTotals[2] += this.itemCounts[2];
                this.saveData.bonusPointsTotal += this.bonusPoints2;
                this.saveData.lastTimer = this.animTimer;
                this.saveData.hasTimeLeft = this.animTimer > 0;
                this.saveData.noticeShown = this.hitCounts[0] == 1;
                releaseResources();
                this.canvas.nextState = 29;
                return;
            }
        }
        drawHud(false);
    }

    /**
     * Runs one gameplay frame. It handles time-up, level complete, timers and notices, and the
     * countdown in gameState 8.
     */
    private void updateGameplay() {
        long elapsedMillis = 0L;
        // Time-up sequence: dialogueStep climbs once per frame. Steps 1..3 still play normally,
        // from 4 the time-up overlay shows, 20..24 drive the transition, and 25 ends the run.
        if (!this.paused && this.animTimer == 0) {
            this.dialogueStep = this.dialogueStep <= 25 ? this.dialogueStep + 1 : this.dialogueStep;
            if (this.dialogueStep > 3) {
                if (this.dialogueStep == 25) {
                    this.dialogueStep = 0;
                    this.gameState = 7;
                    this.canvas.finishTimeUp();
                    this.saveData.bonusTotal += this.bonus;
                    this.saveData.lastCombo = this.combo2[1];
                    this.saveData.itemTotals[0] += this.itemCounts[0];
                    this.saveData.itemTotals[1] += this.itemCounts[1];
                    this.saveData.itemTotals[2] += this.itemCounts[2];
                    this.saveData.bonusPointsTotal += this.bonusPoints2;
                    this.saveData.lastTimer = this.animTimer;
                    this.saveData.hasTimeLeft = this.animTimer > 0;
                    this.saveData.noticeShown = this.hitCounts[0] == 1;
                    releaseResources();
                    this.canvas.nextState = 29;
                    return;
                }
                this.playerState[2] = 8;
                // -1 means not chosen yet. The scene is drawn once and then left under the
                // overlay, and the chosen badge index 1..4 stays fixed for the rest of the
                // sequence.
                if (this.bonusVariant == -1) {
                    clearScreen();
                    drawScenery();
                    updateEnemies(1, 1);
                    drawObjects(1, 1);
                    drawObjects2(1, 1);
                    updateEnemies(1, 2);
                    drawObjects2(1, 2);
                    updateEnemies(1, 3);
                    drawObjects(1, 2);
                    this.bonusVariant = randomInt(4) + 1;
                }
                // A null image marks the first overlay frame, so loading, startTimeUp and
                // tickFrame(82) run once per time-up.
                if (this.backgroundImage2 == null) {
                    this.backgroundImage2 = loadImageBytes(this.backgroundPath, 0, 310);
                    this.canvas.startTimeUp();
                    tickFrame(82, false);
                }
                drawImageAt(this.backgroundImage2, this.playerPos[0], this.playerPos[1], this.anchorBottomCenter);
                drawImageAt(this.badgeImages[this.bonusVariant], this.playerPos[0], this.playerPos[1] - 49, this.anchor);
                this.canvas.drawOverlay(this.canvasGraphics);
                drawHud(false);
                // Maps steps 20..24 to transition phases 1..5.
                if (this.dialogueStep >= 20 && this.dialogueStep <= 24) {
                    this.canvas.drawTransition(this.canvasGraphics, 4, this.dialogueStep - 19);
                }
                return;
            }
        } else if (!this.paused && this.levelComplete) {
            if (this.mode == 2) {
                fillRectColor(0, 0, this.screenWidth, this.screenHeight, 0, 0, 0);
                this.combo = 1;
                this.currentRow = 1;
                this.levelComplete = false;
                this.attacking = false;
                this.bossActive = false;
                this.bossDefeated = false;
                this.canDecay = true;
                this.flying = false;
                this.allLanes = false;
                this.frozen = false;
                this.hasGameOver = false;
                this.fallState[0] = 0;
                this.bonusTimers[0] = 0;
                this.heroAnimFrame[0] = 1;
                this.fallState[1] = 0;
                this.fallState[0] = 0;
                this.heroAnimFrame[1] = 0;
                this.playerPos[0] = this.screenWidth / 2;
                // Start state: groundShift in drawScenery is coins - boxHeight, which is 0 here,
                // so the rows begin at their base positions.
                this.playerPos[1] = this.screenHeight - 60 + 10;
                this.scrollX = this.areaWidth / 2 - this.screenWidth / 2;
                this.viewRight = this.areaWidth / 2 + this.screenWidth / 2;
                this.scrollY = this.coins - this.screenHeight + 21;
                this.boxHeight = this.coins;
                generateRoad();
                generateObstacles();
                generateEnemies();
            } else {
                this.dialogueStep = 0;
                this.gameState = 3;
                tickFrame(13, false);
            }
            return;
        }
        // animTick counts down only while the hero stands on a row (canDecay), and otherwise drops
        // straight to 0.
        if (this.animTick > 0) {
            if (!this.canDecay) {
                this.animTick = 0;
            } else {
                --this.animTick;
            }
        }
        // busy, set during the item notice, holds player input as well as the fall timers below.
        if (!this.paused && !this.busy && (this.bossActive || this.attacking) && !this.bossDefeated && !this.allLanes && !this.frozen) {
            updatePlayer();
        }
        clearScreen();
        drawScenery();
        // The draw order sets depth: layer-1 objects, then the hero or player state, then layer-2
        // objects.
        updateEnemies(1, 1);
        drawObjects(1, 1);
        drawObjects2(1, 1);
        updateEnemies(1, 2);
        drawObjects2(1, 2);
        updateEnemies(1, 3);
        drawObjects(1, 2);
        // In allLanes the hero drawing and the layer-2 objects drawn with it are replaced by
        // drawPlayerState.
        if (this.allLanes) {
            drawPlayerState();
        } else {
            drawHeroAndPopups();
            updateEnemies(2, 1);
            drawObjects(2, 1);
        }
        drawObjects2(2, 1);
        updateEnemies(2, 2);
        drawObjects2(2, 2);
        updateEnemies(2, 3);
        if (!this.allLanes) {
            drawObjects(2, 2);
        }
        if (this.bossDefeated) {
            drawIntroScreen();
        }
        drawHud(false);
        // bonusTimers[2] makes this a one-shot. It fires the first time blinkTick is 50 and never
        // again until it is reset.
        if (this.blinkTick == 50 && this.bonusTimers[2] == 0) {
            this.bonusTimers[2] = 1;
            this.bonusTimers[0] = 5;
            this.bonusTimers[1] = (int) System.currentTimeMillis();
        }
        if (this.combo2[0] > 1 && this.combo2[2] != 0) {
            drawBadge();
        }
        // True when the hero frame is one behind checkFrame, i.e. (checkFrame + 3) % 4. For
        // example, checkFrame 0 matches frame 3, so this fires once per 4-frame cycle.
        if ((this.checkFrame == 0 && this.heroAnimFrame[1] == 3) || (this.checkFrame == 1 && this.heroAnimFrame[1] == 0) || (this.checkFrame == 2 && this.heroAnimFrame[1] == 1) || (this.checkFrame == 3 && this.heroAnimFrame[1] == 2)) {
            if (this.attacking && this.bossActive) {
                tickFrame(18, false);
            } else {
                this.bossActive = false;
            }
        }
        if (!this.paused && !this.busy && this.fallState[0] == 1) {
            // Both times are cut to int and subtracted as int, so the difference stays correct
            // across the int wrap for intervals under about 24 days.
            elapsedMillis = (int) System.currentTimeMillis() - this.fallState[1];
            if (elapsedMillis > 5000) {
                this.fallState[0] = 0;
                this.bonusTimers[0] = 0;
                this.attacking = false;
                this.bossActive = false;
            }
        } else if (!this.paused && !this.busy && this.fallState[0] == 2) {
            elapsedMillis = (int) System.currentTimeMillis() - this.fallState[1];
            if (elapsedMillis > 3000) {
                this.fallState[0] = 0;
                this.bonusTimers[0] = 0;
            }
        }
        // Phase 1 with a start time runs the timed notice, which sets busy. Phase 0 shows the
        // plain notice every frame.
        if (!this.paused && this.hitCounts[0] == 1 && this.hitCounts[5] != 0) {
            drawItemNotice(3);
        } else if (!this.paused && this.hitCounts[0] == 0) {
            drawItemNotice(2);
        }
        // The countdown decrements before it is tested. Steps of 18 and up show the item notice,
        // 5..17 the countdown, and 4 or less start play.
        if (!this.paused && this.gameState == 8) {
            --this.dialogueStep;
            if (this.dialogueStep >= 18) {
                drawItemNotice(1);
            } else if (this.dialogueStep > 4) {
                this.canvas.drawCountdown(this.canvasGraphics, 16, 9, 8, 5, 16, 8, this.dialogueStep);
            } else if (this.dialogueStep <= 4) {
                this.canvas.finishCountdown();
                this.dialogueStep = 0;
                this.gameState = 4;
                // Restarting the decay clock keeps the countdown time from counting against the
                // timer.
                this.lastDecayMillis = System.currentTimeMillis();
            }
        }
    }

    // 游戏画面积累分数的时候会有一个画面提示
    private void drawItemNotice(int kind) {
        int iconIndex = -1;
        String label = "";
        // The notice only exists in mode 0.
        if (this.mode != 0) {
            return;
        }
        // hitCounts[1] is expected in 0..8. Kind 8 has no icon and uses style 2, and any other
        // value keeps iconIndex at -1, so the bulletFrames lookup throws
        // ArrayIndexOutOfBoundsException.
        switch (this.hitCounts[1]) {
            case 0:
                label = "\u9ec4\u661f";
                iconIndex = 0x00000003;
                break;
            case 1:
                label = "\u7ea2\u661f";
                iconIndex = 0x00000004;
                break;
            case 2:
                label = "\u5f69\u8679\u661f";
                iconIndex = 0x00000005;
                break;
            case 3:
                label = "10\u5143";
                iconIndex = 0x00000006;
                break;
            case 4:
                label = "50\u5143";
                iconIndex = 0x00000007;
                break;
            case 5:
                label = "100\u5143";
                iconIndex = 0x00000008;
                break;
            case 6:
                label = "\u5065\u529b\u5b9d";
                iconIndex = 0;
                break;
            case 7:
                label = "\u5de7\u514b\u529b";
                iconIndex = 1;
                break;
            case 8:
                label = "\u8fde\u51fb";
                iconIndex = -1;
                break;
        }
        if (kind == 1) {
            this.canvas.drawItemPopup(this.canvasGraphics, kind, this.hitCounts[1] == 8 ? 2 : 1, this.hitCounts[1] == 8 ? null : this.bulletFrames[iconIndex], label, this.hitCounts[2],
                    this.hitCounts[3]);
        } else if (kind == 2) {
            this.canvas.drawItemPopup(this.canvasGraphics, kind, this.hitCounts[1] == 8 ? 2 : 1, this.hitCounts[1] == 8 ? null : this.bulletFrames[iconIndex], label, this.hitCounts[2],
                    this.hitCounts[3]);
        } else if (kind == 3) {
            this.canvas.drawItemPopup(this.canvasGraphics, kind, this.hitCounts[1] == 8 ? 2 : 1, this.hitCounts[1] == 8 ? null : this.bulletFrames[iconIndex], label, this.hitCounts[2],
                    this.hitCounts[3]);
            // Kind 3 keeps busy set until 500 ms after hitCounts[5], then clears the notice and
            // the attack flags.
            this.busy = true;
            if ((int) System.currentTimeMillis() - this.hitCounts[5] > 500) {
                this.hitCounts[5] = 0;
                this.hitCounts[4] = 0;
                this.busy = false;
                this.attacking = false;
                this.bossActive = false;
            }

        }
    }

    // 绘制背景颜色
    private void clearScreen() {
        fillRectColor(0, 0, this.screenWidth, this.screenHeight, 162, 162, 0xa2);
    }

    // 绘制游戏落地和背景建筑
    private void drawScenery() {
        int spare0 = 0;
        int tileX = 0;
        int spare1 = 0;
        int lanePosX = 0x0000000a;
        int spare2 = 0;
        int rowOffset = tileX;
        // Draws the road rows bottom to top and finds which row the hero stands on. It updates
        // currentRow, combo, animTimer and canDecay from that. Each row is baseGap + ammo *
        // cellGap tall; for example, 20 + 10 * 3 gives 50 px.
        int groundShift = this.coins - this.boxHeight;
        boolean found = false;
        int newRow = this.currentRow;
        int baseY = this.screenHeight - 21;
        int spare3 = 0;
        for (int row = 0; row < this.columnCount; row++) {
            // Rows more than two below the current row are not drawn, but they are still
            // hit-tested and added to rowOffset.
            if (row < this.currentRow - 2) {
                if (this.playerPos[1] < baseY - rowOffset + 3 + groundShift && this.playerPos[1] > baseY - 70 - rowOffset + groundShift) {
                    found = true;
                    newRow = row + 1;
                }
                lanePosX = 0x0000000a;
                tileX = 0;
                rowOffset += this.baseGap + this.ammo * this.cellGap;
            } else {
                // Past one row above the current row it stops early. The rooftop below is then
                // drawn only once the current row is within two rows of the last.
                if (row > this.currentRow + 1) {
                    this.currentRow = newRow;
                    if (this.combo < this.currentRow) {
                        this.animTimer = this.animTimer + this.distanceStep <= 180 ? this.animTimer + this.distanceStep : 180;
                        this.lastDecayMillis = System.currentTimeMillis();
                        this.bonusState[0] = 1;
                        this.bonusState[1] = (int) System.currentTimeMillis();
                        this.combo = this.currentRow;
                    }
                    this.canDecay = found;
                    return;
                }
                // lanePosX (stride 100) and tileX (stride 38) advance once per 12 px column until
                // they reach areaWidth, independent of col.
                for (int col = 0; col < this.areaWidth; col += 12) {
                    if (lanePosX < this.areaWidth) {
                        for (int gapRow = 1; gapRow < this.cellGap; ++gapRow) {
                            int gapY = baseY - this.baseGap - this.ammo * gapRow;
                            // The middle line between lanes is a 100 px coloured double line, or a
                            // single one when cellGap is 2. The other lines are 50 px white
                            // dashes.
                            if (gapRow == this.cellGap / 2) {
                                if (this.cellGap == 2) {
                                    fillRectIfVisible(lanePosX - 0x0000000a - this.scrollX, gapY - 1 - rowOffset + groundShift, 100, 2, 250, 250, 0x00000032, true);
                                } else {
                                    fillRectIfVisible(lanePosX - 0x0000000a - this.scrollX, gapY - 2 - rowOffset + groundShift, 100, 2, 250, 250, 0x00000032, true);
                                    fillRectIfVisible(lanePosX - 0x0000000a - this.scrollX, gapY + 1 - rowOffset + groundShift, 100, 2, 250, 250, 0x00000032, true);
                                }
                            } else {
                                fillRectIfVisible(lanePosX - this.scrollX, gapY - 1 - rowOffset + groundShift, 0x00000032, 2, 0xff, 0xff, 0xff, true);
                            }
                        }

                        lanePosX += 100;
                    }
                    if (tileX < this.areaWidth) {
                        drawImageIfVisible(this.bulletImages[1], tileX - this.scrollX, baseY - 6 - rowOffset + groundShift, this.anchor, true);
                        drawImageIfVisible(this.bulletImages[1], tileX - this.scrollX, baseY - 72 - rowOffset + groundShift, this.anchor, true);
                        tileX += 38;
                    }
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 18 - rowOffset + groundShift, this.anchor, true);
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 30 - rowOffset + groundShift, this.anchor, true);
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 42 - rowOffset + groundShift, this.anchor, true);
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 54 - rowOffset + groundShift, this.anchor, true);
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 66 - rowOffset + groundShift, this.anchor, true);
                }
                // The hero is on this row when his y is within the 73 px band of its strip, and
                // newRow is counted from 1.
                if (this.playerPos[1] < baseY - rowOffset + 3 + groundShift && this.playerPos[1] > baseY - 70 - rowOffset + groundShift) {
                    found = true;
                    newRow = row + 1;
                }
                lanePosX = 0x0000000a;
                tileX = 0;
                rowOffset += this.baseGap + this.ammo * this.cellGap;
            }
        }
        // Rooftop with the building, drawn only when scrollY is under 200 and the row loop ran to
        // the end.
        if (this.scrollY < 200 && this.mode == 0) {
            int spare4 = 0;
            fillRectColor(0, 0, this.screenWidth, 126 - this.scrollY, 0xdb, 0xdb, 0xff);
            for (int col = 126 - this.scrollY; col >= 0; col -= 2) {
                fillRectColor(0, col, this.screenWidth, 1, 0xdb, 0xdb, 0xaa);
            }

            for (int col = 0; col < this.areaWidth; col += 12) {
                int xFor1sq = 38;
                if (tileX < this.areaWidth) {
                    drawImageIfVisible(this.bulletImages[1], tileX - this.scrollX, baseY - 6 - rowOffset + groundShift, this.anchor, true);
                    tileX += xFor1sq;
                }
                for (int y = baseY - 18 - rowOffset + groundShift; y >= 126 - this.scrollY; y -= 12) {
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, y, this.anchor, true);
                }
            }
            // These walkers are also drawn and moved here, except in gameState 3.
            if (this.gameState != 3) {
                for (int laneIdx = 0; laneIdx < 4; ++laneIdx) {
                    int frameIdx = this.lanes[laneIdx][5];
                    if (frameIdx == 2) {
                        frameIdx = 0;
                    } else if (frameIdx == 3) {
                        frameIdx = 2;
                    }
                    drawImageAt(this.characterSprites[this.lanes[laneIdx][0]][this.lanes[laneIdx][3]][frameIdx], this.lanes[laneIdx][1] - this.scrollX, this.lanes[laneIdx][2] - this.scrollY, this.anchorBottomCenter);
                    if (this.lanes[laneIdx][3] == 1) {
                        int[] array = this.lanes[laneIdx];
                        array[1] -= 5;
                    } else {
                        int[] array2 = this.lanes[laneIdx];
                        array2[1] += 5;
                    }
                    if (this.lanes[laneIdx][1] < 0) {
                        this.lanes[laneIdx][3] = 0;
                        this.lanes[laneIdx][4] = 7;
                    } else if (this.lanes[laneIdx][1] > this.areaWidth) {
                        this.lanes[laneIdx][3] = 1;
                        this.lanes[laneIdx][4] = 7;
                    }
                    if (this.lanes[laneIdx][4] <= 0) {
                        this.lanes[laneIdx][3] = randomInt(2);
                        this.lanes[laneIdx][4] = 7;
                    } else {
                        int[] array3 = this.lanes[laneIdx];
                        --array3[4];
                    }
                    this.lanes[laneIdx][5] = this.lanes[laneIdx][5] < 3 ? this.lanes[laneIdx][5] + 1 : 0;
                }
            }
            // Each side fills up to areaWidth / 2 - 74, leaving a 148 px opening centred on the
            // area.
            fillRectColor(0 - this.scrollX, 55 - this.scrollY, this.areaWidth / 2 - 74, 70, 0, 0, 0);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 55 - this.scrollY, this.screenWidth, 70, 0, 0, 0);

            fillRectColor(0 - this.scrollX, 57 - this.scrollY, this.areaWidth / 2 - 74, 9, 0xb6, 0xb6, 0xaa);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 57 - this.scrollY, this.screenWidth, 9, 0xb6, 0xb6, 0xaa);
            fillRectColor(0 - this.scrollX, 67 - this.scrollY, this.areaWidth / 2 - 74, 50, 0xb6, 0xb6, 0xaa);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 67 - this.scrollY, this.screenWidth, 50, 0xb6, 0xb6, 0xaa);

            fillRectColor(0 - this.scrollX, 117 - this.scrollY, this.areaWidth / 2 - 74, 3, 0x98, 0x98, 0x98);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 117 - this.scrollY, this.screenWidth, 3, 0x98, 0x98, 0x98);
            fillRectColor(0 - this.scrollX, 120 - this.scrollY, this.areaWidth / 2 - 74, 3, 0x90, 0x90, 0x90);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 120 - this.scrollY, this.screenWidth, 3, 0x90, 0x90, 0x90);
            fillRectColor(0 - this.scrollX, 125 - this.scrollY, this.areaWidth / 2 - 74, 1, 0x70, 0x70, 0x70);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 125 - this.scrollY, this.screenWidth, 1, 0x70, 0x70, 0x70);

            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 - 74 - this.scrollX, 44 - this.scrollY, this.anchor, true);
            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 + 42 - this.scrollX, 44 - this.scrollY, this.anchor, true);

            drawImageIfVisible(this.bulletImages[6], this.areaWidth / 2 - 100 - this.scrollX, 93 - this.scrollY, this.anchor, true);
            drawImageIfVisible(this.bulletImages[7], this.areaWidth / 2 + 86 - this.scrollX, 81 - this.scrollY, this.anchor, true);

            // The top band is 110 px tall. The level completes only when the hero's y is in
            // 128..198 relative to the camera.
            if (this.playerPos[1] < baseY - rowOffset + 3 + groundShift && this.playerPos[1] > baseY - 110 - rowOffset + groundShift) {
                found = true;
                newRow = this.columnCount + 1;
                if (this.playerPos[1] >= 128 - this.scrollY && this.playerPos[1] <= 198 - this.scrollY) {
                    this.levelComplete = true;
                }
            }
        } else if (this.scrollY < 200 && this.mode != 0) {
            // Outside mode 0 there is no building. The columns run up past the top edge, and the
            // completion test is the same.
            int spare5 = 0;
            for (int col = 0; col < this.areaWidth; col += 12) {
                int xFor1sq = 38;
                if (tileX < this.areaWidth) {
                    drawImageIfVisible(this.bulletImages[1], tileX - this.scrollX, baseY - 6 - rowOffset + groundShift, this.anchor, true);
                    tileX += xFor1sq;
                }
                for (int y = baseY - 18 - rowOffset + groundShift; y >= -12; y -= 12) {
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, y, this.anchor, true);
                }
            }
            if (this.playerPos[1] < baseY - rowOffset + 3 + groundShift && this.playerPos[1] > baseY - 110 - rowOffset + groundShift) {
                found = true;
                newRow = this.columnCount + 1;
                if (this.playerPos[1] >= 128 - this.scrollY && this.playerPos[1] <= 198 - this.scrollY) {
                    this.levelComplete = true;
                }
            }
        }
        // combo keeps the highest row reached. Each new row adds distanceStep to animTimer, capped
        // at 180; for example, 175 + 10 gives 180.
        this.currentRow = newRow;
        if (this.combo < this.currentRow) {
            this.animTimer = this.animTimer + this.distanceStep <= 180 ? this.animTimer + this.distanceStep : 180;
            this.lastDecayMillis = System.currentTimeMillis();
            this.bonusState[0] = 1;
            this.bonusState[1] = (int) System.currentTimeMillis();
            this.combo = this.currentRow;
        }
        this.canDecay = found;
    }
}
