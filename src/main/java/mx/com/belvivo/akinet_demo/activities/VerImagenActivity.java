/*
 * Shows an image campaign and leads the user to rate it. onCreate reads the Item extra, disables
 * the button and requests GetCampanaImagen. A success reply stores CampanaClienteId, fills the
 * texts, starts an image download that is also handed the button, and sets up two taps. Tapping
 * the image opens the reply's EmpresaUrl in a browser. Tapping the button opens CalificarActivity
 * with the item and the id, then closes this screen. A failing code shows an error popup and
 * finishes the activity.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VerImagenActivity extends BaseActivity {
	private static final String TAG = "VerImagenActivity";
	
	private Button btnCalificar;
	private TextView mNombreCampana;
	private TextView mDescripcion;
	private TextView mAkipesos;
	private ImageView mImageTitle;
	/**
	 * Filled from the Item extra and passed on unchanged to CalificarActivity.
	 */
	ItemEncuestas mEncuestaSeleccionada;
	private ProgressDialog progressDialog = null;
	
	/**
	 * Assigned first in onEncuestaImagenInfo, so a later JSON error still leaves the real id here.
	 */
	private int mCampanaClienteId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ver_imagen);

		mImageTitle= (ImageView)findViewById(R.id.a_ver_imagen_img_titulo);
		mDescripcion = (TextView)findViewById(R.id.a_ver_imagen_txv_encuesta_descripcion);
		mAkipesos = (TextView)findViewById(R.id.a_ver_imagen_txv_akipesos);
		
		btnCalificar = (Button)findViewById(R.id.a_ver_imagen_btn_ver_imagen);
		
		// Like getExtras(), this expects the activity to have been started with an Item extra.
		mEncuestaSeleccionada = getIntent().getExtras().getParcelable("Item");
		
		// Se habilita cuando termina de descargarse la imagen
		btnCalificar.setEnabled(false);
		
		// For example, campaign id 7 requests GetCampanaImagen?id=7.
		String parametros = "id=" + mEncuestaSeleccionada.getCampanaId();
		AkinetClient.get(getApplicationContext() ,"Campana", "GetCampanaImagen?" + parametros, null,  new JsonHttpResponseHandler() {
			
			@Override
		      public void onFinish() {
		          // This runs after success or failure, so it is the only place the progress
		          // dialog is dismissed.
		          progressDialog.dismiss();
		          super.onFinish();
		      }
			
			@Override
		      public void onStart() {
				progressDialog = Utils.CreateProgressDialog(VerImagenActivity.this, "Cargando informacion...");
		          super.onStart();
		      }
			
			@Override
			public void onFailure(	int statusCode,
									Header[] headers,
									String responseBody,
									Throwable e) {
				
				Log.e(TAG, e.toString());
				super.onFailure(statusCode, headers, responseBody, e);
				
			}
			
			
    		@Override
    	     public void onSuccess(JSONObject response) {
    			super.onSuccess(response);
    			try {
			      // A code other than CODIGO_OK shows the error popup and finishes. A JSON error
			      // in the reply is only logged, and the screen stays open with the button
			      // disabled.
			      if(response.getInt("Codigo") == AkinetClient.CODIGO_OK) {
			    	  onEncuestaImagenInfo(response.getJSONObject("Respuesta"));	    	  
			      } else {
			    	  Log.e(TAG, response.toString());
			    	  PopupAkinet.getInstace().show(VerImagenActivity.this, PopupAkinet.ERROR_ICON, "ENCUESTA IMAGEN", "Hubo un problema al procesar la operacion.");
			    	  finish();
			      }			      
			      
    			} catch (Exception e) {
    				Log.e(TAG, e.toString());
    			}
    	     }
		});		
	}
	
	/**
	 * respuesta is final because the image tap reads EmpresaUrl from it later, on every tap.
	 */
	public void onEncuestaImagenInfo(final JSONObject respuesta) throws JSONException {
		mCampanaClienteId = respuesta.getInt("CampanaClienteId");
		mDescripcion.setText(Html.fromHtml("<p><b>" +respuesta.getString("Nombre") + "</b></p><p>"  + respuesta.getString("Descripcion") + "</p>"));
		
		mAkipesos.setText(Html.fromHtml("<strong>"  + respuesta.getString("Premio") + "</strong>"));	
		
		(new Utils.DownloadImageTask(mImageTitle,btnCalificar)).execute(Utils.FormatoCadena(respuesta.getString("Url")));
		mImageTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// EmpresaUrl is read at tap time. A missing key, or no app that can open the
					// URI, is caught and only logged.
					intent.setData(Uri.parse(respuesta.getString("EmpresaUrl")));
				
					startActivity(intent);
				}catch(Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		});
		
		// Attached before the button is enabled, so it answers only once the download has enabled
		// it.
		btnCalificar.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				Intent activityCalificar = new Intent(VerImagenActivity.this, CalificarActivity.class);				
				activityCalificar.putExtra("Item", mEncuestaSeleccionada);
				activityCalificar.putExtra("CampanaClienteId", mCampanaClienteId);
				startActivity(activityCalificar);
				// Finishing here means back from CalificarActivity skips this screen.
				finish();
			}
		});
	}	
	
	protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
    }
 
}
