/*
 * Shows one question step of a mixed survey as a web page. onCreateView loads the question page
 * for the ItemPregunta's ids, sending the session access token. The page drives navigation by
 * calling showDialog on the WebAppInterface registered as "Android". Depending on the text it
 * passes, the shared VerEncuestaMixtaActivity queue advances, jumps to a given index, or the flow
 * ends in CalificarActivity with the item and the client campaign id. The step data and item are
 * kept in the fragment arguments so they survive recreation.
 */
package mx.com.belvivo.akinet_demo.encuestas_mixtas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.util.HashMap;
import java.util.Map;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.CalificarActivity;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.fragments.BaseFragment;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.AkinetWebViewClient;
import mx.com.belvivo.akinet_demo.util.SessionManager;

public class PreguntaFragment extends BaseFragment {

	public ItemDatos.ItemPregunta Datos;
	private ItemEncuestas item;

	private WebView mEncuestaWeb;
	public ImageButton btnSiguiente;

	private Map<String, String> requestHeader;

	public PreguntaFragment() {
	}

	public PreguntaFragment(ItemDatos.ItemPregunta datos, ItemEncuestas item) {
		this.Datos = datos;
		this.item = item;
		Bundle args = new Bundle();
		args.putSerializable("Datos", datos);
		args.putParcelable("Item", item);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment rebuilt after a restore has only its arguments.
		Datos = (ItemDatos.ItemPregunta) getArguments().getSerializable("Datos");
		item = getArguments().getParcelable("Item");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pregunta_mixta, null);

		mEncuestaWeb = (WebView) v.findViewById(R.id.f_encuestas_preguntas_mixtas_web);
		requestHeader = new HashMap<String, String>();
		// The SessionManager access token goes in under AkinetClient.HEADER_ACCESS_TOKEN, and
		// these headers are sent with the loadUrl call below.
		requestHeader.put(AkinetClient.HEADER_ACCESS_TOKEN, SessionManager.getInstace(getActivity().getApplicationContext()).getAccessToken());
		mEncuestaWeb.setWebViewClient(new AkinetWebViewClient() {

		});
		// Clearing the cache and history and turning caching off makes each load come from the
		// server.
		mEncuestaWeb.clearCache(true);
		mEncuestaWeb.clearHistory();
		mEncuestaWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mEncuestaWeb.getSettings().setJavaScriptEnabled(true);
		// The same token is also set as the user agent string, which the WebView sends with the
		// page's own requests too.
		mEncuestaWeb.getSettings().setUserAgentString(SessionManager.getInstace(getActivity().getApplicationContext()).getAccessToken());
		// Exposes WebAppInterface to page scripts as the global object Android; only methods
		// marked @JavascriptInterface can be called from the page.
		mEncuestaWeb.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
		// For example, ids 7 and 12 append "?CampanaPreguntaId=7&CampanaClienteId=12" to the URL
		// returned by getAbsoluteUrl.
		String url = AkinetClient.getAbsoluteUrl("Campana", "VerCampanaPreguntaMixta") + String.format("?CampanaPreguntaId=%s&CampanaClienteId=%s", Datos.getCampanaPreguntaMixtaId(), Datos.getCampanaClienteId());
		mEncuestaWeb.loadUrl(url, requestHeader);
		return v;
	}

	public void CalificarEncuesta() {
		Intent CalificarIntent = new Intent(getActivity(), CalificarActivity.class);
		CalificarIntent.putExtra("Item", item);
		CalificarIntent.putExtra("CampanaClienteId", Datos.getCampanaClienteId());
		// Empties the shared queue and finishes the host activity before the rating screen takes
		// over.
		VerEncuestaMixtaActivity.fragments.clear();
		startActivity(CalificarIntent);
		getActivity().finish();
	}

	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		// Called from the page: empty moves on, "TERMINAR" finishes, otherwise the text is the next fragment's index
		@JavascriptInterface
		public void showDialog(String msj) {
			if (msj.isEmpty()) {
				if (!VerEncuestaMixtaActivity.fragments.isEmpty()) {
					VerEncuestaMixtaActivity.ChangeFragment(getActivity());
				} else {
					CalificarEncuesta();
				}
			} else if (msj.equals("TERMINAR")) {
				CalificarEncuesta();
			} else if (!VerEncuestaMixtaActivity.fragments.isEmpty()) {
				// For example, "3" jumps with ChangeFragment(activity, 3). Text that is not a
				// whole number throws NumberFormatException, which is not caught here. When the
				// queue is empty, any other text ends the survey just as "TERMINAR" does.
				VerEncuestaMixtaActivity.ChangeFragment(getActivity(), Integer.parseInt(msj));
			} else {
				CalificarEncuesta();
			}
		}

		@JavascriptInterface
		public void onRegresar() {

		}

	}

}
