import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The road-crossing game (stage 2, GameScreen) in the endless mode, entered from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CrossingGameTest extends GameHarness {
	private static GameScreen enterCrossing() throws Exception {
		toMainMenuFromStartOrStageSelect();
		startEndlessStage(2);
		return canvas.battleScene;
	}

	private static int coins() throws Exception {
		return ((Integer) field(canvas, "coinCount2")).intValue();
	}

	/** Up into the traffic until the life is gone: the score becomes the record, the yuan coins. */
	@Test
	public void endlessRoundLostInTheTrafficHandsItsScoreOn() throws Exception {
		GameScreen game = enterCrossing();
		int coinsBefore = coins();
		long end = System.currentTimeMillis() + 80000;
		while (canvas.clipMode == 28 && System.currentTimeMillis() < end) {
			press(-1);
		}
		waitState(29, 1000);
		SaveData result = game.saveData;
		assertFalse("life ran out", result.passed);
		assertTrue("lanes crossed", result.energy > 0);
		assertEquals(field(game, "bonusPoints2"), new Integer(result.energy));
		assertEquals(coinsBefore + result.medals[0] * 10 + result.medals[1] * 50 + result.medals[2] * 100,
				coins());
		pressUntil(-5, 18, 20000);
		assertEquals("the stage's record", result.energy, canvas.counterValues[2]);
	}

	/**
	 * A pedestrian still knocked down while a notice holds the game (busy) is drawn facing the
	 * hero: the frame is finished, not thrown away.
	 */
	@Test
	public void aPedestrianKnockedDownWhileTheGameIsBusyIsStillDrawn() throws Exception {
		GameScreen game = enterCrossing();
		long end = System.currentTimeMillis() + 30000;
		while (game.gameState != 4 && System.currentTimeMillis() < end) {
			press(-5);
		}
		setField(game, "busy", Boolean.TRUE);
		int row = ((Integer) field(game, "currentRow")).intValue();
		int rowPitch = ((Integer) field(game, "sidewalkHeight")).intValue()
				+ ((Integer) field(game, "roadwayHeight")).intValue() * ((Integer) field(game, "trafficLines")).intValue();
		int[] pedestrian = ((int[][][]) field(game, "enemyGrid"))[row][0];
		// 40 px above the row's baseline: drawn in the pass for the far pedestrians
		pedestrian[4] = ((Integer) field(game, "totalHeight")).intValue() - rowPitch * row - 40;
		pedestrian[6] = 8;
		pedestrian[1] = 1;
		waitLoop("runEventLoop", 5000);
		waitLoop("runEventLoop", 5000);
		assertEquals("frame finished", Boolean.FALSE, field(game, "rendering"));
		setField(game, "busy", Boolean.FALSE);
		quitThroughTheInGameMenu();
	}

	/** -6 in play opens the in-game menu; its resume goes on in play, the hero where he stood. */
	@Test
	public void pauseMenuResumesTheCrossingWhereItStopped() throws Exception {
		GameScreen game = enterCrossing();
		pressUntil(-6, 54, 30000);
		assertEquals("play state handed over", 4, canvas.index2);
		int[] pos = (int[]) ((int[]) field(game, "playerPos")).clone();
		int scrollX = ((Integer) field(game, "scrollX")).intValue();
		press(-5);
		waitState(28, 5000);
		assertSame(game, canvas.battleScene);
		assertEquals(4, game.gameState);
		assertArrayEquals(pos, (int[]) field(game, "playerPos"));
		assertEquals(scrollX, ((Integer) field(game, "scrollX")).intValue());
		press(-3);
		assertTrue("moves on", ((Integer) field(game, "scrollX")).intValue() < scrollX);
		assertEquals(28, canvas.clipMode);
	}
}
