/*
 * Gives access to the workspec table through one shared delete statement bound to the finished
 * states 2, 3 and 5.
 */
package common;

import db.Database;
import db.SharedStatement;

public final class WorkSpecDao {
    public final Database database;
    public final SharedStatement sharedStatement;

    public WorkSpecDao(Database database) {
        this.database = database;
        this.sharedStatement = new SharedStatement(database, "DELETE FROM workspec WHERE state IN (?, ?, ?)", 2, 3, 5);
    }
}
