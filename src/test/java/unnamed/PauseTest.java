/*
 * Pauses a running game and checks that the clock stands still while paused and runs on after
 * resuming. It then toggles sound, visits help and leaves through the quit confirmation, reading
 * the saved board record.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 7: the pause ring: resume with the clock frozen meanwhile, sound, help and back, main menu saves. */
public class PauseTest {

    @Test
    public void pauseFreezesTheClockAndLeavesWithTheGameSaved() throws Exception {
        startToMainMenu();
        GameScreen game = newGame(0, 0);
        sleep(1200);
        press(RIGHT_SOFT);
        waitMode(8);
        int paused = game.clock.getElapsedSeconds();
        assertTrue(paused >= 1);
        sleep(2200);
        assertEquals(paused, game.clock.getElapsedSeconds());
        press(FIRE);
        waitMode(30);
        sleep(1200);
        assertTrue("running again", game.clock.getElapsedSeconds() > paused);
        // Had the 2.2 s pause been counted, the clock would read at least paused + 3 after the
        // further 1.2 s.
        assertTrue("the pause is not counted", game.clock.getElapsedSeconds() < paused + 3);

        press(RIGHT_SOFT);
        waitMode(8);
        press(RIGHT, FIRE);
        assertTrue(GameCanvas.soundOn);
        assertEquals("Sound: on", ((BaseMenu) MainMenu.instance.currentScreen).getLabel(1));
        press(RIGHT, FIRE);
        waitMode(11);
        press(RIGHT_SOFT);
        waitMode(8);
        press(RIGHT, FIRE);
        assertEquals("cfmQuit", MainMenu.instance.dialog.getName());
        int[] cell = emptyCell();
        // Written straight into markGrid, so the save must carry it.
        Globals.markGrid[cell[0]][cell[1]] = 4;
        press(FIRE);
        waitMode(4);
        byte[] board = GameCanvas.loadRecord("board");
        // Entries start at byte 162, after two 81-byte grids, at row * 9 + col.
        assertEquals(4, board[162 + cell[0] * 9 + cell[1]]);
        assertEquals(1, Globals.canContinue);
    }
}
