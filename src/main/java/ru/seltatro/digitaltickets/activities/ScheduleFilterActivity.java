/*
 * Drives a step-by-step train schedule search: a date, a departure station, an arrival station,
 * then a train. Each choice is made in ListViewActivity, started with its own request code and
 * answered in onActivityResult. Each step resets the later ones and starts the next network load:
 * departures, then arrivals for that departure, then trains for both stations and the date. Every
 * load callback stores a new adapter or clears a choice and then calls updateView, which redraws
 * the whole form from the shared fields. A picked train opens TrainRouteActivity, and a RESULT_BUY
 * from it is passed back to this screen's caller.
 */
package ru.seltatro.digitaltickets.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Calendar;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_StationsCollection;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_TrainShortCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.api.service.types.DateOnlyRetrofitType;
import ru.seltatro.digitaltickets.modules.ticket.StationsListAdapter;
import ru.seltatro.digitaltickets.modules.ticket.TrainsListAdapter;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.NumberTool;
import ru.seltatro.digitaltickets.tools.controls.DialogPopup;

public class ScheduleFilterActivity extends BaseActivity
{
    
    public static final int INTENT_ID = 15873;
    
    @BindView(R.id.dateOnLayout)            RelativeLayout dateOnLayout;
    @BindView(R.id.dateOnTextView)          TextView dateOnTextView;
    @BindView(R.id.stationFromLayout)       RelativeLayout stationFromLayout;
    @BindView(R.id.stationToLayout)         RelativeLayout stationToLayout;
    @BindView(R.id.stationFromTextView)     TextView stationFromTextView;
    @BindView(R.id.stationFromPlaceHolderTextView) TextView stationFromPlaceHolderTextView;
    @BindView(R.id.stationToPlaceHolderTextView)   TextView stationToPlaceHolderTextView;
    @BindView(R.id.stationToTextView)       TextView stationToTextView;
    
    @BindView(R.id.filterResultsMessageTextView)   TextView filterResultsMessageTextView;
    @BindView(R.id.filterResultsMessageLayout)     FrameLayout filterResultsMessageLayout;
    @BindView(R.id.filterEmptyMessageLayout)       FrameLayout filterEmptyMessageLayout;
    
    /**
     * Request codes for the three ListViewActivity pickers. onActivityResult tells answers apart
     * only by these codes, so they must differ from each other and from
     * TrainRouteActivity.REQUEST_CODE and BuyTicketActivity.REQUEST_CODE.
     */
    private static final int REQUEST_CODE_STATION_FROM = 37327;
    private static final int REQUEST_CODE_STATION_TO   = 37328;
    private static final int REQUEST_CODE_TRAINS       = 37329;
    
    
    /**
     * Current choices, where null means not picked yet. _stationTo only has meaning for the
     * current _stationFrom, so every change of departure clears it.
     */
    private Remote_StationsCollection.ItemModel _stationFrom = null;
    private Remote_StationsCollection.ItemModel _stationTo   = null;
    
    /**
     * Travel date, starting at the moment the screen is created. The date picker changes only its
     * year, month and day, and only those are shown.
     */
    private Calendar _onDate = Calendar.getInstance();
    
    /**
     * Picker adapters, where null means not loaded yet. The departure list is filled from
     * onCreate, the arrival list after each departure pick, and the train list after each arrival
     * pick or a date change with both stations set.
     */
    private StationsListAdapter _stationsFromAdapter;
    private StationsListAdapter _stationsToAdapter;
    private TrainsListAdapter   _trainsAdapter;
    
    
    public ScheduleFilterActivity()
    {
        // The layout and the screen title are handed to BaseActivity.
        super(R.layout.activity_schedule_filter, "Расписание поездов");
    }
    
    
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Starts the departure-station load; the rest of the form has nothing to offer until a
        // departure is picked.
        loadStationsFrom();
    }
    
    
    @Override protected void updateView()
    {
        // Date label built from the day, DateTool's FullName2 form of the month, and the year: day
        // 5 of year Y gives "5 <month name>, Y".
        dateOnTextView.setText(_onDate.get(Calendar.DAY_OF_MONTH) + " " + DateTool
                .GetMonthName(_onDate).FullName2 + ", " + _onDate
                .get(Calendar.YEAR));
        
        
        // Each station row shows either the station's FullName or its placeholder, never both at
        // once.
        if (_stationFrom == null)
        {
            stationFromTextView.setVisibility(View.GONE);
            stationFromPlaceHolderTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            stationFromTextView.setText(_stationFrom.FullName);
            stationFromTextView.setVisibility(View.VISIBLE);
            stationFromPlaceHolderTextView.setVisibility(View.GONE);
        }
        
        if (_stationTo == null)
        {
            stationToTextView.setVisibility(View.GONE);
            stationToPlaceHolderTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            stationToTextView.setText(_stationTo.FullName);
            stationToTextView.setVisibility(View.VISIBLE);
            stationToPlaceHolderTextView.setVisibility(View.GONE);
        }
        
        
        // The train count selects one of three string resources through NumberTool.GradNumber. The
        // chosen string is then used as a String.format pattern, with the same count as its
        // argument.
        if (_trainsAdapter != null && _trainsAdapter.getCount() > 0)
        {
            filterResultsMessageTextView.setText(
                    String.format(
                            NumberTool.GradNumber(_trainsAdapter.getCount(),
                                    getString(R.string.scheduleFilterResultsCount_1),
                                    getString(R.string.scheduleFilterResultsCount_2),
                                    getString(R.string.scheduleFilterResultsCount_5)),
                            _trainsAdapter.getCount()));
            filterResultsMessageLayout.setVisibility(View.VISIBLE);
            filterEmptyMessageLayout.setVisibility(View.GONE);
        }
        else
        {
            // A null adapter means no search has finished yet. So the empty message only appears
            // after a search that returned no trains; while the adapter is null, that layout keeps
            // its current visibility.
            filterResultsMessageLayout.setVisibility(View.GONE);
            if (_trainsAdapter != null)
                filterEmptyMessageLayout.setVisibility(View.VISIBLE);
        }
        
        
    }
    
    
    /**
     * Asks the server for all trains between the chosen stations on _onDate. It runs after an
     * arrival pick, and after a date change when both stations are set.
     */
    void loadTrains()
    {
        
        // Both station IDs are needed for the request, so nothing is sent until both are chosen.
        if (_stationFrom == null || _stationTo == null)
        {
            showSnack("Выберите станции");
            return;
        }
        
        Api api = new Api();
        api.methods.Ticket_GetTrainsAll(_stationFrom.StationId, _stationTo.StationId,
                new DateOnlyRetrofitType(_onDate))
                .enqueue(api.getApiCallback(Remote_TrainShortCollection.class)
                        .setOnSuccess(new SomeAction<Remote_TrainShortCollection>()
                        {
                            @Override public void Invoke(Remote_TrainShortCollection param)
                            {
                                // The new adapter replaces the old train list; updateView then
                                // shows its count or the empty message.
                                _trainsAdapter = new TrainsListAdapter(param);
                                updateView();
                            }
                        }).setOnFail(new SomeAction<Api.ApiResult>()
                        {
                            @Override public void Invoke(Api.ApiResult param)
                            {
                                DialogPopup.Create(ScheduleFilterActivity.this, R.string.remote_error_cant_load_trains);
                                // On failure the arrival choice is dropped, so picking an arrival
                                // station again retries the search. The arrival list itself stays
                                // loaded.
                                _stationTo = null;
                                updateView();
                            }
                        })
                        .enableProgress(baseContainer)
                        .build());
    }
    
    /**
     * Returns the form to its first step and loads the departure stations.
     */
    private void loadStationsFrom()
    {
        _stationFrom = null;
        _stationTo = null;
        
        _stationFrom = null;
        _stationTo = null;
        // With no trains adapter, updateView hides the result count.
        _trainsAdapter = null;
        updateView();
        
        
        Api api = new Api();
        api.methods.Ticket_GetStationsFrom()
                .enqueue(api.getApiCallback(Remote_StationsCollection.class)
                        .setOnSuccess(new SomeAction<Remote_StationsCollection>()
                        {
                            @Override public void Invoke(Remote_StationsCollection param)
                            {
                                _stationsFromAdapter = new StationsListAdapter(param);
                                updateView();
                            }
                        }).setOnFail(new SomeAction<Api.ApiResult>()
                        {
                            @Override public void Invoke(Api.ApiResult param)
                            {
                                // The screen cannot work without a departure list, so the error
                                // dialog's button closes it with RESULT_CANCELED.
                                DialogPopup.Create(ScheduleFilterActivity.this, param.getErrorMessage(), new DialogInterface.OnClickListener()
                                {
                                    @Override public void onClick(DialogInterface dialog, int which)
                                    {
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                });
                            }
                        })
                        .enableProgress(this)
                        .build());
    }
    
    /**
     * Loads the arrival stations reachable from _stationFrom, which needs a departure pick first.
     */
    private void loadStationsTo()
    {
        if (_stationFrom == null)
        {
            showSnack("Необходимо выбрать станцию откуда");
            return;
        }
        
        Api api = new Api();
        api.methods.Ticket_GetStationsTo(_stationFrom.StationId)
                .enqueue(api.getApiCallback(Remote_StationsCollection.class)
                        .setOnSuccess(new SomeAction<Remote_StationsCollection>()
                        {
                            @Override public void Invoke(Remote_StationsCollection param)
                            {
                                _stationsToAdapter = new StationsListAdapter(param);
                                updateView();
                            }
                        }).setOnFail(new SomeAction<Api.ApiResult>()
                        {
                            @Override public void Invoke(Api.ApiResult param)
                            {
                                // A failed arrival load undoes the departure pick. The user must
                                // then pick a departure again, which retries this load.
                                _stationFrom = null;
                                updateView();
                                DialogPopup.Create(ScheduleFilterActivity.this, param.getErrorMessage());
                            }
                        })
                        .enableProgress(this)
                        .build());
    }
    
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == REQUEST_CODE_STATION_FROM)
        {
            if (resultCode == RESULT_OK)
            {
                // A new departure station invalidates the arrival station, the arrival list and
                // the trains. The arrival list is then reloaded for the new station.
                _stationFrom = (Remote_StationsCollection.ItemModel) data.getSerializableExtra("EXTRA_RESULT");
                _stationTo = null;
                _stationsToAdapter = null;
                _trainsAdapter = null;
                // loadStationsTo must come after _stationFrom is set, because it returns early
                // while that field is null.
                loadStationsTo();
                updateView();
            }
        }
        else if (requestCode == REQUEST_CODE_STATION_TO)
        {
            if (resultCode == RESULT_OK)
            {
                // A new arrival station drops the old trains and starts a search. The updateView
                // right after it shows the cleared state until the search answers.
                _stationTo = (Remote_StationsCollection.ItemModel) data.getSerializableExtra("EXTRA_RESULT");
                _trainsAdapter = null;
                loadTrains();
                updateView();
            }
        }
        else if (requestCode == REQUEST_CODE_TRAINS)
        {
            if (resultCode == BaseActivity.RESULT_OK)
            {
                Intent i = new Intent(this, TrainRouteActivity.class);
                // The picked train is forwarded with the current date and both stations. Request
                // code TrainRouteActivity.REQUEST_CODE is the one handled by the branch below.
                i.putExtra("EXTRA_TRAIN", data.getSerializableExtra("EXTRA_RESULT"));
                i.putExtra("EXTRA_DATE", _onDate);
                i.putExtra("EXTRA_STATION_FROM", _stationFrom);
                i.putExtra("EXTRA_STATION_TO", _stationTo);
                startActivityForResult(i, TrainRouteActivity.REQUEST_CODE);
            }
        }
        else if (requestCode == BuyTicketActivity.REQUEST_CODE)
        {
            // A RESULT_OK for BuyTicketActivity.REQUEST_CODE closes this screen as well.
            if (resultCode == RESULT_OK)
            {
                finish();
            }
        }
        else if (requestCode == TrainRouteActivity.REQUEST_CODE)
        {
            // Only RESULT_BUY from TrainRouteActivity is passed upward. The stations and the
            // train go back under BuyTicketActivity's extra keys with that same result code, and
            // this screen closes. Any other result leaves it open.
            if (resultCode == TrainRouteActivity.RESULT_BUY)
            {
                Intent i = new Intent();
                i.putExtra(BuyTicketActivity.EXTRA_STATION_FROM, _stationFrom);
                i.putExtra(BuyTicketActivity.EXTRA_STATION_TO, _stationTo);
                i.putExtra(BuyTicketActivity.EXTRA_TRAIN, data.getSerializableExtra(
                        BuyTicketActivity.EXTRA_TRAIN));
                setResult(resultCode, i);
                finish();
            }
        }
        
        
    }
    
    //region Actions
    
    @OnClick(R.id.dateOnLayout) void onClickOnDate()
    {
        new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // DatePicker months are zero-based like Calendar.MONTH, so the values go
                        // straight into set. The time-of-day fields of _onDate are left unchanged.
                        _onDate.set(year, monthOfYear, dayOfMonth);
                        
                        // With both stations chosen, a date change reruns the search; otherwise
                        // only the date label is redrawn.
                        if (_stationFrom != null && _stationTo != null)
                        {
                            loadTrains();
                        }
                        else
                        {
                            updateView();
                        }
                    }
                },
                _onDate.get(Calendar.YEAR), _onDate.get(Calendar.MONTH),
                _onDate.get(Calendar.DAY_OF_MONTH)
        ).show();
    }
    
    @OnClick(R.id.stationFromLayout) void onClickStationFrom()
    {
        // The picked departure comes back under "EXTRA_RESULT" with REQUEST_CODE_STATION_FROM.
        Intent i = new Intent(this, ListViewActivity.class);
        i.putExtra("EXTRA_SIMPLE_ADAPTER", _stationsFromAdapter);
        startActivityForResult(i, REQUEST_CODE_STATION_FROM);
    }
    
    @OnClick(R.id.stationToLayout) void onClickStationTo()
    {
        // The arrival list exists only after a successful loadStationsTo, and every new departure
        // pick clears it.
        if (_stationsToAdapter == null)
            showSnack(R.string.remote_error_station_from_not_set);
        else
        {
            Intent i = new Intent(this, ListViewActivity.class);
            i.putExtra("EXTRA_SIMPLE_ADAPTER", _stationsToAdapter);
            startActivityForResult(i, REQUEST_CODE_STATION_TO);
        }
    }
    
    @OnClick(R.id.trainLayout) void onClickTrain()
    {
        // Opens the train picker only when the last search returned at least one train. The pick
        // comes back with REQUEST_CODE_TRAINS and is forwarded to TrainRouteActivity.
        if (_trainsAdapter == null || _trainsAdapter.getCount() == 0)
            showSnack(R.string.remote_error_no_available_trains);
        else
        {
            Intent i = new Intent(this, ListViewActivity.class);
            i.putExtra("EXTRA_SIMPLE_ADAPTER", _trainsAdapter);
            startActivityForResult(i, REQUEST_CODE_TRAINS);
        }
    }
    
    //endregion
    
}
