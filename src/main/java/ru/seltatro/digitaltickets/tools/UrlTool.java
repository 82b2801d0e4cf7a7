package ru.seltatro.digitaltickets.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlTool {

    /**
     * Appends name=value to the query: "?" starts a query, "&" joins an existing one. The value is
     * URL-encoded as UTF-8; the name is used as given.
     */
    public static String addParameter(String url, String name, String value) {
        String separator;
        if (url.indexOf('?') < 0)
            separator = "?";
        else if (url.endsWith("?") || url.endsWith("&"))
            separator = "";
        else
            separator = "&";

        String encoded;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new RuntimeException(e);
        }
        return url + separator + name + "=" + encoded;
    }
}
