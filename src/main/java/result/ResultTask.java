/*
 * Exposes TaskImpl's completion methods; each returns false if the task was already complete.
 */
package result;

import taskapi.TaskImpl;

public final class ResultTask extends TaskImpl {
    public boolean trySetResult(Object result) {
        return setResult(result);
    }

    public boolean trySetCanceled() {
        return setCanceled();
    }
}
