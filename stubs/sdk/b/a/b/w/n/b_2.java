// Stand-in for the shrunk JSON library's ReflectionAccessor (b.a.b.w.n.b_2): a(object) is gson's
// makeAccessible.
package b.a.b.w.n;

import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.AccessibleObject;

public final class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(AccessibleObject object) {
        ReflectionHelper.makeAccessible(object);
    }
}
