// Stand-in for the shrunk JSON library's ConstructorConstructor (b.a.b.w.c): a(type) is gson's
// constructor for the type.
package b.a.b.w;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;

public final class c {

    private final ConstructorConstructor constructors =
            new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList());

    @SuppressWarnings("unchecked")
    public <T> h<T> a(b.a.b.x.a_2<T> type) {
        final ObjectConstructor<T> constructor = constructors.get((TypeToken<T>) TypeToken.get(type.b()));
        return constructor::construct;
    }
}
