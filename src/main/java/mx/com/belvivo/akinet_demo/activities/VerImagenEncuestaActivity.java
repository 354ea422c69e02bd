/*
 * Shows the image campaign picked from a survey list and leads on to rating it. onCreate reads the
 * parcelled item, disables the rate button and requests GetCampanaImagen for the item's campaign.
 * A reply with code CODIGO_OK goes to onEncuestaImagenInfo, which fills the texts, keeps the
 * CampanaClienteId, starts the image download and attaches both click handlers. Tapping the image
 * opens the company link from that reply. Tapping the button forwards the item and
 * CampanaClienteId to CalificarActivity and closes this screen.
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

public class VerImagenEncuestaActivity extends BaseActivity {

    private static final String TAG = "VerImagenEncuestaActivity";
    private ImageView mImageTitle;
    private TextView mAkipesos;
    private TextView mDescripcion;
    /**
     * Parcelable passed under the "Item" extra; its campaign id drives the request and its
     * Akipesos value drives the reward text.
     */
    ItemEncuestas mEncuestaSeleccionada;
    private ProgressDialog progressDialog = null;

    private Button btnCalificar;
    /**
     * Stays 0 until a successful reply sets it, and the button listener that forwards it is
     * attached in that same step.
     */
    private int mCampanaClienteId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_imagen_encuesta);

        mImageTitle = (ImageView) findViewById(R.id.a_ver_imagen_img_titulo);
        mDescripcion = (TextView) findViewById(R.id.a_ver_imagen_txv_encuesta_descripcion);
        mAkipesos = (TextView)findViewById(R.id.a_ver_imagen_txv_akipesos);
        btnCalificar = (Button) findViewById(R.id.a_ver_imagen_btn_ver_imagen);

        // The launching intent must carry extras; if getExtras() returns null, onCreate fails here
        // before any request is made.
        mEncuestaSeleccionada = getIntent().getExtras().getParcelable("Item");
        // Nothing in this class enables the button again; it is handed to Utils.DownloadImageTask
        // with the image view once the reply arrives.
        btnCalificar.setEnabled(false);

        // The path is built from the campaign id, e.g. id 17 gives "GetCampanaImagen?id=17";
        // onStart creates the progress dialog and onFinish dismisses it.
        AkinetClient.get(getApplicationContext(), "Campana", "GetCampanaImagen?id="+mEncuestaSeleccionada.getCampanaId(), null, new JsonHttpResponseHandler() {

            @Override
            public void onFinish() {
                progressDialog.dismiss();
                super.onFinish();
            }
            @Override
            public void onStart() {
                progressDialog = Utils.CreateProgressDialog(VerImagenEncuestaActivity.this, "Cargando informacion...");
                super.onStart();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                Log.e(TAG, e.toString());
                super.onFailure(statusCode, headers, responseBody, e);

                progressDialog.dismiss();

            }
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Any code other than CODIGO_OK shows the error popup and closes the screen; a
                    // missing key or a JSONException from onEncuestaImagenInfo falls to the catch
                    // and is only logged, which leaves the screen open.
                    if(response.getInt("Codigo") == AkinetClient.CODIGO_OK){
                        JSONObject data = response.getJSONObject("Respuesta");
                        onEncuestaImagenInfo(data);
                    } else {
                        Log.e(TAG, response.toString());
                        PopupAkinet.getInstace().show(VerImagenEncuestaActivity.this, PopupAkinet.ERROR_ICON, "ENCUESTA IMAGEN", "Hubo un problema al procesar la operacion.");
                        finish();
                    }
                }catch(Exception e){
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * A missing field throws JSONException midway, so the fields set before it stay set and the
     * click handlers are not attached.
     */
    public void onEncuestaImagenInfo (final JSONObject respuesta) throws JSONException {

        mDescripcion.setText(respuesta.getString("Descripcion"));
        // Bold prefix plus the item's value, e.g. a value of 50 renders as "Gana: 50 Akipesos".
        mAkipesos.setText(Html.fromHtml("<strong>Gana: </strong>" + mEncuestaSeleccionada.getValorAkipesos().toString() + " Akipesos"));
        mCampanaClienteId = respuesta.getInt("CampanaClienteId");
        // The reply's Url goes through Utils.FormatoCadena before download, and the button is
        // passed along with the image view.
        new Utils.DownloadImageTask(mImageTitle, btnCalificar).execute(Utils.FormatoCadena(respuesta.getString("Url")));

        mImageTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // EmpresaUrl is read from the captured reply at tap time, so a missing key, or
                    // no app able to open the link, only produces a log entry.
                    intent.setData(Uri.parse(respuesta.getString("EmpresaUrl")));
                    startActivity(intent);
                }catch(Exception e){
                    Log.e(TAG, e.toString());
                }

            }
        });

        btnCalificar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent activityCalificar = new Intent(VerImagenEncuestaActivity.this, CalificarActivity.class);
                activityCalificar.putExtra("Item", mEncuestaSeleccionada);
                activityCalificar.putExtra("CampanaClienteId", mCampanaClienteId);

                startActivity(activityCalificar);
                // Finishing here means back from the rating screen does not return to this one.
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports app activation for the id in R.string.app_id on every resume, not only the
        // first.
        AppEventsLogger.activateApp(getApplicationContext(),getResources().getString(R.string.app_id));
    }

}
