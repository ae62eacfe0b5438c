// Stand-in for Google Mobile Ads' AdSize (play-services-ads before 20.0): the banner sizes, in dp.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
