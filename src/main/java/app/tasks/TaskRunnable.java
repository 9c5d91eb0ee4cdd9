/*
 * Runs many different small jobs behind one Runnable type: run() switches on kind and casts target
 * and payload to the types that branch expects. A mismatched pair therefore fails with a
 * ClassCastException only when run() is called. The branches cover future result callbacks, task
 * listeners and continuations, background-work start and finish steps, serial and limited
 * executors, event delivery and a few UI and lifecycle actions. Kinds 17 and 18 hand this same
 * instance back to a view or dispatcher to run again, and kind 18 is the only branch that replaces
 * payload.
 */
package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.projection.MediaProjectionManager;
import android.util.Log;
import android.view.View;

import androidx.work.Worker;

import com.facebook.react.uimanager.J;
import com.facebook.react.uimanager.P_2;
import com.facebook.react.uimanager.a0_2;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.material.behavior.SwipeDismissBehavior;

import common.PendingPostQueue;
import common.StringHelper;
import common.WorkSpec;
import common.WorkSpecDao;
import completion.CompletionSource;
import constraints.ConstraintTracking;
import context.EmptyContext;
import coroutine.BaseDispatcher;
import coroutine.ExceptionHandling;
import coroutine.Job;
import db.Database;
import db.SharedStatement;
import eventbus.PendingPost;
import eventbus.PostInvoker;
import events.EventItem;
import events.EventSink;
import executors.DefaultExecutor;
import font.TypefaceCallback;
import fontload.TypefaceRequest;
import foreground.ForegroundDispatcher;
import function.ValueConsumer;
import futureaccess.FailureAccessFuture;
import futures.CancelledState;
import futures.SettableFuture;
import futureutil.FutureResults;
import limited.LimitedDispatcher;
import recreate.LifecycleCallbacks;
import recreate.Recreator;
import result.ResultTask;
import runner.Processor;
import runner.WorkManagerCore;
import runner.WorkRunner;
import scheduler.DelayedScheduler;
import scheduling.TaskContext;
import sqlite.Statement;
import taskapi.CompleteListener;
import taskapi.Continuation;
import taskapi.FailureListener;
import taskapi.ListenerQueue;
import taskapi.SuccessContinuation;
import taskapi.SuccessListener;
import taskapi.Task;
import taskapi.TaskExecutors;
import taskapi.TaskImpl;
import taskapi.TaskListener;
import text.ValueNode;
import utils.ForegroundRunnable;
import utils.ForegroundUpdateTask;
import utils.ForegroundUpdater;
import utils.SerialExecutor;
import widget.DragHelper;
import work.ForegroundInfo;
import work.OperationFailure;
import work.OperationStates;
import work.WorkLogger;
import work.WorkResult;
import work.WorkSpecKeys;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Runnable whose behaviour is selected by {@code kind}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 25 each have a case, and any other value falls to
     * the default scheduling branch.
     */
    public final int kind;

    public final Object target;
    /**
     * Left non-final because kind 18 swaps in each next queued task before running again.
     */
    public Object payload;

    /**
     * Arguments come in the order payload, kind, target, which differs from the four-argument
     * constructor below, so callers must match the order of the overload they use.
     */
    public TaskRunnable(Object payload, int kind, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Kind 11: under the listener's handler monitor, passes the finished task to its complete
     * listener if one is present.
     */
    private final void dispatchComplete() {
        synchronized (((TaskListener) this.target).handler) {
            CompleteListener onCompleteListener = (CompleteListener) ((TaskListener) this.target).delegate;
            if (onCompleteListener != null) {
                onCompleteListener.onComplete((Task) this.payload);
            }
        }
    }

    /**
     * Kind 12: under the listener's handler monitor, reads the task's exception under the task's
     * own lock before handing it on.
     */
    private final void dispatchFailure() {
        synchronized (((TaskListener) this.target).handler) {
            FailureListener onFailureListener = (FailureListener) ((TaskListener) this.target).delegate;
            if (onFailureListener != null) {
                Task task = (Task) this.payload;
                Exception exception;
                synchronized (((TaskImpl) task).lock) {
                    exception = ((TaskImpl) task).exception;
                }
                // checkNotNull throws a NullPointerException if this runs for a task that holds no
                // exception, so this kind must only be posted for failed tasks.
                onFailureListener.onFailure(Preconditions.checkNotNull(exception));
            }
        }
    }

    /**
     * Kind 13: getResult is called on the listener's thread, so any failure it raises propagates
     * out of run().
     */
    private final void dispatchSuccess() {
        synchronized (((TaskListener) this.target).handler) {
            SuccessListener onSuccessListener = (SuccessListener) ((TaskListener) this.target).delegate;
            if (onSuccessListener != null) {
                onSuccessListener.onSuccess(((Task) this.payload).getResult());
            }
        }
    }

    @Override
    public final void run() {
        Throwable failure;
        switch (this.kind) {
            case 0:
                ResultCallback callback = (ResultCallback) this.target;
                Future future = (Future) this.payload;
                // Shortcut: when the future is a FastPathFuture whose stored value is a
                // FailureHolder, its cause goes straight to onFailure without calling getDone. In
                // every other case, value or failure is null and the code falls through to
                // getDone.
                if (future instanceof FailureAccessFuture) {
                    BaseFuture baseFuture = (BaseFuture) future;
                    Object value = baseFuture instanceof FastPathFuture ? baseFuture.value : null;
                    if (value instanceof FailureHolder) {
                        failure = ((FailureHolder) value).cause;
                    } else {
                        failure = null;
                    }
                    if (failure != null) {
                        callback.onFailure(failure);
                        return;
                    }
                }
                Object result;
                try {
                    // An ExecutionException is unwrapped so the callback sees the task's own
                    // cause; any other Throwable, such as a cancellation, is passed on as is.
                    result = FutureResults.getDone(future);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (Throwable t) {
                    callback.onFailure(t);
                    return;
                }
                // Called outside the try, so an exception thrown by onSuccess is not turned into
                // an onFailure call.
                callback.onSuccess(result);
                return;
            case 6:
                try {
                    ((Runnable) this.target).run();
                } finally {
                    // The finally block makes scheduleNext run under the executor's lock even when
                    // the task throws, so one failing task does not stop the serial queue.
                    SerialExecutor serialExecutor = (SerialExecutor) this.payload;
                    synchronized (serialExecutor.lock) {
                        serialExecutor.scheduleNext();
                    }
                }
                return;
            case 7:
                // Skips everything when the outer future is already cancelled. Otherwise it blocks
                // on the payload future for the ForegroundInfo and hands it to the updater's task
                // thread. The outer future is then chained to the update's future.
                if (!(((ForegroundRunnable) this.target).future.value instanceof CancelledState)) {
                    try {
                        ForegroundInfo info = (ForegroundInfo) ((SettableFuture) this.payload).get();
                        if (info != null) {
                            WorkLogger.get().debug(ForegroundRunnable.TAG, "Updating notification for " + ((ForegroundRunnable) this.target).workSpec.workerClassName);
                            ForegroundRunnable foregroundRunnable = (ForegroundRunnable) this.target;
                            ForegroundUpdater updater = foregroundRunnable.updater;
                            SettableFuture updateFuture = new SettableFuture();
                            updater.taskExecutor.executeOnTaskThread(new ForegroundUpdateTask(updater, updateFuture, foregroundRunnable.worker.params.id, info, foregroundRunnable.context));
                            foregroundRunnable.future.setFuture(updateFuture);
                            return;
                        }
                        // Thrown inside the try, so the catch below turns it into an exception on
                        // the outer future rather than letting it leave run().
                        throw new IllegalStateException("Worker was marked important (" + ((ForegroundRunnable) this.target).workSpec.workerClassName + ") but did not provide ForegroundInfo");
                    } catch (Throwable error) {
                        ((ForegroundRunnable) this.target).future.setException(error);
                        return;
                    }
                }
                return;
            case 13:
                dispatchSuccess();
                return;
            case 12:
                dispatchFailure();
                return;
            case 11:
                dispatchComplete();
                return;
            case 5:
                com.reactnativecommunity.geolocation.p_2 operation = (com.reactnativecommunity.geolocation.p_2) this.target;
                try {
                    // Kind 5 runs the DAO's shared update statement once inside a transaction,
                    // then passes either SUCCESS or an OperationFailure wrapping the error to the
                    // operation object.
                    WorkSpecDao dao = ((WorkManagerCore) this.payload).database.workSpecDao();
                    Database database = dao.database;
                    database.assertNotMainThread();
                    SharedStatement sharedStatement = dao.sharedStatement;
                    Statement statement = sharedStatement.acquire();
                    // endTransaction and release sit in the finally, so the statement goes back to
                    // the shared holder even when the update throws. If setTransactionSuccessful
                    // was not reached, the transaction ends without being marked successful.
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                        sharedStatement.release(statement);
                    }
                    operation.e(OperationStates.SUCCESS);
                    return;
                } catch (Throwable error) {
                    operation.e(new OperationFailure(error));
                    return;
                }
            case 8:
                // Kind 8 passes the loaded typeface to the request's callback; a request without a
                // callback is silently ignored.
                TypefaceRequest request = (TypefaceRequest) this.payload;
                Typeface typeface = (Typeface) this.target;
                TypefaceCallback typefaceCallback = request.callback;
                if (typefaceCallback != null) {
                    typefaceCallback.onTypefaceRetrieved(typeface);
                }
                return;
            case 17:
                // Kind 17 keeps re-posting itself on the view's next animation frame while the
                // drag helper reports it is still settling. It stops once the helper is null or
                // settling ends.
                DragHelper dragHelper = ((SwipeDismissBehavior) this.target).a;
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    return;
                }
                ((View) this.payload).postOnAnimation(this);
                return;
            case 23:
                // Kind 23 always ends by failing the payload future with an IllegalStateException,
                // since the throw is caught by the catch that follows.
                try {
                    ((Worker) this.target).getClass();
                    throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`");
                } catch (Throwable error) {
                    ((SettableFuture) this.payload).setException(error);
                    return;
                }
            case 3:
                Object token = this.target;
                Object activityThread = this.payload;
                try {
                    // Uses the three-parameter stop method when it was found, or else the
                    // two-parameter one, passing false and, for the former, a reason string.
                    Method method = Recreator.performStopActivity3Params;
                    if (method != null) {
                        method.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        Recreator.performStopActivity2Params.invoke(activityThread, token, Boolean.FALSE);
                    }
                    return;
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException, not a subclass, whose message starts with
                    // "Unable to stop" is rethrown. Other runtime exceptions are dropped without
                    // logging, and any other Throwable is logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                    return;
                }
            case 22:
                // Takes one post per run and throws if the queue is empty, so each run must follow
                // exactly one enqueued post.
                PendingPost post = ((PendingPostQueue) this.payload).poll();
                if (post != null) {
                    ((PostInvoker) this.target).invokeSubscriber(post);
                    return;
                }
                throw new IllegalStateException("No pending post available");
            case 16:
                // afterTask runs in the finally, so the task context is told the task ended even
                // when the task throws.
                TaskContext taskContext = (TaskContext) this.target;
                try {
                    ((Runnable) this.payload).run();
                    return;
                } finally {
                    taskContext.afterTask();
                }
            case 18:
                LimitedDispatcher limitedDispatcher = (LimitedDispatcher) this.target;
                BaseDispatcher dispatcher = limitedDispatcher.dispatcher;
                // i counts tasks run in this pass. Tasks 1 to 15 continue without asking, because
                // ++i stays below 16. From the 16th on, the loop continues only while
                // isDispatchNeeded is false; once it is true, this runnable is handed back to the
                // dispatcher. The loop ends outright when nextTask returns null.
                int i = 0;
                // Run queued tasks in place; after 16 of them hand this worker back to the dispatcher if it asks for it.
                do {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable t) {
                        // A failing task is reported to the exception handler and does not stop
                        // the loop from taking the next task.
                        ExceptionHandling.handleException(EmptyContext.INSTANCE, t);
                    }
                    Runnable runnable = limitedDispatcher.nextTask();
                    if (runnable == null) {
                        return;
                    }
                    // The next task replaces payload, so a later re-dispatch of this instance
                    // resumes with that task.
                    this.payload = runnable;
                } while (++i < 16 || !dispatcher.isDispatchNeeded(limitedDispatcher));
                dispatcher.dispatch(limitedDispatcher, this);
                return;
            case 19:
                a0_2 owner = (a0_2) this.target;
                P_2 registry = owner.d;
                J node = (J) this.payload;
                registry.c.r();
                // The node's tag is the key for both registry puts.
                int tag = node.a_3;
                registry.a.put(tag, node);
                registry.b.put(tag, true);
                return;
            case 20:
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) this.target;
                // Kind 20 starts the platform screen-capture intent from the activity, using that
                // request code so the result comes back to onActivityResult.
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                Activity activity = (Activity) this.payload;
                int requestCode = com.oney.WebRTCModule.o_2.h;
                activity.startActivityForResult(captureIntent, requestCode);
                return;
            case 2:
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) this.target);
                return;
            case 21:
                ((EventSink) this.payload).deliver((EventItem) this.target);
                return;
            case 15:
                // Kind 15 runs the callable and completes the source's task with its value. A
                // CancellationException cancels the task instead, and any other exception is set
                // as its failure.
                ResultTask resultTask = (ResultTask) ((CompletionSource) this.payload).task;
                try {
                    if (resultTask.trySetResult(((Callable) this.target).call())) {
                        return;
                    }
                    // This IllegalStateException is caught by the general Exception catch below
                    // and is passed to setException.
                    throw new IllegalStateException("Cannot set the result of a completed task.");
                } catch (CancellationException e) {
                    if (resultTask.trySetCanceled()) {
                        return;
                    }
                    // Thrown from inside a catch clause, so unlike the one above it leaves run().
                    throw new IllegalStateException("Cannot cancel a completed task.");
                } catch (Exception e) {
                    ((CompletionSource) this.payload).setException(e);
                    return;
                }
            case 14:
                // Kind 14 applies the success continuation stored in the listener's handler to the
                // finished task's result.
                TaskListener listener = (TaskListener) this.target;
                Task continuationTask;
                try {
                    // A RuntimeExecutionException is unwrapped to its cause when that cause is an
                    // Exception. Cancellation cancels the listener's delegate task, and any other
                    // exception fails the listener.
                    continuationTask = ((SuccessContinuation) listener.handler).then(((Task) this.payload).getResult());
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        listener.onFailure((Exception) e.getCause());
                        return;
                    } else {
                        listener.onFailure(e);
                        return;
                    }
                } catch (CancellationException e) {
                    ((TaskImpl) listener.delegate).setCanceled();
                    return;
                } catch (Exception e) {
                    listener.onFailure(e);
                    return;
                }
                // A continuation must return a task; null is reported as a NullPointerException
                // failure rather than thrown.
                if (continuationTask == null) {
                    listener.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                DefaultExecutor executor = TaskExecutors.defaultExecutor;
                TaskImpl continuationImpl = (TaskImpl) continuationTask;
                ListenerQueue listeners = continuationImpl.listeners;
                // The listener is registered as success, failure and complete listener on the
                // returned task. Each add is followed by flushIfComplete so that, if that task has
                // already finished, the newly added listener still fires.
                listeners.add(new TaskListener(executor, (SuccessListener) listener));
                continuationImpl.flushIfComplete();
                listeners.add(new TaskListener(executor, (FailureListener) listener));
                continuationImpl.flushIfComplete();
                listeners.add(new TaskListener(executor, listener));
                continuationImpl.flushIfComplete();
                return;
            case 10:
                // Kind 10 cancels the delegate without calling the continuation when the source
                // task was cancelled. Otherwise the continuation's return value, or its unwrapped
                // exception, completes the delegate.
                if (((TaskImpl) this.payload).canceled) {
                    ((TaskImpl) ((TaskListener) this.target).delegate).setCanceled();
                    return;
                }
                Object continued;
                try {
                    continued = ((Continuation) ((TaskListener) this.target).handler).then((Task) this.payload);
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        ((TaskImpl) ((TaskListener) this.target).delegate).setException((Exception) e.getCause());
                        return;
                    } else {
                        ((TaskImpl) ((TaskListener) this.target).delegate).setException(e);
                        return;
                    }
                } catch (Exception e) {
                    ((TaskImpl) ((TaskListener) this.target).delegate).setException(e);
                    return;
                }
                ((TaskImpl) ((TaskListener) this.target).delegate).setResult(continued);
                return;
            case 9:
                ((ValueConsumer) this.payload).accept(this.target);
                return;
            case 1:
                ((LifecycleCallbacks) this.payload).current = this.target;
                return;
            case 4:
                // Kind 4 looks up the running work for the id under the processor's lock. It
                // returns without doing anything when no work is found or the spec has no
                // constraints.
                Processor processor = ((ForegroundDispatcher) this.target).workManager.processor;
                String workSpecId = (String) this.payload;
                WorkSpec workSpec;
                synchronized (processor.lock) {
                    WorkRunner runningWork = processor.getWorkRunner(workSpecId);
                    workSpec = runningWork != null ? runningWork.workSpec : null;
                }
                // The spec and its constraint-tracking job are stored under the same key while
                // holding the dispatcher's lock, so the two maps change together.
                if (workSpec != null && workSpec.hasConstraints()) {
                    synchronized (((ForegroundDispatcher) this.target).lock) {
                        ((ForegroundDispatcher) this.target).workSpecsById.put(WorkSpecKeys.keyOf(workSpec), workSpec);
                        ForegroundDispatcher foregroundDispatcher = (ForegroundDispatcher) this.target;
                        Job job = ConstraintTracking.listen(foregroundDispatcher.constraintsTracker, workSpec, foregroundDispatcher.taskExecutor.dispatcher, foregroundDispatcher);
                        ((ForegroundDispatcher) this.target).trackedJobs.put(WorkSpecKeys.keyOf(workSpec), job);
                    }
                    return;
                }
                return;
            case 24:
                // Kind 24 does nothing if the runner's future was already cancelled. Otherwise it
                // waits for the payload future, starts the worker and chains the runner's future
                // to it. Any failure, including one from the wait, fails the runner's future.
                if (!(((WorkRunner) this.target).future.value instanceof CancelledState)) {
                    try {
                        ((ListeningFuture) this.payload).get();
                        WorkLogger.get().debug(WorkRunner.TAG, "Starting work for " + ((WorkRunner) this.target).workSpec.workerClassName);
                        WorkRunner workRunner = (WorkRunner) this.target;
                        workRunner.future.setFuture(workRunner.worker.startWork());
                        return;
                    } catch (Throwable error) {
                        ((WorkRunner) this.target).future.setException(error);
                        return;
                    }
                }
                return;
            case 25:
                // Kind 25 reads the finished runner's future and records a non-null result on the
                // runner. A null result only logs a warning and leaves the result field as it was.
                String workDescription = (String) this.payload;
                WorkRunner finishedRunner = (WorkRunner) this.target;
                WorkSpec finishedSpec = finishedRunner.workSpec;
                try {
                    Exception failureCause;
                    try {
                        WorkResult workResult = (WorkResult) finishedRunner.future.get();
                        if (workResult == null) {
                            WorkLogger.get().warning(WorkRunner.TAG, finishedSpec.workerClassName + " returned a null result. Treating it as a failure.");
                            return;
                        }
                        WorkLogger.get().debug(WorkRunner.TAG, finishedSpec.workerClassName + " returned a " + workResult + ".");
                        finishedRunner.result = workResult;
                        return;
                    } catch (CancellationException e) {
                        // Logs at info only when the logger's minimum level allows it.
                        if (WorkLogger.get().minLevel <= Log.INFO) {
                            Log.i(WorkRunner.TAG, workDescription + " was cancelled", e);
                        }
                        return;
                    } catch (InterruptedException e) {
                        failureCause = e;
                    } catch (ExecutionException e) {
                        failureCause = e;
                    }
                    WorkLogger.get().error(WorkRunner.TAG, workDescription + " failed because it threw an exception/error", failureCause);
                } finally {
                    // onWorkFinished runs in the finally, so it is called on success, a null
                    // result, cancellation and failure alike.
                    finishedRunner.onWorkFinished();
                }
                return;
            default:
                // Any kind without its own case treats payload as a WorkSpec, logs its id and
                // passes it to the scheduler.
                WorkSpec scheduledSpec = (WorkSpec) this.payload;
                WorkLogger.get().debug(DelayedScheduler.TAG, "Scheduling work " + scheduledSpec.id);
                ((DelayedScheduler) this.target).scheduler.schedule(scheduledSpec);
                return;
        }
    }

    @Override
    public String toString() {
        // Kind 0 builds its text with StringHelper, with the callback appended as a ValueNode at
        // the tail of the helper's chain; every other kind uses Object.toString.
        switch (this.kind) {
            case 0:
                StringHelper helper = new StringHelper(TaskRunnable.class.getSimpleName(), 15);
                ResultCallback callback = (ResultCallback) this.target;
                ValueNode node = new ValueNode(0);
                helper.tail.next = node;
                helper.tail = node;
                node.value = callback;
                return helper.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Takes target before payload, the reverse of the first constructor.
     */
    public TaskRunnable(Object target, Object payload, int kind, boolean marker) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds a kind 22 runner with its own new pending-post queue, which callers fill before
     * posting this runnable.
     */
    public TaskRunnable(PostInvoker invoker) {
        this.kind = 22;
        this.target = invoker;
        this.payload = new PendingPostQueue(9);
    }

    /**
     * Builds a kind 5 runner with a new operation object as target, created before run() reports
     * into it.
     */
    public TaskRunnable(WorkManagerCore workManager) {
        this.kind = 5;
        this.payload = workManager;
        this.target = new com.reactnativecommunity.geolocation.p_2(9);
    }

    /**
     * Builds a kind 17 runner that re-posts itself on the given view.
     */
    public TaskRunnable(SwipeDismissBehavior behavior, View view, boolean marker) {
        this.kind = 17;
        this.target = behavior;
        this.payload = view;
    }
}
