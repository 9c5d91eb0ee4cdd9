/*
 * Holds one unit of work's id, its worker class name and its set of constraint names.
 */
package common;

import java.util.Set;

public final class WorkSpec {
    public final String id;
    public final String workerClassName;
    public final Set<String> constraints;

    public WorkSpec(String id, String workerClassName, Set<String> constraints) {
        this.id = id;
        this.workerClassName = workerClassName;
        this.constraints = constraints;
    }

    /**
     * Requires constraints to be non-null; an empty set means there are no constraints.
     */
    public boolean hasConstraints() {
        return !constraints.isEmpty();
    }
}
