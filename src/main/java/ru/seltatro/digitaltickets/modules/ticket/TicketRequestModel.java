/*
 * Plain holder for the parts of a ticket request: two stations, a train and a tariff from the
 * remote collections, plus the fio string, all public, unchecked and null until set.
 */
package ru.seltatro.digitaltickets.modules.ticket;

import ru.seltatro.digitaltickets.api.models.ticket.Remote_StationsCollection;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_TariffCollection;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_TrainShortCollection;

public class TicketRequestModel
{
	public Remote_StationsCollection.ItemModel stationFrom;
	public Remote_StationsCollection.ItemModel stationTo;

	public Remote_TrainShortCollection.ItemModel train;
	public Remote_TariffCollection.ItemModel tariff;
	public String fio;

}
