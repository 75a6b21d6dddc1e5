import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Adds the menu pages and the network prompt on top of GameCanvas. Each runs its own blocking
 * draw-and-poll loop.
 */
public class GameCanvas2 extends GameCanvas {

    public boolean paused;
    private Image[] bgImages;        // redsel0/redsel1 selection markers
    private Image[] images;
    /**
     * Picks one of the two buttons on pages 4-7: false is the left button, true the right. Page 1
     * also toggles it with left and right.
     */
    boolean bonusMode = false;
    /**
     * On page 5, true draws the dialog picked by playerLevel in place of the connect dialog.
     */
    boolean busy = false;
    /** Per-game record counts; the records page also shows their sum. */
    public int[] counterValues;
    /** Per-game scores; the score page also shows their sum. */
    public int[] examScores;
    /** Picks the dialog drawn on the network upload page (cases 1-3). */
    public int playerLevel;
    private int coinCount2;
    private int bonusValue;
    /**
     * Shown on page 1. When it and fallCounter are both 0, showDialog shows only a hint.
     */
    public int attendDays;
    /**
     * Shown on page 1 and also drives jumpSpot in runMenu.
     */
    private int fallCounter;

    /**
     * Split by runMenu into nextGameRow and nextGameCol.
     */
    public int level;
    public Image backgroundImage2;
    private Image[] arrowImages;
    private Image[] bonusFrames;

    // With pauseState2 == 1, leaving a sub-page exits the menu instead of
    // returning to the main page.
    public void runMenu( int menuPage, int pauseState2) {
        // On pages 2 and 3, pauseState is the first of the four visible list entries (0..5), and
        // selectedSong is the highlighted row among them (0..3). Their sum indexes menuItems and
        // the value arrays, so it stays within 0..8.
        int pauseState = 0;
        int spareCursor = 0;
        graphics.setFont(font);
        int selectedSong = 0;
        int lastTickFrame = -32;
        long frameTimer = System.currentTimeMillis();
        int scrollOffset = 0;
        int scrollFrame = 0;
        // Graphics.translate is cumulative, so translating by the negated current offset puts the
        // origin back at 0,0. The fixed screen coordinates below rely on that.
        int savedTx = graphics.getTranslateX();
        int savedTy = graphics.getTranslateY();
        if (savedTx != 0) graphics.translate(-savedTx, 0);
        if (savedTy != 0) graphics.translate(0, -savedTy);

        String[] menuItems = new String[] {
                "所有记录", "自行车游戏", "跑步游戏", "无端横穿游戏",
                "地铁游戏", "公交车游戏", "跳跃游戏", "叫醒游戏", "升级游戏"
        };
        // Index 0 pairs with the "all records" row of menuItems and holds the sum of the per-game
        // values. The rest follow the list order.
        int[] recordValues = new int[] {
                counterValues[0]+counterValues[1]+counterValues[2]+counterValues[3]+counterValues[4]+counterValues[5]+counterValues[6]+counterValues[7]+counterValues[8],
                counterValues[0], counterValues[1], counterValues[2], counterValues[3],
                counterValues[4], counterValues[5], counterValues[6], counterValues[8], counterValues[8] };
        int[] scoreValues = new int[] {
                examScores[0]+examScores[1]+examScores[2]+examScores[3]+examScores[4]+examScores[5]+examScores[6]+examScores[7]+examScores[8],
                examScores[0], examScores[1], examScores[2], examScores[3],
                examScores[4], examScores[5], examScores[6], examScores[8], examScores[8] };

        images = new Image[32];
        bgImages = new Image[2];
        loadDigitImages();
        int nextGameType = 0;
        int nextGameTimes = 0;
        int nextGameCol;
        int nextGameRow;
        // Rows hold 6, 3, 3 and then any remaining levels, with columns counted from 1. For
        // example, level 4 gives row 0, column 5; level 7 gives row 1, column 2; level 13 gives
        // row 3, column 2.
        if (level < 6) {
            nextGameCol = level + 1;
            nextGameRow = 0;
        } else if (level < 9) {
            nextGameCol = level - 6 + 1;
            nextGameRow = 1;
        } else if (level < 12) {
            nextGameCol = level - 9 + 1;
            nextGameRow = 2;
        } else {
            nextGameCol = level - 12 + 1;
            nextGameRow = 3;
        }
        int campusRank = 0;
        int jumpSpot;
        // One more than fallCounter, capped at 9. For example, 3 gives 4, and 12 gives 9.
        if (fallCounter < 9) jumpSpot = fallCounter + 1; else jumpSpot = 9;
        loadArrowImages();

        loadAllSprites();
        loadPopupImages();
        loadNetworkIcons();
        // A failed load is only printed. The images after it in this block stay unloaded, and the
        // menu loop still runs.
        try {
            loadClSprites();
            images[6] = Image.createImage("/res/nomix/attend.png");
            loadCdSprite();
            images[ 9] = Image.createImage("/res/nomix/profile11.png");
            images[10] = Image.createImage("/res/nomix/m2.png");
            images[11] = Image.createImage("/res/nomix/profile12.png");
            images[12] = Image.createImage("/res/nomix/lifestyle1.png");
            images[13] = Image.createImage("/res/nomix/lifestyle2.png");
            images[14] = Image.createImage("/res/nomix/lifestyle4.png");
            images[15] = Image.createImage("/res/nomix/lifestyle3.png");
            images[16] = Image.createImage("/res/nomix/lifestyle5.png");
            images[17] = Image.createImage("/res/nomix/lifestyle6.png");
            images[18] = Image.createImage("/res/nomix/lifestyle7.png");
            images[19] = Image.createImage("/res/nomix/profile5.png");
            images[20] = Image.createImage("/res/nomix/lifestyle12.png");
            images[21] = Image.createImage("/res/nomix/lifestyle13.png");
            images[22] = Image.createImage("/res/nomix/lifestyle14.png");
            images[23] = Image.createImage("/res/nomix/lifestyle15.png");
            images[24] = Image.createImage("/res/nomix/lifestyle16.png");
            loadPointFrame();
            images[26] = Image.createImage("/res/nomix/coin.png");
            for (int i = 0; i < 2; i++) {
                bgImages[i] = Image.createImage("/res/nomix/redsel"+i+".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each pass draws the current page, shows it, waits out the frame time and then handles a
        // single key. The loop ends only through the break statements on fire/5, -7 or the
        // sub-page exit.
        while (true) {
            pauseMenu();
            drawScene();
            drawSidePanel();
            graphics.drawImage(backgroundImage2, 215, 245, layoutI);

            // Page 0 is the main list, 1 the profile figures, 2 and 3 the records and scores tabs,
            // and 4-7 the network prompts drawn over the main list.
            if (menuPage == 0) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                for (int i = 0; i < 1; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                // underline under the selected row grows in over four frames
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    // The clip reveals the bar progressively: at 42 px per frame, frames 0..3 show
                    // 0, 42, 84 and 126 px of the 133 px bar. After that the full bar and the red
                    // marker are drawn.
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                // Keeps the title image inside the 100x22 header box.
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 59, layoutA);
                resetClipFull();
            } else if (menuPage == 1) {
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.drawImage(images[6], 66, 57, layoutA);
                drawNumberAligned(attendDays, 103, 66);
                graphics.drawImage(images[15], 143, 58, layoutA);
                drawNumberPlain(fallCounter, 184, 66);
                graphics.drawImage(images[25], 68, 85, layoutA);
                drawNumberPlain(bonusValue, 184, 93);
                graphics.drawImage(images[26], 67, 110, layoutA);
                drawNumberPlain(coinCount2, 184, 118);
                graphics.drawImage(images[17], 63, 182, layoutA);
                resetClipFull();
                drawNumberPlain(jumpSpot, 146, 192);
                graphics.setClip(157, 183, 28, 50);
                graphics.drawImage(images[18], 157, 183, layoutA);
                resetClipFull();
                // Row 3 has no next column, so only the badge is shown for it.
                if (nextGameRow != 3) {
                    graphics.drawImage(images[19], 155, 208, layoutA);
                    drawNumberAligned(nextGameCol, 140, 216);
                }
                drawBadge(nextGameRow, 81, 225);
            } else if (menuPage == 2 || menuPage == 3) {
                // records (2) and scores (3) tabs with a scrolling game list
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.drawImage(images[20], 80, 78, layoutF);
                graphics.drawImage(images[21], 96, 96, layoutF);
                graphics.drawImage(images[22], 144, 78, layoutF);
                graphics.drawImage(images[21], 166, 96, layoutF);
                // tab underline grows in over four frames
                graphics.setColor(219, 0, 0);
                if (menuPage == 2) {
                    // Two stages: the upper bar grows by 20 px over frames 0-1, then the lower bar
                    // over frames 2-3. From frame 4 both are 40 px and the marker is drawn. The
                    // scores tab repeats this 64 px further right.
                    if (scrollFrame < 2) {
                        graphics.fillRect(63, 76, scrollFrame * 20, 3);
                        scrollFrame++;
                    } else if (scrollFrame < 4) {
                        graphics.fillRect(63, 76, 40, 3);
                        graphics.fillRect(78, 90, (scrollFrame - 2) * 20, 3);
                        scrollFrame++;
                    } else {
                        graphics.fillRect(63, 76, 40, 3);
                        graphics.fillRect(78, 90, 40, 3);
                        graphics.drawImage(bgImages[1], 73, 59, layoutA);
                    }
                } else {
                    if (scrollFrame < 2) {
                        graphics.fillRect(127, 76, scrollFrame * 20, 3);
                        scrollFrame++;
                    } else if (scrollFrame < 4) {
                        graphics.fillRect(127, 76, 40, 3);
                        graphics.fillRect(142, 90, (scrollFrame - 2) * 20, 3);
                        scrollFrame++;
                    } else {
                        graphics.fillRect(127, 76, 40, 3);
                        graphics.fillRect(142, 90, 40, 3);
                        graphics.drawImage(bgImages[1], 137, 59, layoutA);
                    }
                }
                // list panel with scroll bar
                graphics.translate(41, 39);
                graphics.setColor(255, 255, 255);
                graphics.fillRect(33, 65, 112, 88);
                graphics.setColor(71, 69, 82);
                graphics.drawLine(33, 69, 145, 69);
                graphics.drawLine(33, 69, 33, 156);
                graphics.drawLine(34, 70, 144, 70);
                graphics.drawLine(34, 70, 34, 155);
                graphics.drawRect(130, 86, 13, 53);
                graphics.setColor(182, 182, 158);
                graphics.drawLine(34, 156, 144, 156);
                graphics.drawLine(145, 70, 145, 156);
                graphics.drawLine(128, 71, 128, 156);
                graphics.setColor(155, 135, 98);
                // scroll arrow boxes
                graphics.fillRect(130, 72, 14, 13);
                graphics.fillRect(130, 141, 14, 13);
                // position marker follows the selected entry
                graphics.fillRect(132, 88 + (pauseState + selectedSong) * 5, 10, 10);
                graphics.setColor(231, 216, 187);
                // highlight on the selected row
                graphics.fillRect(36, 72 + selectedSong * 22, 90, 16);
                graphics.setColor(154, 133, 99);
                graphics.drawRect(36, 72 + selectedSong * 22, 90, 16);
                graphics.fillRect(36, 73 + selectedSong * 22, 5, 16);
                graphics.fillRect(121, 72 + selectedSong * 22, 5, 16);
                graphics.setColor(74, 69, 49);
                graphics.setFont(font);
                // Draws the four entries starting at pauseState. At its maximum of 5, the last
                // drawn index is 8, the final menu item.
                for (int i = 0; i < 4; i++) {
                    graphics.drawString(menuItems[pauseState+i], 44, 75+i*fontHeight, layoutA);
                }
                graphics.drawImage(images[23], 42, 168, layoutD);
                int activeRow = pauseState + selectedSong;
                if (menuPage == 2) {
                    drawNumberAligned(recordValues[pauseState + selectedSong], 62, 176);
                } else {
                    drawNumberAligned(scoreValues[pauseState + selectedSong], 62, 176);
                }
                graphics.setColor(155, 135, 98);
                graphics.fillRect(16, 51, 17, 17);
                graphics.fillRect(146, 51, 17, 17);
                graphics.setColor(255, 255, 255);

            } else if (menuPage == 4) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 55, layoutA);
                resetClipFull();
                for (int i = 0; i < 5; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                // confirm popup with two buttons
                drawSmallDialogFrame();
                graphics.setColor(0);
                graphics.drawString("在线注册", 84, 85, layoutA);
                graphics.drawString("成绩.", 84, 85+fontHeight, layoutA);
                graphics.drawImage(images[9], 86, 134, layoutA);
                graphics.drawImage(images[11], 156, 134, layoutA);
                graphics.setColor(219, 0, 0);
                // selection indicator under the highlighted button
                if (!bonusMode) {
                    graphics.fillRect(78, 149, 45, 3);
                } else {
                    graphics.fillRect(149, 149, 33, 3);
                }



            } else if (menuPage == 5) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 55, layoutA);
                resetClipFull();
                for (int i = 0; i < 5; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                // Fire with playerLevel 0 sets it to 2 and sets busy, which shows the "storage
                // done" text. Fire again at 2 returns to the main page.
                if (busy) {
                    switch (playerLevel) {
                        case 1:
                            drawSmallDialogFrame();
                            drawTransferScreen();
                            break;
                        case 2:
                            drawSmallDialogFrame();
                            graphics.setColor(0, 0, 0);
                            graphics.drawString("网络数据存", 67, 88, layoutA);
                            graphics.drawString("储完毕.", 67, 88+fontHeight, layoutA);
                            break;
                        case 3:
                            drawNetworkStatusDialog();
                            break;
                        default:
                            break;
                    }
                } else {
                    drawConnectDialog();
                }


            } else if (menuPage == 6) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 55, layoutA);
                resetClipFull();
                for (int i = 0; i < 5; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                drawSmallDialogFrame();
                graphics.setColor(0);
                graphics.drawString("结束游戏并确", 59, 85, layoutA);
                graphics.drawString("认网络排名.", 59, 85+fontHeight, layoutA);
                graphics.drawImage(images[9], 86, 134, layoutA);
                graphics.drawImage(images[11], 156, 134, layoutA);
                graphics.setColor(219, 0, 0);
                // selection indicator under the highlighted button
                if (!bonusMode) {
                    graphics.fillRect(78, 149, 45, 3);
                } else {
                    graphics.fillRect(149, 149, 33, 3);
                }
            } else if (menuPage == 7) {
                graphics.setColor(249, 179, 179);
                graphics.fillRect(54, 54, 130, 23);
                graphics.setColor(249, 129, 137);
                graphics.fillRect(184, 54, 7, 23);
                graphics.setColor(182, 182, 170);
                for (int i = 0; i < 7; i++) {
                    graphics.drawLine(53, 77 + (25) * i, 205, 77 + (25) * i);
                }
                graphics.setColor(219, 0, 0);
                if (scrollFrame < 4) {
                    graphics.setClip(68, 124+25 * pauseState, 42*scrollFrame, 23);
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    scrollFrame++;
                } else {
                    graphics.fillRect(68, 124+25 * pauseState, 133, 3);
                    graphics.drawImage(bgImages[1], 58, 98 + 25 * pauseState, layoutA);
                }
                graphics.setClip(79, 54, 100, 22);
                graphics.drawImage(images[10], 64, 55, layoutA);
                resetClipFull();
                for (int i = 0; i < 5; i++) {
                    graphics.drawImage(images[i], 72, 108+24*i, layoutA);
                }
                drawConnectDialog();
            }

            flushFrame();
            // The returned time is fed back in, so each frame is paced from the end of the
            // previous one.
            frameTimer = throttleFrame(frameDelayMs, frameTimer);
            short key = pollKey();
            // Every key branch ends in continue, so at most one key is handled per frame.
            if (key == -3) {
                if (menuPage == 1) {
                    if (!bonusMode) bonusMode = true; else bonusMode = false;
                } else if (menuPage == 3) {
                    // Resetting scrollFrame replays the tab underline animation on the newly
                    // selected tab.
                    menuPage = 2; scrollFrame = 0;
                } else if (menuPage == 4 || menuPage == 5
                        || menuPage == 6 || menuPage == 7) {
                    // left toggles the highlighted button
                    if (!bonusMode) bonusMode = true; else bonusMode = false;
                }
                continue;
            } else if (key == -4) {
                if (menuPage == 1) {
                    if (!bonusMode) bonusMode = true; else bonusMode = false;
                } else if (menuPage == 2) {
                    menuPage = 3; scrollFrame = 0;
                } else if (menuPage == 4 || menuPage == 5
                        || menuPage == 6 || menuPage == 7) {
                    // right toggles the highlighted button
                    if (!bonusMode) bonusMode = true; else bonusMode = false;
                }
                continue;
            } else if (key == -5) {
                // Entries 2 and 3 open showDialog, which blocks in its own loop until it returns
                // to this menu. Entry 4 leaves the menu.
                if (menuPage == 0) {
                    if (pauseState == 4) break;
                    switch (pauseState) {
                        case 0:
                            menuPage = 1;
                            break;
                        case 1:
                            // Starts the records list at the top, with the left button state
                            // cleared.
                            pauseState = 0; menuPage = 2; bonusMode = false;
                            break;
                        case 2:
                            showDialog(0);
                            break;
                        case 3:
                            showDialog(1);
                            break;
                        default:
                            break;
                    }
                } else if (menuPage == 1 || menuPage == 2 || menuPage == 3) {
                    if (pauseState2 == 1) break;
                    pauseState = 0; menuPage = 0;
                } else if (menuPage == 4) {
                    // The left button moves to the upload page with busy cleared, so the connect
                    // dialog is drawn first. bonusMode is reset, so the next page opens on the
                    // left button.
                    if (!bonusMode) {
                        menuPage = 5; busy = false;
                    } else {
                        menuPage = 0;
                    }
                    bonusMode = false;
                } else if (menuPage == 5) {
                    // Other playerLevel values leave the page unchanged on fire.
                    if (playerLevel == 0) {
                        playerLevel = 2; busy = true;
                    } else if (playerLevel == 2) {
                        menuPage = 0;
                    }
                } else if (menuPage == 6) {
                    if (!bonusMode) {
                        menuPage = 7;
                    } else {
                        menuPage = 0;
                    }
                } else if (menuPage == 7) {
                    if (!bonusMode) {
                        menuPage = 0;
                    } else {
                        menuPage = 0;
                    }
                }
                continue;
            } else if (key == 53) {
                // key 5 acts like the fire key
                if (menuPage == 0) {
                    if (pauseState == 4) break;
                    switch (pauseState) {
                        case 0:
                            menuPage = 1;
                            break;
                        case 1:
                            pauseState = 0; menuPage = 2; bonusMode = false;
                            break;
                        case 2:
                            showDialog(0);
                            break;
                        case 3:
                            showDialog(1);
                            break;
                        default:
                            break;
                    }
                } else if (menuPage == 1 || menuPage == 2 || menuPage == 3) {
                    if (pauseState2 == 1) break;
                    pauseState = 0; menuPage = 0;
                } else if (menuPage == 4) {
                    if (!bonusMode) {
                        menuPage = 5; busy = false;
                    } else {
                        menuPage = 0;
                    }
                    bonusMode = false;
                } else if (menuPage == 5) {
                    if (playerLevel == 0) {
                        playerLevel = 2; busy = true;
                    } else if (playerLevel == 2) {
                        menuPage = 0;
                    }
                } else if (menuPage == 6) {
                    if (!bonusMode) {
                        menuPage = 7;
                    } else {
                        menuPage = 0;
                    }
                } else if (menuPage == 7) {
                    if (!bonusMode) {
                        menuPage = 0;
                    } else {
                        menuPage = 0;
                    }
                }
                continue;
            }
            if (key == -1) {
                // Up and down act only on the list pages 2 and 3.
                if (menuPage == 0 || (menuPage != 2 && menuPage != 3)) continue;
                // Up moves the highlight within the visible rows. At the top row it scrolls the
                // list instead, stopping at entry 0.
                if (selectedSong == 0) {
                    if (pauseState != 0) pauseState--;
                } else {
                    selectedSong--;
                }
                continue;
            } else if (key == -2) {
                if (menuPage == 0 || (menuPage != 2 && menuPage != 3)) continue;
                // At the bottom visible row, down scrolls the list, stopping when pauseState is 5
                // (entries 5..8 visible).
                if (selectedSong == 3) {
                    if (pauseState != 5) pauseState++;
                } else {
                    selectedSong++;
                }
                continue;
            } else if (key == -7) {
                // From a sub-page this returns to the main page at the top of the list. On the
                // main page, or when pauseState2 is 1, it leaves the menu.
                if (menuPage != 0 && pauseState2 != 1) {
                    menuPage = 0; pauseState = 0; selectedSong = 0;
                    continue;
                }
                break;
            }
            // number keys jump straight to a main-menu entry
            if (key == '1') { if (menuPage == 0) menuPage = 1; continue; }
            else if (key == '2') { if (menuPage == 0) { menuPage = 2; bonusMode = false; } continue; }
            else if (key == '3') { if (menuPage == 0) showDialog(0); continue; }
            else if (key == '4') { if (menuPage == 0) showDialog(1); continue; }
            continue;
        }

        // Dropping the image references before requestGc lets their memory be reclaimed once the
        // menu is closed.
        images=null;
        arrowImages=null;
        bonusFrames=null;
        requestGc(true);
    }

    /**
     * Asks whether to connect to the network; with no play days recorded
     * it only shows a hint until fire or 5 is pressed.
     */
    public void showDialog( int mode) {
        graphics.setFont(font);
        int lastTickFrame = -32;
        long frameTimer = System.currentTimeMillis();

        // Called before the first poll, so the key that opened this dialog cannot also answer it.
        clearKey();
        int shown = 0;
        // The hint appears only when both attendDays and fallCounter are 0.
        if (attendDays == 0 && fallCounter == 0) shown = 1;
        while (shown != 0 && clipMode != 66) {
            drawSmallDialogFrame();
            graphics.setColor(0, 0, 0);
            graphics.drawString("还是先玩", 134, 88, Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("一天之后", 134, 88+fontHeight, Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("进入排名吧！", 134, 88+fontHeight*2, Graphics.TOP|Graphics.HCENTER);

            flushFrame();
            frameTimer = throttleFrame(frameDelayMs, frameTimer);

            short key = pollKey();
            if (key == -5) break;
            else if (key == 53) break;
        }
        // After the hint, the connect question is not asked.
        if (shown != 0) return;

        short key;
        do {
            drawSmallDialogFrame();
            graphics.setColor(0, 0, 0);
            graphics.drawString("要接入吗?", 134, 88, Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("(通话计费)", 134, 88+fontHeight, Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("1.是 2.否", 134, 88+fontHeight*2, Graphics.TOP|Graphics.HCENTER);

            flushFrame();
            frameTimer = throttleFrame(frameDelayMs, frameTimer);

            key = pollKey();
        } while (key == '1' || key != '2' && key != -7);
    }

}
