/*
 * Wraps a compiled SQLiteStatement so that shared statements can be handed around and executed.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

public final class Statement {
    public final SQLiteStatement statement;

    public Statement(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** Runs the statement and returns the rows changed. */
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
