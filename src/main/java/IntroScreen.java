/*
 * Runs the start-up sequence before the game proper: splash logos, then a yes/no music prompt,
 * then a scripted animation, drawn one frame at a time by runIntro into the canvas's Graphics. A
 * single stage value selects what each frame draws. Within stages 1 and 4 a subStage picks the
 * step, and a shared frame counter times each step and is reset to zero at each hand-over. The
 * prompt answer goes into canvas.difficulty and triggers loadResources, which positive stages need
 * because they draw from animImages and digitImages. The draw helpers read frame, countdown and
 * flapA/flapB, and drawWings also flips the flap pair. When the sequence ends or is skipped,
 * runIntro drops its images, saves settings through the canvas and returns canvas.clipMode.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen {

	/**
	 * Supplies the Graphics, screen metrics, layout anchors, key polling, frame pacing and save
	 * calls; runIntro also writes clipMode and difficulty on it.
	 */
	private GameCanvas2 canvas;
	/**
	 * Fetched once in the constructor; every draw, clip and translate goes through it, so a
	 * translation set early in a frame shifts everything drawn after it in that frame.
	 */
	private Graphics graphics;
	/**
	 * Frame counter for stages -39 and -38; starts at 0 and is never reset in this class.
	 */
	int tickCount;
	/**
	 * Ten digit glyphs indexed by digit value, filled by loadResources and read by
	 * drawCounterPanel.
	 */
	private Image[] digitImages;
	/**
	 * Splash images; case -35 replaces this with a three-element array holding the logos shown in
	 * stages -33 to -1.
	 */
	private Image[] introImages;
	/**
	 * Thirty-six slots, of which loadResources fills indices 0 to 26.
	 */
	private Image[] animImages;
	/**
	 * Negative values are splash frames that count up by themselves, 0 waits for the prompt
	 * answer, positive values are advanced by the switch, and 12 ends the loop.
	 */
	private int stage;
	/**
	 * Cycles 0, 1, 2 in stage -39 to rotate three images through three positions.
	 */
	int blinkIndex;
	/**
	 * flapA and flapB are animImages indices 0 or 1; they start different and drawWings toggles
	 * both at once, so they always differ.
	 */
	private int flapA = 0;
	private int flapB = 1;
	/**
	 * Value shown by drawCounterPanel; stage 4 sets it to 1534 and each frame lowers it, with an
	 * extra drop of 40 on multiples of 100.
	 */
	private int countdown;
	/**
	 * Step within stages 1 and 4; every switch to stage 4 or 7 resets it to 0.
	 */
	private int subStage = 0;
	/**
	 * Frames spent in the current step; each transition resets it to 0, and the wing, badge and
	 * walker helpers animate from it.
	 */
	private int frame = 0;

	/**
	 * Starting at -35 makes the first frame of runIntro load the splash images.
	 */
	public IntroScreen(GameCanvas2 canvas) {
		this.canvas = canvas;
		this.graphics = canvas.getGraphics2();
		this.stage = -35;
	}

	/**
	 * Blocks in a loop, one iteration per frame, until stage 12, a skip key, or canvas.clipMode
	 * becoming 66; finishing or skipping sets clipMode to 11 before it is returned.
	 */
	public byte runIntro() {
		// Carries the previous frame time into throttleFrame, which returns the timestamp used for
		// the next frame's pacing.
		long frameTimestamp = System.currentTimeMillis();
		int overlayOffset = 0;
		overlayOffset = -32;
		
		canvas.clearKey();

		while (canvas.clipMode != 66) {
			canvas.fillBackground();
			
			// Splash stages increment before the switch, so -34 is never drawn: -35 sets -34, the
			// next frame runs as -33. Logo 0 gets 10 frames (-33 to -24), logo 1 gets 11 (-23 to
			// -13), logo 2 gets 12 (-12 to -1). After -1 the next frame becomes 0. Stages -35, -38
			// and -39 lie outside this range and are not incremented.
			if (this.stage < 0 && this.stage >= -34) {
				this.stage++;
			} else if (this.stage > 0) {
				// Positive stages draw at fixed coordinates on a 176-pixel-wide layout; this
				// translate places that layout 32 right and 47 down.
				this.graphics.translate(32, 47);
			}
			
			// stage advance logic: negative stages show the splash logos, 0 asks about music, positive stages play the intro animation
			switch (this.stage) {
				case -39:
					// Music starts only on tick 5 of this stage, and only when difficulty is 1.
					if (canvas.difficulty == 1 && tickCount == 5) {
						canvas.bgmPlayer = new MidiPlayer();
						canvas.bgmPlayer.load("/res/sound1.mid");
						canvas.bgmPlayer.play(1);
					}

					this.graphics.setColor(0x000000);
					this.graphics.fillRect(0, 0, this.canvas.screenWidth, this.canvas.screenHeight);
					this.tickCount++;
					this.graphics.drawImage(this.introImages[0], this.canvas.screenWidth >> 1, this.canvas.screenHeight >> 1, this.canvas.layoutE);
					// Ticks 0 to 19 show a static arrangement, 20 to 49 rotate images, 50 and
					// later show the final one, and tick 60 hands over to stage 1.
					if (this.tickCount < 20) {
						this.graphics.drawImage(this.introImages[2], (this.canvas.screenWidth - this.introImages[2].getWidth()) / 2, (this.canvas.screenHeight - this.introImages[2].getHeight()) / 2, 0);
						this.graphics.drawImage(this.introImages[1], (this.canvas.screenWidth - this.introImages[1].getWidth()) / 2 - 53, (this.canvas.screenHeight - this.introImages[1].getHeight()) / 2, 0);
						this.graphics.drawImage(this.introImages[3], (this.canvas.screenWidth - this.introImages[3].getWidth()) / 2 + 53, (this.canvas.screenHeight - this.introImages[3].getHeight()) / 2, 0);
						break;
					}
					if (this.tickCount >= 20 && this.tickCount < 50) {
						if (this.tickCount % 2 == 0) {
							// Increment happens before the modulo, so 2 becomes 3 % 3 = 0; with
							// the even-tick test the rotation advances every second frame.
							this.blinkIndex = ++this.blinkIndex % 3;
						}
						switch (this.blinkIndex) {
							case 0: {
								this.graphics.drawImage(this.introImages[4], (this.canvas.screenWidth - this.introImages[4].getWidth()) / 2 - 52, (this.canvas.screenHeight - this.introImages[4].getHeight()) / 2, 0);
								this.graphics.drawImage(this.introImages[5], (this.canvas.screenWidth - this.introImages[5].getWidth()) / 2, (this.canvas.screenHeight - this.introImages[5].getHeight()) / 2, 0);
								this.graphics.drawImage(this.introImages[6], (this.canvas.screenWidth - this.introImages[6].getWidth()) / 2 + 52, (this.canvas.screenHeight - this.introImages[6].getHeight()) / 2, 0);
								break;
							}
							case 1: {
								this.graphics.drawImage(this.introImages[5], (this.canvas.screenWidth - this.introImages[5].getWidth()) / 2 - 52, (this.canvas.screenHeight - this.introImages[5].getHeight()) / 2, 0);
								this.graphics.drawImage(this.introImages[6], (this.canvas.screenWidth - this.introImages[6].getWidth()) / 2, (this.canvas.screenHeight - this.introImages[6].getHeight()) / 2, 0);
								this.graphics.drawImage(this.introImages[4], (this.canvas.screenWidth - this.introImages[4].getWidth()) / 2 + 52, (this.canvas.screenHeight - this.introImages[4].getHeight()) / 2, 0);
								break;
							}
							case 2: {
								this.graphics.drawImage(this.introImages[6], (this.canvas.screenWidth - this.introImages[6].getWidth()) / 2 - 52, (this.canvas.screenHeight - this.introImages[6].getHeight()) / 2, 0);
								this.graphics.drawImage(this.introImages[4], (this.canvas.screenWidth - this.introImages[4].getWidth()) / 2, (this.canvas.screenHeight - this.introImages[4].getHeight()) / 2, 0);
								this.graphics.drawImage(this.introImages[5], (this.canvas.screenWidth - this.introImages[5].getWidth()) / 2 + 52, (this.canvas.screenHeight - this.introImages[5].getHeight()) / 2, 0);
								break;
							}
						}
						break;
					}
					if (this.tickCount >= 50) {
						this.graphics.drawImage(this.introImages[8], (this.canvas.screenWidth - this.introImages[8].getWidth()) / 2 - 52, (this.canvas.screenHeight - this.introImages[8].getHeight()) / 2, 0);
						this.graphics.drawImage(this.introImages[1], (this.canvas.screenWidth - this.introImages[1].getWidth()) / 2, (this.canvas.screenHeight - this.introImages[1].getHeight()) / 2, 0);
						this.graphics.drawImage(this.introImages[7], (this.canvas.screenWidth - this.introImages[7].getWidth()) / 2 + 52, (this.canvas.screenHeight - this.introImages[7].getHeight()) / 2, 0);
						if (this.tickCount == 60) {
							this.stage = 1;
						}
						break;
					}
					break;
				case -38:
					
					
					this.graphics.setColor(0x000000);
					this.graphics.fillRect(0, 0, this.canvas.screenWidth, this.canvas.screenHeight);
					this.tickCount++;
					// Places image 0 so it is vertically centred within the top half of the
					// screen.
					final int imageTopY = (this.canvas.screenHeight / 2 - this.introImages[0].getHeight()) / 2;
					this.graphics.drawImage(this.introImages[0], this.canvas.screenWidth >> 1, imageTopY, this.canvas.layoutD);
					this.graphics.drawImage(this.introImages[6], this.canvas.screenWidth >> 1, imageTopY + this.introImages[0].getHeight() - 10, this.canvas.layoutD);
					this.graphics.drawImage(this.introImages[1], this.canvas.screenWidth >> 1, this.canvas.screenHeight >> 1, this.canvas.layoutD);
					if (this.tickCount > 20) {
						this.graphics.drawImage(this.introImages[2], this.canvas.screenWidth >> 1, this.canvas.screenHeight - 40, this.canvas.layoutF);
						// The tile count uses integer division, so a partial tile at the right
						// edge is not drawn; for example width 176 and tile width 50 give 3 tiles
						// covering 150 pixels.
						for (int j = 0; j < this.canvas.screenWidth / this.introImages[3].getWidth(); ++j) {
							this.graphics.drawImage(this.introImages[3], j * this.introImages[3].getWidth(), this.canvas.screenHeight - 35, 0);
						}
						this.graphics.drawImage(this.introImages[4], 0, this.canvas.screenHeight, this.canvas.layoutC);
						this.graphics.drawImage(this.introImages[5], this.canvas.screenWidth, this.canvas.screenHeight, this.canvas.layoutI);
						break;
					}
					break;
				case -35:
					// Reached once, on the first frame; the background image for
					// canvas.backgroundImage2 is loaded here as well.
					try {
						this.introImages = new Image[3];
						this.introImages[0] = Image.createImage("/ChinaMobile.png");
						this.introImages[1] = Image.createImage("/sp.png");
						this.introImages[2] = Image.createImage("/cp.png");
						this.canvas.backgroundImage2 = Image.createImage("/res/nomix/back.png");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					this.stage = -34;
					break;
				case -34:
				case -33:
				case -32:
				case -31:
				case -30:
				case -29:
				case -28:
				case -27:
				case -26:
				case -25:
				case -24:
					// Anchor 0x3 is HCENTER|VCENTER, so each logo is centred on the canvas centre
					// point.
					this.graphics.drawImage(this.introImages[0], this.canvas.centerX, this.canvas.centerY, 0x3);
					break;
				case -23:
				case -22:
				case -21:
				case -20:
				case -19:
				case -18:
				case -17:
				case -16:
				case -15:
				case -14:
				case -13:
					this.graphics.drawImage(this.introImages[1], this.canvas.centerX, this.canvas.centerY, 0x3);
					break;
				case -12:
				case -11:
				case -10:
				case -9:
				case -8:
				case -7:
				case -6:
				case -5:
				case -4:
				case -3:
				case -2:
				case -1:
					this.graphics.drawImage(this.introImages[2], this.canvas.centerX, this.canvas.centerY, 0x3);
					break;
				case 0:
					this.graphics.setColor(0x000000);
					this.graphics.setFont(this.canvas.font);

					// Anchor 20 is TOP|LEFT; the x value centres the question using the font's
					// stringWidth.
					this.graphics.drawString("是否开启音乐?", (this.canvas.screenWidth - this.canvas.font.stringWidth("是否开启音乐?")) / 2, this.canvas.centerY, 20);
					
					// Anchor 36 is BOTTOM|LEFT, so both answer labels sit on the bottom edge; the
					// right label's left edge is charWidthValue in from the right edge.
					this.graphics.drawString("是", 2, this.canvas.screenHeight, 36);
					this.graphics.drawString("否", this.canvas.screenWidth - this.canvas.charWidthValue, this.canvas.screenHeight, 36);
					break;
				case 1:
					// Steps 0 to 4 repaint the 176x200 area white and clip to 162x220 at (7,8);
					// steps 5 and 6 set their own clip.
					if (this.subStage < 5) {
						this.graphics.setColor(16777215);
						this.graphics.fillRect(0, 0, 176, 200);
						
						graphics.setClip(7, 8, 162, 220);
					}
					// Step 0 lasts 6 frames; steps 1 to 4 last one frame each and move
					// animImages[16] down and right; step 5 lasts one frame; step 6 lasts 17.
					switch (this.subStage) {
						case 0:
							this.graphics.drawImage(this.animImages[13], 9, 10, this.canvas.layoutA);
							this.graphics.drawImage(this.animImages[14], 28, 116, 36);
							this.frame++;
							if (this.frame > 5) {
								this.frame = 0;
								this.subStage = 1;
							}
							break;
						case 1:
							this.graphics.drawImage(this.animImages[13], 9, 10, this.canvas.layoutA);
							this.graphics.drawImage(this.animImages[15], 113, 104, 40);
							this.graphics.drawImage(this.animImages[16], 79, 136, 40);
							this.graphics.drawImage(this.animImages[17], 87, 128, 40);
							this.subStage = 2;
							break;
						case 2:
							this.graphics.drawImage(this.animImages[13], 9, 10, this.canvas.layoutA);
							this.graphics.drawImage(this.animImages[15], 113, 104, 40);
							this.graphics.drawImage(this.animImages[16], 103, 151, 40);
							this.graphics.drawImage(this.animImages[18], 115, 147, 40);
							this.subStage = 3;
							break;

						case 3:
							this.graphics.drawImage(this.animImages[13], 9, 10, this.canvas.layoutA);
							this.graphics.drawImage(this.animImages[15], 113, 104, 40);
							this.graphics.drawImage(this.animImages[16], 126, 176, 40);
							this.graphics.drawImage(this.animImages[19], 148, 169, 40);
							this.subStage = 4;
							break;
						case 4:
							this.graphics.drawImage(this.animImages[13], 9, 10, this.canvas.layoutA);
							this.graphics.drawImage(this.animImages[15], 113, 104, 40);
							this.graphics.drawImage(this.animImages[16], 159, 192, 40);
							this.graphics.drawImage(this.animImages[20], 163, 181, 40);
							this.subStage = 5;
							break;
						case 5:
							this.graphics.setColor(16777215);
							this.graphics.fillRect(0, 0, 176, 200);
							
							// frame is still 0 from step 0's reset, so this clip is the full
							// 158x180 picture window.
							this.graphics.setClip(9, 10 + this.frame * 9, 158 - this.frame * 7, 180 - this.frame * 9);
							this.graphics.drawImage(this.animImages[13], 9, 10, this.canvas.layoutA);
							this.graphics.drawImage(this.animImages[15], 113, 104, 40);
							this.graphics.drawImage(this.animImages[16], 159, 192, 40);
							this.graphics.drawImage(this.animImages[20], 163, 181, 40);
							this.subStage = 6;
							break;

						case 6:
							this.graphics.setColor(16777215);
							this.graphics.fillRect(0, 0, 176, 200);
							this.graphics.setColor(0x000000);
							// The black border and clip shrink toward the bottom-left corner. At
							// frame 16 the border is (7,152,50,40) and the clip (9,154,46,36), the
							// same small box stage 4 later draws, so the picture collapses into
							// it.
							this.graphics.fillRect(7, 8 + this.frame * 9, 162 - this.frame * 7, 184 - this.frame * 9);
							
							this.graphics.setClip(9, 10 + this.frame * 9, 158 - this.frame * 7, 180 - this.frame * 9);
							this.graphics.drawImage(this.animImages[13], 9, 10, this.canvas.layoutA);
							this.graphics.drawImage(this.animImages[15], 113, 104, 40);

							this.frame++;
							// Tested after the increment, so frames 0 to 16 are drawn before stage
							// 4.
							if (this.frame > 16) {
								this.frame = 0;
								this.subStage = 0;
								this.stage = 4;
							}
					}
					break;
				case 4:
					switch (this.subStage) {
						case 0:
							this.graphics.setColor(0xFFFFFF);
							this.graphics.fillRect(0, 0, 176, 220);
							this.graphics.setColor(0x000000);
							// Black border for a 39x27 window at the bottom left, through which
							// only a slice of animImages[13] shows.
							this.graphics.fillRect(7, 161, 43, 31);
							
							this.graphics.setClip(9, 163, 39, 27);
							this.graphics.drawImage(this.animImages[13], 9, 10, this.canvas.layoutA);
							// The +2,+17 and -2,-17 translates cancel, and the following
							// translate(0,-17) lifts the sliding panel; this step does not undo
							// that lift within the frame.
							this.graphics.translate(2, 17);
							
							this.graphics.setClip(0, -40, 176, 240);
							this.graphics.translate(-2, -17);
							this.graphics.translate(0, -17);
							this.graphics.setColor(0x000000);
							// The panel slides in from the right 22 pixels a frame: x is 196 at
							// frame 0 and 20 at frame 8, then the step ends after 9 frames.
							this.graphics.fillRect(196 - this.frame * 22, 5, 158, 111);
							this.graphics.drawImage(this.animImages[21], 199 - this.frame * 22, 8, this.canvas.layoutA);
							this.frame++;
							
							if (this.frame > 8) {
								this.frame = 0;
								this.subStage = 1;
								this.frame = 0;
								// 23*64+62 equals 1534, the first value the counter panel shows.
								this.countdown = 23 * 64 + 62;
							}
							break;
						case 1:
							this.graphics.setColor(0xFFFFFF);
							this.graphics.fillRect(0, 0, 176, 220);
							this.graphics.setColor(0x000000);
							this.graphics.fillRect(7, 161, 43, 31);
							
							this.graphics.setClip(9, 163, 39, 27);
							this.graphics.drawImage(this.animImages[13], 9, 10, this.canvas.layoutA);
							this.graphics.translate(2, 17);
							this.graphics.setClip(0, -40, 176, 240);
							this.graphics.translate(-2, -17);
							this.graphics.translate(0, -17);
							this.graphics.setColor(0x000000);
							this.graphics.fillRect(9, 5, 158, 111);
							this.graphics.drawImage(this.animImages[21], 12, 8, this.canvas.layoutA);
							// Cancels the -17 lift so drawCounterPanel draws at its own
							// coordinates.
							this.graphics.translate(0, 17);
							this.drawCounterPanel();
							this.countdown--;
							// The threshold is 23*64+47 = 1519; counting down from 1534 this step
							// lasts 16 frames, leaving 1518.
							if (this.countdown < 23 * 64 + 47) {
								this.subStage = 2;
							}
							break;
						case 2:
							this.graphics.setColor(0xFFFFFF);
							this.graphics.fillRect(0, 0, 176, 200);
							this.graphics.setColor(0x000000);
							// Offsets scale with countdown - 1546. Since countdown falls by one a
							// frame, the small window moves up 9 pixels and the picture panel
							// moves down 20 pixels each frame.
							this.graphics.fillRect(7, 152 + (this.countdown - 1546) * 9, 50, 40);
							
							this.graphics.setClip(9, 10 + (this.countdown - 1546) * 9 + 144, 46, 36);
							this.graphics.drawImage(this.animImages[13], 9, 10 + (this.countdown - 1546) * 9, this.canvas.layoutA);
							
							this.graphics.setClip(0, 0, 176, 200);
							this.graphics.setColor(0x000000);
							this.graphics.fillRect(9, 5 - (this.countdown - 1546) * 20, 158, 111);
							this.graphics.drawImage(this.animImages[21], 12, 8 - (this.countdown - 1546) * 20, this.canvas.layoutA);
							this.drawCounterPanel();
							this.countdown--;
							// When the count reaches a multiple of 100 it drops by 40, so the low
							// two digits run from 59 down to 00: 1500 becomes 1460, then 1459
							// follows.
							if (this.countdown % 100 == 0) {
								this.countdown -= 40;
							}
							// Entering at 1518, this step lasts 18 frames: 17 frames reach 1501,
							// and the next lowers 1500 to 1460, which ends it.
							if (this.countdown < 1500) {
								this.subStage = 3;
							}
							break;
						case 3:
							this.graphics.setColor(0xFFFFFF);
							this.graphics.fillRect(0, 0, 176, 200);
							this.graphics.setColor(0x000000);
							this.graphics.fillRect(9, 5 - (this.countdown - 1546) * 20, 158, 111);
							this.graphics.drawImage(this.animImages[21], 12, 8 - (this.countdown - 1546) * 20, this.canvas.layoutA);
							this.countdown--;
							if (this.countdown % 100 == 0) {
								this.countdown -= 40;
							}
							this.drawCounterPanel();
							this.frame++;
							
							this.graphics.setClip(0, 0, 176, 200);
							if (this.frame > 5) {
								// After 6 frames control moves straight to step 5.
								this.subStage = 5;
								this.frame = 0;
							}
							break;
						case 5:
							this.graphics.setColor(0xFFFFFF);
							this.graphics.fillRect(0, 0, 176, 200);
							this.countdown--;
							if (this.countdown % 100 == 0) {
								this.countdown -= 40;
							}
							this.frame++;
							this.drawCounterPanel();
							// The small walker window is drawn 10 lower; the later
							// translate(0,-30) leaves a net lift of 20 for the panel.
							this.graphics.translate(0, 10);
							this.graphics.setColor(0x000000);
							this.graphics.fillRect(7, 152, 50, 40);
							this.graphics.setColor(148, 154, 165);
							this.graphics.fillRect(9, 154, 46, 36);
							this.graphics.setClip(9, 154, 46, 36);
							// Each of the four walker poses, animImages[3] to [6], is held for two
							// frames, the same cycle drawWalker uses.
							switch (this.frame % 8) {
								case 0:
								case 1: {
									this.graphics.drawImage(this.animImages[3], 42, 188, 40);
									break;
								}
								case 2:
								case 3: {
									this.graphics.drawImage(this.animImages[4], 42, 196, 40);
									break;
								}
								case 4:
								case 5: {
									this.graphics.drawImage(this.animImages[5], 41, 188, 40);
									break;
								}
								case 6:
								case 7: {
									this.graphics.drawImage(this.animImages[6], 37, 196, 40);
									break;
								}
							}
							this.graphics.setClip(0, -40, 176, 240);
							this.graphics.translate(0, -30);
							this.graphics.setColor(0x000000);
							// x equals 185 - 22*frame, so the panel enters at 163 on frame 1 and
							// lands at 9 on frame 8, the fixed x that step 6 uses.
							this.graphics.fillRect(9 - this.frame * 22 + 176, 7, 157, 109);
							this.graphics.setColor(204, 255, 255);
							this.graphics.fillRect(12 - this.frame * 22 + 176, 9, 151, 105);
							// frame % 4 cycles the panel picture through animImages[23] to [26].
							this.graphics.drawImage(this.animImages[23 + this.frame % 4], 12 - this.frame * 22 + 176, 9, this.canvas.layoutA);
							if (this.frame > 7) {
								this.frame = 0;
								this.subStage = 6;
							}
							break;
						case 6:
							this.graphics.setColor(0xFFFFFF);
							this.graphics.fillRect(0, 0, 176, 200);
							this.frame++;
							this.countdown--;
							if (this.countdown % 100 == 0) {
								this.countdown -= 40;
							}
							this.drawCounterPanel();
							this.graphics.translate(0, 10);
							this.graphics.setColor(0x000000);
							this.graphics.fillRect(7, 152, 50, 40);
							this.graphics.setColor(148, 154, 165);
							this.graphics.fillRect(9, 154, 46, 36);
							this.graphics.setClip(9, 154, 46, 36);
							switch (this.frame % 8) {
								case 0:
								case 1: {
									this.graphics.drawImage(this.animImages[3], 42, 188, 40);
									break;
								}
								case 2:
								case 3: {
									this.graphics.drawImage(this.animImages[4], 42, 196, 40);
									break;
								}
								case 4:
								case 5: {
									this.graphics.drawImage(this.animImages[5], 41, 188, 40);
									break;
								}
								case 6:
								case 7: {
									this.graphics.drawImage(this.animImages[6], 37, 196, 40);
									break;
								}
							}
							this.graphics.setClip(0, -40, 176, 240);
							this.graphics.translate(0, -30);
							this.graphics.setColor(0x000000);
							this.graphics.fillRect(9, 7, 157, 109);
							this.graphics.setColor(204, 255, 255);
							this.graphics.fillRect(12, 9, 151, 105);
							this.graphics.drawImage(this.animImages[23 + this.frame % 4], 12, 9, this.canvas.layoutA);
							// Holds the panel in place for 7 frames.
							if (this.frame > 6) {
								this.frame = 0;
								this.subStage = 7;
							}
							break;
						case 7:
							this.graphics.setColor(0xFFFFFF);
							this.graphics.fillRect(0, 0, 176, 200);
							this.frame++;
							this.countdown--;
							if (this.countdown % 100 == 0) {
								this.countdown -= 40;
							}
							this.drawCounterPanel();
							this.graphics.translate(0, 10);
							this.graphics.setColor(0x000000);
							this.graphics.fillRect(7, 152, 50, 40);
							this.graphics.setColor(148, 154, 165);
							this.graphics.fillRect(9, 154, 46, 36);
							this.graphics.setClip(9, 154, 46, 36);
							switch (this.frame % 8) {
								case 0:
								case 1: {
									this.graphics.drawImage(this.animImages[3], 42, 188, 40);
									break;
								}
								case 2:
								case 3: {
									this.graphics.drawImage(this.animImages[4], 42, 196, 40);
									break;
								}
								case 4:
								case 5: {
									this.graphics.drawImage(this.animImages[5], 41, 188, 40);
									break;
								}
								case 6:
								case 7: {
									this.graphics.drawImage(this.animImages[6], 37, 196, 40);
									break;
								}
							}
							this.graphics.translate(0, -30);
							this.graphics.setColor(0x000000);
							// The panel slides up 22 pixels a frame; after 9 frames control passes
							// to stage 7.
							this.graphics.fillRect(9, 5 - this.frame * 22, 157, 111);
							this.graphics.setColor(204, 255, 255);
							this.graphics.fillRect(12, 7 - this.frame * 22, 151, 107);
							this.graphics.drawImage(this.animImages[23 + this.frame % 4], 12, 9 - this.frame * 22, this.canvas.layoutA);
							if (this.frame > 8) {
								this.frame = 0;
								this.subStage = 0;
								this.stage = 7;
							}
							break;

					}
					break;
				case 7:
					this.graphics.setColor(0xFFFFFF);
					this.graphics.fillRect(0, 0, 176, 200);
					this.frame++;
					this.countdown--;
					if (this.countdown % 100 == 0) {
						this.countdown -= 40;
					}

					// Moves the counter panel 7 right and 9 up per frame, then undoes the shift so
					// the box below uses unshifted coordinates.
					this.graphics.translate(this.frame * 7, -this.frame * 9);
					this.drawCounterPanel();
					this.graphics.translate(-this.frame * 7, this.frame * 9);
					
					// The box grows 3 left, 9 up, 14 wider and 9 taller each frame; at frame 1 it
					// is (4,148,64,49).
					this.graphics.setClip(7 - this.frame * 3, 157 - this.frame * 9, 50 + this.frame * 14, 40 + this.frame * 9);
					this.graphics.setColor(0x000000);
					this.graphics.fillRect(7 - this.frame * 3, 157 - this.frame * 9, 50 + this.frame * 14, 40 + this.frame * 9);
					this.graphics.setClip(9 - this.frame * 3, 159 - this.frame * 9, 46 + this.frame * 14, 36 + this.frame * 9);
					// The background, wings and badges are clipped into the growing box; the
					// walker poses below repeat drawWalker's cycle inline.
					this.graphics.drawImage(this.animImages[11], -32, -3, this.canvas.layoutA);
					
					this.drawWings(this.graphics);
					this.drawBadges(this.graphics);
					this.graphics.drawImage(this.animImages[7], 39, 204, 40);
					switch (this.frame % 8) {
						case 0:
						case 1: {
							this.graphics.drawImage(this.animImages[3], 42, 188, 40);
							break;
						}
						case 2:
						case 3: {
							this.graphics.drawImage(this.animImages[4], 42, 196, 40);
							break;
						}
						case 4:
						case 5: {
							this.graphics.drawImage(this.animImages[5], 41, 188, 40);
							break;
						}
						case 6:
						case 7: {
							this.graphics.drawImage(this.animImages[6], 37, 196, 40);
							break;
						}
					}
					// Ends after 16 frames.
					if (this.frame > 15) {
						this.frame = 0;
						this.stage = 8;
					}
					break;
				case 8:
					this.graphics.setColor(0xFFFFFF);
					this.graphics.fillRect(0, 0, 176, 200);
					this.graphics.setColor(0x000000);
					// Covers the whole shifted layout in black and clips to it, so the full scene
					// shows with the walker.
					this.graphics.fillRect(-32, -5, 240, 216);
					
					this.graphics.setClip(-32, -3, 240, 212);
					this.graphics.drawImage(this.animImages[11], -32, -3, this.canvas.layoutA);

					this.frame++;
					this.drawWings(this.graphics);
					this.drawBadges(this.graphics);
					this.drawWalker(this.graphics);
					if (this.frame > 15) {
						this.frame = 0;
						this.stage = 9;
					}
					break;
				case 9:
				
					this.graphics.setColor(0xFFFFFF);
					this.graphics.fillRect(0, 0, 176, 200);
					this.graphics.setColor(0x000000);
					// The window's left edge moves right 6 pixels and its height shrinks 7 per
					// frame; at frame 25 the clip is 8 wide starting at x 159. The stage lasts 26
					// frames.
					this.graphics.fillRect(7 + this.frame * 6, 13, 162 - this.frame * 6, 184 - this.frame * 7);
					this.graphics.setClip(9 + this.frame * 6, 15, 158 - this.frame * 6, 180 - this.frame * 7);
					this.graphics.drawImage(this.animImages[11], 9, 15, this.canvas.layoutA);

					this.frame++;
					this.drawWings(this.graphics);
					// Applied after drawWings, so only the badges and walker drift 5 right and 5
					// up per frame; this translate is not undone within the frame.
					this.graphics.translate(this.frame * 5, -this.frame * 5);
					this.drawBadges(this.graphics);
					this.drawWalker(this.graphics);
					if (this.frame > 25) {
						this.frame = 0;
						this.stage = 10;
					}
					break;
				case 10:
				// Stages 10 and 11 each show one blank white frame; the check after the frame ends
				// the loop at 12.
				case 11:
					this.graphics.setColor(0xFFFFFF);
					this.graphics.fillRect(0, 0, 176, 200);
					
					this.stage++;
					break;
			}
			
			// Clip reset, flush, key poll and pacing run after every stage's drawing, in that
			// order.
			this.canvas.resetClipFull();
			this.canvas.flushFrame();
			short key = this.canvas.pollKey();
			frameTimestamp = this.canvas.throttleFrame(this.canvas.frameDelayMs, frameTimestamp);
			
			// Checked before key handling, so a skip key on the final frame still returns 11 by
			// this path.
			if (this.stage == 12) {
				this.canvas.clipMode = 11;
				this.introImages = null;
				break;
			}
			if (this.stage == 0) {
				// Key -7 stores 0 and key -6 stores 1; any other key leaves the prompt showing.
				if (key == -7) {
					this.stage = 1;
					this.frame = 0;
					this.canvas.difficulty = 0;
					// Runs before the first positive frame, which draws from animImages.
					loadResources();
					
				} else if (key == -6) {
					this.stage = 1;
					this.frame = 0;
					this.canvas.difficulty = 1;
					loadResources();
				}
			} else if (this.stage > 0 && (key == -5 || key == 53)) {
				this.canvas.clipMode = 11;
				break;
			}
		}
		// Runs on every exit: both breaks and the clipMode 66 loop condition.
		this.introImages = null;
		this.digitImages = null;
		
		// Creates, writes, commits and releases the save data in that order, then asks the canvas
		// for garbage collection.
		this.canvas.newSaveData();
		this.canvas.writeSettings();
		this.canvas.commitSave();
		this.canvas.releaseSave();
		this.canvas.requestGc(true);
		
		return this.canvas.clipMode;
	}
	
	/**
	 * Draws seven wing pairs on a diagonal, each a base sprite animImages[12] with a flap sprite 5
	 * pixels above, shifted by an offset that grows with frame % 12. frame % 12 is 0 to 11, so
	 * offsets run (0,0) to (33,17). Wing k sits at x = 36k - offX, y = 100 - 18k + offY, and a
	 * full 36,18 offset would put it exactly on slot k-1. Resetting to 0 therefore moves every
	 * wing back one slot, and swapping flapA and flapB at that moment keeps each slot's sprite
	 * continuous.
	 */
	private void drawWings(Graphics graphics) {
		int wingOffsetY = 0;
		int wingOffsetX = 0;
		int wingStepX = 36;
		int wingStepY = 18;
		switch (this.frame % 12) {
			case 0: {
				wingOffsetX = 0;
				wingOffsetY = 0;
				if (this.flapA == 0) {
					this.flapA = 1;
				} else {
					this.flapA = 0;
				}
				if (this.flapB == 0) {
					this.flapB = 1;
					break;
				}
				this.flapB = 0;
				break;
			}
			case 1: {
				wingOffsetX = 3;
				wingOffsetY = 2;
				break;
			}
			case 2: {
				wingOffsetX = 6;
				wingOffsetY = 4;
				break;
			}
			case 3: {
				wingOffsetX = 9;
				wingOffsetY = 5;
				break;
			}
			case 4: {
				wingOffsetX = 12;
				wingOffsetY = 7;
				break;
			}
			case 5: {
				wingOffsetX = 15;
				wingOffsetY = 8;
				break;
			}
			case 6: {
				wingOffsetX = 18;
				wingOffsetY = 10;
				break;
			}
			case 7: {
				wingOffsetX = 21;
				wingOffsetY = 11;
				break;
			}
			case 8: {
				wingOffsetX = 24;
				wingOffsetY = 12;
				break;
			}
			case 9: {
				wingOffsetX = 27;
				wingOffsetY = 14;
				break;
			}
			case 10: {
				wingOffsetX = 30;
				wingOffsetY = 15;
				break;
			}
			case 11: {
				wingOffsetX = 33;
				wingOffsetY = 17;
				break;
			}
			case 12: {
				wingOffsetX = 36;
				wingOffsetY = 18;
				break;
			}
		}
		graphics.drawImage(this.animImages[12], 0 + 5 * wingStepX - wingOffsetX, 100 - 5 * wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[this.flapB], 0 + 5 * wingStepX - wingOffsetX, 95 - 5 * wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[12], 0 + 4 * wingStepX - wingOffsetX, 100 - 4 * wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[this.flapA], 0 + 4 * wingStepX - wingOffsetX, 95 - 4 * wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[12], 0 + 3 * wingStepX - wingOffsetX, 100 - 3 * wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[this.flapB], 0 + 3 * wingStepX - wingOffsetX, 95 - 3 * wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[12], 0 + 2 * wingStepX - wingOffsetX, 100 - 2 * wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[this.flapA], 0 + 2 * wingStepX - wingOffsetX, 95 - 2 * wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[12], 0 + wingStepX - wingOffsetX, 100 - wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[this.flapB], 0 + wingStepX - wingOffsetX, 95 - wingStepY + wingOffsetY, 33);
		graphics.drawImage(this.animImages[12], 0 - wingOffsetX, 100 + wingOffsetY, 33);
		graphics.drawImage(this.animImages[this.flapA], 0 - wingOffsetX, 95 + wingOffsetY, 33);
		graphics.drawImage(this.animImages[12], 0 - wingStepX - wingOffsetX, 100 + wingOffsetY + wingStepY, 33);
		graphics.drawImage(this.animImages[this.flapB], 0 - wingStepX - wingOffsetX, 95 + wingOffsetY + wingStepY, 33);
	}
	
	/**
	 * Bobs animImages[2] by one pixel every two frames. On frame % 10 values 4 to 9 it shows
	 * animImages[8], [9] and [10] in turn, two frames each, moving down and left; on 0 to 3
	 * nothing extra is drawn.
	 */
	private void drawBadges(Graphics graphics) {
		if (this.frame % 4 < 2) {
			graphics.drawImage(this.animImages[2], 208, 169, 40);
		} else {
			graphics.drawImage(this.animImages[2], 208, 168, 40);
		}
		switch (this.frame % 10) {
			case 4:
			case 5: {
				graphics.drawImage(this.animImages[8], 160, 196, 40);
				break;
			}
			case 6:
			case 7: {
				graphics.drawImage(this.animImages[9], 141, 207, 40);
				break;
			}
			case 8:
			case 9: {
				graphics.drawImage(this.animImages[10], 111, 224, 40);
				break;
			}
		}
	}
	
	/**
	 * Draws the base sprite animImages[7], then one of four poses, animImages[3] to [6], each held
	 * for two frames of frame % 8.
	 */
	private void drawWalker(Graphics graphics) {
		graphics.drawImage(this.animImages[7], 39, 204, 40);
		switch (this.frame % 8) {
			case 0:
			case 1: {
				graphics.drawImage(this.animImages[3], 42, 188, 40);
				break;
			}
			case 2:
			case 3: {
				graphics.drawImage(this.animImages[4], 42, 196, 40);
				break;
			}
			case 4:
			case 5: {
				graphics.drawImage(this.animImages[5], 41, 188, 40);
				break;
			}
			case 6:
			case 7: {
				graphics.drawImage(this.animImages[6], 37, 196, 40);
				break;
			}
		}
	}
	
	/**
	 * Draws a framed counter strip 8 pixels lower than its coordinates, then restores the
	 * translation. It needs digitImages loaded and countdown from 0 to 9999 so each digit index is
	 * valid. The first two glyphs are always 0; countdown 1459 shows 1, 4, 5, 9 in the last four
	 * places. Two pairs of red dots separate the digit groups at x 80 and 121.
	 */
	private void drawCounterPanel() {
		this.graphics.translate(0, 8);
		this.graphics.setColor(0x000000);
		this.graphics.drawRect(9, 106, 157, 28);
		this.graphics.drawRect(10, 107, 155, 26);
		this.graphics.drawRect(40, 106, 125, 27);
		this.graphics.setColor(132, 132, 132);
		this.graphics.fillRect(11, 108, 29, 25);
		this.graphics.drawImage(this.animImages[22], 32, 114, 24);
		this.graphics.drawImage(this.digitImages[0], 49, 112, this.canvas.layoutA);
		this.graphics.drawImage(this.digitImages[0], 61, 112, this.canvas.layoutA);
		this.graphics.drawImage(this.digitImages[this.countdown / 1000], 91, 112, this.canvas.layoutA);
		this.graphics.drawImage(this.digitImages[this.countdown / 100 % 10], 103, 112, this.canvas.layoutA);
		this.graphics.drawImage(this.digitImages[this.countdown / 10 % 10], 131, 112, this.canvas.layoutA);
		this.graphics.drawImage(this.digitImages[this.countdown % 10], 143, 112, this.canvas.layoutA);
		this.graphics.setColor(211, 0, 0);
		this.graphics.fillRect(80, 116, 2, 3);
		this.graphics.fillRect(80, 125, 2, 3);
		this.graphics.fillRect(121, 116, 2, 3);
		this.graphics.fillRect(121, 125, 2, 3);
		this.graphics.translate(0, -8);
	}
	
	/**
	 * Reads one packed resource and cuts it into the walker, wing, badge, background and panel
	 * sprites plus the ten digit glyphs. Call it before any positive stage draws.
	 */
	public void loadResources() {
		Image image = null;
		// Only indices 0 to 26 are filled; the remaining slots stay null.
		this.animImages = new Image[36];
		this.digitImages = new Image[10];
		try {
			InputStream resourceAsStream = this.getClass().getResourceAsStream("/res/3a/bj/bj.dat");
			System.out.println("读取开场动画");
			// The whole file is read into one array before the stream is closed.
			byte[] array = ConfigReader.readAll(resourceAsStream);
			resourceAsStream.close();
			// the images are packed back to back in one file; offsets and lengths are fixed
			this.animImages[0] = Image.createImage(array, 0, 916);
			this.animImages[1] = Image.createImage(array, 916, 831);
			// Blobs are stored in the text order of their indices (0, 1, 10 to 19, 2, 20 to 26, 3
			// to 9). Each offset is the previous offset plus its length, for example 916 + 831 =
			// 1747, so changing one length shifts every later offset.
			this.animImages[10] = Image.createImage(array, 1747, 1025);
			this.animImages[11] = Image.createImage(array, 2772, 7733);
			this.animImages[12] = Image.createImage(array, 10505, 348);
			this.animImages[13] = Image.createImage(array, 10853, 6311);
			this.animImages[14] = Image.createImage(array, 17164, 550);
			this.animImages[15] = Image.createImage(array, 17714, 452);
			this.animImages[16] = Image.createImage(array, 18166, 304);
			this.animImages[17] = Image.createImage(array, 18470, 762);
			this.animImages[18] = Image.createImage(array, 19232, 696);
			this.animImages[19] = Image.createImage(array, 19928, 948);
			this.animImages[2] = Image.createImage(array, 20876, 4291);
			this.animImages[20] = Image.createImage(array, 25167, 675);
			this.animImages[21] = Image.createImage(array, 25842, 6260);
			this.animImages[22] = Image.createImage(array, 32102, 133);
			this.animImages[23] = Image.createImage(array, 32235, 2785);
			this.animImages[24] = Image.createImage(array, 35020, 2225);
			this.animImages[25] = Image.createImage(array, 37245, 2324);
			this.animImages[26] = Image.createImage(array, 39569, 2226);
			this.animImages[3] = Image.createImage(array, 41795, 595);
			this.animImages[4] = Image.createImage(array, 42390, 512);
			this.animImages[5] = Image.createImage(array, 42902, 536);
			this.animImages[6] = Image.createImage(array, 43438, 499);
			this.animImages[7] = Image.createImage(array, 43937, 325);
			this.animImages[8] = Image.createImage(array, 44262, 547);
			this.animImages[9] = Image.createImage(array, 44809, 1104);
			// The digit glyphs follow the last sprite: 44809 + 1104 = 45913, in order 0 to 9.
			this.digitImages[0] = Image.createImage(array, 45913, 136);
			this.digitImages[1] = Image.createImage(array, 46049, 124);
			this.digitImages[2] = Image.createImage(array, 46173, 138);
			this.digitImages[3] = Image.createImage(array, 46311, 130);
			this.digitImages[4] = Image.createImage(array, 46441, 140);
			this.digitImages[5] = Image.createImage(array, 46581, 138);
			this.digitImages[6] = Image.createImage(array, 46719, 137);
			this.digitImages[7] = Image.createImage(array, 46856, 128);
			this.digitImages[8] = Image.createImage(array, 46984, 129);
			this.digitImages[9] = Image.createImage(array, 47113, 130);
			
			
			image = null;
			image = null;
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
	}
}
