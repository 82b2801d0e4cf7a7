/*
 * Tests the ticket store and the favourites rules directly, with no screens. Tickets are built as
 * JSON text and parsed with the app's own Gson setup into the collection type the API returns. The
 * first test feeds three updates and checks which copies are kept and how actual tickets are
 * ordered. The second checks which stored tickets count as matching a favourite.
 */
package ru.seltatro.digitaltickets.tickets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.seltatro.digitaltickets.api.models.ticket.Remote_TicketInfoCollection;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.data.models.Ticket_Info;
import ru.seltatro.digitaltickets.modules.ticket.FavoritesService;
import ru.seltatro.digitaltickets.modules.ticket.TicketsService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TicketRulesTest {

    @Test
    public void storesNewTicketsOnlyAndOrdersActualOnes() {
        // Ticket 3 expires 60 minutes in the past (expiresIn is -60) and is the only one left out
        // of the actual list checked below.
        TicketsService.updateTickets(tickets(ticket(1, "6001", 1, "2027-01-02T07:00", "2027-01-02T08:00", "10:00", 600),
                ticket(2, "6001", 1, "2027-01-01T09:00", "2027-01-02T08:00", "11:00", 600),
                ticket(3, "6001", 1, "2027-01-01T07:00", "2027-02-01T08:00", "12:00", -60)));
        // Ticket 1 is sent again with train 9999; the assertion below expects the first stored
        // copy to stay, while ticket 4 is new and gets added.
        TicketsService.updateTickets(tickets(ticket(1, "9999", 1, "2027-01-02T07:00", "2027-01-02T08:00", "10:00", 600),
                ticket(4, "6001", 1, "2027-01-01T08:00", "2027-01-01T09:00", "09:00", 600)));
        // A null collection must be accepted without throwing or changing what is stored.
        TicketsService.updateTickets(null);

        assertEquals("6001", TicketsService.getTicket(id(1)).TrainNumber);
        List<Long> actual = new ArrayList<>();
        for (Ticket_Info t : TicketsService.getActualTickets()) actual.add(t.TicketNum);
        // The order follows departure: ticket 4 leaves at 08:00 and ticket 2 at 09:00 on the first
        // day, and ticket 1 leaves at 07:00 the next day.
        assertEquals(List.of(4L, 2L, 1L), actual);
        // Ticket 2 has the latest sale time (11:00, against 10:00 for ticket 1 and 09:00 for
        // ticket 4), so it is the one expected back.
        assertEquals(id(2), TicketsService.getLastActualTicket().TicketId);
    }

    @Test
    public void favouritesMatchStationsTrainAndTariff() {
        // Tickets 1 and 2 share stations, train 6001 and tariff 1 but run on different days;
        // ticket 3 differs only in tariff (2), and ticket 4 differs only in train (6002).
        TicketsService.updateTickets(tickets(ticket(1, "6001", 1, "2027-01-01T07:00", "2027-01-01T08:00", "10:00", 600),
                ticket(2, "6001", 1, "2027-01-02T07:00", "2027-01-02T08:00", "10:00", 600),
                ticket(3, "6001", 2, "2027-01-02T07:00", "2027-01-02T08:00", "10:00", 600),
                ticket(4, "6002", 1, "2027-01-02T07:00", "2027-01-02T08:00", "10:00", 600)));
        // -1 is expected both for a null id and for id 9, which no stored ticket has; adding a
        // favourite from id 9 must add nothing, so ticket 1 still gives 0.
        assertEquals(-1, FavoritesService.checkExistsByTicket((UUID) null));
        assertEquals(-1, FavoritesService.checkExistsByTicket(id(9)));
        FavoritesService.addFavorite(id(9));
        assertEquals(0, FavoritesService.checkExistsByTicket(id(1)));

        FavoritesService.addFavorite(id(1));
        // Ticket 2 matches the favourite made from ticket 1 although it runs on another day, so
        // the day is not part of the match; the changed tariff of ticket 3 and the changed train
        // of ticket 4 each break it.
        assertEquals(1, FavoritesService.checkExistsByTicket(id(2)));
        assertEquals(0, FavoritesService.checkExistsByTicket(id(3)));
        assertEquals(0, FavoritesService.checkExistsByTicket(id(4)));
        assertEquals(1, FavoritesService.getFavorites().size());

        // Deleting by the unknown id 9 must be harmless; deleting by ticket 1 removes its
        // favourite but must leave the ticket itself stored.
        FavoritesService.deleteFavorite(id(9));
        FavoritesService.deleteFavorite(id(1));
        assertTrue(FavoritesService.getFavorites().isEmpty());
        assertNotNull(TicketsService.getTicket(id(1)));
    }

    private static UUID id(int n) {
        // n is appended as the last hex digit, so only a single-digit n keeps the final group at
        // 12 digits; for example, id(3) ends in ...000000000003.
        return UUID.fromString("00000000-0000-4000-8000-00000000000" + n);
    }

    /** A ticket from Обь to Чик departing at departure, sold at sold on 2026-12-01, expiring in expiresIn minutes. */
    private static String ticket(int n, String train, int tariff, String departure, String arrival, String sold, int expiresIn) {
        // departure has the form YYYY-MM-DDThh:mm and is split here into a date at midnight and a
        // time "hh:mm:00". The unquoted keys and single quotes parse because Gson's fromJson reads
        // leniently.
        return "{TicketId:'" + id(n) + "',TicketNum:" + n + ",TrainName:'П',TrainNumber:'" + train + "',Sum:10,StationFromName:'Обь',"
                + "StationToName:'Чик',DepartureDate:'" + departure.substring(0, 10) + "T00:00:00',DepartureTime:'" + departure.substring(11)
                + ":00',FIO:'Ф',StationFromExpressNumber:'2050003',StationToExpressNumber:'2050004',StationFromId:3,StationToId:4,DateArrival:'"
                + arrival + ":00',TariffName:'Т',TariffId:" + tariff + ",BarCode:'b',TimeExpiredMinutes:" + expiresIn
                + ",DateSold:'2026-12-01T" + sold + ":00',TurniketBarCode:'00'}";
    }

    private static Remote_TicketInfoCollection tickets(String... items) {
        // The app's default Gson is used so that the date and time fields go through the same
        // adapters as real API responses.
        return Api.getGsonDefault().create().fromJson("[" + String.join(",", items) + "]", Remote_TicketInfoCollection.class);
    }
}
