/*
 * Wraps a DemoTimer: show sets its mode only in demo mode, update ticks it and switches MainMenu
 * to mode 101 once play is not allowed, and paint draws its status text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The demo overlay: shows the play time left and ends play when the trial runs out.
 */
public final class Popup {
    private DemoTimer timer;

    public Popup(MIDlet midlet) {
        this.timer = new DemoTimer(midlet);
    }

    public final void show(int mode) {
        if (GameCanvas.demoMode) {
            this.timer.setMode(mode);
        }
    }

    public final void update() {
        // Ticks even outside demo mode.
        this.timer.tick();
        if (!this.timer.isAllowed()) {
            this.timer.stop();
            MainMenu.instance.setMode(101);
        }
    }

    public final void reset() {
        this.timer.stop();
    }

    public final void close() {
        this.reset();
    }

    public final void paint(Graphics g) {
        GameCanvas.clipScreen(g);
        // Metrics draws through this static field, so it must be set before drawString.
        Metrics.graphics = g;
        // Font 0 is drawn white, centred 30 pixels left of the right edge.
        Metrics.drawString(0, this.timer.getStatusText(), GameCanvas.screenWidth - 30, 2, 3);
    }
}
