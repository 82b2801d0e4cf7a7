/*
 * Typed list of short action entries attached to the user info model.
 */
package ru.seltatro.digitaltickets.api.models.user;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class Remote_ActionsCollection extends ArrayList<Remote_ActionsCollection.ItemModel> {
    public class ItemModel {
        public UUID ActionId;
        public String ShortTitle;
        public Date DateAdd;
    }
}
