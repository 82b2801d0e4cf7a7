/*
 * Connects FeedbackWriteActivity's annotated fields to views under a root view. The gallery,
 * camera and send buttons are wired to onClickOpenGallery, onClickOpenCamera and onClickFab
 * through debouncing click listeners. unbind clears the fields and removes all three listeners
 * exactly once, then lets the base binding clear its own part.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class FeedbackWriteActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FeedbackWriteActivity target;

  /**
   * The three clickable views are kept so unbind can remove their click listeners.
   */
  private View view2131230784;

  private View view2131230783;

  private View view2131230836;

  @UiThread
  public FeedbackWriteActivity_ViewBinding(FeedbackWriteActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackWriteActivity_ViewBinding(final FeedbackWriteActivity target, View source) {
    // The base binding runs first and binds BaseActivity's fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the message names both the field and the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.buttonOpenGallery, "field 'buttonOpenGallery' and method 'onClickOpenGallery'");
    target.buttonOpenGallery = Utils.castView(view, R.id.buttonOpenGallery, "field 'buttonOpenGallery'", Button.class);
    view2131230784 = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap does not open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonOpenCamera, "field 'buttonOpenCamera' and method 'onClickOpenCamera'");
    target.buttonOpenCamera = Utils.castView(view, R.id.buttonOpenCamera, "field 'buttonOpenCamera'", Button.class);
    view2131230783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenCamera();
      }
    });
    target.fileListLayout = Utils.findRequiredViewAsType(source, R.id.fileListLayout, "field 'fileListLayout'", LinearLayout.class);
    target.editText1 = Utils.findRequiredViewAsType(source, R.id.editText1, "field 'editText1'", EditText.class);
    // The send button has no field; it is only looked up to attach onClickFab.
    view = Utils.findRequiredView(source, R.id.fab, "method 'onClickFab'");
    view2131230836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackWriteActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonOpenGallery = null;
    target.buttonOpenCamera = null;
    target.fileListLayout = null;
    target.editText1 = null;

    // Removing the listeners keeps the views from calling back into an unbound activity.
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
    view2131230783.setOnClickListener(null);
    view2131230783 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;

    // Called last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
