package unnamed;

/**
 * Measures elapsed time; can be paused and resumed.
 */
public final class Stopwatch {
    private long startTime = 0L;
    private long frozenAt = 0L;
    private long pausedAt;
    private boolean frozen = false;
    private boolean paused = false;
    private boolean running = true;
    private long limitMillis = -1L;

    /**
     * Records the start time and then calls {@code pause()}.
     */
    public Stopwatch() {
        this.startTime = 0L;
        this.frozenAt = 0L;
        this.frozen = false;
        this.paused = false;
        this.running = true;
        this.startTime = System.currentTimeMillis();
        // A new stopwatch starts paused and reads about zero until resume() is called.
        this.pause();
    }

    /**
     * Sets elapsed time so far, specified in seconds.
     */
    public final void setElapsed(int sec) {
        // sec * 1000 is int arithmetic, so sec must stay below 2147483.
        this.startTime = System.currentTimeMillis() - sec * 1000;
    }

    /**
     * Records the time at which the pause begins.
     * Calling it again while already paused is a no-op.
     */
    public final void pause() {
        if (this.paused) {
            return;
        }

        this.pausedAt = System.currentTimeMillis();
        this.paused = true;
        // paused and running always flip together here, so resume() can test running alone.
        this.running = false;
    }

    /**
     * Adds the time since the most recent {@code pause()} to
     * {@code startTime}. Calling it on an already-running clock is a no-op.
     */
    public final void resume() {
        if (this.running) {
            return;
        }
        // Shifts the start forward by the paused span so that span is not counted. Example: start
        // 1000, paused at 5000, resumed at 8000 gives start 4000, so at 9000 elapsed is 5000.
        this.startTime += System.currentTimeMillis() - this.pausedAt;
        this.paused = false;
        this.running = true;
    }

    /**
     * Freezes the elapsed time at the current moment.
     */
    private void freeze() {
        this.frozenAt = System.currentTimeMillis();
        this.frozen = true;
    }

    /**
     * Whether the stopwatch has a time limit.
     */
    private boolean hasLimit() {
        return this.limitMillis > 0L;
    }

    /**
     * Returns elapsed time in whole seconds.
     */
    public final int getElapsedSeconds() {
        long elapsed;
        // Pause is checked before freeze, so a paused clock reports the pause moment even past a
        // limit.
        if (this.paused) {
            elapsed = this.pausedAt - this.startTime;
        } else if (this.frozen) {
            elapsed = this.frozenAt - this.startTime;
        } else {
            elapsed = System.currentTimeMillis() - this.startTime;
            if (this.hasLimit() && elapsed > this.limitMillis) {
                this.freeze();
                // Clamps to exactly the limit so later reads do not grow. Nothing in this class
                // clears frozen.
                this.frozenAt = this.startTime + this.limitMillis;
                elapsed = this.limitMillis;
            }
        }

        return (int) (elapsed / 1000L);
    }

    /**
     * Returns elapsed time formatted as "HH:MM:SS".
     * When a time limit is set, returns the remaining time instead.
     */
    public final String getElapsedText() {
        long elapsed = 0L;
        if (this.paused) {
            elapsed = this.pausedAt - this.startTime;
        } else if (this.frozen) {
            elapsed = this.frozenAt - this.startTime;
        } else {
            elapsed = System.currentTimeMillis() - this.startTime;
            if (this.hasLimit() && elapsed > this.limitMillis) {
                this.freeze();
                this.frozenAt = this.startTime + this.limitMillis;
                elapsed = this.limitMillis;
            }
        }

        // With a limit this shows remaining time. The clamp above keeps it from going below zero.
        int[] parts = this.hasLimit() ? splitTime(this.limitMillis - elapsed) : splitTime(elapsed);
        StringBuffer text = new StringBuffer();
        // Pads to two digits only; 100 hours or more prints three.
        if (parts[0] < 10) text.append(0);
        text.append(parts[0]).append(":");
        if (parts[1] < 10) text.append(0);
        text.append(parts[1]).append(":");
        if (parts[2] < 10) text.append(0);
        text.append(parts[2]);
        return text.toString();
    }

    /**
     * Converts milliseconds into [hours, minutes, seconds].
     */
    private static int[] splitTime(long millis) {
        int[] parts = new int[3];
        // Example: 3725000 ms gives {1, 2, 5}. Hours do not wrap at 24.
        int total = (int) (millis / 1000L);
        parts[2] = total % 60;
        parts[1] = total % 3600 / 60;
        parts[0] = total / 3600;
        return parts;
    }
}
