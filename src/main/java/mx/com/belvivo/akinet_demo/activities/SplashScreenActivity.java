/*
 * Decides where the app starts, based on the stored access token. With no token the user goes to
 * InitActivity. Otherwise the activity re-opens the server session for the stored session type,
 * and a success code opens MainActivity. InitToken does the routing and sends one asynchronous
 * post per call; its handlers run later and choose between MainActivity, an update dialog, a retry
 * dialog and a switch-user dialog. The retry dialog calls InitToken again, so it depends on the
 * accessToken field, which is read only once, in onCreate.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import mx.com.belvivo.akinet_demo.PushNotificationAkinet;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.SessionManager;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity {
	private static final String TAG = "SplashScreenActivity";

	/**
	 * Loaded from SessionManager in onCreate before InitToken runs. A retry from ShowAlert reuses
	 * this value rather than reading the store again.
	 */
	String accessToken = null;	
	Dialog dialog = null;
	
	Bundle savedInstance = null;
	
	
	PushNotificationAkinet pushNotificationAkinet = null;
	
	/**
	 * Reports an app activation to the Facebook SDK on every resume, using the app id from
	 * resources.
	 */
	protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
    }
	
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		savedInstance = savedInstanceState;
		Log.d("TelefonoHASH", Utils.getHashKey(this));
		setContentView(R.layout.activity_splashscreen);
		// Gives the shared PopupAkinet the application context, which outlives this activity.
		PopupAkinet.getInstace().setContext(getApplicationContext());		
		accessToken = SessionManager.getInstace(getApplicationContext()).getAccessToken();
		InitToken();
		// Built after InitToken, so it is created even when InitToken has already called finish()
		// for a missing token, because finish() does not end onCreate.
		pushNotificationAkinet = new PushNotificationAkinet(this);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	}

	
	/**
	 * Synchronized on the activity, so a retry and another call cannot interleave the branch
	 * choice. The replies still arrive later in handlers, outside the lock. A session type that
	 * matches neither constant sends nothing and leaves the splash shown.
	 */
	synchronized void InitToken() {
		try {
			// Null or empty means there is no saved login. Finishing here keeps back from
			// returning to the splash.
			if(accessToken == null || accessToken.isEmpty())  {
				Intent intent = new Intent(this, InitActivity.class);
				startActivity(intent);	
				finish();
				return;			
			}
			
			if(SessionManager.SESSION_TYPE_AKINET.equals(SessionManager.getInstace(getApplicationContext()).getAccessType())) {
				JSONObject postJSON = new JSONObject();
				// Sent as APPVersion. The Codigo in the reply chooses among MainActivity, the
				// update dialog and the switch-user dialog.
				String AppVersion = "Android_2.0.0";
				postJSON.put("APPVersion", AppVersion);
				AkinetClient.post(getApplicationContext(), "Cliente", "IniciaSesionAkinetToken", postJSON,new JsonHttpResponseHandler() {
					@Override
				      public void onFinish() {
				          super.onFinish();
				      }					
					
					@Override
				     public void onFailure(Throwable e, JSONObject errorResponse) {
						try{
							// A network or HTTP failure offers a retry. An error while building
							// that dialog is only logged.
							ShowAlert();
						}catch(Exception e1) {
							Log.e(TAG, e1.getMessage());
						}
						
				     }								
					
					@Override
				     public void onSuccess(JSONObject response) {
						try {
							// Reading Token first means a reply without it throws into the outer
							// catch before anything is stored or any screen opens.
							response.getString("Token");
							Log.d(TAG, "Token recibido");
				        	// The new token replaces the stored one even when Codigo then turns
				        	// out not to be OK.
				        	SessionManager.getInstace(getApplicationContext()).setAccessToken(response.getString("Token"));
				        	int resultCode = response.getInt("Codigo");		        	
				        	JSONArray jsonArr = null;
				        	// Mensaje may be missing. It then stays null and only a log line
				        	// records it.
				        	try {
				        		jsonArr = response.getJSONArray("Mensaje");
				        	} catch(JSONException e) {
				        		Log.e(TAG, e.getMessage());
				        	}
				        	
				        	
				        	// CODIGO_OK opens MainActivity with ACTIVITY_OPENED_BY_TOKEN set to
				        	// true. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
				        	// MainActivity in the task.
				        	if(resultCode == AkinetClient.CODIGO_OK) {
				        		Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
				        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        		intent.putExtra("ACTIVITY_OPENED_BY_TOKEN", true);
				        		startActivity(intent);	
				        		finish();
				        	} else if(resultCode == 83) {
				        		// 83: se requiere actualizar la aplicacion
				        		ShowUpdateAlert(jsonArr.getString(0));
				        	} else{
				        	   // Any code other than CODIGO_OK and 83 lands here, for example 5.
				        	   ShowOtherDeviceAlert();
				        	}
				        	
				        	} catch(Exception e){
				        		// A missing Token or Codigo ends here with a log line and no
				        		// dialog, so the splash stays on screen.
				        		Log.e(TAG, e.toString());
				        	}
				     }
				});		
			} 
			else if(SessionManager.SESSION_TYPE_FACEBOOK.equals(SessionManager.getInstace(getApplicationContext()).getAccessType())) {
				
				// The cached session's token is checked and stored, then the post starts at once.
				// The check runs on its own and is not waited for. With no cached session, the
				// user starts over at InitActivity, as with no token.
				Session session = Session.openActiveSessionFromCache(getApplicationContext());
				if(session == null) {
					startActivity(new Intent(this, InitActivity.class));
					finish();
					return;
				}
				
						ValidateAccessToken(session.getAccessToken());
						SessionManager.getInstace(getApplicationContext()).setAccessToken(session.getAccessToken());
						// Posts to IniciaSesionFacebook with no JSON body, after the Facebook
						// token has been stored.
						AkinetClient.post(getApplicationContext(), "Cliente", "IniciaSesionFacebook", null,  new JsonHttpResponseHandler() {
									@Override
								      public void onFinish() {
								          super.onFinish();
								      }
									
									@Override
								     public void onFailure(Throwable e, JSONObject errorResponse) {
										// A failed Facebook login offers the same retry dialog as
										// an Akinet session.
										Log.e(TAG, e.toString());
										ShowAlert();
								     }
									
									@Override
								     public void onSuccess(JSONObject response) {
										// As for an Akinet session, any code other than 0 offers
										// to start over with another user.
										if(response.optInt("Codigo", -1) != AkinetClient.CODIGO_OK) {
											ShowOtherDeviceAlert();
											return;
										}
										Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
						        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						        		intent.putExtra("ACTIVITY_OPENED_BY_TOKEN", true);
						        		startActivity(intent);	
						        		finish();
								     }
								
								});
				
			}
			
		}catch(Exception e) {
			// Exceptions without a message, for example many NullPointerExceptions, leave no log
			// line at all.
			if(e.getMessage() != null) {
				Log.e(TAG, e.getMessage());
			}			
		}
	}

	/**
	 * Puts inMsj, the first Mensaje entry of a code-83 reply, in the dialog_alert layout. Closing
	 * this dialog only dismisses it and leaves the splash open, unlike the other two dialogs.
	 */
	protected void ShowUpdateAlert(String inMsj)
	{
		final Dialog dialogAlert = new Dialog(this);
		dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAlert.setContentView(R.layout.dialog_alert);
		dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
		TextView txt = (TextView) dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
		txt.setText(inMsj);

		Button okButton = (Button) dialogAlert
				.findViewById(R.id.a_dialog_alert_btn_ok);
		Button cancelButton = (Button) dialogAlert
				.findViewById(R.id.a_dialog_alert_btn_close);

		

		// Abrir la tienda para actualizar
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAlert.dismiss();
				final Intent marketIntent;
	
				// Opens the store listing for this app's package through an ACTION_VIEW market
				// URI.
				marketIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=mx.com.belvivo.akinet_demo"));
	
				startActivity(marketIntent);
			}
		});

		// Cerrar el dialogo
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAlert.dismiss();
				
			}
		});

		dialogAlert.show();
	}

	
	/**
	 * Connection-error dialog. Reintentar runs InitToken again, and close finishes the activity,
	 * which ends the launch at this screen.
	 */
	protected void ShowAlert()
	{
		final Dialog dialogAlert = new Dialog(this);
		dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAlert.setContentView(R.layout.dialog_alert);
		dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
		TextView txt = (TextView) dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
		txt.setText("Revisa tu conexión a Internet");

		Button okButton = (Button) dialogAlert
				.findViewById(R.id.a_dialog_alert_btn_ok);
		Button cancelButton = (Button) dialogAlert
				.findViewById(R.id.a_dialog_alert_btn_close);

		okButton.setText("Reintentar");

		// Reintentar el inicio de sesion
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAlert.dismiss();
				// Dismissed before retrying, so a second failure shows a new dialog instead of
				// leaving this one on screen.
				InitToken();
			}
		});

		// Cerrar el dialogo
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAlert.dismiss();
				finish();
			}
		});

		dialogAlert.show();
	}	
	
	/**
	 * Shown for any unsuccessful Codigo from either login path. Aceptar ends the stored session
	 * and opens InitActivity; close only finishes.
	 */
	protected void ShowOtherDeviceAlert()
	{
		final Dialog dialogAlert = new Dialog(this);
		dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAlert.setContentView(R.layout.dialog_alert);
		dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
		TextView txt = (TextView) dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
		txt.setText("Sesion iniciada en otro dispositivo. \n Iniciar con otro usuario?");

		Button okButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_ok);
		Button cancelButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_close);

		okButton.setText("Aceptar");

		// Cerrar la sesion e iniciar con otro usuario
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAlert.dismiss();

				// The stored session is closed before InitActivity starts, so the login screen
				// opens with the old session already ended.
				SessionManager.getInstace(getApplicationContext()).close();
				Intent intent = new Intent(SplashScreenActivity.this, InitActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivityForResult(intent, 0);
        		finish();	        		
			}
		});

		// Cerrar el dialogo
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAlert.dismiss();
				finish();
			}
		});

		dialogAlert.show();
	}
	
	/**
	 * Sends the token and the app id as client_id to the Facebook Graph access_token_info
	 * endpoint. The get returns at once, and a failure only produces a log line.
	 */
	private void ValidateAccessToken(String accessToken) {
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		params.put("client_id", getString(R.string.app_id));
		params.put("access_token", accessToken);
		
		try {
			client.get("https://graph.facebook.com/oauth/access_token_info", params, new JsonHttpResponseHandler(){
      		  @Override
      		   public void onFailure(Throwable e,
      				   JSONObject errorResponse) {
      		      super.onFailure(e, errorResponse);
      		      Log.e(TAG, e.toString());
      		 }
      		  
      		  @Override
      		   public void onSuccess(JSONObject response) {
      		     super.onSuccess(response);			     			     
      			 
      		  }				  
			});
      		  
		} catch(Exception e) {
			Log.e(TAG, e.toString() );
		}
	}
	
	
	/**
	 * Back finishes the splash directly, without calling the base onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
