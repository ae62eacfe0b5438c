// Stand-in for the shrunk JSON library's ObjectConstructor (b.a.b.w.h): a() makes a new instance.
package b.a.b.w;

public interface h<T> {

    T a();
}
