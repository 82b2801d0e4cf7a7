/*
 * Typed list of the user's travel documents, with holder name, expiry and route stations.
 */
package ru.seltatro.digitaltickets.api.models.user;

import java.util.ArrayList;
import java.util.Date;

/**
 * Extends ArrayList so Gson can build the typed list from one Class token.
 */
public class Remote_EttCollection extends ArrayList<Remote_EttCollection.ItemModel> {
    public class ItemModel {
        public String LastName;
        public String FirstName;
        public String Patronymic;
        public short BenefitExpressCode;
        public String EttTypeName;
        public Date DateExpire;
        public String StationFromName;
        public String StationToName;
        public String NumEmtr;
    }
}
