/*
 * Shows a floating action button when the content scrolls down and hides it when it scrolls up, by
 * overriding the two direction hooks of the shared scroll base behavior.
 */
package ru.seltatro.digitaltickets.tools.behaviors;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class FabScrollShowOnDownBehavior extends FabScrollShowBaseBehavior {

    public FabScrollShowOnDownBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollDown(FloatingActionButton child) {
        // Checking visibility first means show() and hide() are called only when the button is not
        // already in the wanted state.
        if (child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }

    @Override
    protected void onScrollUp(FloatingActionButton child) {
        if (child.getVisibility() == View.VISIBLE) {
            child.hide();
        }
    }


}
