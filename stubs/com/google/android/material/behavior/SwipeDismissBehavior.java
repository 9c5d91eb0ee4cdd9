// Stand-in for Material's SwipeDismissBehavior, whose served form lacks field a.
package com.google.android.material.behavior;

import widget.DragHelper;

/**
 * Extends nothing, unlike Material's SwipeDismissBehavior, which extends
 * CoordinatorLayout.Behavior.
 */
public class SwipeDismissBehavior {
    public DragHelper a;
}
