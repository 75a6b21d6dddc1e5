/**
 * One level's slice of the tables in jumpinfo.txt. The hero check boxes and the mission list are
 * shared by all levels; everything else keeps only the row for the given level.
 */
public class LevelData2 {
   private int levelEndIndex = 0;
   private int[] mapPattern = null;
   private int dynamicNpcNum = 0;
   private int[] dynamicNpc = null;
   private int staticNpcNum = 0;
   private int[] staticNpc = null;
   private int staticItemNum = 0;
   private int[] staticItem = null;
   private int staticObstacleNum = 0;
   private int[] staticObstacle = null;
   private int reservedP = 0;
   public int[][] heroCheckPos0 = (int[][])null;
   public int[][] heroCheckSize0 = (int[][])null;
   public int[][] heroCheckPos1 = (int[][])null;
   public int[][] heroCheckSize1 = (int[][])null;
   private int[] missions = null;
   private int[] missionNumbers = null;
   private boolean collisionDisplay = false;
   public int inum_npcHeight = 0;
   public int inum_dogX = 0;
   public int inum_jumpDelay = 0;
   public int inum_landDelay = 0;
   public int inum_collisionLife = 0;
   public int inum_landFailLife = 0;
   public int inum_fallLife = 0;
   public int inum_obstacleCollisionLife = 0;
   public int inum_modeScore = 0;
   public int inum_itemHeight = 0;

   public LevelData2(int level) {
      this.loadLevel(level);
   }

   /**
    * Parses the whole file on every call and picks row `level` from each per-level table. level
    * must be a valid row in every one of them, or an ArrayIndexOutOfBoundsException follows.
    */
   protected void loadLevel(int level) {
      int[] levelEndIndexes = null;
      int[][] mapPatterns = (int[][])null;
      int[] dynamicNpcNums = null;
      int[][] dynamicNpcs = (int[][])null;
      int[] staticNpcNums = null;
      int[][] staticNpcs = (int[][])null;
      int[] staticItemNums = null;
      int[][] staticItems = (int[][])null;
      int[] staticObstacleNums = null;
      int[][] staticObstacles = (int[][])null;
      int[][] checkPos0 = (int[][])null;
      int[][] checkSize0 = (int[][])null;
      int[][] checkPos1 = (int[][])null;
      int[][] checkSize1 = (int[][])null;
      int[] missionList = null;
      int[][] missionNumberRows = (int[][])null;
      int[] collisionLives = null;
      int[] landFailLives = null;
      int[] fallLives = null;
      int[] obstacleCollisionLives = null;
      ConfigReader reader = new ConfigReader();
      int result = reader.load("jumpinfo.txt");
      // When load() returns nonzero, every local table stays null, so the selection after this
      // block throws NullPointerException.
      if(result == 0) {
         this.inum_npcHeight = reader.readInt("NPC_HEIGHT_DATA");
         this.inum_dogX = reader.readInt("DOG_X_DATA");
         this.inum_jumpDelay = reader.readInt("JUMP_DELAY_DATA");
         this.inum_landDelay = reader.readInt("LAND_DELAY_DATA");
         // Every table is sized from its count key before its data key is read into it. A count
         // too small for the requested level only shows up as an index error at the selection
         // below.
         collisionLives = new int[reader.readInt("COLLISION_LIFE_DATA_NUM")];
         reader.readIntArray("COLLISION_LIFE_DATA", collisionLives);
         landFailLives = new int[reader.readInt("LAND_FAIL_LIFE_DATA_NUM")];
         reader.readIntArray("LAND_FAIL_LIFE_DATA", landFailLives);
         fallLives = new int[reader.readInt("FALL_LIFE_DATA_NUM")];
         reader.readIntArray("FALL_LIFE_DATA", fallLives);
         obstacleCollisionLives = new int[reader.readInt("OBSTACLE_COLLISION_LIFE_DATA_NUM")];
         reader.readIntArray("OBSTACLE_COLLISION_LIFE_DATA", obstacleCollisionLives);
         this.inum_modeScore = reader.readInt("MODE_SCORE_DATA");
         this.inum_itemHeight = reader.readInt("ITEM_HEIGHT_DATA");
         boolean display;
         // Any nonzero value turns collision display on.
         if(reader.readInt("COLLISIONDISPLAY") == 0) {
            display = false;
         } else {
            display = true;
         }

         this.collisionDisplay = display;
         // Read but not stored.
         reader.readInt("BUILDSPACE");
         levelEndIndexes = new int[reader.readInt("MAPLEVELENDINDEXARRAYNUM")];
         reader.readIntArray("MAPLEVELENDINDEX", levelEndIndexes);
         int mapRows = reader.readInt("MAPPATTERNARRAYROWNUM");
         // Row r is read from key MAPPATTERN_r, with rows numbered from 0.
         mapPatterns = new int[mapRows][reader.readInt("MAPPATTERNARRAYCOLNUM")];

         for(int index = 0; index < mapRows; ++index) {
            reader.readIntArray("MAPPATTERN_" + index, mapPatterns[index]);
         }

         // Read but not stored.
         reader.readInt("NPCPATTERNNUM");
         int dynamicNpcCount = reader.readInt("DYNAMICNPCNUM");
         dynamicNpcNums = new int[dynamicNpcCount];

         for(int index = 0; index < dynamicNpcCount; ++index) {
            dynamicNpcNums[index] = reader.readInt("DYNAMICNPCNUM_" + index);
         }

         int dynamicNpcRows = reader.readInt("DYNAMICNPCARRAYROWNUM");
         dynamicNpcs = new int[dynamicNpcRows][reader.readInt("DYNAMICNPCARRAYCOLNUM")];

         for(int index = 0; index < dynamicNpcRows; ++index) {
            reader.readIntArray("DYNAMICNPC_" + index, dynamicNpcs[index]);
         }

         // The dynamic item counts and rows below are parsed into locals only and never reach a
         // field.
         int dynamicItemCount = reader.readInt("DYNAMICITEMNUM");
         int[] dynamicItemNums = new int[dynamicItemCount];

         for(int index = 0; index < dynamicItemCount; ++index) {
            dynamicItemNums[index] = reader.readInt("DYNAMICITEMNUM_" + index);
         }

         // Each hero check row holds two ints, and the four tables may differ in length.
         int checkPos0Num = reader.readInt("HEROCHECKPOS0_NUM");
         int checkSize0Num = reader.readInt("HEROCHECKSIZE0_NUM");
         int checkPos1Num = reader.readInt("HEROCHECKPOS1_NUM");
         int checkSize1Num = reader.readInt("HEROCHECKSIZE1_NUM");
         checkPos0 = new int[checkPos0Num][2];
         checkSize0 = new int[checkSize0Num][2];
         checkPos1 = new int[checkPos1Num][2];
         checkSize1 = new int[checkSize1Num][2];

         for(int index = 0; index < checkPos0Num; ++index) {
            reader.readIntArray("HEROCHECKPOS0_" + index, checkPos0[index]);
         }

         for(int index = 0; index < checkSize0Num; ++index) {
            reader.readIntArray("HEROCHECKSIZE0_" + index, checkSize0[index]);
         }

         for(int index = 0; index < checkPos1Num; ++index) {
            reader.readIntArray("HEROCHECKPOS1_" + index, checkPos1[index]);
         }

         for(int index = 0; index < checkSize1Num; ++index) {
            reader.readIntArray("HEROCHECKSIZE1_" + index, checkSize1[index]);
         }

         int dynamicItemRows = reader.readInt("DYNAMICITEMARRAYROWNUM");
         int[][] dynamicItems = new int[dynamicItemRows][reader.readInt("DYNAMICITEMARRAYCOLNUM")];

         for(int index = 0; index < dynamicItemRows; ++index) {
            reader.readIntArray("DYNAMICITEM_" + index, dynamicItems[index]);
         }

         int staticNpcCount = reader.readInt("STATICNPCNUM");
         staticNpcNums = new int[staticNpcCount];

         for(int index = 0; index < staticNpcCount; ++index) {
            staticNpcNums[index] = reader.readInt("STATICNPCNUM_" + index);
         }

         // The row count exists only in the allocation, so this loop uses staticNpcs.length.
         staticNpcs = new int[reader.readInt("STATICNPCARRAYROWNUM")][reader.readInt("STATICNPCARRAYCOLNUM")];

         for(int index = 0; index < staticNpcs.length; ++index) {
            reader.readIntArray("STATICNPC_" + index, staticNpcs[index]);
         }

         int staticItemCount = reader.readInt("STATICITEMNUM");
         staticItemNums = new int[staticItemCount];

         for(int index = 0; index < staticItemCount; ++index) {
            staticItemNums[index] = reader.readInt("STATICITEMNUM_" + index);
         }

         int staticItemRows = reader.readInt("STATICITEMARRAYROWNUM");
         staticItems = new int[staticItemRows][reader.readInt("STATICITEMARRAYCOLNUM")];

         for(int index = 0; index < staticItemRows; ++index) {
            reader.readIntArray("STATICITEM_" + index, staticItems[index]);
         }

         int staticObstacleCount = reader.readInt("STATICOBSTACLENUM");
         staticObstacleNums = new int[staticObstacleCount];

         for(int index = 0; index < staticObstacleCount; ++index) {
            staticObstacleNums[index] = reader.readInt("STATICOBSTACLENUM_" + index);
         }

         int staticObstacleRows = reader.readInt("STATICOBSTACLEARRAYROWNUM");
         staticObstacles = new int[staticObstacleRows][reader.readInt("STATICOBSTACLEARRAYCOLNUM")];

         for(int index = 0; index < staticObstacleRows; ++index) {
            reader.readIntArray("STATICOBSTACLE_" + index, staticObstacles[index]);
         }

         missionList = new int[reader.readInt("MISSIONNUM")];
         reader.readIntArray("MISSION", missionList);
         int missionRows = reader.readInt("MISSIONNUMBERrownum");
         missionNumberRows = new int[missionRows][reader.readInt("MISSIONNUMBERcolnum")];

         for(int index = 0; index < missionRows; ++index) {
            reader.readIntArray("MISSIONNUMBER_" + index, missionNumberRows[index]);
         }
      }

      // The arrays kept are the parsed rows themselves, not copies.
      this.levelEndIndex = levelEndIndexes[level];
      this.mapPattern = mapPatterns[level];
      this.dynamicNpcNum = dynamicNpcNums[level];
      this.dynamicNpc = dynamicNpcs[level];
      this.staticNpcNum = staticNpcNums[level];
      this.staticNpc = staticNpcs[level];
      this.staticItemNum = staticItemNums[level];
      this.staticItem = staticItems[level];
      this.staticObstacleNum = staticObstacleNums[level];
      this.staticObstacle = staticObstacles[level];
      // Shared across all levels, not indexed by level.
      this.heroCheckPos0 = checkPos0;
      this.heroCheckSize0 = checkSize0;
      this.heroCheckPos1 = checkPos1;
      this.heroCheckSize1 = checkSize1;
      this.missions = missionList;
      this.missionNumbers = missionNumberRows[level];
      this.inum_collisionLife = collisionLives[level];
      this.inum_landFailLife = landFailLives[level];
      this.inum_fallLife = fallLives[level];
      this.inum_obstacleCollisionLife = obstacleCollisionLives[level];
   }

   /**
    * Getters return the stored arrays, so changes made by a caller show up in later reads.
    */
   public int[] getMissions() {
      return this.missions;
   }

   public int[] getMissionNumbers() {
      return this.missionNumbers;
   }

   public int getLevelEndIndex() {
      return this.levelEndIndex;
   }

   public int[] getMapPattern() {
      return this.mapPattern;
   }

   public int getDynamicNpcNum() {
      return this.dynamicNpcNum;
   }

   public int[] getDynamicNpc() {
      return this.dynamicNpc;
   }

   public int getStaticNpcNum() {
      return this.staticNpcNum;
   }

   public int[] getStaticNpc() {
      return this.staticNpc;
   }

   public int getStaticItemNum() {
      return this.staticItemNum;
   }

   public int[] getStaticItem() {
      return this.staticItem;
   }

   public int getStaticObstacleNum() {
      return this.staticObstacleNum;
   }

   public int[] getStaticObstacle() {
      return this.staticObstacle;
   }

   public int getReservedP() {
      return this.reservedP;
   }

   public int[][] getHeroCheckPos0() {
      return this.heroCheckPos0;
   }

   public int[][] getHeroCheckSize0() {
      return this.heroCheckSize0;
   }

   public int[][] getHeroCheckPos1() {
      return this.heroCheckPos1;
   }

   public int[][] getHeroCheckSize1() {
      return this.heroCheckSize1;
   }

   public boolean getCollisionDisplay() {
      return this.collisionDisplay;
   }
}
