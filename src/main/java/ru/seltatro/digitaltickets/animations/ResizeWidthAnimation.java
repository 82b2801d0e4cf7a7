package ru.seltatro.digitaltickets.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the view's layout width from its width when the animation is made to the given width
 * in pixels.
 */
public class ResizeWidthAnimation extends Animation {
    private final View mView;
    private final int mStartWidth;
    private final int mWidth;

    public ResizeWidthAnimation(View view, int width) {
        mView = view;
        mStartWidth = view.getWidth();
        mWidth = width;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mView.getLayoutParams().width = mStartWidth + Math.round((mWidth - mStartWidth) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
