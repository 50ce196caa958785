/*
 * Unit checks of DemoTimer and Popup against a running host. Each timer is built after the static
 * demo flag and minutes are set, and its status text and isAllowed answer are read back.
 * Popup.show followed by update leaves the menu mode alone in the full version and switches it to
 * 101 in demo mode.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMIDlet;

/** The trial: DemoTimer's modes and the Popup that applies it. */
public class DemoTimerTest {

    @BeforeClass
    public static void startGame() throws Exception {
        startHost();
    }

    /**
     * The static fields are set first, since the timer built next reflects them.
     */
    private static DemoTimer timer(boolean demo, int minutes) {
        GameCanvas.demoMode = demo;
        GameCanvas.demoTime = minutes;
        return new DemoTimer(GameMIDlet.app);
    }

    @Test
    public void timeCountsOnlyWhileTicking() {
        DemoTimer timer = timer(true, 1);
        assertEquals("01:00", timer.getStatusText());
        // The first tick starts the count; after 1.1 s the second takes at least one second off,
        // so "01:00" drops to "00:59" or lower, compared as text of equal width.
        timer.tick();
        sleep(1100);
        timer.tick();
        assertTrue(timer.getStatusText().compareTo("00:59") <= 0);
        timer.stop();
        String left = timer.getStatusText();
        // A tick after stop adds nothing, however long the wait.
        sleep(1100);
        timer.tick();
        assertEquals("stopped time is not counted", left, timer.getStatusText());
        assertTrue(timer.isAllowed());
        assertFalse(timer(true, 0).isAllowed());
    }

    @Test
    public void otherModesAndTheFullVersion() {
        DemoTimer full = timer(false, 0);
        full.tick();
        assertTrue("the full version is never limited", full.isAllowed());
        DemoTimer uses = timer(true, 0);
        uses.setMode(1);
        assertFalse(uses.isAllowed());
        assertEquals("Demo expired|", uses.getStatusText());
        uses.setMode(2);
        assertTrue("levels: allowed while none is negative", uses.isAllowed());
        assertEquals("Limited demo", uses.getStatusText());
    }

    @Test
    public void popupLimitsOnlyTheDemoAndEndsPlayAtZero() {
        // startHost leaves the program at mode 0, the language question, and the full version must
        // keep it there.
        GameCanvas.demoMode = false;
        GameCanvas.demoTime = 0;
        Popup full = new Popup(GameMIDlet.app);
        full.show(3);
        full.update();
        assertEquals("show does not limit the full version", 0, MainMenu.instance.mode);

        GameCanvas.demoMode = true;
        Popup demo = new Popup(GameMIDlet.app);
        demo.show(3);
        demo.update();
        assertEquals(101, MainMenu.instance.mode);
    }
}
