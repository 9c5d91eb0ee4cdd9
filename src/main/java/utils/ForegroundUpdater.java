/*
 * Holds a TaskExecutor reference.
 */
package utils;

public final class ForegroundUpdater {
    public final TaskExecutor taskExecutor;

    public ForegroundUpdater(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }
}
