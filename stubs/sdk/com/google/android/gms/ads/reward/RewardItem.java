// Stand-in for Google Mobile Ads' reward.RewardItem (play-services-ads before 20.0): the reward a
// watched video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
