/*
 * Shows news items in a list and fetches them from the server in pages of 25. Construction clears
 * the list and requests page 0, and each later loadMore call requests the next page index and
 * appends what comes back. The success, fail and finish callbacks share the isLoading and isEnded
 * flags with loadMore. Paging stops when a page returns fewer than 25 items, returns none, or
 * fails, and it starts again only after reset. The optional listener gets the outcome, this page's
 * count and the total loaded. getView fills each row with the date, the photo count and the title.
 */
package ru.seltatro.digitaltickets.modules.news

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ru.seltatro.digitaltickets.R
import ru.seltatro.digitaltickets.actions.SomeAction
import ru.seltatro.digitaltickets.api.models.news.NewsShortModel
import ru.seltatro.digitaltickets.api.models.news.Remote_NewsShortCollection
import ru.seltatro.digitaltickets.api.service.Api
import ru.seltatro.digitaltickets.tools.adapters.FastAdapter

class NewsAdapter(context: Context, val listener : onLoadListener? = null) : FastAdapter<NewsShortModel>(context, R.layout.list_item_news) {
    /**
     * Called after each page request, with the size of that page and the new total; on failure the
     * page count is 0.
     */
    interface onLoadListener {
        fun onLoadComplete(isSuccessful: Boolean, newsCountLoaded: Int, newsCountTotal: Int)
    }

    /**
     * Page size sent with every request; a shorter reply marks the last page.
     */
    private val size = 25
    private var isLoading = false
    private var isEnded = false
    /**
     * Starts at -1 so the pre-increment in loadMore asks for page 0 first, then 1, 2 and so on.
     */
    private var currentLoadedPages = -1

    val isLoadingNow: Boolean
        get() = isLoading

    init {
        reset()
        loadMore()
    }

    /**
     * Clears the end flag, the page counter and the items but leaves isLoading as it is and does
     * not notify the view, so callers usually chain loadMore after it.
     */
    fun reset(): NewsAdapter {
        isEnded = false
        currentLoadedPages = -1
        items = ArrayList()
        return this
    }

    fun loadMore(): NewsAdapter {
        // When the end was reached, no request is made.
        if(isEnded) return this

        // Cleared only in the finish callback, so isLoadingNow stays true for the whole time the
        // request is in flight.
        isLoading = true
        val api = Api()
        // The counter advances before the reply arrives, so it also moves past a page that later
        // fails.
        api.methods.News_List(++currentLoadedPages, size).enqueue(api.getApiCallback(Remote_NewsShortCollection::class.java)
            .setOnSuccess(object : SomeAction<Remote_NewsShortCollection> {
                override fun Invoke(collection: Remote_NewsShortCollection) {
                    // The cast relies on items being the ArrayList set by reset.
                    if (collection.size > 0) {
                        (items as ArrayList<NewsShortModel>).addAll(collection)
                        notifyDataSetChanged()
                        // A full page of 25 means more may follow; a page of 10 marks the end.
                        if(collection.size < size) isEnded = true
                    } else {
                        isEnded = true
                    }

                    if(listener != null) listener.onLoadComplete(true, collection.size, items.size)
                }
            })
            .setOnFail(object : SomeAction<Api.ApiResult<Any>> {
                override fun Invoke(result: Api.ApiResult<Any>) {
                    notifyDataSetChanged()
                    // A failure also ends paging, so a retry needs reset first.
                    isEnded = true

                    Log.e("NewsLoader", result.errorMessage)

                    if(listener != null) listener.onLoadComplete(false, 0, items.size)
                }
            })
            .setOnFinish(object : SomeAction<Boolean> {
                override fun Invoke(finished: Boolean) {
                    isLoading = false
                }
            })
            .enableProgress(context)
            .build())
        return this
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        val view = super.getView(position, view, viewGroup)

        val model = getItem(position)

        val newsDate = view.findViewById<View>(R.id.newsDateLabel) as TextView
        newsDate.text = model.DateNews.toString("dd MMMM, yyyy г.")

        // Both branches set the visibility, so a row view passed in for reuse does not keep an
        // earlier state.
        if (model.Images > 0) {
            ((view.findViewById<View>(R.id.photosCounterArea) as LinearLayout).findViewById<View>(R.id
                    .photosCounterLabel) as TextView)
                .text = model.Images.toString()
            view.findViewById<View>(R.id.photosCounterArea).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.photosCounterArea).visibility = View.GONE
        }

        (view.findViewById<View>(R.id.newsTitleLabel) as TextView).text = model.Title

        return view
    }
}
