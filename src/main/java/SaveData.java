/**
 * The record of one round between GameCanvas2 and a mini-game: what the canvas hands in
 * (mode, stageId, flagged, timeLimit, flagBits) and the result the game hands back.
 */
public class SaveData {
	/** 0 story, 1 endless, 2 hard. */
	public int mode;
	/** The level row of the game's table, 0..11. */
	public int stageId;
	/** The tutorial is shown. */
	public boolean flagged;
	public int timeLimit;
	/** The shop items that are owned. */
	public int[] flagBits;

	public boolean passed;
	public boolean perfect;
	/** The score. */
	public int energy;
	/** The best combo. */
	public int delay;
	public int elapsed;
	/** The stars. */
	public int bonus;
	public int bonusTime;
	/** The 10, 50 and 100 yuan pickups. */
	public int[] medals = new int[3];
}
