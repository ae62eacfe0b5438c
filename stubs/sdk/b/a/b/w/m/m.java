// Stand-in for the shrunk JSON library's TypeAdapterRuntimeTypeWrapper (b.a.b.w.m.m): gson's own is
// not public, so this one is written here. It writes a value with the adapter of the value's own
// class when the declared type is a plain class or a type variable, and reads with the declared
// type's adapter.
package b.a.b.w.m;

import b.a.b.e;
import b.a.b.t;
import b.a.b.x.a_2;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class m<T> extends t<T> {

    private final e context;
    private final t<T> delegate;
    private final Type type;

    m(e context, t<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public void a(b.a.b.y.c writer, T value) throws IOException {
        t<T> chosen = delegate;
        if (value != null && (type instanceof Class || type instanceof TypeVariable) && value.getClass() != type) {
            chosen = (t<T>) context.a(a_2.a(value.getClass()));
        }
        chosen.a(writer, value);
    }

    public T a(b.a.b.y.a_2 reader) {
        return delegate.a(reader);
    }
}
