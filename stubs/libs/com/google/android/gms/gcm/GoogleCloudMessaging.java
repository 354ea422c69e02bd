// Stand-in for Google Play services' GoogleCloudMessaging: register() makes a registration id on
// the device (no network) and keeps it in the stand-in's own private SharedPreferences, so later
// registrations answer the same id.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static final String PREFS_NAME = "com.google.android.gms.gcm.standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String ID_PREFIX = "standin-gcm-";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new GoogleCloudMessaging(app != null ? app : context);
        }
        return instance;
    }

    /** Returns this device's registration id, making and keeping one on first use. */
    public synchronized String register(String... senderIds) throws IOException {
        // senderIds are ignored and no IOException is ever thrown, while the library's register
        // can fail, for example with SERVICE_NOT_AVAILABLE.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = ID_PREFIX + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
