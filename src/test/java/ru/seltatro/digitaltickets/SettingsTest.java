/*
 * Drives the help page and the settings list of the main activity against a local ticket server.
 * open logs the demo user in, builds MainActivity and selects a navigation item. clickRow taps a
 * list row and returns the dialog it opened, and changePassword fills the password dialog and
 * confirms it. The settings test runs all its steps on one activity, so the new password and email
 * set early on carry into the later server calls and checks.
 */
package ru.seltatro.digitaltickets;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import ru.seltatro.digitaltickets.activities.EttListActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.activities.RegionBenefitsActivity;
import ru.seltatro.digitaltickets.api.service.Api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends TestBase {

    /**
     * Logs in first, so the activity is built with the demo token already stored;
     * performIdentifierAction returns true only when the item was handled.
     */
    private MainActivity open(int navItem) throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0));
        // The condition holds at once, so this only runs the main looper once more to let the
        // selected screen settle.
        waitFor(() -> true);
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passes the position as the row id too, and relies on child index matching adapter position,
     * which holds only while no row has scrolled away; the returned dialog is the latest one
     * shown, whichever opened it.
     */
    private static AlertDialog clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        waitFor(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Row 0 opens the password dialog; click only idles the looper, so callers wait for server
     * answers themselves.
     */
    private void changePassword(ListView list, String old, String changed, String repeat) {
        AlertDialog dialog = clickRow(list, 0);
        ((EditText) dialog.findViewById(R.id.oldPasswordEditText)).setText(old);
        ((EditText) dialog.findViewById(R.id.newPasswordEditText)).setText(changed);
        ((EditText) dialog.findViewById(R.id.repeatPasswordEditText)).setText(repeat);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void helpLoadsTheRulesPageFromTheServer() throws Exception {
        // The rules WebView stays hidden until its page finishes loading.
        MainActivity main = open(R.id.nav_main_help);
        WebView web = main.findViewById(R.id.webView1);
        assertEquals(View.GONE, web.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + "Api/User/GetRule/?platform=android", url);
        // Fetches the same URL directly, since the shadow WebView only records it; the test checks
        // the server serves a page containing the rules heading.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        // The "\\A" delimiter makes the Scanner return the whole body as one token.
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("Правила"));
        // The load-finished callback is fired by hand; only then should the page show and the wait
        // layout hide.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.waitLayout).getVisibility());
    }

    @Test
    public void settingsChangePasswordAndEmailAndOpenEttAndBenefits() throws Exception {
        MainActivity main = open(R.id.nav_main_property);
        ListView list = main.findViewById(R.id.listView1);
        // Four rows; row 3 shows the account email.
        assertEquals(4, list.getCount());
        assertEquals("demo@example.com", text(list.getChildAt(3), R.id.textView2));

        // Mismatched and empty passwords are rejected locally, so their toasts are checked at
        // once; a wrong old password needs a server round trip, hence the wait.
        changePassword(list, "demo", "new1", "new2");
        assertEquals(main.getString(R.string.passwords_not_much), ShadowToast.getTextOfLatestToast());
        changePassword(list, "", "new1", "new1");
        assertEquals(main.getString(R.string.password_cant_be_empty), ShadowToast.getTextOfLatestToast());
        changePassword(list, "wrong", "new1", "new1");
        waitFor(() -> main.getString(R.string.remote_error_WrongPassword).equals(ShadowToast.getTextOfLatestToast()));
        changePassword(list, "demo", "new1", "new1");
        waitFor(() -> BillingTest.snack(main, main.getString(R.string.password_changed)));
        // Logging in directly with the new password must now return a body starting with Type 0,
        // the response the test expects after a successful change.
        assertTrue(new Api().methods.User_Login(DEMO_LOGIN, "new1").execute().body().string().startsWith("{\"Type\":0"));

        // The email dialog opens prefilled with the current address.
        AlertDialog email = clickRow(list, 3);
        EditText input = email.findViewById(R.id.input);
        assertEquals("demo@example.com", input.getText().toString());
        input.setText("new@example.org");
        click(email.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> main.getString(R.string.prop_email_update_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "new@example.org".equals(text(list.getChildAt(3), R.id.textView2)));

        // Row 1 opens the card list; its adapter is set only after the server answers, so the test
        // waits for it before counting one card.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent ett = shadowOf(main).getNextStartedActivity();
        EttListActivity ettList = Robolectric.buildActivity(EttListActivity.class, ett).setup().get();
        ListView etts = ettList.findViewById(R.id.listView);
        waitFor(() -> etts.getAdapter() != null);
        assertEquals(1, etts.getCount());
        assertEquals("0000123456", text(etts.getAdapter().getView(0, null, etts), R.id.NumEmtr));

        // Row 2 opens the benefits screen, which loads a string resource into its WebView rather
        // than a URL.
        list.performItemClick(list.getChildAt(2), 2, 2);
        RegionBenefitsActivity benefits = Robolectric.buildActivity(RegionBenefitsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = benefits.findViewById(R.id.listEmptyWebView);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(main.getString(R.string.web_region_benefits), shadowOf(page).getLastLoadData().data);

        // Confirms without idling, then resets toasts and switches to help before the answer
        // arrives; the success toast and Globals.userEmail must still update after the settings
        // screen is left.
        email = clickRow(list, 3);
        ((EditText) email.findViewById(R.id.input)).setText("left@example.org");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clears the toast left by the first email change, so only the new answer can satisfy the
        // wait.
        ShadowToast.reset();
        BillingTest.show(main, R.id.nav_main_help);
        waitFor(() -> main.getString(R.string.prop_email_update_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("left@example.org", Globals.userEmail);
    }
}
