/*
 * Tests the news list in MainActivity, with paging and reload, and NewsShowActivity, with its HTML
 * body, image grid and link handling. openFirstNews brings both tests to the same point: a
 * logged-in user, a reloaded first page, and the first item opened with its title loaded.
 */
package ru.seltatro.digitaltickets;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

import ru.seltatro.digitaltickets.activities.ImageShowActivity;
import ru.seltatro.digitaltickets.activities.MainActivity;
import ru.seltatro.digitaltickets.activities.NewsShowActivity;
import ru.seltatro.digitaltickets.api.models.news.NewsShortModel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends TestBase {

    private NewsShowActivity openFirstNews() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(R.id.nav_main_news, 0));
        // The list view exists only once the fragment is shown, hence the null check; the first
        // page holds 25 items.
        waitFor(() -> main.findViewById(R.id.newsListView) != null && ((ListView) main.findViewById(R.id.newsListView)).getCount() == 25);
        ListView list = main.findViewById(R.id.newsListView);
        assertEquals(View.GONE, main.findViewById(R.id.labelEmpty).getVisibility());

        // Selecting the last item loads the next page, for 30 in total, and the toolbar update
        // then brings back only the first 25.
        list.setSelection(24);
        waitFor(() -> list.getCount() == 30);
        shadowOf(main).clickMenuItem(R.id.nav_news_list_toolbar_update);
        waitFor(() -> list.getCount() == 25);

        NewsShortModel first = (NewsShortModel) list.getItemAtPosition(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent show = shadowOf(main).getNextStartedActivity();
        // The extra's name comes from the Kotlin companion of NewsShowActivity.
        assertEquals(first.NewsId.toString(), show.getStringExtra(NewsShowActivity.Companion.getEXTRA_NEWS_ID()));
        NewsShowActivity news = Robolectric.buildActivity(NewsShowActivity.class, show).setup().get();
        // The title loads asynchronously, and matching the list's title also shows that the right
        // item was fetched.
        waitFor(() -> first.Title.equals(((TextView) news.findViewById(R.id.newsTitleLabel)).getText().toString()));
        return news;
    }

    @Test
    public void newsPagesReloadAndOpenContentWithImagePager() throws Exception {
        NewsShowActivity news = openFirstNews();
        WebView content = news.findViewById(R.id.newsShowWebView);
        // The body is given to the WebView as data with a base URL rather than loaded from an
        // address.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.startsWith("<p>"));

        GridView grid = news.findViewById(R.id.imagesGrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        String image = (String) grid.getAdapter().getItem(1);
        // The test server serves the images under files/news, and the second cell points to 2.jpg.
        assertTrue(image, image.startsWith(server.url() + "files/news/") && image.endsWith("/2.jpg"));
        HttpURLConnection c = (HttpURLConnection) new URL(image).openConnection();
        assertEquals("image/jpeg", c.getContentType());

        // Tapping a cell opens the pager over all grid images, positioned on the tapped one.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent pager = shadowOf(news).getNextStartedActivity();
        ImageShowActivity images = Robolectric.buildActivity(ImageShowActivity.class, pager).setup().get();
        ViewPager viewPager = images.findViewById(R.id.viewPager1);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(image, pager.getStringArrayListExtra(ImageShowActivity.EXTRA_ARRAY).get(1));
    }

    @Test
    public void newsLinksGoToImageViewerBrowserOrDialer() throws Exception {
        NewsShowActivity news = openFirstNews();
        WebView content = news.findViewById(R.id.newsShowWebView);
        WebViewClient client = shadowOf(content).getWebViewClient();

        // A link ending in an image extension, matched regardless of case, opens the image viewer
        // with only that link.
        assertTrue(client.shouldOverrideUrlLoading(content, "https://example.org/a.PNG"));
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("[https://example.org/a.PNG]", next.getStringArrayListExtra(ImageShowActivity.EXTRA_ARRAY).toString());

        // A tel: link opens the dialer with spaces, brackets and dashes removed.
        client.shouldOverrideUrlLoading(content, "tel:+7 (900) 123-45-67");
        next = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:+79001234567", next.getDataString());

        // A javascript: link is reported as handled but starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(content, "javascript:alert(1)"));
        assertNull(shadowOf(news).getNextStartedActivity());
    }
}
