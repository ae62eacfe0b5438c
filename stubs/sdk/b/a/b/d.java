// Stand-in for the shrunk JSON library's FieldNamingStrategy (b.a.b.d): gson's translateName.
package b.a.b;

import com.google.gson.FieldNamingStrategy;

public interface d extends FieldNamingStrategy {
}
