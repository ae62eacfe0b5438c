// Stand-in for the Amazon ads SDK's ad listener, under its shrunk name o1: a(e, m) load failed,
// a(e, w) loaded, b(e) dismissed.
package com.amazon.device.ads;

public interface o1 {

    void a(e ad, m error);

    void a(e ad, w properties);

    void b(e ad);
}
