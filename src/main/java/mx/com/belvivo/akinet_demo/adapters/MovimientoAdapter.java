/*
 * Shows a list of account movements, each row giving the description, a date converted by
 * Utils.ParseFecha and the amount labelled in Akipesos. getView goes through getViewGroup, which
 * reuses the row passed in when it is a ViewGroup and otherwise inflates a new one. getView then
 * fills the three text fields from the list entry at that index.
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
import mx.com.belvivo.akinet_demo.items.ItemMovimientos;
import mx.com.belvivo.akinet_demo.util.Utils;

public class MovimientoAdapter extends BaseAdapter {

    private ArrayList<ItemMovimientos> MovimientoArray;
    private Context cntxt;

    public MovimientoAdapter(Context cntxt, ArrayList<ItemMovimientos> ArryLst_Movimientos) {

        this.MovimientoArray = ArryLst_Movimientos;
        this.cntxt = cntxt;
    }

    @Override
    public int getCount() {
        return MovimientoArray.size();
    }

    @Override
    public Object getItem(int index) {
        return MovimientoArray.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View reuse, ViewGroup viewGroup) {

        ViewGroup item = getViewGroup(reuse, viewGroup);

        TextView txv_descripcion = (TextView) item.findViewById(R.id.item_movimientos_txv_descripcion);
        TextView txv_fecha = (TextView) item.findViewById(R.id.item_movimientos_txv_fecha);
        TextView txv_monto = (TextView) item.findViewById(R.id.item_movimientos_txv_monto);

        txv_descripcion.setText(MovimientoArray.get(index).getDescripcion());
        txv_fecha.setText(Utils.ParseFecha(MovimientoArray.get(index).getFecha()));
        // An amount of 20 is shown as "Akipesos: 20".
        txv_monto.setText("Akipesos: " + MovimientoArray.get(index).getMonto());

        return item;

    }

    /**
     * Removes by value, so with equal duplicates the first match is dropped; the adapter is not
     * notified here, so the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void remove(int posicion){
        MovimientoArray.remove(MovimientoArray.get(posicion));
    }

    private ViewGroup getViewGroup(View v, ViewGroup viewGroup) {

        ViewGroup view;

        if (v instanceof ViewGroup) {
            view = (ViewGroup) v;
        }
        else {
            Context context = viewGroup.getContext();
            LayoutInflater li = LayoutInflater.from(context);

            // Inflated without a parent; the cast relies on the layout's root being a ViewGroup.
            view = (ViewGroup) li.inflate(R.layout.item_historial_movimientos, null);
        }
        return view;
    }
}
