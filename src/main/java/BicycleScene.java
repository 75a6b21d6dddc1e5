/*
 * Runs a vertically scrolling bicycle run as a state machine on sceneState: setState enters a
 * state and loads or frees its data, paint draws and advances the current state once per frame,
 * and keyPressed and keyReleased turn input into motionState and timer changes. Tuning tables come
 * from Bicycleinfo.txt through loadConfig, and images are cut from packed .dat resources by
 * loadPackedImage. The road is a ring of lcdPerBuild rows that generateRow refills as the camera
 * scrolls. NPCs, items and blocks live in column-per-slot int tables (npcData, itemData,
 * blockData) in road coordinates, where screen x is x + cameraX + halfWidth and screen y is
 * screenHeight - y + cameraY. Each play frame queues sprites into a y-sorted drawQueue, flushes
 * it, then runs checkCollisions and updateNpcs, so all methods share the camera, player and timer
 * fields, and busyCounter makes keys wait out state changes.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance covers a single run from loading to its result; the constructor enters state 1 at
 * once, and nothing advances except through paint, keyPressed and keyReleased calls.
 */
public class BicycleScene {

    final byte NPC_SPAWN_OFFSET_X;
    final byte NPC_SPAWN_OFFSET_Y;
    final byte GROUND_LEVEL_Y;
    final byte SCROLL_STEP_X;
    final byte COMBO_LIMIT;
    final byte BONUS_COUNT;
    final byte LANE_HEIGHT;
    final byte LANE_SPACING;
    final byte OBSTACLE_GAP;
    final byte SPEED_LEVEL_A;
    final byte DASH_LEVEL;
    final byte BRAKE_LEVEL;
    final byte TURN_LEVEL;
    final byte FALL_LEVEL;
    final byte HIT_LEVEL;
    final byte STUN_LEVEL;
    final byte ESCAPE_LEVEL;
    /**
     * Indexes into gameState.flagBits, set to 30..37 in the constructor: A gates the jump key, B
     * the tap-to-dash rule in keyReleased, C sets stageIndex, and E to H are the skill levels that
     * scale the four skill bonuses.
     */
    int slotIndexA;
    int slotIndexB;
    int slotIndexC;
    int slotIndexD;
    int slotIndexE;
    int slotIndexF;
    int slotIndexG;
    int slotIndexH;
    final byte KIND_ZERO;
    final byte KIND_ONE;
    final byte KIND_TWO;
    final byte KIND_THREE;
    final byte KIND_FOUR;
    final byte KIND_FIVE;
    final byte KIND_SIX;
    final byte KIND_SEVEN;
    final byte KIND_EIGHT;
    final byte KIND_NINE;
    final byte KIND_TEN;
    final byte KIND_ELEVEN;
    final byte MODE_ZERO;
    final byte MODE_ONE;
    final byte MODE_TWO;
    final byte MODE_THREE;
    final byte MODE_FOUR;
    final byte MODE_FIVE;
    final byte MODE_SEVEN;
    final byte MODE_EIGHT;
    final byte MODE_NINE;
    final byte MODE_SIX;
    final byte MODE_TEN;
    final int SCENE_CAPACITY;
    final byte PHASE_ZERO;
    final byte PHASE_ONE;
    final byte PHASE_TWO;
    final byte PHASE_THREE;
    final byte PHASE_FOUR;
    final byte PHASE_FIVE;
    final byte PHASE_SIX;
    final byte PHASE_SEVEN;
    /**
     * NPC speech lines read from resource c2, stored two per message: message m uses entry m * 2
     * as its first line and m * 2 + 1 as its second, which is empty for a one-line message.
     */
    String[] messageTexts;
    /**
     * Ten (x, y) placement slots shared by NPCs, items and blocks; generateRow scales x into the
     * road half-width and y by the row's building height over 89, and negates x for the right
     * side.
     */
    final short[][] offsetTable;
    final byte rowSpacing;
    final short startOffset;
    final byte jumpLevel;
    final byte jumpHeight;
    final byte slotZero;
    final byte slotOne;
    final byte slotTwo;
    final byte slotThree;
    final byte slotFour;
    final byte slotFive;
    final byte slotSix;
    final byte spawnDelayA;
    final byte spawnDelayB;
    final byte spawnDelayC;
    final byte spawnDelayD;
    final byte spawnDelayE;
    /**
     * Offsets for the hit-effect sprite, indexed [facingDir][pose], where pose is 0 when riding
     * straight, 1 for motion 1 or 5 and 2 for motion 2 or 6.
     */
    final short[][][] bounceOffsets;
    /**
     * Height above an NPC's foot point at which its speech is drawn, indexed by NPC kind.
     */
    final byte[] labelOffsets;
    /**
     * Used by the booster banner in play: [0] and [1] are line widths on roundPhase 1, [2] the
     * text shift on roundPhase 5.
     */
    final byte[] dialogOffsets;
    final byte maxDistance;
    final int gridCols;
    final int gridRows;
    final byte scoreLimitA;
    final byte scoreLimitB;
    final byte scoreLimitC;
    final byte scoreLimitD;
    final byte scoreLimitE;
    String[] dialogTexts;
    /**
     * One {first line, line count} pair into dialogTexts per tutorial dialogIndex; the {0, 0} rows
     * belong to indexes 2, 5 and 9, which show a key hint next to the bike instead of a text box.
     */
    int[][] pageIndexTable;
    final byte screenMargin;
    final byte airSpeedLevel;
    final byte exitThreshold;
    /**
     * Four (x, y) positions for the finish NPCs drawn by drawFinale, x measured from halfWidth -
     * 88.
     */
    final short[][] bodyOffsets;
    String[] imageNames;
    int frameRate;
    /**
     * Emotion gained per near miss by combo tier; checkCollisions reads indexes 0..8, so the
     * configured length must reach nine.
     */
    int[] emotionPerCombo;
    /**
     * Per level, ten cumulative percent thresholds for choosing an NPC kind; a roll past all ten
     * yields 10, the empty-slot marker.
     */
    int[][] npcCenterTable;
    /**
     * Cumulative percent thresholds over ten movement modes for NPC kinds 0..8, shared by every
     * level.
     */
    int[] airRate;
    /**
     * Row 0 gives NPC positions per road row on the left side for each level, row 1 on the right;
     * their sum times lcdPerBuild is the number of NPC slots.
     */
    int[][] npcPerBuildTable;
    int mapWidth;
    /**
     * Per level, eleven cumulative thresholds for item kinds; a roll past all of them yields 11,
     * the empty-item marker.
     */
    int[][] itemEnterTable;
    int[] totalItems;
    /**
     * Row 0 holds the life change and row 1 the emotion change for each item kind when picked up.
     */
    int[][] itemEffectTable;
    /**
     * Per level, cumulative thresholds for block kinds; a roll past the whole row becomes kind 7,
     * the empty-block marker.
     */
    int[][] blockEnterTable;
    int[] totalBlocks;
    /**
     * Per level and block kind, life taken by a block hit; kinds 3 and 4 never use it because they
     * only change speed.
     */
    int[][] blockEffectTable;
    int[][] npcTalkTable;
    /**
     * Road length in rows per level; play switches toward the finish once spawnRow reaches
     * mapSizes + 5.
     */
    int[] mapSizes;
    /**
     * Scroll step per frame once the booster has run more than four frames.
     */
    int boosterSpeed;
    /**
     * Normal scroll step per frame outside the tutorial; the tutorial uses 10 in its place
     * throughout.
     */
    int defaultSpeed;
    /**
     * Booster length in frames, indexed by stageIndex; the tutorial uses 20.
     */
    int[] boosterFrames;
    int terminalBuilding;
    /**
     * Height of each row type 0..3; generateRow stacks each new row on the previous one using
     * these.
     */
    int[] buildingHeights;
    /**
     * Sideways or vertical step per frame, indexed by frames since the key press capped at 2, so
     * entries 0..2 act as a speed-up curve.
     */
    int[] bicycleMove;
    /**
     * Dash step per frame, indexed by frames since the press capped at 1.
     */
    int[] bicycleDash;
    /**
     * NPC speeds; row 1 is used only on level 11, row 0 otherwise. Column 0 and 1 are the patrol
     * speeds, 2 the chase speed (also the chase dead zone), 4 the straight speed and 6 the
     * diagonal speed.
     */
    int[][] aniPerMove;
    int maxEmotion;
    int maxLife;
    /**
     * crashAreaHeight is the vertical NPC hit reach when the NPC is not above the bike on screen;
     * crashAreaTerm shrinks the horizontal NPC hit reach.
     */
    int crashAreaHeight;
    int crashAreaTerm;
    /**
     * Extra margin around the NPC hit box inside which a pass counts as a near miss.
     */
    int threatLength;
    /**
     * Per-point values of the four skills; setState(2) multiplies them by the stored skill levels
     * into skillSpeedA..D.
     */
    int luckySkill;
    int dexSkill;
    int thrillSkill;
    int staminaSkill;
    /**
     * Life taken by the road edges: [1] on level 11, [0] otherwise.
     */
    int[] wallCrash;
    /**
     * Margins keeping playerY between -halfHeight + moveUpLimit and halfHeight - moveDownLimit.
     */
    int moveUpLimit;
    int moveDownLimit;
    /**
     * Number of road rows held at once; pathTypes, pathHeights and the NPC slot blocks form a ring
     * of this size indexed by spawnIndex.
     */
    int lcdPerBuild;
    /**
     * Percent chance per level, tested per NPC position, that an NPC spawns; the test is
     * randomInt(100) <= value, so a value of 0 still spawns one time in a hundred.
     */
    int[] makeNpcData;
    /**
     * Rows at the start, and near the end when autoMode is 0, that get no NPCs, items or blocks.
     */
    int noNpc;
    /**
     * Per-frame rise at the start and fall at the end of the booster.
     */
    int boosterMoveUp;
    int boosterMoveDown;
    /**
     * Percent chances of player reaction 1, or else reaction 2, after an NPC crash.
     */
    int emotion1;
    int emotion2;
    /**
     * Per level, cumulative thresholds for mission kinds 0..8.
     */
    int[][] missionEnterTable;
    /**
     * Target count per level and mission kind: items to collect for 0..7, combo length for 8.
     */
    int[][] missionDataTable;
    /**
     * Hit area of block kind 3 (sandWidth, sandHeight) and block kind 4 (oilWidth, oilHeight).
     */
    int sandWidth;
    int sandHeight;
    int oilWidth;
    int oilHeight;
    /**
     * Scroll cap while overlapping block kind 3.
     */
    int sandSpeed;
    /**
     * While overlapping block kind 4, [0] is added to every sideways or vertical step and [1] to
     * the scroll cap and to comboTimer growth.
     */
    int[] oilSpeeds;
    /**
     * How far row type 3 images are pushed outward on the left and right.
     */
    int treeTermLeft;
    int treeTermRight;
    /**
     * Length in seconds of the stepTimer window after a booster, during which road-edge, NPC and
     * block hits are skipped.
     */
    int imoFrame;
    /**
     * Score per item pickup and life per NPC crash, [1] on level 11 and [0] otherwise.
     */
    int[] addedScore;
    int[] minusLife;
    /**
     * Width used for the hit reach of block kind 2.
     */
    int manholeWidth;
    /**
     * Width per NPC kind used for the NPC hit reach.
     */
    int[] npcSize;
    Random random;
    /**
     * Replaced by the context passed to each paint call; the canvas's own graphics serves until
     * the first one.
     */
    Graphics graphics;
    int screenWidth;
    int screenHeight;
    int halfWidth;
    int halfHeight;
    /**
     * Input lock: setState adds 2, keyPressed adds 1 and paint removes 1 per frame; keys are
     * ignored unless it is 0.
     */
    int busyCounter;
    boolean paused;
    /**
     * 1 loading, 2 intro, 3 mission card, 4 road preview, 5 play, 6 finish, 7 game over, 8
     * tutorial exit; paint and the key handlers branch on it.
     */
    int sceneState;
    /**
     * 0 in normal play, 2 while a tutorial prompt holds the game.
     */
    int subState;
    int stepCount;
    /**
     * While true, paint freezes frameTick, movement, camera and most timers; tutorial prompts and
     * mission completion set it.
     */
    boolean holdPosition;
    /**
     * Milliseconds per frame, 1000 / frameRate once the play data is set up.
     */
    int frameDelay;
    boolean sceneLoaded;
    public GameCanvas2 gameCanvas;
    public SaveData gameState;
    Image backgroundImage;
    Image flashImage;
    Image[][] buildingImages;
    Image[] bicycleImages;
    Image[] effectImages;
    Image[][] npcImages;
    Image[] ridingImages;
    Image[] itemImages;
    Image[] effectIcons;
    Image[] scoreIcons;
    Image trafficImage;
    Image[] characterImages;
    Image[] hudImages;
    Image[] menuImages;
    Image[] menuIcons;
    Image[] titleImages;
    Image extraImage;
    /**
     * Ten times the scroll step: it drops to 0 on a crash or jump and climbs back to ten times the
     * current speed, while cameraY advances by comboTimer / 10 capped at that speed.
     */
    int comboTimer;
    /**
     * Booster frames left; while above 0 collisions are skipped, sideways NPC motion stops and the
     * scroll uses boosterSpeed.
     */
    int powerTimer;
    /**
     * Index into boosterFrames, derived from a stored flag.
     */
    int stageIndex;
    /**
     * Per ring row, the building type 0..3, or -1 once generateRow is past the map end.
     */
    int[] pathTypes;
    /**
     * Per ring row, the road y of the row's base; each new row's value is larger than the previous
     * row's.
     */
    int[] pathHeights;
    /**
     * Six rows per NPC slot: 0 road x from the centre, 1 road y, 2 kind (10 empty), 3 movement
     * mode plus reaction offsets (10 or 20 while reacting, 30 when knocked down, plus 100 after a
     * reaction), 4 animation frame or countdown, 5 direction.
     */
    int[][] npcData;
    /**
     * Frames spent in the current state; setState resets it and paint advances it.
     */
    int frameTick;
    /**
     * cameraX is kept within plus or minus (mapWidth / 2 - halfWidth); cameraY grows as the road
     * scrolls.
     */
    int cameraX;
    int cameraY;
    /**
     * Scroll distance of the finish band in state 6.
     */
    int endOffsetY;
    /**
     * Ring slot the next generateRow call fills, which is also the oldest row; drawBuildings skips
     * it.
     */
    int spawnIndex;
    /**
     * Number of rows generated so far, used as road progress by the HUD, item spawns and the
     * finish test.
     */
    int spawnRow;
    /**
     * 0 idle, 1 moving right, 2 left, 3 and 4 after a quick release of 1 or 2, 5 and 6 dashing, 7
     * up, 8 down, 9 dropping, 10 jump start.
     */
    int motionState;
    /**
     * Player offset from the screen centre; the bike is drawn at (halfWidth + playerX, halfHeight
     * + playerY).
     */
    int playerX;
    int playerY;
    /**
     * frameTick when the current motion began, used for speed-up curves and tap timing.
     */
    int lastTick;
    int emotionValue;
    int lifeValue;
    /**
     * Life at the previous drawHud call, for the HUD's change indicator.
     */
    int prevLife;
    int waitTimer;
    int jumpTimer;
    /**
     * Counts up to 5 * frameRate; item kind 9 restarts it at 0, and keyPressed swaps directions
     * until it is full again.
     */
    int boosterTimer;
    /**
     * Counts up to 3 * frameRate; item kind 10 restarts it at 0, and keyPressed ignores play keys
     * until it is full again.
     */
    int shieldTimer;
    /**
     * Frames since the last crash or ramp hit, capped at 3 * frameRate; the cap means no crash
     * animation, and drawPlayer picks its animation frames from this count.
     */
    int actionTimer;
    /**
     * Counts up to imoFrame * frameRate after the booster ends; hits are skipped until it is full.
     */
    int stepTimer;
    /**
     * 0 or 1, the direction of the crash slide and the hit effect; set on crashes and near misses.
     */
    int facingDir;
    /**
     * Skill bonuses: A is added to scores, B to sideways and vertical steps, C to emotion on near
     * misses, D to every life change.
     */
    int skillSpeedA;
    int skillSpeedB;
    int skillSpeedC;
    int skillSpeedD;
    /**
     * Current near-miss chain (capped at 99), the value last shown by the combo display, and the
     * best chain of the run.
     */
    int comboCount;
    int lastComboCount;
    int bestCombo;
    /**
     * Frames since the combo display changed; 6 hides the display.
     */
    int animCounter;
    /**
     * Run score, seeded from gameState.energy and written back there with the results.
     */
    int scoreValue;
    /**
     * Four rows per NPC slot: 0 speech style, 1 message index, 2 speech frames left, 3 reaction
     * group (0 means the greeting has not fired yet).
     */
    int[][] npcSprites;
    /**
     * Player label or reaction kind and its frames left; 20..28 are item pickup labels.
     */
    int effectType;
    int effectTimer;
    /**
     * Frames left for the hit effect shown after a near miss.
     */
    int hitEffectTimer;
    /**
     * Half-row at which each item appears: spawnRow * 2 puts it on the left, spawnRow * 2 + 1 on
     * the right.
     */
    int[] itemSpawnPos;
    /**
     * Four rows per item: 0 x, 1 y, 2 kind (11 empty), 3 pickup flash counter.
     */
    int[][] itemData;
    /**
     * Block half-rows and block rows as for items, with kind 7 as the empty marker.
     */
    int[] blockSpawnPos;
    int[][] blockData;
    /**
     * True after hitting block kind 2; drawPlayer then plays the jump sequence instead of the
     * crash sequence.
     */
    boolean onRamp;
    /**
     * Frames into the booster start banner, 0..15; 15 means no banner, and below 15 the scroll,
     * NPCs and frameTick stop.
     */
    int roundPhase;
    /**
     * Frames since the jump key, 0..3; 3 means no jump lift.
     */
    int animPhase;
    int autoMode;
    boolean tutorialMode;
    /**
     * Current tutorial prompt, advanced by keyPressed.
     */
    int dialogIndex;
    /**
     * Prompt arrow blink counter, wrapping at 100.
     */
    int blinkTick;
    /**
     * Coins from item kinds 3, 4 and 5, worth 1, 5 and 10.
     */
    int coinCount;
    /**
     * Rows of {layer, frame, x, y, anchor}; layer 0..9 is an NPC kind, 20 an item, 21 a block, 22
     * the bike set.
     */
    int[][] drawQueue;
    int drawCount;
    int levelIndex;
    /**
     * Pickup counts of item kinds 6, 7 and 8.
     */
    int[] collectedItems;
    /**
     * -1 none; 0..5 collect item kind 3 + missionKind, 6 and 7 collect item kind 0 and 1, 8 reach
     * a combo.
     */
    int missionKind;
    /**
     * Frames since the last mission event, capped at two seconds; below 5 it shows the completion
     * panel and blocks play keys.
     */
    int missionTimer;
    boolean missionDone;
    int missionProgress;
    /**
     * Recomputed by checkCollisions every play frame: true only while overlapping block kind 3 or
     * 4 respectively.
     */
    boolean speedBoost;
    boolean slowActive;
    /**
     * Four distinct NPC kinds 0..3 for the finish scene.
     */
    int[] finaleNpcKinds;
    int hitTarget;
    /**
     * Switches drawSpeech to its alternate color for one call.
     */
    boolean redText;
    InputStream resourceStream;
    byte[] resourceBytes;
    /**
     * Holds the most recently loaded one-off image; each use loads it again from its pack.
     */
    Image spriteTemp;

    /**
     * Fills every tuning field from Bicycleinfo.txt; if reader.load returns nonzero nothing is
     * read and the fields keep their defaults (null arrays, zero ints). Tables are sized by their
     * _LEN or _ROW and _COL keys, and each row is read from a key with its row number appended,
     * e.g. NPCENTER_DATA_0, NPCENTER_DATA_1. paint calls this at loading frame 10, before
     * setState(2) divides by frameRate.
     */
    public void loadConfig() {
        ConfigReader reader = new ConfigReader();
        if (reader.load("Bicycleinfo.txt") == 0) {
            frameRate = reader.getInt("FPS");
            emotionPerCombo = new int[reader.getInt("EMOTION_PER_COMBO_LEN")];
            reader.readArray("EMOTION_PER_COMBO_DATA", emotionPerCombo);
            int npcCenterRows = reader.getInt("NPCENTER_ROW");
            int npcCenterCols = reader.getInt("NPCENTER_COL");
            npcCenterTable = new int[npcCenterRows][npcCenterCols];
            for (int row = 0; row < npcCenterRows; row++) {
                reader.readArray(new StringBuffer().append("NPCENTER_DATA_").append(row).toString(), npcCenterTable[row]);
            }
            airRate = new int[reader.getInt("AIRATE_LEN")];
            reader.readArray("AIRATE_DATA", airRate);
            int npcPerBuildRows = reader.getInt("NPCPERBUILD_ROW");
            int npcPerBuildCols = reader.getInt("NPCPERBUILD_COL");
            npcPerBuildTable = new int[npcPerBuildRows][npcPerBuildCols];
            for (int row = 0; row < npcPerBuildRows; row++) {
                reader.readArray(new StringBuffer().append("NPCPERBUILD_DATA_").append(row).toString(), npcPerBuildTable[row]);
            }
            mapWidth = reader.getInt("MAPWIDTH");
            int itemEnterRows = reader.getInt("ITEMENTER_ROW");
            int itemEnterCols = reader.getInt("ITEMENTER_COL");
            itemEnterTable = new int[itemEnterRows][itemEnterCols];
            for (int row = 0; row < itemEnterRows; row++) {
                reader.readArray(new StringBuffer().append("ITEMENTER_DATA_").append(row).toString(), itemEnterTable[row]);
            }
            totalItems = new int[reader.getInt("TOTALITEM_LEN")];
            reader.readArray("TOTALITEM_DATA", totalItems);
            int itemEffectRows = reader.getInt("ITEMEFFECT_ROW");
            int itemEffectCols = reader.getInt("ITEMEFFECT_COL");
            itemEffectTable = new int[itemEffectRows][itemEffectCols];
            for (int row = 0; row < itemEffectRows; row++) {
                reader.readArray(new StringBuffer().append("ITEMEFFECT_DATA_").append(row).toString(), itemEffectTable[row]);
            }
            int blockEnterRows = reader.getInt("BLOCKENTER_ROW");
            int blockEnterCols = reader.getInt("BLOCKENTER_COL");
            blockEnterTable = new int[blockEnterRows][blockEnterCols];
            for (int row = 0; row < blockEnterRows; row++) {
                reader.readArray(new StringBuffer().append("BLOCKENTER_DATA_").append(row).toString(), blockEnterTable[row]);
            }
            totalBlocks = new int[reader.getInt("TOTALBLOCK_LEN")];
            reader.readArray("TOTALBLOCK_DATA", totalBlocks);
            int blockEffectRows = reader.getInt("BLOCKEFFECT_ROW");
            int blockEffectCols = reader.getInt("BLOCKEFFECT_COL");
            blockEffectTable = new int[blockEffectRows][blockEffectCols];
            for (int row = 0; row < blockEffectRows; row++) {
                reader.readArray(new StringBuffer().append("BLOCKEFFECT_DATA_").append(row).toString(), blockEffectTable[row]);
            }
            int npcTalkRows = reader.getInt("NPCTALK_ROW");
            int npcTalkCols = reader.getInt("NPCTALK_COL");
            npcTalkTable = new int[npcTalkRows][npcTalkCols];
            for (int row = 0; row < npcTalkRows; row++) {
                reader.readArray(new StringBuffer().append("NPCTALK_DATA_").append(row).toString(), npcTalkTable[row]);
            }
            mapSizes = new int[reader.getInt("MAPSIZE_LEN")];
            reader.readArray("MAPSIZE_DATA", mapSizes);
            boosterSpeed = reader.getInt("BOOSTERSPEED");
            defaultSpeed = reader.getInt("DEFAULTSPEED");
            boosterFrames = new int[reader.getInt("BOOSTERFRAME_LEN")];
            reader.readArray("BOOSTERFRAME_DATA", boosterFrames);
            terminalBuilding = reader.getInt("TERMBUILDING");
            buildingHeights = new int[reader.getInt("BUILDINGHEIGHT_LEN")];
            reader.readArray("BUILDINGHEIGHT_DATA", buildingHeights);
            bicycleMove = new int[reader.getInt("BICYCLEMOVE_LEN")];
            reader.readArray("BICYCLEMOVE_DATA", bicycleMove);
            bicycleDash = new int[reader.getInt("BICYCLEDASH_LEN")];
            reader.readArray("BICYCLEDASH_DATA", bicycleDash);
            int aniPerMoveRows = reader.getInt("ANIPERMOVE_ROW");
            int aniPerMoveCols = reader.getInt("ANIPERMOVE_COL");
            aniPerMove = new int[aniPerMoveRows][aniPerMoveCols];
            for (int row = 0; row < aniPerMoveRows; row++) {
                reader.readArray(new StringBuffer().append("ANIPERMOVE_DATA_").append(row).toString(), aniPerMove[row]);
            }
            maxEmotion = reader.getInt("MAXEMOTION");
            maxLife = reader.getInt("MAXLIFE");
            crashAreaHeight = reader.getInt("CRASHAREAHEIGHT");
            crashAreaTerm = reader.getInt("CRASHAREATERM");
            threatLength = reader.getInt("THREATLENGTH");
            luckySkill = reader.getInt("LUCKYSKILL");
            dexSkill = reader.getInt("DEXSKILL");
            thrillSkill = reader.getInt("THRILLSKILL");
            staminaSkill = reader.getInt("STAMINASKILL");
            // Fixed at two entries because every use picks index 1 on level 11 and 0 otherwise;
            // addedScore and minusLife follow the same rule.
            wallCrash = new int[2];
            reader.readArray("WALLCRASH", wallCrash);
            moveUpLimit = reader.getInt("MOVEUPLIMIT");
            moveDownLimit = reader.getInt("MOVEDOWNLIMIT");
            lcdPerBuild = reader.getInt("LCDPERBUILD");
            makeNpcData = new int[reader.getInt("MAKENPC_LEN")];
            reader.readArray("MAKENPC_DATA", makeNpcData);
            noNpc = reader.getInt("NONPC");
            boosterMoveUp = reader.getInt("BOOSTERMOVEUP");
            boosterMoveDown = reader.getInt("BOOSTERMOVEDOWN");
            emotion1 = reader.getInt("EMOTION1");
            emotion2 = reader.getInt("EMOTION2");
            int missionEnterRows = reader.getInt("MISSIONENTER_ROW");
            int missionEnterCols = reader.getInt("MISSIONENTER_COL");
            missionEnterTable = new int[missionEnterRows][missionEnterCols];
            for (int row = 0; row < missionEnterRows; row++) {
                reader.readArray(new StringBuffer().append("MISSIONENTER_DATA_").append(row).toString(), missionEnterTable[row]);
            }
            int missionDataRows = reader.getInt("MISSIONDATA_ROW");
            int missionDataCols = reader.getInt("MISSIONDATA_COL");
            missionDataTable = new int[missionDataRows][missionDataCols];
            for (int row = 0; row < missionDataRows; row++) {
                reader.readArray(new StringBuffer().append("MISSIONDATA_DATA_").append(row).toString(), missionDataTable[row]);
            }
            sandWidth = reader.getInt("SANDWIDTH");
            sandHeight = reader.getInt("SANDHEIGHT");
            oilWidth = reader.getInt("OILWIDTH");
            oilHeight = reader.getInt("OILHEIGHT");
            sandSpeed = reader.getInt("SANDSPEED");
            oilSpeeds = new int[2];
            oilSpeeds[0] = reader.getInt("OILSPEED0");
            oilSpeeds[1] = reader.getInt("OILSPEED1");
            treeTermLeft = reader.getInt("TREETERM_LEFT");
            treeTermRight = reader.getInt("TREETERM_RIGHT");
            imoFrame = reader.getInt("IMOFRAME");
            addedScore = new int[2];
            reader.readArray("ADDEDSCORE", addedScore);
            minusLife = new int[2];
            reader.readArray("MINUSLIFE", minusLife);
            manholeWidth = reader.getInt("MANHOLEWIDTH");
            npcSize = new int[reader.getInt("NPCSIZE_LEN")];
            reader.readArray("NPCSIZE_DATA", npcSize);
        }
    }


    /**
     * Reads the canvas metrics and the saved run setup (tutorial flag, stage, mode), loads the
     * three text resources and enters the loading state; the config tables are not filled until
     * loading frame 10.
     */
    public BicycleScene(GameCanvas2 gameCanvas, SaveData gameState, boolean isTutorial) {
        NPC_SPAWN_OFFSET_X = 20;
        NPC_SPAWN_OFFSET_Y = 17;
        GROUND_LEVEL_Y = 24;
        SCROLL_STEP_X = 6;
        COMBO_LIMIT = 3;
        BONUS_COUNT = 10;
        LANE_HEIGHT = 36;
        LANE_SPACING = 33;
        OBSTACLE_GAP = 40;
        SPEED_LEVEL_A = 1;
        DASH_LEVEL = 2;
        BRAKE_LEVEL = 3;
        TURN_LEVEL = 4;
        FALL_LEVEL = 5;
        HIT_LEVEL = 6;
        STUN_LEVEL = 7;
        ESCAPE_LEVEL = 8;
        KIND_ZERO = 0;
        KIND_ONE = 1;
        KIND_TWO = 2;
        KIND_THREE = 3;
        KIND_FOUR = 4;
        KIND_FIVE = 5;
        KIND_SIX = 6;
        KIND_SEVEN = 7;
        KIND_EIGHT = 8;
        KIND_NINE = 9;
        KIND_TEN = 10;
        KIND_ELEVEN = 11;
        MODE_ZERO = 0;
        MODE_ONE = 1;
        MODE_TWO = 2;
        MODE_THREE = 3;
        MODE_FOUR = 4;
        MODE_FIVE = 5;
        MODE_SEVEN = 7;
        MODE_EIGHT = 8;
        MODE_NINE = 9;
        MODE_SIX = 6;
        MODE_TEN = 10;
        SCENE_CAPACITY = 50;
        PHASE_ZERO = 0;
        PHASE_ONE = 1;
        PHASE_TWO = 2;
        PHASE_THREE = 3;
        PHASE_FOUR = 4;
        PHASE_FIVE = 5;
        PHASE_SIX = 6;
        PHASE_SEVEN = 7;
        offsetTable = new short[][] {
            {15, 84}, {26, 32}, {57, 67}, {66, 15}, {98, 47},
            {120, 77}, {132, 16}, {158, 54}, {188, 22}, {190, 75}
        };
        startOffset = -12;
        jumpLevel = 5;
        jumpHeight = 54;
        slotZero = 0;
        slotOne = 1;
        slotTwo = 2;
        slotThree = 3;
        slotFour = 4;
        slotFive = 5;
        slotSix = 6;
        spawnDelayA = 10;
        spawnDelayB = 20;
        spawnDelayC = 30;
        spawnDelayD = 50;
        spawnDelayE = 15;
        bounceOffsets = new short[][][] {
            {
                {-2, -35}, {5, -34}, {-8, -32}
            }, {
                {2, -35}, {8, -32}, {-5, -34}
            }
        };
        labelOffsets = new byte[] {
            45, 48, 57, 49, 51, 54, 52, 50, 51, 48, 
            52
        };
        dialogOffsets = new byte[] {
            51, 33, 61
        };
        maxDistance = 15;
        gridCols = 6;
        gridRows = 3;
        scoreLimitA = 21;
        scoreLimitB = 33;
        scoreLimitC = 30;
        scoreLimitD = 34;
        scoreLimitE = 6;
        pageIndexTable = new int[][] {
            {
                0, 2
            }, {
                2, 4
            }, {
                0, 0
            }, {
                6, 5
            }, {
                11, 2
            }, {
                0, 0
            }, {
                13, 3
            }, {
                16, 6
            }, {
                22, 4
            }, {
                0, 0
            }, {
                26, 4
            }, {
                30, 5
            }, {
                35, 2
            }
        };
        screenMargin = 117;
        airSpeedLevel = 2;
        exitThreshold = 42;
        bodyOffsets = new short[][] {
            {22, 63}, {40, 30}, {113, 109}, {157, 63}
        };
        random = new Random();
        paused = false;
        collectedItems = new int[3];
        this.gameCanvas = gameCanvas;
        graphics = gameCanvas.getGraphics2();
        this.gameState = gameState;
        // Tutorial dialog rows are spaced by the canvas font's line height.
        rowSpacing = gameCanvas.fontLineHeight;
        frameDelay = 10;
        screenWidth = gameCanvas.screenWidth;
        screenHeight = gameCanvas.screenHeight;
        // Half sizes are precomputed because every screen conversion adds halfWidth or halfHeight.
        halfWidth = screenWidth >> 1;
        halfHeight = screenHeight >> 1;
        random.setSeed(System.currentTimeMillis());
        slotIndexA = 30;
        slotIndexB = 31;
        slotIndexC = 32;
        slotIndexD = 33;
        slotIndexE = 34;
        slotIndexF = 35;
        slotIndexG = 36;
        slotIndexH = 37;
        // The tutorial flag comes from gameState and is written back to gameState.flagged with the
        // results.
        tutorialMode = gameState.flagged;
        levelIndex = gameState.stageId;
        autoMode = gameState.mode;
        dialogTexts = gameCanvas.readLines("c0");
        imageNames = gameCanvas.readLines("c1");
        messageTexts = gameCanvas.readLines("c2");
        // sceneState is still 0 here, so the releaseState call inside setState falls through its
        // default case.
        setState(1);
    }

    /**
     * Leaves the current state and enters another, resetting subState, stepCount, sceneLoaded and
     * frameTick so the new state's paint branch starts at frame 0. States 1 to 5 set up and
     * return; 6 and 7 fall through to copy the run's results into gameState. Exceptions are
     * printed, which can leave a state half set up.
     */
    public void setState(int state) {
        // Two frames of input lock: if setState runs inside paint, that paint removes one and the
        // next paint the other, so no key acts until the new state has drawn once.
        busyCounter += 2;
        try {
            // Leaving play in a normal run skips releaseState, so the images that the finish and
            // game-over states still draw stay loaded; in the tutorial the play resources are
            // freed.
            if (tutorialMode || sceneState != 5) {
                releaseState();
            }
            sceneState = state;
            subState = 0;
            stepCount = 0;
            sceneLoaded = false;
            frameTick = 0;
            switch (sceneState) {
                case 1:
                    // Loading: paint then spreads the image loads over frames 1 to 10.
                    gameCanvas.loadStory();
                    gameCanvas.prepareLoadState();
                    return;
                case 2:
                    gameCanvas.enterIntroState();
                    // frameRate is valid here only because loadConfig ran at loading frame 10.
                    frameDelay = 1000 / frameRate;
                    sceneLoaded = true;
                    powerTimer = 0;
                    // stageIndex is twice the stored flag value and selects the booster length.
                    stageIndex = 0 + gameState.flagBits[slotIndexC] + gameState.flagBits[slotIndexC];
                    // Each bonus is the stored skill level times its per-level config value, e.g.
                    // level 2 with luckySkill 5 adds 10 points to every pickup, row and near miss.
                    skillSpeedA = 0 + gameState.flagBits[slotIndexE] * luckySkill;
                    skillSpeedB = 0 + gameState.flagBits[slotIndexF] * dexSkill;
                    skillSpeedC = 0 + gameState.flagBits[slotIndexG] * thrillSkill;
                    skillSpeedD = 0 + gameState.flagBits[slotIndexH] * staminaSkill;
                    motionState = 0;
                    playerX = 0;
                    // playerY = screenHeight puts the bike a full screen below the centre, out of
                    // view; the intro raises it each frame.
                    playerY = screenHeight;
                    lastTick = 0;
                    emotionValue = 0;
                    // Life starts from gameState.timeLimit and is written back to
                    // gameState.elapsed with the results.
                    lifeValue = gameState.timeLimit;
                    prevLife = lifeValue;
                    // Every count-up timer starts at its cap, which the rest of the code treats as
                    // idle: no swapped controls, no key lock, no crash animation and no grace
                    // period.
                    jumpTimer = 2 * frameRate;
                    boosterTimer = 5 * frameRate;
                    shieldTimer = 3 * frameRate;
                    actionTimer = 3 * frameRate;
                    stepTimer = imoFrame * frameRate;
                    onRamp = false;
                    comboCount = 0;
                    lastComboCount = 0;
                    bestCombo = 0;
                    scoreValue = gameState.energy;
                    // animCounter 6 hides the combo display, and roundPhase 15 means no booster
                    // banner.
                    animCounter = 6;
                    effectType = 0;
                    effectTimer = 0;
                    roundPhase = 15;
                    animPhase = 3;
                    coinCount = 0;
                    dialogIndex = 0;
                    // comboTimer starts full, so the scroll begins at normal speed.
                    comboTimer = (tutorialMode ? 10 : defaultSpeed) * 10;
                    // The tutorial skips the intro and enters play directly, building the road
                    // inside the nested call. The lines after this block still run and reset the
                    // camera and spawn counters: spawnIndex is back at 0 anyway after lcdPerBuild
                    // rows, while spawnRow restarts at 0 and missionKind becomes -1, so the
                    // tutorial has no mission.
                    if (tutorialMode) {
                        autoMode = 0;
                        setState(5);
                    } else {
                        // The prompt images are loaded only for the tutorial, at loading frame 9.
                        hudImages = null;
                        menuImages = null;
                        menuIcons = null;
                    }
                    cameraX = 0;
                    cameraY = 0;
                    spawnIndex = 0;
                    spawnRow = 0;
                    missionProgress = 0;
                    missionTimer = 2 * frameRate;
                    missionDone = false;
                    // No mission yet; state 3 picks one in a normal run.
                    missionKind = -1;
                    return;
                case 3: {
                    gameCanvas.enterMissionState();
                    // Picks the first mission whose cumulative threshold exceeds the 0..99 roll;
                    // with a row starting {10, 25, ...}, a roll of 17 passes 10, stops at 25 and
                    // gives mission 1. A roll above all nine thresholds gives 9, which no mission
                    // branch handles.
                    int roll = randomInt(100);
                    int kind;
                    for (kind = 0; kind < 9 && roll >= missionEnterTable[levelIndex][kind]; kind++) {}
                    missionKind = kind;
                    return;
                }
                case 4:
                case 5: {
                    // In a normal run state 4 builds the road here and state 5 returns early
                    // below, keeping it; the tutorial enters 5 straight from 2 and builds it then.
                    if (sceneState == 4) {
                        gameCanvas.loadPointerImages();
                    }
                    if (!tutorialMode && sceneState == 5) {
                        return;
                    }
                    sceneLoaded = true;
                    // NPC slot for ring row r and position p is r * (left + right) + p, left
                    // positions first; every slot starts with kind 10, which marks it empty.
                    pathTypes = new int[lcdPerBuild];
                    pathHeights = new int[lcdPerBuild];
                    npcData = new int[6][lcdPerBuild * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex])];
                    npcSprites = new int[4][lcdPerBuild * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex])];
                    for (int npc = 0; npc < lcdPerBuild * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex]); npc++) {
                        npcData[2][npc] = 10;
                    }
                    if (totalItems[levelIndex] != 0) {
                        // Items are spread one per window of 2 * itemSpacing half-rows, at a
                        // random half-row inside it. With mapSizes 100 and totalItems 5,
                        // itemSpacing is 10 and item 2 lands on half-row 40..59, i.e. row 20..29
                        // on one side.
                        int itemSpacing = mapSizes[levelIndex] / (totalItems[levelIndex] + 5);
                        itemSpawnPos = new int[totalItems[levelIndex]];
                        itemData = new int[4][totalItems[levelIndex]];
                        for (int item = 0; item < totalItems[levelIndex]; item++) {
                            itemSpawnPos[item] = item * itemSpacing * 2 + randomInt(itemSpacing * 2);
                            // Kind 11 keeps an item slot empty until generateRow reaches its
                            // half-row.
                            itemData[2][item] = 11;
                            itemData[3][item] = 0;
                        }
                    }
                    // Blocks use the same windowed spread; kind 7 keeps a block slot empty until
                    // its half-row.
                    int blockSpacing = mapSizes[levelIndex] / (totalBlocks[levelIndex] + 5);
                    blockSpawnPos = new int[totalBlocks[levelIndex]];
                    blockData = new int[4][totalBlocks[levelIndex]];
                    for (int block = 0; block < totalBlocks[levelIndex]; block++) {
                        blockSpawnPos[block] = block * blockSpacing * 2 + randomInt(blockSpacing * 2);
                        blockData[2][block] = 7;
                    }
                    // One queue row per NPC slot, item and block, plus three spare rows for the
                    // player's sprites; each NPC, item and block is queued at most once per frame.
                    drawQueue = new int[3 + lcdPerBuild * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex])
                            + totalItems[levelIndex] + totalBlocks[levelIndex]][5];
                    System.out.println(new StringBuffer().append("imgs.length@@@@@@").append(drawQueue.length).toString());
                    // Filling the whole ring before play makes rows exist above the starting view.
                    for (int row = 0; row < lcdPerBuild; row++) {
                        generateRow();
                    }
                    return;
                }
                case 6: {
                    // pick four distinct NPC kinds for the finish scene
                    finaleNpcKinds = new int[4];
                    // Rejection sampling of four distinct kinds from 0..3, so the result is a
                    // random ordering of 0, 1, 2 and 3; a draw already present among the filled
                    // entries is retried.
                    int filled = 0;
                    while (filled < 4) {
                        while (true) {
                            int kind = randomInt(4);
                            int prev;
                            for (prev = 0; prev < filled && kind != finaleNpcKinds[prev]; prev++) {}
                            if (filled <= 0 || prev == filled) {
                                finaleNpcKinds[filled] = kind;
                                filled++;
                                break;
                            }
                        }
                    }
                    // Starts the finish band from the background tile phase (tiles are 80 pixels);
                    // paint grows it until it reaches screenHeight.
                    endOffsetY = cameraY % 80;
                    titleImages = new Image[3];
                    titleImages[0] = loadPackedImage(imageNames[8], 0, 127);
                    titleImages[1] = loadPackedImage(imageNames[8], 127, 193);
                    titleImages[2] = loadPackedImage(imageNames[8], 320, 504);
                    break;
                }
                case 7:
                    break;
                default:
                    return;
            }
            // Only states 6 and 7 reach here; the other cases return. The run's results are
            // written to gameState, and passed is true only for the finish.
            gameCanvas.enterResultState();
            // Results are copied field by field; medals receives the collectedItems array object
            // itself, not a copy.
            gameState.bonus = coinCount;
            gameState.delay = bestCombo;
            gameState.medals = collectedItems;
            gameState.energy = scoreValue;
            gameState.elapsed = lifeValue;
            gameState.passed = sceneState == 6;
            gameState.flagged = tutorialMode;
            gameState.perfect = missionDone;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Frees what the current state loaded: story data for state 1, pointer images for state 4, and
     * the play images and canvas play resources for state 5. bicycleImages, buildingImages and
     * backgroundImage are kept, so later states can still draw the bike and road.
     */
    public void releaseState() {
        try {
            switch (sceneState) {
                case 1:
                    gameCanvas.releaseStory();
                    break;
                case 4:
                    gameCanvas.releasePointerImages();
                    break;
                case 5:
                    effectImages = null;
                    npcImages = null;
                    itemImages = null;
                    effectIcons = null;
                    scoreIcons = null;
                    trafficImage = null;
                    characterImages = null;
                    gameCanvas.exitPlayState();
                    gameCanvas.releasePlayResources();
                    extraImage = null;
                    hudImages = null;
                    menuImages = null;
                    menuIcons = null;
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets an NPC's animation frame in npcData[4], and for mode 6 its direction digits in
     * npcData[5], from its movement mode and the player's position. Frames come in groups of four
     * that updateNpcs cycles: 3..6, 7..10 and 11..14; chasers move left in the first group, right
     * in the second and not sideways in the third. Distances compare screen positions, and the
     * chase speed also acts as a dead zone, so a chaser within that many pixels of the player
     * stands still sideways.
     */
    public void chooseNpcFacing(int npc) {
        // Modulo 100 drops the offset that updateNpcs adds when a reaction ends.
        switch (npcData[3][npc] % 100) {
            case 0:
                npcData[4][npc] = 3;
                break;
            case 1:
                npcData[4][npc] = 7;
                break;
            case 2:
            case 3:
                // Player right of the NPC by at least the chase speed: frame group 7; left by at
                // least that: group 3; otherwise group 11.
                if (halfWidth + playerX - (npcData[0][npc] + cameraX + halfWidth) >= aniPerMove[levelIndex == 11 ? 1 : 0][2]) {
                    npcData[4][npc] = 7;
                    break;
                }
                if (halfWidth + playerX - (npcData[0][npc] + cameraX + halfWidth) <= -aniPerMove[levelIndex == 11 ? 1 : 0][2]) {
                    npcData[4][npc] = 3;
                    break;
                }
                npcData[4][npc] = 11;
                break;
            case 4:
            case 5:
                npcData[4][npc] = 11;
                break;
            // npcData[5] holds two digits, tens for road y and units for x, each 0, 1 or 2 meaning
            // a step of -1, 0 or +1 in updateNpcs; 11 means no movement.
            case 6:
                npcData[5][npc] = 11;
                npcData[4][npc] = 3;
                // A vertical gap of at least the speed in either direction sets the tens digit to
                // 2, so the NPC moves up the road; only the second branch also picks a sideways
                // digit, e.g. the player far to the right gives 22 with frame group 7.
                if (halfHeight + playerY - (screenHeight - npcData[1][npc] + cameraY) >= aniPerMove[levelIndex == 11 ? 1 : 0][2]) {
                    npcData[5][npc] += 10;
                    npcData[4][npc] = 11;
                    break;
                }
                if (halfHeight + playerY - (screenHeight - npcData[1][npc] + cameraY) <= -aniPerMove[levelIndex == 11 ? 1 : 0][2]) {
                    npcData[5][npc] += 10;
                    npcData[4][npc] = 11;
                    if (halfWidth + playerX - (npcData[0][npc] + cameraX + halfWidth) >= aniPerMove[levelIndex == 11 ? 1 : 0][2]) {
                        npcData[5][npc]++;
                        npcData[4][npc] = 7;
                        break;
                    }
                    if (halfWidth + playerX - (npcData[0][npc] + cameraX + halfWidth) <= -aniPerMove[levelIndex == 11 ? 1 : 0][2]) {
                        npcData[5][npc]--;
                        npcData[4][npc] = 3;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills ring slot spawnIndex with the next road row: building type and base height, then NPCs,
     * items and blocks on the left, the same on the right, possibly a mission item, and finally
     * advances spawnRow and spawnIndex. The row replaces the oldest one, and its NPC slot block is
     * reused. setState calls it to fill the ring, and paint calls it in states 5 and 6 when the
     * oldest row has scrolled out of view.
     */
    public void generateRow() {
        // Offset-table slots already used on the current side of this row, so two things on one
        // side never share a position; the right side reuses the entries because its positions are
        // mirrored.
        int[] usedSlots = new int[10];
        // The new row stacks on the previous ring slot: previous height + terminalBuilding + that
        // row type's height, with type -1 counted as type 0; e.g. 600 + 10 + 150 gives 760.
        pathTypes[spawnIndex] = randomInt(4);
        pathHeights[spawnIndex] = pathHeights[(spawnIndex + lcdPerBuild - 1) % lcdPerBuild] + terminalBuilding
                + buildingHeights[max(0, pathTypes[(spawnIndex + lcdPerBuild - 1) % lcdPerBuild])];
        // Rows past the map end get type -1, which drawBuildings skips.
        if (spawnRow > mapSizes[levelIndex] + 2) {
            pathTypes[spawnIndex] = -1;
        }
        // In autoMode 0 the first noNpc rows and every row past mapSizes - noNpc + 5 stay empty.
        if (autoMode == 0) {
            if (spawnRow < noNpc || spawnRow > mapSizes[levelIndex] - noNpc + 5) {
                spawnRow++;
                spawnIndex = (spawnIndex + 1) % lcdPerBuild;
                return;
            }
        } else {
            // With autoMode set, spawnRow advances here and again at the end, and it wraps from
            // mapSizes - noNpc back to noNpc + 1, so once past noNpc it stays below mapSizes -
            // noNpc; a row that gets content advances spawnRow by two.
            spawnRow++;
            if (spawnRow == mapSizes[levelIndex] - noNpc) {
                spawnRow = noNpc + 1;
            }
            if (spawnRow < noNpc) {
                spawnIndex = (spawnIndex + 1) % lcdPerBuild;
                return;
            }
        }
        // left side NPCs
        for (int i = 0; i < npcPerBuildTable[0][levelIndex]; i++) {
            // Each left position spawns with makeNpcData percent chance, never in the tutorial or
            // the finish state; the do-while redraws the slot until it differs from
            // usedSlots[0..i-1], which can only end while fewer than ten slots are taken.
            if (!tutorialMode && sceneState != 6 && randomInt(100) <= makeNpcData[levelIndex]) {
                int slot;
                int prev;
                do {
                    slot = randomInt(10);
                    for (prev = 0; prev < i && usedSlots[prev] != slot; prev++) {}
                } while (i > 0 && prev != i);
                usedSlots[i] = slot;
                // Left positions take the first npcPerBuildTable[0] slots of this row's NPC slot
                // block.
                int npc = spawnIndex * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex]) + i;
                // x maps the slot into the left half of the road: -(mapWidth / 2) + 50 + ox - ox *
                // (mapWidth / 2) / 528; with mapWidth 240 and slot 4 (ox 98) that is -120 + 148 -
                // 22 = 6. y lies oy * buildingHeight / 89 below the row's base, e.g. oy 47 with
                // height 178 gives base - 94.
                npcData[0][npc] = -(mapWidth >> 1) + (50 + offsetTable[slot][0]) - offsetTable[slot][0] * (mapWidth >> 1) / 528;
                npcData[1][npc] = pathHeights[spawnIndex] - offsetTable[slot][1] * buildingHeights[max(0, pathTypes[spawnIndex])] / 89;
                // A roll past all ten kind thresholds yields kind 10, the empty marker, so the
                // slot shows nothing.
                int kindRoll = randomInt(100);
                int kind;
                for (kind = 0; kind < 10 && kindRoll >= npcCenterTable[levelIndex][kind]; kind++) {}
                npcData[2][npc] = kind;
                switch (npcData[2][npc]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: {
                        // Kinds 0..8 take a movement mode from airRate, kind 9 takes mode 0 or 1.
                        int moveRoll = randomInt(100);
                        int move;
                        for (move = 0; move < 10 && moveRoll >= airRate[move]; move++) {}
                        npcData[3][npc] = move;
                        break;
                    }
                    case 9:
                        npcData[3][npc] = randomInt(2);
                        break;
                    default:
                        break;
                }
                if (npcData[3][npc] == 5) {
                    npcData[3][npc] = 4;
                }
                if (npcData[3][npc] == 3) {
                    npcData[3][npc] = 2;
                }
                // Frame 0 is reset before chooseNpcFacing picks the walking frame, and
                // npcSprites[3] = 0 lets drawNpcs fire this NPC's greeting once it is fully on
                // screen.
                npcData[4][npc] = 0;
                chooseNpcFacing(npc);
                npcSprites[3][npc] = 0;
            }
        }
        // left side items
        if (totalItems[levelIndex] != 0 && !tutorialMode) {
            for (int i = 0; i < itemSpawnPos.length; i++) {
                // Item i appears on the left when its half-row equals spawnRow * 2; its slot must
                // differ from the left NPC entries and is stored after them so the block check
                // below avoids it too.
                if (itemSpawnPos[i] == spawnRow * 2) {
                    int slot;
                    int prev;
                    do {
                        slot = randomInt(10);
                        for (prev = 0; prev < npcPerBuildTable[0][levelIndex] && usedSlots[prev] != slot; prev++) {}
                    } while (prev != npcPerBuildTable[0][levelIndex]);
                    usedSlots[npcPerBuildTable[0][levelIndex]] = slot;
                    itemData[0][i] = -(mapWidth >> 1) + (50 + offsetTable[slot][0]) - offsetTable[slot][0] * (mapWidth >> 1) / 528;
                    itemData[1][i] = pathHeights[spawnIndex] - offsetTable[slot][1] * buildingHeights[max(0, pathTypes[spawnIndex])] / 89;
                    int kindRoll = randomInt(100);
                    int kind;
                    for (kind = 0; kind < 11 && kindRoll >= itemEnterTable[levelIndex][kind]; kind++) {}
                    itemData[2][i] = kind;
                    itemData[3][i] = 0;
                }
            }
        }
        // left side blocks
        for (int i = 0; i < totalBlocks[levelIndex]; i++) {
            // Blocks compare against the left NPC entries plus the item entry; entries of
            // positions that spawned nothing stay 0 from array creation, so slot 0 is then
            // excluded as well.
            if (blockSpawnPos[i] == spawnRow * 2 && !tutorialMode) {
                int slot;
                int prev;
                do {
                    slot = randomInt(10);
                    for (prev = 0; prev < npcPerBuildTable[0][levelIndex] + 1 && usedSlots[prev] != slot; prev++) {}
                } while (prev != npcPerBuildTable[0][levelIndex] + 1);
                blockData[0][i] = -(mapWidth >> 1) + (50 + offsetTable[slot][0]) - offsetTable[slot][0] * (mapWidth >> 1) / 528;
                blockData[1][i] = pathHeights[spawnIndex] - offsetTable[slot][1] * buildingHeights[max(0, pathTypes[spawnIndex])] / 89;
                int kindRoll = randomInt(100);
                int kind;
                // A roll past the whole threshold row maps to 7, the empty marker.
                for (kind = 0; kind < blockEnterTable[levelIndex].length && kindRoll >= blockEnterTable[levelIndex][kind]; kind++) {}
                blockData[2][i] = kind == blockEnterTable[levelIndex].length ? 7 : kind;
                blockData[3][i] = 0;
            }
        }
        // right side NPCs
        for (int i = 0; i < npcPerBuildTable[1][levelIndex]; i++) {
            // Mirror of the left pass: slots follow the left ones in this row's block, x uses the
            // negated left formula, and usedSlots entries from 0 upward are overwritten by
            // right-side choices.
            if (!tutorialMode && sceneState != 6 && randomInt(100) <= makeNpcData[levelIndex]) {
                int slot;
                int prev;
                do {
                    slot = randomInt(10);
                    for (prev = 0; prev < i && usedSlots[prev] != slot; prev++) {}
                } while (i > 0 && prev != i);
                usedSlots[i] = slot;
                int npc = spawnIndex * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex]) + npcPerBuildTable[0][levelIndex] + i;
                npcData[0][npc] = (mapWidth >> 1) - (50 + offsetTable[slot][0]) + offsetTable[slot][0] * (mapWidth >> 1) / 528;
                npcData[1][npc] = pathHeights[spawnIndex] - offsetTable[slot][1] * buildingHeights[max(0, pathTypes[spawnIndex])] / 89;
                int kindRoll = randomInt(100);
                int kind;
                for (kind = 0; kind < 10 && kindRoll >= npcCenterTable[levelIndex][kind]; kind++) {}
                npcData[2][npc] = kind;
                switch (npcData[2][npc]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: {
                        int moveRoll = randomInt(100);
                        int move;
                        for (move = 0; move < 10 && moveRoll >= airRate[move]; move++) {}
                        npcData[3][npc] = move;
                        break;
                    }
                    case 9:
                        npcData[3][npc] = randomInt(2);
                        break;
                    default:
                        break;
                }
                if (npcData[3][npc] == 5) {
                    npcData[3][npc] = 4;
                }
                if (npcData[3][npc] == 3) {
                    npcData[3][npc] = 2;
                }
                npcData[4][npc] = 0;
                chooseNpcFacing(npc);
                npcSprites[3][npc] = 0;
            }
        }
        // right side items
        if (totalItems[levelIndex] != 0 && !tutorialMode) {
            for (int i = 0; i < itemSpawnPos.length; i++) {
                // Odd half-rows, spawnRow * 2 + 1, put items on the right.
                if (itemSpawnPos[i] == spawnRow * 2 + 1) {
                    int slot;
                    int prev;
                    do {
                        slot = randomInt(10);
                        for (prev = 0; prev < npcPerBuildTable[1][levelIndex] && usedSlots[prev] != slot; prev++) {}
                    } while (prev != npcPerBuildTable[1][levelIndex]);
                    usedSlots[npcPerBuildTable[1][levelIndex]] = slot;
                    itemData[0][i] = (mapWidth >> 1) - (50 + offsetTable[slot][0]) + offsetTable[slot][0] * (mapWidth >> 1) / 528;
                    itemData[1][i] = pathHeights[spawnIndex] - offsetTable[slot][1] * buildingHeights[max(0, pathTypes[spawnIndex])] / 89;
                    int kindRoll = randomInt(100);
                    int kind;
                    for (kind = 0; kind < 11 && kindRoll >= itemEnterTable[levelIndex][kind]; kind++) {}
                    itemData[2][i] = kind;
                    itemData[3][i] = 0;
                }
            }
        }
        // right side blocks
        for (int i = 0; i < totalBlocks[levelIndex]; i++) {
            if (blockSpawnPos[i] == spawnRow * 2 + 1 && !tutorialMode) {
                int slot;
                int prev;
                do {
                    slot = randomInt(10);
                    for (prev = 0; prev < npcPerBuildTable[1][levelIndex] + 1 && usedSlots[prev] != slot; prev++) {}
                } while (prev != npcPerBuildTable[1][levelIndex] + 1);
                blockData[0][i] = (mapWidth >> 1) - (50 + offsetTable[slot][0]) + offsetTable[slot][0] * (mapWidth >> 1) / 528;
                blockData[1][i] = pathHeights[spawnIndex] - offsetTable[slot][1] * buildingHeights[max(0, pathTypes[spawnIndex])] / 89;
                int kindRoll = randomInt(100);
                int kind;
                for (kind = 0; kind < blockEnterTable[levelIndex].length && kindRoll >= blockEnterTable[levelIndex][kind]; kind++) {}
                blockData[2][i] = kind == blockEnterTable[levelIndex].length ? 7 : kind;
                blockData[3][i] = 0;
            }
        }
        // extra mission items
        if (missionKind >= 0 && missionKind < 8) {
            // A mission item replaces item slot 0 every mapSizes / (target + 1) rows on a random
            // side, e.g. 120 rows and a target of 5 give one on every 20th row.
            if (autoMode == 0 && !tutorialMode
                    && spawnRow % (mapSizes[levelIndex] / (missionDataTable[levelIndex][missionKind] + 1)) == 0) {
                int slot = randomInt(10);
                if (randomInt(2) == 0) {
                    itemData[0][0] = -(mapWidth >> 1) + (50 + offsetTable[slot][0]) - offsetTable[slot][0] * (mapWidth >> 1) / 528;
                } else {
                    itemData[0][0] = (mapWidth >> 1) - (50 + offsetTable[slot][0]) + offsetTable[slot][0] * (mapWidth >> 1) / 528;
                }
                itemData[1][0] = pathHeights[spawnIndex] - offsetTable[slot][1] * buildingHeights[max(0, pathTypes[spawnIndex])] / 89;
                // The kind mapping matches the pickup test in checkCollisions: missions 0..5 want
                // item kinds 3..8, missions 6 and 7 want kinds 0 and 1.
                switch (missionKind) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        itemData[2][0] = 3 + missionKind;
                        break;
                    case 6:
                    case 7:
                        itemData[2][0] = missionKind - 6;
                        break;
                    default:
                        break;
                }
                itemData[3][0] = 0;
            }
        }
        // Advances to the next row and ring slot; in autoMode the wrap keeps the road looping.
        if (autoMode == 0) {
            spawnRow++;
        } else {
            spawnRow++;
            if (spawnRow == mapSizes[levelIndex] - noNpc) {
                spawnRow = noNpc + 1;
            }
        }
        spawnIndex = (spawnIndex + 1) % lcdPerBuild;
    }

    /**
     * Tests the bike against visible items, the road edges, NPCs and blocks, and applies the
     * results to life, emotion, score, combo and mission progress. speedBoost and slowActive are
     * cleared first, so they are true only in frames where the bike overlaps block kind 3 or 4.
     * Nothing is tested while the booster runs; edges, NPCs and blocks are also skipped during a
     * crash animation and during the grace period after a booster. All boxes compare bottom-centre
     * anchor points in screen space.
     */
    public void checkCollisions() {
        speedBoost = false;
        slowActive = false;
        if (powerTimer > 0) {
            return;
        }
        for (int i = 0; i < totalItems[levelIndex]; i++) {
            // Only items not yet collected, present (kind not 11) and within half a screen of the
            // view are tested.
            if (itemData[3][i] == 0 && itemData[2][i] != 11 && itemData[0][i] + cameraX + halfWidth > -halfWidth
                    && itemData[0][i] + cameraX + halfWidth < screenWidth + halfWidth
                    && screenHeight - itemData[1][i] + cameraY > -halfHeight) {
                // Horizontal reach is half the summed widths of the icon and the current bike
                // frame, since the shift applies after the addition; e.g. 24 and 30 give 27. Bike
                // frames come in pairs, 0..1 straight, 2..3 for motion 1 or 5, 4..5 for motion 2
                // or 6, alternating every two frames.
                int reachX = 0;
                switch (motionState) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        reachX = scoreIcons[itemData[2][i]].getWidth() + bicycleImages[0 + frameTick % 4 / 2].getWidth() >> 1;
                        break;
                    case 1:
                    case 5:
                        reachX = scoreIcons[itemData[2][i]].getWidth() + bicycleImages[2 + frameTick % 4 / 2].getWidth() >> 1;
                        break;
                    case 2:
                    case 6:
                        reachX = scoreIcons[itemData[2][i]].getWidth() + bicycleImages[4 + frameTick % 4 / 2].getWidth() >> 1;
                        break;
                    default:
                        break;
                }
                // Vertical reach is the height of whichever sprite is higher on screen, because
                // both are anchored at their bottom edge.
                int reachY = screenHeight - itemData[1][i] + cameraY < halfHeight + playerY
                        ? bicycleImages[(motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2].getHeight()
                        : scoreIcons[itemData[2][i]].getHeight();
                if (abs(halfWidth + playerX - (itemData[0][i] + cameraX + halfWidth)) < reachX
                        && abs(halfHeight + playerY - (screenHeight - itemData[1][i] + cameraY)) < reachY) {
                    hitTarget = -1;
                    // Kinds 0..8 show a reaction and a one-second pickup label (effectType
                    // 20..28); kinds 9 and 10 show their own reactions below.
                    if (itemData[2][i] <= 8) {
                        if (itemData[2][i] == 2) {
                            showReaction(-1, 4);
                        } else {
                            showReaction(-1, 0);
                        }
                        switch (itemData[2][i]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                effectType = itemData[2][i] + 20;
                                effectTimer = 1 * frameRate;
                                break;
                            default:
                                break;
                        }
                    }
                    // Life and emotion are clamped to 0..max, and skillSpeedD is added to every
                    // life change, e.g. life 50, item effect -10 and skill 2 give 42.
                    lifeValue = min(maxLife, max(0, lifeValue + itemEffectTable[0][itemData[2][i]] + skillSpeedD));
                    emotionValue = min(maxEmotion, max(0, emotionValue + itemEffectTable[1][itemData[2][i]]));
                    scoreValue += addedScore[levelIndex == 11 ? 1 : 0] + skillSpeedA;
                    // Kind 9 restarts boosterTimer (swapped controls for five seconds) and kind 10
                    // restarts shieldTimer (play keys ignored for three seconds).
                    switch (itemData[2][i]) {
                        case 3:
                            coinCount++;
                            break;
                        case 4:
                            coinCount += 5;
                            break;
                        case 5:
                            coinCount += 10;
                            break;
                        case 6:
                            collectedItems[0]++;
                            break;
                        case 7:
                            collectedItems[1]++;
                            break;
                        case 8:
                            collectedItems[2]++;
                            break;
                        case 9:
                            boosterTimer = 0;
                            showReaction(-1, 5);
                            gameCanvas.vibrate(500);
                            break;
                        case 10:
                            shieldTimer = 0;
                            showReaction(-1, 6);
                            gameCanvas.vibrate(500);
                            break;
                        default:
                            break;
                    }
                    // Each matching pickup counts toward the mission and resets missionTimer;
                    // reaching the target exactly completes it and sets holdPosition, which
                    // freezes play until paint releases it four frames later.
                    switch (missionKind) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            if (itemData[2][i] - 3 == missionKind && !missionDone) {
                                missionProgress++;
                                if (missionProgress == missionDataTable[levelIndex][missionKind]) {
                                    missionDone = true;
                                    holdPosition = true;
                                }
                                missionTimer = 0;
                            }
                            break;
                        case 6:
                        case 7:
                            if (itemData[2][i] + 6 == missionKind && !missionDone) {
                                missionProgress++;
                                if (missionProgress == missionDataTable[levelIndex][missionKind]) {
                                    missionDone = true;
                                    holdPosition = true;
                                }
                                missionTimer = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    // The item is removed and its flash counter starts; drawItems shows the flash
                    // for three frames.
                    itemData[2][i] = 11;
                    itemData[3][i] = 1;
                }
            }
        }
        // Full actionTimer and stepTimer mean no crash animation and no post-booster grace period.
        if (actionTimer == 3 * frameRate && stepTimer == imoFrame * frameRate) {
            // hitting the road side
            if (abs(playerX) > halfWidth - 50) {
                jumpTimer = 0;
                actionTimer = 0;
                onRamp = false;
                comboTimer = 0;
                lastTick = frameTick;
                if (playerX > 0) {
                    playerX = halfWidth - 50;
                } else {
                    playerX = 50 - halfWidth;
                }
                // facingDir is 0 on the right side and 1 on the left; drawPlayer slides the fallen
                // bike 2 pixels a frame, rightward for 0.
                facingDir = playerX > 0 ? 0 : 1;
                lifeValue = min(maxLife, max(0, lifeValue - wallCrash[levelIndex == 11 ? 1 : 0] + skillSpeedD));
                comboCount = 0;
                motionState = 0;
                showReaction(-1, 3);
                gameCanvas.vibrate(500);
            }
            for (int i = 0; i < lcdPerBuild * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex]); i++) {
                if (npcData[2][i] != 10 && npcData[0][i] + cameraX + halfWidth > -halfWidth
                        && npcData[0][i] + cameraX + halfWidth < screenWidth + halfWidth
                        && screenHeight - npcData[1][i] + cameraY > -halfHeight) {
                    if (powerTimer > 0 && abs(halfWidth + playerX - (npcData[0][i] + cameraX + halfWidth)) < effectImages[7].getWidth()) {
                        npcData[2][i] = 10;
                    } else {
                        // Crash box: half the summed widths of NPC and bike minus crashAreaTerm
                        // across; vertically the bike height minus 5 if the NPC is higher on
                        // screen, else crashAreaHeight.
                        int reachX = (npcSize[npcData[2][i]]
                                + bicycleImages[(motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2].getWidth() >> 1) - crashAreaTerm;
                        int reachY = screenHeight - npcData[1][i] + cameraY < halfHeight + playerY
                                ? bicycleImages[(motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2].getHeight() - 5
                                : crashAreaHeight;
                        if (abs(halfWidth + playerX - (npcData[0][i] + cameraX + halfWidth)) < reachX
                                && abs(halfHeight + playerY - (screenHeight - npcData[1][i] + cameraY)) < reachY) {
                            // A crash knocks the NPC down: mode 30 with a countdown of 8 in
                            // npcData[4] and the slide direction in npcData[5]. The player's
                            // facing follows which side of the road it is on; the NPC-relative
                            // value only survives at playerX 0.
                            jumpTimer = 0;
                            actionTimer = 0;
                            onRamp = false;
                            comboTimer = 0;
                            lastTick = frameTick;
                            facingDir = halfWidth + playerX < npcData[0][i] + cameraX + halfWidth ? 1 : 0;
                            if (playerX > 0) {
                                facingDir = 0;
                            }
                            if (playerX < 0) {
                                facingDir = 1;
                            }
                            lifeValue = min(maxLife, max(0, lifeValue - minusLife[levelIndex == 11 ? 1 : 0] + skillSpeedD));
                            npcData[3][i] = 30;
                            npcData[4][i] = 8;
                            npcData[5][i] = facingDir;
                            showReaction(i, 1);
                            comboCount = 0;
                            motionState = 0;
                            // Two independent rolls: emotion1 percent for reaction 1, otherwise
                            // emotion2 percent for reaction 2.
                            if (randomInt(100) < emotion1) {
                                showReaction(-1, 1);
                            } else if (randomInt(100) < emotion2) {
                                showReaction(-1, 2);
                            }
                            gameCanvas.vibrate(500);
                        } else if (npcData[3][i] < 10
                                && abs(halfWidth + playerX - (npcData[0][i] + cameraX + halfWidth)) < reachX + threatLength
                                && abs(halfHeight + playerY - (screenHeight - npcData[1][i] + cameraY)) < reachY + threatLength) {
                            // near miss: counts towards the combo
                            facingDir = halfWidth + playerX < npcData[0][i] + cameraX + halfWidth ? 1 : 0;
                            // Mode + 20 when the player passes on the NPC's right or level with
                            // it, + 10 on its left; updateNpcs counts npcData[4] down from half a
                            // second while drawNpcs shows reaction frame 1 or 0. The npcData[3] <
                            // 10 test above blocks a second near miss from the same NPC, because
                            // its reaction ends by adding 100.
                            npcData[3][i] += facingDir == 0 ? 20 : 10;
                            npcData[4][i] = frameRate >> 1;
                            showReaction(i, 4);
                            hitEffectTimer = 1 * frameRate;
                            showReaction(-1, 0);
                            gameCanvas.vibrate(500);
                            // The combo caps at 99, and bestCombo keeps the run's highest value.
                            comboCount = min(99, comboCount + 1);
                            bestCombo = max(bestCombo, comboCount);
                            // Mission 8 completes when the combo equals its target.
                            if (missionKind == 8 && comboCount == missionDataTable[levelIndex][missionKind] && !missionDone) {
                                missionDone = true;
                                holdPosition = true;
                                missionTimer = 0;
                            }
                            // Combo tiers: nothing for the first two, then 10 points each plus
                            // emotion from emotionPerCombo: 3 uses [0], 4..5 [1], 6..9 [2], 10..15
                            // [3], 16..20 [4], 21..30 [5], 31..40 [6], 41..50 [7], above 50 [8].
                            if (comboCount <= 2) {
                                scoreValue += 0;
                            } else if (comboCount <= 3) {
                                scoreValue += 10;
                                emotionValue += emotionPerCombo[0];
                            } else if (comboCount <= 5) {
                                scoreValue += 10;
                                emotionValue += emotionPerCombo[1];
                            } else if (comboCount <= 9) {
                                scoreValue += 10;
                                emotionValue += emotionPerCombo[2];
                            } else if (comboCount <= 15) {
                                scoreValue += 10;
                                emotionValue += emotionPerCombo[3];
                            } else if (comboCount <= 20) {
                                scoreValue += 10;
                                emotionValue += emotionPerCombo[4];
                            } else if (comboCount <= 30) {
                                scoreValue += 10;
                                emotionValue += emotionPerCombo[5];
                            } else if (comboCount <= 40) {
                                scoreValue += 10;
                                emotionValue += emotionPerCombo[6];
                            } else if (comboCount <= 50) {
                                scoreValue += 10;
                                emotionValue += emotionPerCombo[7];
                            } else {
                                scoreValue += 10;
                                emotionValue += emotionPerCombo[8];
                            }
                            // skillSpeedC is added only while emotion is below max, and reaching
                            // max this way shows reaction 4.
                            emotionValue = min(maxEmotion, emotionValue);
                            scoreValue += skillSpeedA;
                            if (emotionValue < maxEmotion) {
                                emotionValue = min(maxEmotion, emotionValue + skillSpeedC);
                                if (emotionValue == maxEmotion) {
                                    showReaction(-1, 4);
                                }
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < totalBlocks[levelIndex]; i++) {
                // Only present blocks (kind not 7) within the view margin are tested.
                if (blockData[2][i] != 7 && blockData[0][i] + cameraX + halfWidth > -halfWidth
                        && blockData[0][i] + cameraX + halfWidth < screenWidth + halfWidth
                        && screenHeight - blockData[1][i] + cameraY > -halfHeight) {
                    int reachX = 0;
                    int reachY = 0;
                    // Reach per kind: kinds 0 and 5 use a 20-pixel width, kind 2 manholeWidth,
                    // kinds 3 and 4 their own area size without the bike width. Kinds 1 and 6
                    // leave both reaches at 0, and abs(...) < 0 is never true, so they are never
                    // hit.
                    switch (blockData[2][i]) {
                        case 0:
                        case 5:
                            reachX = 20 + bicycleImages[(motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2].getWidth() >> 1;
                            reachY = screenHeight - blockData[1][i] + cameraY < halfHeight + playerY
                                    ? bicycleImages[(motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2].getHeight() : 30;
                            break;
                        case 2:
                            reachX = manholeWidth + bicycleImages[(motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2].getWidth() >> 1;
                            reachY = screenHeight - blockData[1][i] + cameraY < halfHeight + playerY
                                    ? bicycleImages[(motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2].getHeight() : 22;
                            break;
                        case 3:
                            reachX = sandWidth >> 1;
                            reachY = screenHeight - blockData[1][i] + cameraY < halfHeight + playerY
                                    ? bicycleImages[(motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2].getHeight() : sandHeight;
                            break;
                        case 4:
                            reachX = oilWidth >> 1;
                            reachY = screenHeight - blockData[1][i] + cameraY < halfHeight + playerY
                                    ? bicycleImages[(motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2].getHeight() : oilHeight;
                            break;
                        default:
                            break;
                    }
                    if (abs(halfWidth + playerX - (blockData[0][i] + cameraX + halfWidth)) < reachX
                            && abs(halfHeight + playerY - (screenHeight - blockData[1][i] + cameraY)) < reachY) {
                        // onRamp, speedBoost and slowActive follow the block kind; on kind 2 the
                        // player is placed on the block's screen position so the jump in
                        // drawPlayer starts there.
                        jumpTimer = 0;
                        onRamp = blockData[2][i] == 2;
                        speedBoost = blockData[2][i] == 3;
                        slowActive = blockData[2][i] == 4;
                        if (onRamp) {
                            playerX = blockData[0][i] + cameraX;
                            playerY = screenHeight - blockData[1][i] + cameraY - halfHeight;
                        }
                        // Kinds 3 and 4 only change speed; every other kind crashes the player
                        // like an NPC hit and takes blockEffectTable life.
                        if (!speedBoost && !slowActive) {
                            actionTimer = 0;
                            comboTimer = 0;
                            lastTick = frameTick;
                            facingDir = halfWidth + playerX < blockData[0][i] + cameraX + halfWidth ? 1 : 0;
                            if (playerX > 0) {
                                facingDir = 0;
                            }
                            if (playerX < 0) {
                                facingDir = 1;
                            }
                            lifeValue = min(maxLife, max(0, lifeValue - blockEffectTable[levelIndex][blockData[2][i]] + skillSpeedD));
                            comboCount = 0;
                            motionState = 0;
                        }
                        showReaction(-1, 3);
                        // Kind 5 becomes kind 6, which cannot be hit; kind 0 is removed; kinds 2,
                        // 3 and 4 stay and can be hit again.
                        if (blockData[2][i] == 5) {
                            blockData[2][i]++;
                        } else if (blockData[2][i] < 2) {
                            blockData[2][i] = 7;
                        }
                        gameCanvas.vibrate(500);
                    }
                }
            }
            return;
        }
    }

    /**
     * Passes life, a change code (1 if life fell since the last call, 2 if it rose, 0 if
     * unchanged, 9 in game over), an animation tick, emotion, progress max(0, spawnRow - 5) out of
     * mapSizes, and score to the canvas HUD. prevLife is updated after drawing, so a change is
     * reported for exactly one call.
     */
    public void drawHud() {
        gameCanvas.drawHud(graphics, lifeValue,
                sceneState != 7 ? prevLife != lifeValue ? prevLife > lifeValue ? 1 : 2 : 0 : 9,
                sceneState != 7 ? frameTick % 4 : frameTick, tutorialMode, emotionValue,
                max(0, spawnRow - 5), mapSizes[levelIndex], scoreValue);
        prevLife = lifeValue;
    }

    /**
     * Draws a framed box sized for max(3, count) text lines above the bottom area, with four
     * corner images, filled sides and 2-pixel borders, then count lines from lines[start], then a
     * blinking prompt. The shift applies to the whole difference, e.g. halfBox 76 and a 10-pixel
     * corner give (86 - 10) * 2 = 152 pixels of edge.
     */
    public void drawTutorialDialog(String[] lines, int start, int count) {
        int halfBox = 76;
        int top = screenHeight - 117 - max(3, count) * rowSpacing;
        // The translation shifts the box 10 pixels right and is undone before the prompt images,
        // which use untranslated positions.
        graphics.translate(10, 0);
        drawImage(hudImages[1], halfWidth - halfBox - 20, top - 10, gameCanvas.layoutA);
        drawImage(hudImages[2], halfWidth + halfBox, top - 10, 24);
        drawImage(hudImages[3], halfWidth - halfBox - 20, top + max(3, count) * rowSpacing + 20, 36);
        drawImage(hudImages[4], halfWidth + halfBox, top + max(3, count) * rowSpacing + 20, 40);
        fillRect(16777215, halfWidth - halfBox - 20 + hudImages[1].getWidth(), top - 10,
                halfBox + 10 - hudImages[1].getWidth() << 1, max(3, count) * rowSpacing + 30);
        fillRect(0, halfWidth - halfBox - 20 + hudImages[1].getWidth(), top - 10, halfBox + 10 - hudImages[1].getWidth() << 1, 2);
        fillRect(0, halfWidth - halfBox - 20 + hudImages[1].getWidth(), top + max(3, count) * rowSpacing + 20 - 2,
                halfBox + 10 - hudImages[1].getWidth() << 1, 2);
        fillRect(16777215, halfWidth - halfBox - 20, top - 10 + hudImages[1].getHeight(), halfBox + 10 << 1,
                max(3, count) * rowSpacing + 30 - (hudImages[1].getWidth() << 1));
        fillRect(0, halfWidth - halfBox - 20, top - 10 + hudImages[1].getHeight(), 2,
                max(3, count) * rowSpacing + 30 - (hudImages[1].getWidth() << 1));
        fillRect(0, halfWidth + halfBox - 2, top - 10 + hudImages[1].getHeight(), 2,
                max(3, count) * rowSpacing + 30 - (hudImages[1].getWidth() << 1));
        drawImage(hudImages[5], 58, top + max(3, count) * rowSpacing + 20 - 2, gameCanvas.layoutA);
        for (int line = 0; line < count; line++) {
            drawText(lines[start + line], 0, halfWidth - halfBox, top + line * rowSpacing, 20);
        }
        graphics.translate(-10, 0);
        drawImage(menuImages[0], halfWidth + halfBox - 50 - 11, top + 60 + max(3, count) * rowSpacing - 3, gameCanvas.layoutA);
        drawImage(menuImages[2], halfWidth + halfBox - 46 - 11, top + 60 + max(3, count) * rowSpacing, gameCanvas.layoutA);
        // blinkTick parity moves the arrow by one pixel every other frame.
        drawImage(menuImages[1], halfWidth + halfBox - 45 - 11,
                top + 60 + max(3, count) * rowSpacing - 5 + (blinkTick % 2 == 0 ? 1 : 0), 36);
    }

    /**
     * Draws the finish band, its side structures, two title images and the four chosen NPCs, all
     * relative to offset + 100 - screenHeight, so a growing offset moves the scene down. paint
     * passes endOffsetY - halfHeight - 50, which puts the band's base line at endOffsetY + 50 -
     * screenHeight: above the view at first and at y 50 once endOffsetY reaches screenHeight.
     */
    public void drawFinale(int offset) {
        offset += 100;
        fillRect(14408703, 0, 0, screenWidth, halfHeight + (offset - screenHeight) + 70);
        // Stripes on every second line over the fill.
        for (int y = 0; y < halfHeight + (offset - screenHeight) + 70; y += 2) {
            fillRect(14408618, 0, y, screenWidth, 1);
        }
        drawImage(titleImages[2], halfWidth - 42, halfHeight + (offset - screenHeight) - 7, 24);
        fillRect(0, 0, halfHeight + (offset - screenHeight) + 4, halfWidth - 42 - 32, 70);
        fillRect(11842740, 0, halfHeight + (offset - screenHeight) + 6, halfWidth - 42 - 32, 9);
        fillRect(11974314, 0, halfHeight + (offset - screenHeight) + 16, halfWidth - 42 - 32, 56);
        fillRect(9736877, 0, halfHeight + (offset - screenHeight) + 66, halfWidth - 42 - 32, 7);
        drawImage(titleImages[2], halfWidth + 42, halfHeight + (offset - screenHeight) - 7, gameCanvas.layoutA);
        fillRect(0, halfWidth + 42 + 32, halfHeight + (offset - screenHeight) + 4, screenWidth, 70);
        fillRect(11842740, halfWidth + 42 + 32, halfHeight + (offset - screenHeight) + 6, screenWidth, 9);
        fillRect(11974314, halfWidth + 42 + 32, halfHeight + (offset - screenHeight) + 16, screenWidth, 56);
        fillRect(9736877, halfWidth + 42 + 32, halfHeight + (offset - screenHeight) + 66, screenWidth, 7);
        drawImage(titleImages[0], 5, halfHeight + titleImages[0].getHeight() + 23 + (offset - screenHeight), gameCanvas.layoutA);
        drawImage(titleImages[1], screenWidth - 18, halfHeight + titleImages[0].getHeight() + 15 + (offset - screenHeight), gameCanvas.layoutA);
        // finaleNpcKinds 0..3 map to NPC image sets 1, 2, 8 and 6; each walks through frames
        // 11..14, changing every two ticks, and rises one pixel per frameTick.
        for (int i = 0; i < 4; i++) {
            int kind = 1;
            switch (finaleNpcKinds[i]) {
                case 0:
                    kind = 1;
                    break;
                case 1:
                    kind = 2;
                    break;
                case 2:
                    kind = 8;
                    break;
                case 3:
                    kind = 6;
                    break;
                default:
                    break;
            }
            drawImage(npcImages[kind][11 + frameTick % 8 / 2], halfWidth - 88 + bodyOffsets[i][0],
                    bodyOffsets[i][1] + (offset - screenHeight + 80) - frameTick, 33);
        }
    }

    // a negative target shows the player's reaction, otherwise the NPC's speech
    public void showReaction(int target, int kind) {
        int roll = randomInt(100);
        if (target < 0) {
            switch (kind) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    if (effectTimer != 0 && (effectType == 5 || effectType == 6)) {
                        return;
                    }
                    effectTimer = 1 * frameRate;
                    effectType = kind;
                    break;
                case 5:
                    effectType = kind;
                    effectTimer = 5 * frameRate;
                    break;
                case 6:
                    effectType = kind;
                    effectTimer = 3 * frameRate;
                    break;
                default:
                    break;
            }
        } else {
            // npcSprites[3] becomes 1, 2 or 3, never below 1, so drawNpcs does not greet this NPC
            // again until generateRow reuses the slot.
            npcSprites[0][target] = kind == 6 ? 0 : 1;
            int line;
            for (line = 0; line < 4 && roll >= npcTalkTable[kind == 4 ? 0 : kind == 1 ? 1 : 2][line]; line++) {}
            npcSprites[1][target] = npcData[2][target] + line * 10;
            npcSprites[2][target] = (line == 4 ? 0 : 1 + (kind == 6 ? randomInt(2) : 1)) * frameRate;
            npcSprites[3][target] = 1 + (kind == 4 ? 0 : kind == 1 ? 1 : 2);
        }
    }

    /**
     * Draws one or two centred lines near y - 15, in the alternate color while redText is set;
     * arrays of any other length draw nothing. One line is centred on y - 15; with two, the first
     * ends at y - 15 and the second starts one pixel lower.
     */
    public void drawSpeech(String[] lines, int x, int y, int style) {
        switch (lines.length) {
            case 1:
                drawText(lines[0], redText ? 16711680 : 0, x, y - 15, 3);
                break;
            case 2:
                drawText(lines[0], redText ? 16711680 : 0, x, y - 15, 33);
                drawText(lines[1], redText ? 16711680 : 0, x, y + 1 - 15, 17);
                break;
            default:
                break;
        }
    }

    /**
     * Moves and animates every visible NPC by one step, then clamps each slot's x to 50 pixels
     * inside the road edges unless knocked down (mode 30). Reacting NPCs count npcData[4] down and
     * at 0 return to their base mode plus 100. Knocked-down NPCs slide only while the countdown
     * reads 4, 3 and 2, moving 9 pixels sideways and 15 up the road in total. Walking NPCs move by
     * mode and then advance their frame.
     */
    public void updateNpcs() {
        for (int i = 0; i < lcdPerBuild * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex]); i++) {
            if (npcData[2][i] != 10 && npcData[0][i] + cameraX + halfWidth > -halfWidth
                    && npcData[0][i] + cameraX + halfWidth < screenWidth + halfWidth
                    && screenHeight - npcData[1][i] + cameraY > -halfHeight) {
                if (npcData[3][i] % 100 >= 10) {
                    npcData[4][i] = max(0, npcData[4][i] - 1);
                    if (npcData[3][i] % 100 < 30) {
                        if (npcData[4][i] == 0) {
                            npcData[3][i] %= 10;
                            npcData[3][i] += 100;
                            chooseNpcFacing(i);
                        }
                    } else {
                        switch (npcData[4][i]) {
                            case 2:
                            case 3:
                            case 4:
                                npcData[0][i] += npcData[5][i] == 0 ? -npcData[4][i] : npcData[4][i];
                                npcData[1][i] += 5;
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    switch (npcData[3][i] % 100) {
                        case 0:
                            // While the booster runs, patrolling and chasing NPCs do not move
                            // sideways.
                            if (powerTimer == 0) {
                                npcData[0][i] -= aniPerMove[levelIndex == 11 ? 1 : 0][0];
                            }
                            // Patrols turn around at the limits 50 pixels inside each road edge.
                            if (npcData[0][i] <= 50 - (mapWidth >> 1)) {
                                npcData[3][i] = 1;
                                chooseNpcFacing(i);
                            }
                            break;
                        case 1:
                            if (powerTimer == 0) {
                                npcData[0][i] += aniPerMove[levelIndex == 11 ? 1 : 0][1];
                            }
                            if (npcData[0][i] >= (mapWidth >> 1) - 50) {
                                npcData[3][i] = 0;
                                chooseNpcFacing(i);
                            }
                            break;
                        case 2:
                        case 3:
                            // Chasers move left in frame group 3..6 and right in 7..10, and stand
                            // in 11..14; reaching a limit re-picks the direction, and every chaser
                            // also advances up the road by the chase speed each step.
                            if (npcData[4][i] < 11 && powerTimer == 0) {
                                if (npcData[4][i] < 7) {
                                    npcData[0][i] -= aniPerMove[levelIndex == 11 ? 1 : 0][2];
                                    if (npcData[0][i] <= 50 - (mapWidth >> 1)) {
                                        chooseNpcFacing(i);
                                    }
                                } else {
                                    npcData[0][i] += aniPerMove[levelIndex == 11 ? 1 : 0][2];
                                    if (npcData[0][i] >= (mapWidth >> 1) - 50) {
                                        chooseNpcFacing(i);
                                    }
                                }
                            }
                            npcData[1][i] += aniPerMove[levelIndex == 11 ? 1 : 0][2];
                            break;
                        case 4:
                        case 5:
                            npcData[1][i] += aniPerMove[levelIndex == 11 ? 1 : 0][4];
                            break;
                        case 6:
                            // Mode 6 steps (units digit - 1) sideways and (tens digit - 1) along
                            // the road, each times the diagonal speed; e.g. 22 with a speed of 6
                            // moves +6 and +6.
                            if (powerTimer == 0) {
                                npcData[0][i] += (npcData[5][i] % 10 - 1) * aniPerMove[levelIndex == 11 ? 1 : 0][6];
                            }
                            if (npcData[0][i] <= 50 - (mapWidth >> 1)) {
                                chooseNpcFacing(i);
                            } else if (npcData[0][i] >= (mapWidth >> 1) - 50) {
                                chooseNpcFacing(i);
                            }
                            npcData[1][i] += (npcData[5][i] / 10 % 10 - 1) * aniPerMove[levelIndex == 11 ? 1 : 0][6];
                            break;
                        default:
                            break;
                    }
                    // Advances the frame within its group of four: 3 to 4 to 5 to 6 back to 3,
                    // likewise 7..10 and 11..14.
                    npcData[4][i] = ((npcData[4][i] - 3) % 4 + 1) % 4 + (npcData[4][i] - 3) / 4 * 4 + 3;
                }
            }
            // Knocked-down NPCs stay unclamped so they can slide off the road.
            if (npcData[3][i] % 100 != 30) {
                npcData[0][i] = max(50 - (mapWidth >> 1), min(npcData[0][i], (mapWidth >> 1) - 50));
            }
        }
    }

    // inserts a sprite into the draw queue, kept sorted by y
    public void queueSprite(int layer, int frame, int x, int y, int anchor) {
        // Insertion into the y-sorted queue: find the first entry with a larger y, then walk to
        // the end carrying each displaced entry one row further. Equal y keeps arrival order, so a
        // later call draws on top; e.g. y values 10, 30 and a new 20 become 10, 20, 30. drawCount
        // + 1 rows are touched, so the queue must have room for them.
        int[] carried = new int[5];
        int slot;
        for (slot = 0; slot < drawCount && drawQueue[slot][3] <= y; slot++) {}
        for (; slot < drawCount + 1; slot++) {
            carried[0] = drawQueue[slot][0];
            carried[1] = drawQueue[slot][1];
            carried[2] = drawQueue[slot][2];
            carried[3] = drawQueue[slot][3];
            carried[4] = drawQueue[slot][4];
            drawQueue[slot][0] = layer;
            drawQueue[slot][1] = frame;
            drawQueue[slot][2] = x;
            drawQueue[slot][3] = y;
            drawQueue[slot][4] = anchor;
            layer = carried[0];
            frame = carried[1];
            x = carried[2];
            y = carried[3];
            anchor = carried[4];
        }
        drawCount++;
    }

    /**
     * Queues every present item inside the view margin, draws the pickup flash directly while its
     * counter runs (1, 2, 3, then 0), and empties items more than half a screen below the view.
     */
    public void drawItems() {
        if (totalItems[levelIndex] != 0) {
            for (int i = 0; i < itemSpawnPos.length; i++) {
                if (itemData[2][i] != 11 && itemData[0][i] + cameraX + halfWidth > -halfWidth
                        && itemData[0][i] + cameraX + halfWidth < screenWidth + halfWidth
                        && screenHeight - itemData[1][i] + cameraY > -halfHeight) {
                    queueSprite(20, itemData[2][i], itemData[0][i] + cameraX + halfWidth, screenHeight - itemData[1][i] + cameraY, 33);
                }
                if (itemData[3][i] > 0) {
                    drawImage(trafficImage, itemData[0][i] + cameraX + halfWidth, screenHeight - itemData[1][i] + cameraY, 33);
                    itemData[3][i] = (itemData[3][i] + 1) % 4;
                }
                if (screenHeight - itemData[1][i] + cameraY > screenHeight + halfHeight) {
                    itemData[2][i] = 11;
                }
            }
        }
    }

    /**
     * Kinds 0, 1, 5 and 6 go through the sorted queue so they overlap correctly with NPCs and the
     * bike; kinds 2, 3 and 4 are drawn at once, so everything queued this frame draws over them.
     * Blocks more than half a screen below the view are emptied.
     */
    public void drawBlocks() {
        for (int i = 0; i < totalBlocks[levelIndex]; i++) {
            if (blockData[2][i] != 7 && blockData[0][i] + cameraX + halfWidth > -halfWidth
                    && blockData[0][i] + cameraX + halfWidth < screenWidth + halfWidth
                    && screenHeight - blockData[1][i] + cameraY > -halfHeight) {
                switch (blockData[2][i]) {
                    case 0:
                    case 1:
                    case 5:
                    case 6:
                        queueSprite(21, blockData[2][i], blockData[0][i] + cameraX + halfWidth, screenHeight - blockData[1][i] + cameraY, 33);
                        break;
                    case 2:
                        drawImage(characterImages[2], blockData[0][i] + cameraX + halfWidth - 11, screenHeight - blockData[1][i] + cameraY, 33);
                        break;
                    case 3:
                        drawImage(characterImages[6], blockData[0][i] + cameraX + halfWidth, screenHeight - blockData[1][i] + cameraY, 33);
                        break;
                    case 4:
                        drawImage(characterImages[5], blockData[0][i] + cameraX + halfWidth, screenHeight - blockData[1][i] + cameraY, 33);
                        break;
                    default:
                        break;
                }
            }
            if (screenHeight - blockData[1][i] + cameraY > screenHeight + halfHeight) {
                blockData[2][i] = 7;
            }
        }
    }

    /**
     * Walks the ring from the newest row (spawnIndex - 1) back to the one after spawnIndex, so
     * rows higher on screen are drawn first and lower ones cover them; the oldest slot at
     * spawnIndex is not drawn. Types 0..2 put a left and a right image at the road edges, type 3
     * draws its image on both sides pushed out by the tree offsets, and -1 draws nothing.
     */
    public void drawBuildings() {
        for (int i = (spawnIndex + (lcdPerBuild - 1)) % lcdPerBuild; i != spawnIndex; i = (i + (lcdPerBuild - 1)) % lcdPerBuild) {
            switch (pathTypes[i]) {
                case 0:
                case 1:
                case 2:
                    drawImage(buildingImages[0][pathTypes[i]], halfWidth - (mapWidth >> 1) + cameraX, screenHeight - pathHeights[i] + cameraY, 36);
                    drawImage(buildingImages[1][pathTypes[i]], halfWidth + (mapWidth >> 1) + cameraX, screenHeight - pathHeights[i] + cameraY, 40);
                    break;
                case 3:
                    drawImage(buildingImages[0][pathTypes[i]], halfWidth - (mapWidth >> 1) + cameraX - treeTermLeft,
                            screenHeight - pathHeights[i] + cameraY, 36);
                    drawImage(buildingImages[0][pathTypes[i]], halfWidth + (mapWidth >> 1) + cameraX + treeTermRight,
                            screenHeight - pathHeights[i] + cameraY, 40);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * First pass per slot: an NPC fully inside the screen whose greeting has not fired gets
     * reaction 6. Second pass: any NPC inside the wider margin is queued with its frame;
     * knocked-down NPCs show 1 - direction while falling and 2 when done, reacting ones frame 0 or
     * 1 from their mode's tens, and others their walking frame.
     */
    public void drawNpcs() {
        for (int i = 0; i < lcdPerBuild * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex]); i++) {
            if (npcData[2][i] != 10 && npcData[0][i] + cameraX + halfWidth > 0 && npcData[0][i] + cameraX + halfWidth < screenWidth
                    && screenHeight - npcData[1][i] + cameraY > 0 && npcSprites[3][i] < 1) {
                showReaction(i, 6);
            }
            if (npcData[2][i] != 10 && npcData[0][i] + cameraX + halfWidth > -halfWidth
                    && npcData[0][i] + cameraX + halfWidth < screenWidth + halfWidth
                    && screenHeight - npcData[1][i] + cameraY > -halfHeight) {
                int frame;
                if (npcData[3][i] % 100 == 30) {
                    frame = npcData[4][i] == 0 ? 2 : 1 - npcData[5][i];
                    // Knocked-down kind 9 also slides 10 pixels sideways and 15 along the road on
                    // every drawn frame.
                    if (npcData[2][i] == 9) {
                        npcData[0][i] -= npcData[5][i] == 0 ? 10 : -10;
                        npcData[1][i] += 15;
                        frame = 2;
                    }
                } else if (npcData[3][i] % 100 >= 10) {
                    frame = npcData[3][i] % 100 / 10 - 1;
                } else {
                    frame = npcData[4][i];
                }
                queueSprite(npcData[2][i], frame, npcData[0][i] + cameraX + halfWidth, screenHeight - npcData[1][i] + cameraY, 33);
            }
        }
    }

    /**
     * Queues the bike, and draws its under-bike image and animation images directly, in one of
     * three cases: riding when actionTimer is at its cap, a crash animation while it counts up, or
     * a jump after block kind 2 (onRamp). The crash and jump cases also move the player on certain
     * actionTimer values unless holdPosition is set. Images used only here are reloaded from their
     * pack on every frame they appear.
     */
    public void drawPlayer() {
        if (actionTimer == 3 * frameRate) {
            int pose = 0;
            switch (motionState) {
                case 0:
                case 3:
                case 4:
                case 7:
                case 8:
                case 9:
                case 10:
                    // The under-bike image (index 8) shows in the first four booster frames or,
                    // without a booster, when not on block kind 4.
                    if ((tutorialMode ? 20 : boosterFrames[stageIndex]) - powerTimer < 4 || powerTimer == 0 && !slowActive) {
                        drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY + 2, 33);
                    }
                    queueSprite(22, 0 + frameTick % 4 / 2, halfWidth + playerX, halfHeight + playerY, 33);
                    break;
                case 1:
                case 5:
                    if ((tutorialMode ? 20 : boosterFrames[stageIndex]) - powerTimer < 4 || powerTimer == 0 && !slowActive) {
                        drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY + 2, 40);
                    }
                    queueSprite(22, 2 + frameTick % 4 / 2, halfWidth + playerX, halfHeight + playerY, 33);
                    pose = 1;
                    break;
                case 2:
                case 6:
                    if ((tutorialMode ? 20 : boosterFrames[stageIndex]) - powerTimer < 4 || powerTimer == 0 && !slowActive) {
                        drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY + 2, 36);
                    }
                    queueSprite(22, 4 + frameTick % 4 / 2, halfWidth + playerX, halfHeight + playerY, 33);
                    pose = 2;
                    break;
                default:
                    break;
            }
            // The hit effect is queued 100 pixels lower so the y-sort draws it after anything up
            // to 100 pixels below the bike; flushSprites takes the 100 off before drawing.
            if (hitEffectTimer > 0 && actionTimer == 3 * frameRate) {
                queueSprite(22, 13 + facingDir, halfWidth + playerX + bounceOffsets[facingDir][pose][0],
                        halfHeight + playerY + bounceOffsets[facingDir][pose][1] + 100, 33);
            }
        } else if (!onRamp) {
            // Crash timeline by actionTimer: 0..1 first image, 2..3 second image while the bike
            // drops 1 pixel a frame, 4..5 the fallen bike while dropping, 6..9 sliding 2 pixels a
            // frame (right for facingDir 0), then blinking on even values until the cap.
            switch (actionTimer) {
                case 0:
                case 1:
                    spriteTemp = loadPackedImage(imageNames[38], 0, 422);
                    drawImage(spriteTemp, halfWidth + playerX, halfHeight + playerY - 54, 3);
                    if (!slowActive) {
                        drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY, 33);
                    }
                    queueSprite(22, 6, halfWidth + playerX, halfHeight + playerY - 2, 33);
                    break;
                case 2:
                case 3:
                    spriteTemp = loadPackedImage(imageNames[38], 422, 569);
                    drawImage(spriteTemp, halfWidth + playerX, halfHeight + playerY - 54, 3);
                    if (!holdPosition) {
                        playerY++;
                    }
                    if (!slowActive) {
                        drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY, 33);
                    }
                    queueSprite(22, 6, halfWidth + playerX, halfHeight + playerY - 2, 33);
                    break;
                case 4:
                case 5:
                    spriteTemp = loadPackedImage(imageNames[38], 991, 318);
                    drawImage(spriteTemp, halfWidth + playerX, halfHeight + playerY - 54, 3);
                    queueSprite(22, facingDir == 0 ? 10 : 12, halfWidth + playerX, halfHeight + playerY, facingDir == 0 ? 40 : 36);
                    queueSprite(22, facingDir == 0 ? 9 : 11, halfWidth + playerX, halfHeight + playerY - 3, facingDir == 0 ? 40 : 36);
                    if (!holdPosition) {
                        playerY++;
                    }
                    break;
                case 6:
                case 7:
                    if (!holdPosition) {
                        playerX += facingDir == 0 ? 2 : -2;
                    }
                    queueSprite(22, facingDir == 0 ? 10 : 12, halfWidth + playerX, halfHeight + playerY, facingDir == 0 ? 40 : 36);
                    queueSprite(22, facingDir == 0 ? 9 : 11, halfWidth + playerX + (facingDir == 0 ? -15 : 15), halfHeight + playerY - 3,
                            facingDir == 0 ? 40 : 36);
                    break;
                case 8:
                case 9:
                    if (!holdPosition) {
                        playerX += facingDir == 0 ? 2 : -2;
                    }
                    queueSprite(22, facingDir == 0 ? 10 : 12, halfWidth + playerX, halfHeight + playerY, facingDir == 0 ? 40 : 36);
                    queueSprite(22, facingDir == 0 ? 9 : 11, halfWidth + playerX + (facingDir == 0 ? -18 : 18), halfHeight + playerY - 3,
                            facingDir == 0 ? 40 : 36);
                    break;
                default:
                    if (actionTimer % 2 == 0) {
                        if (!slowActive) {
                            drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY, 33);
                        }
                        queueSprite(22, (motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2, halfWidth + playerX, halfHeight + playerY, 33);
                    }
                    break;
            }
        } else {
            // Jump timeline by actionTimer: the scroll is held (comboTimer 0) through 0..5 and
            // nothing is drawn on 6..7; the bike is lifted 25 pixels at 10 and 2 at 12, then
            // lowered 21 at 14 and 2 at 16, a net 4 pixels up, and blinks on even values after 17.
            // Cases 12, 14 and 16 fall through to draw with the next case.
            switch (actionTimer) {
                case 0:
                case 1:
                    queueSprite(22, 6, halfWidth + playerX, halfHeight + playerY, 33);
                    comboTimer = 0;
                    return;
                case 2:
                case 3:
                    queueSprite(22, 7, halfWidth + playerX, halfHeight + playerY - 4, 33);
                    comboTimer = 0;
                    return;
                case 4:
                case 5:
                    spriteTemp = loadPackedImage(imageNames[10], 545, 161);
                    drawImage(spriteTemp, halfWidth + playerX, halfHeight + playerY - 4, 33);
                    comboTimer = 0;
                    return;
                case 6:
                case 7:
                    return;
                case 8:
                case 9:
                    graphics.setClip(0, halfHeight + playerY - 4, screenWidth, 0);
                    queueSprite(22, 0, halfWidth + playerX, halfHeight + playerY, 33);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    return;
                case 10:
                    if (!holdPosition) {
                        playerY -= 25;
                    }
                    break;
                case 11:
                    break;
                case 12:
                    if (!holdPosition) {
                        playerY -= 2;
                    }
                case 13:
                    if (!slowActive) {
                        drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY, 17);
                    }
                    queueSprite(22, 0, halfWidth + playerX, halfHeight + playerY, 33);
                    spriteTemp = loadPackedImage(imageNames[10], 545, 161);
                    drawImage(spriteTemp, halfWidth + playerX, halfHeight + playerY, 17);
                    return;
                case 14:
                    if (!holdPosition) {
                        playerY += 21;
                    }
                case 15:
                    if (!slowActive) {
                        drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY, 3);
                    }
                    queueSprite(22, 0, halfWidth + playerX, halfHeight + playerY, 33);
                    return;
                case 16:
                    if (!holdPosition) {
                        playerY += 2;
                    }
                case 17:
                    spriteTemp = loadPackedImage(imageNames[38], 422, 569);
                    drawImage(spriteTemp, halfWidth + playerX, halfHeight + playerY - 7, 3);
                    if (!slowActive) {
                        drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY + 2, 33);
                    }
                    queueSprite(22, 0, halfWidth + playerX, halfHeight + playerY, 33);
                    return;
                default:
                    if (actionTimer % 2 == 0) {
                        if (!slowActive) {
                            drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY + 2, 33);
                        }
                        queueSprite(22, (motionState > 2 ? 0 : motionState) * 2 + frameTick % 4 / 2, halfWidth + playerX, halfHeight + playerY, 33);
                    }
                    return;
            }
            queueSprite(22, 0, halfWidth + playerX, halfHeight + playerY, 33);
            spriteTemp = loadPackedImage(imageNames[10], 545, 161);
            drawImage(spriteTemp, halfWidth + playerX, halfHeight + playerY, 3);
        }
    }

    /**
     * Draws the queue in y order and empties it. Layer 20 is item icons, 21 block images (kinds 0,
     * 5 and 6 map to characterImages 0, 3 and 4), 22 the bike set, and any other layer is an NPC
     * kind indexing npcImages.
     */
    public void flushSprites() {
        for (int i = 0; i < drawCount; i++) {
            switch (drawQueue[i][0]) {
                case 20:
                    drawImage(scoreIcons[drawQueue[i][1]], drawQueue[i][2], drawQueue[i][3], drawQueue[i][4]);
                    break;
                case 21:
                    switch (drawQueue[i][1]) {
                        case 0:
                            drawImage(characterImages[0], drawQueue[i][2], drawQueue[i][3], drawQueue[i][4]);
                            continue;
                        case 5:
                            drawImage(characterImages[3], drawQueue[i][2], drawQueue[i][3], drawQueue[i][4]);
                            continue;
                        case 6:
                            drawImage(characterImages[4], drawQueue[i][2], drawQueue[i][3], drawQueue[i][4]);
                            continue;
                        default:
                            continue;
                    }
                case 22:
                    // Removes the 100-pixel sort offset drawPlayer added to the hit effect.
                    if (drawQueue[i][1] == 13 || drawQueue[i][1] == 14) {
                        drawQueue[i][3] -= 100;
                    }
                    drawImage(bicycleImages[drawQueue[i][1]], drawQueue[i][2], drawQueue[i][3], drawQueue[i][4]);
                    break;
                default:
                    drawImage(npcImages[drawQueue[i][0]][drawQueue[i][1]], drawQueue[i][2], drawQueue[i][3], drawQueue[i][4]);
                    break;
            }
        }
        drawCount = 0;
    }

    /**
     * Tiles an 80-pixel image over the screen with spare tiles on each side, offset by the camera
     * modulo 80 so it scrolls seamlessly; during the booster in play it uses the flash tile
     * instead.
     */
    public void drawBackground() {
        for (int col = 0; col < screenWidth / 80 + 3; col++) {
            for (int row = 0; row < screenHeight / 80 + 2; row++) {
                drawImage(powerTimer > 0 && sceneState == 5 ? flashImage : backgroundImage,
                        80 * col + cameraX % 80 - 80, 80 * row + cameraY % 80 - 80, 20);
            }
        }
    }

    /**
     * Draws and advances the current state by one frame. After the state's branch, busyCounter
     * drops by one and frameTick advances unless holdPosition is set or the booster banner is
     * running in play. frameTick wraps at ten million. An exception is printed and the rest of the
     * frame is abandoned.
     */
    public synchronized void paint(Graphics g) {
        try {
            Thread.yield();
            // The graphics passed in replace the stored one, so every draw helper targets this
            // frame's context.
            this.graphics = g;
            switch (sceneState) {
                case 1:
                    clearScreen(16777215);
                    // Progress shows frameTick - 1 of 10; each frame loads one batch so the screen
                    // updates between batches.
                    gameCanvas.drawProgress(graphics, frameTick - 1, 10);
                    switch (frameTick) {
                        case 1:
                            characterImages = new Image[7];
                            characterImages[0] = loadPackedImage(imageNames[9], 501, 189);
                            characterImages[2] = loadPackedImage(imageNames[9], 690, 317);
                            characterImages[3] = loadPackedImage(imageNames[10], 0, 227);
                            characterImages[4] = loadPackedImage(imageNames[10], 227, 318);
                            characterImages[5] = loadPackedImage(imageNames[9], 1007, 361);
                            characterImages[6] = loadPackedImage(imageNames[9], 1368, 1262);
                            // Only the outer NPC array is made here; sets 0..6 and 8 are filled
                            // over frames 3 to 6.
                            npcImages = new Image[9][];
                            break;
                        case 2:
                            // Layout: 0..1 straight, 2..3 and 4..5 the two sideways poses, 6..7
                            // crash and jump frames, 8 the under-bike image, 9..12 fallen-bike
                            // parts for each facing, 13..14 the hit effect.
                            bicycleImages = new Image[15];
                            bicycleImages[0] = loadPackedImage(imageNames[11], 10749, 284);
                            bicycleImages[1] = loadPackedImage(imageNames[11], 11033, 282);
                            bicycleImages[2] = loadPackedImage(imageNames[11], 11315, 335);
                            bicycleImages[3] = loadPackedImage(imageNames[11], 11650, 334);
                            bicycleImages[4] = loadPackedImage(imageNames[11], 11984, 342);
                            bicycleImages[5] = loadPackedImage(imageNames[11], 12326, 335);
                            bicycleImages[6] = loadPackedImage(imageNames[11], 14103, 391);
                            bicycleImages[7] = loadPackedImage(imageNames[11], 14494, 260);
                            bicycleImages[8] = loadPackedImage(imageNames[11], 10062, 117);
                            bicycleImages[9] = loadPackedImage(imageNames[11], 13057, 396);
                            bicycleImages[10] = loadPackedImage(imageNames[11], 10179, 285);
                            bicycleImages[11] = loadPackedImage(imageNames[11], 12661, 396);
                            bicycleImages[12] = loadPackedImage(imageNames[11], 10464, 285);
                            bicycleImages[13] = loadPackedImage(imageNames[12], 194, 193);
                            bicycleImages[14] = loadPackedImage(imageNames[12], 0, 194);
                            backgroundImage = loadPackedImage(imageNames[11], 15105, 567);
                            effectIcons = new Image[7];
                            effectIcons[0] = loadPackedImage(imageNames[7], 3639, 150);
                            effectIcons[1] = loadPackedImage(imageNames[7], 3789, 93);
                            effectIcons[2] = loadPackedImage(imageNames[7], 3882, 143);
                            effectIcons[3] = loadPackedImage(imageNames[7], 4025, 108);
                            effectIcons[4] = loadImage(new StringBuffer().append(imageNames[13]).append(0).toString());
                            effectIcons[5] = loadImage(new StringBuffer().append(imageNames[13]).append(1).toString());
                            effectIcons[6] = loadImage(new StringBuffer().append(imageNames[13]).append(2).toString());
                            itemImages = new Image[8];
                            itemImages[0] = loadPackedImage(imageNames[7], 786, 212);
                            itemImages[1] = loadPackedImage(imageNames[7], 998, 205);
                            itemImages[2] = loadPackedImage(imageNames[7], 1203, 198);
                            itemImages[3] = loadPackedImage(imageNames[7], 1401, 222);
                            itemImages[4] = loadPackedImage(imageNames[7], 1623, 212);
                            itemImages[5] = loadPackedImage(imageNames[7], 1835, 206);
                            itemImages[6] = loadPackedImage(imageNames[7], 2041, 200);
                            itemImages[7] = loadPackedImage(imageNames[14], 6782, 258);
                            break;
                        case 3:
                            npcImages[5] = new Image[15];
                            npcImages[5][0] = loadPackedImage(imageNames[15], 2057, 329);
                            npcImages[5][1] = loadPackedImage(imageNames[16], 853, 327);
                            npcImages[5][2] = loadPackedImage(imageNames[16], 1180, 317);
                            npcImages[5][3] = loadPackedImage(imageNames[17], 0, 304);
                            npcImages[5][4] = loadPackedImage(imageNames[18], 3662, 313);
                            npcImages[5][5] = loadPackedImage(imageNames[17], 0, 304);
                            npcImages[5][6] = loadPackedImage(imageNames[18], 3975, 315);
                            npcImages[5][7] = loadPackedImage(imageNames[0], 301, 300);
                            npcImages[5][8] = loadPackedImage(imageNames[1], 4308, 316);
                            npcImages[5][9] = loadPackedImage(imageNames[0], 301, 300);
                            npcImages[5][10] = loadPackedImage(imageNames[1], 4624, 322);
                            npcImages[5][11] = loadPackedImage(imageNames[19], 2183, 284);
                            npcImages[5][12] = loadPackedImage(imageNames[20], 5257, 278);
                            npcImages[5][13] = loadPackedImage(imageNames[19], 2183, 284);
                            npcImages[5][14] = loadPackedImage(imageNames[20], 5535, 276);
                            npcImages[3] = new Image[15];
                            npcImages[3][0] = loadPackedImage(imageNames[16], 1497, 401);
                            npcImages[3][1] = loadPackedImage(imageNames[15], 2707, 396);
                            npcImages[3][2] = loadPackedImage(imageNames[16], 3306, 349);
                            npcImages[3][3] = loadPackedImage(imageNames[17], 1367, 336);
                            npcImages[3][4] = loadPackedImage(imageNames[18], 4290, 368);
                            npcImages[3][5] = loadPackedImage(imageNames[17], 1367, 336);
                            npcImages[3][6] = loadPackedImage(imageNames[18], 4658, 357);
                            npcImages[3][7] = loadPackedImage(imageNames[0], 1641, 332);
                            npcImages[3][8] = loadPackedImage(imageNames[1], 4946, 366);
                            npcImages[3][9] = loadPackedImage(imageNames[0], 1641, 332);
                            npcImages[3][10] = loadPackedImage(imageNames[1], 5312, 358);
                            npcImages[3][11] = loadPackedImage(imageNames[19], 2467, 285);
                            npcImages[3][12] = loadPackedImage(imageNames[20], 5811, 286);
                            npcImages[3][13] = loadPackedImage(imageNames[19], 2467, 285);
                            npcImages[3][14] = loadPackedImage(imageNames[20], 6097, 295);
                            buildingImages = new Image[2][4];
                            buildingImages[0][0] = loadPackedImage(imageNames[11], 0, 1564);
                            buildingImages[0][1] = loadPackedImage(imageNames[11], 1564, 1283);
                            buildingImages[0][2] = loadPackedImage(imageNames[11], 2847, 1600);
                            buildingImages[0][3] = loadPackedImage(imageNames[11], 4447, 830);
                            buildingImages[1][0] = loadPackedImage(imageNames[11], 5277, 1858);
                            buildingImages[1][1] = loadPackedImage(imageNames[11], 7135, 1440);
                            buildingImages[1][2] = loadPackedImage(imageNames[11], 8575, 1487);
                            break;
                        case 4:
                            npcImages[1] = new Image[15];
                            npcImages[1][0] = loadPackedImage(imageNames[15], 825, 342);
                            npcImages[1][1] = loadPackedImage(imageNames[15], 492, 333);
                            npcImages[1][2] = loadPackedImage(imageNames[21], 802, 300);
                            npcImages[1][3] = loadPackedImage(imageNames[22], 304, 301);
                            npcImages[1][4] = loadPackedImage(imageNames[23], 658, 321);
                            npcImages[1][5] = loadPackedImage(imageNames[22], 304, 301);
                            npcImages[1][6] = loadPackedImage(imageNames[23], 979, 313);
                            npcImages[1][7] = loadPackedImage(imageNames[2], 303, 301);
                            npcImages[1][8] = loadPackedImage(imageNames[3], 665, 326);
                            npcImages[1][9] = loadPackedImage(imageNames[2], 303, 301);
                            npcImages[1][10] = loadPackedImage(imageNames[3], 991, 315);
                            npcImages[1][11] = loadPackedImage(imageNames[19], 1327, 275);
                            npcImages[1][12] = loadPackedImage(imageNames[20], 3245, 280);
                            npcImages[1][13] = loadPackedImage(imageNames[19], 1327, 275);
                            npcImages[1][14] = loadPackedImage(imageNames[20], 3525, 281);
                            npcImages[2] = new Image[15];
                            npcImages[2][0] = loadPackedImage(imageNames[24], 0, 405);
                            npcImages[2][1] = loadPackedImage(imageNames[21], 0, 406);
                            npcImages[2][2] = loadPackedImage(imageNames[16], 2664, 304);
                            npcImages[2][3] = loadPackedImage(imageNames[22], 605, 373);
                            npcImages[2][4] = loadPackedImage(imageNames[23], 1292, 393);
                            npcImages[2][5] = loadPackedImage(imageNames[22], 605, 373);
                            npcImages[2][6] = loadPackedImage(imageNames[23], 1685, 392);
                            npcImages[2][7] = loadPackedImage(imageNames[2], 604, 367);
                            npcImages[2][8] = loadPackedImage(imageNames[3], 1306, 394);
                            npcImages[2][9] = loadPackedImage(imageNames[2], 604, 367);
                            npcImages[2][10] = loadPackedImage(imageNames[3], 1700, 393);
                            npcImages[2][11] = loadPackedImage(imageNames[19], 1884, 299);
                            npcImages[2][12] = loadPackedImage(imageNames[20], 4660, 302);
                            npcImages[2][13] = loadPackedImage(imageNames[19], 1884, 299);
                            npcImages[2][14] = loadPackedImage(imageNames[20], 4962, 295);
                            npcImages[8] = new Image[15];
                            npcImages[8][0] = loadPackedImage(imageNames[24], 405, 398);
                            npcImages[8][1] = loadPackedImage(imageNames[21], 406, 396);
                            npcImages[8][2] = loadPackedImage(imageNames[16], 2968, 338);
                            npcImages[8][3] = loadPackedImage(imageNames[22], 978, 320);
                            npcImages[8][4] = loadPackedImage(imageNames[23], 2077, 338);
                            npcImages[8][5] = loadPackedImage(imageNames[22], 978, 320);
                            npcImages[8][6] = loadPackedImage(imageNames[23], 2415, 334);
                            npcImages[8][7] = loadPackedImage(imageNames[2], 971, 318);
                            npcImages[8][8] = loadPackedImage(imageNames[3], 2093, 339);
                            npcImages[8][9] = loadPackedImage(imageNames[2], 971, 318);
                            npcImages[8][10] = loadPackedImage(imageNames[3], 2432, 328);
                            npcImages[8][11] = loadPackedImage(imageNames[19], 302, 312);
                            npcImages[8][12] = loadPackedImage(imageNames[20], 1210, 303);
                            npcImages[8][13] = loadPackedImage(imageNames[20], 1513, 314);
                            npcImages[8][14] = loadPackedImage(imageNames[20], 901, 309);
                            break;
                        case 5:
                            npcImages[0] = new Image[15];
                            npcImages[0][0] = loadPackedImage(imageNames[15], 1167, 359);
                            npcImages[0][1] = loadPackedImage(imageNames[16], 491, 362);
                            npcImages[0][2] = loadPackedImage(imageNames[16], 2308, 356);
                            npcImages[0][3] = loadPackedImage(imageNames[17], 711, 318);
                            npcImages[0][4] = loadPackedImage(imageNames[18], 822, 341);
                            npcImages[0][5] = loadPackedImage(imageNames[17], 711, 318);
                            npcImages[0][6] = loadPackedImage(imageNames[18], 1163, 329);
                            npcImages[0][7] = loadPackedImage(imageNames[0], 994, 319);
                            npcImages[0][8] = loadPackedImage(imageNames[1], 1460, 336);
                            npcImages[0][9] = loadPackedImage(imageNames[0], 994, 319);
                            npcImages[0][10] = loadPackedImage(imageNames[1], 1460, 336);
                            npcImages[0][11] = loadPackedImage(imageNames[19], 0, 302);
                            npcImages[0][12] = loadPackedImage(imageNames[20], 295, 301);
                            npcImages[0][13] = loadPackedImage(imageNames[20], 596, 305);
                            npcImages[0][14] = loadPackedImage(imageNames[20], 0, 295);
                            break;
                        case 6:
                            npcImages[4] = new Image[15];
                            npcImages[4][0] = loadPackedImage(imageNames[16], 0, 491);
                            npcImages[4][1] = loadPackedImage(imageNames[15], 0, 492);
                            npcImages[4][2] = loadPackedImage(imageNames[16], 1898, 410);
                            npcImages[4][3] = loadPackedImage(imageNames[17], 304, 407);
                            npcImages[4][4] = loadPackedImage(imageNames[18], 0, 415);
                            npcImages[4][5] = loadPackedImage(imageNames[17], 304, 407);
                            npcImages[4][6] = loadPackedImage(imageNames[18], 415, 407);
                            npcImages[4][7] = loadPackedImage(imageNames[0], 601, 393);
                            npcImages[4][8] = loadPackedImage(imageNames[1], 648, 414);
                            npcImages[4][9] = loadPackedImage(imageNames[0], 601, 393);
                            npcImages[4][10] = loadPackedImage(imageNames[1], 1062, 398);
                            npcImages[4][11] = loadPackedImage(imageNames[19], 614, 411);
                            npcImages[4][12] = loadPackedImage(imageNames[20], 1827, 406);
                            npcImages[4][13] = loadPackedImage(imageNames[19], 614, 411);
                            npcImages[4][14] = loadPackedImage(imageNames[20], 2233, 394);
                            npcImages[6] = new Image[15];
                            npcImages[6][0] = loadPackedImage(imageNames[28], 0, 337);
                            npcImages[6][1] = loadPackedImage(imageNames[28], 0, 337);
                            npcImages[6][2] = loadPackedImage(imageNames[24], 803, 358);
                            npcImages[6][3] = loadPackedImage(imageNames[22], 0, 304);
                            npcImages[6][4] = loadPackedImage(imageNames[23], 0, 321);
                            npcImages[6][5] = loadPackedImage(imageNames[22], 0, 304);
                            npcImages[6][6] = loadPackedImage(imageNames[23], 321, 337);
                            npcImages[6][7] = loadPackedImage(imageNames[2], 0, 303);
                            npcImages[6][8] = loadPackedImage(imageNames[3], 0, 339);
                            npcImages[6][9] = loadPackedImage(imageNames[2], 0, 303);
                            npcImages[6][10] = loadPackedImage(imageNames[3], 339, 326);
                            npcImages[6][11] = loadPackedImage(imageNames[19], 1025, 302);
                            npcImages[6][12] = loadPackedImage(imageNames[20], 2627, 307);
                            npcImages[6][13] = loadPackedImage(imageNames[19], 1025, 302);
                            npcImages[6][14] = loadPackedImage(imageNames[20], 2934, 311);
                            break;
                        case 9:
                            scoreIcons = new Image[11];
                            scoreIcons[0] = loadPackedImage(imageNames[33], 215, 203);
                            scoreIcons[1] = loadPackedImage(imageNames[33], 418, 182);
                            scoreIcons[2] = loadPackedImage(imageNames[33], 600, 182);
                            scoreIcons[3] = loadPackedImage(imageNames[33], 782, 163);
                            scoreIcons[4] = loadPackedImage(imageNames[33], 945, 155);
                            scoreIcons[5] = loadPackedImage(imageNames[33], 1100, 229);
                            scoreIcons[6] = loadPackedImage(imageNames[33], 1329, 185);
                            scoreIcons[7] = loadPackedImage(imageNames[33], 1514, 183);
                            scoreIcons[8] = loadPackedImage(imageNames[33], 1697, 180);
                            scoreIcons[9] = loadPackedImage(imageNames[34], 172, 189);
                            scoreIcons[10] = loadPackedImage(imageNames[34], 0, 172);
                            trafficImage = loadPackedImage(imageNames[33], 0, 215);
                            // Prompt images are needed only in tutorial runs.
                            if (tutorialMode) {
                                blinkTick = 0;
                                hudImages = new Image[6];
                                hudImages[0] = loadPackedImage(imageNames[35], 838, 1610);
                                hudImages[1] = loadPackedImage(imageNames[35], 0, 168);
                                hudImages[2] = loadPackedImage(imageNames[35], 168, 168);
                                hudImages[3] = loadPackedImage(imageNames[35], 505, 168);
                                hudImages[4] = loadPackedImage(imageNames[35], 336, 169);
                                hudImages[5] = loadPackedImage(imageNames[35], 673, 165);
                                menuImages = new Image[4];
                                menuImages[0] = loadPackedImage(imageNames[36], 546, 197);
                                menuImages[1] = loadPackedImage(imageNames[36], 743, 107);
                                menuImages[2] = loadPackedImage(imageNames[36], 435, 111);
                                menuImages[3] = loadPackedImage(imageNames[36], 325, 110);
                                menuIcons = new Image[10];
                                menuIcons[0] = loadPackedImage(imageNames[36], 850, 107);
                                menuIcons[5] = loadPackedImage(imageNames[36], 1390, 108);
                            }
                            break;
                        case 10:
                            loadConfig();
                            break;
                        default:
                            break;
                    }
                    // The loading state spreads its work over frames 1 to 10 so drawProgress can
                    // show progress between them; frames 7 and 8 load nothing.
                    if (frameTick == 11) {
                        setState(2);
                    }
                    break;
                // Intro script by frameTick: two NPCs react with speech while the bike rises by
                // the scroll speed per frame through frame 20, after which the camera scrolls
                // instead; the bike's own speech shows on frames 7..12. At frame 30 it moves to
                // the mission card, or straight to the road preview when autoMode is set.
                case 2:
                    drawBackground();
                    if (frameTick < 10) {
                        drawImage(npcImages[6][11 + frameTick % 8 / 2], -25 + cameraX + halfWidth, screenHeight - 60 + cameraY, 33);
                        drawImage(npcImages[1][11 + frameTick % 8 / 2], 25 + cameraX + halfWidth, screenHeight - 40 + cameraY, 33);
                        playerY -= tutorialMode ? 10 : defaultSpeed;
                    } else if (frameTick < 13) {
                        drawImage(npcImages[6][11 + frameTick % 8 / 2], -25 + cameraX + halfWidth, screenHeight - 60 + cameraY, 33);
                        drawImage(npcImages[1][0], 25 + cameraX + halfWidth + (frameTick - 10) * 2, screenHeight - 40 + cameraY, 33);
                        String[] lines = new String[1];
                        lines[0] = "\u5929\u554a\uff0c\u771f\u4ee4\u6211\u60ca\u8bb6";
                        drawSpeech(lines, 25 + cameraX + halfWidth + (frameTick - 10) * 2, screenHeight - 40 + cameraY - labelOffsets[1], 0);
                        playerY -= tutorialMode ? 10 : defaultSpeed;
                    } else if (frameTick < 15) {
                        String[] lines = new String[1];
                        lines[0] = "\u554a\u54c8!!!";
                        drawImage(npcImages[6][1], -25 + cameraX + halfWidth - (frameTick - 13) * 2, screenHeight - 60 + cameraY, 33);
                        drawSpeech(lines, -25 + cameraX + halfWidth + (frameTick - 13) * 2, screenHeight - 60 + cameraY - labelOffsets[6], 0);
                        lines[0] = "\u5929\u554a\uff0c\u6211\u611f\u5230\u597d\u60ca\u8bb6";
                        drawImage(npcImages[1][0], 25 + cameraX + halfWidth + (frameTick - 10) * 2, screenHeight - 40 + cameraY, 33);
                        drawSpeech(lines, 25 + cameraX + halfWidth + (frameTick - 10) * 2, screenHeight - 40 + cameraY - labelOffsets[1], 0);
                        playerY -= tutorialMode ? 10 : defaultSpeed;
                    } else if (frameTick < 18) {
                        drawImage(npcImages[6][1], -25 + cameraX + halfWidth - (frameTick - 13) * 2, screenHeight - 60 + cameraY, 33);
                        drawImage(npcImages[1][0], 25 + cameraX + halfWidth + min(5, frameTick - 10) * 2, screenHeight - 40 + cameraY, 33);
                        playerY -= tutorialMode ? 10 : defaultSpeed;
                    } else if (frameTick < 21) {
                        drawImage(npcImages[6][0], -25 + cameraX + halfWidth - min(15, frameTick - 13) * 2, screenHeight - 60 + cameraY, 33);
                        drawImage(npcImages[1][0], 25 + cameraX + halfWidth + min(5, frameTick - 10) * 2, screenHeight - 40 + cameraY, 33);
                        playerY -= tutorialMode ? 10 : defaultSpeed;
                    } else {
                        drawImage(npcImages[6][0], -25 + cameraX + halfWidth - min(15, frameTick - 13) * 2, screenHeight - 60 + cameraY, 33);
                        drawImage(npcImages[1][0], 25 + cameraX + halfWidth + min(5, frameTick - 10) * 2, screenHeight - 40 + cameraY, 33);
                        cameraY += tutorialMode ? 10 : defaultSpeed;
                    }
                    drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY, 33);
                    drawImage(bicycleImages[0 + frameTick % 4 / 2], halfWidth + playerX, halfHeight + playerY, 33);
                    if (frameTick > 6 && frameTick < 13) {
                        String[] lines = new String[2];
                        lines[0] = "\u554a!!!\u6211\u8fdf\u5230\u4e86";
                        lines[1] = "\u8bf7\u4e0d\u8981\u6321\u6211\u7684\u8def...";
                        drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 2);
                    }
                    drawHud();
                    if (frameTick == 30) {
                        if (autoMode == 0) {
                            setState(3);
                            break;
                        }
                        setState(4);
                    }
                    break;
                case 3:
                    drawBackground();
                    drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY, 33);
                    drawImage(bicycleImages[0 + frameTick % 4 / 2], halfWidth + playerX, halfHeight + playerY, 33);
                    // cameraY is reduced modulo 80, which keeps only the background tile phase; no
                    // road exists yet.
                    cameraY += tutorialMode ? 10 : defaultSpeed;
                    cameraY %= 80;
                    switch (missionKind) {
                        case 0:
                            gameCanvas.drawTaskPanel(graphics, 1, 1, scoreIcons[3 + missionKind], "\u9ec4\u661f", missionDataTable[levelIndex][missionKind], 0);
                            break;
                        case 1:
                            gameCanvas.drawTaskPanel(graphics, 1, 1, scoreIcons[3 + missionKind], "\u7ea2\u661f", missionDataTable[levelIndex][missionKind], 0);
                            break;
                        case 2:
                            gameCanvas.drawTaskPanel(graphics, 1, 1, scoreIcons[3 + missionKind], "\u5f69\u8679\u661f", missionDataTable[levelIndex][missionKind], 0);
                            break;
                        case 3:
                            gameCanvas.drawTaskPanel(graphics, 1, 1, scoreIcons[3 + missionKind], "10\u5143", missionDataTable[levelIndex][missionKind], 0);
                            break;
                        case 4:
                            gameCanvas.drawTaskPanel(graphics, 1, 1, scoreIcons[3 + missionKind], "50\u5143", missionDataTable[levelIndex][missionKind], 0);
                            break;
                        case 5:
                            gameCanvas.drawTaskPanel(graphics, 1, 1, scoreIcons[3 + missionKind], "100\u5143", missionDataTable[levelIndex][missionKind], 0);
                            break;
                        case 6:
                            gameCanvas.drawTaskPanel(graphics, 1, 1, scoreIcons[0], "\u5065\u529b\u5b9d", missionDataTable[levelIndex][missionKind], 0);
                            break;
                        case 7:
                            gameCanvas.drawTaskPanel(graphics, 1, 1, scoreIcons[1], "\u5de7\u514b\u529b", missionDataTable[levelIndex][missionKind], 0);
                            break;
                        case 8:
                            gameCanvas.drawTaskPanel(graphics, 1, 2, null, "\u8fde\u51fb", missionDataTable[levelIndex][missionKind], 0);
                            break;
                        default:
                            break;
                    }
                    drawHud();
                    // The card stays for two seconds.
                    if (frameTick > 2 * frameRate) {
                        setState(4);
                    }
                    break;
                case 4:
                    drawBackground();
                    drawBuildings();
                    drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY, 33);
                    drawImage(bicycleImages[0 + frameTick % 4 / 2], halfWidth + playerX, halfHeight + playerY, 33);
                    cameraY += tutorialMode ? 10 : defaultSpeed;
                    // Road preview for 16 frames before play.
                    gameCanvas.drawPointers(graphics, 8, 0, 16, 9, 1, 9, frameTick);
                    drawHud();
                    if (frameTick > 16) {
                        setState(5);
                    }
                    break;
                // Play frame order: background and flat items and blocks, booster flash,
                // buildings, NPCs, row generation, jump lift, booster motion, player, queue flush,
                // speech and labels, banner, collisions, motion, mission panels, HUD, tutorial
                // script, then camera, clamps, NPC updates and timers unless held, and last the
                // finish, game-over and combo checks.
                case 5:
                    drawBackground();
                    drawItems();
                    drawBlocks();
                    if (powerTimer > 0) {
                        // The first four booster frames fill the screen with four successive
                        // colors.
                        switch ((tutorialMode ? 20 : boosterFrames[stageIndex]) - powerTimer) {
                            case 0:
                                fillRect(13355979, 0, 0, screenWidth, screenHeight);
                                break;
                            case 1:
                                fillRect(11119017, 0, 0, screenWidth, screenHeight);
                                break;
                            case 2:
                                fillRect(8816262, 0, 0, screenWidth, screenHeight);
                                break;
                            case 3:
                                fillRect(5460819, 0, 0, screenWidth, screenHeight);
                                break;
                            default:
                                break;
                        }
                    }
                    drawBuildings();
                    drawNpcs();
                    // A new row is generated once the oldest row's base is at least screenHeight +
                    // terminalBuilding + 20 pixels below the screen bottom, at most one per frame,
                    // each scoring 10 + skillSpeedA.
                    if (pathHeights[spawnIndex] <= cameraY - screenHeight - terminalBuilding - 20) {
                        scoreValue += 10 + skillSpeedA;
                        generateRow();
                    }
                    // Jump lift over the three frames after the jump key: 4, 2 and 1 pixels up.
                    switch (animPhase) {
                        case 0:
                            if (!holdPosition) {
                                playerY -= 4;
                            }
                            spriteTemp = loadPackedImage(imageNames[9], 0, 259);
                            drawImage(spriteTemp, halfWidth + playerX, halfHeight + playerY + 12, 33);
                            break;
                        case 1:
                            if (!holdPosition) {
                                playerY -= 2;
                            }
                            spriteTemp = loadPackedImage(imageNames[9], 259, 242);
                            drawImage(spriteTemp, halfWidth + playerX, halfHeight + playerY + 16, 33);
                            break;
                        case 2:
                            if (!holdPosition) {
                                playerY--;
                            }
                            break;
                        default:
                            break;
                    }
                    // Booster motion: the bike rises boosterMoveUp per frame for the first eight
                    // frames and sinks boosterMoveDown while fewer than eight remain. On the last
                    // frame emotion empties, the booster images are freed and stepTimer restarts,
                    // opening the grace period in which hits are skipped.
                    if (powerTimer > 0 && !holdPosition) {
                        if ((tutorialMode ? 20 : boosterFrames[stageIndex]) - powerTimer < 8) {
                            playerY -= boosterMoveUp;
                        }
                        if (powerTimer < 8) {
                            playerY += boosterMoveDown;
                        }
                        switch ((tutorialMode ? 20 : boosterFrames[stageIndex]) - powerTimer) {
                            case 0:
                            case 1:
                            case 2:
                                break;
                            case 3:
                                drawImage(effectImages[0], halfWidth + playerX, halfHeight + playerY - 12 - 5, 3);
                                break;
                            default:
                                drawImage(effectImages[1 + frameTick % 2], halfWidth + playerX, halfHeight + playerY - 12 - 5, 3);
                                break;
                        }
                        if (powerTimer == 1) {
                            emotionValue = 0;
                            effectImages = null;
                            flashImage = null;
                            stepTimer = 0;
                        }
                    }
                    drawPlayer();
                    flushSprites();
                    // Speech bubbles: an empty second line in messageTexts means a one-line
                    // bubble, drawn above the NPC at its kind's labelOffsets height.
                    for (int i = 0; i < lcdPerBuild * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex]); i++) {
                        if (npcData[2][i] != 10 && npcSprites[2][i] > 0) {
                            String[] lines;
                            if (messageTexts[npcSprites[1][i] * 2 + 1].length() == 0) {
                                lines = new String[1];
                                lines[0] = messageTexts[npcSprites[1][i] * 2];
                            } else {
                                lines = new String[2];
                                lines[0] = messageTexts[npcSprites[1][i] * 2];
                                lines[1] = messageTexts[npcSprites[1][i] * 2 + 1];
                            }
                            drawSpeech(lines, npcData[0][i] + cameraX + halfWidth, screenHeight - npcData[1][i] + cameraY - labelOffsets[npcData[2][i]],
                                    npcData[3][i] % 100 == 30 ? 1 : 0);
                        }
                    }
                    // Player label: effectType 20..28 show pickup text (22 in the alternate
                    // color), 7 and 8 their item images, and any other value
                    // itemImages[effectType].
                    if (effectTimer > 0) {
                        String[] lines = new String[1];
                        switch (effectType) {
                            case 7:
                                drawImage(itemImages[5], halfWidth + playerX, halfHeight + playerY - 50, 33);
                                break;
                            case 8:
                                drawImage(itemImages[6], halfWidth + playerX, halfHeight + playerY - 50, 33);
                                break;
                            case 20:
                                lines[0] = "\u751f\u547d\u529b\u63d0\u5347!";
                                drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 0);
                                break;
                            case 21:
                                lines[0] = "\u4f53\u529b\u63d0\u5347!";
                                drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 0);
                                break;
                            case 22:
                                redText = true;
                                lines[0] = "\u4f53\u529b\u4e0b\u964d!";
                                drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 0);
                                redText = false;
                                break;
                            case 23:
                                lines[0] = "\u83b7\u5f971\u661f";
                                drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 0);
                                break;
                            case 24:
                                lines[0] = "\u83b7\u5f975\u661f";
                                drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 0);
                                break;
                            case 25:
                                lines[0] = "\u83b7\u5f9710\u661f";
                                drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 0);
                                break;
                            case 26:
                                lines[0] = "\u83b7\u5f9710\u5143";
                                drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 0);
                                break;
                            case 27:
                                lines[0] = "\u83b7\u5f9750\u5143";
                                drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 0);
                                break;
                            case 28:
                                lines[0] = "\u83b7\u5f97100\u5143";
                                drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50 - 15, 0);
                                break;
                            default:
                                drawImage(itemImages[effectType], halfWidth + playerX, halfHeight + playerY - 50, 33);
                                break;
                        }
                    }
                    // Booster start banner for roundPhase 0..14, drawn while frameTick is frozen:
                    // short lines on phase 1, the strip and head images switch from right to left
                    // anchoring after phases 1 and 2, text appears from phase 5, and phase 14
                    // starts the booster and loads its images.
                    if (roundPhase < 15) {
                        int rightWidth = roundPhase == 1 ? dialogOffsets[0] : screenWidth;
                        fillRect(0, screenWidth - rightWidth, halfHeight - 100 + 52, rightWidth, 2);
                        int leftWidth = roundPhase == 1 ? dialogOffsets[1] : screenWidth;
                        fillRect(0, 0, halfHeight + 45, leftWidth, 2);
                        int bannerAnchor = roundPhase < 2 ? 24 : 20;
                        spriteTemp = loadPackedImage(imageNames[39], 2750, 147);
                        for (int tile = 0; tile < screenWidth / spriteTemp.getWidth() + 1; tile++) {
                            drawImage(spriteTemp, tile * spriteTemp.getWidth(), halfHeight - 46, bannerAnchor);
                        }
                        int headAnchor = roundPhase < 3 ? 24 : 20;
                        spriteTemp = loadPackedImage(imageNames[39], 0, 2750);
                        drawImage(spriteTemp, 0, halfHeight - 46, headAnchor);
                        if (roundPhase > 4) {
                            byte shift = roundPhase == 5 ? dialogOffsets[2] : 0;
                            spriteTemp = loadPackedImage(imageNames[37], 0, 634);
                            drawImage(spriteTemp, screenWidth - 24, halfHeight - 46, 24);
                            spriteTemp = loadPackedImage(imageNames[37], 634, 276);
                            drawImage(spriteTemp, screenWidth, halfHeight - 46, 24);
                            drawText("\u795e\u5723\u4e4b\u5149", 0, screenWidth + shift - 19, halfHeight - 30, 24);
                            drawText("\u52a0\u901f\u542f\u52a8!", 0, screenWidth + shift - 19, halfHeight - 30 + gameCanvas.fontLineHeight, 24);
                        }
                        if (roundPhase == 14) {
                            powerTimer = tutorialMode ? 20 : boosterFrames[stageIndex];
                            effectImages = new Image[3];
                            effectImages[0] = loadPackedImage(imageNames[40], 0, 652);
                            effectImages[1] = loadPackedImage(imageNames[40], 652, 719);
                            effectImages[2] = loadPackedImage(imageNames[40], 1371, 692);
                            flashImage = loadPackedImage(imageNames[40], 2063, 672);
                        }
                    }
                    // During a crash or the grace period the bike is kept 50 pixels inside the
                    // screen edges.
                    if (actionTimer < 3 * frameRate || stepTimer < imoFrame * frameRate) {
                        playerX = min(halfWidth - 50, max(50 - halfWidth, playerX));
                    }
                    checkCollisions();
                    // Applies motion: 1 and 2 move sideways by bicycleMove indexed by frames since
                    // the key (capped at 2) plus skillSpeedB, e.g. entries {2, 4, 6} give 2, 4,
                    // then 6 per frame; 5 and 6 dash with their own images; 7 and 8 move up and
                    // down; 9 drops 3 pixels a frame for four frames; 10 lasts one frame. Block
                    // kind 4 adds oilSpeeds[0] to each step.
                    switch (motionState) {
                        case 1:
                            if (!holdPosition) {
                                playerX += bicycleMove[min(frameTick - lastTick, 2)] + skillSpeedB + (slowActive ? oilSpeeds[0] : 0);
                            }
                            break;
                        case 2:
                            if (!holdPosition) {
                                playerX -= bicycleMove[min(frameTick - lastTick, 2)] + skillSpeedB + (slowActive ? oilSpeeds[0] : 0);
                            }
                            break;
                        case 5:
                            ridingImages = new Image[2];
                            ridingImages[0] = loadPackedImage(imageNames[41], 0, 190);
                            ridingImages[1] = loadPackedImage(imageNames[41], 190, 199);
                            drawImage(ridingImages[min(1, frameTick - lastTick)], halfWidth + playerX, halfHeight + playerY - 18, 40);
                            if (!holdPosition) {
                                playerX += bicycleDash[min(1, frameTick - lastTick)] + (slowActive ? oilSpeeds[0] : 0);
                            }
                            ridingImages = null;
                            break;
                        case 6:
                            ridingImages = new Image[2];
                            ridingImages[0] = loadPackedImage(imageNames[41], 389, 205);
                            ridingImages[1] = loadPackedImage(imageNames[41], 594, 207);
                            drawImage(ridingImages[min(1, frameTick - lastTick)], halfWidth + playerX, halfHeight + playerY - 18, 36);
                            if (!holdPosition) {
                                playerX -= bicycleDash[min(1, frameTick - lastTick)] + (slowActive ? oilSpeeds[0] : 0);
                            }
                            ridingImages = null;
                            break;
                        case 7:
                            if (!holdPosition) {
                                playerY -= bicycleMove[min(frameTick - lastTick, 2)] + skillSpeedB + (slowActive ? oilSpeeds[0] : 0);
                            }
                            break;
                        case 8:
                            if (!holdPosition) {
                                playerY += bicycleMove[min(frameTick - lastTick, 2)] + skillSpeedB + (slowActive ? oilSpeeds[0] : 0);
                            }
                            break;
                        case 9:
                            waitTimer = 3;
                            if (!holdPosition) {
                                playerY += 3;
                            }
                            if (frameTick - lastTick == 4) {
                                motionState = 0;
                            }
                            break;
                        case 10:
                            motionState = 0;
                            break;
                        default:
                            break;
                    }
                    // After completion the finished panel shows while missionTimer is 0..4, and at
                    // 4 holdPosition is released; until then the progress panel shows, with the
                    // combo capped at the target for mission 8.
                    if (missionKind >= 0) {
                        if (missionDone && missionTimer < 5) {
                            switch (missionKind) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    gameCanvas.drawTaskPanel(graphics, 3, 1, scoreIcons[3 + missionKind], "",
                                            missionDataTable[levelIndex][missionKind], missionDataTable[levelIndex][missionKind]);
                                    break;
                                case 6:
                                case 7:
                                    gameCanvas.drawTaskPanel(graphics, 3, 1, scoreIcons[missionKind - 6], "",
                                            missionDataTable[levelIndex][missionKind], missionDataTable[levelIndex][missionKind]);
                                    break;
                                case 8:
                                    gameCanvas.drawTaskPanel(graphics, 3, 2, null, "",
                                            missionDataTable[levelIndex][missionKind], missionDataTable[levelIndex][missionKind]);
                                    break;
                                default:
                                    break;
                            }
                            if (missionTimer == 4) {
                                holdPosition = false;
                            }
                        }
                        if (!missionDone) {
                            switch (missionKind) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    gameCanvas.drawTaskPanel(graphics, 2, 1, scoreIcons[3 + missionKind], "",
                                            missionDataTable[levelIndex][missionKind], missionProgress);
                                    break;
                                case 6:
                                case 7:
                                    gameCanvas.drawTaskPanel(graphics, 2, 1, scoreIcons[missionKind - 6], "",
                                            missionDataTable[levelIndex][missionKind], missionProgress);
                                    break;
                                case 8:
                                    gameCanvas.drawTaskPanel(graphics, 2, 2, null, "",
                                            missionDataTable[levelIndex][missionKind], min(comboCount, missionDataTable[levelIndex][missionKind]));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    drawHud();
                    // Tutorial script: fixed NPCs are written into chosen slots during frame
                    // windows, and the listed frames pause on a prompt until keyPressed advances
                    // dialogIndex and steps frameTick past the pause frame.
                    if (tutorialMode) {
                        // scripted NPCs for the tutorial run
                        if (frameTick < 40) {
                            npcData[0][0] = 0;
                            npcData[1][0] = 370;
                            npcData[2][0] = 1;
                            npcData[3][0] = 5;
                            npcData[4][0] = 11;
                            npcData[5][0] = 0;
                        } else if (frameTick < 130) {
                            npcData[0][4] = -70;
                            npcData[1][4] = 1200;
                            npcData[2][4] = 1;
                            npcData[3][4] = 5;
                            npcData[4][4] = 11;
                            npcData[5][4] = 0;
                            npcData[0][5] = -10;
                            npcData[1][5] = 1400;
                            npcData[2][5] = 2;
                            npcData[3][5] = 5;
                            npcData[4][5] = 11;
                            npcData[5][5] = 0;
                            npcData[0][6] = -100;
                            npcData[1][6] = 1000;
                            npcData[2][6] = 3;
                            npcData[3][6] = 5;
                            npcData[4][6] = 11;
                            npcData[5][6] = 0;
                        } else if (frameTick < 180) {
                            npcData[0][4] = playerX + npcSize[1] - 2 - cameraX;
                            npcData[1][4] = 2400;
                            npcData[2][4] = 1;
                            npcData[3][4] = 5;
                            npcData[4][4] = 11;
                            npcData[5][4] = 0;
                        } else if (frameTick < 240) {
                            npcData[0][2] = -110;
                            npcData[1][2] = 3000;
                            npcData[2][2] = 1;
                            npcData[3][2] = 5;
                            npcData[4][2] = 11;
                            npcData[5][2] = 0;
                        }
                        switch (frameTick) {
                            case 1:
                            case 20:
                            case 23:
                            case 50:
                            case 70:
                            case 80:
                            case 160:
                            case 190:
                            case 230:
                            case 250:
                            case 290:
                            case 291:
                            case 292:
                                subState = 2;
                                holdPosition = true;
                                break;
                            case 24:
                                motionState = 2;
                                break;
                            case 28:
                                motionState = 0;
                                break;
                            case 52:
                            case 53:
                            case 54:
                            case 55:
                            case 56:
                            case 57:
                            case 58:
                            case 59:
                            case 60:
                            case 61:
                                emotionValue = min(maxEmotion, emotionValue + maxEmotion / 10);
                                break;
                            case 90:
                                // Frame 90 starts the booster banner as the booster key would.
                                if (roundPhase == 15) {
                                    roundPhase = 0;
                                    motionState = 0;
                                    gameCanvas.vibrate(1000);
                                }
                                break;
                            // Frame 260 performs the jump key's action.
                            case 260:
                                comboTimer = 0;
                                motionState = 10;
                                animPhase = 0;
                                break;
                            // Frame 293 ends the tutorial through the tutorial exit state.
                            case 293:
                                tutorialMode = false;
                                setState(8);
                                dialogTexts = null;
                                return;
                            default:
                                break;
                        }
                    }
                    // Camera follow: a sideways offset moves into cameraX while the camera can
                    // still scroll, leaving the bike centred; at the limit the rest stays in
                    // playerX. With mapWidth 300 and halfWidth 120 the limit is 30, so cameraX 25
                    // and playerX -10 end as cameraX 30 and playerX -5.
                    if (!holdPosition) {
                        if (cameraX < (mapWidth >> 1) - halfWidth && playerX < 0) {
                            cameraX -= playerX;
                            if (cameraX > (mapWidth >> 1) - halfWidth) {
                                playerX = (mapWidth >> 1) - halfWidth - cameraX;
                                cameraX = (mapWidth >> 1) - halfWidth;
                            } else {
                                playerX = 0;
                            }
                        }
                        if (cameraX > halfWidth - (mapWidth >> 1) && playerX > 0) {
                            cameraX -= playerX;
                            if (cameraX < halfWidth - (mapWidth >> 1)) {
                                playerX = halfWidth - (mapWidth >> 1) - cameraX;
                                cameraX = halfWidth - (mapWidth >> 1);
                            } else {
                                playerX = 0;
                            }
                        }
                        playerY = max(-halfHeight + moveUpLimit, playerY);
                        playerY = min(halfHeight - moveDownLimit, playerY);
                        // A quick-release state (3 or 4) expires after three frames, closing the
                        // window for a dash.
                        if ((motionState == 3 || motionState == 4) && frameTick - lastTick >= 3) {
                            motionState = 0;
                        }
                        if (roundPhase >= 15) {
                            updateNpcs();
                        }
                        // Timers climb back toward their caps one step per frame.
                        boosterTimer = min(5 * frameRate, boosterTimer + 1);
                        shieldTimer = min(3 * frameRate, shieldTimer + 1);
                        actionTimer = min(3 * frameRate, actionTimer + 1);
                        stepTimer = min(imoFrame * frameRate, stepTimer + 1);
                        effectTimer = max(0, effectTimer - 1);
                        hitEffectTimer = max(0, hitEffectTimer - 1);
                        roundPhase = min(15, roundPhase + 1);
                        // Scroll: after the booster's fourth frame, boosterSpeed (35 in the
                        // tutorial); otherwise comboTimer / 10 capped at the current speed, which
                        // is sandSpeed on block kind 3 or the normal speed plus oilSpeeds[1] on
                        // kind 4. comboTimer climbs 4 per frame, so after a crash at speed 8 the
                        // scroll returns to 8 over 20 frames.
                        if (roundPhase >= 15) {
                            cameraY += (tutorialMode ? 20 : boosterFrames[stageIndex]) - powerTimer > 4 && powerTimer > 0 ? tutorialMode ? 35 : boosterSpeed
                                    : min(speedBoost ? sandSpeed : (tutorialMode ? 10 : defaultSpeed) + (slowActive ? oilSpeeds[1] : 0), comboTimer / 10);
                        }
                        comboTimer = min((speedBoost ? sandSpeed : (tutorialMode ? 10 : defaultSpeed) + (slowActive ? oilSpeeds[1] : 0)) * 10,
                                comboTimer + (slowActive ? oilSpeeds[1] * 10 : 4));
                        powerTimer = max(0, powerTimer - 1);
                        for (int i = 0; i < lcdPerBuild * (npcPerBuildTable[0][levelIndex] + npcPerBuildTable[1][levelIndex]); i++) {
                            npcSprites[2][i] = max(0, npcSprites[2][i] - 1);
                        }
                        animPhase = min(3, animPhase + 1);
                    }
                    missionTimer = min(2 * frameRate, missionTimer + 1);
                    // Past the last row the bike steers toward the centre and enters the finish
                    // once its offset is within 45 minus the bike width of the middle.
                    if (spawnRow >= mapSizes[levelIndex] + 5) {
                        if (playerX + bicycleImages[0].getWidth() > 45) {
                            motionState = 2;
                        } else if (playerX - bicycleImages[0].getWidth() < -45) {
                            motionState = 1;
                        } else {
                            motionState = 0;
                            setState(6);
                        }
                    }
                    // With life at 0 the game ends once the crash animation has run 10 frames, or
                    // 6 after a jump.
                    if (lifeValue == 0 && actionTimer >= (onRamp ? 6 : 10)) {
                        gameCanvas.vibrate(1000);
                        setState(7);
                    }
                    // A changed combo restarts animCounter, drawing style 1 once and style 0 for
                    // five more frames; 6 hides the display, and a combo of 0 hides it at once.
                    if (comboCount == 0) {
                        lastComboCount = 0;
                        animCounter = 6;
                    }
                    if (comboCount != lastComboCount) {
                        animCounter = 0;
                    }
                    switch (animCounter) {
                        case 0:
                            gameCanvas.drawCombo(graphics, comboCount, 1, 78);
                            lastComboCount = comboCount;
                            break;
                        case 6:
                            break;
                        default:
                            gameCanvas.drawCombo(graphics, comboCount, 0, 78);
                            break;
                    }
                    animCounter = min(6, animCounter + 1);
                    // Tutorial prompt: a text page from pageIndexTable, or a key hint next to the
                    // bike for dialogIndex 2, 5 and 9.
                    switch (subState) {
                        case 2:
                            switch (dialogIndex) {
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                case 6:
                                case 7:
                                case 8:
                                case 10:
                                case 11:
                                case 12:
                                    drawTutorialDialog(dialogTexts, pageIndexTable[dialogIndex][0], pageIndexTable[dialogIndex][1]);
                                    drawImage(hudImages[0], screenWidth - 20, screenHeight - 34, 40);
                                    break;
                                case 2:
                                    drawImage(menuImages[0], halfWidth + playerX - 40, halfHeight + playerY - 30, gameCanvas.layoutA);
                                    drawImage(menuImages[3], halfWidth + playerX - 36, halfHeight + playerY - 28, gameCanvas.layoutA);
                                    drawImage(menuImages[1], halfWidth + playerX - 35, halfHeight + playerY - 30 - (blinkTick % 2 == 0 ? 1 : 0), 36);
                                    break;
                                case 5:
                                    drawImage(menuImages[0], halfWidth + playerX - 40, halfHeight + playerY - 30, gameCanvas.layoutA);
                                    drawImage(menuIcons[0], halfWidth + playerX - 34, halfHeight + playerY - 28, gameCanvas.layoutA);
                                    drawImage(menuImages[1], halfWidth + playerX - 35, halfHeight + playerY - 30 - (blinkTick % 2 == 0 ? 1 : 0), 36);
                                    break;
                                case 9:
                                    drawImage(menuImages[0], halfWidth + playerX - 40, halfHeight + playerY - 30, gameCanvas.layoutA);
                                    drawImage(menuImages[2], halfWidth + playerX - 36, halfHeight + playerY - 27, gameCanvas.layoutA);
                                    drawImage(menuImages[1], halfWidth + playerX - 35, halfHeight + playerY - 32 - (blinkTick % 2 == 0 ? 1 : 0), 36);
                                    break;
                                default:
                                    break;
                            }
                            blinkTick = (blinkTick + 1) % 100;
                            break;
                        default:
                            break;
                    }
                    break;
                // Finish: the road keeps scrolling while the finish band moves in; once endOffsetY
                // reaches screenHeight the camera stops and the bike rides up by bicycleMove[2]
                // per frame until playerY reaches -screenHeight, which sets clipMode 29 and calls
                // gameCanvas.onSceneEnd.
                case 6: {
                    drawBackground();
                    drawItems();
                    drawBlocks();
                    drawBuildings();
                    drawNpcs();
                    if (pathHeights[spawnIndex] <= cameraY - screenHeight - terminalBuilding - 20) {
                        scoreValue += 10 + skillSpeedA;
                        generateRow();
                    }
                    drawPlayer();
                    drawFinale(endOffsetY - halfHeight - 50);
                    if (endOffsetY < screenHeight) {
                        cameraY += tutorialMode ? 10 : defaultSpeed;
                        endOffsetY += tutorialMode ? 10 : defaultSpeed;
                    } else {
                        playerY = max(-screenHeight, playerY - bicycleMove[2]);
                    }
                    flushSprites();
                    String[] lines = new String[1];
                    lines[0] = "\u8dd1\u554a\u8dd1\u554a~";
                    drawSpeech(lines, halfWidth + playerX, halfHeight + playerY - 50, 1);
                    if (!holdPosition) {
                        updateNpcs();
                        actionTimer = min(3 * frameRate, actionTimer + 1);
                        hitEffectTimer = max(0, hitEffectTimer - 1);
                    }
                    drawHud();
                    if (playerY == -screenHeight) {
                        gameCanvas.clipMode = 29;
                        gameCanvas.onSceneEnd();
                    }
                    break;
                }
                // Game over: the fallen bike is drawn directly, then the canvas overlay; from
                // frame 20 borders animate, and at frame 26 the canvas image is released and
                // onSceneEnd is called.
                case 7:
                    drawBackground();
                    drawItems();
                    drawBlocks();
                    drawBuildings();
                    drawNpcs();
                    if (!onRamp) {
                        drawImage(bicycleImages[facingDir == 0 ? 10 : 12], halfWidth + playerX, halfHeight + playerY, facingDir == 0 ? 40 : 36);
                        drawImage(bicycleImages[facingDir == 0 ? 9 : 11], halfWidth + playerX + (facingDir == 0 ? -18 : 18),
                                halfHeight + playerY - 3, facingDir == 0 ? 40 : 36);
                    }
                    flushSprites();
                    gameCanvas.drawGameOver(graphics);
                    drawHud();
                    if (frameTick >= 20) {
                        gameCanvas.drawBorders(graphics, 4, frameTick - 20);
                    }
                    if (frameTick >= 26) {
                        gameCanvas.clipMode = 29;
                        gameCanvas.releaseGameOverImage();
                        gameCanvas.onSceneEnd();
                    }
                    break;
                // Tutorial exit: six frames of borders, then a normal intro with tutorialMode now
                // false.
                case 8:
                    drawBackground();
                    if (!slowActive) {
                        drawImage(bicycleImages[8], halfWidth + playerX, halfHeight + playerY, 33);
                    }
                    drawImage(bicycleImages[0 + frameTick % 4 / 2], halfWidth + playerX, halfHeight + playerY, 33);
                    drawHud();
                    gameCanvas.drawBorders(graphics, 4, frameTick);
                    if (frameTick >= 6) {
                        setState(2);
                    }
                    break;
                default:
                    break;
            }
            // Releases one frame of the input lock.
            busyCounter = max(0, busyCounter - 1);
            if (holdPosition) {
                return;
            }
            // In play, banner frames do not advance frameTick.
            if (sceneState != 5 || roundPhase == 15) {
                frameTick = (frameTick + 1) % 10000000;
                return;
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Acts on a key only when the input lock is 0 and adds 1 to it, so at most one press acts per
     * frame. In the intro, keys -7, -6 or -5 skip ahead. In play, key -6 sets canvas fields and
     * returns; other keys pass a chain of guards and then set motion or start the jump or booster.
     * Tutorial prompts accept only the key each prompt asks for, or 42 to leave the tutorial.
     */
    public synchronized void keyPressed(int key) {
        if (busyCounter == 0 && key != 0) {
            busyCounter++;
            keys: switch (sceneState) {
                case 2:
                    switch (key) {
                        case -7:
                        case -6:
                        case -5: {
                            // Places the bike near where the intro's rise would leave it.
                            playerY = screenHeight - 20 * (tutorialMode ? 10 : defaultSpeed);
                            if (autoMode == 0) {
                                setState(3);
                                break;
                            }
                            setState(4);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (subState) {
                        case 0:
                            switch (key) {
                                case -6:
                                    gameCanvas.cursorRow = 0;
                                    gameCanvas.index2 = sceneState;
                                    gameCanvas.clipMode = 54;
                                    return;
                                default:
                                    // Guards in order: no key lock from item 10 and no booster,
                                    // crash animation past 10 frames (18 after a jump), road not
                                    // finished, banner not running, not the tutorial (which only
                                    // accepts 42), not on block kind 4, and no completion panel
                                    // showing.
                                    if (shieldTimer >= 3 * frameRate && powerTimer <= 0) {
                                        if (onRamp && actionTimer < 18) {
                                            return;
                                        }
                                        if (!onRamp && actionTimer < 10) {
                                            return;
                                        }
                                        if (spawnRow >= mapSizes[levelIndex] + 5) {
                                            return;
                                        }
                                        if (roundPhase < 15) {
                                            return;
                                        }
                                        if (tutorialMode) {
                                            if (key == 42) {
                                                tutorialMode = false;
                                                holdPosition = false;
                                                setState(8);
                                                dialogTexts = null;
                                            }
                                            return;
                                        }
                                        if (slowActive) {
                                            return;
                                        }
                                        if (missionTimer < 5) {
                                            return;
                                        }
                                        // controls are reversed while confused
                                        if (boosterTimer < 5 * frameRate) {
                                            // Each direction pair and the 0 and 5 keys are
                                            // exchanged, covering both codes of each direction.
                                            switch (key) {
                                                case -4:
                                                case 54:
                                                    key = -3;
                                                    break;
                                                case -3:
                                                case 52:
                                                    key = -4;
                                                    break;
                                                case -2:
                                                case 56:
                                                    key = -1;
                                                    break;
                                                case -1:
                                                case 50:
                                                    key = -2;
                                                    break;
                                                case 48:
                                                    key = 53;
                                                    break;
                                                case 53:
                                                    key = 48;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        switch (key) {
                                            case -5:
                                            case 53:
                                                // The jump needs flagBits[slotIndexA] and a full
                                                // comboTimer, i.e. the scroll at full speed, so it
                                                // cannot repeat until the scroll has recovered from
                                                // the last jump or crash.
                                                if (gameState.flagBits[slotIndexA] != 0 && comboTimer
                                                        == (speedBoost ? sandSpeed : (tutorialMode ? 10 : defaultSpeed) + (slowActive ? oilSpeeds[1] : 0)) * 10) {
                                                    comboTimer = 0;
                                                    motionState = 10;
                                                    animPhase = 0;
                                                }
                                                break;
                                            case -4:
                                            case 54:
                                                // Pressing the same direction again while in the
                                                // quick-release state 3 or 4 turns the move into a
                                                // dash.
                                                lastTick = frameTick;
                                                if (motionState == 3) {
                                                    motionState = 5;
                                                    break;
                                                }
                                                motionState = 1;
                                                break;
                                            case -3:
                                            case 52:
                                                lastTick = frameTick;
                                                if (motionState == 4) {
                                                    motionState = 6;
                                                    break;
                                                }
                                                motionState = 2;
                                                break;
                                            case -2:
                                            case 56:
                                                lastTick = frameTick;
                                                motionState = 8;
                                                break;
                                            case -1:
                                            case 50:
                                                lastTick = frameTick;
                                                motionState = 7;
                                                break;
                                            case 48:
                                                // The booster needs full emotion; this starts the
                                                // banner, and roundPhase 14 launches it.
                                                if (emotionValue != maxEmotion) {
                                                    break;
                                                }
                                                roundPhase = 0;
                                                motionState = 0;
                                                gameCanvas.vibrate(1000);
                                                break;
                                            default:
                                                break;
                                        }
                                        break keys;
                                    }
                                    return;
                            }
                        // Prompt pause: advancing clears the hold and steps frameTick past the
                        // pause frame so the script does not pause on it again.
                        case 2:
                            switch (key) {
                                case -6:
                                    if (sceneState == 1) {
                                        return;
                                    }
                                    gameCanvas.cursorRow = 0;
                                    gameCanvas.index2 = sceneState;
                                    gameCanvas.clipMode = 54;
                                    return;
                                case 42:
                                    tutorialMode = false;
                                    holdPosition = false;
                                    setState(8);
                                    return;
                                default:
                                    switch (dialogIndex) {
                                        case 0:
                                        case 1:
                                        case 3:
                                        case 4:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 10:
                                        case 11:
                                        case 12:
                                            if (key == -5) {
                                                subState = 0;
                                                holdPosition = false;
                                                frameTick++;
                                                dialogIndex++;
                                            }
                                            break;
                                        case 2:
                                            if (key == -3) {
                                                subState = 0;
                                                holdPosition = false;
                                                frameTick++;
                                                dialogIndex++;
                                            }
                                            break;
                                        case 5:
                                            if (key == 48) {
                                                subState = 0;
                                                holdPosition = false;
                                                frameTick++;
                                                dialogIndex++;
                                            }
                                            break;
                                        case 9:
                                            if (key != 53 && key != -5) {
                                                break;
                                            }
                                            subState = 0;
                                            holdPosition = false;
                                            frameTick++;
                                            dialogIndex++;
                                            break;
                                        default:
                                            break;
                                    }
                                    break keys;
                            }
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
    }

    /**
     * In play, releasing a key normally stops the bike (motion 0). With flagBits[slotIndexB] set
     * and no crash running, a sideways move released within two frames of its press becomes 3 or
     * 4, which keyPressed turns into a dash if the same direction follows soon. Nothing changes
     * past the road end, while dropping, during the booster, in the tutorial or on block kind 4.
     */
    public synchronized void keyReleased(int key) {
        switch (sceneState) {
            case 5:
                if (spawnRow >= mapSizes[levelIndex] + 5 || motionState == 9 || powerTimer > 0 || tutorialMode || slowActive) {
                    break;
                }
                if (gameState.flagBits[slotIndexB] != 0 && (actionTimer == 3 * frameRate || slowActive)) {
                    switch (subState) {
                        case 0:
                            if (motionState != 1 && motionState != 2 || frameTick - lastTick >= 2) {
                                if (!slowActive) {
                                    motionState = 0;
                                }
                                return;
                            }
                            motionState += 2;
                            lastTick = frameTick;
                            return;
                        default:
                            return;
                    }
                }
                motionState = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Loads /res/<name>.png; on failure it logs the name and returns null, which drawImage skips.
     */
    public Image loadImage(String name) {
        try {
            return Image.createImage(new StringBuffer().append("/res/").append(name).append(".png").toString());
        } catch (Exception ex) {
            System.out.println(name);
            ex.printStackTrace();
            return null;
        }
    }

    // reads an image stored at the given offset and length inside a packed .dat resource
    private Image loadPackedImage(String name, int offset, int length) {
        // Reads the resource from its start up to offset + length and decodes just the slice, so
        // each call reopens the file and reads every byte before the image. Returns null on any
        // failure after logging the name, offset and length; the finally block clears the stream
        // and buffer fields.
        try {
            resourceStream = getClass()
                    .getResourceAsStream(new StringBuffer().append("/res/").append(name).append(".dat").toString());
            resourceBytes = new byte[offset + length];
            new DataInputStream(resourceStream).readFully(resourceBytes);
            resourceStream.close();
            return Image.createImage(resourceBytes, offset, length);
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append(name).append(", ").append(offset).append(", ").append(length).toString());
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (resourceStream != null) {
                    resourceStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            resourceBytes = null;
            resourceStream = null;
        }
    }

    public void clearScreen(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public void fillRect(int color, int x, int y, int width, int height) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Null images are skipped and drawing exceptions are printed, so a missing image does not stop
     * the frame.
     */
    public void drawImage(Image image, int x, int y, int anchor) {
        try {
            if (image == null) {
                return;
            }
            graphics.drawImage(image, x, y, anchor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * MIDP drawString does not accept VCENTER, so a VCENTER anchor (bit 2) becomes TOP (adding 14
     * turns 2 into 16) and y moves up 7 pixels as an approximate centre; e.g. anchor 3, HCENTER |
     * VCENTER, becomes 17, HCENTER | TOP.
     */
    public void drawText(String text, int color, int x, int y, int anchor) {
        graphics.setColor(color);
        if ((anchor & 2) == 2) {
            y -= 7;
            anchor += 14;
        }
        graphics.setFont(gameCanvas.font);
        graphics.drawString(text, x, y, anchor);
    }

    public int max(int a, int b) {
        return a > b ? a : b;
    }

    public int min(int a, int b) {
        return a < b ? a : b;
    }

    public int abs(int value) {
        return value < 0 ? -value : value;
    }

    /**
     * Returns a value in 0..bound - 1 from the shared seeded generator, and 0 for a bound of 0 or
     * less.
     */
    public int randomInt(int bound) {
        return bound <= 0 ? 0 : abs(random.nextInt()) % bound;
    }
}
