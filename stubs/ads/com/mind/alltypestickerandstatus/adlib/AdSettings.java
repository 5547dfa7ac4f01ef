/*
 * Stand-in for the ad library's ad settings: the app's interstitial pacing hooks land here, and no
 * ad is ever shown.
 */
package com.mind.alltypestickerandstatus.adlib;

public class AdSettings {
    public void trackAction() {
    }

    public void trackBackPress(int count) {
    }
}
