/*
 * Dispatches each block by submitting it to an Executor and ignores the context, so threading and
 * order are the executor's own.
 */
package coroutine;

import java.util.concurrent.Executor;

public final class TaskDispatcher extends BaseDispatcher {
    public final Executor executor;

    public TaskDispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void dispatch(Object context, Runnable block) {
        executor.execute(block);
    }
}
