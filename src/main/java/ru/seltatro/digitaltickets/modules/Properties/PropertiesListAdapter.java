/*
 * Renders PropertiesListItemModel rows. An item with no label gets a one-line layout and an item
 * with a label gets a two-line layout; the title goes in the first text view and the label in the
 * second.
 */
package ru.seltatro.digitaltickets.modules.Properties;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class PropertiesListAdapter extends SimpleAdapter<PropertiesListItemModel>
{

    public PropertiesListAdapter(List<PropertiesListItemModel> items, Context context)
    {
        super(items, context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        final PropertiesListItemModel data = getTypedItem(position);
        View v;
        // The recycled view is never reused: each call generates a new view, so a row never ends
        // up with the other layout's view.
        if (data.label == null)
            v = generateView(R.layout.list_item_simple_one_line, parent);
        else
            v = generateView(R.layout.list_item_simple_two_lines, parent);
        TextView tv1 = (TextView) v.findViewById(R.id.textView1);
        tv1.setText(getTypedItem(position).title);

        if (data.label != null)
        {
            TextView tv2 = (TextView) v.findViewById(R.id.textView2);
            tv2.setText(getTypedItem(position).label);
        }

        return v;
    }
}
