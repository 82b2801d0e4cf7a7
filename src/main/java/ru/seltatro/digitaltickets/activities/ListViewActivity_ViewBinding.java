/*
 * Binds ListViewActivity's list and empty-state text from the activity's view tree, on top of what
 * BaseActivity_ViewBinding binds, and sends list item clicks to target.onClickListItem. The
 * one-argument constructor uses the window's decor view as the source. unbind releases this
 * class's fields and listener before the superclass's. A second unbind throws
 * IllegalStateException, because the first one sets target to null.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class ListViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ListViewActivity target;

  /**
   * Kept so unbind can still detach the item click listener after target.listView has been set to
   * null.
   */
  private View listView1View;

  @UiThread
  public ListViewActivity_ViewBinding(ListViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListViewActivity_ViewBinding(final ListViewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails at once if R.id.listView1 is missing from the layout; the description names the field
    // and the method, for the error message.
    view = Utils.findRequiredView(source, R.id.listView1, "field 'listView' and method 'onClickListItem'");
    target.listView = Utils.castView(view, R.id.listView1, "field 'listView'", ListView.class);
    listView1View = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on. On a ListView with headers it counts the header rows
        // too.
        target.onClickListItem(p2);
      }
    });
    target.listEmptyTextView = Utils.findRequiredViewAsType(source, R.id.listEmptyTextView, "field 'listEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ListViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.listEmptyTextView = null;

    ((AdapterView<?>) listView1View).setOnItemClickListener(null);
    listView1View = null;

    // Superclass bindings are released last, after this class's own.
    super.unbind();
  }
}
