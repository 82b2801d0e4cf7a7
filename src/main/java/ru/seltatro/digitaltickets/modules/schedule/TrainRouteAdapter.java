/*
 * Renders the stops of a train route. Each row shows the stop time as HH:mm, the stop name, the
 * one state icon picked by row.State, and a time color that differs for state 0. Rows are inflated
 * from list_item_trainroute only when no recycled view is given.
 */
package ru.seltatro.digitaltickets.modules.schedule;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.api.models.schedule.Remote_TrainRouteCollection;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class TrainRouteAdapter extends SimpleAdapter<Remote_TrainRouteCollection.ItemModel> {

    public TrainRouteAdapter(List<Remote_TrainRouteCollection.ItemModel> items, Context context) {
        super(items, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = generateView(R.layout.list_item_trainroute, parent);
        }

        Remote_TrainRouteCollection.ItemModel row = getTypedItem(position);

        ImageView state1ImageView = ((ImageView)convertView.findViewById(R.id.state1ImageView));
        // Each icon matches exactly one State value: 0 shows state1, 1 shows state2, 3 shows
        // state3 and 2 shows state4. Any other value hides all four, and a reused row never keeps
        // an old icon visible.
        state1ImageView.setVisibility(row.State == 0 ? View.VISIBLE : View.GONE);

        ImageView state2ImageView = ((ImageView)convertView.findViewById(R.id.state2ImageView));
        state2ImageView.setVisibility(row.State == 1 ? View.VISIBLE : View.GONE);

        ImageView state3ImageView = ((ImageView)convertView.findViewById(R.id.state3ImageView));
        state3ImageView.setVisibility(row.State == 3 ? View.VISIBLE : View.GONE);

        ImageView state4ImageView = ((ImageView)convertView.findViewById(R.id.state4ImageView));
        state4ImageView.setVisibility(row.State == 2 ? View.VISIBLE : View.GONE);

        ((TextView)convertView.findViewById(R.id.timeTextView))
                .setText(DateTool.Format(row.StationTime, "HH:mm"));

        ((TextView)convertView.findViewById(R.id.titleTextView))
                .setText(row.Name);

        // State 0 gets colorPrimaryDark. Every other value, including values outside 0 to 3, gets
        // md_green_A700.
        int timeTextColor = row.State == 0 ? R.color.colorPrimaryDark
                : R.color.md_green_A700;
        // Context.getColor exists only from API 23 (M). Older versions fall back to
        // Resources.getColor, which applies no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ((TextView)convertView.findViewById(R.id.timeTextView))
                    .setTextColor(context.getColor(timeTextColor));
        else
            ((TextView)convertView.findViewById(R.id.timeTextView))
                    .setTextColor(context.getResources().getColor(timeTextColor));

        return convertView;
    }
}
