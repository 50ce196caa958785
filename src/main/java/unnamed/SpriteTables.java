/*
 * Holds static tables of numeric sprite ids grouped by menu, theme, digit set and tutorial page,
 * plus a few row and slot selectors.
 */
package unnamed;

public final class SpriteTables {
    /**
     * The two rows differ only by 150 inserted before the final 58.
     */
    public static short[][] mainMenuIcons = {
        {56, 64, 61, 70, 63, 58},
        {56, 64, 61, 70, 63, 150, 58}
    };
    public static short[] pauseMenuIcons = {69, 57, 61, 145};
    public static short[] optionMenuIcons = {57, 68, 67, 144, 143, 66};
    public static short[] specialMenuIcons = { 56, 62, 59, 55};
    public static short[] difficultyMenuIcons = {48, 49, 51, 52, 60};
    public static short[] gameUiSprites = {53, 54, 50, 60};
    /**
     * Ten rows of five, one per theme, matching themeCount; row 8 lists 131 before 129 and 130.
     */
    public static short[][] themeDecorSprites = {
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
    public static int themeCount = 10;
    /**
     * Static initialization runs in declaration order, so slot0 to slot3 get 0 to 3; reordering
     * them renumbers them.
     */
    private static int nextSlot = 0;
    public static final int slot0 = nextSlot++;
    public static final int slot1 = nextSlot++;
    public static final int slot2 = nextSlot++;
    public static final int slot3 = nextSlot++;
    public static final short[] modeMenuIcons = {11, 86, 83, 91};
    /**
     * These are row indexes into aidIconSprites: 0 for the first row, 1 for the second.
     */
    public static int plainAidIcons = 0;
    public static int selectedAidIcons = 1;
    public static short[][] aidIconSprites = {
        {44, 45, 46, 47},
        {10, 9, 8, 7}
    };
    /**
     * Ten entries, one per digit 0 to 9; the run skips 83.
     */
    public static final short[] winDigits = {74, 75, 76, 77, 78, 79, 80, 81, 82, 84};
    /**
     * Three rows of nine consecutive ids, from 12 to 38.
     */
    public static final short[][] pictureDigits = {
        {12, 13, 14, 15, 16, 17, 18, 19, 20},
        {21, 22, 23, 24, 25, 26, 27, 28, 29},
        {30, 31, 32, 33, 34, 35, 36, 37, 38}
    };
    public static short[] tutorialMenuIcons = {56, 62, 48, 49, 51, 52};
    public static final short[][] tutorialPictures = {
        {137},
        {138},
        {139},
        {140},
        {141},
        {142}
    };
}
