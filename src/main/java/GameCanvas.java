/*
 * Provides a MIDP canvas base that runs the game loop on its own thread and draws through the
 * Graphics object captured at the first paint. The constructor fixes a 240 by 320 layout and the
 * frame rate, then starts the thread. run waits for that Graphics before calling the subclass's
 * gameLoop. Each frame, drawing helpers such as drawImage grow a dirty rectangle, and flushFrame
 * repaints and resets drawing state. Key events are latched into fields where -32 means no key,
 * and the poll methods read and clear them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends Canvas implements Runnable {
	protected Graphics graphics;
	public final int targetFps;
	private Thread loopThread;
	private Bounds clipRect;
	protected final int colorBlack;
	protected final int colorWhite;
	protected final int colorGrey;
	protected final int colorDarkGrey;
	protected final int colorYellow;
	protected final int colorBlue;
	protected final byte noKey;
	protected final byte fontLineHeight;
	protected final int screenWidth;
	protected final int screenHeight;
	protected final int hudWidth;
	protected final int hudTop;
	protected final int centerX;
	protected final int centerY;
	public int keyDown;
	public int lastKeyEvent;
	protected int layoutA;
	protected int layoutB;
	protected int layoutC;
	protected int layoutD;
	protected int layoutE;
	protected int layoutF;
	protected int layoutG;
	protected int layoutH;
	protected int layoutI;
	protected short pressedKey;
	protected short releasedKey;
	protected short heldKey;
	protected long frameDelayMs;
	protected boolean running;
	protected boolean visible;
	protected boolean fullScreen;
	protected boolean active;
	protected byte clipMode;
	private boolean clipEnabled;
	protected long lastFrameTime;
	Font font;
	int fontHeightValue;
	int charWidthValue;

	public GameCanvas() {
		this.targetFps = 10;
		this.colorBlack = 0;
		this.colorWhite = 16777215;
		this.colorGrey = 14408618;
		this.colorDarkGrey = 7171413;
		this.colorYellow = 16776960;
		this.colorBlue = 10281983;
		this.noKey = -1;
		this.keyDown = 0;
		this.lastKeyEvent = 0;
		this.pressedKey = -32;
		this.releasedKey = -32;
		this.heldKey = -32;
		this.frameDelayMs = 1L;
		this.running = true;
		this.visible = true;
		this.fullScreen = true;
		this.clipEnabled = false;
		this.font = Font.getFont(0, 0, 8);
		this.fontHeightValue = this.font.getHeight();
		this.charWidthValue = this.font.stringWidth("伟");
		this.setupHooks();
		this.setFrameRate(10);
		this.setFullScreenMode(true);
		// The size is fixed rather than read from getWidth and getHeight. All layout therefore
		// assumes 240 by 320, with the centre at 120, 160.
		this.screenWidth = 240;
		this.screenHeight = 320;
		this.centerX = this.screenWidth >> 1;
		this.centerY = this.screenHeight >> 1;
		this.hudWidth = 88;
		this.hudTop = 100;
		this.fontLineHeight = (byte)this.fontHeightValue;
		this.clipRect = new Bounds();
		this.initLayout();
		// The loop thread starts inside the constructor, but run blocks until paint supplies a
		// Graphics. gameLoop therefore cannot start before the canvas is first painted.
		if (this.loopThread == null) {
			this.loopThread = new Thread(this);
			this.loopThread.start();
		}

	}

	public void run() {
		// wait for the first paint to provide a Graphics
		while (this.graphics == null) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		this.gameLoop();
	}

	public Graphics getGraphics() {
		return this.graphics;
	}

	/**
	 * Only the first call stores its Graphics and clears the screen to black. Later calls draw
	 * nothing, and all drawing goes through the stored object from the loop thread.
	 */
	protected void paint(Graphics graphics) {
		if (this.graphics == null) {
			this.graphics = graphics;
			this.graphics.setColor(0);
			this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		}

	}

	public void fillBackground() {
		this.graphics.setColor(16777215);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
	}

	public void drawImage(int posX, int posY, Image image) {
		// layoutA is 20, which is Graphics.TOP | Graphics.LEFT, so posX, posY is the image's
		// top-left corner. The drawn area is then added to the dirty rectangle.
		this.graphics.drawImage(image, posX, posY, this.layoutA);
		this.intersectClip(posX, posY, image.getWidth(), image.getHeight());
	}

	public void flushFrame() {
		if (this.graphics != null) {
			// With clipEnabled set, only the dirty rectangle is repainted; otherwise the whole
			// screen is. serviceRepaints blocks until the pending paint has been handled.
			if (this.clipEnabled) {
				this.graphics.setClip(this.clipRect.getX(), this.clipRect.getY(), this.clipRect.getWidth(), this.clipRect.getHeight());
				this.repaint(this.clipRect.getX(), this.clipRect.getY(), this.clipRect.getWidth(), this.clipRect.getHeight());
				this.serviceRepaints();
			} else {
				this.repaint(0, 0, this.screenWidth, this.screenHeight);
				this.serviceRepaints();
			}

			// Empties the dirty rectangle so the next frame collects areas from scratch.
			this.resetClip();
			// Every frame draws from the origin and on the whole screen: the screens translate and
			// clip without undoing it.
			this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
			this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		}
	}

	/**
	 * Grows clipRect to the bounding box of itself and the new area, treating a zero-sized
	 * clipRect as empty. For example, (10, 10, 20, 20) plus an image at (25, 5, 10, 10) gives (10,
	 * 5, 25, 25).
	 */
	public void intersectClip(int posX, int posY, int w, int h) {
		if (this.clipRect.getHeight() == 0 && this.clipRect.getWidth() == 0) {
			this.clipRect.set(posX, posY, w, h);
		} else {
			int left;
			if (this.clipRect.getX() < posX) {
				left = this.clipRect.getX();
			} else {
				left = posX;
			}

			int top;
			if (this.clipRect.getY() < posY) {
				top = this.clipRect.getY();
			} else {
				top = posY;
			}

			int newWidth;
			if (this.clipRect.getX() + this.clipRect.getWidth() < posX + w) {
				newWidth = posX + w - left;
			} else {
				newWidth = this.clipRect.getX() + this.clipRect.getWidth() - left;
			}

			int newHeight;
			if (this.clipRect.getY() + this.clipRect.getHeight() < posY + h) {
				newHeight = posY + h - top;
			} else {
				newHeight = this.clipRect.getY() + this.clipRect.getHeight() - top;
			}

			this.clipRect.set(left, top, newWidth, newHeight);
		}
	}

	public void resetClip() {
		this.clipRect.clear();
	}

	protected abstract void gameLoop();

	/**
	 * start is read just before the yield, so only the yield's time is subtracted before sleeping
	 * for the rest of ms.
	 */
	public void sleepFrame(int ms) {
		long start = 0L;
		start = System.currentTimeMillis();

		try {
			Thread.yield();
			int spent = (int)(System.currentTimeMillis() - start);
			if (spent < ms) {
				Thread.sleep((long)(ms - spent));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sleeps out whatever remains of delay since start, then returns the wake-up time for use as
	 * the next start. For example, delay 100 with 30 ms already spent sleeps 70. If interrupted,
	 * it returns start unchanged.
	 */
	public long throttleFrame(long delay, long start) {
		long frameStart = 0L;
		frameStart = start;

		try {
			Thread.yield();
			long elapsed = System.currentTimeMillis() - frameStart;
			if (elapsed < delay) {
				Thread.sleep(delay - elapsed);
			}

			frameStart = System.currentTimeMillis();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return frameStart;
	}

	private void initLayout() {
		this.layoutA = 20;
		this.layoutB = 6;
		this.layoutC = 36;
		this.layoutD = 17;
		this.layoutE = 3;
		this.layoutF = 33;
		this.layoutG = 24;
		this.layoutH = 10;
		this.layoutI = 40;
	}

	public void requestGc(boolean collect) {
		if (collect) {
			System.gc();
		}

	}

	public int getWidth() {
		return super.getWidth();
	}

	public int getHeight() {
		return super.getHeight();
	}

	protected void setFrameRate(int fps) {
		if (fps > 1000) {
			fps = 1000;
		} else if (fps <= 0) {
			fps = 1;
		}

		// delay in tenths of a millisecond, then rounded to whole milliseconds
		this.frameDelayMs = (long)(10000 / fps);
		// A remainder above 5 tenths rounds up. 10 fps gives 1000 tenths and 100 ms, 7 fps gives
		// 1428 and 143 ms, and 3 fps gives 3333 and 333 ms.
		if (this.frameDelayMs % 10L > 5L) {
			this.frameDelayMs = this.frameDelayMs / 10L + 1L;
		} else {
			this.frameDelayMs /= 10L;
		}

	}

	protected void setClip(int x, int y, int w, int h) {
		this.graphics.setClip(x, y, w, h);
	}

	protected void resetClipFull() {
		this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
	}

	/**
	 * drawRect covers one pixel more than its width, so the outer frame spans exactly w by h. The
	 * inner frame is inset by one pixel on every side.
	 */
	protected void drawBorder(int borderColor, int fillColor, int x, int y, int w, int h) {
		this.graphics.setColor(borderColor);
		this.graphics.drawRect(x, y, w - 1, h - 1);
		this.graphics.setColor(fillColor);
		this.graphics.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	protected int toggleIndex(int i) {
		return i ^ 1;
	}

	protected void keyPressed(int key) {
		this.lastKeyEvent = key;
		this.pressedKey = (short)key;
		this.releasedKey = -32;
		this.heldKey = (short)key;
		this.keyDown = 1;
	}

	protected void keyReleased(int key) {
		// A release is stored as the negated key code, so the sign of lastKeyEvent tells a press
		// from a release.
		this.lastKeyEvent = -key;
		this.releasedKey = (short)key;
		this.heldKey = -32;
		this.keyDown = 0;
	}

	/**
	 * Returns the latest press once and then -32 until the next press, so each press reaches only
	 * one poller.
	 */
	protected short pollKey() {
		short key = 0;
		short pressed = this.pressedKey;
		this.pressedKey = -32;
		return pressed;
	}

	protected short peekKey() {
		return this.heldKey;
	}

	protected int pollFireKey() {
		int fire = 0;
		fire = this.releasedKey;
		this.releasedKey = -32;
		return fire;
	}

	protected void clearKey() {
		this.pressedKey = -32;
	}

	private void setupHooks() {
	}
}
