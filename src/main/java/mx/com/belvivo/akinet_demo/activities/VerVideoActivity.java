/*
 * Shows a video campaign's name, description and prize and sends the user to the YouTube player.
 * onCreate reads the parcelled item and issues GetCampanaVideo for its campaign. It then finds the
 * views and starts loading the header image from the item's own detail URL, so the image does not
 * wait for the reply. A CODIGO_OK reply reaches onEncuestaVideoInfo, which fills the texts and
 * keeps the reply and its CampanaClienteId. Only then does it give the button a click handler that
 * opens VideoYouTubeApiActivity and closes this screen.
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

public class VerVideoActivity extends BaseActivity {

    private static final String TAG = "VerVideoActivity";
    private ImageView mImageTitle;
    private TextView mAkipesos;
    private TextView mDescripcion;
    private TextView mNombreCampana;
    private ProgressDialog progressDialog = null;
    /**
     * The whole reply is kept so the video Url can be read when the button is tapped.
     */
    JSONObject mEncuestaVideo;
    ItemEncuestas mEncuestaSeleccionada;
    private Button btnCalificar;
    private int mCampanaClienteId = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_video);

        mEncuestaSeleccionada = getIntent().getExtras().getParcelable("Item");

        // The request is issued before the views below are looked up, and onEncuestaVideoInfo
        // writes to those views, so they must be set by the time the reply is handled; e.g.
        // campaign id 8 requests "GetCampanaVideo?id=8".
        AkinetClient.get(getApplicationContext(), "Campana", "GetCampanaVideo?id="+mEncuestaSeleccionada.getCampanaId(), null, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                super.onFinish();
            }
            @Override
            public void onStart() {
                progressDialog = Utils.CreateProgressDialog(VerVideoActivity.this, "Cargando informacion...");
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
                    // Other codes show the error popup and finish; any exception while reading the
                    // reply is only logged and the screen stays open.
                    if(response.getInt("Codigo") == AkinetClient.CODIGO_OK){
                        JSONObject data = response.getJSONObject("Respuesta");
                        onEncuestaVideoInfo(data);
                    } else {
                        Log.e(TAG, response.toString());
                        PopupAkinet.getInstace().show(VerVideoActivity.this, PopupAkinet.ERROR_ICON, "ENCUESTA VIDEO", "Hubo un problema al procesar la operacion.");
                        finish();
                    }
                }catch(Exception e){
                    Log.e(TAG, e.toString());
                }
            }
        });

        mImageTitle = (ImageView) findViewById(R.id.a_ver_imagen_img_titulo);
        mDescripcion = (TextView) findViewById(R.id.a_ver_imagen_txv_encuesta_descripcion);
        mAkipesos = (TextView)findViewById(R.id.a_ver_imagen_txv_akipesos);

        // Uses the item's detail image URL rather than the reply, and passes only the image view.
        new Utils.DownloadImageTask(mImageTitle).execute(Utils.FormatoCadena(mEncuestaSeleccionada.getImagenDetalle_url()));
        // The button gets no listener until a successful reply, so taps before then do nothing.
        btnCalificar = (Button) findViewById(R.id.a_ver_imagen_btn_ver_imagen);
    }

    public void onEncuestaVideoInfo (final JSONObject respuesta) throws JSONException {
        // Server text is parsed as HTML, e.g. Nombre "Promo" and Descripcion "Mira" give a bold
        // "Promo" paragraph followed by a "Mira" paragraph.
        mDescripcion.setText(Html.fromHtml("<p><b>"+respuesta.getString("Nombre")+"</b></p>"+
                "<p>"+respuesta.getString("Descripcion") +"</p>"));
        // Premio is shown bold as sent; the item's Akipesos value is not used on this screen.
        mAkipesos.setText(Html.fromHtml("<strong>"+respuesta.getString("Premio")+"</strong>"));
        mCampanaClienteId = respuesta.getInt("CampanaClienteId");
        mEncuestaVideo = respuesta;
        btnCalificar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               try{
                   Intent activityVideo = new Intent(VerVideoActivity.this, VideoYouTubeApiActivity.class);
                   activityVideo.putExtra("Item", mEncuestaSeleccionada);
                   // Url is read from the kept reply at tap time; if it is missing, the exception
                   // is logged and no player opens.
                   activityVideo.putExtra("URLVIDEO", mEncuestaVideo.getString("Url"));
                   activityVideo.putExtra("CampanaClienteId", mCampanaClienteId);
                   startActivity(activityVideo);
                   // Closing this screen means leaving the player returns past it.
                   finish();
               }catch (Exception e){
                   Log.e(TAG, e.toString());
               }

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Activation is reported again on each resume.
        AppEventsLogger.activateApp(getApplicationContext(),getResources().getString(R.string.app_id));
    }
}
