/*
 * Runs one play session of a lane-crossing game. Each frame, render dispatches on gameState, draws
 * the whole frame into an off-screen image through the small draw helpers, then copies that image
 * to the canvas. handleKey and repeatKey route keys by the same state. A session goes from loading
 * (state 6, one resource group per frame) to the tutorial (1) or the intro (2), then a countdown
 * (8) and play (4); it ends either through the finish walk (3) or through game over, and both
 * paths write results into saveData and stop in state 7. During play, cellGrid2 describes every
 * road row, cellGrid holds the cars of the eight rows around currentRow2, enemyGrid holds the
 * pedestrians and collisionMap the pickups; updatePlayer, drawScenery and the layered draw passes
 * read and change all of these together. The single counter dialogueStep serves as the step number
 * of every phase, so each phase resets it before handing over.
 */
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public 
class GameScreen {
	private int anchor;//基准定位
	private int anchorText;
	private int anchorBlock;
	private int anchorBottomLeft;
	private int anchorBottomCenter;
	private int anchorBottomRight;
	/**
	 * Written only by tickFrame: set to the current time when it is still 0 or more than 30 ms
	 * old, and left unchanged while paused.
	 */
	private long startTime = 0;
	/**
	 * While true, the phases still draw their frame but leave their counters and positions
	 * unchanged, and handleKey and repeatKey drop every key.
	 */
	public boolean paused = false;//游戏停止
	/**
	 * Set by drawItemNotice(3) for about 500 ms after a mission is completed. While it is set,
	 * keys are dropped, the hero does not move, and most timers, collision tests and car and
	 * pedestrian movement in the play passes stand still.
	 */
	private boolean busy = false;
	/**
	 * Reset to 0 by every handled key and by tickFrame. During play, render counts it up to 7 and
	 * then calls tickFrame once, so that call comes seven frames after the last key.
	 */
	private int frameCounter = 0;
	static Random rand = new Random();//随机数
	/**
	 * Filled at tutorial step 0 from game.readLines and set to null when the tutorial hands over
	 * to the intro.
	 */
	private String[] menuLabels;
	/**
	 * States the code uses: 0 settings menu, 1 tutorial, 2 intro, 3 finish walk, 4 play, 6
	 * loading, 7 results (render draws nothing), 8 countdown before play, 100 soft-key screen.
	 * render sends 4, 8 and any value it does not list to updateGameplay.
	 */
	public byte gameState = 0;//用来切换游戏状态
	/**
	 * Play variant set in loadStep from saveData.mode. 0 has the finish area and a mission, 1 ends
	 * in the finish walk without a mission, and 2 builds a fresh course each time the top is
	 * reached and lets the hero go higher.
	 */
	private int mode = 0;
	/**
	 * Highlighted menu row, 0 to 2 with wrap-around: mode, level, tutorial switch.
	 */
	private int speedLevel = 1;//主菜单光标位置
	/**
	 * Off-screen image that every draw helper writes to; render copies it to the canvas once per
	 * frame. Its height is the canvas height plus 16.
	 */
	private Image frameBuffer;//图片缓存
	private Graphics canvasGraphics = null;//图形绘制
	/**
	 * Flag for intro step 3: 0 until the one-off tickFrame(30) call has been made; loadLevelAssets
	 * and intro step 2 reset it.
	 */
	private int frame = 0;
	private boolean autoAdvance = true;
	/**
	 * Set by drawScenery when the hero's world y falls inside the finish band. updateGameplay acts
	 * on it the next frame, either rebuilding the course or starting the finish walk.
	 */
	private boolean levelComplete = false;
	/**
	 * Copy of saveData.flagged. True means loading ends in the tutorial (state 1) with its own
	 * image set; false means it ends in the intro (state 2) with the intro frames.
	 */
	private boolean dirty = true;
	/**
	 * Scratch values whose meaning depends on the phase. Tutorial: [0] bounce toggle of the hint
	 * icons, [1] downward road shift in pixels, [2] hero walk frame 0 to 3. Intro: [0] hero x, [1]
	 * hero y, [2] walk frame.
	 */
	private int[] animState = new int[3];
	/**
	 * Tutorial and intro helper pair: [0] one screen coordinate of a moving figure, [1] its pose
	 * or frame counter.
	 */
	private int[] cursorRow = { 0, 0 };
	/**
	 * Nine tutorial riders, six ints each: type, left x in world pixels, baseline y, animation
	 * frame 0 to 7, reaction code (4 badge, 5 shout, 6 none) and a reaction timer capped at 24.
	 * The intro reuses entries 0 and 1 for its single rider.
	 */
	private int[][] carTrack = new int[9][6];
	/**
	 * Life value saved when the tutorial starts. It is restored into animTimer and bestCoins at
	 * step 45, so the damage shown in the tutorial does not carry into play.
	 */
	private int hintIndex = 0;
	/**
	 * Tutorial timers: [0] frame counter of the current step; [1] a second counter or, from step
	 * 40, the index of the chosen rider; [2] one-shot flag for the tickFrame call at step 42.
	 */
	private int[] counters = new int[] { 0, 0, 0, 0, 0 };
	/**
	 * While true, the tutorial riders move right 10 px per frame. Steps that wait for a key clear
	 * it so the riders stand still.
	 */
	private boolean crossingAllowed = true;
	/**
	 * Four walkers on the finish sidewalk: [0] character type, [1] world x, [2] world y, [3]
	 * facing (1 walks left), [4] frames left before a random turn, [5] walk frame 0 to 3.
	 */
	private int[][] lanes = new int[4][6];
	/**
	 * Frames that the special-move cut-scene holds its taunt step. It is set to 10 at step 4, so
	 * step 5 lasts 11 frames, and set back to 50 at step 6.
	 */
	private long countdown;
	private boolean rendering = false;
	/**
	 * Step number shared by every phase: loading group, tutorial script step, intro step,
	 * countdown before play, game-over frame and special-move cut-scene. Each phase sets it to 0
	 * or to its own start value before the next phase reads it.
	 */
	private int dialogueStep = 0;
	private int dialogueSub = 0;
	private long lastKeyTime = 0L;
	/**
	 * Time of the last timed life decay. It is reset whenever life is gained, so the next decay
	 * waits a full decayIntervalMs.
	 */
	private long lastDecayMillis = 0L;
	private int screenWidth;
	private int screenHeight;
	/**
	 * World x of the view's left edge. viewRight is kept at scrollX plus screenWidth, and the two
	 * always move together.
	 */
	private int scrollX;
	private int viewRight;
	/**
	 * World y of the view's top; screen y is world y minus scrollY. Every play move shifts it
	 * together with boxHeight, which keeps boxHeight screenHeight - 21 below it.
	 */
	private int scrollY;
	/**
	 * World y of the view's bottom, just above the 21-px HUD strip. totalHeight - boxHeight is the
	 * downward shift that drawScenery applies to the road, and pickups below this line are not
	 * handled.
	 */
	private int boxHeight;
	/**
	 * Life value, 0 to 180. Pickups and new sections cap it at 180, play-time hits and timed decay
	 * floor it at 0, and reaching 0 starts the game-over sequence in updateGameplay.
	 */
	private int animTimer = 0;
	/**
	 * Life value that drawHud showed on the previous frame; drawHud compares it with animTimer to
	 * choose how the header shows a change.
	 */
	private int bestCoins = 0;
	/**
	 * Score of this run, added to saveData.energy when the run ends. Lane crossings, kicks, combo
	 * bonuses and pickups add to it; a hit from a car that was kicked takes the kick points back.
	 */
	private int bonusPoints2 = 0;
	/**
	 * Special-move gauge, 0 to 50. Kicks and item 1 raise it and item 2 lowers it. At 50, key 0
	 * can start the special move and the footer blinks.
	 */
	private int blinkTick = 0;
	/**
	 * Blink phase passed to drawFooter; toggled every frame while the gauge is full.
	 */
	private int blinkState = 0;
	/**
	 * stageId + 1, so 1 to 12. Config keys take it as a suffix, per-level arrays are indexed with
	 * difficulty - 1, and levels 11 and 12 switch some settings to alternate keys.
	 */
	private int difficulty = 1;
	/**
	 * Number of road sections (LEVELROUND_n). Each section is one sidewalk plus trafficLines
	 * lanes.
	 */
	private int columnCount = 0;
	/**
	 * Highest section reached so far. Entering a higher one adds distanceStep life once and raises
	 * this value.
	 */
	private int combo = 0;
	/**
	 * 1-based section the hero stands in, as found by drawScenery. columnCount + 1 means the
	 * finish area.
	 */
	private int currentRow = 0;
	/**
	 * Fixed at 72 in loadStep before totalHeight is derived from it.
	 */
	private int sidewalkHeight = 0;
	private int roadwayHeight = 0;
	private int areaWidth = 0;
	/**
	 * World height in pixels: all sections, one extra sidewalk and a 120-px top margin. The bottom
	 * road row lies exactly at y = totalHeight.
	 */
	private int totalHeight = 0;
	private int trafficLines = 0;
	/**
	 * Stars collected: items 3, 4 and 5 add 1, 5 and 10. Added to saveData.bonus at the end.
	 */
	private int bonus = 0;
	/**
	 * Frames the coin icon stays beside the hero after a kick. It copies the kicked car's timer
	 * and counts down in drawHeroAndPopups.
	 */
	private int bounceTimer = 0;
	/**
	 * Counts of items 6, 7 and 8, added to saveData.medals[0] to [2] at the end.
	 */
	private int[] itemCounts = new int[] { 0, 0, 0 };
	/**
	 * [0] current kick combo, capped at 999 and reset by a car hit; [1] best combo of the run,
	 * saved as saveData.delay; [2] combo display state: 1 just kicked, 2 shown once, then a start
	 * time, 0 hidden.
	 */
	private int[] combo2 = new int[] { 0, 0, 0 };
	/**
	 * [0] badge drawn above the hero as badgeImages index plus one (0 means none); [1] time it
	 * started; [2] set once the full-gauge badge has been shown.
	 */
	private int[] bonusTimers = new int[3];
	/**
	 * Car-hit sequence: [0] window slot and [1] car index of the car that hit; [2] frame countdown
	 * from 18, where 7 puts the hero back on a sidewalk; [3] side the hero is thrown to, 1 or 0.
	 */
	private int[] playerState = new int[4];
	/**
	 * Mission: [0] 1 when completed; [1] type 0 to 8, where 8 is the combo mission; [2] target
	 * count; [3] progress; [4] 1 while a progress notice is due; [5] time of the last progress,
	 * used for the 500-ms completion notice.
	 */
	private int[] hitCounts = new int[6];
	/**
	 * Skill switches copied from saveData.flagBits[25] to [29]: [0] double-tap dash, [1] skill
	 * walk speeds, [2] extra gauge per kick, [3] extra points per score event, [4] less damage per
	 * hit.
	 */
	private boolean[] buttonStates = new boolean[] { true, false, false, false, false };
	/**
	 * [0] item type whose pickup text is showing, -1 for none; [1] time the text started. The text
	 * is cleared after 1000 ms.
	 */
	private int[] cursorPos = new int[] { -1, 0 };
	private int menaceFeelUp = 0;
	/**
	 * Pickup amounts: [0] life gained from item 0, [1] gauge gained from item 1, [2] gauge lost
	 * from item 2.
	 */
	private int[] itemEffects = new int[3];
	private int bonusBase = 0;
	/**
	 * [0] combo count from which every kick earns a bonus; [1] that bonus.
	 */
	private int[] bonusThreshold = new int[2];
	/**
	 * [0] points for each lane row first crossed upward; [1] points per kick, taken back if that
	 * car later hits the hero.
	 */
	private int[] bonusPoints = new int[2];
	/**
	 * Durations passed to game.vibrate: [0] game over, [1] key 0 with a full gauge, [2] items 9
	 * and 10, [3] car hit, [4] pedestrian hit, [5] kick.
	 */
	private int[] vibrationTimes = new int[6];
	/**
	 * Milliseconds between timed life decays during play.
	 */
	private int decayIntervalMs = 0;
	private int decayAmount = 0;
	/**
	 * Life gained on reaching a new section; forced to 0 from difficulty 11 up.
	 */
	private int distanceStep = 0;
	/**
	 * Mission targets for this level. drawIntroScene maps the nine mission types onto these six
	 * entries.
	 */
	private int[] levelMission = new int[6];
	/**
	 * Nine weights used to roll the mission type at the start of play.
	 */
	private int[] missionPercent = new int[9];
	private int[] skillSpeeds = new int[2];
	/**
	 * Extra gauge per kick, read from config only when buttonStates[2] is on; otherwise 0.
	 */
	private int bulletCount = 0;
	/**
	 * Extra points added to every score event; non-zero only with buttonStates[3].
	 */
	private int bonusStep = 0;
	/**
	 * Subtracted from the damage of each hit; non-zero only with buttonStates[4].
	 */
	private int deathTimer = 0;
	/**
	 * [0] direction: 0 down, 1 up, 2 left, 3 right, also used as the row index into the hero image
	 * arrays; [1] walk frame 0 to 3.
	 */
	private int[] heroAnimFrame = new int[] { 1, 0 };
	/**
	 * Hero's bottom-centre point on screen. Its world position is this plus (scrollX, scrollY).
	 */
	private int[] playerPos = new int[2];
	/**
	 * Holds the pressed argument of the last moveByKey call. updatePlayer runs only while this or
	 * bossActive is set.
	 */
	private boolean attacking = false;
	/**
	 * Dash started by a double tap. It uses the dash speeds and ends through the walk-frame check
	 * in updateGameplay, any direction key, a pedestrian bump or items 9 and 10.
	 */
	private boolean bossActive = false;
	/**
	 * True while the special-move cut-scene runs; drawIntroScreen clears it at its step 20. Hero
	 * moves, collision tests and car movement wait while it is set.
	 */
	private boolean bossDefeated = false;
	/**
	 * Set by drawScenery: true while the hero's y lies in a sidewalk band. Timed decay and the
	 * invincibility countdown need it true, and car collision tests need it false.
	 */
	private boolean canDecay = true;
	/**
	 * True from a kick until the kicked car's timer drops below 0; enables the coin icon in
	 * drawHeroAndPopups.
	 */
	private boolean flying = false;
	/**
	 * True while the car-hit sequence runs. drawPlayerState draws the hero during it and clears
	 * the flag at frame 7.
	 */
	private boolean allLanes = false;
	/**
	 * True while a pedestrian bump runs. drawObjects2 draws the hero, and the hero cannot move
	 * until the pedestrian's timer passes 0.
	 */
	private boolean frozen = false;
	/**
	 * One-frame flag set by a pickup; the next drawHeroAndPopups draws bonusImage on the hero and
	 * clears it.
	 */
	private boolean hasGameOver = false;
	/**
	 * [0] control effect: 0 none, 1 reversed directions (item 9, 5000 ms), 2 frozen controls (item
	 * 10, 3000 ms); [1] time it started.
	 */
	private int[] fallState = new int[] { 0, 0 };
	/**
	 * [0] 1 while the life-gain text shows; [1] time it started. Cleared after 1000 ms.
	 */
	private int[] bonusState = new int[] { 0, 0 };
	/**
	 * Walk frame at the moment a dash began. The dash check in updateGameplay ends or renews the
	 * dash when the walk frame reaches the one before this value.
	 */
	private int extraRow = 0;
	/**
	 * Invincibility frames after a respawn or a pedestrian recovery. It counts down only on
	 * sidewalks and is cleared as soon as the hero leaves one. While it is positive the hero
	 * blinks and no collisions are tested.
	 */
	private int animTick = 0;
	/**
	 * Invincibility frames given after each recovery (GODMODETIMEMAX).
	 */
	private int godModeTime = 0;
	/**
	 * -1 until game over. It then holds the index 1 to 4 of the badge drawn over the fallen hero,
	 * rolled once.
	 */
	private int bonusVariant = -1;
	/**
	 * Index in cellGrid2 of the row the hero is in; starts at the last row, at the bottom of the
	 * world. Window slot s of cellGrid always holds row currentRow2 - 6 + s.
	 */
	private int currentRow2 = 0;
	/**
	 * One entry per road row, seven ints: [0] 0 not scored, 1 scored, 2 blocks moving back down;
	 * [1] 1 lane, 0 sidewalk; [2] world y of the row line; [3] 0 cars moving, 1 stopped by the
	 * special move, 2 held by a car hit; [4] 0 cars drive right, 1 left, -1 sidewalk; [5] speed
	 * pattern; [6] speed in pixels per frame.
	 */
	private int[][] cellGrid2 = null;
	/**
	 * Cars of the eight rows around the hero, nine per row, eight ints each: [0] row index in
	 * cellGrid2, [1] type 0 to 6, [2] world x of the left edge, [3] world y of the bottom, [4]
	 * frame 0 to 7, [5] state (0 normal, 1 hit the hero, 2 kicked, 3 after a kick, 4 to 9
	 * reactions), [6] timer, [7] badge after a kick.
	 */
	private int[][][] cellGrid = null;
	/**
	 * Two weights for the badge shown after a bump or a respawn; the worked example is in
	 * drawPlayerState.
	 */
	private int[] lifeDownEmoticons = new int[2];
	/**
	 * [0] damage from a car, [1] damage from a pedestrian, both before deathTimer is subtracted.
	 */
	private int[] decreaseValues = new int[2];
	/**
	 * [0] toggles every frame while life is positive; [1] header animation frame 0 to 3, passed to
	 * drawHeader.
	 */
	private int[] bounds = new int[] { 0, 0 };
	/**
	 * Only [2] to [5] are set: walk speeds left/right and up/down, then the dash pair.
	 */
	private int[] heroSpeeds = new int[6];
	/**
	 * Six weights, summed in order against a 0 to 99 roll, that pick each lane's speed pattern.
	 */
	private int[] levelPattern = new int[6];
	private int[] carSpeedNum = new int[6];
	/**
	 * Speeds in pixels per frame, four per pattern; the level table below picks one of the four.
	 */
	private int[][] carSpeedPatterns = new int[6][4];
	/**
	 * For each pattern, four weights that pick its speed column on this level.
	 */
	private int[][] levelCarSpeedPatterns = new int[6][4];
	/**
	 * Three gaps per pattern, used in turn between consecutive cars of one lane.
	 */
	private int[][] carSpacePatterns = new int[6][3];
	/**
	 * Weights for car types in pickWeightedIndex. Only the first six are summed, to 96, so rolls
	 * 96 to 99 give type 6.
	 */
	private int[] spriteSequence = new int[] { 22, 13, 23, 22, 1, 15, 4 };
	/**
	 * Pedestrians per section for each level, indexed by difficulty - 1.
	 */
	private int[] npcCounts = new int[12];
	/**
	 * [0] percent chance per try that a hidden pickup appears; [1] frames between tries.
	 */
	private int[] itemDisplay = new int[2];
	/**
	 * Pickups per level, indexed by difficulty - 1; gives the row count of collisionMap.
	 */
	private int[] levelItemNums = new int[12];
	/**
	 * Twelve weights that pick each pickup's type.
	 */
	private int[] itemPercents = new int[12];
	/**
	 * Pickups, eight ints each: [0] type (11 is never drawn); [1] section 1 to columnCount; [2]
	 * world x; [3] world y; [4] time it appeared, 0 not yet, -1 gone; [5] vanish frame 1 to 6; [6]
	 * 1 once shown; [7] frames until the next appear try.
	 */
	private int[][] collisionMap = null;
	/**
	 * Pedestrians per section, nine ints each: [0] type; [1] 1 after bumping the hero; [2] facing
	 * (1 walks left); [3] world x; [4] world y; [5] frames before a random turn; [6] walk frame or
	 * bump timer; [7] speech state (0 none, 1 or 2 a line pair, 3 complaint); [8] speech start
	 * time.
	 */
	private int[][][] enemyGrid = null;
	/**
	 * Per car type, the pixels its sprite is lifted above the row line.
	 */
	private int[] animLengths = new int[] { 4, 4, 4, 3, 3, 2, 3 };
	/**
	 * Per car type, {sprite width, sprite height}. The widths space the cars of a lane and place
	 * their balloons; the heights place badges above the roof.
	 */
	private int[][] anchorTable = new int[][] { { 52, 35 }, { 57, 37 }, { 48, 41 }, { 71, 43 }, { 62, 36 },
			{ 84, 48 }, { 60, 44 } };
	/**
	 * Hero hit boxes: [0] by [1] is the body, [2] by [3] the kick reach. The body width also sizes
	 * the pedestrian and pickup tests.
	 */
	private int[] frameDurations = new int[] { 6, 7, 66, 20 };
	/**
	 * Per car type, {width, height} of the collision body; detectCartest aligns it with the sprite
	 * by the lane direction.
	 */
	private int[][] bodyOffsets = new int[][] { { 48, 25 }, { 51, 25 }, { 44, 18 }, { 65, 30 }, { 55, 18 }, { 86, 32 },
			{ 50, 20 } };
	/**
	 * Slots are picked by frame number in intro steps 3 and 4 and in the car-hit sequence. Slot 6
	 * is loaded at loading step 3, the others when the intro is next.
	 */
	private Image[] frames = new Image[8];
	private Image[][] heroFrames = new Image[4][4];
	/**
	 * Standing hero image for each direction, in column 0 only.
	 */
	private Image[][] carSprites = new Image[4][3];
	/**
	 * Hero walk frames: [direction][frame 0 to 3].
	 */
	private Image[][] bossFrames = new Image[4][4];
	/**
	 * Dash frames for left [0] and right [1], four each.
	 */
	private Image[][] heroJumpFrames = new Image[2][4];
	private Image[] bikeSprites = new Image[4];
	private Image[] buttonImages = new Image[2];
	private Image[] arrowImages = new Image[4];
	/**
	 * Car sprites by [type][frame]. Frames 0 and 2 are the two facings; types 4 and 6 also use 1
	 * and 3 as a second animation frame.
	 */
	private Image[][] tileImages = new Image[7][6];
	/**
	 * Exhaust smoke: [0] and [1] for left-moving cars, [2] and [3] for right-moving ones.
	 */
	private Image[] effectImages = new Image[4];
	/**
	 * Scenery pieces: [0] tile stepped every 12 px, [1] edge tile stepped every 38 px, [2], [6]
	 * and [7] pieces of the finish area.
	 */
	private Image[] bulletImages = new Image[8];
	/**
	 * Impact frames, [side][frame 0 to 2], used by the special move.
	 */
	private Image[][] doorImages = new Image[2][3];
	/**
	 * Badges drawn above heads and cars, picked by index in several places.
	 */
	private Image[] badgeImages = new Image[7];
	private Image[] bannerImages = new Image[5];
	private Image[] coinIcons = new Image[2];
	private Image[] bonusSprites = new Image[4];
	private Image backgroundImage = null;
	private Image[] logoImages = new Image[3];
	private Image[] talkBoxSprites = new Image[3];
	private Image logoSprite = null;
	/**
	 * Pedestrians and walkers: [type][facing][walk frame].
	 */
	private Image[][][] characterSprites = new Image[10][2][4];
	/**
	 * Bumped pedestrian poses: [type][0 or 1 by facing, 2 while recovering].
	 */
	private Image[][] enemyDeathFrames = new Image[10][3];
	/**
	 * Pickup images by item type, also used as the mission icon.
	 */
	private Image[] bulletFrames = new Image[11];
	private Image bonusImage = null;
	private Image background = null;
	private Image[] buttonImages2 = new Image[2];
	private Image[] heartImages = new Image[5];
	private Image[] digitImages = new Image[10];
	private Image[] iconImages = new Image[4];
	private Image backgroundImage2 = null;
	/**
	 * Line pairs said by pedestrians: the row is the pedestrian type, and columns 0-1 and 2-3 are
	 * two pairs. Rows 2, 5, 6, 8 and 9 stay null.
	 */
	String[][] dialogText = null;
	/**
	 * Packed resource files; loadImageBytes cuts single images out of them at fixed offsets.
	 */
	private String dataPathDy = "/res/2a/dy/dy.dat";
	private String dataPathDw = "/res/2a/dw/dw.dat";
	private String dataPathEa = "/res/2a/ea/ea.dat";
	private String dataPathDn = "/res/2a/dn/dn.dat";
	private String dataPathEe = "/res/2a/ee/ee.dat";
	private String dataPathEc = "/res/2a/ec/ec.dat";
	private String aaDataPath = "/res/0a/aa/aa.dat";
	private String dataPathDu = "/res/2a/du/du.dat";
	private String dataPathOneD = "/res/1d/1d.dat";
	private String dataPathDm = "/res/2a/dm/dm.dat";
	private String dataPathDl = "/res/2a/dl/dl.dat";
	private String dataPathDd = "/res/2a/dd/dd.dat";
	private String dataPathDo = "/res/2a/do/do.dat";
	private String dataPathDi = "/res/2a/di/di.dat";
	private String dataPathEf = "/res/2a/ef/ef.dat";
	private String dataPathDj = "/res/2a/dj/dj.dat";
	private String daDataPath = "/res/2a/da/da.dat";
	private String dataPathDb = "/res/2a/db/db.dat";
	private String dataPathDc = "/res/2a/dc/dc.dat";
	private String dataPathEh = "/res/2a/eh/eh.dat";
	private String dataPathEd = "/res/2a/ed/ed.dat";
	private String dataPathEb = "/res/2a/eb/eb.dat";
	private String abuDataPath = "/res/0a/ab/abu/abu.dat";
	private String abtDataPath = "/res/0a/ab/abt/abt.dat";
	private String abnDataPath = "/res/0a/ab/abn/abn.dat";
	private String dataPathDg = "/res/2a/dg/dg.dat";
	private String dataPathDs = "/res/2a/ds/ds.dat";
	private String dataPathDx = "/res/2a/dx/dx.dat";
	private String dataPathDr = "/res/2a/dr/dr.dat";
	private String dataPathDq = "/res/2a/dq/dq.dat";
	private String dataPathDk = "/res/2a/dk/dk.dat";
	private String dataPathAbh = "/res/0a/ab/abh/abh.dat";
	private String dataPathAbf = "/res/0a/ab/abf/abf.dat";
	private String dataPathAbc = "/res/0a/ab/abc/abc.dat";
	private String dataPathAba = "/res/0a/ab/aba/aba.dat";
	private String dataPathAbz = "/res/0a/ab/abz/abz.dat";
	private String dataPathAbd = "/res/0a/ab/abd/abd.dat";
	private String dataPathAby = "/res/0a/ab/aby/aby.dat";
	private String dataPathBz = "/res/3a/bz/bz.dat";
	private String dataPathAbl = "/res/0a/ab/abl/abl.dat";
	private String dataPathBb = "/res/3a/bb/bb.dat";
	private String dataPathBr = "/res/3a/br/br.dat";
	private String dataPathDt = "/res/2a/dt/dt.dat";
	private String dataPathEj = "/res/2a/ej/ej.dat";
	private String dataPathAbq = "/res/0a/ab/abq/abq.dat";
	private String dataPathAbm = "/res/0a/ab/abm/abm.dat";
	private String dataPathAbx = "/res/0a/ab/abx/abx.dat";
	private String backgroundPath = "/res/2a/dv/dv.dat";
	/**
	 * The two lines drawn in the balloon of an angry driver or rider.
	 */
	private String captionFirst = "混蛋";
	private String alertText = "你找死啊!";
	/**
	 * Host canvas. It supplies graphics, size and font, and draws the header, footer, panels and
	 * effects that this class asks for.
	 */
	GameCanvas2 game;
	/**
	 * Run settings read when loading starts; results are written back when the run ends.
	 */
	public SaveData saveData;

	public GameScreen(GameCanvas2 game, SaveData saveData, boolean fromMenu) {
		//初始化游戏面板
		this.game = game;
		this.canvasGraphics = game.getGraphics();
		this.saveData = saveData;
		screenWidth = game.getWidth();
		// The buffer and all layout use the canvas height plus 16, while drawModeMenu places its
		// version line from game.getHeight().
		screenHeight = game.getHeight() + 16;
		frameBuffer = Image.createImage(screenWidth, screenHeight);
		// Replaces the canvas graphics stored just above; from here on every helper draws into
		// frameBuffer, which render copies.
		canvasGraphics = frameBuffer.getGraphics();
		// Graphics anchor bits: LEFT 4, HCENTER 1, RIGHT 8, TOP 16, BOTTOM 32. So anchorText is
		// HCENTER|TOP and anchorBlock RIGHT|TOP, and the last three are bottom-left, bottom-centre
		// and bottom-right.
		anchor = 4 | 16;
		anchorText = 1 | 16;
		anchorBlock = 8 | 16;
		anchorBottomLeft = 4 | 32;
		anchorBottomCenter = 1 | 32;
		anchorBottomRight = 8 | 32;
		// Hold length for the special-move cut-scene; both cut-scenes set it again before they
		// read it.
		countdown = 50L;
		// fromMenu true skips the settings menu and starts loading at once, in the same way as key
		// -5 in handleMenuKey.
		if (!fromMenu) {
			gameState = 0;
		} else {
			dialogueStep = 0;
			gameState = 6;
			game.loadStory();
			loadStep();
		}
	}

	public void tickFrame(int ms, boolean checkBusy) {
		// Clears the idle frame count and, when not paused, refreshes startTime if it is unset or
		// older than 30 ms.
		long currentMillis = 0L;
		frameCounter = 0;
		if (!paused) {
			long nowMillis = System.currentTimeMillis();
			if (startTime == 0L || nowMillis - startTime > 30L) {
				startTime = nowMillis;
			}
		}
	}

	//主菜单绘制
	private void drawModeMenu() {
		// Label for saveData.mode; a value outside 0 to 3 leaves it empty.
		String modeString = "";
		if (saveData.mode == 0) {
			modeString = "普通模式";
		} else if (saveData.mode == 1) {
			modeString = "无限模式";
		} else if (saveData.mode == 2) {
			modeString = "困难模式";
		} else if (saveData.mode == 3) {
			modeString = "连续模式";
		}
		fillRectColor(0, 0, screenWidth, screenHeight, 0, 0, 0);//黑色填充
		// The bar top is screenHeight/2 - 66 + 16 * speedLevel, one pixel above the option text.
		// With speedLevel 1 it starts at -50 and covers the level line drawn at -49.
		fillRectColor(0, screenHeight / 2 - 66 + speedLevel * 16, screenWidth, 16, 100, 100, 100);//菜单灰色指示块
		drawText("。", screenWidth / 2, screenHeight / 2 - 81, anchorText, 255, 255, 255);// 菜单绘制
		drawText("模式选择" + modeString, screenWidth / 2, screenHeight / 2 - 65, anchorText, 255, 255, 255);
		drawText("难度选择：等级" + (saveData.stageId + 1), screenWidth / 2, screenHeight / 2 - 49, anchorText, 255, 255, 255);
		drawText("教程:" + (saveData.flagged ? "on" : "off"), screenWidth / 2, screenHeight / 2 - 33, anchorText, 255, 255, 255);
		// These five lines show flagBits[25] to [29], the same bits that handleMenuKey toggles
		// with key codes 49 to 53.
		drawText("(Key1)锰掷" + (saveData.flagBits[25] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 - 1, anchor, 255, 255, 255);
		drawText("(Key2)哥哥的爆发力:" + (saveData.flagBits[26] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 + 15, anchor, 255, 255, 255);
		drawText("(Key3)恐怖的刺激感:" + (saveData.flagBits[27] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 + 31, anchor, 255, 255, 255);
		drawText("(Key4)主人公的运气:" + (saveData.flagBits[28] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 + 47, anchor, 255, 255, 255);
		drawText("(Key5)顽强的抗打击能力:" + (saveData.flagBits[29] == 1 ? "on" : "off"), screenWidth / 2 - 75,
				screenHeight / 2 + 63, anchor, 255, 255, 255);
		drawText("Ver 0.1.7", screenWidth / 2, game.getHeight() - 15, anchorText, 255, 255, 255);
	}

	/**
	 * synchronized with handleKey, so a key is never handled in the middle of a frame.
	 */
	public synchronized void render(Graphics g) {
		// 绘制游戏界面
		try {
			rendering = true;//上锁
			// Each state draws its whole frame into frameBuffer before the copy below. State 7
			// draws nothing, so the last frame stays on screen.
			switch (gameState) {
				case 0:
					drawModeMenu();
					break;
				case 1:
					updateStage();
					break;
				case 2:
					drawIntroScene();
					break;
				case 3:
					updateFrame();
					break;
				case 6:
					loadLevelAssets();
					break;
				case 7:
					break;
				// gameState is a byte, so the value is cast. This state is entered by the soft key
				// in handleGameKey, which first stores the prior state in game.index2.
				case (byte) 100:
					game.clipMode = 54;
					break;
				// States 4 and 8, and any value not listed, run the play frame.
				default:
					updateGameplay();
					// After a key, frameCounter counts frames up to 7, and the seventh calls
					// tickFrame once. That call sets frameCounter back to 0, so it is then set to
					// 8 to stop a second call until the next key resets it.
					if (gameState == 4 && animTimer > 0) {
						frameCounter = frameCounter < 7 ? frameCounter + 1 : frameCounter;
						if (frameCounter == 7) {
							tickFrame(12, true);
							frameCounter = 8;
						}
					}
					break;
			}
			// The finished buffer is copied in one call. An exception in a phase is printed and
			// that frame is not copied.
			g.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);//将图片缓存绘制到目标图形上
			rendering = false;//解锁
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void handleKey(int action) {
		Thread.yield();//当前保持当前的状态并允许其他可运行的线程执行。
		//尝试其他进程运行，（不是本进程）。如果没有其他进程在等待运行，那么yield把运行状态再次交给这个yield所在线程。该进程并不保证是否会出现上述的行为
		if (paused || busy) {//控制锁避免数据不同步问题
			return;
		} else {
			rendering = true;
			frameCounter = 0;
			// Only the menu (0), tutorial (1), intro (2) and play (4) take keys; other states drop
			// them.
			switch (gameState) {
				case 0:
					handleMenuKey(action);
					break;
				case 1:
					handleTutorialKey(action);
					break;
				case 2:
					handleSkipKey(action);
					break;
				case 4:
					handleGameKey(action);
					break;
			}

			rendering = false;
		}

	}

	public void repeatKey(int action) {
		Thread.yield();

		if (paused || busy) {
			return;
		} else {
			rendering = true;
			// Held keys repeat movement only during play.
			if (gameState == 4) {
				checkKeyRepeat(action);
			}

		}
		rendering = false;
	}

	private Image loadImageBytes(String path, int offset, int length) {
		InputStream inputStream = null;

		Image image;

		try {
			inputStream = getClass().getResourceAsStream(path);
			// The whole resource is read into one buffer. Offset and length
			// then pick one image out of it. Any failure logs the path and range and returns null,
			// so callers must accept null.
			byte[] bytes = ConfigReader.readAll(inputStream);
			inputStream.close();
			// Decodes just the slice from offset to offset + length - 1 of the buffer.
			image = Image.createImage(bytes, offset, length);
			return image;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(path + " " + offset + " " + length);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

	private Image loadPng(String name) {
		try {
			// Looks up /res/<name>.png on the class path; any failure prints the name and returns
			// null.
			return Image.createImage("/res/" + name + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(name);
			return null;
		}
	}

	private void drawImageAt(Image image, int x, int y, int anchor) {
		this.canvasGraphics.drawImage(image, x, y, anchor);
	}

	private void drawImageDefault(Image image, int x, int y) {
		this.canvasGraphics.drawImage(image, x, y, this.anchor);
	}

	/**
	 * Culls by the anchor point only: it must lie no more than 100 px outside the screen on any
	 * side, so large images anchored farther out are not drawn even if part of them would show.
	 */
	private void drawImageIfVisible(Image image, int x, int y, int anchor, boolean condition) {
		if (x > -100 && x < this.screenWidth + 100 && y > -100 && y < this.screenHeight + 100) {
			this.canvasGraphics.drawImage(image, x, y, anchor);
		}

	}

	/**
	 * Sets the colour and game.font before every string, so callers need not restore either.
	 */
	private void drawText(String text, int x, int y, int anchor, int r, int g, int b) {
		this.canvasGraphics.setColor(r, g, b);
		this.canvasGraphics.setFont(this.game.font);
		this.canvasGraphics.drawString(text, x, y, anchor);
	}

	private void fillRectColor(int x, int y, int width, int height, int r, int g, int b) {
		this.canvasGraphics.setColor(r, g, b);
		this.canvasGraphics.fillRect(x, y, width, height);
	}

	/**
	 * Same 100-px culling as drawImageIfVisible, tested on the rectangle's top-left corner.
	 */
	private void fillRectIfVisible(int x, int y, int width, int height, int r, int g, int b, boolean condition) {
		if (x > -100 && x < this.screenWidth + 100 && y > -100 && y < this.screenHeight + 100) {
			this.canvasGraphics.setColor(r, g, b);
			this.canvasGraphics.fillRect(x, y, width, height);
		}

	}

	/**
	 * Returns 0 for max <= 0; otherwise the absolute value of a random int modulo max, so max 100
	 * gives 0 to 99.
	 */
	public int randomInt(int max) {
		return max <= 0 ? 0 : Math.abs(rand.nextInt()) % max;
	}

	private void checkKeyRepeat(int keyCode) {
		// Repeats only while controls are not frozen (fallState 2) and life remains. Passing false
		// skips the double-tap timing and clears attacking.
		if (this.fallState[0] != 2 && this.animTimer != 0) {
			this.moveByKey(keyCode, false);
		}

	}

	private void handleMenuKey(int keyCode) {
		// -4 and -3 change the highlighted option forward and backward, -2 and -1 move the
		// highlight down and up, codes 49 to 53 (keys 1 to 5) toggle the skill bits, and -5 starts
		// loading.
		switch (keyCode) {
			case -4:
				if (speedLevel == 0) {//切换模式
					// Modes cycle 0 to 3 with wrap. Choosing mode 1 or 2 forces its fixed level;
					// modes 0 and 3 keep whatever stageId is set, including a level forced before.
					saveData.mode = saveData.mode < 3 ? saveData.mode + 1 : 0;
					if (saveData.mode == 1) {
						saveData.stageId = 10;//无限模式固定为等级10，困难模式固定为等级11
					} else if (saveData.mode == 2) {
						saveData.stageId = 11;
					}
				} else if (speedLevel == 1) {//普通模式和连续模式可选等级
					if (saveData.mode == 0 || saveData.mode == 3) {
						// Levels 0 to 11 wrap, so stageId 11 plus one gives 0. In modes 1 and 2
						// the level row does not change.
						saveData.stageId = saveData.stageId < 11 ? saveData.stageId + 1 : 0;
					}
				} else if (speedLevel == 2) {
					saveData.flagged = !saveData.flagged;
				}
				break;
			case -3:
				if (speedLevel == 0) {//同样的操作
					saveData.mode = saveData.mode > 0 ? saveData.mode - 1 : 3;
					if (saveData.mode == 1) {
						saveData.stageId = 10;
					} else if (saveData.mode == 2) {
						saveData.stageId = 11;
					}
				} else if (speedLevel == 1) {
					if (saveData.mode == 0 || saveData.mode == 3) {
						saveData.stageId = saveData.stageId > 0 ? saveData.stageId - 1 : 11;
					}
				} else if (speedLevel == 2) {
					saveData.flagged = !saveData.flagged;
				}
				break;
			case -2:
				speedLevel = speedLevel == 2 ? 0 : speedLevel + 1;//增加光标位置
				break;
			case -1:
				speedLevel = speedLevel == 0 ? 2 : speedLevel - 1;
				break;
			case 53:
				saveData.flagBits[29] = saveData.flagBits[29] == 1 ? 0 : 1;
				break;
			case 52:
				saveData.flagBits[28] = saveData.flagBits[28] == 1 ? 0 : 1;
				break;
			case 51:
				saveData.flagBits[27] = saveData.flagBits[27] == 1 ? 0 : 1;
				break;
			case 50:
				saveData.flagBits[26] = saveData.flagBits[26] == 1 ? 0 : 1;
				break;
			case 49:
				saveData.flagBits[25] = saveData.flagBits[25] == 1 ? 0 : 1;
				break;
			case -5:
				// Starts loading: step 0 runs here at once, and render then runs steps 1 to 15
				// through loadLevelAssets, one per frame.
				dialogueStep = 0;
				gameState = 6;
				game.loadStory();
				loadStep();
		}
	}

	private void handleTutorialKey(int keyCode) {
		switch (keyCode) {
			// The up key (-1 or key 2) continues at steps 6, 25 and 41, where the script stops and
			// shows the arrow hint. Step 41 also lets the riders move again.
			case -1:
			case 50:
				if (dialogueStep == 6 || dialogueStep == 25 || dialogueStep == 41) {
					if (dialogueStep == 41) {
						crossingAllowed = true;
					}

					++dialogueStep; //在教程中推进剧情
					tickFrame(74, false);
				}
				break;
			case 48:
				// Key 0 at step 19 answers the special-move hint.
				if (dialogueStep == 19) {
					++dialogueStep;
				}
				break;
			case 53:
			case -5:
				// Key 5 or -5 turns the page only on steps that show a dialog box; every other
				// step ignores it.
				if (dialogueStep != 1 && dialogueStep != 3 && dialogueStep != 4 && (dialogueStep < 10 || dialogueStep > 14) && dialogueStep != 16 && dialogueStep != 17 && (dialogueStep < 22 || dialogueStep > 24) && (dialogueStep < 29 || dialogueStep > 31) && (dialogueStep < 34 || dialogueStep > 35) && (dialogueStep < 37 || dialogueStep > 39) && (dialogueStep < 43 || dialogueStep > 44)) {
					break;
				}

				// Pages that end a dialog jump over the steps in between to the next scripted
				// action; for example 11 goes to 15 and 38 goes to 40. Other pages just go on by
				// one.
				if (dialogueStep == 11) {
					dialogueStep = 15;
				} else if (dialogueStep == 16) {
					dialogueStep = 18;
				} else if (dialogueStep == 23) {
					dialogueStep = 25;
				} else if (dialogueStep == 29) {
					dialogueStep = 32;
				} else if (dialogueStep == 34) {
					dialogueStep = 36;
				} else if (dialogueStep == 38) {
					dialogueStep = 40;
				} else {
					++dialogueStep;
				}
				break;
			case 42:
				// The star key (42) jumps straight to the closing steps 45 to 49.
				if (dialogueStep < 45) {
					dialogueStep = 45;
				}
		}
	}

	private void handleSkipKey(int keyCode) {
		// Fire skips the walking part of the intro (steps 0 to 4) and goes to the black steps that
		// set up play.
		if (keyCode == -5 && this.dialogueStep < 5) {
			this.dialogueStep = 5;
		}

	}

	private void handleGameKey(int keyCode) {
		// Keys work only while controls are not frozen and life is above 0.
		if (this.fallState[0] != 2 && this.animTimer != 0) {
			switch (keyCode) {
				case -6:
					// Remembers the play state in game.index2 before switching to the soft-key
					// state 100.
					game.cursorRow = 2;
					game.index2 = gameState;
					gameState = (byte) 100;
					break;
				case 48:
					// The special move needs a full gauge and no special, car-hit or
					// pedestrian-bump sequence already running. The vibration still comes whenever
					// the gauge is full.
					if (!bossDefeated && !allLanes && !frozen && blinkTick == 50) {
						restartStage();
					}

					if (blinkTick == 50) {
						this.game.vibrate(vibrationTimes[1]);
					}
					break;
				case -4:
				case -3:
					// Each direction press moves the hero and, outside a dash, also calls
					// tickFrame.
					moveByKey(keyCode, true);
					if (!bossActive) {
						tickFrame(74, false);
					}
					break;
				case -2:
				case -1:
					moveByKey(keyCode, true);
					if (!bossActive) {
						tickFrame(74, false);
					}
			}

		}
	}

	private void loadDialogue() {
		// generateObstacles only creates types 0, 1, 3, 4 and 7, which are exactly the rows filled
		// here.
		this.dialogText = new String[10][4];
		this.dialogText[0][0] = "请交上来";
		this.dialogText[0][1] = "然后穿过马路";
		this.dialogText[0][2] = "如果假期开始了";
		this.dialogText[0][3] = "我就可以称王了";
		this.dialogText[1][0] = "如果我快点";
		this.dialogText[1][1] = "看起来我能够穿过马路";
		this.dialogText[1][2] = "求你放了我吧";
		this.dialogText[1][3] = "房间在哪里?";
		this.dialogText[3][0] = "在马路对面";
		this.dialogText[3][1] = "那边的餐厅有很美的食物";
		this.dialogText[3][2] = "我不能仅仅";
		this.dialogText[3][3] = "吃肉!";
		this.dialogText[4][0] = "大哥哥是遵守";
		this.dialogText[4][1] = "交通规则的";
		this.dialogText[4][2] = "打个一直都是关心";
		this.dialogText[4][3] = "你的，兄弟";
		this.dialogText[7][0] = "斑马线在哪里?";
		this.dialogText[7][1] = "请找出来";
		this.dialogText[7][2] = "公车站在哪里?";
		this.dialogText[7][3] = "请找出来";
	}
	// per decoration: type, x, y offset and three random values
    private int itemScore = 0;

    // Runs one step of stage loading, selected by loadStep
    private void loadStep() {
        // Step 0 sets the run up from saveData, step 1 builds the course, step 2 loads nothing and
        // steps 3 to 15 load images. handleMenuKey (or the constructor) runs step 0;
        // loadLevelAssets runs the rest.
        if (dialogueStep == 0) {
            resetState();
            // saveData.mode 0 to 3 becomes play variant 0, 2, 2 and 1.
            if (saveData.mode == 0) {
                mode = 0;
            } else if (saveData.mode == 1) {
                mode = 2;
            } else if (saveData.mode == 2) {
                mode = 2;
            } else if (saveData.mode == 3) {
                mode = 1;
            }
            difficulty = saveData.stageId + 1;
            dirty = saveData.flagged;
            // Skill switches: flagBits 25 to 29, toggled on the menu with keys 1 to 5.
            buttonStates[0] = saveData.flagBits[25] == 1;
            buttonStates[1] = saveData.flagBits[26] == 1;
            buttonStates[2] = saveData.flagBits[27] == 1;
            buttonStates[3] = saveData.flagBits[28] == 1;
            buttonStates[4] = saveData.flagBits[29] == 1;
            // Starting life is saveData.timeLimit. bestCoins starts at the same value, so the
            // first HUD frame shows no change.
            animTimer = bestCoins = saveData.timeLimit;
            // loadConfig must run before totalHeight below, which needs columnCount, trafficLines
            // and roadwayHeight.
            loadConfig();
            dialogueStep = 0;
            bonusPoints2 = 0;
            blinkTick = 0;
            combo = 1;
            currentRow = 1;
            sidewalkHeight = 72;
            // Example: sidewalk 72, roadway 30, three lanes and two sections give (72 + 90) * 2 +
            // 72 + 120 = 516.
            totalHeight = (sidewalkHeight + roadwayHeight * trafficLines) * columnCount + sidewalkHeight + 120;
            levelComplete = false;
            attacking = false;
            bossActive = false;
            bossDefeated = false;
            canDecay = true;
            flying = false;
            allLanes = false;
            frozen = false;
            hasGameOver = false;
            combo2[0] = combo2[2] = 0;
            heroAnimFrame[0] = 1;
            // One chained assignment clears the walk frame and both control-effect fields.
            heroAnimFrame[1] = fallState[0] = fallState[1] = 0;
            playerPos[0] = screenWidth / 2;
            playerPos[1] = screenHeight - 60;
            // Centres the view across the world: areaWidth 480 and screenWidth 240 give scrollX
            // 120 and viewRight 360.
            scrollX = areaWidth / 2 - screenWidth / 2;
            viewRight = areaWidth / 2 + screenWidth / 2;
            // The view starts at the bottom of the world, where the course begins.
            scrollY = totalHeight - screenHeight;
            boxHeight = totalHeight - 21;
            // Finish-area walkers with fixed types 1, 7, 7 and 3 at fixed offsets from the centre;
            // facing, turn timer and walk frame are random.
            lanes[0][0] = 1;
            lanes[1][0] = 7;
            lanes[2][0] = 7;
            lanes[3][0] = 3;
            lanes[0][1] = areaWidth / 2 - 67;
            lanes[1][1] = areaWidth / 2 + 32;
            lanes[2][1] = areaWidth / 2 + 70;
            lanes[3][1] = areaWidth / 2 - 50;
            lanes[0][2] = -30;
            lanes[1][2] = -5;
            lanes[2][2] = 36;
            lanes[3][2] = 51;
            for (int index = 0; index < 4; index++) {
                lanes[index][3] = randomInt(2);
                lanes[index][4] = randomInt(7);
                lanes[index][5] = randomInt(4);
            }
        } else if (dialogueStep == 1) {
            // The road rows, the pedestrians and the items need the sizes of step 0, and the
            // intro (mission roll) and the first play frame need all three tables.
            generateRoad();
            generateObstacles();
            generateEnemies();
            loadDialogue();
            loadBaseImages();
        } else if (dialogueStep == 2) {
            loadStageImages();
            loadHudImages();
        } else {
            // Steps 3 to 15: loadImages picks the image group from dialogueStep.
            loadImages(2);
        }
    }

    /**
     * Puts the per-run counters back to their first values before step 0 sets up the stage. Each
     * run builds a new GameScreen, so this restates the field initializers.
     */
    private void resetState() {
        bonus = 0;
        bounceTimer = 0;
        animTick = 0;
        bonusVariant = -1;
        cursorPos[0] = -1;
        cursorPos[1] = 0;
        for (int index = 0; index < 3; index++) {
            itemCounts[index] = 0;
            bonusTimers[index] = 0;
        }
        for (int index = 0; index < 4; index++) {
            playerState[index] = 0;
        }
        for (int index = 0; index < 6; index++) {
            hitCounts[index] = 0;
        }
    }

    // Steps 1 and 2 have no image set of their own: every set this game draws is loaded by
    // loadImages (steps 3 to 15), and the tutorial and intro sets at the end of loading.
    private void loadBaseImages() {
    }

    private void loadStageImages() {
    }

    private void loadHudImages() {
    }

    // Reads the level settings from jaywalk.txt
    private void loadConfig() {
        ConfigReader config = new ConfigReader();
        // load returns 0 when the file was read. Any other value skips every setting below,
        // leaving them at their field values, 0 on a new screen.
        if (config.load("jaywalk.txt") == 0) {
            columnCount = config.getInt("LEVELROUND_" + difficulty);
            trafficLines = config.getInt("LEVELTRAFFICLINE_" + difficulty);
            areaWidth = config.getInt("TOTALWIDTH");
            roadwayHeight = config.getInt("ROADWAYHEIGHT");
            heroSpeeds[2] = config.getInt("HERORUNLR");
            heroSpeeds[3] = config.getInt("HERORUNUD");
            heroSpeeds[4] = config.getInt("HERODASHLR");
            heroSpeeds[5] = config.getInt("HERODASHUD");
            // Difficulty 12 reads the alternate DECREASE2 damage pair.
            if (difficulty < 12) {
                config.readArray("DECREASE", decreaseValues);
            } else {
                config.readArray("DECREASE2", decreaseValues);
            }
            menaceFeelUp = config.getInt("FEELUPOFMENACE");
            config.readArray("LEVELPATTERN_" + difficulty, levelPattern);
            config.readArray("CARSPEEDNUM", carSpeedNum);
            config.readArray("CARSPEEDPATTERN_A", carSpeedPatterns[0]);
            config.readArray("CARSPEEDPATTERN_B", carSpeedPatterns[1]);
            config.readArray("CARSPEEDPATTERN_C", carSpeedPatterns[2]);
            config.readArray("CARSPEEDPATTERN_D", carSpeedPatterns[3]);
            config.readArray("CARSPEEDPATTERN_E", carSpeedPatterns[4]);
            config.readArray("CARSPEEDPATTERN_F", carSpeedPatterns[5]);
            config.readArray("LEVELCARSPEEDPATTERN_A_" + difficulty, levelCarSpeedPatterns[0]);
            config.readArray("LEVELCARSPEEDPATTERN_B_" + difficulty, levelCarSpeedPatterns[1]);
            config.readArray("LEVELCARSPEEDPATTERN_C_" + difficulty, levelCarSpeedPatterns[2]);
            config.readArray("LEVELCARSPEEDPATTERN_D_" + difficulty, levelCarSpeedPatterns[3]);
            config.readArray("LEVELCARSPEEDPATTERN_E_" + difficulty, levelCarSpeedPatterns[4]);
            config.readArray("LEVELCARSPEEDPATTERN_F_" + difficulty, levelCarSpeedPatterns[5]);
            config.readArray("CARSPACEPATTERN_A", carSpacePatterns[0]);
            config.readArray("CARSPACEPATTERN_B", carSpacePatterns[1]);
            config.readArray("CARSPACEPATTERN_C", carSpacePatterns[2]);
            config.readArray("CARSPACEPATTERN_D", carSpacePatterns[3]);
            config.readArray("CARSPACEPATTERN_E", carSpacePatterns[4]);
            config.readArray("CARSPACEPATTERN_F", carSpacePatterns[5]);
            config.readArray("LEVELNPC", npcCounts);
            config.readArray("LEVELITEMNUM", levelItemNums);
            config.readArray("LEVELITEMPERCENT_" + difficulty, itemPercents);
            config.readArray("ITEMDISPLAY", itemDisplay);
            itemEffects[0] = config.getInt("ITEMLIFEUP");
            itemEffects[1] = config.getInt("ITEMFEELUP");
            itemEffects[2] = config.getInt("ITEMFEELDOWN");
            // Scoring values: difficulty 12 reads the keys ending in 2.
            if (difficulty < 12) {
                itemScore = config.getInt("SCOREITEMGET");
                config.readArray("SCORECOMBO", bonusThreshold);
                config.readArray("SCOREJAYWALK", bonusPoints);
            } else {
                itemScore = config.getInt("SCOREITEMGET2");
                config.readArray("SCORECOMBO2", bonusThreshold);
                config.readArray("SCOREJAYWALK2", bonusPoints);
            }
            config.readArray("VIBRATIONTIME", vibrationTimes);
            if (difficulty < 12) {
                decayIntervalMs = config.getInt("LIFEDOWNTIME");
            } else {
                decayIntervalMs = config.getInt("LIFEDOWNTIME2");
            }
            if (difficulty < 12) {
                decayAmount = config.getInt("LIFETIMEDECREASE");
            } else {
                decayAmount = config.getInt("LIFETIMEDECREASE2");
            }
            config.readArray("LIFEDOWNEMOTICON", lifeDownEmoticons);
            config.readArray("LEVELMISSION_" + difficulty, levelMission);
            config.readArray("MISSIONPERCENT", missionPercent);
            skillSpeeds[0] = config.getInt("SKILLRUNLR");
            skillSpeeds[1] = config.getInt("SKILLRUNUD");
            // Skill bonuses are read only when their switch is on; otherwise they stay 0, so the
            // damage, gauge and score formulas that add or subtract them work unchanged.
            if (buttonStates[2]) {
                bulletCount = config.getInt("SKILLFEELADDUP");
            }
            if (buttonStates[3]) {
                bonusStep = config.getInt("SKILLSCOREADDUP");
            }
            if (buttonStates[4]) {
                deathTimer = config.getInt("SKILLDAMAGEDOWN");
            }
            // Levels 11 and 12 give no life for reaching a new section.
            if (difficulty < 11) {
                distanceStep = config.getInt("SAFEZONELIFEUP");
            } else {
                distanceStep = 0;
            }
            godModeTime = config.getInt("GODMODETIMEMAX");
        }
        Object released = null;
        // Asks the VM to collect once the config reader is no longer referenced.
        System.gc();
    }

    // Loads the image group that belongs to the current loadStep
    private void loadImages(int mode) {
        int loaded = 0;
        // Each step fills a fixed set of slots from slices of the packed files. Offsets and
        // lengths must match those files exactly, or the slot stays null and loadImageBytes prints
        // the path and range.
        switch (dialogueStep) {
            case 3:
                logoImages[0] = loadImageBytes(aaDataPath, 3639, 150);
                logoImages[1] = loadImageBytes(aaDataPath, 3789, 93);
                logoImages[2] = loadImageBytes(aaDataPath, 3882, 143);
                logoSprite = loadImageBytes(aaDataPath, 4025, 108);
                carSprites[2][0] = loadImageBytes(dataPathDu, 0, 315);
                carSprites[3][0] = loadImageBytes(dataPathDy, 0, 316);
                doorImages[0][0] = loadImageBytes(dataPathOneD, 15303, 349);
                doorImages[0][1] = loadImageBytes(dataPathOneD, 14625, 326);
                doorImages[0][2] = loadImageBytes(dataPathOneD, 14083, 219);
                doorImages[1][0] = loadImageBytes(dataPathOneD, 14951, 352);
                doorImages[1][1] = loadImageBytes(dataPathOneD, 14302, 323);
                doorImages[1][2] = loadImageBytes(dataPathOneD, 13870, 213);
                characterSprites[4][0][0] = loadImageBytes(dataPathEa, 301, 300);
                characterSprites[4][0][1] = loadImageBytes(dataPathDn, 4624, 322);
                characterSprites[4][0][2] = loadImageBytes(dataPathDn, 4308, 316);
                characterSprites[4][1][0] = loadImageBytes(dataPathDm, 0, 304);
                characterSprites[4][1][1] = loadImageBytes(dataPathDl, 3975, 315);
                characterSprites[4][1][2] = loadImageBytes(dataPathDl, 3662, 313);
                frames[6] = loadImageBytes(dataPathDd, 0, 350);
                break;
            case 4:
                enemyDeathFrames[4][0] = loadImageBytes(dataPathDo, 853, 327);
                enemyDeathFrames[4][1] = loadImageBytes(dataPathDi, 2057, 329);
                enemyDeathFrames[4][2] = loadImageBytes(dataPathDi, 2386, 321);
                enemyDeathFrames[0][0] = loadImageBytes(dataPathDi, 1167, 359);
                enemyDeathFrames[0][1] = loadImageBytes(dataPathDo, 491, 362);
                enemyDeathFrames[0][2] = loadImageBytes(dataPathDo, 2308, 356);
                enemyDeathFrames[1][0] = loadImageBytes(dataPathDi, 825, 342);
                enemyDeathFrames[1][1] = loadImageBytes(dataPathDi, 492, 333);
                enemyDeathFrames[1][2] = loadImageBytes(dataPathEf, 802, 300);
                enemyDeathFrames[3][0] = loadImageBytes(dataPathDj, 405, 398);
                enemyDeathFrames[3][1] = loadImageBytes(dataPathEf, 406, 396);
                enemyDeathFrames[3][2] = loadImageBytes(dataPathDo, 2968, 338);
                // Frames 0 and 1 of pedestrian type 7 come from the same slice.
                enemyDeathFrames[7][0] = loadImageBytes(daDataPath, 0, 337);
                enemyDeathFrames[7][1] = loadImageBytes(daDataPath, 0, 337);
                enemyDeathFrames[7][2] = loadImageBytes(dataPathDj, 803, 358);
                break;
            case 5:
                {
                    // Steps 5, 6 and 7 load walk frame 0, 1 and 2 of every pedestrian type for
                    // both facings, plus talk box image 0, 1 or 2.
                    int frame = 0;
                    carSprites[0][frame] = loadImageBytes(dataPathDc, 0, 314);
                    carSprites[1][frame] = loadImageBytes(dataPathEh, 0, 296);
                    talkBoxSprites[frame] = loadPng("nomix/ctalkbox" + frame);
                    characterSprites[0][0][frame] = loadImageBytes(dataPathEa, 994, 319);
                    characterSprites[1][0][frame] = loadImageBytes(dataPathEe, 303, 301);
                    characterSprites[3][0][frame] = loadImageBytes(dataPathEe, 971, 318);
                    characterSprites[7][0][frame] = loadImageBytes(dataPathEe, 0, 303);
                    characterSprites[0][1][frame] = loadImageBytes(dataPathDm, 711, 318);
                    characterSprites[1][1][frame] = loadImageBytes(dataPathEd, 304, 301);
                    characterSprites[3][1][frame] = loadImageBytes(dataPathEd, 978, 320);
                    characterSprites[7][1][frame] = loadImageBytes(dataPathEd, 0, 304);
                    break;
                }
            case 6:
                {
                    int frame = 1;
                    talkBoxSprites[frame] = loadPng("nomix/ctalkbox" + frame);
                    characterSprites[0][0][frame] = loadImageBytes(dataPathDn, 1460, 336);
                    characterSprites[1][0][frame] = loadImageBytes(dataPathEc, 665, 326);
                    characterSprites[3][0][frame] = loadImageBytes(dataPathEc, 2093, 339);
                    characterSprites[7][0][frame] = loadImageBytes(dataPathEc, 0, 339);
                    characterSprites[0][1][frame] = loadImageBytes(dataPathDl, 822, 341);
                    characterSprites[1][1][frame] = loadImageBytes(dataPathEb, 658, 321);
                    characterSprites[3][1][frame] = loadImageBytes(dataPathEb, 2077, 338);
                    characterSprites[7][1][frame] = loadImageBytes(dataPathEb, 0, 321);
                    break;
                }
            case 7:
                {
                    int frame = 2;
                    talkBoxSprites[frame] = loadPng("nomix/ctalkbox" + frame);
                    characterSprites[0][0][frame] = loadImageBytes(dataPathDn, 1796, 331);
                    characterSprites[1][0][frame] = loadImageBytes(dataPathEc, 991, 315);
                    characterSprites[3][0][frame] = loadImageBytes(dataPathEc, 2432, 328);
                    characterSprites[7][0][frame] = loadImageBytes(dataPathEc, 339, 326);
                    characterSprites[0][1][frame] = loadImageBytes(dataPathDl, 1163, 329);
                    characterSprites[1][1][frame] = loadImageBytes(dataPathEb, 979, 313);
                    characterSprites[3][1][frame] = loadImageBytes(dataPathEb, 2415, 334);
                    characterSprites[7][1][frame] = loadImageBytes(dataPathEb, 321, 337);
                    break;
                }
            case 8:
                bikeSprites[0] = loadImageBytes(abuDataPath, 2750, 147);
                bikeSprites[1] = loadImageBytes(abuDataPath, 0, 2750);
                bikeSprites[2] = loadImageBytes(abtDataPath, 0, 634);
                bikeSprites[3] = loadImageBytes(abtDataPath, 634, 276);
                tileImages[0][0] = loadImageBytes(dataPathOneD, 9779, 649);
                tileImages[0][2] = loadImageBytes(dataPathOneD, 10428, 682);
                tileImages[1][0] = loadImageBytes(dataPathOneD, 7345, 592);
                tileImages[1][2] = loadImageBytes(dataPathOneD, 7937, 626);
                tileImages[2][0] = loadImageBytes(dataPathOneD, 8563, 607);
                tileImages[2][2] = loadImageBytes(dataPathOneD, 9170, 609);
                tileImages[3][0] = loadImageBytes(dataPathOneD, 11110, 1001);
                tileImages[3][2] = loadImageBytes(dataPathOneD, 12111, 960);
                tileImages[5][0] = loadImageBytes(dataPathOneD, 2642, 1016);
                tileImages[5][2] = loadImageBytes(dataPathOneD, 3658, 992);
                tileImages[4][0] = loadImageBytes(dataPathOneD, 747, 488);
                tileImages[4][1] = loadImageBytes(dataPathOneD, 1722, 446);
                tileImages[4][2] = loadImageBytes(dataPathOneD, 1235, 487);
                tileImages[4][3] = loadImageBytes(dataPathOneD, 2168, 474);
                tileImages[6][0] = loadImageBytes(dataPathOneD, 4650, 684);
                tileImages[6][1] = loadImageBytes(dataPathOneD, 5985, 698);
                tileImages[6][2] = loadImageBytes(dataPathOneD, 5334, 651);
                tileImages[6][3] = loadImageBytes(dataPathOneD, 6683, 662);
                bonusSprites[0] = loadImageBytes(dataPathOneD, 13685, 185);
                bonusSprites[1] = loadImageBytes(dataPathOneD, 13508, 177);
                bonusSprites[2] = loadImageBytes(abnDataPath, 190, 199);
                bonusSprites[3] = loadImageBytes(abnDataPath, 0, 190);
                break;
            case 9:
                {
                    int frame = 0;
                    // Steps 9 to 12 load frame 0 to 3 of the walk, dash and smoke images.
                    bossFrames[0][frame] = loadImageBytes(dataPathDg, 617, 311);
                    bossFrames[1][frame] = loadImageBytes(dataPathDs, 0, 297);
                    bossFrames[2][frame] = loadImageBytes(dataPathDx, 0, 404);
                    bossFrames[3][frame] = loadImageBytes(dataPathDr, 0, 402);
                    heroJumpFrames[0][frame] = loadImageBytes(dataPathDq, 0, 380);
                    heroJumpFrames[1][frame] = loadImageBytes(dataPathDk, 0, 386);
                    effectImages[frame] = loadImageBytes(dataPathOneD, 15980, 203);
                    break;
                }
            case 10:
                {
                    int frame = 1;
                    bossFrames[0][frame] = loadImageBytes(dataPathDg, 928, 304);
                    bossFrames[1][frame] = loadImageBytes(dataPathDs, 297, 281);
                    bossFrames[2][frame] = loadImageBytes(dataPathDx, 404, 340);
                    bossFrames[3][frame] = loadImageBytes(dataPathDr, 402, 345);
                    heroJumpFrames[0][frame] = loadImageBytes(dataPathDq, 380, 413);
                    heroJumpFrames[1][frame] = loadImageBytes(dataPathDk, 386, 409);
                    effectImages[frame] = loadImageBytes(dataPathOneD, 16183, 190);
                    break;
                }
            case 11:
                {
                    int frame = 2;
                    bossFrames[0][frame] = loadImageBytes(dataPathDg, 0, 309);
                    bossFrames[1][frame] = loadImageBytes(dataPathDs, 578, 296);
                    bossFrames[2][frame] = loadImageBytes(dataPathDx, 744, 386);
                    bossFrames[3][frame] = loadImageBytes(dataPathDr, 747, 386);
                    heroJumpFrames[0][frame] = loadImageBytes(dataPathDq, 793, 379);
                    heroJumpFrames[1][frame] = loadImageBytes(dataPathDk, 795, 377);
                    effectImages[frame] = loadImageBytes(dataPathAbh, 0, 202);
                    break;
                }
            case 12:
                {
                    int frame = 3;
                    bossFrames[0][frame] = loadImageBytes(dataPathDg, 309, 308);
                    bossFrames[1][frame] = loadImageBytes(dataPathDs, 874, 280);
                    bossFrames[2][frame] = loadImageBytes(dataPathDx, 1130, 334);
                    bossFrames[3][frame] = loadImageBytes(dataPathDr, 1133, 334);
                    heroJumpFrames[0][frame] = loadImageBytes(dataPathDq, 1172, 441);
                    heroJumpFrames[1][frame] = loadImageBytes(dataPathDk, 1172, 435);
                    effectImages[frame] = loadImageBytes(dataPathAbh, 202, 190);
                    break;
                }
            case 13:
                bulletImages[0] = loadImageBytes(dataPathAbf, 0, 137);
                bulletImages[1] = loadImageBytes(dataPathAbh, 392, 102);
                bulletImages[6] = loadImageBytes(dataPathAbc, 0, 127);
                bulletImages[7] = loadImageBytes(dataPathAbc, 127, 193);
                bulletImages[2] = loadImageBytes(dataPathAbc, 320, 504);
                badgeImages[0] = loadImageBytes(aaDataPath, 786, 212);
                badgeImages[1] = loadImageBytes(aaDataPath, 998, 205);
                badgeImages[2] = loadImageBytes(aaDataPath, 1203, 198);
                badgeImages[3] = loadImageBytes(aaDataPath, 1401, 222);
                badgeImages[4] = loadImageBytes(aaDataPath, 1623, 212);
                badgeImages[5] = loadImageBytes(aaDataPath, 1835, 206);
                badgeImages[6] = loadImageBytes(aaDataPath, 2041, 200);
                bannerImages[3] = loadImageBytes(dataPathAba, 0, 285);
                bannerImages[4] = loadImageBytes(dataPathAba, 285, 363);
                coinIcons[0] = loadImageBytes(dataPathAbd, 194, 193);
                coinIcons[1] = loadImageBytes(dataPathAbd, 0, 194);
                break;
            case 14:
                digitImages[0] = loadImageBytes(dataPathAbl, 850, 107);
                arrowImages[0] = loadImageBytes(dataPathEj, 0, 371);
                arrowImages[1] = loadImageBytes(dataPathEj, 371, 366);
                arrowImages[2] = loadImageBytes(dataPathDt, 438, 334);
                arrowImages[3] = loadImageBytes(dataPathOneD, 15652, 328);
                backgroundImage = loadImageBytes(dataPathOneD, 593, 154);
                break;
            case 15:
                bulletFrames[0] = loadImageBytes(dataPathAbm, 215, 203);
                bulletFrames[1] = loadImageBytes(dataPathAbm, 418, 182);
                bulletFrames[2] = loadImageBytes(dataPathAbm, 600, 182);
                bulletFrames[3] = loadImageBytes(dataPathAbm, 782, 163);
                bulletFrames[4] = loadImageBytes(dataPathAbm, 945, 155);
                bulletFrames[5] = loadImageBytes(dataPathAbm, 1100, 229);
                bulletFrames[6] = loadImageBytes(dataPathAbm, 1329, 185);
                bulletFrames[7] = loadImageBytes(dataPathAbm, 1514, 183);
                bulletFrames[8] = loadImageBytes(dataPathAbm, 1697, 180);
                bulletFrames[9] = loadImageBytes(dataPathAbx, 172, 189);
                bulletFrames[10] = loadImageBytes(dataPathAbx, 0, 172);
                bonusImage = loadImageBytes(dataPathAbm, 0, 215);
                // The game-over image is loaded only when a game over happens, in updateGameplay.
                backgroundImage2 = null;
                // The host loads its own image sets last.
                game.loadImages();
                game.loadEffectImages();
                game.loadComboImages();
                break;
            default:
                break;
        }
    }

    // Drops every stage image so the memory can be reclaimed
    private void releaseImages() {
        // Called only on the way to state 7. After it the draw methods that use these arrays
        // cannot run, and render draws nothing in that state.
        frames = null;
        heroFrames = null;
        carSprites = null;
        bossFrames = null;
        heroJumpFrames = null;
        bikeSprites = null;
        buttonImages = null;
        arrowImages = null;
        tileImages = null;
        effectImages = null;
        bulletImages = null;
        doorImages = null;
        badgeImages = null;
        bannerImages = null;
        coinIcons = null;
        bonusSprites = null;
        backgroundImage = null;
        logoImages = null;
        talkBoxSprites = null;
        logoSprite = null;
        characterSprites = null;
        enemyDeathFrames = null;
        bulletFrames = null;
        bonusImage = null;
        background = null;
        buttonImages2 = null;
        heartImages = null;
        digitImages = null;
        iconImages = null;
        backgroundImage2 = null;
        game.releaseImages();
        game.releaseEffectImages();
        game.releaseComboImages();
        System.gc();
    }
	//模式
	// 上次按下方向键的时间，用于判断连按
	// 屏幕绘图区的宽度
	// 屏幕绘图区高度
	// 视窗左边界在地图中的X坐标
	// 视窗右边界在地图中的X坐标
	// buttonStates[1] 为真时的水平、垂直步长
	// 方向及帧序号
	//游戏者在当前窗口屏幕上的位置
	// 当前所在行的序号
	// 各行数据，[2] 为该行的Y坐标
	// 当前行附近8行、每行9个物体的数据
	// 各类物体的Y偏移
	// 各类物体的尺寸，第0项为宽度  


	/**
	 * 生成各行数据及当前行附近的物体
	 */
	private void generateRoad() {
		// laneWidth counts down through each section: values trafficLines to 1 are lanes and 0 is
		// the sidewalk. It starts at trafficLines + 1, so row 0 falls into neither case.
		int sign = 0;              
        int laneWidth = trafficLines+1;                
        // Row 0 lies 120 + sidewalkHeight down, so the last row lands exactly on totalHeight.
        int posY = 120 + sidewalkHeight;                 
        int currentRegion = 1;

        // One row for the top plus trafficLines + 1 rows per section.
        cellGrid2= new int[laneWidth*columnCount+1][7];
		int i;

        // Each column is trafficLines lane rows followed by one gap row, plus row 0. For example,
        // trafficLines = 3 and columnCount = 2 give 9 rows: 0 start, 1-3 lanes, 4 gap, 5-7 lanes, 8
        // gap. Lanes add roadwayHeight to Y and gaps add sidewalkHeight.
        for(i=0;i< (trafficLines+1)*columnCount+1;i++){
        	cellGrid2[i][0] = 0;
            if(i>0&&laneWidth>0){
                posY+=roadwayHeight;
                cellGrid2[i][1] = 1;
                cellGrid2[i][3] = 0;
                // With trafficLines = 3, rows with laneWidth 3 and 2 get direction 1, and the row with
                // laneWidth 1 gets 0 (3/2 = 1).
                sign = laneWidth <= trafficLines /2 ? 0:1;   // 前半段与后半段方向相反
                cellGrid2[i][4] = sign;
				int thresh1 = 0;						// 按权重选择类型
				// Weighted pick: with levelPattern {50, 30, 20, 0, 0, 0}, rolls 0 to 49 give 0, 50
				// to 79 give 1 and 80 to 99 give 2.
				int rd = randomInt(100);
				int j;
				// The levelPattern weights must total at least 100; otherwise j can reach 6, which is
				// past the end of levelCarSpeedPatterns and carSpeedPatterns.
				for(j = 0; j < 6; ++j) {
					thresh1+=levelPattern[j];
                    if(rd < thresh1) {
                        break;
                    }
                }
                cellGrid2[i][5] = j;
				thresh1 = 0;
				rd = randomInt(100);
				int k;
				// Same weighted pick over the four speed columns of the chosen pattern; the row
				// stores the resulting speed, not the column.
				for(k = 0; k < 4; ++k) {
                    thresh1 += levelCarSpeedPatterns[cellGrid2[i][5]][k];
                    if(rd < thresh1) {
                        break;
                    }
                }
                cellGrid2[i][6] = carSpeedPatterns[cellGrid2[i][5]][k];
            } else if(i > 0) {
                posY+=sidewalkHeight;
                cellGrid2[i][1] = 0;
                cellGrid2[i][3] = -1;
                cellGrid2[i][4] = -1;
                cellGrid2[i][5] = -1;
                cellGrid2[i][6] = -1;
                sign=1;
            }
            cellGrid2[i][2] = posY;   // Y坐标
            laneWidth -= 1;
            if(laneWidth < 0) {
                laneWidth = trafficLines;
            }
        }
        	
        // i now equals the row count, so min is the bottom row, where the hero starts. State 2
        // there stops him from moving below it.
        int min = i - 1;
        currentRow2=min;
        cellGrid2[min][0] = 2;

		// Row 0 is the top edge and counts as sidewalk.
		cellGrid2[0][1]=0;		
		
        cellGrid = new int[8][9][8];
		// The window covers rows currentRow2 - 6 to currentRow2 + 1. Slots for rows out of range
		// or on sidewalks keep their zeros.
		int lastIndex = (currentRow2+1-7);
        
        for(i = 0; i < 8; ++i, ++lastIndex) {
            if(lastIndex>=0 && lastIndex<(trafficLines+1)*columnCount+1 && cellGrid2[lastIndex][1] != 0) {
            int j = 0;							
                for(int k = 0;k<9;k++) {									
                cellGrid[i][k][0] = lastIndex;
                cellGrid[i][k][1] =pickWeightedIndex(cellGrid2[cellGrid[i][k][0]][5]);                          
				cellGrid[i][k][5] = 0;
                cellGrid[i][k][6] = 0;
                cellGrid[i][k][7] = 0;
                // X is an object's left edge. Direction 0 starts past areaWidth and steps left by
                // the gap plus this object's width. Direction 1 starts left of 0 and steps right
                // by the previous width plus the gap. For example, 240 + 30 = 270, then 270 - 20 -
                // 52 = 198. The three gaps in carSpacePatterns repeat in turn.
                if(cellGrid2[lastIndex][4] == 0) {
                    if(k == 0){
                        cellGrid[i][k][2] = areaWidth + randomInt(100);
                    } else {
                        cellGrid[i][k][2] = cellGrid[i][k-1][2] -
								carSpacePatterns[cellGrid2[lastIndex][5]][j]
                                -anchorTable[cellGrid[i][k][1]][0];
								if(++j > 2) j = 0;
					}
                } else {
                    if(k == 0){
                        cellGrid[i][k][2] = 0 - randomInt(100);
                    }else {
                        cellGrid[i][k][2] = cellGrid[i][k-1][2] +
								anchorTable[cellGrid[i][k-1][1]][0] +
								carSpacePatterns[cellGrid2[lastIndex][5]][j];
                            if(++j > 2)
								j = 0;
					}

				}
                // The y is the row line raised by the type's offset. [4] starts each car at a
                // random frame so the cars do not bob in step.
                cellGrid[i][k][3] = cellGrid2[lastIndex][2] -
						animLengths[cellGrid[i][k][1]];
				cellGrid[i][k][4] = randomInt(8);
                }
            }
		}
	}
	/**
	 * 生成各列的车辆数据
	 */
	private void generateObstacles() {
		// flag alternates successive pedestrians between 15 and 35 px above their section's base.
		int flag = 0;
		int baseOff = 0;
		int[] tmpCar=new int[7];
		int carType = 0;
		// With no pedestrians on this level, enemyGrid is not built.
		if(npcCounts[difficulty-1]==0)
			return;
		enemyGrid = new int[columnCount][npcCounts[difficulty-1]][9];
		for(int i = 0; i < columnCount; ++i) {
			for(int j = 0; j < npcCounts[difficulty-1]; ++j) {
				// Rolls 0 to 4 map to types 0, 1, 3, 4 and 7.
				int num=randomInt(5);
				if(num<= 1)
					carType = num;
				else if(num<=3)
					carType = num+1;
				else if(num==4)
					carType = 7;
				enemyGrid[i][j][0] = carType;
				enemyGrid[i][j][1] = 0;
				// Facing 0 for rolls 51 to 99, otherwise 1.
				enemyGrid[i][j][2] = randomInt(100) > 50 ? 0 : 1;
				//出生位置
				enemyGrid[i][j][3] = randomInt(areaWidth);
				// Example: totalHeight 516 and sections 162 px tall put entries of section 0 at y
				// 501 and 481 and entries of section 1 at 339 and 319.
				enemyGrid[i][j][4] = flag == 0 ? totalHeight - baseOff - 15
						: totalHeight - baseOff - 35;
				enemyGrid[i][j][5] = randomInt(7);
				enemyGrid[i][j][6] = randomInt(4);
				enemyGrid[i][j][7] = 0;
				enemyGrid[i][j][8] = 0;
				flag = (flag == 0) ? 1 : 0;
			}
			// Each j swaps at most once, with the first later entry whose y is smaller.
			for(int j = 0; j < npcCounts[difficulty-1]; ++j) {
				for(int k = j+1; k < npcCounts[difficulty-1]; ++k) {
					if(enemyGrid[i][j][4] > enemyGrid[i][k][4]) {
						int []tmpX = enemyGrid[i][j];
						enemyGrid[i][j] = enemyGrid[i][k];
						enemyGrid[i][k] = tmpX;
						break;
					}
				}
			}
			// The next section starts one section height higher.
			baseOff+= sidewalkHeight+roadwayHeight*trafficLines ;		//计算位移
		}
	}
	/**
	 * 生成随机分布的物体数据
	 */
	private void generateEnemies() {

		int topPos=0;
		// Y 坐标的随机范围
		int maxYt = sidewalkHeight+roadwayHeight*trafficLines-20; 
		// One row per pickup for this level.
		collisionMap = new int[levelItemNums[difficulty-1]][8];
		for(int i = 0; i < levelItemNums[difficulty-1]; ++i) {
            int rd = randomInt(100);             // 随机数设置0-99,按权重选择类型
			int thresh = 0;
			int j;
            for(j = 0; j < 12; ++j) {
                thresh += itemPercents[j];
                if(rd < thresh) {
                    break;
                }
            }
            collisionMap[i][0] = j;
            // Section 1 to columnCount, x from 10 to areaWidth - 11.
            collisionMap[i][1] = 1 + randomInt(columnCount);
            collisionMap[i][2] = 10 + randomInt(areaWidth-20);

            // Y inside the section, 20 to maxYt + 19 px from its top.
            int tmpY = 20+randomInt(maxYt);           // 生成随机Y
			// Pushes Y off lane edges: up to 18 below an edge moves down 18, up to 7 above one
			// moves up 7. For example, with roadwayHeight = 30, 35 becomes 53.
			for(j = 1; j <= trafficLines; ++j){            // 避开各行的边界
				if((tmpY >= roadwayHeight*(j-1))
                        && (tmpY <= roadwayHeight*(j-1)+18)){
					tmpY += 18;
				} else if((tmpY <= roadwayHeight*j)
                        && (tmpY >= roadwayHeight*j-7)){
					tmpY -= 7;
				}
			}
            // The line below the last lane gets the same 18-px push.
            if((tmpY >= roadwayHeight*trafficLines)
                    && (tmpY <= roadwayHeight*trafficLines+18)){
                tmpY += 18;
			}

            // Column c (1-based) lies c column heights above totalHeight, so the world Y is totalHeight minus
            // that, plus the offset.
            int tmpBaseY = (sidewalkHeight + (roadwayHeight * trafficLines)) *
					collisionMap[i][1];  // 所在列的基准Y
            collisionMap[i][3] = totalHeight - tmpBaseY + tmpY;                                  // 真实Y
            collisionMap[i][4] = 0;
            collisionMap[i][5] = 0;
            collisionMap[i][6] = 0;
            // Every pickup starts hidden, with a full wait before its first appear try.
            collisionMap[i][7] = itemDisplay[1];
		}

	}

	/**
	 * 处理键盘事件
	 */
	
	private void moveByKey(int kc, boolean pressed) {
		// No movement input during the special-move cut-scene.
		if (bossDefeated) {
			return;
		}
		// Repeat calls (pressed false) clear attacking; updatePlayer runs only while this or a
		// dash is set.
		this.attacking = pressed;
		long keyPressTime = 0;
		int oldAnim = 0;
		if (pressed) {
			keyPressTime = System.currentTimeMillis();
			// Direction before this press, kept for the double-tap test.
			oldAnim = heroAnimFrame[0];
		}
		// Any direction key ends a dash; the double-tap test below can start a new one.
		if (bossActive) {
			bossActive = false;
		}
		// 方向反转
		if (fallState[0] == 1) {
			if (kc == 50 || kc == -1) {
				kc = -2;
			} else if (kc == 56 || kc == -2) {
				kc = -1;
			} else if (kc == 52 || kc == -3) {
				kc = -4;
			} else if (kc == 54 || kc == -4) {
				kc = -3;
			}
		}

		// Direction keys and their number-key twins (6, 4, 8, 2) set the hero's direction: 3
		// right, 2 left, 0 down, 1 up.
		switch (kc) {
			case -4:
			case 54:
				heroAnimFrame[0] = 3;
				break;
			case -3:
			case 52:
				heroAnimFrame[0] = 2;
				break;
			case -2:
			case 56:
				heroAnimFrame[0] = 0;
				break;
			case -1:
			case 50:
				heroAnimFrame[0] = 1;
				break;
			default:break;
		}
		// 同一方向键在400毫秒内连按两次
		if (pressed) {
			// A second press of the same direction within 400 ms, with the dash skill on, starts a
			// dash. lastKeyTime is zeroed so that a third quick press counts as a first press
			// again.
			if (buttonStates[0] && oldAnim == heroAnimFrame[0]
					&& (keyPressTime - lastKeyTime < 400)) {
				bossActive = true;

				keyPressTime = lastKeyTime = 0;
				extraRow = heroAnimFrame[1];
				tickFrame(18, false);
			} else {
				lastKeyTime = keyPressTime;
			}
		}
	}

	/**
	 * 根据方向移动角色并滚动视窗
	 */
	private void updatePlayer() {
		// Moves the hero one step in the direction of heroAnimFrame[0], splitting the step between
		// hero and view, then updates currentRow2 and the car window when a row line is crossed.
		int flag = 0;
		int horiX=0;
        int verX;
        // Speed priority is boost first, then skillSpeeds while buttonStates[1] is set, then
        // normal speed.
        if (bossActive) {
            horiX = heroSpeeds[4];
            verX = heroSpeeds[5];
        } else if (buttonStates[1]) {
            horiX = skillSpeeds[0];
            verX = skillSpeeds[1];
        } else {
            horiX = heroSpeeds[2];
            verX = heroSpeeds[3];
        }
		switch(heroAnimFrame[0]) {
			case 0:
				// The player moves on screen until Y reaches screenHeight - 60; after that the
				// view scrolls, limited by totalHeight - boxHeight. For example, with verX = 6 and 4
				// left to scroll, the view moves 4 and the player moves 2.
				if(playerPos[1] >= screenHeight-60) {       // 移动Y轴
						flag = boxHeight <= totalHeight - verX ?
								verX :
								totalHeight - boxHeight;
					scrollY += flag;
					boxHeight+=flag;
					if(flag<verX){
						playerPos[1] = playerPos[1] + verX < screenHeight-21 ?
								(playerPos[1]+(verX-flag)) : playerPos[1] + (screenHeight-playerPos[1]-22);
					}

				} else {
						flag = playerPos[1] <= screenHeight-60-verX ?
								verX :
								screenHeight-60 - playerPos[1];
					playerPos[1] = playerPos[1] + verX < screenHeight ?
							playerPos[1] + flag : playerPos[1];

					if(flag<verX){
						scrollY += verX - flag;
						boxHeight+=verX-flag;
					}
				}
				//越过当前行时前进一行
				if(scrollY+playerPos[1]>=cellGrid2[currentRow2][2]+4){
					// Crossing down past the next row line plus 4 px is allowed only while the
					// current row is not blocked (state 2); otherwise the scroll part of the step
					// is undone.
					if(cellGrid2[currentRow2][0]<2) {
						currentRow2+=1;

						// Shifts the window up one slot, dropping slot 0, then refills slot 7 with
						// row currentRow2 + 1.
						for(int j=0;j<7;j++){     //行数据整体前移
							for(int k=0;k<9;k++){
								cellGrid[j][k][0] = cellGrid[j+1][k][0];
								cellGrid[j][k][1] = cellGrid[j+1][k][1];
								cellGrid[j][k][2] = cellGrid[j+1][k][2];
								cellGrid[j][k][3] = cellGrid[j+1][k][3];
								cellGrid[j][k][4] = cellGrid[j+1][k][4];
								cellGrid[j][k][5] = cellGrid[j+1][k][5];
								cellGrid[j][k][6] = cellGrid[j+1][k][6];
								cellGrid[j][k][7] = cellGrid[j+1][k][7];
							}
						}

						// currentRow2 + 7 - 6 is the row that now belongs in slot 7.
						int lastIndex = (currentRow2+7-6);
						if(lastIndex>=0 && lastIndex<(trafficLines+1)*columnCount+1 && cellGrid2[lastIndex][1] != 0) {
							int m = 0;
							for(int k = 0;k<9;k++){
								cellGrid[7][k][0] = lastIndex;
								cellGrid[7][k][1] =pickWeightedIndex(cellGrid2[cellGrid[7][k][0]][5]);
								cellGrid[7][k][5] = 0;
								cellGrid[7][k][6] = 0;
								cellGrid[7][k][7] = 0;
								if(cellGrid2[lastIndex][4] == 0) {
									if(k == 0){
										cellGrid[7][k][2] = areaWidth + randomInt(100);
									} else {
										cellGrid[7][k][2] = cellGrid[7][k-1][2] -
												carSpacePatterns[cellGrid2[lastIndex][5]][m]
												-anchorTable[cellGrid[7][k][1]][0];
										if(++m > 2) m = 0;
									}
								} else {
									if(k == 0){
										cellGrid[7][k][2] = 0 - randomInt(100);
									}else {
										cellGrid[7][k][2] = cellGrid[7][k-1][2] +
												anchorTable[cellGrid[7][k-1][1]][0] +
												carSpacePatterns[cellGrid2[lastIndex][5]][m];
										if(++m > 2)
											m = 0;
									}

								}
								cellGrid[7][k][3] = cellGrid2[lastIndex][2] -
										animLengths[cellGrid[7][k][1]];
								cellGrid[7][k][4] = randomInt(8);

							}

						}


					} else {
						scrollY -= flag;
						boxHeight-=flag;
					}
				}

				break;
			case 1:
				// Upward: the view scrolls while the hero is at or above screenHeight - 60, until
				// scrollY reaches 0; then the hero moves, stopping 55 px from the top of the
				// screen.
				if(playerPos[1] <= screenHeight-60) {
						flag = scrollY >= verX ?
								verX : scrollY;
					scrollY -= flag;
					boxHeight-=flag;
					if(flag<verX){
						playerPos[1] = playerPos[1] - 55 > 0 ?
								playerPos[1] - (verX - flag) : playerPos[1];
					}

				} else {
						flag = playerPos[1] >= screenHeight-60 + verX ?
								verX :
								playerPos[1] - (screenHeight - 60);
					playerPos[1] = playerPos[1]-55 > 0 ?
							playerPos[1] - verX : playerPos[1];
					if(flag<verX){
						scrollY -= verX - flag;
						boxHeight-=verX-flag;
					}
				}
                // Outside mode 2 the hero may not go above world y 133.
                if(mode != 2) {
					if(playerPos[1] < 53-scrollY +80)
						playerPos[1] = 53-scrollY+80;


				}
					//退回上一行
					if(currentRow2 > 0) {
						// Crossing above the previous row line: an unscored lane row pays
						// bonusPoints[0] + bonusStep and becomes scored, and a sidewalk row
						// becomes state 2, so the hero cannot go back down across it.
						if(scrollY+playerPos[1] <cellGrid2[currentRow2-1][2]){
							if(cellGrid2[currentRow2-1][0] == 0 && cellGrid2[currentRow2-1][1] == 1) {

									bonusPoints2+=bonusPoints[0]+bonusStep;

								cellGrid2[currentRow2-1][0] = 1;
							} else if(cellGrid2[currentRow2-1][1] == 0) {
								cellGrid2[currentRow2-1][0] = 2;
							}
							currentRow2-=1;

							// Shifts the window down one slot and refills slot 0 with row
							// currentRow2 - 6.
							for(int j=7;j>0;j--){     //行数据整体后移
								for(int k=0;k<9;k++){
									cellGrid[j][k][0] = cellGrid[j-1][k][0];
									cellGrid[j][k][1] = cellGrid[j-1][k][1];
									cellGrid[j][k][2] = cellGrid[j-1][k][2];
									cellGrid[j][k][3] = cellGrid[j-1][k][3];
									cellGrid[j][k][4] = cellGrid[j-1][k][4];
									cellGrid[j][k][5] = cellGrid[j-1][k][5];
									cellGrid[j][k][6] = cellGrid[j-1][k][6];
									cellGrid[j][k][7] = cellGrid[j-1][k][7];
								}
							}

							int m = 0;
							int lastIndex = (currentRow2-6);
						    if(lastIndex>=0 && lastIndex<(trafficLines+1)*columnCount+1 && cellGrid2[lastIndex][1] != 0) {
								for(int k = 0;k<9;k++){
									cellGrid[0][k][0] = lastIndex;
									cellGrid[0][k][1] =pickWeightedIndex(cellGrid2[cellGrid[0][k][0]][5]);
									cellGrid[0][k][5] = 0;
									cellGrid[0][k][6] = 0;
									cellGrid[0][k][7] = 0;
									if(cellGrid2[lastIndex][4] == 0) {
										if(k == 0){
											cellGrid[0][k][2] = areaWidth + randomInt(100);
										} else {
											cellGrid[0][k][2] = cellGrid[0][k-1][2] -
													carSpacePatterns[cellGrid2[lastIndex][5]][m]
													-anchorTable[cellGrid[0][k][1]][0];
											if(++m > 2) m = 0;
										}
									} else {
										if(k == 0){
											cellGrid[0][k][2] = 0 - randomInt(100);
										}else {
											cellGrid[0][k][2] = cellGrid[0][k-1][2] +
													anchorTable[cellGrid[0][k-1][1]][0] +
													carSpacePatterns[cellGrid2[lastIndex][5]][m];
											if(++m > 2)
												m = 0;
										}

									}
									cellGrid[0][k][3] = cellGrid2[lastIndex][2] -
											animLengths[cellGrid[0][k][1]];
									cellGrid[0][k][4] = randomInt(8);

								}

							}

						}
					}

				break;
			case 2:
				// When the world is no wider than the screen, the view stays at 0 and only the
				// hero moves, stopping near the edge at x 10.
				if(areaWidth <= screenWidth) {
					scrollX = 0;
					viewRight = screenWidth;
					playerPos[0] = playerPos[0]-16 > 0 ?
							playerPos[0] -
							horiX : 10;
				} else {
					//以屏幕中心为基准进行移动
					if(playerPos[0] <= screenWidth/2) {
							// Otherwise the view scrolls while the hero is at the centre, and the
							// hero moves once the view reaches its edge. Example: scrollX 4 and
							// horiX 6 scroll the view 4 px and move the hero 2 px.
							flag = scrollX >= horiX ?
									horiX : scrollX;
						scrollX -= flag;
						viewRight-=flag;
						if(flag<horiX){
							playerPos[0] = playerPos[0]-16 > 0 ?
									playerPos[0] - (horiX - flag) : 10;
						}

					} else {
							flag = playerPos[0] >= screenWidth/2+horiX ?
									horiX :
									playerPos[0]-screenWidth/2;
						playerPos[0] = playerPos[0]-16 > 0 ?
								playerPos[0] - flag : playerPos[0];
						if(flag<horiX){
							scrollX -= horiX - flag;
							viewRight-=horiX-flag;
						}
						}

					}


				break;
			case 3:
				if(areaWidth <= screenWidth) {
					scrollX = 0;
					viewRight = screenWidth;
					playerPos[0] = playerPos[0]+16 < screenWidth ?
							playerPos[0] +
							horiX : screenWidth-10;
				} else {
					//以屏幕中心为基准进行移动
					if(playerPos[0] >= screenWidth/2) {
							// Mirror of the left case: the view's right edge stops at areaWidth.
							flag = viewRight <= areaWidth-horiX ?
									horiX :
									areaWidth - viewRight;
						scrollX += flag;
						viewRight+=flag;
						if(flag<horiX){
							playerPos[0] = playerPos[0]+16 < screenWidth ?
									(playerPos[0]+(horiX-flag)) : screenWidth-10;
						}
					} else {
							flag = playerPos[0] <= screenWidth/2-horiX ?
									horiX :
									screenWidth/2-playerPos[0];
						playerPos[0] = playerPos[0]+16 < screenWidth ?
								playerPos[0] + flag : playerPos[0];
						if(flag<horiX){
							scrollX += horiX - flag;
							viewRight+=horiX-flag;
						}
					}


				}
				break;
			default:break;
		}
	}
	// 文字锚点
	// 画面暂停标记
	// 教程文本
	// 0: 加载阶段 1: 剧情阶段 2：游戏阶段
	// 加载剧情资源还是关卡资源
	// 教程车辆属性表
	// 计数器
	// 教程步骤 / 加载进度
	// 屏幕宽度
	// 屏幕高度
	// 怒气，上限 50
	// 当前连击，最高连击，连击中
	// 效果类型，开始时间
	// 完成，类型，目标，进度，显示，时间

    /**
     * 检测玩家与车辆的碰撞（身体撞车或踢中车头）
     */
    private boolean detectCartest(int road, int group, int index, int carX, int carY)
    {
        // Tests the hero against one car drawn at screen point (carX, carY) and applies the
        // effects of a hit or a kick.
        int type = cellGrid[group][index][1];
        boolean hit = false;
        // Tested only off the sidewalks and without invincibility; otherwise allLanes is cleared
        // and no hit is reported.
        if (!canDecay && animTick <= 0)
        {
            // 玩家身体判定框
            int bodyLeft = playerPos[0] - frameDurations[0] / 2;
            // The body box runs from 10 to 3 px above the feet and is 6 px wide. A hero at (120,
            // 200) gives 117..123 by 190..197, and the kick box 87..153 by 177..197.
            int bodyTop = playerPos[1] - frameDurations[1] - 3;
            int bodyRight = bodyLeft + frameDurations[0];
            int bodyBottom = bodyTop + frameDurations[1];
            // 玩家踢击判定框
            int kickLeft = playerPos[0] - frameDurations[2] / 2;
            int kickTop = playerPos[1] - frameDurations[3] - 3;
            int kickRight = kickLeft + frameDurations[2];
            int kickBottom = kickTop + frameDurations[3];
            int extraX = 0;
            int extraY = 0;
            int carLeft;
            int carTop;
            int carRight;
            int carBottom;
            int frontLeft;
            int frontRight;
            // Right-moving cars (direction 0) keep the body at the sprite's left edge, and their
            // front is the rightmost 5 px. Left-moving cars align the body to the sprite's right
            // edge, and their front is the leftmost 5 px. Type 5 sits 2 px higher.
            if (cellGrid2[road][4] == 0)
            {
                carLeft = carX;
                carTop = carY - bodyOffsets[type][1];
                carRight = carLeft + bodyOffsets[type][0];
                carBottom = carTop + bodyOffsets[type][1];
                if (type == 5)
                {
                    carTop -= 2;
                    carBottom -= 2;
                }
                frontLeft = carRight - 5;
                frontRight = carRight;
            }
            else
            {
                carLeft = carX + anchorTable[type][0] - bodyOffsets[type][0];
                carTop = carY - bodyOffsets[type][1];
                carRight = carLeft + bodyOffsets[type][0];
                carBottom = carTop + bodyOffsets[type][1];
                if (type == 5)
                {
                    carTop -= 2;
                    carBottom -= 2;
                }
                frontLeft = carLeft;
                frontRight = carLeft + 5;
            }
            // A hit when any corner of the body box lies inside the car's body.
            if (bodyLeft >= carLeft && bodyLeft <= carRight && bodyTop >= carTop && bodyTop <= carBottom
                    || bodyRight >= carLeft && bodyRight <= carRight && bodyTop >= carTop && bodyTop <= carBottom
                    || bodyLeft >= carLeft && bodyLeft <= carRight && bodyBottom >= carTop && bodyBottom <= carBottom
                    || bodyRight >= carLeft && bodyRight <= carRight && bodyBottom >= carTop && bodyBottom <= carBottom)
            {
                // 被车撞到
                if (allLanes)
                {
                    return false;
                }
                // Only one car hit can run at a time; a second one returns false above.
                hit = true;
                allLanes = true;
                // Damage is decreaseValues[0] - deathTimer, floored at 0, and the combo is lost.
                animTimer = animTimer - (decreaseValues[0] - deathTimer) >= 0 ? animTimer - (decreaseValues[0] - deathTimer) : 0;
                combo2[0] = combo2[2] = 0;
                if (hitCounts[0] == 0 && hitCounts[1] == 8)
                {
                    hitCounts[3] = combo2[0];
                }
                // A car that had been kicked takes its kick points back.
                if (cellGrid[group][index][5] == 2)
                {
                    bonusPoints2 -= bonusPoints[1] + bonusStep;
                    bonusTimers[2] = 0;
                }
                cellGrid[group][index][5] = 1;
                playerState[0] = group;
                playerState[1] = index;
                playerState[2] = 18;
                // The lane stops while the hit plays; playerState[2] = 18 starts the countdown
                // that drawPlayerState draws.
                cellGrid2[road][3] = 2;
                // Side 0 for left-moving lanes and 1 for right-moving ones, overridden to 1 when
                // the hero was moving left and to 0 when he was moving right.
                if (cellGrid2[road][4] == 1)
                {
                    playerState[3] = 0;
                }
                else
                {
                    playerState[3] = 1;
                }
                if (!attacking && !bossActive || heroAnimFrame[0] != 2)
                {
                    if ((attacking || bossActive) && heroAnimFrame[0] == 3)
                    {
                        playerState[3] = 0;
                    }
                }
                else
                {
                    playerState[3] = 1;
                }
                tickFrame(11, false);
                game.vibrate(vibrationTimes[3]);
            }
            else if (frontLeft >= kickLeft && frontLeft <= kickRight && kickTop >= carTop && kickTop <= carBottom - 13
                    || frontRight >= kickLeft && frontRight <= kickRight && kickTop >= carTop && kickTop <= carBottom - 13
                    || frontLeft >= kickLeft && frontLeft <= kickRight && kickBottom >= carTop && kickBottom <= carBottom - 13
                    || frontRight >= kickLeft && frontRight <= kickRight && kickBottom >= carTop && kickBottom <= carBottom - 13)
            {
                // 踢中车头
                if (allLanes || cellGrid[group][index][5] >= 2 || cellGrid2[road][3] == 1)
                {
                    return false;
                }
                // Reached only when no hit runs, the car is not already kicked and its lane is
                // moving.
                hit = true;
                flying = true;
                // Kicked state with a 10-frame timer and a random badge 0 to 3, shown by
                // drawObjects.
                cellGrid[group][index][5] = 2;
                cellGrid[group][index][6] = bounceTimer = 10;
                cellGrid[group][index][7] = randomInt(4);
                if (cellGrid2[road][4] == 1)
                {
                    playerState[3] = 0;
                }
                else
                {
                    playerState[3] = 1;
                }
                bonusPoints2 += bonusPoints[1] + bonusStep;
                // Gauge + menaceFeelUp + bulletCount, capped at 50; combo + 1, capped at 999.
                blinkTick = blinkTick + menaceFeelUp + bulletCount <= 50 ? blinkTick + menaceFeelUp + bulletCount : 50;
                combo2[0] = combo2[0] < 999 ? combo2[0] + 1 : 999;
                if (hitCounts[0] == 0 && hitCounts[1] == 8)
                {
                    hitCounts[3] = combo2[0];
                }
                // The combo mission (type 8) is completed when the combo reaches its target.
                if (hitCounts[0] == 0 && hitCounts[1] == 8 && hitCounts[2] <= combo2[0])
                {
                    hitCounts[0] = 1;
                    tickFrame(14, false);
                    hitCounts[5] = (int) System.currentTimeMillis();
                }
                tickFrame(4, false);
                // Every kick at or above the threshold combo also pays the combo bonus.
                if (combo2[0] >= bonusThreshold[0])
                {
                    bonusPoints2 += bonusThreshold[1] + bonusStep;
                }
                combo2[2] = 1;
                if (combo2[0] > combo2[1])
                {
                    combo2[1] = combo2[0];
                }
                game.vibrate(vibrationTimes[5]);
            }
            return hit;
        }
        allLanes = false;
        return false;
    }

    /**
     * 检测碰撞 [人]
     */
    private boolean detectManTest(int man, int manX, int manY)
    {
        boolean hit = false;
        // Tested only when no car-hit countdown is running and without invincibility.
        if (playerState[2] <= 0 && animTick <= 0)
        {
            // Both boxes are 6 px wide from x - 3 and 8 px tall from y - 10.
            int playerLeft = playerPos[0] - 3;
            int playerTop = playerPos[1] - 10;
            int playerRight = playerLeft + frameDurations[0];
            int playerBottom = playerTop + 8;
            int manLeft = manX - 3;
            int manTop = manY - 10;
            int manRight = manLeft + frameDurations[0];
            int manBottom = manTop + 8;
            if (playerLeft >= manLeft && playerLeft <= manRight && playerTop >= manTop && playerTop <= manBottom
                    || playerRight >= manLeft && playerRight <= manRight && playerTop >= manTop && playerTop <= manBottom
                    || playerLeft >= manLeft && playerLeft <= manRight && playerBottom >= manTop && playerBottom <= manBottom
                    || playerRight >= manLeft && playerRight <= manRight && playerBottom >= manTop && playerBottom <= manBottom)
            {
                // Only one bump at a time; the hero also stops moving.
                if (frozen)
                {
                    return false;
                }
                hit = true;
                frozen = true;
                attacking = false;
                bossActive = false;
                // Damage is decreaseValues[1] - deathTimer, floored at 0.
                animTimer = animTimer - (decreaseValues[1] - deathTimer) >= 0 ? animTimer - (decreaseValues[1] - deathTimer) : 0;
                // 随机决定撞人后的效果
                int roll = randomInt(100);
                // With lifeDownEmoticons {30, 50}, rolls 0 to 30 show badge index 1, 31 to 80
                // index 2, and 81 to 99 none.
                if (roll <= lifeDownEmoticons[0])
                {
                    bonusTimers[0] = 2;
                }
                else if (roll <= lifeDownEmoticons[0] + lifeDownEmoticons[1])
                {
                    bonusTimers[0] = 3;
                }
                else
                {
                    bonusTimers[0] = 0;
                }
                bonusTimers[1] = (int) System.currentTimeMillis();
                tickFrame(15, false);
                game.vibrate(vibrationTimes[4]);
            }
            return hit;
        }
        return false;
    }

    /**
     * 绘制路人头顶的对话
     */
    private void drawSpeechBubble(int group, int index)
    {
        // Converts world to screen coordinates; the text is centred about 80 px above the feet.
        int pageX = enemyGrid[group][index][3] - scrollX;
        int pageY = enemyGrid[group][index][4] - scrollY;
        // State 1 uses dialogText columns 0 and 1, state 2 columns 2 and 3.
        int column = enemyGrid[group][index][7] == 1 ? 0 : 2;
        int frameFocus = 0;
        if (enemyGrid[group][index][7] != 1 && enemyGrid[group][index][7] != 2)
        {
            if (enemyGrid[group][index][7] == 3)
            {
                if (enemyGrid[group][index][0] == 0)
                {
                    drawText("我会把这些告诉", pageX, pageY - 80, anchorText, 0, 0, 0);
                    drawText("我妈妈！", pageX, pageY - 80 + game.fontHeightValue, anchorText, 0, 0, 0);
                }
                else if (enemyGrid[group][index][0] == 1)
                {
                    drawText("啊...天啦...我的眼里", pageX, pageY - 80, anchorText, 0, 0, 0);
                    drawText("已经没有任何乐趣了", pageX, pageY - 80 + game.fontHeightValue, anchorText, 0, 0, 0);
                }
                else if (enemyGrid[group][index][0] == 3)
                {
                    drawText("我好失落", pageX, pageY - 80, anchorText, 0, 0, 0);
                    drawText("我的胃好痛", pageX, pageY - 80 + game.fontHeightValue, anchorText, 0, 0, 0);
                }
                else if (enemyGrid[group][index][0] == 4)
                {
                    drawText("你的眼里只有你看到的乐趣", pageX, pageY - 80, anchorText, 0, 0,
                            0);
                    drawText("这里肯定有某种原因的", pageX, pageY - 80 + game.fontHeightValue, anchorText, 0, 0, 0);
                }
                else if (enemyGrid[group][index][0] == 7)
                {
                    drawText("痛苦中...", pageX, pageY - 80, anchorText, 0, 0, 0);
                    drawText("好痛苦~", pageX, pageY - 80 + game.fontHeightValue, anchorText, 0, 0, 0);
                }
            }
        }
        else
        {
            if (enemyGrid[group][index][0] == 3 || enemyGrid[group][index][0] == 4 && column == 2 || enemyGrid[group][index][0] == 6
                    || enemyGrid[group][index][0] == 8 && column == 2 || enemyGrid[group][index][0] == 9)
            {
                frameFocus = 1;
            }
            game.font.stringWidth(dialogText[enemyGrid[group][index][0]][column + frameFocus]);
            if (enemyGrid[group][index][0] == 5)
            {
                drawText(dialogText[enemyGrid[group][index][0]][column], pageX + 8, pageY - 73, anchorText, 0, 0, 0);
            }
            else
            {
                drawText(dialogText[enemyGrid[group][index][0]][column], pageX + 8, pageY - 80, anchorText, 0, 0, 0);
                drawText(dialogText[enemyGrid[group][index][0]][column + 1], pageX + 8, pageY - 80 + game.fontHeightValue, anchorText, 0, 0, 0);
            }
        }
        // 对话显示超过 2 秒后消失
        if (!paused && !busy && (int) System.currentTimeMillis() - enemyGrid[group][index][8] > 2000)
        {
            // Both times are cast to int the same way, so the subtraction still gives the elapsed
            // milliseconds when the cast wraps.
            enemyGrid[group][index][7] = 0;
        }
    }

    /**
     * 拾取道具
     */
    private boolean collectItem(int itemType, int itemX, int itemY)
    {
        boolean picked = false;
        // The hero box is the same as in detectManTest; the item box is 10 px square, centred on
        // itemX with its bottom at itemY.
        int playerLeft = playerPos[0] - 3;
        int playerTop = playerPos[1] - 10;
        int playerRight = playerLeft + frameDurations[0];
        int playerBottom = playerTop + 8;
        int itemLeft = itemX - 5;
        int itemTop = itemY - 10;
        int itemRight = itemLeft + 10;
        int itemBottom = itemTop + 10;
        int missionHit = 0;
        if (playerLeft >= itemLeft && playerLeft <= itemRight && playerTop >= itemTop && playerTop <= itemBottom
                || playerRight >= itemLeft && playerRight <= itemRight && playerTop >= itemTop && playerTop <= itemBottom
                || playerLeft >= itemLeft && playerLeft <= itemRight && playerBottom >= itemTop && playerBottom <= itemBottom
                || playerRight >= itemLeft && playerRight <= itemRight && playerBottom >= itemTop && playerBottom <= itemBottom)
        {
            picked = true;
            hasGameOver = true;
            // Every pickup pays itemScore + bonusStep and flashes bonusImage for one frame.
            bonusPoints2 += itemScore + bonusStep;
            tickFrame(25, false);
            // Items 0 to 8 show a pickup text through cursorPos; items 9 and 10 show a badge
            // instead.
            if (itemType < 9)
            {
                cursorPos[0] = itemType;
                cursorPos[1] = (int) System.currentTimeMillis();
            }
            switch (itemType)
            {
                case 0:
                    // Life is capped at 180 and the decay timer restarts.
                    animTimer = animTimer + itemEffects[0] <= 180 ? animTimer + itemEffects[0] : 180;
                    lastDecayMillis = System.currentTimeMillis();
                    if (hitCounts[0] == 0 && hitCounts[1] == 6)
                    {
                        missionHit = 1;
                    }
                    break;
                case 1:
                    blinkTick = blinkTick + itemEffects[1] <= 50 ? blinkTick + itemEffects[1] : 50;
                    if (hitCounts[0] == 0 && hitCounts[1] == 7)
                    {
                        missionHit = 1;
                    }
                    break;
                case 2:
                    blinkTick = blinkTick - itemEffects[2] >= 0 ? blinkTick - itemEffects[2] : 0;
                    break;
                case 3:
                    // Star items 3, 4 and 5 are worth 1, 5 and 10 stars.
                    bonus++;
                    if (hitCounts[0] == 0 && hitCounts[1] == 0)
                    {
                        missionHit = 1;
                    }
                    break;
                case 4:
                    bonus += 5;
                    if (hitCounts[0] == 0 && hitCounts[1] == 1)
                    {
                        missionHit = 1;
                    }
                    break;
                case 5:
                    bonus += 10;
                    if (hitCounts[0] == 0 && hitCounts[1] == 2)
                    {
                        missionHit = 1;
                    }
                    break;
                case 6:
                    itemCounts[0]++;
                    if (hitCounts[0] == 0 && hitCounts[1] == 3)
                    {
                        missionHit = 1;
                    }
                    break;
                case 7:
                    itemCounts[1]++;
                    if (hitCounts[0] == 0 && hitCounts[1] == 4)
                    {
                        missionHit = 1;
                    }
                    break;
                case 8:
                    itemCounts[2]++;
                    if (hitCounts[0] == 0 && hitCounts[1] == 5)
                    {
                        missionHit = 1;
                    }
                    break;
                case 9:
                case 10:
                    // Items 9 and 10 stop the hero and start reversed (1) or frozen (2) controls,
                    // with badge index 5 or 6.
                    attacking = false;
                    bossActive = false;
                    fallState[0] = itemType - 8;
                    fallState[1] = (int) System.currentTimeMillis();
                    bonusTimers[0] = itemType - 3;
                    bonusTimers[1] = (int) System.currentTimeMillis();
                    game.vibrate(vibrationTimes[2]);
                    break;
                default:
                    break;
            }
            // 任务进度
            if (missionHit != 0)
            {
                // Mission types match items: types 0 to 5 are items 3 to 8, and types 6 and 7 are
                // items 0 and 1. Progress goes up by 1, and reaching the target completes the
                // mission.
                hitCounts[3]++;
                if (hitCounts[2] <= hitCounts[3])
                {
                    hitCounts[0] = 1;
                    tickFrame(14, false);
                }
                hitCounts[4] = 1;
                hitCounts[5] = (int) System.currentTimeMillis();
            }
        }
        return picked;
    }

    private void restartStage()
    {
        // Starts the special-move cut-scene: drawIntroScreen and drawObjects read dialogueStep
        // from 0.
        bossDefeated = true;
        dialogueStep = 0;
    }

    /**
     * 按权重随机选择车辆类型
     */
    private int pickWeightedIndex(int setXY)
    {
        int total = 0;
        // Rolls 0 to 21 give type 0, 22 to 34 type 1, 35 to 57 type 2, 58 to 79 type 3, 80 type 4,
        // 81 to 95 type 5 and 96 to 99 type 6.
        int roll = randomInt(100);
        int i;
        for (i = 0; i < 6; i++)
        {
            total += spriteSequence[i];
            if (roll < total)
            {
                break;
            }
        }
        return i;
    }

    /**
     * 加载资源
     */
    private void loadLevelAssets()
    {
        // Draws the progress bar on every loading frame, then runs at most one loading step.
        game.drawProgress(canvasGraphics, dialogueStep, 10);
        // Steps 1 to 15, one per frame; nothing advances while paused.
        if (dialogueStep < 15 && !paused)
        {
            dialogueStep++;
            loadStep();
            System.gc();
        }
        else if (!paused)
        {
            // 加载完毕准备开始
            System.gc();
            // Tutorial: balloon, frame and hint images, which drawTutorialDialog drops later.
            // Intro: the pointer images and hero frames the intro uses at once.
            if (dirty)
            {
                background = loadImageBytes(dataPathBr, 838, 1610);
                buttonImages2[0] = loadImageBytes(dataPathDd, 350, 333);
                buttonImages2[1] = loadImageBytes(dataPathDd, 683, 340);
                heartImages[0] = loadImageBytes(dataPathBr, 0, 168);
                heartImages[1] = loadImageBytes(dataPathBr, 168, 168);
                heartImages[2] = loadImageBytes(dataPathBr, 505, 168);
                heartImages[3] = loadImageBytes(dataPathBr, 336, 169);
                heartImages[4] = loadImageBytes(dataPathBr, 673, 165);
                iconImages[0] = loadImageBytes(dataPathAbl, 546, 197);
                iconImages[1] = loadImageBytes(dataPathAbl, 743, 107);
                iconImages[2] = loadImageBytes(dataPathAbl, 0, 108);
                iconImages[3] = loadImageBytes(dataPathAbl, 435, 111);
            }
            else
            {
                game.loadPointerImages();
                frames[0] = loadImageBytes(dataPathOneD, 16373, 305);
                frames[1] = loadImageBytes(dataPathOneD, 16678, 297);
                frames[2] = loadImageBytes(dataPathOneD, 16975, 307);
                frames[3] = loadImageBytes(dataPathOneD, 17282, 304);
                frames[4] = loadImageBytes(dataPathOneD, 0, 309);
                frames[5] = loadImageBytes(dataPathOneD, 309, 138);
                frames[7] = loadImageBytes(dataPathOneD, 447, 146);
            }
            frame = 0;
            dialogueStep = 0;
            // dialogueStep restarts at 0 for whichever phase comes next.
            gameState = dirty ? (byte) 1 : (byte) 2;
            game.releaseStory();
        }
    }

    /**
     * 教程流程：按步骤推进并绘制画面
     */
    private void updateStage()
    {
        // Steps 0, 9 and 28 reset the animation values. Step 0 also builds the nine riders and
        // saves the life value.
        if (!paused && (dialogueStep == 0 || dialogueStep == 9 || dialogueStep == 28))
        {
            // 状态初始化
            animState[0] = 0;
            animState[1] = 0;
            animState[2] = 0;
            cursorRow[0] = screenWidth / 2 + 30;
            cursorRow[1] = 0;
            if (dialogueStep == 0)
            {
                menuLabels = game.readLines("jaywalk_t");
                hintIndex = animTimer;
                carTrack[0][0] = 0;
                carTrack[1][0] = 1;
                carTrack[2][0] = 3;
                carTrack[3][0] = 5;
                carTrack[4][0] = 0;
                carTrack[5][0] = 1;
                carTrack[6][0] = 3;
                carTrack[7][0] = 0;
                carTrack[8][0] = 5;
                // 车辆生成表
                int gapIndex = 0;
                // Riders are chained leftward from a random start past the right edge: with
                // areaWidth 240 and a roll of 30 the first is at 270, and each next one sits one
                // gap plus its own width further left. Gaps cycle through pattern row 1.
                for (int i = 0; i < 9; i++)
                {
                    if (i == 0)
                    {
                        carTrack[i][1] = areaWidth + randomInt(100);
                    }
                    else
                    {
                        carTrack[i][1] = carTrack[i - 1][1] - carSpacePatterns[1][gapIndex] - anchorTable[carTrack[i][0]][0];
                        if (++gapIndex > 2)
                        {
                            gapIndex = 0;
                        }
                    }
                    // All riders share one baseline, the lane just above the bottom sidewalk.
                    carTrack[i][2] = screenHeight - 21 - sidewalkHeight - animLengths[carTrack[i][0]];
                    carTrack[i][3] = randomInt(8);
                    carTrack[i][4] = 0;
                    carTrack[i][5] = 0;
                }
            }
            if (dialogueStep == 32)
            {
                animTimer = bestCoins = hintIndex;
            }
            dialogueStep++;
        }
        else if (!paused && (dialogueStep == 2 || dialogueStep == 15 || dialogueStep == 21))
        {
            // Pause steps: the counter, starting from 0, must exceed 10 (5 at step 21), so they
            // last 11 or 6 frames.
            int wait = dialogueStep == 21 ? 5 : 10;
            counters[0]++;
            if (counters[0] > wait)
            {
                counters[0] = 0;
                dialogueStep++;
            }
        }
        else if (!paused && dialogueStep == 5)
        {
            // 等待车辆接近
            if (counters[0] >= 15)
            {
                // Step 5 waits 15 frames, then stops the riders when one's left edge is 20 to 40
                // px right of the screen centre. Meanwhile life drops by 1 every 5 frames to show
                // the decay.
                for (int i = 0; i < 9; i++)
                {
                    counters[1] = carTrack[i][1] - scrollX - screenWidth / 2;
                    if (counters[1] <= 40 && counters[1] >= 20)
                    {
                        counters[0] = 0;
                        counters[1] = 0;
                        crossingAllowed = false;
                        dialogueStep++;
                        break;
                    }
                }
            }
            counters[0]++;
            if (counters[0] % 5 == 0)
            {
                animTimer--;
            }
        }
        else if (!paused && dialogueStep == 40)
        {
            // Step 40 waits for a rider whose right edge is 44 to 55 px left of the centre, and
            // stores its index in counters[1] for step 42.
            if (counters[0] >= 10)
            {
                for (int i = 0; i < 9; i++)
                {
                    counters[1] = screenWidth / 2 - (carTrack[i][1] + anchorTable[carTrack[i][0]][0] - scrollX);
                    if (counters[1] <= 55 && counters[1] >= 44)
                    {
                        counters[0] = 0;
                        counters[1] = i;
                        crossingAllowed = false;
                        dialogueStep++;
                        break;
                    }
                }
            }
            counters[0]++;
        }
        else if (!paused && dialogueStep == 7)
        {
            if (!crossingAllowed)
            {
                crossingAllowed = true;
            }
            // Shifts the road down by the walk speed until it has moved one sidewalk and two
            // lanes, the distance drawScene waits for.
            animState[1] = animState[1] + heroSpeeds[3] <= sidewalkHeight + roadwayHeight * 2 ? animState[1] + heroSpeeds[3] : sidewalkHeight + roadwayHeight * 2;
        }
        else if (!paused && (dialogueStep == 26 || dialogueStep == 42))
        {
            animState[1] = animState[1] + heroSpeeds[3] <= sidewalkHeight + roadwayHeight * 2 ? animState[1] + heroSpeeds[3] : sidewalkHeight + roadwayHeight * 2;
        }
        else if (!paused && dialogueStep == 18)
        {
            // 怒气蓄满后等待车辆接近
            blinkTick = blinkTick + 3 <= 50 ? blinkTick + 3 : 50;
            // Step 18 fills the gauge by 3 per frame up to 50, then waits for a rider 10 to 40 px
            // right of centre before asking for key 0.
            if (blinkTick == 50)
            {
                counters[0]++;
                if (counters[0] >= 5)
                {
                    for (int i = 0; i < 9; i++)
                    {
                        counters[1] = carTrack[i][1] - scrollX - screenWidth / 2;
                        if (counters[1] <= 40 && counters[1] >= 10)
                        {
                            counters[0] = 0;
                            counters[1] = 0;
                            crossingAllowed = false;
                            dialogueStep++;
                            break;
                        }
                    }
                }
            }
        }
        if (dialogueStep == 45)
        {
            animTimer = bestCoins = hintIndex;
        }
        // 背景重置
        fillRectColor(0, 0, screenWidth, screenHeight, 162, 162, 162);
        // Drawing order: road, riders, walker, hero, HUD, then the dialog or key hint on top.
        drawRoad(animState[1]);
        drawItems(animState[1]);
        if (dialogueStep >= 32 && dialogueStep <= 35)
        {
            drawSlide();
        }
        drawScene();
        drawHud(true);
        if (dialogueStep >= 5 && dialogueStep <= 8)
        {
            // The decay icon follows the end of the life bar: its x grows with animTimer.
            drawImageAt(iconImages[2], screenWidth / 2 - 120 + 27 + animTimer + 19, 31 - counters[0] % 2, anchorText);
        }
        // 绘制文字框
        if (dialogueStep == 1 || dialogueStep == 3 || dialogueStep == 4 || dialogueStep >= 10 && dialogueStep <= 14 || dialogueStep == 16 || dialogueStep == 17 || dialogueStep >= 22 && dialogueStep <= 24
                || dialogueStep >= 29 && dialogueStep <= 31 || dialogueStep >= 34 && dialogueStep <= 35 || dialogueStep >= 37 && dialogueStep <= 39 || dialogueStep >= 43 && dialogueStep <= 49)
        {
            drawTutorialDialog();
        }
        // 绘制箭头提示
        if (dialogueStep == 6 || dialogueStep == 19 || dialogueStep == 25 || dialogueStep == 41)
        {
            drawKeyHint();
        }
    }
	/** 道路图块的绘制锚点. */
	/** 文本的绘制锚点. */
	/** 对话气泡的绘制锚点. */
	/** 骑手图像的绘制锚点. */
	/** 主角与场景人物的绘制锚点. */
	/** 叠加图像(图标、烟雾、碰撞效果)的绘制锚点. */
	/** 开始时间. */
	/** 暂停标志. 为 true 时只绘制,不推进动画. */
	/** 道路滚动状态. index 1--滚动偏移, 2--主角骑行动画帧. */
	/** 主角位置. index 0--横坐标, 1--动作帧. */
	/** 九名骑手的数据: 类型, 横坐标, 纵坐标, 动画帧, 反应, 反应计时. */
	/** 场景计时器. */
	/** 为 true 时骑手随道路移动. */
	/** 场景 20 中停顿的倒计时. */
	/** 当前场景编号. */
	/** 屏幕宽度. */
	/** 屏幕高度. */
	/** 横向滚动位置. */
	/** 车道间隔. */
	/** 车道高度. */
	/** 骑手回绕的横坐标上限. */
	/** 播放音效后交给宿主画布的参数. */
	/** 骑手之间的间距. */
	/** 各类骑手图像的宽高. */
	/** 主角图像. */
	/** 主角骑行动画图像. */
	/** 场景 20 横幅图像. */
	/** 主角动作图像. */
	/** 骑手图像. */
	/** 烟雾图像. */
	/** 道路图块. */
	/** 碰撞效果图像. */
	/** 图标图像. */
	/** 效果图像. */
	/** 主角说话时的图像. */
	/** 对话气泡图像. */
	/** 角色图像. */
	/** 步行图像. */
	/** 场景 8 与 27 中穿过时的图像. */
	/** 骑手气泡中的第一行文字. */
	/** 骑手气泡中的第二行文字. */
	/** 宿主画布. */

   /**
    * 绘制六条车道的道路图块. */
   private void drawRoad(int offset) {
      // Six bands, each one sidewalk and two lanes tall, drawn upward from the HUD line; offset
      // moves everything down as the tutorial hero advances.
      int lane = 0;
      int edgeX = 0;
      int tileY = 0;
      int tileSize = 10;
      int shift = 0;
      int rowOffset = 0;
      int heightY = this.screenHeight - 21;

      for(int row = 0; row < 6; ++row) {
         // Yellow centre line one lane above the sidewalk.
         fillRectIfVisible(0, heightY - this.sidewalkHeight - this.roadwayHeight - 1 - rowOffset + offset, this.screenWidth, 2, 250, 250, 50, true);

         for(int tileX = 0; tileX < this.screenWidth + 12; tileX += 12) {
            // 车道上下边缘的图块每 38 像素一块
            if (edgeX < this.screenWidth + 12) {
               // Edge tiles every 38 px along the sidewalk's bottom and top; road tiles every 12
               // px across, in five rows 12 px apart.
               drawImageIfVisible(this.bulletImages[1], edgeX, heightY - 6 - rowOffset + offset, anchor, true);
               drawImageIfVisible(this.bulletImages[1], edgeX, heightY - 72 - rowOffset + offset, anchor, true);
               edgeX += 38;
            }
            // 路面图块纵向间隔 12 绘制
            drawImageIfVisible(this.bulletImages[0], tileX, heightY - 18 - rowOffset + offset, anchor, true);
            drawImageIfVisible(this.bulletImages[0], tileX, heightY - 30 - rowOffset + offset, anchor, true);
            drawImageIfVisible(this.bulletImages[0], tileX, heightY - 42 - rowOffset + offset, anchor, true);
            drawImageIfVisible(this.bulletImages[0], tileX, heightY - 54 - rowOffset + offset, anchor, true);
            drawImageIfVisible(this.bulletImages[0], tileX, heightY - 66 - rowOffset + offset, anchor, true);
         }

         int tileX = 0;
         edgeX = 0;
         rowOffset += this.sidewalkHeight + this.roadwayHeight * 2;
      }

   }

   /**
    * 绘制并移动九名骑手. */
   private void drawItems(int offs) {
      // Screen x is world x minus scrollX. Screen y adds the band shift offs and, outside steps 21
      // to 27, a 1-px bob from the frame.
      int[] pos = new int[2];
      for(int slot = 0; slot < 9; ++slot) {
         int type = this.carTrack[slot][0];
         int frameIndex = 2;
         pos[0] = this.carTrack[slot][1] - this.scrollX;
         if (this.dialogueStep != 21 && this.dialogueStep != 22 && this.dialogueStep != 23 && this.dialogueStep != 24 && this.dialogueStep != 25 && this.dialogueStep != 26 && this.dialogueStep != 27) {
            pos[1] = this.carTrack[slot][2] + this.carTrack[slot][3] % 2 + offs;
         } else {
            pos[1] = this.carTrack[slot][2] + offs;
         }

         // Step 20 from counter 8 on shows the impact instead of the normal rider.
         if (this.dialogueStep != 20 || this.counters[0] < 8) {
            // 场景 21~27: 骑手对主角做出反应
            if (this.dialogueStep >= 21 && this.dialogueStep <= 27) {
               int bob = this.carTrack[slot][3];
               // A reacting rider trembles by 1 px until its timer reaches 14.
               if (this.carTrack[slot][5] < 14) {
                  drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 10 + bob % 2, pos[1], anchorBottomLeft, true);
               } else {
                  drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 10, pos[1], anchorBottomLeft, true);
               }

               if (this.carTrack[slot][4] == 4) {
                  drawImageAt(this.badgeImages[1], pos[0] + 10 + (anchorTable[type][0] - 8), pos[1] - anchorTable[type][1], anchorBottomRight);
               } else if (this.carTrack[slot][4] == 5) {
                  drawImageIfVisible(this.backgroundImage, pos[0] + 10 + (anchorTable[type][0] - 8) - 8, pos[1] - (anchorTable[type][1] - 5), anchorBlock, true);
                  if (this.carTrack[slot][5] < 24) {
                     drawText(this.captionFirst, pos[0] + 10 + (anchorTable[type][0] - 24) - 8, pos[1] - (anchorTable[type][1] + 14 + this.game.fontHeightValue), anchorText, 0, 0, 0);
                     drawText(this.alertText, pos[0] + 10 + (anchorTable[type][0] - 24) - 8, pos[1] - (anchorTable[type][1] + 14), anchorText, 0, 0, 0);
                  }
               }

               // Reaction timers run only for badge and shout reactions and stop at 24; the shout
               // text is hidden from 24 on.
               if (this.carTrack[slot][4] >= 4) {
                  ++this.carTrack[slot][5];
               }

               if (this.carTrack[slot][5] > 24) {
                  this.carTrack[slot][5] = 24;
               }

               if (!this.paused) {
                  this.carTrack[slot][3] = this.carTrack[slot][3] <= 6 ? this.carTrack[slot][3] + 1 : 0;
               }
            } else {
               // 动画帧 6 以后在骑手身后画烟雾
               int smoke = this.carTrack[slot][3] - 6;
               // Frames 6 and 7 add smoke images 2 and 3 behind the rider.
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0], pos[1], anchorBottomLeft, true);
               if (smoke >= 0) {
                  drawImageIfVisible(this.effectImages[2 + smoke], pos[0] - (smoke == 0 ? 2 : 12), pos[1] - 6 + smoke * 2, anchorBottomRight, true);
               }
            }

         } else {
            // 场景 20 计时 9 以后: 碰撞效果
            int shift = this.counters[0] == 9 ? 6 : (this.counters[0] == 10 ? 9 : 11);
            // Counters 9, 10 and 11 push the rider 6, 9 and 11 px; 12 to 20 shake it by a pixel
            // either way.
            if (this.counters[0] >= 9 && this.counters[0] <= 11) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + shift, pos[1], anchorBottomLeft, true);
               drawImageAt(this.doorImages[1][0], pos[0] + shift, pos[1], anchorBottomRight);
            } else if (this.counters[0] == 12) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 9, pos[1], anchorBottomLeft, true);
               drawImageAt(this.doorImages[1][1], pos[0] + 9 - 7, pos[1], anchorBottomRight);
            } else if (this.counters[0] == 13) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 10, pos[1], anchorBottomLeft, true);
               drawImageAt(this.doorImages[1][2], pos[0] + 10 - 43, pos[1], anchorBottomRight);
               // 随机决定骑手的反应
               int roll = this.randomInt(100);
               // Reaction roll: 0 to 69 badge, 70 to 79 shout, 80 to 99 none.
               if (roll < 70) {
                  this.carTrack[slot][4] = 4;
               } else if (roll < 80) {
                  this.carTrack[slot][4] = 5;
               } else {
                  this.carTrack[slot][4] = 6;
               }

               this.carTrack[slot][5] = 0;
            } else if (this.counters[0] == 14) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 9, pos[1], anchorBottomLeft, true);
            } else if (this.counters[0] == 15) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 10, pos[1], anchorBottomLeft, true);
            } else if (this.counters[0] == 16) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 9, pos[1], anchorBottomLeft, true);
            } else if (this.counters[0] == 17) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 10, pos[1], anchorBottomLeft, true);
            } else if (this.counters[0] == 18) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 9, pos[1], anchorBottomLeft, true);
            } else if (this.counters[0] == 19) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 10, pos[1], anchorBottomLeft, true);
            } else if (this.counters[0] == 20) {
               drawImageIfVisible(this.tileImages[type][frameIndex], pos[0] + 9, pos[1], anchorBottomLeft, true);
            }
         }

         if (!this.paused && this.crossingAllowed) {
            this.carTrack[slot][1] += 10;
            // 越过右边界的骑手排到前一名骑手后面
            if (this.carTrack[slot][1] > this.areaWidth) {
               // A rider past the right edge goes behind the one before it, slot 0 behind slot 8.
               // The gap index slot % 3 picks gives slot 1 gap 0, slot 2 gap 1, slot 3 gap 2,
               // matching the cycle used when the riders were built.
               if (slot == 0) {
                  this.carTrack[slot][1] = this.carTrack[8][1] - this.carSpacePatterns[1][2] - this.anchorTable[this.carTrack[slot][0]][0];
               } else {
                  this.carTrack[slot][1] = this.carTrack[slot - 1][1] - this.carSpacePatterns[1][slot % 3 == 0 ? 2 : slot % 3 - 1] - this.anchorTable[this.carTrack[slot][0]][0];
               }
            }

            this.carTrack[slot][3] = this.carTrack[slot][3] <= 6 ? this.carTrack[slot][3] + 1 : 0;
         }
      }

   }

   /**
    * 场景 32~35 中主角的移动. */
   private void drawSlide() {
      // Step 32: a walker enters from the right at 3 px per frame until it reaches the centre plus
      // 3. The four-step cycle 0, 1, 2, 3 is shown as poses 0, 1, 0, 2.
      int pose = this.cursorRow[1];
      if (this.dialogueStep == 32) {
         if (pose == 2) {
            pose = 0;
         } else if (pose == 3) {
            pose = 2;
         }

         drawImageAt(this.characterSprites[1][1][pose], this.cursorRow[0], this.screenHeight - 60, this.anchorBottomCenter);
         if (!this.paused) {
            this.cursorRow[0] -= 3;
         }

         if (!this.paused && this.cursorRow[0] <= this.screenWidth / 2 + 3) {
            this.cursorRow[1] = 0;
            ++this.dialogueStep;
         } else if (!this.paused) {
            this.cursorRow[1] = this.cursorRow[1] < 3 ? this.cursorRow[1] + 1 : 0;
         }
      } else if (this.dialogueStep >= 33 && this.dialogueStep <= 35) {
         // Steps 33 to 35: the walker is knocked right 10 px per frame while drawScene's counter
         // is below 3, then shows its fallen pose.
         if (pose < 3) {
            drawImageAt(this.enemyDeathFrames[1][0], this.cursorRow[0], this.screenHeight - 60, this.anchorBottomCenter);
            if (!this.paused) {
               this.cursorRow[0] += 10;
            }
         } else if (pose >= 3) {
            drawImageAt(this.enemyDeathFrames[1][2], this.cursorRow[0], this.screenHeight - 60, this.anchorBottomCenter);
         }
      }

   }

   /** 按场景编号绘制主角及过场内容. */
   private void drawScene() {
      // Dispatches on the tutorial step: walking at 7, 26 and 42, crossing at 8 and 27, the
      // special move at 20, the bump at 33 to 36, and otherwise the standing hero.
      int index = 0;
      int anchorX = this.screenWidth / 2;
      int baseY = this.screenHeight - 60;
      int[] pos = new int[2];
      if (this.dialogueStep != 7 && this.dialogueStep != 26 && this.dialogueStep != 42) {
         if (this.dialogueStep != 8 && this.dialogueStep != 27) {
            if (this.dialogueStep == 20) {
               drawImageAt(this.carSprites[1][0], anchorX, baseY, this.anchorBottomCenter);
               // Special-move demo with one case per value of counters[0]. Values above 8 only
               // show the hero, while drawItems plays the impact.
               switch(this.counters[0]) {
               case 0:
                  fillRectColor(this.screenWidth / 2 + 40, this.screenHeight / 2 - 62, this.screenWidth - (this.screenWidth / 2 + 40), 2, 0, 0, 0);
                  fillRectColor(0, this.screenHeight / 2 + 31, this.screenWidth - (this.screenWidth / 2 + 40), 2, 0, 0, 0);
                  this.tickFrame(56, false);
                  this.game.vibrate(this.vibrationTimes[1]);
                  break;
               case 1:
                  fillRectColor(0, this.screenHeight / 2 - 62, this.screenWidth, 2, 0, 0, 0);
                  fillRectColor(0, this.screenHeight / 2 + 31, this.screenWidth, 2, 0, 0, 0);
                  break;
               case 2:
                  for(index = 0; index <= this.screenWidth; index += 4) {
                     drawImageDefault(this.bikeSprites[0], index, this.screenHeight / 2 - 62 + 2);
                  }

                  fillRectColor(0, this.screenHeight / 2 - 62, this.screenWidth, 2, 0, 0, 0);
                  fillRectColor(0, this.screenHeight / 2 + 31, this.screenWidth, 2, 0, 0, 0);
                  break;
               case 3:
                  for(index = 0; index <= this.screenWidth; index += 4) {
                     drawImageDefault(this.bikeSprites[0], index, this.screenHeight / 2 - 62 + 2);
                  }

                  fillRectColor(0, this.screenHeight / 2 - 62, this.screenWidth, 2, 0, 0, 0);
                  fillRectColor(0, this.screenHeight / 2 + 31, this.screenWidth, 2, 0, 0, 0);
                  drawImageDefault(this.bikeSprites[1], this.screenWidth / 2 - 120, this.screenHeight / 2 - 60);
                  break;
               case 4:
                  for(index = 0; index <= this.screenWidth; index += 4) {
                     drawImageDefault(this.bikeSprites[0], index, this.screenHeight / 2 - 62 + 2);
                  }

                  fillRectColor(0, this.screenHeight / 2 - 62, this.screenWidth, 2, 0, 0, 0);
                  fillRectColor(0, this.screenHeight / 2 + 31, this.screenWidth, 2, 0, 0, 0);
                  drawImageDefault(this.bikeSprites[1], this.screenWidth / 2 - 120, this.screenHeight / 2 - 60);
                  drawImageDefault(this.bikeSprites[2], this.screenWidth / 2 + 50, this.screenHeight / 2 - 62 + 2);
                  drawImageDefault(this.bikeSprites[3], this.screenWidth / 2 + 157, this.screenHeight / 2 - 60);
                  // Step 5 holds until countdown, set to 10 here, falls below 0: 11 frames.
                  this.countdown = 10L;
                  break;
               case 5:
                  for(index = 0; index <= this.screenWidth; index += 4) {
                     drawImageDefault(this.bikeSprites[0], index, this.screenHeight / 2 - 62 + 2);
                  }

                  fillRectColor(0, this.screenHeight / 2 - 62, this.screenWidth, 2, 0, 0, 0);
                  fillRectColor(0, this.screenHeight / 2 + 31, this.screenWidth, 2, 0, 0, 0);
                  drawImageDefault(this.bikeSprites[1], this.screenWidth / 2 - 120, this.screenHeight / 2 - 60);
                  drawImageDefault(this.bikeSprites[2], this.screenWidth / 2 - 11, this.screenHeight / 2 - 62 + 2);
                  drawImageDefault(this.bikeSprites[3], this.screenWidth / 2 + 96, this.screenHeight / 2 - 60);
                  drawText("有种就来", this.screenWidth / 2 + 64, this.screenHeight / 2 - 42, this.anchorText, 0, 0, 0);
                  drawText("揍我吧!", this.screenWidth / 2 + 64, this.screenHeight / 2 - 22, this.anchorText, 0, 0, 0);
                  // 停顿到倒计时结束才进入下一步
                  --this.countdown;
                  if (this.countdown < 0L) {
                     ++this.counters[0];
                  }
                  break;
               case 6:
                  this.countdown = 50L;
                  fillRectColor(0, 0, this.screenWidth, this.screenHeight, 255, 255, 255);
                  break;
               case 7:
                  fillRectColor(0, 0, this.screenWidth, this.screenHeight, 83, 83, 83);
                  this.tickFrame(54, false);
                  break;
               case 8:
                  fillRectColor(0, 0, this.screenWidth, this.screenHeight, 255, 255, 255);
                  break;
               default:
                  break;
               }

               // The counter advances every frame except at 5, and at 20 the demo ends with the
               // gauge emptied.
               if (!this.paused && this.counters[0] != 5) {
                  ++this.counters[0];
                  if (this.counters[0] == 20) {
                     this.counters[0] = 0;
                     this.blinkTick = 0;
                     ++this.dialogueStep;
                  }
               }
            } else if (this.dialogueStep >= 33 && this.dialogueStep <= 35) {
               // cursorRow[1] counts 0 to 8 during the bump, and the hero leans back 6 px more on
               // each of the first three frames.
               if (this.cursorRow[1] < 3) {
                  anchorX = (this.cursorRow[1] + 1) * 6;
                  drawImageAt(this.arrowImages[0], this.screenWidth / 2 - anchorX, this.screenHeight - 60, this.anchorBottomCenter);
                  if (this.cursorRow[1] == 0) {
                     drawImageAt(this.bannerImages[3], this.screenWidth / 2, this.screenHeight - 60, this.anchorBottomCenter);
                     this.tickFrame(15, false);
                     this.game.vibrate(this.vibrationTimes[5]);
                  } else if (this.cursorRow[1] == 1) {
                     drawImageAt(this.bannerImages[4], this.screenWidth / 2, this.screenHeight - 60, this.anchorBottomCenter);
                  }
               } else if (this.cursorRow[1] >= 3) {
                  drawImageAt(this.arrowImages[2], this.screenWidth / 2 - 18, this.screenHeight - 60, this.anchorBottomCenter);
               }

               if (!this.paused && this.cursorRow[1] == 8) {
                  ++this.dialogueStep;
                  this.cursorRow[1] = 9;
                  this.counters[0] = 0;
               } else if (!this.paused && this.cursorRow[1] < 8) {
                  ++this.cursorRow[1];
               }
            } else if (this.dialogueStep == 36) {
               // Step 36 shows the damage once: life drops by twice the pedestrian damage, then 15
               // frames pass.
               if (!this.paused && this.counters[0] == 0) {
                  this.animTimer -= this.decreaseValues[1] * 2;
               }

               if (this.counters[0] < 5) {
                  drawImageAt(this.arrowImages[2], this.screenWidth / 2 - 18, this.screenHeight - 60, this.anchorBottomCenter);
               } else if (this.counters[0] < 15) {
                  drawImageAt(this.carSprites[1][0], anchorX, baseY, this.anchorBottomCenter);
                  drawImageDefault(this.badgeImages[3], anchorX - 4, baseY - 69);
               }

               if (!this.paused) {
                  ++this.counters[0];
                  if (this.counters[0] >= 15) {
                     this.counters[0] = 0;
                     this.cursorRow[1] = 0;
                     ++this.dialogueStep;
                  }
               }
            } else {
               drawImageAt(this.carSprites[1][0], anchorX, baseY, this.anchorBottomCenter);
            }
         // 场景 8 与 27: 主角穿过骑手
         } else {
            // Crossing steps: after 5 frames the pose changes and life is set to 180; after 15
            // frames the step ends.
            drawImageAt(this.buttonImages2[this.counters[0]], anchorX, baseY, this.anchorBottomCenter);
            drawImageDefault(this.badgeImages[0], anchorX - 4, baseY - 69);
            if (this.dialogueStep == 8) {
               drawText("看到没,我穿过了", anchorX + 9, baseY - 77, this.anchorText, 0, 0, 0);
            }

            if (!this.paused) {
               ++this.counters[1];
               if (this.counters[1] == 5) {
                  ++this.counters[0];
                  this.animTimer = 180;
               } else if (this.counters[1] == 15) {
                  if (this.dialogueStep == 27) {
                     this.crossingAllowed = true;
                  }

                  this.counters[0] = 0;
                  this.counters[1] = 0;
                  ++this.dialogueStep;
               }
            }
         }
      // 场景 7、26 与 42: 主角骑行,滚动一段后进入下一场景
      } else {
         // Walking: the walk frames loop until the road has shifted one sidewalk and two lanes.
         drawImageAt(this.bossFrames[1][this.animState[2]], anchorX, baseY, this.anchorBottomCenter);
         if (!this.paused) {
            this.animState[2] = this.animState[2] == 3 ? 0 : this.animState[2] + 1;
         }
         if (!this.paused && this.animState[1] >= this.sidewalkHeight + this.roadwayHeight * 2) {
            this.counters[0] = 0;
            this.counters[1] = 0;
            ++this.dialogueStep;
         }
      }
      // 场景 42: 主角与一名骑手对话
      if (this.dialogueStep == 42 && this.animState[1] >= 40) {
         // Step 42 after 40 px: the rider stored at step 40 shouts at the hero, with one tickFrame
         // call.
         if (this.counters[2] == 0) {
            this.tickFrame(4, false);
            this.counters[2] = 1;
         }

         index = this.counters[1];
         int type = this.carTrack[index][0];
         pos[0] = this.carTrack[index][1] - this.scrollX;
         pos[1] = this.carTrack[index][2] + this.carTrack[index][3] % 2 + this.animState[1];
         drawImageIfVisible(this.coinIcons[0], anchorX - 2, baseY - 30 - this.carTrack[index][3] % 2, anchorBottomCenter, true);
         drawImageIfVisible(this.backgroundImage, pos[0] + (anchorTable[type][0] - 8), pos[1] - (anchorTable[type][1] - 5) - this.carTrack[index][3] % 2, anchorBlock, true);
         drawText(this.captionFirst, pos[0] + (anchorTable[type][0] - 24), pos[1] - (anchorTable[type][1] + 22 + this.game.fontHeightValue) - this.carTrack[index][3] % 2, anchorText, 0, 0, 0);
         drawText(this.alertText, pos[0] + (anchorTable[type][0] - 24), pos[1] - (anchorTable[type][1] + 22) - this.carTrack[index][3] % 2, anchorText, 0, 0, 0);
      }

   }
	//文本对齐、基线位置相关
	//暂停游戏标记：false-游戏,true-暂停
	/**数据表*/
	/**引导角色的动画帧*/

  //绘制教程对话框，教程结束时释放资源并载入游戏图片
  private void drawTutorialDialog(){
    // lines holds the index of the last text line, so each case fills lines + 1 strings and
    // boxHeights[lines] gives the box height.
    String[] strArray = null;
    int lines = 0;
    int midX = screenWidth / 2;
    int baseY = screenHeight - 147;
    int offsetY = 0;
    /**对话框各行数对应的高度*/
    int[] boxHeights = {
        7, 7 + game.fontHeightValue, 7 + game.fontHeightValue * 2, 7 + game.fontHeightValue * 3, 7 + game.fontHeightValue * 4,
        7 + game.fontHeightValue * 5, 7 + game.fontHeightValue * 6};

    switch (dialogueStep) {
      case 1:
        //我们来开始这个非法过马路的游戏吧!
        lines = 2;
        strArray = new String[lines + 1];
        strArray[0] = "\u6211\u4eec\u6765\u5f00\u59cb\u8fd9\u4e2a"; //我们来开始这个
        strArray[1] = "\u975e\u6cd5\u8fc7\u9a6c\u8def\u7684\u6e38"; //非法过马路的游
        strArray[2] = "\u620f\u5427!"; //戏吧!
        break;

      case 3:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u771f\u7cdf\u7cd5!\u8fdf\u5230\u4e86!"; //真糟糕!迟到了!
        strArray[1] = "\u8ba9\u6211\u4eec\u6765\u73a9\u975e\u6cd5"; //让我们来玩非法
        strArray[2] = "\u8fc7\u9a6c\u8def\u5427!\u5fc5\u987b\u5feb"; //过马路吧!必须快
        strArray[3] = "\u901f\u7684\u7a7f\u8fc7,\u907f\u514d\u7ed9"; //速的穿过,避免给
        strArray[4] = "\u8f66\u649e\u5230,\u751f\u547d\u503c\u663e"; //车撞到,生命值显
        strArray[5] = "\u793a\u5728\u5c4f\u5e55\u7684\u9876\u90e8"; //示在屏幕的顶部
        break;

      case 4:
        //请看上面的数值。如果碰到路上的人，那么数值就会减少。
        lines = 3;
        strArray = new String[lines + 1];
        strArray[0] = "\u8bf7\u770b\u4e0a\u9762\u7684\u6570\u503c"; //请看上面的数值
        strArray[1] = "\u5982\u679c\u78b0\u5230\u8def\u4e0a\u7684"; //如果碰到路上的
        strArray[2] = "\u4eba\u90a3\u4e48\u6570\u503c\u5c31\u4f1a"; //人那么数值就会
        strArray[3] = "\u51cf\u5c11"; //减少
        break;

      case 10:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u5f88\u597d\u5b89\u5168\u4e86!\u6210\u529f"; //很好安全了!成功
        strArray[1] = "\u7a7f\u8fc7\u9a6c\u8def\u5c06\u6709\u989d"; //穿过马路将有额
        strArray[2] = "\u5916\u7684\u83b7\u5f97,\u4f46\u662f\u5982"; //外的获得,但是如
        strArray[3] = "\u679c\u7ed9\u8f66\u649e\u4e86,\u5c31\u53ea"; //果给车撞了,就只
        strArray[4] = "\u80fd\u4ece\u4e0a\u6b21\u8d85\u8fc7\u7684"; //能从上次超过的
        strArray[5] = "\u4f4d\u7f6e\u5f00\u59cb."; //位置开始.
        break;

      case 11:
        lines = 4;
        strArray = new String[lines + 1];
        strArray[0] = "\u770b\u8d77\u6765\u6709\u70b9\u96be?"; //看起来有点难?
        strArray[1] = "\u6536\u96c6\u786c\u5e01\u5230\u98df\u5802"; //收集硬币到食堂
        strArray[2] = "\u8d2d\u4e70\u6280\u80fd,\u8fd9\u4e9b\u6280"; //购买技能,这些技
        strArray[3] = "\u80fd\u53ef\u4ee5\u4ee4\u6e38\u620f\u66f4"; //能可以令游戏更
        strArray[4] = "\u52a0\u5bb9\u6613\u6709\u8da3\u5473\uff01"; //加容易有趣味！
        break;

      case 16:
        lines = 4;
        strArray = new String[lines + 1];
        strArray[0] = "\u8fd9\u6b21,\u8ba9\u6211\u4eec\u60f3\u529e"; //这次,让我们想办
        strArray[1] = "\u6cd5\u514b\u670d\u8fd9\u4e2a\u56f0\u5883"; //法克服这个困境
        strArray[2] = "\u5c31\u53ef\u4ee5\u4f7f\u7528\u5fc5\u6740"; //就可以使用必杀
        strArray[3] = "\u6280.\u5982\u679c\u6307\u6570\u6ee1\u4e86"; //技.如果指数满了
        strArray[4] = "\u4f7f\u75280\u952e\uff01"; //使用0键！
        break;

      case 22:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u4f7f\u7528\u5fc5\u6740\u6280,\u6240\u6709"; //使用必杀技,所有
        strArray[1] = "\u8f66\u90fd\u5c06\u505c\u6b62,\u4f60\u4fbf"; //车都将停止,你便
        strArray[2] = "\u53ef\u8f7b\u677e\u7684\u7a7f\u8fc7\u9a6c"; //可轻松的穿过马
        strArray[3] = "\u8def,\u9002\u5f53\u7684\u4f7f\u7528\u6280"; //路,适当的使用技
        strArray[4] = "\u80fd\u80fd\u66f4\u597d\u7684\u8fdb\u884c"; //能能更好的进行
        strArray[5] = "\u6e38\u620f\u548c\u5347\u7ea7\u3002"; //游戏和升级。
        break;

      case 23:
        lines = 1;
        strArray = new String[lines + 1];
        strArray[0] = "\u7136\u540e,\u8bd5\u7740\u79fb\u52a8\u5230"; //然后,试着移动到
        strArray[1] = "\u5df2\u7ecf\u505c\u6b62\u7684\u8f66"; //已经停止的车
        break;

      case 29:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u5c31\u7b97\u5b89\u5168\u7684\u5230\u8fbe"; //就算安全的到达
        strArray[1] = "\u4eba\u884c\u9053,\u4ecd\u9700\u4fdd\u6301"; //人行道,仍需保持
        strArray[2] = "\u8c28\u614e,\u7ed9\u8def\u8fc7\u7684\u4e58"; //谨慎,给路过的乘
        strArray[3] = "\u5ba2\u649e\u5230\u4e5f\u4f1a\u4e22\u5931"; //客撞到也会丢失
        strArray[4] = "\u751f\u547d\u503c,\u6240\u4ee5\u4f60\u5fc5"; //生命值,所以你必
        strArray[5] = "\u987b\u907f\u514d\u88ab\u649e\u5230"; //须避免被撞到
        break;

      case 34:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u603b\u4e4b,\u5fc5\u987b\u5c0f\u5fc3\u88ab"; //总之,必须小心被
        strArray[1] = "\u884c\u4eba\u649e\u5230,\u540c\u6837\u4e5f"; //行人撞到,同样也
        strArray[2] = "\u5f97\u5c0f\u5fc3\u8def\u4e0a\u7a7f\u884c"; //得小心路上穿行
        strArray[3] = "\u7684\u6c7d\u8f66,\u8fd9\u610f\u5473\u5f97"; //的汽车,这意味得
        strArray[4] = "\u5c0f\u5fc3\u8def\u4e0a\u7684\u6240\u6709\u4eba"; //小心路上的所有人
        strArray[5] = "\u548c\u8f66!\u8c28\u8bb0\u8fd9\u70b9!"; //和车!谨记这点!
        break;

      case 37:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u4e0b\u6765\u73a9\u70b9\u5371\u9669\u7684!"; //下来玩点危险的!
        strArray[1] = "\u5728\u9a6c\u8def\u4e0a,\u4ec5\u662f\u8eb2"; //在马路上,仅是躲
        strArray[2] = "\u8fc7\u67d0\u8f86\u8f66\u5e76\u4e0d\u80fd"; //过某辆车并不能
        strArray[3] = "\u83b7\u5f97\u9ad8\u5206,\u8981\u83b7\u5f97"; //获得高分,要获得
        strArray[4] = "\u9ad8\u5206\u5fc5\u987b\u61c2\u5f97\u600e"; //高分必须懂得怎
        strArray[5] = "\u4e48\u8fde\u51fb,\u83b7\u5f97\u8fde\u51fb"; //么连击,获得连击
        break;

      case 38:
        lines = 3;
        strArray = new String[lines + 1];
        strArray[0] = "\u5fc5\u987b\u5728\u6709\u591a\u8f86\u6c7d"; //必须在有多辆汽
        strArray[1] = "\u8f66\u7684\u9a6c\u8def\u4e0a\u7075\u6d3b"; //车的马路上灵活
        strArray[2] = "\u7684\u3001\u8fc5\u901f\u7a7f\u884c\u3002"; //的、迅速穿行。
        strArray[3] = "\u80fd\u505a\u5230\u5417\uff1f"; //能做到吗？
        break;

      case 43:
        lines = 4;
        strArray = new String[lines + 1];
        strArray[0] = "\u8fd9\u6837\u4f3c\u4e4e\u6709\u70b9\u5371"; //这样似乎有点危
        strArray[1] = "\u9669\u4f46\u80fd\u591f\u83b7\u5f97\u5956"; //险但能够获得奖
        strArray[2] = "\u52b1,\u901a\u8fc7\u5956\u52b1\u80fd\u62ff"; //励,通过奖励能拿
        strArray[3] = "\u5230\u66f4\u9ad8\u7684\u5206\u6570\u3002"; //到更高的分数。
        strArray[4] = "\u6559\u7a0b\u5230\u6b64\u7ed3\u675f"; //教程到此结束
        break;

      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
        lines = 1;
        strArray = new String[lines + 1];
        strArray[0] = "\u662f\u65f6\u5019\u771f\u6b63\u5f00\u59cb"; //是时候真正开始
        strArray[1] = "\u6e38\u620f\u4e86!\u8d70\u5427..."; //游戏了!走吧...
        break;
    }

    //whiteRect border+innerrect
    int boxTop = 0 + boxHeights[lines] + 24;
    //背景框
    drawImageAt(heartImages[0], midX - 96, baseY - boxTop + offsetY + 31, anchor);
    drawImageAt(heartImages[1], midX + 49, baseY - boxTop + offsetY + 31, anchor);
    drawImageAt(heartImages[2], midX - 96, baseY + offsetY + 31, anchor);
    drawImageAt(heartImages[3], midX + 49, baseY + offsetY + 31, anchor);

    int boxX = midX - 96;
    // Two overlapping white rectangles, one framed black at the sides and one at top and bottom,
    // fill the box between the four corner images.
    int boxY = baseY - boxTop + 27 + 31;
    int boxW = 172;
    int boxH = baseY - (baseY - boxTop + 27);
    fillRectColor(boxX, boxY, boxW, boxH, 0, 0, 0);
    fillRectColor(boxX + 2, boxY, boxW - 4, boxH, 255, 255, 255);


    boxX = midX - 96 + 27;
    boxY = baseY - boxTop + 31;
    boxW = 118;
    boxH = baseY + 27 - (baseY - boxTop);
    fillRectColor(boxX, boxY, boxW, boxH, 0, 0, 0);
    fillRectColor(boxX, boxY + 2, boxW, boxH - 4, 255, 255, 255);
    
    drawImageAt(heartImages[4], midX - 62, baseY + 56, anchor);
    // Text starts at baseY - boxHeights[lines] + 20 and steps down one font height per line.
    for (int line = 0; line < lines + 1; ++line) {
      int textX = midX - 70 - 12;
      int textY = baseY - boxHeights[lines] + line * game.fontHeightValue + 20;
      drawText(strArray[line], textX, textY, anchor, 0, 0, 0);
    }

    drawImageAt(iconImages[0], midX + 44 + 5 - 29, baseY + 8 + 15 + 65, anchor);
    drawImageAt(iconImages[3], midX + 48 + 5 - 29, baseY + 11 + 15 + 65, anchor);
    drawImageAt(iconImages[1], midX + 49 + 5 - 29, baseY - animState[0] * 2 +
                        15 + 65, anchor);
    drawImageAt(background, midX + 60, baseY + 28, anchor);

    if (!paused) {
      animState[0] = (animState[0] == 1) ? 0 : 1;
    }

    // Steps 45 to 49 draw the closing border frames 1 to 5. At 49 the tutorial images are dropped,
    // the intro's frames loaded, and the intro begins at step 0.
    if (!paused && dialogueStep >= 45) {
      game.drawBorders(canvasGraphics, 4, dialogueStep - 44);

      if (dialogueStep < 49) {
        ++dialogueStep;
      } else if (dialogueStep == 49) {
        fillRectColor(0, 0, screenWidth, screenHeight, 0, 0, 0);
        dialogueStep = 0;
        gameState = 2;
        background = null;
        buttonImages2[0] = null;
        buttonImages2[1] = null;
        heartImages[0] = null;
        heartImages[1] = null;
        heartImages[2] = null;
        heartImages[3] = null;
        heartImages[4] = null;
        iconImages[0] = null;
        iconImages[1] = null;
        iconImages[2] = null;
        iconImages[3] = null;
        menuLabels = null;
        System.gc();
        game.loadPointerImages();
        frames[0] = loadImageBytes(dataPathOneD, 16373, 305);
        frames[1] = loadImageBytes(dataPathOneD, 16678, 297);
        frames[2] = loadImageBytes(dataPathOneD, 16975, 307);
        frames[3] = loadImageBytes(dataPathOneD, 17282, 304);
        frames[4] = loadImageBytes(dataPathOneD, 0, 309);
        frames[5] = loadImageBytes(dataPathOneD, 309, 138);
        frames[7] = loadImageBytes(dataPathOneD, 447, 146);
      }
    }
  }

  //绘制跳动的按键提示图标
  private void drawKeyHint(){
    // Key icon with the 0 digit at step 19 and the arrow elsewhere; the pointer bobs 2 px every
    // other frame.
    drawImageAt(iconImages[0], screenWidth / 2 + 20, screenHeight - 78, anchor);
    if (dialogueStep == 19) {
      drawImageAt(digitImages[0], screenWidth / 2 + 26, screenHeight - 76, anchor);
    } else {
      drawImageAt(iconImages[2], screenWidth / 2 + 25, screenHeight - 76, anchor);
    }

    drawImageAt(iconImages[1], screenWidth / 2 + 25,
                        screenHeight - 86 - animState[0] * 2, anchor);
    if (!paused) {
      animState[0] = (animState[0] == 1) ? 0 : 1;
    }
  }

  //开场动画：角色跑上马路，被车撞后进入教程
  private void drawIntroScene(){
    int imgIndex = animState[2];
    int imgIndex2 = cursorRow[1];
    int width = 0;
    int height = 0;

    // Draws the play scenery first; each step then adds its figures and moves on when its goal is
    // reached.
    clearScreen();
    drawScenery();
    switch (dialogueStep) {
      case 0:
        // Step 0 puts the hero at the bottom centre and a rider at the left, then goes straight
        // on.
        animState[0] = screenWidth / 2;
        animState[1] = screenHeight;
        animState[2] = 0;

        carTrack[0][1] = screenWidth / 2 - 135;
        carTrack[0][2] = screenHeight - sidewalkHeight - 4;
        carTrack[0][3] = 1;
        carTrack[1][3] = 0;

        if (!paused) {
          ++dialogueStep;
        }
        tickFrame(12, true);
        break;

      case 1:
        drawImageAt(tileImages[0][2], carTrack[0][1], carTrack[0][2] - carTrack[0][3] % 2, anchorBottomLeft);
        if (carTrack[0][3] > 4) {
          drawImageAt(effectImages[2 + (carTrack[0][3] - 5)],
                              carTrack[0][1] - 4, carTrack[0][2] - 6 + carTrack[0][3] % 2 * 2,anchorBottomRight);
        }
        drawImageAt(bossFrames[1][animState[2]], animState[0], animState[1],
                            anchorBottomCenter);

        if (!paused) {
          animState[2] = (animState[2] == 3) ? 0 : animState[2] + 1;
          animState[1] -= 6;
          carTrack[0][3] = (carTrack[0][3] == 6) ? 1 : carTrack[0][3] + 1;
          carTrack[0][1] += 5;
          // Walking up 6 px per frame from screenHeight, the 4th frame reaches screenHeight - 24
          // and ends step 1.
          if (animState[1] <= screenHeight - 20) {
            ++dialogueStep;
          }
        }
        break;

      case 2:
        drawImageAt(tileImages[0][2], carTrack[0][1], carTrack[0][2] - carTrack[0][3] % 2, anchorBottomLeft);
        if (carTrack[0][3] > 4) {
          drawImageAt(effectImages[2 + (carTrack[0][3] - 5)],
                              carTrack[0][1] - 4, carTrack[0][2] - 6 + carTrack[0][3] % 2 * 2,anchorBottomRight);
        }
        drawImageAt(bossFrames[1][animState[2]], animState[0], animState[1],
                            anchorBottomCenter);

        drawText("\u6211\u6ca1\u5f97\u9009\u62e9\u4e86\u5df2\u7ecf",
                         animState[0] + 8, animState[1] - 67 - game.fontHeightValue, anchorText, 0, 0, 0); //我没得选择了已经
        drawText("\u592a\u8fdf\u4e86\u5f97\u8dd1\u5feb\u4e9b", animState[0] + 8, animState[1] - 67,
                         anchorText, 0, 0, 0); //太迟了得跑快些

        if (!paused) {
          animState[2] = (animState[2] == 3) ? 0 : animState[2] + 1;
          animState[1] -= 6;
          carTrack[0][3] = (carTrack[0][3] == 6) ? 1 : carTrack[0][3] + 1;
          carTrack[0][1] += 5;
          // Step 2 shows the hero's line for 10 more frames, until y reaches screenHeight - 84,
          // then starts a second figure 20 px below the screen.
          if (animState[1] <= screenHeight - 80) {
            ++dialogueStep;
            cursorRow[0] = screenHeight + 20;
            cursorRow[1] = 1;
            frame = 0;
            tickFrame(4, false);
          }
        }
        break;

      case 3:
        if (frame == 0 && cursorRow[0] <= screenHeight) {
          tickFrame(30, true);
          frame = 1;
        }
        drawImageAt(bossFrames[1][animState[2]], animState[0], animState[1],
                            anchorBottomCenter);
        drawImageAt(tileImages[0][2], carTrack[0][1],
                            carTrack[0][2] + carTrack[1][3], anchorBottomLeft);
        drawImageIfVisible(coinIcons[0], animState[0] - 2,
                       animState[1] - 30 - carTrack[0][3] % 2, anchorBottomCenter, true);
        drawImageAt(frames[cursorRow[1]], animState[0], cursorRow[0],
                            anchorBottomCenter);
        drawImageIfVisible(backgroundImage, carTrack[0][1] + (anchorTable[0][0] - 8),
                       carTrack[0][2] - (anchorTable[1][1] - 5) - carTrack[0][3] % 2 + carTrack[1][3], anchorBlock,
                       true);

        drawText(captionFirst, carTrack[0][1] + (anchorTable[0][0] - 24),
                         carTrack[0][2] - (anchorTable[0][1] + 22 + game.fontHeightValue) - carTrack[0][3] %
                         2 + carTrack[1][3], anchorText, 0, 0, 0);

        drawText(alertText, carTrack[0][1] + (anchorTable[0][0] - 24),
                         carTrack[0][2] - (anchorTable[0][1] + 22) - carTrack[0][3] % 2 +
                         carTrack[1][3], anchorText, 0, 0, 0);

        drawText("\u8fc5\u901f\u884c\u52a8~", animState[0] + 8, animState[1] - 73, anchorText, 0, 0,
                         0); //迅速行动~

        // Step 3: the second figure rises 6 px per frame while the road and rider slide down 6 px;
        // the step ends when the figure reaches the hero.
        if (!paused) {
          animState[2] = (animState[2] == 3) ? 0 : animState[2] + 1;
          boxHeight -= 6;
          carTrack[1][3] += 6;
          cursorRow[0] -= 6;
          cursorRow[1] = (cursorRow[1] == 3) ? 0 : cursorRow[1] + 1;
          carTrack[0][3] = (carTrack[0][3] == 6) ? 1 : carTrack[0][3] + 1;
          if (cursorRow[0] <= animState[1]) {
            ++dialogueStep;
            cursorRow[1] = 5;
            cursorRow[0] = 0;
          }
        }
        break;

      case 4:
        drawImageAt(tileImages[0][2], carTrack[0][1],
                            carTrack[0][2] + carTrack[1][3], anchorBottomLeft);
        drawImageAt(frames[6], animState[0], animState[1], anchorBottomCenter);
        drawImageAt(frames[4], animState[0] - 25, animState[1], anchorBottomCenter);

        drawImageAt(frames[cursorRow[1]], animState[0] - 25 + 2, animState[1] - 31, anchor);
        drawImageAt(badgeImages[3], animState[0], animState[1] - 69, anchor);
        drawImageAt(badgeImages[4], animState[0] - 25 - 4, animState[1] - 69, anchorBlock);

        // Step 4 alternates frames 5 and 7 for 11 frames.
        if (!paused) {
          cursorRow[1] = (cursorRow[1] == 5) ? 7 : 5;
          cursorRow[0]++;
          if (cursorRow[0] > 10) {
            ++dialogueStep;
          }
        }
        break;

      case 5:
      case 6:
        fillRectColor(0, 0, screenWidth, screenHeight, 0, 0, 0);
        if (!paused) {
          ++dialogueStep;
          // On entering step 7 the intro frames are dropped and play is set up: countdown state 8
          // from step 38, hero near the bottom, view at the bottom of the world.
          if (dialogueStep == 7) {
            frames[0] = null;
            frames[1] = null;
            frames[2] = null;
            frames[3] = null;
            frames[4] = null;
            frames[5] = null;
            frames[7] = null;
            System.gc();
            dialogueStep = 38;
            gameState = 8;
            playerPos[1] = screenHeight - 60 + 10;
            boxHeight = totalHeight;
            scrollY = boxHeight - screenHeight + 21;

            //按权重随机选择类型
            int n;
            // height serves as the running total of the weights in missionPercent. The first n whose
            // cumulative weight reaches roll wins. With weights 10, 20, ..., a roll of 25 gives n
            // = 1. If no total reaches roll, n ends at 9.
            int roll = randomInt(100);
            for (n = 0; n < 9; n++) {
              height += missionPercent[n];
              if (roll <= height) {
                break;
              }
            }

            if (mode == 0) {
              hitCounts[0] = 0;
              hitCounts[1] = n;
              // Types 0..2 share levelMission[0] and types 3..5 share levelMission[1]. Types 6..9 use
              // levelMission[2..5] through n - 4.
              if (n < 3) {
                hitCounts[2] = levelMission[0];
              } else {
                if (n < 6) {
                  hitCounts[2] = levelMission[1];
                } else {
                  hitCounts[2] = levelMission[n - 4];
                }
              }
              hitCounts[3] = 0;
              hitCounts[4] = 0;
              hitCounts[5] = 0;
              // No item count applies to the combo mission (type 8).
              if (hitCounts[1] != 8) {
                int carType;

                // Mission types 0 to 5 count items 3 to 8, and types 6 and 7 count items 0 and 1.
                if (hitCounts[1] <= 5) {
                  carType = hitCounts[1] + 3;
                } else {
                  carType = hitCounts[1] - 6;
                }
                int matched = 0;
                // Only the first levelItemNums[difficulty - 1] rows are counted, so difficulty must
                // be at least 1.
                for (int index = 0; index < levelItemNums[difficulty - 1]; index++) {
                  if (collisionMap[index][0] == carType) {
                    ++matched;
                  }
                }
                //数量不足时把其他格子改成该类型
                if (matched < hitCounts[2]) {
                  // Example: a target of 5 with 2 matching pickups turns the first 3 other pickups
                  // into this type.
                  n = hitCounts[2] - matched;
                  for (int index = 0; index < levelItemNums[difficulty - 1]; index++) {
                    if (collisionMap[index][0] != carType) {
                      collisionMap[index][0] = carType;
                      --n;
                      if (n <= 0) {
                        break;
                      }
                    }
                  }
                }
              }
            } else {
              // Other modes have no mission; 17 skips the mission panel and goes straight to the
              // countdown pointers.
              dialogueStep = 17;
            }
          }
        }
        break;
    }

    // The HUD shows only until the screen goes black.
    if (dialogueStep < 6) {
      drawHud(false);
    }
  }
	/**
     * 游戏是否暂停
     */
	/**
     * 游戏是否忙
     */

    private void updateFrame() {
        // Finish walk after a level. In mode 0 the hero first returns to the screen centre, then
        // the view recentres, then it scrolls up to -80, then the hero walks off the top; other
        // modes only scroll and walk. facing picks the walk image row: 1 up, 2 left, 3 right.
        int facing = 1;
        if (this.mode == 0) {
            if (this.playerPos[0] < this.screenWidth / 2) {
                this.playerPos[0] = this.playerPos[0] + 6 <= this.screenWidth / 2 ? this.playerPos[0] + 6
                        : this.screenWidth / 2;
                facing = 3;
            } else if (this.playerPos[0] > this.screenWidth / 2) {
                this.playerPos[0] = this.playerPos[0] - 6 >= this.screenWidth / 2 ? this.playerPos[0] - 6
                        : this.screenWidth / 2;
                facing = 2;
            } else if (!this.paused && this.scrollX > this.areaWidth / 2 - this.screenWidth / 2) {
                this.scrollX = this.scrollX - 6 >= this.areaWidth / 2 - this.screenWidth / 2 ? this.scrollX - 6
                        : this.areaWidth / 2 - this.screenWidth / 2;
                this.viewRight = this.viewRight - 6 >= this.areaWidth / 2 + this.screenWidth / 2 ? this.viewRight - 6
                        : this.areaWidth / 2 + this.screenWidth / 2;
                facing = 2;
            } else if (!this.paused && this.scrollX < this.areaWidth / 2 - this.screenWidth / 2) {
                this.scrollX = this.scrollX + 6 <= this.areaWidth / 2 - this.screenWidth / 2 ? this.scrollX + 6
                        : this.areaWidth / 2 - this.screenWidth / 2;
                this.viewRight = this.viewRight + 6 <= this.areaWidth / 2 + this.screenWidth / 2 ? this.viewRight + 6
                        : this.areaWidth / 2 + this.screenWidth / 2;
                facing = 3;
            } else if (!this.paused && this.scrollY > -80) {
                this.scrollY -= this.heroSpeeds[3];
                this.boxHeight -= this.heroSpeeds[3];
            } else if (!this.paused) {
                this.playerPos[1] -= this.heroSpeeds[3];
            }
        } else if (!this.paused && this.scrollY > -80) {
            this.scrollY -= this.heroSpeeds[3];
            this.boxHeight -= this.heroSpeeds[3];
        } else if (!this.paused) {
            int[] playerArr = this.playerPos;
            playerArr[1] -= this.heroSpeeds[3];
        }
        int heroX = playerPos[0];
        clearScreen();
        drawScenery();
        if (this.mode == 0) {
            // Walkers above the hero are drawn before him and walkers below after him, so nearer
            // figures overlap farther ones.
            for (int laneIdx = 0; laneIdx < 4; laneIdx++) {
                int frameIdx = this.lanes[laneIdx][5];
                if (frameIdx == 2) {
                    frameIdx = 0;
                } else if (frameIdx == 3) {
                    frameIdx = 2;
                }
                if (this.lanes[laneIdx][2] - this.scrollY < this.playerPos[1]) {
                    drawImageAt(this.characterSprites[this.lanes[laneIdx][0]][this.lanes[laneIdx][3]][frameIdx], this.lanes[laneIdx][1] - this.scrollX, this.lanes[laneIdx][2] - this.scrollY, this.anchorBottomCenter);
                }
            }

            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 - 74 - this.scrollX, 44 - this.scrollY, this.anchor, true);
            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 + 42 - this.scrollX, 44 - this.scrollY, this.anchor, true);
        }
        drawImageAt(bossFrames[facing][heroAnimFrame[1]], heroX, playerPos[1], anchorBottomCenter);
        if (this.mode == 0) {
            for (int laneIdx = 0; laneIdx < 4; laneIdx++) {
                int frameIdx = this.lanes[laneIdx][5];
                if (frameIdx == 2) {
                    frameIdx = 0;
                } else if (frameIdx == 3) {
                    frameIdx = 2;
                }
                if (this.lanes[laneIdx][2] - this.scrollY >= this.playerPos[1]) {
                    drawImageAt(this.characterSprites[this.lanes[laneIdx][0]][this.lanes[laneIdx][3]][frameIdx], this.lanes[laneIdx][1] - this.scrollX, this.lanes[laneIdx][2] - this.scrollY, this.anchorBottomCenter);
                }
                // Walkers move 5 px per frame, turn at the world edges and turn at random every 8
                // frames.
                if (!this.paused) {
                    if (this.lanes[laneIdx][3] == 1) {
                        this.lanes[laneIdx][1] -= 5;
                    } else {
                        this.lanes[laneIdx][1] += 5;
                    }
                    if (this.lanes[laneIdx][1] < 0) {
                        this.lanes[laneIdx][3] = 0;
                        this.lanes[laneIdx][4] = 7;
                    } else if (this.lanes[laneIdx][1] > this.areaWidth) {
                        this.lanes[laneIdx][3] = 1;
                        this.lanes[laneIdx][4] = 7;
                    }
                    if (this.lanes[laneIdx][4] <= 0) {
                        this.lanes[laneIdx][3] = randomInt(2);
                        this.lanes[laneIdx][4] = 7;
                    } else {
                        --this.lanes[laneIdx][4];
                    }
                    this.lanes[laneIdx][5] = this.lanes[laneIdx][5] < 3 ? this.lanes[laneIdx][5] + 1 : 0;
                }
            }

            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 - 74 - this.scrollX, 44 - this.scrollY, this.anchor, true);
            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 + 42 - this.scrollX, 44 - this.scrollY, this.anchor, true);
        }
        if (!this.paused && this.playerPos[1] < this.screenHeight - 150) {
            drawText("\u8dd1\u554a\u8dd1\u554a\u8dd1\u554a\u8dd1", heroX + 8, this.playerPos[1] - 72, this.anchorText, 0, 0, 0);
        }
        if (!this.paused) {
            heroAnimFrame[1] = heroAnimFrame[1] == 3 ? 0 : heroAnimFrame[1] + 1;
        }
        // Once the hero is 20 px above the screen the step count rises; from 2 on the closing
        // borders draw, and step 6 saves the results.
        if (!this.paused && this.playerPos[1] < -20) {
            ++this.dialogueStep;
        }
        if (!this.paused && this.dialogueStep >= 2) {
            this.game.drawBorders(this.canvasGraphics, 4, this.dialogueStep - 0);
            if (this.dialogueStep < 6) {
                ++this.dialogueStep;
            } else if (this.dialogueStep == 6) {
                fillRectColor(0, 0, this.screenWidth, this.screenHeight, 0, 0, 0);
                this.dialogueStep = 0;
                this.gameState = 7;
                // Results: stars, best combo, medals, score, remaining life, whether life remained
                // and whether the mission was completed. Every image is then released.
                this.saveData.bonus += this.bonus;
                this.saveData.delay = this.combo2[1];
                this.saveData.medals[0] += this.itemCounts[0];
                this.saveData.medals[1] += this.itemCounts[1];
                this.saveData.medals[2] += this.itemCounts[2];
                this.saveData.energy += this.bonusPoints2;
                this.saveData.elapsed = this.animTimer;
                this.saveData.passed = this.animTimer > 0;
                this.saveData.perfect = this.hitCounts[0] == 1;
                releaseImages();
                this.game.clipMode = 29;
                return;
            }
        }
        drawHud(false);
    }

    private void updateGameplay() {
        long elapsedMillis = 0L;
        // Game over: dialogueStep counts up to 25. Steps 1 to 3 still play a normal frame; from
        // step 4 the scene is drawn once and kept under the fallen hero; 20 to 24 draw closing
        // borders; 25 saves the results.
        if (!this.paused && this.animTimer == 0) {
            this.dialogueStep = this.dialogueStep <= 25 ? this.dialogueStep + 1 : this.dialogueStep;
            if (this.dialogueStep > 3) {
                if (this.dialogueStep == 25) {
                    this.dialogueStep = 0;
                    this.gameState = 7;
                    this.game.releaseGameOverImage();
                    this.saveData.bonus += this.bonus;
                    this.saveData.delay = this.combo2[1];
                    this.saveData.medals[0] += this.itemCounts[0];
                    this.saveData.medals[1] += this.itemCounts[1];
                    this.saveData.medals[2] += this.itemCounts[2];
                    this.saveData.energy += this.bonusPoints2;
                    this.saveData.elapsed = this.animTimer;
                    this.saveData.passed = this.animTimer > 0;
                    this.saveData.perfect = this.hitCounts[0] == 1;
                    releaseImages();
                    this.game.clipMode = 29;
                    return;
                }
                this.playerState[2] = 8;
                // The scene is drawn one last time on the first frame only, so later frames paint
                // over the kept picture.
                if (this.bonusVariant == -1) {
                    clearScreen();
                    drawScenery();
                    updateEnemies(1, 1);
                    drawObjects(1, 1);
                    drawObjects2(1, 1);
                    updateEnemies(1, 2);
                    drawObjects2(1, 2);
                    updateEnemies(1, 3);
                    drawObjects(1, 2);
                    this.bonusVariant = randomInt(4) + 1;
                }
                // The game-over image is loaded the first time it is needed, together with the
                // host's game-over image.
                if (this.backgroundImage2 == null) {
                    this.backgroundImage2 = loadImageBytes(this.backgroundPath, 0, 310);
                    this.game.loadGameOverImage();
                    tickFrame(82, false);
                }
                drawImageAt(this.backgroundImage2, this.playerPos[0], this.playerPos[1], this.anchorBottomCenter);
                drawImageAt(this.badgeImages[this.bonusVariant], this.playerPos[0], this.playerPos[1] - 49, this.anchor);
                this.game.drawGameOver(this.canvasGraphics);
                drawHud(false);
                if (this.dialogueStep >= 20 && this.dialogueStep <= 24) {
                    this.game.drawBorders(this.canvasGraphics, 4, this.dialogueStep - 19);
                }
                return;
            }
        } else if (!this.paused && this.levelComplete) {
            // Mode 2 rebuilds the course in place, and life and score carry over; other modes go
            // on to the finish walk.
            if (this.mode == 2) {
                fillRectColor(0, 0, this.screenWidth, this.screenHeight, 0, 0, 0);
                this.combo = 1;
                this.currentRow = 1;
                this.levelComplete = false;
                this.attacking = false;
                this.bossActive = false;
                this.bossDefeated = false;
                this.canDecay = true;
                this.flying = false;
                this.allLanes = false;
                this.frozen = false;
                this.hasGameOver = false;
                this.fallState[0] = 0;
                this.bonusTimers[0] = 0;
                this.heroAnimFrame[0] = 1;
                this.fallState[1] = 0;
                this.fallState[0] = 0;
                this.heroAnimFrame[1] = 0;
                this.playerPos[0] = this.screenWidth / 2;
                // Start state: groundShift in drawScenery is totalHeight - boxHeight, which is 0 here,
                // so the rows begin at their base positions.
                this.playerPos[1] = this.screenHeight - 60 + 10;
                this.scrollX = this.areaWidth / 2 - this.screenWidth / 2;
                this.viewRight = this.areaWidth / 2 + this.screenWidth / 2;
                this.scrollY = this.totalHeight - this.screenHeight + 21;
                this.boxHeight = this.totalHeight;
                generateRoad();
                generateObstacles();
                generateEnemies();
            } else {
                this.dialogueStep = 0;
                this.gameState = 3;
                tickFrame(13, false);
            }
            return;
        }
        // Invincibility counts down only while on a sidewalk; stepping off one ends it.
        if (this.animTick > 0) {
            if (!this.canDecay) {
                this.animTick = 0;
            } else {
                --this.animTick;
            }
        }
        // The hero moves only while a key is held or a dash runs, and never during a car hit, a
        // pedestrian bump or the special move.
        if (!this.paused && !this.busy && (this.bossActive || this.attacking) && !this.bossDefeated && !this.allLanes && !this.frozen) {
            updatePlayer();
        }
        // Layered draw: pickups, cars and pedestrians behind the hero (layer 1) come first, then
        // the hero, then those in front (layer 2). Within a layer, pickups and pedestrians are
        // drawn by depth band inside their section.
        clearScreen();
        drawScenery();
        updateEnemies(1, 1);
        drawObjects(1, 1);
        drawObjects2(1, 1);
        updateEnemies(1, 2);
        drawObjects2(1, 2);
        updateEnemies(1, 3);
        drawObjects(1, 2);
        // During a car hit drawPlayerState draws the hero instead, and layer-2 cars are neither
        // drawn nor moved, so the traffic stands still.
        if (this.allLanes) {
            drawPlayerState();
        } else {
            drawHeroAndPopups();
            updateEnemies(2, 1);
            drawObjects(2, 1);
        }
        drawObjects2(2, 1);
        updateEnemies(2, 2);
        drawObjects2(2, 2);
        updateEnemies(2, 3);
        if (!this.allLanes) {
            drawObjects(2, 2);
        }
        if (this.bossDefeated) {
            drawIntroScreen();
        }
        drawHud(false);
        // When the gauge first reaches 50, badge index 4 shows for one second.
        if (this.blinkTick == 50 && this.bonusTimers[2] == 0) {
            this.bonusTimers[2] = 1;
            this.bonusTimers[0] = 5;
            this.bonusTimers[1] = (int) System.currentTimeMillis();
        }
        if (this.combo2[0] > 1 && this.combo2[2] != 0) {
            drawBadge();
        }
        // The dash lasts one walk cycle: it ends at the frame just before the one it started on,
        // unless a key is still held, in which case it goes on.
        if ((this.extraRow == 0 && this.heroAnimFrame[1] == 3) || (this.extraRow == 1 && this.heroAnimFrame[1] == 0) || (this.extraRow == 2 && this.heroAnimFrame[1] == 1) || (this.extraRow == 3 && this.heroAnimFrame[1] == 2)) {
            if (this.attacking && this.bossActive) {
                tickFrame(18, false);
            } else {
                this.bossActive = false;
            }
        }
        // Reversed controls end after 5000 ms, frozen controls after 3000 ms.
        if (!this.paused && !this.busy && this.fallState[0] == 1) {
            elapsedMillis = (int) System.currentTimeMillis() - this.fallState[1];
            if (elapsedMillis > 5000) {
                this.fallState[0] = 0;
                this.bonusTimers[0] = 0;
                this.attacking = false;
                this.bossActive = false;
            }
        } else if (!this.paused && !this.busy && this.fallState[0] == 2) {
            elapsedMillis = (int) System.currentTimeMillis() - this.fallState[1];
            if (elapsedMillis > 3000) {
                this.fallState[0] = 0;
                this.bonusTimers[0] = 0;
            }
        }
        // Mission notice: a fresh completion shows the result panel for 500 ms; an open mission
        // shows its progress panel.
        if (!this.paused && this.hitCounts[0] == 1 && this.hitCounts[5] != 0) {
            drawItemNotice(3);
        } else if (!this.paused && this.hitCounts[0] == 0) {
            drawItemNotice(2);
        }
        // Countdown before play: in mode 0 the mission panel shows while the step is 37 to 18,
        // then pointer frames from 17 to 5. At 4 play begins and the decay timer starts.
        if (!this.paused && this.gameState == 8) {
            --this.dialogueStep;
            if (this.dialogueStep >= 18) {
                drawItemNotice(1);
            } else if (this.dialogueStep > 4) {
                this.game.drawPointers(this.canvasGraphics, 16, 9, 8, 5, 16, 8, this.dialogueStep);
            } else if (this.dialogueStep <= 4) {
                this.game.releasePointerImages();
                this.dialogueStep = 0;
                this.gameState = 4;
                this.lastDecayMillis = System.currentTimeMillis();
            }
        }
    }

    // 游戏画面积累分数的时候会有一个画面提示
    private void drawItemNotice(int kind) {
        // Only mode 0 has missions.
        int iconIndex = -1;
        String label = "";
        if (this.mode != 0) {
            return;
        }
        // Label and icon for each mission type. iconIndex is the item image; the combo mission has
        // none (-1).
        switch (this.hitCounts[1]) {
            case 0:
                label = "\u9ec4\u661f";
                iconIndex = 3;
                break;
            case 1:
                label = "\u7ea2\u661f";
                iconIndex = 4;
                break;
            case 2:
                label = "\u5f69\u8679\u661f";
                iconIndex = 5;
                break;
            case 3:
                label = "10\u5143";
                iconIndex = 6;
                break;
            case 4:
                label = "50\u5143";
                iconIndex = 7;
                break;
            case 5:
                label = "100\u5143";
                iconIndex = 8;
                break;
            case 6:
                label = "\u5065\u529b\u5b9d";
                iconIndex = 0;
                break;
            case 7:
                label = "\u5de7\u514b\u529b";
                iconIndex = 1;
                break;
            case 8:
                label = "\u8fde\u51fb";
                iconIndex = -1;
                break;
        }
        if (kind == 1) {
            this.game.drawTaskPanel(this.canvasGraphics, kind, this.hitCounts[1] == 8 ? 2 : 1, this.hitCounts[1] == 8 ? null : this.bulletFrames[iconIndex], label, this.hitCounts[2],
                    this.hitCounts[3]);
        } else if (kind == 2) {
            this.game.drawTaskPanel(this.canvasGraphics, kind, this.hitCounts[1] == 8 ? 2 : 1, this.hitCounts[1] == 8 ? null : this.bulletFrames[iconIndex], label, this.hitCounts[2],
                    this.hitCounts[3]);
        } else if (kind == 3) {
            this.game.drawTaskPanel(this.canvasGraphics, kind, this.hitCounts[1] == 8 ? 2 : 1, this.hitCounts[1] == 8 ? null : this.bulletFrames[iconIndex], label, this.hitCounts[2],
                    this.hitCounts[3]);
            // The completion panel pauses play (busy) until 500 ms after hitCounts[5], then play
            // resumes with the hero standing.
            this.busy = true;
            if ((int) System.currentTimeMillis() - this.hitCounts[5] > 500) {
                this.hitCounts[5] = 0;
                this.hitCounts[4] = 0;
                this.busy = false;
                this.attacking = false;
                this.bossActive = false;
            }

        }
    }

    // 绘制背景颜色
    private void clearScreen() {
        fillRectColor(0, 0, this.screenWidth, this.screenHeight, 162, 162, 0xa2);
    }

    // 绘制游戏落地和背景建筑
    private void drawScenery() {
        int tileX = 0;
        int lanePosX = 10;
        int rowOffset = tileX;
        // Draws the road rows bottom to top and finds which row the hero stands on. It updates
        // currentRow, combo, animTimer and canDecay from that. Each row is sidewalkHeight + roadwayHeight *
        // trafficLines tall; for example, 20 + 10 * 3 gives 50 px.
        int groundShift = this.totalHeight - this.boxHeight;
        boolean found = false;
        int newRow = this.currentRow;
        int baseY = this.screenHeight - 21;
        for (int row = 0; row < this.columnCount; row++) {
            // Sections more than two below the current one are not drawn, only tested for the
            // hero.
            if (row < this.currentRow - 2) {
                if (this.playerPos[1] < baseY - rowOffset + 3 + groundShift && this.playerPos[1] > baseY - 70 - rowOffset + groundShift) {
                    found = true;
                    newRow = row + 1;
                }
                lanePosX = 10;
                tileX = 0;
                rowOffset += this.sidewalkHeight + this.roadwayHeight * this.trafficLines;
            } else {
                // Past currentRow + 1 the method returns after the same row update that ends it,
                // so the finish area is drawn only when the top section is within one section of
                // the hero.
                if (row > this.currentRow + 1) {
                    this.currentRow = newRow;
                    if (this.combo < this.currentRow) {
                        this.animTimer = this.animTimer + this.distanceStep <= 180 ? this.animTimer + this.distanceStep : 180;
                        this.lastDecayMillis = System.currentTimeMillis();
                        this.bonusState[0] = 1;
                        this.bonusState[1] = (int) System.currentTimeMillis();
                        this.combo = this.currentRow;
                    }
                    this.canDecay = found;
                    return;
                }
                // One column per 12 px; lane lines and edge tiles advance on their own 100-px and
                // 38-px counters.
                for (int col = 0; col < this.areaWidth; col += 12) {
                    if (lanePosX < this.areaWidth) {
                        for (int gapRow = 1; gapRow < this.trafficLines; ++gapRow) {
                            int gapY = baseY - this.sidewalkHeight - this.roadwayHeight * gapRow;
                            // The middle line between lanes is a 100 px coloured double line, or a
                            // single one when trafficLines is 2. The other lines are 50 px white
                            // dashes.
                            if (gapRow == this.trafficLines / 2) {
                                if (this.trafficLines == 2) {
                                    fillRectIfVisible(lanePosX - 10 - this.scrollX, gapY - 1 - rowOffset + groundShift, 100, 2, 250, 250, 50, true);
                                } else {
                                    fillRectIfVisible(lanePosX - 10 - this.scrollX, gapY - 2 - rowOffset + groundShift, 100, 2, 250, 250, 50, true);
                                    fillRectIfVisible(lanePosX - 10 - this.scrollX, gapY + 1 - rowOffset + groundShift, 100, 2, 250, 250, 50, true);
                                }
                            } else {
                                fillRectIfVisible(lanePosX - this.scrollX, gapY - 1 - rowOffset + groundShift, 50, 2, 0xff, 0xff, 0xff, true);
                            }
                        }

                        lanePosX += 100;
                    }
                    if (tileX < this.areaWidth) {
                        drawImageIfVisible(this.bulletImages[1], tileX - this.scrollX, baseY - 6 - rowOffset + groundShift, this.anchor, true);
                        drawImageIfVisible(this.bulletImages[1], tileX - this.scrollX, baseY - 72 - rowOffset + groundShift, this.anchor, true);
                        tileX += 38;
                    }
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 18 - rowOffset + groundShift, this.anchor, true);
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 30 - rowOffset + groundShift, this.anchor, true);
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 42 - rowOffset + groundShift, this.anchor, true);
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 54 - rowOffset + groundShift, this.anchor, true);
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, baseY - 66 - rowOffset + groundShift, this.anchor, true);
                }
                // The hero is in this section when his y lies from 69 px above to 2 px below its
                // base.
                if (this.playerPos[1] < baseY - rowOffset + 3 + groundShift && this.playerPos[1] > baseY - 70 - rowOffset + groundShift) {
                    found = true;
                    newRow = row + 1;
                }
                lanePosX = 10;
                tileX = 0;
                rowOffset += this.sidewalkHeight + this.roadwayHeight * this.trafficLines;
            }
        }
        // Finish area in mode 0: sky stripes, road tiles up to y 126, the walkers, and the two
        // dark blocks either side of a 148-px opening.
        if (this.scrollY < 200 && this.mode == 0) {
            fillRectColor(0, 0, this.screenWidth, 126 - this.scrollY, 0xdb, 0xdb, 0xff);
            for (int col = 126 - this.scrollY; col >= 0; col -= 2) {
                fillRectColor(0, col, this.screenWidth, 1, 0xdb, 0xdb, 0xaa);
            }

            for (int col = 0; col < this.areaWidth; col += 12) {
                int xFor1sq = 38;
                if (tileX < this.areaWidth) {
                    drawImageIfVisible(this.bulletImages[1], tileX - this.scrollX, baseY - 6 - rowOffset + groundShift, this.anchor, true);
                    tileX += xFor1sq;
                }
                for (int y = baseY - 18 - rowOffset + groundShift; y >= 126 - this.scrollY; y -= 12) {
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, y, this.anchor, true);
                }
            }
            // During the finish walk updateFrame draws and moves the walkers itself.
            if (this.gameState != 3) {
                for (int laneIdx = 0; laneIdx < 4; ++laneIdx) {
                    int frameIdx = this.lanes[laneIdx][5];
                    if (frameIdx == 2) {
                        frameIdx = 0;
                    } else if (frameIdx == 3) {
                        frameIdx = 2;
                    }
                    drawImageAt(this.characterSprites[this.lanes[laneIdx][0]][this.lanes[laneIdx][3]][frameIdx], this.lanes[laneIdx][1] - this.scrollX, this.lanes[laneIdx][2] - this.scrollY, this.anchorBottomCenter);
                    if (!this.paused) {
                        if (this.lanes[laneIdx][3] == 1) {
                            this.lanes[laneIdx][1] -= 5;
                        } else {
                            this.lanes[laneIdx][1] += 5;
                        }
                        if (this.lanes[laneIdx][1] < 0) {
                            this.lanes[laneIdx][3] = 0;
                            this.lanes[laneIdx][4] = 7;
                        } else if (this.lanes[laneIdx][1] > this.areaWidth) {
                            this.lanes[laneIdx][3] = 1;
                            this.lanes[laneIdx][4] = 7;
                        }
                        if (this.lanes[laneIdx][4] <= 0) {
                            this.lanes[laneIdx][3] = randomInt(2);
                            this.lanes[laneIdx][4] = 7;
                        } else {
                            --this.lanes[laneIdx][4];
                        }
                        this.lanes[laneIdx][5] = this.lanes[laneIdx][5] < 3 ? this.lanes[laneIdx][5] + 1 : 0;
                    }
                }
            }
            fillRectColor(0 - this.scrollX, 55 - this.scrollY, this.areaWidth / 2 - 74, 70, 0, 0, 0);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 55 - this.scrollY, this.screenWidth, 70, 0, 0, 0);

            fillRectColor(0 - this.scrollX, 57 - this.scrollY, this.areaWidth / 2 - 74, 9, 0xb6, 0xb6, 0xaa);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 57 - this.scrollY, this.screenWidth, 9, 0xb6, 0xb6, 0xaa);
            fillRectColor(0 - this.scrollX, 67 - this.scrollY, this.areaWidth / 2 - 74, 50, 0xb6, 0xb6, 0xaa);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 67 - this.scrollY, this.screenWidth, 50, 0xb6, 0xb6, 0xaa);

            fillRectColor(0 - this.scrollX, 117 - this.scrollY, this.areaWidth / 2 - 74, 3, 0x98, 0x98, 0x98);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 117 - this.scrollY, this.screenWidth, 3, 0x98, 0x98, 0x98);
            fillRectColor(0 - this.scrollX, 120 - this.scrollY, this.areaWidth / 2 - 74, 3, 0x90, 0x90, 0x90);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 120 - this.scrollY, this.screenWidth, 3, 0x90, 0x90, 0x90);
            fillRectColor(0 - this.scrollX, 125 - this.scrollY, this.areaWidth / 2 - 74, 1, 0x70, 0x70, 0x70);
            fillRectColor(this.areaWidth / 2 + 74 - this.scrollX, 125 - this.scrollY, this.screenWidth, 1, 0x70, 0x70, 0x70);

            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 - 74 - this.scrollX, 44 - this.scrollY, this.anchor, true);
            drawImageIfVisible(this.bulletImages[2], this.areaWidth / 2 + 42 - this.scrollX, 44 - this.scrollY, this.anchor, true);

            drawImageIfVisible(this.bulletImages[6], this.areaWidth / 2 - 100 - this.scrollX, 93 - this.scrollY, this.anchor, true);
            drawImageIfVisible(this.bulletImages[7], this.areaWidth / 2 + 86 - this.scrollX, 81 - this.scrollY, this.anchor, true);

            // A hero in the top band is in section columnCount + 1, and a world y of 128 to 198
            // completes the level.
            if (this.playerPos[1] < baseY - rowOffset + 3 + groundShift && this.playerPos[1] > baseY - 110 - rowOffset + groundShift) {
                found = true;
                newRow = this.columnCount + 1;
                if (this.playerPos[1] >= 128 - this.scrollY && this.playerPos[1] <= 198 - this.scrollY) {
                    this.levelComplete = true;
                }
            }
        } else if (this.scrollY < 200 && this.mode != 0) {
            // Other modes continue the road tiles to the top of the screen and use the same finish
            // band.
            for (int col = 0; col < this.areaWidth; col += 12) {
                int xFor1sq = 38;
                if (tileX < this.areaWidth) {
                    drawImageIfVisible(this.bulletImages[1], tileX - this.scrollX, baseY - 6 - rowOffset + groundShift, this.anchor, true);
                    tileX += xFor1sq;
                }
                for (int y = baseY - 18 - rowOffset + groundShift; y >= -12; y -= 12) {
                    drawImageIfVisible(this.bulletImages[0], col - this.scrollX, y, this.anchor, true);
                }
            }
            if (this.playerPos[1] < baseY - rowOffset + 3 + groundShift && this.playerPos[1] > baseY - 110 - rowOffset + groundShift) {
                found = true;
                newRow = this.columnCount + 1;
                if (this.playerPos[1] >= 128 - this.scrollY && this.playerPos[1] <= 198 - this.scrollY) {
                    this.levelComplete = true;
                }
            }
        }
        // Entering a section higher than any before adds distanceStep life (capped at 180),
        // restarts the decay timer and shows the life-gain text.
        this.currentRow = newRow;
        if (this.combo < this.currentRow) {
            this.animTimer = this.animTimer + this.distanceStep <= 180 ? this.animTimer + this.distanceStep : 180;
            this.lastDecayMillis = System.currentTimeMillis();
            this.bonusState[0] = 1;
            this.bonusState[1] = (int) System.currentTimeMillis();
            this.combo = this.currentRow;
        }
        this.canDecay = found;
    }

  // Draws the items close to the current row that belong to the given layer and height band,
  // and advances their appear and vanish timers.
  private void updateEnemies(int layer, int band) {
    // Only pickups of sections currentRow - 2 to currentRow + 1 that are not type 11, lie inside
    // the view and are met during play are handled. Layer 1 takes those at or above the hero's y,
    // layer 2 those below.
    for(int item = 0; item < this.levelItemNums[this.difficulty - 1]; ++item) {
      if (this.collisionMap[item][1] <= this.currentRow + 1 && this.collisionMap[item][1] >= this.currentRow - 2 && this.collisionMap[item][0] != 11 && this.collisionMap[item][2] > this.scrollX && this.collisionMap[item][2] < this.viewRight && this.collisionMap[item][3] > this.scrollY + 40 && this.collisionMap[item][3] < this.boxHeight && this.gameState == 4 && (layer != 1 || this.collisionMap[item][3] - this.scrollY <= this.playerPos[1]) && (layer != 2 || this.collisionMap[item][3] - this.scrollY > this.playerPos[1])) {
        // Worked example: rowHeight 100, rowHeightStep 10 and stage 2 give 120 per row. An item on
        // row 3 with y 20 and totalHeight 300 gives 300 - 240 - 20 = 40, which is band 1.
        int height = this.totalHeight - (this.sidewalkHeight + this.roadwayHeight * this.trafficLines) * (this.collisionMap[item][1] - 1) - this.collisionMap[item][3];
        // Band 1 is more than 35 px above the section's base line, band 2 is 16 to 35 px, band 3
        // is 15 px or less.
        if ((band != 1 || height > 35) && (band != 2 || height > 15 && height <= 35) && (band != 3 || height <= 15)) {
          // A shown pickup is drawn and tested unless it is gone; vanish frames 1, 3 and 5 skip
          // it, so it blinks.
          if (this.collisionMap[item][6] == 1 && this.collisionMap[item][4] != -1 && this.collisionMap[item][5] != 1 && this.collisionMap[item][5] != 3 && this.collisionMap[item][5] != 5) {
            this.drawImageAt(this.bulletFrames[this.collisionMap[item][0]], this.collisionMap[item][2] - this.scrollX, this.collisionMap[item][3] - this.scrollY, this.anchorBottomCenter);
            if (this.collectItem(this.collisionMap[item][0], this.collisionMap[item][2] - this.scrollX, this.collisionMap[item][3] - this.scrollY)) {
              this.collisionMap[item][4] = -1;
            }
          }

          // Shown: the first frame records the time, 5000 ms later vanish frames 1 to 6 run, and
          // after frame 6 it is gone.
          if (!this.paused && !this.busy && this.collisionMap[item][6] == 1) {
            if (this.collisionMap[item][5] > 0 && this.collisionMap[item][5] < 6) {
              ++this.collisionMap[item][5];
            } else if (this.collisionMap[item][5] == 6) {
              this.collisionMap[item][4] = -1;
            } else if (this.collisionMap[item][4] == 0) {
              this.collisionMap[item][4] = (int)System.currentTimeMillis();
            } else if ((int)System.currentTimeMillis() - this.collisionMap[item][4] > 5000) {
              this.collisionMap[item][5] = 1;
            }
          } else if (!this.paused && !this.busy) {
            // Hidden: when the countdown runs out, an itemDisplay[0] percent roll may show it;
            // otherwise the countdown reloads, and it is decremented the same frame.
            if (this.collisionMap[item][7] <= 0) {
              if (this.randomInt(100) < this.itemDisplay[0]) {
                this.collisionMap[item][6] = 1;
              } else {
                this.collisionMap[item][7] = this.itemDisplay[1];
              }
            }

            --this.collisionMap[item][7];
          }
        }
      }
    }

  }

  // Pass 1 draws the cars of the visible lanes, pass 2 draws their overlays and moves them.
  private void drawObjects(int layer, int pass) {
    int drift = 0;
    int shakeOffset = 0;
    int shake = 0;
    int[] screenPos = new int[2];
    // Slot s holds row currentRow2 - 6 + s, so lane walks the row index along with the slot.
    int lane = this.currentRow2 - 6;

    for(int slot = 0; slot < 8; ++slot) {
      if (lane >= 0 && lane < (this.trafficLines + 1) * this.columnCount + 1 && this.cellGrid2[lane][1] != 0) {
        for(int car = 0; car < 9; ++car) {
          int carType = this.cellGrid[slot][car][1];
          // Right-moving lanes use sprite frame 2, left-moving ones frame 0.
          int frameIndex = this.cellGrid2[lane][4] == 1 ? 0 : 2;
          screenPos[0] = this.cellGrid[slot][car][2] - this.scrollX;
          // Cars bob by 1 px with their frame, except on stopped lanes.
          if (this.cellGrid2[lane][3] == 1) {
            screenPos[1] = this.cellGrid[slot][car][3] - this.scrollY;
          } else {
            screenPos[1] = this.cellGrid[slot][car][3] + this.cellGrid[slot][car][4] % 2 - this.scrollY;
          }

          // During a car hit every car passes this test; updateGameplay then skips layer 2, so
          // each car is drawn once, beneath the hit sequence.
          if ((layer != 1 || screenPos[1] <= this.playerPos[1] || this.allLanes) && (layer != 2 || screenPos[1] > this.playerPos[1] || this.allLanes)) {
            // Collisions are tested once per car in pass 2 of each layer.
            if (!this.paused && !this.busy && pass == 2) {
              this.detectCartest(lane, slot, car, screenPos[0], screenPos[1]);
            }

            if (this.cellGrid2[lane][3] != 1 && this.cellGrid[slot][car][5] != 1) {
              // Types 4 and 6 animate with two sprite frames; the others add exhaust smoke on
              // frames 6 and 7 at their rear.
              if (carType != 4 && carType != 6) {
                int smokeFrame = this.cellGrid[slot][car][4] - 6;
                if (pass == 1) {
                  this.drawImageIfVisible(this.tileImages[carType][frameIndex], screenPos[0], screenPos[1], this.anchorBottomLeft, true);
                }

                if (this.cellGrid2[lane][4] == 0 && smokeFrame >= 0) {
                  if (pass == 1) {
                    this.drawImageIfVisible(this.effectImages[2 + smokeFrame], screenPos[0] - (smokeFrame == 0 ? 2 : 12), screenPos[1] - 6 + smokeFrame * 2, this.anchorBottomRight, true);
                  }
                } else if (smokeFrame >= 0 && pass == 1) {
                  this.drawImageIfVisible(this.effectImages[smokeFrame], screenPos[0] + this.anchorTable[carType][0] + (smokeFrame == 0 ? 2 : 12), screenPos[1] - 6 + smokeFrame * 2, this.anchorBottomLeft, true);
                }
              } else if (pass == 1) {
                this.drawImageIfVisible(this.tileImages[carType][frameIndex + this.cellGrid[slot][car][4] % 2], screenPos[0], screenPos[1], this.anchorBottomLeft, true);
              }
            } else if (this.cellGrid2[lane][3] == 2 && this.cellGrid[slot][car][5] == 1) {
              if (this.playerState[2] == 17) {
                shake = -7;
              } else if (this.playerState[2] == 16) {
                shake = -8;
              } else if (this.playerState[2] <= 15 && this.playerState[2] >= 8) {
                shake = -5;
              }

              shakeOffset = this.playerState[3] == 1 ? shake : shake * -1;
              if (pass == 1) {
                this.drawImageIfVisible(this.tileImages[carType][frameIndex], screenPos[0] + shakeOffset, screenPos[1], this.anchorBottomLeft, true);
              }

              if (this.playerState[2] <= 14 && this.playerState[2] >= 8 && pass == 2) {
                if (this.cellGrid2[lane][4] == 0) {
                  this.drawImageIfVisible(this.backgroundImage, screenPos[0] + (this.anchorTable[carType][0] - 8) + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] - 5), this.anchorBlock, true);
                  this.drawText(this.captionFirst, screenPos[0] + (this.anchorTable[carType][0] - 24) + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] + 22 + this.game.fontHeightValue), this.anchorText, 0, 0, 0);
                  this.drawText(this.alertText, screenPos[0] + (this.anchorTable[carType][0] - 24) + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] + 22), this.anchorText, 0, 0, 0);
                } else {
                  this.drawImageIfVisible(this.backgroundImage, screenPos[0] + 8 + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] - 5), this.anchor, true);
                  this.drawText(this.captionFirst, screenPos[0] + 24 + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] + 22 + this.game.fontHeightValue), this.anchorText, 0, 0, 0);
                  this.drawText(this.alertText, screenPos[0] + 24 + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] + 22), this.anchorText, 0, 0, 0);
                }
              }
            } else if (this.cellGrid2[lane][3] == 1) {
              if (this.cellGrid[slot][car][6] < 14 && pass == 1) {
                this.drawImageIfVisible(this.tileImages[carType][frameIndex], screenPos[0] - this.cellGrid[slot][car][4] % 2, screenPos[1], this.anchorBottomLeft, true);
              } else if (pass == 1) {
                this.drawImageIfVisible(this.tileImages[carType][frameIndex], screenPos[0], screenPos[1], this.anchorBottomLeft, true);
              }

              if (!this.bossDefeated && this.cellGrid[slot][car][5] >= 4 && pass == 2) {
                if (this.cellGrid2[lane][4] == 0) {
                  if (this.cellGrid[slot][car][5] == 4) {
                    this.drawImageAt(this.badgeImages[1], screenPos[0] + (this.anchorTable[carType][0] - 8), screenPos[1] - this.anchorTable[carType][1], this.anchorBottomRight);
                  } else if (this.cellGrid[slot][car][5] == 5) {
                    this.drawImageAt(this.badgeImages[2], screenPos[0] + (this.anchorTable[carType][0] - 8), screenPos[1] - this.anchorTable[carType][1], this.anchorBottomRight);
                  } else if (this.cellGrid[slot][car][5] == 6) {
                    this.drawImageAt(this.badgeImages[3], screenPos[0] + (this.anchorTable[carType][0] - 8), screenPos[1] - this.anchorTable[carType][1], this.anchorBottomRight);
                  } else if (this.cellGrid[slot][car][5] == 7) {
                    this.drawImageAt(this.badgeImages[4], screenPos[0] + (this.anchorTable[carType][0] - 8), screenPos[1] - this.anchorTable[carType][1], this.anchorBottomRight);
                  } else if (this.cellGrid[slot][car][5] == 8) {
                    this.drawImageIfVisible(this.backgroundImage, screenPos[0] + (this.anchorTable[carType][0] - 8) + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] - 5), this.anchorBlock, true);
                    if (this.cellGrid[slot][car][6] < 24) {
                      this.drawText(this.captionFirst, screenPos[0] + (this.anchorTable[carType][0] - 24) + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] + 22 + this.game.fontHeightValue), this.anchorText, 0, 0, 0);
                      this.drawText(this.alertText, screenPos[0] + (this.anchorTable[carType][0] - 24) + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] + 22), this.anchorText, 0, 0, 0);
                    }
                  }
                } else if (this.cellGrid[slot][car][5] == 4) {
                  this.drawImageAt(this.badgeImages[1], screenPos[0] + 8, screenPos[1] - this.anchorTable[carType][1], this.anchorBottomLeft);
                } else if (this.cellGrid[slot][car][5] == 5) {
                  this.drawImageAt(this.badgeImages[2], screenPos[0] + 8, screenPos[1] - this.anchorTable[carType][1], this.anchorBottomLeft);
                } else if (this.cellGrid[slot][car][5] == 6) {
                  this.drawImageAt(this.badgeImages[3], screenPos[0] + 8, screenPos[1] - this.anchorTable[carType][1], this.anchorBottomLeft);
                } else if (this.cellGrid[slot][car][5] == 7) {
                  this.drawImageAt(this.badgeImages[4], screenPos[0] + 8, screenPos[1] - this.anchorTable[carType][1], this.anchorBottomLeft);
                } else if (this.cellGrid[slot][car][5] == 8) {
                  this.drawImageIfVisible(this.backgroundImage, screenPos[0] + 8 + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] - 5), this.anchor, true);
                  if (this.cellGrid[slot][car][6] < 24) {
                    this.drawText(this.captionFirst, screenPos[0] + 24 + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] + 22 + this.game.fontHeightValue), this.anchorText, 0, 0, 0);
                    this.drawText(this.alertText, screenPos[0] + 24 + shakeOffset, screenPos[1] - (this.anchorTable[carType][1] + 22), this.anchorText, 0, 0, 0);
                  }
                }
              }

              // Reaction timers count up to 24; the shout text is hidden from 24 on.
              if (this.cellGrid[slot][car][5] >= 4 && pass == 2) {
                ++this.cellGrid[slot][car][6];
              }

              if (this.cellGrid[slot][car][6] > 24 && pass == 2) {
                this.cellGrid[slot][car][6] = 24;
              }

              // When the row leaves the screen the lane drives again and all nine cars return to
              // normal.
              if (screenPos[1] < 0 || screenPos[1] > this.screenHeight && pass == 2) {
                this.cellGrid2[lane][3] = 0;
                this.cellGrid[slot][0][6] = 0;
                this.cellGrid[slot][0][5] = 0;
                this.cellGrid[slot][1][6] = 0;
                this.cellGrid[slot][1][5] = 0;
                this.cellGrid[slot][2][6] = 0;
                this.cellGrid[slot][2][5] = 0;
                this.cellGrid[slot][3][6] = 0;
                this.cellGrid[slot][3][5] = 0;
                this.cellGrid[slot][4][6] = 0;
                this.cellGrid[slot][4][5] = 0;
                this.cellGrid[slot][5][6] = 0;
                this.cellGrid[slot][5][5] = 0;
                this.cellGrid[slot][6][6] = 0;
                this.cellGrid[slot][6][5] = 0;
                this.cellGrid[slot][7][6] = 0;
                this.cellGrid[slot][7][5] = 0;
                this.cellGrid[slot][8][6] = 0;
                this.cellGrid[slot][8][5] = 0;
              }
            }

            // Special move step 8: every lane with a car on screen or up to a lane below stops,
            // and each car rolls a reaction: 70 percent one of badges 4 to 7, 10 percent a shout,
            // 20 percent nothing. Steps 9 to 20 push the cars by a small recoil and draw the
            // impact frames.
            if (this.bossDefeated && this.dialogueStep >= 8 && pass == 2) {
              if (this.dialogueStep == 8 && screenPos[1] > 0 && screenPos[1] < this.screenHeight + this.roadwayHeight) {
                this.cellGrid2[lane][3] = 1;
                int roll = this.randomInt(100);
                if (roll < 70) {
                  int iconRoll = this.randomInt(100);
                  if (iconRoll < 25) {
                    this.cellGrid[slot][car][5] = 4;
                  } else if (iconRoll < 50) {
                    this.cellGrid[slot][car][5] = 5;
                  } else if (iconRoll < 75) {
                    this.cellGrid[slot][car][5] = 6;
                  } else {
                    this.cellGrid[slot][car][5] = 7;
                  }
                } else if (roll < 80) {
                  this.cellGrid[slot][car][5] = 8;
                } else {
                  this.cellGrid[slot][car][5] = 9;
                }

                this.cellGrid[slot][car][6] = 0;
                drift = 0;
              } else if (this.dialogueStep >= 9 && this.dialogueStep <= 11) {
                if (this.dialogueStep == 9) {
                  drift = 6;
                } else if (this.dialogueStep == 10) {
                  drift = 3;
                } else if (this.dialogueStep == 11) {
                  drift = 2;
                }

                if (this.cellGrid2[lane][4] == 0) {
                  this.drawImageAt(this.doorImages[this.cellGrid2[lane][4] == 1 ? 0 : 1][0], screenPos[0], screenPos[1], this.anchorBottomRight);
                } else {
                  this.drawImageAt(this.doorImages[this.cellGrid2[lane][4] == 1 ? 0 : 1][0], screenPos[0] + this.anchorTable[carType][0], screenPos[1], this.anchorBottomLeft);
                }
              } else if (this.dialogueStep == 12) {
                drift = -2;
                if (this.cellGrid2[lane][4] == 0) {
                  this.drawImageAt(this.doorImages[this.cellGrid2[lane][4] == 1 ? 0 : 1][1], screenPos[0] - 7, screenPos[1], this.anchorBottomRight);
                } else {
                  this.drawImageAt(this.doorImages[this.cellGrid2[lane][4] == 1 ? 0 : 1][1], screenPos[0] + this.anchorTable[carType][0] + 7, screenPos[1], this.anchorBottomLeft);
                }
              } else if (this.dialogueStep == 13) {
                drift = 1;
                if (this.cellGrid2[lane][4] == 0) {
                  this.drawImageAt(this.doorImages[this.cellGrid2[lane][4] == 1 ? 0 : 1][2], screenPos[0] - 43, screenPos[1], this.anchorBottomRight);
                } else {
                  this.drawImageAt(this.doorImages[this.cellGrid2[lane][4] == 1 ? 0 : 1][2], screenPos[0] + this.anchorTable[carType][0] + 43, screenPos[1], this.anchorBottomLeft);
                }
              } else if (this.dialogueStep == 14) {
                drift = -1;
              } else if (this.dialogueStep == 15) {
                drift = 1;
              } else if (this.dialogueStep == 16) {
                drift = -1;
              } else if (this.dialogueStep == 17) {
                drift = 1;
              } else if (this.dialogueStep == 18) {
                drift = -1;
              } else if (this.dialogueStep == 19) {
                drift = 1;
              } else if (this.dialogueStep == 20) {
                drift = -1;
              }
            } else if (this.cellGrid[slot][car][5] == 2 && pass == 2) {
              if (this.cellGrid[slot][car][7] == 0) {
                if (this.cellGrid2[lane][4] == 0) {
                  this.drawImageIfVisible(this.backgroundImage, screenPos[0] + (this.anchorTable[carType][0] - 8), screenPos[1] - (this.anchorTable[carType][1] - 5), this.anchorBlock, true);
                  this.drawText(this.captionFirst, screenPos[0] + (this.anchorTable[carType][0] - 24), screenPos[1] - (this.anchorTable[carType][1] + 22 + this.game.fontHeightValue), this.anchorText, 0, 0, 0);
                  this.drawText(this.alertText, screenPos[0] + (this.anchorTable[carType][0] - 24), screenPos[1] - (this.anchorTable[carType][1] + 22), this.anchorText, 0, 0, 0);
                } else {
                  this.drawImageIfVisible(this.backgroundImage, screenPos[0] + 8, screenPos[1] - (this.anchorTable[carType][1] - 5), this.anchor, true);
                  this.drawText(this.captionFirst, screenPos[0] + 24, screenPos[1] - (this.anchorTable[carType][1] + 22 + this.game.fontHeightValue), this.anchorText, 0, 0, 0);
                  this.drawText(this.alertText, screenPos[0] + 24, screenPos[1] - (this.anchorTable[carType][1] + 22), this.anchorText, 0, 0, 0);
                }
              } else if (this.cellGrid2[lane][4] == 0) {
                this.drawImageAt(this.badgeImages[this.cellGrid[slot][car][7]], screenPos[0] + (this.anchorTable[carType][0] - 8), screenPos[1] - this.anchorTable[carType][1], this.anchorBottomRight);
              } else {
                this.drawImageAt(this.badgeImages[this.cellGrid[slot][car][7]], screenPos[0] + 8, screenPos[1] - this.anchorTable[carType][1], this.anchorBottomLeft);
              }

              if (!this.paused && !this.busy) {
                --this.cellGrid[slot][car][6];
              }

              this.bounceTimer = this.cellGrid[slot][car][6];
              if (!this.paused && !this.busy && this.cellGrid[slot][car][6] < 0) {
                this.flying = false;
                this.cellGrid[slot][car][5] = 3;
                this.bounceTimer = 0;
              }
            }
          }
        }

        // Cars move once per frame, in layer 2 pass 2, and only on moving lanes outside the
        // special move.
        if (!this.paused && !this.busy && layer == 2 && !this.bossDefeated && pass == 2) {
          for(int car = 0; car < 9; ++car) {
            if (this.cellGrid2[lane][4] == 0 && this.cellGrid2[lane][3] == 0) {
              this.cellGrid[slot][car][2] += this.cellGrid2[lane][6];
              // A right-moving car past areaWidth gets a new type and goes behind the car before
              // it (car 0 behind car 8), keeping the three-gap cycle.
              if (this.cellGrid[slot][car][2] > this.areaWidth) {
                this.cellGrid[slot][car][1] = this.pickWeightedIndex(this.cellGrid2[this.cellGrid[slot][car][0]][5]);
                if (car == 0) {
                  this.cellGrid[slot][car][2] = this.cellGrid[slot][8][2] - this.carSpacePatterns[this.cellGrid2[lane][5]][2] - this.anchorTable[this.cellGrid[slot][car][1]][0];
                } else {
                  this.cellGrid[slot][car][2] = this.cellGrid[slot][car - 1][2] - this.carSpacePatterns[this.cellGrid2[lane][5]][car % 3 == 0 ? 2 : car % 3 - 1] - this.anchorTable[this.cellGrid[slot][car][1]][0];
                }
              }
            } else if (this.cellGrid2[lane][3] == 0) {
              this.cellGrid[slot][car][2] -= this.cellGrid2[lane][6];
              // A left-moving car wholly past x 0 gets a new type and goes to the right of the car
              // before it.
              if (this.cellGrid[slot][car][2] < 0 - this.anchorTable[this.cellGrid[slot][car][1]][0]) {
                this.cellGrid[slot][car][1] = this.pickWeightedIndex(this.cellGrid2[this.cellGrid[slot][car][0]][5]);
                if (car == 0) {
                  this.cellGrid[slot][car][2] = this.cellGrid[slot][8][2] + this.anchorTable[this.cellGrid[slot][8][1]][0] + this.carSpacePatterns[this.cellGrid2[lane][5]][2];
                } else {
                  this.cellGrid[slot][car][2] = this.cellGrid[slot][car - 1][2] + this.anchorTable[this.cellGrid[slot][car - 1][1]][0] + this.carSpacePatterns[this.cellGrid2[lane][5]][car % 3 == 0 ? 2 : car % 3 - 1];
                }
              }
            }

            this.cellGrid[slot][car][4] = this.cellGrid[slot][car][4] <= 6 ? this.cellGrid[slot][car][4] + 1 : 0;
          }
        } else if (!this.paused && !this.busy && this.bossDefeated && this.dialogueStep >= 8 && pass == 2) {
          for(int car = 0; car < 9; ++car) {
            if (this.cellGrid2[lane][4] == 0) {
              this.cellGrid[slot][car][2] += drift;
            } else {
              this.cellGrid[slot][car][2] -= drift;
            }
          }
        }

        ++lane;
      } else {
        ++lane;
      }
    }

  }
	// 反弹计时
	// [0]=提示图序号(0=无)，[1]=显示起点毫秒
	// [0]=提示文字序号(-1=无)，[1]=显示起点毫秒
	// [0]=动作类型，[1]=当前动作帧
	// 是否动作动画
	// [0]=是否显示生命值提示，[1]=显示起点毫秒

  private void drawPlayerState() {
    // Draws the car-hit sequence from playerState[2], which counts down from 18; at 7 the hero is
    // put back on the sidewalk of his section.
    frameCounter = 0;
    switch (playerState[2]) {
      case 7:
        fillRectColor(0, 0, screenWidth, screenHeight, 0, 0, 0);
        // Respawn: clears the hit, restarts every lane, moves currentRow2 down to the next
        // sidewalk row and rebuilds the eight-slot window around it.
        this.cellGrid[playerState[0]][playerState[1]][5] = 0;
        playerState[0] = playerState[1] = playerState[3] = 0;
        flying = allLanes = false;
        for (int cell = 0;cell < (trafficLines + 1) * columnCount + 1;cell++) {
          this.cellGrid2[cell][3] = 0;
        }
        // Rows below currentRow2 have larger indices, so this finds the sidewalk at or below the
        // hero.
        while (currentRow2 < (trafficLines + 1) * columnCount + 1 && this.cellGrid2[currentRow2][1] != 0) {
          currentRow2++;
        }
        // 从当前行往回 6 行开始，为 8 行重新排布行人
        for (int row = currentRow2 - 6,slot = 0;slot < 8;slot++) {
          if (row < 0 || row >= (trafficLines + 1) * columnCount + 1 || this.cellGrid2[row][1] == 0) {
            row++;
          } else {
            for (int gapIndex = 0,index = 0;index < 9;index++) {
              cellGrid[slot][index][0] = row;
              cellGrid[slot][index][1] = pickWeightedIndex(this.cellGrid2[cellGrid[slot][index][0]][5]);
              if (this.cellGrid2[row][4] == 0) {
                if (index == 0) {
                  cellGrid[slot][index][2] = areaWidth + randomInt(100);
                } else {
                  cellGrid[slot][index][2] = (cellGrid[slot][index - 1][2] - this.carSpacePatterns[this.cellGrid2[row][5]][gapIndex]) - this.anchorTable[cellGrid[slot][index][1]][0];
                  // gapIndex cycles 0, 1, 2 to match the three gaps in each carSpacePatterns row.
                  gapIndex++;
                  if (gapIndex > 2) {
                    gapIndex = 0;
                  }
                }
              } else if (index == 0) {
                cellGrid[slot][index][2] = 0 - randomInt(100);
              } else {
                cellGrid[slot][index][2] = (cellGrid[slot][index - 1][2] + this.anchorTable[cellGrid[slot][index - 1][1]][0]) + this.carSpacePatterns[this.cellGrid2[row][5]][gapIndex];
                gapIndex++;
                if (gapIndex > 2) {
                  gapIndex = 0;
                }
              }
              cellGrid[slot][index][3] = this.cellGrid2[row][2] - this.animLengths[cellGrid[slot][index][1]];
              cellGrid[slot][index][4] = randomInt(8);
              cellGrid[slot][index][5] = 0;
              cellGrid[slot][index][6] = 0;
              cellGrid[slot][index][7] = 0;
            }
            row++;
          }
        }
        this.fallState[0] = 0;
        this.bonusTimers[0] = 0;
        playerPos[0] = screenWidth / 2;
        scrollX = (areaWidth / 2) - (screenWidth / 2);
        viewRight = (areaWidth / 2) + (screenWidth / 2);
        // Example: sections 162 px tall and currentRow 3 give rowsHeight 324, so the view's bottom
        // sits 324 px above the world's bottom.
        int rowsHeight = 0;
        for (int rowIndex = 1;rowIndex < currentRow;rowIndex++) {
          rowsHeight += sidewalkHeight + (roadwayHeight * trafficLines);
        }
        playerPos[1] = (screenHeight - 60) + 10;
        boxHeight = totalHeight - rowsHeight;
        scrollY = (boxHeight - screenHeight) + 21;
        // Near the top the view cannot scroll past 0, so the hero is moved up instead.
        if (scrollY < 0) {
          boxHeight = 0 + screenHeight - 21;
          playerPos[1] = playerPos[1] + scrollY;
          scrollY = 0;
        }
        // 按概率选择要显示的提示图
        int roll = randomInt(100);
        // Example: lifeDownEmoticons {30, 50} gives badge 2 for rolls up to 30, badge 3 up to 80, and
        // badge 4 otherwise. The stored value is the badgeImages index plus one.
        if (roll <= lifeDownEmoticons[0]) {
          this.bonusTimers[0] = 2;
        } else if (roll <= lifeDownEmoticons[0] + lifeDownEmoticons[1]) {
          this.bonusTimers[0] = 3;
        } else {
          this.bonusTimers[0] = 4;
        }
        this.bonusTimers[1] = (int)System.currentTimeMillis();
        // Invincibility and recovery; the hero is standing when he reappears.
        animTick = godModeTime;
        canDecay = true;
        attacking = false;
        bossActive = false;
        tickFrame(50, false);
        break;
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        // Countdown from 18: 18 is the hit frame, 17 and 16 show the hero flying out 14 and 21 px,
        // 15 to 13 at 37 px, and 12 to 8 lying 37 px to that side with a badge.
        int heroOffset = playerState[3] == 1 ? 37 : -37;
        drawImageAt(frames[6], playerPos[0] + heroOffset, playerPos[1], anchorBottomCenter);
        drawImageAt(badgeImages[1], playerPos[0] + heroOffset, playerPos[1] - 69, anchor);
        break;
      case 13:
      case 14:
      case 15:
        int arrowOffset = playerState[3] == 1 ? 37 : -37;
        drawImageAt(arrowImages[playerState[3]], playerPos[0] + arrowOffset, playerPos[1], anchorBottomCenter);
        break;
      case 16:
        int nearOffset = playerState[3] == 1 ? 21 : -21;
        drawImageAt(arrowImages[playerState[3]], playerPos[0] + nearOffset, playerPos[1], anchorBottomCenter);
        break;
      case 17:
        int closeOffset = playerState[3] == 1 ? 14 : -14;
        drawImageAt(arrowImages[playerState[3]], playerPos[0] + closeOffset, playerPos[1], anchorBottomCenter);
        drawImageAt(bannerImages[4], playerPos[0], playerPos[1], anchorBottomCenter);
        break;
      case 18:
        drawImageAt(carSprites[heroAnimFrame[0]][0], playerPos[0], playerPos[1], anchorBottomCenter);
        drawImageAt(bannerImages[3], playerPos[0], playerPos[1], anchorBottomCenter);
    }
    // Counts down while life is positive. After a fatal hit it stops at 8, so the respawn at 7
    // never happens.
    if ((!paused && !busy && animTimer > 0) || (animTimer == 0 && playerState[2] > 8)) {
      playerState[2] = playerState[2] - 1;
    }
  }

  /**
   * Pedestrians of entries currentRow - 2 to currentRow + 1 of enemyGrid, with entry 0 never
   * drawn.
   */
  private void drawObjects2(int layer, int depthFilter) {
    for (int row = 0;row < columnCount;row++) {
      if (row != 0 && row >= currentRow - 2) {
        if (row > currentRow + 1) {
          return;
        }
        for (int index = 0;index < npcCounts[difficulty - 1];index++) {
          // layer 1 只画不低于英雄的行人，layer 2 只画低于英雄的行人
          if ((layer != 1 || enemyGrid[row][index][4] - scrollY <= playerPos[1]) && (layer != 2 || enemyGrid[row][index][4] - scrollY > playerPos[1])) {
            // 先作为行内纵向偏移，后作为朝向
            int facing = (totalHeight - (sidewalkHeight + (roadwayHeight * trafficLines)) * row) - enemyGrid[row][index][4];
            // Depth is the row baseline minus the pedestrian's y. Example: totalHeight 1000, pitch 80
            // and row 2 give a baseline of 840, so y 810 gives 30. That fails both filter 1 (>=
            // 35) and filter 2 (<= 15).
            if ((depthFilter != 1 || facing >= 35) && (depthFilter != 2 || facing <= 15)) {
              // Normal pedestrians walk; a 2 percent roll per frame (98 or 99) starts a line pair.
              if (enemyGrid[row][index][1] != 1) {
                int frame = enemyGrid[row][index][6];
                // Types 5 and 9 use their frame as is; the others map the cycle 0, 1, 2, 3 to
                // poses 0, 1, 0, 2.
                if (enemyGrid[row][index][0] == 5 || enemyGrid[row][index][0] == 9) {
                } else if (frame == 2) {
                  frame = 0;
                } else if (frame == 3) {
                  frame = 2;
                }
                drawImageAt(characterSprites[enemyGrid[row][index][0]][enemyGrid[row][index][2]][frame], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY, anchorBottomCenter);
                if (enemyGrid[row][index][7] == 0 && randomInt(100) > 97) {
                  enemyGrid[row][index][7] = randomInt(2) + 1;
                  enemyGrid[row][index][8] = (int)System.currentTimeMillis();
                } else if (enemyGrid[row][index][7] == 1 || enemyGrid[row][index][7] == 2) {
                  drawSpeechBubble(row, index);
                }
              } else {
                // Bumped: while the timer is 5 or more the two are pushed 3 px apart each frame,
                // and the hero stays 13 px from the screen edges.
                facing = playerPos[0] < enemyGrid[row][index][3] - scrollX ? 0 : 1;
                if (enemyGrid[row][index][6] >= 5) {
                  if (!paused && !busy && !bossDefeated && playerPos[0] < enemyGrid[row][index][3] - scrollX) {
                    enemyGrid[row][index][3] = enemyGrid[row][index][3] + 3;
                    if (playerPos[0] > 13) {
                      playerPos[0] = playerPos[0] - 3;
                    }
                  } else if (!paused && !busy && !bossDefeated) {
                    enemyGrid[row][index][3] = enemyGrid[row][index][3] - 3;
                    if (playerPos[0] < screenWidth - 13) {
                      playerPos[0] = playerPos[0] + 3;
                    }
                  }
                  drawImageAt(enemyDeathFrames[enemyGrid[row][index][0]][facing], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY, anchorBottomCenter);
                  if (animTimer != 0 || dialogueStep <= 3) {
                    drawImageAt(arrowImages[facing], playerPos[0], playerPos[1], anchorBottomCenter);
                  }
                  // Timer values 10 and 9 show the two impact banners; half the time the
                  // pedestrian starts complaining.
                  if (enemyGrid[row][index][6] == 10) {
                    drawImageAt(bannerImages[3], playerPos[0], playerPos[1], anchorBottomCenter);
                  } else if (enemyGrid[row][index][6] == 9) {
                    drawImageAt(bannerImages[4], playerPos[0], playerPos[1], anchorBottomCenter);
                  }
                  if (!paused && !busy && !bossDefeated && enemyGrid[row][index][7] == 0 && randomInt(100) > 50) {
                    enemyGrid[row][index][7] = 3;
                    enemyGrid[row][index][8] = (int)System.currentTimeMillis();
                  }
                  if (enemyGrid[row][index][7] == 3) {
                    drawSpeechBubble(row, index);
                  }
                } else {
                  if (enemyGrid[row][index][0] == 5 || enemyGrid[row][index][0] == 9) {
                    drawImageAt(enemyDeathFrames[enemyGrid[row][index][0]][facing], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY, anchorBottomCenter);
                  } else {
                    drawImageAt(enemyDeathFrames[enemyGrid[row][index][0]][2], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY, anchorBottomCenter);
                  }
                  if (animTimer != 0 || dialogueStep <= 3) {
                    drawImageAt(arrowImages[facing + 2], playerPos[0], playerPos[1], anchorBottomCenter);
                  }
                }
                if (!paused && !busy && !bossDefeated) {
                  enemyGrid[row][index][6] = enemyGrid[row][index][6] - 1;
                }
                // When the timer passes 0 the pedestrian walks on and the hero recovers, with
                // invincibility and no control effect.
                if (!paused && !busy && !bossDefeated && enemyGrid[row][index][6] < 0) {
                  playerState[2] = 6;
                  enemyGrid[row][index][6] = 3;
                  enemyGrid[row][index][1] = 0;
                  frozen = false;
                  fallState[0] = 0;
                  bonusTimers[0] = 0;
                  animTick = godModeTime;
                  canDecay = true;
                }
              }
              if (!paused && !busy && !bossDefeated && detectManTest(enemyGrid[row][index][0], enemyGrid[row][index][3] - scrollX, enemyGrid[row][index][4] - scrollY)) {
                enemyGrid[row][index][1] = 1;
                enemyGrid[row][index][6] = 10;
              } else if (!paused && !busy && !bossDefeated && enemyGrid[row][index][1] != 1) {
                if (enemyGrid[row][index][2] == 1) {
                  enemyGrid[row][index][3] = enemyGrid[row][index][3] - 5;
                } else {
                  enemyGrid[row][index][3] = enemyGrid[row][index][3] + 5;
                }
                if (enemyGrid[row][index][3] < 0) {
                  enemyGrid[row][index][2] = 0;
                  enemyGrid[row][index][5] = 7;
                } else if (enemyGrid[row][index][3] > areaWidth) {
                  enemyGrid[row][index][2] = 1;
                  enemyGrid[row][index][5] = 7;
                }
                if (enemyGrid[row][index][5] <= 0) {
                  int direction = randomInt(100) > 50 ? 0 : 1;
                  enemyGrid[row][index][2] = direction;
                  enemyGrid[row][index][5] = 7;
                } else {
                  enemyGrid[row][index][5] = enemyGrid[row][index][5] - 1;
                }
                enemyGrid[row][index][6] = enemyGrid[row][index][6] < 3 ? enemyGrid[row][index][6] + 1 : 0;
              }
            }
          }
        }
      }
    }
  }

  private void drawHud(boolean highlight) {
    int barFrame = bounds[1];
    // 每隔一段时间扣减体力
    if (!paused && !busy && !bossDefeated && canDecay && gameState == 4 && System.currentTimeMillis() - lastDecayMillis > decayIntervalMs) {
      animTimer = animTimer - decayAmount >= 0 ? animTimer - decayAmount : 0;
      lastDecayMillis = System.currentTimeMillis();
    }
    if (animTimer > 0) {
      if (animTimer != bestCoins && animTimer - bestCoins != decayAmount * -1 && animTimer - bestCoins != decayAmount) {
        int shownValue = (180 * bestCoins) / 140;
        if (animTimer < bestCoins) {
          game.drawHeader(canvasGraphics, shownValue, 1, barFrame);
        } else if (animTimer > bestCoins) {
          game.drawHeader(canvasGraphics, shownValue, 2, barFrame);
        }
        bestCoins = animTimer;
      } else {
        int current = animTimer;
        game.drawHeader(canvasGraphics, current, 0, barFrame);
        bestCoins = animTimer;
      }
      if (!paused && !busy) {
        bounds[0] = bounds[0] == 0 ? 1 : 0;
        bounds[1] = bounds[1] == 3 ? 0 : bounds[1] + 1;
      }
    } else {
      if (dialogueStep == 0) {
        game.vibrate(vibrationTimes[0]);
      }
      game.drawHeader(canvasGraphics, 0, 9, dialogueStep);
    }
    if (blinkTick == 50 && !paused && !busy) {
      blinkState = blinkState == 0 ? 1 : 0;
    }
    int progress = currentRow == 1 ? 0 : (32 * (currentRow - 1)) / columnCount;
    game.drawFooter(canvasGraphics, highlight, blinkState, blinkTick, progress, 32, bonusPoints2);
  }

  private void drawBadge() {
    game.drawCombo(canvasGraphics, combo2[0], combo2[2], (screenHeight / 2) - 97);
    if (!paused && !busy && combo2[2] == 1) {
      combo2[2] = 2;
    } else if (!paused && !busy && combo2[2] == 2) {
      combo2[2] = (int)System.currentTimeMillis();
    } else if (!paused && !busy && ((int)System.currentTimeMillis()) - combo2[2] > 2000) {
      combo2[2] = 0;
    }
  }

  private void drawHeroAndPopups() {
    int offsetX = 0;
    int offsetY = 0;
    if (frozen) {
      return;
    }
    if (!paused && !busy && attacking || bossActive) {
      heroAnimFrame[1] = heroAnimFrame[1] == 3 ? 0 : heroAnimFrame[1] + 1;
    } else if (!paused && !busy) {
      heroAnimFrame[1] = 0;
    }
    int frame = heroAnimFrame[1];
    if (bossActive) {
      if (animTick == 0 || animTick % 2 == 1) {
        if (heroAnimFrame[0] == 0) {
          offsetY = -40;
        } else if (heroAnimFrame[0] == 1) {
          offsetY = 10;
        } else if (heroAnimFrame[0] == 2) {
          offsetX = 18;
          offsetY = -10;
        } else if (heroAnimFrame[0] == 3) {
          offsetX = -18;
          offsetY = -10;
        }
        if (heroAnimFrame[0] >= 2) {
          drawImageAt(heroJumpFrames[heroAnimFrame[0] - 2][frame], playerPos[0], playerPos[1], anchorBottomCenter);
          drawImageAt(bonusSprites[heroAnimFrame[0]], (playerPos[0] + offsetX) - randomInt(3), (playerPos[1] + offsetY) - ((frame + 1) % 2), anchorBottomCenter);
        } else {
          drawImageAt(bossFrames[heroAnimFrame[0]][frame], playerPos[0], playerPos[1], anchorBottomCenter);
          drawImageAt(bonusSprites[heroAnimFrame[0]], (playerPos[0] + offsetX) - ((frame + 1) % 2), (playerPos[1] + offsetY) - ((frame + 1) % 2), anchorBottomCenter);
        }
      }
    } else if (!attacking && (animTick == 0 || animTick % 2 == 1)) {
      drawImageAt(carSprites[heroAnimFrame[0]][0], playerPos[0], playerPos[1], anchorBottomCenter);
    } else if (animTick == 0 || animTick % 2 == 1) {
      drawImageAt(bossFrames[heroAnimFrame[0]][frame], playerPos[0], playerPos[1], anchorBottomCenter);
      if (!bossActive && (frame == 2 || frame == 2)) {
        tickFrame(74, false);
      }
    }
    if (!paused && !busy) {
      playerState[2] = playerState[2] > 0 ? playerState[2] - 1 : 0;
    }
    if (flying && bounceTimer > 0) {
      int iconOffsetX = 2;
      int iconOffsetY = 30;
      if (bossActive && heroAnimFrame[0] >= 2) {
        iconOffsetX = 9;
        iconOffsetY = 25;
      } else if (!canDecay && heroAnimFrame[0] >= 2) {
        iconOffsetX = 4;
      }
      if (heroAnimFrame[0] == 2 || (heroAnimFrame[0] != 3 && playerState[3] == 1)) {
        drawImageIfVisible(coinIcons[0], (playerPos[0] - iconOffsetX), (playerPos[1] - iconOffsetY) - (bounceTimer % 2), anchorBottomCenter, true);
      } else if (heroAnimFrame[0] == 3 || (heroAnimFrame[0] != 2 && playerState[3] == 0)) {
        drawImageIfVisible(coinIcons[1], (playerPos[0] + iconOffsetX), (playerPos[1] - iconOffsetY) - (bounceTimer % 2), anchorBottomCenter, true);
      }
      if (!paused && !busy) {
        bounceTimer--;
      }
    }
    if (hasGameOver) {
      drawImageIfVisible(bonusImage, playerPos[0], playerPos[1], anchorBottomCenter, true);
      hasGameOver = false;
    }
    if (bonusTimers[0] != 0) {
      drawImageAt(badgeImages[bonusTimers[0] - 1], playerPos[0] - 4, playerPos[1] - 69, anchor);
      if (!paused && !busy && fallState[0] != 1 && fallState[0] != 2 && ((int)System.currentTimeMillis()) - bonusTimers[1] > 1000) {
        bonusTimers[0] = 0;
      }
    }
    if (cursorPos[0] >= 0 && fallState[0] == 0) {
      String str = null;
      switch (cursorPos[0]) {
        case 0:
          str = "生命值上升!";
          break;
        case 1:
          str = "体力上升!";
          break;
        case 2:
          str = "体力下降!";
          break;
        case 3:
          str = "得到1星";
          break;
        case 4:
          str = "得到5星";
          break;
        case 5:
          str = "得到10星";
          break;
        case 6:
          str = "得到10元";
          break;
        case 7:
          str = "得到50元";
          break;
        case 8:
          str = "得到100元";
          break;
        default:
          break;
      }
      if (cursorPos[0] == 2) {
        drawText(str, playerPos[0] + 8, playerPos[1] - 72, anchorText, 255, 0, 0);
      } else {
        drawText(str, playerPos[0] + 8, playerPos[1] - 72, anchorText, 0, 0, 0);
      }
      if (!paused && !busy && ((int)System.currentTimeMillis()) - cursorPos[1] > 1000) {
        cursorPos[0] = -1;
        cursorPos[1] = 0;
      }
    }
    if (bonusState[0] == 1) {
      if (distanceStep > 0) {
        drawText(new StringBuffer().append("生命值+").append((100 * distanceStep) / 180).toString(), playerPos[0] + 8, playerPos[1] - 72, anchorText, 0, 0, 0);
      }
      if (!paused && !busy && ((int)System.currentTimeMillis()) - bonusState[1] > 1000) {
        bonusState[0] = 0;
      }
    }
  }

  private void drawIntroScreen() {
    frameCounter = 0;
    switch (dialogueStep) {
      case 0:
        fillRectColor((screenWidth / 2) + 40, (screenHeight / 2) - 62, screenWidth - ((screenWidth / 2) + 40), 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth - ((screenWidth / 2) + 40), 2, 0, 0, 0);
        tickFrame(56, false);
        game.vibrate(vibrationTimes[1]);
        break;
      case 1:
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        break;
      case 2:
        for (int posX = 0;posX <= screenWidth;posX += 4) {
          drawImageDefault(bikeSprites[0], posX, (screenHeight / 2) - 62 + 2);
        }
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        break;
      case 3:
        for (int posX = 0;posX <= screenWidth;posX += 4) {
          drawImageDefault(bikeSprites[0], posX, (screenHeight / 2) - 62 + 2);
        }
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        drawImageDefault(bikeSprites[1], (screenWidth / 2) - 120, (screenHeight / 2) - 60);
        break;
      case 4:
        for (int posX = 0;posX <= screenWidth;posX += 4) {
          drawImageDefault(bikeSprites[0], posX, (screenHeight / 2) - 62 + 2);
        }
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        drawImageDefault(bikeSprites[1], (screenWidth / 2) - 120, (screenHeight / 2) - 60);
        drawImageDefault(bikeSprites[2], (screenWidth / 2) + 50, (screenHeight / 2) - 62 + 2);
        drawImageDefault(bikeSprites[3], (screenWidth / 2) + 157, (screenHeight / 2) - 60);
        countdown = 10L;
        break;
      case 5:
        for (int posX = 0;posX <= screenWidth;posX += 4) {
          drawImageDefault(bikeSprites[0], posX, (screenHeight / 2) - 62 + 2);
        }
        fillRectColor(0, (screenHeight / 2) - 62, screenWidth, 2, 0, 0, 0);
        fillRectColor(0, (screenHeight / 2) + 31, screenWidth, 2, 0, 0, 0);
        drawImageDefault(bikeSprites[1], (screenWidth / 2) - 120, (screenHeight / 2) - 60);
        drawImageDefault(bikeSprites[2], (screenWidth / 2) - 11, (screenHeight / 2) - 62 + 2);
        drawImageDefault(bikeSprites[3], (screenWidth / 2) + 96, (screenHeight / 2) - 60);
        drawText("如果你够种", (screenWidth / 2) + 64, (screenHeight / 2) - 42, anchorText, 0, 0, 0);
        drawText("打我吧!!!", (screenWidth / 2) + 64, (screenHeight / 2) - 22, anchorText, 0, 0, 0);
        countdown--;
        if (countdown < 0L) {
          dialogueStep++;
        }
        break;
      case 6:
        countdown = 50L;
        fillRectColor(0, 0, screenWidth, screenHeight, 255, 255, 255);
        break;
      case 7:
        fillRectColor(0, 0, screenWidth, screenHeight, 83, 83, 83);
        tickFrame(54, false);
        break;
      case 8:
        fillRectColor(0, 0, screenWidth, screenHeight, 255, 255, 255);
        break;
    }
    // 第 5 步由倒计时推进，其余每帧前进一步
    if (paused || busy || dialogueStep == 5) {
    } else {
      dialogueStep++;
      if (dialogueStep == 20) {
        bossDefeated = false;
        dialogueStep = 0;
        blinkTick = 0;
      }
    }
  }
}
