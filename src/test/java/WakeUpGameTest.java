import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The wake-up game (stage 6, SleepScene) in the endless mode: from the main menu through the stage
 * select into the game, played to its end, the result handed to the lesson (state 29); and the
 * in-game menu's resume.
 */
public class WakeUpGameTest extends GameHarness {
	/** Keys '1', '3', '4', '6', '7' and '9' hit the sleeper's slots 0 to 5. */
	private static final int[] SLOT_KEYS = {'1', '3', '4', '6', '7', '9'};

	private static final int PLAY = 4;

	@Before
	public void fromTheMainMenu() throws Exception {
		toMainMenuFromStartOrStageSelect();
		waitState(12, 5000);
		// The menu takes keys once it has loaded.
		Thread.sleep(1000);
	}

	@Test
	public void playedToTheTimeUpTheScoreBecomesTheRecordAndTheCoinsAreAdded() throws Exception {
		startEndlessStage(6);
		SleepScene scene = canvas.mapScene;
		int coins = ((Integer) field(canvas, "coinCount2")).intValue();
		// The bot hits the sleeper a few times, then only misses: the endless mode refills the
		// gauge, so the time ends the game, and every miss takes MINUSTIME seconds off it.
		long end = System.currentTimeMillis() + 80000;
		while (canvas.clipMode == 28 && System.currentTimeMillis() < end) {
			int slot = scene.currentChar;
			if (scene.sceneState == PLAY && slot < 6 && scene.scoreTotal < 50) {
				press(SLOT_KEYS[slot]);
			} else {
				press(SLOT_KEYS[slot == 0 ? 5 : 0]);
			}
		}
		waitState(29, 10000);
		// The result is applied right after the state turns 29; then the scene is dropped.
		end = System.currentTimeMillis() + 5000;
		while (canvas.mapScene == scene && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(null, canvas.mapScene);
		SaveData result = scene.player;
		assertFalse("time up", result.passed);
		assertTrue("hits scored", result.energy > 0);
		int medalCoins = result.medals[0] * 10 + result.medals[1] * 50 + result.medals[2] * 100;
		assertEquals("coins", coins + medalCoins, ((Integer) field(canvas, "coinCount2")).intValue());
		assertEquals("new record shown", Boolean.TRUE, field(canvas, "loaded"));
		pressUntil(-5, 18, 15000);
		assertEquals("record", result.energy, canvas.counterValues[6]);
	}

	@Test
	public void inTheHardModeWithTheConfigFlagSetTheTimeStillRunsOut() throws Exception {
		SleepScene scene = startedToPlay();
		// The hard mode's level (11) with FLAG=1 times the round on its own clock, with no grace.
		scene.difficulty = 11;
		scene.flag = 1;
		scene.maxTime = 1;
		long end = System.currentTimeMillis() + 10000;
		while (scene.sceneState == PLAY && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals("time up", scene.stateAlarm, scene.sceneState);
		waitState(29, 15000);
		pressUntil(-5, 18, 15000);
	}

	@Test
	public void theInGameMenuResumesThePlayWhereItStopped() throws Exception {
		SleepScene scene = startedToPlay();
		assertEquals(PLAY, scene.sceneState);
		// A state change makes the scene drop keys for two frames.
		Thread.sleep(500);
		press(-6);
		waitState(54, 5000);
		int frame = scene.frameTick;
		Thread.sleep(500);
		assertEquals("clock stopped in the menu", frame, scene.frameTick);
		press(-5);
		waitState(28, 5000);
		Thread.sleep(500);
		assertSame(scene, canvas.mapScene);
		assertEquals(PLAY, scene.sceneState);
		assertTrue("clock runs on", scene.frameTick > frame);
		// The menu's "main menu" (4th row) and its confirmation drop the game.
		quitThroughTheInGameMenu();
		assertEquals(null, canvas.mapScene);
	}

	/** This starts the endless wake-up round and waits until its play begins. */
	private static SleepScene startedToPlay() throws Exception {
		startEndlessStage(6);
		SleepScene scene = canvas.mapScene;
		long end = System.currentTimeMillis() + 20000;
		while (scene.sceneState != PLAY && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return scene;
	}
}
