/*
 * Shows a list of notifications, each row giving the title, description and creation date exactly
 * as stored on the item, with no date parsing. Row views are reused when the list hands back a
 * ViewGroup and are inflated otherwise. remove lets callers drop an entry from the shared list.
 */
package mx.com.belvivo.akinet_demo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.items.ItemNotificacion;

public class NotificacionAdapter extends BaseAdapter {

    private ArrayList<ItemNotificacion> NotificacionArray;
    private Context cntxt;

    public NotificacionAdapter(Context cntxt, ArrayList<ItemNotificacion> ArryLst_Notificacion) {

        this.NotificacionArray = ArryLst_Notificacion;
        this.cntxt = cntxt;
    }

    @Override
    public int getCount() {
        return NotificacionArray.size();
    }

    @Override
    public Object getItem(int index) {
        return NotificacionArray.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View reuse, ViewGroup viewGroup) {

        // The returned group is either the recycled row or a fresh item_notificaciones layout; all
        // three text views are overwritten, so no text from a previous entry remains.
        ViewGroup item = getViewGroup(reuse, viewGroup);

        TextView txv_titulo = (TextView) item.findViewById(R.id.item_notificaciones_txv_titulo);
        TextView txv_descripcion = (TextView) item.findViewById(R.id.item_notificaciones_txv_descripcion);
        TextView txv_fecha = (TextView) item.findViewById(R.id.item_notificaciones_txv_fecha);

        txv_titulo.setText(NotificacionArray.get(index).getTitulo());
        txv_descripcion.setText(NotificacionArray.get(index).getDescripcion());
        txv_fecha.setText(NotificacionArray.get(index).getFechaAlta());

        return item;

    }

    /**
     * Removal is by value, so the first equal entry goes; callers must notify the adapter
     * afterwards for the row to disappear.
     */
    public void remove(int posicion){
        NotificacionArray.remove(NotificacionArray.get(posicion));
    }

    private ViewGroup getViewGroup(View v, ViewGroup viewGroup) {

        ViewGroup view;

        if (v instanceof ViewGroup) {
            view = (ViewGroup) v;
        }
        else {
            Context context = viewGroup.getContext();
            LayoutInflater li = LayoutInflater.from(context);

            view = (ViewGroup) li.inflate(R.layout.item_notificaciones, null);
        }
        return view;
    }
}
