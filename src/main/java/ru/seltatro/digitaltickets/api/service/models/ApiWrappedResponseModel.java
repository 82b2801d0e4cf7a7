/*
 * Envelope for API replies: a byte Type code plus a typed Response payload.
 */
package ru.seltatro.digitaltickets.api.service.models;

@SuppressWarnings("unused")
public class ApiWrappedResponseModel<ExpectedType> {

    public byte Type;
    public ExpectedType Response;
}
