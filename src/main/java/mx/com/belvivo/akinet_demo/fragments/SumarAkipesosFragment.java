/*
 * Lets the user enter a PIN code to add akipesos to the account. The button runs FormValidator
 * over this fragment, whose @NotEmpty field etxvPin must hold text, and only then calls SendData.
 * SendData posts the PIN and a fixed app version string to Cupon/GetAcumulaAkiPesosPIN. The
 * reply's Codigo selects one of three outcomes: a success dialog with the amount and new balance,
 * an update prompt that opens the store listing, or an error popup with the server's first
 * message. A progress dialog is shown from onStart until onFinish.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SumarAkipesosFragment extends BaseFragment {

    private static final String TAG = "SumarAkipesosFragment";
    /**
     * Null until the first request's onStart sets it; onFinish and onFailure dismiss it.
     */
    ProgressDialog progressDialog = null;
    Button btnSumar = null;

    /**
     * Checked by FormValidator through this annotation; an empty field fails with the messageId
     * string.
     */
    @NotEmpty(messageId = R.string.field_validator_notempty_red)
    EditText etxvPin = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_suma_akipesos, null);
        btnSumar = (Button) v.findViewById(R.id.f_suma_akipesos_btn_sumar);
        etxvPin = (EditText) v.findViewById(R.id.f_suma_akipesos_etxt_codigo);
        btnSumar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate returns false and the callback shows the error popup when a rule fails,
                // so SendData runs only with a non-empty PIN.
                if (FormValidator.validate(SumarAkipesosFragment.this, new SimpleErrorPopupCallback(getActivity()))) {
                    SendData(etxvPin.getText().toString());
                }
            }
        });
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Clears any PIN left from an earlier view, so the field starts empty.
        etxvPin.getText().clear();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vacio, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the JSON body, then posts it; the response callbacks run later, after this method has
     * returned.
     */
    private void SendData(String pin) {
        JSONObject data = new JSONObject();
        try {
            data.put("sPIN", pin);
            String AppVersion = "Android_2.0.0";
            // A fixed version tag sent with every request, alongside sPIN.
            data.put("APPVersion", AppVersion);

            // Posts the body to the Cupon service's GetAcumulaAkiPesosPIN action; the handler
            // drives the dialog and the outcome popups.
            AkinetClient.post(getActivity().getApplicationContext(), "Cupon", "GetAcumulaAkiPesosPIN", data, new JsonHttpResponseHandler() {

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    Log.e(TAG, String.valueOf(res));
                    progressDialog.dismiss();
                    // called when request fails
                    PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON, "Hubo un problema al canjear el PIN.", "Posible error de conexión.");
                }

                @Override
                public void onStart() {
                    // called before request is started
                    progressDialog = Utils.CreateProgressDialog(getActivity(), "Enviando operacion...");
                    super.onStart();
                }

                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    // called when response HTTP status is "200 OK"
                    JSONArray jsonArr = null;
                    // Mensaje is read first so the 83 branch can show its first line; if the key
                    // is missing, the error is only logged and jsonArr stays null.
                    try {
                        jsonArr = jsonResponse.getJSONArray("Mensaje");
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    try {
                        // Codigo chooses the outcome. CODIGO_OK shows the success dialog built
                        // from Respuesta, 83 shows the update prompt, and any other code shows the
                        // first Mensaje entry. For example, Codigo 83 with Mensaje ["m"] calls
                        // ShowUpdateAlert("m").
                        if (jsonResponse.getInt("Codigo") == AkinetClient.CODIGO_OK) {
                            JSONObject result = jsonResponse.getJSONObject("Respuesta");
                            // Example: Cantidad "50" and NuevoSaldo "150" produce the texts
                            // "Cantidad: 50" and "Nuevo saldo: 150".
                            showSumaAkipesos("Cantidad: " + result.getString("Cantidad"), "Nuevo saldo: " + result.getString("NuevoSaldo"), "La suma de akipesos a tu cuenta se ha realizado exitosamente.");
                            // The PIN is cleared after success and after a server error, while the
                            // 83 branch leaves it in the field.
                            etxvPin.getText().clear();
                        } else if (jsonResponse.getInt("Codigo") == 83) {
                            ShowUpdateAlert(jsonArr.getString(0));
                        } else {
                            String mensaje = jsonResponse.getJSONArray("Mensaje").getString(0);
                            PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON, "SUMAR AKIPESOS", mensaje);
                            etxvPin.getText().clear();
                        }
                    } catch (JSONException ex) {
                        // A missing or mistyped key in any branch ends here with only a log entry,
                        // and no popup is shown.
                        Log.e(TAG, ex.toString());
                    }
                }
            });

        } catch (Exception e) {
            // Catches errors raised while building the body or starting the post; the callbacks
            // run later and fall outside this catch.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Shows a custom dialog with no title that holds the server text. OK closes it and opens the
     * market details view for this app's package; Close only closes it.
     */
    protected void ShowUpdateAlert(String inMsj) {
        final Dialog dialogAlert = new Dialog(getActivity());
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_alert);
        // Window animations come from AkinetDialogTheme and are set before the dialog is shown.
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
        TextView txt = (TextView) dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
        txt.setText(inMsj);
        Button okButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_ok);
        Button cancelButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_close);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlert.dismiss();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                        "mx.com.belvivo.akinet_demo"));
                startActivity(marketIntent);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlert.dismiss();
            }
        });
        dialogAlert.show();
    }

    /**
     * Shows the success dialog from dialog_suma_exitosa with the three given texts; both the
     * accept button and the close icon only dismiss it.
     */
    public void showSumaAkipesos(String canAkipesos, String total, String message) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_suma_exitosa);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txvCantidad = (TextView) dialog.findViewById(R.id.a_dialog_suma_exitosa_txv_cantidad);
        TextView txvNuevoSaldo = (TextView) dialog.findViewById(R.id.a_dialog_suma_exitosa_txv_nuevo_saldo);
        TextView txvMensaje = (TextView) dialog.findViewById(R.id.a_dialog_suma_exitosa_txv_message);

        Button btnAceptar = (Button) dialog.findViewById(R.id.a_dialog_suma_exitosa_btn_aceptar);
        ImageButton btnCerrar = (ImageButton) dialog.findViewById(R.id.a_dialog_suma_exitosa_btn_cerrar);

        // Texts are shown exactly as passed, so callers supply strings that already carry their
        // labels.
        txvCantidad.setText(canAkipesos);
        txvNuevoSaldo.setText(total);
        txvMensaje.setText(message);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
