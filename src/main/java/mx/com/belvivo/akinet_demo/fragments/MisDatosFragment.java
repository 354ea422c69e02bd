/*
 * Profile screen that loads the client's name, last name, email and phone from Cliente/GetCliente
 * into text fields and sends edits back through Cliente/UpdCliente. onViewCreated and the refresh
 * menu item both call getDatosJson. The update button runs FormValidator over the annotated
 * fields; ActualizarDatos then checks the two password fields, copies all values into
 * RegistroActivity's static fields and posts them, and RespServ reports the stored result code. A
 * profile picture can come from the gallery or the camera: onActivityResult decodes, resizes and
 * shows it on btnImgPerfil, after saveMedia first moves a camera file into external storage.
 * progressDialog is shared between each request and its callbacks.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.RegistroActivity;
import mx.com.belvivo.akinet_demo.items.MisDatosJSON;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.BitmapUtils;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.StrUtils;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MisDatosFragment extends BaseFragment {
    private static final String TAG = "MisDatosFragment";
    //CODIGOS ARCHIVOS
    protected static final int CAMERA_REQUEST = 1;
    /**
     * These are the request codes onActivityResult switches on: 0 for a gallery pick started by
     * ShowImageChooser and 1 for a camera result.
     */
    private static final int FILE_SELECT_CODE = 0;
    //COMPONENTES
    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 1)
    TextView txtVNombre;
    TextView txtVApellidos;
    TextView txtVCorreo;
    /**
     * FormValidator reads these annotations when the update button is pressed. The phone must be
     * non-empty and match ten digits, so 5512345678 passes while 55123 fails. The name must be
     * non-empty, while last name, email and the passwords carry no annotations.
     */
    @NotEmpty(messageId = R.string.field_validator_notempty_red, order = 0)
    @RegExp(messageId = R.string.field_validator_telefono_red, order = 2, value = "[0-9]{10}")
    TextView txtVTelefono;
    /**
     * The password and its confirmation are compared in ActualizarDatos before anything is sent.
     */
    TextView txtVContrasena;
    TextView txtVContraVal;
    ImageButton btnImgPerfil = null;

    /**
     * Shared by getDatosJson and ActualizarDatos; each replaces it with a new dialog, and the
     * handler's onFinish dismisses whichever dialog it holds at that time.
     */
    ProgressDialog progressDialog;

    //ARCHIVOS
    File bitmapFile = null;

    Dialog dialogEditImage = null;
    /**
     * Must hold the camera capture's Uri before a CAMERA_REQUEST result arrives; onActivityResult
     * replaces it with the saved copy's Uri, or with null if saving failed.
     */
    Uri picUri = null;

    public MisDatosFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts a body holding only APPVersion. onStart creates a new progress dialog and onFinish
     * dismisses it.
     */
    public void getDatosJson() throws JSONException {
        //Creando parametros
        JSONObject postJSON = new JSONObject();
        String AppVersion = "Android_2.0.0";

        //Agregando datos para los parametros
        postJSON.put("APPVersion", AppVersion);
        // This try covers only the UnsupportedEncodingException from AkinetClient.post; a
        // JSONException from put above propagates to the caller.
        try {
            //Creando request para la consula
            AkinetClient.post(
                    getActivity().getApplicationContext(),
                    "Cliente",
                    "GetCliente",
                    postJSON,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFinish() {
                            progressDialog.dismiss();
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            progressDialog = Utils.CreateProgressDialog(getActivity());
                            super.onStart();
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            Log.e(TAG, e.toString());
                            // The user may have left the screen while the request ran.
                            if (getActivity() == null) {
                                return;
                            }
                            PopupAkinet.getInstace().show(
                                    getActivity(),
                                    PopupAkinet.ERROR_ICON,
                                    "PERFIL",
                                    "Verifica tu conexion y vuelve a intentarlo."
                            );
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // Code OK fills the four text fields from Respuesta, code 83 is
                                // dropped without any popup, and any other code shows the first
                                // Mensaje entry.
                                if (response.getInt("Codigo") == AkinetClient.CODIGO_OK) {
                                    //Correcto
                                    JSONObject respuesta = response.getJSONObject("Respuesta");
                                    txtVNombre.setText(respuesta.getString("Nombre"));
                                    txtVCorreo.setText(respuesta.getString("Correo"));
                                    txtVTelefono.setText(respuesta.getString("Telefono"));
                                    txtVApellidos.setText(respuesta.getString("Apellidos"));
                                } else if (response.getInt("Codigo") != 83) {
                                    //Error de JSON
                                    PopupAkinet.getInstace().show(
                                            getActivity(),
                                            PopupAkinet.ERROR_ICON,
                                            "ACTUALIZAR PERFIL",
                                            "Error :" + response.getJSONArray("Mensaje").get(0).toString()
                                    );
                                }
                            } catch (Exception e) {
                                // A missing key or wrong type in the response, such as a body
                                // without Respuesta, ends up here and is only logged.
                                Log.e(TAG, e.toString());
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Fills only fields whose value is not null, so a null Apellido keeps whatever text the field
     * already had. The dialog is dismissed only on code OK; other codes show the first message.
     */
    public void LoadJSON(MisDatosJSON jsonObject) {
        //Obtenemos los datos enviados del nodo a el nodo JSON
        ArrayList<String> Mensaje = jsonObject.getMensaje();
        Integer Codigo = jsonObject.getCodigo();
        MisDatosJSON.AResponse Respuesta = jsonObject.getRespuesta();

        //Verificar Codigo
        if (Codigo == AkinetClient.CODIGO_OK) {
            //Verificando Vacios
            if (Respuesta.getNombre() != null) {
                txtVNombre.setText(Respuesta.getNombre());
            }
            if (Respuesta.getApellido() != null) {
                txtVApellidos.setText(Respuesta.getApellido());
            }
            if (Respuesta.getCorreo() != null) {
                txtVCorreo.setText(Respuesta.getCorreo());
            }
            if (Respuesta.getTelefono() != null) {
                txtVTelefono.setText(Respuesta.getTelefono());
            }
            progressDialog.dismiss();
        } else {
            PopupAkinet.getInstace().show(
                    getActivity(),
                    PopupAkinet.ERROR_ICON,
                    "ACTUALIZAR PERFIL",
                    "Error: " + Mensaje.get(0)
            );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflated without a parent. Every field must be looked up here before getDatosJson runs
        // in onViewCreated, because its callbacks write into them.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mis_datos, null);

        //INIFICIALIZACION DE COMPONENTES
        Button btnActualizar = (Button) v.findViewById(R.id.f_mis_datos_btn_actualizar);
        txtVNombre = (TextView) v.findViewById(R.id.f_mis_datos_etxt_editar_nombre);
        txtVApellidos = (TextView) v.findViewById(R.id.f_mis_datos_etxt_editar_apellidos);
        txtVCorreo = (TextView) v.findViewById(R.id.f_mis_datos_etxt_editar_correo);
        txtVTelefono = (TextView) v.findViewById(R.id.f_mis_datos_etxt_editar_telefono);
        txtVContrasena = (TextView) v.findViewById(R.id.f_mis_datos_etxt_editar_contrasena);
        txtVContraVal = (TextView) v.findViewById(R.id.f_mis_datos_etxt_confirmar_contrasena);
        btnImgPerfil = (ImageButton) v.findViewById(R.id.f_mis_datos_btn_img_perfil);
        //Seteando
        txtVCorreo.setKeyListener(null);

        /**
         * btnActualizar onClickListener
         *
         * Valida el formulario y actualiza los datos del cliente.
         */
        btnActualizar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // validate returns true only when every annotated field passes; otherwise
                        // SimpleErrorPopupCallback shows the error and nothing is sent.
                        if (FormValidator.validate(MisDatosFragment.this, new SimpleErrorPopupCallback(getActivity()))) {
                            //AL FINAL ACTUALIZAR DATOS
                            ActualizarDatos(v);
                        }
                    }
                }
        );

        setHasOptionsMenu(true);
        setMenuVisibility(true);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Runs only after the views exist, because the success callback writes straight into
            // the text fields.
            getDatosJson();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    //GALERY IMAGE
    protected void ShowImageChooser() {
        // Asks through a chooser for any openable image content; the pick comes back to
        // onActivityResult under FILE_SELECT_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Imagen de Perfil"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, ex.toString());
            // When no app can handle the intent, only a toast is shown.
            Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    //CREANDO MENUS.
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the refresh item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * ActualizarDatos
     */
    public void ActualizarDatos(View v) {
        //Obtener texto Json
        RegistroActivity.vCel = txtVTelefono.getText().toString();
        // Values are stored in static fields of RegistroActivity, so they outlive this fragment
        // and are shared with any code reading those fields.
        RegistroActivity.vName = txtVNombre.getText().toString();
        RegistroActivity.vMail = txtVCorreo.getText().toString();
        RegistroActivity.vPass = txtVContrasena.getText().toString();
        RegistroActivity.vVPass = txtVContraVal.getText().toString();
        RegistroActivity.vLastName = txtVApellidos.getText().toString();

        //VERIFICAR SI SON CORRECTOS
        if (StrUtils.confirmPassword(RegistroActivity.vPass, RegistroActivity.vVPass)) {
            //PROGRESSDIALOG
            progressDialog = Utils.CreateProgressDialog(getActivity());

            //PREPARING JSON
            JSONObject datos = new JSONObject();
            // The dialog created just above is the one onFinish dismisses, since this handler has
            // no onStart that would replace it.
            try {
                //Creamos un nodo JSON
                datos.put("Nombre", RegistroActivity.vName);
                datos.put("Apellidos", RegistroActivity.vLastName);
                // Name, last name, phone and the new password are sent; Correo is not. An empty
                // password leaves the current one unchanged.
                datos.put("Telefono", RegistroActivity.vCel);
                datos.put("Password", RegistroActivity.vPass);
                //Creando request para la consula
                AkinetClient.post(
                        getActivity().getApplicationContext(),
                        "Cliente",
                        "UpdCliente",
                        datos,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onFinish() {
                                progressDialog.dismiss();
                                super.onFinish();
                            }

                            @Override
                            public void onFailure(Throwable e, JSONObject errorResponse) {
                                Log.e(TAG, e.toString());
                                // Skipped when the fragment has been detached, since PopupAkinet
                                // is given the activity.
                                if (getActivity() == null) {
                                    return;
                                }
                                PopupAkinet.getInstace().show(
                                        getActivity(),
                                        PopupAkinet.ERROR_ICON,
                                        "ACTUALIZAR PERFIL",
                                        "Verifica tu conexion y vuelve a intentarlo."
                                );
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                Log.d("HTTP", "onSuccess: " + response);
                                // The user may have left the screen while the request ran.
                                if (getActivity() == null) {
                                    return;
                                }
                                //Pasar a String
                                try {
                                    // Codigo is kept as a string, and only the first Mensaje entry
                                    // is kept. If parsing throws, RespServ still runs with
                                    // whatever Codigo and Mensaje already held.
                                    RegistroActivity.Codigo = response.getString("Codigo");
                                    RegistroActivity.Mensaje = response.getJSONArray("Mensaje").getString(0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, e.toString());
                                }
                                RespServ();
                            }
                        });
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, e1.toString());
            }
        } else {
            PopupAkinet.getInstace().show(
                    getActivity(),
                    PopupAkinet.ERROR_ICON,
                    "ACTUALIZAR PERFIL",
                    "Las Contrase\u00f1as no coinciden."
            );
        }
    }

    private void RespServ() {
        // matches needs the whole string to be "0", so "0" shows success, while "10" or "00" shows
        // the error popup with the stored Mensaje.
        if (RegistroActivity.Codigo.matches("0")) {
            PopupAkinet.getInstace().show(
                    getActivity(),
                    PopupAkinet.SUCCESS_ICON,
                    "ACTUALIZAR PERFIL",
                    "Tus datos han sido actualizados"
            );

        } else {
            PopupAkinet.getInstace().show(
                    getActivity(),
                    PopupAkinet.ERROR_ICON,
                    "ACTUALIZAR PERFIL",
                    "Error: " + RegistroActivity.Mensaje
            );
        }
    }


    //COMUNICACION CON OTRAS ACTIVITIES
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap tempBmp = null;
        // Only RESULT_OK is acted on; a cancelled pick or capture leaves the current image
        // unchanged.
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String path = null;
                    // Get the Uri of the selected file
                    Uri uri = data.getData();

                    // Get the path
                    try {
                        // BitmapUtils.getPath turns the content Uri into a file path; a
                        // URISyntaxException leaves path null.
                        path = BitmapUtils.getPath(getActivity(), uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.toString());
                    }

                    // Without a path, the button keeps its old image and no toast is shown.
                    if (path != null) {
                        // Initialize the Bitmap
                        bitmapFile = new File(path);
                        // The file is decoded in full, then passed to BitmapUtils.ResizeImage
                        // before it is shown on the button.
                        tempBmp = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
                        tempBmp = BitmapUtils.ResizeImage(getActivity(), tempBmp, 82);
                        btnImgPerfil.setImageBitmap(tempBmp);
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                "Has cambiado tu foto de Perfil",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
                break;
            case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Moves the camera file into the profile pictures folder; the returned Uri, or
                    // null, replaces picUri.
                    picUri = saveMedia(picUri, ".jpg");
                    if (picUri != null) {
                        try {
                            // Either read error leaves the switch without changing the image or
                            // showing the toast.
                            tempBmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), picUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                        tempBmp = BitmapUtils.ResizeImage(getActivity(), tempBmp, 82);
                        btnImgPerfil.setImageBitmap(tempBmp);
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                "Has cambiado tu foto de Perfil",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
                break;
        }
        // super runs for every request code, including codes this switch does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Guarda la foto a la memoria del dispositivo
     */
    private Uri saveMedia(Uri media, String extension) {
        // Moves the file at media's path into the profile folder under external storage. It
        // returns a file Uri for the copy, or null when any step throws.
        InputStream in = null;
        OutputStream out = null;

        try {
            //Pasar URI a FILE
            File source = new File(media.getPath());

            // mkdirs also creates any missing parent folders; if creation fails, the error
            // surfaces as an exception when the output file is opened.
            File path = new File(Environment.getExternalStorageDirectory() + "/Akinet/Pictures/Profile");
            if (!path.exists()) {
                path.mkdirs();
            }
            // The name is img_ plus the current time in milliseconds plus the extension, so with
            // ".jpg" each save gets a new file such as img_<millis>.jpg.
            bitmapFile = new File(path, "img_" + System.currentTimeMillis() + extension);

            //Input Buffer
            in = new FileInputStream(source);
            //Output Buffer
            out = new FileOutputStream(bitmapFile);

            //COPY
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at the end of the file; a 2500-byte
            // photo takes three writes of 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            //Borrar Imagen Original
            if (source.exists()) {
                // The source is deleted only after the full copy, which makes this a move rather
                // than a duplicate.
                source.delete();
            }

            //Send Intent
            media = Uri.fromFile(bitmapFile);
            // Broadcasts a media scan for the new file so gallery apps can list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(media);
            getActivity().sendBroadcast(mediaScanIntent);
            return media;
        } catch (Exception e) {
            Log.e("_akinetSavingMediaException", e.toString());
        } finally {
            // The streams are closed whether the copy succeeded or threw, and errors while closing
            // are ignored.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
        // Reached only after an exception.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads the profile; a response with code OK overwrites any unsaved edits to
        // name, last name, email and phone.
        if (item.getItemId() == R.id.refresh_item) {
            try {
                getDatosJson();
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
