/**
 * Models one passenger actor that lives in a slot of level.actors and is driven one tick at a time
 * by update(). Spawning picks a mode, lane and variant, then derives spriteType, size, animation
 * frames and starting motion. Mode 0 starts at the bottom of the band and walks up, and every
 * other mode enters from the left or right edge at a random height. Each tick, updateMovement,
 * tickWait, tickDeparture and tickStun advance position and timers, and then a pose and a speech
 * bubble are drawn. A hit goes through takeDamage and changeHealth, and health at or below zero
 * starts a five-tick departure that pays the player and clears the actor's slot.
 */
public class Passenger {
    /**
     * Owning screen, read for actors, player, canvas, the current level index, state, frozen and
     * the shared counters; this class writes to actor slots, projectileSerial and pauseTimer.
     */
    public BusGameScreen level = null;
    /**
     * Cached from level.levelConfig in each constructor, so that field must already be set when a
     * Passenger is built; its tables are indexed by variant, lane, level or spawnSlot.
     */
    public LevelData config = null;
    /**
     * Horizontal position; updateMovement removes the actor as soon as it leaves offsetE..offsetE
     * + widthC.
     */
    public int posX = 0;
    /**
     * Vertical position, kept by updateMovement inside offsetF..offsetF + heightC except for mode
     * 0, which may rise past offsetF down to offsetD + 5.
     */
    public int posY = 0;
    /**
     * Set by setSize from spriteType; it is passed to the image draw, and height / 2 serves as the
     * horizontal half-extent in the player-blocking test.
     */
    public int height = 0;
    /**
     * Set by setSize; width / 2 is added to posY for the sprite's bottom and subtracted for the
     * speech bubble's anchor.
     */
    public int width = 0;
    /**
     * Per-tick step added to posX; non-zero only for non-0 modes, since mode 0 always gets velX 0.
     */
    public int velX = 0;
    /**
     * Per-tick step added to posY; mode 0 uses negative values to walk up.
     */
    public int velY = 0;
    /**
     * Index into the per-variant tables (frameWidths, frameOffsetsY, frameHeights, hitboxIds,
     * tileGridB, tileGridG); a random spawn never leaves it at 8.
     */
    public int variant = 0;
    /**
     * Row of level.stageImages and the key for setSize, setAnimFrames, drawSit and drawSpeech;
     * resolveSprite produces 0..11.
     */
    public int spriteType = 0;
    /**
     * Positive while the actor is active; takeDamage does nothing once it is at or below zero, so
     * a departing actor can't be rewarded twice.
     */
    public int health = 0;
    /**
     * Index into config.frameTimes, which gives a mode 0 actor its starting x.
     */
    public int lane = 0;
    /**
     * -1 until a spawn call sets it; 0 walks up a lane, 1 crosses sideways and bounces off the
     * band's edges, and any other value takes the non-0 branches.
     */
    public int mode = -1;
    /**
     * Row of frameTable for the walking cycle: 0 for mode 0, 2 (moving left) or 3 (moving right)
     * for other modes.
     */
    public int facing = 0;
    /**
     * Column into the current frameTable row, cycling 0..3 while moving and reset to 0 while
     * standing.
     */
    public int animIndex = 0;
    /**
     * Departure countdown; resetState sets it to 5, and while it is positive updateMovement does
     * nothing.
     */
    public int departTimer = 0;
    /**
     * Ticks left standing still; updateMovement is skipped while it is positive and tickWait calls
     * chooseAction when it reaches zero.
     */
    public int waitTimer = 0;
    /**
     * Index into config.hitboxHeights for this actor's distance threshold before chooseAction is
     * called.
     */
    public int spawnSlot = 0;
    /**
     * Sum of |velX| + |velY| travelled since chooseAction last picked moving; compared with
     * hitboxHeights[spawnSlot] and 15.
     */
    public int moveAccum = 0;
    /**
     * Set to 1 by resetState when the player's deathTimer is positive; any positive value makes
     * tickDeparture skip the energy and damage payout.
     */
    public int alerted = 0;
    /**
     * Draw calls left for the current speech bubble; drawSpeech draws only while it is positive
     * and lowers it by one per call.
     */
    public int speechTimer = 0;
    /**
     * Set to 2 by a non-lethal hit; while positive, update draws the frame that faces the player.
     */
    public int stunTimer = 0;
    /**
     * Picks the remark group in drawSpeech: 0 while waiting, 1 on a hit, 2 while pressed at the
     * top line, 3 on a knock-out in level state 7.
     */
    public int speechKind = 0;
    /**
     * Second-level pick inside a remark group, 0 or 1.
     */
    public int speechVariant = 0;
    /**
     * Ticks spent clamped at the top line by a mode 0 actor, reset each time the player takes the
     * periodic damage.
     */
    public int hitCounter = 0;
    /**
     * One-shot latch so that the first clamp at the top line vibrates, calls takeDamage(-1, true)
     * and starts effect timer 3 only once per actor.
     */
    public int alarmed = 0;
    /**
     * Frame indices into level.stageImages[spriteType]: rows 0..3 are four-step walk cycles chosen
     * by facing, row 4 holds the down pose used by drawSit, and row 5 holds the two poses
     * drawFacing picks by the player's side.
     */
    public int[][] frameTable = {{0, 0, 0, 0}, {0, 0, 0, 0}, {
                                                  0, 0, 0, 0}, {0, 0, 0, 0},
                                 {0, 0}, {0, 0}};
    
    /**
     * Builds a randomly rolled actor; level.levelConfig, level.actors and the dialogueScene random
     * source must be ready, and this advances level.projectileSerial.
     */
    public Passenger(BusGameScreen level, int mode) {
        this.level = level;
        this.config = this.level.levelConfig;
        this.spawn(mode);
    }
    
    /**
     * Builds an actor from given values with no lane, variant or health rolls and without touching
     * projectileSerial; setMotion still rolls facing and height for non-0 modes.
     */
    public Passenger(BusGameScreen level, int mode, int lane, int variant,
                     int health, int spawnSlot) {
        this.level = level;
        this.config = this.level.levelConfig;
        this.spawn(mode, lane, variant, health, spawnSlot);
    }
    
    /**
     * Rolls a fresh actor: mode 0 gets a free lane and a variant weighted by tileGridA, other
     * modes a variant weighted by tileGridC; it then derives sprite, size, frames, health and
     * motion and takes the next spawnSlot.
     */
    public void spawn(int mode) {
        // Counts mode 0 actors already in level.actors; if spawn runs again on an actor that is
        // stored there with mode 0, it counts itself as well.
        int occupied = 0;
        // One flag per lane, since config.frameTimes has one start x per lane.
        int[] laneUsed = new int[this.config.frameTimes.length];
        int freeIndex = 0;
        
        for (int idx = 0; idx < laneUsed.length; ++idx) {
            laneUsed[idx] = 0;
        }
        
        // Mark the lanes already taken by boarding passengers
        for (int idx = 0; idx < this.level.actors.length; ++idx) {
            if (this.level.actors[idx] != null &&
                this.level.actors[idx].mode == 0) {
                ++occupied;
                laneUsed[this.level.actors[idx].lane] = 1;
            }
        }
        
        // Mode is set here, before the lane and variant picks, because each of those and every
        // derived step that follows branches on it.
        this.mode = mode;
        int roll;
        // Only mode 0 picks a lane; other modes keep whatever lane already holds, which is 0 for a
        // new object.
        if (this.mode == 0) {
            // Pick a random free lane
            roll = this.level.canvas.dialogueScene.randomInt(
                    this.config.frameTimes.length - occupied);
            
            // Takes the roll-th free lane, counted from index 0. With lanes 1 and 3 taken out of
            // 5, the free lanes are 0, 2 and 4, and a roll of 1 gives lane 2. The count assumes
            // each lane holds at most one mode-0 actor and that every stored lane is below
            // frameTimes.length. A roll that matches no free lane leaves lane unchanged, and with
            // every lane taken randomInt gets a range of 0.
            for (int idx = 0; idx < laneUsed.length; ++idx) {
                if (laneUsed[idx] == 0) {
                    if (freeIndex == roll) {
                        this.lane = idx;
                    }
                    
                    ++freeIndex;
                }
            }
        }
        
        // Weighted random pick of the variant for the current level
        if (this.mode == 0) {
            roll = this.level.canvas.dialogueScene.randomInt(100);
            int weightSum = 0;
            
            int pick;
            // Walks the per-level weights and stops at the first variant whose running sum passes
            // a 0..99 roll. With weights {30, 0, 50, 20} and a roll of 45, the sum reaches 30 (not
            // above 45), skips the zero, then reaches 80 and picks variant 2. Zero weights are
            // never chosen, and when the weights sum to less than 100 a high roll leaves pick
            // equal to the row length.
            for (pick = 0; pick <
                            this.config.tileGridA[this.level.level].length; ++pick) {
                if (this.config.tileGridA[this.level.level][pick] != 0) {
                    weightSum += this.config.tileGridA[this.level.level][pick];
                    if (roll < weightSum) {
                        break;
                    }
                }
            }
            
            this.variant = pick;
        } else {
            // Same weighted pick as above but from tileGridC, the table for every non-0 mode.
            roll = this.level.canvas.dialogueScene.randomInt(100);
            int weightSum = 0;
            
            int pick;
            for (pick = 0; pick <
                            this.config.tileGridC[this.level.level].length; ++pick) {
                if (this.config.tileGridC[this.level.level][pick] != 0) {
                    weightSum += this.config.tileGridC[this.level.level][pick];
                    if (roll < weightSum) {
                        break;
                    }
                }
            }
            
            this.variant = pick;
        }
        
        // Folds a roll of 8 into 7 for both modes, so the later lookups use variant 7's sprite,
        // speed and health.
        if (this.variant == 8) {
            this.variant = 7;
        }
        
        // Order matters: resolveSprite needs mode and variant, setSize and setAnimFrames need the
        // spriteType it sets, and setMotion needs lane, variant and mode.
        this.resolveSprite();
        this.setSize();
        this.setAnimFrames();
        // Mode 0 health comes from tileGridB per level and variant. Every other mode starts at 1,
        // so a single hit of damage 1 or more starts its departure.
        if (this.mode == 0) {
            this.health = this.config.tileGridB[this.level.level][this.variant];
        } else {
            this.health = 1;
        }
        
        // For non-0 modes this consumes more random rolls, for facing and height, after the
        // variant roll.
        this.setMotion();
        // Takes the shared serial and then advances it modulo hitboxHeights.length, so with four
        // entries successive spawns get slots 0, 1, 2, 3, 0.
        this.spawnSlot = this.level.projectileSerial;
        this.level.projectileSerial =
                ++this.level.projectileSerial % this.config.hitboxHeights.length;
    }
    
    /**
     * Restores an actor from explicit values; no lane-occupancy check is made, a variant of 8 is
     * kept as given, and the caller must pass an in-range lane, variant and spawnSlot.
     */
    public void spawn(int mode, int lane, int variant, int health, int spawnSlot) {
        int[] laneUsed = new int[this.config.frameTimes.length];
        this.mode = mode;
        this.lane = lane;
        this.variant = variant;
        this.resolveSprite();
        this.setSize();
        this.setAnimFrames();
        // Health is taken as given, so a value of zero or less makes takeDamage ignore hits from
        // the start.
        this.health = health;
        this.setMotion();
        this.spawnSlot = spawnSlot;
    }
    
    /**
     * Maps variant to spriteType: identity for 0..3 and 5..8 in mode 0 with variant 4 sent to row
     * 11, and identity for 0..10 in every other mode; a variant outside these cases leaves
     * spriteType unchanged.
     */
    public void resolveSprite() {
        if (this.mode == 0) {
            switch (this.variant) {
                case 0:
                    this.spriteType = 0;
                    break;
                case 1:
                    this.spriteType = 1;
                    break;
                case 2:
                    this.spriteType = 2;
                    break;
                case 3:
                    this.spriteType = 3;
                    break;
                case 4:
                    // In mode 0 variant 4 uses sprite row 11, which has its own size and frames,
                    // while non-0 modes use row 4 for the same variant.
                    this.spriteType = 11;
                    break;
                case 5:
                    this.spriteType = 5;
                    break;
                case 6:
                    this.spriteType = 6;
                    break;
                case 7:
                    this.spriteType = 7;
                    break;
                case 8:
                    this.spriteType = 8;
            }
        } else {
            switch (this.variant) {
                case 0:
                    this.spriteType = 0;
                    break;
                case 1:
                    this.spriteType = 1;
                    break;
                case 2:
                    this.spriteType = 2;
                    break;
                case 3:
                    this.spriteType = 3;
                    break;
                case 4:
                    this.spriteType = 4;
                    break;
                case 5:
                    this.spriteType = 5;
                    break;
                case 6:
                    this.spriteType = 6;
                    break;
                case 7:
                    this.spriteType = 7;
                    break;
                case 8:
                    this.spriteType = 8;
                    break;
                case 9:
                    this.spriteType = 9;
                    break;
                case 10:
                    this.spriteType = 10;
            }
        }
        
    }
    
    /**
     * Sets the drawn height and width for each spriteType 0..11; any other value leaves the
     * previous size in place.
     */
    public void setSize() {
        switch (this.spriteType) {
            case 0:
                this.height = 20;
                this.width = 38;
                break;
            case 1:
                this.height = 20;
                this.width = 42;
                break;
            case 2:
                this.height = 24;
                this.width = 50;
                break;
            case 3:
                this.height = 26;
                this.width = 42;
                break;
            case 4:
                this.height = 20;
                this.width = 44;
                break;
            case 5:
                this.height = 22;
                this.width = 46;
                break;
            case 6:
                this.height = 20;
                this.width = 46;
                break;
            case 7:
                this.height = 30;
                this.width = 44;
                break;
            case 8:
                this.height = 28;
                this.width = 42;
                break;
            case 9:
                this.height = 28;
                this.width = 42;
                break;
            case 10:
                // Row 10 is the only one whose height is below its width.
                this.height = 36;
                this.width = 25;
                break;
            case 11:
                this.height = 20;
                this.width = 46;
        }
        
    }
    
    /**
     * Fills frameTable for the current spriteType. Four-entry rows either run four distinct frames
     * or repeat the first one, as in 0, 1, 0, 2, so the four-step animIndex cycle works either
     * way. Entries a case doesn't write keep their earlier values, for example frameTable[4][1],
     * which only spriteType 10 sets.
     */
    public void setAnimFrames() {
        switch (this.spriteType) {
            case 0:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 2;
                this.frameTable[0][3] = 3;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 6;
                this.frameTable[1][3] = 7;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                // The down pose and the two facing poses come after the sixteen walk frames, at
                // image indices 16..18.
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 17;
                break;
            case 1:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 0;
                this.frameTable[0][3] = 2;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 4;
                this.frameTable[1][3] = 6;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 17;
                break;
            case 2:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 0;
                this.frameTable[0][3] = 2;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 4;
                this.frameTable[1][3] = 6;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 17;
                break;
            case 3:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 2;
                this.frameTable[0][3] = 3;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 6;
                this.frameTable[1][3] = 7;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 17;
                break;
            case 4:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 0;
                this.frameTable[0][3] = 2;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 4;
                this.frameTable[1][3] = 6;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 17;
                break;
            case 5:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 0;
                this.frameTable[0][3] = 2;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 4;
                this.frameTable[1][3] = 6;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 17;
                break;
            case 6:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 0;
                this.frameTable[0][3] = 2;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 4;
                this.frameTable[1][3] = 6;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                // Both facing columns show frame 16 here, so drawFacing gives the same image on
                // either side of the player.
                this.frameTable[5][1] = 16;
                break;
            case 7:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 0;
                this.frameTable[0][3] = 2;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 4;
                this.frameTable[1][3] = 6;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 17;
                break;
            case 8:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 2;
                this.frameTable[0][3] = 3;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 6;
                this.frameTable[1][3] = 7;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 10;
                this.frameTable[2][3] = 11;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 14;
                this.frameTable[3][3] = 15;
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 17;
                break;
            case 9:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 0;
                this.frameTable[0][3] = 2;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 4;
                this.frameTable[1][3] = 6;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                this.frameTable[4][0] = 18;
                // Row 5 reuses the down frame 18, so the stun pose looks the same as the sit pose
                // for this sprite.
                this.frameTable[5][0] = 18;
                this.frameTable[5][1] = 18;
                break;
            case 10:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 2;
                this.frameTable[0][3] = 3;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 6;
                this.frameTable[1][3] = 7;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 10;
                this.frameTable[2][3] = 11;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 14;
                this.frameTable[3][3] = 15;
                this.frameTable[4][0] = 16;
                // The only sprite that sets a second down-pose entry, though drawSit reads just
                // column 0.
                this.frameTable[4][1] = 17;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 17;
                break;
            case 11:
                this.frameTable[0][0] = 0;
                this.frameTable[0][1] = 1;
                this.frameTable[0][2] = 0;
                this.frameTable[0][3] = 2;
                this.frameTable[1][0] = 4;
                this.frameTable[1][1] = 5;
                this.frameTable[1][2] = 4;
                this.frameTable[1][3] = 6;
                this.frameTable[2][0] = 8;
                this.frameTable[2][1] = 9;
                this.frameTable[2][2] = 8;
                this.frameTable[2][3] = 10;
                this.frameTable[3][0] = 12;
                this.frameTable[3][1] = 13;
                this.frameTable[3][2] = 12;
                this.frameTable[3][3] = 14;
                this.frameTable[4][0] = 18;
                this.frameTable[5][0] = 16;
                this.frameTable[5][1] = 16;
        }
        
    }
    
    /**
     * Places the actor and sets its speed: mode 0 at its lane's x on the bottom edge moving up by
     * frameWidths[variant], other modes on a side edge at a random height moving horizontally by
     * frameOffsetsY[variant].
     */
    public void setMotion() {
        if (this.mode == 0) {
            this.facing = 0;
            this.posX = this.config.frameTimes[this.lane];
            this.posY = this.config.offsetF + this.config.heightC;
            this.velX = 0;
            this.velY = -this.config.frameWidths[this.variant];
        } else {
            // The roll gives facing 2 or 3, each walk row in frameTable, with the sign of velX
            // chosen to match below.
            this.facing = 2 + this.level.canvas.dialogueScene.randomInt(2);
            // Facing 2 starts at the right edge and facing 3 at the left. With offsetE 10 and
            // widthC 200, facing 2 gives 10 + 200 - 0 = 210 and facing 3 gives 10 + 200 - 200 =
            // 10.
            this.posX = this.config.offsetE + this.config.widthC -
                        this.config.widthC * (this.facing - 2);
            // Random height in offsetF..offsetF + heightC - 1, inside the band that updateMovement
            // keeps non-0 actors in.
            this.posY = this.config.offsetF +
                        this.level.canvas.dialogueScene.randomInt(
                                this.config.heightC);
            if (this.facing == 3) {
                this.velX = this.config.frameOffsetsY[this.variant];
            } else if (this.facing == 2) {
                this.velX = -this.config.frameOffsetsY[this.variant];
            }
            
            this.velY = 0;
        }
        
    }
    
    /**
     * Clears every actor slot holding this object. The caller's reference stays usable, and the
     * rest of the current update call still runs its timers and draws on the removed actor.
     */
    public void removeFromWorld() {
        for (int idx = 0; idx < this.level.actors.length; ++idx) {
            if (this.level.actors[idx] == this) {
                this.level.actors[idx] = null;
            }
        }
        
    }
    
    /**
     * Starts the knock-out sequence: the actor stops, any wait is cancelled, and tickDeparture
     * pays out and removes it after five unfrozen ticks.
     */
    public void resetState() {
        this.velX = 0;
        this.velY = 0;
        this.waitTimer = 0;
        this.departTimer = 5;
        // Set only, never cleared here, so an actor knocked out while the player's deathTimer runs
        // departs without a payout.
        if (this.level.player.deathTimer > 0) {
            this.alerted = 1;
        }
        
    }
    
    /**
     * Knocks the actor by padE along y, only when it is at or below the offsetF line; a mode 0
     * actor already above that line is not moved.
     */
    public void pushAside() {
        if (this.posY >= this.config.offsetF) {
            this.posY += this.config.padE;
        }
        
    }
    
    /**
     * Advances one tick of movement only when the level isn't frozen, no death fade is running,
     * and the actor is neither departing nor waiting. x is applied and checked first, so leaving
     * the band sideways removes the actor before y moves. Then y is applied and sorted into three
     * zones: above offsetF, below offsetF + heightC, or inside the band, where travelled distance
     * decides when chooseAction runs.
     */
    public void updateMovement() {
        if (this.level.frozen <= 0 && this.level.player.deathFadeTimer <= 0) {
            if (this.departTimer <= 0) {
                if (this.waitTimer <= 0) {
                    if (this.velX == 0 && this.velY == 0) {
                        this.animIndex = 0;
                    } else {
                        // Cycles 0, 1, 2, 3, 0 while any velocity is non-zero, picking the walk
                        // frame in update.
                        this.animIndex = ++this.animIndex % 4;
                    }
                    
                    this.posX += this.velX;
                    // The edges are exclusive, so posX equal to offsetE or offsetE + widthC stays
                    // in play.
                    if (this.posX < this.config.offsetE) {
                        this.removeFromWorld();
                    } else if (this.posX >
                               this.config.offsetE + this.config.widthC) {
                        this.removeFromWorld();
                    } else {
                        this.posY += this.velY;
                        if (this.posY < this.config.offsetF) {
                            // Only mode 0 may go past the top line; it keeps climbing until it
                            // reaches offsetD + 5, which is taken to lie above offsetF.
                            if (this.mode == 0) {
                                // The player's horizontal extent is posX ± width / 2. With posX
                                // 100 and width 40, that is 80..120.
                                int playerLeft =
                                        this.level.player.posX -
                                        this.level.player.width / 2;
                                int playerRight =
                                        this.level.player.posX +
                                        this.level.player.width / 2;
                                // Clamped at offsetD + 5 and stopped; from then on each tick here
                                // adds to hitCounter and may hurt the player.
                                if (this.posY <=
                                    this.config.offsetD + 5) {
                                    this.posY =
                                            this.config.offsetD + 5;
                                    this.velY = 0;
                                    this.velX = 0;
                                    ++this.hitCounter;
                                    // Every padF clamped ticks the player takes
                                    // actionTimers[level] damage, except in level states 7 and 0;
                                    // padF must not be zero, or the % throws ArithmeticException.
                                    if (this.hitCounter %
                                        this.config.padF == 0) {
                                        if (this.level.state !=
                                            7 &&
                                            this.level.state !=
                                            0) {
                                            this.level.player.takeDamage(
                                                    this.config.actionTimers[this.level.level],
                                                    true);
                                        }
                                        
                                        // Resetting to 0 makes the sizeD check below pass on the
                                        // same tick, so a damage tick always rolls a speech line
                                        // too.
                                        this.hitCounter = 0;
                                    }
                                    
                                    // Rolls the waiting remark every sizeD clamped ticks; sizeD
                                    // must not be zero for the same reason as padF.
                                    if (this.hitCounter %
                                        this.config.sizeD ==
                                        0) {
                                        if (this.level.canvas.dialogueScene.randomInt(
                                                100) <
                                            this.config.actionDurations[0]) {
                                            this.speechKind = 2;
                                            this.speechVariant =
                                                    0;
                                            this.speechTimer =
                                                    this.config.sizeB;
                                        } else {
                                            // The miss branch sets the same kind and variant but a
                                            // zero timer, so drawSpeech shows nothing.
                                            this.speechKind = 2;
                                            this.speechVariant =
                                                    0;
                                            this.speechTimer = 0;
                                        }
                                    }
                                    
                                    // Runs on the first clamped tick only, since alarmed is never
                                    // cleared in this class.
                                    if (this.alarmed == 0) {
                                        this.alarmed = 1;
                                        this.level.canvas.vibrate(
                                                this.config.actionSounds[4]);
                                        this.level.player.takeDamage(-1,
                                                                   true);
                                        this.level.player.addEffectTimer(
                                                3,
                                                this.config.sizeC);
                                    }
                                }
                                
                                // Blocked by the player: stay on the edge line
                                if (this.posX + this.height / 2 > playerLeft &&
                                    this.posX - this.height / 2 < playerRight) {
                                    this.posY = this.config.offsetF;
                                }
                            } else {
                                // Non-0 actors are put one pixel inside the top edge and stand for
                                // sizeA ticks; tickWait then picks the next move.
                                this.posY = this.config.offsetF + 1;
                                this.waitTimer = this.config.sizeA;
                                this.velX = 0;
                                this.velY = 0;
                            }
                        } else if (this.posY >
                                   this.config.offsetF +
                                   this.config.heightC) {
                            // Only mode 1 bounces off the bottom edge; every other mode, mode 0
                            // included, is removed when it passes offsetF + heightC.
                            if (this.mode == 1) {
                                this.posY =
                                        this.config.offsetF + this.config.heightC -
                                        1;
                                this.waitTimer = this.config.sizeA;
                                this.velX = 0;
                                this.velY = 0;
                            } else {
                                this.removeFromWorld();
                            }
                        } else {
                            // Adds this tick's Manhattan step. With velX -3 and velY 0, it grows
                            // by 3 per tick.
                            this.moveAccum +=
                                    (this.velX >
                                     0 ?
                                             this.velX :
                                             -this.velX) +
                                    (this.velY >
                                     0 ?
                                             this.velY :
                                             -this.velY);
                            // A non-positive threshold turns off both triggers, so such an actor
                            // never calls chooseAction from here. With threshold 30 and velX -3,
                            // chooseAction runs after 10 ticks.
                            if (this.config.hitboxHeights[this.spawnSlot] >
                                0 &&
                                this.moveAccum >=
                                this.config.hitboxHeights[this.spawnSlot]) {
                                this.chooseAction(false);
                            } else if (this.config.
                                               hitboxHeights[this.spawnSlot] >
                                       0 && this.velX == 0 &&
                                       this.moveAccum >= 15) {
                                this.chooseAction(false);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Counts down the departure started by resetState; this checks only level.frozen and not the
     * death fade, so departures finish during a fade. On reaching zero it pays out unless alerted,
     * may spawn a projectile, and clears the actor's slot.
     */
    public void tickDeparture() {
        if (this.level.frozen <= 0) {
            if (this.departTimer > 0) {
                --this.departTimer;
                if (this.departTimer <= 0) {
                    // Skipped when alerted is set, so there is no health change and no setState.
                    // Mode 0 uses frameHeights[variant]; other modes use hitboxIds[variant] and
                    // tileGridG per level and variant.
                    if (this.alerted <= 0) {
                        if (this.mode == 0) {
                            this.level.player.changeEnergy(this.config.frameHeights[this.variant]);
                        } else {
                            this.level.player.changeEnergy(this.config.hitboxIds[this.variant]);
                            this.level.player.takeDamage(this.config.tileGridG[this.level.level][this.variant],
                                                       false);
                        }
                    }
                    
                    // This projectile spawn runs whether or not alerted is set.
                    if (this.mode == 1 && this.variant == 9) {
                        this.level.spawnProjectile(this.posX, this.posY);
                    }
                    
                    // Set explicitly so that a departTimer that was already at or below zero can't
                    // be counted down again.
                    this.departTimer = 0;
                    this.removeFromWorld();
                }
                
            }
        }
    }
    
    /**
     * Counts the hit-reaction timer down unless frozen. With stunTimer set to 2 between updates,
     * the next update lowers it to 1 and draws the facing pose once, and the update after that
     * lowers it to 0 and draws normally.
     */
    public void tickStun() {
        if (this.level.frozen <= 0) {
            if (this.stunTimer > 0) {
                --this.stunTimer;
            }
        }
    }
    
    /**
     * Counts the standing time down, and when it reaches zero lets chooseAction pick whether to
     * walk again or keep standing. It pauses during a freeze or death fade, just as updateMovement
     * does.
     */
    public void tickWait() {
        if (this.level.frozen <= 0 && this.level.player.deathFadeTimer <= 0) {
            if (this.waitTimer > 0) {
                --this.waitTimer;
                if (this.waitTimer <= 0) {
                    // Clamps the timer so that a value that reached zero or below is left at
                    // exactly zero before chooseAction runs.
                    this.waitTimer = 0;
                    this.chooseAction(true);
                }
                
                // Fires on the first tick after waitTimer was set to sizeA. With sizeA 20, that is
                // the tick that takes it from 20 to 19. When chooseAction has just set sizeA again
                // in this same tick, the check misses and fires on the next tick instead.
                if (this.waitTimer == this.config.sizeA - 1) {
                    if (this.level.canvas.dialogueScene.randomInt(100) <
                        this.config.actionDurations[0]) {
                        this.speechKind = 0;
                        // Unlike the top-line remark, this one picks either variant at random.
                        this.speechVariant =
                                this.level.canvas.dialogueScene.randomInt(2);
                        this.speechTimer = this.config.sizeB;
                    } else {
                        this.speechKind = 0;
                        this.speechVariant = 0;
                        this.speechTimer = 0;
                    }
                }
                
            }
        }
    }
    
    /**
     * Decides the next step. With actionFrames[0] percent chance the passenger moves again and
     * moveAccum restarts; otherwise it stands still for sizeA ticks.
     */
    public void chooseAction(boolean fromWait) {
        // actionFrames[0] is a percentage; a roll at or above it makes the actor stand for sizeA
        // ticks and leaves moveAccum as it was.
        if (this.level.canvas.dialogueScene.randomInt(100) <
            this.config.actionFrames[0]) {
            // Reset only when the actor moves again, so the distance count starts fresh for each
            // walk.
            this.moveAccum = 0;
            // Modes other than 0 and 1 reset moveAccum but keep their current velocity.
            if (this.mode == 0) {
                this.velX = 0;
                this.velY = -this.config.frameWidths[this.variant];
            } else if (this.mode == 1) {
                // randomInt(70) < 50 gives a 50 in 70 chance to keep walking in the facing
                // direction; the remaining 20 in 70 are split evenly between down and up, 10 in 70
                // each.
                if (this.level.canvas.dialogueScene.randomInt(70) < 50) {
                    if (this.facing == 3) {
                        this.velX =
                                this.config.frameOffsetsY[this.variant];
                    } else if (this.facing == 2) {
                        this.velX =
                                -this.config.frameOffsetsY[this.variant];
                    }
                    
                    this.velY = 0;
                } else if (this.level.canvas.dialogueScene.randomInt(2) ==
                           0) {
                    this.velX = 0;
                    // A vertical step uses the same speed table as horizontal motion;
                    // updateMovement bounces mode 1 off either edge of the band.
                    this.velY = this.config.frameOffsetsY[this.variant];
                } else {
                    this.velX = 0;
                    this.velY = -this.config.frameOffsetsY[this.variant];
                }
            }
        } else {
            this.waitTimer = this.config.sizeA;
            this.velX = 0;
            this.velY = 0;
        }
        
    }
    
    /**
     * Applies a hit while health is positive, then updates the player's coins, combo or energy and
     * cycles the level's pauseTimer. Hits on an actor already at zero health, or departing, are
     * ignored.
     */
    public void takeDamage(int damage) {
        if (this.health > 0) {
            this.changeHealth(-damage);
            // Any mode other than 1 triggers this energy reset check, and changeHealth doesn't
            // touch player energy, so the value seen here is the player's own.
            if (this.mode != 1 && this.level.player.energy <= 0) {
                this.level.player.resetEnergy();
            }
            
            // Every accepted hit adds actionOrder[level], lethal or not.
            this.level.player.addCoins(this.config.actionOrder[this.level.level]);
            // A hit on mode 1, except variant 9, while the player's hitCounter is 0 resets the
            // player's combo and plays a sound with a message. A hit on any other passenger goes
            // on with the combo.
            if (this.mode == 1 && this.variant != 9 &&
                this.level.player.deathTimer == 0) {
                this.level.player.resetCombo();
                this.level.canvas.vibrate(this.config.actionSounds[3]);
                this.level.player.addEffectTimer(1, this.config.sizeC);
            } else if (this.mode != 1) {
                this.level.player.registerHit();
            }
            
            // Cycles level.pauseTimer through 0, 1, 2 on each accepted hit while the player's
            // deathTimer is 0.
            if (this.level.player.deathTimer == 0) {
                this.level.pauseTimer = ++this.level.pauseTimer % 3;
            }
            
        }
    }
    
    /**
     * Adds amount to health. Reaching zero or below starts the departure and a knock-out remark; a
     * negative amount that leaves health positive pushes the actor, starts a two-tick stun and
     * rolls a hit remark. A positive or zero amount that leaves health positive changes nothing
     * else.
     */
    public void changeHealth(int amount) {
        this.health += amount;
        if (this.health <= 0) {
            // resetState stops motion and arms the five-tick departure before the remark is
            // chosen.
            this.resetState();
            if (this.level.canvas.dialogueScene.randomInt(100) <
                this.config.actionDurations[0]) {
                this.speechKind = 1;
                this.speechVariant = this.mode == 0 ? 0 : 1;
                this.speechTimer = this.config.sizeB;
            } else {
                this.speechKind = 1;
                this.speechVariant = 0;
                this.speechTimer = 0;
            }
            
            // Overrides the knock-out remark in level state 7 for mode 1, and always shows it,
            // since its timer is set to sizeB without a roll.
            if (this.level.state == 7 && this.mode == 1) {
                this.speechKind = 3;
                // The mode is 1 here, so speechVariant is always 1.
                this.speechVariant = this.mode == 0 ? 0 : 1;
                this.speechTimer = this.config.sizeB;
            }
        } else if (amount < 0) {
            // The push comes before the stun, so the facing pose is drawn at the shifted position.
            this.pushAside();
            this.stunTimer = 2;
            if (this.level.canvas.dialogueScene.randomInt(100) <
                this.config.actionDurations[0]) {
                this.speechKind = 1;
                this.speechVariant = this.mode == 0 ? 0 : 1;
                this.speechTimer = this.config.sizeB;
            } else {
                this.speechKind = 1;
                this.speechVariant = 0;
                this.speechTimer = 0;
            }
        }
        
    }
    
    /**
     * Runs one tick: movement first, then the wait, departure and stun timers, then one pose
     * picked in priority order (stun, waiting, active walk, down pose) and finally the speech
     * bubble on top. The down pose covers both a departing actor and one at zero health.
     */
    public void update() {
        this.updateMovement();
        this.tickWait();
        this.tickDeparture();
        this.tickStun();
        if (this.stunTimer > 0) {
            this.drawFacing();
        } else if (this.waitTimer > 0) {
            this.drawWalk();
        } else if (this.health > 0 && this.departTimer <= 0) {
            // Frame is stageImages[spriteType][frameTable[facing][animIndex]], drawn with its
            // bottom at posY + width / 2.
            this.level.canvas.dialogueScene.drawImageBottomOffset(
                    this.level.stageImages[this.spriteType][this.frameTable[this.facing][this.animIndex]],
                    this.posX, this.posY + this.width / 2, this.height,
                    this.width, 0, 0);
        } else {
            this.drawSit();
        }
        
        this.drawSpeech();
    }
    
    /**
     * Draws the first frame of the current facing row, the still pose update uses while waitTimer
     * is positive.
     */
    public void drawWalk() {
        this.level.canvas.dialogueScene.drawImageBottomOffset(
                this.level.stageImages[this.spriteType][this.frameTable[this.facing][0]],
                this.posX, this.posY + this.width / 2, this.height,
                this.width, 0, 0);
    }
    
    /**
     * Draws frameTable[4][0] for spriteTypes 0..11; any other spriteType draws nothing, so the
     * actor then has no visible sprite.
     */
    public void drawSit() {
        switch (this.spriteType) {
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
                this.level.canvas.dialogueScene.drawImageBottomOffset(
                        this.level.stageImages[this.spriteType][this.frameTable[4][0]],
                        this.posX, this.posY + this.width / 2,
                        this.height, this.width, 0, 0);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Draws a row 5 frame chosen by side: column 0 when the actor is at or right of the player's
     * x, column 1 when left of it.
     */
    public void drawFacing() {
        int frameColumn;
        // Turn towards the player
        if (this.posX >= this.level.player.posX) {
            frameColumn = 0;
        } else {
            frameColumn = 1;
        }
        
        this.level.canvas.dialogueScene.drawImageBottomOffset(
                this.level.stageImages[this.spriteType][this.frameTable[5][frameColumn]],
                this.posX, this.posY + this.width / 2, this.height,
                this.width, 0, 0);
    }
    
    /**
     * Draws the current remark while speechTimer is positive and counts the timer down by one per
     * call. The text is picked by spriteType, then speechKind, then speechVariant, with kind 3
     * overriding every sprite. Kinds 0 and 2 use the small bubble and all other kinds the large
     * one, and the bubble width follows lineCount. With sizeB 40, a remark stays on screen for 40
     * draw calls.
     */
    public void drawSpeech() {
        // A spriteType outside 0..11, or a speechKind with no case (3 has none), leaves both lines
        // blank and lineCount 0, so nothing is drawn unless the kind 3 override below applies.
        String[] lines = {"", ""};
        int lineCount = 0;
        if (this.speechTimer > 0) {
            switch (this.spriteType) {
                case 0:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "他是什么时候";
                                lines[1] = "辞职的？";
                                lineCount = 2;
                            } else {
                                lines[0] = "我是极端份子";
                                lines[1] = "老兄!";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "嘿.叫你呢";
                                lines[1] = "你怎么像个小孩子?";
                                lineCount = 2;
                            } else {
                                lines[0] = "我告诉我妈妈去";
                                lines[1] = "太逊了你";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            lines[0] = "我跑的比较快";
                            lines[1] = "我座公车去";
                            lineCount = 2;
                    }
                    break;
                case 1:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "这就是上学之路";
                                lines[1] = "你会喜欢的";
                                lineCount = 2;
                            } else {
                                lines[0] = "我完全没睡觉";
                                lines[1] = "由于通宵玩游戏";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "放过我吧";
                                lines[1] = "让我上车";
                                lineCount = 2;
                            } else {
                                lines[0] = "天哪要完蛋了";
                                lines[1] = "这里发生了什么事";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            lines[0] = "花费所有时间";
                            lines[1] = "等公车上学去";
                            lineCount = 2;
                    }
                    break;
                case 2:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "这是连环漫画书";
                                lines[1] = "看起来真搞笑";
                                // lineCount is 1 while both lines are filled; the layout below
                                // chooses the bubble by lineCount but decides one or two lines by
                                // whether lines[1] is empty, so both lines still appear.
                                lineCount = 1;
                            } else {
                                lines[0] = "我的名字是oh,Duck Goo";
                                lines[1] = "我的名字不错吧";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "天啊";
                                lines[1] = "";
                                // A single line with a blank second line draws in the one-line
                                // position of whichever bubble this kind uses.
                                lineCount = 1;
                            } else {
                                lines[0] = "帮帮我吧";
                                lines[1] = "我要走了";
                                lineCount = 1;
                            }
                            break;
                        case 2:
                            lines[0] = "当我们等待的时候";
                            lines[1] = "漫画书是最好的东西了!";
                            lineCount = 2;
                    }
                    break;
                case 3:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "这是有助于消化的";
                                lines[1] = "有得吃的地方";
                                lineCount = 2;
                            } else {
                                lines[0] = "啊哈";
                                lines[1] = "好饿!";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "我的肚子";
                                lines[1] = "已经好饿了";
                                lineCount = 2;
                            } else {
                                lines[0] = "让我们出去";
                                lines[1] = "吃一顿...";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            lines[0] = "等着";
                            lines[1] = "我在减肥!";
                            lineCount = 2;
                    }
                    break;
                case 4:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "有猪肉的";
                                lines[1] = "喝啤酒吧!";
                                lineCount = 2;
                            } else {
                                lines[0] = "我老婆?";
                                lines[1] = "她是个大灰熊~";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "我快要醉了";
                                lines[1] = "";
                                lineCount = 2;
                            } else {
                                lines[0] = "真奇怪";
                                lines[1] = "我好像看到星星了?";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            lines[0] = "在这里";
                            lines[1] = "我看到星星了";
                            lineCount = 2;
                    }
                    break;
                case 5:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "你可以跟兄弟们一起";
                                lines[1] = "小心";
                                lineCount = 2;
                            } else {
                                lines[0] = "如果你像个小孩子";
                                lines[1] = "你会给这些家伙揍的";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "兄弟他们不会忘记的";
                                lines[1] = "所以你得小心点";
                                lineCount = 2;
                            } else {
                                lines[0] = "嗨,这家伙看起来有病";
                                lines[1] = "我不知道为什么";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            lines[0] = "公车应该到了";
                            lines[1] = "你只有5秒钟";
                            lineCount = 2;
                    }
                    break;
                case 6:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "我不整容";
                                lines[1] = "也很漂亮";
                                lineCount = 2;
                            } else {
                                lines[0] = "好像有人在盯着我";
                                lines[1] = "我是这么觉得";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "呜呜";
                                lines[1] = "疼...T.T";
                                lineCount = 2;
                            } else {
                                lines[0] = "其它人没什么理由打我";
                                lines[1] = "请别打我!";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            lines[0] = "我厌倦了等公车";
                            lines[1] = "是啊好无聊";
                            lineCount = 2;
                    }
                    break;
                case 7:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "我家附近的那孩子成为了学校最好的学生";
                                lines[1] = "他是学校里最好的学生";
                                lineCount = 2;
                            } else {
                                lines[0] = "我的孩子也是";
                                lines[1] = "看起来真聪明";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "嗨 兄弟";
                                lines[1] = "嗨 妹妹";
                                lineCount = 2;
                            } else {
                                lines[0] = "谁是你父亲";
                                lines[1] = "告诉我";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            lines[0] = "儿子我们过去你那";
                            lines[1] = "现在";
                            lineCount = 2;
                    }
                    break;
                case 8:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "可能要下雨";
                                lines[1] = "明天?";
                                lineCount = 2;
                            } else {
                                lines[0] = "真糟糕...";
                                lines[1] = "我的背痛的要命.";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "奶奶";
                                lines[1] = "我也现在走";
                                lineCount = 2;
                            } else {
                                lines[0] = "你有没";
                                lines[1] = "父母?";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            lines[0] = "乡村的公车";
                            lines[1] = "来了?";
                            lineCount = 2;
                    }
                    break;
                case 9:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "我是逃跑的";
                                lines[1] = "逃先生";
                                lineCount = 2;
                            } else {
                                lines[0] = "我是逃跑的";
                                lines[1] = "逃先生";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "我会以暴力罪";
                                lines[1] = "起诉你的";
                                lineCount = 2;
                            } else {
                                lines[0] = "我会以暴力罪";
                                lines[1] = "起诉你的";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            // Nothing is drawn for this remark, but speechTimer still counts down
                            // as if it were shown.
                            lines[0] = "";
                            lines[1] = "";
                            lineCount = 0;
                    }
                    break;
                case 10:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "哇哇";
                                lines[1] = "";
                                lineCount = 1;
                            } else {
                                lines[0] = "哇哇";
                                lines[1] = "";
                                lineCount = 1;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "嘎嘎";
                                lines[1] = "";
                                lineCount = 1;
                            } else {
                                lines[0] = "嘎嘎";
                                lines[1] = "";
                                lineCount = 1;
                            }
                            break;
                        case 2:
                            lines[0] = "嗡...";
                            lines[1] = "";
                            lineCount = 1;
                    }
                    break;
                case 11:
                    switch (this.speechKind) {
                        case 0:
                            if (this.speechVariant == 0) {
                                lines[0] = "这个地方";
                                lines[1] = "我熟悉这个地方";
                                lineCount = 2;
                            } else {
                                lines[0] = "里面有我";
                                lines[1] = "你在那里";
                                lineCount = 2;
                            }
                            break;
                        case 1:
                            if (this.speechVariant == 0) {
                                lines[0] = "看下我们在排行版";
                                lines[1] = "里有多少份";
                                lineCount = 2;
                            } else {
                                lines[0] = "某天...";
                                lines[1] = "你因此而后悔";
                                lineCount = 2;
                            }
                            break;
                        case 2:
                            lines[0] = "我们一起走吧!";
                            lines[1] = "";
                            lineCount = 2;
                    }
            }
            
            // Applies to every spriteType and replaces whatever the switch above set.
            if (this.speechKind == 3) {
                lines[0] = "啊快走吧";
                lines[1] = "你干嘛这样打我";
                lineCount = 2;
            }
            
            // Hit and angry remarks use the larger bubble
            if (this.speechKind != 0 && this.speechKind != 2) {
                // lineCount 0 skips drawing entirely, and lineCount 1 and 2 share the same
                // large-bubble layout.
                switch (lineCount) {
                    case 1:
                    case 2:
                        if (lines[0] != "" || lines[1] != "") {
                            // A single line sits 41 above posY - width / 2. Two lines start 47
                            // above it, with the second line lower by canvas.fontHeightValue.
                            if (lines[1] == "") {
                                this.level.canvas.dialogueScene.drawText(
                                        lines[0], this.posX - 46,
                                        this.posY - this.width / 2 - 41 +
                                        0, 0,
                                        0, this.config.optionB, 0,
                                        0, 0, 92, 41);
                            } else {
                                // The large bubble is 92 wide and 41 tall, centred on posX by the
                                // -46 offset.
                                this.level.canvas.dialogueScene.drawText(
                                        lines[0], this.posX - 46,
                                        this.posY - this.width / 2 - 47, 0,
                                        0, this.config.optionB, 0, 0, 0,
                                        92, 41);
                                this.level.canvas.dialogueScene.drawText(
                                        lines[1], this.posX - 46,
                                        this.posY - this.width / 2 - 47 +
                                        this.level.canvas.fontHeightValue,
                                        0, 0, this.config.optionB, 0, 0,
                                        0, 92, 41);
                            }
                        }
                    // Case 2 falls through into this empty default, which draws nothing more.
                    default:
                }
            } else {
                // In the small bubble, lineCount 1 gives a 64-wide box at posX - 32 and lineCount
                // 2 a 74-wide box at posX - 37, both 29 tall. A single line sits 29 above posY -
                // width / 2; two lines start 35 above it, the second lower by fontHeightValue.
                switch (lineCount) {
                    case 1:
                        if (lines[1] == "") {
                            this.level.canvas.dialogueScene.drawText(lines[0],
                                                                    this.posX -
                                                                    32,
                                                                    this.posY -
                                                                    this.width /
                                                                    2 -
                                                                    29,
                                                                    0, 0,
                                                                    this.config.optionB,
                                                                    0,
                                                                    0,
                                                                    0,
                                                                    64,
                                                                    29);
                        } else {
                            this.level.canvas.dialogueScene.drawText(lines[0],
                                                                    this.posX -
                                                                    32,
                                                                    this.posY -
                                                                    this.width /
                                                                    2 -
                                                                    35,
                                                                    0, 0,
                                                                    this.config.optionB,
                                                                    0,
                                                                    0,
                                                                    0,
                                                                    64,
                                                                    29);
                            this.level.canvas.dialogueScene.drawText(lines[1],
                                                                    this.posX -
                                                                    32,
                                                                    this.posY -
                                                                    this.width /
                                                                    2 -
                                                                    35 +
                                                                    this.level.canvas.fontHeightValue,
                                                                    0, 0,
                                                                    this.config.optionB,
                                                                    0,
                                                                    0,
                                                                    0,
                                                                    64,
                                                                    29);
                        }
                        break;
                    case 2:
                        if (lines[1] == "") {
                            this.level.canvas.dialogueScene.drawText(lines[0],
                                                                    this.posX -
                                                                    37,
                                                                    this.posY -
                                                                    this.width /
                                                                    2 -
                                                                    29,
                                                                    0, 0,
                                                                    this.config.optionB,
                                                                    0,
                                                                    0,
                                                                    0,
                                                                    74,
                                                                    29);
                        } else {
                            this.level.canvas.dialogueScene.drawText(lines[0],
                                                                    this.posX -
                                                                    37,
                                                                    this.posY -
                                                                    this.width /
                                                                    2 -
                                                                    35,
                                                                    0, 0,
                                                                    this.config.optionB,
                                                                    0,
                                                                    0,
                                                                    0,
                                                                    74,
                                                                    29);
                            this.level.canvas.dialogueScene.drawText(lines[1],
                                                                    this.posX -
                                                                    37,
                                                                    this.posY -
                                                                    this.width /
                                                                    2 -
                                                                    35 +
                                                                    this.level.canvas.fontHeightValue,
                                                                    0, 0,
                                                                    this.config.optionB,
                                                                    0,
                                                                    0,
                                                                    0,
                                                                    74,
                                                                    29);
                        }
                    default:
                }
            }
            
            // Counts the bubble down once per drawn call; the reset to zero below catches any
            // value that fell below zero.
            --this.speechTimer;
            if (this.speechTimer <= 0) {
                this.speechTimer = 0;
            }
            
        }
    }
}
