/*
 * Runs one notification update as a Runnable and reports the outcome through a SettableFuture that
 * the caller supplies.
 */
package utils;

import android.app.NotificationManager;
import android.content.Context;

import futures.SettableFuture;
import work.ForegroundInfo;

import java.util.UUID;

/** Posts the notification, tagged with the work's id, then completes the future. */
public final class ForegroundUpdateTask implements Runnable {
    public final SettableFuture future;
    public final UUID id;
    public final ForegroundInfo info;
    public final Context context;

    public ForegroundUpdateTask(ForegroundUpdater updater, SettableFuture future, UUID id, ForegroundInfo info, Context context) {
        this.future = future;
        this.id = id;
        this.info = info;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // The id's string form is the tag, so the same notificationId under two work ids gives
            // two separate notifications.
            manager.notify(id.toString(), info.notificationId, info.notification);
            // Success is reported as a null value.
            future.set(null);
        } catch (Throwable error) {
            future.setException(error);
        }
    }
}
