import java.io.IOException;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas {
    public School school;
    public int mode = 0;
    public boolean active;
    private Image[] images;
    private Image[] background;
    private Image[] extraImages;
    private Image[] effectImages;
    private Image[] spriteImages;
    private Image popupImage;
    int loaddostate;
    public int[][] memPlsy;
    private int coinCount2;
    private int bonusCount;
    public int attendDays;
    private int fallCounter;
    public int level;
    private int[] flagBits;
    public Image backgroundImage2;
    private Image[] background_B;
    private int[][] gridRects;
    private String datPath;
    private Image[] buttonImages2;
    private int phaseCheckId;

    public void runShop() {
        int fars = 0;

        int hid6 = -32;

        long aa = System.currentTimeMillis();

        graphics.setFont(this.font);

        images = new Image[15];
        loadAllSprites();

        Image[] bts = new Image[gridRects.length];

        try {
            loadSlicedImages(bts, datPath, gridRects);
            images[0] = bts[0];
            images[1] = bts[1];
            images[5] = bts[2];
            images[4] = bts[3];
            images[6] = bts[4];

            images[2] = Image.createImage("/res/nomix/m1.png");
            images[3] = Image.createImage("/res/nomix/shopmrs.png");
            images[7] = Image.createImage("/res/nomix/wakeup2.png");
            loadBkImages();
            images[10] = Image.createImage("/res/nomix/is0.png");
            images[11] = Image.createImage("/res/nomix/is1.png");
            images[12] = Image.createImage("/res/nomix/is2.png");
            images[13] = Image.createImage("/res/nomix/is3.png");
            this.popupImage = Image.createImage("/res/nomix/popup.png");

        } catch (IOException e) {
            e.printStackTrace();
        }
        int itemselectno = 1;
        int maxitem = 33;
        int mcount = 1;
        int maxmcount = 17;
        int mgi = 16;
        String[] selectGoodslist = {"猜谜游戏", "撤销迟到", "出席率上升", "购买星星", "必杀老妈乱舞", "惊人的集中力", "老行家老妈", "布谷鸟呼叫", "一瓢水", "爱的苍蝇拍", "高音放大器", "正确的打击", "不屈不挠的斗志", "体重下降", "强力的高抬腿", "不屈不挠的斗志", "妙计达人", "顽强的抗打击能力", "猛掷", "投掷高手", "投掷达人", "压力嗙嗙", "皮筋包", "碳纤维包", "顽强的抗打击能力", "猛掷", "哥哥的爆发力", "刺激的恐怖感", "主人公的运气", "顽强的抗打击能力", "强力刹车", "加速踏板", "必杀技加强", "必杀技加强2", "主人公的运气", "哥哥的爆发力", "刺激的恐怖感", "顽强的抗打击能力", "推挤", "插队加强", "压力地带", "强大的铁山高中", "老师就一次", "偷偷的再一次", "拖延时间", "哥哥的韧性", "无限体力", "必杀技加强", "自行车游戏", "跑步游戏", "无端横穿游戏", "地铁游戏", "公交车游戏", "跳跃游戏", "叫醒游戏", "考试游戏", "自行车游戏", "跑步游戏", "无端横穿游戏", "地铁游戏", "公交车游戏", "跳跃游戏", "叫醒游戏", "考试游戏"};
        int[] haveNo = {1, 2, 3, 4, 5, 13, 14, 22, 23, 26, 30, 32, 38, 39, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63};
        int listSelectNo = 0;
        int mp = 1;
        int maxpmp = 63;
        int[] goodsValue = {1, 20, 30, 10, 15, 25, 0, 0, 0, 0, 0, 0, 0, 15, 25, 0, 0, 0, 0, 0, 0, 0, 15, 25, 0, 0, 25, 0, 0, 0, 15, 0, 25, 0, 0, 0, 0, 0, 15, 25, 0, 0, 0, 0, 0, 10, 20, 25, 20, 20, 20, 20, 20, 20, 20, 20, 30, 30, 30, 30, 30, 30, 30, 30};
        String[] cmb = {"其他", "项目", "叫醒", "跳跃", "公交车", "无端横穿", "自行车", "地铁", "猜谜", "跑步", "无限上学", "困难上学"};

        String[] qwe = {
            "收购败者复活战", "迟到次数减少一次", "出席次数增加一次", "收购星星", "必杀技时间增加", "技能持续时间增加", "老妈的连续敲打速度增加", "可进行胡椒攻击", "可进行洒水攻击", "可进行苍蝇拍攻击", "可进行扩音器攻击",
            "分数取得量增加", "心情增加量提高","可以跳跃更高" , "必杀技可以飞出更远", "心情增加量提高", "分数取得量提高", "生命少量减少", "向输入方向快速投掷", "一般攻击加强", "一般攻击大量加强", "心情增加量提高",
            "射程距离少量增加", "射程距离大量增加", "生命少量减少", "向输入方向快速投掷", "人物的移动速度加快", "心情增加量提高", "分数取得量提高", "生命少量减少", "原地急停", "向输入方向快速投掷",
            "必杀技持续时间增加", "必杀技持续时间增加更多", "分数取得量提高", "人物的移动速度加快", "心情增加量提高", "生命少量减少", "推出距离增加", "生命少量减少，距离增加", "心情增加量提高", "加强铁山技能", "问题的重复挑战机会增加一次",
            "必杀技使用机会增加一次", "限制时间增加2秒", "按住确定键即可加速跑步", "疲劳时间减少", "必杀技持续时间增加", "可以选择无限_自行车", "可以选择无限_跑步", "可以选择无限_无端横穿",
            "可以选择无限_地铁", "可以选择无限_公交车", "可以选择无限_跳跃", "可以选择无限_叫醒", "可以选择无限_考试", "可选择困难_自行车", "可选择困难_跑步", "可选择困难_无端横穿",
            "可选择困难_地铁", "可选择困难_公交车", "可选择困难_跳跃", "可选择困难_叫醒", "可选择困难_考试"
        };

        //附加描述，对应物品编号值。
        int selectNo = 0;//在选择收购还是带入状态
        int selectRect = 1;
        int state = 0;
        int fuy = -5;//小文的Y坐标偏移（修补）

        int[] yyy = new int[]{38};
        int[] tyyy = new int[]{97, 97 + fontLineHeight, 97 + fontLineHeight * 2};

        Image sfk = null;
        loadNetworkIcons();
        try {
            sfk = Image.createImage("/res/nomix/coin.png");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        loadDigitImages();
        clearKey();
        while (true) {

            if (clipMode == 66) {
                break;
            }

            fillBackground();
            // let the scene show for a few frames before the shop panel appears
            if (loaddostate < 240) {
                loaddostate += 30;
                drawScene();



            } else {
                drawScene();

                drawFrame(2, 2, 172, 205, 134, images, 0, 1, 4, 5, 6);
                graphics.translate(0, -17);
                graphics.setColor(0, 87, 167);
                graphics.fillRect(32, 38, 114, 17);
                graphics.drawImage(images[10], 20, 38, ALEFT);
                graphics.drawImage(images[11], 129, 38, ALEFT);
                graphics.setColor(208, 235, 255);
                graphics.fillRect(49, 39, 80, 15);
                graphics.setColor(0x000000);
                graphics.setFont(this.font);

                if (mp > 47) {
                    graphics.drawString("游戏" + mcount + "/" + mgi,
                            hudWidth, yyy[0], HCENTER);
                } else {
                    graphics.drawString("道具" + mcount + "/" + maxmcount,
                            hudWidth, yyy[0], HCENTER);
                }

                graphics.setColor(0, 87, 167);
                graphics.drawRect(20, 56, 132, 120);
                graphics.fillRect(20, 56, 132, 20);
                graphics.drawRect(20, 56, 132, 39);
                graphics.drawRect(20, 135, 132, 40);
                graphics.drawRect(55, 135, 97, 40);
                graphics.drawRect(55, 135, 97, 20);

                graphics.drawRect(20, 175, 132, 4);
                graphics.drawLine(22, 155, 53, 155);
                graphics.drawLine(20, 178, 20, 196);
                graphics.drawLine(152, 178, 152, 196);
                graphics.drawRect(20, 199, 132, 3);
                graphics.drawLine(20, 201, 152, 201);
                graphics.setColor(231, 242, 255);
                graphics.fillRect(21, 76, 131, 19);
                graphics.setColor(13, 0, 76);
                graphics.fillRect(22, 137 + selectNo * 20, 32, 17);
                graphics.setColor(255, 255, 255);
                graphics.drawLine(30, 144 + selectNo * 20, 36, 150 + selectNo * 20);
                graphics.drawLine(29, 145 + selectNo * 20, 35, 151 + selectNo * 20);
                graphics.drawLine(30, 145 + selectNo * 20, 35, 150 + selectNo * 20);
                graphics.drawLine(35, 149 + selectNo * 20, 45, 139 + selectNo * 20);
                graphics.drawLine(35, 150 + selectNo * 20, 46, 139 + selectNo * 20);
                graphics.drawLine(35, 151 + selectNo * 20, 47, 139 + selectNo * 20);

                int ch = getLevelIndex(mp);
                graphics.setColor(231, 242, 255);
                graphics.drawString(cmb[ch], 87, 58, HCENTER);
                graphics.setColor(0, 87, 167);
                graphics.drawString(selectGoodslist[mp], 87, 58 + fontHeight, HCENTER);
                graphics.setColor(0x858585);
                drawText(qwe, mp, 37, tyyy);
                graphics.drawImage(sfk, 37, 186 + fuy, ALEFT);
                drawNumberPlain(coinCount2, 136, 194 + fuy);
                graphics.drawImage(images[12], 20, 196, ALEFT);
                graphics.drawImage(images[13], 146, 196, ALEFT);
                graphics.drawImage(this.backgroundImage2, x, posY + 15, HLEFT);

                if (this.flagBits[mp] >= 1 && mp != 1 && mp != 2 && mp != 3) {
                    graphics.setColor(13, 0, 76);
                    graphics.fillRect(22, 137, 129, 37);
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("已经购买.", 87, 155, HCENTER);

                } else {

                    graphics.setColor(0, 0, 0);
                    graphics.drawString("硬币", 69, 140, ALEFT);
                    graphics.setColor(4, 112, 17);
                    graphics.drawString("" + goodsValue[mp] * 100, 146, 140, BOTTOM);
                }

                /*进行一次选择框*/
                if (fars == 1) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    if (selectNo == 0) {
                        graphics.drawString(goodsValue[mp] * 100 + "硬币", 78, 84, ALEFT);
                    } else if (mp == 1 || mp == 2 || mp == phaseCheckId) {
                        graphics.setColor(227, 31, 35);
                        graphics.drawString("300元购买硬币", 78, 84, ALEFT);
                    } else {
                        graphics.setColor(227, 31, 35);
                        graphics.drawString("100元购硬币", 78, 84, ALEFT);
                    }

                    graphics.setColor(0x000000);
                    graphics.drawString("要购买吗?", 78, 104, ALEFT);
                    graphics.setColor(0xdb0000);
                    if (state == 0) {
                        graphics.fillRect(80, 147, 38, 3);
                    } else {
                        graphics.fillRect(146, 147, 38, 3);
                    }
                    graphics.setColor(0x000000);
                    graphics.drawImage(buttonImages2[3], 84, 134, ALEFT);
                    graphics.drawImage(buttonImages2[4], 154, 134, ALEFT);

                } else if (fars == 2) {//购买完成（1）
                    drawSmallDialogFrame();
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("购买如下", 67, 88, ALEFT);
                    graphics.drawString("立即启用.", 67, 88 + fontHeight, ALEFT);
                    graphics.drawString(selectGoodslist[mp], 131, 132, HCENTER);
                } else if (fars == 3) {
                } else if (fars == 10) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("硬币不足,", 78, 88, ALEFT);
                    graphics.drawString("不能购买!", 78, 88 + fontHeight, ALEFT);
                } else if (fars == 20) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("没有完成简", 78, 88, ALEFT);
                    graphics.drawString("单模式不能", 78, 88 + fontHeight, ALEFT);
                    graphics.drawString("在商店购买.", 78, 88 + fontHeight * 2, ALEFT);
                } else if (fars == 30) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("出席次数超", 78, 88, ALEFT);
                    graphics.drawString("过11次,", 78, 88 + fontHeight, ALEFT);
                    graphics.drawString("不能购买.", 78, 88 + fontHeight * 2, ALEFT);
                } else if (fars == 40) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("迟到 0次，", 78, 88, ALEFT);
                    graphics.drawString("不能购买.", 78, 88 + fontHeight, ALEFT);
                } else if (fars == 50) {//网络购买
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("现金购买。", 78, 88, ALEFT);
                    graphics.drawString("接入吗？", 78, 88 + fontHeight, ALEFT);
                    graphics.drawString("1.是 2.否", 78, 88 + fontHeight * 2, ALEFT);
                } else if (fars == 51) {//处理完成
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("购买成功", 78, 88, ALEFT);
                } else if (fars == 52) {
                    drawSmallDialogFrame();
                    graphics.setColor(0x000000);
                    graphics.drawString("在接入时除了通话费", 60, 88, ALEFT);
                    if (mp == 1 || mp == 2 || mp == phaseCheckId) {
                        graphics.drawString("还会附加300元", 60, 88 + fontHeight, ALEFT);
                    } else {
                        graphics.drawString("还会附加100元", 60, 88 + fontHeight, ALEFT);
                    }
                    graphics.drawString("的信息使用费.", 60, 88 + fontHeight * 2, ALEFT);
                    graphics.drawString("1.是 2.否", 60, 88 + fontHeight * 3, ALEFT);
                }
            }




            flushFrame();


            aa = syncFrame(frameDelayMs, aa);

            short ci = pollKey();

            if (ci == -5 || ci == 53) {
                if (fars == 0) {
                    if (flagBits[mp] == 0) {

                        if (selectNo == 0) {
                            int dasdsd = goodsValue[mp] * 100;
                            if (coinCount2 < dasdsd) {


                                fars = 10;
                            } else if (isHardModeItem(mp)) {
                                if (level >= 12) {

                                    fars = 1;
                                } else {
                                    fars = 20;
                                }
                            } else {

                                switch (mp) {
                                    case 1:
                                        if (fallCounter > 0) {
                                            fars = 1;
                                        } else {
                                            fars = 40;
                                        }
                                        break;
                                    case 2:
                                        if (attendDays < 11) {
                                            fars = 1;
                                        } else {
                                            fars = 30;
                                        }
                                        break;
                                    default:
                                        fars = 1;
                                        break;
                                }
                            }
                        } else {
                            switch (mp) {
                                case 1:
                                    if (fallCounter > 0) {
                                        fars = 1;
                                    } else {
                                        fars = 40;
                                    }
                                    break;
                                case 2:
                                    if (attendDays < 11) {
                                        fars = 1;
                                    } else {
                                        fars = 30;
                                    }
                                    break;
                                default:
                                    fars = 1;
                                    break;
                            }
                        }
                    } else if (mp == 1 || mp == 2 || mp == 3) {//如果购买过一次的话
                        if (selectNo == 0) {
                            int dasdsd = goodsValue[mp] * 100;
                            if (coinCount2 < dasdsd) {
                                fars = 10;
                            } else {
                                switch (mp) {
                                    case 1:
                                        if (fallCounter > 0) {
                                            fars = 1;
                                        } else {
                                            fars = 40;
                                        }
                                        break;
                                    case 2:
                                        if (attendDays < 11) {
                                            fars = 1;
                                        } else {
                                            fars = 30;
                                        }
                                        break;
                                    default:
                                        fars = 1;
                                        break;
                                }

                            }
                        } else {
                            switch (mp) {
                                case 1:
                                    if (fallCounter > 0) {
                                        fars = 1;
                                    } else {
                                        fars = 40;
                                    }
                                    break;
                                case 2:
                                    if (attendDays < 11) {
                                        fars = 1;
                                    } else {
                                        fars = 30;
                                    }
                                    break;
                                default:
                                    fars = 1;
                                    break;
                            }

                        }
                    }


                } else if (fars == 1) {
                    if (state == 0) {
                        if (selectNo == 0) {
                            fars = 2;
                            coinCount2 -= goodsValue[mp] * 100;
                            this.flagBits[mp]++;
                            switch (mp) {
                                case 1:
                                    this.flagBits[mp]--;
                                    fallCounter--;
                                    if (fallCounter < 0) {
                                        fallCounter = 0;
                                    }
                                    break;
                                case 2:
                                    this.flagBits[mp]--;
                                    attendDays++;
                                    break;
                                case 3:
                                    this.flagBits[mp]--;
                                    bonusCount++;
                                    break;
                                case 48:
                                case 49:
                                case 50:
                                case 51:
                                case 52:
                                case 53:
                                case 54:
                                case 55:
                                    memPlsy[0][mp - 48] = 1;
                                    break;
                                case 56:
                                case 57:
                                case 58:
                                case 59:
                                case 60:
                                case 61:
                                case 62:
                                case 63:
                                    memPlsy[1][mp - 56] = 1;
                                    break;
                            }
                            saveGame();
                        } else {
                            //网络连接购买
                            fars = 50;
                        }
                    } else {
                        fars = 0;
                    }
                } else if (fars == 2) {
                    fars = 0;
                } else if (fars == 3) {
                } else if (fars == 10) {
                    fars = 0;
                } else if (fars == 20) {
                    fars = 0;
                } else if (fars == 30) {
                    fars = 0;
                } else if (fars == 40) {
                    fars = 0;
                } else if (fars == 50) {
                } else if (fars == 51) {
                    fars = 2;
                } else if (fars == 52) {
                }

            } else if (ci == '1') {
                if (fars == 50) { //网络购买
                    fars = 52;
                } else if (fars == 52) {

                    initServerAddress(mp);
                    verifyState(mp);

                    fars = 51;
                    this.flagBits[mp]++;
                    switch (mp) {
                        case 1:
                            this.flagBits[mp]--;
                            fallCounter--;
                            if (fallCounter < 0) {
                                fallCounter = 0;
                            }
                            break;
                        case 2:
                            this.flagBits[mp]--;
                            attendDays++;
                            break;
                        case 3:
                            this.flagBits[mp]--;
                            bonusCount++;
                            break;
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                            memPlsy[0][mp - 48] = 1;
                            break;
                        case 56:
                        case 57:
                        case 58:
                        case 59:
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                            memPlsy[1][mp - 56] = 1;
                            break;
                    }


                    saveGame();
                }
            } else if (ci == '2') {
                if (fars == 50) {
                    fars = 0;
                } else if (fars == 52) {
                    fars = 0;
                }



            } else if (ci == -7) {
                if (fars == 0) {
                    loaddostate = 0;
                    break;
                } else {
                    fars = 0;
                }
            } else if (ci == -1) {
                if (fars == 0) {
                    if (flagBits[mp] == 0) {
                    }

                }
            } else if (ci == -2) {
                if (fars == 0) {
                    if (flagBits[mp] == 0) {
                    }
                }
            } else if (ci == -3) {
                if (fars == 0) {
                    mp--;
                    itemselectno--;
                    mcount--;
                    listSelectNo--;


                    int yu = 1;
                    while (yu == 1) {
                        if (listSelectNo < 0) {
                            break;
                        }
                        if (mp != haveNo[listSelectNo]) {
                            mp--;
                        } else {
                            yu = 0;
                        }
                    }

                    if (itemselectno < 1) {
                        itemselectno = maxitem;
                    }
                    if (mp < 1) {
                        mp = maxpmp;
                    }
                    if (mp == 47) {
                        mcount = maxmcount;
                    }
                    if (mp == 63) {
                        mcount = mgi;
                    }
                    if (listSelectNo < 0) {
                        listSelectNo = haveNo.length - 1;
                    }
                } else if (fars == 1) {
                    if (state == 0) {
                        state = 1;
                    } else {
                        state = 0;
                    }

                }
            } else if (ci == -4) {
                if (fars == 0) {
                    mp++;
                    itemselectno++;
                    listSelectNo++;
                    mcount++;


                    int yu = 1;
                    while (yu == 1) {
                        if (listSelectNo > haveNo.length - 1) {
                            break;
                        }
                        if (mp != haveNo[listSelectNo]) {
                            mp++;
                        } else {
                            yu = 0;
                        }
                    }

                    if (itemselectno > maxitem) {
                        itemselectno = 1;
                    }
                    if (mp > maxpmp) {
                        mp = 1;
                    }
                    if (mp == 48) {
                        mcount = 1;
                    }
                    if (mp == 1) {
                        mcount = 1;
                    }
                    if (listSelectNo > haveNo.length - 1) {
                        listSelectNo = 0;
                    }
                } else if (fars == 1) {
                    if (state == 0) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                }
            }



        }
        background = null;
        buttonImages2 = null;
        background_B = null;
        images = null;

        requestGc(true);
    }
}
