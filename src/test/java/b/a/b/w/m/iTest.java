package b.a.b.w.m;

import static org.junit.Assert.assertEquals;

import b.a.b.t;
import b.a.b.v.c;

import com.google.gson.FieldNamingPolicy;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class iTest {

    static class Base {
        int id;
    }

    static class Card extends Base {
        @c(value = "rank", alternate = "r")
        int rank;
        String suit;
    }

    static class Clash extends Base {
        @c("id")
        int other;
    }

    private final i factory = new i(new b.a.b.w.c(), FieldNamingPolicy.IDENTITY::translateName, new b.a.b.w.d(), new d());

    @SuppressWarnings("unchecked")
    private <T> t<T> adapter(Class<T> type) {
        return (t<T>) factory.a(new b.a.b.e(), b.a.b.x.a_2.a(type));
    }

    private static b.a.b.y.a_2 reader(String json) {
        return new b.a.b.y.a_2(new StringReader(json));
    }

    @Test
    public void writesOwnFieldsBeforeTheSuperclassAndReadsThemBack() throws Exception {
        Card card = new Card();
        card.id = 7;
        card.rank = 12;
        card.suit = "hearts";
        StringWriter json = new StringWriter();
        adapter(Card.class).a(new b.a.b.y.c(json), card);
        assertEquals("{\"rank\":12,\"suit\":\"hearts\",\"id\":7}", json.toString());

        Card back = adapter(Card.class).a(reader(json.toString()));
        assertEquals(7, back.id);
        assertEquals(12, back.rank);
        assertEquals("hearts", back.suit);

        assertEquals(5, adapter(Card.class).a(reader("{\"r\":5}")).rank);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAClassThatDeclaresOneNameTwice() {
        adapter(Clash.class);
    }
}
