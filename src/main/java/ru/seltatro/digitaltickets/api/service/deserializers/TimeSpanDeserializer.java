/*
 * Parses a JSON string of the form hours:minutes:seconds into a TimeSpan, with an optional day
 * count and a dot in front. Days are folded into hours. A wrong number of parts is logged and
 * gives null.
 */
package ru.seltatro.digitaltickets.api.service.deserializers;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import ru.seltatro.digitaltickets.tools.types.TimeSpan;

public class TimeSpanDeserializer implements JsonDeserializer<TimeSpan> {

    @Override
    public TimeSpan deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        TimeSpan result = null;
        String responseRaw = json.getAsString();

        int days = 0;
        // With a day part, as in "1.02:30:00", days becomes 1 and "02:30:00" is parsed next,
        // giving 26 hours, 30 minutes and 0 seconds.
        if(responseRaw.contains(".")) {
            String[] splitsDays = responseRaw.split("\\.");
            if (splitsDays.length != 2) {
                Log.e("JsonDeserializer", "Incorrect format TimeSpan, expected 2 parts after split by '.', given: " + splitsDays.length);
                return result;
            }

            days = Integer.parseInt(splitsDays[0]);
            responseRaw = splitsDays[1];
        }

        String[] splits = responseRaw.split(":");
        if(splits.length!=3){
            Log.e("JsonDeserializer", "Incorrect format TimeSpan, expected 3 parts after split by ':', given: "+splits.length);
            return result;
        }

        // A non-numeric part makes parseInt throw NumberFormatException, which is not caught here.
        int hours = Integer.parseInt(splits[0]);
        int minutes = Integer.parseInt(splits[1]);
        int seconds = Integer.parseInt(splits[2]);

        result = new TimeSpan(hours + days*24, minutes, seconds);

        return result;
    }
}
