/*
 * Holds the Scheduler it wraps, plus a log tag.
 */
package scheduler;

public final class DelayedScheduler {
    public static final String TAG = "DelayedScheduler";
    public final Scheduler scheduler;

    public DelayedScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
