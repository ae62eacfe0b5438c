// Stand-in for the Amazon ads SDK's load error, under its shrunk name m: a() is its code, b() its
// message.
package com.amazon.device.ads;

public interface m {

    enum Code {
        /**
         * Only two codes here; the SDK's own error codes also include values such as
         * INTERNAL_ERROR and NETWORK_TIMEOUT.
         */
        NETWORK_ERROR, NO_FILL
    }

    Code a();

    String b();
}
