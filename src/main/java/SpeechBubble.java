/*
 * Runs a scripted tutorial as a state machine in state, which steps from STATE_0 to STATE_DONE. It
 * shows pages of the "sjump" text in a speech bubble and places a pointer image either under the
 * bubble or next to the player. On each frame, drawFrame calls updateState, which polls the player
 * and sets pageIndex and the ready flag once a step's condition holds. advanceStep, checkTimedExit
 * and checkAdvance then move on only through transitionTo, which does nothing until ready is set.
 * The shared game.redraw flag stops render from updating the scene while a page is up. reset loads
 * the images and must run before drawing, and release drops them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpeechBubble {
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    public static final int STATE_10 = 10;
    public static final int STATE_11 = 11;
    public static final int STATE_12 = 12;
    public static final int STATE_13 = 13;
    public static final int STATE_14 = 14;
    public static final int STATE_15 = 15;
    public static final int STATE_16 = 16;
    public static final int STATE_17 = 17;
    public static final int STATE_18 = 18;
    public static final int STATE_19 = 19;
    public static final int STATE_DONE = 20;
    public static final int PAGE_0 = 0;
    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;
    public static final int PAGE_3 = 3;
    public static final int PAGE_4 = 4;
    public static final int PAGE_5 = 5;
    public static final int PAGE_6 = 6;
    public static final int PAGE_7 = 7;
    public static final int PAGE_8 = 8;
    public static final int PAGE_9 = 9;
    public static final int PAGE_10 = 10;
    public static final int PAGE_11 = 11;
    public static final int PAGE_12 = 12;
    public static final int PAGE_13 = 13;
    public static final int PAGE_14 = 14;
    public static final int PAGE_15 = 15;
    public static final int PAGE_16 = 16;
    private static final int BUBBLE_X = 24;
    private static final int BUBBLE_Y = 72;
    private static final int BUBBLE_PAD = 15;
    private static final int BUBBLE_W = 173;
    private static final int BUBBLE_H = 54;
    private static final int PTR_BASE_X = 138;
    private static final int PTR_BASE_Y = 250;
    private static final int IMG_BUBBLE_TL = 0;
    private static final int IMG_BUBBLE_TR = 1;
    private static final int IMG_BUBBLE_BR = 2;
    private static final int IMG_BUBBLE_BL = 3;
    private static final int IMG_BUBBLE_TAIL = 4;
    private static final int IMG_BUBBLE_CURSOR = 5;
    private static final int IMG_CAP_BASE = 6;
    private static final int IMG_CAP_J0 = 9;
    private static final int IMG_CAP_J1 = 7;
    private static final int IMG_CAP_J2 = 10;
    private static final int IMG_POINTER_BASE = 8;
    private static final int PTR_BLINK_MAX = 2;
    private static final int[][] TEXT_RANGES = { { 0, 2 }, { 3, 6 }, { 10, 4 }, { 15, 7 }, { 23, 2 }, { 26, 8 },
            { 35, 6 }, { 42, 4 }, { 47, 6 }, { 55, 7 }, { 63, 2 }, { 66, 7 }, { 74, 6 }, { 81, 4 }, { 86, 7 },
            { 94, 8 }, { 103, 3 } };
    /**
     * These twenty entries serve two uses: isReadyAt reads sprite heights through some of them,
     * and setupTables copies all twenty as the start of the 50-entry step sequence.
     */
    private static final int[] PAGE_STEP = { 0, 1, 2, 3, 2, 0, 0, 1, 1, 2, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4 };

    private GameHolder game;
    private GameCanvas2 canvas;
    private Graphics graphics;
    public final int bubbleTimeout = 50;
    public final int stepWidth = 1;
    public int index;
    public int timer;
    public int phase = 0;
    public int animFrame = 0;
    /**
     * A value of -1 means no page, so drawBubble draws nothing and drawCursor draws only for the
     * player-anchored states.
     */
    public int pageIndex = -1;
    public int state = 0;
    public final int baseline = 0;
    /**
     * updateState sets this once a step's condition holds. transitionTo refuses to change state
     * until it is set, then clears it again.
     */
    private boolean ready;
    /**
     * Counts the frames spent in STATE_19. It is incremented in updateState and cleared in reset.
     */
    private int stepCount;
    public String[] lines = null;

    public SpeechBubble(GameCanvas2 canvas, GameHolder game) {
        this.canvas = canvas;
        this.graphics = canvas.getGraphics();
        this.game = game;
        lines = canvas.readLines("sjump");
    }

    public void setReady(boolean value) {
        ready = value;
    }

    public void setPageIndex(int value) {
        pageIndex = value;
        // Showing a page sets redraw, which makes render skip the scene updates, so the game
        // stands still while text is up.
        game.redraw = true;
    }

    public boolean isReadyAt(int i, int offset) {
        // This is the gap between the player's bottom edge and a line found by taking the sprite
        // height at index i*2+1, plus 34 pixels, from the screen height. States 2 and 3 read index
        // 7 and states 11 and 12 read index 1. Example: screen height 320, sprite height 40 and a
        // player bottom of 200 give 320 - 40 - 34 - 200 = 46, which passes offsets 70, 110 and
        // 150.
        int playerTop = canvas.screenHeight - game.scene.spriteHeights[(i * 2) + 1] - 34
                - (game.scene.player.bounds.getY() + game.scene.player.bounds.getHeight());

        // Only player states 11 and 22 qualify, whatever the gap is.
        if ((game.scene.player.getState() == 11 || game.scene.player.getState() == 22) && playerTop < offset) {
            return true;
        }

        return false;
    }

    public void updateState() {
        // drawFrame polls this on every frame. Most states wait for a player condition, then show
        // their page and set ready. States 5, 8, 14 and 17 set ready at once without a page, so
        // pageIndex stays -1 from the last transitionTo.
        switch (state) {
            case 1:
                if (game.scene.player.hitCount == 2 && game.scene.player.getState() == 14) {
                    setPageIndex(PAGE_1);
                    setReady(true);
                }
                break;
            case 2:
                if (isReadyAt(PAGE_STEP[3], 110)) {
                    setPageIndex(PAGE_3);
                    setReady(true);
                }
                break;
            case 3:
                if (isReadyAt(PAGE_STEP[3], 70)) {
                    setPageIndex(PAGE_4);
                    setReady(true);
                }
                break;
            case 4:
                if (game.scene.player.getState() == 14) {
                    setPageIndex(PAGE_5);
                    setReady(true);
                }
                break;
            case 5:
                setReady(true);
                break;
            case 6:
                if (game.scene.player.getState() == 9) {
                    setPageIndex(PAGE_6);
                    setReady(true);
                }
                break;
            case 7:
                if (game.scene.player.getState() == 11) {
                    setPageIndex(PAGE_7);
                    setReady(true);
                }
                break;
            case 8:
                setReady(true);
                break;
            case 9:
                if (game.scene.player.getState() == 11) {
                    setPageIndex(PAGE_8);
                    setReady(true);
                }
                break;
            case 0:
                setPageIndex(PAGE_0);
                setReady(true);
                break;
            case 10:
                setPageIndex(PAGE_9);
                setReady(true);
                break;
            case 11:
                if (isReadyAt(PAGE_STEP[6], 150)) {
                    setPageIndex(PAGE_10);
                    setReady(true);
                }
                break;
            case 12:
                // This needs both a previous player state of 21 and the height gap, so the page
                // appears only once the player has come out of state 21.
                if (game.scene.player.getPreviousState() == 21 && isReadyAt(PAGE_STEP[10], 150)) {
                    setPageIndex(PAGE_11);
                    setReady(true);
                }
                break;
            case 13:
                // Adds 10 energy on each frame spent in this state until the player's energy is
                // full, then shows the page.
                game.scene.player.addEnergy(10);
                if (game.scene.player.isEnergyFull()) {
                    setPageIndex(PAGE_12);
                    setReady(true);
                }
                break;
            case 14:
                setReady(true);
                break;
            case 15:
                if (game.scene.player.getState() == 14) {
                    setPageIndex(PAGE_13);
                    setReady(true);
                }
                break;
            case 16:
                if (game.scene.player.getState() == 11) {
                    setPageIndex(PAGE_14);
                    setReady(true);
                }
                break;
            case 17:
                setReady(true);
                break;
            case 18:
                if (game.scene.player.getState() == 14) {
                    setPageIndex(PAGE_15);
                    setReady(true);
                }
                break;
            case 19:
                setPageIndex(PAGE_16);
                setReady(true);
                stepCount++;

                // The last page stays up for six frames before the tutorial ends. STATE_DONE has
                // no case here, in advanceStep or in checkTimedExit, so the machine stops there.
                if (stepCount > 5) {
                    state = STATE_DONE;
                    timer = 0;
                }
                break;
            default:
                break;
        }
    }

    public void advanceStep() {
        // Each case moves to the following state, but only if updateState has already set ready.
        // States 8 and 14 are missing here and advance through checkTimedExit and checkAdvance; 19
        // and STATE_DONE never advance. A third argument of true keeps the scene frozen after the
        // move, and false lets it run.
        switch (state) {
            case 0:
                transitionTo(STATE_1, -1, false);
                break;
            case 1:
                transitionTo(STATE_2, -1, false);
                break;
            case 2:
                transitionTo(STATE_3, -1, false);
                break;
            case 3:
                transitionTo(STATE_4, -1, false);
                break;
            case 4:
                transitionTo(STATE_5, -1, true);
                break;
            case 5:
                transitionTo(STATE_6, -1, false);
                game.scene.resumeIfIdle();
                break;
            case 6:
                transitionTo(STATE_7, -1, false);
                break;
            case 7:
                transitionTo(STATE_8, -1, true);
                break;
            case 9:
                transitionTo(STATE_10, -1, false);
                break;
            case 10:
                transitionTo(STATE_11, -1, false);
                break;
            case 11:
                transitionTo(STATE_12, -1, false);
                break;
            case 12:
                transitionTo(STATE_13, -1, true);
                break;
            case 13:
                transitionTo(STATE_14, -1, true);
                break;
            case 15:
                // Besides ready, this state also needs player state 14 at the moment of the call.
                if (game.scene.player.getState() == 14) {
                    transitionTo(STATE_16, -1, false);
                    game.scene.resumeIfIdle();
                }
                break;
            case 16:
                transitionTo(STATE_17, -1, true);
                break;
            case 17:
                transitionTo(STATE_18, -1, false);
                game.scene.resumeIfIdle();
                break;
            case 18:
                transitionTo(STATE_19, -1, true);
                break;
            default:
                break;
        }
    }

    public void checkTimedExit() {
        switch (state) {
            case 8:
                transitionTo(STATE_9, -1, false);

                // The player is switched to state 10 and made inactive only if it was active.
                if (game.scene.player.isActive()) {
                    game.scene.player.setState(10, true);
                    game.scene.player.setActive(false);
                }
                break;
            default:
                break;
        }
    }

    public void transitionTo(int nextState, int nextPageIndex, boolean resetScene) {
        // Without ready from updateState the call changes nothing, so no step can be skipped.
        if (!ready) {
            return;
        }

        timer = 0;
        state = nextState;
        // Every call site passes -1, so each new state starts with no bubble until updateState
        // shows its page.
        pageIndex = nextPageIndex;
        // resetScene becomes the redraw flag, so true keeps render from updating the scene in the
        // new state.
        game.redraw = resetScene;
        // Clearing ready makes the next state meet its own condition before it can move on.
        ready = false;
    }

    public void checkAdvance() {
        if (state == STATE_14) {
            transitionTo(STATE_15, -1, false);

            // The player is put into state 7 only when the guard isn't stunned and energy is full.
            if (!game.scene.isGuardStunned() && game.scene.player.isEnergyFull()) {
                game.scene.player.setState(7, true);
            }
        }
    }

    public void render() {
        // The scene's logic runs only while redraw is false. The painting below always runs, so a
        // shown page freezes the picture rather than blanking it.
        if (!game.redraw) {
            game.scene.updatePlayer();
            game.scene.updateFallingItems();
            game.scene.updateEffects();
            game.scene.updateActors();
            game.scene.updateTipTimer();
        }

        // When the player is hidden above horizonY, the whole scene is shifted down by the
        // difference to keep it in view. The opposite translate after painting restores the
        // origin, because Graphics translations add up.
        if (game.scene.isPlayerHidden()) {
            game.scene.playerScreenY = game.scene.player.bounds.getY();
            if (game.scene.playerScreenY < game.scene.horizonY) {
                graphics.translate(0, game.scene.horizonY - game.scene.playerScreenY);
            }
        }

        game.scene.paintBackground();
        game.scene.updateVisuals();
        game.scene.updateLaneAnim();
        game.scene.updatePlayerPaint();

        if (game.scene.isPlayerHidden() && game.scene.playerScreenY < game.scene.horizonY) {
            graphics.translate(0, -(game.scene.horizonY - game.scene.playerScreenY));
        }

        // The flash is painted only while the player is paused. The speech layer is painted last,
        // over the scene.
        if (game.scene.player.isPaused()) {
            game.scene.paintFlash();
        }

        game.scene.paintSpeech();
    }

    public void drawBubble() {
        graphics.setFont(canvas.font);

        String[] outLines = new String[] { "", "", "", "", "", "", "", "" };

        if (pageIndex < 0) {
            return;
        }

        copyLines(outLines, TEXT_RANGES[pageIndex][0], TEXT_RANGES[pageIndex][1]);
        int textLines;

        // Count the filled lines; unfilled slots still hold the "" literal
        for (textLines = 0; textLines < outLines.length; textLines++) {
            // On a full 8-line page no slot matches, so textLines ends at 8, bubbleY becomes 72
            // minus one line height and the bubble grows to 54 plus seven lines.
            if (outLines[textLines] == "") {
                break;
            }
        }

        int xOffset = 0;
        // The bubble grows upward and its bottom edge stays fixed at BUBBLE_Y + BUBBLE_H + 6 *
        // fontLineHeight. For example, with 2 lines, y = 72 + 5 * fontLineHeight and height = 54 +
        // fontLineHeight.
        int bubbleY = BUBBLE_Y + (outLines.length - (textLines + 1)) * canvas.fontLineHeight;
        int bubbleHeight = BUBBLE_H + (textLines - 1) * canvas.fontLineHeight;

        // Two overlapping white rectangles form a cross that fills the body but leaves the
        // 27-pixel corners to the corner images. The black strips then outline the straight edges
        // 2 pixels thick.
        graphics.setColor(255, 255, 255);
        graphics.fillRect(xOffset + BUBBLE_X, bubbleY + 27, BUBBLE_W, bubbleHeight - 54);
        graphics.fillRect(xOffset + BUBBLE_X + 27, bubbleY, BUBBLE_W - 54, bubbleHeight);

        graphics.setColor(0, 0, 0);
        graphics.fillRect(xOffset + BUBBLE_X + 27, bubbleY, BUBBLE_W - 54, 2);
        graphics.fillRect(xOffset + BUBBLE_X + 27, bubbleY + bubbleHeight - 2, BUBBLE_W - 54, 2);
        graphics.fillRect(xOffset + BUBBLE_X, bubbleY + 27, 2, bubbleHeight - 54);
        graphics.fillRect(xOffset + BUBBLE_X + BUBBLE_W - 2, bubbleY + 27, 2, bubbleHeight - 54);

        graphics.drawImage(game.images[IMG_BUBBLE_TL], xOffset + BUBBLE_X, bubbleY,
                canvas.layoutA);
        graphics.drawImage(game.images[IMG_BUBBLE_TR], xOffset + BUBBLE_X + BUBBLE_W - 27, bubbleY,
                canvas.layoutA);
        graphics.drawImage(game.images[IMG_BUBBLE_BR], xOffset + BUBBLE_X + BUBBLE_W - 27, bubbleY + bubbleHeight - 27,
                canvas.layoutA);
        graphics.drawImage(game.images[IMG_BUBBLE_BL], xOffset + BUBBLE_X, bubbleY + bubbleHeight - 27,
                canvas.layoutA);
        // The tail sits 34 pixels in from the left and starts 2 pixels above the bottom, so it
        // overlaps the border.
        graphics.drawImage(game.images[IMG_BUBBLE_TAIL], xOffset + BUBBLE_X + 34, bubbleY + bubbleHeight - 2,
                canvas.layoutA);
        // This image is anchored to the screen's right side at the scene's bannerY, not to the
        // bubble.
        graphics.drawImage(game.images[IMG_BUBBLE_CURSOR], canvas.screenWidth - 50, game.scene.bannerY,
                canvas.layoutG);

        for (int i = 0; i < outLines.length; i++) {
            // All eight slots are drawn, empty ones included, one font line apart below the top
            // padding.
            graphics.drawString(outLines[i], xOffset + BUBBLE_X + BUBBLE_PAD, bubbleY + BUBBLE_PAD + i * canvas.fontLineHeight,
                    canvas.layoutA);
        }
    }

    /**
     * Callers must keep count at most outLines.length and startIndex + count within lines, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void copyLines(String[] outLines, int startIndex, int count) {
        for (int i = 0; i < count; i++) {
            outLines[i] = lines[startIndex + i];
        }
    }

    public void drawCursor() {
        // -1 means no cursor is drawn
        int type = -1;
        int cursorX = 0;
        int cursorY = 0;
        int xJitter = 0;

        // A visible page normally puts pointer type 0 at the fixed spot under the bubble, and
        // STATE_DONE hides it. States 5, 8, 14 and 17 are not handled here.
        if (pageIndex >= 0) {
            type = 0;

            switch (state) {
                case STATE_0:
                case STATE_1:
                case STATE_2:
                case STATE_3:
                case STATE_4:
                case STATE_6:
                case STATE_7:
                case STATE_9:
                case STATE_10:
                case STATE_11:
                case STATE_12:
                case STATE_13:
                case STATE_15:
                case STATE_16:
                case STATE_18:
                case STATE_19:
                    cursorX = PTR_BASE_X;
                    cursorY = PTR_BASE_Y;
                    break;
                case STATE_DONE:
                    type = -1;
                    break;
                default:
                    break;
            }
        }

        // These four states place the pointer next to the player whatever pageIndex is, and they
        // are the only case where a pointer appears with pageIndex -1. States 8, 14 and 17 also
        // add twice horizonY to y.
        switch (state) {
            case STATE_5:
                type = 0;
                cursorX = game.scene.player.bounds.getX() + 20;
                cursorY = game.scene.player.bounds.getY() - 10 + 20;
                break;
            case STATE_8:
                type = 2;
                cursorX = game.scene.player.bounds.getX() + 20 + 20;
                cursorY = game.scene.player.bounds.getY() - 10 + game.scene.horizonY * 2 + 20;
                break;
            case STATE_14:
                type = 1;
                cursorX = game.scene.player.bounds.getX() + 20;
                cursorY = game.scene.player.bounds.getY() - 10 + game.scene.horizonY * 2 + 50 + 20;
                break;
            case STATE_17:
                type = 0;
                cursorX = game.scene.player.bounds.getX() + 20 + 20;
                cursorY = game.scene.player.bounds.getY() - 10 + game.scene.horizonY * 2 + 20;
                break;
            default:
                break;
        }

        // Type 1 shifts the whole pointer 40 pixels to the right. The other offsets stay 0.
        int type2X = 40;
        int type1Y = 0;

        cursorX += xJitter;

        switch (type) {
            case 0:
                graphics.drawImage(game.images[IMG_CAP_BASE], cursorX, cursorY, canvas.layoutA);
                graphics.drawImage(game.images[IMG_POINTER_BASE], cursorX + 4, cursorY + 3, canvas.layoutA);
                graphics.drawImage(game.images[IMG_CAP_J1], cursorX + 5, cursorY - 10 + animFrame, canvas.layoutA);
                break;
            case 1:
                graphics.drawImage(game.images[IMG_CAP_BASE], cursorX + type2X, cursorY, canvas.layoutA);
                graphics.drawImage(game.images[IMG_CAP_J0], cursorX + 6 + type2X, cursorY + 2, canvas.layoutA);
                graphics.drawImage(game.images[IMG_CAP_J1], cursorX + 5 + type2X, cursorY - 10 + animFrame, canvas.layoutA);
                break;
            case 2:
                graphics.drawImage(game.images[IMG_CAP_BASE], cursorX, cursorY + type1Y, canvas.layoutA);
                graphics.drawImage(game.images[IMG_CAP_J2], cursorX + 4, cursorY + 3 + type1Y, canvas.layoutA);
                graphics.drawImage(game.images[IMG_CAP_J1], cursorX + 5, cursorY - 10 + type1Y + animFrame, canvas.layoutA);
                break;
            default:
                break;
        }

        // With PTR_BLINK_MAX at 2, animFrame alternates 0, 1, 0, so the top image moves up and
        // down by one pixel each frame.
        animFrame++;
        animFrame %= PTR_BLINK_MAX;
    }

    /**
     * The order matters: state polling comes first, then the scene and the screen's own paint, and
     * the bubble and pointer are drawn last so they sit on top.
     */
    public void drawFrame() {
        updateState();
        render();
        game.screen.paint();

        drawBubble();
        drawCursor();
    }

    public void reset() {
        timer = 0;
        state = STATE_0;
        stepCount = 0;
        pageIndex = PAGE_0;
        game.redraw = false;

        game.scene.player.setStateTimer(game.scene.maxEnergy * 3);

        // Slots 0 to 5 come from one packed file for the bubble parts and slots 6 to 10 from
        // another for the pointer parts, matching the IMG_ constants. drawBubble and drawCursor
        // need them loaded first.
        game.images = new Image[11];
        game.images[0] = canvas.loadImage("/res/3a/br/br.dat", 0, 168);
        game.images[1] = canvas.loadImage("/res/3a/br/br.dat", 168, 168);
        game.images[2] = canvas.loadImage("/res/3a/br/br.dat", 336, 169);
        game.images[3] = canvas.loadImage("/res/3a/br/br.dat", 505, 168);
        game.images[4] = canvas.loadImage("/res/3a/br/br.dat", 673, 165);
        game.images[5] = canvas.loadImage("/res/3a/br/br.dat", 838, 1610);
        game.images[6] = canvas.loadImage("/res/0a/ab/abl/abl.dat", 546, 197);
        game.images[7] = canvas.loadImage("/res/0a/ab/abl/abl.dat", 743, 107);
        game.images[8] = canvas.loadImage("/res/0a/ab/abl/abl.dat", 435, 111);
        game.images[9] = canvas.loadImage("/res/0a/ab/abl/abl.dat", 850, 107);
        game.images[10] = canvas.loadImage("/res/0a/ab/abl/abl.dat", 0, 108);
    }

    public void initLevel() {
        // The level data object is only used to copy out the two hero check positions and sizes,
        // then the reference is dropped.
        game.scene.levelData = new LevelData2(game.scene.gameState.stageId);
        game.scene.tickCount = 50;
        game.scene.spawnPhase = 0;
        game.scene.heroCheckPos0 = game.scene.levelData.getHeroCheckPos0();
        game.scene.heroCheckSize0 = game.scene.levelData.getHeroCheckSize0();
        game.scene.heroCheckPos1 = game.scene.levelData.getHeroCheckPos1();
        game.scene.heroCheckSize1 = game.scene.levelData.getHeroCheckSize1();
        game.scene.levelData = null;
    }

    public void setupTables() {
        game.scene.updateTipTimer2();

        // Generate step sequence table
        game.scene.sequence = new int[50];
        game.scene.sequenceTimes = new int[50];

        // The first 20 steps come fixed from PAGE_STEP, and steps 20 to 49 are random.
        for (int i = 0; i < 20; i++) {
            game.scene.sequence[i] = PAGE_STEP[i];
        }

        // The field index serves as the loop counter, so it holds 50 afterwards.
        for (index = 0; index < 50; index++) {
            if (index > 19) {
                game.scene.sequence[index] = game.scene.randomUpTo(5); // Random next step
            }

            // For each step, the chance stored for its value goes to canHitGuard and
            // getPickedIndex becomes that step's time, so every sequence value must be a valid
            // index into pickupChances.
            game.scene.canHitGuard(game.scene.pickupChances[game.scene.sequence[index]]);
            game.scene.sequenceTimes[index] = game.scene.getPickedIndex();
        }

        game.scene.lanes = 176;
        // This gives one column per 80 pixels of screen width plus two: a 240-pixel screen gives
        // 240 / 80 + 2 = 5 slots in both arrays.
        game.scene.visibleColumns = game.scene.game.screenWidth / 80 + 2;
        game.scene.pickups = new Player2[game.scene.visibleColumns];
        game.scene.fallingItems = new Player2[game.scene.visibleColumns];
    }

    public void initPositions() {
        // All 50 entries start at 0, and only slots 5, 6 and 10 get values.
        game.scene.itemTypes = new int[50];
        game.scene.itemTypes[5] = 103;
        game.scene.itemTypes[6] = 310;
        game.scene.itemTypes[10] = 200;
    }

    public void release() {
        // Each image reference is cleared before the array itself, and a garbage collection is
        // requested. game.images is null afterwards, so reset must run again before any drawing.
        for (int i = 0; i < game.images.length; i++) {
            game.images[i] = null;
        }
        game.images = null;

        canvas.requestGc(true);
    }
}
