/*
 * Describes one operator (id, name, code, image reference) and loads its image. The constructor
 * starts a background download at once, and the decoded Bitmap arrives later through setBitmap in
 * onPostExecute. Until that callback runs, getBitmap returns null. The byte-array field is filled
 * only by setBitmapBytes, never by the download.
 */
package mx.com.belvivo.akinet_demo.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class OperadorItem {
    private static final String TAG = "OperadorItem" ;
    // Datos dependientes de la clase.
    private long id;
    private String nombre;
    private String clave;
    private String urlImage;
    private Bitmap bitmap;
    /**
     * Separate from the downloaded bitmap; the download never fills it.
     */
    private byte[] byteImage = null;

    public OperadorItem(long id, String nombre, String clave, String urlImage) {
        this.id = id;
        this.nombre = nombre;
        this.clave = clave;
        this.urlImage = urlImage;

        // AsyncTask.execute has to be called on the main thread, so this constructor must run
        // there. The bitmap stays null until the task finishes.
        new DownloadBitmapTask().execute(urlImage);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public byte[] getBitmapBytes() {
        return this.byteImage;
    }

    public void setBitmapBytes(byte[] bytes) {
        this.byteImage = bytes;
    }


    /**
     * AsyncTask encargado de realizar la descarga de imagen leyendo la URL del parametro.
     * */
    private class DownloadBitmapTask
            extends AsyncTask<String, Void, Bitmap> {

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];

            Bitmap mIcon11 = null;

            try {
                // urlImage is URL-encoded and sent as the id query parameter of the file service
                // rather than opened directly.
                String query = "https://files.example/ws/File/GetFile?id=" + URLEncoder.encode(urldisplay, "utf-8");
                InputStream in = new URL(query).openStream();
                // decodeStream returns null when the bytes are not a decodable image, so a null
                // bitmap can mean either a failed download or an undecodable file.
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {
                if (e != null)
                    Log.e(TAG, e.toString());

                // A failure yields null, and onPostExecute then stores that null.
                mIcon11 = null;
            }

            return mIcon11;
        }

        /**
         * Runs on the main thread and overwrites whatever bitmap was set meanwhile, including with
         * null after a failure.
         */
        protected void onPostExecute(Bitmap result) {
            setBitmap(result);
        }
    }

}
