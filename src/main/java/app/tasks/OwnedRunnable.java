/*
 * Wraps an InterruptibleTask in an AbstractOwnableSynchronizer so that setOwnerThread can record a
 * thread as its exclusive owner; run does nothing, and toString reports the delegate's text.
 */
package app.tasks;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {
    public final InterruptibleTask delegate;

    public OwnedRunnable(InterruptibleTask delegate) {
        this.delegate = delegate;
    }

    public static void setOwnerThread(OwnedRunnable runnable, Thread thread) {
        runnable.setExclusiveOwnerThread(thread);
    }

    @Override
    public final void run() {
        // No work; the instance only records its owner thread.
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
