import java.io.IOException;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas
{
	public boolean hasFinished;
	public boolean inputLocked;
	public boolean paused;
	boolean loaded = false;
	private Image[] bgImages;
	private Image[] images;
	private Image[] bgImages2;
	private Image[] comboFrames;
	boolean bonusMode;
	boolean busy = false;
	boolean cheatEnabled = false;
	boolean attendOk = false;
	private byte stage;
	int phase;
	private final int frameLimit;
	private int coinCount;
	public int counterValues[];
	public int examScores[];
	public boolean ready;
	public int mode;
	private int coinCount2;
	private int energyAmount;
	private int bonusValue;
	private int hitHeight;
	public int attendDays;
	private int fallCounter;
	public int level;
	private int bonusCount;
	protected boolean locked;
	private boolean bonusAwarded;
	private int flags[];
	private Image[] iconImages2;
	private final int lessonLimit;
	private int frameCounter;
	private Image[] arrowImages;
	private Image[] auxImages;
	private Image[] bonusFrames;
	Image[] allImages;
	private int scoreCounter;

	/**
	 * Shows the end-of-lesson result screens for the current mode, stores best results and
	 * progress, and returns clipMode as the next state. It returns 18 for any mode other than 0;
	 * for mode 0 it returns 30, 31 or 53, or clipMode as it was on entry when that was not 29.
	 */
	private byte runLesson()
    {
        graphics.setFont(font);
        // frameTime carries across all loops, so pacing continues from the previous frame when one
        // screen hands over to the next.
        long frameTime = System.currentTimeMillis();
        int offset1 = -32;
        int offset2 = 0;
        int extraX = 0;
        int extraY = 0;
        int promoted = 0;
        boolean awarded = bonusAwarded;
        int baseValue = 500;
        // Taken before level can be incremented below, so nextLevel == 12 means level was 11 on
        // entry. The graduation tests rely on that.
        int nextLevel = level + 1;

        // Reset on every call, and only modes 0 and 3 set it below, so other modes always leave it
        // at 0.
        coinCount = 0;

        if (mode == 0 && flags[stage] == 1)
        {
            flags[stage] = 0;
        }

        // result screen: 3 = exam, 1 = late six times or more, 2 = late five times
        switch (mode)
        {
            case 0:
            case 3:
                if (attendDays >= 12)
                {
                    // Clamping makes every count of 12 or more equal 12. The attendDays == 12
                    // graduation test then also catches higher counts, and the digit display never
                    // needs more than two digits.
                    attendDays = 12;

                    if (locked)
                    {
                        coinCount = 3;
                        setProgress(3);
                        promoted = 1;

                        // Level is raised here only from 11 upwards; nextLevel already holds the
                        // pre-increment value.
                        if (level >= 11)
                        {
                            ++level;
                        }
                    }
                    else
                    {
                        coinCount = 0;
                    }
                }

                // Because this runs after the attendance check, a late count of 5 or more replaces
                // the coinCount of 3 set above, while promoted stays 1. The late warning is shown,
                // and promoted still decides the exit at the end.
                if (fallCounter >= 6)
                {
                    coinCount = 1;
                }
                else if (fallCounter == 5)
                {
                    coinCount = 2;
                }

                break;
        }

        // Pairs with the test before returning: modes 1 and 2 skip the loading flag and keep their
        // mode, while other modes are reset to 0.
        if (mode != 1 && mode != 2)
        {
            setLoading(true);
        }

        saveGame();
        setProgress(4);
        // Starts at -1 so the first increment shows frame 0.
        int frame = -1;
        loadPopupImages();

        if (mode == 0)
        {
            if (locked)
            {
                images = new Image[17];
                loadCjFrame5();
                fillLockedFrames();
            }
            else
            {
                images = new Image[16];
                loadCjFrame5();
                fillLessonFrames();
            }

            clearKey();
            short key;

            // Repeats until a confirm key arrives: -5, or 53 (Canvas.KEY_NUM5).
            do
            {
                drawBlueBackground();
                graphics.drawImage(images[5], 13, 20, layoutA);
                drawSidePanel();

                if (locked)
                {
                    ++frame;

                    // Five frames when locked: 0 to 4.
                    if (frame == 5)
                    {
                        frame = 0;
                    }

                    drawOptionSet(images, frame);
                }
                else
                {
                    ++frame;

                    // Twelve frames otherwise: 0 to 11.
                    if (frame == 12)
                    {
                        frame = 0;
                    }

                    drawAnimation(images, frame);
                }

                flushFrame();
                key = pollKey();
                frameTime = throttleFrame(frameDelayMs, frameTime);
            }
            while (key != -5 && key != 53);
        }
        else
        {
            images = new Image[19];

            try
            {
                loadBrSpriteH0();
                loadComboAndAa();
                loadCmSprite();
                loadCjFrame3();
                images[4] = Image.createImage("/res/nomix/lifestyle15.png");
                images[5] = Image.createImage("/res/nomix/coin.png");
                loadBrSetH6();
                loadAbmFramesC();
                images[15] = Image.createImage("/res/nomix/ctalkbox0.png");
                images[16] = Image.createImage("/res/nomix/ctalkbox1.png");
                images[17] = Image.createImage("/res/nomix/ctalkbox2.png");
                loadCjFrame();
                loadDigitImages2();
                loadDigitImages();
                // Clearing first drops the old image before createImage runs. Java stores into the
                // element only after the right side is evaluated, so a plain assignment would keep
                // the old image alive until the new one is decoded.
                images[1] = null;
                images[12] = null;
                images[13] = null;
                images[14] = null;
                images[1] = Image.createImage("/res/nomix/lasthigh.png");
                images[12] = Image.createImage("/res/nomix/con2.png");
                images[13] = loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            short key;

            do
            {
                pauseMenu();
                drawBlueBackground();
                graphics.drawImage(images[3], 13, 20, layoutA);
                graphics.translate(32, 47);
                ++frame;
                graphics.drawImage(images[18], 167, 246, layoutF);
                graphics.translate(0, 20);
                drawFrame(1, -42, 172, 193, 41, images, 6, 7, 8, 9, 10);
                graphics.drawImage(images[0], 179, 228, layoutF);
                graphics.drawImage(images[4], 56, 23, layoutF);
                graphics.drawImage(images[12], 31, 23, layoutF);
                graphics.drawImage(images[5], 56, 51, layoutF);
                graphics.drawImage(images[13], 31, 51, layoutF);
                drawNumberPlain(coinCount2, 143, 44);
                graphics.setColor(152, 152, 152);

                // 35 dots 4 px apart, from x 20 to x 156.
                for (int dot = 0; dot < 35; ++dot)
                {
                    graphics.fillRect(20 + dot * 4, 80, 2, 3);
                }

                graphics.drawImage(images[1], 32, 93, layoutA);
                graphics.drawImage(images[4], 103, 93, layoutA);
                drawNumberPlain(energyAmount, 143, 13);

                if (mode == 1)
                {
                    // Shows the stored best before this run's energyAmount is merged in below.
                    drawNumberPlain(counterValues[stage], 143, 127);
                }
                else
                {
                    drawNumberPlain(examScores[stage], 143, 127);
                }

                // The talk boxes blink: they are shown when frame % 4 is 0 or 1 and hidden for 2
                // and 3, and only once loaded is set.
                if (loaded && frame % 4 < 2)
                {
                    graphics.drawImage(images[15], 38, 6, layoutC);
                    graphics.drawImage(images[16], 59, 6, layoutC);
                    graphics.drawImage(images[17], 84, 4, layoutC);
                    graphics.drawImage(images[2], 71, -2, layoutF);
                }

                flushFrame();
                clearKey();
                frameTime = throttleFrame(frameDelayMs, frameTime);
                key = pollKey();
            }
            while (key != -5 && key != 53);

            // keep the best result for this stage
            if (mode == 1)
            {
                // Only a higher energyAmount replaces the stored value, so a worse run never
                // lowers the record. Mode 1 keeps it in counterValues; every other mode keeps it
                // in examScores.
                if (counterValues[stage] < energyAmount)
                {
                    counterValues[stage] = energyAmount;
                }
            }
            else if (examScores[stage] < energyAmount)
            {
                examScores[stage] = energyAmount;
            }

            // Saved again so the updated best result is stored; the save near the start ran before
            // it changed.
            saveGame();
            // 18 is not 29, so the scene loop below is skipped and this value is returned.
            clipMode = 18;
        }

        int tick = 0;
        int animFrame = -1;

        if (mode == 0)
        {
            // In mode 0 this 32-entry set stays in images through the scene loop. The coinCount 3
            // screen draws from it, because its own load below does not replace images.
            images = new Image[32];

            try
            {
                loadBrSpriteH0();
                images[1] = loadComboImage();
                images[2] = Image.createImage("/res/nomix/attend.png");
                images[3] = Image.createImage("/res/nomix/lifestyle3.png");
                images[4] = loadPointImage();
                images[5] = Image.createImage("/res/nomix/coin.png");
                loadBrSetH6();
                images[11] = loadAaImage11();
                loadAbpSpritesB();
                loadAbmFramesA();
                loadDigitImages2();
                loadDigitImages();
                images[17] = loadCjImage1();
                loadBfFrame();
                images[19] = Image.createImage("/res/nomix/redsel0.png");
                images[20] = loadBmImage1();
                images[21] = loadBmImage0();
                images[22] = loadBmImage();
                images[23] = loadButtonImage();
                images[24] = Image.createImage("/res/nomix/ctalkbox0.png");
                images[25] = Image.createImage("/res/nomix/ctalkbox1.png");
                images[26] = Image.createImage("/res/nomix/ctalkbox2.png");
                images[27] = Image.createImage("/res/nomix/fail.png");
                images[28] = loadImage("/res/3a/bf/bf.dat", 4768, 153);
                // As above, nulling drops the first image before its replacement is decoded.
                images[11] = null;
                images[11] = Image.createImage("/res/nomix/endlife.png");
                images[12] = null;
                images[12] = Image.createImage("/res/nomix/persent.png");
                images[29] = Image.createImage("/res/nomix/con1.png");
                images[30] = loadImage("/res/0a/ab/abm/abm.dat", 1697, 180);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Runs only for mode 0 and is left by the break after a confirm key.
        while (mode == 0)
        {
            pauseMenu();
            drawBlueBackground();
            graphics.drawImage(images[17], 13, 20, layoutA);
            graphics.translate(32, 47);
            ++animFrame;
            graphics.drawImage(images[23], 165, 246, layoutF);
            graphics.translate(0, 20);
            drawFrame(1, -42, 172, 193, 41, images, 6, 7, 8, 9, 10);
            graphics.drawImage(images[0], 179, 227, layoutF);
            graphics.drawImage(images[2], 41, 4, layoutF);

            if (!locked)
            {
                drawNumberAligned(attendDays, 62, -4);
                // (animFrame % 8) / 2 * 4 moves the image by 4 px every two frames: 0, 0, 4, 4, 8,
                // 8, 12, 12, then repeats. At animFrame 5 it is 8, so y = -9.
                graphics.drawImage(images[28], 113, -17 + animFrame % 8 / 2 * 4, layoutF);
                graphics.setColor(219, 0, 0);
                graphics.fillRect(96, 2, 38, 2);
            }
            else
            {
                // The tens digit appears only for two-digit counts. Both digits jitter through
                // four positions keyed on animFrame % 4; for 12 the digits 1 and 2 are drawn.
                if (attendDays > 9)
                {
                    switch (animFrame % 4)
                    {
                        case 0:
                            drawNumberAligned(attendDays / 10, 65, -3);
                            break;

                        case 1:
                            drawNumberAligned(attendDays / 10, 63, -6);
                            break;

                        case 2:
                            drawNumberAligned(attendDays / 10, 64, -5);
                            break;

                        case 3:
                            drawNumberAligned(attendDays / 10, 63, -2);
                    }
                }

                switch (animFrame % 4)
                {
                    case 0:
                        drawNumberAligned(attendDays % 10, 76, -6);
                        break;

                    case 1:
                        drawNumberAligned(attendDays % 10, 76, -3);
                        break;

                    case 2:
                        drawNumberAligned(attendDays % 10, 78, -3);
                        break;

                    case 3:
                        drawNumberAligned(attendDays % 10, 78, -5);
                }

                graphics.setColor(219, 0, 0);
                graphics.fillRect(22, 2, 38, 2);
            }

            graphics.drawImage(images[3], 113, 4, layoutF);
            drawNumberAligned(fallCounter, 137, -4);
            graphics.drawImage(images[4], 56, 55, layoutF);
            graphics.drawImage(images[29], 31, 57, layoutF);
            drawNumberPlain(bonusValue, 143, 45);
            graphics.drawImage(images[5], 56, 87, layoutF);
            graphics.drawImage(images[30], 31, 89, layoutF);
            drawNumberPlain(coinCount2, 143, 80);
            graphics.setColor(152, 152, 152);

            // 36 dots 4 px apart, from x 18 to x 158.
            for (int dot = 0; dot < 36; ++dot)
            {
                graphics.fillRect(18 + dot * 4, 21, 2, 3);
            }

            // awarded is bonusAwarded as it was on entry, so a change during the screen does not
            // switch layouts.
            if (!awarded)
            {
                graphics.drawImage(images[20], 43, 121, layoutF);
                graphics.drawImage(images[24], 89, 135, layoutC);
                graphics.drawImage(images[25], 110, 135, layoutC);
                graphics.drawImage(images[26], 135, 133, layoutC);

                switch (animFrame % 4)
                {
                    case 0:
                        graphics.drawImage(images[27], 98, 124, layoutC);
                        break;

                    case 1:
                        graphics.drawImage(images[27], 99, 121, layoutC);
                        break;

                    case 2:
                        graphics.drawImage(images[27], 98, 120, layoutC);
                        break;

                    case 3:
                        graphics.drawImage(images[27], 100, 123, layoutC);
                }
            }
            else
            {
                graphics.drawImage(images[20], 70, 110, layoutF);
                graphics.drawImage(images[21], 70, 128, layoutF);
                drawNumber(baseValue, 144, 113);
            }

            clearKey();
            flushFrame();
            frameTime = throttleFrame(frameDelayMs, frameTime);
            short key = pollKey();

            if (key != -5 && key != 53)
            {
                continue;
            }

            if (mode == 0)
            {
                // With no warning and no promotion there is nothing more to show. Setting 30 makes
                // the scene loop below skip.
                if (coinCount == 0 && promoted == 0)
                {
                    clipMode = 30;
                }
            }
            else if (mode == 3)
            {
                clipMode = 30;
            }

            break;
        }

        int barLength = 0;
        String message = "";

        // This test must match the one in the scene loop and at its exit, because the graduation
        // images are loaded only here.
        if (nextLevel == 12 && attendDays == 12)
        {
            images = new Image[7];
            allImages = new Image[22];
            loadAllSprites();

            try
            {
                loadBcFrames();
                loadBrSetE16();
                allImages[21] = createBrImage();
                images[6] = Image.createImage("/res/nomix/congri.png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Each warning screen uses its own array. Case 1 reloads images, case 2 fills
            // bgImages2, and case 3 keeps the 32-entry images set and adds comboFrames and
            // bgImages. coinCount 0 loads nothing; clipMode is then already 30 or 18, so the scene
            // loop does not run.
            switch (coinCount)
            {
                case 1:
                    images = new Image[13];
                    loadDigitImages();
                    loadAllSprites();

                    try
                    {
                        loadBrSetH0Alt();
                        images[6] = Image.createImage("/res/nomix/lateClass.png");
                        images[7] = Image.createImage("/res/nomix/warn.png");
                        images[8] = loadCjImage1();
                        images[9] = Image.createImage("/res/nomix/attend.png");
                        images[10] = Image.createImage("/res/nomix/late.png");
                        images[11] = createBrImage();
                        images[12] = loadButtonImage();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    break;

                case 2:
                    bgImages2 = new Image[12];
                    loadAllSprites();

                    try
                    {
                        loadBrSetI0();
                        bgImages2[5] = loadCjImage1();
                        bgImages2[6] = Image.createImage("/res/nomix/lifestyle0.png");
                        bgImages2[7] = Image.createImage("/res/nomix/warn.png");
                        bgImages2[8] = Image.createImage("/res/nomix/attend.png");
                        bgImages2[9] = Image.createImage("/res/nomix/late.png");
                        bgImages2[10] = createBrImage();
                        bgImages2[11] = loadButtonImage();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    break;

                case 3:
                    comboFrames = new Image[9];
                    bgImages = new Image[2];
                    loadDigitImages();
                    loadAllSprites();

                    try
                    {
                        comboFrames[6] = Image.createImage("/res/nomix/test0_s.png");
                        comboFrames[7] = Image.createImage("/res/nomix/test1.png");
                        comboFrames[8] = Image.createImage("/res/nomix/test2.png");
                        bgImages[1] = Image.createImage("/res/nomix/redsel1.png");
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        int sceneFrame = 0;
        int sceneStep = 0;
        int sceneIndex = 0;

        // Runs only while clipMode is 29, and so only for mode 0, since every other mode set
        // clipMode to 18.
        while (clipMode == 29)
        {
            if (nextLevel == 12 && attendDays == 12)
            {
                int borderX;
                int borderY;

                // drawScene runs with phase at 480; phase is left at 240 afterwards.
                phase = 480;
                drawScene();
                phase = 240;
                drawFrame(20, 66, 198, 175, 54, allImages, 16, 17, 18, 19, 20);
                graphics.drawImage(allImages[21], 169, 215, layoutA);
                graphics.translate(32, 47);
                drawBorder(0, 0, 5, 52, 75, 89);
                graphics.drawImage(allImages[1], 78, 54, layoutG);
                graphics.setColor(227, 227, 227);
                graphics.fillRect(41, -29, 131, 37);
                graphics.setColor(190, 190, 190);
                graphics.fillRect(173, -29, 32, 37);
                graphics.setColor(190, 190, 190);
                graphics.drawRect(40, -30, 164, 38);
                graphics.drawRect(40, -30, 132, 38);
                graphics.drawImage(allImages[15], 163, -23, layoutG);
                drawBorder(0, 0, 90, 88, 81, 51);
                graphics.drawImage(allImages[6], 92, 90, layoutA);
                drawBorder(0, 0, 47, 148, 81, 30);
                graphics.drawImage(allImages[11], 49, 150, layoutA);
                ++sceneFrame;

                // sceneFrame counts 1 to 9 and is reset to 0 in the last case, so the strip loops
                // every nine frames. The border sits 2 px outside the clip: (2, 48, 81x95) around
                // (4, 50, 77x91).
                if (sceneIndex == 0)
                {
                    byte corner1X = 4;
                    byte corner1Y = 50;
                    short width1 = 77;
                    short height1 = 91;
                    byte corner2X = 2;
                    byte corner2Y = 48;
                    byte rectWidth1 = 81;
                    byte rectHeight1 = 95;

                    switch (sceneFrame)
                    {
                        case 1:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            // Drawing is clipped to the window, so sprites pushed past its edges
                            // by negative offsets are cut off instead of covering the border.
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[2], corner1X, corner1Y + 71, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 25, corner1Y + 64, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 54, corner1Y + 75, layoutA);
                            resetClipFull();
                            break;

                        case 2:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[2], corner1X - 14, corner1Y + 73, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 8, corner1Y + 65, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 44, corner1Y + 76, layoutA);
                            resetClipFull();
                            break;

                        case 3:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[3], corner1X - 7, corner1Y + 69, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 35, corner1Y + 75, layoutA);
                            resetClipFull();
                            break;

                        case 4:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[3], corner1X - 19, corner1Y + 67, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 24, corner1Y + 76, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 59, corner1Y + 70, layoutA);
                            resetClipFull();
                            break;

                        case 5:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[3], corner1X - 29, corner1Y + 67, layoutA);
                            graphics.drawImage(allImages[4], corner1X + 17, corner1Y + 77, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 54, corner1Y + 70, layoutA);
                            resetClipFull();
                            break;

                        case 6:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[4], corner1X - 3, corner1Y + 77, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 37, corner1Y + 69, layoutA);
                            resetClipFull();
                            break;

                        case 7:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[4], corner1X - 12, corner1Y + 74, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 27, corner1Y + 70, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 62, corner1Y + 73, layoutA);
                            resetClipFull();
                            break;

                        case 8:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[4], corner1X - 18, corner1Y + 76, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 15, corner1Y + 70, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 50, corner1Y + 66, layoutA);
                            resetClipFull();
                            break;

                        case 9:
                            drawBorder(0, 0, corner2X, corner2Y, rectWidth1, rectHeight1);
                            graphics.setClip(corner1X, corner1Y, width1, height1);
                            graphics.drawImage(allImages[0], corner1X, corner1Y, layoutA);
                            graphics.drawImage(allImages[4], corner1X - 29, corner1Y + 76, layoutA);
                            graphics.drawImage(allImages[2], corner1X + 5, corner1Y + 69, layoutA);
                            graphics.drawImage(allImages[3], corner1X + 35, corner1Y + 63, layoutA);
                            resetClipFull();
                            sceneFrame = 0;
                    }
                }
                else if (sceneIndex == 1)
                {
                    // Six-frame loop with the same 2 px margin: border 88, 86, 87x57 around 90,
                    // 88, 83x53. The clip is undone by resetClipFull after the translate below.
                    borderX = 88;
                    borderY = 86;
                    byte borderW = 87;
                    byte borderH = 57;
                    byte areaX = 90;
                    byte areaY = 88;
                    byte areaW = 83;
                    byte areaH = 53;

                    switch (sceneFrame)
                    {
                        case 1:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            break;

                        case 2:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[8], areaX + 52, areaY + 30, layoutC);
                            break;

                        case 3:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[7], areaX + 47, areaY + 33, layoutC);
                            graphics.drawImage(allImages[9], areaX + 49, areaY + 31, layoutC);
                            break;

                        case 4:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[7], areaX + 47, areaY + 33, layoutC);
                            graphics.drawImage(allImages[8], areaX + 55, areaY + 28, layoutC);
                            break;

                        case 5:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[7], areaX + 47, areaY + 33, layoutC);
                            graphics.drawImage(allImages[9], areaX + 50, areaY + 32, layoutC);
                            break;

                        case 6:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[5], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[7], areaX + 47, areaY + 33, layoutC);
                            sceneFrame = 0;
                    }
                }
                else if (sceneIndex == 2)
                {
                    // Three-frame loop with the same margin: border 45, 145, 87x36 around 47, 147,
                    // 83x32.
                    borderX = 45;
                    borderY = 145;
                    byte borderW = 87;
                    byte borderH = 36;
                    int areaX = 47;
                    int areaY = 147;
                    short areaW = 83;
                    short areaH = 32;

                    switch (sceneFrame)
                    {
                        case 1:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[10], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[12], areaX + 3, areaY + 5, layoutA);
                            graphics.drawImage(allImages[13], areaX + 30, areaY, layoutA);
                            graphics.drawImage(allImages[14], areaX + 60, areaY + 1, layoutA);
                            break;

                        case 2:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[10], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[12], areaX + 6, areaY, layoutA);
                            graphics.drawImage(allImages[13], areaX + 30, areaY + 15, layoutA);
                            graphics.drawImage(allImages[14], areaX + 57, areaY + 5, layoutA);
                            break;

                        case 3:
                            drawBorder(0, 0, borderX, borderY, borderW, borderH);
                            graphics.setClip(areaX, areaY, areaW, areaH);
                            graphics.drawImage(allImages[10], areaX, areaY, layoutA);
                            graphics.drawImage(allImages[13], areaX + 6, areaY + 4, layoutA);
                            graphics.drawImage(allImages[12], areaX + 30, areaY + 5, layoutA);
                            graphics.drawImage(allImages[14], areaX + 67, areaY, layoutA);
                            sceneFrame = 0;
                    }
                }

                // Undoes the translate(32, 47) above, so the dialog is placed from the origin in
                // effect before it.
                graphics.translate(-32, -47);
                resetClipFull();
                drawDialogFrame();
                graphics.translate(42, 77);
                graphics.drawImage(images[6], 88, 13, layoutD);
                graphics.setColor(0, 0, 0);
                graphics.drawString("\u6211\u987a\u5229\u7684\u5ea6\u8fc7\u4e86", 36, 56, layoutA);
                graphics.drawString("\u5b66\u6821\u751f\u6d3b\u3002", 36, 56 + fontHeight, layoutA);
                graphics.drawString("\u606d\u559c\u4f60\u6bd5\u4e1a\u4e86\uff01", 36, 56 + fontHeight * 2, layoutA);
                graphics.setColor(168, 168, 168);
            }
            else
            {
                switch (coinCount)
                {
                    case 1:
                        drawBlueBackground();
                        graphics.drawImage(images[8], 13, 20, layoutA);
                        graphics.translate(32, 47);
                        graphics.drawImage(images[12], 166, 246, layoutF);
                        graphics.drawImage(images[9], 41, -6, layoutF);
                        drawNumberAligned(attendDays, 64, -14);
                        graphics.drawImage(images[10], 103, -6, layoutF);
                        drawNumberAligned(fallCounter, 127, -14);
                        drawFrame(1, -42, 172, 233, 41, images, 0, 1, 2, 3, 4);
                        graphics.drawImage(images[11], 179, 247, layoutF);
                        // translate is cumulative. After (32, 47) and (-32, -57) the origin sits
                        // 10 px above where this case started, and (32, 67) then moves it to (32,
                        // 57).
                        graphics.translate(-32, -57);
                        drawDialogFrame();
                        graphics.translate(32, 67);
                        graphics.drawImage(images[6], 87, 13, layoutG);
                        graphics.drawImage(images[7], 89, 15, layoutA);
                        graphics.setColor(255, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u592a\u8fdf\u4e86\u73b0\u5728", 36, 45, layoutA);
                        graphics.drawString("\u5df2\u7ecf\u8d85\u8fc76\u6b21!", 36, 45 + fontHeight, layoutA);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u5982\u679c\u6210\u4e3a\u6ca1\u6cd5", 36, 45 + fontHeight * 2, layoutA);
                        graphics.drawString("\u5347\u5b66\u7684\u5b66\u751f\u5728", 36, 45 + fontHeight * 3, layoutA);
                        graphics.drawString("\u98df\u5802,\u4f60\u53ef\u4ee5", 36, 45 + fontHeight * 4, layoutA);
                        graphics.drawString("\u5356\u6389\u4f60\u7684\u7269\u54c1", 36, 45 + fontHeight * 5, layoutA);
                        break;

                    case 2:
                        drawBlueBackground();
                        graphics.drawImage(bgImages2[5], 13, 20, layoutA);
                        graphics.translate(32, 47);
                        graphics.drawImage(bgImages2[11], 166, 246, layoutF);
                        graphics.drawImage(bgImages2[8], 41, -6, layoutF);
                        drawNumberAligned(attendDays, 64, -14);
                        graphics.drawImage(bgImages2[9], 103, -6, layoutF);
                        drawNumberAligned(fallCounter, 127, -14);
                        drawFrame(1, -42, 172, 233, 41, bgImages2, 0, 1, 2, 3, 4);
                        graphics.drawImage(bgImages2[10], 179, 247, layoutF);
                        graphics.translate(-32, -57);
                        drawDialogFrame();
                        graphics.translate(32, 67);
                        // Only a 35x30 window of bgImages2[6] is drawn; resetClipFull restores the
                        // clip before the next image.
                        graphics.setClip(50, 16, 35, 30);
                        graphics.drawImage(bgImages2[6], 87, 13, layoutG);
                        resetClipFull();
                        graphics.drawImage(bgImages2[7], 89, 15, layoutA);
                        graphics.setColor(255, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u592a\u8fdf\u4e86\u73b0\u5728", 36, 56, layoutA);
                        graphics.drawString("\u5df2\u7ecf\u8d85\u8fc75\u6b21!", 36, 56 + fontHeight, layoutA);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u5982\u679c\u4f60\u8fdf\u5230", 36, 103, layoutA);
                        graphics.drawString("\u8d85\u8fc76\u6b21\u4f60", 36, 103 + fontHeight, layoutA);
                        graphics.drawString("\u5c31\u4f1a\u88ab\u7559\u7ea7", 36, 103 + fontHeight * 2, layoutA);
                        break;

                    case 3:
                        drawBlueBackground();
                        graphics.drawImage(images[17], 13, 20, layoutA);
                        graphics.translate(32, 47);
                        ++animFrame;
                        graphics.drawImage(images[23], 166, 246, layoutF);
                        drawFrame(1, -42, 172, 193, 41, images, 6, 7, 8, 9, 10);
                        graphics.drawImage(images[0], 179, 247, layoutF);
                        graphics.drawImage(images[2], 41, -6, layoutF);

                        if (!locked)
                        {
                            drawNumberAligned(attendDays, 64, -14);
                            graphics.drawImage(images[28], 123, -27 + animFrame % 8 / 2 * 4, layoutF);
                            graphics.setColor(219, 0, 0);
                            graphics.fillRect(86, -8, 38, 2);
                        }
                        else
                        {
                            if (attendDays > 9)
                            {
                                switch (animFrame % 4)
                                {
                                    case 0:
                                        drawNumberAligned(attendDays / 10, 64, -13);
                                        break;

                                    case 1:
                                        drawNumberAligned(attendDays / 10, 62, -16);
                                        break;

                                    case 2:
                                        drawNumberAligned(attendDays / 10, 63, -15);
                                        break;

                                    case 3:
                                        drawNumberAligned(attendDays / 10, 62, -12);
                                }
                            }

                            switch (animFrame % 4)
                            {
                                case 0:
                                    drawNumberAligned(attendDays % 10, 70, -16);
                                    break;

                                case 1:
                                    drawNumberAligned(attendDays % 10, 70, -13);
                                    break;

                                case 2:
                                    drawNumberAligned(attendDays % 10, 72, -13);
                                    break;

                                case 3:
                                    drawNumberAligned(attendDays % 10, 72, -15);
                            }

                            graphics.setColor(219, 0, 0);
                            graphics.fillRect(22, -8, 38, 2);
                        }

                        graphics.drawImage(images[3], 103, -6, layoutF);
                        drawNumberAligned(fallCounter, 127, -14);
                        graphics.drawImage(images[4], 41, 30, layoutF);
                        drawNumberPlain(bonusValue, 143, 20);
                        graphics.drawImage(images[5], 41, 77, layoutF);
                        drawNumberPlain(coinCount2, 143, 70);
                        graphics.setColor(152, 152, 152);

                        for (int dot = 0; dot < 36; ++dot)
                        {
                            graphics.fillRect(18 + dot * 4, 6, 2, 3);
                        }

                        if (!awarded)
                        {
                            graphics.drawImage(images[20], 43, 121, layoutF);
                            graphics.drawImage(images[22], 158, 119, layoutF);
                            graphics.drawImage(images[24], 69, 135, layoutC);
                            graphics.drawImage(images[25], 90, 135, layoutC);
                            graphics.drawImage(images[26], 115, 133, layoutC);

                            switch (animFrame % 4)
                            {
                                case 0:
                                    graphics.drawImage(images[27], 78, 124, layoutC);
                                    break;

                                case 1:
                                    graphics.drawImage(images[27], 79, 121, layoutC);
                                    break;

                                case 2:
                                    graphics.drawImage(images[27], 78, 120, layoutC);
                                    break;

                                case 3:
                                    graphics.drawImage(images[27], 80, 123, layoutC);
                            }
                        }
                        else
                        {
                            graphics.drawImage(images[20], 70, 115, layoutF);
                            graphics.drawImage(images[21], 73, 128, layoutF);
                            drawNumber(baseValue, 144, 113);
                        }

                        // After (32, 47), (-32, -40) and (32, 65) the origin is at (32, 72) from
                        // where this case started.
                        graphics.translate(-32, -40);
                        drawDialogFrame();
                        graphics.translate(32, 65);
                        graphics.drawImage(comboFrames[6], 88, 17, layoutD);
                        graphics.drawImage(comboFrames[7], 92, 44, layoutD);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("\u4e3a\u4e86\u5347\u7ea7,\u4f60", 36, 103, layoutA);
                        graphics.drawString("\u5fc5\u987b\u53c2\u52a0\u6d4b\u9a8c", 36, 103 + fontHeight, layoutA);
                        graphics.drawString("\u8003\u8bd5\u52a0\u6cb9!", 36, 103 + fontHeight * 2, layoutA);
                        graphics.drawImage(comboFrames[8], 99, 168, layoutD);
                        // The clip is in translated coordinates. With the origin at (32, 72) it
                        // starts at (0, 25) of the untranslated space and spans 240x300.
                        graphics.setClip(-32, -47, 240, 300);
                        graphics.setColor(219, 0, 0);

                        // the bar grows over the first frames, then the selection mark appears
                        if (barLength < 4)
                        {
                            // barLength is set once before the loop, so the bar grows 0, 30, 60,
                            // 90 px over the first four frames and stays at 120 = 4 * 30 after
                            // that.
                            graphics.fillRect(43, 186, barLength * 30, 3);
                            ++barLength;
                        }
                        else
                        {
                            graphics.fillRect(43, 186, 120, 3);
                            graphics.drawImage(bgImages[1], 38, 163, layoutA);
                        }
                }
            }

            flushFrame();
            clearKey();
            frameTime = throttleFrame(frameDelayMs, frameTime);
            short key = pollKey();

            // Only a confirm key in mode 0 ends the screen. The checks below are in priority
            // order, so graduation wins over any warning.
            if (key != -5 && key != 53 || mode != 0)
            {
                continue;
            }

            // This exit is the only one that saves, after setting progress 6.
            if (nextLevel == 12 && attendDays == 12)
            {
                clipMode = 53;
                setProgress(6);
                saveGame();
                break;
            }

            if (coinCount == 3)
            {
                clipMode = 31;
                setProgress(3);
                break;
            }

            // promoted is 1 only when attendance reached 12 while locked. A late warning after
            // such a term still leads to 31 and progress 3; otherwise the result is 30.
            if (coinCount == 1)
            {
                if (promoted != 0)
                {
                    clipMode = 31;
                    setProgress(3);
                }
                else
                {
                    clipMode = 30;
                }

                break;
            }

            // coinCount 0 does not get here, since clipMode was already 30. Any other value keeps
            // the screen showing.
            if (coinCount != 2)
            {
                continue;
            }

            if (promoted != 0)
            {
                clipMode = 31;
                setProgress(3);
            }
            else
            {
                clipMode = 30;
            }

            break;
        }

        // Modes 1 and 2 keep their mode; every other mode, 3 included, leaves as 0.
        if (mode != 1 && mode != 2)
        {
            mode = 0;
        }

        // Drops the screen images before requesting collection, so their memory can be reclaimed
        // before the next state.
        images = null;
        bgImages2 = null;
        arrowImages = null;
        auxImages = null;
        bgImages = null;
        iconImages2 = null;
        requestGc(true);
        return clipMode;
    }
}
