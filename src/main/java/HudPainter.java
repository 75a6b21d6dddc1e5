/*
 * Draws the in-game status bar each frame from the player and the scene. paint draws the health
 * header and then the footer on the Graphics fetched at construction, and update pushes the frame.
 * The fields keep values from the last frame so the next draw can compare or animate.
 */
import javax.microedition.lcdui.Graphics;

public class HudPainter {
    private GameCanvas2 canvas;
    private Graphics graphics;
    private GameScene model;

    public int phase = 0;
    public int count;
    public int lastValue = 0;

    public int headerFrame = 0;

    public HudPainter(GameCanvas2 canvas, GameScene model) {
        this.canvas = canvas;
        this.graphics = canvas.getGraphics();
        this.model = model;
    }

    public void update() {
        flush();
    }

    public void flush() {
        canvas.flushFrame();
    }

    public void paint() {
        paintCell();
        paintHeader();
    }

    public void paintCell() {
        int direction;

        // Outside state 12 the header gets last frame's health and a trend code: 1 if health fell,
        // 2 if it rose, 0 if it is unchanged.
        if (model.player.getState() != 12) {
            if (model.player.getHealth() < lastValue)
                direction = 1;
            else if (model.player.getHealth() > lastValue)
                direction = 2;
            else
                direction = 0;

            canvas.drawHeader(graphics, lastValue, direction, phase);
            // Keeps the tens and cycles the ones digit through 0 to 3, so 13 becomes 10 and 11
            // becomes 12.
            phase = phase / 10 * 10 + (phase % 10 + 1) % 4;
            lastValue = model.player.getHealth();
        } else {
            canvas.drawHeader(graphics, lastValue, 9, count);
            lastValue = model.player.getHealth();
            count++;
        }
    }

    public void paintHeader() {
        boolean highlight;
        if (model.highlighted)
            highlight = true;
        else
            highlight = false;

        // shownTotal only catches up to total while the player is grounded.
        if (model.player.grounded)
            model.shownTotal = model.total;

        canvas.drawFooter(graphics, highlight, headerFrame, model.player.getEnergy(), model.shownTotal, model.total,
                model.player.getScore());
        headerFrame = ++headerFrame % 2;
    }
}
