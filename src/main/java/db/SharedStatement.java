/*
 * Lends out a compiled statement whose arguments are already bound in order, reusing one cached
 * copy while it is free.
 */
package db;

import android.database.sqlite.SQLiteStatement;

import sqlite.Statement;

/** Compiles its SQL once and hands the statement out again once it is released. */
public final class SharedStatement {
    public final Database database;
    public final String sql;
    private final long[] args;
    private Statement cached;
    private boolean inUse;

    public SharedStatement(Database database, String sql, long... args) {
        this.database = database;
        this.sql = sql;
        this.args = args;
    }

    /**
     * If the cached copy is already on loan, a fresh statement is compiled and returned, so two
     * callers never hold the same one at once.
     */
    public synchronized Statement acquire() {
        if (inUse) {
            return compile();
        }
        inUse = true;
        if (cached == null) {
            cached = compile();
        }
        return cached;
    }

    public synchronized void release(Statement statement) {
        // Only releasing the cached copy frees it; releasing an extra compiled statement leaves
        // inUse unchanged.
        if (statement == cached) {
            inUse = false;
        }
    }

    private Statement compile() {
        SQLiteStatement statement = database.db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            // SQLite parameters are 1-based, so args[0] binds to the first placeholder; for 2, 3,
            // 5 the three placeholders get 2, 3 and 5.
            statement.bindLong(i + 1, args[i]);
        }
        return new Statement(statement);
    }
}
