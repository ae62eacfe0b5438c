// Stand-in for the shrunk JSON library's $Gson$Types (b.a.b.w.b_2): a is gson's type resolution.
package b.a.b.w;

import com.google.gson.internal.GsonTypes;

import java.lang.reflect.Type;

public final class b_2 {

    private b_2() {
    }

    public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
        return GsonTypes.resolve(context, contextRawType, toResolve);
    }
}
