/*
 * Rating screen for one campaign item that arrives through the intent extras. onCreate reads the
 * item and the client campaign id, picks title texts by campaign type and wires the button to
 * postCalificarCampana. A successful rating opens a reward dialog; from there the user either
 * closes the screen or, in a Facebook session, posts a share request that swaps the reward dialog
 * for a confirmation dialog. Both network calls share one progress dialog field, and the item and
 * ids read in onCreate feed every request.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.fragments.EncuestaFragment;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.SessionManager;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONObject;

public class CalificarActivity extends Activity {

	private static final String TAG = "CalificarActivity";
	private Button mBtnCalificar;
	private TextView mTxtTitulo, mTxtSubtitulo;
	private RatingBar mRatingBar;
	/**
	 * Stays 0 when the extra is missing and is then sent as 0 in the rating request.
	 */
	private int mCampanaClienteId = 0;
	ItemEncuestas item;
	Dialog dgCalificadoOk;
	/**
	 * Static and shared by both post methods; each request replaces it, and that request's
	 * onFinish dismisses the current instance.
	 */
	private static ProgressDialog progressDialog;
	
    @Override
    protected void onResume() {
        super.onResume();
        // Logs a Facebook app activation event on every resume, using the app_id string resource.
        AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id) );
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calificar);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Forzar Vista
		
		// Failures here are only logged; item then stays null, and the getTipoCampana call below
		// depends on it being set.
		try
		{
			item = getIntent().getExtras().getParcelable("Item");
			// getInt returns 0 when the key is absent.
			mCampanaClienteId = getIntent().getExtras().getInt("CampanaClienteId");
		}
		catch(Exception e1)
		{
			Log.e(TAG, e1.toString());
		}

		mBtnCalificar = (Button) findViewById(R.id.a_calificar_imagen_btn_calificar);
		mTxtTitulo = (TextView) findViewById(R.id.a_calificar_txt_titulo);
		mTxtSubtitulo = (TextView) findViewById(R.id.a_calificar_txt_subtitulo);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		
		SwitchTextView(item.getTipoCampana());

		mBtnCalificar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postCalificarCampana();
			}
		});
	}
	
	
	
	/**
	 * Any type other than the three EncuestaFragment constants leaves the texts from the layout
	 * unchanged.
	 */
	public void SwitchTextView(int tipo) {
		
		switch (tipo) {
		case EncuestaFragment.ENCUESTAS_DE_PREGUNTAS:
			
			mTxtTitulo.setText(getString(R.string.a_calificar_preguntas_str_titulo));
			mTxtSubtitulo.setText(getString(R.string.a_calificar_preguntas_str_subtitulo));
			break;

		case EncuestaFragment.ENCUESTAS_DE_VIDEO:
			
			mTxtTitulo.setText(getString(R.string.a_calificar_video_str_titulo));
			mTxtSubtitulo.setText(getString(R.string.a_calificar_video_str_subtitulo));
			break;
			
		case EncuestaFragment.ENCUESTAS_DE_IMAGEN:
			
			mTxtTitulo.setText(getString(R.string.a_calificar_imagen_str_titulo));
			mTxtSubtitulo.setText(getString(R.string.a_calificar_imagen_str_subtitulo));
			break;
			
		default:
			break;
		}
	
	}
	
	/**
	 * Builds a new non-cancelable dialog on each call, so it closes only through its own buttons
	 * or the Facebook success path, which reaches it through the dgCalificadoOk field.
	 */
	protected void showAlert() {

		dgCalificadoOk = new Dialog(CalificarActivity.this,
				android.R.style.Theme_Translucent);
		dgCalificadoOk.setCancelable(false);
		dgCalificadoOk.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dgCalificadoOk.setContentView(R.layout.dialog_felicitacion);
		dgCalificadoOk.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

		String premio = item.getPremio();
		
		// Each "Gana" becomes one space, so "Gana 50" is shown as "  50 " once the trailing space
		// is added.
		if (premio.contains("Gana")) 
		{
			premio = premio.replace("Gana", " ");
		}
		
		TextView txtAkipesos = (TextView) dgCalificadoOk.findViewById(R.id.a_dialog_felicitacion_txv_akipesos);
		txtAkipesos.setText(premio + " ");

		dgCalificadoOk.show();
		
		Button btnFacebook = (Button) dgCalificadoOk.findViewById(R.id.a_dialog_felicitacion_btn_facebook);
		LinearLayout separator = (LinearLayout) dgCalificadoOk.findViewById(R.id.a_dialog_felicitacion_ly_separator);
		TextView message = (TextView) dgCalificadoOk.findViewById(R.id.a_dialog_felicitacion_txv_share_with_facebook);
		// The share button, separator and message are hidden unless the session access type equals
		// SESSION_TYPE_FACEBOOK; the click listener is attached either way.
		if (!SessionManager.getInstace(getApplicationContext()).getAccessType().equals(SessionManager.SESSION_TYPE_FACEBOOK)) {
			separator.setVisibility(View.GONE);
			btnFacebook.setVisibility(View.GONE);
			message.setVisibility(View.GONE);
		}
		
		btnFacebook.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				postCompartirFacebook();

			}
		});

		Button btnAceptar = (Button) dgCalificadoOk
				.findViewById(R.id.a_dialog_felicitacion_btn_aceptar);
		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog before finishing so it is not left attached to a finished
				// activity.
				dgCalificadoOk.dismiss();
				CalificarActivity.this.finish();
			}
		});

	}

	/**
	 * Posts CampanaId, the current rating and CampanaClienteId to Campana/PostCalificarCampana,
	 * and reacts to the response Codigo.
	 */
	private void postCalificarCampana() 
	{
		JSONObject params = new JSONObject();
				
		try
		{
			params.put("CampanaId", item.getCampanaId()); 
			// getRating returns a float, such as 4.0 for four filled stars.
			params.put("Calificacion", mRatingBar.getRating());
			params.put("CampanaClienteId", mCampanaClienteId);
			
			// Created before the request is sent; onFinish dismisses it after either onSuccess or
			// onFailure.
			progressDialog = Utils.CreateProgressDialog(CalificarActivity.this);
			AkinetClient.post(CalificarActivity.this, "Campana", "PostCalificarCampana", params, new JsonHttpResponseHandler()
			{
				@Override
				public void onFinish() 
				{
					super.onFinish();
					progressDialog.dismiss();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) 
				{
					Log.e(TAG, e.toString());
					PopupAkinet.getInstace().show(CalificarActivity.this, PopupAkinet.EXCLAMATION_ICON, "CALIFICAR", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
				}
			
				@Override
				public void onSuccess(JSONObject response) 
				{
					try
					{
						Log.d(TAG, response.toString());
						// CODIGO_OK opens the reward dialog, 85 passes the first Mensaje entry to
						// showDialogCloseActivity, and any other code shows the generic connection
						// message.
						if(response.getInt("Codigo") == AkinetClient.CODIGO_OK)
						{
							showAlert();
						}
						else if(response.getInt("Codigo") == 85)
						{
							PopupAkinet.getInstace().showDialogCloseActivity(CalificarActivity.this, PopupAkinet.EXCLAMATION_ICON, "CALIFICAR", response.getJSONArray("Mensaje").getString(0));
						}
						else
						{
							PopupAkinet.getInstace().show(CalificarActivity.this, PopupAkinet.EXCLAMATION_ICON, "CALIFICAR", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
						}
					}
					catch(Exception e)
					{
						// A response without Codigo, or with code 85 but no Mensaje array, ends up
						// here and is only logged, with no popup.
						Log.e(TAG, e.toString());
					}
				}
				
			});
			
		}
		catch(Exception e1)
		{
			Log.e(TAG, e1.toString());
		}
	}
	
	
	/**
	 * Sends only CampanaId to Campana/PostCompartirCampFacebook, using the same progress dialog
	 * pattern as the rating request.
	 */
	private void postCompartirFacebook() 
	{
		
		try
		{
		
		// The dialog is shown before the request is built; onFinish dismisses it.
		progressDialog = Utils.CreateProgressDialog(CalificarActivity.this);
		
		JSONObject params = new JSONObject();		
 
		params.put("CampanaId", item.getCampanaId());
		
		AkinetClient.post(CalificarActivity.this, "Campana", "PostCompartirCampFacebook", params, new JsonHttpResponseHandler()
		{
			@Override
			public void onFinish() 
			{
				super.onFinish();
				progressDialog.dismiss();
			}
		

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) 
			{
				Log.e(TAG, e.toString());
				PopupAkinet.getInstace().show(CalificarActivity.this, PopupAkinet.EXCLAMATION_ICON, "CALIFICAR", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
			}
			
			@Override
			public void onSuccess(JSONObject response) 
			{
				try
				{
					
					
					Log.d(TAG, response.toString());
					
					// Any other code shows Mensaje's first line. On success the
					// reward dialog is closed before the confirmation opens.
					if (response.getInt("Codigo") != AkinetClient.CODIGO_OK) 
					{
						PopupAkinet.getInstace().show(CalificarActivity.this, PopupAkinet.ERROR_ICON, "CALIFICAR", response.getJSONArray("Mensaje").getString(0));
						
					}
					else if(response.getInt("Codigo") == AkinetClient.CODIGO_OK)
					{
						dgCalificadoOk.dismiss();
						confirmarPublicacionFacebook();
					}
					
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}
			}
		});
		}
		catch(Exception e1)
		{
			Log.e(TAG, e1.toString());		
		}
	}
	/**
	 * Opens a non-cancelable confirmation dialog whose only button dismisses it and finishes the
	 * activity.
	 */
	private void confirmarPublicacionFacebook() 
	{
		
		
		final Dialog dialogFb;
		dialogFb = new Dialog(CalificarActivity.this);
		dialogFb.setCancelable(false);
		dialogFb.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogFb.setContentView(R.layout.dialog_pop_up_facebook);
		dialogFb.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

		Button aceptarButton = (Button) dialogFb.findViewById(R.id.a_dialog_popup_facebook_btn_close);
		aceptarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFb.dismiss();
				CalificarActivity.this.finish();
				
			}
		});
		
		dialogFb.show();
		
	
	}

	
	
	/**
	 * super.onBackPressed is never called, so the back key does not leave this screen; it only
	 * shows a reminder to rate.
	 */
	@Override
	public void onBackPressed() 
	{
		PopupAkinet.getInstace().show(CalificarActivity.this, PopupAkinet.EXCLAMATION_ICON, "CALIFICAR", "Debes dar una Calificacion Para Continuar");
	}
}
