/*
 * Keeps the runners of running work keyed by spec id, guarded by lock.
 */
package runner;

import java.util.HashMap;
import java.util.Map;

public final class Processor {
    public final Object lock = new Object();
    final Map<String, WorkRunner> running = new HashMap<>();

    public void addWorkRunner(WorkRunner runner) {
        synchronized (lock) {
            // A second runner for the same id replaces the first.
            running.put(runner.workSpec.id, runner);
        }
    }

    /** Returns the running work's runner, or null; read under lock. */
    public WorkRunner getWorkRunner(String id) {
        // Does not lock; the caller must hold lock, as ForegroundDispatcher does.
        return running.get(id);
    }
}
