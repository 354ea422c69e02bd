/*
 * Shows the detail of one purchased coupon. onCreate reads the VentaId extra and asks the server
 * for Ventas/GetVenta/{id}. The reply is parsed into HistorialDetalleJSON, and LoadJSON fills the
 * reference, validity, description, banner and barcode views according to the coupon type. The
 * send button posts the same VentaId to Ventas/EnviarPorCorreo and shows the server's message in a
 * popup. Both requests use the one static progressDialog: each onStart replaces it, and onFinish
 * dismisses whichever dialog it points to at that moment.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.items.HistorialDetalleJSON;
import mx.com.belvivo.akinet_demo.items.ItemComprasG;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Descripcion: Muestra el detalle del cupon de la venta
 */
public class DetalleCuponActivity extends BaseActivity {

	// descripcion de cupon
	private ImageView imgBanner, imgCodigoBarras;
	private TextView campo_referencia, descripcion, vigencia;
	private Button btnEnviarCorreo;
	public ItemComprasG itemSelected;
	/**
	 * Set once in onCreate and read again by EnviarCorreo when the button is pressed. If reading
	 * the extras throws, it stays null and LoadData is never called.
	 */
	public Integer VentaId;
	private static final String TAG = "DetalleCuponActivity";
	/**
	 * Static, so the field is shared by every instance and by both requests. The last onStart to
	 * run decides which dialog the later dismiss calls close.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Metodo lanzado al iniciar la clase 
	 * 1. Inicia el layout 
	 * 2. Obtiene el VentaId de los extras
	 * 3. Lanza peticion para carga al json de detalle del cupon
	 * 4. Envio del cupon por correo
	 * @param savedInstanceState
	 * @return void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_descripcion_cupon);
		imgBanner = (ImageView) findViewById(R.id.a_descripcion_cupon_img_banner);
		campo_referencia = (TextView) findViewById(R.id.a_descripcion_cupon_txv_referencia);
		vigencia = (TextView) findViewById(R.id.a_descripcion_cupon_txv_vigencia);
		descripcion = (TextView) findViewById(R.id.a_descripcion_cupon_txt_descripcion);
		imgCodigoBarras = (ImageView) findViewById(R.id.a_descripcion_cupon_img_codigo_barras);
		btnEnviarCorreo = (Button) findViewById(R.id.a_descripcion_cupon_btn_enviar_correo);

		// getExtras can return null. The resulting NullPointerException is caught below, so the
		// screen stays empty and no request is sent.
		try {
			Bundle extras = getIntent().getExtras();
			// getInt returns 0 when the key is absent, so a missing extra still sends a request,
			// for GetVenta/0.
			VentaId = extras.getInt("VentaId");
			LoadData(VentaId);
		} catch (Exception e) {
			if (e != null)
				Log.e(TAG, e.getMessage());
		}

		btnEnviarCorreo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EnviarCorreo();
			}
		});

		super.onCreate(savedInstanceState);

	}
	
	

	/**
	 * Metodo para envio de cupon
	 * 1. Lanza peticion para envio de cupon al Endpoint
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	private void EnviarCorreo() {
		try {

			JSONObject datos = new JSONObject();
			// The server receives the sale under the key "id". This is the same VentaId used for
			// the detail request.
			datos.put("id", VentaId);

			AkinetClient.post(getApplicationContext(), "Ventas", "EnviarPorCorreo", datos, new JsonHttpResponseHandler() {

				@Override
				public void onStart() {
					progressDialog = Utils.CreateProgressDialog(DetalleCuponActivity.this, "");
					super.onStart();
				}

				@Override
				public void onFinish() {
					progressDialog.dismiss();
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					Log.e(TAG, e.toString());
					// Shown for any transport or JSON-body failure, with no detail from the
					// server.
					PopupAkinet.getInstace().show(DetalleCuponActivity.this, PopupAkinet.EXCLAMATION_ICON, "Enviar Correo", "Hubo un problema al efectuar el envio");
				}

				@Override
				public void onSuccess(JSONObject response) {
					try {
						// The Codigo value only chooses the icon; both branches show the server's
						// Respuesta.Mensaje. If Codigo, Respuesta or Mensaje is missing, the
						// JSONException is only logged, so no popup appears.
						if (response.getInt("Codigo") == AkinetClient.CODIGO_OK) {
							PopupAkinet.getInstace().show(DetalleCuponActivity.this, PopupAkinet.EXCLAMATION_ICON, "Enviar Correo", response.getJSONObject("Respuesta").getString("Mensaje"));
						} else {
							Log.e(TAG, response.toString());
							PopupAkinet.getInstace().show(DetalleCuponActivity.this, PopupAkinet.ERROR_ICON, "Enviar Correo", response.getJSONObject("Respuesta").getString("Mensaje"));
						}

					} catch (JSONException e) {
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

	/**
	 * Metodo para el manejo de respuesta 
	 * @param jsonObject HistorialDetalleJSON
	 * @return void
	 */
	private void LoadJSON(HistorialDetalleJSON jsonObject) {
		// obtiene todos los ojbetos debajo de la respuesta
		HistorialDetalleJSON.AResponse Respuesta = new HistorialDetalleJSON.AResponse();
		// These placeholder instances are overwritten by the getters. Respuesta is only read when
		// Codigo equals CODIGO_OK.
		HistorialDetalleJSON.BResponse Cupon = new HistorialDetalleJSON.BResponse();
		ArrayList<String> Mensaje = jsonObject.getMensaje();
		Integer Codigo = jsonObject.getCodigo();
		Respuesta = jsonObject.getRespuesta();

		if (Codigo == AkinetClient.CODIGO_OK) {
			Cupon = Respuesta.getCupon();
			// cupon tokenizado
			switch (Cupon.getTipoCupon()) {
			// Type 1 uses the PIN as both the reference text and the barcode value. Types 2 and 3
			// run identical steps: they show the coupon name and collapse the barcode. Any other
			// type leaves every view untouched.
			case 1:
				// contenido del formulario
				campo_referencia.setText(Respuesta.getPIN());
				// parseamos la fecha del ws
				if (!Respuesta.getFechaVigencia().isEmpty()) {
					// An empty FechaVigencia clears the label instead of showing "Vigencia:" with
					// no date.
					vigencia.setText("Vigencia:" + Utils.ParseFecha(Respuesta.getFechaVigencia()));
				} else {
					vigencia.setText("");
				}

				// descripcion y link preestablecidos
				descripcion.setText(Html.fromHtml("<p>" + Cupon.getDescripcion() + "</p></br></br><p>" + Cupon.getInstrucciones() + "</p>"));

				// Descarga de imagen
				if (imgBanner != null) {
					new Utils.DownloadImageTask(imgBanner).execute(Utils.FormatoCadena(Cupon.getImagenDetalle_url()));
				}

				imgCodigoBarras.setVisibility(View.VISIBLE);

				// Descarga de imagen barcode
				if (imgCodigoBarras != null) {
					// The barcode task receives a query string rather than a URL. For example, PIN
					// 1234 gives "value=1234&width=100&height=50".
					new Utils.DownloadImageTaskBarCode(imgCodigoBarras).execute("value=" + Respuesta.getPIN() + "&width=100&height=50");
				}

				// Dismissed here as soon as the views are filled. onFinish also dismisses the same
				// static dialog afterwards.
				progressDialog.dismiss();

				break;
			// cupon electronico
			case 2:

				campo_referencia.setText(Cupon.getNombre());
				if (!Respuesta.getFechaVigencia().isEmpty()) {
					vigencia.setText("Vigencia:" + Utils.ParseFecha(Respuesta.getFechaVigencia()));
				} else {
					vigencia.setText("");
				}
				if (imgBanner != null) {
					new Utils.DownloadImageTask(imgBanner).execute(Utils.FormatoCadena(Cupon.getImagenDetalle_url()));
				}
				imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Setting the height to 0 removes the space the barcode would occupy; INVISIBLE
				// alone would still reserve it.
				imgCodigoBarras.getLayoutParams().height = 0;
				descripcion.setText(Html.fromHtml("<p>" + Cupon.getDescripcion() + "</p></br></br><p>" + Cupon.getInstrucciones() + "</p>"));
				// codigo de barras oculto
				imgCodigoBarras.setVisibility(View.INVISIBLE);

				progressDialog.dismiss();
				break;
			// cupon fisico
			case 3:
				campo_referencia.setText(Cupon.getNombre());
				// parseamos la fecha
				if (!Respuesta.getFechaVigencia().isEmpty()) {
					vigencia.setText("Vigencia:" + Utils.ParseFecha(Respuesta.getFechaVigencia()));
				} else {
					vigencia.setText("");
				}
				if (imgBanner != null) {
					new Utils.DownloadImageTask(imgBanner).execute(Utils.FormatoCadena(Cupon.getImagenDetalle_url()));
				}
				imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imgCodigoBarras.getLayoutParams().height = 0;
				descripcion.setText(Html.fromHtml("<p>" + Cupon.getDescripcion() + "</p></br></br><p>" + Cupon.getInstrucciones() + "</p>"));
				// codigo de barras oculto
				imgCodigoBarras.setVisibility(View.INVISIBLE);

				progressDialog.dismiss();
				break;
			}
		} else {
			// Only the first server message is shown. A null list shows nothing, and the screen
			// stays empty.
			if (Mensaje != null) {
				PopupAkinet.getInstace().show(this, PopupAkinet.ERROR_ICON, "CUPON", Mensaje.get(0));
			}

		}

	}

	/**
	 * Metodo para carga de informacion a travez de peticion al servidor 
	 * @param VentaID 
	 * @return void
	 */
	private void LoadData(Integer VentaID) {
		try {
			// Builds the action path. For example, VentaID 57 gives "GetVenta/57" under the Ventas
			// controller.
			getHistorialComprasDetalleJson("GetVenta/" + VentaID);
		} catch (JSONException e) {
			Log.e("Akinet", e.getMessage());
		}
	}

	/**
	 * Metodo para la carga de información a traves de HTTP get hacia el servidor 
	 * @param action
	 * @throws JSONException
	 */
	private void getHistorialComprasDetalleJson(String action) throws JSONException {
		AkinetClient.get(getApplicationContext(), "Ventas", action, null, new BaseJsonHttpResponseHandler<HistorialDetalleJSON>() {

			// ProgressDialog deshabilitado
			@Override
			public void onFinish() {
				progressDialog.dismiss();
				super.onFinish();
			}

			// Progress Dialog presentado
			@Override
			public void onStart() {
				progressDialog = Utils.CreateProgressDialog(DetalleCuponActivity.this);
				super.onStart();
			}

			// manejador de error
			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, HistorialDetalleJSON arg4) {
				// Every failure, whatever its status code, is reported to the user as a connection
				// problem.
				progressDialog.dismiss();
				PopupAkinet.getInstace().show(DetalleCuponActivity.this, PopupAkinet.ERROR_ICON, "CUPON", "Fallo tu conexión a internet. Por favor intenta de nuevo");
				Log.e(TAG, "Problema de conexion");
			}

			// manejador exitoso
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HistorialDetalleJSON response) {
				// response is the object already built by parseResponse below.
				LoadJSON(response);
			}

			// parse de la data recibida
			@Override
			protected HistorialDetalleJSON parseResponse(String rawJsonData) throws Throwable {
				// readValues yields the top-level JSON values one by one, and next() takes only
				// the first as the whole reply.
				return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), HistorialDetalleJSON.class).next();
			}
		});
	}

	/* Lifecycle */

	@Override
	protected void onResume() {
		super.onResume();
		// Reports an app activation to Facebook app events on every resume, using the app id
		// resource.
		AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
	}

}
