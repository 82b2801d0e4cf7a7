/*
 * Wraps a date, given as a Date or a Calendar, and renders it as year-month-day text.
 */
package ru.seltatro.digitaltickets.api.service.types;

import java.util.Calendar;
import java.util.Date;

import ru.seltatro.digitaltickets.tools.DateTool;

@SuppressWarnings("unused")
public class DateOnlyRetrofitType extends BaseRetrofitType<Date> {

    @SuppressWarnings("unused")
    public DateOnlyRetrofitType(Date value)
    {
        super(value);
    }

    @SuppressWarnings("unused")
    public DateOnlyRetrofitType(Calendar value)
    {
        // Calendar.getTime returns a new Date, so later changes to the Calendar do not reach this
        // value.
        super(value.getTime());
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public String toString() {
        // The yyyy-MM-dd pattern keeps only the calendar day, so any time of day is dropped.
        return DateTool.Format(_value, "yyyy-MM-dd");
    }
}
