/*
 * Downloads one image by id from the backend's File/GetFile endpoint on a background thread,
 * decodes it, and stores it in the adapter's memory cache under that id. Afterwards, on the UI
 * thread, it sets the image on the target view. The view is held weakly, so a discarded view can
 * be collected while the download runs. Any exception yields null and leaves the view unchanged.
 */
package mx.com.belvivo.akinet_demo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import mx.com.belvivo.akinet_demo.adapters.BitmapCacheAdapter;

public class BitmapCacheWorkerTask extends AsyncTask<String, Void, Bitmap>
{
	private static String TAG = "BitmapCacheWorkerTask";
	private final WeakReference<ImageView> imageViewReference;
	private final BitmapCacheAdapter mAdapter;
	
	public BitmapCacheWorkerTask(ImageView imageView, BitmapCacheAdapter adapter)
	{
		imageViewReference = new WeakReference<ImageView>(imageView);
		mAdapter = adapter;
	}
	
	// Decode image in background.
	@Override
	protected Bitmap doInBackground(String... params)
	{
		Bitmap bitmap = null;
		
		try
		{
			String file     = params[0];
		    // For example, id "42" fetches BASE_URL followed by "File/GetFile?id=42", and the
		    // image is cached under the key "42".
		    InputStream in  = new URL(AkinetClient.BASE_URL + "File/GetFile?id=" + file).openStream();
		    Log.d(TAG,"Descargando: " + AkinetClient.BASE_URL + "File/GetFile?id=" + file);
			bitmap     		= BitmapFactory.decodeStream(in);
			in.close();
			mAdapter.addBitmapToMemoryCache(String.valueOf(params[0]), bitmap);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
			bitmap = null;
		}
		
		return bitmap;
	}

	// Once complete, see if ImageView is still around and set bitmap.
	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		if (imageViewReference != null && bitmap != null)
		{
			final ImageView imageView = imageViewReference.get();
			if (imageView != null)
				imageView.setImageBitmap(bitmap);
		}
	}
}
