/*
 * Holds a shared string key naming the native ad slot.
 */
package com.mind.alltypestickerandstatus.util;

public class Constants {
    public static final String NATIVE_AD_ID = "native_ad";
}
