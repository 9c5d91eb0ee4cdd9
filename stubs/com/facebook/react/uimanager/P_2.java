// Stand-in for React Native's node registry (not served).
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public final class P_2 {
    public final SparseArray<J> a = new SparseArray<>();
    public final SparseBooleanArray b = new SparseBooleanArray();
    public final ThreadCheck c = new ThreadCheck();
}
