/*
 * Starts Picture Sudoku and picks a picture for an empty cell twice: once with * and a digit key,
 * then with a second tap on the selected cell and a tap on a picker slot.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 4: Picture Sudoku; * or a second tap on the cell opens the picker. */
public class PictureGameTest {

    @Test
    public void picturesArePickedWithStarOrASecondTap() throws Exception {
        startToMainMenu();
        GameScreen game = newGame(1, 0);
        assertEquals(1, GameScreen.gameMode);
        int[] cell = emptyCell();
        moveTo(game, cell[0], cell[1]);
        press('*');
        assertEquals("the picker", 9, game.stage);
        press('5');
        assertEquals(2, game.stage);
        assertEquals(5, Globals.markGrid[cell[0]][cell[1]]);

        // 7 pixels into the cell from its origin, on the cell the cursor already holds.
        int x = Globals.cellOrigins[cell[0]][cell[1]][0] + 7;
        int y = Globals.cellOrigins[cell[0]][cell[1]][1] + 7;
        tap(x, y);
        assertEquals("a second tap on the cell", 9, game.stage);
        // The centre of the third picker slot, x + width / 2, y + height / 2.
        int[] three = GameCanvas.slotRects[GameCanvas.slotIndex4 + 2];
        tap(three[0] + three[2] / 2, three[1] + three[3] / 2);
        assertEquals(2, game.stage);
        assertEquals(3, Globals.markGrid[cell[0]][cell[1]]);
    }
}
