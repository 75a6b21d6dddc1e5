import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.BeforeClass;

/**
 * Runs the MIDlet School in MicroEmulator's Headless host in the test's JVM (each test class gets a
 * JVM of its own, see the pom) and drives it as a player would: keys to the canvas, the state read
 * back from it.
 */
public abstract class GameHarness {
	protected static School school;
	protected static GameCanvas2 canvas;

	@BeforeClass
	public static void startMidlet() throws Exception {
		if (school != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "240", "320", "School"});
		school = (School) org.microemu.MIDletBridge.getCurrentMIDlet();
		canvas = school.screen;
	}

	/** Presses and releases a key, as the phone's keypad does. */
	protected static void press(int key) throws InterruptedException {
		canvas.keyPressed(key);
		Thread.sleep(150);
		canvas.keyReleased(key);
		Thread.sleep(150);
	}

	/** A key press as quick as a player's thumb, for the bots. */
	protected static void tap(int key) throws InterruptedException {
		canvas.keyPressed(key);
		Thread.sleep(40);
		canvas.keyReleased(key);
		Thread.sleep(40);
	}

	/** Waits for the canvas to reach the state and fails when it doesn't within the time. */
	protected static void waitState(int state, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (canvas.clipMode != state && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals("canvas state", state, canvas.clipMode);
	}

	/** Presses the key every interval until the canvas reaches the state, or fails after the time. */
	protected static void pressUntil(int key, int state, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (canvas.clipMode != state && System.currentTimeMillis() < end) {
			press(key);
			Thread.sleep(200);
		}
		assertEquals("canvas state", state, canvas.clipMode);
	}

	/** From the start: the logos, the sound question answered "off", the title, to the main menu. */
	protected static void toMainMenu() throws InterruptedException {
		pressUntil(-7, 11, 30000);
		pressUntil(-5, 12, 10000);
	}

	/** Reads a field, private ones included, of an object or its superclasses. */
	protected static Object field(Object target, String name) throws Exception {
		for (Class type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	protected static void setField(Object target, String name, Object value) throws Exception {
		for (Class type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				f.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * From the main menu: start, the endless mode (mode 1), the stage select moved to the stage,
	 * unlocked and paid for, to the start of the game (state 28).
	 */
	protected static void startEndlessStage(int stage) throws Exception {
		setField(canvas, "coinCount2", new Integer(10000));
		canvas.gridValues[0][stage == 8 ? 7 : stage] = 1;
		press(-5);
		press('3');
		waitState(18, 5000);
		Thread.sleep(500);
		press(-5);
		for (int i = 0; i < (stage == 8 ? 7 : stage); i++) {
			press(-4);
		}
		press(-5);
		press(-5);
		waitState(28, 5000);
	}

	/**
	 * The screen that the main menu (MenuScreen.runMenu) has opened and not yet left, read from the
	 * game thread's stack: "runShop", "runMenu", "runSettings", "confirmExit" (GameCanvas2) or
	 * "runConfirm" (MenuScreen); "" while the menu itself runs; null when the game thread is not in
	 * the main menu. With waiting set, a screen counts only while it waits out a frame
	 * (throttleFrame), i.e. once it has loaded and runs its loop, where it takes keys.
	 */
	protected static String mainMenuScreen(boolean waiting) throws Exception {
		StackTraceElement[] stack = ((Thread) field(canvas, "loopThread")).getStackTrace();
		for (int i = 1; i < stack.length; i++) {
			if (stack[i].getClassName().equals("MenuScreen") && stack[i].getMethodName().equals("runMenu")) {
				String called = stack[i - 1].getMethodName();
				int screen = i - 1;
				if (!(called.equals("runShop") || called.equals("runMenu") || called.equals("runSettings")
						|| called.equals("confirmExit") || called.equals("runConfirm"))) {
					called = "";
					screen = i;
				}
				// confirmExit has no frame wait, and it reads every key that came while it loaded.
				if (waiting && !called.equals("confirmExit")
						&& !(screen >= 1 && stack[screen - 1].getMethodName().equals("throttleFrame"))) {
					return "(busy)";
				}
				return called;
			}
		}
		return null;
	}

	protected static String mainMenuScreen() throws Exception {
		return mainMenuScreen(false);
	}

	/**
	 * Waits for the main menu to have the screen open ("" = the menu itself) and running its loop,
	 * or fails.
	 */
	protected static void waitMainMenuScreen(String screen, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!screen.equals(mainMenuScreen(true)) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals("screen opened by the main menu", screen, mainMenuScreen());
	}

	/**
	 * Presses a key in the main menu itself, after its selection blink (4 frames, during which it
	 * ignores keys) has run out.
	 */
	protected static void pressInMainMenu(int key) throws Exception {
		waitMainMenuScreen("", 5000);
		long end = System.currentTimeMillis() + 5000;
		while (canvas.selectBlinking && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		pressTaken(key);
	}

	/**
	 * Presses a key and waits until the game has taken it (pollKey or clearKey), so that a slow
	 * frame can't lose it under the next press.
	 */
	protected static void pressTaken(int key) throws Exception {
		press(key);
		long end = System.currentTimeMillis() + 3000;
		while (((Short) field(canvas, "pressedKey")).shortValue() != -32 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	/**
	 * From the start to the main menu, the sound question answered with soundKey (-6 on, -7 off)
	 * and the opening animation skipped with OK (toMainMenu lets it run). Does nothing when the
	 * canvas is in the main menu already.
	 */
	protected static void toMainMenuSkippingIntro(int soundKey) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (canvas.clipMode != 11 && canvas.clipMode != 12 && System.currentTimeMillis() < end) {
			press(soundKey);
			press(-5);
		}
		if (canvas.clipMode != 12) {
			pressUntil(-5, 12, 10000);
		}
	}

	/** Waits until the game thread is in the method, called from the caller, or fails. */
	protected static void waitCall(String caller, String method, long millis) throws Exception {
		Thread loop = (Thread) field(canvas, "loopThread");
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			StackTraceElement[] stack = loop.getStackTrace();
			for (int i = 1; i < stack.length; i++) {
				if (stack[i].getMethodName().equals(caller) && stack[i - 1].getMethodName().equals(method)) {
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError(caller + " does not call " + method);
	}

	/**
	 * Waits until the game thread runs the loop of the method, that is it waits out a frame there
	 * (keys pressed while a screen loads are cleared when its loop starts).
	 */
	protected static void waitLoop(String method, long millis) throws Exception {
		waitCall(method, "throttleFrame", millis);
	}

	/**
	 * The exam's bot: the desk (0..8) that offers its answers while the player's own seat has
	 * none to give, or -1.
	 */
	protected static int offeringDesk(DeskGame exam) throws Exception {
		int[][] seats = (int[][]) field(exam, "seatStates");
		if (seats[((Integer) field(exam, "currentSeat")).intValue()][1] == 0) {
			for (int k = 0; k < 9; k++) {
				if (seats[k][0] != 0 && seats[k][1] == 1) {
					return k;
				}
			}
		}
		return -1;
	}

	/** In a game: -6 opens the in-game menu, whose 4th row ("main menu") and its confirmation go back to the main menu. */
	protected static void quitThroughTheInGameMenu() throws Exception {
		press(-6);
		waitState(54, 5000);
		// the menu drops the keys that come while it draws a frame
		int[] keys = {-2, -2, -2, -5, -5};
		for (int i = 0; i < keys.length; i++) {
			waitLoop("runMenu2", 5000);
			press(keys[i]);
		}
		waitState(12, 5000);
	}

	/** Back to the main menu from the start (the boot) or from the stage select (-7). */
	protected static void toMainMenuFromStartOrStageSelect() throws InterruptedException {
		if (canvas.clipMode == 18) {
			pressUntil(-7, 12, 10000);
		} else if (canvas.clipMode != 12) {
			toMainMenu();
		}
	}
}
