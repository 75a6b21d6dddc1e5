/*
 * Runs the main menu and its play sub-list as two blocking loops. Each frame they draw, poll one
 * key and pace themselves through the canvas, until a choice sets canvas.clipMode or clipMode
 * becomes 66. runMenu loads the menu images, paints the item column with paintSelection, and turns
 * keys into item indexes or codes through navigate; confirming item 0 enters runConfirm.
 * runConfirm draws the sub-list with paintMenu and opens a confirmation dialog before wiping saved
 * data. It sets clipMode, mode, frameIndex, visible and fullScreen for the next state, then
 * returns clipMode. runMenu, paintSelection and navigate share selected, blinkStep and
 * canvas.selectBlinking to play a short blink after a handled key.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
    private GameCanvas2 canvas;
    private Graphics graphics;
    /**
     * Filled by runMenu with m0 to m5 at indexes 0 to 5 and the notice image at 7.
     */
    private Image[] icons;
    /**
     * Seven images cut by loadFrames from one bundled byte resource; paintMenu draws them as the
     * sub-list rows.
     */
    private Image[] frames;
    /**
     * Index 0 is cut from a bundled byte resource by loadBadges; index 1 is the red marker drawn
     * beside a fully swept selection bar.
     */
    private Image[] badges;
    /**
     * Allocated in runConfirm: 0 is the dialog background, 1 and 2 are the two button images.
     */
    private Image[] panels;
    /**
     * Counts frames of the selection blink from 0 to 3, then returns to 0 when the blink ends.
     */
    private byte blinkStep;

    int anchor = 0;
    /**
     * Not reset by runMenu, so the menu reopens on the last item; between navigate and the checks
     * in runMenu it can briefly hold a key code instead of an index.
     */
    int selected = 0; // 当前选中的菜单项

    public MenuScreen(GameCanvas2 canvas) {
        this.canvas = canvas;
        this.graphics = canvas.getGraphics();
    }

    public void paintSelection(int row, int choice) {
        // Each row holds the x and y of one item's icon; the row at index choice also places the
        // highlighted icon drawn last.
        int[][] menuX = {
            {75, 57},
            {90, 83},
            {64, 109},
            {95, 132},
            {69, 158},
            {90, 181},
            {71, 211},
        };
        graphics.setColor(182, 182, 170);
        // Redraws all six icons plus a divider under each row; rows are 25 px apart, so the
        // dividers fall at y 77, 102, 127 and so on.
        for (int i = 0; i < 6; i++) {
            graphics.drawImage(icons[i], menuX[i][0], menuX[i][1], canvas.layoutA);
            graphics.drawLine(53, 77 + i * 25, 205, 77 + i * 25);
        }
        // While blinking, step 0 clips the highlight to 38 px wide and step 1 to 68 px; steps 2
        // and 3 set no clip here. Even rows start at x 55 and odd rows at x 70, matching the
        // staggered bars below; row 2 at step 0 gives a clip of (55, 104, 38, 24). The blink lasts
        // four frames before the flag clears.
        if (canvas.selectBlinking) {
            if (blinkStep == 0) {
                if (row % 2 == 0)
                    canvas.setClip(55, 54 + row * 25, 38, 24);
                else
                    canvas.setClip(70, 54 + row * 25, 38, 24);
            } else if (blinkStep == 1) {
                if (row % 2 == 0)
                    canvas.setClip(55, 54 + row * 25, 68, 24);
                else
                    canvas.setClip(70, 54 + row * 25, 68, 24);
            }
            if (blinkStep == 3) {
                blinkStep = 0;
                canvas.selectBlinking = false;
            } else {
                blinkStep++;
            }
        }
        // Each item gets its own colour bar, 130 px wide plus a 7 px darker end cap. Even choices
        // sit at x 55 with the cap at 185, odd choices at x 70 with the cap at 200. The bar y is
        // 54 + 25 × choice. Any other choice draws no bar.
        switch (choice) {
            case 0:
                graphics.setColor(0xee, 0xf6, 0x73);// 238 246  115
                graphics.fillRect(55, 54, 130, 23);
                graphics.setColor(0xE4, 0xED, 0x4F);// 228 237  79
                graphics.fillRect(185, 54, 7, 23);
            break;
            case 1:
                graphics.setColor(0xB0, 0xF6, 0x7B);// 176 246  123
                graphics.fillRect(70, 79, 130, 23);
                graphics.setColor(0x56, 0xEC, 0x45);// 86 236  69
                graphics.fillRect(200, 79, 7, 23);
            break;
            case 2:
                graphics.setColor(0xF9, 0xB3, 0xB3);// 249 179  179
                graphics.fillRect(55, 104, 130, 23);
                graphics.setColor(0xF9, 0x81, 0x89);// 249 129  137
                graphics.fillRect(185, 104, 7, 23);
            break;
            case 3:
                graphics.setColor(0x95, 0xF5, 0xE8);// 149 245  232
                graphics.fillRect(70, 129, 130, 23);
                graphics.setColor(0x70, 0xE4, 0xE8);// 112 228  232
                graphics.fillRect(200, 129, 7, 23);
            break;
            case 4:
                graphics.setColor(0xF9, 0xC5, 0xE8);// 249 197  232
                graphics.fillRect(55, 154, 130, 23);
                graphics.setColor(0xF9, 0x91, 0xE8);// 249 145  232
                graphics.fillRect(185, 154, 7, 23);
            break;
            case 5:
                graphics.setColor(0x9A, 0xAE, 0xE8);// 154 174  232
                graphics.fillRect(70, 179, 130, 23);
                graphics.setColor(0x71, 0x86, 0xE8);// 113 134  232
                graphics.fillRect(200, 179, 7, 23);
            break;
        }
        // The chosen icon is drawn after the bar so it appears on top of the fill.
        graphics.drawImage(icons[choice], menuX[choice][0], menuX[choice][1], canvas.layoutA);
        // Resets the clip so later drawing is not confined to the blink window.
        canvas.resetClip();
    }

    public void paintMenu() {
        canvas.drawBackground();
        // Draws the backdrop of the play sub-list that runConfirm redraws every frame.
        graphics.drawImage(canvas.backgroundImage2, 215, 245, canvas.layoutI);
        graphics.setColor(0xee, 0xf6, 0x73);
        graphics.fillRect(60, 54, 130, 23);
        graphics.setColor(0xE4, 0xED, 0x4F);
        graphics.fillRect(190, 54, 7, 23);
        // The icon is drawn at x 76 but clipped from x 87, so its leftmost 11 px are hidden.
        graphics.setClip(87, 58, 100, 22);
        graphics.drawImage(icons[0], 76, 58, canvas.layoutA);
        canvas.resetClipFull();
        graphics.setColor(182, 182, 170);
        // Seven separators, 25 px apart from y 78.
        for (int i = 0; i < 7; i++)
            graphics.drawLine(55, 78 + i * 25, 207, 78 + i * 25);
        // Rows 0 to 4 are frames 0 to 4 at y 109, 134, 159, 184 and 209.
        for (int i = 0; i < 5; i++)
            graphics.drawImage(frames[i], 66, 109 + i * 25, canvas.layoutA);
        // When getLoading is true, frames[5] covers row 0. At level 12, frames[6] covers row 3 at
        // y 184. These are the same two rows runConfirm only lets the player use under those
        // conditions.
        if (canvas.getLoading())
            graphics.drawImage(frames[5], 66, 109, canvas.layoutA);
        if (canvas.level == 12)
            graphics.drawImage(frames[6], 66, 184, canvas.layoutA);
    }

    /**
     * Reads the whole resource into an array sized by available(), then decodes the 346 bytes from
     * offset 258 as the dialog background. That is the same slice as frames[1]. panels must
     * already be allocated; on any exception the error is printed and panels[0] stays unset.
     */
    public void loadPanels() {
        Image img = null;
        try {
            java.io.InputStream in = getClass()
                .getResourceAsStream("/res/3a/bw/bw.dat");
            byte[] data = new byte[in.available()];
            new DataInputStream(in).readFully(data);
            in.close();
            panels[0] = Image.createImage(data, 258, 346);
            img = null;
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * row is the starting highlighted row; runMenu passes 0 when getLoading is true and 1
     * otherwise. The return value is the clipMode left on the canvas.
     */
    public byte runConfirm(int row) {
        graphics.setFont(canvas.font);
        long t = System.currentTimeMillis();
        byte panelX = -32;
        int panelAngle = 0; // 0=菜单列表，1=初始化确认框
        int yes = 0; // 确认框中选中的按钮
        short ts = 0;
        ts = 0;
        // Starting at -1, the first sweep takes five frames (-1 up to 3) before the full bar and
        // badge show at 4.
        int sweepStep = -1; // 选中条的展开步数
        // Allocated fresh on each call; badges replaces the array runMenu filled, and both slots
        // are reloaded just below.
        panels = new Image[9];
        badges = new Image[2];
        canvas.clearKey();
        try {
            loadPanels();
            panels[1] = Image.createImage("/res/nomix/profile11.png");
            panels[2] = Image.createImage("/res/nomix/profile12.png");
            loadBadges();
            badges[1] = Image.createImage("/res/nomix/redsel1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
// Each pass draws one frame and handles one key. continue goes to the next frame, while break p
// leaves with clipMode already set for the chosen state. The loop also ends if clipMode becomes
// 66.
p:
        while (canvas.clipMode != 66) {
            canvas.beginFrame();
            paintMenu();

            if (panelAngle == 0) {
                graphics.setColor(219, 0, 0);
                // sweepStep counts the steps of the sweep; at 4 the full bar and badge appear. Moving resets it to 0
                // to replay the sweep.
                if (sweepStep < 4) {
                    // The clip width grows by 38 px per step (0, 38, 76, 114), revealing the 133
                    // px bar in stages. The underline sits at y 125 + 25 × row, so row 1 gives y
                    // 150.
                    canvas.setClip(66, 125 + row * 25, 38 * sweepStep, 3);
                    graphics.fillRect(66, 125 + row * 25, 133, 3);
                    sweepStep++;
                } else {
                    graphics.fillRect(66, 125 + row * 25, 133, 3);
                    graphics.drawImage(badges[1], 55, 100 + row * 25, canvas.layoutA);
                }
            } else {
                // The dialog replaces the list. Each message line is centred as (screenWidth −
                // text width) / 2, with lines spaced one font height apart from y 120.
                canvas.fillBackground();
                graphics.drawImage(panels[0], 80, 86, canvas.layoutA);
                String[] msg = {"初始化设置", "所有旧记录", "都将被删除", "是否要继续?"};
                graphics.setColor(0, 0, 0);
                graphics.setFont(canvas.font);
                for (int i = 0; i < msg.length; i++)
                    graphics.drawString(msg[i], (canvas.screenWidth - canvas.font.stringWidth(msg[i])) / 2, 120 + i * canvas.fontHeightValue, canvas.layoutA);
                graphics.drawImage(panels[1], 86, 226, canvas.layoutA);
                graphics.drawImage(panels[2], 157, 226, canvas.layoutA);
                graphics.setColor(219, 0, 0);
                // Here sweepStep is raised before drawing, so a replayed sweep from 0 draws 16,
                // 32, 48 and then 64 px under the chosen button. The badge appears only after
                // that.
                if (yes == 0) {
                    if (sweepStep < 4) {
                        sweepStep++; graphics.fillRect(69, 241, sweepStep * 16, 3);
                    } else {
                        graphics.fillRect(69, 241, 64, 3);
                        graphics.drawImage(badges[1], 58, 217, canvas.layoutA);
                    }
                } else {
                    if (sweepStep < 4) {
                        sweepStep++; graphics.fillRect(132, 241, sweepStep * 16, 3);
                    } else {
                        graphics.fillRect(132, 241, 64, 3);
                        graphics.drawImage(badges[1], 129, 217, canvas.layoutA);
                    }
                }
            }
            canvas.resetClip();
            canvas.flushFrame();

            // The key is read after the frame is shown. throttleFrame returns the new timestamp
            // used to pace the next frame by frameDelayMs.
            short ka2 = canvas.pollKey();
            t = canvas.throttleFrame(canvas.frameDelayMs, t);

            // -5 and 53 act on the current row, -1 and -2 move, -3 and -4 switch dialog buttons,
            // and -7 leaves. Numeric keys 49 to 52 jump straight to an action.
            switch (ka2) {
                case -5:
                case 53:
                    // Row 0 works only when getLoading is true. Level 12 wins first; otherwise
                    // progress 1 to 6 each set a state and mode 0. For example, progress 5 sets
                    // frameIndex 126, state 18 and mode 0. Any other progress leaves with clipMode
                    // unchanged.
                    if (row == 0) {
                        if (!canvas.getLoading())
                            continue;
                        // Stage 12 reached goes to state 53 ahead of any play mode and keeps mode
                        // as is.
                        if (canvas.level == 12) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 53;
                            break p;
                        }
                        if (canvas.getProgress() == 1) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 16;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 2) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.frameIndex = 180;
                            canvas.clipMode = 18;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 5) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.frameIndex = 126;
                            canvas.clipMode = 18;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 3) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 31;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 4) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 30;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 6) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 53;
                            canvas.mode = 0;
                            break p;
                        }
                        break p;
                    } else if (row == 1) {
                        // Without saved data, row 1 sets progress 1 and goes straight to state 14
                        // with no dialog. Otherwise the first confirm only opens the dialog. A
                        // second confirm on the first button calls every reset and goes to state
                        // 14; on the second button it closes the dialog.
                        if (panelAngle == 0) {
                            if (!canvas.getLoading()) {
                                canvas.setProgress(1);
                                canvas.clipMode = 14;
                                canvas.mode = 0;
                                break p;
                            }
                            panelAngle = 1;
                            continue;
                        }
                        if (yes == 0) {
                            canvas.resetOptions();
                            canvas.resetScores();
                            canvas.resetStages();
                            canvas.resetItems();
                            canvas.resetSpells();
                            canvas.resetTimes();
                            canvas.resetHints();
                            canvas.resetRanks();
                            canvas.resetFlags();
                            canvas.resetStats();
                            canvas.resetUnlocks();
                            canvas.resetProfile();
                            canvas.resetRecords();
                            canvas.clipMode = 14;
                            canvas.mode = 0;
                            break p;
                        }
                        panelAngle = 0;
                        continue;
                    } else if (row == 2) {
                        canvas.visible = false;
                        canvas.fullScreen = true;
                        canvas.clipMode = 18;
                        canvas.mode = 1;
                        break p;
                    } else if (row == 3) {
                        if (canvas.level != 12)
                            continue;
                        canvas.visible = false;
                        canvas.fullScreen = true;
                        canvas.clipMode = 18;
                        canvas.mode = 2;
                        break p;
                    } else if (row == 4) {
                        break p;
                    }
                    continue;
                case -4:
                case -3:
                    // 左右键只在确认框中切换按钮
                    if (panelAngle == 1) {
                        // Restarting the sweep replays the underline under the newly chosen
                        // button.
                        sweepStep = 0;
                        yes = 1 - yes;
                    }
                    continue;
                // Down wraps through rows 0 to 4. It skips row 3 unless the level is 12, and row 0
                // when there is no saved data. With a level below 12, row 2 goes to 4, and row 4
                // wraps to 0, or to 1 without saved data.
                case -2:
                    if (panelAngle != 1) {
                        if (++row == 3 && canvas.level != 12)
                            row = 4;
                        sweepStep = 0;
                        if (row == 5)
                            row = 0;
                        if (row == 0 && !canvas.getLoading())
                            row++;
                    }
                    continue;
                // Up mirrors down. From row 1 without saved data it jumps to 4, from row 4 below
                // level 12 it drops to 2, and from row 0 it wraps to −1 and then 4.
                case -1:
                    if (panelAngle != 1) {
                        if (--row == 0 && !canvas.getLoading())
                            row = 4;
                        if (row == 3 && canvas.level != 12)
                            row--;
                        sweepStep = 0;
                        if (row < 0)
                            row = 4;
                    }
                    continue;
                case -7:
                    // Leaves without setting a new state, so runMenu stays in the main menu.
                    break p;
                case 49:
                    // Works like confirming row 0, but sets state 16 and mode 0 before checking
                    // progress. An unmatched progress therefore still leaves with state 16.
                    // Without saved data the key is ignored.
                    if (canvas.getLoading()) {
                        if (canvas.level == 12) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 53;
                            break p;
                        }
                        canvas.visible = false;
                        canvas.fullScreen = true;
                        canvas.clipMode = 16;
                        canvas.mode = 0;
                        if (canvas.getProgress() == 1) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 16;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 2) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.frameIndex = 180;
                            canvas.clipMode = 18;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 5) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.frameIndex = 126;
                            canvas.clipMode = 18;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 3) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 31;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 4) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 30;
                            canvas.mode = 0;
                            break p;
                        }
                        if (canvas.getProgress() == 6) {
                            canvas.visible = false;
                            canvas.fullScreen = true;
                            canvas.clipMode = 53;
                            canvas.mode = 0;
                        }
                        break p;
                    }
                    continue;
                // Works like confirming row 1 and also moves the highlight to row 1. Inside the
                // dialog it follows the chosen button; here the state is set before the resets
                // rather than after.
                case 50:
                    if (panelAngle == 0) {
                        row = 1;
                        if (canvas.getLoading()) {
                            panelAngle = 1;
                            continue;
                        }
                        canvas.setProgress(1);
                        canvas.clipMode = 14;
                        canvas.mode = 0;
                        break p;
                    }
                    if (yes == 0) {
                        canvas.clipMode = 14;
                        canvas.mode = 0;
                        canvas.resetOptions();
                        canvas.resetScores();
                        canvas.resetStages();
                        canvas.resetItems();
                        canvas.resetSpells();
                        canvas.resetTimes();
                        canvas.resetHints();
                        canvas.resetRanks();
                        canvas.resetFlags();
                        canvas.resetStats();
                        canvas.resetUnlocks();
                        canvas.resetProfile();
                        canvas.resetRecords();
                        break p;
                    }
                    panelAngle = 0;
                    continue;
                // Keys 51 and 52 go to state 18 with mode 1 or 2; 52 needs stage 12.
                case 51:
                    canvas.visible = false;
                    canvas.fullScreen = true;
                    canvas.clipMode = 18;
                    canvas.mode = 1;
                    break p;
                case 52:
                    if (canvas.level == 12) {
                        canvas.visible = false;
                        canvas.fullScreen = true;
                        canvas.clipMode = 18;
                        canvas.mode = 2;
                        break p;
                    }
                    continue;
                default:
                    continue;
            }
        }
        // Requests garbage collection after leaving and hands the chosen state back to runMenu.
        canvas.requestGc(true);
        return canvas.clipMode;
    }

    public void loadFrames() {
        // Allocates a fresh array, so the images runMenu set up are replaced.
        frames = new Image[7];
        Image img = null;
        try {
            java.io.InputStream in = getClass()
                .getResourceAsStream("/res/3a/bw/bw.dat");
            byte[] data = new byte[in.available()];
            new DataInputStream(in).readFully(data);
            in.close();
            // The slices are packed end to end: each offset is the previous offset plus its
            // length, for example 0 + 258 = 258 and 258 + 346 = 604. An exception part way leaves
            // the later entries null.
            frames[0] = Image.createImage(data, 0, 258);
            frames[1] = Image.createImage(data, 258, 346);
            frames[2] = Image.createImage(data, 604, 467);
            frames[3] = Image.createImage(data, 1071, 357);
            frames[4] = Image.createImage(data, 1428, 361);
            frames[5] = Image.createImage(data, 1789, 332);
            frames[6] = Image.createImage(data, 2121, 483);
            img = null;
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBadges() {
        Image img = null;
        try {
            java.io.InputStream in = getClass()
                .getResourceAsStream("/res/1f/1f.dat");
            byte[] data = new byte[in.available()];
            new DataInputStream(in).readFully(data);
            in.close();
            // Decodes 183 bytes from offset 7040 as badge 0; badges must be allocated before the
            // call.
            badges[0] = Image.createImage(data, 7040, 183);
            img = null;
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns canvas.clipMode once runConfirm picks a playing state, choice 6 changes screen, or
     * state becomes 66.
     */
    public byte runMenu() {
        long t = System.currentTimeMillis();
        // Six items, so navigate reports a confirm as 7 and a back key as 8.
        int itemCount = 6;
        int choice = 0;
        // Clears any blink left from an earlier visit so the first key is accepted.
        blinkStep = 0;
        canvas.selectBlinking = false;
        icons = new Image[8];
        frames = new Image[7];
        badges = new Image[2];
        canvas.clearKey();
        canvas.loadMenuBackground();
        try {
            // Loads icons m0 to m5 into slots 0 to 5. If any image fails, the IOException skips
            // the loads after it.
            for (byte index = 0; index < 6; index++)
                icons[index] = Image.createImage((new StringBuffer())
                        .append("/res/nomix/m").append(index).append(".png")
                        .toString());

            icons[7] = Image.createImage("/res/nomix/notice.png");
            loadFrames();
            loadBadges();
            badges[1] = Image.createImage("/res/nomix/redsel1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        while (canvas.clipMode != 66) {
            canvas.beginFrame();
            canvas.drawBackground();
            // The blink row is the item from the latest key, while choice is the item from before
            // it. The highlight therefore catches up one frame after the move.
            paintSelection(selected, choice);
            canvas.flushFrame();
            t = canvas.throttleFrame(canvas.frameDelayMs, t);
            choice = selected;
            selected = navigate(selected, itemCount);
            // itemCount + 1 表示确认；数字键另外在百位带上菜单项
            if (selected % 100 == itemCount + 1) {
                int previous = choice;
                if (selected > 100)
                    choice = selected / 100 - 1;
                // Only a playing state returned by runConfirm ends the menu; anything else falls
                // through and keeps the menu running.
                if (choice == 0) {
                    if (canvas.getLoading())
                        canvas.clipMode = runConfirm(0);
                    else
                        canvas.clipMode = runConfirm(1);
                    if (canvas.clipMode == 14
                            || canvas.clipMode == 53
                            || canvas.clipMode == 18
                            || canvas.clipMode == 30
                            || canvas.clipMode == 16
                            || canvas.clipMode == 31) {
                        break;
                    }
                } else if (choice == 1) {
                    canvas.runShop();
                } else if (choice == 2) {
                    canvas.runMenu(0, 0);
                } else if (choice == 3) {
                    canvas.runSettings();
                } else if (choice == 4) {
                    canvas.runMenu();
                } else if (choice == 5) {
                    canvas.initLayout();
                    canvas.confirmExit();
                } else {
                    if (choice == 6) {
                        canvas.changeScreen(3);
                        break;
                    }
                    choice = previous;
                }
                // On return from a sub-screen the selection rests on the confirmed item, and
                // continue skips the restore check below.
                selected = choice;
                continue;
            }
            // The back code and the raw -3 and -4 codes are not item indexes, so the last real
            // item is restored. These keys still start a blink.
            if (selected == itemCount + 2
                    || selected == -3 || selected == -4)
                selected = choice;
        }

        // Drops the image arrays, including the panels left by runConfirm, before requesting
        // garbage collection.
        icons = null;
        frames = null;
        badges = null;
        panels = null;
        canvas.requestGc(true);
        return canvas.clipMode;
    }

    // 处理菜单按键，返回新的选中项或按键代码
    private int navigate(int selected, int count) {
        byte offset = -32;
        short ka2 = canvas.pollKey();
        // Every handled key starts a blink and is accepted only when no blink is running, so keys
        // are ignored for the four frames paintSelection needs to finish one. Up and down wrap
        // within 0 to count − 1: up from 0 gives (0 + 5) % 6 = 5. The other keys return the codes
        // runMenu decodes.
        switch (ka2) {
        case -7:
            if (!canvas.selectBlinking) {
                canvas.selectBlinking = true;
                selected = count + 2;
            }
            break;
        case -5:
            if (!canvas.selectBlinking) {
                canvas.selectBlinking = true;
                selected = count + 1;
            }
            break;
        case 49:
        case 50:
        case 51:
        case 52:
        case 53: // 数字键直接选择菜单项
            if (!canvas.selectBlinking) {
                canvas.selectBlinking = true;
                selected = count + 1 + (ka2 - 48) * 100;
            }
            break;
        case -3:
            if (!canvas.selectBlinking) {
                canvas.selectBlinking = true;
                selected = ka2;
            }
            break;
        case -4:
            if (!canvas.selectBlinking) {
                canvas.selectBlinking = true;
                selected = ka2;
            }
            break;
        case -2:
            if (!canvas.selectBlinking) {
                canvas.selectBlinking = true;
                selected = (selected + 1) % count;
            }
            break;
        case -1:
            if (!canvas.selectBlinking) {
                canvas.selectBlinking = true;
                selected = (selected + (count - 1)) % count;
            }
            break;
        default:
            break;
        }
        return selected;
    }
}
