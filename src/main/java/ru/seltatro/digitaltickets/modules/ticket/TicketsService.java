/*
 * Keeps the local ActiveAndroid ticket table in step with tickets received from the remote API and
 * runs queries against it. updateTickets inserts each remote ticket whose TicketId is not yet
 * stored, all inside one transaction. The getters return tickets that have not yet expired, or a
 * single ticket by id.
 */
package ru.seltatro.digitaltickets.modules.ticket;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import ru.seltatro.digitaltickets.api.models.ticket.Remote_TicketInfoCollection;
import ru.seltatro.digitaltickets.data.models.Ticket_Info;

public class TicketsService
{

	public static void updateTickets(Remote_TicketInfoCollection tickets)
	{
		if (tickets==null)
		{
			Log.w("TicketsService","Unexpected null collection");
			return;
		}

		// One transaction covers every lookup and insert; if any of them throws, endTransaction
		// runs without setTransactionSuccessful and nothing from this batch is kept.
		ActiveAndroid.beginTransaction();
		try
		{
			for (Remote_TicketInfoCollection.ItemModel ticket : tickets)
			{
				Ticket_Info t = new Select()
						.from(Ticket_Info.class)
						.where("TicketId=?", ticket.TicketId)
						.executeSingle();
				// Rows that are already stored are not overwritten, so newer remote data for an
				// existing ticket does not reach the local table.
				if (t == null)
				{
					storeTicket(ticket);
				}
				else
				{
					// просто пропускаем те что уже есть
					Log.i("TicketsService","updateTickets: skip store, exists "+ticket.TicketId);
				}
			}
			ActiveAndroid.setTransactionSuccessful();
		}
		finally
		{
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Сохраняет билет в локальной БД
	 */
	public static void storeTicket(Remote_TicketInfoCollection.ItemModel ticket)
	{
		Ticket_Info tInfo = new Ticket_Info(ticket);
		tInfo.save();
	}

	public static List<Ticket_Info> getActualTickets()
	{
		return new Select()
					.from(Ticket_Info.class)
					.where("DateExpired >= ?", new Date())
					.orderBy("DepartureDate ASC, DepartureTime ASC")
					.execute();
	}

	public static Ticket_Info getLastActualTicket()
	{
		return  new Select()
				.from(Ticket_Info.class)
				.where("DateExpired >= ?", new Date())
				.orderBy("DateArrival desc, DateSold desc")
				.executeSingle();
	}

	public static Ticket_Info getTicket(UUID ticketId)
	{
		return new Select().from(Ticket_Info.class)
				.where("ticketId = ?",ticketId)
				.executeSingle();
	}
}
