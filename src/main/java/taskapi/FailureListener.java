/*
 * Called with the exception a task failed with.
 */
package taskapi;

public interface FailureListener {
    void onFailure(Exception exception);
}
