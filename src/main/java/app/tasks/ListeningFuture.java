/*
 * Extends Future with a hook that runs a listener on an executor once the future completes.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListeningFuture extends Future {
    /**
     * Runs the listener on the executor when the future is done, or at once if it already is.
     */
    void addListener(Runnable listener, Executor executor);
}
