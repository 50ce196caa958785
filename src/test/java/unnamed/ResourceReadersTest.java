/*
 * Checks the game's resource readers directly, with the host started once for the class. It covers
 * the screen table from the config file, the text tables of each language, the sprite table with
 * its frame counts, playback, image loading and release, and how Metrics draws text. Screens are
 * looked up by name, their item counts are matched against the icon arrays in SpriteTables, and
 * every text number a screen names must exist in the loaded texts.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The readers of the game's files: screen table, texts, sprite table; and the text drawing. */
public class ResourceReadersTest {

    @BeforeClass
    public static void startGame() throws Exception {
        startHost();
    }

    /**
     * A linear search by name; fail throws, so the return after it is never reached.
     */
    private static Component screen(Vector screens, String name) {
        for (int i = 0; i < screens.size(); i++) {
            Component c = (Component) screens.elementAt(i);
            if (c.name.equals(name)) {
                return c;
            }
        }
        fail("no screen " + name);
        return null;
    }

    /**
     * Counts the entries that are ring items. The key is wrapped in spaces and looked for in the
     * space-padded list, so only a whole TITLE, TEXT, LSK or RSK matches; a key such as TITLE2
     * would count as an item.
     */
    private static int items(Component c) {
        int n = 0;
        for (int i = 0; i < c.entries.size(); i++) {
            n += " TITLE TEXT LSK RSK ".indexOf(" " + ((String[]) c.entries.elementAt(i))[0] + " ") < 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void screenTableHoldsEveryScreenWithItsTypeAndRingsMatchTheirIcons() {
        Vector screens = new ConfigParser().load("/cfg/ui_tables.cfg");
        String[][] expected = {
            {"mainMenu", "IMAGEMENU"}, {"mainMenu2", "IMAGEMENU"}, {"modeMenu", "IMAGEMENU"}, {"modeMenu2", "IMAGEMENU"},
            {"sdpModeMenu", "IMAGEMENU"}, {"difficultyMenu", "IMAGEMENU"}, {"optionMenuHaveLanguage", "IMAGEMENU"},
            {"optionMenu", "IMAGEMENU"}, {"pauseMenu", "IMAGEMENU"}, {"ttChooseGameMode", "IMAGEMENU"},
            {"languageMenu", "MENU"}, {"fontMenu", "MENU"}, {"tfHelpGame", "TEXTFIELD"}, {"tfAbout", "TEXTFIELD"},
            {"tfDemo", "TEXTFIELD"}, {"tfDemoExit", "TEXTFIELD"}, {"cfmSound", "CONFIRMBOX"}, {"cfmExit", "CONFIRMBOX"},
            {"cfmMoreGames", "CONFIRMBOX"}, {"cfmNewGame", "CONFIRMBOX"}, {"cfmThemeUnlock", "CONFIRMBOX"},
            {"cfmQuit", "CONFIRMBOX"}, {"cfmReset", "CONFIRMBOX"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], expected[i][1], screen(screens, expected[i][0]).type);
        }
        for (int k = 0; k < 6; k++) {
            assertEquals("TEXTFIELD", screen(screens, "tt" + k + "0").type);
        }
        assertEquals(SpriteTables.mainMenuIcons[0].length, items(screen(screens, "mainMenu")));
        assertEquals(SpriteTables.mainMenuIcons[1].length, items(screen(screens, "mainMenu2")));
        assertEquals(SpriteTables.modeMenuIcons.length, items(screen(screens, "modeMenu2")));
        // modeMenu shows one item fewer than modeMenu2 yet shares its icon array.
        assertEquals(SpriteTables.modeMenuIcons.length - 1, items(screen(screens, "modeMenu")));
        assertEquals(SpriteTables.specialMenuIcons.length, items(screen(screens, "sdpModeMenu")));
        assertEquals(SpriteTables.difficultyMenuIcons.length, items(screen(screens, "difficultyMenu")));
        assertEquals(SpriteTables.optionMenuIcons.length, items(screen(screens, "optionMenuHaveLanguage")));
        assertEquals(SpriteTables.pauseMenuIcons.length, items(screen(screens, "pauseMenu")));
        assertEquals(SpriteTables.tutorialMenuIcons.length, items(screen(screens, "ttChooseGameMode")));
        assertEquals("cmd_more_disney", ((String[]) screen(screens, "mainMenu2").entries.elementAt(8))[0]);
    }

    @Test
    public void screenTableSkipsWhatIsNotAnEntryAndAMissingFileGivesNoScreens() {
        // A missing file yields an empty Vector, not null.
        assertEquals(0, new ConfigParser().load("/cfg/missing.cfg").size());
        // Of broken.cfg, only the screen named good, with its single TITLE entry, survives
        // parsing.
        Vector screens = new ConfigParser().load("/cfg/broken.cfg");
        assertEquals(1, screens.size());
        Component good = (Component) screens.elementAt(0);
        assertEquals("good", good.name);
        assertEquals(1, good.entries.size());
        assertEquals("3", good.getValue("TITLE"));
    }

    @Test
    public void bothLanguagesHoldTheTablesTheScreensRead() {
        Vector screens = new ConfigParser().load("/cfg/ui_tables.cfg");
        int texts = -1;
        for (int lang = 0; lang < 2; lang++) {
            // DataLoader reads the language from the static index, so it is set before each load
            // and put back to 0 afterwards.
            GameCanvas.languageIndex = lang;
            DataLoader loader = new DataLoader();
            loader.load();
            String[][] data = loader.data;
            assertEquals(10, data.length);
            assertTrue(data[0].length >= 8 && data[2].length >= 20 && data[8].length >= 8);
            assertEquals(7, data[3].length);
            assertEquals(10, data[5].length);
            assertEquals(4, data[6].length);
            assertEquals(3, data[7].length);
            assertEquals(4, data[9].length);
            assertTrue(data[2][6].endsWith("OK"));
            // The text table must be the same length in both languages, since screens name texts
            // by number.
            if (texts >= 0) {
                assertEquals(texts, data[1].length);
            }
            texts = data[1].length;
        }
        GameCanvas.languageIndex = 0;
        for (int i = 0; i < screens.size(); i++) {
            Vector entries = ((Component) screens.elementAt(i)).entries;
            for (int e = 0; e < entries.size(); e++) {
                String[] pair = (String[]) entries.elementAt(e);
                if (!pair[0].equals("LSK") && !pair[0].equals("RSK")) {
                    // Walks the comma-separated text numbers: for "3,12" it reads 3 with end 1,
                    // moves start to 2, reads 12 with end -1 and breaks; without the break, start
                    // would fall back to 0 and loop.
                    for (int start = 0; start < pair[1].length(); start = pair[1].indexOf(',', start) + 1) {
                        int end = pair[1].indexOf(',', start);
                        int n = Integer.parseInt(pair[1].substring(start, end < 0 ? pair[1].length() : end));
                        assertTrue(pair[0] + " names text " + n, n < texts);
                        if (end < 0) {
                            break;
                        }
                    }
                }
            }
        }
    }

    @Test
    public void aMissingLanguageLeavesNoData() {
        String[] languages = GameCanvas.languages;
        // The language list is put back before asserting, so a failure does not leave the unknown
        // code for later tests.
        GameCanvas.languages = new String[] {"XX"};
        DataLoader loader = new DataLoader();
        loader.load();
        GameCanvas.languages = languages;
        assertNull(loader.data);
    }

    @Test
    public void everySpriteLoadsWithTheFramesItsCallersUse() {
        ScriptReader table = new ScriptReader("a");
        // The table built from "a" holds 151 sprites, and each must have frames and a non-empty
        // box.
        assertEquals(151, table.sequences.length);
        for (int id = 0; id < 151; id++) {
            assertTrue("sprite " + id, table.getSprite(id).frameCount() > 0);
            assertTrue("box of " + id, table.getSprite(id).getWidth() > 0 && table.getSprite(id).getHeight() > 0);
        }
        assertTrue(table.getSprite(1).frameCount() >= 5);
        assertEquals(2, table.getSprite(53).frameCount());
        assertTrue(table.getSprite(54).frameCount() >= 8 && table.getSprite(60).frameCount() >= 8);
        for (int t = 0; t < SpriteTables.themeDecorSprites.length; t++) {
            assertTrue(table.getSprite(SpriteTables.themeDecorSprites[t][4]).frameCount() >= 9);
        }
        for (int id = 44; id <= 47; id++) {
            assertEquals(2, table.getSprite(id).frameCount());
        }
        // Each win digit has two frames, and frame 1 counts as its end.
        for (int k = 0; k < SpriteTables.winDigits.length; k++) {
            SpriteSequence digit = table.getSprite(SpriteTables.winDigits[k]);
            assertEquals(2, digit.frameCount());
            digit.setFrame(1);
            assertTrue(digit.isAtEnd());
        }
        // Sprites 2 and 73 play once and finish within 100 advances; sprite 87, set looping, never
        // does.
        for (int id : new int[] {2, 73}) {
            SpriteSequence once = table.getSprite(id);
            for (int i = 0; i < 100; i++) {
                once.advance();
            }
            assertTrue("sprite " + id + " ends", once.isFinished());
        }
        SpriteSequence loop = table.getSprite(87);
        loop.setLooping(true);
        for (int i = 0; i < 100; i++) {
            loop.advance();
        }
        assertFalse(loop.isFinished());
    }

    @Test
    public void spriteImagesLoadWhileUsedAndGoWhenReleased() {
        ScriptReader table = new ScriptReader("a");
        // Sprite 147 is handed out twice and 148 once; loadPending then loads their images.
        table.getSprite(148);
        table.getSprite(147);
        table.getSprite(147);
        table.loadPending();
        // The low 12 bits of the first word of a sequence pick its tile definition, whose field 0
        // is the image index.
        int locked = table.tileDefs[table.sequences[148][0] & 0xfff][0];
        int random = table.tileDefs[table.sequences[147][0] & 0xfff][0];
        assertNotNull(table.imageSet.images[locked]);
        assertEquals(80, table.imageSet.images[locked].getWidth());
        assertEquals(80, table.imageSet.widths[locked]);
        // One release each leaves 148 unused and 147 still held once, so releaseUnused drops only
        // the image of 148.
        table.releaseSprite(148);
        table.releaseSprite(147);
        table.releaseUnused();
        assertNull(table.imageSet.images[locked]);
        assertNotNull("still used once", table.imageSet.images[random]);
        assertNull("never handed out", table.imageSet.images[table.tileDefs[table.sequences[2][0] & 0xfff][0]]);
    }

    @Test
    public void notesAreTinyDigitsInTheCallersColourAndMenusWriteWhite() {
        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 40, 20);
        Metrics.graphics = g;
        g.setColor(0xFF0000);
        // Font 16 draws in the current colour. With anchor 4, Graphics.LEFT, the digit at x 10
        // starts one pixel right, so x 11 is red and x 10 stays black; anchor 3, HCENTER with
        // VCENTER, centres it on x 30.
        Metrics.drawString(16, "1", 10, 2, 4);
        Metrics.drawString(16, "1", 30, 2, 3);
        int[] rgb = new int[40 * 20];
        image.getRGB(rgb, 0, 40, 0, 0, 40, 20);
        // Pixels are read row by row, 40 to a row, so 2 * 40 + 11 is x 11 on row 2.
        assertEquals(0xFF0000, rgb[2 * 40 + 11] & 0xFFFFFF);
        assertEquals(0, rgb[2 * 40 + 10] & 0xFFFFFF);
        assertEquals("centred on x", 0xFF0000, rgb[2 * 40 + 29] & 0xFFFFFF);
        assertEquals(5, Metrics.getHeight(16));
        assertEquals(8, Metrics.stringWidth(16, "12"));

        g.setColor(0xFF0000);
        g.fillRect(0, 0, 40, 20);
        // Font 0 draws white over the red fill whatever colour is set, so any white pixel passes.
        Metrics.drawString(0, "W", 2, 2, 4);
        image.getRGB(rgb, 0, 40, 0, 0, 40, 20);
        boolean white = false;
        for (int i = 0; i < rgb.length; i++) {
            white |= (rgb[i] & 0xFFFFFF) == 0xFFFFFF;
        }
        assertTrue(white);
        // Font 1 must fit inside a board cell.
        assertTrue(Metrics.stringWidth(1, "8") > 0 && Metrics.getHeight(1) < Globals.cell);
    }
}
