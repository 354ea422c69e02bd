/*
 * The list must start with a header ItemDrawer at position 0. Every later position is drawn as a
 * menu row, so getView reads only the fields that the matching constructor fills. Two view types
 * let the list recycle headers and rows separately, which is why a non-null view can be reused
 * without checking its layout.
 */
package mx.com.belvivo.akinet_demo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.items.ItemDrawer;
import mx.com.belvivo.akinet_demo.util.Utils;

/**
 * Adapter for the navigation drawer. Position 0 is the profile header; the other rows show icon,
 * title and subtitle. The profile picture goes through the shared bitmap cache, so rebuilding the
 * drawer does not download it again.
 */
public class ItemDrawerAdapter extends BitmapCacheAdapter {
    /**
     * These values must stay within 0 to getViewTypeCount() - 1, because the list uses them as
     * indexes into its recycle pools.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;
    private final List<ItemDrawer> mItems;

    public ItemDrawerAdapter(Context context, List<ItemDrawer> items) {
        super(context);
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        // Only position 0 is a header, whatever the item holds.
        return (i == 0 ? TYPE_HEADER : TYPE_ITEM);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemDrawer item = mItems.get(i);
        // One inflater per call; a layout is inflated only when the list has no view to recycle.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (getItemViewType(i) == TYPE_HEADER) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_drawer_header, viewGroup, false);
            }
            TextView txvNombre = (TextView) view.findViewById(R.id.item_drawer_header_txv_nombre);
            TextView txvTelefono = (TextView) view.findViewById(R.id.item_drawer_header_txv_telefono);
            TextView txvCorreo = (TextView) view.findViewById(R.id.item_drawer_header_txv_correo);
            TextView txvAkipesos = (TextView) view.findViewById(R.id.item_drawer_header_txv_akipesos);
            ImageView imgPerfil = (ImageView) view.findViewById(R.id.item_drawer_header_img_perfil);

            txvNombre.setText(item.getNombreCompleto());
            txvTelefono.setText(item.getTelefono());
            txvCorreo.setText(item.getCorreo());
            // The balance is appended as a number, so 250 becomes "Akipesos: 250".
            txvAkipesos.setText("Akipesos: " + item.getBolsaAkipesos());

            // A JSON null arrives as the text "null", which also means no picture.
            String imagen = item.getImagenPerfil();
            // Example: null, "" and "null" all skip the download, and the image view keeps
            // whatever the layout or an earlier binding put there.
            if (imagen != null && imagen.length() > 0 && !imagen.equals("null")) {
                showBitmap(imgPerfil, Utils.FormatoCadena(imagen));
            }
        } else {
            if (view == null) {
                view = inflater.inflate(R.layout.item_drawer, viewGroup, false);
            }
            ImageView imgIcono = (ImageView) view.findViewById(R.id.item_drawer_img_icono);
            TextView txvTitulo = (TextView) view.findViewById(R.id.item_drawer_txv_titulo);
            TextView txvSubtitulo = (TextView) view.findViewById(R.id.item_drawer_txv_subtitulo);

            // getIcon is a drawable resource id set at once, so a recycled row never keeps a stale
            // icon.
            imgIcono.setImageResource(item.getIcon());
            txvTitulo.setText(item.getTitulo());
            txvSubtitulo.setText(item.getSubtitulo());
        }

        return view;
    }
}
