import javax.microedition.lcdui.Graphics;

/**
 * What the running and the subway games share: the round's state, which the in-game menu's resume
 * writes back, its frame steps (0 ready/go, 1 play, 2 game over, 3 past the goal, 4 closing) and
 * the canvas art that they draw (HUD, countdown, game over).
 */
public abstract class Round {
	public SaveData saveData;
	/** The state: 0 ready/go, 1 play, 2 game over, 3 past the goal, 4 closing. */
	public int setting;

	protected GameCanvas2 canvas;
	protected Graphics g;
	/** Frames in the current state. */
	protected int frame;

	protected Round(GameCanvas2 canvas, SaveData saveData) {
		this.canvas = canvas;
		this.saveData = saveData;
		this.g = canvas.getGraphics();
	}

	/** Loads the HUD, countdown and game-over art. */
	protected void loadArt() {
		this.canvas.enterIntroState();
		this.canvas.loadPointerImages();
		this.canvas.loadGameOverImage();
	}

	protected void setState(int state) {
		this.setting = state;
		this.frame = 0;
		if (state == 2) {
			this.canvas.vibrate(300);
		}
	}

	/** After a frame is drawn: the ready/go, game over, goal and closing steps. */
	protected void stepRound() {
		if (this.setting == 0) {
			// "ready" for 12 frames, then "go" for 8
			this.canvas.drawPointers(this.g, 11, 0, 19, 12, 0, 19, this.frame);
			if (this.frame >= 19) {
				setState(1);
				return;
			}
		} else if (this.setting == 2) {
			this.canvas.drawGameOver(this.g);
			if (this.frame >= 20) {
				setState(4);
				return;
			}
		} else if (this.setting == 3) {
			if (this.frame >= 10) {
				setState(4);
				return;
			}
		} else if (this.setting == 4) {
			this.canvas.drawBorders(this.g, 4, this.frame + 1);
			if (this.frame >= 3) {
				finish();
				return;
			}
		}
		this.frame++;
	}

	/** Writes the round's result into saveData for applyAnimState. */
	protected abstract void writeResult();

	/** Hands the result on and ends the round. */
	private void finish() {
		writeResult();
		this.canvas.exitPlayState();
		this.canvas.releasePointerImages();
		this.canvas.releaseGameOverImage();
		this.canvas.clipMode = 29;
	}
}
