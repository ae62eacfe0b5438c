// Stand-in for Google Mobile Ads' AdMobAdapter: only the key of an AdRequest's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
