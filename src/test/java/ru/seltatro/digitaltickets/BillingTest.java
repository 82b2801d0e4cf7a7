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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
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
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.setCheckedItem(R.id.nav_main_billing);
        assertTrue(nav.getMenu().performIdentifierAction(R.id.nav_main_billing, 0));
        waitFor(() -> main.findViewById(R.id.listEmptyTextView) != null && (shown(main, R.id.listEmptyTextView) || shown(main, R.id.listView1)));
        return main;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int rows(Activity a) {
        ListView list = a.findViewById(R.id.listView1);
        return list.getCount() - list.getHeaderViewsCount();
    }

    private static AlertDialog amountDialog(MainActivity main) {
        click(main.findViewById(R.id.fab));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void enter(AlertDialog dialog, String sum) {
        ((EditText) dialog.findViewById(R.id.input)).setText(sum);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Plays the browser on the payment page the app opened and returns the page's result to MainActivity. */
    private int pay(MainActivity main) throws Exception {
        ShadowActivity.IntentForResult started = null;
        while (started == null) {
            waitFor(() -> true);
            started = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(GazMyasActivity.REQUEST_CODE, started.requestCode);
        GazMyasActivity gaz = Robolectric.buildActivity(GazMyasActivity.class, started.intent).setup().get();
        WebView web = gaz.findViewById(R.id.webView1);
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(web).getLastLoadData().data);
        assertTrue(href.find());
        String payUrl = href.group(1);
        assertTrue(payUrl, payUrl.startsWith(server.url() + "Billing/Pay/?paymentId="));
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, payUrl));
        assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, follow(payUrl));
        assertTrue(gaz.isFinishing());
        int code = shadowOf(gaz).getResultCode();
        shadowOf(main).receiveResult(started.intent, code, null);
        return code;
    }

    private static String follow(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    private static boolean snack(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (snack(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static int setPickers(View v, int... values) {
        if (v instanceof NumberPicker) {
            ((NumberPicker) v).setValue(values[0]);
            return 1;
        }
        int set = 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount() && set < values.length; i++)
                set += setPickers(((ViewGroup) v).getChildAt(i), java.util.Arrays.copyOfRange(values, set, values.length));
        return set;
    }

    private static boolean cardsLeft() throws Exception {
        return !new Api().methods.Billing_GetCards().execute().body().string().contains("\"Response\":[]");
    }

    @Test
    public void unpaidTopUpIsCancelledAfterCardDeletionAndMinimumSum() throws Exception {
        MainActivity main = openBilling();
        Calendar now = Calendar.getInstance();
        assertEquals(DateTool.Months[now.get(Calendar.MONTH)].FullName1 + ", " + now.get(Calendar.YEAR) + "\nОпераций нет",
                ((TextView) main.findViewById(R.id.listEmptyTextView)).getText().toString());

        AlertDialog dialog = amountDialog(main);
        Spinner spinner = dialog.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(2, spinner.getAdapter().getCount());
        View card = spinner.getAdapter().getDropDownView(0, null, spinner);
        assertTrue(((TextView) card.findViewById(R.id.textView2)).getText().toString().endsWith("-0002"));
        click(card.findViewById(R.id.button));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, spinner.getAdapter().getCount());
        waitFor(() -> { try { return !cardsLeft(); } catch (Exception e) { throw new RuntimeException(e); } });

        enter(dialog, "0.5");
        assertEquals("Необходимо указать сумму не менее 1 рубля", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log().stream().anyMatch(l -> l.startsWith("Payment")));

        dialog = amountDialog(main);
        assertEquals(View.GONE, dialog.findViewById(R.id.spinner).getVisibility());
        enter(dialog, "100");
        assertEquals(Activity.RESULT_CANCELED, pay(main));
        assertTrue(server.log().stream().anyMatch(l -> l.endsWith("not paid")));
        waitFor(() -> snack(main.getWindow().getDecorView(), "Платеж отменен."));
        assertEquals(500f, Globals.userBalance, 0);
    }

    @Test
    public void paidTopUpGrowsBalanceAndMonthHistoryAndRefreshShowsNewPayments() throws Exception {
        server.setPaid(true);
        MainActivity main = openBilling();
        AlertDialog dialog = amountDialog(main);
        assertNotNull(((Spinner) dialog.findViewById(R.id.spinner)).getSelectedItem());
        enter(dialog, "100");
        assertEquals(Activity.RESULT_OK, pay(main));
        waitFor(() -> snack(main.getWindow().getDecorView(), "Выполнено успешно."));
        assertEquals(600f, Globals.userBalance, 0);
        waitFor(() -> shown(main, R.id.listView1));
        assertEquals(1, rows(main));

        String url = new Api().methods.Billing_GetPaymentUrl(50).execute().body().string().replaceAll(".*\"Response\":\"([^\"]+)\".*", "$1");
        assertEquals("/mobileResponseSuccess", follow(url + "&back_url_s=/mobileResponseSuccess&back_url_f=/mobileResponseError"));
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefresh))).onRefresh();
        waitFor(() -> Globals.userBalance == 650f && shown(main, R.id.listView1) && rows(main) == 2);

        shadowOf(main).clickMenuItem(R.id.menu_item_date);
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        Calendar prev = Calendar.getInstance();
        prev.add(Calendar.MONTH, -1);
        setPickers(picker.getWindow().getDecorView(), prev.get(Calendar.MONTH), prev.get(Calendar.YEAR));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> shown(main, R.id.listEmptyTextView));
        assertEquals(DateTool.Months[prev.get(Calendar.MONTH)].FullName1 + ", " + prev.get(Calendar.YEAR) + "\nОпераций нет",
                ((TextView) main.findViewById(R.id.listEmptyTextView)).getText().toString());
    }
}
