/*
 * Binds the route screen's list, header text views and buy-button container to fields on a
 * TrainRouteActivity, and routes taps on the buy button to onBuyClick. The constructor lets the
 * base binding go first and then fills each field from the given root. unbind reverses this only
 * once, clearing the fields and the listener before calling the base class.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class TrainRouteActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TrainRouteActivity target;

  /**
   * Holds the buy button so unbind can remove its listener. The button itself is not stored on the
   * activity.
   */
  private View view2131230787;

  @UiThread
  public TrainRouteActivity_ViewBinding(TrainRouteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainRouteActivity_ViewBinding(final TrainRouteActivity target, View source) {
    super(target, source);

    this.target = target;

    target.trainRouteListView = Utils.findRequiredViewAsType(source, R.id.trainRouteListView, "field 'trainRouteListView'", ListView.class);
    target.trainTextView = Utils.findRequiredViewAsType(source, R.id.trainTextView, "field 'trainTextView'", TextView.class);
    target.timeFromTextView = Utils.findRequiredViewAsType(source, R.id.timeFromTextView, "field 'timeFromTextView'", TextView.class);
    target.timeToTextView = Utils.findRequiredViewAsType(source, R.id.timeToTextView, "field 'timeToTextView'", TextView.class);
    target.totalTimeTextView = Utils.findRequiredViewAsType(source, R.id.totalTimeTextView, "field 'totalTimeTextView'", TextView.class);
    target.buyButtonLayout = Utils.findRequiredViewAsType(source, R.id.buyButtonLayout, "field 'buyButtonLayout'", FrameLayout.class);
    // Found as a plain View because it is used only as a click target. That is why the description
    // text names only the method.
    View view = Utils.findRequiredView(source, R.id.buyButton, "method 'onBuyClick'");
    view2131230787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick();
      }
    });
  }

  @Override
  public void unbind() {
    TrainRouteActivity target = this.target;
    // A binding that was already cleared fails here, because the target was set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trainRouteListView = null;
    target.trainTextView = null;
    target.timeFromTextView = null;
    target.timeToTextView = null;
    target.totalTimeTextView = null;
    target.buyButtonLayout = null;

    // Detaching the listener ends the anonymous class's hold on the activity.
    view2131230787.setOnClickListener(null);
    view2131230787 = null;

    super.unbind();
  }
}
