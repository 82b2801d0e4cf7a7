/*
 * Shows each Remote_EttCollection item as a card row with its expiry date, NumEmtr, full name,
 * EttTypeName and station pair.
 */
package ru.seltatro.digitaltickets.modules.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.api.models.user.Remote_EttCollection;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class EttListAdapter extends SimpleAdapter<Remote_EttCollection.ItemModel>
{
	public EttListAdapter(List<Remote_EttCollection.ItemModel> data, Context context)
	{
		super(data, context);
	}

	/**
	 * Looks up the TextView with the given id under root, sets its text and returns it; getView
	 * ignores the returned view.
	 */
	private TextView setText(View root, int id, String text)
	{
		TextView t = (TextView) root.findViewById(id);
		t.setText(text);
		return t;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		if (view == null)
		{
			view = generateView(R.layout.list_item_ett_card, viewGroup);
		}
		Remote_EttCollection.ItemModel data = getTypedItem(i);

		// The expiry date is shown in dd.MM.yyyy form, for example 05.03.2024.
		setText(view, R.id.DateExpire,DateTool.Format(data.DateExpire,"dd.MM.yyyy"));
		setText(view,R.id.NumEmtr, data.NumEmtr);
		// The name parts are joined with single spaces in FirstName, LastName, Patronymic order.
		setText(view,R.id.Fio,data.FirstName+" "+data.LastName+" "+data.Patronymic);
		setText(view, R.id.EttTypeName, data.EttTypeName);
		setText(view,R.id.Stations, data.StationFromName+" - "+data.StationToName);

		return view;
	}
}
