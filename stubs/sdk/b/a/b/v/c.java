// Stand-in for the shrunk JSON library's @SerializedName (b.a.b.v.c): the field's JSON name and the
// other names it is read under.
package b.a.b.v;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c {

    String value();

    String[] alternate() default {};
}
