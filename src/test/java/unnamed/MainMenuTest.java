/*
 * Turns the main ring and checks the exit confirmation: cancelling leaves the menu open, and
 * confirming ends the program, after which both the settings record and the game record exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 2: the main ring turns with left/right; exit asks and OK ends the program. */
public class MainMenuTest {

    @Test
    public void ringTurnsAndExitEndsTheProgram() throws Exception {
        startToMainMenu();
        BaseMenu ring = (BaseMenu) MainMenu.instance.currentScreen;
        assertEquals("cmd_play", ring.itemNameAt(ring.getCurrentIndex()));
        press(RIGHT);
        assertEquals("cmd_option", ring.itemNameAt(ring.getCurrentIndex()));
        // From option, two LEFT presses pass play and wrap to exit, the last item.
        press(LEFT, LEFT);
        assertEquals("cmd_exit", ring.itemNameAt(ring.getCurrentIndex()));
        press(FIRE);
        assertEquals("cfmExit", MainMenu.instance.dialog.getName());
        press(RIGHT_SOFT);
        assertEquals(null, MainMenu.instance.dialog);
        assertEquals(4, MainMenu.instance.mode);
        // RIGHT_SOFT on the main menu itself opens the same exit dialog.
        press(RIGHT_SOFT);
        assertEquals("cfmExit", MainMenu.instance.dialog.getName());
        press(FIRE);
        waitUntil(() -> GameCanvas.loadRecord("Menu") != null);
        assertTrue(GameCanvas.loadRecord("sudoku") != null);
    }
}
