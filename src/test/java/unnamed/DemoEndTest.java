/*
 * Starts the program in demo mode with no minutes left and checks that starting a game ends at the
 * demo exit screen, where OK stops the game loop.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.List;

import org.junit.Test;

/** Job 14: with no demo time left, play ends at tfDemoExit; OK opens the buy page and quits. */
public class DemoEndTest {

    @Test
    public void demoTimeRunsOutInPlay() throws Exception {
        // The listener is registered before the program starts, so the later platform request is
        // recorded.
        List<String> urls = platformRequests();
        startToMainMenu("DemoTime: 0");
        assertTrue(GameCanvas.demoMode);
        assertTrue("the time left shows", GameCanvas.popupVisible);
        press(FIRE);
        waitState(GameStateScreen.MODE_MENU);
        press(FIRE);
        waitState(GameStateScreen.DIFFMODE);
        press(FIRE);
        // Mode 101 takes the place of the board once the demo has no time left.
        waitMode(101);
        assertEquals("tfDemoExit", MainMenu.instance.currentScreen.getName());
        press(FIRE);
        waitUntil(() -> !gameLoopRunning());
        waitUntil(() -> urls.size() > 0);
        assertEquals("http://localhost:8080/", urls.get(0));
    }
}
