/*
 * Checks that the Gson set-up with DateDeserializer writes a Date as epoch millis and reads that
 * number back as the same instant.
 */
package com.obrelia.raseed.model.Utilities;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Date;
import org.junit.Test;

/** Dates travel as epoch millis through the Gson set-up that Service registers DateDeserializer on. */
public class DateDeserializerTest {

    /**
     * A static nested class with a Date field gives Gson a plain field to reflect on.
     */
    static class Holder { Date creationDate; }

    @Test
    public void dateTravelsAsEpochMillisAndComesBackAsTheSameInstant() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
        Holder sent = new Holder();
        sent.creationDate = new Date(1718000123456L);
        String json = gson.toJson(sent);
        // Gson's default writes Date as formatted text, so this plain number shows the registered
        // adapter also controls writing.
        assertEquals("{\"creationDate\":1718000123456}", json);
        // The round trip must keep every millisecond, including the trailing 456.
        assertEquals(sent.creationDate, gson.fromJson(json, Holder.class).creationDate);
    }
}
