/*
 * Turns Dates into Russian-language text and calendar parts: day starts, pattern-formatted
 * strings, month and weekday names from lookup tables, and an hour-and-minute split of a minute
 * count. Each method builds a fresh Calendar or SimpleDateFormat, so results follow the device's
 * default time zone and locale, and calls share no state. GetDateString combines Format with both
 * name tables, and GetTimeString takes its plural words from NumberTool.GradNumber.
 */
package ru.seltatro.digitaltickets.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.seltatro.digitaltickets.tools.models.DayOfWeekName;
import ru.seltatro.digitaltickets.tools.models.MonthName;
import ru.seltatro.digitaltickets.tools.models.TimeModel;

public class DateTool {

    public static final String QUERY_DATE_ONLY = "yyyy-MM-dd";
    public static final String FORMAT_DATE_ONLY = "dd.MM.yyyy";
    public static final String FORMAT_DATE_TIME = "dd.MM.yyyy HH:mm";
    public static final String FORMAT_HOURS_MINUTES = "HH:mm";
    public static final String QUERY_DEFAULT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String FORMAT_DEFAULT = "dd.MM.yyyy HH:mm:ss";
    public static final String FORMAT_RESTOUT = "yyyy/MM/dd HH:mm:ss";
    public static final String FORMAT_DAY_MONTH = "dd.MM";
    public static final String FORMAT_DAY_MONTH_SLASH = "dd/MM";

    /**
     * Compares each date's midnight with the first date's midnight and returns false at the first
     * mismatch. At least one date is required, because an empty call fails on dates[0].
     */
    public static boolean IsSameDay(Date... dates){
        boolean isSame = false;
        Date date1 = GetStartDay(dates[0]);
        for (Date date2: dates) {
            if (!GetStartDay(date2).equals(date1)) {
                return isSame;
            }
        }
        isSame = true;
        return isSame;
    }

    /**
     * Zeroes the time fields in the default time zone, so 15.03 14:25:10.500 becomes 15.03
     * 00:00:00.000. This is what lets IsSameDay compare dates with equals.
     */
    public static Date GetStartDay(Date date) {
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);
        myCal.set(Calendar.HOUR_OF_DAY, 0);
        myCal.set(Calendar.MINUTE, 0);
        myCal.set(Calendar.SECOND, 0);
        myCal.set(Calendar.MILLISECOND, 0);
        return myCal.getTime();
    }

    /**
     * A null date yields null instead of throwing.
     */
    public static String Format(Date date, String format) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * The order must match Calendar.MONTH, which runs from 0 for January to 11 for December,
     * because GetMonthName indexes this array with it directly.
     */
    public static MonthName Months[] = {
            new MonthName("Январь", "Января", "Янв"),
            new MonthName("Февраль", "Февраля", "Фев"),
            new MonthName("Март", "Марта", "Март"),
            new MonthName("Апрель", "Апреля", "Апр"),
            new MonthName("Май", "Мая", "Май"),
            new MonthName("Июнь", "Июня", "Июнь"),
            new MonthName("Июль", "Июля", "Июль"),
            new MonthName("Август", "Августа", "Авг"),
            new MonthName("Сентябрь", "Сентября", "Сент"),
            new MonthName("Октябрь", "Октября", "Окт"),
            new MonthName("Ноябрь", "Ноября", "Ноя"),
            new MonthName("Декабрь", "Декабря", "Дек"),
    };

    public static MonthName GetMonthName(Calendar date) {
        return Months[date.get(Calendar.MONTH)];
    }

    public static MonthName GetMonthName(Date date) {
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);
        return GetMonthName(myCal);
    }

    /**
     * Starts with Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
     * and GetDayOfWeekName subtracts one to index here.
     */
    public static DayOfWeekName DaysOfWeek[] = {
            new DayOfWeekName("Воскресенье", "Вс"),
            new DayOfWeekName("Понедельник", "Пн"),
            new DayOfWeekName("Вторник", "Вт"),
            new DayOfWeekName("Среда", "Ср"),
            new DayOfWeekName("Четверг", "Чт"),
            new DayOfWeekName("Пятница", "Пт"),
            new DayOfWeekName("Суббота", "Сб"),
    };

    public static DayOfWeekName GetDayOfWeekName(Date date) {
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);
        return DaysOfWeek[(myCal.get(Calendar.DAY_OF_WEEK) - 1)];
    }

    /**
     * Splits the count into hours and remaining minutes, each with its plural word: 125 gives "2
     * часа и 5 минут" and 60 gives "1 час". Zero parts are dropped and " и " appears only when
     * both parts are present, so 0 or a negative count gives an empty string.
     */
    public static String GetTimeString(int totalMinutes){
        //Сначала часы, потом минуты.
        String result = "";
        int hours = 0, minutes = totalMinutes;
        if (totalMinutes >= 60) {
            hours = totalMinutes/60;
            minutes = totalMinutes%60;
        }
        if(hours > 0) {
            result += hours + " " + NumberTool.GradNumber(hours, "час", "часа", "часов");
        }
        if(hours > 0 && minutes > 0){
            result+=" и ";
        }
        if(minutes > 0) {
            result += minutes + " " + NumberTool.GradNumber(minutes, "минуту", "минуты", "минут");
        }
        return result;
    }

    /**
     * Uses the same split as GetTimeString but returns numbers: 90 gives Hours 1 and Minutes 30.
     * Values under 60, negatives included, stay whole in Minutes.
     */
    public static TimeModel GetTime(int totalMinutes){
        int hours = 0, minutes = totalMinutes;
        if (totalMinutes >= 60) {
            hours = totalMinutes/60;
            minutes = totalMinutes%60;
        }
        TimeModel result = new TimeModel();
        result.Hours = hours;
        result.Minutes = minutes;
        return result;
    }

    public static String GetDateString(Date date){
        return GetDateString(date, true, false);
    }

    /**
     * Puts the day number without a leading zero first, then the lowercase FullName2 of the month,
     * then the year and the lowercase weekday in parentheses if requested.
     */
    public static String GetDateString(Date date, boolean withYear, boolean withWeekDay) {
        String result = "";
        result += Format(date, "d");
        result += " " + GetMonthName(date).FullName2.toLowerCase();
        if(withYear) {
            result += " " + Format(date, "yyyy");
        }
        if (withWeekDay){
            result+=" (" + GetDayOfWeekName(date).FullName.toLowerCase() + ")";
        }
        return result;
    }

    /**
     * Zero-based like Calendar.MONTH, so March gives 2 and the value can index Months directly.
     */
    public static int GetIntMonth(Date date){
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);
        return myCal.get(Calendar.MONTH);
    }

    public static int GetIntYear(Date date){
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(date);
        return myCal.get(Calendar.YEAR);
    }
}
