/*
 * Shows the details of a coupon received through the launching intent and lets the user buy it
 * with Akipesos. onCreate reads the parcelable "itemSelected", loads its banner and texts, and
 * wires the buy button to a confirmation dialog. Accepting that dialog calls SendData with the
 * coupon id. SendData posts to the "Cupon"/"ComprarCupon" call behind a progress dialog and,
 * depending on the returned "Codigo", shows a success dialog, an update-the-app dialog or the
 * server's error message. Closing the success dialog ends the activity with RESULT_OK.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.items.ItemComprasG;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Esta actividad muestra la descripcion de entidad seleccionada y permite hacer
 * la compra a traves del JsonCall ComprarCupon
 * 
 */
public class InformacionCompraActivity extends BaseActivity {
	
    /**
     * Variable para el mensaje de error en el Logcat
     */
	private static final String TAG = "InformacionComprasActivity";
	
	public Dialog dialog = null;

    /**
     * Barra de progreso
     */
	private ProgressDialog progressDialog ;

    /**
     * Envio de los datos al servidor
     */
	private JSONObject datos = new JSONObject();
	
	/**
     * Seleccion del item por el usuario
     */
	private ItemComprasG itemSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below, otherwise every lookup
		// returns null.
		setContentView(R.layout.activity_informacion_compra);

        final ImageView imgBanner = (ImageView) findViewById(R.id.a_informacion_compra_img_cupon);
		TextView descripcion = (TextView) findViewById(R.id.a_informacion_compra_txt_descripcion);
		TextView costo = (TextView) findViewById(R.id.a_informacion_compra_txt_precio);
		Button mBtnComprar = (Button) findViewById(R.id.a_informacion_compra_btn_comprar);

        try {
			// The "itemSelected" extra must be a parcelable ItemComprasG; the same object is read
			// again when the purchase is confirmed, to get the coupon id.
			Intent intentInfo = getIntent();
			Bundle bundle = intentInfo.getExtras();
			itemSelected = bundle.getParcelable("itemSelected");
            // The banner is downloaded asynchronously by Utils.DownloadImageTask, with the URL
            // first passed through Utils.FormatoCadena.
            if(imgBanner != null) {
                new Utils.DownloadImageTask(imgBanner)
                .execute(Utils.FormatoCadena(itemSelected.getImagenDetalle_url()));
            }
		}catch(Exception e){
			Log.e(TAG,e.getMessage());
		}
		// Html.fromHtml renders the name in bold, followed by the description and instructions as
		// separate paragraphs; item values are inserted as they are, so any HTML they contain is
		// rendered too.
		descripcion.setText(Html.fromHtml("<p><b>"+itemSelected.getNombre()+"</b></p><p>"+itemSelected.getDescripcion()+"</p></br></br><p>"+itemSelected.getInstrucciones()+"</p>"));
		// For example, a cost of 150 shows as "150 Akipesos".
		costo.setText(itemSelected.getCostoAkipesos()+" Akipesos");

		// Eventos

		mBtnComprar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Only opens the confirmation; the purchase request is sent solely when that
				// dialog's accept button is pressed.
				ShowConfirmAlertCompra("","¿Estás seguro que deseas hacer esta compra?                                          ");
			}});
	}
	
	/**
	 * Metodo que permite el envio de informacion al JSOn Call ComprarCupon
     * Ademas muestras la barra de progreso.
	 */
	protected void SendData( Integer IdCupon ) {
		// The progress dialog is created before the request and closed in the handler's onFinish.
		progressDialog = Utils.CreateProgressDialog(this);

		try {
			// datos is a field kept between calls; put replaces "id" and "APPVersion" each time,
			// so a repeated purchase sends the latest coupon id.
			datos.put("id", IdCupon);
			String AppVersion = "Android_2.0.0";
			datos.put("APPVersion", AppVersion);

			// AkinetClient.post is asynchronous; the handler callbacks run later, after SendData
			// has already returned.
			AkinetClient.post(getApplicationContext(),"Cupon", "ComprarCupon", datos, new JsonHttpResponseHandler(){
	            @Override
	            public void onFinish() {
                    // onFinish runs after either onSuccess or onFailure, so the progress dialog
                    // closes in both cases.
                    progressDialog.dismiss();
                    super.onFinish();
                }
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// Reached when no usable JSON response came back; the user is asked to retry
					// and nothing else changes.
					PopupAkinet.getInstace().show(InformacionCompraActivity.this, PopupAkinet.EXCLAMATION_ICON,"COMPRA", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
                    Log.e(TAG, "Problema de conexion al recibir datos desde ComprarCupon");
				}

				@Override
				public void onSuccess(JSONObject response) {
					Log.d("HTTP", "onSuccess: " + response);
					JSONArray jsonArr = null;
					JSONObject respuesta = null;
					
					try {
						// "Mensaje" is read up front because code 83 uses its first entry; a
						// missing array is only logged and leaves jsonArr null.
						jsonArr = response.getJSONArray("Mensaje");
					} catch (JSONException e1) {
						Log.e(TAG,e1.getMessage());
					}
					try {
						// A success needs a "Respuesta" object with PIN, Leyenda, Referencia and
						// Descripcion strings; a missing key throws JSONException, which is caught
						// below, so no dialog appears.
						if(response.getInt("Codigo") == AkinetClient.CODIGO_OK){
						
							response.getString("Token");
							respuesta = response.getJSONObject("Respuesta");
                            ShowAlert( respuesta.getString("PIN"), respuesta.getString("Leyenda"), respuesta.getString("Referencia"), respuesta.getString("Descripcion"));

						} else {
							// Code 83 is handled as a request for a newer app version, and the
							// first "Mensaje" entry becomes the update dialog's text.
							if(response.getInt("Codigo") == 83) {
								ShowUpdateAlert(jsonArr.getString(0));
							}else{
								// Any other code shows the server's first message in an error
								// popup.
								PopupAkinet.getInstace().show(InformacionCompraActivity.this,PopupAkinet.ERROR_ICON,"COMPRA", response.getJSONArray("Mensaje").getString(0));
							}
						}
					}catch(JSONException e){
						e.printStackTrace();
                        Log.e(TAG, "Problema al Cargar JSON");
					}
				}

			});
		}catch(Exception e){
			e.printStackTrace();
            Log.e(TAG, "Problema de conexion");
		}
	}

    /**
     * Metodo para enviar al mercado para actualizar la version
     * @param inMsj de texto.
     */
	protected void ShowUpdateAlert(String inMsj) {
		final Dialog dialogAlert = new Dialog(InformacionCompraActivity.this);
		dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAlert.setContentView(R.layout.dialog_alert);
		dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;		
		TextView txt = (TextView)dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
		txt.setText(inMsj);
		Button okButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_ok);
		Button cancelButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_close);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogAlert.dismiss();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=mx.com.belvivo.akinet_demo"));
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

	/**
	 * Ventana modal que pide confirmacion del usuario antes de proceder con la compra.
     * @param title Es el titulo del dialogo.
     * @param message Es el mensjaje que contendra el dialogo.
	 */
	public void ShowConfirmAlertCompra(String title, String message) {
		final Dialog dialog = new Dialog(InformacionCompraActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With cancelable set to false the back key does not close the dialog, so only the two
		// buttons can.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_alert);
		TextView txv = (TextView) dialog.findViewById(R.id.a_dialog_alert_txv_content);		
		txv.setText(message);
		dialog.show();
		Button btnAceptar = (Button) dialog.findViewById(R.id.a_dialog_alert_btn_ok);
		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// itemSelected is read at click time, so the id sent is that of the coupon shown
				// on this screen.
				SendData( itemSelected.getCuponId());
			}
		});
		Button btnCancelar = (Button) dialog.findViewById(R.id.a_dialog_alert_btn_close);
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog without sending any request.
				dialog.cancel();
			}
		});
	}

	/**
	 * Ventana Modal que indica que la compra se procesa correctamente.
     * @param pinStr es el Pin de compra.
     * @param leyendaStr es la leyena.
     * @param refStr es la referencia.
     * @param descStr es la descripcion.
	 */
	protected void ShowAlert(String pinStr, String leyendaStr ,String refStr, String descStr) {
		final Dialog dialog = new Dialog(InformacionCompraActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_compra_exitosa);
		dialog.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
		TextView txvLeyenda = (TextView) dialog.findViewById(R.id.a_dialog_compra_exitosa_txv_leyenda);
		ImageButton btnCerrar = (ImageButton) dialog.findViewById(R.id.a_dialog_compra_exitosa_btn_cerrar);
		Button btnAceptar = (Button) dialog.findViewById(R.id.a_dialog_compra_exitosa_btn_aceptar);
		txvLeyenda.setText(leyendaStr);
		dialog.show();
		btnAceptar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Both buttons set RESULT_OK before finishing, so the caller learns that a
				// purchase went through.
				setResult(RESULT_OK);
				finish();	
			}
		});
		btnCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setResult(RESULT_OK);
				finish();	
			}
		});
	}

	@Override
	protected void onResume(){
		super.onResume();
		//facebook
		AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));	
	}
}
