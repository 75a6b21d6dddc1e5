import java.io.InputStream;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends GameCanvas
{

	boolean loaded = false;

	public int cursorRow = 0;

	public int index2 = 0;

	private byte stage;

	public boolean paused;

	private Image[] images;

	public int mode;

	public Image[] characterImages;

	public Image backgroundImage2;

	private Image[] bgImages2;

	protected short difficulty;

	private short difficultyLevel;

	private Image[] bars;

	private Image[] uiImages;

	private Image[] effectImages2;

	private Image[] extraImages;

	private GameComponent component;

	private SaveData animState;

	public GameView dialogueScene;

	public GameConfig settingsPanel;

	public BicycleScene battleScreen;

	public GameScreen battleScene;

	public DeskGame actionAnimator;

	public SleepScene mapScene;

	public GameScene2 dialogScreen;

	public int runMenu2()
	{
		this.graphics.setFont(font);
		long frameTimestampMillis = System.currentTimeMillis();
		int deltaX = -32;
		int page = 0;
		int deltaY = 0;
		int frameCounter = 0, menuIndex1 = 0, menuIndex2 = 0;
		initLayout();
		int pendingNext = 0;
		this.resetClipFull();
		// State is assigned only on the branches that leave the loop: 28, 16 or 31 when resuming,
		// and 12 when returning to the main menu. This keeps it definitely assigned at the return.
		int state;
		while (true)
		{
			this.pauseMenu();
			this.fillBackground();
			this.graphics.setColor(182, 182, 170);
			for (int i = 0; i < 17; i++)
			{
				this.graphics.drawLine(26, 28 + i * 15, 224, 28 + i * 15);
			}
			// Everything below this line, up to the page-specific drawing, is offset by -9
			// horizontally and -10 vertically.
			this.graphics.translate(-9, -10);
			this.graphics.setColor(255, 255, 255);
			this.graphics.fillRect(52, 62, 155, 96);
			this.graphics.setColor(249, 249, 249);
			this.graphics.fillRect(52, 158, 155, 32);
			this.graphics.setColor(245, 245, 245);
			this.graphics.fillRect(52, 190, 155, 32);
			this.graphics.setColor(241, 241, 241);
			this.graphics.fillRect(52, 222, 155, 37);
			this.graphics.setColor(146, 109, 85);
			this.graphics.fillRect(7, 286, 235, 6);
			this.graphics.setColor(0, 0, 0);
			this.graphics.drawRect(50, 60, 158, 200);
			this.graphics.drawRect(51, 61, 156, 198);
			this.graphics.setColor(146, 146, 170);
			this.graphics.fillRect(52, 66, 155, 10);
			this.graphics.fillRect(52, 246, 155, 10);
			this.graphics.setColor(255, 255, 255);
			this.graphics.fillRect(190, 69, 4, 4);
			this.graphics.fillRect(198, 69, 4, 4);
			this.graphics.fillRect(182, 69, 4, 4);
			this.graphics.fillRect(190, 249, 4, 4);
			this.graphics.fillRect(198, 249, 4, 4);
			this.graphics.fillRect(182, 249, 4, 4);
			this.graphics.setColor(0, 0, 0);
			this.graphics.drawRect(7, 286, 235, 2);
			this.graphics.drawRect(7, 290, 235, 2);
			this.graphics.setColor(0, 109, 85);
			this.graphics.drawRect(118, 34, 21, 11);
			this.graphics.setColor(0, 146, 85);
			this.graphics.fillRect(119, 35, 20, 11);
			this.graphics.setColor(150, 150, 150);
			this.graphics.drawRect(118, 46, 21, 32);
			this.graphics.setColor(241, 241, 241);
			this.graphics.fillRect(119, 46, 20, 32);
			this.graphics.setColor(182, 182, 170);
			this.graphics.fillRect(120, 66, 18, 11);
			this.graphics.setColor(150, 150, 150);
			this.graphics.drawLine(120, 60, 137, 60);
			this.graphics.setColor(0, 0, 0);
			this.graphics.drawRect(7, 21, 235, 271);
			this.graphics.drawRect(8, 22, 233, 269);
			this.graphics.fillRect(25, 22, 2, 269);
			this.graphics.drawImage(backgroundImage2, 205, 255, layoutI);
			if (page == 0)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 5; i++)
				{
					this.graphics.drawLine(60, 88 + i * 30, 192, 88 + i * 30);
				}
				// The highlight wipes in over four frames. The clip width grows by 25 pixels per
				// frame, giving 25, 50, 75 and then 100 pixels. Its top is at 94 + row * 30,
				// matching the highlight rows at 94, 124, 154 and so on. Even rows start the clip
				// at x 66, and odd rows start it at x 81.
				if (frameCounter < 4)
				{
					frameCounter++;
					if (menuIndex2 % 2 == 0)
					{
						this.setClip(66, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
					else
					{
						this.setClip(81, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
				}
				switch (menuIndex2)
				{
				case 0:
					this.graphics.setColor(238, 246, 115);
					this.graphics.fillRect(66, 94, 110, 23);
					this.graphics.setColor(228, 237, 79);
					this.graphics.fillRect(175, 94, 7, 23);
					break;
				case 1:
					this.graphics.setColor(176, 246, 123);
					this.graphics.fillRect(66, 124, 110, 23);
					this.graphics.setColor(86, 236, 69);
					this.graphics.fillRect(175, 124, 7, 23);
					break;
				case 2:
					this.graphics.setColor(249, 197, 232);
					this.graphics.fillRect(66, 154, 110, 23);
					this.graphics.setColor(249, 145, 232);
					this.graphics.fillRect(175, 154, 7, 23);
					break;
				case 3:
					this.graphics.setColor(154, 174, 232);
					this.graphics.fillRect(66, 184, 110, 23);
					this.graphics.setColor(113, 134, 232);
					this.graphics.fillRect(175, 184, 7, 23);
					break;
				case 4:
					this.graphics.setColor(249, 186, 95);
					this.graphics.fillRect(66, 214, 110, 23);
					this.graphics.setColor(239, 154, 69);
					this.graphics.fillRect(175, 214, 7, 23);
					break;
				}
				clearKey();
				this.graphics.setColor(0, 0, 0);
				this.graphics.setFont(font);
				this.graphics.drawString("继续游戏", centerX, 100, layoutD);
				this.graphics.drawString("上学白皮书", centerX, 130, layoutD);
				this.graphics.drawString("环境设置", centerX, 160, layoutD);
				this.graphics.drawString("主菜单", centerX, 190, layoutD);
			}
			else if (page == 1)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 30, 192, 88 + i * 30);
				}
				if (frameCounter < 4)
				{
					frameCounter++;
					if (menuIndex2 % 2 == 0)
					{
						this.setClip(66, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
					else
					{
						this.setClip(81, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
				}
				switch (menuIndex2)
				{
				case 0:
					this.graphics.setColor(238, 246, 115);
					this.graphics.fillRect(66, 94, 110, 23);
					this.graphics.setColor(228, 237, 79);
					this.graphics.fillRect(175, 94, 7, 23);
					break;
				case 1:
					this.graphics.setColor(176, 246, 123);
					this.graphics.fillRect(66, 124, 110, 23);
					this.graphics.setColor(86, 236, 69);
					this.graphics.fillRect(175, 124, 7, 23);
					break;
				case 2:
					this.graphics.setColor(249, 197, 232);
					this.graphics.fillRect(66, 154, 110, 23);
					this.graphics.setColor(249, 145, 232);
					this.graphics.fillRect(175, 154, 7, 23);
					break;
				case 3:
					this.graphics.setColor(154, 174, 232);
					this.graphics.fillRect(66, 184, 110, 23);
					this.graphics.setColor(113, 134, 232);
					this.graphics.fillRect(175, 184, 7, 23);
					break;
				case 4:
					this.graphics.setColor(249, 186, 95);
					this.graphics.fillRect(66, 214, 110, 23);
					this.graphics.setColor(239, 154, 69);
					this.graphics.fillRect(175, 214, 7, 23);
					break;
				}
				clearKey();
				this.graphics.setFont(font);
				this.graphics.setColor(0, 0, 0);
				this.graphics.drawString("简介", centerX, 100, layoutD);
				this.graphics.drawString("各游戏的特点", centerX, 130, layoutD);
				this.graphics.drawString("年级和内信", centerX, 160, layoutD);
				this.graphics.drawString("游戏按键", centerX, 190, layoutD);
				this.graphics.drawString("返回菜单", centerX, 220, layoutD);
			}
			else if (page == 66)
			{
				// This undoes the -9, -10 translation applied earlier in the frame, so the black
				// confirmation screen covers the display from the origin.
				this.graphics.translate(9, 10);
				this.graphics.setColor(0);
				this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
				this.graphics.setColor(0xFFFFFF);
				this.graphics.drawString("回主菜单?", centerX, centerY, layoutD);
				this.graphics.drawString("是", 2, this.screenHeight - 2, layoutC);
				this.graphics.drawString("否", this.screenWidth - 2, this.screenHeight - 2, layoutI);
			}
			else if (page == 12)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 25, 192, 88 + i * 25);
				}
				// Help pages draw their content relative to this offset, inside the framed panel.
				this.graphics.translate(45, 57);
				drawIntroPage(menuIndex1);
			}
			else if (page == 13)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 25, 192, 88 + i * 25);
				}
				this.graphics.translate(45, 57);
				drawGameListPage(menuIndex1);
			}
			else if (page == 14)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 25, 192, 88 + i * 25);
				}
				this.graphics.translate(45, 57);
				drawGradePage(menuIndex1);
			}
			else if (page == 15)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 25, 192, 88 + i * 25);
				}
				this.graphics.translate(45, 57);
				drawControlsPage(menuIndex1);
			}
			else if (page == 2)
			{
				this.graphics.setColor(182, 182, 170);
				for (int i = 0; i < 6; i++)
				{
					this.graphics.drawLine(60, 88 + i * 30, 192, 88 + i * 30);
				}
				if (frameCounter < 4)
				{
					frameCounter++;
					if (menuIndex2 % 2 == 0)
					{
						this.setClip(66, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
					else
					{
						this.setClip(81, 94 + menuIndex2 * 30, frameCounter * 25, 24);
					}
				}
				switch (menuIndex2)
				{
				case 0:
					this.graphics.setColor(238, 246, 115);
					this.graphics.fillRect(66, 94, 110, 23);
					this.graphics.setColor(228, 237, 79);
					this.graphics.fillRect(175, 94, 7, 23);
					break;
				case 1:
					this.graphics.setColor(176, 246, 123);
					this.graphics.fillRect(66, 124, 110, 23);
					this.graphics.setColor(86, 236, 69);
					this.graphics.fillRect(175, 124, 7, 23);
					break;
				case 2:
					this.graphics.setColor(249, 197, 232);
					this.graphics.fillRect(66, 154, 110, 23);
					this.graphics.setColor(249, 145, 232);
					this.graphics.fillRect(175, 154, 7, 23);
					break;
				case 3:
					this.graphics.setColor(154, 174, 232);
					this.graphics.fillRect(66, 184, 110, 23);
					this.graphics.setColor(113, 134, 232);
					this.graphics.fillRect(175, 184, 7, 23);
					break;
				case 4:
					this.graphics.setColor(249, 186, 95);
					this.graphics.fillRect(66, 214, 110, 23);
					this.graphics.setColor(239, 154, 69);
					this.graphics.fillRect(175, 214, 7, 23);
					break;
				}
				clearKey();
				this.graphics.setFont(font);
				this.graphics.setColor(0);
				this.graphics.drawString("声音", 90, 100, layoutA);
				this.graphics.drawString("速度", 90, 130, layoutA);
				switch (difficultyLevel)
				{
				case 0:
					this.graphics.drawString("高", 140, 130, layoutA);
					break;
				case 1:
					this.graphics.drawString("中", 140, 130, layoutA);
					break;
				case 2:
					this.graphics.drawString("低", 140, 130, layoutA);
					break;
				}
				if (difficulty == 0)
				{
					this.graphics.drawString("关", 140, 100, layoutA);
				}
				else
				{
					this.graphics.drawString("开", 140, 100, layoutA);
				}
			}
			this.flushFrame();
			// throttleFrame returns the timestamp that the next frame measures its delay against.
			frameTimestampMillis = this.throttleFrame(frameDelayMillis, frameTimestampMillis);
			short key = this.pollKey();
			switch (key)
			{
			case -3: // left
				if (page == 12)
				{
					// Each help page wraps its sub-page index. Page 12 has 0 to 6, pages 13 and 15
					// have 0 to 8, and page 14 has 0 to 5. The right-key branch must use the same
					// bounds.
					menuIndex1--;
					if (menuIndex1 < 0)
					{
						menuIndex1 = 6;
					}
				}
				else if (page == 13)
				{
					menuIndex1--;
					if (menuIndex1 < 0)
					{
						menuIndex1 = 8;
					}
				}
				else if (page == 14)
				{
					menuIndex1--;
					if (menuIndex1 < 0)
					{
						menuIndex1 = 5;
					}
				}
				else if (page == 15)
				{
					menuIndex1--;
					if (menuIndex1 < 0)
					{
						menuIndex1 = 8;
					}
				}
				else if (page == 2)
				{
					if (menuIndex2 == 0)
					{
						// Difficulty toggles between 0 and 1. A value of 0 draws "关" and any other
						// value draws "开" on the sound row.
						difficulty--;
						if (difficulty < 0)
						{
							difficulty = 1;
						}
					}
					else if (menuIndex2 == 1)
					{
						// difficultyLevel cycles from 0 to 2, drawn as 高, 中 and 低. applyDifficulty
						// runs after every change.
						difficultyLevel--;
						if (difficultyLevel < 0)
						{
							difficultyLevel = 2;
						}
						applyDifficulty();
					}
				}
				continue;
			case -4: // right
				if (page == 12)
				{
					menuIndex1++;
					if (menuIndex1 > 6)
					{
						menuIndex1 = 0;
					}
				}
				else if (page == 13)
				{
					menuIndex1++;
					if (menuIndex1 > 8)
					{
						menuIndex1 = 0;
					}
				}
				else if (page == 14)
				{
					menuIndex1++;
					if (menuIndex1 > 5)
					{
						menuIndex1 = 0;
					}
				}
				else if (page == 15)
				{
					menuIndex1++;
					if (menuIndex1 > 8)
					{
						menuIndex1 = 0;
					}
				}
				else if (page == 2)
				{
					if (menuIndex2 == 0)
					{
						difficulty++;
						if (difficulty > 1)
						{
							difficulty = 0;
						}
					}
					else if (menuIndex2 == 1)
					{
						difficultyLevel++;
						if (difficultyLevel > 2)
						{
							difficultyLevel = 0;
						}
						applyDifficulty();
					}
				}
				continue;
			case -1: // up
				// Resetting the frame counter restarts the wipe-in animation on the newly selected
				// row.
				frameCounter = 0;
				if (page == 0)
				{
					// Page 0 cycles through rows 0 to 3, the four strings drawn, even though the
					// highlight switch also handles row 4.
					menuIndex2--;
					if (menuIndex2 < 0)
					{
						menuIndex2 = 3;
					}
				}
				else if (page == 1)
				{
					menuIndex2--;
					if (menuIndex2 < 0)
					{
						menuIndex2 = 4;
					}
				}
				else if (page == 2)
				{
					// The settings page cycles only between row 0 (sound) and row 1 (speed).
					menuIndex2--;
					if (menuIndex2 < 0)
					{
						menuIndex2 = 1;
					}
				}
				continue;
			case -2: // down
				frameCounter = 0;
				if (page == 0)
				{
					menuIndex2++;
					if (menuIndex2 > 3)
					{
						menuIndex2 = 0;
					}
				}
				else if (page == 1)
				{
					menuIndex2++;
					if (menuIndex2 > 4)
					{
						menuIndex2 = 0;
					}
				}
				else if (page == 2)
				{
					menuIndex2++;
					if (menuIndex2 > 1)
					{
						menuIndex2 = 0;
					}
				}
				continue;
			// On page 0 this resumes the game exactly like selecting the first item under fire.
			// The two resume blocks are duplicated and must be changed together.
			case -7: // right soft key: resume on the first page, otherwise go back
				if (page != 0)
				{
					if (page == 1)
					{
						page = 0;
						menuIndex2 = 0;
					}
					else if (page == 66)
					{
						page = 0;
						menuIndex2 = 0;
					}
					else if (page == 2)
					{
						page = 0;
						menuIndex2 = 0;
						// Settings are written and committed here when leaving page 2 with the
						// back key. Changing them with left or right only updates the fields and
						// calls applyDifficulty.
						writeSettings();
						commitSave();
						releaseSave();
					}
					else if (page == 12 || page == 13 || page == 14 || page == 15)
					{
						page = 1;
						menuIndex2 = 0;
					}
					continue;
				}
				// The menu's images are dropped and the collector is run before handing control
				// back to the scene.
				images = null;
				System.gc();
				// The byte cast keeps only the low 8 bits of cursorRow. The stage switch expects
				// values between 0 and 8.
				stage = (byte) cursorRow;
				index = 28;
				state = 28;
				// In mode 0, stages 6 and 8 resume into states 16 and 31 instead of 28. Modes 1
				// and 2 always resume into 28. Stages 5 and 7 receive no setting.
				if (mode == 0)
				{
					switch (stage)
					{
					case 0:
						battleScreen.setting = index2;
						break;
					case 1:
						dialogScreen.setting = index2;
						break;
					case 2:
						battleScene.setting = (byte) index2;
						break;
					case 3:
						GameConfig.setting = index2;
						break;
					case 4:
						dialogueScene.gameLogic.setting = index2;
						break;
					case 6:
						mapScene.setting = index2;
						state = 16;
						index = 16;
						break;
					case 8:
						actionAnimator.setting = (byte) index2;
						state = 31;
						index = 31;
						break;
					}
				}
				else if (mode == 1 || mode == 2)
				{
					this.index = 28;
					state = 28;
					switch (stage)
					{
					case 0:
						battleScreen.setting = index2;
						break;
					case 1:
						dialogScreen.setting = index2;
						break;
					case 2:
						battleScene.setting = (byte) index2;
						break;
					case 3:
						GameConfig.setting = index2;
						break;
					case 4:
						dialogueScene.gameLogic.setting = index2;
						break;
					case 6:
						mapScene.setting = index2;
						break;
					case 8:
						actionAnimator.setting = (byte) index2;
						break;
					}
				}
				playMusic(2);
				break;
			case -5: // fire
			case 53: // key 5
			case -6: // left soft key
				if (page == 0)
				{
					if (menuIndex2 != 0)
					{
						if (menuIndex2 == 1)
						{
							page = 1;
							menuIndex2 = 0;
							frameCounter = 0;
						}
						else if (menuIndex2 == 2)
						{
							page = 2;
							menuIndex2 = 0;
							frameCounter = 0;
							// Opening the settings page prepares save data. Leaving the page
							// writes the settings to it, commits them and releases the save data.
							newSaveData();
						}
						else if (menuIndex2 == 3)
						{
							page = 66;
							menuIndex2 = 0;
						}
						continue;
					}
					this.images = null;
					System.gc();
					stage = (byte) cursorRow;
					state = 28;
					this.index = 28;
					if (mode == 0)
					{
						switch (stage)
						{
						case 0:
							battleScreen.setting = index2;
							break;
						case 1:
							dialogScreen.setting = index2;
							break;
						case 2:
							battleScene.setting = (byte) index2;
							break;
						case 3:
							GameConfig.setting = index2;
							break;
						case 4:
							dialogueScene.gameLogic.setting = index2;
							break;
						case 6:
							mapScene.setting = index2;
							state = 16;
							index = 16;
							break;
						case 8:
							actionAnimator.setting = (byte) index2;
							state = 31;
							index = 31;
							break;
						}
					}
					else if (mode == 1 || mode == 2)
					{
						this.index = 28;
						state = 28;
						switch (stage)
						{
						case 0:
							battleScreen.setting = index2;
							break;
						case 1:
							dialogScreen.setting = index2;
							break;
						case 2:
							battleScene.setting = (byte) index2;
							break;
						case 3:
							GameConfig.setting = index2;
							break;
						case 4:
							dialogueScene.gameLogic.setting = index2;
							break;
						case 6:
							mapScene.setting = index2;
							break;
						case 8:
							actionAnimator.setting = (byte) index2;
							break;
						}
					}
					playMusic(2);
				}
				else if (page == 1)
				{
					if (menuIndex2 == 0)
					{
						page = 12;
					}
					else if (menuIndex2 == 1)
					{
						page = 13;
					}
					else if (menuIndex2 == 2)
					{
						page = 14;
					}
					else if (menuIndex2 == 3)
					{
						page = 15;
					}
					else if (menuIndex2 == 4)
					{
						page = 0;
						menuIndex2 = 0;
					}
					// Entering any help page, or going back from this submenu, starts at sub-page
					// 0.
					menuIndex1 = 0;
					continue;
				}
				else if (page == 2)
				{
					if (menuIndex2 == 3)
					{
						page = 0;
						menuIndex2 = 0;
						writeSettings();
						commitSave();
						releaseSave();
					}
					continue;
				}
				else if (page == 66)
				{
					// back to the main menu: release the current scene
					images = null;
					playMusic(1);
					System.gc();
					stage = (byte) cursorRow;
					state = 12;
					index = 12;
					// Each stage drops its own scene reference, and most also drop animState. For
					// any stage not listed, the loop continues and the confirmation page stays on
					// screen.
					if (stage == 0)
					{
						battleScreen = null;
						animState = null;
					}
					else if (stage == 5)
					{
						releaseOverlay();
						animState = null;
					}
					else if (stage == 1)
					{
						dialogScreen = null;
					}
					else if (stage == 4)
					{
						dialogueScene = null;
						animState = null;
					}
					else if (stage == 2)
					{
						battleScene = null;
						animState = null;
					}
					else if (stage == 3)
					{
						settingsPanel = null;
						animState = null;
					}
					else if (stage == 6)
					{
						mapScene = null;
					}
					else if (stage == 8)
					{
						actionAnimator = null;
					}
					else
					{
						// An unlisted stage never sets state to 12, so the menu does not exit.
						continue;
					}
				}
				else
				{
					continue;
				}
				break;
			default:
				continue;
			}
			// Exit point of the while loop. A case reaches this line only through a switch break,
			// which happens on the paths that resume the game or confirm a return to the main
			// menu. Every other key path uses continue and keeps the menu running.
			break;
		}
		if (state == 12)
		{
			// Leaving for the main menu restores the normal canvas mode. Resuming a scene leaves
			// these flags as they were.
			this.fullScreen = false;
			this.visible = true;
		}
		return state;
	}

	public Image loadImage(String imagePath, int width, int height)
	{
		Image image = null;
		InputStream inputStream = null;
		Object object = null;
		try
		{
			// If the resource is missing, getResourceAsStream returns null, and the next line
			// throws. The catch below then logs the path and the method returns null, so callers
			// must handle a null image.
			inputStream = getClass().getResourceAsStream(imagePath);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();
			// The two int parameters are passed to createImage as the offset and length of the
			// encoded data inside the buffer, not as pixel dimensions. A call like loadImage(path,
			// 0, n) decodes the first n bytes.
			image = Image.createImage(buffer, width, height);
			Object object1 = null;
		}
		catch (Exception ex)
		{
			System.out.println(new StringBuffer().append("Can not find the").append(imagePath).toString());
			ex.printStackTrace();
			return null;
		}
		return image;
	}
}
