/*
 * Runs the ticket purchase form: each step from origin to tariff is chosen from a list loaded from
 * the server, and the filled _request is sent as a purchase. onCreate presets what it can and
 * starts the loads those presets allow. Each load stores its adapter, and while a favourite is
 * pending, it matches the train or tariff and starts the next load. Picker results come back in
 * onActivityResult, which sets one step, clears later ones through clearAfter and loads the next
 * list. updateView redraws every row from _request, and the FAB checks each field in chain order
 * before buy.
 */
package ru.seltatro.digitaltickets.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.UUID;

import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_BuyResponse;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_StationsCollection;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_TariffCollection;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_TrainShortCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.api.service.types.DateOnlyRetrofitType;
import ru.seltatro.digitaltickets.api.service.types.TimeSpanRetrofitType;
import ru.seltatro.digitaltickets.data.models.Ticket_Info;
import ru.seltatro.digitaltickets.modules.passenger.PassengerService;
import ru.seltatro.digitaltickets.modules.passenger.TicketBuyPassengerAdapter;
import ru.seltatro.digitaltickets.modules.ticket.StationsListAdapter;
import ru.seltatro.digitaltickets.modules.ticket.TariffsListAdapter;
import ru.seltatro.digitaltickets.modules.ticket.TicketRequestModel;
import ru.seltatro.digitaltickets.modules.ticket.TicketsService;
import ru.seltatro.digitaltickets.modules.ticket.TrainsListAdapter;
import ru.seltatro.digitaltickets.modules.user.UserService;
import ru.seltatro.digitaltickets.tools.ColorTool;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;
import ru.seltatro.digitaltickets.tools.behaviors.FabScrollShowOnEndBehavior;
import ru.seltatro.digitaltickets.tools.controls.DialogInputBuilder;
import ru.seltatro.digitaltickets.tools.controls.DialogPopup;

/**
 * Purchase form. Choices are chained: origin, destination, train, tariff; a new choice clears
 * every later one. The passenger's FIO is independent and preset from the last one used. Opened
 * empty, from a favourite (EXTRA_FAVORITE_UUID) or from the schedule (stations and train extras).
 * A purchase ends with RESULT_OK.
 */
public class BuyTicketActivity extends BaseActivity
{
    /**
     * A favourite that resolves wins: the station and train extras are then ignored.
     */
    public static final String EXTRA_FAVORITE_UUID = "EXTRA_FAVORITE_UUID";
    public static final String EXTRA_STATION_FROM  = "EXTRA_STATION_FROM";
    public static final String EXTRA_STATION_TO    = "EXTRA_STATION_TO";
    public static final String EXTRA_TRAIN         = "EXTRA_TRAIN";

    public static final int REQUEST_CODE = 16492;

    /**
     * onActivityResult tells the four pickers apart by these codes, so they must stay distinct.
     */
    private static final int REQUEST_CODE_STATION_FROM = 37427;
    private static final int REQUEST_CODE_STATION_TO   = 37428;
    private static final int REQUEST_CODE_TRAINS       = 37429;
    private static final int REQUEST_CODE_TARIFFS      = 37430;

    @BindView(R.id.stationFromLayout)   RelativeLayout stationFromLayout;
    @BindView(R.id.stationFromTextView) TextView stationFromTextView;
    @BindView(R.id.stationToLayout)     RelativeLayout stationToLayout;
    @BindView(R.id.stationToTextView)   TextView stationToTextView;
    @BindView(R.id.trainLayout)         RelativeLayout trainLayout;
    @BindView(R.id.trainTextView)       TextView trainTextView;
    @BindView(R.id.tariffLayout)        RelativeLayout tariffLayout;
    @BindView(R.id.tariffTextView)      TextView tariffTextView;
    @BindView(R.id.fioLayout)           RelativeLayout fioLayout;
    @BindView(R.id.fioTextView)         TextView fioTextView;
    @BindView(R.id.fab)                 FloatingActionButton fab;
    @BindView(R.id.baseContainer)       NestedScrollView baseContainer;

    /**
     * Holds the current choices. Only the FAB check ensures all of them are set before buy reads
     * them without null checks.
     */
    private final TicketRequestModel _request = new TicketRequestModel();

    /**
     * The favourite whose train and tariff are still to be matched in the loaded lists; null once
     * matched, or when the user chooses by hand.
     */
    private Ticket_Info _favorite;

    /**
     * A null adapter means the list has not arrived yet or was cleared with its step; openList
     * then shows a message instead of opening an empty picker.
     */
    private StationsListAdapter _stationsFromAdapter;
    private StationsListAdapter _stationsToAdapter;
    private TrainsListAdapter   _trainsAdapter;
    private TariffsListAdapter  _tariffsAdapter;


    public BuyTicketActivity()
    {
        super(R.layout.activity_buy_ticket, R.string.nav_main_buy_ticket);
    }


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // If the UUID is absent, or getTicket yields null for it, _favorite stays null and the
        // extras are used instead.
        UUID favoriteId = (UUID) intent.getSerializableExtra(EXTRA_FAVORITE_UUID);
        _favorite = favoriteId == null ? null : TicketsService.getTicket(favoriteId);

        if (_favorite != null)
        {
            // Only the stations come from the favourite. The train and tariff stay null and are
            // matched later by loadTrains and loadTariffs, against the lists actually offered.
            _request.stationFrom = createStation(_favorite.StationFromId, _favorite.StationFromName, _favorite.StationFromExpressNum);
            _request.stationTo = createStation(_favorite.StationToId, _favorite.StationToName, _favorite.StationToExpressNum);
        }
        else
        {
            // Any of these extras may be absent and then stays null. A train without both stations
            // would still start loadTariffs, which reads both stations.
            _request.stationFrom = (Remote_StationsCollection.ItemModel) intent.getSerializableExtra(EXTRA_STATION_FROM);
            _request.stationTo = (Remote_StationsCollection.ItemModel) intent.getSerializableExtra(EXTRA_STATION_TO);
            _request.train = (Remote_TrainShortCollection.ItemModel) intent.getSerializableExtra(EXTRA_TRAIN);
        }
        // Globals.defaultFIO is updated by setFio, so the passenger last chosen is preset here.
        _request.fio = Globals.defaultFIO;

        // The loads start together for every step already preset. Opened from the schedule with
        // both stations and a train, all four lists load at once. With a favourite, train is still
        // null here, so tariffs load only after loadTrains has matched the train.
        loadStationsFrom();
        if (_request.stationFrom != null)
            loadStationsTo();
        if (_request.stationFrom != null && _request.stationTo != null)
            loadTrains();
        if (_request.train != null)
            loadTariffs();
    }


    @Override protected void updateView()
    {
        // A row with nothing chosen is left empty, so its hint tells what it is for.
        stationFromTextView.setText(_request.stationFrom == null ? null : _request.stationFrom.FullName);
        stationToTextView.setText(_request.stationTo == null ? null : _request.stationTo.FullName);
        if (_request.train == null)
            trainTextView.setText(null);
        else
            trainTextView.setText(TextUtils.concat(
                    DateTool.GetDateString(_request.train.DepartureDate, false, false) + ", ",
                    _request.train.toColoredString(ColorTool.getHexColor(R.color.colorAccent),
                            ColorTool.getHexColor(R.color.colorPrimary))));
        tariffTextView.setText(_request.tariff == null ? null : _request.tariff.toString());
        fioTextView.setText(_request.fio);

        // The texts change the content height, so the FAB state is taken after the next layout.
        baseContainer.post(new Runnable()
        {
            @Override public void run()
            {
                FabScrollShowOnEndBehavior.initState(fab, baseContainer);
            }
        });
    }


    /**
     * ItemModel is an inner class, so a throwaway outer collection is created just to construct
     * it. Only the id, name and express number are filled; the rest stays at defaults.
     */
    private static Remote_StationsCollection.ItemModel createStation(int id, String name, String expressNum)
    {
        Remote_StationsCollection.ItemModel station = new Remote_StationsCollection().new ItemModel();
        station.StationId = id;
        station.FullName = name;
        station.ExpressNum = expressNum;
        return station;
    }

    //region Loading

    /**
     * If the origin list cannot be loaded, dismissing the error closes the screen.
     */
    private void loadStationsFrom()
    {
        Api api = new Api();
        api.methods.Ticket_GetStationsFrom()
                .enqueue(api.getApiCallback(Remote_StationsCollection.class)
                        .setOnSuccess(new SomeAction<Remote_StationsCollection>()
                        {
                            @Override public void Invoke(Remote_StationsCollection param)
                            {
                                // No updateView is needed: rows show _request, not the lists, and
                                // the list is read only when the row is tapped.
                                _stationsFromAdapter = new StationsListAdapter(param);
                            }
                        }).setOnFail(new SomeAction<Api.ApiResult>()
                        {
                            @Override public void Invoke(Api.ApiResult param)
                            {
                                DialogPopup.Create(BuyTicketActivity.this, param.getErrorMessage(), new DialogInterface.OnClickListener()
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

    private void loadStationsTo()
    {
        // Requires _request.stationFrom; both callers run it only after the origin is set.
        Api api = new Api();
        api.methods.Ticket_GetStationsTo(_request.stationFrom.StationId)
                .enqueue(api.getApiCallback(Remote_StationsCollection.class)
                        .setOnSuccess(new SomeAction<Remote_StationsCollection>()
                        {
                            @Override public void Invoke(Remote_StationsCollection param)
                            {
                                _stationsToAdapter = new StationsListAdapter(param);
                            }
                        })
                        .setOnFailDefault(this)
                        .enableProgress(this)
                        .build());
    }

    /**
     * For a favourite, the train with its number is chosen from the loaded list.
     */
    private void loadTrains()
    {
        // Requires both stations. Its success handler redraws because a favourite's train may be
        // chosen here.
        Api api = new Api();
        api.methods.Ticket_GetTrains(_request.stationFrom.StationId, _request.stationTo.StationId)
                .enqueue(api.getApiCallback(Remote_TrainShortCollection.class)
                        .setOnSuccess(new SomeAction<Remote_TrainShortCollection>()
                        {
                            @Override public void Invoke(Remote_TrainShortCollection param)
                            {
                                _trainsAdapter = new TrainsListAdapter(param);
                                if (_favorite != null)
                                {
                                    for (Remote_TrainShortCollection.ItemModel train : param)
                                    {
                                        // Matching is by train number, and the first train in list
                                        // order with that number wins.
                                        if (train.TrainNumber.equals(_favorite.TrainNumber))
                                        {
                                            _request.train = train;
                                            break;
                                        }
                                    }
                                    // If no train matches, the favourite is dropped so tariff
                                    // matching never runs. The stations stay filled, and the user
                                    // picks the train by hand.
                                    if (_request.train == null)
                                    {
                                        _favorite = null;
                                        showSnack(R.string.buy_favorite_unavailable);
                                    }
                                    else
                                        loadTariffs();
                                }
                                updateView();
                            }
                        })
                        .setOnFailDefault(this)
                        .enableProgress(this)
                        .build());
    }

    /**
     * Tariffs are asked for the chosen train's departure date and time. For a favourite, its
     * tariff is chosen from the loaded list.
     */
    private void loadTariffs()
    {
        // Requires both stations and a train. The date and time are wrapped for the request's
        // query format.
        Api api = new Api();
        api.methods.Ticket_GetTariffs(_request.stationFrom.StationId, _request.stationTo.StationId,
                _request.train.TrainNumber,
                new DateOnlyRetrofitType(_request.train.DepartureDate),
                new TimeSpanRetrofitType(_request.train.DepartureTime))
                .enqueue(api.getApiCallback(Remote_TariffCollection.class)
                        .setOnSuccess(new SomeAction<Remote_TariffCollection>()
                        {
                            @Override public void Invoke(Remote_TariffCollection param)
                            {
                                _tariffsAdapter = new TariffsListAdapter(param);
                                if (_favorite != null)
                                {
                                    for (Remote_TariffCollection.ItemModel tariff : param)
                                    {
                                        // The tariff is matched by id against the list for this
                                        // train.
                                        if (tariff.TariffId == _favorite.TariffId)
                                        {
                                            _request.tariff = tariff;
                                            break;
                                        }
                                    }
                                    if (_request.tariff == null)
                                        showSnack(R.string.buy_favorite_unavailable);
                                    // Cleared whether or not a tariff matched, because presetting
                                    // ends at this last step. Later loads then leave hand choices
                                    // alone.
                                    _favorite = null;
                                }
                                updateView();
                            }
                        })
                        .setOnFailDefault(this)
                        .enableProgress(this)
                        .build());
    }

    //endregion

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves every choice and list as it was.
        if (resultCode != RESULT_OK)
            return;

        // The picker returns the chosen item as a Serializable; the cast below depends on which
        // picker the request code names.
        Object result = data.getSerializableExtra(ListViewActivity.EXTRA_RESULT);
        // A choice by hand ends the presetting from a favourite.
        _favorite = null;

        // Clearing _favorite above also keeps a train or tariff list still loading from a
        // favourite from overwriting this choice when it arrives.
        switch (requestCode)
        {
            case REQUEST_CODE_STATION_FROM:
                _request.stationFrom = (Remote_StationsCollection.ItemModel) result;
                // A new origin invalidates destination, train and tariff and their lists; the
                // destination list is then reloaded for it.
                clearAfter(1);
                loadStationsTo();
                break;
            case REQUEST_CODE_STATION_TO:
                _request.stationTo = (Remote_StationsCollection.ItemModel) result;
                // For example, a new destination keeps the origin, clears train and tariff, and
                // reloads trains for the new pair.
                clearAfter(2);
                loadTrains();
                break;
            case REQUEST_CODE_TRAINS:
                _request.train = (Remote_TrainShortCollection.ItemModel) result;
                // A new train clears only the tariff, whose list depends on the train's date and
                // time.
                clearAfter(3);
                loadTariffs();
                break;
            case REQUEST_CODE_TARIFFS:
                // The tariff is the last step, so nothing is cleared or loaded after it.
                _request.tariff = (Remote_TariffCollection.ItemModel) result;
                break;
        }
        // One redraw covers every case, including cleared rows going back to their hints.
        updateView();
    }

    /**
     * Clears every choice, and its list, after the given step: 1 origin, 2 destination, 3 train.
     */
    private void clearAfter(int step)
    {
        // The thresholds fall through: step 1 clears destination, train and tariff; step 2 clears
        // train and tariff; step 3 clears only the tariff, which is cleared for every step.
        if (step < 2)
        {
            _request.stationTo = null;
            _stationsToAdapter = null;
        }
        if (step < 3)
        {
            _request.train = null;
            _trainsAdapter = null;
        }
        _request.tariff = null;
        _tariffsAdapter = null;
    }

    //region Actions

    /**
     * Opens the picker unless the list is missing or empty, in which case emptyMessageId is shown.
     */
    private void openList(SimpleAdapter adapter, int requestCode, int emptyMessageId)
    {
        // For origin and destination the message passed is the loading text, so a list that has
        // not arrived reads as still loading.
        if (adapter == null || adapter.getCount() == 0)
        {
            showSnack(emptyMessageId);
            return;
        }
        Intent i = new Intent(this, ListViewActivity.class);
        i.putExtra(ListViewActivity.EXTRA_SIMPLE_ADAPTER, adapter);
        startActivityForResult(i, requestCode);
    }

    @OnClick(R.id.stationFromLayout) void onClickStationFrom()
    {
        openList(_stationsFromAdapter, REQUEST_CODE_STATION_FROM, R.string.loading);
    }

    @OnClick(R.id.stationToLayout) void onClickStationTo()
    {
        // Each row first checks the step before it, so the user is told what to choose first
        // rather than that the list is missing.
        if (_request.stationFrom == null)
            showSnack(R.string.remote_error_station_from_not_set);
        else
            openList(_stationsToAdapter, REQUEST_CODE_STATION_TO, R.string.loading);
    }

    @OnClick(R.id.trainLayout) void onClickTrains()
    {
        if (_request.stationTo == null)
            showSnack(R.string.buy_station_to_not_set);
        else
            openList(_trainsAdapter, REQUEST_CODE_TRAINS, R.string.remote_error_no_available_trains);
    }

    @OnClick(R.id.tariffLayout) void onClickTariffs()
    {
        if (_request.train == null)
            showSnack(R.string.buy_train_not_set);
        else
            openList(_tariffsAdapter, REQUEST_CODE_TARIFFS, R.string.buy_no_tariffs);
    }

    /**
     * Saved passengers are offered first (each with its delete button); the dialog's button, or an
     * empty list, leads to typing a name.
     */
    @OnClick(R.id.fioLayout) void onClickFio()
    {
        // The adapter is built afresh on each tap, so it reflects passengers saved or deleted
        // since the last tap.
        final TicketBuyPassengerAdapter adapter = new TicketBuyPassengerAdapter(this);
        if (adapter.getCount() == 0)
        {
            showFioInput();
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.buy_fio_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener()
                {
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        // Picking a saved passenger goes through setFio like a typed name, so it
                        // becomes the new default too.
                        setFio(adapter.getTypedItem(which).fio);
                    }
                })
                .setPositiveButton(R.string.buy_fio_new, new DialogInterface.OnClickListener()
                {
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        showFioInput();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

        // Set after show so that dialog exists. When the user deletes the last saved passenger,
        // the dialog closes and typing a name opens instead.
        adapter.setOnEmptyListener(new TicketBuyPassengerAdapter.OnEmptyListener()
        {
            @Override public void OnEmpty()
            {
                dialog.dismiss();
                showFioInput();
            }
        });
    }

    private void showFioInput()
    {
        new DialogInputBuilder(this)
                .setText(_request.fio)
                .setCheckbox(R.string.buy_fio_save, false)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .setDialogTitle(getString(R.string.buy_fio_title))
                .setPositive(new DialogInputBuilder.OnClickListener()
                {
                    @Override public void onClick(DialogInterface dialog, DialogInputBuilder builder)
                    {
                        // The name is trimmed, and a blank one is refused with a snack, so
                        // _request.fio is never set to whitespace here.
                        String fio = builder.getInputText().trim();
                        if (fio.isEmpty())
                        {
                            showSnack(R.string.buy_fio_not_set);
                            return;
                        }
                        // Saving is opt-in: the checkbox starts unchecked, and a checked one adds
                        // the name to the saved passengers before it is applied.
                        if (builder.checkbox.isChecked())
                            PassengerService.Companion.addPassenger(fio);
                        setFio(fio);
                    }
                })
                .show();
    }

    /**
     * The chosen FIO is remembered and preset on the next purchase.
     */
    private void setFio(String fio)
    {
        // The name is applied in three places: this request, the in-memory default read by the
        // next onCreate, and stored storage as the last FIO used.
        _request.fio = fio;
        Globals.defaultFIO = fio;
        PassengerService.Companion.storeFIOLast(fio);
        updateView();
    }

    @OnClick(R.id.fab) void onClickFab()
    {
        // Checks follow the chain order, so only the first missing step is reported. The FIO check
        // covers both null and empty.
        if (_request.stationFrom == null)
            showSnack(R.string.remote_error_station_from_not_set);
        else if (_request.stationTo == null)
            showSnack(R.string.buy_station_to_not_set);
        else if (_request.train == null)
            showSnack(R.string.buy_train_not_set);
        else if (_request.tariff == null)
            showSnack(R.string.buy_tariff_not_set);
        else if (TextUtils.isEmpty(_request.fio))
            showSnack(R.string.buy_fio_not_set);
        else
            buy();
    }

    /**
     * On success the ticket and the new balance are stored and the screen closes with RESULT_OK;
     * a failure shows the server's message and keeps the form.
     */
    private void buy()
    {
        // The last actual ticket's id goes with the purchase, or null when there is none.
        Ticket_Info lastTicket = TicketsService.getLastActualTicket();

        Api api = new Api();
        // Sends the stations, the train number, the tariff id and value, the departure date and
        // time, the FIO and the tariff's benefit document id.
        api.methods.Ticket_Buy(_request.stationFrom.StationId, _request.stationTo.StationId,
                _request.train.TrainNumber, _request.tariff.TariffId,
                new DateOnlyRetrofitType(_request.train.DepartureDate),
                new TimeSpanRetrofitType(_request.train.DepartureTime),
                _request.tariff.TariffValue,
                _request.fio,
                lastTicket == null ? null : lastTicket.TicketId,
                _request.tariff.BenefitDocumentId)
                .enqueue(api.getApiCallback(Remote_BuyResponse.class)
                        .setOnSuccess(new SomeAction<Remote_BuyResponse>()
                        {
                            @Override public void Invoke(Remote_BuyResponse param)
                            {
                                // The ticket and the returned balance are saved before the screen
                                // closes, so the caller sees them on RESULT_OK.
                                TicketsService.storeTicket(param.Ticket);
                                Globals.userBalance = param.Balance;
                                UserService.storeLastBalance(param.Balance);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).setOnFail(new SomeAction<Api.ApiResult>()
                        {
                            @Override public void Invoke(Api.ApiResult param)
                            {
                                // The dialog has no listener, so dismissing it leaves the form and
                                // every choice in place for another try.
                                DialogPopup.Create(BuyTicketActivity.this, param.getErrorMessage());
                            }
                        })
                        .enableProgress(this)
                        .build());
    }

    //endregion
}
