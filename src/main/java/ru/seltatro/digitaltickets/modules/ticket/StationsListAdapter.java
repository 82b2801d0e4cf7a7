/*
 * List adapter that shows remote stations by full name in one-line rows and filters them by a
 * case-insensitive substring of that name.
 */
package ru.seltatro.digitaltickets.modules.ticket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_StationsCollection;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class StationsListAdapter extends SimpleAdapter<Remote_StationsCollection.ItemModel>
{

	public StationsListAdapter(List<Remote_StationsCollection.ItemModel> data)
	{
		super(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A row is inflated only when there is no recycled view to reuse; a reused row just gets
		// new text.
		if (convertView==null)
		{
			convertView = generateView(R.layout.list_item_simple_one_line,parent);
		}
		Remote_StationsCollection.ItemModel station = getTypedItem(position);
		((TextView)convertView.findViewById(R.id.textView1)).setText(station.FullName);
		return convertView;
	}

	@Override
	public List<Remote_StationsCollection.ItemModel> filterPerform(String constraint)
	{

		List<Remote_StationsCollection.ItemModel> list;
		// A null or blank constraint returns originItems itself, so every station is shown.
		if (constraint!=null && constraint.trim().length()!=0)
		{
			// The constraint and each name are both lowercased, so " Lin " is trimmed to "lin" and
			// matches "Central Line".
			constraint=constraint.trim().toLowerCase();
			list = new ArrayList<>();
			for (Remote_StationsCollection.ItemModel item : originItems)
			{
				if (item.FullName.toLowerCase().contains(constraint))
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
