/*
 * Lets code complete a BaseFuture by hand, with a value, a failure or another future's outcome.
 */
package futures;

import app.tasks.BaseFuture;
import app.tasks.FailureHolder;
import app.tasks.FastPathFuture;
import app.tasks.ListeningFuture;
import futureutil.FutureResults;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class SettableFuture extends BaseFuture implements FastPathFuture {
    /**
     * Returns false and changes nothing if the future is already done.
     */
    public boolean set(Object result) {
        return complete(result);
    }

    public boolean setException(Throwable failure) {
        return complete(new FailureHolder(failure));
    }

    /**
     * Completes this future with the other one's outcome, now or when it is done.
     */
    public void setFuture(ListeningFuture future) {
        // The listener runs inline on whichever thread completes the other future, or right here
        // if that future is already done. It copies the other future's result, its failure cause
        // or its cancellation.
        future.addListener(() -> {
            try {
                set(FutureResults.getDone(future));
            } catch (ExecutionException e) {
                setException(e.getCause());
            } catch (CancellationException e) {
                cancel(false);
            }
        }, Runnable::run);
    }
}
