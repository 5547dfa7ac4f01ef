/*
 * Stand-in for the ad library's banner helper: it is given the banner's container and leaves it
 * empty.
 */
package com.mind.alltypestickerandstatus.adlib;

import android.app.Activity;
import android.widget.LinearLayout;

public class BannerAdHelper {
    public BannerAdHelper(Activity activity, LinearLayout container, int type) {
    }
}
