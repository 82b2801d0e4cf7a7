/*
 * Typed list of route stops for a train, each with time, name and state.
 */
package ru.seltatro.digitaltickets.api.models.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Remote_TrainRouteCollection extends ArrayList<Remote_TrainRouteCollection.ItemModel> {

    public class ItemModel implements Serializable {
        public Date StationTime;
        public String Name;
        public byte State;

        /**
         * toString returns just the stop name, so adapters that render items as text show the name
         * alone.
         */
        @Override
        public String toString() {
            return Name;
        }
    }
}
