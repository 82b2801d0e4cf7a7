package ru.seltatro.digitaltickets.tools.behaviors;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Turns vertical nested scrolls of the button's siblings into onScrollDown (content moves toward
 * its end, dy > 0) and onScrollUp (dy < 0). Subclasses decide what each direction does.
 */
public abstract class FabScrollShowBaseBehavior extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout uses this (Context, AttributeSet) signature to create a behavior declared
     * in layout XML.
     */
    public FabScrollShowBaseBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void onScrollDown(FloatingActionButton child);

    protected abstract void onScrollUp(FloatingActionButton child);

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting vertical scrolls is what makes onNestedScroll receive events.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Consumed distance wins; the unconsumed part counts when the content is already at its
        // edge.
        int dy = dyConsumed != 0 ? dyConsumed : dyUnconsumed;
        if (dy > 0) {
            onScrollDown(child);
        } else if (dy < 0) {
            onScrollUp(child);
        }
    }
}
