package unnamed;

public final class SpriteTables {
    public static short[][] frameSequences = {
        {56, 64, 61, 70, 63, 58},
        {56, 64, 61, 70, 63, 150, 58}
    };
    public static short[] pageIndexes = {69, 57, 61, 145};
    public static short[] tileIndexes2 = {57, 68, 67, 144, 143, 66};
    public static short[] tileIndexes4 = { 56, 62, 59, 55};
    public static short[] tileIndexes5 = {48, 49, 51, 52, 60};
    public static short[] tileIndexes6 = {53, 54, 50, 60};
    public static short[][] cellGroups = {
        {39, 40, 41, 42, 43},
        {92, 93, 94, 95, 96},
        {97, 98, 99, 100, 101},
        {102, 103, 104, 105, 106},
        {107, 108, 109, 110, 111},
        {112, 113, 114, 115, 116},
        {117, 118, 119, 120, 121},
        {122, 123, 124, 125, 126},
        {127, 128, 131, 129, 130},
        {132, 133, 134, 135, 136}
    };
    public static int gridSize = 10;
    private static int nextSlot = 0;
    public static final int slot0 = nextSlot++;
    public static final int slot1 = nextSlot++;
    public static final int slot2 = nextSlot++;
    public static final int slot3 = nextSlot++;
    public static final short[] tileIndexes7 = {11, 86, 83, 91};
    public static int frameCursor = 0;
    public static int frameStep = 1;
    public static short[][] altCellGroups = {
        {44, 45, 46, 47},
        {10, 9, 8, 7}
    };
    public static final short[] extraTiles = {74, 75, 76, 77, 78, 79, 80, 81, 82, 84};
    public static final short[][] ringTiles = {
        {12, 13, 14, 15, 16, 17, 18, 19, 20},
        {21, 22, 23, 24, 25, 26, 27, 28, 29},
        {30, 31, 32, 33, 34, 35, 36, 37, 38}
    };
    public static short[] pathTiles = {56, 62, 48, 49, 51, 52};
    public static final short[][] singleTiles = {
        {137},
        {138},
        {139},
        {140},
        {141},
        {142}
    };
}
