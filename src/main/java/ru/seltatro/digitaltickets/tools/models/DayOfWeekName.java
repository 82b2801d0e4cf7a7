/*
 * Holds a full and short display name pair, both public and mutable.
 */
package ru.seltatro.digitaltickets.tools.models;

public class DayOfWeekName {
    public String FullName;

    public String ShortName;

    public DayOfWeekName(String FullName, String ShortName)
    {
        this.FullName = FullName;
        this.ShortName = ShortName;
    }
}
