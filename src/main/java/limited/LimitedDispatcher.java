/*
 * Caps how many blocks run at once on an underlying dispatcher. Blocks queue here, and up to
 * parallelism workers drain them; each worker is started as a TaskRunnable holding this
 * dispatcher.
 */
package limited;

import app.tasks.TaskRunnable;
import coroutine.BaseDispatcher;

import java.util.ArrayDeque;

public final class LimitedDispatcher extends BaseDispatcher {
    public final BaseDispatcher dispatcher;
    public final int parallelism;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int runningWorkers;

    public LimitedDispatcher(BaseDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(Object context, Runnable block) {
        Runnable first;
        synchronized (queue) {
            queue.add(block);
            // With parallelism 2 and two workers running, a third block only waits in the queue
            // until a worker takes it through nextTask.
            if (runningWorkers >= parallelism) {
                return;
            }
            runningWorkers++;
            // Polling the head rather than using block means a new worker starts with the oldest
            // waiting block.
            first = queue.poll();
        }
        dispatcher.dispatch(this, new TaskRunnable(first, 18, this));
    }

    /**
     * Returns the next queued task, or releases the calling worker and returns null.
     */
    public Runnable nextTask() {
        synchronized (queue) {
            Runnable next = queue.poll();
            if (next == null) {
                // The count drops under the same lock that dispatch checks, so a block added
                // afterwards starts a new worker.
                runningWorkers--;
            }
            return next;
        }
    }
}
