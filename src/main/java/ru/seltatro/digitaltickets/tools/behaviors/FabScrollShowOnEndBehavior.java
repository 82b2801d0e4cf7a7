/*
 * Shows the floating action button only when a NestedScrollView is scrolled to within
 * BOTTOM_SHOW_MINIMUM pixels of its end, and hides it otherwise. changeState works out the
 * decision as 1 (show), -1 (hide) or 0 (view not handled), and initState, onDependentViewChanged
 * and onNestedScroll each apply that decision to the button. For a view of any other class the
 * result is 0 and the button is left as it is. onStartNestedScroll accepts vertical scrolls so
 * that onNestedScroll is called for them.
 */
package ru.seltatro.digitaltickets.tools.behaviors;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class FabScrollShowOnEndBehavior extends FloatingActionButton.Behavior {

    /**
     * Distance in pixels from the end of the scroll range within which the button is shown; it is
     * public, static and not final, so a change affects every instance.
     */
    public static int BOTTOM_SHOW_MINIMUM = 200;

    /**
     * The arguments are ignored; the (Context, AttributeSet) signature is the one
     * CoordinatorLayout uses to build a behavior that is named in layout XML.
     */
    public FabScrollShowOnEndBehavior(Context context, AttributeSet attrs) {

    }

    /**
     * Applies the current scroll position to the button once without waiting for a scroll event,
     * and returns the decision code so the caller can tell whether the view was handled.
     */
    public static int initState(FloatingActionButton child, View directTargetChild) {
        int operation = changeState(child, directTargetChild);
        if (operation == 1) {
            child.show();
        } else if (operation == -1) {
            child.hide();
        }
        return operation;
    }

    // 1 = show, -1 = hide, 0 = unsupported view
    private static int changeState(FloatingActionButton child, View directTargetChild) {
        // The exact class is compared, so a subclass of NestedScrollView is not handled and gets
        // 0.
        if (directTargetChild.getClass() == NestedScrollView.class) {
            //get the height of the scrolling view itself
            int viewHeight = directTargetChild.getHeight();
            //get the currently scrolled value, or top position of scroll
            int currentScroll = directTargetChild.getScrollY();
            //get the maximum scroll offset of the view
            int maxScroll = ((NestedScrollView) directTargetChild).computeVerticalScrollRange() - viewHeight;

            Log.i("changeState", "changeState: " + viewHeight + " / " + currentScroll + " / " + maxScroll + " / " + child.getVisibility());

            //if the scrolled view is at the bottom enough
            if (maxScroll - currentScroll <= BOTTOM_SHOW_MINIMUM) {
                // Example: a scroll range of 1500 and a height of 1000 give maxScroll 500; at
                // scroll 350 the remaining 150 is within 200, so the result is 1, while at scroll
                // 100 the remaining 400 gives -1.
                return 1;
            } else if (maxScroll - currentScroll > BOTTOM_SHOW_MINIMUM) {
                return -1;
            }
        }
        // Reached only for views of other classes, because the two conditions above cover every
        // distance.
        return 0;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Unlike the other two callers, this path checks visibility first, so show() or hide()
        // runs only when the state actually changes.
        int operation = changeState(child, dependency);
        if (operation == 1 && child.getVisibility() != View.VISIBLE) {
            child.show();
        } else if (operation == -1 && child.getVisibility() == View.VISIBLE) {
            child.hide();
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // The equality test accepts the vertical axis alone; a value that combines axes falls back
        // to the superclass's answer.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The decision is worked out again from the target's new scroll position after every
        // nested scroll step, whatever the scroll direction.
        int operation = changeState(child, target);
        if (operation == 1) {
            child.show();
        } else if (operation == -1) {
            child.hide();
        }
        Log.i("FAB_BEH", "onNestedScroll: " + operation);
    }


}
