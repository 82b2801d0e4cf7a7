/*
 * Binds BarcodeShowActivity's views for ButterKnife. The constructor looks up each required view
 * by id, assigns it to the activity's field, and routes the photo button's clicks to
 * onPhotoDocClicked through a debouncing listener; unbind reverses all of this.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class BarcodeShowActivity_ViewBinding implements Unbinder {
  private BarcodeShowActivity target;

  private View buttonPhotoDocView;

  @UiThread
  public BarcodeShowActivity_ViewBinding(BarcodeShowActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BarcodeShowActivity_ViewBinding(final BarcodeShowActivity target, View source) {
    this.target = target;

    View view;
    target.baseLayout = Utils.findRequiredViewAsType(source, R.id.baseLayout, "field 'baseLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonPhotoDoc, "field 'buttonPhotoDoc' and method 'onPhotoDocClicked'");
    target.buttonPhotoDoc = Utils.castView(view, R.id.buttonPhotoDoc, "field 'buttonPhotoDoc'", Button.class);
    // The button view is kept here so unbind can detach its click listener after the target's
    // fields are cleared.
    buttonPhotoDocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoDocClicked();
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarcodeShowActivity target = this.target;
    // A second unbind finds target null and throws, so each binder may be unbound only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.baseLayout = null;
    target.buttonPhotoDoc = null;
    target.imageView = null;

    buttonPhotoDocView.setOnClickListener(null);
    buttonPhotoDocView = null;
  }
}
