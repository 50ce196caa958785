/*
 * Holds the game's shared static state: font, timing, screen and board geometry, lookup tables,
 * colour sets, saved-game fields and option flags. Static initializers run once, in textual order,
 * when the class is first used. Screen size is copied from GameCanvas, and the centre, board and
 * digit offsets are computed from those copies and from cell, so later changes to cell or
 * screenWidth do not update them. initLayout must run before cellX or cellY, since both read
 * cellOrigins, which is all zeros until then.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Globals {
    /**
     * These are the MIDP values for a small, bold system font; digitX and digitY measure this
     * font.
     */
    public static Font font   = Font.getFont(0, 1, 8);

    public static boolean paused = false;

    public static int speed  = 1;
    public static int delay  = 50;

    /**
     * These are copied as plain ints when the class initializes, so they hold GameCanvas's values
     * from that moment only.
     */
    public static int screenWidth  = GameCanvas.screenWidth;
    public static int screenHeight = GameCanvas.screenHeight;
    public static final int centerX     = screenWidth / 2;
    public static final int centerY     = screenHeight / 2;
    public static final int itemWidth   = HudRenderer.fontIdBig;
    public static final int itemHeight  = HudRenderer.fontIdMid;
    public static final int[] tutorialPages = new int[] { 1, 1, 1, 1, 1, 1 };
    public static final int[] puzzleCounts = new int[] { 200, 200, 200, 100, 100, 100, 200, 200, 200, 200 };
    public static final int[] winCoins = new int[] { 5, 8, 12 };

    // board layout: 9x9 cells, with a wider gap between the 3x3 blocks
    public static       int cell        = 15;
    public static       int cellPadded  = cell + 2;
    /**
     * With cell 15 this is 8, and cellPadded and cellStride are both 17.
     */
    public static       int halfCell    = cell / 2 + 1;
    public static       int cellStride  = cell + 2;
    /**
     * With cell 15 this is 135 + 13 = 148; initLayout puts the last column at offset 131 from
     * boardX, so that column ends at 146.
     */
    public static       int boardWidth  = cell * 9 + 13;
    public static       int boardHeight = cell * 9 + 13;
    /**
     * Centres the board; on a 240-pixel-wide screen this gives (240 - 148) / 2 = 46.
     */
    public static       int boardX      = (screenWidth - boardWidth) / 2;
    public static       int boardY      = (screenHeight - boardHeight) / 2;
    public static byte menuCount  = 5;
    /**
     * Each pair names the centre cell of one 3x3 block, in row-major block order.
     */
    public static int[][] gridPositions     = new int[][] {{1, 1}, {1, 4}, {1, 7}, {4, 1}, {4, 4}, {4, 7}, {7, 1}, {7, 4}, {7, 7}};
    public static int[][] diagonalPositions = new int[][] {
      {0, 0}, {1, 1}, {2, 2}, {3, 3}, {4, 4}, {5, 5}, {6, 6}, {7, 7}, {8, 8}
    };

    /**
     * The two values of each pair sum to 8, the counterpart of diagonalPositions, where both
     * values match.
     */
    public static int[][] antiDiagonalPositions = new int[][] {
      {8, 0}, {7, 1}, {6, 2}, {5, 3}, {4, 4}, {3, 5}, {2, 6}, {1, 7}, {0, 8}
    };
    public static   int seed             = 750848;

    public static final int[] themeThresholds = new int[] {40, 50, 70, 100, 120, 200, 250, 400, 450};

    public static final int[][] transitions = new int[][] {
      {0,0,4},{0,3,6},{0,6,6},{0,8,3},{3,0,8},{3,3,0},{3,6,0},{3,8,7},
      {6,0,8},{6,3,0},{6,6,0},{6,8,7},{8,0,2},{8,3,5},{8,6,5},{8,8,1}
    };

    // top-left x, y of each board cell, filled by initLayout()
    public static int[][][] cellOrigins = new int[9][9][2];

    // x, y offsets of the 3x3 blocks, filled by initLayout()
    private static      int[][][] blockOrigins = new int[3][3][2];

    // RGB colour sets, seven entries per set
    public static int[][][] palette = new int[][][] {
      {{12,73,104},   {25,168,194},  {15,91,121},   {0,40,45},     {0,136,151},  {0,17,18},   {0,28,88}    },
      {{55,105,10},   {127,193,23},  {55,105,10},   {21,37,1},     {90,157,0},   {13,25,1},   {143,195,33} },
      {{106,71,15},   {253,200,0},   {106,71,15},   {52,45,29},    {248,203,135},{32,27,21},  {149,88,7}   },
      {{106,71,15},   {253,200,0},   {106,71,15},   {44,55,41},    {240,254,191},{27,35,24},  {79,117,8}   },
      {{71,104,13},   {165,194,28},  {71,104,13},   {5,22,3},      {23,85,8},    {5,18,1},    {15,74,8}    },
      {{105,70,14},   {195,104,25},  {105,70,14},   {47,29,17},    {185,112,71}, {32,19,11},  {171,72,13}  },
      {{13,56,107},   {25,133,195},  {13,56,107},   {29,42,50},    {113,158,189},{17,22,28},  {38,81,149}  },
      {{108,52,15},   {193,67,26},   {108,52,15},   {35,5,17},     {127,18,60},  {23,4,10},   {114,24,50}  },
      {{10,46,106},   {27,109,193},  {10,46,106},   {1,20,27},     {5,70,100},   {0,15,22},   {0,3,120}    },
      {{106,12,10},   {192,26,48},   {106,12,10},   {49,14,12},    {132,13,35},  {38,13,9},   {151,21,93}  }
    };

    public static int[] colors = new int[] {
      1399448, 7250468, 10493248, 11712905, 11326292, 14257222, 11449819, 11153758, 4044776, 16757201
    };

    public static int cursorSize = 2;
    public static int padding = 3;
    public static int borderWidth = 5;
    public static int lineWidth = 7;
    public static int maxNotes = 6;
    public static int shadowOffset = 2;
    public static int margin = 3;

    // offsets that centre a digit inside a cell
    public static   int digitX  = (cellPadded / 2 - font.stringWidth("1") / 2);
    public static   int digitY  = cellPadded / 2 - font.getHeight() / 2;

    public static final int[] aidPrices = new int[] {1, 3, 5, 15};
    /**
     * Visits the eight outer cells of a 3x3 grid in turn, then the centre, then returns to the
     * start.
     */
    public static final int[][] directions = new int[][] {
      {0, 0}, {0, 1}, {0, 2},
      {1, 2}, {2, 2}, {2, 1},
      {2, 0}, {1, 0}, {1, 1},
      {0, 0}
    };
    public static int[] angles = {90, 60, 30};
    public static int[][] statistics;

    public static int[] puzzleIndexes = new int[6];

    public static int savedCoins;
    public static byte[][] levelMap;
    public static byte[][] puzzleGrid;
    public static byte[][] stateGrid;
    public static byte[][] markGrid;
    public static byte[][][] candidates;
    public static int savedSeconds;
    public static byte difficulty      = 0;
    public static byte unlocked  = 1;
    public static byte[] themeUnlocked = new byte[SpriteTables.themeCount];

    public static int selectedIndex = 0;

    public static int hintCount  = 0;

    public static final String[] screenNames = new String[] { "mainMenu", "mainMenu2" };
    public static int canContinue;
    public static int savedGameMode;
    public static int savedDifficulty;
    public static int boardFile;
    public static int playerCount = 1;
    public static int pendingModeChange = 0;
    public static boolean soundEnabled  = true;
    public static boolean musicEnabled  = true;
    public static boolean vibrateEnabled =true;
    public static boolean hintsEnabled  = true;
    public static boolean fullScreen    = true;
    public static boolean showGrid      = true;

    /**
     * Adds halfCell to the stored origin, so with cell 15 the result is 8 pixels past the cell's
     * edge; before initLayout it returns just halfCell.
     */
    public static int cellX(int row, int col) {
      return cellOrigins[row][col][0] + halfCell;
    }

    public static int cellY(int row, int col) {
      return cellOrigins[row][col][1] + halfCell;
    }

    public static void initLayout() {
      for (int row = 0; row < 9; row++) {
        for (int col = 0; col < 9; col++) {
          int xo = boardX + 1;
          int yo = boardY + 1;

          // compute y offset by grouping rows into blocks of 3
          for (int i = 0; i < row; i++) {
            // The steps after the third and sixth cells add a two-pixel gap instead of one, so row
            // 3 lands at boardY + 1 + 16 + 16 + 17 = boardY + 50.
            yo += ((i + 1) % 3 == 0) ? (cell + 2) : (cell + 1);
          }

          // compute x offset by grouping cols into blocks of 3
          for (int i = 0; i < col; i++) {
            xo += ((i + 1) % 3 == 0) ? (cell + 2) : (cell + 1);
          }

          cellOrigins[row][col][0] = xo;
          cellOrigins[row][col][1] = yo;
        }
      }

      // Block offsets are relative to the board's inner corner, and each block is written nine
      // times with the same value. Block (1, 2) gets y 49 and x 98, which equal the offsets of
      // cell (3, 6) in cellOrigins minus boardY + 1 and boardX + 1.
      for (int row = 0; row < 9; row++) {
        for (int col = 0; col < 9; col++) {
            int gxo = row / 3;
            int gyo = col / 3;
            int gap = (gxo * 3 * cell) + (gxo * 4);
            blockOrigins[gxo][gyo][1] = gap;
            blockOrigins[gxo][gyo][0] = (gyo * 3 * cell) + (gyo * 4);
        }
      }
    }
  }
