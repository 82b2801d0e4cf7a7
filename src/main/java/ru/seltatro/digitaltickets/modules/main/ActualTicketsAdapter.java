/*
 * Fills rows of a list of current tickets from Ticket_Info items. One label gets the departure
 * date as dd.MM, the short departure time and the tariff name; the second gets the train number
 * and the two station names.
 */
package ru.seltatro.digitaltickets.modules.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.data.models.Ticket_Info;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class ActualTicketsAdapter extends SimpleAdapter<Ticket_Info> {

    public ActualTicketsAdapter(List<Ticket_Info> items, Context context) {
        super(items, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list passes no recycled view. Both text views are
        // rewritten on every call, so a reused row never keeps text from its previous item.
        if (convertView == null)
            convertView = generateView(R.layout.linear_item_actual_ticket, parent);

        Ticket_Info data = getTypedItem(position);

        ((TextView)convertView.findViewById(R.id.labelTextView))
            .setText(DateTool.Format(data.DepartureDate, "dd.MM")
                + " " + data.DepartureTime.toStringShort()
                + " / " + data.TariffName);

        ((TextView)convertView.findViewById(R.id.textView1))
            .setText(data.TrainNumber
                + ". "
                + data.StationFromName
                + " - "
                + data.StationToName
            );

        return convertView;
    }
}
