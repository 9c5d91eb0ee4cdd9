package app.tasks;

import java.util.logging.Logger;

public final class LazyLogger {
    public final String name;
    public final Object lock = new Object();
    /**
     * Volatile so that a logger published inside the lock is seen fully built on the lock-free
     * fast path.
     */
    public volatile Logger logger;

    /**
     * Creates a lazily initialized logger for the given class.
     *
     * @param clazz the class to build a logger for.
     */
    public LazyLogger(final Class<?> clazz) {
        name = clazz.getName();
    }

    /**
     * Gets the logger, creating it on first use.
     *
     * @return the logger
     */
    public final Logger getLogger() {
        // Reads the field once into a local, so a non-null check and return use the same value.
        Logger instance = logger;
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            // recheck in synchronized context
            instance = logger;
            if (instance == null) {
                return logger = Logger.getLogger(name);
            } else {
                return instance;
            }
        }
    }
}
