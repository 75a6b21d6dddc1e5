import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas {


	public School school;

	public int pose = 0;

	public int menuIndex = 2;

	public boolean hasFinished;
	public boolean flagB;
	public boolean flagC;
	public boolean flagD;
	public boolean paused;


	public boolean active2 = true;

	boolean loaded = false;

	String label;
	String currentTitle;
	public int selectedIndex = 0;
	public int cursorRow = 0;

	private Image[] backgroundFrames;
	private Image[] bgImages;
	private Image[] images;
	private Image[] bgImages2;
	private Image[] backgrounds;
	private Image[] comboFrames;
	private IntroScreen imageLoader;
	private IntroScreen2 digitRenderer;
	private MenuScreen gameScene;
	private IntroAnimation endScene;
	private GameHolder exitScene;


	private Image[] bars;
	public int coinCount3;

	boolean attendOk;

	boolean cheatEnabled = false;

	public int eventIndex;

	public int offsetA = 0;

	public int menuSelection = 0;

	boolean bonusMode = false;

	boolean busy = false;

	private Image[] digitImages;

	private Image[] iconImages;

	private Image[] buttonImages3;
	private Image[] attackFrames;
	private Image[] hurtFrames;
	private Image[] arrowImages2;
	private Image[] bottomImages;

	private Image[] endImages;
	private Image[] footerImages;
	private Image[] uiImages;
	private byte stage;
	private Image[] effectImages2;
	private Image popupImage;

	int colorMask = 0xff00;

	private final int maxFrames = 15;
	private int reserveCount;
	int phase = 0;
	private final int lessonLimit = 180;
	private boolean introFlag = true;
	private int[] levelOrder = new int[]{0,1,2,3,4,5,6,7,8,9,10,10};
	private int coinCount;


	/**
	 * Stored in save slots 85 to 92 (row 0) and 93 to 100 (row 1). These are the same slots as
	 * flagBits[48..63], so both loads and writes of the two arrays overlap there.
	 */
	public int[][] gridValues = {
			{0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0}
		};
	public int[] choiceFlags = new int[]{1,1,1,1,1,1};
	private int selectionCount;
	public int[] counterValues = new int[]{0,0,0,0,0,0,0,0,0};
	public int[] examScores = new int[]{0,0,0,0,0,0,0,0,0};
	private boolean dialogShown;
	public SchoolSaveData saveData;
	public boolean locked;
	protected short difficulty = 0;
	private short difficultyLevel;
	int frame = 0;
	String[] menuLabels = new String[4];
	public String playerName = "";
	public String schoolName = "";
	public String teacherName = "";
	public int playerLevel;
	public int mode;
	private int frameDamage;
	private int coinCount2;
	private int energyAmount;
	private int bonusValue;
	private int bonusCount;
	public int attendDays;
	private int fallCounter;
	public int level;
	private int[] flagBits;
	public int frameIndex;
	private int alarmSeconds;
	private int animDelay;
	private int hitHeight = 2;
	protected boolean inputLocked;
	private boolean bonusAwarded;
	MidiPlayer bgmPlayer;


	public GameConfig settingsPanel;
	public BicycleScene battleScreen;
	public GameScreen battleScene;
	public DeskGame actionAnimator;
	public SleepScene mapScene;
	public GameScene2 dialogScreen;
	public GameView dialogueScene;
	private SaveData animState;
	int[] cycleLengths = new int[]{16,12,18,4,6,10,8,27,17};
	int[] cycleCounts = new int[]{16,4,12,18,4,6,6};
	private int[] flags = new int[]{1,1,1,1,1,1,1,1,1};
	private Image[] menuImages;
	private boolean debugMode = false;
	private final int frameLimit = 500;
	public Image[] portraitImages;
	private int fadeLevel;
	private String fontName;
	private int lives;
	public Image[] characterImages;
	public Image backgroundImage;
	private Image[] bubbleImages;
	public Image[] effectImages;
	public Image[] frameCorners;
	private Image hundredsImage;
	private Image comboImage;
	private Image[] menuImages2;
	private Image[] buttonImages;
	public Image backgroundImage2;
	public Image exitImage;
	public byte exitKey;
	Image confirmImage;
	Image blackBackground;
	private Image[] arrowImages;
	/**
	 * Each entry starts where the previous one ends: 0+168=168, 168+168=336, 336+169=505,
	 * 505+168=673.
	 */
	private int[][] buttonRects = new int[][]{{0,168},{168,168},{336,169},{505,168},{673,165}};

	private String datPath = "/res/3a/br/br.dat";
	boolean done = true;
	private Image[] buttonImages2;
	private Image[] auxImages;
	private Image[] bonusFrames;
	Image[] allImages;

	private int frameCounter = 3;

	public GameCanvas2(School sch) {
		school = sch;
		initGame();
	}

	/**
	 * Always stops and drops the current player first. A new track starts only when difficulty is
	 * 1: bgm 1 picks menu music 1 and bgm 2 picks menu music 2.
	 */
	public void playMusic(int bgm) {
		initLayout();
		if (difficulty == 1) {
			if (bgmPlayer != null) {
				bgmPlayer.stop();
				bgmPlayer.release();
				bgmPlayer = null;
			}
			bgmPlayer = new MidiPlayer();
			if (bgm == 1) {
				bgmPlayer.load("/res/bgmmenu1.mid");
			} else if (bgm == 2) {
				bgmPlayer.load("/res/bgmmenu2.mid");
			}
			bgmPlayer.play(-1);
		}
	}
	
	public void initLayout() {
		if (bgmPlayer != null) {
			bgmPlayer.stop();
			bgmPlayer.release();
			bgmPlayer = null;
		}
	}
	
	/**
	 * Spins while clipMode stays 66 and redraws the pause screen on every pass. A press of -5, -6
	 * or '5' restores the state saved in exitKey. If that state is 12, music 1 resumes, otherwise
	 * music 2.
	 */
	public byte pauseMenu() {
		int loopCount = -32;
		clearKey();
		while (clipMode == 66) {
			resetClipFull();
			flushFrame();
			
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0xff0000);
			graphics.drawString("游戏暂停中", screenWidth >> 1, screenHeight >> 1, layoutF);
			graphics.drawString("确定键继续", screenWidth >> 1, screenHeight >> 1, layoutD);
			
			short key = pollKey();
			if (key == -5 || key == '5' || key == -6) {
				clipMode = exitKey;
				if (clipMode == 12) {
					playMusic(1);
				} else {
					playMusic(2);
				}
				break;
			}
		}
		return clipMode;
	}
	
	/**
	 * frame picks the group and index picks the line pair. Combinations with no case draw nothing.
	 * Text positions are fixed pixels, with the second line one fontHeight below y 144.
	 */
	public void drawStoryText(int frame, int index) {
		graphics.setColor(0, 0, 0);
		graphics.setFont(font);
		switch (frame) {
			case 0:
				switch (index) {
					case 2:
						graphics.drawString("什么? 这些没有完成？", 84, 144, layoutF);
						graphics.drawString("还有多少我们得做的?", 82, 144 + fontHeight, layoutF);
						break;
					case 3:
						graphics.drawString("不断重复这些，", 94, 144, layoutF);
						graphics.drawString("我实在无法接受这事。", 56, 144 + fontHeight, layoutF);
						break;
					case 4:
						graphics.drawString("你能更加谨慎的", 84, 144, layoutF);
						graphics.drawString("处理这些吗？", 75, 144 + fontHeight, layoutF);
						break;
					case 5:
						graphics.drawString("请轻轻的按键！", 86, 144, layoutF);
						graphics.drawString("这对我来说很宝贵！", 77, 144 + fontHeight, layoutF);
						break;
					case 6:
						graphics.drawString("在这些差生中,", 84, 144, layoutF);
						graphics.drawString("我是第一名，哈哈哈…", 84, 144 + fontHeight, layoutF);
						break;
				}
				break;
			case 1:
				switch (index) {
					case 1:
						graphics.drawString("下次我就要成为中学生了", 82, 144, layoutF);
						graphics.drawString("非常感谢你的努力！", 77, 144 + fontHeight, layoutF);
						break;
					case 2:
						graphics.drawString("这些工作我们必须今天完成… ", 81, 144, layoutF);
						graphics.drawString("让我们明天再干吧~", 94, 144 + fontHeight, layoutF);
						break;
					case 3:
						graphics.drawString("Assia,我就是王", 94, 144, layoutF);
						graphics.drawString("你...愚蠢的家伙...", 82, 144 + fontHeight, layoutF);
						break;
				}
				break;
			case 2:
				switch (index) {
					case 1:
						graphics.drawString("以后我就是大学生了", 89, 144, layoutF);
						graphics.drawString("差不多要毕业了", 82, 144 + fontHeight, layoutF);
						break;
					case 2:
						graphics.drawString("你仍然像个二年级学生。", 94, 144, layoutF);
						graphics.drawString("哎呀哎呀", 71, 144 + fontHeight, layoutF);
						break;
					case 3:
						graphics.drawString("从此我就自由了!", 94, 144, layoutF);
						graphics.drawString("多么美好的日子", 82, 144 + fontHeight, layoutF);
						break;
				}
				break;
		}
	}

	/**
	 * Sets the state machine's first state to 10, the IntroScreen.
	 */
	public void setupHooks() {
		clipMode = 10;
		hasFinished = true;
		flagB = true;
		flagC = true;
		flagD = true;
		paused = true;
	}

	/**
	 * Order matters: every loader below reads saveData, so newSaveData must run first, and
	 * createSaveBuffer must run before loadGridValues fills flagBits. releaseSave runs last and
	 * nulls saveData, so later save access must call newSaveData again.
	 */
	private void initGame() {
		newSaveData();
		createSaveBuffer();
		loadSettings();
		loadUnlockFlag();
		loadStats();
		loadGridValues();
		initExtras();
		loadCounterValues();
		loadSlotValues();
		readStatValues();
		saveExtras();
		releaseSave();
	}



	/**
	 * Starts from a fresh SchoolSaveData. Any slot not written here (such as 1 to 3) keeps
	 * whatever that new object holds when commitSave stores it.
	 */
	private void saveGame() {
		newSaveData();
		writeStats();
		writeGridValues();
		writeExtras();
		writeCounterValues();
		writeSlotValues();
		writeStatValues();
		commitSave();
		releaseSave();
	}

	public void loadSettings() {
		difficultyLevel = (short) saveData.values[1];
		applyDifficulty();
		// Only an exact 1 means locked. Any other value unlocks.
		if (saveData.values[2] == 1) {
			locked = true;
		} else {
			locked = false;
		}
	}

	public void loadUnlockFlag() {
		// Any positive progress value counts as shown.
		if (saveData.values[3] >= 1) {
			dialogShown = true;
		} else {
			dialogShown = false;
		}
	}

	/**
	 * Opens its own save object and releases it again. Any saveData held before the call is
	 * replaced and then left null.
	 */
	public int getProgress() {
		newSaveData();
		int progress = saveData.values[3];
		releaseSave();
		return progress;
	}

	public void setProgress(int value) {
		newSaveData();
		saveData.values[3] = value;
		commitSave();
		releaseSave();
	}

	public void loadStats() {
		coinCount2 = saveData.values[4];
		bonusValue = saveData.values[5];
		bonusCount = saveData.values[6];
		attendDays = saveData.values[7];
		fallCounter = saveData.values[8];
		level = saveData.values[9];
	}
	
	/**
	 * Slot map: 37 to 100 hold flagBits, and the grid rows reuse 85 to 100. flagBits must already
	 * be allocated by createSaveBuffer.
	 */
	public void loadGridValues() {
		int i = 0;
		int j = 0;
		for (i = 0; i < 64; i++) {
			flagBits[i] = saveData.values[37 + i];
		}
		for (j = 0; j < 8; j++) {
			gridValues[0][j] = saveData.values[37 + j + 48];
			gridValues[1][j] = saveData.values[37 + j + 56];
		}
	}
	public void initExtras() {
	}
	/**
	 * Slots 19 to 27 hold counterValues and slots 28 to 36 hold examScores. The loop bounds of 9
	 * must match the array lengths.
	 */
	public void loadCounterValues() {
		for (int i = 0; i < 9; i++) {
			counterValues[i] = saveData.values[19 + i];
		}
	}
	public void loadSlotValues() {
		for (int i = 0; i < 9; i++) {
			examScores[i] = saveData.values[28 + i];
		}
	}
	public void saveExtras() {}

	public void createSaveBuffer() {
		flagBits = new int[64];
	}
	
	public void newSaveData() {
		saveData = new SchoolSaveData();
	}
	
	
	public void writeSettings() {
		saveData.values[1] = difficultyLevel;
		if (locked) {
			saveData.values[2] = 1;
		} else {
			saveData.values[2] = 0;
		}
	}
	

	
	/**
	 * 0, 1 and 2 map to time limits of 20, 15 and 10. Any other stored value leaves the current
	 * limit unchanged.
	 */
	private void applyDifficulty() {
		switch(difficultyLevel) {
		case 0:
			setTimeLimit(20);
			break;
		case 1:
			setTimeLimit(15);
			break;
		case 2:
			setTimeLimit(10);
			break;
		}
	}
	
	private void writeStats() {
		saveData.values[4] = coinCount2;
		saveData.values[5] = bonusValue;
		saveData.values[6] = bonusCount;
		saveData.values[7] = attendDays;
		saveData.values[8] = fallCounter;
		saveData.values[9] = level;
	}
	/**
	 * Slots 101 to 109 mirror flags[0..8] one to one.
	 */
	private void writeStatValues() {
		saveData.values[101] = flags[0];
		saveData.values[102] = flags[1];
		saveData.values[103] = flags[2];
		saveData.values[104] = flags[3];
		saveData.values[105] = flags[4];
		saveData.values[106] = flags[5];
		saveData.values[107] = flags[6];
		saveData.values[108] = flags[7];
		saveData.values[109] = flags[8];
	}
	public void readStatValues() {
		flags[0] = saveData.values[101];
		flags[1] = saveData.values[102];
		flags[2] = saveData.values[103];
		flags[3] = saveData.values[104];
		flags[4] = saveData.values[105];
		flags[5] = saveData.values[106];
		flags[6] = saveData.values[107];
		flags[7] = saveData.values[108];
		flags[8] = saveData.values[109];
	}
	/**
	 * flagBits is written first and gridValues second, so in slots 85 to 100 the grid values are
	 * the ones that get stored. Swapping the two loops would change what is saved.
	 */
	private void writeGridValues() {
		for (int i = 0; i < 64; i++) {
			saveData.values[37 + i] = flagBits[i];
		}
		for (int i = 0; i < 8; i++) {
			saveData.values[37 + i + 48] = gridValues[0][i];
			saveData.values[37 + i + 56] = gridValues[1][i];
		}
	}
	private void writeExtras() {}
	private void writeCounterValues() {
		for (int i = 0; i < 9; i++) {
			saveData.values[19 + i] = counterValues[i];
		}
	}
	private void writeSlotValues() {
		for (int i = 0; i < 9; i++) {
			saveData.values[28 + i] = examScores[i];
		}
	}
	
	public void commitSave() {
		saveData.save(true);
	}
	public void flushSave() {
		saveData.resetDefaults();
	}
	public void releaseSave() {
		saveData = null;
	}
	
	
	/**
	 * Each pass runs the main scenes and then the sub-scenes. A clipMode of -1 after the first
	 * stage ends the loop and shuts the MIDlet down.
	 */
	protected void gameLoop() {
		setupHooks();
		while (running) {
			runScene(clipMode);
			if (clipMode == -1) {
				break;
			}
			runSubScene(clipMode);
		}
		school.destroyApp(false);
		school.notifyDestroyed();
	}

	public Graphics getGraphics2() {
		return super.getGraphics();
	}

	/**
	 * Dispatches for as long as visible holds, and each scene returns the next state. The returned
	 * byte is always -1.
	 */
	private byte runScene(int state) {
		int result = -1;

		while (visible) {
			switch (state) {
			case 10:
				if (imageLoader == null) {
					this.imageLoader = new IntroScreen(this);
				}
				state = imageLoader.runIntro();
				// Each scene object is dropped and a GC is requested once it finishes, so only one
				// scene's images are held at a time.
				imageLoader = null;
				requestGc(true);
				break;
			case 11:
				if (digitRenderer == null) {
					digitRenderer = new IntroScreen2(this);
				}
				state = digitRenderer.runIntro();
				digitRenderer = null;
				requestGc(true);
				break;
			case 12:
				if (gameScene == null) {
					gameScene = new MenuScreen(this);
				}
				// The save is reloaded every time the menu is entered, so the menu sees the stored
				// values.
				initGame();
				state = gameScene.runMenu();
				gameScene = null;
				requestGc(true);
				break;
			case 13:
				
				// State 13 maps to the current clipMode.
				state = getState();
				break;
			case 14:
				if (endScene == null) {
					this.endScene = new IntroAnimation(this);
				}
				state = endScene.play();
				endScene = null;
				requestGc(true);
				break;
			case 66:
				state = pauseMenu();
				break;
			}
		}
		return (byte) result;
	}

	/**
	 * counter is never changed here, so only the first layout and the counter == 0 branches run.
	 * blackBackground is loaded on every call and dropped on cancel.
	 */
	public void confirmExit() {
		int counter = 0;
		int offset = -32;
		try {
			blackBackground = Image.createImage("/blackbg.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		while (clipMode != 66) {
			repaint(0, 0, screenWidth, screenHeight);
			serviceRepaints();
			switch (counter) {
			case 0:
				graphics.drawImage(blackBackground, 0, 0, layoutA);
				graphics.setColor(0xFFFFFF);
				graphics.setFont(font);
				graphics.drawString("确定要退出吗?", screenWidth >> 1, screenHeight >> 1, layoutD);
				graphics.drawString("是", screenWidth - 5, screenHeight - 5, layoutI);
				graphics.drawString("否", 5, screenHeight - 5, layoutC);
				break;
			case 1:
				graphics.drawImage(blackBackground, 0, 0, layoutA);
				graphics.setColor(0xFFFFFF);
				graphics.setFont(font);
				graphics.drawImage(confirmImage, screenWidth >> 1, screenHeight >> 1, layoutE);
				graphics.drawString("确认", 5, screenHeight - 5, layoutC);
				graphics.drawString("退出", screenWidth - 5, screenHeight - 5, layoutI);
				
				break;
			}
			switch (pollKey()) {
			// -5 or -6 cancels the exit, restarts menu music 1 and returns.
			case -5:
			case -6:
				if (counter == 0) {
					playMusic(1);
					blackBackground = null;
					return;
				}
				break;
			// -7 stops the loop flag and destroys the MIDlet.
			case -7:
				if (counter == 0) {
					running = false;
					school.destroyApp(false);
					school.notifyDestroyed();
				} else if (counter == 1) {
					running = false;
					school.destroyApp(false);
					school.notifyDestroyed();
				}
				break;
			}
		}
	}
	
	private byte runSubScene(int state) {
		int result = -1;
		while (fullScreen) {
			switch (state) {
			case 15:
				state = runResultScene();
				break;
			case 16:
				startScriptAnimator();
				state = runMainLoop();
				break;
			case 17:
				state = runWakeupScene();
				break;
			case 18:
				state = runLoop();
				break;
			case 28: {
				switch (stage) {
				case 0:
					if (battleScreen == null) {
						prepareAnimState();
						this.battleScreen = new BicycleScene(this, animState, introFlag);
					}
					state = runBattleLoop();
					// A result of 54 (runMenu2) keeps the stage object so play resumes after the
					// menu. Any other result drops it so the next entry builds a new one.
					if(state != 54) {
						battleScreen = null;
						animState = null;
					}
					break;
				case 1:
					if (dialogScreen == null) {
						prepareAnimState();
						this.dialogScreen = new GameScene2(this, animState);
					}
					state = runPanelLoop();
					if(state != 54) {
						dialogScreen = null;
					}
					break;
				case 2:
					if (battleScene == null) {
							prepareAnimState();
							this.battleScene = new GameScreen(this, animState, introFlag);
					}
					state = runEventLoop();
					if(state != 54) {
						battleScene = null;
						animState = null;
					}
					break;
				case 3:
					if (settingsPanel == null) {
						prepareAnimState();
						this.settingsPanel = new GameConfig(this, animState, introFlag);
					}
					state = runShopLoop();
					if(state != 54) {
						settingsPanel = null;
						animState = null;
					}
					break;
				case 4:
					if (dialogueScene == null) {
						prepareAnimState();
						this.dialogueScene = new GameView(this, animState, introFlag);
						// start runs only when the scene is newly built, not when resuming from
						// state 54.
						dialogueScene.start();
					}
					state = runStageLoop();
					if(state != 54) {
						dialogueScene = null;
						animState = null;
					}
					break;
				case 5:
					if (exitScene == null) {
						prepareAnimState();
						this.exitScene = new GameHolder(this, animState);
					}
					state = runMenuLoop();
					if(state != 54) {
						this.releaseOverlay();
						animState = null;
					}
					break;
				case 6:
					startScriptAnimator();
					state = runMainLoop();
					if(state != 54) {
						mapScene = null;
					}
					break;
				case 8:
					startActionAnimator();
					state = runMainLoop2();
					if(state != 54) {
						actionAnimator = null;
					}
					break;
				}
				break;
			}
			case 29:
				state = runLesson();
				break;
			case 30:
				state = play();
				break;
			case 31:
				startActionAnimator();
				state = runMainLoop2();
				if(state != 54) {
					actionAnimator = null;
				}
				break;
			case 32:
				state = runLifestyleScreen();
				break;
			case 53:
				state = runOpeningSequence();
				break;
			case 54:
				state = runMenu2();
				break;
			}
		}
		return (byte) result;
	}


	/**
	 * Each offset is the previous offset plus its length: 0+267=267 and 267+270=537. Slots 2 and 4
	 * come from separate PNG files instead.
	 */
	public void loadCfImages() {
		String file = "/res/3a/cf/cf.dat";
		backgroundFrames[0] = loadImage(file, 0, 267);
		backgroundFrames[1] = loadImage(file, 267, 270);
		backgroundFrames[3] = loadImage(file, 537, 375);
		backgroundFrames[2] = loadImage("/res/nomix/wakeup2.png");
		backgroundFrames[4] = loadImage("/res/nomix/wakeup4.png");
	}

	/**
	 * The offsets follow the same chaining: 0+4838=4838 and 4838+2414=7252.
	 */
	public void loadBuImages() {
		String file = "/res/3a/bu/bu.dat";
		backgroundFrames[5] = loadImage(file, 0, 4838);
		backgroundFrames[6] = loadImage(file, 4838, 2414);
		backgroundFrames[7] = loadImage(file, 7252, 2685);
	}
	public void loadBkImages() {
		String file = "/res/3a/bk/bk.dat";
		images[8] = loadImage(file, 0, 187);
		images[9] = loadImage(file, 187, 136);
	}
	
	/**
	 * Reads the same two byte ranges as loadBkImages, but into backgroundFrames[8] and [9].
	 */
	public void loadBkPreviews() {
		String file = "/res/3a/bk/bk.dat";
		backgroundFrames[8] = loadImage(file, 0, 187);
		backgroundFrames[9] = loadImage(file, 187, 136);
	}

	private byte getState() {
		return this.clipMode;
	}

	// Draws one line character by character, wrapping to the next row after 84 pixels.
	private void drawText(String[] lines, int lineIndex, int x0, int[] y) {
		int x = 0;
		int k = 0;
		int row = 0;
		int row0 = 0;
		int i;
		// Every character advances by charWidth whatever its glyph. y must have an entry for every
		// row the line wraps to.
		for (i = 0; i < lines[lineIndex].length(); i++) {
			String s = lines[lineIndex];
			String s2 = String.valueOf(lines[lineIndex].substring(i, i + 1));
			// The check uses the position of the previous character, so a character placed at 84
			// or beyond is still drawn on the current row and the next one wraps.
			if (x >= 84) {
				row++;
				x = 0;
				k = 0;
			}
			if (s2.equals(" ")) {
				// Row 0 starts with row0 equal to row, so its spaces always advance. After a wrap,
				// the first space met on the new row takes no width.
				if (row0 != row) {
					row0 = row;
				} else {
					x = k;
					k += charWidth;
				}
			} else if (s2.equals("'")) {
				x = k;
				k += charWidth;
			} else if (s2.equals("1")) {
				x = k;
				k += charWidth ;
			} else if (s2.equals("2")) {
				x = k;
				k += charWidth ;
			} else if (s2.equals("~")) {
				x = k;
				k += charWidth;
			} else if (s2.equals(",")) {
				x = k;
				k += charWidth;
			} else if (s2.equals("!")) {
				x = k;
				k += charWidth;
			} else if (s2.equals("?")) {
				x = k;
				k += charWidth;
			} else {
				x = k;
				k += charWidth;
			}
			graphics.setFont(font);
			graphics.drawString(lines[lineIndex].substring(i, i + 1),
					x + x0, y[row], layoutA);
		}
	}
}
