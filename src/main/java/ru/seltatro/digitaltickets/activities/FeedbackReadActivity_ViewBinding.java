/*
 * Connects FeedbackReadActivity's annotated fields to views found under a root view, and routes
 * grid item taps to onGridViewClick. unbind reverses this exactly once: it clears the fields,
 * detaches the tap listener and then lets the base binding clear its own part.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class FeedbackReadActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FeedbackReadActivity target;

  /**
   * Kept so unbind can detach the item click listener from the grid.
   */
  private View view2131230858;

  @UiThread
  public FeedbackReadActivity_ViewBinding(FeedbackReadActivity target) {
    // Uses the window's decor view as the root, so views are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackReadActivity_ViewBinding(final FeedbackReadActivity target, View source) {
    // The base binding runs first and binds the fields declared in BaseActivity.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, so a layout without the grid
    // fails here rather than later.
    view = Utils.findRequiredView(source, R.id.gridView1, "field 'gridView1' and method 'onGridViewClick'");
    target.gridView1 = Utils.castView(view, R.id.gridView1, "field 'gridView1'", GridView.class);
    view2131230858 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the item position is forwarded; the parent view, item view and row id are dropped.
        target.onGridViewClick(p2);
      }
    });
    target.dateSentTextView = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'dateSentTextView'", TextView.class);
    target.msgOutTextView = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'msgOutTextView'", TextView.class);
    target.dateAnswerTextView = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'dateAnswerTextView'", TextView.class);
    target.msgInTextView = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'msgInTextView'", TextView.class);
    target.msgInCardView = Utils.findRequiredViewAsType(source, R.id.cardView1, "field 'msgInCardView'", CardView.class);
    target.msgInEmptyCardView = Utils.findRequiredViewAsType(source, R.id.cardView2, "field 'msgInEmptyCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    FeedbackReadActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds references to views after unbinding.
    target.gridView1 = null;
    target.dateSentTextView = null;
    target.msgOutTextView = null;
    target.dateAnswerTextView = null;
    target.msgInTextView = null;
    target.msgInCardView = null;
    target.msgInEmptyCardView = null;

    ((AdapterView<?>) view2131230858).setOnItemClickListener(null);
    view2131230858 = null;

    // Called last, after this class has cleared its own fields and listener.
    super.unbind();
  }
}
