/*
 * Shows the rules page from Globals.GetUrlRules in a WebView and keeps a wait layout on screen
 * until the page has loaded. The WebView starts hidden. Its client swaps the two views when
 * loading finishes and shows a toast when a load error is reported.
 */
package ru.seltatro.digitaltickets.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.fragments.basics.DefaultFragment;

public class HelpFragment extends DefaultFragment {

    @SuppressWarnings("unused")
    @BindView(R.id.webView1) WebView webView1;

    @SuppressWarnings("unused")
    @BindView(R.id.waitLayout) LinearLayout waitLayout;

    public HelpFragment() {
        fragmentId = R.layout.fragment_help;
        fragmentTitleId = R.string.help_fragment_title;
    }

    @Override
    public void onCreateComplete(View view, @Nullable Bundle savedInstanceState) {

        ButterKnife.bind(this, view);

        WebSettings settings = webView1.getSettings();
        // The single-column layout keeps page content no wider than the view.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Kept hidden until onPageFinished, so a half-loaded page is not shown.
        webView1.setVisibility(View.GONE);

        webView1.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                waitLayout.setVisibility(View.GONE);
                webView1.setVisibility(View.VISIBLE);
                Log.d("RULES", "onPageFinished: page loaded");
            }

            // Only reports the error; the view swap is left to onPageFinished.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("RULES", "Error: "+ description);
                Toast.makeText(getContext(), "Ошибка! " + description, Toast.LENGTH_SHORT).show();
            }
        });
        // Loading starts last, after the client is set, so the client's callbacks see this load.
        webView1.loadUrl(Globals.GetUrlRules());
    }
}
