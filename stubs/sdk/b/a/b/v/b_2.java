// Stand-in for the shrunk JSON library's @JsonAdapter (b.a.b.v.b_2): value is the field's adapter
// class, a t or a u.
package b.a.b.v;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b_2 {

    Class<?> value();
}
