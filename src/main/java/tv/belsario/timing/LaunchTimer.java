package tv.belsario.timing;

/**
 * Times the steps of a launch: start (or reset) marks the beginning of a step, getDuration is
 * the time since then.
 */
public class LaunchTimer {

    /**
     * 0 means never started.
     */
    private long startTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Begins the next step now.
     */
    public void reset() {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        // Before the first start or reset the duration is 0, not the time since the epoch.
        return 0 == startTime ? 0 : System.currentTimeMillis() - startTime;
    }
}
