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
