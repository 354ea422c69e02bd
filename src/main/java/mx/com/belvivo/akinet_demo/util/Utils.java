/*
 * Gathers static helpers the screens call directly: progress and confirmation dialogs, background
 * bitmap downloads from the service's file endpoints, date and URL formatting, field checks, and
 * device data such as signing-certificate hashes and the Wi-Fi MAC. The two AsyncTask subclasses
 * fetch on a worker thread through DownloadBitmap and touch views only in onPostExecute on the
 * main thread. The one piece of mutable shared state is the static helper flag: a screen sets it,
 * isVisibleHelper reads it, and the close button of showHelper1 clears it.
 */
package mx.com.belvivo.akinet_demo.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.belvivo.akinet_demo.R;

/**
 * Helpers shared by the screens: dialogs, image downloads, formatting and device data.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Read once when the class loads; the device's API level does not change while the process
     * runs.
     */
    public static final int DEVICE_VERSION = Build.VERSION.SDK_INT;

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Set before MainActivity opens after a registration or first login; showHelper1 clears it.
     */
    private static boolean visibleHelper = false;

    /**
     * Group 1 takes the id after v=, youtu.be/ or embed/ and stops at the first character outside
     * letters, digits, underscore and dash, so a following &t=5 or ?t=3 is left out.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|embed/)([A-Za-z0-9_-]+)");

    public static ProgressDialog CreateProgressDialog(Context context) {
        return CreateProgressDialog(context, "Cargando...");
    }

    /**
     * The dialog is already showing when returned; the caller dismisses it.
     */
    public static ProgressDialog CreateProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so Back does not close it; only the caller's dismiss removes it, and a
        // dismiss that never comes leaves the screen blocked.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Downloads the image with the given id and shows it. When a button is given, it is enabled
     * once the image is on screen.
     */
    public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imgView;
        /**
         * Optional; it stays disabled when the download fails, because it is enabled only inside
         * the success branch.
         */
        private Button button;

        public DownloadImageTask(ImageView imageView) {
            this(imageView, null);
        }

        public DownloadImageTask(ImageView imageView, Button button) {
            this.imgView = imageView;
            this.button = button;
        }

        @Override
        protected Bitmap doInBackground(String... ids) {
            // Only ids[0] is used and it is appended without encoding; FormatoCadena is the helper
            // that encodes an id for this query.
            return DownloadBitmap(AkinetClient.BASE_URL + "File/GetFile?id=" + ids[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a failed download (null) leaves both the image view and the
            // button untouched.
            if (result != null && imgView != null) {
                imgView.setImageBitmap(result);
                if (button != null) {
                    button.setEnabled(true);
                }
            }
        }
    }

    /**
     * Downloads a coupon's barcode. The argument is the query string, e.g.
     * "value=PIN&width=100&height=50".
     */
    public static class DownloadImageTaskBarCode extends AsyncTask<String, Void, Bitmap> {
        private ImageView imgView;

        public DownloadImageTaskBarCode(ImageView imageView) {
            this.imgView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // The whole query string is taken from args[0] as is, so each value in it must already
            // carry its own encoding.
            return DownloadBitmap(AkinetClient.BASE_URL + "File/GetCodigoBarras?" + args[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null && imgView != null) {
                imgView.setImageBitmap(result);
            }
        }
    }

    // Null on any failure.
    private static Bitmap DownloadBitmap(String url) {
        InputStream in = null;
        try {
            Log.d(TAG, "Descargando: " + url);
            in = new URL(url).openStream();
            // decodeStream also returns null when the bytes are not an image, so callers see the
            // same null as for a network error.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            // Closing runs on every path, including after a decode failure; an error while closing
            // is ignored so it cannot replace the returned bitmap or null.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * URL-encodes an image id for a query string. Null gives "".
     */
    public static String FormatoCadena(String cadena) {
        if (cadena == null) {
            return "";
        }
        try {
            // Spaces become '+' and reserved characters become %XX, e.g. "a b&c" gives "a+b%26c".
            return URLEncoder.encode(cadena, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString());
            // UTF-8 is always available in Java, so this fallback to the raw text is not expected
            // to run.
            return cadena;
        }
    }

    /**
     * "2015-03-21T10:30:00" gives "21/03/2015". Text that does not parse is returned unchanged.
     */
    public static String ParseFecha(String fecha) {
        if (fecha == null) {
            return null;
        }
        // New formatters on each call, so no SimpleDateFormat instance is shared between threads;
        // Locale.US keeps parsing independent of the device language.
        SimpleDateFormat formatoWS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // Strict parsing rejects impossible dates: "2015-02-30T10:00:00" throws and comes back
        // unchanged instead of rolling over into March.
        formatoWS.setLenient(false);
        SimpleDateFormat formatoApp = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            // parse needs only a leading match, so trailing text such as the fraction in
            // "2015-03-21T10:30:00.123" is ignored and still gives "21/03/2015".
            Date date = formatoWS.parse(fecha);
            return formatoApp.format(date);
        } catch (ParseException e) {
            return fecha;
        }
    }

    /**
     * dialog_alert with the message. OK starts the intent, Close only dismisses.
     */
    public static void ShowConfirmDialog(final Intent intent, final Activity activity, String title, String message) {
        final Dialog dialogAlert = new Dialog(activity);
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_alert);
        // The animation style is set on the window attributes before show, so it applies to this
        // dialog's entrance and exit.
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txt = (TextView) dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
        txt.setText(message);

        Button okButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_ok);
        Button cancelButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_close);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes first, then the intent starts; the calling activity stays
                // beneath the new screen because nothing here finishes it.
                dialogAlert.dismiss();
                activity.startActivity(intent);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogAlert.dismiss();
            }
        });

        dialogAlert.show();
    }

    public static void ShowShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * False when the user or the password is null or blank once trimmed.
     */
    public static boolean ValidarCampos(String usuario, String password) {
        // Whitespace-only input counts as empty: "  " gives false, while " a " passes.
        if (usuario == null || password == null) {
            return false;
        }
        return usuario.trim().length() > 0 && password.trim().length() > 0;
    }

    /**
     * Base64 of the SHA digest of each signing certificate, one per line, as Facebook asks for
     * it. "" when there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getHashKey(Context context) {
        StringBuilder hashes = new StringBuilder();
        try {
            // GET_SIGNATURES reads the signing certificates; a failed lookup jumps to the catch
            // and leaves the builder as it stands.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    // A new digest per certificate so each hash starts clean; "SHA" names SHA-1 in
                    // the standard providers.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    // The separator goes only between entries, so a single certificate gives one
                    // line with no trailing newline.
                    if (hashes.length() > 0) {
                        hashes.append("\n");
                    }
                    hashes.append(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            // Any failure, including one partway through the loop, is only logged; hashes
            // collected before it are still returned.
            Log.e(TAG, e.toString());
        }
        return hashes.toString();
    }

    /**
     * Id of a watch?v=ID, youtu.be/ID or embed/ID address. Anything else comes back unchanged.
     */
    public static String getIdVideoYoutube(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        // find searches anywhere in the text and the first match wins; a bare id or an unrelated
        // address has no match and is returned as passed.
        if (matcher.find()) {
            return matcher.group(1);
        }
        return url;
    }

    /**
     * Wi-Fi MAC address, or "" when it cannot be read. Newer Android versions only report the
     * placeholder 02:00:00:00:00:00, which also counts as not available.
     */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            String mac = (info == null ? null : info.getMacAddress());
            if (mac == null || mac.equals("02:00:00:00:00:00")) {
                return "";
            }
            return mac;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return "";
        }
    }

    public static String getSenderID() {
        return SENDER_ID;
    }

    /**
     * True when the activity is the root of its task, so Back would leave the app.
     */
    public static boolean isLastActivity(Activity activity) {
        return activity.isTaskRoot();
    }

    /**
     * The flag is static, so every screen shares it for the life of the process; only
     * setVisibleHelper and the help dialog's button change it.
     */
    public static boolean isVisibleHelper() {
        return visibleHelper;
    }

    public static void setVisibleHelper(boolean visible) {
        visibleHelper = visible;
    }

    /**
     * First-use help over MainActivity. Only its button closes it, and that clears the flag.
     */
    public static void showHelper1(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pop_up);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
        // Not cancelable, so Back and touches outside do not close it, and the flag cannot stay
        // set after the dialog is gone.
        dialog.setCancelable(false);

        TextView txvDesc = (TextView) dialog.findViewById(R.id.a_dialog_popup_txv_content);
        Button btnCerrar = (Button) dialog.findViewById(R.id.a_dialog_popup_btn_close);

        txvDesc.setText("Bienvenido a Akinet. Toca el icono de la barra superior o desliza desde la orilla izquierda "
                + "para abrir el menu con tus datos, notificaciones, historial de movimientos y mas.\n\n"
                + "Encuestas: contesta encuestas y mira anuncios para ganar akipesos.\n"
                + "Historial: consulta tus compras y tus cupones.\n"
                + "Compras: canjea tus akipesos por cupones y recargas de tiempo aire.");

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apart from setVisibleHelper itself, this is the only place in the class that
                // clears the flag; it goes false before the dialog closes.
                setVisibleHelper(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
