/*
 * Adapts a task listener or a continuation into a single class distinguished by kind. post reads
 * the finished task's state to decide whether this kind fires; if it does, post submits a
 * TaskRunnable to the executor. The onSuccess, onFailure and onComplete methods forward an outcome
 * onto the dependent task.
 */
package taskapi;

import app.tasks.TaskRunnable;

import java.util.concurrent.Executor;

/**
 * Posts a TaskRunnable of its kind once its task completes. For kinds 11 to 13, handler is a lock
 * and delegate the listener; for 10 and 14, the continuation and the dependent task.
 */
public final class TaskListener implements SuccessListener, FailureListener, CompleteListener {
    public final Executor executor;
    public final int kind;
    public final Object handler;
    public final Object delegate;

    private TaskListener(Executor executor, int kind, Object handler, Object delegate) {
        this.executor = executor;
        this.kind = kind;
        this.handler = handler;
        this.delegate = delegate;
    }

    public TaskListener(Executor executor, SuccessListener listener) {
        this(executor, 13, new Object(), listener);
    }

    public TaskListener(Executor executor, FailureListener listener) {
        this(executor, 12, new Object(), listener);
    }

    /** A complete-listener that hands the task on to a continuation's listener. */
    public TaskListener(Executor executor, TaskListener listener) {
        this(executor, 11, new Object(), listener);
    }

    public TaskListener(Executor executor, Continuation continuation, TaskImpl dependent) {
        this(executor, 10, continuation, dependent);
    }

    public TaskListener(Executor executor, SuccessContinuation continuation, TaskImpl dependent) {
        this(executor, 14, continuation, dependent);
    }

    /** Kind 13 is posted only on success, 12 only on a failure, the others always. */
    public void post(TaskImpl task) {
        boolean failed;
        synchronized (task.lock) {
            // A canceled task never counts as failed.
            failed = !task.canceled && task.exception != null;
        }
        // For a canceled task failed is false, so kinds 13 and 12 both stop here while 10, 11 and
        // 14 are posted; for a failed task only 13 stops.
        if ((kind == 13 && (failed || task.canceled)) || (kind == 12 && !failed)) {
            return;
        }
        executor.execute(new TaskRunnable(task, kind, this));
    }

    /**
     * This and the next two methods treat delegate as a TaskImpl, which holds for the continuation
     * kinds 10 and 14.
     */
    @Override
    public void onSuccess(Object result) {
        ((TaskImpl) delegate).setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        ((TaskImpl) delegate).setException(exception);
    }

    @Override
    public void onComplete(Task task) {
        // Only cancellation is forwarded here; any other outcome leaves the dependent task as it
        // is.
        if (((TaskImpl) task).canceled) {
            ((TaskImpl) delegate).setCanceled();
        }
    }
}
