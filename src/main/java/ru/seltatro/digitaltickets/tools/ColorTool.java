package ru.seltatro.digitaltickets.tools;

import android.support.v4.content.ContextCompat;

import ru.seltatro.digitaltickets.App;

public class ColorTool {

    /**
     * Colour resource as "#rrggbb" for HTML markup; the alpha channel is dropped.
     */
    public static String getHexColor(int colorResId) {
        int color = ContextCompat.getColor(App.context, colorResId);
        return String.format("#%06x", color & 0xFFFFFF);
    }
}
