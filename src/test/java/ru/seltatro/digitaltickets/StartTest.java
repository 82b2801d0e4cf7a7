/*
 * Covers three ways through PreloadActivity: with no login it goes to LoginActivity, a pay deep
 * link for a logged-in user goes to MainActivity showing a success dialog, and a stored token the
 * server refuses sends the user to login with the token removed. nextStarted polls the looper
 * until the preload screen starts its next activity and returns that intent.
 */
package ru.seltatro.digitaltickets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.seltatro.digitaltickets.activities.LoginActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.activities.PreloadActivity;
import ru.seltatro.digitaltickets.modules.user.UserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StartTest extends TestBase {

    @Test
    public void launcherWithoutLoginOpensLoginPanel() {
        Intent launch = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
        ActivityController<PreloadActivity> preload = Robolectric.buildActivity(PreloadActivity.class, launch).setup();
        // Advances simulated time just past the splash timer and then expects the login start to
        // be queued already, without polling.
        ShadowLooper.idleMainLooper(PreloadActivity.SPLASH_TIME_OUT + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(preload.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginLayout).getVisibility());
    }

    @Test
    public void payDeepLinkForLoggedInUserShowsMessageOnMain() throws Exception {
        login();
        Globals.init();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("digitaltickets://nsk.pay/success"));
        // Checks the manifest routes the deep link to PreloadActivity before building it with that
        // link.
        assertEquals(PreloadActivity.class.getName(),
                App.context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Intent next = nextStarted(Robolectric.buildActivity(PreloadActivity.class, link).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // MainActivity shows the pay-result dialog during setup, so the latest dialog's message is
        // read right after it is built.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(App.context.getString(R.string.pay_success_message), message.getText().toString());
    }

    @Test
    public void storedTokenTheServerRefusesLeadsToLogin() {
        // A random UUID is a token the server does not know; the preload screen must then go to
        // login and drop the stored token.
        UserService.storeToken(UUID.randomUUID().toString());
        UserService.storeLastLogin(DEMO_LOGIN);
        Globals.init();
        Intent launch = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
        PreloadActivity preload = Robolectric.buildActivity(PreloadActivity.class, launch).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(preload).getComponent().getClassName());
        assertNull(UserService.getStoredToken());
    }

    /** Runs the preload steps (timers and server answers) until the activity starts another one. */
    static Intent nextStarted(Activity activity) {
        // Each poll advances simulated time by 100 ms to fire due timers, and waitFor sleeps
        // between polls so server answers from background threads can arrive, failing after ten
        // seconds; peek leaves the intent queued for the get below.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Shadows.shadowOf(activity).peekNextStartedActivity() != null;
        });
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
