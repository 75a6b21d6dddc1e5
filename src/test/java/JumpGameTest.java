import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The jump game (stage 5) in the endless mode, from the main menu. */
public class JumpGameTest extends GameHarness {
	private static void toMenu() throws Exception {
		toMainMenuFromStartOrStageSelect();
	}

	@Test
	public void aBotJumpsTwiceThenFallsUntilLostAndTheResultIsHandedOn() throws Exception {
		toMenu();
		startEndlessStage(5);
		int coins = ((Integer) field(canvas, "coinCount2")).intValue();
		int stars = ((Integer) field(canvas, "bonusCount")).intValue();
		GameHolder holder = (GameHolder) field(canvas, "exitScene");
		StudentSprite player = holder.scene.player;
		long end = System.currentTimeMillis() + 50000;
		while (canvas.clipMode == 28 && System.currentTimeMillis() < end) {
			// OK while the player stands on a column (state 14) jumps on to the next one; after two
			// good jumps the bot stands still, and the falls end the round.
			if (player.getState() == 14 && player.getScore() < 20) {
				press(-5);
			} else {
				Thread.sleep(20);
			}
		}
		waitState(29, 5000);
		pressUntil(-5, 18, 10000);
		SaveData result = holder.scene.gameState;
		assertFalse("lost", result.passed);
		assertTrue("score", result.energy >= 20);
		assertEquals("applyAnimState took the score", new Integer(result.energy), field(canvas, "energyAmount"));
		assertEquals("the record of the jump game", result.energy, canvas.counterValues[5]);
		assertEquals("coins for the 10/50/100 pickups",
				coins + result.medals[0] * 10 + result.medals[1] * 50 + result.medals[2] * 100,
				((Integer) field(canvas, "coinCount2")).intValue());
		assertEquals("stars", stars + result.bonus, ((Integer) field(canvas, "bonusCount")).intValue());
		assertNull("the round is released", field(canvas, "exitScene"));
	}

	/**
	 * With the shop's item 13 ("体重下降") every jump rises 20 px higher than StudentSprite's
	 * table (150 px): seen on the bounce from the first column, which needs no key.
	 */
	@Test
	public void theJumpHigherItemRaisesTheJumps() throws Exception {
		toMenu();
		int[] items = (int[]) field(canvas, "flagBits");
		items[13] = 1;
		startEndlessStage(5);
		long end = System.currentTimeMillis() + 20000;
		while (field(canvas, "exitScene") == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		StudentSprite player = ((GameHolder) field(canvas, "exitScene")).scene.player;
		while (player.getState() != 14 && System.currentTimeMillis() < end) {
			Thread.sleep(2);
		}
		int standing = player.bounds.getY();
		int top = standing;
		while (player.getState() != 11 && System.currentTimeMillis() < end) {
			top = Math.min(top, player.bounds.getY());
			Thread.sleep(2);
		}
		assertEquals("the rise", 150 + 20, standing - top);
		items[13] = 0;
		quitThroughTheInGameMenu();
	}

	@Test
	public void theInGameMenuResumesTheSameRoundAndItsTitleEntryReleasesIt() throws Exception {
		toMenu();
		startEndlessStage(5);
		GameHolder holder = (GameHolder) field(canvas, "exitScene");
		StudentSprite player = holder.scene.player;
		// in the air (state 11) after the bounce from the first column (26)
		long end = System.currentTimeMillis() + 20000;
		while (player.getState() != 26 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		while (player.getState() != 11 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		press(-6);
		waitState(54, 5000);
		int state = player.getState();
		int y = player.bounds.getY();
		Thread.sleep(500);
		assertEquals("stands still in the menu", y, player.bounds.getY());
		press(-5);
		waitState(28, 5000);
		assertSame("the same round", holder, field(canvas, "exitScene"));
		assertEquals("still running", 0, holder.getState());
		// it plays on and reads the keys again; the menu's title entry (the fourth) ends it
		end = System.currentTimeMillis() + 10000;
		while (player.getState() == 11 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("plays on", player.getState() != state);
		quitThroughTheInGameMenu();
		assertNull("released", field(canvas, "exitScene"));
	}
}
