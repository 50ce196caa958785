/*
 * Walks the first start into the main menu with sound on, checks through SoundManager.requestId
 * which sounds are asked for, then turns sound off and checks that a play call leaves the id
 * unchanged.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 17: with sound on, music and effects go to the player; without an audio device the game goes on. */
public class SoundTest {

    @Test
    public void soundPlaysOrFailsSilently() throws Exception {
        start();
        waitMode(0);
        press(FIRE);
        waitMode(1);
        // Cleared first, so the id read at the main menu can only come from this start.
        SoundManager.requestId = -1;
        press(FIRE);
        waitMode(22);
        assertTrue(GameCanvas.soundOn);
        press(FIRE);
        waitMode(4);
        assertEquals("the menu music is asked for", 0, SoundManager.requestId);
        GameScreen game = newGame(0, 0);
        int[] cell = emptyCell();
        moveTo(game, cell[0], cell[1]);
        // Takes the largest given in the cursor's row, so entering it repeats a digit in that row.
        byte given = -1;
        for (int c = 0; c < 9; c++) {
            given = (byte) Math.max(given, Globals.levelMap[cell[0]][c]);
        }
        press('0' + given);
        assertEquals("the broken rule sounds", 5, SoundManager.requestId);
        press(RIGHT_SOFT);
        waitMode(8);
        press(RIGHT, FIRE);
        assertFalse(GameCanvas.soundOn);
        SoundManager.play(1);
        assertEquals("silence while sound is off", 5, SoundManager.requestId);
    }
}
