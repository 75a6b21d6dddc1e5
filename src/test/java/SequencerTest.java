/*
 * Checks a Sequencer against a three-entry pattern: step cycles through the entries and wraps back
 * to the first, advance finishes the sequence after the last entry, and pick keeps returning the
 * last entry once it has finished.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SequencerTest {
	private static final int[] PATTERN = {7, 8, 9};

	@Test
	public void stepWrapsAroundThePattern() {
		Sequencer s = new Sequencer();
		s.restart(PATTERN);
		assertEquals(7, s.getIndex());
		s.step(PATTERN);
		assertEquals(8, s.getIndex());
		s.step(PATTERN);
		assertEquals(9, s.getIndex());
		// The third step wraps: the index returns to 7, the position to 0, and the sequence is not
		// finished.
		s.step(PATTERN);
		assertEquals(7, s.getIndex());
		assertEquals(0, s.getPosition());
		assertFalse(s.isFinished());
	}

	@Test
	public void advanceFinishesAndPickStaysOnTheLastEntry() {
		Sequencer s = new Sequencer();
		s.restart(PATTERN);
		s.advance(PATTERN);
		s.advance(PATTERN);
		s.advance(PATTERN);
		assertTrue(s.isFinished());
		assertEquals(0, s.getIndex());

		Sequencer p = new Sequencer();
		p.restart(PATTERN);
		for (int i = 0; i < 5; i++) {
			p.pick(PATTERN);
		}
		assertTrue(p.isFinished());
		assertEquals(9, p.getIndex());
		assertEquals(2, p.getPosition());
	}
}
