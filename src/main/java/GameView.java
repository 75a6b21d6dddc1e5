/*
 * Wraps the canvas for the game screen. The constructor loads tuning values from businfo.txt into
 * a LevelData, creates the BusGameScreen and an off-screen image. From then on the game screen
 * calls the draw helpers, which paint into that image through bufferGraphics, and flushRegion
 * copies the image onto the canvas and asks for a repaint of one rectangle. update runs one
 * per-frame routine of the game screen, chosen by its state number, while pressKey and releaseKey
 * forward input unchanged. The same LevelData is shared with the game screen as levelConfig and
 * supplies the screen size that several draw helpers clip to.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//  Class: GameView
//
// Description: Connects the canvas with the game screen. It holds the
//      double buffer, draws into it on behalf of the game screen and passes
//      key events and per-frame updates on to the game screen.
public class GameView
{
	// Constructor
	public GameView(GameCanvas2 canvas, SaveData saveData, boolean startWithIntro)
	{
		// Initialise class variables
		this.canvas = canvas;
		// Both handles start out on the canvas. bufferGraphics is replaced at the end of the
		// constructor, once the off-screen image exists, while screenGraphics keeps the canvas
		// handle and is the one flushRegion copies through.
		bufferGraphics		            = canvas.getGraphics();
		screenGraphics		            = canvas.getGraphics();
		this.startWithIntro = startWithIntro;
		// The game screen is built before loadSettings runs, so no LevelData exists yet while the
		// BusGameScreen constructor executes; levelConfig is only assigned after loadSettings
		// returns.
		gameLogic			 = new BusGameScreen(canvas, saveData, this);

		// Load the game settings, via the ConfigReader class
		loadSettings();
		// The view and the game screen now hold one shared LevelData object. If loadSettings is
		// called again later, only the view's settings field receives the new object unless this
		// assignment is repeated as well.
		gameLogic.levelConfig     = settings;
        // Create a double-buffering image.
		backImage = Image.createImage(canvas.getWidth(), canvas.getHeight() + 16);
		// From here on every draw helper paints into backImage rather than onto the canvas, so
		// nothing becomes visible until flushRegion copies the buffer across.
		bufferGraphics = backImage.getGraphics();
	}


	// Start the game: either pass key code 53 to the game screen, or put the
	// game screen into state 6 and draw its menu.
	public void start()
	{
		// startWithIntro is fixed by the constructor argument, so a given GameView takes the same
		// branch every time start is called.
		if (startWithIntro)
		{
			gameLogic.handleMenuKey(53);
		}
		else
		{
			gameLogic.state = 6;
			gameLogic.drawMenu();
		}
	}


	// Function: flushRegion
    // Description: Dump the graphics buffer to the screen and invalidate the
    //   given part of the canvas (with a repaint() call)
	public void flushRegion(int x, int y, int  width,
	                        int  height)
	{
		// The whole buffer is copied on every call, whatever rectangle is passed; the rectangle
		// only limits the area that repaint marks for redrawing. The anchor is taken from the
		// canvas's layoutA field.
		screenGraphics.drawImage(backImage, 0, 0, canvas.layoutA);
		canvas.repaint(x, y, width, height);
	}


	// Function: update
   //   Description: Runs the game screen routine that belongs to its
   //     current state.
	public void update()
	{
		// States not listed here, including state 6 that start sets, make update do nothing.
		// update never changes the state itself, so the same routine runs on each frame until the
		// game screen moves to another state.
		switch  (gameLogic.state)
		{
			case 1 :
				gameLogic.drawGame();

				break;

			case 0 :
				gameLogic.playStopFrame();

				break;

			case 7 :
				gameLogic.updateCutsceneFrame();

				break;

			case 2 :

			// Case 2 has no break and falls through, so states 2 and 5 run the same intro frame
			// routine.
			case 5 :
				gameLogic.playIntroFrame();

				break;

			case 9 :
				gameLogic.playTransitionFrame();

				break;

			// State 20 runs no game screen routine. It only stores a value on the canvas, and
			// because the state is left unchanged this store is repeated on every frame while the
			// state stays 20.
			case 20 :
				// Hand key code 54 to the canvas
				canvas.clipMode = 54;
       break;
		}
	}


	// Function: drawImageOffset
   //  Description: Draws the part of an image that falls inside the given
   //   clip rectangle, with the image shifted left and up by the given offsets.
 	public  void drawImageOffset(Image image, int x, int  y,
	                        int  width, int height, int offsetX, int offsetY)
	{
		// Every draw helper sets its own clip first, because the clip left by the previous call
		// stays on bufferGraphics. Here the clip is the destination rectangle, so only that part
		// of the shifted image is painted.
		bufferGraphics.setClip(x, y, width, height);
		// 0x10 | 4 is Graphics.TOP | Graphics.LEFT, so (x - offsetX, y - offsetY) is the image's
		// top-left corner. Example: x=10, y=20, width=16, offsetX=32, offsetY=0 puts the corner at
		// (-22, 20), and the clip shows image columns 32 to 47 at screen columns 10 to 25.
		this.bufferGraphics.drawImage(image, x - offsetX, y - offsetY, 0x10 | 4);
	}

	// function to draw image
	public void drawImageAt(Image image, int x, int y)
	{
		// The clip is reset to the full screen size taken from settings, so the whole image is
		// drawn with its top-left corner at (x, y) and is cut only at the screen edges.
		bufferGraphics.setClip(0, 0, settings.screenWidth, settings.screenHeight);
		bufferGraphics.drawImage(image, x, y, 0x10 | 4);
	}

	// Draws an image anchored at its bottom centre, shifted by the given offsets
	public void drawImageBottomOffset(Image image, int x, int y,
	                        int  width, int height, int offsetX, int offsetY)
	{
		bufferGraphics.setClip(0, 0, settings.screenWidth, settings.screenHeight);
		// 0x20 | 1 is Graphics.BOTTOM | Graphics.HCENTER, so (x - offsetX, y - offsetY) is the
		// middle of the image's bottom edge. Example: a 40-pixel-wide image with x=100, y=200 and
		// zero offsets covers columns 80 to 119, and its last row is 199.
		bufferGraphics.drawImage(image, x - offsetX, y - offsetY, 0x20 | 1);
	}

	// Draws a string centred in a box, right-aligned or left-aligned,
	// depending on the alignment value
	public void drawText(String  text,
	                     int     x,
			    				 int     y,
			    				 int     reservedX,
			    				 int     reservedY,
						    		 int     alignment,
						    		 int     red,
						    		 int     green,
						    		 int     blue,
						    		 int     boxWidth,
						    		 int     boxHeight)
	{
		// Colour and font are set on the shared buffer handle and stay in effect for later draws
		// until they are changed.
		bufferGraphics.setColor(red, green, blue);

		bufferGraphics.setFont(canvas.font);

		// optionB is tested before optionC, so if both settings hold the same value the centred
		// branch wins. Any other alignment value falls to the left-aligned branch.
		if (alignment == settings.optionB)
		{
			bufferGraphics.setClip(0, 0, settings.screenWidth, settings.screenHeight);
			// TOP | HCENTER at the box's middle column, raised by half the font height, centres
			// the text in the box. Example: x=0, y=100, boxWidth=240, boxHeight=20 and font height
			// 12 give the anchor (120, 104), so the text fills rows 104 to 115 inside rows 100 to
			// 119. Only this branch clips to the full screen, so a string wider than the box is
			// not cut at the box edges.
			bufferGraphics.drawString(text, x + (boxWidth / 2),y + (boxHeight / 2) - (canvas.font.getHeight() / 2), 0x10 | 1  );
		}
		else if (alignment == settings.optionC)
		{
			// Here (x, y) is the text's top-right corner. The clip covers exactly the string's
			// width to the left of x and one font height, so nothing outside the text itself is
			// touched.
			bufferGraphics.setClip(x - canvas.font.stringWidth(text), y, canvas.font.stringWidth(text), canvas.font.getHeight());
			bufferGraphics.drawString (text, x, y, 0x10 | 8);
		}
		else
		{
			// Left-aligned case: (x, y) is the top-left corner, and the clip is the text's own
			// width and height measured with the canvas font.
			bufferGraphics.setClip(x, y, canvas.font.stringWidth(text), canvas.font.getHeight());
			bufferGraphics.drawString (text, x, y, 0x10 | 4);
		}
	}


	// Function: fillArea
                  // Description: Rectangle-filling tool.
	public void fillArea(int x,
	                     int y ,
	                     int width  ,
	                     int height ,
	                     int red ,
	                     int green ,
	                     int blue)
	{
		// Set the colour to the given value
		bufferGraphics.setColor(red,green,blue);
		// The clip equals the rectangle being filled, so the fill cannot spill outside it. Like
		// the colour, the clip stays set after the call.
		bufferGraphics.setClip (x, y, width, height);
		// Carry out the fill
		bufferGraphics.fillRect(x,y,width,height);
	}


	// Key functions - these pass key presses and releases on to the game screen.
	public void pressKey(int keyCode)
	{
		// The view keeps no key state of its own; each press and each release goes straight to the
		// game screen.
		gameLogic.dispatchKey(keyCode);
	}

	public void releaseKey(int keyCode)
	{
		gameLogic.releaseKey(keyCode);
	}

	// Wrapper Function: non-negative random number below the bound
	public int randomInt(int bound)
  {
      // The remainder of nextInt() by bound takes the sign of nextInt() and is smaller in size
      // than bound. Negating a negative remainder therefore gives 0 to bound-1 without overflow.
      // Example: bound 10 and nextInt() = -37 give -7, which is returned as 7. A bound of 0 throws
      // ArithmeticException from the remainder.
      int value = random.nextInt() % bound;

      if (value < 0)
      {
          value =  0 - value;
      }

      return  value;
  }


	// function: loadSettings
   // Description: Reads the game values from businfo.txt with the ConfigReader
   //   class and builds the LevelData from them. If the file cannot be read,
   //   the values stay zero or null.
   public void loadSettings()
  	{
  		// First, we need the config data
        int pcMove      = 0,
        carMove      = 0,
        dashMove    = 0,
        busArrivePosition   = 0,
        lifeScore    = 0,
        attackAreaWidth    = 0,
        attackAreaHeight    = 0,
        kickAreaWidth    = 0,
        kickAreaHeight    = 0,
        carNextTime    = 0,
        itemRemainTime    = 0,
        npcStopTime            = 0,
        npcBalloonTime             = 0,
        emoticonTime              = 0,
        faceTime                  = 0,
        item09Time               = 0,
        item10Time                = 0,
        item12Time                = 0,
        pcKickPlusLife                  = 0,
        npcPushDistance             = 0,
        npcArriveCount               = 0,
        npcArriveTalkDelay             = 0,
        attackLengthFirst                = 0;
        int[] npcFirstNumber      = null,
        npcMaxNumber       = null,
        npcScreenMaxNumber            = null,
        npc2ScreenMaxNumber     = null,
        npcLine   = null,
        npcSpeed       = null,
        npcUpFeel         = null,
        npcScore       = null,
        npc2Speed       = null,
        npc2UpFeel         = null,
        comboScore          = null,
        itemMaxNumber         = null,
        itemPattern            = null,
        npcMove              = null,
        npcMoveStopPercent      = null,
        npcStopBalloonPercent = null,
        pcItemEmoticon= null,
        pcDamageEmoticon = null,
        pcFeelMaxEmoticon         = null,
        skillValue          = null,
        vibrationLength     = null,
        missionPercent          = null,
        itemScore          = null,
        npcAttackScore         = null,
        npcArriveDamage       = null;
        // Each two-dimensional table is rectangular: one column count read from the file applies
        // to every one of its rows.
        int[][] npcAppearPercent     = (int  [][]) null,
        npcLife       = null,
        npc2AppearPercent = (int   [][]) null,
        itemAppearPercent = (int   [][]) null,
        itemEffect   = (int     [][]) null,
        missionNumber    = (int  [][]) null,
        npc2LifePlus  = null,
        npcNextPercent             = null,
        npc2NextPercent             = null,
        npcNextTime               = null,
        npc2NextTime               = null;
        // rowCount is reused for each two-dimensional table in turn and only holds the row count
        // of the table currently being read.
        int    rowCount                      = 0;

        ConfigReader reader = new ConfigReader();
        // Only a load result of 0 leads to any lookups. Any other result skips them all, and
        // LevelData is built from the initial values declared above.
        if (reader.load("businfo.txt") == 0)
        {
            pcMove              = reader.getInt("PCMOVE");
            carMove              = reader.getInt("CARMOVE");
            dashMove             = reader.getInt("DASHMOVE");
            busArrivePosition    = reader.getInt("BUSARRIVEPOSITION");
            lifeScore              = reader.getInt("LIFESCORE");
            attackAreaWidth             = reader.getInt("ATKAREAW");
            attackAreaHeight            = reader.getInt("ATKAREAH");
            kickAreaWidth    = reader.getInt("KICKAREAW");
            kickAreaHeight   = reader.getInt("KICKAREAH");
            carNextTime              = reader.getInt("CARNEXTTIME");
            itemRemainTime               = reader.getInt("ITEMREMAINTIME");
            npcStopTime                    = reader.getInt("NPCSTOPTIME");
            npcBalloonTime                  = reader.getInt("NPCBALLOONTIME");
            emoticonTime             = reader.getInt("EMOTICONTIME");
            faceTime                   = reader.getInt("FACETIME");
            item09Time                = reader.getInt("ITEM09TIME");
            item10Time                = reader.getInt("ITEM10TIME");
            item12Time                = reader.getInt("ITEM12TIME");
            pcKickPlusLife        = reader.getInt("PCKICKPLUSLIFE");
            npcPushDistance              = reader.getInt("NPCPUSHDISTANCE");
            npcArriveCount                   = reader.getInt("NPCARRIVECOUNT");
            npcArriveTalkDelay             = reader.getInt("NPCARRIVETALKDELAY");
            attackLengthFirst               = reader.getInt("ATKLENGTHFIRST");
            // Each one-dimensional table is sized from a companion key ending in num and then
            // filled by readArray. Example: NPCFIRSTNUMBERnum = 4 allocates four entries, which
            // are filled from NPCFIRSTNUMBER. A negative size value throws
            // NegativeArraySizeException.
            npcFirstNumber        = new int[reader.getInt("NPCFIRSTNUMBERnum")];
            reader.readArray("NPCFIRSTNUMBER", npcFirstNumber);
            npcMaxNumber              = new int[reader.getInt("NPCMAXNUMBERnum")];
            reader.readArray("NPCMAXNUMBER", npcMaxNumber);
            npcScreenMaxNumber        = new int[reader.getInt("NPCSCREENMAXNUMBERnum")];
            reader.readArray("NPCSCREENMAXNUMBER", npcScreenMaxNumber);
            npc2ScreenMaxNumber       = new int[reader.getInt("NPC2SCREENMAXNUMBERnum")];
            reader.readArray("NPC2SCREENMAXNUMBER", npc2ScreenMaxNumber);
            npcLine                = new int[reader.getInt("NPCLINEnum")];
            reader.readArray("NPCLINE", npcLine);
            npcSpeed               = new int[reader.getInt("NPCSPEEDnum")];
            reader.readArray("NPCSPEED", npcSpeed);
            npcUpFeel                = new int[reader.getInt("NPCUPFEELnum")];
            reader.readArray("NPCUPFEEL", npcUpFeel);
            npcScore               = new int[reader.getInt("NPCSCOREnum")];
            reader.readArray("NPCSCORE", npcScore);
            npc2Speed              = new int[reader.getInt("NPC2SPEEDnum")];
            reader.readArray("NPC2SPEED", npc2Speed);
            npc2UpFeel               = new int[reader.getInt("NPC2UPFEELnum")];
            reader.readArray("NPC2UPFEEL", npc2UpFeel);
            comboScore             = new int[reader.getInt("COMBOSCOREnum")];
            reader.readArray("COMBOSCORE", comboScore);
            itemMaxNumber         = new int[reader.getInt("ITEMMAXNUMBERnum")];
            reader.readArray("ITEMMAXNUMBER", itemMaxNumber);
            itemPattern          = new int[reader.getInt("ITEMPATTERNnum")];
            reader.readArray("ITEMPATTERN", itemPattern);
            npcMove               = new int[reader.getInt("NPCMOVEnum")];
            reader.readArray("NPCMOVE", npcMove);
            npcMoveStopPercent   = new int[reader.getInt("NPCMOVESTOPPERCENTnum")];
            reader.readArray("NPCMOVESTOPPERCENT", npcMoveStopPercent);
            npcStopBalloonPercent = new int[reader.getInt("NPCSTOPBALLOONPERCENTnum")];
            reader.readArray("NPCSTOPBALLOONPERCENT", npcStopBalloonPercent);
            pcItemEmoticon  = new int[reader.getInt("PCITEMEMOTICONnum")];
            reader.readArray("PCITEMEMOTICON", pcItemEmoticon);
            pcDamageEmoticon = new int[reader.getInt("PCDAMAGEEMOTICONnum")];
            reader.readArray("PCDAMAGEEMOTICON", pcDamageEmoticon);
            pcFeelMaxEmoticon   = new int[reader.getInt("PCFEELMAXEMOTICONnum")];
            reader.readArray("PCFEELMAXEMOTICON", pcFeelMaxEmoticon);
            skillValue          = new int[reader.getInt("SKILLVALUEnum")];
            reader.readArray("SKILLVALUE", skillValue);
            vibrationLength      = new int[reader.getInt("VIBRATIONLENGTHnum")];
            reader.readArray("VIBRATIONLENGTH", vibrationLength);
            missionPercent       = new int[reader.getInt("MISSIONPERCENTnum")];
            reader.readArray("MISSIONPERCENT", missionPercent);
            itemScore            = new int[reader.getInt("ITEMSCOREnum")];
            reader.readArray("ITEMSCORE", itemScore);
            npcAttackScore         = new int[reader.getInt("NPCATKSCOREnum")];
            reader.readArray("NPCATKSCORE", npcAttackScore);
            npcArriveDamage       = new int[reader.getInt("NPCARRIVEDAMAGEnum")];
            reader.readArray("NPCARRIVEDAMAGE", npcArriveDamage);
            rowCount                 = reader.getInt("NPCAPPEARPERCENTrownum");
            // Rows are read from numbered keys. With NPCAPPEARPERCENTrownum = 3 and
            // NPCAPPEARPERCENTcolnum = 5, this makes a 3 by 5 array and reads NPCAPPEARPERCENT_0,
            // _1 and _2 into its rows.
            npcAppearPercent     = new int   [rowCount][reader.getInt("NPCAPPEARPERCENTcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("NPCAPPEARPERCENT_" + row, npcAppearPercent  [row]);
            }

            rowCount                 = reader.getInt("NPCLIFErownum");
            npcLife     = new int     [rowCount][reader.getInt("NPCLIFEcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("NPCLIFE_" + row, npcLife     [row]);
            }

            rowCount                 = reader.getInt("NPC2APPEARPERCENTrownum");
            npc2AppearPercent       = new int  [rowCount][reader.getInt("NPC2APPEARPERCENTcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("NPC2APPEARPERCENT_" + row, npc2AppearPercent  [row]);
            }

            rowCount                 = reader.getInt("ITEMAPPEARPERCENTrownum");
            itemAppearPercent        = new int   [rowCount][reader.getInt("ITEMAPPEARPERCENTcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("ITEMAPPEARPERCENT_" + row, itemAppearPercent   [row]);
            }

            rowCount                 = reader.getInt("ITEMEFFECTrownum");
            itemEffect          = new int    [rowCount][reader.getInt("ITEMEFFECTcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("ITEMEFFECT_" + row, itemEffect    [row]);
            }

            rowCount                 = reader.getInt("MISSIONNUMBERrownum");
            missionNumber        = new int  [rowCount][reader.getInt("MISSIONNUMBERcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("MISSIONNUMBER_" + row, missionNumber  [row]);
            }

            rowCount                 = reader.getInt("NPC2LIFEPLUSrownum");
            npc2LifePlus      = new int    [rowCount][reader.getInt("NPC2LIFEPLUScolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("NPC2LIFEPLUS_" + row, npc2LifePlus  [row]);
            }

            rowCount                 = reader.getInt("NPCNEXTPERCENTrownum");
            npcNextPercent    = new int      [rowCount][reader.getInt("NPCNEXTPERCENTcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("NPCNEXTPERCENT_" + row, npcNextPercent [row]);
            }

            rowCount                 = reader.getInt("NPC2NEXTPERCENTrownum");
            npc2NextPercent   = new int     [rowCount][reader.getInt("NPC2NEXTPERCENTcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("NPC2NEXTPERCENT_" + row, npc2NextPercent  [row]);
            }

            rowCount                 = reader.getInt("NPCNEXTTIMErownum");
            npcNextTime      = new int [rowCount][reader.getInt("NPCNEXTTIMEcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("NPCNEXTTIME_" + row, npcNextTime [row]);
            }

            rowCount                 = reader.getInt("NPC2NEXTTIMErownum");
            npc2NextTime        = new int   [rowCount][reader.getInt("NPC2NEXTTIMEcolnum")];
            for (int row = 0; row < rowCount; row++)
            {
                reader.readArray("NPC2NEXTTIME_" + row, npc2NextTime   [row]);
            }
        }

        // settings is assigned whether or not the file loaded, so it is non-null once this
        // returns. canvas must already be set, which the constructor does before calling here.
        // LevelData takes 60 positional arguments, many of the same type, so this order must match
        // its constructor exactly; a swapped pair would still compile.
        settings = new LevelData(canvas, pcMove,
            carMove,
            dashMove,
            busArrivePosition,
            lifeScore,
            attackAreaWidth,
            attackAreaHeight,
            kickAreaWidth,
            kickAreaHeight,
            carNextTime,
            itemRemainTime,
            npcStopTime,
            npcBalloonTime,
            emoticonTime,
            faceTime,
            item09Time,
            item10Time,
            item12Time,
            pcKickPlusLife,
            npcPushDistance,
            npcArriveCount,
            npcArriveTalkDelay,
            attackLengthFirst,
            npcFirstNumber,
            npcMaxNumber,
            npcScreenMaxNumber,
            npc2ScreenMaxNumber,
            npcLine,
            npcSpeed,
            npcUpFeel,
            npcScore,
            npc2Speed,
            npc2UpFeel,
            comboScore,
            itemMaxNumber,
            itemPattern,
            npcMove,
            npcMoveStopPercent,
            npcStopBalloonPercent,
            pcItemEmoticon,
            pcDamageEmoticon,
            pcFeelMaxEmoticon,
            skillValue,
            vibrationLength,
            missionPercent,
            itemScore,
            npcAttackScore,
            npcArriveDamage,
            npcAppearPercent,
            npcLife,
            npc2AppearPercent,
            itemAppearPercent,
            itemEffect,
            missionNumber,
            npc2LifePlus,
            npcNextPercent,
            npc2NextPercent,
            npcNextTime,
            npc2NextTime);
  	}

	/**
	 * Besides being the repaint target, the canvas supplies the font, the layoutA anchor and the
	 * clipMode field used above.
	 */
	public GameCanvas2 canvas         = null;
	/**
	 * Used only by flushRegion to copy the buffer onto the canvas; the draw helpers never touch
	 * it.
	 */
	public  Graphics screenGraphics =null;
	/**
	 * After construction this draws into backImage, and every draw helper in this class paints
	 * through it.
	 */
	public  Graphics bufferGraphics =null;
	public  Image backImage =null;   //create a backimage for double buffering

	/**
	 * Receives the forwarded keys and the per-frame call from update; its state field selects
	 * which routine update runs.
	 */
	public  BusGameScreen gameLogic   = null;
	public  LevelData settings       = null;


  // Chooses which branch start() takes
  public boolean startWithIntro         = true;
/**
 * One generator per view, used only by randomInt.
 */
Random random = new Random();

}
