/*
 * Holds per-id maps of work specs and jobs. When it is told that constraints are not met, it
 * cancels the future of the running work.
 */
package foreground;

import common.WorkSpec;
import coroutine.Job;
import runner.WorkManagerCore;
import runner.WorkRunner;
import utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public final class ForegroundDispatcher {
    public final WorkManagerCore workManager;
    public final Object lock = new Object();
    public final Map<String, WorkSpec> workSpecsById = new HashMap<>();
    public final Map<String, Job> trackedJobs = new HashMap<>();
    public final ConstraintsTracker constraintsTracker;
    public final TaskExecutor taskExecutor;

    public ForegroundDispatcher(WorkManagerCore workManager, ConstraintsTracker constraintsTracker, TaskExecutor taskExecutor) {
        this.workManager = workManager;
        this.constraintsTracker = constraintsTracker;
        this.taskExecutor = taskExecutor;
    }

    /** Cancels the future of the spec's running work. */
    public void onConstraintsNotMet(WorkSpec spec) {
        // The runner is looked up under the processor's lock, as getWorkRunner expects. It is
        // cancelled after the lock is left, so the future's listeners never run while that lock is
        // held.
        WorkRunner runner;
        synchronized (workManager.processor.lock) {
            runner = workManager.processor.getWorkRunner(spec.id);
        }
        // A null runner means the work is not registered as running, so there is nothing to
        // cancel.
        if (runner != null) {
            runner.future.cancel(true);
        }
    }
}
