package ru.seltatro.digitaltickets;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import ru.seltatro.digitaltickets.activities.LoginActivity;
import ru.seltatro.digitaltickets.activities.PreloadActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithoutLoginOpensLoginPanel() {
        Intent launch = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
        ActivityController<PreloadActivity> preload = Robolectric.buildActivity(PreloadActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(PreloadActivity.SPLASH_TIME_OUT + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(preload.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginLayout).getVisibility());
    }
}
