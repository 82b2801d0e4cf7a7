/*
 * Drives the schedule flow end to end under Robolectric: from the main screen's navigation menu
 * into the schedule filter, then picking two stations, searching the train picker, opening the
 * route and pressing buy, and finally checking the purchase screen. Robolectric does not start
 * activities by itself, so each screen is built by hand from the intent its caller queued. Results
 * are handed back with receiveResult, innermost screen first, as real activities would return
 * them. The server, train 6101 and the open, pick and text helpers come from TicketTestBase.
 */
package ru.seltatro.digitaltickets.tickets;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.activities.BuyTicketActivity;
import ru.seltatro.digitaltickets.activities.ListViewActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.activities.ScheduleFilterActivity;
import ru.seltatro.digitaltickets.activities.TrainRouteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends TicketTestBase {

    @Test
    public void searchesTrainShowsRouteAndOpensPurchase() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_main_schedule, 0);
        // The intent is only peeked, so open can still take it with
        // getNextStartedActivityForResult, while this reference is kept for the receiveResult call
        // at the end that returns the schedule's result to main.
        Intent scheduleIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        ScheduleFilterActivity schedule = open(main, ScheduleFilterActivity.class);
        pick(schedule, R.id.stationFromLayout, "Новосибирск-Главный");
        pick(schedule, R.id.stationToLayout, "Коченёво");
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.filterResultsMessageLayout).getVisibility());
        assertTrue(text(schedule, R.id.filterResultsMessageTextView).contains("2"));

        click(schedule.findViewById(R.id.trainLayout));
        // Peeked for the same reason as scheduleIntent: open consumes the queued intent, and
        // receiveResult below needs it.
        Intent pickerIntent = shadowOf(schedule).peekNextStartedActivityForResult().intent;
        ListViewActivity picker = open(schedule, ListViewActivity.class);
        ListView trains = picker.findViewById(R.id.listView1);
        // search waits for exactly the given count, so a query matching nothing must leave zero
        // rows and show the empty-list view.
        search(picker, "нет такого", 0);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.listEmptyTextView).getVisibility());
        // The station name is typed in lower case and still expects both trains, so the test
        // expects case-insensitive matching.
        search(picker, "коченёво", 2);
        // The spaces around the number must not stop the match, and the query narrows the list to
        // the one added train.
        search(picker, " 6101 ", 1);
        // Position 0 is now the only row left, train 6101.
        trains.performItemClick(null, 0, 0);
        shadowOf(schedule).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Choosing a train makes the schedule screen start TrainRouteActivity for a result, which
        // is opened next.
        Intent routeIntent = shadowOf(schedule).peekNextStartedActivityForResult().intent;
        TrainRouteActivity route = open(schedule, TrainRouteActivity.class);
        // Two rows, matching the two stops that TicketTestBase gives train 6101.
        assertEquals(2, ((ListView) route.findViewById(R.id.trainRouteListView)).getCount());
        click(route.findViewById(R.id.buyButton));
        // Passes the route screen's own result code and data back; after this the schedule screen
        // is expected to finish and carry the choice up to main.
        shadowOf(schedule).receiveResult(routeIntent, shadowOf(route).getResultCode(), shadowOf(route).getResultIntent());
        assertTrue(schedule.isFinishing());
        shadowOf(main).receiveResult(scheduleIntent, shadowOf(schedule).getResultCode(), shadowOf(schedule).getResultIntent());

        BuyTicketActivity buy = open(main, BuyTicketActivity.class);
        assertEquals("Коченёво", text(buy, R.id.stationToTextView));
        assertTrue(text(buy, R.id.trainTextView).contains(TRAIN));
        pick(buy, R.id.tariffLayout, "Детский");
        // The expected 70 is half of the full fare of 140 that TicketTestBase sets for this train.
        assertTrue(text(buy, R.id.tariffTextView).contains("70"));
    }

    /** Types the query into the picker's search view and waits for count items. */
    private static void search(ListViewActivity picker, String query, int count) {
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        searchView.setQuery(query, false);
        ListView list = picker.findViewById(R.id.listView1);
        // The count is polled rather than read once, because the list may not yet have been
        // filtered when setQuery returns.
        waitFor(() -> list.getAdapter().getCount() == count);
    }
}
