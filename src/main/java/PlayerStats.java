/**
 * Player statistics.
 */
public class PlayerStats {
	
	/**
	 * Every counter starts at zero, and both flags start at false until a setter runs.
	 */
	private int life = 0;
	private int timer = 0;
	private int combo = 0;
	private int score = 0;
	
	private boolean alive = false;
	private boolean paused = false;
	
	public void setLife(int value) {
		this.life = value;
	}
	
	public int getLife() {
		return life;
	}
	
	public void setScore(int value) {
		this.score = value;
	}
	
	public int getScore() {
		return score;
	}
	
	public void setTimer(int value) {
		this.timer = value;
	}
	
	public int getTimer() {
		return timer;
	}
	
	public void setCombo(int value) {
		this.combo = value;
	}
	
	public int getCombo() {
		return combo;
	}
	
	public boolean isAlive() {
		return alive;
	}
	
	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	/**
	 * Counts the timer down with no lower limit. Example: a timer of 5 reads -3 after elapse(8),
	 * so an expiry check has to accept negative values.
	 */
	public void elapse(int value) {
		timer -= value;
	}
}
