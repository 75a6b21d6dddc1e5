/*
 * Runs one classroom exam-copying minigame, drawing every frame into an off-screen image that
 * paint then copies to the device Graphics. The byte field state selects what paint draws and
 * where handleKey sends input: 0 settings menu, 6 loading, 1 scripted tutorial, 8 seat roulette, 2
 * and 9 opening warning and countdown, 4 live play, 3 and 5 win and time-up endings, 7 finished,
 * 100 hand-off to the canvas. Most draw methods also advance counters and change state, so
 * repeated painting is what drives the game clock, and nearly every such update is skipped while
 * paused. Level tuning comes from promotion.txt, results go into SaveData, and the shared arrays
 * seatStates and callState carry per-seat and teacher state between the key, timing and draw
 * methods.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DeskGame {
	// Anchor combinations: TOP/BOTTOM with LEFT, HCENTER or RIGHT
	private int anchorTopLeft;

	private int anchorTopCenter;

	private int anchorTopRight;

	private int anchorBottomLeft;

	private int anchorBottomCenter;

	private int anchorBottomRight;

	/**
	 * Last time in milliseconds recorded by updateFrameTimer; zero means no frame has been stamped
	 * yet.
	 */
	private long lastFrameTime = 0;

	/**
	 * Checked by nearly every counter and state change in the draw methods, so frames painted
	 * while paused redraw the same scene without moving the game on.
	 */
	public boolean paused = false;

	/**
	 * Static, so it is shared by all instances; randomInt reduces its raw ints to a bounded range.
	 */
	static Random random = new Random();

	/**
	 * Read by drawTitle while the tutorial step is -2 and dropped when the tutorial's closing
	 * steps hand over to the seat roulette.
	 */
	private String[] promotionLines;

	/**
	 * Screen state; values 2, 3, 4, 5 and 9 all fall to drawGame in paint, which then behaves
	 * differently per value.
	 */
	public byte state = 0;

	/**
	 * 0 ends the level in the win state when the progress ratio fills; 1, chosen for modes 1 and
	 * 2, instead adds time and keeps playing.
	 */
	private int menuMode = 0;

	/**
	 * Highlighted menu row: 0 mode, 1 stage, 2 tutorial flag; it wraps in both directions.
	 */
	private int menuSelection = 1;

	/**
	 * Set by drawGame when the progress ratio reaches 140, and cleared again there in unlimited
	 * play.
	 */
	private boolean levelDone = false;

	/**
	 * Raised by drawHud when the countdown hits zero and consumed by drawGame, which starts the
	 * time-up ending.
	 */
	private boolean timeUp = false;

	/**
	 * Copied from SaveData.flagged; when true, loading ends in the tutorial (state 1) instead of
	 * going straight to the seat roulette (state 8).
	 */
	private boolean tutorialOn = true;

	/**
	 * Remembers whether the player was already caught when time ran out, which picks between the
	 * two final teacher lines in updateSpeech.
	 */
	private boolean teacherVisit = false;

	/**
	 * Off-screen buffer sized to the screen; every helper draws into it through graphics, and
	 * releaseImages sets it to null so paint stops copying it.
	 */
	private Image canvasImage;

	private Graphics graphics = null;

	/**
	 * Step counter whose meaning depends on state: tutorial script step, loading step, roulette
	 * phase, countdown frames in state 9, and the question timer in state 4 (advanceTimer).
	 */
	private int subState = 0;

	/**
	 * Tutorial branch flag: 0 shows the classmate at seat 2 and 1 the one at seat 6 during
	 * tutorial step 26.
	 */
	private int subCounter = 0;

	/**
	 * Wall-clock time at which drawHud last took a whole second off the countdown.
	 */
	private long lastTickTime = 0L;

	private long frameDelay;

	private boolean painting = false;

	private int canvasWidth;

	private int canvasHeight;

	/**
	 * Level 1 to 12, derived as SaveData.stageId plus one; it picks the suffixed keys in
	 * promotion.txt and, at 12, the second score table.
	 */
	private int levelNumber = 1;

	/**
	 * Points earned this level; added to SaveData.energy when the level ends and drawn without
	 * leading zeros at the bottom of the HUD.
	 */
	private int bonusScore = 0;

	private int frameIndex = 0;

	/**
	 * Tutorial-only seat table, nine seats in row-major order: [0] kind with 0 for the player, [1]
	 * desk pose 0 or 1, [2] symbol image index, [3] frames left before [1] to [3] are re-rolled;
	 * seat 4's [4] times the success animation.
	 */
	private int[][] slotStates = new int[9][10];

	/**
	 * Tutorial frame counters: [0] alternates 0 and 1 for the bobbing prompt, [1] moves the
	 * highlight across seats 0 to 4, [2] times most scripted steps, [3] times step 33.
	 */
	private int[] animCounters = {0, 0, 0, 0, 0, 0};

	private boolean mistakeFlag = false;

	/**
	 * From promotion.txt; only the value 1 lets drawHud take one second off the countdown each
	 * second, so any other value freezes the clock.
	 */
	private int timeDownOn = 1;

	/**
	 * Seat index 0 to 8 the player sits in, row-major with 0 at the top left and 4 in the middle.
	 */
	private int currentSeat = 0;

	/**
	 * Seat being copied from; reset to 0 when a copy ends.
	 */
	private int targetSeat = 0;

	/**
	 * Copy gauge, raised by gaugeUp per unpaused frame in drawTarget and compared with gaugeMax.
	 */
	private int progressAmount = 0;

	/**
	 * Successful copies this round, shown against levelTime in the HUD and scaled to 140 for the
	 * progress ratio.
	 */
	private int correctCount = 0;

	/**
	 * Added to the scaled copy count in every progress check; reset to zero at each round in
	 * unlimited play.
	 */
	private int pendingCount = 0;

	/**
	 * Outcome of the current copy as rolled in drawSeatGrid: 1 gains a copy, -1 costs one plus
	 * time, 0 gains nothing.
	 */
	private int moveDirection = 0;

	/**
	 * Rounds completed in unlimited play; the streak capped at 5 indexes unlimitedAdd.
	 */
	private int streak = 0;

	/**
	 * Last gaze pattern drawn by drawCheatBoxes, so after a catch the cells of the pattern that
	 * caught the player stay lit.
	 */
	private int lastKey = 0;

	/**
	 * Frame counter for the ending animations; reaching 20 in the win ending or 25 in the time-up
	 * ending saves results.
	 */
	private int cheatTimer = 0;

	/**
	 * Outcome index 0 to 3 of the last rolled copy, which chooses the scoreImo entry added when
	 * the gauge fills.
	 */
	private int teachPercent = 0;

	/**
	 * Countdown in seconds, started from LEVELTIME and saved as SaveData.bonusTime; capped at 999
	 * in unlimited play.
	 */
	private int levelExamNum = 0;

	/**
	 * Copies needed to pass, read from LEVELEXAMNUM; the progress ratio is correctCount * 140 /
	 * levelTime and divides by this value.
	 */
	private int levelTime = 0;

	/**
	 * Holds the LEVELTIME value read at load, the same number the countdown starts from.
	 */
	private int levelTimeLeft = 0;

	/**
	 * Seconds lost when caught (LEVELTIMEDOWN).
	 */
	private int timeDownPenalty = 0;

	/**
	 * Seconds lost when a copy resolves as a loss (LEVELTIMEDOWNX).
	 */
	private int timeDownPenaltyX = 0;

	/**
	 * Full pixel width of the copy gauge bar drawn over the player.
	 */
	private int gaugeWidth = 0;

	/**
	 * Gauge gain per unpaused frame.
	 */
	private int gaugeUp = 0;

	/**
	 * Gauge value at which a copy resolves; also the divisor for the gauge fill width.
	 */
	private int gaugeMax = 0;

	/**
	 * Extra frames the gaze needs per row of distance before seats in the second and third rows
	 * are seen.
	 */
	private int visualDelay = 0;

	/**
	 * Frames between chances that a classmate starts offering an answer.
	 */
	private int questionTiming = 0;

	/**
	 * Percent chance at each such point; the test is randomInt(100) <= questionPercent.
	 */
	private int questionPercent = 0;

	/**
	 * Frames the teacher stays in the caught pattern (10) after a catch or at time up.
	 */
	private int cheatMissFrame = 0;

	/**
	 * Milliseconds an offering classmate keeps offering before its prompt starts blinking out.
	 */
	private int cheatTime = 0;

	/**
	 * Frames at the start of each gaze pattern during which nothing is seen yet.
	 */
	private int teacherVisualDelay = 0;

	/**
	 * 1 makes the roulette jump to random seats; any other value steps through seats 0 to 8 in
	 * order.
	 */
	private int seatSelectMode = 0;

	/**
	 * Frames between roulette moves.
	 */
	private int seatSelectSpeed = 0;

	/**
	 * Points for each successful copy.
	 */
	private int scoreOk = 0;

	/**
	 * [0] face image and [1] symbol image for the player's leaning pose, chosen by placeTarget;
	 * [2] a bob offset toggling 0 and 1 each frame.
	 */
	private int[] caughtInfo = new int[3];

	/**
	 * Teacher state: [0] pattern (-1 opening warning, 0 and 1 not looking, 2 to 9 gaze patterns,
	 * 10 caught), [1] frames the pattern lasts, [2] frames elapsed, [3] and [4] expression frame
	 * and the frame it changed, [5] speech line, [6] frames since the last speech roll, [7] speech
	 * start time.
	 */
	private int[] callState = new int[8];

	/**
	 * Live seat table, nine seats row-major: [0] kind (0 player, 1 to 4 classmates), [1] status,
	 * [2] desk pose, [3] symbol image, [4] frame counter, [5] speech line plus one, [6] speech
	 * roll counter, [7] speech start time, [8] offer blink counter, [9] offer start time.
	 */
	private int[][] seatStates = new int[9][10];

	/**
	 * Countdown blink: [0] frames between toggles chosen by seconds left, [1] current toggle 0 or
	 * 1, [2] frames counted.
	 */
	private int[] meterState = new int[3];

	/**
	 * [0] current combo capped at 999, [1] best combo saved as SaveData.delay, [2] popup state: 0
	 * hidden, 1 and 2 starting, otherwise the start time in milliseconds.
	 */
	private int[] comboState = {0, 0, 0};

	/**
	 * Counts of classmates of kinds 1-2 and 3-4 placed so far; starting from zero, the cap of four
	 * gives the eight classmates four of each group.
	 */
	private int[] seatCountA = {0, 0};

	/**
	 * Roulette intro: [0] sprite frame or hint image index, [1] frame counter.
	 */
	private int[] intervalState = {0, 0};

	/**
	 * Roulette: [0] highlighted seat, which becomes currentSeat, [1] previous random pick, [2]
	 * frames since the last move, capped at 999.
	 */
	private int[] seatCycle = {0, 0, 0};

	/**
	 * Seconds added per completed round in unlimited play, indexed by the streak capped at 5.
	 */
	private int[] unlimitedAdd = new int[6];

	/**
	 * Percent weight of each gaze pattern 0 to 9, summed in order when picking the next pattern.
	 */
	private int[] teacherPatternPercent = new int[10];

	/**
	 * Pattern durations in frames for patterns 2 and up; supervisorPercent weights them.
	 */
	private int[] supervisorTimes = new int[6];

	/**
	 * Pattern durations for patterns 0 and 1; otherPercent weights them.
	 */
	private int[] otherTimes = new int[6];

	private int[] supervisorPercent = new int[6];

	private int[] otherPercent = new int[6];

	/**
	 * Weights for seats 0 to 7 when picking who offers an answer; they sum to 100, so
	 * randomInt(100) always lands on one of these eight, and seat 8 is reached only by the
	 * wrap-around search in advanceTimer.
	 */
	private int[] questionWeights = {12, 13, 12, 12, 13, 12, 13, 13};

	/**
	 * [0] percent chance, [1] frames between rolls and [2] display time in milliseconds for the
	 * teacher's random remarks.
	 */
	private int[] teacherTalk = new int[3];

	/**
	 * The same three settings for the classmates' random remarks.
	 */
	private int[] npcTalk = new int[3];

	/**
	 * One row per copy outcome 0 to 3: [0] gauge threshold in percent, used in whole tens, and [1]
	 * percent weight.
	 */
	private int[][] cheatNpc = new int[4][4];

	/**
	 * Bonus per outcome; index 2 replaces index 1 when outcome 1 ends in a loss.
	 */
	private int[] scoreImo = new int[5];

	/**
	 * [0] combo length from which [1] bonus points are added on each success.
	 */
	private int[] scoreCombo = new int[2];

	/**
	 * Vibration lengths: [0] for time up, [1] for a catch or a lost copy.
	 */
	private int[] vibrationTime = new int[2];

	private Image[] backgroundTiles = new Image[2];

	private Image[] tileImages = new Image[2];

	private Image backgroundImage = null;

	private Image[] selectImages = new Image[2];

	private Image[] faceImages = new Image[11];

	private Image[] symbolImages = new Image[14];

	private Image[] deskImages = new Image[4];

	private Image[] markImages = new Image[4];

	private Image[] expressionImages = new Image[8];

	private Image[] bubbleImages = new Image[8];

	private Image[] hudImages = new Image[3];

	private Image[] digitImages = new Image[10];

	private Image[] numberImages = new Image[10];

	private Image[] timerImages = new Image[4];

	private Image[] meterImages = new Image[4];

	private Image talkImage = null;

	private Image cardImage = null;

	private Image extraImage = null;

	private Image rulerImage = null;

	private Image[] talkBoxImages = new Image[3];

	private Image walkImage = null;

	private Image[] dialogImages = new Image[5];

	private Image[] letterImages = new Image[3];

	private Image[] hintImages = new Image[9];

	private Image timerIcon = null;

	private Image timerLabel = null;

	private Image slashImage = null;

	/**
	 * Lines shown above classmates in the middle column during play, indexed by
	 * seatStates[seat][5] minus one; the fifth has an empty second line and is drawn as one line.
	 */
	private String[][] teacherTexts = {{"为什么正确", "的答案是2?"}, {"所有的问题是", "来自我们还没有学的课程"}, {"天啊！我知道这个问题", "但答案是什么"}, {"我需要保持视力", "多做眼保健操"}, {"Zzz...", ""}};

	/**
	 * Teacher lines: entries 0 to 2 are random remarks (callState[5] 1 to 3), entries 3 to 5 are
	 * scoldings after a catch (3 plus callState[5]).
	 */
	private String[][] npcTexts = {{"用你的知识", "解决问题！"}, {"如果让抓住你", "你将会被五马分尸！"}, {"这个问题很", "简单对吧？"}, {"你有病啊！", "你在做什么？"}, {"你太坏了...", "你在考试中做弊？"}, {"如果你再犯", "你会死掉的！"}};

	/**
	 * Resource files whose bytes are sliced into images by loadImageBytes.
	 */
	private String expressionSheetPath = "/res/2a/dy/dy.dat";

	private String deskSheetPath = "/res/2a/dw/dw.dat";

	private String eaSheetPath = "/res/2a/ea/ea.dat";

	private String dnSheetPath = "/res/2a/dn/dn.dat";

	private String eeSheetPath = "/res/2a/ee/ee.dat";

	private String ecSheetPath = "/res/2a/ec/ec.dat";

	private String aaSheetPath = "/res/0a/aa/aa.dat";

	private String mainSheetPath = "/res/1f/1f.dat";

	private String abzSheetPath = "/res/0a/ab/abz/abz.dat";

	private String abbSheetPath = "/res/0a/ab/abb/abb.dat";

	private String abqSheetPath = "/res/0a/ab/abq/abq.dat";

	private String dcSheetPath = "/res/2a/dc/dc.dat";

	private String ddSheetPath = "/res/2a/dd/dd.dat";

	private String brSheetPath = "/res/3a/br/br.dat";

	private String ablSheetPath = "/res/0a/ab/abl/abl.dat";

	private String abdSheetPath = "/res/0a/ab/abd/abd.dat";

	private String bzSheetPath = "/res/3a/bz/bz.dat";

	/**
	 * Owning canvas; supplies font, line height, screen size, vibration and shared images, and
	 * receives clipMode when this game hands control back.
	 */
	GameCanvas2 gameScreen;

	/**
	 * Receives mode, stage and tutorial choices from the menu, and the end-of-level results.
	 */
	public SaveData saveData;

	/**
	 * Builds the off-screen buffer and anchors, then either opens the menu or, for a continued
	 * game, starts loading straight away.
	 */
	public DeskGame(GameCanvas2 gameScreen, SaveData saveData, boolean continueGame) {
		this.gameScreen = gameScreen;
		this.saveData = saveData;
		this.graphics = gameScreen.getGraphics2();
		this.canvasWidth = gameScreen.screenWidth;
		this.canvasHeight = gameScreen.screenHeight;
		// The canvas Graphics fetched just above is replaced by the buffer's Graphics, so every
		// helper draws off-screen.
		this.canvasImage = Image.createImage(this.canvasWidth, this.canvasHeight);
		this.graphics = this.canvasImage.getGraphics();
		// MIDP anchor bits: LEFT 4, HCENTER 1 and RIGHT 8 combined with TOP 0x10 or BOTTOM 0x20.
		this.anchorTopLeft = 4 | 0x10;
		this.anchorTopCenter = 1 | 0x10;
		this.anchorTopRight = 8 | 0x10;
		this.anchorBottomLeft = 4 | 0x20;
		this.anchorBottomCenter = 1 | 0x20;
		this.anchorBottomRight = 8 | 0x20;
		this.frameDelay = 50L;
		if (!continueGame) {
			this.state = 0;
		} else {
			// Loading state 6 with step 0 makes enterLevel read promotion.txt now; drawIntro then
			// loads images one step per frame.
			this.subState = 0;
			this.state = 6;
			gameScreen.loadStory();
			enterLevel();
		}
	}

	// Records the frame timestamp while not paused; the arguments are not used.
	public void updateFrameTimer(int lastKey, boolean isPause) {
		long currentTime = 0L;
		if (this.paused)
			return;
		currentTime = System.currentTimeMillis();
		// Keeps the earlier stamp unless more than 30 ms passed, e.g. a stamp at 1000 and a call
		// at 1020 leaves 1000.
		if (this.lastFrameTime == 0L || currentTime - this.lastFrameTime > 30L)
			this.lastFrameTime = currentTime;
	}

	/**
	 * Draws the current state into the buffer, then copies the buffer to g at the top left. Any
	 * exception is printed and that frame is dropped.
	 */
	public void paint(Graphics g) {
		try {
			this.painting = true;
			switch (this.state) {
				case 0:
					drawMenu();
					break;
				case 1:
					drawTitle();
					break;
				case 6:
					drawIntro();
					break;
				// State 7 draws nothing, so the last buffered frame stays until control moves
				// elsewhere.
				case 7:
					break;
				case 8:
					drawCutscene();
					break;
				// State 100 draws nothing and sets clipMode 54 on the canvas; the state to resume
				// was saved in index2 by handleSelectKey.
				case 100:
					this.gameScreen.clipMode = 54;
					break;
				// States 2, 3, 4, 5 and 9 share drawGame.
				default:
					drawGame();
					break;
			}
			// Null once releaseImages has run.
			if (this.canvasImage != null) {
				g.drawImage(this.canvasImage, 0, 0, 4 | 0x10);
			}
			this.painting = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes a key to the handler of the current state; key 0 and input while paused are dropped,
	 * and states without a case ignore keys.
	 */
	public synchronized void handleKey(int key) {
		Thread.yield();
		if (this.paused || key == 0)
			return;
		this.painting = true;
		switch (this.state) {
			case 0:
				handleMenuKey(key);
				break;
			case 1:
				handleGameKey(key);
				break;
			case 4:
				handleSelectKey(key);
				break;
			case 8:
				handleTeachKey(key);
				break;
		}
		this.painting = false;
	}

	/**
	 * During play (state 4) any call cancels a copy in progress through handleCheatKey.
	 */
	public void handleKeyRepeat(int key) {
		Thread.yield();
		if (this.paused)
			return;
		this.painting = true;
		if (this.state == 4)
			handleCheatKey(key);
		this.painting = false;
	}

	/**
	 * Reads the whole resource into memory and decodes only a slice: the two ints go to
	 * Image.createImage(byte[], offset, length), so they are a byte offset and a byte length
	 * within the file. Failure prints the path and both numbers and returns null.
	 */
	private Image loadImageBytes(String path, int width, int height) {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(path);
			// The buffer is sized from available() and filled completely by readFully.
			byte[] data = new byte[is.available()];
			new DataInputStream(is).readFully(data);
			is.close();
			Image result = Image.createImage(data, width, height);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(path + " " + width + " " + height);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Loads "/res/" + name + ".png", e.g. "nomix/n0" becomes "/res/nomix/n0.png"; prints the name
	 * and returns null on failure.
	 */
	private Image loadImage(String name) {
		try {
			return Image.createImage("/res/" + name + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(name);
			return null;
		}
	}

	/**
	 * Shows a width by height region starting at srcX,srcY of the image at dstX,dstY by clipping
	 * to the target rectangle and shifting the image back by the source offset. The clip is reset
	 * to the whole screen afterwards so later drawing is not cut.
	 */
	private void drawClippedImage(Image image, int srcX, int srcY, int width, int height, int dstX, int dstY) {
		this.graphics.setClip(dstX, dstY, width, height);
		this.graphics.drawImage(image, dstX - srcX, dstY - srcY, this.anchorTopLeft);
		this.graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
	}

	private void drawImageAt(Image image, int x, int y, int anchor) {
		this.graphics.drawImage(image, x, y, anchor);
	}

	private void drawImageAnchored(Image image, int x, int y) {
		this.graphics.drawImage(image, x, y, this.anchorTopLeft);
	}

	/**
	 * All text uses the canvas font; colour components run 0 to 255.
	 */
	private void drawColoredText(String text, int x, int y, int anchor, int r, int g, int b) {
		this.graphics.setColor(r, g, b);
		this.graphics.setFont(this.gameScreen.font);
		this.graphics.drawString(text, x, y, anchor);
	}

	private void drawRectOutline(int x, int y, int width, int height, int r, int g, int b) {
		this.graphics.setColor(r, g, b);
		this.graphics.drawRect(x, y, width, height);
	}

	private void fillColoredRect(int x, int y, int width, int height, int r, int g, int b) {
		this.graphics.setColor(r, g, b);
		this.graphics.fillRect(x, y, width, height);
	}

	/**
	 * Returns 0 to max-1, e.g. max 6 gives an index into the six-entry time tables; a non-positive
	 * max returns 0, so a zero config value such as a speech interval does not reach the modulo.
	 */
	private int randomInt(int max) {
		if (max <= 0)
			return 0;
		return Math.abs(random.nextInt()) % max;
	}

	/**
	 * Returns the decimal digit of value at place (1, 10, 100, ...). Example digitAt(347, 10): 347
	 * % 100 = 47, 47 / 10 = 4. For value 0, or when the digits below place*10 are all zero, it
	 * returns 0 directly.
	 */
	private int digitAt(int value, int place) {
		if (value == 0)
			return 0;
		int remainder = value % (place * 10);
		if (remainder == 0)
			return 0;
		return remainder / place;
	}

	/**
	 * Cancels the current copy only while the player's status is 1 (copying): both seats go idle,
	 * the gauge empties and the outcome is cleared.
	 */
	private void handleCheatKey(int key) {
		if (this.seatStates[this.currentSeat][1] == 1) {
			this.seatStates[this.currentSeat][1] = 0;
			this.seatStates[this.targetSeat][1] = 0;
			this.progressAmount = 0;
			this.targetSeat = 0;
			this.mistakeFlag = false;
			this.moveDirection = 0;
		}
	}

	/**
	 * Menu keys: -5 starts loading, -4 and -3 step the selected setting forward and back, -2 and
	 * -1 move the selection one row on or back with wrap.
	 */
	private void handleMenuKey(int key) {
		switch (key) {
			case -5:
				this.subState = 0;
				this.state = 6;
				this.gameScreen.loadStory();
				enterLevel();
				break;
			case -4:
				if (this.menuSelection == 0) {
					// Mode cycles 0, 1, 2; modes 1 and 2 pin the stage to 10 and 11 so levelNumber
					// becomes 11 or 12. Returning to mode 0 keeps the pinned stage.
					this.saveData.mode = (this.saveData.mode < 2) ? (this.saveData.mode + 1) : 0;
					if (this.saveData.mode == 1) {
						this.saveData.stageId = 10;
					} else if (this.saveData.mode == 2) {
						this.saveData.stageId = 11;
					}
				} else if (this.menuSelection == 1) {
					// The stage changes only in mode 0 and wraps between 0 and 11.
					if (this.saveData.mode == 0)
						this.saveData.stageId = (this.saveData.stageId < 11) ? (this.saveData.stageId + 1) : 0;
				} else if (this.menuSelection == 2) {
					this.saveData.flagged = !this.saveData.flagged;
				}
				break;
			case -3:
				if (this.menuSelection == 0) {
					this.saveData.mode = (this.saveData.mode > 0) ? (this.saveData.mode - 1) : 2;
					if (this.saveData.mode == 1) {
						this.saveData.stageId = 10;
					} else if (this.saveData.mode == 2) {
						this.saveData.stageId = 11;
					}
				} else if (this.menuSelection == 1) {
					if (this.saveData.mode == 0)
						this.saveData.stageId = (this.saveData.stageId > 0) ? (this.saveData.stageId - 1) : 11;
				} else if (this.menuSelection == 2) {
					this.saveData.flagged = !this.saveData.flagged;
				}
				break;
			case -2:
				this.menuSelection = (this.menuSelection == 2) ? 0 : (this.menuSelection + 1);
				break;
			case -1:
				this.menuSelection = (this.menuSelection == 0) ? 2 : (this.menuSelection - 1);
				break;
		}
	}

	/**
	 * Tutorial keys. -5 or the 5 key (53) advance the script, * (42) jumps to the closing steps at
	 * 37, and 1 (49) or 3 (51) start the scripted copy from seat 0 or 2 when the script asks for
	 * it.
	 */
	private void handleGameKey(int key) {
		switch (key) {
			case -5:
			case 53:
				// The advance key only acts on dialog steps: 3 and below plus the listed steps,
				// the same set for which drawTitle draws the dialog box; animation steps ignore
				// it.
				if (this.subState > 3 && this.subState != 5 && this.subState != 7 && this.subState != 10 && this.subState != 11 && this.subState != 14 && this.subState != 17 && this.subState != 18 && this.subState != 22 && this.subState != 23 && this.subState != 25 && (this.subState < 27 || this.subState > 31) && this.subState != 35 && this.subState != 36)
					return;
				// Step -1 jumps to 4, starting the seat highlight run.
				if (this.subState == -1) {
					this.subState = 4;
				} else if (this.subState == 22) {
					// Step 22 skips to 24 and empties the gauge.
					this.progressAmount = 0;
					this.animCounters[2] = 0;
					this.subState = 24;
				} else if (this.subState == 27) {
					// 27 goes back to 26 with subCounter 1 so the classmate at seat 6 is shown
					// next; 29 continues to 30 and resets subCounter.
					this.subState = 26;
					this.subCounter = 1;
				} else if (this.subState == 29) {
					this.subState++;
					this.subCounter = 0;
				} else if (this.subState == 30) {
					this.subState = 32;
				} else {
					this.subState++;
				}
				break;
			case 42:
				if (this.subState < 37)
					this.subState = 37;
				break;
			case 49:
				if (this.subState == 19 || this.subState == 32) {
					// In the tutorial the player sits in seat 4, so placeTarget picks the pose
					// from seat 4 toward the target.
					this.currentSeat = 4;
					this.targetSeat = 0;
					this.progressAmount = 0;
					this.animCounters[2] = 0;
					placeTarget();
					this.subState++;
				}
				break;
			case 51:
				if (this.subState == 12) {
					this.currentSeat = 4;
					this.targetSeat = 2;
					this.progressAmount = 0;
					this.animCounters[2] = 0;
					placeTarget();
					this.subState++;
				}
				break;
		}
	}

	/**
	 * Roulette keys: the press in step 1 starts the spin, the press in step 2 stops it and zeroes
	 * the frame count that the result blink uses.
	 */
	private void handleTeachKey(int key) {
		if (this.subState == 1) {
			this.subState++;
		} else if (this.subState == 2) {
			this.seatCycle[2] = 0;
			this.subState++;
		}
	}

	/**
	 * Play keys: -6 saves the state in the canvas and switches to state 100; keys 1 to 9 (49 to
	 * 57) name seats 0 to 8 in row-major order, e.g. 51 is seat 2 at the top right.
	 */
	private void handleSelectKey(int key) {
		switch (key) {
			case -6:
				this.gameScreen.cursorRow = 8;
				this.gameScreen.index2 = this.state;
				this.state = 100;
				break;
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				// A copy starts only from a classmate (kind not 0) whose status is above 0 while
				// the player is idle; the player then shows status 1 and the source status 2.
				if (this.seatStates[key - 49][0] != 0 && this.seatStates[key - 49][1] > 0 && this.seatStates[this.currentSeat][1] == 0) {
					this.seatStates[this.currentSeat][1] = 1;
					this.targetSeat = key - 49;
					this.seatStates[this.targetSeat][1] = 2;
					placeTarget();
				}
				break;
		}
	}

	/**
	 * Called once per loading step with subState: step 0 reads the level settings, step 1 loads
	 * nothing, and later steps load images.
	 */
	private void enterLevel() {
		if (this.subState == 0) {
			if (this.saveData.mode == 0) {
				this.menuMode = 0;
			} else if (this.saveData.mode == 1) {
				this.menuMode = 1;
			} else if (this.saveData.mode == 2) {
				this.menuMode = 1;
			}
			// stageId 0 to 11 gives levels 1 to 12.
			this.levelNumber = this.saveData.stageId + 1;
			this.tutorialOn = this.saveData.flagged;
			this.meterState[0] = this.meterState[1] = this.meterState[2] = 0;
			loadLevelData();
		} else if (this.subState != 1) {
			loadImages(2);
		}
	}

	/**
	 * Reads this level's settings from promotion.txt through ConfigReader; keys ending in "_" plus
	 * levelNumber are per level, the rest shared. If load does not return 0, every field keeps its
	 * earlier value.
	 */
	private void loadLevelData() {
		ConfigReader config = new ConfigReader();
		if (config.load("promotion.txt") == 0) {
			// The copy target comes from LEVELEXAMNUM and the countdown seconds from LEVELTIME;
			// levelExamNum is the field that ticks down.
			this.levelTime = config.getInt("LEVELEXAMNUM_" + this.levelNumber);
			this.levelTimeLeft = config.getInt("LEVELTIME_" + this.levelNumber);
			this.timeDownPenalty = config.getInt("LEVELTIMEDOWN_" + this.levelNumber);
			this.timeDownPenaltyX = config.getInt("LEVELTIMEDOWNX_" + this.levelNumber);
			this.levelExamNum = this.levelTimeLeft;
			// Only unlimited play reads the per-round time bonus table.
			if (this.menuMode == 1)
				config.readArray("UNLIMITEDMODEADDTIME_" + this.levelNumber, this.unlimitedAdd);
			this.gaugeWidth = config.getInt("GAUGEWIDTH");
			this.gaugeUp = config.getInt("GAUGEUP");
			this.gaugeMax = config.getInt("LEVELGAUGEMAX_" + this.levelNumber);
			this.visualDelay = config.getInt("LEVELVISUALDELAY_" + this.levelNumber);
			config.readArray("LEVELTEACHERPATTERNPERCENT_" + this.levelNumber, this.teacherPatternPercent);
			config.readArray("SUPERVISORTIME", this.supervisorTimes);
			config.readArray("OTHERTIME", this.otherTimes);
			config.readArray("LEVELSUPERVISORTIMEPERCENT_" + this.levelNumber, this.supervisorPercent);
			config.readArray("LEVELOTHERTIMEPERCENT_" + this.levelNumber, this.otherPercent);
			this.questionTiming = config.getInt("LEVELQUESTIONTIMING_" + this.levelNumber);
			this.questionPercent = config.getInt("LEVELQUESTIONPERCENT_" + this.levelNumber);
			this.cheatMissFrame = config.getInt("CHEATMISSFRAME");
			config.readArray("TEACHERTALK", this.teacherTalk);
			config.readArray("NPCTALK", this.npcTalk);
			config.readArray("CHEATNPC_1", this.cheatNpc[0]);
			config.readArray("CHEATNPC_2", this.cheatNpc[1]);
			config.readArray("CHEATNPC_3", this.cheatNpc[2]);
			config.readArray("CHEATNPC_4", this.cheatNpc[3]);
			// Level 12 uses the second score keys, levels 1 to 11 the first.
			if (this.levelNumber < 12) {
				this.scoreOk = config.getInt("SCOREOK");
				this.scoreImo[0] = config.getInt("SCOREIMO_0");
				this.scoreImo[1] = config.getInt("SCOREIMO_1");
				this.scoreImo[2] = config.getInt("SCOREIMO_2");
				this.scoreImo[3] = config.getInt("SCOREIMO_3");
				this.scoreImo[4] = config.getInt("SCOREIMO_4");
				config.readArray("SCORECOMBO", this.scoreCombo);
			} else {
				this.scoreOk = config.getInt("SCOREOK2");
				this.scoreImo[0] = config.getInt("SCOREIMO2_0");
				this.scoreImo[1] = config.getInt("SCOREIMO2_1");
				this.scoreImo[2] = config.getInt("SCOREIMO2_2");
				this.scoreImo[3] = config.getInt("SCOREIMO2_3");
				this.scoreImo[4] = config.getInt("SCOREIMO2_4");
				config.readArray("SCORECOMBO2", this.scoreCombo);
			}
			this.cheatTime = config.getInt("CHEATTIME");
			config.readArray("VIBRATIONTIME", this.vibrationTime);
			this.teacherVisualDelay = config.getInt("TEACHERVISUALDELAY");
			this.seatSelectMode = config.getInt("SEATSELECTMODE");
			this.seatSelectSpeed = config.getInt("SEATSELECTSPEED_" + this.levelNumber);
			// Levels 1 to 10, 11 and 12 each read their own countdown switch key.
			if (this.levelNumber < 11) {
				this.timeDownOn = config.getInt("TIMEDOWNON");
			} else if (this.levelNumber == 11) {
				this.timeDownOn = config.getInt("TIMEDOWNON1");
			} else {
				this.timeDownOn = config.getInt("TIMEDOWNON2");
			}
		}
		// Dropping the reader before System.gc lets its parsed data be collected before the images
		// load.
		config = null;
		System.gc();
	}

	/**
	 * Loads one slice of images per loading step, chosen by subState rather than its argument;
	 * steps without a case load nothing. Sheet calls pass a byte offset and length, as described
	 * at loadImageBytes.
	 */
	private void loadImages(int step) {
		switch (this.subState) {
			case 2:
				this.gameScreen.loadComboImages();
				break;
			case 3:
				this.backgroundImage = loadImageBytes(this.mainSheetPath, 7381, 159);
				this.hudImages[0] = loadImageBytes(this.aaSheetPath, 540, 126);
				this.hudImages[1] = loadImageBytes(this.aaSheetPath, 666, 120);
				this.hudImages[2] = loadImageBytes(this.abzSheetPath, 0, 176);
				this.selectImages[0] = loadImage("nomix/redsel1");
				this.selectImages[1] = loadImageBytes(this.mainSheetPath, 7040, 183);
				break;
			case 4:
				this.timerImages[0] = loadImageBytes(this.abbSheetPath, 0, 134);
				this.timerImages[1] = loadImageBytes(this.abbSheetPath, 134, 153);
				this.timerImages[2] = loadImageBytes(this.abbSheetPath, 287, 199);
				this.timerImages[3] = loadImageBytes(this.mainSheetPath, 1348, 401);
				break;
			case 5:
				this.meterImages[0] = loadImageBytes(this.abbSheetPath, 924, 193);
				this.meterImages[1] = loadImageBytes(this.abbSheetPath, 1117, 193);
				this.meterImages[2] = loadImageBytes(this.abbSheetPath, 486, 215);
				this.meterImages[3] = loadImageBytes(this.abbSheetPath, 701, 223);
				break;
			case 6:
				this.talkImage = loadImageBytes(this.abqSheetPath, 123, 148);
				this.cardImage = loadImageBytes(this.abqSheetPath, 271, 136);
				try {
					// This image comes from a PNG path; an IOException is printed and leaves the
					// field null.
					this.rulerImage = Image.createImage("/res/nomix/aa.dat_11.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				break;
			case 7:
				this.backgroundTiles[0] = loadImageBytes(this.mainSheetPath, 7223, 158);
				this.backgroundTiles[1] = loadImageBytes(this.mainSheetPath, 1150, 198);
				this.tileImages[0] = loadImageBytes(this.mainSheetPath, 961, 189);
				this.tileImages[1] = loadImageBytes(this.mainSheetPath, 9033, 405);
				break;
			case 8:
				this.talkBoxImages[0] = loadImage("nomix/ctalkbox0");
				this.talkBoxImages[1] = loadImage("nomix/ctalkbox1");
				this.talkBoxImages[2] = loadImage("nomix/ctalkbox2");
				this.hintImages[0] = loadImageBytes(this.mainSheetPath, 10084, 175);
				this.hintImages[1] = loadImageBytes(this.expressionSheetPath, 0, 316);
				this.hintImages[2] = loadImageBytes(this.deskSheetPath, 0, 349);
				this.hintImages[3] = loadImageBytes(this.expressionSheetPath, 0, 316);
				this.hintImages[4] = loadImageBytes(this.deskSheetPath, 349, 366);
				this.hintImages[5] = loadImageBytes(this.dcSheetPath, 0, 314);
				this.hintImages[6] = loadImageBytes(this.ddSheetPath, 0, 350);
				this.hintImages[7] = loadImageBytes(this.ddSheetPath, 350, 333);
				this.hintImages[8] = loadImageBytes(this.ddSheetPath, 683, 340);
				break;
			case 10:
				this.symbolImages[0] = loadImageBytes(this.mainSheetPath, 5027, 138);
				this.symbolImages[1] = loadImageBytes(this.mainSheetPath, 5165, 134);
				this.symbolImages[2] = loadImageBytes(this.mainSheetPath, 5753, 120);
				this.symbolImages[3] = loadImageBytes(this.mainSheetPath, 5873, 169);
				this.symbolImages[4] = loadImageBytes(this.abdSheetPath, 0, 194);
				this.symbolImages[5] = loadImageBytes(this.mainSheetPath, 6042, 193);
				this.symbolImages[6] = loadImageBytes(this.mainSheetPath, 6235, 165);
				this.symbolImages[7] = loadImageBytes(this.abdSheetPath, 194, 193);
				this.symbolImages[8] = loadImageBytes(this.mainSheetPath, 6400, 194);
				this.symbolImages[9] = loadImageBytes(this.mainSheetPath, 6594, 188);
				this.symbolImages[10] = loadImageBytes(this.mainSheetPath, 5299, 109);
				this.symbolImages[11] = loadImageBytes(this.mainSheetPath, 5408, 110);
				break;
			case 11:
				this.faceImages[0] = loadImageBytes(this.mainSheetPath, 2369, 254);
				this.faceImages[1] = loadImageBytes(this.mainSheetPath, 2623, 265);
				this.faceImages[2] = loadImageBytes(this.mainSheetPath, 3132, 227);
				this.faceImages[3] = loadImageBytes(this.mainSheetPath, 3359, 223);
				this.faceImages[4] = loadImageBytes(this.mainSheetPath, 3582, 202);
				this.faceImages[5] = loadImageBytes(this.mainSheetPath, 3784, 200);
				this.faceImages[6] = loadImageBytes(this.mainSheetPath, 3984, 278);
				this.faceImages[7] = loadImageBytes(this.mainSheetPath, 4262, 291);
				this.faceImages[8] = loadImageBytes(this.mainSheetPath, 4553, 308);
				this.faceImages[9] = loadImageBytes(this.mainSheetPath, 4861, 166);
				this.digitImages[0] = loadImage("nomix/n0");
				this.digitImages[1] = loadImage("nomix/n1");
				this.digitImages[2] = loadImage("nomix/n2");
				this.digitImages[3] = loadImage("nomix/n3");
				this.digitImages[4] = loadImage("nomix/n4");
				this.digitImages[5] = loadImage("nomix/n5");
				this.digitImages[6] = loadImage("nomix/n6");
				this.digitImages[7] = loadImage("nomix/n7");
				this.digitImages[8] = loadImage("nomix/n8");
				this.digitImages[9] = loadImage("nomix/n9");
				break;
			case 12:
				this.numberImages[0] = loadImageBytes(this.ablSheetPath, 850, 107);
				this.numberImages[1] = loadImageBytes(this.ablSheetPath, 957, 108);
				this.numberImages[2] = loadImageBytes(this.ablSheetPath, 1065, 112);
				this.numberImages[3] = loadImageBytes(this.ablSheetPath, 1177, 107);
				this.numberImages[4] = loadImageBytes(this.ablSheetPath, 1284, 106);
				this.numberImages[5] = loadImageBytes(this.ablSheetPath, 1390, 108);
				this.numberImages[6] = loadImageBytes(this.ablSheetPath, 1498, 110);
				this.numberImages[7] = loadImageBytes(this.ablSheetPath, 1608, 105);
				this.numberImages[8] = loadImageBytes(this.ablSheetPath, 1713, 107);
				this.numberImages[9] = loadImageBytes(this.ablSheetPath, 1820, 109);
				break;
			case 13:
				this.markImages[0] = loadImageBytes(this.mainSheetPath, 1749, 147);
				this.markImages[1] = loadImageBytes(this.mainSheetPath, 1896, 153);
				this.markImages[2] = loadImageBytes(this.mainSheetPath, 2049, 157);
				this.markImages[3] = loadImageBytes(this.mainSheetPath, 2206, 163);
				this.deskImages[0] = loadImageBytes(this.mainSheetPath, 0, 245);
				this.deskImages[1] = loadImageBytes(this.mainSheetPath, 245, 249);
				this.deskImages[2] = loadImageBytes(this.mainSheetPath, 494, 230);
				this.deskImages[3] = loadImageBytes(this.mainSheetPath, 724, 237);
				this.expressionImages[0] = loadImageBytes(this.mainSheetPath, 7540, 307);
				this.expressionImages[1] = loadImageBytes(this.mainSheetPath, 7847, 301);
				this.expressionImages[2] = loadImageBytes(this.mainSheetPath, 8148, 305);
				this.expressionImages[3] = loadImageBytes(this.mainSheetPath, 8453, 283);
				this.expressionImages[4] = loadImageBytes(this.mainSheetPath, 8736, 297);
				this.bubbleImages[0] = loadImageBytes(this.aaSheetPath, 786, 212);
				this.bubbleImages[1] = loadImageBytes(this.aaSheetPath, 998, 205);
				this.bubbleImages[2] = loadImageBytes(this.aaSheetPath, 1203, 198);
				this.bubbleImages[3] = loadImageBytes(this.aaSheetPath, 1401, 222);
				this.bubbleImages[4] = loadImageBytes(this.aaSheetPath, 1623, 212);
				this.bubbleImages[5] = loadImageBytes(this.aaSheetPath, 1835, 206);
				this.bubbleImages[6] = loadImageBytes(this.aaSheetPath, 2041, 200);
				this.bubbleImages[7] = loadImageBytes(this.mainSheetPath, 6782, 258);
				break;
			case 14:
				this.faceImages[10] = loadImageBytes(this.mainSheetPath, 2888, 244);
				this.expressionImages[5] = loadImageBytes(this.mainSheetPath, 9438, 286);
				this.expressionImages[6] = loadImageBytes(this.mainSheetPath, 9724, 180);
				this.expressionImages[7] = loadImageBytes(this.mainSheetPath, 9904, 180);
				this.symbolImages[12] = loadImageBytes(this.mainSheetPath, 5518, 109);
				this.symbolImages[13] = loadImageBytes(this.mainSheetPath, 5627, 126);
				this.timerIcon = loadImageBytes("/res/3a/bm/bm.dat", 722, 170);
				this.timerLabel = loadImage("nomix/test0");
				this.slashImage = loadImage("nomix/slash");
				// The last step also has the canvas load its shared game and effect images.
				this.gameScreen.loadGameResources();
				this.gameScreen.loadEffectImages();
				break;
		}
	}

	/**
	 * Drops every image this class holds and asks the canvas to release its shared images, then
	 * drops the off-screen buffer so paint stops copying it. Callers switch to state 7 in the same
	 * frame, and paint draws nothing in that state.
	 */
	private void releaseImages() {
		this.backgroundTiles = null;
		this.tileImages = null;
		this.backgroundImage = null;
		this.faceImages = null;
		this.symbolImages = null;
		this.selectImages = null;
		this.deskImages = null;
		this.markImages = null;
		this.expressionImages = null;
		this.bubbleImages = null;
		this.hudImages = null;
		this.digitImages = null;
		this.numberImages = null;
		this.timerImages = null;
		this.meterImages = null;
		this.talkImage = null;
		this.cardImage = null;
		this.extraImage = null;
		this.rulerImage = null;
		this.talkBoxImages = null;
		this.walkImage = null;
		this.dialogImages = null;
		this.letterImages = null;
		this.hintImages = null;
		this.timerLabel = null;
		this.slashImage = null;
		this.gameScreen.releaseEffectImages();
		this.gameScreen.releaseGameResources();
		this.gameScreen.releaseComboImages();
		this.canvasImage = null;
		System.gc();
	}

	/**
	 * Sets up the round after the roulette: the teacher opens with the warning pattern -1 for 30
	 * frames, the player takes the roulette's seat, and the other eight seats get a classmate kind
	 * and random poses.
	 */
	private void initSeats() {
		int seat = 0;
		// A first pattern and duration are drawn only to seed callState[4] with a random frame;
		// [0] to [2] are overwritten below.
		this.callState[0] = randomInt(10);
		if (this.callState[0] >= 2) {
			this.callState[1] = this.supervisorTimes[randomInt(6)];
		} else {
			this.callState[1] = this.otherTimes[randomInt(6)];
		}
		this.callState[2] = randomInt(this.callState[1]);
		this.callState[7] = this.callState[6] = this.callState[5] = this.callState[4] = this.callState[3] = 0;
		this.callState[4] = this.callState[2];
		this.callState[6] = randomInt(this.teacherTalk[1]);
		// Pattern -1 is the opening warning, which drawCallout turns into the countdown after 20
		// frames.
		this.callState[0] = -1;
		this.callState[1] = 30;
		this.callState[2] = 0;
		this.currentSeat = this.seatCycle[0];
		for (seat = 0; seat < 9; seat++) {
			if (seat == this.currentSeat) {
				this.seatStates[seat][0] = 0;
				this.seatStates[seat][3] = randomInt(3);
			} else {
				// Kinds 1-2 and 3-4 are balanced: once four of one group are placed, only the
				// other group is drawn.
				if (this.seatCountA[0] >= 4) {
					this.seatStates[seat][0] = randomInt(2) + 3;
				} else if (this.seatCountA[1] >= 4) {
					this.seatStates[seat][0] = randomInt(2) + 1;
				} else {
					this.seatStates[seat][0] = randomInt(4) + 1;
				}
				if (this.seatStates[seat][0] <= 2) {
					this.seatCountA[0] = this.seatCountA[0] + 1;
				} else {
					this.seatCountA[1] = this.seatCountA[1] + 1;
				}
				this.seatStates[seat][3] = randomInt(2);
			}
			this.seatStates[seat][1] = 0;
			// Random pose, frame phase and speech phase per seat so the class does not move in
			// step.
			this.seatStates[seat][2] = randomInt(2);
			this.seatStates[seat][4] = randomInt(3);
			this.seatStates[seat][5] = 0;
			this.seatStates[seat][6] = randomInt(this.npcTalk[1]);
			this.seatStates[seat][7] = 0;
		}
	}

	/**
	 * Called each play frame; subState counts frames, and every questionTiming frames one roll
	 * decides whether a classmate starts offering an answer.
	 */
	private void advanceTimer() {
		int i;
		this.subState = this.subState + 1;
		if (this.subState >= this.questionTiming) {
			// Passes when the roll is at most questionPercent, e.g. 30 lets 31 of the 100 outcomes
			// through.
			if (randomInt(100) <= this.questionPercent) {
				// Cumulative weights pick a seat, e.g. r = 30 passes sums 12 and 25 and stops at
				// seat 2 where the sum is 37.
				int r = randomInt(100);
				int percent = 0;
				for (i = 0; i < 8; i++) {
					percent = this.questionWeights[i] + percent;
					if (r < percent) {
						// The chosen classmate starts offering if idle; [8] starts the blink count
						// at 1 and [9] stamps the time.
						if (this.seatStates[i][0] != 0 && this.seatStates[i][1] <= 0) {
							this.seatStates[i][1] = 1;
							this.seatStates[i][8] = 1;
							this.seatStates[i][9] = (int) System.currentTimeMillis();
							break;
						}
						// Otherwise search forward from the chosen seat, wrapping after 8, for the
						// first idle classmate; after a full lap with none found, nothing happens.
						int j = i;
						while (true) {
							if (this.seatStates[j][0] != 0 && this.seatStates[j][1] == 0) {
								this.seatStates[j][1] = 1;
								this.seatStates[j][8] = 1;
								this.seatStates[j][9] = (int) System.currentTimeMillis();
								break;
							}
							j++;
							if (j >= 9)
								j = 0;
							if (j == i)
								break;
						}
						break;
					}
				}
			}
			this.subState = 0;
		}
	}

	/**
	 * Sets the player's leaning pose for copying from targetSeat: a face image index and a symbol
	 * image index per seat pair, which drawTarget uses for the images and their offsets. Pairs
	 * without a case keep the previous values. Example: player at 4 copying from 0 gives face 3
	 * and symbol 6.
	 */
	private void placeTarget() {
		switch (this.currentSeat) {
			case 0:
				switch (this.targetSeat) {
					case 1:
					case 2:
						this.caughtInfo[0] = 5;
						this.caughtInfo[1] = 4;
						break;
					case 3:
					case 6:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 9;
						break;
					case 4:
					case 7:
					case 8:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 5;
						break;
					case 5:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 4;
						break;
				}
				break;
			case 1:
				switch (this.targetSeat) {
					case 0:
						this.caughtInfo[0] = 4;
						this.caughtInfo[1] = 7;
						break;
					case 2:
						this.caughtInfo[0] = 5;
						this.caughtInfo[1] = 4;
						break;
					case 3:
					case 6:
						this.caughtInfo[0] = 0;
						this.caughtInfo[1] = 8;
						break;
					case 4:
					case 7:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 9;
						break;
					case 5:
					case 8:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 5;
						break;
				}
				break;
			case 2:
				switch (this.targetSeat) {
					case 0:
					case 1:
						this.caughtInfo[0] = 4;
						this.caughtInfo[1] = 7;
						break;
					case 3:
						this.caughtInfo[0] = 0;
						this.caughtInfo[1] = 7;
						break;
					case 4:
					case 6:
					case 7:
						this.caughtInfo[0] = 0;
						this.caughtInfo[1] = 8;
						break;
					case 5:
					case 8:
						this.caughtInfo[0] = 0;
						this.caughtInfo[1] = 9;
						break;
				}
				break;
			case 3:
				switch (this.targetSeat) {
					case 0:
						this.caughtInfo[0] = 2;
						this.caughtInfo[1] = 2;
						break;
					case 1:
					case 2:
						this.caughtInfo[0] = 2;
						this.caughtInfo[1] = 3;
						break;
					case 4:
					case 5:
						this.caughtInfo[0] = 5;
						this.caughtInfo[1] = 4;
						break;
					case 6:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 9;
						break;
					case 7:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 5;
						break;
					case 8:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 4;
						break;
				}
				break;
			case 4:
				switch (this.targetSeat) {
					case 0:
						this.caughtInfo[0] = 3;
						this.caughtInfo[1] = 6;
						break;
					case 1:
						this.caughtInfo[0] = 2;
						this.caughtInfo[1] = 2;
						break;
					case 2:
						this.caughtInfo[0] = 2;
						this.caughtInfo[1] = 3;
						break;
					case 3:
						this.caughtInfo[0] = 4;
						this.caughtInfo[1] = 7;
						break;
					case 5:
						this.caughtInfo[0] = 5;
						this.caughtInfo[1] = 4;
						break;
					case 6:
						this.caughtInfo[0] = 0;
						this.caughtInfo[1] = 8;
						break;
					case 7:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 9;
						break;
					case 8:
						this.caughtInfo[0] = 1;
						this.caughtInfo[1] = 5;
						break;
				}
				break;
			case 5:
				switch (this.targetSeat) {
					case 0:
					case 1:
						this.caughtInfo[0] = 3;
						this.caughtInfo[1] = 6;
						break;
					case 2:
						this.caughtInfo[0] = 3;
						this.caughtInfo[1] = 2;
						break;
					case 3:
					case 4:
						this.caughtInfo[0] = 4;
						this.caughtInfo[1] = 7;
						break;
					case 6:
						this.caughtInfo[0] = 0;
						this.caughtInfo[1] = 7;
						break;
					case 7:
						this.caughtInfo[0] = 0;
						this.caughtInfo[1] = 8;
						break;
					case 8:
						this.caughtInfo[0] = 0;
						this.caughtInfo[1] = 9;
						break;
				}
				break;
			case 6:
				switch (this.targetSeat) {
					case 0:
					case 3:
						this.caughtInfo[0] = 2;
						this.caughtInfo[1] = 2;
						break;
					case 1:
					case 2:
					case 4:
					case 5:
						this.caughtInfo[0] = 2;
						this.caughtInfo[1] = 3;
						break;
					case 7:
					case 8:
						this.caughtInfo[0] = 5;
						this.caughtInfo[1] = 4;
						break;
				}
				break;
			case 7:
				switch (this.targetSeat) {
					case 0:
					case 3:
						this.caughtInfo[0] = 3;
						this.caughtInfo[1] = 6;
						break;
					case 1:
					case 4:
						this.caughtInfo[0] = 2;
						this.caughtInfo[1] = 2;
						break;
					case 2:
					case 5:
						this.caughtInfo[0] = 2;
						this.caughtInfo[1] = 3;
						break;
					case 6:
						this.caughtInfo[0] = 4;
						this.caughtInfo[1] = 7;
						break;
					case 8:
						this.caughtInfo[0] = 5;
						this.caughtInfo[1] = 4;
						break;
				}
				break;
			case 8:
				switch (this.targetSeat) {
					case 0:
					case 1:
					case 3:
					case 4:
						this.caughtInfo[0] = 3;
						this.caughtInfo[1] = 6;
						break;
					case 2:
					case 5:
						this.caughtInfo[0] = 3;
						this.caughtInfo[1] = 2;
						break;
					case 6:
					case 7:
						this.caughtInfo[0] = 4;
						this.caughtInfo[1] = 7;
						break;
				}
				break;
		}
		// Restart the bob so the pose starts level.
		this.caughtInfo[2] = 0;
	}

	/**
	 * Decides whether the current gaze pattern sees the player while copying. Each pattern 2 to 9
	 * sees some seats at once and farther rows only after teacherVisualDelay plus one or two
	 * visualDelay; drawGame calls this only once teacherVisualDelay frames have passed.
	 */
	private void checkCatch() {
		boolean isCaught = false;
		switch (this.callState[0]) {
			case 2:
				if (this.currentSeat == 0)
					isCaught = true;
				break;
			case 3:
				// Example with teacherVisualDelay 10 and visualDelay 5: pattern 3 sees seat 0 from
				// frame 10 and seat 3 from frame 15.
				if (this.currentSeat == 0 || (this.currentSeat == 3 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay))
					isCaught = true;
				break;
			case 4:
				if (this.currentSeat == 0 || this.currentSeat == 1 || (this.currentSeat == 3 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay) || (this.currentSeat == 6 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2))
					isCaught = true;
				break;
			case 5:
				if (this.currentSeat == 1 || (this.currentSeat == 4 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay) || (this.currentSeat == 6 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2) || (this.currentSeat == 7 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2))
					isCaught = true;
				break;
			case 6:
				if (this.currentSeat == 1 || (this.currentSeat == 4 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay) || (this.currentSeat == 7 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2) || (this.currentSeat == 8 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2))
					isCaught = true;
				break;
			case 7:
				if (this.currentSeat == 1 || this.currentSeat == 2 || (this.currentSeat == 5 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay) || (this.currentSeat == 8 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2))
					isCaught = true;
				break;
			case 8:
				if (this.currentSeat == 2 || (this.currentSeat == 5 && this.callState[2] >= this.teacherVisualDelay + this.visualDelay))
					isCaught = true;
				break;
			case 9:
				if (this.currentSeat == 2)
					isCaught = true;
				break;
		}
		// A catch switches to pattern 10 for cheatMissFrame frames with a random scolding 0 to 2,
		// marks the player caught and takes timeDownPenalty seconds off, floored at 0: 40 s with
		// penalty 15 leaves 25, and 10 s leaves 0.
		if (isCaught) {
			this.callState[0] = 10;
			this.callState[1] = this.cheatMissFrame;
			this.callState[2] = 0;
			this.callState[5] = randomInt(3);
			this.seatStates[this.currentSeat][1] = 2;
			this.levelExamNum = (this.levelExamNum - this.timeDownPenalty >= 0) ? (this.levelExamNum - this.timeDownPenalty) : 0;
			// Breaking the combo also hides the combo popup.
			this.comboState[2] = this.comboState[0] = 0;
			this.moveDirection = 0;
			updateFrameTimer(70, false);
			this.gameScreen.vibrate(this.vibrationTime[1]);
		}
	}

	/**
	 * Settings menu: a grey bar behind the selected row, then three centred rows for mode, stage
	 * (shown as stageId + 1) and tutorial on or off.
	 */
	private void drawMenu() {
		String modeName = "";
		if (this.saveData.mode == 0) {
			modeName = "普通模式";
		} else if (this.saveData.mode == 1) {
			modeName = "无限模式";
		} else if (this.saveData.mode == 2) {
			modeName = "困难模式";
		}
		fillColoredRect(0, 0, this.canvasWidth, this.canvasHeight, 0, 0, 0);
		// The bar starts one pixel above its row's text, e.g. row 1 on a 320-high screen with line
		// height 16 starts at 160 - 21 + 16 = 155.
		fillColoredRect(0, this.canvasHeight / 2 - 21 + this.menuSelection * this.gameScreen.fontLineHeight, this.canvasWidth, this.gameScreen.fontLineHeight, 100, 100, 100);
		drawColoredText("模式选择：" + modeName, this.canvasWidth / 2, this.canvasHeight / 2 - 20, this.anchorTopCenter, 255, 255, 255);
		drawColoredText("难度选择：等级" + (this.saveData.stageId + 1), this.canvasWidth / 2, this.canvasHeight / 2 - 20 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 255, 255, 255);
		drawColoredText("教程：" + (this.saveData.flagged ? "on" : "off"), this.canvasWidth / 2, this.canvasHeight / 2 - 20 + this.gameScreen.fontLineHeight * 2, this.anchorTopCenter, 255, 255, 255);
	}

	/**
	 * Draws one frame of the scripted tutorial and advances its step counter; the player sits in
	 * seat 4 and the other seats have fixed kinds.
	 */
	private void drawTitle() {
		int offsetX = 0;
		// While the step is -2 the fixed kinds are written and the poses re-rolled on every frame;
		// seat 4 gets kind 0, the player.
		if (this.subState == -2) {
			this.promotionLines = this.gameScreen.readLines("promotion_t");
			this.slotStates[0][0] = 1;
			this.slotStates[1][0] = 4;
			this.slotStates[2][0] = 3;
			this.slotStates[3][0] = 2;
			this.slotStates[4][0] = 0;
			this.slotStates[5][0] = 3;
			this.slotStates[6][0] = 1;
			this.slotStates[7][0] = 2;
			this.slotStates[8][0] = 4;
			for (int slot = 0; slot < 9; slot++) {
				this.slotStates[slot][1] = randomInt(2);
				this.slotStates[slot][2] = randomInt(3);
				this.slotStates[slot][3] = randomInt(20);
			}
		}
		drawBackground();
		// Steps 4 to 6: a highlight runs over seats 0 to 4, one seat per frame, and stays on seat
		// 4; step 6 then shows the player seated for five frames.
		if (this.subState >= 4 && this.subState <= 6) {
			int index = 0;
			for (int y = 131; y <= 213; y += 41) {
				for (int x = 51; x <= 163; x += 56) {
					if (this.subState != 6 && this.animCounters[1] == index)
						fillColoredRect(x, y, 32, 29, 255, 162, 162);
					drawImageAnchored(this.tileImages[0], x, y);
					fillColoredRect(x + 1, y + 1, 30, 11, 249, 209, 128);
					if (this.subState != 6 && this.animCounters[1] == index) {
						drawRectOutline(x - 1, y - 1, 33, 31, 227, 16, 24);
						drawRectOutline(x, y, 31, 29, 227, 16, 24);
						drawImageAt(this.hintImages[0], x + 4, y - 2, this.anchorTopLeft);
					}
					index++;
				}
			}
			if (this.subState == 6) {
				drawImageAnchored(this.deskImages[0], 112, 174);
				drawImageAnchored(this.faceImages[9], 115, 191);
				drawImageAnchored(this.symbolImages[2], 114, 158);
				this.animCounters[2] = this.animCounters[2] + 1;
				if (this.animCounters[2] == 5) {
					this.subState = this.subState + 1;
					this.animCounters[2] = 0;
				}
			}
			if (this.animCounters[1] < 4) {
				this.animCounters[1] = this.animCounters[1] + 1;
			} else if (this.subState == 4 && this.animCounters[1] == 4) {
				// Step 4 advances to 5 only once the highlight has reached seat 4.
				this.subState = this.subState + 1;
			}
		}
		if (this.subState >= 8)
			drawSpeech();
		// Outside steps 4 to 6 the desks are drawn plainly.
		if (this.subState != 4 && this.subState != 5 && this.subState != 6)
			for (int y = 131; y <= 213; y += 41) {
				for (int x = 51; x <= 163; x += 56) {
					drawImageAnchored(this.tileImages[0], x, y);
					fillColoredRect(x + 1, y + 1, 30, 11, 249, 209, 128);
				}
			}
		if (this.subState >= 7)
			drawDesk();
		// Keep this list in step with handleGameKey, which lets the advance key act only on these
		// steps.
		if (this.subState <= 3 || this.subState == 7 || this.subState == 10 || this.subState == 11 || this.subState == 14 || this.subState == 17 || this.subState == 18 || this.subState == 22 || this.subState == 23 || this.subState == 25 || (this.subState >= 27 && this.subState <= 31) || this.subState >= 35)
			drawDialog();
		if (this.subState == 5 || this.subState == 12 || this.subState == 19 || this.subState == 32)
			drawSeatMark();
		// Step 8 flashes white, black, white over three frames, then moves on.
		if (this.subState == 8) {
			if (this.animCounters[2] == 0 || this.animCounters[2] == 2) {
				fillColoredRect(0, 0, this.canvasWidth, this.canvasHeight, 255, 255, 255);
			} else {
				fillColoredRect(0, 0, this.canvasWidth, this.canvasHeight, 0, 0, 0);
			}
			this.animCounters[2] = this.animCounters[2] + 1;
			if (this.animCounters[2] >= 3) {
				this.animCounters[2] = 0;
				this.subState = this.subState + 1;
			}
		}
		// Before the closing steps, a skip hint and the HUD are drawn.
		if (this.subState < 37) {
			drawColoredText("*跳过", 23, this.canvasHeight - 47, this.anchorTopCenter, 0, 0, 0);
			drawHud();
		}
	}

	/**
	 * Draws the teacher portrait for the tutorial and times the gaze demonstrations: step 9 sweeps
	 * the three columns, step 33 watches the middle column, step 34 shows the catch.
	 */
	private void drawSpeech() {
		String line2 = "";
		String line1 = "";
		int offsetX = 51;
		int offsetY = 38;
		// Step 9 over 51 frames: frames 0 to 4 rest, 5 to 19 light the left column, 20 to 34 the
		// middle, 35 to 49 the right, then the next step.
		if (this.subState == 9) {
			if (this.animCounters[2] < 5) {
				drawImageAnchored(this.expressionImages[3], offsetX + 55, offsetY + 22);
			} else if (this.animCounters[2] < 20) {
				drawImageAnchored(this.expressionImages[0], offsetX + 51, offsetY + 22);
				fillColoredRect(40, 129, 54, 34, 146, 182, 255);
				fillColoredRect(40, 170, 54, 34, 146, 182, 255);
				fillColoredRect(40, 211, 54, 34, 146, 182, 255);
			} else if (this.animCounters[2] < 35) {
				drawImageAnchored(this.expressionImages[1], offsetX + 51, offsetY + 22);
				fillColoredRect(96, 129, 54, 34, 146, 182, 255);
				fillColoredRect(96, 170, 54, 34, 146, 182, 255);
				fillColoredRect(96, 211, 54, 34, 146, 182, 255);
			} else if (this.animCounters[2] < 50) {
				drawImageAnchored(this.expressionImages[2], offsetX + 51, offsetY + 22);
				fillColoredRect(152, 129, 54, 34, 146, 182, 255);
				fillColoredRect(152, 170, 54, 34, 146, 182, 255);
				fillColoredRect(152, 211, 54, 34, 146, 182, 255);
			}
			this.animCounters[2] = this.animCounters[2] + 1;
			if (this.animCounters[2] >= 51) {
				this.animCounters[2] = 0;
				this.subState = this.subState + 1;
			}
		} else if (this.subState == 33) {
			drawImageAnchored(this.bubbleImages[6], offsetX + 44, offsetY + 17);
			drawImageAnchored(this.expressionImages[1], offsetX + 51, offsetY + 22);
			this.animCounters[3] = this.animCounters[3] + 1;
			// Step 33 lights the upper two middle seats after frame 4 and ends after frame 6.
			if (this.animCounters[3] > 4) {
				fillColoredRect(96, 129, 54, 34, 146, 182, 255);
				fillColoredRect(96, 170, 54, 34, 146, 182, 255);
			}
			if (this.animCounters[3] > 6) {
				this.animCounters[3] = 0;
				this.animCounters[2] = 0;
				this.subState = this.subState + 1;
			}
		} else if (this.subState == 34) {
			drawImageAnchored(this.expressionImages[5], offsetX + 51, offsetY + 22);
			drawImageAnchored(this.expressionImages[7], offsetX + 51 + 26, offsetY + 22 + 15);
			drawColoredText("你，坏蛋！", offsetX + 75, offsetY - 5, this.anchorTopCenter, 0, 0, 0);
			drawColoredText("你做了什么？", offsetX + 75, offsetY - 5 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
			this.animCounters[2] = this.animCounters[2] + 1;
			if (this.animCounters[2] > 10)
				this.subState = this.subState + 1;
		} else {
			drawImageAnchored(this.expressionImages[3], offsetX + 55, offsetY + 22);
		}
	}

	/**
	 * Tutorial version of drawSeatGrid over slotStates; the player slot's picture follows the
	 * script step, and several steps end on counters advanced here.
	 */
	private void drawDesk() {
		int slot = 0;
		int faceOffsetX = 0;
		int faceOffsetY = 0;
		int symbolOffsetX = 0;
		int symbolOffsetY = 0;
		int faceType = 0;
		int symbolType = 0;
		for (int y = 134; y <= 217; y += 41) {
			for (int x = 56; x <= 169; x += 56) {
				if (this.slotStates[slot][0] == 0) {
					if (this.subState == 13 || this.subState == 15 || this.subState == 20 || this.subState == 21 || this.subState == 33) {
						drawTarget(x, y);
					} else if (this.subState == 34) {
						drawImageAnchored(this.faceImages[8], x - 8, y - 20);
						drawImageAnchored(this.faceImages[9], x + 3, y + 16);
						drawImageAnchored(this.faceImages[10], x + 2, y - 38);
					} else if (this.subState == 16) {
						// Success animation: the pose flips each frame and seat 4's [4], set to 10
						// by drawTarget, counts down; at -1, eleven frames later, the script moves
						// on.
						drawImageAnchored(this.faceImages[6 + this.slotStates[slot][1]], x, y - 17);
						drawImageAnchored(this.faceImages[9], x + 3, y + 16);
						drawImageAnchored(this.symbolImages[2], x + 2, y - 17 + this.slotStates[slot][1]);
						if (this.slotStates[slot][1] == 0) {
							drawImageAnchored(this.symbolImages[10], x + 16, y - 19);
						} else if (this.slotStates[slot][1] == 1) {
							drawImageAnchored(this.symbolImages[11], x + 22, y - 23);
						}
						drawImageAnchored(this.bubbleImages[0], x + 2, y - 38);
						if (!this.paused) {
							this.slotStates[slot][1] = (this.slotStates[slot][1] == 1) ? 0 : 1;
							this.slotStates[4][4] = this.slotStates[4][4] - 1;
							if (this.slotStates[4][4] < 0)
								this.subState++;
						}
					} else {
						drawImageAnchored(this.deskImages[0 + this.slotStates[slot][1]], x, y - 1);
						drawImageAnchored(this.faceImages[9], x + 3, y + 16);
						if (this.slotStates[slot][2] == 2) {
							symbolOffsetX = 4;
							symbolOffsetY = 16;
						} else {
							symbolOffsetX = 3;
							symbolOffsetY = 15;
						}
						drawImageAnchored(this.symbolImages[this.slotStates[slot][2]], x + symbolOffsetX, y - symbolOffsetY);
					}
					// Step 24 shows a bubble over the player for six frames.
					if (this.subState == 24) {
						drawImageAnchored(this.bubbleImages[1], x + 10, y - 27);
						this.animCounters[2] = this.animCounters[2] + 1;
						if (this.animCounters[2] > 5) {
							this.animCounters[2] = 0;
							this.subState = this.subState + 1;
						}
					}
				} else {
					// Kinds 3 and 4 use desk images 2 and 3 one pixel higher than kinds 1 and 2.
					faceType = (this.slotStates[slot][0] >= 3) ? 2 : 0;
					drawImageAnchored(this.deskImages[faceType + this.slotStates[slot][1]], x, y - ((faceType == 0) ? 1 : 0));
					switch (this.slotStates[slot][0]) {
						case 1:
							symbolOffsetX = 4;
							symbolOffsetY = 14;
							break;
						case 2:
							symbolOffsetX = 3;
							symbolOffsetY = 18;
							break;
						case 3:
							symbolOffsetX = 1;
							symbolOffsetY = 13;
							break;
						case 4:
							symbolOffsetX = 1;
							symbolOffsetY = 13;
							break;
					}
					drawImageAnchored(this.markImages[this.slotStates[slot][0] - 1], x + symbolOffsetX, y - symbolOffsetY);
					if (this.subState == 12 && slot == 2) {
						drawImageAnchored(this.bubbleImages[7], x + 10, y - 27);
					} else if ((this.subState == 18 || this.subState == 19 || this.subState == 32) && slot == 0) {
						drawImageAnchored(this.bubbleImages[7], x + 10, y - 27);
					} else if ((this.subState == 21 || this.subState == 22) && slot == 0) {
						drawImageAnchored(this.bubbleImages[3], x + 10, y - 27);
					} else if (this.subState == 26 && (slot == 2 || slot == 6)) {
						// Step 26 shows seat 2 when subCounter is 0 and seat 6 when it is 1; after
						// 11 counted frames the script goes to 27 or 29.
						if (slot == 2 && this.subCounter == 0) {
							drawImageAnchored(this.bubbleImages[5], x + 10, y - 27);
							this.animCounters[2] = this.animCounters[2] + 1;
						}
						if (slot == 6 && this.subCounter == 1) {
							drawImageAnchored(this.bubbleImages[4], x + 10, y - 27);
							this.animCounters[2] = this.animCounters[2] + 1;
						}
						if (this.animCounters[2] > 10) {
							this.animCounters[2] = 0;
							if (this.subCounter == 0) {
								this.subState++;
							} else if (this.subCounter == 1) {
								this.subState = 29;
							}
						}
					}
				}
				// Each seat re-rolls its pose when its counter drops below 0, so a seat keeps a
				// pose for 1 to 20 frames.
				this.slotStates[slot][3] = this.slotStates[slot][3] - 1;
				if (this.slotStates[slot][3] < 0) {
					this.slotStates[slot][1] = randomInt(2);
					this.slotStates[slot][2] = randomInt(3);
					this.slotStates[slot][3] = randomInt(20);
				}
				slot++;
			}
		}
	}

	/**
	 * Draws the tutorial speech box for the current step, sized by its line count, with the
	 * animated guide beside it. In the closing steps 37 to 40 it also runs a border transition and
	 * then switches to the seat roulette.
	 */
	private void drawDialog() {
		String[] lines = null;
		int lineCount = 0;
		int centerX = this.canvasWidth / 2;
		int baseY = this.canvasHeight - 147;
		int labelOffset = 0;
		// Text top offset per last-line index; lineCount is the last index, so each array holds
		// lineCount + 1 lines.
		int[] yOffsets = {7, 22, 37, 52, 67, 82, 97};
		switch (this.subState) {
			case -2:
				lineCount = 5;
				lines = new String[lineCount + 1];
				lines[0] = "这是个抄写其他";
				lines[1] = "学生考题的游戏";
				lines[2] = "每次作弊成功,我";
				lines[3] = "们就能提高问题";
				lines[4] = "标尺.要努力把标";
				lines[5] = "尺升到满!";
				break;
			case -1:
				lineCount = 5;
				lines = new String[lineCount + 1];
				lines[0] = "要好好观察老师";
				lines[1] = "的视线再行动,首";
				lines[2] = "先挑选我们的位";
				lines[3] = "置,用5键或确认";
				lines[4] = "按钮我们就可以";
				lines[5] = "挑选坐的位置了";
				break;
			case 7:
				lineCount = 1;
				lines = new String[lineCount + 1];
				lines[0] = "我们先了解下老";
				lines[1] = "师是怎么监控的.";
				break;
			case 10:
				lineCount = 5;
				lines = new String[lineCount + 1];
				lines[0] = "老师的视线主要";
				lines[1] = "为中央,左侧,右";
				lines[2] = "侧等3个模式，但";
				lines[3] = "偶尔视线范围会";
				lines[4] = "扩大,所以一定要";
				lines[5] = "小心.现在我们作";
				break;
			case 11:
				lineCount = 5;
				lines = new String[lineCount + 1];
				lines[0] = "弊时要注意,不要";
				lines[1] = "被老师发现,可作";
				lines[2] = "弊的学生头上有";
				lines[3] = "灯泡图标我们就";
				lines[4] = "可以在他的位置";
				lines[5] = "上输入相应的键";
				break;
			case 14:
				lineCount = 2;
				lines = new String[lineCount + 1];
				lines[0] = "好~ 继续点击";
				lines[1] = "按钮让作弊条";
				lines[2] = "充满吧。";
				break;
			case 17:
				lineCount = 5;
				lines = new String[lineCount + 1];
				lines[0] = "不错!就那样抄就";
				lines[1] = "可以了.但根据答";
				lines[2] = "题学生的状态问";
				lines[3] = "题标尺会减少或";
				lines[4] = "者作弊会失败,所";
				lines[5] = "以作弊时要好好";
				break;
			case 18:
				lineCount = 1;
				lines = new String[lineCount + 1];
				lines[0] = "观察学生的状态,";
				lines[1] = "要不再来一次?";
				break;
			case 22:
				lineCount = 5;
				lines = new String[lineCount + 1];
				lines[0] = "等等!现在那个同";
				lines[1] = "学正在做错误的";
				lines[2] = "题.如果要抄写这";
				lines[3] = "个同学的话问题";
				lines[4] = "标尺将会减少,放";
				lines[5] = "下按钮取消作弊.";
				break;
			case 25:
				lineCount = 3;
				lines = new String[lineCount + 1];
				lines[0] = "作弊的同学有";
				lines[1] = "些抄的是错误";
				lines[2] = "答案，有些是";
				lines[3] = "不会做的题。";
				break;
			case 27:
				lineCount = 5;
				lines = new String[lineCount + 1];
				lines[0] = "如果抄写猜答案";
				lines[1] = "的学生的答案对";
				lines[2] = "错的概率是一半";
				lines[3] = "一半。如果抄了";
				lines[4] = "错误的答案问题";
				lines[5] = "标尺将减少。";
				break;
			case 29:
				lineCount = 5;
				lines = new String[lineCount + 1];
				lines[0] = "这样的学生,即使";
				lines[1] = "我们的作弊条是";
				lines[2] = "满的也不能抄他";
				lines[3] = "的.重要的是老师";
				lines[4] = "视线,察觉到异常";
				lines[5] = "就会出现感叹号";
				break;
			case 30:
				lineCount = 1;
				lines = new String[lineCount + 1];
				lines[0] = "要小心,作弊时最";
				lines[1] = "好不要被发现。";
				break;
			case 35:
				lineCount = 4;
				lines = new String[lineCount + 1];
				lines[0] = "哇塞...你看啊!";
				lines[1] = "我告诉你要小心";
				lines[2] = "了吧?如果不好好";
				lines[3] = "盯着老师的行动,";
				lines[4] = "就会被发现的。";
				break;
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
				lineCount = 1;
				lines = new String[lineCount + 1];
				lines[0] = "这次能做好吧？";
				lines[1] = "好好抄写吧~";
				break;
		}
		// Box height grows with the lines, e.g. lineCount 5 gives 82 + 24 = 106 pixels above
		// baseY.
		labelOffset = yOffsets[lineCount] + 24;
		drawImageAt(this.dialogImages[0], centerX - 96, baseY - labelOffset + 31, this.anchorTopLeft);
		drawImageAt(this.dialogImages[1], centerX + 49, baseY - labelOffset + 31, this.anchorTopLeft);
		drawImageAt(this.dialogImages[2], centerX - 96, baseY + 31, this.anchorTopLeft);
		drawImageAt(this.dialogImages[3], centerX + 49, baseY + 31, this.anchorTopLeft);
		// Two black-then-white fill pairs form the box body and its border between the corner
		// images.
		fillColoredRect(centerX - 96, baseY - labelOffset + 27 + 31, 172, baseY - (baseY - labelOffset + 27), 0, 0, 0);
		fillColoredRect(centerX - 94, baseY - labelOffset + 27 + 31, 168, baseY - (baseY - labelOffset + 27), 255, 255, 255);
		fillColoredRect(centerX - 96 + 27, baseY - labelOffset + 31, 118, baseY + 27 - (baseY - labelOffset), 0, 0, 0);
		fillColoredRect(centerX - 96 + 27, baseY - labelOffset + 2 + 31, 118, baseY + 27 - (baseY - labelOffset) - 4, 255, 255, 255);
		drawImageAt(this.dialogImages[4], centerX - 62, baseY + 56, this.anchorTopLeft);
		for (int i = 0; i < lineCount + 1; i++)
			drawColoredText(lines[i], centerX - 70 - 12, baseY - yOffsets[lineCount] + i * this.gameScreen.fontLineHeight + 31, this.anchorTopLeft, 0, 0, 0);
		if (this.subState == 27) {
			drawImageAnchored(this.bubbleImages[5], centerX - 70, baseY - 76);
		} else if (this.subState == 29) {
			drawImageAnchored(this.bubbleImages[4], centerX - 70, baseY - 76);
		}
		drawImageAt(this.letterImages[0], centerX + 44 + 5 - 29, baseY + 8 + 15 + 65, this.anchorTopLeft);
		drawImageAt(this.letterImages[2], centerX + 48 + 5 - 29, baseY + 11 + 15 + 65, this.anchorTopLeft);
		drawImageAt(this.letterImages[1], centerX + 49 + 5 - 29, baseY - this.animCounters[0] * 2 + 15 + 65, this.anchorTopLeft);
		drawImageAt(this.walkImage, centerX + 40, baseY + 42, this.anchorTopLeft);
		// The guide bobs by 2 pixels on alternate frames.
		if (!this.paused)
			this.animCounters[0] = (this.animCounters[0] == 1) ? 0 : 1;
		// Steps 37 to 40 draw border frames 1 to 4; at 40 the screen is cleared and the roulette
		// (state 8) starts at step 0.
		if (!this.paused && this.subState >= 37) {
			this.gameScreen.drawBorders(this.graphics, 4, this.subState - 36);
			if (this.subState < 40) {
				this.subState++;
			} else if (this.subState == 40) {
				fillColoredRect(0, 0, this.canvasWidth, this.canvasHeight, 0, 0, 0);
				this.subState = 0;
				this.state = 8;
				this.promotionLines = null;
			}
		}
	}

	/**
	 * Draws the key prompt next to the dialog; the number shown matches the key handleGameKey
	 * expects: 3 in step 12, 1 in steps 19 and 32.
	 */
	private void drawSeatMark() {
		drawImageAt(this.letterImages[0], this.canvasWidth / 2 + 20 + 3, this.canvasHeight - 78 - 63, this.anchorTopLeft);
		if (this.subState == 5) {
			drawImageAt(this.letterImages[2], this.canvasWidth / 2 + 24 + 3, this.canvasHeight - 75 - 63, this.anchorTopLeft);
		} else if (this.subState == 12) {
			drawImageAt(this.numberImages[3], this.canvasWidth / 2 + 26 + 3, this.canvasHeight - 76 - 63, this.anchorTopLeft);
		} else if (this.subState == 19 || this.subState == 32) {
			drawImageAt(this.numberImages[1], this.canvasWidth / 2 + 26 + 3, this.canvasHeight - 76 - 63, this.anchorTopLeft);
		}
		drawImageAt(this.letterImages[1], this.canvasWidth / 2 + 25 + 3, this.canvasHeight - 86 - this.animCounters[0] * 2 - 63, this.anchorTopLeft);
		if (!this.paused)
			this.animCounters[0] = (this.animCounters[0] == 1) ? 0 : 1;
	}

	/**
	 * Loading screen: each unpaused frame advances the step and lets enterLevel load one slice,
	 * until step 15, when the dialog and guide images are loaded and play moves to the tutorial
	 * (step -2) or the roulette (step 0).
	 */
	private void drawIntro() {
		this.gameScreen.drawProgress(this.graphics, this.subState, 10);
		if (this.subState < 15 && !this.paused) {
			this.subState++;
			enterLevel();
		} else if (!this.paused) {
			System.gc();
			this.walkImage = loadImageBytes(this.brSheetPath, 838, 1610);
			this.dialogImages[0] = loadImageBytes(this.brSheetPath, 0, 168);
			this.dialogImages[1] = loadImageBytes(this.brSheetPath, 168, 168);
			this.dialogImages[2] = loadImageBytes(this.brSheetPath, 505, 168);
			this.dialogImages[3] = loadImageBytes(this.brSheetPath, 336, 169);
			this.dialogImages[4] = loadImageBytes(this.brSheetPath, 673, 165);
			this.letterImages[0] = loadImageBytes(this.ablSheetPath, 546, 197);
			this.letterImages[1] = loadImageBytes(this.ablSheetPath, 743, 107);
			this.letterImages[2] = loadImageBytes(this.ablSheetPath, 435, 111);
			this.subState = this.tutorialOn ? -2 : 0;
			this.frameIndex = 0;
			this.state = this.tutorialOn ? (byte) 1 : (byte) 8;
			// The canvas can drop its story data once loading is done.
			this.gameScreen.releaseStory();
		}
	}

	/**
	 * Seat roulette (state 8): step 0 walks the character in, 1 waits for a key, 2 spins, 3 blinks
	 * the result, 4 shows a reaction, and 5 to 7 flash before switching to state 2 through
	 * initSeats.
	 */
	private void drawCutscene() {
		if (this.subState == 5 && !this.paused) {
			fillColoredRect(0, 0, this.canvasWidth, this.canvasHeight, 255, 255, 255);
			this.subState++;
		} else if (this.subState == 6 && !this.paused) {
			fillColoredRect(0, 0, this.canvasWidth, this.canvasHeight, 0, 0, 0);
			this.subState++;
		} else if (this.subState >= 7 && !this.paused) {
			fillColoredRect(0, 0, this.canvasWidth, this.canvasHeight, 255, 255, 255);
			this.frameIndex = 0;
			this.subState = 0;
			this.state = 2;
			initSeats();
		} else {
			drawBackground();
			// The highlight is drawn under the front desks; the outline is drawn before the
			// character for a front-row seat and after the lower desks otherwise, so it stays
			// above its own row.
			if (this.subState >= 2)
				drawSeatRow(1);
			for (int x = 51; x <= 163; x += 56) {
				drawImageAnchored(this.tileImages[0], x, 131);
				fillColoredRect(x + 1, 132, 30, 11, 249, 209, 128);
			}
			if (this.subState >= 2 && this.seatCycle[0] <= 2)
				drawSeatRow(2);
			if (this.subState != 2 && this.subState != 3)
				drawSpeechBubble();
			for (int y = 172; y <= 213; y += 41) {
				for (int x = 51; x <= 163; x += 56) {
					drawImageAnchored(this.tileImages[0], x, y);
					fillColoredRect(x + 1, y + 1, 30, 11, 249, 209, 128);
				}
			}
			if (this.subState >= 2 && this.seatCycle[0] > 2)
				drawSeatRow(2);
			drawHud();
		}
	}

	/**
	 * Phase 1 advances the spin and fills the highlighted seat; phase 2 outlines it and times the
	 * result blink. Both return once the highlighted seat is drawn.
	 */
	private void drawSeatRow(int phase) {
		int slot = 0;
		if (phase == 1) {
			if (!this.paused) {
				this.seatCycle[2] = (this.seatCycle[2] < 999) ? (this.seatCycle[2] + 1) : this.seatCycle[2];
				if (this.subState == 2 && this.seatCycle[2] >= this.seatSelectSpeed) {
					// Mode 1 jumps to a random seat other than the last pick; otherwise seats are
					// taken in order 0 to 8 and wrap.
					if (this.seatSelectMode == 1) {
						do {
							this.seatCycle[0] = randomInt(9);
						} while (this.seatCycle[0] == this.seatCycle[1]);
						this.seatCycle[1] = this.seatCycle[0];
					} else {
						this.seatCycle[0] = (this.seatCycle[0] < 8) ? (this.seatCycle[0] + 1) : 0;
					}
					this.seatCycle[2] = 0;
				}
			}
			for (int y = 131; y <= 213; y += 41) {
				for (int x = 51; x <= 163; x += 56) {
					if (this.seatCycle[0] == slot) {
						fillColoredRect(x, y, 32, 29, 255, 162, 162);
						return;
					}
					slot++;
				}
			}
		} else if (phase == 2) {
			for (int y = 131; y <= 213; y += 41) {
				for (int x = 51; x <= 163; x += 56) {
					if (this.seatCycle[0] == slot) {
						drawRectOutline(x - 1, y - 1, 33, 31, 227, 16, 24);
						drawRectOutline(x, y, 31, 29, 227, 16, 24);
						if (this.subState == 2 || this.subState == 4)
							drawImageAt(this.hintImages[0], x + 4, y - 2, this.anchorTopLeft);
						// In step 3 the hint shows on odd counts; the step begins with the count
						// at 0 from handleTeachKey, so it ends when the count reaches 15.
						if (this.subState == 3 && (this.seatCycle[2] + 1) % 2 == 0) {
							drawImageAt(this.hintImages[0], x + 4, y - 2, this.anchorTopLeft);
							if (this.seatCycle[2] >= 15 && !this.paused) {
								this.intervalState[0] = this.intervalState[1] = 0;
								this.subState++;
							}
						}
						return;
					}
					slot++;
				}
			}
		}
	}

	/**
	 * Draws the character and its line in the roulette: sliding in at step 0, waiting at step 1,
	 * and reacting to the picked seat at step 4.
	 */
	private void drawSpeechBubble() {
		int bubbleX;
		int labelY;
		int fontSize = 0;
		int wordOffset = 0;
		int offsetX = 51;
		int offsetY = 38;
		int baseY = 176;
		switch (this.subState) {
			case 0:
				// Slides 8 pixels per frame, e.g. on a 240-wide screen reaching the centre 120 on
				// frame 15, while hint images 1 to 4 cycle as walk frames.
				bubbleX = 8 * this.intervalState[1];
				if (bubbleX >= this.canvasWidth / 2 && !this.paused) {
					bubbleX = this.canvasWidth / 2;
					this.subState++;
				}
				drawImageAt(this.hintImages[this.intervalState[0] + 1], bubbleX, baseY, this.anchorBottomCenter);
				if (!this.paused) {
					this.intervalState[0] = (this.intervalState[0] < 3) ? (this.intervalState[0] + 1) : 0;
					this.intervalState[1] = this.intervalState[1] + 1;
				}
				break;
			case 1:
				bubbleX = this.canvasWidth / 2;
				drawImageAt(this.hintImages[5], bubbleX, baseY, this.anchorBottomCenter);
				fontSize = this.gameScreen.font.stringWidth("要挑到啊...") - 6;
				drawColoredText("一定要挑到", bubbleX + 9, baseY - 83, this.anchorTopCenter, 0, 0, 0);
				drawColoredText("好位置啊...", bubbleX + 9, baseY - 83 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
				if (!this.paused)
					this.intervalState[1] = (this.intervalState[1] >= 1) ? 0 : 1;
				drawImageAt(this.letterImages[0], 143, 165, this.anchorTopLeft);
				drawImageAt(this.letterImages[2], 147, 168, this.anchorTopLeft);
				drawImageAt(this.letterImages[1], 148, 157 - this.intervalState[1] * 2, this.anchorTopLeft);
				break;
			case 4:
				if (!this.paused)
					this.intervalState[1] = this.intervalState[1] + 1;
				// The reaction depends on the row: front seats 0 to 2, middle 3 to 5, back 6 to 8;
				// the back row switches from hint image 7 to 8 once its counter reaches 5 and
				// waits 20 frames instead of 15.
				if (this.seatCycle[0] <= 2) {
					bubbleX = this.canvasWidth / 2;
					drawImageAt(this.hintImages[6], bubbleX, baseY, this.anchorBottomCenter);
					fontSize = this.gameScreen.font.stringWidth("怎么是前面的位置呢？") - 6;
					drawColoredText("不行！怎么是", bubbleX + 9, baseY - 83, this.anchorTopCenter, 0, 0, 0);
					drawColoredText("前面的位置呢？", bubbleX + 9, baseY - 83 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
					if (this.intervalState[1] >= 15 && !this.paused)
						this.subState++;
				} else if (this.seatCycle[0] <= 5) {
					bubbleX = this.canvasWidth / 2;
					drawImageAt(this.hintImages[5], bubbleX, baseY, this.anchorBottomCenter);
					fontSize = this.gameScreen.font.stringWidth("呼~得有这种程度的") - 6;
					drawColoredText("呼~得有这种程度", bubbleX + 9, baseY - 83, this.anchorTopCenter, 0, 0, 0);
					drawColoredText("的障碍才刺激吗？", bubbleX + 9, baseY - 83 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
					if (this.intervalState[1] >= 15 && !this.paused)
						this.subState++;
				} else {
					if (this.intervalState[1] < 5 && !this.paused) {
						this.intervalState[0] = 7;
					} else if (!this.paused) {
						this.intervalState[0] = 8;
					}
					bubbleX = this.canvasWidth / 2;
					drawImageAt(this.hintImages[this.intervalState[0]], bubbleX, baseY, this.anchorBottomCenter);
					drawImageAnchored(this.bubbleImages[0], bubbleX + 10, baseY - 51);
					fontSize = this.gameScreen.font.stringWidth("上帝还是公平的！") - 6;
					drawColoredText("阿萨~上帝", bubbleX + 9, baseY - 83, this.anchorTopCenter, 0, 0, 0);
					drawColoredText("还是公平的！", bubbleX + 9, baseY - 83 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
					if (this.intervalState[1] >= 20 && !this.paused)
						this.subState++;
				}
				break;
		}
	}

	/**
	 * Frame of play and its endings (states 2 to 5 and 9). Drawing order is also logic order: the
	 * teacher pattern updates first, the seats may finish the win ending, and updateSpeech may
	 * finish the time-up ending, after which nothing else runs.
	 */
	private void drawGame() {
		drawBackground();
		drawCallout();
		drawTileGrid();
		drawSeatGrid();
		// State 7 here means drawSeatGrid finished the level earlier in this frame and released
		// the images.
		if (this.state == 7)
			return;
		if (this.state == 4 || this.state == 5) {
			updateSpeech();
			if (this.state == 7)
				return;
		}
		if (this.comboState[0] > 1 && this.comboState[2] != 0)
			drawHint();
		if (this.state == 5)
			this.gameScreen.drawGameOver(this.graphics);
		drawHud();
		if (this.state == 4 && !this.paused)
			advanceTimer();
		// A catch check runs only while a gaze pattern is active, the player is copying and the
		// grace frames are over.
		if (this.callState[0] >= 2 && this.seatStates[this.currentSeat][1] == 1 && this.callState[2] >= this.teacherVisualDelay && !this.paused)
			checkCatch();
		// Progress is scaled to 140, e.g. levelTime 8 and 8 copies give 140; the same ratio fills
		// the HUD bar and decides passing.
		if (this.correctCount * 140 / this.levelTime + this.pendingCount >= 140)
			this.levelDone = true;
		if (this.levelDone) {
			if (this.menuMode == 0 && this.state != 7) {
				this.state = 3;
			} else if (this.menuMode == 1) {
				// Unlimited play: the round restarts with a time bonus chosen by the streak,
				// capped at index 5, and at most 999 seconds.
				int time = (this.streak > 5) ? 5 : this.streak;
				this.moveDirection = this.pendingCount = this.correctCount = 0;
				this.levelDone = false;
				this.levelExamNum += this.unlimitedAdd[time];
				if (this.levelExamNum > 999)
					this.levelExamNum = 999;
				this.lastTickTime = System.currentTimeMillis();
				this.streak++;
			}
		} else if (this.timeUp) {
			// Time up forces the caught pattern so updateSpeech shows the final lines;
			// teacherVisit records whether a catch was already showing.
			this.state = 5;
			if (this.callState[0] == 10) {
				this.teacherVisit = true;
			} else {
				this.teacherVisit = false;
			}
			this.callState[0] = 10;
			this.callState[1] = this.cheatMissFrame;
			this.callState[2] = 0;
			this.seatStates[this.currentSeat][1] = 2;
			this.timeUp = false;
			this.gameScreen.vibrate(this.vibrationTime[0]);
		}
		// Countdown after the warning: subState falls from 23 to 5 while pointers are drawn, then
		// live play starts with a fresh second timer.
		if (!this.paused && this.state == 9) {
			this.subState--;
			if (this.subState > 4) {
				this.gameScreen.drawPointers(this.graphics, 22, 9, 8, 5, 22, 8, this.subState);
			} else if (this.subState <= 4) {
				this.subState = 0;
				this.state = 4;
				this.lastTickTime = System.currentTimeMillis();
			}
		}
		// Border transition frames 1 to 5 during the last frames of the time-up ending.
		if (!this.paused && this.state == 5 && this.cheatTimer >= 20 && this.cheatTimer <= 24)
			this.gameScreen.drawBorders(this.graphics, 4, this.cheatTimer - 19);
	}

	/**
	 * Draws the classroom backdrop: tiled floor, shaded top and side bands, the board and the desk
	 * bases. Positions assume a 240-pixel-wide layout centred by offsetX.
	 */
	private void drawBackground() {
		int offsetX = this.canvasWidth / 2 - 120;
		for (int y = 0; y < this.canvasHeight + 30; y += 30) {
			for (int x = 0; x < this.canvasWidth + 8; x += 8)
				drawImageAnchored(this.backgroundTiles[0], x, y);
		}
		fillColoredRect(0, 0, this.canvasWidth, 31, 255, 255, 255);
		fillColoredRect(0, 31, this.canvasWidth, 15, 237, 237, 237);
		fillColoredRect(0, 46, this.canvasWidth, 10, 227, 227, 227);
		fillColoredRect(0, 56, this.canvasWidth, 9, 217, 217, 217);
		fillColoredRect(0, 65, this.canvasWidth, 7, 186, 186, 186);
		fillColoredRect(0, 72, this.canvasWidth, 1, 76, 76, 76);
		fillColoredRect(0, 0, 3, this.canvasHeight, 237, 237, 237);
		fillColoredRect(3, 0, 3, this.canvasHeight, 227, 227, 227);
		fillColoredRect(6, 0, 4, this.canvasHeight, 217, 217, 217);
		fillColoredRect(10, 0, 4, this.canvasHeight, 186, 186, 186);
		fillColoredRect(14, 0, 1, this.canvasHeight, 76, 76, 76);
		fillColoredRect(this.canvasWidth - 3, 0, 3, this.canvasHeight, 237, 237, 237);
		fillColoredRect(this.canvasWidth - 6, 0, 3, this.canvasHeight, 227, 227, 227);
		fillColoredRect(this.canvasWidth - 10, 0, 4, this.canvasHeight, 217, 217, 217);
		fillColoredRect(this.canvasWidth - 14, 0, 4, this.canvasHeight, 186, 186, 186);
		fillColoredRect(this.canvasWidth - 15, 0, 1, this.canvasHeight, 76, 76, 76);
		fillColoredRect(offsetX + 34, 68, 172, 48, 76, 76, 76);
		fillColoredRect(offsetX + 35, 69, 170, 42, 255, 255, 255);
		fillColoredRect(offsetX + 35, 112, 170, 3, 162, 162, 162);
		drawImageAnchored(this.backgroundImage, offsetX + 80, 37);
		drawClippedImage(this.backgroundImage, 0, 0, 28, 23, offsetX + 60, 37);
		fillColoredRect(offsetX + 60, 12, 120, 25, 76, 76, 76);
		fillColoredRect(offsetX + 68, 18, 104, 19, 123, 123, 123);
		fillColoredRect(offsetX + 61, 13, 4, 24, 255, 255, 255);
		fillColoredRect(offsetX + 66, 13, 108, 4, 255, 255, 255);
		fillColoredRect(offsetX + 175, 13, 4, 24, 255, 255, 255);
		fillColoredRect(offsetX + 66, 18, 1, 19, 255, 255, 255);
		fillColoredRect(offsetX + 173, 18, 1, 19, 255, 255, 255);
		// This image is hidden during the roulette and before tutorial step 8.
		if (this.state != 8 && (this.state != 1 || this.subState > 7))
			drawImageAnchored(this.tileImages[1], 88, 70);
		for (int y = 131; y <= 213; y += 41) {
			for (int x = 51; x <= 163; x += 56)
				drawImageAnchored(this.backgroundTiles[1], offsetX + x + 2, y + 8);
		}
	}

	/**
	 * Combo popup: state 1 moves to 2, 2 records the time, and the popup is hidden 2000 ms later;
	 * timestamps are cast to int and compared by subtraction, which holds across int wrap for
	 * short gaps.
	 */
	private void drawHint() {
		this.gameScreen.drawCombo(this.graphics, this.comboState[0], this.comboState[2], 42);
		if (this.comboState[2] == 1 && !this.paused) {
			this.comboState[2] = 2;
		} else if (this.comboState[2] == 2 && !this.paused) {
			this.comboState[2] = (int) System.currentTimeMillis();
		} else if ((int) System.currentTimeMillis() - this.comboState[2] > 2000 && !this.paused) {
			this.comboState[2] = 0;
		}
	}

	/**
	 * Draws the teacher's speech and rolls new remarks. In the caught pattern it shows a scolding
	 * during play or, in the time-up ending, one of two final lines, and after 25 frames saves
	 * results and releases images.
	 */
	private void updateSpeech() {
		int fontSize = 0;
		int offsetX = 51;
		int offsetY = 38;
		if (this.callState[0] == 10) {
			if (this.state == 5 && !this.teacherVisit) {
			}
			if (this.state == 4) {
				drawColoredText(this.npcTexts[3 + this.callState[5]][0], offsetX + 75, offsetY - 5, this.anchorTopCenter, 0, 0, 0);
				drawColoredText(this.npcTexts[3 + this.callState[5]][1], offsetX + 75, offsetY - 5 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
			} else if (this.state == 5) {
				if (this.teacherVisit) {
					drawColoredText("来老师的办公室", offsetX + 75, offsetY - 5, this.anchorTopCenter, 0, 0, 0);
					drawColoredText("跟我来！！！", offsetX + 75, offsetY - 5 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
				} else {
					drawColoredText("给我看你的试卷", offsetX + 75, offsetY - 5, this.anchorTopCenter, 0, 0, 0);
					drawColoredText("你得到0分！", offsetX + 75, offsetY - 5 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
				}
				if (this.cheatTimer == 0)
					updateFrameTimer(82, false);
				if (!this.paused)
					this.cheatTimer++;
				if (this.cheatTimer >= 25 && !this.paused) {
					this.state = 7;
					// Result ratio clamped to 0 to 140; only exactly 140 marks the level passed.
					int reward = this.correctCount * 140 / this.levelTime + this.pendingCount;
					if (reward >= 140) {
						reward = 140;
					} else if (reward < 0) {
						reward = 0;
					}
					// Best combo, earned points and remaining seconds are handed to SaveData.
					this.saveData.delay = this.comboState[1];
					this.saveData.energy += this.bonusScore;
					this.saveData.bonusTime = this.levelExamNum;
					if (reward == 140) {
						this.saveData.passed = true;
					} else {
						this.saveData.passed = false;
					}
					releaseImages();
					// clipMode 29 tells the canvas to leave this game; subState is reset for a
					// later run.
					this.gameScreen.clipMode = 29;
					this.subState = 0;
					return;
				}
			}
		} else if (this.callState[5] > 0) {
			// A remark stays until teacherTalk[2] milliseconds have passed since it started.
			drawColoredText(this.npcTexts[this.callState[5] - 1][0], offsetX + 75, offsetY - 5, this.anchorTopCenter, 0, 0, 0);
			drawColoredText(this.npcTexts[this.callState[5] - 1][1], offsetX + 75, offsetY - 5 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
			if ((int) System.currentTimeMillis() - this.callState[7] > this.teacherTalk[2] && !this.paused)
				this.callState[6] = this.callState[7] = this.callState[5] = 0;
		}
		if (!this.paused)
			this.callState[6] = this.callState[6] + 1;
		// Every teacherTalk[1] frames, a teacherTalk[0] percent chance picks a new remark 1 to 3;
		// no roll happens while the caught pattern shows.
		if (this.callState[6] >= this.teacherTalk[1] && this.callState[0] != 10 && !this.paused)
			if (randomInt(100) < this.teacherTalk[0]) {
				this.callState[5] = randomInt(3) + 1;
				this.callState[6] = 0;
				this.callState[7] = (int) System.currentTimeMillis();
			} else {
				this.callState[6] = 0;
			}
	}

	/**
	 * Draws the HUD and, in live play, takes one second off the countdown per second of wall time.
	 * Shows the progress bar, a shaking clock, the copy count against the target and the score.
	 */
	private void drawHud() {
		int offsetX = this.canvasWidth / 2 - 120;
		int errorRange = 0;
		int errorOffset = 0;
		int errorX = 0;
		int errorY = 0;
		int n = 0;
		if (this.state == 4 && !this.paused) {
			if ((System.currentTimeMillis() - this.lastTickTime) >= 1000L) {
				if (this.timeDownOn == 1) {
					this.levelExamNum--;
				}
				this.lastTickTime = System.currentTimeMillis();
			}
			// Reaching zero raises timeUp for drawGame.
			if (this.levelExamNum <= 0) {
				this.levelExamNum = 0;
				this.timeUp = true;
			}
			// Fewer seconds left blink the meter faster and shake the clock: 11 to 20 seconds
			// shift each element by -1 or 0 pixels, 10 or fewer by -2 to 1.
			if (this.levelExamNum > 50) {
				this.meterState[0] = 16;
			} else if (this.levelExamNum > 30) {
				this.meterState[0] = 10;
			} else if (this.levelExamNum > 20) {
				this.meterState[0] = 6;
			} else if (this.levelExamNum > 10) {
				this.meterState[0] = 2;
				errorRange = 2;
				errorOffset = 1;
			} else if (this.levelExamNum >= 0) {
				this.meterState[0] = 1;
				errorRange = 4;
				errorOffset = 2;
			}
		} else if (this.state == 5) {
			this.levelExamNum = 0;
		}
		fillColoredRect(0, this.canvasHeight - 34, this.canvasWidth, 2, 0, 0, 0);
		fillColoredRect(0, this.canvasHeight - 32, this.canvasWidth, 32, 255, 255, 255);
		drawImageAnchored(this.timerImages[0], offsetX + 31, 4);
		drawImageAnchored(this.timerImages[0], offsetX + 90, 4);
		int barLength = this.correctCount * 140 / this.levelTime + this.pendingCount;
		// The ratio out of 140 becomes up to 198 pixels, e.g. 70 gives 99; past 135 pixels a pale
		// fill extends the bar.
		barLength = 198 * barLength / 140;
		if (barLength > 198)
			barLength = 198;
		if (barLength >= 0) {
			drawClippedImage(this.timerImages[1], 0, 0, barLength, 3, offsetX + 33, 7);
			if (barLength > 135)
				fillColoredRect(offsetX + 168, 7, barLength - 135, 3, 255, 255, 170);
		}
		drawImageAnchored(this.timerImages[2], offsetX + 5, 1);
		drawImageAnchored(this.timerImages[3], offsetX + 7, 3);
		if (this.seatStates[this.currentSeat][1] == 3) {
			drawImageAnchored(this.selectImages[0], offsetX + 6, 2);
		} else if (this.seatStates[this.currentSeat][1] == 4) {
			drawImageAnchored(this.selectImages[1], offsetX + 10, 3);
		}
		errorX = randomInt(errorRange) - errorOffset;
		errorY = randomInt(errorRange) - errorOffset;
		drawImageAnchored(this.meterImages[0 + this.meterState[1]], offsetX + 174 + errorX, 15 + errorY);
		errorX = randomInt(errorRange) - errorOffset;
		errorY = randomInt(errorRange) - errorOffset;
		drawImageAnchored(this.meterImages[2 + this.meterState[1]], offsetX + 193 + errorX, 10 + errorY);
		errorX = randomInt(errorRange) - errorOffset;
		errorY = randomInt(errorRange) - errorOffset;
		// Above 30 seconds the clock shows minutes and seconds in black, e.g. 95 as 1:35;
		// otherwise it is red with 0 minutes.
		if (this.levelExamNum > 30) {
			drawColoredText((this.levelExamNum / 60) + "", offsetX + 202 + errorX, 17 + errorY, this.anchorTopLeft, 0, 0, 0);
		} else {
			drawColoredText("0", offsetX + 202 + errorX, 17 + errorY, this.anchorTopLeft, 255, 0, 0);
		}
		errorX = randomInt(errorRange) - errorOffset;
		errorY = randomInt(errorRange) - errorOffset;
		if (this.levelExamNum > 30) {
			drawColoredText(":", offsetX + 207 + errorX, 17 + errorY, this.anchorTopLeft, 0, 0, 0);
		} else {
			drawColoredText(":", offsetX + 207 + errorX, 17 + errorY, this.anchorTopLeft, 255, 0, 0);
		}
		errorX = randomInt(errorRange) - errorOffset;
		errorY = randomInt(errorRange) - errorOffset;
		if (this.levelExamNum > 30) {
			drawColoredText(digitAt(this.levelExamNum % 60, 10) + "", offsetX + 212 + errorX, 17 + errorY, this.anchorTopLeft, 0, 0, 0);
		} else if (this.levelExamNum > 0) {
			drawColoredText(digitAt(this.levelExamNum % 60, 10) + "", offsetX + 212 + errorX, 17 + errorY, this.anchorTopLeft, 255, 0, 0);
		} else {
			drawColoredText("0", offsetX + 212 + errorX, 17 + errorY, this.anchorTopLeft, 255, 0, 0);
		}
		errorX = randomInt(errorRange) - errorOffset;
		errorY = randomInt(errorRange) - errorOffset;
		if (this.levelExamNum > 30) {
			drawColoredText(digitAt(this.levelExamNum % 60, 1) + "", offsetX + 219 + errorX, 17 + errorY, this.anchorTopLeft, 0, 0, 0);
		} else if (this.levelExamNum > 0) {
			drawColoredText(digitAt(this.levelExamNum % 60, 1) + "", offsetX + 219 + errorX, 17 + errorY, this.anchorTopLeft, 255, 0, 0);
		} else {
			drawColoredText("0", offsetX + 219 + errorX, 17 + errorY, this.anchorTopLeft, 255, 0, 0);
		}
		if (this.state == 4 && !this.paused) {
			this.meterState[2] = this.meterState[2] + 1;
			if (this.meterState[2] >= this.meterState[0]) {
				this.meterState[1] = (this.meterState[1] == 1) ? 0 : 1;
				this.meterState[2] = 0;
			}
		}
		drawImageAnchored(this.timerIcon, offsetX + 65, 18);
		drawImageAnchored(this.timerLabel, offsetX + 39, 14);
		int barX = offsetX + 102;
		// The count and the target each take two digit images when 10 or more.
		if (this.correctCount >= 10) {
			drawImageAnchored(this.digitImages[digitAt(this.correctCount, 10)], barX, 20);
			barX += 10;
			drawImageAnchored(this.digitImages[digitAt(this.correctCount, 1)], barX, 20);
		} else {
			drawImageAnchored(this.digitImages[digitAt(this.correctCount, 1)], barX, 20);
		}
		barX += 10;
		drawImageAnchored(this.slashImage, barX, 18);
		barX += 7;
		if (this.levelTime >= 10) {
			drawImageAnchored(this.digitImages[digitAt(this.levelTime, 10)], barX, 20);
			barX += 10;
			drawImageAnchored(this.digitImages[digitAt(this.levelTime, 1)], barX, 20);
		} else {
			drawImageAnchored(this.digitImages[digitAt(this.levelTime, 1)], barX, 20);
		}
		drawImageAnchored(this.hudImages[0], offsetX + 184, this.canvasHeight - 27 + 5);
		drawClippedImage(this.hudImages[1], 0, 0, 50, 6, offsetX + 184, this.canvasHeight - 25 + 5);
		drawImageAnchored(this.hudImages[2], offsetX + 166, this.canvasHeight - 31 + 5);
		drawImageAnchored(this.rulerImage, offsetX + 4, this.canvasHeight - 26 + 5);
		int started = 0;
		int x = offsetX + 62;
		// The score is printed from the hundred-millions place down, starting at the first
		// non-zero digit and always at the ones place, e.g. 305 prints 3, 0, 5 and 0 prints 0.
		for (int place = 100000000; place >= 1; place /= 10) {
			if ((started == 0 && digitAt(this.bonusScore, place) > 0) || place == 1)
				started = 1;
			if (started == 1) {
				drawImageAnchored(this.digitImages[digitAt(this.bonusScore, place)], x, this.canvasHeight - 25 + 5);
				x += 10;
			}
		}
	}

	/**
	 * Runs the teacher state machine: draws the face for the current pattern, lights watched
	 * seats, counts frames and, when the pattern's time is up during play, picks the next pattern
	 * and its duration.
	 */
	private void drawCallout() {
		int duration = 0;
		int wait = 0;
		int baseX = 51;
		int baseY = 38;
		switch (this.callState[0]) {
			case -1:
				drawImageAnchored(this.expressionImages[1], baseX + 51, baseY + 22);
				drawColoredText("被我发现作弊", baseX + 75, baseY - 5, this.anchorTopCenter, 0, 0, 0);
				drawColoredText("的话会完蛋的", baseX + 75, baseY - 5 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
				// After 20 frames of the warning the teacher stops looking and the countdown
				// (state 9 from step 23) starts.
				if (this.callState[2] >= 20 && !this.paused) {
					this.callState[0] = 1;
					this.callState[1] = this.otherTimes[randomInt(6)];
					this.callState[2] = 0;
					this.state = 9;
					this.subState = 23;
				}
				break;
			case 0:
				// Pattern 0 cycles faces 0, 1, 2, 1; since [4] is set one past the current count,
				// each face stays for its duration plus one frame.
				if (this.callState[3] == 0) {
					drawImageAnchored(this.expressionImages[0], baseX + 51, baseY + 22);
					duration = 2;
				} else if (this.callState[3] == 1 || this.callState[3] == 3) {
					drawImageAnchored(this.expressionImages[1], baseX + 51, baseY + 22);
					duration = 2;
				} else if (this.callState[3] == 2) {
					drawImageAnchored(this.expressionImages[2], baseX + 51, baseY + 22);
					duration = 5;
				}
				if (this.callState[2] - this.callState[4] >= duration && !this.paused) {
					this.callState[3] = (this.callState[3] == 3) ? 0 : (this.callState[3] + 1);
					this.callState[4] = this.callState[2] + 1;
				}
				break;
			// Pattern 1 alternates faces 3 and 4 with waits of 8 and 2 counted frames.
			case 1:
				if (this.callState[3] == 0) {
					drawImageAnchored(this.expressionImages[3], baseX + 55, baseY + 22);
					wait = 8;
				} else {
					drawImageAnchored(this.expressionImages[4], baseX + 51, baseY + 22);
					wait = 2;
				}
				if (this.callState[2] - this.callState[4] >= wait && !this.paused) {
					this.callState[3] = (this.callState[3] == 1) ? 0 : 1;
					this.callState[4] = this.callState[2] + 1;
				}
				break;
			case 2:
				drawImageAnchored(this.expressionImages[0], baseX + 51, baseY + 22);
				drawCheatBoxes(this.callState[0]);
				break;
			case 3:
				drawImageAnchored(this.expressionImages[0], baseX + 51, baseY + 22);
				drawCheatBoxes(this.callState[0]);
				break;
			case 4:
				drawImageAnchored(this.expressionImages[0], baseX + 51, baseY + 22);
				drawCheatBoxes(this.callState[0]);
				break;
			case 5:
				drawImageAnchored(this.expressionImages[1], baseX + 51, baseY + 22);
				drawCheatBoxes(this.callState[0]);
				break;
			case 6:
				drawImageAnchored(this.expressionImages[1], baseX + 51, baseY + 22);
				drawCheatBoxes(this.callState[0]);
				break;
			case 7:
				drawImageAnchored(this.expressionImages[2], baseX + 51, baseY + 22);
				drawCheatBoxes(this.callState[0]);
				break;
			case 8:
				drawImageAnchored(this.expressionImages[2], baseX + 51, baseY + 22);
				drawCheatBoxes(this.callState[0]);
				break;
			case 9:
				drawImageAnchored(this.expressionImages[2], baseX + 51, baseY + 22);
				drawCheatBoxes(this.callState[0]);
				break;
			// Caught pattern: during play the cells of the pattern that saw the player stay lit
			// through lastKey.
			case 10:
				if (this.callState[3] == 0) {
					drawImageAnchored(this.expressionImages[5], baseX + 51, baseY + 22);
					drawImageAnchored(this.expressionImages[6], baseX + 51 + 26, baseY + 22 - 1);
					wait = 2;
				} else {
					drawImageAnchored(this.expressionImages[5], baseX + 51, baseY + 22);
					drawImageAnchored(this.expressionImages[7], baseX + 51 + 26, baseY + 22 + 15);
					wait = 8;
				}
				if (this.callState[2] - this.callState[4] >= wait && !this.paused) {
					this.callState[3] = (this.callState[3] == 1) ? 0 : 1;
					this.callState[4] = this.callState[2] + 1;
				}
				if (this.state == 4)
					drawCheatBoxes(this.lastKey);
				break;
		}
		// During play the caught bubble shows; otherwise a gaze pattern shows bubble 6 during its
		// grace frames.
		if (this.callState[0] == 10 && this.state == 4) {
			drawImageAnchored(this.bubbleImages[4], baseX + 44, baseY + 17);
		} else if (this.callState[0] >= 2 && this.callState[2] <= this.teacherVisualDelay) {
			drawImageAnchored(this.bubbleImages[6], baseX + 44, baseY + 17);
		}
		if (!this.paused)
			this.callState[2] = this.callState[2] + 1;
		// When a pattern ends in play, a finished catch clears the copy, then a new pattern is
		// drawn from the cumulative percents, e.g. weights 20, 20, ... with r = 35 give pattern 1;
		// a roll past the total leaves the pattern as it was.
		if (this.callState[2] >= this.callState[1] && this.state == 4 && !this.paused) {
			if (this.callState[0] == 10) {
				this.seatStates[this.currentSeat][1] = 0;
				this.seatStates[this.targetSeat][1] = 0;
				this.progressAmount = 0;
				this.targetSeat = 0;
				this.mistakeFlag = false;
				this.callState[5] = this.callState[7] = this.callState[6] = 0;
			}
			int r = randomInt(100);
			int percent = 0;
			for (int i = 0; i < 10; i++) {
				percent = this.teacherPatternPercent[i] + percent;
				if (r < percent) {
					this.callState[0] = i;
					break;
				}
			}
			if (this.callState[0] >= 2)
				drawImageAnchored(this.bubbleImages[6], baseX + 44, baseY + 17);
			// The duration comes from the supervisor tables for gaze patterns and from the other
			// tables for 0 and 1, by the same cumulative pick.
			percent = 0;
			r = randomInt(100);
			for (int i = 0; i < 10; i++) {
				if (this.callState[0] >= 2) {
					percent = this.supervisorPercent[i] + percent;
				} else {
					percent = this.otherPercent[i] + percent;
				}
				if (r < percent) {
					if (this.callState[0] >= 2) {
						this.callState[1] = this.supervisorTimes[i];
					} else {
						this.callState[1] = this.otherTimes[i];
					}
					break;
				}
			}
			this.callState[3] = this.callState[4] = this.callState[2] = 0;
		}
	}

	/**
	 * Lights the seats seen by a gaze pattern in light blue, row by row as the delays pass; in the
	 * caught pattern every cell of it shows at once. Cells sit at x 40, 96, 152 and y 129, 170,
	 * 211, so seat = row * 3 + column.
	 */
	private void drawCheatBoxes(int speechType) {
		// Remembered so the caught pattern can redraw these cells.
		this.lastKey = speechType;
		switch (speechType) {
			case 2:
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay)
					fillColoredRect(40, 129, 54, 34, 146, 182, 255);
				break;
			case 3:
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay)
					fillColoredRect(40, 129, 54, 34, 146, 182, 255);
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay)
					fillColoredRect(40, 170, 54, 34, 146, 182, 255);
				break;
			case 4:
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay) {
					fillColoredRect(40, 129, 54, 34, 146, 182, 255);
					fillColoredRect(96, 129, 54, 34, 146, 182, 255);
				}
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay)
					fillColoredRect(40, 170, 54, 34, 146, 182, 255);
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2)
					fillColoredRect(40, 211, 54, 34, 146, 182, 255);
				break;
			case 5:
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay)
					fillColoredRect(96, 129, 54, 34, 146, 182, 255);
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay)
					fillColoredRect(96, 170, 54, 34, 146, 182, 255);
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2) {
					fillColoredRect(40, 211, 54, 34, 146, 182, 255);
					fillColoredRect(96, 211, 54, 34, 146, 182, 255);
				}
				break;
			case 6:
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay)
					fillColoredRect(96, 129, 54, 34, 146, 182, 255);
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay)
					fillColoredRect(96, 170, 54, 34, 146, 182, 255);
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2) {
					fillColoredRect(96, 211, 54, 34, 146, 182, 255);
					fillColoredRect(152, 211, 54, 34, 146, 182, 255);
				}
				break;
			case 7:
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay) {
					fillColoredRect(96, 129, 54, 34, 146, 182, 255);
					fillColoredRect(152, 129, 54, 34, 146, 182, 255);
				}
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay)
					fillColoredRect(152, 170, 54, 34, 146, 182, 255);
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay * 2)
					fillColoredRect(152, 211, 54, 34, 146, 182, 255);
				break;
			case 8:
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay)
					fillColoredRect(152, 129, 54, 34, 146, 182, 255);
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay + this.visualDelay)
					fillColoredRect(152, 170, 54, 34, 146, 182, 255);
				break;
			case 9:
				if (this.callState[0] == 10 || this.callState[2] >= this.teacherVisualDelay)
					fillColoredRect(152, 129, 54, 34, 146, 182, 255);
				break;
		}
	}

	/**
	 * Draws the nine desk tiles at x 51, 107, 163 and y 131, 172, 213.
	 */
	private void drawTileGrid() {
		for (int y = 131; y <= 213; y += 41) {
			for (int x = 51; x <= 163; x += 56)
				drawImageAnchored(this.tileImages[0], x, y);
		}
	}

	/**
	 * Draws all nine seats in play and runs their per-frame logic: player statuses, the win
	 * ending, classmates' remarks and offers, and the roll that decides how a copy ends.
	 */
	private void drawSeatGrid() {
		int slot = 0;
		int faceOffsetX = 0;
		int faceOffsetY = 0;
		int faceType = 0;
		int maskOffset = 0;
		for (int y = 134; y <= 217; y += 41) {
			for (int x = 56; x <= 169; x += 56) {
				if (this.seatStates[slot][0] == 0) {
					// Win ending: the player celebrates, the line is shifted by column so it stays
					// on screen, and after 20 frames results are saved, images released and
					// control handed back as in updateSpeech.
					if (this.state == 3) {
						drawImageAnchored(this.deskImages[0], x, y - 1);
						drawImageAnchored(this.faceImages[9], x + 3, y + 16);
						if (this.currentSeat == 2 || this.currentSeat == 5 || this.currentSeat == 8) {
							drawImageAnchored(this.symbolImages[7], x - 1, y - 18 + this.seatStates[slot][2]);
							maskOffset = -30;
						} else if (this.currentSeat == 0 || this.currentSeat == 3 || this.currentSeat == 6) {
							drawImageAnchored(this.symbolImages[4], x + 2, y - 18 + this.seatStates[slot][2]);
							maskOffset = 10;
						} else {
							drawImageAnchored(this.symbolImages[4], x + 2, y - 18 + this.seatStates[slot][2]);
							maskOffset = 0;
						}
						int msgWidth = this.gameScreen.font.stringWidth("还是视力! 嘻嘻") - 6;
						drawColoredText("比实力更重要的", x + 15 + maskOffset, y - 43, this.anchorTopCenter, 0, 0, 0);
						drawColoredText("还是视力!嘻嘻", x + 15 + maskOffset, y - 43 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
						if (this.cheatTimer == 0)
							updateFrameTimer(13, false);
						if (!this.paused) {
							this.seatStates[slot][2] = this.seatStates[slot][2] = (this.seatStates[slot][2] == 1) ? 0 : 1;
							this.cheatTimer++;
						}
						if (this.cheatTimer >= 20 && !this.paused) {
							this.state = 7;
							int reward = this.correctCount * 140 / this.levelTime + this.pendingCount;
							if (reward >= 140) {
								reward = 140;
							} else if (reward < 0) {
								reward = 0;
							}
							this.saveData.delay = this.comboState[1];
							this.saveData.energy += this.bonusScore;
							this.saveData.bonusTime = this.levelExamNum;
							if (reward == 140) {
								this.saveData.passed = true;
							} else {
								this.saveData.passed = false;
							}
							releaseImages();
							this.gameScreen.clipMode = 29;
							this.subState = 0;
							return;
						}
					} else if (this.seatStates[slot][1] == 0) {
						// Idle player: the symbol comes from [3] and a small extra symbol
						// alternates with the frame counter [4].
						drawImageAnchored(this.deskImages[0 + this.seatStates[slot][2]], x, y - 1);
						drawImageAnchored(this.faceImages[9], x + 3, y + 16);
						int symbolOffsetX = 0;
						int symbolOffsetY = 0;
						if (this.seatStates[slot][3] == 2) {
							symbolOffsetX = 3;
							symbolOffsetY = 16;
						} else {
							symbolOffsetX = 3;
							symbolOffsetY = 15;
						}
						drawImageAnchored(this.symbolImages[this.seatStates[slot][3]], x + symbolOffsetX, y - symbolOffsetY);
						if (this.seatStates[slot][3] == 0) {
							if (this.seatStates[slot][4] == 0 || this.seatStates[slot][4] == 6) {
								drawImageAnchored(this.symbolImages[12], x + symbolOffsetX - 5, y - symbolOffsetY + 5);
							} else if (this.seatStates[slot][4] > 0 && this.seatStates[slot][4] < 6) {
								drawImageAnchored(this.symbolImages[13], x + symbolOffsetX - 9, y - symbolOffsetY + 1);
							}
						} else if (this.seatStates[slot][3] == 1)
							if (this.seatStates[slot][4] == 0 || this.seatStates[slot][4] == 6) {
								drawImageAnchored(this.symbolImages[12], x + symbolOffsetX + 20, y - symbolOffsetY + 5);
							} else if (this.seatStates[slot][4] > 0 && this.seatStates[slot][4] < 6) {
								drawImageAnchored(this.symbolImages[13], x + symbolOffsetX + 19, y - symbolOffsetY + 1);
							}
						// Re-roll bound for the player's symbol: 3 gives symbols 0 to 2.
						maskOffset = 3;
					} else if (this.seatStates[slot][1] == 1) {
						drawTarget(x, y);
					} else if (this.seatStates[slot][1] == 2) {
						// Status 2, caught.
						drawImageAnchored(this.faceImages[8], x - 8, y - 20);
						drawImageAnchored(this.faceImages[9], x + 3, y + 16);
						drawImageAnchored(this.faceImages[10], x + 2, y - 38);
					} else if (this.seatStates[slot][1] == 3) {
						// Status 3, success: shown until the frame counter, which drawTarget reset
						// to 0, reaches 5, then the player is idle again.
						drawImageAnchored(this.faceImages[6 + this.seatStates[slot][2]], x, y - 17);
						drawImageAnchored(this.faceImages[9], x + 3, y + 16);
						drawImageAnchored(this.symbolImages[2], x + 2, y - 17 + this.seatStates[slot][2]);
						if (this.seatStates[slot][2] == 0) {
							drawImageAnchored(this.symbolImages[10], x + 16, y - 19);
						} else if (this.seatStates[slot][2] == 1) {
							drawImageAnchored(this.symbolImages[11], x + 22, y - 23);
						}
						drawImageAnchored(this.bubbleImages[0], x + 2, y - 38);
						if (!this.paused) {
							this.seatStates[slot][2] = (this.seatStates[slot][2] == 1) ? 0 : 1;
							if (this.seatStates[slot][4] == 5) {
								this.seatStates[this.currentSeat][1] = 0;
								this.mistakeFlag = false;
							}
						}
					} else if (this.seatStates[slot][1] == 4 || this.seatStates[slot][1] == 5) {
						// Statuses 4 and 5, a lost or empty copy, end the same way when the
						// counter reaches 5.
						drawImageAnchored(this.deskImages[0], x, y - 1);
						drawImageAnchored(this.faceImages[9], x + 3, y + 16);
						drawImageAnchored(this.symbolImages[2], x + 2, y - 17);
						if (this.seatStates[slot][1] == 4) {
							drawImageAnchored(this.bubbleImages[3], x + 2, y - 38);
						} else if (this.seatStates[slot][1] == 5) {
							drawImageAnchored(this.bubbleImages[2], x + 2, y - 38);
						}
						if (this.seatStates[slot][4] == 5 && !this.paused)
							this.seatStates[this.currentSeat][1] = 0;
					}
				} else {
					faceType = (this.seatStates[slot][0] >= 3) ? 2 : 0;
					drawImageAnchored(this.deskImages[faceType + this.seatStates[slot][2]], x, y - ((faceType == 0) ? 1 : 0));
					switch (this.seatStates[slot][0]) {
						case 1:
							faceOffsetX = 4;
							faceOffsetY = 14;
							break;
						case 2:
							faceOffsetX = 3;
							faceOffsetY = 18;
							break;
						case 3:
							faceOffsetX = 1;
							faceOffsetY = 13;
							break;
						case 4:
							faceOffsetX = 1;
							faceOffsetY = 13;
							break;
					}
					drawImageAnchored(this.markImages[this.seatStates[slot][0] - 1], x + faceOffsetX, y - faceOffsetY);
					if (this.seatStates[slot][1] == 0 && this.state == 4) {
						if (this.seatStates[slot][5] > 0) {
							// Remarks appear only over the middle column (x 112); the fifth line
							// is one line and drawn lower.
							if (x == 112)
								if (this.seatStates[slot][5] - 1 == 4) {
									drawColoredText(this.teacherTexts[this.seatStates[slot][5] - 1][0], x + 15, y - 36, this.anchorTopCenter, 0, 0, 0);
								} else {
									drawColoredText(this.teacherTexts[this.seatStates[slot][5] - 1][0], x + 15, y - 43, this.anchorTopCenter, 0, 0, 0);
									drawColoredText(this.teacherTexts[this.seatStates[slot][5] - 1][1], x + 15, y - 43 + this.gameScreen.fontLineHeight, this.anchorTopCenter, 0, 0, 0);
								}
							if ((int) System.currentTimeMillis() - this.seatStates[slot][7] > this.npcTalk[2] && !this.paused)
								this.seatStates[slot][6] = this.seatStates[slot][7] = this.seatStates[slot][5] = 0;
						}
						if (!this.paused)
							this.seatStates[slot][6] = this.seatStates[slot][6] + 1;
						// Every npcTalk[1] frames, an npcTalk[0] percent chance starts one of five
						// remarks.
						if (this.seatStates[slot][6] >= this.npcTalk[1] && !this.paused)
							if (randomInt(100) < this.npcTalk[0]) {
								this.seatStates[slot][5] = randomInt(5) + 1;
								this.seatStates[slot][6] = 0;
								this.seatStates[slot][7] = (int) System.currentTimeMillis();
							} else {
								this.seatStates[slot][6] = 0;
							}
					} else if (this.seatStates[slot][1] == 1) {
						// Offering classmate: the prompt shows on blink counts 1, 3 and 5; once
						// cheatTime ms have passed since the offer the count rises each frame, and
						// at 6 the offer ends.
						if (this.seatStates[slot][8] == 1 || this.seatStates[slot][8] == 3 || this.seatStates[slot][8] == 5)
							drawImageAnchored(this.bubbleImages[7], x + 10, y - 27);
						if ((int) System.currentTimeMillis() - this.seatStates[slot][9] > this.cheatTime && !this.paused)
							this.seatStates[slot][8] = this.seatStates[slot][8] + 1;
						if (this.seatStates[slot][8] == 6 && !this.paused)
							this.seatStates[slot][1] = 0;
					} else if (this.seatStates[slot][1] == 2 && !this.paused) {
						// Classmate being copied: each frame one roll may settle the outcome.
						// Outcome m is taken for the first m whose gauge threshold is met and
						// whose cumulative weight exceeds the roll, e.g. gaugeMax 100 with
						// threshold 50, or 55 after integer division, needs progress 50; with no
						// match the next frame rolls again.
						int r = randomInt(100);
						int percent = 0;
						int move;
						for (move = 0; move < 4; move++) {
							percent += this.cheatNpc[move][1];
							if (this.progressAmount >= this.gaugeMax / 10 * (this.cheatNpc[move][0] / 10) && r < percent)
								break;
						}
						if (move < 4) {
							// Outcome 2 alerts the teacher: a gaze pattern that includes the
							// player's seat starts at once with a supervisor duration, and the
							// copy gains nothing.
							if (move == 2) {
								this.moveDirection = 0;
								if (this.currentSeat == 0 || this.currentSeat == 1 || this.currentSeat == 3 || this.currentSeat == 6) {
									this.callState[0] = 4;
								} else if (this.currentSeat == 2 || this.currentSeat == 5 || this.currentSeat == 8) {
									this.callState[0] = 7;
								} else if (this.currentSeat == 4 || this.currentSeat == 7) {
									this.callState[0] = 5;
								}
								percent = 0;
								r = randomInt(100);
								for (int i = 0; i < 10; i++) {
									percent = this.supervisorPercent[i] + percent;
									if (r < percent) {
										this.callState[1] = this.supervisorTimes[i];
										break;
									}
								}
								this.callState[3] = this.callState[4] = this.callState[2] = 0;
							} else if (move == 1) {
								// Outcome 1 is a coin flip between gain and loss, outcome 0 a gain
								// and outcome 3 a loss.
								this.moveDirection = (randomInt(100) > 50) ? 1 : -1;
							} else if (move == 0) {
								this.moveDirection = 1;
							} else if (move == 3) {
								this.moveDirection = -1;
							}
							// Status 3 to 6 records the outcome for its bubble; teachPercent keeps
							// it for scoring.
							this.seatStates[slot][1] = 3 + move;
							this.teachPercent = move;
						}
					}
					if (this.seatStates[slot][1] == 4) {
						drawImageAnchored(this.bubbleImages[5], x + 10, y - 27);
					} else if (this.seatStates[slot][1] == 5) {
						drawImageAnchored(this.bubbleImages[4], x + 10, y - 27);
					} else if (this.seatStates[slot][1] == 6) {
						drawImageAnchored(this.bubbleImages[3], x + 10, y - 27);
					}
					maskOffset = 2;
				}
				// Frame counter driving pose re-rolls and the player's timed statuses.
				if (!this.paused)
					this.seatStates[slot][4] = this.seatStates[slot][4] + 1;
				// Re-roll every 3 frames for classmates and 7 for the player, but not while the
				// player's status is 3, 4 or 5, whose animations count on [4].
				if (((slot != this.currentSeat && this.seatStates[slot][4] >= 3) || (slot == this.currentSeat && this.seatStates[slot][4] >= 7)) && (slot != this.currentSeat || this.seatStates[slot][1] != 3) && (slot != this.currentSeat || (this.seatStates[slot][1] != 4 && this.seatStates[slot][1] != 5)) && this.state == 4 && !this.paused) {
					this.seatStates[slot][2] = randomInt(2);
					// maskOffset is 3 for the idle player and 2 for classmates, bounding the
					// symbol roll.
					this.seatStates[slot][3] = randomInt(maskOffset);
					this.seatStates[slot][4] = 0;
				}
				slot++;
			}
		}
	}

	/**
	 * Draws the player leaning toward the source seat with the copy gauge above, raises the gauge
	 * each frame and, once it is full, resolves the copy by moveDirection. In the tutorial it also
	 * advances the script.
	 */
	private void drawTarget(int x, int y) {
		int faceOffsetX = 0;
		int symbolOffsetX = 0;
		int faceOffsetY = 0;
		int symbolOffsetY = 0;
		int animTick = 0;
		int gaugeWidth_ = 0;
		// Offsets per symbol image set by placeTarget, some split further by face image.
		switch (this.caughtInfo[1]) {
			case 2:
				if (this.caughtInfo[0] == 2) {
					faceOffsetX = 3;
					faceOffsetY = -11;
					symbolOffsetX = 16;
					symbolOffsetY = -26;
				} else if (this.caughtInfo[0] == 3) {
					faceOffsetX = -7;
					faceOffsetY = -11;
					symbolOffsetX = -12;
					symbolOffsetY = -26;
				}
				break;
			case 3:
				faceOffsetX = 3;
				faceOffsetY = -11;
				symbolOffsetX = 16;
				symbolOffsetY = -27;
				break;
			case 4:
				if (this.caughtInfo[0] == 5) {
					faceOffsetX = 3;
					faceOffsetY = 0;
					symbolOffsetX = 21;
					symbolOffsetY = -15;
				} else if (this.caughtInfo[0] == 1) {
					faceOffsetX = 1;
					faceOffsetY = -4;
					symbolOffsetX = 14;
					symbolOffsetY = -8;
				}
				break;
			case 5:
				faceOffsetX = 1;
				faceOffsetY = -4;
				symbolOffsetX = 13;
				symbolOffsetY = -8;
				break;
			case 6:
				faceOffsetX = -7;
				faceOffsetY = -11;
				symbolOffsetX = -13;
				symbolOffsetY = -27;
				break;
			case 7:
				if (this.caughtInfo[0] == 4) {
					faceOffsetX = -9;
					faceOffsetY = 0;
					symbolOffsetX = -19;
					symbolOffsetY = -15;
				} else if (this.caughtInfo[0] == 0) {
					faceOffsetX = 0;
					faceOffsetY = -4;
					symbolOffsetX = -12;
					symbolOffsetY = -8;
				}
				break;
			case 8:
				faceOffsetX = 0;
				faceOffsetY = -4;
				symbolOffsetX = -11;
				symbolOffsetY = -8;
				break;
			case 9:
				if (this.caughtInfo[0] == 0) {
					faceOffsetX = 0;
					faceOffsetY = -4;
					symbolOffsetX = -10;
					symbolOffsetY = -6;
				} else if (this.caughtInfo[0] == 1) {
					faceOffsetX = 1;
					faceOffsetY = -4;
					symbolOffsetX = 11;
					symbolOffsetY = -6;
				}
				break;
		}
		// Face images 2 and up also get faceImages[9] drawn under them.
		if (this.caughtInfo[0] >= 2)
			drawImageAnchored(this.faceImages[9], x + 3, y + 16);
		drawImageAnchored(this.faceImages[this.caughtInfo[0]], x + faceOffsetX, y + faceOffsetY);
		drawImageAnchored(this.symbolImages[this.caughtInfo[1]], x + symbolOffsetX, y + symbolOffsetY + this.caughtInfo[2]);
		// Fill width scales with the gauge, e.g. gaugeWidth 20, progress 30 and gaugeMax 60 give
		// 10 pixels.
		gaugeWidth_ = this.gaugeWidth * this.progressAmount / this.gaugeMax;
		fillColoredRect(x + symbolOffsetX - 8, y + symbolOffsetY - 9, this.gaugeWidth + 2, 4, 0, 0, 0);
		fillColoredRect(x + symbolOffsetX - 7, y + symbolOffsetY - 8, gaugeWidth_, 2, 255, 255, 0);
		if (!this.paused) {
			this.caughtInfo[2] = (this.caughtInfo[2] == 0) ? 1 : 0;
			this.progressAmount += this.gaugeUp;
		}
		// Tutorial: most copy steps advance after five frames (eight in step 21); step 15 waits
		// for a full gauge and starts the success animation.
		if (this.state == 1) {
			this.animCounters[2] = this.animCounters[2] + 1;
			if (this.subState != 33 && (this.animCounters[2] == 5 || (this.subState == 21 && this.animCounters[2] == 8))) {
				this.subState++;
				return;
			}
			if (this.subState == 15 && this.progressAmount >= this.gaugeMax) {
				this.slotStates[4][4] = 10;
				this.subState++;
				updateFrameTimer(78, false);
				return;
			}
		}
		// Success: the player shows status 3, gains a copy, scoreOk plus the outcome bonus and
		// possibly the combo bonus, and the best combo is kept.
		if (this.progressAmount >= this.gaugeMax && this.moveDirection == 1 && !this.paused) {
			updateFrameTimer(78, false);
			this.seatStates[this.currentSeat][1] = 3;
			this.seatStates[this.targetSeat][1] = 0;
			this.progressAmount = 0;
			this.targetSeat = 0;
			this.mistakeFlag = true;
			this.seatStates[this.currentSeat][4] = 0;
			this.correctCount++;
			this.moveDirection = 0;
			this.bonusScore += this.scoreOk;
			// Outcomes 0 to 3 add scoreImo 0, 1, 3 and 4 on success.
			if (this.teachPercent == 0) {
				this.bonusScore += this.scoreImo[0];
			} else if (this.teachPercent == 1) {
				this.bonusScore += this.scoreImo[1];
			} else if (this.teachPercent == 2) {
				this.bonusScore += this.scoreImo[3];
			} else if (this.teachPercent == 3) {
				this.bonusScore += this.scoreImo[4];
			}
			this.comboState[0] = (this.comboState[0] < 999) ? (this.comboState[0] + 1) : 999;
			if (this.comboState[0] >= this.scoreCombo[0])
				this.bonusScore += this.scoreCombo[1];
			this.comboState[2] = 1;
			if (this.comboState[0] > this.comboState[1])
				this.comboState[1] = this.comboState[0];
		} else if (this.progressAmount >= this.gaugeMax && this.moveDirection <= 0 && !this.paused) {
			// No gain: outcome -1 also takes a copy back, floored at 0, and timeDownPenaltyX
			// seconds; the combo breaks.
			if (this.moveDirection == -1) {
				updateFrameTimer(70, false);
				this.correctCount = (this.correctCount - 1 >= 0) ? (this.correctCount - 1) : 0;
				this.levelExamNum = (this.levelExamNum - this.timeDownPenaltyX >= 0) ? (this.levelExamNum - this.timeDownPenaltyX) : 0;
			}
			this.seatStates[this.currentSeat][4] = 0;
			this.seatStates[this.targetSeat][1] = 0;
			this.progressAmount = 0;
			this.targetSeat = 0;
			this.comboState[2] = this.comboState[0] = 0;
			// On this path outcome 1 adds scoreImo[2] instead of [1].
			if (this.teachPercent == 0) {
				this.bonusScore += this.scoreImo[0];
			} else if (this.teachPercent == 1) {
				this.bonusScore += this.scoreImo[2];
			} else if (this.teachPercent == 2) {
				this.bonusScore += this.scoreImo[3];
			} else if (this.teachPercent == 3) {
				this.bonusScore += this.scoreImo[4];
			}
			// Status 4 with vibration for a loss, status 5 for no gain.
			if (this.moveDirection < 0) {
				this.seatStates[this.currentSeat][1] = 4;
				this.gameScreen.vibrate(this.vibrationTime[1]);
			} else if (this.moveDirection == 0) {
				this.seatStates[this.currentSeat][1] = 5;
			}
			this.moveDirection = 0;
		}
	}
}
