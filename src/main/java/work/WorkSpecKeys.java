/*
 * Maps a WorkSpec to the key it is tracked under; a null spec throws NullPointerException.
 */
package work;

import common.WorkSpec;

public final class WorkSpecKeys {
    /** The key a spec is tracked under: its id. */
    public static String keyOf(WorkSpec spec) {
        return spec.id;
    }
}
