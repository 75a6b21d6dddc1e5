/**
 * Maintains the current position in a sequence of indices.
 */
public class Sequencer {
	
	private boolean finished;
	private int index;
	private int position;
	private int count;
	
	public Sequencer() {
		reset();
	}
	
	public void reset() {
		clearIndex();
		setFinished(false);
		resetCount();
		resetPosition();
	}
	
	private void clearIndex() {
		index = 0;
	}
	
	private void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Jumps to the first entry. Only the non-random form also sets position from count and
	 * advances count. An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public void startSequence(int[] sequence, boolean random) {
		index = sequence[0];
		if (!random) {
			setPosition(getCount());
			incrementCount();
		}
	}
	
	/**
	 * Wraps around. With {4, 7, 9}, restart gives 4, then steps give 7, 9, and the next step runs
	 * off the end, clears everything and restarts at 4.
	 */
	public void step(int[] pattern) {
		advance(pattern);
		if (isFinished()) {
			restart(pattern);
		}
	}
	
	public void restart(int[] pattern) {
		reset();
		startSequence(pattern, false);
	}
	
	public int getIndex() {
		return index;
	}
	
	public void advance(int[] pattern) {
		setPosition(getCount());
		incrementCount();
		if (getPosition() == pattern.length) {
			setFinished(true);
			resetCount();
			resetPosition();
			clearIndex();
		} else {
			setIndex(pattern[getPosition()]);
		}
	}
	
	/**
	 * Stops at the end instead of wrapping. With {4, 7, 9}, picks give 7, then 9, and then 9
	 * forever, because position is pulled back to the last entry.
	 */
	public void pick(int[] pattern) {
		if (!isFinished()) {
			setPosition(getCount());
			incrementCount();
			if (getPosition() == pattern.length) {
				setFinished(true);
				// stay on the last entry
				setPosition(getPosition() - 1);
			} else {
				setIndex(pattern[getPosition()]);
			}
		} else {
			setIndex(pattern[getPosition()]);
		}
	}
	
	public void commit() {
		setPosition(getCount());
		incrementCount();
	}
	
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	private void resetCount() {
		count = 0;
	}
	
	private void incrementCount() {
		count++;
	}
	
	private int getCount() {
		return count;
	}
	
	private void resetPosition() {
		position = 0;
	}
	
	private void setPosition(int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return position;
	}
}
