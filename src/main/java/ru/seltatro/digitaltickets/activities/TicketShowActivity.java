/*
 * Shows one stored ticket, read from the local ActiveAndroid table by the UUID in the
 * EXTRA_TICKET_ID extra, and offers two actions on it. updateView reloads the ticket into the
 * shared info field and fills the labels. The options menu and the barcode dialog both read that
 * field, so they rely on updateView having run first. The menu adds the ticket to favorites and
 * reports this with REQUIRED_UPDATE_CODE as the result. The floating button opens
 * BarcodeShowActivity with either the controller barcode or the turnstile barcode.
 */
package ru.seltatro.digitaltickets.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.google.zxing.BarcodeFormat;

import java.util.Date;
import java.util.UUID;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.data.models.Passenger;
import ru.seltatro.digitaltickets.data.models.Ticket_Info;
import ru.seltatro.digitaltickets.modules.passenger.PassengerService;
import ru.seltatro.digitaltickets.modules.ticket.FavoritesService;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.NumberTool;

public class TicketShowActivity extends BaseActivity {

    @BindView(R.id.ticketNumberTextView)
    TextView ticketNumberTextView;
    @BindView(R.id.fioTextView)
    TextView fioTextView;
    @BindView(R.id.stationFromTextView)
    TextView stationFromTextView;
    @BindView(R.id.stationToTextView)
    TextView stationToTextView;
    @BindView(R.id.dateDepartureTextView)
    TextView dateDepartureTextView;
    @BindView(R.id.dateSoldTextView)
    TextView dateSoldTextView;
    @BindView(R.id.trainNumberTextView)
    TextView trainNumberTextView;
    @BindView(R.id.trainTextView)
    TextView trainTextView;
    @BindView(R.id.sumTextView)
    TextView sumTextView;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    public static final String EXTRA_TICKET_ID = "EXTRA_TICKET_ID";
    public static final short REQUEST_CODE = 1668;

    /**
     * Result code set once a favorite has been added from this screen.
     */
    public static final int REQUIRED_UPDATE_CODE = 56223;

    /**
     * Ticket loaded by updateView, and null until then. The screen finishes if no matching row
     * exists.
     */
    private Ticket_Info info;

    public TicketShowActivity() {
        super(R.layout.activity_ticket_show, "Информация о билете");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The favorite item appears only when no favorite matches this ticket yet and the ticket's
        // TariffId is above zero; otherwise the base menu is used.
        if (FavoritesService.checkExistsByTicket(info) <= 0 && info.TariffId > 0) {
            getMenuInflater().inflate(R.menu.activity_ticket_show, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_favorite) {
            // Checked again because the menu stays shown after a favorite is added here, and a
            // second tap would otherwise add it twice.
            if (FavoritesService.checkExistsByTicket(info) > 0) {
                showSnack(R.string.favorite_exists_message);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_favorite_tickets)
                        .setMessage(R.string.favorite_add_confirm_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                FavoritesService.addFavorite(info);
                                // setResult only records the code; the screen stays open.
                                setResult(REQUIRED_UPDATE_CODE);
                                showSnack(R.string.favorite_added_message);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void updateView() {

        // The ticket is reloaded from the database on every call, so the labels always follow the
        // stored row.
        UUID ticketId = (UUID) getIntent().getSerializableExtra(EXTRA_TICKET_ID);

        // executeSingle returns null when no row has this TicketId, and that closes the screen.
        info = new Select().from(Ticket_Info.class).where("TicketId=?", ticketId).executeSingle();

        if (info == null)
            finish();
        else {
            ticketNumberTextView.setText("№ " + info.TicketNum);
            fioTextView.setText(info.FIO);
            stationFromTextView.setText(info.StationFromName);
            stationToTextView.setText(info.StationToName);
            // Departure date in dd.MM.yyyy format, followed by the short form of the departure
            // time.
            dateDepartureTextView.setText(DateTool.Format(info.DepartureDate, "dd.MM.yyyy") + " " + info.DepartureTime.toStringShort());
            dateSoldTextView.setText(DateTool.Format(info.DateSold, "dd.MM.yyyy HH:mm"));

            trainNumberTextView.setText("№ " + info.TrainNumber);
            trainTextView.setText(info.TrainName);
            sumTextView.setText(info.TariffName + ". " + NumberTool.GetNumberString(info.Sum) + " руб.");


            // An expired ticket gets no barcode button. This method never makes the button visible
            // again.
            if (info.DateExpired.before(new Date()))
                fab.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.fab)
    void onClickFab() {

        final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        // Item index 0 is the controller barcode and index 1 the turnstile barcode; the switch
        // below depends on this order.
        dlg.setItems(new String[]{getString(R.string.title_barcode_controller), getString(R.string.title_barcode_turniket)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String barcodeData;
                BarcodeFormat barcodeType;

                switch (which) {
                    case 0:
                        barcodeData = info.BarCode;
                        barcodeType = BarcodeFormat.QR_CODE;
                        Intent i = new Intent(TicketShowActivity.this, BarcodeShowActivity.class);
                        // The controller screen also gets the passenger's photo when a stored
                        // passenger has the same FIO. The match is made by name only.
                        Passenger p = PassengerService.Companion.getPassengerByFio(info.FIO);
                        if (p != null) {
                            i.putExtra("EXTRA_PHOTO", p.photo);
                        }
                        i.putExtra("EXTRA_BARCODE_DATA", barcodeData);
                        i.putExtra("EXTRA_BARCODE_TYPE", barcodeType);
                        startActivity(i);
                        break;
                    case 1:
                        barcodeData = info.TurniketBarCode;
                        // the turnstile barcode format depends on the build's region prefix
                        switch ("nsk") {
                            case "omsk":
                                barcodeType = BarcodeFormat.QR_CODE;
                                break;
                            default:
                                barcodeType = BarcodeFormat.ITF;
                        }
                        i = new Intent(TicketShowActivity.this, BarcodeShowActivity.class);
                        i.putExtra("EXTRA_BARCODE_DATA", barcodeData);
                        i.putExtra("EXTRA_BARCODE_TYPE", barcodeType);
                        startActivity(i);
                        break;
                    default:
                        Toast.makeText(TicketShowActivity.this, R.string.title_barcode_unknow, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });
        dlg.show();
    }

}
