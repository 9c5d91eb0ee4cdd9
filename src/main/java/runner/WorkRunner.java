/*
 * Represents one running piece of work: its spec, its worker, and a future that can be cancelled
 * from outside.
 */
package runner;

import androidx.work.Worker;

import common.WorkSpec;
import futures.SettableFuture;
import work.WorkResult;

public final class WorkRunner {
    public static final String TAG = "WorkRunner";
    public final Processor processor;
    public final WorkSpec workSpec;
    public final Worker worker;
    public final SettableFuture future = new SettableFuture();
    public volatile WorkResult result;

    public WorkRunner(Processor processor, WorkSpec workSpec, Worker worker) {
        this.processor = processor;
        this.workSpec = workSpec;
        this.worker = worker;
    }

    /** Takes this runner out of its Processor's running work. */
    public void onWorkFinished() {
        synchronized (processor.lock) {
            // The two-argument remove drops the entry only if it still maps to this runner, so a
            // newer runner under the same id stays registered.
            processor.running.remove(workSpec.id, this);
        }
    }
}
