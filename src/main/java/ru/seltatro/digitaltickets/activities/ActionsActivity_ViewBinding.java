/*
 * Binds ActionsActivity's list view and the text shown when that list is empty onto the activity's
 * fields, after the base binding has bound the toolbar, and sets them back to null on unbind. The
 * one-argument constructor searches the window's decor view. unbind works once and throws on a
 * second call; it clears this class's fields before calling the base unbind, so the toolbar is
 * cleared last.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class ActionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ActionsActivity target;

  @UiThread
  public ActionsActivity_ViewBinding(ActionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionsActivity_ViewBinding(ActionsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.listEmptyTextView = Utils.findRequiredViewAsType(source, R.id.listEmptyTextView, "field 'listEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ActionsActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.listEmptyTextView = null;

    super.unbind();
  }
}
