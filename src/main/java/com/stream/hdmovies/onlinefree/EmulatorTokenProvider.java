package com.stream.hdmovies.onlinefree;

import android.os.Build;

/**
 * Tells the server whether the app runs on an emulator: "1" for one, "0" otherwise.
 */
public class EmulatorTokenProvider {

    public static String getToken() {
        return Build.FINGERPRINT.startsWith("generic") ? "1" : "0";
    }
}
