/**
 * An enemy actor whose drawing and movement depend on
 * its current state.
 */
public class EnemyActor extends Actor2 {

    /**
     * Offsets used in state 9, indexed by animator position; it has six entries, the same as
     * idleSequence.
     */
    protected int[] offsetTable = { -10, -10, -5, -5, -3, 0 };

    /** Horizontal step used when moving this actor */
    public final int groundY = model.scrollSpeed - 5;

    /**
     * Latest random pick made in state 14 by non-role-1 enemies: 0 leads to state 9, any other
     * value to state 20.
     */
    public int choice;

    /**
     * Construct an enemy actor.
     * 
     * @param canvas
     *            painting canvas
     * @param model
     *            game model
     * @param type
     *            enemy role id
     */
    public EnemyActor(GameCanvas2 canvas, GameScene model, int type) {
        // Subclass field initializers run after this call returns, so groundY takes the scroll
        // speed at construction. For example, a speed of 10 gives 5, and later speed changes do
        // not affect it.
        super(canvas, model, type);
    }

    /** Draw the enemy depending on its state. */
    public void draw() {
        int state = getState();
        switch (state) {
            case 14:
                // Role 1 in state 14 picks its frame by animator position; other roles use the
                // animator index.
                if (getActionId() == 1) {
                    canvas.drawImage(bounds.getX(), bounds.getY(), model.enemyFrames[getActionId()][animator.getPosition()]);
                } else {
                    canvas.drawImage(bounds.getX(), bounds.getY(), model.enemyFrames[getActionId()][animator.getIndex()]);
                }
                // States 14, 20 and 24 also draw an effect through the model; states with no case
                // here draw nothing.
                model.drawActorEffect(getActionId(), animIndex, bounds.getX(), bounds.getY());
                break;
            case 24:
                canvas.drawImage(bounds.getX(), bounds.getY(), model.crateImages[getActionId()]);
                model.drawActorEffect(getActionId(), 0, bounds.getX(), bounds.getY());
                break;
            case 9:
                canvas.drawImage(bounds.getX(), bounds.getY(), model.actorFrames[getActionId()][animator.getIndex()]);
                break;
            case 11:
                canvas.drawImage(bounds.getX(), bounds.getY(), model.actorFrames[getActionId()][1]);
                break;
            case 20:
                canvas.drawImage(bounds.getX(), bounds.getY(), model.stoneImages[animator.getIndex()]);
                model.drawActorEffect(getActionId(), animIndex, bounds.getX(), bounds.getY());
                break;
            default:
                break;
        }
    }

    /** Update movement based on current state. */
    public void updateState() {
        int state = getState();
        switch (state) {
            case 14:
                // Role 1 steps its animator until position 2, then enters state 9; other roles
                // jump straight to state 9 or 20 at random.
                if (getActionId() == 1) {
                    animator.commit();
                    if (animator.getPosition() == 2) {
                        setState(9, false);
                    }
                } else {
                    choice = RandomUtil.randomUpTo(2);
                    if (choice == 0) {
                        setState(9, false);
                    } else {
                        setState(20, false);
                    }
                }
                break;
            case 24:
                // States 24 and 15 keep falling with growing steps until handleFall switches the
                // state off-screen.
                moveWithBounce(groundY);
                break;
            case 15:
                moveWithBounce(groundY);
                break;
            case 9:
                // State 9 plays idleSequence while moving by offsetTable, then hands over to state
                // 11. State 20 returns to 9, so these states cycle.
                animator.advance(idleSequence);
                if (animator.isFinished()) {
                    setState(11, false);
                } else {
                    moveWithOffsets(groundY, offsetTable);
                }
                break;
            case 11:
                // The visible flag splits state 11 into two phases. While false, the jump sequence
                // runs with bounceTimes offsets; when it finishes, visible is set and the enemy
                // falls with growing steps from then on.
                if (!isVisible()) {
                    animator.advance(jumpSequence);
                    if (animator.isFinished()) {
                        setVisible(true);
                        moveWithBounce(groundY);
                    } else {
                        moveWithOffsets(groundY, bounceTimes);
                    }
                } else {
                    moveWithBounce(groundY);
                }
                break;
            case 20:
                animator.advance(climbSequence);
                if (animator.isFinished()) {
                    setState(9, false);
                }
                break;
            default:
                break;
        }
    }

    /** Update the state, then scroll horizontally with the scene. */
    public void update() {
        updateState();
        // Shifts the actor by -model.scrollSpeed in the first coordinate each update, except while
        // the guard is stunned.
        if (!model.isGuardStunned()) {
            bounds.translate(-model.scrollSpeed, 0);
        }
    }

}
