/*
 * Passes the error code back unchanged as its message.
 */
package ru.seltatro.digitaltickets.tools;

public class ErrorTool {

    public static String getErrorMessage(String codeError) {
        return codeError;
    }
}
