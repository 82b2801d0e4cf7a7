/*
 * Walks one purchase from end to end and then a failing repeat. After logging in, it opens the buy
 * form from the main screen's button, checks the empty rows show their hints, then picks stations,
 * train and tariff and enters a passenger who is saved. The purchase finishes the form and is fed
 * back to the main screen, which lists the ticket and offers to save it as a favourite. Reopening
 * from that favourite restores the choices; after a saved passenger is swapped in, a second
 * purchase fails on a low balance and the form stays open.
 */
package ru.seltatro.digitaltickets.tickets;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.activities.BuyTicketActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.modules.passenger.PassengerService;
import ru.seltatro.digitaltickets.modules.ticket.FavoritesService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyTicketTest extends TicketTestBase {

    @Test
    public void buysFromEmptyFormThenFavouriteFailsOnLowBalance() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.fab));
        // Peek leaves the intent queued for open, and the intent is kept to deliver the buy form's
        // result to main later.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        BuyTicketActivity buy = open(main, BuyTicketActivity.class);
        assertHint(buy, R.id.stationFromTextView, "Станция отправления");
        assertHint(buy, R.id.stationToTextView, "Станция назначения");
        assertHint(buy, R.id.trainTextView, "Поезд");
        assertHint(buy, R.id.tariffTextView, "Тариф");
        assertHint(buy, R.id.fioTextView, "Пассажир (ФИО)");
        // The train can't be chosen before both stations are, so tapping its row starts nothing.
        click(buy.findViewById(R.id.trainLayout));
        assertNull(shadowOf(buy).peekNextStartedActivityForResult());

        pick(buy, R.id.stationFromLayout, "Новосибирск-Главный");
        pick(buy, R.id.stationToLayout, "Коченёво");
        pick(buy, R.id.trainLayout, TRAIN);
        pick(buy, R.id.tariffLayout, "Полный");
        // Choosing the tariff shows its price, 140, in the row.
        assertTrue(text(buy, R.id.tariffTextView).contains("140"));
        // Changing the destination clears train and tariff, so both are chosen again below.
        pick(buy, R.id.stationToLayout, "Обь");
        assertHint(buy, R.id.trainTextView, "Поезд");
        assertHint(buy, R.id.tariffTextView, "Тариф");
        pick(buy, R.id.stationToLayout, "Коченёво");
        pick(buy, R.id.trainLayout, TRAIN);
        pick(buy, R.id.tariffLayout, "Полный");

        click(buy.findViewById(R.id.fioLayout));
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input)).setText(" Петров Пётр ");
        ((CheckBox) input.findViewById(R.id.checkBox1)).setChecked(true);
        click(input.getButton(DialogInterface.BUTTON_POSITIVE));
        // Surrounding spaces are trimmed, and the ticked checkbox saves the name as the one stored
        // passenger.
        assertEquals("Петров Пётр", text(buy, R.id.fioTextView));
        assertEquals(1, PassengerService.Companion.getPassengers().size());

        // A successful purchase finishes the form with RESULT_OK and leaves a balance of 60.
        click(buy.findViewById(R.id.fab));
        waitFor(buy::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertEquals(60, Globals.userBalance, 0.001);

        // Results are not passed between separately built activities, so the saved intent delivers
        // the result to main by hand.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        LinearLayout actual = main.findViewById(R.id.actualTicketsLinearView);
        assertEquals(1, actual.getChildCount());
        assertTrue(text(main, R.id.balanceTextView).contains("60"));
        // The snackbar's action offers saving the ticket as a favourite; confirming stores one
        // favourite.
        click(main.findViewById(android.support.design.R.id.snackbar_action));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, FavoritesService.getFavorites().size());

        // Tapping the favourite opens the form prefilled with train, tariff and passenger.
        click(((LinearLayout) main.findViewById(R.id.favoriteTicketsLinearView)).getChildAt(0));
        buy = open(main, BuyTicketActivity.class);
        assertTrue(text(buy, R.id.trainTextView).contains(TRAIN));
        assertTrue(text(buy, R.id.tariffTextView).contains("Полный"));
        assertEquals("Петров Пётр", text(buy, R.id.fioTextView));
        // With a second saved passenger, the passenger row shows a list of saved names; position 0
        // is the one just added.
        PassengerService.Companion.addPassenger("Иванов Иван");
        click(buy.findViewById(R.id.fioLayout));
        ListView saved = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        saved.performItemClick(null, 0, 0);
        assertEquals("Иванов Иван", text(buy, R.id.fioTextView));
        // A second ticket at 140 with 60 left is refused; the server's error shows in a dialog and
        // the form does not finish.
        click(buy.findViewById(R.id.fab));
        waitLoaded();
        assertEquals(buy.getString(R.string.remote_error_NotEnoughMoney),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(buy.isFinishing());
    }

    /** A row with nothing chosen shows no text, so the layout's hint tells what it is for. */
    private static void assertHint(Activity activity, int id, String hint) {
        TextView row = activity.findViewById(id);
        // The row's text must be empty, since only then is its hint shown.
        assertEquals("", row.getText().toString());
        assertEquals(hint, row.getHint().toString());
    }
}
