// Stand-in for the Facebook Android SDK's AppEventsLogger: app activation is only logged locally.
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Lacks the SDK's newLogger and logEvent.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
        Log.d(TAG, "activateApp " + applicationId);
    }
}
