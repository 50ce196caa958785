/*
 * Turns on cheat mode by entering the code on the About screen, then starts a game and presses
 * each cheat key. It checks the private flags for shown digits and shown solution through
 * reflection, that every theme is unlocked, and that the solve key leads to the statistics view.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 15: #56* on About turns cheats on; in game 0 then 1 solves, 3 digits, 4 solution, 5 themes. */
public class CheatsTest {

    /**
     * Reflection reads the private boolean field of that name on the game screen.
     */
    private static boolean flag(GameScreen game, String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(game);
    }

    @Test
    public void cheatCodeOnAboutUnlocksTheCheatKeys() throws Exception {
        startToMainMenu();
        assertFalse(GameCanvas.cheatMode);
        // Four steps right and FIRE pick the fifth main-menu entry, which opens the screen in mode
        // 10.
        press(RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
        waitMode(10);
        press('#', '5', '6', '*');
        assertTrue(GameCanvas.cheatMode);
        press(RIGHT_SOFT);
        waitMode(4);
        GameScreen game = newGame(0, 0);
        // Each cheat is key 0 followed by its digit key.
        press('0', '3');
        assertTrue(flag(game, "showDigits"));
        press('0', '4');
        assertTrue(flag(game, "showSolution"));
        press('0', '5');
        for (int i = 0; i < SpriteTables.themeCount; i++) {
            assertEquals(1, Globals.themeUnlocked[i]);
        }
        press('0', '1');
        waitState(GameStateScreen.STATSVIEW);
    }
}
