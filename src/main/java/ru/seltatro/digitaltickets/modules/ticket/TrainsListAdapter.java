/*
 * List adapter for short remote train entries. Each row shows the train number and short departure
 * time as a label above the train name. Filtering keeps the trains whose name or number contains
 * the typed text.
 */
package ru.seltatro.digitaltickets.modules.ticket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_TrainShortCollection;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class TrainsListAdapter extends SimpleAdapter<Remote_TrainShortCollection.ItemModel>
{

	public TrainsListAdapter(List<Remote_TrainShortCollection.ItemModel> data)
	{
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView==null)
		{
			// Uses the two-line label and text layout, unlike the one-line rows of the station and
			// tariff lists.
			convertView = generateView(R.layout.list_item_simple_label_text,parent);
		}

		Remote_TrainShortCollection.ItemModel train = getTypedItem(position);

		((TextView)convertView.findViewById(R.id.labelTextView)).setText("№ "+train.TrainNumber+" / "+train.DepartureTime.toStringShort());
		((TextView)convertView.findViewById(R.id.textView1)).setText(train.TrainName);

		return convertView;
	}

	@Override
	public List<Remote_TrainShortCollection.ItemModel> filterPerform(String constraint)
	{
		List<Remote_TrainShortCollection.ItemModel> list;
		// Null or blank text leaves the list unfiltered by returning originItems itself.
		if (constraint!=null && constraint.trim().length()!=0)
		{
			constraint=constraint.trim().toLowerCase();
			list = new ArrayList<>();
			for (Remote_TrainShortCollection.ItemModel item : originItems)
			{
				// Matching is case-insensitive on either field, so "12" keeps both number "712A"
				// and any train whose name contains "12".
				if (item.TrainName.toLowerCase().contains(constraint)
						|| item.TrainNumber.toLowerCase().contains(constraint))
				{
					list.add(item);
				}

			}
		}
		else
		{
			list = originItems;
		}
		return list;
	}
}
