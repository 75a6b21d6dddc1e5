import java.io.IOException;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas {
	public boolean paused;
	public boolean active2 = true;
	private GameHolder exitScene;
	public int menuSelection = 0;
	private Image[] uiImages;
	private Image[] digitImages;
	private Image[] iconImages;
	private Image[] buttonImages3;
	private Image[] attackFrames;
	private Image[] hurtFrames;
	private Image[] arrowImages2;
	private Image[] bottomImages;
	private Image[] endImages;
	private byte stage;
	private Image popupImage;
	int colorMask = 65280;
	private int drawStep;
	int phase;
	public int[][] gridValues;
	private int cursorColumn;
	int frame;
	public GameView dialogueScene;
	public GameConfig settingsPanel;
	public BicycleScene battleScreen;
	public GameScreen battleScene;
	public GameScene2 dialogScreen;
	private SaveData animState;
	public int playerLevel;
	public int mode;
	private int coinCount2;
	protected boolean inputLocked;
	public Image backgroundImage2;
	private Image[] arrowImages;
	boolean done;

	/**
	 * Stage-select screen. It always returns 0; the real exit goes through sceneCode (28 starts a
	 * paid game, 12 leaves), and the image arrays are dropped on the way out.
	 */
	private byte mainLoop() {
		byte nextScene = 0;
		
		graphics.setFont(font);
		long startTime = System.currentTimeMillis();
		
		int showPopup = 1;
		int menuState = 0;
		int tempColor = 0;

		uiImages = new Image[26];
		digitImages = new Image[12];
		iconImages = new Image[5];
		buttonImages3 = new Image[10];
		attackFrames = new Image[7];
		hurtFrames = new Image[6];
		arrowImages2 = new Image[3];
		bottomImages = new Image[4];
		endImages = new Image[9];
		loadDigitImages();
		try {
			popupImage = Image.createImage("/res/nomix/popup.png");
			uiImages[1] = Image.createImage("/res/nomix/ctalkbox0.png");
			uiImages[2] = Image.createImage("/res/nomix/ctalkbox1.png");
			uiImages[3] = Image.createImage("/res/nomix/ctalkbox2.png");
			uiImages[4] = Image.createImage("/res/nomix/select.png");
			loadBiFrames();
			uiImages[23] = Image.createImage("/res/nomix/coin.png");
			uiImages[24] = Image.createImage("/res/nomix/profile11.png");
			uiImages[25] = Image.createImage("/res/nomix/profile12.png");
			loadBrSetA();
			loadBrSpriteM22();
			loadCaFrames();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.stage = 0;
		int stageIdx = 0;
		// cursorColumn holds the coin cost of one run: 100 in mode 1, 500 otherwise. The confirm
		// dialog shows it, and it is deducted when the game starts.
		if (this.mode == 1) {
			this.cursorColumn = 100;
		} else {
			this.cursorColumn = 500;
		}

		this.clearKey();

		while (true) {
			pauseMenu();
			// slot 7 is skipped, so slot 8 uses index 7
			if (this.stage == 8) {
				stageIdx = this.stage - 1;
			} else {
				stageIdx = this.stage;
			}
			
			this.drawGrayBackground();
			graphics.drawImage(uiImages[4], 13, 20, anchorTopLeft);
			graphics.drawImage(uiImages[5], 199, 293, anchorBottomRight);
			graphics.drawImage(this.backgroundImage2, super.screenWidth, super.screenHeight, backgroundAnchor);
			// The intro popup comes first. The first confirm only dismisses it, and left or right
			// do nothing until it is gone.
			if (showPopup != 0) {
				graphics.translate(32, 47);
				drawFrame(1, -42, 172, 233, 41, uiImages, 6, 7, 8, 9, 10);
				graphics.drawImage(popupImage, 98, 130, anchorTopLeft);
				graphics.drawImage(uiImages[22], 179, 246, anchorBottomRight);
				graphics.translate(-38, -120);
				graphics.setColor(0, 0, 0);
				graphics.setFont(font);
				graphics.drawString("你好！朋友", 56, 100, anchorTopLeft);
				graphics.setColor(107, 73, 173);
				if (this.mode == 1) {
					graphics.drawString("无限模式需要先", 56, 100 + fontHeight * 2, anchorTopLeft);
					graphics.drawString("在小卖部里购买", 56, 100 + fontHeight * 3, anchorTopLeft);
					graphics.drawString("权限后才能进行", 56, 100 + fontHeight * 4, anchorTopLeft);
					graphics.drawString("且每次进行无限", 56, 100 + fontHeight * 5, anchorTopLeft);
					graphics.drawString("小游戏都需消耗", 56, 100 + fontHeight * 6, anchorTopLeft);
					graphics.drawString("一定的硬币。", 56, 100 + fontHeight * 7, anchorTopLeft);
				} else if (this.mode == 2) {
					graphics.drawString("准备进入困难", 56, 100 + fontHeight * 2, anchorTopLeft);
					graphics.drawString("模式！只要失", 56, 100 + fontHeight * 3, anchorTopLeft);
					graphics.drawString("手一次就游戏", 56, 100 + fontHeight * 4, anchorTopLeft);
					graphics.drawString("结束。有勇气", 56, 100 + fontHeight * 5, anchorTopLeft);
					graphics.drawString("挑战极限吗？", 56, 100 + fontHeight * 6, anchorTopLeft);
				}
			} else {
				this.drawStage(cursorColumn);
			}

			// menuState 0 is stage browsing, 1 is the pay-to-start confirm and 2 is the
			// not-enough-coins notice. tempColor picks the confirm option: 0 starts, 1 cancels.
			switch (menuState) {
				case 1:
					graphics.translate(-42, 0);
					this.drawSmallDialogFrame();
					graphics.setColor(107, 73, 173);
					graphics.setFont(font);
					graphics.drawString("运行游戏时需要", 71, 80, anchorTopLeft);
					graphics.setColor(0, 0, 0);
					graphics.drawString("执行吗？", 71, 80 + fontHeight * 2, anchorTopLeft);
					graphics.setColor(255, 0, 0);
					graphics.drawString("" + this.cursorColumn + "硬币", 71, 80 + fontHeight, anchorTopLeft);
					graphics.drawImage(uiImages[24], 86, 140, anchorTopLeft);
					graphics.drawImage(uiImages[25], 156, 140, anchorTopLeft);
					// The underline under the chosen option grows by 12 px per frame until
					// drawStep reaches 4. For example it is 0, 12, 24, 36 px wide, then holds at
					// 48.
					if (tempColor == 0) {
						if (this.drawStep >= 4) {
							graphics.fillRect(76, 155, 12 * this.drawStep, 3);
						} else {
							graphics.fillRect(76, 155, 12 * this.drawStep, 3);
							++this.drawStep;
						}
					} else if (this.drawStep >= 4) {
						graphics.fillRect(146, 155, 12 * this.drawStep, 3);
					} else {
						graphics.fillRect(146, 155, 12 * this.drawStep, 3);
						++this.drawStep;
					}
					break;
				case 2:
					graphics.translate(-42, 0);
					this.drawSmallDialogFrame();
					graphics.setColor(107, 73, 173);
					graphics.drawString("硬币不足，", 71, 84, anchorTopLeft);
					graphics.drawString("无法运行", 71, 84 + fontHeight, anchorTopLeft);
					graphics.drawString("游戏。", 71, 84 + fontHeight * 2, anchorTopLeft);
					break;
				default:
					break;
			}

			flushFrame();
			startTime = throttleFrame(frameDelay, startTime);
			short key = pollKey();
			// -5 and 53 (the '5' key) both confirm.
			if (key == -5 || key == 53) {
				if (showPopup != 0) {
					showPopup = 0;
				} else if (this.gridValues[this.mode - 1][stageIdx] == 1) {
					if (menuState == 0) {
						menuState = 1;
					} else if (menuState == 1) {
						if (tempColor != 0) {
							menuState = 0;
						} else if (this.coinCount2 < this.cursorColumn) {
							menuState = 2;
						} else {
							// pay the coin cost and start the game
							this.coinCount2 -= this.cursorColumn;
							sceneCode = 28;
							this.done = false;
							// This break leaves the while loop, not the switch, which has already
							// closed.
							break;
						}
					} else if (menuState == 2) {
						menuState = 0;
					}
				}
			} else if (key == -3 || key == -1) {
				if (showPopup == 0) {
					if (menuState == 0) {
						--this.stage;
						// stage is a byte, so 0 - 1 gives -1 and wraps to 8. Moving left from 8
						// lands on 7 and is pushed on to 6, so 7 is never selected.
						if (this.stage < 0) {
							this.stage = 8;
						}

						if (this.stage == 7) {
							--this.stage;
						}
					} else if (menuState == 1) {
						if (tempColor == 0) {
							tempColor = 1;
						} else {
							tempColor = 0;
						}
					}
				}
			} else if (key == -4 || key == -2) {
				if (showPopup == 0) {
					if (menuState == 0) {
						++this.stage;
						if (this.stage > 8) {
							this.stage = 0;
						}

						// The same skip applies going right: 6 + 1 = 7 becomes 8, and 8 + 1 wraps
						// to 0.
						if (this.stage == 7) {
							++this.stage;
						}
					} else if (menuState == 1) {
						if (tempColor == 0) {
							tempColor = 1;
						} else {
							tempColor = 0;
						}
					}
				}
			} else if (key == -7) {
				// The right soft key (-7) leaves with sceneCode 12 and resets stage to 0 for the
				// next visit.
				this.sceneRunning = false;
				this.visible = true;
				sceneCode = 12;
				this.stage = 0;
				this.active2 = false;
				this.done = false;
				break;
			}

			++this.frame;
		}

		// Dropping the arrays lets the images be collected once the screen is left.
		this.frame = 0;
		uiImages = null;
		digitImages = null;
		iconImages = null;
		buttonImages3 = null;
		attackFrames = null;
		hurtFrames = null;
		arrowImages2 = null;
		bottomImages = null;
		endImages = null;
		arrowImages = null;
		this.setBlocked(true);
		return nextScene;
	}

	/**
	 * Runs one battle frame per pass until sceneCode becomes 29 or 54, and returns that code.
	 */
	private byte runBattleLoop() {
		long startTime = System.currentTimeMillis();

		byte nextScene = 0;

		while (true) {
			pauseMenu();
			battleScreen.paint(graphics);
			flushFrame();
			startTime = throttleFrame(frameDelay, startTime);
			// A buffered key is handled first. Codes of -32 and above go to keyPressed and lower
			// codes to keyReleased. heldKey is then cleared so each key is delivered once.
			// Otherwise keyDown == 1 means a press.
			if (heldKey != 0) {
				if (heldKey >= -32) {
					battleScreen.keyPressed(pollKey());
				} else {
					battleScreen.keyReleased(peekKey());
				}
				heldKey = 0;
			} else if (keyDown == 1) {
				battleScreen.keyPressed(pollKey());
			} else {
				battleScreen.keyReleased(pollFireKey());
			}

			// On 29, the scene's state is copied into animState and then applied. On 54, the
			// background is filled instead.
			if (sceneCode == 29) {
				nextScene = sceneCode;
				this.animState = battleScreen.gameState;
				applyAnimState();
				break;
			}

			if (sceneCode == 54) {
				nextScene = sceneCode;
				fillBackground();
				break;
			}
		}

		return nextScene;
	}

	private byte runPanelLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();
		sleepFrame(50);

		while (true) {
			pauseMenu();
			dialogScreen.render();
			flushFrame();
			startTime = throttleFrame(frameDelay, startTime);
			dialogScreen.handleKey();
			if (sceneCode == 29) {
				nextScene = sceneCode;
				this.animState = dialogScreen.saveData;
				applyAnimState();
				break;
			}

			if (sceneCode == 54) {
				nextScene = sceneCode;
				fillBackground();
				break;
			}
		}

		this.setBlocked(true);
		return nextScene;
	}

	private byte runStageLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();
		sleepFrame(50);

		while (true) {
			pauseMenu();
			dialogueScene.update();
			startTime = throttleFrame(frameDelay, startTime);
			// Press and release are both polled every frame, press first.
			dialogueScene.pressKey(pollKey());
			dialogueScene.releaseKey(pollFireKey());
			if (sceneCode == 29) {
				nextScene = sceneCode;
				this.animState = dialogueScene.gameLogic.frameBuffer;
				applyAnimState();
				break;
			}

			if (sceneCode == 54) {
				nextScene = sceneCode;
				fillBackground();
				break;
			}
		}

		this.setBlocked(true);
		return nextScene;
	}

	private byte runEventLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();

		while (true) {
			pauseMenu();
			battleScene.render(graphics);
			flushFrame();
			startTime = throttleFrame(frameDelay, startTime);
			if (heldKey != 0) {
				if (heldKey >= -32) {
					battleScene.handleKey(pollKey());
				} else {
					battleScene.repeatKey(peekKey());
				}
				heldKey = 0;
			} else if (keyDown == 1) {
				battleScene.handleKey(pollKey());
			} else {
				battleScene.repeatKey(pollFireKey());
			}

			if (sceneCode == 29) {
				nextScene = sceneCode;
				this.animState = battleScene.saveData;
				applyAnimState();
				break;
			}

			if (sceneCode == 54) {
				nextScene = sceneCode;
				fillBackground();
				break;
			}
		}

		this.setBlocked(true);
		return nextScene;
	}

	private byte runShopLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();
		settingsPanel.prepare();
		// The prepared panel is flushed once before the pause, so it appears before the first loop
		// pass.
		this.flushFrame();
		sleepFrame(50);

		while (true) {
			pauseMenu();
			settingsPanel.paint();
			flushFrame();
			startTime = throttleFrame(frameDelay, startTime);
			if (heldKey != 0) {
				if (heldKey >= -32) {
					settingsPanel.keyPressed(pollKey());
				} else {
					// A release is sent only for a buffered code below -32. With no key buffered
					// and keyDown not 1, nothing is dispatched.
					settingsPanel.keyReleased(pollFireKey());
				}
				heldKey = 0;
			} else if (keyDown == 1) {
				settingsPanel.keyPressed(pollKey());
			}

			if (sceneCode == 29) {
				nextScene = sceneCode;
				this.animState = settingsPanel.saveData;
				applyAnimState();
				break;
			}

			if (sceneCode == 54) {
				nextScene = sceneCode;
				fillBackground();
				break;
			}
		}

		this.setBlocked(true);
		return nextScene;
	}

	private byte runMenuLoop() {
		byte nextScene = 0;
		long startTime = System.currentTimeMillis();
		this.clearKey();

		while (true) {
			pauseMenu();
			exitScene.update();
			flushFrame();
			startTime = throttleFrame(frameDelay, startTime);
			// Either the scene reporting state 29 or sceneCode being 29 ends the loop. The value
			// returned is sceneCode as it stands.
			if (exitScene.getState() == 29 || sceneCode == 29) {
				nextScene = sceneCode;
				this.animState = exitScene.scene.gameState;
				applyAnimState();
				break;
			}

			if (sceneCode == 54) {
				nextScene = sceneCode;
				fillBackground();
				break;
			}
		}

		this.setBlocked(true);
		return nextScene;
	}
}
