/*
 * Tracks how much of a demo is left and whether play is still allowed. The constructor picks the
 * time-checked mode when GameCanvas.demoMode is set, loading demoTime minutes as milliseconds, and
 * otherwise leaves play open. Callers call tick during play so the wall-clock time since the
 * previous tick is subtracted, and call stop to pause counting. isAllowed and getStatusText gate
 * play and show what remains.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class DemoTimer {
    private static final int MODE_OPEN      = 0;
    private static final int MODE_TIME      = 1;
    private static final int MODE_LEVELS    = 2;
    private static final int MODE_TIME_CHECKED = 3;

    private MIDlet midlet;
    private int mode;
    /**
     * Milliseconds in time-checked mode and a count in MODE_TIME; tick clamps it at 0.
     */
    private long remaining;
    private long lastTick;
    private boolean ticking;
    /**
     * Milliseconds per minute. A demoTime of 5 gives 300000.
     */
    private static int unitMillis = 60000;

    public DemoTimer(MIDlet m) {
        this.midlet = m;
        this.lastTick = -1L;
        this.ticking = false;
        this.readAppProperty("DemoURL");
        if (GameCanvas.demoMode) {
            this.mode = MODE_TIME_CHECKED;
            this.remaining = unitMillis * GameCanvas.demoTime;
        } else {
            this.mode = MODE_OPEN;
        }
    }

    public final void stop() {
        // Counts the time since the last tick before pausing. The next tick then sees ticking
        // false and restarts lastTick at now, so the paused span is skipped.
        this.tick();
        this.ticking = false;
    }

    public final void tick() {
        if (!this.ticking) {
            this.lastTick = System.currentTimeMillis();
            this.ticking = true;
        }
        long now = System.currentTimeMillis();
        switch (this.mode) {
            case MODE_OPEN:
                break;
            case MODE_TIME:
                if (this.lastTick == -1L) {
                    this.remaining -= 1L;
                    this.lastTick = now;
                    if (this.remaining < 0L) {
                        this.remaining = 0L;
                    }
                }
                break;
            case MODE_LEVELS:
                break;
            case MODE_TIME_CHECKED:
                if (this.lastTick == -1L) {
                    this.lastTick = now;
                } else if (this.ticking) {
                    // Example: with 300000 left and ticks 250 ms apart, 299750 remains.
                    this.remaining -= now - this.lastTick;
                    this.lastTick = now;
                    if (this.remaining < 0L) {
                        this.remaining = 0L;
                    }
                }
                break;
        }
    }

    public final void setMode(int m) {
        this.mode = m;
    }

    public final boolean isAllowed() {
        boolean result = false;
        // Time modes need remaining above zero, so a clamped 0 blocks play. Mode values outside
        // the constants fall through to false.
        switch (this.mode) {
            case MODE_OPEN:
                result = true;
                break;
            case MODE_TIME:
            case MODE_TIME_CHECKED:
                result = this.remaining > 0L;
                break;
            case MODE_LEVELS:
                return 0L <= this.remaining;
        }
        return result;
    }

    public final String getStatusText() {
        String result = "Demo expired";
        switch (this.mode) {
            case MODE_TIME:
                // Shows one less than the stored count: 3 prints 2, and 1 or less prints expired.
                if (this.remaining - 1L > 0L) {
                    result = new StringBuffer().append("Demos left|").append(this.remaining - 1L).toString();
                } else {
                    result = "Demo expired|";
                }
                break;
            case MODE_LEVELS:
                result = "Limited demo";
                break;
            case MODE_TIME_CHECKED:
                // Example: 65400 ms is 65 s and prints 01:05. Minutes above 99 print in full.
                int totalSecs = (int)this.remaining / 1000;
                int minutes = totalSecs / 60;
                int seconds = totalSecs % 60;
                StringBuffer sb = new StringBuffer();
                if (minutes < 10) {
                    sb.append(new StringBuffer().append("0").append(minutes).toString());
                } else {
                    sb.append(new StringBuffer().append("").append(minutes).toString());
                }
                sb.append(":");
                if (seconds < 10) {
                    sb.append(new StringBuffer().append("0").append(seconds).toString());
                } else {
                    sb.append(new StringBuffer().append("").append(seconds).toString());
                }
                result = sb.toString();
                break;
        }
        return result;
    }

    private String readAppProperty(String p) {
        String result = "";
        try {
            // getAppProperty returns null for an absent key, so trim throws and the catch leaves
            // the empty string.
            result = this.midlet.getAppProperty(p).trim();
        } catch (Exception e) {
        }
        return result;
    }
}
