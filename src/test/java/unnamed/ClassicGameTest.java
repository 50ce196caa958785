/*
 * Plays one classic puzzle through the real key handling: menus to the board, a clashing entry, a
 * clear, two notes and the assist toggle, a trip through the pause ring and help, then a full
 * solve. The win is checked through the statistics row, the coin count, the next puzzle index, the
 * theme offer and the saved record. The run ends by showing that help opened from the main menu
 * returns there.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 3: a classic game from the menus to the win, the statistics, a theme offer and back to the menu, whose help leads back to it. */
public class ClassicGameTest {

    @Test
    public void classicPuzzleIsPlayedToTheWin() throws Exception {
        startToMainMenu();
        press(FIRE);
        waitState(GameStateScreen.MODE_MENU);
        press(FIRE);
        waitState(GameStateScreen.DIFFMODE);
        press(FIRE);
        waitState(102);
        GameScreen game = MainMenu.instance.gameScreen.session;
        // The test treats board (0, 1) as the answer to the puzzle whose rows match board (0, 0).
        byte[][] solution = new BoardLoader().loadBoard(0, 1);
        assertArrayEquals(new BoardLoader().loadBoard(0, 0)[4], Globals.levelMap[4]);

        // Each arrow moves the cursor one cell from its start at the top left, so DOWN, RIGHT,
        // RIGHT lands on row 1, column 2.
        press(DOWN, RIGHT, RIGHT);
        assertEquals(1, game.cursorRow);
        assertEquals(2, game.cursorCol);
        int row = -1, col = -1, given = -1;
        // Finds the first row with an empty cell and takes its largest given digit, so entering it
        // at that cell repeats a digit already in the row.
        for (int r = 0; r < 9 && given < 0; r++) {
            for (int c = 0; c < 9; c++) {
                if (Globals.levelMap[r][c] == -1 && given < 0) {
                    row = r;
                    col = c;
                    for (int c2 = 0; c2 < 9; c2++) {
                        given = Math.max(given, Globals.levelMap[r][c2]);
                    }
                }
            }
        }
        game.cursorRow = (byte) row;
        game.cursorCol = (byte) col;
        press('0' + given);
        assertEquals("a repeat in the row shows red", given, Globals.puzzleGrid[row][col]);
        assertEquals(-1, Globals.stateGrid[row][col]);
        press('#');
        assertEquals(-1, Globals.markGrid[row][col]);
        press('*', '1', '2', '*');
        assertEquals(1, Globals.candidates[row][col][0]);
        assertEquals(2, Globals.candidates[row][col][1]);
        boolean highlight = GameScreen.assistOn;
        press(FIRE);
        assertEquals(!highlight, GameScreen.assistOn);

        // The pause ring is mode 8; RIGHT, RIGHT, FIRE open help at mode 11, and each RIGHT_SOFT
        // steps back, first to the ring and then to play at mode 30.
        press(RIGHT_SOFT);
        waitMode(8);
        press(RIGHT, RIGHT, FIRE);
        waitMode(11);
        press(RIGHT_SOFT);
        waitMode(8);
        press(RIGHT_SOFT);
        waitMode(30);

        solve(game, solution);
        waitState(GameStateScreen.STATSVIEW);
        int stats = GameStateScreen.statsRow;
        assertEquals(0, stats);
        assertEquals(1, Globals.statistics[stats][5]);
        assertTrue(Globals.statistics[stats][2] > 0);
        assertEquals("30 + 5 for the best time + 5 for the puzzle", 40, GameScreen.coins);
        assertEquals("the next puzzle", 1, Globals.puzzleIndexes[0]);
        press(RIGHT_SOFT);
        assertEquals("40 coins offer the second theme", "cfmThemeUnlock", MainMenu.instance.dialog.getName());
        press(FIRE);
        assertEquals(1, GameScreen.themeId);
        waitMode(4);
        byte[] saved = GameCanvas.loadRecord("sudoku");
        // Byte 363 is (10 * 8 + 10) * 4 + 3: past 90 four-byte values, the last byte of the next
        // one.
        assertEquals("the coins are saved after the statistics and puzzle counters", 40, saved[(10 * 8 + 10) * 4 + 3]);

        press(RIGHT, RIGHT, FIRE);
        waitMode(11);
        press(RIGHT_SOFT);
        sleep(200);
        assertEquals("help from the main menu, after help in this game's pause, leads back to the menu", 4, MainMenu.instance.mode);
    }
}
