/*
 * Walks the help text and checks its scrolling, one line per DOWN or UP, then a word-wrap edge
 * case and the version line of the about text.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 11: help scrolls; about shows the version of the JAD. */
public class HelpAboutTest {

    @Test
    public void helpScrollsAndAboutShowsTheVersion() throws Exception {
        startToMainMenu();
        press(RIGHT, RIGHT, FIRE);
        waitMode(11);
        MenuWidget help = MainMenu.instance.currentScreen;
        assertEquals("tfHelpGame", help.getName());
        press(DOWN, DOWN);
        assertEquals(2, help.scrollStart);
        press(UP);
        assertEquals(1, help.scrollStart);
        press(RIGHT_SOFT);
        waitMode(4);
        // The | break is followed by a lone space, which must not become a second line.
        assertArrayEquals("a text that ends in a space after its break",
            new String[] {"Help"}, HudRenderer.getFont(HudRenderer.fontIdBig).wrapText("Help| ", 300));

        press(RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
        waitMode(10);
        // The wrapped lines of the about screen sit in a private field of TextItem, read here by
        // reflection.
        Field lines = TextItem.class.getDeclaredField("lines");
        lines.setAccessible(true);
        String text = String.join(" ", (String[]) lines.get(MainMenu.instance.currentScreen));
        assertTrue(text, text.contains("Version 1.0.0"));
        assertTrue("demo", text.startsWith("DEMO"));
        press(RIGHT_SOFT);
        waitMode(4);
    }
}
