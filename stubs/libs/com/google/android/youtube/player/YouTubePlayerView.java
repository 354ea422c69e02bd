// Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain View that hands out a
// stand-in player. The player renders nothing and plays a loaded video through at once, reporting
// onLoading, onLoaded, onVideoStarted and onVideoEnded in order on the main looper.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    /**
     * Any Context is taken; the library's view throws IllegalStateException unless its context is
     * a YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Posts onInitializationSuccess(this, player, false) to the main looper; the key is ignored. */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) {
            return;
        }
        // Initialization always succeeds here; the library reports onInitializationFailure, for
        // example with DEVELOPER_KEY_INVALID for a bad key.
        final YouTubePlayer player = new StandInPlayer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private static final class StandInPlayer implements YouTubePlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        // Read when each report runs, so a listener set right after loadVideo still hears it.
        private PlayerStateChangeListener listener;

        @Override
        public void loadVideo(final String videoId) {
            post(new Report() {
                @Override
                void to(PlayerStateChangeListener l) {
                    l.onLoading();
                }
            });
            if (videoId == null || videoId.length() == 0) {
                post(new Report() {
                    @Override
                    void to(PlayerStateChangeListener l) {
                        l.onError(ErrorReason.NOT_PLAYABLE);
                    }
                });
                return;
            }
            post(new Report() {
                @Override
                void to(PlayerStateChangeListener l) {
                    l.onLoaded(videoId);
                }
            });
            post(new Report() {
                @Override
                void to(PlayerStateChangeListener l) {
                    l.onVideoStarted();
                }
            });
            post(new Report() {
                @Override
                void to(PlayerStateChangeListener l) {
                    l.onVideoEnded();
                }
            });
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            // Nothing is drawn, so the style changes nothing.
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        private void post(final Report report) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerStateChangeListener l = listener;
                    if (l != null) {
                        report.to(l);
                    }
                }
            });
        }

        private abstract static class Report {
            abstract void to(PlayerStateChangeListener listener);
        }
    }
}
