// Stand-in for the shrunk JSON library's Primitives (b.a.b.w.j): a is gson's isPrimitive.
package b.a.b.w;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

public final class j {

    private j() {
    }

    public static boolean a(Type type) {
        return Primitives.isPrimitive(type);
    }
}
