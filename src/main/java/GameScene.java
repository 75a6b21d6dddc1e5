import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The jump game's model, shared by its actors: the player, the row of columns it jumps along and
 * what stands on them (items, people, signs, birds, dogs), the tables and images the actors read,
 * and the steps of one frame, which GameHolder (or the tutorial's SpeechBubble.render) runs in
 * this order: updatePlayer, updateFallingItems, updateEffects, updateActors, updateTipTimer, then
 * paintBackground, updateVisuals, updateLaneAnim, updatePlayerPaint, paintFlash, paintSpeech.
 *
 * The world scrolls left by scrollSpeed px a frame. The columns stand COLUMN_GAP px apart; the
 * level is the list of column kinds in sequence (kind k is spriteHeights[2k+1] px high), and
 * itemTypes and sequenceTimes say what each column carries. pickups holds the columns on and near
 * the screen, left to right; fallingItems holds what stands on each of them.
 */
public class GameScene {
    /** Px between two columns. */
    private static final int COLUMN_GAP = 80;

    /** The scroll step outside the special (the special sets 15). */
    private static final int BASE_SCROLL = 5;

    private static final String IMAGE_PATH = "/res/nomix/jump/";

    public GameCanvas2 game;

    private Graphics graphics;

    public SaveData gameState;

    public StudentSprite player;

    public LevelData2 levelData;

    public final int maxEnergy = 50;

    /** Px the world moves left per frame. */
    public int scrollSpeed = BASE_SCROLL;

    public boolean lowQuality;

    /** The tutorial runs: the HUD shows the skip label. */
    public boolean highlighted;

    /** Every column of the level has been placed. */
    public boolean columnsFinished;

    /** Dogs may still start; cleared at the finish. */
    public boolean spawnDone = true;

    /** The mission is over (done, or the round has ended): it counts no more. */
    public boolean roundOver;

    /** The mission (mode 0): its kind (8 = a combo), the target, the progress. */
    public int scoreKind;

    public int pendingScore;

    public int coinCounter;

    /** Frames the mission's "done" panel still shows. */
    public int pendingCoins;

    /** The item action the mission counts. */
    public int scoreIconIndex;

    /** Added to every score award in mode 2. */
    public int scoreBonus;

    /** Health lost by a bad landing (A), a crash into a column (B), a fall (C), a hit (D). */
    public int hurtAmountA;

    public int hurtAmountB;

    public int hurtAmountC;

    public int hurtAmountD;

    /** Frames of the special's opening flash still to show. */
    public int bannerFrame;

    /** Frames of the "ready, go" signs still to show. */
    public int flashFrames;

    /** Frames the player still cannot be hurt. */
    public int tickCount;

    /** Px a frame the player slides away after a fall or a hit. */
    public int scareTimer = 10;

    /** The jump key may come this many frames (plus 3) before the landing. */
    public int maxExtra;

    /** Frames the player may stand on a column before it loses its footing. */
    public int waitLimit;

    public int visibleColumns;

    /** Columns reached and columns of the level, for the progress bar. */
    public int shownTotal;

    public int total = 1;

    public int playerScreenY;

    /** The view follows a jumping player that rises above this line. */
    public int horizonY = 40;

    /** Top of the tutorial's speaker picture. */
    public int bannerY = 36;

    /** Index in sequence of the next column to place. */
    public int spawnPhase;

    /** X of the first column. */
    public int lanes;

    /** The player's two hit boxes in the air, placed by Actor2.checkHit. */
    public Bounds bubbleText = new Bounds();

    public Bounds hintText = new Bounds();

    public int[][] heroCheckPos0;

    public int[][] heroCheckSize0;

    public int[][] heroCheckPos1;

    public int[][] heroCheckSize1;

    /** Box sizes per role (0 and 1 the dogs, 2 the player), in width, height pairs. */
    public int[][] playerSizes = { { 30, 20, 30, 20 }, { 24, 20, 24, 20 }, { 30, 40, 30, 40 } };

    public int[][] playerPositions = { { 30, 20, 30, 20, 30, 20, 30, 20, 30, 20 },
            { 24, 20, 24, 20, 24, 20, 24, 20, 24, 20 }, { 30, 40, 30, 40, 30, 40, 30, 40, 30, 40 } };

    public int[][] enemyFrameSizes = { { 30, 20 }, { 24, 20 }, { 30, 40 } };

    public int[][] poseOffsets = { { 30, 20, 30, 20, 30, 20, 30, 20, 30, 20 },
            { 24, 20, 24, 20, 24, 20, 24, 20, 24, 20 }, { 30, 40, 30, 40, 30, 40, 30, 40, 30, 40 } };

    public int[][] walkOffsets = { { 30, 20 }, { 24, 20 }, { 40, 24 } };

    public int[][] seatPositions = { { 30, 20 }, { 24, 20 }, { 30, 40 } };

    /** The flying player's box. */
    public int[] spriteSizes = { 40, 30 };

    public int[] sitOffsets = { 30, 40, 30, 40, 30, 40, 30, 40, 30, 40 };

    /** Width, height of each person's picture. */
    public int[] npcSizes = { 24, 40, 24, 40, 24, 40, 24, 40 };

    /** Width, height of each column kind 0..5. */
    public int[] spriteHeights = { 16, 40, 16, 60, 16, 80, 16, 100, 16, 120, 16, 140 };

    /** Per column kind, the chance in percent that the column carries an item. */
    public int[] pickupChances = { 30, 30, 25, 25, 20, 20 };

    /** Column kind of each column of the level. */
    public int[] sequence;

    /** Item action of each column, 11 for none. */
    public int[] sequenceTimes;

    /**
     * What stands on each column: 0 nothing, 1xx the item xx, 2xx the person xx, 3vf a sign,
     * 0vf a bird or other object (variant v, frame f), 4xx a dog of role xx.
     */
    public int[] itemTypes;

    public Player2[] pickups;

    public Player2[] fallingItems;

    public CharWindow charWindow = new CharWindow();

    public Image[] dialogImages;

    public Image[] wallImages;

    public Image[] trashImages;

    public Image[] ropeSegmentImages;

    public Image[] iconImages;

    public Image[] carImages;

    public Image[] boxImages;

    public Image[] roofImages;

    public Image[] doorImages;

    public Image[] ropeImages;

    public Image[] barrelImages;

    public Image[] fenceImages;

    public Image[] bottleImages;

    public Image[] sideSigns;

    public Image[] crateImages;

    public Image[] stoneImages;

    public Image[] itemImages;

    public Image[] npcImages;

    public Image[] markerImages;

    public Image[] enemyImages;

    public Image[] priceIcons;

    public Image[] effectImages;

    public Image signImage;

    public Image[][] enemyFrames;

    public Image[][] actorFrames;

    public Image[][] actorImages;

    public Image[][] propImages;

    private CommandHandler[] slots;

    /** Index in sequence of each column in pickups. */
    private int[] columnIndex;

    /** Role of the dog waiting on each column in pickups, -1 for none. */
    private int[] enemyRoles;

    private EnemyActor[] enemies = new EnemyActor[4];

    private boolean playerHidden;

    private boolean guardStunned;

    private boolean blocked;

    private boolean paused;

    private boolean inputLocked;

    private int tick;

    private int actionTarget;

    private int pickedIndex;

    private int npcHeight;

    private int itemHeight;

    private int dogX;

    /**
     * Loads the level gameState.stageId and builds the player. The columns are placed by
     * initColumns, after the tutorial (if any) has set its own tables.
     */
    public GameScene(GameCanvas2 game, SaveData gameState) {
        this.game = game;
        this.graphics = game.getGraphics();
        this.gameState = gameState;
        loadImages();

        levelData = new LevelData2(gameState.stageId);
        tickCount = 50;
        spawnPhase = 0;
        maxExtra = levelData.inum_jumpDelay;
        waitLimit = levelData.inum_landDelay;
        hurtAmountA = levelData.inum_landFailLife;
        hurtAmountB = levelData.inum_obstacleCollisionLife;
        hurtAmountC = levelData.inum_fallLife;
        hurtAmountD = levelData.inum_collisionLife;
        scoreBonus = levelData.inum_modeScore;
        npcHeight = levelData.inum_npcHeight;
        itemHeight = levelData.inum_itemHeight;
        dogX = levelData.inum_dogX;
        heroCheckPos0 = levelData.getHeroCheckPos0();
        heroCheckSize0 = levelData.getHeroCheckSize0();
        heroCheckPos1 = levelData.getHeroCheckPos1();
        heroCheckSize1 = levelData.getHeroCheckSize1();
        scoreKind = levelData.getMissions()[gameState.stageId];
        scoreIconIndex = scoreKind;
        pendingScore = levelData.getMissionNumbers()[0];

        updateTipTimer2();
        int[] pattern = levelData.getMapPattern();
        sequence = new int[levelData.getLevelEndIndex()];
        sequenceTimes = new int[sequence.length];
        itemTypes = new int[sequence.length];
        for (int i = 0; i < sequence.length; i++) {
            sequence[i] = pattern[i];
            canHitGuard(pickupChances[sequence[i]]);
            sequenceTimes[i] = getPickedIndex();
        }
        placeTypes(levelData.getStaticItemNum(), levelData.getStaticItem());
        placeTypes(levelData.getStaticNpcNum(), levelData.getStaticNpc());
        placeTypes(levelData.getStaticObstacleNum(), levelData.getStaticObstacle());
        placeTypes(levelData.getDynamicNpcNum(), levelData.getDynamicNpc());
        lanes = 176;
        visibleColumns = game.screenWidth / COLUMN_GAP + 2;
        pickups = new Player2[visibleColumns];
        fallingItems = new Player2[visibleColumns];

        player = new StudentSprite(game, this, 2);
        // The health carries over from the day (up to 180); it also comes back as the result.
        player.setHealth(gameState.timeLimit);
        // The run-in jumps to the first column once it is this far ahead.
        player.setStateTimer(maxEnergy * 3);
        // The shop's "必杀技可以飞出更远" makes the special last longer.
        if (gameState.flagBits != null && gameState.flagBits[14] > 0) {
            player.holdBonus = 10;
        }
        // The shop's "体重下降" makes every jump rise 20 px higher.
        if (gameState.flagBits != null && gameState.flagBits[13] > 0) {
            player.fallSpeeds[0] -= 20;
            player.slowFallSpeeds[0] -= 20;
        }
        highlighted = gameState.flagged;
    }

    /** Writes a table of column, code pairs into itemTypes. */
    private void placeTypes(int count, int[] pairs) {
        for (int i = 0; i < count; i++) {
            if (pairs[i * 2] < itemTypes.length) {
                itemTypes[pairs[i * 2]] = pairs[i * 2 + 1];
            }
        }
    }

    /** Places the first columns and sets the player running in from the left. */
    public void initColumns() {
        total = sequence.length;
        slots = new CommandHandler[visibleColumns];
        columnIndex = new int[visibleColumns];
        enemyRoles = new int[visibleColumns];
        for (int i = 0; i < visibleColumns; i++) {
            placeColumn(i, lanes + i * COLUMN_GAP);
        }
        columnsFinished = spawnPhase >= sequence.length;
        setInputLocked(true);
        player.setState(-1, false);
        player.bounds.setX(-40);
        player.bounds.setY(getGroundY() - player.bounds.getHeight());
    }

    /** Builds column sequence[spawnPhase] at x in pickups[slot], with what it carries. */
    private void placeColumn(int slot, int x) {
        int index = spawnPhase++;
        int kind = sequence[index];
        int frame = index % 2;
        int width = spriteHeights[kind * 2];
        int height = spriteHeights[kind * 2 + 1];
        int top = getGroundY() - height;
        int center = x + width / 2;
        Bounds box = new Bounds();
        box.set(x, top, width, height);
        pickups[slot] = new Player2(game, this, new Placement(1, kind, frame, box), gameState.stageId);
        pickups[slot].setBarHeight(height - propImages[frame][2].getHeight() - propImages[frame][3].getHeight());
        columnIndex[slot] = index;
        enemyRoles[slot] = -1;
        fallingItems[slot] = null;

        int code = itemTypes[index];
        int action = sequenceTimes[index];
        int w;
        int h;
        switch (code / 100) {
        case 1:
            action = code % 100;
            break;
        case 2:
            w = npcSizes[code % 100 * 2];
            h = npcSizes[code % 100 * 2 + 1];
            fallingItems[slot] = newObject(2, 0, code % 100, center - w / 2, top - h, w, h);
            break;
        case 3:
            w = enemyImages[code % 10].getWidth();
            h = enemyImages[code % 10].getHeight();
            fallingItems[slot] = newObject(3, code / 10 % 10, code % 10, center - w / 2, top - h, w, h);
            break;
        case 4:
            enemyRoles[slot] = code % 100;
            break;
        case 0:
            if (code > 0) {
                w = actorImages[code % 10][0].getWidth();
                h = actorImages[code % 10][0].getHeight();
                fallingItems[slot] = newObject(0, code / 10, code % 10, center - w / 2, top - npcHeight - h, w, h);
            }
            break;
        }
        slots[slot] = new CommandHandler(game, this);
        slots[slot].setupSlot(action, 0, 0, center - itemImages[0].getWidth() / 2,
                top - itemHeight - itemImages[0].getHeight(), itemImages[0].getWidth(), itemImages[0].getHeight());
    }

    private Player2 newObject(int kind, int variant, int frame, int x, int y, int w, int h) {
        Bounds box = new Bounds();
        box.set(x, y, w, h);
        return new Player2(game, this, new Placement(kind, variant, frame, box), gameState.stageId);
    }

    // ---- the frame's update steps ----

    /** The player; then its landing on a column, or its crash into one. */
    public void updatePlayer() {
        int lastBottom = player.bounds.getY() + player.bounds.getHeight();
        player.update();
        int state = player.getState();
        // The keys wait out the run-in and its automatic jumps, and stop at the finish.
        setInputLocked(player.grounded || player.hitCount < 3);
        if (state == 7) {
            // The special opens with a flash, during which the player and the world stand still.
            player.setPaused(bannerFrame > 0);
            setGuardStunned(bannerFrame > 0);
            if (bannerFrame > 0) {
                bannerFrame--;
            }
        } else {
            scrollSpeed = BASE_SCROLL;
        }
        // A standing player rides its column.
        if (state == 14 && !isGuardStunned()) {
            player.bounds.translate(-scrollSpeed, 0);
        }
        // A hit while standing knocks the player away a few frames later.
        if (state == 30 && player.animator.getPosition() >= 3) {
            player.setState(31, false);
        }
        if (state == 11 || state == 22) {
            landOrCrash(lastBottom);
        }
    }

    /**
     * A falling player lands on the nearest column when its feet pass the column's top this frame,
     * and runs into the column's side when they are already below it.
     */
    private void landOrCrash(int lastBottom) {
        int center = player.bounds.getX() + player.bounds.getWidth() / 2;
        int bottom = player.bounds.getY() + player.bounds.getHeight();
        int nearest = -1;
        int best = COLUMN_GAP / 2 + 1;
        for (int i = 0; i < visibleColumns; i++) {
            int distance = Math.abs(pickups[i].bounds.getX() + pickups[i].bounds.getWidth() / 2 - center);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        if (nearest < 0) {
            return;
        }
        Bounds column = pickups[nearest].bounds;
        if (lastBottom <= column.getY() && bottom >= column.getY()) {
            player.setState(14, false);
            player.bounds.setX(column.getX() + column.getWidth() / 2 - player.bounds.getWidth() / 2);
            player.bounds.setY(column.getY() - player.bounds.getHeight());
            player.pressed = false;
            player.setAirborne(false);
            if (player.specialActive) {
                player.specialActive = false;
                player.hitCooldown = true;
            }
            if (shownTotal < columnIndex[nearest] + 1) {
                shownTotal = columnIndex[nearest] + 1;
            }
        } else if (lastBottom > column.getY() && best < (column.getWidth() + player.bounds.getWidth()) / 2) {
            actionTarget = nearest;
            player.setState(18, false);
            player.resetCombo();
        }
    }

    /** The columns and what stands on them; the row moves on as columns leave the screen. */
    public void updateFallingItems() {
        for (int i = 0; i < visibleColumns; i++) {
            pickups[i].updateMovement();
            if (fallingItems[i] != null) {
                fallingItems[i].updateMovement();
            }
        }
        if (spawnPhase < sequence.length && pickups[0].bounds.getX() + COLUMN_GAP < 0) {
            for (int i = 0; i < visibleColumns - 1; i++) {
                pickups[i] = pickups[i + 1];
                fallingItems[i] = fallingItems[i + 1];
                slots[i] = slots[i + 1];
                columnIndex[i] = columnIndex[i + 1];
                enemyRoles[i] = enemyRoles[i + 1];
            }
            placeColumn(visibleColumns - 1, pickups[visibleColumns - 2].bounds.getX() + COLUMN_GAP);
        }
        columnsFinished = spawnPhase >= sequence.length;

        for (int i = 0; i < visibleColumns; i++) {
            Player2 thing = fallingItems[i];
            if (thing == null || thing.getState() != 0 || !player.checkHit(thing.bounds)) {
                continue;
            }
            switch (thing.getKind()) {
            case 0:
                // Birds and the like are knocked away; they hurt unless the special runs.
                thing.changeState(2);
                if (!player.airborne && canBeHurt()) {
                    hurtPlayer();
                }
                break;
            case 2:
                thing.changeState(6);
                break;
            case 3:
                // A sign breaks under the special; stood on, it throws the player up high.
                if (player.airborne) {
                    thing.setPose(6);
                } else if (player.getState() == 14 && thing.getPose() == 0) {
                    thing.setPose(5);
                    player.hitCooldown = true;
                }
                break;
            }
        }
    }

    /** The items: they move with the world and are picked up by touch. */
    public void updateEffects() {
        for (int i = 0; i < visibleColumns; i++) {
            slots[i].updateStep();
            if (slots[i].getState() == 0 && player.getState() != 12 && player.checkHit(slots[i].bounds)) {
                slots[i].setState(1);
            }
        }
    }

    /** The dogs: one starts from its column once that comes within dogX, then hops and falls. */
    public void updateActors() {
        for (int i = 0; i < visibleColumns; i++) {
            if (enemyRoles[i] >= 0 && spawnDone && pickups[i].bounds.getX() < dogX) {
                startEnemy(enemyRoles[i], pickups[i].bounds);
                enemyRoles[i] = -1;
            }
        }
        for (int i = 0; i < enemies.length; i++) {
            EnemyActor enemy = enemies[i];
            if (enemy == null) {
                continue;
            }
            enemy.update();
            int state = enemy.getState();
            if (state == 12 || enemy.bounds.getX() + enemy.bounds.getWidth() < 0) {
                enemies[i] = null;
                continue;
            }
            if ((state == 9 || state == 11 || state == 14 || state == 20) && player.checkHit(enemy.bounds)) {
                if (player.airborne) {
                    enemy.setState(24, false);
                } else if (canBeHurt()) {
                    hurtPlayer();
                    enemy.setState(24, false);
                }
            }
        }
    }

    private void startEnemy(int role, Bounds column) {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] == null) {
                EnemyActor enemy = new EnemyActor(game, this, role);
                enemy.setState(14, false);
                enemy.bounds.setX(column.getX() + column.getWidth() / 2 - enemy.bounds.getWidth() / 2);
                enemy.bounds.setY(column.getY() - enemy.bounds.getHeight());
                enemies[i] = enemy;
                return;
            }
        }
    }

    /** Only a player that jumps or stands can be hurt, and not while it blinks or is protected. */
    private boolean canBeHurt() {
        int state = player.getState();
        return tickCount == 0 && !player.isLanded() && player.isActive()
                && (state == 9 || state == 10 || state == 11 || state == 14 || state == 21 || state == 22 || state == 26);
    }

    private void hurtPlayer() {
        if (player.getState() == 14) {
            player.setState(30, false);
            setGuardStunned(true);
        } else {
            player.setState(25, false);
        }
    }

    /** The counters of the signs and panels; a mission reached stays done. */
    public void updateTipTimer() {
        if (pendingScore > 0 && coinCounter >= pendingScore) {
            roundOver = true;
        }
        if (flashFrames > 0) {
            flashFrames--;
        }
        if (pendingCoins > 0) {
            pendingCoins--;
        }
        if (charWindow.timer > 0) {
            charWindow.timer--;
        }
    }

    /** Clears those counters. */
    public void updateTipTimer2() {
        flashFrames = 0;
        pendingCoins = 0;
        bannerFrame = 0;
        charWindow.timer = 0;
    }

    // ---- the frame's paint steps ----

    public void paintBackground() {
        graphics.setColor(0xc8e8ff);
        // Three screens high, so the sky still fills the view while it follows a high jump.
        graphics.fillRect(0, -2 * game.screenHeight, game.screenWidth, 3 * game.screenHeight);
    }

    /** The columns. */
    public void updateVisuals() {
        for (int i = 0; i < visibleColumns; i++) {
            pickups[i].drawRails();
            pickups[i].renderSprites();
        }
    }

    /** What stands on the columns, and the items. */
    public void updateLaneAnim() {
        for (int i = 0; i < visibleColumns; i++) {
            if (fallingItems[i] != null) {
                fallingItems[i].renderSprites();
            }
            slots[i].render();
        }
    }

    /** The dogs, then the player. */
    public void updatePlayerPaint() {
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i] != null) {
                enemies[i].draw();
            }
        }
        player.draw();
    }

    /** The special's opening: a flashing band with its name. */
    public void paintFlash() {
        if (bannerFrame % 2 == 0) {
            graphics.setColor(0xffffff);
        } else {
            graphics.setColor(0xffe060);
        }
        graphics.fillRect(0, game.screenHeight / 2 - 20, game.screenWidth, 40);
        graphics.setColor(0xd00000);
        graphics.setFont(game.font);
        graphics.drawString("飞行的孩子", game.screenWidth / 2, game.screenHeight / 2 - game.fontLineHeight / 2,
                game.layoutD);
    }

    /** Ready and go, the person met, the combo and the mission. */
    public void paintSpeech() {
        if (flashFrames > 0) {
            game.drawPointers(graphics, 30, 16, 15, 1, 1, 30, flashFrames);
        }
        if (charWindow.timer > 0) {
            Image face = npcImages[charWindow.character];
            graphics.setColor(0);
            graphics.fillRect(game.screenWidth - face.getWidth() - 14, 36, face.getWidth() + 8, face.getHeight() + 8);
            graphics.setColor(0xffffff);
            graphics.fillRect(game.screenWidth - face.getWidth() - 12, 38, face.getWidth() + 4, face.getHeight() + 4);
            game.drawImage(game.screenWidth - face.getWidth() - 10, 40, face);
        }
        if (player.comboActive) {
            game.drawCombo(graphics, player.getCombo(), 0, 78);
        }
        if (gameState.mode == 0 && pendingScore > 0) {
            int grade = scoreKind == 8 ? 2 : 1;
            if (coinCounter < pendingScore) {
                game.drawTaskPanel(graphics, 2, grade, itemImages[scoreIconIndex], "", pendingScore, coinCounter);
            } else if (pendingCoins > 0) {
                game.drawTaskPanel(graphics, 3, grade, itemImages[scoreIconIndex], "", pendingScore, pendingScore);
            }
        }
    }

    /**
     * A small mark above an actor: kind 0 and 1 are the dogs, 2 the objects of the map; variant
     * 1..4 lifts it a little, 0 leaves it on the actor's top.
     */
    public void drawActorEffect(int kind, int variant, int x, int y) {
        game.drawImage(x + variant * 2, y - markerImages[kind].getHeight() - variant * 2, markerImages[kind]);
    }

    // ---- state the actors share ----

    /** Hidden means the player jumps and the view follows it. */
    public void setPlayerVisible(boolean visible) {
        playerHidden = !visible;
    }

    public void setPlayerHidden(boolean hidden) {
        playerHidden = hidden;
    }

    public boolean isPlayerHidden() {
        return playerHidden;
    }

    /** The world stands still: the columns, the items, the dogs and the objects. */
    public boolean isGuardStunned() {
        return guardStunned;
    }

    public void setGuardStunned(boolean stunned) {
        guardStunned = stunned;
    }

    /** The jump key was pressed. */
    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean value) {
        blocked = value;
    }

    /** The frames since the jump key count. */
    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    public int getTick() {
        return tick;
    }

    public void resetTick() {
        tick = 0;
    }

    public void advanceTick() {
        tick++;
    }

    /** The keys are not taken (the run-in, the finish). */
    public void setInputLocked(boolean locked) {
        inputLocked = locked;
    }

    public boolean isInputLocked() {
        return inputLocked;
    }

    /** The line the columns stand on. */
    public int getGroundY() {
        return game.screenHeight - 34;
    }

    /** Index in pickups of the column the player went for. */
    public int getActionTarget() {
        return actionTarget;
    }

    /**
     * The kind of the next column ahead of the player, which also becomes the action target. A
     * player that loses its footing falls before a low one (0..2) and runs into a high one.
     */
    public int getLayoutKind() {
        int center = player.bounds.getX() + player.bounds.getWidth() / 2;
        actionTarget = visibleColumns - 1;
        for (int i = 0; i < visibleColumns; i++) {
            if (pickups[i].bounds.getX() + pickups[i].bounds.getWidth() / 2 > center + COLUMN_GAP / 4) {
                actionTarget = i;
                break;
            }
        }
        return pickups[actionTarget].getVariant();
    }

    /** The tutorial goes on: a player standing on a column jumps as if the key was pressed. */
    public void resumeIfIdle() {
        if (player.getState() == 14) {
            setBlocked(true);
            setPaused(true);
        }
    }

    public int randomUpTo(int n) {
        return RandomUtil.randomUpTo(n);
    }

    /** Rolls chance percent for an item; getPickedIndex then gives its action, or 11 for none. */
    public boolean canHitGuard(int chance) {
        if (randomUpTo(99) < chance) {
            pickedIndex = randomUpTo(10);
        } else {
            pickedIndex = 11;
        }
        return pickedIndex != 11;
    }

    public int getPickedIndex() {
        return pickedIndex;
    }

    // ---- images ----

    private Image[] loadSet(String name, int count) {
        Image[] set = new Image[count];
        for (int i = 0; i < count; i++) {
            set[i] = game.loadImage(IMAGE_PATH + name + i + ".png");
        }
        return set;
    }

    private void loadImages() {
        dialogImages = loadSet("dialog", 7);
        wallImages = loadSet("wall", 7);
        trashImages = loadSet("trash", 5);
        ropeSegmentImages = loadSet("ropeseg", 10);
        iconImages = loadSet("icon", 4);
        carImages = loadSet("car", 7);
        boxImages = loadSet("box", 2);
        roofImages = loadSet("roof", 5);
        doorImages = loadSet("door", 5);
        ropeImages = loadSet("rope", 2);
        barrelImages = loadSet("barrel", 1);
        fenceImages = loadSet("fence", 2);
        bottleImages = loadSet("bottle", 3);
        sideSigns = loadSet("sidesign", 2);
        crateImages = loadSet("crate", 2);
        stoneImages = loadSet("stone", 4);
        itemImages = loadSet("item", 11);
        npcImages = loadSet("npc", 4);
        markerImages = loadSet("marker", 3);
        enemyImages = loadSet("enemy", 5);
        priceIcons = loadSet("price", 7);
        effectImages = loadSet("effect", 3);
        signImage = game.loadImage(IMAGE_PATH + "sign.png");
        enemyFrames = new Image[2][];
        actorFrames = new Image[2][];
        for (int i = 0; i < 2; i++) {
            enemyFrames[i] = loadSet("enemyframe" + i + "_", 3);
            actorFrames[i] = loadSet("actorframe" + i + "_", 2);
        }
        actorImages = new Image[7][];
        for (int i = 0; i < 7; i++) {
            actorImages[i] = loadSet("actor" + i + "_", i == 4 ? 7 : 4);
        }
        propImages = new Image[2][];
        for (int i = 0; i < 2; i++) {
            propImages[i] = loadSet("prop" + i + "_", 6);
        }
    }

    /** Drops the images; the scene is not drawn again afterwards. */
    public void release() {
        dialogImages = null;
        wallImages = null;
        trashImages = null;
        ropeSegmentImages = null;
        iconImages = null;
        carImages = null;
        boxImages = null;
        roofImages = null;
        doorImages = null;
        ropeImages = null;
        barrelImages = null;
        fenceImages = null;
        bottleImages = null;
        sideSigns = null;
        crateImages = null;
        stoneImages = null;
        itemImages = null;
        npcImages = null;
        markerImages = null;
        enemyImages = null;
        priceIcons = null;
        effectImages = null;
        signImage = null;
        enemyFrames = null;
        actorFrames = null;
        actorImages = null;
        propImages = null;
    }

    /** The window that shows the person the player has just met, for a few frames. */
    public static class CharWindow {
        public int character;

        public int timer;

        public void setCharacter(int character) {
            this.character = character;
        }

        public void open() {
            timer = 20;
        }
    }
}
