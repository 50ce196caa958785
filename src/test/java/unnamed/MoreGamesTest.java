/*
 * Confirms the more-games item and checks that the program stops its game loop and asks the
 * platform to open a page.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.List;

import org.junit.Test;

/** Job 13: more games asks, has the platform open the portal URL and ends the program. */
public class MoreGamesTest {

    @Test
    public void moreGamesOpensThePortalAndEnds() throws Exception {
        // Registered before start, so the request is caught.
        List<String> urls = platformRequests();
        startToMainMenu();
        BaseMenu ring = (BaseMenu) MainMenu.instance.currentScreen;
        // Two LEFT presses from play wrap to the item before exit.
        press(LEFT, LEFT);
        assertEquals("cmd_more_disney", ring.itemNameAt(ring.getCurrentIndex()));
        press(FIRE);
        assertEquals("cfmMoreGames", MainMenu.instance.dialog.getName());
        press(FIRE);
        waitUntil(() -> !gameLoopRunning());
        waitUntil(() -> urls.size() > 0);
        assertEquals("http://localhost:8080/", urls.get(0));
    }
}
