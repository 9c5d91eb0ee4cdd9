// Stand-in for androidx.work.Worker (not served): startWork() runs doWork() in place.
package androidx.work;

import app.tasks.ListeningFuture;
import futures.SettableFuture;
import work.WorkResult;

public abstract class Worker {
    public final WorkerParameters params;

    /**
     * Takes only the parameters, whereas androidx.work.Worker's constructor also takes a Context.
     */
    public Worker(WorkerParameters params) {
        this.params = params;
    }

    /** The work itself. */
    public abstract WorkResult doWork();

    /** Runs doWork() and returns its result, or its failure, as a future. */
    public ListeningFuture startWork() {
        SettableFuture future = new SettableFuture();
        try {
            future.set(doWork());
        } catch (Throwable t) {
            future.setException(t);
        }
        return future;
    }
}
