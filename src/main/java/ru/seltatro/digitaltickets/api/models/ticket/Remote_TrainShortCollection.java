/*
 * Typed list of trains found for a trip, with plain and colored one-line labels for display.
 */
package ru.seltatro.digitaltickets.api.models.ticket;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import ru.seltatro.digitaltickets.tools.types.TimeSpan;

/**
 * A concrete ArrayList subclass gives Gson the element type from a single Class token.
 */
public class Remote_TrainShortCollection extends ArrayList<Remote_TrainShortCollection.ItemModel> {

    public class ItemModel implements Serializable {
        public String TrainName;
        public String TrainNumber;
        public TimeSpan DepartureTime;
        public TimeSpan ArrivalTime;
        public int TimeOnWayMinutes;
        public Date DepartureDate;
        public Date ArrivalDate;
        public Boolean IsCanBuyTicket;

        /**
         * Renders as "№ ", the train number, " / ", the short departure time from
         * TimeSpan.toStringShort, a space and the train name; DepartureTime must not be null or
         * this throws.
         */
        @Override
        public String toString() {
            return "№ " + TrainNumber + " / " + DepartureTime.toStringShort() + " " + TrainName;
        }

        /**
         * Builds the same label as HTML, wrapping the number in a font tag with the primary color
         * and the time in one with the accent color, then parses it with Html.fromHtml; the color
         * strings are inserted as given, so pass values such as "#FF0000".
         */
        public Spanned toColoredString(String hexColorAccent, String hexColorPrimary) {
            return Html.fromHtml("<font color='" + hexColorPrimary + "'>№ " + TrainNumber + ".</font>" + "  / <font color='" + hexColorAccent + "'>" + DepartureTime.toStringShort() + "</font> " + TrainName);
        }
    }
}
