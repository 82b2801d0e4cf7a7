/*
 * Binds ImageShowActivity's view pager on its own, with no base binding underneath, and sets it
 * back to null on unbind. The one-argument constructor searches the window's decor view. A second
 * unbind throws because target is already null.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

/**
 * ImageShowActivity is not a BaseActivity, so this binding has no toolbar to bind.
 */
public class ImageShowActivity_ViewBinding implements Unbinder {
  private ImageShowActivity target;

  @UiThread
  public ImageShowActivity_ViewBinding(ImageShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageShowActivity_ViewBinding(ImageShowActivity target, View source) {
    this.target = target;

    target.viewPager1 = Utils.findRequiredViewAsType(source, R.id.viewPager1, "field 'viewPager1'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageShowActivity target = this.target;
    // Guards against a second unbind; target is nulled before the field so the check holds next
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager1 = null;
  }
}
