/*
 * Picture helpers. Two scalers convert dp to pixels through the display density and then call
 * Bitmap.createScaledBitmap. A JPEG encoder returns Base64 text, and a Uri-to-path lookup queries
 * MediaStore for content Uris.
 */
package mx.com.belvivo.akinet_demo.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;

/**
 * Scaling, encoding and file lookups for pictures.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Scales the bitmap so its longer side is size dp, keeping its proportions. Null gives null.
     */
    public static Bitmap ResizeImage(Context context, Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        float lado = size * context.getResources().getDisplayMetrics().density;
        // Example: size 100 at density 2 gives 200 px, so a 400 x 300 bitmap gets escala 0.5 and
        // becomes 200 x 150. A smaller bitmap is scaled up the same way.
        float escala = lado / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The floor of 1 keeps very thin images from rounding to 0, which createScaledBitmap
        // rejects.
        int width = Math.max(1, Math.round(bitmap.getWidth() * escala));
        int height = Math.max(1, Math.round(bitmap.getHeight() * escala));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales the bitmap to a height of size dp for the carousel rows, keeping its proportions.
     * Null gives null.
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap, int size, Context context) {
        if (bitmap == null) {
            return null;
        }
        int height = Math.max(1, Math.round(size * context.getResources().getDisplayMetrics().density));
        // Example: size 80 at density 1.5 gives a height of 120 px, so a 300 x 200 bitmap becomes
        // 180 x 120. The float divisor keeps the ratio from being truncated.
        int width = Math.max(1, Math.round(height * bitmap.getWidth() / (float) bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * JPEG bytes of the bitmap as Base64 without line breaks.
     */
    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail; any transparency is lost, since JPEG has no alpha
        // channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // NO_WRAP yields a single line that can go straight into a JSON string.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * File path of a file: Uri or of a MediaStore content: Uri. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. getColumnIndexOrThrow throws when the provider lacks
                // the column; that is logged and the method gives null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // Closed in every case, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
