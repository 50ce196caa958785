package unnamed;

import java.util.Random;

/**
 * The board of the game in play, [row][col], -1 = empty, and the rules of its kind:
 * no digit twice in a row, a column and a 3x3 box (Jigsaw: a region of regionIds instead of the box);
 * X adds both diagonals, Centre the nine box centres.
 * The grids are the saved ones of Globals, so every save keeps the game.
 */
public final class Board {
    /**
     * This is read only in mode 2 (Jigsaw), so it must be set before a Jigsaw board is judged.
     */
    public static byte[][] regionIds;
    // locked digits: givens and digits the aids confirmed
    public byte[][] values = Globals.levelMap;
    // every digit on the board
    public byte[][] marks = Globals.markGrid;
    // the player's entries
    public byte[][] pending = Globals.puzzleGrid;
    // the player's entries that break no rule
    public byte[][] errors = Globals.stateGrid;
    /**
     * This grid is not one of the saved grids; every load takes it anew.
     */
    public byte[][] solution = new byte[9][9];
    // Rain: the colour tile of each given
    public byte[][] hints = new byte[9][9];
    public byte[][][] notes = Globals.candidates;
    public int noteCount;
    public byte savedValue;
    private static Random random = new Random();

    public static void copyGrid(byte[][] to, byte[][] from) {
        for (int row = 0; row < 9; row++) {
            System.arraycopy(from[row], 0, to[row], 0, 9);
        }
    }

    /** Takes the solution; a new game also takes the puzzle, a continued one keeps its grids. */
    public final void loadFrom(byte[][] puzzle, byte[][] solution) {
        copyGrid(this.solution, solution);
        // A continued game keeps the saved grids, and only the solution is refreshed.
        if (MainMenu.instance.gameScreen.continuing) {
            return;
        }
        copyGrid(this.values, puzzle);
        copyGrid(this.marks, puzzle);
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                this.pending[row][col] = -1;
                this.errors[row][col] = -1;
                // Passing false clears only the notes, so the puzzle just copied into marks stays.
                this.clearCell(row, col, false);
            }
        }
    }

    public final void copyGridFor(int gameMode) {
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                // Rain tile = (digit - 1) % 5: 7 gives 1 and 5 gives 4, while 1 and 6 share tile
                // 0. Empty cells and other modes get -1.
                this.hints[row][col] = (byte) (gameMode == 5 && this.values[row][col] != -1 ? (this.values[row][col] - 1) % 5 : -1);
            }
        }
    }

    private static boolean sharesGroup(int row, int col, int r, int c) {
        if (row == r || col == c) {
            return true;
        }
        // Jigsaw puts the region in place of the 3x3 box, and every other mode uses the box.
        if (GameScreen.gameMode == 2 ? regionIds[row][col] == regionIds[r][c] : row / 3 == r / 3 && col / 3 == c / 3) {
            return true;
        }
        // X mode: both cells lie on the main diagonal, or both on the other one. Cell (4,4) lies
        // on both.
        if (GameScreen.gameMode == 3 && (row == col && r == c || row + col == 8 && r + c == 8)) {
            return true;
        }
        // Centre mode: both cells are box centres, which have row and column 1, 4 or 7.
        return GameScreen.gameMode == 4 && row % 3 == 1 && col % 3 == 1 && r % 3 == 1 && c % 3 == 1;
    }

    // whether digit v at (row, col) breaks no rule beside the other digits of grid
    private static boolean fits(byte[][] grid, int row, int col, int v) {
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                // The cell itself is skipped, so a digit never clashes with itself.
                if (grid[r][c] == v && (r != row || c != col) && sharesGroup(row, col, r, c)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean isValidAt(byte[][] grid, int row, int col) {
        // An empty cell always counts as valid.
        return grid[row][col] == -1 || fits(grid, row, col, grid[row][col]);
    }

    public final void setValueAt(int row, int col, byte v) {
        this.pending[row][col] = v;
        // errors holds v only when v breaks no rule among marks, and -1 otherwise.
        this.errors[row][col] = fits(this.marks, row, col, v) ? v : -1;
    }

    /** Puts the entry on the board; the digit the cell already held clears it instead. */
    public final void setValueKeep(int row, int col, byte v, byte saved) {
        // saved must be the digit the cell held before this entry; entering it again clears the
        // cell.
        if (v == saved) {
            this.clearEntry(row, col);
            return;
        }
        this.marks[row][col] = v;
        this.refreshCell(row, col);
    }

    /** Clears the cell's notes, and its entry too when entry is set. */
    public final void clearCell(int row, int col, boolean entry) {
        for (int k = 0; k < this.notes[row][col].length; k++) {
            this.notes[row][col][k] = -1;
        }
        if (entry) {
            this.clearEntry(row, col);
        }
    }

    private void clearEntry(int row, int col) {
        this.pending[row][col] = -1;
        this.errors[row][col] = -1;
        this.marks[row][col] = -1;
        this.refreshCell(row, col);
    }

    /**
     * Judges again the entries that share a group with the cell: one that now breaks a rule turns red.
     * A red entry stays red until it is entered again, so the check aid's verdict holds.
     */
    public final void refreshCell(int row, int col) {
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                // Only entries that still count as rule-abiding are checked. Nothing here sets an
                // entry back to its digit, so a red entry stays red.
                if (this.errors[r][c] != -1 && (r != row || c != col) && sharesGroup(row, col, r, c)
                        && !fits(this.marks, r, c, this.errors[r][c])) {
                    this.errors[r][c] = -1;
                }
            }
        }
    }

    /** Drops note k when an earlier note holds its digit; noteCount becomes the number of notes. */
    public final void refreshNote(int row, int col, int k) {
        byte[] cell = this.notes[row][col];
        for (int j = 0; j < k; j++) {
            if (cell[k] != -1 && cell[j] == cell[k]) {
                // Shifting the tail left drops note k and frees the last slot. Only note k is
                // checked.
                System.arraycopy(cell, k + 1, cell, k, cell.length - k - 1);
                cell[cell.length - 1] = -1;
                break;
            }
        }
        // Notes are packed at the front, so counting stops at the first -1.
        for (this.noteCount = 0; this.noteCount < cell.length && cell[this.noteCount] != -1; this.noteCount++) {
        }
    }

    /** A digit that may still stand in the cell and is not yet among its notes, -1 when none is left. */
    public final byte randomValue(int row, int col) {
        byte[] choices = new byte[9];
        int count = 0;
        for (byte digit = 1; digit <= 9; digit++) {
            boolean noted = false;
            for (int k = 0; k < this.notes[row][col].length; k++) {
                noted |= this.notes[row][col][k] == digit;
            }
            if (!noted && fits(this.marks, row, col, digit)) {
                choices[count++] = digit;
            }
        }
        return count == 0 ? -1 : choices[random.nextInt(count)];
    }
}
