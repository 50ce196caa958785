/*
 * Opens the tutorial ring, enters its third page, checks that the page's picture is loaded, then
 * goes back.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 12: the tutorial ring of the six kinds, each page with its picture. */
public class TutorialTest {

    @Test
    public void tutorialPageShowsItsPictureAndGoesBack() throws Exception {
        startToMainMenu();
        press(RIGHT, RIGHT, RIGHT, FIRE);
        waitMode(53);
        press(RIGHT, RIGHT, FIRE);
        waitMode(51);
        assertEquals("tt20", MainMenu.instance.currentScreen.getName());
        ScriptReader table = MainMenu.instance.spriteTable;
        // The low 12 bits of the sequence's first frame pick the tile definition, whose first
        // entry is the image index.
        int picture = table.tileDefs[table.sequences[SpriteTables.tutorialPictures[2][0]][0] & 0xfff][0];
        assertNotNull(table.imageSet.images[picture]);
        press(RIGHT_SOFT);
        waitMode(53);
    }
}
