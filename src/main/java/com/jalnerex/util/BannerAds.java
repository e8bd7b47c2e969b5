package com.jalnerex.util;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: the slot is left empty.
 */
public class BannerAds {

    public static void showBannerAds(Context context, LinearLayout adView) {
    }
}
