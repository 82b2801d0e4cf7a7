/*
 * Shortens text to a length limit.
 */
package ru.seltatro.digitaltickets.tools;

public class StringTool {

    public static String TrimIfRequired(String text, int maxLength){
        return TrimIfRequired(text, maxLength, null);
    }

    /**
     * The append text is added only after a cut, and trailing spaces are trimmed first: "Hello
     * world" with 6 and "..." gives "Hello...".
     */
    public static String TrimIfRequired(String text, int maxLength, String append){
        if(text.length() > maxLength) {
            text = text.substring(0, maxLength);
            if(append != null){
                return text.trim() + append;
            }
        }
        return text;
    }
}
