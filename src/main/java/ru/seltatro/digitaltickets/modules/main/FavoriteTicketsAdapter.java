/*
 * Fills rows of a favorites list from Ticket_Info items. The label shows the route as "from - to";
 * the second line shows the train number, the short departure time and the tariff. Unlike the
 * current-tickets row, no date is shown.
 */
package ru.seltatro.digitaltickets.modules.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.data.models.Ticket_Info;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class FavoriteTicketsAdapter extends SimpleAdapter<Ticket_Info> {

    public FavoriteTicketsAdapter(List<Ticket_Info> items, Context context) {
        super(items, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, which is safe because both text views are set again
        // below for the new item.
        if (convertView == null)
            convertView = generateView(R.layout.linear_item_favorite_ticket, parent);

        // For example, stations "A" and "B" give the label "A - B", and train "7" gives a second
        // line that begins "№ 7, в ".
        Ticket_Info data = getTypedItem(position);

        ((TextView)convertView.findViewById(R.id.labelTextView))
                .setText(data.StationFromName + " - " + data.StationToName);

        ((TextView)convertView.findViewById(R.id.textView1))
                .setText("№ "
                        + data.TrainNumber
                        + ", в "
                        + data.DepartureTime.toStringShort()
                        + ". " + data.TariffName
                );

        return convertView;
    }
}
