/*
 * Plays one YouTube video full screen in landscape with a chromeless player, for a video step of a
 * mixed survey. onCreate reads the URL extra and initializes the player only when the YouTube app
 * is installed with a version code above VERSION_REQUERIDA; otherwise it offers a store search for
 * the app. Once the player is ready it loads the id taken from the URL, and when playback ends the
 * state listener sets VideoFragment.next and finishes, so the resuming fragment moves the survey
 * on.
 */
package mx.com.belvivo.akinet_demo.encuestas_mixtas;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

public class VideoYouTubeApiActivityWithResult extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private static final String TAG = "VideoYoutubeApiActivity";	
	String VideoUrl;
	/**
	 * Used only in the store search query built by IntentAndroidMarket.
	 */
	private final static String PACKAGE_APP_YOUTUBE = "com.google.android.youtube";	
	private static final int VERSION_REQUERIDA = 4216;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_youtube_api);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// Extras are read and the player set up on every open, the first one included.
		try {
			VideoUrl = getIntent().getExtras().getString("URLVIDEO");
		}
		catch (Exception e) 
		{
			if(e != null)
				Log.e(TAG ,e.getMessage());
		}
		
		if(YouTubeIntents.isYouTubeInstalled(this) && 
				YouTubeIntents.getInstalledYouTubeVersionCode(this) > VERSION_REQUERIDA)
		{
			YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
			youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
		}
		else 
		{
			Utils.ShowConfirmDialog(IntentAndroidMarket(), VideoYouTubeApiActivityWithResult.this, "Youtube no esta instalado", "Desea Instalar Youtube?");
		}
	}
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		// Only a fresh initialization loads the video, sets the style and attaches the listener.
		if (!wasRestored) 
		{
			// VideoUrl is null when the URLVIDEO extra could not be read in onCreate.
			if(VideoUrl != null)
			{
				player.loadVideo(Utils.getIdVideoYoutube(VideoUrl));
			}
			else
			{
				PopupAkinet.getInstace().show(getApplicationContext(), PopupAkinet.ERROR_ICON, "VIDEO","No se puede reproducir el video");
			}

			player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

			player.setPlayerStateChangeListener(new MyPlayerStateChangeListener());

		}
	}
	/**
	 * Records the player state as a string; onVideoEnded is the only callback with an effect
	 * outside this class.
	 */
	private final class MyPlayerStateChangeListener implements
			YouTubePlayer.PlayerStateChangeListener {

		String playerState = "UNINITIALIZED";

		@Override
		public void onLoading() {
			playerState = "LOADING";
		}

		@Override
		public void onLoaded(String videoId) {
			playerState = String.format("LOADED %s", videoId);
		}

		@Override
		public void onAdStarted() {
			playerState = "AD_STARTED";
		}

		@Override
		public void onVideoStarted() {
			playerState = "VIDEO_STARTED";
		}

		@Override
		public void onVideoEnded() {
			playerState = "VIDEO_ENDED";
		 	// The flag is set before finish so the fragment already sees it when it resumes.
		 	VideoFragment.next = true;
			finish();
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
			playerState = "ERROR (" + reason + ")";
			if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
			}
		}
	}
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {

		// Shows the YouTube library's error dialog for the failure, using the result's ordinal as
		// the request code.
		result.getErrorDialog(this, result.ordinal()).show();
	}
	/**
	 * Builds a store search intent for the YouTube package, handed to the confirm dialog when the
	 * app is missing or its version is too old.
	 */
	public Intent IntentAndroidMarket() {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pname:" + PACKAGE_APP_YOUTUBE));
		return marketIntent;
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Reports app activation to the app-events logger on every resume, using the app id from
        // resources.
        AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
    
    }

}
