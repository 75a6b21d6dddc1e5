import javax.microedition.lcdui.Image;

public class GameCanvas2 extends BaseCanvas {

    private final int frameLimit;

    private SaveData animState;

    public int mode;
    public int level;
    private int bonusValue;
    private int bonusCount;

    private int hitHeight;
    public int frameIndex;

    private int alarmSeconds;
    private int fallCounter;

    private int cursorColumn;
    private int selectedIndex;
    private int comboLimit;

    public int attendDays;
    private int frameDamage;
    public SleepScene mapScene;
    public DeskGame actionAnimator;

    private int coinCount;

    public boolean done;

    private int coinCount2;

    private int energyAmount;
    private int animDelay;
    public int frameCounter = 0;
    public boolean paused;
    protected boolean inputLocked;
    private boolean introFlag;
    private int[] levelOrder;
    private int[] flagBits;
    public int[] counterValues;
    public int[] examScores;
    boolean loaded = false;

    boolean dialogShown = false;
    boolean locked = false;
    private boolean bonusMode;
    boolean hasFinished;
    public boolean attendOk;
    private boolean bonusAwarded;
    public int pose = 0;
    boolean cheatEnabled = false;

    private int[] flags;
    private byte stage;

    Image[] allImages;
    private Image[] images;
    private Image[] bgImages2;
    private Image[] bgImages;
    private final int maxFrames;

    private int tickLimit;
    private IntroScreen imageLoader;
    private final int lessonLimit;
    private Image[] uiImages;
    private Image[] digitImages;
    private Image[] iconImages;
    private Image[] comboFrames;
    private Image[] buttonImages3;
    private Image[] attackFrames;
    private Image[] hurtFrames;
    private Image[] arrowImages2;
    private Image[] bottomImages;
    private Image[] endImages;
    private Image[] footerImages;
    private Image[] backgroundFrames;
    private Image[] buttonImages;
    private Image[] bonusFrames;
    public int coinCount3;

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
        // The action animator is built only once. Its result is read from actionAnimator.result in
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

        animState = actionAnimator.result;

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

            flush();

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
            bottomImages[i] = loadPngImage("/res/nomix/getup" + i + ".png");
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
        images[31] = loadPngImage("/res/nomix/aa.dat_11.png");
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
        image = loadPngImage("/res/nomix/point.png");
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
        image = loadPngImage("/res/nomix/bm.dat_0.png");
        return image;
    }

    public Image loadBmImage1() {
        Image image = null;
        image = loadPngImage("/res/nomix/bm.dat_1.png");
        return image;
    }

    public Image loadAaImage11() {
        Image image = null;
        image = loadPngImage("/res/nomix/aa.dat_11.png");
        return image;
    }

    public void loadPointFrame() {
        images[25] = loadPngImage("/res/nomix/point.png");
    }

    public void loadComboAndAa() {
        images[1] = loadComboImage();
        images[11] = loadPngImage("/res/nomix/aa.dat_11.png");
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
        images[1] = loadPngImage("/res/nomix/cg.dat_1.png");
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
        image = loadPngImage("/res/nomix/cj.dat_1.png");
        return image;
    }

    public void loadCjFrame5() {
        images[5] = loadPngImage("/res/nomix/cj.dat_1.png");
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
        images[3] = loadPngImage("/res/nomix/cj.dat_1.png");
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

}
