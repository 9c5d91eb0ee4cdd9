/*
 * Answers whether a work spec's constraints are currently met.
 */
package foreground;

import common.WorkSpec;

public interface ConstraintsTracker {
    boolean areConstraintsMet(WorkSpec spec);
}
