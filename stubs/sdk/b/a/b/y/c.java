// Stand-in for the shrunk JSON library's JsonWriter (b.a.b.y.c): gson's JsonWriter, with h() null,
// b() begin object, a(name) a name and d() end object.
package b.a.b.y;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

public class c extends JsonWriter {

    public c(Writer out) {
        super(out);
    }

    public c h() throws IOException {
        nullValue();
        return this;
    }

    public c b() throws IOException {
        beginObject();
        return this;
    }

    public c a(String name) throws IOException {
        name(name);
        return this;
    }

    public c d() throws IOException {
        endObject();
        return this;
    }
}
