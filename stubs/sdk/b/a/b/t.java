// Stand-in for the shrunk JSON library's TypeAdapter (b.a.b.t): a(writer, value) writes, a(reader)
// reads. Unlike gson's, reading throws no checked exception.
package b.a.b;

import java.io.IOException;

public abstract class t<T> {

    public abstract void a(b.a.b.y.c writer, T value) throws IOException;

    public abstract T a(b.a.b.y.a_2 reader);
}
