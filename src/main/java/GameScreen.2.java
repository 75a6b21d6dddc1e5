import javax.microedition.lcdui.Image;

/**
 * Holds one stage's state and images. Loading is split into numbered steps so that each call to
 * loadStep does one part.
 */
public class GameScreen {
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    private int cameraX;
    private int cameraY;
    private long lastTickTime = 0L;
    private int frameCounter = 0;
    private int difficulty = 0;
    private int gameSpeed = 1;
    private boolean gameOver = false;
    private boolean vibrationEnabled = true;
    // per decoration: type, x, y offset and three random values
    private int[][] decorations = new int[4][6];
    private int loadStep = 0;
    private int screenWidth;
    private int screenHeight;
    private int viewLeft;
    private int viewRight;
    private int viewTop;
    private int viewBottom;
    private int life = 0;
    private int maxLife = 0;
    private int score = 0;
    private int comboCount = 0;
    private int level = 1;
    private int rounds = 0;
    private int roundNumber = 0;
    private int laneNumber = 0;
    private int sidewalkHeight = 0;
    private int roadwayHeight = 0;
    private int totalWidth = 0;
    private int totalHeight = 0;
    private int trafficLines = 0;
    private int[] gauges = new int[3];
    /**
     * Only the first skill is on by default. Step 0 overwrites all five from records 25 to 29.
     */
    private boolean[] skills = {true, false, false, false, false};
    private int menaceFeelUp = 0;
    private int[] itemEffects = new int[3];
    private int itemScore = 0;
    private int[] comboScores = new int[2];
    private int[] jaywalkScores = new int[2];
    private int[] vibrationTimes = new int[6];
    private int lifeDownTime = 0;
    private int lifeTimeDecrease = 0;
    private int safeZoneLifeUp = 0;
    private int[] missions = new int[6];
    private int[] missionPercents = new int[9];
    private int[] skillRunSpeeds = new int[2];
    private int skillFeelAddUp = 0;
    private int skillScoreAddUp = 0;
    private int skillDamageDown = 0;
    /**
     * Facing starts as {1, 0}, and step 0 restores that value.
     */
    private int[] heroFacing = {1, 0};
    private int[] heroPosition = new int[2];
    private boolean heroHit = false;
    private boolean heroDashing = false;
    private boolean godMode = false;
    private boolean canMove = true;
    private boolean inSafeZone = false;
    private boolean missionDone = false;
    private boolean stageClear = false;
    private boolean showResult = false;
    private int[] heroMove = {0, 0};
    private int godModeTimeMax = 0;
    private int[] lifeDownEmoticons = new int[2];
    private int[] decreaseValues = new int[2];
    private int[] heroSpeeds = new int[6];
    private int[] levelPattern = new int[6];
    private int[] carSpeedNums = new int[6];
    private int[][] carSpeedPatterns = new int[6][4];
    private int[][] levelCarSpeedPatterns = new int[6][4];
    private int[][] carSpacePatterns = new int[6][3];
    private int[] levelNpcs = new int[12];
    private int[] itemDisplay = new int[2];
    private int[] levelItemNums = new int[12];
    private int[] levelItemPercents = new int[12];
    private Image[] miscImages = new Image[8];
    private Image[][] roadsideImages = new Image[4][3];
    private Image[][] carImages = new Image[4][4];
    private Image[][] truckImages = new Image[2][4];
    private Image[] backgroundImages = new Image[4];
    private Image[] faceImages = new Image[4];
    private Image[][] heroImages = new Image[7][6];
    private Image[] bikeImages = new Image[4];
    private Image[] hudImages = new Image[8];
    private Image[][] gaugeImages = new Image[2][3];
    private Image[] numberImages = new Image[7];
    private Image[] itemImages = new Image[5];
    private Image[] arrowImages = new Image[2];
    private Image[] dashImages = new Image[4];
    private Image shadowImage = null;
    private Image[] popupImages = new Image[3];
    private Image[] talkBoxImages = new Image[3];
    private Image popupFrameImage = null;
    private Image[][][] npcImages = new Image[10][2][4];
    private Image[][] npcFaceImages = new Image[10][3];
    private Image[] effectImages = new Image[11];
    private Image effectBaseImage = null;
    private Image[] iconImages = new Image[10];
    private Image overlayImage = null;
    private String pathDy = "/res/2a/dy/dy.dat";
    private String pathEa = "/res/2a/ea/ea.dat";
    private String pathDn = "/res/2a/dn/dn.dat";
    private String pathEe = "/res/2a/ee/ee.dat";
    private String pathEc = "/res/2a/ec/ec.dat";
    private String pathAa = "/res/0a/aa/aa.dat";
    private String pathDu = "/res/2a/du/du.dat";
    private String path1d = "/res/1d/1d.dat";
    private String pathDm = "/res/2a/dm/dm.dat";
    private String pathDl = "/res/2a/dl/dl.dat";
    private String pathDd = "/res/2a/dd/dd.dat";
    private String pathDo = "/res/2a/do/do.dat";
    private String pathDi = "/res/2a/di/di.dat";
    private String pathEf = "/res/2a/ef/ef.dat";
    private String pathDj = "/res/2a/dj/dj.dat";
    private String pathDa = "/res/2a/da/da.dat";
    private String pathDc = "/res/2a/dc/dc.dat";
    private String pathEh = "/res/2a/eh/eh.dat";
    private String pathEd = "/res/2a/ed/ed.dat";
    private String pathEb = "/res/2a/eb/eb.dat";
    private String pathAbu = "/res/0a/ab/abu/abu.dat";
    private String pathAbt = "/res/0a/ab/abt/abt.dat";
    private String pathAbn = "/res/0a/ab/abn/abn.dat";
    private String pathDg = "/res/2a/dg/dg.dat";
    private String pathDs = "/res/2a/ds/ds.dat";
    private String pathDx = "/res/2a/dx/dx.dat";
    private String pathDr = "/res/2a/dr/dr.dat";
    SpriteLoader spriteLoader;
    public GameData gameData;

    // Runs one step of stage loading, selected by loadStep
    private void loadStep() {
        // Step 0 must come first. It sets level and skills, which loadConfig uses for its keys and
        // skill bonuses, and it sizes the stage from the values loadConfig reads. This method
        // never advances loadStep itself.
        if (loadStep == 0) {
            resetState();
            // Maps the saved difficulty to the internal one: 0 stays 0, 1 and 2 both become 2, and
            // 3 becomes 1. Any other value leaves difficulty unchanged by this block.
            if (gameData.difficulty == 0) {
                difficulty = 0;
            } else if (gameData.difficulty == 1) {
                difficulty = 2;
            } else if (gameData.difficulty == 2) {
                difficulty = 2;
            } else if (gameData.difficulty == 3) {
                difficulty = 1;
            }
            // The stage number is zero-based and level is one-based. Config keys such as
            // "LEVELROUND_1" use level.
            level = gameData.stage + 1;
            vibrationEnabled = gameData.vibration;
            // Skills are read before loadConfig because it only fetches SKILLFEELADDUP,
            // SKILLSCOREADDUP and SKILLDAMAGEDOWN when skills 2, 3 and 4 are set.
            skills[0] = gameData.records[25] == 1;
            skills[1] = gameData.records[26] == 1;
            skills[2] = gameData.records[27] == 1;
            skills[3] = gameData.records[28] == 1;
            skills[4] = gameData.records[29] == 1;
            // Life starts full.
            life = maxLife = gameData.life;
            loadConfig();
            loadStep = 0;
            score = 0;
            comboCount = 0;
            roundNumber = 1;
            laneNumber = 1;
            sidewalkHeight = 72;
            // This needs rounds, trafficLines and roadwayHeight from loadConfig and sidewalkHeight
            // from just above, so neither may move below this line. Each round is a sidewalk plus
            // its traffic lanes, followed by one closing sidewalk and 120 more. Example: rounds 3,
            // trafficLines 4 and roadwayHeight 40 give (72 + 160) * 3 + 72 + 120 = 888.
            totalHeight = (sidewalkHeight + roadwayHeight * trafficLines) * rounds + sidewalkHeight + 120;
            gameOver = false;
            heroHit = false;
            heroDashing = false;
            godMode = false;
            canMove = true;
            inSafeZone = false;
            missionDone = false;
            stageClear = false;
            showResult = false;
            // Only gauges 0 and 2 are cleared; gauges[1] keeps its value.
            gauges[0] = gauges[2] = 0;
            heroFacing[0] = 1;
            heroFacing[1] = heroMove[0] = heroMove[1] = 0;
            // The hero starts centred horizontally, 60 above the screen's bottom edge.
            heroPosition[0] = screenWidth / 2;
            heroPosition[1] = screenHeight - 60;
            // The view is centred in the stage width. With totalWidth 480 and screenWidth 240 it
            // spans 120 to 360. An odd screenWidth loses one unit to integer division.
            viewLeft = totalWidth / 2 - screenWidth / 2;
            viewRight = totalWidth / 2 + screenWidth / 2;
            // The view starts at the bottom of the stage, so the first screen shows its last
            // screenHeight rows.
            viewTop = totalHeight - screenHeight;
            viewBottom = totalHeight - 21;
            decorations[0][0] = 1;
            decorations[1][0] = 7;
            decorations[2][0] = 7;
            decorations[3][0] = 3;
            // Decoration x positions are offsets from the stage centre, so they move with
            // TOTALWIDTH.
            decorations[0][1] = totalWidth / 2 - 67;
            decorations[1][1] = totalWidth / 2 + 32;
            decorations[2][1] = totalWidth / 2 + 70;
            decorations[3][1] = totalWidth / 2 - 50;
            decorations[0][2] = -30;
            decorations[1][2] = -5;
            decorations[2][2] = 36;
            decorations[3][2] = 51;
            // The three random slots use bounds 2, 7 and 4 and are drawn again on every stage
            // load.
            for (int index = 0; index < 4; index++) {
                decorations[index][3] = randomInt(2);
                decorations[index][4] = randomInt(7);
                decorations[index][5] = randomInt(4);
            }
        } else if (loadStep == 1) {
            loadBaseImages();
        } else if (loadStep == 2) {
            loadStageImages();
            loadHudImages();
        } else {
            // Every step from 3 on goes to loadImages, which only acts for steps 3 to 15.
            loadImages(2);
        }
    }

    // Reads the level settings from jaywalk.txt
    private void loadConfig() {
        // The fields below are set only when load returns 0. Otherwise they keep their previous
        // values, and step 0 computes totalHeight from those.
        ConfigReader config = new ConfigReader();
        if (config.load("jaywalk.txt") == 0) {
            rounds = config.getInt("LEVELROUND_" + level);
            trafficLines = config.getInt("LEVELTRAFFICLINE_" + level);
            totalWidth = config.getInt("TOTALWIDTH");
            roadwayHeight = config.getInt("ROADWAYHEIGHT");
            heroSpeeds[2] = config.getInt("HERORUNLR");
            heroSpeeds[3] = config.getInt("HERORUNUD");
            heroSpeeds[4] = config.getInt("HERODASHLR");
            heroSpeeds[5] = config.getInt("HERODASHUD");
            // From level 12 on, the keys ending in 2 are read for decrease values, scores and life
            // timing.
            if (level < 12) {
                config.readArray("DECREASE", decreaseValues);
            } else {
                config.readArray("DECREASE2", decreaseValues);
            }
            menaceFeelUp = config.getInt("FEELUPOFMENACE");
            // Keys with the level appended differ per level; the others are shared by all levels.
            config.readArray("LEVELPATTERN_" + level, levelPattern);
            config.readArray("CARSPEEDNUM", carSpeedNums);
            config.readArray("CARSPEEDPATTERN_A", carSpeedPatterns[0]);
            config.readArray("CARSPEEDPATTERN_B", carSpeedPatterns[1]);
            config.readArray("CARSPEEDPATTERN_C", carSpeedPatterns[2]);
            config.readArray("CARSPEEDPATTERN_D", carSpeedPatterns[3]);
            config.readArray("CARSPEEDPATTERN_E", carSpeedPatterns[4]);
            config.readArray("CARSPEEDPATTERN_F", carSpeedPatterns[5]);
            config.readArray("LEVELCARSPEEDPATTERN_A_" + level, levelCarSpeedPatterns[0]);
            config.readArray("LEVELCARSPEEDPATTERN_B_" + level, levelCarSpeedPatterns[1]);
            config.readArray("LEVELCARSPEEDPATTERN_C_" + level, levelCarSpeedPatterns[2]);
            config.readArray("LEVELCARSPEEDPATTERN_D_" + level, levelCarSpeedPatterns[3]);
            config.readArray("LEVELCARSPEEDPATTERN_E_" + level, levelCarSpeedPatterns[4]);
            config.readArray("LEVELCARSPEEDPATTERN_F_" + level, levelCarSpeedPatterns[5]);
            config.readArray("CARSPACEPATTERN_A", carSpacePatterns[0]);
            config.readArray("CARSPACEPATTERN_B", carSpacePatterns[1]);
            config.readArray("CARSPACEPATTERN_C", carSpacePatterns[2]);
            config.readArray("CARSPACEPATTERN_D", carSpacePatterns[3]);
            config.readArray("CARSPACEPATTERN_E", carSpacePatterns[4]);
            config.readArray("CARSPACEPATTERN_F", carSpacePatterns[5]);
            config.readArray("LEVELNPC", levelNpcs);
            config.readArray("LEVELITEMNUM", levelItemNums);
            config.readArray("LEVELITEMPERCENT_" + level, levelItemPercents);
            config.readArray("ITEMDISPLAY", itemDisplay);
            itemEffects[0] = config.getInt("ITEMLIFEUP");
            itemEffects[1] = config.getInt("ITEMFEELUP");
            itemEffects[2] = config.getInt("ITEMFEELDOWN");
            if (level < 12) {
                itemScore = config.getInt("SCOREITEMGET");
                config.readArray("SCORECOMBO", comboScores);
                config.readArray("SCOREJAYWALK", jaywalkScores);
            } else {
                itemScore = config.getInt("SCOREITEMGET2");
                config.readArray("SCORECOMBO2", comboScores);
                config.readArray("SCOREJAYWALK2", jaywalkScores);
            }
            config.readArray("VIBRATIONTIME", vibrationTimes);
            if (level < 12) {
                lifeDownTime = config.getInt("LIFEDOWNTIME");
            } else {
                lifeDownTime = config.getInt("LIFEDOWNTIME2");
            }
            if (level < 12) {
                lifeTimeDecrease = config.getInt("LIFETIMEDECREASE");
            } else {
                lifeTimeDecrease = config.getInt("LIFETIMEDECREASE2");
            }
            config.readArray("LIFEDOWNEMOTICON", lifeDownEmoticons);
            config.readArray("LEVELMISSION_" + level, missions);
            config.readArray("MISSIONPERCENT", missionPercents);
            skillRunSpeeds[0] = config.getInt("SKILLRUNLR");
            skillRunSpeeds[1] = config.getInt("SKILLRUNUD");
            // A locked skill leaves its bonus field untouched here.
            if (skills[2]) {
                skillFeelAddUp = config.getInt("SKILLFEELADDUP");
            }
            if (skills[3]) {
                skillScoreAddUp = config.getInt("SKILLSCOREADDUP");
            }
            if (skills[4]) {
                skillDamageDown = config.getInt("SKILLDAMAGEDOWN");
            }
            // Safe-zone life gain stops from level 11, one level before the switch to the keys
            // ending in 2.
            if (level < 11) {
                safeZoneLifeUp = config.getInt("SAFEZONELIFEUP");
            } else {
                safeZoneLifeUp = 0;
            }
            godModeTimeMax = config.getInt("GODMODETIMEMAX");
        }
        Object released = null;
        // Requests a collection now that the reader is no longer used, before the image steps
        // allocate.
        System.gc();
    }

    // Loads the image group that belongs to the current loadStep
    private void loadImages(int mode) {
        int loaded = 0;
        // Each step fills one group, which spreads the work over several calls. Values outside 3
        // to 15 fall to the default and load nothing.
        switch (loadStep) {
            case 3:
                // Consecutive calls step through one file: 3639 + 150 = 3789, 3789 + 93 = 3882 and
                // 3882 + 143 = 4025, each result being the next call's second argument.
                popupImages[0] = loadImage(pathAa, 3639, 150);
                popupImages[1] = loadImage(pathAa, 3789, 93);
                popupImages[2] = loadImage(pathAa, 3882, 143);
                popupFrameImage = loadImage(pathAa, 4025, 108);
                roadsideImages[2][0] = loadImage(pathDu, 0, 315);
                roadsideImages[3][0] = loadImage(pathDy, 0, 316);
                gaugeImages[0][0] = loadImage(path1d, 15303, 349);
                gaugeImages[0][1] = loadImage(path1d, 14625, 326);
                gaugeImages[0][2] = loadImage(path1d, 14083, 219);
                gaugeImages[1][0] = loadImage(path1d, 14951, 352);
                gaugeImages[1][1] = loadImage(path1d, 14302, 323);
                gaugeImages[1][2] = loadImage(path1d, 13870, 213);
                // These steps fill only NPC rows 0, 1, 3, 4 and 7. The other rows stay null, as
                // does frame slot 3 of every row.
                npcImages[4][0][0] = loadImage(pathEa, 301, 300);
                npcImages[4][0][1] = loadImage(pathDn, 4624, 322);
                npcImages[4][0][2] = loadImage(pathDn, 4308, 316);
                npcImages[4][1][0] = loadImage(pathDm, 0, 304);
                npcImages[4][1][1] = loadImage(pathDl, 3975, 315);
                npcImages[4][1][2] = loadImage(pathDl, 3662, 313);
                miscImages[6] = loadImage(pathDd, 0, 350);
                break;
            case 4:
                npcFaceImages[4][0] = loadImage(pathDo, 853, 327);
                npcFaceImages[4][1] = loadImage(pathDi, 2057, 329);
                npcFaceImages[4][2] = loadImage(pathDi, 2386, 321);
                npcFaceImages[0][0] = loadImage(pathDi, 1167, 359);
                npcFaceImages[0][1] = loadImage(pathDo, 491, 362);
                npcFaceImages[0][2] = loadImage(pathDo, 2308, 356);
                npcFaceImages[1][0] = loadImage(pathDi, 825, 342);
                npcFaceImages[1][1] = loadImage(pathDi, 492, 333);
                npcFaceImages[1][2] = loadImage(pathEf, 802, 300);
                npcFaceImages[3][0] = loadImage(pathDj, 405, 398);
                npcFaceImages[3][1] = loadImage(pathEf, 406, 396);
                npcFaceImages[3][2] = loadImage(pathDo, 2968, 338);
                // Both face slots of row 7 are loaded from the same arguments.
                npcFaceImages[7][0] = loadImage(pathDa, 0, 337);
                npcFaceImages[7][1] = loadImage(pathDa, 0, 337);
                npcFaceImages[7][2] = loadImage(pathDj, 803, 358);
                break;
            case 5:
                {
                    // Steps 5, 6 and 7 each load one frame index, given by the local frame, for
                    // talk boxes and NPCs.
                    int frame = 0;
                    roadsideImages[0][frame] = loadImage(pathDc, 0, 314);
                    roadsideImages[1][frame] = loadImage(pathEh, 0, 296);
                    // The talk box comes from its own file whose name ends in the frame number,
                    // for example "nomix/ctalkbox0".
                    talkBoxImages[frame] = loadImageFile("nomix/ctalkbox" + frame);
                    npcImages[0][0][frame] = loadImage(pathEa, 994, 319);
                    npcImages[1][0][frame] = loadImage(pathEe, 303, 301);
                    npcImages[3][0][frame] = loadImage(pathEe, 971, 318);
                    npcImages[7][0][frame] = loadImage(pathEe, 0, 303);
                    npcImages[0][1][frame] = loadImage(pathDm, 711, 318);
                    npcImages[1][1][frame] = loadImage(pathEd, 304, 301);
                    npcImages[3][1][frame] = loadImage(pathEd, 978, 320);
                    npcImages[7][1][frame] = loadImage(pathEd, 0, 304);
                    break;
                }
            case 6:
                {
                    int frame = 1;
                    talkBoxImages[frame] = loadImageFile("nomix/ctalkbox" + frame);
                    npcImages[0][0][frame] = loadImage(pathDn, 1460, 336);
                    npcImages[1][0][frame] = loadImage(pathEc, 665, 326);
                    npcImages[3][0][frame] = loadImage(pathEc, 2093, 339);
                    npcImages[7][0][frame] = loadImage(pathEc, 0, 339);
                    npcImages[0][1][frame] = loadImage(pathDl, 822, 341);
                    npcImages[1][1][frame] = loadImage(pathEb, 658, 321);
                    npcImages[3][1][frame] = loadImage(pathEb, 2077, 338);
                    npcImages[7][1][frame] = loadImage(pathEb, 0, 321);
                    break;
                }
            case 7:
                {
                    int frame = 2;
                    talkBoxImages[frame] = loadImageFile("nomix/ctalkbox" + frame);
                    npcImages[0][0][frame] = loadImage(pathDn, 1796, 331);
                    npcImages[1][0][frame] = loadImage(pathEc, 991, 315);
                    npcImages[3][0][frame] = loadImage(pathEc, 2432, 328);
                    npcImages[7][0][frame] = loadImage(pathEc, 339, 326);
                    npcImages[0][1][frame] = loadImage(pathDl, 1163, 329);
                    npcImages[1][1][frame] = loadImage(pathEb, 979, 313);
                    npcImages[3][1][frame] = loadImage(pathEb, 2415, 334);
                    npcImages[7][1][frame] = loadImage(pathEb, 321, 337);
                    break;
                }
            case 8:
                backgroundImages[0] = loadImage(pathAbu, 2750, 147);
                // This slice starts at 0 and runs 2750, which is exactly where backgroundImages[0]
                // begins.
                backgroundImages[1] = loadImage(pathAbu, 0, 2750);
                backgroundImages[2] = loadImage(pathAbt, 0, 634);
                backgroundImages[3] = loadImage(pathAbt, 634, 276);
                // Hero rows 0 to 3 and 5 fill only columns 0 and 2. Rows 4 and 6 fill columns 0 to
                // 3. Columns 4 and 5 stay null everywhere.
                heroImages[0][0] = loadImage(path1d, 9779, 649);
                heroImages[0][2] = loadImage(path1d, 10428, 682);
                heroImages[1][0] = loadImage(path1d, 7345, 592);
                heroImages[1][2] = loadImage(path1d, 7937, 626);
                heroImages[2][0] = loadImage(path1d, 8563, 607);
                heroImages[2][2] = loadImage(path1d, 9170, 609);
                heroImages[3][0] = loadImage(path1d, 11110, 1001);
                heroImages[3][2] = loadImage(path1d, 12111, 960);
                heroImages[5][0] = loadImage(path1d, 2642, 1016);
                heroImages[5][2] = loadImage(path1d, 3658, 992);
                heroImages[4][0] = loadImage(path1d, 747, 488);
                heroImages[4][1] = loadImage(path1d, 1722, 446);
                heroImages[4][2] = loadImage(path1d, 1235, 487);
                heroImages[4][3] = loadImage(path1d, 2168, 474);
                heroImages[6][0] = loadImage(path1d, 4650, 684);
                heroImages[6][1] = loadImage(path1d, 5985, 698);
                heroImages[6][2] = loadImage(path1d, 5334, 651);
                heroImages[6][3] = loadImage(path1d, 6683, 662);
                dashImages[0] = loadImage(path1d, 13685, 185);
                dashImages[1] = loadImage(path1d, 13508, 177);
                dashImages[2] = loadImage(pathAbn, 190, 199);
                dashImages[3] = loadImage(pathAbn, 0, 190);
                break;
            case 9:
                {
                    // Steps 9 to 12 each load frames 0 to 3 of every car, truck and bike in turn.
                    int frame = 0;
                    carImages[0][frame] = loadImage(pathDg, 617, 311);
                    carImages[1][frame] = loadImage(pathDs, 0, 297);
                    carImages[2][frame] = loadImage(pathDx, 0, 404);
                    carImages[3][frame] = loadImage(pathDr, 0, 402);
                    truckImages[0][frame] = loadImage(truckImagePath0, 0, 380);
                    truckImages[1][frame] = loadImage(truckImagePath1, 0, 386);
                    bikeImages[frame] = loadImage(path1d, 15980, 203);
                    break;
                }
            case 10:
                {
                    int frame = 1;
                    carImages[0][frame] = loadImage(pathDg, 928, 304);
                    carImages[1][frame] = loadImage(pathDs, 297, 281);
                    carImages[2][frame] = loadImage(pathDx, 404, 340);
                    carImages[3][frame] = loadImage(pathDr, 402, 345);
                    truckImages[0][frame] = loadImage(truckImagePath0, 380, 413);
                    truckImages[1][frame] = loadImage(truckImagePath1, 386, 409);
                    bikeImages[frame] = loadImage(path1d, 16183, 190);
                    break;
                }
            case 11:
                {
                    int frame = 2;
                    carImages[0][frame] = loadImage(pathDg, 0, 309);
                    carImages[1][frame] = loadImage(pathDs, 578, 296);
                    carImages[2][frame] = loadImage(pathDx, 744, 386);
                    carImages[3][frame] = loadImage(pathDr, 747, 386);
                    truckImages[0][frame] = loadImage(truckImagePath0, 793, 379);
                    truckImages[1][frame] = loadImage(truckImagePath1, 795, 377);
                    bikeImages[frame] = loadImage(sharedImagePath, 0, 202);
                    break;
                }
            case 12:
                {
                    int frame = 3;
                    carImages[0][frame] = loadImage(pathDg, 309, 308);
                    carImages[1][frame] = loadImage(pathDs, 874, 280);
                    carImages[2][frame] = loadImage(pathDx, 1130, 334);
                    carImages[3][frame] = loadImage(pathDr, 1133, 334);
                    truckImages[0][frame] = loadImage(truckImagePath0, 1172, 441);
                    truckImages[1][frame] = loadImage(truckImagePath1, 1172, 435);
                    bikeImages[frame] = loadImage(sharedImagePath, 202, 190);
                    break;
                }
            case 13:
                hudImages[0] = loadImage(hudImagePath, 0, 137);
                hudImages[1] = loadImage(sharedImagePath, 392, 102);
                hudImages[6] = loadImage(hudPanelPath, 0, 127);
                hudImages[7] = loadImage(hudPanelPath, 127, 193);
                hudImages[2] = loadImage(hudPanelPath, 320, 504);
                numberImages[0] = loadImage(pathAa, 786, 212);
                numberImages[1] = loadImage(pathAa, 998, 205);
                numberImages[2] = loadImage(pathAa, 1203, 198);
                numberImages[3] = loadImage(pathAa, 1401, 222);
                numberImages[4] = loadImage(pathAa, 1623, 212);
                numberImages[5] = loadImage(pathAa, 1835, 206);
                numberImages[6] = loadImage(pathAa, 2041, 200);
                itemImages[3] = loadImage(itemImagePath, 0, 285);
                itemImages[4] = loadImage(itemImagePath, 285, 363);
                arrowImages[0] = loadImage(arrowImagePath, 194, 193);
                arrowImages[1] = loadImage(arrowImagePath, 0, 194);
                break;
            case 14:
                iconImages[0] = loadImage(iconImagePath, 850, 107);
                faceImages[0] = loadImage(faceImagePath, 0, 371);
                faceImages[1] = loadImage(faceImagePath, 371, 366);
                faceImages[2] = loadImage(facePanelPath, 438, 334);
                faceImages[3] = loadImage(path1d, 15652, 328);
                shadowImage = loadImage(path1d, 593, 154);
                break;
            case 15:
                effectImages[0] = loadImage(effectImagePath, 215, 203);
                effectImages[1] = loadImage(effectImagePath, 418, 182);
                effectImages[2] = loadImage(effectImagePath, 600, 182);
                effectImages[3] = loadImage(effectImagePath, 782, 163);
                effectImages[4] = loadImage(effectImagePath, 945, 155);
                effectImages[5] = loadImage(effectImagePath, 1100, 229);
                effectImages[6] = loadImage(effectImagePath, 1329, 185);
                effectImages[7] = loadImage(effectImagePath, 1514, 183);
                effectImages[8] = loadImage(effectImagePath, 1697, 180);
                effectImages[9] = loadImage(effectExtraPath, 172, 189);
                effectImages[10] = loadImage(effectExtraPath, 0, 172);
                effectBaseImage = loadImage(effectImagePath, 0, 215);
                // In the final step the overlay is cleared and the sprite loader's sets are
                // loaded, after all the images above.
                overlayImage = null;
                spriteLoader.loadBackgroundSprites();
                spriteLoader.loadEffectSprites();
                spriteLoader.loadCarSprites();
                break;
            default:
                break;
        }
    }

    // Drops every stage image so the memory can be reclaimed
    private void releaseImages() {
        // These arrays are created only by the field initializers. Once they are nulled here, the
        // load steps cannot store into them again on this instance.
        miscImages = null;
        lightImages = null;
        roadsideImages = null;
        carImages = null;
        truckImages = null;
        backgroundImages = null;
        markImages = null;
        faceImages = null;
        heroImages = null;
        bikeImages = null;
        hudImages = null;
        gaugeImages = null;
        numberImages = null;
        itemImages = null;
        arrowImages = null;
        dashImages = null;
        shadowImage = null;
        popupImages = null;
        talkBoxImages = null;
        popupFrameImage = null;
        npcImages = null;
        npcFaceImages = null;
        effectImages = null;
        effectBaseImage = null;
        titleImage = null;
        scoreDigitImages = null;
        comboDigitImages = null;
        iconImages = null;
        missionImages = null;
        overlayImage = null;
        // The sprite sets loaded in step 15 are released here as well.
        spriteLoader.releaseBackgroundSprites();
        spriteLoader.releaseEffectSprites();
        spriteLoader.releaseCarSprites();
        screenBuffer = null;
        // The collection is requested last, after every reference above has been cleared.
        System.gc();
    }
}
