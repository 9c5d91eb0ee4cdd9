package app.tasks;

/**
 * Marks a future whose failure may be read from its value without blocking.
 */
public interface FastPathFuture {
}
