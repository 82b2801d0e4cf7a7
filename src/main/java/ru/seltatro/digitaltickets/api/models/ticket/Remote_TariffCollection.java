/*
 * Typed list of tariffs; each item prints its name and price for display in pickers.
 */
package ru.seltatro.digitaltickets.api.models.ticket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

import ru.seltatro.digitaltickets.tools.NumberTool;

public class Remote_TariffCollection extends ArrayList<Remote_TariffCollection.ItemModel> {

    public class ItemModel implements Serializable {
        public UUID BenefitDocumentId;
        public short TariffId;
        public String CarrierName;
        public double TariffValue;
        public String TariffName;

        @Override
        public String toString() {
            // Joins the tariff name, the value as formatted by NumberTool.GetNumberString, and a
            // rouble suffix, each separated by a space.
            return TariffName + " " + NumberTool.GetNumberString(TariffValue) + " руб.";
        }
    }

}
