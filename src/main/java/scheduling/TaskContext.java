/*
 * Receives a callback after a task has run.
 */
package scheduling;

public interface TaskContext {
    void afterTask();
}
