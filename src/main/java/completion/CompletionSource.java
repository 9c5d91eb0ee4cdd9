/*
 * Owns a ResultTask and lets callers fail it; TaskImpl ignores a second completion.
 */
package completion;

import result.ResultTask;
import taskapi.TaskImpl;

public final class CompletionSource {
    public final TaskImpl task = new ResultTask();

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
