/*
 * Receives the outcome of an operation: either a result or a throwable.
 */
package app.tasks;

public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Throwable failure);
}
