/*
 * Wraps a failure's cause so that a stored failure differs from a result.
 */
package app.tasks;

public final class FailureHolder {
    public final Throwable cause;

    public FailureHolder(Throwable cause) {
        this.cause = cause;
    }
}
