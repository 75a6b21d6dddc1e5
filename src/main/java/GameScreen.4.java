import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen
{
    private int anchor;
    private int anchorText;                                  // 文字锚点
    private int anchorBlock;
    private long lastTime = 0L;
    public boolean IS_STOP = false;                          // 画面暂停标记
    private boolean WAIT_COMMAND = false;
    private String[] strTitle;                               // 教程文本
    public byte STATE = 0;                                   // 0: 加载阶段 1: 剧情阶段 2：游戏阶段
    private int STAGE = 1;
    private Graphics g = null;
    private int tick = 0;
    private boolean cannot = true;                           // 加载剧情资源还是关卡资源
    private int[] anim = new int[3];
    private int[] scroll = new int[2];
    private int[][] car = new int[9][6];                     // 教程车辆属性表
    private int savedTime = 0;
    private int[] count1 = {0, 0, 0, 0, 0};                  // 计数器
    private boolean carsRunning = true;
    private int step = 0;                                    // 教程步骤 / 加载进度
    private int counter = 0;
    private long boostTime = 0L;
    private int intMain;                                     // 屏幕宽度
    private int screenH;                                     // 屏幕高度
    private int cameraX;
    private int cameraY;
    private int energy = 0;
    private int energyShown = 0;
    private int score = 0;
    private int rage = 0;                                    // 怒气，上限 50
    private int roadTop = 0;
    private int laneHeight = 0;
    private int carStartX = 0;
    private int coins = 0;
    private int shakeTimer = 0;
    private int[] collected = {0, 0, 0};
    private int[] combo = {0, 0, 0};                         // 当前连击，最高连击，连击中
    private int[] effect = new int[3];                       // 效果类型，开始时间
    private int[] knockdown = new int[4];
    private int[] mission = new int[6];                      // 完成，类型，目标，进度，显示，时间
    private int[] lastItem = {-1, 0};
    private int rageGain = 0;
    private int[] itemValues = new int[3];
    private int itemScore = 0;
    private int[] comboBonus = new int[2];
    private int[] kickScore = new int[2];
    private int[] sounds = new int[6];
    private int rageBonus = 0;
    private int scoreBonus = 0;
    private int armor = 0;
    private int[] moveState = {1, 0};
    private int[] playerPos = new int[2];
    private boolean dashing = false;
    private boolean jumping = false;
    private boolean restarted = false;
    private boolean collisionOff = true;
    private boolean kicked = false;
    private boolean carContact = false;
    private boolean manContact = false;
    private boolean itemPicked = false;
    private int[] poison = {0, 0};
    private int hitCooldown = 0;
    private int[][] scene = (int[][]) null;
    private int[][][] car1 = (int[][][]) null;
    private int[] effectChance = new int[2];
    private int[] damage = new int[2];
    private int[] speeds = new int[6];
    private int[][] gaps = new int[6][3];
    private int[] getScene = {22, 13, 23, 22, 1, 15, 4};
    private int[][][] car2 = (int[][][]) null;
    private int[] getCar2 = {4, 4, 4, 3, 3, 2, 3};
    private int[][] carSize = {{52, 35}, {57, 37}, {48, 41}, {71, 43}, {62, 36}, {84, 48}, {60, 44}};
    private int[] getH = {6, 7, 66, 20};
    private int[][] border = {{48, 25}, {51, 25}, {44, 18}, {65, 30}, {55, 18}, {86, 32}, {50, 20}};
    private Image[] stage = new Image[8];
    private Image backGround = null;
    private Image[] buttonBox = new Image[2];
    private Image[] pauseBox = new Image[5];
    private Image[] iconBox = new Image[4];
    String[][] TEXT = (String[][]) null;
    private String pServer = "/res/1d/1d.dat";
    private String pFrame = "/res/2a/dd/dd.dat";
    private String pAlpha = "/res/0a/ab/abl/abl.dat";
    private String pPattern = "/res/3a/br/br.dat";
    Game game;

    /**
     * 检测玩家与车辆的碰撞（身体撞车或踢中车头）
     */
    private boolean detectCartest(int road, int group, int index, int carX, int carY)
    {
        int type = car1[group][index][1];
        boolean hit = false;
        if (!collisionOff && hitCooldown <= 0)
        {
            // 玩家身体判定框
            int bodyLeft = playerPos[0] - getH[0] / 2;
            // The body box is getH[0] wide, centred on the foot point, with its bottom 3 px above
            // it. A player at (100, 200) gives x 97..103, y 190..197.
            int bodyTop = playerPos[1] - getH[1] - 3;
            int bodyRight = bodyLeft + getH[0];
            int bodyBottom = bodyTop + getH[1];
            // 玩家踢击判定框
            int kickLeft = playerPos[0] - getH[2] / 2;
            // The kick box uses getH[2] x getH[3] in the same way. At (100, 200) it spans x
            // 67..133, y 177..197.
            int kickTop = playerPos[1] - getH[3] - 3;
            int kickRight = kickLeft + getH[2];
            int kickBottom = kickTop + getH[3];
            int extraX = 0;
            int extraY = 0;
            int carLeft;
            int carTop;
            int carRight;
            int carBottom;
            int frontLeft;
            int frontRight;
            // When scene[road][4] is 0 the car's front is its right edge. Otherwise the smaller
            // hit box is aligned to the right side of the sprite and the front is the left edge.
            // For type 0 at carX 50 mirrored: left = 50 + 52 - 48 = 54, front strip 54..59.
            if (scene[road][4] == 0)
            {
                carLeft = carX;
                // carY is the bottom of the car. The hit box uses border, not the sprite size.
                // Type 0 at (50, 120) facing right gives box 50..98 x 95..120 and front strip
                // 93..98.
                carTop = carY - border[type][1];
                carRight = carLeft + border[type][0];
                carBottom = carTop + border[type][1];
                if (type == 5)
                {
                    // Type 5's box is raised 2 px.
                    carTop -= 2;
                    carBottom -= 2;
                }
                frontLeft = carRight - 5;
                frontRight = carRight;
            }
            else
            {
                carLeft = carX + carSize[type][0] - border[type][0];
                carTop = carY - border[type][1];
                carRight = carLeft + border[type][0];
                carBottom = carTop + border[type][1];
                if (type == 5)
                {
                    carTop -= 2;
                    carBottom -= 2;
                }
                frontLeft = carLeft;
                frontRight = carLeft + 5;
            }
            // This tests whether any corner of the body box lies inside the car box. It works
            // because the body box (6x7) is smaller than every car box (at least 44x18) in both
            // directions.
            if (bodyLeft >= carLeft && bodyLeft <= carRight && bodyTop >= carTop && bodyTop <= carBottom
                    || bodyRight >= carLeft && bodyRight <= carRight && bodyTop >= carTop && bodyTop <= carBottom
                    || bodyLeft >= carLeft && bodyLeft <= carRight && bodyBottom >= carTop && bodyBottom <= carBottom
                    || bodyRight >= carLeft && bodyRight <= carRight && bodyBottom >= carTop && bodyBottom <= carBottom)
            {
                // 被车撞到
                if (carContact)
                {
                    return false;
                }
                hit = true;
                carContact = true;
                // Energy never drops below 0.
                energy = energy - (damage[0] - armor) >= 0 ? energy - (damage[0] - armor) : 0;
                combo[0] = combo[2] = 0;
                if (mission[0] == 0 && mission[1] == 8)
                {
                    // Mission type 8 tracks the current combo, so a body hit resets its progress
                    // to 0.
                    mission[3] = combo[0];
                }
                // State 2 means the car was already kicked. Being hit by it afterwards takes back
                // the kick score.
                if (car1[group][index][5] == 2)
                {
                    score -= kickScore[1] + scoreBonus;
                    effect[2] = 0;
                }
                // Car state 1 marks a body hit. The kick branch refuses cars at state 2 or more,
                // so each car scores a kick at most once.
                car1[group][index][5] = 1;
                knockdown[0] = group;
                knockdown[1] = index;
                // knockdown[2] is set to 18. While it is above 0, detectManTest ignores
                // pedestrians.
                knockdown[2] = 18;
                scene[road][3] = 2;
                if (scene[road][4] == 1)
                {
                    knockdown[3] = 0;
                }
                else
                {
                    knockdown[3] = 1;
                }
                // Dashing or jumping with moveState 2 forces direction 1, and with moveState 3
                // forces 0. Otherwise the direction follows the road.
                if (!dashing && !jumping || moveState[0] != 2)
                {
                    if ((dashing || jumping) && moveState[0] == 3)
                    {
                        knockdown[3] = 0;
                    }
                }
                else
                {
                    knockdown[3] = 1;
                }
                setAction(11, false);
                game.playSound(sounds[3]);
            }
            else if (frontLeft >= kickLeft && frontLeft <= kickRight && kickTop >= carTop && kickTop <= carBottom - 13
                    || frontRight >= kickLeft && frontRight <= kickRight && kickTop >= carTop && kickTop <= carBottom - 13
                    || frontLeft >= kickLeft && frontLeft <= kickRight && kickBottom >= carTop && kickBottom <= carBottom - 13
                    || frontRight >= kickLeft && frontRight <= kickRight && kickBottom >= carTop && kickBottom <= carBottom - 13)
            {
                // 踢中车头
                if (carContact || car1[group][index][5] >= 2 || scene[road][3] == 1)
                {
                    return false;
                }
                hit = true;
                kicked = true;
                car1[group][index][5] = 2;
                car1[group][index][6] = shakeTimer = 10;
                car1[group][index][7] = rand(4);
                if (scene[road][4] == 1)
                {
                    knockdown[3] = 0;
                }
                else
                {
                    knockdown[3] = 1;
                }
                score += kickScore[1] + scoreBonus;
                // Rage is capped at 50 and combo at 999.
                rage = rage + rageGain + rageBonus <= 50 ? rage + rageGain + rageBonus : 50;
                combo[0] = combo[0] < 999 ? combo[0] + 1 : 999;
                if (mission[0] == 0 && mission[1] == 8)
                {
                    mission[3] = combo[0];
                }
                if (mission[0] == 0 && mission[1] == 8 && mission[2] <= combo[0])
                {
                    mission[0] = 1;
                    setAction(14, false);
                    mission[5] = (int) System.currentTimeMillis();
                }
                setAction(4, false);
                // Once the combo reaches the threshold, every further kick adds the bonus.
                if (combo[0] >= comboBonus[0])
                {
                    score += comboBonus[1] + scoreBonus;
                }
                combo[2] = 1;
                if (combo[0] > combo[1])
                {
                    combo[1] = combo[0];
                }
                game.playSound(sounds[5]);
            }
            return hit;
        }
        // carContact is cleared only here, when collision checks are suspended. An ongoing overlap
        // therefore counts once, and the next hit needs collisionOff or hitCooldown to have
        // interrupted it.
        carContact = false;
        return false;
    }

    /**
     * 检测碰撞 [人]
     */
    private boolean detectManTest(int man, int manX, int manY)
    {
        boolean hit = false;
        // During a car knockdown or a hit cooldown, pedestrians cannot be hit.
        if (knockdown[2] <= 0 && hitCooldown <= 0)
        {
            // A player at (100, 200) gives box 97..103 x 190..198. Each pedestrian gets a box of
            // the same shape.
            int playerLeft = playerPos[0] - 3;
            int playerTop = playerPos[1] - 10;
            int playerRight = playerLeft + getH[0];
            int playerBottom = playerTop + 8;
            int manLeft = manX - 3;
            int manTop = manY - 10;
            int manRight = manLeft + getH[0];
            int manBottom = manTop + 8;
            if (playerLeft >= manLeft && playerLeft <= manRight && playerTop >= manTop && playerTop <= manBottom
                    || playerRight >= manLeft && playerRight <= manRight && playerTop >= manTop && playerTop <= manBottom
                    || playerLeft >= manLeft && playerLeft <= manRight && playerBottom >= manTop && playerBottom <= manBottom
                    || playerRight >= manLeft && playerRight <= manRight && playerBottom >= manTop && playerBottom <= manBottom)
            {
                if (manContact)
                {
                    return false;
                }
                hit = true;
                manContact = true;
                dashing = false;
                jumping = false;
                energy = energy - (damage[1] - armor) >= 0 ? energy - (damage[1] - armor) : 0;
                // 随机决定撞人后的效果
                int roll = rand(100);
                // With effectChance {20, 30}, a roll up to 20 gives effect 2, 21..50 gives effect
                // 3, and anything higher gives none.
                if (roll <= effectChance[0])
                {
                    effect[0] = 2;
                }
                else if (roll <= effectChance[0] + effectChance[1])
                {
                    effect[0] = 3;
                }
                else
                {
                    effect[0] = 0;
                }
                effect[1] = (int) System.currentTimeMillis();
                setAction(15, false);
                game.playSound(sounds[4]);
            }
            return hit;
        }
        return false;
    }

    /**
     * 绘制路人头顶的对话
     */
    private void drawSpeechBubble(int group, int index)
    {
        int pageX = car2[group][index][3] - cameraX;
        int pageY = car2[group][index][4] - cameraY;
        int unusedOffset = 0;
        // Bubble state 1 shows TEXT columns 0-1 and state 2 shows columns 2-3. State 3 uses fixed
        // lines chosen by pedestrian type.
        int column = car2[group][index][7] == 1 ? 0 : 2;
        int frameFocus = 0;
        if (car2[group][index][7] != 1 && car2[group][index][7] != 2)
        {
            if (car2[group][index][7] == 3)
            {
                if (car2[group][index][0] == 0)
                {
                    drawText("我会把这些告诉", pageX, pageY - 80, anchorText, 0, 0, 0);
                    drawText("我妈妈！", pageX, pageY - 80 + game.lineHeight, anchorText, 0, 0, 0);
                }
                else if (car2[group][index][0] == 1)
                {
                    drawText("啊...天啦...我的眼里", pageX, pageY - 80, anchorText, 0, 0, 0);
                    drawText("已经没有任何乐趣了", pageX, pageY - 80 + game.lineHeight, anchorText, 0, 0, 0);
                }
                else if (car2[group][index][0] == 3)
                {
                    drawText("我好失落", pageX, pageY - 80, anchorText, 0, 0, 0);
                    drawText("我的胃好痛", pageX, pageY - 80 + game.lineHeight, anchorText, 0, 0, 0);
                }
                else if (car2[group][index][0] == 4)
                {
                    drawText("你的眼里只有你看到的乐趣", pageX, pageY - 80, anchorText, 0, 0,
                            0);
                    drawText("这里肯定有某种原因的", pageX, pageY - 80 + game.lineHeight, anchorText, 0, 0, 0);
                }
                else if (car2[group][index][0] == 7)
                {
                    drawText("痛苦中...", pageX, pageY - 80, anchorText, 0, 0, 0);
                    drawText("好痛苦~", pageX, pageY - 80 + game.lineHeight, anchorText, 0, 0, 0);
                }
            }
        }
        else
        {
            if (car2[group][index][0] == 3 || car2[group][index][0] == 4 && column == 2 || car2[group][index][0] == 6
                    || car2[group][index][0] == 8 && column == 2 || car2[group][index][0] == 9)
            {
                frameFocus = 1;
            }
            game.font.stringWidth(TEXT[car2[group][index][0]][column + frameFocus]);
            // Type 5 has a single line, drawn 7 px lower.
            if (car2[group][index][0] == 5)
            {
                drawText(TEXT[car2[group][index][0]][column], pageX + 8, pageY - 73, anchorText, 0, 0, 0);
            }
            else
            {
                drawText(TEXT[car2[group][index][0]][column], pageX + 8, pageY - 80, anchorText, 0, 0, 0);
                drawText(TEXT[car2[group][index][0]][column + 1], pageX + 8, pageY - 80 + game.lineHeight, anchorText, 0, 0, 0);
            }
        }
        // 对话显示超过 2 秒后消失
        if (!IS_STOP && !WAIT_COMMAND && (int) System.currentTimeMillis() - car2[group][index][8] > 2000)
        {
            car2[group][index][7] = 0;
        }
    }

    /**
     * 拾取道具
     */
    private boolean collectItem(int itemType, int itemX, int itemY)
    {
        boolean picked = false;
        int playerLeft = playerPos[0] - 3;
        int playerTop = playerPos[1] - 10;
        int playerRight = playerLeft + getH[0];
        int playerBottom = playerTop + 8;
        // The item box is 10x10, centred on itemX, with its bottom at itemY.
        int itemLeft = itemX - 5;
        int itemTop = itemY - 10;
        int itemRight = itemLeft + 10;
        int itemBottom = itemTop + 10;
        int missionHit = 0;
        if (playerLeft >= itemLeft && playerLeft <= itemRight && playerTop >= itemTop && playerTop <= itemBottom
                || playerRight >= itemLeft && playerRight <= itemRight && playerTop >= itemTop && playerTop <= itemBottom
                || playerLeft >= itemLeft && playerLeft <= itemRight && playerBottom >= itemTop && playerBottom <= itemBottom
                || playerRight >= itemLeft && playerRight <= itemRight && playerBottom >= itemTop && playerBottom <= itemBottom)
        {
            picked = true;
            itemPicked = true;
            score += itemScore + scoreBonus;
            setAction(25, false);
            // Only good items (0-8) are remembered as the last pickup. Types 9 and 10 are harmful.
            if (itemType < 9)
            {
                lastItem[0] = itemType;
                lastItem[1] = (int) System.currentTimeMillis();
            }
            switch (itemType)
            {
                case 0:
                    // Energy is capped at 180.
                    energy = energy + itemValues[0] <= 180 ? energy + itemValues[0] : 180;
                    boostTime = System.currentTimeMillis();
                    if (mission[0] == 0 && mission[1] == 6)
                    {
                        missionHit = 1;
                    }
                    break;
                case 1:
                    rage = rage + itemValues[1] <= 50 ? rage + itemValues[1] : 50;
                    if (mission[0] == 0 && mission[1] == 7)
                    {
                        missionHit = 1;
                    }
                    break;
                case 2:
                    rage = rage - itemValues[2] >= 0 ? rage - itemValues[2] : 0;
                    break;
                case 3:
                    coins++;
                    if (mission[0] == 0 && mission[1] == 0)
                    {
                        missionHit = 1;
                    }
                    break;
                case 4:
                    coins += 5;
                    if (mission[0] == 0 && mission[1] == 1)
                    {
                        missionHit = 1;
                    }
                    break;
                case 5:
                    coins += 10;
                    if (mission[0] == 0 && mission[1] == 2)
                    {
                        missionHit = 1;
                    }
                    break;
                case 6:
                    collected[0]++;
                    if (mission[0] == 0 && mission[1] == 3)
                    {
                        missionHit = 1;
                    }
                    break;
                case 7:
                    collected[1]++;
                    if (mission[0] == 0 && mission[1] == 4)
                    {
                        missionHit = 1;
                    }
                    break;
                case 8:
                    collected[2]++;
                    if (mission[0] == 0 && mission[1] == 5)
                    {
                        missionHit = 1;
                    }
                    break;
                case 9:
                case 10:
                    dashing = false;
                    jumping = false;
                    // Type 9 gives poison 1 and effect 6, and type 10 gives poison 2 and effect 7.
                    // These are separate from the pedestrian effects 2 and 3.
                    poison[0] = itemType - 8;
                    poison[1] = (int) System.currentTimeMillis();
                    effect[0] = itemType - 3;
                    effect[1] = (int) System.currentTimeMillis();
                    game.playSound(sounds[2]);
                    break;
                default:
                    break;
            }
            // 任务进度
            if (missionHit != 0)
            {
                mission[3]++;
                if (mission[2] <= mission[3])
                {
                    mission[0] = 1;
                    setAction(14, false);
                }
                mission[4] = 1;
                mission[5] = (int) System.currentTimeMillis();
            }
        }
        return picked;
    }

    private void restartStage()
    {
        restarted = true;
        // step is shared with loading progress, so resetting it restarts loading from the first
        // resource.
        step = 0;
    }

    /**
     * 按权重随机选择车辆类型
     */
    private int pickWeightedIndex(int setXY)
    {
        int unusedTotal = 0;
        // Weights are cumulative. With weights 22, 13, 23, a roll of 40 passes 22 and 35 and stops
        // at 58, giving index 2. A roll of 96 or more passes all six weights (sum 96) and returns
        // 6.
        int total = 0;
        int roll = rand(100);
        int i;
        for (i = 0; i < 6; i++)
        {
            total += getScene[i];
            if (roll < total)
            {
                break;
            }
        }
        return i;
    }

    /**
     * 加载资源
     */
    private void loadLevelAssets()
    {
        game.drawLoading(g, step, 10);
        // One resource is loaded per frame for 15 frames, so the loading bar is redrawn between
        // loads.
        if (step < 15 && !IS_STOP)
        {
            step++;
            loadNext();
            System.gc();
        }
        else if (!IS_STOP)
        {
            // 加载完毕准备开始
            System.gc();
            // cannot selects story assets, leading to state 1, or level images, leading to state
            // 2.
            if (cannot)
            {
                backGround = getImage(pPattern, 838, 1610);
                buttonBox[0] = getImage(pFrame, 350, 333);
                buttonBox[1] = getImage(pFrame, 683, 340);
                pauseBox[0] = getImage(pPattern, 0, 168);
                pauseBox[1] = getImage(pPattern, 168, 168);
                pauseBox[2] = getImage(pPattern, 505, 168);
                pauseBox[3] = getImage(pPattern, 336, 169);
                pauseBox[4] = getImage(pPattern, 673, 165);
                iconBox[0] = getImage(pAlpha, 546, 197);
                iconBox[1] = getImage(pAlpha, 743, 107);
                iconBox[2] = getImage(pAlpha, 0, 108);
                iconBox[3] = getImage(pAlpha, 435, 111);
            }
            else
            {
                game.prepareLevel();
                stage[0] = getImage(pServer, 16373, 305);
                stage[1] = getImage(pServer, 16678, 297);
                stage[2] = getImage(pServer, 16975, 307);
                stage[3] = getImage(pServer, 17282, 304);
                stage[4] = getImage(pServer, 0, 309);
                stage[5] = getImage(pServer, 309, 138);
                stage[7] = getImage(pServer, 447, 146);
            }
            tick = 0;
            // step must return to 0 so the next phase runs its step-0 setup.
            step = 0;
            STATE = cannot ? (byte) 1 : (byte) 2;
            game.onLoadFinished();
        }
    }

    /**
     * 教程流程：按步骤推进并绘制画面
     */
    private void updateStage()
    {
        // Steps 0, 9 and 28 reset the animation. Only step 0 also saves energy and builds the car
        // table.
        if (!IS_STOP && (step == 0 || step == 9 || step == 28))
        {
            // 状态初始化
            anim[0] = 0;
            anim[1] = 0;
            anim[2] = 0;
            scroll[0] = intMain / 2 + 30;
            scroll[1] = 0;
            if (step == 0)
            {
                strTitle = game.loadStrings("jaywalk_t");
                // Energy is saved here because step 5 drains it. Steps 32 and 45 restore it.
                savedTime = energy;
                car[0][0] = 0;
                car[1][0] = 1;
                car[2][0] = 3;
                car[3][0] = 5;
                car[4][0] = 0;
                car[5][0] = 1;
                car[6][0] = 3;
                car[7][0] = 0;
                car[8][0] = 5;
                // 车辆生成表
                int gapIndex = 0;
                // Cars are laid out right to left. Each car is the previous x minus a gap minus
                // its own width, with gaps[1] cycling through 0, 1, 2. A type 1 car after x0 sits
                // at x0 - gaps[1][0] - 57.
                for (int i = 0; i < 9; i++)
                {
                    if (i == 0)
                    {
                        car[i][1] = carStartX + rand(100);
                    }
                    else
                    {
                        car[i][1] = car[i - 1][1] - gaps[1][gapIndex] - carSize[car[i][0]][0];
                        if (++gapIndex > 2)
                        {
                            gapIndex = 0;
                        }
                    }
                    // This places the car's bottom on the road, with getCar2 adjusting per type.
                    car[i][2] = screenH - 21 - roadTop - getCar2[car[i][0]];
                    car[i][3] = rand(8);
                    car[i][4] = 0;
                    car[i][5] = 0;
                }
            }
            if (step == 32)
            {
                energy = energyShown = savedTime;
            }
            step++;
        }
        else if (!IS_STOP && (step == 2 || step == 15 || step == 21))
        {
            // Steps 2, 15 and 21 are timed pauses. The counter must exceed the wait, so they last
            // 11 frames, 11 frames and 6 frames.
            int wait = step == 21 ? 5 : 10;
            count1[0]++;
            if (count1[0] > wait)
            {
                count1[0] = 0;
                step++;
            }
        }
        else if (!IS_STOP && step == 5)
        {
            // 等待车辆接近
            if (count1[0] >= 15)
            {
                for (int i = 0; i < 9; i++)
                {
                    count1[1] = car[i][1] - cameraX - intMain / 2;
                    if (count1[1] <= 40 && count1[1] >= 20)
                    {
                        count1[0] = 0;
                        count1[1] = 0;
                        carsRunning = false;
                        step++;
                        break;
                    }
                }
            }
            count1[0]++;
            // Energy drops by 1 every 5 frames during this step.
            if (count1[0] % 5 == 0)
            {
                energy--;
            }
        }
        else if (!IS_STOP && step == 40)
        {
            // This step checks the car's right edge 44-55 px left of centre. count1[1] keeps the
            // chosen car's index.
            if (count1[0] >= 10)
            {
                for (int i = 0; i < 9; i++)
                {
                    count1[1] = intMain / 2 - (car[i][1] + carSize[car[i][0]][0] - cameraX);
                    if (count1[1] <= 55 && count1[1] >= 44)
                    {
                        count1[0] = 0;
                        count1[1] = i;
                        carsRunning = false;
                        step++;
                        break;
                    }
                }
            }
            count1[0]++;
        }
        else if (!IS_STOP && step == 7)
        {
            if (!carsRunning)
            {
                carsRunning = true;
            }
            // The value rises by speeds[3] per frame and is capped at roadTop + 2 * laneHeight.
            anim[1] = anim[1] + speeds[3] <= roadTop + laneHeight * 2 ? anim[1] + speeds[3] : roadTop + laneHeight * 2;
        }
        else if (!IS_STOP && step == 26 || step == 42)
        {
            anim[1] = anim[1] + speeds[3] <= roadTop + laneHeight * 2 ? anim[1] + speeds[3] : roadTop + laneHeight * 2;
        }
        else if (!IS_STOP && step == 18)
        {
            // 怒气蓄满后等待车辆接近
            rage = rage + 3 <= 50 ? rage + 3 : 50;
            if (rage == 50)
            {
                count1[0]++;
                if (count1[0] >= 5)
                {
                    for (int i = 0; i < 9; i++)
                    {
                        count1[1] = car[i][1] - cameraX - intMain / 2;
                        if (count1[1] <= 40 && count1[1] >= 10)
                        {
                            count1[0] = 0;
                            count1[1] = 0;
                            carsRunning = false;
                            step++;
                            break;
                        }
                    }
                }
            }
        }
        if (step == 45)
        {
            energy = energyShown = savedTime;
        }
        // 背景重置
        fillRect(0, 0, intMain, screenH, 162, 162, 162);
        drawBackground(anim[1]);
        drawItems(anim[1]);
        if (step >= 32 && step <= 35)
        {
            drawSlide();
        }
        drawScene();
        drawHud(true);
        if (step >= 5 && step <= 8)
        {
            // The icon follows the energy bar's end and bobs 1 px as count1[0] alternates.
            drawImage(iconBox[2], intMain / 2 - 120 + 27 + energy + 19, 31 - count1[0] % 2, anchorText);
        }
        // 绘制文字框
        if (step == 1 || step == 3 || step == 4 || step >= 10 && step <= 14 || step == 16 || step == 17 || step >= 22 && step <= 24
                || step >= 29 && step <= 31 || step >= 34 && step <= 35 || step >= 37 && step <= 39 || step >= 43 && step <= 49)
        {
            drawDialog();
        }
        // 绘制箭头提示
        if (step == 6 || step == 19 || step == 25 || step == 41)
        {
            drawPointer();
        }
    }
}
