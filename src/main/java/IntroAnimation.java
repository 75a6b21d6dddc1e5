/*
 * Plays a frame-stepped intro cutscene on a canvas supplied by GameCanvas2, one step per loop
 * pass, until step 108 or a skip key. play runs the loop, and each pass calls five draw methods in
 * a fixed order with graphics translations between them. Each draw method claims its own range of
 * step values and draws nothing outside it. The images and backgroundImages arrays are shared by
 * all of them, and the draw methods swap in new image sets at steps 13, 41 and 64. Each swap comes
 * after that step's own drawing, so the next step finds the slot layout it expects.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single instance holds its frame counter across calls, and the counter is never reset. A second
 * call to play therefore starts from wherever the first one stopped.
 */
public class IntroAnimation {

    /**
     * Source of the frame loop hooks, the clip and border helpers, the anchor value layoutA and
     * the flags that play sets when the intro ends.
     */
    private GameCanvas2 game;
    /**
     * Fetched once in the constructor and used by every draw method, so all drawing and
     * translation goes through this one context.
     */
    private Graphics graphics;

    /**
     * Slot table whose layout depends on the current phase. Six opening images sit in a 32-slot
     * array until step 13, then nine slots hold sprite slices until step 41, then five dialogue
     * slices until step 64, then nine ending slices. A slot that failed to load stays null.
     */
    private Image[] images;
    /**
     * Created at step 13 with four slots: slot 0 from mopen0.png and slots 1 to 3 from bu.dat. It
     * is read by drawOpening for steps 14 to 41 and by drawGround for every step from 42 on.
     */
    private Image[] backgroundImages;

    /**
     * Frame counter that selects what each draw method renders. It runs from 0 up to 108, which
     * keeps it inside the byte range of at most 127.
     */
    private byte step;

    /**
     * Keeps the canvas and its graphics context. Nothing is loaded until play is called.
     */
    public IntroAnimation(GameCanvas2 game) {

        this.game = game;
        this.graphics = game.getGraphics();

    }

    /**
     * Runs the cutscene frame by frame and blocks until it ends. It returns game.clipMode, which
     * is 16 after a normal finish or a skip. It returns 66 if the loop condition stopped the loop
     * first, in which case none of the end flags are set here.
     */
    public byte play() {

        final byte OPEN_0 = 0;
        final byte OPEN_5 = 5;

        // Start timestamp for frame pacing. Each pass replaces it with whatever throttleFrame
        // returns.
        long time = System.currentTimeMillis();

        // Only slots 0 to 5 are filled here. Step 13 replaces the whole array before any higher
        // slot is used.
        images = new Image[32];

        // Loads open0.png to open5.png into slots 0 to 5. If one file fails, the IOException ends
        // the loop early and the later slots stay null.
        try {
            for (byte index = OPEN_0; index <= OPEN_5; index++) {
                images[index] = Image.createImage("/res/nomix/open" + index + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Called once before the first frame, so input from before the intro does not count as a
        // skip on frame 0.
        game.clearKey();

        // The loop runs until a break below, or until clipMode is 66 when the condition is checked
        // at the start of a pass.
        while (game.clipMode != 66) {

            game.beginFrame();

            // The three translations in a pass shift the origin by (32,23), then (0,45), then
            // (0,-40). drawOpening draws at an offset of (32,23), drawScene and drawDialogue at
            // (32,68), and drawSubtitles and drawEnding at (32,28). That gives a net shift of
            // (32,28) per pass.
            graphics.translate(32, 23);

            drawOpening();

            // Moves down 45 pixels, so the lower strip from drawScene and the full-screen
            // drawDialogue share this origin.
            graphics.translate(0, 45);

            drawScene();
            drawDialogue();

            // Moves back up 40 pixels so the subtitle and ending panels sit 5 pixels below the
            // opening panel's origin.
            graphics.translate(0, -40);

            drawSubtitles();

            // drawEnding runs after drawSubtitles, and neither draws anything at step 65, so that
            // frame shows only drawDialogue's sky and ground.
            drawEnding();

            game.flushFrame();

            // The key is read after the frame is flushed, and it is acted on only after
            // throttleFrame has run. A skip therefore still waits out the frame delay before the
            // loop ends.
            short key = game.pollKey();

            // throttleFrame receives game.frameDelayMs and the previous timestamp, and its result
            // replaces time for the next pass.
            time = game.throttleFrame(game.frameDelayMs, time);

            // fire or the 5 key skips the intro
            if ((key == -5 || key == 53)) {

                // Both branches set fullScreen true, visible false and clipMode 16 and then leave
                // the loop. When the step is below 108 it is also incremented first, so after a
                // skip at step 30 the counter holds 31.
                if (step < 108) {

                    step++;

                    game.fullScreen = true;
                    game.visible = false;
                    game.clipMode = 16;

                } else {

                    game.fullScreen = true;
                    game.visible = false;
                    game.clipMode = 16;
                    break;
                }

                break;
            }

            // This is the normal end of the intro. Step 108 is drawn once and then the loop stops,
            // so a full run shows 109 frames, steps 0 to 108.
            if (step >= 108) {
                game.fullScreen = true;
                game.visible = false;
                game.clipMode = 16;
                break;
            }

            // The increment comes after all drawing, so each value of step is drawn in exactly one
            // pass unless a skip breaks the loop first.
            step++;
        }

        // Both arrays are dropped whichever way the loop ended, before requestGc(true) is called.
        images = null;
        backgroundImages = null;

        game.requestGc(true);

        // This reads clipMode after the loop, so the return value reflects either the 16 assigned
        // above or the 66 that ended the loop.
        return game.clipMode;

    }

    /**
     * Draws the framed opening panel for steps 0 to 41 and nothing from step 42 on. Steps 0 to 19
     * are scripted frame by frame, and steps 20 to 41 hold the last layout still. Step 13 also
     * loads the image set that later steps need.
     */
    private void drawOpening() {

        final byte OPEN_0 = 0;
        final byte OPEN_1 = 1;
        final byte OPEN_2 = 2;
        final byte OPEN_3 = 3;
        final byte OPEN_4 = 4;
        final byte OPEN_5 = 5;

        // From step 14 this branch reads backgroundImages, which exists only if step 13 has run in
        // this same instance.
        if (step < 20) {

            // The panel clip is 210 by 135 at (-17,1). Each frame restricts drawing to this panel
            // and lifts the clip again with resetClip.
            game.setClip(-17, 1, 210, 135);

            switch (step) {
                // In steps 0 to 6 the first three sprites stay fixed while slots 4 and 5 alternate
                // and move left. Their x positions go 161, 153, 141, 147, 121, 113 and 101, so the
                // scene animates by swapping frames. Slot 1 appears only at steps 4 and 5, and
                // later at steps 10 and 11.
                case 0:
                    drawSky(0);
                    graphics.drawImage(images[OPEN_0], 147, 3, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 35, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 79, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 161, 74, game.layoutA);
                    break;
                case 1:
                    drawSky(0);
                    graphics.drawImage(images[OPEN_0], 147, 3, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 35, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 79, game.layoutA);
                    graphics.drawImage(images[OPEN_5], 153, 71, game.layoutA);
                    break;
                case 2:
                    drawSky(0);
                    graphics.drawImage(images[OPEN_0], 147, 3, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 35, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 79, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 141, 67, game.layoutA);
                    break;
                case 3:
                    drawSky(0);
                    graphics.drawImage(images[OPEN_0], 147, 3, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 35, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 79, game.layoutA);
                    graphics.drawImage(images[OPEN_5], 147, 71, game.layoutA);
                    break;
                case 4:
                    drawSky(0);
                    graphics.drawImage(images[OPEN_0], 147, 3, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 35, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 79, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 121, 67, game.layoutA);
                    graphics.drawImage(images[OPEN_1], 92, 60, game.layoutA);
                    break;
                case 5:
                    drawSky(0);
                    graphics.drawImage(images[OPEN_0], 147, 3, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 35, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 79, game.layoutA);
                    graphics.drawImage(images[OPEN_5], 113, 71, game.layoutA);
                    graphics.drawImage(images[OPEN_1], 92, 60, game.layoutA);
                    break;
                case 6:
                    drawSky(0);
                    graphics.drawImage(images[OPEN_0], 147, 3, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 35, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 79, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 101, 67, game.layoutA);
                    break;
                case 7:
                    // From step 7 the sky and the fixed sprites move up together. The sky shift
                    // rises by 10 per step and each sprite's y drops by 10. At step 9, drawSky(30)
                    // puts the top sky band at y -25 and slot 0 is drawn at y -27.
                    drawSky(10);
                    graphics.drawImage(images[OPEN_0], 147, -7, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 25, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 69, game.layoutA);
                    graphics.drawImage(images[OPEN_5], 93, 61, game.layoutA);
                    break;
                case 8:
                    drawSky(20);
                    graphics.drawImage(images[OPEN_0], 147, -17, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 15, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 59, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 81, 47, game.layoutA);
                    break;
                case 9:
                    drawSky(30);
                    graphics.drawImage(images[OPEN_0], 147, -27, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, 5, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 49, game.layoutA);
                    graphics.drawImage(images[OPEN_5], 73, 41, game.layoutA);
                    break;
                case 10:
                    drawSky(40);
                    graphics.drawImage(images[OPEN_0], 147, -37, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, -5, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 39, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 61, 27, game.layoutA);
                    graphics.drawImage(images[OPEN_1], 26, 12, game.layoutA);
                    break;
                case 11:
                    drawSky(50);
                    graphics.drawImage(images[OPEN_0], 147, -47, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, -15, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 29, game.layoutA);
                    graphics.drawImage(images[OPEN_5], 53, 21, game.layoutA);
                    graphics.drawImage(images[OPEN_1], 26, 2, game.layoutA);
                    break;
                case 12:
                    drawSky(50);
                    graphics.drawImage(images[OPEN_0], 147, -57, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, -25, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 19, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 41, 7, game.layoutA);
                    break;
                case 13:
                    drawSky(60);
                    graphics.drawImage(images[OPEN_0], 147, -67, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 5, -35, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 57, 9, game.layoutA);
                    graphics.drawImage(images[OPEN_5], 31, 1, game.layoutA);

                    // Step 13 draws its frame with the opening images first and only then replaces
                    // them. This order is needed because slots 0 to 5 would otherwise be gone
                    // before the last opening frame is drawn.
                    images = null;

                    try {
                        // If mopen0.png fails to load, the IOException skips the rest of this
                        // block. images then stays null and backgroundImages has only null slots.
                        backgroundImages = new Image[4];
                        backgroundImages[0] = Image.createImage("/res/nomix/mopen0.png");
                        // Fills backgroundImages slots 1 to 3 from bu.dat.
                        loadBackgroundImages();

                        // The nine-slot layout used by drawScene for steps 21 to 41. Slots 0 to 3
                        // and 7 come from bs.dat, and slots 4, 5, 6 and 8 come from the aopen PNG
                        // files.
                        images = new Image[9];
                        loadSceneImagesB();
                        images[4] = Image.createImage("/res/nomix/aopen4.png");
                        images[5] = Image.createImage("/res/nomix/aopen5.png");
                        images[6] = Image.createImage("/res/nomix/aopen6.png");
                        images[8] = Image.createImage("/res/nomix/aopen8.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    // Steps 14 to 19 raise the background layers while the sky shift climbs 70,
                    // 80, 90, 95, 97 and 100. The slot 3 images move up through y 97, 84, 74, 66,
                    // 61 and 58, easing to a stop. Slots 1 and 2 stay 3 and 13 pixels below them.
                    drawSky(70);

                    graphics.drawImage(backgroundImages[3], -32, 97, game.layoutA);
                    graphics.drawImage(backgroundImages[1], 0, 100, game.layoutA);
                    graphics.drawImage(backgroundImages[2], 0, 110, game.layoutA);
                    graphics.drawImage(backgroundImages[3], 84, 97, game.layoutA);
                    break;
                case 15:
                    drawSky(80);

                    graphics.drawImage(backgroundImages[3], -32, 84, game.layoutA);
                    graphics.drawImage(backgroundImages[1], 0, 87, game.layoutA);
                    graphics.drawImage(backgroundImages[2], 0, 97, game.layoutA);
                    graphics.drawImage(backgroundImages[3], 84, 84, game.layoutA);
                    break;
                case 16:
                    drawSky(90);

                    graphics.drawImage(backgroundImages[3], -32, 74, game.layoutA);
                    graphics.drawImage(backgroundImages[1], 0, 77, game.layoutA);
                    graphics.drawImage(backgroundImages[2], 0, 87, game.layoutA);
                    graphics.drawImage(backgroundImages[3], 84, 74, game.layoutA);
                    break;
                case 17:
                    drawSky(95);

                    graphics.drawImage(backgroundImages[3], -32, 66, game.layoutA);
                    graphics.drawImage(backgroundImages[1], 0, 69, game.layoutA);
                    graphics.drawImage(backgroundImages[2], 0, 79, game.layoutA);
                    graphics.drawImage(backgroundImages[3], 84, 66, game.layoutA);
                    break;
                case 18:
                    drawSky(97);

                    graphics.drawImage(backgroundImages[3], -32, 61, game.layoutA);
                    graphics.drawImage(backgroundImages[1], 0, 64, game.layoutA);
                    graphics.drawImage(backgroundImages[2], 0, 74, game.layoutA);
                    graphics.drawImage(backgroundImages[3], 84, 61, game.layoutA);
                    break;
                case 19:
                    drawSky(100);

                    graphics.drawImage(backgroundImages[3], -32, 58, game.layoutA);
                    graphics.drawImage(backgroundImages[1], 0, 61, game.layoutA);
                    graphics.drawImage(backgroundImages[2], 0, 71, game.layoutA);
                    graphics.drawImage(backgroundImages[3], 84, 58, game.layoutA);
                    break;
            }

            // The inner frame is inset 2 pixels on every side of the outer frame, so -17+2 = -15
            // and 210-4 = 206. The outer frame matches the clip rectangle exactly.
            game.drawBorder(0, 0, -15, 3, 210 - 4, 135 - 4);
            game.drawBorder(0, 0, -17, 1, 210, 135);

            game.resetClip();

        } else if (step < 42) {

            // Steps 20 to 41 repeat the final resting layout one step past step 19. The sky shift
            // is 101 and the slot 3 images are at y 57, so the upper panel stays still while
            // drawScene animates below it.
            game.setClip(-17, 1, 210, 135);

            drawSky(101);

            graphics.drawImage(backgroundImages[3], -32, 57, game.layoutA);
            graphics.drawImage(backgroundImages[1], 0, 60, game.layoutA);
            graphics.drawImage(backgroundImages[2], 0, 70, game.layoutA);
            graphics.drawImage(backgroundImages[3], 84, 57, game.layoutA);

            game.drawBorder(0, 0, -15, 3, 210 - 4, 135 - 4);
            game.drawBorder(0, 0, -17, 1, 210, 135);

            game.resetClip();
        }
    }

    /**
     * Draws the lower panel for steps 21 to 41, using the nine-slot set that step 13 loaded. At
     * step 41 it replaces that set with the five dialogue images that drawDialogue expects from
     * step 42.
     */
    private void drawScene() {

        final byte OPEN_0 = 0;
        final byte OPEN_1 = 1;
        final byte OPEN_2 = 2;
        final byte OPEN_3 = 3;
        final byte OPEN_7 = 7;

        final byte AOPEN_4 = 4;
        final byte AOPEN_5 = 5;
        final byte AOPEN_6 = 6;
        final byte AOPEN_8 = 8;

        // Step 20 is excluded, so on that frame only the upper panel is drawn.
        if (step > 20 && step < 42) {

            // This clip is the lower 99-pixel strip starting at y 100 in the translated space,
            // below the opening panel.
            game.setClip(-17, 100, 210, 99);

            switch (step) {
                // Slot 0 is drawn at (-16,104) in every case as the strip's backdrop. The case
                // then adds one moving sprite. Slot 3 moves right 5 pixels a step through x -27,
                // -22 and -17, then slot 7 through x 16, 21, 26 and 29.
                case 21:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    break;
                case 22:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_3], -27, 121, game.layoutA);
                    break;
                case 23:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_3], -22, 121, game.layoutA);
                    break;
                case 24:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_3], -17, 121, game.layoutA);
                    break;
                case 25:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_7], 16, 107, game.layoutA);
                    break;
                case 26:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_7], 21, 107, game.layoutA);
                    break;
                case 27:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_7], 26, 107, game.layoutA);
                    break;
                case 28:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_7], 29, 107, game.layoutA);
                    break;
                case 29:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 5, 121, game.layoutA);
                    break;
                // From step 30 the cases come in pairs that share one layout, so each pose holds
                // for two frames.
                case 30:
                case 31:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 7, 121, game.layoutA);
                    break;
                case 32:
                case 33:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_7], 23, 107, game.layoutA);
                    break;
                case 34:
                case 35:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 7, 121, game.layoutA);
                    break;
                case 36:
                case 37:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);

                    // The lines and sprites in steps 36 to 41 are drawn 18 pixels further right.
                    // The translate(-18, 0) at the end of each case must match, or the shift would
                    // carry into the border calls and into every later draw in the pass.
                    graphics.translate(18, 0);
                    // These two lines use the colour already set on graphics, because this case
                    // has not set one yet.
                    graphics.drawLine(81, 104, 138, 194);
                    graphics.drawLine(82, 104, 139, 194);
                    // Six white lines, each one pixel further right, form a slanted band from y
                    // 104 to y 194. They are drawn between two dark edge lines on each side.
                    graphics.setColor(0xffffff);
                    graphics.drawLine(83, 104, 140, 194);
                    graphics.drawLine(84, 104, 141, 194);
                    graphics.drawLine(85, 104, 142, 194);
                    graphics.drawLine(86, 104, 143, 194);
                    graphics.drawLine(87, 104, 144, 194);
                    graphics.drawLine(88, 104, 145, 194);
                    // Colour 0 is black. It is still the current colour when drawScene returns.
                    graphics.setColor(0);
                    graphics.drawLine(89, 104, 145, 194);
                    graphics.drawLine(90, 104, 146, 194);
                    // Slot 1 is drawn over the band, then aopen4 and aopen6, so later images cover
                    // earlier ones where they overlap.
                    graphics.drawImage(images[OPEN_1], 92, 104, game.layoutA);
                    graphics.drawImage(images[AOPEN_4], 135, 137, game.layoutA);
                    graphics.drawImage(images[AOPEN_6], 143, 154, game.layoutA);

                    graphics.translate(-18, 0);
                    break;
                case 38:
                case 39:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);

                    graphics.translate(18, 0);
                    graphics.drawLine(81, 104, 138, 194);
                    graphics.drawLine(82, 104, 139, 194);
                    graphics.setColor(0xffffff);
                    graphics.drawLine(83, 104, 140, 194);
                    graphics.drawLine(84, 104, 141, 194);
                    graphics.drawLine(85, 104, 142, 194);
                    graphics.drawLine(86, 104, 143, 194);
                    graphics.drawLine(87, 104, 144, 194);
                    graphics.drawLine(88, 104, 145, 194);
                    graphics.setColor(0);
                    graphics.drawLine(89, 104, 145, 194);
                    graphics.drawLine(90, 104, 146, 194);
                    graphics.drawImage(images[OPEN_1], 92, 104, game.layoutA);
                    // Steps 38 and 39 use aopen8 in place of aopen4 and add slot 2 on top. Steps
                    // 40 and 41 then use aopen5 and move slot 2 down to (142,176).
                    graphics.drawImage(images[AOPEN_8], 139, 135, game.layoutA);
                    graphics.drawImage(images[AOPEN_6], 143, 154, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 107, 114, game.layoutA);

                    graphics.translate(-18, 0);
                    break;
                case 40:
                case 41:
                    graphics.drawImage(images[OPEN_0], -16, 104, game.layoutA);

                    graphics.translate(18, 0);
                    graphics.drawLine(81, 104, 138, 194);
                    graphics.drawLine(82, 104, 139, 194);
                    graphics.setColor(0xffffff);
                    graphics.drawLine(83, 104, 140, 194);
                    graphics.drawLine(84, 104, 141, 194);
                    graphics.drawLine(85, 104, 142, 194);
                    graphics.drawLine(86, 104, 143, 194);
                    graphics.drawLine(87, 104, 144, 194);
                    graphics.drawLine(88, 104, 145, 194);
                    graphics.setColor(0);
                    graphics.drawLine(89, 104, 145, 194);
                    graphics.drawLine(90, 104, 146, 194);
                    graphics.drawImage(images[OPEN_1], 92, 104, game.layoutA);
                    graphics.drawImage(images[AOPEN_5], 143, 134, game.layoutA);
                    graphics.drawImage(images[AOPEN_6], 143, 154, game.layoutA);
                    graphics.drawImage(images[OPEN_2], 142, 176, game.layoutA);

                    graphics.translate(-18, 0);

                    // Swapping at step 41 after its frame is drawn means step 42 finds the
                    // five-slot dialogue set. A failed load leaves the affected slots null.
                    if (step == 41) {
                        images = null;
                        images = new Image[5];
                        loadSceneImages();
                    }
                    break;
            }

            // These frames follow the same inset rule as the upper panel. The inner rectangle is
            // (-15,102,206,95) and the outer one matches the (-17,100,210,99) clip.
            game.drawBorder(0, 0, -15, 102, 210 - 4, 95);
            game.drawBorder(0, 0, -17, 100, 210, 99);

            game.resetClip();
        }
    }

    /**
     * Draws the full-screen sky-and-ground scene for every step from 42 on. Sprites appear only in
     * steps 43 to 58, and step 64 loads the ending image set. No clip is set here, so these fills
     * cover the whole translated area that the later panels draw over.
     */
    private void drawDialogue() {

        final byte OPEN_0 = 0;
        final byte OPEN_2 = 2;
        final byte OPEN_3 = 3;
        final byte OPEN_4 = 4;

        final byte AOPEN_1 = 1;
        final byte AOPEN_4 = 4;

        // Steps 42 to 64 use the five-slot set loaded at step 41. Every index used here, 0 to 4,
        // fits in it.
        if (step > 41 && step < 65) {

            switch (step) {
                // Each dialogue step calls drawSky(101) and then drawGround with a small cloud
                // offset. The changing offsets make the first slot 2 cloud jitter, for example to
                // (24,-5) at step 45 and (-11,0) at step 56.
                case 42:
                    drawSky(101);
                    drawGround(0, 0, 0);
                    break;
                case 43:
                    drawSky(101);
                    // Each frame draws a different mix of slots 0 to 4 at new positions, so this
                    // sequence is a string of cuts rather than a motion path.
                    drawGround(0, 0, -12);

                    graphics.drawImage(images[OPEN_2], 79, 30, game.layoutA);
                    graphics.drawImage(images[AOPEN_1], 84, 71, game.layoutA);
                    graphics.drawImage(images[AOPEN_4], 87, 136, game.layoutA);
                    break;
                case 44:
                    drawSky(101);
                    drawGround(0, 4, 15);

                    graphics.drawImage(images[OPEN_2], 53, 27, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 95, 66, game.layoutA);
                    graphics.drawImage(images[OPEN_0], 83, 93, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 92, 153, game.layoutA);
                    break;
                case 45:
                    drawSky(101);
                    drawGround(0, 24, -5);

                    graphics.drawImage(images[AOPEN_1], 101, 57, game.layoutA);
                    break;
                case 46:
                    drawSky(101);
                    drawGround(0, 1, -9);

                    graphics.drawImage(images[OPEN_2], 81, 35, game.layoutA);
                    graphics.drawImage(images[AOPEN_1], 84, 90, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 93, 125, game.layoutA);
                    break;
                case 47:
                    drawSky(101);
                    drawGround(0, 11, 5);

                    graphics.drawImage(images[OPEN_0], 76, 36, game.layoutA);
                    graphics.drawImage(images[AOPEN_1], 98, 75, game.layoutA);
                    break;
                case 48:
                    drawSky(101);
                    drawGround(0, 5, -9);

                    graphics.drawImage(images[OPEN_2], 85, 40, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 97, 114, game.layoutA);
                    break;
                case 49:
                    drawSky(101);
                    drawGround(0, 11, 8);

                    graphics.drawImage(images[OPEN_2], 89, 52, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 97, 123, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 107, 105, game.layoutA);
                    graphics.drawImage(images[OPEN_0], 81, 64, game.layoutA);
                    break;
                case 50:
                    drawSky(101);
                    drawGround(0, -11, 3);

                    graphics.drawImage(images[OPEN_2], 63, 43, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 85, 132, game.layoutA);
                    graphics.drawImage(images[OPEN_0], 75, 79, game.layoutA);
                    break;
                case 51:
                    drawSky(101);
                    drawGround(0, 12, -2);

                    graphics.drawImage(images[OPEN_2], 63, 68, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 101, 118, game.layoutA);
                    graphics.drawImage(images[OPEN_0], 67, 50, game.layoutA);
                    break;
                case 52:
                    drawSky(101);
                    drawGround(0, 0, 9);

                    graphics.drawImage(images[OPEN_3], 70, 121, game.layoutA);
                    break;
                case 53:
                    drawSky(101);
                    drawGround(0, 0, -4);

                    graphics.drawImage(images[OPEN_2], 83, 62, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 98, 152, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 85, 129, game.layoutA);
                    break;
                case 54:
                    drawSky(101);
                    drawGround(0, 3, 8);

                    graphics.drawImage(images[OPEN_2], 81, 44, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 104, 135, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 112, 59, game.layoutA);
                    graphics.drawImage(images[OPEN_0], 84, 101, game.layoutA);
                    break;
                case 55:
                    drawSky(101);
                    drawGround(0, 11, -9);

                    graphics.drawImage(images[AOPEN_1], 101, 39, game.layoutA);
                    break;
                case 56:
                    drawSky(101);
                    drawGround(0, -11, 0);

                    graphics.drawImage(images[OPEN_2], 65, 38, game.layoutA);
                    graphics.drawImage(images[OPEN_4], 84, 133, game.layoutA);
                    graphics.drawImage(images[OPEN_3], 81, 93, game.layoutA);
                    break;
                case 57:
                    drawSky(101);
                    drawGround(0, 2, 5);

                    graphics.drawImage(images[OPEN_0], 76, 64, game.layoutA);
                    graphics.drawImage(images[AOPEN_1], 104, 100, game.layoutA);
                    break;
                case 58:
                    drawSky(101);
                    drawGround(0, 4, 1);

                    graphics.drawImage(images[OPEN_3], 99, 90, game.layoutA);
                    break;
                case 59:
                    drawSky(101);
                    drawGround(0, 0, 0);
                    break;
                case 60:
                    // In steps 60 to 64 the sky shift drops as the ground shift rises, and their
                    // sum stays 101. At 93+8, 85+16, 80+21, 75+26 and 73+28, sky and ground move
                    // down by the same amount each step, 8 pixels between steps 59 and 60.
                    drawSky(93);
                    drawGround(8, 0, 0);
                    break;
                case 61:
                    drawSky(85);
                    drawGround(16, 0, 0);
                    break;
                case 62:
                    drawSky(80);
                    drawGround(21, 0, 0);
                    break;
                case 63:
                    drawSky(75);
                    drawGround(26, 0, 0);
                    break;
                case 64:
                    drawSky(73);
                    drawGround(28, 0, 0);

                    // The ending set is loaded after step 64 draws. drawSubtitles and drawEnding
                    // read slots 0, 1 and 3 to 8 from step 66 on.
                    images = null;
                    images = new Image[9];

                    // These two loaders fill different slots, 1, 3 and 5 to 8 and then 0, 2 and 4,
                    // so together they cover all nine.
                    loadLateImages();
                    loadFinalImages();
                    break;
            }

        } else if (step > 64) {
            // From step 65 on the backdrop is held at the final sky shift 73 and ground shift 28,
            // the step 64 position, under the ending panels.
            drawSky(73);
            drawGround(28, 0, 0);
        }
    }

    // The images are packed one after another in a single resource file and cut out by offset and length.
    public void loadSceneImages() {

        // Fills slots 0 to 4 of the current images array, so the caller must first give images at
        // least five slots. At step 41 it is called on a new five-slot array.
        InputStream inputStream = null;

        try {
            inputStream = getClass().getResourceAsStream("/res/3a/bs/bs.dat");
            // The buffer is sized from available() and filled completely by readFully. A missing resource
            // makes getResourceAsStream return null, and the exception that follows is caught
            // here. The image slots are then left unchanged, which means null in a new array.
            final byte[] data = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(data);

            inputStream.close();
            // The five slices are back to back. For example 9088+328 = 9416 is where the next
            // slice starts, and the last one ends at 10387+223 = 10610.
            images[0] = Image.createImage(data, 9088, 328);
            images[1] = Image.createImage(data, 9416, 418);
            images[2] = Image.createImage(data, 9834, 313);
            images[3] = Image.createImage(data, 10147, 240);
            images[4] = Image.createImage(data, 10387, 223);

            inputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills slots 0 to 3 and 7 of images from the first 9088 bytes of bs.dat. It is called at step
     * 13 on a nine-slot array, and it leaves slots 4, 5, 6 and 8 for the PNG files loaded after
     * it.
     */
    public void loadSceneImagesB() {

        InputStream inputStream = null;

        try {
            // Failure is handled the same way as in loadSceneImages. A decode or range error also
            // lands in the catch, and the slots filled before it keep their images.
            inputStream = getClass().getResourceAsStream("/res/3a/bs/bs.dat");
            final byte[] data = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(data);

            inputStream.close();
            // The slices are contiguous: 0+7124 = 7124, 7124+1273 = 8397, 8397+188 = 8585,
            // 8585+245 = 8830 and 8830+258 = 9088. That last offset is where loadSceneImages
            // begins reading.
            images[0] = Image.createImage(data, 0, 7124);
            images[1] = Image.createImage(data, 7124, 1273);
            images[2] = Image.createImage(data, 8397, 188);
            images[3] = Image.createImage(data, 8585, 245);
            images[7] = Image.createImage(data, 8830, 258);

            inputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills backgroundImages slots 1 to 3. Slot 0 comes from mopen0.png at step 13, so the array
     * must exist with four slots before this call.
     */
    public void loadBackgroundImages() {

        InputStream inputStream = null;

        try {
            inputStream = getClass().getResourceAsStream("/res/3a/bu/bu.dat");
            final byte[] data = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(data);

            inputStream.close();
            // Three contiguous slices: 0 to 4838, 4838 to 7252 (4838+2414) and 7252 to 9937
            // (7252+2685).
            backgroundImages[1] = Image.createImage(data, 0, 4838);
            backgroundImages[2] = Image.createImage(data, 4838, 2414);
            backgroundImages[3] = Image.createImage(data, 7252, 2685);

            inputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills slots 1, 3 and 5 to 8 of a nine-slot images array for the ending. It is called at step
     * 64 just before loadFinalImages fills the remaining slots.
     */
    public void loadLateImages() {

        InputStream inputStream = null;

        try {
            inputStream = getClass().getResourceAsStream("/res/3a/bs/bs.dat");
            final byte[] data = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(data);

            inputStream.close();
            // These two slices repeat offsets 8585 and 8830 from loadSceneImagesB, so slots 7 and
            // 8 decode the same bytes that slots 3 and 7 held at step 13.
            images[7] = Image.createImage(data, 8585, 245);
            images[8] = Image.createImage(data, 8830, 258);
            // The other four slices follow on from 10610, where loadSceneImages stops: 10610+4011
            // = 14621, +1629 = 16250, +521 = 16771, and the last one ends at 17107.
            images[1] = Image.createImage(data, 10610, 4011);
            images[3] = Image.createImage(data, 14621, 1629);
            images[5] = Image.createImage(data, 16250, 521);
            images[6] = Image.createImage(data, 16771, 336);

            inputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills slots 0, 2 and 4 of images from bt.dat. drawEnding reads slot 0 as its banner and slot
     * 4 as its station image.
     */
    public void loadFinalImages() {

        InputStream inputStream = null;

        try {
            inputStream = getClass().getResourceAsStream("/res/3a/bt/bt.dat");
            final byte[] data = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(data);

            inputStream.close();
            // The bytes from 2089 to 2490 lie between the first two slices and are not read by
            // this method.
            images[0] = Image.createImage(data, 0, 2089);
            images[2] = Image.createImage(data, 2490, 445);
            images[4] = Image.createImage(data, 2935, 852);

            inputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the subtitle panel for steps 66 to 75, using ending-set slots 1, 6, 7 and 8. It
     * returns before touching the clip outside that range, so no clip is set or reset then.
     */
    private void drawSubtitles() {

        // Slot names for the ending set loaded at step 64. They match the slots that
        // loadLateImages fills.
        final byte TITLE = 1;
        final byte M_APPEAR = 6;
        final byte TEXT_0 = 7;
        final byte TEXT_71W = 8;

        if (step <= 65 || step >= 76) {
            return;
        }

        // The panel clip is 170 by 95 at (3,3). The same rectangle is the inner frame drawn at the
        // end.
        game.setClip(3, 3, 170, 95);

        switch (step) {
            // Steps 66 to 70 and 71 to 75 run the same five-frame cycle. The slot 6 image bobs
            // through y 75, 73, 71, 73 and 75, while the text swaps from slot 7 at (15,8) to slot
            // 8 at (10,14) for the last two frames.
            case 66:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_0], 15, 8, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 75, game.layoutA);
                break;
            case 67:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_0], 15, 8, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 73, game.layoutA);
                break;
            case 68:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_0], 15, 8, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 71, game.layoutA);

                // Only at the lowest bob position (y 71, steps 68 and 73) is a two-row strip drawn
                // at y 94 and 95. Its grey rows are 138 and 140 pixels wide from x 6 and x 5, and
                // single black pixels cap its ends.
                graphics.setColor(0x424d5a);
                graphics.fillRect(6, 94, 135 + 3, 1);
                graphics.fillRect(5, 94 + 1, 135 + 5, 1);
                graphics.setColor(0);
                graphics.fillRect(5, 94, 1, 1);
                graphics.fillRect(144, 94, 3, 1);
                graphics.fillRect(145, 94 + 1, 3, 1);
                break;
            case 69:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_71W], 10, 14, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 73, game.layoutA);
                break;
            case 70:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_71W], 10, 14, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 75, game.layoutA);
                break;
            case 71:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_0], 15, 8, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 75, game.layoutA);
                break;
            case 72:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_0], 15, 8, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 73, game.layoutA);
                break;
            case 73:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_0], 15, 8, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 71, game.layoutA);

                graphics.setColor(0x424d5a);
                graphics.fillRect(6, 94, 135 + 3, 1);
                graphics.fillRect(5, 94 + 1, 135 + 5, 1);
                graphics.setColor(0);
                graphics.fillRect(5, 94, 1, 1);
                graphics.fillRect(144, 94, 3, 1);
                graphics.fillRect(145, 94 + 1, 3, 1);
                break;
            case 74:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_71W], 10, 14, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 73, game.layoutA);
                break;
            case 75:
                graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                graphics.drawImage(images[TEXT_71W], 10, 14, game.layoutA);
                graphics.drawImage(images[M_APPEAR], 5, 75, game.layoutA);
                break;
        }

        // The second frame grows by 2 pixels on each side, to (1,1,174,99). Both frames are drawn
        // while the clip is still set.
        game.drawBorder(0, 0, 3 + 0, 3 + 0, 170 + 0, 95 + 0);
        game.drawBorder(0, 0, 3 - 2, 3 - 2, 170 + 4, 95 + 4);
        game.resetClip();
    }

    /**
     * Draws the ending for steps 76 to 108 with ending-set slots 0, 1 and 3 to 7. A panel slides
     * across the screen and settles, after which the station image and slot 3 jitter while the
     * frame count runs out.
     */
    private void drawEnding() {

        final byte BANNER = 0;
        final byte TITLE = 1;
        final byte AIRBOMB1 = 3;
        final byte STATION = 4;
        final byte PORTRAIT = 5;
        final byte M_APPEAR = 6;
        final byte TEXT_0 = 7;

        if (step > 75) {

            // Every case sets its own clip next. This first call only covers step values that have
            // no case.
            game.setClip(3, 3, 170, 95);

            switch (step) {
                case 76:

                    // Step 76 draws three layers. A strip from x 156 gets the banner, with the
                    // fill using whatever colour is current. Then comes the subtitle panel clipped
                    // to 153 by 131, since 170-17 = 153 and 71*2-11 = 131. Slot 5 is drawn last
                    // with the clip removed, so it can extend past both panels.
                    game.setClip(156, 3, 170, 131);
                    game.drawBorder(0, 0, 156, 3, 170, 95);
                    graphics.fillRect(3 + 2, 3 + 2, 170 - 4, 95 - 4);
                    graphics.drawImage(images[BANNER], 128, 3 + 2, game.layoutA);
                    game.resetClip();

                    game.setClip(3 + 0, 3 + 0, 170 - 17, 71 * 2 - 11);

                    graphics.drawImage(images[TITLE], 5, 5, game.layoutA);
                    graphics.drawImage(images[TEXT_0], 10, 14, game.layoutA);
                    graphics.drawImage(images[M_APPEAR], 5, 75, game.layoutA);

                    game.drawBorder(0, 0, 3 + 0, 3 + 0, 170 + 0, 95 + 0);
                    game.resetClip();

                    graphics.drawImage(images[PORTRAIT], 148 - 24, -12, game.layoutA);
                    break;
                case 77:

                    // Step 77 shifts the subtitle panel to x -128, and its contents keep the same
                    // offsets: -126 is -128+2 and -121 is -128+7. The step 76 layout has moved
                    // left.
                    game.setClip(-128, 3, 170, 131);

                    graphics.drawImage(images[TITLE], -126, 5, game.layoutA);
                    graphics.drawImage(images[TEXT_0], -121, 14, game.layoutA);
                    graphics.drawImage(images[M_APPEAR], -126, 75, game.layoutA);

                    game.drawBorder(0, 0, -128, 3, 170, 95);
                    game.resetClip();
                    break;
                case 78:

                    game.setClip(-70, 3, 170, 131);

                    // In steps 78 to 83 the ending panel overshoots through x -70, 49, -27, 13, -5
                    // and 5 before resting at 3 from step 84. In each of these steps the fill is
                    // at x+2, the banner at x+17 and the station image at x+5. At step 79, x = 49
                    // gives a fill at 51, the banner at 66 and the station image at 54.
                    graphics.setColor(0);
                    graphics.fillRect(-68, 5, 166, 91);
                    graphics.drawImage(images[BANNER], -53, 5, game.layoutA);
                    graphics.drawImage(images[STATION], -65, 38, game.layoutA);

                    game.drawBorder(0, 0, -70, 3, 170, 95);
                    game.resetClip();
                    break;
                case 79:

                    game.setClip(49, 3, 170, 131);

                    graphics.setColor(0);
                    graphics.fillRect(51, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 66, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 54, 38, game.layoutA);

                    game.drawBorder(0, 0, 49, 3, 170, 95);
                    game.resetClip();
                    break;
                case 80:

                    game.setClip(-27, 3, 170, 131);

                    graphics.setColor(0);
                    graphics.fillRect(-25, 5, 166, 91);
                    graphics.drawImage(images[BANNER], -10, 5, game.layoutA);
                    graphics.drawImage(images[STATION], -22, 38, game.layoutA);

                    game.drawBorder(0, 0, -27, 3, 170, 95);
                    game.resetClip();
                    break;
                case 81:

                    game.setClip(13, 3, 170, 131);

                    graphics.setColor(0);
                    graphics.fillRect(15, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 30, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 18, 38, game.layoutA);

                    game.drawBorder(0, 0, 13, 3, 170, 95);
                    game.resetClip();
                    break;
                case 82:

                    game.setClip(-5, 3, 170, 131);

                    graphics.setColor(0);
                    graphics.fillRect(-3, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 12, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 0, 38, game.layoutA);

                    game.drawBorder(0, 0, -5, 3, 170, 95);
                    game.resetClip();
                    break;
                case 83:

                    game.setClip(5, 3, 170, 131);

                    graphics.setColor(0);
                    graphics.fillRect(7, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 22, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 5, 3, 170, 95);
                    game.resetClip();
                    break;
                case 84:

                    // From step 84 the panel stays at (3,3) and uses the same 170 by 95 clip as
                    // the subtitle panel. The station image's x alternates between 8 and 10 on
                    // each step.
                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    break;
                case 85:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    break;
                case 86:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    break;
                case 87:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    break;
                case 88:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    break;
                case 89:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    break;
                case 90:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    // Slot 3 appears from step 90 and is drawn after resetClip, so it is not
                    // limited to the panel. Its position changes each step until step 100, after
                    // which it stays at (9,80).
                    graphics.drawImage(images[AIRBOMB1], 10, 79, game.layoutA);
                    break;
                case 91:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 10, 74, game.layoutA);
                    break;
                case 92:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 10, 80, game.layoutA);
                    break;
                case 93:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 8, 77, game.layoutA);
                    break;
                case 94:

                    game.setClip(3, 3, 170, 95);

                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 12, 78, game.layoutA);
                    break;
                case 95:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 10, 73, game.layoutA);
                    break;
                case 96:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 15, 81, game.layoutA);
                    break;
                case 97:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 77, game.layoutA);
                    break;
                case 98:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 10, 81, game.layoutA);
                    break;
                case 99:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 8, 77, game.layoutA);
                    break;
                case 100:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 80, game.layoutA);
                    break;
                case 101:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 80, game.layoutA);
                    break;
                case 102:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 80, game.layoutA);
                    break;
                case 103:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 80, game.layoutA);
                    break;
                case 104:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 80, game.layoutA);
                    break;
                case 105:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 80, game.layoutA);
                    break;
                case 106:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 80, game.layoutA);
                    break;
                case 107:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 10, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 80, game.layoutA);
                    break;
                // Step 108 is the last frame drawn. play ends the loop on this value after the
                // frame is flushed.
                case 108:

                    game.setClip(3, 3, 170, 95);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, 166, 91);
                    graphics.drawImage(images[BANNER], 20, 5, game.layoutA);
                    graphics.drawImage(images[STATION], 8, 38, game.layoutA);

                    game.drawBorder(0, 0, 3, 3, 170, 95);
                    game.resetClip();
                    graphics.drawImage(images[AIRBOMB1], 9, 80, game.layoutA);
                    break;
            }
        }
    }

    // Sky gradient bands, moved up by shiftSky.
    private void drawSky(int shiftSky) {

        // The five bands stack with no gaps: 5+83 = 88, 88+30 = 118, 118+30 = 148, 148+30 = 178,
        // and the last band ends at 233, all minus shiftSky. At shift 101 the bands start at y
        // -96, -13, 17, 47 and 77.
        graphics.setColor(0x70c6ff);
        // Each band runs 240 pixels wide from x -32, to x 208, so it covers the panels drawn at
        // negative x under the translated origin.
        graphics.fillRect(-32, 5 - shiftSky, 240, 83);
        graphics.setColor(0x70cfff);
        graphics.fillRect(-32, 88 - shiftSky, 240, 30);
        graphics.setColor(0x70d9ff);
        graphics.fillRect(-32, 118 - shiftSky, 240, 30);
        graphics.setColor(0x7de3ff);
        graphics.fillRect(-32, 148 - shiftSky, 240, 30);
        graphics.setColor(0x91efff);
        // The colour stays set to the last band's value when this method returns, and later draws
        // inherit it unless they set their own.
        graphics.fillRect(-32, 178 - shiftSky, 240, 55);
    }

    /**
     * Draws the ground fill and the background layers, all shifted down by shiftGround. It
     * requires the backgroundImages array from step 13. Only the first slot 2 copy uses the cloud
     * offsets, so the other layers stay still while that one jitters.
     */
    private void drawGround(int shiftGround, int shiftCloudsX, int shiftCloudsY) {

        graphics.setColor(0xffe3a5);
        // The ground fill is drawn before the images, so every background layer covers it where
        // they overlap.
        graphics.fillRect(-32, 190 + shiftGround, 240, 50);

        // Slot 0 is drawn twice, at x -32 and x 144, and slot 1 twice, at x -42 and x 40, to widen
        // those layers across the screen.
        graphics.drawImage(backgroundImages[0], -32, 131 + shiftGround, game.layoutA);
        graphics.drawImage(backgroundImages[0], 144, 131 + shiftGround, game.layoutA);
        graphics.drawImage(backgroundImages[1], -42, 64 + shiftGround, game.layoutA);
        graphics.drawImage(backgroundImages[1], 40, 64 + shiftGround, game.layoutA);
        // With shiftGround 0 and offsets (24,-5), as at step 45, this cloud lands at (4,79), while
        // the second copy stays at (130,84).
        graphics.drawImage(backgroundImages[2], -20 + shiftCloudsX, 84 + shiftGround + shiftCloudsY, game.layoutA);
        graphics.drawImage(backgroundImages[2], 130, 84 + shiftGround, game.layoutA);
        graphics.drawImage(backgroundImages[3], 74, 71 + shiftGround, game.layoutA);
    }

}
