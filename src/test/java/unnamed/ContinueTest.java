/*
 * Checks that a game left through the pause ring is saved and restored across a program restart,
 * with its givens, entries, notes, difficulty and clock. After a win, the continue entry yields
 * the next puzzle with nothing entered and a fresh clock, whether play goes on from the statistics
 * screen or through the main menu. Starting a new game over a saved one raises a confirmation, and
 * declining it keeps the difficulty screen.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 8: a game left unfinished comes back, also after a restart; once won, the next game is fresh; a new game over it asks first, and back there loads nothing. */
public class ContinueTest {

    @Test
    public void leftGameContinuesAfterARestart() throws Exception {
        startToMainMenu();
        GameScreen game = newGame(0, 1);
        int[] cell = emptyCell();
        moveTo(game, cell[0], cell[1]);
        press('7');
        // Takes the next empty cell in the same row, wrapping past column 8; the first cell is
        // still -1 in levelMap, since entries go to markGrid, so at worst the search ends on it.
        int[] noted = {cell[0], cell[1] + 1};
        while (Globals.levelMap[noted[0]][noted[1]] != -1) {
            noted[1] = (noted[1] + 1) % 9;
        }
        moveTo(game, noted[0], noted[1]);
        press('*', '2', '*');
        byte[][] puzzle = new byte[9][];
        for (int r = 0; r < 9; r++) {
            puzzle[r] = (byte[]) Globals.levelMap[r].clone();
        }
        // Waiting over two seconds lets the saved time reach the asserted minimum.
        sleep(2100);
        press(RIGHT_SOFT);
        waitMode(8);
        // LEFT steps to the main-menu item, FIRE chooses it and the second FIRE confirms leaving,
        // which saves the game.
        press(LEFT, FIRE, FIRE);
        waitMode(4);
        int seconds = Globals.savedSeconds;
        assertTrue(seconds >= 2);

        // After the restart the program first waits at mode 100; FIRE leads on to the sound
        // question that answerToMainMenu handles.
        restart();
        waitMode(100);
        press(FIRE);
        answerToMainMenu();
        press(FIRE);
        waitState(GameStateScreen.MODE_MENU);
        BaseMenu modes = (BaseMenu) MainMenu.instance.currentScreen;
        assertEquals("cmd_c", modes.itemNameAt(3));
        // LEFT from the first item wraps to item 3, the continue entry.
        press(LEFT, FIRE);
        waitState(102);
        game = MainMenu.instance.gameScreen.session;
        assertEquals(1, GameScreen.difficulty);
        for (int r = 0; r < 9; r++) {
            assertArrayEquals(puzzle[r], Globals.levelMap[r]);
        }
        assertEquals(7, Globals.markGrid[cell[0]][cell[1]]);
        assertEquals(2, Globals.candidates[noted[0]][noted[1]][0]);
        assertTrue(game.clock.getElapsedSeconds() >= seconds);

        solve(game, new BoardLoader().loadBoard(1, 1));
        waitState(GameStateScreen.STATSVIEW);
        // FIRE on the statistics goes straight to the next game; RIGHT_SOFT further down goes to
        // the main menu instead.
        press(FIRE);
        answerThemeOffer();
        waitState(102);
        assertFreshPuzzle(2);

        leaveToModeRing();
        press(LEFT, FIRE);
        waitState(102);
        solve(MainMenu.instance.gameScreen.session, new BoardLoader().loadBoard(1, 3));
        waitState(GameStateScreen.STATSVIEW);
        press(RIGHT_SOFT);
        answerThemeOffer();
        waitMode(4);
        press(FIRE);
        waitState(GameStateScreen.MODE_MENU);
        press(LEFT, FIRE);
        waitState(102);
        assertFreshPuzzle(4);

        leaveToModeRing();
        press(FIRE);
        waitState(GameStateScreen.DIFFMODE);
        // With a game saved, choosing a difficulty asks first instead of loading.
        press(FIRE);
        assertEquals("cfmNewGame", MainMenu.instance.dialog.getName());

        // back, read by the loading step's own look at the dialog (hidden: the game thread stands still)
        GameCanvas.instance.hideNotify();
        sleep(200);
        GameCanvas.instance.keyPressed(RIGHT_SOFT);
        MainMenu.instance.gameScreen.update();
        assertEquals("no game loads", GameStateScreen.DIFFMODE, MainMenu.instance.gameScreen.state);
    }

    /** Pause, main menu, OK; then play. */
    private static void leaveToModeRing() {
        press(RIGHT_SOFT);
        waitMode(8);
        press(LEFT, FIRE, FIRE);
        waitMode(4);
        press(FIRE);
        waitState(GameStateScreen.MODE_MENU);
    }

    /**
     * A win raises the theme offer only when the coins suffice, so FIRE, which accepts it, is
     * pressed only if a dialog shows after 300 ms.
     */
    private static void answerThemeOffer() {
        sleep(300);
        if (MainMenu.instance.dialog != null) {
            press(FIRE);
        }
    }

    /** After a won game: the next puzzle of the kind, nothing entered, its clock from 00:00:00. */
    private static void assertFreshPuzzle(int puzzle) {
        // markGrid equal to the puzzle means only the givens are filled; one second is allowed for
        // the clock started during the waits.
        byte[][] next = new BoardLoader().loadBoard(1, puzzle);
        for (int r = 0; r < 9; r++) {
            assertArrayEquals(next[r], Globals.levelMap[r]);
            assertArrayEquals(next[r], Globals.markGrid[r]);
        }
        assertTrue(MainMenu.instance.gameScreen.session.clock.getElapsedSeconds() <= 1);
    }
}
