/*
 * Lets the user pick one item from a list and hands it back to the caller. The caller supplies a
 * serializable SimpleAdapter under EXTRA_SIMPLE_ADAPTER. updateView attaches that adapter to the
 * list and keeps an empty-list message in step through a data set observer. Unless
 * EXTRA_FLAG_DISABLE_SEARCH is true, a search box in the action bar feeds typed text to the
 * adapter's filter. Tapping a row returns the item under EXTRA_RESULT with RESULT_OK and finishes.
 */
package ru.seltatro.digitaltickets.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import java.io.Serializable;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class ListViewActivity extends BaseActivity {
    public static final String EXTRA_SIMPLE_ADAPTER = "EXTRA_SIMPLE_ADAPTER";
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    public static final String EXTRA_FLAG_DISABLE_SEARCH = "EXTRA_FLAG_DISABLE_SEARCH";

    public static final int REQUEST_CODE = 9783223;

    @BindView(R.id.listView1)
    ListView listView;
    @BindView(R.id.listEmptyTextView)
    TextView listEmptyTextView;

    /**
     * Set in updateView. The search listener checks it for null, but the click handler and
     * updateViewEmptyList assume it is already set.
     */
    private SimpleAdapter adapter;

    public ListViewActivity() {
        super(R.layout.activity_list_view, "Выберите из списка");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final SearchView searchView;
        boolean result;

        MenuInflater inflater = getMenuInflater();

        // The flag defaults to false, so search is shown unless the caller turns it off
        // explicitly.
        if (!getIntent().getBooleanExtra(EXTRA_FLAG_DISABLE_SEARCH, false)) {
            inflater.inflate(R.menu.list_view_activity, menu);
            result = true;

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            searchView = (SearchView) menu.findItem(R.id.search).getActionView();

            // If the menu item has no action view, the menu is still inflated and true is
            // returned, but no search wiring happens.
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

                SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
                if (searchAutoComplete != null) {
                    searchAutoComplete.setHint("Поиск по списку");
                }
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit handling to SearchView; filtering is done
                        // on every keystroke instead.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        boolean result = false;

                        // The menu can be created before updateView has set the adapter, and an
                        // adapter may have no filter. In both cases the text is ignored and false
                        // is returned.
                        if (adapter != null && adapter.getFilter() != null) {
                            adapter.getFilter().filter(newText);
                            result = true;
                        }

                        return result;
                    }
                });
            }
        } else {
            // Search is disabled, so the base class decides the menu.
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    @OnItemClick(R.id.listView1)
    void onClickListItem(int position) {
        Intent i = new Intent();

        // The chosen item is cast to Serializable to fit into the intent. An item type that is not
        // Serializable throws ClassCastException here.
        i.putExtra(EXTRA_RESULT, (Serializable) adapter.getTypedItem(position));

        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void updateView() {
        // The caller must provide this extra. If it is absent, adapter is null and the next line
        // throws.
        adapter = (SimpleAdapter) getIntent().getSerializableExtra(EXTRA_SIMPLE_ADAPTER);

        // When filtering changes the row count, the observer reruns updateViewEmptyList. For
        // example, a query matching nothing switches to the empty-list text.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateViewEmptyList();
            }
        });
        adapter.setContext(this);
        listView.setAdapter(adapter);

        // The observer fires only on later changes, so the initial state is set here by hand.
        updateViewEmptyList();
    }

    private void updateViewEmptyList() {
        if (adapter.getCount() == 0) {
            listEmptyTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listEmptyTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
