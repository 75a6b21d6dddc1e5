import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the task panels and the header and footer HUD from images that loadImages
 * slices out of resource packs.
 */
public class GameCanvas2 extends GameCanvas {
	public boolean paused;

	String label;

	String currentTitle;

	private IntroScreen2 digitRenderer;

	private Image[] bars;

	private Image[] uiImages;

	private byte stage;

	public int mode;

	private Image[] bubbleImages;

	public Image[] effectImages;

	public Image[] frameCorners;

	private Image hundredsImage;

	private Image comboImage;

	private Image[] menuImages;

	private Image[] numberImages;

	public Image exitImage;

	public byte exitKey;

	private int frameCounter;

	public void drawTaskPanel(Graphics g, int grade, int state, Image mark, String label, int count, int extra) {

		g.setFont(font);

		int shakeX = 0;
		int shakeY = 0;

		int speedY = 0;
		int posX = this.screenWidth / 2 - 100;
		int posY = this.screenHeight / 2 - 62;

		// Grades 1 and 3 draw on a 95-pixel striped band with 18 stripes on a 5-pixel pitch. Grade
		// 2 draws only a compact row at the top left.
		if (grade != 2) {
			g.setColor(0, 0, 0);
			g.fillRect(0, posY, this.screenWidth, 95);
			g.setColor(216, 234, 246);
			g.fillRect(0, posY + 2, this.screenWidth, 91);
			g.setColor(195, 214, 221);
			for (int i = 0; i < 18; i++) {
				g.fillRect(0, posY + 5 + i * 5, this.screenWidth, 2);
			}
		}
		if (grade == 1) {
			String text = null;
			if (label.compareTo("\u9ec4\u661f") == 0) {

				text = "";
			} else if (label.compareTo("\u7ea2\u661f") == 0) {

				text = "";
			} else if (label.compareTo("\u5f69\u8679\u661f") == 0) {

				text = "";
			} else if (label.compareTo("10\u5143") == 0) {

				text = "";
			} else if (label.compareTo("50\u5143") == 0) {

				text = "";
			} else if (label.compareTo("100\u5143") == 0) {

				text = "";
			} else if (label.compareTo("\u5065\u529b\u5b9d") == 0) {

				text = "";
			} else if (label.compareTo("\u5de7\u514b\u529b") == 0) {

				text = "";
			} else if (label.compareTo("\u8fde\u51fb") == 0) {

				text = "";
			} else {

				text = "";
			}
			g.drawImage(this.effectImages[11], posX - 3, posY + 27, this.layoutA);
			g.drawImage(this.effectImages[12], posX + 12, posY + 23, this.layoutA);
			if (state == 2) {
				int temp = count;

				if (temp > 9) {
					g.drawImage(this.bubbleImages[digitAt(temp, 10)], posX + 20 - 28, posY + 47 + 6, this.layoutA);
				}

				g.drawImage(this.bubbleImages[digitAt(temp, 1)], posX + 35 - 28, posY + 47 + 6, this.layoutA);

				g.drawImage(this.bubbleImages[11], posX + 15 + 10, posY + 66 - 9, this.layoutA);
			} else {
				g.drawImage(mark, posX + 19, posY + 54, this.layoutA);

				g.drawImage(this.effectImages[10], posX + 35, posY + 58, this.layoutA);

				if (count >= 10) {

					g.drawImage(this.effectImages[digitAt(count, 10)], posX + 46, posY + 55, this.layoutA);

					g.drawImage(this.effectImages[digitAt(count, 1)], posX + 56, posY + 55, this.layoutA);
				} else {

					g.drawImage(this.effectImages[digitAt(count, 1)], posX + 46, posY + 55, this.layoutA);
				}
			}

			g.drawImage(this.frameCorners[0], this.screenWidth / 2 - 11, posY + 2, this.layoutA);

			g.drawImage(this.frameCorners[1], this.screenWidth / 2 + 96, posY + 2, this.layoutA);

			if (state == 2) {

				g.setColor(0, 0, 0);

				// The full line is drawn in black, then the label alone is drawn again in colour
				// at the same anchor, so only the label part changes colour.
				g.drawString(new StringBuffer().append(label).append(text).append(count).append("个").toString(), this.screenWidth / 2 + 30, posY + 23, this.layoutA);
				g.setColor(255, 0, 0);

				g.drawString(new StringBuffer().append(label).append("  ").toString(), this.screenWidth / 2 + 30, posY + 23, this.layoutA);
			} else {
				g.setColor(0, 0, 0);

				g.drawString(new StringBuffer().append(label).append(text).append(count).append("个").toString(), this.screenWidth / 2 + 30, posY + 23, this.layoutA);
				g.setColor(5, 111, 187);

				g.drawString(new StringBuffer().append(label).append("").toString(), this.screenWidth / 2 + 30, posY + 23, this.layoutA);
			}
		} else if (grade == 2) {
			g.drawImage(this.effectImages[11], -22, 43, this.layoutA);

			int i = 0;

			if (state != 2) {
				g.drawImage(mark, 11, 38, this.layoutA);

			} else {
				g.drawImage(this.comboImage, 5, 32, this.layoutA);

				// With the combo image the digit row shifts 16 pixels left.
				i = -16;
			}

			int x = 26;

			if (extra >= 10) {
				g.drawImage(this.effectImages[digitAt(extra, 10)], x + i, 44, this.layoutA);
				x += 10;

				g.drawImage(this.effectImages[digitAt(extra, 1)], x + i, 44, this.layoutA);
			} else {
				g.drawImage(this.effectImages[digitAt(extra, 1)], x + i, 44, this.layoutA);
			}
			// Each digit takes 10 pixels, and the separator image after the first number takes 7.
			x += 10;

			g.drawImage(this.hundredsImage, x + i, 43, this.layoutA);
			x += 7;

			if (count >= 10) {
				g.drawImage(this.effectImages[digitAt(count, 10)], x + i, 44, this.layoutA);
				x += 10;

				g.drawImage(this.effectImages[digitAt(count, 1)], x + i, 44, this.layoutA);
			} else {
				g.drawImage(this.effectImages[digitAt(count, 1)], x + i, 44, this.layoutA);
			}
		} else if (grade == 3) {
			g.drawImage(this.effectImages[11], posX - 3, posY + 27, this.layoutA);
			g.drawImage(this.effectImages[12], posX + 12, posY + 15, this.layoutA);

			g.drawImage(this.effectImages[13], posX + 7, posY + 30, this.layoutA);
			if (state == 2) {
				int temp = count;

				if (temp > 9) {
					g.drawImage(this.bubbleImages[digitAt(temp, 10)], posX + 20 - 28, posY + 47 + 6, this.layoutA);
				}

				g.drawImage(this.bubbleImages[digitAt(temp, 1)], posX + 35 - 28, posY + 47 + 6, this.layoutA);

				g.drawImage(this.bubbleImages[11], posX + 15 + 10, posY + 66 - 9, this.layoutA);
			} else {
				g.drawImage(mark, posX + 19, posY + 54, this.layoutA);

				g.drawImage(this.effectImages[10], posX + 35, posY + 58, this.layoutA);

				if (count >= 10) {

					g.drawImage(this.effectImages[digitAt(count, 10)], posX + 46, posY + 55, this.layoutA);

					g.drawImage(this.effectImages[digitAt(count, 1)], posX + 56, posY + 55, this.layoutA);
				} else {

					g.drawImage(this.effectImages[digitAt(count, 1)], posX + 46, posY + 55, this.layoutA);
				}
			}

			g.drawImage(this.frameCorners[0], this.screenWidth / 2 - 11, posY + 2, this.layoutA);

			g.drawImage(this.frameCorners[1], this.screenWidth / 2 + 96, posY + 2, this.layoutA);
			g.setColor(0, 0, 0);
			g.drawString("任务完成！", this.screenWidth / 2 + 40, posY + 32, this.layoutA);
		}
	}

	public void loadImages() {
		InputStream in = null;

		// Slot 28 is never filled and stays null.
		this.menuImages = new Image[35];

		this.numberImages = new Image[11];
		try {
			in = getClass().getResourceAsStream("/res/0a/ab/abp/abp.dat");

			// This assumes available() reports the whole resource and one read fills it.
			byte[] packData = new byte[in.available()];
			in.read(packData);
			in.close();
			// Each image is cut from the pack by byte offset and length. These must match the pack
			// layout, and slot numbers do not follow pack order.
			this.menuImages[0] = Image.createImage(packData, 0, 643);
			this.menuImages[1] = Image.createImage(packData, 643, 161);

			this.menuImages[11] = Image.createImage(packData, 804, 171);
			this.menuImages[12] = Image.createImage(packData, 975, 147);
			this.menuImages[13] = Image.createImage(packData, 1122, 171);

			this.menuImages[14] = Image.createImage(packData, 1293, 175);
			this.menuImages[15] = Image.createImage(packData, 1468, 156);
			this.menuImages[16] = Image.createImage(packData, 1624, 187);

			this.menuImages[17] = Image.createImage(packData, 1811, 235);
			this.menuImages[18] = Image.createImage(packData, 2046, 213);

			this.menuImages[2] = Image.createImage(packData, 2259, 161);
			this.menuImages[6] = Image.createImage(packData, 2420, 171);
			this.menuImages[7] = Image.createImage(packData, 2591, 113);

			this.menuImages[3] = Image.createImage(packData, 2704, 165);
			this.menuImages[4] = Image.createImage(packData, 2869, 197);
			this.menuImages[5] = Image.createImage(packData, 3066, 201);

			this.menuImages[8] = Image.createImage(packData, 3382, 168);
			this.menuImages[9] = Image.createImage(packData, 3550, 160);
			this.menuImages[10] = Image.createImage(packData, 3710, 166);
			packData = null;

			in = getClass().getResourceAsStream("/res/0a/aa/aa.dat");

			packData = new byte[in.available()];
			in.read(packData);
			in.close();

			this.menuImages[19] = Image.createImage("/res/nomix/aa.dat_11.png");
			this.menuImages[20] = Image.createImage(packData, 540, 126);
			this.menuImages[21] = Image.createImage(packData, 666, 120);
			packData = null;

			// Slots 22 and 23 come from a different pack depending on mode, clipMode and stage.
			if ((this.mode == 0 && this.clipMode == 16) || (this.mode != 0 && this.stage == 6)) {
				in = getClass().getResourceAsStream("/res/1a/1a.dat");

				packData = new byte[in.available()];
				in.read(packData);
				in.close();

				this.menuImages[22] = Image.createImage(packData, 2945, 190);
				this.menuImages[23] = Image.createImage(packData, 3135, 191);
				packData = null;
			} else {
				in = getClass().getResourceAsStream("/res/0a/ab/abz/abz.dat");

				packData = new byte[in.available()];
				in.read(packData);
				in.close();

				this.menuImages[22] = Image.createImage(packData, 0, 176);
				this.menuImages[23] = Image.createImage(packData, 176, 183);
				packData = null;
			}

			in = getClass().getResourceAsStream("/res/0a/ab/aby/aby.dat");

			packData = new byte[in.available()];
			in.read(packData);
			in.close();

			this.menuImages[24] = Image.createImage(packData, 0, 472);
			this.menuImages[25] = Image.createImage(packData, 472, 477);
			packData = null;

			in = getClass().getResourceAsStream("/res/0a/ab/abq/abq.dat");

			packData = new byte[in.available()];
			in.read(packData);
			in.close();

			this.menuImages[26] = Image.createImage(packData, 123, 148);
			this.menuImages[27] = Image.createImage(packData, 271, 136);
			packData = null;
			for (int i = 0; i < 10; i++) {
				this.numberImages[i] = Image.createImage(new StringBuffer().append("/res/nomix/n").append(i).append(".png").toString());
			}

			// Slot 10 is the trailing sign that drawNumber adds after percent values.
			this.numberImages[10] = Image.createImage("/res/nomix/life22.png");
			for (int i = 0; i < 6; i++) {
				this.menuImages[29 + i] = Image.createImage(new StringBuffer().append("/res/nomix/uilife").append(i).append(".png").toString());
			}

			this.exitImage = Image.createImage("/res/nomix/menu.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After this, the draw methods need loadImages to run again first.
	 */
	public void releaseImages() {
		int i = 0;
		for (i = 0; i < this.menuImages.length; i++) {
			this.menuImages[i] = null;
		}
		this.menuImages = null;

		for (i = 0; i < this.numberImages.length; i++) {
			this.numberImages[i] = null;
		}
		this.numberImages = null;

		this.exitImage = null;

		requestGc(true);
	}

	public void drawHud(Graphics g, int x, int phase, int hint, boolean showSkip, int progress, int idx, int total, int score) {
		drawHeader(g, x, phase, hint);

		drawFooter(g, showSkip, hint, progress, idx, total, score);
	}

	public void drawHeader(Graphics g, int x, int phase, int hint) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 240, 29);

		g.drawImage(this.menuImages[0], 120, 4, this.layoutD);

		g.drawImage(this.menuImages[6], 58, 10, this.layoutD);
		g.setColor(102, 102, 102);
		g.fillRect(0, 26, 240, 4);
		g.setColor(0);
		g.drawLine(0, 29, 240, 29);
		g.setColor(255, 255, 255);
		g.fillRect(45 + x, 0, 240, 26);

		g.drawImage(this.menuImages[7], 230, 23, this.layoutA);
		if (phase == 9) {
			if (hint <= 1) {
				g.drawImage(this.menuImages[3], 28, 26, this.layoutC);

				if (hint % 4 == 0) {
					g.drawImage(this.menuImages[14], 45 + x, 27, this.layoutF);
				} else if (hint % 4 == 1) {
					g.drawImage(this.menuImages[15], 45 + x, 27, this.layoutF);
				} else if (hint % 4 == 2) {
					g.drawImage(this.menuImages[16], 45 + x, 27, this.layoutF);
				} else if (hint % 4 == 3) {
					g.drawImage(this.menuImages[15], 45 + x, 27, this.layoutF);
				}
			} else if (hint <= 5) {

				g.drawImage(this.menuImages[4], 25, 28, this.layoutC);
			} else if (hint / 2 % 2 == 1) {
				g.drawImage(this.menuImages[5], 25, 28, this.layoutC);
			} else {
				g.drawImage(this.menuImages[4], 25, 28, this.layoutC);
			}
		} else {
			if (hint % 2 == 0) {

				g.drawImage(this.menuImages[1], 28, 26, this.layoutC);
			} else {

				g.drawImage(this.menuImages[2], 28, 26, this.layoutC);
			}
			if (phase == 0) {
				Image[] hps = new Image[3];

				// x must be at least 0 here; below that no frames are chosen and hps keeps null
				// entries.
				if (x > 120) {
					hps[0] = this.menuImages[8];

					hps[1] = this.menuImages[9];

					hps[2] = this.menuImages[10];
				} else if (x > 60) {
					hps[0] = this.menuImages[11];

					hps[1] = this.menuImages[12];

					hps[2] = this.menuImages[13];
				} else if (x >= 0) {
					hps[0] = this.menuImages[14];

					hps[1] = this.menuImages[15];

					hps[2] = this.menuImages[16];
				}
				// Frames play in the order 0, 1, 2, 1, so the animation swings back and forth.
				switch (hint % 4) {
				case 0:

					g.drawImage(hps[0], 45 + x, 26, this.layoutF);
					break;
				case 1:

					g.drawImage(hps[1], 45 + x, 26, this.layoutF);
					break;
				case 2:

					g.drawImage(hps[2], 45 + x, 26, this.layoutF);
					break;
				case 3:

					g.drawImage(hps[1], 45 + x, 26, this.layoutF);
					break;
				}
			} else if (phase == 1) {

				g.drawImage(this.menuImages[17], 45 + x, 26, this.layoutF);
			} else if (phase == 2) {

				g.drawImage(this.menuImages[18], 45 + x, 26, this.layoutF);
			}
		}
		int posX = 0;

		int posY = 8;

		// posX works out to x - 40 above 90 and x + 58 otherwise. At x 90 it is 148 and at 91 it
		// is 51, so the badge jumps across the marker and the arrow image swaps sides.
		if (x > 90) {
			posX = 88 + x - 85 - 33;
			posX -= 10;

			g.drawImage(this.menuImages[30], posX, posY, this.layoutA);

			g.drawImage(this.menuImages[31], posX + 70, posY, this.layoutA);
			g.drawImage(this.menuImages[32], posX + 74, posY + 6, this.layoutA);

			g.setColor(0, 0, 0);
			g.fillRect(posX + 5, posY, 65, 15);
			g.setColor(255, 255, 255);
			g.fillRect(posX + 5, posY + 1, 65, 13);
			g.drawImage(this.menuImages[29], posX + 4, posY + 4, this.layoutA);
			// x in 0..180 maps to 0..100 percent; for x 90 this gives 50.
			drawNumber(g, 100 * x / 180, posX + 46, posY + 7, true);
		} else {
			posX = 88 + x + 8 - 33;
			posX -= 5;

			g.drawImage(this.menuImages[30], posX, posY, this.layoutA);

			g.drawImage(this.menuImages[31], posX + 70, posY, this.layoutA);
			g.drawImage(this.menuImages[33], posX - 4, posY + 6, this.layoutA);

			g.setColor(0, 0, 0);
			g.fillRect(posX + 5, posY, 65, 15);
			g.setColor(255, 255, 255);
			g.fillRect(posX + 5, posY + 1, 65, 13);
			g.drawImage(this.menuImages[29], posX + 4, posY + 4, this.layoutA);
			drawNumber(g, 100 * x / 180, posX + 46, posY + 7, true);
		}
	}

	// Draws a number digit by digit; with isPercent a trailing sign image follows.
	private void drawNumber(Graphics g, int number, int x, int y, boolean isPercent) {
		// Each digit advances x by its own width plus this one-pixel gap.
		int offset = 1;

		Image img = null;

		// Starts at the 9th digit place, so only values up to 999999999 show in full; above that
		// the leading digits are dropped.
		int divider = 100000000;

		if (isPercent) {
			// Zero is handled apart from the loop, because the inner while would divide divider
			// down to 0 and the next division would throw.
			if (number == 0) {
				g.drawImage(this.numberImages[0], x, y, this.layoutE);

				x += this.numberImages[0].getWidth();
				x += offset;

				g.drawImage(this.numberImages[10], x, y, this.layoutE);

				return;
			}

			// For 100 the "1" is drawn left of x, so the "00" lands in the two columns that
			// two-digit values use.
			if (number == 100) {
				g.drawImage(this.numberImages[1], x - this.numberImages[1].getWidth(), y, this.layoutE);

				g.drawImage(this.numberImages[0], x, y, this.layoutE);

				x += this.numberImages[0].getWidth();
				x += offset;

				g.drawImage(this.numberImages[0], x, y, this.layoutE);

				x += this.numberImages[0].getWidth();
				x += offset;

				g.drawImage(this.numberImages[10], x, y, this.layoutE);

				return;
			}

			// Single digits are pushed right by one digit width so they line up with the units
			// column of two-digit values. For 7, x moves by the width of "0" plus 1.
			if (number < 10) {
				x += this.numberImages[0].getWidth();
				x += offset;
			}
		} else if (number == 0) {
			g.drawImage(this.numberImages[0], x, y, this.layoutE);

			return;
		}

		// number must not be negative here, or the inner while would drive divider to 0.
		while (true) {
			// This only matters on the first pass; once divider is no larger than number it stays
			// so, and inner zeros like the 0 in 105 are still drawn.
			while (divider > number) {
				divider /= 10;
			}

			switch ((number / divider) % 10) {
			case 0:

				img = this.numberImages[0];
				break;
			case 1:

				img = this.numberImages[1];
				break;
			case 2:

				img = this.numberImages[2];
				break;
			case 3:

				img = this.numberImages[3];
				break;
			case 4:

				img = this.numberImages[4];
				break;
			case 5:

				img = this.numberImages[5];
				break;
			case 6:

				img = this.numberImages[6];
				break;
			case 7:

				img = this.numberImages[7];
				break;
			case 8:

				img = this.numberImages[8];
				break;
			case 9:

				img = this.numberImages[9];
				break;
			}

			g.drawImage(img, x, y, this.layoutE);

			x += img.getWidth();
			x += offset;

			if (divider == 1) {
				if (isPercent) {
					g.drawImage(this.numberImages[10], x, y, this.layoutE);
				}

				return;
			}
			divider /= 10;
		}
	}

	public void drawFooter(Graphics g, boolean showSkip, int offsetY, int effectTime, int currentAmount, int maxAmount, int currentFloor) {
		int y = 286;
		if (showSkip) {
			// The skip text sits above top, so the footer fill below does not cover it.
			drawSkipButton(g, y);
		}
		g.setColor(255, 255, 255);
		g.fillRect(0, y, getWidth(), 34);
		g.setColor(0);
		g.fillRect(0, y, getWidth(), 2);
		if (this.mode == 0 && this.clipMode != 16 && this.clipMode != 31) {
			drawProgressBar(g, y, currentAmount, maxAmount);
		} else {
			// Without the progress bar, the rest of the footer moves 6 pixels down.
			y += 6;
		}

		g.drawImage(this.menuImages[19], 4, y + 7, this.layoutA);
		drawNumber(g, currentFloor, 66, y + 12, false);

		// effectTime is the clip width in pixels for the gauge fill. At exactly 50 this block and
		// the one below both draw, and image 23 covers image 22.
		if (effectTime <= 50) {
			g.drawImage(this.menuImages[20], 183, y + 7, this.layoutA);

			drawClipped(g, this.menuImages[21], 183, y + 9, effectTime, menuImages[21].getHeight(), 0, 0);

			g.drawImage(this.menuImages[22], 166, y + 4, this.layoutA);
		}

		if (this.stage != 8 && effectTime >= 50) {
			if (offsetY % 2 == 0) {
				g.drawImage(this.menuImages[24], 235, y - 6, this.layoutG);
			} else {
				g.drawImage(this.menuImages[25], 235, y - 7, this.layoutG);
			}

			g.drawImage(this.menuImages[23], 166, y + 4, this.layoutA);
		}

		g.drawImage(this.exitImage, 0, this.screenHeight, this.layoutC);
	}

	private void drawProgressBar(Graphics g, int y, int current, int max) {
		int stepCount = 32;
		int stepWidth = 6;
		int stepHeight = 3;
		int startX = 21;

		// The ratio is scaled by a million before the integer divisions so the fraction is not
		// lost. For current 50 and max 200 this gives 250000 * 32 / 1000000 = 8 steps. max must be
		// above 0, and current above 2147 overflows int.
		int filledSteps = (current * 1000000 / max) * stepCount / 1000000;

		g.setColor(196, 196, 196);
		g.fillRect(25, y + 26, 187, stepHeight);

		for (int i = 0; i < stepCount; i++) {
			if (i < filledSteps) {
				g.setColor(255, 0, 0);
			} else {
				g.setColor(98, 89, 58);
			}

			// There are 32 three-pixel squares on a 6-pixel pitch, from x 21 to 207.
			g.fillRect(startX + i * stepWidth, y + 26, stepHeight, stepHeight);
		}

		g.setColor(255, 0, 0);
		g.fillRect(startX - 1, y + 26, stepWidth - 1, stepHeight);
		g.fillRect(startX, y + 25, stepHeight, 5);

		// The right end cap turns red only when every step is filled.
		if (filledSteps == stepCount) {
			g.setColor(255, 0, 0);
		} else {
			g.setColor(98, 89, 58);
		}
		g.fillRect(startX + stepCount * stepWidth - 1, y + 26, stepWidth - 1, stepHeight);
		g.fillRect(startX + stepCount * stepWidth, y + 25, stepHeight, 5);

		g.drawImage(this.menuImages[26], startX - 6, y + 21, this.layoutA);

		g.drawImage(this.menuImages[27], 221, y + 20, this.layoutA);
	}

	protected void drawSkipButton(Graphics g, int top) {
		g.setColor(255, 255, 255);

		g.setFont(font);

		g.setColor(0);
		g.drawString("*跳过", 2, top - this.fontHeight, this.layoutA);
	}

	public void drawClipped(Graphics g, Image gfx, int x, int y, int width, int height, int clipX, int clipY) {
		g.setClip(x, y, width, height);

		g.drawImage(gfx, x - clipX, y - clipY, this.layoutA);

		// Resets the clip to the whole canvas, not to whatever clip was set before the call.
		g.setClip(0, 0, getWidth(), getHeight() + 16);
	}

	public void initServerAddress(int s) {
		this.label = "203.0.113.10";
		this.currentTitle = "6200";
	}

	public void verifyState(int state) {
		try {
			if ((state == 1) || (state == 2) || (state != this.frameCounter)) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
		// The guard stops a second hide from overwriting the saved mode with 66.
		if (this.clipMode != 66) {
			this.exitKey = this.clipMode;
			initLayout();
			this.clipMode = 66;
		}
	}
}
