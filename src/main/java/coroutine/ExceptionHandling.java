/*
 * Routes a throwable to the calling thread's uncaught-exception handler, which is its thread group
 * when no handler is set; context is ignored.
 */
package coroutine;

public final class ExceptionHandling {
    /**
     * Hands the throwable to the current thread's uncaught-exception handler.
     */
    public static void handleException(Object context, Throwable throwable) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
    }
}
