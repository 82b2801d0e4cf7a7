/*
 * Screen that shows the regional benefits HTML, taken from a string resource, in a single-column
 * WebView; the layout and title go to BaseActivity, and the WebView field is filled by the binding
 * class.
 */
package ru.seltatro.digitaltickets.activities;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import ru.seltatro.digitaltickets.R;

public class RegionBenefitsActivity extends BaseActivity {
    public RegionBenefitsActivity() {
        super(R.layout.activity_region_benefits, "Региональные льготы");
    }

    @BindView(R.id.listEmptyWebView)
    WebView listEmptyWebView;

    @Override
    protected void updateView() {
        listEmptyWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String webData = getString(R.string.web_region_benefits);

        listEmptyWebView.loadData(webData, "text/html; charset=UTF-8", "UTF-8");

        updateList();
    }

    private void updateList() {
        listEmptyWebView.setVisibility(View.VISIBLE);
    }
}
