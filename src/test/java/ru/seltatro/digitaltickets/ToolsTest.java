/*
 * Checks plural-form choice, Russian time and date strings, and TimeSpan parsing, printing and
 * comparison under the Robolectric runner, without a server. Timed is only a target for Gson,
 * holding one field for the parsed "Time" value.
 */
package ru.seltatro.digitaltickets;

import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.api.service.deserializers.TimeSpanDeserializer;
import ru.seltatro.digitaltickets.tools.DateTool;
import ru.seltatro.digitaltickets.tools.NumberTool;
import ru.seltatro.digitaltickets.tools.types.TimeSpan;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    static class Timed {
        /**
         * Named to match the JSON key "Time", which Gson maps to a field of the same name.
         */
        TimeSpan Time;
    }

    private static String grad(Object n) {
        // Three forms: for one, for two to four, and for five to twenty and the rest.
        return NumberTool.GradNumber(n, "1", "2-4", "5-20");
    }

    @Test
    public void gradNumberPicksRussianPluralByLastDigits() {
        for (int n : new int[]{1, 21, 101, 1001}) assertEquals("n=" + n, "1", grad(n));
        for (int n : new int[]{2, 3, 4, 22, 34, 102}) assertEquals("n=" + n, "2-4", grad(n));
        // 11 to 14 take the third form though they end in 1 to 4: 111 gives "5-20" while 101 gives
        // "1"; zero also takes the third form.
        for (int n : new int[]{0, 5, 9, 10, 11, 12, 13, 14, 20, 111, 112, 114}) assertEquals("n=" + n, "5-20", grad(n));
    }

    @Test
    public void dateToolBuildsRussianTimesAndDates() {
        // The argument is in minutes: 125 gives 2 hours and 5 minutes, 61 uses the accusative
        // minute form, a whole hour drops the minutes part, and zero gives an empty string.
        assertEquals("2 часа и 5 минут", DateTool.GetTimeString(125));
        assertEquals("1 час и 1 минуту", DateTool.GetTimeString(61));
        assertEquals("1 час", DateTool.GetTimeString(60));
        assertEquals("22 минуты", DateTool.GetTimeString(22));
        assertEquals("", DateTool.GetTimeString(0));

        GregorianCalendar morning = new GregorianCalendar(2026, 0, 5, 0, 1);
        GregorianCalendar evening = new GregorianCalendar(2026, 0, 5, 23, 59);
        assertEquals("5 января 2026 (понедельник)", DateTool.GetDateString(morning.getTime(), true, true));
        assertEquals("Вс", DateTool.GetDayOfWeekName(new GregorianCalendar(2026, 0, 4).getTime()).ShortName);
        assertTrue(DateTool.IsSameDay(morning.getTime(), evening.getTime()));
        // Two times on the same day count as the same day; adding a third date on another day
        // makes the three-argument form false.
        assertFalse(DateTool.IsSameDay(morning.getTime(), evening.getTime(), new GregorianCalendar(2026, 0, 6).getTime()));
        assertEquals("05.01.2026 23:59", DateTool.Format(evening.getTime(), DateTool.FORMAT_DATE_TIME));
    }

    @Test
    public void timeSpanReadsServerTimesAndPrintsHoursMinutes() {
        // A "d.hh:mm:ss" value folds days into hours: 1 day and 2 hours becomes 26 hours, and
        // toStringShort prints total hours without wrapping at 24.
        Timed t = Api.getGsonDefault().create().fromJson("{\"Time\":\"1.02:03:04\"}", Timed.class);
        assertEquals(new TimeSpan(26, 3, 4), t.Time);
        assertEquals("26:03", t.Time.toStringShort());
        assertEquals((7 * 3600 + 5 * 60) * 1000L, Api.getGsonDefault().create().fromJson("{\"Time\":\"07:05:00\"}", Timed.class).Time.getMilliseconds());
        TimeSpanDeserializer d = new TimeSpanDeserializer();
        // A value with only two parts, or with a second dot, yields null instead of throwing.
        assertNull(d.deserialize(new JsonPrimitive("07:05"), TimeSpan.class, null));
        assertNull(d.deserialize(new JsonPrimitive("1.2.07:05:00"), TimeSpan.class, null));

        assertEquals(new TimeSpan(1, 0, 0, 0), new TimeSpan(24, 0, 0));
        // 5,400,000 ms is 90 minutes, printed 01:30; 90,000,000 ms is 25 hours, printed 25:00.
        assertEquals("01:30", new TimeSpan(5400000L).toStringShort());
        assertEquals("25:00", new TimeSpan(90000000L).toStringShort());
        // 90 s and 119 s both count as 1 whole minute and compare equal; 120 s counts as 2 and
        // does not.
        assertTrue(new TimeSpan(90000L).EqualsToMinutes(new TimeSpan(119000L)));
        assertFalse(new TimeSpan(90000L).EqualsToMinutes(new TimeSpan(120000L)));
        // FromDate keeps only the time of day and drops the date.
        assertEquals(new TimeSpan(14, 5, 30), TimeSpan.FromDate(new GregorianCalendar(2026, 0, 5, 14, 5, 30).getTime()));
    }
}
