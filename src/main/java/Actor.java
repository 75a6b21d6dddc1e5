/**
 * Base of the jump game's actors (Actor2, CommandHandler, Player2): the hit box, which exists from
 * construction on, and the overlap test.
 */
public class Actor {

    protected Bounds bounds = new Bounds();

    /**
     * True when the two rectangles overlap; rectangles that only touch at an edge do not.
     */
    public boolean collides(Bounds a, Bounds b) {
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }

    /**
     * Does nothing here; actors with a pose overlay override it.
     */
    public void setPose(int pose) {
    }
}
