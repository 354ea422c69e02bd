/*
 * Plays a campaign video in landscape inside the YouTube player view and, when it ends, opens the
 * rating screen. onCreate reads the item, video URL and CampanaClienteId from the intent. If the
 * YouTube app is present and new enough, it initializes the player with this activity as listener;
 * otherwise it passes a market search intent to a confirm dialog. A fresh initialization loads the
 * video and registers a state listener whose end-of-video callback calls CalificarEncuesta and
 * finishes. SendData leads to the same rating step after a GetSumaAkipesosCampana post is answered
 * with CODIGO_OK.
 */
package mx.com.belvivo.akinet_demo.activities;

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
import com.loopj.android.http.JsonHttpResponseHandler;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoYouTubeApiActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * The installed YouTube version code must be strictly greater, so a version code of exactly
     * 4216 gets the install prompt.
     */
    private static final int VERSION_REQUERIDA = 4216;
    private static final String TAG = "VideoYoutubeApiActivity";
    /**
     * These three are set from the extras and forwarded to CalificarActivity; they stay null or 0
     * if reading the extras fails.
     */
    ItemEncuestas item;
    int mCampanaClienteId;
    String VideoUrl;
    private static final String PACKAGE_APP_YOUTUBE = "com.google.android.youtube";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_youtube_api);

        // Forces landscape before the player is set up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Extras are read and the player set up on every open, the first one included.
        try {
            item = getIntent().getExtras().getParcelable("Item");
            VideoUrl = getIntent().getExtras().getString("URLVIDEO");
            mCampanaClienteId = getIntent().getExtras().getInt("CampanaClienteId");
        }catch (Exception e){
            // With no extras bundle, the fields keep their defaults, and the null URL then leads
            // to the error popup in onInitializationSuccess.
            if(e != null)
                Log.e(TAG, e.getMessage());
        }

        // isYouTubeInstalled is checked first, so the version code is only queried when the app is
        // present.
        if(YouTubeIntents.isYouTubeInstalled(this) && YouTubeIntents.getInstalledYouTubeVersionCode(this) > VERSION_REQUERIDA){

            YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);

            // The outcome arrives in onInitializationSuccess or onInitializationFailure below.
            youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        }else{
            // The player view is never initialized in this branch, so no video plays and the
            // player never reaches the rating step.
            Utils.ShowConfirmDialog(IntentAndroidMarket(), this, "Youtube no esta instalado", "Desea Instalar Youtube?");
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own state, so loading, styling and the listener are applied
        // only on a fresh initialization.
        if (!wasRestored) {
            if(VideoUrl != null){
                // Utils.getIdVideoYoutube turns the stored URL into the id passed to loadVideo,
                // which starts playback once loaded.
                player.loadVideo(Utils.getIdVideoYoutube(VideoUrl));
            }else{
                // Shown with the application context; the player is still styled and given its
                // listener afterwards.
                PopupAkinet.getInstace().show(this.getApplicationContext(), PopupAkinet.ERROR_ICON, "VIDEO", "No se puede reproducir el video");
            }

            // CHROMELESS shows no player controls, so playback runs to the end unless the user
            // leaves the screen.
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            player.setPlayerStateChangeListener(new MyPlayerStateChangeListener());
        }

    }

    /**
     * Keeps a text label of the latest player event, and moves on to rating when playback ends.
     */
    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        String playerState = "UNINITIALIZED";
        @Override
        public void onLoading() {
            playerState = "LOADING";
        }

        @Override
        public void onLoaded(String videoId) {
            // E.g. a video id "abc123" gives "LOADED abc123".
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
            // Rating opens first, then finish removes the player, so back from rating skips it.
            CalificarEncuesta();
            finish();
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            // E.g. a network failure gives "ERROR (NETWORK_ERROR)"; the activity stays open.
            playerState = "ERROR (" + reason + ")";
            if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The result's ordinal is used as the request code for the error dialog the result
        // supplies.
        result.getErrorDialog(this, result.ordinal()).show();
    }

    /**
     * Posts {"id": id} to Campana/GetSumaAkipesosCampana. A CODIGO_OK reply opens rating and
     * finishes; any other code leaves the screen as it is; a failure shows a short "Error" toast
     * and finishes.
     */
    private void SendData(String id){

        JSONObject data = new JSONObject();
        try {
            data.put("id", id);

            AkinetClient.post(getApplicationContext(), "Campana", "GetSumaAkipesosCampana", data, new JsonHttpResponseHandler(){
                @Override
                public void onFinish() {
                    super.onFinish();
                }
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    Log.e(TAG, e.toString());
                    Utils.ShowShortToast(VideoYouTubeApiActivity.this, "Error");
                    finish();
                }
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if(response.getInt("Codigo")==AkinetClient.CODIGO_OK){
                            CalificarEncuesta();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.toString());
                    }
                }
            });
        } catch(Exception e){
            // A failure while building the JSON body or issuing the post is only logged.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Does not finish itself; both callers call finish() right after it.
     */
    public void CalificarEncuesta(){
        Intent CalificarIntent = new Intent(VideoYouTubeApiActivity.this, CalificarActivity.class);
        CalificarIntent.putExtra("Item", item);
        CalificarIntent.putExtra("CampanaClienteId", mCampanaClienteId);
        startActivity(CalificarIntent);
    }

    public Intent IntentAndroidMarket(){
        // Market search URI for the YouTube package, handed to the confirm dialog in onCreate.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pname:" + PACKAGE_APP_YOUTUBE));
        return marketIntent;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports activation with the same app id on each resume.
        AppEventsLogger.activateApp(getApplicationContext(),getResources().getString(R.string.app_id));
    }
}
