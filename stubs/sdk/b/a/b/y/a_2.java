// Stand-in for the shrunk JSON library's JsonReader (b.a.b.y.a_2): gson's JsonReader, with q() peek,
// o() null, b() begin object, g() has next, n() next name, r() skip value and e() end object. These
// throw no checked exception: an IOException comes out as r.
package b.a.b.y;

import b.a.b.r;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

public class a_2 extends JsonReader {

    public a_2(Reader in) {
        super(in);
    }

    public b_2 q() {
        try {
            return b_2.valueOf(peek().name());
        } catch (IOException ex) {
            throw new r(ex);
        }
    }

    public void o() {
        try {
            nextNull();
        } catch (IOException ex) {
            throw new r(ex);
        }
    }

    public void b() {
        try {
            beginObject();
        } catch (IOException ex) {
            throw new r(ex);
        }
    }

    public boolean g() {
        try {
            return hasNext();
        } catch (IOException ex) {
            throw new r(ex);
        }
    }

    public String n() {
        try {
            return nextName();
        } catch (IOException ex) {
            throw new r(ex);
        }
    }

    public void r() {
        try {
            skipValue();
        } catch (IOException ex) {
            throw new r(ex);
        }
    }

    public void e() {
        try {
            endObject();
        } catch (IOException ex) {
            throw new r(ex);
        }
    }
}
