/*
 * Runs one in-game session of a 9×9 number-grid puzzle, from setup through play to the completion
 * screen. enterStage prepares the session by calling initStage and loadState in that order, then
 * starts play; loadAssets and then measureSprites must run before paint. After that, each frame
 * calls update, which reads keys and advances a small stage machine: 2 is play, 3 is the aid menu,
 * 5 runs a bought aid, 4 reveals the finished grid and 9 is the digit picker. paint draws the same
 * layered board for every stage and adds that stage's overlay. The stages share the static coins,
 * gameMode, difficulty and themeId, and the Board grids values, marks, pending, errors, notes and
 * solution.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    /**
     * When true, drawHighlight tints the cursor's row, column and box or region. Key bits 256 or
     * 16384 in play stage flip it, and so does toggleAssist.
     */
    public static boolean assistOn = true;
    /**
     * Coin balance shared across screens. initStage reloads it from Globals.savedCoins, buying an
     * aid lowers it and a win raises it. Each change is written back to Globals.savedCoins.
     */
    public static int coins;
    /**
     * Running total of aid prices paid in this session; on completion it becomes column 4 of the
     * statistics row.
     */
    private int coinsSpent;
    /**
     * Stage number that both paint and update switch on; it starts at 2 and setStage changes it.
     */
    public int stage;
    /**
     * Variant selector read throughout: 1 draws picture sprites and uses the 3×3 digit picker, 2
     * uses irregular regions and hides the grid lines, and 3, 4 and 5 add background tiles on
     * diagonals, on fixed positions or from board hints.
     */
    public static int gameMode;
    /**
     * Row index into Globals.palette, Globals.colors and SpriteTables.themeDecorSprites;
     * loadAssets may pick it at random.
     */
    public static int themeId;
    /**
     * Added in steps of 3 to the font ids that drawBoard uses for digits, so each index selects a
     * different group of three fonts.
     */
    public static int fontIndex;
    /**
     * Countdown for the last phase of stage 4. It starts at Globals.angles[0] and is compared with
     * angles[1] and angles[2] to pick what paint shows.
     */
    private int timer;
    /**
     * Frame counter raised once per update and wrapped to 0 above 999999999; its parity drives
     * blinking and bouncing.
     */
    private int tick;
    /**
     * Snapshot of GameCanvas.anyKeyHeld taken each update; cleared once a digit is used so the
     * same press is not read again.
     */
    public boolean keyReady;
    private Board board;
    private BoardLoader boardLoader;
    private Config strings;
    /**
     * Four aid entries built in initStage: key holds the display name, offset the price and text
     * the description.
     */
    private TextSpec[] items;
    public static int difficulty;
    public Stopwatch clock;
    /**
     * Copy of this mode's statistics row, made in enterStage.
     */
    private int[] stats;
    private Image backBuffer;
    private String message;
    private String buttonLabel;
    /**
     * Spacing between picker cells in stage 9; offsetX/offsetY place the digit labels and
     * labelX/labelY place the sprites and touch rectangles, all relative to the screen centre.
     */
    private int cellMargin;
    private int offsetX;
    private int offsetY;
    private int labelX;
    private int labelY;
    /**
     * Height of the completion dialog frame drawn in stage 4.
     */
    private int dialogHeight;
    /**
     * Size of the aid panel frame; panelWidth minus 10 is also the wrap width for its text.
     */
    private int panelWidth;
    private int panelHeight;
    /**
     * Left x of the first aid icon; drawPanel sets it to centerX−73 in mode 1 and centerX−55
     * otherwise.
     */
    private int menuLeft;
    private int panelTop;
    /**
     * Horizontal gap added between aid icons, on top of half an icon width.
     */
    private int itemSpacing;
    /**
     * Horizontal shift of the selection marker drawn above the chosen aid icon.
     */
    private int scrollOffset;
    /**
     * Vertical positions inside the aid panel, all derived from panelTop in the constructor.
     */
    private int buttonY;
    private int textX;
    private int textY;
    private int listY;
    private int hintY;
    /**
     * HUD row baseline; the derived constants work out to HUD_ROW_ICON_Y 9, HUD_ROW_LABEL_Y 17,
     * PICKER_ICON_X 10 and PICKER_ICON_Y 19.
     */
    private static final int HUD_ROW_Y = 25;
    private static final int FOCUS_X = 2;
    private static final int HUD_ROW_ICON_Y = HUD_ROW_Y - 16;
    private static final int KEY_LABEL_DX = 16;
    private static final int HUD_ROW_LABEL_Y = HUD_ROW_Y - 8;
    private static final int PICKER_ICON_X = KEY_LABEL_DX - 6;
    private static final int PICKER_ICON_Y = HUD_ROW_LABEL_Y + 2;
    /**
     * Top-left corner that centres hudSprites[0] on screen, set by measureSprites.
     */
    private int hudX;
    private int hudY;
    /**
     * Step widths of the top and bottom border tiles; measureSprites takes both from sprite
     * widths.
     */
    private int tileW;
    private int tileH;
    /**
     * Height of the top gradient strip and the inset of the top and bottom border tiles.
     */
    private int borderWidth;
    /**
     * Scratch draw position reused by several draw methods; no value carries over between frames.
     */
    private int pieceX;
    private int pieceY;
    /**
     * Scratch cell origin used by drawBackground and drawGrid.
     */
    private int fillX;
    private int fillY;
    /**
     * Cursor cell, 0..8 in each axis; arrow keys wrap it from 0 to 8 and back.
     */
    public byte cursorCol;
    public byte cursorRow;
    /**
     * Key code read from GameCanvas.lastKey at the start of each update.
     */
    private int lastKeyCode;
    /**
     * True while the short hold animation runs; tickHold clears it when holdTimer drops below 0.
     */
    public boolean selecting;
    /**
     * Cell captured when the hold animation started, so the animation stays on that cell if the
     * cursor moves.
     */
    private int savedCol;
    private int savedRow;
    /**
     * Frame countdown for the hold animation: 4 at start, so the animation lasts five painted
     * frames.
     */
    private int holdTimer;
    /**
     * When true, digit keys append to the cursor cell's notes instead of entering a value.
     */
    public boolean noteMode;
    private boolean showing;
    /**
     * Selected aid, 0..3; in mode 1 the menu only cycles through 1..3.
     */
    public int aidIndex;
    /**
     * Aid progress flags: running while an aid still has animation steps, finished once it is done
     * so stage 5 can return to play.
     */
    private boolean finished;
    private boolean running;
    /**
     * Frame counter for aid animations: counts 5 down to 0 per checked cell in aid 2 and once in
     * total for aid 1.
     */
    private int stepTimer;
    /**
     * Scan position for aid 2; aid 3 reuses scanRow as its index into Globals.directions.
     */
    private int scanRow;
    private int scanCol;
    /**
     * Set when aid 2 finds a wrong pending entry, so the next cycle moves past that cell.
     */
    private boolean skipped;
    /**
     * Insets, in pixels, for the blinking note-slot rectangle drawn in note mode.
     */
    private int minCell;
    private int cellOffset;
    /**
     * Makes stage 5 play effect 4 only once for aid 3; setStage(5) clears it.
     */
    private boolean lockedOnce;
    /**
     * Frames left after cheat key 16384 during which the other cheat keys work.
     */
    private int cooldown;
    /**
     * Per-aid availability, recomputed on every stage 3 update from the cursor cell and its box.
     */
    private boolean[] unlocked;
    /**
     * Stage 4 reveal walk position; advanceCursor moves it row by row.
     */
    private int cellRow;
    private int cellCol;
    /**
     * Cheat overlays that draw the marks grid or the solution digit over every cell.
     */
    private boolean showDigits;
    private boolean showSolution;
    /**
     * Theme decoration sprites as used here: 0 is the animated centre piece, 1 goes at both top
     * corners, 2 and 3 are the top and bottom border tiles, and 4 holds the grid junction frames.
     */
    private SpriteSequence[] hudSprites;
    /**
     * Shared game UI sprites, indexed by the SpriteTables slot constants.
     */
    private SpriteSequence[] uiSprites;
    /**
     * Aid icons: row 0 has a normal frame 0 and a disabled frame 1, and row
     * SpriteTables.selectedAidIcons is the animated selected version.
     */
    private SpriteSequence[][] itemSprites;
    /**
     * Per-digit reveal sprites, indexed by digit minus 1; in mode 1 loadAssets fills only the last
     * entry.
     */
    private SpriteSequence[] pieceSprites;
    /**
     * Mode 1 picture sprites per digit: row 0 for placed values, row 1 for the reveal and row 2
     * animated for pending entries.
     */
    private SpriteSequence[][] themeSprites;
    /**
     * Sprite ids loaded by loadAssets, in load order. The unused tail stays 0, and unloadAssets
     * stops there.
     */
    private static int[] loadedIds;
    private int loadedCount;

    /**
     * Sets layout defaults; the panel positions read Globals.centerX and centerY, so Globals must
     * be laid out first. With centerY 160, panelTop is 160−75+33=118, buttonY 115, textY 143,
     * listY 158 and hintY 98.
     */
    public GameScreen() {
        this.cellMargin = 30;
        this.offsetX = -100;
        this.offsetY = -100;
        this.labelX = -91;
        this.labelY = -90;
        this.dialogHeight = 80;
        this.panelWidth = 170;
        this.panelHeight = 150;
        this.panelTop = Globals.centerY - this.panelHeight / 2 + 33;
        this.itemSpacing = 26;
        this.buttonY = this.panelTop - 3;
        this.textX = Globals.centerX - this.panelWidth / 2 + 8;
        this.textY = this.panelTop + 25;
        this.listY = this.textY + 15;
        this.hintY = this.panelTop - 20;
        this.borderWidth = 2;
        this.pieceX = 0;
        this.pieceY = 0;
        this.skipped = false;
        this.minCell = 2;
        this.cellOffset = 1;
        this.lockedOnce = false;
        this.unlocked = new boolean[4];
        this.showDigits = false;
        this.showSolution = false;
        this.stage = 2;
    }

    /**
     * Resets session state for a new or continued game. The stats row follows the mode: mode 0
     * uses the difficulty, mode 1 uses 3 plus difficulty, and later modes use mode plus 4. For
     * example, mode 1 at difficulty 2 gives row 5, and mode 3 gives row 7.
     */
    private void initStage() {
        if (gameMode == 0) {
            GameStateScreen.statsRow = difficulty;
        } else if (gameMode == 1) {
            GameStateScreen.statsRow = 3 + difficulty;
        } else {
            GameStateScreen.statsRow = gameMode + 4;
        }
        // Record the mode and difficulty with a continue flag so a later session can resume this
        // game.
        Globals.canContinue = 1;
        Globals.savedGameMode = gameMode;
        Globals.savedDifficulty = difficulty;
        this.showing = false;
        this.noteMode = false;
        coins = Globals.savedCoins;
        this.coinsSpent = 0;
        // The stats buffer has the width of a statistics row; enterStage fills it.
        this.stats = new int[Globals.statistics[0].length];
        this.finished = false;
        this.running = false;
        this.showSolution = false;
        this.showDigits = false;
        // Layout and tile images are set before the Board is created; the later drawing code reads
        // the cell origins from Globals.
        Globals.initLayout();
        TileRenderer.initTileImages();
        // A fresh board and loader each session; loadState fills the board after this.
        this.board = new Board();
        this.boardLoader = new BoardLoader();
        this.strings = new Config();
        this.items = new TextSpec[4];
        // Each aid entry pairs a Config name and description with the matching Globals.aidPrices
        // entry, so the index is the same across all three tables.
        for (int idx = 0; idx < this.items.length; ++idx) {
            this.items[idx] = new TextSpec();
            this.items[idx].key = Config.aidNames[idx];
            this.items[idx].offset = Globals.aidPrices[idx];
            this.items[idx].text = Config.aidDescriptions[idx];
        }
        this.clock = new Stopwatch();
        // On continue, the stopwatch resumes from the seconds that finish or updateTimer stored
        // earlier.
        if (MainMenu.instance.gameScreen.continuing) {
            this.clock.setElapsed(Globals.savedSeconds);
            System.err.println("GC 134!!! MainMode.self.gameMenu.isContinue");
        }
        // Off-screen image at full screen size; release and unloadAssets drop it.
        this.backBuffer = Image.createImage(Globals.screenWidth, Globals.screenHeight);
        this.backBuffer.getGraphics();
    }

    public final void release() {
        this.backBuffer = null;
    }

    /** Keeps the session for Continue. */
    public final void finish() {
        // Copies the stopwatch's elapsed seconds into Globals.savedSeconds, where initStage reads
        // them back.
        Globals.savedSeconds = this.clock.getElapsedSeconds();
    }

    /**
     * Fills the whole screen with the current colour, then draws by stage. Every stage draws the
     * same base layers in order: background, tile pieces, highlight, grid (not in mode 2), then
     * digits and the HUD. Later layers cover earlier ones.
     */
    public final void paint(final Graphics g) {
        g.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
        switch (this.stage) {
            case 2: {
                this.drawBackground(g);
                this.drawPieces(g);
                this.drawHighlight(g);
                if (gameMode != 2) {
                    this.drawGrid(g);
                }
                this.drawBoard(g);
                this.message = "";
                final Graphics g3 = g;
                final GameScreen self = this;
                // In note mode a rectangle blinks on the slot for the next note: column noteCount
                // % 3, row noteCount / 3. For example, noteCount 4 puts it one borderWidth right
                // and one lineWidth down. It shows while modeTicks % 10 is 6 to 9.
                if (this.noteMode) {
                    if (MainMenu.instance.modeTicks % 10 > 5) {
                        g3.setColor(65280);
                        g3.fillRect(Globals.cellOrigins[self.cursorRow][self.cursorCol][0] + self.board.noteCount % 3 * Globals.borderWidth + self.cellOffset, Globals.cellOrigins[self.cursorRow][self.cursorCol][1] + self.board.noteCount / 3 * Globals.lineWidth + self.minCell, Globals.cell / Globals.padding - self.minCell, Globals.cell / Globals.shadowOffset - self.minCell);
                    }
                } else {
                    // Without note mode the cursor sprite alternates frames every 10 ticks and
                    // sits one pixel up and left of the cell origin.
                    if (MainMenu.instance.modeTicks % 20 > 10) {
                        self.uiSprites[SpriteTables.slot0].setFrame(0);
                    } else {
                        self.uiSprites[SpriteTables.slot0].setFrame(1);
                    }
                    self.uiSprites[SpriteTables.slot0].paint(g3, Globals.cellOrigins[self.cursorRow][self.cursorCol][0] - 1, Globals.cellOrigins[self.cursorRow][self.cursorCol][1] - 1);
                }
                if (!this.noteMode) {
                    this.message = Config.data[0][7];
                }
                final Graphics g4 = g;
                final GameScreen self2 = this;
                // During the hold animation, an empty saved cell gets a sprite that bobs a quarter
                // of its height on alternate ticks; a filled cell gets drawCursor instead.
                if (this.selecting) {
                    self2.tickHold();
                    if (self2.board.values[self2.savedRow][self2.savedCol] == -1) {
                        self2.uiSprites[SpriteTables.slot1].setFrame(2);
                        // The bobbing sprite is centred on the cell origin plus one full cell,
                        // which is the cell's lower-right corner.
                        self2.pieceX = Globals.cellOrigins[self2.savedRow][self2.savedCol][0] + Globals.cell;
                        self2.pieceY = Globals.cellOrigins[self2.savedRow][self2.savedCol][1] + Globals.cell;
                        if (self2.tick % 2 == 0) {
                            TileRenderer.drawCenteredComponent(g4, self2.uiSprites[SpriteTables.slot1], self2.pieceX, self2.pieceY + self2.uiSprites[SpriteTables.slot1].getHeight() / 4);
                        } else {
                            TileRenderer.drawCenteredComponent(g4, self2.uiSprites[SpriteTables.slot1], self2.pieceX, self2.pieceY - self2.uiSprites[SpriteTables.slot1].getHeight() / 4);
                        }
                    } else {
                        this.drawCursor(g);
                    }
                }
                this.drawHud(g);
                TileRenderer.drawTitle(g, "PAUSE");
                // A soft-key icon (frame 3) is drawn near the bottom-left only outside note mode.
                if (!this.noteMode) {
                    this.uiSprites[SpriteTables.slot1].setFrame(3);
                    TileRenderer.drawCenteredComponent(g, this.uiSprites[SpriteTables.slot1], TileRenderer.componentWidth(this.uiSprites[SpriteTables.slot1]) + 5, Globals.screenHeight - 5);
                    break;
                }
                break;
            }
            // Completion stage: while the walk is running, each filled cell is drawn with its
            // reveal sprite; once it is over, the digits are drawn normally.
            case 4: {
                this.drawBackground(g);
                this.drawPieces(g);
                this.drawHighlight(g);
                if (gameMode != 2) {
                    this.drawGrid(g);
                }
                // The walk counts as over when cellRow equals Globals.cursorSize and cellCol is 0.
                if (this.cellRow == Globals.cursorSize && this.cellCol == 0) {
                    this.drawBoard(g);
                } else if (gameMode == 1) {
                    for (int row = 0; row < 9; ++row) {
                        for (int col = 0; col < 9; ++col) {
                            this.pieceX = Globals.cellOrigins[row][col][0] + Globals.halfCell;
                            this.pieceY = Globals.cellOrigins[row][col][1] + Globals.halfCell;
                            if (this.board.values[row][col] != -1) {
                                // Values are digits 1..9, so subtracting 1 gives the sprite index
                                // 0..8.
                                this.themeSprites[1][this.board.values[row][col] - 1].paint(g, this.pieceX, this.pieceY);
                            }
                        }
                    }
                } else {
                    for (int row = 0; row < 9; ++row) {
                        for (int col = 0; col < 9; ++col) {
                            this.pieceX = Globals.cellOrigins[row][col][0] + Globals.halfCell;
                            this.pieceY = Globals.cellOrigins[row][col][1] + Globals.halfCell;
                            if (this.board.values[row][col] != -1) {
                                this.pieceSprites[this.board.values[row][col] - 1].paint(g, this.pieceX, this.pieceY);
                            }
                        }
                    }
                }
                this.drawHud(g);
                final Graphics g5 = g;
                final GameScreen self3 = this;
                // After the walk, the countdown picks the overlay. Above angles[1] the logo shows;
                // from angles[1] down to angles[2]+1 the solved text and winnings show; from
                // angles[2] down to 1 the new-record text shows.
                if (this.cellRow == Globals.cursorSize && self3.cellCol == 0) {
                    if (self3.timer > Globals.angles[1]) {
                        int idx = 0;
                        int srcY;
                        // The logo image holds two frames stacked vertically; modeTicks % 4 of 2
                        // or 3 selects the lower half, so the frames alternate every two ticks.
                        if (MainMenu.instance.modeTicks % 4 > 1) {
                            srcY = GameCanvas.logoImage.getHeight() >> 1;
                        } else {
                            srcY = 0;
                        }
                        // Anchor 3 is Graphics.HCENTER | VCENTER, which centres the half-height
                        // region on the screen centre.
                        g5.drawRegion(GameCanvas.logoImage, 0, srcY, GameCanvas.logoImage.getWidth(), GameCanvas.logoImage.getHeight() >> 1, 0, Globals.centerX, Globals.centerY, 3);
                        return;
                    } else {
                        if (self3.timer > 0) {
                            TileRenderer.drawFrame(self3.uiSprites[SpriteTables.slot3], g5, Globals.centerX, Globals.screenHeight / 2, self3.panelWidth, self3.dialogHeight);
                            if (self3.timer > Globals.angles[2]) {
                                TileRenderer.drawCenteredText(Globals.itemWidth, g5, 0, Config.solvedText, Globals.centerX, Globals.centerY - Globals.font.getHeight());
                                TileRenderer.drawCenteredText(Globals.itemWidth, g5, 0, new StringBuffer().append(Config.plusText).append(Globals.winCoins[difficulty]).append(Config.spaceText).append(Config.coinsWord).toString(), Globals.centerX, Globals.centerY + Globals.font.getHeight());
                                return;
                            } else if (self3.timer > 0) {
                                TileRenderer.drawCenteredText(Globals.itemWidth, g5, 0, Config.newRecordText, Globals.centerX, Globals.centerY - Globals.font.getHeight());
                                TileRenderer.drawCenteredText(Globals.itemWidth, g5, 0, new StringBuffer().append(Config.plusText).append(Config.spaceText).append(Globals.winCoins[0]).append(Config.spaceText).append(Config.coinsWord).toString(), Globals.centerX, Globals.centerY + Globals.font.getHeight());
                                return;
                            }
                        }
                        break;
                    }
                }
                // During the walk, the current cell is drawn again on top, using the
                // placed-picture sprite in mode 1 or the reveal sprite otherwise.
                if (gameMode == 1 && self3.board.values[self3.cellRow][self3.cellCol] != -1) {
                    self3.pieceX = Globals.cellOrigins[self3.cellRow][self3.cellCol][0] + Globals.halfCell;
                    self3.pieceY = Globals.cellOrigins[self3.cellRow][self3.cellCol][1] + Globals.halfCell;
                    self3.themeSprites[0][self3.board.values[self3.cellRow][self3.cellCol] - 1].paint(g5, self3.pieceX, self3.pieceY);
                    return;
                } else if (self3.board.values[self3.cellRow][self3.cellCol] != -1) {
                    self3.pieceX = Globals.cellOrigins[self3.cellRow][self3.cellCol][0] + Globals.halfCell;
                    self3.pieceY = Globals.cellOrigins[self3.cellRow][self3.cellCol][1] + Globals.halfCell;
                    self3.pieceSprites[self3.board.values[self3.cellRow][self3.cellCol] - 1].paint(g5, self3.pieceX, self3.pieceY);
                    return;
                } else {
                    return;
                }
            }
            // Digit picker for mode 1: nine choices in a 3×3 grid inside a 120×120 frame. Each
            // choice also stores a touch rectangle in GameCanvas.slotRects, starting at
            // slotIndex4.
            case 9: {
                this.drawBackground(g);
                this.drawPieces(g);
                this.drawHighlight(g);
                if (gameMode != 2) {
                    this.drawGrid(g);
                }
                this.drawBoard(g);
                this.drawHud(g);
                final Graphics g6 = g;
                final GameScreen self4 = this;
                TileRenderer.drawFrame(self4.uiSprites[SpriteTables.slot3], g6, Globals.centerX, Globals.centerY, 120, 120);
                for (int row = 0; row < 3; ++row) {
                    for (int col = 0; col < 3; ++col) {
                        int spriteW;
                        int spriteH;
                        if (gameMode == 1) {
                            spriteW = self4.themeSprites[0][row * 3 + col].getWidth();
                            spriteH = self4.themeSprites[0][row * 3 + col].getHeight();
                        } else {
                            // Modes without pictures use Globals.cellStride for both sprite
                            // dimensions.
                            spriteH = (spriteW = Globals.cellStride);
                        }
                        // Each touch rectangle is twice the sprite size and starts one sprite
                        // width left and one sprite height up from the draw point. For cell (0,0)
                        // the left edge is centerX−91+60−spriteW.
                        GameCanvas.slotRects[GameCanvas.slotIndex4 + row * 3 + col][0] = Globals.centerX + self4.labelX + self4.cellMargin * (col + 2) - spriteW;
                        GameCanvas.slotRects[GameCanvas.slotIndex4 + row * 3 + col][GameCanvas.rectY] = Globals.centerY + self4.labelY + self4.cellMargin * (row + 2) - 7 - spriteH;
                        GameCanvas.slotRects[GameCanvas.slotIndex4 + row * 3 + col][GameCanvas.rectW] = spriteW << 1;
                        GameCanvas.slotRects[GameCanvas.slotIndex4 + row * 3 + col][GameCanvas.rectH] = spriteH << 1;
                        if (gameMode == 1) {
                            self4.themeSprites[0][row * 3 + col].paint(g6, Globals.centerX + self4.labelX + self4.cellMargin * (col + 2), Globals.centerY + self4.labelY + self4.cellMargin * (row + 2) - 7);
                        }
                        int labelOffset;
                        // Labels sit below the picture height when theme sprites exist, or 7
                        // pixels down otherwise.
                        if (self4.themeSprites != null) {
                            labelOffset = self4.themeSprites[0][0].getHeight();
                        } else {
                            labelOffset = 7;
                        }
                        // The label row*3+col+1 numbers the grid 1..9 in reading order, so (1,2)
                        // shows 6.
                        TileRenderer.drawText(Globals.itemHeight, g6, new StringBuffer().append(row * 3 + col + 1).append(Config.emptyText).toString(), Globals.centerX + self4.offsetX + self4.cellMargin * (col + 2) + (spriteW >> 1), Globals.centerY + self4.offsetY + self4.cellMargin * (row + 2) + labelOffset + 1, 0);
                    }
                }
                HudRenderer.drawSoftKeys(g6, "", "BACK");
                break;
            }
            // Aid menu stage: the left soft key reads OK only when the selected aid is both
            // affordable and unlocked.
            case 3: {
                this.drawBackground(g);
                this.drawPieces(g);
                this.drawHighlight(g);
                if (gameMode != 2) {
                    this.drawGrid(g);
                }
                this.drawBoard(g);
                this.drawHud(g);
                if (this.items[this.aidIndex].offset <= coins && this.unlocked[this.aidIndex]) {
                    this.message = Config.okKeyText;
                } else {
                    this.message = "";
                }
                this.buttonLabel = Config.backKeyText;
                this.buttonLabel = "BACK";
                HudRenderer.drawSoftKeys(g, this.message, this.buttonLabel);
                this.drawPanel(g);
                break;
            }
            // Aid running stage: drawSelection moves the aid animation forward as it draws, so the
            // board changes at the paint rate.
            case 5: {
                this.drawBackground(g);
                this.drawPieces(g);
                this.drawHighlight(g);
                if (gameMode != 2) {
                    this.drawGrid(g);
                }
                this.drawBoard(g);
                this.drawHud(g);
                this.drawSelection(g);
            }
        }
    }

    /**
     * Moves the running aid forward by one frame and draws its effects, changing Board grids along
     * the way; mode 1 and the other modes follow nearly the same steps. Aid 1 counts stepTimer
     * down and then sets finished. Aid 2 checks pending entries cell by cell. Aid 3 refills the
     * cursor's box from the solution. update's stage 5 code starts these runs and ends them once
     * finished is set.
     */
    private void drawSelection(final Graphics g) {
        if (gameMode == 1) {
            switch (this.aidIndex) {
                case 1: {
                    // Aid 1: once stepTimer goes below 0, the run stops and finished lets stage 5
                    // return to play; until then the draw colour alternates each tick.
                    if (this.running) {
                        --this.stepTimer;
                        if (this.stepTimer < 0) {
                            this.running = false;
                            this.finished = true;
                        }
                        if (tick % 2 == 0) {
                            TileRenderer.setDrawColor(g, 16711935);
                        } else {
                            TileRenderer.setDrawColor(g, 16773666);
                        }
                        if (this.board.marks[this.cursorRow][this.cursorCol] != -1) {
                            System.err.println("aid tools entry ok");
                            break;
                        } else {
                            System.err.println("aid tools Auto-entry special error!!!");
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    // Aid 2 scans in row-major order. Each cell with a pending entry gets six
                    // frames, stepTimer 5 down to 0, and the verdict comes at 0. The inner loop
                    // only advances at stepTimer 5. It ends the run after the (8,8) cell.
                    if (this.running) {
                        // skip to the next cell that still holds an unchecked entry
                        while ((this.stepTimer == 5 && this.skipped) || (this.stepTimer == 5 && this.board.pending[this.scanRow][this.scanCol] == -1)) {
                            if (this.scanCol < 8) {
                                ++this.scanCol;
                                this.skipped = false;
                            } else {
                                if (this.scanRow >= 8) {
                                    this.running = false;
                                    this.finished = true;
                                    break;
                                }
                                ++this.scanRow;
                                this.scanCol = 0;
                                this.skipped = false;
                            }
                        }
                        // The marker animates only on cells that still hold a pending entry.
                        if (this.board.pending[this.scanRow][this.scanCol] != -1) {
                            this.uiSprites[SpriteTables.slot2].advance();
                            this.uiSprites[SpriteTables.slot2].paint(g, Globals.cellX(this.scanRow, this.scanCol), Globals.cellY(this.scanRow, this.scanCol));
                        }
                        // A pending entry that matches the solution becomes a committed value and
                        // its pending entry is cleared. A mismatch sets skipped so the scan moves
                        // on, and the error entry is cleared unless it equals the solution digit.
                        if (this.stepTimer == 0 && this.board.pending[this.scanRow][this.scanCol] == this.board.solution[this.scanRow][this.scanCol]) {
                            this.board.values[this.scanRow][this.scanCol] = this.board.solution[this.scanRow][this.scanCol];
                            this.board.pending[this.scanRow][this.scanCol] = -1;
                        } else if (this.stepTimer == 0) {
                            this.skipped = true;
                            if (this.board.errors[this.scanRow][this.scanCol] != this.board.solution[this.scanRow][this.scanCol]) {
                                this.board.errors[this.scanRow][this.scanCol] = -1;
                            }
                        }
                        // The stepTimer wraps from −1 back to 5, so the scan loop runs again on
                        // the next frame.
                        this.board.refreshCell(this.scanRow, this.scanCol);
                        --this.stepTimer;
                        if (this.stepTimer < 0) {
                            this.stepTimer = 5;
                        }
                    }
                    break;
                }
                case 3: {
                    // Aid 3: one cell of the cursor's 3×3 box per frame, using Globals.directions
                    // rows 0..8 as offsets from the box origin. Cursor (4,7) gives origin (3,6).
                    // Each filled cell gets the solution digit in values, marks and errors.
                    if (this.running) {
                        final int boxRow = this.cursorRow / 3 * 3;
                        final int boxCol = this.cursorCol / 3 * 3;
                        if (this.scanRow < 9) {
                            final int targetRow = boxRow + Globals.directions[this.scanRow][0];
                            final int targetCol = boxCol + Globals.directions[this.scanRow][1];
                            this.board.values[targetRow][targetCol] = this.board.solution[targetRow][targetCol];
                            this.board.marks[targetRow][targetCol] = this.board.values[targetRow][targetCol];
                            this.board.errors[targetRow][targetCol] = this.board.values[targetRow][targetCol];
                            this.board.refreshCell(targetRow, targetCol);
                            if (tick % 2 == 0) {
                                TileRenderer.setDrawColor(g, 16711935);
                            } else {
                                TileRenderer.setDrawColor(g, 16773666);
                            }
                            ++this.scanRow;
                            break;
                        } else {
                            // Once scanRow reaches 9 it is already past the exit threshold, so
                            // this frame ends the run.
                            if (tick % 2 == 0) {
                                ++this.scanRow;
                            }
                            for (int k = 0; k < 9; ++k) {
                                if (tick % 2 == 0) {
                                    TileRenderer.setDrawColor(g, 16711935);
                                } else {
                                    TileRenderer.setDrawColor(g, 16773666);
                                }
                            }
                            if (this.scanRow > 1) {
                                this.running = false;
                                this.finished = true;
                                break;
                            } else {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
            // Whatever the aid did, the hold animation keeps running while selecting is set, and
            // tickHold may return stage 5 to the menu.
            if (!this.selecting) {
                return;
            }
            this.tickHold();
            this.drawCursor(g);
        } else {
            // Other modes follow the mode 1 steps above; aid 2 also sets one fixed colour before
            // the marker, and aid 3 records the cell centre in pieceX/pieceY.
            switch (this.aidIndex) {
                case 1: {
                    if (this.running) {
                        --this.stepTimer;
                        if (this.stepTimer < 0) {
                            this.running = false;
                            this.finished = true;
                        }
                        if (tick % 2 == 0) {
                            TileRenderer.setDrawColor(g, 16711935);
                        } else {
                            TileRenderer.setDrawColor(g, 16773666);
                        }
                        if (this.board.marks[this.cursorRow][this.cursorCol] == -1) {
                            System.err.println("aid tools Auto-entry special error!!!");
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.running) {
                        // skip to the next cell that still holds an unchecked entry
                        while ((this.stepTimer == 5 && this.skipped) || (this.stepTimer == 5 && this.board.pending[this.scanRow][this.scanCol] == -1)) {
                            if (this.scanCol < 8) {
                                ++this.scanCol;
                                this.skipped = false;
                            } else {
                                if (this.scanRow >= 8) {
                                    this.running = false;
                                    this.finished = true;
                                    break;
                                }
                                ++this.scanRow;
                                this.scanCol = 0;
                                this.skipped = false;
                            }
                        }
                        TileRenderer.setDrawColor(g, 16711935);
                        if (this.board.pending[this.scanRow][this.scanCol] != -1) {
                            this.uiSprites[SpriteTables.slot2].advance();
                            this.uiSprites[SpriteTables.slot2].paint(g, Globals.cellX(this.scanRow, this.scanCol), Globals.cellY(this.scanRow, this.scanCol));
                        }
                        if (this.stepTimer == 0 && this.board.pending[this.scanRow][this.scanCol] == this.board.solution[this.scanRow][this.scanCol]) {
                            this.board.values[this.scanRow][this.scanCol] = this.board.solution[this.scanRow][this.scanCol];
                            this.board.pending[this.scanRow][this.scanCol] = -1;
                        } else if (this.stepTimer == 0) {
                            this.skipped = true;
                            if (this.board.errors[this.scanRow][this.scanCol] != this.board.solution[this.scanRow][this.scanCol]) {
                                this.board.errors[this.scanRow][this.scanCol] = -1;
                            }
                        }
                        this.board.refreshCell(this.scanRow, this.scanCol);
                        --this.stepTimer;
                        if (this.stepTimer < 0) {
                            this.stepTimer = 5;
                        }
                    }
                    break;
                }
                case 3: {
                    if (this.running) {
                        final int boxRow = this.cursorRow / 3 * 3;
                        final int boxCol = this.cursorCol / 3 * 3;
                        if (this.scanRow < 9) {
                            final int targetRow = boxRow + Globals.directions[this.scanRow][0];
                            final int targetCol = boxCol + Globals.directions[this.scanRow][1];
                            this.board.values[targetRow][targetCol] = this.board.solution[targetRow][targetCol];
                            this.board.marks[targetRow][targetCol] = this.board.values[targetRow][targetCol];
                            this.board.errors[targetRow][targetCol] = this.board.values[targetRow][targetCol];
                            this.board.refreshCell(targetRow, targetCol);
                            if (tick % 2 == 0) {
                                TileRenderer.setDrawColor(g, 16711935);
                            } else {
                                TileRenderer.setDrawColor(g, 16773666);
                            }
                            this.pieceX = Globals.cellOrigins[targetRow][targetCol][0] + Globals.halfCell;
                            this.pieceY = Globals.cellOrigins[targetRow][targetCol][1] + Globals.halfCell;
                            ++this.scanRow;
                            break;
                        } else {
                            if (tick % 2 == 0) {
                                ++this.scanRow;
                            }
                            for (int k = 0; k < 9; ++k) {
                                if (tick % 2 == 0) {
                                    TileRenderer.setDrawColor(g, 16711935);
                                } else {
                                    TileRenderer.setDrawColor(g, 16773666);
                                }
                            }
                            if (this.scanRow > 0) {
                                this.running = false;
                                this.finished = true;
                                break;
                            } else {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
            if (!this.selecting) {
                return;
            }
            this.tickHold();
            this.drawCursor(g);
        }
    }

    /**
     * Draws the aid shop panel: icons with touch rectangles, a marker over the selected aid, its
     * name, cost and description, and the coin balance.
     */
    private void drawPanel(final Graphics g) {
        TileRenderer.drawFrame(this.uiSprites[SpriteTables.slot3], g, Globals.centerX, Globals.centerY, this.panelWidth, this.panelHeight);
        if (gameMode == 1) {
            this.menuLeft = Globals.centerX - 73;
            this.scrollOffset = -12;
        } else {
            this.menuLeft = Globals.centerX - 55;
            this.scrollOffset = -12;
        }
        for (int idx = 0; idx < this.items.length; ++idx) {
            // In mode 1, aid 0 is hidden and its touch rectangle moved off screen, so taps cannot
            // reach it.
            if (gameMode == 1 && idx == 0) {
                // the first item is hidden in this mode: move its touch area off screen
                GameCanvas.slotRects[GameCanvas.slotIndex4 + idx][0] = 9999;
                GameCanvas.slotRects[GameCanvas.slotIndex4 + idx][GameCanvas.rectY] = 9999;
                GameCanvas.slotRects[GameCanvas.slotIndex4 + idx][GameCanvas.rectW] = 0;
                GameCanvas.slotRects[GameCanvas.slotIndex4 + idx][GameCanvas.rectH] = 0;
            } else {
                // Icon slot x is menuLeft + idx*(itemSpacing + width/2), and the touch rectangle
                // starts half a spacing to the left. With width 20, idx 2 is drawn at menuLeft+72
                // and its rectangle starts at menuLeft+59.
                GameCanvas.slotRects[GameCanvas.slotIndex4 + idx][0] = this.menuLeft + idx * (this.itemSpacing + (this.itemSprites[SpriteTables.selectedAidIcons][idx].getWidth() >> 1)) - (this.itemSpacing >> 1);
                GameCanvas.slotRects[GameCanvas.slotIndex4 + idx][GameCanvas.rectY] = this.panelTop - (this.itemSprites[SpriteTables.selectedAidIcons][idx].getHeight() >> 2);
                GameCanvas.slotRects[GameCanvas.slotIndex4 + idx][GameCanvas.rectW] = this.itemSprites[SpriteTables.selectedAidIcons][idx].getWidth();
                GameCanvas.slotRects[GameCanvas.slotIndex4 + idx][GameCanvas.rectH] = this.itemSprites[SpriteTables.selectedAidIcons][idx].getHeight();
                // The selected aid animates on alternate ticks while it is affordable. Other icons
                // show frame 0 when affordable and unlocked, and frame 1 otherwise.
                if (this.aidIndex == idx && coins >= this.items[idx].offset) {
                    if (MainMenu.instance.modeTicks % 2 == 0) {
                        this.itemSprites[SpriteTables.selectedAidIcons][idx].advance();
                    }
                    TileRenderer.drawCenteredComponent(g, this.itemSprites[SpriteTables.selectedAidIcons][idx], this.menuLeft + idx * (this.itemSpacing + this.itemSprites[SpriteTables.selectedAidIcons][idx].getWidth() / 2), this.panelTop + this.itemSprites[SpriteTables.selectedAidIcons][idx].getHeight() / 2);
                } else {
                    if (coins >= this.items[idx].offset && this.unlocked[idx]) {
                        this.itemSprites[0][idx].setFrame(0);
                    } else {
                        this.itemSprites[0][idx].setFrame(1);
                    }
                    TileRenderer.drawCenteredComponent(g, this.itemSprites[0][idx], this.menuLeft + idx * (this.itemSpacing + this.itemSprites[0][idx].getWidth() / 2), this.panelTop + this.itemSprites[0][idx].getHeight() / 2);
                }
            }
        }
        this.uiSprites[SpriteTables.slot0].setFrame(0);
        // The selection marker's x uses icon 0's width for every index, so all icons are assumed
        // to have the same width.
        this.uiSprites[SpriteTables.slot0].paint(g, this.scrollOffset + this.menuLeft + this.aidIndex * (this.itemSpacing + this.itemSprites[SpriteTables.selectedAidIcons][0].getWidth() / 2), this.buttonY);
        final TextLayout textLayout = HudRenderer.getFont(Globals.itemHeight);
        // The name is wrapped to panelWidth−10 pixels, and lines are stacked lineHeight+2 apart
        // starting at textY.
        final String[] lines = textLayout.wrapText(this.items[this.aidIndex].key, this.panelWidth - 10);
        for (int idx = 0; idx < lines.length; ++idx) {
            final String line = lines[idx];
            final int lineX = this.textX;
            final int lineY = this.textY;
            final TextLayout lineLayout = textLayout;
            textLayout.drawWrapped(g, line, lineX, lineY + idx * (Metrics.lineHeight(textLayout.fontId) + 2));
        }
        // The cost label and its number share one line, one row below textY; the number starts 3
        // pixels after the label's width.
        final String okLabel = Config.costText;
        final int okX = this.textX;
        final int okY = this.textY;
        final TextLayout okLayout = textLayout;
        textLayout.drawWrapped(g, okLabel, okX, okY + (Metrics.lineHeight(textLayout.fontId) + 2));
        final String counter = new StringBuffer().append(Config.emptyText).append(this.items[this.aidIndex].offset).toString();
        final int counterX = this.textX + textLayout.stringWidth(Config.costText) + 3;
        final int counterY = this.textY;
        final TextLayout counterLayout = textLayout;
        textLayout.drawWrapped(g, counter, counterX, counterY + (Metrics.lineHeight(textLayout.fontId) + 2));
        final TextLayout hintLayout = HudRenderer.getFont(Globals.itemHeight);
        // The description wraps the same way, with its first line one row below listY.
        final String[] hintLines = hintLayout.wrapText(this.items[this.aidIndex].text, this.panelWidth - 10);
        for (int idx = 0; idx < hintLines.length; ++idx) {
            final String hintLine = hintLines[idx];
            final int hintX = this.textX;
            final int hintY2 = this.listY;
            final TextLayout hintDrawLayout = textLayout;
            textLayout.drawWrapped(g, hintLine, hintX, hintY2 + (idx + 1) * (Metrics.lineHeight(textLayout.fontId) + 2));
        }
        // The coin balance is centred above the panel at hintY.
        TileRenderer.drawCenteredText(Globals.itemHeight, g, 0, new StringBuffer().append(Config.coinsText).append(Config.spaceText).append(coins).toString(), Globals.centerX, this.hintY);
    }

    /**
     * The HUD row holds the clock icon and elapsed time on the left, then the star, hash and zero
     * key hints at 3/6, 4/6 and 5/6 of the screen width. With width 240 these sit at x 120, 160
     * and 200.
     */
    private void drawHud(final Graphics g) {
        this.uiSprites[SpriteTables.slot1].setFrame(0);
        TileRenderer.drawCenteredComponent(g, this.uiSprites[SpriteTables.slot1], Globals.screenWidth / 9 - 1, HUD_ROW_Y);
        HudRenderer.getFont(Globals.itemWidth).drawWrapped(g, this.clock.getElapsedText(), Globals.screenWidth / 8 + FOCUS_X, HUD_ROW_ICON_Y);
        // The star key icon shows frame 4 while note mode is on and frame 1 otherwise; mode 1 has
        // no notes, so it shows the picker icon, frame 5.
        if (gameMode != 1) {
            TileRenderer.drawCenteredText(Globals.itemWidth, g, 0, Config.starKeyText, Globals.screenWidth / 6 * 3 + KEY_LABEL_DX, HUD_ROW_LABEL_Y);
            if (this.noteMode) {
                this.uiSprites[SpriteTables.slot1].setFrame(4);
                TileRenderer.drawCenteredComponent(g, this.uiSprites[SpriteTables.slot1], Globals.screenWidth / 6 * 3 + this.uiSprites[SpriteTables.slot1].getWidth() / 2, HUD_ROW_Y);
            } else {
                this.uiSprites[SpriteTables.slot1].setFrame(1);
                TileRenderer.drawCenteredComponent(g, this.uiSprites[SpriteTables.slot1], Globals.screenWidth / 6 * 3 + this.uiSprites[SpriteTables.slot1].getWidth() / 2, HUD_ROW_Y);
            }
        } else {
            TileRenderer.drawCenteredText(Globals.itemWidth, g, 0, Config.starKeyText, Globals.screenWidth / 6 * 3 + KEY_LABEL_DX, HUD_ROW_LABEL_Y);
            this.uiSprites[SpriteTables.slot1].setFrame(5);
            TileRenderer.drawCenteredComponent(g, this.uiSprites[SpriteTables.slot1], Globals.screenWidth / 6 * 3 + PICKER_ICON_X, PICKER_ICON_Y + 6);
        }
        TileRenderer.drawCenteredText(Globals.itemWidth, g, 0, Config.hashKeyText, (Globals.screenWidth / 6 << 2) + KEY_LABEL_DX + 2, HUD_ROW_LABEL_Y - 2);
        this.uiSprites[SpriteTables.slot1].setFrame(2);
        TileRenderer.drawCenteredComponent(g, this.uiSprites[SpriteTables.slot1], (Globals.screenWidth / 6 << 2) + this.uiSprites[SpriteTables.slot1].getWidth() / 2, HUD_ROW_Y + 1);
        TileRenderer.drawCenteredText(Globals.itemWidth, g, 0, Config.zeroKeyText, Globals.screenWidth / 6 * 5 + KEY_LABEL_DX - 2, HUD_ROW_LABEL_Y - 2);
        this.uiSprites[SpriteTables.slot1].setFrame(6);
        TileRenderer.drawCenteredComponent(g, this.uiSprites[SpriteTables.slot1], Globals.screenWidth / 6 * 5 + this.uiSprites[SpriteTables.slot1].getWidth() / 2, HUD_ROW_Y + 1);
    }

    /**
     * Called once per painted frame while selecting. Effect 2 plays on the first frame, when
     * holdTimer is 4. After five frames the timer drops below 0 and the animation ends, and a
     * stage 5 that hit a filled cell goes back to the aid menu.
     */
    private void tickHold() {
        if (this.holdTimer == 4) {
            playEffect(2);
        }
        --this.holdTimer;
        if (this.holdTimer < 0) {
            this.selecting = false;
            if (this.stage == 5) {
                this.stage = 3;
            }
        }
    }

    /**
     * Starts the hold animation on the cursor cell unless one is already running, so repeated
     * calls do not restart it.
     */
    private void beginSelect() {
        if (this.selecting) {
            return;
        }
        this.holdTimer = 4;
        this.selecting = true;
        this.savedCol = this.cursorCol;
        this.savedRow = this.cursorRow;
    }

    /**
     * Blinks frame 7 at the saved cell's centre on even ticks.
     */
    private void drawCursor(final Graphics g) {
        if (this.tick % 2 == 0) {
            this.pieceX = Globals.cellOrigins[this.savedRow][this.savedCol][0] + Globals.halfCell;
            this.pieceY = Globals.cellOrigins[this.savedRow][this.savedCol][1] + Globals.halfCell;
            this.uiSprites[SpriteTables.slot1].setFrame(7);
            this.uiSprites[SpriteTables.slot1].paint(g, this.pieceX, this.pieceY);
        }
    }

    /**
     * Draws three gradient bands from palette rows 3→4, 4→5 and 0→1, then fills the board area
     * with the theme colour, then draws the border tiles and decorations, and ends with a bottom
     * gradient from rows 1→2.
     */
    private void drawBackground(final Graphics g) {
        TileRenderer.drawGradientLine(g, Globals.palette[themeId][3][0], Globals.palette[themeId][3][1], Globals.palette[themeId][3][2], Globals.palette[themeId][4][0], Globals.palette[themeId][4][1], Globals.palette[themeId][4][2], TileRenderer.componentHeight(this.hudSprites[2]), Globals.centerY, 0, Globals.screenWidth);
        TileRenderer.drawGradientLine(g, Globals.palette[themeId][4][0], Globals.palette[themeId][4][1], Globals.palette[themeId][4][2], Globals.palette[themeId][5][0], Globals.palette[themeId][5][1], Globals.palette[themeId][5][2], Globals.centerY, Globals.screenHeight - TileRenderer.componentHeight(this.hudSprites[3]), 0, Globals.screenWidth);
        TileRenderer.drawGradientLine(g, Globals.palette[themeId][0][0], Globals.palette[themeId][0][1], Globals.palette[themeId][0][2], Globals.palette[themeId][1][0], Globals.palette[themeId][1][1], Globals.palette[themeId][1][2], 0, this.borderWidth, 0, Globals.screenWidth);
        // The board fill starts at the origin of the cell named by Globals.transitions[0].
        this.fillX = Globals.cellOrigins[Globals.transitions[0][0]][Globals.transitions[0][1]][0];
        this.fillY = Globals.cellOrigins[Globals.transitions[0][0]][Globals.transitions[0][1]][1];
        g.setColor(Globals.colors[themeId]);
        g.fillRect(this.fillX, this.fillY, Globals.boardWidth, Globals.boardHeight);
        // Border tiles are placed outward from the centre on both sides, (screenWidth/tileW + 1)/2
        // + 1 per side. With width 240 and tile 20 that is 7 each side, enough to pass both screen
        // edges.
        for (int idx = 0; idx < (Globals.screenWidth / this.tileW + 1) / 2 + 1; ++idx) {
            this.hudSprites[2].paint(g, Globals.centerX - (idx + 1) * this.tileW, this.borderWidth);
        }
        for (int idx = 0; idx < (Globals.screenWidth / this.tileW + 1) / 2 + 1; ++idx) {
            this.hudSprites[2].paint(g, Globals.centerX + (idx + 1) * this.tileW, this.borderWidth, 1);
        }
        this.hudSprites[1].paint(g, 0, this.borderWidth);
        this.hudSprites[1].paint(g, Globals.screenWidth, this.borderWidth, 1);
        // The centre decoration advances its animation one frame per paint.
        this.hudSprites[0].advance();
        this.hudSprites[0].paint(g, this.hudX, this.hudY);
        for (int idx = 0; idx < (Globals.screenWidth / this.tileH + 1) / 2 + 1; ++idx) {
            this.hudSprites[3].paint(g, Globals.centerX - (idx + 1) * this.tileH, Globals.screenHeight - this.borderWidth);
        }
        for (int idx = 0; idx < (Globals.screenWidth / this.tileH + 1) / 2 + 1; ++idx) {
            this.hudSprites[3].paint(g, Globals.centerX + (idx + 1) * this.tileH, Globals.screenHeight - this.borderWidth, 1);
        }
        TileRenderer.drawGradientLine(g, Globals.palette[themeId][1][0], Globals.palette[themeId][1][1], Globals.palette[themeId][1][2], Globals.palette[themeId][2][0], Globals.palette[themeId][2][1], Globals.palette[themeId][2][2], Globals.screenHeight - this.borderWidth, Globals.screenHeight, 0, Globals.screenWidth);
    }

    /**
     * Draws 10 horizontal and 10 vertical lines. Indexes 0, 3, 6 and 9 add a second line one pixel
     * further and step cell+2 instead of cell+1, so box borders are two pixels thick. With cell
     * 20, horizontal lines start at boardY+0 (doubled), 22, 43 and 64 (doubled).
     */
    private void drawGrid(final Graphics g) {
        int lineY = Globals.boardY;
        int colX = Globals.boardX;
        for (int idx = 0; idx < 10; ++idx) {
            g.setColor(Globals.palette[themeId][6][0], Globals.palette[themeId][6][1], Globals.palette[themeId][6][2]);
            if (idx % 3 == 0) {
                g.drawLine(Globals.boardX, lineY + 1, Globals.boardX + Globals.boardWidth, lineY + 1);
            }
            g.drawLine(Globals.boardX, lineY, Globals.boardX + Globals.boardWidth, lineY);
            if (idx % 3 == 0) {
                lineY += Globals.cell + 2;
            } else {
                lineY += Globals.cell + 1;
            }
            if (idx % 3 == 0) {
                g.drawLine(colX + 1, Globals.boardY, colX + 1, Globals.boardY + Globals.boardHeight);
            }
            g.drawLine(colX, Globals.boardY, colX, Globals.boardY + Globals.boardHeight);
            if (idx % 3 == 0) {
                colX += Globals.cell + 2;
            } else {
                colX += Globals.cell + 1;
            }
        }
        // Junction sprites go at 16 cells listed in Globals.transitions, using the frame in its
        // third column. Cells in row or column 8 move one cellStride further so they land on the
        // far edge.
        for (int idx = 0; idx < 16; ++idx) {
            this.fillX = Globals.cellOrigins[Globals.transitions[idx][0]][Globals.transitions[idx][1]][0];
            this.fillY = Globals.cellOrigins[Globals.transitions[idx][0]][Globals.transitions[idx][1]][1];
            if (Globals.transitions[idx][0] == 8 && Globals.transitions[idx][1] == 8) {
                this.fillX += Globals.cellStride;
                this.fillY += Globals.cellStride;
            } else if (Globals.transitions[idx][0] == 8) {
                this.fillY += Globals.cellStride;
            } else if (Globals.transitions[idx][1] == 8) {
                this.fillX += Globals.cellStride;
            }
            this.hudSprites[4].setFrame(Globals.transitions[idx][2]);
            this.hudSprites[4].paint(g, this.fillX, this.fillY);
        }
    }

    /**
     * Resets the tile draw counters, then, when assist is on, tints the cursor's row and column
     * plus its region (mode 2) or its 3×3 box.
     */
    private void drawHighlight(final Graphics g) {
        TileRenderer.resetDrawCounts();
        if (assistOn) {
            for (int idx = 0; idx < 9; ++idx) {
                TileRenderer.drawTile(g, Globals.cellOrigins[this.cursorRow][idx][0], Globals.cellOrigins[this.cursorRow][idx][1], this.cursorRow, idx);
                TileRenderer.drawTile(g, Globals.cellOrigins[idx][this.cursorCol][0], Globals.cellOrigins[idx][this.cursorCol][1], idx, this.cursorCol);
            }
            if (gameMode == 2) {
                final byte region = Board.regionIds[this.cursorRow][this.cursorCol];
                for (int row = 0; row < 9; ++row) {
                    for (int col = 0; col < 9; ++col) {
                        if (Board.regionIds[row][col] == region) {
                            TileRenderer.drawTile(g, Globals.cellOrigins[row][col][0], Globals.cellOrigins[row][col][1], row, col);
                        }
                    }
                }
            } else {
                // Box origin is the cursor index rounded down to a multiple of 3; for example,
                // column 5 gives 3.
                final int boxCol = this.cursorCol / 3 * 3;
                final int boxRow = this.cursorRow / 3 * 3;
                for (int cellIdx = 0; cellIdx < 3; ++cellIdx) {
                    for (int cellIdx2 = 0; cellIdx2 < 3; ++cellIdx2) {
                        TileRenderer.drawTile(g, Globals.cellOrigins[boxCol + cellIdx][boxCol + cellIdx2][0], Globals.cellOrigins[boxRow + cellIdx][boxRow + cellIdx2][1], boxRow + cellIdx, boxCol + cellIdx2);
                    }
                }
            }
        }
    }

    /**
     * Draws the mode's background tiles under the digits: mode 1 marks filled cells, mode 2
     * colours each region id, modes 3 and 4 mark fixed position lists, and mode 5 draws board
     * hints.
     */
    private void drawPieces(final Graphics g) {
        TileRenderer.resetDrawCounts();
        if (gameMode == 1) {
            for (int row = 0; row < 9; ++row) {
                for (int col = 0; col < 9; ++col) {
                    if (this.board.values[row][col] != -1) {
                        TileRenderer.drawTileImage(TileRenderer.defaultTile, g, Globals.cellOrigins[row][col][0], Globals.cellOrigins[row][col][1]);
                    }
                }
            }
        } else if (gameMode == 2) {
            for (int row = 0; row < 9; ++row) {
                for (int col = 0; col < 9; ++col) {
                    TileRenderer.drawTileImage(Board.regionIds[row][col], g, Globals.cellOrigins[row][col][0], Globals.cellOrigins[row][col][1]);
                }
            }
        } else if (gameMode == 4) {
            for (int idx = 0; idx < Globals.gridPositions.length; ++idx) {
                TileRenderer.drawTileImage(3, g, Globals.cellOrigins[Globals.gridPositions[idx][0]][Globals.gridPositions[idx][1]][0], Globals.cellOrigins[Globals.gridPositions[idx][0]][Globals.gridPositions[idx][1]][1]);
            }
        } else if (gameMode == 3) {
            for (int idx = 0; idx < 9; ++idx) {
                TileRenderer.drawTileImage(3, g, Globals.cellOrigins[Globals.diagonalPositions[idx][0]][Globals.diagonalPositions[idx][1]][0], Globals.cellOrigins[Globals.diagonalPositions[idx][0]][Globals.diagonalPositions[idx][1]][1]);
            }
            for (int idx = 0; idx < 9; ++idx) {
                TileRenderer.drawTileImage(3, g, Globals.cellOrigins[Globals.antiDiagonalPositions[idx][0]][Globals.antiDiagonalPositions[idx][1]][0], Globals.cellOrigins[Globals.antiDiagonalPositions[idx][0]][Globals.antiDiagonalPositions[idx][1]][1]);
            }
        } else if (gameMode == 5) {
            for (int row = 0; row < 9; ++row) {
                for (int col = 0; col < 9; ++col) {
                    if (this.board.hints[row][col] != -1) {
                        TileRenderer.drawTileImage(this.board.hints[row][col], g, Globals.cellOrigins[row][col][0], Globals.cellOrigins[row][col][1]);
                    }
                }
            }
        }
    }

    /**
     * Draws cell contents. A committed value wins. Otherwise a pending entry shows only when no
     * error entry exists, an error entry shows on top, and in modes other than 1 notes show as
     * small digits. Mode 1 uses picture sprites where the others use text.
     */
    private void drawBoard(final Graphics g) {
        if (gameMode == 1) {
            for (int idx = 0; idx < this.themeSprites[2].length; ++idx) {
                // Pending pictures animate on alternate ticks, all at once before the grid loop.
                if (MainMenu.instance.modeTicks % 2 == 0) {
                    this.themeSprites[2][idx].advance();
                }
            }
            for (int row = 0; row < 9; ++row) {
                for (int col = 0; col < 9; ++col) {
                    // When Globals.speed is 999, digits are placed at digitX/digitY offsets
                    // instead of the cell centre.
                    if (Globals.speed == 999) {
                        this.pieceX = Globals.cellOrigins[row][col][0] + Globals.digitX;
                        this.pieceY = Globals.cellOrigins[row][col][1] + Globals.digitY;
                    } else {
                        this.pieceX = Globals.cellOrigins[row][col][0] + Globals.halfCell;
                        this.pieceY = Globals.cellOrigins[row][col][1] + Globals.halfCell;
                    }
                    if (this.board.values[row][col] != -1) {
                        this.themeSprites[0][this.board.values[row][col] - 1].paint(g, this.pieceX, this.pieceY);
                    } else {
                        if (this.board.pending[row][col] != -1 && this.board.errors[row][col] == -1) {
                            this.themeSprites[2][this.board.pending[row][col] - 1].paint(g, this.pieceX, this.pieceY);
                        }
                        if (this.board.errors[row][col] != -1) {
                            this.themeSprites[0][this.board.errors[row][col] - 1].paint(g, this.pieceX, this.pieceY);
                        }
                    }
                    if (this.showDigits && this.board.marks[row][col] != -1) {
                        TileRenderer.drawText(HudRenderer.fontIdF3, g, new StringBuffer().append(Config.emptyText).append(this.board.marks[row][col]).toString(), this.pieceX, this.pieceY, 0);
                    }
                    if (this.showSolution) {
                        TileRenderer.drawText(HudRenderer.fontIdF3, g, new StringBuffer().append(Config.emptyText).append(this.board.solution[row][col]).toString(), this.pieceX, this.pieceY, 0);
                    }
                }
            }
        } else {
            for (int row = 0; row < 9; ++row) {
                for (int col = 0; col < 9; ++col) {
                    if (Globals.speed == 999) {
                        this.pieceX = Globals.cellOrigins[row][col][0] + Globals.digitX;
                        this.pieceY = Globals.cellOrigins[row][col][1] + Globals.digitY;
                    } else {
                        this.pieceX = Globals.cellOrigins[row][col][0] + Globals.halfCell;
                        this.pieceY = Globals.cellOrigins[row][col][1] + Globals.halfCell;
                    }
                    if (this.showSolution) {
                        TileRenderer.drawText(HudRenderer.fontIdF3, g, new StringBuffer().append(Config.emptyText).append(this.board.solution[row][col]).toString(), this.pieceX, this.pieceY, 0);
                    }
                    // Committed, pending and error digits use separate fonts and colours so the
                    // player can tell them apart.
                    g.setColor(Globals.seed);
                    if (this.board.values[row][col] != -1) {
                        TileRenderer.drawText(HudRenderer.fontIdSmall + fontIndex * 3, g, new StringBuffer().append(Config.emptyText).append(this.board.values[row][col]).toString(), this.pieceX, this.pieceY, 0);
                    } else {
                        if (this.board.pending[row][col] != -1 && this.board.errors[row][col] == -1) {
                            g.setColor(16711680);
                            TileRenderer.drawText(HudRenderer.fontIdF1 + fontIndex * 3, g, new StringBuffer().append(Config.emptyText).append(this.board.pending[row][col]).toString(), this.pieceX, this.pieceY, 0);
                        }
                        if (this.board.errors[row][col] != -1) {
                            g.setColor(6129567);
                            TileRenderer.drawText(HudRenderer.fontIdF2 + fontIndex * 3, g, new StringBuffer().append(Config.emptyText).append(this.board.errors[row][col]).toString(), this.pieceX, this.pieceY, 0);
                        }
                        // For notes the draw point moves back to one pixel inside the cell's
                        // top-left corner.
                        this.pieceX -= Globals.halfCell - 1;
                        this.pieceY -= Globals.halfCell - 1;
                        // Notes fill a grid with Globals.padding columns and stop at the first −1
                        // slot. With padding 3, note 4 sits in column 1, row 1.
                        for (int k = 0; k < this.board.notes[this.cursorRow][this.cursorCol].length && this.board.notes[row][col][k] != -1; ++k) {
                            g.setColor(15265585);
                            TileRenderer.drawText(HudRenderer.fontIdF3, g, new StringBuffer().append(Config.emptyText).append(this.board.notes[row][col][k]).toString(), this.pieceX + k % Globals.padding * Globals.borderWidth, this.pieceY + k / Globals.padding * Globals.lineWidth, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-frame logic: captures the key state, updates the popup, counts the tick, runs or pauses
     * the clock, applies cheat keys in cheat mode, then handles the current stage.
     */
    public final void update() {
        this.lastKeyCode = GameCanvas.lastKey;
        this.keyReady = GameCanvas.anyKeyHeld();
        GameCanvas.popup.update();
        ++this.tick;
        if (this.tick > 999999999) {
            this.tick = 0;
        }
        this.updateTimer();
        final GameScreen self = this;
        // debug shortcuts, only active in cheat mode
        if (GameCanvas.cheatMode) {
            if (self.cooldown > 0) {
                --self.cooldown;
            }
            // Key 16384 opens a 10-frame window; any of the cheat keys below works only inside it.
            if (GameCanvas.isKeyHeld(16384)) {
                GameCanvas.clearKeys();
                self.cooldown = 10;
            }
            if (self.cooldown > 0 && GameCanvas.isKeyHeld(32768)) {
                GameCanvas.clearKeys();
                // Filling marks and values with the solution lets the next play-stage check detect
                // a solved board.
                Board.copyGrid(self.board.marks, self.board.solution);
                Board.copyGrid(self.board.values, self.board.solution);
            } else if (self.cooldown > 0 && GameCanvas.isKeyHeld(524288)) {
                GameCanvas.clearKeys();
                coins += 10;
            } else if (self.cooldown > 0 && GameCanvas.isKeyHeld(65536)) {
                GameCanvas.clearKeys();
                self.showDigits = !self.showDigits;
            } else if (self.cooldown > 0 && GameCanvas.isKeyHeld(1048576)) {
                GameCanvas.clearKeys();
                self.showSolution = !self.showSolution;
            } else if (self.cooldown > 0 && GameCanvas.isKeyHeld(8388608)) {
                GameCanvas.clearKeys();
                // Sets every theme's unlocked flag to Globals.unlocked.
                for (int idx = 0; idx < SpriteTables.themeCount; ++idx) {
                    Globals.themeUnlocked[idx] = Globals.unlocked;
                }
            }
        }
        switch (this.stage) {
            case 2: {
                // Cursor movement, assist toggle, aid menu and clear keys work only outside note
                // mode. The cursor wraps from 0 to 8 and back.
                if (!this.noteMode) {
                    if (GameCanvas.isKeyHeld(4)) {
                        GameCanvas.clearKeys();
                        if (this.cursorCol > 0) {
                            --this.cursorCol;
                        } else {
                            this.cursorCol = 8;
                        }
                    } else if (GameCanvas.isKeyHeld(8)) {
                        GameCanvas.clearKeys();
                        if (this.cursorCol < 8) {
                            ++this.cursorCol;
                        } else {
                            this.cursorCol = 0;
                        }
                    } else if (GameCanvas.isKeyHeld(1)) {
                        GameCanvas.clearKeys();
                        if (this.cursorRow > 0) {
                            --this.cursorRow;
                        } else {
                            this.cursorRow = 8;
                        }
                    } else if (GameCanvas.isKeyHeld(2)) {
                        GameCanvas.clearKeys();
                        if (this.cursorRow < 8) {
                            ++this.cursorRow;
                        } else {
                            this.cursorRow = 0;
                        }
                    } else if (GameCanvas.isKeyHeld(256) || GameCanvas.isKeyHeld(16384)) {
                        GameCanvas.clearKeys();
                        assistOn = !assistOn;
                    } else if (GameCanvas.isKeyHeld(1024) && !this.selecting) {
                        GameCanvas.clearKeys();
                        this.setStage(3);
                        if (gameMode == 1) {
                            this.aidIndex = 1;
                        } else {
                            this.aidIndex = 0;
                        }
                    } else if (GameCanvas.isKeyHeld(8192) && !this.selecting) {
                        GameCanvas.clearKeys();
                        if (this.board.values[this.cursorRow][this.cursorCol] == -1) {
                            this.board.clearCell(this.cursorRow, this.cursorCol, true);
                        }
                        this.selecting = true;
                        this.holdTimer = 4;
                        this.savedRow = this.cursorRow;
                        this.savedCol = this.cursorCol;
                    }
                }
                // Key 1024 is consumed here as well, so the digit branch does not also run on that
                // frame.
                if (GameCanvas.isKeyHeld(1024)) {
                    GameCanvas.clearKeys();
                } else if (this.keyReady && this.lastKeyCode >= 49 && this.lastKeyCode <= 57) {
                    GameCanvas.clearKeys();
                    this.keyReady = false;
                    if (this.lastKeyCode != 0 && this.board.values[this.cursorRow][this.cursorCol] == -1) {
                        if (!this.noteMode) {
                            // The previous mark is saved before setValueAt and passed to
                            // setValueKeep afterwards. Effect 5 plays when the entry stays pending
                            // without an error.
                            this.board.savedValue = this.board.marks[this.cursorRow][this.cursorCol];
                            this.board.setValueAt(this.cursorRow, this.cursorCol, (byte) (this.lastKeyCode - 48));
                            if (this.board.pending[this.cursorRow][this.cursorCol] != -1 && this.board.errors[this.cursorRow][this.cursorCol] == -1) {
                                playEffect(5);
                            }
                            this.board.setValueKeep(this.cursorRow, this.cursorCol, (byte) (this.lastKeyCode - 48), this.board.savedValue);
                        } else {
                            // Notes are appended at noteCount. Note mode ends once
                            // Globals.maxNotes are stored, so the next index stays in range;
                            // noteCount is reset to 0 each time note mode turns on.
                            this.board.notes[this.cursorRow][this.cursorCol][this.board.noteCount++] = (byte) (this.lastKeyCode - 48);
                            this.board.refreshNote(this.cursorRow, this.cursorCol, this.board.noteCount - 1);
                            if (this.board.noteCount >= Globals.maxNotes) {
                                this.noteMode = false;
                            }
                        }
                    }
                } else if (GameCanvas.isKeyHeld(4096) && gameMode != 1) {
                    GameCanvas.clearKeys();
                    this.noteMode = !this.noteMode;
                    if (this.noteMode) {
                        this.board.noteCount = 0;
                        if (this.board.values[this.cursorRow][this.cursorCol] != -1) {
                            this.noteMode = false;
                            this.beginSelect();
                        }
                        if (this.board.values[this.cursorRow][this.cursorCol] == -1) {
                            this.board.clearCell(this.cursorRow, this.cursorCol, false);
                        }
                    }
                } else if (GameCanvas.isKeyHeld(4096) && gameMode == 1) {
                    GameCanvas.clearKeys();
                    this.setStage(9);
                    this.keyReady = false;
                }
                final GameScreen self2 = this;
                boolean solved2 = true;
                // The board counts as solved when every mark is set and isValidAt accepts it; the
                // labelled break stops at the first failing cell.
                search: for (int row = 0; row < 9; ++row) {
                    for (int col = 0; col < 9; ++col) {
                        if (self2.board.marks[row][col] == -1 || !self2.board.isValidAt(self2.board.marks, row, col)) {
                            solved2 = false;
                            break search;
                        }
                    }
                }
                // On a win: effect 1 plays, the solution is copied into marks and values, the
                // countdown is armed, and stage 4 starts its walk at (0,0) with every reveal
                // sprite reset to frame 0.
                if (solved2) {
                    playEffect(1);
                    Board.copyGrid(this.board.marks, this.board.solution);
                    Board.copyGrid(this.board.values, this.board.solution);
                    this.timer = Globals.angles[0];
                    this.setStage(4);
                    this.cellRow = 0;
                    this.cellCol = 0;
                    for (int r2 = 0; r2 < 9; ++r2) {
                        for (int c2 = 0; c2 < 9; ++c2) {
                            if (gameMode == 1 && this.board.values[r2][c2] != -1) {
                                this.themeSprites[1][this.board.values[r2][c2] - 1].setFrame(0);
                            } else if (this.board.values[r2][c2] != -1) {
                                this.pieceSprites[this.board.values[r2][c2] - 1].setFrame(0);
                            }
                        }
                    }
                    return;
                }
                return;
            }
            case 3: {
                final GameScreen self3 = this;
                // Aid 2 is always available, aids 0 and 1 need an empty cursor cell, and aid 3
                // needs at least one empty cell in the cursor's box. For cursor (4,7) the box
                // covers rows 3..5 and columns 6..8.
                this.unlocked[2] = true;
                if (self3.board.values[self3.cursorRow][self3.cursorCol] == -1) {
                    self3.unlocked[0] = true;
                    self3.unlocked[1] = true;
                } else {
                    self3.unlocked[0] = false;
                    self3.unlocked[1] = false;
                }
                final int boxRow = self3.cursorRow / 3 * 3;
                final int boxCol = self3.cursorCol / 3 * 3;
                self3.unlocked[3] = false;
                for (int k = 0; k < 9; ++k) {
                    final int rr = boxRow + k / 3;
                    final int cc = boxCol + k % 3;
                    if (self3.board.values[rr][cc] == -1) {
                        self3.unlocked[3] = true;
                    }
                }
                // Key 2048 leaves the menu for play.
                if (GameCanvas.isKeyHeld(2048)) {
                    GameCanvas.clearKeys();
                    this.setStage(2);
                    return;
                }
                // Left and right wrap the selection: 0..3 normally and 1..3 in mode 1. In mode 1,
                // left from 1 goes to 3.
                if (GameCanvas.isKeyHeld(4)) {
                    GameCanvas.clearKeys();
                    if (gameMode == 1) {
                        this.aidIndex = this.aidIndex > 1 ? this.aidIndex - 1 : 3;
                        return;
                    }
                    this.aidIndex = this.aidIndex > 0 ? this.aidIndex - 1 : 3;
                    return;
                } else {
                    if (GameCanvas.isKeyHeld(8)) {
                        GameCanvas.clearKeys();
                        if (gameMode == 1) {
                            this.aidIndex = this.aidIndex < 3 ? this.aidIndex + 1 : 1;
                            return;
                        }
                        this.aidIndex = this.aidIndex < 3 ? this.aidIndex + 1 : 0;
                        return;
                    }
                    // Buying needs key 1024 or 256, enough coins and an unlocked aid. The
                    // Globals.aidPrices entry is what items[].offset was copied from, and the new
                    // balance is saved at once.
                    if ((GameCanvas.isKeyHeld(1024) || GameCanvas.isKeyHeld(256)) && this.items[this.aidIndex].offset <= coins && this.unlocked[this.aidIndex]) {
                        GameCanvas.clearKeys();
                        this.setStage(5);
                        final GameScreen self4 = this;
                        coins -= Globals.aidPrices[self4.aidIndex];
                        self4.coinsSpent += Globals.aidPrices[this.aidIndex];
                        Globals.savedCoins = coins;
                        return;
                    }
                    return;
                }
            }
            // Stage 4 has two phases: first a row-major walk that animates each cell's reveal,
            // then a timed final countdown.
            case 4: {
                if (this.cellRow == Globals.cursorSize && this.cellCol == 0) {
                    // The statistics column 7 count goes up on the countdown's first frame.
                    if (this.timer == Globals.angles[0]) {
                        ++Globals.statistics[GameStateScreen.statsRow][7];
                    }
                    --this.timer;
                    // When the countdown ends, the continue save is dropped and the game screen
                    // switches to state 107. The statistics kind is 0 for modes 0 and 1 and 1
                    // otherwise.
                    if (this.timer < 0) {
                        GameCanvas.clearKeys();
                        Globals.canContinue = 0;
                        MainMenu.instance.gameScreen.continuing = false;
                        MainMenu.instance.gameScreen.setState(107);
                        if (gameMode <= 1) {
                            MainMenu.instance.gameScreen.statsByKind = 0;
                        } else {
                            MainMenu.instance.gameScreen.statsByKind = 1;
                        }
                        // a new best time is stored and earns a bonus
                        if (this.clock.getElapsedSeconds() < getRecordTime() || getRecordTime() == 0) {
                            Globals.statistics[GameStateScreen.statsRow][2] = this.clock.getElapsedSeconds();
                            coins += 5;
                        }
                        Globals.savedCoins = (coins += Globals.winCoins[difficulty]);
                        Globals.statistics[GameStateScreen.statsRow][6] += this.clock.getElapsedSeconds();
                        ++Globals.statistics[GameStateScreen.statsRow][5];
                        // Column 0 becomes wins*1000/(column 7*10), which is wins*100/column 7.
                        // With 3 wins and column 7 at 4 that is 75. Column 3 is total seconds
                        // divided by wins.
                        Globals.statistics[GameStateScreen.statsRow][0] = Globals.statistics[GameStateScreen.statsRow][5] * 1000 / (Globals.statistics[GameStateScreen.statsRow][7] * 10);
                        Globals.statistics[GameStateScreen.statsRow][1] = Globals.statistics[GameStateScreen.statsRow][5];
                        Globals.statistics[GameStateScreen.statsRow][3] = Globals.statistics[GameStateScreen.statsRow][6] / Globals.statistics[GameStateScreen.statsRow][5];
                        Globals.statistics[GameStateScreen.statsRow][4] = this.coinsSpent;
                        // The puzzle index for this board file moves to the next puzzle and wraps
                        // to 0 after the last one.
                        if (Globals.puzzleIndexes[Globals.boardFile] < Globals.puzzleCounts[Globals.boardFile] - 1) {
                            ++Globals.puzzleIndexes[Globals.boardFile];
                        } else {
                            Globals.puzzleIndexes[Globals.boardFile] = 0;
                        }
                        MainMenu.saveGameState();
                        return;
                    }
                    // Near the end, a run slower than an existing record jumps the countdown to
                    // −1; the next frame finishes and the new-record text is skipped.
                    if (this.timer < Globals.angles[2] + 2) {
                        if (this.clock.getElapsedSeconds() > getRecordTime() && getRecordTime() != 0) {
                            this.timer = -1;
                            return;
                        }
                        break;
                    }
                    if (this.timer < Globals.angles[1]) {
                        return;
                    }
                    break;
                }
                // Walk step: mode 1 moves one cell per frame. Other modes show frame 1 of the
                // digit's reveal sprite and move on once it reaches its end. Marks are set from
                // the solution on a win, so the index digit−1 is 0..8.
                if (gameMode == 1 && this.board.marks[this.cellRow][this.cellCol] != -1) {
                    this.themeSprites[1][this.board.marks[this.cellRow][this.cellCol] - 1].advance();
                    this.advanceCursor();
                    return;
                }
                this.pieceSprites[this.board.marks[this.cellRow][this.cellCol] - 1].setFrame(1);
                if (this.pieceSprites[this.board.marks[this.cellRow][this.cellCol] - 1].isAtEnd()) {
                    this.advanceCursor();
                }
                break;
            }
            // Stage 5 starts the bought aid; drawSelection animates it, and finished sends play
            // back to stage 2.
            case 5: {
                switch (this.aidIndex) {
                    // Aid 0 fills the cursor cell's notes from board.randomValue. If slot 1 comes
                    // back −1, slot 0 is set to the solution digit. The aid then clears the cell's
                    // pending, error and mark entries and returns to play in the same frame. A
                    // filled cell instead plays the hold animation, and tickHold returns to the
                    // menu.
                    case 0: {
                        GameCanvas.clearKeys();
                        for (int idx = 0; idx < Globals.maxNotes; ++idx) {
                            this.board.notes[this.cursorRow][this.cursorCol][idx] = -1;
                        }
                        if (this.board.values[this.cursorRow][this.cursorCol] == -1) {
                            this.finished = true;
                            for (int idx = 0; idx < this.board.notes[this.cursorRow][this.cursorCol].length; ++idx) {
                                this.board.notes[this.cursorRow][this.cursorCol][idx] = this.board.randomValue(this.cursorRow, this.cursorCol);
                            }
                            if (this.board.notes[this.cursorRow][this.cursorCol][1] == -1) {
                                this.board.notes[this.cursorRow][this.cursorCol][0] = this.board.solution[this.cursorRow][this.cursorCol];
                            }
                            this.board.pending[this.cursorRow][this.cursorCol] = -1;
                            this.board.errors[this.cursorRow][this.cursorCol] = -1;
                            this.board.marks[this.cursorRow][this.cursorCol] = -1;
                            this.board.refreshCell(this.cursorRow, this.cursorCol);
                        } else {
                            this.finished = false;
                            this.beginSelect();
                        }
                        if (this.finished) {
                            this.finished = false;
                            this.setStage(2);
                        }
                        break;
                    }
                    case 1: {
                        if (this.finished) {
                            this.finished = false;
                            this.setStage(2);
                            return;
                        }
                        // Aid 1 fills an empty cell's values, marks and errors with the solution
                        // digit once, then waits for drawSelection's countdown.
                        if (!this.running) {
                            GameCanvas.clearKeys();
                            if (this.board.values[this.cursorRow][this.cursorCol] == -1) {
                                this.running = true;
                                this.stepTimer = 5;
                                this.board.clearCell(this.cursorRow, this.cursorCol, true);
                                this.board.values[this.cursorRow][this.cursorCol] = this.board.solution[this.cursorRow][this.cursorCol];
                                this.board.marks[this.cursorRow][this.cursorCol] = this.board.values[this.cursorRow][this.cursorCol];
                                this.board.errors[this.cursorRow][this.cursorCol] = this.board.values[this.cursorRow][this.cursorCol];
                            } else {
                                this.finished = false;
                                this.beginSelect();
                            }
                            this.board.refreshCell(this.cursorRow, this.cursorCol);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.finished) {
                            this.finished = false;
                            this.setStage(2);
                            return;
                        }
                        // Aid 2 only arms the scan at (0,0) here; drawSelection does the checking.
                        if (!this.running) {
                            this.running = true;
                            this.scanRow = 0;
                            this.scanCol = 0;
                            this.stepTimer = 5;
                            this.skipped = false;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.finished) {
                            this.finished = false;
                            this.setStage(2);
                            return;
                        }
                        // Aid 3 empties the whole box. The box origin goes into the last row of
                        // Globals.directions, and drawSelection then refills the box one cell per
                        // frame.
                        if (!this.lockedOnce) {
                            playEffect(4);
                            this.lockedOnce = true;
                        }
                        if (!this.running) {
                            GameCanvas.clearKeys();
                            this.scanRow = 0;
                            this.running = true;
                            final int boxRow = this.cursorRow / 3 * 3;
                            final int boxCol = this.cursorCol / 3 * 3;
                            for (int k2 = 0; k2 < 9; ++k2) {
                                final int rr2 = boxRow + k2 / 3;
                                final int cc2 = boxCol + k2 % 3;
                                this.board.clearCell(rr2, cc2, true);
                                this.board.values[rr2][cc2] = -1;
                                this.board.marks[rr2][cc2] = this.board.values[rr2][cc2];
                                this.board.errors[rr2][cc2] = this.board.values[rr2][cc2];
                            }
                            Globals.directions[Globals.directions.length - 1][0] = boxRow;
                            Globals.directions[Globals.directions.length - 1][1] = boxCol;
                            break;
                        }
                        break;
                    }
                }
                // The cursor cell's note slots are refreshed after every aid frame, whatever the
                // aid changed.
                for (int idx = 0; idx < Globals.maxNotes; ++idx) {
                    this.board.refreshNote(this.cursorRow, this.cursorCol, idx);
                }
                return;
            }
            case 9: {
                // A picker digit is entered the same way as in play stage and play resumes at
                // once.
                if (this.keyReady && this.lastKeyCode >= 49 && this.lastKeyCode <= 57) {
                    GameCanvas.clearKeys();
                    this.keyReady = false;
                    if (this.lastKeyCode != 0 && this.board.values[this.cursorRow][this.cursorCol] == -1) {
                        if (!this.noteMode) {
                            this.board.savedValue = this.board.marks[this.cursorRow][this.cursorCol];
                            this.board.setValueAt(this.cursorRow, this.cursorCol, (byte) (this.lastKeyCode - 48));
                            if (this.board.pending[this.cursorRow][this.cursorCol] != -1 && this.board.errors[this.cursorRow][this.cursorCol] == -1) {
                                playEffect(5);
                            }
                            this.board.setValueKeep(this.cursorRow, this.cursorCol, (byte) (this.lastKeyCode - 48), this.board.savedValue);
                        } else {
                            GameCanvas.lastKey = 9999;
                            this.board.notes[this.cursorRow][this.cursorCol][this.board.noteCount++] = (byte) (this.lastKeyCode - 48);
                            this.board.refreshNote(this.cursorRow, this.cursorCol, this.board.noteCount - 1);
                            if (this.board.noteCount >= Globals.maxNotes) {
                                this.noteMode = false;
                            }
                        }
                    }
                    this.setStage(2);
                    return;
                } else if (GameCanvas.isKeyHeld(4096) || GameCanvas.lastKey == -7 || GameCanvas.lastKey == 8) {
                    GameCanvas.clearKeys();
                    this.setStage(2);
                    this.keyReady = false;
                    return;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Moves the reveal walk one cell in row-major order; after (8,8) both indices become −1.
     */
    private void advanceCursor() {
        if (this.cellCol < 8) {
            ++this.cellCol;
        } else {
            this.cellCol = 0;
            if (this.cellRow < 8) {
                ++this.cellRow;
            } else {
                this.cellRow = -1;
                this.cellCol = -1;
            }
        }
    }

    /**
     * The stopwatch runs while the main mode is not 8 and either play stage is active or the game
     * screen state is not 102; otherwise it pauses. Each running frame stores the seconds for
     * continue.
     */
    public final void updateTimer() {
        if (MainMenu.instance.mode != 8 && (this.stage == 2 || MainMenu.instance.gameScreen.state != 102)) {
            this.clock.resume();
            Globals.savedSeconds = this.clock.getElapsedSeconds();
            return;
        }
        this.clock.pause();
    }

    /**
     * Picks the board file slot. A continued game keeps the last slot. Modes 0 and 1 use
     * mode*3+difficulty, the same row initStage picks for stats, and later modes use mode plus 4.
     * Puzzle i is loaded from records 2i and 2i+1; index 4 reads records 8 and 9.
     */
    private void loadState() {
        int slot;
        if (MainMenu.instance.gameScreen.continuing) {
            slot = Globals.boardFile;
        } else if (gameMode <= 1) {
            slot = gameMode * 3 + difficulty;
        } else {
            slot = gameMode + 4;
        }
        System.err.println(new StringBuffer().append("$$$$$$$").append(Globals.puzzleIndexes[slot] << 1).toString());
        this.board.loadFrom(this.boardLoader.loadBoard(slot, Globals.puzzleIndexes[slot] << 1), this.boardLoader.loadBoard(slot, (Globals.puzzleIndexes[slot] << 1) + 1));
        this.board.copyGridFor(gameMode);
        Globals.boardFile = slot;
        System.err.println("@@@@@@@@@@@@@@@@@");
        System.err.println(new StringBuffer().append("rmsChessBoardPassTypeIndex ").append(Globals.boardFile).toString());
        System.err.print(new StringBuffer().append("state ID ").append(Globals.puzzleIndexes[Globals.boardFile]).toString());
        System.err.println();
        for (int idx = 0; idx < Globals.puzzleIndexes.length; ++idx) {
            System.err.print(new StringBuffer().append(" ").append(Globals.puzzleIndexes[idx]).toString());
        }
        System.err.println();
        System.err.println("@@@@@@@@@@@@@@@@@");
        // Mode 2 cycles through 20 region maps by puzzle index; index 23 uses map 3.
        if (gameMode == 2) {
            Board.regionIds = BoardLoader.parseBoard(BoardLoader.boardRows[Globals.puzzleIndexes[Globals.boardFile] % 20]);
            System.err.println();
            System.err.println("#########");
            System.err.println(new StringBuffer().append("ID").append(Globals.puzzleIndexes[Globals.boardFile]).toString());
            System.err.println(new StringBuffer().append("MAP ID").append(Globals.puzzleIndexes[Globals.boardFile] % 20).toString());
            System.err.println("#########");
        }
    }

    /**
     * Best time for the current stats row; 0 means no record yet.
     */
    private static int getRecordTime() {
        return Globals.statistics[GameStateScreen.statsRow][2];
    }

    /**
     * Entering stage 5 always clears lockedOnce, even when the stage is already 5.
     */
    public final void setStage(final int newStage) {
        if (newStage == 5) {
            this.lockedOnce = false;
        }
        if (newStage != this.stage) {
            this.stage = newStage;
        }
    }

    /**
     * Starts a session in a fixed order: initStage creates the board and loader, the stats row is
     * copied, loadState fills the board, and play stage begins.
     */
    public final void enterStage(final int stageId) {
        System.err.println(new StringBuffer().append("temp enterStage").append(stageId).toString());
        System.err.println(new StringBuffer().append("game mode").append(gameMode).toString());
        System.err.println(new StringBuffer().append("game diffculty").append(difficulty).toString());
        this.initStage();
        final GameScreen self = this;
        final GameScreen self2 = this;
        TileRenderer.copyArray(this.stats, Globals.statistics[GameStateScreen.statsRow]);
        for (int idx = 0; idx < self2.stats.length; ++idx) {
            System.err.print(new StringBuffer().append("gameStat ").append(self2.stats[idx]).toString());
        }
        System.err.println();
        self.loadState();
        self.showing = false;
        self.setStage(2);
    }

    public final void loadAssets() {
        // For a random theme, indexes are drawn until an unlocked theme comes up.
        if (GameStateScreen.randomSelected && !GameStateScreen.themeOffered) {
            System.err.println("random gameThemeId");
            do {
                GameScreen.themeId = TileRenderer.randomInRange(0, SpriteTables.themeCount);
            } while (Globals.themeUnlocked[GameScreen.themeId] == 0);
        }
        this.loadedCount = 0;
        // Each id loaded below is recorded in order so unloadAssets can release exactly these
        // sprites.
        GameScreen.loadedIds = new int[60];
        System.err.println(new StringBuffer().append("GC GameCore.gameThemeId--------").append(GameScreen.themeId).toString());
        final ScriptReader table = MainMenu.getSpriteTable();
        this.hudSprites = null;
        this.hudSprites = new SpriteSequence[SpriteTables.themeDecorSprites[GameScreen.themeId].length];
        for (int idx = 0; idx < this.hudSprites.length; ++idx) {
            this.hudSprites[idx] = table.getSprite(SpriteTables.themeDecorSprites[GameScreen.themeId][idx]);
            GameScreen.loadedIds[this.loadedCount++] = SpriteTables.themeDecorSprites[GameScreen.themeId][idx];
        }
        this.uiSprites = null;
        this.uiSprites = new SpriteSequence[SpriteTables.gameUiSprites.length];
        for (int idx = 0; idx < this.uiSprites.length; ++idx) {
            if (this.uiSprites[idx] == null) {
                this.uiSprites[idx] = table.getSprite(SpriteTables.gameUiSprites[idx]);
                GameScreen.loadedIds[this.loadedCount++] = SpriteTables.gameUiSprites[idx];
            }
        }
        this.itemSprites = null;
        this.itemSprites = new SpriteSequence[SpriteTables.aidIconSprites.length][SpriteTables.aidIconSprites[0].length];
        for (int idx = 0; idx < this.itemSprites.length; ++idx) {
            for (int idx2 = 0; idx2 < this.itemSprites[idx].length; ++idx2) {
                this.itemSprites[idx][idx2] = table.getSprite(SpriteTables.aidIconSprites[idx][idx2]);
                GameScreen.loadedIds[this.loadedCount++] = SpriteTables.aidIconSprites[idx][idx2];
            }
        }
        this.pieceSprites = null;
        this.pieceSprites = new SpriteSequence[SpriteTables.winDigits.length];
        for (int idx = 0; idx < this.pieceSprites.length; ++idx) {
            // Outside mode 1 every digit reveal sprite is loaded; mode 1 loads only the last one
            // and uses picture sprites for digits.
            if (this.pieceSprites[idx] == null && (gameMode != 1 || idx >= this.pieceSprites.length - 1)) {
                this.pieceSprites[idx] = table.getSprite(SpriteTables.winDigits[idx]);
                GameScreen.loadedIds[this.loadedCount++] = SpriteTables.winDigits[idx];
            }
        }
        if (gameMode == 1) {
            this.themeSprites = null;
            this.themeSprites = new SpriteSequence[SpriteTables.pictureDigits.length][SpriteTables.pictureDigits[0].length];
            for (int idx = 0; idx < this.themeSprites.length; ++idx) {
                for (int idx2 = 0; idx2 < this.themeSprites[idx].length; ++idx2) {
                    this.themeSprites[idx][idx2] = table.getSprite(SpriteTables.pictureDigits[idx][idx2]);
                    GameScreen.loadedIds[this.loadedCount++] = SpriteTables.pictureDigits[idx][idx2];
                }
            }
        }
        TileRenderer.loadWorryImage(3);
        for (int idx = 0; idx < GameScreen.loadedIds.length; ++idx) {
            System.err.print(new StringBuffer().append(" ").append(GameScreen.loadedIds[idx]).toString());
        }
    }

    /**
     * Releases the recorded sprite ids in order and stops at the first 0, which marks the unused
     * tail of the array.
     */
    public final void unloadAssets() {
        for (int idx = 0; idx < GameScreen.loadedIds.length; ++idx) {
            System.err.print(new StringBuffer().append(" ").append(GameScreen.loadedIds[idx]).toString());
            if (GameScreen.loadedIds[idx] == 0) {
                break;
            }
            MainMenu.getSpriteTable().releaseSprite(GameScreen.loadedIds[idx]);
        }
        this.backBuffer = null;
    }

    /**
     * Needs loadAssets first: it centres the decoration sprite and takes the border tile step
     * widths, tileH included, from the widths of sprites 2 and 3.
     */
    public final void measureSprites() {
        this.hudX = Globals.centerX - this.hudSprites[0].getWidth() / 2;
        this.hudY = Globals.centerY - this.hudSprites[0].getHeight() / 2;
        this.tileW = this.hudSprites[2].getWidth();
        this.tileH = this.hudSprites[3].getWidth();
    }

    public static void toggleAssist() {
        GameScreen.assistOn = !GameScreen.assistOn;
    }

    /**
     * Plays the numbered sound effect through the canvas with a second argument of 1.
     */
    private static void playEffect(final int effectId) {
        GameCanvas.instance.playSound(effectId, 1);
    }

    /**
     * Acts only while an aid is running and not finished, and applies its result in one call
     * instead of frame by frame. Aid 2 runs its whole scan loop here, and aid 3 fills the entire
     * box from the solution.
     */
    public final void confirmSelection() {
        if (!this.running) {
            return;
        }
        if (this.finished) {
            return;
        }
        switch (this.aidIndex) {
            case 0: {
                GameCanvas.clearKeys();
                for (int idx = 0; idx < Globals.maxNotes; ++idx) {
                    this.board.notes[this.cursorRow][this.cursorCol][idx] = -1;
                }
                if (this.board.values[this.cursorRow][this.cursorCol] == -1) {
                    this.finished = true;
                    for (int idx = 0; idx < this.board.notes[this.cursorRow][this.cursorCol].length; ++idx) {
                        this.board.notes[this.cursorRow][this.cursorCol][idx] = this.board.randomValue(this.cursorRow, this.cursorCol);
                    }
                    if (this.board.notes[this.cursorRow][this.cursorCol][1] == -1) {
                        this.board.notes[this.cursorRow][this.cursorCol][0] = this.board.solution[this.cursorRow][this.cursorCol];
                    }
                    this.board.pending[this.cursorRow][this.cursorCol] = -1;
                    this.board.errors[this.cursorRow][this.cursorCol] = -1;
                    this.board.marks[this.cursorRow][this.cursorCol] = -1;
                    this.board.refreshCell(this.cursorRow, this.cursorCol);
                } else {
                    this.finished = false;
                }
                if (this.finished) {
                    this.finished = false;
                }
                break;
            }
            case 1: {
                if (this.finished) {
                    this.finished = false;
                    return;
                }
                if (!this.running) {
                    GameCanvas.clearKeys();
                    if (this.board.values[this.cursorRow][this.cursorCol] == -1) {
                        this.running = true;
                        this.stepTimer = 5;
                        this.board.clearCell(this.cursorRow, this.cursorCol, true);
                        this.board.values[this.cursorRow][this.cursorCol] = this.board.solution[this.cursorRow][this.cursorCol];
                        this.board.marks[this.cursorRow][this.cursorCol] = this.board.values[this.cursorRow][this.cursorCol];
                        this.board.errors[this.cursorRow][this.cursorCol] = this.board.values[this.cursorRow][this.cursorCol];
                    } else {
                        this.finished = false;
                        this.beginSelect();
                    }
                    this.board.refreshCell(this.cursorRow, this.cursorCol);
                    break;
                }
                break;
            }
            case 2: {
                // run the whole checking animation at once
                while (!this.finished) {
                    if (!this.running) {
                        this.running = true;
                        this.scanRow = 0;
                        this.scanCol = 0;
                        this.stepTimer = 5;
                        this.skipped = false;
                    }
                    // Each pass of the outer loop does one frame's scan step without drawing; a
                    // pending cell takes six passes before its verdict.
                    while ((this.stepTimer == 5 && this.skipped) || (this.stepTimer == 5 && this.board.pending[this.scanRow][this.scanCol] == -1)) {
                        if (this.scanCol < 8) {
                            ++this.scanCol;
                            this.skipped = false;
                        } else {
                            if (this.scanRow >= 8) {
                                this.running = false;
                                this.finished = true;
                                break;
                            }
                            ++this.scanRow;
                            this.scanCol = 0;
                            this.skipped = false;
                        }
                    }
                    if (this.stepTimer == 0 && this.board.pending[this.scanRow][this.scanCol] == this.board.solution[this.scanRow][this.scanCol]) {
                        this.board.values[this.scanRow][this.scanCol] = this.board.solution[this.scanRow][this.scanCol];
                        this.board.pending[this.scanRow][this.scanCol] = -1;
                    } else if (this.stepTimer == 0) {
                        this.skipped = true;
                        if (this.board.errors[this.scanRow][this.scanCol] != this.board.solution[this.scanRow][this.scanCol]) {
                            this.board.errors[this.scanRow][this.scanCol] = -1;
                        }
                    }
                    this.board.refreshCell(this.scanRow, this.scanCol);
                    --this.stepTimer;
                    if (this.stepTimer < 0) {
                        this.stepTimer = 5;
                    }
                }
                break;
            }
            case 3: {
                GameCanvas.clearKeys();
                final int boxRow = this.cursorRow / 3 * 3;
                final int boxCol = this.cursorCol / 3 * 3;
                // Every cell of the cursor's box is cleared and set to its solution digit in
                // values, marks and errors in one pass.
                for (int k = 0; k < 9; ++k) {
                    final int rr = boxRow + k / 3;
                    final int cc = boxCol + k % 3;
                    this.board.clearCell(rr, cc, true);
                    this.board.values[rr][cc] = this.board.solution[rr][cc];
                    this.board.marks[rr][cc] = this.board.values[rr][cc];
                    this.board.errors[rr][cc] = this.board.values[rr][cc];
                    this.board.refreshCell(rr, cc);
                }
                break;
            }
        }
        // As in stage 5, the cursor cell's note slots are refreshed after the aid's changes.
        for (int idx = 0; idx < Globals.maxNotes; ++idx) {
            this.board.refreshNote(this.cursorRow, this.cursorCol, idx);
        }
    }
}
