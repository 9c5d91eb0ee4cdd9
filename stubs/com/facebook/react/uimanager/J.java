// Stand-in for React Native's shadow node (not served).
package com.facebook.react.uimanager;

public class J {
    public final int a_3;

    public J(int tag) {
        this.a_3 = tag;
    }
}
