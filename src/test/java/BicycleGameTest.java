import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The bicycle game (stage 0) in the endless mode, from the main menu and back to the stage select. */
public class BicycleGameTest extends GameHarness {
	@Before
	public void toMenu() throws Exception {
		if (canvas.clipMode != 12) {
			toMainMenu();
		}
		startEndlessStage(0);
		// the intro waits for a key; the ready/go then leads into play (state 5)
		long end = System.currentTimeMillis() + 10000;
		while (canvas.battleScreen.sceneState != 5 && System.currentTimeMillis() < end) {
			press(-5);
		}
		assertEquals("bicycle state", 5, canvas.battleScreen.sceneState);
		// a new state ignores keys for its first frames
		Thread.sleep(1000);
	}

	@Test
	public void rideIntoTheWallUntilLostHandsScoreAndMoneyOn() throws Exception {
		SaveData result = canvas.battleScreen.gameState;
		int coins = ((Integer) field(canvas, "coinCount2")).intValue();
		// the bot keeps steering left: the road side costs life until none is left
		long end = System.currentTimeMillis() + 80000;
		while (canvas.clipMode == 28 && System.currentTimeMillis() < end) {
			press(-3);
		}
		waitState(29, 5000);
		assertFalse("a loss", result.passed);
		assertEquals("life left", 0, result.elapsed);
		assertTrue("rows ridden score", result.energy > 0);

		pressUntil(-5, 18, 10000);
		assertNull(canvas.battleScreen);
		assertEquals("the stage's record", result.energy, canvas.counterValues[0]);
		assertEquals("money picked up is paid", coins + result.medals[0] * 10 + result.medals[1] * 50
				+ result.medals[2] * 100, ((Integer) field(canvas, "coinCount2")).intValue());
		pressUntil(-7, 12, 10000);
	}

	@Test
	public void inGameMenuResumesTheRideAndQuitsToTheMainMenu() throws Exception {
		BicycleScene ride = canvas.battleScreen;
		press(-6);
		waitState(54, 5000);
		int camera = ride.cameraY;
		press(-5);
		waitState(28, 5000);
		Thread.sleep(1000);
		assertSame(ride, canvas.battleScreen);
		assertEquals("still in play", 5, ride.sceneState);
		assertTrue("the road moves on", ride.cameraY > camera);

		quitThroughTheInGameMenu();
		assertNull(canvas.battleScreen);
	}
}
