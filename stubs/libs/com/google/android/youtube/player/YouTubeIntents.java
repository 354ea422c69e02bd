// Stand-in for the YouTube Android Player API's YouTubeIntents: whether the YouTube app
// (package com.google.android.youtube) is installed, read from the PackageManager.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class YouTubeIntents {
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeIntents() {
    }

    public static boolean isYouTubeInstalled(Context context) {
        return packageInfo(context) != null;
    }

    /** The installed YouTube app's version code, or -1 when it is not installed. */
    @SuppressWarnings("deprecation")
    public static int getInstalledYouTubeVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
