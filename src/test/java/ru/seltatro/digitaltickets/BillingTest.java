/*
 * Drives MainActivity's billing screen under Robolectric against TestBase's server. It covers the
 * first load, the top-up amount dialog and its card spinner, the payment page in GazMyasActivity,
 * pull-to-refresh and the month picker. openBilling logs in, builds MainActivity and waits for
 * either the list or the empty text. amountDialog opens the fab's dialog and types the sum. pay
 * plays the browser and hands the result back. The last test leaves for the help screen while
 * answers are pending and expects toasts.
 */
package ru.seltatro.digitaltickets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.seltatro.digitaltickets.activities.GazMyasActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.tools.DateTool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends TestBase {

    private MainActivity openBilling() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, R.id.nav_main_billing);
        // The empty text view exists only once the billing fragment is attached; waiting for
        // either visible view covers both outcomes of the first load.
        waitFor(() -> main.findViewById(R.id.listEmptyTextView) != null && (shown(main, R.id.listEmptyTextView) || shown(main, R.id.listView1)));
        return main;
    }

    /** Picks a drawer item and lets its screen replace the one shown. */
    static void show(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.setCheckedItem(item);
        // setCheckedItem only marks the item; performIdentifierAction runs the drawer's handler
        // and returns true when it was handled.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        // The fragment swap is committed asynchronously; running it now makes the new screen's
        // views findable right away.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static SwipeRefreshLayout.OnRefreshListener refresh(MainActivity main) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener to fire a refresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefresh));
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int rows(Activity a) {
        ListView list = a.findViewById(R.id.listView1);
        // Header rows are subtracted so that only history rows are counted.
        return list.getCount() - list.getHeaderViewsCount();
    }

    private static void emptyText(Activity a, Calendar month) {
        assertTrue(shown(a, R.id.listEmptyTextView));
        // Expected text: the month's name from DateTool.Months, a comma, the year, then a
        // no-operations line.
        assertEquals(DateTool.Months[month.get(Calendar.MONTH)].FullName1 + ", " + month.get(Calendar.YEAR) + "\nОпераций нет",
                ((TextView) a.findViewById(R.id.listEmptyTextView)).getText().toString());
    }

    private static AlertDialog amountDialog(MainActivity main, String sum) {
        click(main.findViewById(R.id.fab));
        // Waits until the newest dialog is showing and holds the amount input, so an older dialog
        // is not taken.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(sum);
        return dialog;
    }

    /** Plays the browser on the payment page the app opened and returns the page's result to MainActivity. */
    private int pay(MainActivity main) throws Exception {
        // The payment activity is started for a result asynchronously after the amount is
        // confirmed.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GazMyasActivity.REQUEST_CODE, started.requestCode);
        GazMyasActivity gaz = Robolectric.buildActivity(GazMyasActivity.class, started.intent).setup().get();
        WebView web = gaz.findViewById(R.id.webView1);
        // The payment page is loaded as data; the first href in it is the pay URL.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(href.find());
        String payUrl = href.group(1);
        assertTrue(payUrl, payUrl.startsWith(server.url() + "Billing/Pay/?paymentId="));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A mail link must be intercepted, returning true, rather than opened in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@tickets.example"));
        assertTrue(client.shouldOverrideUrlLoading(web, payUrl));
        // The pay URL is intercepted too, but the activity loads it itself.
        assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
        // The server's redirect target is what ends GazMyasActivity, with a result code that
        // depends on whether the server counts the payment as paid.
        client.shouldOverrideUrlLoading(web, follow(payUrl));
        assertTrue(gaz.isFinishing());
        // The activities are built separately, so the result is delivered to MainActivity by hand.
        shadowOf(main).receiveResult(started.intent, shadowOf(gaz).getResultCode(), null);
        return shadowOf(gaz).getResultCode();
    }

    private static String follow(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are turned off so the 302 and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    static View find(View v, Predicate<View> p) {
        // Depth-first, children before the view itself, so the first match in tree order wins; the
        // loop runs only for ViewGroups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) return found;
        }
        return p.test(v) ? v : null;
    }

    static boolean snack(Activity a, String text) {
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null;
    }

    private static boolean cardsLeft() {
        try {
            // True while the server still lists a card; an empty Response array means every card
            // is gone.
            return !new Api().methods.Billing_GetCards().execute().body().string().contains("\"Response\":[]");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void unpaidTopUpIsCancelledAfterCardDeletionAndMinimumSum() throws Exception {
        MainActivity main = openBilling();
        emptyText(main, Calendar.getInstance());

        AlertDialog dialog = amountDialog(main, "0.5");
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // Two entries before the deletion and one after it.
        assertEquals(2, spinner.getAdapter().getCount());
        // The button in the first drop-down row asks to delete that card; the confirmation
        // dialog's positive button confirms the deletion.
        click(spinner.getAdapter().getDropDownView(0, null, spinner).findViewById(R.id.button));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, spinner.getAdapter().getCount());
        // The deletion reaches the server asynchronously, so the test waits until the server lists
        // no cards.
        waitFor(() -> !cardsLeft());

        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Необходимо указать сумму не менее 1 рубля", ShadowToast.getTextOfLatestToast());
        // A sum of 0.5 is below the 1 ruble minimum: a toast appears and no payment page is
        // started.
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        dialog = amountDialog(main, "100");
        // With no cards left, the spinner is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.spinner).getVisibility());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The server starts unpaid, so the page ends as cancelled and the balance stays at 500.
        assertEquals(Activity.RESULT_CANCELED, pay(main));
        waitFor(() -> snack(main, "Платеж отменен."));
        assertEquals(500f, Globals.userBalance, 0);
    }

    @Test
    public void paidTopUpGrowsBalanceAndHistoryThatRefreshesAndPagesByMonth() throws Exception {
        // Payments succeed from here on, so 100 raises the balance from 500 to 600.
        server.setPaid(true);
        MainActivity main = openBilling();
        AlertDialog dialog = amountDialog(main, "100");
        assertNotNull(((Spinner) dialog.findViewById(R.id.spinner)).getSelectedItem());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_OK, pay(main));
        waitFor(() -> snack(main, "Выполнено успешно.") && shown(main, R.id.listView1));
        assertEquals(600f, Globals.userBalance, 0);
        assertEquals(1, rows(main));

        // A second payment of 50 is made through the API. The URL is cut out of the JSON Response
        // and followed with explicit back URLs; the redirect to /s shows it succeeded.
        String url = new Api().methods.Billing_GetPaymentUrl(50).execute().body().string().replaceAll(".*\"Response\":\"([^\"]+)\".*", "$1");
        assertEquals("/s", follow(url + "&back_url_s=/s&back_url_f=/f"));
        refresh(main).onRefresh();
        // The refresh must pick up 600 + 50 = 650 and a second history row.
        waitFor(() -> Globals.userBalance == 650f && shown(main, R.id.listView1) && rows(main) == 2);

        shadowOf(main).clickMenuItem(R.id.menu_item_date);
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // find returns the first NumberPicker, the month one; the year picker is its sibling at
        // index 1.
        View months = find(picker.getWindow().getDecorView(), v -> v instanceof NumberPicker);
        ((NumberPicker) ((ViewGroup) months.getParent()).getChildAt(1)).setValue(yearAgo.get(Calendar.YEAR));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> shown(main, R.id.listEmptyTextView));
        // A year ago has no operations, so the empty text shows that month and year.
        emptyText(main, yearAgo);
    }

    @Test
    public void answersThatComeAfterLeavingTheScreenEndInToasts() throws Exception {
        server.setPaid(true);
        MainActivity main = openBilling();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        refresh(main).onRefresh();
        // The help screen replaces billing before the refresh answer arrives; the test then waits
        // for the spinner to stop.
        show(main, R.id.nav_main_help);
        waitFor(() -> !swipe.isRefreshing());

        show(main, R.id.nav_main_billing);
        click(amountDialog(main, "100").getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // Set after the payment page opened, so the balance request that follows the payment has
        // no server to reach and fails.
        System.setProperty("digitaltickets.server", "http://127.0.0.1:1/");
        assertEquals(Activity.RESULT_OK, pay(main));
        show(main, R.id.nav_main_help);
        waitFor(() -> "Данные о балансе сейчас недоступны.".equals(ShadowToast.getTextOfLatestToast()));

        show(main, R.id.nav_main_billing);
        // The refresh also fails and, after leaving the screen, ends in the update-failed toast.
        refresh(main).onRefresh();
        show(main, R.id.nav_main_help);
        waitFor(() -> "Не удалось обновить данные".equals(ShadowToast.getTextOfLatestToast()));
    }
}
