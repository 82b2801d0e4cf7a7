/*
 * Typed list of ticket details; its item type is also reused by the purchase reply and the full
 * user info model.
 */
package ru.seltatro.digitaltickets.api.models.ticket;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import ru.seltatro.digitaltickets.tools.types.TimeSpan;

public class Remote_TicketInfoCollection extends ArrayList<Remote_TicketInfoCollection.ItemModel> {

    public class ItemModel {
        public UUID TicketId;
        public long TicketNum;
        public String TrainName;
        public String TrainNumber;
        public double Sum;
        public String StationFromName;
        public String StationToName;
        public Date DepartureDate;
        /**
         * The departure day and its time of day arrive as two fields: a Date here and a TimeSpan
         * read by the TimeSpanDeserializer registered in Api.getGsonDefault.
         */
        public TimeSpan DepartureTime;
        public String FIO;
        public UUID BenefitDocumentId;
        public String StationFromExpressNumber;
        public String StationToExpressNumber;
        /**
         * These ids match StationId values in the stations collection, while the express numbers
         * match its ExpressNum.
         */
        public int StationFromId;
        public int StationToId;
        public Date DateArrival;
        public String TariffName;
        public int TariffId;
        public String BarCode;
        public int TimeExpiredMinutes;
        public Date DateSold;
        public String TurniketBarCode;
    }

}
