import java.io.IOException;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas {
	public boolean paused;
	String label;
	private Image[] images;
	private IntroScreen imageLoader;
	private GameHolder exitScene;
	boolean bonusMode = false;
	private Image[] effectImages2;
	private Image popupImage;
	int phase;
	private boolean dialogShown;
	private Image[] iconImages2;
	private Image[] buttonImages2;

	public void drawProgressFrame() {
		// The origin shifts up 80 pixels here and is not restored in this method, so later drawing
		// through this graphics stays shifted until something translates it back.
		graphics.translate(0, -80);

		graphics.setColor(0x000000);
		graphics.drawRect((48 - 18), 99, 121, 81);
		graphics.drawRect((48 - 18) - 1, 99 - 1, 120 + 2 + 1, 80 + 3);

		// Seven bands, lightening from top to bottom, fill rows 100 to 180 (15 + 10 * 5 + 15 = 80
		// rows), which is the inside of the 81-high outline above.
		graphics.setColor(0x525252);
		graphics.fillRect((48 - 18) + 1, 100, 120, 15);

		graphics.setColor(0x5c5c5c);
		graphics.fillRect((48 - 18) + 1, 115, 120, 10);

		graphics.setColor(0x636363);
		graphics.fillRect((48 - 18) + 1, 125, 120, 10);

		graphics.setColor(0x737373);
		graphics.fillRect((48 - 18) + 1, 145 - 10, 120, 10);

		graphics.setColor(0x7b7b7b);
		graphics.fillRect((48 - 18) + 1, 155 - 10, 120, 10);

		graphics.setColor(0x8c8c8c);
		graphics.fillRect((48 - 18) + 1, 165 - 10, 120, 10);

		graphics.setColor(0x949494);
		graphics.fillRect((48 - 18) + 1, 165, 120, 15);

	}

	public void releaseOverlay() {
		// Clearing the reference after release means a second call does nothing instead of
		// releasing the same holder twice.
		if (exitScene != null) {
			exitScene.release();
			exitScene = null;
		}
	}

	/**
	 * This reads and writes the dialogShown flag.
	 */
	public boolean getLoading() {
		return dialogShown;
	}

	public void setLoading(boolean newValue) {
		dialogShown = newValue;
	}

	public void loadBoxSprites() {
		String path = "/res/3a/bx/bx.dat";

		// Each pair is read as a start and a length in the same file, because the next start
		// equals the previous two summed (0 + 2609 = 2609). Changing one length moves every later
		// start.
		iconImages2[0] = loadImage(path, 0, 2609);
		this.iconImages2[1] = loadImage(path, 2609, 718);
		this.iconImages2[3] = loadPlainImage("/res/nomix/qvga3.png");
	}

	public void loadChSprites() {
		String path = "/res/3a/ch/ch.dat";

		this.iconImages2[2] = loadImage(path, 0, 765);
		this.iconImages2[6] = loadImage(path, 765, 886);
	}

	public void loadBkSprites() {
		String path = "/res/3a/bk/bk.dat";

		this.iconImages2[4] = loadImage(path, 0, 187);
		this.iconImages2[5] = loadImage(path, 187, 136);
		this.iconImages2[7] = loadPlainImage("/res/nomix/market.png");
	}

	public void loadAdfSprites() {
		String path = "/res/0a/ad/adf/adf.dat";
		// These are the same three ranges that loadAdfIcons reads. Here they go into images[1..3],
		// and there into iconImages2[8..10].
		this.images[1] = loadImage(path, 0, 1116);
		this.images[2] = loadImage(path, 5973, 1405);
		this.images[3] = loadImage(path, 2201, 1348);
	}

	public void loadDhSprite() {
		this.images[4] = loadImage("/res/2a/dh/dh.dat", 0, 333);
	}

	public void loadDmSprite() {
		this.images[5] = loadImage("/res/2a/dm/dm.dat", 0, 304);
	}

	public void loadDzSprites() {
		String path = "/res/2a/dz/dz.dat";
		this.images[6] = loadImage(path, 3201, 334);
		this.images[7] = loadImage(path, 3535, 335);
	}

	public void loadDnSprites() {
		String path = "/res/2a/dn/dn.dat";
		this.images[8] = loadImage(path, 4308, 316);
		this.images[9] = loadImage(path, 4624, 322);
		this.images[10] = loadImage(path, 4308, 316);
	}

	public void loadAbaSprites() {
		String path = "/res/0a/ab/aba/aba.dat";
		this.images[11] = loadImage(path, 0, 285);
		this.images[12] = loadImage(path, 285, 363);
	}

	public void loadBtSprites() {
		String path = "/res/3a/bt/bt.dat";
		this.images[13] = loadImage(path, 0, 2089);
		this.images[15] = loadImage(path, 2935, 852);
	}

	public void loadBdSprites() {
		String path = "/res/3a/bd/bd.dat";
		this.images[16] = loadPlainImage("/res/nomix/end3_0.png");
		// The starts chain on from each other (6455 + 333 = 6788, 6788 + 484 = 7272, 7272 + 363 =
		// 7635), and loadBdFrames2 continues the same file from 7635.
		this.images[17] = loadImage(path, 6455, 333);
		this.images[18] = loadImage(path, 6788, 484);
		this.images[19] = loadImage(path, 7272, 363);
	}

	public void loadAbgSprite() {
		this.images[20] = loadImage("/res/0a/ab/abg/abg.dat", 0, 334);
	}

	public void loadBdFrames2() {
		String path = "/res/3a/bd/bd.dat";
		// This writes images[3..6], the same slots that loadAdfSprites, loadDhSprite,
		// loadDmSprite, loadDzSprites and loadClSprites fill, so whichever loader runs last
		// decides what those slots hold.
		this.images[3] = loadImage(path, 7635, 201);
		this.images[4] = loadImage(path, 7836, 1599);
		this.images[5] = loadImage(path, 9435, 2224);
		this.images[6] = loadImage(path, 11659, 272);
	}

	public void loadAdfIcons() {
		String path = "/res/0a/ad/adf/adf.dat";
		this.iconImages2[8] = loadImage(path, 0, 1116);
		this.iconImages2[9] = loadImage(path, 5973, 1405);
		this.iconImages2[10] = loadImage(path, 2201, 1348);
	}

	public void loadEgSprites() {
		String path = "/res/2a/eg/eg.dat";
		this.iconImages2[13] = loadImage(path, 1025, 302);
		this.iconImages2[18] = loadImage(path, 1884, 299);
		this.iconImages2[23] = loadPlainImage("/res/nomix/walktype10_0.png");
	}

	public void loadEhSprite() {
		this.iconImages2[14] = loadImage("/res/2a/eh/eh.dat", 0, 296);
	}

	public void loadDpSprite() {
		this.iconImages2[15] = loadImage("/res/2a/dp/dp.dat", 901, 309);
	}

	public void loadEbSprites() {
		String path = "/res/2a/eb/eb.dat";
		this.iconImages2[16] = loadImage(path, 1685, 392);
		this.iconImages2[17] = loadImage(path, 658, 321);
	}

	public void loadEdSprite() {
		this.iconImages2[19] = loadImage("/res/2a/ed/ed.dat", 0, 304);
	}

	public void loadEeSprites() {
		String path = "/res/2a/ee/ee.dat";
		this.iconImages2[12] = loadImage(path, 971, 318);
		this.iconImages2[20] = loadImage(path, 604, 367);
		this.iconImages2[22] = loadImage(path, 0, 303);
	}

	public void loadEcSprite() {
		this.iconImages2[21] = loadImage("/res/2a/ec/ec.dat", 2093, 339);
	}

	public void loadDyAndEndSprites() {
		this.iconImages2[11] = loadImage("/res/2a/dy/dy.dat", 0, 316);
		this.iconImages2[24] = loadPlainImage("/res/nomix/end1_0.png");
	}

	public void loadAllSprites() {
		// The array has to exist before the loaders below, because each one only writes into
		// slots. Together they fill every index 0..24 exactly once. Calling this again replaces
		// the whole array.
		this.iconImages2 = new Image[25];

		loadBoxSprites();
		loadChSprites();
		loadBkSprites();
		loadAdfIcons();
		loadEgSprites();
		loadEhSprite();
		loadDpSprite();
		loadEbSprites();
		loadEdSprite();
		loadEeSprites();
		loadEcSprite();
		loadDyAndEndSprites();
	}

	// Draws the street scene, shifted left by the current scroll phase.
	public void drawScene() {
		// Fifteen 16-pixel tiles cover the 240-pixel width.
		for (int i = 0; i < 15; ++i) {
			this.graphics.drawImage(this.iconImages2[3], 0 + i * 16, 0, anchor);
		}

		this.graphics.drawImage(this.iconImages2[4], 37, 11, anchor);
		this.graphics.drawImage(this.iconImages2[5], 184, 33, anchor);

		// At phase 480 the ground uses the same colours and 17-pixel stripe period as
		// drawGrayBackground, shifted down to start at y 230 (stripes at 230 + 5, + 11 and + 15).
		if (this.phase == 480) {
			this.graphics.setColor(16777215);
			this.graphics.fillRect(0, 200, 240, 100);
			this.graphics.setColor(7895160);
			this.graphics.fillRect(0, 230, 240, 100);
			this.graphics.setColor(0xC1C1C1);
			for (int i = 0; i < 17; ++i) {
				this.graphics.fillRect(0, 235 + i * 17, 240, 1);
			}

			this.graphics.setColor(10197915);
			for (int i = 0; i < 17; ++i) {
				this.graphics.fillRect(0, 241 + i * 17, 240, 2);
				this.graphics.fillRect(0, 245 + i * 17, 240, 2);
			}
		}
		else {
			this.graphics.setColor(16777215);
			this.graphics.fillRect(0, 200, 240, 100);
		}

		// The white ground is painted before these sprites so that they sit on top of it.
		this.graphics.drawImage(this.iconImages2[2], 9 - this.phase, 118, anchor);

		for (int i = 0; i < 9; ++i) {
			this.graphics.drawImage(this.iconImages2[1], 39 + i * 27 - this.phase, 118, anchor);
		}

		this.graphics.drawImage(this.iconImages2[0], 279 - this.phase, 94, anchor);
		this.graphics.drawImage(this.iconImages2[1], 368 - this.phase, 118, anchor);
		this.graphics.drawImage(this.iconImages2[1], 457 - this.phase, 118, anchor);
		// The six boxes land at 482, 507 ... 607 minus phase. The box at 457 + 25 + 150 = 632
		// follows directly after the last one.
		for (int i = 0; i < 6; ++i) {
			this.graphics.drawImage(this.iconImages2[1], 457 - this.phase + 25 + i * 25, 118, anchor);
		}

		this.graphics.drawImage(this.iconImages2[0], 457 - this.phase + 25 + 150, 94, anchor);
		this.graphics.drawImage(this.iconImages2[10], 493 - this.phase, 147, anchor);
		this.graphics.drawImage(this.iconImages2[9], 402 - this.phase, 155, anchor);
		// The clip starts at y 112, so the top 23 rows (89 to 111) of the image drawn at y 89 are
		// hidden. The clip must be reset before the next image, or that image would be cut too.
		this.graphics.setClip(396 - this.phase, 112, 240, 300);
		this.graphics.drawImage(this.iconImages2[8], 396 - this.phase, 89, anchor);
		this.resetClipFull();
		this.graphics.drawImage(this.iconImages2[7], 396 - this.phase, 182, anchor);
		this.graphics.drawImage(this.iconImages2[23], 419 - this.phase, 210, anchor);
		this.graphics.setColor(0x989898);
		this.graphics.fillRect(392 - this.phase, 231, 88, 27);
		this.graphics.setColor(0x252525);
		this.graphics.drawRect(391 - this.phase, 230, 89, 28);
		this.graphics.drawImage(this.iconImages2[11], 4 - this.phase, 253, anchor);
		this.graphics.drawImage(this.iconImages2[12], 18 - this.phase, 237, anchor);
		this.graphics.drawImage(this.iconImages2[13], 42 - this.phase, 238, anchor);
		this.graphics.drawImage(this.iconImages2[14], 57 - this.phase, 257, anchor);
		this.graphics.drawImage(this.iconImages2[15], 68 - this.phase, 238, anchor);
		this.graphics.drawImage(this.iconImages2[16], 86 - this.phase, 243, anchor);
		this.graphics.drawImage(this.iconImages2[17], 118 - this.phase, 242, anchor);
		this.graphics.drawImage(this.iconImages2[18], 133 - this.phase, 256, anchor);
		this.graphics.drawImage(this.iconImages2[19], 139 - this.phase, 266, anchor);
		this.graphics.drawImage(this.iconImages2[11], 162 - this.phase, 249, anchor);
		this.graphics.drawImage(this.iconImages2[12], 177 - this.phase, 233, anchor);
		this.graphics.drawImage(this.iconImages2[13], 201 - this.phase, 234, anchor);
		this.graphics.drawImage(this.iconImages2[20], 219 - this.phase, 213, anchor);
		this.graphics.drawImage(this.iconImages2[21], 250 - this.phase, 222, anchor);
		this.graphics.drawImage(this.iconImages2[20], 279 - this.phase, 213, anchor);
		this.graphics.drawImage(this.iconImages2[22], 311 - this.phase, 219, anchor);
		this.graphics.drawImage(this.iconImages2[21], 340 - this.phase, 222, anchor);
		this.graphics.drawImage(this.iconImages2[22], 372 - this.phase, 219, anchor);
		this.graphics.drawImage(this.iconImages2[11], 395 - this.phase, 219, anchor);
		this.graphics.drawImage(this.iconImages2[14], 216 - this.phase, 253, anchor);
	}

	public void drawSidePanel() {
		this.graphics.setColor(16777215);
		this.graphics.fillRect(47, 31, 168, 220);
		this.graphics.setColor(0xDED7BD);
		this.graphics.fillRect(0, 32, 18, 0x00d8);
		this.graphics.setColor(0);
		this.graphics.fillRect(0, 28, 18, 4);
		this.graphics.fillRect(47, 28, 168 + 3, 4);
		this.graphics.setColor(0xB6B6AA);
		this.graphics.fillRect(47, 31 + 8, 168, 10);
		this.graphics.fillRect(47, 231, 168, 10);
		this.graphics.setColor(16777215);
		this.graphics.fillRect(0x00c1, 42, 4, 4);
		this.graphics.fillRect(0x00c9, 42, 4, 4);
		this.graphics.fillRect(0x00d1, 42, 4, 4);
		this.graphics.fillRect(0x00c1, 234, 4, 4);
		this.graphics.fillRect(0x00c9, 234, 4, 4);
		this.graphics.fillRect(0x00d1, 234, 4, 4);
		this.graphics.setColor(0x7C7363);
		this.graphics.fillRect(0, 32, 18, 1);
		this.graphics.fillRect(47, 32, 168, 1);
		// effectImages2 and popupImage come from loadPopupImages, so that method must run before
		// this one and before drawDialogFrame.
		this.graphics.drawImage(this.effectImages2[0], 18, 28, anchor);
		int i;
		// Seven 23-pixel tiles fill 57 to 218 (57 + 7 * 23 = 218), which is exactly where the
		// bottom piece is drawn.
		for(i = 0; i < 7; ++i) {
			this.graphics.drawImage(this.effectImages2[1], 18, 57 + i * 23, anchor);
		}

		this.graphics.drawImage(this.effectImages2[2], 18, 218, anchor);
		this.graphics.drawImage(this.effectImages2[3], 215, 28, anchor);
		// 24 tiles * 7 = 168, matching the panel width that starts at x 47. The three tiles below
		// cover the 18-pixel left strip, with 21 pixels drawn.
		for(i = 0; i < 24; ++i) {
			this.graphics.drawImage(this.effectImages2[4], 47 + i * 7, 248, anchor);
		}
		for(i = 0; i < 3; ++i) {
			this.graphics.drawImage(this.effectImages2[4], 0 + i * 7, 248, anchor);
		}
	}

	public void loadClSprites() {
		String path = "/res/3a/cl/cl.dat";
		this.images[0] = loadImage(path, 0, 507);
		this.images[1] = loadImage(path, 507, 522);
		this.images[2] = loadImage(path, 1029, 505);
		this.images[3] = loadImage(path, 1534, 442);
		this.images[4] = loadImage(path, 1976, 428);
	}

	public void loadCdSprite() {
		this.images[8] = loadImage("/res/3a/cd/cd.dat", 909, 351);
	}

	public void loadPopupImages() {
		// The offsets chain from 0 to 1909 + 110 = 2019, so each image starts where the previous
		// one ends.
		this.effectImages2 = new Image[5];
		String path = "/res/3a/bn/bn.dat";
		this.effectImages2[0] = loadImage(path, 0, 352);
		this.effectImages2[1] = loadImage(path, 352, 309);
		this.effectImages2[2] = loadImage(path, 661, 426);
		this.effectImages2[3] = loadImage(path, 1087, 822);
		this.effectImages2[4] = loadImage(path, 1909, 110);
		this.popupImage = loadPlainImage("/res/nomix/popup.png");
	}

	public void loadNetworkIcons() {
		this.buttonImages2 = new Image[7];
		// All seven loads share one try block. If one image fails, the later slots stay null and
		// the error is only printed, not passed on.
		try {
			this.buttonImages2[0] = Image.createImage("/res/nomix/bnetwork.png");
			this.buttonImages2[1] = Image.createImage("/res/nomix/connect.png");
			this.buttonImages2[2] = Image.createImage("/res/nomix/blate.png");
			this.buttonImages2[3] = Image.createImage("/res/nomix/yes.png");
			this.buttonImages2[4] = Image.createImage("/res/nomix/no.png");
			this.buttonImages2[5] = Image.createImage("/res/nomix/reconnet.png");
			this.buttonImages2[6] = Image.createImage("/res/nomix/prev.png");
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}

	public void drawDialogFrame() {
		this.graphics.setColor(0);
		this.graphics.drawRect(50, 60, 158, 200);
		this.graphics.drawRect(51, 61, 156, 198);
		this.graphics.setColor(16777215);
		// The four bands fill rows 62 to 259 (96 + 32 + 32 + 37 = 197), ending at the inner
		// outline's bottom edge, 61 + 198.
		this.graphics.fillRect(52, 62, 155, 96);
		this.graphics.setColor(0xF9F9F9);
		this.graphics.fillRect(52, 158, 155, 32);
		this.graphics.setColor(16119285);
		this.graphics.fillRect(52, 190, 155, 32);
		this.graphics.setColor(0xF1F1F1);
		this.graphics.fillRect(52, 222, 155, 37);
		this.graphics.setColor(0x6D49AA);
		this.graphics.drawRect(118, 34, 21, 11);
		this.graphics.setColor(0xB56BFF);
		this.graphics.fillRect(119, 35, 20, 11);
		this.graphics.setColor(9868950);
		this.graphics.drawRect(118, 46, 21, 32);
		this.graphics.setColor(0xF1F1F1);
		this.graphics.fillRect(119, 46, 20, 32);
		this.graphics.setColor(9868950);
		this.graphics.drawLine(120, 60, 137, 60);
		this.graphics.drawImage(this.popupImage, 135, 196, anchor);
	}

	public void drawSmallDialogFrame() {
		this.graphics.setColor(0);
		this.graphics.drawRect(50, 60, 158, 102);
		this.graphics.drawRect(51, 61, 156, 100);
		this.graphics.setColor(16777215);
		// The bands fill rows 62 to 161 (40 + 18 + 20 + 21 = 99), ending at the inner outline's
		// bottom edge, 61 + 100.
		this.graphics.fillRect(52, 62, 155, 40);
		this.graphics.setColor(0xF9F9F9);
		this.graphics.fillRect(52, 102, 155, 18);
		this.graphics.setColor(16119285);
		this.graphics.fillRect(52, 120, 155, 20);
		this.graphics.setColor(0xF1F1F1);
		this.graphics.fillRect(52, 140, 155, 21);
		this.graphics.setColor(0x6D49AA);
		this.graphics.drawRect(120, 34, 17, 11);
		this.graphics.setColor(0xB56BFF);
		this.graphics.fillRect(121, 35, 16, 11);
		this.graphics.setColor(9868950);
		this.graphics.drawRect(120, 46, 17, 32);
		this.graphics.setColor(0xF1F1F1);
		this.graphics.fillRect(121, 46, 16, 32);
		this.graphics.setColor(9868950);
		this.graphics.drawLine(122, 60, 135, 60);
	}

	public void drawBlueBackground() {
		// The four background methods share one layout and differ only in colour. The 19 stripe
		// periods of 17 pixels reach y 5 + 18 * 17 = 311, and the vertical bars sit at x 7-8,
		// 10-37 and 39-40.
		this.graphics.setColor(0x005FE7);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.graphics.setColor(0x009FFF);
		int i;
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 5 + i * 17, this.screenWidth, 1);
		}

		this.graphics.setColor(32755);
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 11 + i * 17, this.screenWidth, 2);
			this.graphics.fillRect(0, 15 + i * 17, this.screenWidth, 2);
		}

		this.graphics.setColor(0x009FFF);
		this.graphics.fillRect(7, 0, 2, this.screenHeight);
		this.graphics.fillRect(10, 0, 28, this.screenHeight);
		this.graphics.fillRect(39, 0, 2, this.screenHeight);
	}

	public void drawGreenBackground() {
		this.graphics.setColor(0xA5EB29);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.graphics.setColor(0xD6FFCE);
		int i;
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 5 + i * 17, this.screenWidth, 1);
		}

		this.graphics.setColor(0xBDF77B);
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 11 + i * 17, this.screenWidth, 2);
			this.graphics.fillRect(0, 15 + i * 17, this.screenWidth, 2);
		}

		this.graphics.setColor(0x73E729);
		this.graphics.fillRect(7, 0, 2, this.screenHeight);
		this.graphics.fillRect(10, 0, 28, this.screenHeight);
		this.graphics.fillRect(39, 0, 2, this.screenHeight);
	}

	public void drawPurpleBackground() {
		this.graphics.setColor(0xCD6CFF);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.graphics.setColor(0xDCA9FF);
		int i;
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 5 + i * 17, this.screenWidth, 1);
		}

		this.graphics.setColor(0xD986FF);
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 11 + i * 17, this.screenWidth, 2);
			this.graphics.fillRect(0, 15 + i * 17, this.screenWidth, 2);
		}

		this.graphics.setColor(0xF4AAFF);
		this.graphics.fillRect(7, 0, 2, this.screenHeight);
		this.graphics.fillRect(10, 0, 28, this.screenHeight);
		this.graphics.fillRect(39, 0, 2, this.screenHeight);
	}

	public void drawGrayBackground() {
		this.graphics.setColor(7895160);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.graphics.setColor(0xC1C1C1);
		int i;
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 5 + i * 17, this.screenWidth, 1);
		}

		this.graphics.setColor(10197915);
		for(i = 0; i < 19; ++i) {
			this.graphics.fillRect(0, 11 + i * 17, this.screenWidth, 2);
			this.graphics.fillRect(0, 15 + i * 17, this.screenWidth, 2);
		}

		this.graphics.setColor(0xBBBBBB);
		this.graphics.fillRect(7, 0, 2, this.screenHeight);
		this.graphics.fillRect(10, 0, 28, this.screenHeight);
		this.graphics.fillRect(39, 0, 2, this.screenHeight);
	}

	public void drawTransferScreen() {
		this.drawSmallDialogFrame();
		this.graphics.setColor(0);
		this.graphics.setFont(this.font);
		this.graphics.drawString("\u4f20\u8f93\u6570\u636e\u65f6", 69, 90, anchor);
		this.graphics.drawString(".........", 69, 90 + this.fontHeight, anchor);
		this.graphics.setColor(0xDB0000);
		// fontHeight << 1 is twice the font height, so this is the third text line.
		this.graphics.drawString("\u8bf7\u4e0d\u8981\u5173\u673a", 69, 90 + (this.fontHeight << 1), anchor);
	}

	public void drawNetworkStatusDialog() {
		this.drawDialogFrame();
		this.graphics.drawImage(this.buttonImages2[0], 75, 84, anchor);
		this.graphics.drawImage(this.buttonImages2[2], 153, 81, anchor);
		this.graphics.setColor(0);
		this.graphics.setFont(this.font);
		this.graphics.drawString("\u6b64\u65f6\u7684\u7f51\u7edc\u72b6\u51b5\u662f\u5f88\u4e0d", 75, 125, anchor);
		this.graphics.drawString("\u7a33\u5b9a\u5982\u679c\u60a8\u9700\u8981\u8054\u7cfb\u6211", 75, 125 + this.fontHeight, anchor);
		this.graphics.drawString("\u4eec\uff0c\u53ef\u4ee5\u901a\u8fc7\u8054\u7cfb\u65b9\u5f0f", 75, 125 + (this.fontHeight << 1), anchor);
		this.graphics.drawString("\u6211\u4eec\u5c06\u5c3d\u6240\u80fd\u7684\u4e3a\u60a8\u670d\u52a1", 75, 125 + this.fontHeight * 3, anchor);
		this.graphics.setColor(0xDB0000);
		// When bonusMode is true the red bar underlines the button at x 70. Otherwise it
		// underlines the button at x 138.
		if(this.bonusMode) {
			this.graphics.fillRect(64, 250, 65, 3);
		}
		else {
			this.graphics.fillRect(64 + 72, 250, 61, 3);
		}

		this.graphics.setColor(0);
		this.graphics.drawImage(this.buttonImages2[5], 70, 231, anchor);
		this.graphics.drawImage(this.buttonImages2[6], 70 + 68, 231, anchor);
	}

	public void drawConnectDialog() {
		// The font is set before the frame is drawn. drawDialogFrame does not change the font, so
		// the text below still uses it.
		this.graphics.setFont(this.font);
		this.drawDialogFrame();
		this.graphics.drawImage(this.buttonImages2[0], 75, 84, anchor);
		this.graphics.drawImage(this.buttonImages2[1], 153, 81, anchor);
		this.graphics.setColor(0);
		this.graphics.drawString("\u8fde\u63a5\u7f51\u7edc", 75, 125, anchor);
		this.graphics.drawString("\u63a5\u5165\u7f51\u7edc\uff0c\u76f8\u5173", 75, 125 + this.fontHeight, anchor);
		this.graphics.drawString("\u7684\u7f51\u7edc\u8fd0\u8425\u5546\u5c06", 75, 125 + (this.fontHeight << 1), anchor);
		this.graphics.drawString("\u6536\u53d6\u4e00\u5b9a\u7684\u8d39\u7528", 75, 125 + (this.fontHeight << 1) + this.fontHeight, anchor);
		this.graphics.drawString("\u662f\u5426\u8fde\u63a5?", 75, 125 + (this.fontHeight << 1) + (this.fontHeight << 1), anchor);
		this.graphics.setColor(0xDB0000);
		// Here, when bonusMode is true, the bar sits under the button at x 153. Otherwise it sits
		// under the button at x 83.
		if(this.bonusMode) {
			this.graphics.fillRect(146, 248, 38, 3);
		}
		else {
			this.graphics.fillRect(80, 248, 38, 3);
		}

		this.graphics.setColor(0);
		this.graphics.drawImage(this.buttonImages2[3], 83, 235, anchor);
		this.graphics.drawImage(this.buttonImages2[4], 153, 235, anchor);
	}

	public void drawStripedBackground() {
		int origin = 0;
		int unusedOffset = 0;
		int column;
		// Each of the 34 * 8 cells gets two 2-pixel stripes, 3 pixels apart horizontally and 12
		// apart vertically. The columns span x 18 to 18 + 33 * 6 + 2 = 218, and the second stripe
		// ends at 221 + 2 = 223.
		for(column = origin; column < 34; ++column) {
			int row;
			for(row = origin; row < 8; ++row) {
				int stripeX = 18 + column * 6;
				int stripeY = 70 + row * 30;
				int stripeWidth = 2;
				int stripeHeight = 29;
				this.graphics.setColor(0xE8E8E8);
				this.graphics.fillRect(stripeX, stripeY - 20, stripeWidth, stripeHeight);
				this.graphics.fillRect(21 + column * 6, 82 + row * 30 - 20, 2, 29);
			}
		}

		// The top bands and side bars are painted after the stripes, so they cover the stripe
		// ends. Drawing them first would let the stripes show through.
		this.graphics.setColor(16777215);
		this.graphics.fillRect(origin, origin, 240, 29);
		this.graphics.setColor(0xEFEFEF);
		this.graphics.fillRect(origin, 29, 240, 13);
		this.graphics.setColor(15197159);
		this.graphics.fillRect(origin, 42, 240, 9);
		this.graphics.setColor(0xDEDBDE);
		this.graphics.fillRect(origin, 51, 240, 9);
		this.graphics.setColor(0xBABDBA);
		this.graphics.fillRect(origin, 60, 240, 8);
		this.graphics.setColor(0);
		this.graphics.fillRect(origin, 68, 240, 1);
		this.graphics.setColor(16777215);
		this.graphics.fillRect(34, 69 - 4, 171, 49);
		this.graphics.setColor(0xA2A5A2);
		this.graphics.fillRect(34, 113, 171, 5);
		this.graphics.setColor(0);
		this.graphics.drawRect(34, 69 - 4, 171, 49);
		this.graphics.drawRect(34, 113, 171, 5);
		this.graphics.setColor(16777215);
		// 0x012c is 300 rows. The bars step inward by 4 from each edge and end in a 1-pixel black
		// line at x 16 and x 223.
		this.graphics.fillRect(origin, origin, 4, 0x012c);
		this.graphics.fillRect(236, origin, 4, 0x012c);
		this.graphics.setColor(0xEFEFEF);
		this.graphics.fillRect(4, origin, 4, 0x012c);
		this.graphics.fillRect(0x00e8, origin, 4, 0x012c);
		this.graphics.setColor(0xDEDBDE);
		this.graphics.fillRect(8, origin, 4, 0x012c);
		this.graphics.fillRect(0x00e4, origin, 4, 0x012c);
		this.graphics.setColor(0xBABDBA);
		this.graphics.fillRect(0x000c, origin, 4, 0x012c);
		this.graphics.fillRect(0x00e0, origin, 4, 0x012c);
		this.graphics.setColor(0);
		this.graphics.fillRect(0x0010, origin, 1, 0x012c);
		this.graphics.fillRect(0x00df, origin, 1, 0x012c);
		this.graphics.setColor(16777215);
		this.graphics.fillRect(0x003c, 9, 6, 70);
		this.graphics.fillRect(164, 9, 6, 70);
		this.graphics.setColor(0);
		this.graphics.drawRect(0x003c, 9, 6, 70);
		this.graphics.drawRect(164, 9, 6, 70);
		this.graphics.drawRect(0x003c, 9, 110, 2);
		this.graphics.drawRect(66, 9, 98, 8);
		this.graphics.drawRect(66, 17, 2, 68);
		this.graphics.drawRect(162, 17, 2, 68);
		this.graphics.setColor(0x7B797B);
		this.graphics.fillRect(69, 18, 93, 65);
	}
}
