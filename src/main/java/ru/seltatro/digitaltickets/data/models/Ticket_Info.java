/*
 * ActiveAndroid row for one ticket. The library can create it empty, or it can be filled from a
 * server Remote_TicketInfoCollection.ItemModel. The copying constructor maps the item's fields one
 * to one and renames only the express-number fields. It also turns the server's remaining lifetime
 * in minutes into an absolute expiry moment. Every column except BenefitDocumentId is declared not
 * null.
 */
package ru.seltatro.digitaltickets.data.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import ru.seltatro.digitaltickets.api.models.ticket.Remote_TicketInfoCollection;
import ru.seltatro.digitaltickets.tools.types.TimeSpan;

@SuppressWarnings("unused")
@Table(name = "Ticket_Info")
public class Ticket_Info extends Model {

    /**
     * TicketId is indexed and unique, so the table holds at most one row per ticket id.
     */
    @Column(index = true, notNull = true, unique = true)
    public UUID TicketId;

    @Column(notNull = true)
    public long TicketNum;

    @Column(notNull = true)
    public int StationFromId;

    @Column(notNull = true)
    public String StationFromName;

    @Column(notNull = true)
    public String StationFromExpressNum;

    @Column(notNull = true)
    public int StationToId;

    @Column(notNull = true)
    public String StationToName;

    @Column(notNull = true)
    public String StationToExpressNum;

    @Column(notNull = true)
    public Date DepartureDate;

    @Column(notNull = true)
    public TimeSpan DepartureTime;

    @Column(notNull = true)
    public Date DateArrival;

    @Column(notNull = true)
    public Date DateSold;

    @Column(notNull = true)
    public Date DateExpired;

    @Column(notNull = true)
    public double Sum;

    @Column(notNull = true)
    public String TariffName;

    @Column(notNull = true)
    public int TariffId;

    @Column
    public UUID BenefitDocumentId;

    @Column(notNull = true)
    public String TrainName;

    @Column(notNull = true)
    public String TrainNumber;

    @Column(notNull = true)
    public String FIO;

    @Column(notNull = true)
    public String BarCode;

    @Column(notNull = true)
    public String TurniketBarCode;

    @Column(notNull = true)
    public int IsFavorite;

    public Ticket_Info(){
        super();
    }

    /**
     * IsFavorite is not copied, so a ticket built from server data starts with 0 there.
     */
    public Ticket_Info(Remote_TicketInfoCollection.ItemModel data)
    {
        TicketId = data.TicketId;
        TicketNum = data.TicketNum;

        StationFromId = data.StationFromId;
        StationFromName = data.StationFromName;
        StationFromExpressNum = data.StationFromExpressNumber;
        StationToId = data.StationToId;
        StationToName = data.StationToName;
        StationToExpressNum = data.StationToExpressNumber;

        DepartureDate = data.DepartureDate;
        DepartureTime = data.DepartureTime;
        DateArrival = data.DateArrival;
        DateSold = data.DateSold;

        // Expiry counts from the device clock when the row is built, not from DateSold. With
        // TimeExpiredMinutes of 90 it lands 90 minutes from now; a negative value gives a past
        // time.
        Calendar dateExpiredCalendar = Calendar.getInstance();
        dateExpiredCalendar.setTime(new Date());
        dateExpiredCalendar.add(Calendar.MINUTE, data.TimeExpiredMinutes);
        DateExpired = dateExpiredCalendar.getTime();

        Sum = data.Sum;
        TariffName = data.TariffName;
        TariffId = data.TariffId;
        BenefitDocumentId = data.BenefitDocumentId;
        TrainName = data.TrainName;
        TrainNumber = data.TrainNumber;
        FIO = data.FIO;
        BarCode = data.BarCode;
        TurniketBarCode = data.TurniketBarCode;
    }
}
