/*
 * Plays one board of each of the four special kinds and checks three things for each. An entry
 * repeating a digit within the kind's group is marked. The painted board colours group cells apart
 * from the rest. Copying in the loaded solution ends the game at the statistics. EXTRA and
 * together() define the groups.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 5: Jigsaw, X, Centre and Rain: each draws its extra groups and its rules judge entries and the win. */
public class SpecialKindsTest {
    /**
     * Indexed by kind: X lists both diagonals without the centre, and Centre lists the middles of
     * the eight outer boxes; the -1 rows are not read, since together() answers kinds 0 and 3
     * before the loop.
     */
    private static final int[][][] EXTRA = {
        {{-1}}, // Jigsaw: the regions
        {{0, 0}, {1, 1}, {2, 2}, {3, 3}, {5, 5}, {6, 6}, {7, 7}, {8, 8}, {8, 0}, {7, 1}, {6, 2}, {5, 3}, {3, 5}, {2, 6}, {1, 7}, {0, 8}},
        {{1, 1}, {1, 4}, {1, 7}, {4, 1}, {4, 7}, {7, 1}, {7, 4}, {7, 7}},
        {{-1}}, // Rain: the givens
    };

    /**
     * Two cells share a group when they have the same region for Jigsaw or the same 3x3 box for
     * kind 3, or are both listed for Centre. For X they must both lie on the main or both on the
     * anti diagonal, so (1,1) with (7,7) passes but (1,1) with (7,1) does not.
     */
    private static boolean together(int kind, int r, int c, int r2, int c2) {
        if (kind == 0) {
            return Board.regionIds[r][c] == Board.regionIds[r2][c2];
        }
        if (kind == 3) {
            return r / 3 == r2 / 3 && c / 3 == c2 / 3;
        }
        boolean in = false, in2 = false;
        for (int[] cell : EXTRA[kind]) {
            in |= cell[0] == r && cell[1] == c;
            in2 |= cell[0] == r2 && cell[1] == c2;
        }
        return in && in2 && (kind == 2 || r == c && r2 == c2 || r + c == 8 && r2 + c2 == 8);
    }

    private static int pixel(Image screen, int r, int c) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, Globals.cellOrigins[r][c][0] + 2, Globals.cellOrigins[r][c][1] + 2, 1, 1);
        return rgb[0];
    }

    @Test
    public void eachKindShowsAndKeepsItsOwnRules() throws Exception {
        startToMainMenu();
        for (int kind = 0; kind < 4; kind++) {
            GameScreen game = newGame(2, kind);
            assertEquals(2 + kind, GameScreen.gameMode);
            byte[][] solution = new BoardLoader().loadBoard(6 + kind, Globals.puzzleIndexes[6 + kind] * 2 + 1);
            if (kind == 0) {
                assertArrayEquals(BoardLoader.parseBoard(BoardLoader.boardRows[Globals.puzzleIndexes[6] % 20])[5], Board.regionIds[5]);
            }
            // an entry that repeats a digit of the kind's own group, in no row or column of it, shows red
            boolean found = false;
            for (int i = 0; i < 81 * 81 && !found; i++) {
                // Each i names a pair of cells: i = 830 gives first cell 10, that is (1,1), and
                // second cell 20, that is (2,2).
                int r = i / 81 / 9, c = i / 81 % 9, r2 = i % 81 / 9, c2 = i % 81 % 9;
                byte digit = Globals.levelMap[r2][c2];
                // Needs an empty cell and a given in a different row and column of the same group,
                // so only the kind's own rule can flag the repeat.
                if (Globals.markGrid[r][c] == -1 && digit != -1 && r != r2 && c != c2 && together(kind, r, c, r2, c2)) {
                    moveTo(game, r, c);
                    press('0' + digit);
                    assertEquals(digit, Globals.puzzleGrid[r][c]);
                    assertEquals(-1, Globals.stateGrid[r][c]);
                    press('0' + digit);
                    found = true;
                }
            }
            assertTrue(found);

            GameScreen.assistOn = false;
            Image screen = Image.createImage(320, 240);
            sleep(100);
            MainMenu.instance.paint(screen.getGraphics());
            int plain = -1, extra = -1;
            for (int r = 0; r < 9; r++) {
                for (int c = 0; c < 9; c++) {
                    boolean shown = kind == 0 ? Board.regionIds[r][c] == Board.regionIds[0][0]
                        : kind == 3 ? Globals.levelMap[r][c] != -1 : together(kind, r, c, r, c);
                    // Only the last sample of each class is kept; for Jigsaw the group sample
                    // comes from region 0, and for Rain the plain sample comes only from empty
                    // cells.
                    if (shown && (kind != 0 || Board.regionIds[r][c] == 0)) {
                        extra = pixel(screen, r, c);
                    } else if (!shown && (kind != 3 || Globals.levelMap[r][c] == -1)) {
                        plain = pixel(screen, r, c);
                    }
                }
            }
            assertTrue("kind " + kind + " draws its groups", plain != extra);

            if (kind == 1) {
                byte[][] rows = new byte[9][9];
                for (int r = 0; r < 9; r++) {
                    for (int c = 0; c < 9; c++) {
                        // Each row shifts by three, plus one more per band, giving a valid classic
                        // grid whose main diagonal still repeats: (1,1) and (3,3) both hold 5.
                        rows[r][c] = (byte) ((r * 3 + r / 3 + c) % 9 + 1);
                    }
                }
                Board.copyGrid(Globals.markGrid, rows);
                sleep(300);
                assertEquals("a classic grid with repeats on a diagonal does not win", 2, game.stage);
            }
            Board.copyGrid(Globals.markGrid, solution);
            waitState(GameStateScreen.STATSVIEW);
            press(RIGHT_SOFT);
            sleep(300);
            if (MainMenu.instance.dialog != null) {
                press(RIGHT_SOFT);
            }
            waitMode(4);
        }
    }
}
