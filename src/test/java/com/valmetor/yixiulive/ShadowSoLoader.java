package com.valmetor.yixiulive;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no native libraries for Fresco to load (Robolectric gives the app no native library folder):
 * SoLoader runs in its own test mode, as Fresco's JVM tests run it.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
