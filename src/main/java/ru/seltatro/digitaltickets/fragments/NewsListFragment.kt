/*
 * Shows news in pages that load as the user scrolls. NewsAdapter does the fetching and reports
 * each load through onNewsLoading, which shows an error toast and the empty label. The scroll
 * listener asks for the next page when the list end is on screen, and the toolbar refresh resets
 * the adapter and loads again from the top. Tapping an item opens NewsShowActivity for that item's
 * id.
 */
package ru.seltatro.digitaltickets.fragments

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Toast
import kotlinx.android.synthetic.main.fragment_news_list.*
import ru.seltatro.digitaltickets.R
import ru.seltatro.digitaltickets.activities.NewsShowActivity
import ru.seltatro.digitaltickets.api.models.news.NewsShortModel
import ru.seltatro.digitaltickets.fragments.basics.DefaultFragment
import ru.seltatro.digitaltickets.modules.news.NewsAdapter

class NewsListFragment : DefaultFragment(R.layout.fragment_news_list, R.string.news_list_fragment_title) {
    private val onNewsLoading = object : NewsAdapter.onLoadListener {
        // This still runs on a failed load, so the empty label is updated either way.
        override fun onLoadComplete(isSuccessful: Boolean, newsCountLoaded: Int, newsCountTotal: Int) {
            if (!isSuccessful)
                Toast.makeText(context, R.string.news_loading_error, Toast.LENGTH_LONG).show()

            // This uses the total rather than the number just loaded, so a later page that brings
            // no items does not show the empty label.
            labelEmpty.visibility = if (newsCountTotal > 0) View.GONE else View.VISIBLE
        }
    }

    private val onItemClicked = object : AdapterView.OnItemClickListener {
        override fun onItemClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
            val intent = Intent(context, NewsShowActivity::class.java)
            // The id is sent as a string extra, so NewsShowActivity has to read it as a string.
            intent.putExtra(NewsShowActivity.EXTRA_NEWS_ID, ((adapterView.adapter as NewsAdapter).getItem(position) as NewsShortModel).NewsId.toString())
            startActivity(intent)
        }
    }

    override fun onCreateComplete(view: View?, savedInstanceState: Bundle?) {
        newsListView.adapter = NewsAdapter(context!!, onNewsLoading)
        newsListView.onItemClickListener = onItemClicked
        newsListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(p0: AbsListView?, p1: Int) {}

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemsCount: Int, totalItemCount: Int) {
                // For example, with first item 10, 5 visible items and 15 in total, 10 + 5 >= 15
                // asks for more. With an empty list, 0 + 0 >= 0 also holds, so a scroll call
                // before any items arrive asks for the first page.
                val lastInScreen = firstVisibleItem + visibleItemsCount
                // The isLoadingNow check keeps repeated scroll callbacks from starting overlapping
                // loads of the same page.
                if ((lastInScreen >= totalItemCount) && !(newsListView.adapter as NewsAdapter).isLoadingNow)
                    (newsListView.adapter as NewsAdapter).loadMore()
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.news_list_toolbar_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.nav_news_list_toolbar_update -> {
                // The list jumps to the top before reset, so the view does not point past the
                // cleared data.
                newsListView.setSelectionAfterHeaderView()
                (newsListView.adapter as NewsAdapter).reset().loadMore()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
