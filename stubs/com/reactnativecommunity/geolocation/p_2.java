// Stand-in (no served package holds it): an operation that records its state.
package com.reactnativecommunity.geolocation;

import work.OperationStates;

public final class p_2 {
    public final int kind;
    public volatile OperationStates state;

    public p_2(int kind) {
        this.kind = kind;
    }

    public void e(OperationStates state) {
        this.state = state;
    }
}
