/*
 * Reply to a ticket purchase: the new balance and the ticket bought.
 */
package ru.seltatro.digitaltickets.api.models.ticket;

public class Remote_BuyResponse {
    public float Balance;
    public Remote_TicketInfoCollection.ItemModel Ticket;
}
