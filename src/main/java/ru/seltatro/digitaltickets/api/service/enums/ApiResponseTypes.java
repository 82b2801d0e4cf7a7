/*
 * Kinds of API response, each with a byte code. The constructor takes an int and narrows it;
 * Unknown uses 127.
 */
package ru.seltatro.digitaltickets.api.service.enums;

@SuppressWarnings("unused")
public enum ApiResponseTypes {
    Default((byte)0),
    Error((byte)1),
    ErrorCoded((byte)2),
    ActionNotFound((byte)3),
    NeedAuthorize((byte)4),
    Unknown((byte)127);

    ApiResponseTypes(int value){
        byteValue = (byte)value;
    }

    public byte byteValue;
}
