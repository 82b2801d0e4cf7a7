/*
 * Binds TicketsFragment's list and empty-text views from a root view and routes list item clicks
 * to onClickListItem with the clicked position. unbind clears both fields and the listener.
 * Utils.findRequiredView throws if a view id is missing from the root.
 */
package ru.seltatro.digitaltickets.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class TicketsFragment_ViewBinding implements Unbinder
{
  private TicketsFragment target;

  /**
   * Kept so that unbind can still detach the click listener after the target's fields are nulled.
   */
  private View listView1View;

  @UiThread
  public TicketsFragment_ViewBinding(final TicketsFragment target, View source)
  {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView1, "field 'listView1' and method 'onClickListItem'");
    target.listView1 = Utils.castView(view, R.id.listView1, "field 'listView1'", ListView.class);
    listView1View = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3)
      {
        // Only the position p2 is forwarded; the row view and the row id are dropped.
        target.onClickListItem(p2);
      }
    });
    target.listEmptyTextView = Utils.findRequiredViewAsType(source, R.id.listEmptyTextView, "field 'listEmptyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    TicketsFragment target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView1 = null;
    target.listEmptyTextView = null;

    ((AdapterView<?>) listView1View).setOnItemClickListener(null);
    listView1View = null;
  }
}
