/**
 * Loads jump and map tuning from the configuration named jumpinfo.txt through ConfigReader and
 * keeps one level's share of it. The constructor's level index selects one entry or row from each
 * per-level table: map pattern, end index, NPC, item and obstacle data, mission numbers and life
 * values. The hero check boxes and the mission list are kept whole for all levels. Everything is
 * read once at construction; the getters return the stored arrays themselves, so callers share and
 * can modify them.
 */
public class LevelData2 {
   /**
    * Entry of MAPLEVELENDINDEX for this level.
    */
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
   /**
    * Never assigned here, so getReservedP returns 0.
    */
   private int reservedP = 0;
   /**
    * The four heroCheck tables are public and also exposed by getters; each row holds two ints
    * read from a HEROCHECK key with a row suffix.
    */
   public int[][] heroCheckPos0 = null;
   public int[][] heroCheckSize0 = null;
   public int[][] heroCheckPos1 = null;
   public int[][] heroCheckSize1 = null;
   /**
    * The whole MISSION list, while missionNumbers holds only this level's row.
    */
   private int[] missions = null;
   private int[] missionNumbers = null;
   /**
    * True when COLLISIONDISPLAY is non-zero.
    */
   private boolean collisionDisplay = false;
   /**
    * The first four and last two of these fields are single values shared by every level; the four
    * life fields come from per-level arrays.
    */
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
    * Every array is first allocated from a count or row/column key and then handed to readArray.
    * Row tables use keys suffixed _0, _1 and so on up to the row count.
    */
   protected void loadLevel(int level) {
      int[] levelEndIndexes = null;
      int[][] mapPatterns = null;
      int[] dynamicNpcNums = null;
      int[][] dynamicNpcs = null;
      int[] staticNpcNums = null;
      int[][] staticNpcs = null;
      int[] staticItemNums = null;
      int[][] staticItems = null;
      int[] staticObstacleNums = null;
      int[][] staticObstacles = null;
      int[][] checkPos0 = null;
      int[][] checkSize0 = null;
      int[][] checkPos1 = null;
      int[][] checkSize1 = null;
      int[] missionList = null;
      int[][] missionNumberRows = null;
      int[] collisionLives = null;
      int[] landFailLives = null;
      int[] fallLives = null;
      int[] obstacleCollisionLives = null;
      ConfigReader reader = new ConfigReader();
      int result = reader.load("jumpinfo.txt");
      // Zero from load is taken as success; all the tables are filled only inside this branch.
      if(result == 0) {
         this.inum_npcHeight = reader.getInt("NPC_HEIGHT_DATA");
         this.inum_dogX = reader.getInt("DOG_X_DATA");
         this.inum_jumpDelay = reader.getInt("JUMP_DELAY_DATA");
         this.inum_landDelay = reader.getInt("LAND_DELAY_DATA");
         collisionLives = new int[reader.getInt("COLLISION_LIFE_DATA_NUM")];
         reader.readArray("COLLISION_LIFE_DATA", collisionLives);
         landFailLives = new int[reader.getInt("LAND_FAIL_LIFE_DATA_NUM")];
         reader.readArray("LAND_FAIL_LIFE_DATA", landFailLives);
         fallLives = new int[reader.getInt("FALL_LIFE_DATA_NUM")];
         reader.readArray("FALL_LIFE_DATA", fallLives);
         obstacleCollisionLives = new int[reader.getInt("OBSTACLE_COLLISION_LIFE_DATA_NUM")];
         reader.readArray("OBSTACLE_COLLISION_LIFE_DATA", obstacleCollisionLives);
         this.inum_modeScore = reader.getInt("MODE_SCORE_DATA");
         this.inum_itemHeight = reader.getInt("ITEM_HEIGHT_DATA");
         boolean display;
         if(reader.getInt("COLLISIONDISPLAY") == 0) {
            display = false;
         } else {
            display = true;
         }

         this.collisionDisplay = display;
         reader.getInt("BUILDSPACE");
         levelEndIndexes = new int[reader.getInt("MAPLEVELENDINDEXARRAYNUM")];
         reader.readArray("MAPLEVELENDINDEX", levelEndIndexes);
         int mapRows = reader.getInt("MAPPATTERNARRAYROWNUM");
         // All map rows share one column count.
         mapPatterns = new int[mapRows][reader.getInt("MAPPATTERNARRAYCOLNUM")];

         for(int index = 0; index < mapRows; ++index) {
            reader.readArray("MAPPATTERN_" + index, mapPatterns[index]);
         }

         reader.getInt("NPCPATTERNNUM");
         int dynamicNpcCount = reader.getInt("DYNAMICNPCNUM");
         dynamicNpcNums = new int[dynamicNpcCount];

         // One dynamic NPC count per level, keyed DYNAMICNPCNUM_0, DYNAMICNPCNUM_1 and so on.
         for(int index = 0; index < dynamicNpcCount; ++index) {
            dynamicNpcNums[index] = reader.getInt("DYNAMICNPCNUM_" + index);
         }

         int dynamicNpcRows = reader.getInt("DYNAMICNPCARRAYROWNUM");
         dynamicNpcs = new int[dynamicNpcRows][reader.getInt("DYNAMICNPCARRAYCOLNUM")];

         for(int index = 0; index < dynamicNpcRows; ++index) {
            reader.readArray("DYNAMICNPC_" + index, dynamicNpcs[index]);
         }

         int dynamicItemCount = reader.getInt("DYNAMICITEMNUM");
         int[] dynamicItemNums = new int[dynamicItemCount];

         for(int index = 0; index < dynamicItemCount; ++index) {
            dynamicItemNums[index] = reader.getInt("DYNAMICITEMNUM_" + index);
         }

         int checkPos0Num = reader.getInt("HEROCHECKPOS0_NUM");
         int checkSize0Num = reader.getInt("HEROCHECKSIZE0_NUM");
         int checkPos1Num = reader.getInt("HEROCHECKPOS1_NUM");
         int checkSize1Num = reader.getInt("HEROCHECKSIZE1_NUM");
         // Each check row has room for two ints.
         checkPos0 = new int[checkPos0Num][2];
         checkSize0 = new int[checkSize0Num][2];
         checkPos1 = new int[checkPos1Num][2];
         checkSize1 = new int[checkSize1Num][2];

         for(int index = 0; index < checkPos0Num; ++index) {
            reader.readArray("HEROCHECKPOS0_" + index, checkPos0[index]);
         }

         for(int index = 0; index < checkSize0Num; ++index) {
            reader.readArray("HEROCHECKSIZE0_" + index, checkSize0[index]);
         }

         for(int index = 0; index < checkPos1Num; ++index) {
            reader.readArray("HEROCHECKPOS1_" + index, checkPos1[index]);
         }

         for(int index = 0; index < checkSize1Num; ++index) {
            reader.readArray("HEROCHECKSIZE1_" + index, checkSize1[index]);
         }

         int dynamicItemRows = reader.getInt("DYNAMICITEMARRAYROWNUM");
         int[][] dynamicItems = new int[dynamicItemRows][reader.getInt("DYNAMICITEMARRAYCOLNUM")];

         for(int index = 0; index < dynamicItemRows; ++index) {
            reader.readArray("DYNAMICITEM_" + index, dynamicItems[index]);
         }

         int staticNpcCount = reader.getInt("STATICNPCNUM");
         staticNpcNums = new int[staticNpcCount];

         for(int index = 0; index < staticNpcCount; ++index) {
            staticNpcNums[index] = reader.getInt("STATICNPCNUM_" + index);
         }

         staticNpcs = new int[reader.getInt("STATICNPCARRAYROWNUM")][reader.getInt("STATICNPCARRAYCOLNUM")];

         // The row count comes from the array length itself.
         for(int index = 0; index < staticNpcs.length; ++index) {
            reader.readArray("STATICNPC_" + index, staticNpcs[index]);
         }

         int staticItemCount = reader.getInt("STATICITEMNUM");
         staticItemNums = new int[staticItemCount];

         for(int index = 0; index < staticItemCount; ++index) {
            staticItemNums[index] = reader.getInt("STATICITEMNUM_" + index);
         }

         int staticItemRows = reader.getInt("STATICITEMARRAYROWNUM");
         staticItems = new int[staticItemRows][reader.getInt("STATICITEMARRAYCOLNUM")];

         for(int index = 0; index < staticItemRows; ++index) {
            reader.readArray("STATICITEM_" + index, staticItems[index]);
         }

         int staticObstacleCount = reader.getInt("STATICOBSTACLENUM");
         staticObstacleNums = new int[staticObstacleCount];

         for(int index = 0; index < staticObstacleCount; ++index) {
            staticObstacleNums[index] = reader.getInt("STATICOBSTACLENUM_" + index);
         }

         int staticObstacleRows = reader.getInt("STATICOBSTACLEARRAYROWNUM");
         staticObstacles = new int[staticObstacleRows][reader.getInt("STATICOBSTACLEARRAYCOLNUM")];

         for(int index = 0; index < staticObstacleRows; ++index) {
            reader.readArray("STATICOBSTACLE_" + index, staticObstacles[index]);
         }

         missionList = new int[reader.getInt("MISSIONNUM")];
         reader.readArray("MISSION", missionList);
         int missionRows = reader.getInt("MISSIONNUMBERrownum");
         missionNumberRows = new int[missionRows][reader.getInt("MISSIONNUMBERcolnum")];

         for(int index = 0; index < missionRows; ++index) {
            reader.readArray("MISSIONNUMBER_" + index, missionNumberRows[index]);
         }
      }

      // level must be a valid index into every per-level table, or an
      // ArrayIndexOutOfBoundsException is thrown; level 2, for example, takes the third entry of
      // each.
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
      // The check tables and mission list are stored whole, not sliced by level.
      this.heroCheckPos0 = checkPos0;
      this.heroCheckSize0 = checkSize0;
      this.heroCheckPos1 = checkPos1;
      this.heroCheckSize1 = checkSize1;
      this.missions = missionList;
      this.missionNumbers = missionNumberRows[level];
      // Life values are picked per level, like the map data.
      this.inum_collisionLife = collisionLives[level];
      this.inum_landFailLife = landFailLives[level];
      this.inum_fallLife = fallLives[level];
      this.inum_obstacleCollisionLife = obstacleCollisionLives[level];
   }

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
