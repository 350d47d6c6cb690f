/*
 * Gson adapter that converts java.util.Date to a single long value and back; it takes effect only
 * once it is registered for Date on a GsonBuilder.
 */
package com.obrelia.raseed.model.Utilities;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateDeserializer implements JsonSerializer<Date>, JsonDeserializer<Date> {


    // Dates are written and read as epoch milliseconds
    @Override
    public synchronized JsonElement serialize(Date src, Type srcType, JsonSerializationContext context) {
        return new JsonPrimitive(src.getTime());
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // A value of 1000 becomes one second after the epoch; a non-numeric element makes
        // getAsLong throw.
        return new Date(json.getAsLong());
    }
}
