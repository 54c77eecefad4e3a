package demo.rraBattleScene;

/**
 * Calls tick on its Timed every interval, in milliseconds, until it is interrupted. It does not
 * keep the program running by itself.
 */
public class TimerThread extends Thread {
    private final Timed timed;
    private final int interval;

    public TimerThread(Timed timed, int interval) {
        this.timed = timed;
        this.interval = interval;
        // As a daemon thread, it does not keep the program alive.
        setDaemon(true);
    }

    public void run() {
        try {
            while (!isInterrupted()) {
                // The sleep comes first, so the first tick falls one interval after start. An
                // interrupt during the sleep ends the loop through the exception, and one during a
                // tick ends it at the loop check.
                Thread.sleep(interval);
                timed.tick(this);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
