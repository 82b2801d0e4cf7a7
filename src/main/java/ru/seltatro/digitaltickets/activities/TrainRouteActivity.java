/*
 * Shows the stops of one train between two stations on a given date and lets the user choose to
 * buy a ticket for it. updateView reads both stations, the train and the date from intent extras,
 * and fills in the header with the train number, times and total travel time. It shows the buy
 * button only when the train allows purchase, then requests the route from the server and fills
 * the list when the reply arrives. Pressing buy ends the screen with RESULT_BUY and passes the
 * train back to the caller.
 */
package ru.seltatro.digitaltickets.activities;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Calendar;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.schedule.Remote_TrainRouteCollection;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_StationsCollection;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_TrainShortCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.api.service.types.DateOnlyRetrofitType;
import ru.seltatro.digitaltickets.modules.schedule.TrainRouteAdapter;
import ru.seltatro.digitaltickets.tools.ColorTool;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.NumberTool;
import ru.seltatro.digitaltickets.tools.UiTool;
import ru.seltatro.digitaltickets.tools.models.TimeModel;

public class TrainRouteActivity extends BaseActivity {

    public static final int REQUEST_CODE = 15728;
    /**
     * Result code that onBuyClick sets, so the caller can tell a buy request apart from a plain
     * back press.
     */
    public static final int RESULT_BUY = 6223;

    /**
     * All four extras are required, because updateView reads their fields without null checks.
     */
    public static final String EXTRA_STATION_FROM = "EXTRA_STATION_FROM";
    public static final String EXTRA_STATION_TO = "EXTRA_STATION_TO";
    public static final String EXTRA_TRAIN = "EXTRA_TRAIN";
    public static final String EXTRA_DATE = "EXTRA_DATE";

    @BindView(R.id.trainRouteListView)
    ListView trainRouteListView;

    @BindView(R.id.trainTextView)
    TextView trainTextView;
    @BindView(R.id.timeFromTextView)
    TextView timeFromTextView;
    @BindView(R.id.timeToTextView)
    TextView timeToTextView;
    @BindView(R.id.totalTimeTextView)
    TextView totalTimeTextView;

    @BindView(R.id.buyButtonLayout)
    FrameLayout buyButtonLayout;

    public TrainRouteActivity() {
        // Passes the layout and the screen title to BaseActivity.
        super(R.layout.activity_train_route, "Содержание маршрута");
    }

    @Override
    protected void updateView() {
        Intent intent = getIntent();
        Remote_StationsCollection.ItemModel stationFrom = (Remote_StationsCollection.ItemModel) intent.getSerializableExtra(EXTRA_STATION_FROM);
        Remote_StationsCollection.ItemModel stationTo = (Remote_StationsCollection.ItemModel) intent.getSerializableExtra(EXTRA_STATION_TO);
        Remote_TrainShortCollection.ItemModel train = (Remote_TrainShortCollection.ItemModel) intent.getSerializableExtra(EXTRA_TRAIN);
        Calendar onDate = (Calendar) intent.getSerializableExtra(EXTRA_DATE);

        // Html.fromHtml renders the font tag, so the train number shows in the primary colour and
        // the name follows in the default style.
        trainTextView.setText(Html.fromHtml("<font color='" + ColorTool.getHexColor(R.color.colorPrimary) + "'>№" + train.TrainNumber + "</font> " + train.TrainName));
        timeFromTextView.setText(train.DepartureTime.toStringShort());
        timeToTextView.setText(train.ArrivalTime.toStringShort());

        // GONE, unlike INVISIBLE, also frees the space the button layout would take up.
        buyButtonLayout.setVisibility(train.IsCanBuyTicket ? View.VISIBLE : View.GONE);

        TimeModel time = DateTool.GetTime(train.TimeOnWayMinutes);
        String text = "Всего в пути: ";
        // The hours part is added only when it is above zero, so a short trip reads as minutes
        // alone.
        if (time.Hours > 0)
            text += "<font color='" + ColorTool.getHexColor(R.color.colorPrimary) + "'>" + time.Hours + "</font> " + NumberTool.GradNumber(time.Hours, "час", "часа", "часов") + " ";
        // The three strings are the Russian word forms used for one, for a few and for many.
        // GradNumber picks one of them based on the count shown.
        text += "<font color='" + ColorTool.getHexColor(R.color.colorPrimary) + "'>" + time.Minutes + "</font> " + NumberTool.GradNumber(time.Minutes, "минуту", "минуты", "минут");
        totalTimeTextView.setText(Html.fromHtml(text));

        Api api = new Api();
        // The route request is keyed by both station ids, the train number and the travel date.
        // The date is wrapped so it goes out as a date-only query value.
        api.methods.Ticket_GetTrainRoute(stationFrom.StationId,
                stationTo.StationId,
                train.TrainNumber,
                new DateOnlyRetrofitType(onDate))
                .enqueue(api.getApiCallback(Remote_TrainRouteCollection.class)
                        .setOnSuccess(new SomeAction<Remote_TrainRouteCollection>() {
                            @Override
                            public void Invoke(Remote_TrainRouteCollection param) {
                                trainRouteListView.setAdapter(new TrainRouteAdapter(param, TrainRouteActivity.this));
                                // This runs after the adapter is set, so the height adjustment
                                // works on the rows that were just loaded.
                                UiTool.ListViewFixAutoHeight(trainRouteListView);
                            }
                        })
                        .setOnFailDefault(this)
                        .enableProgress(this)
                        .build());
    }

    @OnClick(R.id.buyButton)
    void onBuyClick() {
        // Returns the same train extra this screen received, but under BuyTicketActivity's key, so
        // the caller can forward it unchanged.
        Intent i = new Intent();
        i.putExtra(BuyTicketActivity.EXTRA_TRAIN, getIntent().getSerializableExtra(EXTRA_TRAIN));

        setResult(RESULT_BUY, i);
        finish();
    }
}
