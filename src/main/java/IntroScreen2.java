/*
 * Plays an animated intro. runIntro allocates an eight-slot sprite array and fills it by slicing
 * two packed resource files into images. It then loops until the canvas's clipMode becomes 66 or
 * the fire or '5' key is pressed. Each pass clears the background, draws one frame, flushes, polls
 * a key and throttles. drawIntroFrame steps frameIndex through 25 table entries, each choosing a
 * sprite and its position.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen2 {
    private GameCanvas2 game;
    private Graphics graphics;
    private byte frameIndex;
    private byte tick;
    private Image[] sprites;
    private Image logoImage;
    private Image nameImage;

    /**
     * baseX and baseY shift entries 17 onward of spriteOffsets, and offsetX and offsetY are added
     * to every entry at draw time. For example, entry 17 becomes {-5, 92} and is drawn at (32,
     * 87).
     */
    int baseX = -6;
    int baseY = -8;
    int offsetX = 37;
    int offsetY = -5;

    /**
     * spriteIndices, spriteOffsets, frameCounters and frameLimits are parallel arrays indexed by
     * frameIndex 0..24, and each spriteIndices value is a slot in sprites.
     */
    private byte[] spriteIndices = new byte[]{2, 2, 2, 2, 3, 4, 2, 2,
        2, 3, 4, 2, 2, 3, 2, 2,
        3, 2, 4, 4, 2, 2, 2, 2, 2};
    private int[][] spriteOffsets = new int[][]{
        {142, 71}, {142, 70},
        {142, 77},
        {138, 84},
        {130, 127},
        {125, 88},
        {109, 85},
        {100, 82},
        {89, 94},
        {81, 126},
        {70, 94},
        {57, 98},
        {47, 101},
        {42, 130},
        {34, 102},
        {25, 102},
        {19, 125},
        {1 + baseX, 94 + baseY + 6},
        {-3 + baseX, 89 + baseY + 6},
        {22 + baseX, 77 + baseY + 6},
        {22 + baseX, 79 + baseY + 6},
        {9 + baseX, 85 + baseY + 6},
        {18 + baseX, 88 + baseY + 6},
        {18 + baseX, 88 + baseY + 6},
        {18 + baseX, 88 + baseY + 6},};
    /**
     * The draw advances to the next entry when an entry's post-incremented counter equals its
     * limit. With every limit at 0, each entry lasts one draw.
     */
    private byte[] frameCounters = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private byte[] frameLimits = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public IntroScreen2(GameCanvas2 canvas) {
        game = canvas;
        graphics = game.getGraphics2();
        try {
            logoImage = Image.createImage("/res/nomix/gm.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this only after sprites is allocated. It reads the whole stream, sized by available(),
     * and cuts images at the given offset and length pairs into slots 0, 1, 2 and 6.
     */
    public void loadBlockSprites() {
        byte[] buffer = null;
        try {
            InputStream is = getClass().getResourceAsStream("/res/3a/bl/bl.dat");
            buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);
            is.close();
            nameImage = Image.createImage("/name_b.png");
            sprites[0] = Image.createImage(buffer, 115, 180);
            sprites[1] = Image.createImage(buffer, 295, 473);
            sprites[2] = Image.createImage(buffer, 768, 214);
            sprites[6] = Image.createImage(buffer, 982, 2239);
        } catch (Exception e) {
            e.printStackTrace();
        }
        buffer = null;
    }

    /**
     * This uses the same slicing as loadBlockSprites, filling slots 3, 4, 5 and 7 from a second
     * file.
     */
    public void loadCeSprites() {
        byte[] buffer = null;
        try {
            InputStream is = getClass().getResourceAsStream("/res/3a/ce/ce.dat");
            buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);
            is.close();
            sprites[3] = Image.createImage(buffer, 0, 195);
            sprites[4] = Image.createImage(buffer, 195, 213);
            sprites[7] = Image.createImage(buffer, 408, 476);
            sprites[5] = Image.createImage(buffer, 884, 1690);
        } catch (Exception e) {
            e.printStackTrace();
        }
        buffer = null;
    }

    public byte runIntro() {
        long time = System.currentTimeMillis();
        int currentKey = -32;
        game.clearKey();
        // The array must exist before the loaders run, because they store into it.
        sprites = new Image[8];
        loadBlockSprites();
        loadCeSprites();
        while (game.clipMode != 66) {
            game.fillBackground();
            drawIntroFrame();

            game.flushFrame();
            currentKey = game.pollKey();
            // The value returned becomes the start time passed to the next call.
            time = game.throttleFrame(game.frameDelayMs, time);
            // fire key or '5' leaves the intro
            if (currentKey == -5 || currentKey == 53) {
                // Setting clipMode to 12 and breaking makes 12 the value this method returns.
                game.clipMode = 12;
                game.active2 = true;
                game.playMusic(1);
                break;
            }
        }
        // Dropping both references before requesting collection frees the sprite memory, while
        // logoImage stays loaded.
        nameImage = null;
        sprites = null;
        game.requestGc(true);
        return game.clipMode;
    }

    private void drawIntroFrame() {
        if (frameIndex < 25) {
            // Entries 23 and 24 also draw a larger backdrop sprite at a fixed position.
            if (frameIndex == 23) {
                graphics.drawImage(sprites[5],
                        92,
                        31,
                        game.layoutA);
            } else if (frameIndex == 24) {
                graphics.drawImage(sprites[6],
                        92,
                        31,
                        game.layoutA);
            }
            graphics.drawImage(nameImage,
                    120,
                    123,
                    game.layoutD);
            graphics.drawImage(sprites[spriteIndices[frameIndex]],
                    spriteOffsets[frameIndex][0] + offsetX,
                    spriteOffsets[frameIndex][1] + offsetY,
                    game.layoutA);
            // tick cycles from 0 to 9, so the prompt shows for 5 draws and hides for 5.
            tick = (byte) ((tick + 1) % 10);
            // blinking prompt on the last frame
            if (tick % 10 < 5 && frameIndex == 24) {
                graphics.setColor(0);
                graphics.setFont(game.font);
                // The prompt is centred horizontally, with x equal to (screenWidth minus text
                // width) / 2, and placed 100 pixels above the bottom.
                graphics.drawString("按确定键进入游戏!",
                        (game.screenWidth - game.font.stringWidth("按确定键进入游戏!")) / 2,
                        game.screenHeight - 100,
                        game.layoutA);
            }
        }
        // The check stops at 24, so the last entry keeps repeating.
        if (frameIndex < 24) {
            if (frameCounters[frameIndex]++ == frameLimits[frameIndex]) {
                frameIndex += 1;
            }
        }
        //logoImage
        graphics.drawImage(logoImage, game.screenWidth - 5, 5, 24);
    }
}
