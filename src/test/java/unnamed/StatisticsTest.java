/*
 * Opens the statistics from the difficulty ring of two kinds and checks statsRow, which counts
 * kind times three plus difficulty: classic normal is 1, picture easy is 3.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 9: statistics from the difficulty ring, paged per kind and difficulty. */
public class StatisticsTest {

    @Test
    public void statisticsPageThroughTheDifficulties() throws Exception {
        startToMainMenu();
        press(FIRE);
        waitState(GameStateScreen.MODE_MENU);
        press(FIRE);
        waitState(GameStateScreen.DIFFMODE);
        press(RIGHT, RIGHT, RIGHT, FIRE);
        waitState(GameStateScreen.STATSVIEW);
        assertEquals(0, GameStateScreen.statsRow);
        press(RIGHT);
        assertEquals("classic, normal", 1, GameStateScreen.statsRow);
        // From row 1, two LEFTs go to 0 and then wrap round to 2.
        press(LEFT, LEFT);
        assertEquals("wraps to hard", 2, GameStateScreen.statsRow);
        press(RIGHT_SOFT);
        waitState(GameStateScreen.DIFFMODE);

        press(RIGHT_SOFT);
        waitState(GameStateScreen.MODE_MENU);
        press(RIGHT, FIRE);
        waitState(GameStateScreen.DIFFMODE);
        // Two LEFTs reach the same statistics entry that three RIGHTs reached before.
        press(LEFT, LEFT, FIRE);
        waitState(GameStateScreen.STATSVIEW);
        assertEquals("picture, easy", 3, GameStateScreen.statsRow);
    }
}
