/*
 * Builds a serial executor over a background executor and a dispatcher on top of it, so
 * task-thread runnables and dispatched blocks share the same one-at-a-time queue.
 */
package utils;

import coroutine.TaskDispatcher;

import java.util.concurrent.Executor;

public final class TaskExecutor {
    public final SerialExecutor serialExecutor;
    public final TaskDispatcher dispatcher;

    public TaskExecutor(Executor backgroundExecutor) {
        this.serialExecutor = new SerialExecutor(backgroundExecutor);
        this.dispatcher = new TaskDispatcher(serialExecutor);
    }

    public void executeOnTaskThread(Runnable task) {
        serialExecutor.execute(task);
    }
}
