/*
 * Singleton gate in front of android.util.Log. Each method logs only when minLevel is at or below
 * its own priority, so with the INFO default, debug messages are dropped until a caller lowers the
 * level.
 */
package work;

import android.util.Log;

public final class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();
    /**
     * Volatile so that a level lowered on one thread is seen by the threads that log.
     */
    public volatile int minLevel = Log.INFO;

    private WorkLogger() {
    }

    public static WorkLogger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        if (minLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public void warning(String tag, String message) {
        if (minLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    public void error(String tag, String message, Throwable throwable) {
        if (minLevel <= Log.ERROR) {
            Log.e(tag, message, throwable);
        }
    }
}
