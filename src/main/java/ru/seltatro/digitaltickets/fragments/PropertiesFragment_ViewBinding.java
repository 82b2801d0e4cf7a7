/*
 * Binds PropertiesFragment to its layout for ButterKnife. The constructor stores the list and the
 * base layout in the target's fields. It forwards each item click's position to onClickListItem.
 * unbind clears both fields and removes the item click listener, and it can run only once.
 */
package ru.seltatro.digitaltickets.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class PropertiesFragment_ViewBinding implements Unbinder {
  private PropertiesFragment target;

  /**
   * Kept so unbind can remove the item click listener from the list.
   */
  private View view2131230886;

  @UiThread
  public PropertiesFragment_ViewBinding(final PropertiesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView1, "field 'listView' and method 'onClickListItem'");
    target.listView = Utils.castView(view, R.id.listView1, "field 'listView'", ListView.class);
    view2131230886 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded; the view, the parent and the row id are ignored.
        target.onClickListItem(p2);
      }
    });
    target.baseLayout = Utils.findRequiredViewAsType(source, R.id.baseLayout, "field 'baseLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PropertiesFragment target = this.target;
    // A null target means unbind already ran, so a second call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.baseLayout = null;

    ((AdapterView<?>) view2131230886).setOnItemClickListener(null);
    // Dropping the reference after removing the listener leaves the binding holding no views.
    view2131230886 = null;
  }
}
