// Stand-in for the shrunk JSON library's JsonToken (b.a.b.y.b_2): gson's JsonToken constants.
package b.a.b.y;

public enum b_2 {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
