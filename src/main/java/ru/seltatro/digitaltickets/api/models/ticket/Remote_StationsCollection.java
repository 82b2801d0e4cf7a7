/*
 * Typed list of stations whose items print as their full name.
 */
package ru.seltatro.digitaltickets.api.models.ticket;

import java.io.Serializable;
import java.util.ArrayList;

public class Remote_StationsCollection extends ArrayList<Remote_StationsCollection.ItemModel> {

    public class ItemModel implements Serializable {
        public int StationId;
        public String FullName;
        public String ExpressNum;

        /**
         * toString returns FullName so an adapter that shows items as text lists station names; a
         * null FullName prints as "null".
         */
        @Override
        public String toString() {
            return FullName;
        }
    }
}
