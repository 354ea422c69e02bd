/*
 * Start screen that sends the user to registration, email login or Facebook login. Registration
 * and login are started for result, and a RESULT_OK from either makes onActivityResult finish this
 * screen. The Facebook path keeps one active Session: onCreate restores or creates it, and
 * UpdateLoginState inspects it after each status callback. Once the session is open with every
 * requested permission granted, RegistroFacebook stores the token and posts
 * "IniciaSesionFacebook", and a success code launches MainActivity. Declined permissions bring up
 * a dialog that asks for them again.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Arrays;
import java.util.List;

import mx.com.belvivo.akinet_demo.PushNotificationAkinet;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.SessionManager;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends BaseActivity {
	private static final String TAG = "InitActivity";
	/**
	 * One request code is shared by the registration, login and main screens, so the check in
	 * onActivityResult covers all three.
	 */
	private static final int REQUEST_EXIT = 0;
	private Button btnRegistrar, btnLogear, btnFacebook;
	/**
	 * These four permissions are requested on every open, and UpdateLoginState checks the same
	 * four names.
	 */
	private List<String> mPermissions = Arrays.asList("email",
			"public_profile", "publish_actions", "user_birthday");
	/**
	 * A single callback instance, so the object added in onStart is the one removed in onStop and
	 * the one passed to every open request.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_init);
		// Above Gingerbread the thread policy permits everything, so disk or network work on the
		// main thread triggers no StrictMode penalty.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		btnRegistrar = (Button) findViewById(R.id.a_init_btn_registro);
		btnLogear = (Button) findViewById(R.id.a_init_btn_login);
		btnFacebook = (Button) findViewById(R.id.a_init_btn_login_facebook);

		// Eventos

		btnRegistrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(InitActivity.this, RegistroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_EXIT);
			}
		});
		btnLogear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(InitActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_EXIT);
			}
		});

		// Inicializa la sesion de Facebook
		Session facebookSession = Session.getActiveSession();
		// A session saved in onSaveInstanceState is restored first, and a fresh one is made only
		// if none comes back; an already active session is left as it is.
		if (facebookSession == null) {
			if (bundle != null) {
				facebookSession = Session.restoreSession(this, null,statusCallback, bundle);
			}
			if (facebookSession == null) {
				facebookSession = new Session(this);
			}
			Session.setActiveSession(facebookSession);
			// CREATED_TOKEN_LOADED means a cached token was found, so the session is reopened with
			// the same publish permissions. The callback then reports the opened session, so it is
			// not reported here a second time.
			if (facebookSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				facebookSession.openForPublish(new Session.OpenRequest(this).setPermissions(mPermissions).setCallback(statusCallback));
				return;
			}
		}
		// Reached for a new session without a cached token and for any session that was already
		// active.
		UpdateLoginState(null);
	}

	/**
	 * For example, after a logout the session is closed, so the else branch builds and opens a new
	 * one.
	 */
	private void onClickFacebookLogin() {
		Session session = Session.getActiveSession();
		// A session that was never opened can be opened directly; a closed one cannot be reopened,
		// so a new one is made and opened with the same permissions.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForPublish(new Session.OpenRequest(this).setPermissions(mPermissions).setCallback(statusCallback));
		} else {
			session = new Session(this);
			Session.setActiveSession(session);
			session.openForPublish(new Session.OpenRequest(this).setPermissions(mPermissions).setCallback(statusCallback));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with removeCallback in onStop, so repeated start and stop cycles do not register
		// the callback more than once.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// The session goes into the bundle so onCreate can restore it after the activity is
		// recreated, and its token is also copied into SessionManager.
		Session.saveSession(session, outState);
		// getAccessToken
		SessionManager.getInstace(getApplicationContext()).setAccessToken(Session.getActiveSession().getAccessToken());
	}

	protected void RegistroFacebook() {
		try {
			// Token and session type are stored before the request, so they are set whatever the
			// server answers.
			SessionManager.getInstace(getApplicationContext()).setAccessToken(Session.getActiveSession().getAccessToken());
			SessionManager.getInstace(getApplicationContext()).setAccessType(SessionManager.SESSION_TYPE_FACEBOOK);
			JSONObject datos = new JSONObject();
			String GCMToken = PushNotificationAkinet.getGCMPreferences(this);
			// The body carries the GCM token, the device MAC address and a fixed app version
			// string.
			datos.put("GCMToken", GCMToken);
			String MACAddress = Utils.getMacAddress(this);
			datos.put("MACAddress", MACAddress);
			String AppVersion = "Android_2.0.0";
			datos.put("APPVersion", AppVersion);
			AkinetClient.post(getApplicationContext(), "Cliente","IniciaSesionFacebook", datos,new JsonHttpResponseHandler() {

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					Log.e(TAG, e.toString());
					PopupAkinet.getInstace().show(InitActivity.this,PopupAkinet.EXCLAMATION_ICON, "REGISTRO","Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
				}

				@Override
				public void onSuccess(JSONObject response) {
					try {
						// Dispatch on Codigo: CODIGO_OK opens the main screen, 83 shows the update
						// dialog, 84 shows an error and closes SessionManager, and 86 shows an
						// error only; any other code does nothing visible.
						final int resultCodigo = response.getInt("Codigo");
						JSONArray jsonArr = null;
						// Reading "Mensaje" in its own try keeps a missing array from blocking the
						// success path, which does not use it.
						try {
							jsonArr = response.getJSONArray("Mensaje");
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage());
						}
						if (resultCodigo == AkinetClient.CODIGO_OK) {
							LauchMainActivity();
						} else if (resultCodigo == 83) {
							ShowUpdateAlert(jsonArr.getString(0));
						} else if (resultCodigo == 84) {
							PopupAkinet.getInstace().show(InitActivity.this,PopupAkinet.ERROR_ICON, "ERROR",jsonArr.getString(0));
							SessionManager.getInstace(getApplicationContext()).close();
						} else if (resultCodigo == 86) {
							PopupAkinet.getInstace().show(InitActivity.this,PopupAkinet.ERROR_ICON, "ERROR",jsonArr.getString(0));
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, e.toString());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	protected void ShowUpdateAlert(String inMsj) {
		final Dialog dialogAlert = new Dialog(InitActivity.this);
		dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAlert.setContentView(R.layout.dialog_alert);
                
                dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
                
		TextView txt = (TextView) dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
		txt.setText(inMsj);
		Button okButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_ok);
		Button cancelButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_close);

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogAlert.dismiss();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=mx.com.belvivo.akinet_demo"));
				startActivity(marketIntent);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogAlert.dismiss();
			}
		});

		dialogAlert.show();
	}

	private void LauchMainActivity() {
		Utils.setVisibleHelper(true);
		Intent ComenzarIntent = new Intent(InitActivity.this, MainActivity.class);
		// RESULT_OK is set before finish so any activity that started this one for a result
		// receives OK; CLEAR_TOP removes activities above an existing MainActivity in the task.
		setResult(RESULT_OK);
		ComenzarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(ComenzarIntent, REQUEST_EXIT);
		finish();
	}

	protected void ShowDeclinedPermissionsAlert(final List<String> permisosRevocados, final Session session) {

		final Dialog dialog = new Dialog(InitActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_pop_up);
		// Animacion de salida:
		dialog.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
		// Declaracion de inputs
		final TextView txvDesc = (TextView) dialog .findViewById(R.id.a_dialog_popup_txv_content);
		final Button btnAceptar = (Button) dialog .findViewById(R.id.a_dialog_popup_btn_close);
		// Declaracion de eventos
		txvDesc.setText("Debes compartir el correo , la fecha de nacimiento y dar permiso para publicar en Facebook para ingresar");

		btnAceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting asks again, as publish permissions on the same session, only for the
				// declined permissions; the outcome returns through onActivityResult and the
				// status callback.
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest( InitActivity.this, permisosRevocados);
				session.requestNewPublishPermissions(newPermissionsRequest);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void UpdateLoginState(SessionState state) {
		Session session = Session.getActiveSession();
		// A session opened with any of the four permissions declined gets the re-ask dialog, and
		// one opened with none declined goes on to the server login. Anything else falls to the
		// last branch, including a session not yet opened or one where only other permissions were
		// declined.
		List<String> permisosRevocados = session.getDeclinedPermissions();
		if (session.isOpened() && (permisosRevocados.contains("email")
			|| permisosRevocados.contains("public_profile")
			|| permisosRevocados.contains("publish_actions") 
			|| permisosRevocados.contains("user_birthday"))) {
			ShowDeclinedPermissionsAlert(permisosRevocados, session);
		} 
		else if (session.isOpened() && permisosRevocados.isEmpty()) {
			RegistroFacebook();
			Log.i(TAG, "SessionState: OPENED");
		} else {
			// The Facebook button has no listener until this branch runs, so it stays inactive
			// while a cached token is being reopened.
			btnFacebook.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClickFacebookLogin();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This screen finishes when a child screen reported success; the result is still forwarded
		// so the Facebook session can finish a login or permission request started here.
		if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode,resultCode, data);
	}

	/**
	 * Every status change, whether the session opened, closed or failed, runs UpdateLoginState
	 * again.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			UpdateLoginState(state);
		}
	}

}
