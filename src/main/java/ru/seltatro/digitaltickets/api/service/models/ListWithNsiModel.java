/*
 * A generic list of Values carried together with an integer NsiVersion.
 */
package ru.seltatro.digitaltickets.api.service.models;

import java.util.List;

@SuppressWarnings("unused")
public class ListWithNsiModel<T> {

    public int NsiVersion;
    public List<T> Values;
}
