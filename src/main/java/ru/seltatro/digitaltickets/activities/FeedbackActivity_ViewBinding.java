/*
 * Binds FeedbackActivity's list and empty-list text and wires two listeners: an item click on the
 * list goes to onItemClick with the position, and a FAB click goes to onClickFab. The views
 * carrying listeners are also kept in fields of this class, so unbind can detach the listeners
 * after nulling the activity's fields. The base binding handles the toolbar, both first in the
 * constructor and last in unbind.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class FeedbackActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FeedbackActivity target;

  private View listView1View;

  private View fabView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the listener, so the view is found once and then cast.
    view = Utils.findRequiredView(source, R.id.listView1, "field 'listView1' and method 'onItemClick'");
    target.listView1 = Utils.castView(view, R.id.listView1, "field 'listView1'", ListView.class);
    listView1View = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position is passed on; the view, adapter view and row id are dropped.
        target.onItemClick(p2);
      }
    });
    target.listEmptyTextView = Utils.findRequiredViewAsType(source, R.id.listEmptyTextView, "field 'listEmptyTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'onClickFab'");
    fabView = view;
    // The debouncing listener filters rapid repeated clicks, so a fast double tap does not call
    // onClickFab twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView1 = null;
    target.listEmptyTextView = null;

    ((AdapterView<?>) listView1View).setOnItemClickListener(null);
    listView1View = null;
    fabView.setOnClickListener(null);
    fabView = null;

    super.unbind();
  }
}
