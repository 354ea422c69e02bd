// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the base Activity for
// screens holding a YouTubePlayerView. Nothing to add to android.app.Activity here.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
