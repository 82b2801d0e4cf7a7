/*
 * Builds an alert dialog whose body is a WebView together with a waiting layout. The WebView stays
 * hidden until a page finishes loading; then the waiting layout is hidden and the page is shown.
 * Content comes from HTML text, a string resource or a URL, each loaded at once into the same
 * WebView. Load errors are logged and shown as a toast.
 */
package ru.seltatro.digitaltickets.tools.controls;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import ru.seltatro.digitaltickets.R;

public class DialogWebViewBuilder extends AlertDialog.Builder {

    /**
     * Package-private, so all three setters and the client callbacks share this one view.
     */
    WebView webView;

    public DialogWebViewBuilder(Context context) {
        super(context);

        final View viewInflated = LayoutInflater.from(getContext()).inflate(R.layout.dialog_webview, null, false);

        webView = viewInflated.findViewById(R.id.webView1);
        // A single-column layout fits the content to the narrow width of the dialog.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Stays hidden until onPageFinished swaps it in for the waiting layout.
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //hide spinner
                viewInflated.findViewById(R.id.waitLayout).setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                Log.d("RULES", "onPageFinished: page loaded");
            }

            // This callback changes no visibility; the toast uses the builder's context.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("RULES", "Error: " + description);
                Toast.makeText(getContext(), "Ошибка! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        setView(viewInflated);
    }

    public DialogWebViewBuilder setText(String text) {
        // Loaded with a base URL, the text is taken as it is, not as a URL, so '#' and '%' stay;
        // UTF-8 lets non-ASCII text render correctly.
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        return this;
    }

    public DialogWebViewBuilder setText(int textId) {
        // Loaded the same way as the String overload, with the text taken from a string resource.
        webView.loadDataWithBaseURL(null, getContext().getString(textId), "text/html", "UTF-8", null);
        return this;
    }

    public DialogWebViewBuilder setUrl(String url) {
        // Readiness is reported through the same onPageFinished callback as the text setters.
        webView.loadUrl(url);
        return this;
    }
}
