/*
 * Binds BillingFragment's list, empty-state text and swipe-refresh layout by id, and wires the
 * fab's clicks to target.onClickFab. The fab goes into no fragment field; only fabView holds it,
 * so unbind can remove its listener. unbind sets the three fragment fields to null and detaches
 * the fab listener. A second call throws IllegalStateException, because target is already null.
 */
package ru.seltatro.digitaltickets.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class BillingFragment_ViewBinding implements Unbinder {
  private BillingFragment target;

  /**
   * Kept so unbind can detach the fab's click listener.
   */
  private View fabView;

  @UiThread
  public BillingFragment_ViewBinding(final BillingFragment target, View source) {
    this.target = target;

    View view;
    target.listView1 = Utils.findRequiredViewAsType(source, R.id.listView1, "field 'listView1'", ListView.class);
    target.listEmptyTextView = Utils.findRequiredViewAsType(source, R.id.listEmptyTextView, "field 'listEmptyTextView'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // Looked up only for its click method; a missing fab fails binding here.
    view = Utils.findRequiredView(source, R.id.fab, "method 'onClickFab'");
    fabView = view;
    // ButterKnife's debouncing listener ignores further clicks until the handled one's reset runs
    // on the main thread, so a rapid double tap calls onClickFab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView1 = null;
    target.listEmptyTextView = null;
    target.swipeRefresh = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
