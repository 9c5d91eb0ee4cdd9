// Stand-in for React Native's single-thread check (not served).
package com.facebook.react.uimanager;

public final class ThreadCheck {
    private Thread owner;

    /** Throws when called from another thread than the one it first saw. */
    public synchronized void r() {
        Thread current = Thread.currentThread();
        if (owner == null) {
            owner = current;
        } else if (owner != current) {
            throw new IllegalStateException("Expected to be called from " + owner.getName() + " but was called from " + current.getName());
        }
    }
}
