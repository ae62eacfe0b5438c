// Stand-in for the shrunk JSON library's TypeAdapterFactory (b.a.b.u).
package b.a.b;

public interface u {

    <T> t<T> a(e context, b.a.b.x.a_2<T> type);
}
