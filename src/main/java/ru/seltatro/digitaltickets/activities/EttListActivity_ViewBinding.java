/*
 * Binds EttListActivity's list view and a WebView shown in place of an empty list, after the base
 * binding has bound the toolbar, and sets both back to null on unbind. The one-argument
 * constructor searches the window's decor view. A second unbind throws; this class's fields are
 * cleared before the base unbind clears the toolbar.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class EttListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EttListActivity target;

  @UiThread
  public EttListActivity_ViewBinding(EttListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EttListActivity_ViewBinding(EttListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.listEmptyWebView = Utils.findRequiredViewAsType(source, R.id.listEmptyWebView, "field 'listEmptyWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    EttListActivity target = this.target;
    // A null target means unbind already ran, so the views must not be cleared again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.listEmptyWebView = null;

    super.unbind();
  }
}
