import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * Canvas that plays a short room animation and then a three-entry school menu. Every image array
 * it fills is released when play returns.
 */
public class GameCanvas2 extends GameCanvas {

	Image[] allImages;
	public boolean hasFinished;

	public boolean flagB;

	private Image[] images;
	public int level;

	public boolean paused;

	int phase;

	private Image[] iconImages2;

	// Plays one of four randomly chosen room animations, then runs the school menu until it is left.
	private byte play() {
		// This is the start time for frame pacing. Each throttleFrame result becomes the base of
		// the next call, alternating between score and nextTime.
		long score = System.currentTimeMillis();
		int xThing = -32;
		int pos = 0;
		int selectedButton = 2;
		// Slots 21 to 28 are filled in this method; slots 0 to 20 are only read here.
		this.allImages = new Image[29];
		loadSceneImages();
		loadIconImages();
		this.allImages[21] = loadCornerImage();
		// A failure is only printed. The failed slot and every later slot in this block stay null.
		try {
			this.allImages[22] = Image.createImage("/res/nomix/ctalkbox0.png");
			this.allImages[23] = Image.createImage("/res/nomix/ctalkbox1.png");
			this.allImages[24] = Image.createImage("/res/nomix/ctalkbox2.png");
			this.allImages[25] = Image.createImage("/res/nomix/m1.png");
			this.allImages[26] = loadImage("/res/3a/cl/cl.dat", 0, 507);
			this.allImages[27] = Image.createImage("/res/nomix/m7.png");
			this.allImages[28] = Image.createImage("/res/nomix/in_school.png");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// Only results 0 to 3 load animation frames; the switch below ignores any other value.
		int dialogueType = RandomUtil.randomUpTo(4);

		// room images first, then the frames of the chosen animation
		switch (dialogueType) {
			case 0:
				this.images = new Image[18];
                loadAllSprites();
				try { 
					for (int i = 0; i < 4; i++) {
						this.images[i] = Image.createImage("/res/nomix/room" + i + ".png");
					}
					for (int i = 0; i < 8; i++) {
						this.images[4 + i] = Image.createImage("/res/nomix/study" + i + ".png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				this.images = new Image[19];
                loadAllSprites();
				try {
					for (int i = 0; i < 4; i++) {
						this.images[i] = Image.createImage("/res/nomix/room" + i + ".png");
					}
					for (int i = 0; i < 9; i++) {
						this.images[4 + i] = Image.createImage("/res/nomix/sleep" + i + ".png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				this.images = new Image[18];
                loadAllSprites();
				try {
					// This scene loads only three room images, so its animation frames start at
					// index 3 rather than 4, and the draw calls below index from there.
					this.images[0] = Image.createImage("/res/nomix/room0.png");
					this.images[1] = Image.createImage("/res/nomix/room2.png");
					this.images[2] = Image.createImage("/res/nomix/room3.png");
					for (int i = 0; i < 9; i++) {
						this.images[3 + i] = Image.createImage("/res/nomix/lunch" + i + ".png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				this.images = new Image[19];
                loadAllSprites();
				try {
					for (int i = 0; i < 4; i++) {
						this.images[i] = Image.createImage("/res/nomix/room" + i + ".png");
					}
					for (int i = 0; i < 9; i++) {
						this.images[4 + i] = Image.createImage("/res/nomix/comicbook" + i + ".png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		int randomisedDialogueIconIntZeroTwo = 0;
		int eventCounter = 0;
		int selectedButton2 = 0;
		// Cleared before the animation so that a key pressed earlier does not skip it at once.
		clearKey();
		long nextTime;
		while (true) {
			processFrame();
			nextTime = throttleFrame(frameDelay, score);
			short key = pollKey();
			// The same key pair confirms a menu entry in the loop after this one.
			if (key == -5 || key == 53) { // select skips the animation
				break;
			}

			if (dialogueType == 0) {
				pos++;
				for (int i = 0; i < 15; i++) {
					// The tile row, 15 tiles of 16 pixels spanning 240, rises 6 pixels per frame
					// here, so at pos 10 it sits at y -60. The other scenes use 5 or 4 pixels.
					graphics.drawImage(this.iconImages2[3], 0 + (i * 16), 0 - (pos * 6), ANCHOR_TOP_LEFT);
				}
				// Both cloud sprites drift right one pixel every two frames.
				graphics.drawImage(this.iconImages2[4], 37 + (pos >> 1), 11, ANCHOR_TOP_LEFT);
				graphics.drawImage(this.iconImages2[5], 184 + (pos >> 1), 33, ANCHOR_TOP_LEFT);

				int areaY = 241;
				graphics.setColor(253, 235, 188);
				graphics.fillRect(0, areaY, 240, 52);
				// The centre icon sits at x 120. The three icons on each side step 26 pixels
				// outward, at 49, 23 and -3, and at 165, 191 and 217.
				graphics.drawImage(this.iconImages2[0], 240 >> 1, 248, ANCHOR_TOP_CENTER);
				for (int i = 0; i < 3; i++) {
					graphics.drawImage(this.iconImages2[1], 49 - (i * 26), 248, ANCHOR_CENTER);
					graphics.drawImage(this.iconImages2[1], 165 + (i * 26), 248, ANCHOR_CENTER);
				}
				// Scene coordinates below are relative to (32, 47).
				graphics.translate(32, 47);
				graphics.drawImage(this.images[0], 88, 141, ANCHOR_TOP_CENTER);
				graphics.drawImage(this.images[1], 88, 139, ANCHOR_TOP_CENTER);
				eventCounter++;
				if (pos < 8) {
					graphics.drawImage(this.images[4], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[5], 86, 108, ANCHOR_TOP_CENTER);
					// pos % 4 < 2 alternates between two frames, each held for two ticks.
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[9], 112, 93, ANCHOR_TOP_CENTER);
					} else {
						graphics.drawImage(this.images[10], 112, 93, ANCHOR_TOP_CENTER);
						graphics.drawImage(this.images[7], 80, 116, ANCHOR_TOP_CENTER);
					}
				} else if (pos < 16) {
					graphics.drawImage(this.images[4], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[6], 86, 108, ANCHOR_TOP_CENTER);
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[9], 112, 93, ANCHOR_TOP_CENTER);
					} else {
						graphics.drawImage(this.images[10], 112, 93, ANCHOR_TOP_CENTER);
						graphics.drawImage(this.images[7], 80, 116, ANCHOR_TOP_CENTER);
					}
				} else if (pos < 17) {
					graphics.drawImage(this.images[8], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[2], 88, 127, ANCHOR_TOP_CENTER);
				} else if (pos < 18) {
					graphics.drawImage(this.images[8], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[3], 88, 132, ANCHOR_TOP_CENTER);
				} else if (pos < 24) {
					graphics.drawImage(this.images[8], 88, 119, ANCHOR_TOP_CENTER);
					graphics.setClip(0, 61, 176, 200);
					// The image slides down 5 pixels a frame inside the clip: y 91 at pos 18 and
					// 116 at pos 23. It is then held at 116 until the end.
					graphics.drawImage(this.images[11], 88, 91 + ((pos - 18) * 5), ANCHOR_TOP_CENTER);
					resetClip();
				} else if (pos < 34) {
					eventCounter--;
					graphics.drawImage(this.images[8], 88, 119, ANCHOR_TOP_CENTER);
					graphics.setClip(0, 61, 176, 200);
					graphics.drawImage(this.images[11], 88, 116, ANCHOR_TOP_CENTER);
					resetClip();
				}
				// Every exit from this loop runs before flushGraphics, so the frame that triggers
				// it is drawn but never shown. Here pos 34 breaks and pos 33 is the last frame
				// seen.
				if (pos > 33) {
					break;
				}
			} else if (dialogueType == 1) {
				pos++;
				for (int i = 0; i < 15; i++) {
					graphics.drawImage(this.iconImages2[3], 0 + (i * 16), 0 - (pos * 5), ANCHOR_TOP_LEFT);
				}
				graphics.drawImage(this.iconImages2[4], 37 + (pos >> 1), 11, ANCHOR_TOP_LEFT);
				graphics.drawImage(this.iconImages2[5], 184 + (pos >> 1), 33, ANCHOR_TOP_LEFT);

				int h = 52;
				int y = 241;
				graphics.setColor(253, 235, 188);
				graphics.fillRect(0, y, 240, h);
				graphics.drawImage(this.iconImages2[0], 240 >> 1, 248, ANCHOR_TOP_CENTER);
				for (int i = 0; i < 3; i++) {
					graphics.drawImage(this.iconImages2[1], 49 - (i * 26), 248, ANCHOR_CENTER);
					graphics.drawImage(this.iconImages2[1], 165 + (i * 26), 248, ANCHOR_CENTER);
				}
				graphics.translate(32, 47);
				graphics.drawImage(this.images[0], 88, 141, ANCHOR_TOP_CENTER);
				graphics.drawImage(this.images[1], 88, 139, ANCHOR_TOP_CENTER);
				eventCounter++;
				if (pos < 8) {
					graphics.drawImage(this.images[4], 68, 90, ANCHOR_TOP_CENTER);
					// The two extra frames join in once pos passes 3 and once it passes 5.
					if (pos > 3) {
						graphics.drawImage(this.images[5], 74, 84, ANCHOR_TOP_CENTER);
					}
					if (pos > 5) {
						graphics.drawImage(this.images[6], 82, 78, ANCHOR_TOP_CENTER);
					}
					graphics.drawImage(this.images[9], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[7], 86, 109, ANCHOR_TOP_CENTER);
				} else if (pos < 10) {
					graphics.drawImage(this.images[9], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[7], 86, 111, ANCHOR_TOP_CENTER);
				} else if (pos < 12) {
					graphics.drawImage(this.images[4], 68, 90, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[9], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[7], 86, 109, ANCHOR_TOP_CENTER);
				} else if (pos < 13) {
					graphics.drawImage(this.images[4], 68, 90, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[5], 74, 84, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[9], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[7], 86, 109, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[11], 86, 109, ANCHOR_TOP_CENTER);
				} else if (pos < 14) {
					graphics.drawImage(this.images[10], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[8], 86, 107, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[2], 86, 110, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[12], 81, 95, ANCHOR_TOP_CENTER);
				} else if (pos < 16) {
					graphics.drawImage(this.images[10], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[8], 86, 103, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[3], 84, 110, ANCHOR_TOP_CENTER);
				} else if (pos < 28) {
					graphics.drawImage(this.images[10], 88, 119, ANCHOR_TOP_CENTER);
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[8], 86, 104, ANCHOR_TOP_CENTER);
					} else {
						graphics.drawImage(this.images[8], 86, 103, ANCHOR_TOP_CENTER);
					}
				} else if (pos < 38) {
					eventCounter--;
					graphics.drawImage(this.images[10], 88, 119, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[8], 86, 103, ANCHOR_TOP_CENTER);
				}
				// The sleep scene ends at pos 37; the frame is drawn but not shown.
				if (pos == 37) {
					break;
				}
			} else if (dialogueType == 2) {
				pos++;
				for (int i = 0; i < 15; i++) {
					graphics.drawImage(this.iconImages2[3], 0 + (i * 16), 0 - (pos * 4), ANCHOR_TOP_LEFT);
				}
				graphics.drawImage(this.iconImages2[4], 37 + (pos >> 1), 11, ANCHOR_TOP_LEFT);
				graphics.drawImage(this.iconImages2[5], 184 + (pos >> 1), 33, ANCHOR_TOP_LEFT);

				int h = 52;
				int y = 241;
				graphics.setColor(253, 235, 188);
				graphics.fillRect(0, y, 240, h);
				graphics.drawImage(this.iconImages2[0], 240 >> 1, 248, ANCHOR_TOP_CENTER);
				for (int i = 0; i < 3; i++) {
					graphics.drawImage(this.iconImages2[1], 49 - (i * 26), 248, ANCHOR_CENTER);
					graphics.drawImage(this.iconImages2[1], 165 + (i * 26), 248, ANCHOR_CENTER);
				}
				graphics.translate(32, 47);
				graphics.drawImage(this.images[0], 88, 141, ANCHOR_TOP_CENTER);
				graphics.drawImage(this.images[3], 88, 139, ANCHOR_CENTER);
				if (pos < 16) {
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[4], 88, 140, ANCHOR_BOTTOM_CENTER);
					} else {
						graphics.drawImage(this.images[5], 88, 139, ANCHOR_BOTTOM_CENTER);
					}
				} else if (pos < 17) {
					graphics.drawImage(this.images[5], 88, 139, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.images[11], 133, 106, ANCHOR_BOTTOM_CENTER);
				} else if (pos < 18) {
					graphics.drawImage(this.images[6], 88, 139, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.images[1], 61, 112, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[11], 61, 106, ANCHOR_TOP_CENTER);
				} else if (pos < 19) {
					graphics.drawImage(this.images[6], 88, 139, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.images[2], 61, 115, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[10], 76, 79, ANCHOR_TOP_CENTER);
				} else if (pos < 20) {
					graphics.drawImage(this.images[7], 88, 139, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.images[8], 55, 117, ANCHOR_TOP_CENTER);
					graphics.setClip(0, 61, 176, 200);
					graphics.drawImage(this.images[11], 96, 66, ANCHOR_TOP_CENTER);
					resetClip();
				} else if (pos < 22) {
					graphics.drawImage(this.images[7], 88, 139, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.images[8], 55, 117, ANCHOR_TOP_CENTER);
				} else if (pos < 24) {
					graphics.drawImage(this.images[7], 88, 139, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.images[9], 55, 119, ANCHOR_TOP_CENTER);
				} else if (pos < 32) {
					graphics.drawImage(this.images[7], 88, 139, ANCHOR_BOTTOM_CENTER);
					// Here the frame changes on every tick, alternating between even and odd pos.
					if (pos % 2 == 0) {
						graphics.drawImage(this.images[9], 55, 119, ANCHOR_TOP_CENTER);
					} else {
						graphics.drawImage(this.images[9], 57, 117, ANCHOR_TOP_CENTER);
					}
				}
				// The lunch scene ends at pos 31, the shortest of the four.
				if (pos == 31) {
					break;
				}
			} else if (dialogueType == 3) {
				pos++;
				for (int i = 0; i < 15; i++) {
					graphics.drawImage(this.iconImages2[3], 0 + (i * 16), 0 - (pos * 4), ANCHOR_TOP_LEFT);
				}
				graphics.drawImage(this.iconImages2[4], 37 + (pos >> 1), 11, ANCHOR_TOP_LEFT);
				graphics.drawImage(this.iconImages2[5], 184 + (pos >> 1), 33, ANCHOR_TOP_LEFT);

				int h = 52;
				int y = 241;
				graphics.setColor(253, 235, 188);
				graphics.fillRect(0, y, 240, h);
				graphics.drawImage(this.iconImages2[0], 240 >> 1, 248, ANCHOR_TOP_CENTER);
				for (int i = 0; i < 3; i++) {
					graphics.drawImage(this.iconImages2[1], 49 - (i * 26), 248, ANCHOR_CENTER);
					graphics.drawImage(this.iconImages2[1], 165 + (i * 26), 248, ANCHOR_CENTER);
				}
				graphics.translate(32, 47);
				graphics.drawImage(this.images[0], 88, 141, ANCHOR_TOP_CENTER);
				graphics.drawImage(this.images[1], 88, 139, ANCHOR_TOP_CENTER);
				eventCounter++;
				if (pos < 16) {
					graphics.drawImage(this.images[4], 88, 119, ANCHOR_TOP_CENTER);
					if (pos % 4 < 2) {
						graphics.drawImage(this.images[5], 87, 105, ANCHOR_TOP_CENTER);
					} else {
						graphics.drawImage(this.images[6], 87, 106, ANCHOR_TOP_CENTER);
					}
				} else if (pos < 18) {
					graphics.drawImage(this.images[7], 88, 120, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[10], 95, 87, ANCHOR_TOP_CENTER);
					graphics.drawImage(this.images[11], 147, 139, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.images[12], 147, 139, ANCHOR_BOTTOM_CENTER);
				} else if (pos < 36) {
					graphics.drawImage(this.images[8], 88, 120, ANCHOR_TOP_CENTER);
					// From pos 20 this frame steps down 4 pixels every two ticks: y 88, then 92,
					// then 96 from pos 24 on.
					if (pos >= 20) {
						if (pos < 22) {
							graphics.drawImage(this.images[9], 76, 88, ANCHOR_TOP_CENTER);
						} else if (pos < 24) {
							graphics.drawImage(this.images[9], 76, 92, ANCHOR_TOP_CENTER);
						} else {
							graphics.drawImage(this.images[9], 76, 96, ANCHOR_TOP_CENTER);
						}
					}
					graphics.drawImage(this.images[11], 147, 139, ANCHOR_BOTTOM_CENTER);
					if (pos > 26) {
						eventCounter--;
					}
				}
				// The comicbook scene ends at pos 35.
				if (pos == 35) {
					break;
				}
			}
			// This clip is given in the (32, 47)-translated space, so it covers 240 by 300 pixels
			// from the screen's own origin.
			graphics.setClip(-32, -47, 240, 300);
			// draw the sign in untranslated coordinates, then restore the translation
			int xt = graphics.getTranslateX();
			int yt = graphics.getTranslateY();
			if (xt != 0) {
				graphics.translate(-xt, 0);
			}
			if (yt != 0) {
				graphics.translate(0, -yt);
			}
			graphics.translate(32, 47);
			graphics.setColor(227, 227, 227);
			graphics.fillRect(41, -29, 131, 37);
			graphics.setColor(190, 190, 190);
			graphics.fillRect(173, -29, 32, 37);
			graphics.setColor(190, 190, 190);
			graphics.drawRect(40, -30, 164, 38);
			graphics.drawRect(40, -30, 132, 38);
			graphics.drawImage(this.allImages[28], 62, 3, ANCHOR_CENTER);
			graphics.translate(-32, -47);
			if (xt != 0) {
				graphics.translate(xt, 0);
			}
			if (yt != 0) {
				graphics.translate(0, yt);
			}

			flushGraphics();
			pollKey();
			score = throttleFrame(frameDelay, nextTime);
		}
		int startIndex = 0;
		if (dialogueType != 0 && dialogueType != 2) {
			int eventCounter2 = 1;
		} else {
			int eventCounter2 = 0;
		}
		// Both loops treat -5 and 53 as select, so the key that skipped the animation is cleared
		// here rather than confirming a menu entry on the first menu frame.
		clearKey();

		flushGraphics();
		// Besides the break after entry 2 is chosen, the loop also ends when clipMode is 66, a
		// value this method never assigns itself.
		while (this.clipMode != 66) {
			int panelX = 20;
			int panelY = 66;
			int panelW = 198;
			int panelH = 175;

			// phase is 480 while drawScene runs and 240 for drawFrame and the rest of the frame.
			phase = 480;
			drawScene();
			phase = 240;
			drawFrame(panelX, panelY, panelW, panelH, 54, this.allImages, 16, 17, 18, 19, 20);
			graphics.drawImage(this.allImages[21], 180, 226, ANCHOR_TOP_LEFT);
			graphics.translate(32, 47);
			// phase 0: the school builds up piece by piece; phase 1: menu with animated entry
			if (selectedButton2 == 0) {
				// The counter is raised before the test, so the first frame shows slice 1. Each
				// slice lasts two frames, and at 14 the build-up hands over to the menu with the
				// counter reset to 0.
				if (++randomisedDialogueIconIntZeroTwo < 3) {
					drawBorder(0, 0, -46, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 27, 65, ANCHOR_TOP_RIGHT);
					// allImages[15] moves right slice by slice: 7, 37, 67, 96, 127, 157, then
					// stays at 157. The menu phase draws it at 163.
					graphics.drawImage(this.allImages[15], 7, -23, ANCHOR_TOP_RIGHT);
				} else if (randomisedDialogueIconIntZeroTwo < 5) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, ANCHOR_TOP_RIGHT);
					graphics.drawImage(this.allImages[15], 37, -23, ANCHOR_TOP_RIGHT);
				} else if (randomisedDialogueIconIntZeroTwo < 7) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, ANCHOR_TOP_RIGHT);
					graphics.drawImage(this.allImages[15], 67, -23, ANCHOR_TOP_RIGHT);
					drawBorder(0, 0, 139, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 141, 65, ANCHOR_TOP_LEFT);
				} else if (randomisedDialogueIconIntZeroTwo < 9) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, ANCHOR_TOP_RIGHT);
					graphics.drawImage(this.allImages[15], 96, -23, ANCHOR_TOP_RIGHT);
					drawBorder(0, 0, 90, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 92, 65, ANCHOR_TOP_LEFT);
				} else if (randomisedDialogueIconIntZeroTwo < 11) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, ANCHOR_TOP_RIGHT);
					graphics.drawImage(this.allImages[15], 127, -23, ANCHOR_TOP_RIGHT);
					drawBorder(0, 0, 90, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 92, 65, ANCHOR_TOP_LEFT);
					drawBorder(0, 0, 90, 189, 81, 30);
					graphics.drawImage(this.allImages[11], 92, 191, ANCHOR_TOP_LEFT);
				} else if (randomisedDialogueIconIntZeroTwo < 13) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, ANCHOR_TOP_RIGHT);
					graphics.drawImage(this.allImages[15], 157, -23, ANCHOR_TOP_RIGHT);
					drawBorder(0, 0, 90, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 92, 65, ANCHOR_TOP_LEFT);
					drawBorder(0, 0, 90, 148, 81, 30);
					graphics.drawImage(this.allImages[11], 92, 150, ANCHOR_TOP_LEFT);
				} else if (randomisedDialogueIconIntZeroTwo < 15) {
					drawBorder(0, 0, 5, 63, 75, 89);
					graphics.drawImage(this.allImages[1], 78, 65, ANCHOR_TOP_RIGHT);
					graphics.drawImage(this.allImages[15], 157, -23, ANCHOR_TOP_RIGHT);
					drawBorder(0, 0, 90, 63, 81, 51);
					graphics.drawImage(this.allImages[6], 92, 65, ANCHOR_TOP_LEFT);
					drawBorder(0, 0, 90, 121, 81, 30);
					graphics.drawImage(this.allImages[11], 92, 123, ANCHOR_TOP_LEFT);
					if (randomisedDialogueIconIntZeroTwo == 14) {
						randomisedDialogueIconIntZeroTwo = 0;
						selectedButton2 = 1;
					}
				}
			} else if (selectedButton2 == 1) {
				drawBorder(0, 0, 5, 63, 75, 89);
				graphics.drawImage(this.allImages[1], 78, 65, ANCHOR_TOP_RIGHT);

				graphics.setColor(227, 227, 227);
				graphics.fillRect(41, -29, 131, 37);
				graphics.setColor(190, 190, 190);
				graphics.fillRect(173, -29, 32, 37);
				graphics.setColor(190, 190, 190);
				graphics.drawRect(40, -30, 164, 38);
				graphics.drawRect(40, -30, 132, 38);
				graphics.drawImage(this.allImages[15], 163, -23, ANCHOR_TOP_RIGHT);
				drawBorder(0, 0, 90, 63, 81, 51);
				graphics.drawImage(this.allImages[6], 92, 65, ANCHOR_TOP_LEFT);
				drawBorder(0, 0, 90, 121, 81, 30);
				graphics.drawImage(this.allImages[11], 92, 123, ANCHOR_TOP_LEFT);
				// In the menu phase the counter runs each entry's own cycle. Entry 0 loops frames
				// 1 to 9, entry 1 frames 1 to 6 and entry 2 frames 1 to 3, each returning to 0 on
				// its last frame.
				randomisedDialogueIconIntZeroTwo++;
				// Each entry draws under its own extra translation, (0, 12), (-1, -26) or (40,
				// -29). This sits on top of the (32, 47) applied at the start of the frame, so the
				// coordinates below are relative to both.
				if (selectedButton == 0) {
					graphics.translate(0, 12);
					switch (randomisedDialogueIconIntZeroTwo) {
						case 1:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[2], 4, 121, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[3], 29, 114, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[4], 58, 125, ANCHOR_TOP_LEFT);
							resetClip();
							break;
						case 2:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[2], -10, 123, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[3], 12, 115, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[4], 48, 126, ANCHOR_TOP_LEFT);
							resetClip();
							break;
						case 3:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[3], -3, 119, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[4], 39, 125, ANCHOR_TOP_LEFT);
							resetClip();
							break;
						case 4:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[3], -15, 117, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[4], 28, 126, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[2], 63, 120, ANCHOR_TOP_LEFT);
							resetClip();
							break;
						case 5:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[3], -25, 117, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[4], 21, 127, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[2], 58, 120, ANCHOR_TOP_LEFT);
							resetClip();
							break;
						case 6:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[4], 1, 127, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[2], 41, 119, ANCHOR_TOP_LEFT);
							resetClip();
							break;
						case 7:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[4], -8, 124, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[2], 31, 120, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[3], 66, 123, ANCHOR_TOP_LEFT);
							resetClip();
							break;
						case 8:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[4], -14, 126, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[2], 19, 120, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[3], 54, 116, ANCHOR_TOP_LEFT);
							resetClip();
							break;
						case 9:
							drawBorder(0, 0, 2, 48, 81, 95);
							graphics.setClip(4, 50, 77, 91);
							graphics.drawImage(this.allImages[0], 4, 50, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[4], -25, 126, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[2], 9, 119, ANCHOR_TOP_LEFT);
							graphics.drawImage(this.allImages[3], 39, 113, ANCHOR_TOP_LEFT);
							resetClip();
							randomisedDialogueIconIntZeroTwo = 0;
							break;
						default:
							break;
					}
					// The talk box is assembled from a left piece, three copies of a middle piece
					// and a right piece.
					graphics.drawImage(this.allImages[22], 98, 117, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[23], 121, 117, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[23], 146, 117, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[23], 171, 117, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[24], 191, 115, ANCHOR_BOTTOM_CENTER);
					// Limits allImages[25] to the talk box region, 110 by 62 pixels from (95, 43).
					graphics.setClip(95, 43, 110, 62);
					graphics.drawImage(this.allImages[25], 171, 105, ANCHOR_BOTTOM_CENTER);
					// A 480 by 640 clip from (-240, -320) opens the clip up again after the narrow
					// one used for the talk-box image.
					graphics.setClip(-240, -320, 480, 640);
				} else if (selectedButton == 1) {
					graphics.translate(-1, -26);
					switch (randomisedDialogueIconIntZeroTwo) {
					case 1:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, ANCHOR_TOP_LEFT);
						break;
					case 2:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[8], 142, 118, ANCHOR_CENTER);
						break;
					case 3:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[7], 137, 121, ANCHOR_CENTER);
						graphics.drawImage(this.allImages[9], 139, 119, ANCHOR_CENTER); 
						break;
					case 4:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[7], 137, 121, ANCHOR_CENTER); 
						graphics.drawImage(this.allImages[8], 145, 116, ANCHOR_CENTER); 
						break;
					case 5:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[7], 137, 121, ANCHOR_CENTER); 
						graphics.drawImage(this.allImages[9], 140, 120, ANCHOR_CENTER);
						break;
					case 6:
						drawBorder(0, 0, 88, 86, 87, 57);
						graphics.setClip(90, 88, 83, 53);
						graphics.drawImage(this.allImages[5], 90, 88, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[7], 137, 121, ANCHOR_CENTER);
						randomisedDialogueIconIntZeroTwo = 0;
						break;
					default:
						break;
					}
					graphics.setClip(-240, -320, 480, 640);
					graphics.drawImage(this.allImages[22], 68, 179, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[23], 91, 179, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[23], 116, 179, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[23], 128, 179, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[24], 149, 177, ANCHOR_BOTTOM_CENTER);
					// Only the left and top edges of this clip matter: the image is cut above y
					// 144 and left of x 63.
					graphics.setClip(63, 144, 480, 640);
					graphics.drawImage(this.allImages[26], 133, 170, ANCHOR_BOTTOM_CENTER);
					graphics.setClip(-240, -320, 480, 640);
				} else if (selectedButton == 2) {
					graphics.translate(40, -29);
					switch (randomisedDialogueIconIntZeroTwo) {
					case 1:
						drawBorder(0, 0, 45, 145, 87, 36);
						graphics.setClip(47, 147, 83, 32);
						graphics.drawImage(this.allImages[10], 47, 147, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[12], 50, 152, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[13], 77, 147, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[14], 107, 148, ANCHOR_TOP_LEFT);
						break;
					case 2:
						drawBorder(0, 0, 45, 145, 87, 36);
						graphics.setClip(47, 147, 83, 32);
						graphics.drawImage(this.allImages[10], 47, 147, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[12], 53, 147, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[13], 77, 162, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[14], 104, 152, ANCHOR_TOP_LEFT);
						break;
					case 3:
						drawBorder(0, 0, 45, 145, 87, 36);
						graphics.setClip(47, 147, 83, 32);
						graphics.drawImage(this.allImages[10], 47, 147, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[13], 53, 151, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[12], 77, 152, ANCHOR_TOP_LEFT);
						graphics.drawImage(this.allImages[14], 114, 147, ANCHOR_TOP_LEFT);
						randomisedDialogueIconIntZeroTwo = 0;
						break;
					default:
						break;
					}
					graphics.setClip(-240, -320, 480, 640);
					graphics.drawImage(this.allImages[22], 28, 149, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[23], 51, 149, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[23], 76, 149, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[23], 88, 149, ANCHOR_BOTTOM_CENTER);
					graphics.drawImage(this.allImages[24], 109, 147, ANCHOR_BOTTOM_CENTER);
					graphics.setClip(16, 115, 480, 640);
					graphics.drawImage(this.allImages[27], 96, 135, ANCHOR_BOTTOM_CENTER);
					graphics.setClip(-240, -320, 480, 640);
				}
			}
			flushGraphics();
			nextTime = throttleFrame(frameDelay, nextTime);
			short k = pollKey();
			if (k != -5 && k != 53) {
				if (k == -3) { // previous entry
					// Only in the menu phase is the counter reset on a move, so the newly chosen
					// entry starts its cycle at frame 1. During the build-up a move leaves the
					// counter, and so the build-up, running.
					if (selectedButton2 == 1) {
						randomisedDialogueIconIntZeroTwo = 0;
					}
					// Entries wrap from 0 back to 2, and the next-entry branch wraps from 2 to 0.
					// The menu opens on entry 2, which is set before the animation starts.
					if (--selectedButton < 0) {
						selectedButton = 2;
					}
					continue;
				}
				if (k == -4) { // next entry
					if (selectedButton2 == 1) {
						randomisedDialogueIconIntZeroTwo = 0;
					}
					if (++selectedButton > 2) {
						selectedButton = 0;
					}
				}
				continue;
			}
			// Choosing entry 0 or 1 runs shop or mainMenu(1, 1) and then returns to the menu; only
			// entry 2 leaves it.
			if (selectedButton == 0) {
				shop();
				selectedButton = 0;
				continue;
			}
			if (selectedButton == 1) {
				mainMenu(1, 1);
				selectedButton = 1;
				continue;
			}
			// Leaving through entry 2 picks the return value. Level 12 or more gives 53 and sets
			// progress 6; lower levels give 15.
			if (this.level >= 12) {
				this.clipMode = 53;
				this.setProgress(6);
			} else {
				this.clipMode = 15;
			}
			break;
		}
		// The image arrays are dropped before returning so they can be garbage collected, and
		// every later call of play loads them afresh.
		this.allImages = null;
		this.images = null;
		this.iconImages2 = null;
		this.setLoading(true);
		return this.clipMode;
	}
}
