/*
 * Shows an advertising image for a campaign, then rewards the user for viewing it. The GET to
 * Campana/GetCampanaImagen returns the image name and a company link. DownloadImageTask fetches
 * that image through File/GetFile and then starts ProgressBarTask, which fills a bar over about
 * 7.5 seconds. When the bar is full, a button appears that posts the campaign id to
 * GetSumaAkipesosCampana. That post closes the screen, and on success it first opens
 * CalificarActivity. mProgressStatus and mHandler are the state the progress task shares with the
 * UI thread.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.AppEventsLogger;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Descripcion: Clase para mostrar la imagen de publicidad de una campana
 */
public class EncuestaImagenActivity extends Activity {

	/**
	 * Read from the "Item" extra. It supplies the campaign id for SendData and is forwarded to
	 * CalificarActivity.
	 */
	ItemEncuestas mCampanaSeleccionada;
	private static String TAG = "EncuestaImagenActivity";
	private ImageView mImageTitle;
	ProgressDialog mProgressDialog;

	/**
	 * Never reset, so a second ProgressBarTask would find it already at 100 and finish at once.
	 */
	private int mProgressStatus = 0;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encuesta_imagen);

		// The "Item" extra is required: if getExtras returns null, this line throws while the
		// activity is being created.
		mCampanaSeleccionada = getIntent().getExtras().getParcelable("Item");

		AkinetClient.get(getApplicationContext(), "Campana", "GetCampanaImagen", null, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				mProgressDialog = Utils.CreateProgressDialog(EncuestaImagenActivity.this, "Cargando...");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mProgressDialog.dismiss();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				Log.e(TAG, e.toString());
				PopupAkinet.getInstace().show(EncuestaImagenActivity.this, PopupAkinet.ERROR_ICON, "IMAGEN", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
			}

			// Overload for error bodies that are not JSON. It only logs the raw text.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e(TAG, responseString);
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// The Respuesta object passed on must contain "Url"; "EmpresaUrl" is read
					// later, when the image is clicked.
					if (response.getInt("Codigo") == AkinetClient.CODIGO_OK) {
						onCamapanaImagenCargada(response.getJSONObject("Respuesta"));
					} else {
						Log.e(TAG, response.toString());
						PopupAkinet.getInstace().show(EncuestaImagenActivity.this, PopupAkinet.ERROR_ICON, "CAMPAÑA IMAGEN", "Hubo un problema al procesar la operacion.");
					}

				} catch (Exception e) {
					Log.e(TAG , e.toString());
				}
			}

		});

	}

	/**
	 * Starts the image download, sets a minimum size, and makes the image open the company link.
	 * EmpresaUrl is read only at click time, so a missing key is caught and logged in the
	 * listener, not here.
	 */
	public void onCamapanaImagenCargada(final JSONObject response) throws JSONException {
		mImageTitle = (ImageView) findViewById(R.id.a_encuesta_imagen_img_publicidad);
		new DownloadImageTask(mImageTitle).execute(Utils.FormatoCadena(response.getString("Url")));
		mImageTitle.setMinimumHeight(800);
		mImageTitle.setMinimumWidth(300);
		mImageTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Opens the link through any browsable app. If no app can handle it,
					// startActivity throws and the catch below only logs it.
					intent.setData(Uri.parse(response.getString("EmpresaUrl")));
					
					startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG , e.toString());
				}


			}
		});

	}

	/**
	 * Reached only from the button that ProgressBarTask shows. The screen closes on both success
	 * and failure, and only success opens the rating screen first.
	 */
	private void SendData(String id) {

		JSONObject data = new JSONObject();

		try {
			data.put("id", id);

			AkinetClient.post(this, "Campana", "GetSumaAkipesosCampana", data, new JsonHttpResponseHandler() {
				
				@Override
				public void onFinish() {
					super.onFinish();

				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					PopupAkinet.getInstace().show(EncuestaImagenActivity.this, PopupAkinet.ERROR_ICON, "RECARGAS", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
					finish();
				}

				@Override
				public void onSuccess(JSONObject response) {	
					CalificarEncuesta();
					finish();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG , e.toString());
		}
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Each task builds its own dialog when it is constructed, on the UI thread in the image
		 * callback. onPostExecute dismisses it whether or not the download succeeded.
		 */
		ProgressDialog mProgressDialog = Utils.CreateProgressDialog(EncuestaImagenActivity.this);

		ImageView imgView;

		public DownloadImageTask(ImageView bmImage) {

			this.imgView = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bmp = null;
			try {
				// The name is URL-encoded as the id parameter of File/GetFile. For example, "a
				// b.png" becomes "a+b.png", because URLEncoder turns spaces into plus signs.
				InputStream in = new URL(AkinetClient.BASE_URL + "File/GetFile?id=" + URLEncoder.encode(urldisplay, "utf-8")).openStream();
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {

				Log.e(TAG, e.toString());
				// Any exception yields null. BitmapFactory also returns null for data it cannot
				// decode, so both cases reach the error popup.
				bmp = null;
			}
			return bmp;
		}

		protected void onPostExecute(Bitmap result) {
			mProgressDialog.dismiss();
			// The progress bar, and therefore the button, starts only after an image is shown. A
			// failed download leaves the user with just the popup.
			if (result != null) {
				imgView.setImageBitmap(result);
				ProgressBarTask mProgressBarTask = new ProgressBarTask();
				mProgressBarTask.execute();
			} else {
				PopupAkinet.getInstace().show(EncuestaImagenActivity.this, PopupAkinet.ERROR_ICON, "RECARGAS", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
			}
		}
	}

	class ProgressBarTask extends AsyncTask<Void, Void, Void> {

		ProgressBar mProgress;

		@Override
		protected void onPreExecute() {

			mProgress = (ProgressBar) findViewById(R.id.a_encuesta_imagen_pb_publicidad);

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Adds 2 every 150 ms: 50 steps to reach 100, about 7.5 seconds.
			while (mProgressStatus < 100) {
				try {
					// Emulate a task that takes some time here.
					Thread.sleep(150);
					mProgressStatus += 2;
				} catch (InterruptedException e) {
					Log.e(TAG , e.getMessage());
					this.cancel(true);
				}

				// Now update the progress bar UI.
				mHandler.post(new Runnable() {
					public void run() {
						mProgress.setProgress(mProgressStatus);
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The button becomes usable only after the bar is full, so the reward post cannot be
			// sent before the image has been shown for the whole countdown.
			Button button = (Button) findViewById(R.id.a_encuesta_imagen_btn_cancel);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							SendData(mCampanaSeleccionada.getCampanaId().toString());
						}
					}
					);
		}
	}

	/**
	 * Forwards the same campaign item so the rating screen knows which campaign is being rated.
	 */
	public void CalificarEncuesta() {

		Intent CalificarIntent = new Intent(this, CalificarActivity.class);
		CalificarIntent.putExtra("Item", mCampanaSeleccionada);
		startActivity(CalificarIntent);
	}

	/* Lifecycle */
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
	}
}
