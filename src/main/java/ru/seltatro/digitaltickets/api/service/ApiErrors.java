/*
 * Maps API error codes to user-facing strings through the app's string resources, named
 * "remote_error_" plus the code. A null code returns the literal "default_error" unchanged, and a
 * code with no matching resource returns the code wrapped in "###", e.g. "abc" gives "###abc###".
 */
package ru.seltatro.digitaltickets.api.service;

import ru.seltatro.digitaltickets.App;

public class ApiErrors {

    public static String getErrorMessage(String errorCode) {
        String result;

        if (errorCode == null) {
            result = "default_error";
        } else {
            try {
                // getIdentifier returns 0 when no resource has this name, and getString(0) then
                // throws, which is how a missing resource reaches the catch below.
                int resID = App.context.getResources().getIdentifier("remote_error_" + errorCode, "string", App.context.getPackageName());
                result = App.context.getString(resID);
            } catch (Exception ex) {
                // Any failure, including App.context being unset, gives the marked code instead of
                // throwing.
                result = "###" + errorCode + "###";
            }
        }


        return result;
    }
}
