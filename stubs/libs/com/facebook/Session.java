// Stand-in for the Facebook Android SDK's Session: a local sign-in session. Opening it makes an
// access token on the device (no network, no login screen) and keeps it in the stand-in's own
// private SharedPreferences; state changes are posted to the status callbacks on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

    /** Told about every state change of a session it is registered with. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** What to open a session with: the permissions asked for and a callback. */
    public static class OpenRequest {
        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions == null
                    ? new ArrayList<String>() : new ArrayList<String>(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /** A request for more permissions on an opened session. */
    public static class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            // Copied: a caller may pass the session's own declined list.
            this.permissions = permissions == null
                    ? new ArrayList<String>() : new ArrayList<String>(permissions);
        }
    }

    private static final String PREFS_NAME = "com.facebook.standin.Session";
    private static final String KEY_TOKEN = "access_token";
    private static final String BUNDLE_KEY_TOKEN = "com.facebook.standin.Session.access_token";
    private static final String TOKEN_PREFIX = "standin-fb-";

    private static final Object LOCK = new Object();
    private static Session activeSession;

    private final Context context;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> declinedPermissions = new ArrayList<String>();
    private SessionState state;
    private String accessToken;

    /** A session with the kept token (state CREATED_TOKEN_LOADED) or without one (CREATED). */
    public Session(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.accessToken = prefs().getString(KEY_TOKEN, null);
        this.state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        synchronized (LOCK) {
            return activeSession;
        }
    }

    public static void setActiveSession(Session session) {
        synchronized (LOCK) {
            activeSession = session;
        }
    }

    /**
     * Rebuilds a session from a Bundle written by saveSession. Returns null when the bundle holds
     * no saved session. cachingStrategy is ignored (callers pass null).
     */
    public static Session restoreSession(Context context, Object cachingStrategy,
            StatusCallback callback, Bundle bundle) {
        if (bundle == null || !bundle.containsKey(BUNDLE_KEY_TOKEN)) {
            return null;
        }
        Session session = new Session(context);
        String token = bundle.getString(BUNDLE_KEY_TOKEN);
        if (token != null) {
            session.accessToken = token;
            session.state = SessionState.CREATED_TOKEN_LOADED;
        }
        session.addCallback(callback);
        return session;
    }

    /** Stores the session's token (possibly null) in the bundle for restoreSession. */
    public static void saveSession(Session session, Bundle bundle) {
        if (session == null || bundle == null) {
            return;
        }
        bundle.putString(BUNDLE_KEY_TOKEN, session.accessToken);
    }

    /**
     * Makes a new session, sets it active and, when allowLoginUI is true or a token is kept,
     * opens it (callback is told OPENED on the main looper).
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        // When neither allowLoginUI nor a kept token applies, the SDK returns null and leaves the
        // active session alone; this sets the new, unopened session active and returns it.
        Session session = new Session(activity);
        setActiveSession(session);
        session.addCallback(callback);
        if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED) {
            session.open(null);
        }
        return session;
    }

    /**
     * Reopens the kept token: returns a new OPENED session, set active, when a token is kept;
     * otherwise null (and the active session is left as it was).
     */
    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Session(context);
        if (session.state != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        setActiveSession(session);
        session.open(null);
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    /** The access token, or null when the session holds none. */
    public String getAccessToken() {
        return accessToken;
    }

    /** Opens the session (state OPENED), adding the request's callback to this session's. */
    public void openForPublish(OpenRequest openRequest) {
        // Opens from any state, OPENED or CLOSED included, where the SDK throws
        // UnsupportedOperationException unless the session is CREATED or CREATED_TOKEN_LOADED; the
        // request's permissions are never read.
        open(openRequest == null ? null : openRequest.callback);
    }

    /**
     * Clears the requested permissions from the declined list, then re-reports the current state
     * to the callbacks.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        // The SDK shows a permission dialog and then reports OPENED_TOKEN_UPDATED; here no dialog
        // appears and the unchanged state is reported again, even when the session is not opened.
        if (newPermissionsRequest != null) {
            declinedPermissions.removeAll(newPermissionsRequest.permissions);
        }
        notifyCallbacks(state);
    }

    /** This session's own, mutable list of declined permissions; empty unless a caller adds. */
    public List<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    /** Adds a callback; one already added is not added twice. */
    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** There is no login screen, so no result is ever consumed. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
            Intent data) {
        return false;
    }

    /** Forgets the token (here and in the kept preferences) and closes the session. */
    public void closeAndClearTokenInformation() {
        accessToken = null;
        prefs().edit().clear().commit();
        declinedPermissions.clear();
        state = SessionState.CLOSED;
        notifyCallbacks(state);
    }

    private void open(StatusCallback callback) {
        addCallback(callback);
        if (accessToken == null) {
            accessToken = TOKEN_PREFIX + UUID.randomUUID().toString().replace("-", "");
        }
        prefs().edit().putString(KEY_TOKEN, accessToken).commit();
        state = SessionState.OPENED;
        notifyCallbacks(state);
    }

    private void notifyCallbacks(final SessionState reported) {
        List<StatusCallback> targets;
        synchronized (callbacks) {
            targets = new ArrayList<StatusCallback>(callbacks);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (final StatusCallback callback : targets) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, reported, null);
                }
            });
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String toString() {
        return "Session{state=" + state + "}";
    }
}
