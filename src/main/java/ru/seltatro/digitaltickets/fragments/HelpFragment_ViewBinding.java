/*
 * Binds HelpFragment's web view and wait layout by id from source and sets both fields to null on
 * unbind. A missing id fails in the constructor. No listeners are attached, so there is nothing
 * else to release. A second unbind throws IllegalStateException.
 */
package ru.seltatro.digitaltickets.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  @UiThread
  public HelpFragment_ViewBinding(HelpFragment target, View source) {
    this.target = target;

    target.webView1 = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView1'", WebView.class);
    target.waitLayout = Utils.findRequiredViewAsType(source, R.id.waitLayout, "field 'waitLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView1 = null;
    target.waitLayout = null;
  }
}
