// Stand-in for the Amazon ads SDK's loaded-ad properties, under its shrunk name w: a() is the ad
// type.
package com.amazon.device.ads;

public final class w {

    private final String adType;

    w(String adType) {
        this.adType = adType;
    }

    public String a() {
        return adType;
    }
}
