/*
 * Defines how blocks are handed off to run; subclasses supply dispatch and may override
 * isDispatchNeeded.
 */
package coroutine;

public abstract class BaseDispatcher {
    /**
     * Whether a block must be dispatched rather than run in place; by default it must.
     */
    public boolean isDispatchNeeded(Object context) {
        return true;
    }

    public abstract void dispatch(Object context, Runnable block);
}
