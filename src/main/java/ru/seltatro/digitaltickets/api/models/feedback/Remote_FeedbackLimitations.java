/*
 * Limits the server sets on feedback image count and size.
 */
package ru.seltatro.digitaltickets.api.models.feedback;

public class Remote_FeedbackLimitations {
    public int MaxDimension;
    public int MaxImages;
}
