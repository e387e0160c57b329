/*
 * Converts java.util.Date to and from a fixed ISO-8601 UTC string for Gson, using one
 * SimpleDateFormat shared by both directions under a lock.
 */
package com.talvotra.flo.commonhelpers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IsoDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private DateFormat dateFormat;

    public IsoDateTypeAdapter() {
        // The 'Z' is a literal, not an offset pattern, so output always ends in Z with
        // milliseconds. Input must match exactly, which means a string without ".SSS" or with a
        // "+01:00" offset fails to parse.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // SimpleDateFormat keeps mutable state, so format and parse calls must not overlap across
        // threads.
        synchronized (dateFormat) {
            String dateTime = dateFormat.format(src);
            return new JsonPrimitive(dateTime);
        }
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            synchronized (dateFormat) {
                Date date = dateFormat.parse(json.getAsString());
                return date;
            }
        } catch (ParseException e) {
            // The unparsable text becomes the JsonParseException message, with the ParseException
            // attached as its cause.
            throw new JsonParseException(json.getAsString(), e);
        }
    }
}
