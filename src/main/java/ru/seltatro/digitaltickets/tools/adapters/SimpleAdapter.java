/*
 * Base for list adapters that keep a typed item list and swap in a filtered list through Android's
 * Filter. setItems stores one list as both items and originItems. The filter passes the lowercased
 * query to filterPerform on a worker thread, and publishResults then replaces items, so subclasses
 * override filterPerform to narrow originItems.
 */
package ru.seltatro.digitaltickets.tools.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import java.io.Serializable;
import java.util.List;

import ru.seltatro.digitaltickets.App;

public abstract class SimpleAdapter<T> extends BaseAdapter implements Serializable, Filterable {

    public Context context;

    /**
     * The list currently shown, which filter results replace. It stays null until setItems is
     * called, and getCount treats null as zero.
     */
    public List<T> items;

    private ListView listView;

    /**
     * The unfiltered list that filterPerform starts from. It is the same reference passed to
     * setItems.
     */
    public List<T> originItems;

    public SimpleAdapter(List<T> items, Context context){
        setItems(items);
        this.context = context;
    }

    public SimpleAdapter(List<T> items, Context context, ListView listView){
        setItems(items);
        this.context = context;
        this.listView = listView;
    }

    public SimpleAdapter(Context context){
        this.context = context;
    }

    public SimpleAdapter(List<T> items){
        setItems(items);
    }

    public SimpleAdapter setItems(List<T> items) {
        this.items = items;
        this.originItems = this.items;
        return this;
    }

    public SimpleAdapter setListView(ListView listView) {
        this.listView = listView;
        return this;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Converts a ListView position to an item index: with two header views, position 5 maps to
     * item 3. Without a ListView, the position is used as is.
     */
    private int skipHeaders(int position){
        return listView != null ? position - listView.getHeaderViewsCount() : position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public T getTypedItem(int position) {
        return getTypedItem(position, false);
    }

    public T getTypedItem(int position, boolean skipHeaders) {
        return skipHeaders ? items.get(skipHeaders(position)) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SimpleAdapter setContext(Context context){
        this.context = context;
        return this;
    }

    /**
     * By default every item is kept, whatever the query. Subclasses return their matching subset.
     */
    public List<T> filterPerform(String searchString){
        return originItems;
    }

    /**
     * Falls back to App.context when no context was given. It inflates without attaching, so the
     * parent only supplies layout params.
     */
    public View generateView(int viewId, ViewGroup parent) {
        if(context == null){
            context = App.context;
        }
        return LayoutInflater.from(context).inflate(viewId, parent, false);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                List<T> list = filterPerform(filterString);

                results.values = list;
                results.count = list.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Redraws the list from the filtered subset while originItems stays intact.
                items = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
