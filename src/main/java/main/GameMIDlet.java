/*
 * Builds the game's single canvas and hands the runtime's life cycle to it. The constructor stores
 * the instance in a static field, startApp shows the canvas, and destroyApp saves all game state
 * through the canvas class.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The start class: the phone's runtime creates it and drives its life cycle.
 */
public final class GameMIDlet extends MIDlet {
    public static GameMIDlet app;
    public static GameCanvas canvas;
    public Display display;

    public GameMIDlet() {
        app = this;
    }

    protected void startApp() {
        this.display = Display.getDisplay(this);
        // The canvas is static, so a start after a pause shows the same canvas again.
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        this.display.setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.saveAll();
    }

    public String lookupString(String key) {
        return getAppProperty(key);
    }
}
