/*
 * Wraps a Joda-Time Period and treats it as a length of time: arithmetic, equality, hashing and
 * text all go through its total milliseconds, found by converting the period to a standard
 * duration. Constructors build the period from a millisecond count or from separate day to
 * millisecond fields. Add and FromDate return new instances and leave their inputs unchanged.
 */
package ru.seltatro.digitaltickets.tools.types;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.Period;

/**
 * Временной интервал.
 */
public class TimeSpan implements Serializable {
    private static final String TRAILING_ZEROS = "0000000";

    // Fields
    public Period period;

    // Constructors
    /**
     * Создание нулевого временного интервала
     */
    public TimeSpan() {
        this.period = new Period( 0l );
    }

    public TimeSpan( long milliseconds ) {
        // Joda spreads the count over hours, minutes, seconds and millis, e.g. 5400000 ms becomes
        // 1 hour 30 minutes.
        this.period = new Period( milliseconds );
    }

    public TimeSpan( double milliseconds ) {
        // The cast drops any fraction, so 1.9 becomes 1 ms.
        this.period = new Period( ( long ) milliseconds );
    }

    public TimeSpan( int hours, int minutes, int seconds ) {
        this( 0, hours, minutes, seconds );
    }

    public TimeSpan( int days, int hours, int minutes, int seconds ) {
        this( days, hours, minutes, seconds, 0 );
    }

    public TimeSpan( int days, int hours, int minutes, int seconds, int milliseconds ) {
        // Fields stay as given and are not normalised: 90 minutes stays 90 minutes, though the
        // total length still counts them.
        this.period = new Period().withDays( days ).withHours( hours ).withMinutes( minutes ).withSeconds( seconds ).withMillis( milliseconds );
    }

    // Properties

    // Полная длительность интервала в миллисекундах
    public long getMilliseconds() {
        // A day counts as 24 hours, so TimeSpan(1,0,0,0) gives 86400000.
        return this.period.toStandardDuration().getMillis();
    }

    // Methods
    public static TimeSpan Add( TimeSpan t1, TimeSpan t2 ) {
        // The result is rebuilt from the summed milliseconds, so its fields come out normalised.
        return new TimeSpan( t1.getMilliseconds() + t2.getMilliseconds() );
    }

    public TimeSpan Add( TimeSpan t1 ) {
        return new TimeSpan( this.getMilliseconds() + t1.getMilliseconds() );
    }

    @Override
    public boolean equals( Object other ) {
        boolean result = false;
        if( other != null ) {
            if( other == this ) {
                result = true;
            } else if( getClass() == other.getClass() ) {
                TimeSpan otherTimeSpan = ( TimeSpan ) other;
                // Only total lengths matter, so TimeSpan(0,1,30,0) equals TimeSpan(5400000L).
                result = this.getMilliseconds() == otherTimeSpan.getMilliseconds();
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Equal lengths give equal hashes, as equals compares the total length.
        return Long.valueOf( this.getMilliseconds() ).hashCode();
    }

    public boolean Equals( TimeSpan other ) {
        return this.equals( other );
    }

    public static boolean Equals( TimeSpan time1, TimeSpan time2 ) {
        // time1 must not be null; a null time2 yields false.
        return time1.Equals( time2 );
    }

    // Сравнение по минутам
    public boolean EqualsToMinutes( TimeSpan other ) {
        boolean result = true;
        if( other == null ) {
            result = false;
        } else if( !( other == this ) ) {
            // Whole minutes are truncated, so 0 ms and 59999 ms compare equal.
            if( this.period.toStandardDuration().getStandardMinutes() != other.period.toStandardDuration().getStandardMinutes() ) {
                result = false;
            }
        }

        return result;
    }


    public static TimeSpan FromTicks( long ticks ) {
        return new TimeSpan( ticks );
    }

    public static TimeSpan FromNow() {
        return TimeSpan.FromDate( new Date() );
    }


    public static TimeSpan FromDate( Date date ) {
        Calendar c = Calendar.getInstance();
        c.setTime( date );
        // Keeps only the time of day in the default time zone; the date part is dropped.
        return new TimeSpan( c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) );
    }

    public String toStringShort() {
        // Hours come from the total length and minutes from the minute field, so 90 unnormalised
        // minutes print as "01:90".
        return String.format( "%02d:", this.period.toStandardDuration().getStandardHours() ) +
                String.format( "%02d", this.period.getMinutes() );
    }

    @Override
    public String toString() {
        long ms = this.period.toStandardDuration().getMillis();
        return String.valueOf( ms );
    }
}
