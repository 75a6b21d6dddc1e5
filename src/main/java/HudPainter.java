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
        this.graphics = canvas.getBufferGraphics();
        this.model = model;
    }

    public void update() {
        flush();
    }

    public void flush() {
        canvas.refreshHud();
    }

    public void paint() {
        paintCell();
        paintHeader();
    }

    public void paintCell() {
        int direction;

        // In state 12 the indicator gets direction 9 and is animated by count instead of phase.
        if (model.status.getState() != 12) {
            if (model.status.getValue() < lastValue)
                direction = 1;
            else if (model.status.getValue() > lastValue)
                direction = 2;
            else
                direction = 0;

            // Draws the previous value, and direction compares the new value against it.
            canvas.drawIndicator(graphics, lastValue, direction, phase);
            // Keeps the tens and cycles the ones digit 0 to 3, e.g. 23 becomes 20.
            phase = phase / 10 * 10 + (phase % 10 + 1) % 4;
            lastValue = model.status.getValue();
        } else {
            canvas.drawIndicator(graphics, lastValue, 9, count);
            lastValue = model.status.getValue();
            count++;
        }
    }

    public void paintHeader() {
        boolean highlight;
        if (model.highlighted)
            highlight = true;
        else
            highlight = false;

        // shownTotal only catches up to total once finished.
        if (model.status.finished)
            model.shownTotal = model.total;

        canvas.drawStatusBar(graphics, highlight, headerFrame, model.status.getScore(), model.shownTotal, model.total,
                model.status.getLimit());
        // Alternates 0 and 1.
        headerFrame = ++headerFrame % 2;
    }
}
