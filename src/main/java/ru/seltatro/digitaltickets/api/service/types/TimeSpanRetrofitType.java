/*
 * Wraps a TimeSpan and uses its toStringShort result as the text form. Calling toString with a
 * null value throws NullPointerException.
 */
package ru.seltatro.digitaltickets.api.service.types;

import ru.seltatro.digitaltickets.tools.types.TimeSpan;

@SuppressWarnings("unused")
public class TimeSpanRetrofitType extends BaseRetrofitType<TimeSpan> {

    @SuppressWarnings("unused")
    public TimeSpanRetrofitType(TimeSpan value) {
        super(value);
    }

    @Override
    public String toString() {
        return _value.toStringShort();
    }
}
