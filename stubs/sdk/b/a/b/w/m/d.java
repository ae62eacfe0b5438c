// Stand-in for the shrunk JSON library's JsonAdapterAnnotationTypeAdapterFactory (b.a.b.w.m.d):
// gson's own takes gson's annotation and is not public, so this one is written here. a(...) makes
// the adapter a b_2 annotation names, either a t itself or what a u makes for the field's type.
package b.a.b.w.m;

import b.a.b.e;
import b.a.b.t;
import b.a.b.u;
import b.a.b.v.b_2;
import b.a.b.w.c;
import b.a.b.x.a_2;

public final class d {

    t<?> a(c constructorConstructor, e context, a_2<?> type, b_2 annotation) {
        Object instance = constructorConstructor.a(a_2.a(annotation.value())).a();
        if (instance instanceof t) {
            return (t<?>) instance;
        }
        if (instance instanceof u) {
            return ((u) instance).a(context, type);
        }
        throw new IllegalArgumentException("@b_2 value " + instance.getClass().getName()
                + " is neither a t nor a u, on a field of type " + type.b());
    }
}
