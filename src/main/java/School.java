import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class School extends MIDlet
{
	
	public GameCanvas2 screen;

	public School()
	{
		// The canvas is built once; startApp may run again after a pause and shows this same
		// canvas.
		screen = new GameCanvas2(this);
	}

	protected void startApp()
	{
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void destroyApp(boolean flag)
	{
		screen = null;
	}

	protected void pauseApp()
	{
		// 66 marks the paused state; the previous state is kept for resuming
		if(screen.clipMode != 66)
		{
			screen.exitKey = screen.clipMode;
			screen.initLayout();
			screen.clipMode = 66;
		}
	}

}
