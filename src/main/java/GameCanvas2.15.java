import java.io.IOException;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas {
	private boolean dialogShown;
	public int level;
	
	int phase;
	public int coinCount3;
	private final int maxFrames;
	public int frameIndex;
	private Image[] iconImages2;
	
	private Image popupImage;
	private Image[] images;
	private Image[] backgroundFrames;
	private Image[] bgImages;
	public boolean paused;
	private boolean introFlag;
	private boolean bonusAwarded;
	private boolean debugMode;

	/**
	 * Plays four scenes frame by frame. Each scene loads its images into the shared images array
	 * and drops them before the next scene loads. Returns clipMode, which is always 12 on return.
	 */
	private byte runOpeningSequence() { 
		int l1 = -32;
		graphics.setFont(font);
		int j3 = -1;
		int k3 = 0;
		int i4 = -1;
		int i6 = -1;
		int k6 = 0;
		long timeRef = System.currentTimeMillis();
		images = new Image[18];
		// If any load throws, the rest of this block is skipped and the later slots stay null. The
		// exception is only printed and the scene still runs, so drawing a null slot makes
		// drawImage throw NullPointerException.
		try {
			// Two images are cut from one .dat file by offset and length. The second starts at
			// byte 2609, exactly where the first 2609 bytes end.
			images[0] = loadImage("/res/3a/bx/bx.dat", 0, 2609);
			images[15] = loadImage("/res/3a/bx/bx.dat", 2609, 718);
			images[16] = loadImage("/res/3a/ch/ch.dat", 0, 765);
			images[17] = loadImage("/res/3a/ch/ch.dat", 765, 886);
			images[1] = Image.createImage("/res/nomix/end1_0.png");
			images[2] = Image.createImage("/res/nomix/end1_1.png");
			images[3] = Image.createImage("/res/nomix/end1_2.png");
			images[4] = loadDyImage();
			images[5] = loadEeImage();
			images[6] = loadEgImage4();
			images[7] = loadEhImage();
			images[8] = loadEgImage3();
			images[9] = loadEbImage();
			images[10] = loadEgImage2();
			images[11] = loadEgImage();
			images[12] = loadEdImage();
			images[13] = Image.createImage("/res/nomix/qvga3.png");
			images[14] = Image.createImage("/res/nomix/maptype20.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}

		clearKey();
		// first scene: the figures move frame by frame, then the panels appear and the screen turns white
		do {
			pauseMenu();

			fillBackground();

			// i6 starts at -1 and rises by exactly one per frame before anything is drawn, so this
			// loop shows frames 0 to 30. The exit test is an equality check, so a change that lets
			// i6 step past 30 keeps the loop running forever.
			i6++;
			graphics.setClip(0, 0, 240, 170);

			// Fifteen 16-pixel tiles span x 0 to 240, the full width of the clip set just above,
			// which keeps the band to the top 170 rows.
			for(int j7 = 0; j7 < 15; j7++) {
				graphics.drawImage(images[13], 0+j7*16, 0, layoutA);
			}

			resetClipFull();

			// Later drawing is offset by (32, 77) on top of any translation already in place.
			graphics.translate(32, 77);
			graphics.drawImage(images[14], 120, 110, layoutF);
			graphics.drawImage(images[14], -56, 110, layoutF);
			graphics.drawImage(images[0], 88, 130, layoutF);
			graphics.drawImage(images[15], 44, 130, layoutI);
			graphics.drawImage(images[15], 44-27, 130, layoutI);
			graphics.drawImage(images[15], 44-54, 130, layoutI);
			graphics.drawImage(images[15], 44+78, 130, layoutC);
			graphics.drawImage(images[15], 44+105, 130, layoutC);
			graphics.drawImage(images[15], 44+132, 130, layoutC);
			graphics.drawImage(images[15], 44+159, 130, layoutC);
			if (i6 < 5) {
				graphics.drawImage(images[4], 4, 181, layoutF);
				graphics.drawImage(images[5], 31, 166, layoutF);
				graphics.drawImage(images[6], 55, 170, layoutF);
				graphics.drawImage(images[8], 83, 165, layoutF);
				graphics.drawImage(images[7], 73, 195, layoutF);
				graphics.drawImage(images[9], 107, 181, layoutF);
				graphics.drawImage(images[10], 129, 169, layoutF);
				graphics.drawImage(images[11], 148, 159, layoutF);
				graphics.drawImage(images[12], 153, 187, layoutF);
				graphics.drawImage(images[1], 17, -27, layoutI);
			}  else if (i6 < 7) {
				graphics.drawImage(images[4], 10, 181, layoutF);
				graphics.drawImage(images[5], 31, 166, layoutF);
				graphics.drawImage(images[6], 55, 170, layoutF);
				graphics.drawImage(images[8], 83, 165, layoutF);
				graphics.drawImage(images[7], 73, 191, layoutF);
				graphics.drawImage(images[9], 107, 181, layoutF);
				graphics.drawImage(images[10], 129, 166, layoutF);
				graphics.drawImage(images[11], 148, 159, layoutF);
				graphics.drawImage(images[12], 149, 187, layoutF);
				graphics.drawImage(images[1], 27, -17, layoutI);
			}  else if (i6 < 9) {
				graphics.drawImage(images[4], 13, 181, layoutF);
				graphics.drawImage(images[5], 31, 166, layoutF);
				graphics.drawImage(images[6], 55, 170, layoutF);
				graphics.drawImage(images[8], 83, 165, layoutF);
				graphics.drawImage(images[7], 79, 191, layoutF);
				graphics.drawImage(images[9], 101, 181, layoutF);
				graphics.drawImage(images[10], 129, 166, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 149, 187, layoutF);
				graphics.drawImage(images[1], 37, -7, layoutI);

			} else if (i6 < 11) {
				graphics.drawImage(images[4], 13, 181, layoutF);
				graphics.drawImage(images[5], 31, 166, layoutF);
				graphics.drawImage(images[6], 55, 166, layoutF);
				graphics.drawImage(images[8], 83, 165, layoutF);
				graphics.drawImage(images[7], 76, 187, layoutF);
				graphics.drawImage(images[9], 101, 181, layoutF);
				graphics.drawImage(images[10], 129, 166, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 149, 187, layoutF);
				graphics.drawImage(images[1], 47, 3, layoutI);

			} else if (i6 < 13) {
				graphics.drawImage(images[4], 11, 184, layoutF);
				graphics.drawImage(images[5], 25, 166, layoutF);
				graphics.drawImage(images[6], 55, 166, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 187, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 153, 161, layoutF);
				graphics.drawImage(images[12], 149, 187, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);
			} else if (i6 < 15) {
				graphics.drawImage(images[4], 11, 184, layoutF);
				graphics.drawImage(images[5], 25, 166, layoutF);
				graphics.drawImage(images[6], 56, 164, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 187, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 147, 190, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);

			} else if (i6 < 17) {
				graphics.drawImage(images[4], 10, 186, layoutF);
				graphics.drawImage(images[5], 23, 163, layoutF);
				graphics.drawImage(images[6], 56, 164, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 181, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 147, 190, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);

			} else if (i6 < 24) {
				graphics.drawImage(images[4], 10, 186, layoutF);
				graphics.drawImage(images[5], 23, 163, layoutF);
				graphics.drawImage(images[6], 56, 164, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 181, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 147, 190, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);
				graphics.setColor(0, 0, 0);

				// Each border is two rectangles, the second one pixel further out on every side,
				// giving a two-pixel outline. Here 11,-25 153x47 sits inside 10,-26 155x49.
				graphics.drawRect(11, -25, 160-7, 48-1);
				graphics.drawRect(10, -26, 162-7, 50-1);

				graphics.drawImage(images[2], 88, 22, layoutF);
			} else if (i6 < 31) {
				graphics.drawImage(images[4], 10, 186, layoutF);
				graphics.drawImage(images[5], 23, 163, layoutF);
				graphics.drawImage(images[6], 56, 164, layoutF);
				graphics.drawImage(images[8], 89, 162, layoutF);
				graphics.drawImage(images[7], 80, 181, layoutF);
				graphics.drawImage(images[9], 101, 185, layoutF);
				graphics.drawImage(images[10], 131, 169, layoutF);
				graphics.drawImage(images[11], 154, 159, layoutF);
				graphics.drawImage(images[12], 147, 190, layoutF);
				graphics.drawImage(images[1], 57, 13, layoutI);
				graphics.setColor(0, 0, 0);

				graphics.drawRect(11, -25, 160-7, 48-1);
				graphics.drawRect(10, -26, 162-7, 50-1);

				graphics.drawImage(images[2], 88, 22, layoutF);
				
				graphics.drawRect(11, 54, 160-7, 77);
				graphics.drawRect(10, 53, 162-7, 79);

				graphics.drawImage(images[3], 88, 131, layoutF);
			} else if (i6 < 32) {
				graphics.setColor(255, 255, 255);
				graphics.fillRect(-32, -77, 240, 300);
			}

			flushFrame();

			// throttleFrame's result becomes the next frame's time reference. Each loop stores it
			// back so the next call starts from it.
			timeRef = throttleFrame(frameDelayMs, timeRef);
		} while (i6 != 30); 
		
		// Dropping the array before requestGc leaves this scene's images unreferenced. They can
		// then be reclaimed before the next set loads, instead of both sets being held at once.
		images = null;
		
		requestGc(true);

		// Walk cycle table. images[4 + ai[i6 / 2 % 4]] steps through slots 5, 4, 5, 6 and holds
		// each pose for two frames.
		int ai[] = { 1, 0, 1, 2 };
		i6 = -1;
		k6 = 0;
		images = new Image[15];
		try {
			images[0] = Image.createImage("/res/nomix/maptype20.png");
			loadAdfSprites();
			images[4] = loadSmallCImage();
			images[5] = loadDuImage();
			images[6] = loadLargeCImage();
			loadBdFrames();
			images[13] = loadAaImage();
			images[14] = Image.createImage("/res/nomix/qvga3.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}

		// second scene: a figure walks in while the background scrolls by k6
		do {
			pauseMenu();

			fillBackground();

			i6++;
			graphics.setClip(0, 0, 240, 170);

			for(int j7 = 0; j7 < 15; j7++) {
				graphics.drawImage(images[14], 0+j7*16, 0, layoutA);
			}

			resetClipFull();

			graphics.translate(32, 117);
			graphics.drawImage(images[0], 120, 60, layoutF);
			graphics.drawImage(images[0], -56, 60, layoutF);
			// k6 shifts these three images together. It gains 5 at i6 30, 5 on each even i6 from
			// 32 to 38, and 5 at 40, 42 and 44, ending at 40.
			graphics.drawImage(images[3], 70 + k6, 89, layoutF);
			graphics.drawImage(images[2], -10 + k6, 150, layoutF);
			graphics.drawImage(images[1], 160 + k6, 110, layoutF);
			
			if (i6 < 18) {
				// The walker moves 7 pixels left every two frames. For example, i6 = 0 draws at x
				// 180 and i6 = 17 at 180 - 8*7 = 124.
				graphics.drawImage(images[4 + ai[i6 / 2 % 4]], 180 - i6 / 2 * 7, 160, layoutF);
			}  else if (i6 < 29) {
				graphics.drawImage(images[4 + ai[i6 / 2 % 4]], 180 - i6 / 2 * 7, 160, layoutF);

				graphics.setColor(247, 178, 148);
				// The fill goes down before the two outline rectangles, so the outline stays on
				// top of it.
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				// On frames 21, 22, 25 and 26, images[7] rises one pixel, a two-frame bob.
				if (i6 == 21 || i6 == 22
				|| i6 == 25 || i6 == 26) {
					graphics.drawImage(images[7], 88+7, -2, layoutF);
				} else			
					graphics.drawImage(images[7], 88+7, -3, layoutF);
			}  else if (i6 < 31) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 180, layoutF);
				
				if (i6 == 30) {
					k6+=5;
				}
			} else if (i6 < 39) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				// images[8] sits one pixel higher on frames 33, 34, 37 and 38, the same two-frame
				// bob.
				if (i6 == 33 || i6 == 34
				|| i6 == 37 || i6 == 38) {
					graphics.drawImage(images[8], 65, 180, layoutF);
				} else {
					graphics.drawImage(images[8], 65, 181, layoutF);
				}
				
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				
				if (i6 % 2 == 0) {
					k6+=5;
				}
			} else if (i6 < 41) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				// The clip is given in translated coordinates, so images[9] is cut off right of x
				// 151. As its x drops through 167, 135, 128 and 123, it seems to slide out from
				// behind that edge.
				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 160+7, 181, layoutF);
				// Restores the full clip so the narrow one does not carry into later drawing.
				resetClipFull();
				
				if (i6 == 40) {
					k6+=5;
				}
			} else if (i6 < 43) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 135, 181, layoutF);
				resetClipFull();
				
				if (i6 == 42) {
					k6+=5;
				}
			} else if (i6 < 45) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 128, 181, layoutF);
				resetClipFull();
				
				if (i6 == 44) {
					k6+=5;
				}
			} else if (i6 < 47) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 123, 181, layoutF);
				
				resetClipFull();
			} else if (i6 < 49) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 123, 181, layoutF);
				graphics.drawImage(images[10], 112, 154, layoutF);
				
				resetClipFull();
			}
			else if (i6 < 57) {
				graphics.setColor(247, 178, 148);
				graphics.fillRect(11, -48, 160-7, 46-1);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(10, -48-1, 161-7, 46);
				graphics.drawRect(9, -48-2, 163-7, 48);

				graphics.drawImage(images[7], 88+7, -3, layoutF);
				
				drawProgressFrame();
				
				graphics.drawImage(images[8], 65, 181, layoutF);
				graphics.drawImage(images[13], 85+7, 112+7, layoutF);
				

				graphics.setClip(0, 0, 158-7, 200);
				graphics.drawImage(images[9], 123, 181, layoutF);
				graphics.drawImage(images[10], 112, 154, layoutF);
				
				graphics.setColor(255, 235, 107);
				graphics.fillRect(68+2, 70+2, 36, 36);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(68+1, 70+1, 37, 37);
				graphics.drawRect(68, 70, 39, 39);
				
				if (i6 == 51 || i6 == 52
				|| i6 == 55 || i6 == 56) {
					graphics.drawImage(images[11], 81+7, 101+7, layoutF);
				} else {
					graphics.drawImage(images[12], 81+7, 101+7, layoutF);
				}
				
				resetClipFull();
			}

			flushFrame();

			timeRef = throttleFrame(frameDelayMs, timeRef);
		} while (i6 != 56); 

		images = null;
		
		requestGc(true);

		i4 = -1;
		images = new Image[25];
		try {
			images[0] = Image.createImage("/res/nomix/maptype20.png");
			loadAdfSprites();
			loadDhSprite();
			loadDmSprite();
			loadDzSprites();
			loadDnSprites();
			loadAbaSprites();
			loadBtSprites();
			images[14] = Image.createImage("/res/nomix/comicbook5.png");
			loadBdSprites();
			loadAbgSprite();
			images[21] = Image.createImage("/res/nomix/ctalkbox0.png");
			images[22] = Image.createImage("/res/nomix/ctalkbox1.png");
			images[23] = Image.createImage("/res/nomix/ctalkbox2.png");
			images[24] = Image.createImage("/res/nomix/qvga3.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		// third scene: the chase, the speech bubble and the comic panels, then a black wipe
		do {
			pauseMenu();

			fillBackground();
			
			graphics.setClip(0, 0, 240, 170);
				
			for(int j7 = 0; j7 < 15; j7++) {
				graphics.drawImage(images[24], 0+j7*16, 0, layoutA);
			}
			
			resetClipFull();

			// i4 also starts at -1 and is raised once per frame, so this loop shows frames 0 to
			// 80. It stops only on the exact value 80.
			i4++;
			graphics.translate(32, 117);
			graphics.drawImage(images[0], 120, 60, layoutF);
			graphics.drawImage(images[0], -56, 60, layoutF);
			graphics.drawImage(images[3], 70, 89, layoutF);
			graphics.drawImage(images[2], -10, 150, layoutF);
			graphics.drawImage(images[1], 160, 110, layoutF);							

			if (i4 < 2) {
				graphics.drawImage(images[4], 80, 140, layoutF);
				graphics.drawImage(images[5], 110, 140, layoutF);
			}  else if (i4 < 4) {
				graphics.drawImage(images[4], 80, 140, layoutF);
				graphics.drawImage(images[6], 110, 140, layoutF);
			}  else if (i4 < 6) {
				graphics.drawImage(images[4], 80, 140, layoutF);
				graphics.drawImage(images[7], 110, 140, layoutF);
				graphics.drawImage(images[11], 80+3, 140-13, layoutF);
			} else if (i4 < 8) {
				graphics.drawImage(images[20], 80, 140, layoutF);
				
				graphics.drawImage(images[7], 110, 140, layoutF);
				graphics.drawImage(images[12], 80+3, 140, layoutF);
			}  else if (i4 < 10) {
				graphics.drawImage(images[20], 80, 140, layoutF);
				
				graphics.drawImage(images[7], 110, 140, layoutF);
			}   else if (i4 < 12) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 120, 140, layoutF);
			}   else if (i4 < 14) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[8], 130, 140, layoutF);
			}   else if (i4 < 16) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 140, 140, layoutF);
			}   else if (i4 < 18) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[10], 150, 140, layoutF);
			}   else if (i4 < 20) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 160, 140, layoutF);
			}   else if (i4 < 22) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[8], 170, 140, layoutF);
			}   else if (i4 < 24) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
			}   else if (i4 < 32) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 70, layoutF);
				
				// Even and odd frames shift images[17] by one pixel each way, so it shakes.
				if (i4 % 2 == 0) {
					graphics.drawImage(images[17], 138+3, 50+3, layoutI);
				} else {
					graphics.drawImage(images[17], 137+3, 51+3, layoutI);
				}
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(32, -6, 117-5, 76);
			}  else if (i4 < 40) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 70, layoutF);
				
				if (i4 % 2 == 0) {
					graphics.drawImage(images[17], 138+3, 50+3, layoutI);
				} else {
					graphics.drawImage(images[17], 137+3, 51+3, layoutI);
				}
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(32, -6, 117-5, 76);
				
				graphics.drawImage(images[21], 92, 10, layoutI);
				graphics.drawImage(images[22], 115, 10, layoutI);
				graphics.drawImage(images[22], 140, 10, layoutI);
				graphics.drawImage(images[23], 161, 8, layoutI);
				graphics.drawString("我的学费~", 85+32, -6, layoutF);
				
			}  else if (i4 < 42) {
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 70, layoutF);
				graphics.drawImage(images[17], 137+3, 51+3, layoutI);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(32, -6, 117-5, 76);
				
				graphics.drawImage(images[18], 72+10, 40+7, layoutI);
			}  else if (i4 < 52) {
				
				graphics.setColor(0, 0, 0);

				// The black panel slides down 10 pixels a frame. At i4 42 its top is 10 - 181 =
				// -171, and at i4 51 it is -81, the fixed value used from 52 on, so the hand-off
				// has no jump.
				graphics.fillRect(0+4, 10+10*(i4-42) - (91+90) , 163+4, 91);
				
				graphics.drawImage(images[13], 88, 10+10*(i4-42) - 90, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				// These images move 5 pixels a frame from their earlier places. At i4 51,
				// images[16] reaches 115, images[17] 99 and images[18] 92, the values drawn fixed
				// from i4 52.
				graphics.drawImage(images[16], 88, 140+5*(i4-42)-70, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 63+5*(i4-42)-70, 108+5, 77);
				graphics.drawRect(30, 62+5*(i4-42)-70, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 124+5*(i4-42)-70, layoutI);
				graphics.drawImage(images[18], 72+10, 117+5*(i4-42)-70, layoutI);			
			}  else if (i4 < 54) {
				
				graphics.setColor(0, 0, 0);
				
				graphics.fillRect(0+4, -81, 163+4, 91);

				graphics.drawImage(images[13], 88, 10, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 115, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 38, 108+5, 77);
				graphics.drawRect(30, 37, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 99, layoutI);
				graphics.drawImage(images[18], 72+10, 92, layoutI);
				
				graphics.drawImage(images[14], 54, 54, layoutF);
			} else if (i4 < 60) {
				
				graphics.setColor(0, 0, 0);
				
				graphics.fillRect(0+4, -81, 163+4, 91);

				graphics.drawImage(images[13], 88, 10, layoutF);
				
				// i4 / 2 % 2 flips every two frames, moving images[15] by one pixel so it jitters.
				if (i4 / 2 % 2 == 0) {
					graphics.drawImage(images[15], 26, 10+0, layoutF);
				} else
					graphics.drawImage(images[15], 25, 10+0, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 115, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 38, 108+5, 77);
				graphics.drawRect(30, 37, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 99, layoutI);
				graphics.drawImage(images[18], 72+10, 92, layoutI);
				
				// images[14] starts at y 54 on i4 54, matching the two frames before it. It then
				// drops 6 pixels every second frame; for example, i4 59 gives 54 + 6*2 = 66.
				graphics.drawImage(images[14], 54, 124+6*(((i4-54)/2)*1)-70, layoutF);
			} else if (i4 < 70) {
				
				graphics.setColor(0, 0, 0);
				
				graphics.fillRect(0+4, -81, 163+4, 91);

				graphics.drawImage(images[13], 88, 10, layoutF);
				
				if (i4 / 2 % 2 == 0) {
					graphics.drawImage(images[15], 26, 10+0, layoutF);
				} else
					graphics.drawImage(images[15], 25, 10+0, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 115, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 38, 108+5, 77);
				graphics.drawRect(30, 37, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 99, layoutI);
				graphics.drawImage(images[18], 72+10, 92, layoutI);
			} else if (i4 < 81) {
				graphics.setColor(0, 0, 0);
				
				graphics.fillRect(0+4, -81, 163+4, 91);

				graphics.drawImage(images[13], 88, 10, layoutF);
				
				if (i4 / 2 % 2 == 0) {
					graphics.drawImage(images[15], 26, 10+0, layoutF);
				} else
					graphics.drawImage(images[15], 25, 10+0, layoutF);
				
				graphics.drawImage(images[19], 80, 140, layoutF);
				
				graphics.drawImage(images[9], 180, 140, layoutF);
				graphics.drawImage(images[16], 88, 115, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(31, 38, 108+5, 77);
				graphics.drawRect(30, 37, 110+5, 79);
				graphics.drawImage(images[17], 137+3, 99, layoutI);
				graphics.drawImage(images[18], 72+10, 92, layoutI);
				
				graphics.setColor(0, 0, 0);
				// The wipe's right edge stays at 198 + 10 = 208 while it grows 26 pixels leftward
				// each frame. At i4 80 it spans -62 to 208.
				graphics.fillRect(198-26*(i4-70), -117, 10+26*(i4-70), 300);
			}
			flushFrame();

			timeRef = throttleFrame(frameDelayMs, timeRef);
		} while (i4 != 80); 

		images = null;
		
		requestGc(true);

		i6 = -1;
		images = new Image[8];
		try {
			images[0] = Image.createImage("/res/nomix/maptype20.png");
			
			images[1] = loadImage("/res/0a/ad/adf/adf.dat", 8702, 3234);
			images[2] = loadImage("/res/0a/ad/adf/adf.dat", 3549, 2449);
			loadBdFrames2();
			
			images[7] = Image.createImage("/res/nomix/qvga3.png");
			
			// popupImage is loaded with the last scene's set. It is cleared only after that scene
			// ends, together with iconImages2.
			popupImage = Image.createImage("/res/nomix/popup.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		// last scene: fade in from black, show the panels, then black out and show the closing text
		do {
			pauseMenu();
			
			fillBackground();
			
			// i6 was reset to -1 above, so this loop shows frames 0 to 77.
			i6++;
			graphics.setClip(0, 0, 240, 170);
				
			for(int j7 = 0; j7 < 15; j7++) {
				graphics.drawImage(images[7], 0+j7*16, 0, layoutA);
			}
			
			resetClipFull();
			
			graphics.translate(32, 117);
			graphics.drawImage(images[0], 56+32, 60+60, layoutF);
			graphics.drawImage(images[0], -56+38, 60+60, layoutF);
			graphics.drawImage(images[2], 38, 60+60, layoutF);
			graphics.drawImage(images[2], -48, 60+60, layoutF);
			graphics.drawImage(images[1], 158, 60+60, layoutF);
			
			graphics.drawImage(images[3], 140, 65+3, layoutF);
		
			if (i6 < 10) {
				graphics.setColor(0, 0, 0);
				// The black cover at the left of the translated space shrinks 25 pixels a frame,
				// revealing the scene from the right. It is 265 wide at i6 0 and 40 wide at i6 9.
				graphics.fillRect(-32, -117, 265-i6*25, 300);
			} else if (i6 < 18) {
				graphics.drawImage(images[4], 56+32, 25+3, layoutF);

				graphics.setColor(0, 0, 0);
				graphics.drawRect(32+5, -30, 96+5, 58);
			}  else if (i6 < 38) {
				graphics.drawImage(images[4], 56+32, 25+3, layoutF);
				
				graphics.setColor(0, 0, 0);
				graphics.drawRect(32+5, -30, 96+5, 58);
				graphics.drawRect(32-1, 85-29, 80+32+1, 77);
				graphics.drawRect(32-2, 85-30, 80+32+2, 79);

				graphics.drawImage(images[5], 56+32, 160-27, layoutF);
				
				// The same two-frame toggle moves images[6] down one pixel on alternate pairs.
				if (i6 / 2 % 2 == 0) {
					graphics.drawImage(images[6], 88+35, 131-26, layoutF);
				} else
					graphics.drawImage(images[6], 88+35, 132-26, layoutF);
			}  else if (i6 < 78) {

				graphics.setColor(0, 0, 0);
				// The black curtain grows 33 pixels a frame from 30 rows at i6 38. By i6 49, when
				// the text first shows, it is 30 + 11*33 = 393 rows tall.
				graphics.fillRect(-32, -117, 240, 30+(i6-38)*33);
				
				if (i6 > 48) {

					// Undoes this frame's (32, 117) translate, so the dialog frame and text use
					// untranslated coordinates. The text x of 32+28 therefore equals the plain 60
					// on the later lines.
					graphics.translate(-32, -117);
					drawSmallDialogFrame();
					graphics.setColor(0);
					graphics.drawString("毕业啦!", 32+28, 40+50, layoutA);
					graphics.drawString("你可以选择困难", 32+28, 40+fontHeight+50, layoutA);
					// The lines sit fontHeight apart from y 90: 40+50, then 90 plus one, two and
					// three times fontHeight.
					graphics.drawString("模式, 比无限", 60, 50+fontHeight*2+40, layoutA);
					graphics.drawString("模式还要难.", 60, 50+fontHeight*3+40, layoutA);
				}
				
			}
			
			flushFrame();

			timeRef = throttleFrame(frameDelayMs, timeRef);
		}   while (i6 != 77); 
		images = null;
		
		requestGc(true);

		// After the last scene, state is set for the caller: phase 0 and clipMode 12, which is
		// also the value returned.
		fullScreen = false;
		this.visible = true;
		
		clipMode = 12;
		this.phase = 0;
		images = null;
		iconImages2 = null;
		popupImage = null;
		
		requestGc(true);

		return clipMode;
	}

}
