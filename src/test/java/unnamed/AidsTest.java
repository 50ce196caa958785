/*
 * Plays a classic game through the key driver and buys each of the four aids from the soft-key
 * menu at chosen cells. It checks coin totals at each step: 30, then 29, 26, 21 and 6, so the aids
 * cost 1, 3, 5 and 15. It also checks what each aid writes to the shared Globals grids, and that a
 * locked cell or too few coins leaves the menu open without taking coins.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 6: the four aids, their prices, and their refusal without enough coins or on an unfit cell. */
public class AidsTest {

    /**
     * Stage 3 is the aid menu. RIGHT pressed aid times moves to the wanted aid, and FIRE buys it.
     * A refused purchase leaves the stage at 3, which is why both stages end the wait.
     */
    private static void buy(GameScreen game, int aid) {
        press(LEFT_SOFT);
        assertEquals(3, game.stage);
        for (int i = 0; i < aid; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitUntil(() -> game.stage == 2 || game.stage == 3);
    }

    @Test
    public void aidsDoTheirWorkForTheirPrice() throws Exception {
        startToMainMenu();
        GameScreen game = newGame(0, 0);
        // Index 1 is the solution of puzzle 0 in file 0, because puzzles and solutions alternate.
        byte[][] solution = new BoardLoader().loadBoard(0, 1);
        int[] cell = emptyCell();
        moveTo(game, cell[0], cell[1]);
        assertEquals(30, GameScreen.coins);

        buy(game, 0);
        assertEquals(29, GameScreen.coins);
        // Aid 0 writes one candidate digit into the cell's first note slot.
        byte note = Globals.candidates[cell[0]][cell[1]][0];
        assertTrue(note >= 1 && note <= 9);
        for (int c = 0; c < 9; c++) {
            assertTrue("a candidate repeats no digit of the row", c == cell[1] || Globals.markGrid[cell[0]][c] != note);
        }

        buy(game, 1);
        assertEquals(26, GameScreen.coins);
        assertEquals(solution[cell[0]][cell[1]], Globals.levelMap[cell[0]][cell[1]]);
        // Aid 1 locked the cell, so buying it again is refused. RIGHT_SOFT then closes the menu.
        buy(game, 1);
        assertEquals("a locked cell is not revealed again", 3, game.stage);
        assertEquals(26, GameScreen.coins);
        press(RIGHT_SOFT);

        int[] right = emptyCell();
        moveTo(game, right[0], right[1]);
        press('0' + solution[right[0]][right[1]]);
        int[] wrong = null;
        // The search runs from the bottom-right for an empty cell and a wrong digit that the game
        // still judges as breaking no rule. A digit that is judged at once is pressed again, which
        // clears it. Resetting puzzleGrid before each try keeps earlier attempts from counting.
        for (int r = 8; r >= 0 && wrong == null; r--) {
            for (int c = 8; c >= 0 && wrong == null; c--) {
                if (Globals.markGrid[r][c] == -1) {
                    for (int d = 1; d <= 9 && wrong == null; d++) {
                        Globals.puzzleGrid[r][c] = -1;
                        moveTo(game, r, c);
                        if (d != solution[r][c]) {
                            press('0' + d);
                            if (Globals.stateGrid[r][c] == d) {
                                wrong = new int[] {r, c, d};
                            } else {
                                press('0' + d);
                            }
                        }
                    }
                }
            }
        }
        // Aid 2 locks right entries and turns the undetected wrong entry red, while the digit
        // stays in the player's grid.
        buy(game, 2);
        waitUntil(() -> game.stage == 2);
        assertEquals(21, GameScreen.coins);
        assertEquals("the right entry is locked", solution[right[0]][right[1]], Globals.levelMap[right[0]][right[1]]);
        assertEquals("the wrong entry turns red", -1, Globals.stateGrid[wrong[0]][wrong[1]]);
        assertEquals(wrong[2], Globals.puzzleGrid[wrong[0]][wrong[1]]);

        final int[] box = wrong;
        moveTo(game, box[0], box[1]);
        // Aid 3 on the wrong cell's box fills all nine cells of that box from the solution. The
        // wait ends once that cell is locked, leaving 21 - 15 = 6 coins.
        buy(game, 3);
        waitUntil(() -> game.stage == 2 && Globals.levelMap[box[0]][box[1]] != -1);
        assertEquals(6, GameScreen.coins);
        for (int k = 0; k < 9; k++) {
            int r = wrong[0] / 3 * 3 + k / 3, c = wrong[1] / 3 * 3 + k % 3;
            assertEquals(solution[r][c], Globals.levelMap[r][c]);
        }
        int[] other = emptyCell();
        moveTo(game, other[0], other[1]);
        buy(game, 3);
        assertEquals("15 coins are more than 6", 3, game.stage);
        assertEquals(6, GameScreen.coins);
        assertEquals(-1, Globals.levelMap[other[0]][other[1]]);
    }
}
