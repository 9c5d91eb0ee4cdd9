/*
 * Bundles the database and the processor so both can be reached through one object.
 */
package runner;

import db.Database;

public final class WorkManagerCore {
    public final Database database;
    public final Processor processor;

    public WorkManagerCore(Database database, Processor processor) {
        this.database = database;
        this.processor = processor;
    }
}
