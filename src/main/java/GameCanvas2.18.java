import javax.microedition.lcdui.Image;

/**
 * Page-drawing methods for the intro, game-list, grade and controls help screens,
 * along with the fields they share.
 */
public class GameCanvas2 extends BaseCanvas {
    // 状态变量
    boolean loaded = false;

    // 资源
    private Image[] images;
    private Image[] bgImages2;

    private Image[] backgrounds;

    /**
     * Draws intro page 0..6; any other value draws nothing, though the font and title colour are
     * still set. Every page follows one template: the title at y=56, four body rows at 81, 106,
     * 131 and 156, and a "[n/7]" marker at (88, 181). The last colour set stays on graphics after
     * return, so anything drawn afterwards must set its own.
     */
    public void drawIntroPage(int page) {
        graphics.setFont(font);
        int textX = 24; // 文本起始X坐标

        // 标题颜色
        graphics.setColor(0x87, 0x1C, 0x74);
        // 各页内容
        switch (page) {
            case 0: // 游戏介绍
                graphics.drawString("游戏介绍", textX, 56, layoutC);
                // setColor changes state for every later draw on this Graphics, so the body colour
                // must follow the title draw. Moving it earlier would recolour the title too.
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("以急冲冲的", textX, 81, layoutC);
                graphics.drawString("上学之路作", textX, 106, layoutC);
                graphics.drawString("为题材的小", textX, 131, layoutC);
                graphics.drawString("游戏的集合", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                // The total in each "[n/7]" marker is a literal. Adding or removing a case means
                // editing every marker in this method.
                graphics.drawString("[1/7]", 88, 181, layoutF);
                break;
            case 1: // 如果迟到？
                graphics.drawString("如果迟到？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("主角在学校中出", textX, 81, layoutC);
                // The rows on this page sit at 105, 128 and 152 instead of 106, 131 and 156, so
                // the step here is 24/23 pixels rather than 25.
                graphics.drawString("席是参加升级考", textX, 105, layoutC);
                graphics.drawString("试的依据。迟到", textX, 128, layoutC);
                graphics.drawString("次数会被记录。", textX, 152, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[2/7]", 88, 181, layoutF);
                break;
            case 2: // 如果迟到？
                graphics.drawString("如果迟到？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("而且迟到六次", textX, 81, layoutC);
                graphics.drawString("以上就要留级！", textX, 106, layoutC);
                graphics.drawString("还有恐怖的老", textX, 131, layoutC);
                graphics.drawString("妈的拳头...", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[3/7]", 88, 181, layoutF);
                break;
            case 3: // 什么是留级
                graphics.drawString("什么是留级？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("不能参加考试需", textX, 81, layoutC);
                graphics.drawString("要在商店购买道", textX, 106, layoutC);
                graphics.drawString("具将迟到减少至", textX, 131, layoutC);
                graphics.drawString("少于6次。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[4/7]", 88, 181, layoutF);
                break;
            case 4: // 什么是任务？
                graphics.drawString("什么是任务？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("在游戏内部登", textX, 81, layoutC);
                // Like the second page, these rows use y=105, 128 and 152 rather than the 25-pixel
                // grid.
                graphics.drawString("场的小任务如", textX, 105, layoutC);
                graphics.drawString("果成功可以获", textX, 128, layoutC);
                graphics.drawString("得相应的硬币", textX, 152, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[5/7]", 88, 181, layoutF);
                break;
            case 5: // 在商店买的？
                graphics.drawString("在商店买的？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("购买用于帮助", textX, 81, layoutC);
                graphics.drawString("游戏的道具.", textX, 106, layoutC);
                graphics.drawString("道具和各种技", textX, 131, layoutC);
                graphics.drawString("能,适当使用吧", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[6/7]", 88, 181, layoutF);
                break;
            case 6: // 在商店买的？
                graphics.drawString("在商店买的？", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("困难上学", textX, 81, layoutC);
                graphics.drawString("通关一周目后才", textX, 106, layoutC);
                graphics.drawString("能在小卖部购买", textX, 131, layoutC);
                graphics.drawString("开通的高级模式", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[7/7]", 88, 181, layoutF);
                break;
        }
    }

    /**
     * Draws game-list page 0..8, one page per mini-game plus the endless mode on the last page. It
     * uses the same layout as the intro pages with a "[n/9]" marker; out-of-range values draw
     * nothing.
     */
    public void drawGameListPage(int page) {
        graphics.setFont(font);
        int textX = 24; // 文本起始X坐标

        // 标题颜色
        graphics.setColor(0x87, 0x1C, 0x74);
        // 各页内容
        switch (page) {
            case 0: // 叫醒游戏
                graphics.drawString("叫醒游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("睡不醒的讨厌的", textX, 81, layoutC);
                graphics.drawString("主人公！不择手", textX, 106, layoutC);
                graphics.drawString("段的把他叫醒吧！", textX, 131, layoutC);
                graphics.drawString("胡椒/苍蝇拍等", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                // The "/9" total is repeated literally in each case and must change with the
                // number of cases.
                graphics.drawString("[1/9]", 88, 181, layoutF);
                break;
            case 1: // 自行车游戏
                graphics.drawString("自行车游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("通过主人公的良", textX, 81, layoutC);
                graphics.drawString("好操控在上学路", textX, 106, layoutC);
                graphics.drawString("上密集人群中快", textX, 131, layoutC);
                graphics.drawString("速穿越的游戏.", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[2/9]", 88, 181, layoutF);
                break;
            case 2: // 跑步游戏
                graphics.drawString("跑步游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("请克服不良", textX, 81, layoutC);
                graphics.drawString("少年和疯狗", textX, 106, layoutC);
                graphics.drawString("们的骚扰努", textX, 131, layoutC);
                graphics.drawString("力奔跑吧", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[3/9]", 88, 181, layoutF);
                break;
            case 3: // 无端横穿游戏
                graphics.drawString("无端横穿游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("成功通过马", textX, 81, layoutC);
                graphics.drawString("路而不被车", textX, 106, layoutC);
                graphics.drawString("撞到。偶尔", textX, 131, layoutC);
                graphics.drawString("出现超人。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[4/9]", 88, 181, layoutF);
                break;
            case 4: // 地铁游戏
                graphics.drawString("地铁游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("又名叫地狱", textX, 81, layoutC);
                graphics.drawString("地铁! 要在被", textX, 106, layoutC);
                graphics.drawString("人挤的窒息的", textX, 131, layoutC);
                graphics.drawString("地铁内幸存!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[5/9]", 88, 181, layoutF);
                break;
            case 5: // 公交游戏
                graphics.drawString("公交游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("主人公乘坐公交", textX, 81, layoutC);
                graphics.drawString("车上学,可以用", textX, 106, layoutC);
                graphics.drawString("书包来攻击想进", textX, 131, layoutC);
                graphics.drawString("入站台的人!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[6/9]", 88, 181, layoutF);
                break;
            case 6: // 跳跃游戏
                graphics.drawString("跳跃游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("踩着建筑和房顶，", textX, 81, layoutC);
                graphics.drawString("牌匾，鸟等跳到", textX, 106, layoutC);
                graphics.drawString("学校去。正确的", textX, 131, layoutC);
                graphics.drawString("输入是重点！", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[7/9]", 88, 181, layoutF);
                break;
            case 7: // 升级考试游戏
                graphics.drawString("升级考试游戏", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("由简单小游戏", textX, 81, layoutC);
                graphics.drawString("组成的考试", textX, 106, layoutC);
                graphics.drawString("但，决不能", textX, 131, layoutC);
                graphics.drawString("暴露！", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[8/9]", 88, 181, layoutF);
                break;
            case 8: // 无限上学
                graphics.drawString("无限上学", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("可以无限享受所", textX, 81, layoutC);
                graphics.drawString("有游戏。艰难上", textX, 106, layoutC);
                graphics.drawString("学是难度更高的", textX, 131, layoutC);
                graphics.drawString("无限上学。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[9/9]", 88, 181, layoutF);
                break;
        }
    }

    /**
     * Draws grade page 0..5 with the same title, body and marker layout and a "[n/6]" total.
     * Out-of-range values draw nothing.
     */
    public void drawGradePage(int page) {
        graphics.setFont(font);
        int textX = 24; // 文本起始X坐标

        // 标题颜色
        graphics.setColor(0x87, 0x1C, 0x74);
        // 各页内容
        switch (page) {
            case 0: // 年级
                graphics.drawString("年级", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("刚开始是小学1", textX, 81, layoutC);
                graphics.drawString("年级。出席12", textX, 106, layoutC);
                graphics.drawString("次就可以通过", textX, 131, layoutC);
                graphics.drawString("考试提高年级。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                // The "/6" total is repeated literally in each case and must change with the
                // number of cases.
                graphics.drawString("[1/6]", 88, 181, layoutF);
                break;
            case 1: // 年级
                graphics.drawString("年级", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("即便不合", textX, 81, layoutC);
                graphics.drawString("格，再出席", textX, 106, layoutC);
                graphics.drawString("一次就可以", textX, 131, layoutC);
                graphics.drawString("重新考试.", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[2/6]", 88, 181, layoutF);
                break;
            case 2: // 年级
                graphics.drawString("年级", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("迟到累计6次时", textX, 81, layoutC);
                graphics.drawString("即便在升级考", textX, 106, layoutC);
                graphics.drawString("试中合格也会", textX, 131, layoutC);
                graphics.drawString("被留级。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[3/6]", 88, 181, layoutF);
                break;
            case 3: // 结局
                graphics.drawString("结局", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("到高中3年级", textX, 81, layoutC);
                graphics.drawString("之后出席12次", textX, 106, layoutC);
                graphics.drawString("就会出现盼望", textX, 131, layoutC);
                graphics.drawString("的结局！", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[4/6]", 88, 181, layoutF);
                break;
            case 4: // 内信评价
                graphics.drawString("内信评价", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("每次升级的时", textX, 81, layoutC);
                graphics.drawString("候根据迟到率", textX, 106, layoutC);
                graphics.drawString("评价玩家水平", textX, 131, layoutC);
                graphics.drawString("的等级.", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[5/6]", 88, 181, layoutF);
                break;
            case 5: // 内信评价
                graphics.drawString("内信评价", textX, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("内信等级从1到", textX, 81, layoutC);
                graphics.drawString("9共九个等级，", textX, 106, layoutC);
                graphics.drawString("最终等级将会被", textX, 131, layoutC);
                graphics.drawString("保存到排名。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[6/6]", 88, 181, layoutF);
                break;
        }
    }

    /**
     * Draws controls page 0..8; any other value draws nothing after setting the font and title
     * colour. The title sits at x=44 while rows use textX=18. Rows pair up: a key label at y=81 in
     * the body colour with its action at y=106 in black, then a second pair at 131 and 156. Both
     * labels are drawn before both actions so each colour is set only once. Screen order therefore
     * comes from the y values, not from the order of the calls.
     */
    public void drawControlsPage(int page) {
        graphics.setFont(font);
        int textX = 18; // 文本起始X坐标

        // 标题颜色
        graphics.setColor(0x87, 0x1C, 0x74);
        // 各页内容
        switch (page) {
            case 0: // 菜单按键
                graphics.drawString("菜单按键", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("", textX, 131, layoutC);

                // Black is for the action rows and must be set only after both label rows are
                // drawn. Otherwise the labels would also come out black.
                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("光标移动及选择", textX, 106, layoutC);
                graphics.drawString("", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                // This "/9" total counts the menu-keys page plus eight game pages. It is
                // independent of the game-list total even though both are nine.
                graphics.drawString("[1/9]", 88, 181, layoutF);
                break;
            // Pages 1..8 follow the same game order as drawGameListPage pages 0..7. Keep the two
            // lists in step when a game is added or reordered.
            case 1: // 叫醒游戏
                graphics.drawString("叫醒游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("1/3/4/6/7/9键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("老妈攻击!", textX, 106, layoutC);
                graphics.drawString("老妈必杀技!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[2/9]", 88, 181, layoutF);
                break;
            case 2: // 自行车游戏
                graphics.drawString("自行车游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("移动和刹车", textX, 106, layoutC);
                graphics.drawString("必杀/自行车奔驰!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[3/9]", 88, 181, layoutF);
                break;
            case 3: // 跑步游戏
                graphics.drawString("跑步游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("向前跑", textX, 106, layoutC);
                graphics.drawString("必杀,向前进", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[4/9]", 88, 181, layoutF);
                break;
            case 4: // 无端横穿游戏
                graphics.drawString("无端横穿游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("人物移动", textX, 106, layoutC);
                graphics.drawString("必杀/钱多就打!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[5/9]", 88, 181, layoutF);
                break;
            case 5: // 地铁游戏
                graphics.drawString("地铁游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("1按键和0按键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("推动和铁山技能", textX, 106, layoutC);
                graphics.drawString("回避技术和必杀", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[6/9]", 88, 181, layoutF);
                break;
            case 6: // 公交车游戏
                graphics.drawString("公交车游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("方向键和OK键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("移动和书包攻击", textX, 106, layoutC);
                graphics.drawString("必杀!书包传说!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[7/9]", 88, 181, layoutF);
                break;
            case 7: // 跳跃游戏
                graphics.drawString("跳跃游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                graphics.drawString("OK键", textX, 81, layoutC);
                graphics.drawString("0键", textX, 131, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("跳跃!找准时间点", textX, 106, layoutC);
                graphics.drawString("必杀!飞行的孩子!", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[8/9]", 88, 181, layoutF);
                break;
            case 8: // 升级考试游戏
                graphics.drawString("升级考试游戏", 44, 56, layoutC);
                graphics.setColor(0x60, 0x5C, 0x80);
                // This page has a single key row. The black text fills the remaining three rows
                // (106, 131, 156) as one continuous description rather than two label/action
                // pairs.
                graphics.drawString("1/2/3/4/5/6/7/8/9", textX, 81, layoutC);

                graphics.setColor(0x00, 0x00, 0x00);
                graphics.drawString("作弊按键", textX, 106, layoutC);
                graphics.drawString("长时间按下作弊", textX, 131, layoutC);
                graphics.drawString("尺度会满的。", textX, 156, layoutC);

                graphics.setColor(0x33, 0x33, 0x33);
                graphics.drawString("[9/9]", 88, 181, layoutF);
                break;
        }
    }
}
