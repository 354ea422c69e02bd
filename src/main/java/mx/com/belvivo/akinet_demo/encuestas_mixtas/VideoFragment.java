/*
 * Shows one video step of a mixed survey: a banner, name and description, and a button that opens
 * the YouTube player activity with the video URL. When the player has set the static next flag and
 * this fragment resumes, it shows the next queued step of VerEncuestaMixtaActivity or, if none is
 * left, opens the rating screen and closes the survey activity.
 */
package mx.com.belvivo.akinet_demo.encuestas_mixtas;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.CalificarActivity;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.fragments.BaseFragment;
import mx.com.belvivo.akinet_demo.util.Utils;

public class VideoFragment extends BaseFragment 
{	
	public Button btnSiguiente;
	private ImageView mImageTitle;
	private TextView txtTitle;
	private TextView txtDescripcion;
	/**
	 * Shared with the player activity; static because that activity has no reference to this
	 * fragment.
	 */
	public static boolean next = false;
	private ItemEncuestas item;
	public ItemDatos.ItemVideo Datos;

	public VideoFragment() {
	}

	/**
	 * Data and item also go into the arguments so that a recreated fragment can restore them in
	 * onCreate.
	 */
	public VideoFragment(ItemDatos.ItemVideo datos,ItemEncuestas item) {
		Datos = datos;
		this.item = item;
		Bundle args = new Bundle();
		args.putSerializable("Datos", datos);
		args.putParcelable("Item", item);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A fragment rebuilt after a restore has only its arguments.
		Datos = (ItemDatos.ItemVideo) getArguments().getSerializable("Datos");
		item = getArguments().getParcelable("Item");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_mixta, null);
		btnSiguiente = (Button)v.findViewById(R.id.f_ver_video_btn_ver_video);
		mImageTitle = (ImageView)v.findViewById(R.id.f_ver_video_img_titulo);
		txtTitle = (TextView)v.findViewById(R.id.f_ver_video_txv_encuesta_descripcion);
		txtDescripcion = (TextView)v.findViewById(R.id.f_ver_video_txv_akipesos);
		// Cleared on each new view, so only a video finished after this point advances the survey.
		next = false;
		
		new Utils.DownloadImageTask(mImageTitle,btnSiguiente).execute(Utils.FormatoCadena(Datos.getUrlBanner()));
		txtDescripcion.setText(Datos.Descripcion);
		txtTitle.setText(Datos.Nombre);
		btnSiguiente.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent VideoIntent = new Intent(getActivity(), VideoYouTubeApiActivityWithResult.class);
				VideoIntent.putExtra("URLVIDEO",Datos.getUrl());
				startActivity(VideoIntent);
			}
		});
		return v;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// set by the player activity once the video has ended
		if(next)
			{
			if(!VerEncuestaMixtaActivity.fragments.isEmpty())
			{
				VerEncuestaMixtaActivity.ChangeFragment(getActivity());
			}
			else
			{
				CalificarEncuesta();
			}
		}

	}
	
	/**
	 * Passes the campaign item and this video's campaign-client id to the rating screen, and
	 * empties the shared queue before closing the survey activity.
	 */
	public void CalificarEncuesta()
	{
		Intent CalificarIntent = new Intent(getActivity(),CalificarActivity.class);
		CalificarIntent.putExtra("Item",this.item);
		CalificarIntent.putExtra("CampanaClienteId",this.Datos.getCampanaClienteId());
		VerEncuestaMixtaActivity.fragments.clear();
		startActivity(CalificarIntent);
		getActivity().finish();
	}
	
}
