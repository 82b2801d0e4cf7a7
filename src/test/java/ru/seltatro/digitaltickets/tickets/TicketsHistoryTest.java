/*
 * Checks the ticket history in MainActivity. After one ticket is bought, the list for the current
 * month is expected to hold it under a header naming the month and year, and tapping the ticket
 * starts TicketShowActivity with its id. Picking the previous month in the date dialog empties the
 * list, and picking the current month again restores it. pickMonth sets the dialog's month and
 * year pickers and confirms.
 */
package ru.seltatro.digitaltickets.tickets;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.UUID;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.activities.TicketShowActivity;
import ru.seltatro.digitaltickets.tools.DateTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TicketsHistoryTest extends TicketTestBase {

    @Test
    public void listsTicketsOfThePickedMonth() throws Exception {
        login();
        UUID id = buyTicket("Петров Пётр");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_main_tickets, 0);
        // Runs the fragment transaction queued by the menu action, so the fragment is in the
        // container before it is looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment tickets = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and re-attaching recreates the fragment's view; the list is read only after
        // that.
        main.getSupportFragmentManager().beginTransaction().detach(tickets).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tickets).commitNow();
        ListView list = main.findViewById(R.id.listView1);
        // Two rows for the single ticket bought; the test expects the ticket at position 1, which
        // is clicked below.
        assertEquals(2, list.getCount());
        Calendar now = Calendar.getInstance();
        assertEquals(DateTool.GetMonthName(now.getTime()).FullName1 + ", " + now.get(Calendar.YEAR),
                text(main, R.id.list_header_text));
        list.performItemClick(null, 1, 1);
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(TicketShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(id, show.getSerializableExtra(TicketShowActivity.EXTRA_TICKET_ID));

        // Calendar.add moves the year back as well when the current month is January.
        now.add(Calendar.MONTH, -1);
        pickMonth(main, now);
        assertEquals(View.GONE, list.getVisibility());
        // The empty-list text is expected to begin with the picked month's name and year.
        assertTrue(text(main, R.id.listEmptyTextView).startsWith(DateTool.GetMonthName(now.getTime()).FullName1 + ", " + now.get(Calendar.YEAR)));
        now.add(Calendar.MONTH, 1);
        pickMonth(main, now);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getCount());
    }

    private static void pickMonth(MainActivity main, Calendar month) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_item_date));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds a layout whose first two children are the month picker
        // and the year picker.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        ((NumberPicker) pickers.getChildAt(0)).setValue(month.get(Calendar.MONTH));
        ((NumberPicker) pickers.getChildAt(1)).setValue(month.get(Calendar.YEAR));
        // The positive button applies the month and year set in the pickers.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
