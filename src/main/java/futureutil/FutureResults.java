/*
 * Reads a finished future's outcome while keeping the caller free of interruption.
 */
package futureutil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class FutureResults {
    /**
     * Returns the value of a done future without being interrupted. Throws IllegalStateException
     * when it is not done, ExecutionException for a failure and CancellationException for a cancel.
     */
    public static Object getDone(Future future) throws ExecutionException {
        // The done check comes first, so the get below cannot block.
        if (!future.isDone()) {
            throw new IllegalStateException("Future was expected to be done: " + future);
        }
        boolean interrupted = false;
        try {
            // An interrupt during get is swallowed and get is retried; the finally block restores
            // the interrupt flag so the caller still sees it.
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
