// Stand-in for the shrunk JSON library's JsonSyntaxException (b.a.b.r): gson's own is final, so
// this extends its parent.
package b.a.b;

import com.google.gson.JsonParseException;

public class r extends JsonParseException {

    public r(Throwable cause) {
        super(cause);
    }
}
