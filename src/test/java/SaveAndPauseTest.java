import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The host's pause and the resume, the music against the sound setting, and the save in the record
 * store read back by a fresh start. The boot answers the sound question "on"; the last test (name
 * order) leaves the menu for a new game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveAndPauseTest extends GameHarness {

	private static void atMainMenu() throws Exception {
		toMainMenuSkippingIntro(-6); // sound on
		waitMainMenuScreen("", 5000);
	}

	private static void assertMusicPlays(boolean playing) {
		if (playing) {
			assertNotNull("music player", canvas.bgmPlayer);
			assertEquals("music started", Player.STARTED, canvas.bgmPlayer.player.getState());
		} else {
			assertNull("no music player", canvas.bgmPlayer);
		}
	}

	/** Pauses as the host does, and waits for the game to wait in its pause screen (pauseMenu). */
	private static void pause() throws Exception {
		school.pauseApp();
		waitState(66, 3000);
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			StackTraceElement[] stack = ((Thread) field(canvas, "loopThread")).getStackTrace();
			for (int i = 0; i < stack.length; i++) {
				if (stack[i].getMethodName().equals("pauseMenu")) {
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no pause screen");
	}

	private static int intField(Object target, String name) throws Exception {
		return ((Number) field(target, name)).intValue();
	}

	@Test
	public void musicFollowsTheSoundSetting() throws Exception {
		atMainMenu();
		assertEquals("sound on", 1, canvas.difficulty);
		assertMusicPlays(true);

		pressInMainMenu('4');
		waitMainMenuScreen("runSettings", 5000);
		pressTaken(-5); // the sound row: off
		assertEquals("sound off", 0, canvas.difficulty);
		assertMusicPlays(false);
		pressTaken(-7);
		waitMainMenuScreen("", 3000);

		// Sound off: the resume from a pause starts no music.
		pause();
		pressUntil(-5, 12, 5000);
		waitMainMenuScreen("", 5000);
		assertMusicPlays(false);

		pressInMainMenu('4');
		waitMainMenuScreen("runSettings", 5000);
		pressTaken(-4); // on again
		assertMusicPlays(true);
		pressTaken(-7);
		waitMainMenuScreen("", 3000);
		assertMusicPlays(true);
	}

	@Test
	public void pauseStopsTheGameAndOkResumesWhereItLeft() throws Exception {
		atMainMenu();
		pause();
		assertMusicPlays(false);
		canvas.hideNotify(); // the host hides the canvas too: the state to resume is kept
		Thread.sleep(200);
		pressUntil(-5, 12, 5000);
		waitMainMenuScreen("", 5000);
		assertMusicPlays(canvas.difficulty == 1);

		// Paused on the records page, the screen waits in the pause and goes on on its page.
		pressInMainMenu('3');
		waitMainMenuScreen("runMenu", 5000);
		pressTaken('2');
		pause();
		pressUntil(-5, 12, 5000);
		assertEquals("records screen kept", "runMenu", mainMenuScreen());
		pressTaken(-7); // the page back to the list
		Thread.sleep(300);
		assertEquals("records screen kept", "runMenu", mainMenuScreen());
		pressTaken(-7);
		waitMainMenuScreen("", 3000);
	}

	@Test
	public void savedValuesAreFoundAgainAfterARestart() throws Exception {
		atMainMenu();
		// The settings' difficulty, stored when the settings are left.
		pressInMainMenu('4');
		waitMainMenuScreen("runSettings", 5000);
		pressTaken(-2);
		pressTaken(-5); // 2 -> 0
		pressTaken(-7);
		waitMainMenuScreen("", 3000);

		// The records and stats as finished rounds leave them; the shop's purchase saves them all.
		int[] records = {3, 1, 4, 1, 5, 9, 2, 6, 5};
		int[] scores = {27, 18, 28, 18, 28, 45, 90, 45, 23};
		System.arraycopy(records, 0, canvas.counterValues, 0, 9);
		System.arraycopy(scores, 0, canvas.examScores, 0, 9);
		setField(canvas, "level", new Integer(3));
		setField(canvas, "attendDays", new Integer(5));
		setField(canvas, "fallCounter", new Integer(2));
		setField(canvas, "bonusValue", new Integer(40));
		setField(canvas, "coinCount2", new Integer(2000));
		pressInMainMenu('2');
		waitMainMenuScreen("runShop", 5000);
		for (int i = 0; i < 3; i++) {
			pressTaken(-4); // item 4, 1500 coins
		}
		pressTaken(-5);
		pressTaken(-5);
		pressTaken(-5);
		pressTaken(-7);
		waitMainMenuScreen("", 3000);

		// No game saved yet: the start entry begins a new one (progress 1) at once.
		pressInMainMenu('1');
		waitMainMenuScreen("runConfirm", 5000);
		pressTaken(-5);
		waitState(14, 5000);

		// A restart: a new canvas loads the same record store as the game's start does.
		GameCanvas2 restarted = new GameCanvas2(school);
		assertEquals("difficulty", 0, intField(restarted, "difficultyLevel"));
		assertEquals("coins", 500, intField(restarted, "coinCount2"));
		assertEquals("item 4", 1, ((int[]) field(restarted, "flagBits"))[4]);
		assertArrayEquals("records", records, restarted.counterValues);
		assertArrayEquals("scores", scores, restarted.examScores);
		assertEquals("grade", 3, restarted.level);
		assertEquals("days", 5, restarted.attendDays);
		assertEquals("late", 2, intField(restarted, "fallCounter"));
		assertEquals("bonus", 40, intField(restarted, "bonusValue"));
		assertEquals("progress", 1, restarted.getProgress());
		assertEquals("a game to continue", true, restarted.getLoading());
	}
}
