/**
 * Models one pickup item in the level. When it is created, spawn picks its kind with a weighted
 * random roll over the level's weights, places it at a random point inside the play area, and sets
 * its sprite size from the kind. Each draw call first ticks its lifetime; when the lifetime
 * reaches zero, the item clears itself from the engine's projectiles array. pop marks the item as
 * collected, cuts its lifetime to one and applies the kind's effects from config tables to the
 * player and engine counters.
 */
public class Collectible {
    public static final int FX_FIXED = 0;
    public BusGameScreen engine = null;
    public LevelData config = null;
    public int posX = 0;
    public int posY = 0;
    public int width = 0;
    public int height = 0;
    public int kind = FX_FIXED;
    public int amount = 1;
    public int lifetime = 0;
    public int popped = 0;

    public Collectible(BusGameScreen ctx) {
        this.engine = ctx;
        this.config = engine.levelConfig;
        spawn();
    }

    public void spawn() {
        int i = 0;

        // The lifetime counts draw calls, since tickLifetime lowers it by one on each unfrozen
        // frame.
        lifetime = config.posB;

        int weightTotal = engine.canvas.dialogueScene.randomInt(100);
        int weightSum = 0;
        i = 0;

        // Cumulative weighted pick: walk the level's weights, skipping zeros, and stop at the
        // first entry whose running sum exceeds the roll. With weights {50, 30, 20} and a roll of
        // 60, the sums go 50 then 80, so the loop stops at index 1. If the roll never falls below
        // the sum, i ends at the array length.
        for (i = 0; i < config.tileGridD[engine.level].length; i++) {
            if (config.tileGridD[engine.level][i] != 0) {
                weightSum += config.tileGridD[engine.level][i];

                if (weightTotal < weightSum) {
                    break;
                }
            }
        }

        kind = i;

        // The guards keep the modulo divisor positive. For example, a frameXs goal of 200 with
        // targetProgress 4 gives 5, so the bonus kind replaces the pick whenever the item count
        // kills is a multiple of 5.
        if (engine.rewardIconIndex >= 0 && engine.targetProgress > 0 && (((config.frameXs[engine.level]) / 10) / engine.targetProgress) > 0) {
            int totalEffects = ((config.frameXs[engine.level]) / 10) / engine.targetProgress;

            if ((((engine.kills) % totalEffects) == 0)) {
                kind = engine.rewardIconIndex;
            }
        }

        // Adding 10 and taking 20 from widthA keeps the item away from the left and right edges of
        // the area.
        posX = config.offsetA + 10 + engine.canvas.dialogueScene.randomInt(config.widthA - 20);
        posY = config.offsetF + 10 + engine.canvas.dialogueScene.randomInt(engine.player.height);

        // draw uses this size to centre the sprite on posX, posY. A kind outside 0 to 10 keeps
        // whatever width and height it had.
        switch (kind) {
            case FX_FIXED:
                width = 9;
                height = 20;
                break;
            case 1:
                width = 15;
                height = 22;
                break;
            case 2:
                width = 13;
                height = 16;
                break;
            case 3:
            case 4:
            case 5:
                width = 15;
                height = 16;
                break;
            case 6:
            case 7:
            case 8:
                width = 13;
                height = 13;
                break;
            case 9:
            case 10:
                width = 19;
                height = 19;
                break;
            default:
                break;
        }
    }

    public void pop(int kind) {
        // A lifetime of 1 makes the next unfrozen tickLifetime reach zero and remove the item, so
        // the burst image chosen by popped shows on that final draw.
        lifetime = 1;
        popped = 1;
        applyEffect();
    }

    public void applyEffect() {
        // tileGridE has one row per kind: column 0 is passed as damage and column 1 as the energy
        // change.
        engine.player.takeDamage(config.tileGridE[kind][0], false);
        engine.player.changeEnergy(config.tileGridE[kind][1]);
        engine.player.addCoins(config.actionLinks[engine.level]);

        if (kind == 9) {
            engine.player.hitFlashTimer = config.padB;
        }

        if (kind == 10) {
            engine.player.blinkTimer = config.padC;
        }

        if (kind == 3) {
            engine.savedScore++;
        } else if (kind == 4) {
            engine.savedScore += 5;
        } else if (kind == 5) {
            engine.savedScore += 10;
        }

        if (kind == 6) {
            engine.savedFlags[0]++;
        } else if (kind == 7) {
            engine.savedFlags[1]++;
        } else if (kind == 8) {
            engine.savedFlags[2]++;
        }

        // Kinds 9 and 10 use effect timers 5 and 6. Every other kind uses its own number as the
        // status timer slot.
        if (kind == 9) {
            engine.player.addEffectTimer(5, config.padB);
        } else if (kind == 10) {
            engine.player.addEffectTimer(6, config.padC);
        } else {
            engine.player.addStatusTimer(kind, config.posA);
        }

        // Collecting the current reward kind counts toward progress only on difficulty 0, and not
        // after the stage is complete or when rewardType is 8.
        if (engine.difficulty == 0) {
            if (kind == engine.rewardIconIndex && !engine.stageComplete && engine.rewardType != 8) {
                engine.hitDelay = 20;
                engine.progressCounter++;
            }
        }

        if (kind == 9 || kind == 10) {
            engine.canvas.vibrate(config.actionSounds[2]);
        }
    }

    public void draw() {
        tickLifetime();

        if (popped == 1) {
            engine.canvas.dialogueScene.drawImageOffset(engine.starImages[11],
                posX - 13,
                posY - 13,
                27, 26, 0, 0);
        } else {
            engine.canvas.dialogueScene.drawImageOffset(engine.starImages[kind],
                posX - (width / 2),
                posY - (height / 2),
                width, height, 0, 0);
        }
    }

    public void tickLifetime() {
        // Lifetimes stand still while the game is frozen.
        if (engine.frozen > 0) {
            return;
        }

        lifetime--;

        if (lifetime <= 0) {
            removeFromList();
        }
    }

    public void removeFromList() {
        // Nulls every slot that holds this object, not just the first one found.
        for (int i = 0; i < engine.projectiles.length; i++) {
            if (engine.projectiles[i] == this) {
                engine.projectiles[i] = null;
            }
        }
    }
}
