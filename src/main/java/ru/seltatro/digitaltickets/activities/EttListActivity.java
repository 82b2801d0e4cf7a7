/*
 * Shows the user's ETT list from the server, using an HTML string resource in a WebView as the
 * empty state. updateView reloads both on every start, and updateList picks which one to show.
 */
package ru.seltatro.digitaltickets.activities;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import butterknife.BindView;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.user.Remote_EttCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.modules.user.EttListAdapter;

public class EttListActivity extends BaseActivity {
    public EttListActivity() {
        super(R.layout.activity_ett_list, "ЭТТ ОАО РЖД");
    }

    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.listEmptyWebView) WebView listEmptyWebView;

    @Override
    protected void updateView() {
        //using html formatting
        listEmptyWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String webData = getString(R.string.web_ett);

        // The HTML is loaded on every start, before the request, even when the list turns out to
        // have items and the WebView is then hidden.
        listEmptyWebView.loadData(webData, "text/html; charset=UTF-8", "UTF-8");



        Api api =new Api();
        api.methods.User_GetEttList().enqueue(api.getApiCallback(Remote_EttCollection.class)
                .enableProgress(this)
                .setOnFailDefault(this)
                .setOnSuccess(new SomeAction<Remote_EttCollection>() {
                    @Override
                    public void Invoke(Remote_EttCollection value) {
                        updateList(value);
                    }
                }).build());

    }

    private void updateList(Remote_EttCollection data) {
        // The WebView is hidden before the check, so it shows only for an empty result; with
        // items, a new EttListAdapter replaces any earlier one.
        listEmptyWebView.setVisibility(View.GONE);
        if(data.size()==0)
            listEmptyWebView.setVisibility(View.VISIBLE);
        else{
            listView.setAdapter(new EttListAdapter(data, this));
        }
    }
}
