/*
 * Draws the shared screen decorations: a two-half background, text labels and icons with an
 * animated arrow sprite on each side, up/down and left/right arrows, soft-key icons chosen from
 * each key's caption, and a tiled progress bar. All state is static. loadResources must run before
 * the label, icon and arrow methods, because it fills the font slots and loads the arrow images
 * and sprite. loadTitleFrames must run before drawProgressBar. The icon and arrow methods also
 * write rectangles into GameCanvas.slotRects, so drawing them also records where they sit on
 * screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer {
    /**
     * Four images used by drawProgressBar: [0] the frame, [1] the end cap, [2] the repeated middle
     * tile and [3] the handle.
     */
    private static Image[] titleFrames;
    public static Image background;
    private static SpriteSequence arrowSprite;
    public static Image arrowVer;                // vertical arrow
    public static Image arrowHor;                 // horizontal arrow
    private static int fontCounter = 0;
    public static final int fontIdBig = fontCounter++;
    public static final int fontIdMid = fontIdBig;
    public static final int fontIdSmall = fontCounter++;
    public static final int fontIdF1 = fontCounter++;
    public static final int fontIdF2 = fontCounter++;
    /**
     * The counter sequence gives Big and Mid 0, Small 1, F1 2 and F2 3; F3 is 16 because 12 is
     * added to the value 4 read here, while the counter itself only advances to 5.
     */
    public static final int fontIdF3 = fontCounter++ + 12;
    /**
     * Evaluates to 12 + 5 = 17 slots before the counter drops back to 4, so slot 16 (fontIdF3 and
     * drawLabel's highest index) exists.
     */
    private static int fontCount = 12 + fontCounter--;
    public static final int fontIdDefault = fontIdBig;
    private static TextLayout[] fonts = new TextLayout[fontCount];
    private static String[][] functionKeyNames = {
        {"F10", "F11", "F12"},
        {"F20", "F21", "F22"},
        {"F30", "F31", "F32"},
        {"F40", "F41", "F42"},
        {"F50", "F51", "F52"}
    };

    public static void loadResources() {
        String[] resourceNames = {
            "font_big",
            "font_mid",
            "font_sm",
            "F10",
            "F11",
            "F12",
            "font_s"
        };

        // Every slot gets its own layout whose fontId equals its index; initFontSet can later give
        // three of the slots a different fontId.
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = new TextLayout();
            fonts[i].fontId = i;
            fonts[i].release();
        }

        arrowVer = GameCanvas.loadImage("/arrow_ver.png");
        arrowHor = GameCanvas.loadImage("/arrow_hor.png");
        GameStateScreen.loadStateSprites();
        // Requires MainMenu.instance and its sprite table to exist; drawLabel, drawIcon and the
        // arrow size getters depend on this sprite.
        arrowSprite = MainMenu.instance.spriteTable.getSprite(149);
    }

    public static final void loadTitleFrames() {
        titleFrames = new Image[4];
        for (int i = 0; i < titleFrames.length; i++) {
            titleFrames[i] = GameCanvas.loadImage("/a06_" + (i + 1) + ".png");
        }
    }

    // draw background
    public static void drawBackground(Graphics g) {
        GameCanvas.clipScreen(g);
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Anchor 6 is left edge plus vertical centre, so this half ends exactly at centerX, and
        // the copy below starts at centerX with the same anchor to fill the right side.
        g.drawImage(background, Globals.centerX - background.getWidth(), Globals.centerY, 6);
        // mirrored copy on the right half
        GameCanvas.drawSprite(g, background, 0, 0, background.getWidth(), background.getHeight(), 2, Globals.centerX, Globals.centerY, 6);
    }

    // menu item / label
    public static void drawLabel(Graphics g, int index, String text, boolean showArrows, int posX, int posY) {
        GameCanvas.clipScreen(g);
        // Labels use every third slot from fontIdSmall: index 0 gives slot 1, index 1 slot 4, up
        // to index 5 at slot 16, the last one.
        int fontSlot = fontIdSmall + index * 3;
        TextLayout font = fonts[fontSlot];
        int textWidth;
        if (showArrows) {
            textWidth = font.stringWidth(text) >> 1;
            // The shift applies to the whole difference, which is always 2 because
            // getArrowBarHeight adds 4 to the sprite height, so the +2 cancels and both arrows sit
            // at posY; horizontally each sits 15 pixels beyond half the text width plus the arrow
            // width.
            arrowSprite.paint(g, posX - (textWidth + arrowSprite.getWidth()) - 15,
                    posY - (getArrowBarHeight() - arrowSprite.getHeight() >> 1) + 2);
            arrowSprite.paint(g, posX + (textWidth + arrowSprite.getWidth()) + 15,
                    posY - (getArrowBarHeight() - arrowSprite.getHeight() >> 1) + 2, 1);
            arrowSprite.advance();
        }
        // The height comes from the layout's fontId, which after initFontSet can differ from the
        // slot number.
        font.drawMiddleAt(g, text, posX, posY + (Metrics.getFontHeight(font.fontId) >> 1));
    }

    // icon with optional side arrows
    public static void drawIcon(Graphics g, int langIndex, boolean showArrows, int posX, int posY) {
        Image image = GameCanvas.languageImages[langIndex];
        GameCanvas.clipScreen(g);
        int imageWidth = image.getWidth();
        if (showArrows) {
            arrowSprite.paint(g, posX - ((imageWidth + arrowSprite.getWidth()) >> 1) - 25, posY);
            arrowSprite.paint(g, posX + ((imageWidth + arrowSprite.getWidth()) >> 1) + 25, posY, 1);
            arrowSprite.advance();
        }
        // Anchor 3 centres the image on both axes, at a point half its height below posY.
        g.drawImage(image, posX, posY + (image.getHeight() >> 1), 3);
        // The rectangle is written on every call, with or without arrows, into row
        // GameCanvas.slotCount; it still reads the arrow sprite's size, and its height is twice
        // the image height.
        GameCanvas.slotRects[GameCanvas.slotCount][0] = posX - ((imageWidth + arrowSprite.getWidth()) >> 1);
        GameCanvas.slotRects[GameCanvas.slotCount][GameCanvas.rectY] = posY - ((imageWidth + arrowSprite.getHeight()) >> 1);
        GameCanvas.slotRects[GameCanvas.slotCount][GameCanvas.rectW] = imageWidth;
        GameCanvas.slotRects[GameCanvas.slotCount][GameCanvas.rectH] = image.getHeight() << 1;
    }

    public static int getArrowWidth() {
        return arrowSprite.getWidth();
    }

    public static int getArrowBarHeight() {
        return 4 + arrowSprite.getHeight();
    }

    // vertical arrow (up/down)
    public static void drawVerticalArrow(Graphics g, int side, int posX, int posY) {
        int arrowWidth = arrowVer.getWidth();
        int arrowHeight = arrowVer.getHeight();
        int startX = posX - (arrowWidth >> 1);
        int flip = side % 2 == 0 ? 0 : 1;
        GameCanvas.drawSprite(g, arrowVer, 0, 0,
                arrowWidth, arrowHeight, flip, startX, posY, 20);

        // Even sides draw with transform 0 into slot slotIndex2, odd sides with transform 1 into
        // slotIndex3. The rectangle reaches one arrow width left and one height up, doubled plus
        // 5: a 10x8 arrow at posX 50 gives startX 45, x 35, width 25, height 21.
        int slotIndex = side % 2 == 0 ? GameCanvas.slotIndex2 : GameCanvas.slotIndex3;
        GameCanvas.slotRects[slotIndex][0] = startX - arrowWidth;
        GameCanvas.slotRects[slotIndex][GameCanvas.rectY] = posY - arrowHeight;
        GameCanvas.slotRects[slotIndex][GameCanvas.rectW] = (arrowWidth << 1) + 5;
        GameCanvas.slotRects[slotIndex][GameCanvas.rectH] = (arrowHeight << 1) + 5;
    }

    public static int getVerArrowHeight() {
        return arrowVer.getHeight();
    }

    // horizontal arrow (left/right)
    public static void drawHorArrow(Graphics g, int side, int posX, int posY) {
        int arrowWidth = arrowHor.getWidth();
        int arrowHeight = arrowHor.getHeight();
        int startX = posX - (arrowWidth >> 1);
        // Even sides pass transform 2 and record into slot 0; odd sides pass 0 and record into
        // slotIndex1, with the same rectangle rule as the vertical arrow.
        int flip = side % 2 == 0 ? 2 : 0;
        GameCanvas.drawSprite(g, arrowHor, 0, 0, arrowWidth, arrowHeight, flip, startX, posY, 20);

        int slotIndex = side % 2 == 0 ? 0 : GameCanvas.slotIndex1;
        GameCanvas.slotRects[slotIndex][0] = startX - arrowWidth;
        GameCanvas.slotRects[slotIndex][GameCanvas.rectY] = posY - arrowHeight;
        GameCanvas.slotRects[slotIndex][GameCanvas.rectW] = (arrowWidth << 1) + 5;
        GameCanvas.slotRects[slotIndex][GameCanvas.rectH] = (arrowHeight << 1) + 5;
    }

    // draw the two soft key prompts
    public static void drawSoftKeys(Graphics g, String leftKey, String rightKey) {
        drawNavButtons(g, keyTypeOf(leftKey), keyTypeOf(rightKey), true);
    }

    // classify a key
    private static int keyTypeOf(String key) {
        // Checks run in this order on the upper-cased ending: OK or YES gives icon 0, CANCEL, NO
        // or EXIT gives 2, BACK gives 1, PAUSE gives 5, and anything else gives -1, which
        // drawNavButtons skips.
        if (key.toUpperCase().endsWith("OK") || key.toUpperCase().endsWith("YES")) {
            return 0;
        }
        if (key.toUpperCase().endsWith("CANCEL") || key.toUpperCase().endsWith("NO")
                || key.toUpperCase().endsWith("EXIT")) {
            return 2;
        }
        if (key.toUpperCase().endsWith("BACK")) {
            return 1;
        }
        if (key.toUpperCase().endsWith("PAUSE")) {
            return 5;
        }
        return -1;
    }

    // draws navigation (left/right) button icons at bottom of screen
    public static void drawNavButtons(Graphics g, int leftType, int rightType, boolean mirror) {
        g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
        int pad = 0;
        // Both icons are placed using half the width of menuSprites[4]: the left one at
        // halfIcon+1, the right one at screenWidth-1-halfIcon, both at screenHeight-5.
        int halfIcon = GameStateScreen.menuSprites[4].getWidth() >> 1;
        if (leftType >= 0) {
            GameStateScreen.menuSprites[leftType].paint(g, pad + halfIcon + 1, GameCanvas.screenHeight - 5);
        }
        if (rightType >= 0) {
            GameStateScreen.menuSprites[rightType].paint(g, GameCanvas.screenWidth - 1 - pad - halfIcon, GameCanvas.screenHeight - 5);
        }
    }

    public static void drawProgressBar(Graphics g, int progressPercent, int posY) {
        GameCanvas.clipScreen(g);
        // The shift binds after the subtraction, so this centres the frame horizontally.
        int posX = GameCanvas.screenWidth - titleFrames[0].getWidth() >> 1;
        int baseY = posY;
        int[] offsets = {4, 5, 9};
        g.drawImage(titleFrames[0], posX, baseY, 0);
        int fillX = posX + offsets[0];
        int fillY = baseY + offsets[1];
        // The fill area is the frame width minus 5 pixels on each side; a 110-pixel frame gives
        // 100, so 37 percent gives progressWidth 37.
        int usableWidth = titleFrames[0].getWidth() - (offsets[1] << 1);
        int progressWidth = progressPercent * usableWidth / 100;
        Image fillImg = titleFrames[1];
        Image repeatImg = titleFrames[2];
        int capWidth = fillImg.getWidth();

        // Clipping to progressWidth hides any cap or tile past the current progress.
        g.setClip(fillX, fillY, progressWidth, repeatImg.getHeight());
        g.drawImage(fillImg, fillX, fillY, 0);
        int remainingWidth = progressWidth - capWidth;
        // At full progress the tiles stop one cap width short of the end so that the mirrored
        // right cap fits.
        if (progressWidth >= usableWidth) {
            remainingWidth = usableWidth - (capWidth << 1);
        }
        g.drawImage(fillImg, fillX, fillY, 0);
        g.setClip(fillX + capWidth, fillY, remainingWidth, repeatImg.getHeight());
        int tileWidth = repeatImg.getWidth();
        // One tile more than the whole tiles needed covers the remainder: remainingWidth 30 with
        // 8-pixel tiles draws 4 tiles spanning 32 pixels, and the clip cuts the last 2.
        int tileCount = 1 + remainingWidth / tileWidth;
        int tileIndex = 0;
        while (tileIndex < tileCount) {
            g.drawImage(repeatImg, fillX + capWidth + tileIndex * tileWidth, fillY, 0);
            tileIndex++;
        }

        // draw right cap mirrored
        g.setClip(fillX, fillY, progressWidth, repeatImg.getHeight());
        // The cap sits at the far end of the fill area, so under the progress clip it appears only
        // once progress reaches it.
        g.drawRegion(fillImg, 0, 0, fillImg.getWidth(), fillImg.getHeight(), 2,
                fillX + usableWidth - fillImg.getWidth(), fillY, 0);

        // reset clip, draw progress handle
        GameCanvas.clipScreen(g);
        // The handle is centred on the end of the progress and raised 9 pixels above posY.
        g.drawImage(titleFrames[3], fillX + progressWidth - (titleFrames[3].getWidth() >> 1), posY - offsets[2], 0);
    }

    // initialize a 3-font set based on an index
    public static void initFontSet(int setIndex) {
        // Slots F1, F2 and Small keep their index but their fontId moves by three per set:
        // setIndex 1 gives fontIds 5, 6 and 4.
        fonts[fontIdF1] = new TextLayout();
        fonts[fontIdF1].fontId = fontIdF1 + setIndex * 3;
        fonts[fontIdF1].release();

        fonts[fontIdF2] = new TextLayout();
        fonts[fontIdF2].fontId = fontIdF2 + setIndex * 3;
        fonts[fontIdF2].release();

        fonts[fontIdSmall] = new TextLayout();
        fonts[fontIdSmall].fontId = fontIdSmall + setIndex * 3;
        fonts[fontIdSmall].release();
    }

    /**
     * Looks up by slot, not by the fontId stored in the layout.
     */
    public static TextLayout getFont(int fontId) { return fonts[fontId]; }
}
