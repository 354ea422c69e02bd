/*
 * Fetches a video campaign for the parcelled item and lets the user start it. onCreate issues
 * GetCampanaVideo for the item's campaign. It then binds the views and starts the header image
 * download from the item's detail URL while the request runs. On a CODIGO_OK reply,
 * onEncuestaVideoInfo shows the reply's description as plain text and a reward line built from the
 * item. It also stores the reply and its CampanaClienteId, and attaches the button handler that
 * passes the video Url, item and id on to VideoYouTubeApiActivity and closes this screen.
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

/**
 * Same flow as VerVideoActivity, but the text comes from the item's Akipesos value and taps go to
 * VideoYouTubeApiActivity, the player that opens the rating after the video.
 */
public class VerVideoEncuestaActivity extends BaseActivity {

    /**
     * Same tag text as VerVideoActivity, so filtering logs by this tag matches both screens.
     */
    private static final String TAG = "VerVideoActivity";
    private ImageView mImageTitle;
    private TextView mAkipesos;
    private TextView mDescripcion;
    private TextView mNombreCampana;
    private ProgressDialog progressDialog = null;
    JSONObject mEncuestaVideo;
    ItemEncuestas mEncuestaSeleccionada;
    private Button btnCalificar;
    /**
     * 0 until a successful reply, then forwarded unchanged to the player.
     */
    private int mCampanaClienteId = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_video);

        // Needs extras holding an "Item" parcelable; a null from getExtras() stops onCreate here.
        mEncuestaSeleccionada = getIntent().getExtras().getParcelable("Item");

        // The views are looked up after this call, and the reply handler relies on them being set
        // when it runs.
        AkinetClient.get(getApplicationContext(), "Campana", "GetCampanaVideo?id=" + mEncuestaSeleccionada.getCampanaId(), null, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                // Paired with the dialog created in onStart; onFailure dismisses it as well.
                progressDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onStart() {
                progressDialog = Utils.CreateProgressDialog(VerVideoEncuestaActivity.this, "Cargando informacion...");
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
                    // Only CODIGO_OK continues; other codes close the screen behind an error
                    // popup, while parse errors are only logged.
                    if (response.getInt("Codigo") == AkinetClient.CODIGO_OK) {
                        JSONObject data = response.getJSONObject("Respuesta");
                        onEncuestaVideoInfo(data);
                    } else {
                        Log.e(TAG, response.toString());
                        PopupAkinet.getInstace().show(VerVideoEncuestaActivity.this, PopupAkinet.ERROR_ICON, "ENCUESTA VIDEO", "Hubo un problema al procesar la operacion.");
                        finish();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });

        mImageTitle = (ImageView) findViewById(R.id.a_ver_imagen_img_titulo);
        mDescripcion = (TextView) findViewById(R.id.a_ver_imagen_txv_encuesta_descripcion);
        mAkipesos = (TextView) findViewById(R.id.a_ver_imagen_txv_akipesos);

        // The header image comes from the item itself, so it loads even when the reply fails.
        new Utils.DownloadImageTask(mImageTitle).execute(Utils.FormatoCadena(mEncuestaSeleccionada.getImagenDetalle_url()));
        // Left enabled but without a listener until the reply is handled.
        btnCalificar = (Button) findViewById(R.id.a_ver_imagen_btn_ver_imagen);
    }

    public void onEncuestaVideoInfo(final JSONObject respuesta) throws JSONException {
        // Set as plain text, so any markup in Descripcion appears literally.
        mDescripcion.setText(respuesta.getString("Descripcion"));
        // E.g. an item value of 25 gives a bold "Gana:" followed by "25 Akipesos".
        mAkipesos.setText(Html.fromHtml("<strong>Gana: </strong>" + mEncuestaSeleccionada.getValorAkipesos().toString() + " Akipesos"));

        mCampanaClienteId = respuesta.getInt("CampanaClienteId");
        // Kept so the tap handler can read Url later; that handler does not exist until this
        // method runs.
        mEncuestaVideo = respuesta;
        btnCalificar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Intent activityVideo = new Intent(VerVideoEncuestaActivity.this, VideoYouTubeApiActivity.class);
                    activityVideo.putExtra("Item", mEncuestaSeleccionada);
                    // A missing Url throws inside the try, which logs the error and leaves this
                    // screen open without starting the player.
                    activityVideo.putExtra("URLVIDEO", mEncuestaVideo.getString("Url"));
                    activityVideo.putExtra("CampanaClienteId", mCampanaClienteId);
                    startActivity(activityVideo);
                    // Closing here means back from the player does not return to this screen.
                    finish();

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume, including returns from other apps.
        AppEventsLogger.activateApp(getApplicationContext(),getResources().getString(R.string.app_id));
    }
}
