// Stand-in for the YouTube Android Player API's YouTubePlayer: the player handed out by
// YouTubePlayerView, with its listener and enum types.
package com.google.android.youtube.player;

/**
 * Just three methods; the library's also has play, pause, cueVideo and release.
 */
public interface YouTubePlayer {

    /** Loads and plays the video with this id. */
    void loadVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /** Something that can initialize a player (YouTubePlayerView). */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    /**
     * The library has more reasons, such as EMBEDDING_DISABLED.
     */
    enum ErrorReason {
        NOT_PLAYABLE,
        NETWORK_ERROR,
        UNEXPECTED_SERVICE_DISCONNECTION,
        INTERNAL_ERROR,
        UNKNOWN
    }
}
