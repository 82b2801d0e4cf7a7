/*
 * Connects ScheduleFilterActivity's fields and click handlers to the views of its layout, and
 * undoes that on unbind. The constructor looks up each required view under the given root and
 * assigns it to the activity field. For the four clickable rows it also keeps the view and
 * attaches a listener that calls the matching handler. unbind must run once after construction: it
 * clears the fields, detaches those listeners and then lets BaseActivity_ViewBinding clear its own
 * bindings.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class ScheduleFilterActivity_ViewBinding extends BaseActivity_ViewBinding
{
    /**
     * The bound activity. It becomes null in unbind, which is how a second unbind is detected.
     */
    private ScheduleFilterActivity target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View dateOnView;
    private View stationFromView;
    private View stationToView;
    private View trainView;

    @UiThread
    public ScheduleFilterActivity_ViewBinding(ScheduleFilterActivity target)
    {
        // Uses the window's decor view as the root under which every ID is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScheduleFilterActivity_ViewBinding(final ScheduleFilterActivity target, View source)
    {
        // The base class binding runs before any of this class's fields are bound.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method from the description string, if the
        // ID is absent. castView does the same if the view is not a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.dateOnLayout, "field 'dateOnLayout' and method 'onClickOnDate'");
        target.dateOnLayout = Utils.castView(view, R.id.dateOnLayout, "field 'dateOnLayout'", RelativeLayout.class);
        dateOnView = view;
        // DebouncingOnClickListener ignores further clicks until its re-enable step has run on the
        // main thread, so a double tap does not open two pickers.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickOnDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.stationFromLayout, "field 'stationFromLayout' and method 'onClickStationFrom'");
        target.stationFromLayout = Utils.castView(view, R.id.stationFromLayout, "field 'stationFromLayout'", RelativeLayout.class);
        stationFromView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickStationFrom();
            }
        });
        view = Utils.findRequiredView(source, R.id.stationToLayout, "field 'stationToLayout' and method 'onClickStationTo'");
        target.stationToLayout = Utils.castView(view, R.id.stationToLayout, "field 'stationToLayout'", RelativeLayout.class);
        stationToView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickStationTo();
            }
        });
        target.stationFromTextView = Utils.findRequiredViewAsType(source, R.id.stationFromTextView, "field 'stationFromTextView'", TextView.class);
        target.stationFromPlaceHolderTextView = Utils.findRequiredViewAsType(source, R.id.stationFromPlaceHolderTextView, "field 'stationFromPlaceHolderTextView'", TextView.class);
        target.stationToPlaceHolderTextView = Utils.findRequiredViewAsType(source, R.id.stationToPlaceHolderTextView, "field 'stationToPlaceHolderTextView'", TextView.class);
        target.stationToTextView = Utils.findRequiredViewAsType(source, R.id.stationToTextView, "field 'stationToTextView'", TextView.class);
        target.dateOnTextView = Utils.findRequiredViewAsType(source, R.id.dateOnTextView, "field 'dateOnTextView'", TextView.class);
        target.filterResultsMessageTextView = Utils.findRequiredViewAsType(source, R.id.filterResultsMessageTextView, "field 'filterResultsMessageTextView'", TextView.class);
        target.filterResultsMessageLayout = Utils.findRequiredViewAsType(source, R.id.filterResultsMessageLayout, "field 'filterResultsMessageLayout'", FrameLayout.class);
        target.filterEmptyMessageLayout = Utils.findRequiredViewAsType(source, R.id.filterEmptyMessageLayout, "field 'filterEmptyMessageLayout'", FrameLayout.class);
        // trainLayout has no field in the activity; only its view is kept, for the listener.
        view = Utils.findRequiredView(source, R.id.trainLayout, "method 'onClickTrain'");
        trainView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickTrain();
            }
        });
    }

    @Override
    public void unbind()
    {
        ScheduleFilterActivity target = this.target;
        // A second unbind throws instead of clearing everything twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateOnLayout = null;
        target.stationFromLayout = null;
        target.stationToLayout = null;
        target.stationFromTextView = null;
        target.stationFromPlaceHolderTextView = null;
        target.stationToPlaceHolderTextView = null;
        target.stationToTextView = null;
        target.dateOnTextView = null;
        target.filterResultsMessageTextView = null;
        target.filterResultsMessageLayout = null;
        target.filterEmptyMessageLayout = null;

        dateOnView.setOnClickListener(null);
        dateOnView = null;
        stationFromView.setOnClickListener(null);
        stationFromView = null;
        stationToView.setOnClickListener(null);
        stationToView = null;
        trainView.setOnClickListener(null);
        trainView = null;

        // The base bindings are cleared last, after this class's own fields and listeners.
        super.unbind();
    }
}
