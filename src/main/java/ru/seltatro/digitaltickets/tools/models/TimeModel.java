/*
 * Hours and minutes pair; both default to zero, with no range checks.
 */
package ru.seltatro.digitaltickets.tools.models;

public class TimeModel {
    public int Hours;

    public int Minutes;
}
