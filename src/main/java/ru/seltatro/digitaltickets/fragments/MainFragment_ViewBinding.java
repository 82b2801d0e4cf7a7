/*
 * Binds MainFragment to its layout for ButterKnife. The constructor looks up each bound view by id
 * in source, casts it and stores it in the target's field. It also wires the fab's click to
 * onClickFab. unbind reverses this by clearing the fields and the fab's listener, and it may run
 * only once per binding.
 */
package ru.seltatro.digitaltickets.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Holds the fab view so unbind can detach its click listener after the target's fields are
   * cleared.
   */
  private View view2131230836;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or one of another type makes the lookup fail, and the quoted text names the
    // field in that error.
    target.baseLayout = Utils.findRequiredViewAsType(source, R.id.baseLayout, "field 'baseLayout'", CoordinatorLayout.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balanceTextView, "field 'balanceTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClickFab'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view2131230836 = view;
    // ButterKnife's debouncing listener drops clicks that arrive while one is still being handled,
    // so a double tap starts a single purchase screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
    target.actualTicketsLinearView = Utils.findRequiredViewAsType(source, R.id.actualTicketsLinearView, "field 'actualTicketsLinearView'", LinearLayout.class);
    target.noActualTicketsTextView = Utils.findRequiredViewAsType(source, R.id.noActualTicketsTextView, "field 'noActualTicketsTextView'", TextView.class);
    target.favoriteTicketsLayout = Utils.findRequiredViewAsType(source, R.id.favoriteTicketsLayout, "field 'favoriteTicketsLayout'", LinearLayout.class);
    target.favoriteTicketsLinearView = Utils.findRequiredViewAsType(source, R.id.favoriteTicketsLinearView, "field 'favoriteTicketsLinearView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A null target means unbind already ran; calling it twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseLayout = null;
    target.swipeRefresh = null;
    target.balanceTextView = null;
    target.fab = null;
    target.actualTicketsLinearView = null;
    target.noActualTicketsTextView = null;
    target.favoriteTicketsLayout = null;
    target.favoriteTicketsLinearView = null;

    view2131230836.setOnClickListener(null);
    view2131230836 = null;
  }
}
