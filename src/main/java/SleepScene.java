/*
 * Runs one playable scene of a timed tapping game on a MIDP canvas: a character moves between
 * screen positions, the player strikes a slot with keys 1, 3, 4, 6, 7 and 9, and each hit on the
 * character drains a sleep gauge while score, combo and a special gauge rise. paint is called once
 * per frame and acts as both renderer and game loop: it draws the current sceneState, advances the
 * timers and frameTick, and calls changeState, scheduleAction, pickSkill and pickItem when their
 * timers reach zero. handleKey only writes input into shared fields (currentSlot, actionState,
 * actionFrame, hitRegistered, gridState, phase), and the next paint acts on them. sceneState is
 * assigned only inside changeState, which runs leaveState for the old state (except when leaving
 * stateWake outside demo mode) and resets the sub-state and frame counters. Tuning numbers come
 * from loadConfig, which runs during the loading frames of stateIdle, before stateBusy divides by
 * framesPerSecond.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All scene state lives in instance fields shared by paint and handleKey; both methods are
 * synchronized on this object, so a key event cannot run in the middle of a frame.
 */
public class SleepScene {

	final byte accuracy = 20;//精确度
	final byte bodyHeight = 17;//身体的高
	final byte stateWidth = 24;//状态的宽
	final byte shakeStep = 6;

	final byte hitCount = 3;//被打次数
	final byte bonusCount = 10;//显示特殊状态时

	final byte rowHeight = 36;//行高
	final byte lineHeight = 33;//单行高
	final byte pageHeight = 40;//页高

	/**
	 * Scene states held in sceneState. They are final fields with constant initializers, so they
	 * can serve as case labels in the switches of changeState, leaveState, paint and handleKey.
	 */
	final byte stateIdle = 1;
	final byte stateBusy = 2;
	final byte stateSleep = 3;
	final byte stateWake = 4;
	final byte stateDone = 5;
	final byte stateAlarm = 6;
	final byte stateFail = 7;

	/**
	 * Indexes into player.flagBits, assigned in the constructor. pickItem relies on statIdxMood
	 * through statIdxLevel being four consecutive values, 7 to 10.
	 */
	int statIdxMood;//心情状态下标
	int statIdxLuck;//幸运状态下标
	int statIdxCombo;//连击状态下标
	int statIdxLevel;//级别状态下标
	int statIdxEnergy;//体力状态下标
	int statIdxBonus;//体力效果状态下标
	int statIdxPower;//力量状态下标
	int statIdxCorrect;//准确状态下标
	int statIdxSpirit;//精神状态下标

	final byte modeNone = 0;//模式
	final byte modeEasy = 1;
	final byte modeNormal = 2;
	final byte modeHard = 3;
	final byte modeExtra = 4;
	final byte modeBoss = 5;
	final byte modeSecret = 6;
	final byte modeTimed = 7;
	final byte modeBonus = 8;
	final byte modeEnd = 9;
	final byte modeLast = 10;
	final byte modeMax = 11;

	final byte choiceNone = 0;
	final byte choiceFirst = 1;//第一选项
	final byte choiceSecond = 2;//第二选项
	final byte choiceThird = 3;//第三选项
	final byte choiceFourth = 4;
	final byte choiceFifth = 5;

	/**
	 * Copied from the canvas font line height in the constructor; drawSpeechBubble spaces its text
	 * rows by it.
	 */
	final byte cellSize;//文字行距

	final byte maxSlots = 15;

	final int totalFrames = 44;
	final int speedDivisor = 3;

	final byte sleepPhaseEnd = 16;
	final byte sleepStepEnd = 15;

	final byte phaseZero = 0;
	final byte phaseOne = 1;
	final byte phaseTwo = 2;
	final byte phaseThree = 3;
	final byte phaseFour = 4;
	final byte phaseFive = 5;

	final byte tierLow = 0;
	final byte tierMid = 1;
	final byte tierHigh = 2;

	/**
	 * Top-left positions, relative to centerX - 88, of the six key slots 0 to 5. Even entries are
	 * the left column and odd ones the right, matching side = slot % 2. pendingSkill[0] and
	 * pendingItem[0] index it, which is why both are capped at 5.
	 */
	final int[][] itemAnchors = {
			{ 22, 96 }, { 140, 95 },
			{ 26, 150 }, { 138, 148 },
			{ 25, 189 }, { 138, 181 }
	};

	final byte maxEnergy = 10;

	/**
	 * Anchor for each character position 0 to 6. The talk text uses it through currentChar and the
	 * attack sprites through currentSlot, with offsets from emotionOffsets and animOffsets added
	 * on top.
	 */
	final int[][] emotionAnchors = {
			{ 22, 89 }, { 133, 95 },
			{ 26, 146 }, { 129, 144 },
			{ 29, 186 }, { 128, 176 },
			{ 75, 102 }
	};
	/**
	 * Rows are chosen by bgIndex (0 to 5) and the second index by side; each pair is the wind-up
	 * sprite's offset from emotionAnchors[currentSlot].
	 */
	final int[][][] emotionOffsets = { // [动作索引][朝向][x/y]
			{ { -70, -10 }, { 24, -10 } },
			{ { -63, -57 }, { 36, -57 } },
			{ { -61, -48 }, { -2, -48 } },
			{ { -67, -63 }, { 35, -63 } },
			{ { -61, 53 }, { 5, 53 } },
			{ { -66, -50 }, { 15, -50 } }
	};
	/**
	 * The first x/y pair places the hit effect and the second the attacker; bgIndex 5 carries a
	 * third pair for its extra sprite. An offset of -1000 puts the effect far off screen, so on
	 * strike frame 3 only the attacker shows.
	 */
	final int[][][][] animOffsets = { // [动作索引][出拳帧阶段][朝向][坐标]
			{
					{ { -16, -13, -64, -14 }, { -16, -13, 29, -14 } },
					{ { -26, -25, -75, -12 }, { -26, -25, 36, -12 } },
					{ { -25, -25, -75, -12 }, { -25, -25, 36, -12 } },
					{ { -1000, -1000, -75, -12 }, { -1000, -1000, 36, -12 } }
			},
			{
					{ { -15, -10, -63, -53 }, { 3, -10, 29, -53 } },
					{ { 6, 0, -68, -53 }, { -15, 0, 34, -53 } },
					{ { -1000, -1000, -73, -54 }, { -1000, -1000, 41, -54 } },
					{ { -1000, -1000, -73, -54 }, { -1000, -1000, 41, -54 } }
			},
			{
					{ { -15, -13, -61, -36 }, { -15, -13, -2, -36 } },
					{ { -21, -16, -61, -36 }, { -21, -16, -2, -36 } },
					{ { -20, -14, -61, -41 }, { -20, -14, -2, -41 } },
					{ { -1000, -1000, -61, -41 }, { -1000, -1000, -2, -41 } }
			},
			{
					{ { -16, -13, -62, 2 }, { -16, -13, -19, 2 } },
					{ { -26, -25, -62, -8 }, { -26, -25, -19, -8 } },
					{ { -25, -25, -62, -28 }, { -25, -25, -19, -28 } },
					{ { -1000, -1000, -62, -36 }, { -1000, -1000, -19, -36 } }
			},
			{
					{ { -13, -3, -62, 35 }, { -27, -3, -6, 35 } },
					{ { -21, -7, -62, 33 }, { -35, -7, -6, 33 } },
					{ { -21, -13, -62, 36 }, { -35, -13, -6, 36 } },
					{ { -1000, -1000, -62, 36 }, { -1000, -1000, -6, 36 } }
			},
			{
					{ { -24, -25, -62, -50, -47, -51 }, { -23, -25, 18, -50, 39, -51 } },
					{ { 14, 8, -66, -50, -51, -51 }, { -53, 8, 22, -50, 43, -51 } },
					{ { 17, -16, -72, -50, -57, -51 }, { -57, -16, 28, -50, 49, -51 } },
					{ { -1000, -1000, -85, -50, -70, -51 }, { -1000, -1000, 41, -50, 63, -51 } }
			}
	};

	/**
	 * X shake added to the struck character and the strike marker, indexed by actionFrame during
	 * the strike.
	 */
	final int[] bobOffsets = { 0, -2, 1, 0 };
	final byte wobbleLimit = 6;
	final byte badgeX = 21;
	final byte badgeY = 34;
	final byte badgeH = 33;
	final byte iconPad = 6;
	final byte iconStep = 3;
	final byte iconGap = 8;
	/**
	 * Eight positions, relative to centerX - 88 and centerY - 100, where the bonus ring draws hit
	 * effects; gridPos and the gridState columns index them.
	 */
	final int[][] gridCells = { { 23, 104 }, { 37, 76 }, { 54, 121 }, { 73, 90 }, { 103, 75 }, { 116, 110 }, { 151, 80 }, { 153, 129 } };

	/**
	 * Offset rows for the sleepStep cut-in: rows 0 and 1 move two pieces horizontally and row 2
	 * moves one vertically. The index is min(3, sleepStep - 2) or min(3, sleepStep - 7), so once
	 * column 3 is reached the piece stays there.
	 */
	final byte[][] jitterTable = { { 11, 4, 1, 0 }, { 75, 77, 80, 81 }, { 85, 80, 77, 71 } };
	String[] titleTexts;//标题
	/**
	 * Indexed by tutorial phase: {first line, line count} in titleTexts for drawSpeechBubble. The
	 * {0, 0} rows sit at phases that show a key prompt instead of dialog.
	 */
	int[][] subtitleRanges = {//副标题
			{ 0, 1 },
			{ 2, 2 },
			{ 0, 0 },{ 5, 5 },
			{ 0, 0 },{ 0, 0 },
			{ 0, 0 },{ 0, 0 },
			{ 0, 0 },
			{ 11, 7 },
			{ 0, 0 },
			{ 19, 5 },
			{ 0, 0 },
			{ 25, 6 },{ 0, 0 },
			{ 32, 3 },{ 36, 3 },{ 40, 4 },
			{ 45, 5 },{ 51, 5 },{ 57, 4 }
	};

	/**
	 * Space kept between the speech box and the bottom of the screen in drawSpeechBubble.
	 */
	final byte groundY = 117;

	/**
	 * Selected by textIndex from pickTalk (0 to 6). Each entry is a one-element array, so
	 * drawTextLines takes its single-line branch.
	 */
	final String[][] sleepPhrases = {
			{ "啊哈..." },
			{ "再给我5分钟" },
			{ "我起床啦" },
			{ "别打啦" },
			{ "Zzz..." },
			{ "熟睡中..." },
			{ "ZzZ..." }
	};

	/**
	 * For each slot 0 to 5, the numberImages index drawn in tutorial prompts; the values are the
	 * digits of the keys that select each slot in handleKey.
	 */
	final byte[] itemIconIndex = { 1, 3, 4, 6, 7, 9 };

	String[] resourceNames;

	/**
	 * Tuning values filled by loadConfig; they keep their default 0 or null if the config file
	 * fails to load.
	 */
	int framesPerSecond;
	int emotionPerCombo;
	int[] timeLimits;
	int[] sleepGages;
	int[][] itemEnterTable;
	int[][] skillEnterTable;
	int[] totalSkillItems;
	int[][] itemEffects;
	int[][] emotionTalks;
	int skillFrame;
	int maxEmotion;
	int maxLife;
	int correctSkill;
	int spiritSkill;
	int[][] attackEffects;
	int skillItemFrame;
	/**
	 * Seconds per position. Entries 0 to 6 are stays at each position, entry 7 is an extra stay in
	 * place, and entry 8 is the duration of a move between positions (see scheduleAction).
	 */
	int[] posDelays;//移动间隔
	int[][] posRates;
	int[][] attackFrames;
	int[][] addedTimes;
	int[] addedSleeps;
	int[] addedSleepFrames;
	int specialAttack;
	int specialScore;
	int moreAttack;
	int moreSkill;
	int[] addedAttackScore;
	int[] addedItemScore;
	int[] minusTimes;
	/**
	 * When 1 and difficulty is 11, the countdown and the time limit read frameTickAlt instead of
	 * frameTick.
	 */
	int flag;

	Random random = new Random();
	Graphics graphics;
	int screenWidth;
	int screenHeight;
	int centerX;
	int centerY;
	/**
	 * Input gate: changeState adds 2, each handled key adds 1, and each paint takes 1 off;
	 * handleKey ignores keys until it is back at 0.
	 */
	int tickCounter;
	boolean paused = false;
	int sceneState;
	int subState;
	int subFrame;
	/**
	 * While true, paint stops frameTick and every game timer. It is set for the result states and
	 * for tutorial dialog stops in demo mode.
	 */
	boolean sceneEnding;
	/**
	 * Starts at 10 and becomes 1000 / framesPerSecond on entering stateBusy, e.g. 50 at 20 fps.
	 */
	int animSpeed;//每帧毫秒数
	boolean drawPending;
	GameCanvas2 game;
	public SaveData player;
	Image[] titleImages;//标题背景
	Image[] sceneImages;
	Image[] keyImages;
	Image[] iconImages;
	Image[] effectImages;//各种动画
	Image[] moodImages;
	Image[] portraitImages;
	Image[] goodsImages;
	Image dotImage;
	Image[] charImages;//角色贴图
	Image[] emotionImages;
	Image[] dreamImages;
	Image[] talkImages;
	Image[] idleImages;
	Image[] blinkImages;
	Image[] bodyImages;
	Image[] pushImages;
	Image[] chatImages;
	Image[] sleepImages;
	Image[] uiImages;//UI
	Image[] buttonImages;//按钮
	Image[] numberImages;//数字
	Image coverImage;
	/**
	 * Frames left of the bonus ring, during which every key counts as a hit. It is set when the
	 * sleepPhase cut-in reaches frame 15.
	 */
	int bonusTimer;
	int frameTick;
	int frameTickAlt;
	/**
	 * Special gauge from 0 to maxEmotion; key '0' at exactly maxEmotion starts the sleepPhase
	 * cut-in.
	 */
	int emotion;
	/**
	 * Sleep gauge rescaled to 0..maxLife as maxLife * sleepDepth / sleepGages[difficulty] and kept
	 * in step with sleepDepth. Skill item effects work the other way round and derive sleepDepth
	 * from lifeBar.
	 */
	int lifeBar;
	/**
	 * Frames since the last hit, capped at 2 * framesPerSecond in drawHud; below the cap, the hit
	 * face is shown.
	 */
	int comboTimer;
	int comboLimit;
	int gaugeX;
	/**
	 * Frames since a type 9 or type 10 skill pickup. While itemTimerA is below 5 seconds the
	 * number keys are mirrored, and while itemTimerB is below 3 seconds handleKey drops play keys.
	 */
	int itemTimerA;
	int itemTimerB;
	int skillBonusA;
	int skillBonusB;
	int hitStreak;
	int lastStreak;
	int scoreValue;
	int streakFrame;
	int scoreTotal;
	int textIndex;
	int textTimer;
	/**
	 * {slot, type, frames} of the skill item on the board; type 11 means none. The frame count
	 * runs down to -4, and a negative count with no item draws the dot marker.
	 */
	int[] pendingSkill;
	/**
	 * {slot, type, frames} of the item that changes bgIndex; type 5 means none, and its counter
	 * stops at 0.
	 */
	int[] pendingItem;
	int skillCooldown;
	int itemCooldown;
	/**
	 * Cut-in frame counters whose idle values are 16 and 15. Setting sleepPhase to 0 plays the
	 * entry cut-in before the bonus ring, and setting sleepStep to 0 plays the closing one after
	 * it.
	 */
	int sleepPhase;
	int sleepStep;
	int sleepDepth;
	int stepSize;
	/**
	 * Character position: 0 to 6 means standing at that position, 7 is the intro pose, and 10 + n
	 * means moving towards position n.
	 */
	int currentChar;
	/**
	 * Frames until scheduleAction runs again.
	 */
	int posDelay;
	/**
	 * Active attack style 0 to 5, which picks the sprite set, the offset rows and the
	 * attackEffects row. nextBg queues a new style, and paint applies it only at fixed points of
	 * the action cycle.
	 */
	int bgIndex;
	int nextBg;
	int actionState;
	int actionFrame;
	/**
	 * Slot 0 to 5 the player last aimed at; its parity is the facing side.
	 */
	int currentSlot;
	/**
	 * Seconds between attack item rolls, computed in changeState(stateBusy).
	 */
	int baseEmotion;
	/**
	 * Time limit in seconds; empty-slot strikes subtract minusTimes from it and each new night
	 * adds addedTimes.
	 */
	int maxTime;
	/**
	 * Frames left of a collected attack style; at 0, paint returns bgIndex to 0 once actionState
	 * is 2.
	 */
	int fxTimer;
	int mode;
	/**
	 * Count of gauge refills; it picks the addedTimes column, capped at 5.
	 */
	int nightIndex;
	/**
	 * Bonus-ring cell that the next key press marks, 0 to 7.
	 */
	int gridPos = 0;
	/**
	 * Tutorial step 0 to 20, advanced in handleKey; paint uses it to pick the dialog or the key
	 * prompt.
	 */
	int phase;
	/**
	 * Counter for the bouncing prompt arrows, wrapping at 100.
	 */
	int animTick;
	int itemCount;
	int difficulty;
	/**
	 * Frame counters of the end animations for stateAlarm and stateDone; -1 means not running.
	 */
	int endFrame;
	int finalFrame;
	boolean skillActive;
	/**
	 * Lets position 6 win a roll in scheduleAction only every other time.
	 */
	boolean toggleFlag;
	/**
	 * Set by handleKey when the aimed slot is pressed again during a strike; paint then skips
	 * ahead and chains a new wind-up.
	 */
	boolean hitRegistered;
	/**
	 * True after a strike connects with the character; it turns on the hit effect and the shake.
	 */
	boolean showingCursor;
	boolean demoMode;
	/**
	 * Row 0 holds each cell's effect stage (3 = hidden) and row 1 a random variant, 0 or 1.
	 * handleKey resets a cell to stage 0, and paint advances it by one each frame.
	 */
	int[][] gridState;
	/**
	 * Pickups of skill types 6, 7 and 8; handed to player.medals when the scene ends.
	 */
	int[] bonusCounts = new int[3];

	/**
	 * Scratch fields for loadCroppedImage, cleared in its finally block.
	 */
	InputStream resStream;//数据流
	byte[] resBytes;
	/**
	 * Holds an image decoded for one draw call and is set back to null afterwards, so the decoded
	 * image is not kept referenced between frames.
	 */
	Image tempImage;

	/**
	 * Copies screen geometry from the canvas, fixes the flagBits indexes, and reads the player's
	 * demo flag, stage and mode. It ends by entering stateIdle, so the following paint frames load
	 * resources.
	 */
	public SleepScene(GameCanvas2 game, SaveData player, boolean plot) {
		this.game = game;//游戏窗口
		this.player = player;
		graphics = game.getGraphics2();
		cellSize = game.fontLineHeight;
		animSpeed = 10;
		screenWidth = game.screenWidth;
		screenHeight = game.screenHeight;
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		random.setSeed(System.currentTimeMillis());
		//以下为武力参数
		statIdxEnergy = 4;
		statIdxBonus = 5;
		statIdxPower = 6;
		statIdxCorrect = 11;
		statIdxSpirit = 12;

		statIdxMood = 7;//以下为各种状态
		statIdxLuck = 8;//运气
		statIdxCombo = 9;
		statIdxLevel = 10;
		//以下为游戏参数
		demoMode = this.player.flagged;
		difficulty = this.player.stageId;
		mode = this.player.mode;
		//以下为资源文件
		titleTexts = game.readLines("a0");
		resourceNames = game.readLines("a1");
		changeState(stateIdle);
	}

	/**
	 * Switches the scene state. It resets subState, subFrame, drawPending and both frame counters,
	 * and runs the setup for the new state. Exceptions are printed and swallowed, leaving whatever
	 * was assigned before the failure.
	 */
	public void changeState(int state) {
		// Blocks keys for the next two frames so that a press meant for the old state is not
		// handled in the new one.
		tickCounter += 2;
		try {
			// Leaving stateWake outside demo mode keeps the play images, because stateDone and
			// stateAlarm go on drawing the play screen.
			if (demoMode || sceneState != stateWake) {
				leaveState();
			}
			sceneState = state;
			subState = 0;
			subFrame = 0;
			drawPending = false;
			switch (sceneState) {
				case stateIdle:
					game.loadStory();
				break;
				case stateBusy://------------初始化参数------------
					game.enterIntroState();
					// Needs loadConfig to have run; e.g. 20 fps gives 50 ms.
					animSpeed = 1000 / framesPerSecond;
					drawPending = true;
					bonusTimer = 0;
					skillBonusA = player.flagBits[statIdxCorrect] * correctSkill;//准确技巧增加的攻击得分
					skillBonusB = player.flagBits[statIdxSpirit] * spiritSkill;//精神技巧增加的气
					stepSize = player.flagBits[statIdxPower];//力量
					emotion = 0;//特技(气)
					sleepDepth = sleepGages[difficulty];//睡眠槽
					// The gauge starts full, since sleepDepth equals sleepGages[difficulty], so
					// lifeBar starts at maxLife.
					lifeBar = max(0, maxLife * sleepDepth / sleepGages[difficulty]);//生命值槽
					// Starts at its cap, so the normal face shows instead of the hit face.
					comboTimer = 2 * framesPerSecond;
					comboLimit = 64;
					gaugeX = screenWidth - 25;
					// Both timers start at their caps, meaning the mirrored keys and the input
					// lock are off.
					itemTimerA = 5 * framesPerSecond;
					itemTimerB = 3 * framesPerSecond;
					hitStreak = 0;//连击数
					lastStreak = 0;
					scoreValue = 0;//最大连击数
					scoreTotal = player.energy;//积分
					streakFrame = 6;//动画帧
					textIndex = 0;
					textTimer = 0;//口头禅计时
					// pendingSkill[1] = 11 and pendingItem[1] = 5 mark both boards as empty.
					pendingSkill = new int[3];
					pendingItem = new int[3];
					pendingSkill[1] = 11;
					pendingItem[1] = 5;
					// The first skill roll comes after 10 seconds, and the first item roll after
					// 10 seconds as well.
					skillCooldown = 10 * framesPerSecond;
					itemCooldown = 10 * framesPerSecond;
					// 16 and 15 mark both cut-ins as idle.
					sleepPhase = 16;
					sleepStep = 15;
					skillActive = false;
					toggleFlag = false;
					maxTime = timeLimits[difficulty];//游戏时间
					//道具出现间隔(秒)
					baseEmotion = maxTime / (totalSkillItems[difficulty] + 2);
					bgIndex = 0;
					loadPlayerImages();
					nextBg = 0;
					actionState = 2;// 动作状态：0为防御，1为攻击，2为待机
					actionFrame = 10;// 动作动画帧
					// All eight cells start at stage 3, so no effect is drawn until a bonus-ring
					// hit.
					gridState = new int[2][8];
					for (int i1 = 0; i1 < 8; i1++) {
						gridState[0][i1] = 3;
					}
					// In demo mode the nested call switches to stateWake at once; the lines after
					// this if still run and set currentChar 7 and the intro sprite for that state.
					if (demoMode) {
						changeState(stateWake);
					} else {
						uiImages = null;
						buttonImages = null;
					}
					nightIndex = 0;
					currentChar = 7;
					loadStateImages(0);
					endFrame = -1;
					finalFrame = -1;

				break;
				case stateSleep:
					game.loadPointerImages();
					currentChar = 10 + randomBelow(6);
					loadStateImages(7);
				break;
				case stateWake:
					drawPending = true;
					game.enterPlayState();
				break;
				case stateDone:
				case stateAlarm:
					game.enterResultState();
					player.bonus = itemCount;
					player.delay = scoreValue;
					// Remaining seconds, computed before frameTick is zeroed below; e.g. maxTime
					// 60, 20 fps and frameTick 900 give (1200 - 900) / 20 = 15.
					player.bonusTime = (maxTime * framesPerSecond - frameTick) / framesPerSecond;
					player.medals = bonusCounts;
					player.energy = scoreTotal;
					player.elapsed = lifeBar;
					// Only a drained gauge counts as passed; running out of time ends in
					// stateAlarm.
					player.passed = sceneState == stateDone;
					player.flagged = demoMode;
					endFrame = 0;
					finalFrame = 0;
					// Freezes every game timer while the end animation plays.
					sceneEnding = true;
				break;
				case stateFail:
					loadStateImages(0);
				break;
				default:
				break;
			}
			frameTick = 0;
			frameTickAlt = 0;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Frees what the current sceneState loaded: story and pointer resources through the canvas,
	 * and the play-screen images when leaving stateWake. Other states have nothing to free here.
	 */
	public void leaveState() {
		try {
			switch (sceneState) {
				case stateIdle:
					game.releaseStory();
				break;
				case stateSleep:
					game.releasePointerImages();
				break;
				case stateWake:
					effectImages = null;
					portraitImages = null;
					goodsImages = null;
					dotImage = null;
					game.exitPlayState();
					coverImage = null;
					uiImages = null;
					buttonImages = null;
					numberImages = null;
				break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Replaces charImages with the sprite for a pose: 0 to 6 are the standing poses (several
	 * positions share one image), and 7 loads the two frames that alternate while moving. Any
	 * other value leaves charImages null.
	 */
	public void loadStateImages(int action) {
		charImages = null;
		switch (action) {
			case 0:
			case 1:
			case 4:
			case 5:
				charImages = new Image[1];
				charImages[0] = loadCroppedImage(resourceNames[7], 2318, 2094);
				break;
			case 2:
			case 3:
				charImages = new Image[1];
				charImages[0] = loadCroppedImage(resourceNames[7], 0, 2318);
				break;
			case 6:
				charImages = new Image[1];
				charImages[0] = loadCroppedImage(resourceNames[7], 8485, 2963);
				break;
			case 7:
				charImages = new Image[2];
				charImages[0] = loadCroppedImage(resourceNames[7], 4412, 2065);
				charImages[1] = loadCroppedImage(resourceNames[7], 6477, 2008);
				break;
		}
	}

	/**
	 * Decides the character's next move when posDelay runs out, and also on the first frame of
	 * play and at the end of the closing cut-in.
	 */
	public void scheduleAction() {
		int roll = randomBelow(100);
		// Arrival: drop the +10, stay posDelays[position] plus 0 to 2 extra seconds, clear the
		// talk text and show that position's pose.
		if (currentChar >= 10) {
			currentChar -= 10;
			posDelay = (posDelays[currentChar]+ randomBelow(3)) * framesPerSecond;
			textTimer = 0;
			loadStateImages(currentChar);
			return;
		}
		// posRates rows hold cumulative thresholds: the first column whose value exceeds roll
		// wins, and 7 means none did. E.g. with thresholds 20, 40, ... a roll of 35 gives index 1.
		int index = 0;
		for ( ; index < 7; ++index) {
			if (roll < posRates[difficulty][index]) {
				break;
			}
		}
		// Position 6 is accepted only on alternate draws; on the other draws it is swapped for a
		// random position 0 to 5.
		if (index == 6) {
			if (!toggleFlag) {
				toggleFlag = true;
			}else{
				toggleFlag = false;
				index = randomBelow(6);
			}
		}
		// Index 7 means stay in place: the first time, the character holds for posDelays[7]
		// seconds. At position 6 or during the intro it moves on to a random position 0 to 5
		// instead.
		if (index == 7 && !skillActive) {
			if (currentChar == 6 || sceneState == stateBusy) {//位置6或开场时直接换位置
				currentChar = 10 + randomBelow(6);
				posDelay = posDelays[8] * framesPerSecond;
				skillActive = false;
				loadStateImages(7);
			} else {
				skillActive = true;
				posDelay = posDelays[7] * framesPerSecond;
			}
			return;
		} else if (index == 7 && skillActive) {
			currentChar += 10;
		} else {
			textTimer = 0;
			currentChar = index + 10;
		}
		// Moves last posDelays[8] seconds and use the two-frame walking sprite.
		posDelay = posDelays[8] * framesPerSecond;
		skillActive = false;
		loadStateImages(7);
	}

	/**
	 * Rolls the skill item from the cumulative itemEnterTable row; index 11 leaves the board
	 * empty. Its lifetime comes from itemEffects[3], and the 10-second cooldown restarts on every
	 * call.
	 */
	public void pickSkill() {
		skillCooldown = 10 * framesPerSecond;
		int roll = randomBelow(100);
		int index = 0;
		for ( ; index < 11; ++index) {
			if (roll < itemEnterTable[difficulty][index]) {
				break;
			}
		}
		pendingSkill[1] = index;
		if (index == 11) {
			return;
		}
		pendingSkill[2] = itemEffects[3][index];
		// One time in four the item lands on the character's current position. Otherwise it takes
		// a random slot that is not the current position and not the attack item's slot; a clash
		// sets pick to currentChar, which makes the loop draw again.
		int pick;
		if (randomBelow(100) < 25) {
			pick = currentChar;
		} else {
			do {
				pick = randomBelow(6);
				if (pendingItem[1] != 5 && pendingItem[0] == pick) {
					pick = currentChar;
				}
			} while (currentChar == pick);
		}
		// Capped at 5 because currentChar can be 6 or a moving value of 10 or more, while slots
		// only go up to 5.
		pendingSkill[0] = min(5, pick);
	}

	/**
	 * Rolls the attack item the same way from skillEnterTable; index 5 means none. The next roll
	 * is set baseEmotion seconds ahead with -5 to +4 frames of jitter.
	 */
	public void pickItem() {
		itemCooldown = baseEmotion * framesPerSecond + (randomBelow(10) - 5);
		int roll = randomBelow(100);
		int index = 0;
		for (; index < 5; ++index) {
			if (roll < skillEnterTable[difficulty][index]) {
				break;
			}
		}
		// Types 1 to 4 need the matching player.flagBits entry (7 to 10): a 0 there turns the type
		// into 0, e.g. type 2 with flagBits[8] = 0 becomes type 0.
		if (index > 0 && index < 5) {
			index *= player.flagBits[index + statIdxMood - 1];
		}
		pendingItem[1] = index;
		if (index == 5) {
			return;
		}
		// Lifetime in frames, counted down in paint.
		pendingItem[2] = skillItemFrame * framesPerSecond;
		int pick;
		if (randomBelow(100) < 25) {
			pick = currentChar;
		} else {
			do {
				pick = randomBelow(6);
				if (pendingSkill[1] != 11 && pendingSkill[0] == pick) {
					pick = currentChar;
				}
			} while (currentChar == pick);
		}
		pendingItem[0] = min(5, pick);
	}

	/**
	 * Draws the status strip: the countdown (only in play outside demo), the gauge bar, the face,
	 * the active style and status icons, and then the canvas footer. It also ticks comboTimer, so
	 * each call advances the hit-face timer.
	 */
	public void drawHud() {
		if (sceneState == stateWake && !demoMode) {
			//倒计时
			int remain = (maxTime * framesPerSecond - (sceneState == stateWake ? (difficulty == 11 && flag == 1 ? frameTickAlt : frameTick) - (framesPerSecond - 1) : 0)) / framesPerSecond;
			// Formats m:ss with a zero-padded second, e.g. 65 gives 1:05.
			String timeText = (remain / 60) + ":" + (remain % 60 >= 10 ? "" : "0") + (remain % 60);
			// The clock icons flip every 4 frames, and on every frame in the last 10 seconds.
			drawImage(keyImages[remain > 10 ? frameTick % 8 / 4 : frameTick % 2], 176, 16, Graphics.TOP | Graphics.LEFT);
			drawImage(iconImages[3 + (remain > 10 ? frameTick % 8 / 4 : frameTick % 2)], 195, 12, Graphics.TOP | Graphics.LEFT);
			// The time text turns red from 20 seconds down.
			drawText(timeText, remain > 20 ? 0x000000 : 0xff0000, 204, 18, Graphics.TOP | Graphics.LEFT);
		}

		drawImage(iconImages[1], 31, 5, Graphics.TOP | Graphics.LEFT);
		drawImage(iconImages[1], 232, 5, Graphics.TOP | Graphics.RIGHT);

		// Clips the gauge drawing to lifeBar * 200 / maxLife pixels from x 28; the red marker
		// below sits at the clip edge.
		graphics.setClip(28, 0, lifeBar * 200 / maxLife, screenHeight);
		//生命值
		drawImage(iconImages[2], 89, 8, Graphics.TOP | Graphics.LEFT);
		fillRect(0xff7d66, 29, 8, 100, 3);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		fillRect(0xff0000, 27 + lifeBar * 200 / maxLife, 8, 2, 3);
		drawImage(iconImages[0], 5, 0, Graphics.TOP | Graphics.LEFT);
		// The hit face shows while comboTimer is below its cap; otherwise the face is chosen by
		// lifeBar above 100, above 50, or lower.
		if (comboTimer < 2 * framesPerSecond) {
			drawImage(sceneImages[3], 9, 5, Graphics.TOP | Graphics.LEFT);
		} else if (lifeBar > 100) {
			drawImage(sceneImages[0], 9, 5, Graphics.TOP | Graphics.LEFT);
		} else if (lifeBar > 50) {
			drawImage(sceneImages[1], 9, 5, Graphics.TOP | Graphics.LEFT);
		} else {
			drawImage(sceneImages[2], 9, 5, Graphics.TOP | Graphics.LEFT);
		}
		comboTimer = min(2 * framesPerSecond, comboTimer + 1);
		// An active style shows its item icon in a framed box; the crops match the board icons of
		// attack item type bgIndex - 1.
		if (bgIndex != 0) {
			fillRect(0x000000, 37, 13, 24, 24);
			fillRect(0xb6dbff, 38, 14, 22, 22);
			fillRect(0xdbf8ff, 39, 15, 20, 20);
			switch ((bgIndex - 1)) {
				case 0:
					tempImage = loadCroppedImage(resourceNames[9], 1768, 205);
					break;
				case 1:
					tempImage = loadCroppedImage(resourceNames[9], 1973, 233);
					break;
				case 2:
					tempImage = loadCroppedImage(resourceNames[9], 2460, 215);
					break;
				case 3:
					tempImage = loadCroppedImage(resourceNames[9], 2206, 254);
					break;
				case 4:
					tempImage = loadCroppedImage(resourceNames[9], 2675, 270);
					break;
			}
			drawImage(tempImage, 49, 25, Graphics.VCENTER | Graphics.HCENTER);
		}
		// Icons for the mirrored-key and input-lock effects, moved 27 px right when the style box
		// is shown.
		if (itemTimerA < 5 * framesPerSecond) {
			tempImage = loadCroppedImage(resourceNames[10], 172, 189);
			drawImage(tempImage, 38 + (bgIndex != 0 ? 27 : 0), 16, Graphics.TOP | Graphics.LEFT);
		}
		if (itemTimerB < 3 * framesPerSecond) {
			tempImage = loadCroppedImage(resourceNames[10], 0, 172);
			drawImage(tempImage, 38 + (bgIndex != 0 ? 27 : 0), 16, Graphics.TOP | Graphics.LEFT);
		}
		tempImage = null;
		//资源UI
		game.drawFooter(graphics, demoMode, frameTick, emotion * 50 / maxEmotion, 0, 1, scoreTotal);
	}

	/**
	 * Draws a dialog box with room for at least three rows of cellSize, writes lineCount lines
	 * starting at text[firstLine], and adds a bouncing confirm prompt under it.
	 */
	public void drawSpeechBubble(String[] text, int firstLine, int lineCount) {
		int pad = 0;
		int boxHalf = 76;
		// The box top is placed so its rows end groundY above the screen bottom; e.g. a 240 px
		// screen, groundY 117 and 3 rows of 16 px give 240 - 117 - 48 = 75.
		int boxTop = screenHeight - groundY - max(3, lineCount) * cellSize;
		// The box and the text are shifted 10 px right; the translate is undone before the
		// buttons, which use unshifted coordinates.
		graphics.translate(10, 0);
		//画边角
		drawImage(uiImages[1], centerX - boxHalf - 20, boxTop - 10, Graphics.TOP | Graphics.LEFT);
		drawImage(uiImages[2], centerX + boxHalf, boxTop - 10, Graphics.TOP | Graphics.RIGHT);

		drawImage(uiImages[3], centerX - boxHalf - 20, boxTop + max(3, lineCount) * cellSize + 20, Graphics.BOTTOM | Graphics.LEFT);
		drawImage(uiImages[4], centerX + boxHalf, boxTop + max(3, lineCount) * cellSize + 20, Graphics.BOTTOM | Graphics.RIGHT);
		//画边框
		fillRect(0xffffff, centerX - boxHalf - 10 + uiImages[1].getWidth() - 10, boxTop - 10, ((boxHalf + 10 - uiImages[1].getWidth() << 1)), max(3, lineCount) * cellSize + 30);
		fillRect(0x000000, centerX - boxHalf - 20 + uiImages[1].getWidth(), boxTop - 10, ((boxHalf + 10 - uiImages[1].getWidth() << 1)), 2);
		fillRect(0x000000, centerX - boxHalf - 20 + uiImages[1].getWidth(), boxTop + max(3, lineCount) * cellSize + 20 - 2, ((boxHalf + 10 - uiImages[1].getWidth() << 1)), 2);
		fillRect(0xffffff, centerX - boxHalf - 20, boxTop - 10 + uiImages[1].getHeight(), boxHalf + 10 << 1, max(3, lineCount) * cellSize + 30 - (uiImages[1].getWidth() << 1));
		fillRect(0x000000, centerX - boxHalf - 20, boxTop - 10 + uiImages[1].getHeight(), 2, max(3, lineCount) * cellSize + 30 - (uiImages[1].getWidth() << 1));
		fillRect(0x000000, centerX + boxHalf - 2, boxTop - 10 + uiImages[1].getHeight(), 2, max(3, lineCount) * cellSize + 30 - (uiImages[1].getWidth() << 1));

		drawImage(uiImages[5], 58, boxTop + max(3, lineCount) * cellSize + 18, Graphics.TOP | Graphics.LEFT);

		for (int row = 0; row < lineCount; row++) {
			drawText(text[firstLine + row], 0x000000, centerX - boxHalf, boxTop + row * cellSize, Graphics.LEFT | Graphics.TOP);
		}
		graphics.translate(-10, 0);
		drawImage(buttonImages[0], centerX + boxHalf - 50 - 11, boxTop + 60 + max(3, lineCount) * cellSize - 3, Graphics.TOP | Graphics.LEFT);
		drawImage(buttonImages[2], centerX + boxHalf - 46 - 11, boxTop + 60 + max(3, lineCount) * cellSize, Graphics.TOP | Graphics.LEFT);
		// The arrow moves by 1 px on even animTick values.
		drawImage(buttonImages[1], centerX + boxHalf - 45 - 11, boxTop + 60 + max(3, lineCount) * cellSize - 5 + (animTick % 2 == 0 ? 1 : 0), Graphics.BOTTOM | Graphics.LEFT);
	}

	/**
	 * Chooses a talk line from the cumulative emotionTalks[tier] row: tier 0 after a hit, tier 1
	 * after a miss. textIndex = tier * 4 + index, capped at 6; e.g. tier 1 and index 2 give 6.
	 * Index 3 sets no timer, so no line shows.
	 */
	public void pickTalk(int tier) {
		int roll = randomBelow(100);
		int index = 0;
		for ( ; index < 3; ++index) {
			if (roll < emotionTalks[tier][index]) {
				break;
			}
		}
		textIndex = min(6, tier * 4 + index);
		if (index != 3) {
			textTimer = 2 * framesPerSecond;
		}
	}

	/**
	 * Centers one or two lines on x, 15 px above y: a single line is vertically centered there,
	 * and two lines sit just above and below that point. Arrays of any other length draw nothing.
	 */
	public void drawTextLines(String[] lines, int x, int y, int anchorOffset) {
		switch (lines.length) {
		case 1:
			drawText(lines[0], 0x000000, x, y - 15, Graphics.VCENTER | Graphics.HCENTER);
			break;
		case 2:
			drawText(lines[0], 0x000000, x, y - 15, Graphics.BOTTOM | Graphics.HCENTER);
			drawText(lines[1], 0x000000, x, y + 1 - 15, Graphics.TOP | Graphics.HCENTER);
			break;
		}
	}

	/**
	 * Releases the idle, blink, mood, chat, talk, body and sleep sets, then loads the set for the
	 * current bgIndex. Callers must change bgIndex before calling.
	 */
	public void loadPlayerImages() {//装载角色图片
		idleImages = null;
		blinkImages = null;
		moodImages = null;
		chatImages = null;
		talkImages = null;
		bodyImages = null;
		sleepImages = null;
		switch (bgIndex) {
			case 0:
				idleImages = new Image[4];
				idleImages[0] = loadCroppedImage(resourceNames[11], 648, 327);
				idleImages[1] = loadCroppedImage(resourceNames[11], 975, 306);
				idleImages[2] = loadCroppedImage(resourceNames[11], 0, 328);
				idleImages[3] = loadCroppedImage(resourceNames[11], 328, 320);
				break;
			case 1:
				blinkImages = new Image[4];
				moodImages = new Image[4];
				blinkImages[0] = loadCroppedImage(resourceNames[12], 1058, 515);
				blinkImages[1] = loadCroppedImage(resourceNames[12], 1573, 550);
				blinkImages[2] = loadCroppedImage(resourceNames[12], 0, 512);
				blinkImages[3] = loadCroppedImage(resourceNames[12], 512, 546);
				moodImages[0] = loadCroppedImage(resourceNames[12], 3068, 454);
				moodImages[1] = loadCroppedImage(resourceNames[12], 3522, 498);
				moodImages[2] = loadCroppedImage(resourceNames[12], 2123, 453);
				moodImages[3] = loadCroppedImage(resourceNames[12], 2576, 492);
				break;
			case 2:
				chatImages = new Image[2];
				chatImages[0] = loadCroppedImage(resourceNames[13], 3043, 339);
				chatImages[1] = loadCroppedImage(resourceNames[13], 2703, 340);
				talkImages = new Image[3];
				talkImages[0] = loadCroppedImage(resourceNames[13], 0, 1075);
				talkImages[1] = loadCroppedImage(resourceNames[13], 1075, 1072);
				talkImages[2] = loadCroppedImage(resourceNames[13], 2147, 556);
				break;

			case 3:
				pushImages = new Image[4];
				pushImages[0] = loadCroppedImage(resourceNames[14], 1041, 506);
				pushImages[1] = loadCroppedImage(resourceNames[14], 1547, 523);
				pushImages[2] = loadCroppedImage(resourceNames[14], 0, 511);
				pushImages[3] = loadCroppedImage(resourceNames[14], 511, 530);
				break;
			case 4:
				bodyImages = new Image[7];
				bodyImages[0] = loadCroppedImage(resourceNames[15], 2644, 516);
				bodyImages[1] = loadCroppedImage(resourceNames[15], 3160, 471);
				bodyImages[2] = loadCroppedImage(resourceNames[15], 1653, 517);
				bodyImages[3] = loadCroppedImage(resourceNames[15], 2170, 474);
				bodyImages[4] = loadCroppedImage(resourceNames[15], 0, 755);
				bodyImages[5] = loadCroppedImage(resourceNames[15], 755, 541);
				bodyImages[6] = loadCroppedImage(resourceNames[15], 1296, 357);
				break;
			case 5:
				sleepImages = new Image[6];
				// sleepImages is laid out as side * 3 + part, so the loads fill its slots out of
				// order.
				sleepImages[3] = loadCroppedImage(resourceNames[16], 0, 661);
				sleepImages[0] = loadCroppedImage(resourceNames[16], 661, 653);
				sleepImages[4] = loadCroppedImage(resourceNames[16], 1314, 311);
				sleepImages[5] = loadCroppedImage(resourceNames[16], 1625, 788);
				sleepImages[1] = loadCroppedImage(resourceNames[16], 2413, 313);
				sleepImages[2] = loadCroppedImage(resourceNames[16], 2726, 929);
				break;
		}
	}

	/**
	 * Clears to white and draws the four title pieces around the center.
	 */
	public void drawBackground() {
		fillRect(0xffffff, 0, 0, screenWidth, screenHeight);
		drawImage(titleImages[1], centerX - 59, 84, Graphics.TOP | Graphics.RIGHT);
		drawImage(titleImages[2], centerX + 53, 84, Graphics.TOP | Graphics.LEFT);
		drawImage(titleImages[0], centerX, 12, Graphics.TOP | Graphics.HCENTER);
		drawImage(titleImages[3], centerX, 237, Graphics.TOP | Graphics.HCENTER);
	}
	
	/**
	 * Draws the pose for charIndex from charImages, plus that position's overlays. Poses 0 to 5
	 * shake by bobOffsets while a strike has connected (or in demo mode); 6 and 7 are fixed, and
	 * any other value draws the moving sprite.
	 */
	public void drawCharacter(int charIndex) {
		switch (charIndex) {
		case 0:
			drawImage(charImages[0], centerX - 87 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 115, Graphics.TOP | Graphics.LEFT);
			drawImage(emotionImages[0], centerX - 87 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 82, Graphics.TOP | Graphics.LEFT);
			break;
		case 1:
			drawImage(charImages[0], centerX - 87 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 111, Graphics.TOP | Graphics.LEFT);
			drawImage(emotionImages[2], centerX + 16 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 86, Graphics.TOP | Graphics.LEFT);
			break;
		case 2:
			drawImage(charImages[0], centerX - 38 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 70, Graphics.TOP | Graphics.LEFT);
			drawImage(emotionImages[3], centerX - 71 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 121, Graphics.TOP | Graphics.LEFT);
			break;
		case 3:
			drawImage(charImages[0], centerX - 61 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 72, Graphics.TOP | Graphics.LEFT);
			drawImage(emotionImages[4], centerX + 12 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 115, Graphics.TOP | Graphics.LEFT);
			drawImage(dreamImages[0], centerX - 53 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 135, Graphics.TOP | Graphics.LEFT);
			break;
		case 4:
			drawImage(charImages[0], centerX - 87 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 72, Graphics.TOP | Graphics.LEFT);
			drawImage(emotionImages[5], centerX - 78 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 125, Graphics.TOP | Graphics.LEFT);
			break;
		case 5:
			drawImage(dreamImages[1], centerX - 19 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 72, Graphics.TOP | Graphics.LEFT);
			drawImage(charImages[0], centerX - 84 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 65, Graphics.TOP | Graphics.LEFT);
			drawImage(emotionImages[6], centerX + 15 + (actionState == 1 && (showingCursor || demoMode) ? bobOffsets[actionFrame] : 0), 129, Graphics.TOP | Graphics.LEFT);
			break;
		case 6:
			drawImage(charImages[0], centerX - 78, 80, Graphics.TOP | Graphics.LEFT);
			break;
		case 7:
			drawImage(charImages[0], centerX - 87, 127, Graphics.TOP | Graphics.LEFT);
			drawImage(emotionImages[1], centerX - 33, 95, Graphics.TOP | Graphics.LEFT);
			break;
		default://移动中，两帧交替
			// The walking frames alternate every 3 frames, but only while no cut-in is playing.
			if (frameTick % 6 / 3 != 0 && sleepPhase >= 16 && sleepStep >= 15) {
				drawImage(charImages[1], centerX - 67, 95, Graphics.TOP | Graphics.LEFT);
			} else {
				drawImage(charImages[0], centerX - 67, 95, Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
	}

	/**
	 * Runs one frame: draws the current state and advances it, acting on the fields handleKey set
	 * since the last frame. An exception is printed and the rest of the frame is dropped.
	 */
	public synchronized void paint(Graphics graphics) {
		try {
		Thread.yield();
		this.graphics = graphics;
		fillScreen(0xffffff);
		switch (sceneState) {
			// Loading screen: each of frames 1 to 10 loads one batch so the progress bar can
			// redraw between batches. Frame 10 reads the config, and frame 11 starts stateBusy.
			case stateIdle://加载图片
				fillScreen(0xffffff);
				game.drawProgress(this.graphics, frameTick - 1, 10);
				switch (frameTick) {
					case 1:
						coverImage = loadCroppedImage(resourceNames[17], 0, 697);
						sceneImages = new Image[4];
						sceneImages[0] = loadCroppedImage(resourceNames[9], 3326, 322);
						sceneImages[1] = loadCroppedImage(resourceNames[9], 3648, 311);
						sceneImages[2] = loadCroppedImage(resourceNames[9], 3959, 325);
						sceneImages[3] = loadCroppedImage(resourceNames[9], 4284, 355);
						dreamImages = new Image[2];
						dreamImages[0] = loadCroppedImage(resourceNames[18], 4806, 194);
						dreamImages[1] = loadCroppedImage(resourceNames[18], 6810, 280);
					break;
					case 2:
						emotionImages = new Image[7];
						emotionImages[0] = loadCroppedImage(resourceNames[18], 0, 972);
						emotionImages[1] = loadCroppedImage(resourceNames[18], 972, 1092);
						emotionImages[2] = loadCroppedImage(resourceNames[18], 2064, 848);
						emotionImages[3] = loadCroppedImage(resourceNames[18], 2912, 914);
						emotionImages[4] = loadCroppedImage(resourceNames[18], 3826, 980);
						emotionImages[5] = loadCroppedImage(resourceNames[18], 5000, 889);
						emotionImages[6] = loadCroppedImage(resourceNames[18], 5889, 921);
					break;
					case 3:
						titleImages = new Image[4];
						titleImages[0] = loadCroppedImage(resourceNames[19], 6236, 2568);
						titleImages[1] = loadCroppedImage(resourceNames[19], 8804, 1517);
						titleImages[2] = loadCroppedImage(resourceNames[19], 10321, 1521);
						titleImages[3] = loadCroppedImage(resourceNames[19], 11842, 813);
					break;
					case 4:
						goodsImages = new Image[7];
						goodsImages[0] = loadCroppedImage(resourceNames[8], 3639, 150);
						goodsImages[1] = loadCroppedImage(resourceNames[8], 3789, 93);
						goodsImages[2] = loadCroppedImage(resourceNames[8], 3882, 143);
						goodsImages[3] = loadCroppedImage(resourceNames[8], 4025, 108);
						goodsImages[4] = loadImage(resourceNames[21] + 0);
						goodsImages[5] = loadImage(resourceNames[21] + 1);
						goodsImages[6] = loadImage(resourceNames[21] + 2);
					break;
					case 5:
						portraitImages = new Image[8];
						portraitImages[0] = loadCroppedImage(resourceNames[8], 786, 212);
						portraitImages[1] = loadCroppedImage(resourceNames[8], 998, 205);
						portraitImages[2] = loadCroppedImage(resourceNames[8], 1203, 198);
						portraitImages[3] = loadCroppedImage(resourceNames[8], 1401, 222);
						portraitImages[4] = loadCroppedImage(resourceNames[8], 1623, 212);
						portraitImages[5] = loadCroppedImage(resourceNames[8], 1835, 206);
						portraitImages[6] = loadCroppedImage(resourceNames[8], 2041, 200);
						portraitImages[7] = loadCroppedImage(resourceNames[22], 6782, 258);
					break;
					case 7:
						effectImages = new Image[5];
						effectImages[0] = loadCroppedImage(resourceNames[25], 0, 422);
						effectImages[1] = loadCroppedImage(resourceNames[25], 422, 569);
						effectImages[2] = loadCroppedImage(resourceNames[25], 991, 318);
						effectImages[3] = loadCroppedImage(resourceNames[26], 0, 285);
						effectImages[4] = loadCroppedImage(resourceNames[26], 285, 363);
						dotImage = loadCroppedImage(resourceNames[27], 0, 215);
						iconImages = new Image[5];
						iconImages[0] = loadCroppedImage(resourceNames[28], 287, 199);
						iconImages[1] = loadCroppedImage(resourceNames[28], 0, 134);
						iconImages[2] = loadCroppedImage(resourceNames[28], 134, 153);
						iconImages[3] = loadCroppedImage(resourceNames[28], 486, 215);
						iconImages[4] = loadCroppedImage(resourceNames[28], 701, 223);
						keyImages = new Image[2];
						keyImages[0] = loadCroppedImage(resourceNames[28], 924, 193);
						keyImages[1] = loadCroppedImage(resourceNames[28], 1117, 193);
					break;
					case 8:
						numberImages = new Image[10];
						numberImages[0] = loadCroppedImage(resourceNames[29], 850, 107);
						numberImages[1] = loadCroppedImage(resourceNames[29], 957, 108);
						numberImages[3] = loadCroppedImage(resourceNames[29], 1177, 107);
						numberImages[4] = loadCroppedImage(resourceNames[29], 1284, 106);
						numberImages[6] = loadCroppedImage(resourceNames[29], 1498, 110);
						numberImages[7] = loadCroppedImage(resourceNames[29], 1608, 105);
						numberImages[9] = loadCroppedImage(resourceNames[29], 1820, 109);
						// The tutorial dialog art is loaded only in demo mode.
						if (demoMode) {
							animTick = 0;
							uiImages = new Image[6];
							uiImages[0] = loadCroppedImage(resourceNames[30], 838, 1610);
							uiImages[1] = loadCroppedImage(resourceNames[30], 0, 168);
							uiImages[2] = loadCroppedImage(resourceNames[30], 168, 168);
							uiImages[3] = loadCroppedImage(resourceNames[30], 505, 168);
							uiImages[4] = loadCroppedImage(resourceNames[30], 336, 169);
							uiImages[5] = loadCroppedImage(resourceNames[30], 673, 165);
							buttonImages = new Image[4];
							buttonImages[0] = loadCroppedImage(resourceNames[29], 546, 197);
							buttonImages[1] = loadCroppedImage(resourceNames[29], 743, 107);
							buttonImages[2] = loadCroppedImage(resourceNames[29], 435, 111);
							buttonImages[3] = loadCroppedImage(resourceNames[29], 325, 110);
						}
					break;
					case 10:
						loadConfig();
					break;
				}
				if (frameTick == 11) {
					changeState(stateBusy);
				}
			break;
			// Intro: frames 0 to 15 play the banner cut-in, then the title line types in for 2
			// seconds, then the walking sprite shows. At 16 + 2 * framesPerSecond the scene moves
			// on to stateSleep.
			case stateBusy://开场画面
				drawBackground();
				if (frameTick < 16) {
					drawCharacter(7);
					drawHud();
					fillRect(0x000000, 0, centerY - 45, screenWidth, 95);
					switch (frameTick % 4) {
						case 0: case 1:
							tempImage = loadCroppedImage(resourceNames[31], 2089, 401);
							break;
						case 2: case 3:
							tempImage = loadCroppedImage(resourceNames[31], 2490, 445);
							break;
					}
					// Tiles the strip image every 36 px across the screen width.
					for (int col = 0; col <= screenWidth; col += 36) {
						drawImage(tempImage, col, centerY + 48, Graphics.BOTTOM | Graphics.LEFT);
					}
					tempImage = loadCroppedImage(resourceNames[31], 0, 2089);
					drawImage(tempImage, 0, centerY - 43, Graphics.TOP | Graphics.LEFT);
					if (frameTick > 3) {
						tempImage = loadCroppedImage(resourceNames[31], 2935, 852);
						drawImage(tempImage, 7 + frameTick % 2, centerY + 48, Graphics.BOTTOM | Graphics.LEFT);
					}
					if (frameTick > 6) {
						tempImage = loadCroppedImage(resourceNames[32], 0, 634);
						drawImage(tempImage, screenWidth - 24, centerY - 43, Graphics.TOP | Graphics.RIGHT);
						tempImage = loadCroppedImage(resourceNames[32], 634, 276);
						drawImage(tempImage, screenWidth, centerY - 43, Graphics.TOP | Graphics.RIGHT);
						drawText("不敢快", 0x000000, screenWidth - 56, centerY - 35, Graphics.TOP | Graphics.HCENTER);
						drawText("起来就", 0x000000, screenWidth - 56, centerY - 17, Graphics.TOP | Graphics.HCENTER);
						drawText("死定了!", 0x000000, screenWidth - 56, centerY + 1, Graphics.TOP | Graphics.HCENTER);
					}
					tempImage = null;
				} else if (frameTick < 16 + 2 * framesPerSecond) {
					drawCharacter(7);
					drawHud();
					String[] lines = new String[1];
					lines[0] = "呼...ZzZ";
					// Reveals one character per 3 frames, e.g. frameTick 22 gives (22 - 16) / 3 +
					// 1 = 3 characters.
					lines[0] = lines[0].substring(0, min(lines[0].length(), (frameTick - 16) / 3 + 1));
					drawTextLines(lines, centerX, 90, 0);
					// The walking frames are loaded one frame early, so the else branch below
					// finds them ready.
					if (frameTick == 16 + 2 * framesPerSecond - 1) {
						loadStateImages(7);
					}
				} else {
					drawCharacter(10);
					drawHud();
				}
				if (frameTick == 16 + 2 * framesPerSecond) {
					changeState(stateSleep);
				}
			break;
			// Walk-in: charImages already holds the walking pair from changeState. After frame 17,
			// play starts, and scheduleAction lands the character on the target set at entry.
			case stateSleep:
				drawBackground();
				drawImage(charImages[frameTick % 6 / 3 == 0 ? 0 : 1], centerX - 67, 95, Graphics.TOP | Graphics.LEFT);
				game.drawPointers(this.graphics, 9, 1, 17, 10, 2, 10, frameTick);
				drawHud();
				if (frameTick > 17) {
					changeState(stateWake);
					scheduleAction();
				}
			break;
			// Play screen. It is also drawn under the result states, so the board stays visible
			// during their end animations.
			case stateWake:
			case stateDone:
			case stateAlarm://进入主游戏画面(场景由三部分组成)
				// During the time-up animation the gauge can refill by addedSleeps, subject to the
				// cut-in and bonus-ring checks; lifeBar follows with the usual ratio.
				if (sceneState == stateAlarm && endFrame == 1 && frameTick % addedSleepFrames[difficulty] == addedSleepFrames[difficulty] - 1 && !sceneEnding && sleepPhase == 16 && sleepStep == 15 && bonusTimer == 0) {
					sleepDepth = min(sleepGages[difficulty], sleepDepth + addedSleeps[difficulty]);
					lifeBar = max(0, maxLife * sleepDepth / sleepGages[difficulty]);
				}
				//画背景
				drawBackground();
				//画角色
				drawCharacter(currentChar);
				final int side = currentSlot % 2;//根据位置区分角色面向
				switch (actionState) {
					// Wind-up: applies any queued style, draws the attacker at currentSlot, and
					// after attackFrames[bgIndex][0] frames switches to the strike. actionFrame is
					// set to -1 because the end of this frame raises it by 1, so the strike starts
					// at frame 0.
					case 0:
						if (nextBg != 0) {
							bgIndex = nextBg;
							nextBg = 0;
							loadPlayerImages();
						}
						showingCursor = false;
						switch (bgIndex) {
							case 0:
								drawImage(idleImages[side * 2], centerX - 88 + emotionAnchors[currentSlot][0] + emotionOffsets[bgIndex][side][0], emotionAnchors[currentSlot][1] + emotionOffsets[bgIndex][side][1], Graphics.TOP | Graphics.LEFT);
								break;
							case 1:
								drawImage(blinkImages[side * 2], centerX - 88 + emotionAnchors[currentSlot][0] + emotionOffsets[bgIndex][side][0], emotionAnchors[currentSlot][1] + emotionOffsets[bgIndex][side][1], Graphics.TOP | Graphics.LEFT);
								break;
							case 2:
								drawImage(chatImages[side], centerX - 88 + emotionAnchors[currentSlot][0] + emotionOffsets[bgIndex][side][0], emotionAnchors[currentSlot][1] + emotionOffsets[bgIndex][side][1], Graphics.TOP | Graphics.LEFT);
								break;
							case 3:
								drawImage(pushImages[side * 2], centerX - 88 + emotionAnchors[currentSlot][0] + emotionOffsets[bgIndex][side][0], emotionAnchors[currentSlot][1] + emotionOffsets[bgIndex][side][1], Graphics.TOP | Graphics.LEFT);
								break;
							case 4:
								drawImage(bodyImages[side * 2], centerX - 88 + emotionAnchors[currentSlot][0] + emotionOffsets[bgIndex][side][0], emotionAnchors[currentSlot][1] + emotionOffsets[bgIndex][side][1], Graphics.TOP | Graphics.LEFT);
								break;
							case 5:
								drawImage(sleepImages[side * 3], centerX - 88 + emotionAnchors[currentSlot][0] + emotionOffsets[bgIndex][side][0], emotionAnchors[currentSlot][1] + emotionOffsets[bgIndex][side][1], Graphics.TOP | Graphics.LEFT);
								break;
						}
						if (actionFrame >= attackFrames[bgIndex][0] - 1) {
							actionState = 1;
							actionFrame = demoMode ? 0 : -1;
						}
					break;
					case 1://出拳
						// The strike marker is drawn on the character only when the aimed slot is
						// the character's position.
						if (currentChar == currentSlot) {
							switch (currentChar) {
								case 0:
									tempImage = loadCroppedImage(resourceNames[9], 0, 297);
								break;
								case 1:
									tempImage = loadCroppedImage(resourceNames[9], 561, 226);
								break;
								case 2:
									tempImage = loadCroppedImage(resourceNames[9], 787, 225);
								break;
								case 3:
									tempImage = loadCroppedImage(resourceNames[9], 1012, 213);
								break;
								case 4:
									tempImage = loadCroppedImage(resourceNames[9], 1225, 245);
								break;
								case 5:
									tempImage = loadCroppedImage(resourceNames[9], 1470, 298);
								break;
								case 6:
									tempImage = loadCroppedImage(resourceNames[9], 297, 264);
								break;
							}
							drawImage(tempImage, centerX - 88 + emotionAnchors[currentChar][0] + bobOffsets[actionFrame], emotionAnchors[currentChar][1], Graphics.TOP | Graphics.LEFT);
							tempImage = null;
						}
						//出拳信号
						if (actionFrame == 0) {
							// Hit resolution runs once per strike, at actionFrame 0.
							if (currentChar == currentSlot) {
								showingCursor = true;
							}
							if (nextBg != 0) {
								bgIndex = nextBg;
								nextBg = 0;
								loadPlayerImages();
							}
							int hit = 0;
							// Connected: the streak rises up to 99, scoreValue keeps the best
							// streak, score and special gauge rise, the gauge drains by
							// attackEffects[bgIndex][0], and zeroing comboTimer starts the hit
							// face.
							if (currentChar == currentSlot) {
								hitStreak = min(99, hitStreak + 1);//连击
								scoreValue = max(scoreValue, hitStreak);
								scoreTotal += addedAttackScore[difficulty == 11 ? 1 : 0] + skillBonusA;//有效攻击得分
								emotion += emotionPerCombo;
								emotion += skillBonusB;
								sleepDepth = max(0, sleepDepth - attackEffects[bgIndex][0]);//睡眠槽
								lifeBar = max(0, maxLife * sleepDepth / sleepGages[difficulty]);//血量
								// Caps the sum of all three emotion additions above.
								emotion = min(maxEmotion, emotion + attackEffects[bgIndex][1]);
								comboTimer = 0;
								pickTalk(0);
								switch (bgIndex) {
									default:
										hit = 1;
									break;
								}
							} else{
								// Missed the character: the effect and any chain are off for this
								// strike.
								hitRegistered = false;
								showingCursor = false;
								pickTalk(1);
							}
							// A skill item on the struck slot is collected. Its effect is
							// subtracted from lifeBar (a negative value raises it, up to maxLife),
							// and sleepDepth is then derived back from lifeBar.
							if (pendingSkill[0] == currentSlot && pendingSkill[1] != 11) {
								lifeBar = min(maxLife, max(0, lifeBar - itemEffects[0][pendingSkill[1]]));
								sleepDepth = max(0, lifeBar * sleepGages[difficulty] / maxLife);
								emotion = min(maxEmotion, max(0, emotion + itemEffects[1][pendingSkill[1]] + skillBonusB));
								scoreTotal += addedItemScore[difficulty == 11 ? 1 : 0];
								// Types 3 to 5 add 1, 5 and 10 to itemCount; types 6 to 8 count
								// into bonusCounts; type 9 starts the mirrored-key timer and type
								// 10 the input-lock timer.
								switch (pendingSkill[1]) {
									case 3:
										itemCount++;
									break;
									case 4:
										itemCount += 5;
									break;
									case 5:
										itemCount += 10;
									break;
									case 6:
										bonusCounts[0]++;
									break;
									case 7:
										bonusCounts[1]++;
									break;
									case 8:
										bonusCounts[2]++;
									break;
									case 9:
										itemTimerA = 0;
										game.vibrate(500);
									break;
									case 10:
										itemTimerB = 0;
										game.vibrate(500);
									break;
								}
								skillCooldown = 10 * framesPerSecond;
								pendingSkill[1] = 11;
								// -1 starts the dot marker, which paint clears when the counter
								// reaches -4.
								pendingSkill[2] = -1;
								textTimer = 0;
								hit = 1;
							}
							// An attack item on the struck slot queues its style in nextBg for
							// (attackEffects[nextBg][2] + flagBits bonus * moreAttack) seconds;
							// e.g. 5 + 1 * 2 at 20 fps gives 140 frames.
							if (pendingItem[0] == currentSlot && pendingItem[1] != 5) {
								nextBg = pendingItem[1] + 1;
								fxTimer = (attackEffects[nextBg][2] + player.flagBits[statIdxBonus] * moreAttack) * framesPerSecond;
								itemCooldown = baseEmotion * framesPerSecond + (randomBelow(10) - 5);
								pendingItem[1] = 5;
								pendingItem[2] = -1;
								textTimer = 0;
								hit = 1;
							}
							// Striking a slot with nothing on it breaks the streak and cuts
							// minusTimes seconds from the time limit.
							if (hit == 0) {
								hitStreak = 0;
								game.vibrate(500);
								maxTime -= minusTimes[difficulty];
							}
						}
						// Draws the strike frame for the current style: the effect only when the
						// strike connected (or in demo mode), and the attacker every time, facing
						// by side.
						switch (bgIndex) {
							case 0:
								if (showingCursor || demoMode) {
									drawImage(effectImages[min(2, actionFrame)], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][0], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][1], Graphics.TOP | Graphics.LEFT);
								}
								drawImage(idleImages[side * 2 + 1], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][2], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][3], Graphics.TOP | Graphics.LEFT);
							break;
							case 1:
								if (showingCursor || demoMode) {
									drawImage(moodImages[side * 2 + min(1, max(0, actionFrame))], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][0], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][1], Graphics.TOP | Graphics.LEFT);

								}
								drawImage(blinkImages[side * 2 + 1 - (actionFrame > 2 ? 1 : 0)], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][2], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][3], Graphics.TOP | Graphics.LEFT);
							break;
							case 2:
								if (showingCursor || demoMode) {
									drawImage(talkImages[min(2, actionFrame)], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][0], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][1], Graphics.TOP | Graphics.LEFT);
								}
								drawImage(chatImages[side], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][2], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][3], Graphics.TOP | Graphics.LEFT);
							break;
							case 3:
								if (showingCursor || demoMode) {
									drawImage(effectImages[min(2, actionFrame)], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][0], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][1], Graphics.TOP | Graphics.LEFT);
								}
								drawImage(pushImages[side * 2 + 1], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][2], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][3], Graphics.TOP | Graphics.LEFT);
							break;							
							case 4:
								if (showingCursor || demoMode) {
									drawImage(bodyImages[4 + min(2, actionFrame)], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][0], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][1], Graphics.TOP | Graphics.LEFT);
								}
								drawImage(bodyImages[side * 2 + 1], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][2], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][3], Graphics.TOP | Graphics.LEFT);
							break;
							case 5:
								if (showingCursor || demoMode) {
									drawImage(sleepImages[side * 3 + 2], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][0], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][1], Graphics.TOP | Graphics.LEFT);
								}
								drawImage(sleepImages[side * 3], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][2], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][3], Graphics.TOP | Graphics.LEFT);
								drawImage(sleepImages[side * 3 + 1], centerX - 88 + emotionAnchors[currentSlot][0] + animOffsets[bgIndex][actionFrame][side][4], emotionAnchors[currentSlot][1] + animOffsets[bgIndex][actionFrame][side][5], Graphics.TOP | Graphics.LEFT);
							break;
						}
						// With a chained press, the strike jumps ahead by stepSize from frame 0,
						// and frame 1 is skipped.
						if (hitRegistered) {
							if (actionFrame == 0) {
								actionFrame += stepSize;
							}
							if (actionFrame == 1) {
								actionFrame++;
							}
						}
						// With a chained press, reaching the last strike frame goes straight to a
						// new wind-up; without one, the next check sends the cycle to cooldown.
						if (hitRegistered && actionFrame == attackFrames[bgIndex][1] - 1) {
							actionState = 0;
							actionFrame = demoMode ? 0 : -1;
							hitRegistered = false;
						}
						if (actionFrame >= attackFrames[bgIndex][1] - 1) {
							actionState = 2;
							actionFrame = demoMode ? 0 : -1;
						}
					break;
					case 2://冷却时间
						// Cooldown: the cycle rests here until handleKey starts a new wind-up, and
						// any queued style is applied now.
						showingCursor = false;
						if (nextBg != 0) {
							bgIndex = nextBg;
							nextBg = 0;
							loadPlayerImages();
						}
					break;
				}
				//画梦话
				if (textTimer > 0 && currentChar < 10) {
					// The talk text sits 30 px right of left-column positions and 10 px left of
					// right-column ones.
					drawTextLines(sleepPhrases[textIndex], centerX - 88 + emotionAnchors[currentChar][0] + (currentChar % 2 == 0 ? 30 : -10), emotionAnchors[currentChar][1], 0);
				}
				//画道具
				if (pendingSkill[1] != 11) {
					// Skill item icon by type; after a pickup (type 11 with a negative counter) a
					// dot marks the slot instead.
					switch (pendingSkill[1]) {
					case 0:
						tempImage = loadCroppedImage(resourceNames[27], 215, 203);
						break;
					case 1:
						tempImage = loadCroppedImage(resourceNames[27], 418, 182);
						break;
					case 2:
						tempImage = loadCroppedImage(resourceNames[27], 600, 182);
						break;
					case 3:
						tempImage = loadCroppedImage(resourceNames[27], 782, 163);
						break;
					case 4:
						tempImage = loadCroppedImage(resourceNames[27], 945, 155);
						break;
					case 5:
						tempImage = loadCroppedImage(resourceNames[27], 1100, 229);
						break;
					case 6:
						tempImage = loadCroppedImage(resourceNames[27], 1329, 185);
					break;
					case 7:
						tempImage = loadCroppedImage(resourceNames[27], 1514, 183);
					break;
					case 8:
						tempImage = loadCroppedImage(resourceNames[27], 1697, 180);
					break;
					case 9:
						tempImage = loadCroppedImage(resourceNames[10], 172, 189);
					break;
					case 10:
						tempImage = loadCroppedImage(resourceNames[10], 0, 172);
					break;
					}
					drawImage(tempImage, centerX - 88 + itemAnchors[pendingSkill[0]][0], itemAnchors[pendingSkill[0]][1], Graphics.TOP | Graphics.LEFT);
					tempImage = null;
				} else if (pendingSkill[2] < 0) {
					drawImage(dotImage, centerX - 88 + itemAnchors[pendingSkill[0]][0], itemAnchors[pendingSkill[0]][1], Graphics.TOP | Graphics.LEFT);
				}
				// Attack item icon by type, using the same crops as the style box in drawHud.
				if (pendingItem[1] != 5) {
					switch (pendingItem[1]) {
					case 0:
						tempImage = loadCroppedImage(resourceNames[9], 1768, 205);
						break;
					case 1:
						tempImage = loadCroppedImage(resourceNames[9], 1973, 233);
						break;
					case 2:
						tempImage = loadCroppedImage(resourceNames[9], 2460, 215);
						break;
					case 3:
						tempImage = loadCroppedImage(resourceNames[9], 2206, 254);
						break;
					case 4:
						tempImage = loadCroppedImage(resourceNames[9], 2675, 270);
						break;
					}
					drawImage(tempImage, centerX - 88 + itemAnchors[pendingItem[0]][0], itemAnchors[pendingItem[0]][1], Graphics.TOP | Graphics.LEFT);
					tempImage = null;
				} else if (pendingItem[2] < 0) {
					drawImage(dotImage, centerX - 88 + itemAnchors[pendingItem[0]][0], itemAnchors[pendingItem[0]][1], Graphics.TOP | Graphics.LEFT);
				}
				//梦境环
				if (bonusTimer > 0 && !sceneEnding) {
					fillRect(0xffffff, 0, 0, screenWidth, screenHeight);
					fillRect(0x000000, 0, centerY - 45, screenWidth, 2);
					fillRect(0x000000, 0, centerY + 48, screenWidth, 2);
					drawImage(coverImage, centerX, centerY + 36, Graphics.VCENTER | Graphics.HCENTER);
					for (int slot = 0; slot < 8; slot++) {
						if (gridState[0][slot] != 3) {
							// Variant 0 steps through effects 0, 1 and 2, and variant 1 through 3,
							// 4 and 4.
							drawImage(effectImages[min(4, gridState[1][slot] * 3 + gridState[0][slot])], centerX - 88 + gridCells[slot][0], centerY - 100 + gridCells[slot][1], Graphics.VCENTER | Graphics.HCENTER);
						}
						gridState[0][slot] = min(3, gridState[0][slot] + 1);
					}
					// On the ring's last frame, zeroing sleepStep also starts the closing cut-in.
					if (bonusTimer == 1) {
						//如果梦境环结束满值归0
						emotion = 0;
						sleepStep = 0;
					}
				}
				// Entry cut-in for sleepPhase 0 to 15, with the same banner as the intro; at frame
				// 14 the pieces shift aside.
				if (sleepPhase < 16) {
					fillRect(0x000000, 0, centerY - 45, screenWidth, 95);
					switch (sleepPhase % 4) {
						case 0: case 1:
							tempImage = loadCroppedImage(resourceNames[31], 2089, 401);
							break;
						case 2: case 3:
							tempImage = loadCroppedImage(resourceNames[31], 2490, 445);
							break;
					}
					for (int col = 0; col <= screenWidth; col += 36) {
						drawImage(tempImage, col, centerY + 48, Graphics.BOTTOM | Graphics.LEFT);
					}
					tempImage = loadCroppedImage(resourceNames[31], 0, 2089);
					drawImage(tempImage, 0 - (sleepPhase == 14 ? 34 : 0), centerY - 43, Graphics.TOP | Graphics.LEFT);
					if (sleepPhase > 3) {
						tempImage = loadCroppedImage(resourceNames[31], 2935, 852);
						drawImage(tempImage, 7 + sleepPhase % 2 - (sleepPhase == 14 ? 34 : 0), centerY + 48, Graphics.BOTTOM | Graphics.LEFT);
					}
					if (sleepPhase > 6) {
						tempImage = loadCroppedImage(resourceNames[32], 0, 634);
						drawImage(tempImage, screenWidth + (sleepPhase == 14 ? 66 : 0) - 24, centerY - 43, Graphics.TOP | Graphics.RIGHT);
						tempImage = loadCroppedImage(resourceNames[32], 634, 276);
						drawImage(tempImage, screenWidth + (sleepPhase == 14 ? 66 : 0), centerY - 43, Graphics.TOP | Graphics.RIGHT);
						drawText("我的宝贝", 0x000000, screenWidth - 56 + (sleepPhase == 14 ? 66 : 0), centerY - 35, Graphics.TOP | Graphics.HCENTER);
						drawText("你睡的不", 0x000000, screenWidth - 56 + (sleepPhase == 14 ? 66 : 0), centerY - 17, Graphics.TOP | Graphics.HCENTER);
						drawText("错嘛!", 0x000000, screenWidth - 56 + (sleepPhase == 14 ? 66 : 0), centerY + 1, Graphics.TOP | Graphics.HCENTER);
					}
					tempImage = null;
					// On its last frame the cut-in gives the bonus ring (skillFrame + flagBits
					// energy * moreSkill) seconds; e.g. 5 + 2 * 1 at 20 fps gives 140 frames.
					if (sleepPhase == 15) {
						bonusTimer = (skillFrame + player.flagBits[statIdxEnergy] * moreSkill) * framesPerSecond;//梦境环持续时间
						fillRect(0x808080, 0, centerY - 45, screenWidth, 95);
					}
				}
				// Closing cut-in for sleepStep 0 to 14: the pieces slide in by jitterTable, and a
				// yellow cross grows at steps 4 to 6.
				if (sleepStep < 15) {
					if (sleepStep == 0) {
						fillRect(0x808080, 0, centerY - 45, screenWidth, 95);
					} else {
						fillRect(0x000000, 0, centerY - 45, screenWidth, 95);
					}
					fillRect(0x000000, 0, centerY - 45, screenWidth, 2);
					fillRect(0x000000, 0, centerY + 48, screenWidth, 2);
					if (sleepStep >= 2) {
						tempImage = loadCroppedImage(resourceNames[19], 0, 6236);
						drawImage(tempImage, centerX, centerY - 43, Graphics.TOP | Graphics.HCENTER);
					}
					if (sleepStep >= 7) {
						tempImage = loadCroppedImage(resourceNames[17], 697, 165);
						drawImage(tempImage, centerX + 72, centerY - 100 + jitterTable[2][min(3, sleepStep - 7)], Graphics.TOP | Graphics.LEFT);
					}
					if (sleepStep >= 2) {
						tempImage = loadCroppedImage(resourceNames[17], 1614, 1871);
						drawImage(tempImage, centerX - 88 + jitterTable[1][min(3, sleepStep - 2)], centerY - 29, Graphics.TOP | Graphics.LEFT);
						tempImage = loadCroppedImage(resourceNames[17], 862, 752);
						drawImage(tempImage, centerX - 88 + jitterTable[0][min(3, sleepStep - 2)], centerY - 12, Graphics.TOP | Graphics.LEFT);
					}
					tempImage = null;
					if (sleepStep == 4) {
						drawVLine(0xffff00, centerX + 5, centerY + 30, centerY + 37);
						drawHLine(0xffff00, centerX + 2, centerX + 8, centerY + 33);
					}
					if (sleepStep == 5 || sleepStep == 6) {
						drawVLine(0xffff00, centerX + 5, centerY + 23, centerY + 44);
						drawHLine(0xffff00, centerX, centerX + 10, centerY + 33);
					}
					// At its last step the character is moved on, so play resumes with a fresh
					// position.
					if (sleepStep == 14 && !demoMode) {
						scheduleAction();
					}
				}
				// The three schedulers run only in normal play, with no cut-in running and time
				// left.
				if (posDelay == 0 && !demoMode && sleepPhase == 16 && sleepStep == 15 && frameTick < maxTime * framesPerSecond) {
					scheduleAction();
				}
				if (skillCooldown == 0 && !demoMode && sleepPhase == 16 && sleepStep == 15 && frameTick < maxTime * framesPerSecond) {
					pickSkill();
				}
				if (itemCooldown == 0 && !demoMode && sleepPhase == 16 && sleepStep == 15 && frameTick < maxTime * framesPerSecond) {
					pickItem();
				}
				// A skill item that timed out (counter 0), or a finished dot (counter -4), clears
				// the board and restarts the 10-second cooldown.
				if (pendingSkill[2] == 0 || pendingSkill[2] == -4) {
					skillCooldown = 10 * framesPerSecond;
					pendingSkill[1] = 11;
					pendingSkill[2] = skillCooldown;
				}
				// pendingItem[2] stops at 0 in the countdown below, so after a pickup its dot is
				// drawn for one frame and the next frame reschedules the item.
				if (pendingItem[2] == 0 || pendingItem[2] == -4) {
					itemCooldown = baseEmotion * framesPerSecond + (randomBelow(10) - 5);
					pendingItem[1] = 5;
					pendingItem[2] = itemCooldown;
				}
				// The style ends only during cooldown, so no strike switches sprite sets partway
				// through.
				if (fxTimer == 0 && actionState == 2 && bgIndex != 0) {
					bgIndex = 0;
					loadPlayerImages();
				}

				//画UI
				drawHud();
				//结束动画
				if (endFrame >= 0 && sceneState == stateAlarm) {
					game.drawGameOver(graphics);
					endFrame++;
					if (endFrame >= 20) {
						game.drawBorders(graphics, 4, endFrame - 20);
					}
					if (endFrame >= 26) {
						game.clipMode = 29;
						game.releaseGameOverImage();
						game.onSceneEnd();
					}
				}
				// Gauge-drained ending: six frames of borders, then the scene is ended through the
				// canvas.
				if (finalFrame >= 0 && sceneState == stateDone) {
					game.drawBorders(graphics, 4, finalFrame);
					finalFrame++;
					if (finalFrame >= 6) {
						game.clipMode = 29;
						game.onSceneEnd();
					}
				}
				// Tutorial script keyed on frameTick. The dialog cases set sceneEnding, which
				// holds frameTick still until handleKey bumps it past that frame, so each stop
				// waits for the player.
				if (demoMode) {
					switch (frameTick) {//时间线
					case 1: case 15: case 20:
					case 50: case 60: case 70: case 80:
					case 100: case 110: case 120: case 135:
					case 150: case 160: case 175: case 176:
					case 198: case 200: case 250: case 251:
						subState = 2;
						sceneEnding = true;//显示对话
					break;
					case 5:
						currentChar = 10;
						loadStateImages(7);
					break;
					case 10:
					case 91:
						currentChar = 1;
						loadStateImages(currentChar);
					break;
					case 35:
					case 174:
						textTimer = 0;
					break;
					case 40:
						currentChar = 3;
						loadStateImages(currentChar);
						subState = 2;
						sceneEnding = true;
					break;
					case 47:
						currentChar = 5;
						loadStateImages(currentChar);
					break;
					case 57:
						currentChar = 0;
						loadStateImages(currentChar);
					break;
					case 67:
						currentChar = 2;
						loadStateImages(currentChar);
					break;
					case 77:
						currentChar = 4;
						loadStateImages(currentChar);
					break;
					// Repeated over ten frames to keep attack item type 3 on slot 0.
					case 125: case 126: case 127: case 128: case 129:
					case 130: case 131: case 132: case 133: case 134:
						pendingItem[0] = 0;
						pendingItem[1] = 3;
					break;
					// fxTimer does not count down in demo mode, so this style lasts until frame
					// 161 zeroes it.
					case 140:
						fxTimer = 100;
						bgIndex = 4;
						loadPlayerImages();
					break;
					case 161:
						fxTimer = 0;
					break;
					case 180: case 181: case 182: case 183: case 184:
					case 185: case 186: case 187: case 188: case 189:
						emotion = min(maxEmotion, emotion + 40);//手动增加40点气
					break;
					case 205:
						if (sleepPhase == 16) {
							sleepPhase = 0;
							actionState = 2;
							actionFrame = 10;
							game.vibrate(1000);
						}
					break;
					// End of the tutorial: switch to stateFail, which leads to a real stateBusy
					// start; return skips the rest of this frame, including the frame advance.
					case 252:
						demoMode = false;
						changeState(stateFail);
						titleTexts = null;
					return;
					}
				}
				//计时
				if (!sceneEnding) {
					// Timers tick only while the scene is not paused. The skill counter stops at
					// -4 for the dot marker, and the cut-in counters stop at their idle values.
					itemTimerA = min(5 * framesPerSecond, itemTimerA + 1);
					itemTimerB = min(3 * framesPerSecond, itemTimerB + 1);
					textTimer = max(0, textTimer - 1);
					posDelay = max(0, posDelay - 1);
					skillCooldown = max(0, skillCooldown -1);
					pendingSkill[2] = max(-4, pendingSkill[2] - 1);
					itemCooldown = max(0, itemCooldown - 1);
					pendingItem[2] = max(0, pendingItem[2] - 1);
					sleepPhase = min(16, sleepPhase + 1);
					sleepStep = min(15, sleepStep + 1);
					actionFrame = min(10, actionFrame + 1);
					if (!demoMode) {
						fxTimer = max(0, fxTimer - 1);
					}
					bonusTimer = max(0, bonusTimer - 1);
				}
				//到达结束条件时
				if (sleepDepth == 0 && sceneState != stateDone) {//睡眠槽走完时
					// Modes other than 0 and 3 go on to a new night, with extra time from
					// addedTimes[mode - 1] and a full gauge; those two modes end in stateDone.
					if (mode != 0 && mode != 3) {
						maxTime += addedTimes[mode - 1][min(5, nightIndex)];//从新一晚的游戏开始
						nightIndex++;
						sleepDepth = sleepGages[difficulty];//重置
						lifeBar = max(0, maxLife * sleepDepth / sleepGages[difficulty]);
					} else {
						changeState(stateDone);
					}
				}
				// Time-up check: the normal clock gets 15 frames past the limit, and the alternate
				// clock gets none.
				if (sceneState == stateWake && (difficulty == 11 && flag == 1 ? frameTickAlt : frameTick) >= maxTime * framesPerSecond + (difficulty == 11 && flag == 1 ? 0 : 15)) {//到游戏时间后
					//结束
					drawHud();
					changeState(stateAlarm);
					game.vibrate(1000);
				}
				//连击动画
				if (hitStreak == 0) {
					// A changed streak value restarts the 6-frame combo pop; frame 0 draws the
					// first style and records the value.
					lastStreak = 0;
					streakFrame = 6;
				}
				if (hitStreak != lastStreak) {
					streakFrame = 0;
				}
				if (sceneState == stateWake) {
					switch (streakFrame) {
					case 0:
						game.drawCombo(graphics, hitStreak, 1, 43);
						lastStreak = hitStreak;
					break;
					case 6:
						break;
					default:
						game.drawCombo(graphics, hitStreak, 0, 43);
					}
				}
				streakFrame = min(6, streakFrame + 1);
				//教学提示
				switch (subState) {
				case 2:
					// Dialog phases show their subtitleRanges text. Prompt phases point at the
					// character's slot with its key digit, phase 12 points at the attack item, and
					// phase 18 at key 0 in the center.
					switch (phase) {
					case phaseZero: case phaseOne:
					case phaseThree:
					case 9: case 11:
					case 13:
					case 15: case 16: case 17:
					case 19: case 20:
						//对话
						drawSpeechBubble(titleTexts, subtitleRanges[phase][0], subtitleRanges[phase][1]);
						drawImage(uiImages[0], screenWidth - 20, screenHeight - 34, Graphics.BOTTOM | Graphics.RIGHT);
						break;
					case phaseTwo:
					case phaseFour:
					case phaseFive:
					case 6: case 7: case 8:
					case 10:
					case 14:
						drawImage(buttonImages[0], centerX - 88 + itemAnchors[currentChar][0] + (currentChar % 2 == 0 ? 30 : -40), itemAnchors[currentChar][1], Graphics.TOP | Graphics.LEFT);
						drawImage(numberImages[itemIconIndex[currentChar]], centerX - 88 + itemAnchors[currentChar][0] + (currentChar % 2 == 0 ? 30 : -40) + 8, itemAnchors[currentChar][1] + 2, Graphics.TOP | Graphics.HCENTER);
						drawImage(buttonImages[1], centerX - 88 + itemAnchors[currentChar][0] + (currentChar % 2 == 0 ? 30 : -40) + 5, itemAnchors[currentChar][1] - (animTick % 2 == 0 ? 1 : 0), Graphics.BOTTOM | Graphics.LEFT);
					break;
					case 12:
						drawImage(buttonImages[0], centerX - 88 + itemAnchors[pendingItem[0]][0] + (pendingItem[0] % 2 == 0 ? 30 : -40), itemAnchors[pendingItem[0]][1], Graphics.TOP | Graphics.LEFT);
						drawImage(numberImages[itemIconIndex[pendingItem[0]]], centerX - 88 + itemAnchors[pendingItem[0]][0] + (pendingItem[0] % 2 == 0 ? 30 : -34) + 8, itemAnchors[pendingItem[0]][1] + 2, Graphics.TOP | Graphics.HCENTER);
						drawImage(buttonImages[1], centerX - 88 + itemAnchors[pendingItem[0]][0] + (pendingItem[0] % 2 == 0 ? 30 : -40) + 5, itemAnchors[pendingItem[0]][1] - (animTick % 2 == 0 ? 1 : 0), Graphics.BOTTOM | Graphics.LEFT);
					break;
					case 18:
						drawImage(buttonImages[0], centerX, centerY, Graphics.TOP | Graphics.LEFT);
						drawImage(numberImages[0], centerX + 8, centerY + 2, Graphics.TOP | Graphics.HCENTER);
						drawImage(buttonImages[1], centerX + 5, centerY - (animTick % 2 == 0 ? 1 : 0), Graphics.BOTTOM | Graphics.LEFT);
					break;
					}
					// Advanced only while a tutorial stop is shown.
					animTick = (animTick + 1) % 100;
					break;
				}
				break;
			case stateFail://画效果
				// Transition after the tutorial: borders for 6 frames, then a fresh stateBusy,
				// which with demoMode now false drops the tutorial art.
				drawBackground();
				drawCharacter(7);
				drawHud();
				game.drawBorders(graphics, 4, frameTick);
				if (frameTick >= 6) {
					changeState(stateBusy);
				}
			break;
		}
		// One step towards accepting keys again.
		tickCounter = max(0, tickCounter - 1);
		if (!sceneEnding) {
			// While the sleepPhase or sleepStep cut-in runs in stateWake, frameTick and
			// frameTickAlt are not advanced, so the game clock and the time limit pause while the
			// other timers keep counting.
			if (sceneState == stateWake && (sleepPhase != 16 || sleepStep != 15)) {
				return;
			}
			frameTick = (frameTick + 1) % 10000000;
			frameTickAlt = (frameTickAlt + 1) % 10000000;
		}
		// During phase 10 stops, the strike animation keeps advancing so the practice strike can
		// finish.
		if (sceneEnding && phase == 10) {
			actionFrame = min(10, actionFrame + 1);
		}
		}catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Turns one key into changes of shared fields, which the next paint acts on. It accepts at
	 * most one key per frame through tickCounter and ignores keyCode 0.
	 */
	public synchronized void handleKey(int keyCode) {
		if (tickCounter != 0 || keyCode == 0) {
			return;
		}
		tickCounter = tickCounter + 1;
		switch (sceneState) {
		// Any of the three negative key codes skips the intro.
		case stateBusy:
			switch (keyCode) {
			case -7: case -6: case -5:
				changeState(stateSleep);
			break; 
		}
		break;
		case stateWake:
			switch (subState) {
			// Tutorial stop: only the key the current phase asks for moves on. Each advance clears
			// sceneEnding and bumps frameTick past the script frame.
			case 2:
				switch (keyCode) {
				case -6:
					game.cursorRow = 6;
                    game.index2 = sceneState;
                    game.clipMode = 54;
                break;
				case 42://星型键直接结束
					demoMode = false;
					sceneEnding = false;
					changeState(stateFail);
				return;
				}
				switch (phase) {
				case 0: case 1:
				case 9:
				case 11:
				case 13:
				case 15: case 16: case 17:
				case 19: case 20:
					switch (keyCode) {
					case -5:
						subState = 0;
						sceneEnding = false;
						frameTick++;
						phase++;
					break;
					}
				break;
				case 18:
					switch (keyCode) {
					case '0':
						subState = 0;
						sceneEnding = false;
						frameTick++;
						phase++;
					break;
					}
				break;
				case 2: case 4:
				case 5: case 6: case 7: case 8:
				case 14:
					// The fall-through chain maps keys to '4' plus a slot: '1' becomes '4' (slot
					// 0), '3' becomes '5', '4' becomes '6', '6' becomes '7', '7' becomes '8', and
					// '9' stays (slot 5). Other keys are ignored.
					switch (keyCode) {
					case '1': 
                        ++keyCode;
                    case '3': 
                    case '4': 
                        ++keyCode;
                    case '6': 
                    case '7':
                        ++keyCode;
                        break;
                    case '9':
                        break;
                    default:
                        return;
					}
					currentSlot = keyCode - '4';
					// A correct press starts the wind-up and drains the gauge, floored at 1 so the
					// tutorial cannot finish the scene.
					if (currentSlot == currentChar) {
						actionFrame = 0;
						actionState = 0;
						subState = 0;
						sceneEnding = false;
						frameTick++;
						phase++;
						lifeBar = max(1, maxLife * (sleepDepth = max(1, sleepDepth - attackEffects[bgIndex][0])) / sleepGages[difficulty]);
						scoreTotal += 10;
					}
				break;
				case 12:
					switch (keyCode) {
					case '1': 
						++keyCode;
                    case '3': 
                    case '4': 
                    	++keyCode;
                    case '6': 
                    case '7':
                    	++keyCode;
                    	break;
                    case '9':
                    	break;
                    default:
                        return;
					}
					currentSlot = keyCode - '4';
					// Phase 12 asks for the attack item's slot; the item is removed without being
					// collected.
					if (currentSlot == pendingItem[0]) {
						actionFrame = 0;
						actionState = 0;
						subState = 0;
						sceneEnding = false;
						frameTick++;
						phase++;
						pendingItem[1] = 5;
					}
				break;
				// Jumps the script to frame 39; the frame advance at the end of the next paint
				// reaches 40, where the next stop waits.
				case 3:
					if (keyCode == -5) {
						subState = 0;
						sceneEnding = false;
						frameTick = 39;
						phase++;
						animTick = 2 * framesPerSecond;
					}
				break;
				// Phase 10 practices chains: a repeat press during the strike or a new press after
				// cooldown both count, and once hitStreak is above 6 the phase moves on.
				case 10:
					switch (keyCode) {
					case '1': 
						++keyCode;
                    case '3': 
                    case '4': 
                    	++keyCode;
                    case '6': 
                    case '7':
                    	++keyCode;
                    	break;
                    case '9':
                    	break;
                    default:
                        return;
					}
					switch (actionState) {
					case 0:
					return;
					case 1:
						if (actionFrame <= attackFrames[bgIndex][1] && currentSlot == keyCode - '4' && !hitRegistered) {
							sleepDepth = max(1, sleepDepth - attackEffects[bgIndex][0]);
							lifeBar = max(1, maxLife * sleepDepth / sleepGages[difficulty]);
							if (hitStreak > 6) {
								subState = 0;
								sceneEnding = false;
								frameTick++;
								phase++;
							} else {
								hitStreak++;
							}
							hitRegistered = true;
						}
					return;
					case 2:
						if (actionFrame < attackFrames[bgIndex][2] - stepSize * 2) {
							return;
						}
					break;
					}
					currentSlot = keyCode - '4';
					if (currentSlot == currentChar) {
						actionFrame = 0;
						actionState = 0;
						sleepDepth = max(1, sleepDepth - attackEffects[bgIndex][0]);
						lifeBar = max(1, maxLife * sleepDepth / sleepGages[difficulty]);
						if (hitStreak > 6) {
							subState = 0;
							sceneEnding = false;
							frameTick++;
							phase++;
						} else {
							hitStreak++;
						}
					}
				break;
				}
			break;
			case 0:
				switch (keyCode) {
				case -6:
					game.cursorRow = 6;
                    game.index2 = sceneState;
                    game.clipMode = 54;
                break;
				}
				// Play input is dropped while the lock effect runs, during cut-ins, and after time
				// is up.
				if (itemTimerB < 3 * framesPerSecond) {
					return;
				}
				if (sleepPhase < 16 || sleepStep < 15) {
					return;
				}
				if ((difficulty == 11 && flag == 1 ? frameTickAlt : frameTick) >= maxTime * framesPerSecond) {
					return;
				}
				// In demo mode '*' ends the tutorial, and ring taps keep the gauge at 1 or more.
				if (demoMode) {
					if (keyCode == '*') {
						demoMode = false;
						sceneEnding = false;
						changeState(stateFail);
						titleTexts = null;
						return;
					}
					if (bonusTimer <= 0) {
						return;
					}
					gridState[0][gridPos] = 0;
					gridState[1][gridPos] = randomBelow(2);
					gridPos = (gridPos + randomBelow(4)) % 8;
					sleepDepth = max(1, sleepDepth - specialAttack);
					lifeBar = max(1, maxLife * sleepDepth / sleepGages[difficulty]);
					scoreTotal += specialScore;
				}
				if (itemTimerA < 5 * framesPerSecond) {//数字键方向反转
					// Mirrors across the keypad: 1 and 9, 3 and 7, and 4 and 6 swap.
					switch (keyCode) {
					case '1': keyCode = '9'; break;
					case '3': keyCode = '7'; break;
					case '4': keyCode = '6'; break;
					case '6': keyCode = '4'; break;
					case '7': keyCode = '3'; break;
					case '9': keyCode = '1'; break;
					}
				}
				if (bonusTimer > 0 && !demoMode) {//梦境环中每次按键都命中
					// Marks the current cell, then moves the target 0 to 3 cells on, wrapping at
					// 8; e.g. gridPos 6 with a roll of 3 gives 1.
					gridState[0][gridPos] = 0;
					gridState[1][gridPos] = randomBelow(2);
					gridPos = (gridPos + randomBelow(4)) % 8;
					sleepDepth = max(0, sleepDepth - specialAttack);
					lifeBar = max(0, maxLife * sleepDepth / sleepGages[difficulty]);
					scoreTotal += specialScore;
					break;
				}
				switch (keyCode) {
				case '1':
					++keyCode;
				case '3': 
				case '4': 
					++keyCode;
				case '6': 
				case '7':
					++keyCode;
					break;
				case '9':
				break;
				// '0' fires the special only when the gauge is full, and then falls into the
				// default return like any other unmapped key.
				case '0':
					if (emotion == maxEmotion && !demoMode) {
						sleepPhase = 0;
						actionState = 2;
						actionFrame = 10;
						game.vibrate(1000);
					}
				default:
					return;
				}
				// What a slot key does depends on the action cycle: it is ignored during wind-up,
				// marks a chain during the strike if it repeats the aimed slot, and starts a new
				// attack in cooldown once actionFrame reaches attackFrames[bgIndex][2] - 2 *
				// stepSize.
				switch (actionState) {
				case 0:
				return;
				case 1:
					if (actionFrame <= attackFrames[bgIndex][1] && currentSlot == keyCode - '4' && !hitRegistered) {
						hitRegistered = true;
					}
				return;
				case 2:
					if (actionFrame < attackFrames[bgIndex][2] - stepSize * 2) {
						return;
					}
				break;
				}
				// Starts a wind-up at the pressed slot; paint resolves the hit when the strike
				// begins.
				currentSlot = keyCode - '4';
				actionFrame = 0;
				actionState = 0;
			break;
			}
		break;
		}
	}

	/**
	 * Loads /res/<name>.png; if that fails, it prints the error and returns null.
	 */
	public Image loadImage(String name) {
		try {
			return Image.createImage("/res/" + name + ".png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the first i + j bytes of /res/<name>.dat and decodes the image stored in bytes i to i
	 * + j - 1. On failure it prints the name and the range and returns null; the finally block
	 * closes the stream and drops the buffer either way.
	 */
	private Image loadCroppedImage(String name, int i, int j) {
		try {
			resStream = getClass().getResourceAsStream("/res/" + name + ".dat");
			resBytes = new byte[i + j];
			new DataInputStream(resStream).readFully(resBytes);
			resStream.close();
			return Image.createImage(resBytes, i, j);
		} catch (Exception e1) {
			System.out.println(name + ", " + i + ", " + j);
			e1.printStackTrace();
		} finally {
			try {
				if (resStream != null) {
					resStream.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			resBytes = null;
			resStream = null;
		}
		return null;
	}

	/**
	 * These helpers set the color before each draw, because Graphics keeps the last color set.
	 */
	public void fillScreen(int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
	}

	public void fillRect(int col, int x, int y, int w, int h) {
		graphics.setColor(col);
		graphics.fillRect(x, y, w, h);
	}

	public void drawHLine(int color, int x1, int x2, int y) {
		graphics.setColor(color);
		graphics.drawLine(x1, y, x2, y);
	}

	public void drawVLine(int color, int x, int y1, int y2) {
		graphics.setColor(color);
		graphics.drawLine(x, y1, x, y2);
	}

	/**
	 * A drawing error, such as a null image, is printed and skipped, so one missing image does not
	 * abort the frame.
	 */
	public void drawImage(Image bmp, int x, int y, int anchor) {
		try {
			graphics.drawImage(bmp, x, y, anchor);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * VCENTER is rewritten as TOP placed 7 px higher; e.g. VCENTER | HCENTER (2 + 1 = 3) becomes 3
	 * + 16 - 2 = 17, which is TOP | HCENTER.
	 */
	public void drawText(String text, int color, int x, int y, int anchor) {
		graphics.setColor(color);
		if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= 7;//文字不支持VCENTER，改为TOP对齐
			anchor += Graphics.TOP - Graphics.VCENTER;
		}
		graphics.setFont(game.font);
		graphics.drawString(text, x, y, anchor);
	}

	public int max(int a, int b) {
		return a > b ? a : b;
	}

	public int min(int a, int b) {
		return a < b ? a : b;
	}

	public int absValue(int a) {
		return a < 0 ? -a : a;
	}

	/**
	 * Returns 0 for a limit of 0 or less; otherwise, absValue of the next shared random int modulo
	 * limit.
	 */
	public int randomBelow(int limit) {
		return limit <= 0 ? 0 : absValue(random.nextInt()) % limit;
	}

	/**
	 * Reads tuning values from Awakeinfo.txt through ConfigReader; a non-zero load result returns
	 * at once and leaves every field unset. Each table is sized from its _LEN or _ROW/_COL key
	 * before its data is read, and row tables use keys with a _0, _1, ... suffix.
	 */
	public void loadConfig() {
		ConfigReader reader = new ConfigReader();
		if (reader.load("Awakeinfo.txt") != 0) {
			return;
		}
		framesPerSecond = reader.getInt("FPS");
		emotionPerCombo = reader.getInt("EMOTION_PER_COMBO");
		timeLimits = new int[reader.getInt("TIMELIMIT_LEN")];
		reader.readArray("TIMELIMIT_DATA", timeLimits);
		sleepGages = new int[reader.getInt("SLEEPGAGE_LEN")];
		reader.readArray("SLEEPGAGE_DATA", sleepGages);
		int rows = reader.getInt("ITEMENTER_ROW");
		itemEnterTable = new int[rows][reader.getInt("ITEMENTER_COL")];
		for (int row = 0; row < rows; row++) {
			reader.readArray(new StringBuffer().append("ITEMENTER_DATA_").append(row).toString(), itemEnterTable[row]);
		}
		int skillRows = reader.getInt("SKILLITEMENTER_ROW");
		skillEnterTable = new int[skillRows][reader.getInt("SKILLITEMENTER_COL")];
		for (int row = 0; row < skillRows; row++) {
			reader.readArray(new StringBuffer().append("SKILLITEMENTER_DATA_").append(row).toString(), skillEnterTable[row]);
		}
		totalSkillItems = new int[reader.getInt("TOTALSKILLITEM_LEN")];
		reader.readArray("TOTALSKILLITEM_DATA", totalSkillItems);
		int effectRows = reader.getInt("ITEMEFFECT_ROW");
		itemEffects = new int[effectRows][reader.getInt("ITEMEFFECT_COL")];
		for (int row = 0; row < effectRows; row++) {
			reader.readArray(new StringBuffer().append("ITEMEFFECT_DATA_").append(row).toString(), itemEffects[row]);
		}
		int emotionRows = reader.getInt("EMOTIONTALK_ROW");
		emotionTalks = new int[emotionRows][reader.getInt("EMOTIONTALK_COL")];
		for (int row = 0; row < emotionRows; row++) {
			reader.readArray(new StringBuffer().append("EMOTIONTALK_DATA_").append(row).toString(), emotionTalks[row]);
		}
		skillFrame = reader.getInt("SKILLFRAME");
		maxEmotion = reader.getInt("MAXEMOTION");
		maxLife = reader.getInt("MAXLIFE");
		correctSkill = reader.getInt("CORRECTSKILL");
		spiritSkill = reader.getInt("SPIRITSKILL");
		int attackRows = reader.getInt("ATTACKEFFECT_ROW");
		attackEffects = new int[attackRows][reader.getInt("ATTACKEFFECT_COL")];
		for (int row = 0; row < attackRows; row++) {
			reader.readArray(new StringBuffer().append("ATTACKEFFECT_DATA_").append(row).toString(), attackEffects[row]);
		}
		skillItemFrame = reader.getInt("SKILLITEMFRAME");
		posDelays = new int[reader.getInt("POSDELAY_LEN")];
		reader.readArray("POSDELAY_DATA", posDelays);
		int posRows = reader.getInt("POSRATE_ROW");
		posRates = new int[posRows][reader.getInt("POSRATE_COL")];
		for (int row = 0; row < posRows; row++) {
			reader.readArray(new StringBuffer().append("POSRATE_DATA_").append(row).toString(), posRates[row]);
		}
		int attackFrameRows = reader.getInt("ATTACKFRAME_ROW");
		attackFrames = new int[attackFrameRows][reader.getInt("ATTACKFRAME_COL")];
		for (int row = 0; row < attackFrameRows; row++) {
			reader.readArray(new StringBuffer().append("ATTACKFRAME_DATA_").append(row).toString(), attackFrames[row]);
		}
		int addedTimeRows = reader.getInt("ADDEDTIME_ROW");
		addedTimes = new int[addedTimeRows][reader.getInt("ADDEDTIME_COL")];
		for (int row = 0; row < addedTimeRows; row++) {
			reader.readArray(new StringBuffer().append("ADDEDTIME_DATA_").append(row).toString(), addedTimes[row]);
		}
		addedSleeps = new int[reader.getInt("ADDEDSLEEP_LEN")];
		reader.readArray("ADDEDSLEEP_DATA", addedSleeps);
		addedSleepFrames = new int[reader.getInt("ADDEDSLEEPFRAME_LEN")];
		reader.readArray("ADDEDSLEEPFRAME_DATA", addedSleepFrames);
		specialAttack = reader.getInt("SPECIALATTACK");
		specialScore = reader.getInt("SPECIALSCORE");
		moreAttack = reader.getInt("MOREATTACK");
		moreSkill = reader.getInt("MORESKILL");
		// Both score tables hold two entries: index 1 is used at difficulty 11, and index 0
		// otherwise.
		addedAttackScore = new int[2];
		reader.readArray("ADDEDATTACKSCORE", addedAttackScore);
		addedItemScore = new int[2];
		reader.readArray("ADDEDITEMSCORE", addedItemScore);
		minusTimes = new int[reader.getInt("MINUSTIME_LEN")];
		reader.readArray("MINUSTIME_DATA", minusTimes);
		flag = reader.getInt("FLAG");
	}
}
