/*
 * Lists the stored tickets sold in the calendar month that contains a given date, oldest sale
 * first. The constructor computes the month window, queries Ticket_Info once and passes the rows
 * to setItems. getView then shows each ticket's departure day and tariff above its train and
 * route.
 */
package ru.seltatro.digitaltickets.modules.ticket;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.data.models.Ticket_Info;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.adapters.SimpleAdapter;

public class TicketsListAdapter extends SimpleAdapter<Ticket_Info>
{
	/**
	 * Inclusive start of the window: midnight on the first day of the month. It is public, so
	 * callers can read which period is shown.
	 */
	public final Calendar dateFrom = Calendar.getInstance();
	/**
	 * Exclusive end of the window: midnight on the first day of the next month.
	 */
	public final Calendar dateTo = Calendar.getInstance();
	public TicketsListAdapter(Date onDate, Context context, ListView listView)
	{
		super(null,context, listView);
		Calendar temp = Calendar.getInstance();
		temp.setTime(onDate);
		dateFrom.set(temp.get(Calendar.YEAR),temp.get(Calendar.MONTH),1,0,0,0);
		// The six-argument set leaves the milliseconds taken from getInstance, so they are cleared
		// here to keep the bound exactly at midnight.
		dateFrom.set(Calendar.MILLISECOND, 0);
		dateTo.setTime(dateFrom.getTime());
		// Adding a month rolls over the year, so an onDate of 15 December gives a window from 1
		// December to 1 January.
		dateTo.add(Calendar.MONTH, 1);
		Log.i("DATES","dateFrom: "+dateFrom.getTime());
		Log.i("DATES","dateTo: "+dateTo.getTime());
		List<Ticket_Info> data = new Select()
				.from(Ticket_Info.class)
				.where("DateSold>=? and DateSold<?",dateFrom.getTime(),dateTo.getTime())
				.orderBy("DateSold ASC")
				.execute();
		setItems(data);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = generateView(R.layout.linear_item_actual_ticket,parent);
		}
		final Ticket_Info data = getTypedItem(position);
		((TextView)convertView.findViewById(R.id.labelTextView)).setText(DateTool.Format(data.DepartureDate,"dd.MM")+" / "+data.TariffName);
		((TextView)convertView.findViewById(R.id.textView1)).setText(data.TrainNumber+". "+data.StationFromName+" - "+data.StationToName);
		return convertView;
	}
}
