/*
 * Binds BuyTicketActivity's views for ButterKnife on top of the base binder. The parent
 * constructor runs first; this one then looks up the station, train, tariff and passenger-name
 * text views and layouts, the floating button and the scroll container. Each clickable layout and
 * the floating button get a debouncing listener that calls the matching activity method, and
 * unbind clears everything before delegating to the parent.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class BuyTicketActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BuyTicketActivity target;

  private View stationFromLayoutView;
  private View stationToLayoutView;
  private View trainLayoutView;
  private View tariffLayoutView;
  private View fioLayoutView;
  private View fabView;

  @UiThread
  public BuyTicketActivity_ViewBinding(BuyTicketActivity target) {
    // Searching the decor view requires the activity's content view to be set before this binder
    // is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyTicketActivity_ViewBinding(final BuyTicketActivity target, View source) {
    // The parent constructor runs before any of this class's lookups; this class keeps its own
    // target field for its own unbind.
    super(target, source);

    this.target = target;

    View view;
    target.stationFromTextView = Utils.findRequiredViewAsType(source, R.id.stationFromTextView, "field 'stationFromTextView'", TextView.class);
    target.stationToTextView = Utils.findRequiredViewAsType(source, R.id.stationToTextView, "field 'stationToTextView'", TextView.class);
    target.trainTextView = Utils.findRequiredViewAsType(source, R.id.trainTextView, "field 'trainTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.stationFromLayout, "field 'stationFromLayout' and method 'onClickStationFrom'");
    target.stationFromLayout = Utils.castView(view, R.id.stationFromLayout, "field 'stationFromLayout'", RelativeLayout.class);
    // Each clicked view is kept in its own field so unbind can remove its listener. The same find,
    // cast, keep and listen steps repeat for the other five clickable views.
    stationFromLayoutView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too quickly, so
    // a quick double tap triggers onClickStationFrom once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStationFrom();
      }
    });
    view = Utils.findRequiredView(source, R.id.stationToLayout, "field 'stationToLayout' and method 'onClickStationTo'");
    target.stationToLayout = Utils.castView(view, R.id.stationToLayout, "field 'stationToLayout'", RelativeLayout.class);
    stationToLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStationTo();
      }
    });
    view = Utils.findRequiredView(source, R.id.trainLayout, "field 'trainLayout' and method 'onClickTrains'");
    target.trainLayout = Utils.castView(view, R.id.trainLayout, "field 'trainLayout'", RelativeLayout.class);
    trainLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTrains();
      }
    });
    view = Utils.findRequiredView(source, R.id.tariffLayout, "field 'tariffLayout' and method 'onClickTariffs'");
    target.tariffLayout = Utils.castView(view, R.id.tariffLayout, "field 'tariffLayout'", RelativeLayout.class);
    tariffLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTariffs();
      }
    });
    target.tariffTextView = Utils.findRequiredViewAsType(source, R.id.tariffTextView, "field 'tariffTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fioLayout, "field 'fioLayout' and method 'onClickFio'");
    target.fioLayout = Utils.castView(view, R.id.fioLayout, "field 'fioLayout'", RelativeLayout.class);
    fioLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFio();
      }
    });
    target.fioTextView = Utils.findRequiredViewAsType(source, R.id.fioTextView, "field 'fioTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClickFab'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFab();
      }
    });
    // baseContainer is a BaseActivity field. Here it is required and typed as a NestedScrollView,
    // so this layout must contain that id, which also lets the snackbar helpers anchor to it.
    target.baseContainer = Utils.findRequiredViewAsType(source, R.id.baseContainer, "field 'baseContainer'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    BuyTicketActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Fields are cleared before listeners are detached, and super.unbind runs last so the parent
    // releases its own bindings after this class's.
    target.stationFromTextView = null;
    target.stationToTextView = null;
    target.trainTextView = null;
    target.stationFromLayout = null;
    target.stationToLayout = null;
    target.trainLayout = null;
    target.tariffLayout = null;
    target.tariffTextView = null;
    target.fioLayout = null;
    target.fioTextView = null;
    target.fab = null;
    target.baseContainer = null;

    stationFromLayoutView.setOnClickListener(null);
    stationFromLayoutView = null;
    stationToLayoutView.setOnClickListener(null);
    stationToLayoutView = null;
    trainLayoutView.setOnClickListener(null);
    trainLayoutView = null;
    tariffLayoutView.setOnClickListener(null);
    tariffLayoutView = null;
    fioLayoutView.setOnClickListener(null);
    fioLayoutView = null;
    fabView.setOnClickListener(null);
    fabView = null;

    super.unbind();
  }
}
