/*
 * Typed list of billing history rows, each pairing a payment with the balance.
 */
package ru.seltatro.digitaltickets.api.models.billing;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Extends ArrayList so a single Class token carries the element type for Gson.
 */
public class Remote_BillingHistoryCollection extends ArrayList<Remote_BillingHistoryCollection.ItemModel> {
    public class ItemModel {
        public Date PaymentDate;
        public UUID DocumentId;
        public double Sum;
        public double Balance;
    }
}
