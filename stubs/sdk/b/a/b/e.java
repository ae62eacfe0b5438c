// Stand-in for the shrunk JSON library's Gson (b.a.b.e): a(type) is gson's adapter for the type,
// reading with gson's IOException turned into r.
package b.a.b;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public class e {

    private final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public <T> t<T> a(b.a.b.x.a_2<T> type) {
        final TypeAdapter<T> adapter = gson.getAdapter((TypeToken<T>) TypeToken.get(type.b()));
        return new t<T>() {
            public void a(b.a.b.y.c writer, T value) throws IOException {
                adapter.write(writer, value);
            }

            public T a(b.a.b.y.a_2 reader) {
                try {
                    return adapter.read(reader);
                } catch (IOException ex) {
                    throw new r(ex);
                }
            }
        };
    }
}
