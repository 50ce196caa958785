/*
 * Repeats key actions by tapping screen points: the ring's sides and centre, both soft-key
 * corners, a board cell, an aid slot and the HUD icons. After each tap it checks the state the
 * matching key would change.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 16: taps on the ring's sides, the soft-key corners, the board, the aids and the HUD icons act as their keys. */
public class TouchTest {

    @Test
    public void tapsActAsKeys() throws Exception {
        startToMainMenu();
        BaseMenu ring = (BaseMenu) MainMenu.instance.currentScreen;
        tap(40, 120);
        assertEquals("a tap left of the ring turns it", "cmd_exit", ring.itemNameAt(ring.getCurrentIndex()));
        tap(250, 120);
        tap(250, 120);
        assertEquals("cmd_option", ring.itemNameAt(ring.getCurrentIndex()));
        tap(315, 235);
        assertEquals("the right soft-key corner", "cfmExit", MainMenu.instance.dialog.getName());
        tap(315, 235);
        assertNull(MainMenu.instance.dialog);
        tap(160, 128);
        waitMode(14);
        tap(315, 235);
        waitMode(4);

        GameScreen game = newGame(0, 0);
        int[] cell = emptyCell();
        // Seven pixels in from the cell origin keeps the tap inside the chosen cell.
        tap(Globals.cellOrigins[cell[0]][cell[1]][0] + 7, Globals.cellOrigins[cell[0]][cell[1]][1] + 7);
        assertEquals(cell[0], game.cursorRow);
        assertEquals(cell[1], game.cursorCol);
        tap(5, 235);
        assertEquals("the left soft-key corner opens the aids", 3, game.stage);
        sleep(200);
        int[] reveal = GameCanvas.slotRects[GameCanvas.slotIndex4 + 1];
        // The first tap on this slot selects aid 1, and the second applies it, after which the
        // cell holds the digit from loadBoard(0, 1).
        tap(reveal[0] + reveal[2] / 2, reveal[1] + reveal[3] / 2);
        assertEquals(1, game.aidIndex);
        tap(reveal[0] + reveal[2] / 2, reveal[1] + reveal[3] / 2);
        waitUntil(() -> game.stage == 2);
        assertEquals(new BoardLoader().loadBoard(0, 1)[cell[0]][cell[1]], Globals.levelMap[cell[0]][cell[1]]);

        int[] other = emptyCell();
        moveTo(game, other[0], other[1]);
        press('5');
        // The HUD row is split into six columns, and each tap lands 10 pixels into one; with a
        // width of 320 a column is 53 pixels, so the # tap falls at x 222.
        int column = Globals.screenWidth / 6;
        tap(column * 4 + 10, 22);
        assertEquals("the # icon clears the cell", -1, Globals.markGrid[other[0]][other[1]]);
        boolean highlight = GameScreen.assistOn;
        tap(column * 5 + 10, 22);
        assertEquals("the 0 icon toggles the highlight", !highlight, GameScreen.assistOn);
        tap(column * 3 + 10, 22);
        assertTrue("the * icon starts the notes", game.noteMode);
    }
}
