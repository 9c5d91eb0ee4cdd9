// Stand-in for androidx.work.WorkerParameters (not served): the work's id.
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    /**
     * A public field here, whereas androidx exposes the id through getId().
     */
    public final UUID id;

    public WorkerParameters(UUID id) {
        this.id = id;
    }
}
