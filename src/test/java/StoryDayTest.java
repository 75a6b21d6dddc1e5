import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The story mode's school days (mode 0), played from the MIDlet's start: a new game, the opening
 * (14), the wake-up game (16), the wake-up screen (17), the travel choice (18), the running game
 * (28, stage 1), the lesson (29), the school menu (30) and the morning screen (15) of the next
 * day; then the twelfth attend day, which ends in the exam (31) and the promotion (32); then the
 * last day of the last year, which ends in the graduation (53) and the main menu. The three tests
 * go on with the same game, one day each, so they run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryDayTest extends GameHarness {
	/** The keys of the wake-up game's six slots. */
	private static final int[] SLOT_KEYS = {'1', '3', '4', '6', '7', '9'};
	private static final int RUNNING_GAME = 1;
	private static final int EXAM_SEATS = 8;
	private static final int EXAM_PLAY = 4;

	private static int intField(Object target, String name) throws Exception {
		return ((Number) field(target, name)).intValue();
	}

	/** The nine games' tutorial flags (1 = show it). */
	private static int[] flags() throws Exception {
		return (int[]) field(canvas, "flags");
	}

	/** The stored record (SchoolSaveData slots: 3 progress, 7 attend days, 9 level). */
	private static int saved(int slot) {
		return new SchoolSaveData().values[slot];
	}

	/**
	 * The wake-up game (state 16) to its end: the first day's tutorial skipped with '*', then a
	 * bot hits the slot the sleeper is in, which empties his sleep gauge (a pass).
	 */
	private static void playWakeUp() throws Exception {
		waitState(16, 20000);
		long end = System.currentTimeMillis() + 60000;
		while (canvas.clipMode == 16 && System.currentTimeMillis() < end) {
			SleepScene sleep = canvas.mapScene;
			if (sleep == null) {
				Thread.sleep(50);
			} else if (((Boolean) field(sleep, "demoMode")).booleanValue()) {
				press('*');
			} else {
				int slot = intField(sleep, "currentChar");
				if (slot >= 0 && slot < SLOT_KEYS.length) {
					tap(SLOT_KEYS[slot]);
				}
				Thread.sleep(40);
			}
		}
		waitState(17, 5000);
		waitLoop("runWakeupScene", 10000);
	}

	/**
	 * From the wake-up screen (17) through the travel choice (18) into the running game (28). The
	 * random event that may narrow the choices (one time in five) is ruled out by a seed.
	 */
	private static void goByRunning() throws Exception {
		Field random = RandomUtil.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(null, new Random(0));
		pressUntil(-5, 18, 15000);
		waitLoop("runLoop2", 10000);
		assertFalse("no random event", canvas.attendOk);
		press(-4);
		assertEquals("travel choice", RUNNING_GAME, intField(canvas, "stage"));
		press(-5);
		waitState(28, 5000);
		assertNotNull(canvas.dialogScreen);
	}

	/** The running game: a bot keeps up the pace (OK) and rushes ('0') when the gauge is full. */
	private static void runToSchool() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		for (int i = 0; canvas.clipMode == 28 && System.currentTimeMillis() < end; i++) {
			tap(i % 3 == 2 ? '0' : -5);
		}
		waitState(29, 5000);
		waitLoop("runLesson", 10000);
	}

	@Test
	public void a_newGamePlaysTheOpeningAndASchoolDay() throws Exception {
		toMainMenuSkippingIntro(-7);
		assertFalse("no progress yet", canvas.getLoading());
		pressInMainMenu(-5);
		waitMainMenuScreen("runConfirm", 5000);
		// Without progress the start list opens on "new game".
		pressTaken(-5);
		waitState(14, 5000);
		assertEquals("new game stored", 1, canvas.getProgress());
		assertEquals(0, canvas.mode);

		// The opening (14), skipped with OK, leads into the wake-up game, which shows its tutorial.
		Thread.sleep(1000);
		press(-5);
		waitState(16, 20000);
		long end = System.currentTimeMillis() + 10000;
		while (canvas.mapScene == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("first day's tutorial", ((Boolean) field(canvas.mapScene, "demoMode")).booleanValue());
		playWakeUp();
		assertTrue("woke up in time", canvas.inputLocked);
		assertEquals("the day's time", 180, canvas.frameIndex);
		assertEquals("woke up in time, stored", 2, canvas.getProgress());

		goByRunning();
		// The day's time is the running game's health: a game that got 0 would end at once.
		assertEquals(180, canvas.dialogScreen.saveData.timeLimit);
		runToSchool();
		assertEquals("came to school: an attend day", 1, canvas.attendDays);

		// The lesson (29), then the school menu (30): its animation skipped, "go" is chosen.
		pressUntil(-5, 30, 20000);
		assertEquals("lesson done, stored", 4, canvas.getProgress());
		assertEquals("attend days stored", 1, saved(7));
		assertEquals("running game's tutorial seen", 0, flags()[RUNNING_GAME]);
		pressUntil(-5, 15, 20000);

		// The next day's morning (15). The host's pause stops it: the pause screen shows and OK
		// resumes the morning, which leads into the next wake-up game, with no tutorial.
		waitLoop("runResultScene", 10000);
		school.pauseApp();
		waitCall("runSubScene", "pauseMenu", 5000);
		pressUntil(-5, 15, 5000);
		pressUntil(-5, 16, 20000);
		assertEquals("still the first year", 0, canvas.level);
		assertEquals("wake-up tutorial seen", 0, flags()[6]);
	}

	@Test
	public void b_theTwelfthAttendDayEndsInTheExamAndThePromotion() throws Exception {
		// The day count at the start of the day (the wake-up screen stores it): eleven attend days.
		waitState(16, 5000);
		canvas.attendDays = 11;
		playWakeUp();
		goByRunning();
		runToSchool();
		assertEquals(12, canvas.attendDays);

		// The lesson sends the twelfth attend day to the exam.
		pressUntil(-5, 31, 20000);
		waitLoop("runMainLoop2", 10000);
		assertEquals("exam day stored", 3, canvas.getProgress());

		// The exam: its tutorial skipped, a seat picked in the roulette, then a bot copies from
		// the desks that offer their answers until five copies clear it.
		long end = System.currentTimeMillis() + 80000;
		while (canvas.clipMode == 31 && System.currentTimeMillis() < end) {
			DeskGame exam = canvas.actionAnimator;
			int state = exam == null ? -1 : exam.state;
			if (state == 1) {
				press('*');
			} else if (state == EXAM_SEATS) {
				press(-5);
			} else if (state == EXAM_PLAY) {
				int desk = offeringDesk(exam);
				if (desk >= 0) {
					tap('1' + desk);
				}
				Thread.sleep(60);
			} else {
				Thread.sleep(50);
			}
		}
		// The promotion (32): the next year, the attend days counted anew, stored at once.
		waitState(32, 5000);
		waitLoop("runLifestyleScreen", 10000);
		assertTrue("exam passed", canvas.inputLocked);
		assertEquals("second year", 1, canvas.level);
		assertEquals(0, canvas.attendDays);
		assertEquals("year stored", 1, saved(9));
		assertEquals(4, canvas.getProgress());
		pressUntil(-5, 15, 20000);
		pressUntil(-5, 16, 20000);
	}

	@Test
	public void c_theLastDayOfTheLastYearEndsInTheGraduation() throws Exception {
		// The last year (level 11) with its twelve attend days done, set at the start of the day.
		waitState(16, 5000);
		canvas.level = 11;
		canvas.attendDays = 12;
		playWakeUp();
		goByRunning();
		// No key: the chasers catch the runner until his health is gone. A lost game still leads
		// to the lesson.
		waitState(29, 60000);
		waitLoop("runLesson", 10000);
		assertFalse("caught on the way", canvas.inputLocked);

		// The lesson sends the twelfth attend day of the last year to the graduation.
		pressUntil(-5, 53, 20000);
		waitLoop("runOpeningSequence", 10000);
		assertEquals("graduated", 12, canvas.level);
		assertEquals("graduation stored", 6, canvas.getProgress());
		assertEquals(12, saved(9));
		waitState(12, 60000);
	}
}
