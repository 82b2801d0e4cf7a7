/*
 * Covers sign-in and account recovery through LoginActivity against the test server, plus how the
 * session persists in UserService and Globals. Field errors and server errors appear as snackbars,
 * which snack finds by walking the view tree. The SMS code needed for activation is read from the
 * server's log. Results flow by hand: the login screen finishes with RESULT_OK, the test passes
 * that result to PreloadActivity, and PreloadActivity then starts MainActivity.
 */
package ru.seltatro.digitaltickets;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;

import ru.seltatro.digitaltickets.activities.LoginActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.activities.PreloadActivity;
import ru.seltatro.digitaltickets.modules.user.UserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends TestBase {

    @Test
    public void demoLoginFromPreloadReachesMainWithServerBalance() {
        // Starts from the launcher intent so that the preload screen sees the same intent as a
        // real app start; with nobody logged in, it goes to the login screen next.
        Intent launch = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
        PreloadActivity preload = Robolectric.buildActivity(PreloadActivity.class, launch).setup().get();
        Intent loginIntent = StartTest.nextStarted(preload);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // An empty login and then an empty password are reported at once, each with its own
        // snackbar, with no waiting.
        click(login.findViewById(R.id.enterButton));
        assertEquals(str(R.string.login_cant_be_empty), snack(login));
        type(login, R.id.loginEditText, DEMO_LOGIN);
        click(login.findViewById(R.id.enterButton));
        assertEquals(str(R.string.password_cant_be_empty), snack(login));
        type(login, R.id.passwordEditText, "wrong");
        click(login.findViewById(R.id.enterButton));
        // A wrong password is only known once the server answers, so this check polls.
        waitFor(() -> str(R.string.remote_error_WrongPassword).equals(snack(login)));
        type(login, R.id.passwordEditText, DEMO_PASSWORD);
        click(login.findViewById(R.id.enterButton));
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        Shadows.shadowOf(preload).receiveResult(loginIntent, Activity.RESULT_OK, null);
        Intent main = StartTest.nextStarted(preload);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The demo balance is formatted with a comma as the decimal separator.
        assertTrue(text(activity, R.id.balanceTextView).contains("500,00"));
        assertEquals("+79130000000", text(activity, R.id.navHeaderUserLoginTextView));
    }

    @Test
    public void registerAfterRulesOrRestoreWithSmsCodeEvenWhenSmsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.registerButton));
        // Registering first shows the rules in a WebView dialog, and only accepting them opens the
        // registration form.
        AlertDialog rules = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Globals.GetUrlRules(), Shadows.shadowOf((WebView) rules.findViewById(R.id.webView1)).getLastLoadedUrl());
        click(rules.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, login.findViewById(R.id.registerLayout).getVisibility());
        click(login.findViewById(R.id.backLoginButton));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginLayout).getVisibility());
        // Restore reuses the registration layout.
        click(login.findViewById(R.id.restoreButton));
        assertEquals(View.VISIBLE, login.findViewById(R.id.registerLayout).getVisibility());
        click(login.findViewById(R.id.sendPasswordButton));
        assertEquals(str(R.string.login_cant_be_empty), snack(login));
        type(login, R.id.loginRestoreEditText, "9130001111");
        click(login.findViewById(R.id.sendPasswordButton));
        // A successful SMS request switches to the activation form.
        waitFor(() -> login.findViewById(R.id.activationLayout).getVisibility() == View.VISIBLE);
        // Asking again for the same number is refused with TooManySms, yet the activation form
        // stays up, so the code from the first request still serves.
        click(login.findViewById(R.id.backRegisterButton));
        click(login.findViewById(R.id.sendPasswordButton));
        waitFor(() -> str(R.string.remote_error_TooManySms).equals(snack(login)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.activationLayout).getVisibility());
        click(login.findViewById(R.id.activationButton));
        assertEquals(str(R.string.password_cant_be_empty), snack(login));
        type(login, R.id.newPasswordEditText, "secret");
        type(login, R.id.activationEditText, "wrong");
        click(login.findViewById(R.id.activationButton));
        waitFor(() -> str(R.string.remote_error_WrongActivationCode).equals(snack(login)));
        // The code is taken from the newest server log line, which must be the SMS to this phone.
        type(login, R.id.activationEditText, smsCode("9130001111"));
        click(login.findViewById(R.id.activationButton));
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        // A completed activation logs the user in with the ten-digit number as login and persists
        // the same token that Globals holds.
        assertEquals("9130001111", Globals.userLogin);
        assertEquals(Globals.userToken.toString(), UserService.getStoredToken());
    }

    @Test
    public void storedTokenLoginAndBalanceComeBackAndNullRemovesThem() {
        // Values are written straight to storage, and Globals.init must read all three back;
        // storing null afterwards must remove the entries so that the getters return null.
        UUID token = UUID.randomUUID();
        UserService.storeToken(token.toString());
        UserService.storeLastLogin(DEMO_LOGIN);
        UserService.storeLastBalance(123.45f);
        Globals.init();
        assertEquals(token, Globals.userToken);
        assertEquals(DEMO_LOGIN, Globals.userLogin);
        assertEquals(123.45f, Globals.userBalance, 0);
        UserService.storeToken(null);
        UserService.storeLastLogin(null);
        assertNull(UserService.getStoredToken());
        assertNull(UserService.getStoredLastLogin());
    }

    /**
     * Returns the last word of the newest server log line after asserting that the line is the SMS
     * to this phone. It relies on nothing else being logged after that SMS, and an empty log
     * throws.
     */
    private String smsCode(String phone) {
        List<String> log = server.log();
        String line = log.get(log.size() - 1);
        assertTrue(line, line.startsWith("SMS to " + phone + ": code "));
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    private static String str(int id) {
        return App.context.getString(id);
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the newest snackbar on screen, or null. */
    static String snack(Activity activity) {
        // Starting from the decor view finds snackbars attached anywhere in the window.
        return lastSnack(activity.getWindow().getDecorView(), null);
    }

    /**
     * Depth-first walk in child order that carries the latest match, so a later snackbar_text
     * replaces an earlier one and the view added last wins. A match is returned without searching
     * inside it, and a tree with no snackbar returns the null passed in.
     */
    private static String lastSnack(View view, String found) {
        if (view.getId() == R.id.snackbar_text) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found = lastSnack(((ViewGroup) view).getChildAt(i), found);
        return found;
    }
}
