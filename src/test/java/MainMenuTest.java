import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu's entries (state 12): each opens its screen and comes back to the menu. The
 * menu's screens keep the canvas in state 12, so the open screen is read from the game thread
 * (mainMenuScreen). Quitting ends the MIDlet, so that test runs last (name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest extends GameHarness {

	private static void atMainMenu() throws Exception {
		toMainMenuSkippingIntro(-7);
		waitMainMenuScreen("", 5000);
	}

	/** The records screen loads 32 images, the help screen 7: the two runMenu methods apart. */
	private static int screenImages() throws Exception {
		return ((Object[]) field(canvas, "images")).length;
	}

	@Test
	public void entriesOpenTheirScreensAndComeBack() throws Exception {
		atMainMenu();

		// '3': profile / records / scores. Back from a page goes to the list, back again leaves.
		pressInMainMenu('3');
		waitMainMenuScreen("runMenu", 5000);
		assertEquals("records screen", 32, screenImages());
		pressTaken(-5); // list row 0: the profile page
		pressTaken(-7);
		pressTaken('2'); // the records page
		pressTaken(-4); // the scores page
		for (int i = 0; i < 8; i++) {
			pressTaken(-2); // scrolled to the last game
		}
		pressTaken(-7);
		Thread.sleep(300);
		assertEquals("back on the list", "runMenu", mainMenuScreen());
		pressTaken(-7);
		waitMainMenuScreen("", 3000);

		// '4': settings (their rows: SaveAndPauseTest).
		pressInMainMenu('4');
		waitMainMenuScreen("runSettings", 5000);
		pressTaken(-7);
		waitMainMenuScreen("", 3000);

		// '5': help, its five sections (digit keys), each turned back to its last page and forward
		// again, then back to the section list.
		pressInMainMenu('5');
		waitMainMenuScreen("runMenu", 5000);
		assertEquals("help screen", 7, screenImages());
		for (int section = '1'; section <= '5'; section++) {
			pressTaken(section);
			pressTaken(-3);
			pressTaken(-4);
			pressTaken(-7);
		}
		Thread.sleep(300);
		assertEquals("back on the section list", "runMenu", mainMenuScreen());
		pressTaken(-7);
		waitMainMenuScreen("", 3000);
	}

	@Test
	public void shopSellsWhatTheCoinsCoverAndRefusesTheRest() throws Exception {
		atMainMenu();
		setField(canvas, "coinCount2", new Integer(1000));
		pressInMainMenu('2');
		waitMainMenuScreen("runShop", 5000);
		for (int i = 0; i < 3; i++) {
			pressTaken(-4); // items 1, 2, 3 -> 4, which costs 1500 coins
		}
		pressTaken(-5);
		pressTaken(-5); // "not enough coins" closed
		assertEquals("coins", 1000, ((Integer) field(canvas, "coinCount2")).intValue());
		assertEquals("item 4 not owned", 0, ((int[]) field(canvas, "flagBits"))[4]);

		setField(canvas, "coinCount2", new Integer(1600));
		pressTaken(-5);
		pressTaken(-5); // "buy?" answered yes
		assertEquals("coins", 100, ((Integer) field(canvas, "coinCount2")).intValue());
		assertEquals("item 4 owned", 1, ((int[]) field(canvas, "flagBits"))[4]);
		pressTaken(-5);

		setField(canvas, "coinCount2", new Integer(1600));
		pressTaken(-5); // owned already: not sold again
		pressTaken(-5);
		assertEquals("coins", 1600, ((Integer) field(canvas, "coinCount2")).intValue());
		assertEquals("item 4 owned once", 1, ((int[]) field(canvas, "flagBits"))[4]);
		pressTaken(-7);
		waitMainMenuScreen("", 3000);
	}

	@Test
	public void theExitEntryCancelsOrQuits() throws Exception {
		atMainMenu();
		Object menu = field(canvas, "gameScene");
		for (int i = 0; i < 6 && ((Integer) field(menu, "selected")).intValue() != 5; i++) {
			pressInMainMenu(-2); // down to the last row, exit
		}
		pressInMainMenu(-5);
		waitMainMenuScreen("confirmExit", 5000);
		pressTaken(-6);
		waitMainMenuScreen("", 3000);

		pressInMainMenu(-5);
		waitMainMenuScreen("confirmExit", 5000);
		pressTaken(-7);
		long end = System.currentTimeMillis() + 3000;
		while (school.screen != null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse("game loop stopped", canvas.running);
		assertNull("MIDlet destroyed", school.screen);
	}
}
