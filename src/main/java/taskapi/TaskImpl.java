/*
 * Implements a task that completes at most once, with a result, an exception or a cancel. complete
 * stores the outcome under lock and then flushes the listener queue outside it. flushIfComplete
 * flushes listeners added after completion. getResult turns the stored state back into a value or
 * an exception.
 */
package taskapi;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;

public class TaskImpl implements Task {
    public final Object lock = new Object();
    public final ListenerQueue listeners = new ListenerQueue();
    public boolean complete;
    public Object result;
    public Exception exception;
    /**
     * Volatile so that TaskListener.onComplete can read it without taking lock.
     */
    public volatile boolean canceled;

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            // Cancel is checked before exception, but complete never stores both.
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    public boolean setResult(Object result) {
        return complete(result, null, false);
    }

    public boolean setException(Exception exception) {
        return complete(null, exception, false);
    }

    public boolean setCanceled() {
        return complete(null, null, true);
    }

    private boolean complete(Object result, Exception exception, boolean canceled) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            complete = true;
        }
        // Flushing after the lock is released means listeners that lock the task, as
        // TaskListener.post does, are not run inside it.
        listeners.flush(this);
        return true;
    }

    /**
     * For listeners added after completion; complete flushes only once, so without this call they
     * would stay queued.
     */
    public void flushIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }
}
