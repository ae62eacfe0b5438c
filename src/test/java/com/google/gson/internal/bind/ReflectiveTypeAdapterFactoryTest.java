/*
 * Drives ReflectiveTypeAdapterFactory directly, with identity field naming and the default
 * excluder. It checks that a subclass's own fields are written before inherited ones, that an
 * alternate name is accepted when reading, and that a class whose fields map to one JSON name
 * twice is refused when its adapter is created.
 */
package com.google.gson.internal.bind;

import static org.junit.Assert.assertEquals;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;

import org.junit.Test;

public class ReflectiveTypeAdapterFactoryTest {

    static class Base {
        int id;
    }

    static class Card extends Base {
        /**
         * Written as rank; r is only accepted on read, as the last assertion of the first test
         * shows.
         */
        @SerializedName(value = "rank", alternate = "r")
        int rank;
        String suit;
    }

    static class Clash extends Base {
        /**
         * Maps to the same JSON name as the inherited id field.
         */
        @SerializedName("id")
        int other;
    }

    /**
     * No instance creators are registered, so the factory falls back on its default ways of
     * building objects.
     */
    private final ConstructorConstructor constructors = new ConstructorConstructor(Collections.emptyMap());

    private final ReflectiveTypeAdapterFactory factory = new ReflectiveTypeAdapterFactory(constructors, FieldNamingPolicy.IDENTITY, Excluder.DEFAULT,
            new JsonAdapterAnnotationTypeAdapterFactory(constructors));

    private <T> TypeAdapter<T> adapter(Class<T> type) {
        return factory.create(new Gson(), TypeToken.get(type));
    }

    private static JsonReader reader(String json) {
        return new JsonReader(new StringReader(json));
    }

    @Test
    public void writesOwnFieldsBeforeTheSuperclassAndReadsThemBack() throws Exception {
        Card card = new Card();
        card.id = 7;
        card.rank = 12;
        card.suit = "hearts";
        StringWriter json = new StringWriter();
        adapter(Card.class).write(new JsonWriter(json), card);
        // Card's rank and suit come first and Base's id last.
        assertEquals("{\"rank\":12,\"suit\":\"hearts\",\"id\":7}", json.toString());

        Card back = adapter(Card.class).read(reader(json.toString()));
        assertEquals(7, back.id);
        assertEquals(12, back.rank);
        assertEquals("hearts", back.suit);

        assertEquals(5, adapter(Card.class).read(reader("{\"r\":5}")).rank);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAClassThatDeclaresOneNameTwice() {
        adapter(Clash.class);
    }
}
