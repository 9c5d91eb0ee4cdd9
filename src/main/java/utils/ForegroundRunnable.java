/*
 * Gathers a work spec, its worker, a context and a ForegroundUpdater, together with a fresh
 * SettableFuture for the outcome.
 */
package utils;

import android.content.Context;

import androidx.work.Worker;

import common.WorkSpec;
import futures.SettableFuture;

public final class ForegroundRunnable {
    public static final String TAG = "ForegroundRunnable";
    /**
     * Each instance owns its own future, which starts incomplete; nothing in this class completes
     * it.
     */
    public final SettableFuture future = new SettableFuture();
    public final WorkSpec workSpec;
    public final ForegroundUpdater updater;
    public final Context context;
    public final Worker worker;

    public ForegroundRunnable(Context context, WorkSpec workSpec, Worker worker, ForegroundUpdater updater) {
        this.context = context;
        this.workSpec = workSpec;
        this.worker = worker;
        this.updater = updater;
    }
}
