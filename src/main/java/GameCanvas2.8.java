import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas {
    public boolean paused;
    private Image[] bars;
    public int coinCount3;
    boolean attendOk;
    boolean cheatEnabled = false;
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
    private Image[] buttonImages;
    boolean done;

    // Animated event overlay: offsetA 0 = intro slide, 1 = event picture, 2 = event text
    public void drawScene(int eventId) {
        this.graphics.setFont(this.font);
        // drawScene works in absolute screen coordinates, so any translation left on the Graphics
        // is undone here and put back at the very end of the method. Returning early would skip
        // that restore.
        int translateX = this.graphics.getTranslateX();
        int translateY = this.graphics.getTranslateY();
        if (translateX != 0) {
            this.graphics.translate(-translateX, 0);
        }
        if (translateY != 0) {
            this.graphics.translate(0, -translateY);
        }
        if (this.offsetA == 0) {
            if (this.menuSelection == 0 || this.menuSelection == 1) {
                this.bars = new Image[1];

                try {
                    this.bars[0] = Image.createImage("/res/nomix/ev_stop.png");
                }
                catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }

                // During the first two frames (menuSelection 0 and 1), ev_stop.png is loaded again
                // and drawn at 120,160. From frame 2 on, the same image is reused at 130,150.
                // Phase 0 therefore lasts nine calls, menuSelection 0 to 8.
                this.graphics.drawImage(this.bars[0], 120, 160, this.layoutD);
                this.menuSelection++;
            }
            else if ((this.menuSelection == 2 || this.menuSelection == 3) || (this.menuSelection == 4 || this.menuSelection == 5 || this.menuSelection == 6)) {
                this.graphics.drawImage(this.bars[0], 130, 150, this.layoutD);
                this.menuSelection++;
            }
            else if (this.menuSelection == 7) {
                this.graphics.drawImage(this.bars[0], 130, 150, this.layoutD);
                this.graphics.setColor(0, 0, 0);
                // Frame 7 draws the letterbox bars only part of the way in, 57 px from the left
                // and 63 px from the right. Frame 8 then widens them to the full 240 px.
                this.graphics.fillRect(0, 180, 57, 17);
                this.graphics.fillRect(177, 75, 63, 18);
                this.graphics.setColor(255, 255, 255);
                this.graphics.fillRect(0, 182, 57, 1);
                this.graphics.fillRect(177, 89, 63, 1);
                this.menuSelection++;
            }
            else if (this.menuSelection == 8) {
                this.graphics.drawImage(this.bars[0], 130, 150, this.layoutD);
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 180, 240, 17);
                this.graphics.fillRect(0, 75, 240, 18);
                this.graphics.setColor(255, 255, 255);
                this.graphics.fillRect(0, 182, 240, 1);
                this.graphics.fillRect(0, 89, 240, 1);
                this.menuSelection = 0;
                this.offsetA = 1;
                // Releasing bars here is what makes phase 1 load its own set on its first frame,
                // when menuSelection is 0 again.
                this.bars = null;
            }
        }
        else if (this.offsetA == 1) {
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 180, 240, 17);
            this.graphics.fillRect(0, 75, 240, 18);
            this.graphics.setColor(255, 255, 255);
            this.graphics.fillRect(0, 182, 240, 1);
            this.graphics.fillRect(0, 89, 240, 1);
            this.graphics.setColor(219, 219, 184);
            // This cream fill spans y 93 to 179 (93 + 87 = 180). That is exactly the gap between
            // the upper bar (75 to 92) and the lower bar (180 to 196), so the picture area is
            // repainted every frame.
            this.graphics.fillRect(0, 93, 240, 87);

            if (eventId == 0) {
                // Images load only on the first frame of phase 1 and are reused for the remaining
                // frames. Each event branch allocates its own array size, and the draw calls below
                // index into that size.
                if (this.menuSelection == 0) {
                    this.bars = new Image[7];

                    try {
                        this.bars[0] = Image.createImage("/res/nomix/ctalkbox0.png");
                        this.bars[1] = Image.createImage("/res/nomix/ctalkbox1.png");
                        this.bars[2] = Image.createImage("/res/nomix/ctalkbox2.png");
                        this.bars[3] = this.loadImage("/res/0a/aa/aa.dat", 2041, 200);
                        this.bars[4] = this.loadImage("/res/2a/eh/eh.dat", 0, 296);
                        this.bars[5] = this.loadImage("/res/1d/1d.dat", 0, 309);
                        this.bars[6] = this.loadImage("/res/1d/1d.dat", 309, 138);
                    }
                    catch (IOException ioexception) {
                        ioexception.printStackTrace();
                    }
                }

                this.graphics.drawImage(this.bars[5], 50, 95, this.layoutA);
                this.graphics.drawImage(this.bars[6], 63, 112, this.layoutA);
                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("慢慢地!", 102, 98, this.layoutA);
                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("大型交通事故！", 73, 72, this.layoutA);
                this.graphics.drawImage(this.bars[4], 157, 123, this.layoutA);
                this.graphics.drawImage(this.bars[3], 168, 107, this.layoutA);
            }
            else if (eventId == 1) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[5];
                    this.bars[0] = this.loadImage("/res/2a/eg/eg.dat", 1327, 275);
                    this.bars[1] = this.loadImage("/res/2a/eg/eg.dat", 2467, 285);
                    this.bars[2] = this.loadImage("/res/2a/eg/eg.dat", 614, 411);
                    this.bars[3] = this.loadImage("/res/0a/aa/aa.dat", 998, 205);
                    this.bars[4] = this.loadImage("/res/2a/eh/eh.dat", 0, 296);
                }

                // Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, so these coordinates give the
                // sprite's lower-right corner. 4 | 0x10 is LEFT | TOP.
                this.graphics.drawImage(this.bars[0], 58, 115, 40);
                this.graphics.drawImage(this.bars[0], 136, 120, 40);
                this.graphics.drawImage(this.bars[0], 174, 116, 40);
                this.graphics.drawImage(this.bars[1], 94, 121, 40);
                this.graphics.drawImage(this.bars[1], 121, 115, 40);
                this.graphics.drawImage(this.bars[1], 159, 122, 40);
                this.graphics.drawImage(this.bars[1], 205, 122, 40);
                this.graphics.drawImage(this.bars[2], 42, 121, 40);
                this.graphics.drawImage(this.bars[2], 83, 128, 40);
                this.graphics.drawImage(this.bars[2], 194, 122, 40);
                this.graphics.drawImage(this.bars[4], 113, 127, 4 | 0x10);
                this.graphics.drawImage(this.bars[3], 117, 103, 4 | 0x10);
            }
            else if (eventId == 2) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[4];
                    this.bars[0] = this.loadImage("/res/0a/aa/aa.dat", 786, 212);
                    this.bars[1] = this.loadImage("/res/2a/du/du.dat", 0, 315);
                    this.bars[2] = this.loadImage("/res/0a/ab/abd/abd.dat", 194, 193);
                    this.bars[3] = this.loadImage("/res/1b/1b.dat", 10464, 285);
                }

                this.graphics.drawImage(this.bars[3], 94, 137, 4 | 0x10);
                this.graphics.drawImage(this.bars[0], 143, 104, 4 | 0x10);
                this.graphics.drawImage(this.bars[1], 146, 167, 40);
                this.graphics.drawImage(this.bars[2], 126, 118, 4 | 0x10);
            }
            else if (eventId == 3) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[7];
                    this.bars[0] = this.loadImage("/res/0a/aa/aa.dat", 786, 212);
                    this.bars[1] = this.loadImage("/res/0a/ab/abg/abg.dat", 334, 171);
                    this.bars[2] = this.loadImage("/res/0a/ab/abg/abg.dat", 505, 373);
                    this.bars[3] = this.loadImage("/res/0a/aa/aa.dat", 3639, 150);
                    this.bars[4] = this.loadImage("/res/0a/aa/aa.dat", 3789, 93);
                    this.bars[5] = this.loadImage("/res/0a/aa/aa.dat", 3882, 143);
                    this.bars[6] = this.loadImage("/res/0a/aa/aa.dat", 4025, 108);
                }

                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("有种不祥预感!", 73, 100, this.layoutA);
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(125, 160, 22, 13);
                this.graphics.setColor(255, 255, 255);
                this.graphics.fillRect(127, 162, 18, 9);
                this.graphics.setColor(182, 182, 170);
                this.graphics.fillRect(140, 162, 3, 9);
            }
            else if (eventId == 4) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[7];

                    try {
                        this.bars[0] = Image.createImage("/res/nomix/ctalkbox0.png");
                        this.bars[1] = Image.createImage("/res/nomix/ctalkbox1.png");
                        this.bars[2] = Image.createImage("/res/nomix/ctalkbox2.png");
                        this.bars[3] = this.loadImage("/res/1c/1c.dat", 280, 983);
                        this.bars[4] = this.loadImage("/res/1c/1c.dat", 1263, 878);
                        this.bars[5] = this.loadImage("/res/1d/1d.dat", 593, 154);
                        this.bars[6] = this.loadImage("/res/2a/dv/dv.dat", 0, 310);
                    }
                    catch (IOException ioexception) {
                        ioexception.printStackTrace();
                    }
                }

                this.graphics.drawImage(this.bars[3], 198, 123, 40);
                this.graphics.drawImage(this.bars[4], 199, 147, 40);
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 180, 240, 17);
                this.graphics.fillRect(0, 75, 240, 18);
                this.graphics.setColor(255, 255, 255);
                this.graphics.fillRect(0, 182, 240, 1);
                this.graphics.fillRect(0, 89, 240, 1);
                this.graphics.drawImage(this.bars[6], 93, 149, this.layoutA);
                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("我的钱~~!", 80, 119, this.layoutA);
            }
            else if (eventId == 5) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[8];

                    try {
                        this.bars[0] = this.loadImage("/res/0a/aa/aa.dat", 3639, 150);
                        this.bars[1] = this.loadImage("/res/0a/aa/aa.dat", 3789, 93);
                        this.bars[2] = this.loadImage("/res/0a/aa/aa.dat", 3882, 143);
                        this.bars[3] = this.loadImage("/res/0a/aa/aa.dat", 4025, 108);
                        this.bars[4] = this.loadImage("/res/0a/aa/aa.dat", 1401, 222);
                        this.bars[5] = this.loadImage("/res/2a/eg/eg.dat", 1025, 302);
                        this.bars[6] = this.loadImage("/res/2a/dh/dh.dat", 0, 333);
                        this.bars[7] = Image.createImage("/res/nomix/ev_stopWork.png");
                    }
                    catch (IOException ioexception) {
                        ioexception.printStackTrace();
                    }
                }

                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("到底要怎么去？", 73, 100, this.layoutA);
                this.graphics.drawImage(this.bars[4], 151, 119, this.layoutA);
                this.graphics.drawImage(this.bars[6], 91, 130, this.layoutA);
                this.graphics.drawImage(this.bars[5], 136, 128, this.layoutA);
                this.graphics.drawImage(this.bars[7], 159, 94, this.layoutA);
                this.graphics.drawImage(this.bars[7], 76, 156, 40);
            }
            else if (eventId == 6) {
                if (this.menuSelection == 0) {
                    this.bars = new Image[4];

                    try {
                        this.bars[0] = Image.createImage("/res/nomix/ctalkbox0.png");
                        this.bars[1] = Image.createImage("/res/nomix/ctalkbox1.png");
                        this.bars[2] = Image.createImage("/res/nomix/ctalkbox2.png");
                        this.bars[3] = this.loadImage("/res/2a/dv/dv.dat", 0, 310);
                    }
                    catch (IOException ioexception) {
                        ioexception.printStackTrace();
                    }
                }

                this.graphics.setColor(0, 0, 0);
                this.graphics.drawString("肚子疼!", 80, 111, this.layoutA);
                this.graphics.drawImage(this.bars[3], 92, 149, this.layoutA);
            }

            // Phase 1 lasts eleven calls, menuSelection 0 to 10. It then clears its images and
            // hands over to the text phase. Phase 2 has no counter and stays until confirm is
            // pressed.
            if (this.menuSelection < 10) {
                this.menuSelection++;
            }
            else {
                this.menuSelection = 0;
                this.offsetA = 2;
                this.bars = null;
            }
        }
        else if (this.offsetA == 2) {
            this.graphics.setColor(146, 146, 170);
            // The grey panel is three text lines plus 4 px tall. The white area inside it starts 2
            // px lower and is exactly three lines tall, leaving a 2 px border above and below.
            // Each event's text must fit in three lines.
            this.graphics.fillRect(0, 114, 240, this.fontHeight * 3 + 4);
            this.graphics.setColor(255, 255, 255);
            this.graphics.fillRect(0, 116, 240, this.fontHeight * 3);
            this.graphics.setColor(109, 0, 0);

            if (eventId == 0) {
                this.graphics.drawString("横穿车道容易上", 120, 116, this.layoutD);
                this.graphics.drawString("学。今天只有", 120, 116 + this.fontHeight, this.layoutD);
                this.graphics.drawString("横穿才能选择。", 120, 116 + this.fontHeight + this.fontHeight, this.layoutD);
            }
            else if (eventId == 1) {
                this.graphics.drawString("因选举游说而爆堵!", 120, 116, this.layoutD);
                this.graphics.drawString("可去的地方只有一处", 120, 116 + this.fontHeight, this.layoutD);
                this.graphics.drawString("只能选择跳跃游戏.", 120, 116 + this.fontHeight + this.fontHeight, this.layoutD);
            }
            else if (eventId == 2) {
                this.graphics.drawString("偷自行车...", 120, 116, this.layoutD);
                this.graphics.drawString("不，学会了。现在", 120, 116 + this.fontHeight, this.layoutD);
                this.graphics.drawString("只能选择自行车游戏", 120, 116 + this.fontHeight + this.fontHeight, this.layoutD);
            }
            else if (eventId == 3) {
                this.graphics.drawString("捡到交通卡!", 120, 116, this.layoutD);
                this.graphics.drawString("今天一定要用!只能", 120, 116 + this.fontHeight, this.layoutD);
                this.graphics.drawString("选择地铁和公交车.", 120, 116 + this.fontHeight + this.fontHeight, this.layoutD);
            }
            else if (eventId == 4) {
                this.graphics.drawString("被老妈教训了...", 120, 116, this.layoutD);
                this.graphics.drawString("钱丢了...", 120, 116 + this.fontHeight, this.layoutD);
                this.graphics.drawString("不能乘坐地铁和公交车", 120, 116 + this.fontHeight + this.fontHeight, this.layoutD);
            }
            else if (eventId == 5) {
                this.graphics.drawString("噢，天啊！！", 120, 116, this.layoutD);
                this.graphics.drawString("公共交通总罢工！", 120, 116 + this.fontHeight, this.layoutD);
                this.graphics.drawString("只能选择自行车和跑步", 120, 116 + this.fontHeight + this.fontHeight, this.layoutD);
            }
            else if (eventId == 6) {
                this.graphics.drawString("状态为零!", 120, 116, this.layoutD);
                this.graphics.drawString("只能选地铁、公交车了.", 120, 116 + this.fontHeight, this.layoutD);
                this.graphics.drawString("其他游戏中生命只有一半", 120, 116 + this.fontHeight + this.fontHeight, this.layoutD);
            }
        }

        this.graphics.translate(translateX, translateY);
    }

    private byte runLoop2() {
        this.graphics.setFont(this.font);
        int result = 0;
        int secondary = 0;
        long lastFrameTime = System.currentTimeMillis();
        int offset = -32;

        // All six travel choices start enabled. A random event can narrow them later, and stage is
        // used as an index into choiceFlags, so stage must stay within 0 to 5.
        for (int i = 0; i < 6; i++) {
            this.choiceFlags[i] = 1;
        }

        this.offsetA = 0;
        this.menuSelection = 0;
        this.uiImages = new Image[22];
        this.digitImages = new Image[12];
        this.iconImages = new Image[5];
        this.buttonImages3 = new Image[10];
        this.attackFrames = new Image[7];
        this.hurtFrames = new Image[6];
        this.arrowImages2 = new Image[3];
        this.footerImages = new Image[12];

        try {
            this.uiImages[1] = Image.createImage("/res/nomix/ctalkbox0.png");
            this.uiImages[2] = Image.createImage("/res/nomix/ctalkbox1.png");
            this.uiImages[3] = Image.createImage("/res/nomix/ctalkbox2.png");
            this.uiImages[4] = Image.createImage("/res/nomix/select.png");
            this.loadBrSetB();
            this.loadBlFrames();
            this.loadInitialFrames();
            this.loadBrSpriteV8();
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }

        // stage only changes below when no event is showing or when an event is confirmed. So it
        // is still 0 until the player dismisses the event.
        this.stage = 0;
        this.coinCount3 = RandomSource.randomUpTo(100);

        // Roughly one time in five a random event restricts the choices
        if (this.coinCount3 <= 20) {
            this.attendOk = true;
            this.eventIndex = RandomSource.randomUpTo(6);
        }
        else {
            this.attendOk = false;
        }

        // Clearing the key state stops a press left over from the previous screen from confirming
        // a choice right away.
        this.clearKey();

        while (true) {
            this.pauseMenu();
            this.drawGrayBackground();
            this.graphics.drawImage(this.uiImages[4], 13, 20, this.layoutA);
            this.graphics.drawImage(this.uiImages[5], 205, 293, this.layoutF);
            this.drawScene2();
            // The dashes, prompt and box below are laid out in coordinates offset by (39, 47). The
            // translation must be undone before drawScene and the next frame. For example, the 36
            // dashes at a 4 px pitch run from x 55 to 197, which lands at screen x 16 to 158.
            this.graphics.translate(-39, -47);
            this.graphics.setColor(152, 152, 152);

            for (int i = 0; i < 36; i++) {
                this.graphics.fillRect(55 + i * 4, 186, 2, 3);
            }

            this.graphics.setColor(0, 0, 0);
            this.graphics.setFont(this.font);
            this.graphics.drawString("选择你喜欢", 120, 209, this.layoutF);
            this.graphics.drawString("的上学方式！", 135, 209 + this.fontHeight, this.layoutF);
            this.graphics.setColor(235, 255, 201);
            this.graphics.fillRect(29, 196, 39, 24);
            this.graphics.setColor(47, 198, 12);
            this.graphics.drawRect(29, 196, 39, 24);
            this.graphics.setColor(182, 219, 170);
            this.graphics.fillRect(29, 198, 7, 20);
            this.graphics.setColor(32, 172, 0);
            this.graphics.fillRect(13, 196, 17, 24);
            this.graphics.setColor(6, 127, 0);
            this.graphics.drawRect(13, 196, 17, 24);
            this.graphics.translate(39, 47);

            // The event overlay is drawn after the menu so it covers it. Its animation advances
            // one step per loop iteration.
            if (this.attendOk) {
                this.drawScene(this.eventIndex);
            }

            this.flushFrame();
            // throttleFrame returns the timestamp to measure the next frame from, so lastFrameTime
            // has to be replaced every iteration.
            lastFrameTime = this.throttleFrame(this.frameInterval, lastFrameTime);
            short key = this.pollKey();

            // 53 is the code for the '5' key. Together with -5, it confirms the current selection.
            if (key == -5 || key == 53) {
                // Confirm only acts on an event once its text phase (offsetA 2) is showing.
                // Presses during the intro and picture phases are ignored, because the second
                // branch also requires attendOk to be false.
                if (this.attendOk && this.offsetA == 2) {
                    if (this.eventIndex == 0 || this.eventIndex == 1 || this.eventIndex == 2 || this.eventIndex == 3 || this.eventIndex == 4 || this.eventIndex == 5) {
                        // Each event enables only its allowed choices and moves stage onto one of
                        // them. The next confirm can then start a game without the player having
                        // to navigate first.
                        if (this.eventIndex == 0) {
                            this.choiceFlags[0] = 0;
                            this.choiceFlags[1] = 0;
                            this.choiceFlags[2] = 1;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 0;
                            this.stage = 2;
                        }
                        else if (this.eventIndex == 1) {
                            this.choiceFlags[0] = 0;
                            this.choiceFlags[1] = 0;
                            this.choiceFlags[2] = 0;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 1;
                            this.stage = 5;
                        }
                        else if (this.eventIndex == 2) {
                            this.choiceFlags[0] = 1;
                            this.choiceFlags[1] = 0;
                            this.choiceFlags[2] = 0;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 0;
                            this.stage = 0;
                        }
                        else if (this.eventIndex == 3) {
                            this.choiceFlags[0] = 0;
                            this.choiceFlags[1] = 0;
                            this.choiceFlags[2] = 0;
                            this.choiceFlags[3] = 1;
                            this.choiceFlags[4] = 1;
                            this.choiceFlags[5] = 0;
                            this.stage = 3;
                        }
                        else if (this.eventIndex == 4) {
                            this.choiceFlags[0] = 1;
                            this.choiceFlags[1] = 1;
                            this.choiceFlags[2] = 1;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 1;
                            this.stage = 0;
                        }
                        else if (this.eventIndex == 5) {
                            this.choiceFlags[0] = 1;
                            this.choiceFlags[1] = 1;
                            this.choiceFlags[2] = 0;
                            this.choiceFlags[3] = 0;
                            this.choiceFlags[4] = 0;
                            this.choiceFlags[5] = 0;
                            this.stage = 0;
                        }
                    }
                    else if (this.eventIndex == 6) {
                        if (this.stage == 3 || this.stage == 4) {
                            this.cheatEnabled = false;
                        }
                        else {
                            this.cheatEnabled = true;
                        }
                    }

                    // Dismissing the event hands control back to the menu. Navigation becomes
                    // possible, and a second confirm is needed to start a game.
                    this.attendOk = false;
                }
                else if (this.choiceFlags[this.stage] == 1 && !this.attendOk) {
                    this.clipMode = 28;
                    this.done = false;
                    this.frame = 0;
                    // The menu's image arrays are dropped before returning so that the garbage
                    // collection request can reclaim them before the chosen game loads its own
                    // assets.
                    this.uiImages = null;
                    this.digitImages = null;
                    this.iconImages = null;
                    this.buttonImages3 = null;
                    this.attackFrames = null;
                    this.hurtFrames = null;
                    this.arrowImages2 = null;
                    this.footerImages = null;
                    this.requestGc(true);
                    return (byte) result;
                }
            }
            else if (-3 == key || key == -1) {
                if (!this.attendOk) {
                    // stage is a byte that is decremented by one from 0 at the lowest, so it never
                    // wraps through the byte range. A value of -1 is turned into 5, giving
                    // circular movement through the six choices.
                    this.stage--;

                    if (this.stage < 0) {
                        this.stage = 5;
                    }
                }
            }
            else if ((key == -4 || key == -2) && !this.attendOk) {
                // Moving forward past 5 wraps back to 0, the mirror image of the step above.
                this.stage++;

                if (this.stage > 5) {
                    this.stage = 0;
                }
            }

            this.frame++;
        }
    }
}
