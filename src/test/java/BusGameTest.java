import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The bus game (stage 4, GameView and BusGameScreen) in the endless mode, entered from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BusGameTest extends GameHarness {
	private static BusGameScreen enterBusGame() throws Exception {
		toMainMenuFromStartOrStageSelect();
		startEndlessStage(4);
		return canvas.dialogueScene.gameLogic;
	}

	private static int coins() throws Exception {
		return ((Integer) field(canvas, "coinCount2")).intValue();
	}

	/** Beams and steps until the passengers have worn the health down: the points become the record. */
	@Test
	public void endlessRoundLostAtTheDoorHandsItsPointsOn() throws Exception {
		BusGameScreen game = enterBusGame();
		int coinsBefore = coins();
		long end = System.currentTimeMillis() + 80000;
		for (int i = 0; canvas.clipMode == 28 && System.currentTimeMillis() < end; i++) {
			press(i % 4 == 3 ? (i % 8 == 3 ? -3 : -4) : -5);
		}
		waitState(29, 1000);
		SaveData result = game.saveData;
		assertFalse("health ran out", result.passed);
		assertTrue("passengers beamed", result.energy > 0);
		assertEquals(game.savedCoins, result.energy);
		assertEquals(coinsBefore + result.medals[0] * 10 + result.medals[1] * 50 + result.medals[2] * 100,
				coins());
		pressUntil(-5, 18, 20000);
		assertEquals("the stage's record", result.energy, canvas.counterValues[4]);
	}

	/** -6 in play opens the in-game menu; its resume goes on in play, the player where he stood. */
	@Test
	public void pauseMenuResumesTheBusGameWhereItStopped() throws Exception {
		BusGameScreen game = enterBusGame();
		pressUntil(-6, 54, 30000);
		assertEquals("play state handed over", 1, canvas.index2);
		int posX = game.player.posX;
		press(-5);
		waitState(28, 5000);
		assertSame(game, canvas.dialogueScene.gameLogic);
		assertEquals(1, game.state);
		assertEquals(posX, game.player.posX);
		press(-4);
		assertTrue("moves on", game.player.posX > posX);
		assertEquals(28, canvas.clipMode);
	}
}
