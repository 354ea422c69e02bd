package mx.com.belvivo.akinet_demo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import mx.com.belvivo.akinet_demo.util.Utils;

/**
 * Registers this install with GCM and caches the registration ID, together with the app version
 * code, in private shared preferences.
 */
public class PushNotificationAkinet 
{
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	Context context;

	String SENDER_ID = Utils.getSenderID();
	String regid;

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	TextView mDisplay;
	private static final String TAG = "PushNotificationAkinet";
	
	SharedPreferences prefs;

	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


	/**
	 * The context must be an Activity whenever Play Services is missing but user-recoverable,
	 * since checkPlayServices casts it to show the error dialog.
	 */
	public PushNotificationAkinet(Context cntx) 
	{
		this.context = cntx;

		if (checkPlayServices()) 
		{
			// If this check succeeds, proceed with normal processing.
			// Otherwise, prompt user to get valid Play Services APK.
			gcm = GoogleCloudMessaging.getInstance(cntx);
			// Empty when nothing is stored or the app version changed since it was stored.
			regid = getRegistrationId(context);

			// Registration finishes asynchronously, so getRegid returns the empty string until
			// RegisterInBackground has run.
			if (regid.isEmpty()) 
			{
				registrarDispositivo();
			}
		} 
		else 
		{
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}
	
	public String getSENDER_ID() {
		return SENDER_ID;
	}

	public String getRegid() {
		return regid;
	}

	public void registrarDispositivo()
	{
		new RegisterInBackground().execute();
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 *
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private static String getRegistrationId(Context context) 
	{
		// All readers and writers here use the same preferences file, named after this class.
		final SharedPreferences prefs = context.getSharedPreferences(PushNotificationAkinet.class.getSimpleName(),  Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");

		if (registrationId.isEmpty()) 
		{
			Log.i(TAG, "Registration not found.");
			return "";
		}

		// Check if app was updated; if so, the stored registration ID
		// is discarded.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);

		// The MIN_VALUE default cannot match a version code read from the package, so a missing
		// stored version counts as a change.
		if (registeredVersion != currentVersion) 
		{
			Log.i(TAG, "App version changed.");
			return "";
		}

		return registrationId;
	}



	/**
	 * Unlike getRegistrationId, this returns null when nothing is stored and skips the version
	 * check.
	 */
	public static String getGCMPreferences(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PushNotificationAkinet.class.getSimpleName(),  Context.MODE_PRIVATE);
		return prefs.getString(PROPERTY_REG_ID, null);
	}


	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) 
	{
		try 
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// Looking up this app's own package is not expected to fail. It is wrapped unchecked
			// so callers need no try.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}


	private boolean checkPlayServices() 
	{
		// Returns false in both failure cases. When the user can fix the problem, a dialog is
		// shown with request code 9000. Otherwise the device is only logged as unsupported.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		if (resultCode != ConnectionResult.SUCCESS) 
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
			{
				GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();

			} 

			else 
			{
				Log.i(TAG, "This device is not supported.");
			}

			return false;
		}
		return true;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	public class RegisterInBackground extends AsyncTask<Void, Void, String> 
	{
		@Override
		protected String doInBackground(Void... params) 
		{
			String msg = "";

			try 
			{
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}

				// This is a blocking network call, hence doInBackground. On IOException, regid
				// keeps its previous value.
				regid = gcm.register(SENDER_ID);

				msg = "Device registered, registration ID=" + regid;
				Log.d("DEVICE REGISTRATION ID!!= ", regid);

				sendRegistrationIdToBackend();
			} 
			catch (IOException ex) 
			{
				msg = "Error :" + ex.getMessage();
			}

			return msg;
		}

		@Override
		protected void onPostExecute(String msg) 
		{
			// Runs on the UI thread even after a failed register, so whatever regid holds at that
			// point is stored with the current version.
			storeRegistrationId(context, regid);
		}
	}

	private void sendRegistrationIdToBackend() 
	{
	}


	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private static void storeRegistrationId(Context context, String regId) 
	{
		final SharedPreferences prefs = context.getSharedPreferences(PushNotificationAkinet.class.getSimpleName(),  Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

}
