/*
 * Shows one image step of a mixed survey: an image, with the name and description from an
 * ItemImagen, and a next button. The step data and the ItemEncuestas travel in the fragment
 * arguments, so they survive recreation. Tapping the image opens the company link in a browsing
 * activity. Tapping the button lets VerEncuestaMixtaActivity move to the next queued fragment, or,
 * when its static fragments collection is empty, opens CalificarActivity with the item and the
 * client campaign id.
 */
package mx.com.belvivo.akinet_demo.encuestas_mixtas;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

public class ImagenFragment extends BaseFragment {

	private final static String TAG = "ImagenFragmentMix";
	public ItemDatos.ItemImagen Datos;
	private ItemEncuestas item;

	private ImageView mImageTitle;
	private TextView txtTitle;
	private TextView txtDescripcion;
	public Button btnSiguiente;

	public ImagenFragment() {
	}

	/**
	 * Both values also go into the arguments, because a fragment recreated by the framework is
	 * built through the empty constructor.
	 */
	public ImagenFragment(ItemDatos.ItemImagen datos, ItemEncuestas item) {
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
		Datos = (ItemDatos.ItemImagen) getArguments().getSerializable("Datos");
		item = getArguments().getParcelable("Item");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_imagen_mixta, null);

		btnSiguiente = (Button) v.findViewById(R.id.f_ver_imagen_btn_ver_imagen);
		mImageTitle = (ImageView) v.findViewById(R.id.f_ver_imagen_img_titulo);
		txtTitle = (TextView) v.findViewById(R.id.f_ver_imagen_txv_encuesta_descripcion);
		txtDescripcion = (TextView) v.findViewById(R.id.f_ver_imagen_txv_akipesos);
		// The URL passes through Utils.FormatoCadena before the download, and the task is given
		// both the image view and the button.
		new Utils.DownloadImageTask(mImageTitle,btnSiguiente).execute(Utils.FormatoCadena(Datos.Url));
		txtDescripcion.setText(Datos.Descripcion);
		txtTitle.setText(Datos.Nombre);

		mImageTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Any failure here, such as no activity able to handle the link, is only
                    // logged and the fragment stays as it is.
                    intent.setData(Uri.parse(Datos.EmpresaUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                }
			}
		});

		btnSiguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty static collection means this is the last step of the survey.
				if (!VerEncuestaMixtaActivity.fragments.isEmpty()) {
					VerEncuestaMixtaActivity.ChangeFragment(getActivity());
				} else {
					CalificarEncuesta();
				}
			}
		});
		return v;
	}

	public void CalificarEncuesta() {
		Intent CalificarIntent = new Intent(getActivity(), CalificarActivity.class);
		CalificarIntent.putExtra("Item", item);
		CalificarIntent.putExtra("CampanaClienteId", Datos.getCampanaClienteId());
		// Empties the shared static queue before leaving, then finishes the host activity so the
		// survey screen does not stay on the back stack.
		VerEncuestaMixtaActivity.fragments.clear();
		startActivity(CalificarIntent);
		getActivity().finish();
	}
}
