/*
 * Robolectric tests that build TaskRunnable with different argument sets, call run() directly and
 * check the collaborator it acts on. They cover work tracking and pruning, foreground
 * notifications, worker start and completion, delayed scheduling, activity recreation, typeface
 * delivery, drag settling, node registration and screen capture. The fields give each test
 * instance one work fixture: an in-memory Database behind WorkManagerCore, one Processor, an
 * inline TaskExecutor, spec w1 requiring charging, and a Worker that counts its calls and returns
 * outcome. Where the thread matters, the run happens on a plain Thread that is joined before the
 * asserts.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import com.facebook.react.uimanager.*;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.oney.WebRTCModule.o_2;
import com.reactnativecommunity.geolocation.p_2;
import common.WorkSpec;
import db.Database;
import fontload.TypefaceRequest;
import foreground.ForegroundDispatcher;
import futures.SettableFuture;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import recreate.LifecycleCallbacks;
import runner.*;
import scheduler.DelayedScheduler;
import utils.*;
import widget.DragHelper;
import work.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * SQLiteDatabase.create(null) opens an in-memory database, and JUnit builds a new instance for
     * each test, so rows never carry from one test to another.
     */
    private final Database database = new Database(SQLiteDatabase.create(null));
    private final Processor processor = new Processor();
    private final WorkManagerCore workManager = new WorkManagerCore(database, processor);
    /**
     * Runnable::run executes each submitted task on the caller, so its effects are visible as soon
     * as run() returns.
     */
    private final TaskExecutor taskExecutor = new TaskExecutor(Runnable::run);
    private final WorkSpec spec = new WorkSpec("w1", "app.MyWorker", Set.of("charging"));
    /**
     * Counts doWork() calls so tests can show which paths reached the worker; outcome is what each
     * call returns, and it may be null.
     */
    private int started;
    private WorkResult outcome = WorkResult.SUCCESS;
    private final Worker worker = new Worker(new WorkerParameters(UUID.randomUUID())) {
        public WorkResult doWork() {
            started++;
            return outcome;
        }
    };

    /**
     * Matches substrings over ShadowLog's entries for the tag, so the expected texts may be
     * fragments of longer messages.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void constraintsOfRunningWorkAreTracked() {
        ForegroundDispatcher dispatcher = new ForegroundDispatcher(workManager, s -> false, taskExecutor);
        WorkRunner runner = new WorkRunner(processor, spec, worker);
        processor.addWorkRunner(runner);
        processor.addWorkRunner(new WorkRunner(processor, new WorkSpec("plain", "W", Set.of()), worker));
        // 'plain' runs but has no constraints, and 'absent' has no runner, so neither leaves
        // anything in the dispatcher's maps.
        new TaskRunnable("plain", 4, dispatcher).run();
        new TaskRunnable("absent", 4, dispatcher).run();
        assertTrue(dispatcher.workSpecsById.isEmpty() && dispatcher.trackedJobs.isEmpty());
        // w1 runs with a constraint, so it is recorded by id and tracked, and its runner's future
        // ends up cancelled.
        new TaskRunnable("w1", 4, dispatcher).run();
        assertSame(spec, dispatcher.workSpecsById.get("w1"));
        assertTrue(dispatcher.trackedJobs.containsKey("w1") && runner.future.isCancelled());
    }

    @Test
    public void pruneDeletesFinishedWorkOffTheMainThread() throws Exception {
        // Inserts s0 to s5 with a state equal to the index. The kept states 0, 1 and 4 show that
        // states 2, 3 and 5 count as finished and are deleted.
        for (int state = 0; state < 6; state++) {
            database.db.execSQL("INSERT INTO workspec VALUES (?, 'W', ?)", new Object[] {"s" + state, state});
        }
        TaskRunnable prune = new TaskRunnable(workManager);
        // The prune runs on a plain thread that is joined before the checks, and there it records
        // SUCCESS on the p_2 held in target.
        Thread background = new Thread(prune);
        background.start();
        background.join();
        assertSame(OperationStates.SUCCESS, ((p_2) prune.target).state);
        assertEquals("0,1,4", DatabaseUtils.stringForQuery(database.db, "SELECT group_concat(state) FROM workspec", null));
        // The same prune, run on the test thread (which Robolectric uses as the main thread),
        // records an OperationFailure holding an IllegalStateException.
        prune.run();
        assertTrue(((OperationFailure) ((p_2) prune.target).state).throwable instanceof IllegalStateException);
    }

    /**
     * Runs a ForegroundRunnable through a TaskRunnable. The info future either holds info, which
     * may be null, or is left unset after the runnable's own future has been cancelled.
     */
    private ForegroundRunnable foreground(Object info, boolean cancelled) {
        ForegroundRunnable foreground = new ForegroundRunnable(app, spec, worker, new ForegroundUpdater(taskExecutor));
        SettableFuture infoFuture = new SettableFuture();
        if (cancelled) {
            foreground.future.cancel(true);
        } else {
            infoFuture.set(info);
        }
        new TaskRunnable(foreground, infoFuture, 7, true).run();
        return foreground;
    }

    @Test
    public void foregroundInfoIsShownAndFutureFollows() throws Exception {
        Notification notification = new Notification();
        // Real info completes the future with null and posts the notification with the worker id's
        // string as tag and 7 as id.
        assertNull(foreground(new ForegroundInfo(7, notification), false).future.get());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertSame(notification, shadowOf(manager).getNotification(worker.params.id.toString(), 7));
        // Null info fails the future, whose value becomes a FailureHolder wrapping an
        // IllegalStateException; a future that was already cancelled stays cancelled.
        assertTrue(((FailureHolder) foreground(null, false).future.value).cause instanceof IllegalStateException);
        assertTrue(foreground(null, true).future.isCancelled());

        // Built from the worker itself with 23, the TaskRunnable fails the unset future with
        // IllegalStateException.
        SettableFuture expedited = new SettableFuture();
        new TaskRunnable(worker, expedited, 23, true).run();
        assertTrue(((FailureHolder) expedited.value).cause instanceof IllegalStateException);
    }

    /**
     * Registers a fresh w1 runner, optionally cancels it, starts it behind prerequisite and then
     * runs the completion step. Afterwards the processor never holds w1, whatever the outcome.
     */
    private WorkRunner startAndFinish(SettableFuture prerequisite, boolean cancelled) {
        WorkRunner run = new WorkRunner(processor, spec, worker);
        processor.addWorkRunner(run);
        if (cancelled) {
            run.future.cancel(true);
        }
        new TaskRunnable(run, prerequisite, 24, true).run();
        new TaskRunnable("Work w1", 25, run).run();
        assertNull(processor.getWorkRunner("w1"));
        return run;
    }

    @Test
    public void workStartsAfterPrerequisiteAndFinishes() {
        // WorkLogger is a process-wide singleton, so lowering it to DEBUG lets every log call
        // reach ShadowLog here, and it stays lowered for later tests in the same JVM.
        WorkLogger.get().minLevel = Log.DEBUG;
        SettableFuture ready = new SettableFuture();
        ready.set(null);
        assertEquals(WorkResult.SUCCESS, startAndFinish(ready, false).result);
        outcome = null;
        assertNull(startAndFinish(ready, false).result);
        SettableFuture broken = new SettableFuture();
        broken.setException(new Exception("prerequisite"));
        // A failed prerequisite never reaches doWork; the runner's future fails with an
        // ExecutionException.
        assertTrue(((FailureHolder) startAndFinish(broken, false).future.value).cause instanceof ExecutionException);
        // A cancelled runner also skips doWork, so only the first two runs count and started is 2.
        startAndFinish(ready, true);
        assertEquals(2, started);
        for (String text : List.of("Starting work for app.MyWorker", "returned a SUCCESS.", "returned a null result", "Work w1 failed because it threw", "Work w1 was cancelled")) {
            assertTrue(text, logged(WorkRunner.TAG, text));
        }
    }

    @Test
    public void delayedSchedulingHandsSpecOn() {
        WorkLogger.get().minLevel = Log.DEBUG;
        List<WorkSpec> scheduled = new ArrayList<>();
        // The scheduler built around scheduled::add receives the spec once and logs its id.
        new TaskRunnable(spec, -1, new DelayedScheduler(scheduled::add)).run();
        assertEquals(List.of(spec), scheduled);
        assertTrue(logged(DelayedScheduler.TAG, "Scheduling work w1"));
    }

    /**
     * Flags onStop so the test can see that a run given the activity token stopped the activity.
     */
    public static class StopActivity extends Activity {
        boolean stopped;

        protected void onStop() {
            super.onStop();
            stopped = true;
        }
    }

    @Test
    public void recreationSetsUnregistersAndStops() {
        LifecycleCallbacks callbacks = new LifecycleCallbacks();
        app.registerActivityLifecycleCallbacks(callbacks);
        ActivityController<StopActivity> first = Robolectric.buildActivity(StopActivity.class).setup();
        new TaskRunnable(callbacks, 1, first.get()).run();
        assertSame(first.get(), callbacks.current);
        // With the real ActivityThread, the token's activity is stopped; with a String in that
        // place, the run must return without throwing.
        new TaskRunnable(first.get().getActivityToken(), ActivityThread.currentActivityThread(), 3, false).run();
        new TaskRunnable(first.get().getActivityToken(), "no thread", 3, false).run();
        assertTrue(first.get().stopped);
        first.destroy();
        assertNull(callbacks.current);

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        new TaskRunnable(callbacks, 1, second.get()).run();
        // This run, built from the app and callbacks, unregisters the callbacks: destroying the
        // second activity afterwards leaves current pointing at it.
        new TaskRunnable(app, 2, callbacks).run();
        second.destroy();
        assertSame(second.get(), callbacks.current);
    }

    @Test
    public void typefaceReachesCallbackWhenThereIsOne() {
        List<Typeface> received = new ArrayList<>();
        new TaskRunnable(new TypefaceRequest(received::add), 8, Typeface.DEFAULT).run();
        // A request with a null callback drops the typeface without throwing, so only one DEFAULT
        // is received.
        new TaskRunnable(new TypefaceRequest(null), 8, Typeface.DEFAULT).run();
        assertEquals(List.of(Typeface.DEFAULT), received);
    }

    @Test
    public void swipeSettlesFrameByFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, 40, 40);
        activity.setContentView(root);
        // Idles the main looper so that layout places the 40-pixel view at left 0 before any drag.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        // With behavior.a still null, the run must do nothing and must not throw.
        new TaskRunnable(behavior, view, true).run();
        behavior.a = new DragHelper(10);
        behavior.a.settleTo(view, 35);
        // With the helper settling to 35, one run moves the view to 10 at once. The remaining
        // frames are posted to the main looper, so idling for a second ends at 35.
        new TaskRunnable(behavior, view, true).run();
        assertEquals(10, view.getLeft());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(35, view.getLeft());
    }

    @Test
    public void nodeIsStoredAfterThreadCheck() throws Exception {
        P_2 registry = new P_2();
        J node = new J(5);
        new TaskRunnable(new a0_2(registry), node, 19, false).run();
        assertTrue(registry.a.get(5) == node && registry.b.get(5));
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // From another thread the run throws IllegalStateException and node 6 is never stored, so
        // the thread check comes before the write; the throwable is captured for the assert.
        Thread other = new Thread(() -> {
            try {
                new TaskRunnable(new a0_2(registry), new J(6), 19, false).run();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        other.start();
        other.join();
        assertTrue(failure.get() instanceof IllegalStateException && registry.a.get(6) == null);
    }

    @Test
    public void screenCaptureIsRequested() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaProjectionManager manager = activity.getSystemService(MediaProjectionManager.class);
        // Starts the manager's screen-capture intent for a result on the activity, with o_2.h as
        // the request code.
        new TaskRunnable(manager, activity, 20, false).run();
        var started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(started.intent.filterEquals(manager.createScreenCaptureIntent()));
        assertEquals(o_2.h, started.requestCode);
    }
}
