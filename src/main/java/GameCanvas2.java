import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.io.InputStream;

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
	 * Text positions are fixed pixels, with the second line one fontHeightValue below y 144.
	 */
	public void drawStoryText(int frame, int index) {
		graphics.setColor(0, 0, 0);
		graphics.setFont(font);
		switch (frame) {
			case 0:
				switch (index) {
					case 2:
						graphics.drawString("什么? 这些没有完成？", 84, 144, layoutF);
						graphics.drawString("还有多少我们得做的?", 82, 144 + fontHeightValue, layoutF);
						break;
					case 3:
						graphics.drawString("不断重复这些，", 94, 144, layoutF);
						graphics.drawString("我实在无法接受这事。", 56, 144 + fontHeightValue, layoutF);
						break;
					case 4:
						graphics.drawString("你能更加谨慎的", 84, 144, layoutF);
						graphics.drawString("处理这些吗？", 75, 144 + fontHeightValue, layoutF);
						break;
					case 5:
						graphics.drawString("请轻轻的按键！", 86, 144, layoutF);
						graphics.drawString("这对我来说很宝贵！", 77, 144 + fontHeightValue, layoutF);
						break;
					case 6:
						graphics.drawString("在这些差生中,", 84, 144, layoutF);
						graphics.drawString("我是第一名，哈哈哈…", 84, 144 + fontHeightValue, layoutF);
						break;
				}
				break;
			case 1:
				switch (index) {
					case 1:
						graphics.drawString("下次我就要成为中学生了", 82, 144, layoutF);
						graphics.drawString("非常感谢你的努力！", 77, 144 + fontHeightValue, layoutF);
						break;
					case 2:
						graphics.drawString("这些工作我们必须今天完成… ", 81, 144, layoutF);
						graphics.drawString("让我们明天再干吧~", 94, 144 + fontHeightValue, layoutF);
						break;
					case 3:
						graphics.drawString("Assia,我就是王", 94, 144, layoutF);
						graphics.drawString("你...愚蠢的家伙...", 82, 144 + fontHeightValue, layoutF);
						break;
				}
				break;
			case 2:
				switch (index) {
					case 1:
						graphics.drawString("以后我就是大学生了", 89, 144, layoutF);
						graphics.drawString("差不多要毕业了", 82, 144 + fontHeightValue, layoutF);
						break;
					case 2:
						graphics.drawString("你仍然像个二年级学生。", 94, 144, layoutF);
						graphics.drawString("哎呀哎呀", 71, 144 + fontHeightValue, layoutF);
						break;
					case 3:
						graphics.drawString("从此我就自由了!", 94, 144, layoutF);
						graphics.drawString("多么美好的日子", 82, 144 + fontHeightValue, layoutF);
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
			// The screens whose loops run while clipMode is not 66 return 66 on the host's pause;
			// the pause screen then resumes the state they left, as in runScene.
			case 66:
				state = pauseMenu();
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
		// Every character advances by charWidthValue whatever its glyph. y must have an entry for every
		// row the line wraps to.
		for (i = 0; i < lines[lineIndex].length(); i++) {
			String character = lines[lineIndex].substring(i, i + 1);
			// The check uses the position of the previous character, so a character placed at 84
			// or beyond is still drawn on the current row and the next one wraps.
			if (x >= 84) {
				row++;
				x = 0;
				k = 0;
			}
			if (character.equals(" ")) {
				// Row 0 starts with row0 equal to row, so its spaces always advance. After a wrap,
				// the first space met on the new row takes no width.
				if (row0 != row) {
					row0 = row;
				} else {
					x = k;
					k += charWidthValue;
				}
			} else if (character.equals("'")) {
				x = k;
				k += charWidthValue;
			} else if (character.equals("1")) {
				x = k;
				k += charWidthValue ;
			} else if (character.equals("2")) {
				x = k;
				k += charWidthValue ;
			} else if (character.equals("~")) {
				x = k;
				k += charWidthValue;
			} else if (character.equals(",")) {
				x = k;
				k += charWidthValue;
			} else if (character.equals("!")) {
				x = k;
				k += charWidthValue;
			} else if (character.equals("?")) {
				x = k;
				k += charWidthValue;
			} else {
				x = k;
				k += charWidthValue;
			}
			graphics.setFont(font);
			graphics.drawString(lines[lineIndex].substring(i, i + 1),
					x + x0, y[row], layoutA);
		}
	}
	//引用学校类对象
	
	private void loadDigitImages()
	{
		arrowImages = new Image[10];
		String imageerro = "/res/3a/by/by.dat";
		// Ten digit images are packed back to back in one file. Each entry is the end offset of
		// one image and the start of the next, so image 1 spans 176 to 335 (159 bytes). The last
		// image ends at 1752.
		int[] length = {176,335,513,696,875,1060,1237,1401,1579};
		arrowImages[0] = loadImage(imageerro, 0, 176);
            	arrowImages[1] = loadImage(imageerro, length[0], length[1]-length[0]);
		arrowImages[2] = loadImage(imageerro, length[1], length[2]-length[1]);
		arrowImages[3] = loadImage(imageerro, length[2], length[3]-length[2]);
		arrowImages[4] = loadImage(imageerro, length[3], length[4]-length[3]);
		arrowImages[5] = loadImage(imageerro, length[4], length[5]-length[4]);
		arrowImages[6] = loadImage(imageerro, length[5], length[6]-length[5]);
		arrowImages[7] = loadImage(imageerro, length[6], length[7]-length[6]);
		arrowImages[8] = loadImage(imageerro, length[7], length[8]-length[7]);
        arrowImages[9] = loadImage(imageerro, length[8], 1752-length[8]);
	}
    public void drawNumberAligned(int indexs, int x, int y)
    {
    	int index = 0, a = 0, xx = 0, n = 0; 
    	n = indexs;
    	// shift right by 10 pixels for every digit beyond the first
    	if(indexs<10)
    	a=0;
    	else
    	{
    		while(indexs!=0)
    		{
    			indexs/=10;
    			a+=10;
    		}
    		// a is 10 pixels per extra digit, so for 123 a = 20 and the digits land at x+20, x+10
    		// and x.
    		a-=10;
    	}
    	// A single digit is drawn 6 pixels right instead. Values must not be negative.
    	if(n>9)
    	{
    		// draw digits from the last one leftwards, 10 pixels apart
    		while(n!=0)
        	{
      		 // n/10*10 drops the last digit, so the remainder is that digit: 123 % 120 = 3.
      		 if(n>9)
      			index = n%(n/10*10);
      			else index = n;
        		 graphics.drawImage(arrowImages[index], x-xx*10+a, y, layoutA);
      		   n/=10;
       		   xx++;
        	}
    	}
    	else 
        graphics.drawImage(arrowImages[n], x+6, y, layoutA);
    }
        
 public void drawNumberPlain(int indexs, int x, int y)
 {
	 int index = 0, a = 0, xx = 0, n = 0; 
 	n = indexs;
 	
 	if(n>9)
 	{
 		while(n!=0)
     	{
   		 if(n>9)
   			index = n%(n/10*10);
   			else index = n;
     		 graphics.drawImage(arrowImages[index], x-xx*10, y, layoutA);
   		   n/=10;
    		   xx++;
     	}
 	}
 	else 
     graphics.drawImage(arrowImages[n], x, y, layoutA);
 }
 
 /**
  * Negative scores and scores above 63 fall through to level 0.
  */
 public int getLevelIndex(int score){
		int level = 0;
		if (score == 0){
			level = 0;
		}else if (score >=1 &&score <=3){
			level = 1;
		}else if (score >=4 &&score <=12){
			level = 2;
		}else if (score >=13 &&score <=17){
			level = 3;
		}else if (score >=18&&score <=24){
			level = 4;
		}else if (score >=25&&score <=29){
			level = 5;
		}else if (score >=30&&score <=37){
			level = 6;
		}else if (score >=38&&score <=41){
			level = 7;
		}else if (score >=42&&score <=44){
			level = 8;
		}else if (score >=45&&score <= 47){
			level = 9;
		}else if (score >=48&&score <=55){
			level = 10;
		}else if (score >=56&&score <=63){
			level = 11;
		}
		return level;
 }
 
 
    
	// Set once loadSlicedImages has decoded every slice (the shop's buttons). Not the saved
	// progress flag that getLoading/setLoading keep for the main menu.
	private boolean loadComplete;

	public void setLoadComplete(boolean value) {
		loadComplete = value;
	}

	public void loadSlicedImages(Image images[],String filename, int[][] sliceInfo)
{
		byte [] buf = null;        
	    InputStream istr = null ;
	    try {
	        Class cls = this .getClass();
	        istr = cls.getResourceAsStream(filename);       
	        buf = new byte[istr.available()];       
	        new DataInputStream(istr).readFully(buf);
	        istr.close();       
	        istr = null ;      
	        // Each sliceInfo row is {offset, length} in the file. images needs a slot per row.
	        for ( int i= 0; i<sliceInfo.length; i++)
	        	images[i] = Image.createImage(buf, sliceInfo[i][0], sliceInfo[i][1]);
	        buf = null ;
	        istr = null ;
	        // Only reached if every slice loaded, so a failure leaves the load flag unset.
	        setLoadComplete( true );
	        
	    }
	    catch (Exception e){
	        e.printStackTrace();
	    }
}
    public boolean active;
    private Image[] background;
    private Image[] extraImages;
    private Image[] spriteImages;
    int loaddostate;
    private Image[] background_B;
    private int phaseCheckId;

    public void runShop() {
        int fars = 0;

        int hid6 = -32;

        long aa = System.currentTimeMillis();

        graphics.setFont(this.font);

        images = new Image[15];
        loadAllSprites();

        Image[] bts = new Image[buttonRects.length];

        try {
            loadSlicedImages(bts, datPath, buttonRects);
            images[0] = bts[0];
            images[1] = bts[1];
            images[5] = bts[2];
            images[4] = bts[3];
            images[6] = bts[4];

            images[2] = Image.createImage("/res/nomix/m1.png");
            images[3] = Image.createImage("/res/nomix/shopmrs.png");
            images[7] = Image.createImage("/res/nomix/wakeup2.png");
            loadBkImages();
            images[10] = Image.createImage("/res/nomix/is0.png");
            images[11] = Image.createImage("/res/nomix/is1.png");
            images[12] = Image.createImage("/res/nomix/is2.png");
            images[13] = Image.createImage("/res/nomix/is3.png");
            this.popupImage = Image.createImage("/res/nomix/popup.png");

        } catch (IOException e) {
            e.printStackTrace();
        }
        int itemselectno = 1;
        int maxitem = 33;
        int mcount = 1;
        int maxmcount = 17;
        int mgi = 16;
        String[] selectGoodslist = {"猜谜游戏", "撤销迟到", "出席率上升", "购买星星", "必杀老妈乱舞", "惊人的集中力", "老行家老妈", "布谷鸟呼叫", "一瓢水", "爱的苍蝇拍", "高音放大器", "正确的打击", "不屈不挠的斗志", "体重下降", "强力的高抬腿", "不屈不挠的斗志", "妙计达人", "顽强的抗打击能力", "猛掷", "投掷高手", "投掷达人", "压力嗙嗙", "皮筋包", "碳纤维包", "顽强的抗打击能力", "猛掷", "哥哥的爆发力", "刺激的恐怖感", "主人公的运气", "顽强的抗打击能力", "强力刹车", "加速踏板", "必杀技加强", "必杀技加强2", "主人公的运气", "哥哥的爆发力", "刺激的恐怖感", "顽强的抗打击能力", "推挤", "插队加强", "压力地带", "强大的铁山高中", "老师就一次", "偷偷的再一次", "拖延时间", "哥哥的韧性", "无限体力", "必杀技加强", "自行车游戏", "跑步游戏", "无端横穿游戏", "地铁游戏", "公交车游戏", "跳跃游戏", "叫醒游戏", "考试游戏", "自行车游戏", "跑步游戏", "无端横穿游戏", "地铁游戏", "公交车游戏", "跳跃游戏", "叫醒游戏", "考试游戏"};
        int[] haveNo = {1, 2, 3, 4, 5, 13, 14, 22, 23, 26, 30, 32, 38, 39, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63};
        int listSelectNo = 0;
        int mp = 1;
        int maxpmp = 63;
        int[] goodsValue = {1, 20, 30, 10, 15, 25, 0, 0, 0, 0, 0, 0, 0, 15, 25, 0, 0, 0, 0, 0, 0, 0, 15, 25, 0, 0, 25, 0, 0, 0, 15, 0, 25, 0, 0, 0, 0, 0, 15, 25, 0, 0, 0, 0, 0, 10, 20, 25, 20, 20, 20, 20, 20, 20, 20, 20, 30, 30, 30, 30, 30, 30, 30, 30};
        String[] cmb = {"其他", "项目", "叫醒", "跳跃", "公交车", "无端横穿", "自行车", "地铁", "猜谜", "跑步", "无限上学", "困难上学"};

        String[] qwe = {
            "收购败者复活战", "迟到次数减少一次", "出席次数增加一次", "收购星星", "必杀技时间增加", "技能持续时间增加", "老妈的连续敲打速度增加", "可进行胡椒攻击", "可进行洒水攻击", "可进行苍蝇拍攻击", "可进行扩音器攻击",
            "分数取得量增加", "心情增加量提高","可以跳跃更高" , "必杀技可以飞出更远", "心情增加量提高", "分数取得量提高", "生命少量减少", "向输入方向快速投掷", "一般攻击加强", "一般攻击大量加强", "心情增加量提高",
            "射程距离少量增加", "射程距离大量增加", "生命少量减少", "向输入方向快速投掷", "人物的移动速度加快", "心情增加量提高", "分数取得量提高", "生命少量减少", "原地急停", "向输入方向快速投掷",
            "必杀技持续时间增加", "必杀技持续时间增加更多", "分数取得量提高", "人物的移动速度加快", "心情增加量提高", "生命少量减少", "推出距离增加", "生命少量减少，距离增加", "心情增加量提高", "加强铁山技能", "问题的重复挑战机会增加一次",
            "必杀技使用机会增加一次", "限制时间增加2秒", "按住确定键即可加速跑步", "疲劳时间减少", "必杀技持续时间增加", "可以选择无限_自行车", "可以选择无限_跑步", "可以选择无限_无端横穿",
            "可以选择无限_地铁", "可以选择无限_公交车", "可以选择无限_跳跃", "可以选择无限_叫醒", "可以选择无限_考试", "可选择困难_自行车", "可选择困难_跑步", "可选择困难_无端横穿",
            "可选择困难_地铁", "可选择困难_公交车", "可选择困难_跳跃", "可选择困难_叫醒", "可选择困难_考试"
        };

        //附加描述，对应物品编号值。
        int selectNo = 0;//在选择收购还是带入状态
        int selectRect = 1;
        int state = 0;
        int fuy = -5;//小文的Y坐标偏移（修补）
        // The back image has its bottom right at (215, 245), as on the other menu screens; it is
        // drawn at posY + 15 under the -17 translate.
        int x = 215 - this.backgroundImage2.getWidth();
        int posY = 247 - this.backgroundImage2.getHeight();

        int[] yyy = new int[]{38};
        int[] tyyy = new int[]{97, 97 + fontLineHeight, 97 + fontLineHeight * 2};

        Image sfk = null;
        loadNetworkIcons();
        try {
            sfk = Image.createImage("/res/nomix/coin.png");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        loadDigitImages();
        clearKey();
        while (true) {

            if (clipMode == 66) {
                break;
            }

            fillBackground();
            // let the scene show for a few frames before the shop panel appears
            if (loaddostate < 240) {
                loaddostate += 30;
                drawScene();



            } else {
                drawScene();

                drawFrame(2, 2, 172, 205, 134, images, 0, 1, 4, 5, 6);
                graphics.translate(0, -17);
                graphics.setColor(0, 87, 167);
                graphics.fillRect(32, 38, 114, 17);
                graphics.drawImage(images[10], 20, 38, layoutA);
                graphics.drawImage(images[11], 129, 38, layoutA);
                graphics.setColor(208, 235, 255);
                graphics.fillRect(49, 39, 80, 15);
                graphics.setColor(0x000000);
                graphics.setFont(this.font);

                if (mp > 47) {
                    graphics.drawString("游戏" + mcount + "/" + mgi,
                            hudWidth, yyy[0], layoutD);
                } else {
                    graphics.drawString("道具" + mcount + "/" + maxmcount,
                            hudWidth, yyy[0], layoutD);
                }

                graphics.setColor(0, 87, 167);
                graphics.drawRect(20, 56, 132, 120);
                graphics.fillRect(20, 56, 132, 20);
                graphics.drawRect(20, 56, 132, 39);
                graphics.drawRect(20, 135, 132, 40);
                graphics.drawRect(55, 135, 97, 40);
                graphics.drawRect(55, 135, 97, 20);

                graphics.drawRect(20, 175, 132, 4);
                graphics.drawLine(22, 155, 53, 155);
                graphics.drawLine(20, 178, 20, 196);
                graphics.drawLine(152, 178, 152, 196);
                graphics.drawRect(20, 199, 132, 3);
                graphics.drawLine(20, 201, 152, 201);
                graphics.setColor(231, 242, 255);
                graphics.fillRect(21, 76, 131, 19);
                graphics.setColor(13, 0, 76);
                graphics.fillRect(22, 137 + selectNo * 20, 32, 17);
                graphics.setColor(255, 255, 255);
                graphics.drawLine(30, 144 + selectNo * 20, 36, 150 + selectNo * 20);
                graphics.drawLine(29, 145 + selectNo * 20, 35, 151 + selectNo * 20);
                graphics.drawLine(30, 145 + selectNo * 20, 35, 150 + selectNo * 20);
                graphics.drawLine(35, 149 + selectNo * 20, 45, 139 + selectNo * 20);
                graphics.drawLine(35, 150 + selectNo * 20, 46, 139 + selectNo * 20);
                graphics.drawLine(35, 151 + selectNo * 20, 47, 139 + selectNo * 20);

                int ch = getLevelIndex(mp);
                graphics.setColor(231, 242, 255);
                graphics.drawString(cmb[ch], 87, 58, layoutD);
                graphics.setColor(0, 87, 167);
                graphics.drawString(selectGoodslist[mp], 87, 58 + fontHeightValue, layoutD);
                graphics.setColor(0x858585);
                drawText(qwe, mp, 37, tyyy);
                graphics.drawImage(sfk, 37, 186 + fuy, layoutA);
                drawNumberPlain(coinCount2, 136, 194 + fuy);
                graphics.drawImage(images[12], 20, 196, layoutA);
                graphics.drawImage(images[13], 146, 196, layoutA);
                graphics.drawImage(this.backgroundImage2, x, posY + 15, layoutA);

                if (this.flagBits[mp] >= 1 && mp != 1 && mp != 2 && mp != 3) {
                    graphics.setColor(13, 0, 76);
                    graphics.fillRect(22, 137, 129, 37);
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("已经购买.", 87, 155, layoutD);

                } else {

                    graphics.setColor(0, 0, 0);
                    graphics.drawString("硬币", 69, 140, layoutA);
                    graphics.setColor(4, 112, 17);
                    graphics.drawString("" + goodsValue[mp] * 100, 146, 140, layoutF);
                }

                /*进行一次选择框*/
                if (fars == 1) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    if (selectNo == 0) {
                        graphics.drawString(goodsValue[mp] * 100 + "硬币", 78, 84, layoutA);
                    } else if (mp == 1 || mp == 2 || mp == phaseCheckId) {
                        graphics.setColor(227, 31, 35);
                        graphics.drawString("300元购买硬币", 78, 84, layoutA);
                    } else {
                        graphics.setColor(227, 31, 35);
                        graphics.drawString("100元购硬币", 78, 84, layoutA);
                    }

                    graphics.setColor(0x000000);
                    graphics.drawString("要购买吗?", 78, 104, layoutA);
                    graphics.setColor(0xdb0000);
                    if (state == 0) {
                        graphics.fillRect(80, 147, 38, 3);
                    } else {
                        graphics.fillRect(146, 147, 38, 3);
                    }
                    graphics.setColor(0x000000);
                    graphics.drawImage(buttonImages2[3], 84, 134, layoutA);
                    graphics.drawImage(buttonImages2[4], 154, 134, layoutA);

                } else if (fars == 2) {//购买完成（1）
                    drawSmallDialogFrame();
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("购买如下", 67, 88, layoutA);
                    graphics.drawString("立即启用.", 67, 88 + fontHeightValue, layoutA);
                    graphics.drawString(selectGoodslist[mp], 131, 132, layoutD);
                } else if (fars == 3) {
                } else if (fars == 10) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("硬币不足,", 78, 88, layoutA);
                    graphics.drawString("不能购买!", 78, 88 + fontHeightValue, layoutA);
                } else if (fars == 20) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("没有完成简", 78, 88, layoutA);
                    graphics.drawString("单模式不能", 78, 88 + fontHeightValue, layoutA);
                    graphics.drawString("在商店购买.", 78, 88 + fontHeightValue * 2, layoutA);
                } else if (fars == 30) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("出席次数超", 78, 88, layoutA);
                    graphics.drawString("过11次,", 78, 88 + fontHeightValue, layoutA);
                    graphics.drawString("不能购买.", 78, 88 + fontHeightValue * 2, layoutA);
                } else if (fars == 40) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("迟到 0次，", 78, 88, layoutA);
                    graphics.drawString("不能购买.", 78, 88 + fontHeightValue, layoutA);
                } else if (fars == 50) {//网络购买
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("现金购买。", 78, 88, layoutA);
                    graphics.drawString("接入吗？", 78, 88 + fontHeightValue, layoutA);
                    graphics.drawString("1.是 2.否", 78, 88 + fontHeightValue * 2, layoutA);
                } else if (fars == 51) {//处理完成
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("购买成功", 78, 88, layoutA);
                } else if (fars == 52) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("在接入时除了通话费", 60, 88, layoutA);
                    if (mp == 1 || mp == 2 || mp == phaseCheckId) {
                        graphics.drawString("还会附加300元", 60, 88 + fontHeightValue, layoutA);
                    } else {
                        graphics.drawString("还会附加100元", 60, 88 + fontHeightValue, layoutA);
                    }
                    graphics.drawString("的信息使用费.", 60, 88 + fontHeightValue * 2, layoutA);
                    graphics.drawString("1.是 2.否", 60, 88 + fontHeightValue * 3, layoutA);
                }
            }




            flushFrame();


            aa = throttleFrame(frameDelayMs, aa);

            short ci = pollKey();

            if (ci == -5 || ci == 53) {
                if (fars == 0) {
                    if (flagBits[mp] == 0) {

                        if (selectNo == 0) {
                            int dasdsd = goodsValue[mp] * 100;
                            if (coinCount2 < dasdsd) {


                                fars = 10;
                            } else if (isInRange56To63(mp)) {
                                if (level >= 12) {

                                    fars = 1;
                                } else {
                                    fars = 20;
                                }
                            } else {

                                switch (mp) {
                                    case 1:
                                        if (fallCounter > 0) {
                                            fars = 1;
                                        } else {
                                            fars = 40;
                                        }
                                        break;
                                    case 2:
                                        if (attendDays < 11) {
                                            fars = 1;
                                        } else {
                                            fars = 30;
                                        }
                                        break;
                                    default:
                                        fars = 1;
                                        break;
                                }
                            }
                        } else {
                            switch (mp) {
                                case 1:
                                    if (fallCounter > 0) {
                                        fars = 1;
                                    } else {
                                        fars = 40;
                                    }
                                    break;
                                case 2:
                                    if (attendDays < 11) {
                                        fars = 1;
                                    } else {
                                        fars = 30;
                                    }
                                    break;
                                default:
                                    fars = 1;
                                    break;
                            }
                        }
                    } else if (mp == 1 || mp == 2 || mp == 3) {//如果购买过一次的话
                        if (selectNo == 0) {
                            int dasdsd = goodsValue[mp] * 100;
                            if (coinCount2 < dasdsd) {
                                fars = 10;
                            } else {
                                switch (mp) {
                                    case 1:
                                        if (fallCounter > 0) {
                                            fars = 1;
                                        } else {
                                            fars = 40;
                                        }
                                        break;
                                    case 2:
                                        if (attendDays < 11) {
                                            fars = 1;
                                        } else {
                                            fars = 30;
                                        }
                                        break;
                                    default:
                                        fars = 1;
                                        break;
                                }

                            }
                        } else {
                            switch (mp) {
                                case 1:
                                    if (fallCounter > 0) {
                                        fars = 1;
                                    } else {
                                        fars = 40;
                                    }
                                    break;
                                case 2:
                                    if (attendDays < 11) {
                                        fars = 1;
                                    } else {
                                        fars = 30;
                                    }
                                    break;
                                default:
                                    fars = 1;
                                    break;
                            }

                        }
                    }


                } else if (fars == 1) {
                    if (state == 0) {
                        if (selectNo == 0) {
                            fars = 2;
                            coinCount2 -= goodsValue[mp] * 100;
                            this.flagBits[mp]++;
                            switch (mp) {
                                case 1:
                                    this.flagBits[mp]--;
                                    fallCounter--;
                                    if (fallCounter < 0) {
                                        fallCounter = 0;
                                    }
                                    break;
                                case 2:
                                    this.flagBits[mp]--;
                                    attendDays++;
                                    break;
                                case 3:
                                    this.flagBits[mp]--;
                                    bonusCount++;
                                    break;
                                case 48:
                                case 49:
                                case 50:
                                case 51:
                                case 52:
                                case 53:
                                case 54:
                                case 55:
                                    gridValues[0][mp - 48] = 1;
                                    break;
                                case 56:
                                case 57:
                                case 58:
                                case 59:
                                case 60:
                                case 61:
                                case 62:
                                case 63:
                                    gridValues[1][mp - 56] = 1;
                                    break;
                            }
                            saveGame();
                        } else {
                            //网络连接购买
                            fars = 50;
                        }
                    } else {
                        fars = 0;
                    }
                } else if (fars == 2) {
                    fars = 0;
                } else if (fars == 3) {
                } else if (fars == 10) {
                    fars = 0;
                } else if (fars == 20) {
                    fars = 0;
                } else if (fars == 30) {
                    fars = 0;
                } else if (fars == 40) {
                    fars = 0;
                } else if (fars == 50) {
                } else if (fars == 51) {
                    fars = 2;
                } else if (fars == 52) {
                }

            } else if (ci == '1') {
                if (fars == 50) { //网络购买
                    fars = 52;
                } else if (fars == 52) {

                    initServerAddress(mp);
                    verifyState(mp);

                    fars = 51;
                    this.flagBits[mp]++;
                    switch (mp) {
                        case 1:
                            this.flagBits[mp]--;
                            fallCounter--;
                            if (fallCounter < 0) {
                                fallCounter = 0;
                            }
                            break;
                        case 2:
                            this.flagBits[mp]--;
                            attendDays++;
                            break;
                        case 3:
                            this.flagBits[mp]--;
                            bonusCount++;
                            break;
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                            gridValues[0][mp - 48] = 1;
                            break;
                        case 56:
                        case 57:
                        case 58:
                        case 59:
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                            gridValues[1][mp - 56] = 1;
                            break;
                    }


                    saveGame();
                }
            } else if (ci == '2') {
                if (fars == 50) {
                    fars = 0;
                } else if (fars == 52) {
                    fars = 0;
                }



            } else if (ci == -7) {
                if (fars == 0) {
                    loaddostate = 0;
                    break;
                } else {
                    fars = 0;
                }
            } else if (ci == -1) {
                if (fars == 0) {
                    if (flagBits[mp] == 0) {
                    }

                }
            } else if (ci == -2) {
                if (fars == 0) {
                    if (flagBits[mp] == 0) {
                    }
                }
            } else if (ci == -3) {
                if (fars == 0) {
                    mp--;
                    itemselectno--;
                    mcount--;
                    listSelectNo--;


                    int yu = 1;
                    while (yu == 1) {
                        if (listSelectNo < 0) {
                            break;
                        }
                        if (mp != haveNo[listSelectNo]) {
                            mp--;
                        } else {
                            yu = 0;
                        }
                    }

                    if (itemselectno < 1) {
                        itemselectno = maxitem;
                    }
                    if (mp < 1) {
                        mp = maxpmp;
                    }
                    if (mp == 47) {
                        mcount = maxmcount;
                    }
                    if (mp == 63) {
                        mcount = mgi;
                    }
                    if (listSelectNo < 0) {
                        listSelectNo = haveNo.length - 1;
                    }
                } else if (fars == 1) {
                    if (state == 0) {
                        state = 1;
                    } else {
                        state = 0;
                    }

                }
            } else if (ci == -4) {
                if (fars == 0) {
                    mp++;
                    itemselectno++;
                    listSelectNo++;
                    mcount++;


                    int yu = 1;
                    while (yu == 1) {
                        if (listSelectNo > haveNo.length - 1) {
                            break;
                        }
                        if (mp != haveNo[listSelectNo]) {
                            mp++;
                        } else {
                            yu = 0;
                        }
                    }

                    if (itemselectno > maxitem) {
                        itemselectno = 1;
                    }
                    if (mp > maxpmp) {
                        mp = 1;
                    }
                    if (mp == 48) {
                        mcount = 1;
                    }
                    if (mp == 1) {
                        mcount = 1;
                    }
                    if (listSelectNo > haveNo.length - 1) {
                        listSelectNo = 0;
                    }
                } else if (fars == 1) {
                    if (state == 0) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                }
            }



        }
        background = null;
        buttonImages2 = null;
        background_B = null;
        images = null;

        requestGc(true);
    }

    private int cursorColumn;
    private int comboLimit;

    private int tickLimit;

    private void applyAnimState() {

        inputLocked = animState.passed;

        switch (mode) {
            case 0:
                frameIndex = animState.elapsed;

                energyAmount = animState.energy;
                bonusValue += frameIndex;
                animDelay = animState.delay;

                if (inputLocked) {
                    // On a pass, energy is added on top of the elapsed value already added above,
                    // and the pass counts as one attend day.
                    bonusValue += energyAmount;

                    attendDays++;

                } else {
                    // Each failed round adds one to fallCounter, up to a cap of 12.
                    if (fallCounter < 12) {
                        fallCounter++;
                    }
                }
                bonusAwarded = animState.perfect;

                if (bonusAwarded) {
                    // A perfect round is worth a flat 500 on top of the medal points.
                    coinCount2 += 500;
                }
                // medals are worth 10, 50 and 100 points
                frameDamage = (animState.medals[0] * 10 + animState.medals[1] * 50 + animState.medals[2] * 100);
                coinCount2 += frameDamage;

                bonusCount += animState.bonus;
                break;

            case 1:

                energyAmount = animState.energy;
                loaded = false;
                // loaded is set only when the new energy is strictly above the stored counter for
                // this stage. A tie leaves it false.
                if (counterValues[stage] < energyAmount) loaded = true;
                animDelay = animState.delay;
                frameDamage = (animState.medals[0] * 10 + animState.medals[1] * 50 + animState.medals[2] * 100);
                coinCount2 += frameDamage;

                bonusCount += animState.bonus;

                break;

            case 2:

                energyAmount = animState.energy;
                // In mode 2 loaded is only ever raised here, never cleared first. A true from an
                // earlier result stays true.
                if (examScores[stage] < energyAmount) loaded = true;
                animDelay = animState.delay;
                frameDamage = (animState.medals[0] * 10 + animState.medals[1] * 50 + animState.medals[2] * 100);
                coinCount2 += frameDamage;

                bonusCount += animState.bonus;
                break;
        }

    }

    private void prepareAnimState() {

        animState = new SaveData();
        animState.mode = mode;

        // A mode other than 0, 1 or 2 leaves stageId and timeLimit at their defaults.
        switch (mode) {
            case 0:
                animState.stageId = levelOrder[level];

                if (flags[stage] == 1) animState.flagged = true;
                else animState.flagged = false;

                // The cheat lasts one round. It forces a limit of 90 and turns itself off, so the
                // next call goes back to frameIndex.
                if (cheatEnabled) {
                    animState.timeLimit = 90;
                    cheatEnabled = false;
                } else {
                    // In mode 0 the time limit of the next round is whatever frameIndex holds.
                    // That is the elapsed value from applyAnimState, or 180 or 126 from
                    // applyScriptResult.
                    animState.timeLimit = frameIndex;
                }

                break;

            case 1:

                animState.timeLimit = 180;
                animState.stageId = 10;

                break;

            case 2:

                animState.timeLimit = 180;
                animState.stageId = 11;

                break;

        }

        animState.flagBits = flagBits;

        initLayout();

    }

    private void startScriptAnimator() {
        // If a scene already exists it is reused and none of this setup runs.
        if (mapScene == null) {
            animState = new SaveData();
            animState.mode = mode;

            switch (mode) {
                case 0:

                    animState.stageId = levelOrder[level];
                    if (flags[6] == 1) animState.flagged = true;
                    else animState.flagged = false;

                    break;

                case 1:

                    animState.stageId = 10;

                    break;

                case 2:

                    animState.stageId = 11;

                    break;

            }

            // Every sleep scene gets a limit of 180 in all modes, unlike prepareAnimState, which
            // uses frameIndex in mode 0.
            animState.timeLimit = 180;

            animState.flagBits = flagBits;

            // The scene keeps animState, so the field is dropped right after. The result is read
            // back later from mapScene.player.
            mapScene = new SleepScene(this, animState, introFlag);

            animState = null;

            initLayout();

        }

    }

    private void startActionAnimator() {
        // The action animator is built only once. Its result is read from actionAnimator.saveData in
        // applyActionResult.
        if (actionAnimator == null) {
            animState = new SaveData();
            animState.mode = mode;

            switch (mode) {
                case 0:
                    animState.stageId = levelOrder[level];

                    if (flags[8] == 1) animState.flagged = true;
                    else animState.flagged = false;

                    break;

                case 1:

                    animState.stageId = 10;

                    break;

                case 2:

                    animState.stageId = 11;

                    break;

            }

            animState.timeLimit = 180;

            animState.flagBits = flagBits;

            actionAnimator = new DeskGame(this, animState, introFlag);

            animState = null;

            initLayout();
        }
    }

    private void applyScriptResult() {

        animState = mapScene.player;

        inputLocked = animState.passed;

        // flags[6] is cleared here once the scene result is read. Only the next scene built while
        // it is set again gets flagged.
        if (flags[6] == 1) {
            flags[6] = 0;
        }

        switch (mode) {
            case 0:
                clipMode = 17;

                if (inputLocked) {
                    alarmSeconds = animState.bonusTime;
                    energyAmount = animState.energy;
                    animDelay = animState.delay;
                    // These two values become the next mode-0 time limit through prepareAnimState:
                    // 180 after a pass, 126 after a fail.
                    frameIndex = 180;
                    bonusValue += energyAmount;
                } else {
                    frameIndex = 126;
                }
                frameDamage = (animState.medals[0] * 10 + animState.medals[1] * 50 + animState.medals[2] * 100);
                coinCount2 += frameDamage;

                bonusCount += animState.bonus;
                break;

            case 1:
                clipMode = 29;

                energyAmount = animState.energy;
                animDelay = animState.delay;
                frameDamage = (animState.medals[0] * 10 + animState.medals[1] * 50 + animState.medals[2] * 100);
                bonusCount += animState.bonus;

                loaded = false;

                // Modes 1 and 2 here always compare against slot 6, whatever stage is set to.
                if (counterValues[6] < energyAmount) loaded = true;

                coinCount2 += frameDamage;
                break;

            case 2:
                clipMode = 29;

                energyAmount = animState.energy;
                animDelay = animState.delay;
                frameDamage = (animState.medals[0] * 10 + animState.medals[1] * 50 + animState.medals[2] * 100);

                bonusCount += animState.bonus;

                if (examScores[6] < energyAmount) loaded = true;

                coinCount2 += frameDamage;
                break;

        }

    }

    /**
     * Unlike the other result handlers, this one adds no medal points and no bonus count.
     */
    private void applyActionResult() {

        animState = actionAnimator.saveData;

        inputLocked = animState.passed;

        switch (mode) {
            case 0:
                energyAmount = animState.energy;
                bonusValue += energyAmount;
                animDelay = animState.delay;
                break;

            case 1:

                energyAmount = animState.energy;
                loaded = false;
                if (counterValues[stage] < energyAmount) loaded = true;
                animDelay = animState.delay;
                break;

            case 2:
                energyAmount = animState.energy;
                if (examScores[stage] < energyAmount) loaded = true;
                animDelay = animState.delay;

                break;

        }

    }

    /**
     * Runs the sleep scene until it reports 29 or 54 and returns clipMode. mapScene must already
     * be set, as by startScriptAnimator. In mode 0 the returned value is 17, not 29, because
     * applyScriptResult overwrites clipMode before the loop exits.
     */
    private byte runMainLoop() {
        long checkpoint = System.currentTimeMillis();

        int scrollOffset = -32;
        int tickCounterA = 0;
        int tickCounterB = 0;

        clearKey();

        while (true) {

            pauseMenu();

            mapScene.paint(graphics);

            flushFrame();

            checkpoint = throttleFrame(frameDelayMs, checkpoint);

            // 29: scene finished, 54: scene aborted
            if (clipMode == 29) {
                // This must run before mapScene is cleared on the next line, because it reads the
                // result from mapScene.player.
                applyScriptResult();

                mapScene = null;
                animState = null;

                requestGc(true);

                break;

            } else if (clipMode == 54) {

                fillBackground();

                break;

            } else {

                if (heldKey != 0) {

                    mapScene.handleKey(pollKey());

                    // Clearing heldKey after forwarding it means each press reaches the scene only
                    // once, not on every frame while it stays set.
                    heldKey = 0;
                }
            }
        }

        requestGc(true);

        return clipMode;
    }

    /**
     * Both ends are included: 56 and 63 return true, 55 and 64 return false.
     */
    private boolean isInRange56To63(int index) {
        if (index < 56) return false;
        else if (index > 63) return false;
        else return true;
    }

    /**
     * Each loadImage call takes an offset and a byte length in the packed file. An entry usually
     * starts where the one before it ends, e.g. 650 + 432 = 1082, and 1082 + 425 = 1507, the start
     * of slot 10.
     */
    public void loadBiFrames() {
        String path = "/res/3a/bi/bi.dat";
        uiImages[5] = loadImage(path, 0, 276);
        digitImages[0] = loadImage(path, 650, 432);
        digitImages[1] = loadImage(path, 650 + 432, 425);
        digitImages[10] = loadImage(path, 1207 + 300, 150);
        digitImages[11] = loadImage(path, 1507 + 150, 1023);
        digitImages[2] = loadImage(path, 1173 + 250 + 1257, 454);
        digitImages[3] = loadImage(path, 3134, 440);
        digitImages[4] = loadImage(path, 3574, 460);
        digitImages[5] = loadImage(path, 4034, 446);
        digitImages[6] = loadImage(path, 2971 + 255 + 1254, 822);
        digitImages[7] = loadImage(path, 5302, 819);
        digitImages[8] = loadImage(path, 6121, 196);
        digitImages[9] = loadImage(path, 6317, 197);
        iconImages[0] = loadImage(path, 6514, 1060);
        iconImages[1] = loadImage(path, 7574, 273);
        iconImages[2] = loadImage(path, 7847, 312);
        iconImages[3] = loadImage(path, 8159, 286);
        iconImages[4] = loadImage(path, 8445, 673);
        buttonImages3[0] = loadImage(path, 9118, 816);
        buttonImages3[1] = loadImage(path, 372 + 458 + 9104, 372);
        buttonImages3[2] = loadImage(path, 775 + 240 + 9291, 357);
        buttonImages3[3] = loadImage(path, 10663, 354);
        buttonImages3[4] = loadImage(path, 1354 + 320 + 9343, 330);
        buttonImages3[5] = loadImage(path, 975 + 117 + 10255, 118);
        buttonImages3[6] = loadImage(path, 730 + 118 + 10617, 118);
        buttonImages3[7] = loadImage(path, 1094 + 470 + 10019, 938);
        buttonImages3[8] = loadImage(path, 447 + 520 + 11554, 967);
        attackFrames[0] = loadImage(path, 1564 + 292 + 11632, 1041);
        attackFrames[1] = loadImage(path, 14529, 1001);
        attackFrames[2] = loadImage(path, 15530, 319);
        attackFrames[3] = loadImage(path, 15849, 344);
        attackFrames[4] = loadImage(path, 16193, 368);
        attackFrames[5] = loadImage(path, 16561, 330);
        attackFrames[6] = loadImage(path, 16891, 993);
        hurtFrames[0] = loadImage(path, 17884, 238);
        hurtFrames[1] = loadImage(path, 18122, 398);
        hurtFrames[2] = loadImage(path, 18520, 271);
        hurtFrames[3] = loadImage(path, 18791, 127);
        hurtFrames[4] = loadImage(path, 18918, 126);
        hurtFrames[5] = loadImage(path, 19044, 466);
        this.arrowImages2[0] = loadImage(path, 19510, 685);
        this.arrowImages2[1] = loadImage(path, 20195, 682);
        this.arrowImages2[2] = loadImage(path, 20877, 850);
        uiImages[18] = loadImage(path, 21727, 241);
        uiImages[13] = loadImage(path, 21968, 364);
        uiImages[15] = loadImage(path, 22332, 239);
        uiImages[11] = loadImage(path, 22571, 283);
        uiImages[16] = loadImage(path, 22854, 265);
        uiImages[14] = loadImage(path, 23119, 270);
        uiImages[12] = loadImage(path, 23389, 274);

    }

    public void loadInitialFrames() {
        loadBiFrames();
    }

    public void loadBrSpriteV8() {
        String path = "/res/3a/br/br.dat";
        // Offset 838, length 1610 is the same br slice that several other methods load into other
        // slots.
        footerImages[8] = loadImage(path, 838, 1610);
    }

    public void loadBrSpriteM22() {
        String path = "/res/3a/br/br.dat";
        uiImages[22] = loadImage(path, 838, 1610);
    }

    public void loadCaFrames() {
        String path = "/res/3a/ca/ca.dat";
        // Slot 19 is released before the ca slices are loaded.
        uiImages[19] = null;
        bottomImages[0] = loadImage(path, 0, 668);
        bottomImages[1] = loadImage(path, 0 + 668, 617);
        bottomImages[2] = loadImage(path, 0 + 668 + 617, 635);
        // 668 + 617 + 635 = 1920, so this slice follows the first three directly.
        bottomImages[3] = loadImage(path, 1920, 624);
        uiImages[20] = loadImage(path, 1920 + 624, 350);
        // 1920 + 624 + 350 = 2894, written here as 2270 + 624.
        uiImages[21] = loadImage(path, 2270 + 624, 485);
        endImages[0] = loadImage(path, 2755 + 624, 895);
        endImages[1] = loadImage(path, 3650 + 624, 866);
        endImages[2] = loadImage(path, 4516 + 624, 122);
        endImages[3] = loadImage(path, 4516 + 624 + 122, 143);
        endImages[4] = loadImage(path, 4516 + 624 + 122 + 143, 210);
        endImages[5] = loadImage(path, 4516 + 624 + 122 + 143 + 210, 157);
        endImages[6] = loadImage(path, 4516 + 624 + 122 + 143 + 210 + 157, 148);
        endImages[7] = loadImage(path, 4516 + 624 + 122 + 143 + 210 + 157 + 148, 229);
        endImages[8] = loadImage(path, 4516 + 624 + 122 + 143 + 210 + 157 + 148 + 229, 190);
        // The four PNG files replace whatever the dat slices put in slots 0 to 3.
        for (int i = 0; i < 4; i++) {
            bottomImages[i] = null;
            bottomImages[i] = loadImage("/res/nomix/getup" + i + ".png");
        }
    }

    public void loadBcFrames() {
        String path = "/res/3a/bc/bc.dat";
        allImages[15] = loadImage(path, 0, 643);
        allImages[0] = loadImage(path, 643, 2215);
        allImages[1] = loadImage(path, 643 + 2215, 2313);
        allImages[10] = loadImage(path, 643 + 2215 + 2313, 933);
        allImages[11] = loadImage(path, 643 + 2215 + 2313 + 933, 827);
        allImages[12] = loadImage(path, 643 + 2215 + 2313 + 933 + 827, 260);
        allImages[13] = loadImage(path, 643 + 2215 + 2313 + 933 + 827 + 260, 253);
        allImages[14] = loadImage(path, 643 + 2215 + 2313 + 933 + 827 + 260 + 253, 297);
        // The eight slices above end at 643 + 2215 + 2313 + 933 + 827 + 260 + 253 + 297 = 7741,
        // where this one begins.
        allImages[2] = loadImage(path, 7741, 453);
        allImages[3] = loadImage(path, 8194, 361);
        allImages[4] = loadImage(path, 8555, 313);
        allImages[5] = loadImage(path, 8868, 1593);
        allImages[6] = loadImage(path, 10461, 1617);
        allImages[7] = loadImage(path, 12078, 188);
        allImages[8] = loadImage(path, 12266, 338);
        allImages[9] = loadImage(path, 12604, 299);
    }

    public Image createBrImage() {
        Image image = null;
        String path = "/res/3a/br/br.dat";
        image = loadImage(path, 838, 1610);
        return image;
    }

    public void loadBrSpriteH0() {
        String path = "/res/3a/br/br.dat";
        images[0] = loadImage(path, 838, 1610);
    }

    public void loadBgFrames() {
        String path = "/res/3a/bg/bg.dat";
        backgroundFrames[0] = loadImage(path, 0, 5598);
        backgroundFrames[13] = loadImage(path, 5598, 140);
        backgroundFrames[14] = loadImage(path, 5598 + 140, 122);
    }

    public void loadBqFrames() {
        String path = "/res/3a/bq/bq.dat";
        // Slot 7 sits at the start of the file, offset 0, length 6236. It ends where slot 3
        // begins, and the rest follow: 6236 + 2568 = 8804.
        backgroundFrames[3] = loadImage(path, 6236, 2568);
        backgroundFrames[4] = loadImage(path, 8804, 1517);
        backgroundFrames[5] = loadImage(path, 10321, 1521);
        backgroundFrames[6] = loadImage(path, 11842, 813);
        backgroundFrames[7] = loadImage(path, 0, 6236);
    }

    /**
     * The five br slices start at 0, 168, 336, 505 and 673, since 336 + 169 = 505 and 505 + 168 =
     * 673. The third slice goes to slot 9 and the fourth to slot 8. The loaders below keep that
     * swap for their own slot numbers.
     */
    public void loadBrSetA() {
        String path = "/res/3a/br/br.dat";
        uiImages[6] = loadImage(path, 0, 168);
        uiImages[7] = loadImage(path, 0 + 168, 168);
        uiImages[9] = loadImage(path, 0 + 168 + 168, 169);
        uiImages[8] = loadImage(path, 0 + 168 + 168 + 169, 168);
        uiImages[10] = loadImage(path, 673, 165);
    }

    public void loadBrSetB() {
        String path = "/res/3a/br/br.dat";
        uiImages[6] = loadImage(path, 0, 168);
        uiImages[7] = loadImage(path, 0 + 168, 168);
        uiImages[9] = loadImage(path, 0 + 168 + 168, 169);
        uiImages[8] = loadImage(path, 0 + 168 + 168 + 169, 168);
        uiImages[10] = loadImage(path, 673, 165);
    }

    public void loadBrSetH6() {
        String path = "/res/3a/br/br.dat";
        images[6] = loadImage(path, 0, 168);
        images[7] = loadImage(path, 0 + 168, 168);
        images[9] = loadImage(path, 0 + 168 + 168, 169);
        images[8] = loadImage(path, 0 + 168 + 168 + 169, 168);
        images[10] = loadImage(path, 673, 165);
    }

    public void loadBrSetH5() {
        String path = "/res/3a/br/br.dat";
        images[5] = loadImage(path, 0, 168);
        images[6] = loadImage(path, 0 + 168, 168);
        images[8] = loadImage(path, 0 + 168 + 168, 169);
        images[7] = loadImage(path, 0 + 168 + 168 + 169, 168);
        images[9] = loadImage(path, 673, 165);
    }

    public void loadBrSetE16() {
        String path = "/res/3a/br/br.dat";
        allImages[16] = loadImage(path, 0, 168);
        allImages[17] = loadImage(path, 0 + 168, 168);
        allImages[19] = loadImage(path, 0 + 168 + 168, 169);
        allImages[18] = loadImage(path, 0 + 168 + 168 + 169, 168);
        allImages[20] = loadImage(path, 673, 165);
    }

    public void loadBrSetF8() {
        String path = "/res/3a/br/br.dat";
        backgroundFrames[8] = loadImage(path, 0, 168);
        backgroundFrames[9] = loadImage(path, 0 + 168, 168);
        backgroundFrames[11] = loadImage(path, 0 + 168 + 168, 169);
        backgroundFrames[10] = loadImage(path, 0 + 168 + 168 + 169, 168);
        backgroundFrames[12] = loadImage(path, 673, 165);
    }

    public void loadBrSetH0Alt() {
        String path = "/res/3a/br/br.dat";
        images[0] = loadImage(path, 0, 168);
        images[1] = loadImage(path, 0 + 168, 168);
        images[3] = loadImage(path, 0 + 168 + 168, 169);
        images[2] = loadImage(path, 0 + 168 + 168 + 169, 168);
        images[4] = loadImage(path, 673, 165);
    }

    public void loadBrSetI0() {
        String path = "/res/3a/br/br.dat";
        bgImages2[0] = loadImage(path, 0, 168);
        bgImages2[1] = loadImage(path, 0 + 168, 168);
        bgImages2[3] = loadImage(path, 0 + 168 + 168, 169);
        bgImages2[2] = loadImage(path, 0 + 168 + 168 + 169, 168);
        bgImages2[4] = loadImage(path, 673, 165);
    }

    public Image loadCjImage() {
        Image image = null;
        String path = "/res/3a/cj/cj.dat";
        image = loadImage(path, 0, 268);
        return image;
    }

    public Image loadCgImage() {
        Image image = null;
        String path = "/res/3a/cg/cg.dat";
        image = loadImage(path, 0, 276);
        return image;
    }

    public void loadBlFrames() {
        String path = "/res/3a/bl/bl.dat";
        uiImages[19] = loadImage(path, 115, 180);
        uiImages[20] = loadImage(path, 295, 473);
        uiImages[21] = loadImage(path, 768, 214);
    }

    public void loadBdFrames() {
        String path = "/res/3a/bd/bd.dat";
        images[7] = loadImage(path, 3822, 790);
        images[8] = loadImage(path, 4612, 569);
        images[9] = loadImage(path, 5181, 546);
        images[10] = loadImage(path, 5727, 124);
        images[11] = loadImage(path, 5851, 300);
        images[12] = loadImage(path, 6151, 304);
    }

    public Image loadAaImage() {

        String path = "/res/0a/aa/aa.dat";

        Image image = null;
        image = loadImage(path, 786, 212);
        return image;
    }

    public Image loadLargeCImage() {
        Image image = null;
        String path = "/res/1c/1c.dat";
        image = loadImage(path, 10794, 568);
        return image;
    }

    public Image loadDuImage() {
        Image image = null;
        String path = "/res/2a/du/du.dat";
        image = loadImage(path, 0, 315);
        return image;
    }

    public Image loadSmallCImage() {
        Image image = null;
        String path = "/res/1c/1c.dat";
        image = loadImage(path, 10249, 545);
        return image;
    }

    public Image loadComboImage() {
        Image image = null;
        // Image.createImage throws if the resource is missing. The error is printed and null is
        // returned, so callers may store a null slot.
        try {
            image = Image.createImage("/res/nomix/combo.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public void loadExtraImages() {
        images[31] = loadImage("/res/nomix/aa.dat_11.png");
        images[32] = loadComboImage();
    }

    public void loadAbmFramesA() {
        String path = "/res/0a/ab/abm/abm.dat";

        images[14] = loadImage(path, 1329, 185);
        images[15] = loadImage(path, 1329 + 185, 183);
        images[16] = loadImage(path, 1329 + 185 + 183, 180);
    }

    public void loadAbmFramesB() {
        String path = "/res/0a/ab/abm/abm.dat";

        images[28] = loadImage(path, 1329, 185);
        images[29] = loadImage(path, 1329 + 185, 183);
        images[30] = loadImage(path, 1329 + 185 + 183, 180);
    }

    public void loadAblFrames() {
        String path = "/res/0a/ab/abl/abl.dat";

        images[16] = loadImage(path, 850, 107);
        images[17] = loadImage(path, 850 + 107, 108);
        images[18] = loadImage(path, 850 + 107 + 108, 112);
        images[19] = loadImage(path, 850 + 107 + 108 + 112, 107);
        images[20] = loadImage(path, 850 + 107 + 108 + 112 + 107, 106);
        images[21] = loadImage(path, 850 + 107 + 108 + 112 + 107 + 106, 108);
        images[22] = loadImage(path, 850 + 107 + 108 + 112 + 107 + 106 + 108, 110);
        images[23] = loadImage(path, 850 + 107 + 108 + 112 + 107 + 106 + 108 + 110, 105);
        images[24] = loadImage(path, 850 + 107 + 108 + 112 + 107 + 106 + 108 + 110 + 105, 107);
        images[25] = loadImage(path, 850 + 107 + 108 + 112 + 107 + 106 + 108 + 110 + 105 + 107, 109);
    }

    public void loadAbbFrames() {
        String path = "/res/0a/ab/abb/abb.dat";

        images[9] = loadImage(path, 700 + 417, 193);
        // In the file, slot 10 (offset 701) comes before slot 9 (offset 1117).
        images[10] = loadImage(path, 701, 223);
    }

    public Image loadPointImage() {
        Image image = null;
        image = loadImage("/res/nomix/point.png");
        return image;
    }

    public Image loadBmImage() {
        Image image = null;
        String path = "/res/3a/bm/bm.dat";
        image = loadImage(path, 892, 164);
        return image;
    }

    public Image loadBmImage0() {
        Image image = null;
        image = loadImage("/res/nomix/bm.dat_0.png");
        return image;
    }

    public Image loadBmImage1() {
        Image image = null;
        image = loadImage("/res/nomix/bm.dat_1.png");
        return image;
    }

    public Image loadAaImage11() {
        Image image = null;
        image = loadImage("/res/nomix/aa.dat_11.png");
        return image;
    }

    public void loadPointFrame() {
        images[25] = loadImage("/res/nomix/point.png");
    }

    public void loadComboAndAa() {
        images[1] = loadComboImage();
        images[11] = loadImage("/res/nomix/aa.dat_11.png");
    }

    public void loadAbmFramesC() {
        String path = "/res/0a/ab/abm/abm.dat";
        images[12] = loadImage(path, 1329, 185);
        images[13] = loadImage(path, 1329 + 185, 183);
        images[14] = loadImage(path, 1329 + 185 + 183, 180);
    }

    public void loadCjFrame() {
        String path = "/res/3a/cj/cj.dat";
        images[18] = loadImage(path, 0, 268);
    }

    public void loadCgFrames() {
        String path = "/res/3a/cg/cg.dat";
        images[1] = loadImage("/res/nomix/cg.dat_1.png");
        images[2] = loadImage(path, 607, 586);
        images[3] = loadImage(path, 607 + 586, 373);
        images[4] = loadImage(path, 607 + 586 + 373, 271);
        // 607 + 586 + 373 + 271 = 1837, so slot 10 follows slot 4 directly.
        images[10] = loadImage(path, 1837, 200);
        images[11] = loadImage(path, 2037, 287);
        images[12] = loadImage(path, 2324, 307);
        images[13] = loadImage(path, 2631, 272);
        images[14] = loadImage(path, 2903, 288);
        images[15] = loadImage(path, 3191, 277);
        images[16] = loadImage(path, 3468, 219);
        images[17] = loadImage(path, 3687, 271);
        images[18] = loadImage(path, 3958, 249);
        images[20] = loadImage(path, 4207, 558);
    }

    public void loadBeFrames() {
        String path = "/res/3a/be/be.dat";
        images[2] = loadImage(path, 0, 673);
        images[3] = loadImage(path, 0 + 673, 693);
        images[4] = loadImage(path, 0 + 673 + 693, 668);
        images[5] = loadImage(path, 0 + 673 + 693 + 668, 727);
        images[6] = loadImage(path, 0 + 673 + 693 + 668 + 727, 680);

    }

    public void loadCcFrames() {
        String path = "/res/3a/cc/cc.dat";
        images[13] = loadImage(path, 0, 202);
        images[14] = loadImage(path, 0 + 202, 189);
        images[15] = loadImage(path, 0 + 202 + 189, 211);
        // The file holds slots 13, 14 and 15 first and then slots 2, 3 and 4. Each entry starts
        // where the one before ends, e.g. 202 + 189 + 211 = 602.
        images[2] = loadImage(path, 0 + 202 + 189 + 211, 252);
        images[3] = loadImage(path, 0 + 202 + 189 + 211 + 252, 270);
        images[4] = loadImage(path, 0 + 202 + 189 + 211 + 252 + 270, 266);
        images[9] = loadImage(path, 0 + 202 + 189 + 211 + 252 + 270 + 266, 210);
        images[10] = loadImage(path, 0 + 202 + 189 + 211 + 252 + 270 + 266 + 210, 190);

    }

    public Image loadCjImage1() {
        Image image = null;
        image = loadImage("/res/nomix/cj.dat_1.png");
        return image;
    }

    public void loadCjFrame5() {
        images[5] = loadImage("/res/nomix/cj.dat_1.png");
    }

    public void loadBaFrames() {
        String path = "/res/3a/ba/ba.dat";
        images[6] = loadImage(path, 0, 3198);
        images[7] = loadImage(path, 3198, 188);
        images[8] = loadImage(path, 3550, 168);
        images[9] = loadImage(path, 3718, 893);
        images[10] = loadImage(path, 4611, 820);
        images[11] = loadImage(path, 5431, 837);
        images[12] = loadImage(path, 6268, 785);
        // Slot 13 fills the gap between slots 7 and 8: 3198 + 188 = 3386, and 3386 + 164 = 3550.
        images[13] = loadImage(path, 3198 + 188, 164);
        images[14] = loadImage(path, 7053, 215);
        images[15] = loadImage(path, 7268, 175);
        images[16] = loadImage(path, 7443, 198);

    }

    public void loadBfFrame() {
        String path = "/res/3a/bf/bf.dat";
        images[18] = loadImage(path, 4921, 167);
    }

    public void loadBfFrames() {
        String path = "/res/3a/bf/bf.dat";
        images[6] = loadImage(path, 0, 4057);
        images[7] = loadImage(path, 4057, 239);
        images[8] = loadImage(path, 4057 + 239, 255);
        images[9] = loadImage(path, 4057 + 239 + 255, 217);
        images[10] = loadImage(path, 4057 + 239 + 255 + 217, 153);
        // This slice starts at 4057 + 239 + 255 + 217 + 153 = 4921, length 167. That is the same
        // bytes loadBfFrame puts in slot 18.
        images[11] = loadImage(path, 4057 + 239 + 255 + 217 + 153, 167);

        images[12] = loadImage(path, 4057 + 239 + 255 + 217 + 153 + 167, 260);
        images[13] = loadImage(path, 4057 + 239 + 255 + 217 + 153 + 167 + 260, 242);

        images[14] = loadImage(path, 4057 + 239 + 255 + 217 + 153 + 167 + 260 + 242, 325);
        images[15] = loadImage(path, 4057 + 239 + 255 + 217 + 153 + 167 + 260 + 242 + 325, 395);
    }

    public void loadCjFrame3() {
        images[3] = loadImage("/res/nomix/cj.dat_1.png");
    }

    public Image loadEdImage() {
        Image image = null;
        String path = "/res/2a/ed/ed.dat";
        image = loadImage(path, 0, 304);
        return image;
    }

    public Image loadEgImage() {
        Image image = null;
        String path = "/res/2a/eg/eg.dat";
        image = loadImage(path, 1884, 299);
        return image;
    }

    public Image loadEgImage2() {
        Image image = null;
        String path = "/res/2a/eg/eg.dat";
        image = loadImage(path, 1327, 275);
        return image;
    }

    public Image loadEbImage() {
        Image image = null;
        String path = "/res/2a/eb/eb.dat";
        image = loadImage(path, 1685, 392);
        return image;
    }

    public Image loadEgImage3() {
        Image image = null;
        String path = "/res/2a/eg/eg.dat";
        image = loadImage(path, 302, 312);
        return image;
    }

    public Image loadEhImage() {
        Image image = null;
        String path = "/res/2a/eh/eh.dat";
        image = loadImage(path, 0, 296);
        return image;
    }
   private int frameCount;

   public Image loadEgImage4() {
      return this.loadImage("/res/2a/eg/eg.dat", 1025, 302);
   }

   public Image loadEeImage() {
      return this.loadImage("/res/2a/ee/ee.dat", 971, 318);
   }

   public Image loadDyImage() {
      return this.loadImage("/res/2a/dy/dy.dat", 0, 316);
   }

   public void loadCmSprite() {
      // Shares slot 2 with loadAbpSpritesA.
      this.images[2] = this.loadImage("/res/nomix/cm.dat_0.png");
   }

   public void loadPointSprite() {
      this.images[7] = this.loadImage("/res/nomix/point.png");
   }

   /**
    * Writes slots 12 and 13, which loadBrSprites also writes, so whichever loader runs last wins.
    */
   public void loadAbpSpritesB() {
      String path = "/res/0a/ab/abp/abp.dat";
      this.images[12] = this.loadImage(path, 643, 161);
      this.images[13] = this.loadImage(path, 804, 171);
   }

   public void loadAbpSpritesA() {
      String path = "/res/0a/ab/abp/abp.dat";
      // Slot 1 takes the same range that loadAbpSpritesB puts in slot 12. The last four ranges
      // abut: 3267+115=3382, 3382+168=3550, 3550+160=3710.
      this.images[1] = this.loadImage(path, 643, 161);
      this.images[2] = this.loadImage(path, 2259, 161);
      this.images[26] = this.loadImage(path, 2704, 165);
      this.images[3] = this.loadImage(path, 3267, 115);
      this.images[4] = this.loadImage(path, 3382, 168);
      this.images[5] = this.loadImage(path, 3550, 160);
      this.images[6] = this.loadImage(path, 3710, 166);
   }

   public void loadCiSprites() {
      this.images[34] = this.loadImage("/res/3a/ci/ci.dat", 0, 268);
      this.images[27] = this.loadImage("/res/nomix/ci.dat_1.png");
   }

   /**
    * Ranges run back to back, each start being the previous start plus its length (0+168=168,
    * 336+169=505). Slots 13 and 14 are filled out of file order.
    */
   public void loadBrSprites() {
      String path = "/res/3a/br/br.dat";
      this.images[11] = this.loadImage(path, 0, 168);
      this.images[12] = this.loadImage(path, 168, 168);
      this.images[14] = this.loadImage(path, 336, 169);
      this.images[13] = this.loadImage(path, 505, 168);
      this.images[15] = this.loadImage(path, 673, 165);
   }

   private byte runWakeupScene() {
      this.graphics.setFont(this.font);
      long currentTimeMillis = System.currentTimeMillis();
      // Progress 2 is recorded when inputLocked is set and 5 otherwise. saveGame runs before any
      // image loads.
      if (!this.inputLocked) {
         this.setProgress(5);
      } else {
         this.setProgress(2);
      }

      this.saveGame();
      int fadePhase = 0;
      int fadeTick = 0;
      int screen = 0;
      int blinkTick = 0;
      String[] wakeLines = new String[]{"啊啊啊~~我讨厌", "上学~", "妈你想杀了我么?", "你太令我操心了!", "好困,非常非常困！", "我不想起床！"};
      String[] lateLines = new String[]{"呵呵，赶快，", " 让自己醒醒", "天啊,我又迟到了。", "妈,迟到了都怪你", "我用闹钟就能起床", "就是把你叫不醒!"};
      // With inputLocked the scene starts directly on its result screen. Otherwise the
      // failed-wakeup animation (screen 0) comes first, and its images load here.
      if (!this.inputLocked) {
         if (screen == 0) {
            // Slots 1 and 2 are set in this method, and the screen 0 drawing reads all slots 0 to
            // 14.
            this.backgroundFrames = new Image[15];

            try {
               this.loadBgFrames();
               this.loadBqFrames();
               this.loadBrSetF8();
               this.backgroundFrames[1] = Image.createImage("/res/nomix/failwakeup1.png");
               this.backgroundFrames[2] = Image.createImage("/res/nomix/failwakeup2.png");
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      } else {
         this.images = new Image[35];
         this.loadDigitImages2();
         this.loadDigitImages();

         try {
            this.loadBrSpriteH0();
            this.images[33] = Image.createImage("/res/nomix/heroface.png");
            this.loadCiSprites();
            this.loadAbpSpritesA();
            this.loadPointSprite();
            this.images[8] = Image.createImage("/res/nomix/coin.png");
            this.loadAbbFrames();
            this.loadBrSprites();
            this.loadAblFrames();
            this.loadAbmFramesB();
            this.loadAbmFramesA();
            this.images[9] = null;
            this.images[10] = null;
            this.images[1] = null;
            this.images[2] = null;
            this.images[26] = null;
            this.images[3] = null;
            this.images[4] = null;
            this.images[5] = null;
            this.images[6] = null;
            this.images[31] = null;
            this.images[32] = null;
            this.images[28] = null;
            this.images[29] = null;
            this.images[30] = null;
            this.images[1] = Image.createImage("/res/nomix/wakebig.png");
            if (this.inputLocked) {
               this.images[2] = Image.createImage("/res/nomix/winbig.png");
            } else {
               this.images[2] = Image.createImage("/res/nomix/losebig.png");
            }

            this.images[3] = Image.createImage("/res/nomix/endlife.png");
            this.images[4] = Image.createImage("/res/nomix/persent.png");
            this.images[5] = Image.createImage("/res/nomix/wakeup_next.png");
            this.images[6] = Image.createImage("/res/nomix/con1.png");
            this.images[9] = this.loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      int frameCounter = -1;
      int secondsPart = this.alarmSeconds % 60;
      int minutesPart = this.alarmSeconds / 60;
      int column = 0;
      int row = 0;
      int offset = 0;
      int[] lineYs = new int[]{177, 158 + this.fontHeightValue - 14 + 33, 158 + this.fontHeightValue * 2 - 14 + 33};
      // lineSet picks one two-line pair from wakeLines or lateLines. The indices lineSet*2 and
      // lineSet*2+1 need lineSet in 0 to 2 for these six-entry arrays.
      int lineSet = RandomUtil.randomUpTo(3);
      this.clearKey();

      while (true) {
         // pauseMenu runs at the top of every frame, whichever screen is showing.
         this.pauseMenu();
         if (this.inputLocked) {
            this.drawPurpleBackground();
            this.graphics.translate(32, 47);
            ++frameCounter;
            this.graphics.drawImage(this.images[27], -24, -41, layoutA);
            this.graphics.drawImage(this.images[34], 165, 246, layoutF);
            this.drawFrame(1, -42, 172, 233, 41, this.images, 11, 12, 13, 14, 15);
            // Graphics.translate adds to the current origin. After this call, coordinates are
            // relative to (12, 47), and after the later translate(-11, -33) they are relative to
            // (1, 14).
            this.graphics.translate(-20, 0);
            this.graphics.drawImage(this.images[7], 75, 82, layoutF);
            this.graphics.drawImage(this.images[6], 50, 84, layoutF);
            this.drawNumberPlain(this.bonusValue, 165, 75);
            this.graphics.drawImage(this.images[8], 75, 111, layoutF);
            this.graphics.drawImage(this.images[9], 50, 109, layoutF);
            this.drawNumberPlain(this.coinCount2, 165, 104);
            this.graphics.setColor(93, 90, 93);
            this.graphics.fillRect(38, 51, 140, 2);
            this.graphics.translate(-11, -33);
            this.graphics.drawImage(this.images[1], 57, 18, layoutA);
            this.graphics.drawImage(this.images[2], 122, 15, layoutA);
            this.graphics.drawImage(this.images[3], 99, 62, layoutA);
            this.graphics.drawImage(this.images[5], 99, 46, layoutA);
            this.graphics.drawImage(this.images[17], 161, 69, layoutB);
            this.graphics.drawImage(this.images[16], 166, 69, layoutB);
            this.graphics.drawImage(this.images[16], 171, 69, layoutB);
            this.graphics.drawImage(this.images[4], 182, 69, layoutB);
            this.graphics.setColor(237, 28, 36);
            this.graphics.fillRect(64, 45, 2, 11);
            this.graphics.fillRect(64, 54, 18, 2);
            this.graphics.fillRect(76, 52, 2, 6);
            this.graphics.fillRect(78, 53, 2, 4);
            this.graphics.setColor(0, 0, 0);
            this.graphics.setFont(this.font);
            this.graphics.drawString(wakeLines[lineSet * 2], 120, 170, layoutD);
            this.graphics.drawString(wakeLines[lineSet * 2 + 1], 120, 170 + this.fontHeightValue, layoutD);
            this.graphics.setColor(152, 152, 152);

            // 36 dashes 4 px apart span x 49 to 191.
            for (int i = 0; i < 36; ++i) {
               this.graphics.fillRect(49 + i * 4, 156, 2, 3);
            }

            this.graphics.drawImage(this.images[0], 209, 282, layoutF);
         } else if (screen == 0) {
            this.graphics.setColor(255, 255, 255);
            this.graphics.fillRect(0, 0, 240, 300);
            this.graphics.drawImage(this.backgroundFrames[3], 0, 10, layoutA);
            this.graphics.drawImage(this.backgroundFrames[4], 0, 82, layoutA);
            this.graphics.drawImage(this.backgroundFrames[5], 240, 82, layoutG);
            this.graphics.drawImage(this.backgroundFrames[6], 0, 235, layoutA);
            this.graphics.drawImage(this.backgroundFrames[7], 240, 117, layoutG);
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 200, 240, 30);
            this.graphics.translate(32, 47);
            this.graphics.drawImage(this.backgroundFrames[0], 0, 126, layoutB);
            ++blinkTick;
            // Eye frames show on 2 of every 10 ticks: frame 1 at tick 8 and frame 2 at tick 9.
            if (blinkTick % 10 == 8) {
               this.graphics.drawImage(this.backgroundFrames[1], 96, 78, layoutE);
            } else if (blinkTick % 10 == 9) {
               this.graphics.drawImage(this.backgroundFrames[2], 96, 78, layoutE);
            }

            this.graphics.translate(-32, -47);
            this.graphics.setClip(0, 0, 240, 300);
            // Fade timeline for the failed-wakeup screen, one step per three ticks of fadeTick.
            // Step 0 is full black, steps 1 to 3 draw black bars that shrink from 30 to 18 to 10
            // px in each 40 px band, step 4 draws nothing, and steps 5 to 11 build the alarm
            // animation. Step 11 (fadeTick 33) resets the counter and moves to phase 1.
            if (fadePhase == 0) {
               if (fadeTick / 3 == 0) {
                  this.graphics.setColor(0, 0, 0);
                  this.graphics.fillRect(0, 0, 240, 300);
               } else if (fadeTick / 3 == 1) {
                  this.graphics.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     // Ten bars 40 px apart reach y 396, past the 300 px screen. All three bar
                     // sizes keep a centre near y 10 in each band: -4+15, 1+9 and 5+5.
                     this.graphics.fillRect(0, -4 + i * 40, 240, 30);
                  }
               } else if (fadeTick / 3 == 2) {
                  this.graphics.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.graphics.fillRect(0, 1 + i * 40, 240, 18);
                  }
               } else if (fadeTick / 3 == 3) {
                  this.graphics.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.graphics.fillRect(0, 5 + i * 40, 240, 10);
                  }
               } else if (fadeTick / 3 != 4) {
                  if (fadeTick / 3 < 12) {
                     this.drawFrame(16, 49, 137, 54, 74, this.backgroundFrames, 8, 9, 10, 11, 12);
                     this.graphics.translate(-5, 0);
                     // Steps 6 to 11 fill three cells left to right at x 51, 85 and 119, each
                     // shown first with frame 14 and then with frame 13. For example, step 10
                     // draws 13, 13, 14.
                     if (fadeTick / 3 == 6) {
                        this.graphics.drawImage(this.backgroundFrames[14], 51, 75, layoutA);
                     } else if (fadeTick / 3 == 7) {
                        this.graphics.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                     } else if (fadeTick / 3 == 8) {
                        this.graphics.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                        this.graphics.drawImage(this.backgroundFrames[14], 85, 75, layoutA);
                     } else if (fadeTick / 3 == 9) {
                        this.graphics.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                        this.graphics.drawImage(this.backgroundFrames[13], 85, 75, layoutA);
                     } else if (fadeTick / 3 == 10) {
                        this.graphics.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                        this.graphics.drawImage(this.backgroundFrames[13], 85, 75, layoutA);
                        this.graphics.drawImage(this.backgroundFrames[14], 119, 75, layoutA);
                     } else if (fadeTick / 3 == 11) {
                        this.graphics.drawImage(this.backgroundFrames[13], 51, 75, layoutA);
                        this.graphics.drawImage(this.backgroundFrames[13], 85, 75, layoutA);
                        this.graphics.drawImage(this.backgroundFrames[13], 119, 75, layoutA);
                        fadeTick = 0;
                        fadePhase = 1;
                     }
                  } else {
                     --fadeTick;
                  }
               }
            } else if (fadePhase == 1) {
               if (fadeTick / 4 == 0) {
                  this.graphics.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.graphics.fillRect(0, 5 + i * 40, 240, 10);
                  }
               } else if (fadeTick / 4 == 1) {
                  this.graphics.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.graphics.fillRect(0, 1 + i * 40, 240, 18);
                  }
               } else if (fadeTick / 4 == 2) {
                  this.graphics.setColor(0, 0, 0);

                  for (int i = 0; i < 10; ++i) {
                     this.graphics.fillRect(0, -4 + i * 40, 240, 30);
                  }
               } else if (fadeTick / 4 == 3) {
                  this.graphics.setColor(0, 0, 0);
                  this.graphics.fillRect(0, 0, 240, 300);
                  // All image references are dropped and collectGarbage runs before the reload.
                  // This means the wakeup set and the result set are not held at the same time
                  // here.
                  this.backgroundFrames = null;
                  this.images = null;
                  this.auxImages = null;
                  this.arrowImages = null;
                  this.requestGc(true);
                  // This load sequence is the same as the inputLocked setup and the confirm-key
                  // path, and the three copies must stay in step. The screen 1 draw code reads
                  // slots 0 to 9, 11 to 16, 23, 27, 33 and 34.
                  this.images = new Image[35];
                  this.loadDigitImages2();
                  this.loadDigitImages();

                  try {
                     this.loadBrSpriteH0();
                     this.images[33] = Image.createImage("/res/nomix/heroface.png");
                     this.loadCiSprites();
                     this.loadAbpSpritesA();
                     this.loadPointSprite();
                     this.images[8] = Image.createImage("/res/nomix/coin.png");
                     this.loadAbbFrames();
                     this.loadBrSprites();
                     this.loadAblFrames();
                     this.loadAbmFramesB();
                     this.loadAbmFramesA();
                     // The loaders above fill slots 1 to 6 and 26. Those slots are emptied here,
                     // then slots 1 to 6 and 9 are refilled with result-screen art. The order of
                     // these steps decides which image each slot finally holds.
                     this.images[9] = null;
                     this.images[10] = null;
                     this.images[1] = null;
                     this.images[2] = null;
                     this.images[26] = null;
                     this.images[3] = null;
                     this.images[4] = null;
                     this.images[5] = null;
                     this.images[6] = null;
                     this.images[31] = null;
                     this.images[32] = null;
                     this.images[28] = null;
                     this.images[29] = null;
                     this.images[30] = null;
                     this.images[1] = Image.createImage("/res/nomix/wakebig.png");
                     // Always the lose banner here, because this path runs only when inputLocked
                     // is false.
                     this.images[2] = Image.createImage("/res/nomix/losebig.png");
                     this.images[3] = Image.createImage("/res/nomix/endlife.png");
                     this.images[4] = Image.createImage("/res/nomix/persent.png");
                     this.images[5] = Image.createImage("/res/nomix/wakeup_next.png");
                     this.images[6] = Image.createImage("/res/nomix/con1.png");
                     this.images[9] = this.loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  screen = 1;
               }
            }

            ++fadeTick;
         } else {
            this.drawPurpleBackground();
            this.graphics.translate(32, 47);
            ++frameCounter;
            this.graphics.drawImage(this.images[27], -24, -41, layoutA);
            this.graphics.drawImage(this.images[34], 165, 246, layoutF);
            this.drawFrame(1, -42, 172, 233, 41, this.images, 11, 12, 13, 14, 15);
            this.graphics.translate(-20, 0);
            this.graphics.drawImage(this.images[7], 75, 82, layoutF);
            this.graphics.drawImage(this.images[6], 50, 84, layoutF);
            this.drawNumberPlain(this.bonusValue, 165, 75);
            this.graphics.drawImage(this.images[8], 75, 111, layoutF);
            this.graphics.drawImage(this.images[9], 50, 109, layoutF);
            this.drawNumberPlain(this.coinCount2, 165, 104);
            this.graphics.setColor(93, 90, 93);
            this.graphics.fillRect(38, 51, 140, 2);
            this.graphics.translate(-11, -33);
            this.graphics.drawImage(this.images[1], 57, 18, layoutA);
            this.graphics.drawImage(this.images[2], 122, 15, layoutA);
            this.graphics.drawImage(this.images[3], 99, 62, layoutA);
            this.graphics.drawImage(this.images[5], 99, 46, layoutA);
            this.graphics.drawImage(this.images[23], 166, 69, layoutB);
            this.graphics.drawImage(this.images[16], 171, 69, layoutB);
            this.graphics.drawImage(this.images[4], 182, 69, layoutB);
            this.graphics.setColor(237, 28, 36);
            this.graphics.fillRect(64, 45, 2, 11);
            this.graphics.fillRect(64, 54, 18, 2);
            this.graphics.fillRect(76, 52, 2, 6);
            this.graphics.fillRect(78, 53, 2, 4);
            this.graphics.setColor(0, 0, 0);
            this.graphics.setFont(this.font);
            this.graphics.drawString(lateLines[lineSet * 2], 120, 170, layoutD);
            this.graphics.drawString(lateLines[lineSet * 2 + 1], 120, 170 + this.fontHeightValue, layoutD);
            this.graphics.setColor(152, 152, 152);

            for (int i = 0; i < 36; ++i) {
               this.graphics.fillRect(49 + i * 4, 156, 2, 3);
            }

            this.graphics.drawImage(this.images[0], 209, 282, layoutF);
            this.graphics.drawImage(this.images[33], 196, 269, layoutF);
         }

         this.flushFrame();
         currentTimeMillis = this.throttleFrame(this.frameDelayMs, currentTimeMillis);
         short key = this.pollKey();
         // 53 is Canvas.KEY_NUM5. Any other key just moves on to the next frame.
         if (key != -5 && key != 53) {
            continue;
         }

         // With inputLocked the result screen is the only screen, so confirm ends the scene and
         // returns clipMode 18.
         if (this.inputLocked) {
            this.clipMode = 18;
            this.backgroundFrames = null;
            this.images = null;
            this.auxImages = null;
            this.arrowImages = null;
            this.requestGc(true);
            break;
         }

         // Confirm on the failed-wakeup screen switches to the result screen
         if (screen == 0) {
            // Confirm during the fade skips the rest of it. The reload below matches the one at
            // the end of phase 1.
            this.backgroundFrames = null;
            this.images = null;
            this.auxImages = null;
            this.arrowImages = null;
            this.requestGc(true);
            this.images = new Image[35];
            this.loadDigitImages2();
            this.loadDigitImages();

            try {
               this.loadBrSpriteH0();
               this.images[33] = Image.createImage("/res/nomix/heroface.png");
               this.loadCiSprites();
               this.loadAbpSpritesA();
               this.loadPointSprite();
               this.images[8] = Image.createImage("/res/nomix/coin.png");
               this.loadAbbFrames();
               this.loadBrSprites();
               this.loadAblFrames();
               this.loadAbmFramesB();
               this.loadAbmFramesA();
               this.images[9] = null;
               this.images[10] = null;
               this.images[1] = null;
               this.images[2] = null;
               this.images[26] = null;
               this.images[3] = null;
               this.images[4] = null;
               this.images[5] = null;
               this.images[6] = null;
               this.images[31] = null;
               this.images[32] = null;
               this.images[28] = null;
               this.images[29] = null;
               this.images[30] = null;
               this.images[1] = Image.createImage("/res/nomix/wakebig.png");
               this.images[2] = Image.createImage("/res/nomix/losebig.png");
               this.images[3] = Image.createImage("/res/nomix/endlife.png");
               this.images[4] = Image.createImage("/res/nomix/persent.png");
               this.images[5] = Image.createImage("/res/nomix/wakeup_next.png");
               this.images[6] = Image.createImage("/res/nomix/con1.png");
               this.images[9] = this.loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
            } catch (IOException e) {
               e.printStackTrace();
            }

            screen = 1;
            continue;
         }

         // Confirm on the result screen (screen 1) ends the scene with 18 as the return value.
         this.clipMode = 18;
         this.backgroundFrames = null;
         this.images = null;
         this.auxImages = null;
         this.arrowImages = null;
         this.requestGc(true);
         break;
      }

      this.backgroundFrames = null;
      this.images = null;
      this.auxImages = null;
      this.arrowImages = null;
      this.requestGc(true);
      return this.clipMode;
   }

   /**
    * Draws wake animation frame frameIndex (1 to 30 when called from runResultScene) and leaves
    * the origin moved by (45, 30).
    */
   private void drawWakeFrame(int frameIndex) {

      // 17 tiles 15 px apart cover 255 px, wider than the 240 px screen. They rise 8 px per frame,
      // so frame 30 puts them at y -240.
      for (int i = 0; i < 17; ++i) {
         this.graphics.drawImage(this.backgroundFrames[4], 0 + i * 15, 0 - frameIndex * 8, layoutA);
      }

      this.graphics.drawImage(this.backgroundFrames[5], 176, 303, layoutI);
      this.graphics.drawImage(this.backgroundFrames[5], 245, 303, layoutI);
      this.graphics.drawImage(this.backgroundFrames[6], 17, 303, layoutC);
      this.graphics.drawImage(this.backgroundFrames[6], 199, 303, layoutC);
      this.graphics.drawImage(this.backgroundFrames[7], 114, 303, layoutC);
      this.graphics.translate(45, 30);
      // frameIndex selects the stage: below 14, 14 to 15, 16 to 17, 18 to 19, 20 to 21, then 22
      // and up. Frame 10 is drawn only below 16.
      if (frameIndex < 14) {
         this.graphics.drawImage(this.backgroundFrames[10], 0, 0, layoutA);
         // Integer division slows the drift. The first sprite moves 1 px every 8 frames (68 at
         // frame 7, 65 at frame 24), and the second moves 1 px every 6 frames (156 at frame 30).
         this.graphics.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.graphics.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.graphics.drawImage(this.backgroundFrames[0], 90 + frameIndex / 2, 55, layoutI);
      } else if (frameIndex < 16) {
         this.graphics.drawImage(this.backgroundFrames[10], 0, 0, layoutA);
         this.graphics.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.graphics.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.graphics.drawImage(this.backgroundFrames[0], 97, 55, layoutI);
         this.graphics.drawImage(this.backgroundFrames[2], -24, 112, layoutC);
      } else if (frameIndex < 18) {
         this.graphics.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.graphics.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.graphics.drawImage(this.backgroundFrames[1], 104, 49, layoutI);
         this.graphics.drawImage(this.backgroundFrames[3], 100, 64, layoutI);
      } else if (frameIndex < 20) {
         this.graphics.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.graphics.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.graphics.drawImage(this.backgroundFrames[0], 174, 13, layoutI);
         this.graphics.drawImage(this.backgroundFrames[2], 82, 74, layoutI);
      } else if (frameIndex < 22) {
         this.graphics.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.graphics.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.graphics.drawImage(this.backgroundFrames[0], 204, -17, layoutI);
         this.graphics.drawImage(this.backgroundFrames[2], 99, 66, layoutI);
      } else {
         this.graphics.drawImage(this.backgroundFrames[8], 68 - frameIndex / 8, 93, layoutI);
         this.graphics.drawImage(this.backgroundFrames[9], 161 - frameIndex / 6, 104, layoutI);
         this.graphics.drawImage(this.backgroundFrames[2], 99, 66, layoutI);
      }
   }

   private byte runResultScene() {
      long currentTimeMillis = System.currentTimeMillis();
      int frame = 0;
      int dayNumber;
      int badgeIndex;
      // Levels map to a badge and a day within that badge. Levels 0 to 5 give badge 0 and days 1
      // to 6; 6 to 8 give badge 1; 9 to 11 give badge 2; 12 and up give badge 3, with the day
      // number uncapped. For example, level 10 gives day 2 with badge 2.
      if (this.level < 6) {
         dayNumber = this.level + 1;
         badgeIndex = 0;
      } else if (this.level < 9) {
         dayNumber = this.level - 6 + 1;
         badgeIndex = 1;
      } else if (this.level < 12) {
         dayNumber = this.level - 9 + 1;
         badgeIndex = 2;
      } else {
         dayNumber = this.level - 12 + 1;
         badgeIndex = 3;
      }

      this.backgroundFrames = new Image[11];

      try {
         this.loadCfImages();
         this.loadBuImages();
         this.loadBkPreviews();
         this.backgroundFrames[10] = Image.createImage("/res/nomix/wakeup5.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.clearKey();

      // Plays wake frames 1 to 30. The break comes before flushFrame, so frame 30 first appears
      // in the loop below, which keeps redrawing it. Both loops stop as soon as clipMode is 66.
      while (this.clipMode != 66) {
         ++frame;
         this.drawWakeFrame(frame);
         if (frame == 30) {
            break;
         }

         this.flushFrame();
         currentTimeMillis = this.throttleFrame(this.frameDelayMs, currentTimeMillis);
      }

      this.images = new Image[12];
      this.loadArrowImages();
      this.loadDigitImages();

      try {
         this.images[6] = Image.createImage("/res/nomix/gamealarm.png");
         this.images[7] = Image.createImage("/res/nomix/lifestyle5.png");
         this.images[8] = Image.createImage("/res/nomix/attand0.png");
         this.images[9] = Image.createImage("/res/nomix/lifestyle3.png");
         this.images[10] = Image.createImage("/res/nomix/profile5.png");
         this.popupImage = Image.createImage("/res/nomix/popup.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Undoes the (45, 30) origin shift that drawWakeFrame leaves behind.
      this.graphics.translate(-45, -30);
      this.clearKey();

      while (this.clipMode != 66) {
         this.drawWakeFrame(frame);
         this.graphics.translate(-54, -30);
         this.drawDialogFrame();
         this.graphics.translate(54, 55);
         this.graphics.translate(-22, 17);
         this.graphics.drawImage(this.images[6], 88, 13, layoutD);
         this.graphics.drawImage(this.images[10], 133, 65, layoutD);
         this.drawNumberAligned(dayNumber, 106, 76);
         // Clips to a 45 px column starting at x 101, so only that part of each lifestyle5 copy
         // shows. resetClipFull restores the clip before the labels are drawn.
         this.graphics.setClip(101, 0, 45, 200);
         this.graphics.drawImage(this.images[7], 143, 101, layoutD);
         this.graphics.drawImage(this.images[7], 143, 134, layoutD);
         this.resetClipFull();
         this.graphics.drawImage(this.images[8], 53, 101, layoutD);
         this.graphics.drawImage(this.images[9], 55, 134, layoutD);
         this.drawNumberAligned(this.attendDays, 106, 108);
         this.drawNumberAligned(this.fallCounter, 106, 142);
         this.drawBadge(badgeIndex, 54, 83);
         this.flushFrame();
         currentTimeMillis = this.throttleFrame(this.frameDelayMs, currentTimeMillis);
         short key = this.pollKey();
         // Confirm leaves with 16, whereas the wakeup scene leaves with 18.
         if (key == -5 || key == 53) {
            this.clipMode = 16;
            break;
         }
      }

      this.backgroundFrames = null;
      this.bonusFrames = null;
      this.arrowImages = null;
      this.images = null;
      this.requestGc(true);
      return this.clipMode;
   }

	/**
	 * Draws the stage-select screen with stage number `stage` highlighted, using `count` as the
	 * number shown beside it. Every panel frame and its still image is drawn first; only the
	 * selected stage gets the grey outline, animation, row and number. Calls `gridValues[mode -
	 * 1]`, so `mode` must be at least 1. `cycleCounts[stage]` or `cycleLengths[stage]` must be
	 * non-zero, or the modulo throws. A negative `frame` gives a negative remainder, which matches
	 * no case and draws no animation.
	 */
	private void drawStage(int count)
	{
		graphics.translate(32, 47);

		// This extra 20-pixel shift is undone at the end, but the (32, 47) shift is not, so the
		// caller's origin is left moved by (32, 47).
		graphics.translate(0, 20);

		drawFrame(1, -62, 172, 253, 41, uiImages, 6, 7, 8, 9, 10);

		drawBorder(0, 0, 16, -19, 50, 67);
		graphics.drawImage(digitImages[11], 18, -17, layoutA);

		drawBorder(0, 0, 68, 20, 92, 28);
		graphics.drawImage(hurtFrames[5], 70, 22, layoutA);

		drawBorder(0, 0, 16, 54, 91, 31);
		graphics.drawImage(arrowImages2[2], 18, 56, layoutA);

		drawBorder(0, 0, 16, 93, 91, 32);
		graphics.drawImage(attackFrames[6], 18, 95, layoutA);

		drawBorder(0, 0, 109, 54, 51, 71);
		graphics.drawImage(iconImages[0], 111, 56, layoutA);

		drawBorder(0, 0, 68, -19, 92, 33);
		graphics.drawImage(buttonImages3[0], 70, -17, layoutA);

		drawBorder(0, 0, 16, 127, 91, 50);
		graphics.drawImage(bottomImages[0], 18, 129, layoutA);

		drawBorder(0, 0, 109, 127, 51, 50);
		graphics.drawImage(endImages[0], 111, 129, layoutA);

		// Draw the stages
		switch (stage)
		{

			// Each case shifts the origin to its own panel and must undo exactly that shift before
			// the next `setClip` and `drawRow`, which use the shared origin.
			case 0:
				graphics.translate(-108, -35);
				// A grid value of 1 turns on this stage's animation; any other value leaves the
				// panel still.
				if (gridValues[mode - 1][stage] == 1)
				{
					graphics.setColor(0x919191);
					graphics.drawRect(123, 15, 51, 68);
					// Alternates two images on even and odd frames, independent of the longer
					// cycle below.
					if ((frame % 2) == 0)
					{
						graphics.drawImage(digitImages[6], 126, 18, layoutA);
					}
					else
					{
						graphics.drawImage(digitImages[7], 126, 18, layoutA);
					}
					graphics.translate(0, 12);
					// Cases 0-3 and 8-11 repeat the same two-image bob; any remainder above 15
					// draws nothing.
					switch (frame % cycleCounts[stage])
					{
						case 0:
							graphics.drawImage(digitImages[0], 140, 18,
									layoutA);

							break;
						case 1:
							graphics.drawImage(digitImages[1], 140, 19,
									layoutA);

							break;
						case 2:
							graphics.drawImage(digitImages[0], 140, 18,
									layoutA);

							break;
						case 3:
							graphics.drawImage(digitImages[1], 140, 19,
									layoutA);

							break;
						case 4:
							graphics.drawImage(digitImages[2], 130, 23,
									layoutA);
							graphics.drawImage(digitImages[8], 162, 16,
									layoutA);

							break;
						case 5:
							graphics.drawImage(digitImages[3], 130, 24,
									layoutA);
							graphics.drawImage(digitImages[10], 157, 23,
									layoutA);
							break;
						case 6:
							graphics.drawImage(digitImages[2], 130, 23,
									layoutA);
							break;
						case 7:
							graphics.drawImage(digitImages[3], 130, 24,
									layoutA);
							break;
						case 8:
							graphics.drawImage(digitImages[0], 140, 18,
									layoutA);

							break;
						case 9:
							graphics.drawImage(digitImages[1], 140, 19,
									layoutA);

							break;
						case 10:
							graphics.drawImage(digitImages[0], 140, 18,
									layoutA);

							break;
						case 11:
							graphics.drawImage(digitImages[1], 140, 19,
									layoutA);

							break;
						case 12:
							graphics.drawImage(digitImages[9], 126, 16,
									layoutA);
							graphics.drawImage(digitImages[4], 144, 23,
									layoutA);
							break;
						case 13:
							graphics.drawImage(digitImages[10], 137, 26,
									layoutA);
							graphics.drawImage(digitImages[5], 144, 24,
									layoutA);
							break;
						case 14:
							graphics.drawImage(digitImages[4], 144, 23,
									layoutA);
							break;
						case 15:
							graphics.drawImage(digitImages[5], 144, 24,
									layoutA);
							break;
						default:

							break;
					}
				}
				else
				{
					// Applies the same 12-pixel shift as the animated branch, so the two shifts
					// below undo it in both paths.
					graphics.translate(0, 12);
				}
				graphics.translate(0, -12);
				graphics.translate(108, 35);
				// Resets the clip to the 240 by 300 area starting at (-32, -47) from the current
				// origin, the same reset every case uses.
				graphics.setClip(-32, -47, 240, 300);

				drawRow(-9, 83, 4);

				graphics.drawImage(uiImages[11], 20, 71, layoutC);

				graphics.drawImage(uiImages[18], 64, 71, layoutC);

				drawNumberAligned(count, 99, 63);

				break;

			case 1:

				graphics.setColor(0x919191);
				graphics.drawRect(67, -20, 93, 34);
				// This shift stays in effect through `drawRow` and `drawNumberAligned` below, so
				// their coordinates are relative to it.
				graphics.translate(28, -90);
				if (gridValues[mode - 1][stage] == 1)
				{
					switch (frame % cycleCounts[stage])
					{
						case 0:

							graphics.drawImage(buttonImages3[7], 42, 73,
									layoutA);
							graphics.drawImage(buttonImages3[1], 75, 73,
									layoutA);
							break;

						case 1:

							graphics.drawImage(buttonImages3[8], 42, 73,
									layoutA);
							graphics.drawImage(buttonImages3[2], 81, 73,
									layoutA);
							break;

						case 2:

							graphics.drawImage(buttonImages3[7], 42, 73,
									layoutA);
							graphics.drawImage(buttonImages3[3], 76, 73,
									layoutA);
							// Clips to a 3 by 5 area so only that corner of `buttonImages3[6]`
							// shows.
							graphics.setClip(127, 86, 3, 5);
							graphics.drawImage(buttonImages3[6], 127, 86,
									layoutA);
							// This reset uses origin (0, 0) in the shifted space; the clip is
							// reset again after the shift is undone.
							graphics.setClip(0, 0, 240, 300);
							break;

						case 3:

							graphics.drawImage(buttonImages3[8], 42, 73,
									layoutA);
							graphics.drawImage(buttonImages3[4], 81, 73,
									layoutA);
							graphics.drawImage(buttonImages3[6], 109, 96,
									layoutA);
							break;
					}

				}

				drawRow(14, 144, 4);

				graphics.drawImage(uiImages[12], 44, 132, layoutC);

				graphics.drawImage(uiImages[18], 88, 132, layoutC);

				drawNumberAligned(count, 123, 124);

				graphics.translate(-28, 90);
				graphics.setClip(-32, -47, 240, 300);
				break;

			case 2:

				graphics.translate(10, -53);
				if (gridValues[mode - 1][stage] == 1)
				{
					if ((frame % 2) == 0)
					{
						graphics.drawImage(hurtFrames[3], 60, 75, layoutA);
					}
					else
					{
						graphics.drawImage(hurtFrames[4], 60, 75, layoutA);
					}
					graphics.setColor(0x919191);
					graphics.drawRect(57, 72, 93, 29);
					setClip(60, 75, 88, 24);
					// Remainders 0-3 move `hurtFrames[1]` right and 8-11 move `hurtFrames[2]`
					// left; 4-7 show neither.
					switch (frame % cycleCounts[stage])
					{
						case 0:
							graphics.drawImage(hurtFrames[1], 54, 79, layoutA);
							break;
						case 1:
							graphics.drawImage(hurtFrames[1], 78, 79, layoutA);
							break;
						case 2:
							graphics.drawImage(hurtFrames[1], 110, 79, layoutA);
							break;
						case 3:
							graphics.drawImage(hurtFrames[1], 154, 79, layoutA);
							break;
						case 8:
							graphics.drawImage(hurtFrames[2], 142, 78, layoutA);
							break;
						case 9:
							graphics.drawImage(hurtFrames[2], 114, 78, layoutA);
							break;
						case 10:
							graphics.drawImage(hurtFrames[2], 96, 78, layoutA);
							break;
						case 11:
							graphics.drawImage(hurtFrames[2], 68, 78, layoutA);
							break;
					}
					// Drawn last so it lies over the moving image.
					graphics.drawImage(hurtFrames[0], 74, 75, layoutA);
				}
				graphics.translate(-10, 53);
				graphics.setClip(-32, -47, 240, 300);

				drawRow(31, 84, 4);

				graphics.drawImage(uiImages[13], 51, 72, layoutC);

				graphics.drawImage(uiImages[18], 107, 72, layoutC);

				drawNumberAligned(count, 142, 64);

				break;

			case 3:

				graphics.translate(-84, -55);
				graphics.setColor(0x919191);
				graphics.drawRect(99, 108, 92, 32);
				if (gridValues[mode - 1][stage] == 1)
				{
					setClip(102, 111, 87, 27);
					// Odd remainders draw one pixel further left, giving a 1-pixel shake.
					// Remainders 0-7 use `arrowImages2[0]`, 8-17 use `arrowImages2[1]`, and
					// anything above 17 draws nothing.
					switch (frame % cycleCounts[stage])
					{
						case 0:
						case 2:
						case 4:
						case 6:
							graphics.drawImage(arrowImages2[0], 102, 111,
									layoutA);
							break;

						case 1:
						case 3:
						case 5:
						case 7:
							graphics.drawImage(arrowImages2[0], 101, 111,
									layoutA);

							break;

						case 8:
						case 10:
						case 12:
						case 14:
						case 16:
							graphics.drawImage(arrowImages2[1], 102, 111,
									layoutA);

							break;

						case 9:
						case 11:
						case 13:
						case 15:
						case 17:
							graphics.drawImage(arrowImages2[1], 101, 111,
									layoutA);

							break;

					}
				}
				graphics.translate(84, 55);
				graphics.setClip(-32, -47, 240, 300);
				drawRow(-20, 126, 4);

				graphics.drawImage(uiImages[14], 10, 114, layoutC);

				graphics.drawImage(uiImages[18], 54, 114, layoutC);

				drawNumberAligned(count, 89, 106);

				break;

			case 4:
				graphics.translate(5, 83);
				graphics.setColor(0x919191);
				graphics.drawRect(10, 9, 91, 33);
				// Limits drawing to 87 pixels tall from the current origin, cutting off anything
				// drawn lower.
				graphics.setClip(-32, -47, 240, 87);
				if (gridValues[mode - 1][stage] == 1)
				{
					switch (frame % cycleCounts[stage])
					{
						case 0:
							graphics.drawImage(attackFrames[0], 12, 12, layoutA);
							graphics.drawImage(attackFrames[2], 65, 12, layoutA);
							break;

						case 1:
							graphics.drawImage(attackFrames[1], 12, 12, layoutA);
							graphics.drawImage(attackFrames[3], 69, 15, layoutA);
							break;

						case 2:
							graphics.drawImage(attackFrames[0], 12, 12, layoutA);
							graphics.drawImage(attackFrames[4], 65, 12, layoutA);
							break;

						case 3:
							graphics.drawImage(attackFrames[1], 12, 12, layoutA);
							graphics.drawImage(attackFrames[5], 69, 15, layoutA);
							break;
					}
				}
				graphics.translate(-5, -83);
				graphics.setClip(-32, -47, 240, 300);

				drawRow(-6, 93, 4);

				graphics.drawImage(uiImages[15], 24, 77, layoutC);

				graphics.drawImage(uiImages[18], 58, 81, layoutC);

				drawNumberAligned(count, 94, 73);

				break;

			case 5:

				graphics.translate(113, -45);
				graphics.setColor(0x919191);
				graphics.drawRect(-5, 98, 52, 72);
				if (gridValues[mode - 1][stage] == 1)
				{
					setClip(-2, 101, 47, 67);
					graphics.setColor(0x9CE3FF);
					// Fills the panel background before the images, so each frame covers the
					// previous one.
					graphics.fillRect(-2, 101, 47, 67);
					switch (frame % cycleCounts[stage])
					{
						case 0:
							// `iconImages[4]` steps 10 pixels left per remainder, from -33 at 0 to
							// -83 at 5.
							graphics.drawImage(iconImages[4], -33, 154,
									layoutA);
							graphics.drawImage(iconImages[1], 9, 141, layoutA);
							break;
						case 1:
							graphics.drawImage(iconImages[4], -43, 154,
									layoutA);
							graphics.drawImage(iconImages[2], 9, 104, layoutA);
							break;
						case 2:
							graphics.drawImage(iconImages[4], -53, 154,
									layoutA);
							graphics.drawImage(iconImages[2], 9, 99, layoutA);
							break;
						case 3:
							graphics.drawImage(iconImages[4], -63, 154,
									layoutA);
							graphics.drawImage(iconImages[2], 9, 100, layoutA);
							break;
						case 4:
							graphics.drawImage(iconImages[4], -73, 154,
									layoutA);
							graphics.drawImage(iconImages[4], 36, 154, layoutA);
							graphics.drawImage(iconImages[3], 13, 109, layoutA);
							break;
						case 5:
							graphics.drawImage(iconImages[4], -83, 154,
									layoutA);
							graphics.drawImage(iconImages[4], 26, 154, layoutA);
							graphics.drawImage(iconImages[3], 13, 126, layoutA);
							break;
					}
				}
				graphics.translate(-113, 45);
				graphics.setClip(-32, -47, 240, 300);

				drawRow(-6, 83, 4);

				graphics.drawImage(uiImages[16], 24, 71, layoutC);

				graphics.drawImage(uiImages[18], 58, 71, layoutC);

				drawNumberAligned(count, 93, 63);

				break;

			case 6:

				graphics.translate(-1, -16);
				graphics.setColor(0x919191);
				graphics.drawRect(16, 142, 91, 51);
				if (gridValues[mode - 1][stage] == 1)
				{
					// Remainders 0-1 show image 1, 2-3 show image 2, and any higher remainder
					// shows image 3.
					if (frame % cycleLengths[stage] < 2)
					{
						graphics.drawImage(bottomImages[1], 19, 145, layoutA);
					}
					else if (frame % cycleLengths[stage] < 4)
					{
						graphics.drawImage(bottomImages[2], 19, 145, layoutA);
					}
					else
					{
						graphics.drawImage(bottomImages[3], 19, 145, layoutA);
					}
				}

				// Unlike the other cases, this one has no clip reset before or after.
				drawRow(-30, 148, 5);

				graphics.drawImage(uiImages[21], -15, 136, layoutC);

				drawNumberAligned(count, 107, 126);

				graphics.translate(1, 16);
				break;

			// There is no case 7; that stage draws only the shared frames and text.
			case 8:

				graphics.translate(-1, -16);
				graphics.setColor(0x919191);
				graphics.drawRect(109, 142, 52, 51);
				// Stage 8 reads the grid entry one before its own index
				if (gridValues[mode - 1][stage - 1] == 1)
				{
					graphics.drawImage(endImages[1], 112, 145, layoutA);
					switch (frame % cycleLengths[stage])
					{
						case 0:
						case 4:
							graphics.drawImage(endImages[4], 139, 157, layoutA);
							graphics.drawImage(endImages[5], 143, 145, layoutA);
							graphics.drawImage(endImages[6], 140, 167, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							break;
						case 1:
						case 5:
							graphics.drawImage(endImages[4], 139, 157, layoutA);
							graphics.drawImage(endImages[5], 143, 146, layoutA);
							graphics.drawImage(endImages[6], 139, 167, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							break;
						case 2:
						case 6:
							graphics.drawImage(endImages[4], 139, 157, layoutA);
							graphics.drawImage(endImages[5], 143, 145, layoutA);
							graphics.drawImage(endImages[6], 140, 167, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							break;
						case 3:
						case 7:
							graphics.drawImage(endImages[4], 139, 157, layoutA);
							graphics.drawImage(endImages[5], 143, 146, layoutA);
							graphics.drawImage(endImages[6], 139, 167, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							break;
						case 8:
						case 9:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 151, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							break;
						case 10:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							break;
						case 11:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 151, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 155, layoutA);
							break;
						case 12:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 156, layoutA);
							break;
						case 13:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 157, layoutA);
							break;
						case 14:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 151, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 158, layoutA);
							break;
						case 15:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 159, layoutA);
							break;
						case 16:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 160, layoutA);
							// Resets the shared `frame` counter, so every other modulo restarts
							// from 0 on the next call. This only happens when the remainder
							// reaches 16.
							frame = 0;
							break;
					}
				}
				
				drawRow(20, 148, 6);
				graphics.drawImage(uiImages[20], 40, 136, layoutC);
				drawNumberAligned(count, 178, 126);

				graphics.translate(1, 16);
				graphics.setClip(-32, -47, 240, 300);
				break;
		}

		// Drawn while the extra 20-pixel shift is still in effect.
		graphics.drawImage(uiImages[23], 42, -28, layoutF);
		drawNumberPlain(coinCount2, 155, -36);
		graphics.translate(0, -20);

		// Drawn after that shift is undone.
		graphics.drawImage(uiImages[22], 179, 246, layoutF);
		// Leaves the current colour set to black for whatever draws next.
		graphics.setColor(0x000000);

	}

    /**
     * Draws the menu panel frame and six bordered preview tiles, then animates only the tile for
     * the current stage. The translate(32, 47) below is never undone here, so every later
     * coordinate, including the footer, is relative to (32, 47).
     */
    private void drawScene2() {
        graphics.translate(32, 47);
        drawFrame(1, -42, 172, 233, 41, uiImages, 6, 7, 8, 9, 10);

        drawBorder(0, 0, 16, -19, 50, 67);
        graphics.drawImage(digitImages[11], 18, -17, layoutA);
        drawBorder(0, 0, 68, 20, 92, 28);
        graphics.drawImage(hurtFrames[5], 70, 22, layoutA);
        drawBorder(0, 0, 16, 54, 91, 31);
        graphics.drawImage(arrowImages2[2], 18, 56, layoutA);
        drawBorder(0, 0, 16, 93, 91, 32);
        graphics.drawImage(attackFrames[6], 18, 95, layoutA);
        drawBorder(0, 0, 109, 54, 51, 71);
        graphics.drawImage(iconImages[0], 111, 56, layoutA);
        drawBorder(0, 0, 68, -19, 92, 33);
        graphics.drawImage(buttonImages3[0], 70, -17, layoutA);

        // Each case shifts the origin for its own tile and then shifts it back by the same amount.
        // An unbalanced pair would move the footer and everything drawn after this method. A stage
        // outside 0..5 draws only the frame, tiles and footer.
        switch (stage) {
            case 0:
                // The tile animates only when choiceFlags[stage] is 1. cycleCounts[stage] must be
                // non-zero, or the modulo below throws ArithmeticException. Phases with no case
                // label draw nothing for that frame.
                graphics.translate(-108, -35);
                if (choiceFlags[stage] == 1) {
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(123, 15, 51, 68);

                    // Even and odd frames alternate two images, giving a two-frame blink.
                    if (frame % 2 == 0) {
                        graphics.drawImage(digitImages[6], 126, 18, layoutA);
                    } else {
                        graphics.drawImage(digitImages[7], 126, 18, layoutA);
                    }

                    // Both branches shift down by 12, so the translate(0, -12) after the if always
                    // cancels it.
                    graphics.translate(0, 12);
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                        case 2:
                        case 8:
                        case 10:
                            graphics.drawImage(digitImages[0], 140, 18, layoutA);
                            break;

                        case 1:
                        case 3:
                        case 9:
                        case 11:
                            graphics.drawImage(digitImages[1], 140, 19, layoutA);
                            break;

                        case 4:
                            graphics.drawImage(digitImages[2], 130, 23, layoutA);
                            graphics.drawImage(digitImages[8], 162, 16, layoutA);
                            break;

                        case 5:
                            graphics.drawImage(digitImages[3], 130, 24, layoutA);
                            graphics.drawImage(digitImages[10], 157, 23, layoutA);
                            break;

                        case 6:
                            graphics.drawImage(digitImages[2], 130, 23, layoutA);
                            break;

                        case 7:
                            graphics.drawImage(digitImages[3], 130, 24, layoutA);
                            break;

                        case 12:
                            graphics.drawImage(digitImages[9], 126, 16, layoutA);
                            graphics.drawImage(digitImages[4], 144, 23, layoutA);
                            break;

                        case 13:
                            graphics.drawImage(digitImages[10], 137, 26, layoutA);
                            graphics.drawImage(digitImages[5], 144, 24, layoutA);
                            break;

                        case 14:
                            graphics.drawImage(digitImages[4], 144, 23, layoutA);
                            break;

                        case 15:
                            graphics.drawImage(digitImages[5], 144, 24, layoutA);
                            break;
                    }
                } else {
                    graphics.translate(0, 12);
                }

                graphics.translate(0, -12);
                graphics.translate(108, 35);
                // The clip is set in coordinates relative to (32, 47), so (-32, -47, 240, 300)
                // covers the whole 240x300 area from the screen's top-left.
                graphics.setClip(-32, -47, 240, 300);
                drawRow(0, 83, 3);
                graphics.drawImage(uiImages[11], 20, 71, layoutC);
                graphics.drawImage(uiImages[18], 64, 71, layoutC);
                break;
            case 1:
                graphics.setColor(145, 145, 145);
                graphics.drawRect(67, -20, 93, 34);
                graphics.translate(28, -90);
                if (choiceFlags[stage] == 1) {
                    // Phase 2 draws through a 3x5 clip and then opens it wide again. The full clip
                    // is restored after this case translates back.
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                            graphics.drawImage(buttonImages3[7], 42, 73, layoutA);
                            graphics.drawImage(buttonImages3[1], 75, 73, layoutA);
                            break;

                        case 1:
                            graphics.drawImage(buttonImages3[8], 42, 73, layoutA);
                            graphics.drawImage(buttonImages3[2], 81, 73, layoutA);
                            break;

                        case 2:
                            graphics.drawImage(buttonImages3[7], 42, 73, layoutA);
                            graphics.drawImage(buttonImages3[3], 76, 73, layoutA);

                            graphics.setClip(127, 86, 3, 5);
                            graphics.drawImage(buttonImages3[6], 127, 86, layoutA);
                            graphics.setClip(0, 0, 240, 300);
                            break;

                        case 3:
                            graphics.drawImage(buttonImages3[8], 42, 73, layoutA);
                            graphics.drawImage(buttonImages3[4], 81, 73, layoutA);
                            graphics.drawImage(buttonImages3[6], 109, 96, layoutA);
                            break;
                    }
                }
                drawRow(24, 144, 3);
                graphics.drawImage(uiImages[12], 44, 132, layoutC);
                graphics.drawImage(uiImages[18], 88, 132, layoutC);
                graphics.translate(-28, 90);
                graphics.setClip(-32, -47, 240, 300);

                break;

            case 2:
                graphics.translate(10, -53);
                if (choiceFlags[stage] == 1) {
                    // Same blink as in stage 0.
                    if (frame % 2 == 0) {
                        graphics.drawImage(hurtFrames[3], 60, 75, layoutA);
                    } else {
                        graphics.drawImage(hurtFrames[4], 60, 75, layoutA);
                    }
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(57, 72, 93, 29);
                    setClip(60, 75, 88, 24);
                    // Phases 0-3 move one image rightwards and phases 8-11 move another leftwards.
                    // In phases 4-7 and from 12 up, neither is drawn.
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                            graphics.drawImage(hurtFrames[1], 54, 79, layoutA);
                            break;

                        case 1:
                            graphics.drawImage(hurtFrames[1], 78, 79, layoutA);
                            break;

                        case 2:
                            graphics.drawImage(hurtFrames[1], 110, 79, layoutA);
                            break;

                        case 3:
                            graphics.drawImage(hurtFrames[1], 154, 79, layoutA);
                            break;

                        case 8:
                            graphics.drawImage(hurtFrames[2], 142, 78, layoutA);
                            break;

                        case 9:
                            graphics.drawImage(hurtFrames[2], 114, 78, layoutA);
                            break;

                        case 10:
                            graphics.drawImage(hurtFrames[2], 96, 78, layoutA);
                            break;

                        case 11:
                            graphics.drawImage(hurtFrames[2], 68, 78, layoutA);
                            break;
                    }
                    // This image is drawn after the moving one, so it covers it where they
                    // overlap.
                    graphics.drawImage(hurtFrames[0], 74, 75, layoutA);
                }

                graphics.translate(-10, 53);
                graphics.setClip(-32, -47, 240, 300);

                drawRow(41, 84, 3);
                graphics.drawImage(uiImages[13], 61, 72, layoutC);
                graphics.drawImage(uiImages[18], 117, 72, layoutC);
                break;

            case 3:
                graphics.translate(-84, -55);
                if (choiceFlags[stage] == 1) {
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(99, 108, 92, 32);
                    setClip(102, 111, 87, 27);
                    // Even phases draw at x 102 and odd phases at 101, a one-pixel shake. The
                    // image switches at phase 8. Phases up to 17 are reached only if
                    // cycleCounts[3] is above 17.
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                        case 2:
                        case 4:
                        case 6:
                            graphics.drawImage(arrowImages2[0], 102, 111, layoutA);
                            break;

                        case 1:
                        case 3:
                        case 5:
                        case 7:
                            graphics.drawImage(arrowImages2[0], 101, 111, layoutA);
                            break;

                        case 8:
                        case 10:
                        case 12:
                        case 14:
                        case 16:
                            graphics.drawImage(arrowImages2[1], 102, 111, layoutA);
                            break;

                        case 9:
                        case 11:
                        case 13:
                        case 15:
                        case 17:
                            graphics.drawImage(arrowImages2[1], 101, 111, layoutA);
                            break;
                    }
                }
                graphics.translate(84, 55);
                graphics.setClip(-32, -47, 240, 300);

                drawRow(-10, 126, 3);
                graphics.drawImage(uiImages[14], 10, 114, layoutC);
                graphics.drawImage(uiImages[18], 54, 114, layoutC);
                break;

            case 4:
                graphics.translate(5, 83);
                if (choiceFlags[stage] == 1) {
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(10, 9, 91, 33);
                    // This clip stops 87 pixels below local y -47, so it cuts off at local y 40,
                    // just inside the bottom of the rectangle at y 9..42.
                    graphics.setClip(-32, -47, 240, 87);
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                            graphics.drawImage(attackFrames[0], 12, 12, layoutA);
                            graphics.drawImage(attackFrames[2], 65, 12, layoutA);
                            break;

                        case 1:
                            graphics.drawImage(attackFrames[1], 12, 12, layoutA);
                            graphics.drawImage(attackFrames[3], 69, 15, layoutA);
                            break;

                        case 2:
                            graphics.drawImage(attackFrames[0], 12, 12, layoutA);
                            graphics.drawImage(attackFrames[4], 65, 12, layoutA);
                            break;

                        case 3:
                            graphics.drawImage(attackFrames[1], 12, 12, layoutA);
                            graphics.drawImage(attackFrames[5], 69, 15, layoutA);
                            break;
                    }
                }
                graphics.translate(-5, -83);
                graphics.setClip(-32, -47, 240, 300);

                drawRow(4, 93, 3);
                graphics.drawImage(uiImages[15], 34, 77, layoutC);
                graphics.drawImage(uiImages[18], 68, 81, layoutC);
                break;

            case 5:
                graphics.translate(113, -45);
                if (choiceFlags[stage] == 1) {
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(-5, 98, 52, 72);
                    setClip(-2, 101, 47, 67);
                    // The clipped area is filled before the icons, so each frame starts on a blank
                    // background.
                    graphics.setColor(0x9CE3FF);
                    graphics.fillRect(-2, 101, 47, 67);

                    switch (frame % cycleCounts[stage]) {
                        // The iconImages[4] at y 154 moves 10 pixels left each phase: x -33, -43,
                        // ..., -83.
                        case 0:
                            graphics.drawImage(iconImages[4], -33, 154, layoutA);
                            graphics.drawImage(iconImages[1], 9, 141, layoutA);
                            break;

                        case 1:
                            graphics.drawImage(iconImages[4], -43, 154, layoutA);
                            graphics.drawImage(iconImages[2], 9, 104, layoutA);
                            break;

                        case 2:
                            graphics.drawImage(iconImages[4], -53, 154, layoutA);
                            graphics.drawImage(iconImages[2], 9, 99, layoutA);
                            break;

                        case 3:
                            graphics.drawImage(iconImages[4], -63, 154, layoutA);
                            graphics.drawImage(iconImages[2], 9, 100, layoutA);
                            break;

                        case 4:
                            graphics.drawImage(iconImages[4], -73, 154, layoutA);
                            graphics.drawImage(iconImages[4], 36, 154, layoutA);
                            graphics.drawImage(iconImages[3], 13, 109, layoutA);
                            break;

                        case 5:
                            graphics.drawImage(iconImages[4], -83, 154, layoutA);
                            graphics.drawImage(iconImages[4], 26, 154, layoutA);
                            graphics.drawImage(iconImages[3], 13, 126, layoutA);
                            break;
                    }
                }
                graphics.translate(-113, 45);
                graphics.setClip(-32, -47, 240, 300);

                drawRow(4, 83, 3);
                graphics.drawImage(uiImages[16], 34, 71, layoutC);
                graphics.drawImage(uiImages[18], 68, 71, layoutC);
                break;
        }

        graphics.drawImage(footerImages[8], 177, 246, layoutF);
    }

    /**
     * Draws a left cap at x, then cells middle pieces 25 pixels apart starting at x + 21, then a
     * right cap raised 2 pixels. Example: x 0, cells 3 puts the middle pieces at 21, 46 and 71 and
     * the right cap at 96. With cells 0 the right cap sits at x + 21.
     */
    public void drawRow(int x, int y, int cells) {
        graphics.drawImage(uiImages[1], x, y, layoutC);
        for (int i = 0; i < cells; i++) {
            graphics.drawImage(uiImages[2], (x + 21) + (i * 25), y, layoutC);
        }
        graphics.drawImage(uiImages[3], (x + 21) + (cells * 25), y - 2, layoutC);
    }

    // Runs the loop for the current mode until it is stopped or the clip mode becomes 66.
    private byte runLoop() {
        byte state = 0;
        // done is set at entry, so a stop from an earlier run does not end this one at once.
        done = true;

        // Only state 0 dispatches. If a sub-loop returns any other value, later passes do nothing,
        // and the loop ends only when done is cleared or clipMode reaches 66.
        while (done && this.clipMode != 66) {
            switch (state) {
                case 0:
                    if (this.mode == 0) {
                        state = this.runLoop2();
                    } else {
                        state = this.mainLoop();
                    }
                    break;
            }
        }
        // The caller gets clipMode, not the last state.
        return this.clipMode;
    }

    // Animated event overlay: offsetA 0 = intro slide, 1 = event picture, 2 = event text
    public void drawScene(int eventId) {
        this.graphics.setFont(this.font);
        // drawScene works in absolute screen coordinates, so any translation left on the Graphics
        // is undone here and put back at the very end of the method. Returning early would skip
        // that restore.
        int translateX = this.graphics.getTranslateX();
        int translateY = this.graphics.getTranslateY();
        if (translateX != 0) {
            this.graphics.translate(-translateX, 0);
        }
        if (translateY != 0) {
            this.graphics.translate(0, -translateY);
        }
        if (this.offsetA == 0) {
            if (this.menuSelection == 0 || this.menuSelection == 1) {
                this.bars = new Image[1];

                try {
                    this.bars[0] = Image.createImage("/res/nomix/ev_stop.png");
                }
                catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }

                // During the first two frames (menuSelection 0 and 1), ev_stop.png is loaded again
                // and drawn at 120,160. From frame 2 on, the same image is reused at 130,150.
                // Phase 0 therefore lasts nine calls, menuSelection 0 to 8.
                this.graphics.drawImage(this.bars[0], 120, 160, this.layoutD);
                this.menuSelection++;
            }
            else if ((this.menuSelection == 2 || this.menuSelection == 3) || (this.menuSelection == 4 || this.menuSelection == 5 || this.menuSelection == 6)) {
                this.graphics.drawImage(this.bars[0], 130, 150, this.layoutD);
                this.menuSelection++;
            }
            else if (this.menuSelection == 7) {
                this.graphics.drawImage(this.bars[0], 130, 150, this.layoutD);
                this.graphics.setColor(0, 0, 0);
                // Frame 7 draws the letterbox bars only part of the way in, 57 px from the left
                // and 63 px from the right. Frame 8 then widens them to the full 240 px.
                this.graphics.fillRect(0, 180, 57, 17);
                this.graphics.fillRect(177, 75, 63, 18);
                this.graphics.setColor(255, 255, 255);
                this.graphics.fillRect(0, 182, 57, 1);
                this.graphics.fillRect(177, 89, 63, 1);
                this.menuSelection++;
            }
            else if (this.menuSelection == 8) {
                this.graphics.drawImage(this.bars[0], 130, 150, this.layoutD);
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 180, 240, 17);
                this.graphics.fillRect(0, 75, 240, 18);
                this.graphics.setColor(255, 255, 255);
                this.graphics.fillRect(0, 182, 240, 1);
                this.graphics.fillRect(0, 89, 240, 1);
                this.menuSelection = 0;
                this.offsetA = 1;
                // Releasing bars here is what makes phase 1 load its own set on its first frame,
                // when menuSelection is 0 again.
                this.bars = null;
            }
        }
        else if (this.offsetA == 1) {
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 180, 240, 17);
            this.graphics.fillRect(0, 75, 240, 18);
            this.graphics.setColor(255, 255, 255);
            this.graphics.fillRect(0, 182, 240, 1);
            this.graphics.fillRect(0, 89, 240, 1);
            this.graphics.setColor(219, 219, 184);
            // This cream fill spans y 93 to 179 (93 + 87 = 180). That is exactly the gap between
            // the upper bar (75 to 92) and the lower bar (180 to 196), so the picture area is
            // repainted every frame.
            this.graphics.fillRect(0, 93, 240, 87);

            if (eventId == 0) {
                // Images load only on the first frame of phase 1 and are reused for the remaining
                // frames. Each event branch allocates its own array size, and the draw calls below
                // index into that size.
                if (this.menuSelection == 0) {
                    this.bars = new Image[7];

                    try {
                        this.bars[0] = Image.createImage("/res/nomix/ctalkbox0.png");
                        this.bars[1] = Image.createImage("/res/nomix/ctalkbox1.png");
                        this.bars[2] = Image.createImage("/res/nomix/ctalkbox2.png");
                        this.bars[3] = this.loadImage("/res/0a/aa/aa.dat", 2041, 200);
                        this.bars[4] = this.loadImage("/res/2a/eh/eh.dat", 0, 296);
                        this.bars[5] = this.loadImage("/res/1d/1d.dat", 0, 309);
                        this.bars[6] = this.loadImage("/res/1d/1d.dat", 309, 138);
                    }
                    catch (IOException ioexception) {
                        ioexception.printStackTrace();
                    }
                }

                this.graphics.drawImage(this.bars[5], 50, 95, this.layoutA);
                this.graphics.drawImage(this.bars[6], 63, 112, this.layoutA);
                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("慢慢地!", 102, 98, this.layoutA);
                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("大型交通事故！", 73, 72, this.layoutA);
                this.graphics.drawImage(this.bars[4], 157, 123, this.layoutA);
                this.graphics.drawImage(this.bars[3], 168, 107, this.layoutA);
            }
            else if (eventId == 1) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[5];
                    this.bars[0] = this.loadImage("/res/2a/eg/eg.dat", 1327, 275);
                    this.bars[1] = this.loadImage("/res/2a/eg/eg.dat", 2467, 285);
                    this.bars[2] = this.loadImage("/res/2a/eg/eg.dat", 614, 411);
                    this.bars[3] = this.loadImage("/res/0a/aa/aa.dat", 998, 205);
                    this.bars[4] = this.loadImage("/res/2a/eh/eh.dat", 0, 296);
                }

                // Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, so these coordinates give the
                // sprite's lower-right corner. 4 | 0x10 is LEFT | TOP.
                this.graphics.drawImage(this.bars[0], 58, 115, 40);
                this.graphics.drawImage(this.bars[0], 136, 120, 40);
                this.graphics.drawImage(this.bars[0], 174, 116, 40);
                this.graphics.drawImage(this.bars[1], 94, 121, 40);
                this.graphics.drawImage(this.bars[1], 121, 115, 40);
                this.graphics.drawImage(this.bars[1], 159, 122, 40);
                this.graphics.drawImage(this.bars[1], 205, 122, 40);
                this.graphics.drawImage(this.bars[2], 42, 121, 40);
                this.graphics.drawImage(this.bars[2], 83, 128, 40);
                this.graphics.drawImage(this.bars[2], 194, 122, 40);
                this.graphics.drawImage(this.bars[4], 113, 127, 4 | 0x10);
                this.graphics.drawImage(this.bars[3], 117, 103, 4 | 0x10);
            }
            else if (eventId == 2) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[4];
                    this.bars[0] = this.loadImage("/res/0a/aa/aa.dat", 786, 212);
                    this.bars[1] = this.loadImage("/res/2a/du/du.dat", 0, 315);
                    this.bars[2] = this.loadImage("/res/0a/ab/abd/abd.dat", 194, 193);
                    this.bars[3] = this.loadImage("/res/1b/1b.dat", 10464, 285);
                }

                this.graphics.drawImage(this.bars[3], 94, 137, 4 | 0x10);
                this.graphics.drawImage(this.bars[0], 143, 104, 4 | 0x10);
                this.graphics.drawImage(this.bars[1], 146, 167, 40);
                this.graphics.drawImage(this.bars[2], 126, 118, 4 | 0x10);
            }
            else if (eventId == 3) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[7];
                    this.bars[0] = this.loadImage("/res/0a/aa/aa.dat", 786, 212);
                    this.bars[1] = this.loadImage("/res/0a/ab/abg/abg.dat", 334, 171);
                    this.bars[2] = this.loadImage("/res/0a/ab/abg/abg.dat", 505, 373);
                    this.bars[3] = this.loadImage("/res/0a/aa/aa.dat", 3639, 150);
                    this.bars[4] = this.loadImage("/res/0a/aa/aa.dat", 3789, 93);
                    this.bars[5] = this.loadImage("/res/0a/aa/aa.dat", 3882, 143);
                    this.bars[6] = this.loadImage("/res/0a/aa/aa.dat", 4025, 108);
                }

                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("有种不祥预感!", 73, 100, this.layoutA);
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(125, 160, 22, 13);
                this.graphics.setColor(255, 255, 255);
                this.graphics.fillRect(127, 162, 18, 9);
                this.graphics.setColor(182, 182, 170);
                this.graphics.fillRect(140, 162, 3, 9);
            }
            else if (eventId == 4) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[7];

                    try {
                        this.bars[0] = Image.createImage("/res/nomix/ctalkbox0.png");
                        this.bars[1] = Image.createImage("/res/nomix/ctalkbox1.png");
                        this.bars[2] = Image.createImage("/res/nomix/ctalkbox2.png");
                        this.bars[3] = this.loadImage("/res/1c/1c.dat", 280, 983);
                        this.bars[4] = this.loadImage("/res/1c/1c.dat", 1263, 878);
                        this.bars[5] = this.loadImage("/res/1d/1d.dat", 593, 154);
                        this.bars[6] = this.loadImage("/res/2a/dv/dv.dat", 0, 310);
                    }
                    catch (IOException ioexception) {
                        ioexception.printStackTrace();
                    }
                }

                this.graphics.drawImage(this.bars[3], 198, 123, 40);
                this.graphics.drawImage(this.bars[4], 199, 147, 40);
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 180, 240, 17);
                this.graphics.fillRect(0, 75, 240, 18);
                this.graphics.setColor(255, 255, 255);
                this.graphics.fillRect(0, 182, 240, 1);
                this.graphics.fillRect(0, 89, 240, 1);
                this.graphics.drawImage(this.bars[6], 93, 149, this.layoutA);
                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("我的钱~~!", 80, 119, this.layoutA);
            }
            else if (eventId == 5) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[8];

                    try {
                        this.bars[0] = this.loadImage("/res/0a/aa/aa.dat", 3639, 150);
                        this.bars[1] = this.loadImage("/res/0a/aa/aa.dat", 3789, 93);
                        this.bars[2] = this.loadImage("/res/0a/aa/aa.dat", 3882, 143);
                        this.bars[3] = this.loadImage("/res/0a/aa/aa.dat", 4025, 108);
                        this.bars[4] = this.loadImage("/res/0a/aa/aa.dat", 1401, 222);
                        this.bars[5] = this.loadImage("/res/2a/eg/eg.dat", 1025, 302);
                        this.bars[6] = this.loadImage("/res/2a/dh/dh.dat", 0, 333);
                        this.bars[7] = Image.createImage("/res/nomix/ev_stopWork.png");
                    }
                    catch (IOException ioexception) {
                        ioexception.printStackTrace();
                    }
                }

                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("到底要怎么去？", 73, 100, this.layoutA);
                this.graphics.drawImage(this.bars[4], 151, 119, this.layoutA);
                this.graphics.drawImage(this.bars[6], 91, 130, this.layoutA);
                this.graphics.drawImage(this.bars[5], 136, 128, this.layoutA);
                this.graphics.drawImage(this.bars[7], 159, 94, this.layoutA);
                this.graphics.drawImage(this.bars[7], 76, 156, 40);
            }
            else if (eventId == 6) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[4];

                    try {
                        this.bars[0] = Image.createImage("/res/nomix/ctalkbox0.png");
                        this.bars[1] = Image.createImage("/res/nomix/ctalkbox1.png");
                        this.bars[2] = Image.createImage("/res/nomix/ctalkbox2.png");
                        this.bars[3] = this.loadImage("/res/2a/dv/dv.dat", 0, 310);
                    }
                    catch (IOException ioexception) {
                        ioexception.printStackTrace();
                    }
                }

                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("肚子疼!", 80, 111, this.layoutA);
                this.graphics.drawImage(this.bars[3], 92, 149, this.layoutA);
            }

            // Phase 1 lasts eleven calls, menuSelection 0 to 10. It then clears its images and
            // hands over to the text phase. Phase 2 has no counter and stays until confirm is
            // pressed.
            if (this.menuSelection < 10) {
                this.menuSelection++;
            }
            else {
                this.menuSelection = 0;
                this.offsetA = 2;
                this.bars = null;
            }
        }
        else if (this.offsetA == 2) {
            this.graphics.setColor(146, 146, 170);
            // The grey panel is three text lines plus 4 px tall. The white area inside it starts 2
            // px lower and is exactly three lines tall, leaving a 2 px border above and below.
            // Each event's text must fit in three lines.
            this.graphics.fillRect(0, 114, 240, this.fontHeightValue * 3 + 4);
            this.graphics.setColor(255, 255, 255);
            this.graphics.fillRect(0, 116, 240, this.fontHeightValue * 3);
            this.graphics.setColor(109, 0, 0);

            if (eventId == 0) {
                this.graphics.drawString("横穿车道容易上", 120, 116, this.layoutD);
                this.graphics.drawString("学。今天只有", 120, 116 + this.fontHeightValue, this.layoutD);
                this.graphics.drawString("横穿才能选择。", 120, 116 + this.fontHeightValue + this.fontHeightValue, this.layoutD);
            }
            else if (eventId == 1) {
                this.graphics.drawString("因选举游说而爆堵!", 120, 116, this.layoutD);
                this.graphics.drawString("可去的地方只有一处", 120, 116 + this.fontHeightValue, this.layoutD);
                this.graphics.drawString("只能选择跳跃游戏.", 120, 116 + this.fontHeightValue + this.fontHeightValue, this.layoutD);
            }
            else if (eventId == 2) {
                this.graphics.drawString("偷自行车...", 120, 116, this.layoutD);
                this.graphics.drawString("不，学会了。现在", 120, 116 + this.fontHeightValue, this.layoutD);
                this.graphics.drawString("只能选择自行车游戏", 120, 116 + this.fontHeightValue + this.fontHeightValue, this.layoutD);
            }
            else if (eventId == 3) {
                this.graphics.drawString("捡到交通卡!", 120, 116, this.layoutD);
                this.graphics.drawString("今天一定要用!只能", 120, 116 + this.fontHeightValue, this.layoutD);
                this.graphics.drawString("选择地铁和公交车.", 120, 116 + this.fontHeightValue + this.fontHeightValue, this.layoutD);
            }
            else if (eventId == 4) {
                this.graphics.drawString("被老妈教训了...", 120, 116, this.layoutD);
                this.graphics.drawString("钱丢了...", 120, 116 + this.fontHeightValue, this.layoutD);
                this.graphics.drawString("不能乘坐地铁和公交车", 120, 116 + this.fontHeightValue + this.fontHeightValue, this.layoutD);
            }
            else if (eventId == 5) {
                this.graphics.drawString("噢，天啊！！", 120, 116, this.layoutD);
                this.graphics.drawString("公共交通总罢工！", 120, 116 + this.fontHeightValue, this.layoutD);
                this.graphics.drawString("只能选择自行车和跑步", 120, 116 + this.fontHeightValue + this.fontHeightValue, this.layoutD);
            }
            else if (eventId == 6) {
                this.graphics.drawString("状态为零!", 120, 116, this.layoutD);
                this.graphics.drawString("只能选地铁、公交车了.", 120, 116 + this.fontHeightValue, this.layoutD);
                this.graphics.drawString("其他游戏中生命只有一半", 120, 116 + this.fontHeightValue + this.fontHeightValue, this.layoutD);
            }
        }

        this.graphics.translate(translateX, translateY);
    }

    private byte runLoop2() {
        this.graphics.setFont(this.font);
        int result = 0;
        int secondary = 0;
        long lastFrameTime = System.currentTimeMillis();
        int offset = -32;

        // All six travel choices start enabled. A random event can narrow them later, and stage is
        // used as an index into choiceFlags, so stage must stay within 0 to 5.
        for (int i = 0; i < 6; i++) {
            this.choiceFlags[i] = 1;
        }

        this.offsetA = 0;
        this.menuSelection = 0;
        this.uiImages = new Image[22];
        this.digitImages = new Image[12];
        this.iconImages = new Image[5];
        this.buttonImages3 = new Image[10];
        this.attackFrames = new Image[7];
        this.hurtFrames = new Image[6];
        this.arrowImages2 = new Image[3];
        this.footerImages = new Image[12];

        try {
            this.uiImages[1] = Image.createImage("/res/nomix/ctalkbox0.png");
            this.uiImages[2] = Image.createImage("/res/nomix/ctalkbox1.png");
            this.uiImages[3] = Image.createImage("/res/nomix/ctalkbox2.png");
            this.uiImages[4] = Image.createImage("/res/nomix/select.png");
            this.loadBrSetB();
            this.loadBlFrames();
            this.loadInitialFrames();
            this.loadBrSpriteV8();
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }

        // stage only changes below when no event is showing or when an event is confirmed. So it
        // is still 0 until the player dismisses the event.
        this.stage = 0;
        this.coinCount3 = RandomUtil.randomUpTo(100);

        // Roughly one time in five a random event restricts the choices
        if (this.coinCount3 <= 20) {
            this.attendOk = true;
            this.eventIndex = RandomUtil.randomUpTo(6);
        }
        else {
            this.attendOk = false;
        }

        // Clearing the key state stops a press left over from the previous screen from confirming
        // a choice right away.
        this.clearKey();

        while (true) {
            this.pauseMenu();
            this.drawGrayBackground();
            this.graphics.drawImage(this.uiImages[4], 13, 20, this.layoutA);
            this.graphics.drawImage(this.uiImages[5], 205, 293, this.layoutF);
            this.drawScene2();
            // The dashes, prompt and box below are laid out in coordinates offset by (39, 47). The
            // translation must be undone before drawScene and the next frame. For example, the 36
            // dashes at a 4 px pitch run from x 55 to 197, which lands at screen x 16 to 158.
            this.graphics.translate(-39, -47);
            this.graphics.setColor(152, 152, 152);

            for (int i = 0; i < 36; i++) {
                this.graphics.fillRect(55 + i * 4, 186, 2, 3);
            }

            this.graphics.setColor(0, 0, 0);
            this.graphics.setFont(this.font);
            this.graphics.drawString("选择你喜欢", 120, 209, this.layoutF);
            this.graphics.drawString("的上学方式！", 135, 209 + this.fontHeightValue, this.layoutF);
            this.graphics.setColor(235, 255, 201);
            this.graphics.fillRect(29, 196, 39, 24);
            this.graphics.setColor(47, 198, 12);
            this.graphics.drawRect(29, 196, 39, 24);
            this.graphics.setColor(182, 219, 170);
            this.graphics.fillRect(29, 198, 7, 20);
            this.graphics.setColor(32, 172, 0);
            this.graphics.fillRect(13, 196, 17, 24);
            this.graphics.setColor(6, 127, 0);
            this.graphics.drawRect(13, 196, 17, 24);
            this.graphics.translate(39, 47);

            // The event overlay is drawn after the menu so it covers it. Its animation advances
            // one step per loop iteration.
            if (this.attendOk) {
                this.drawScene(this.eventIndex);
            }

            this.flushFrame();
            // throttleFrame returns the timestamp to measure the next frame from, so lastFrameTime
            // has to be replaced every iteration.
            lastFrameTime = this.throttleFrame(this.frameDelayMs, lastFrameTime);
            short key = this.pollKey();

            // 53 is the code for the '5' key. Together with -5, it confirms the current selection.
            if (key == -5 || key == 53) {
                // Confirm only acts on an event once its text phase (offsetA 2) is showing.
                // Presses during the intro and picture phases are ignored, because the second
                // branch also requires attendOk to be false.
                if (this.attendOk && this.offsetA == 2) {
                    if (this.eventIndex == 0 || this.eventIndex == 1 || this.eventIndex == 2 || this.eventIndex == 3 || this.eventIndex == 4 || this.eventIndex == 5) {
                        // Each event enables only its allowed choices and moves stage onto one of
                        // them. The next confirm can then start a game without the player having
                        // to navigate first.
                        if (this.eventIndex == 0) {
                            this.choiceFlags[0] = 0;
                            this.choiceFlags[1] = 0;
                            this.choiceFlags[2] = 1;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 0;
                            this.stage = 2;
                        }
                        else if (this.eventIndex == 1) {
                            this.choiceFlags[0] = 0;
                            this.choiceFlags[1] = 0;
                            this.choiceFlags[2] = 0;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 1;
                            this.stage = 5;
                        }
                        else if (this.eventIndex == 2) {
                            this.choiceFlags[0] = 1;
                            this.choiceFlags[1] = 0;
                            this.choiceFlags[2] = 0;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 0;
                            this.stage = 0;
                        }
                        else if (this.eventIndex == 3) {
                            this.choiceFlags[0] = 0;
                            this.choiceFlags[1] = 0;
                            this.choiceFlags[2] = 0;
                            this.choiceFlags[3] = 1;
                            this.choiceFlags[4] = 1;
                            this.choiceFlags[5] = 0;
                            this.stage = 3;
                        }
                        else if (this.eventIndex == 4) {
                            this.choiceFlags[0] = 1;
                            this.choiceFlags[1] = 1;
                            this.choiceFlags[2] = 1;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 1;
                            this.stage = 0;
                        }
                        else if (this.eventIndex == 5) {
                            this.choiceFlags[0] = 1;
                            this.choiceFlags[1] = 1;
                            this.choiceFlags[2] = 0;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 0;
                            this.stage = 0;
                        }
                    }
                    else if (this.eventIndex == 6) {
                        if (this.stage == 3 || this.stage == 4) {
                            this.cheatEnabled = false;
                        }
                        else {
                            this.cheatEnabled = true;
                        }
                    }

                    // Dismissing the event hands control back to the menu. Navigation becomes
                    // possible, and a second confirm is needed to start a game.
                    this.attendOk = false;
                }
                else if (this.choiceFlags[this.stage] == 1 && !this.attendOk) {
                    this.clipMode = 28;
                    this.done = false;
                    this.frame = 0;
                    // The menu's image arrays are dropped before returning so that the garbage
                    // collection request can reclaim them before the chosen game loads its own
                    // assets.
                    this.uiImages = null;
                    this.digitImages = null;
                    this.iconImages = null;
                    this.buttonImages3 = null;
                    this.attackFrames = null;
                    this.hurtFrames = null;
                    this.arrowImages2 = null;
                    this.footerImages = null;
                    this.requestGc(true);
                    return (byte) result;
                }
            }
            else if (-3 == key || key == -1) {
                if (!this.attendOk) {
                    // stage is a byte that is decremented by one from 0 at the lowest, so it never
                    // wraps through the byte range. A value of -1 is turned into 5, giving
                    // circular movement through the six choices.
                    this.stage--;

                    if (this.stage < 0) {
                        this.stage = 5;
                    }
                }
            }
            else if ((key == -4 || key == -2) && !this.attendOk) {
                // Moving forward past 5 wraps back to 0, the mirror image of the step above.
                this.stage++;

                if (this.stage > 5) {
                    this.stage = 0;
                }
            }

            this.frame++;
        }
    }
	private int drawStep;

	/**
	 * Stage-select screen. It always returns 0; the real exit goes through clipMode (28 starts a
	 * paid game, 12 leaves), and the image arrays are dropped on the way out.
	 */
	private byte mainLoop() {
		byte nextScene = 0;
		
		graphics.setFont(font);
		long startTime = System.currentTimeMillis();
		
		int showPopup = 1;
		int menuState = 0;
		int tempColor = 0;

		uiImages = new Image[26];
		digitImages = new Image[12];
		iconImages = new Image[5];
		buttonImages3 = new Image[10];
		attackFrames = new Image[7];
		hurtFrames = new Image[6];
		arrowImages2 = new Image[3];
		bottomImages = new Image[4];
		endImages = new Image[9];
		loadDigitImages();
		try {
			popupImage = Image.createImage("/res/nomix/popup.png");
			uiImages[1] = Image.createImage("/res/nomix/ctalkbox0.png");
			uiImages[2] = Image.createImage("/res/nomix/ctalkbox1.png");
			uiImages[3] = Image.createImage("/res/nomix/ctalkbox2.png");
			uiImages[4] = Image.createImage("/res/nomix/select.png");
			loadBiFrames();
			uiImages[23] = Image.createImage("/res/nomix/coin.png");
			uiImages[24] = Image.createImage("/res/nomix/profile11.png");
			uiImages[25] = Image.createImage("/res/nomix/profile12.png");
			loadBrSetA();
			loadBrSpriteM22();
			loadCaFrames();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.stage = 0;
		int stageIdx = 0;
		// cursorColumn holds the coin cost of one run: 100 in mode 1, 500 otherwise. The confirm
		// dialog shows it, and it is deducted when the game starts.
		if (this.mode == 1) {
			this.cursorColumn = 100;
		} else {
			this.cursorColumn = 500;
		}

		this.clearKey();

		while (true) {
			pauseMenu();
			// slot 7 is skipped, so slot 8 uses index 7
			if (this.stage == 8) {
				stageIdx = this.stage - 1;
			} else {
				stageIdx = this.stage;
			}
			
			this.drawGrayBackground();
			graphics.drawImage(uiImages[4], 13, 20, layoutA);
			graphics.drawImage(uiImages[5], 199, 293, layoutI);
			graphics.drawImage(this.backgroundImage2, super.screenWidth, super.screenHeight, layoutI);
			// The intro popup comes first. The first confirm only dismisses it, and left or right
			// do nothing until it is gone.
			if (showPopup != 0) {
				graphics.translate(32, 47);
				drawFrame(1, -42, 172, 233, 41, uiImages, 6, 7, 8, 9, 10);
				graphics.drawImage(popupImage, 98, 130, layoutA);
				graphics.drawImage(uiImages[22], 179, 246, layoutI);
				graphics.translate(-38, -120);
				graphics.setColor(0, 0, 0);
				graphics.setFont(font);
				graphics.drawString("你好！朋友", 56, 100, layoutA);
				graphics.setColor(107, 73, 173);
				if (this.mode == 1) {
					graphics.drawString("无限模式需要先", 56, 100 + fontHeightValue * 2, layoutA);
					graphics.drawString("在小卖部里购买", 56, 100 + fontHeightValue * 3, layoutA);
					graphics.drawString("权限后才能进行", 56, 100 + fontHeightValue * 4, layoutA);
					graphics.drawString("且每次进行无限", 56, 100 + fontHeightValue * 5, layoutA);
					graphics.drawString("小游戏都需消耗", 56, 100 + fontHeightValue * 6, layoutA);
					graphics.drawString("一定的硬币。", 56, 100 + fontHeightValue * 7, layoutA);
				} else if (this.mode == 2) {
					graphics.drawString("准备进入困难", 56, 100 + fontHeightValue * 2, layoutA);
					graphics.drawString("模式！只要失", 56, 100 + fontHeightValue * 3, layoutA);
					graphics.drawString("手一次就游戏", 56, 100 + fontHeightValue * 4, layoutA);
					graphics.drawString("结束。有勇气", 56, 100 + fontHeightValue * 5, layoutA);
					graphics.drawString("挑战极限吗？", 56, 100 + fontHeightValue * 6, layoutA);
				}
			} else {
				this.drawStage(cursorColumn);
			}

			// menuState 0 is stage browsing, 1 is the pay-to-start confirm and 2 is the
			// not-enough-coins notice. tempColor picks the confirm option: 0 starts, 1 cancels.
			switch (menuState) {
				case 1:
					graphics.translate(-42, 0);
					this.drawSmallDialogFrame();
					graphics.setColor(107, 73, 173);
					graphics.setFont(font);
					graphics.drawString("运行游戏时需要", 71, 80, layoutA);
					graphics.setColor(0, 0, 0);
					graphics.drawString("执行吗？", 71, 80 + fontHeightValue * 2, layoutA);
					graphics.setColor(255, 0, 0);
					graphics.drawString("" + this.cursorColumn + "硬币", 71, 80 + fontHeightValue, layoutA);
					graphics.drawImage(uiImages[24], 86, 140, layoutA);
					graphics.drawImage(uiImages[25], 156, 140, layoutA);
					// The underline under the chosen option grows by 12 px per frame until
					// drawStep reaches 4. For example it is 0, 12, 24, 36 px wide, then holds at
					// 48.
					if (tempColor == 0) {
						if (this.drawStep >= 4) {
							graphics.fillRect(76, 155, 12 * this.drawStep, 3);
						} else {
							graphics.fillRect(76, 155, 12 * this.drawStep, 3);
							++this.drawStep;
						}
					} else if (this.drawStep >= 4) {
						graphics.fillRect(146, 155, 12 * this.drawStep, 3);
					} else {
						graphics.fillRect(146, 155, 12 * this.drawStep, 3);
						++this.drawStep;
					}
					break;
				case 2:
					graphics.translate(-42, 0);
					this.drawSmallDialogFrame();
					graphics.setColor(107, 73, 173);
					graphics.drawString("硬币不足，", 71, 84, layoutA);
					graphics.drawString("无法运行", 71, 84 + fontHeightValue, layoutA);
					graphics.drawString("游戏。", 71, 84 + fontHeightValue * 2, layoutA);
					break;
				default:
					break;
			}

			flushFrame();
			startTime = throttleFrame(frameDelayMs, startTime);
			short key = pollKey();
			// -5 and 53 (the '5' key) both confirm.
			if (key == -5 || key == 53) {
				if (showPopup != 0) {
					showPopup = 0;
				} else if (this.gridValues[this.mode - 1][stageIdx] == 1) {
					if (menuState == 0) {
						menuState = 1;
					} else if (menuState == 1) {
						if (tempColor != 0) {
							menuState = 0;
						} else if (this.coinCount2 < this.cursorColumn) {
							menuState = 2;
						} else {
							// pay the coin cost and start the game
							this.coinCount2 -= this.cursorColumn;
							clipMode = 28;
							this.done = false;
							// This break leaves the while loop, not the switch, which has already
							// closed.
							break;
						}
					} else if (menuState == 2) {
						menuState = 0;
					}
				}
			} else if (key == -3 || key == -1) {
				if (showPopup == 0) {
					if (menuState == 0) {
						--this.stage;
						// stage is a byte, so 0 - 1 gives -1 and wraps to 8. Moving left from 8
						// lands on 7 and is pushed on to 6, so 7 is never selected.
						if (this.stage < 0) {
							this.stage = 8;
						}

						if (this.stage == 7) {
							--this.stage;
						}
					} else if (menuState == 1) {
						if (tempColor == 0) {
							tempColor = 1;
						} else {
							tempColor = 0;
						}
					}
				}
			} else if (key == -4 || key == -2) {
				if (showPopup == 0) {
					if (menuState == 0) {
						++this.stage;
						if (this.stage > 8) {
							this.stage = 0;
						}

						// The same skip applies going right: 6 + 1 = 7 becomes 8, and 8 + 1 wraps
						// to 0.
						if (this.stage == 7) {
							++this.stage;
						}
					} else if (menuState == 1) {
						if (tempColor == 0) {
							tempColor = 1;
						} else {
							tempColor = 0;
						}
					}
				}
			} else if (key == -7) {
				// The right soft key (-7) leaves with clipMode 12 and resets stage to 0 for the
				// next visit.
				this.fullScreen = false;
				this.visible = true;
				clipMode = 12;
				this.stage = 0;
				this.active2 = false;
				this.done = false;
				break;
			}

			++this.frame;
		}

		// Dropping the arrays lets the images be collected once the screen is left.
		this.frame = 0;
		uiImages = null;
		digitImages = null;
		iconImages = null;
		buttonImages3 = null;
		attackFrames = null;
		hurtFrames = null;
		arrowImages2 = null;
		bottomImages = null;
		endImages = null;
		arrowImages = null;
		this.setLoading(true);
		return nextScene;
	}

	/**
	 * Runs one battle frame per pass until clipMode becomes 29 or 54, and returns that code.
	 */
	private byte runBattleLoop() {
		long startTime = System.currentTimeMillis();

		byte nextScene = 0;

		while (true) {
			pauseMenu();
			battleScreen.paint(graphics);
			flushFrame();
			startTime = throttleFrame(frameDelayMs, startTime);
			// A buffered key is handled first. Codes of -32 and above go to keyPressed and lower
			// codes to keyReleased. heldKey is then cleared so each key is delivered once.
			// Otherwise keyDown == 1 means a press.
			if (heldKey != 0) {
				if (heldKey >= -32) {
					battleScreen.keyPressed(pollKey());
				} else {
					battleScreen.keyReleased(peekKey());
				}
				heldKey = 0;
			} else if (keyDown == 1) {
				battleScreen.keyPressed(pollKey());
			} else {
				battleScreen.keyReleased(pollFireKey());
			}

			// On 29, the scene's state is copied into animState and then applied. On 54, the
			// background is filled instead.
			if (clipMode == 29) {
				nextScene = clipMode;
				this.animState = battleScreen.gameState;
				applyAnimState();
				break;
			}

			if (clipMode == 54) {
				nextScene = clipMode;
				fillBackground();
				break;
			}
		}

		return nextScene;
	}

	private byte runPanelLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();
		sleepFrame(50);

		while (true) {
			pauseMenu();
			dialogScreen.render();
			flushFrame();
			startTime = throttleFrame(frameDelayMs, startTime);
			dialogScreen.handleKey();
			if (clipMode == 29) {
				nextScene = clipMode;
				this.animState = dialogScreen.saveData;
				applyAnimState();
				break;
			}

			if (clipMode == 54) {
				nextScene = clipMode;
				fillBackground();
				break;
			}
		}

		this.setLoading(true);
		return nextScene;
	}

	private byte runStageLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();
		sleepFrame(50);

		while (true) {
			pauseMenu();
			dialogueScene.update();
			startTime = throttleFrame(frameDelayMs, startTime);
			// Press and release are both polled every frame, press first.
			dialogueScene.pressKey(pollKey());
			dialogueScene.releaseKey(pollFireKey());
			if (clipMode == 29) {
				nextScene = clipMode;
				this.animState = dialogueScene.gameLogic.saveData;
				applyAnimState();
				break;
			}

			if (clipMode == 54) {
				nextScene = clipMode;
				fillBackground();
				break;
			}
		}

		this.setLoading(true);
		return nextScene;
	}

	private byte runEventLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();

		while (true) {
			pauseMenu();
			battleScene.render(graphics);
			flushFrame();
			startTime = throttleFrame(frameDelayMs, startTime);
			if (heldKey != 0) {
				if (heldKey >= -32) {
					battleScene.handleKey(pollKey());
				} else {
					battleScene.repeatKey(peekKey());
				}
				heldKey = 0;
			} else if (keyDown == 1) {
				battleScene.handleKey(pollKey());
			} else {
				battleScene.repeatKey(pollFireKey());
			}

			if (clipMode == 29) {
				nextScene = clipMode;
				this.animState = battleScene.saveData;
				applyAnimState();
				break;
			}

			if (clipMode == 54) {
				nextScene = clipMode;
				fillBackground();
				break;
			}
		}

		this.setLoading(true);
		return nextScene;
	}

	private byte runShopLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();
		settingsPanel.prepare();
		// The prepared panel is flushed once before the pause, so it appears before the first loop
		// pass.
		this.flushFrame();
		sleepFrame(50);

		while (true) {
			pauseMenu();
			settingsPanel.paint();
			flushFrame();
			startTime = throttleFrame(frameDelayMs, startTime);
			if (heldKey != 0) {
				if (heldKey >= -32) {
					settingsPanel.keyPressed(pollKey());
				} else {
					// A release is sent only for a buffered code below -32. With no key buffered
					// and keyDown not 1, nothing is dispatched.
					settingsPanel.keyReleased(pollFireKey());
				}
				heldKey = 0;
			} else if (keyDown == 1) {
				settingsPanel.keyPressed(pollKey());
			}

			if (clipMode == 29) {
				nextScene = clipMode;
				this.animState = settingsPanel.saveData;
				applyAnimState();
				break;
			}

			if (clipMode == 54) {
				nextScene = clipMode;
				fillBackground();
				break;
			}
		}

		this.setLoading(true);
		return nextScene;
	}

	private byte runMenuLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();
		this.clearKey();
		// The jump game takes its keys from heldKey: the key that started or resumed the round is
		// not one of them.
		this.heldKey = 0;

		while (true) {
			pauseMenu();
			exitScene.update();
			flushFrame();
			startTime = throttleFrame(frameDelayMs, startTime);
			// Either the scene reporting state 29 or clipMode being 29 ends the loop. The value
			// returned is clipMode as it stands.
			if (exitScene.getState() == 29 || clipMode == 29) {
				nextScene = clipMode;
				this.animState = exitScene.scene.gameState;
				applyAnimState();
				break;
			}

			if (clipMode == 54) {
				nextScene = clipMode;
				fillBackground();
				break;
			}
		}

		this.setLoading(true);
		return nextScene;
	}
	// redsel0/redsel1 selection markers
	/**
     * Picks one of the two buttons on pages 4-7: false is the left button, true the right. Page 1
     * also toggles it with left and right.
     */
	/**
     * On page 5, true draws the dialog picked by playerLevel in place of the connect dialog.
     */
	/** Per-game record counts; the records page also shows their sum. */
	/** Per-game scores; the score page also shows their sum. */
	/** Picks the dialog drawn on the network upload page (cases 1-3). */
	/**
     * Shown on page 1. When it and fallCounter are both 0, showDialog shows only a hint.
     */
	/**
     * Shown on page 1 and also drives jumpSpot in runMenu.
     */
	/**
     * Split by runMenu into nextGameRow and nextGameCol.
     */

    // With pauseState2 == 1, leaving a sub-page exits the menu instead of
    // returning to the main page.
    public void runMenu( int menuPage, int pauseState2) {
        // On pages 2 and 3, pauseState is the first of the four visible list entries (0..5), and
        // selectedSong is the highlighted row among them (0..3). Their sum indexes menuItems and
        // the value arrays, so it stays within 0..8.
        int pauseState = 0;
        graphics.setFont(font);
        int selectedSong = 0;
        int lastTickFrame = -32;
        long frameTimer = System.currentTimeMillis();
        int scrollOffset = 0;
        int scrollFrame = 0;
        // Graphics.translate is cumulative, so translating by the negated current offset puts the
        // origin back at 0,0. The fixed screen coordinates below rely on that.
        int savedTx = graphics.getTranslateX();
        int savedTy = graphics.getTranslateY();
        if (savedTx != 0) graphics.translate(-savedTx, 0);
        if (savedTy != 0) graphics.translate(0, -savedTy);

        String[] menuItems = new String[] {
                "所有记录", "自行车游戏", "跑步游戏", "无端横穿游戏",
                "地铁游戏", "公交车游戏", "跳跃游戏", "叫醒游戏", "升级游戏"
        };
        // Index 0 pairs with the "all records" row of menuItems and holds the sum of the per-game
        // values. The rest follow the list order.
        int[] recordValues = new int[] {
                counterValues[0]+counterValues[1]+counterValues[2]+counterValues[3]+counterValues[4]+counterValues[5]+counterValues[6]+counterValues[7]+counterValues[8],
                counterValues[0], counterValues[1], counterValues[2], counterValues[3],
                counterValues[4], counterValues[5], counterValues[6], counterValues[8], counterValues[8] };
        int[] scoreValues = new int[] {
                examScores[0]+examScores[1]+examScores[2]+examScores[3]+examScores[4]+examScores[5]+examScores[6]+examScores[7]+examScores[8],
                examScores[0], examScores[1], examScores[2], examScores[3],
                examScores[4], examScores[5], examScores[6], examScores[8], examScores[8] };

        images = new Image[32];
        bgImages = new Image[2];
        loadDigitImages();
        int nextGameType = 0;
        int nextGameTimes = 0;
        int nextGameCol;
        int nextGameRow;
        // Rows hold 6, 3, 3 and then any remaining levels, with columns counted from 1. For
        // example, level 4 gives row 0, column 5; level 7 gives row 1, column 2; level 13 gives
        // row 3, column 2.
        if (level < 6) {
            nextGameCol = level + 1;
            nextGameRow = 0;
        } else if (level < 9) {
            nextGameCol = level - 6 + 1;
            nextGameRow = 1;
        } else if (level < 12) {
            nextGameCol = level - 9 + 1;
            nextGameRow = 2;
        } else {
            nextGameCol = level - 12 + 1;
            nextGameRow = 3;
        }
        int campusRank = 0;
        int jumpSpot;
        // One more than fallCounter, capped at 9. For example, 3 gives 4, and 12 gives 9.
        if (fallCounter < 9) jumpSpot = fallCounter + 1; else jumpSpot = 9;
        loadArrowImages();

        loadAllSprites();
        loadPopupImages();
        loadNetworkIcons();
        // A failed load is only printed. The images after it in this block stay unloaded, and the
        // menu loop still runs.
        try {
            loadClSprites();
            images[6] = Image.createImage("/res/nomix/attend.png");
            loadCdSprite();
            images[ 9] = Image.createImage("/res/nomix/profile11.png");
            images[10] = Image.createImage("/res/nomix/m2.png");
            images[11] = Image.createImage("/res/nomix/profile12.png");
            images[12] = Image.createImage("/res/nomix/lifestyle1.png");
            images[13] = Image.createImage("/res/nomix/lifestyle2.png");
            images[14] = Image.createImage("/res/nomix/lifestyle4.png");
            images[15] = Image.createImage("/res/nomix/lifestyle3.png");
            images[16] = Image.createImage("/res/nomix/lifestyle5.png");
            images[17] = Image.createImage("/res/nomix/lifestyle6.png");
            images[18] = Image.createImage("/res/nomix/lifestyle7.png");
            images[19] = Image.createImage("/res/nomix/profile5.png");
            images[20] = Image.createImage("/res/nomix/lifestyle12.png");
            images[21] = Image.createImage("/res/nomix/lifestyle13.png");
            images[22] = Image.createImage("/res/nomix/lifestyle14.png");
            images[23] = Image.createImage("/res/nomix/lifestyle15.png");
            images[24] = Image.createImage("/res/nomix/lifestyle16.png");
            loadPointFrame();
            images[26] = Image.createImage("/res/nomix/coin.png");
            for (int i = 0; i < 2; i++) {
                bgImages[i] = Image.createImage("/res/nomix/redsel"+i+".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each pass draws the current page, shows it, waits out the frame time and then handles a
        // single key. The loop ends only through the break statements on fire/5, -7 or the
        // sub-page exit.
        while (true) {
            pauseMenu();
            drawScene();
            drawSidePanel();
            graphics.drawImage(backgroundImage2, 215, 245, layoutI);

            // Page 0 is the main list, 1 the profile figures, 2 and 3 the records and scores tabs,
            // and 4-7 the network prompts drawn over the main list.
            if (menuPage == 0) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                for (int i = 0; i < 1; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                // underline under the selected row grows in over four frames
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    // The clip reveals the bar progressively: at 42 px per frame, frames 0..3 show
                    // 0, 42, 84 and 126 px of the 133 px bar. After that the full bar and the red
                    // marker are drawn.
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                // Keeps the title image inside the 100x22 header box.
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 59, layoutA);
                resetClipFull();
            } else if (menuPage == 1) {
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.drawImage(images[6], 66, 57, layoutA);
                drawNumberAligned(attendDays, 103, 66);
                graphics.drawImage(images[15], 143, 58, layoutA);
                drawNumberPlain(fallCounter, 184, 66);
                graphics.drawImage(images[25], 68, 85, layoutA);
                drawNumberPlain(bonusValue, 184, 93);
                graphics.drawImage(images[26], 67, 110, layoutA);
                drawNumberPlain(coinCount2, 184, 118);
                graphics.drawImage(images[17], 63, 182, layoutA);
                resetClipFull();
                drawNumberPlain(jumpSpot, 146, 192);
                graphics.setClip(157, 183, 28, 50);
                graphics.drawImage(images[18], 157, 183, layoutA);
                resetClipFull();
                // Row 3 has no next column, so only the badge is shown for it.
                if (nextGameRow != 3) {
                    graphics.drawImage(images[19], 155, 208, layoutA);
                    drawNumberAligned(nextGameCol, 140, 216);
                }
                drawBadge(nextGameRow, 81, 225);
            } else if (menuPage == 2 || menuPage == 3) {
                // records (2) and scores (3) tabs with a scrolling game list
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.drawImage(images[20], 80, 78, layoutF);
                graphics.drawImage(images[21], 96, 96, layoutF);
                graphics.drawImage(images[22], 144, 78, layoutF);
                graphics.drawImage(images[21], 166, 96, layoutF);
                // tab underline grows in over four frames
                graphics.setColor(219, 0, 0);
                if (menuPage == 2) {
                    // Two stages: the upper bar grows by 20 px over frames 0-1, then the lower bar
                    // over frames 2-3. From frame 4 both are 40 px and the marker is drawn. The
                    // scores tab repeats this 64 px further right.
                    if (scrollFrame < 2) {
                        graphics.fillRect(63, 76, scrollFrame * 20, 3);
                        scrollFrame++;
                    } else if (scrollFrame < 4) {
                        graphics.fillRect(63, 76, 40, 3);
                        graphics.fillRect(78, 90, (scrollFrame - 2) * 20, 3);
                        scrollFrame++;
                    } else {
                        graphics.fillRect(63, 76, 40, 3);
                        graphics.fillRect(78, 90, 40, 3);
                        graphics.drawImage(bgImages[1], 73, 59, layoutA);
                    }
                } else {
                    if (scrollFrame < 2) {
                        graphics.fillRect(127, 76, scrollFrame * 20, 3);
                        scrollFrame++;
                    } else if (scrollFrame < 4) {
                        graphics.fillRect(127, 76, 40, 3);
                        graphics.fillRect(142, 90, (scrollFrame - 2) * 20, 3);
                        scrollFrame++;
                    } else {
                        graphics.fillRect(127, 76, 40, 3);
                        graphics.fillRect(142, 90, 40, 3);
                        graphics.drawImage(bgImages[1], 137, 59, layoutA);
                    }
                }
                // list panel with scroll bar
                graphics.translate(41, 39);
                graphics.setColor(255, 255, 255);
                graphics.fillRect(33, 65, 112, 88);
                graphics.setColor(71, 69, 82);
                graphics.drawLine(33, 69, 145, 69);
                graphics.drawLine(33, 69, 33, 156);
                graphics.drawLine(34, 70, 144, 70);
                graphics.drawLine(34, 70, 34, 155);
                graphics.drawRect(130, 86, 13, 53);
                graphics.setColor(182, 182, 158);
                graphics.drawLine(34, 156, 144, 156);
                graphics.drawLine(145, 70, 145, 156);
                graphics.drawLine(128, 71, 128, 156);
                graphics.setColor(155, 135, 98);
                // scroll arrow boxes
                graphics.fillRect(130, 72, 14, 13);
                graphics.fillRect(130, 141, 14, 13);
                // position marker follows the selected entry
                graphics.fillRect(132, 88 + (pauseState + selectedSong) * 5, 10, 10);
                graphics.setColor(231, 216, 187);
                // highlight on the selected row
                graphics.fillRect(36, 72 + selectedSong * 22, 90, 16);
                graphics.setColor(154, 133, 99);
                graphics.drawRect(36, 72 + selectedSong * 22, 90, 16);
                graphics.fillRect(36, 73 + selectedSong * 22, 5, 16);
                graphics.fillRect(121, 72 + selectedSong * 22, 5, 16);
                graphics.setColor(74, 69, 49);
                graphics.setFont(font);
                // Draws the four entries starting at pauseState. At its maximum of 5, the last
                // drawn index is 8, the final menu item.
                for (int i = 0; i < 4; i++) {
                    graphics.drawString(menuItems[pauseState+i], 44, 75+i*fontHeightValue, layoutA);
                }
                graphics.drawImage(images[23], 42, 168, layoutD);
                int activeRow = pauseState + selectedSong;
                if (menuPage == 2) {
                    drawNumberAligned(recordValues[pauseState + selectedSong], 62, 176);
                } else {
                    drawNumberAligned(scoreValues[pauseState + selectedSong], 62, 176);
                }
                graphics.setColor(155, 135, 98);
                graphics.fillRect(16, 51, 17, 17);
                graphics.fillRect(146, 51, 17, 17);
                graphics.setColor(255, 255, 255);

            } else if (menuPage == 4) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 55, layoutA);
                resetClipFull();
                for (int i = 0; i < 5; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                // confirm popup with two buttons
                drawSmallDialogFrame();
                graphics.setColor(0);
                graphics.drawString("在线注册", 84, 85, layoutA);
                graphics.drawString("成绩.", 84, 85+fontHeightValue, layoutA);
                graphics.drawImage(images[9], 86, 134, layoutA);
                graphics.drawImage(images[11], 156, 134, layoutA);
                graphics.setColor(219, 0, 0);
                // selection indicator under the highlighted button
                if (!bonusMode) {
                    graphics.fillRect(78, 149, 45, 3);
                } else {
                    graphics.fillRect(149, 149, 33, 3);
                }



            } else if (menuPage == 5) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 55, layoutA);
                resetClipFull();
                for (int i = 0; i < 5; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                // Fire with playerLevel 0 sets it to 2 and sets busy, which shows the "storage
                // done" text. Fire again at 2 returns to the main page.
                if (busy) {
                    switch (playerLevel) {
                        case 1:
                            drawSmallDialogFrame();
                            drawTransferScreen();
                            break;
                        case 2:
                            drawSmallDialogFrame();
                            graphics.setColor(0, 0, 0);
                            graphics.drawString("网络数据存", 67, 88, layoutA);
                            graphics.drawString("储完毕.", 67, 88+fontHeightValue, layoutA);
                            break;
                        case 3:
                            drawNetworkStatusDialog();
                            break;
                        default:
                            break;
                    }
                } else {
                    drawConnectDialog();
                }


            } else if (menuPage == 6) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 55, layoutA);
                resetClipFull();
                for (int i = 0; i < 5; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                drawSmallDialogFrame();
                graphics.setColor(0);
                graphics.drawString("结束游戏并确", 59, 85, layoutA);
                graphics.drawString("认网络排名.", 59, 85+fontHeightValue, layoutA);
                graphics.drawImage(images[9], 86, 134, layoutA);
                graphics.drawImage(images[11], 156, 134, layoutA);
                graphics.setColor(219, 0, 0);
                // selection indicator under the highlighted button
                if (!bonusMode) {
                    graphics.fillRect(78, 149, 45, 3);
                } else {
                    graphics.fillRect(149, 149, 33, 3);
                }
            } else if (menuPage == 7) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 55, layoutA);
                resetClipFull();
                for (int i = 0; i < 5; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                drawConnectDialog();
            }

            flushFrame();
            // The returned time is fed back in, so each frame is paced from the end of the
            // previous one.
            frameTimer = throttleFrame(frameDelayMs, frameTimer);
            short key = pollKey();
            // Every key branch ends in continue, so at most one key is handled per frame.
            if (key == -3) {
                if (menuPage == 1) {
                    if (!bonusMode) bonusMode = true; else bonusMode = false;
                } else if (menuPage == 3) {
                    // Resetting scrollFrame replays the tab underline animation on the newly
                    // selected tab.
                    menuPage = 2; scrollFrame = 0;
                } else if (menuPage == 4 || menuPage == 5
                        || menuPage == 6 || menuPage == 7) {
                    // left toggles the highlighted button
                    if (!bonusMode) bonusMode = true; else bonusMode = false;
                }
                continue;
            } else if (key == -4) {
                if (menuPage == 1) {
                    if (!bonusMode) bonusMode = true; else bonusMode = false;
                } else if (menuPage == 2) {
                    menuPage = 3; scrollFrame = 0;
                } else if (menuPage == 4 || menuPage == 5
                        || menuPage == 6 || menuPage == 7) {
                    // right toggles the highlighted button
                    if (!bonusMode) bonusMode = true; else bonusMode = false;
                }
                continue;
            } else if (key == -5) {
                // Entries 2 and 3 open showDialog, which blocks in its own loop until it returns
                // to this menu. Entry 4 leaves the menu.
                if (menuPage == 0) {
                    if (pauseState == 4) break;
                    switch (pauseState) {
                        case 0:
                            menuPage = 1;
                            break;
                        case 1:
                            // Starts the records list at the top, with the left button state
                            // cleared.
                            pauseState = 0; menuPage = 2; bonusMode = false;
                            break;
                        case 2:
                            showDialog(0);
                            break;
                        case 3:
                            showDialog(1);
                            break;
                        default:
                            break;
                    }
                } else if (menuPage == 1 || menuPage == 2 || menuPage == 3) {
                    if (pauseState2 == 1) break;
                    pauseState = 0; menuPage = 0;
                } else if (menuPage == 4) {
                    // The left button moves to the upload page with busy cleared, so the connect
                    // dialog is drawn first. bonusMode is reset, so the next page opens on the
                    // left button.
                    if (!bonusMode) {
                        menuPage = 5; busy = false;
                    } else {
                        menuPage = 0;
                    }
                    bonusMode = false;
                } else if (menuPage == 5) {
                    // Other playerLevel values leave the page unchanged on fire.
                    if (playerLevel == 0) {
                        playerLevel = 2; busy = true;
                    } else if (playerLevel == 2) {
                        menuPage = 0;
                    }
                } else if (menuPage == 6) {
                    if (!bonusMode) {
                        menuPage = 7;
                    } else {
                        menuPage = 0;
                    }
                } else if (menuPage == 7) {
                    if (!bonusMode) {
                        menuPage = 0;
                    } else {
                        menuPage = 0;
                    }
                }
                continue;
            } else if (key == 53) {
                // key 5 acts like the fire key
                if (menuPage == 0) {
                    if (pauseState == 4) break;
                    switch (pauseState) {
                        case 0:
                            menuPage = 1;
                            break;
                        case 1:
                            pauseState = 0; menuPage = 2; bonusMode = false;
                            break;
                        case 2:
                            showDialog(0);
                            break;
                        case 3:
                            showDialog(1);
                            break;
                        default:
                            break;
                    }
                } else if (menuPage == 1 || menuPage == 2 || menuPage == 3) {
                    if (pauseState2 == 1) break;
                    pauseState = 0; menuPage = 0;
                } else if (menuPage == 4) {
                    if (!bonusMode) {
                        menuPage = 5; busy = false;
                    } else {
                        menuPage = 0;
                    }
                    bonusMode = false;
                } else if (menuPage == 5) {
                    if (playerLevel == 0) {
                        playerLevel = 2; busy = true;
                    } else if (playerLevel == 2) {
                        menuPage = 0;
                    }
                } else if (menuPage == 6) {
                    if (!bonusMode) {
                        menuPage = 7;
                    } else {
                        menuPage = 0;
                    }
                } else if (menuPage == 7) {
                    if (!bonusMode) {
                        menuPage = 0;
                    } else {
                        menuPage = 0;
                    }
                }
                continue;
            }
            if (key == -1) {
                // Up and down act only on the list pages 2 and 3.
                if (menuPage == 0 || (menuPage != 2 && menuPage != 3)) continue;
                // Up moves the highlight within the visible rows. At the top row it scrolls the
                // list instead, stopping at entry 0.
                if (selectedSong == 0) {
                    if (pauseState != 0) pauseState--;
                } else {
                    selectedSong--;
                }
                continue;
            } else if (key == -2) {
                if (menuPage == 0 || (menuPage != 2 && menuPage != 3)) continue;
                // At the bottom visible row, down scrolls the list, stopping when pauseState is 5
                // (entries 5..8 visible).
                if (selectedSong == 3) {
                    if (pauseState != 5) pauseState++;
                } else {
                    selectedSong++;
                }
                continue;
            } else if (key == -7) {
                // From a sub-page this returns to the main page at the top of the list. On the
                // main page, or when pauseState2 is 1, it leaves the menu.
                if (menuPage != 0 && pauseState2 != 1) {
                    menuPage = 0; pauseState = 0; selectedSong = 0;
                    continue;
                }
                break;
            }
            // number keys jump straight to a main-menu entry
            if (key == '1') { if (menuPage == 0) menuPage = 1; continue; }
            else if (key == '2') { if (menuPage == 0) { menuPage = 2; bonusMode = false; } continue; }
            else if (key == '3') { if (menuPage == 0) showDialog(0); continue; }
            else if (key == '4') { if (menuPage == 0) showDialog(1); continue; }
            continue;
        }

        // Dropping the image references before requestGc lets their memory be reclaimed once the
        // menu is closed.
        images=null;
        arrowImages=null;
        bonusFrames=null;
        requestGc(true);
    }

    /**
     * Asks whether to connect to the network; with no play days recorded
     * it only shows a hint until fire or 5 is pressed.
     */
    public void showDialog( int mode) {
        graphics.setFont(font);
        int lastTickFrame = -32;
        long frameTimer = System.currentTimeMillis();

        // Called before the first poll, so the key that opened this dialog cannot also answer it.
        clearKey();
        int shown = 0;
        // The hint appears only when both attendDays and fallCounter are 0.
        if (attendDays == 0 && fallCounter == 0) shown = 1;
        while (shown != 0 && clipMode != 66) {
            drawSmallDialogFrame();
            graphics.setColor(0, 0, 0);
            graphics.drawString("还是先玩", 134, 88, Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("一天之后", 134, 88+fontHeightValue, Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("进入排名吧！", 134, 88+fontHeightValue*2, Graphics.TOP|Graphics.HCENTER);

            flushFrame();
            frameTimer = throttleFrame(frameDelayMs, frameTimer);

            short key = pollKey();
            if (key == -5) break;
            else if (key == 53) break;
        }
        // After the hint, the connect question is not asked.
        if (shown != 0) return;

        short key;
        do {
            drawSmallDialogFrame();
            graphics.setColor(0, 0, 0);
            graphics.drawString("要接入吗?", 134, 88, Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("(通话计费)", 134, 88+fontHeightValue, Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("1.是 2.否", 134, 88+fontHeightValue*2, Graphics.TOP|Graphics.HCENTER);

            flushFrame();
            frameTimer = throttleFrame(frameDelayMs, frameTimer);

            key = pollKey();
        } while (key == '1' || key != '2' && key != -7);
    }
   private int revealCount;
   private int modeIndex;
   private int pageIndex;

   public void runMenu() {
      int idx = 0;
      int direction = 0;
      int subidx = -32;
      long lastTime = System.currentTimeMillis();
      int[] maxValues = new int[]{1, 2, 4, 1, 5};
      int row = 1;
      int mode = 0;
      int page = 0;
      this.images = new Image[7];
      this.bgImages = new Image[2];
      this.loadAllSprites();
      this.loadPopupImages();

      try {
         this.images[1] = Image.createImage("/res/nomix/m4.png");
         this.loadBeFrames();

         // If one load fails, the rest of the loop is skipped and the menu still runs, with the
         // unloaded entries left null.
         for(int i = 0; i < 2; ++i) {
            this.bgImages[i] = Image.createImage("/res/nomix/redsel" + i + ".png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.clearKey();

      // Every key branch ends in continue, so each frame handles at most one key.
      while(true) {
         this.pauseMenu();
         this.drawScene();
         this.drawSidePanel();
         this.graphics.drawImage(this.backgroundImage2, 215, 245, this.layoutI);
         this.graphics.setColor(249, 197, 232);
         this.graphics.fillRect(54, 54, 130, 23);
         this.graphics.setColor(249, 145, 232);
         this.graphics.fillRect(184, 54, 7, 23);
         this.graphics.setColor(182, 182, 170);

         for(int i = 0; i < 7; ++i) {
            this.graphics.drawLine(53, 77 + i * 25, 205, 77 + i * 25);
         }

         this.graphics.setColor(249, 197, 232);
         this.graphics.fillRect(54, 54, 130, 23);
         this.graphics.setColor(249, 145, 232);
         this.graphics.fillRect(184, 54, 7, 23);
         if (mode == 0) {
            this.graphics.translate(40, 46);
            this.graphics.setClip(43, 12, 100, 22);
            this.graphics.drawImage(this.images[1], 28, 13, this.layoutA);
            this.resetClipFull();

            for(int i = 0; i < 5; ++i) {
               // This draws the five section labels from images[2] to images[6], which fills the
               // seven-slot array allocated above.
               this.graphics.drawImage(this.images[2 + i], 32, 62 + i * 24, this.layoutA);
            }

            this.graphics.setColor(219, 0, 0);
            // The selection bar slides in over a few frames before the marker shows
            if (this.revealCount < 4) {
               // The clip widens by 38 pixels per frame: 0, 38, 76, then 114. The 113-pixel bar is
               // fully shown on the fourth frame, and the marker image follows on the next.
               this.graphics.setClip(33, 79 + idx * 24, 38 * this.revealCount, 23);
               this.graphics.fillRect(33, 79 + idx * 24, 113, 3);
               ++this.revealCount;
            } else {
               this.graphics.fillRect(33, 79 + idx * 24, 113, 3);
               this.graphics.drawImage(this.bgImages[1], 23, 53 + idx * 24, this.layoutA);
            }
         } else if (mode == 1) {
            this.graphics.translate(40, 46);
            switch(idx) {
            case 0:
               this.graphics.drawImage(this.images[2], 28, 13, this.layoutA);
               this.drawIntroPage(page);
               break;
            case 1:
               this.graphics.drawImage(this.images[3], 28, 13, this.layoutA);
               this.drawGameListPage(page);
               break;
            case 2:
               this.graphics.drawImage(this.images[4], 28, 13, this.layoutA);
               this.drawGradePage(page);
               break;
            case 3:
               this.graphics.drawImage(this.images[5], 28, 13, this.layoutA);
               this.drawControlsPage(page);
               break;
            case 4:
               this.graphics.drawImage(this.images[6], 28, 13, this.layoutA);
               this.drawCredits(page);
            }
         }

         this.flushFrame();
         lastTime = this.throttleFrame(this.frameDelayMs, lastTime);
         short key = this.pollKey();
         // Fire opens the section that is currently highlighted. Inside a section it does nothing.
         if (key == -5) {
            if (mode == 0) {
               mode = 1;
            }
            continue;
         }

         // Keys 49 to 53 are the digit keys 1 to 5. Each one opens its section directly from the
         // list and restarts the selection-bar reveal.
         if (key == 49) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 0;
               mode = 1;
            }
            continue;
         }

         if (key == 50) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 1;
               mode = 1;
            }
            continue;
         }

         if (key == 51) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 2;
               mode = 1;
            }
            continue;
         }

         if (key == 52) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 3;
               mode = 1;
            }
            continue;
         }

         if (key == 53) {
            if (mode == 0) {
               this.revealCount = 0;
               idx = 4;
               mode = 1;
            }
            continue;
         }

         if (key == -3) {
            // Left turns back a page in the open section and wraps to its last page. The sections
            // have 7, 9, 6, 9 and 2 pages, and these limits must match the right-key branch below.
            if (mode == 1) {
               if (idx == 0) {
                  --page;
                  if (page < 0) {
                     page = 6;
                  }
               } else if (idx == 1) {
                  --page;
                  if (page < 0) {
                     page = 8;
                  }
               } else if (idx == 2) {
                  --page;
                  if (page < 0) {
                     page = 5;
                  }
               } else if (idx == 3) {
                  --page;
                  if (page < 0) {
                     page = 8;
                  }
               } else if (idx == 4) {
                  --page;
                  if (page < 0) {
                     page = 1;
                  }
               }
            }
            continue;
         }

         if (key == -4) {
            // Right turns forward a page and wraps to 0, using the same per-section page limits as
            // the left key.
            if (mode == 1) {
               if (idx == 0) {
                  ++page;
                  if (page > 6) {
                     page = 0;
                  }
               } else if (idx == 1) {
                  ++page;
                  if (page > 8) {
                     page = 0;
                  }
               } else if (idx == 2) {
                  ++page;
                  if (page > 5) {
                     page = 0;
                  }
               } else if (idx == 3) {
                  ++page;
                  if (page > 8) {
                     page = 0;
                  }
               } else if (idx == 4) {
                  ++page;
                  if (page > 1) {
                     page = 0;
                  }
               }
            }
            continue;
         }

         if (key == -1) {
            // Up and down move the highlight only in the list, wrapping over the five sections,
            // and the bar animation restarts for the new row.
            if (mode == 0) {
               --idx;
               this.revealCount = 0;
               if (idx < 0) {
                  idx = 4;
               }
            }
            continue;
         }

         if (key == -2) {
            if (mode == 0) {
               ++idx;
               this.revealCount = 0;
               if (idx > 4) {
                  idx = 0;
               }
            }
            continue;
         }

         // The right soft key is the only way out of this loop. From the list it returns to the
         // caller, and from a section it goes back to the list with the page reset to 0. idx is
         // kept, so the same row stays highlighted.
         if (key == -7) {
            if (mode == 0) {
               this.requestGc(true);
               return;
            }

            if (mode == 1) {
               mode = 0;
               page = 0;
            } else if (mode == 2 || mode == 3 || mode == 4) {
               mode = 1;
            }
         }
      }
   }

   public void drawOptionBar(int row) {
      this.graphics.setColor(149, 245, 232);
      this.graphics.fillRect(54, 54, 130, 23);
      this.graphics.setColor(112, 228, 232);
      this.graphics.fillRect(184, 54, 7, 23);
      // This translate is undone at the end of the method, so callers keep their own origin.
      this.graphics.translate(32, 42);
      this.graphics.setClip(47, 12, 100, 22);
      this.graphics.drawImage(this.images[1], 32, 15, this.layoutA);
      this.resetClipFull();
      this.graphics.drawImage(this.images[2], 39, 42, this.layoutA);
      this.graphics.drawImage(this.images[4], 32, 67, this.layoutA);
      if (this.difficulty == 0) {
         this.graphics.drawImage(this.images[9], 141, 44, this.layoutA);
      } else {
         this.graphics.drawImage(this.images[10], 141, 44, this.layoutA);
      }

      // difficultyLevel only cycles through 0 to 2, so this reads images[13] to images[15]. That
      // fits the 16-slot array that runSettings allocates.
      this.graphics.drawImage(this.images[13 + this.difficultyLevel], 141, 69, this.layoutA);
      this.graphics.translate(-32, -42);
   }

   public void runSettings() {
      this.graphics.setFont(this.font);
      int row = 0;
      int slideX = -32;
      long lastTime = System.currentTimeMillis();
      int revealStep = 0;
      int dialogShown = 0;
      // Sixteen slots are needed because drawOptionBar reads up to images[15].
      this.images = new Image[16];
      this.bgImages = new Image[2];
      this.loadAllSprites();
      this.loadPopupImages();
      this.loadNetworkIcons();

      try {
         this.images[1] = Image.createImage("/res/nomix/m3.png");
         this.loadCcFrames();

         for(int i = 0; i < 2; ++i) {
            this.bgImages[i] = Image.createImage("/res/nomix/redsel" + i + ".png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.newSaveData();
      this.clearKey();

      // The loop also ends when clipMode becomes 66, and in that case nothing is written here.
      while(this.clipMode != 66) {
         this.drawScene();
         this.drawSidePanel();
         this.graphics.drawImage(this.backgroundImage2, 215, 245, this.layoutI);
         this.graphics.setColor(182, 182, 170);

         for(int i = 0; i < 7; ++i) {
            this.graphics.drawLine(53, 77 + i * 25, 205, 77 + i * 25);
         }

         this.drawOptionBar(row);
         this.graphics.setColor(219, 0, 0);
         if (revealStep < 4) {
            // The reveal widens by 42 pixels per frame: 0, 42, 84, then 126 of the 133-pixel bar.
            // The full bar and the marker appear once revealStep reaches 4.
            this.graphics.setClip(58, 99 + row * 25, 42 * revealStep, 23);
            this.graphics.fillRect(58, 99 + row * 25, 133, 3);
            ++revealStep;
         } else {
            this.graphics.fillRect(58, 99 + row * 25, 133, 3);
            this.graphics.drawImage(this.bgImages[1], 48, 73 + row * 25, this.layoutA);
         }

         if (dialogShown == 1) {
            // While busy, playerLevel selects which status screen is drawn over the options. Other
            // values draw nothing. When not busy, the connect dialog is shown instead.
            if (this.busy) {
               switch(this.playerLevel) {
               case 1:
                  this.drawTransferScreen();
                  break;
               case 2:
                  this.drawSmallDialogFrame();
                  this.graphics.setColor(0, 0, 0);
                  this.graphics.drawString("\u7f51\u7edc\u6570\u636e", 67, 88, this.layoutA);
                  this.graphics.drawString("\u5b58\u50a8\u5b8c\u6bd5", 67, 88 + this.fontHeightValue, this.layoutA);
                  break;
               case 3:
                  this.drawNetworkStatusDialog();
                  break;
               case 21:
                  this.drawSmallDialogFrame();
                  this.graphics.setColor(0, 0, 0);
                  this.graphics.drawString("获取数据", 67, 88, this.layoutA);
                  this.graphics.drawString("完成", 67, 88 + this.fontHeightValue, this.layoutA);
                  break;
               case 31:
                  this.drawSmallDialogFrame();
                  this.graphics.setColor(0, 0, 0);
                  this.graphics.drawString("上传星完成", 67, 88, this.layoutA);
               }
            } else {
               this.drawConnectDialog();
            }
         }

         // The clip is reset after the reveal and the dialogs have been drawn, so the next frame
         // starts unclipped.
         this.resetClipFull();
         this.flushFrame();
         lastTime = this.throttleFrame(this.frameDelayMs, lastTime);
         short key = this.pollKey();
         // Fire, the 5 key and right all step the current row forward. Left steps it back. With
         // only two difficulty values, both directions give the same result on row 0.
         if (key == -5 || key == 53) {
            if (row == 0) {
               ++this.difficulty;
               if (this.difficulty > 1) {
                  this.difficulty = 0;
               }

               // Value 0 re-runs initLayout, and value 1 starts music track 1. One of the two runs
               // on every change of this row.
               if (this.difficulty == 0) {
                  this.initLayout();
               } else {
                  this.playMusic(1);
               }
            } else if (row == 1) {
               ++this.difficultyLevel;
               if (this.difficultyLevel > 2) {
                  this.difficultyLevel = 0;
               }

               // applyDifficulty runs after every change, so the new level takes effect before the
               // next frame.
               this.applyDifficulty();
            }
         } else if (key == -3) {
            if (row == 0) {
               --this.difficulty;
               if (this.difficulty < 0) {
                  this.difficulty = 1;
               }

               if (this.difficulty == 0) {
                  this.initLayout();
               } else {
                  this.playMusic(1);
               }
            } else if (row == 1) {
               --this.difficultyLevel;
               if (this.difficultyLevel < 0) {
                  this.difficultyLevel = 2;
               }

               this.applyDifficulty();
            }
         } else if (key == -4) {
            if (row == 0) {
               ++this.difficulty;
               if (this.difficulty > 1) {
                  this.difficulty = 0;
               }

               if (this.difficulty == 0) {
                  this.initLayout();
               } else {
                  this.playMusic(1);
               }
            } else if (row == 1) {
               ++this.difficultyLevel;
               if (this.difficultyLevel > 2) {
                  this.difficultyLevel = 0;
               }

               this.applyDifficulty();
            }
         } else if (key == -1) {
            // Only two rows exist, so up and down wrap between 0 and 1 and restart the bar reveal.
            --row;
            revealStep = 0;
            if (row < 0) {
               row = 1;
            }
         } else if (key == -2) {
            ++row;
            revealStep = 0;
            if (row > 1) {
               row = 0;
            }
         } else if (key == -7) {
            if (dialogShown == 1) {
               int index = 0;
               this.playerLevel = 0;
            } else {
               this.newSaveData();
               this.writeSettings();
               this.commitSave();
               this.releaseSave();
            }
            break;
         }
      }

      this.requestGc(true);
   }

   public void update(int value) {
   }

   private void drawAnimation(Image[] images, int action) {
      this.graphics.setColor(182, 182, 170);
      this.graphics.drawRect(63, 125, 129, 89);
      this.graphics.drawRect(64, 126, 127, 87);
      // The two translates add up to (40, 43), and this method does not undo them.
      this.graphics.translate(40, 53);
      this.graphics.translate(0, -10);
      this.graphics.drawImage(images[14], 55, 71, this.layoutA);
      this.graphics.drawImage(images[15], 121, 76, this.layoutA);
      this.graphics.drawImage(images[6], 88, 168, this.layoutA);
      // The action value picks a pose in pairs of two: 0-1, 2-3, 4-5, 6-7, 8-9 and 10-11. From 12
      // upward only the three fixed sprites are drawn.
      if (action < 2) {
         this.graphics.drawImage(images[10], 56, 38, this.layoutA);
         this.graphics.drawImage(images[11], 94, 38, this.layoutA);
         this.graphics.drawImage(images[13], 81, 123, this.layoutA);
         this.graphics.drawImage(images[10], 111, 130, this.layoutA);
      } else if (action < 4) {
         this.graphics.drawImage(images[10], 64, 44, this.layoutA);
         this.graphics.drawImage(images[10], 102, 44, this.layoutA);
         this.graphics.drawImage(images[12], 72, 125, this.layoutA);
         this.graphics.drawImage(images[10], 111, 130, this.layoutA);
      } else if (action < 6) {
         this.graphics.drawImage(images[10], 58, 47, this.layoutA);
         this.graphics.drawImage(images[11], 96, 47, this.layoutA);
         this.graphics.drawImage(images[13], 81, 123, this.layoutA);
         this.graphics.drawImage(images[11], 111, 130, this.layoutA);
      } else if (action < 8) {
         this.graphics.drawImage(images[10], 62, 49, this.layoutA);
         this.graphics.drawImage(images[11], 100, 49, this.layoutA);
         this.graphics.drawImage(images[13], 81, 123, this.layoutA);
         this.graphics.drawImage(images[11], 111, 130, this.layoutA);
         this.graphics.drawImage(images[7], 69, 162, this.layoutA);
      } else if (action < 10) {
         this.graphics.drawImage(images[11], 62, 49, this.layoutA);
         this.graphics.drawImage(images[10], 100, 49, this.layoutA);
         this.graphics.drawImage(images[13], 81, 123, this.layoutA);
         this.graphics.drawImage(images[11], 111, 130, this.layoutA);
         this.graphics.drawImage(images[8], 61, 165, this.layoutA);
      } else if (action < 12) {
         this.graphics.drawImage(images[11], 62, 49, this.layoutA);
         this.graphics.drawImage(images[10], 100, 49, this.layoutA);
         this.graphics.drawImage(images[13], 81, 123, this.layoutA);
         this.graphics.drawImage(images[11], 111, 130, this.layoutA);
         this.graphics.drawImage(images[9], 41, 162, this.layoutA);
      }

   }

   private void drawOptionSet(Image[] images, int frame) {
      this.graphics.setColor(182, 182, 170);
      this.graphics.drawRect(63, 125, 129, 89);
      this.graphics.drawRect(64, 126, 127, 87);
      this.graphics.translate(40, 53);
      this.graphics.translate(0, -10);
      this.graphics.drawImage(images[6], 88, 168, this.layoutA);
      // Only frames 0 to 4 add the moving parts. Any other value draws just the base sprite. The
      // array must have at least 17 entries, since images[16] is read.
      if (frame == 0) {
         this.graphics.drawImage(images[13], 42, 53, this.layoutA);
         this.graphics.drawImage(images[14], 71, 53, this.layoutA);
         this.graphics.drawImage(images[15], 107, 53, this.layoutA);
         this.graphics.drawImage(images[16], 140, 53, this.layoutA);
         this.graphics.drawImage(images[9], 83, 166, this.layoutA);
         this.graphics.drawImage(images[7], 88, 89, this.layoutA);
      } else if (frame == 1) {
         this.graphics.drawImage(images[13], 44, 53, this.layoutA);
         this.graphics.drawImage(images[14], 71, 53, this.layoutA);
         this.graphics.drawImage(images[15], 107, 51, this.layoutA);
         this.graphics.drawImage(images[16], 141, 52, this.layoutA);
         this.graphics.drawImage(images[10], 73, 166, this.layoutA);
         this.graphics.drawImage(images[7], 88, 89, this.layoutA);
      } else if (frame == 2) {
         this.graphics.drawImage(images[13], 41, 51, this.layoutA);
         this.graphics.drawImage(images[14], 72, 51, this.layoutA);
         this.graphics.drawImage(images[15], 108, 54, this.layoutA);
         this.graphics.drawImage(images[16], 142, 50, this.layoutA);
         this.graphics.drawImage(images[11], 88, 166, this.layoutA);
         this.graphics.drawImage(images[7], 88, 89, this.layoutA);
      } else if (frame == 3) {
         this.graphics.drawImage(images[13], 38, 54, this.layoutA);
         this.graphics.drawImage(images[14], 72, 48, this.layoutA);
         this.graphics.drawImage(images[15], 108, 56, this.layoutA);
         this.graphics.drawImage(images[16], 142, 48, this.layoutA);
         this.graphics.drawImage(images[12], 103, 166, this.layoutA);
         this.graphics.drawImage(images[8], 88, 89, this.layoutA);
      } else if (frame == 4) {
         this.graphics.drawImage(images[13], 41, 56, this.layoutA);
         this.graphics.drawImage(images[14], 74, 48, this.layoutA);
         this.graphics.drawImage(images[15], 110, 53, this.layoutA);
         this.graphics.drawImage(images[16], 144, 51, this.layoutA);
         this.graphics.drawImage(images[10], 93, 166, this.layoutA);
         this.graphics.drawImage(images[8], 88, 89, this.layoutA);
      }

   }

   /**
    * This fills auxImages[0] to auxImages[9] with the digit glyphs that drawNumber uses. If one
    * load fails, the later slots stay null.
    */
   private void loadDigitImages2() {
      this.auxImages = new Image[10];

      try {
         for(int i = 0; i < 10; ++i) {
            this.auxImages[i] = Image.createImage("/res/nomix/n" + i + ".png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   // Draws the digits from right to left, 6 pixels apart
   public void drawNumber(int number, int x, int y) {
      int countOfDigits = 0;
      int tempNumber = number;
      int digit = 0;
      // Values 0 to 9 skip the loop so that zero still draws one digit; the loop would stop at
      // once for 0.
      if (number > 9) {
         while(true) {
            if (tempNumber == 0) {
               break;
            }

            if (tempNumber > 9) {
               // For a value above 9, tempNumber / 10 * 10 drops the last digit, so the remainder
               // is that last digit. For 345 that is 345 % 340 = 5, then 34 % 30 = 4, then 3 is
               // drawn directly.
               digit = tempNumber % (tempNumber / 10 * 10);
            } else {
               digit = tempNumber;
            }

            // Each later digit goes 6 pixels further left, so x marks the rightmost digit. For
            // 345, 5 lands at x, 4 at x - 6 and 3 at x - 12.
            this.graphics.drawImage(this.auxImages[digit], x - countOfDigits * 6, y, this.layoutA);
            tempNumber /= 10;
            ++countOfDigits;
         }
      } else {
         this.graphics.drawImage(this.auxImages[number], x, y, this.layoutA);
      }

   }
	public boolean ready;
	private Image[] iconImages2;
	private int scoreCounter;

	/**
	 * Shows the end-of-lesson result screens for the current mode, stores best results and
	 * progress, and returns clipMode as the next state. It returns 18 for any mode other than 0;
	 * for mode 0 it returns 30, 31 or 53, or clipMode as it was on entry when that was not 29.
	 */
	private byte runLesson()
    {
        graphics.setFont(font);
        // frameTime carries across all loops, so pacing continues from the previous frame when one
        // screen hands over to the next.
        long frameTime = System.currentTimeMillis();
        int offset1 = -32;
        int offset2 = 0;
        int extraX = 0;
        int extraY = 0;
        int promoted = 0;
        boolean awarded = bonusAwarded;
        int baseValue = 500;
        // Taken before level can be incremented below, so nextLevel == 12 means level was 11 on
        // entry. The graduation tests rely on that.
        int nextLevel = level + 1;

        // Reset on every call, and only modes 0 and 3 set it below, so other modes always leave it
        // at 0.
        coinCount = 0;

        if (mode == 0 && flags[stage] == 1)
        {
            flags[stage] = 0;
        }

        // result screen: 3 = exam, 1 = late six times or more, 2 = late five times
        switch (mode)
        {
            case 0:
            case 3:
                if (attendDays >= 12)
                {
                    // Clamping makes every count of 12 or more equal 12. The attendDays == 12
                    // graduation test then also catches higher counts, and the digit display never
                    // needs more than two digits.
                    attendDays = 12;

                    if (locked)
                    {
                        coinCount = 3;
                        setProgress(3);
                        promoted = 1;

                        // Level is raised here only from 11 upwards; nextLevel already holds the
                        // pre-increment value.
                        if (level >= 11)
                        {
                            ++level;
                        }
                    }
                    else
                    {
                        coinCount = 0;
                    }
                }

                // Because this runs after the attendance check, a late count of 5 or more replaces
                // the coinCount of 3 set above, while promoted stays 1. The late warning is shown,
                // and promoted still decides the exit at the end.
                if (fallCounter >= 6)
                {
                    coinCount = 1;
                }
                else if (fallCounter == 5)
                {
                    coinCount = 2;
                }

                break;
        }

        // Pairs with the test before returning: modes 1 and 2 skip the loading flag and keep their
        // mode, while other modes are reset to 0.
        if (mode != 1 && mode != 2)
        {
            setLoading(true);
        }

        saveGame();
        setProgress(4);
        // Starts at -1 so the first increment shows frame 0.
        int frame = -1;
        loadPopupImages();

        if (mode == 0)
        {
            if (locked)
            {
                images = new Image[17];
                loadCjFrame5();
                loadBaFrames();
            }
            else
            {
                images = new Image[16];
                loadCjFrame5();
                loadBfFrames();
            }

            clearKey();
            short key;

            // Repeats until a confirm key arrives: -5, or 53 (Canvas.KEY_NUM5).
            do
            {
                drawBlueBackground();
                graphics.drawImage(images[5], 13, 20, layoutA);
                drawSidePanel();

                if (locked)
                {
                    ++frame;

                    // Five frames when locked: 0 to 4.
                    if (frame == 5)
                    {
                        frame = 0;
                    }

                    drawOptionSet(images, frame);
                }
                else
                {
                    ++frame;

                    // Twelve frames otherwise: 0 to 11.
                    if (frame == 12)
                    {
                        frame = 0;
                    }

                    drawAnimation(images, frame);
                }

                flushFrame();
                key = pollKey();
                frameTime = throttleFrame(frameDelayMs, frameTime);
            }
            while (key != -5 && key != 53);
        }
        else
        {
            images = new Image[19];

            try
            {
                loadBrSpriteH0();
                loadComboAndAa();
                loadCmSprite();
                loadCjFrame3();
                images[4] = Image.createImage("/res/nomix/lifestyle15.png");
                images[5] = Image.createImage("/res/nomix/coin.png");
                loadBrSetH6();
                loadAbmFramesC();
                images[15] = Image.createImage("/res/nomix/ctalkbox0.png");
                images[16] = Image.createImage("/res/nomix/ctalkbox1.png");
                images[17] = Image.createImage("/res/nomix/ctalkbox2.png");
                loadCjFrame();
                loadDigitImages2();
                loadDigitImages();
                // Clearing first drops the old image before createImage runs. Java stores into the
                // element only after the right side is evaluated, so a plain assignment would keep
                // the old image alive until the new one is decoded.
                images[1] = null;
                images[12] = null;
                images[13] = null;
                images[14] = null;
                images[1] = Image.createImage("/res/nomix/lasthigh.png");
                images[12] = Image.createImage("/res/nomix/con2.png");
                images[13] = loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            short key;

            do
            {
                pauseMenu();
                drawBlueBackground();
                graphics.drawImage(images[3], 13, 20, layoutA);
                graphics.translate(32, 47);
                ++frame;
                graphics.drawImage(images[18], 167, 246, layoutF);
                graphics.translate(0, 20);
                drawFrame(1, -42, 172, 193, 41, images, 6, 7, 8, 9, 10);
                graphics.drawImage(images[0], 179, 228, layoutF);
                graphics.drawImage(images[4], 56, 23, layoutF);
                graphics.drawImage(images[12], 31, 23, layoutF);
                graphics.drawImage(images[5], 56, 51, layoutF);
                graphics.drawImage(images[13], 31, 51, layoutF);
                drawNumberPlain(coinCount2, 143, 44);
                graphics.setColor(152, 152, 152);

                // 35 dots 4 px apart, from x 20 to x 156.
                for (int dot = 0; dot < 35; ++dot)
                {
                    graphics.fillRect(20 + dot * 4, 80, 2, 3);
                }

                graphics.drawImage(images[1], 32, 93, layoutA);
                graphics.drawImage(images[4], 103, 93, layoutA);
                drawNumberPlain(energyAmount, 143, 13);

                if (mode == 1)
                {
                    // Shows the stored best before this run's energyAmount is merged in below.
                    drawNumberPlain(counterValues[stage], 143, 127);
                }
                else
                {
                    drawNumberPlain(examScores[stage], 143, 127);
                }

                // The talk boxes blink: they are shown when frame % 4 is 0 or 1 and hidden for 2
                // and 3, and only once loaded is set.
                if (loaded && frame % 4 < 2)
                {
                    graphics.drawImage(images[15], 38, 6, layoutC);
                    graphics.drawImage(images[16], 59, 6, layoutC);
                    graphics.drawImage(images[17], 84, 4, layoutC);
                    graphics.drawImage(images[2], 71, -2, layoutF);
                }

                flushFrame();
                clearKey();
                frameTime = throttleFrame(frameDelayMs, frameTime);
                key = pollKey();
            }
            while (key != -5 && key != 53);

            // keep the best result for this stage
            if (mode == 1)
            {
                // Only a higher energyAmount replaces the stored value, so a worse run never
                // lowers the record. Mode 1 keeps it in counterValues; every other mode keeps it
                // in examScores.
                if (counterValues[stage] < energyAmount)
                {
                    counterValues[stage] = energyAmount;
                }
            }
            else if (examScores[stage] < energyAmount)
            {
                examScores[stage] = energyAmount;
            }

            // Saved again so the updated best result is stored; the save near the start ran before
            // it changed.
            saveGame();
            // 18 is not 29, so the scene loop below is skipped and this value is returned.
            clipMode = 18;
        }

        int tick = 0;
        int animFrame = -1;

        if (mode == 0)
        {
            // In mode 0 this 32-entry set stays in images through the scene loop. The coinCount 3
            // screen draws from it, because its own load below does not replace images.
            images = new Image[32];

            try
            {
                loadBrSpriteH0();
                images[1] = loadComboImage();
                images[2] = Image.createImage("/res/nomix/attend.png");
                images[3] = Image.createImage("/res/nomix/lifestyle3.png");
                images[4] = loadPointImage();
                images[5] = Image.createImage("/res/nomix/coin.png");
                loadBrSetH6();
                images[11] = loadAaImage11();
                loadAbpSpritesB();
                loadAbmFramesA();
                loadDigitImages2();
                loadDigitImages();
                images[17] = loadCjImage1();
                loadBfFrame();
                images[19] = Image.createImage("/res/nomix/redsel0.png");
                images[20] = loadBmImage1();
                images[21] = loadBmImage0();
                images[22] = loadBmImage();
                images[23] = loadCjImage();
                images[24] = Image.createImage("/res/nomix/ctalkbox0.png");
                images[25] = Image.createImage("/res/nomix/ctalkbox1.png");
                images[26] = Image.createImage("/res/nomix/ctalkbox2.png");
                images[27] = Image.createImage("/res/nomix/fail.png");
                images[28] = loadImage("/res/3a/bf/bf.dat", 4768, 153);
                // As above, nulling drops the first image before its replacement is decoded.
                images[11] = null;
                images[11] = Image.createImage("/res/nomix/endlife.png");
                images[12] = null;
                images[12] = Image.createImage("/res/nomix/persent.png");
                images[29] = Image.createImage("/res/nomix/con1.png");
                images[30] = loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Runs only for mode 0 and is left by the break after a confirm key.
        while (mode == 0)
        {
            pauseMenu();
            drawBlueBackground();
            graphics.drawImage(images[17], 13, 20, layoutA);
            graphics.translate(32, 47);
            ++animFrame;
            graphics.drawImage(images[23], 165, 246, layoutF);
            graphics.translate(0, 20);
            drawFrame(1, -42, 172, 193, 41, images, 6, 7, 8, 9, 10);
            graphics.drawImage(images[0], 179, 227, layoutF);
            graphics.drawImage(images[2], 41, 4, layoutF);

            if (!locked)
            {
                drawNumberAligned(attendDays, 62, -4);
                // (animFrame % 8) / 2 * 4 moves the image by 4 px every two frames: 0, 0, 4, 4, 8,
                // 8, 12, 12, then repeats. At animFrame 5 it is 8, so y = -9.
                graphics.drawImage(images[28], 113, -17 + animFrame % 8 / 2 * 4, layoutF);
                graphics.setColor(219, 0, 0);
                graphics.fillRect(96, 2, 38, 2);
            }
            else
            {
                // The tens digit appears only for two-digit counts. Both digits jitter through
                // four positions keyed on animFrame % 4; for 12 the digits 1 and 2 are drawn.
                if (attendDays > 9)
                {
                    switch (animFrame % 4)
                    {
                        case 0:
                            drawNumberAligned(attendDays / 10, 65, -3);
                            break;

                        case 1:
                            drawNumberAligned(attendDays / 10, 63, -6);
                            break;

                        case 2:
                            drawNumberAligned(attendDays / 10, 64, -5);
                            break;

                        case 3:
                            drawNumberAligned(attendDays / 10, 63, -2);
                    }
                }

                switch (animFrame % 4)
                {
                    case 0:
                        drawNumberAligned(attendDays % 10, 76, -6);
                        break;

                    case 1:
                        drawNumberAligned(attendDays % 10, 76, -3);
                        break;

                    case 2:
                        drawNumberAligned(attendDays % 10, 78, -3);
                        break;

                    case 3:
                        drawNumberAligned(attendDays % 10, 78, -5);
                }

                graphics.setColor(219, 0, 0);
                graphics.fillRect(22, 2, 38, 2);
            }

            graphics.drawImage(images[3], 113, 4, layoutF);
            drawNumberAligned(fallCounter, 137, -4);
            graphics.drawImage(images[4], 56, 55, layoutF);
            graphics.drawImage(images[29], 31, 57, layoutF);
            drawNumberPlain(bonusValue, 143, 45);
            graphics.drawImage(images[5], 56, 87, layoutF);
            graphics.drawImage(images[30], 31, 89, layoutF);
            drawNumberPlain(coinCount2, 143, 80);
            graphics.setColor(152, 152, 152);

            // 36 dots 4 px apart, from x 18 to x 158.
            for (int dot = 0; dot < 36; ++dot)
            {
                graphics.fillRect(18 + dot * 4, 21, 2, 3);
            }

            // awarded is bonusAwarded as it was on entry, so a change during the screen does not
            // switch layouts.
            if (!awarded)
            {
                graphics.drawImage(images[20], 43, 121, layoutF);
                graphics.drawImage(images[24], 89, 135, layoutC);
                graphics.drawImage(images[25], 110, 135, layoutC);
                graphics.drawImage(images[26], 135, 133, layoutC);

                switch (animFrame % 4)
                {
                    case 0:
                        graphics.drawImage(images[27], 98, 124, layoutC);
                        break;

                    case 1:
                        graphics.drawImage(images[27], 99, 121, layoutC);
                        break;

                    case 2:
                        graphics.drawImage(images[27], 98, 120, layoutC);
                        break;

                    case 3:
                        graphics.drawImage(images[27], 100, 123, layoutC);
                }
            }
            else
            {
                graphics.drawImage(images[20], 70, 110, layoutF);
                graphics.drawImage(images[21], 70, 128, layoutF);
                drawNumber(baseValue, 144, 113);
            }

            clearKey();
            flushFrame();
            frameTime = throttleFrame(frameDelayMs, frameTime);
            short key = pollKey();

            if (key != -5 && key != 53)
            {
                continue;
            }

            if (mode == 0)
            {
                // With no warning and no promotion there is nothing more to show. Setting 30 makes
                // the scene loop below skip.
                if (coinCount == 0 && promoted == 0)
                {
                    clipMode = 30;
                }
            }
            else if (mode == 3)
            {
                clipMode = 30;
            }

            break;
        }

        int barLength = 0;
        String message = "";

        // This test must match the one in the scene loop and at its exit, because the graduation
        // images are loaded only here.
        if (nextLevel == 12 && attendDays == 12)
        {
            images = new Image[7];
            allImages = new Image[22];
            loadAllSprites();

            try
            {
                loadBcFrames();
                loadBrSetE16();
                allImages[21] = createBrImage();
                images[6] = Image.createImage("/res/nomix/congri.png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Each warning screen uses its own array. Case 1 reloads images, case 2 fills
            // bgImages2, and case 3 keeps the 32-entry images set and adds comboFrames and
            // bgImages. coinCount 0 loads nothing; clipMode is then already 30 or 18, so the scene
            // loop does not run.
            switch (coinCount)
            {
                case 1:
                    images = new Image[13];
                    loadDigitImages();
                    loadAllSprites();

                    try
                    {
                        loadBrSetH0Alt();
                        images[6] = Image.createImage("/res/nomix/lateClass.png");
                        images[7] = Image.createImage("/res/nomix/warn.png");
                        images[8] = loadCjImage1();
                        images[9] = Image.createImage("/res/nomix/attend.png");
                        images[10] = Image.createImage("/res/nomix/late.png");
                        images[11] = createBrImage();
                        images[12] = loadCjImage();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    break;

                case 2:
                    bgImages2 = new Image[12];
                    loadAllSprites();

                    try
                    {
                        loadBrSetI0();
                        bgImages2[5] = loadCjImage1();
                        bgImages2[6] = Image.createImage("/res/nomix/lifestyle0.png");
                        bgImages2[7] = Image.createImage("/res/nomix/warn.png");
                        bgImages2[8] = Image.createImage("/res/nomix/attend.png");
                        bgImages2[9] = Image.createImage("/res/nomix/late.png");
                        bgImages2[10] = createBrImage();
                        bgImages2[11] = loadCjImage();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    break;

                case 3:
                    comboFrames = new Image[9];
                    bgImages = new Image[2];
                    loadDigitImages();
                    loadAllSprites();

                    try
                    {
                        comboFrames[6] = Image.createImage("/res/nomix/test0_s.png");
                        comboFrames[7] = Image.createImage("/res/nomix/test1.png");
                        comboFrames[8] = Image.createImage("/res/nomix/test2.png");
                        bgImages[1] = Image.createImage("/res/nomix/redsel1.png");
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        int sceneFrame = 0;
        int sceneStep = 0;
        int sceneIndex = 0;

        // Runs only while clipMode is 29, and so only for mode 0, since every other mode set
        // clipMode to 18.
        while (clipMode == 29)
        {
            if (nextLevel == 12 && attendDays == 12)
            {
                int borderX;
                int borderY;

                // drawScene runs with phase at 480; phase is left at 240 afterwards.
                phase = 480;
                drawScene();
                phase = 240;
                drawFrame(20, 66, 198, 175, 54, allImages, 16, 17, 18, 19, 20);
                graphics.drawImage(allImages[21], 169, 215, layoutA);
                graphics.translate(32, 47);
                drawBorder(0, 0, 5, 52, 75, 89);
                graphics.drawImage(allImages[1], 78, 54, layoutG);
                graphics.setColor(227, 227, 227);
                graphics.fillRect(41, -29, 131, 37);
                graphics.setColor(190, 190, 190);
                graphics.fillRect(173, -29, 32, 37);
                graphics.setColor(190, 190, 190);
                graphics.drawRect(40, -30, 164, 38);
                graphics.drawRect(40, -30, 132, 38);
                graphics.drawImage(allImages[15], 163, -23, layoutG);
                drawBorder(0, 0, 90, 88, 81, 51);
                graphics.drawImage(allImages[6], 92, 90, layoutA);
                drawBorder(0, 0, 47, 148, 81, 30);
                graphics.drawImage(allImages[11], 49, 150, layoutA);
                ++sceneFrame;

                // sceneFrame counts 1 to 9 and is reset to 0 in the last case, so the strip loops
                // every nine frames. The border sits 2 px outside the clip: (2, 48, 81x95) around
                // (4, 50, 77x91).
                if (sceneIndex == 0)
                {
                    byte corner1X = 4;
                    byte corner1Y = 50;
                    short width1 = 77;
                    short height1 = 91;
                    byte corner2X = 2;
                    byte corner2Y = 48;
                    byte rectWidth1 = 81;
                    byte rectHeight1 = 95;

                    switch (sceneFrame)
                    {
                        case 1:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            // Drawing is clipped to the window, so sprites pushed past its edges
                            // by negative offsets are cut off instead of covering the border.
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[2], corner1X, corner1Y + 71, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 25, corner1Y + 64, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 54, corner1Y + 75, layoutA);
                            resetClipFull();
                            break;

                        case 2:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[2], corner1X - 14, corner1Y + 73, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 8, corner1Y + 65, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 44, corner1Y + 76, layoutA);
                            resetClipFull();
                            break;

                        case 3:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[3], corner1X - 7, corner1Y + 69, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 35, corner1Y + 75, layoutA);
                            resetClipFull();
                            break;

                        case 4:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[3], corner1X - 19, corner1Y + 67, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 24, corner1Y + 76, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 59, corner1Y + 70, layoutA);
                            resetClipFull();
                            break;

                        case 5:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[3], corner1X - 29, corner1Y + 67, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 17, corner1Y + 77, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 54, corner1Y + 70, layoutA);
                            resetClipFull();
                            break;

                        case 6:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[4], corner1X - 3, corner1Y + 77, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 37, corner1Y + 69, layoutA);
                            resetClipFull();
                            break;

                        case 7:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[4], corner1X - 12, corner1Y + 74, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 27, corner1Y + 70, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 62, corner1Y + 73, layoutA);
                            resetClipFull();
                            break;

                        case 8:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[4], corner1X - 18, corner1Y + 76, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 15, corner1Y + 70, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 50, corner1Y + 66, layoutA);
                            resetClipFull();
                            break;

                        case 9:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[4], corner1X - 29, corner1Y + 76, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 5, corner1Y + 69, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 35, corner1Y + 63, layoutA);
                            resetClipFull();
                            sceneFrame = 0;
                    }
                }
                else if (sceneIndex == 1)
                {
                    // Six-frame loop with the same 2 px margin: border 88, 86, 87x57 around 90,
                    // 88, 83x53. The clip is undone by resetClipFull after the translate below.
                    borderX = 88;
                    borderY = 86;
                    byte borderW = 87;
                    byte borderH = 57;
                    byte areaX = 90;
                    byte areaY = 88;
                    byte areaW = 83;
                    byte areaH = 53;

                    switch (sceneFrame)
                    {
                        case 1:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            break;

                        case 2:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[8], areaX + 52, areaY + 30, layoutC);
                            break;

                        case 3:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[7], areaX + 47, areaY + 33, layoutC);
                            graphics.drawImage(allImages[9], areaX + 49, areaY + 31, layoutC);
                            break;

                        case 4:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[7], areaX + 47, areaY + 33, layoutC);
                            graphics.drawImage(allImages[8], areaX + 55, areaY + 28, layoutC);
                            break;

                        case 5:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[7], areaX + 47, areaY + 33, layoutC);
                            graphics.drawImage(allImages[9], areaX + 50, areaY + 32, layoutC);
                            break;

                        case 6:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[7], areaX + 47, areaY + 33, layoutC);
                            sceneFrame = 0;
                    }
                }
                else if (sceneIndex == 2)
                {
                    // Three-frame loop with the same margin: border 45, 145, 87x36 around 47, 147,
                    // 83x32.
                    borderX = 45;
                    borderY = 145;
                    byte borderW = 87;
                    byte borderH = 36;
                    int areaX = 47;
                    int areaY = 147;
                    short areaW = 83;
                    short areaH = 32;

                    switch (sceneFrame)
                    {
                        case 1:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[10], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[12], areaX + 3, areaY + 5, layoutA);
                            graphics.drawImage(allImages[13], areaX + 30, areaY, layoutA);
                            graphics.drawImage(allImages[14], areaX + 60, areaY + 1, layoutA);
                            break;

                        case 2:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[10], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[12], areaX + 6, areaY, layoutA);
                            graphics.drawImage(allImages[13], areaX + 30, areaY + 15, layoutA);
                            graphics.drawImage(allImages[14], areaX + 57, areaY + 5, layoutA);
                            break;

                        case 3:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[10], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[13], areaX + 6, areaY + 4, layoutA);
                            graphics.drawImage(allImages[12], areaX + 30, areaY + 5, layoutA);
                            graphics.drawImage(allImages[14], areaX + 67, areaY, layoutA);
                            sceneFrame = 0;
                    }
                }

                // Undoes the translate(32, 47) above, so the dialog is placed from the origin in
                // effect before it.
                graphics.translate(-32, -47);
                resetClipFull();
                drawDialogFrame();
                graphics.translate(42, 77);
                graphics.drawImage(images[6], 88, 13, layoutD);
                graphics.setColor(0, 0, 0);
                graphics.drawString("\u6211\u987a\u5229\u7684\u5ea6\u8fc7\u4e86", 36, 56, layoutA);
                graphics.drawString("\u5b66\u6821\u751f\u6d3b\u3002", 36, 56 + fontHeightValue, layoutA);
                graphics.drawString("\u606d\u559c\u4f60\u6bd5\u4e1a\u4e86\uff01", 36, 56 + fontHeightValue * 2, layoutA);
                graphics.setColor(168, 168, 168);
            }
            else
            {
                switch (coinCount)
                {
                    case 1:
                        drawBlueBackground();
                        graphics.drawImage(images[8], 13, 20, layoutA);
                        graphics.translate(32, 47);
                        graphics.drawImage(images[12], 166, 246, layoutF);
                        graphics.drawImage(images[9], 41, -6, layoutF);
                        drawNumberAligned(attendDays, 64, -14);
                        graphics.drawImage(images[10], 103, -6, layoutF);
                        drawNumberAligned(fallCounter, 127, -14);
                        drawFrame(1, -42, 172, 233, 41, images, 0, 1, 2, 3, 4);
                        graphics.drawImage(images[11], 179, 247, layoutF);
                        // translate is cumulative. After (32, 47) and (-32, -57) the origin sits
                        // 10 px above where this case started, and (32, 67) then moves it to (32,
                        // 57).
                        graphics.translate(-32, -57);
                        drawDialogFrame();
                        graphics.translate(32, 67);
                        graphics.drawImage(images[6], 87, 13, layoutG);
                        graphics.drawImage(images[7], 89, 15, layoutA);
                        graphics.setColor(255, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u592a\u8fdf\u4e86\u73b0\u5728", 36, 45, layoutA);
                        graphics.drawString("\u5df2\u7ecf\u8d85\u8fc76\u6b21!", 36, 45 + fontHeightValue, layoutA);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u5982\u679c\u6210\u4e3a\u6ca1\u6cd5", 36, 45 + fontHeightValue * 2, layoutA);
                        graphics.drawString("\u5347\u5b66\u7684\u5b66\u751f\u5728", 36, 45 + fontHeightValue * 3, layoutA);
                        graphics.drawString("\u98df\u5802,\u4f60\u53ef\u4ee5", 36, 45 + fontHeightValue * 4, layoutA);
                        graphics.drawString("\u5356\u6389\u4f60\u7684\u7269\u54c1", 36, 45 + fontHeightValue * 5, layoutA);
                        break;

                    case 2:
                        drawBlueBackground();
                        graphics.drawImage(bgImages2[5], 13, 20, layoutA);
                        graphics.translate(32, 47);
                        graphics.drawImage(bgImages2[11], 166, 246, layoutF);
                        graphics.drawImage(bgImages2[8], 41, -6, layoutF);
                        drawNumberAligned(attendDays, 64, -14);
                        graphics.drawImage(bgImages2[9], 103, -6, layoutF);
                        drawNumberAligned(fallCounter, 127, -14);
                        drawFrame(1, -42, 172, 233, 41, bgImages2, 0, 1, 2, 3, 4);
                        graphics.drawImage(bgImages2[10], 179, 247, layoutF);
                        graphics.translate(-32, -57);
                        drawDialogFrame();
                        graphics.translate(32, 67);
                        // Only a 35x30 window of bgImages2[6] is drawn; resetClipFull restores the
                        // clip before the next image.
                        graphics.setClip(50, 16, 35, 30);
                        graphics.drawImage(bgImages2[6], 87, 13, layoutG);
                        resetClipFull();
                        graphics.drawImage(bgImages2[7], 89, 15, layoutA);
                        graphics.setColor(255, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u592a\u8fdf\u4e86\u73b0\u5728", 36, 56, layoutA);
                        graphics.drawString("\u5df2\u7ecf\u8d85\u8fc75\u6b21!", 36, 56 + fontHeightValue, layoutA);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u5982\u679c\u4f60\u8fdf\u5230", 36, 103, layoutA);
                        graphics.drawString("\u8d85\u8fc76\u6b21\u4f60", 36, 103 + fontHeightValue, layoutA);
                        graphics.drawString("\u5c31\u4f1a\u88ab\u7559\u7ea7", 36, 103 + fontHeightValue * 2, layoutA);
                        break;

                    case 3:
                        drawBlueBackground();
                        graphics.drawImage(images[17], 13, 20, layoutA);
                        graphics.translate(32, 47);
                        ++animFrame;
                        graphics.drawImage(images[23], 166, 246, layoutF);
                        drawFrame(1, -42, 172, 193, 41, images, 6, 7, 8, 9, 10);
                        graphics.drawImage(images[0], 179, 247, layoutF);
                        graphics.drawImage(images[2], 41, -6, layoutF);

                        if (!locked)
                        {
                            drawNumberAligned(attendDays, 64, -14);
                            graphics.drawImage(images[28], 123, -27 + animFrame % 8 / 2 * 4, layoutF);
                            graphics.setColor(219, 0, 0);
                            graphics.fillRect(86, -8, 38, 2);
                        }
                        else
                        {
                            if (attendDays > 9)
                            {
                                switch (animFrame % 4)
                                {
                                    case 0:
                                        drawNumberAligned(attendDays / 10, 64, -13);
                                        break;

                                    case 1:
                                        drawNumberAligned(attendDays / 10, 62, -16);
                                        break;

                                    case 2:
                                        drawNumberAligned(attendDays / 10, 63, -15);
                                        break;

                                    case 3:
                                        drawNumberAligned(attendDays / 10, 62, -12);
                                }
                            }

                            switch (animFrame % 4)
                            {
                                case 0:
                                    drawNumberAligned(attendDays % 10, 70, -16);
                                    break;

                                case 1:
                                    drawNumberAligned(attendDays % 10, 70, -13);
                                    break;

                                case 2:
                                    drawNumberAligned(attendDays % 10, 72, -13);
                                    break;

                                case 3:
                                    drawNumberAligned(attendDays % 10, 72, -15);
                            }

                            graphics.setColor(219, 0, 0);
                            graphics.fillRect(22, -8, 38, 2);
                        }

                        graphics.drawImage(images[3], 103, -6, layoutF);
                        drawNumberAligned(fallCounter, 127, -14);
                        graphics.drawImage(images[4], 41, 30, layoutF);
                        drawNumberPlain(bonusValue, 143, 20);
                        graphics.drawImage(images[5], 41, 77, layoutF);
                        drawNumberPlain(coinCount2, 143, 70);
                        graphics.setColor(152, 152, 152);

                        for (int dot = 0; dot < 36; ++dot)
                        {
                            graphics.fillRect(18 + dot * 4, 6, 2, 3);
                        }

                        if (!awarded)
                        {
                            graphics.drawImage(images[20], 43, 121, layoutF);
                            graphics.drawImage(images[22], 158, 119, layoutF);
                            graphics.drawImage(images[24], 69, 135, layoutC);
                            graphics.drawImage(images[25], 90, 135, layoutC);
                            graphics.drawImage(images[26], 115, 133, layoutC);

                            switch (animFrame % 4)
                            {
                                case 0:
                                    graphics.drawImage(images[27], 78, 124, layoutC);
                                    break;

                                case 1:
                                    graphics.drawImage(images[27], 79, 121, layoutC);
                                    break;

                                case 2:
                                    graphics.drawImage(images[27], 78, 120, layoutC);
                                    break;

                                case 3:
                                    graphics.drawImage(images[27], 80, 123, layoutC);
                            }
                        }
                        else
                        {
                            graphics.drawImage(images[20], 70, 115, layoutF);
                            graphics.drawImage(images[21], 73, 128, layoutF);
                            drawNumber(baseValue, 144, 113);
                        }

                        // After (32, 47), (-32, -40) and (32, 65) the origin is at (32, 72) from
                        // where this case started.
                        graphics.translate(-32, -40);
                        drawDialogFrame();
                        graphics.translate(32, 65);
                        graphics.drawImage(comboFrames[6], 88, 17, layoutD);
                        graphics.drawImage(comboFrames[7], 92, 44, layoutD);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u4e3a\u4e86\u5347\u7ea7,\u4f60", 36, 103, layoutA);
                        graphics.drawString("\u5fc5\u987b\u53c2\u52a0\u6d4b\u9a8c", 36, 103 + fontHeightValue, layoutA);
                        graphics.drawString("\u8003\u8bd5\u52a0\u6cb9!", 36, 103 + fontHeightValue * 2, layoutA);
                        graphics.drawImage(comboFrames[8], 99, 168, layoutD);
                        // The clip is in translated coordinates. With the origin at (32, 72) it
                        // starts at (0, 25) of the untranslated space and spans 240x300.
                        graphics.setClip(-32, -47, 240, 300);
                        graphics.setColor(219, 0, 0);

                        // the bar grows over the first frames, then the selection mark appears
                        if (barLength < 4)
                        {
                            // barLength is set once before the loop, so the bar grows 0, 30, 60,
                            // 90 px over the first four frames and stays at 120 = 4 * 30 after
                            // that.
                            graphics.fillRect(43, 186, barLength * 30, 3);
                            ++barLength;
                        }
                        else
                        {
                            graphics.fillRect(43, 186, 120, 3);
                            graphics.drawImage(bgImages[1], 38, 163, layoutA);
                        }
                }
            }

            flushFrame();
            clearKey();
            frameTime = throttleFrame(frameDelayMs, frameTime);
            short key = pollKey();

            // Only a confirm key in mode 0 ends the screen. The checks below are in priority
            // order, so graduation wins over any warning.
            if (key != -5 && key != 53 || mode != 0)
            {
                continue;
            }

            // This exit is the only one that saves, after setting progress 6.
            if (nextLevel == 12 && attendDays == 12)
            {
                clipMode = 53;
                setProgress(6);
                saveGame();
                break;
            }

            if (coinCount == 3)
            {
                clipMode = 31;
                setProgress(3);
                break;
            }

            // promoted is 1 only when attendance reached 12 while locked. A late warning after
            // such a term still leads to 31 and progress 3; otherwise the result is 30.
            if (coinCount == 1)
            {
                if (promoted != 0)
                {
                    clipMode = 31;
                    setProgress(3);
                }
                else
                {
                    clipMode = 30;
                }

                break;
            }

            // coinCount 0 does not get here, since clipMode was already 30. Any other value keeps
            // the screen showing.
            if (coinCount != 2)
            {
                continue;
            }

            if (promoted != 0)
            {
                clipMode = 31;
                setProgress(3);
            }
            else
            {
                clipMode = 30;
            }

            break;
        }

        // Modes 1 and 2 keep their mode; every other mode, 3 included, leaves as 0.
        if (mode != 1 && mode != 2)
        {
            mode = 0;
        }

        // Drops the screen images before requesting collection, so their memory can be reclaimed
        // before the next state.
        images = null;
        bgImages2 = null;
        arrowImages = null;
        auxImages = null;
        bgImages = null;
        iconImages2 = null;
        requestGc(true);
        return clipMode;
    }
    public boolean optionFlag;
    public boolean eventFlag;
    public int returnMode;

    private byte runMainLoop2() {
        long lastFrameTime = System.currentTimeMillis();
        int keyThreshold = -32;
        this.clearKey();
        do {
        	this.pauseMenu();
            this.actionAnimator.paint(super.graphics);
            this.flushFrame();
            this.pollKey();
            lastFrameTime = this.throttleFrame(super.frameDelayMs, lastFrameTime);
            if (super.heldKey == 0) {
                // With no held key, a key is forwarded only when keyDown is exactly 1.
                if (super.keyDown == 1) {
                    this.actionAnimator.handleKey(this.peekKey());
                }
            } else {
                // A held key of -32 or above is sent as a plain press and a lower one as a repeat.
                // It is reset to 0 afterwards so each one is handled once.
                if (super.heldKey >= keyThreshold) {
                    this.actionAnimator.handleKey(this.peekKey());
                } else {
                    this.actionAnimator.handleKeyRepeat(this.peekKey());
                }
                super.heldKey = 0;
            }
            if (super.clipMode == 29) {
                // Mode 0 (the story) switches to 32, the lifestyle screen. Modes 1 and 2 keep 29,
                // the lesson.
                if (this.mode == 0) {
                    super.clipMode = 32;
                } else {
                    super.clipMode = 29;
                }
                // Applied while the animator and its state are still referenced. Both are dropped
                // right after.
                this.applyActionResult();
                this.actionAnimator = null;
                this.animState = null;
            } else {
                if (super.clipMode != 54) {
                    // Only clipMode 29 or 54 leaves the loop. Any other value repeats the frame.
                    continue;
                }
                this.fillBackground();
            }
            return super.clipMode;
        } while (true);
    }

    private void loadArrowImages() {
        this.bonusFrames = new Image[5];
        try {
            this.bonusFrames[0] = Image.createImage("/res/nomix/profile4.png");
            this.bonusFrames[1] = Image.createImage("/res/nomix/lifestyle8.png");
            this.bonusFrames[2] = Image.createImage("/res/nomix/lifestyle9.png");
            this.bonusFrames[3] = Image.createImage("/res/nomix/lifestyle10.png");
            this.bonusFrames[4] = Image.createImage("/res/nomix/lifestyle11.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * panelW selects a rank from 0 to 3, and any other value draws nothing. Ranks 0-2 draw a frame
     * plus the profile4 overlay. Rank 3 draws only its own frame.
     */
    public void drawBadge(int panelW, int rowLeft, int coiuml) {
        if (panelW == 0) {
            super.graphics.drawImage(this.bonusFrames[1], rowLeft, coiuml, super.layoutI);
            super.graphics.drawImage(this.bonusFrames[0], rowLeft + 29, coiuml + 2, super.layoutI);
        } else if (panelW == 1) {
            super.graphics.drawImage(this.bonusFrames[2], rowLeft + 3, coiuml, super.layoutI);
            super.graphics.drawImage(this.bonusFrames[0], rowLeft + 25, coiuml + 2, super.layoutI);
        } else if (panelW == 2) {
            super.graphics.drawImage(this.bonusFrames[3], rowLeft - 4, coiuml, super.layoutI);
            super.graphics.drawImage(this.bonusFrames[0], rowLeft + 29, coiuml + 2, super.layoutI);
        } else if (panelW == 3) {
            super.graphics.drawImage(this.bonusFrames[4], rowLeft + 15 + 28, coiuml + 5, super.layoutI);
        }
    }

    private byte runLifestyleScreen() {
        int tmpX = 0;
        int tmpY = 0;
        int tmpW = 0;
        int frameIndex = -1;
        int tmpH = 0;
        int offsetX = 0;
        int offsetY = 0;
        int rowIndex = 0;
        int colIndex = 0;
        int stepCount = 0;
        int stageMark = 0;
        long lastFrameTime = System.currentTimeMillis();
        int keyThreshold = -32;
        if (this.flags[8] == 1) {
            this.flags[8] = 0;
        }
        if (this.attendDays >= 12) {
            if (this.inputLocked) {
                if (this.fallCounter >= 5) {
                    this.coinCount = 2;
                }
                // Six or more sleeps gives result 1 with no promotion. Any lower count gives
                // result 3, which raises level by one and clears the stay points. Below 12
                // stay points, coinCount keeps its earlier value.
                if (this.fallCounter >= 6) {
                    this.coinCount = 1;
                } else {
                    this.coinCount = 3;
                    ++this.level;
                    this.attendDays = 0;
                }
            } else {
                this.coinCount = 0;
            }
        }
        // Capped at 9, so the sleep frame index 10 + (sleepLevel - 1) stays within 10..18. For
        // example, fallCounter 3 gives sleepLevel 4 and draws images[13].
        int sleepLevel = this.fallCounter >= 9 ? 9 : this.fallCounter + 1;
        int currentRank;
        int currentLevel;
        // Runs after any promotion above, so "current" already includes it. Levels 0-5 map to rank
        // 0 (shown as 1-6), 6-8 to rank 1, 9-11 to rank 2 and 12 or more to rank 3. For example,
        // level 7 gives rank 1, shown level 2.
        if (this.level < 6) {
            currentLevel = this.level + 1;
            currentRank = 0;
            if (this.level == 3) {
                stageMark = 1;
            }
        } else if (this.level < 9) {
            currentLevel = this.level - 6 + 1;
            currentRank = 1;
            if (this.level == 6) {
                stageMark = 2;
            }
        } else if (this.level < 12) {
            currentLevel = this.level - 9 + 1;
            currentRank = 2;
            if (this.level == 9) {
                stageMark = 3;
            }
        } else {
            currentLevel = this.level - 12 + 1;
            currentRank = 3;
        }
        // One level above the current one, mapped with the same bands. For example, 5 becomes 6,
        // which gives rank 1, level 1.
        int nextAcademicLevel = this.level + 1;
        int nextRank;
        int nextLevel;
        if (nextAcademicLevel < 6) {
            nextLevel = nextAcademicLevel + 1;
            nextRank = 0;
        } else if (nextAcademicLevel < 9) {
            nextLevel = nextAcademicLevel - 6 + 1;
            nextRank = 1;
        } else if (nextAcademicLevel < 12) {
            nextLevel = nextAcademicLevel - 9 + 1;
            nextRank = 2;
        } else {
            nextLevel = nextAcademicLevel - 12 + 1;
            nextRank = 3;
        }
        // Saved before any screen is shown, so a promotion is stored even if the screens are left
        // early.
        this.saveGame();
        this.setProgress(4);
        if (this.inputLocked) {
            this.images = new Image[12];
            this.loadArrowImages();
            this.loadDigitImages();
            try {
                this.images[6] = Image.createImage("/res/nomix/upglade0.png");
                this.images[7] = Image.createImage("/res/nomix/upglade1.png");
                this.images[8] = Image.createImage("/res/nomix/upglade4.png");
                this.images[9] = Image.createImage("/res/nomix/profile5.png");
                this.images[10] = Image.createImage("/res/nomix/upglade2.png");
                this.images[11] = Image.createImage("/res/nomix/upglade3.png");
                this.popupImage = Image.createImage("/res/nomix/popup.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Same slots as the branch above, but 6 and 7 hold different pictures. The drawing
            // loop places them to match.
            this.images = new Image[12];
            this.loadArrowImages();
            this.loadDigitImages();
            try {
                this.images[6] = Image.createImage("/res/nomix/not.png");
                this.images[7] = Image.createImage("/res/nomix/upglade0.png");
                this.images[8] = Image.createImage("/res/nomix/upglade5.png");
                this.images[9] = Image.createImage("/res/nomix/profile5.png");
                this.images[10] = Image.createImage("/res/nomix/upglade7.png");
                this.images[11] = Image.createImage("/res/nomix/upglade6.png");
                this.popupImage = Image.createImage("/res/nomix/popup.png");
                System.out.println("  ");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.clearKey();
        // Skipped entirely if clipMode is already 66.
        while (super.clipMode != 66) {
            if (this.inputLocked) {
                if (this.coinCount == 1) {
                    this.drawStripedBackground();
                    super.graphics.translate(-9, -10);
                    this.drawDialogFrame();
                    // Translations add up. The frame is drawn at (-9,-10) and the contents at
                    // (23,37) from the origin in effect before.
                    super.graphics.translate(32, 47);
                    super.graphics.drawImage(this.images[6], 93, 35, super.layoutA);
                    super.graphics.drawImage(this.images[8], 68, 76, super.layoutA);
                    super.graphics.drawImage(this.images[9], 140, 95, super.layoutA);
                    super.graphics.drawImage(this.images[10], 102, 121, super.layoutA);
                    super.graphics.drawImage(this.images[11], 107, 148, super.layoutA);
                    this.drawNumberAligned(nextLevel, 114, 105);
                    this.drawBadge(nextRank, 56, 111);
                } else {
                    this.drawStripedBackground();
                    super.graphics.translate(-9, -10);
                    this.drawDialogFrame();
                    super.graphics.translate(32, 47);
                    super.graphics.drawImage(this.images[6], 93, 35, super.layoutA);
                    super.graphics.drawImage(this.images[7], 74, 74, super.layoutA);
                    super.graphics.drawImage(this.images[8], 68, 99, super.layoutA);
                    super.graphics.drawImage(this.images[9], 140, 124, super.layoutA);
                    this.drawNumberAligned(currentLevel, 114, 134);
                    this.drawBadge(currentRank, 56, 140);
                }
            } else {
                this.drawStripedBackground();
                super.graphics.translate(-9, -10);
                this.drawDialogFrame();
                super.graphics.translate(32, 47);
                super.graphics.drawImage(this.images[7], 105, 37, super.layoutA);
                super.graphics.drawImage(this.images[6], 72, 35, super.layoutA);
                super.graphics.drawImage(this.images[8], 46, 76, super.layoutA);
                super.graphics.drawImage(this.images[9], 130, 97, super.layoutA);
                super.graphics.drawImage(this.images[10], 88, 122, super.layoutA);
                super.graphics.drawImage(this.images[11], 88, 165, super.layoutA);
                this.drawNumberAligned(nextLevel, 104, 106);
                this.drawBadge(nextRank, 46, 114);
            }
            this.flushFrame();
            short key = this.pollKey();
            lastFrameTime = this.throttleFrame(super.frameDelayMs, lastFrameTime);
            // 53 is Canvas.KEY_NUM5. Setting mode 15 moves it off 66, so the result loop below can
            // start.
            if (key == -5 || key == 53) {
                super.clipMode = 15;
                break;
            }
        }
        // A new array replaces the popup images. Only slots 0, 19, 21 and 22 are set directly
        // here.
        this.images = new Image[23];
        try {
            this.loadDigitImages();
            this.images[0] = this.createBrImage();
            this.loadCgFrames();
            this.loadBrSetH5();
            this.images[19] = this.loadCgImage();
            this.images[21] = Image.createImage("/res/nomix/lifestyle3.png");
            this.images[22] = Image.createImage("/res/nomix/lifestyle5.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shown only when input is locked and hasFinished is set.
        while (this.inputLocked && this.hasFinished && super.clipMode != 66) {
            ++frameIndex;
            this.drawGreenBackground();
            super.graphics.translate(32, 47);
            super.graphics.drawImage(this.images[1], -21, -41, super.layoutA);
            super.graphics.setColor(41, 199, 8);
            super.graphics.drawRect(4, -36, 137, 38);
            super.graphics.drawRect(8, 7, 192, 70);
            super.graphics.drawRect(96, 81, 93, 40);
            super.graphics.setColor(0, 150, 0);
            super.graphics.fillRect(5, -35, 18, 37);
            super.graphics.fillRect(170, 8, 30, 69);
            super.graphics.fillRect(170, 82, 20, 39);
            super.graphics.setColor(239, 255, 206);
            super.graphics.fillRect(23, -35, 117, 37);
            super.graphics.fillRect(9, 8, 160, 69);
            super.graphics.fillRect(97, 82, 72, 39);
            super.graphics.drawImage(this.images[2], 31, -24, super.layoutA);
            super.graphics.drawImage(this.images[10 + (sleepLevel - 1)], 45, 15, super.layoutA);
            super.graphics.drawImage(this.images[3], 67, 15, super.layoutA);
            super.graphics.drawImage(this.images[4], 107, 90, super.layoutA);
            super.graphics.translate(0, 11);
            super.graphics.drawImage(this.images[19], 167, 229, super.layoutI);
            
            drawFrame(9, 114, 158, 67, 41, this.images, 5, 6, 7, 8, 9);
            // Drawn at the same point as images[19], after it, so it lands on top.
            super.graphics.drawImage(this.images[0], 167, 229, super.layoutI);
            // Result 1 shows the sleep count. Result 3 shows story text for the new rank and
            // level. Other values add nothing.
            switch(this.coinCount) {
            case 1:
                super.graphics.drawImage(this.images[20], 32, 62, super.layoutA);
                super.graphics.drawImage(this.images[21], 28, 137, super.layoutA);
                super.graphics.drawImage(this.images[22], 123, 137, super.layoutA);
                this.drawNumberAligned(this.fallCounter, 94, 144);
                break;
            case 3:
                this.drawStoryText(currentRank, currentLevel);
                break;
            default:
            }
            this.flushFrame();
            short confirmKey = this.pollKey();
            lastFrameTime = this.throttleFrame(super.frameDelayMs, lastFrameTime);
            if (confirmKey == -5 || confirmKey == 53) {
                // The sleep count is kept after result 1 and cleared after any other result.
                if (this.coinCount != 1) {
                    this.fallCounter = 0;
                }
                super.clipMode = 15;
                break;
            }
        }
        // Every image reference is released before the collection request so the memory can be
        // reclaimed.
        this.bonusFrames = null;
        this.iconImages2 = null;
        this.arrowImages = null;
        this.images = null;
        this.requestGc(true);
        return super.clipMode;
    }

	// Plays one of four randomly chosen room animations, then runs the school menu until it is left.
	private byte play() {
		// This is the start time for frame pacing. Each throttleFrame result becomes the base of
		// the next call, alternating between score and nextTime.
		long score = System.currentTimeMillis();
		int xThing = -32;
		int pos = 0;
		int selectedButton = 2;
		// Slots 21 to 28 are filled in this method; slots 0 to 20 are only read here.
		this.allImages = new Image[29];
		loadBcFrames();
		loadBrSetE16();
		this.allImages[21] = createBrImage();
		// A failure is only printed. The failed slot and every later slot in this block stay null.
		try {
			this.allImages[22] = Image.createImage("/res/nomix/ctalkbox0.png");
			this.allImages[23] = Image.createImage("/res/nomix/ctalkbox1.png");
			this.allImages[24] = Image.createImage("/res/nomix/ctalkbox2.png");
			this.allImages[25] = Image.createImage("/res/nomix/m1.png");
			this.allImages[26] = loadImage("/res/3a/cl/cl.dat", 0, 507);
			this.allImages[27] = Image.createImage("/res/nomix/m7.png");
			this.allImages[28] = Image.createImage("/res/nomix/in_school.png");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// Only results 0 to 3 load animation frames; the switch below ignores any other value.
		int dialogueType = RandomUtil.randomUpTo(4);

		// room images first, then the frames of the chosen animation
		switch (dialogueType) {
			case 0:
				this.images = new Image[18];
                loadAllSprites();
				try { 
					for (int i = 0; i < 4; i++) {
						this.images[i] = Image.createImage("/res/nomix/room" + i + ".png");
					}
					for (int i = 0; i < 8; i++) {
						this.images[4 + i] = Image.createImage("/res/nomix/study" + i + ".png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				this.images = new Image[19];
                loadAllSprites();
				try {
					for (int i = 0; i < 4; i++) {
						this.images[i] = Image.createImage("/res/nomix/room" + i + ".png");
					}
					for (int i = 0; i < 9; i++) {
						this.images[4 + i] = Image.createImage("/res/nomix/sleep" + i + ".png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				this.images = new Image[18];
                loadAllSprites();
				try {
					// This scene loads only three room images, so its animation frames start at
					// index 3 rather than 4, and the draw calls below index from there.
					this.images[0] = Image.createImage("/res/nomix/room0.png");
					this.images[1] = Image.createImage("/res/nomix/room2.png");
					this.images[2] = Image.createImage("/res/nomix/room3.png");
					for (int i = 0; i < 9; i++) {
						this.images[3 + i] = Image.createImage("/res/nomix/lunch" + i + ".png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				this.images = new Image[19];
                loadAllSprites();
				try {
					for (int i = 0; i < 4; i++) {
						this.images[i] = Image.createImage("/res/nomix/room" + i + ".png");
					}
					for (int i = 0; i < 9; i++) {
						this.images[4 + i] = Image.createImage("/res/nomix/comicbook" + i + ".png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		int randomisedDialogueIconIntZeroTwo = 0;
		int eventCounter = 0;
		int selectedButton2 = 0;
		// Cleared before the animation so that a key pressed earlier does not skip it at once.
		clearKey();
		long nextTime;
		while (true) {
			processFrame();
			nextTime = throttleFrame(frameDelayMs, score);
			short key = pollKey();
			// The same key pair confirms a menu entry in the loop after this one.
			if (key == -5 || key == 53) { // select skips the animation
				break;
			}

			if (dialogueType == 0) {
				pos++;
				for (int i = 0; i < 15; i++) {
					// The tile row, 15 tiles of 16 pixels spanning 240, rises 6 pixels per frame
					// here, so at pos 10 it sits at y -60. The other scenes use 5 or 4 pixels.
					graphics.drawImage(this.iconImages2[3], 0 + (i * 16), 0 - (pos * 6), layoutA);
				}
				// Both cloud sprites drift right one pixel every two frames.
				graphics.drawImage(this.iconImages2[4], 37 + (pos >> 1), 11, layoutA);
				graphics.drawImage(this.iconImages2[5], 184 + (pos >> 1), 33, layoutA);

				int areaY = 241;
				graphics.setColor(253, 235, 188);
				graphics.fillRect(0, areaY, 240, 52);
				// The centre icon sits at x 120. The three icons on each side step 26 pixels
				// outward, at 49, 23 and -3, and at 165, 191 and 217.
				graphics.drawImage(this.iconImages2[0], 240 >> 1, 248, layoutD);
				for (int i = 0; i < 3; i++) {
					graphics.drawImage(this.iconImages2[1], 49 - (i * 26), 248, layoutE);
					graphics.drawImage(this.iconImages2[1], 165 + (i * 26), 248, layoutE);
				}
				// Scene coordinates below are relative to (32, 47).
				graphics.translate(32, 47);
				graphics.drawImage(this.images[0], 88, 141, layoutD);
				graphics.drawImage(this.images[1], 88, 139, layoutD);
				eventCounter++;
				if (pos < 8) {
					graphics.drawImage(this.images[4], 88, 119, layoutD);
					graphics.drawImage(this.images[5], 86, 108, layoutD);
					// pos % 4 < 2 alternates between two frames, each held for two ticks.
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[9], 112, 93, layoutD);
					} else {
						graphics.drawImage(this.images[10], 112, 93, layoutD);
						graphics.drawImage(this.images[7], 80, 116, layoutD);
					}
				} else if (pos < 16) {
					graphics.drawImage(this.images[4], 88, 119, layoutD);
					graphics.drawImage(this.images[6], 86, 108, layoutD);
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[9], 112, 93, layoutD);
					} else {
						graphics.drawImage(this.images[10], 112, 93, layoutD);
						graphics.drawImage(this.images[7], 80, 116, layoutD);
					}
				} else if (pos < 17) {
					graphics.drawImage(this.images[8], 88, 119, layoutD);
					graphics.drawImage(this.images[2], 88, 127, layoutD);
				} else if (pos < 18) {
					graphics.drawImage(this.images[8], 88, 119, layoutD);
					graphics.drawImage(this.images[3], 88, 132, layoutD);
				} else if (pos < 24) {
					graphics.drawImage(this.images[8], 88, 119, layoutD);
					graphics.setClip(0, 61, 176, 200);
					// The image slides down 5 pixels a frame inside the clip: y 91 at pos 18 and
					// 116 at pos 23. It is then held at 116 until the end.
					graphics.drawImage(this.images[11], 88, 91 + ((pos - 18) * 5), layoutD);
					resetClip();
				} else if (pos < 34) {
					eventCounter--;
					graphics.drawImage(this.images[8], 88, 119, layoutD);
					graphics.setClip(0, 61, 176, 200);
					graphics.drawImage(this.images[11], 88, 116, layoutD);
					resetClip();
				}
				// Every exit from this loop runs before flushFrame, so the frame that triggers
				// it is drawn but never shown. Here pos 34 breaks and pos 33 is the last frame
				// seen.
				if (pos > 33) {
					break;
				}
			} else if (dialogueType == 1) {
				pos++;
				for (int i = 0; i < 15; i++) {
					graphics.drawImage(this.iconImages2[3], 0 + (i * 16), 0 - (pos * 5), layoutA);
				}
				graphics.drawImage(this.iconImages2[4], 37 + (pos >> 1), 11, layoutA);
				graphics.drawImage(this.iconImages2[5], 184 + (pos >> 1), 33, layoutA);

				int h = 52;
				int y = 241;
				graphics.setColor(253, 235, 188);
				graphics.fillRect(0, y, 240, h);
				graphics.drawImage(this.iconImages2[0], 240 >> 1, 248, layoutD);
				for (int i = 0; i < 3; i++) {
					graphics.drawImage(this.iconImages2[1], 49 - (i * 26), 248, layoutE);
					graphics.drawImage(this.iconImages2[1], 165 + (i * 26), 248, layoutE);
				}
				graphics.translate(32, 47);
				graphics.drawImage(this.images[0], 88, 141, layoutD);
				graphics.drawImage(this.images[1], 88, 139, layoutD);
				eventCounter++;
				if (pos < 8) {
					graphics.drawImage(this.images[4], 68, 90, layoutD);
					// The two extra frames join in once pos passes 3 and once it passes 5.
					if (pos > 3) {
						graphics.drawImage(this.images[5], 74, 84, layoutD);
					}
					if (pos > 5) {
						graphics.drawImage(this.images[6], 82, 78, layoutD);
					}
					graphics.drawImage(this.images[9], 88, 119, layoutD);
					graphics.drawImage(this.images[7], 86, 109, layoutD);
				} else if (pos < 10) {
					graphics.drawImage(this.images[9], 88, 119, layoutD);
					graphics.drawImage(this.images[7], 86, 111, layoutD);
				} else if (pos < 12) {
					graphics.drawImage(this.images[4], 68, 90, layoutD);
					graphics.drawImage(this.images[9], 88, 119, layoutD);
					graphics.drawImage(this.images[7], 86, 109, layoutD);
				} else if (pos < 13) {
					graphics.drawImage(this.images[4], 68, 90, layoutD);
					graphics.drawImage(this.images[5], 74, 84, layoutD);
					graphics.drawImage(this.images[9], 88, 119, layoutD);
					graphics.drawImage(this.images[7], 86, 109, layoutD);
					graphics.drawImage(this.images[11], 86, 109, layoutD);
				} else if (pos < 14) {
					graphics.drawImage(this.images[10], 88, 119, layoutD);
					graphics.drawImage(this.images[8], 86, 107, layoutD);
					graphics.drawImage(this.images[2], 86, 110, layoutD);
					graphics.drawImage(this.images[12], 81, 95, layoutD);
				} else if (pos < 16) {
					graphics.drawImage(this.images[10], 88, 119, layoutD);
					graphics.drawImage(this.images[8], 86, 103, layoutD);
					graphics.drawImage(this.images[3], 84, 110, layoutD);
				} else if (pos < 28) {
					graphics.drawImage(this.images[10], 88, 119, layoutD);
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[8], 86, 104, layoutD);
					} else {
						graphics.drawImage(this.images[8], 86, 103, layoutD);
					}
				} else if (pos < 38) {
					eventCounter--;
					graphics.drawImage(this.images[10], 88, 119, layoutD);
					graphics.drawImage(this.images[8], 86, 103, layoutD);
				}
				// The sleep scene ends at pos 37; the frame is drawn but not shown.
				if (pos == 37) {
					break;
				}
			} else if (dialogueType == 2) {
				pos++;
				for (int i = 0; i < 15; i++) {
					graphics.drawImage(this.iconImages2[3], 0 + (i * 16), 0 - (pos * 4), layoutA);
				}
				graphics.drawImage(this.iconImages2[4], 37 + (pos >> 1), 11, layoutA);
				graphics.drawImage(this.iconImages2[5], 184 + (pos >> 1), 33, layoutA);

				int h = 52;
				int y = 241;
				graphics.setColor(253, 235, 188);
				graphics.fillRect(0, y, 240, h);
				graphics.drawImage(this.iconImages2[0], 240 >> 1, 248, layoutD);
				for (int i = 0; i < 3; i++) {
					graphics.drawImage(this.iconImages2[1], 49 - (i * 26), 248, layoutE);
					graphics.drawImage(this.iconImages2[1], 165 + (i * 26), 248, layoutE);
				}
				graphics.translate(32, 47);
				graphics.drawImage(this.images[0], 88, 141, layoutD);
				graphics.drawImage(this.images[3], 88, 139, layoutE);
				if (pos < 16) {
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[4], 88, 140, layoutF);
					} else {
						graphics.drawImage(this.images[5], 88, 139, layoutF);
					}
				} else if (pos < 17) {
					graphics.drawImage(this.images[5], 88, 139, layoutF);
					graphics.drawImage(this.images[11], 133, 106, layoutF);
				} else if (pos < 18) {
					graphics.drawImage(this.images[6], 88, 139, layoutF);
					graphics.drawImage(this.images[1], 61, 112, layoutD);
					graphics.drawImage(this.images[11], 61, 106, layoutD);
				} else if (pos < 19) {
					graphics.drawImage(this.images[6], 88, 139, layoutF);
					graphics.drawImage(this.images[2], 61, 115, layoutD);
					graphics.drawImage(this.images[10], 76, 79, layoutD);
				} else if (pos < 20) {
					graphics.drawImage(this.images[7], 88, 139, layoutF);
					graphics.drawImage(this.images[8], 55, 117, layoutD);
					graphics.setClip(0, 61, 176, 200);
					graphics.drawImage(this.images[11], 96, 66, layoutD);
					resetClip();
				} else if (pos < 22) {
					graphics.drawImage(this.images[7], 88, 139, layoutF);
					graphics.drawImage(this.images[8], 55, 117, layoutD);
				} else if (pos < 24) {
					graphics.drawImage(this.images[7], 88, 139, layoutF);
					graphics.drawImage(this.images[9], 55, 119, layoutD);
				} else if (pos < 32) {
					graphics.drawImage(this.images[7], 88, 139, layoutF);
					// Here the frame changes on every tick, alternating between even and odd pos.
					if (pos % 2 == 0) {
						graphics.drawImage(this.images[9], 55, 119, layoutD);
					} else {
						graphics.drawImage(this.images[9], 57, 117, layoutD);
					}
				}
				// The lunch scene ends at pos 31, the shortest of the four.
				if (pos == 31) {
					break;
				}
			} else if (dialogueType == 3) {
				pos++;
				for (int i = 0; i < 15; i++) {
					graphics.drawImage(this.iconImages2[3], 0 + (i * 16), 0 - (pos * 4), layoutA);
				}
				graphics.drawImage(this.iconImages2[4], 37 + (pos >> 1), 11, layoutA);
				graphics.drawImage(this.iconImages2[5], 184 + (pos >> 1), 33, layoutA);

				int h = 52;
				int y = 241;
				graphics.setColor(253, 235, 188);
				graphics.fillRect(0, y, 240, h);
				graphics.drawImage(this.iconImages2[0], 240 >> 1, 248, layoutD);
				for (int i = 0; i < 3; i++) {
					graphics.drawImage(this.iconImages2[1], 49 - (i * 26), 248, layoutE);
					graphics.drawImage(this.iconImages2[1], 165 + (i * 26), 248, layoutE);
				}
				graphics.translate(32, 47);
				graphics.drawImage(this.images[0], 88, 141, layoutD);
				graphics.drawImage(this.images[1], 88, 139, layoutD);
				eventCounter++;
				if (pos < 16) {
					graphics.drawImage(this.images[4], 88, 119, layoutD);
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[5], 87, 105, layoutD);
					} else {
						graphics.drawImage(this.images[6], 87, 106, layoutD);
					}
				} else if (pos < 18) {
					graphics.drawImage(this.images[7], 88, 120, layoutD);
					graphics.drawImage(this.images[10], 95, 87, layoutD);
					graphics.drawImage(this.images[11], 147, 139, layoutF);
					graphics.drawImage(this.images[12], 147, 139, layoutF);
				} else if (pos < 36) {
					graphics.drawImage(this.images[8], 88, 120, layoutD);
					// From pos 20 this frame steps down 4 pixels every two ticks: y 88, then 92,
					// then 96 from pos 24 on.
					if (pos >= 20) {
						if (pos < 22) {
							graphics.drawImage(this.images[9], 76, 88, layoutD);
						} else if (pos < 24) {
							graphics.drawImage(this.images[9], 76, 92, layoutD);
						} else {
							graphics.drawImage(this.images[9], 76, 96, layoutD);
						}
					}
					graphics.drawImage(this.images[11], 147, 139, layoutF);
					if (pos > 26) {
						eventCounter--;
					}
				}
				// The comicbook scene ends at pos 35.
				if (pos == 35) {
					break;
				}
			}
			// This clip is given in the (32, 47)-translated space, so it covers 240 by 300 pixels
			// from the screen's own origin.
			graphics.setClip(-32, -47, 240, 300);
			// draw the sign in untranslated coordinates, then restore the translation
			int xt = graphics.getTranslateX();
			int yt = graphics.getTranslateY();
			if (xt != 0) {
				graphics.translate(-xt, 0);
			}
			if (yt != 0) {
				graphics.translate(0, -yt);
			}
			graphics.translate(32, 47);
			graphics.setColor(227, 227, 227);
			graphics.fillRect(41, -29, 131, 37);
			graphics.setColor(190, 190, 190);
			graphics.fillRect(173, -29, 32, 37);
			graphics.setColor(190, 190, 190);
			graphics.drawRect(40, -30, 164, 38);
			graphics.drawRect(40, -30, 132, 38);
			graphics.drawImage(this.allImages[28], 62, 3, layoutE);
			graphics.translate(-32, -47);
			if (xt != 0) {
				graphics.translate(xt, 0);
			}
			if (yt != 0) {
				graphics.translate(0, yt);
			}

			flushFrame();
			pollKey();
			score = throttleFrame(frameDelayMs, nextTime);
		}
		int startIndex = 0;
		if (dialogueType != 0 && dialogueType != 2) {
			int eventCounter2 = 1;
		} else {
			int eventCounter2 = 0;
		}
		// Both loops treat -5 and 53 as select, so the key that skipped the animation is cleared
		// here rather than confirming a menu entry on the first menu frame.
		clearKey();

		flushFrame();
		// Besides the break after entry 2 is chosen, the loop also ends when clipMode is 66, a
		// value this method never assigns itself.
		while (this.clipMode != 66) {
			int panelX = 20;
			int panelY = 66;
			int panelW = 198;
			int panelH = 175;

			// phase is 480 while drawScene runs and 240 for drawFrame and the rest of the frame.
			phase = 480;
			drawScene();
			phase = 240;
			drawFrame(panelX, panelY, panelW, panelH, 54, this.allImages, 16, 17, 18, 19, 20);
			graphics.drawImage(this.allImages[21], 180, 226, layoutA);
			graphics.translate(32, 47);
			// phase 0: the school builds up piece by piece; phase 1: menu with animated entry
			if (selectedButton2 == 0) {
				// The counter is raised before the test, so the first frame shows slice 1. Each
				// slice lasts two frames, and at 14 the build-up hands over to the menu with the
				// counter reset to 0.
				if (++randomisedDialogueIconIntZeroTwo < 3) {
					drawBorder(0, 0, -46, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 27, 65, layoutG);
					// allImages[15] moves right slice by slice: 7, 37, 67, 96, 127, 157, then
					// stays at 157. The menu phase draws it at 163.
					graphics.drawImage(this.allImages[15], 7, -23, layoutG);
				} else if (randomisedDialogueIconIntZeroTwo < 5) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, layoutG);
					graphics.drawImage(this.allImages[15], 37, -23, layoutG);
				} else if (randomisedDialogueIconIntZeroTwo < 7) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, layoutG);
					graphics.drawImage(this.allImages[15], 67, -23, layoutG);
					drawBorder(0, 0, 139, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 141, 65, layoutA);
				} else if (randomisedDialogueIconIntZeroTwo < 9) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, layoutG);
					graphics.drawImage(this.allImages[15], 96, -23, layoutG);
					drawBorder(0, 0, 90, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 92, 65, layoutA);
				} else if (randomisedDialogueIconIntZeroTwo < 11) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, layoutG);
					graphics.drawImage(this.allImages[15], 127, -23, layoutG);
					drawBorder(0, 0, 90, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 92, 65, layoutA);
					drawBorder(0, 0, 90, 189, 81, 30);
					graphics.drawImage(this.allImages[11], 92, 191, layoutA);
				} else if (randomisedDialogueIconIntZeroTwo < 13) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, layoutG);
					graphics.drawImage(this.allImages[15], 157, -23, layoutG);
					drawBorder(0, 0, 90, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 92, 65, layoutA);
					drawBorder(0, 0, 90, 148, 81, 30);
					graphics.drawImage(this.allImages[11], 92, 150, layoutA);
				} else if (randomisedDialogueIconIntZeroTwo < 15) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, layoutG);
					graphics.drawImage(this.allImages[15], 157, -23, layoutG);
					drawBorder(0, 0, 90, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 92, 65, layoutA);
					drawBorder(0, 0, 90, 121, 81, 30);
					graphics.drawImage(this.allImages[11], 92, 123, layoutA);
					if (randomisedDialogueIconIntZeroTwo == 14) {
						randomisedDialogueIconIntZeroTwo = 0;
						selectedButton2 = 1;
					}
				}
			} else if (selectedButton2 == 1) {
				drawBorder(0, 0, 5, 63, 75, 89);
				graphics.drawImage(this.allImages[1], 78, 65, layoutG);

				graphics.setColor(227, 227, 227);
				graphics.fillRect(41, -29, 131, 37);
				graphics.setColor(190, 190, 190);
				graphics.fillRect(173, -29, 32, 37);
				graphics.setColor(190, 190, 190);
				graphics.drawRect(40, -30, 164, 38);
				graphics.drawRect(40, -30, 132, 38);
				graphics.drawImage(this.allImages[15], 163, -23, layoutG);
				drawBorder(0, 0, 90, 63, 81, 51);
				graphics.drawImage(this.allImages[6], 92, 65, layoutA);
				drawBorder(0, 0, 90, 121, 81, 30);
				graphics.drawImage(this.allImages[11], 92, 123, layoutA);
				// In the menu phase the counter runs each entry's own cycle. Entry 0 loops frames
				// 1 to 9, entry 1 frames 1 to 6 and entry 2 frames 1 to 3, each returning to 0 on
				// its last frame.
				randomisedDialogueIconIntZeroTwo++;
				// Each entry draws under its own extra translation, (0, 12), (-1, -26) or (40,
				// -29). This sits on top of the (32, 47) applied at the start of the frame, so the
				// coordinates below are relative to both.
				if (selectedButton == 0) {
					graphics.translate(0, 12);
					switch (randomisedDialogueIconIntZeroTwo) {
						case 1:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, layoutA);
							graphics.drawImage(this.allImages[2], 4, 121, layoutA);
							graphics.drawImage(this.allImages[3], 29, 114, layoutA);
							graphics.drawImage(this.allImages[4], 58, 125, layoutA);
							resetClip();
							break;
						case 2:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, layoutA);
							graphics.drawImage(this.allImages[2], -10, 123, layoutA);
							graphics.drawImage(this.allImages[3], 12, 115, layoutA);
							graphics.drawImage(this.allImages[4], 48, 126, layoutA);
							resetClip();
							break;
						case 3:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, layoutA);
							graphics.drawImage(this.allImages[3], -3, 119, layoutA);
							graphics.drawImage(this.allImages[4], 39, 125, layoutA);
							resetClip();
							break;
						case 4:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, layoutA);
							graphics.drawImage(this.allImages[3], -15, 117, layoutA);
							graphics.drawImage(this.allImages[4], 28, 126, layoutA);
							graphics.drawImage(this.allImages[2], 63, 120, layoutA);
							resetClip();
							break;
						case 5:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, layoutA);
							graphics.drawImage(this.allImages[3], -25, 117, layoutA);
							graphics.drawImage(this.allImages[4], 21, 127, layoutA);
							graphics.drawImage(this.allImages[2], 58, 120, layoutA);
							resetClip();
							break;
						case 6:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, layoutA);
							graphics.drawImage(this.allImages[4], 1, 127, layoutA);
							graphics.drawImage(this.allImages[2], 41, 119, layoutA);
							resetClip();
							break;
						case 7:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, layoutA);
							graphics.drawImage(this.allImages[4], -8, 124, layoutA);
							graphics.drawImage(this.allImages[2], 31, 120, layoutA);
							graphics.drawImage(this.allImages[3], 66, 123, layoutA);
							resetClip();
							break;
						case 8:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, layoutA);
							graphics.drawImage(this.allImages[4], -14, 126, layoutA);
							graphics.drawImage(this.allImages[2], 19, 120, layoutA);
							graphics.drawImage(this.allImages[3], 54, 116, layoutA);
							resetClip();
							break;
						case 9:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, layoutA);
							graphics.drawImage(this.allImages[4], -25, 126, layoutA);
							graphics.drawImage(this.allImages[2], 9, 119, layoutA);
							graphics.drawImage(this.allImages[3], 39, 113, layoutA);
							resetClip();
							randomisedDialogueIconIntZeroTwo = 0;
							break;
						default:
							break;
					}
					// The talk box is assembled from a left piece, three copies of a middle piece
					// and a right piece.
					graphics.drawImage(this.allImages[22], 98, 117, layoutF);
					graphics.drawImage(this.allImages[23], 121, 117, layoutF);
					graphics.drawImage(this.allImages[23], 146, 117, layoutF);
					graphics.drawImage(this.allImages[23], 171, 117, layoutF);
					graphics.drawImage(this.allImages[24], 191, 115, layoutF);
					// Limits allImages[25] to the talk box region, 110 by 62 pixels from (95, 43).
					graphics.setClip(95, 43, 110, 62);
					graphics.drawImage(this.allImages[25], 171, 105, layoutF);
					// A 480 by 640 clip from (-240, -320) opens the clip up again after the narrow
					// one used for the talk-box image.
					graphics.setClip(-240, -320, 480, 640);
				} else if (selectedButton == 1) {
					graphics.translate(-1, -26);
					switch (randomisedDialogueIconIntZeroTwo) {
					case 1:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, layoutA);
						break;
					case 2:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, layoutA);
						graphics.drawImage(this.allImages[8], 142, 118, layoutE);
						break;
					case 3:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, layoutA);
						graphics.drawImage(this.allImages[7], 137, 121, layoutE);
						graphics.drawImage(this.allImages[9], 139, 119, layoutE); 
						break;
					case 4:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, layoutA);
						graphics.drawImage(this.allImages[7], 137, 121, layoutE); 
						graphics.drawImage(this.allImages[8], 145, 116, layoutE); 
						break;
					case 5:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, layoutA);
						graphics.drawImage(this.allImages[7], 137, 121, layoutE); 
						graphics.drawImage(this.allImages[9], 140, 120, layoutE);
						break;
					case 6:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, layoutA);
						graphics.drawImage(this.allImages[7], 137, 121, layoutE);
						randomisedDialogueIconIntZeroTwo = 0;
						break;
					default:
						break;
					}
					graphics.setClip(-240, -320, 480, 640);
					graphics.drawImage(this.allImages[22], 68, 179, layoutF);
					graphics.drawImage(this.allImages[23], 91, 179, layoutF);
					graphics.drawImage(this.allImages[23], 116, 179, layoutF);
					graphics.drawImage(this.allImages[23], 128, 179, layoutF);
					graphics.drawImage(this.allImages[24], 149, 177, layoutF);
					// Only the left and top edges of this clip matter: the image is cut above y
					// 144 and left of x 63.
					graphics.setClip(63, 144, 480, 640);
					graphics.drawImage(this.allImages[26], 133, 170, layoutF);
					graphics.setClip(-240, -320, 480, 640);
				} else if (selectedButton == 2) {
					graphics.translate(40, -29);
					switch (randomisedDialogueIconIntZeroTwo) {
					case 1:
						drawBorder(0, 0, 45, 145, 87, 36);
						graphics.setClip(47, 147, 83, 32);
						graphics.drawImage(this.allImages[10], 47, 147, layoutA);
						graphics.drawImage(this.allImages[12], 50, 152, layoutA);
						graphics.drawImage(this.allImages[13], 77, 147, layoutA);
						graphics.drawImage(this.allImages[14], 107, 148, layoutA);
						break;
					case 2:
						drawBorder(0, 0, 45, 145, 87, 36);
						graphics.setClip(47, 147, 83, 32);
						graphics.drawImage(this.allImages[10], 47, 147, layoutA);
						graphics.drawImage(this.allImages[12], 53, 147, layoutA);
						graphics.drawImage(this.allImages[13], 77, 162, layoutA);
						graphics.drawImage(this.allImages[14], 104, 152, layoutA);
						break;
					case 3:
						drawBorder(0, 0, 45, 145, 87, 36);
						graphics.setClip(47, 147, 83, 32);
						graphics.drawImage(this.allImages[10], 47, 147, layoutA);
						graphics.drawImage(this.allImages[13], 53, 151, layoutA);
						graphics.drawImage(this.allImages[12], 77, 152, layoutA);
						graphics.drawImage(this.allImages[14], 114, 147, layoutA);
						randomisedDialogueIconIntZeroTwo = 0;
						break;
					default:
						break;
					}
					graphics.setClip(-240, -320, 480, 640);
					graphics.drawImage(this.allImages[22], 28, 149, layoutF);
					graphics.drawImage(this.allImages[23], 51, 149, layoutF);
					graphics.drawImage(this.allImages[23], 76, 149, layoutF);
					graphics.drawImage(this.allImages[23], 88, 149, layoutF);
					graphics.drawImage(this.allImages[24], 109, 147, layoutF);
					graphics.setClip(16, 115, 480, 640);
					graphics.drawImage(this.allImages[27], 96, 135, layoutF);
					graphics.setClip(-240, -320, 480, 640);
				}
			}
			flushFrame();
			nextTime = throttleFrame(frameDelayMs, nextTime);
			short k = pollKey();
			if (k != -5 && k != 53) {
				if (k == -3) { // previous entry
					// Only in the menu phase is the counter reset on a move, so the newly chosen
					// entry starts its cycle at frame 1. During the build-up a move leaves the
					// counter, and so the build-up, running.
					if (selectedButton2 == 1) {
						randomisedDialogueIconIntZeroTwo = 0;
					}
					// Entries wrap from 0 back to 2, and the next-entry branch wraps from 2 to 0.
					// The menu opens on entry 2, which is set before the animation starts.
					if (--selectedButton < 0) {
						selectedButton = 2;
					}
					continue;
				}
				if (k == -4) { // next entry
					if (selectedButton2 == 1) {
						randomisedDialogueIconIntZeroTwo = 0;
					}
					if (++selectedButton > 2) {
						selectedButton = 0;
					}
				}
				continue;
			}
			// Choosing entry 0 or 1 runs shop or runMenu(1, 1) and then returns to the menu; only
			// entry 2 leaves it.
			if (selectedButton == 0) {
				runShop();
				selectedButton = 0;
				continue;
			}
			if (selectedButton == 1) {
				runMenu(1, 1);
				selectedButton = 1;
				continue;
			}
			// Leaving through entry 2 picks the return value. Level 12 or more gives 53 and sets
			// progress 6; lower levels give 15.
			if (this.level >= 12) {
				this.clipMode = 53;
				this.setProgress(6);
			} else {
				this.clipMode = 15;
			}
			break;
		}
		// The image arrays are dropped before returning so they can be garbage collected, and
		// every later call of play loads them afresh.
		this.allImages = null;
		this.images = null;
		this.iconImages2 = null;
		this.setLoading(true);
		return this.clipMode;
	}

	/**
	 * Plays four scenes frame by frame. Each scene loads its images into the shared images array
	 * and drops them before the next scene loads. Returns clipMode, which is always 12 on return.
	 */
	private byte runOpeningSequence() { 
		graphics.setFont(font);
		int chaseFrame = -1;
		int sceneFrame = -1;
		int backgroundShift = 0;
		long timeRef = System.currentTimeMillis();
		images = new Image[18];
		// If any load throws, the rest of this block is skipped and the later slots stay null. The
		// exception is only printed and the scene still runs, so drawing a null slot makes
		// drawImage throw NullPointerException.
		try {
			// Two images are cut from one .dat file by offset and length. The second starts at
			// byte 2609, exactly where the first 2609 bytes end.
			images[0] = loadImage("/res/3a/bx/bx.dat", 0, 2609);
			images[15] = loadImage("/res/3a/bx/bx.dat", 2609, 718);
			images[16] = loadImage("/res/3a/ch/ch.dat", 0, 765);
			images[17] = loadImage("/res/3a/ch/ch.dat", 765, 886);
			images[1] = Image.createImage("/res/nomix/end1_0.png");
			images[2] = Image.createImage("/res/nomix/end1_1.png");
			images[3] = Image.createImage("/res/nomix/end1_2.png");
			images[4] = loadDyImage();
			images[5] = loadEeImage();
			images[6] = loadEgImage4();
			images[7] = loadEhImage();
			images[8] = loadEgImage3();
			images[9] = loadEbImage();
			images[10] = loadEgImage2();
			images[11] = loadEgImage();
			images[12] = loadEdImage();
			images[13] = Image.createImage("/res/nomix/qvga3.png");
			images[14] = Image.createImage("/res/nomix/maptype20.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}

		clearKey();
		// first scene: the figures move frame by frame, then the panels appear and the screen turns white
		do {
			pauseMenu();

			fillBackground();

			// sceneFrame starts at -1 and rises by exactly one per frame before anything is drawn, so this
			// loop shows frames 0 to 30. The exit test is an equality check, so a change that lets
			// sceneFrame step past 30 keeps the loop running forever.
			sceneFrame++;
			graphics.setClip(0, 0, 240, 170);

			// Fifteen 16-pixel tiles span x 0 to 240, the full width of the clip set just above,
			// which keeps the band to the top 170 rows.
			for(int tile = 0; tile < 15; tile++) {
				graphics.drawImage(images[13], 0+tile*16, 0, layoutA);
			}

			resetClipFull();

			// Later drawing is offset by (32, 77) on top of any translation already in place.
			graphics.translate(32, 77);
			graphics.drawImage(images[14], 120, 110, layoutF);
			graphics.drawImage(images[14], -56, 110, layoutF);
			graphics.drawImage(images[0], 88, 130, layoutF);
			graphics.drawImage(images[15], 44, 130, layoutI);
			graphics.drawImage(images[15], 44-27, 130, layoutI);
			graphics.drawImage(images[15], 44-54, 130, layoutI);
			graphics.drawImage(images[15], 44+78, 130, layoutC);
			graphics.drawImage(images[15], 44+105, 130, layoutC);
			graphics.drawImage(images[15], 44+132, 130, layoutC);
			graphics.drawImage(images[15], 44+159, 130, layoutC);
			if (sceneFrame < 5) {
				graphics.drawImage(images[4], 4, 181, layoutF);
				graphics.drawImage(images[5], 31, 166, layoutF);
				graphics.drawImage(images[6], 55, 170, layoutF);
				graphics.drawImage(images[8], 83, 165, layoutF);
				graphics.drawImage(images[7], 73, 195, layoutF);
				graphics.drawImage(images[9], 107, 181, layoutF);
				graphics.drawImage(images[10], 129, 169, layoutF);
				graphics.drawImage(images[11], 148, 159, layoutF);
				graphics.drawImage(images[12], 153, 187, layoutF);
				graphics.drawImage(images[1], 17, -27, layoutI);
			}  else if (sceneFrame < 7) {
				graphics.drawImage(images[4], 10, 181, layoutF);
				graphics.drawImage(images[5], 31, 166, layoutF);
				graphics.drawImage(images[6], 55, 170, layoutF);
				graphics.drawImage(images[8], 83, 165, layoutF);
				graphics.drawImage(images[7], 73, 191, layoutF);
				graphics.drawImage(images[9], 107, 181, layoutF);
				graphics.drawImage(images[10], 129, 166, layoutF);
				graphics.drawImage(images[11], 148, 159, layoutF);
				graphics.drawImage(images[12], 149, 187, layoutF);
				graphics.drawImage(images[1], 27, -17, layoutI);
			}  else if (sceneFrame < 9) {
				graphics.drawImage(images[4], 13, 181, layoutF);
				graphics.drawImage(images[5], 31, 166, layoutF);
				graphics.drawImage(images[6], 55, 170, layoutF);
				graphics.drawImage(images[8], 83, 165, layoutF);
				graphics.drawImage(images[7], 79, 191, layoutF);
				graphics.drawImage(images[9], 101, 181, layoutF);
				graphics.drawImage(images[10], 129, 166, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 149, 187, layoutF);
				graphics.drawImage(images[1], 37, -7, layoutI);

			} else if (sceneFrame < 11) {
				graphics.drawImage(images[4], 13, 181, layoutF);
				graphics.drawImage(images[5], 31, 166, layoutF);
				graphics.drawImage(images[6], 55, 166, layoutF);
				graphics.drawImage(images[8], 83, 165, layoutF);
				graphics.drawImage(images[7], 76, 187, layoutF);
				graphics.drawImage(images[9], 101, 181, layoutF);
				graphics.drawImage(images[10], 129, 166, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 149, 187, layoutF);
				graphics.drawImage(images[1], 47, 3, layoutI);

			} else if (sceneFrame < 13) {
				graphics.drawImage(images[4], 11, 184, layoutF);
				graphics.drawImage(images[5], 25, 166, layoutF);
				graphics.drawImage(images[6], 55, 166, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 187, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 153, 161, layoutF);
				graphics.drawImage(images[12], 149, 187, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);
			} else if (sceneFrame < 15) {
				graphics.drawImage(images[4], 11, 184, layoutF);
				graphics.drawImage(images[5], 25, 166, layoutF);
				graphics.drawImage(images[6], 56, 164, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 187, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 147, 190, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);

			} else if (sceneFrame < 17) {
				graphics.drawImage(images[4], 10, 186, layoutF);
				graphics.drawImage(images[5], 23, 163, layoutF);
				graphics.drawImage(images[6], 56, 164, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 181, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 147, 190, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);

			} else if (sceneFrame < 24) {
				graphics.drawImage(images[4], 10, 186, layoutF);
				graphics.drawImage(images[5], 23, 163, layoutF);
				graphics.drawImage(images[6], 56, 164, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 181, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 147, 190, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);
				graphics.setColor(0, 0, 0);

				// Each border is two rectangles, the second one pixel further out on every side,
				// giving a two-pixel outline. Here 11,-25 153x47 sits inside 10,-26 155x49.
				graphics.drawRect(11, -25, 160-7, 48-1);
				graphics.drawRect(10, -26, 162-7, 50-1);

				graphics.drawImage(images[2], 88, 22, layoutF);
			} else if (sceneFrame < 31) {
				graphics.drawImage(images[4], 10, 186, layoutF);
				graphics.drawImage(images[5], 23, 163, layoutF);
				graphics.drawImage(images[6], 56, 164, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 181, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 147, 190, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);
				graphics.setColor(0, 0, 0);

				graphics.drawRect(11, -25, 160-7, 48-1);
				graphics.drawRect(10, -26, 162-7, 50-1);

				graphics.drawImage(images[2], 88, 22, layoutF);
				
				graphics.drawRect(11, 54, 160-7, 77);
				graphics.drawRect(10, 53, 162-7, 79);

				graphics.drawImage(images[3], 88, 131, layoutF);
			} else if (sceneFrame < 32) {
				graphics.setColor(255, 255, 255);
				graphics.fillRect(-32, -77, 240, 300);
			}

			flushFrame();

			// throttleFrame's result becomes the next frame's time reference. Each loop stores it
			// back so the next call starts from it.
			timeRef = throttleFrame(frameDelayMs, timeRef);
		} while (sceneFrame != 30); 
		
		// Dropping the array before requestGc leaves this scene's images unreferenced. They can
		// then be reclaimed before the next set loads, instead of both sets being held at once.
		images = null;
		
		requestGc(true);

		// Walk cycle table. images[4 + ai[sceneFrame / 2 % 4]] steps through slots 5, 4, 5, 6 and holds
		// each pose for two frames.
		int ai[] = { 1, 0, 1, 2 };
		sceneFrame = -1;
		backgroundShift = 0;
		images = new Image[15];
		try {
			images[0] = Image.createImage("/res/nomix/maptype20.png");
			loadAdfSprites();
			images[4] = loadSmallCImage();
			images[5] = loadDuImage();
			images[6] = loadLargeCImage();
			loadBdFrames();
			images[13] = loadAaImage();
			images[14] = Image.createImage("/res/nomix/qvga3.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}

		// second scene: a figure walks in while the background scrolls by backgroundShift
		do {
			pauseMenu();

			fillBackground();

			sceneFrame++;
			graphics.setClip(0, 0, 240, 170);

			for(int tile = 0; tile < 15; tile++) {
				graphics.drawImage(images[14], 0+tile*16, 0, layoutA);
			}

			resetClipFull();

			graphics.translate(32, 117);
			graphics.drawImage(images[0], 120, 60, layoutF);
			graphics.drawImage(images[0], -56, 60, layoutF);
			// backgroundShift shifts these three images together. It gains 5 at sceneFrame 30, 5 on each even sceneFrame from
			// 32 to 38, and 5 at 40, 42 and 44, ending at 40.
			graphics.drawImage(images[3], 70 + backgroundShift, 89, layoutF);
			graphics.drawImage(images[2], -10 + backgroundShift, 150, layoutF);
			graphics.drawImage(images[1], 160 + backgroundShift, 110, layoutF);
			
			if (sceneFrame < 18) {
				// The walker moves 7 pixels left every two frames. For example, sceneFrame = 0 draws at x
				// 180 and sceneFrame = 17 at 180 - 8*7 = 124.
				graphics.drawImage(images[4 + ai[sceneFrame / 2 % 4]], 180 - sceneFrame / 2 * 7, 160, layoutF);
			}  else if (sceneFrame < 29) {
				graphics.drawImage(images[4 + ai[sceneFrame / 2 % 4]], 180 - sceneFrame / 2 * 7, 160, layoutF);

				graphics.setColor(247, 178, 148);
				// The fill goes down before the two outline rectangles, so the outline stays on
				// top of it.
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				// On frames 21, 22, 25 and 26, images[7] rises one pixel, a two-frame bob.
				if (sceneFrame == 21 || sceneFrame == 22
				|| sceneFrame == 25 || sceneFrame == 26) {
					graphics.drawImage(images[7], 88+7, -2, layoutF);
				} else			
					graphics.drawImage(images[7], 88+7, -3, layoutF);
			}  else if (sceneFrame < 31) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 180, layoutF);
				
				if (sceneFrame == 30) {
					backgroundShift+=5;
				}
			} else if (sceneFrame < 39) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				// images[8] sits one pixel higher on frames 33, 34, 37 and 38, the same two-frame
				// bob.
				if (sceneFrame == 33 || sceneFrame == 34
				|| sceneFrame == 37 || sceneFrame == 38) {
					graphics.drawImage(images[8], 65, 180, layoutF);
				} else {
					graphics.drawImage(images[8], 65, 181, layoutF);
				}
				
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				
				if (sceneFrame % 2 == 0) {
					backgroundShift+=5;
				}
			} else if (sceneFrame < 41) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				// The clip is given in translated coordinates, so images[9] is cut off right of x
				// 151. As its x drops through 167, 135, 128 and 123, it seems to slide out from
				// behind that edge.
				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 160+7, 181, layoutF);
				// Restores the full clip so the narrow one does not carry into later drawing.
				resetClipFull();
				
				if (sceneFrame == 40) {
					backgroundShift+=5;
				}
			} else if (sceneFrame < 43) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 135, 181, layoutF);
				resetClipFull();
				
				if (sceneFrame == 42) {
					backgroundShift+=5;
				}
			} else if (sceneFrame < 45) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 128, 181, layoutF);
				resetClipFull();
				
				if (sceneFrame == 44) {
					backgroundShift+=5;
				}
			} else if (sceneFrame < 47) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 123, 181, layoutF);
				
				resetClipFull();
			} else if (sceneFrame < 49) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 123, 181, layoutF);
				graphics.drawImage(images[10], 112, 154, layoutF);
				
				resetClipFull();
			}
			else if (sceneFrame < 57) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 123, 181, layoutF);
				graphics.drawImage(images[10], 112, 154, layoutF);
				
				graphics.setColor(255, 235, 107);
				graphics.fillRect(68+2, 70+2, 36, 36);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(68+1, 70+1, 37, 37);
				graphics.drawRect(68, 70, 39, 39);
				
				if (sceneFrame == 51 || sceneFrame == 52
				|| sceneFrame == 55 || sceneFrame == 56) {
					graphics.drawImage(images[11], 81+7, 101+7, layoutF);
				} else {
					graphics.drawImage(images[12], 81+7, 101+7, layoutF);
				}
				
				resetClipFull();
			}

			flushFrame();

			timeRef = throttleFrame(frameDelayMs, timeRef);
		} while (sceneFrame != 56); 

		images = null;
		
		requestGc(true);

		chaseFrame = -1;
		images = new Image[25];
		try {
			images[0] = Image.createImage("/res/nomix/maptype20.png");
			loadAdfSprites();
			loadDhSprite();
			loadDmSprite();
			loadDzSprites();
			loadDnSprites();
			loadAbaSprites();
			loadBtSprites();
			images[14] = Image.createImage("/res/nomix/comicbook5.png");
			loadBdSprites();
			loadAbgSprite();
			images[21] = Image.createImage("/res/nomix/ctalkbox0.png");
			images[22] = Image.createImage("/res/nomix/ctalkbox1.png");
			images[23] = Image.createImage("/res/nomix/ctalkbox2.png");
			images[24] = Image.createImage("/res/nomix/qvga3.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		// third scene: the chase, the speech bubble and the comic panels, then a black wipe
		do {
			pauseMenu();

			fillBackground();
			
			graphics.setClip(0, 0, 240, 170);
				
			for(int tile = 0; tile < 15; tile++) {
				graphics.drawImage(images[24], 0+tile*16, 0, layoutA);
			}
			
			resetClipFull();

			// chaseFrame also starts at -1 and is raised once per frame, so this loop shows frames 0 to
			// 80. It stops only on the exact value 80.
			chaseFrame++;
			graphics.translate(32, 117);
			graphics.drawImage(images[0], 120, 60, layoutF);
			graphics.drawImage(images[0], -56, 60, layoutF);
			graphics.drawImage(images[3], 70, 89, layoutF);
			graphics.drawImage(images[2], -10, 150, layoutF);
			graphics.drawImage(images[1], 160, 110, layoutF);							

			if (chaseFrame < 2) {
				graphics.drawImage(images[4], 80, 140, layoutF);
				graphics.drawImage(images[5], 110, 140, layoutF);
			}  else if (chaseFrame < 4) {
				graphics.drawImage(images[4], 80, 140, layoutF);
				graphics.drawImage(images[6], 110, 140, layoutF);
			}  else if (chaseFrame < 6) {
				graphics.drawImage(images[4], 80, 140, layoutF);
				graphics.drawImage(images[7], 110, 140, layoutF);
				graphics.drawImage(images[11], 80+3, 140-13, layoutF);
			} else if (chaseFrame < 8) {
				graphics.drawImage(images[20], 80, 140, layoutF);
				
				graphics.drawImage(images[7], 110, 140, layoutF);
				graphics.drawImage(images[12], 80+3, 140, layoutF);
			}  else if (chaseFrame < 10) {
				graphics.drawImage(images[20], 80, 140, layoutF);
				
				graphics.drawImage(images[7], 110, 140, layoutF);
			}   else if (chaseFrame < 12) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 120, 140, layoutF);
			}   else if (chaseFrame < 14) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[8], 130, 140, layoutF);
			}   else if (chaseFrame < 16) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 140, 140, layoutF);
			}   else if (chaseFrame < 18) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[10], 150, 140, layoutF);
			}   else if (chaseFrame < 20) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 160, 140, layoutF);
			}   else if (chaseFrame < 22) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[8], 170, 140, layoutF);
			}   else if (chaseFrame < 24) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
			}   else if (chaseFrame < 32) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 70, layoutF);
				
				// Even and odd frames shift images[17] by one pixel each way, so it shakes.
				if (chaseFrame % 2 == 0) {
					graphics.drawImage(images[17], 138+3, 50+3, layoutI);
				} else {
					graphics.drawImage(images[17], 137+3, 51+3, layoutI);
				}
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(32, -6, 117-5, 76);
			}  else if (chaseFrame < 40) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 70, layoutF);
				
				if (chaseFrame % 2 == 0) {
					graphics.drawImage(images[17], 138+3, 50+3, layoutI);
				} else {
					graphics.drawImage(images[17], 137+3, 51+3, layoutI);
				}
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(32, -6, 117-5, 76);
				
				graphics.drawImage(images[21], 92, 10, layoutI);
				graphics.drawImage(images[22], 115, 10, layoutI);
				graphics.drawImage(images[22], 140, 10, layoutI);
				graphics.drawImage(images[23], 161, 8, layoutI);
				graphics.drawString("我的学费~", 85+32, -6, layoutF);
				
			}  else if (chaseFrame < 42) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 70, layoutF);
				graphics.drawImage(images[17], 137+3, 51+3, layoutI);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(32, -6, 117-5, 76);
				
				graphics.drawImage(images[18], 72+10, 40+7, layoutI);
			}  else if (chaseFrame < 52) {
				
				graphics.setColor(0, 0, 0);

				// The black panel slides down 10 pixels a frame. At chaseFrame 42 its top is 10 - 181 =
				// -171, and at chaseFrame 51 it is -81, the fixed value used from 52 on, so the hand-off
				// has no jump.
				graphics.fillRect(0+4, 10+10*(chaseFrame-42) - (91+90) , 163+4, 91);
				
				graphics.drawImage(images[13], 88, 10+10*(chaseFrame-42) - 90, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				// These images move 5 pixels a frame from their earlier places. At chaseFrame 51,
				// images[16] reaches 115, images[17] 99 and images[18] 92, the values drawn fixed
				// from chaseFrame 52.
				graphics.drawImage(images[16], 88, 140+5*(chaseFrame-42)-70, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 63+5*(chaseFrame-42)-70, 108+5, 77);
				graphics.drawRect(30, 62+5*(chaseFrame-42)-70, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 124+5*(chaseFrame-42)-70, layoutI);
				graphics.drawImage(images[18], 72+10, 117+5*(chaseFrame-42)-70, layoutI);			
			}  else if (chaseFrame < 54) {
				
				graphics.setColor(0, 0, 0);
				
				graphics.fillRect(0+4, -81, 163+4, 91);

				graphics.drawImage(images[13], 88, 10, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 115, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 38, 108+5, 77);
				graphics.drawRect(30, 37, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 99, layoutI);
				graphics.drawImage(images[18], 72+10, 92, layoutI);
				
				graphics.drawImage(images[14], 54, 54, layoutF);
			} else if (chaseFrame < 60) {
				
				graphics.setColor(0, 0, 0);
				
				graphics.fillRect(0+4, -81, 163+4, 91);

				graphics.drawImage(images[13], 88, 10, layoutF);
				
				// chaseFrame / 2 % 2 flips every two frames, moving images[15] by one pixel so it jitters.
				if (chaseFrame / 2 % 2 == 0) {
					graphics.drawImage(images[15], 26, 10+0, layoutF);
				} else
					graphics.drawImage(images[15], 25, 10+0, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 115, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 38, 108+5, 77);
				graphics.drawRect(30, 37, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 99, layoutI);
				graphics.drawImage(images[18], 72+10, 92, layoutI);
				
				// images[14] starts at y 54 on chaseFrame 54, matching the two frames before it. It then
				// drops 6 pixels every second frame; for example, chaseFrame 59 gives 54 + 6*2 = 66.
				graphics.drawImage(images[14], 54, 124+6*(((chaseFrame-54)/2)*1)-70, layoutF);
			} else if (chaseFrame < 70) {
				
				graphics.setColor(0, 0, 0);
				
				graphics.fillRect(0+4, -81, 163+4, 91);

				graphics.drawImage(images[13], 88, 10, layoutF);
				
				if (chaseFrame / 2 % 2 == 0) {
					graphics.drawImage(images[15], 26, 10+0, layoutF);
				} else
					graphics.drawImage(images[15], 25, 10+0, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 115, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 38, 108+5, 77);
				graphics.drawRect(30, 37, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 99, layoutI);
				graphics.drawImage(images[18], 72+10, 92, layoutI);
			} else if (chaseFrame < 81) {
				graphics.setColor(0, 0, 0);
				
				graphics.fillRect(0+4, -81, 163+4, 91);

				graphics.drawImage(images[13], 88, 10, layoutF);
				
				if (chaseFrame / 2 % 2 == 0) {
					graphics.drawImage(images[15], 26, 10+0, layoutF);
				} else
					graphics.drawImage(images[15], 25, 10+0, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 115, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 38, 108+5, 77);
				graphics.drawRect(30, 37, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 99, layoutI);
				graphics.drawImage(images[18], 72+10, 92, layoutI);
				
				graphics.setColor(0, 0, 0);
				// The wipe's right edge stays at 198 + 10 = 208 while it grows 26 pixels leftward
				// each frame. At chaseFrame 80 it spans -62 to 208.
				graphics.fillRect(198-26*(chaseFrame-70), -117, 10+26*(chaseFrame-70), 300);
			}
			flushFrame();

			timeRef = throttleFrame(frameDelayMs, timeRef);
		} while (chaseFrame != 80); 

		images = null;
		
		requestGc(true);

		sceneFrame = -1;
		images = new Image[8];
		try {
			images[0] = Image.createImage("/res/nomix/maptype20.png");
			
			images[1] = loadImage("/res/0a/ad/adf/adf.dat", 8702, 3234);
			images[2] = loadImage("/res/0a/ad/adf/adf.dat", 3549, 2449);
			loadBdFrames2();
			
			images[7] = Image.createImage("/res/nomix/qvga3.png");
			
			// popupImage is loaded with the last scene's set. It is cleared only after that scene
			// ends, together with iconImages2.
			popupImage = Image.createImage("/res/nomix/popup.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		// last scene: fade in from black, show the panels, then black out and show the closing text
		do {
			pauseMenu();
			
			fillBackground();
			
			// sceneFrame was reset to -1 above, so this loop shows frames 0 to 77.
			sceneFrame++;
			graphics.setClip(0, 0, 240, 170);
				
			for(int tile = 0; tile < 15; tile++) {
				graphics.drawImage(images[7], 0+tile*16, 0, layoutA);
			}
			
			resetClipFull();
			
			graphics.translate(32, 117);
			graphics.drawImage(images[0], 56+32, 60+60, layoutF);
			graphics.drawImage(images[0], -56+38, 60+60, layoutF);
			graphics.drawImage(images[2], 38, 60+60, layoutF);
			graphics.drawImage(images[2], -48, 60+60, layoutF);
			graphics.drawImage(images[1], 158, 60+60, layoutF);
			
			graphics.drawImage(images[3], 140, 65+3, layoutF);
		
			if (sceneFrame < 10) {
				graphics.setColor(0, 0, 0);
				// The black cover at the left of the translated space shrinks 25 pixels a frame,
				// revealing the scene from the right. It is 265 wide at sceneFrame 0 and 40 wide at sceneFrame 9.
				graphics.fillRect(-32, -117, 265-sceneFrame*25, 300);
			} else if (sceneFrame < 18) {
				graphics.drawImage(images[4], 56+32, 25+3, layoutF);

				graphics.setColor(0, 0, 0);
				graphics.drawRect(32+5, -30, 96+5, 58);
			}  else if (sceneFrame < 38) {
				graphics.drawImage(images[4], 56+32, 25+3, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(32+5, -30, 96+5, 58);
				graphics.drawRect(32-1, 85-29, 80+32+1, 77);
				graphics.drawRect(32-2, 85-30, 80+32+2, 79);

				graphics.drawImage(images[5], 56+32, 160-27, layoutF);
				
				// The same two-frame toggle moves images[6] down one pixel on alternate pairs.
				if (sceneFrame / 2 % 2 == 0) {
					graphics.drawImage(images[6], 88+35, 131-26, layoutF);
				} else
					graphics.drawImage(images[6], 88+35, 132-26, layoutF);
			}  else if (sceneFrame < 78) {

				graphics.setColor(0, 0, 0);
				// The black curtain grows 33 pixels a frame from 30 rows at sceneFrame 38. By sceneFrame 49, when
				// the text first shows, it is 30 + 11*33 = 393 rows tall.
				graphics.fillRect(-32, -117, 240, 30+(sceneFrame-38)*33);
				
				if (sceneFrame > 48) {

					// Undoes this frame's (32, 117) translate, so the dialog frame and text use
					// untranslated coordinates. The text x of 32+28 therefore equals the plain 60
					// on the later lines.
					graphics.translate(-32, -117);
					drawSmallDialogFrame();
					graphics.setColor(0);
					graphics.drawString("毕业啦!", 32+28, 40+50, layoutA);
					graphics.drawString("你可以选择困难", 32+28, 40+fontHeightValue+50, layoutA);
					// The lines sit fontHeightValue apart from y 90: 40+50, then 90 plus one, two and
					// three times fontHeightValue.
					graphics.drawString("模式, 比无限", 60, 50+fontHeightValue*2+40, layoutA);
					graphics.drawString("模式还要难.", 60, 50+fontHeightValue*3+40, layoutA);
				}
				
			}
			
			flushFrame();

			timeRef = throttleFrame(frameDelayMs, timeRef);
		}   while (sceneFrame != 77); 
		images = null;
		
		requestGc(true);

		// After the last scene, state is set for the caller: phase 0 and clipMode 12, which is
		// also the value returned.
		fullScreen = false;
		this.visible = true;
		
		clipMode = 12;
		this.phase = 0;
		images = null;
		iconImages2 = null;
		popupImage = null;
		
		requestGc(true);

		return clipMode;
	}

	public void drawProgressFrame() {
		// The origin shifts up 80 pixels here and is not restored in this method, so later drawing
		// through this graphics stays shifted until something translates it back.
		graphics.translate(0, -80);

		graphics.setColor(0x000000);
		graphics.drawRect((48 - 18), 99, 121, 81);
		graphics.drawRect((48 - 18) - 1, 99 - 1, 120 + 2 + 1, 80 + 3);

		// Seven bands, lightening from top to bottom, fill rows 100 to 180 (15 + 10 * 5 + 15 = 80
		// rows), which is the inside of the 81-high outline above.
		graphics.setColor(0x525252);
		graphics.fillRect((48 - 18) + 1, 100, 120, 15);

		graphics.setColor(0x5c5c5c);
		graphics.fillRect((48 - 18) + 1, 115, 120, 10);

		graphics.setColor(0x636363);
		graphics.fillRect((48 - 18) + 1, 125, 120, 10);

		graphics.setColor(0x737373);
		graphics.fillRect((48 - 18) + 1, 145 - 10, 120, 10);

		graphics.setColor(0x7b7b7b);
		graphics.fillRect((48 - 18) + 1, 155 - 10, 120, 10);

		graphics.setColor(0x8c8c8c);
		graphics.fillRect((48 - 18) + 1, 165 - 10, 120, 10);

		graphics.setColor(0x949494);
		graphics.fillRect((48 - 18) + 1, 165, 120, 15);

	}

	public void releaseOverlay() {
		// Clearing the reference after release means a second call does nothing instead of
		// releasing the same holder twice.
		if (exitScene != null) {
			exitScene.release();
			exitScene = null;
		}
	}

	/**
	 * This reads and writes the dialogShown flag.
	 */
	public boolean getLoading() {
		return dialogShown;
	}

	public void setLoading(boolean newValue) {
		dialogShown = newValue;
	}

	public void loadBoxSprites() {
		String path = "/res/3a/bx/bx.dat";

		// Each pair is read as a start and a length in the same file, because the next start
		// equals the previous two summed (0 + 2609 = 2609). Changing one length moves every later
		// start.
		iconImages2[0] = loadImage(path, 0, 2609);
		this.iconImages2[1] = loadImage(path, 2609, 718);
		this.iconImages2[3] = loadImage("/res/nomix/qvga3.png");
	}

	public void loadChSprites() {
		String path = "/res/3a/ch/ch.dat";

		this.iconImages2[2] = loadImage(path, 0, 765);
		this.iconImages2[6] = loadImage(path, 765, 886);
	}

	public void loadBkSprites() {
		String path = "/res/3a/bk/bk.dat";

		this.iconImages2[4] = loadImage(path, 0, 187);
		this.iconImages2[5] = loadImage(path, 187, 136);
		this.iconImages2[7] = loadImage("/res/nomix/market.png");
	}

	public void loadAdfSprites() {
		String path = "/res/0a/ad/adf/adf.dat";
		// These are the same three ranges that loadAdfIcons reads. Here they go into images[1..3],
		// and there into iconImages2[8..10].
		this.images[1] = loadImage(path, 0, 1116);
		this.images[2] = loadImage(path, 5973, 1405);
		this.images[3] = loadImage(path, 2201, 1348);
	}

	public void loadDhSprite() {
		this.images[4] = loadImage("/res/2a/dh/dh.dat", 0, 333);
	}

	public void loadDmSprite() {
		this.images[5] = loadImage("/res/2a/dm/dm.dat", 0, 304);
	}

	public void loadDzSprites() {
		String path = "/res/2a/dz/dz.dat";
		this.images[6] = loadImage(path, 3201, 334);
		this.images[7] = loadImage(path, 3535, 335);
	}

	public void loadDnSprites() {
		String path = "/res/2a/dn/dn.dat";
		this.images[8] = loadImage(path, 4308, 316);
		this.images[9] = loadImage(path, 4624, 322);
		this.images[10] = loadImage(path, 4308, 316);
	}

	public void loadAbaSprites() {
		String path = "/res/0a/ab/aba/aba.dat";
		this.images[11] = loadImage(path, 0, 285);
		this.images[12] = loadImage(path, 285, 363);
	}

	public void loadBtSprites() {
		String path = "/res/3a/bt/bt.dat";
		this.images[13] = loadImage(path, 0, 2089);
		this.images[15] = loadImage(path, 2935, 852);
	}

	public void loadBdSprites() {
		String path = "/res/3a/bd/bd.dat";
		this.images[16] = loadImage("/res/nomix/end3_0.png");
		// The starts chain on from each other (6455 + 333 = 6788, 6788 + 484 = 7272, 7272 + 363 =
		// 7635), and loadBdFrames2 continues the same file from 7635.
		this.images[17] = loadImage(path, 6455, 333);
		this.images[18] = loadImage(path, 6788, 484);
		this.images[19] = loadImage(path, 7272, 363);
	}

	public void loadAbgSprite() {
		this.images[20] = loadImage("/res/0a/ab/abg/abg.dat", 0, 334);
	}

	public void loadBdFrames2() {
		String path = "/res/3a/bd/bd.dat";
		// This writes images[3..6], the same slots that loadAdfSprites, loadDhSprite,
		// loadDmSprite, loadDzSprites and loadClSprites fill, so whichever loader runs last
		// decides what those slots hold.
		this.images[3] = loadImage(path, 7635, 201);
		this.images[4] = loadImage(path, 7836, 1599);
		this.images[5] = loadImage(path, 9435, 2224);
		this.images[6] = loadImage(path, 11659, 272);
	}

	public void loadAdfIcons() {
		String path = "/res/0a/ad/adf/adf.dat";
		this.iconImages2[8] = loadImage(path, 0, 1116);
		this.iconImages2[9] = loadImage(path, 5973, 1405);
		this.iconImages2[10] = loadImage(path, 2201, 1348);
	}

	public void loadEgSprites() {
		String path = "/res/2a/eg/eg.dat";
		this.iconImages2[13] = loadImage(path, 1025, 302);
		this.iconImages2[18] = loadImage(path, 1884, 299);
		this.iconImages2[23] = loadImage("/res/nomix/walktype10_0.png");
	}

	public void loadEhSprite() {
		this.iconImages2[14] = loadImage("/res/2a/eh/eh.dat", 0, 296);
	}

	public void loadDpSprite() {
		this.iconImages2[15] = loadImage("/res/2a/dp/dp.dat", 901, 309);
	}

	public void loadEbSprites() {
		String path = "/res/2a/eb/eb.dat";
		this.iconImages2[16] = loadImage(path, 1685, 392);
		this.iconImages2[17] = loadImage(path, 658, 321);
	}

	public void loadEdSprite() {
		this.iconImages2[19] = loadImage("/res/2a/ed/ed.dat", 0, 304);
	}

	public void loadEeSprites() {
		String path = "/res/2a/ee/ee.dat";
		this.iconImages2[12] = loadImage(path, 971, 318);
		this.iconImages2[20] = loadImage(path, 604, 367);
		this.iconImages2[22] = loadImage(path, 0, 303);
	}

	public void loadEcSprite() {
		this.iconImages2[21] = loadImage("/res/2a/ec/ec.dat", 2093, 339);
	}

	public void loadDyAndEndSprites() {
		this.iconImages2[11] = loadImage("/res/2a/dy/dy.dat", 0, 316);
		this.iconImages2[24] = loadImage("/res/nomix/end1_0.png");
	}

	public void loadAllSprites() {
		// The array has to exist before the loaders below, because each one only writes into
		// slots. Together they fill every index 0..24 exactly once. Calling this again replaces
		// the whole array.
		this.iconImages2 = new Image[25];

		loadBoxSprites();
		loadChSprites();
		loadBkSprites();
		loadAdfIcons();
		loadEgSprites();
		loadEhSprite();
		loadDpSprite();
		loadEbSprites();
		loadEdSprite();
		loadEeSprites();
		loadEcSprite();
		loadDyAndEndSprites();
	}

	// Draws the street scene, shifted left by the current scroll phase.
	public void drawScene() {
		// Fifteen 16-pixel tiles cover the 240-pixel width.
		for (int i = 0; i < 15; ++i) {
			this.graphics.drawImage(this.iconImages2[3], 0 + i * 16, 0, layoutA);
		}

		this.graphics.drawImage(this.iconImages2[4], 37, 11, layoutA);
		this.graphics.drawImage(this.iconImages2[5], 184, 33, layoutA);

		// At phase 480 the ground uses the same colours and 17-pixel stripe period as
		// drawGrayBackground, shifted down to start at y 230 (stripes at 230 + 5, + 11 and + 15).
		if (this.phase == 480) {
			this.graphics.setColor(16777215);
			this.graphics.fillRect(0, 200, 240, 100);
			this.graphics.setColor(7895160);
			this.graphics.fillRect(0, 230, 240, 100);
			this.graphics.setColor(0xC1C1C1);
			for (int i = 0; i < 17; ++i) {
				this.graphics.fillRect(0, 235 + i * 17, 240, 1);
			}

			this.graphics.setColor(10197915);
			for (int i = 0; i < 17; ++i) {
				this.graphics.fillRect(0, 241 + i * 17, 240, 2);
				this.graphics.fillRect(0, 245 + i * 17, 240, 2);
			}
		}
		else {
			this.graphics.setColor(16777215);
			this.graphics.fillRect(0, 200, 240, 100);
		}

		// The white ground is painted before these sprites so that they sit on top of it.
		this.graphics.drawImage(this.iconImages2[2], 9 - this.phase, 118, layoutA);

		for (int i = 0; i < 9; ++i) {
			this.graphics.drawImage(this.iconImages2[1], 39 + i * 27 - this.phase, 118, layoutA);
		}

		this.graphics.drawImage(this.iconImages2[0], 279 - this.phase, 94, layoutA);
		this.graphics.drawImage(this.iconImages2[1], 368 - this.phase, 118, layoutA);
		this.graphics.drawImage(this.iconImages2[1], 457 - this.phase, 118, layoutA);
		// The six boxes land at 482, 507 ... 607 minus phase. The box at 457 + 25 + 150 = 632
		// follows directly after the last one.
		for (int i = 0; i < 6; ++i) {
			this.graphics.drawImage(this.iconImages2[1], 457 - this.phase + 25 + i * 25, 118, layoutA);
		}

		this.graphics.drawImage(this.iconImages2[0], 457 - this.phase + 25 + 150, 94, layoutA);
		this.graphics.drawImage(this.iconImages2[10], 493 - this.phase, 147, layoutA);
		this.graphics.drawImage(this.iconImages2[9], 402 - this.phase, 155, layoutA);
		// The clip starts at y 112, so the top 23 rows (89 to 111) of the image drawn at y 89 are
		// hidden. The clip must be reset before the next image, or that image would be cut too.
		this.graphics.setClip(396 - this.phase, 112, 240, 300);
		this.graphics.drawImage(this.iconImages2[8], 396 - this.phase, 89, layoutA);
		this.resetClipFull();
		this.graphics.drawImage(this.iconImages2[7], 396 - this.phase, 182, layoutA);
		this.graphics.drawImage(this.iconImages2[23], 419 - this.phase, 210, layoutA);
		this.graphics.setColor(0x989898);
		this.graphics.fillRect(392 - this.phase, 231, 88, 27);
		this.graphics.setColor(0x252525);
		this.graphics.drawRect(391 - this.phase, 230, 89, 28);
		this.graphics.drawImage(this.iconImages2[11], 4 - this.phase, 253, layoutA);
		this.graphics.drawImage(this.iconImages2[12], 18 - this.phase, 237, layoutA);
		this.graphics.drawImage(this.iconImages2[13], 42 - this.phase, 238, layoutA);
		this.graphics.drawImage(this.iconImages2[14], 57 - this.phase, 257, layoutA);
		this.graphics.drawImage(this.iconImages2[15], 68 - this.phase, 238, layoutA);
		this.graphics.drawImage(this.iconImages2[16], 86 - this.phase, 243, layoutA);
		this.graphics.drawImage(this.iconImages2[17], 118 - this.phase, 242, layoutA);
		this.graphics.drawImage(this.iconImages2[18], 133 - this.phase, 256, layoutA);
		this.graphics.drawImage(this.iconImages2[19], 139 - this.phase, 266, layoutA);
		this.graphics.drawImage(this.iconImages2[11], 162 - this.phase, 249, layoutA);
		this.graphics.drawImage(this.iconImages2[12], 177 - this.phase, 233, layoutA);
		this.graphics.drawImage(this.iconImages2[13], 201 - this.phase, 234, layoutA);
		this.graphics.drawImage(this.iconImages2[20], 219 - this.phase, 213, layoutA);
		this.graphics.drawImage(this.iconImages2[21], 250 - this.phase, 222, layoutA);
		this.graphics.drawImage(this.iconImages2[20], 279 - this.phase, 213, layoutA);
		this.graphics.drawImage(this.iconImages2[22], 311 - this.phase, 219, layoutA);
		this.graphics.drawImage(this.iconImages2[21], 340 - this.phase, 222, layoutA);
		this.graphics.drawImage(this.iconImages2[22], 372 - this.phase, 219, layoutA);
		this.graphics.drawImage(this.iconImages2[11], 395 - this.phase, 219, layoutA);
		this.graphics.drawImage(this.iconImages2[14], 216 - this.phase, 253, layoutA);
	}

	public void drawSidePanel() {
		this.graphics.setColor(16777215);
		this.graphics.fillRect(47, 31, 168, 220);
		this.graphics.setColor(0xDED7BD);
		this.graphics.fillRect(0, 32, 18, 0x00d8);
		this.graphics.setColor(0);
		this.graphics.fillRect(0, 28, 18, 4);
		this.graphics.fillRect(47, 28, 168 + 3, 4);
		this.graphics.setColor(0xB6B6AA);
		this.graphics.fillRect(47, 31 + 8, 168, 10);
		this.graphics.fillRect(47, 231, 168, 10);
		this.graphics.setColor(16777215);
		this.graphics.fillRect(0x00c1, 42, 4, 4);
		this.graphics.fillRect(0x00c9, 42, 4, 4);
		this.graphics.fillRect(0x00d1, 42, 4, 4);
		this.graphics.fillRect(0x00c1, 234, 4, 4);
		this.graphics.fillRect(0x00c9, 234, 4, 4);
		this.graphics.fillRect(0x00d1, 234, 4, 4);
		this.graphics.setColor(0x7C7363);
		this.graphics.fillRect(0, 32, 18, 1);
		this.graphics.fillRect(47, 32, 168, 1);
		// effectImages2 and popupImage come from loadPopupImages, so that method must run before
		// this one and before drawDialogFrame.
		this.graphics.drawImage(this.effectImages2[0], 18, 28, layoutA);
		int i;
		// Seven 23-pixel tiles fill 57 to 218 (57 + 7 * 23 = 218), which is exactly where the
		// bottom piece is drawn.
		for(i = 0; i < 7; ++i) {
			this.graphics.drawImage(this.effectImages2[1], 18, 57 + i * 23, layoutA);
		}

		this.graphics.drawImage(this.effectImages2[2], 18, 218, layoutA);
		this.graphics.drawImage(this.effectImages2[3], 215, 28, layoutA);
		// 24 tiles * 7 = 168, matching the panel width that starts at x 47. The three tiles below
		// cover the 18-pixel left strip, with 21 pixels drawn.
		for(i = 0; i < 24; ++i) {
			this.graphics.drawImage(this.effectImages2[4], 47 + i * 7, 248, layoutA);
		}
		for(i = 0; i < 3; ++i) {
			this.graphics.drawImage(this.effectImages2[4], 0 + i * 7, 248, layoutA);
		}
	}

	public void loadClSprites() {
		String path = "/res/3a/cl/cl.dat";
		this.images[0] = loadImage(path, 0, 507);
		this.images[1] = loadImage(path, 507, 522);
		this.images[2] = loadImage(path, 1029, 505);
		this.images[3] = loadImage(path, 1534, 442);
		this.images[4] = loadImage(path, 1976, 428);
	}

	public void loadCdSprite() {
		this.images[8] = loadImage("/res/3a/cd/cd.dat", 909, 351);
	}

	public void loadPopupImages() {
		// The offsets chain from 0 to 1909 + 110 = 2019, so each image starts where the previous
		// one ends.
		this.effectImages2 = new Image[5];
		String path = "/res/3a/bn/bn.dat";
		this.effectImages2[0] = loadImage(path, 0, 352);
		this.effectImages2[1] = loadImage(path, 352, 309);
		this.effectImages2[2] = loadImage(path, 661, 426);
		this.effectImages2[3] = loadImage(path, 1087, 822);
		this.effectImages2[4] = loadImage(path, 1909, 110);
		this.popupImage = loadImage("/res/nomix/popup.png");
	}

	public void loadNetworkIcons() {
		this.buttonImages2 = new Image[7];
		// All seven loads share one try block. If one image fails, the later slots stay null and
		// the error is only printed, not passed on.
		try {
			this.buttonImages2[0] = Image.createImage("/res/nomix/bnetwork.png");
			this.buttonImages2[1] = Image.createImage("/res/nomix/connect.png");
			this.buttonImages2[2] = Image.createImage("/res/nomix/blate.png");
			this.buttonImages2[3] = Image.createImage("/res/nomix/yes.png");
			this.buttonImages2[4] = Image.createImage("/res/nomix/no.png");
			this.buttonImages2[5] = Image.createImage("/res/nomix/reconnet.png");
			this.buttonImages2[6] = Image.createImage("/res/nomix/prev.png");
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}

	public void drawDialogFrame() {
		this.graphics.setColor(0);
		this.graphics.drawRect(50, 60, 158, 200);
		this.graphics.drawRect(51, 61, 156, 198);
		this.graphics.setColor(16777215);
		// The four bands fill rows 62 to 259 (96 + 32 + 32 + 37 = 197), ending at the inner
		// outline's bottom edge, 61 + 198.
		this.graphics.fillRect(52, 62, 155, 96);
		this.graphics.setColor(0xF9F9F9);
		this.graphics.fillRect(52, 158, 155, 32);
		this.graphics.setColor(16119285);
		this.graphics.fillRect(52, 190, 155, 32);
		this.graphics.setColor(0xF1F1F1);
		this.graphics.fillRect(52, 222, 155, 37);
		this.graphics.setColor(0x6D49AA);
		this.graphics.drawRect(118, 34, 21, 11);
		this.graphics.setColor(0xB56BFF);
		this.graphics.fillRect(119, 35, 20, 11);
		this.graphics.setColor(9868950);
		this.graphics.drawRect(118, 46, 21, 32);
		this.graphics.setColor(0xF1F1F1);
		this.graphics.fillRect(119, 46, 20, 32);
		this.graphics.setColor(9868950);
		this.graphics.drawLine(120, 60, 137, 60);
		this.graphics.drawImage(this.popupImage, 135, 196, layoutA);
	}

	public void drawSmallDialogFrame() {
		this.graphics.setColor(0);
		this.graphics.drawRect(50, 60, 158, 102);
		this.graphics.drawRect(51, 61, 156, 100);
		this.graphics.setColor(16777215);
		// The bands fill rows 62 to 161 (40 + 18 + 20 + 21 = 99), ending at the inner outline's
		// bottom edge, 61 + 100.
		this.graphics.fillRect(52, 62, 155, 40);
		this.graphics.setColor(0xF9F9F9);
		this.graphics.fillRect(52, 102, 155, 18);
		this.graphics.setColor(16119285);
		this.graphics.fillRect(52, 120, 155, 20);
		this.graphics.setColor(0xF1F1F1);
		this.graphics.fillRect(52, 140, 155, 21);
		this.graphics.setColor(0x6D49AA);
		this.graphics.drawRect(120, 34, 17, 11);
		this.graphics.setColor(0xB56BFF);
		this.graphics.fillRect(121, 35, 16, 11);
		this.graphics.setColor(9868950);
		this.graphics.drawRect(120, 46, 17, 32);
		this.graphics.setColor(0xF1F1F1);
		this.graphics.fillRect(121, 46, 16, 32);
		this.graphics.setColor(9868950);
		this.graphics.drawLine(122, 60, 135, 60);
	}

	public void drawBlueBackground() {
		// The four background methods share one layout and differ only in colour. The 19 stripe
		// periods of 17 pixels reach y 5 + 18 * 17 = 311, and the vertical bars sit at x 7-8,
		// 10-37 and 39-40.
		this.graphics.setColor(0x005FE7);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.graphics.setColor(0x009FFF);
		int i;
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 5 + i * 17, this.screenWidth, 1);
		}

		this.graphics.setColor(32755);
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 11 + i * 17, this.screenWidth, 2);
			this.graphics.fillRect(0, 15 + i * 17, this.screenWidth, 2);
		}

		this.graphics.setColor(0x009FFF);
		this.graphics.fillRect(7, 0, 2, this.screenHeight);
		this.graphics.fillRect(10, 0, 28, this.screenHeight);
		this.graphics.fillRect(39, 0, 2, this.screenHeight);
	}

	public void drawGreenBackground() {
		this.graphics.setColor(0xA5EB29);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.graphics.setColor(0xD6FFCE);
		int i;
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 5 + i * 17, this.screenWidth, 1);
		}

		this.graphics.setColor(0xBDF77B);
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 11 + i * 17, this.screenWidth, 2);
			this.graphics.fillRect(0, 15 + i * 17, this.screenWidth, 2);
		}

		this.graphics.setColor(0x73E729);
		this.graphics.fillRect(7, 0, 2, this.screenHeight);
		this.graphics.fillRect(10, 0, 28, this.screenHeight);
		this.graphics.fillRect(39, 0, 2, this.screenHeight);
	}

	public void drawPurpleBackground() {
		this.graphics.setColor(0xCD6CFF);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.graphics.setColor(0xDCA9FF);
		int i;
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 5 + i * 17, this.screenWidth, 1);
		}

		this.graphics.setColor(0xD986FF);
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 11 + i * 17, this.screenWidth, 2);
			this.graphics.fillRect(0, 15 + i * 17, this.screenWidth, 2);
		}

		this.graphics.setColor(0xF4AAFF);
		this.graphics.fillRect(7, 0, 2, this.screenHeight);
		this.graphics.fillRect(10, 0, 28, this.screenHeight);
		this.graphics.fillRect(39, 0, 2, this.screenHeight);
	}

	public void drawGrayBackground() {
		this.graphics.setColor(7895160);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.graphics.setColor(0xC1C1C1);
		int i;
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 5 + i * 17, this.screenWidth, 1);
		}

		this.graphics.setColor(10197915);
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 11 + i * 17, this.screenWidth, 2);
			this.graphics.fillRect(0, 15 + i * 17, this.screenWidth, 2);
		}

		this.graphics.setColor(0xBBBBBB);
		this.graphics.fillRect(7, 0, 2, this.screenHeight);
		this.graphics.fillRect(10, 0, 28, this.screenHeight);
		this.graphics.fillRect(39, 0, 2, this.screenHeight);
	}

	public void drawTransferScreen() {
		this.drawSmallDialogFrame();
		this.graphics.setColor(0);
		this.graphics.setFont(this.font);
		this.graphics.drawString("\u4f20\u8f93\u6570\u636e\u65f6", 69, 90, layoutA);
		this.graphics.drawString(".........", 69, 90 + this.fontHeightValue, layoutA);
		this.graphics.setColor(0xDB0000);
		// fontHeightValue << 1 is twice the font height, so this is the third text line.
		this.graphics.drawString("\u8bf7\u4e0d\u8981\u5173\u673a", 69, 90 + (this.fontHeightValue << 1), layoutA);
	}

	public void drawNetworkStatusDialog() {
		this.drawDialogFrame();
		this.graphics.drawImage(this.buttonImages2[0], 75, 84, layoutA);
		this.graphics.drawImage(this.buttonImages2[2], 153, 81, layoutA);
		this.graphics.setColor(0);
		this.graphics.setFont(this.font);
		this.graphics.drawString("\u6b64\u65f6\u7684\u7f51\u7edc\u72b6\u51b5\u662f\u5f88\u4e0d", 75, 125, layoutA);
		this.graphics.drawString("\u7a33\u5b9a\u5982\u679c\u60a8\u9700\u8981\u8054\u7cfb\u6211", 75, 125 + this.fontHeightValue, layoutA);
		this.graphics.drawString("\u4eec\uff0c\u53ef\u4ee5\u901a\u8fc7\u8054\u7cfb\u65b9\u5f0f", 75, 125 + (this.fontHeightValue << 1), layoutA);
		this.graphics.drawString("\u6211\u4eec\u5c06\u5c3d\u6240\u80fd\u7684\u4e3a\u60a8\u670d\u52a1", 75, 125 + this.fontHeightValue * 3, layoutA);
		this.graphics.setColor(0xDB0000);
		// When bonusMode is true the red bar underlines the button at x 70. Otherwise it
		// underlines the button at x 138.
		if(this.bonusMode) {
			this.graphics.fillRect(64, 250, 65, 3);
		}
		else {
			this.graphics.fillRect(64 + 72, 250, 61, 3);
		}

		this.graphics.setColor(0);
		this.graphics.drawImage(this.buttonImages2[5], 70, 231, layoutA);
		this.graphics.drawImage(this.buttonImages2[6], 70 + 68, 231, layoutA);
	}

	public void drawConnectDialog() {
		// The font is set before the frame is drawn. drawDialogFrame does not change the font, so
		// the text below still uses it.
		this.graphics.setFont(this.font);
		this.drawDialogFrame();
		this.graphics.drawImage(this.buttonImages2[0], 75, 84, layoutA);
		this.graphics.drawImage(this.buttonImages2[1], 153, 81, layoutA);
		this.graphics.setColor(0);
		this.graphics.drawString("\u8fde\u63a5\u7f51\u7edc", 75, 125, layoutA);
		this.graphics.drawString("\u63a5\u5165\u7f51\u7edc\uff0c\u76f8\u5173", 75, 125 + this.fontHeightValue, layoutA);
		this.graphics.drawString("\u7684\u7f51\u7edc\u8fd0\u8425\u5546\u5c06", 75, 125 + (this.fontHeightValue << 1), layoutA);
		this.graphics.drawString("\u6536\u53d6\u4e00\u5b9a\u7684\u8d39\u7528", 75, 125 + (this.fontHeightValue << 1) + this.fontHeightValue, layoutA);
		this.graphics.drawString("\u662f\u5426\u8fde\u63a5?", 75, 125 + (this.fontHeightValue << 1) + (this.fontHeightValue << 1), layoutA);
		this.graphics.setColor(0xDB0000);
		// Here, when bonusMode is true, the bar sits under the button at x 153. Otherwise it sits
		// under the button at x 83.
		if(this.bonusMode) {
			this.graphics.fillRect(146, 248, 38, 3);
		}
		else {
			this.graphics.fillRect(80, 248, 38, 3);
		}

		this.graphics.setColor(0);
		this.graphics.drawImage(this.buttonImages2[3], 83, 235, layoutA);
		this.graphics.drawImage(this.buttonImages2[4], 153, 235, layoutA);
	}

	public void drawStripedBackground() {
		int origin = 0;
		int column;
		// Each of the 34 * 8 cells gets two 2-pixel stripes, 3 pixels apart horizontally and 12
		// apart vertically. The columns span x 18 to 18 + 33 * 6 + 2 = 218, and the second stripe
		// ends at 221 + 2 = 223.
		for(column = origin; column < 34; ++column) {
			int row;
			for(row = origin; row < 8; ++row) {
				int stripeX = 18 + column * 6;
				int stripeY = 70 + row * 30;
				int stripeWidth = 2;
				int stripeHeight = 29;
				this.graphics.setColor(0xE8E8E8);
				this.graphics.fillRect(stripeX, stripeY - 20, stripeWidth, stripeHeight);
				this.graphics.fillRect(21 + column * 6, 82 + row * 30 - 20, 2, 29);
			}
		}

		// The top bands and side bars are painted after the stripes, so they cover the stripe
		// ends. Drawing them first would let the stripes show through.
		this.graphics.setColor(16777215);
		this.graphics.fillRect(origin, origin, 240, 29);
		this.graphics.setColor(0xEFEFEF);
		this.graphics.fillRect(origin, 29, 240, 13);
		this.graphics.setColor(15197159);
		this.graphics.fillRect(origin, 42, 240, 9);
		this.graphics.setColor(0xDEDBDE);
		this.graphics.fillRect(origin, 51, 240, 9);
		this.graphics.setColor(0xBABDBA);
		this.graphics.fillRect(origin, 60, 240, 8);
		this.graphics.setColor(0);
		this.graphics.fillRect(origin, 68, 240, 1);
		this.graphics.setColor(16777215);
		this.graphics.fillRect(34, 69 - 4, 171, 49);
		this.graphics.setColor(0xA2A5A2);
		this.graphics.fillRect(34, 113, 171, 5);
		this.graphics.setColor(0);
		this.graphics.drawRect(34, 69 - 4, 171, 49);
		this.graphics.drawRect(34, 113, 171, 5);
		this.graphics.setColor(16777215);
		// 0x012c is 300 rows. The bars step inward by 4 from each edge and end in a 1-pixel black
		// line at x 16 and x 223.
		this.graphics.fillRect(origin, origin, 4, 0x012c);
		this.graphics.fillRect(236, origin, 4, 0x012c);
		this.graphics.setColor(0xEFEFEF);
		this.graphics.fillRect(4, origin, 4, 0x012c);
		this.graphics.fillRect(0x00e8, origin, 4, 0x012c);
		this.graphics.setColor(0xDEDBDE);
		this.graphics.fillRect(8, origin, 4, 0x012c);
		this.graphics.fillRect(0x00e4, origin, 4, 0x012c);
		this.graphics.setColor(0xBABDBA);
		this.graphics.fillRect(0x000c, origin, 4, 0x012c);
		this.graphics.fillRect(0x00e0, origin, 4, 0x012c);
		this.graphics.setColor(0);
		this.graphics.fillRect(0x0010, origin, 1, 0x012c);
		this.graphics.fillRect(0x00df, origin, 1, 0x012c);
		this.graphics.setColor(16777215);
		this.graphics.fillRect(0x003c, 9, 6, 70);
		this.graphics.fillRect(164, 9, 6, 70);
		this.graphics.setColor(0);
		this.graphics.drawRect(0x003c, 9, 6, 70);
		this.graphics.drawRect(164, 9, 6, 70);
		this.graphics.drawRect(0x003c, 9, 110, 2);
		this.graphics.drawRect(66, 9, 98, 8);
		this.graphics.drawRect(66, 17, 2, 68);
		this.graphics.drawRect(162, 17, 2, 68);
		this.graphics.setColor(0x7B797B);
		this.graphics.fillRect(69, 18, 93, 65);
	}

	public int index2 = 0;


	public int runMenu2()
	{
		this.graphics.setFont(font);
		long frameTimestampMillis = System.currentTimeMillis();
		int deltaX = -32;
		int page = 0;
		int deltaY = 0;
		int frameCounter = 0, menuIndex1 = 0, menuIndex2 = 0;
		initLayout();
		int pendingNext = 0;
		this.resetClipFull();
		// State is assigned only on the branches that leave the loop: 28, 16 or 31 when resuming,
		// and 12 when returning to the main menu. This keeps it definitely assigned at the return.
		int state;
		while (true)
		{
			this.pauseMenu();
			this.fillBackground();
			this.graphics.setColor(182, 182, 170);
			for (int i = 0; i < 17; i++)
			{
				this.graphics.drawLine(26, 28 + i * 15, 224, 28 + i * 15);
			}
			// Everything below this line, up to the page-specific drawing, is offset by -9
			// horizontally and -10 vertically.
			this.graphics.translate(-9, -10);
			this.graphics.setColor(255, 255, 255);
			this.graphics.fillRect(52, 62, 155, 96);
			this.graphics.setColor(249, 249, 249);
			this.graphics.fillRect(52, 158, 155, 32);
			this.graphics.setColor(245, 245, 245);
			this.graphics.fillRect(52, 190, 155, 32);
			this.graphics.setColor(241, 241, 241);
			this.graphics.fillRect(52, 222, 155, 37);
			this.graphics.setColor(146, 109, 85);
			this.graphics.fillRect(7, 286, 235, 6);
			this.graphics.setColor(0, 0, 0);
			this.graphics.drawRect(50, 60, 158, 200);
			this.graphics.drawRect(51, 61, 156, 198);
			this.graphics.setColor(146, 146, 170);
			this.graphics.fillRect(52, 66, 155, 10);
			this.graphics.fillRect(52, 246, 155, 10);
			this.graphics.setColor(255, 255, 255);
			this.graphics.fillRect(190, 69, 4, 4);
			this.graphics.fillRect(198, 69, 4, 4);
			this.graphics.fillRect(182, 69, 4, 4);
			this.graphics.fillRect(190, 249, 4, 4);
			this.graphics.fillRect(198, 249, 4, 4);
			this.graphics.fillRect(182, 249, 4, 4);
			this.graphics.setColor(0, 0, 0);
			this.graphics.drawRect(7, 286, 235, 2);
			this.graphics.drawRect(7, 290, 235, 2);
			this.graphics.setColor(0, 109, 85);
			this.graphics.drawRect(118, 34, 21, 11);
			this.graphics.setColor(0, 146, 85);
			this.graphics.fillRect(119, 35, 20, 11);
			this.graphics.setColor(150, 150, 150);
			this.graphics.drawRect(118, 46, 21, 32);
			this.graphics.setColor(241, 241, 241);
			this.graphics.fillRect(119, 46, 20, 32);
			this.graphics.setColor(182, 182, 170);
			this.graphics.fillRect(120, 66, 18, 11);
			this.graphics.setColor(150, 150, 150);
			this.graphics.drawLine(120, 60, 137, 60);
			this.graphics.setColor(0, 0, 0);
			this.graphics.drawRect(7, 21, 235, 271);
			this.graphics.drawRect(8, 22, 233, 269);
			this.graphics.fillRect(25, 22, 2, 269);
			this.graphics.drawImage(backgroundImage2, 205, 255, layoutI);
			if (page == 0)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 5; i++)
				{
					this.graphics.drawLine(60, 88 + i * 30, 192, 88 + i * 30);
				}
				// The highlight wipes in over four frames. The clip width grows by 25 pixels per
				// frame, giving 25, 50, 75 and then 100 pixels. Its top is at 94 + row * 30,
				// matching the highlight rows at 94, 124, 154 and so on. Even rows start the clip
				// at x 66, and odd rows start it at x 81.
				if (frameCounter < 4)
				{
					frameCounter++;
					if (menuIndex2 % 2 == 0)
					{
						this.setClip(66, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
					else
					{
						this.setClip(81, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
				}
				switch (menuIndex2)
				{
				case 0:
					this.graphics.setColor(238, 246, 115);
					this.graphics.fillRect(66, 94, 110, 23);
					this.graphics.setColor(228, 237, 79);
					this.graphics.fillRect(175, 94, 7, 23);
					break;
				case 1:
					this.graphics.setColor(176, 246, 123);
					this.graphics.fillRect(66, 124, 110, 23);
					this.graphics.setColor(86, 236, 69);
					this.graphics.fillRect(175, 124, 7, 23);
					break;
				case 2:
					this.graphics.setColor(249, 197, 232);
					this.graphics.fillRect(66, 154, 110, 23);
					this.graphics.setColor(249, 145, 232);
					this.graphics.fillRect(175, 154, 7, 23);
					break;
				case 3:
					this.graphics.setColor(154, 174, 232);
					this.graphics.fillRect(66, 184, 110, 23);
					this.graphics.setColor(113, 134, 232);
					this.graphics.fillRect(175, 184, 7, 23);
					break;
				case 4:
					this.graphics.setColor(249, 186, 95);
					this.graphics.fillRect(66, 214, 110, 23);
					this.graphics.setColor(239, 154, 69);
					this.graphics.fillRect(175, 214, 7, 23);
					break;
				}
				clearKey();
				this.graphics.setColor(0, 0, 0);
				this.graphics.setFont(font);
				this.graphics.drawString("继续游戏", centerX, 100, layoutD);
				this.graphics.drawString("上学白皮书", centerX, 130, layoutD);
				this.graphics.drawString("环境设置", centerX, 160, layoutD);
				this.graphics.drawString("主菜单", centerX, 190, layoutD);
			}
			else if (page == 1)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 30, 192, 88 + i * 30);
				}
				if (frameCounter < 4)
				{
					frameCounter++;
					if (menuIndex2 % 2 == 0)
					{
						this.setClip(66, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
					else
					{
						this.setClip(81, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
				}
				switch (menuIndex2)
				{
				case 0:
					this.graphics.setColor(238, 246, 115);
					this.graphics.fillRect(66, 94, 110, 23);
					this.graphics.setColor(228, 237, 79);
					this.graphics.fillRect(175, 94, 7, 23);
					break;
				case 1:
					this.graphics.setColor(176, 246, 123);
					this.graphics.fillRect(66, 124, 110, 23);
					this.graphics.setColor(86, 236, 69);
					this.graphics.fillRect(175, 124, 7, 23);
					break;
				case 2:
					this.graphics.setColor(249, 197, 232);
					this.graphics.fillRect(66, 154, 110, 23);
					this.graphics.setColor(249, 145, 232);
					this.graphics.fillRect(175, 154, 7, 23);
					break;
				case 3:
					this.graphics.setColor(154, 174, 232);
					this.graphics.fillRect(66, 184, 110, 23);
					this.graphics.setColor(113, 134, 232);
					this.graphics.fillRect(175, 184, 7, 23);
					break;
				case 4:
					this.graphics.setColor(249, 186, 95);
					this.graphics.fillRect(66, 214, 110, 23);
					this.graphics.setColor(239, 154, 69);
					this.graphics.fillRect(175, 214, 7, 23);
					break;
				}
				clearKey();
				this.graphics.setFont(font);
				this.graphics.setColor(0, 0, 0);
				this.graphics.drawString("简介", centerX, 100, layoutD);
				this.graphics.drawString("各游戏的特点", centerX, 130, layoutD);
				this.graphics.drawString("年级和内信", centerX, 160, layoutD);
				this.graphics.drawString("游戏按键", centerX, 190, layoutD);
				this.graphics.drawString("返回菜单", centerX, 220, layoutD);
			}
			else if (page == 66)
			{
				// This undoes the -9, -10 translation applied earlier in the frame, so the black
				// confirmation screen covers the display from the origin.
				this.graphics.translate(9, 10);
				this.graphics.setColor(0);
				this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
				this.graphics.setColor(0xFFFFFF);
				this.graphics.drawString("回主菜单?", centerX, centerY, layoutD);
				this.graphics.drawString("是", 2, this.screenHeight - 2, layoutC);
				this.graphics.drawString("否", this.screenWidth - 2, this.screenHeight - 2, layoutI);
			}
			else if (page == 12)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 25, 192, 88 + i * 25);
				}
				// Help pages draw their content relative to this offset, inside the framed panel.
				this.graphics.translate(45, 57);
				drawIntroPage(menuIndex1);
			}
			else if (page == 13)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 25, 192, 88 + i * 25);
				}
				this.graphics.translate(45, 57);
				drawGameListPage(menuIndex1);
			}
			else if (page == 14)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 25, 192, 88 + i * 25);
				}
				this.graphics.translate(45, 57);
				drawGradePage(menuIndex1);
			}
			else if (page == 15)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 25, 192, 88 + i * 25);
				}
				this.graphics.translate(45, 57);
				drawControlsPage(menuIndex1);
			}
			else if (page == 2)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 30, 192, 88 + i * 30);
				}
				if (frameCounter < 4)
				{
					frameCounter++;
					if (menuIndex2 % 2 == 0)
					{
						this.setClip(66, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
					else
					{
						this.setClip(81, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
				}
				switch (menuIndex2)
				{
				case 0:
					this.graphics.setColor(238, 246, 115);
					this.graphics.fillRect(66, 94, 110, 23);
					this.graphics.setColor(228, 237, 79);
					this.graphics.fillRect(175, 94, 7, 23);
					break;
				case 1:
					this.graphics.setColor(176, 246, 123);
					this.graphics.fillRect(66, 124, 110, 23);
					this.graphics.setColor(86, 236, 69);
					this.graphics.fillRect(175, 124, 7, 23);
					break;
				case 2:
					this.graphics.setColor(249, 197, 232);
					this.graphics.fillRect(66, 154, 110, 23);
					this.graphics.setColor(249, 145, 232);
					this.graphics.fillRect(175, 154, 7, 23);
					break;
				case 3:
					this.graphics.setColor(154, 174, 232);
					this.graphics.fillRect(66, 184, 110, 23);
					this.graphics.setColor(113, 134, 232);
					this.graphics.fillRect(175, 184, 7, 23);
					break;
				case 4:
					this.graphics.setColor(249, 186, 95);
					this.graphics.fillRect(66, 214, 110, 23);
					this.graphics.setColor(239, 154, 69);
					this.graphics.fillRect(175, 214, 7, 23);
					break;
				}
				clearKey();
				this.graphics.setFont(font);
				this.graphics.setColor(0);
				this.graphics.drawString("声音", 90, 100, layoutA);
				this.graphics.drawString("速度", 90, 130, layoutA);
				switch (difficultyLevel)
				{
				case 0:
					this.graphics.drawString("高", 140, 130, layoutA);
					break;
				case 1:
					this.graphics.drawString("中", 140, 130, layoutA);
					break;
				case 2:
					this.graphics.drawString("低", 140, 130, layoutA);
					break;
				}
				if (difficulty == 0)
				{
					this.graphics.drawString("关", 140, 100, layoutA);
				}
				else
				{
					this.graphics.drawString("开", 140, 100, layoutA);
				}
			}
			this.flushFrame();
			// throttleFrame returns the timestamp that the next frame measures its delay against.
			frameTimestampMillis = this.throttleFrame(frameDelayMs, frameTimestampMillis);
			short key = this.pollKey();
			switch (key)
			{
			case -3: // left
				if (page == 12)
				{
					// Each help page wraps its sub-page index. Page 12 has 0 to 6, pages 13 and 15
					// have 0 to 8, and page 14 has 0 to 5. The right-key branch must use the same
					// bounds.
					menuIndex1--;
					if (menuIndex1 < 0)
					{
						menuIndex1 = 6;
					}
				}
				else if (page == 13)
				{
					menuIndex1--;
					if (menuIndex1 < 0)
					{
						menuIndex1 = 8;
					}
				}
				else if (page == 14)
				{
					menuIndex1--;
					if (menuIndex1 < 0)
					{
						menuIndex1 = 5;
					}
				}
				else if (page == 15)
				{
					menuIndex1--;
					if (menuIndex1 < 0)
					{
						menuIndex1 = 8;
					}
				}
				else if (page == 2)
				{
					if (menuIndex2 == 0)
					{
						// Difficulty toggles between 0 and 1. A value of 0 draws "关" and any other
						// value draws "开" on the sound row.
						difficulty--;
						if (difficulty < 0)
						{
							difficulty = 1;
						}
					}
					else if (menuIndex2 == 1)
					{
						// difficultyLevel cycles from 0 to 2, drawn as 高, 中 and 低. applyDifficulty
						// runs after every change.
						difficultyLevel--;
						if (difficultyLevel < 0)
						{
							difficultyLevel = 2;
						}
						applyDifficulty();
					}
				}
				continue;
			case -4: // right
				if (page == 12)
				{
					menuIndex1++;
					if (menuIndex1 > 6)
					{
						menuIndex1 = 0;
					}
				}
				else if (page == 13)
				{
					menuIndex1++;
					if (menuIndex1 > 8)
					{
						menuIndex1 = 0;
					}
				}
				else if (page == 14)
				{
					menuIndex1++;
					if (menuIndex1 > 5)
					{
						menuIndex1 = 0;
					}
				}
				else if (page == 15)
				{
					menuIndex1++;
					if (menuIndex1 > 8)
					{
						menuIndex1 = 0;
					}
				}
				else if (page == 2)
				{
					if (menuIndex2 == 0)
					{
						difficulty++;
						if (difficulty > 1)
						{
							difficulty = 0;
						}
					}
					else if (menuIndex2 == 1)
					{
						difficultyLevel++;
						if (difficultyLevel > 2)
						{
							difficultyLevel = 0;
						}
						applyDifficulty();
					}
				}
				continue;
			case -1: // up
				// Resetting the frame counter restarts the wipe-in animation on the newly selected
				// row.
				frameCounter = 0;
				if (page == 0)
				{
					// Page 0 cycles through rows 0 to 3, the four strings drawn, even though the
					// highlight switch also handles row 4.
					menuIndex2--;
					if (menuIndex2 < 0)
					{
						menuIndex2 = 3;
					}
				}
				else if (page == 1)
				{
					menuIndex2--;
					if (menuIndex2 < 0)
					{
						menuIndex2 = 4;
					}
				}
				else if (page == 2)
				{
					// The settings page cycles only between row 0 (sound) and row 1 (speed).
					menuIndex2--;
					if (menuIndex2 < 0)
					{
						menuIndex2 = 1;
					}
				}
				continue;
			case -2: // down
				frameCounter = 0;
				if (page == 0)
				{
					menuIndex2++;
					if (menuIndex2 > 3)
					{
						menuIndex2 = 0;
					}
				}
				else if (page == 1)
				{
					menuIndex2++;
					if (menuIndex2 > 4)
					{
						menuIndex2 = 0;
					}
				}
				else if (page == 2)
				{
					menuIndex2++;
					if (menuIndex2 > 1)
					{
						menuIndex2 = 0;
					}
				}
				continue;
			// On page 0 this resumes the game exactly like selecting the first item under fire.
			// The two resume blocks are duplicated and must be changed together.
			case -7: // right soft key: resume on the first page, otherwise go back
				if (page != 0)
				{
					if (page == 1)
					{
						page = 0;
						menuIndex2 = 0;
					}
					else if (page == 66)
					{
						page = 0;
						menuIndex2 = 0;
					}
					else if (page == 2)
					{
						page = 0;
						menuIndex2 = 0;
						// Settings are written and committed here when leaving page 2 with the
						// back key. Changing them with left or right only updates the fields and
						// calls applyDifficulty.
						writeSettings();
						commitSave();
						releaseSave();
					}
					else if (page == 12 || page == 13 || page == 14 || page == 15)
					{
						page = 1;
						menuIndex2 = 0;
					}
					continue;
				}
				// The menu's images are dropped and the collector is run before handing control
				// back to the scene.
				images = null;
				System.gc();
				// The byte cast keeps only the low 8 bits of cursorRow. The stage switch expects
				// values between 0 and 8.
				stage = (byte) cursorRow;
				clipMode = 28;
				state = 28;
				// In mode 0, stages 6 and 8 resume into states 16 and 31 instead of 28. Modes 1
				// and 2 always resume into 28. Stages 5 and 7 receive no setting.
				if (mode == 0)
				{
					switch (stage)
					{
					case 0:
						battleScreen.sceneState = index2;
						break;
					case 1:
						dialogScreen.setting = index2;
						break;
					case 2:
						battleScene.gameState = (byte) index2;
						break;
					case 3:
						settingsPanel.setting = index2;
						break;
					case 4:
						dialogueScene.gameLogic.state = index2;
						break;
					case 6:
						mapScene.sceneState = index2;
						state = 16;
						clipMode = 16;
						break;
					case 8:
						actionAnimator.state = (byte) index2;
						state = 31;
						clipMode = 31;
						break;
					}
				}
				else if (mode == 1 || mode == 2)
				{
					this.clipMode = 28;
					state = 28;
					switch (stage)
					{
					case 0:
						battleScreen.sceneState = index2;
						break;
					case 1:
						dialogScreen.setting = index2;
						break;
					case 2:
						battleScene.gameState = (byte) index2;
						break;
					case 3:
						settingsPanel.setting = index2;
						break;
					case 4:
						dialogueScene.gameLogic.state = index2;
						break;
					case 6:
						mapScene.sceneState = index2;
						break;
					case 8:
						actionAnimator.state = (byte) index2;
						break;
					}
				}
				playMusic(2);
				break;
			case -5: // fire
			case 53: // key 5
			case -6: // left soft key
				if (page == 0)
				{
					if (menuIndex2 != 0)
					{
						if (menuIndex2 == 1)
						{
							page = 1;
							menuIndex2 = 0;
							frameCounter = 0;
						}
						else if (menuIndex2 == 2)
						{
							page = 2;
							menuIndex2 = 0;
							frameCounter = 0;
							// Opening the settings page prepares save data. Leaving the page
							// writes the settings to it, commits them and releases the save data.
							newSaveData();
						}
						else if (menuIndex2 == 3)
						{
							page = 66;
							menuIndex2 = 0;
						}
						continue;
					}
					this.images = null;
					System.gc();
					stage = (byte) cursorRow;
					state = 28;
					this.clipMode = 28;
					if (mode == 0)
					{
						switch (stage)
						{
						case 0:
							battleScreen.sceneState = index2;
							break;
						case 1:
							dialogScreen.setting = index2;
							break;
						case 2:
							battleScene.gameState = (byte) index2;
							break;
						case 3:
							settingsPanel.setting = index2;
							break;
						case 4:
							dialogueScene.gameLogic.state = index2;
							break;
						case 6:
							mapScene.sceneState = index2;
							state = 16;
							clipMode = 16;
							break;
						case 8:
							actionAnimator.state = (byte) index2;
							state = 31;
							clipMode = 31;
							break;
						}
					}
					else if (mode == 1 || mode == 2)
					{
						this.clipMode = 28;
						state = 28;
						switch (stage)
						{
						case 0:
							battleScreen.sceneState = index2;
							break;
						case 1:
							dialogScreen.setting = index2;
							break;
						case 2:
							battleScene.gameState = (byte) index2;
							break;
						case 3:
							settingsPanel.setting = index2;
							break;
						case 4:
							dialogueScene.gameLogic.state = index2;
							break;
						case 6:
							mapScene.sceneState = index2;
							break;
						case 8:
							actionAnimator.state = (byte) index2;
							break;
						}
					}
					playMusic(2);
				}
				else if (page == 1)
				{
					if (menuIndex2 == 0)
					{
						page = 12;
					}
					else if (menuIndex2 == 1)
					{
						page = 13;
					}
					else if (menuIndex2 == 2)
					{
						page = 14;
					}
					else if (menuIndex2 == 3)
					{
						page = 15;
					}
					else if (menuIndex2 == 4)
					{
						page = 0;
						menuIndex2 = 0;
					}
					// Entering any help page, or going back from this submenu, starts at sub-page
					// 0.
					menuIndex1 = 0;
					continue;
				}
				else if (page == 2)
				{
					if (menuIndex2 == 3)
					{
						page = 0;
						menuIndex2 = 0;
						writeSettings();
						commitSave();
						releaseSave();
					}
					continue;
				}
				else if (page == 66)
				{
					// back to the main menu: release the current scene
					images = null;
					playMusic(1);
					System.gc();
					stage = (byte) cursorRow;
					state = 12;
					clipMode = 12;
					// Each stage drops its own scene reference, and most also drop animState. For
					// any stage not listed, the loop continues and the confirmation page stays on
					// screen.
					if (stage == 0)
					{
						battleScreen = null;
						animState = null;
					}
					else if (stage == 5)
					{
						releaseOverlay();
						animState = null;
					}
					else if (stage == 1)
					{
						dialogScreen = null;
					}
					else if (stage == 4)
					{
						dialogueScene = null;
						animState = null;
					}
					else if (stage == 2)
					{
						battleScene = null;
						animState = null;
					}
					else if (stage == 3)
					{
						settingsPanel = null;
						animState = null;
					}
					else if (stage == 6)
					{
						mapScene = null;
					}
					else if (stage == 8)
					{
						actionAnimator = null;
					}
					else
					{
						// An unlisted stage never sets state to 12, so the menu does not exit.
						continue;
					}
				}
				else
				{
					continue;
				}
				break;
			default:
				continue;
			}
			// Exit point of the while loop. A case reaches this line only through a switch break,
			// which happens on the paths that resume the game or confirm a return to the main
			// menu. Every other key path uses continue and keeps the menu running.
			break;
		}
		if (state == 12)
		{
			// Leaving for the main menu restores the normal canvas mode. Resuming a scene leaves
			// these flags as they were.
			this.fullScreen = false;
			this.visible = true;
		}
		return state;
	}

	public Image loadImage(String imagePath, int width, int height)
	{
		Image image = null;
		InputStream inputStream = null;
		Object object = null;
		try
		{
			// If the resource is missing, getResourceAsStream returns null, and the next line
			// throws. The catch below then logs the path and the method returns null, so callers
			// must handle a null image.
			inputStream = getClass().getResourceAsStream(imagePath);
			byte[] buffer = new byte[inputStream.available()];
			new DataInputStream(inputStream).readFully(buffer);
			inputStream.close();
			// The two int parameters are passed to createImage as the offset and length of the
			// encoded data inside the buffer, not as pixel dimensions. A call like loadImage(path,
			// 0, n) decodes the first n bytes.
			image = Image.createImage(buffer, width, height);
			Object object1 = null;
		}
		catch (Exception ex)
		{
			System.out.println(new StringBuffer().append("Can not find the").append(imagePath).toString());
			ex.printStackTrace();
			return null;
		}
		return image;
	}
	// 状态变量
	// 资源

    /**
     * Draws intro page 0..6; any other value draws nothing, though the font and title colour are
     * still set. Every page follows one template: the title at y=56, four body rows at 81, 106,
     * 131 and 156, and a "[n/7]" marker at (88, 181). The last colour set stays on graphics after
     * return, so anything drawn afterwards must set its own.
     */
    public void drawIntroPage(int page) {
        graphics.setFont(font);
        int textX = 24; // 文本起始X坐标

        // 标题颜色
        graphics.setColor(0x87, 0x1C, 0x74);
        // 各页内容
        switch (page) {
            case 0: // 游戏介绍
                graphics.drawString("游戏介绍", textX, 56, layoutC);
                // setColor changes state for every later draw on this Graphics, so the body colour
                // must follow the title draw. Moving it earlier would recolour the title too.
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("以急冲冲的", textX, 81, layoutC);
                graphics.drawString("上学之路作", textX, 106, layoutC);
                graphics.drawString("为题材的小", textX, 131, layoutC);
                graphics.drawString("游戏的集合", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                // The total in each "[n/7]" marker is a literal. Adding or removing a case means
                // editing every marker in this method.
                graphics.drawString("[1/7]", 88, 181, layoutF);
                break;
            case 1: // 如果迟到？
                graphics.drawString("如果迟到？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("主角在学校中出", textX, 81, layoutC);
                // The rows on this page sit at 105, 128 and 152 instead of 106, 131 and 156, so
                // the step here is 24/23 pixels rather than 25.
                graphics.drawString("席是参加升级考", textX, 105, layoutC);
                graphics.drawString("试的依据。迟到", textX, 128, layoutC);
                graphics.drawString("次数会被记录。", textX, 152, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[2/7]", 88, 181, layoutF);
                break;
            case 2: // 如果迟到？
                graphics.drawString("如果迟到？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("而且迟到六次", textX, 81, layoutC);
                graphics.drawString("以上就要留级！", textX, 106, layoutC);
                graphics.drawString("还有恐怖的老", textX, 131, layoutC);
                graphics.drawString("妈的拳头...", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[3/7]", 88, 181, layoutF);
                break;
            case 3: // 什么是留级
                graphics.drawString("什么是留级？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("不能参加考试需", textX, 81, layoutC);
                graphics.drawString("要在商店购买道", textX, 106, layoutC);
                graphics.drawString("具将迟到减少至", textX, 131, layoutC);
                graphics.drawString("少于6次。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[4/7]", 88, 181, layoutF);
                break;
            case 4: // 什么是任务？
                graphics.drawString("什么是任务？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("在游戏内部登", textX, 81, layoutC);
                // Like the second page, these rows use y=105, 128 and 152 rather than the 25-pixel
                // grid.
                graphics.drawString("场的小任务如", textX, 105, layoutC);
                graphics.drawString("果成功可以获", textX, 128, layoutC);
                graphics.drawString("得相应的硬币", textX, 152, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[5/7]", 88, 181, layoutF);
                break;
            case 5: // 在商店买的？
                graphics.drawString("在商店买的？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("购买用于帮助", textX, 81, layoutC);
                graphics.drawString("游戏的道具.", textX, 106, layoutC);
                graphics.drawString("道具和各种技", textX, 131, layoutC);
                graphics.drawString("能,适当使用吧", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[6/7]", 88, 181, layoutF);
                break;
            case 6: // 在商店买的？
                graphics.drawString("在商店买的？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("困难上学", textX, 81, layoutC);
                graphics.drawString("通关一周目后才", textX, 106, layoutC);
                graphics.drawString("能在小卖部购买", textX, 131, layoutC);
                graphics.drawString("开通的高级模式", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[7/7]", 88, 181, layoutF);
                break;
        }
    }

    /**
     * Draws game-list page 0..8, one page per mini-game plus the endless mode on the last page. It
     * uses the same layout as the intro pages with a "[n/9]" marker; out-of-range values draw
     * nothing.
     */
    public void drawGameListPage(int page) {
        graphics.setFont(font);
        int textX = 24; // 文本起始X坐标

        // 标题颜色
        graphics.setColor(0x87, 0x1C, 0x74);
        // 各页内容
        switch (page) {
            case 0: // 叫醒游戏
                graphics.drawString("叫醒游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("睡不醒的讨厌的", textX, 81, layoutC);
                graphics.drawString("主人公！不择手", textX, 106, layoutC);
                graphics.drawString("段的把他叫醒吧！", textX, 131, layoutC);
                graphics.drawString("胡椒/苍蝇拍等", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                // The "/9" total is repeated literally in each case and must change with the
                // number of cases.
                graphics.drawString("[1/9]", 88, 181, layoutF);
                break;
            case 1: // 自行车游戏
                graphics.drawString("自行车游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("通过主人公的良", textX, 81, layoutC);
                graphics.drawString("好操控在上学路", textX, 106, layoutC);
                graphics.drawString("上密集人群中快", textX, 131, layoutC);
                graphics.drawString("速穿越的游戏.", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[2/9]", 88, 181, layoutF);
                break;
            case 2: // 跑步游戏
                graphics.drawString("跑步游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("请克服不良", textX, 81, layoutC);
                graphics.drawString("少年和疯狗", textX, 106, layoutC);
                graphics.drawString("们的骚扰努", textX, 131, layoutC);
                graphics.drawString("力奔跑吧", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[3/9]", 88, 181, layoutF);
                break;
            case 3: // 无端横穿游戏
                graphics.drawString("无端横穿游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("成功通过马", textX, 81, layoutC);
                graphics.drawString("路而不被车", textX, 106, layoutC);
                graphics.drawString("撞到。偶尔", textX, 131, layoutC);
                graphics.drawString("出现超人。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[4/9]", 88, 181, layoutF);
                break;
            case 4: // 地铁游戏
                graphics.drawString("地铁游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("又名叫地狱", textX, 81, layoutC);
                graphics.drawString("地铁! 要在被", textX, 106, layoutC);
                graphics.drawString("人挤的窒息的", textX, 131, layoutC);
                graphics.drawString("地铁内幸存!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[5/9]", 88, 181, layoutF);
                break;
            case 5: // 公交游戏
                graphics.drawString("公交游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("主人公乘坐公交", textX, 81, layoutC);
                graphics.drawString("车上学,可以用", textX, 106, layoutC);
                graphics.drawString("书包来攻击想进", textX, 131, layoutC);
                graphics.drawString("入站台的人!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[6/9]", 88, 181, layoutF);
                break;
            case 6: // 跳跃游戏
                graphics.drawString("跳跃游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("踩着建筑和房顶，", textX, 81, layoutC);
                graphics.drawString("牌匾，鸟等跳到", textX, 106, layoutC);
                graphics.drawString("学校去。正确的", textX, 131, layoutC);
                graphics.drawString("输入是重点！", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[7/9]", 88, 181, layoutF);
                break;
            case 7: // 升级考试游戏
                graphics.drawString("升级考试游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("由简单小游戏", textX, 81, layoutC);
                graphics.drawString("组成的考试", textX, 106, layoutC);
                graphics.drawString("但，决不能", textX, 131, layoutC);
                graphics.drawString("暴露！", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[8/9]", 88, 181, layoutF);
                break;
            case 8: // 无限上学
                graphics.drawString("无限上学", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("可以无限享受所", textX, 81, layoutC);
                graphics.drawString("有游戏。艰难上", textX, 106, layoutC);
                graphics.drawString("学是难度更高的", textX, 131, layoutC);
                graphics.drawString("无限上学。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[9/9]", 88, 181, layoutF);
                break;
        }
    }

    /**
     * Draws grade page 0..5 with the same title, body and marker layout and a "[n/6]" total.
     * Out-of-range values draw nothing.
     */
    public void drawGradePage(int page) {
        graphics.setFont(font);
        int textX = 24; // 文本起始X坐标

        // 标题颜色
        graphics.setColor(0x87, 0x1C, 0x74);
        // 各页内容
        switch (page) {
            case 0: // 年级
                graphics.drawString("年级", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("刚开始是小学1", textX, 81, layoutC);
                graphics.drawString("年级。出席12", textX, 106, layoutC);
                graphics.drawString("次就可以通过", textX, 131, layoutC);
                graphics.drawString("考试提高年级。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                // The "/6" total is repeated literally in each case and must change with the
                // number of cases.
                graphics.drawString("[1/6]", 88, 181, layoutF);
                break;
            case 1: // 年级
                graphics.drawString("年级", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("即便不合", textX, 81, layoutC);
                graphics.drawString("格，再出席", textX, 106, layoutC);
                graphics.drawString("一次就可以", textX, 131, layoutC);
                graphics.drawString("重新考试.", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[2/6]", 88, 181, layoutF);
                break;
            case 2: // 年级
                graphics.drawString("年级", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("迟到累计6次时", textX, 81, layoutC);
                graphics.drawString("即便在升级考", textX, 106, layoutC);
                graphics.drawString("试中合格也会", textX, 131, layoutC);
                graphics.drawString("被留级。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[3/6]", 88, 181, layoutF);
                break;
            case 3: // 结局
                graphics.drawString("结局", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("到高中3年级", textX, 81, layoutC);
                graphics.drawString("之后出席12次", textX, 106, layoutC);
                graphics.drawString("就会出现盼望", textX, 131, layoutC);
                graphics.drawString("的结局！", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[4/6]", 88, 181, layoutF);
                break;
            case 4: // 内信评价
                graphics.drawString("内信评价", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("每次升级的时", textX, 81, layoutC);
                graphics.drawString("候根据迟到率", textX, 106, layoutC);
                graphics.drawString("评价玩家水平", textX, 131, layoutC);
                graphics.drawString("的等级.", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[5/6]", 88, 181, layoutF);
                break;
            case 5: // 内信评价
                graphics.drawString("内信评价", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("内信等级从1到", textX, 81, layoutC);
                graphics.drawString("9共九个等级，", textX, 106, layoutC);
                graphics.drawString("最终等级将会被", textX, 131, layoutC);
                graphics.drawString("保存到排名。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[6/6]", 88, 181, layoutF);
                break;
        }
    }

    /**
     * Draws controls page 0..8; any other value draws nothing after setting the font and title
     * colour. The title sits at x=44 while rows use textX=18. Rows pair up: a key label at y=81 in
     * the body colour with its action at y=106 in black, then a second pair at 131 and 156. Both
     * labels are drawn before both actions so each colour is set only once. Screen order therefore
     * comes from the y values, not from the order of the calls.
     */
    public void drawControlsPage(int page) {
        graphics.setFont(font);
        int textX = 18; // 文本起始X坐标

        // 标题颜色
        graphics.setColor(0x87, 0x1C, 0x74);
        // 各页内容
        switch (page) {
            case 0: // 菜单按键
                graphics.drawString("菜单按键", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("", textX, 131, layoutC);

                // Black is for the action rows and must be set only after both label rows are
                // drawn. Otherwise the labels would also come out black.
                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("光标移动及选择", textX, 106, layoutC);
                graphics.drawString("", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                // This "/9" total counts the menu-keys page plus eight game pages. It is
                // independent of the game-list total even though both are nine.
                graphics.drawString("[1/9]", 88, 181, layoutF);
                break;
            // Pages 1..8 follow the same game order as drawGameListPage pages 0..7. Keep the two
            // lists in step when a game is added or reordered.
            case 1: // 叫醒游戏
                graphics.drawString("叫醒游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("1/3/4/6/7/9键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("老妈攻击!", textX, 106, layoutC);
                graphics.drawString("老妈必杀技!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[2/9]", 88, 181, layoutF);
                break;
            case 2: // 自行车游戏
                graphics.drawString("自行车游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("移动和刹车", textX, 106, layoutC);
                graphics.drawString("必杀/自行车奔驰!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[3/9]", 88, 181, layoutF);
                break;
            case 3: // 跑步游戏
                graphics.drawString("跑步游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("向前跑", textX, 106, layoutC);
                graphics.drawString("必杀,向前进", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[4/9]", 88, 181, layoutF);
                break;
            case 4: // 无端横穿游戏
                graphics.drawString("无端横穿游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("人物移动", textX, 106, layoutC);
                graphics.drawString("必杀/钱多就打!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[5/9]", 88, 181, layoutF);
                break;
            case 5: // 地铁游戏
                graphics.drawString("地铁游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("1按键和0按键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("推动和铁山技能", textX, 106, layoutC);
                graphics.drawString("回避技术和必杀", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[6/9]", 88, 181, layoutF);
                break;
            case 6: // 公交车游戏
                graphics.drawString("公交车游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("移动和书包攻击", textX, 106, layoutC);
                graphics.drawString("必杀!书包传说!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[7/9]", 88, 181, layoutF);
                break;
            case 7: // 跳跃游戏
                graphics.drawString("跳跃游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("OK键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("跳跃!找准时间点", textX, 106, layoutC);
                graphics.drawString("必杀!飞行的孩子!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[8/9]", 88, 181, layoutF);
                break;
            case 8: // 升级考试游戏
                graphics.drawString("升级考试游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                // This page has a single key row. The black text fills the remaining three rows
                // (106, 131, 156) as one continuous description rather than two label/action
                // pairs.
                graphics.drawString("1/2/3/4/5/6/7/8/9", textX, 81, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("作弊按键", textX, 106, layoutC);
                graphics.drawString("长时间按下作弊", textX, 131, layoutC);
                graphics.drawString("尺度会满的。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[9/9]", 88, 181, layoutF);
                break;
        }
    }

	public boolean enabled;
	// ----------------------
	// game data - for story
	// ----------------------
	// game data - for loop

	private Image slashImage;

// ---------------------------------------------

	public void drawCredits(int page)
	{
		// page must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		String [] msgRight = {
			new String("\u793a\u4f8b\u6e38\u620f"),new String("\u5de5\u4f5c\u5ba4"),
			new String("\u5ba2\u670d\u7535\u8bdd:"),new String("00000000(\u514d\u8d39)"),new String("\u5ba2\u670d\u90ae\u7bb1:cs@ga"),
			};
		String [] msgLeft = {
			new String("me.example"),new String("\u6e38\u620f\u5236\u4f5c:\u6837\u672c"),new String("\u8f6f\u4ef6\u5de5\u4f5c\u5ba4"),
			new String("\u6e38\u620f\u5236\u4f5c:"),new String("ExampleDev(\u6837\u672c)")
			};
		String [][] pages = {msgRight, msgLeft};
		String [] msg = pages[page];
		
		graphics.setFont(font);
		graphics.setColor(0x000000);
		for (int i=0; i<msg.length; i++)
		graphics.drawString(msg[i], 24, 56 + i*25, layoutA);

		graphics.drawString("["+(page+1)+"/2]", 88, 181, layoutF);
	}

// ---------------------------------------------
	public void loadStory()
	{
		// Only 0 to 11 have cases below; any other value leaves slots 8 to 11 null, fontName empty
		// and lives unchanged.
		int index = RandomUtil.randomUpTo(12);

		fadeLevel = 0;
		portraitImages = new Image[13];

		// Within one .dat file each second argument is the previous second plus third (0 + 115 =
		// 115, 115 + 180 = 295, 295 + 473 = 768), so entries read as consecutive ranges.
		portraitImages[0] = loadImage("/res/3a/bl/bl.dat", 115, 180);
		portraitImages[1] = loadImage("/res/3a/bl/bl.dat", 295, 473);
		portraitImages[2] = loadImage("/res/3a/bl/bl.dat", 768, 214);
		portraitImages[3] = loadImage("/res/3a/bl/bl.dat", 982, 2239);
		portraitImages[4] = loadImage("/res/0a/aa/aa.dat", 3639, 150);
		portraitImages[5] = loadImage("/res/0a/aa/aa.dat", 3789, 93);
		portraitImages[6] = loadImage("/res/0a/aa/aa.dat", 3882, 143);
		portraitImages[7] = loadImage("/res/0a/aa/aa.dat", 4025, 108);
		portraitImages[12] = loadImage("/res/3a/bl/bl.dat", 0, 115);		//	progressbar

		switch (index)
		{
		case 0:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 994, 319);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 1460, 336);
			// Slot 10 shares the same Image object as slot 8 here; in other cases it is loaded
			// again.
			portraitImages[10] = portraitImages[8];
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 1796, 331);
			break;
		case 1:
			portraitImages[8] = loadImage("/res/2a/ee/ee.dat", 303, 301);
			portraitImages[9] = loadImage("/res/2a/ec/ec.dat", 665, 326);
			portraitImages[10] = portraitImages[8];
			portraitImages[11] = loadImage("/res/2a/ec/ec.dat", 991, 315);
			break;
		case 2:
			portraitImages[8] = loadImage("/res/2a/ee/ee.dat", 604, 367);
			portraitImages[9] = loadImage("/res/2a/ec/ec.dat", 1306, 394);
			portraitImages[10] = loadImage("/res/2a/ee/ee.dat", 604, 367);
			portraitImages[11] = loadImage("/res/2a/ec/ec.dat", 1700, 393);
			break;
		case 3:
			portraitImages[8] = loadImage("/res/2a/ee/ee.dat", 971, 318);
			portraitImages[9] = loadImage("/res/2a/ec/ec.dat", 2093, 339);
			portraitImages[10] = loadImage("/res/2a/ee/ee.dat", 971, 318);
			portraitImages[11] = loadImage("/res/2a/ec/ec.dat", 2432, 328);
			break;
		case 4:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 1641, 332);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 4946, 366);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 1641, 332);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 5312, 358);
			break;
		case 5:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 301, 300);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 4308, 316);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 301, 300);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 4624, 322);
			break;
		case 6:
			portraitImages[8] = loadImage("/res/2a/ee/ee.dat", 0, 303);
			portraitImages[9] = loadImage("/res/2a/ec/ec.dat", 0, 339);
			portraitImages[10] = loadImage("/res/2a/ee/ee.dat", 0, 303);
			portraitImages[11] = loadImage("/res/2a/ec/ec.dat", 339, 326);
			break;
		case 7:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 601, 393);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 648, 414);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 601, 393);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 1062, 398);
			break;
		case 8:
			portraitImages[8] = loadImage("/res/2a/dn/dn.dat", 2127, 339);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 2466, 356);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 1313, 328);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 2822, 334);
			break;
		case 9:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 0, 301);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 0, 329);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 0, 301);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 329, 319);
			break;
		case 10:
			portraitImages[8] = loadImage("/res/2a/dn/dn.dat", 3156, 291);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 3447, 288);
			portraitImages[10] = loadImage("/res/2a/dn/dn.dat", 3735, 286);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 4021, 287);
			break;
		case 11:
			portraitImages[8] = loadImage("/res/2a/dy/dy.dat", 0, 316);
			portraitImages[9] = loadImage("/res/2a/dw/dw.dat", 0, 349);
			portraitImages[10] = loadImage("/res/2a/dy/dy.dat", 0, 316);
			portraitImages[11] = loadImage("/res/2a/dw/dw.dat", 349, 366);
		}

		fontName = "";
		switch (index)
		{
			case 0:
				fontName = "\u8d70\u5427\u771f\u6709\u8da3!";
				lives = 2;
				break;
			case 1:
				fontName = "\u6211\u771f\u5927\u80c6~";
				lives = 2;
				break;
			case 2:
				fontName = "\u8fd9\u559c\u5267\u6709\u610f\u601d";
				lives = 2;
				break;
			case 3:
				fontName = "\u55ef...\u6211\u597d\u997f~";
				lives = 2;
				break;
			case 4:
				fontName = "\u559d\u592a\u591a\u9152\u540e\u5934\u75db";
				lives = 2;
				break;
			case 5:
				fontName = "\u5144\u5f1f!";
				lives = 1;
				break;
			case 6:
				fontName = "\u771f\u65e0\u804a~";
				lives = 1;
				break;
			case 7:
				fontName = "\u597d\u8d35\u7684\u7269\u54c1\uff01";
				lives = 2;
				break;
			case 8:
				fontName = "\u554a~\u6211\u7684\u80cc\u75db";
				lives = 2;
				break;
			case 9:
				fontName = "\u975e\u5e38\u597d\u7684\u8fdb\u5c55\uff01";
				lives = 2;
				break;
			case 10:
				fontName = "\u5feb\u8dd1!";
				lives = 1;
				break;
			case 11:
				fontName = "\u6211\u5988\u5988\u975e\u5e38\u60ca\u614c";
				lives = 2;
				break;
		}
	}

	public void releaseStory()
	{
		if (portraitImages == null)
		{
			return;
		}
		for (int i = 0; i < portraitImages.length; i ++)
		{
			portraitImages[i] = null;
		}

		// drawProgress must not run again until loadStory has refilled the array.
		portraitImages = null;
		requestGc(true);
	}

// -------------------------------------------------
	//	--- progress bar ---
	public void drawProgress(Graphics graphics, int count, int speed)
	{
		int x1;
		int width;
		int pivot;
		int expW = 19, frameW;
		int scaleUp = 100;
		
		int txtX, txtY, txtW;
		// With speed 30, textStart is 13 and the text shows for counts 13 to 16, since txtW is 4.
		int textStart = speed / 2 - 2;		//	when to show

		graphics.setFont(font);

		txtX = 0;
		txtY = 0;
		txtW = 4;

		frameW = (screenWidth - 5 - 21);

		graphics.setColor(0x00ffffff);//white
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(portraitImages[3], 2 + 91, 2 + 68, layoutA);

		// fadeLevel is a percent, 0 to 100. With screenWidth 176, frameW is 150, and at 50% width
		// is 75, so the bar tile repeats at x = 6, 25, 44, 63.
		width = frameW * fadeLevel / scaleUp;

		for (x1 = 6; x1 < width; x1 += expW)
		{
			graphics.drawImage(portraitImages[12], x1, screenHeight - 51 - 5, layoutA);
		}

		pivot = screenHeight - 51 - portraitImages[8].getHeight() - 29 - 7;
		// Slots 8 to 11 cycle with count, which is why loadStory fills all four for every story.
		graphics.drawImage(portraitImages[8 + count % 4], 6 + width, screenHeight - 51, layoutF);

		if (count >= textStart && count - textStart < txtW)
		{
			x1 = width + 10;
			graphics.setColor(0);
			graphics.drawString(fontName, x1 -32, pivot + 5, layoutA);
		}

		// Once full, playMusic(2) runs on every later call.
		if (fadeLevel >= 100)
		{
			fadeLevel = 100;

			playMusic(2);
		}
		else
		{
			// Integer step of 100 / speed: speed 30 adds 3 per call. speed must be 1 to 100, as 0
			// divides by zero and above 100 the step is 0.
			fadeLevel += scaleUp / speed;
		}
		
		graphics.setColor(0x00000000);	//	black
		graphics.drawString(fadeLevel + "%", screenWidth - 2, screenHeight - 2, layoutI);
	}

// ---------------------------------------------
	public String[] readLines(String fileName)
	{
		// Only '\n' ends a line, and the character before it is dropped, so every line, the last
		// one included, must end in "\r\n". Text after the last '\n' is never counted or returned.
		final byte MESSAGELINECHAR ='\n';
		String[] result = null;

		InputStream stream = null;
		byte[] buffer = null;

		String text;
		int textLength, lines, i, j;

		try
		{
			// Returns null if the resource is missing, empty or unreadable, since every exception
			// lands in the catch below.
			stream = getClass().getResourceAsStream("/res/" + fileName + ".txt");

			System.out.println("Load res/" + fileName + ".txt");

			// Reads the whole file, sized by available().
			int length = stream.available();
			buffer = new byte[length];
			new DataInputStream(stream).readFully(buffer, 0, length);

			text = new String(buffer, "UTF-8");
			buffer = null;

			// A UTF-8 byte order mark decodes to U+FEFF and would otherwise stick to the first
			// line.
			if (text.charAt(0) == 0xfeff)	//	byte order mark
			{
				text = text.substring(1);
			}

			// Drops a leading U+0000 as well, the only character whose UTF-8 form starts with a
			// zero byte.
			byte[] b = text.substring(0, 1).getBytes("UTF-8");

			if (b != null && b[0] == 0)
			{
				text = text.substring(1);
			}

			i = 0;
			j = 0;
			lines = 0;
			textLength = text.length();

			while (i < textLength)
			{
				j = i;

				while (j < textLength)
				{
					if (text.charAt(j) == MESSAGELINECHAR)
					{
						// j lands one past the character after '\n', and i = j - 1 below, so the
						// next line starts right after the '\n'.
						j += 2;
						lines ++;
						break;
					}
					else
					{
						j += 1;
					}
				}

				i = j - 1;
			}

			// This pass must step exactly like the counting pass above, or result is too short or
			// has null slots.
			result = new String[lines];

			i = 0;
			j = 0;
			lines = 0;
			textLength = text.length();

			while (i < textLength)
			{
				j = i;

				while (j < textLength)
				{
					if (text.charAt(j) == MESSAGELINECHAR)
					{

						j += 2;

						// For "ab\r\n" at i = 0, '\n' is at 3, j becomes 5 and substring(0, 2)
						// gives "ab".
						result[lines] = text.substring(i, j - 3);	//	strip the line's "\r\n"

						lines ++;
						break;
					}
					else
					{
						j += 1;
					}
				}

				i = j - 1;
			}

			stream.close();
			stream = null;
			buffer = null;
			text = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.gc();
		return result;
	}

	public void drawFrame(int x, int y, int boxW, int boxH, int centerX, Image[] frameImages, int leftTopIdx, int rightTopIdx, int leftBottomIdx, int rightBottomIdx, int bottomIdx)
	{
		graphics.setColor(0x00ffffff);
		// Two crossed white rectangles leave the 27-pixel corners free for the corner images. boxW
		// and boxH must be at least 54.
		graphics.fillRect(x, y + 27, boxW, boxH - 54);
		graphics.fillRect(x + 27, y, boxW - 54, boxH);
		graphics.setColor(0x00000000);
		graphics.fillRect(x + 27, y, boxW - 54, 2);
		graphics.fillRect(x + 27, y + boxH - 2, boxW - 54, 2);
		graphics.fillRect(x, y + 27, 2, boxH - 54);
		graphics.fillRect(x + boxW - 2, y + 27, 2, boxH - 54);

		graphics.drawImage(frameImages[leftTopIdx], x, y, layoutA);
		graphics.drawImage(frameImages[rightTopIdx], x + boxW - 27, y, layoutA);
		graphics.drawImage(frameImages[leftBottomIdx], x, y + boxH - 27, layoutA);
		graphics.drawImage(frameImages[rightBottomIdx], x + boxW - 27, y + boxH - 27, layoutA);
		// This piece is drawn from the bottom edge line downward, at centerX rather than centred
		// on the box.
		graphics.drawImage(frameImages[bottomIdx], centerX, y + boxH - 2, layoutA);
	}

	/**
	 * Returns null on failure; drawImage then throws NullPointerException.
	 */
	public Image loadImage(String fileName)
	{
		Image image = null;

		try
		{
			image = Image.createImage(fileName);
		}
		catch (Exception e)
		{
			image = null;
			e.printStackTrace();
		}

		return image;
	}
// --------------------------------------------------
	public void loadPointerImages()
	{
		characterImages = new Image[2];
		
		characterImages[0] = loadImage("/res/nomix/aa.dat_12.png");
		characterImages[1] = loadImage("/res/nomix/aa.dat_13.png");
	}

	public void releasePointerImages()
	{
		if (characterImages == null)
		{
			return;
		}
		characterImages[0] = null;
		characterImages[1] = null;

		requestGc(true);
	}

// --------------------------------------------------
	public void drawPointers(Graphics graphics, int midRight, int midLeft, int lowRight, int lowLeft, int min, int max, int index)
	{
		// The first range is tested first, so where the two ranges overlap characterImages[0]
		// wins.
		if (index <= midRight && index >= midLeft)
		{
			graphics.drawImage(characterImages[0], screenWidth / 2 - 68, screenHeight / 2 - 36, layoutA);
		}
		else if (index <= lowRight && index >= lowLeft)
		{
			graphics.drawImage(characterImages[1], screenWidth / 2 - (88 / 2), screenHeight / 2 - 36, layoutA);
		}
	}

// --------------------------------------
	public void loadGameOverImage()
	{
		try
		{
			backgroundImage = Image.createImage("/res/nomix/gameover.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void releaseGameOverImage()
	{
		backgroundImage = null;

		requestGc(true);
	}

	public void drawGameOver(Graphics graphics)
	{
		graphics.drawImage(backgroundImage, screenWidth / 2 - 95, screenHeight / 2 - 29, layoutA);
	}

// --------------------------------------------------
	public void drawBorders(Graphics graphics, int divider, int step)
	{
		// Divides before multiplying: screenWidth 176 and divider 8 give 11 per step, so step 8
		// covers 88, half the width. divider must not be 0.
		int w = screenWidth / (divider * 2) * step;
		int h = screenHeight / (divider * 2) * step;

		graphics.setColor(0x00000000);

		graphics.fillRect(0, 0, screenWidth, h);
		graphics.fillRect(0, screenHeight - h, screenWidth, h);

		graphics.fillRect(0, 0, w, screenHeight);
		graphics.fillRect(screenWidth - w, 0, w, screenHeight);
	}

// ---------------------------------------------------
	//	--- combo counter ---
	public void loadComboImages()
	{
		bubbleImages = new Image[12];

		// Loaded outside the try, so it still loads when a png below fails; a failing png leaves
		// that slot and all later ones null.
		bubbleImages[10] = loadImage("/res/0a/aa/aa.dat", 0, 170);
		try
		{
			bubbleImages[0] = Image.createImage("/res/nomix/combo0.png");
			bubbleImages[1] = Image.createImage("/res/nomix/combo1.png");

			bubbleImages[2] = Image.createImage("/res/nomix/combo2.png");
			bubbleImages[3] = Image.createImage("/res/nomix/combo3.png");

			bubbleImages[4] = Image.createImage("/res/nomix/combo4.png");
			bubbleImages[5] = Image.createImage("/res/nomix/combo5.png");

			bubbleImages[6] = Image.createImage("/res/nomix/combo6.png");
			bubbleImages[7] = Image.createImage("/res/nomix/combo7.png");

			bubbleImages[8] = Image.createImage("/res/nomix/combo8.png");
			bubbleImages[9] = Image.createImage("/res/nomix/combo9.png");
			
			bubbleImages[11] = Image.createImage("/res/nomix/combo.png");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void releaseComboImages()
	{
		if (bubbleImages == null)
		{
			return;
		}
		// The bound 12 must match the array size in loadComboImages, and this must follow that
		// load.
		for (int i = 0; i < 12; i ++)
		{
			bubbleImages[i] = null;
		}

		requestGc(true);
	}

	public void drawCombo(Graphics graphics, int value, int hits, int y)
	{
		int x = screenWidth - 88;
	
		// A single hit shifts the digits 5 pixels left and the tail image 2 pixels right.
		int dx = hits == 1 ? 5 : 0;
		int tailDx = hits == 1 ? 2 : 0;
		
				graphics.drawImage(bubbleImages[10], x, y, layoutA);
		
				// Digits come from slots 0 to 9, so value must not be negative. Only the last
				// three digits show, and value 0 draws none.
				if (value >= 100) graphics.drawImage(bubbleImages[digitAt(value, 100)], x - 22 + 4 - dx, y - 9, layoutA);
				if (value >= 10) graphics.drawImage(bubbleImages[digitAt(value, 10)], x - 9 + 4 - dx, y - 9, layoutA);
				if (value >= 1) graphics.drawImage(bubbleImages[digitAt(value, 1)], x + 6 - dx, y - 9, layoutA);
		
				int hx=x+23+tailDx;
				graphics.drawImage(bubbleImages[11], hx, y-3, layoutA);
	}

	//	digit of number at the given decimal place (1, 10, 100, ...)
	public int digitAt(int number, int pivot)
	{
		if (number == 0) return 0;

		// digitAt(347, 10): 347 % 100 is 47, and 47 / 10 gives 4.
		int m = number % (pivot * 10);

		if (m == 0) return 0;

		return m / pivot;
	}

// --- for loop --------------------
	public void loadEffectImages()
	{
		effectImages = new Image[14];
		frameCorners = new Image[2];

		// Same chained layout: 0 + 174 = 174, 174 + 159 = 333.
		effectImages[0] = loadImage("/res/3a/bb/bb.dat", 0, 174);
		effectImages[1] = loadImage("/res/3a/bb/bb.dat", 174, 159);
		effectImages[2] = loadImage("/res/3a/bb/bb.dat", 333, 178);
		effectImages[3] = loadImage("/res/3a/bb/bb.dat", 511, 183);
		effectImages[4] = loadImage("/res/3a/bb/bb.dat", 694, 179);
		effectImages[5] = loadImage("/res/3a/bb/bb.dat", 873, 185);
		effectImages[6] = loadImage("/res/3a/bb/bb.dat", 1058, 177);
		effectImages[7] = loadImage("/res/3a/bb/bb.dat", 1235, 164);
		effectImages[8] = loadImage("/res/3a/bb/bb.dat", 1399, 179);
		effectImages[9] = loadImage("/res/3a/bb/bb.dat", 1578, 173);

		effectImages[10] = loadImage("/res/3a/bm/bm.dat", 892, 164);

		effectImages[11] = loadImage("/res/3a/bm/bm.dat", 722, 170);
		effectImages[12] = loadImage("/res/nomix/bm.dat_1.png");
		effectImages[13] = loadImage("/res/nomix/bm.dat_0.png");

		frameCorners[0] = loadImage("/res/0a/ab/abt/abt.dat", 0, 634);
		frameCorners[1] = loadImage("/res/0a/ab/abt/abt.dat", 634, 276);

		try
		{
			slashImage = Image.createImage("/res/nomix/slash.png");
			comboImage = Image.createImage("/res/nomix/mcombo.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void releaseEffectImages()
	{
		if (effectImages == null)
		{
			return;
		}
		// The bound 14 must match the array size in loadEffectImages.
		for (int i = 0; i < 14; i ++)
		{
			effectImages[i] = null;
		}

		slashImage = null;
		comboImage = null;
		frameCorners[0] = null;
		frameCorners[1] = null;

		requestGc(true);
	}

	private Image[] numberImages;

	public void drawTaskPanel(Graphics g, int grade, int state, Image mark, String label, int count, int extra) {

		g.setFont(font);

		int shakeX = 0;
		int shakeY = 0;

		int speedY = 0;
		int posX = this.screenWidth / 2 - 100;
		int posY = this.screenHeight / 2 - 62;

		// Grades 1 and 3 draw on a 95-pixel striped band with 18 stripes on a 5-pixel pitch. Grade
		// 2 draws only a compact row at the top left.
		if (grade != 2) {
			g.setColor(0, 0, 0);
			g.fillRect(0, posY, this.screenWidth, 95);
			g.setColor(216, 234, 246);
			g.fillRect(0, posY + 2, this.screenWidth, 91);
			g.setColor(195, 214, 221);
			for (int i = 0; i < 18; i++) {
				g.fillRect(0, posY + 5 + i * 5, this.screenWidth, 2);
			}
		}
		if (grade == 1) {
			String text = null;
			if (label.compareTo("\u9ec4\u661f") == 0) {

				text = "";
			} else if (label.compareTo("\u7ea2\u661f") == 0) {

				text = "";
			} else if (label.compareTo("\u5f69\u8679\u661f") == 0) {

				text = "";
			} else if (label.compareTo("10\u5143") == 0) {

				text = "";
			} else if (label.compareTo("50\u5143") == 0) {

				text = "";
			} else if (label.compareTo("100\u5143") == 0) {

				text = "";
			} else if (label.compareTo("\u5065\u529b\u5b9d") == 0) {

				text = "";
			} else if (label.compareTo("\u5de7\u514b\u529b") == 0) {

				text = "";
			} else if (label.compareTo("\u8fde\u51fb") == 0) {

				text = "";
			} else {

				text = "";
			}
			g.drawImage(this.effectImages[11], posX - 3, posY + 27, this.layoutA);
			g.drawImage(this.effectImages[12], posX + 12, posY + 23, this.layoutA);
			if (state == 2) {
				int temp = count;

				if (temp > 9) {
					g.drawImage(this.bubbleImages[digitAt(temp, 10)], posX + 20 - 28, posY + 47 + 6, this.layoutA);
				}

				g.drawImage(this.bubbleImages[digitAt(temp, 1)], posX + 35 - 28, posY + 47 + 6, this.layoutA);

				g.drawImage(this.bubbleImages[11], posX + 15 + 10, posY + 66 - 9, this.layoutA);
			} else {
				g.drawImage(mark, posX + 19, posY + 54, this.layoutA);

				g.drawImage(this.effectImages[10], posX + 35, posY + 58, this.layoutA);

				if (count >= 10) {

					g.drawImage(this.effectImages[digitAt(count, 10)], posX + 46, posY + 55, this.layoutA);

					g.drawImage(this.effectImages[digitAt(count, 1)], posX + 56, posY + 55, this.layoutA);
				} else {

					g.drawImage(this.effectImages[digitAt(count, 1)], posX + 46, posY + 55, this.layoutA);
				}
			}

			g.drawImage(this.frameCorners[0], this.screenWidth / 2 - 11, posY + 2, this.layoutA);

			g.drawImage(this.frameCorners[1], this.screenWidth / 2 + 96, posY + 2, this.layoutA);

			if (state == 2) {

				g.setColor(0, 0, 0);

				// The full line is drawn in black, then the label alone is drawn again in colour
				// at the same anchor, so only the label part changes colour.
				g.drawString(new StringBuffer().append(label).append(text).append(count).append("个").toString(), this.screenWidth / 2 + 30, posY + 23, this.layoutA);
				g.setColor(255, 0, 0);

				g.drawString(new StringBuffer().append(label).append("  ").toString(), this.screenWidth / 2 + 30, posY + 23, this.layoutA);
			} else {
				g.setColor(0, 0, 0);

				g.drawString(new StringBuffer().append(label).append(text).append(count).append("个").toString(), this.screenWidth / 2 + 30, posY + 23, this.layoutA);
				g.setColor(5, 111, 187);

				g.drawString(new StringBuffer().append(label).append("").toString(), this.screenWidth / 2 + 30, posY + 23, this.layoutA);
			}
		} else if (grade == 2) {
			g.drawImage(this.effectImages[11], -22, 43, this.layoutA);

			int i = 0;

			if (state != 2) {
				g.drawImage(mark, 11, 38, this.layoutA);

			} else {
				g.drawImage(this.comboImage, 5, 32, this.layoutA);

				// With the combo image the digit row shifts 16 pixels left.
				i = -16;
			}

			int x = 26;

			if (extra >= 10) {
				g.drawImage(this.effectImages[digitAt(extra, 10)], x + i, 44, this.layoutA);
				x += 10;

				g.drawImage(this.effectImages[digitAt(extra, 1)], x + i, 44, this.layoutA);
			} else {
				g.drawImage(this.effectImages[digitAt(extra, 1)], x + i, 44, this.layoutA);
			}
			// Each digit takes 10 pixels, and the separator image after the first number takes 7.
			x += 10;

			g.drawImage(this.slashImage, x + i, 43, this.layoutA);
			x += 7;

			if (count >= 10) {
				g.drawImage(this.effectImages[digitAt(count, 10)], x + i, 44, this.layoutA);
				x += 10;

				g.drawImage(this.effectImages[digitAt(count, 1)], x + i, 44, this.layoutA);
			} else {
				g.drawImage(this.effectImages[digitAt(count, 1)], x + i, 44, this.layoutA);
			}
		} else if (grade == 3) {
			g.drawImage(this.effectImages[11], posX - 3, posY + 27, this.layoutA);
			g.drawImage(this.effectImages[12], posX + 12, posY + 15, this.layoutA);

			g.drawImage(this.effectImages[13], posX + 7, posY + 30, this.layoutA);
			if (state == 2) {
				int temp = count;

				if (temp > 9) {
					g.drawImage(this.bubbleImages[digitAt(temp, 10)], posX + 20 - 28, posY + 47 + 6, this.layoutA);
				}

				g.drawImage(this.bubbleImages[digitAt(temp, 1)], posX + 35 - 28, posY + 47 + 6, this.layoutA);

				g.drawImage(this.bubbleImages[11], posX + 15 + 10, posY + 66 - 9, this.layoutA);
			} else {
				g.drawImage(mark, posX + 19, posY + 54, this.layoutA);

				g.drawImage(this.effectImages[10], posX + 35, posY + 58, this.layoutA);

				if (count >= 10) {

					g.drawImage(this.effectImages[digitAt(count, 10)], posX + 46, posY + 55, this.layoutA);

					g.drawImage(this.effectImages[digitAt(count, 1)], posX + 56, posY + 55, this.layoutA);
				} else {

					g.drawImage(this.effectImages[digitAt(count, 1)], posX + 46, posY + 55, this.layoutA);
				}
			}

			g.drawImage(this.frameCorners[0], this.screenWidth / 2 - 11, posY + 2, this.layoutA);

			g.drawImage(this.frameCorners[1], this.screenWidth / 2 + 96, posY + 2, this.layoutA);
			g.setColor(0, 0, 0);
			g.drawString("任务完成！", this.screenWidth / 2 + 40, posY + 32, this.layoutA);
		}
	}

	public void loadImages() {
		InputStream in = null;

		// Slot 28 is never filled and stays null.
		this.menuImages = new Image[35];

		this.numberImages = new Image[11];
		try {
			in = getClass().getResourceAsStream("/res/0a/ab/abp/abp.dat");

			// This assumes available() reports the whole resource; readFully fills it.
			byte[] packData = new byte[in.available()];
			new DataInputStream(in).readFully(packData);
			in.close();
			// Each image is cut from the pack by byte offset and length. These must match the pack
			// layout, and slot numbers do not follow pack order.
			this.menuImages[0] = Image.createImage(packData, 0, 643);
			this.menuImages[1] = Image.createImage(packData, 643, 161);

			this.menuImages[11] = Image.createImage(packData, 804, 171);
			this.menuImages[12] = Image.createImage(packData, 975, 147);
			this.menuImages[13] = Image.createImage(packData, 1122, 171);

			this.menuImages[14] = Image.createImage(packData, 1293, 175);
			this.menuImages[15] = Image.createImage(packData, 1468, 156);
			this.menuImages[16] = Image.createImage(packData, 1624, 187);

			this.menuImages[17] = Image.createImage(packData, 1811, 235);
			this.menuImages[18] = Image.createImage(packData, 2046, 213);

			this.menuImages[2] = Image.createImage(packData, 2259, 161);
			this.menuImages[6] = Image.createImage(packData, 2420, 171);
			this.menuImages[7] = Image.createImage(packData, 2591, 113);

			this.menuImages[3] = Image.createImage(packData, 2704, 165);
			this.menuImages[4] = Image.createImage(packData, 2869, 197);
			this.menuImages[5] = Image.createImage(packData, 3066, 201);

			this.menuImages[8] = Image.createImage(packData, 3382, 168);
			this.menuImages[9] = Image.createImage(packData, 3550, 160);
			this.menuImages[10] = Image.createImage(packData, 3710, 166);
			packData = null;

			in = getClass().getResourceAsStream("/res/0a/aa/aa.dat");

			packData = new byte[in.available()];
			new DataInputStream(in).readFully(packData);
			in.close();

			this.menuImages[19] = Image.createImage("/res/nomix/aa.dat_11.png");
			this.menuImages[20] = Image.createImage(packData, 540, 126);
			this.menuImages[21] = Image.createImage(packData, 666, 120);
			packData = null;

			// Slots 22 and 23 come from a different pack depending on mode, clipMode and stage.
			if ((this.mode == 0 && this.clipMode == 16) || (this.mode != 0 && this.stage == 6)) {
				in = getClass().getResourceAsStream("/res/1a/1a.dat");

				packData = new byte[in.available()];
				new DataInputStream(in).readFully(packData);
				in.close();

				this.menuImages[22] = Image.createImage(packData, 2945, 190);
				this.menuImages[23] = Image.createImage(packData, 3135, 191);
				packData = null;
			} else {
				in = getClass().getResourceAsStream("/res/0a/ab/abz/abz.dat");

				packData = new byte[in.available()];
				new DataInputStream(in).readFully(packData);
				in.close();

				this.menuImages[22] = Image.createImage(packData, 0, 176);
				this.menuImages[23] = Image.createImage(packData, 176, 183);
				packData = null;
			}

			in = getClass().getResourceAsStream("/res/0a/ab/aby/aby.dat");

			packData = new byte[in.available()];
			new DataInputStream(in).readFully(packData);
			in.close();

			this.menuImages[24] = Image.createImage(packData, 0, 472);
			this.menuImages[25] = Image.createImage(packData, 472, 477);
			packData = null;

			in = getClass().getResourceAsStream("/res/0a/ab/abq/abq.dat");

			packData = new byte[in.available()];
			new DataInputStream(in).readFully(packData);
			in.close();

			this.menuImages[26] = Image.createImage(packData, 123, 148);
			this.menuImages[27] = Image.createImage(packData, 271, 136);
			packData = null;
			for (int i = 0; i < 10; i++) {
				this.numberImages[i] = Image.createImage(new StringBuffer().append("/res/nomix/n").append(i).append(".png").toString());
			}

			// Slot 10 is the trailing sign that drawNumber adds after percent values.
			this.numberImages[10] = Image.createImage("/res/nomix/life22.png");
			for (int i = 0; i < 6; i++) {
				this.menuImages[29 + i] = Image.createImage(new StringBuffer().append("/res/nomix/uilife").append(i).append(".png").toString());
			}

			this.exitImage = Image.createImage("/res/nomix/menu.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After this, the draw methods need loadImages to run again first.
	 */
	public void releaseImages() {
		if (this.menuImages == null) {
			return;
		}
		int i = 0;
		for (i = 0; i < this.menuImages.length; i++) {
			this.menuImages[i] = null;
		}
		this.menuImages = null;

		for (i = 0; i < this.numberImages.length; i++) {
			this.numberImages[i] = null;
		}
		this.numberImages = null;

		this.exitImage = null;

		requestGc(true);
	}

	public void drawHud(Graphics g, int x, int phase, int hint, boolean showSkip, int progress, int idx, int total, int score) {
		drawHeader(g, x, phase, hint);

		drawFooter(g, showSkip, hint, progress, idx, total, score);
	}

	public void drawHeader(Graphics g, int x, int phase, int hint) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 240, 29);

		g.drawImage(this.menuImages[0], 120, 4, this.layoutD);

		g.drawImage(this.menuImages[6], 58, 10, this.layoutD);
		g.setColor(102, 102, 102);
		g.fillRect(0, 26, 240, 4);
		g.setColor(0);
		g.drawLine(0, 29, 240, 29);
		g.setColor(255, 255, 255);
		g.fillRect(45 + x, 0, 240, 26);

		g.drawImage(this.menuImages[7], 230, 23, this.layoutA);
		if (phase == 9) {
			if (hint <= 1) {
				g.drawImage(this.menuImages[3], 28, 26, this.layoutC);

				if (hint % 4 == 0) {
					g.drawImage(this.menuImages[14], 45 + x, 27, this.layoutF);
				} else if (hint % 4 == 1) {
					g.drawImage(this.menuImages[15], 45 + x, 27, this.layoutF);
				} else if (hint % 4 == 2) {
					g.drawImage(this.menuImages[16], 45 + x, 27, this.layoutF);
				} else if (hint % 4 == 3) {
					g.drawImage(this.menuImages[15], 45 + x, 27, this.layoutF);
				}
			} else if (hint <= 5) {

				g.drawImage(this.menuImages[4], 25, 28, this.layoutC);
			} else if (hint / 2 % 2 == 1) {
				g.drawImage(this.menuImages[5], 25, 28, this.layoutC);
			} else {
				g.drawImage(this.menuImages[4], 25, 28, this.layoutC);
			}
		} else {
			if (hint % 2 == 0) {

				g.drawImage(this.menuImages[1], 28, 26, this.layoutC);
			} else {

				g.drawImage(this.menuImages[2], 28, 26, this.layoutC);
			}
			if (phase == 0) {
				Image[] hps = new Image[3];

				// x must be at least 0 here; below that no frames are chosen and hps keeps null
				// entries.
				if (x > 120) {
					hps[0] = this.menuImages[8];

					hps[1] = this.menuImages[9];

					hps[2] = this.menuImages[10];
				} else if (x > 60) {
					hps[0] = this.menuImages[11];

					hps[1] = this.menuImages[12];

					hps[2] = this.menuImages[13];
				} else if (x >= 0) {
					hps[0] = this.menuImages[14];

					hps[1] = this.menuImages[15];

					hps[2] = this.menuImages[16];
				}
				// Frames play in the order 0, 1, 2, 1, so the animation swings back and forth.
				switch (hint % 4) {
				case 0:

					g.drawImage(hps[0], 45 + x, 26, this.layoutF);
					break;
				case 1:

					g.drawImage(hps[1], 45 + x, 26, this.layoutF);
					break;
				case 2:

					g.drawImage(hps[2], 45 + x, 26, this.layoutF);
					break;
				case 3:

					g.drawImage(hps[1], 45 + x, 26, this.layoutF);
					break;
				}
			} else if (phase == 1) {

				g.drawImage(this.menuImages[17], 45 + x, 26, this.layoutF);
			} else if (phase == 2) {

				g.drawImage(this.menuImages[18], 45 + x, 26, this.layoutF);
			}
		}
		int posX = 0;

		int posY = 8;

		// posX works out to x - 40 above 90 and x + 58 otherwise. At x 90 it is 148 and at 91 it
		// is 51, so the badge jumps across the marker and the arrow image swaps sides.
		if (x > 90) {
			posX = 88 + x - 85 - 33;
			posX -= 10;

			g.drawImage(this.menuImages[30], posX, posY, this.layoutA);

			g.drawImage(this.menuImages[31], posX + 70, posY, this.layoutA);
			g.drawImage(this.menuImages[32], posX + 74, posY + 6, this.layoutA);

			g.setColor(0, 0, 0);
			g.fillRect(posX + 5, posY, 65, 15);
			g.setColor(255, 255, 255);
			g.fillRect(posX + 5, posY + 1, 65, 13);
			g.drawImage(this.menuImages[29], posX + 4, posY + 4, this.layoutA);
			// x in 0..180 maps to 0..100 percent; for x 90 this gives 50.
			drawNumber(g, 100 * x / 180, posX + 46, posY + 7, true);
		} else {
			posX = 88 + x + 8 - 33;
			posX -= 5;

			g.drawImage(this.menuImages[30], posX, posY, this.layoutA);

			g.drawImage(this.menuImages[31], posX + 70, posY, this.layoutA);
			g.drawImage(this.menuImages[33], posX - 4, posY + 6, this.layoutA);

			g.setColor(0, 0, 0);
			g.fillRect(posX + 5, posY, 65, 15);
			g.setColor(255, 255, 255);
			g.fillRect(posX + 5, posY + 1, 65, 13);
			g.drawImage(this.menuImages[29], posX + 4, posY + 4, this.layoutA);
			drawNumber(g, 100 * x / 180, posX + 46, posY + 7, true);
		}
	}

	// Draws a number digit by digit; with isPercent a trailing sign image follows.
	private void drawNumber(Graphics g, int number, int x, int y, boolean isPercent) {
		// Each digit advances x by its own width plus this one-pixel gap.
		int offset = 1;

		Image img = null;

		// Starts at the 9th digit place, so only values up to 999999999 show in full; above that
		// the leading digits are dropped.
		int divider = 100000000;

		if (isPercent) {
			// Zero is handled apart from the loop, because the inner while would divide divider
			// down to 0 and the next division would throw.
			if (number == 0) {
				g.drawImage(this.numberImages[0], x, y, this.layoutE);

				x += this.numberImages[0].getWidth();
				x += offset;

				g.drawImage(this.numberImages[10], x, y, this.layoutE);

				return;
			}

			// For 100 the "1" is drawn left of x, so the "00" lands in the two columns that
			// two-digit values use.
			if (number == 100) {
				g.drawImage(this.numberImages[1], x - this.numberImages[1].getWidth(), y, this.layoutE);

				g.drawImage(this.numberImages[0], x, y, this.layoutE);

				x += this.numberImages[0].getWidth();
				x += offset;

				g.drawImage(this.numberImages[0], x, y, this.layoutE);

				x += this.numberImages[0].getWidth();
				x += offset;

				g.drawImage(this.numberImages[10], x, y, this.layoutE);

				return;
			}

			// Single digits are pushed right by one digit width so they line up with the units
			// column of two-digit values. For 7, x moves by the width of "0" plus 1.
			if (number < 10) {
				x += this.numberImages[0].getWidth();
				x += offset;
			}
		} else if (number == 0) {
			g.drawImage(this.numberImages[0], x, y, this.layoutE);

			return;
		}

		// number must not be negative here, or the inner while would drive divider to 0.
		while (true) {
			// This only matters on the first pass; once divider is no larger than number it stays
			// so, and inner zeros like the 0 in 105 are still drawn.
			while (divider > number) {
				divider /= 10;
			}

			switch ((number / divider) % 10) {
			case 0:

				img = this.numberImages[0];
				break;
			case 1:

				img = this.numberImages[1];
				break;
			case 2:

				img = this.numberImages[2];
				break;
			case 3:

				img = this.numberImages[3];
				break;
			case 4:

				img = this.numberImages[4];
				break;
			case 5:

				img = this.numberImages[5];
				break;
			case 6:

				img = this.numberImages[6];
				break;
			case 7:

				img = this.numberImages[7];
				break;
			case 8:

				img = this.numberImages[8];
				break;
			case 9:

				img = this.numberImages[9];
				break;
			}

			g.drawImage(img, x, y, this.layoutE);

			x += img.getWidth();
			x += offset;

			if (divider == 1) {
				if (isPercent) {
					g.drawImage(this.numberImages[10], x, y, this.layoutE);
				}

				return;
			}
			divider /= 10;
		}
	}

	public void drawFooter(Graphics g, boolean showSkip, int offsetY, int effectTime, int currentAmount, int maxAmount, int currentFloor) {
		int y = 286;
		if (showSkip) {
			// The skip text sits above top, so the footer fill below does not cover it.
			drawSkipButton(g, y);
		}
		g.setColor(255, 255, 255);
		g.fillRect(0, y, getWidth(), 34);
		g.setColor(0);
		g.fillRect(0, y, getWidth(), 2);
		if (this.mode == 0 && this.clipMode != 16 && this.clipMode != 31) {
			drawProgressBar(g, y, currentAmount, maxAmount);
		} else {
			// Without the progress bar, the rest of the footer moves 6 pixels down.
			y += 6;
		}

		g.drawImage(this.menuImages[19], 4, y + 7, this.layoutA);
		drawNumber(g, currentFloor, 66, y + 12, false);

		// effectTime is the clip width in pixels for the gauge fill. At exactly 50 this block and
		// the one below both draw, and image 23 covers image 22.
		if (effectTime <= 50) {
			g.drawImage(this.menuImages[20], 183, y + 7, this.layoutA);

			drawClipped(g, this.menuImages[21], 183, y + 9, effectTime, menuImages[21].getHeight(), 0, 0);

			g.drawImage(this.menuImages[22], 166, y + 4, this.layoutA);
		}

		if (this.stage != 8 && effectTime >= 50) {
			if (offsetY % 2 == 0) {
				g.drawImage(this.menuImages[24], 235, y - 6, this.layoutG);
			} else {
				g.drawImage(this.menuImages[25], 235, y - 7, this.layoutG);
			}

			g.drawImage(this.menuImages[23], 166, y + 4, this.layoutA);
		}

		g.drawImage(this.exitImage, 0, this.screenHeight, this.layoutC);
	}

	private void drawProgressBar(Graphics g, int y, int current, int max) {
		int stepCount = 32;
		int stepWidth = 6;
		int stepHeight = 3;
		int startX = 21;

		// The ratio is scaled by a million before the integer divisions so the fraction is not
		// lost. For current 50 and max 200 this gives 250000 * 32 / 1000000 = 8 steps. max must be
		// above 0, and current above 2147 overflows int.
		int filledSteps = (current * 1000000 / max) * stepCount / 1000000;

		g.setColor(196, 196, 196);
		g.fillRect(25, y + 26, 187, stepHeight);

		for (int i = 0; i < stepCount; i++) {
			if (i < filledSteps) {
				g.setColor(255, 0, 0);
			} else {
				g.setColor(98, 89, 58);
			}

			// There are 32 three-pixel squares on a 6-pixel pitch, from x 21 to 207.
			g.fillRect(startX + i * stepWidth, y + 26, stepHeight, stepHeight);
		}

		g.setColor(255, 0, 0);
		g.fillRect(startX - 1, y + 26, stepWidth - 1, stepHeight);
		g.fillRect(startX, y + 25, stepHeight, 5);

		// The right end cap turns red only when every step is filled.
		if (filledSteps == stepCount) {
			g.setColor(255, 0, 0);
		} else {
			g.setColor(98, 89, 58);
		}
		g.fillRect(startX + stepCount * stepWidth - 1, y + 26, stepWidth - 1, stepHeight);
		g.fillRect(startX + stepCount * stepWidth, y + 25, stepHeight, 5);

		g.drawImage(this.menuImages[26], startX - 6, y + 21, this.layoutA);

		g.drawImage(this.menuImages[27], 221, y + 20, this.layoutA);
	}

	protected void drawSkipButton(Graphics g, int top) {
		g.setColor(255, 255, 255);

		g.setFont(font);

		g.setColor(0);
		g.drawString("*跳过", 2, top - this.fontHeightValue, this.layoutA);
	}

	public void drawClipped(Graphics g, Image gfx, int x, int y, int width, int height, int clipX, int clipY) {
		g.setClip(x, y, width, height);

		g.drawImage(gfx, x - clipX, y - clipY, this.layoutA);

		// Resets the clip to the whole canvas, not to whatever clip was set before the call.
		g.setClip(0, 0, getWidth(), getHeight() + 16);
	}

	public void initServerAddress(int s) {
		this.label = "203.0.113.10";
		this.currentTitle = "6200";
	}

	public void verifyState(int state) {
		try {
			if ((state == 1) || (state == 2) || (state != this.frameCounter)) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
		// The guard stops a second hide from overwriting the saved mode with 66.
		if (this.clipMode != 66) {
			this.exitKey = this.clipMode;
			initLayout();
			this.clipMode = 66;
		}
	}

	// ---- the mini-games' round hooks and helpers ----

	/** Vibrates the phone for ms milliseconds. */
	public void vibrate(int ms) {
		Display.getDisplay(school).vibrate(ms);
	}

	/** From the intro on, the games draw the HUD, the combo bubble and the mission panel. */
	public void enterIntroState() {
		loadImages();
		loadComboImages();
		loadEffectImages();
	}

	/** Frees what enterIntroState loaded; may run more than once. */
	public void exitPlayState() {
		releaseImages();
		releaseComboImages();
		releaseEffectImages();
	}

	public void enterResultState() {
		loadGameOverImage();
	}

	/** The exam's countdown and caught pictures: the ready/go pointers and the game-over image. */
	public void loadGameResources() {
		loadPointerImages();
		loadGameOverImage();
	}

	/** Frees what loadGameResources loaded; may run more than once. */
	public void releaseGameResources() {
		releasePointerImages();
		releaseGameOverImage();
	}

	/** The wake-up game's play state: its HUD and combo images are loaded from the intro on. */
	public void enterPlayState() {
	}

	/** The wake-up game's end: frees the play set and the time-up image; may run more than once. */
	public void onSceneEnd() {
		exitPlayState();
		releaseGameOverImage();
	}

	/** The bicycle game's loading: loadStory sets up the bar; the scene loads its own images. */
	public void prepareLoadState() {
	}

	/** The bicycle game's mission panel draws with what enterIntroState loaded. */
	public void enterMissionState() {
	}

	/** The bicycle game's canvas images are freed by exitPlayState; the scene drops its own. */
	public void releasePlayResources() {
	}

	// ---- the shell's screens: main menu and new game ----

	/** Set while the main menu's selection blinks; keys are ignored until it clears. */
	public boolean selectBlinking;

	/** Starts a menu or intro frame: full clip and a cleared screen. */
	public void beginFrame() {
		resetClipFull();
		fillBackground();
	}

	/** The main menu's background images, the same set the help and options screens load. */
	public void loadMenuBackground() {
		loadAllSprites();
		loadPopupImages();
	}

	/** The main menu's background: the street scene and the side panel, as on the other menus. */
	public void drawBackground() {
		drawScene();
		drawSidePanel();
	}

	public void changeScreen(int screen) {
		clipMode = (byte) screen;
	}

	/**
	 * The per-difficulty time of a lesson: 20, 15 or 10 (applyDifficulty).
	 */
	private void setTimeLimit(int limit) {
		tickLimit = limit;
	}

	/**
	 * Starts a frame of the room animation in play: waits out a pause, then clears the screen.
	 */
	private void processFrame() {
		pauseMenu();
		resetClipFull();
		fillBackground();
	}

	// A new game over an old one (MenuScreen's confirm dialog) runs all thirteen resets. Each puts
	// its own part back to what a new record store holds and stores that part, so the new game
	// starts from nothing even if it is left before its first save.

	/** Difficulty and the locked flag (slots 1 and 2). */
	public void resetOptions() {
		difficultyLevel = 2;
		applyDifficulty();
		locked = true;
		newSaveData();
		writeSettings();
		commitSave();
		releaseSave();
	}

	/** The hard mode's best scores (slots 28 to 36). */
	public void resetScores() {
		for (int i = 0; i < 9; i++) {
			examScores[i] = 0;
		}
		newSaveData();
		writeSlotValues();
		commitSave();
		releaseSave();
	}

	/** The endless and hard modes' unlocked stages (slots 85 to 100). */
	public void resetStages() {
		for (int j = 0; j < 8; j++) {
			gridValues[0][j] = 0;
			gridValues[1][j] = 0;
		}
		newSaveData();
		writeGridValues();
		commitSave();
		releaseSave();
	}

	/** The shop's items (slots 37 to 100); a new store owns items 7 to 10, 18, 25 and 31. */
	public void resetItems() {
		for (int i = 0; i < 64; i++) {
			flagBits[i] = 0;
		}
		flagBits[7] = 1;
		flagBits[8] = 1;
		flagBits[9] = 1;
		flagBits[10] = 1;
		flagBits[18] = 1;
		flagBits[25] = 1;
		flagBits[31] = 1;
		newSaveData();
		writeGridValues();
		commitSave();
		releaseSave();
	}

	/** The stars (slot 6). */
	public void resetSpells() {
		bonusCount = 0;
		newSaveData();
		writeStats();
		commitSave();
		releaseSave();
	}

	/** The day's times, which are not stored: the next round's limit and the alarm time. */
	public void resetTimes() {
		frameIndex = 0;
		alarmSeconds = 0;
	}

	/** The last round's results, which are not stored. */
	public void resetHints() {
		inputLocked = false;
		bonusAwarded = false;
		cheatEnabled = false;
	}

	/** The grade (slot 9). */
	public void resetRanks() {
		level = 0;
		newSaveData();
		writeStats();
		commitSave();
		releaseSave();
	}

	/** The tutorial flags of the nine games (slots 101 to 109). */
	public void resetFlags() {
		for (int i = 0; i < 9; i++) {
			flags[i] = 1;
		}
		newSaveData();
		writeStatValues();
		commitSave();
		releaseSave();
	}

	/** Coins and score (slots 4 and 5). */
	public void resetStats() {
		coinCount2 = 0;
		bonusValue = 0;
		newSaveData();
		writeStats();
		commitSave();
		releaseSave();
	}

	/** The play mode to continue from (slot 3): none. */
	public void resetUnlocks() {
		setProgress(0);
		dialogShown = false;
	}

	/** Attend days and lates (slots 7 and 8). */
	public void resetProfile() {
		attendDays = 0;
		fallCounter = 0;
		newSaveData();
		writeStats();
		commitSave();
		releaseSave();
	}

	/** The endless mode's best records (slots 19 to 27). */
	public void resetRecords() {
		for (int i = 0; i < 9; i++) {
			counterValues[i] = 0;
		}
		newSaveData();
		writeCounterValues();
		commitSave();
		releaseSave();
	}

	/** When the jump game's player last landed on a column (Actor2, state 14). */
	public long startTime;
}
