/*
 * Builds PreloadActivity from the launcher intent, advances simulated time past the splash delay,
 * then keeps building whichever activity the previous one started, idling a simulated second after
 * each, until none starts another. The last one reached is reported: its class name, its shown
 * texts in depth-first order, and a PNG drawn from its decor view.
 */
package ru.seltatro.digitaltickets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import ru.seltatro.digitaltickets.activities.PreloadActivity;

/**
 * The start command (README): launches the manifest's LAUNCHER activity under Robolectric against
 * the ticket server stand-in on this machine, follows the activities it opens, then prints the one
 * on screen with its visible texts and saves a screenshot of it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends TestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Ticket server stand-in: " + server.url());
        Intent intent = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
        Activity activity = Robolectric.buildActivity(PreloadActivity.class, intent).setup().get();
        // Advances the main looper by twice the splash timeout plus 500 ms, leaving room for the
        // splash timer and what it schedules next.
        ShadowLooper.idleMainLooper(PreloadActivity.SPLASH_TIME_OUT * 2L + 500, TimeUnit.MILLISECONDS);
        // getNextStartedActivity consumes the intent, and only the activity built last is checked
        // each round.
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Each started intent must name its component, since the class is loaded from that
            // name.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // Bitmap.createBitmap rejects zero sizes, so an unmeasured decor view still yields a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped; empty texts are not printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
