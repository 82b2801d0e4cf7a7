/*
 * Shows one news item by id. updateView() reads the id from the launching intent and requests the
 * full record through Api, with a progress indicator. On success, updateView(data) fills the date
 * and title labels, renders the HTML body in a WebView and fills an image grid. A failed request
 * shows an alert. Links tapped inside the body are sent to other handlers rather than loaded in
 * the WebView.
 */
package ru.seltatro.digitaltickets.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import java.util.UUID
import ru.seltatro.digitaltickets.R
import ru.seltatro.digitaltickets.actions.SomeAction
import ru.seltatro.digitaltickets.api.models.news.Remote_NewsFull
import ru.seltatro.digitaltickets.api.service.Api
import ru.seltatro.digitaltickets.modules.news.NewsImagesAdapter
import ru.seltatro.digitaltickets.tools.controls.GridView2

class NewsShowActivity: BaseActivity(R.layout.activity_news_show, R.string.title_activity_news_show) {
    companion object {
        /**
         * Intent extra key for the news id, stored as a UUID string; UUID.fromString in updateView
         * throws if the value is not in UUID form.
         */
        val EXTRA_NEWS_ID = "EXTRA_NEWS_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun updateView() {
        val api = Api()
        api.methods.News_Show(UUID.fromString(intent.getStringExtra(EXTRA_NEWS_ID)))
            .enqueue(api.getApiCallback(Remote_NewsFull::class.java).setOnFail(object : SomeAction<Api.ApiResult<Any?>> {
                override fun Invoke(it: Api.ApiResult<Any?>) {
                    showAlert(R.string.news_show_loading_error)
                }
            }).setOnSuccess(object : SomeAction<Remote_NewsFull> {
                override fun Invoke(it: Remote_NewsFull) {
                    updateView(it)
                }
            }).enableProgress(this).build())
    }

    fun updateView(data: Remote_NewsFull) {
        val titleView = findViewById<View>(R.id.newsShowTitle)
        val dateTextView: TextView = titleView.findViewById(R.id.newsDateLabel)
        dateTextView.text = data.DateNews.toString("dd MMMM, yyyy г.")
        val nameTextView: TextView = titleView.findViewById(R.id.newsTitleLabel)
        nameTextView.text = data.Title
        val contentView = findViewById<WebView>(R.id.newsShowWebView)
        contentView.webViewClient = object : WebViewClient() {
            // Images open in the image viewer, web and mail links externally, phone links in the dialer; anything else is blocked
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && !url.isEmpty()) {
                    if (arrayOf(".jpg", ".jpeg", ".png", ".gif").any { url.endsWith(it, true) }) {
                        val intent = Intent(this@NewsShowActivity, ImageShowActivity::class.java)
                        intent.putStringArrayListExtra("EXTRA_ARRAY", arrayListOf(url))
                        startActivity(intent)
                    } else if (arrayOf("http://", "https://", "mailto:").any { url.startsWith(it, true) }) {
                        val u = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, u)
                        startActivity(intent)
                    } else if (url.startsWith("tel:", true)) {
                        // Everything except '+' and digits is dropped, e.g. "tel:+7 (495)
                        // 123-45-67" dials "+74951234567".
                        val phone = url.substring("tel:".length).replace("[^+\\d]".toRegex(), "")
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:$phone")
                        startActivity(intent)
                    } else {
                        Log.w("WebView", "Url loading was block: $url")
                    }
                }
                // Returning true for every URL, including null or empty ones, means the WebView
                // itself never navigates away from the loaded content.
                return true
            }
        }
        // A null or blank body hides the WebView completely rather than showing an empty area.
        if (data.Content.isNullOrBlank()) {
            contentView.visibility = View.GONE
        } else {
            contentView.loadDataWithBaseURL(null, data.Content, "text/html", "utf-8", null)
        }
        val images = data.ImagesList
        // The grid is made visible only when there is at least one image; otherwise it keeps the
        // visibility set in the layout.
        if (images.size > 0) {
            val gridView = findViewById<GridView2>(R.id.imagesGrid)
            gridView.setExpanded(true)
            val imageList = images.asList()
            gridView.setAdapter(NewsImagesAdapter(this, imageList))
            gridView.setVisibility(View.VISIBLE)
        }
    }
}
