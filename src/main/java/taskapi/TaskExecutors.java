/*
 * Holds the shared executors that task listeners can use.
 */
package taskapi;

import executors.DefaultExecutor;

public final class TaskExecutors {
    /** Runs listeners on the main thread. */
    public static final DefaultExecutor defaultExecutor = new DefaultExecutor();
}
