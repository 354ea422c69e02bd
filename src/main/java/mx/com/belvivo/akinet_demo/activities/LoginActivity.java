/*
 * Signs a user in by validating the form, posting the credentials with device data to the server
 * and opening MainActivity when the reply reports success. The login button handler builds the
 * JSON body, shows a progress dialog and hands the request to AkinetClient; the response handler
 * reads the reply code and either stores the session token in SessionManager, shows an update
 * prompt or shows the server's message. MainActivity is started for a result under REQUEST_EXIT,
 * and onActivityResult closes this screen too when MainActivity returns RESULT_OK.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import mx.com.belvivo.akinet_demo.PushNotificationAkinet;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.SessionManager;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Request code for MainActivity; onActivityResult only closes this screen for results tagged
     * with it.
     */
    protected static final int REQUEST_EXIT = 0;
    private Button btnLogin = null;

    @NotEmpty(messageId = R.string.field_validator_notempty_red)
    private EditText etUser = null;

    @NotEmpty(messageId = R.string.field_validator_notempty_red)
    private EditText etPass = null;

    /**
     * Created fresh for each login attempt that passes validation, and null until the first one,
     * which is why the outer catch checks it before dismissing.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Sent as "GCMToken" in every login body; it is read only once, in onCreate, so a token saved
     * later is not seen until the activity is created again.
     */
    String mGCMToken = "";
    private TextView mTxtRecuperarPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.btnLogin = (Button) findViewById(R.id.a_login_btn_login);
        this.etUser = (EditText) findViewById(R.id.a_login_etxt_username);
        this.etPass = (EditText) findViewById(R.id.a_login_etxt_contrasena);
        this.mTxtRecuperarPassword = (TextView)findViewById(R.id.a_login_txt_olvidaste_contrasena);
        this.etUser.setText("");
        this.etPass.setText("");
        mGCMToken = PushNotificationAkinet.getGCMPreferences(this);
        // The forgot-password link opens RecuperarContrasenaActivity as a plain start, with no
        // result expected back.
        mTxtRecuperarPassword.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), RecuperarContrasenaActivity.class);
                startActivity(intent);
            }
        });
        this.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure SimpleErrorPopupCallback shows the annotation's message on the
                // offending field and the handler does nothing else.
                if (FormValidator.validate(LoginActivity.this, new SimpleErrorPopupCallback(LoginActivity.this))) {

                    String usuario = etUser.getText().toString();
                    String password = etPass.getText().toString();

                    try {
                        // Body keys are Usuario, Password, GCMToken, MACAddress and APPVersion; a
                        // put failure jumps to the outer catch before any dialog or request
                        // exists.
                        final JSONObject postJSON = new JSONObject();
                        postJSON.put("Usuario", usuario);
                        postJSON.put("Password", password);
                        postJSON.put("GCMToken", mGCMToken);
                        String MACAddress = Utils.getMacAddress(LoginActivity.this);
                        postJSON.put("MACAddress", MACAddress);
                        // Same fixed version string that MainActivity.loadDrawerInfo sends, and
                        // the server's code 83 reply is handled as a prompt to update.
                        String AppVersion = "Android_2.0.0";
                        postJSON.put("APPVersion",AppVersion);

                        // Second check after the annotations; when Utils.ValidarCampos rejects the
                        // pair, an error popup is shown and no request is sent.
                        if (Utils.ValidarCampos(usuario, password)) {

                            // Created before the post so that onFinish, which the async HTTP
                            // handler calls after success or failure, always has a dialog to
                            // dismiss.
                            progressDialog = Utils.CreateProgressDialog(LoginActivity.this);

                            AkinetClient.post(getApplicationContext(), "Cliente", "IniciaSesionAkinetUsuario", postJSON,
                                    new JsonHttpResponseHandler() {
                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(Throwable e, JSONObject errorResponse) {
                                            Log.e(TAG, e.toString());
                                            PopupAkinet.getInstace().show(LoginActivity.this,
                                                    PopupAkinet.EXCLAMATION_ICON, "INICIO DE SESION",
                                                    "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
                                        }

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            try {
                                                // The reply carries an int Codigo, a Mensaje array
                                                // whose first string is what the user sees, and a
                                                // Token on success; a missing Codigo lands in the
                                                // catch below.
                                                int resultCodigo = response.getInt("Codigo");
                                                JSONArray jsonArr = null;
                                                // Parsed in its own try so a reply without Mensaje
                                                // can still complete the success path; jsonArr stays
                                                // null in that case.
                                                try {
                                                    jsonArr = response.getJSONArray("Mensaje");
                                                } catch (JSONException e) {
                                                    Log.e(TAG, e.getMessage());

                                                }

                                                if (resultCodigo == AkinetClient.CODIGO_OK) {

                                                    // Access type and token are stored before
                                                    // MainActivity starts, so the session is in place
                                                    // when that screen first loads.
                                                    SessionManager.getInstace(getApplicationContext())
                                                            .setAccessType(SessionManager.SESSION_TYPE_AKINET);
                                                    SessionManager.getInstace(getApplicationContext())
                                                            .setAccessToken(response.getString("Token"));

                                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                    // Started for a result so that MainActivity's back
                                                    // press, which sets RESULT_OK, also closes this
                                                    // screen through onActivityResult.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivityForResult(intent, REQUEST_EXIT);

                                                } else if (resultCodigo == 83) {
                                                    ShowUpdateAlert(jsonArr.getString(0));
                                                } else {

                                                    PopupAkinet.getInstace().show(LoginActivity.this,
                                                            PopupAkinet.ERROR_ICON, "INICIO DE SESION", jsonArr.getString(0));
                                                }
                                            } catch (Exception e) {
                                                // Parse errors are only logged; the user sees no
                                                // popup, while the progress dialog still goes away
                                                // in onFinish.
                                                Log.e(TAG, e.toString());
                                            }
                                        }
                                    });
                        } else {
                            PopupAkinet.getInstace().show(LoginActivity.this,
                                    PopupAkinet.ERROR_ICON, "INICIO DE SESION",
                                    "Ingresa correctamente el usuario y/o contraseña.");
                        }
                    } catch (Exception e) {
                        // Reached for failures while building or sending the request, before the
                        // HTTP handler takes over the dialog.
                        Log.e(TAG, e.toString());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });

    }

    /**
     * Update prompt for the code 83 reply: OK opens the app's store listing and Close only
     * dismisses, leaving the user on the login screen, whereas MainActivity's version logs out on
     * both buttons.
     */
    protected void ShowUpdateAlert(String inMsj) {

        final Dialog dialogAlert = new Dialog(this);

        // Window features must be requested before setContentView, or Android throws.
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_alert);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txt = (TextView) dialogAlert
                .findViewById(R.id.a_dialog_alert_txv_content);
        txt.setText(inMsj);

        Button okButton = (Button) dialogAlert
                .findViewById(R.id.a_dialog_alert_btn_ok);
        Button cancelButton = (Button) dialogAlert
                .findViewById(R.id.a_dialog_alert_btn_close);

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
     * For example, back on MainActivity returns REQUEST_EXIT with RESULT_OK, so this screen
     * forwards RESULT_OK to its own caller and finishes; any other result keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports an app activation to the Facebook app-events logger with the app id on every
        // resume.
        AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
    }
}
