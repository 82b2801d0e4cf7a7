/*
 * Typed list of full action records, usable as a Gson target type.
 */
package ru.seltatro.digitaltickets.api.models.actions;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * A concrete ArrayList subclass keeps its element type in the superclass signature, so a plain
 * Class token can describe the whole typed list to Gson.
 */
public class Remote_ActionFullCollection extends ArrayList<Remote_ActionFullCollection.ItemModel> {

    public class ItemModel {
        public UUID ActionId;
        public String Title;
        public String ShortTitle;
        public String Description;
        public Date DateAdd;
        public Date DateFrom;
        public Date DateTo;
        public String DetailsUrl;
    }
}
