/*
 * Runs one screen of a bus-stop game as a state machine: dispatchKey sends each key to a handler
 * chosen by state, and the per-frame methods (drawGame, updateCutsceneFrame, playIntroFrame,
 * playStopFrame, playTransitionFrame) draw through canvas.dialogueScene, flush the whole screen,
 * advance frameCounter and may switch state. The path the code sets up runs from the mode menu (6)
 * to a loading transition (9) that loads one image group per frame, then to the tutorial cutscene
 * (7) or the bus-stop run-in (0), then to play (1), which ends in a closing sequence (2 or 5) that
 * saves, releases images and sets state 10. Player3, the Passenger array actors, the Collectible
 * array projectiles and the MovingObstacle popup are all built with this object and share its
 * counters, and frozen above zero pauses spawning, several timers and held-key movement. Per-level
 * tables are read from levelConfig indexed by level, and saveData is read in the constructor and
 * written by storeSaveState.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class BusGameScreen {
    /**
     * Source of the drawing scene (dialogueScene), text lines, font height and the panel, header,
     * footer and border drawers used by every draw method here.
     */
    public GameCanvas2 canvas = null;
    /**
     * Supplies bufferGraphics; each method that hands it to a canvas drawer first resets its clip
     * to the full screen.
     */
    GameView screenHolder = null;
    /**
     * Replaced by resetRound, initCutscene and setupBusStop, and set to null by releaseImages, so
     * any draw method called after a release fails on it.
     */
    Player3 player = null;
    /**
     * Slots for passengers (mode 0) and obstacles (mode 1); a null entry is a free slot.
     * sortAndUpdateActors rewrites the array each frame, so after a frame the non-null entries sit
     * at the front in rising posY, and a fixed index such as actors[0] means the top-most
     * remaining actor, not one particular passenger.
     */
    Passenger[] actors = null;
    /**
     * Five slots in play and in the tutorial; spawnProjectile fills the first null one and the
     * cutscene script writes slot 0 directly.
     */
    Collectible[] projectiles = null;
    /**
     * At most one exists: showPopup creates it only when null, and startLevel replaces it with the
     * end-sequence variant (second constructor argument true).
     */
    MovingObstacle popup = null;
    SaveData saveData = null;
    LevelData levelConfig = null;
    /**
     * Lines read from the "busstring" resource; drawDialogBox reads groups starting at 0, 7, 14 up
     * to 70, the last group reaching index 76, so the resource needs at least 77 lines.
     */
    public String[] strings = null;
    /**
     * Drawn as the last line of the mode menu.
     */
    public String version = "v0.2.7";
    /**
     * State codes used in this class: 0 bus-stop run-in, 1 play, 2 sequence after the passenger
     * goal, 5 sequence after endFlag, and 6 mode menu. The rest are 7 tutorial cutscene, 8 option
     * toggles, 9 loading transition, 10 set when the sequence ends, and 20 pause, the state kept in
     * canvas.index2 for the in-game menu's resume.
     */
    public int state = 0;
    /**
     * Index into every per-level table of levelConfig; the menu keys keep it in 0 to 11, while
     * loadSaveState copies saveData.stageId without a range check.
     */
    public int level = 0;
    /**
     * Kept in 0 to 2 by the menu. At 0 resetRound starts the reward task and its panels; at any
     * other value the round starts with the 13-frame countdown instead; at 2 updateTimer wraps
     * spawnedCount back to 0 so play continues past the goal.
     */
    public int difficulty = 0;
    /**
     * 0 or 1; when 1, playTransitionFrame enters the tutorial cutscene instead of the bus-stop
     * run-in. Loaded from saveData.flagged.
     */
    public int optionToggle = 0;
    public int lives = 0;
    /**
     * Alternates 0 and 1 on each drawCharacterIcon call and is added to the y of the top icon
     * part, giving a one-pixel bob.
     */
    public int blinkPhase = 0;
    /**
     * Selects the text group drawDialogBox shows; -1 hides the dialog box and, unless the step
     * places the icon near the player, the character icon.
     */
    public int roundIndex = -1;
    /**
     * Tutorial step from 0 to 35. Steps with a dialog wait for a key in handleStageKey; the others
     * wait for a world condition or a frame count in updateCutsceneState; step 35 plays the
     * closing transition.
     */
    public int cutsceneStep = 0;
    /**
     * Above zero, spawning, popup timing, held-key movement and most panel timers stop, and
     * updateCutsceneFrame stops counting frames; the tutorial sets it to 1 while a dialog waits
     * for a key.
     */
    public int frozen = 0;
    /**
     * Frames until the next passenger spawn attempt; spawnEnemies reloads it from tileGridJ and
     * decrements it each unfrozen frame.
     */
    public int spawnCooldownA = 0;
    /**
     * Same as spawnCooldownA for obstacles, reloaded from tileGridK.
     */
    public int spawnCooldownB = 0;
    /**
     * Passengers spawned this round, raised only by trySpawnPassenger; play ends when it reaches
     * levelConfig.frameXs[level].
     */
    public int spawnedCount = 0;
    /**
     * Cursor into levelConfig.hitboxWidths, advanced each time spawnedCount is a multiple of ten.
     */
    public int spawnPatternIndex = 0;
    /**
     * Frames until updateTimer next tries to show a popup; starts at 50 and is reloaded with a
     * random amount after each try.
     */
    public int nextSpawnTimer = 50;
    public int projectileSerial = 0;
    public int offsetY = 0;
    /**
     * Any value above zero makes drawGame end play into the state 5 sequence at the end of that
     * frame.
     */
    public int endFlag = 0;
    /**
     * Alternates 0 and 1 on each drawAnimatedBus call and is passed to the footer drawer.
     */
    public int animFrame = 0;
    public int score = 0;
    /**
     * Frame code for the header: the tens digit is kept and the ones digit cycles 0 to 3.
     */
    public int lastSpriteFrame = 0;
    /**
     * player.health as of the previous header draw; comparing it with the current value picks the
     * header direction.
     */
    public int lastBusX = 0;
    /**
     * Frame count of whichever sequence is running (loading, tutorial, run-in or closing); each
     * entry into a sequence resets it to 0 before its first frame.
     */
    public int frameCounter = 0;
    public int pendingShake = 0;
    public int pauseTimer = 0;
    /**
     * Set from 0 to 1 when the end-sequence popup snaps to its stop position; nothing in this
     * class clears it.
     */
    public int introFlag = 0;
    public int bannerY = 0;
    /**
     * Frames left in the countdown shown before play starts; when it runs out, drawFinalCountdown
     * releases spawning and spawns the level's opening passengers.
     */
    public int finalCountdown = 0;
    /**
     * Frames left in the task-done panel; when it runs out, drawCountdown sets
     * player.deathFadeTimer to 0.
     */
    public int goldTimer = 0;
    /**
     * Frames left in the task-intro panel shown at the start of a difficulty 0 round; when it runs
     * out, the 13-frame countdown starts.
     */
    public int bonusTimer = 0;
    /**
     * Set to 0 by resetRound and by drawStageComplete whenever the goal is met, and decremented
     * each unfrozen frame there.
     */
    public int hitDelay = 0;
    /**
     * Progress toward targetProgress; reset by resetRound and raised outside this class.
     */
    public int progressCounter = 0;
    /**
     * Goal of the reward task, read from tileGridF[level][rewardType].
     */
    public int targetProgress = 0;
    /**
     * Reward kind 0 to 8 picked by a weighted roll in resetRound; kind 8 has no star icon and
     * makes the panels draw in mode 2 with a null image.
     */
    public int rewardType = 0;
    /**
     * Index into starImages for rewardType; -1 for kind 8, where the panels do not read it.
     */
    public int rewardIconIndex = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    /**
     * savedScore, savedLives, savedFlags, savedCoins and savedLimit mirror saveData: loadSaveState
     * fills them and storeSaveState writes them back.
     */
    public int savedScore = 0;
    public int savedLives = 0;
    public int savedCoins = 0;
    public int savedLimit = 100;

    /**
     * Raised once per spawnProjectile call that found a free slot, including items of kind 11 that
     * are dropped at once.
     */
    public int kills = 0;
    /**
     * Set once the reward goal is met; stops drawStageComplete for the rest of the round and is
     * stored as saveData.perfect.
     */
    public boolean stageComplete = false;

    public String pendingMessage = null;
    /**
     * Eight 0/1 toggles edited on the option page with digit keys 1 to 8. Index 0 enables the
     * double-tap move in handleGameKey. loadSaveState overwrites indices 0 to 5 and 7, so index 6
     * keeps its default here.
     */
    public int[] optionFlags = { 1, 1, 0, 0, 1, 0, 0, 1 };

    /**
     * Three values copied to and from saveData.medals.
     */
    public int[] savedFlags = { 0, 0, 0 };

    /**
     * Held state per direction, [0] left and [1] right: 0 released, 1 held, 2 double tap.
     * handleGameKey clears the other direction on each press, so at most one entry is non-zero
     * after a press.
     */
    public int[] touchHeld = { 0, 0 };

    /**
     * Time in milliseconds of the last single press per direction; set to 0 after a double tap so
     * a third quick press counts as a new single press.
     */
    public long[] touchTime = { 0L, 0L };

    public Image bgImage = null;

    /**
     * [0] is tiled every 24 px and [1] every 38 px by drawBackground; [2] is drawn near the right
     * edge by each frame method.
     */
    public Image[] hudImages;

    /**
     * Filled by image group 0 of loadStageImages.
     */
    public Image[] busImages;

    /**
     * Twelve rows of twenty; loadStageImages fills only chosen rows and columns, so the rest stay
     * null.
     */
    public Image[][] stageImages;

    /**
     * Slots 0 to 3 come from image group 7, 4 to 7 from loadTransitionImages and 8 to 11 from
     * loadBonusImages; startLevel clears 4 to 11. Slots 2 and 3 are drawn over the actors while
     * the player's death timer is at 3 to 7.
     */
    public Image[] effectImages;

    public Image[] coinImages;

    /**
     * Slots 1, 3 and 4 come from image group 9; startLevel loads slots 2 and 5; slot 0 is not
     * filled in this class.
     */
    public Image[] sceneImages;

    public Image[] starImages;

    public Image[] numberImages;

    public Image[] bonusImages;

    /**
     * Slot 0 is tiled every 4 px across the banner in drawCharacterSprites, slot 1 comes from
     * loadBonusImages and slots 2 and 3 from image group 14.
     */
    public Image[] stopImages;

    public Image[] doorImages;

    /**
     * Filled by initCutscene: 0 to 3 are the dialog box corners, 4 the tail under the box, 5 the
     * picture at the bottom right and 6 to 11 the parts of the character icon.
     */
    public Image[] dialogImages;

    public Image[] iconImages;

    public Image[] cloudImages;

    public Image[] headImages;

    /**
     * Resource names for loadImageRange, which opens /res/<name>.dat; many images are different
     * byte ranges of the same file, so each loader call pairs one of these names with an offset
     * and a length.
     */
    String spritePathMain;

    String spritePathHud;

    String spritePathDc;

    String spritePathDu;

    String spritePathDy;

    String spritePathDw;

    String spritePathDe;

    String spritePathDd;

    String spritePathDq;

    String spritePathDk;

    String spritePathEg;

    String spritePathDp;

    String spritePathDm;

    String spritePathDl;

    String spritePathEa;

    String spritePathDn;

    String spritePathDi;

    String spritePathDo;

    String spritePathEd;

    String spritePathEb;

    String spritePathEe;

    String spritePathEc;

    String spritePathEf;

    String spritePathDj;

    String spritePathDa;

    String spritePathDf;

    String spritePathEh;

    String spritePathEi;

    String spritePathDt;

    String spritePathAba;

    String spritePathAbq;

    String spritePathAbz;

    String spritePathAa;

    String spritePathAby;

    String spritePathBz;

    String spritePathAbm;

    String spritePathAbx;

    String spritePathAbu;

    String spritePathAbt;

    String spritePathAbn;

    String spritePathBm;

    String spritePathBb;

    String spritePathBr;

    String spritePathAbl;

    /**
     * The arrays allocated here are set to null by releaseImages and nothing in this class
     * allocates them again, so a released screen cannot load its images a second time.
     */
    public BusGameScreen(GameCanvas2 canvas, SaveData saveData, GameView screenHolder) {
        this.hudImages = new Image[3];
        this.busImages = new Image[24];
        this.stageImages = new Image[12][20];
        this.effectImages = new Image[12];
        this.coinImages = new Image[41];
        this.sceneImages = new Image[6];
        this.starImages = new Image[12];
        this.numberImages = new Image[7];
        this.bonusImages = new Image[12];
        this.stopImages = new Image[4];
        this.doorImages = new Image[4];
        this.dialogImages = new Image[12];
        this.iconImages = new Image[13];
        this.cloudImages = new Image[16];
        this.headImages = new Image[3];
        this.spritePathMain = "1c/1c";
        this.spritePathHud = "0a/ab/abh/abh";
        this.spritePathDc = "2a/dc/dc";
        this.spritePathDu = "2a/du/du";
        this.spritePathDy = "2a/dy/dy";
        this.spritePathDw = "2a/dw/dw";
        this.spritePathDe = "2a/de/de";
        this.spritePathDd = "2a/dd/dd";
        this.spritePathDq = "2a/dq/dq";
        this.spritePathDk = "2a/dk/dk";
        this.spritePathEg = "2a/eg/eg";
        this.spritePathDp = "2a/dp/dp";
        this.spritePathDm = "2a/dm/dm";
        this.spritePathDl = "2a/dl/dl";
        this.spritePathEa = "2a/ea/ea";
        this.spritePathDn = "2a/dn/dn";
        this.spritePathDi = "2a/di/di";
        this.spritePathDo = "2a/do/do";
        this.spritePathEd = "2a/ed/ed";
        this.spritePathEb = "2a/eb/eb";
        this.spritePathEe = "2a/ee/ee";
        this.spritePathEc = "2a/ec/ec";
        this.spritePathEf = "2a/ef/ef";
        this.spritePathDj = "2a/dj/dj";
        this.spritePathDa = "2a/da/da";
        this.spritePathDf = "2a/df/df";
        this.spritePathEh = "2a/eh/eh";
        this.spritePathEi = "2a/ei/ei";
        this.spritePathDt = "2a/dt/dt";
        this.spritePathAba = "0a/ab/aba/aba";
        this.spritePathAbq = "0a/ab/abq/abq";
        this.spritePathAbz = "0a/ab/abz/abz";
        this.spritePathAa = "0a/aa/aa";
        this.spritePathAby = "0a/ab/aby/aby";
        this.spritePathBz = "3a/bz/bz";
        this.spritePathAbm = "0a/ab/abm/abm";
        this.spritePathAbx = "0a/ab/abx/abx";
        this.spritePathAbu = "0a/ab/abu/abu";
        this.spritePathAbt = "0a/ab/abt/abt";
        this.spritePathAbn = "0a/ab/abn/abn";
        this.spritePathBm = "3a/bm/bm";
        this.spritePathBb = "3a/bb/bb";
        this.spritePathBr = "3a/br/br";
        this.spritePathAbl = "0a/ab/abl/abl";
        // canvas and saveData must be set before the calls below: loadSaveState reads saveData and
        // canvas.readLines needs the canvas.
        this.canvas = canvas;
        this.saveData = saveData;
        this.screenHolder = screenHolder;
        // May overwrite level, difficulty and optionToggle, so the menu opens on the saved
        // choices.
        loadSaveState();
        // Opens on the mode menu; nothing is drawn until drawMenu runs, which the menu key
        // handlers do after each key.
        this.state = 6;
        this.strings = this.canvas.readLines("busstring");
    }

    /**
     * Starts a play round after the run-in: new player, five empty collectible slots, a fresh
     * actor array and spawn cooldowns of 10. At difficulty 0 it also picks the reward task and
     * holds spawning off with deathFadeTimer until the task panel and countdown finish; at other
     * difficulties it starts the 13-frame countdown directly.
     */
    public void resetRound() {
        this.player = null;
        this.player = new Player3(this);
        this.projectiles = null;
        this.projectiles = new Collectible[5];
        if (this.actors != null)
            for (int idx = 0; idx < this.actors.length; idx++)
                this.actors[idx] = null;
        this.actors = null;
        // Sized to the passenger cap plus the obstacle cap, the two limits checked by
        // trySpawnPassenger and trySpawnObstacle, so both kinds can reach their caps together.
        this.actors = new Passenger[this.levelConfig.frameYs[this.level]
                + this.levelConfig.frameFlags[this.level]];
        this.spawnCooldownA = 10;
        this.spawnCooldownB = 10;
        for (int idx = 0; idx < this.touchHeld.length; idx++)
            this.touchHeld[idx] = 0;

        // The task intro runs for bonusTimer frames, then drawStageTitle starts the countdown, and
        // drawFinalCountdown clears deathFadeTimer so spawnEnemies begins.
        if (this.difficulty == 0) {
            this.bonusTimer = 20;
            // spawnEnemies returns while deathFadeTimer is above zero, so the largest int keeps
            // the field empty until drawFinalCountdown sets it to 0.
            this.player.deathFadeTimer = 2147483647;
            // Weighted pick over actionEffects, which is not indexed by level: zero weights are
            // skipped and the first index whose running sum exceeds the roll wins. Example:
            // weights {30, 0, 50, 20} and roll 45 give 30, then skip, then 80 > 45, so rewardType
            // is 2. With weights totalling 100 and a roll below 100, the loop stops on an entry.
            int roll = this.canvas.dialogueScene.randomInt(100);
            int acc = 0;
            int idx;
            for (idx = 0; idx < this.levelConfig.actionEffects.length;
                    idx++) {
                if (this.levelConfig.actionEffects[idx] == 0)
                    continue;
                acc += this.levelConfig.actionEffects[idx];
                if (roll < acc)
                    break;
            }
            this.rewardType = idx;
            // The goal depends on both level and reward kind.
            this.targetProgress = this.levelConfig.tileGridF[this.level][this.rewardType];
            // Kinds 0 to 5 use stars 3 to 8, kinds 6 and 7 use stars 0 and 1, and kind 8 has no
            // icon.
            switch (this.rewardType) {
                case 0:
                    this.rewardIconIndex = 3;
                    break;
                case 1:
                    this.rewardIconIndex = 4;
                    break;
                case 2:
                    this.rewardIconIndex = 5;
                    break;
                case 3:
                    this.rewardIconIndex = 6;
                    break;
                case 4:
                    this.rewardIconIndex = 7;
                    break;
                case 5:
                    this.rewardIconIndex = 8;
                    break;
                case 6:
                    this.rewardIconIndex = 0;
                    break;
                case 7:
                    this.rewardIconIndex = 1;
                    break;
                case 8:
                    this.rewardIconIndex = -1;
                    break;
            }
            // Both start at 0 so drawStageComplete measures progress from the start of this round.
            this.hitDelay = 0;
            this.progressCounter = 0;
            return;
        }
        // Without the task the round still waits 13 frames before play; drawFinalCountdown spawns
        // the opening passengers when it ends.
        this.finalCountdown = 13;
    }

    /**
     * Loads a whole image file through the MIDP Image API; on any exception it prints the trace
     * and returns null, so callers get a null image rather than an error.
     */
    public Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole of /res/<name>.dat into memory and decodes only the bytes from offset for
     * length bytes as one image, so several images share one resource file. Example: name "x/y"
     * opens "/res/x/y.dat". Any failure, including a missing resource, is caught and gives null.
     */
    public Image loadImageRange(String name, int offset, int length) {
        try {
            InputStream resourceAsStream = getClass()
                    .getResourceAsStream(new StringBuffer().append("/res/").append(name).append(".dat").toString());

            // The buffer is sized from available() and filled completely by readFully.
            byte[] bytes = new byte[resourceAsStream.available()];
            new DataInputStream(resourceAsStream).readFully(bytes);
            resourceAsStream.close();
            // A range that does not hold one complete encoded image makes createImage throw, which
            // ends in the null return below.
            Image image = Image.createImage(bytes, offset, length);
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads image group stage into the arrays; playTransitionFrame calls it once per frame with
     * frameCounter 0 to 15, spreading the decoding over the loading screen. No group exists for 12
     * or 15, so those frames load nothing, and groups 8, 13 and 14 also call loaders on the
     * canvas.
     */
    public void loadStageImages(int stage) {
        switch (stage) {
            // Group 0 fills all three HUD images and all 24 bus images.
            case 0:
                this.hudImages[0] = loadImageRange(this.spritePathMain, 6382, 229);
                this.hudImages[1] = loadImageRange(this.spritePathHud, 392, 102);
                this.hudImages[2] = loadImageRange(this.spritePathMain, 2141, 250);
                this.busImages[0] = loadImageRange(this.spritePathDc, 0, 314);
                this.busImages[1] = loadImageRange(this.spritePathDu, 0, 315);
                this.busImages[2] = loadImageRange(this.spritePathMain, 10249, 545);
                this.busImages[3] = loadImageRange(this.spritePathMain, 10794, 568);
                this.busImages[4] = loadImageRange(this.spritePathDy, 0, 316);
                this.busImages[5] = loadImageRange(this.spritePathDw, 0, 349);
                this.busImages[6] = loadImageRange(this.spritePathDw, 349, 366);
                this.busImages[7] = loadImageRange(this.spritePathMain, 7291, 387);
                this.busImages[8] = loadImageRange(this.spritePathMain, 7678, 379);
                this.busImages[9] = loadImageRange(this.spritePathMain, 8057, 340);
                this.busImages[10] = loadImageRange(this.spritePathMain, 8397, 400);
                this.busImages[11] = loadImageRange(this.spritePathMain, 6038, 344);
                this.busImages[12] = loadImageRange(this.spritePathMain, 5623, 415);
                this.busImages[13] = loadImageRange(this.spritePathDe, 0, 350);
                this.busImages[14] = loadImageRange(this.spritePathDe, 350, 415);
                this.busImages[15] = loadImageRange(this.spritePathMain, 6611, 346);
                this.busImages[16] = loadImageRange(this.spritePathDd, 350, 333);
                this.busImages[17] = loadImageRange(this.spritePathDd, 683, 340);
                this.busImages[18] = loadImageRange(this.spritePathMain, 6957, 334);
                this.busImages[19] = loadImageRange(this.spritePathDq, 0, 380);
                this.busImages[20] = loadImageRange(this.spritePathDq, 380, 413);
                this.busImages[21] = loadImageRange(this.spritePathDk, 0, 386);
                this.busImages[22] = loadImageRange(this.spritePathDk, 386, 409);
                this.busImages[23] = loadImageRange(this.spritePathDd, 0, 350);
                break;
            // Groups 1 to 6 fill rows of stageImages; only columns 0 to 3, 8 to 10, 12 to 14 and
            // 16 to 18 are used, and rows 7, 8 and 10 are not filled by any group.
            case 1:
                this.stageImages[0][0] = loadImageRange(this.spritePathEg, 0, 302);
                this.stageImages[0][1] = loadImageRange(this.spritePathDp, 0, 295);
                this.stageImages[0][2] = loadImageRange(this.spritePathDp, 596, 305);
                this.stageImages[0][3] = loadImageRange(this.spritePathDp, 295, 301);
                this.stageImages[0][8] = loadImageRange(this.spritePathDm, 711, 318);
                this.stageImages[0][9] = loadImageRange(this.spritePathDl, 822, 341);
                this.stageImages[0][10] = loadImageRange(this.spritePathDl, 1163, 329);
                this.stageImages[0][12] = loadImageRange(this.spritePathEa, 994, 319);
                this.stageImages[0][13] = loadImageRange(this.spritePathDn, 1460, 336);
                this.stageImages[0][14] = loadImageRange(this.spritePathDn, 1796, 331);
                this.stageImages[0][16] = loadImageRange(this.spritePathDi, 1167, 359);
                this.stageImages[0][17] = loadImageRange(this.spritePathDo, 491, 362);
                this.stageImages[0][18] = loadImageRange(this.spritePathDo, 2308, 356);
                this.stageImages[1][0] = loadImageRange(this.spritePathEg, 1327, 275);
                this.stageImages[1][1] = loadImageRange(this.spritePathDp, 3245, 280);
                this.stageImages[1][2] = loadImageRange(this.spritePathDp, 3525, 281);
                this.stageImages[1][8] = loadImageRange(this.spritePathEd, 304, 301);
                this.stageImages[1][9] = loadImageRange(this.spritePathEb, 658, 321);
                this.stageImages[1][10] = loadImageRange(this.spritePathEb, 979, 313);
                this.stageImages[1][12] = loadImageRange(this.spritePathEe, 303, 301);
                this.stageImages[1][13] = loadImageRange(this.spritePathEc, 665, 326);
                this.stageImages[1][14] = loadImageRange(this.spritePathEc, 991, 315);
                this.stageImages[1][16] = loadImageRange(this.spritePathDi, 825, 342);
                this.stageImages[1][17] = loadImageRange(this.spritePathDi, 492, 333);
                this.stageImages[1][18] = loadImageRange(this.spritePathEf, 802, 300);
                break;
            case 2:
                this.stageImages[2][0] = loadImageRange(this.spritePathEg, 1884, 299);
                this.stageImages[2][1] = loadImageRange(this.spritePathDp, 4660, 302);
                this.stageImages[2][2] = loadImageRange(this.spritePathDp, 4962, 295);
                this.stageImages[2][8] = loadImageRange(this.spritePathEd, 605, 373);
                this.stageImages[2][9] = loadImageRange(this.spritePathEb, 1292, 393);
                this.stageImages[2][10] = loadImageRange(this.spritePathEb, 1685, 392);
                this.stageImages[2][12] = loadImageRange(this.spritePathEe, 604, 367);
                this.stageImages[2][13] = loadImageRange(this.spritePathEc, 1306, 394);
                this.stageImages[2][14] = loadImageRange(this.spritePathEc, 1700, 393);
                this.stageImages[2][16] = loadImageRange(this.spritePathDj, 0, 405);
                this.stageImages[2][17] = loadImageRange(this.spritePathEf, 0, 406);
                this.stageImages[2][18] = loadImageRange(this.spritePathDo, 2664, 304);
                this.stageImages[3][0] = loadImageRange(this.spritePathEg, 302, 312);
                this.stageImages[3][1] = loadImageRange(this.spritePathDp, 901, 309);
                this.stageImages[3][2] = loadImageRange(this.spritePathDp, 1513, 314);
                this.stageImages[3][3] = loadImageRange(this.spritePathDp, 1210, 303);
                this.stageImages[3][8] = loadImageRange(this.spritePathEd, 978, 320);
                this.stageImages[3][9] = loadImageRange(this.spritePathEb, 2077, 338);
                this.stageImages[3][10] = loadImageRange(this.spritePathEb, 2415, 334);
                this.stageImages[3][12] = loadImageRange(this.spritePathEe, 971, 318);
                this.stageImages[3][13] = loadImageRange(this.spritePathEc, 2093, 339);
                this.stageImages[3][14] = loadImageRange(this.spritePathEc, 2432, 328);
                this.stageImages[3][16] = loadImageRange(this.spritePathDj, 405, 398);
                this.stageImages[3][17] = loadImageRange(this.spritePathEf, 406, 396);
                this.stageImages[3][18] = loadImageRange(this.spritePathDo, 2968, 338);
                break;
            case 3:
                this.stageImages[4][8] = loadImageRange(this.spritePathDm, 1367, 336);
                this.stageImages[4][9] = loadImageRange(this.spritePathDl, 4290, 368);
                this.stageImages[4][10] = loadImageRange(this.spritePathDl, 4658, 357);
                this.stageImages[4][12] = loadImageRange(this.spritePathEa, 1641, 332);
                this.stageImages[4][13] = loadImageRange(this.spritePathDn, 4946, 366);
                this.stageImages[4][14] = loadImageRange(this.spritePathDn, 5312, 358);
                this.stageImages[4][16] = loadImageRange(this.spritePathDo, 1497, 401);
                this.stageImages[4][17] = loadImageRange(this.spritePathDi, 2707, 396);
                this.stageImages[4][18] = loadImageRange(this.spritePathDo, 3306, 349);
                this.stageImages[5][0] = loadImageRange(this.spritePathEg, 2183, 284);
                this.stageImages[5][1] = loadImageRange(this.spritePathDp, 5257, 278);
                this.stageImages[5][2] = loadImageRange(this.spritePathDp, 5535, 276);
                this.stageImages[5][8] = loadImageRange(this.spritePathDm, 0, 304);
                this.stageImages[5][9] = loadImageRange(this.spritePathDl, 3662, 313);
                this.stageImages[5][10] = loadImageRange(this.spritePathDl, 3975, 315);
                this.stageImages[5][12] = loadImageRange(this.spritePathEa, 301, 300);
                this.stageImages[5][13] = loadImageRange(this.spritePathDn, 4308, 316);
                this.stageImages[5][14] = loadImageRange(this.spritePathDn, 4624, 322);
                this.stageImages[5][16] = loadImageRange(this.spritePathDi, 2057, 329);
                this.stageImages[5][17] = loadImageRange(this.spritePathDo, 853, 327);
                this.stageImages[5][18] = loadImageRange(this.spritePathDi, 2386, 321);
                break;
            case 4:
                this.stageImages[6][0] = loadImageRange(this.spritePathEg, 1025, 302);
                this.stageImages[6][1] = loadImageRange(this.spritePathDp, 2627, 307);
                this.stageImages[6][2] = loadImageRange(this.spritePathDp, 2934, 311);
                this.stageImages[6][8] = loadImageRange(this.spritePathEd, 0, 304);
                this.stageImages[6][9] = loadImageRange(this.spritePathEb, 0, 321);
                this.stageImages[6][10] = loadImageRange(this.spritePathEb, 321, 337);
                this.stageImages[6][12] = loadImageRange(this.spritePathEe, 0, 303);
                this.stageImages[6][13] = loadImageRange(this.spritePathEc, 0, 339);
                this.stageImages[6][14] = loadImageRange(this.spritePathEc, 339, 326);
                this.stageImages[6][16] = loadImageRange(this.spritePathDa, 0, 337);
                this.stageImages[6][18] = loadImageRange(this.spritePathDj, 803, 358);
                break;
            case 5:
                this.stageImages[9][8] = loadImageRange(this.spritePathDe, 1422, 305);
                this.stageImages[9][9] = loadImageRange(this.spritePathDe, 1727, 330);
                this.stageImages[9][10] = loadImageRange(this.spritePathDe, 2057, 312);
                this.stageImages[9][12] = loadImageRange(this.spritePathEa, 0, 301);
                this.stageImages[9][13] = loadImageRange(this.spritePathDn, 0, 329);
                this.stageImages[9][14] = loadImageRange(this.spritePathDn, 329, 319);
                this.stageImages[9][18] = loadImageRange(this.spritePathDf, 0, 323);
                break;
            // Row 11 decodes new images from the same byte ranges as busImages 1 to 6, so the two
            // arrays hold separate copies of the same pictures.
            case 6:
                this.stageImages[11][0] = loadImageRange(this.spritePathEh, 0, 296);
                this.stageImages[11][1] = loadImageRange(this.spritePathEi, 0, 475);
                this.stageImages[11][2] = loadImageRange(this.spritePathEi, 475, 470);
                this.stageImages[11][8] = loadImageRange(this.spritePathDu, 0, 315);
                this.stageImages[11][9] = loadImageRange(this.spritePathMain, 10249, 545);
                this.stageImages[11][10] = loadImageRange(this.spritePathMain, 10794, 568);
                this.stageImages[11][12] = loadImageRange(this.spritePathDy, 0, 316);
                this.stageImages[11][13] = loadImageRange(this.spritePathDw, 0, 349);
                this.stageImages[11][14] = loadImageRange(this.spritePathDw, 349, 366);
                this.stageImages[11][16] = loadImageRange(this.spritePathDt, 0, 438);
                this.stageImages[11][18] = loadImageRange(this.spritePathMain, 5336, 287);
                break;
            case 7:
                this.effectImages[0] = loadImageRange(this.spritePathMain, 0, 172);
                this.effectImages[1] = loadImageRange(this.spritePathMain, 172, 108);
                this.effectImages[2] = loadImageRange(this.spritePathAba, 0, 285);
                this.effectImages[3] = loadImageRange(this.spritePathAba, 285, 363);
                break;
            // The pointer images are loaded and later released by the canvas, not stored in this
            // class.
            case 8:
                this.canvas.loadPointerImages();
                break;
            case 9:
                this.sceneImages[1] = loadImageRange(this.spritePathMain, 1263, 878);
                this.sceneImages[3] = loadImageRange(this.spritePathHud, 0, 202);
                this.sceneImages[4] = loadImageRange(this.spritePathHud, 202, 190);
                break;
            case 10:
                this.starImages[0] = loadImageRange(this.spritePathAbm, 215, 203);
                this.starImages[1] = loadImageRange(this.spritePathAbm, 418, 182);
                this.starImages[2] = loadImageRange(this.spritePathAbm, 600, 182);
                this.starImages[3] = loadImageRange(this.spritePathAbm, 782, 163);
                this.starImages[4] = loadImageRange(this.spritePathAbm, 945, 155);
                this.starImages[5] = loadImageRange(this.spritePathAbm, 1100, 229);
                this.starImages[6] = loadImageRange(this.spritePathAbm, 1329, 185);
                this.starImages[7] = loadImageRange(this.spritePathAbm, 1514, 183);
                this.starImages[8] = loadImageRange(this.spritePathAbm, 1697, 180);
                this.starImages[9] = loadImageRange(this.spritePathAbx, 172, 189);
                this.starImages[10] = loadImageRange(this.spritePathAbx, 0, 172);
                this.starImages[11] = loadImageRange(this.spritePathAbm, 0, 215);
                break;
            case 11:
                this.numberImages[0] = loadImageRange(this.spritePathAa, 786, 212);
                this.numberImages[1] = loadImageRange(this.spritePathAa, 998, 205);
                this.numberImages[2] = loadImageRange(this.spritePathAa, 1203, 198);
                this.numberImages[3] = loadImageRange(this.spritePathAa, 1401, 222);
                this.numberImages[4] = loadImageRange(this.spritePathAa, 1623, 212);
                this.numberImages[5] = loadImageRange(this.spritePathAa, 1835, 206);
                this.numberImages[6] = loadImageRange(this.spritePathAa, 2041, 200);
                break;
            case 13:
                this.canvas.loadGameOverImage();
                break;
            // Besides the banner and door images, this last group asks the canvas to load its
            // combo, effect and general images, which releaseImages releases again.
            case 14:
                this.stopImages[0] = loadImageRange(this.spritePathAbu, 2750, 147);
                this.stopImages[2] = loadImageRange(this.spritePathAbt, 0, 634);
                this.stopImages[3] = loadImageRange(this.spritePathAbt, 634, 276);
                this.doorImages[0] = loadImageRange(this.spritePathAbn, 0, 190);
                this.doorImages[1] = loadImageRange(this.spritePathAbn, 389, 205);
                this.doorImages[2] = loadImageRange(this.spritePathAbn, 190, 199);
                this.doorImages[3] = loadImageRange(this.spritePathAbn, 594, 207);
                this.canvas.loadComboImages();
                this.canvas.loadEffectImages();
                this.canvas.loadImages();
                break;
        }
    }

    /**
     * Drops every image, the actors, the popup and levelConfig at the end of the closing sequence,
     * and asks the canvas to release its groups. After this, drawMenu, the frame methods and
     * loadStageImages fail until levelConfig and the arrays are set again.
     */
    public void releaseImages() {
        this.bgImage = null;
        this.hudImages = null;
        this.busImages = null;
        this.stageImages = null;
        this.effectImages = null;
        this.canvas.releasePointerImages();
        this.sceneImages = null;
        this.starImages = null;
        this.numberImages = null;
        this.canvas.releaseImages();
        this.stopImages = null;
        this.doorImages = null;
        this.dialogImages = null;
        this.iconImages = null;
        this.canvas.releaseEffectImages();
        this.canvas.releaseComboImages();
        this.canvas.releaseGameOverImage();
        // Also clears images and settings held by the shared dialogue scene, so this screen's
        // release affects that scene too.
        this.canvas.dialogueScene.backImage = null;
        // storeSaveState reads player.health, so it has to run before this; playIntroFrame keeps
        // that order.
        this.player = null;
        this.actors = null;
        this.projectiles = null;
        this.popup = null;
        this.levelConfig = null;
        this.canvas.dialogueScene.settings = null;
    }

    /**
     * Loads the large banner picture into stopImages[1] and four bonus effects into effectImages 8
     * to 11, asking for garbage collection after each decode to keep peak memory low.
     */
    public void loadBonusImages() {
        this.stopImages[1] = loadImageRange(this.spritePathAbu, 0, 2750);
        System.gc();
        this.effectImages[8] = loadImageRange(this.spritePathMain, 8797, 291);
        System.gc();
        this.effectImages[9] = loadImageRange(this.spritePathMain, 9088, 394);
        System.gc();
        this.effectImages[10] = loadImageRange(this.spritePathMain, 9482, 432);
        System.gc();
        this.effectImages[11] = loadImageRange(this.spritePathMain, 9914, 335);
        System.gc();
    }

    /**
     * Frees the same five slots loadBonusImages fills.
     */
    public void releaseBonusImages() {
        this.stopImages[1] = null;
        this.effectImages[8] = null;
        this.effectImages[9] = null;
        this.effectImages[10] = null;
        this.effectImages[11] = null;
    }

    /**
     * Loads effectImages 4 to 7, with a garbage collection request after each decode; startLevel
     * clears these slots again.
     */
    public void loadTransitionImages() {
        this.effectImages[4] = loadImageRange(this.spritePathMain, 4630, 454);
        System.gc();
        this.effectImages[5] = loadImageRange(this.spritePathMain, 2391, 873);
        System.gc();
        this.effectImages[6] = loadImageRange(this.spritePathMain, 3264, 1366);
        System.gc();
        this.effectImages[7] = loadImageRange(this.spritePathMain, 5084, 252);
        System.gc();
    }

    /**
     * Frees the four slots loadTransitionImages fills.
     */
    public void releaseTransitionImages() {
        this.effectImages[4] = null;
        this.effectImages[5] = null;
        this.effectImages[6] = null;
        this.effectImages[7] = null;
    }

    /**
     * Draws the play area shifted down by top: a gray band from top of height marginB + heightA, a
     * row of hudImages[1] every 38 px on its lower edge, then a grid of hudImages[0] every 24 px
     * starting 6 px lower.
     */
    public void drawBackground(int top) {
        // Height of the gray band and the y of the tile row, both measured from top.
        int panelTop = this.levelConfig.marginB + this.levelConfig.heightA;
        this.canvas.dialogueScene.fillArea(0, top + 0, this.levelConfig.screenWidth, panelTop, 162, 162, 162);

        // The + 1 covers a partly visible last tile. Example: width 176 gives 176 / 38 + 1 = 5
        // tiles, reaching 190 px.
        for (int col = 0; col < this.levelConfig.screenWidth / 38 + 1; col++) {
            this.canvas.dialogueScene.drawImageAt(this.hudImages[1], 0 + col * 38, top + panelTop);
        }

        // Rows are counted from the full screen height even when top is above zero, so the grid
        // extends past the bottom edge rather than leaving a gap.
        for (int row = 0; row < this.levelConfig.screenHeight / 24 + 1; row++) {
            for (int col = 0; col < this.levelConfig.screenWidth / 24 + 1; col++) {
                this.canvas.dialogueScene.drawImageAt(this.hudImages[0], 0 + col * 24, top + panelTop + 6 + row * 24);
            }
        }
    }

    /**
     * States without a handler here, such as 9, 10 and 20, ignore key presses.
     */
    public void dispatchKey(int key) {
        switch (this.state) {
            case 0:
                handleCreditKey(key);
                break;
            case 1:
                handleGameKey(key);
                break;
            case 2:
            case 5:
                handleSkipKey(key);
                break;
            case 6:
                handleMenuKey(key);
                break;
            case 7:
                handleStageKey(key);
                break;
            case 8:
                handleOptionKey(key);
                break;
        }
    }

    /**
     * Key releases matter only in play, where they stop held movement.
     */
    public void releaseKey(int key) {
        switch (this.state) {
            case 1:
                releaseHeldKey(key);
                break;
        }
    }

    /**
     * Mode menu keys: the digit 5 key (53) or code -5 starts loading, codes -1 and -2 change level
     * within 0 to 11, -3 and -4 change difficulty within 0 to 2, pound (35) opens the option page
     * and -6 flips optionToggle. Each change redraws the menu, since the menu is drawn only on key
     * events.
     */
    public void handleMenuKey(int key) {
        switch (key) {
            case -5:
            case 53:
                // Enters the loading transition, which loads one image group per frame from
                // frameCounter 0.
                this.state = 9;
                this.frameCounter = 0;
                this.bannerY = 0;
                this.canvas.loadStory();
                // Runs the first loading frame at once, which loads image group 0.
                playTransitionFrame();
                break;
            case -1:
                this.level++;
                if (this.level > 11)
                    this.level = 11;
                drawMenu();
                break;
            case -2:
                this.level--;
                if (this.level < 0)
                    this.level = 0;
                drawMenu();
                break;
            case -3:
                this.difficulty--;
                if (this.difficulty < 0)
                    this.difficulty = 0;
                drawMenu();
                break;
            case -4:
                this.difficulty++;
                if (this.difficulty > 2)
                    this.difficulty = 2;
                drawMenu();
                break;
            case 35:
                this.state = 8;
                drawMenu();
                break;
            case -6:
                // Pre-increment then modulo 2 turns 0 into 1 and 1 into 0.
                this.optionToggle = ++this.optionToggle % 2;
                drawMenu();
                break;
        }
    }

    /**
     * Option page keys: pound (35) returns to the mode menu, and the digit keys 1 to 8 (codes 49
     * to 56) flip one flag each.
     */
    public void handleOptionKey(int key) {
        switch (key) {
            case 35:
                this.state = 6;
                drawMenu();
                break;
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                // key - 49 maps digit 1 to flag 0; example: key 51 flips optionFlags[2] between 0
                // and 1.
                this.optionFlags[key - 49] = ++this.optionFlags[key - 49] % 2;
                drawMenu();
                break;
        }
    }

    /**
     * During the bus-stop run-in, code -5 skips ahead. Frame 29 already shows the closing border,
     * and two more calls of playStopFrame bring frameCounter past 30 and start play.
     */
    public void handleCreditKey(int key) {
        switch (key) {
            case -5:
                this.frameCounter = 29;
                break;
        }
    }

    /**
     * Play keys. Nothing happens while the task panel, task-done panel or countdown is running.
     * Left and right set touchHeld and move at once, code -5 or digit 5 jumps, code -2 or digit 8
     * stops movement, digit 0 starts the death action and -6 opens the pause menu.
     */
    public void handleGameKey(int key) {
        if (this.bonusTimer > 0 || this.goldTimer > 0 || this.finalCountdown > 0) {
            return;
        }
        switch (key) {
            // Jumping clears both held directions, so a held key stops moving the player after a
            // jump until it is pressed again.
            case -5:
            case 53:
                if (this.player.blinkTimer > 0)
                    return;
                this.touchHeld[0] = 0;
                this.touchHeld[1] = 0;
                this.player.jump();
                break;
            case -2:
            case 56:
                this.player.velocity = 0;
                break;
            case -3:
            case 52: {
                long currentTimeMillis = System.currentTimeMillis();
                // A second press within 300 ms while optionFlags[0] is 1 counts as a double tap
                // and passes 2 to the move call. Example: presses at 1000 ms and 1200 ms give 200
                // < 300, so touchHeld[0] becomes 2 and touchTime[0] resets to 0.
                if (currentTimeMillis - this.touchTime[0] < 300L && this.optionFlags[0] == 1) {
                    this.touchHeld[0] = 2;
                    this.touchTime[0] = 0L;
                } else {
                    this.touchHeld[0] = 1;
                    this.touchTime[0] = currentTimeMillis;
                }
                // Pressing one direction cancels the other, so touchHeld never holds both.
                this.touchHeld[1] = 0;
                // Moves once on the press itself; drawGame keeps calling applyPlayerInput each
                // frame while the key stays held.
                applyPlayerInput();
                break;
            }
            case -4:
            case 54: {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - this.touchTime[1] < 300L && this.optionFlags[0] == 1) {
                    this.touchHeld[1] = 2;
                    this.touchTime[1] = 0L;
                } else {
                    this.touchHeld[1] = 1;
                    this.touchTime[1] = currentTimeMillis;
                }
                this.touchHeld[0] = 0;
                applyPlayerInput();
                break;
            }
            case 48:
                if (this.player.blinkTimer > 0)
                    return;
                this.player.startDeath();
                break;
            // Saves the play state in canvas.index2 so the in-game menu can resume it, and sets
            // its cursor row before switching to state 20.
            case -6:
                this.canvas.cursorRow = 4;
                this.canvas.index2 = this.state;
                this.state = 20;
                break;
        }
    }

    /**
     * Releasing either direction clears both held entries.
     */
    public void releaseHeldKey(int key) {
        switch (key) {
            case -3:
            case 52:
                this.touchHeld[0] = 0;
                this.touchHeld[1] = 0;
                break;
            case -4:
            case 54:
                this.touchHeld[0] = 0;
                this.touchHeld[1] = 0;
                break;
        }
    }

    /**
     * Lets code -5 skip the closing sequence, only within a window that starts at frame 31 and
     * ends before frame 47 + extra, where extra is 10 in state 5 and 0 in state 2. The jump to 47
     * + extra lands where playIntroFrame starts its closing border in state 2 and where
     * drawEndCard starts in state 5.
     */
    public void handleSkipKey(int key) {
        int extra = (this.state == 5) ? 10 : 0;
        if (this.frameCounter < 31 || this.frameCounter >= 47 + extra)
            return;
        switch (key) {
            case -5:
                this.frameCounter = 47 + extra;
                break;
        }
    }

    /**
     * Clears the screen to white and draws either the mode page (state 6) or the option page, one
     * line per font height from y 30, then flushes the whole screen.
     */
    public void drawMenu() {
        this.canvas.dialogueScene.fillArea(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight, 255, 255,
                255);
        if (this.state == 6) {
            this.canvas.dialogueScene.drawText("模式(1普通,2直达,3无限)", 10, 30, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            // Shows difficulty and level one-based, so 0 appears as 1.
            this.canvas.dialogueScene.drawText(new StringBuffer().append("左右").append(this.difficulty + 1).toString(), 10,
                    30 + this.canvas.fontHeightValue, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText("难度(1~11):", 10, 30 + this.canvas.fontHeightValue * 2, 0, 0,
                    this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("上下").append(this.level + 1).toString(), 10,
                    30 + this.canvas.fontHeightValue * 3, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText("教程(0-开/1-关)", 10, 30 + this.canvas.fontHeightValue * 4, 0, 0,
                    this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("CLR ").append(this.optionToggle).toString(), 10,
                    30 + this.canvas.fontHeightValue * 5, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText("# 技能", 10, 30 + this.canvas.fontHeightValue * 6, 0, 0, this.levelConfig.optionA,
                    0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(this.version, 10, 30 + this.canvas.fontHeightValue * 7, 0, 0,
                    this.levelConfig.optionA, 0, 0, 0, 0, 0);
        } else {
            // Option page: each line shows one optionFlags value next to its label, in flag order
            // 0 to 7.
            this.canvas.dialogueScene.drawText("0-off/1-on", 10, 30, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("1.锰掷").append(this.optionFlags[0]).toString(), 10,
                    30 + this.canvas.fontHeightValue, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("2.伤害+2").append(this.optionFlags[1]).toString(), 10,
                    30 + this.canvas.fontHeightValue * 2, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("3.伤害+3").append(this.optionFlags[2]).toString(), 10,
                    30 + this.canvas.fontHeightValue * 3, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("4.热情度增加").append(this.optionFlags[3]).toString(),
                    10, 30 + this.canvas.fontHeightValue * 4, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("5.功击距离20").append(this.optionFlags[4]).toString(),
                    10, 30 + this.canvas.fontHeightValue * 5, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("6.功击距离40").append(this.optionFlags[5]).toString(),
                    10, 30 + this.canvas.fontHeightValue * 6, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("7.移动力增加").append(this.optionFlags[6]).toString(),
                    10, 30 + this.canvas.fontHeightValue * 7, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText(new StringBuffer().append("8.生命力减少").append(this.optionFlags[7]).toString(),
                    10, 30 + this.canvas.fontHeightValue * 8, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
            this.canvas.dialogueScene.drawText("# 上一页面", 10, 30 + this.canvas.fontHeightValue * 9, 0, 0,
                    this.levelConfig.optionA, 0, 0, 0, 0, 0);
        }
        this.canvas.dialogueScene.flushRegion(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
    }

    /**
     * One play frame. Input, spawning and the popup timer update first, then the layers are drawn
     * back to front, and only after the flush are the end conditions checked, so the last play
     * frame is still shown before the closing sequence starts.
     */
    public void drawGame() {
        applyPlayerInput();
        spawnEnemies();
        updateTimer();
        // Player death-timer values 12 and 10 paint the whole screen black instead of the
        // background, which reads as a flash.
        if (this.player.deathTimer == 12 || this.player.deathTimer == 10) {
            this.canvas.dialogueScene.fillArea(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight, 0, 0,
                    0);
        } else {
            drawBackground(0);
        }
        updateHud();
        this.canvas.dialogueScene.drawImageBottomOffset(this.hudImages[2], this.levelConfig.screenWidth - 20,
                this.levelConfig.marginB + this.levelConfig.heightA + 10, 26, 49,
                0, 0);
        updateScrollOffset();
        drawStageComplete();
        this.player.render();
        sortAndUpdateActors();
        drawPlayerHealth();
        drawCharacterSprites();
        drawStageTitle();
        drawCountdown();
        drawFinalCountdown();
        drawAnimatedBus();
        this.canvas.dialogueScene.flushRegion(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        // Goal reached: enters the state 2 closing sequence, runs its first frame at once and
        // saves. If endFlag is also set in the same frame, the block below runs too and state 5
        // wins.
        if (this.spawnedCount >= this.levelConfig.frameXs[this.level]) {
            this.state = 2;
            startLevel();
            playIntroFrame();
            storeSaveState();
        }
        // Enters the state 5 closing sequence in the same way as the goal case.
        if (this.endFlag > 0) {
            this.state = 5;
            startLevel();
            playIntroFrame();
            storeSaveState();
        }
    }

    /**
     * Moves the player each frame in the held direction by the held amount (1 or 2). While
     * player.hitFlashTimer is above zero the directions swap, so holding left calls moveRight.
     */
    public void applyPlayerInput() {
        if (this.frozen > 0)
            return;
        if (this.player.blinkTimer > 0)
            return;
        if (this.touchHeld[0] > 0) {
            if (this.player.hitFlashTimer > 0) {
                this.player.moveRight(this.touchHeld[0]);
            } else {
                this.player.moveLeft(this.touchHeld[0]);
            }
        } else if (this.touchHeld[1] > 0) {
            if (this.player.hitFlashTimer > 0) {
                this.player.moveLeft(this.touchHeld[1]);
            } else {
                this.player.moveRight(this.touchHeld[1]);
            }
        }
    }

    /**
     * Runs two spawn channels, passengers and obstacles. When a channel's cooldown reaches 0 it
     * makes a weighted pick of a cooldown index for the level, tries to spawn, and reloads the
     * cooldown from the picked index whether or not the spawn worked. Both cooldowns drop by one
     * each call, so a cooldown of N leads to the next attempt N calls later.
     */
    public void spawnEnemies() {
        if (this.frozen > 0 || this.player.deathFadeTimer > 0)
            return;
        // Example: tileGridH[level] = {60, 40} and roll 70: 60 fails, 100 > 70 picks index 1, so
        // the cooldown becomes tileGridJ[level][1].
        if (this.spawnCooldownA <= 0) {
            int roll = this.canvas.dialogueScene.randomInt(100);
            int acc = 0;
            int idx;
            for (idx = 0; idx < this.levelConfig.tileGridH[this.level].length; idx++) {
                if (this.levelConfig.tileGridH[this.level][idx] == 0)
                    continue;
                acc += this.levelConfig.tileGridH[this.level][idx];
                if (roll < acc)
                    break;
            }
            // Only a successful spawn moves the spawn cycle, which can add a collectible.
            if (trySpawnPassenger() == 0) {
                this.spawnCooldownA = this.levelConfig.tileGridJ[this.level][idx];
            } else {
                this.spawnCooldownA = this.levelConfig.tileGridJ[this.level][idx];
                updateSpawnCycle();
            }
        }
        // Same weighted pick for obstacles, using tileGridI for weights and tileGridK for
        // cooldowns.
        if (this.spawnCooldownB <= 0) {
            int roll = this.canvas.dialogueScene.randomInt(100);
            int acc = 0;
            int idx;
            for (idx = 0; idx < this.levelConfig.tileGridI[this.level].length; idx++) {
                if (this.levelConfig.tileGridI[this.level][idx] == 0)
                    continue;
                acc += this.levelConfig.tileGridI[this.level][idx];
                if (roll < acc)
                    break;
            }
            if (trySpawnObstacle() == 0) {
                this.spawnCooldownB = this.levelConfig.tileGridK[this.level][idx];
            } else {
                this.spawnCooldownB = this.levelConfig.tileGridK[this.level][idx];
                updateSpawnCycle();
            }
        }
        // Decremented after a reload as well, so resetRound's 10 gives the first attempt on the
        // eleventh unfrozen call.
        this.spawnCooldownA--;
        this.spawnCooldownB--;
    }

    /**
     * Adds a passenger (mode 0) to the first free actor slot unless the count of passengers
     * already present reaches the level cap or the length of levelConfig.frameTimes. Returns 1
     * after counting the spawn in spawnedCount, 0 when a cap stops it.
     */
    public int trySpawnPassenger() {
        int total = 0;
        int kindCount = 0;
        for (int idx = 0; idx < this.actors.length; idx++) {
            if (this.actors[idx] != null) {
                total++;
                if (this.actors[idx].mode == 0)
                    kindCount++;
            }
        }
        // The cap counts passengers present now, not ones spawned before, so removed passengers
        // free room for new ones.
        if (kindCount >= this.levelConfig.frameYs[this.level])
            return 0;
        if (kindCount >= this.levelConfig.frameTimes.length)
            return 0;
        // The first null slot is used; spawnedCount below is raised once the caps pass, whether or
        // not this loop found a slot.
        for (int idx = 0; idx < this.actors.length; idx++) {
            if (this.actors[idx] == null) {
                this.actors[idx] = new Passenger(this, 0);
                break;
            }
        }
        this.spawnedCount++;
        return 1;
    }

    /**
     * Adds an obstacle (mode 1) to the first free slot unless frameFlags[level] obstacles are
     * present. Obstacles do not change spawnedCount.
     */
    public int trySpawnObstacle() {
        int total = 0;
        int kindCount = 0;
        for (int idx = 0; idx < this.actors.length; idx++) {
            if (this.actors[idx] != null) {
                total++;
                if (this.actors[idx].mode == 1)
                    kindCount++;
            }
        }
        if (kindCount >= this.levelConfig.frameFlags[this.level])
            return 0;
        for (int idx = 0; idx < this.actors.length; idx++) {
            if (this.actors[idx] == null) {
                this.actors[idx] = new Passenger(this, 1);
                break;
            }
        }
        return 1;
    }

    /**
     * Called after each successful spawn. Every time spawnedCount is a multiple of ten, the
     * pattern cursor moves one step, wrapping at the end of hitboxWidths. Once spawnedCount has
     * reached the passenger cap, a collectible spawns whenever the ones digit of spawnedCount
     * equals the current pattern entry.
     */
    public void updateSpawnCycle() {
        // Example: hitboxWidths {3, 7} with the cursor at 0; when spawnedCount hits 10 the cursor
        // moves to 1, so collectibles come at counts ending in 7, and at 20 it wraps back to 0.
        if (this.spawnedCount % 10 == 0)
            this.spawnPatternIndex = ++this.spawnPatternIndex % this.levelConfig.hitboxWidths.length;
        if (this.spawnedCount < this.levelConfig.frameYs[this.level])
            return;
        if (this.spawnedCount % 10 != this.levelConfig.hitboxWidths[this.spawnPatternIndex])
            return;
        // Coordinates of -1 keep whatever position the Collectible constructor chose.
        spawnProjectile(-1, -1);
    }

    /**
     * Does nothing when all slots are full.
     */
    public void spawnProjectile(int x, int y) {
        for (int idx = 0; idx < this.projectiles.length; idx++) {
            if (this.projectiles[idx] != null)
                continue;
            // Counts the items for Collectible's mission pick; projectileSerial is Passenger's
            // NPCMOVE cursor and must stay below that table's length.
            this.kills++;
            this.projectiles[idx] = new Collectible(this);
            // The position is applied only when both coordinates are zero or more.
            if (x >= 0 && y >= 0) {
                this.projectiles[idx].posX = x;
                this.projectiles[idx].posY = y;
            }
            // Kind 11 is discarded at once, freeing the slot. kills has already been counted.
            if (this.projectiles[idx].kind == 11)
                this.projectiles[idx] = null;
            break;
        }
    }

    /**
     * Counts down to the next popup. Near the goal popups stop starting: no timer work happens
     * once spawnedCount exceeds frameXs[level] - 10.
     */
    public void updateTimer() {
        if (this.frozen > 0)
            return;
        // At exactly the goal with no popup present, difficulty 2 restarts the count at 0 so play
        // continues; drawGame's end check runs later in the same frame and then sees 0.
        if (this.spawnedCount == this.levelConfig.frameXs[this.level] && this.popup == null) {
            if (this.difficulty == 2)
                this.spawnedCount = 0;
            return;
        }
        if (this.spawnedCount > this.levelConfig.frameXs[this.level] - 10)
            return;
        // The timer reloads even when showPopup declines because a popup is already present, so
        // that chance is skipped rather than kept for later.
        if (this.nextSpawnTimer <= 0) {
            showPopup();
            // Next delay is posA plus randomInt(posA). Example: posA 40 and a random result of 15
            // give 55 frames.
            this.nextSpawnTimer = this.levelConfig.posA
                    + this.canvas.dialogueScene.randomInt(this.levelConfig.posA);
        }
        this.nextSpawnTimer--;
    }

    public void showPopup() {
        if (this.popup != null)
            return;
        this.popup = new MovingObstacle(this, false);
    }

    /**
     * Draws the combo display while player.comboLevel is above zero, at y limitB + 7, using the
     * player's combo count; comboLevel drops one per unfrozen frame, so the display fades out on
     * its own.
     */
    public void drawPlayerHealth() {
        if (this.player.comboLevel <= 0)
            return;
        this.canvas.drawCombo(this.screenHolder.bufferGraphics, this.player.comboCount, this.player.comboLevel,
                this.levelConfig.limitB + 7);
        if (this.frozen <= 0)
            this.player.comboLevel--;
    }

    /**
     * Draws overlays driven by player.deathTimer: a banner band for values 14 to 28, effect
     * sprites over every actor for 3, 4, 6 and 7, and it stuns every actor for 3 to 7.
     */
    public void drawCharacterSprites() {
        // Centers a band 95 px high: two 2-px lines at baseY and baseY + 93. Example: screen
        // height 208 gives baseY 57 and lines at 57 and 150.
        int baseY = this.levelConfig.screenHeight / 2 - 47;
        // Values 14 to 23 draw the full banner with its pictures and two text lines; 24 drops the
        // text and moves the second picture to x 200; 25 keeps only the first picture; 26 only the
        // tiles; 27 only the two lines; 28 only short pieces of them.
        switch (this.player.deathTimer) {
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                this.canvas.dialogueScene.fillArea(0, baseY, this.levelConfig.screenWidth, 2, 0, 0, 0);
                this.canvas.dialogueScene.fillArea(0, baseY + 93, this.levelConfig.screenWidth, 2, 0, 0, 0);
                // screenWidth / 4 tiles of stopImages[0], one every 4 px, fill the band between
                // the lines.
                for (int idx = 0; idx < this.levelConfig.screenWidth / 4; idx++) {
                    this.canvas.dialogueScene.drawImageAt(this.stopImages[0], idx * 4, baseY + 2);
                }
                this.canvas.dialogueScene.drawImageAt(this.stopImages[1], 0, baseY + 2);
                this.canvas.dialogueScene.drawImageAt(this.stopImages[2], 112, baseY + 2);
                this.canvas.dialogueScene.drawImageAt(this.stopImages[3], 219, baseY + 2);
                this.canvas.dialogueScene.drawText("不是", 165, baseY + 23, 0, 0, this.levelConfig.optionA, 0, 0, 0, 0, 0);
                this.canvas.dialogueScene.drawText("你不让？", 165, baseY + 23 + this.canvas.fontHeightValue, 0, 0,
                        this.levelConfig.optionA, 0, 0, 0, 0, 0);
                break;
            case 24:
                this.canvas.dialogueScene.fillArea(0, baseY, this.levelConfig.screenWidth, 2, 0, 0, 0);
                this.canvas.dialogueScene.fillArea(0, baseY + 93, this.levelConfig.screenWidth, 2, 0, 0, 0);
                for (int idx = 0; idx < this.levelConfig.screenWidth / 4; idx++) {
                    this.canvas.dialogueScene.drawImageAt(this.stopImages[0], idx * 4, baseY + 2);
                }
                this.canvas.dialogueScene.drawImageAt(this.stopImages[1], 0, baseY + 2);
                this.canvas.dialogueScene.drawImageAt(this.stopImages[2], 200, baseY + 2);
                break;
            case 25:
                this.canvas.dialogueScene.fillArea(0, baseY, this.levelConfig.screenWidth, 2, 0, 0, 0);
                this.canvas.dialogueScene.fillArea(0, baseY + 93, this.levelConfig.screenWidth, 2, 0, 0, 0);
                for (int idx = 0; idx < this.levelConfig.screenWidth / 4; idx++) {
                    this.canvas.dialogueScene.drawImageAt(this.stopImages[0], idx * 4, baseY + 2);
                }
                this.canvas.dialogueScene.drawImageAt(this.stopImages[1], 0, baseY + 2);
                break;
            case 26:
                this.canvas.dialogueScene.fillArea(0, baseY, this.levelConfig.screenWidth, 2, 0, 0, 0);
                this.canvas.dialogueScene.fillArea(0, baseY + 93, this.levelConfig.screenWidth, 2, 0, 0, 0);
                for (int idx = 0; idx < this.levelConfig.screenWidth / 4; idx++) {
                    this.canvas.dialogueScene.drawImageAt(this.stopImages[0], idx * 4, baseY + 2);
                }
                break;
            case 27:
                this.canvas.dialogueScene.fillArea(0, baseY, this.levelConfig.screenWidth, 2, 0, 0, 0);
                this.canvas.dialogueScene.fillArea(0, baseY + 93, this.levelConfig.screenWidth, 2, 0, 0, 0);
                break;
            // Only 51 px of the top line at the right edge and 33 px of the bottom line at the
            // left edge are drawn.
            case 28:
                this.canvas.dialogueScene.fillArea(this.levelConfig.screenWidth - 51, baseY, 51, 2, 0, 0, 0);
                this.canvas.dialogueScene.fillArea(0, baseY + 93, 33, 2, 0, 0, 0);
                break;
        }
        // Values 3 and 6 use the larger effect effectImages[3]; 4 and 7 use effectImages[2]; each
        // is placed relative to the actor's position.
        switch (this.player.deathTimer) {
            case 3:
            case 6:
                for (int idx = 0; idx < this.actors.length; idx++) {
                    if (this.actors[idx] != null) {
                        int posX = this.actors[idx].posX;
                        int bodyY = this.actors[idx].posY - 15;
                        this.canvas.dialogueScene.drawImageAt(this.effectImages[3], posX - 25, bodyY - 24 + 10);
                    }
                }
                break;
            case 4:
            case 7:
                for (int idx = 0; idx < this.actors.length; idx++) {
                    if (this.actors[idx] != null) {
                        int posX = this.actors[idx].posX;
                        int bodyY = this.actors[idx].posY - 10;
                        this.canvas.dialogueScene.drawImageAt(this.effectImages[2], posX - 13, bodyY - 15 + 10);
                    }
                }
                break;
        }
        // A stun of 2 is written every frame the death timer is in 3 to 7, so actors stay stunned
        // for that whole span.
        switch (this.player.deathTimer) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                for (int idx = 0; idx < this.actors.length; idx++) {
                    if (this.actors[idx] != null) {
                        this.actors[idx].stunTimer = 2;
                    }
                }
                break;
        }
    }

    /**
     * Task-intro panel shown while bonusTimer runs, with the reward name for rewardType and
     * targetProgress as the goal. When the timer ends it starts the 13-frame countdown and keeps
     * spawning held with the largest int in deathFadeTimer.
     */
    public void drawStageTitle() {
        String label = "";
        if (this.bonusTimer <= 0)
            return;
        switch (this.rewardType) {
            case 0:
                label = "黄星";
                break;
            case 1:
                label = "红星";
                break;
            case 2:
                label = "彩虹星";
                break;
            case 3:
                label = "10元";
                break;
            case 4:
                label = "50元";
                break;
            case 5:
                label = "100元";
                break;
            case 6:
                label = "健力宝";
                break;
            case 7:
                label = "巧克力";
                break;
            case 8:
                label = "连击";
                break;
        }
        int modeCode;
        Image image;
        // Kind 8 has no star icon, so the panel is drawn in mode 2 with a null image; other kinds
        // use mode 1 and their star.
        if (this.rewardType == 8) {
            modeCode = 2;
            image = null;
        } else {
            modeCode = 1;
            image = this.starImages[this.rewardIconIndex];
        }
        this.screenHolder.bufferGraphics.setClip(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        this.canvas.drawTaskPanel(this.screenHolder.bufferGraphics, 1, modeCode, image, label, this.targetProgress, 0);
        // The timer holds while frozen, keeping the panel up.
        if (this.frozen <= 0)
            this.bonusTimer--;
        if (this.bonusTimer <= 0) {
            this.finalCountdown = 13;
            this.player.deathFadeTimer = 2147483647;
        }
    }

    /**
     * Task-done panel (panel kind 3) shown for goldTimer frames with the current progress; when
     * the timer ends, deathFadeTimer is set to 0.
     */
    public void drawCountdown() {
        if (this.goldTimer <= 0)
            return;

        int modeCode;
        Image image;
        String label;
        if (this.rewardType == 8) {
            modeCode = 2;
            image = null;
            label = "";
        } else {
            modeCode = 1;
            image = this.starImages[this.rewardIconIndex];
            label = "";
        }
        this.screenHolder.bufferGraphics.setClip(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        this.canvas.drawTaskPanel(this.screenHolder.bufferGraphics, 3, modeCode, image, label, this.targetProgress,
                this.progressCounter);
        if (this.frozen <= 0)
            this.goldTimer--;
        if (this.goldTimer <= 0)
            this.player.deathFadeTimer = 0;
    }

    /**
     * Progress panel (panel kind 2) shown during play at difficulty 0 until the goal is met; on
     * completion it marks stageComplete and starts the five-frame task-done panel.
     */
    public void drawStageComplete() {
        if (this.stageComplete || this.difficulty != 0)
            return;

        int modeCode;
        Image image;
        String label;
        if (this.rewardType == 8) {
            modeCode = 2;
            image = null;
            label = "";
        } else {
            modeCode = 1;
            image = this.starImages[this.rewardIconIndex];
            label = "";
        }
        this.screenHolder.bufferGraphics.setClip(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        this.canvas.drawTaskPanel(this.screenHolder.bufferGraphics, 2, modeCode, image, label, this.targetProgress,
                this.progressCounter);
        // Zeroing hitDelay whenever the goal is met makes the check below pass on that same frame,
        // even while frozen. A targetProgress of 0 therefore completes on the first frame.
        if (this.progressCounter >= this.targetProgress)
            this.hitDelay = 0;
        if (this.frozen <= 0)
            this.hitDelay--;
        if (this.hitDelay <= 0 && this.progressCounter >= this.targetProgress) {
            this.stageComplete = true;
            this.goldTimer = 5;
            this.player.deathFadeTimer = 5;
        }
    }

    /**
     * Countdown shown before play, drawn by the canvas pointer drawer with finalCountdown as its
     * last argument. When it reaches 0 it releases spawning and spawns frameIds[level] passengers
     * at once.
     */
    public void drawFinalCountdown() {
        if (this.finalCountdown <= 0)
            return;
        this.screenHolder.bufferGraphics.setClip(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        this.canvas.drawPointers(this.screenHolder.bufferGraphics, 12, 5, 4, 0, 13, 5, this.finalCountdown);
        if (this.frozen <= 0)
            this.finalCountdown--;
        if (this.finalCountdown <= 0) {
            this.player.deathFadeTimer = 0;

            // Each call still respects the passenger caps, and each successful one adds to
            // spawnedCount.
            for (int idx = 0; idx < this.levelConfig.frameIds[this.level]; idx++)
                trySpawnPassenger();
        }
    }

    /**
     * Draws the header from player.health: outside state 5 it passes the health of the previous
     * frame with a direction code of 1 when health has fallen, 2 when it has risen and 0 when
     * unchanged; in state 5 it passes code 9 with frameCounter.
     */
    public void updateScrollOffset() {
        this.screenHolder.bufferGraphics.setClip(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        if (this.state != 5) {
            int dir;
            if (this.player.health < this.lastBusX) {
                dir = 1;
            } else if (this.player.health > this.lastBusX) {
                dir = 2;
            } else {
                dir = 0;
            }
            this.canvas.drawHeader(this.screenHolder.bufferGraphics, this.lastBusX, dir, this.lastSpriteFrame);
            if (this.frozen <= 0 && this.player.deathFadeTimer <= 0)
                this.lastSpriteFrame = this.lastSpriteFrame / 10 * 10 + (this.lastSpriteFrame % 10 + 1) % 4;
            this.lastBusX = this.player.health;
        } else {
            this.canvas.drawHeader(this.screenHolder.bufferGraphics, this.lastBusX, 9, this.frameCounter);
            this.lastBusX = this.player.health;
        }
    }

    /**
     * Draws the footer with the player's energy and coins and spawn progress against the level
     * goal, then flips animFrame.
     */
    public void drawAnimatedBus() {
        this.screenHolder.bufferGraphics.setClip(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        this.canvas.drawFooter(this.screenHolder.bufferGraphics, false, this.animFrame, this.player.getEnergy(),
                this.spawnedCount, this.levelConfig.frameXs[this.level], this.player.getCoins());
        this.animFrame = ++this.animFrame % 2;
    }

    // Updates actors and draws collectibles ordered by their y position, then stores the actors in that order.
    public void sortAndUpdateActors() {
        // An empty array lets the sort run even when no collectible slots exist.
        if (this.projectiles == null)
            this.projectiles = new Collectible[0];
        // One key per actor slot followed by one per collectible slot; the indices into keys say
        // which kind each entry is.
        int[] keys = new int[this.actors.length + this.projectiles.length];
        int[] order = new int[this.actors.length + this.projectiles.length];
        Passenger[] sorted = new Passenger[this.actors.length];
        for (int pos = 0; pos < this.actors.length + this.projectiles.length; pos++) {
            if (pos < this.actors.length) {
                if (this.actors[pos] != null) {
                    keys[pos] = this.actors[pos].posY;
                } else {
                    // Empty slots get the largest int so they sort last and are then marked -1; an
                    // object whose posY is exactly that value is handled as empty too.
                    keys[pos] = Integer.MAX_VALUE;
                }
            } else if (this.projectiles[pos - this.actors.length] != null) {
                keys[pos] = this.projectiles[pos - this.actors.length].posY;
            } else {
                keys[pos] = Integer.MAX_VALUE;
            }
        }
        // Selection sort: each pass takes the smallest remaining key and marks it used with the
        // largest int. Ties go to the lower index, so an actor comes before a collectible at the
        // same y. Example: actors at y {50, empty, 30} and one collectible at y 40 give order {2,
        // 3, 0, -1}.
        for (int pos = 0; pos < order.length; pos++) {
            int minIdx = 0;
            for (int scan = 0; scan < keys.length; scan++) {
                if (keys[scan] < keys[minIdx])
                    minIdx = scan;
            }
            order[pos] = minIdx;
            if (keys[minIdx] == Integer.MAX_VALUE)
                order[pos] = -1;
            keys[minIdx] = Integer.MAX_VALUE;
        }
        int count = 0;
        // Walks the order, updating actors and drawing collectibles, so lower objects are drawn
        // over higher ones. sorted takes the slot's contents after update, so a slot emptied
        // during update stays null in the new order.
        for (int pos = 0; pos < order.length; pos++) {
            if (order[pos] >= 0) {
                if (order[pos] < this.actors.length) {
                    if (order[pos] >= 0 && this.actors[order[pos]] != null) {
                        this.actors[order[pos]].update();
                    }
                    if (order[pos] < 0) {
                        sorted[count] = null;
                    } else {
                        sorted[count] = this.actors[order[pos]];
                    }
                    count++;
                } else {
                    if (order[pos] >= 0 && this.projectiles[order[pos] - this.actors.length] != null) {
                        this.projectiles[order[pos] - this.actors.length].draw();
                    }
                }
            }
        }
        // Writes the new order back and leaves the tail of actors null; with the example above
        // actors becomes {a2, a0, null}.
        for (int pos = 0; pos < sorted.length; pos++) {
            this.actors[pos] = sorted[pos];
            sorted[pos] = null;
        }
    }

    /**
     * Draws every collectible in slot order with no depth sort.
     */
    public void updateProjectiles() {
        for (int idx = 0; idx < this.projectiles.length; idx++) {
            if (this.projectiles[idx] != null) {
                this.projectiles[idx].draw();
            }
        }
    }

    /**
     * Draws the popup if one exists; the frame methods call this right after the background so it
     * lies under the other layers.
     */
    public void updateHud() {
        if (this.popup != null) {
            this.popup.draw();
        }
    }

    /**
     * Sets up the tutorial: loads the dialog pictures, creates a player in lane 2 and six
     * passengers that move upward at different speeds, and starts frozen on dialog group 0 so the
     * first key press starts the script.
     */
    public void initCutscene() {
        this.dialogImages[0] = loadImageRange(this.spritePathBr, 0, 168);
        this.dialogImages[1] = loadImageRange(this.spritePathBr, 168, 168);
        this.dialogImages[2] = loadImageRange(this.spritePathBr, 336, 169);
        this.dialogImages[3] = loadImageRange(this.spritePathBr, 505, 168);
        this.dialogImages[4] = loadImageRange(this.spritePathBr, 673, 165);
        this.dialogImages[5] = loadImageRange(this.spritePathBr, 838, 1610);
        this.dialogImages[6] = loadImageRange(this.spritePathAbl, 546, 197);
        this.dialogImages[7] = loadImageRange(this.spritePathAbl, 743, 107);
        this.dialogImages[8] = loadImageRange(this.spritePathAbl, 325, 110);
        this.dialogImages[9] = loadImageRange(this.spritePathAbl, 435, 111);
        this.dialogImages[10] = loadImageRange(this.spritePathAbl, 850, 107);
        this.dialogImages[11] = loadImageRange(this.spritePathAbl, 957, 108);

        // The player starts in lane 2 and the passengers below take lanes 0 to 5, so the lane
        // table frameTimes (NPCLINE) needs at least six entries.
        this.player = new Player3(this);
        this.player.posX = this.levelConfig.frameTimes[2];

        this.projectiles = new Collectible[5];
        if (this.actors != null)
            for (int idx = 0; idx < this.actors.length; idx++)
                this.actors[idx] = null;
        this.actors = null;
        // Seven slots: six passengers now, and slot 6 for the obstacle handleStageKey adds at step
        // 7.
        this.actors = new Passenger[7];
        if (this.actors != null)
            for (int idx = 0; idx < this.actors.length; idx++)
                this.actors[idx] = null;
        this.actors = null;
        this.actors = new Passenger[7];

        // The last two arguments are 1 and 3 for all six passengers; only the second and third
        // arguments differ between them.
        this.actors[0] = new Passenger(this, 0, 0, 0, 1, 3);
        this.actors[1] = new Passenger(this, 0, 1, 1, 1, 3);
        this.actors[2] = new Passenger(this, 0, 2, 2, 1, 3);
        this.actors[3] = new Passenger(this, 0, 3, 3, 1, 3);
        this.actors[4] = new Passenger(this, 0, 4, 5, 1, 3);
        this.actors[5] = new Passenger(this, 0, 5, 6, 1, 3);

        // Negative velY moves passengers up toward the player; step 1 of updateCutsceneState stops
        // all of them once the top one is within 60 px below the player.
        this.actors[0].velY = -1;
        this.actors[1].velY = -2;
        this.actors[2].velY = -3;
        this.actors[3].velY = -1;
        this.actors[4].velY = -1;
        this.actors[5].velY = -1;
        this.cutsceneStep = 0;
        this.roundIndex = 0;
        this.frozen = 1;
    }

    /**
     * Clears the entries but keeps the array, so initCutscene can fill it again.
     */
    public void releaseCutsceneImages() {
        for (int idx = 0; idx < this.dialogImages.length; idx++)
            this.dialogImages[idx] = null;
    }

    /**
     * Tutorial keys. Star (42) skips to the closing step 35 from any step except 26. Otherwise
     * each step that waits for input advances on its own key: code -5 or digit 5 for dialog steps,
     * left for step 18 and digit 0 for step 25. Every advance hides the dialog, unfreezes and
     * restarts frameCounter.
     */
    public void handleStageKey(int key) {
        switch (key) {
            // Skipping also unfreezes, so updateCutsceneFrame starts counting toward the sixth
            // frame of step 35.
            case 42:
                if (this.cutsceneStep != 26) {
                    this.cutsceneStep = 35;
                    this.roundIndex = -1;
                    this.frozen = 0;
                    this.frameCounter = 0;
                }
                break;
        }
        // Runs after the skip check; once step 35 is set, no case below matches it.
        switch (this.cutsceneStep) {
            case 0:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 1;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 3:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 4;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 4:
                switch (key) {
                    case -5:
                    case 53:
                        this.player.jump();
                        this.cutsceneStep = 5;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 7:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 8;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        // The obstacle enters at the right edge (offsetE + widthC), 50 px below
                        // the player, moving left at 4 px per frame; step 8 waits for it to pass
                        // the player's x.
                        this.actors[6] = new Passenger(this, 1, 0, 1, 1, 3);
                        this.actors[6].posX = this.levelConfig.offsetE + this.levelConfig.widthC;
                        this.actors[6].posY = this.player.posY + 50;
                        this.actors[6].velX = -4;
                        this.actors[6].velY = 0;
                        this.actors[6].facing = 2;
                        break;
                }
                break;
            case 10:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 11;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 11:
                switch (key) {
                    case -5:
                    case 53:
                        this.player.jump();
                        this.cutsceneStep = 12;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 14:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 15;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        // Sends the top passenger upward at 3 px per frame; step 15 waits for it
                        // to pass offsetD + 5.
                        this.actors[0].velY = -3;
                        break;
                }
                break;
            case 17:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 18;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 18:
                switch (key) {
                    case -3:
                    case 52:
                        // Moves the player once per press and keeps step 18; the cutscene frame
                        // does not run applyPlayerInput, so holding the key adds no movement.
                        // updateCutsceneState leaves step 18 once the player is within 20 px of
                        // the top actor.
                        this.touchHeld[0] = 1;
                        this.player.moveLeft(this.touchHeld[0]);
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 19:
                switch (key) {
                    case -5:
                    case 53:
                        this.player.attack();
                        this.cutsceneStep = 20;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 22:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 23;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 24:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 25;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 25:
                switch (key) {
                    // Only digit 0 (48) advances step 25, by starting the death action; step 26
                    // then waits for the top actor slot to empty.
                    case 48:
                        this.player.startDeath();
                        this.cutsceneStep = 26;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 28:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 29;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 30:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 31;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 31:
                switch (key) {
                    case -5:
                    case 53:
                        this.player.jump();
                        this.cutsceneStep = 32;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 34:
                switch (key) {
                    case -5:
                    case 53:
                        this.cutsceneStep = 35;
                        this.roundIndex = -1;
                        this.frozen = 0;
                        this.frameCounter = 0;
                        break;
                }
                break;
        }
        switch (key) {
        }
    }

    /**
     * One tutorial frame: runs the script check, draws the same layers as play plus the dialog
     * box, the character icon and the skip label, then flushes. frameCounter advances only while
     * unfrozen, so timed steps wait during dialogs.
     */
    public void updateCutsceneFrame() {
        // Runs before drawing, so a step change made by the script shows in the same frame.
        updateCutsceneState();
        if (this.player.deathTimer == 12 || this.player.deathTimer == 10) {
            this.canvas.dialogueScene.fillArea(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight, 0, 0,
                    0);
        } else {
            drawBackground(0);
        }
        updateHud();
        this.canvas.dialogueScene.drawImageBottomOffset(this.hudImages[2], this.levelConfig.screenWidth - 20,
                this.levelConfig.marginB + this.levelConfig.heightA + 10, 26, 49,
                0, 0);
        updateScrollOffset();
        this.player.render();
        sortAndUpdateActors();
        updateProjectiles();
        drawPlayerHealth();
        drawCharacterSprites();
        drawAnimatedBus();
        drawDialogBox();
        drawCharacterIcon();

        // Label drawn at the bottom left with the second text style.
        this.canvas.dialogueScene.drawText("*跳过", 0, this.levelConfig.screenHeight - 12, 0, 0, this.levelConfig.optionB, 0, 0,
                0, 45, 12);
        if (this.cutsceneStep == 35) {
            drawTransition(this.frameCounter);
        }
        this.canvas.dialogueScene.flushRegion(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        // Counts only while unfrozen, so the timed checks in updateCutsceneState and the step 35
        // border both pause during dialogs.
        if (this.frozen <= 0)
            this.frameCounter++;
        // Step 35 shows the border for frames 0 to 5, then hands over to the bus-stop run-in and
        // runs its first frame at once.
        if (this.cutsceneStep == 35 && this.frameCounter == 6) {
            releaseCutsceneImages();
            this.state = 0;
            setupBusStop();
            playStopFrame();
        }
    }

    /**
     * Advances the tutorial on world conditions or frame counts. Pause steps wait 8 or 10 unfrozen
     * frames, then show the next dialog group and freeze. Because actors is y-sorted every frame,
     * actors[0] in these checks is the top-most remaining actor.
     */
    public void updateCutsceneState() {
        switch (this.cutsceneStep) {
            case 0:
                switch (this.frameCounter) {
                    case 0:
                        this.roundIndex = 0;
                        this.frozen = 1;
                        break;
                }
                break;
            case 1:
                // Passengers stop together once the top one is within 60 px below the player.
                if (this.actors[0].posY <= this.player.posY + 60) {
                    this.cutsceneStep = 2;
                    this.frameCounter = 0;
                    for (int idx = 0; idx < this.actors.length; idx++) {
                        if (this.actors[idx] != null) {
                            this.actors[idx].velY = 0;
                        }
                    }
                }
                break;
            case 2:
                if (this.frameCounter == 8) {
                    this.cutsceneStep = 3;
                    this.roundIndex = 1;
                    this.frozen = 1;
                    this.frameCounter = 0;
                }
                break;
            case 5:
                // Waits until the top actor slot is empty; other code removes the actor.
                if (this.actors[0] == null) {
                    this.cutsceneStep = 6;
                    this.frameCounter = 0;
                }
                break;
            case 6:
                if (this.frameCounter == 8) {
                    this.cutsceneStep = 7;
                    this.roundIndex = 2;
                    this.frozen = 1;
                    this.frameCounter = 0;
                }
                break;
            case 8:
                // Waits until the top actor is an obstacle that has reached or passed the player's
                // x, then stops it.
                if (this.actors[0].mode == 1 && this.actors[0].posX <= this.player.posX) {
                    this.cutsceneStep = 9;
                    this.frameCounter = 0;
                    this.actors[0].velX = 0;
                }
                break;
            case 9:
                if (this.frameCounter == 8) {
                    this.cutsceneStep = 10;
                    this.roundIndex = 3;
                    this.frozen = 1;
                    this.frameCounter = 0;
                }
                break;
            case 12:
                if (this.actors[0] == null) {
                    this.cutsceneStep = 13;
                    this.frameCounter = 0;
                }
                break;
            case 13:
                if (this.frameCounter == 10) {
                    this.cutsceneStep = 14;
                    this.roundIndex = 4;
                    this.frozen = 1;
                    this.frameCounter = 0;
                }
                break;
            case 15:
                // Waits for the top passenger to move above offsetD + 5.
                if (this.actors[0].posY <= this.levelConfig.offsetD + 5) {
                    this.cutsceneStep = 16;
                    this.frameCounter = 0;
                }
                break;
            case 16:
                if (this.frameCounter == 8) {
                    this.cutsceneStep = 17;
                    this.roundIndex = 5;
                    this.frozen = 1;
                    this.frameCounter = 0;
                }
                break;
            case 18:
                // Measured as player x minus actor x, so the actor has to be to the left or within
                // 20 px.
                if (this.player.posX - this.actors[0].posX <= 20) {
                    this.cutsceneStep = 19;
                    this.roundIndex = -1;
                    this.frozen = 0;
                    this.frameCounter = 0;
                }
                break;
            case 20:
                if (this.actors[0] == null) {
                    this.cutsceneStep = 21;
                    this.frameCounter = 0;
                }
                break;
            case 21:
                if (this.frameCounter == 8) {
                    this.cutsceneStep = 22;
                    this.roundIndex = 6;
                    this.frozen = 1;
                    this.frameCounter = 0;
                }
                break;
            case 23:
                switch (this.frameCounter) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        // Adds maxEnergy / 20 + 1 on each of frames 0 to 21, 22 additions.
                        // Example: a maximum of 100 adds 6 per frame, 132 in all, before any limit
                        // changeEnergy may apply.
                        this.player.changeEnergy(this.player.getMaxEnergy() / 20 + 1);
                        break;
                    // Frames 22 to 30 pass with no action before the next dialog.
                    case 31:
                        this.cutsceneStep = 24;
                        this.roundIndex = 7;
                        this.frozen = 1;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 26:
                if (this.actors[0] == null) {
                    this.cutsceneStep = 27;
                    this.frameCounter = 0;
                }
                break;
            case 27:
                if (this.frameCounter == 8) {
                    this.cutsceneStep = 28;
                    this.roundIndex = 8;
                    this.frozen = 1;
                    this.frameCounter = 0;
                }
                break;
            case 29:
                switch (this.frameCounter) {
                    case 2:
                        // On frame 2, builds collectible slot 0 by hand as kind 0, 9 by 20, placed
                        // 60 px below the player with the largest int as its lifetime; step 32
                        // waits for that slot to empty.
                        this.projectiles[0] = new Collectible(this);
                        this.projectiles[0].kind = 0;
                        this.projectiles[0].posX = this.player.posX;
                        this.projectiles[0].posY = this.player.posY + 60;
                        this.projectiles[0].width = 9;
                        this.projectiles[0].height = 20;
                        this.projectiles[0].lifetime = Integer.MAX_VALUE;
                        break;
                    case 10:
                        this.cutsceneStep = 30;
                        this.roundIndex = 9;
                        this.frozen = 1;
                        this.frameCounter = 0;
                        break;
                }
                break;
            case 32:
                if (this.projectiles[0] == null) {
                    this.cutsceneStep = 33;
                    this.frameCounter = 0;
                }
                break;
            case 33:
                if (this.frameCounter == 8) {
                    this.cutsceneStep = 34;
                    this.roundIndex = 10;
                    this.frozen = 1;
                    this.frameCounter = 0;
                }
                break;
        }
    }

    /**
     * Draws the dialog for roundIndex: a box built from two white rectangles, 2-px borders on the
     * straight edges, 27-px corner pictures and a tail, plus a picture at the bottom right and up
     * to seven lines of text. The box grows upward with the line count, so its bottom edge stays
     * in place.
     */
    public void drawDialogBox() {
        String[] lines = { "", "", "", "", "", "", "" };
        if (this.roundIndex < 0)
            return;
        // Text groups start every seven lines, at 7 * roundIndex, and each group uses its own line
        // count from 2 to 7.
        switch (this.roundIndex) {
            case 0:
                for (int idx = 0; idx < 2; idx++) {
                    lines[idx] = this.strings[0 + idx];
                }
                break;
            case 1:
                for (int idx = 0; idx < 6; idx++) {
                    lines[idx] = this.strings[7 + idx];
                }
                break;
            case 2:
                for (int idx = 0; idx < 2; idx++) {
                    lines[idx] = this.strings[14 + idx];
                }
                break;
            case 3:
                for (int idx = 0; idx < 3; idx++) {
                    lines[idx] = this.strings[21 + idx];
                }
                break;
            case 4:
                for (int idx = 0; idx < 7; idx++) {
                    lines[idx] = this.strings[28 + idx];
                }
                break;
            case 5:
                for (int idx = 0; idx < 6; idx++) {
                    lines[idx] = this.strings[35 + idx];
                }
                break;
            case 6:
                for (int idx = 0; idx < 4; idx++) {
                    lines[idx] = this.strings[42 + idx];
                }
                break;
            case 7:
                for (int idx = 0; idx < 2; idx++) {
                    lines[idx] = this.strings[49 + idx];
                }
                break;
            case 8:
                for (int idx = 0; idx < 5; idx++) {
                    lines[idx] = this.strings[56 + idx];
                }
                break;
            case 9:
                for (int idx = 0; idx < 2; idx++) {
                    lines[idx] = this.strings[63 + idx];
                }
                break;
            case 10:
                for (int idx = 0; idx < 7; idx++) {
                    lines[idx] = this.strings[70 + idx];
                }
                break;
        }
        // Count the filled lines; unused entries still hold the "" literal.
        int lineCount;
        for (lineCount = 0; lineCount < lines.length && lines[lineCount] != ""; lineCount++)
            ;
        int boxX = 8;
        // The box bottom, boxY + boxH, comes to 59 + 6 * fontHeight for any line count (126 + 6 *
        // fontHeight on wide screens). Example: font height 12 and two lines give boxY 5 + 5 * 12
        // = 65 and boxH 54 + 12 = 66, bottom 131.
        int boxY = 5 + (lines.length + 1 - (lineCount + 1)) * this.canvas.fontHeightValue;
        int boxW = 163;
        int boxH = 54 + (lineCount - 1) * this.canvas.fontHeightValue;

        // Screens wider than 200 px move the box right and down; screens of 151 to 200 px use the
        // same values as the defaults.
        if (this.levelConfig.screenWidth > 200) {
            boxX = 24;
            boxY = 72 + (lines.length + 1 - (lineCount + 1)) * this.canvas.fontHeightValue;
            boxW = 173;
            boxH = 54 + (lineCount - 1) * this.canvas.fontHeightValue;
        } else {
            if (this.levelConfig.screenWidth > 150) {
                boxX = 8;
                boxY = 5 + (lines.length + 1 - (lineCount + 1)) * this.canvas.fontHeightValue;
                boxW = 163;
                boxH = 54 + (lineCount - 1) * this.canvas.fontHeightValue;
            }
        }

        // The two overlapping white rectangles form a cross that leaves the four 27-px corners to
        // the corner pictures. With a single line boxH is 54, so the first rectangle and the side
        // borders have zero height.
        this.canvas.dialogueScene.fillArea(boxX, boxY + 27, boxW, boxH - 54, 255, 255, 255);
        this.canvas.dialogueScene.fillArea(boxX + 27, boxY, boxW - 54, boxH, 255, 255, 255);
        this.canvas.dialogueScene.fillArea(boxX + 27, boxY, boxW - 54, 2, 0, 0, 0);
        this.canvas.dialogueScene.fillArea(boxX + 27, boxY + boxH - 2, boxW - 54, 2, 0, 0, 0);
        this.canvas.dialogueScene.fillArea(boxX, boxY + 27, 2, boxH - 54, 0, 0, 0);
        this.canvas.dialogueScene.fillArea(boxX + boxW - 2, boxY + 27, 2, boxH - 54, 0, 0, 0);

        this.canvas.dialogueScene.drawImageAt(this.dialogImages[0], boxX, boxY);
        this.canvas.dialogueScene.drawImageAt(this.dialogImages[1], boxX + boxW - 27, boxY);
        this.canvas.dialogueScene.drawImageAt(this.dialogImages[2], boxX + boxW - 27, boxY + boxH - 27);
        this.canvas.dialogueScene.drawImageAt(this.dialogImages[3], boxX, boxY + boxH - 27);
        this.canvas.dialogueScene.drawImageAt(this.dialogImages[4], boxX + 34, boxY + boxH - 2);

        // Placed from the bottom right of the screen through the bottom-offset draw call,
        // independent of the box position.
        this.canvas.dialogueScene.drawImageBottomOffset(this.dialogImages[5], this.levelConfig.screenWidth - 50,
                this.levelConfig.screenHeight, 60, 71, 0, 0);
        // All seven lines are drawn; unused ones are empty strings and show nothing.
        for (int line = 0; line < lines.length; line++) {
            this.canvas.dialogueScene.drawText(lines[line], boxX + 15, boxY + 15 + line * this.canvas.fontHeightValue, 0, 0,
                    this.levelConfig.optionA, 0, 0, 0, 0, 0);
        }
    }

    /**
     * Draws the three-part character icon: at the fixed point (138, 230) on every dialog step, or
     * 20 px right of and 10 px above the player on the action steps, where the middle part shows a
     * different face per step.
     */
    public void drawCharacterIcon() {
        int iconX = 0;
        int iconY = 0;
        int iconType = -1;
        // Each step that sets roundIndex to 0 or more appears in this list, so the fixed position
        // covers every dialog.
        if (this.roundIndex >= 0) {
            iconType = 0;
            switch (this.cutsceneStep) {
                case 0:
                case 3:
                case 7:
                case 10:
                case 14:
                case 17:
                case 22:
                case 24:
                case 28:
                case 30:
                case 34:
                    iconX = 138;
                    iconY = 230;
                    break;
            }
        }
        // Action steps override the dialog position; step 18 uses face 1, step 25 face 2 and the
        // rest face 0.
        if (this.cutsceneStep == 4) {
            iconType = 0;
            iconX = this.player.posX + 20;
            iconY = this.player.posY - 10;
        }
        if (this.cutsceneStep == 11) {
            iconType = 0;
            iconX = this.player.posX + 20;
            iconY = this.player.posY - 10;
        }
        if (this.cutsceneStep == 18) {
            iconType = 1;
            iconX = this.player.posX + 20;
            iconY = this.player.posY - 10;
        }
        if (this.cutsceneStep == 19) {
            iconType = 0;
            iconX = this.player.posX + 20;
            iconY = this.player.posY - 10;
        }
        if (this.cutsceneStep == 25) {
            iconType = 2;
            iconX = this.player.posX + 20;
            iconY = this.player.posY - 10;
        }
        if (this.cutsceneStep == 31) {
            iconType = 0;
            iconX = this.player.posX + 20;
            iconY = this.player.posY - 10;
        }

        switch (iconType) {
            case 0:
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[6], iconX, iconY);
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[9], iconX + 4, iconY + 3);
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[7], iconX + 5, iconY - 10 + this.blinkPhase);
                break;
            case 1:
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[6], iconX, iconY);
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[8], iconX + 5, iconY + 3);
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[7], iconX + 5, iconY - 10 + this.blinkPhase);
                break;
            case 2:
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[6], iconX, iconY);
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[10], iconX + 6, iconY + 2);
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[7], iconX + 5, iconY - 10 + this.blinkPhase);
                break;
            case 3:
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[6], iconX, iconY);
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[11], iconX + 6, iconY + 2);
                this.canvas.dialogueScene.drawImageAt(this.dialogImages[7], iconX + 5, iconY - 10 + this.blinkPhase);
                break;
        }
        // Toggles on every call, including frames where no icon is drawn.
        this.blinkPhase = ++this.blinkPhase % 2;
    }

    /**
     * Prepares a closing sequence: stops every actor, sets its spawnSlot to 3 and waitTimer to 0
     * and removes obstacles; halts the player and clears its effect timers; places a new
     * end-sequence popup at marginB + 3 moving at 10; swaps the play effect images for the two
     * scene images this sequence draws.
     */
    public void startLevel() {
        this.frameCounter = 0;
        for (int idx = 0; idx < this.actors.length; idx++) {
            if (this.actors[idx] != null) {
                Passenger actor = this.actors[idx];
                this.actors[idx].velY = 0;
                actor.velX = 0;
                this.actors[idx].spawnSlot = 3;
                this.actors[idx].waitTimer = 0;
                // Obstacles are set to null after their fields are reset, so only passengers
                // remain for the sequence.
                if (this.actors[idx].mode == 1)
                    this.actors[idx] = null;
            }
        }
        this.player.walkTimer = -1;
        this.player.velocity = 0;
        for (int idx = 0; idx < this.player.effectTimers.length; idx++)
            this.player.effectTimers[idx] = 0;
        this.popup = null;
        // The true argument selects the end-sequence popup; updateIntroScripts later stops it at x
        // 106 and sends it off at 15.
        this.popup = new MovingObstacle(this, true);
        this.popup.posY = this.levelConfig.marginB + 3;
        this.popup.speed = 10;
        // Frees the transition and bonus effect slots before the two scene images below are
        // decoded.
        this.effectImages[4] = null;
        this.effectImages[5] = null;
        this.effectImages[6] = null;
        this.effectImages[7] = null;
        this.effectImages[8] = null;
        this.effectImages[9] = null;
        this.effectImages[10] = null;
        this.effectImages[11] = null;
        this.sceneImages[2] = loadImageRange(this.spritePathMain, 280, 983);
        this.sceneImages[5] = loadImage("/res/nomix/bus2.png");
    }

    /**
     * One closing-sequence frame for state 2 (goal) or state 5 (endFlag). From frame 3 to 12 the
     * view shifts down: the background offset is (frame - 3) * 6, reaching 54 at frame 12, while
     * the popup, player, actors and collectibles move 6 px per frame, 60 in all. The border starts
     * after frame 47 + extraY, and after frame 52 + extraY the screen saves, releases its images
     * and sets state 10.
     */
    public void playIntroFrame() {
        // State 5 runs 30 frames longer, so it ends after frame 82 instead of 52.
        int extraY = (this.state == 5) ? 30 : 0;
        int bgOffset;
        int stepDelta;
        if (this.frameCounter < 3) {
            bgOffset = 0;
            stepDelta = 0;
        } else if (this.frameCounter < 13) {
            bgOffset = (this.frameCounter - 3) * 6;
            stepDelta = 6;
        } else {
            bgOffset = 54;
            stepDelta = 0;
        }

        // Script moves run before drawing so this frame shows them.
        updateIntroScripts();
        this.canvas.dialogueScene.fillArea(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight, 162, 162,
                162);
        drawBackground(bgOffset);
        this.popup.posY += stepDelta;
        updateHud();
        this.canvas.dialogueScene.drawImageBottomOffset(this.hudImages[2], this.levelConfig.screenWidth - 20,
                this.levelConfig.marginB + this.levelConfig.heightA + 10 + bgOffset, 26, 49, 0, 0);
        updateScrollOffset();
        this.player.posY += stepDelta;
        this.player.renderEffectSprite();
        for (int idx = 0; idx < this.actors.length; idx++) {
            if (this.actors[idx] != null) {
                this.actors[idx].posY += stepDelta;
            }
        }
        for (int idx = 0; idx < this.projectiles.length; idx++) {
            if (this.projectiles[idx] != null) {
                this.projectiles[idx].posY += stepDelta;
            }
        }
        sortAndUpdateActors();
        drawSpeechBubbles();
        drawAnimatedBus();
        drawEndCard();
        // The border step counts from 1 at the first frame after 47 + extraY.
        if (this.frameCounter > 47 + extraY)
            drawTransition(this.frameCounter - (47 + extraY));
        this.canvas.dialogueScene.flushRegion(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        this.frameCounter++;
        // Ends after the last frame has been drawn and flushed.
        if (this.frameCounter > 52 + extraY) {
            this.state = 10;
            // Saves before releaseImages, because storeSaveState reads player.health and
            // releaseImages sets player to null.
            storeSaveState();
            releaseImages();
            this.canvas.clipMode = 29;
        }
    }

    /**
     * Timed script of the closing sequence: the player walks to x 165 during frames 11 to 24,
     * takes poses and rises in state 2, switches pose from frame 46 in state 5, the popup flashes
     * on frames 26 to 33 of state 2, and frame 1 triggers vibration with actionSounds[0].
     */
    public void updateIntroScripts() {
        int extra = (this.state == 5) ? 10 : 0;
        // Steps 12 px per frame toward 165 and clamps on arrival. Example: x 141 becomes 153 and
        // then 165, where movement stops.
        if (this.frameCounter > 10 && this.frameCounter < 25) {
            if (this.player.posX == 165) {
                this.player.velocity = 0;
            } else if (this.player.posX < 165) {
                this.player.velocity = 1;
                this.player.posX += 12;
                if (this.player.posX >= 165)
                    this.player.posX = 165;
            } else {
                this.player.velocity = -1;
                this.player.posX -= 12;
                if (this.player.posX <= 165)
                    this.player.posX = 165;
            }
            // Walk frames cycle 0, 1, 0, 2 by frameCounter % 4, and -1 replaces them once the
            // player stands at 165.
            if (this.frameCounter % 4 == 0) {
                this.player.walkTimer = 0;
            } else if (this.frameCounter % 4 == 1) {
                this.player.walkTimer = 1;
            } else if (this.frameCounter % 4 == 2) {
                this.player.walkTimer = 0;
            } else {
                this.player.walkTimer = 2;
            }
            if (this.player.posX == 165)
                this.player.walkTimer = -1;
        }
        if (this.state == 5) {
            if (this.frameCounter >= 46)
                this.player.walkTimer = -4;
        } else if (this.state == 2) {
            // Pose codes for frames 25 to 32 of the goal sequence.
            switch (this.frameCounter) {
                case 25:
                case 26:
                case 28:
                case 30:
                case 32:
                    this.player.walkTimer = -1;
                    break;
                case 27:
                case 31:
                    this.player.walkTimer = -2;
                    break;
                case 29:
                    this.player.walkTimer = -3;
                    break;
            }
            // Frames 27 to 31 lift the player 11 px each, 55 px in all.
            switch (this.frameCounter) {
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                    this.player.posY -= 11;
                    break;
            }
        }
        // Runs from frame 31. The popup snaps to x 106 and stops if within one speed step of
        // it.
        if (this.state == 2 && this.frameCounter >= 31) {
            if (this.frameCounter < 34) {
                if (this.popup.posX >= 106 - this.popup.speed) {
                    this.popup.posX = 106;
                    this.popup.speed = 0;
                    if (this.introFlag == 0)
                        this.introFlag = 1;
                }
            } else if (this.frameCounter == 35 + extra) {
                // extra is 10 only in state 5 and this block requires state 2, so the popup always
                // starts leaving at frame 35.
                this.popup.speed = 15;
            }
        }
        if (this.state == 2 && this.frameCounter >= 26 && this.frameCounter <= 33) {
            this.popup.flashTimer = 1;
        } else {
            this.popup.flashTimer = 0;
        }
        // Vibrates once per sequence, since frameCounter passes 1 only once.
        if (this.frameCounter == 1)
            this.canvas.vibrate(this.levelConfig.actionSounds[0]);
    }

    /**
     * Draws timed speech bubbles for the closing sequence. State 5 uses several bubbles above the
     * player, starts a player effect on frame 35 and keeps a final bubble from frame 49; state 2
     * uses one bubble above the player, then from frame 34 one that follows the popup.
     */
    public void drawSpeechBubbles() {
        if (this.state == 5) {
            switch (this.frameCounter) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10: {
                    int bubbleX = this.player.posX;
                    int bubbleY = this.player.posY - 10;
                    this.canvas.dialogueScene.drawText("哇噻~", bubbleX - 33, bubbleY - 54, 0, 0, this.levelConfig.optionB,
                            0, 0, 0, 67, 41);
                    this.canvas.dialogueScene.drawText("公交车!", bubbleX - 33, bubbleY - 54 + this.canvas.fontHeightValue, 0, 0,
                            this.levelConfig.optionB, 0, 0, 0, 67, 41);
                    break;
                }
            }
            switch (this.frameCounter) {
                case 27:
                case 28:
                case 29:
                case 30:
                case 31: {
                    int bubbleX = this.player.posX;
                    int bubbleY = this.player.posY - 10;
                    this.canvas.dialogueScene.drawText("大叔", bubbleX - 46, bubbleY - 54, 0, 0, this.levelConfig.optionB,
                            0, 0, 0, 92, 41);
                    this.canvas.dialogueScene.drawText("开门吧！", bubbleX - 46, bubbleY - 54 + this.canvas.fontHeightValue, 0, 0,
                            this.levelConfig.optionB, 0, 0, 0, 92, 41);
                    break;
                }
            }
            // This bubble sits 30 px higher than the others, 40 px above the player instead of 10.
            switch (this.frameCounter) {
                case 32:
                case 33:
                case 34:
                case 35:
                case 36: {
                    int bubbleX = this.player.posX;
                    int bubbleY = this.player.posY - 40;
                    this.canvas.dialogueScene.drawText("没有位置了", bubbleX - 58, bubbleY - 54, 0, 0,
                            this.levelConfig.optionB, 0, 0, 0, 117, 41);
                    this.canvas.dialogueScene.drawText("请座下一班吧!", bubbleX - 58, bubbleY - 54 + this.canvas.fontHeightValue, 0, 0,
                            this.levelConfig.optionB, 0, 0, 0, 117, 41);
                    break;
                }
            }
            // addEffectTimer(4, 7) runs once, on frame 35 only.
            switch (this.frameCounter) {
                case 35:
                    this.player.addEffectTimer(4, 7);
                    break;
            }
            if (this.frameCounter >= 49) {
                int bubbleX = this.player.posX;
                int bubbleY = this.player.posY - 10;
                this.canvas.dialogueScene.drawText("这...", bubbleX - 46, bubbleY - 54, 0, 0, this.levelConfig.optionB, 0,
                        0, 0, 92, 41);
                this.canvas.dialogueScene.drawText("X了", bubbleX - 46, bubbleY - 54 + this.canvas.fontHeightValue, 0, 0,
                        this.levelConfig.optionB, 0, 0, 0, 92, 41);
            }
        } else if (this.state == 2) {
            switch (this.frameCounter) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10: {
                    int bubbleX = this.player.posX;
                    int bubbleY = this.player.posY - 10;
                    this.canvas.dialogueScene.drawText("哇噻", bubbleX - 33, bubbleY - 54, 0, 0, this.levelConfig.optionB,
                            0, 0, 0, 67, 41);
                    this.canvas.dialogueScene.drawText("公交车!", bubbleX - 33, bubbleY - 54 + this.canvas.fontHeightValue, 0, 0,
                            this.levelConfig.optionB, 0, 0, 0, 67, 41);
                    break;
                }
            }

            // The bubble stays at x 80 on frames 34 and 35, then moves 15 px per frame. Example:
            // frame 40 gives 80 + 5 * 15 = 155, with the text drawn 33 px left of that.
            if (this.frameCounter >= 34) {
                int dialogX;
                int dialogY;
                switch (this.frameCounter) {
                    case 34:
                    case 35:
                        dialogX = 80;
                        dialogY = this.popup.posY - 25;
                        break;
                    default:
                        dialogX = 80 + (this.frameCounter - 35) * 15;
                        dialogY = this.popup.posY - 25;
                        break;
                }
                this.canvas.dialogueScene.drawText("大叔?", dialogX - 33, dialogY - 54, 0, 0, this.levelConfig.optionB, 0,
                        0, 0, 67, 41);
                this.canvas.dialogueScene.drawText("跑吧!", dialogX - 33, dialogY - 54 + this.canvas.fontHeightValue, 0, 0,
                        this.levelConfig.optionB, 0, 0, 0, 67, 41);
            }
        }
    }

    /**
     * Draws the canvas game-over card in state 5 from frame 57 until the sequence ends.
     */
    public void drawEndCard() {
        if (this.state == 5 && this.frameCounter >= 57) {
            this.screenHolder.bufferGraphics.setClip(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
            this.canvas.drawGameOver(this.screenHolder.bufferGraphics);
        }
    }

    /**
     * Sets up the bus-stop run-in: a new player and six passengers standing in two columns at x
     * 200 and 220, at y 85 to 135 in steps of 10, each with health 255 and alarmed set to 1.
     */
    public void setupBusStop() {
        this.frameCounter = 0;
        this.player = null;
        this.player = new Player3(this);
        if (this.actors != null)
            for (int idx = 0; idx < this.actors.length; idx++)
                this.actors[idx] = null;
        this.actors = null;
        this.actors = new Passenger[6];
        this.actors[0] = new Passenger(this, 0, 0, 0, 1, 3);
        this.actors[1] = new Passenger(this, 0, 1, 1, 1, 3);
        this.actors[2] = new Passenger(this, 0, 2, 2, 1, 3);
        this.actors[3] = new Passenger(this, 0, 3, 3, 1, 3);
        this.actors[4] = new Passenger(this, 0, 4, 5, 1, 3);
        this.actors[5] = new Passenger(this, 0, 5, 6, 1, 3);
        // velY is cleared after construction so the passengers stay put; the run-in moves them
        // only by direct position changes in animateBoard.
        for (int idx = 0; idx < this.actors.length; idx++) {
            this.actors[idx].velY = 0;
            this.actors[idx].alarmed = 1;
        }
        // The y values rise with the index, so the per-frame y sort keeps each passenger at its
        // own index and animateBoard can address them by index.
        this.actors[0].posX = 200;
        this.actors[0].posY = 85;
        this.actors[0].health = 255;
        this.actors[1].posX = 220;
        this.actors[1].posY = 95;
        this.actors[1].health = 255;
        this.actors[2].posX = 200;
        this.actors[2].posY = 105;
        this.actors[2].health = 255;
        this.actors[3].posX = 220;
        this.actors[3].posY = 115;
        this.actors[3].health = 255;
        this.actors[4].posX = 200;
        this.actors[4].posY = 125;
        this.actors[4].health = 255;
        this.actors[5].posX = 220;
        this.actors[5].posY = 135;
        this.actors[5].health = 255;
    }

    /**
     * One frame of the bus-stop run-in, 31 frames long (0 to 30). The border is drawn at step 4
     * from frame 29, and after frame 30 play begins with resetRound and an immediate first
     * drawGame.
     */
    public void playStopFrame() {
        // Scripted moves run before drawing so this frame shows them.
        animateBoard();
        this.canvas.dialogueScene.fillArea(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight, 162, 162,
                162);
        drawBackground(0);
        updateHud();
        this.canvas.dialogueScene.drawImageBottomOffset(this.hudImages[2], this.levelConfig.screenWidth - 20,
                this.levelConfig.marginB + this.levelConfig.heightA + 10, 26, 49,
                0, 0);
        updateScrollOffset();
        this.player.renderMinimal();
        sortAndUpdateActors();
        drawSubtitles();
        drawAnimatedBus();
        // drawTransition(-1) draws step 4.
        if (this.frameCounter > 28)
            drawTransition(-1);
        this.canvas.dialogueScene.flushRegion(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        this.frameCounter++;
        if (this.frameCounter > 30) {
            this.state = 1;
            resetRound();
            drawGame();
        }
    }

    /**
     * Scripted run-in: the player starts off screen at x -20, y 110, runs right 20 px per frame on
     * frames 10 to 19, and on frame 19 knocks the passengers aside and out of the scene by frame
     * 21.
     */
    public void animateBoard() {
        switch (this.frameCounter) {
            case 0:
                this.player.posX = -20;
                this.player.posY = 110;
                this.player.velocity = 0;
                break;
            // Frames 10 to 17 alternate the jump pose between 2 (even frames) and 1 (odd frames);
            // after frame 17 the player stands at x -20 + 8 * 20 = 140.
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                this.player.posX += 20;
                this.player.velocity = 1;
                if (this.frameCounter % 2 == 0) {
                    this.player.jumpTimer = 2;
                    break;
                }
                this.player.jumpTimer = 1;
                break;
            // Frames 18 and 19 switch to the attack pose and bring the player to x 160 and then
            // 180.
            case 18:
                this.player.posX += 20;
                this.player.jumpTimer = 0;
                this.player.attackTimer = 2;
                break;
            case 19:
                this.player.posX += 20;
                this.player.attackTimer = 1;
                // Places an effect to the right of the player's centre, width / 2 + 10 px from its
                // x and 18 px above it.
                this.player.setEffect(this.player.posX + (this.player.width / 2 + 10), this.player.posY - 18, 2);
                break;
        }
        // Frame 19 pushes each passenger 20 px right and up by 30, 20, 10, 5 and 0 px, moves the
        // last one 10 px down and stuns all for 3; frame 20 pushes the even slots another 40 px;
        // frame 21 removes all six.
        switch (this.frameCounter) {
            case 19:
                this.actors[0].posX += 20;
                this.actors[0].posY -= 30;
                this.actors[0].stunTimer = 3;
                this.actors[1].posX += 20;
                this.actors[1].posY -= 20;
                this.actors[1].stunTimer = 3;
                this.actors[2].posX += 20;
                this.actors[2].posY -= 10;
                this.actors[2].stunTimer = 3;
                this.actors[3].posX += 20;
                this.actors[3].posY -= 5;
                this.actors[3].stunTimer = 3;
                this.actors[4].posX += 20;
                this.actors[4].posY -= 0;
                this.actors[4].stunTimer = 3;
                this.actors[5].posX += 20;
                this.actors[5].posY -= -10;
                this.actors[5].stunTimer = 3;
                break;
            case 20:
                this.actors[0].posX += 40;
                this.actors[0].posY -= 30;
                this.actors[2].posX += 40;
                this.actors[2].posY -= 10;
                this.actors[4].posX += 40;
                this.actors[4].posY -= 0;
                break;
            case 21:
                this.actors[0] = null;
                this.actors[1] = null;
                this.actors[2] = null;
                this.actors[3] = null;
                this.actors[4] = null;
                this.actors[5] = null;
                break;
        }
        switch (this.frameCounter) {
        }
    }

    /**
     * Timed run-in text: two lines above the running player on frames 13 to 17, and two
     * fixed-position pairs on frames 2 to 6 and 7 to 11.
     */
    public void drawSubtitles() {
        switch (this.frameCounter) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                this.canvas.dialogueScene.drawText("晚了!", this.player.posX - 33 + 0, this.player.posY - 10 - 54, 0, 0,
                        this.levelConfig.optionB, 0, 0, 0, 67, 41);
                this.canvas.dialogueScene.drawText("都闪开", this.player.posX - 33 + 0,
                        this.player.posY - 10 - 54 + this.canvas.fontHeightValue,
                        0, 0, this.levelConfig.optionB, 0, 0, 0, 67, 41);
                break;
        }
        switch (this.frameCounter) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                this.canvas.dialogueScene.drawText("公交车", 124, 26, 0, 0, this.levelConfig.optionB, 0, 0, 0, 92, 41);
                this.canvas.dialogueScene.drawText("不来吗?", 124, 26 + this.canvas.fontHeightValue, 0, 0,
                        this.levelConfig.optionB, 0, 0, 0, 92, 41);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                this.canvas.dialogueScene.drawText("啊.不要", 144, 86, 0, 0, this.levelConfig.optionB, 0, 0, 0, 92, 41);
                this.canvas.dialogueScene.drawText("迟到了", 144, 86 + this.canvas.fontHeightValue, 0, 0,
                        this.levelConfig.optionB, 0, 0, 0, 92, 41);
                break;
        }
    }

    /**
     * A negative step draws border step 4, which is what playStopFrame asks for in its last
     * frames.
     */
    public void drawTransition(int step) {
        if (step < 0)
            step = 4;
        this.canvas.drawBorders(this.screenHolder.bufferGraphics, 4, step);
    }

    /**
     * One loading frame: loads image group frameCounter, draws the progress with frameCounter,
     * flushes and counts. After 16 frames (groups 0 to 15) it releases the story and starts the
     * tutorial when optionToggle is 1, or otherwise the bus-stop run-in, running its first frame
     * at once.
     */
    public void playTransitionFrame() {
        // Loads before drawing, so each group is decoded on its own frame.
        loadStageImages(this.frameCounter);
        this.canvas.drawProgress(this.screenHolder.bufferGraphics, this.frameCounter, 10);
        this.canvas.dialogueScene.flushRegion(0, 0, this.levelConfig.screenWidth, this.levelConfig.screenHeight);
        this.frameCounter++;
        if (this.frameCounter >= 16) {
            this.canvas.releaseStory();
            if (this.optionToggle == 1) {
                this.state = 7;
                initCutscene();
                updateCutsceneFrame();
            } else {
                this.state = 0;
                setupBusStop();
                playStopFrame();
            }
        }
    }

    /**
     * Copies saved values into this screen: flagBits 18 to 23 into option flags 0 to 5 and
     * flagBits 24 into flag 7, the saved counters, the level and the tutorial choice, and maps the
     * saved mode to a difficulty.
     */
    public void loadSaveState() {
        this.optionFlags[0] = saveData.flagBits[18];
        this.optionFlags[1] = saveData.flagBits[19];
        this.optionFlags[2] = saveData.flagBits[20];
        this.optionFlags[3] = saveData.flagBits[21];
        this.optionFlags[4] = saveData.flagBits[22];
        this.optionFlags[5] = saveData.flagBits[23];
        // Flag 6 is not loaded and keeps its default.
        this.optionFlags[7] = saveData.flagBits[24];
        this.savedScore = saveData.bonus;
        this.savedLives = saveData.delay;
        this.savedFlags[0] = saveData.medals[0];
        this.savedFlags[1] = saveData.medals[1];
        this.savedFlags[2] = saveData.medals[2];
        this.savedCoins = saveData.energy;
        this.level = saveData.stageId;
        // Read from timeLimit; storeSaveState writes the same field to elapsed instead.
        this.savedLimit = saveData.timeLimit;
        // A saved flag turns the tutorial on.
        this.optionToggle = (saveData.flagged) ? 1 : 0;
        // Mode 0 gives difficulty 0, modes 1 and 2 give 2 and mode 3 gives 1; any other mode
        // leaves difficulty as it was.
        if (saveData.mode == 0) {
            this.difficulty = 0;
        } else if (saveData.mode == 1) {
            this.difficulty = 2;
        } else if (saveData.mode == 2) {
            this.difficulty = 2;
        } else if (saveData.mode == 3) {
            this.difficulty = 1;
        }
    }

    /**
     * Writes the saved counters and the round result back to saveData; level, option flags and
     * mode are not written here. Needs a non-null player, so it has to run before releaseImages.
     */
    public void storeSaveState() {
        saveData.bonus = this.savedScore;
        saveData.delay = this.savedLives;
        saveData.medals[0] = this.savedFlags[0];
        saveData.medals[1] = this.savedFlags[1];
        saveData.medals[2] = this.savedFlags[2];
        saveData.energy = this.savedCoins;
        saveData.elapsed = this.savedLimit;
        // passed is true only while the player's health is above zero, and perfect mirrors whether
        // the reward task was completed.
        saveData.passed = (this.player.health > 0);
        saveData.perfect = this.stageComplete;
    }
}
