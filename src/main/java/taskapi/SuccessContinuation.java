/*
 * Turns a successful result into a follow-on Task and may throw.
 */
package taskapi;

public interface SuccessContinuation {
    Task then(Object result) throws Exception;
}
