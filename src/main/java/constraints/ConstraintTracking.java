/*
 * Schedules a one-off constraint check for a work spec and reports a failed check to the
 * ForegroundDispatcher.
 */
package constraints;

import common.WorkSpec;
import context.EmptyContext;
import coroutine.Job;
import coroutine.TaskDispatcher;
import foreground.ConstraintsTracker;
import foreground.ForegroundDispatcher;

public final class ConstraintTracking {
    /** On the dispatcher, tells the listener when the spec's constraints are not met. */
    public static Job listen(ConstraintsTracker tracker, WorkSpec spec, TaskDispatcher dispatcher, ForegroundDispatcher listener) {
        // The check runs once, when the dispatcher executes the job, not when listen is called;
        // the job returned is the one that was dispatched.
        Job job = new Job(() -> {
            if (!tracker.areConstraintsMet(spec)) {
                listener.onConstraintsNotMet(spec);
            }
        });
        dispatcher.dispatch(EmptyContext.INSTANCE, job);
        return job;
    }
}
