/*
 * Maps a finished task to a new value and may throw.
 */
package taskapi;

public interface Continuation {
    Object then(Task task) throws Exception;
}
