/*
 * Shows a grid of coupons the user can buy, along with the user's balance read from the stored
 * client profile. onCreate prepares the shared list. onCreateView wires the grid and the top-up
 * button. onViewCreated and the refresh menu item both call LoadDataCompras, which clears the list
 * and starts an asynchronous GET. The response handler parses the JSON with Jackson into
 * ComprasJSON, and LoadJSON turns each entry into an ItemComprasG and puts a new adapter on the
 * grid. A progress dialog, held in a static field, covers the request from start to finish.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.AkinetApplication;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.InformacionCompraActivity;
import mx.com.belvivo.akinet_demo.activities.RecargasActivity;
import mx.com.belvivo.akinet_demo.adapters.ComprasAdapter;
import mx.com.belvivo.akinet_demo.items.ComprasJSON;
import mx.com.belvivo.akinet_demo.items.ItemComprasG;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;

public class ComprasFragment extends TabsControlsFragment
{
	private static final String TAG = "ComprasFragment";
	private AkinetApplication mAppContext;
	
	private GridView lstvw_compras;
	private ArrayList<ItemComprasG> listaCompras;
	private ComprasAdapter adptr_compras;
	View currentView = null;
	/**
	 * Static, so every instance of this fragment shares one dialog: onStart of the current request
	 * replaces it, and onFinish, onFailure and LoadJSON dismiss it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Sends the tapped coupon to the detail screen under the extra "itemSelected". The activity is
	 * started through the host activity, so the result for request code 0 goes to the host's
	 * onActivityResult, not this fragment's.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
		{
			Intent i = new Intent(getActivity(), InformacionCompraActivity.class);
			i.putExtra("itemSelected", adptr_compras.getItem(position));
			getActivity().startActivityForResult(i, 0);
		}
	}

	/**
	 * Returns as soon as the request is queued; the list fills later, in onSuccess through
	 * LoadJSON.
	 */
	private void getComprasJson() throws JSONException
	{
		AkinetClient.get(getActivity().getApplicationContext(), "Cupon", "GetCupones", null,
				new BaseJsonHttpResponseHandler<ComprasJSON>()
				{

					@Override
					public void onFinish()
					{
						progressDialog.dismiss();
						super.onFinish();
					}

					@Override
					public void onStart()
					{
						// The dialog is created when the request starts, so onFailure and onFinish
						// always have one to dismiss.
						progressDialog = Utils.CreateProgressDialog (getActivity());
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							ComprasJSON errorResponse)
					{
						progressDialog.dismiss();					
						PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON , "COMPRAS", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
						Log.e(TAG,"Problema de Conexion");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, ComprasJSON response)
					{
						LoadJSON(response);
					}

					@Override
					protected ComprasJSON parseResponse(String rawJsonData) throws Throwable
					{
						// Reads the body as a sequence of JSON values and keeps only the first as
						// ComprasJSON; a parse error thrown here sends the request to onFailure
						// instead of onSuccess.
						return new ObjectMapper().readValues(
								new JsonFactory().createParser(rawJsonData),
								ComprasJSON.class).next();
					}

				});				
	}

	/**
	 * Fills the grid only when Codigo equals CODIGO_OK; any other code shows the first server
	 * message in a popup instead.
	 */
	private void LoadJSON(ComprasJSON jsonObject)
	{

		ArrayList<String> Mensaje = jsonObject.getMensaje();
		Integer Codigo = jsonObject.getCodigo();
		ArrayList<ComprasJSON.AResponse> Respuesta = jsonObject.getRespuesta();

		if (Codigo == AkinetClient.CODIGO_OK)
		{
			// Appends to listaCompras rather than replacing it, so correct contents depend on
			// LoadDataCompras clearing the list before each request; otherwise a refresh would
			// show every coupon twice.
			for (int i = 0; i < Respuesta.size(); i++)
			{
				listaCompras.add(new ItemComprasG(
						Respuesta.get(i).getCuponId(),
						Respuesta.get(i).getTipoCupon(),
						Respuesta.get(i).getNombre(),
						Respuesta.get(i).getSKU(),
						Respuesta.get(i).getImagenLista_url(),
						Respuesta.get(i).getImagenDetalle_url(),
						Respuesta.get(i).getCostoAkipesos(),
						Respuesta.get(i).getDescripcion(),
						Respuesta.get(i).getInstrucciones(),
						Respuesta.get(i).getFechaAlta(),
						Respuesta.get(i).getFechaInicio(),
						Respuesta.get(i).getFechaFin()					
						));
			}

			// A fresh adapter is built over the shared list on each load, which replaces whatever
			// the grid showed before.
			adptr_compras = new ComprasAdapter(getActivity(), listaCompras);
			lstvw_compras.setAdapter(adptr_compras);
			progressDialog.dismiss();
		} else
		{
			PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON, "COMPRAS" ,Mensaje.get(0));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mAppContext = (AkinetApplication) getActivity().getApplicationContext();
		// The list is created before any view exists, because onViewCreated starts a load that
		// adds to it.
		listaCompras = new ArrayList<ItemComprasG>();	
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
	{		
		currentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_compras, null);
		lstvw_compras = (GridView) currentView.findViewById(R.id.view_compras_lv_compras);
		lstvw_compras.setOnItemClickListener(new ItemClickListener());
		
		TextView tvAkipesos = (TextView) currentView.findViewById(R.id.compras_akipesos);
		try {
			// The balance is shown only when a profile is present. The profile is read with
			// getInt, so a missing "BolsaAkipesos" key throws, is logged, and leaves the layout's
			// default text.
			if(mAppContext.getClientePerfil() != null){
				tvAkipesos.setText(String.valueOf(mAppContext.getClientePerfil().getInt("BolsaAkipesos")));
			}
		} catch (JSONException e) {
			 Log.e(TAG, e.toString());
		}
		
		ImageButton btn_recargas = (ImageButton) currentView.findViewById(R.id.item_compras_btn_recargas);
		btn_recargas.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), RecargasActivity.class);
				getActivity().startActivityForResult(i, 0);	
			}
		});
		
		// Enable menu
		setHasOptionsMenu(true);
		return currentView;
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}

	public void LoadDataCompras()
	{		
		try
		{
			// Clearing here, before the request goes out, keeps items from accumulating across
			// repeated loads.
			listaCompras.clear();
			getComprasJson();
		} catch (JSONException e)
		{
			if (e != null)
				Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Each time the view is created, the coupons are fetched again from the server.
		LoadDataCompras();
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The help item has no action of its own; every branch ends by returning the superclass
		// result.
		case R.id.ayuda_menu:

			break;
		case R.id.refrescar_menu:
			LoadDataCompras();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
