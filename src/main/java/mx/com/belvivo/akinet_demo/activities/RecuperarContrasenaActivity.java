/*
 * Sends a password-recovery request. Once FormValidator finds the user field non-empty, its text
 * is posted as Correo to the Cliente service's RecuperarContrasena action. Depending on Codigo,
 * the first Mensaje of the reply is shown in a success or an error popup. A progress dialog opens
 * before the request and is dismissed in onFinish, or directly in the catch if issuing the request
 * throws.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONObject;

public class RecuperarContrasenaActivity extends BaseActivity {

	private static final String TAG = "RecuperarContrasena" ;
	/**
	 * Checked in the click handler; the entered text is sent under the Correo key.
	 */
	@NotEmpty(messageId= R.string.field_validator_notempty_red)
	private  EditText metUsuario;
	private Button  mbtnEnviar;
	/**
	 * Created on each valid click just before the request is issued.
	 */
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports an app activation on every resume, as RecargasActivity does.
		AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recuperar_contrasena);
		
		metUsuario = (EditText)findViewById(R.id.a_recuperar_contrasena_etxt_username);
		mbtnEnviar = (Button)findViewById(R.id.a_recuperar_contrasena_btn_enviar);
		
		mbtnEnviar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				if (FormValidator.validate(RecuperarContrasenaActivity.this, new SimpleErrorPopupCallback(RecuperarContrasenaActivity.this))  ){ 	    		    
					final String usuario = metUsuario.getText().toString();
					progressDialog = Utils.CreateProgressDialog(RecuperarContrasenaActivity.this);
					try{
						JSONObject postJSON = new JSONObject();
						postJSON.put("Correo",usuario);
						
						// The request uses the clicked view's context, while the popups use the
						// activity.
						AkinetClient.post(v.getContext(), "Cliente", "RecuperarContrasena",postJSON,new JsonHttpResponseHandler(){
							@Override
							public void onFinish() {
								super.onFinish();
								progressDialog.dismiss();
							}

							@Override
							public void onFailure(Throwable e,JSONObject errorResponse) {   
								Log.e(TAG, e.toString());
								PopupAkinet.getInstace().show(RecuperarContrasenaActivity.this, 
										PopupAkinet.EXCLAMATION_ICON, 
										"ENVIO DE CORREO", "Hubo un problema al enviar el correo, por favor vuelve a intentarlo.");
							}
							
							@Override
							public void onSuccess(JSONObject response) {
								int resultCodigo;
								String Mensaje;
								
								try{
									resultCodigo = response.getInt("Codigo");
									// Mensaje is read before branching, so a reply without it goes
									// to the catch and only gets logged, with no popup.
									Mensaje = response.getJSONArray("Mensaje").getString(0);

									if(resultCodigo == AkinetClient.CODIGO_OK){
										PopupAkinet.getInstace().show(RecuperarContrasenaActivity.this, 
												PopupAkinet.SUCCESS_ICON, 
												"ENVIO DE CORREO",Mensaje);
									}else{
										PopupAkinet.getInstace().show(RecuperarContrasenaActivity.this, 
												PopupAkinet.ERROR_ICON, 
												"ENVIO DE CORREO", Mensaje);
									}
								}catch(Exception e){
									Log.e(TAG, e.getMessage());
								}
							}
						});
					}catch(Exception e){
						// Dismisses the dialog opened above when building or issuing the request
						// throws.
						Log.e(TAG, e.getMessage());
						progressDialog.dismiss();
					}
				}
			}
		});
	}
}
