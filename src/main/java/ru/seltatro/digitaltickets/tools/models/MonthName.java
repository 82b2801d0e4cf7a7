/*
 * Holds two full-name forms and a short name for one month.
 */
package ru.seltatro.digitaltickets.tools.models;

public class MonthName {
    public String FullName1;

    public String FullName2;

    public String ShortName;

    /**
     * Arguments are stored in the same order as the fields are declared.
     */
    public MonthName(String FullName1, String FullName2, String ShortName)
    {
        this.FullName1 = FullName1;
        this.FullName2 = FullName2;
        this.ShortName = ShortName;
    }
}
