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

	/**
	 * First, in the frozen round (the in-game menu open): hits in a row count the combo and pay 10
	 * from the third on, and a hit on a side walker (mode 1) ends it. Then the bot beams and steps
	 * until the passengers have worn the health down: the points become the record, and the best
	 * combo comes back in the result.
	 */
	@Test
	public void endlessRoundLostAtTheDoorHandsItsPointsAndBestComboOn() throws Exception {
		BusGameScreen game = enterBusGame();
		int coinsBefore = coins();
		pressUntil(-6, 54, 30000);
		Player3 player = game.player;
		int points = game.savedCoins;
		int perHit = game.levelConfig.actionOrder[game.level];
		for (int hit = 1; hit <= 3; hit++) {
			new Passenger(game, 0, 0, 0, 1, 0).takeDamage(1);
			assertEquals(hit, player.comboCount);
		}
		assertEquals("the third hit in a row pays 10", points + 3 * perHit + 10, game.savedCoins);
		new Passenger(game, 1, 0, 0, 1, 0).takeDamage(1);
		assertEquals("a walker hit ends the combo", 0, player.comboCount);
		press(-5);
		waitState(28, 5000);

		long end = System.currentTimeMillis() + 80000;
		for (int i = 0; canvas.clipMode == 28 && System.currentTimeMillis() < end; i++) {
			press(i % 4 == 3 ? (i % 8 == 3 ? -3 : -4) : -5);
		}
		waitState(29, 1000);
		SaveData result = game.saveData;
		assertFalse("health ran out", result.passed);
		assertTrue("passengers beamed", result.energy > 0);
		assertEquals(game.savedCoins, result.energy);
		assertTrue("the best combo handed back", result.delay >= 3);
		assertEquals(game.savedLives, result.delay);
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
