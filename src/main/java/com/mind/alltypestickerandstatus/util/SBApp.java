/*
 * Owns a single AdSettings created along with the Application. Every screen that reaches it
 * through getAdSettings or the track methods therefore shares one pacing state for the whole
 * process.
 */
package com.mind.alltypestickerandstatus.util;

import android.app.Application;

import com.mind.alltypestickerandstatus.adlib.AdSettings;

/**
 * The application. It keeps the ad settings and hands the screens' actions and back presses on to
 * them, which pace the interstitial ads.
 */
public class SBApp extends Application {
    private final AdSettings adSettings = new AdSettings();

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void trackAction() {
        adSettings.trackAction();
    }

    public void trackBackPress(int count) {
        adSettings.trackBackPress(count);
    }
}
