import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The running game (stage 1) in the endless mode, from the main menu and back to the stage select. */
public class RunningGameTest extends GameHarness {
	@Before
	public void toRun() throws Exception {
		if (canvas.clipMode != 12) {
			toMainMenu();
		}
		startEndlessStage(1);
		// after the ready/go (state 0) the run starts (state 1)
		long end = System.currentTimeMillis() + 10000;
		while (canvas.dialogScreen.setting != 1 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals("running state", 1, canvas.dialogScreen.setting);
	}

	@Test
	public void runUntilCaughtHandsTheScoreToTheRecord() throws Exception {
		SaveData result = canvas.dialogScreen.saveData;
		// the bot runs on at a pace the chasers beat in the end
		long end = System.currentTimeMillis() + 80000;
		while (canvas.clipMode == 28 && System.currentTimeMillis() < end) {
			press(-4);
		}
		waitState(29, 5000);
		assertFalse("caught: a loss", result.passed);
		assertEquals("health left", 0, result.elapsed);
		assertTrue("distance scores", result.energy > 0);

		pressUntil(-5, 18, 10000);
		assertNull(canvas.dialogScreen);
		assertEquals("the stage's record", result.energy, canvas.counterValues[1]);
		pressUntil(-7, 12, 10000);
	}

	/**
	 * With the shop's items 46 ("疲劳时间减少") and 47 ("必杀技持续时间增加") a catch hurts (tires)
	 * the runner for 3 frames instead of 6, and the rush lasts 25 frames instead of 15.
	 */
	@Test
	public void theFatigueAndRushItemsShortenTheHurtAndLengthenTheRush() throws Exception {
		quitThroughTheInGameMenu();
		int[] items = (int[]) field(canvas, "flagBits");
		items[46] = 1;
		items[47] = 1;
		toRun();
		GameScene2 run = canvas.dialogScreen;
		long end = System.currentTimeMillis() + 60000;
		int rush = 0;
		while (rush == 0 && System.currentTimeMillis() < end) {
			tap(((Integer) field(run, "gauge")).intValue() >= 50 ? '0' : -4);
			rush = ((Integer) field(run, "rushTimer")).intValue();
		}
		assertTrue("rushes for 25 frames", rush > 15);
		int hurt = 0;
		while (hurt == 0 && System.currentTimeMillis() < end) {
			hurt = ((Integer) field(run, "hurtTimer")).intValue();
			Thread.sleep(2);
		}
		assertTrue("caught, hurt for 3 frames", hurt > 0 && hurt < 3);
		items[46] = 0;
		items[47] = 0;
		quitThroughTheInGameMenu();
	}

	/** A key speeds the runner up by 40, but not while a catch still tires him. */
	@Test
	public void keysDoNotSpeedTheRunnerUpWhileHeIsHurt() throws Exception {
		GameScene2 run = canvas.dialogScreen;
		press(-6);
		waitState(54, 5000);
		int[] hurtTimes = {3, 0};
		int[] gains = {0, 40};
		for (int i = 0; i < 2; i++) {
			setField(run, "hurtTimer", new Integer(hurtTimes[i]));
			int speed = ((Integer) field(run, "speed")).intValue();
			waitLoop("runMenu2", 5000);
			setField(canvas, "pressedKey", new Short((short) -4));
			run.handleKey();
			assertEquals(gains[i], ((Integer) field(run, "speed")).intValue() - speed);
		}
		waitLoop("runMenu2", 5000);
		press(-5);
		waitState(28, 5000);
		quitThroughTheInGameMenu();
	}

	@Test
	public void inGameMenuResumesTheRunAndQuitsToTheMainMenu() throws Exception {
		GameScene2 run = canvas.dialogScreen;
		for (int i = 0; i < 5; i++) {
			press(-4);
		}
		press(-6);
		waitState(54, 5000);
		int position = ((Integer) field(run, "position")).intValue();
		press(-5);
		waitState(28, 5000);
		assertSame(run, canvas.dialogScreen);
		assertEquals("still running", 1, run.setting);
		press(-4);
		Thread.sleep(500);
		assertTrue("runs on", ((Integer) field(run, "position")).intValue() > position);

		quitThroughTheInGameMenu();
		assertNull(canvas.dialogScreen);
	}
}
