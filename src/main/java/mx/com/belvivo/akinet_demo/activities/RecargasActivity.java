/*
 * Lets the user buy a phone top-up. On creation it fetches the operator list from the Recarga
 * service into one spinner. Each operator selection sends a second request that fills the amounts
 * spinner for that operator's RecargaOperadorId. The buy button validates the two phone fields,
 * checks that they match, and posts the selected amount's ids with the number. The reply opens a
 * receipt dialog, an update alert for Codigo 83, or an error popup. The three request handlers
 * share the static mProgressDialog: each creates it in onStart and dismisses the field's current
 * instance in onFinish.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.adapters.MontosAdapter;
import mx.com.belvivo.akinet_demo.adapters.OperadoresAdapter;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecargasActivity extends BaseActivity {

	private static final String TAG = "RecargasActivity";
	private static ProgressDialog mProgressDialog;

	/**
	 * Moves the operator spinner forward, wrapping from the last entry to the first.
	 */
	private Button mBtnOperadorSelector;
	/**
	 * Moves the amount spinner backward, wrapping from the first entry to the last.
	 */
	private Button mMontoSelectorBtn;
	
	private Spinner mOperatorSpinner;
	private Spinner mMontoSpinner;	
	private Button mBuyButton;

    /**
     * Checked by FormValidator in onComprarClick: the field must be non-empty and match exactly
     * ten digits; its order values interleave with the confirmation field's order value of 1.
     */
    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 0)
    @RegExp(value = "[0-9]{10}",messageId = R.string.field_validator_telefono_red,order = 2)
    EditText etvTelefono;
    
    /**
     * Only emptiness is annotated; equality with etvTelefono is checked by hand in onComprarClick.
     */
    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 1)
    EditText etvConfirmacion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recargar);
		
		mBtnOperadorSelector = (Button) findViewById(R.id.a_recarga_btn_compania_abajo);
		mMontoSelectorBtn = (Button)findViewById(R.id.a_recarga_btn_saldo_abajo);
		
		mOperatorSpinner = (Spinner) findViewById(R.id.a_recarga_spinner_operador);
		mMontoSpinner = (Spinner) findViewById(R.id.a_recarga_spinner_montos);
		mBuyButton = (Button)findViewById(R.id.a_recarga_btn_comprar);
		
		etvTelefono = (EditText) findViewById(R.id.a_recarga_etxv_telefono);
		etvConfirmacion = (EditText) findViewById(R.id.a_recarga_etxv_confirmacion);
		
		// Starts the operator request; the selection listener attached below is in place when the
		// response binds the adapter, so the first selection loads the amounts.
		updateOperadores();
		
		mBtnOperadorSelector.setOnClickListener(onOperadorSelectorClick);
		mMontoSelectorBtn.setOnClickListener(onMontoSelectorClick);
		mBuyButton.setOnClickListener(onComprarClick);
		
		mOperatorSpinner.setOnItemSelectedListener(onOperadorSelected);			
	}
	  
	/**
	 * Requests the operator list. When Codigo equals CODIGO_OK, the Respuesta array is bound to
	 * the operator spinner through OperadoresAdapter, and the resulting selection runs
	 * onOperadorSelected, which chains into updateMontos.
	 */
	private void updateOperadores(){
		try {
			AkinetClient.get(getApplicationContext(), "Recarga", "GetOperadores",
			null, new JsonHttpResponseHandler() {		
				@Override
				public void onFinish() {
		        	mProgressDialog.dismiss();
					super.onFinish();
				}

				@Override
				public void onStart() {
					mProgressDialog = Utils.CreateProgressDialog(RecargasActivity.this,"Actualizando operadores...");					
					super.onStart();
				}
		        @Override
		        public void onFailure(int statusCode, Header[] headers,
		                String responseBody, Throwable e) {   
					Log.e(TAG, e.toString());
					PopupAkinet.getInstace().show(RecargasActivity.this, 
							PopupAkinet.ERROR_ICON, 
							"RECARGAS", "Hubo un problema al efectuar la operacion");
		        }
		        @Override
		        public void onSuccess(JSONObject response) {
		            try {
		            	if (response.getInt("Codigo") == AkinetClient.CODIGO_OK){
		            		JSONArray operArray = response.getJSONArray("Respuesta");
		            		OperadoresAdapter adapter = new OperadoresAdapter(getApplicationContext(), operArray);  
		            		adapter.notifyDataSetChanged();
		                    mOperatorSpinner.setAdapter(adapter);
		                    mOperatorSpinner.setSelection(0);

		            	}else{
		            		// For any other Codigo, the first element of the server's Mensaje
		            		// array becomes the popup text.
		            		Log.e(TAG, response.toString());
		            		PopupAkinet.getInstace().show(RecargasActivity.this, 
		            				PopupAkinet.ERROR_ICON, 
		            				"RECARGAS", response.getJSONArray("Mensaje").getString(0));
		            	}
		            } catch (JSONException e) {
		            	// Reached when Codigo, Respuesta or Mensaje is missing or has the wrong
		            	// type.
		            	Log.e(TAG, e.toString());		            	
						PopupAkinet.getInstace().show(RecargasActivity.this, 
								PopupAkinet.ERROR_ICON, 
								"RECARGAS", "Hubo un problema en la operacion");	
					}
		        }  
		     });
		}catch(Exception e2){
			// Covers exceptions thrown while issuing the request itself, as opposed to failures
			// reported through the callbacks above.
			Log.e(TAG, e2.toString());
			PopupAkinet.getInstace().show(this, 
					PopupAkinet.ERROR_ICON, 
					"RECARGAS", "Hubo un problema en la operacion");		
		}
	}
	
	/**
	 * Builds the purchase body from the selected amount object plus the entered number and a fixed
	 * APPVersion string; the reply goes to onResponsePostCompraRecarga.
	 */
	private void enviarRecarga(String phoneStr){
		try{
	        // If no amount is selected, getSelectedItem returns null and the exception on the next
	        // get lands in the catch below.
	        JSONObject montoObj = (JSONObject) mMontoSpinner.getSelectedItem();
	        
	        JSONObject postJSONObj = new JSONObject();
	        // The operator id comes from the amount entry, not the operator spinner, so both ids
	        // in the body come from one server record.
	        postJSONObj.put("RecargaOperadorId", montoObj.get("RecargaOperadorId"));
	        postJSONObj.put("RecargaMontoId", montoObj.get("RecargaMontoId"));
	        postJSONObj.put("Telefono", phoneStr);
	        String AppVersion = "Android_2.0.0";
	        postJSONObj.put("APPVersion", AppVersion);
	        AkinetClient.post(getApplicationContext(), "Recarga", "PostComprarRecarga", postJSONObj, onResponsePostCompraRecarga);
		}catch(Exception e){
			Log.e(TAG, e.toString());
			PopupAkinet.getInstace().show(this, 
					PopupAkinet.ERROR_ICON, 
					"RECARGAS", "Hubo un problema en la operacion");
		}
	}
	
	/**
	 * Appends the selected operator's RecargaOperadorId to the action path, e.g. id 5 requests
	 * GetMontosOperador/5. A missing or non-numeric id throws and is reported by the catch.
	 */
	private void updateMontos(){
		try{
			JSONObject currentOperador = (JSONObject)mOperatorSpinner.getSelectedItem();
			AkinetClient.get(getApplicationContext(), "Recarga", "GetMontosOperador/" + currentOperador.getInt("RecargaOperadorId"),
			null, responseGetMontosOperador);
		}catch(Exception e){
			Log.e(TAG, e.toString());
			PopupAkinet.getInstace().show(this, 
					PopupAkinet.ERROR_ICON, 
					"RECARGAS", "Hubo un problema en la operacion");
		}
	}

	View.OnClickListener onOperadorSelectorClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
        	// Example: with 3 operators and position 2 selected, newPosition becomes 3, which is
        	// more than 2, so it wraps to 0.
        	int newPosition =  mOperatorSpinner.getSelectedItemPosition();
        	newPosition++;
        	if (newPosition > mOperatorSpinner.getCount() - 1)
        		newPosition = 0;
        	
        	mOperatorSpinner.setSelection(newPosition);	   
		}
	};
	
	View.OnClickListener onMontoSelectorClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Example: at position 0 of 4 amounts, newPosition becomes -1 and wraps to 3.
			int newPosition =  mMontoSpinner.getSelectedItemPosition();
			newPosition--;
		
			if (newPosition < 0){
				newPosition = mMontoSpinner.getCount() - 1;
			}
			
			mMontoSpinner.setSelection(newPosition);		
		}
	};

	AdapterView.OnItemSelectedListener onOperadorSelected = new AdapterView.OnItemSelectedListener() {
        // Every operator change, including the first one after the adapter is bound, refetches the
        // amounts and replaces the amount adapter.
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            //Operador/Compania Seleccionada
        	updateMontos();            
        }
        public void onNothingSelected(AdapterView<?> parentView) {	
        }
    };
    
    View.OnClickListener onComprarClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
	        // FormValidator shows popups for failed annotations. The match check runs only after
	        // they pass; a mismatch sets an inline error on the confirmation field and nothing is
	        // sent.
	        if (FormValidator.validate(RecargasActivity.this, new SimpleErrorPopupCallback(RecargasActivity.this)  )){
	        	if (!etvTelefono.getText().toString().equals(etvConfirmacion.getText().toString())){
					etvConfirmacion.setError(Html.fromHtml(getString(R.string.field_validator_telefono_comparacion_red)));
	        	} else {
	        		enviarRecarga(etvTelefono.getText().toString());
	        	}
			}
		}
	};
    
    /**
     * A single shared instance that updateMontos reuses for each operator change.
     */
    JsonHttpResponseHandler responseGetMontosOperador = new JsonHttpResponseHandler() {
    	
		@Override
		public void onFinish() {
        	mProgressDialog.dismiss();
			super.onFinish();
		}

		@Override
		public void onStart() {
			mProgressDialog = Utils.CreateProgressDialog(RecargasActivity.this,"Actualizando montos...");					
			super.onStart();
		}
        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseBody, Throwable e) {   
			Log.e(TAG, responseBody);
			PopupAkinet.getInstace().show(RecargasActivity.this, 
					PopupAkinet.ERROR_ICON, 
					"RECARGAS", "Hubo un problema en la operacion");		
        }
        @Override
        public void onSuccess(JSONObject response) {
        	//Ya que se cargaron los montos
            Log.d(TAG, response.toString());
            try {
            	// On success the amount spinner gets a new MontosAdapter built from Respuesta.
            	if (response.getInt("Codigo") == AkinetClient.CODIGO_OK){
            		JSONArray montosArray = response.getJSONArray("Respuesta");
                    MontosAdapter adapter = new MontosAdapter(getApplicationContext(), montosArray);  
                    mMontoSpinner.setAdapter(adapter);	//Llena el Monto Seleccionado
                    // Preselects the last entry, e.g. index 3 when there are 4 amounts.
                    mMontoSpinner.setSelection(mMontoSpinner.getCount() - 1);
            	}else{
            		Log.e(TAG, response.toString());
            		PopupAkinet.getInstace().show(getApplicationContext(), 
            				PopupAkinet.ERROR_ICON, 
            				"Recargas", response.getJSONArray("Mensaje").getString(0));
            	}
            } catch (JSONException e) {
            	Log.e(TAG, e.toString());
            	PopupAkinet.getInstace().show(RecargasActivity.this, 
						PopupAkinet.ERROR_ICON, 
						"RECARGAS", "Hubo un problema en la operacion");	
			}            
        }
    };
    
    /**
     * Handles the purchase result. The OK branch builds the receipt from Respuesta, Codigo 83
     * passes the first message to ShowUpdateAlert, and any other code shows that message as an
     * error.
     */
    JsonHttpResponseHandler onResponsePostCompraRecarga = new JsonHttpResponseHandler() {
    	
		@Override
		public void onFinish() {
        	mProgressDialog.dismiss();
			super.onFinish();
		}

		@Override
		public void onStart() {
			mProgressDialog = Utils.CreateProgressDialog(RecargasActivity.this,"Enviando operacion...");					
			super.onStart();
		}
		
        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseBody, Throwable e) {  
			// Every transport or HTTP failure is shown to the user as a connection problem,
			// whatever the status code.
			Log.e(TAG, responseBody);
			PopupAkinet.getInstace().show(RecargasActivity.this, 
					PopupAkinet.ERROR_ICON, 
					"RECARGAS", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
		}
        
        @Override
        public void onSuccess(JSONObject response) {
            Log.d(TAG, response.toString());
            try {
            	JSONArray jsonArr = null;
            	try
            	{
            		// Mensaje is read on its own so that a reply without it still reaches the
            		// Codigo checks below.
            		jsonArr = response.getJSONArray("Mensaje");
            	}catch (JSONException ex) { 
            		Log.e(TAG, ex.getMessage()); 
            	}

            	if (response.getInt("Codigo") == AkinetClient.CODIGO_OK){
            		showRecargaOk(response.getJSONObject("Respuesta"));
            	} else if (response.getInt("Codigo") == 83){
    				// jsonArr is still null if Mensaje was missing; the resulting exception is
    				// handled by the outer catch.
    				ShowUpdateAlert(jsonArr.getString(0));
    			}else{
            		PopupAkinet.getInstace().show(RecargasActivity.this, 
            				PopupAkinet.ERROR_ICON, 
            				"RECARGAS", response.getJSONArray("Mensaje").getString(0));
            	}
            } catch (Exception e) {
            	// This broad catch also covers errors thrown while building the receipt dialog.
            	Log.e(TAG, e.toString());
            	PopupAkinet.getInstace().show(RecargasActivity.this, 
						PopupAkinet.ERROR_ICON, 
						"RECARGAS", "Hubo un problema en la operacion");	
			}
        }  
    };
	
    /**
     * Fills the receipt dialog. The operator name and amount come from the spinners' current
     * selections; the phone and authorization come from the server's Respuesta object.
     */
    public void showRecargaOk(JSONObject response) throws JSONException{
		final Dialog dialog = new Dialog(RecargasActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_recarga_exitosa);
		dialog.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
		TextView tvOperador = (TextView)dialog.findViewById(R.id.a_dialog_recarga_exitosa_txv_operador);
		TextView tvMonto = (TextView)dialog.findViewById(R.id.a_dialog_recarga_exitosa_txv_monto);
		TextView tvTelefono = (TextView)dialog.findViewById(R.id.a_dialog_recarga_exitosa_txv_telefono);
		TextView tvAutorizacion = (TextView)dialog.findViewById(R.id.a_dialog_recarga_exitosa_txv_autorizacion);
		
		JSONObject operadorSeleccionado = (JSONObject)mOperatorSpinner.getSelectedItem();
		JSONObject jsonMontoSeleccionado = (JSONObject)mMontoSpinner.getSelectedItem();		
		
		tvOperador.setText(Html.fromHtml("<strong>Operador:</strong>" + operadorSeleccionado.getString("Nombre")));
		tvMonto.setText(Html.fromHtml("<strong>Monto:</strong>" + jsonMontoSeleccionado.getString("Monto")));
		tvTelefono.setText(Html.fromHtml("<strong>Telefono:</strong>" + response.getString("Telefono")));
		tvAutorizacion.setText(Html.fromHtml("<strong>Autorizacion:</strong>" + response.getString("Autorizacion")));
		
		Button btnAceptar = (Button)dialog.findViewById(R.id.a_dialog_recarga_exitosa_btn_aceptar);		
    	btnAceptar.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the accept button reports RESULT_OK to the caller; the close button
				// finishes without setting a result.
				setResult(RESULT_OK);
				finish();
			}
		});
    	
		ImageButton btnCerrar = (ImageButton)dialog.findViewById(R.id.a_dialog_recarga_exitosa_btn_cerrar);		
		btnCerrar.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		
		dialog.show();
    }
    
    /**
     * Shows the given message with two buttons: OK dismisses the dialog and opens a market details
     * page for this app's package, and close only dismisses it.
     */
    protected void ShowUpdateAlert(String inMsj) {
        final Dialog dialogAlert = new Dialog(this);  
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
    		    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mx.com.belvivo.akinet_demo"));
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
        
    @Override
    protected void onResume() {
    	super.onResume();    
        // Reports an app activation to AppEventsLogger on every resume, using the app_id string
        // resource.
        AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
    }
}
