/*
 * Moves a view horizontally toward a target left edge, by at most step pixels per call.
 */
package widget;

import android.view.View;

public final class DragHelper {
    public final int step;
    private View view;
    private int targetLeft;

    public DragHelper(int step) {
        this.step = step;
    }

    /** Starts settling the view toward the given left position. */
    public void settleTo(View view, int left) {
        this.view = view;
        this.targetLeft = left;
    }

    /**
     * Moves the view one step toward its target; answers whether it is still settling.
     */
    public boolean continueSettling() {
        if (view == null) {
            return false;
        }
        // With step 10, left 0 and target 25, successive calls move by 10, 10 and then 5; a target
        // to the left is clamped to -step.
        int dx = Math.max(-step, Math.min(step, targetLeft - view.getLeft()));
        view.offsetLeftAndRight(dx);
        if (view.getLeft() == targetLeft) {
            // Clearing view ends settling, so later calls return false until settleTo is called
            // again.
            view = null;
            return false;
        }
        return true;
    }
}
