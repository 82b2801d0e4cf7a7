/*
 * Short news record shared by the news list and the full news model.
 */
package ru.seltatro.digitaltickets.api.models.news;

import java.io.Serializable;
import java.util.UUID;

import org.joda.time.DateTime;

public class NewsShortModel implements Serializable {
    public UUID NewsId;
    public String Title;
    /**
     * DateNews is a Joda DateTime, parsed by the DateTimeDeserializer registered in
     * Api.getGsonDefault.
     */
    public DateTime DateNews;
    public int Images;
}
