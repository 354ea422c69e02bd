/*
 * Shows a campaign survey as a web page. onCreate loads Campana/VerCampana in a WebView, with the
 * campaign and client ids in the query, the access token in a request header and JavaScript turned
 * on. The page calls back through the "Android" bridge: showDialog opens CalificarActivity and
 * closes this screen, and onRegresar just closes it. Each onResume opens a progress dialog that
 * polls the WebView's load progress and closes a second after it reaches 100.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.facebook.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.AkinetWebViewClient;
import mx.com.belvivo.akinet_demo.util.SessionManager;

/**
 * Descripcion: Clase para mostrar en vista web un contenido de encuesta
 */
public class EncuestasPreguntasActivity extends BaseActivity {
	ItemEncuestas item;
	Dialog dialog;
	WebSettings webSettings;
	ProgressDialog progressBar;
	Map<String, String> requestHeader;
	WebView mEncuestaWeb;
	ImageButton mBtnImgList;
	private static final String TAG = "EncuestasPreguntasActivity";
	private Handler progressBarbHandler = new Handler();
	int progressBarStatus = 0;
	/**
	 * Stays 0 when the CampanaClienteId extra is absent, and is then sent as 0 in the URL.
	 */
	private int mCampanaClienteId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encuestas_preguntas);

		// Errors here are only logged. If item stays null, building the URL below throws, so the
		// "Item" extra is required.
		try {
			Bundle extras = getIntent().getExtras();
			item = extras.getParcelable("Item");
			mCampanaClienteId = getIntent().getExtras().getInt("CampanaClienteId");
		} catch (Exception e) {
			if (e != null)
				Log.e(TAG, e.getMessage());
		}


		mEncuestaWeb = (WebView) findViewById(R.id.a_encuestas_preguntas_wv_encuestas_web);
		requestHeader = new HashMap<String, String>();
		requestHeader.put(AkinetClient.HEADER_ACCESS_TOKEN, SessionManager.getInstace(getApplicationContext()).getAccessToken());
		mEncuestaWeb.setWebViewClient(new AkinetWebViewClient() {
		});
		// Clearing the cache and disabling it makes every visit fetch the survey from the server.
		mEncuestaWeb.clearCache(true);
		mEncuestaWeb.clearHistory();
		mEncuestaWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mEncuestaWeb.getSettings().setJavaScriptEnabled(true);
		mEncuestaWeb.getSettings().setUserAgentString(SessionManager.getInstace(getApplicationContext()).getAccessToken());
		// The page reaches WebAppInterface as window.Android. Only the methods marked
		// @JavascriptInterface can be called from the page.
		mEncuestaWeb.addJavascriptInterface(new WebAppInterface(this), "Android");

		String AppVersion = "Android_2.0.0";

		// For example, CampanaId 12 with no client id gives
		// "?CampanaId=12&CampanaClienteId=0&APPVersion=Android_2.0.0".
		String url = AkinetClient.getAbsoluteUrl("Campana", "VerCampana") + String.format("?CampanaId=%s&CampanaClienteId=%s&APPVersion=%s", item.getCampanaId(), mCampanaClienteId, AppVersion);
		mEncuestaWeb.loadUrl(url, requestHeader);

	}

	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showDialog() {
			// Opens the rating screen first, then closes the survey, so the back button returns
			// past this screen.
			CalificarEncuesta();
			finish();
		}

		@JavascriptInterface
		public void onRegresar() {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from another screen, so a new dialog opens
		// each time.
		showCustomBar("Cargando ...");
		AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.app_id));
	}

	public void showCustomBar(String Titulo) {

		progressBar = new ProgressDialog(EncuestasPreguntasActivity.this);
		// Cancelable, so the user can close the dialog while polling continues until the page
		// reports 100.
		progressBar.setCancelable(true);
		progressBar.setMessage(Titulo);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();

		progressBarStatus = 0;

		// A WebView may only be used on the main thread (another thread's call throws), so the
		// progress is polled there.
		progressBarbHandler.post(new Runnable() {

			public void run() {
				progressBarStatus = mEncuestaWeb.getProgress();
				progressBar.setProgress(progressBarStatus);
				// Checks again every 100 ms until the page is fully loaded, then leaves the dialog
				// up for one more second.
				if (progressBarStatus < 100) {
					progressBarbHandler.postDelayed(this, 100);
				} else {
					progressBarbHandler.postDelayed(new Runnable() {
						public void run() {
							progressBar.dismiss();
						}
					}, 1000);
				}
			}
		});
	}

	public void CalificarEncuesta() {

		Intent CalificarIntent = new Intent(this, CalificarActivity.class);
		CalificarIntent.putExtra("Item", item);
		// Passes the client id along with the item so that the rating is tied to the same campaign
		// client.
		CalificarIntent.putExtra("CampanaClienteId", mCampanaClienteId);
		startActivity(CalificarIntent);


	}


}
