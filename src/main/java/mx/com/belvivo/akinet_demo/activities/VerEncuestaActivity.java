/*
 * Shows one survey campaign before the user answers it. onCreate takes the ItemEncuestas passed as
 * the Item extra, starts the header image download and requests the campaign from
 * GetCampanaEncuesta. A success reply fills the texts and stores CampanaClienteId, and only then
 * is the button's listener attached. The button passes the item and that id to
 * EncuestasPreguntasActivity and closes this screen.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class VerEncuestaActivity extends BaseActivity {
	

	private static final String TAG = "VerEncuestaActivity";
	
	
	private Button btnCalificar;
	
	private TextView mDescripcion;
	private TextView mAkipesos;
	private ImageView mImageTitle;
	/**
	 * Filled from the Item extra and passed on unchanged to EncuestasPreguntasActivity.
	 */
	ItemEncuestas mEncuestaSeleccionada;
	private ProgressDialog progressDialog = null;
	
	/**
	 * Stays 0 until a reply is read. The listener that sends it is attached only after it is
	 * assigned.
	 */
	private int mCampanaClienteId = 0;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ver_encuesta);
		

		
		mImageTitle= (ImageView)findViewById(R.id.a_ver_imagen_img_titulo);
		mDescripcion = (TextView)findViewById(R.id.a_ver_imagen_txv_encuesta_descripcion);
		mAkipesos = (TextView)findViewById(R.id.a_ver_imagen_txv_akipesos);
		
		btnCalificar = (Button)findViewById(R.id.a_ver_imagen_btn_ver_imagen);
		
		// The activity has to be started with an Item extra, because getExtras() is used without a
		// check.
		mEncuestaSeleccionada = getIntent().getExtras().getParcelable("Item");
		
		
		(new Utils.DownloadImageTask(mImageTitle)).execute(Utils.FormatoCadena(mEncuestaSeleccionada.getImagenDetalle_url()));
		
		// The query is built by hand. A campaign id of 12 requests GetCampanaEncuesta?id=12.
		String parametros = "id=" + mEncuestaSeleccionada.getCampanaId();
		AkinetClient.get(getApplicationContext() ,"Campana", "GetCampanaEncuesta?" + parametros, null,  new JsonHttpResponseHandler() {
			
			@Override
		      public void onFinish() {
		          // onFinish follows both success and failure, so the dialog created in onStart is
		          // dismissed in either case.
		          progressDialog.dismiss();
		          super.onFinish();
		      }
			
			@Override
		      public void onStart() {
				progressDialog = Utils.CreateProgressDialog(VerEncuestaActivity.this, "Cargando informacion...");
		          super.onStart();
		      }
			
			@Override
			public void onFailure(	int statusCode,
									Header[] headers,
									String responseBody,
									Throwable e) {
				
				Log.e(TAG, e.toString());
				super.onFailure(statusCode, headers, responseBody, e);
				progressDialog.dismiss();
			}
			
			
    		@Override
    	     public void onSuccess(JSONObject response) {
    			super.onSuccess(response);
    			try {
			      // Any Codigo other than CODIGO_OK shows an error popup and closes the screen. A
			      // missing field goes to the catch, which only logs and leaves the screen open
			      // without data.
			      if(response.getInt("Codigo") == AkinetClient.CODIGO_OK) {
			    	  onEncuestaInfo(response.getJSONObject("Respuesta"));	    	  
			      } else {
			    	  Log.e(TAG, response.toString());
			    	  PopupAkinet.getInstace().show(VerEncuestaActivity.this, PopupAkinet.ERROR_ICON, "ENCUESTA IMAGEN", "Hubo un problema al procesar la operacion.");
			    	  finish();
			      }
			      
			      
			      
    			} catch (Exception e) {
    				Log.e(TAG, e.toString());
    			}
    	     }
		});		
	}
	
	public void onEncuestaInfo(JSONObject respuesta) throws JSONException {
				
		// Nombre and Descripcion are inserted as HTML, so any markup they contain is rendered, not
		// shown as text.
		mDescripcion.setText(Html.fromHtml("<p><b>" + respuesta.getString("Nombre") + "</b></p><p>" + respuesta.getString("Descripcion") + "</p>"));
		mAkipesos.setText(Html.fromHtml("<strong>" + respuesta.getString("Premio") + "</strong>"));
		// Read after the texts are set. If the field is missing, the texts still show but the
		// button never gets a listener.
		mCampanaClienteId = respuesta.getInt("CampanaClienteId");
		

		
		btnCalificar.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				Intent activityCalificar = new Intent(VerEncuestaActivity.this, EncuestasPreguntasActivity.class);				
				activityCalificar.putExtra("Item", mEncuestaSeleccionada);
				activityCalificar.putExtra("CampanaClienteId", mCampanaClienteId);
				startActivity(activityCalificar);
				// Finishing here means back from the questions skips this screen.
				finish();
			}
		});
	}	
	
	protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
    }
 

	
}
