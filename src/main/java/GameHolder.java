import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stage 5, the jump game. Builds the scene (and the tutorial, when the round is flagged), runs one
 * whole frame per update(), reads the keys and ends the round: the result is left in
 * scene.gameState, and getState() answers 29.
 *
 * Keys: OK (-5 or '5') jumps, in time with the landing; '0' starts the special "飞行的孩子" once
 * the energy is full; -6 opens the in-game menu. In the tutorial OK turns its pages and '*' skips
 * it.
 */
public class GameHolder {

    private GameCanvas2 canvas;

    private Graphics graphics;

    public GameScene scene;

    /** The HUD. */
    public HudPainter screen;

    private SpeechBubble bubble;

    /** The scene stands still under a tutorial page. */
    public boolean redraw;

    /** The tutorial's bubble and pointer images (SpeechBubble.reset). */
    public Image[] images;

    /** 29 once the round is over. */
    private int state;

    /** Frames since the round ended, -1 while it runs. */
    private int endTimer = -1;

    private boolean dead;

    public GameHolder(GameCanvas2 canvas, SaveData gameState) {
        this.canvas = canvas;
        this.graphics = canvas.getGraphics();
        canvas.enterIntroState();
        canvas.loadPointerImages();
        scene = new GameScene(canvas, gameState);
        screen = new HudPainter(canvas, scene);
        if (gameState.flagged) {
            bubble = new SpeechBubble(canvas, this);
            bubble.reset();
            bubble.initLevel();
            bubble.setupTables();
            bubble.initPositions();
        }
        scene.initColumns();
    }

    /** One frame: the keys, the scene (or the tutorial over it), the HUD, the end of the round. */
    public void update() {
        if (state == 29) {
            return;
        }
        if (endTimer < 0) {
            handleKeys();
        }
        if (bubble != null) {
            // Without a key the tutorial's timed step goes on by itself after a while.
            if (bubble.state == SpeechBubble.STATE_8) {
                bubble.timer++;
                if (bubble.timer > bubble.bubbleTimeout) {
                    bubble.checkTimedExit();
                }
            }
            bubble.drawFrame();
            if (bubble.state == SpeechBubble.STATE_DONE) {
                endTutorial();
            }
        } else {
            render();
        }
        if (endTimer < 0) {
            checkEnd();
        } else {
            if (dead) {
                canvas.drawGameOver(graphics);
            }
            endTimer++;
            if (endTimer >= 20) {
                state = 29;
                canvas.clipMode = 29;
            }
        }
    }

    /** The frame without the tutorial, in the order of SpeechBubble.render, then the HUD. */
    private void render() {
        if (!redraw) {
            scene.updatePlayer();
            scene.updateFallingItems();
            scene.updateEffects();
            scene.updateActors();
            scene.updateTipTimer();
        }

        // The view follows a jumping player that rises above the horizon.
        int shift = 0;
        if (scene.isPlayerHidden()) {
            scene.playerScreenY = scene.player.bounds.getY();
            if (scene.playerScreenY < scene.horizonY) {
                shift = scene.horizonY - scene.playerScreenY;
            }
        }
        graphics.translate(0, shift);
        scene.paintBackground();
        scene.updateVisuals();
        scene.updateLaneAnim();
        scene.updatePlayerPaint();
        graphics.translate(0, -shift);

        if (scene.player.isPaused()) {
            scene.paintFlash();
        }
        scene.paintSpeech();
        screen.paint();
    }

    private void handleKeys() {
        // runMenuLoop's pauseMenu() clears the polled key just before every update(), so the key
        // is taken from heldKey, once, as the canvas's own loops take it.
        short key = canvas.heldKey;
        canvas.heldKey = 0;
        if (key == -32 || key == 0) {
            return;
        }
        if (key == -6) {
            canvas.cursorRow = 5;
            canvas.clipMode = 54;
            return;
        }
        boolean fire = key == -5 || key == '5';
        if (bubble != null) {
            if (key == '*') {
                endTutorial();
                return;
            }
            // While a page holds the scene, OK turns the page and '0' answers the special's page.
            if (redraw) {
                if (fire) {
                    if (bubble.state == SpeechBubble.STATE_8) {
                        bubble.checkTimedExit();
                    } else {
                        bubble.advanceStep();
                    }
                } else if (key == '0' && bubble.state == SpeechBubble.STATE_14) {
                    bubble.checkAdvance();
                }
                return;
            }
        }
        if (scene.isInputLocked()) {
            return;
        }
        if (fire) {
            scene.setBlocked(true);
            scene.setPaused(true);
        } else if (key == '0' && scene.player.isEnergyFull() && !scene.isGuardStunned()) {
            scene.player.setState(7, true);
        }
    }

    /** The player is dead, or has run off the screen after the last column. */
    private void checkEnd() {
        StudentSprite player = scene.player;
        dead = player.getState() == 12;
        boolean through = player.getState() == 3 && player.getPreviousState() == 14
                && player.bounds.getX() > canvas.screenWidth;
        if (!dead && !through) {
            return;
        }
        if (bubble != null) {
            endTutorial();
        }
        scene.roundOver = true;
        scene.setInputLocked(true);
        SaveData result = scene.gameState;
        result.passed = through;
        result.energy = player.getScore();
        result.elapsed = player.getHealth();
        result.perfect = result.mode == 0 && scene.pendingScore > 0 && scene.coinCounter >= scene.pendingScore;
        if (dead) {
            canvas.enterResultState();
        }
        endTimer = 0;
    }

    private void endTutorial() {
        bubble.release();
        bubble = null;
        redraw = false;
        scene.highlighted = false;
    }

    public int getState() {
        return state;
    }

    /** Frees the tutorial, the scene's images and the canvas images the round loaded. */
    public void release() {
        if (bubble != null) {
            endTutorial();
        }
        scene.release();
        canvas.exitPlayState();
        canvas.releasePointerImages();
        canvas.releaseGameOverImage();
    }
}
