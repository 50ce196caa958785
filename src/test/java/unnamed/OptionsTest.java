/*
 * Works through the options ring, checking each change in its label, its static flag or the saved
 * settings. It covers a language switch to DE, a font choice, a locked theme and a reset of coins,
 * statistics and theme. It ends by starting a game to see the chosen font used on the board.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 10: sound, assist, language, font, background and reset, each kept. */
public class OptionsTest {

    private static BaseMenu ring() {
        return (BaseMenu) MainMenu.instance.currentScreen;
    }

    /**
     * RIGHT presses count from the item the ring shows now, so each call depends on where the one
     * before left it.
     */
    private static void choose(int item) {
        for (int i = 0; i < item; i++) {
            press(RIGHT);
        }
        press(FIRE);
    }

    @Test
    public void eachOptionChangesWhatItNames() throws Exception {
        startToMainMenu();
        choose(1);
        waitMode(14);
        // Sound starts off because the first start answered the sound question with RIGHT_SOFT.
        assertEquals("Sound: off", ring().getLabel(0));
        choose(0);
        assertTrue(GameCanvas.soundOn);
        assertEquals("Sound: on", ring().getLabel(0));
        choose(1);
        assertFalse(GameScreen.assistOn);
        assertEquals("Assist: off", ring().getLabel(1));

        choose(4);
        waitMode(0);
        press(RIGHT, FIRE);
        waitMode(14);
        assertEquals("DE", GameCanvas.languages[GameCanvas.languageIndex]);
        assertEquals("Markierung: aus", ring().getLabel(1));

        choose(2);
        waitMode(52);
        press(DOWN, DOWN, FIRE);
        waitMode(14);
        assertEquals(2, GameScreen.fontIndex);
        assertEquals("kept in the settings", 2, GameCanvas.loadRecord("Menu")[8]);

        choose(3);
        waitState(112);
        press(RIGHT, FIRE);
        assertEquals("a locked theme is not taken", 112, MainMenu.instance.gameScreen.state);
        press(LEFT, LEFT, FIRE);
        waitMode(14);
        assertTrue(GameStateScreen.randomSelected);

        // Coins, theme and a statistic are set away from their defaults, so the reset visibly
        // restores them.
        GameScreen.coins = Globals.savedCoins = 99;
        GameScreen.themeId = 3;
        Globals.statistics[0][5] = 3;
        choose(4);
        assertEquals("cfmReset", MainMenu.instance.dialog.getName());
        press(FIRE);
        assertEquals(30, Globals.savedCoins);
        assertEquals(0, Globals.statistics[0][5]);
        assertFalse(GameCanvas.soundOn);
        assertTrue(GameScreen.assistOn);
        assertEquals("back to the first theme", 0, GameScreen.themeId);

        press(RIGHT_SOFT);
        waitMode(4);
        newGame(0, 0);
        assertEquals("the board's digits use the chosen font", 7, HudRenderer.getFont(1).fontId);
    }
}
