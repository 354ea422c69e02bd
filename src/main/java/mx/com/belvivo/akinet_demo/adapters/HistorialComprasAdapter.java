/*
 * Binds purchase records to rows built fresh on each call. The image goes through the shared cache
 * under its FormatoCadena key. Each row's click listener captures its own record, so a tap opens
 * that sale's detail. The activity is started through the fragment passed in, so the launch
 * belongs to that fragment.
 */
package mx.com.belvivo.akinet_demo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.DetalleCuponActivity;
import mx.com.belvivo.akinet_demo.fragments.HistorialComprasFragment;
import mx.com.belvivo.akinet_demo.items.ItemHistorialComprasG;
import mx.com.belvivo.akinet_demo.util.Utils;

/**
 * Adapter for the purchase history. Rows show the image, the name, the date through
 * Utils.ParseFecha and the PIN (tokenized coupons) or the reference. Tapping a row opens
 * DetalleCuponActivity for that sale.
 */
public class HistorialComprasAdapter extends BitmapCacheAdapter {

    private ArrayList<ItemHistorialComprasG> HistorialArray;
    private Context cntxt;
    /**
     * The starting point for the detail screen; the Context is used only to inflate rows and build
     * the Intent.
     */
    private HistorialComprasFragment mFragment;

    public HistorialComprasAdapter(Context cntxt, ArrayList<ItemHistorialComprasG> ArryLst_Historial, HistorialComprasFragment fragment) {
        super(cntxt);
        this.HistorialArray = ArryLst_Historial;
        this.cntxt = cntxt;
        this.mFragment = fragment;
    }

    @Override
    public int getCount() {
        return HistorialArray.size();
    }

    @Override
    public Object getItem(int index) {
        return HistorialArray.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View reuse, ViewGroup viewGroup) {
        // A new row every time, so a running download cannot land on a recycled row.
        View item = LayoutInflater.from(cntxt).inflate(R.layout.item_historial_compras, viewGroup, false);

        ImageView img_cupon = (ImageView) item.findViewById(R.id.item_historial_compras_img_cupon);
        TextView txv_nombre = (TextView) item.findViewById(R.id.item_historial_compras_txv_nombre);
        TextView txv_fecha = (TextView) item.findViewById(R.id.item_historial_compras_txv_fecha);
        TextView txv_referencia = (TextView) item.findViewById(R.id.item_historial_compras_txv_referencia);

        // Declared final so the click listener below can capture this sale.
        final ItemHistorialComprasG venta = HistorialArray.get(index);
        txv_nombre.setText(venta.getNombre());
        txv_fecha.setText(Utils.ParseFecha(venta.getFecha()));
        // TipoCupon 1 is a tokenized coupon, identified by its PIN; the others by the reference.
        if (venta.getTipoCupon() != null && venta.getTipoCupon() == 1 && venta.getPIN() != null) {
            txv_referencia.setText("PIN: " + venta.getPIN());
        } else if (venta.getReferencia() != null) {
            txv_referencia.setText("Referencia: " + venta.getReferencia());
        } else {
            txv_referencia.setText("");
        }

        showBitmap(img_cupon, Utils.FormatoCadena(venta.getImagenLista_url()));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cntxt, DetalleCuponActivity.class);
                // The sale id is narrowed to an int and passed under the key VentaId.
                intent.putExtra("VentaId", venta.getVentaId().intValue());
                mFragment.startActivity(intent);
            }
        });

        return item;
    }
}
