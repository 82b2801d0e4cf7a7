/*
 * List adapter that shows each remote tariff as one line of text: its name, its value formatted by
 * NumberTool, then the rouble suffix.
 */
package ru.seltatro.digitaltickets.modules.ticket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_TariffCollection;
import ru.seltatro.digitaltickets.tools.NumberTool;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class TariffsListAdapter extends SimpleAdapter<Remote_TariffCollection.ItemModel>
{
	public TariffsListAdapter(List<Remote_TariffCollection.ItemModel> data)
	{
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled row when one is passed in and inflates the one-line layout otherwise.
		if (convertView==null)
		{
			convertView = generateView(R.layout.list_item_simple_one_line,parent);
		}
		Remote_TariffCollection.ItemModel item = getTypedItem(position);
		((TextView)convertView.findViewById(R.id.textView1)).setText(item.TariffName+": "+ NumberTool.GetNumberString(item.TariffValue)+" руб.");
		return convertView;
	}
}
