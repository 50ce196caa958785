package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import main.GameMIDlet;

/** Runs the game in MicroEmulator inside the test's JVM and drives it as a user would. */
final class GameDriver {
    /**
     * Key codes passed to keyPressed; digit keys and '*' are sent as their characters.
     */
    static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    private static String jad;

    /** Starts the game; extra lines go into the JAD. Records persist in this JVM's own folder. */
    static void start(String... jadLines) throws Exception {
        // The home folder and JAD are made once per JVM and reused by every later start, so extra
        // lines on later calls are ignored and records survive restart.
        if (jad == null) {
            // user.home points to a new temporary folder, so the record stores of this JVM start
            // empty.
            System.setProperty("user.home", Files.createTempDirectory("program-home").toString());
            File file = File.createTempFile("program", ".jad");
            FileWriter out = new FileWriter(file);
            out.write(new String(Files.readAllBytes(new File("Program.jad").toPath()), "UTF-8"));
            for (String line : jadLines) {
                out.write(line + "\n");
            }
            out.close();
            jad = file.getPath();
        }
        // Cleared so the started MIDlet does not find the previous run's canvas.
        GameMIDlet.canvas = null;
        // With file record stores, what one run saves under user.home is read by the next start.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "320", "240",
            "main.GameMIDlet", "--propertiesjad", jad});
    }

    /** Starts the game up to its first question, the language. */
    static void startHost() throws Exception {
        start();
        waitMode(0);
    }

    /** A first start, answered up to the main menu: language EN, sound off. */
    static void startToMainMenu(String... jadLines) throws Exception {
        start(jadLines);
        waitMode(0);
        press(FIRE);
        answerToMainMenu();
    }

    /** From the sound question: no sound, past the splash, to the main menu. */
    static void answerToMainMenu() {
        waitMode(1);
        press(RIGHT_SOFT);
        waitMode(22);
        press(FIRE);
        waitMode(4);
    }

    /** Ends the program as the user does (exit, OK), then starts it again. */
    static void restart() throws Exception {
        // Mode 4 is the main menu, where exit is RIGHT_SOFT then OK; from anywhere else the canvas
        // is quit directly.
        if (MainMenu.instance.mode != 4) {
            GameCanvas.instance.quit();
        } else {
            press(RIGHT_SOFT);
            press(FIRE);
        }
        waitUntil(() -> !gameLoopRunning());
        // These statics outlive the program in this JVM, so they are set back to what a first
        // start expects.
        GameCanvas.skipImages = false;
        GameCanvas.languageIndex = 0;
        start();
    }

    /**
     * The loop counts as running while any thread has GameCanvas.run on its stack.
     */
    static boolean gameLoopRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals(GameCanvas.class.getName()) && e.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    static void press(int... keys) {
        for (int key : keys) {
            GameCanvas.instance.keyPressed(key);
            // 180 ms lets the game thread handle each key before the next one arrives.
            sleep(180);
        }
    }

    static void tap(int x, int y) {
        GameCanvas.instance.pointerPressed(x, y);
        GameCanvas.instance.pointerReleased(x, y);
        sleep(180);
    }

    /** Waits for the mode, then a little more: the game thread is still laying out its screen. */
    static void waitMode(final int mode) {
        waitUntil(() -> MainMenu.instance != null && MainMenu.instance.mode == mode);
        sleep(100);
    }

    static void waitState(final int state) {
        waitUntil(() -> MainMenu.instance.gameScreen != null && MainMenu.instance.gameScreen.state == state);
        sleep(100);
    }

    static void waitUntil(BooleanSupplier condition) {
        // After 30 seconds the test fails instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** From the main menu: play, the mode ring's item, difficulty (classic and picture) or kind (special). */
    static GameScreen newGame(int modeItem, int choice) {
        press(FIRE);
        waitState(GameStateScreen.MODE_MENU);
        for (int i = 0; i < modeItem; i++) {
            press(RIGHT);
        }
        press(FIRE);
        // The next screen differs by mode item, so this waits only until the mode ring is left.
        waitUntil(() -> MainMenu.instance.gameScreen.state != GameStateScreen.MODE_MENU);
        for (int i = 0; i < choice; i++) {
            press(RIGHT);
        }
        press(FIRE);
        // A confirmation such as cfmNewGame may open when a game can be continued; FIRE accepts
        // it.
        sleep(300);
        if (MainMenu.instance.dialog != null) {
            press(FIRE);
        }
        waitState(102);
        return MainMenu.instance.gameScreen.session;
    }

    /** The first empty cell, as {row, col}. */
    static int[] emptyCell() {
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                if (Globals.levelMap[r][c] == -1) {
                    return new int[] {r, c};
                }
            }
        }
        // Null when the board has no empty cell; callers index the result directly.
        return null;
    }

    /** Enters the solution's digit in every cell that does not hold it yet. */
    static void solve(GameScreen game, byte[][] solution) {
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 9; c++) {
                // Cells that already match, givens included, are skipped.
                if (Globals.markGrid[r][c] != solution[r][c]) {
                    moveTo(game, r, c);
                    // '0' plus the digit gives that digit key's code, e.g. 7 gives 55.
                    press('0' + solution[r][c]);
                }
            }
        }
    }

    static void moveTo(GameScreen game, int row, int col) {
        // The cursor is placed directly instead of being walked there with arrow keys.
        game.cursorRow = (byte) row;
        game.cursorCol = (byte) col;
    }

    /** The URLs the program asked the platform to open. */
    static java.util.List<String> platformRequests() {
        final java.util.List<String> urls = new java.util.Vector<String>();
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable thrown) {
                // Keeps the message's last space-separated word, the URL.
                urls.add(text.substring(text.lastIndexOf(' ') + 1));
            }
        });
        return urls;
    }
}
