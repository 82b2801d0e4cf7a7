/*
 * Exercises the home screen of MainActivity against the test server: the balance, current and
 * favourite tickets, the action snackbar, the toolbar and drawer menus, state across recreation,
 * and logout. Some data is changed behind the app's back, by a direct HTTP call or through
 * FavoritesService, and the screen is then told to reload. This checks that reloads pick up
 * outside changes. assertStarted reads started activities one at a time from the shadow's queue,
 * and current reads the fragment on show.
 */
package ru.seltatro.digitaltickets;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDate;
import java.util.UUID;

import ru.seltatro.digitaltickets.activities.ActionsActivity;
import ru.seltatro.digitaltickets.activities.BuyTicketActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.activities.PreloadActivity;
import ru.seltatro.digitaltickets.activities.ScheduleFilterActivity;
import ru.seltatro.digitaltickets.activities.TicketShowActivity;
import ru.seltatro.digitaltickets.fragments.BillingFragment;
import ru.seltatro.digitaltickets.fragments.NewsListFragment;
import ru.seltatro.digitaltickets.modules.ticket.FavoritesService;
import ru.seltatro.digitaltickets.modules.user.UserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainTest extends TestBase {

    @Test
    public void homeShowsBalanceTicketsFavouritesAndMenu() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(text(main, R.id.balanceTextView).contains("500,00"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.noActualTicketsTextView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.favoriteTicketsLayout).getVisibility());
        // The home screen announces an action in a snackbar, and its button opens the actions
        // list.
        assertEquals("Билеты без очереди", LoginTest.snack(main));
        click(main.findViewById(R.id.snackbar_action));
        assertStarted(main, ActionsActivity.class);

        // Buys on the server directly, then fires the pull-to-refresh listener by reflection
        // because no swipe gesture is simulated. The indicator is turned on first so that waiting
        // for it to turn off waits for the reload instead of passing at once.
        UUID ticket = buyTomorrow();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // 500 minus the 140 paid for the ticket leaves 360.
        assertTrue(text(main, R.id.balanceTextView).contains("360,00"));
        ViewGroup actual = main.findViewById(R.id.actualTicketsLinearView);
        assertEquals(1, actual.getChildCount());
        click(actual.getChildAt(0));
        assertEquals(ticket, assertStarted(main, TicketShowActivity.class).getSerializableExtra(TicketShowActivity.EXTRA_TICKET_ID));

        // The favourite is added behind the screen's back, so the update item has to reload before
        // a row appears.
        FavoritesService.addFavorite(ticket);
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_item_update2);
        ViewGroup favourites = main.findViewById(R.id.favoriteTicketsLinearView);
        click(favourites.getChildAt(0));
        assertEquals(ticket, assertStarted(main, BuyTicketActivity.class).getSerializableExtra(BuyTicketActivity.EXTRA_FAVORITE_UUID));
        // A long press opens a list of choices; the second choice deletes the favourite, and the
        // section then hides again.
        favourites.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> App.context.getString(R.string.favorite_deleted_message).equals(LoginTest.snack(main)));
        assertEquals(View.GONE, main.findViewById(R.id.favoriteTicketsLayout).getVisibility());

        Shadows.shadowOf(main).clickMenuItem(R.id.menu_item_buy_ticket);
        // Opened from the menu, the purchase screen gets no extras, unlike the favourite path.
        assertNull(assertStarted(main, BuyTicketActivity.class).getExtras());
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_item_add_money);
        assertTrue(current(main) instanceof BillingFragment);
    }

    @Test
    public void drawerSwitchesScreensKeepsThemOnRecreationAndOpensActivities() throws Exception {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        // With the server unreachable, the refresh fails; the test waits until the indicator
        // stops, so a failed refresh must still end the spinner.
        System.setProperty("digitaltickets.server", "http://127.0.0.1:1/");
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_item_update);
        BillingTest.show(main, R.id.nav_main_news);
        assertTrue(current(main) instanceof NewsListFragment);
        waitFor(() -> !swipe.isRefreshing());

        System.setProperty("digitaltickets.server", server.url());
        // Recreation must keep both the news fragment and the drawer's checked item.
        main = controller.recreate().get();
        assertTrue(current(main) instanceof NewsListFragment);
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(R.id.nav_main_news, nav.getCheckedItem().getItemId());
        // The schedule entry opens the schedule filter as its own activity.
        nav.getMenu().performIdentifierAction(R.id.nav_main_schedule, 0);
        assertStarted(main, ScheduleFilterActivity.class);
    }

    @Test
    public void exitLogsOutOnServerAndRestartsAtPreload() throws Exception {
        // The token is read here, before logout clears it locally.
        String token = login().Token.toString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_main_exit, 0);
        waitFor(main::isFinishing);
        assertNull(Globals.userToken);
        assertNull(UserService.getStoredToken());
        // The restart is started from the application rather than from main, so it is read from
        // the application's shadow.
        Intent restart = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreloadActivity.class.getName(), restart.getComponent().getClassName());
        // Asking the server about the old token directly makes the check cover the server side,
        // not only local storage.
        assertTrue(get("Api/User/ConfirmToken/?sig=" + token).contains("\"Type\":4"));
    }

    /**
     * Calls the buy API with tomorrow's date in ISO form from LocalDate.toString and a sum of 140,
     * signed with the current token. It reads the new ticket's id from Response.Ticket.TicketId in
     * the JSON reply.
     */
    private UUID buyTomorrow() throws Exception {
        String answer = get("Api/Ticket/Buy/1/5/6001/1/?onDate=" + LocalDate.now().plusDays(1) + "&sum=140&sig=" + Globals.userToken);
        return UUID.fromString(JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("Response")
                .getAsJsonObject("Ticket").get("TicketId").getAsString());
    }

    /**
     * Reads the whole body as UTF-8, one character at a time; the reader closes the stream even
     * when a read fails.
     */
    private String get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.url() + path).openStream(), "UTF-8")) {
            StringBuilder s = new StringBuilder();
            for (int c; (c = in.read()) >= 0; ) s.append((char) c);
            return s.toString();
        }
    }

    /**
     * Each call consumes the next started intent, so calls must follow the order of starts; when
     * nothing was started, next is null and this throws.
     */
    private static Intent assertStarted(Activity activity, Class<?> type) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Fragment switches are committed asynchronously, so running pending transactions first makes
     * sure the container holds the newest fragment.
     */
    private static Fragment current(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
