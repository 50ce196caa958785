/*
 * Reads each of the ten board files and checks its size against its puzzle count. It then loads
 * every puzzle with its solution and checks them under the game mode of that file: every solution
 * cell holds a digit from 1 to 9 that breaks no rule, and every given matches the solution. It
 * also checks that the three classic files and the three files of mode 1 hold fewer givens as they
 * get harder.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Every board file holds its count of puzzles, each with a solution that fills it and keeps its kind's rules. */
public class BoardFilesTest {
    /**
     * Maps each file index to the game mode that judges it: files 0 to 5 use modes 0 and 1, and
     * the last four use Jigsaw, X, Centre and Rain.
     */
    private static final int[] MODES = {0, 0, 0, 1, 1, 1, 2, 3, 4, 5};
    private static final String[] BOARD_FILES = {"boardEasy", "boardNormal", "boardHard", "boardDpEasy", "boardDpNormal",
        "boardDpHard", "boardJ", "boardX", "boardC", "boardRain"};

    @Test
    public void everyPuzzleHasASolutionThatKeepsItsKindsRules() throws Exception {
        startHost();
        BoardLoader loader = new BoardLoader();
        Board board = new Board();
        int[] givens = new int[10];
        for (int file = 0; file < 10; file++) {
            GameScreen.gameMode = MODES[file];
            java.io.InputStream in = getClass().getResourceAsStream("/data/" + BOARD_FILES[file] + ".bin");
            int bytes = 0;
            while (in.read() >= 0) {
                bytes++;
            }
            // Each puzzle takes 162 bytes, one byte per cell for two 9x9 grids: the puzzle and its
            // solution.
            assertEquals("file " + file + " holds its count of puzzles and solutions", Globals.puzzleCounts[file] * 162, bytes);
            for (int k = 0; k < Globals.puzzleCounts[file]; k++) {
                // Puzzle k is stored at index 2k and its solution at 2k + 1.
                byte[][] puzzle = loader.loadBoard(file, 2 * k);
                byte[][] solution = loader.loadBoard(file, 2 * k + 1);
                // Puzzle k takes region layout k % 20. The regions only matter in mode 2, the only
                // mode in which sharesGroup reads them.
                Board.regionIds = BoardLoader.parseBoard(BoardLoader.boardRows[k % 20]);
                for (int r = 0; r < 9; r++) {
                    for (int c = 0; c < 9; c++) {
                        assertTrue(solution[r][c] >= 1 && solution[r][c] <= 9);
                        assertTrue("file " + file + " puzzle " + k, board.isValidAt(solution, r, c));
                        assertTrue(puzzle[r][c] == -1 || puzzle[r][c] == solution[r][c]);
                        givens[file] += puzzle[r][c] == -1 ? 0 : 1;
                    }
                }
            }
        }
        // The given counts are totals over each file, so they also depend on how many puzzles each
        // file holds.
        assertTrue(givens[0] > givens[1] && givens[1] > givens[2]);
        assertTrue(givens[3] > givens[4] && givens[4] > givens[5]);
    }
}
