package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK (there is no push service here): the calls the home screen
 * makes, which record that push was set up and nothing more.
 */
public class OneSignal {

    /** Whether init() has run in this process. */
    public static boolean initialized;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public void init() {
            initialized = true;
        }
    }
}
