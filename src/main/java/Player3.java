/**
 * Runs one fighter character through per-frame countdown timers: moveLeft, moveRight, jump, attack
 * and startDeath only arm timers and set velocity, and each refuses to start while a conflicting
 * timer is running. render, called once per frame, moves the body, counts those timers down
 * (skipping most steps while game.frozen is positive), picks a row of spriteRects to draw, and
 * fires the strike checks at fixed timer values. Strikes find game.actors or game.projectiles by
 * overlapping horizontal spans and call their damage methods. Health, energy, coins and combo
 * changes are clamped against limits in the LevelData held in stage. The sign of velocity doubles
 * as facing after a move ends, and the setters here keep at most one slot of effectTimers and of
 * popupTimers running for the icon and caption above the head.
 */
public class Player3 {
    // ===== 字段声明 =====
    public BusGameScreen game;
    /**
     * Level constants, copied by reference from game.levelConfig once in the constructor, so a
     * later reassignment of that field is not seen here.
     */
    public LevelData stage;
    /**
     * Centre of the body: sprites are drawn around it and the body's hit span is posX ± width/2.
     */
    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * Damage passed to whatever a strike hits: 1 plus the bonuses for option flags 1 and 2.
     */
    public int hitPower;
    /**
     * Downward reach in pixels used by performAttack and the findTarget methods; performAttack
     * draws it in 5-pixel segments.
     */
    public int attackReach;
    public int health;
    /**
     * Kept within 0..stage.speedA; startDeath needs it at the maximum.
     */
    public int energy;
    /**
     * Latch for the full-energy effect: set to 1 when energy first reaches the maximum and cleared
     * by any negative change, so the effect starts once per fill.
     */
    public int blockTimer;
    /**
     * Consecutive hits since the last resetCombo; registerHit also copies its best value into
     * game.savedLives.
     */
    public int comboCount;
    public int comboLevel;
    /**
     * Horizontal pixels per frame. Its sign is kept after a move ends, which is how jump, attack
     * and the idle frames 1 and 4 know which way the character faces.
     */
    public int velocity;
    /**
     * Frames left in a walk step (set to 2); renderEffectSprite also reads the negative values -1
     * to -5 as pose codes.
     */
    public int walkTimer;
    /**
     * Frames left in a dash, set to 3; values above 1 block new moves and jumps.
     */
    public int jumpTimer;
    /**
     * Five-frame sequence whose value 2 makes render call performAttack; jump sets it when no
     * enemy is beside the character.
     */
    public int hurtTimer;
    /**
     * Three-frame side-strike sequence: attackInDirection runs at 1, and tickAttack acts when it
     * reaches 0.
     */
    public int attackTimer;
    /**
     * Countdown of the special sequence drawn by renderDeath, started at 29 by startDeath.
     */
    public int deathTimer;
    /**
     * Frames of the recovery pose (frame 23) set by resetActions; any positive value blocks all
     * actions.
     */
    public int recoverTimer;
    /**
     * Alternates 0 and 1 at the end of each walk step to switch between the two walk frames.
     */
    public int animFrame;
    /**
     * Holds both the kind and the countdown of the spark drawn by renderEffect: 2 draws one image
     * and drops to 1, which draws another and drops to 0.
     */
    public int effectType;
    public int effectX;
    public int effectY;
    public int hitFlashTimer;
    public int blinkTimer;
    public int deathFadeTimer;
    /**
     * Eight icon slots; the index of the first running slot picks the numberImages icon, and a
     * running slot 5 or 6 locks out addEffectTimer and addStatusTimer.
     */
    public int[] effectTimers;
    /**
     * Nine caption slots counted down each frame; the index of the first running slot picks the
     * caption in renderPopupText.
     */
    public int[] popupTimers;
    /**
     * Draw box per sprite frame: width, height, then x and y offsets added after centring on
     * posX/posY. Rows 15–18 serve deathTimer, 19–22 the dash and 24–26 the stageImages poses.
     */
    public int[][] spriteRects;
    public int[][] upgradeLevels;

    public Player3(BusGameScreen game) {
        this.posX = 0;
        this.posY = 0;
        this.width = 20;
        this.height = 48;
        this.hitPower = 1;
        this.attackReach = 0;
        this.health = 0;
        this.energy = 0;
        this.blockTimer = 0;
        this.comboCount = 0;
        this.comboLevel = 0;
        this.velocity = 0;
        this.walkTimer = 0;
        this.jumpTimer = 0;
        this.hurtTimer = 0;
        this.attackTimer = 0;
        this.deathTimer = 0;
        this.recoverTimer = 0;
        this.animFrame = 0;
        this.effectType = 0;
        this.effectX = 0;
        this.effectY = 0;
        this.hitFlashTimer = 0;
        this.blinkTimer = 0;
        this.deathFadeTimer = 0;
        this.effectTimers = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        this.popupTimers = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.spriteRects = new int[][]{
                {20, 48, 0, 0},   // 0: 站立
                {20, 46, 0, 0},   // 1: 朝左
                {23, 45, 0, 0},   // 2: 左走1
                {23, 45, 0, 0},   // 3: 左走2
                {20, 46, 0, 0},   // 4: 朝右
                {23, 45, 0, 0},   // 5: 右走1
                {24, 45, 0, 0},   // 6: 右走2
                {27, 48, 0, 0},   // 7: 受击1
                {21, 49, 0, 0},   // 8: 受击2
                {24, 38, 0, 10},  // 9: 受击3
                {24, 48, 0, 4},   // 10: 受击4
                {26, 41, 0, 5},   // 11: 攻击左1
                {36, 50, -5, -2}, // 12: 攻击左2
                {26, 41, 0, 5},   // 13: 攻击右1
                {36, 50, 5, -2},  // 14: 攻击右2
                {28, 49, -12, 0}, // 15: 死亡帧15
                {25, 45, 0, 4},   // 16: 死亡帧16
                {26, 42, 0, 7},   // 17: 死亡帧17
                {24, 45, 0, 4},   // 18: 死亡帧18
                {38, 43, 0, 0},   // 19: 跳跃左1
                {42, 41, 0, 0},   // 20: 跳跃左2
                {38, 43, 0, 0},   // 21: 跳跃右1
                {42, 41, 0, 0},   // 22: 跳跃右2
                {22, 45, 0, 0},   // 23: 恢复
                {20, 47, 0, 0},   // 24: 关卡图片0
                {20, 46, 0, 0},   // 25: 关卡图片1
                {20, 46, 0, 0}    // 26: 关卡图片2
        };
        this.upgradeLevels = new int[][]{
                {20, 48, 0, 0},
                {20, 46, 0, 0},
                {23, 45, 0, 0},
                {23, 45, 0, 0}
        };
        this.game = game;
        this.stage = this.game.levelConfig;
        // Starts at the centre of the stage box given by offsetC/widthB and offsetD/heightB,
        // raised 5 pixels.
        this.posX = this.stage.offsetC + this.stage.widthB / 2;
        this.posY = this.stage.offsetD + this.stage.heightB / 2 - 5;
        this.attackReach = this.stage.sizeE;
        // Health starts from the saved value, which is also mirrored into game.lastBusX.
        this.health = this.game.savedLimit;
        this.game.lastBusX = this.game.savedLimit;
        if (this.game.optionFlags[1] > 0) {
            this.hitPower += this.stage.actionDamages[1];
        }

        if (this.game.optionFlags[2] > 0) {
            this.hitPower += this.stage.actionDamages[2];
        }

        // Options 5 and 4 exclude each other: if both flags are set, only option 5's bonus is
        // added to the reach.
        if (this.game.optionFlags[5] > 0) {
            this.attackReach += this.stage.actionDamages[5];
        } else if (this.game.optionFlags[4] > 0) {
            this.attackReach += this.stage.actionDamages[4];
        }

    }

    /**
     * Mode 1 starts a two-frame walk step and mode 2 a three-frame dash; any other mode changes
     * nothing. Both are refused during a strike, a hurtTimer sequence, deathTimer or recovery.
     */
    public void moveLeft(int mode) {
        int temp = 0;
        if (this.attackTimer > 0) {
            return;
        } else if (this.hurtTimer > 0) {
            return;
        } else if (this.jumpTimer > 1) {
            return;
        } else if (this.deathTimer > 0) {
            return;
        } else if (this.recoverTimer > 0) {
            return;
        } else if (this.walkTimer > 0 && mode == 1) {
            return;
        } else {
            if (mode == 1) {
                this.walkTimer = 2;
                this.jumpTimer = 0;
                // Speed is the base countA plus option 6's bonus; e.g. countA 4, flag 1 and bonus
                // 2 give velocity -6.
                this.velocity = -(this.stage.countA + this.game.optionFlags[6] * this.stage.actionDamages[6]);
            } else if (mode == 2) {
                this.walkTimer = 0;
                this.jumpTimer = 3;
                // A dash adds countC on top of the walk speed, e.g. -(4 + 2 + 3) = -9.
                this.velocity = -(this.stage.countA + this.game.optionFlags[6] * this.stage.actionDamages[6] + this.stage.countC);
            }
        }
    }

    /**
     * Mirror of moveLeft with positive velocity; same guards, modes and speed formula.
     */
    public void moveRight(int mode) {
        int temp = 0;
        if (this.attackTimer > 0) {
            return;
        } else if (this.hurtTimer > 0) {
            return;
        } else if (this.jumpTimer > 1) {
            return;
        } else if (this.deathTimer > 0) {
            return;
        } else if (this.recoverTimer > 0) {
            return;
        } else if (this.walkTimer > 0 && mode == 1) {
            return;
        } else {
            if (mode == 1) {
                this.walkTimer = 2;
                this.jumpTimer = 0;
                this.velocity = this.stage.countA + this.game.optionFlags[6] * this.stage.actionDamages[6];
            } else if (mode == 2) {
                this.walkTimer = 0;
                this.jumpTimer = 3;
                this.velocity = this.stage.countA + this.game.optionFlags[6] * this.stage.actionDamages[6] + this.stage.countC;
            }
        }
    }

    /**
     * Applies velocity only while a walk or dash timer runs, then clamps to the stage and keeps
     * the body from overlapping an actor. Does nothing at all while the game is frozen, timers
     * included.
     */
    public void updatePosition() {
        int temp = 0;
        if (this.game.frozen > 0) {
            return;
        } else if (this.walkTimer > 0 || this.jumpTimer > 0) {
            this.posX += this.velocity;
            // Keeps the whole body inside the stage: the centre may not come closer than half a
            // width to either edge.
            if (this.posX < this.stage.offsetC + this.width / 2) {
                this.posX = this.stage.offsetC + this.width / 2;
            }

            if (this.posX > this.stage.widthB - this.width / 2) {
                this.posX = this.stage.widthB - this.width / 2;
            }

            // On overlap the body is set flush against the actor on the side it came from: moving
            // right stops at actor left edge minus half the width, moving left at actor right edge
            // plus half the width.
            int enemy = this.findEnemyIndex();
            if (enemy >= 0) {
                if (this.velocity > 0) {
                    this.posX = this.game.actors[enemy].posX - this.game.actors[enemy].width / 2 - this.width / 2;
                } else if (this.velocity < 0) {
                    this.posX = this.game.actors[enemy].posX + this.game.actors[enemy].width / 2 + this.width / 2;
                } else {
                    this.posX -= this.velocity;
                }
            }

            // The walk timer is counted first and the dash timer only when no walk runs. When a
            // step ends animFrame flips (0→1, 1→0), so successive steps alternate walk frames.
            if (this.walkTimer > 0) {
                --this.walkTimer;
                if (this.walkTimer == 0) {
                    this.animFrame = ++this.animFrame % 2;
                }
            } else if (this.jumpTimer > 0) {
                --this.jumpTimer;
            }

        }
    }

    /**
     * Returns the index of the first actor whose horizontal span overlaps the body, or -1; null
     * slots and actors with posY at or below stage.offsetF never match.
     */
    public int findEnemyIndex() {
        int temp = 0;
        int left = this.posX - this.width / 2;
        int right = this.posX + this.width / 2;

        int index;
        // Spans that only touch (edge equal to edge) do not count as overlap.
        for (index = 0; index < this.game.actors.length && (this.game.actors[index] == null || this.game.actors[index].posX + this.game.actors[index].width / 2 <= left || this.game.actors[index].posX - this.game.actors[index].width / 2 >= right || this.game.actors[index].posY >= this.stage.offsetF); ++index) {
        }

        return index == this.game.actors.length ? -1 : index;
    }

    /**
     * With an enemy found beside it, this turns toward that enemy and starts the three-frame side
     * strike. Otherwise (no enemy, or velocity 0) it starts the five-frame hurtTimer sequence,
     * whose value 2 runs performAttack.
     */
    public void jump() {
        int temp = 0;
        int direction = 0;
        if (this.attackTimer > 0) {
            return;
        } else if (this.hurtTimer > 0) {
            return;
        } else if (this.walkTimer > 0) {
            return;
        } else if (this.jumpTimer > 1) {
            return;
        } else if (this.deathTimer > 0) {
            return;
        } else if (this.recoverTimer > 0) {
            return;
        } else {
            // Without a facing there is nothing to search sideways, so the downward sequence
            // starts and velocity stays 0.
            if (this.velocity == 0) {
                this.velocity = 0;
                this.walkTimer = 0;
                this.jumpTimer = 0;
                this.recoverTimer = 0;
                this.hurtTimer = 5;
                return;
            }

            // The direction keeps the old speed, so a turn just flips the sign (e.g. 6 becomes -6)
            // and the facing is remembered.
            direction = this.velocity;
            if (this.findEnemyInDirection(direction) >= 0) {
                this.velocity = direction;
            } else {
                direction = -this.velocity;
                if (this.findEnemyInDirection(direction) >= 0) {
                    this.velocity = direction;
                } else {
                    this.velocity = 0;
                    this.walkTimer = 0;
                    this.jumpTimer = 0;
                    this.recoverTimer = 0;
                    this.hurtTimer = 5;
                    return;
                }
            }

            this.walkTimer = 0;
            this.jumpTimer = 0;
            this.hurtTimer = 0;
            this.recoverTimer = 0;
            this.attackTimer = 3;
        }
    }

    /**
     * Counts hurtTimer down by one per unfrozen frame, stopping at 0.
     */
    public void tickHurt() {
        if (this.game.frozen > 0) {
            return;
        } else if (this.hurtTimer <= 0) {
        } else {
            --this.hurtTimer;
        }
    }

    /**
     * Starts the side strike only when an enemy is beside the character, checking the facing side
     * first and then the other. Unlike jump, it is also refused on the last dash frame, and with
     * no enemy it does nothing.
     */
    public void attack() {
        int temp = 0;
        int direction = 0;
        if (this.attackTimer > 0) {
            return;
        } else if (this.hurtTimer > 0) {
            return;
        } else if (this.walkTimer > 0) {
            return;
        } else if (this.jumpTimer > 0) {
            return;
        } else if (this.deathTimer > 0) {
            return;
        } else if (this.recoverTimer > 0) {
            return;
        } else {
            direction = this.velocity;
            // With no facing yet, the left side is tried first.
            if (direction == 0) {
                direction = -1;
            }

            if (this.findEnemyInDirection(direction) >= 0) {
                this.velocity = direction;
            } else {
                direction = -direction;
                if (this.findEnemyInDirection(direction) >= 0) {
                    this.velocity = direction;
                } else {
                    return;
                }
            }

            this.walkTimer = 0;
            this.jumpTimer = 0;
            this.hurtTimer = 0;
            this.recoverTimer = 0;
            this.attackTimer = 3;
        }
    }

    /**
     * Counts attackTimer down while unfrozen. The frame it reaches 0 it calls takeDamage with
     * stage.offsetM on the game's player reference, passing false so option 7 applies to a
     * negative amount.
     */
    public void tickAttack() {
        if (this.game.frozen > 0) {
            return;
        } else if (this.attackTimer <= 0) {
        } else {
            --this.attackTimer;
            if (this.attackTimer == 0) {
                this.game.player.takeDamage(this.stage.offsetM, false);
            }
        }
    }

    /**
     * Unlike the other ticks this one also runs while the game is frozen.
     */
    public void tickRecover() {
        if (this.recoverTimer <= 0) {
        } else {
            --this.recoverTimer;
        }
    }

    /**
     * Negative amounts lower health and positive ones raise it, capped at stage.marginA. Dropping
     * to 0 or below pins health at 0 and sets game.endFlag to 1.
     */
    public void takeDamage(int amount, boolean ignoreArmor) {
        // Option 7 shrinks a loss by actionDamages[7] but never turns it into a gain: with bonus
        // 2, -5 becomes -3; with bonus 7, -5 becomes 2 and is cut to 0. Passing true for
        // ignoreArmor skips this.
        if (this.game.optionFlags[7] > 0 && amount < 0 && !ignoreArmor) {
            amount += this.stage.actionDamages[7];
            if (amount > 0) {
                amount = 0;
            }
        }

        this.health += amount;
        if (this.health <= 0) {
            this.health = 0;
            this.game.endFlag = 1;
        } else {
            if (this.health > this.stage.marginA) {
                this.health = this.stage.marginA;
            }

            // A loss that leaves health above 0 breaks the combo; the branch that pins health at 0
            // skips this.
            if (amount < 0) {
                this.resetCombo();
            }

        }
    }

    /**
     * Option 3 boosts only gains. The result is clamped to 0..speedA, and reaching the maximum
     * starts effect slot 4 for stage.sizeC frames.
     */
    public void changeEnergy(int amount) {
        if (this.game.optionFlags[3] > 0 && amount > 0) {
            amount += this.stage.actionDamages[3];
        }

        this.energy += amount;
        if (this.energy < 0) {
            this.energy = 0;
        }

        if (this.energy > this.stage.speedA) {
            this.energy = this.stage.speedA;
        }

        // The latch makes the effect start once per fill, not on every further gain while energy
        // is already full.
        if (this.energy == this.stage.speedA && this.blockTimer == 0) {
            this.blockTimer = 1;
            this.addEffectTimer(4, this.stage.sizeC);
        }

        // Any loss re-arms the latch, so the next fill starts the effect again.
        if (amount < 0) {
            this.blockTimer = 0;
        }

    }

    public void resetEnergy() {
        this.energy = 0;
    }

    public boolean isEnergyFull() {
        if (this.energy >= this.stage.speedA) {
            return true;
        }

        return false;
    }

    public int getMaxEnergy() {
        return this.stage.speedA;
    }

    public int getEnergy() {
        return this.energy;
    }

    /**
     * Adds to the coin total kept on the game screen, never letting it fall below 0.
     */
    public void addCoins(int amount) {
        this.game.savedCoins += amount;
        if (this.game.savedCoins < 0) {
            this.game.savedCoins = 0;
        }

    }

    public int getCoins() {
        return this.game.savedCoins;
    }

    /**
     * Clears the combo. In the progress mode (difficulty 0, rewardType 8, stage not complete) the
     * on-screen progress drops back to 0 when the target is above 0.
     */
    public void resetCombo() {
        this.comboCount = 0;
        this.comboLevel = 0;
        if (this.game.difficulty == 0 && this.game.rewardType == 8 && !this.game.stageComplete && this.comboCount < this.game.targetProgress) {
            this.game.progressCounter = this.comboCount;
        }

    }

    /**
     * Counts one more hit: level 2 from the second hit on, 10 coins per hit from the third on, and
     * a new best combo is saved in game.savedLives.
     */
    public void registerHit() {
        ++this.comboCount;
        if (this.comboCount >= 2) {
            this.comboLevel = 2;
        }

        if (this.comboCount >= 3) {
            this.addCoins(10);
        } else if (this.comboCount >= 2) {
            this.addCoins(0);
        }

        if (this.comboCount > this.game.savedLives) {
            this.game.savedLives = this.comboCount;
        }

        // In the progress mode the counter follows the combo until it equals targetProgress. With
        // target 5, hits 1–4 set progress to 1–4, and the fifth sets it to 5 with hitDelay 20;
        // later hits change neither.
        if (this.game.difficulty == 0 && this.game.rewardType == 8 && !this.game.stageComplete && this.comboCount == this.game.targetProgress) {
            this.game.hitDelay = 20;
            this.game.progressCounter = this.game.targetProgress;
        }

        if (this.game.difficulty == 0 && this.game.rewardType == 8 && !this.game.stageComplete && this.comboCount < this.game.targetProgress) {
            this.game.progressCounter = this.comboCount;
        }

    }

    /**
     * Starts one icon timer and stops all others; nothing happens while slot 5 or 6 is running.
     * Type must be 0–7 or the array index throws.
     */
    public void addEffectTimer(int type, int duration) {
        int temp = 0;
        if (this.effectTimers[5] != 0 || this.effectTimers[6] != 0) {
            return;
        } else {
            if (type == 1) {
                // Type 1 is a coin flip: a roll below 50 keeps 1, 50–99 turns it into 2, and 100
                // or more starts nothing.
                int roll = this.game.canvas.dialogueScene.randomInt(100);
                if (roll < 50) {
                    type = 1;
                } else {
                    if (roll >= 100) {
                        return;
                    }

                    type = 2;
                }
            }

            // Every slot is cleared first, so renderBuffIcon shows only the new icon.
            for(int index = 0; index < this.effectTimers.length; ++index) {
                this.effectTimers[index] = 0;
            }

            this.effectTimers[type] = duration;
        }
    }

    /**
     * Starts one caption timer and stops the others; types outside 0–8 are ignored. It is also
     * locked out by icon slot 5 or 6, not by any caption slot.
     */
    public void addStatusTimer(int type, int duration) {
        int temp = 0;
        if (this.effectTimers[5] != 0 || this.effectTimers[6] != 0) {
            return;
        } else {
            if (type >= 0 && type <= 8) {
                for(int index = 0; index < this.popupTimers.length; ++index) {
                    this.popupTimers[index] = 0;
                }

                this.popupTimers[type] = duration;
            }

        }
    }

    /**
     * Cancels every move and strike and holds the recovery pose for 10 frames, during which all
     * actions are refused.
     */
    public void resetActions() {
        this.attackTimer = 0;
        this.hurtTimer = 0;
        this.walkTimer = 0;
        this.jumpTimer = 0;
        this.recoverTimer = 10;
    }

    /**
     * The special sequence starts only from full idle (no timer running) with full energy. It
     * stops the character and loads the bonus images it draws first; renderDeath later swaps in
     * the transition images.
     */
    public void startDeath() {
        if (this.attackTimer > 0) {
            return;
        } else if (this.hurtTimer > 0) {
            return;
        } else if (this.walkTimer > 0) {
            return;
        } else if (this.jumpTimer > 0) {
            return;
        } else if (this.deathTimer > 0) {
            return;
        } else if (this.recoverTimer > 0) {
            return;
        } else if (!this.isEnergyFull()) {
            return;
        } else {
            this.deathTimer = 29;
            this.deathFadeTimer = 29;
            this.velocity = 0;
            this.game.loadBonusImages();
        }
    }

    /**
     * One frame of play: advance timers and position, draw the body or the deathTimer sequence,
     * draw the overlays, then run any strike due at this frame. The ticks must come before the
     * frame choice, because the frame formulas expect timers already counted down.
     */
    public void render() {
        int frame = 0;
        int frameWidth = 0;
        int frameHeight = 0;
        // Icon and caption timers pause while frozen, and the other ticks return early on their
        // own.
        if (this.game.frozen <= 0) {
            this.tickFlashTimers();
            this.tickStatusTimers();
        }

        this.updatePosition();
        this.tickHurt();
        this.tickAttack();
        this.tickRecover();
        // If a dash started while frozen, jumpTimer is still 3 here; 19 + (3 - 3 - 1) would pick
        // frame 18, so it is forced to 2, which gives the first dash frame, 19.
        if (this.jumpTimer == 3) {
            this.jumpTimer = 2;
        }

        // Walk frames after this frame's tick: walkTimer 1 gives 2 + (1 - animFrame), so frame 3
        // or 2 going left and 6 or 5 going right, alternating step by step.
        if (this.walkTimer > 0 && this.velocity < 0) {
            frame = 2 + (2 - this.walkTimer - this.animFrame);
        } else if (this.walkTimer > 0 && this.velocity > 0) {
            frame = 5 + (2 - this.walkTimer - this.animFrame);
        } else if (this.jumpTimer > 0 && this.velocity < 0) {
            frame = 19 + (3 - this.jumpTimer - 1);
        } else if (this.jumpTimer > 0 && this.velocity > 0) {
            frame = 21 + (3 - this.jumpTimer - 1);
        } else if (this.hurtTimer > 0 && this.hurtTimer < 5) {
            // The value 5 is excluded, so hurtTimer 4 down to 1 shows frames 7 to 10.
            frame = 7 + (5 - this.hurtTimer - 1);
        } else if (this.attackTimer > 0 && this.velocity < 0) {
            frame = 11 + (3 - this.attackTimer - 1);
        } else if (this.attackTimer > 0 && this.velocity > 0) {
            frame = 13 + (3 - this.attackTimer - 1);
        } else if (this.recoverTimer > 0) {
            frame = 23;
        } else if (this.velocity < 0) {
            frame = 1;
        } else if (this.velocity > 0) {
            frame = 4;
        } else {
            frame = 0;
        }

        // The sprite box is centred on posX/posY and then moved by the row's x and y offsets, e.g.
        // frame 12 is 36×50 drawn 5 pixels left and 2 pixels up.
        frameWidth = this.spriteRects[frame][0];
        frameHeight = this.spriteRects[frame][1];
        if (this.deathTimer > 0) {
            this.renderDeath();
        } else {
            this.game.canvas.dialogueScene.drawImageOffset(this.game.busImages[frame], this.posX - frameWidth / 2 + this.spriteRects[frame][2], this.posY - frameHeight / 2 + this.spriteRects[frame][3], this.spriteRects[frame][0], this.spriteRects[frame][1], 0, 0);
        }

        this.renderBuffIcon();
        this.renderPopupText();
        this.renderSlashEffect();
        this.renderEffect();
        // Strikes run after drawing, so their chain and spark images appear above the body in the
        // same frame.
        if (this.hurtTimer == 2) {
            this.performAttack();
        }

        if (this.attackTimer == 1) {
            this.attackInDirection();
        }

    }

    /**
     * Draws the current pose without ticking any timer, moving, or drawing the deathTimer frames,
     * icon or caption. renderSlashEffect and renderEffect still change jumpTimer and effectType.
     */
    public void renderMinimal() {
        int frame = 0;
        int frameWidth = 0;
        int frameHeight = 0;
        if (this.walkTimer > 0 && this.velocity < 0) {
            frame = 2 + (2 - this.walkTimer - this.animFrame);
        } else if (this.walkTimer > 0 && this.velocity > 0) {
            frame = 5 + (2 - this.walkTimer - this.animFrame);
        } else if (this.jumpTimer > 0 && this.velocity < 0) {
            frame = 19 + (3 - this.jumpTimer - 1);
        } else if (this.jumpTimer > 0 && this.velocity > 0) {
            frame = 21 + (3 - this.jumpTimer - 1);
        } else if (this.hurtTimer > 0 && this.hurtTimer < 5) {
            frame = 7 + (5 - this.hurtTimer - 1);
        } else if (this.attackTimer > 0 && this.velocity < 0) {
            frame = 11 + (3 - this.attackTimer - 1);
        } else if (this.attackTimer > 0 && this.velocity > 0) {
            frame = 13 + (3 - this.attackTimer - 1);
        } else if (this.recoverTimer > 0) {
            frame = 23;
        } else if (this.velocity < 0) {
            frame = 1;
        } else if (this.velocity > 0) {
            frame = 4;
        } else {
            frame = 0;
        }

        frameWidth = this.spriteRects[frame][0];
        frameHeight = this.spriteRects[frame][1];
        this.game.canvas.dialogueScene.drawImageOffset(this.game.busImages[frame], this.posX - frameWidth / 2 + this.spriteRects[frame][2], this.posY - frameHeight / 2 + this.spriteRects[frame][3], this.spriteRects[frame][0], this.spriteRects[frame][1], 0, 0);
        this.renderSlashEffect();
        this.renderEffect();
    }

    /**
     * Draws a still pose: walk frames, the idle facing frames, or, when velocity is 0, a pose
     * chosen by a negative walkTimer. Only the body drawing waits for game.state 5 or frameCounter
     * 33 or below; the icon is always drawn.
     */
    public void renderEffectSprite() {
        int frameWidth = 0;
        int frameHeight = 0;
        int temp = 0;
        int frame = 0;
        if (this.walkTimer > 0 && this.velocity < 0) {
            frame = 2 + (2 - this.walkTimer - this.animFrame);
        } else if (this.walkTimer > 0 && this.velocity > 0) {
            frame = 5 + (2 - this.walkTimer - this.animFrame);
        } else if (this.velocity < 0) {
            frame = 1;
        } else if (this.velocity > 0) {
            frame = 4;
        } else if (this.walkTimer == -1) {
            frame = 24;
        } else if (this.walkTimer == -2) {
            frame = 25;
        } else if (this.walkTimer == -3) {
            frame = 26;
        } else if (this.walkTimer == -4) {
            frame = 23;
        } else if (this.walkTimer == -5) {
            frame = -1;
        }

        if (frame >= 0) {
            frameWidth = this.spriteRects[frame][0];
            frameHeight = this.spriteRects[frame][1];
        }
        if (this.game.state == 5 || this.game.frameCounter <= 33) {
            switch (frame) {
                case -1:
                    break;
                case 24:
                    this.game.canvas.dialogueScene.drawImageOffset(this.game.stageImages[11][0], this.posX - frameWidth / 2 + this.spriteRects[frame][2], this.posY - frameHeight / 2 + this.spriteRects[frame][3], this.spriteRects[frame][0], this.spriteRects[frame][1], 0, 0);
                    break;
                case 25:
                    this.game.canvas.dialogueScene.drawImageOffset(this.game.stageImages[11][1], this.posX - frameWidth / 2 + this.spriteRects[frame][2], this.posY - frameHeight / 2 + this.spriteRects[frame][3], this.spriteRects[frame][0], this.spriteRects[frame][1], 0, 0);
                    break;
                case 26:
                    this.game.canvas.dialogueScene.drawImageOffset(this.game.stageImages[11][2], this.posX - frameWidth / 2 + this.spriteRects[frame][2], this.posY - frameHeight / 2 + this.spriteRects[frame][3], this.spriteRects[frame][0], this.spriteRects[frame][1], 0, 0);
                    break;
                default:
                    this.game.canvas.dialogueScene.drawImageOffset(this.game.busImages[frame], this.posX - frameWidth / 2 + this.spriteRects[frame][2], this.posY - frameHeight / 2 + this.spriteRects[frame][3], this.spriteRects[frame][0], this.spriteRects[frame][1], 0, 0);
            }
        }

        this.renderBuffIcon();
    }

    /**
     * Draws one frame of the deathTimer sequence, then counts it down while unfrozen. Values 10
     * and above show frame 15, 9 shows 16, 8 and 5 show 17, the rest show 18, with overlay images
     * at 2–13.
     */
    public void renderDeath() {
        int frame = 0;
        int temp = 0;
        switch (this.deathTimer) {
            case 1:
            case 2:
                frame = 18;
                break;
            case 3:
            case 4:
            case 6:
            case 7:
                frame = 18;
                break;
            case 5:
            case 8:
                frame = 17;
                break;
            case 9:
                frame = 16;
                break;
            default:
                frame = 15;
        }

        // Placed by the fixed 20×48 body box plus the row offsets, not by the frame's own size, so
        // each frame keeps the offset set in its row.
        this.game.canvas.dialogueScene.drawImageOffset(this.game.busImages[frame], this.posX - this.width / 2 + this.spriteRects[frame][2], this.posY - this.height / 2 + this.spriteRects[frame][3], this.spriteRects[frame][0], this.spriteRects[frame][1], 0, 0);
        switch (this.deathTimer) {
            case 2:
                this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[7], this.posX - this.width / 2 + 2, this.posY - this.height / 2 - 1);
                break;
            case 3:
            case 6:
                this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[4], this.posX - this.width / 2 + 11, this.posY - this.height / 2 - 7);
                break;
            case 4:
            case 7:
                this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[6], this.posX - this.width / 2 - 48, this.posY - this.height / 2 + 4);
                break;
            case 5:
            case 8:
                this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[5], this.posX - this.width / 2 - 51, this.posY - this.height / 2 - 16);
                break;
            case 9:
                this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[4], this.posX - this.width / 2 - 10, this.posY - this.height / 2 - 4);
        }

        switch (this.deathTimer) {
            case 10:
                this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[11], this.posX - this.width / 2 - 0, this.posY - this.height / 2 - 10);
                break;
            case 11:
                this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[10], this.posX - this.width / 2 - 3, this.posY - this.height / 2 - 10);
                break;
            case 12:
                this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[9], this.posX - this.width / 2 - 19, this.posY - this.height / 2 - 21);
                break;
            case 13:
                this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[8], this.posX - this.width / 2 - 17, this.posY - this.height / 2 - 28);
        }

        // Vibrates when the frame for 9 is drawn, i.e. before this call's countdown.
        if (this.deathTimer == 9) {
            this.game.canvas.vibrate(this.stage.actionSounds[1]);
        }

        if (this.game.frozen <= 0) {
            --this.deathTimer;
        }

        if (this.deathTimer <= 0) {
            this.deathTimer = 0;
            this.resetEnergy();
            this.game.releaseTransitionImages();
        }

        // Checked after the countdown, so the images are swapped in the call that draws 10, ready
        // for the frame that draws 9.
        if (this.deathTimer == 9) {
            this.game.releaseBonusImages();
            this.game.loadTransitionImages();
        }

        // Hits every actor in the call where the counter goes from 2 to 1; the next call draws the
        // last frame, reaches 0, empties energy and releases the transition images.
        if (this.deathTimer == 1) {
            for(int index = 0; index < this.game.actors.length; ++index) {
                if (this.game.actors[index] != null) {
                    this.game.actors[index].takeDamage(255);
                }
            }
        }

    }

    /**
     * Downward strike: hits the nearer of the first matching actor and the first matching
     * projectile, then draws a chain of 5-pixel segments down to it with a tip image. Damage is
     * dealt only while unfrozen; a miss draws the full reach and breaks the combo.
     */
    public void performAttack() {
        int target = 0;
        int segment = 0;
        int temp = 0;
        int length = this.attackReach / 5;
        int enemy = this.findTargetEnemy();
        int object = this.findTargetObject();
        // The choice is packed into one int: 0–99 is an actor index and 100 + i is projectile i,
        // so this works only while actors has fewer than 100 slots. On equal posY the projectile
        // wins.
        if (enemy >= 0 && object >= 0) {
            if (this.game.actors[enemy].posY < this.game.projectiles[object].posY) {
                target = enemy;
            } else {
                target = 100 + object;
            }
        } else if (enemy >= 0) {
            target = enemy;
        } else if (object >= 0) {
            target = 100 + object;
        } else {
            target = -1;
        }

        if (target >= 100) {
            // Length in 5-pixel units, 4 shorter than the gap: a target 80 pixels below gives 80/5
            // - 4 = 12.
            length = (this.game.projectiles[target - 100].posY - this.posY) / 5 - 4;
            if (this.game.frozen <= 0) {
                this.game.projectiles[target - 100].pop(this.hitPower);
            }
        } else if (target >= 0) {
            length = (this.game.actors[target].posY - this.posY) / 5 - 4;
            if (this.game.frozen <= 0) {
                this.game.actors[target].takeDamage(this.hitPower);
            }
        } else {
            length = this.attackReach / 5 - 0;
            this.resetCombo();
        }

        // Only actor hits get a spark, placed at the chain tip and drawn at once so it appears
        // this frame.
        if (target >= 0 && target < 100) {
            this.setEffect(this.posX, this.posY + 5 * length, 2);
            this.renderEffect();
        }

        // With length 12, nine segments start at the body's bottom edge (posY + 24) and step 5
        // pixels down, and the tip is drawn at posY + 60.
        for(segment = 0; segment < length - 3; ++segment) {
            this.game.canvas.dialogueScene.drawImageOffset(this.game.effectImages[1], this.posX - 7 + 1, this.posY + this.height / 2 + segment * 5, 11, 5, 0, 0);
        }

        this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[0], this.posX - 7, this.posY + length * 5);
    }

    /**
     * Returns the lowest-index actor in a column stage.gapB wide centred on posX whose posY is
     * less than attackReach + height/2 below posY, or -1. It is the first match, not the nearest.
     */
    public int findTargetEnemy() {
        int temp = 0;
        int left = this.posX - this.stage.gapB / 2;
        int right = this.posX + this.stage.gapB / 2;

        int index;
        for(index = 0; index < this.game.actors.length && (this.game.actors[index] == null || this.game.actors[index].posX + this.game.actors[index].width / 2 <= left || this.game.actors[index].posX - this.game.actors[index].width / 2 >= right || this.game.actors[index].posY - this.posY >= this.attackReach + this.height / 2); ++index) {
        }

        return index == this.game.actors.length ? -1 : index;
    }

    /**
     * Same column and depth test as findTargetEnemy, applied to game.projectiles.
     */
    public int findTargetObject() {
        int temp = 0;
        int left = this.posX - this.stage.gapB / 2;
        int right = this.posX + this.stage.gapB / 2;

        int index;
        for(index = 0; index < this.game.projectiles.length && (this.game.projectiles[index] == null || this.game.projectiles[index].posX + this.game.projectiles[index].width / 2 <= left || this.game.projectiles[index].posX - this.game.projectiles[index].width / 2 >= right || this.game.projectiles[index].posY - this.posY >= this.attackReach + this.height / 2); ++index) {
        }

        return index == this.game.projectiles.length ? -1 : index;
    }

    /**
     * Runs on the last frame of the side strike: damages the enemy beside the character in its
     * facing and places a spark 10 pixels past the body edge on the enemy's side, 18 pixels above
     * centre.
     */
    public void attackInDirection() {
        int target = 0;
        target = this.findEnemyInDirection(this.velocity);
        if (target >= 0 && this.game.frozen <= 0) {
            this.game.actors[target].takeDamage(this.hitPower);
        }

        if (target >= 0) {
            this.setEffect(this.posX + (this.game.actors[target].posX > this.posX ? this.width / 2 + 10 : -this.width / 2 - 10), this.posY - 18, 2);
            this.renderEffect();
        }

    }

    /**
     * Looks in a window stage.gapD wide just beyond the body edge on the given side; 0 or negative
     * means left. With posX 100, width 20 and gapD 30, right is 110..140 and left is 60..90;
     * actors at posY ≥ offsetF are skipped, as in findEnemyIndex.
     */
    public int findEnemyInDirection(int direction) {
        int temp = 0;
        int left = (direction > 0 ? this.posX + this.width / 2 + this.stage.gapD / 2 : this.posX - this.width / 2 - this.stage.gapD / 2) - this.stage.gapD / 2;
        int right = (direction > 0 ? this.posX + this.width / 2 + this.stage.gapD / 2 : this.posX - this.width / 2 - this.stage.gapD / 2) + this.stage.gapD / 2;

        int index;
        for(index = 0; index < this.game.actors.length && (this.game.actors[index] == null || this.game.actors[index].posX + this.game.actors[index].width / 2 <= left || this.game.actors[index].posX - this.game.actors[index].width / 2 >= right || this.game.actors[index].posY >= this.stage.offsetF); ++index) {
        }

        return index == this.game.actors.length ? -1 : index;
    }

    /**
     * Arms a spark at a point; type 2 gives a two-frame spark, 1 a one-frame spark (see
     * renderEffect).
     */
    public void setEffect(int x, int y, int type) {
        this.effectX = x;
        this.effectY = y;
        this.effectType = type;
    }

    /**
     * Draws the spark for the current type and then lowers the type, so type 2 draws
     * effectImages[2] this call and effectImages[3] the next, then stops.
     */
    public void renderEffect() {
        if (this.effectType <= 0) {
        } else {
            switch (this.effectType) {
                case 1:
                    this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[3], this.effectX - 25, this.effectY - 24 + 10);
                    break;
                case 2:
                    this.game.canvas.dialogueScene.drawImageAt(this.game.effectImages[2], this.effectX - 13, this.effectY - 15 + 10);
            }

            --this.effectType;
        }
    }

    /**
     * Counts hitFlashTimer, blinkTimer and deathFadeTimer down by one per call, each stopping at
     * 0.
     */
    public void tickFlashTimers() {
        if (this.hitFlashTimer > 0) {
            --this.hitFlashTimer;
            if (this.hitFlashTimer <= 0) {
                this.hitFlashTimer = 0;
            }
        }

        if (this.blinkTimer > 0) {
            --this.blinkTimer;
            if (this.blinkTimer <= 0) {
                this.blinkTimer = 0;
            }
        }

        if (this.deathFadeTimer > 0) {
            --this.deathFadeTimer;
            if (this.deathFadeTimer <= 0) {
                this.deathFadeTimer = 0;
            }
        }

    }

    /**
     * Counts every icon and caption slot down by one, floored at 0; render calls it only while
     * unfrozen.
     */
    public void tickStatusTimers() {
        int index = 0;

        for(index = 0; index < this.effectTimers.length; ++index) {
            if (this.effectTimers[index] > 0) {
                --this.effectTimers[index];
            }

            if (this.effectTimers[index] < 0) {
                this.effectTimers[index] = 0;
            }
        }

        for(index = 0; index < this.popupTimers.length; ++index) {
            if (this.popupTimers[index] > 0) {
                --this.popupTimers[index];
            }

            if (this.popupTimers[index] < 0) {
                this.popupTimers[index] = 0;
            }
        }

    }

    /**
     * Draws the numberImages icon for the first running slot, centred above the head; with no slot
     * running nothing is drawn.
     */
    public void renderBuffIcon() {
        int index = 0;

        for(index = 0; index < this.effectTimers.length && this.effectTimers[index] <= 0; ++index) {
        }

        if (index == this.effectTimers.length) {
        } else {
            this.game.canvas.dialogueScene.drawImageAt(this.game.numberImages[index], this.posX - 11, this.posY - this.height / 2 - 19);
        }
    }

    /**
     * Shows the caption for the first running caption slot above the head; indexes 0–8 each have a
     * fixed caption.
     */
    public void renderPopupText() {
        int index = 0;
        String text = null;

        for(index = 0; index < this.popupTimers.length && this.popupTimers[index] <= 0; ++index) {
        }

        if (index == this.popupTimers.length) {
        } else {
            switch (index) {
                case 0:
                    text = "生命力提升!";
                    break;
                case 1:
                    text = "体力提升!";
                    break;
                case 2:
                    text = "体力下降!";
                    break;
                case 3:
                    text = "获得1星";
                    break;
                case 4:
                    text = "获得5星";
                    break;
                case 5:
                    text = "获得10星";
                    break;
                case 6:
                    text = "获得10元";
                    break;
                case 7:
                    text = "获得50元";
                    break;
                case 8:
                    text = "获得100元";
                    break;
                default:
                    text = "";
            }

            // The 74×29 box starts 37 pixels left of posX, so the text is centred over the body.
            this.game.canvas.dialogueScene.drawText(text, this.posX - 37, this.posY - this.height / 2 - 29, 0, 0, this.stage.optionB, 0, 0, 0, 74, 29);
        }
    }

    /**
     * During a dash, draws the doorImages trail behind the character: 20 pixels to the right when
     * moving left and to the left when moving right.
     */
    public void renderSlashEffect() {
        int temp = 0;
        int offsetX = 0;
        int frame = 0;
        int frameWidth = 0;
        int frameHeight = 0;
        if (this.jumpTimer <= 0) {
        } else {
            // Same clamp as in render: with 3 the frame formula below would give -1 or 1, and -1
            // is not a valid image index.
            if (this.jumpTimer == 3) {
                this.jumpTimer = 2;
            }

            if (this.velocity > 0) {
                offsetX = -20;
            } else if (this.velocity < 0) {
                offsetX = 20;
            }

            // Left uses images 0–1 and right 2–3: jumpTimer 2 gives the first of the pair at 33×29
            // and 1 the second at 37×28.
            frame = (this.velocity < 0 ? 0 : 2) + (3 - this.jumpTimer - 1);
            switch (this.jumpTimer) {
                case 1:
                    frameWidth = 37;
                    frameHeight = 28;
                    break;
                case 2:
                    frameWidth = 33;
                    frameHeight = 29;
                    break;
                case 3:
                default:
                    break;
            }

            this.game.canvas.dialogueScene.drawImageOffset(this.game.doorImages[frame], this.posX + offsetX - frameWidth / 2, this.posY - this.height / 2 + 10, frameWidth, frameHeight, 0, 0);
        }
    }
}
