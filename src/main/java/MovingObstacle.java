/**
 * An obstacle placed from the BusGameScreen's levelConfig: setup picks kind 2 when the flag is set
 * and kind 1 otherwise, sizes it, and starts it with its centre half a width left of level.offsetA
 * at level.offsetB, moving by level.countB. Each draw call first advances it and then paints its
 * body, a two-frame overlay below it, an optional filled rectangle and, in game state 5, two extra
 * images. A non-special obstacle that passes offsetA + widthA clears game.popup.
 */
class MovingObstacle {

  /**
   * The field defaults are overwritten right away; level must be read from the game before setup
   * runs, because setup reads its offsets.
   */
  public MovingObstacle(BusGameScreen busGameScreen, boolean flag) {
    game = null;
    level = null;
    posX = 0;
    posY = 0;
    width = 0;
    height = 0;
    speed = 0;
    kind = 0;
    frame = 0;
    isSpecial = false;
    hitTimer = 0;
    flashTimer = 0;
    game = busGameScreen;
    level = game.levelConfig;
    isSpecial = flag;
    setup();
  }

  public void setup() {
    if (isSpecial) {
      kind = 2;
    } else {
      kind = 1;
    }
    // setup only sets kind to 1 or 2, so case 0 is not reached from here.
    switch (kind) {
      case 0:
        width = 84;
        height = 48;
        break;

      case 1:
        width = 155;
        height = 24;
        break;

      case 2:
        width = 155;
        height = 63;
        break;
    }
    // posX is the centre: with offsetA 120 and width 155, posX is 43, and its right edge (43 + 77)
    // lands at offsetA.
    posX = level.offsetA - width / 2;
    posY = level.offsetB;
    speed = level.countB;
  }

  public void clearOwner() {
    game.popup = null;
  }

  public void advance() {
    // A frozen game or a positive player deathFadeTimer stops both movement and the frame toggle.
    if (game.frozen > 0 || game.player.deathFadeTimer > 0) {
      return;
    }
    posX += speed;
    // Leaves once the left edge passes offsetA + widthA; the special obstacle keeps moving.
    if (posX - width / 2 > level.offsetA + level.widthA && !isSpecial) {
      clearOwner();
    }
    // frame alternates 0 and 1; on frame 1 the body is drawn one pixel higher.
    frame = ++frame % 2;
  }

  public void draw() {
    advance();
    switch (kind) {
      case 1:
        game.canvas.dialogueScene.drawImageAt(game.sceneImages[1], posX - width / 2, posY - height - frame);
        break;

      case 2:
        game.canvas.dialogueScene.drawImageAt(game.sceneImages[2], posX - width / 2, posY - height - frame);
        // The special kind stacks image 1 39 px below image 2.
        game.canvas.dialogueScene.drawImageAt(game.sceneImages[1], posX - width / 2, (posY - height - frame) + 39);
        break;
    }
    if (frame == 0) {
      game.canvas.dialogueScene.drawImageAt(game.sceneImages[3], posX - width / 2 - 19, posY - 20);
    } else {
      game.canvas.dialogueScene.drawImageAt(game.sceneImages[4], posX - width / 2 - 19, posY - 20);
    }
    if (flashTimer > 0) {
      game.canvas.dialogueScene.fillArea(posX + 47, posY - 47 - frame, 21, 37, 65, 65, 65);
    }
    if (game.state == 5) {
      game.canvas.dialogueScene.drawImageAt(game.sceneImages[5], posX - width / 2 + 7, posY - height - frame + 13);
      game.canvas.dialogueScene.drawImageAt(game.sceneImages[5], posX - width / 2 + 79, posY - height - frame + 13);
    }
  }

  public BusGameScreen game;
  public LevelData level;
  public int posX;
  public int posY;
  public int width;
  public int height;
  public int speed;
  public int kind;
  public int frame;
  public boolean isSpecial;
  public int hitTimer;
  public int flashTimer;
}
