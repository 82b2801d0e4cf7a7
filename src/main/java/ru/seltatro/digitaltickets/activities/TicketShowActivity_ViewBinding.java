/*
 * Binds the ticket display screen's views to fields on a TicketShowActivity and routes taps on the
 * floating button to its onClickFab method. unbind undoes this. The two-argument constructor first
 * lets the base binding attach its own views, then looks up each view under the given root and
 * assigns it to the matching field. unbind takes the steps in reverse: it clears the fields,
 * detaches the click listener and then hands off to the base class. A binding can be cleared only
 * once.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class TicketShowActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TicketShowActivity target;

  /**
   * Keeps the floating button so unbind can detach the listener that was set on it.
   */
  private View view2131230836;

  @UiThread
  public TicketShowActivity_ViewBinding(TicketShowActivity target) {
    // Uses the window's decor view as the root, so any view anywhere in the activity's window can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketShowActivity_ViewBinding(final TicketShowActivity target, View source) {
    // The base binding must run first so the fields it owns are set before this class fills its
    // own.
    super(target, source);

    this.target = target;

    target.fioTextView = Utils.findRequiredViewAsType(source, R.id.fioTextView, "field 'fioTextView'", TextView.class);
    target.stationFromTextView = Utils.findRequiredViewAsType(source, R.id.stationFromTextView, "field 'stationFromTextView'", TextView.class);
    target.stationToTextView = Utils.findRequiredViewAsType(source, R.id.stationToTextView, "field 'stationToTextView'", TextView.class);
    target.dateDepartureTextView = Utils.findRequiredViewAsType(source, R.id.dateDepartureTextView, "field 'dateDepartureTextView'", TextView.class);
    target.dateSoldTextView = Utils.findRequiredViewAsType(source, R.id.dateSoldTextView, "field 'dateSoldTextView'", TextView.class);
    target.trainTextView = Utils.findRequiredViewAsType(source, R.id.trainTextView, "field 'trainTextView'", TextView.class);
    target.sumTextView = Utils.findRequiredViewAsType(source, R.id.sumTextView, "field 'sumTextView'", TextView.class);
    target.ticketNumberTextView = Utils.findRequiredViewAsType(source, R.id.ticketNumberTextView, "field 'ticketNumberTextView'", TextView.class);
    target.trainNumberTextView = Utils.findRequiredViewAsType(source, R.id.trainNumberTextView, "field 'trainNumberTextView'", TextView.class);
    // The button is looked up as a plain View because it serves both as a field and as a click
    // target. The description text names both uses, so an error about a missing view says what
    // needed it.
    View view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClickFab'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view2131230836 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls onClickFab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
  }

  @Override
  public void unbind() {
    TicketShowActivity target = this.target;
    // Clearing the target first means a second unbind call fails here rather than nulling fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fioTextView = null;
    target.stationFromTextView = null;
    target.stationToTextView = null;
    target.dateDepartureTextView = null;
    target.dateSoldTextView = null;
    target.trainTextView = null;
    target.sumTextView = null;
    target.ticketNumberTextView = null;
    target.trainNumberTextView = null;
    target.fab = null;

    // Removing the listener drops the anonymous class's hold on the activity, so a retained view
    // cannot keep the activity alive.
    view2131230836.setOnClickListener(null);
    view2131230836 = null;

    // The base class is cleared last, which is the reverse of the order the constructor used.
    super.unbind();
  }
}
