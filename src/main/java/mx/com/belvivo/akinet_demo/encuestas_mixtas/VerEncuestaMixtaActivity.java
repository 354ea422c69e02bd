/*
 * Runs a mixed survey campaign: a cover screen filled from one server call, and a queue of
 * question, video and image steps built from a second call. onCreate reads the campaign item from
 * the intent extras and sends both requests, and nothing in this class orders their callbacks. The
 * static fragments list is the shared state: the start button and the static ChangeFragment
 * methods take steps from its head into the content frame, and steps such as VideoFragment read it
 * to decide whether to advance or finish. The cover views start visible and are hidden together
 * once the first step is shown.
 */
package mx.com.belvivo.akinet_demo.encuestas_mixtas;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.fragments.BaseFragment;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerEncuestaMixtaActivity extends FragmentActivity {

	private static final String TAG = "VerEncuestaMixtaActivity";
	private ItemEncuestas item;
	
	/**
	 * Static so fragments and the static helpers below can reach the queue without this activity
	 * instance; it holds the steps not yet shown, in server order.
	 */
	public static ArrayList<BaseFragment> fragments;
	public Button btn_Detonador;
	private ImageView img;
	private TextView titulo;
	private TextView akipesos;
	private TextView marca;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encuesta_mixta);
		// A new empty queue on each creation, so steps left from an earlier instance are dropped.
		fragments = new ArrayList<BaseFragment>();
		btn_Detonador = (Button)findViewById(R.id.a_encuesta_mixta_btn_comezar);
		img = (ImageView)findViewById(R.id.a_encuesta_mixta_img_titulo);
		titulo = (TextView)findViewById(R.id.a_encuesta_mixta_txv_encuesta_descripcion);
		akipesos = (TextView)findViewById(R.id.a_encuesta_mixta_txv_akipesos);
		marca = (TextView)findViewById(R.id.a_encuesta_mixta_txv_marca);
		
		btn_Detonador.setVisibility(View.VISIBLE);
		img.setVisibility(View.VISIBLE);
		titulo.setVisibility(View.VISIBLE);
		akipesos.setVisibility(View.VISIBLE);
		marca.setVisibility(View.VISIBLE);

		// If the extras or the item are missing, the exception is only logged and neither request
		// is sent, so the queue stays empty and the start button does nothing.
		try {
			item = this.getIntent().getExtras().getParcelable("Item");
			GetPortada(item.getCampanaId());
			GetGlobalJson(item.getCampanaId());
		} catch (Exception e) {
			if(e != null)
				Log.e(TAG,e.getMessage());
		}
		
		btn_Detonador.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				// Shows the head and then drops it, so the queue only holds steps not yet shown.
				// Until the GetCampanaMixta response has added a step, the tap does nothing.
				if (fragments.isEmpty())
					return;
				CreateCustomFragment(fragments.get(0));
				fragments.remove(0);
				btn_Detonador.setVisibility(View.INVISIBLE);
				img.setVisibility(View.INVISIBLE);
				titulo.setVisibility(View.INVISIBLE);
				akipesos.setVisibility(View.INVISIBLE);
				marca.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Appends one step per array element, in array order, choosing the fragment by the Tipo field:
	 * 1 question, 2 video, 3 image, any other value skipped. For example [Tipo 2, Tipo 5, Tipo 1]
	 * queues a VideoFragment then a PreguntaFragment. A missing key or wrong type in any element
	 * throws and ends the loop, so steps parsed before it stay queued and later ones are lost.
	 * Each step also receives the campaign item from the intent.
	 */
	private void LoadJsonInfo(JSONArray Respuesta){
		if(Respuesta != null)
		{
			try
			{
				int size =  Respuesta.length();
				for (int i = 0; i < size; i++)
				{
					int tipoEncuesta = Respuesta.getJSONObject(i).getInt("Tipo");
					switch (tipoEncuesta) 
					{
						case 1:
							ItemDatos.ItemPregunta item = new ItemDatos.ItemPregunta();
							item.setCampanaClienteId(Respuesta.getJSONObject(i).getInt("CampanaClienteId"));
							item.setCampanaId(Respuesta.getJSONObject(i).getInt("CampanaId"));
							item.setCampanaPreguntaMixtaId(Respuesta.getJSONObject(i).getInt("CampanaPreguntaMixtaId"));
							fragments.add(new PreguntaFragment(item,this.item));
							break;
						case 2:
							ItemDatos.ItemVideo itemVideo = new ItemDatos.ItemVideo();
							itemVideo.setCampanaClienteId(Respuesta.getJSONObject(i).getInt("CampanaClienteId"));
							itemVideo.setCampanaId(Respuesta.getJSONObject(i).getInt("CampanaId"));
							itemVideo.setCampanaVideoMixtaId(Respuesta.getJSONObject(i).getInt("CampanaVideoMixtaId"));
							itemVideo.setDescripcion(Respuesta.getJSONObject(i).getString("Descripcion"));
							itemVideo.setNombre(Respuesta.getJSONObject(i).getString("Nombre"));
							itemVideo.setUrl(Respuesta.getJSONObject(i).getString("Url"));
							itemVideo.setUrlBanner(Respuesta.getJSONObject(i).getString("UrlBanner"));
							fragments.add(new VideoFragment(itemVideo,this.item));
							break;
						case 3:
							ItemDatos.ItemImagen itemImagen = new ItemDatos.ItemImagen();
							itemImagen.setCampanaClienteId(Respuesta.getJSONObject(i).getInt("CampanaClienteId"));
							itemImagen.setCampanaId(Respuesta.getJSONObject(i).getInt("CampanaId"));
							itemImagen.setCampanaImagenMixtaId(Respuesta.getJSONObject(i).getInt("CampanaImagenMixtaId"));
							itemImagen.setDescripcion(Respuesta.getJSONObject(i).getString("Descripcion"));
							itemImagen.setNombre(Respuesta.getJSONObject(i).getString("Nombre"));
							itemImagen.setUrl(Respuesta.getJSONObject(i).getString("Url"));
							itemImagen.setEmpresaUrl(Respuesta.getJSONObject(i).getString("EmpresaUrl"));
							fragments.add(new ImagenFragment(itemImagen,this.item));
							break;
	
						default:
							break;
					}
				}
			}
			catch (JSONException e) {
				if(e != null)
					Log.e(TAG ,e.getMessage());
			}
		}
	}
				
	/**
	 * Builds a cover record but uses it only for the detail image URL; title, description and
	 * prize text are read straight from the JSON. Keys are read in order, so a missing Premio, for
	 * example, leaves the image download started and the title set but the prize text unchanged.
	 */
	private void LoadJsonInfoPortada(JSONObject Respuesta){
		if(Respuesta != null)
		{
			try
			{
				ItemDatos.ItemPortada item = new ItemDatos.ItemPortada();
				item.setCampanaId(Respuesta.getInt("CampanaId"));
				item.setNombre(Respuesta.getString("Nombre"));
				item.setTipoCampana(Respuesta.getInt("TipoCampana"));
				item.setDescripcion(Respuesta.getString("Descripcion"));
				item.setImagenCarrusel(Respuesta.getString("ImagenCarrusel"));
				item.setImagenDetalle(Respuesta.getString("ImagenDetalle"));
				item.setValorAkipesos(Respuesta.getInt("ValorAkipesos"));
				new Utils.DownloadImageTask(img).execute(Utils.FormatoCadena(item.getImagenDetalle()));
				// Puts the name in bold in its own paragraph, followed by the description in a
				// second paragraph.
				titulo.setText(Html.fromHtml("<p><b>"+ Respuesta.getString("Nombre")+"</b></p>"+"<p>"+Respuesta.getString("Descripcion")+"</p>"));
				akipesos.setText(Html.fromHtml("<strong>"+Respuesta.getString("Premio")+"</strong>"));
			}
			catch (JSONException e) {
				Log.e(TAG ,e.getMessage());
			}
		}
	}
	
	/**
	 * Posts {"id": CampanaID} to Campana/GetCampanaMixta and, on a CODIGO_OK answer, hands the
	 * Respuesta array to LoadJsonInfo to fill the step queue.
	 */
	private void GetGlobalJson(int CampanaID)
	{
		try
		{
			JSONObject postJSON = new JSONObject();
			postJSON.put("id", CampanaID);
			AkinetClient.post(getApplicationContext(), "Campana", "GetCampanaMixta", postJSON, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(Throwable e,JSONObject errorResponse) {
					Log.e(TAG ,e.toString());
					PopupAkinet.getInstace().show(VerEncuestaMixtaActivity.this, PopupAkinet.EXCLAMATION_ICON, "ENCUESTA", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
				}
				@Override
				public void onSuccess(JSONObject response) {
					JSONArray Mensaje = null;
		            JSONArray Respuesta = null;
					try{
				          int Codigo = response.getInt("Codigo");
				          
				          // Mensaje is read in its own try so that a reply without it still
				          // reaches the switch; it is only used by the default branch.
				          try {
				        	  Mensaje = response.getJSONArray("Mensaje");
				          }
				          catch (JSONException e) {
				        	  Log.e(TAG,e.getMessage());
				          }
				          
				          // 0: success, 83: update required (no popup)
				          switch(Codigo){
				          case 83:
				        	  break;
				        	  
				          case AkinetClient.CODIGO_OK:
				        	  Respuesta = response.getJSONArray("Respuesta");
				        	  LoadJsonInfo(Respuesta);
				        	  break;
				          
				          default:
				        	  // Any other code shows the server's first message.
				        	  PopupAkinet.getInstace().show(VerEncuestaMixtaActivity.this, PopupAkinet.ERROR_ICON, "ENCUESTA MIXTA",Mensaje.getString(0));
				        	  break;
				          }
				          }catch(Exception ex){
				        	  Log.e(TAG,ex.getMessage()); 
				          }
				        }
			});
		}
		catch(Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Same request pattern as GetGlobalJson against Campana/GetCampana, except that Respuesta is a
	 * single object passed to LoadJsonInfoPortada to fill the cover views.
	 */
	private void GetPortada(int CampanaID)
	{
		try
		{
			JSONObject postJSON = new JSONObject();
			postJSON.put("id", CampanaID);
			AkinetClient.post(getApplicationContext(), "Campana", "GetCampana", postJSON,new JsonHttpResponseHandler(){
				@Override
				public void onFailure(Throwable e,JSONObject errorResponse) {
					Log.e(TAG ,e.toString());
					PopupAkinet.getInstace().show(VerEncuestaMixtaActivity.this, PopupAkinet.EXCLAMATION_ICON, "ENCUESTA", "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo.");
				}
				
				@Override
				public void onSuccess(JSONObject response) {
					JSONArray Mensaje = null;
		            JSONObject Respuesta = null;
					try{
				          int Codigo = response.getInt("Codigo");
				          try {
				        	  Mensaje = response.getJSONArray("Mensaje");
				          } catch (JSONException e) {Log.e(TAG,e.getMessage());}
				          switch(Codigo){
				          case 83:
				        	  break;
				          case AkinetClient.CODIGO_OK:
				        	  Respuesta = response.getJSONObject("Respuesta");
				        	  LoadJsonInfoPortada(Respuesta);
				        	   break;
				          default:PopupAkinet.getInstace().show(VerEncuestaMixtaActivity.this, PopupAkinet.ERROR_ICON, "ENCUESTA MIXTA",Mensaje.getString(0));break;
				          }
				          }catch(Exception ex){Log.e(TAG,ex.getMessage());}
				        }
			});
		}
		catch(Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Replaces the content frame with the given step using a fade; a null step becomes an empty
	 * BaseFragment, so the frame is still replaced.
	 */
	public void CreateCustomFragment(BaseFragment fragment) 
	{
		if (fragment == null)
			fragment = new BaseFragment();
		if (fragment != null) 
		{			
			FragmentTransaction FragChange = getSupportFragmentManager().beginTransaction();
			FragChange.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			FragChange.replace(R.id.a_main_content_frame, fragment);
			FragChange.commit();
		}
	}
	
	/**
	 * Shows the queue head and removes it; callers must check the queue is not empty first, as
	 * VideoFragment does, or get(0) throws.
	 */
	public static void ChangeFragment(Activity context)
	{
		CreateCustomFragment(context,fragments.get(0));
		fragments.remove(0);
	}
	/**
	 * Shows the step at index and removes it together with every step before it. With five steps
	 * and index 2, steps 0 to 2 go and two remain. Removing from index down to 0 keeps the
	 * positions still to remove from shifting.
	 */
	public static void ChangeFragment(Activity context,int index)
	{
		CreateCustomFragment(context,fragments.get(index));
		for(int i = index;i>=0;i--)
		{
			fragments.remove(i);
		}
	}
	
	/**
	 * Unlike the instance method, a null step here leaves the frame unchanged; context must be a
	 * FragmentActivity for the cast to succeed.
	 */
	public static void CreateCustomFragment(Activity context,BaseFragment fragment)
	{
		if (fragment != null) 
		{			
			FragmentTransaction FragChange = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
			FragChange.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			FragChange.replace(R.id.a_main_content_frame, fragment);
			FragChange.commit();
		}
	}

}
