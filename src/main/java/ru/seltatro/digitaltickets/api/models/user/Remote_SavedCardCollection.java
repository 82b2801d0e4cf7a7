/*
 * Typed list of the user's saved payment cards, with a helper that builds one item in code.
 */
package ru.seltatro.digitaltickets.api.models.user;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class Remote_SavedCardCollection extends ArrayList<Remote_SavedCardCollection.ItemModel> {

    public class ItemModel {
        public String CardType;
        public String MaskedCardNumber;
        public Date ExpireDate;
        public UUID Id;
    }

    /**
     * Creates an anonymous ItemModel subclass whose instance initializer sets the three given
     * fields; ExpireDate stays null.
     */
    public ItemModel GetItem(String cardType, String maskedCardNumber, UUID id) {
        return new ItemModel() {{
            CardType = cardType;
            MaskedCardNumber = maskedCardNumber;
            Id = id;
        }};
    }
}
