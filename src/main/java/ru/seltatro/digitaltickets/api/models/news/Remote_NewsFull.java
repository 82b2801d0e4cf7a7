/*
 * Full news item: the short fields plus content and image list.
 */
package ru.seltatro.digitaltickets.api.models.news;

public class Remote_NewsFull extends NewsShortModel {
    public String Content;

    public String[] ImagesList;
}
