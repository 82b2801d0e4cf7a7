/*
 * Binds the WebView with id webView1 into GazMyasActivity's webView1 field after the base binding
 * has attached its own views. unbind clears that field and then hands off to the base unbind.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class GazMyasActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GazMyasActivity target;

  @UiThread
  public GazMyasActivity_ViewBinding(GazMyasActivity target) {
    // With no root view given, the search for webView1 starts at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GazMyasActivity_ViewBinding(GazMyasActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView1 = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView1'", WebView.class);
  }

  @Override
  public void unbind() {
    GazMyasActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView1 = null;

    super.unbind();
  }
}
