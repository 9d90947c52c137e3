package unnamed;

/**
 * Work started for a screen that is still running and can be called off, e.g. when the screen
 * is destroyed first.
 */
public interface PendingTask {
    boolean isFinished();

    void cancel();
}
