import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas
{
	private Image[] uiImages, digitImages, iconImages, buttonImages3, attackFrames, hurtFrames,
			arrowImages2, bottomImages, endImages;

	private byte stage;

	public int[][] gridValues;

	int frame;

	public int mode;

	private int coinCount2;

	int[] cycleLengths, cycleCounts;

	/**
	 * Draws the stage-select screen with stage number `stage` highlighted, using `count` as the
	 * number shown beside it. Every panel frame and its still image is drawn first; only the
	 * selected stage gets the grey outline, animation, row and number. Calls `gridValues[mode -
	 * 1]`, so `mode` must be at least 1. `cycleCounts[stage]` or `cycleLengths[stage]` must be
	 * non-zero, or the modulo throws. A negative `frame` gives a negative remainder, which matches
	 * no case and draws no animation.
	 */
	private void drawStage(int count)
	{
		graphics.translate(32, 47);

		// This extra 20-pixel shift is undone at the end, but the (32, 47) shift is not, so the
		// caller's origin is left moved by (32, 47).
		graphics.translate(0, 20);

		drawFrame(1, -62, 172, 253, 41, uiImages, 6, 7, 8, 9, 10);

		drawBorder(0, 0, 16, -19, 50, 67);
		graphics.drawImage(digitImages[11], 18, -17, layoutA);

		drawBorder(0, 0, 68, 20, 92, 28);
		graphics.drawImage(hurtFrames[5], 70, 22, layoutA);

		drawBorder(0, 0, 16, 54, 91, 31);
		graphics.drawImage(arrowImages2[2], 18, 56, layoutA);

		drawBorder(0, 0, 16, 93, 91, 32);
		graphics.drawImage(attackFrames[6], 18, 95, layoutA);

		drawBorder(0, 0, 109, 54, 51, 71);
		graphics.drawImage(iconImages[0], 111, 56, layoutA);

		drawBorder(0, 0, 68, -19, 92, 33);
		graphics.drawImage(buttonImages3[0], 70, -17, layoutA);

		drawBorder(0, 0, 16, 127, 91, 50);
		graphics.drawImage(bottomImages[0], 18, 129, layoutA);

		drawBorder(0, 0, 109, 127, 51, 50);
		graphics.drawImage(endImages[0], 111, 129, layoutA);

		// Draw the stages
		switch (stage)
		{

			// Each case shifts the origin to its own panel and must undo exactly that shift before
			// the next `setClip` and `drawRow`, which use the shared origin.
			case 0:
				graphics.translate(-108, -35);
				// A grid value of 1 turns on this stage's animation; any other value leaves the
				// panel still.
				if (gridValues[mode - 1][stage] == 1)
				{
					graphics.setColor(0x919191);
					graphics.drawRect(123, 15, 51, 68);
					// Alternates two images on even and odd frames, independent of the longer
					// cycle below.
					if ((frame % 2) == 0)
					{
						graphics.drawImage(digitImages[6], 126, 18, layoutA);
					}
					else
					{
						graphics.drawImage(digitImages[7], 126, 18, layoutA);
					}
					graphics.translate(0, 12);
					// Cases 0-3 and 8-11 repeat the same two-image bob; any remainder above 15
					// draws nothing.
					switch (frame % cycleCounts[stage])
					{
						case 0:
							graphics.drawImage(digitImages[0], 140, 18,
									layoutA);

							break;
						case 1:
							graphics.drawImage(digitImages[1], 140, 19,
									layoutA);

							break;
						case 2:
							graphics.drawImage(digitImages[0], 140, 18,
									layoutA);

							break;
						case 3:
							graphics.drawImage(digitImages[1], 140, 19,
									layoutA);

							break;
						case 4:
							graphics.drawImage(digitImages[2], 130, 23,
									layoutA);
							graphics.drawImage(digitImages[8], 162, 16,
									layoutA);

							break;
						case 5:
							graphics.drawImage(digitImages[3], 130, 24,
									layoutA);
							graphics.drawImage(digitImages[10], 157, 23,
									layoutA);
							break;
						case 6:
							graphics.drawImage(digitImages[2], 130, 23,
									layoutA);
							break;
						case 7:
							graphics.drawImage(digitImages[3], 130, 24,
									layoutA);
							break;
						case 8:
							graphics.drawImage(digitImages[0], 140, 18,
									layoutA);

							break;
						case 9:
							graphics.drawImage(digitImages[1], 140, 19,
									layoutA);

							break;
						case 10:
							graphics.drawImage(digitImages[0], 140, 18,
									layoutA);

							break;
						case 11:
							graphics.drawImage(digitImages[1], 140, 19,
									layoutA);

							break;
						case 12:
							graphics.drawImage(digitImages[9], 126, 16,
									layoutA);
							graphics.drawImage(digitImages[4], 144, 23,
									layoutA);
							break;
						case 13:
							graphics.drawImage(digitImages[10], 137, 26,
									layoutA);
							graphics.drawImage(digitImages[5], 144, 24,
									layoutA);
							break;
						case 14:
							graphics.drawImage(digitImages[4], 144, 23,
									layoutA);
							break;
						case 15:
							graphics.drawImage(digitImages[5], 144, 24,
									layoutA);
							break;
						default:

							break;
					}
				}
				else
				{
					// Applies the same 12-pixel shift as the animated branch, so the two shifts
					// below undo it in both paths.
					graphics.translate(0, 12);
				}
				graphics.translate(0, -12);
				graphics.translate(108, 35);
				// Resets the clip to the 240 by 300 area starting at (-32, -47) from the current
				// origin, the same reset every case uses.
				graphics.setClip(-32, -47, 240, 300);

				drawRow(-9, 83, 4);

				graphics.drawImage(uiImages[11], 20, 71, layoutC);

				graphics.drawImage(uiImages[18], 64, 71, layoutC);

				drawNumberAligned(count, 99, 63);

				break;

			case 1:

				graphics.setColor(0x919191);
				graphics.drawRect(67, -20, 93, 34);
				// This shift stays in effect through `drawRow` and `drawNumberAligned` below, so
				// their coordinates are relative to it.
				graphics.translate(28, -90);
				if (gridValues[mode - 1][stage] == 1)
				{
					switch (frame % cycleCounts[stage])
					{
						case 0:

							graphics.drawImage(buttonImages3[7], 42, 73,
									layoutA);
							graphics.drawImage(buttonImages3[1], 75, 73,
									layoutA);
							break;

						case 1:

							graphics.drawImage(buttonImages3[8], 42, 73,
									layoutA);
							graphics.drawImage(buttonImages3[2], 81, 73,
									layoutA);
							break;

						case 2:

							graphics.drawImage(buttonImages3[7], 42, 73,
									layoutA);
							graphics.drawImage(buttonImages3[3], 76, 73,
									layoutA);
							// Clips to a 3 by 5 area so only that corner of `buttonImages3[6]`
							// shows.
							graphics.setClip(127, 86, 3, 5);
							graphics.drawImage(buttonImages3[6], 127, 86,
									layoutA);
							// This reset uses origin (0, 0) in the shifted space; the clip is
							// reset again after the shift is undone.
							graphics.setClip(0, 0, 240, 300);
							break;

						case 3:

							graphics.drawImage(buttonImages3[8], 42, 73,
									layoutA);
							graphics.drawImage(buttonImages3[4], 81, 73,
									layoutA);
							graphics.drawImage(buttonImages3[6], 109, 96,
									layoutA);
							break;
					}

				}

				drawRow(14, 144, 4);

				graphics.drawImage(uiImages[12], 44, 132, layoutC);

				graphics.drawImage(uiImages[18], 88, 132, layoutC);

				drawNumberAligned(count, 123, 124);

				graphics.translate(-28, 90);
				graphics.setClip(-32, -47, 240, 300);
				break;

			case 2:

				graphics.translate(10, -53);
				if (gridValues[mode - 1][stage] == 1)
				{
					if ((frame % 2) == 0)
					{
						graphics.drawImage(hurtFrames[3], 60, 75, layoutA);
					}
					else
					{
						graphics.drawImage(hurtFrames[4], 60, 75, layoutA);
					}
					graphics.setColor(0x919191);
					graphics.drawRect(57, 72, 93, 29);
					setClip(60, 75, 88, 24);
					// Remainders 0-3 move `hurtFrames[1]` right and 8-11 move `hurtFrames[2]`
					// left; 4-7 show neither.
					switch (frame % cycleCounts[stage])
					{
						case 0:
							graphics.drawImage(hurtFrames[1], 54, 79, layoutA);
							break;
						case 1:
							graphics.drawImage(hurtFrames[1], 78, 79, layoutA);
							break;
						case 2:
							graphics.drawImage(hurtFrames[1], 110, 79, layoutA);
							break;
						case 3:
							graphics.drawImage(hurtFrames[1], 154, 79, layoutA);
							break;
						case 8:
							graphics.drawImage(hurtFrames[2], 142, 78, layoutA);
							break;
						case 9:
							graphics.drawImage(hurtFrames[2], 114, 78, layoutA);
							break;
						case 10:
							graphics.drawImage(hurtFrames[2], 96, 78, layoutA);
							break;
						case 11:
							graphics.drawImage(hurtFrames[2], 68, 78, layoutA);
							break;
					}
					// Drawn last so it lies over the moving image.
					graphics.drawImage(hurtFrames[0], 74, 75, layoutA);
				}
				graphics.translate(-10, 53);
				graphics.setClip(-32, -47, 240, 300);

				drawRow(31, 84, 4);

				graphics.drawImage(uiImages[13], 51, 72, layoutC);

				graphics.drawImage(uiImages[18], 107, 72, layoutC);

				drawNumberAligned(count, 142, 64);

				break;

			case 3:

				graphics.translate(-84, -55);
				graphics.setColor(0x919191);
				graphics.drawRect(99, 108, 92, 32);
				if (gridValues[mode - 1][stage] == 1)
				{
					setClip(102, 111, 87, 27);
					// Odd remainders draw one pixel further left, giving a 1-pixel shake.
					// Remainders 0-7 use `arrowImages2[0]`, 8-17 use `arrowImages2[1]`, and
					// anything above 17 draws nothing.
					switch (frame % cycleCounts[stage])
					{
						case 0:
						case 2:
						case 4:
						case 6:
							graphics.drawImage(arrowImages2[0], 102, 111,
									layoutA);
							break;

						case 1:
						case 3:
						case 5:
						case 7:
							graphics.drawImage(arrowImages2[0], 101, 111,
									layoutA);

							break;

						case 8:
						case 10:
						case 12:
						case 14:
						case 16:
							graphics.drawImage(arrowImages2[1], 102, 111,
									layoutA);

							break;

						case 9:
						case 11:
						case 13:
						case 15:
						case 17:
							graphics.drawImage(arrowImages2[1], 101, 111,
									layoutA);

							break;

					}
				}
				graphics.translate(84, 55);
				graphics.setClip(-32, -47, 240, 300);
				drawRow(-20, 126, 4);

				graphics.drawImage(uiImages[14], 10, 114, layoutC);

				graphics.drawImage(uiImages[18], 54, 114, layoutC);

				drawNumberAligned(count, 89, 106);

				break;

			case 4:
				graphics.translate(5, 83);
				graphics.setColor(0x919191);
				graphics.drawRect(10, 9, 91, 33);
				// Limits drawing to 87 pixels tall from the current origin, cutting off anything
				// drawn lower.
				graphics.setClip(-32, -47, 240, 87);
				if (gridValues[mode - 1][stage] == 1)
				{
					switch (frame % cycleCounts[stage])
					{
						case 0:
							graphics.drawImage(attackFrames[0], 12, 12, layoutA);
							graphics.drawImage(attackFrames[2], 65, 12, layoutA);
							break;

						case 1:
							graphics.drawImage(attackFrames[1], 12, 12, layoutA);
							graphics.drawImage(attackFrames[3], 69, 15, layoutA);
							break;

						case 2:
							graphics.drawImage(attackFrames[0], 12, 12, layoutA);
							graphics.drawImage(attackFrames[4], 65, 12, layoutA);
							break;

						case 3:
							graphics.drawImage(attackFrames[1], 12, 12, layoutA);
							graphics.drawImage(attackFrames[5], 69, 15, layoutA);
							break;
					}
				}
				graphics.translate(-5, -83);
				graphics.setClip(-32, -47, 240, 300);

				drawRow(-6, 93, 4);

				graphics.drawImage(uiImages[15], 24, 77, layoutC);

				graphics.drawImage(uiImages[18], 58, 81, layoutC);

				drawNumberAligned(count, 94, 73);

				break;

			case 5:

				graphics.translate(113, -45);
				graphics.setColor(0x919191);
				graphics.drawRect(-5, 98, 52, 72);
				if (gridValues[mode - 1][stage] == 1)
				{
					setClip(-2, 101, 47, 67);
					graphics.setColor(0x9CE3FF);
					// Fills the panel background before the images, so each frame covers the
					// previous one.
					graphics.fillRect(-2, 101, 47, 67);
					switch (frame % cycleCounts[stage])
					{
						case 0:
							// `iconImages[4]` steps 10 pixels left per remainder, from -33 at 0 to
							// -83 at 5.
							graphics.drawImage(iconImages[4], -33, 154,
									layoutA);
							graphics.drawImage(iconImages[1], 9, 141, layoutA);
							break;
						case 1:
							graphics.drawImage(iconImages[4], -43, 154,
									layoutA);
							graphics.drawImage(iconImages[2], 9, 104, layoutA);
							break;
						case 2:
							graphics.drawImage(iconImages[4], -53, 154,
									layoutA);
							graphics.drawImage(iconImages[2], 9, 99, layoutA);
							break;
						case 3:
							graphics.drawImage(iconImages[4], -63, 154,
									layoutA);
							graphics.drawImage(iconImages[2], 9, 100, layoutA);
							break;
						case 4:
							graphics.drawImage(iconImages[4], -73, 154,
									layoutA);
							graphics.drawImage(iconImages[4], 36, 154, layoutA);
							graphics.drawImage(iconImages[3], 13, 109, layoutA);
							break;
						case 5:
							graphics.drawImage(iconImages[4], -83, 154,
									layoutA);
							graphics.drawImage(iconImages[4], 26, 154, layoutA);
							graphics.drawImage(iconImages[3], 13, 126, layoutA);
							break;
					}
				}
				graphics.translate(-113, 45);
				graphics.setClip(-32, -47, 240, 300);

				drawRow(-6, 83, 4);

				graphics.drawImage(uiImages[16], 24, 71, layoutC);

				graphics.drawImage(uiImages[18], 58, 71, layoutC);

				drawNumberAligned(count, 93, 63);

				break;

			case 6:

				graphics.translate(-1, -16);
				graphics.setColor(0x919191);
				graphics.drawRect(16, 142, 91, 51);
				if (gridValues[mode - 1][stage] == 1)
				{
					// Remainders 0-1 show image 1, 2-3 show image 2, and any higher remainder
					// shows image 3.
					if (frame % cycleLengths[stage] < 2)
					{
						graphics.drawImage(bottomImages[1], 19, 145, layoutA);
					}
					else if (frame % cycleLengths[stage] < 4)
					{
						graphics.drawImage(bottomImages[2], 19, 145, layoutA);
					}
					else
					{
						graphics.drawImage(bottomImages[3], 19, 145, layoutA);
					}
				}

				// Unlike the other cases, this one has no clip reset before or after.
				drawRow(-30, 148, 5);

				graphics.drawImage(uiImages[21], -15, 136, layoutC);

				drawNumberAligned(count, 107, 126);

				graphics.translate(1, 16);
				break;

			// There is no case 7; that stage draws only the shared frames and text.
			case 8:

				graphics.translate(-1, -16);
				graphics.setColor(0x919191);
				graphics.drawRect(109, 142, 52, 51);
				// Stage 8 reads the grid entry one before its own index
				if (gridValues[mode - 1][stage - 1] == 1)
				{
					graphics.drawImage(endImages[1], 112, 145, layoutA);
					switch (frame % cycleLengths[stage])
					{
						case 0:
						case 4:
							graphics.drawImage(endImages[4], 139, 157, layoutA);
							graphics.drawImage(endImages[5], 143, 145, layoutA);
							graphics.drawImage(endImages[6], 140, 167, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							break;
						case 1:
						case 5:
							graphics.drawImage(endImages[4], 139, 157, layoutA);
							graphics.drawImage(endImages[5], 143, 146, layoutA);
							graphics.drawImage(endImages[6], 139, 167, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							break;
						case 2:
						case 6:
							graphics.drawImage(endImages[4], 139, 157, layoutA);
							graphics.drawImage(endImages[5], 143, 145, layoutA);
							graphics.drawImage(endImages[6], 140, 167, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							break;
						case 3:
						case 7:
							graphics.drawImage(endImages[4], 139, 157, layoutA);
							graphics.drawImage(endImages[5], 143, 146, layoutA);
							graphics.drawImage(endImages[6], 139, 167, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							break;
						case 8:
						case 9:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 151, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							break;
						case 10:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							break;
						case 11:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 151, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 155, layoutA);
							break;
						case 12:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 156, layoutA);
							break;
						case 13:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 157, layoutA);
							break;
						case 14:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 151, layoutA);
							graphics.drawImage(endImages[3], 111, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 158, layoutA);
							break;
						case 15:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 159, layoutA);
							break;
						case 16:
							graphics.drawImage(endImages[7], 131, 157, layoutA);
							graphics.drawImage(endImages[8], 128, 152, layoutA);
							graphics.drawImage(endImages[3], 112, 179, layoutA);
							graphics.drawImage(endImages[2], 115, 160, layoutA);
							// Resets the shared `frame` counter, so every other modulo restarts
							// from 0 on the next call. This only happens when the remainder
							// reaches 16.
							frame = 0;
							break;
					}
				}
				
				drawRow(20, 148, 6);
				graphics.drawImage(uiImages[20], 40, 136, layoutC);
				drawNumberAligned(count, 178, 126);

				graphics.translate(1, 16);
				graphics.setClip(-32, -47, 240, 300);
				break;
		}

		// Drawn while the extra 20-pixel shift is still in effect.
		graphics.drawImage(uiImages[23], 42, -28, layoutF);
		drawNumberPlain(coinCount2, 155, -36);
		graphics.translate(0, -20);

		// Drawn after that shift is undone.
		graphics.drawImage(uiImages[22], 179, 246, layoutF);
		// Leaves the current colour set to black for whatever draws next.
		graphics.setColor(0x000000);

	}

}
