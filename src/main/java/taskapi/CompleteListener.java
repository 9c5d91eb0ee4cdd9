/*
 * Called with a task once it completes, whatever the outcome.
 */
package taskapi;

public interface CompleteListener {
    void onComplete(Task task);
}
