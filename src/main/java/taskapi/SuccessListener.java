/*
 * Called with a task's result when the task succeeds.
 */
package taskapi;

public interface SuccessListener {
    void onSuccess(Object result);
}
