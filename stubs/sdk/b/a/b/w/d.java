// Stand-in for the shrunk JSON library's Excluder (b.a.b.w.d): gson's default excluder (static and
// transient fields, anonymous and local classes).
package b.a.b.w;

import com.google.gson.internal.Excluder;

import java.lang.reflect.Field;

public final class d {

    private final Excluder excluder = Excluder.DEFAULT;

    public boolean a(Class<?> clazz, boolean serialize) {
        return excluder.excludeClass(clazz, serialize);
    }

    public boolean a(Field field, boolean serialize) {
        return excluder.excludeField(field, serialize);
    }
}
