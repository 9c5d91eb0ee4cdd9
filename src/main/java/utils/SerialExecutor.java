/*
 * Runs submitted commands one after another on a backing executor, each wrapped in a TaskRunnable
 * that holds this executor.
 */
package utils;

import app.tasks.TaskRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final Object lock = new Object();
    public final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            tasks.add(new TaskRunnable(this, 6, command));
            // A null active means nothing is in flight, so the new command starts now; otherwise
            // it waits its turn.
            if (active == null) {
                scheduleNext();
            }
        }
    }

    /**
     * Not synchronized itself; the caller must hold lock, as execute does.
     */
    public void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
