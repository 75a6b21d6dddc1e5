import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 
	extends GameCanvas 
{

	public boolean enabled;
	private Image[] extraImages;
	private IntroScreen imageLoader;
	private IntroScreen2 digitRenderer;

// ----------------------
// game data - for story
// ----------------------
	public Image[] portraitImages;
	private int fadeLevel;
	private String fontName;
	private int lives;

	public Image[] characterImages;
	public Image backgroundImage;

	private Image[] bubbleImages;

// game data - for loop
	public Image[] effectImages;
	public Image[] frameCorners;

	private Image slashImage;
	private Image comboImage;

// ---------------------------------------------

	public void drawCredits(int page)
	{
		// page must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		String [] msgRight = {
			new String("\u793a\u4f8b\u6e38\u620f"),new String("\u5de5\u4f5c\u5ba4"),
			new String("\u5ba2\u670d\u7535\u8bdd:"),new String("00000000(\u514d\u8d39)"),new String("\u5ba2\u670d\u90ae\u7bb1:cs@ga"),
			};
		String [] msgLeft = {
			new String("me.example"),new String("\u6e38\u620f\u5236\u4f5c:\u6837\u672c"),new String("\u8f6f\u4ef6\u5de5\u4f5c\u5ba4"),
			new String("\u6e38\u620f\u5236\u4f5c:"),new String("ExampleDev(\u6837\u672c)")
			};
		String [][] pages = {msgRight, msgLeft};
		String [] msg = pages[page];
		
		graphics.setFont(font);
		graphics.setColor(0x000000);
		for (int i=0; i<msg.length; i++)
		graphics.drawString(msg[i], 24, 56 + i*25, ANCHOR_TEXT_LEFT);

		graphics.drawString("["+(page+1)+"/2]", 88, 181, ANCHOR_BOTTOM_CENTER);
	}

// ---------------------------------------------
	public void loadStory()
	{
		// Only 0 to 11 have cases below; any other value leaves slots 8 to 11 null, fontName empty
		// and lives unchanged.
		int index = RandomUtil.randomUpTo(12);

		fadeLevel = 0;
		portraitImages = new Image[13];

		// Within one .dat file each second argument is the previous second plus third (0 + 115 =
		// 115, 115 + 180 = 295, 295 + 473 = 768), so entries read as consecutive ranges.
		portraitImages[0] = loadImage("/res/3a/bl/bl.dat", 115, 180);
		portraitImages[1] = loadImage("/res/3a/bl/bl.dat", 295, 473);
		portraitImages[2] = loadImage("/res/3a/bl/bl.dat", 768, 214);
		portraitImages[3] = loadImage("/res/3a/bl/bl.dat", 982, 2239);
		portraitImages[4] = loadImage("/res/0a/aa/aa.dat", 3639, 150);
		portraitImages[5] = loadImage("/res/0a/aa/aa.dat", 3789, 93);
		portraitImages[6] = loadImage("/res/0a/aa/aa.dat", 3882, 143);
		portraitImages[7] = loadImage("/res/0a/aa/aa.dat", 4025, 108);
		portraitImages[12] = loadImage("/res/3a/bl/bl.dat", 0, 115);		//	progressbar

		switch (index)
		{
		case 0:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 994, 319);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 1460, 336);
			// Slot 10 shares the same Image object as slot 8 here; in other cases it is loaded
			// again.
			portraitImages[10] = portraitImages[8];
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 1796, 331);
			break;
		case 1:
			portraitImages[8] = loadImage("/res/2a/ee/ee.dat", 303, 301);
			portraitImages[9] = loadImage("/res/2a/ec/ec.dat", 665, 326);
			portraitImages[10] = portraitImages[8];
			portraitImages[11] = loadImage("/res/2a/ec/ec.dat", 991, 315);
			break;
		case 2:
			portraitImages[8] = loadImage("/res/2a/ee/ee.dat", 604, 367);
			portraitImages[9] = loadImage("/res/2a/ec/ec.dat", 1306, 394);
			portraitImages[10] = loadImage("/res/2a/ee/ee.dat", 604, 367);
			portraitImages[11] = loadImage("/res/2a/ec/ec.dat", 1700, 393);
			break;
		case 3:
			portraitImages[8] = loadImage("/res/2a/ee/ee.dat", 971, 318);
			portraitImages[9] = loadImage("/res/2a/ec/ec.dat", 2093, 339);
			portraitImages[10] = loadImage("/res/2a/ee/ee.dat", 971, 318);
			portraitImages[11] = loadImage("/res/2a/ec/ec.dat", 2432, 328);
			break;
		case 4:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 1641, 332);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 4946, 366);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 1641, 332);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 5312, 358);
			break;
		case 5:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 301, 300);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 4308, 316);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 301, 300);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 4624, 322);
			break;
		case 6:
			portraitImages[8] = loadImage("/res/2a/ee/ee.dat", 0, 303);
			portraitImages[9] = loadImage("/res/2a/ec/ec.dat", 0, 339);
			portraitImages[10] = loadImage("/res/2a/ee/ee.dat", 0, 303);
			portraitImages[11] = loadImage("/res/2a/ec/ec.dat", 339, 326);
			break;
		case 7:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 601, 393);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 648, 414);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 601, 393);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 1062, 398);
			break;
		case 8:
			portraitImages[8] = loadImage("/res/2a/dn/dn.dat", 2127, 339);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 2466, 356);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 1313, 328);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 2822, 334);
			break;
		case 9:
			portraitImages[8] = loadImage("/res/2a/ea/ea.dat", 0, 301);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 0, 329);
			portraitImages[10] = loadImage("/res/2a/ea/ea.dat", 0, 301);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 329, 319);
			break;
		case 10:
			portraitImages[8] = loadImage("/res/2a/dn/dn.dat", 3156, 291);
			portraitImages[9] = loadImage("/res/2a/dn/dn.dat", 3447, 288);
			portraitImages[10] = loadImage("/res/2a/dn/dn.dat", 3735, 286);
			portraitImages[11] = loadImage("/res/2a/dn/dn.dat", 4021, 287);
			break;
		case 11:
			portraitImages[8] = loadImage("/res/2a/dy/dy.dat", 0, 316);
			portraitImages[9] = loadImage("/res/2a/dw/dw.dat", 0, 349);
			portraitImages[10] = loadImage("/res/2a/dy/dy.dat", 0, 316);
			portraitImages[11] = loadImage("/res/2a/dw/dw.dat", 349, 366);
		}

		fontName = "";
		switch (index)
		{
			case 0:
				fontName = "\u8d70\u5427\u771f\u6709\u8da3!";
				lives = 2;
				break;
			case 1:
				fontName = "\u6211\u771f\u5927\u80c6~";
				lives = 2;
				break;
			case 2:
				fontName = "\u8fd9\u559c\u5267\u6709\u610f\u601d";
				lives = 2;
				break;
			case 3:
				fontName = "\u55ef...\u6211\u597d\u997f~";
				lives = 2;
				break;
			case 4:
				fontName = "\u559d\u592a\u591a\u9152\u540e\u5934\u75db";
				lives = 2;
				break;
			case 5:
				fontName = "\u5144\u5f1f!";
				lives = 1;
				break;
			case 6:
				fontName = "\u771f\u65e0\u804a~";
				lives = 1;
				break;
			case 7:
				fontName = "\u597d\u8d35\u7684\u7269\u54c1\uff01";
				lives = 2;
				break;
			case 8:
				fontName = "\u554a~\u6211\u7684\u80cc\u75db";
				lives = 2;
				break;
			case 9:
				fontName = "\u975e\u5e38\u597d\u7684\u8fdb\u5c55\uff01";
				lives = 2;
				break;
			case 10:
				fontName = "\u5feb\u8dd1!";
				lives = 1;
				break;
			case 11:
				fontName = "\u6211\u5988\u5988\u975e\u5e38\u60ca\u614c";
				lives = 2;
				break;
		}
	}

	public void releaseStory()
	{
		for (int i = 0; i < portraitImages.length; i ++)
		{
			portraitImages[i] = null;
		}

		// drawProgress must not run again until loadStory has refilled the array.
		portraitImages = null;
		requestGc(true);
	}

// -------------------------------------------------
	//	--- progress bar ---
	public void drawProgress(Graphics graphics, int count, int speed)
	{
		int x1;
		int width;
		int pivot;
		int expW = 19, frameW;
		int scaleUp = 100;
		
		int txtX, txtY, txtW;
		// With speed 30, s1 is 13 and the text shows for counts 13 to 16, since txtW is 4.
		int s1 = speed / 2 - 2;		//	when to show

		graphics.setFont(font);

		txtX = 0;
		txtY = 0;
		txtW = 4;

		frameW = (screenWidth - 5 - 21);

		graphics.setColor(0x00ffffff);//white
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(portraitImages[3], 2 + 91, 2 + 68, ANCHOR_TOP_LEFT);

		// fadeLevel is a percent, 0 to 100. With screenWidth 176, frameW is 150, and at 50% width
		// is 75, so the bar tile repeats at x = 6, 25, 44, 63.
		width = frameW * fadeLevel / scaleUp;

		for (x1 = 6; x1 < width; x1 += expW)
		{
			graphics.drawImage(portraitImages[12], x1, screenHeight - 51 - 5, ANCHOR_TOP_LEFT);
		}

		pivot = screenHeight - 51 - portraitImages[8].getHeight() - 29 - 7;
		// Slots 8 to 11 cycle with count, which is why loadStory fills all four for every story.
		graphics.drawImage(portraitImages[8 + count % 4], 6 + width, screenHeight - 51, ANCHOR_BOTTOM_CENTER);

		if (count >= s1 && count - s1 < txtW)
		{
			x1 = width + 10;
			graphics.setColor(0);
			graphics.drawString(fontName, x1 -32, pivot + 5, ANCHOR_TOP_LEFT);
		}

		// Once full, playMusic(2) runs on every later call.
		if (fadeLevel >= 100)
		{
			fadeLevel = 100;

			playMusic(2);
		}
		else
		{
			// Integer step of 100 / speed: speed 30 adds 3 per call. speed must be 1 to 100, as 0
			// divides by zero and above 100 the step is 0.
			fadeLevel += scaleUp / speed;
		}
		
		graphics.setColor(0x00000000);	//	black
		graphics.drawString(fadeLevel + "%", screenWidth - 2, screenHeight - 2, ANCHOR_BOTTOM_RIGHT);
	}

// ---------------------------------------------
	public String[] readLines(String fileName)
	{
		// Only '\n' ends a line, and the character before it is dropped, so every line, the last
		// one included, must end in "\r\n". Text after the last '\n' is never counted or returned.
		final byte MESSAGELINECHAR ='\n';
		String[] result = null;

		InputStream stream = null;
		byte[] buffer = null;

		String text;
		int textLength, lines, i, j;

		try
		{
			// Returns null if the resource is missing, empty or unreadable, since every exception
			// lands in the catch below.
			stream = getClass().getResourceAsStream("/res/" + fileName + ".txt");

			System.out.println("Load res/" + fileName + ".txt");

			// Reads the whole file in one call, sized by available().
			int length = stream.available();
			buffer = new byte[length];
			stream.read(buffer, 0, length);

			text = new String(buffer, "UTF-8");
			buffer = null;

			// A UTF-8 byte order mark decodes to U+FEFF and would otherwise stick to the first
			// line.
			if (text.charAt(0) == 0xfeff)	//	byte order mark
			{
				text = text.substring(1);
			}

			// Drops a leading U+0000 as well, the only character whose UTF-8 form starts with a
			// zero byte.
			byte[] b = text.substring(0, 1).getBytes("UTF-8");

			if (b != null && b[0] == 0)
			{
				text = text.substring(1);
			}

			i = 0;
			j = 0;
			lines = 0;
			textLength = text.length();

			while (i < textLength)
			{
				j = i;

				while (j < textLength)
				{
					if (text.charAt(j) == MESSAGELINECHAR)
					{
						// j lands one past the character after '\n', and i = j - 1 below, so the
						// next line starts right after the '\n'.
						j += 2;
						lines ++;
						break;
					}
					else
					{
						j += 1;
					}
				}

				i = j - 1;
			}

			// This pass must step exactly like the counting pass above, or result is too short or
			// has null slots.
			result = new String[lines];

			i = 0;
			j = 0;
			lines = 0;
			textLength = text.length();

			while (i < textLength)
			{
				j = i;

				while (j < textLength)
				{
					if (text.charAt(j) == MESSAGELINECHAR)
					{

						j += 2;

						// For "ab\r\n" at i = 0, '\n' is at 3, j becomes 5 and substring(0, 2)
						// gives "ab".
						result[lines] = text.substring(i, j - 3);	//	strip the line's "\r\n"

						lines ++;
						break;
					}
					else
					{
						j += 1;
					}
				}

				i = j - 1;
			}

			stream.close();
			stream = null;
			buffer = null;
			text = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.gc();
		return result;
	}

	public void drawFrame(int x, int y, int boxW, int boxH, int centerX, Image[] frameImages, int leftTopIdx, int rightTopIdx, int leftBottomIdx, int rightBottomIdx, int bottomIdx)
	{
		graphics.setColor(0x00ffffff);
		// Two crossed white rectangles leave the 27-pixel corners free for the corner images. boxW
		// and boxH must be at least 54.
		graphics.fillRect(x, y + 27, boxW, boxH - 54);
		graphics.fillRect(x + 27, y, boxW - 54, boxH);
		graphics.setColor(0x00000000);
		graphics.fillRect(x + 27, y, boxW - 54, 2);
		graphics.fillRect(x + 27, y + boxH - 2, boxW - 54, 2);
		graphics.fillRect(x, y + 27, 2, boxH - 54);
		graphics.fillRect(x + boxW - 2, y + 27, 2, boxH - 54);

		graphics.drawImage(frameImages[leftTopIdx], x, y, ANCHOR_TOP_LEFT);
		graphics.drawImage(frameImages[rightTopIdx], x + boxW - 27, y, ANCHOR_TOP_LEFT);
		graphics.drawImage(frameImages[leftBottomIdx], x, y + boxH - 27, ANCHOR_TOP_LEFT);
		graphics.drawImage(frameImages[rightBottomIdx], x + boxW - 27, y + boxH - 27, ANCHOR_TOP_LEFT);
		// This piece is drawn from the bottom edge line downward, at centerX rather than centred
		// on the box.
		graphics.drawImage(frameImages[bottomIdx], centerX, y + boxH - 2, ANCHOR_TOP_LEFT);
	}

	/**
	 * Returns null on failure; drawImage then throws NullPointerException.
	 */
	public Image loadImage(String fileName)
	{
		Image image = null;

		try
		{
			image = Image.createImage(fileName);
		}
		catch (Exception e)
		{
			image = null;
			e.printStackTrace();
		}

		return image;
	}
// --------------------------------------------------
	public void loadPointerImages()
	{
		characterImages = new Image[2];
		
		characterImages[0] = loadImage("/res/nomix/aa.dat_12.png");
		characterImages[1] = loadImage("/res/nomix/aa.dat_13.png");
	}

	public void releasePointerImages()
	{
		characterImages[0] = null;
		characterImages[1] = null;

		requestGc(true);
	}

// --------------------------------------------------
	public void drawPointers(Graphics graphics, int midRight, int midLeft, int lowRight, int lowLeft, int min, int max, int index)
	{
		// The first range is tested first, so where the two ranges overlap characterImages[0]
		// wins.
		if (index <= midRight && index >= midLeft)
		{
			graphics.drawImage(characterImages[0], screenWidth / 2 - 68, screenHeight / 2 - 36, ANCHOR_TOP_LEFT);
		}
		else if (index <= lowRight && index >= lowLeft)
		{
			graphics.drawImage(characterImages[1], screenWidth / 2 - (88 / 2), screenHeight / 2 - 36, ANCHOR_TOP_LEFT);
		}
	}

// --------------------------------------
	public void loadGameOverImage()
	{
		try
		{
			backgroundImage = Image.createImage("/res/nomix/gameover.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void releaseGameOverImage()
	{
		backgroundImage = null;

		requestGc(true);
	}

	public void drawGameOver(Graphics graphics)
	{
		graphics.drawImage(backgroundImage, screenWidth / 2 - 95, screenHeight / 2 - 29, ANCHOR_TOP_LEFT);
	}

// --------------------------------------------------
	public void drawBorders(Graphics graphics, int divider, int step)
	{
		// Divides before multiplying: screenWidth 176 and divider 8 give 11 per step, so step 8
		// covers 88, half the width. divider must not be 0.
		int w = screenWidth / (divider * 2) * step;
		int h = screenHeight / (divider * 2) * step;

		graphics.setColor(0x00000000);

		graphics.fillRect(0, 0, screenWidth, h);
		graphics.fillRect(0, screenHeight - h, screenWidth, h);

		graphics.fillRect(0, 0, w, screenHeight);
		graphics.fillRect(screenWidth - w, 0, w, screenHeight);
	}

// ---------------------------------------------------
	//	--- combo counter ---
	public void loadComboImages()
	{
		bubbleImages = new Image[12];

		// Loaded outside the try, so it still loads when a png below fails; a failing png leaves
		// that slot and all later ones null.
		bubbleImages[10] = loadImage("/res/0a/aa/aa.dat", 0, 170);
		try
		{
			bubbleImages[0] = Image.createImage("/res/nomix/combo0.png");
			bubbleImages[1] = Image.createImage("/res/nomix/combo1.png");

			bubbleImages[2] = Image.createImage("/res/nomix/combo2.png");
			bubbleImages[3] = Image.createImage("/res/nomix/combo3.png");

			bubbleImages[4] = Image.createImage("/res/nomix/combo4.png");
			bubbleImages[5] = Image.createImage("/res/nomix/combo5.png");

			bubbleImages[6] = Image.createImage("/res/nomix/combo6.png");
			bubbleImages[7] = Image.createImage("/res/nomix/combo7.png");

			bubbleImages[8] = Image.createImage("/res/nomix/combo8.png");
			bubbleImages[9] = Image.createImage("/res/nomix/combo9.png");
			
			bubbleImages[11] = Image.createImage("/res/nomix/combo.png");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void releaseComboImages()
	{
		// The bound 12 must match the array size in loadComboImages, and this must follow that
		// load.
		for (int i = 0; i < 12; i ++)
		{
			bubbleImages[i] = null;
		}

		requestGc(true);
	}

	public void drawCombo(Graphics graphics, int value, int hits, int y)
	{
		int x = screenWidth - 88;
	
		// A single hit shifts the digits 5 pixels left and the tail image 2 pixels right.
		int dx = hits == 1 ? 5 : 0;
		int tailDx = hits == 1 ? 2 : 0;
		
				graphics.drawImage(bubbleImages[10], x, y, ANCHOR_TOP_LEFT);
		
				// Digits come from slots 0 to 9, so value must not be negative. Only the last
				// three digits show, and value 0 draws none.
				if (value >= 100) graphics.drawImage(bubbleImages[digitAt(value, 100)], x - 22 + 4 - dx, y - 9, ANCHOR_TOP_LEFT);
				if (value >= 10) graphics.drawImage(bubbleImages[digitAt(value, 10)], x - 9 + 4 - dx, y - 9, ANCHOR_TOP_LEFT);
				if (value >= 1) graphics.drawImage(bubbleImages[digitAt(value, 1)], x + 6 - dx, y - 9, ANCHOR_TOP_LEFT);
		
				int hx=x+23+tailDx;
				graphics.drawImage(bubbleImages[11], hx, y-3, ANCHOR_TOP_LEFT);
	}

	//	digit of number at the given decimal place (1, 10, 100, ...)
	public int digitAt(int number, int pivot)
	{
		if (number == 0) return 0;

		// digitAt(347, 10): 347 % 100 is 47, and 47 / 10 gives 4.
		int m = number % (pivot * 10);

		if (m == 0) return 0;

		return m / pivot;
	}

// --- for loop --------------------
	public void loadEffectImages()
	{
		effectImages = new Image[14];
		frameCorners = new Image[2];

		// Same chained layout: 0 + 174 = 174, 174 + 159 = 333.
		effectImages[0] = loadImage("/res/3a/bb/bb.dat", 0, 174);
		effectImages[1] = loadImage("/res/3a/bb/bb.dat", 174, 159);
		effectImages[2] = loadImage("/res/3a/bb/bb.dat", 333, 178);
		effectImages[3] = loadImage("/res/3a/bb/bb.dat", 511, 183);
		effectImages[4] = loadImage("/res/3a/bb/bb.dat", 694, 179);
		effectImages[5] = loadImage("/res/3a/bb/bb.dat", 873, 185);
		effectImages[6] = loadImage("/res/3a/bb/bb.dat", 1058, 177);
		effectImages[7] = loadImage("/res/3a/bb/bb.dat", 1235, 164);
		effectImages[8] = loadImage("/res/3a/bb/bb.dat", 1399, 179);
		effectImages[9] = loadImage("/res/3a/bb/bb.dat", 1578, 173);

		effectImages[10] = loadImage("/res/3a/bm/bm.dat", 892, 164);

		effectImages[11] = loadImage("/res/3a/bm/bm.dat", 722, 170);
		effectImages[12] = loadImage("/res/nomix/bm.dat_1.png");
		effectImages[13] = loadImage("/res/nomix/bm.dat_0.png");

		frameCorners[0] = loadImage("/res/0a/ab/abt/abt.dat", 0, 634);
		frameCorners[1] = loadImage("/res/0a/ab/abt/abt.dat", 634, 276);

		try
		{
			slashImage = Image.createImage("/res/nomix/slash.png");
			comboImage = Image.createImage("/res/nomix/mcombo.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void releaseEffectImages()
	{
		// The bound 14 must match the array size in loadEffectImages.
		for (int i = 0; i < 14; i ++)
		{
			effectImages[i] = null;
		}

		slashImage = null;
		comboImage = null;
		frameCorners[0] = null;
		frameCorners[1] = null;

		requestGc(true);
	}

	
}
