import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The promotion exam (stage 8, DeskGame) in the endless mode: from the main menu through the stage
 * select into the exam, played to its end, the result handed to the lesson (state 29); and the
 * in-game menu's resume out of the exam's pause state.
 */
public class ExamGameTest extends GameHarness {
	private static final int SEATS = 8;
	private static final int PLAY = 4;

	@Before
	public void fromTheMainMenu() throws Exception {
		toMainMenuFromStartOrStageSelect();
		waitState(12, 5000);
		// The menu takes keys once it has loaded.
		Thread.sleep(1000);
	}

	/** Picks a seat in the roulette, then waits for play. */
	private static void toPlay(DeskGame exam) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (exam.state != PLAY && System.currentTimeMillis() < end) {
			if (exam.state == SEATS) {
				press(-5);
			} else {
				Thread.sleep(50);
			}
		}
		assertEquals(PLAY, exam.state);
	}

	private static int examInt(DeskGame exam, String name) throws Exception {
		return ((Integer) field(exam, name)).intValue();
	}

	/** The result is applied right after the state turns 29; then the exam is dropped. */
	private static void waitScene(DeskGame exam) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (canvas.actionAnimator == exam && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(null, canvas.actionAnimator);
	}

	@Test
	public void playedToTheTimeUpTheScoreBecomesTheRecord() throws Exception {
		startEndlessStage(8);
		DeskGame exam = canvas.actionAnimator;
		toPlay(exam);
		// The bot copies from a desk that offers its answers until a copy has scored. Then, as a
		// clear would add time in the endless mode, the clock is set to its last second, and the
		// exam ends as when the clock runs out.
		long end = System.currentTimeMillis() + 60000;
		while (examInt(exam, "bonusScore") == 0 && System.currentTimeMillis() < end) {
			int desk = offeringDesk(exam);
			if (desk >= 0) {
				press('1' + desk);
			}
			Thread.sleep(100);
		}
		setField(exam, "levelExamNum", new Integer(1));
		waitState(29, 10000);
		waitScene(exam);
		SaveData result = exam.saveData;
		assertFalse("time up before a clear", result.passed);
		assertTrue("copies scored", result.energy > 0);
		assertEquals("new record shown", Boolean.TRUE, field(canvas, "loaded"));
		pressUntil(-5, 18, 15000);
		assertEquals("record", result.energy, canvas.counterValues[8]);
	}

	@Test
	public void theInGameMenuResumesTheExamWhereItStopped() throws Exception {
		startEndlessStage(8);
		DeskGame exam = canvas.actionAnimator;
		toPlay(exam);
		press(-6);
		waitState(54, 5000);
		int clock = examInt(exam, "levelExamNum");
		Thread.sleep(1500);
		assertEquals("clock stopped in the menu", clock, examInt(exam, "levelExamNum"));
		press(-5);
		waitState(28, 5000);
		assertSame(exam, canvas.actionAnimator);
		Thread.sleep(2500);
		assertEquals("back in play, not paused", PLAY, exam.state);
		assertTrue("clock runs on", examInt(exam, "levelExamNum") < clock);
		// The menu's "main menu" (4th row) and its confirmation drop the exam.
		quitThroughTheInGameMenu();
		assertEquals(null, canvas.actionAnimator);
	}
}
