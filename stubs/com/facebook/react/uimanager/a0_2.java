// Stand-in for React Native's UI implementation (not served): its registry d.
package com.facebook.react.uimanager;

public final class a0_2 {
    public final P_2 d;

    public a0_2(P_2 registry) {
        this.d = registry;
    }
}
