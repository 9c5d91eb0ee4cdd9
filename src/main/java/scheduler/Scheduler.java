/*
 * Accepts work specs to be scheduled.
 */
package scheduler;

import common.WorkSpec;

public interface Scheduler {
    void schedule(WorkSpec spec);
}
