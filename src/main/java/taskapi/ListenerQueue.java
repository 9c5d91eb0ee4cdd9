/*
 * Holds one task's TaskListeners and posts them in the order they were added.
 */
package taskapi;

import java.util.ArrayDeque;

public final class ListenerQueue {
    private final ArrayDeque<TaskListener> queue = new ArrayDeque<>();

    public synchronized void add(TaskListener listener) {
        queue.add(listener);
    }

    public void flush(TaskImpl task) {
        while (true) {
            TaskListener listener;
            // Only the poll is locked, so listeners post outside the lock and two flushing threads
            // take different listeners; none is posted twice.
            synchronized (this) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.post(task);
        }
    }
}
