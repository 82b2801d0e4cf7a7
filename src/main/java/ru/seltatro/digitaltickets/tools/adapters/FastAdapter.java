package ru.seltatro.digitaltickets.tools.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over items with one row layout. getView inflates layoutId when no row is passed in for
 * reuse; subclasses call super.getView and fill the row.
 */
public abstract class FastAdapter<T> extends BaseAdapter {

    protected Context context;
    protected int layoutId;
    protected List<T> items = new ArrayList<>();

    public FastAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return view;
    }
}
