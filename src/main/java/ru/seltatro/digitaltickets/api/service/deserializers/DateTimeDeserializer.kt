/*
 * Gson deserializer that turns a JSON string into a Joda DateTime by parsing it against one fixed
 * pattern with no time zone or fractional seconds.
 */
package ru.seltatro.digitaltickets.api.service.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.lang.reflect.Type

class DateTimeDeserializer : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DateTime {
        // A JSON null or missing element fails at the non-null assertion.
        val response = json!!.asString
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").parseDateTime(response)
    }
}
