/*
 * Robolectric tests for the concurrency helpers: settable futures and done-future callbacks, task
 * listeners and continuations, completion sources, serial and limited executors, and the delivery
 * paths of TaskRunnable. The shared state is ran, which records results, failures, values and
 * caught messages in order, and pending, a queue the executors under test submit to, so each test
 * chooses when queued work runs. Continuations that post to the main looper finish only once the
 * test idles it.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import common.PendingPostQueue;
import completion.CompletionSource;
import coroutine.BaseDispatcher;
import coroutine.TaskDispatcher;
import eventbus.PendingPost;
import events.EventItem;
import events.EventSink;
import function.ValueConsumer;
import futures.SettableFuture;
import futureutil.FutureResults;
import java.lang.management.ManagementFactory;
import java.util.*;
import java.util.concurrent.*;
import limited.LimitedDispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scheduling.TaskContext;
import taskapi.*;
import utils.SerialExecutor;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private final List<Object> ran = new ArrayList<>();
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    private final Exception error = new Exception("boom");
    /**
     * Records a success as 'ok:' plus the result and a failure as the throwable itself, so tests
     * can compare both order and identity.
     */
    private final ResultCallback callback = new ResultCallback() {
        public void onSuccess(Object result) {
            ran.add("ok:" + result);
        }

        public void onFailure(Throwable failure) {
            ran.add(failure);
        }
    };

    @Test
    public void doneFutureReachesCallbackOnce() {
        SettableFuture set = new SettableFuture();
        set.set("v");
        SettableFuture failed = new SettableFuture();
        failed.setException(error);
        SettableFuture cancelled = new SettableFuture();
        cancelled.cancel(true);
        // Each done future reaches the callback once. The value gives 'ok:v', both failed forms
        // give the bare error rather than an ExecutionException, and the cancelled one gives a
        // CancellationException.
        for (Future future : List.of(set, failed, CompletableFuture.failedFuture(error), cancelled)) {
            new TaskRunnable(future, 0, callback).run();
        }
        assertEquals(List.of("ok:v", error, error), ran.subList(0, 3));
        assertTrue(ran.get(3) instanceof CancellationException);
        // getDone rejects a future that is not yet done instead of blocking on it.
        assertThrows(IllegalStateException.class, () -> FutureResults.getDone(new SettableFuture()));
        // toString shows only the callback, even when the future is null.
        assertEquals("TaskRunnable{" + callback + "}", new TaskRunnable(null, 0, callback).toString());
    }

    @Test
    public void setFutureFollowsLaterOutcome() {
        SettableFuture outer = new SettableFuture();
        SettableFuture inner = new SettableFuture();
        // Outer stays pending until inner completes and then takes inner's failure, so get()
        // throws an ExecutionException whose cause is that same error.
        outer.setFuture(inner);
        assertFalse(outer.isDone());
        inner.setException(error);
        assertSame(error, assertThrows(ExecutionException.class, outer::get).getCause());
    }

    @Test
    public void lazyLoggerAndOwnedRunnable() {
        LazyLogger lazy = new LazyLogger(CoreJobsTest.class);
        // The logger is named after the class, created once and then reused.
        assertEquals(CoreJobsTest.class.getName(), lazy.getLogger().getName());
        assertSame(lazy.getLogger(), lazy.getLogger());
        InterruptibleTask task = new InterruptibleTask() {
            public void run() {
            }
        };
        OwnedRunnable owned = new OwnedRunnable(task);
        // After setOwnerThread, the thread MXBean lists owned among this thread's locked ownable
        // synchronizers, matched by identity hash.
        OwnedRunnable.setOwnerThread(owned, Thread.currentThread());
        assertTrue(Arrays.stream(ManagementFactory.getThreadMXBean().getThreadInfo(new long[] {Thread.currentThread().getId()}, false, true)[0]
                .getLockedSynchronizers()).anyMatch(lock -> lock.getIdentityHashCode() == System.identityHashCode(owned)));
        assertEquals(task.toString(), owned.toString());
    }

    @Test
    public void listenersHearOnlyTheirOutcome() {
        TaskImpl[] tasks = {new TaskImpl(), new TaskImpl(), new TaskImpl()};
        // Each task gets one success listener and one failure listener. Cancellation notifies
        // neither, so only 'ok:v' and error are recorded.
        for (TaskImpl task : tasks) {
            task.listeners.add(new TaskListener(Runnable::run, (SuccessListener) result -> ran.add("ok:" + result)));
            task.listeners.add(new TaskListener(Runnable::run, (FailureListener) ran::add));
        }
        tasks[0].setResult("v");
        tasks[1].setException(error);
        tasks[2].setCanceled();
        assertEquals(List.of("ok:v", error), ran);
    }

    /**
     * Chains a dependent task to source through a plain or success continuation and flushes in
     * case source is already complete. It then idles the main looper so that posted completions
     * run before it returns.
     */
    private static TaskImpl listen(TaskImpl source, Object continuation) {
        TaskImpl dependent = new TaskImpl();
        source.listeners.add(continuation instanceof Continuation
                ? new TaskListener(Runnable::run, (Continuation) continuation, dependent)
                : new TaskListener(Runnable::run, (SuccessContinuation) continuation, dependent));
        source.flushIfComplete();
        shadowOf(Looper.getMainLooper()).idle();
        return dependent;
    }

    /**
     * 0 gives a task completed with 'a', 1 gives one failed with the shared error, and any other
     * value gives a cancelled task.
     */
    private TaskImpl done(int outcome) {
        TaskImpl task = new TaskImpl();
        if (outcome == 0) {
            task.setResult("a");
        } else if (outcome == 1) {
            task.setException(error);
        } else {
            task.setCanceled();
        }
        return task;
    }

    @Test
    public void continueWithCompletesDependentTask() {
        Continuation append = task -> task.getResult() + "!";
        // The dependent follows the source: 'a!' on success, the same error on failure, and
        // cancelled on cancellation.
        assertEquals("a!", listen(done(0), append).getResult());
        assertSame(error, listen(done(1), append).exception);
        assertTrue(listen(done(2), append).canceled);
    }

    @Test
    public void onSuccessTaskFollowsContinuationTask() {
        // A success continuation that returns a pending task keeps the dependent open until that
        // task finishes and the main looper runs the posted step.
        TaskImpl later = new TaskImpl();
        TaskImpl dependent = listen(done(0), (SuccessContinuation) result -> later);
        later.setResult("two");
        assertFalse(dependent.complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("two", dependent.getResult());
        // A returned failed or cancelled task passes its outcome on, and a null task fails the
        // dependent with NullPointerException.
        assertSame(error, listen(done(0), (SuccessContinuation) result -> done(1)).exception);
        assertTrue(listen(done(0), (SuccessContinuation) result -> done(2)).canceled);
        assertTrue(listen(done(0), (SuccessContinuation) result -> null).exception instanceof NullPointerException);
    }

    private static TaskImpl call(CompletionSource source, Callable callable) {
        new TaskRunnable(source, 15, callable).run();
        return source.task;
    }

    @Test
    public void callableCompletesTask() {
        assertEquals("x", call(new CompletionSource(), () -> "x").getResult());
        assertSame(error, call(new CompletionSource(), () -> {
            throw error;
        }).exception);
        // A CancellationException cancels the task. A later result on the same source is dropped
        // and the task stays cancelled, while a second cancellation throws IllegalStateException.
        Callable cancel = () -> {
            throw new CancellationException();
        };
        CompletionSource done = new CompletionSource();
        assertTrue(call(done, cancel).canceled);
        assertTrue(call(done, () -> "late").canceled);
        assertThrows(IllegalStateException.class, () -> call(done, cancel));
    }

    /**
     * Records its name when run, or throws RuntimeException('thrown') when the name is 'throw'.
     */
    private Runnable task(Object name) {
        return () -> {
            if ("throw".equals(name)) {
                throw new RuntimeException("thrown");
            }
            ran.add(name);
        };
    }

    /**
     * Drains pending the way a single executor thread would, recording a thrown message instead of
     * propagating it, so later tasks still run.
     */
    private void runPending() {
        while (!pending.isEmpty()) {
            try {
                pending.poll().run();
            } catch (RuntimeException e) {
                ran.add(e.getMessage());
            }
        }
    }

    @Test
    public void serialExecutorRunsOneAtATimeInOrder() {
        SerialExecutor serial = new SerialExecutor(pending::add);
        for (Object name : new Object[] {"a", "throw", "c"}) {
            serial.execute(task(name));
        }
        // Three submissions leave only one entry in pending. Each task is handed on only when the
        // previous one ends, even by throwing, which gives the order a, thrown, c.
        assertEquals(1, pending.size());
        runPending();
        assertEquals(List.of("a", "thrown", "c"), ran);
    }

    @Test
    public void limitedDispatcherBoundsWorkersAndSurvivesThrows() {
        LimitedDispatcher limited = new LimitedDispatcher(new TaskDispatcher(pending::add), 2);
        Thread thread = Thread.currentThread();
        // Replaced for the run so that an exception passed to the thread's handler is recorded;
        // the saved handler is restored in finally.
        Thread.UncaughtExceptionHandler saved = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> ran.add(e.getMessage()));
        try {
            for (Object name : new Object[] {1, "throw", 3, 4}) {
                limited.dispatch(null, task(name));
            }
            // Four dispatches with a limit of 2 queue only two workers, which share the remaining
            // tasks. The throw does not stop 3 and 4, and 'thrown' comes last.
            assertEquals(2, pending.size());
            runPending();
        } finally {
            thread.setUncaughtExceptionHandler(saved);
        }
        assertEquals(List.of(1, 3, 4, "thrown"), ran);
        // Once both workers are done, a new dispatch starts one worker again.
        limited.dispatch(null, task(5));
        assertEquals(1, pending.size());
    }

    /**
     * Queues 20 tasks behind a single worker, runs that worker once and returns how many tasks it
     * ran.
     */
    private int runOneWorker(BaseDispatcher underlying) {
        LimitedDispatcher limited = new LimitedDispatcher(underlying, 1);
        for (int i = 0; i < 20; i++) {
            limited.dispatch(null, task(i));
        }
        ran.clear();
        pending.poll().run();
        return ran.size();
    }

    @Test
    public void workerYieldsAfterSixteenWhenAsked() {
        // When dispatch is needed, the worker yields after 16 tasks and requeues itself, leaving
        // one entry. When isDispatchNeeded returns false, it runs all 20.
        assertEquals(16, runOneWorker(new TaskDispatcher(pending::add)));
        assertEquals(1, pending.size());
        pending.clear();
        assertEquals(20, runOneWorker(new BaseDispatcher() {
            public boolean isDispatchNeeded(Object context) {
                return false;
            }

            public void dispatch(Object context, Runnable block) {
                pending.add(block);
            }
        }));
    }

    @Test
    public void blocksValuesEventsAndPostsReachTheirReceivers() {
        TaskContext context = () -> ran.add("after");
        // The context's callback runs even though the block throws, and the exception still
        // propagates, so 'after' is recorded first.
        assertThrows(RuntimeException.class, new TaskRunnable(context, task("throw"), 16, false)::run);
        new TaskRunnable((ValueConsumer) ran::add, 9, "value").run();
        EventItem item = new EventItem("event");
        new TaskRunnable((EventSink) ran::add, 21, item).run();
        // This constructor exposes a PendingPostQueue as payload. Each run delivers one post in
        // FIFO order, and a run on an empty queue throws IllegalStateException.
        TaskRunnable poster = new TaskRunnable(ran::add);
        PendingPost first = new PendingPost("a");
        PendingPost second = new PendingPost("b");
        ((PendingPostQueue) poster.payload).enqueue(first);
        ((PendingPostQueue) poster.payload).enqueue(second);
        poster.run();
        poster.run();
        assertEquals(List.of("after", "value", item, first, second), ran);
        assertThrows(IllegalStateException.class, poster::run);
    }
}
