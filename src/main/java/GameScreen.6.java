import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {
  //文本对齐、基线位置相关
  private int anchor;
  private int anchorText;
  private int anchorBlock;
  private int anchorBottomLeft;
  private int anchorBottomCenter;
  private int anchorBottomRight;
  GameCanvas2 game;
  //暂停游戏标记：false-游戏,true-暂停
  public boolean paused = false;

  private String[] menuLabels;

  public byte gameState = 0;
  private long startTime = 0;

  private int mode = 0;
  private int speedLevel = 1;
  private Graphics canvasGraphics = null;
  private int frame = 0;
  private int[] animState = new int[3];
  private int[] cursorRow = new int[2];

  private int[][] carTrack = new int[9][6];
  private int dialogueStep = 0;
  private int screenWidth;
  private int screenHeight;
  private int scrollX;
  private int viewRight;
  private int scrollY;
  private int boxHeight;
  private int animTimer = 0;
  private int bestCoins = 0;
  private int difficulty = 1;
  private int baseGap = 0;
  private int coins = 0;
  private int[] hitCounts = new int[6];
  private int[] enemyHp = new int[6];
  private int[] enemyX = new int[9];
  private int[] playerPos = new int[2];
  private int[] cellCounts = new int[12];
  private int[][] collisionMap = (int[][])null;
  /**数据表*/
  private int[][] anchorTable = {
      {52, 35}, {57, 37}, {48, 41}, {71, 43}, {62, 36}, {84, 48}, {60,
  44}};

  /**引导角色的动画帧*/
  private Image[] frames = new Image[8];
  private Image[][] bossFrames = new Image[4][4];
  private Image[][] tileImages = new Image[7][6];
  private Image[] effectImages = new Image[4];
  private Image[] badgeImages = new Image[7];
  private Image[] coinIcons = new Image[2];
  private Image backgroundImage = null;
  private Image background = null;
  private Image[] buttonImages2 = new Image[2];
  private Image[] heartImages = new Image[5];
  private Image[] digitImages = new Image[10];
  private Image[] iconImages = new Image[4];
  private String dataPathOneD = "/res/1d/1d.dat";
  private String captionFirst = "混蛋";

  private String alertText = "你找死啊!";

  //绘制教程对话框，教程结束时释放资源并载入游戏图片
  private void drawTutorialDialog(){
    String[] strArray = null;
    int lines = 0;
    int midX = screenWidth / 2;
    int baseY = screenHeight - 147;
    int offsetY = 0;
    /**对话框各行数对应的高度*/
    int[] boxHeights = {
        7, 7 + game.lineHeight, 7 + game.lineHeight * 2, 7 + game.lineHeight * 3, 7 + game.lineHeight * 4,
        7 + game.lineHeight * 5, 7 + game.lineHeight * 6};

    switch (dialogueStep) {
      case 1:
        //我们来开始这个非法过马路的游戏吧!
        lines = 2;
        strArray = new String[lines + 1];
        // Each case sets lines to the last index of strArray, so the array holds lines + 1 rows.
        // boxHeights[lines] is read below, so lines has to stay within 0..6.
        strArray[0] = "\u6211\u4eec\u6765\u5f00\u59cb\u8fd9\u4e2a"; //我们来开始这个
        strArray[1] = "\u975e\u6cd5\u8fc7\u9a6c\u8def\u7684\u6e38"; //非法过马路的游
        strArray[2] = "\u620f\u5427!"; //戏吧!
        break;

      case 3:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u771f\u7cdf\u7cd5!\u8fdf\u5230\u4e86!"; //真糟糕!迟到了!
        strArray[1] = "\u8ba9\u6211\u4eec\u6765\u73a9\u975e\u6cd5"; //让我们来玩非法
        strArray[2] = "\u8fc7\u9a6c\u8def\u5427!\u5fc5\u987b\u5feb"; //过马路吧!必须快
        strArray[3] = "\u901f\u7684\u7a7f\u8fc7,\u907f\u514d\u7ed9"; //速的穿过,避免给
        strArray[4] = "\u8f66\u649e\u5230,\u751f\u547d\u503c\u663e"; //车撞到,生命值显
        strArray[5] = "\u793a\u5728\u5c4f\u5e55\u7684\u9876\u90e8"; //示在屏幕的顶部
        break;

      case 4:
        //请看上面的数值。如果碰到路上的人，那么数值就会减少。
        lines = 3;
        strArray = new String[lines + 1];
        strArray[0] = "\u8bf7\u770b\u4e0a\u9762\u7684\u6570\u503c"; //请看上面的数值
        strArray[1] = "\u5982\u679c\u78b0\u5230\u8def\u4e0a\u7684"; //如果碰到路上的
        strArray[2] = "\u4eba\u90a3\u4e48\u6570\u503c\u5c31\u4f1a"; //人那么数值就会
        strArray[3] = "\u51cf\u5c11"; //减少
        break;

      case 10:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u5f88\u597d\u5b89\u5168\u4e86!\u6210\u529f"; //很好安全了!成功
        strArray[1] = "\u7a7f\u8fc7\u9a6c\u8def\u5c06\u6709\u989d"; //穿过马路将有额
        strArray[2] = "\u5916\u7684\u83b7\u5f97,\u4f46\u662f\u5982"; //外的获得,但是如
        strArray[3] = "\u679c\u7ed9\u8f66\u649e\u4e86,\u5c31\u53ea"; //果给车撞了,就只
        strArray[4] = "\u80fd\u4ece\u4e0a\u6b21\u8d85\u8fc7\u7684"; //能从上次超过的
        strArray[5] = "\u4f4d\u7f6e\u5f00\u59cb."; //位置开始.
        break;

      case 11:
        lines = 4;
        strArray = new String[lines + 1];
        strArray[0] = "\u770b\u8d77\u6765\u6709\u70b9\u96be?"; //看起来有点难?
        strArray[1] = "\u6536\u96c6\u786c\u5e01\u5230\u98df\u5802"; //收集硬币到食堂
        strArray[2] = "\u8d2d\u4e70\u6280\u80fd,\u8fd9\u4e9b\u6280"; //购买技能,这些技
        strArray[3] = "\u80fd\u53ef\u4ee5\u4ee4\u6e38\u620f\u66f4"; //能可以令游戏更
        strArray[4] = "\u52a0\u5bb9\u6613\u6709\u8da3\u5473\uff01"; //加容易有趣味！
        break;

      case 16:
        lines = 4;
        strArray = new String[lines + 1];
        strArray[0] = "\u8fd9\u6b21,\u8ba9\u6211\u4eec\u60f3\u529e"; //这次,让我们想办
        strArray[1] = "\u6cd5\u514b\u670d\u8fd9\u4e2a\u56f0\u5883"; //法克服这个困境
        strArray[2] = "\u5c31\u53ef\u4ee5\u4f7f\u7528\u5fc5\u6740"; //就可以使用必杀
        strArray[3] = "\u6280.\u5982\u679c\u6307\u6570\u6ee1\u4e86"; //技.如果指数满了
        strArray[4] = "\u4f7f\u75280\u952e\uff01"; //使用0键！
        break;

      case 22:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u4f7f\u7528\u5fc5\u6740\u6280,\u6240\u6709"; //使用必杀技,所有
        strArray[1] = "\u8f66\u90fd\u5c06\u505c\u6b62,\u4f60\u4fbf"; //车都将停止,你便
        strArray[2] = "\u53ef\u8f7b\u677e\u7684\u7a7f\u8fc7\u9a6c"; //可轻松的穿过马
        strArray[3] = "\u8def,\u9002\u5f53\u7684\u4f7f\u7528\u6280"; //路,适当的使用技
        strArray[4] = "\u80fd\u80fd\u66f4\u597d\u7684\u8fdb\u884c"; //能能更好的进行
        strArray[5] = "\u6e38\u620f\u548c\u5347\u7ea7\u3002"; //游戏和升级。
        break;

      case 23:
        lines = 1;
        strArray = new String[lines + 1];
        strArray[0] = "\u7136\u540e,\u8bd5\u7740\u79fb\u52a8\u5230"; //然后,试着移动到
        strArray[1] = "\u5df2\u7ecf\u505c\u6b62\u7684\u8f66"; //已经停止的车
        break;

      case 29:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u5c31\u7b97\u5b89\u5168\u7684\u5230\u8fbe"; //就算安全的到达
        strArray[1] = "\u4eba\u884c\u9053,\u4ecd\u9700\u4fdd\u6301"; //人行道,仍需保持
        strArray[2] = "\u8c28\u614e,\u7ed9\u8def\u8fc7\u7684\u4e58"; //谨慎,给路过的乘
        strArray[3] = "\u5ba2\u649e\u5230\u4e5f\u4f1a\u4e22\u5931"; //客撞到也会丢失
        strArray[4] = "\u751f\u547d\u503c,\u6240\u4ee5\u4f60\u5fc5"; //生命值,所以你必
        strArray[5] = "\u987b\u907f\u514d\u88ab\u649e\u5230"; //须避免被撞到
        break;

      case 34:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u603b\u4e4b,\u5fc5\u987b\u5c0f\u5fc3\u88ab"; //总之,必须小心被
        strArray[1] = "\u884c\u4eba\u649e\u5230,\u540c\u6837\u4e5f"; //行人撞到,同样也
        strArray[2] = "\u5f97\u5c0f\u5fc3\u8def\u4e0a\u7a7f\u884c"; //得小心路上穿行
        strArray[3] = "\u7684\u6c7d\u8f66,\u8fd9\u610f\u5473\u5f97"; //的汽车,这意味得
        strArray[4] = "\u5c0f\u5fc3\u8def\u4e0a\u7684\u6240\u6709\u4eba"; //小心路上的所有人
        strArray[5] = "\u548c\u8f66!\u8c28\u8bb0\u8fd9\u70b9!"; //和车!谨记这点!
        break;

      case 37:
        lines = 5;
        strArray = new String[lines + 1];
        strArray[0] = "\u4e0b\u6765\u73a9\u70b9\u5371\u9669\u7684!"; //下来玩点危险的!
        strArray[1] = "\u5728\u9a6c\u8def\u4e0a,\u4ec5\u662f\u8eb2"; //在马路上,仅是躲
        strArray[2] = "\u8fc7\u67d0\u8f86\u8f66\u5e76\u4e0d\u80fd"; //过某辆车并不能
        strArray[3] = "\u83b7\u5f97\u9ad8\u5206,\u8981\u83b7\u5f97"; //获得高分,要获得
        strArray[4] = "\u9ad8\u5206\u5fc5\u987b\u61c2\u5f97\u600e"; //高分必须懂得怎
        strArray[5] = "\u4e48\u8fde\u51fb,\u83b7\u5f97\u8fde\u51fb"; //么连击,获得连击
        break;

      case 38:
        lines = 3;
        strArray = new String[lines + 1];
        strArray[0] = "\u5fc5\u987b\u5728\u6709\u591a\u8f86\u6c7d"; //必须在有多辆汽
        strArray[1] = "\u8f66\u7684\u9a6c\u8def\u4e0a\u7075\u6d3b"; //车的马路上灵活
        strArray[2] = "\u7684\u3001\u8fc5\u901f\u7a7f\u884c\u3002"; //的、迅速穿行。
        strArray[3] = "\u80fd\u505a\u5230\u5417\uff1f"; //能做到吗？
        break;

      case 43:
        lines = 4;
        strArray = new String[lines + 1];
        strArray[0] = "\u8fd9\u6837\u4f3c\u4e4e\u6709\u70b9\u5371"; //这样似乎有点危
        strArray[1] = "\u9669\u4f46\u80fd\u591f\u83b7\u5f97\u5956"; //险但能够获得奖
        strArray[2] = "\u52b1,\u901a\u8fc7\u5956\u52b1\u80fd\u62ff"; //励,通过奖励能拿
        strArray[3] = "\u5230\u66f4\u9ad8\u7684\u5206\u6570\u3002"; //到更高的分数。
        strArray[4] = "\u6559\u7a0b\u5230\u6b64\u7ed3\u675f"; //教程到此结束
        break;

      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
        lines = 1;
        strArray = new String[lines + 1];
        strArray[0] = "\u662f\u65f6\u5019\u771f\u6b63\u5f00\u59cb"; //是时候真正开始
        strArray[1] = "\u6e38\u620f\u4e86!\u8d70\u5427..."; //游戏了!走吧...
        break;
    }

    //whiteRect border+innerrect
    int boxTop = 0 + boxHeights[lines] + 24;
    //背景框
    drawImageAt(heartImages[0], midX - 96, baseY - boxTop + offsetY + 31, anchor);
    drawImageAt(heartImages[1], midX + 49, baseY - boxTop + offsetY + 31, anchor);
    drawImageAt(heartImages[2], midX - 96, baseY + offsetY + 31, anchor);
    drawImageAt(heartImages[3], midX + 49, baseY + offsetY + 31, anchor);

    int boxX = midX - 96;
    int boxY = baseY - boxTop + 27 + 31;
    int boxW = 172;
    int boxH = baseY - (baseY - boxTop + 27);
    fillRectColor(boxX, boxY, boxW, boxH, 0, 0, 0);
    fillRectColor(boxX + 2, boxY, boxW - 4, boxH, 255, 255, 255);


    boxX = midX - 96 + 27;
    boxY = baseY - boxTop + 31;
    boxW = 118;
    boxH = baseY + 27 - (baseY - boxTop);
    fillRectColor(boxX, boxY, boxW, boxH, 0, 0, 0);
    fillRectColor(boxX, boxY + 2, boxW, boxH - 4, 255, 255, 255);
    
    drawImageAt(heartImages[4], midX - 62, baseY + 56, anchor);
    for (int line = 0; line < lines + 1; ++line) {
      int textX = midX - 70 - 12;
      // Rows start boxHeights[lines] above baseY and step down by lineHeight, so the text block
      // grows upward as lines increases.
      int textY = baseY - boxHeights[lines] + line * game.lineHeight + 20;
      drawText(strArray[line], textX, textY, anchor, 0, 0, 0);
    }

    drawImageAt(iconImages[0], midX + 44 + 5 - 29, baseY + 8 + 15 + 65, anchor);
    drawImageAt(iconImages[3], midX + 48 + 5 - 29, baseY + 11 + 15 + 65, anchor);
    drawImageAt(iconImages[1], midX + 49 + 5 - 29, baseY - animState[0] * 2 +
                        15 + 65, anchor);
    drawImageAt(background, midX + 60, baseY + 28, anchor);

    if (!paused) {
      // animState[0] flips between 0 and 1 each unpaused frame, which makes the icon above bob by
      // 2 pixels.
      animState[0] = (animState[0] == 1) ? 0 : 1;
    }

    // Steps 45..49 play the transition with phases 1..5. Step 44 shows the closing text and
    // nothing here advances it.
    if (!paused && dialogueStep >= 45) {
      game.drawTransition(canvasGraphics, 4, dialogueStep - 44);

      if (dialogueStep < 49) {
        ++dialogueStep;
      } else if (dialogueStep == 49) {
        // At step 49 the tutorial images are dropped and the heap is collected before initGameData
        // and the new frames load, so both image sets are never held at once.
        fillRectColor(0, 0, screenWidth, screenHeight, 0, 0, 0);
        dialogueStep = 0;
        gameState = 2;
        background = null;
        buttonImages2[0] = null;
        buttonImages2[1] = null;
        heartImages[0] = null;
        heartImages[1] = null;
        heartImages[2] = null;
        heartImages[3] = null;
        heartImages[4] = null;
        iconImages[0] = null;
        iconImages[1] = null;
        iconImages[2] = null;
        iconImages[3] = null;
        menuLabels = null;
        System.gc();
        game.initGameData();
        // The frames are read as consecutive slices of the same file, each offset being the
        // previous offset plus its length: 16373 + 305 = 16678, and 309 + 138 = 447.
        frames[0] = loadImageBytes(dataPathOneD, 16373, 305);
        frames[1] = loadImageBytes(dataPathOneD, 16678, 297);
        frames[2] = loadImageBytes(dataPathOneD, 16975, 307);
        frames[3] = loadImageBytes(dataPathOneD, 17282, 304);
        frames[4] = loadImageBytes(dataPathOneD, 0, 309);
        frames[5] = loadImageBytes(dataPathOneD, 309, 138);
        frames[7] = loadImageBytes(dataPathOneD, 447, 146);
      }
    }
  }

  //绘制跳动的按键提示图标
  private void drawKeyHint(){
    drawImageAt(iconImages[0], screenWidth / 2 + 20, screenHeight - 78, anchor);
    // Step 19 shows digitImages[0] in place of the usual key icon.
    if (dialogueStep == 19) {
      drawImageAt(digitImages[0], screenWidth / 2 + 26, screenHeight - 76, anchor);
    } else {
      drawImageAt(iconImages[2], screenWidth / 2 + 25, screenHeight - 76, anchor);
    }

    // The same 0/1 toggle as the dialog lifts this icon by 2 pixels on alternate frames.
    drawImageAt(iconImages[1], screenWidth / 2 + 25,
                        screenHeight - 86 - animState[0] * 2, anchor);
    if (!paused) {
      animState[0] = (animState[0] == 1) ? 0 : 1;
    }
  }

  //开场动画：角色跑上马路，被车撞后进入教程
  private void drawIntroScene(){
    int imgIndex = animState[2];
    int imgIndex2 = cursorRow[1];
    int width = 0;
    int height = 0;

    clearScreen();
    drawScenery();
    switch (dialogueStep) {
      case 0:
        // Step 0 places the character at the bottom centre and the car off to the left. It then
        // waits one frame before moving, or stays here while paused.
        animState[0] = screenWidth / 2;
        animState[1] = screenHeight;
        animState[2] = 0;

        carTrack[0][1] = screenWidth / 2 - 135;
        carTrack[0][2] = screenHeight - baseGap - 4;
        // carTrack[0][3] is a 1..6 cycle counter. Its parity gives a 1-pixel bob, and values 5 and
        // 6 pick effectImages[2] and [3].
        carTrack[0][3] = 1;
        carTrack[1][3] = 0;

        if (!paused) {
          ++dialogueStep;
        }
        tickFrame(12, true);
        break;

      case 1:
        drawImageAt(tileImages[0][2], carTrack[0][1], carTrack[0][2] - carTrack[0][3] % 2, anchorBottomLeft);
        if (carTrack[0][3] > 4) {
          drawImageAt(effectImages[2 + (carTrack[0][3] - 5)],
                              carTrack[0][1] - 4, carTrack[0][2] - 6 + carTrack[0][3] % 2 * 2,anchorBottomRight);
        }
        drawImageAt(bossFrames[1][animState[2]], animState[0], animState[1],
                            anchorBottomCenter);

        if (!paused) {
          animState[2] = (animState[2] == 3) ? 0 : animState[2] + 1;
          // The character climbs 6 pixels and the car moves 5 pixels right per frame. From
          // screenHeight, 4 frames (24 pixels) pass the screenHeight - 20 limit.
          animState[1] -= 6;
          carTrack[0][3] = (carTrack[0][3] == 6) ? 1 : carTrack[0][3] + 1;
          carTrack[0][1] += 5;
          if (animState[1] <= screenHeight - 20) {
            ++dialogueStep;
          }
        }
        break;

      case 2:
        drawImageAt(tileImages[0][2], carTrack[0][1], carTrack[0][2] - carTrack[0][3] % 2, anchorBottomLeft);
        if (carTrack[0][3] > 4) {
          drawImageAt(effectImages[2 + (carTrack[0][3] - 5)],
                              carTrack[0][1] - 4, carTrack[0][2] - 6 + carTrack[0][3] % 2 * 2,anchorBottomRight);
        }
        drawImageAt(bossFrames[1][animState[2]], animState[0], animState[1],
                            anchorBottomCenter);

        drawText("\u6211\u6ca1\u5f97\u9009\u62e9\u4e86\u5df2\u7ecf",
                         animState[0] + 8, animState[1] - 67 - game.lineHeight, anchorText, 0, 0, 0); //我没得选择了已经
        drawText("\u592a\u8fdf\u4e86\u5f97\u8dd1\u5feb\u4e9b", animState[0] + 8, animState[1] - 67,
                         anchorText, 0, 0, 0); //太迟了得跑快些

        if (!paused) {
          animState[2] = (animState[2] == 3) ? 0 : animState[2] + 1;
          animState[1] -= 6;
          carTrack[0][3] = (carTrack[0][3] == 6) ? 1 : carTrack[0][3] + 1;
          carTrack[0][1] += 5;
          // This step ends 80 pixels above the bottom, ten more 6-pixel frames after step 1.
          // cursorRow[0] restarts 20 pixels below the screen for the next figure.
          if (animState[1] <= screenHeight - 80) {
            ++dialogueStep;
            cursorRow[0] = screenHeight + 20;
            cursorRow[1] = 1;
            frame = 0;
            tickFrame(4, false);
          }
        }
        break;

      case 3:
        // frame guards tickFrame(30, true) so it runs once, on the first frame the figure is
        // inside the screen. From screenHeight + 20 that is after 4 frames.
        if (frame == 0 && cursorRow[0] <= screenHeight) {
          tickFrame(30, true);
          frame = 1;
        }
        drawImageAt(bossFrames[1][animState[2]], animState[0], animState[1],
                            anchorBottomCenter);
        drawImageAt(tileImages[0][2], carTrack[0][1],
                            carTrack[0][2] + carTrack[1][3], anchorBottomLeft);
        drawImageIfVisible(coinIcons[0], animState[0] - 2,
                       animState[1] - 30 - carTrack[0][3] % 2, anchorBottomCenter, true);
        drawImageAt(frames[cursorRow[1]], animState[0], cursorRow[0],
                            anchorBottomCenter);
        drawImageIfVisible(backgroundImage, carTrack[0][1] + (anchorTable[0][0] - 8),
                       carTrack[0][2] - (anchorTable[1][1] - 5) - carTrack[0][3] % 2 + carTrack[1][3], anchorBlock,
                       true);

        drawText(captionFirst, carTrack[0][1] + (anchorTable[0][0] - 24),
                         carTrack[0][2] - (anchorTable[0][1] + 22 + game.lineHeight) - carTrack[0][3] %
                         2 + carTrack[1][3], anchorText, 0, 0, 0);

        drawText(alertText, carTrack[0][1] + (anchorTable[0][0] - 24),
                         carTrack[0][2] - (anchorTable[0][1] + 22) - carTrack[0][3] % 2 +
                         carTrack[1][3], anchorText, 0, 0, 0);

        drawText("\u8fc5\u901f\u884c\u52a8~", animState[0] + 8, animState[1] - 73, anchorText, 0, 0,
                         0); //迅速行动~

        if (!paused) {
          animState[2] = (animState[2] == 3) ? 0 : animState[2] + 1;
          boxHeight -= 6;
          carTrack[1][3] += 6;
          cursorRow[0] -= 6;
          // cursorRow[1] cycles 0..3 and selects frames[0..3] as the walking figure.
          cursorRow[1] = (cursorRow[1] == 3) ? 0 : cursorRow[1] + 1;
          carTrack[0][3] = (carTrack[0][3] == 6) ? 1 : carTrack[0][3] + 1;
          // The step ends when the rising figure reaches the character's height. cursorRow is then
          // reused as a frame counter plus an image index.
          if (cursorRow[0] <= animState[1]) {
            ++dialogueStep;
            cursorRow[1] = 5;
            cursorRow[0] = 0;
          }
        }
        break;

      case 4:
        drawImageAt(tileImages[0][2], carTrack[0][1],
                            carTrack[0][2] + carTrack[1][3], anchorBottomLeft);
        drawImageAt(frames[6], animState[0], animState[1], anchorBottomCenter);
        drawImageAt(frames[4], animState[0] - 25, animState[1], anchorBottomCenter);

        drawImageAt(frames[cursorRow[1]], animState[0] - 25 + 2, animState[1] - 31, anchor);
        drawImageAt(badgeImages[3], animState[0], animState[1] - 69, anchor);
        drawImageAt(badgeImages[4], animState[0] - 25 - 4, animState[1] - 69, anchorBlock);

        if (!paused) {
          // cursorRow[1] alternates between frames[5] and frames[7]. cursorRow[0] counts 11
          // frames, 0..10, before the next step.
          cursorRow[1] = (cursorRow[1] == 5) ? 7 : 5;
          cursorRow[0]++;
          if (cursorRow[0] > 10) {
            ++dialogueStep;
          }
        }
        break;

      case 5:
      // Steps 5 and 6 each draw one black frame. At 7 the intro images are released and play jumps
      // to dialogueStep 38 with gameState 8.
      case 6:
        fillRectColor(0, 0, screenWidth, screenHeight, 0, 0, 0);
        if (!paused) {
          ++dialogueStep;
          if (dialogueStep == 7) {
            frames[0] = null;
            frames[1] = null;
            frames[2] = null;
            frames[3] = null;
            frames[4] = null;
            frames[5] = null;
            frames[7] = null;
            System.gc();
            dialogueStep = 38;
            gameState = 8;
            playerPos[1] = screenHeight - 60 + 10;
            boxHeight = coins;
            scrollY = boxHeight - screenHeight + 21;

            //按权重随机选择类型
            int n;
            // height serves as the running total of the weights in enemyX. The first n whose
            // cumulative weight reaches roll wins. With weights 10, 20, ..., a roll of 25 gives n
            // = 1. If no total reaches roll, n ends at 9.
            int roll = randomInt(100);
            for (n = 0; n < 9; n++) {
              height += enemyX[n];
              if (roll <= height) {
                break;
              }
            }

            if (mode == 0) {
              hitCounts[0] = 0;
              hitCounts[1] = n;
              // Types 0..2 share enemyHp[0] and types 3..5 share enemyHp[1]. Types 6..9 use
              // enemyHp[2..5] through n - 4.
              if (n < 3) {
                hitCounts[2] = enemyHp[0];
              } else {
                if (n < 6) {
                  hitCounts[2] = enemyHp[1];
                } else {
                  hitCounts[2] = enemyHp[n - 4];
                }
              }
              hitCounts[3] = 0;
              hitCounts[4] = 0;
              hitCounts[5] = 0;
              // Type 8 leaves the grid unchanged.
              if (hitCounts[1] != 8) {
                int carType;

                // Types 0..5 map to cell values 3..8, and higher types map to values from 0 upward
                // (6 becomes 0, 7 becomes 1, 9 becomes 3).
                if (hitCounts[1] <= 5) {
                  carType = hitCounts[1] + 3;
                } else {
                  carType = hitCounts[1] - 6;
                }
                int matched = 0;
                // Only the first cellCounts[difficulty - 1] rows are counted, so difficulty must
                // be at least 1.
                for (int index = 0; index < cellCounts[difficulty - 1]; index++) {
                  if (collisionMap[index][0] == carType) {
                    ++matched;
                  }
                }
                //数量不足时把其他格子改成该类型
                if (matched < hitCounts[2]) {
                  n = hitCounts[2] - matched;
                  for (int index = 0; index < cellCounts[difficulty - 1]; index++) {
                    if (collisionMap[index][0] != carType) {
                      collisionMap[index][0] = carType;
                      --n;
                      if (n <= 0) {
                        break;
                      }
                    }
                  }
                }
              }
            } else {
              // When mode is not 0, the type roll is not applied and play resumes from step 17.
              dialogueStep = 17;
            }
          }
        }
        break;
    }

    // The HUD is drawn only during the opening steps. After the jump to 38 it is no longer drawn
    // from here.
    if (dialogueStep < 6) {
      drawHud(false);
    }
  }

}
