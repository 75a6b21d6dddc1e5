import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas {

    public int eventIndex;
    public int offsetA = 0;
    public int menuSelection = 0;
    private Image[] uiImages;
    private Image[] digitImages;
    private Image[] iconImages;
    private Image[] buttonImages3;

    private Image[] attackFrames;
    private Image[] hurtFrames;
    private Image[] arrowImages2;
    private Image[] footerImages;
    private byte stage;

    public int[] choiceFlags;

    int frame;
    public int mode;
    int[] cycleCounts;

    boolean done;

    /**
     * Draws the menu panel frame and six bordered preview tiles, then animates only the tile for
     * the current stage. The translate(32, 47) below is never undone here, so every later
     * coordinate, including the footer, is relative to (32, 47).
     */
    private void drawScene2() {
        graphics.translate(32, 47);
        drawFrame(1, -42, 172, 233, 41, uiImages, 6, 7, 8, 9, 10);

        drawBorder(0, 0, 16, -19, 50, 67);
        graphics.drawImage(digitImages[11], 18, -17, layoutA);
        drawBorder(0, 0, 68, 20, 92, 28);
        graphics.drawImage(hurtFrames[5], 70, 22, layoutA);
        drawBorder(0, 0, 16, 54, 91, 31);
        graphics.drawImage(arrowImages2[2], 18, 56, layoutA);
        drawBorder(0, 0, 16, 93, 91, 32);
        graphics.drawImage(attackFrames[6], 18, 95, layoutA);
        drawBorder(0, 0, 109, 54, 51, 71);
        graphics.drawImage(iconImages[0], 111, 56, layoutA);
        drawBorder(0, 0, 68, -19, 92, 33);
        graphics.drawImage(buttonImages3[0], 70, -17, layoutA);

        // Each case shifts the origin for its own tile and then shifts it back by the same amount.
        // An unbalanced pair would move the footer and everything drawn after this method. A stage
        // outside 0..5 draws only the frame, tiles and footer.
        switch (stage) {
            case 0:
                // The tile animates only when choiceFlags[stage] is 1. cycleCounts[stage] must be
                // non-zero, or the modulo below throws ArithmeticException. Phases with no case
                // label draw nothing for that frame.
                graphics.translate(-108, -35);
                if (choiceFlags[stage] == 1) {
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(123, 15, 51, 68);

                    // Even and odd frames alternate two images, giving a two-frame blink.
                    if (frame % 2 == 0) {
                        graphics.drawImage(digitImages[6], 126, 18, layoutA);
                    } else {
                        graphics.drawImage(digitImages[7], 126, 18, layoutA);
                    }

                    // Both branches shift down by 12, so the translate(0, -12) after the if always
                    // cancels it.
                    graphics.translate(0, 12);
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                        case 2:
                        case 8:
                        case 10:
                            graphics.drawImage(digitImages[0], 140, 18, layoutA);
                            break;

                        case 1:
                        case 3:
                        case 9:
                        case 11:
                            graphics.drawImage(digitImages[1], 140, 19, layoutA);
                            break;

                        case 4:
                            graphics.drawImage(digitImages[2], 130, 23, layoutA);
                            graphics.drawImage(digitImages[8], 162, 16, layoutA);
                            break;

                        case 5:
                            graphics.drawImage(digitImages[3], 130, 24, layoutA);
                            graphics.drawImage(digitImages[10], 157, 23, layoutA);
                            break;

                        case 6:
                            graphics.drawImage(digitImages[2], 130, 23, layoutA);
                            break;

                        case 7:
                            graphics.drawImage(digitImages[3], 130, 24, layoutA);
                            break;

                        case 12:
                            graphics.drawImage(digitImages[9], 126, 16, layoutA);
                            graphics.drawImage(digitImages[4], 144, 23, layoutA);
                            break;

                        case 13:
                            graphics.drawImage(digitImages[10], 137, 26, layoutA);
                            graphics.drawImage(digitImages[5], 144, 24, layoutA);
                            break;

                        case 14:
                            graphics.drawImage(digitImages[4], 144, 23, layoutA);
                            break;

                        case 15:
                            graphics.drawImage(digitImages[5], 144, 24, layoutA);
                            break;
                    }
                } else {
                    graphics.translate(0, 12);
                }

                graphics.translate(0, -12);
                graphics.translate(108, 35);
                // The clip is set in coordinates relative to (32, 47), so (-32, -47, 240, 300)
                // covers the whole 240x300 area from the screen's top-left.
                graphics.setClip(-32, -47, 240, 300);
                drawRow(0, 83, 3);
                graphics.drawImage(uiImages[11], 20, 71, layoutC);
                graphics.drawImage(uiImages[18], 64, 71, layoutC);
                break;
            case 1:
                graphics.setColor(145, 145, 145);
                graphics.drawRect(67, -20, 93, 34);
                graphics.translate(28, -90);
                if (choiceFlags[stage] == 1) {
                    // Phase 2 draws through a 3x5 clip and then opens it wide again. The full clip
                    // is restored after this case translates back.
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                            graphics.drawImage(buttonImages3[7], 42, 73, layoutA);
                            graphics.drawImage(buttonImages3[1], 75, 73, layoutA);
                            break;

                        case 1:
                            graphics.drawImage(buttonImages3[8], 42, 73, layoutA);
                            graphics.drawImage(buttonImages3[2], 81, 73, layoutA);
                            break;

                        case 2:
                            graphics.drawImage(buttonImages3[7], 42, 73, layoutA);
                            graphics.drawImage(buttonImages3[3], 76, 73, layoutA);

                            graphics.setClip(127, 86, 3, 5);
                            graphics.drawImage(buttonImages3[6], 127, 86, layoutA);
                            graphics.setClip(0, 0, 240, 300);
                            break;

                        case 3:
                            graphics.drawImage(buttonImages3[8], 42, 73, layoutA);
                            graphics.drawImage(buttonImages3[4], 81, 73, layoutA);
                            graphics.drawImage(buttonImages3[6], 109, 96, layoutA);
                            break;
                    }
                }
                drawRow(24, 144, 3);
                graphics.drawImage(uiImages[12], 44, 132, layoutC);
                graphics.drawImage(uiImages[18], 88, 132, layoutC);
                graphics.translate(-28, 90);
                graphics.setClip(-32, -47, 240, 300);

                break;

            case 2:
                graphics.translate(10, -53);
                if (choiceFlags[stage] == 1) {
                    // Same blink as in stage 0.
                    if (frame % 2 == 0) {
                        graphics.drawImage(hurtFrames[3], 60, 75, layoutA);
                    } else {
                        graphics.drawImage(hurtFrames[4], 60, 75, layoutA);
                    }
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(57, 72, 93, 29);
                    setClip(60, 75, 88, 24);
                    // Phases 0-3 move one image rightwards and phases 8-11 move another leftwards.
                    // In phases 4-7 and from 12 up, neither is drawn.
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                            graphics.drawImage(hurtFrames[1], 54, 79, layoutA);
                            break;

                        case 1:
                            graphics.drawImage(hurtFrames[1], 78, 79, layoutA);
                            break;

                        case 2:
                            graphics.drawImage(hurtFrames[1], 110, 79, layoutA);
                            break;

                        case 3:
                            graphics.drawImage(hurtFrames[1], 154, 79, layoutA);
                            break;

                        case 8:
                            graphics.drawImage(hurtFrames[2], 142, 78, layoutA);
                            break;

                        case 9:
                            graphics.drawImage(hurtFrames[2], 114, 78, layoutA);
                            break;

                        case 10:
                            graphics.drawImage(hurtFrames[2], 96, 78, layoutA);
                            break;

                        case 11:
                            graphics.drawImage(hurtFrames[2], 68, 78, layoutA);
                            break;
                    }
                    // This image is drawn after the moving one, so it covers it where they
                    // overlap.
                    graphics.drawImage(hurtFrames[0], 74, 75, layoutA);
                }

                graphics.translate(-10, 53);
                graphics.setClip(-32, -47, 240, 300);

                drawRow(41, 84, 3);
                graphics.drawImage(uiImages[13], 61, 72, layoutC);
                graphics.drawImage(uiImages[18], 117, 72, layoutC);
                break;

            case 3:
                graphics.translate(-84, -55);
                if (choiceFlags[stage] == 1) {
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(99, 108, 92, 32);
                    setClip(102, 111, 87, 27);
                    // Even phases draw at x 102 and odd phases at 101, a one-pixel shake. The
                    // image switches at phase 8. Phases up to 17 are reached only if
                    // cycleCounts[3] is above 17.
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                        case 2:
                        case 4:
                        case 6:
                            graphics.drawImage(arrowImages2[0], 102, 111, layoutA);
                            break;

                        case 1:
                        case 3:
                        case 5:
                        case 7:
                            graphics.drawImage(arrowImages2[0], 101, 111, layoutA);
                            break;

                        case 8:
                        case 10:
                        case 12:
                        case 14:
                        case 16:
                            graphics.drawImage(arrowImages2[1], 102, 111, layoutA);
                            break;

                        case 9:
                        case 11:
                        case 13:
                        case 15:
                        case 17:
                            graphics.drawImage(arrowImages2[1], 101, 111, layoutA);
                            break;
                    }
                }
                graphics.translate(84, 55);
                graphics.setClip(-32, -47, 240, 300);

                drawRow(-10, 126, 3);
                graphics.drawImage(uiImages[14], 10, 114, layoutC);
                graphics.drawImage(uiImages[18], 54, 114, layoutC);
                break;

            case 4:
                graphics.translate(5, 83);
                if (choiceFlags[stage] == 1) {
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(10, 9, 91, 33);
                    // This clip stops 87 pixels below local y -47, so it cuts off at local y 40,
                    // just inside the bottom of the rectangle at y 9..42.
                    graphics.setClip(-32, -47, 240, 87);
                    switch (frame % cycleCounts[stage]) {
                        case 0:
                            graphics.drawImage(attackFrames[0], 12, 12, layoutA);
                            graphics.drawImage(attackFrames[2], 65, 12, layoutA);
                            break;

                        case 1:
                            graphics.drawImage(attackFrames[1], 12, 12, layoutA);
                            graphics.drawImage(attackFrames[3], 69, 15, layoutA);
                            break;

                        case 2:
                            graphics.drawImage(attackFrames[0], 12, 12, layoutA);
                            graphics.drawImage(attackFrames[4], 65, 12, layoutA);
                            break;

                        case 3:
                            graphics.drawImage(attackFrames[1], 12, 12, layoutA);
                            graphics.drawImage(attackFrames[5], 69, 15, layoutA);
                            break;
                    }
                }
                graphics.translate(-5, -83);
                graphics.setClip(-32, -47, 240, 300);

                drawRow(4, 93, 3);
                graphics.drawImage(uiImages[15], 34, 77, layoutC);
                graphics.drawImage(uiImages[18], 68, 81, layoutC);
                break;

            case 5:
                graphics.translate(113, -45);
                if (choiceFlags[stage] == 1) {
                    graphics.setColor(145, 145, 145);
                    graphics.drawRect(-5, 98, 52, 72);
                    setClip(-2, 101, 47, 67);
                    // The clipped area is filled before the icons, so each frame starts on a blank
                    // background.
                    graphics.setColor(0x9CE3FF);
                    graphics.fillRect(-2, 101, 47, 67);

                    switch (frame % cycleCounts[stage]) {
                        // The iconImages[4] at y 154 moves 10 pixels left each phase: x -33, -43,
                        // ..., -83.
                        case 0:
                            graphics.drawImage(iconImages[4], -33, 154, layoutA);
                            graphics.drawImage(iconImages[1], 9, 141, layoutA);
                            break;

                        case 1:
                            graphics.drawImage(iconImages[4], -43, 154, layoutA);
                            graphics.drawImage(iconImages[2], 9, 104, layoutA);
                            break;

                        case 2:
                            graphics.drawImage(iconImages[4], -53, 154, layoutA);
                            graphics.drawImage(iconImages[2], 9, 99, layoutA);
                            break;

                        case 3:
                            graphics.drawImage(iconImages[4], -63, 154, layoutA);
                            graphics.drawImage(iconImages[2], 9, 100, layoutA);
                            break;

                        case 4:
                            graphics.drawImage(iconImages[4], -73, 154, layoutA);
                            graphics.drawImage(iconImages[4], 36, 154, layoutA);
                            graphics.drawImage(iconImages[3], 13, 109, layoutA);
                            break;

                        case 5:
                            graphics.drawImage(iconImages[4], -83, 154, layoutA);
                            graphics.drawImage(iconImages[4], 26, 154, layoutA);
                            graphics.drawImage(iconImages[3], 13, 126, layoutA);
                            break;
                    }
                }
                graphics.translate(-113, 45);
                graphics.setClip(-32, -47, 240, 300);

                drawRow(4, 83, 3);
                graphics.drawImage(uiImages[16], 34, 71, layoutC);
                graphics.drawImage(uiImages[18], 68, 71, layoutC);
                break;
        }

        graphics.drawImage(footerImages[8], 177, 246, layoutF);
    }

    /**
     * Draws a left cap at x, then cells middle pieces 25 pixels apart starting at x + 21, then a
     * right cap raised 2 pixels. Example: x 0, cells 3 puts the middle pieces at 21, 46 and 71 and
     * the right cap at 96. With cells 0 the right cap sits at x + 21.
     */
    public void drawRow(int x, int y, int cells) {
        graphics.drawImage(uiImages[1], x, y, layoutC);
        for (int i = 0; i < cells; i++) {
            graphics.drawImage(uiImages[2], (x + 21) + (i * 25), y, layoutC);
        }
        graphics.drawImage(uiImages[3], (x + 21) + (cells * 25), y - 2, layoutC);
    }

    // Runs the loop for the current mode until it is stopped or the clip mode becomes 66.
    private byte runLoop() {
        byte state = 0;
        // done is set at entry, so a stop from an earlier run does not end this one at once.
        done = true;

        // Only state 0 dispatches. If a sub-loop returns any other value, later passes do nothing,
        // and the loop ends only when done is cleared or clipMode reaches 66.
        while (done && this.clipMode != 66) {
            switch (state) {
                case 0:
                    if (this.mode == 0) {
                        state = this.runLoop2();
                    } else {
                        state = this.runTalkLoop();
                    }
                    break;
            }
        }
        // The caller gets clipMode, not the last state.
        return this.clipMode;
    }

}
