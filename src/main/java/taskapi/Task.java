/*
 * Defines a read of a finished task's outcome.
 */
package taskapi;

public interface Task {
    /**
     * Returns the result; throws RuntimeExecutionException around a failure,
     * CancellationException when canceled and IllegalStateException before completion.
     */
    Object getResult();
}
