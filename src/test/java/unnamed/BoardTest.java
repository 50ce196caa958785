/*
 * Checks Board directly on the shared Globals grids, with gameMode set before each call because
 * every rule check reads it. Helpers build an empty grid or a filled classic grid. Before each
 * test the board is reset to an empty classic game. The tests cover the group rules of each kind,
 * entering and clearing digits, red entries, notes, random candidates, and how new and continued
 * games load.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of each kind, entries, clearing and notes. */
public class BoardTest {
    private Board board;

    @BeforeClass
    public static void startGame() throws Exception {
        startHost();
    }

    /**
     * fill 0 gives an empty grid. Any other fill gives a full grid that keeps the classic rules,
     * from (r * 3 + r / 3 + c) % 9 + 1: row 0 reads 1 to 9, row 1 starts at 4, and row 3 starts at
     * 2.
     */
    private static byte[][] grid(int fill) {
        byte[][] g = new byte[9][9];
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                g[r][c] = (byte) (fill == 0 ? -1 : (r * 3 + r / 3 + c) % 9 + 1);
            }
        }
        return g;
    }

    @Before
    public void emptyClassicBoard() {
        GameScreen.gameMode = 0;
        // Every Board shares the Globals arrays, so a new game must be loaded here to wipe what
        // the last test left behind. continuing must be false or loadFrom keeps the old grids.
        MainMenu.instance.gameScreen.continuing = false;
        board = new Board();
        board.loadFrom(grid(0), grid(1));
    }

    /** Puts v at (r, c) as an entry and tells whether it was judged rule-abiding. */
    private boolean enter(int r, int c, int v) {
        // The same order of calls as a real entry: save the cell's digit, judge the entry, then
        // put it on the board. Entering the saved digit again clears the cell.
        board.savedValue = board.marks[r][c];
        board.setValueAt(r, c, (byte) v);
        board.setValueKeep(r, c, (byte) v, board.savedValue);
        return board.errors[r][c] == v;
    }

    /** Whether v may stand at (r, c), as the game judges an entry. */
    private boolean judge(int r, int c, int v) {
        // Only setValueAt runs, so marks is unchanged and each judgement sees just the digits
        // placed by hand.
        board.setValueAt(r, c, (byte) v);
        return board.errors[r][c] == v;
    }

    @Test
    public void classicRulesForbidRepeatsInRowColumnAndBox() {
        for (int mode : new int[] {0, 1, 5}) {
            GameScreen.gameMode = mode;
            emptyClassicBoard();
            // emptyClassicBoard sets mode 0, so the mode under test is set again.
            GameScreen.gameMode = mode;
            board.marks[4][4] = 5;
            // (4,0) shares row 4 with (4,4), (0,4) shares column 4, and (3,5) shares the centre
            // box.
            assertFalse(judge(4, 0, 5));
            assertFalse(judge(0, 4, 5));
            assertFalse(judge(3, 5, 5));
            // (0,0) lies on the main diagonal with (4,4), which these modes ignore.
            assertTrue("diagonals are free in mode " + mode, judge(0, 0, 5));
            board.marks[4][0] = 5;
            board.marks[2][7] = 4;
            // The 5 at (4,0) repeats the 5 in row 4. The 4 at (2,7) has no repeat.
            assertFalse(board.isValidAt(board.marks, 4, 0));
            assertTrue(board.isValidAt(board.marks, 2, 7));
        }
    }

    @Test
    public void jigsawUsesTheRegionsInPlaceOfBoxes() {
        GameScreen.gameMode = 2;
        Board.regionIds = BoardLoader.parseBoard(BoardLoader.boardRows[0]);
        // rows 1-4: 000111222 000411252 333414255 333444555: (2,3) is region 4 in the box of region 1
        board.marks[1][5] = 7;
        // (1,5) and (2,3) share a 3x3 box but not a region, so Jigsaw allows the repeat.
        assertTrue("same box, other region", judge(2, 3, 7));
        board.marks[4][4] = 8;
        // (4,4) and (2,3) are both in region 4 but in different boxes.
        assertFalse("same region, other box", judge(2, 3, 8));
        GameScreen.gameMode = 0;
        // Under the classic box rule, the same 7 is refused.
        assertFalse(judge(2, 3, 7));
    }

    @Test
    public void xAddsBothDiagonalsAndCentreTheBoxCentres() {
        GameScreen.gameMode = 3;
        board.marks[0][0] = 3;
        // (0,0) and (8,8) share the main diagonal, and (0,8) and (8,0) share the other one.
        assertFalse(judge(8, 8, 3));
        board.marks[0][8] = 6;
        assertFalse(judge(8, 0, 6));
        // (7,1) lies on the anti-diagonal, which holds a 6, not a 3, and shares no row, column or
        // box with (0,0).
        assertTrue(judge(7, 1, 3));
        GameScreen.gameMode = 4;
        emptyClassicBoard();
        GameScreen.gameMode = 4;
        board.marks[1][1] = 9;
        // (1,1) and (7,7) are both box centres. (7,8) is not a centre and shares no group with
        // (1,1).
        assertFalse(judge(7, 7, 9));
        assertTrue(judge(7, 8, 9));
        assertTrue("no diagonals", judge(8, 8, 1) && judge(0, 0, 1));
    }

    @Test
    public void entriesClearWhenRepeatedAndNeighboursAreJudgedAgain() {
        // The second 1 shares row 0 with the first, so it is judged red but still stands in
        // pending and marks.
        assertTrue(enter(0, 0, 1));
        assertFalse(enter(0, 5, 1));
        assertEquals(1, board.pending[0][5]);
        assertEquals(1, board.marks[0][5]);
        // Entering 1 again at (0,0) clears it. refreshCell only turns entries red, so (0,5) stays
        // red.
        enter(0, 0, 1);
        assertEquals("the same digit again clears", -1, board.marks[0][0]);
        assertEquals(-1, board.pending[0][0]);
        assertEquals("a red entry stays red", -1, board.errors[0][5]);
        assertTrue(enter(2, 2, 3));
        // The new 3 at (2,6) repeats the 3 in row 2, and refreshCell turns the earlier right entry
        // at (2,2) red.
        assertFalse(enter(2, 6, 3));
        assertEquals("a right entry turns red when a repeat comes", -1, board.errors[2][2]);
        board.values[3][3] = 2;
        board.marks[3][3] = 2;
        board.notes[3][4][0] = 5;
        enter(3, 4, 6);
        // Without entry, only the notes go. With entry, the digit and its verdict go as well.
        board.clearCell(3, 4, false);
        assertEquals(-1, board.notes[3][4][0]);
        assertEquals(6, board.marks[3][4]);
        board.clearCell(3, 4, true);
        assertEquals(-1, board.marks[3][4]);
        assertEquals(-1, board.errors[3][4]);
    }

    @Test
    public void notesKeepNoRepeatsAndRandomValuesArePossibleDigits() {
        byte[] cell = board.notes[0][0];
        cell[0] = 4;
        cell[1] = 4;
        // Note 1 repeats note 0, so it is dropped and later notes shift left, leaving one note.
        board.refreshNote(0, 0, 1);
        assertEquals(-1, cell[1]);
        assertEquals(1, board.noteCount);
        for (int c = 1; c < 9; c++) {
            // Columns 1 to 8 of row 0 hold 2 to 9, so 1 is the only digit (0,0) can take. Once 1
            // is a note, no digit is left.
            board.marks[0][c] = (byte) (c + 1);
        }
        board.clearCell(0, 0, false);
        assertEquals("only 1 is left", 1, board.randomValue(0, 0));
        cell[0] = 1;
        assertEquals(-1, board.randomValue(0, 0));
    }

    @Test
    public void newGameTakesThePuzzleAndContinueKeepsTheGrids() {
        byte[][] puzzle = grid(1);
        puzzle[0][0] = -1;
        GameScreen.gameMode = 5;
        board.loadFrom(puzzle, grid(1));
        // Rain hints are (digit - 1) % 5 for givens only. grid(1) puts 2 at (0,1), giving hint 1,
        // while the empty (0,0) gets -1.
        board.copyGridFor(5);
        assertEquals(-1, board.values[0][0]);
        assertEquals(puzzle[0][1], board.values[0][1]);
        assertEquals((puzzle[0][1] - 1) % 5, board.hints[0][1]);
        assertEquals(-1, board.hints[0][0]);
        enter(0, 0, 1);
        // A continued game keeps the shared grids and takes only the solution, so the entry at
        // (0,0) survives the new Board.
        MainMenu.instance.gameScreen.continuing = true;
        board = new Board();
        board.loadFrom(grid(0), grid(1));
        assertEquals("continue keeps the entry", 1, board.marks[0][0]);
        assertEquals(grid(1)[0][0], board.solution[0][0]);
        // Only mode 5 sets hints, so every hint becomes -1.
        board.copyGridFor(0);
        assertEquals(-1, board.hints[0][1]);
    }
}
