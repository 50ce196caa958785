/*
 * Records each change of menu mode from a polling thread while the first start is walked through,
 * and expects the steps in order and German labels. It then restarts and checks that the stored
 * language sends the game to the demo page rather than the language page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.Vector;

import org.junit.Test;

/** Job 1: loading, logo, language, sound question, splash, main menu; later starts skip the language. */
public class StartTest {

    @Test
    public void firstStartAsksLanguageAndSoundThenLaterStartsSkipTheLanguage() throws Exception {
        final Vector modes = new Vector();
        start();
        // Polls every 5 ms and keeps a mode only when it differs from the last one kept, so six
        // distinct steps end the loop; a step shorter than the poll could be missed.
        Thread watcher = new Thread() {
            public void run() {
                while (modes.size() < 6) {
                    Integer mode = new Integer(MainMenu.instance == null ? -1 : MainMenu.instance.mode);
                    if (mode.intValue() >= 0 && (modes.isEmpty() || !modes.lastElement().equals(mode))) {
                        modes.addElement(mode);
                    }
                    GameDriver.sleep(5);
                }
            }
        };
        watcher.start();
        waitMode(0);
        press(RIGHT);
        assertEquals(1, ((BaseMenu) MainMenu.instance.currentScreen).language);
        press(FIRE);
        waitMode(1);
        assertEquals("DE", GameCanvas.languages[GameCanvas.languageIndex]);
        press(FIRE);
        waitMode(22);
        assertTrue(GameCanvas.soundOn);
        press(FIRE);
        waitMode(4);
        watcher.join(1000);
        assertEquals("[12, 2, 0, 1, 22, 4]", modes.toString());
        assertEquals("Spielen", ((BaseMenu) MainMenu.instance.currentScreen).getLabel(0));

        restart();
        waitUntil(() -> MainMenu.instance.mode == 100 || MainMenu.instance.mode == 0);
        assertEquals("the demo page comes first, the language is kept", 100, MainMenu.instance.mode);
        assertEquals(1, GameCanvas.languageIndex);
        // The previous mode shows that the language page was not passed through.
        assertFalse(MainMenu.instance.previousMode == 0);
    }
}
