/*
 * Drives the subway game in the endless mode from the main menu with key presses and reads its
 * fields by name. One test lets a bot push until the round ends, then checks that the score
 * reaches the canvas's energy field and the stage's record before the round is dropped. The other
 * pauses mid-round with the in-game menu, resumes, and checks that the same round goes on in play
 * with its score kept, then quits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The subway game (stage 3) in the endless mode, from the main menu. */
public class SubwayGameTest extends GameHarness {
	private static void toMenu() throws Exception {
		toMainMenuFromStartOrStageSelect();
	}

	@Test
	public void aBotThatPushesOnPlaysToTheEndAndTheResultIsHandedOn() throws Exception {
		toMenu();
		startEndlessStage(3);
		// The round is kept here before play so that it can still be checked after the canvas
		// drops it.
		GameConfig game = (GameConfig) field(canvas, "settingsPanel");
		long end = System.currentTimeMillis() + 60000;
		while (canvas.clipMode == 28 && System.currentTimeMillis() < end) {
			// right walks up to the passenger in front and pushes it, about a push a frame
			tap(-4);
		}
		waitState(29, 5000);
		pressUntil(-5, 18, 10000);
		SaveData result = game.saveData;
		assertTrue("score", result.energy > 0);
		assertEquals("applyAnimState took the score", new Integer(result.energy), field(canvas, "energyAmount"));
		assertEquals("the record of the subway game", result.energy, canvas.counterValues[3]);
		assertNull("the round is dropped", field(canvas, "settingsPanel"));
	}

	@Test
	public void theInGameMenuResumesTheRoundWhereItStoppedAndItsTitleEntryDropsIt() throws Exception {
		toMenu();
		startEndlessStage(3);
		GameConfig game = (GameConfig) field(canvas, "settingsPanel");
		long end = System.currentTimeMillis() + 20000;
		// Pushing until the score is above 0 makes the later score comparison show that the score
		// was kept.
		while (((Integer) field(game, "score")).intValue() == 0 && System.currentTimeMillis() < end) {
			tap(-4);
		}
		press(-6);
		waitState(54, 5000);
		Object score = field(game, "score");
		press(-5);
		waitState(28, 5000);
		assertSame("the same round", game, field(canvas, "settingsPanel"));
		assertEquals("in play (state 1), not back at ready/go", 1, game.setting);
		assertEquals("its score", score, field(game, "score"));
		quitThroughTheInGameMenu();
		assertNull("dropped", field(canvas, "settingsPanel"));
	}
}
