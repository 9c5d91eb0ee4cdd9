/*
 * Wraps an SQLiteDatabase: it creates the workspec table if needed and exposes transaction calls
 * plus a single WorkSpecDao.
 */
package db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import common.WorkSpecDao;

/**
 * The work database: the workspec table, whose state is an integer (2 succeeded, 3 failed,
 * 5 cancelled are finished).
 */
public final class Database {
    public final SQLiteDatabase db;
    private final WorkSpecDao dao;

    public Database(SQLiteDatabase db) {
        this.db = db;
        // The table is created before the dao, so the statements the dao compiles later can find
        // it; IF NOT EXISTS makes reopening harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS workspec (id TEXT PRIMARY KEY, worker_class_name TEXT NOT NULL, state INTEGER NOT NULL)");
        this.dao = new WorkSpecDao(this);
    }

    public void assertNotMainThread() {
        // Calling this on the main looper's thread throws instead of touching the database.
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread");
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public WorkSpecDao workSpecDao() {
        return dao;
    }
}
