package demo.rraBattleScene;

/**
 * Something that a TimerThread calls on every interval.
 */
public interface Timed {
    /**
     * Runs on the given TimerThread. Interrupting that thread from here stops it after this tick.
     */
    public void tick(TimerThread thread);
}
