/*
 * Runs one placed scene object through a small state machine, moving and drawing it each tick. The
 * constructor reads kind, variant and frame from a Placement and takes its rectangle as bounds.
 * changeState and setPose pick and restart the body and overlay animations. updateMovement runs
 * updateActions and updateFacing to advance those animations and scroll bounds left by the world's
 * scrollSpeed, and renderSprites and drawRails paint the result. The world supplies images, scroll
 * speed and the guard-stunned flag; the canvas supplies the Graphics and the screen height.
 */
import javax.microedition.lcdui.Graphics;

/**
 * bounds is inherited from Actor; it is the rectangle that every update moves and every draw
 * method reads, so all positions here are in screen pixels.
 */
public class Player2 extends Actor {
    private GameCanvas2 screen;
    /**
     * Body animation; changeState resets it and starts a new frame table, and the update methods
     * then step or advance it once per tick.
     */
    public Sequencer anim;
    /**
     * Overlay animation driven by pose; setPose resets it, and drawEffects reads its index or
     * position.
     */
    private Sequencer faceAnim;
    /**
     * Current state; 5 is terminal because changeState ignores every call once it is set.
     */
    private int state;
    /**
     * Last state that actually restarted the animation, so a repeated request for the same state
     * leaves the running sequence alone.
     */
    private int lastState;
    /**
     * Current pose; 4 is terminal because setPose ignores every call once it is set.
     */
    private int pose;
    private int lastPose;
    private Graphics graphics;
    /**
     * Kind selects the branch in every update and draw switch: 0 is animated from actorImages, 1
     * draws propImages, 2 draws npcImages, 3 draws enemyImages with a price icon.
     */
    private int kind;
    private int variant;
    /**
     * Frame indexes the per-frame tables below and the image rows, so for kind 0 it must stay
     * within the seven rows of idleFrames and jumpFrames.
     */
    private int frame;
    /**
     * Starts at 1 for kind 0 and at 0 otherwise; each entry into state 2 for kind 0 lowers it,
     * never below 0.
     */
    private int delay;
    /**
     * 0 makes floatVertical move up, any other value makes it move down; screen.toggleIndex flips
     * it.
     */
    private int dirFlag;
    private int animTick;
    private final int speed = 5;
    /**
     * Chooses the priceIcons entry and its placement in drawBody: below 4 the icon is centred on
     * the enemy, 4 to 6 sits at its right edge, and 7 or more draws no icon.
     */
    private int stage;
    /**
     * Counts kind 1 frame 0 draws, so images 4 and 5 alternate on each call.
     */
    private int blinkCount;
    /**
     * Set to randomUpTo(3) + 1 each time a looping kind 0 frame 4 sequence ends, and passed to
     * drawActorEffect while that object is in state 0.
     */
    private int pauseTicks;
    /**
     * Left anchor for the fall animation, recorded when state 3 starts for frame 4.
     */
    private int offsetX;
    /**
     * Bottom anchor: the constructor sets it to bounds y plus height, and the fall animation keeps
     * each image's bottom edge on it.
     */
    private int offsetY;
    /**
     * Height of the vertical bars drawn by drawRails and by drawBody for kind 1; until
     * setBarHeight is called it is 0 and those bars have no height.
     */
    private int barHeight;
    // animation frames per [kind][frame]
    private final int[][][] actionFrames = {
        {{0,1},{0,1},{0},{2},{0,0,0,0,0},{0,1},{1}},
        {{2,3},{0,1}}
    };
    private final int[] sideFrames = {0, 1};
    /**
     * Thirteen image indices into actorImages[4], picked by position during state 3 for frame 4.
     */
    private final int[] fallFrames = {4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4, 6};
    // x offsets matching fallFrames
    private final int[] fallOffsets = {-8, -8, -8, -8, -23, -23, -23, -23, -8, -8, -8, -8, -13};
    /**
     * Played in state 1 for kind 0, one row per frame.
     */
    private final int[][] idleFrames = {{2, 2}, {2, 2}, {0}, {2}, {0}, {2, 2}, {2}};
    /**
     * Played in state 2 for kind 0; when it finishes, updateActions switches to state 4 or 0.
     */
    private final int[][] jumpFrames = {{2, 3}, {2, 3}, {0}, {2}, {0}, {2, 3}, {2}};
    /**
     * Default overlay sequence for every pose except 5 and 6; its indices select bottleImages.
     */
    private final int[] bounceFrames = {0, 1, 2};
    /**
     * Overlay sequence for pose 5, whose indices select sideSigns.
     */
    private final int[] hitFrames = {0, 1};
    /**
     * Overlay sequence for pose 6; its indices select effectImages, and its first two positions
     * also select sideSigns.
     */
    private final int[] deathFrames = {1, 1, 2};

    private final int fallSpeed = -5;
    private final int jumpSpeed = 6;
    private final int spriteOffset = 22;
    private final int spriteStep = 1;
    /**
     * Vertical offset of the price icon for each enemy frame when stage is below 4; the five
     * entries limit frame to 0 through 4 there.
     */
    public final int yOffsets[] = {0x41, 0x33, 0x2d, 0x40, 5};

    /**
     * Downward step applied to bounds on each updateBob call.
     */
    private int bobY;
    /**
     * Grows by one every second updateBob call, which makes the drop speed up.
     */
    private int bobCount;
    private int bobTick;
    /**
     * Last step that was smaller than the object's height; updateBob falls back to it once the
     * step would reach the height, and changeState clears it.
     */
    private int groundY;

    private GameScene world;

    /**
     * placement supplies kind (column), variant (row), frame (layer) and the bounds rectangle;
     * stage only affects the kind 3 price icon.
     */
    public Player2(GameCanvas2 screen, GameScene world, Placement placement, int stage) {
        this.screen = screen;
        this.world = world;
        anim = new Sequencer();
        faceAnim = new Sequencer();
        // The Graphics is fetched once and reused for every fillRect in the draw methods.
        graphics = screen.getGraphics();
        kind = placement.getColumn();
        variant = placement.getRow();
        frame = placement.getLayer();
        bounds = placement.getPattern();
        if (kind == 0) {
            delay = 1;
        }
        this.stage = stage;
        setOffsetY(bounds.getY() + bounds.getHeight());
    }

    /**
     * Clamped decrement: 1 becomes 0, and 0 becomes -1 and is then set back to 0.
     */
    private void tickDelay() {
        delay--;
        if (delay < 0) {
            delay = 0;
        }
    }

    public int getDelay() {
        return delay;
    }

    /**
     * The new state is stored before the same-state check, so requesting the current state again
     * keeps its animation running instead of restarting it.
     */
    public void changeState(int state) {
        if (this.state == 5) {
            return;
        }
        this.state = state;
        if (state == lastState) {
            return;
        }
        int lastState = state;
        this.lastState = lastState;
        // Each real change restarts the body animation and the bob step, so the per-tick update
        // starts from the first entry of the new table.
        anim.reset();
        groundY = 0;
        switch (state) {
        case 0:
            // Entering state 0 shifts the object one scroll step left at once, in addition to the
            // per-tick moves.
            bounds.move(-world.scrollSpeed, 0);
            // actionFrames has rows only for kinds 0 and 1, and kind 2 starts no body sequence
            // here.
            if (getKind() != 2) {
                anim.startSequence(actionFrames[getKind()][getFrame()], false);
            }
            break;
        case 1:
            if (getKind() == 0) {
                anim.startSequence(idleFrames[getFrame()], false);
            } else if (getKind() != 2) {
                anim.startSequence(actionFrames[getKind()][getFrame()], false);
            }
            break;
        case 2:
            if (getKind() == 0) {
                // Only kind 0 counts delay, and only when it enters state 2.
                tickDelay();
                anim.startSequence(jumpFrames[getFrame()], false);
            } else if (getKind() != 2) {
                anim.startSequence(actionFrames[getKind()][getFrame()], false);
            }
            break;
        case 3:
            if (getKind() == 0) {
                switch (getFrame()) {
                case 3:
                    anim.startSequence(sideFrames, false);
                    break;
                case 4:
                    anim.startSequence(fallFrames, false);
                    // Records the x where the fall starts, so updateActions can apply fallOffsets
                    // relative to it.
                    setOffsetX(bounds.getX());
                    break;
                }
            }
            break;
        case 4:
            // The bob restarts from step zero and the first drop is applied immediately rather
            // than on the next tick.
            bobY = 0;
            bobCount = 0;
            updateBob();
            break;
        case 6:
            // State 6 opens the character window showing this object's frame; updateActions moves
            // kinds 0 and 2 from there into state 5 on the next tick.
            world.charWindow.setCharacter(getFrame());
            world.charWindow.open();
            break;
        case 5:
        default:
            break;
        }
    }

    public int getState() {
        return state;
    }

    /**
     * As in changeState, the pose is stored before the same-pose check, so repeating a pose does
     * not restart the overlay.
     */
    public void setPose(int pose) {
        if (this.pose == 4) {
            return;
        }
        this.pose = pose;
        if (pose == lastPose) {
            return;
        }
        int lastPose = pose;
        this.lastPose = lastPose;
        faceAnim.reset();
        switch (lastPose) {
        case 5:
            faceAnim.startSequence(hitFrames, false);
            break;
        case 6:
            faceAnim.startSequence(deathFrames, false);
            break;
        default:
            faceAnim.startSequence(bounceFrames, false);
            break;
        }
    }

    public int getPose() {
        return pose;
    }

    public int getKind() {
        return kind;
    }

    public int getVariant() {
        return variant;
    }

    public int getFrame() {
        return frame;
    }

    /**
     * Moves 5 pixels per call and reverses after 21 calls, so each leg covers 105 pixels before
     * dirFlag flips.
     */
    public void floatVertical() {
        if (dirFlag == 0) {
            bounds.setY(bounds.getY() - 5);
        } else {
            bounds.setY(bounds.getY() + 5);
        }
        animTick++;
        if (animTick > 20) {
            animTick = 0;
            dirFlag = screen.toggleIndex(dirFlag);
        }
    }

    /**
     * Kind 3 runs its actions only while the guard is not stunned, but always updates its overlay.
     */
    public void updateMovement() {
        if (getKind() == 3) {
            if (!world.isGuardStunned()) {
                updateActions();
            }
            updateFacing();
            return;
        }
        // While the guard is stunned, the rightward moves below cancel the leftward scroll done in
        // updateActions; for kind 1 with scrollSpeed 4 that is -4 then +4, so the prop holds its
        // screen position.
        if (world.isGuardStunned()) {
            updateActions();
            updateFacing();
            switch (getKind()) {
            case 0:
                switch (getFrame()) {
                case 6:
                case 4:
                case 5:
                    if (getState() == 0) {
                        bounds.move(world.scrollSpeed, 0);
                    }
                    break;
                }
                break;
            case 1:
                bounds.move(world.scrollSpeed, 0);
                break;
            case 2:
                if (getState() == 0) {
                    bounds.move(world.scrollSpeed, 0);
                }
                break;
            }
        } else {
            updateActions();
            updateFacing();
            // For kind 0 frames 0, 1 and 5 in state 4, updateActions only bobs, so this extra
            // leftward move keeps the dropping object scrolling with the scene.
            if (getKind() == 0) {
                switch (getFrame()) {
                case 5:
                case 0:
                case 1:
                    if (getState() == 4) {
                        bounds.move(-world.scrollSpeed, 0);
                    }
                    break;
                }
            }
        }
    }

    public void updateActions() {
        switch (getKind()) {
        case 0:
            // For kind 0 only variants 5 and 6 have behaviour; any other variant stays still.
            switch (getVariant()) {
            case 5:
                switch (getFrame()) {
                // Frame 6 scrolls in state 0, and states 1 and 2 fall straight back to state 0 on
                // the next tick.
                case 6:
                    switch (getState()) {
                    case 0:
                        bounds.move(-world.scrollSpeed, 0);
                        break;
                    case 1:
                    case 2:
                        changeState(0);
                        break;
                    }
                    break;
                case 5:
                    switch (getState()) {
                    case 0:
                        bounds.move(-world.scrollSpeed, 0);
                        // actionFrames[0][5] is {0, 1}, and drawBody uses its current index as a
                        // column of actorImages[1].
                        anim.step(actionFrames[0][getFrame()]);
                        floatVertical();
                        break;
                    case 1:
                        anim.advance(idleFrames[getFrame()]);
                        if (anim.isFinished()) {
                            changeState(0);
                        }
                        break;
                    case 2:
                        anim.advance(jumpFrames[getFrame()]);
                        if (anim.isFinished()) {
                            // A finished jump hands over to state 4, where updateBob drops the
                            // object until checkFall ends it.
                            changeState(4);
                        }
                        break;
                    case 4:
                        updateBob();
                        break;
                    }
                    break;
                }
                break;
            case 6:
                switch (getState()) {
                case 0:
                    switch (getFrame()) {
                    case 0:
                        floatVertical();
                        bounds.move(-world.scrollSpeed, 0);
                        anim.step(actionFrames[getKind()][getFrame()]);
                        break;
                    case 1:
                        bounds.move(-world.scrollSpeed, 0);
                        anim.step(actionFrames[getKind()][getFrame()]);
                        break;
                    case 2:
                        // Frame 2 travels at twice the scroll speed; with scrollSpeed 3 it moves 6
                        // pixels left per tick.
                        bounds.move(-world.scrollSpeed * 2, 0);
                        anim.step(actionFrames[getKind()][getFrame()]);
                        break;
                    case 3:
                        bounds.move(-world.scrollSpeed, 0);
                        anim.advance(actionFrames[getKind()][getFrame()]);
                        if (anim.isFinished()) {
                            // At the end of each pass a randomUpTo(100) result below 30 switches
                            // to the side animation of state 3; otherwise the same pass restarts.
                            if (RandomUtil.randomUpTo(100) < 30) {
                                changeState(3);
                            } else {
                                anim.restart(actionFrames[getKind()][getFrame()]);
                            }
                        }
                        break;
                    case 4:
                        bounds.move(-world.scrollSpeed, 0);
                        anim.advance(actionFrames[getKind()][getFrame()]);
                        if (anim.isFinished()) {
                            anim.restart(actionFrames[getKind()][getFrame()]);
                            // Each finished loop draws a new pauseTicks value, which drawBody
                            // passes to drawActorEffect.
                            pauseTicks = RandomUtil.randomUpTo(3) + 1;
                        }
                        break;
                    }
                    break;
                case 1:
                    anim.advance(idleFrames[getFrame()]);
                    if (anim.isFinished()) {
                        changeState(0);
                    }
                    break;
                case 2:
                    anim.advance(jumpFrames[getFrame()]);
                    if (anim.isFinished()) {
                        // Frames 0 and 1 drop away after a jump; every other frame returns to its
                        // state 0 loop.
                        if (getFrame() == 1 || getFrame() == 0) {
                            changeState(4);
                        } else {
                            changeState(0);
                        }
                    }
                    break;
                case 3:
                    switch (getFrame()) {
                    case 4:
                        // pick selects the entry by position, and position then indexes
                        // fallOffsets, fallFrames and the image row together.
                        anim.pick(fallFrames);
                        // With fallFrames entry 5 at positions 4 through 7, the offset is -23, so
                        // x becomes offsetX minus 23.
                        bounds.setX(getOffsetX() + fallOffsets[anim.getPosition()]);
                        // Subtracting the image height from offsetY keeps the bottom edge fixed
                        // while image heights change.
                        bounds.setY(getOffsetY() - world.actorImages[4][fallFrames[anim.getPosition()]].getHeight());
                        // The bounds size follows the current image, so later draws and the
                        // left-edge cull use the real sprite size.
                        bounds.setSize(world.actorImages[4][fallFrames[anim.getPosition()]].getWidth(),
                            world.actorImages[4][fallFrames[anim.getPosition()]].getHeight());
                        if (anim.isFinished()) {
                            // The sound cue of the fall's end: the canvas' short buzz (31 ms), once.
                            screen.vibrate(31);
                            changeState(0);
                        }
                        break;
                    case 3:
                        bounds.move(-world.scrollSpeed, 0);
                        anim.advance(sideFrames);
                        if (anim.isFinished()) {
                            changeState(0);
                        }
                        break;
                    }
                    break;
                case 4:
                    updateBob();
                    break;
                case 6:
                    // State 6 lasts one tick here, long enough for drawBody to show signImage
                    // before the terminal state 5.
                    changeState(5);
                    break;
                }
                break;
            }
            break;
        case 1:
            bounds.move(-world.scrollSpeed, 0);
            break;
        case 2:
            if (getState() == 0) {
                bounds.move(-world.scrollSpeed, 0);
            } else if (getState() == 6) {
                // Kind 2 uses the same one-tick state 6 before becoming terminal.
                changeState(5);
            }
            break;
        case 3:
            // Kind 3 variants 1 through 4 scroll left; any other variant stays at its placed x.
            switch (getVariant()) {
            case 1:
            case 2:
            case 3:
            case 4:
                bounds.move(-world.scrollSpeed, 0);
                break;
            }
            break;
        }
    }

    public void updateFacing() {
        switch (getKind()) {
        case 0:
            switch (getVariant()) {
            case 6:
                // Poses 1 and 2 play bounceFrames once and then drop back to pose 0, which is not
                // drawn.
                switch (getPose()) {
                case 1:
                    faceAnim.advance(bounceFrames);
                    if (faceAnim.isFinished()) {
                        setPose(0);
                    }
                    break;
                case 2:
                    faceAnim.advance(bounceFrames);
                    if (faceAnim.isFinished()) {
                        setPose(0);
                    }
                    break;
                }
                break;
            case 5:
                switch (getPose()) {
                case 1:
                    faceAnim.advance(bounceFrames);
                    if (faceAnim.isFinished()) {
                        setPose(0);
                    }
                    break;
                case 2:
                    faceAnim.advance(bounceFrames);
                    if (faceAnim.isFinished()) {
                        setPose(0);
                    }
                    break;
                }
                break;
            }
            break;
        case 3:
            switch (getPose()) {
            case 5:
                // Pose 5 plays hitFrames once and then returns to pose 0.
                faceAnim.advance(hitFrames);
                if (faceAnim.isFinished()) {
                    setPose(0);
                }
                break;
            case 6:
                // Pose 6 holds on its death frames and never returns to pose 0 from here.
                faceAnim.pick(deathFrames);
                break;
            }
            break;
        }
    }

    public void renderSprites() {
        // The object is skipped only once its right edge is past the left side of the screen;
        // nothing here culls objects to the right.
        if (bounds.getX() + bounds.getWidth() >= 0) {
            drawBody();
            drawEffects();
        }
    }

    /**
     * Draws image 2 on top of a 5-pixel bar column and image 3 at the foot, using the same
     * off-screen test as renderSprites.
     */
    public void drawRails() {
        int absPos = bounds.getX() + bounds.getWidth();
        if (absPos < 0) {
            return;
        }
        GameCanvas2 s = screen;
        int px = bounds.getX() - 5;
        // The top image rests on the bar, which rests on image 3 at the screen bottom; every y is
        // raised by 0x22 (34) pixels.
        int py = screen.screenHeight - world.propImages[getFrame()][2].getHeight()
                - world.propImages[getFrame()][3].getHeight() - barHeight;
        s.drawImage(px, py - 0x22, world.propImages[getFrame()][2]);

        GameCanvas2 s2 = screen;
        px = bounds.getX();
        py = screen.screenHeight - world.propImages[getFrame()][3].getHeight();
        s2.drawImage(px, py - 0x22, world.propImages[getFrame()][3]);

        graphics.setColor(0x6d, 0x6d, 0x6d);
        Graphics g = graphics;
        px = bounds.getX();
        py = screen.screenHeight - world.propImages[getFrame()][3].getHeight() - barHeight;
        // The column is 1 dark, 3 light and 1 dark pixel wide; with screenHeight 208, image 3
        // height 10 and barHeight 40, its top is 208 - 10 - 40 - 34 = 124.
        g.fillRect(px, py - 0x22, 1, barHeight);

        graphics.setColor(0xbb, 0xbb, 0xbb);
        g = graphics;
        px = bounds.getX() + 1;
        py = screen.screenHeight - world.propImages[getFrame()][3].getHeight() - barHeight;
        g.fillRect(px, py - 0x22, 3, barHeight);

        graphics.setColor(0x6d, 0x6d, 0x6d);
        g = graphics;
        px = bounds.getX() + 1 + 3;
        py = screen.screenHeight - world.propImages[getFrame()][3].getHeight() - barHeight;
        g.fillRect(px, py - 0x22, 1, barHeight);
    }

    public void drawBody() {
        switch (getKind()) {
        case 0:
            switch (getVariant()) {
            case 5:
                // Frame 5 draws from row 1 of actorImages and leaves the whole variant switch at
                // the break below; other frames fall through to fixed row 4 images.
                if (getFrame() == 5) {
                    switch (getState()) {
                    case 0:
                        screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[1][anim.getIndex()]);
                        break;
                    case 1:
                        screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[1][anim.getIndex()]);
                        break;
                    case 2:
                        screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[1][anim.getIndex()]);
                        break;
                    case 4:
                        // While dropping in state 4, a fixed image 3 is shown instead of the
                        // animation.
                        screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[1][3]);
                        break;
                    }
                    break;
                }
                switch (getState()) {
                case 0:
                    screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[4][1]);
                    break;
                case 1:
                case 2:
                    screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[4][2]);
                    break;
                }
                break;
            case 6:
                switch (getState()) {
                case 0:
                    // For variant 6 the image row is the frame itself and the column is the body
                    // animation index.
                    screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[getFrame()][anim.getIndex()]);
                    if (getFrame() == 4) {
                        world.drawActorEffect(2, pauseTicks, bounds.getX(), bounds.getY());
                    }
                    break;
                case 1:
                    screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[getFrame()][anim.getIndex()]);
                    switch (getFrame()) {
                    case 4:
                        world.drawActorEffect(2, 0, bounds.getX(), bounds.getY());
                        break;
                    }
                    break;
                case 2:
                    screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[getFrame()][anim.getIndex()]);
                    break;
                case 4:
                    screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[getFrame()][3]);
                    break;
                case 6:
                    // The sign is drawn 15 pixels left of the object.
                    screen.drawImage(bounds.getX() - 0xf, bounds.getY(), world.signImage);
                    break;
                case 3:
                    if (getFrame() == 3) {
                        screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[getFrame()][2]);
                        // Frame 3 stacks the animated image under image 2, centred on it; widths
                        // 20 and 12 give an x shift of (20 - 12) / 2 = 4.
                        screen.drawImage(
                            bounds.getX() + (world.actorImages[getFrame()][2].getWidth()
                                    - world.actorImages[getFrame()][anim.getIndex()].getWidth()) / 2,
                            world.actorImages[getFrame()][2].getHeight() + bounds.getY(),
                            world.actorImages[getFrame()][anim.getIndex()]);
                    } else {
                        screen.drawImage(bounds.getX(), bounds.getY(), world.actorImages[getFrame()][anim.getIndex()]);
                    }
                    break;
                }
                break;
            }
            break;
        case 1:
            if (getFrame() == 0) {
                GameCanvas2 s = screen;
                // Each kind 1 frame 0 part is placed 22 pixels right of bounds x plus the width of
                // image 2, with the bar itself starting 6 pixels further on.
                int px = bounds.getX() + world.propImages[getFrame()][2].getWidth() + 0x16;
                int py = screen.screenHeight - world.propImages[getFrame()][0].getHeight()
                        - world.propImages[getFrame()][1].getHeight() - barHeight;
                s.drawImage(px, py - 0x22, world.propImages[getFrame()][0]);

                GameCanvas2 s2 = screen;
                px = bounds.getX() + world.propImages[getFrame()][2].getWidth() + 0x16 + 6;
                py = screen.screenHeight - world.propImages[getFrame()][1].getHeight();
                s2.drawImage(px, py - 0x22, world.propImages[getFrame()][1]);

                graphics.setColor(0, 0, 0);
                Graphics g = graphics;
                px = bounds.getX() + world.propImages[getFrame()][2].getWidth() + 0x16 + 6;
                py = screen.screenHeight - world.propImages[getFrame()][1].getHeight() - barHeight;
                // The bar column is 1 black, 5 white, 2 silver and 1 black pixel wide, 9 pixels in
                // all, each stripe barHeight tall.
                g.fillRect(px, py - 0x22, 1, barHeight);

                graphics.setColor(0xff, 0xff, 0xff);
                g = graphics;
                px = bounds.getX() + world.propImages[getFrame()][2].getWidth() + 0x16 + 1 + 6;
                py = screen.screenHeight - world.propImages[getFrame()][1].getHeight() - barHeight;
                g.fillRect(px, py - 0x22, 5, barHeight);

                graphics.setColor(0xc0, 0xc0, 0xc0);
                g = graphics;
                px = bounds.getX() + world.propImages[getFrame()][2].getWidth() + 0x16 + 1 + 5 + 6;
                py = screen.screenHeight - world.propImages[getFrame()][1].getHeight() - barHeight;
                g.fillRect(px, py - 0x22, 2, barHeight);

                graphics.setColor(0, 0, 0);
                g = graphics;
                px = bounds.getX() + world.propImages[getFrame()][2].getWidth() + 0x16 + 1 + 5 + 2 + 6;
                py = screen.screenHeight - world.propImages[getFrame()][1].getHeight() - barHeight;
                g.fillRect(px, py - 0x22, 1, barHeight);

                blinkCount++;
                // Even counts draw image 4 one pixel lower than the bar top; odd counts draw image
                // 5 four pixels lower, so the two alternate each frame.
                if (blinkCount % 2 == 0) {
                    GameCanvas2 s3 = screen;
                    px = bounds.getX() + 4;
                    py = screen.screenHeight - world.propImages[getFrame()][2].getHeight()
                            - world.propImages[getFrame()][3].getHeight() - barHeight;
                    s3.drawImage(px, py - 0x22 + 1, world.propImages[getFrame()][4]);
                } else {
                    GameCanvas2 s4 = screen;
                    px = bounds.getX() + 4;
                    py = screen.screenHeight - world.propImages[getFrame()][2].getHeight()
                            - world.propImages[getFrame()][3].getHeight() - barHeight + 4;
                    s4.drawImage(px, py - 0x22, world.propImages[getFrame()][5]);
                }
            } else if (getState() == 2) {
                // Other kind 1 frames show image 1 in state 2 and image 0 in every other state.
                screen.drawImage(bounds.getX(), bounds.getY(), world.propImages[getFrame()][1]);
            } else {
                screen.drawImage(bounds.getX(), bounds.getY(), world.propImages[getFrame()][0]);
            }
            break;
        case 2:
            if (getState() == 0) {
                screen.drawImage(bounds.getX(), bounds.getY(), world.npcImages[getFrame()]);
                // npcSizes stores a width and height pair per frame; the marker is centred on the
                // width and placed two thirds down, so a height of 30 gives y + 30 - 10 = y + 20.
                screen.drawImage(
                    bounds.getX() - world.markerImages[2].getWidth() / 2 + world.npcSizes[getFrame() * 2] / 2,
                    bounds.getY() + world.npcSizes[getFrame() * 2 + 1] - world.npcSizes[getFrame() * 2 + 1] / 3,
                    world.markerImages[2]);
            } else if (getState() == 6) {
                screen.drawImage(bounds.getX(), bounds.getY(), world.signImage);
            }
            break;
        case 3:
            // Variants 2 and 4 of kind 3 draw nothing here.
            if (getVariant() == 4 || getVariant() == 2) {
                break;
            }
            screen.drawImage(bounds.getX(), bounds.getY(), world.enemyImages[getFrame()]);
            if (stage < 4) {
                screen.drawImage(
                    bounds.getX() + (world.enemyImages[getFrame()].getWidth() - world.priceIcons[stage].getWidth()) / 2,
                    bounds.getY() + yOffsets[getFrame()],
                    world.priceIcons[stage]);
            } else if (stage < 7) {
                // Stages 4 to 6 put the icon 10 pixels in from the enemy's right edge at half its
                // height.
                screen.drawImage(
                    bounds.getX() + world.enemyImages[getFrame()].getWidth() - 10,
                    bounds.getY() + world.enemyImages[getFrame()].getHeight() / 2,
                    world.priceIcons[stage]);
            }
            break;
        }
    }

    public void drawEffects() {
        switch (getKind()) {
        case 0:
            switch (getVariant()) {
            case 5:
                switch (getPose()) {
                case 1:
                    // Bottle overlays sit 30 pixels above the object and follow the bounce
                    // sequence.
                    screen.drawImage(bounds.getX(), bounds.getY() - 0x1e,
                        world.bottleImages[faceAnim.getIndex()]);
                    break;
                case 2:
                    screen.drawImage(bounds.getX(), bounds.getY() - 0x1e,
                        world.bottleImages[faceAnim.getIndex()]);
                    break;
                }
                break;
            case 6:
                switch (getPose()) {
                case 1:
                    screen.drawImage(bounds.getX(), bounds.getY() - 0x1e,
                        world.bottleImages[faceAnim.getIndex()]);
                    break;
                case 2:
                    screen.drawImage(bounds.getX(), bounds.getY() - 0x1e,
                        world.bottleImages[faceAnim.getIndex()]);
                    break;
                }
                break;
            }
            break;
        case 3:
            switch (getPose()) {
            case 5:
                screen.drawImage(bounds.getX(),
                    bounds.getY() - world.sideSigns[faceAnim.getIndex()].getHeight(),
                    world.sideSigns[faceAnim.getIndex()]);
                break;
            case 6:
                // Positions 0 and 1 of the death sequence also show a side sign above the enemy;
                // later positions do not.
                if (faceAnim.getPosition() < 2) {
                    screen.drawImage(bounds.getX(),
                        bounds.getY() - world.sideSigns[faceAnim.getPosition()].getHeight(),
                        world.sideSigns[faceAnim.getPosition()]);
                }
                screen.drawImage(bounds.getX(), bounds.getY(), world.effectImages[0]);
                // The animated effect is centred on the enemy's top edge by lifting it half its
                // own height.
                screen.drawImage(bounds.getX(),
                    bounds.getY() - world.effectImages[faceAnim.getIndex()].getHeight() / 2,
                    world.effectImages[faceAnim.getIndex()]);
                break;
            }
            break;
        }
    }

    /**
     * The step is 10 + 5 * bobCount: 10 for the first two calls, 15 for the next two, and so on.
     * Once it would reach the object's height, the last smaller step is reused instead.
     */
    public void updateBob() {
        bobTick++;
        if (bobTick % 2 == 0) {
            bobCount++;
        }
        bobY = 10 + 5 * bobCount;
        if (bobY >= bounds.getHeight()) {
            bobY = groundY;
        } else {
            groundY = bobY;
        }
        bounds.move(0, bobY);
        // Checked after each move, so the object becomes terminal as soon as its top passes the
        // bottom of the screen.
        checkFall();
    }

    /**
     * State 5 is terminal, so the object stops moving once it has fallen off screen.
     */
    private void checkFall() {
        if (bounds.getY() > screen.screenHeight) {
            changeState(5);
        }
    }

    /**
     * Must be set before drawing for the bars in drawRails and kind 1 drawBody to have any height.
     */
    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
