/*
 * Checks two screens fed by the test server: the map page inside MainActivity, which loads an
 * image, and ActionsActivity, which lists actions and opens a details page in the browser.
 */
package ru.seltatro.digitaltickets;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import ru.seltatro.digitaltickets.activities.ActionsActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.modules.user.UserService;
import ru.seltatro.digitaltickets.tools.DateTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapActionsTest extends TestBase {

    @Test
    public void mapScreenShowsTheServersMap() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calling the listener and idling the main looper runs the fragment switch without opening
        // the drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_map));
        ShadowLooper.idleMainLooper();
        // The container holds the image as its first child; the drawable arrives asynchronously,
        // and an intrinsic width of 480 shows that the served picture was decoded.
        ImageView image = (ImageView) ((ViewGroup) main.findViewById(R.id.bigImageView)).getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(480, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void actionsAreListedWithDetailsLinkWhereGiven() throws Exception {
        login();
        ActionsActivity actions = Robolectric.buildActivity(ActionsActivity.class).setup().get();
        ListView list = actions.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are built fresh with getView, so they can be checked without laying out the list.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Электронный билет без очереди", ((TextView) first.findViewById(R.id.Title)).getText().toString());
        assertEquals("01.12.2026 - 28.02.2027", ((TextView) first.findViewById(R.id.Dates)).getText().toString());
        // Loading the list also stores the time of the latest action in UserService.
        assertEquals("2026-11-20 09:00", DateTool.Format(UserService.getLastAction(), "yyyy-MM-dd HH:mm"));
        // The second action has no details link, so its button is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.button).getVisibility());

        click(first.findViewById(R.id.button));
        Intent browser = shadowOf(actions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The intent carries the page address; fetching it must give status 200 and a body naming
        // the action, and the \A delimiter makes Scanner return the whole stream.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("Электронный билет без очереди"));
    }
}
