/*
 * Implements a one-shot future whose outcome lives in value: a plain result, a FailureHolder for a
 * failure, or a CancelledState for a cancel. complete is the only way to finish it. It sets value
 * and done under the object's monitor, wakes threads blocked in get, and then runs the queued
 * listeners outside the lock. addListener either queues a listener or, once the future is done,
 * submits it at once, so each listener is submitted exactly once. get and report turn the stored
 * state back into a return value or the matching exception.
 */
package app.tasks;

import futureaccess.FailureAccessFuture;
import futures.CancelledState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The project's future. Once done, value holds its result, a FailureHolder or a CancelledState.
 */
public class BaseFuture extends FailureAccessFuture implements ListeningFuture {
    public volatile Object value;
    /**
     * Read and written only under the object's monitor; value alone is volatile, so isCancelled
     * can read it without locking.
     */
    private boolean done;
    /**
     * Appended to only while done is false; complete copies it and then clears it.
     */
    private final List<Runnable> listeners = new ArrayList<>();

    /**
     * Completes the future with the given state, once; later calls return false.
     */
    protected final boolean complete(Object state) {
        List<Runnable> pending;
        synchronized (this) {
            if (done) {
                return false;
            }
            value = state;
            done = true;
            notifyAll();
            // Copying and clearing under the lock lets listeners run after the monitor is
            // released, and a second complete call finds nothing left to run.
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : pending) {
            listener.run();
        }
        return true;
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        // Running the wrapper only submits the real listener to its executor.
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!done) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(new CancelledState());
    }

    @Override
    public boolean isCancelled() {
        return value instanceof CancelledState;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (!done) {
                wait();
            }
        }
        return report();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (!done) {
                // The remaining time is recomputed on each pass because timedWait can return
                // early; a 100 ms timeout woken after 40 ms waits again for about 60 ms.
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return report();
    }

    private Object report() throws ExecutionException {
        Object state = value;
        // Anything that is neither a holder nor a cancel marker, null included, is returned as the
        // result.
        if (state instanceof FailureHolder) {
            throw new ExecutionException(((FailureHolder) state).cause);
        }
        if (state instanceof CancelledState) {
            throw new CancellationException("Task was cancelled.");
        }
        return state;
    }
}
