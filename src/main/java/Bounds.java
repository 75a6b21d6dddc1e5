/**
 * A rectangle: the canvas' dirty region and the actors' hit boxes.
 */
public class Bounds {
	private int x;
	private int y;
	private int width;
	private int height;

	public void set(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public void clear() {
		this.set(0, 0, 0, 0);
	}

	public void reset() {
		this.clear();
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
	}

	public void translate(int dx, int dy) {
		this.x += dx;
		this.y += dy;
	}

	public void move(int dx, int dy) {
		this.translate(dx, dy);
	}

	/** The box used for collisions: the rectangle itself. */
	public Bounds getHitBox() {
		return this;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
}
