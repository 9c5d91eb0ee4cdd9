/*
 * The outcome a Worker's doWork() reports; workers may also return null.
 */
package work;

public enum WorkResult {
    SUCCESS,
    FAILURE
}
