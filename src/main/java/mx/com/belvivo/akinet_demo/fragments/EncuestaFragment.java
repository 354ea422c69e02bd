/*
 * Builds the survey screen in code: a white RelativeLayout holds a content panel and a tappable
 * banner laid over its top edge, both sized from the screen height. Every onResume and every
 * refresh menu tap POST the app version to "Campana"/"GetCampanas". On CODIGO_OK with a non-empty
 * list, LoadJSON builds ItemEncuestas, binds them to the carousel and places the carousel in the
 * panel. Code 83 shows an update dialog that links to the app's store page instead. Tapping a
 * carousel item opens the viewer activity that Open picks from the item's campaign type.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.OtrasFormasGanarActivity;
import mx.com.belvivo.akinet_demo.activities.VerEncuestaActivity;
import mx.com.belvivo.akinet_demo.activities.VerImagenActivity;
import mx.com.belvivo.akinet_demo.activities.VerImagenEncuestaActivity;
import mx.com.belvivo.akinet_demo.activities.VerVideoActivity;
import mx.com.belvivo.akinet_demo.activities.VerVideoEncuestaActivity;
import mx.com.belvivo.akinet_demo.adapters.ItemEncuestasAdapter;
import mx.com.belvivo.akinet_demo.encuestas.AppUtils;
import mx.com.belvivo.akinet_demo.encuestas.CarouselView;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.encuestas_mixtas.VerEncuestaMixtaActivity;
import mx.com.belvivo.akinet_demo.items.EncuestasJSON;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EncuestaFragment extends BaseFragment {

	private static final String TAG = "EncuestasFragment";
	/**
	 * Campaign type codes that Open compares with ItemEncuestas.getTipoCampana to choose a viewer
	 * activity.
	 */
	public static final int ENCUESTAS_DE_PREGUNTAS = 1;
	public static final int ENCUESTAS_DE_VIDEO = 2;
	public static final int ENCUESTAS_DE_IMAGEN = 3;
	public static final int ENCUESTAS_AVANZADA = 4;
	public static final int ENCUESTAS_DE_VIDEO_ENCUESTA = 5;
	public static final int ENCUESTAS_DE_IMAGEN_ENCUESTA = 6;
	public static final int ENCUESTAS_MIXTA = 7;
	
	/**
	 * The carousel is built once per view in onCreateView, but it is only added to panel after a
	 * successful load.
	 */
	CarouselView carousel;
	ProgressDialog mProgressDialog;
	LinearLayout panel;
	RelativeLayout panel2;
	ImageView bannerAmigos;
	
	@Override
	public void onSaveInstanceState(Bundle outState ){
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
	{			
		
			// panel2 is the returned root view. panel and bannerAmigos are both added with no
			// position rules, so both start at its top-left corner.
			panel2 = new RelativeLayout(getActivity());
			panel2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			panel2.setPadding(0, 0, 0, 0);
			panel2.setBackgroundColor(getResources().getColor(R.color.white));
			
			panel = new LinearLayout(getActivity());
			panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));					
					
			bannerAmigos = new ImageView (getActivity());
			
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// The banner height and the panel's top padding are the same value in raw pixels, so
			// the content starts just below the banner. The bands are under 400 px: 50; 400 to
			// 799: 65; 800 to 999: 80; 1000 and up: 95. A 1280-pixel-tall screen therefore gets
			// 95. Only the smallest band leaves the panel background unset.
			if(metrics.heightPixels < 400){
				panel.setPadding(0, 50, 0, 0);
				bannerAmigos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,50));
				bannerAmigos.setScaleType (ImageView.ScaleType.FIT_CENTER);
				bannerAmigos.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.banner_otras_formas_ganar));
								
			} else if(metrics.heightPixels >= 400 && metrics.heightPixels < 800){
				panel.setPadding(0, 65, 0, 0);
				panel.setBackgroundColor(getResources().getColor(R.color.ViewBackgroundColor));
				bannerAmigos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,65));
				bannerAmigos.setScaleType (ImageView.ScaleType.FIT_CENTER);
				bannerAmigos.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.banner_otras_formas_ganar));
							
			}else if(metrics.heightPixels >= 800 && metrics.heightPixels < 1000){
				panel.setPadding(0, 80, 0, 0);
				panel.setBackgroundColor(getResources().getColor(R.color.ViewBackgroundColor));
				bannerAmigos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,80));
				bannerAmigos.setScaleType (ImageView.ScaleType.FIT_CENTER);
				bannerAmigos.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.banner_otras_formas_ganar));
							
			}else if(metrics.heightPixels >= 1000){
				panel.setPadding(0, 95, 0, 0);
				panel.setBackgroundColor(getResources().getColor(R.color.ViewBackgroundColor));
				bannerAmigos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,95));
				bannerAmigos.setScaleType (ImageView.ScaleType.FIT_CENTER);
				bannerAmigos.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.banner_otras_formas_ganar));
							
			}
			// The banner is added after the panel so it is drawn on top of it.
			panel2.addView(panel);
			panel2.addView(bannerAmigos);
			
			bannerAmigos.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					
					
					Intent intent = new Intent(getActivity(), OtrasFormasGanarActivity.class);
					getActivity().startActivity(intent);
				}
			});
						
			carousel = new CarouselView(getActivity());
			carousel.setDividerHeight(0);
			// A zero divider and a transparent selector keep list chrome off the carousel items.
			carousel.setSelector(android.R.color.transparent);
			carousel.setOnItemClickListener(new ItemClickListener());
			
			setHasOptionsMenu(true);
			return panel2;
		
	}

	/**
	 * Picks the viewer for a campaign type and passes the item as the "Item" extra.
	 * ENCUESTAS_AVANZADA shares VerEncuestaActivity with ENCUESTAS_DE_PREGUNTAS. Any other type
	 * opens nothing.
	 */
	private void Open(int tipoCampana, ItemEncuestas item)
	{	
		Intent intent = null;
		switch (tipoCampana)
		{
		case ENCUESTAS_DE_PREGUNTAS:
			intent = new Intent(getActivity(), VerEncuestaActivity.class);
			break;
		case ENCUESTAS_AVANZADA:
			intent = new Intent(getActivity(), VerEncuestaActivity.class);
			break;
		case ENCUESTAS_DE_VIDEO:
			intent = new Intent(getActivity(),VerVideoActivity.class);
			break;
		case ENCUESTAS_DE_IMAGEN:
			intent = new Intent(getActivity(), VerImagenActivity.class);
			break;
		case ENCUESTAS_MIXTA:
			intent = new Intent(getActivity(), VerEncuestaMixtaActivity.class);
			break;
		case ENCUESTAS_DE_VIDEO_ENCUESTA:
			intent = new Intent(getActivity(), VerVideoEncuestaActivity.class);
			break; 
		case ENCUESTAS_DE_IMAGEN_ENCUESTA:
			intent = new Intent(getActivity(), VerImagenEncuestaActivity.class);
			break;
		default:
			return;
		}
		
		// Reached only with a non-null intent, because the default case has already returned.
		intent.putExtra("Item", item);
		startActivity(intent);
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
		{
			// The item comes from the adapter bound in LoadJSON, so the cast relies on that
			// adapter returning ItemEncuestas.
			ItemEncuestas item = (ItemEncuestas) carousel.getItemAtPosition(position);
			Open (item.getTipoCampana(), item);					
		}
	}
	
	/**
	 * Sends the request asynchronously and returns at once; the carousel is filled later by the
	 * handler.
	 */
	public void getPublicJson() throws JSONException 
	{
		JSONObject datos = null;
		
		try {
				datos = new JSONObject();	
		        String AppVersion = "Android_2.0.0";
		        // The version string goes to the server in the request body; the handler treats
		        // response code 83 as a prompt to update the app.
		        datos.put("APPVersion", AppVersion);
		        
		        AkinetClient.post(getActivity().getApplicationContext(), "Campana", "GetCampanas", datos,
				new BaseJsonHttpResponseHandler<EncuestasJSON>() {

					@Override
					public void onFinish() {

						mProgressDialog.dismiss();
						super.onFinish();
					}

					@Override
					public void onStart() {
						// Created when the request starts and dismissed in onFinish, which runs
						// after either success or failure.
						mProgressDialog = Utils.CreateProgressDialog (getActivity());
						
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, EncuestasJSON errorResponse) {

						// A failure is only logged. No popup is shown, and the panel keeps
						// whatever it held.
						Log.e(TAG, String.valueOf(rawJsonData));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, EncuestasJSON response) {

						// The user may have left the screen while the request ran.
						if (getActivity() == null) {
							// Ends the callback before it touches panel or starts any popup that
							// needs an activity.
							return;
						}
						// The panel is emptied before the code is checked, so an empty list, code
						// 83 or any other code leaves it empty.
						panel.removeAllViews();
						
						if (response.getCodigo() == AkinetClient.CODIGO_OK) {
							
							// An empty list with CODIGO_OK shows a congratulations popup instead
							// of a carousel.
							if (response.getRespuesta().size() == 0) {
								PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON, "ENCUESTAS" ,"¡Felicidades! Has completado todas las encuestas disponibles. Te enviaremos nuevas encuestas para que puedas seguir ganando y acumulando Akipesos.");
							}else{
								LoadJSON(response);
							}
						}else if (response.getCodigo() == 83){
							ShowUpdateAlert(response.getMensaje().get(0));
						}
					}

					@Override
					protected EncuestasJSON parseResponse(String rawJsonData) throws Throwable {

						// Only the first top-level JSON value in the body is parsed; a parse error
						// sends the request to onFailure.
						return new ObjectMapper().readValues(
								new JsonFactory().createParser(rawJsonData),
								EncuestasJSON.class).next();
					}

				});
        
		} catch (UnsupportedEncodingException e) {			
			// The exception is only printed, and the method returns normally.
			e.printStackTrace();
		}		
	}
	
	/**
	 * Shows a title-less custom dialog with the given message. OK closes it and opens the app's
	 * store listing by package id; close only dismisses it.
	 */
	protected void ShowUpdateAlert (String inMsj)
	{
		final Dialog dialogAlert = new Dialog(getActivity());
		dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAlert.setContentView(R.layout.dialog_alert);
		dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;
		
		TextView txt = (TextView) dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
		txt.setText (inMsj);
						
		Button okButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_ok);
		Button cancelButton = (Button) dialogAlert.findViewById(R.id.a_dialog_alert_btn_close);
		
		okButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				dialogAlert.dismiss();
				
				Intent marketIntent 	= new Intent (Intent.ACTION_VIEW,Uri.parse("market://details?id=mx.com.belvivo.akinet_demo"));
				startActivity(marketIntent);				
			}
		});
		
		cancelButton.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialogAlert.dismiss();				
			}
		});
		dialogAlert.show();
	}
	
	public void LoadJSON(EncuestasJSON jsonObject) {
		
		
		ArrayList<String> Mensaje = jsonObject.getMensaje();
		Integer Codigo 		= jsonObject.getCodigo();
		ArrayList<EncuestasJSON.AResponse> ListaDeEncuestas 	= jsonObject.getRespuesta();	
		ArrayList<ItemEncuestas> items = new ArrayList<ItemEncuestas>();
		
		
		if (Codigo == AkinetClient.CODIGO_OK) {
			
			// Creates one ItemEncuestas per response entry, in server order, which is the order
			// the carousel shows them in.
			for (EncuestasJSON.AResponse i : ListaDeEncuestas) {
				items.add(new ItemEncuestas (
						i.getCampanaId(), 
						i.getNombre(), 
						i.getDescripcion(), 
						i.getTipoCampana(), 
						i.getImagenCarrusel_url(), 
						i.getImagenDetalle_url(), 
						i.getValorAkipesos(), 
						i.getFechaAlta(), 
						i.getFechaInicio(), 
						i.getFechaFin(), 
						i.getPremio()));
			}
			
			ItemEncuestasAdapter itemEncuestasAdapter = new ItemEncuestasAdapter(getActivity(), items);
			carousel.setAdapter(itemEncuestasAdapter);
			
			// The same carousel instance is added again on every load. Removing it first keeps the
			// panel from getting a second child, and avoids the error Android raises when a view
			// that already has a parent is added.
			panel.removeAllViews();
			// Puts the carousel into the panel so it fills it, below the banner padding.
			AppUtils.AddView(panel, carousel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[][] {{ RelativeLayout.CENTER_IN_PARENT }}, -1, -1);	
			
			
		} else {
			
			PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON, "ENCUESTAS" ,Mensaje.get(0));
			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue = false;
	
		switch (item.getItemId())
		{
		// Refresh reloads the list and reports the event as handled; all other items are passed to
		// the superclass.
		case R.id.refrescar_menu:
			refresh();
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)	{
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_akinet, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	public void refresh()
	{		
		// The old carousel disappears at once, while the new request is running.
		panel.removeAllViews();		
		LoadDataEncuestas ();
	}

	public void LoadDataEncuestas() {
		try {			
			getPublicJson();				
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	@Override
	public void onResume() 
	{
	// The list is fetched every time the fragment resumes, including on return from a viewer
	// activity, so it reflects the server's current campaign list.
	try {	
			getPublicJson();				
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		super.onResume();
	}
	
	
}
