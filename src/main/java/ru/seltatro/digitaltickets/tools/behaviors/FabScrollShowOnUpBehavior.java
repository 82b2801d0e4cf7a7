/*
 * Mirrors the show-on-down behavior: it hides the floating action button when the content scrolls
 * down and shows it again when it scrolls up, through the same two overridden direction hooks.
 */
package ru.seltatro.digitaltickets.tools.behaviors;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class FabScrollShowOnUpBehavior extends FabScrollShowBaseBehavior {

    public FabScrollShowOnUpBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollDown(FloatingActionButton child) {
        // The calls are guarded by visibility, so a button that is already hidden or already shown
        // is left alone.
        if (child.getVisibility() == View.VISIBLE) {
            child.hide();
        }
    }

    @Override
    protected void onScrollUp(FloatingActionButton child) {
        if (child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }


}
