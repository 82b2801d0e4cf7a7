/*
 * Marks locally stored tickets as favorites and queries them through ActiveAndroid, keeping
 * favorite state in the IsFavorite column (1 or 0) of the ticket rows themselves. The methods that
 * take an id first look up the row by TicketId and then work on that row, so an unknown id behaves
 * like a null ticket.
 */
package ru.seltatro.digitaltickets.modules.ticket;

import com.activeandroid.query.Select;

import java.util.List;
import java.util.UUID;

import ru.seltatro.digitaltickets.data.models.Ticket_Info;

public class FavoritesService
{

	private static Ticket_Info getTicket(UUID ticketId)
	{
		return new Select().from(Ticket_Info.class).where("TicketId=?",ticketId).executeSingle();
	}

	public static int checkExistsByTicket(UUID ticketId)
	{
		// -1 keeps a missing id or row apart from a real count of 0, whether the id is null here
		// or getTicket finds no row.
		if (ticketId==null) return -1;
		return checkExistsByTicket(getTicket(ticketId));
	}
	public static int checkExistsByTicket(Ticket_Info ticket)
	{
		if (ticket==null) return -1;
		// Counts every favorite row with the same route, train and tariff, so the result includes
		// this ticket itself when it is already marked.
		return new Select().from(Ticket_Info.class)
				.where("IsFavorite=1 and StationFromExpressNum=? and StationToExpressNum=? and TrainNumber=? and TariffId=?",
						ticket.StationFromExpressNum,ticket.StationToExpressNum,ticket.TrainNumber,ticket.TariffId).count();
	}

	public static List<Ticket_Info> getFavorites()
	{
		return new Select().from(Ticket_Info.class).where("IsFavorite=1").orderBy("StationFromName ASC, StationToName ASC").execute();
	}

	public static void addFavorite(UUID ticketId)
	{
		if (ticketId==null) return;
		addFavorite(new Select().from(Ticket_Info.class).where("TicketId=?",ticketId).executeSingle());
	}
	/**
	 * A null ticket, as the id overload finds for an unknown id, is ignored.
	 */
	public static void addFavorite(Ticket_Info ticket)
	{
		if (ticket==null) return;
		ticket.IsFavorite = 1;
		ticket.save();
	}

	public static void deleteFavorite(UUID ticketId)
	{
		if (ticketId==null) return;
		Ticket_Info t = getTicket(ticketId);
		if (t!=null)
		{
			// Only the flag is cleared; the ticket row itself stays stored.
			t.IsFavorite = 0;
			t.save();
		}
	}
}
