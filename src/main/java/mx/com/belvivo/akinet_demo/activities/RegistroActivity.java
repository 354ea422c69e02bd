/*
 * Collects the sign-up form and checks it in two stages before sending: FormValidator checks the
 * annotated fields, then the two passwords are compared, and only then is the request built. The
 * typed values are copied into public static fields before sending, so other screens can read them
 * afterwards. The progress dialog is created just before the post and dismissed in onFinish, which
 * the HTTP handler calls after either outcome. The answer's Codigo picks one of three paths: store
 * the session and move on, show the update prompt, or show an error popup.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import mx.com.belvivo.akinet_demo.PushNotificationAkinet;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.SessionManager;
import mx.com.belvivo.akinet_demo.util.StrUtils;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen. It posts the form, the stored push token, the device MAC address and a fixed
 * app version to Cliente/InsCliente. On Codigo 0 it stores the session, opens PostRegistroActivity
 * and returns RESULT_OK so InitActivity closes too.
 */
public class RegistroActivity extends BaseActivity {

    /**
     * Tag for every Log.e call in this screen, including both catch blocks.
     */
    private static final String TAG = "RegistroActivity";

    /**
     * Last values typed here or in MisDatosFragment. PostRegistroActivity greets vName, and
     * MisDatosFragment keeps its last UpdCliente answer in Codigo and Mensaje.
     */
    public static String vName;
    public static String vLastName;
    public static String vMail;
    public static String vCel;
    public static String vPass;
    public static String vVPass;
    /**
     * Codigo is the answer's number stored as text, so 83 becomes "83". Mensaje keeps its previous
     * value when an answer has no readable Mensaje array.
     */
    public static String Codigo;
    public static String Mensaje;

    private Button btnRegistrar = null;

    // Empty checks run top to bottom (0 to 5), then the ten-digit phone format (6).
    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 0)
    private EditText etNombre = null;

    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 1)
    private EditText etApellidos = null;

    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 2)
    private EditText etCorreo = null;

    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 3)
    @RegExp(value = "[0-9]{10}", messageId = R.string.field_validator_telefono_red, order = 6)
    private EditText etTelefono = null;

    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 4)
    private EditText etPass = null;

    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 5)
    private EditText etVPass = null;

    /**
     * Holds the dialog of the latest attempt, so the handler's onFinish and the outer catch can
     * dismiss it.
     */
    private ProgressDialog progressDialog = null;

    /**
     * The fields must be assigned before any click, because FormValidator.validate reads the
     * annotated EditText fields of this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);

        this.btnRegistrar = (Button) findViewById(R.id.a_registro_btn_registrar);
        this.etNombre = (EditText) findViewById(R.id.a_registro_etxt_nombre);
        this.etApellidos = (EditText) findViewById(R.id.a_registro_etxt_apellidos);
        this.etCorreo = (EditText) findViewById(R.id.a_registro_etxt_correo);
        this.etTelefono = (EditText) findViewById(R.id.a_registro_etxt_telefono);
        this.etPass = (EditText) findViewById(R.id.a_registro_etxt_contrasena);
        this.etVPass = (EditText) findViewById(R.id.a_registro_etxt_confirmar_contrasena);

        this.btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a check fails, SimpleErrorPopupCallback marks the field and no request is
                // made.
                if (FormValidator.validate(RegistroActivity.this, new SimpleErrorPopupCallback(RegistroActivity.this))) {

                    // Names, mail and phone are trimmed, so a value typed as " x " is sent as "x".
                    // The passwords are taken exactly as typed, so surrounding spaces count in the
                    // comparison and in what is sent.
                    vName = etNombre.getText().toString().trim();
                    vLastName = etApellidos.getText().toString().trim();
                    vMail = etCorreo.getText().toString().trim();
                    vCel = etTelefono.getText().toString().trim();
                    vPass = etPass.getText().toString();
                    vVPass = etVPass.getText().toString();

                    // On a mismatch the popup is shown and the click ends here, before any dialog
                    // or request is created.
                    if (!StrUtils.confirmPassword(vPass, vVPass)) {
                        PopupAkinet.getInstace().show(RegistroActivity.this,
                                PopupAkinet.ERROR_ICON, "REGISTRO", "Las Contrase\u00f1as no coinciden.");
                        return;
                    }

                    // JSONObject.put throws JSONException; this catch also covers errors while
                    // creating the dialog or starting the post.
                    try {
                        final JSONObject postJSON = new JSONObject();
                        postJSON.put("Nombre", vName);
                        postJSON.put("Apellidos", vLastName);
                        postJSON.put("Correo", vMail);
                        postJSON.put("Telefono", vCel);
                        postJSON.put("Password", vPass);
                        // Read on each attempt, so a token saved after this screen opened is sent.
                        String GCMToken = PushNotificationAkinet.getGCMPreferences(RegistroActivity.this);
                        // If the stored-token call gives null, org.json's put leaves the GCMToken
                        // key out of the body instead of sending null.
                        postJSON.put("GCMToken", GCMToken);
                        String MACAddress = Utils.getMacAddress(RegistroActivity.this);
                        // The same null rule applies to MACAddress as returned by
                        // Utils.getMacAddress.
                        postJSON.put("MACAddress", MACAddress);
                        // Same literal as LoginActivity and MainActivity; Codigo 83 asks for an
                        // update.
                        String AppVersion = "Android_2.0.0";
                        postJSON.put("APPVersion", AppVersion);

                        // Created before the post so the dialog is already up when any callback
                        // runs; onFinish depends on this field being set.
                        progressDialog = Utils.CreateProgressDialog(RegistroActivity.this);

                        // The call returns at once and the handler below receives the answer
                        // later; onFinish follows onSuccess or onFailure in either case.
                        AkinetClient.post(getApplicationContext(), "Cliente", "InsCliente", postJSON,
                                new JsonHttpResponseHandler() {
                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        // Runs for success and failure alike, so neither branch
                                        // dismisses the dialog itself.
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Throwable e, JSONObject errorResponse) {
                                        // Every failure, whatever its cause, gets the same
                                        // connection message; errorResponse is not read.
                                        Log.e(TAG, e.toString());
                                        PopupAkinet.getInstace().show(RegistroActivity.this,
                                                PopupAkinet.EXCLAMATION_ICON, "REGISTRO",
                                                "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
                                    }

                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        try {
                                            // A missing or non-numeric Codigo throws here and
                                            // lands in the catch below, which only logs, so the
                                            // user sees no popup; the dialog still closes in
                                            // onFinish.
                                            int resultCodigo = response.getInt("Codigo");
                                            Codigo = String.valueOf(resultCodigo);
                                            JSONArray jsonArr = null;
                                            // Parsed on its own so that a Codigo 0 answer without
                                            // Mensaje still completes the sign-up.
                                            try {
                                                jsonArr = response.getJSONArray("Mensaje");
                                                // An empty array gives "". Otherwise only the first
                                                // entry is kept, so ["Correo registrado", "x"]
                                                // stores "Correo registrado".
                                                Mensaje = (jsonArr.length() > 0 ? jsonArr.getString(0) : "");
                                            } catch (JSONException e) {
                                                Log.e(TAG, e.getMessage());
                                            }

                                            // Only this branch stores a session or leaves the
                                            // screen. Every other Codigo keeps the form open with
                                            // its values, so the user can correct them and resend.
                                            if (resultCodigo == AkinetClient.CODIGO_OK) {

                                                // The session type is set before the token, as in
                                                // LoginActivity.
                                                SessionManager.getInstace(getApplicationContext())
                                                        .setAccessType(SessionManager.SESSION_TYPE_AKINET);
                                                // getString throws when Token is absent, which sends
                                                // control to the catch below before any navigation.
                                                SessionManager.getInstace(getApplicationContext())
                                                        .setAccessToken(response.getString("Token"));

                                                // Started before finish, so the next screen is
                                                // already on the stack when this one closes.
                                                Intent intent = new Intent(RegistroActivity.this, PostRegistroActivity.class);
                                                startActivity(intent);

                                                // InitActivity waits for RESULT_OK to finish as well.
                                                setResult(RESULT_OK);
                                                finish();

                                            } else if (resultCodigo == 83) {
                                                // The update prompt: OK opens the store listing, Close only dismisses.
                                                Utils.ShowConfirmDialog(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=mx.com.belvivo.akinet_demo")),
                                                        RegistroActivity.this, "REGISTRO", jsonArr.getString(0));
                                            } else {

                                                // Shows the first Mensaje entry as an error. When
                                                // that array is missing or empty, the call throws
                                                // and only the log records it.
                                                PopupAkinet.getInstace().show(RegistroActivity.this,
                                                        PopupAkinet.ERROR_ICON, "REGISTRO", jsonArr.getString(0));
                                            }
                                        } catch (Exception e) {
                                            // Logs only; the dialog is still dismissed by
                                            // onFinish.
                                            Log.e(TAG, e.toString());
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        // The failure may have come before the dialog was created, hence the null
                        // check.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the Facebook SDK records an app activation, under the app id
        // from resources, each time this screen comes to the front.
        AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
    }
}
