/*
 * Hides the program mid-game and checks that the clock stood still while hidden. Shown again, play
 * sits at mode 30, where LEFT_SOFT opens the pause ring and FIRE resumes to the board.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 18: hidden mid-game, the game pauses; back, a key brings the pause ring. */
public class HideShowTest {

    @Test
    public void hidingPausesTheGame() throws Exception {
        startToMainMenu();
        GameScreen game = newGame(0, 0);
        sleep(1100);
        GameCanvas.instance.hideNotify();
        int seconds = game.clock.getElapsedSeconds();
        sleep(1500);
        GameCanvas.instance.showNotify();
        assertEquals("the clock stands while hidden", seconds, game.clock.getElapsedSeconds());
        assertEquals(30, MainMenu.instance.mode);
        press(LEFT_SOFT);
        waitMode(8);
        press(FIRE);
        waitMode(30);
        assertEquals(102, MainMenu.instance.gameScreen.state);
    }
}
