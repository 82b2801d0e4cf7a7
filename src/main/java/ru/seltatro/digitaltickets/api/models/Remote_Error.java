/*
 * Gson target for the error payload of a failed API reply.
 */
package ru.seltatro.digitaltickets.api.models;

public class Remote_Error {
    public String Message;
}
