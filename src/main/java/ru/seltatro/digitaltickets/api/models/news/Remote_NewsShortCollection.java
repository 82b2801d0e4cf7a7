/*
 * Typed list of short news records, usable directly as a Gson target type.
 */
package ru.seltatro.digitaltickets.api.models.news;

import java.util.ArrayList;

public class Remote_NewsShortCollection extends ArrayList<NewsShortModel> {
}
