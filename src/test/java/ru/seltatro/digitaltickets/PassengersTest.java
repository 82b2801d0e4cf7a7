/*
 * Covers the passenger list in MainActivity, the PassengerActivity form with its document photo,
 * and PassengerService storage. The list opens the form for a result. open keeps that request in
 * form, and save returns the form's result code to main with it, which refreshes the list. So main
 * must be set first, and open must run before save or a manual receiveResult.
 */
package ru.seltatro.digitaltickets;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.activities.PassengerActivity;
import ru.seltatro.digitaltickets.data.models.Passenger;
import ru.seltatro.digitaltickets.modules.passenger.PassengerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PassengersTest extends TestBase {
    /**
     * Set only by the first test, which is also the only caller of the helpers that read it.
     */
    private MainActivity main;
    /**
     * The latest request main made to open the form, overwritten by each open.
     */
    private ShadowActivity.IntentForResult form;

    @Before
    public void allowPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void passengerIsAddedWithDocumentPhotoEditedAndDeleted() throws Exception {
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calling the listener and idling the looper makes the passengers fragment current without
        // the drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_passengers));
        ShadowLooper.idleMainLooper();
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ListView list = screen.findViewById(R.id.passengersListView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.labelEmpty).getVisibility());

        click(screen.findViewById(R.id.fab));
        PassengerActivity added = open();
        // A new passenger cannot be removed, so the remove item is hidden.
        assertFalse(((Toolbar) added.findViewById(R.id.toolbar)).getMenu().findItem(R.id.passenger_form_toolbar_menu_remove).isVisible());
        click(added.findViewById(R.id.buttonOpenGallery));
        Pictures.pick(added, Pictures.jpeg("passport"));
        save(added, "Иванов Иван Иванович");
        assertEquals(View.GONE, screen.findViewById(R.id.labelEmpty).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Иванов Иван Иванович", ((TextView) row.findViewById(R.id.fioTextView)).getText().toString());
        // The photo icon shows that the picked photo was saved with the passenger.
        assertEquals(View.VISIBLE, row.findViewById(R.id.hasPhotoIcon).getVisibility());

        list.performItemClick(row, 0, 0);
        PassengerActivity edited = open();
        assertEquals("Иванов Иван Иванович", ((EditText) edited.findViewById(R.id.passengerFioEditText)).getText().toString());
        // Saving an edited form changes the existing row rather than adding one.
        save(edited, "Петров Пётр");
        assertEquals("Петров Пётр", ((Passenger) list.getAdapter().getItem(0)).fio);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PassengerActivity removed = open();
        // Removal asks for confirmation; only then is the result handed back, and the list is
        // empty again.
        shadowOf(removed).clickMenuItem(R.id.passenger_form_toolbar_menu_remove);
        confirm();
        shadowOf(main).receiveResult(form.intent, shadowOf(removed).getResultCode(), null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.labelEmpty).getVisibility());
    }

    @Test
    public void cameraPhotoIsKeptOnlyWhenTakenAndCanBeCleared() throws Exception {
        Pictures.installCamera();
        // Built with no intent, the form is for a new passenger and starts without a photo.
        PassengerActivity activity = Robolectric.buildActivity(PassengerActivity.class).setup().get();
        View clear = activity.findViewById(R.id.buttonClearPhoto);
        click(activity.findViewById(R.id.buttonOpenCamera));
        // A cancelled camera result must not count as a photo, so the clear button stays hidden.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, clear.getVisibility());
        click(activity.findViewById(R.id.buttonOpenCamera));
        Pictures.shoot();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(clear);
        // Clearing asks for confirmation, and the button hides again afterwards.
        confirm();
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void serviceKeepsLastFioAndOnePassengerPerName() {
        PassengerService.Companion service = PassengerService.Companion;
        // Nothing is stored before the first call, so the last name reads as null.
        assertNull(service.getStoredFIOLast());
        service.storeFIOLast("Сидоров Сидор");
        assertEquals("Сидоров Сидор", service.getStoredFIOLast());

        service.addPassenger("Петров Пётр");
        service.addPassenger("Абрамов Андрей");
        // Adding an existing name does not create a second passenger, so three calls give two.
        service.addPassenger("Петров Пётр");
        List<Passenger> all = service.getPassengers();
        assertEquals(2, all.size());
        // The name added later comes first, so the list is not in insertion order.
        assertEquals("Абрамов Андрей", all.get(0).fio);
        Long id = service.getPassengerByFio("Петров Пётр").getId();
        assertEquals(all.get(1).getId(), id);
        // Removing an id that is not stored leaves the list unchanged.
        service.removePassenger(id + 100);
        assertEquals(2, service.getPassengers().size());
        service.removePassenger(id);
        assertNull(service.getPassenger(id));
        assertEquals(1, service.getPassengers().size());
    }

    /**
     * Takes the next request main started for a result, stores it in form, and builds the form
     * screen from its intent.
     */
    private PassengerActivity open() {
        form = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PassengerActivity.class, form.intent).setup().get();
    }

    /**
     * Fills in the name, taps save and hands the form's result code back to main with the stored
     * request, so the list reloads.
     */
    private void save(PassengerActivity activity, String fio) {
        ((EditText) activity.findViewById(R.id.passengerFioEditText)).setText(fio);
        click(activity.findViewById(R.id.fab));
        shadowOf(main).receiveResult(form.intent, shadowOf(activity).getResultCode(), null);
    }

    private static void confirm() {
        // Presses the positive button of the newest dialog, which must be a support AlertDialog or
        // the cast fails.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
