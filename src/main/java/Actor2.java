/*
 * Defines the shared core of game actors: a bounding box, an animation sequencer, health, energy,
 * score, combo and the message and effect timers, which subclasses drive through update and draw.
 * The central method is setState. Each time the state changes it resets the animator, starts a
 * frame sequence, resizes the bounds from model tables, and may apply damage, effects or an
 * initial move. The movement helpers moveWithOffsets and moveWithBounce end in handleFall, which
 * switches state again once the actor drops below the screen. Health, energy and combo changes
 * also write shared records in the model, so the game scene and the actor change together.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base class for a game actor.  Tracks position, bounds,
 * animation, health, energy, score and various timers.
 * Subclasses implement the behaviour for specific actor
 * types such as the player or enemy.
 */
public abstract class Actor2 extends Actor {

    /**
     * Canvas used for drawing images and for vibrate; its Graphics is fetched once in the
     * constructor.
     */
    protected GameCanvas2 canvas;

    protected Graphics graphics;

    /**
     * Shared scene model. It supplies image and size tables and receives score, combo and
     * visibility updates from this actor.
     */
    protected GameScene model;

    /**
     * Frame sequencer. Its getIndex and getPosition pick table rows for bounds sizes, hit boxes
     * and move offsets.
     */
    protected Sequencer animator;

    protected boolean landed;

    protected int counter;

    protected boolean attacking;

    protected boolean active;

    protected boolean visible;

    protected boolean paused;

    private int effectIndex;

    private int messageType;

    /**
     * Frames left to show the floating message; drawMessage draws nothing while this is zero.
     */
    protected int messageTimer;

    /**
     * Frames left to show the effect image; drawEffect draws nothing while this is zero.
     */
    protected int effectTimer;

    protected int stateTimer;

    protected int animIndex;

    protected int actionId;

    protected int state;

    /**
     * Last state for which setState ran its entry switch. Calling setState again with the same
     * value skips the animator reset and all entry actions.
     */
    protected int lastState;

    /**
     * State held just before the latest setState call. It is updated even when the new state
     * equals the old one.
     */
    protected int previousState;

    /**
     * Step passed to translate by moveWithBounce. Together with bounceCount it is cleared by
     * resetCounters.
     */
    protected int distance;

    protected int bounceCount;

    /**
     * Counts moveWithBounce calls. Only reset() clears it, not resetCounters, so its parity
     * carries over between falls.
     */
    protected int tickCounter;

    /**
     * Last step that was smaller than the bounds height. moveWithBounce reuses it once a new step
     * would reach the height.
     */
    protected int lastDistance;

    protected int health;

    protected int energy;

    protected int score;

    /**
     * Counts entries into state 26; the third entry clears flashing.
     */
    protected int hitCount;

    protected boolean flashing;

    protected boolean grounded;

    /**
     * One-shot flag: the next entry into state 9 by actor 2 skips onHit and clears the flag.
     */
    protected boolean skipBounce;

    protected final int[] frameOrder = { 0, 1, 2, 3 };

    protected final int[] climbSequence = { 0, 0, 1, 1, 2, 2, 3, 3 };

    protected final int[] fallSequence = { 3, 3, 4, 4 };

    protected final int[] hitSequence = { 0, 1, 1, 1, 1, 1 };

    protected int[] idleSequence = { 0, 0, 0, 0, 0, 0 };

    protected int[] jumpSequence = { 0, 1, 1, 1, 1, 1 };

    protected int[] deathSequence = { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };

    protected int[] shootSequence = { 1, 1, 1, 2, 3, 4, 4, 4, 4 };

    protected int[] yOffsets = { -50, -50, -60, -60, -70, -70, -80, -1, -1, -1, -1, -1 };

    protected int[] pauseTimes = { 10, 10, 10, 10, 10, 10, 10, 10, 10 };

    protected int[] bounceTimes = { 5, 10, 10, 15, 15, 20 };

    public int frameTick;

    /**
     * Matches the 50 cap that addEnergy and isEnergyFull apply as a literal.
     */
    protected final int energyMax = 50;

    protected final int maxLevel = 4;

    protected int velocityX;

    protected int velocityY;

    public int idleTimer;

    /**
     * Public flag; while true, changeHealth ignores every negative delta. Within this class only
     * reset() clears it.
     */
    protected boolean hitCooldown;

    /**
     * 0 or 1. It becomes 1 when energy first reaches the cap and returns to 0 on any energy loss.
     */
    public int ultimateReady;

    public boolean pressed;

    public boolean vibrating;

    /**
     * Consecutive hits counted by onHit and cleared by resetCombo, which any damage through
     * changeHealth triggers.
     */
    private int combo;

    protected boolean comboActive;

    /**
     * Constructor.
     * 
     * @param canvas
     *                The main canvas.
     * @param model
     *                The game model.
     * @param role
     *                Role identifier.
     */
    public Actor2(GameCanvas2 canvas, GameScene model, int role) {
        // The animator must exist before reset() runs, because reset calls animator.reset().
        this.canvas = canvas;
        this.graphics = canvas.getGraphics();
        this.model = model;
        this.animator = new Sequencer();

        // reset() sets actionId to 0, so the role is applied afterwards, or it would be lost.
        reset();
        setActionId(role);
    }

    /**
     * Set the state timer.
     */
    public void setStateTimer(int timeLeft) {
        stateTimer = timeLeft;
    }

    /**
     * Activate or deactivate this actor.
     */
    public void setActive(boolean value) {
        active = value;
    }

    /**
     * Return whether this actor is active.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Show or hide this actor.
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Return whether this actor is visible.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Pause or resume this actor.
     */
    public void setPaused(boolean value) {
        paused = value;
    }

    /**
     * Return whether this actor is paused.
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Return the role/action id.
     */
    public int getActionId() {
        return actionId;
    }

    /**
     * Update the role/action id.
     */
    public void setActionId(int id) {
        actionId = id;
    }

    /**
     * Reset actor state to its default values.
     */
    public void reset() {
        // Returns the actor to an active but hidden state, with every counter, timer and flag at
        // zero or false.
        setActive(true);
        setVisible(false);
        setPaused(false);
        animator.reset();
        bounds.reset();
        landed = false;
        counter = 0;
        attacking = false;
        effectIndex = 0;
        messageType = 0;
        messageTimer = 0;
        effectTimer = 0;
        stateTimer = 0;
        animIndex = 0;
        actionId = 0;
        state = 0;
        lastState = 0;
        previousState = 0;
        distance = 0;
        bounceCount = 0;
        tickCounter = 0;
        lastDistance = 0;
        health = 0;
        energy = 0;
        score = 0;
        hitCount = 0;
        flashing = false;
        grounded = false;
        skipBounce = false;
        frameTick = 0;
        velocityX = 0;
        velocityY = 0;
        idleTimer = 0;
        hitCooldown = false;
        ultimateReady = 0;
        pressed = false;
        vibrating = false;
        combo = 0;
        comboActive = false;
    }

    /**
     * Display a floating message above this actor.
     */
    public void showMessage(int type, int duration) {
        messageType = type;
        messageTimer = duration;
    }

    /**
     * Show a visual effect near this actor.
     */
    public void showEffect(int index, int duration) {
        effectIndex = index;
        effectTimer = duration;
    }

    /**
     * Return the current message type.
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * Decrement the effect timer.
     */
    public void tickEffectTimer() {
        if (effectTimer > 0) {
            effectTimer--;
        }
    }

    /**
     * Decrement the message timer.
     */
    public void tickMessageTimer() {
        if (messageTimer > 0) {
            messageTimer--;
        }
    }

    /**
     * Draw the currently active visual effect.
     */
    public void drawEffect() {
        if (effectTimer == 0) {
            return;
        }
        // Centres the effect image over the bounds horizontally and places it half a bounds height
        // above the top. For example, x 100, width 40 and an image 20 wide give 100 + 20 - 10 =
        // 110.
        canvas.drawImage(bounds.getX() + bounds.getWidth() / 2 - model.dialogImages[effectIndex].getWidth() / 2,
                bounds.getY() - bounds.getHeight() / 2, model.dialogImages[effectIndex]);
    }

    /**
     * Draw the currently active floating message.
     */
    public void drawMessage() {
        int messageType;
        String message;
        // A message is drawn only while its timer is non-zero. The tick methods count it down and
        // stop at zero.
        if (messageTimer == 0) {
            return;
        }
        graphics.setColor(0, 0, 0);
        messageType = getMessageType();
        // Types 0 to 8 select fixed texts; any other type draws an empty string.
        switch (messageType) {
            default:
                message = "";
                break;
            case 0:
                message = "生命力上升!";
                break;
            case 1:
                message = "体力上升!";
                break;
            case 2:
                message = "体力下降!";
                break;
            case 3:
                message = "获得1星";
                break;
            case 4:
                message = "获得5星";
                break;
            case 5:
                message = "获得10星";
                break;
            case 6:
                message = "获得10元";
                break;
            case 7:
                message = "获得50元";
                break;
            case 8:
                message = "获得100元";
                break;
        }
        graphics.setFont(canvas.font);
        // Text is anchored at the horizontal centre of the bounds, 22 pixels above its top, using
        // the canvas font and anchor.
        graphics.drawString(message, bounds.getX() + bounds.getWidth() / 2, bounds.getY() - 29 + 7, canvas.layoutD);
    }

    /**
     * Change to a new state, optionally keeping certain
     * parameters unchanged.
     */
    public void setState(int newState, boolean keepParams) {
        // The state is stored before the entry switch runs, so the helpers it calls (changeHealth,
        // handleFall) already see the new state. This is why entering state 30 does not show the
        // hurt effect.
        previousState = this.state;
        this.state = newState;

        // Entry actions run only on a real change of state. Repeating the current state just
        // records previousState.
        if (this.state != lastState) {
            lastState = this.state;
            animator.reset();

            // Actor 2 hides the player in the model on entering any state except 30 and 31, unless
            // grounded is set.
            if ((getActionId() == 2) && !grounded && (getState() != 31) && (getState() != 30)) {
                model.setPlayerVisible(false);
            }

            switch (state) {
                case 7:
                    model.bannerFrame = 29;
                    model.setPlayerVisible(true);
                    // State 7 also changes shared scene values: banner frame, player visibility,
                    // airborne flag and scroll speed 15.
                    model.player.setAirborne(true);
                    model.scrollSpeed = 15;
                    setVisible(false);
                    bounds.setSize(model.spriteSizes[0], model.spriteSizes[1]);
                    break;

                case 10:
                    animator.startSequence(idleSequence, keepParams);
                    bounds.setSize(model.playerSizes[getActionId()][animator.getIndex() * 2],
                            model.playerSizes[getActionId()][animator.getIndex() * 2 + 1]);
                    break;

                case 9:
                    animator.startSequence(idleSequence, keepParams);
                    if (getActionId() == 2) {
                        model.setPlayerHidden(true);
                        // The skip flag is consumed here, so it suppresses only one onHit.
                        if (skipBounce) {
                            skipBounce = false;
                        } else {
                            onHit();
                        }
                        if (!keepParams) {
                            // Actor 2 is cast to StudentSprite and the others to EnemyActor, so an
                            // actor entering state 9 must be one of those two types.
                            moveWithOffsets(0, ((StudentSprite) this).fallSpeeds);
                        }
                    } else {
                        // Enemy entry moves by groundY as the first argument and the first
                        // offsetTable entry chosen by the animator position.
                        moveWithOffsets(((EnemyActor) this).groundY, ((EnemyActor) this).offsetTable);
                    }
                    bounds.setSize(model.playerSizes[getActionId()][animator.getIndex() * 2],
                            model.playerSizes[getActionId()][animator.getIndex() * 2 + 1]);
                    break;

                case 20:
                    animator.startSequence(climbSequence, keepParams);
                    // Chooses an effect index from 1 upward for the climb animation.
                    setAnimIndex(RandomUtil.randomUpTo(3) + 1);
                    break;

                case 21:
                    // Entering state 21 counts as a hit for the combo before the death sequence
                    // starts.
                    onHit();
                    showEffect(6, 10);
                    setVisible(false);
                    animator.startSequence(deathSequence, keepParams);
                    bounds.setSize(model.wallImages[animator.getIndex()].getWidth(),
                            model.wallImages[animator.getIndex()].getHeight());
                    break;

                case 22:
                    resetCounters();
                    animator.startSequence(shootSequence, keepParams);
                    // pauseTimes has nine entries, the same as shootSequence, because
                    // moveWithOffsets indexes it by animator position.
                    moveWithOffsets(0, pauseTimes);
                    bounds.setSize(model.wallImages[animator.getIndex()].getWidth(),
                            model.wallImages[animator.getIndex()].getHeight());
                    break;

                case 25:
                    // Applies damage and then takes one bounce step from freshly cleared counters.
                    // If tickCounter was 3, it becomes 4, bounceCount becomes 1 and the step is
                    // 15.
                    changeHealth(-model.hurtAmountD);
                    resetCounters();
                    animator.commit();
                    moveWithBounce(0);
                    showEffect(1, 10);
                    break;

                case 24:
                    resetCounters();
                    // This case casts to EnemyActor unconditionally, so only enemies may enter
                    // state 24.
                    moveWithBounce(((EnemyActor) this).groundY);
                    bounds.setSize(model.playerPositions[getActionId()][animator.getIndex() * 2],
                            model.playerPositions[getActionId()][animator.getIndex() * 2 + 1]);
                    break;

                case 31:
                    attacking = false;
                    // Shifts the box by one image width and up 10 before resizing it to that
                    // image.
                    bounds.setX(bounds.getX() + model.trashImages[2].getWidth());
                    bounds.setY(bounds.getY() - 10);
                    bounds.setSize(model.trashImages[2].getWidth(), model.trashImages[2].getHeight());
                    break;

                case 30:
                    // Because state is already 30 here, changeHealth skips its hurt effect.
                    changeHealth(-model.hurtAmountD);
                    animator.commit();
                    bounds.setSize(model.trashImages[0].getWidth(), model.trashImages[0].getHeight());
                    break;

                case -1:
                    if (getActionId() == 2) {
                        model.setPlayerVisible(true);
                    }
                    animator.commit();
                    // Resizes the bounds to the first rope segment image.
                    bounds.setSize(model.ropeSegmentImages[0].getWidth(), model.ropeSegmentImages[0].getHeight());
                    break;

                case 3:
                    // The flashing flag set here is cleared only by reset() or by the third entry
                    // into state 26.
                    flashing = true;
                    animator.commit();
                    break;

                case 11:
                    resetCounters();
                    setVisible(false);
                    animator.startSequence(jumpSequence, keepParams);
                    // With keepParams the actor keeps its place. Otherwise it takes the first jump
                    // step, with base 0 for actor 2 or groundY for enemies.
                    if (!keepParams) {
                        if (getActionId() == 2) {
                            moveWithOffsets(0, bounceTimes);
                        } else {
                            moveWithOffsets(((EnemyActor) this).groundY, bounceTimes);
                        }
                    }
                    // The box is sized from row 1 of the player size table (entries 2 and 3),
                    // whatever the animator index.
                    bounds.setSize(model.playerSizes[getActionId()][2],
                            model.playerSizes[getActionId()][3]);
                    break;

                case 17:
                    animator.startSequence(fallSequence, keepParams);
                    if (getActionId() == 2) {
                        // Actor 2 always uses row 3 of the position table; other roles use the row
                        // given by the animator index.
                        bounds.setSize(model.playerPositions[getActionId()][6],
                                model.playerPositions[getActionId()][7]);
                    } else {
                        bounds.setSize(model.playerPositions[getActionId()][animator.getIndex() * 2],
                                model.playerPositions[getActionId()][animator.getIndex() * 2 + 1]);
                    }
                    break;

                case 18:
                    changeHealth(-model.hurtAmountB);
                    showEffect(4, 10);
                    animator.startSequence(hitSequence, keepParams);
                    ((StudentSprite) this).scroll();
                    bounds.setSize(model.playerPositions[getActionId()][0],
                            model.playerPositions[getActionId()][1]);
                    // Places the box so its bottom meets the top of the targeted pickup. For
                    // example, a pickup at y 200 with height 30 gives y 170.
                    bounds.setY(model.pickups[model.getActionTarget()].bounds.getY()
                            - model.playerPositions[getActionId()][1]);
                    break;

                case 14:
                    setActive(true);
                    if (getActionId() == 2) {
                        model.setPlayerVisible(true);
                        // Records the start time on the canvas when actor 2 enters state 14.
                        canvas.startTime = System.currentTimeMillis();
                    }
                    bounds.setSize(model.enemyFrameSizes[getActionId()][0],
                            model.enemyFrameSizes[getActionId()][1]);
                    break;

                case 15:
                    if (getActionId() == 2) {
                        model.setPlayerVisible(true);
                    }
                    // Damage is applied before the bounce step, so a vibrating actor takes no
                    // damage but still moves.
                    changeHealth(-model.hurtAmountA);
                    showEffect(3, 10);
                    resetCounters();
                    animator.commit();
                    moveWithBounce(0);
                    bounds.setSize(model.playerPositions[getActionId()][0],
                            model.playerPositions[getActionId()][1]);
                    break;

                case 26:
                    animator.startSequence(idleSequence, keepParams);
                    if (!keepParams && getActionId() == 2) {
                        if (model.lowQuality) {
                        }
                        moveWithOffsets(0, ((StudentSprite) this).fallSpeeds);
                    }
                    bounds.setSize(model.playerSizes[getActionId()][animator.getIndex() * 2],
                            model.playerSizes[getActionId()][animator.getIndex() * 2 + 1]);
                    // hitCount is not cleared here, so flashing is cleared only on exactly the
                    // third entry.
                    hitCount++;
                    if (hitCount == 3) {
                        flashing = false;
                    }
                    break;

                case 28:
                    if (!keepParams && getActionId() == 2) {
                        moveWithOffsets(0, bounceTimes);
                    }
                    break;

                case 27:
                    if (!keepParams && getActionId() == 2) {
                        moveWithOffsets(0, ((StudentSprite) this).fallSpeeds);
                    }
                    break;

                case 29:
                    // State 29 is entered from handleFall when health is still positive, so it
                    // costs another hurtAmountC and reactivates the actor.
                    changeHealth(-model.hurtAmountC);
                    setActive(true);
                    break;

                case 12:
                case 13:
                case 16:
                case 19:
                default:
                    break;
            }
        }
    }

    /**
     * Reset movement counters.
     */
    public void resetCounters() {
        // tickCounter and lastDistance are left unchanged, so the first step after this depends on
        // tickCounter's parity.
        distance = 0;
        bounceCount = 0;
    }

    /**
     * Return the current state.
     */
    public int getState() {
        return state;
    }

    /**
     * Return the last state before the current one.
     */
    public int getPreviousState() {
        return previousState;
    }

    /**
     * Runs after every move. Once the box top passes the screen height, it picks state 12 when
     * health is 0 or below, or state 29 otherwise. Neither state moves on entry, so the call does
     * not recurse.
     */
    private void handleFall() {
        if (bounds.getY() > canvas.screenHeight) {
            if (getHealth() <= 0) {
                setState(12, false);
            } else {
                setState(29, false);
            }
        }
    }

    /**
     * Mark this actor as landed or not.
     */
    public void setLanded(boolean value) {
        landed = value;
    }

    /**
     * Return whether the actor has landed.
     */
    public boolean isLanded() {
        return landed;
    }

    /**
     * Increment the internal counter.
     */
    public void incrementCounter() {
        counter++;
    }

    /**
     * Reset the internal counter to zero.
     */
    public void resetCounter() {
        counter = 0;
    }

    /**
     * Return the internal counter.
     */
    public int getCounter() {
        return counter;
    }

    /**
     * Return the current health.
     */
    public int getHealth() {
        return health;
    }

    /**
     * Return the current score.
     */
    public int getScore() {
        return score;
    }

    /**
     * Move using a predefined offset table indexed by the
     * animation position.
     */
    public void moveWithOffsets(int baseY, int[] offsets) {
        // The offset table is indexed by animator position, so it must cover every position the
        // running sequence reaches.
        int index = animator.getPosition();
        // The base value is the first translate argument and the table entry the second.
        bounds.translate(baseY, offsets[index]);
        handleFall();
    }

    /**
     * Move downward with a step that grows every second tick.
     */
    public void moveWithBounce(int baseY) {
        // The step grows by 5 every second call. From reset, the steps are 10, 15, 15, 20, 20 and
        // so on.
        tickCounter++;
        if (tickCounter % 2 == 0) {
            bounceCount++;
        }
        distance = 10 + 5 * bounceCount;
        // The step is kept below the box height. With height 18, step 20 is replaced by the last
        // accepted step, 15.
        if (distance >= bounds.getHeight()) {
            distance = lastDistance;
        } else {
            lastDistance = distance;
        }
        bounds.translate(baseY, distance);
        handleFall();
    }

    /**
     * Check for collision with another actor's hitbox.
     */
    public boolean checkHit(Bounds other) {
        int hintWidth = 0;
        int index = 0;
        // Only actor 2 in states 9, 10, 11 and 22 uses two sub-boxes. All other cases, including
        // state 22 before position 8, test the whole hit box.
        if (getActionId() == 2) {
            switch (getState()) {
                case 22:
                    if (animator.getPosition() >= 8) {
                        // model.bubbleText and model.hintText are shared scratch boxes, moved to
                        // offsets from this actor and resized on each call. The hit counts if
                        // either overlaps the other box.
                        model.bubbleText.setX(bounds.getX() + model.heroCheckPos0[0][0]);
                        model.bubbleText.setY(bounds.getY() + model.heroCheckPos0[0][1]);
                        model.bubbleText.setSize(model.heroCheckSize0[0][0], model.heroCheckSize0[0][1]);
                        boolean hitBubble = collides(model.bubbleText.getHitBox(), other);
                        model.hintText.setX(bounds.getX() + model.heroCheckPos1[0][0]);
                        model.hintText.setY(bounds.getY() + model.heroCheckPos1[0][1]);
                        model.hintText.setSize(model.heroCheckSize1[0][0], model.heroCheckSize1[0][1]);
                        boolean hitHint = collides(model.hintText.getHitBox(), other);
                        return hitBubble || hitHint;
                    }
                    break;

                case 11:
                    // State 11 uses row 2 of the check-position and check-size tables.
                    model.bubbleText.setX(bounds.getX() + model.heroCheckPos0[2][0]);
                    model.bubbleText.setY(bounds.getY() + model.heroCheckPos0[2][1]);
                    model.bubbleText.setSize(model.heroCheckSize0[2][0], model.heroCheckSize0[2][1]);
                    boolean hitBubble = collides(model.bubbleText.getHitBox(), other);
                    model.hintText.setX(bounds.getX() + model.heroCheckPos1[2][0]);
                    model.hintText.setY(bounds.getY() + model.heroCheckPos1[2][1]);
                    model.hintText.setSize(model.heroCheckSize1[2][0], model.heroCheckSize1[2][1]);
                    boolean hitHint = collides(model.hintText.getHitBox(), other);
                    return hitBubble || hitHint;

                case 10:
                    // In state 10, positions 0 and 1 use row 3 and later positions use row 1, the
                    // same row as state 9.
                    if (animator.getPosition() < 2) {
                        model.bubbleText.setX(bounds.getX() + model.heroCheckPos0[3][0]);
                        model.bubbleText.setY(bounds.getY() + model.heroCheckPos0[3][1]);
                        model.bubbleText.setSize(model.heroCheckSize0[3][0], model.heroCheckSize0[3][1]);
                        hitBubble = collides(model.bubbleText.getHitBox(), other);
                        model.hintText.setX(bounds.getX() + model.heroCheckPos1[3][0]);
                        model.hintText.setY(bounds.getY() + model.heroCheckPos1[3][1]);
                        model.hintText.setSize(model.heroCheckSize1[3][0], model.heroCheckSize1[3][1]);
                        hitHint = collides(model.hintText.getHitBox(), other);
                        return hitBubble || hitHint;
                    }
                    model.bubbleText.setX(bounds.getX() + model.heroCheckPos0[1][0]);
                    model.bubbleText.setY(bounds.getY() + model.heroCheckPos0[1][1]);
                    model.bubbleText.setSize(model.heroCheckSize0[1][0], model.heroCheckSize0[1][1]);
                    hitBubble = collides(model.bubbleText.getHitBox(), other);
                    model.hintText.setX(bounds.getX() + model.heroCheckPos1[1][0]);
                    model.hintText.setY(bounds.getY() + model.heroCheckPos1[1][1]);
                    model.hintText.setSize(model.heroCheckSize1[1][0], model.heroCheckSize1[1][1]);
                    hitHint = collides(model.hintText.getHitBox(), other);
                    return hitBubble || hitHint;

                case 9:
                    model.bubbleText.setX(bounds.getX() + model.heroCheckPos0[1][0]);
                    model.bubbleText.setY(bounds.getY() + model.heroCheckPos0[1][1]);
                    model.bubbleText.setSize(model.heroCheckSize0[1][0], model.heroCheckSize0[1][1]);
                    hitBubble = collides(model.bubbleText.getHitBox(), other);
                    model.hintText.setX(bounds.getX() + model.heroCheckPos1[1][0]);
                    model.hintText.setY(bounds.getY() + model.heroCheckPos1[1][1]);
                    model.hintText.setSize(model.heroCheckSize1[1][0], model.heroCheckSize1[1][1]);
                    hitHint = collides(model.hintText.getHitBox(), other);
                    return hitBubble || hitHint;
            }
        }
        return collides(bounds.getHitBox(), other);
    }

    /**
     * Add score to this actor.
     */
    public void addScore(int points) {
        // In mode 2 the bonus is added to every call, including addScore(0) and negative amounts.
        if (model.gameState.mode == 2) {
            points += model.scoreBonus;
        }
        score += points;
        if (points < 0) {
            int currentMax = 0;
        }
    }

    /**
     * Reset the energy meter to zero.
     */
    public void resetEnergy() {
        energy = 0;
    }

    /**
     * Return true if the energy meter is full.
     */
    public boolean isEnergyFull() {
        int energyValue = energy;
        model.getClass();
        // Full means at or above 50, the same cap addEnergy enforces.
        return energyValue >= 50;
    }

    /**
     * Set the current health value.
     */
    public void setHealth(int value) {
        health = value;
    }

    /**
     * Change the health value by the given amount.
     */
    public void changeHealth(int delta) {
        // The first negative delta sets vibrating and vibrates for 500 ms. Later negative deltas
        // are ignored while the flag stays set.
        if (delta < 0) {
            if (vibrating) {
                return;
            }
            vibrating = true;
            canvas.vibrate(500);
        }
        health += delta;
        // Health is clamped to 0 to 180. For example, 170 + 20 gives 180, and 10 - 25 gives 0.
        if (health <= 0) {
            health = 0;
        }
        int healthValue = health;
        model.getClass();
        if (healthValue > 180) {
            model.getClass();
            health = 180;
        }
        // Damage shows effect 1 except in state 30, and always breaks the combo.
        if (delta < 0) {
            if (state != 30) {
                showEffect(1, 10);
            }
            resetCombo();
        }
    }

    /**
     * Return the current combo count.
     */
    public int getCombo() {
        return combo;
    }

    /**
     * Reset the combo counter.
     */
    public void resetCombo() {
        // The combo is zero before the check below, so in mode 0 with score kind 8 during a round,
        // the coin counter drops to 0 whenever pendingScore is positive.
        combo = 0;
        comboActive = false;
        if (model.gameState.mode == 0 && model.scoreKind == 8 && !model.roundOver
                && combo < model.pendingScore) {
            model.coinCounter = combo;
        }
    }

    /**
     * Change the energy meter by the given amount.
     */
    public void addEnergy(int amount) {
        // Energy is clamped to 0 to 50. For example, 45 + 10 gives 50, which sets ultimateReady to
        // 1 and shows effect 4 once.
        energy += amount;
        if (energy < 0) {
            energy = 0;
        }
        int energyValue = energy;
        model.getClass();
        if (energyValue > 50) {
            model.getClass();
            energy = 50;
        }
        int energyCheck = energy;
        model.getClass();
        if (energyCheck == 50 && ultimateReady == 0) {
            ultimateReady = 1;
            showEffect(4, 10);
        }
        // Any loss, even one that leaves energy at 50 after clamping, clears the ready flag.
        if (amount < 0) {
            ultimateReady = 0;
        }
    }

    /**
     * Increase the combo counter and update the records
     * that depend on it.
     */
    public void onHit() {
        // The second consecutive hit marks the combo active. The third and later hits add 10
        // points; the second adds only the mode 2 bonus, if any.
        combo++;
        if (combo >= 2) {
            comboActive = true;
        }
        // The model keeps the highest combo reached in gameState.delay.
        if (combo > model.gameState.delay) {
            model.gameState.delay = combo;
        }
        if (combo >= 3) {
            addScore(10);
        } else if (combo >= 2) {
            addScore(0);
        }
        if (combo > model.gameState.delay) {
            model.gameState.delay = combo;
        }
        // In mode 0 with score kind 8 during a round, reaching pendingScore grants 20 pending
        // coins and caps the counter there; below it, the counter follows the combo.
        if (model.gameState.mode == 0 && model.scoreKind == 8 && !model.roundOver
                && combo == model.pendingScore) {
            model.pendingCoins = 20;
            model.coinCounter = model.pendingScore;
        }
        if (model.gameState.mode == 0 && model.scoreKind == 8 && !model.roundOver
                && combo < model.pendingScore) {
            model.coinCounter = combo;
        }
    }

    /**
     * Return the current energy level.
     */
    public int getEnergy() {
        return energy;
    }

    /**
     * Set an animating index value used by effects.
     */
    public void setAnimIndex(int index) {
        animIndex = index;
    }

    /**
     * Render this actor to the canvas.
     */
    public abstract void draw();

    /**
     * Update this actor's logic.
     */
    public abstract void update();

}
