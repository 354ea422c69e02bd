// Stand-in for the Facebook Android SDK's Request: a Graph API call that makes no network access
// and reports an empty Response to its callback on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Callback callback;

    /** session, graphPath, parameters and httpMethod are accepted and ignored. */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.callback = callback;
    }

    /** Posts callback.onCompleted(response) to the main looper; nothing is sent anywhere. */
    public void executeAsync() {
        // With no callback this does nothing; the SDK still sends the request, and its
        // executeAsync returns a RequestAsyncTask.
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new Response());
            }
        });
    }
}
