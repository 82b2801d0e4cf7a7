/*
 * Typed list of feedback entries with image references and an optional answer.
 */
package ru.seltatro.digitaltickets.api.models.feedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Remote_FeedbackItemCollection extends ArrayList<Remote_FeedbackItemCollection.ItemModel> {

    /**
     * Answer and AnswerDate start as null, so an entry with no reply in the JSON keeps both null.
     */
    public class ItemModel implements Serializable {
        public Date FeedbackDate;
        public String Message;
        public String[] Images;
        public String Answer = null;
        public Date AnswerDate = null;
    }
}
