// Stand-in for the Amazon ads SDK's ad type, under its shrunk name e.
package com.amazon.device.ads;

public interface e {
}
