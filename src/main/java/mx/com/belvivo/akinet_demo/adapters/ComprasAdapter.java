/*
 * Binds a list of ItemComprasG to grid cells. The list is held by reference, so changes to it show
 * once the adapter is told its data changed.
 */
package mx.com.belvivo.akinet_demo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.items.ItemComprasG;
import mx.com.belvivo.akinet_demo.util.Utils;

/**
 * Adapter for the coupon grid. Each cell shows the list image, the name and the cost in Akipesos.
 */
public class ComprasAdapter extends BitmapCacheAdapter {

    private ArrayList<ItemComprasG> ComprasArray;
    private Context cntxt;

    public ComprasAdapter(Context cntxt, ArrayList<ItemComprasG> ArryLst_Compras) {
        super(cntxt);
        this.ComprasArray = ArryLst_Compras;
        this.cntxt = cntxt;
    }

    @Override
    public int getCount() {
        return ComprasArray.size();
    }

    @Override
    public ItemComprasG getItem(int index) {
        return ComprasArray.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Positions double as ids, so ids do not stay stable when the list changes.
        return index;
    }

    @Override
    public View getView(int index, View reuse, ViewGroup viewGroup) {
        // A new cell every time: a download still running for a recycled cell would otherwise set
        // its image on the wrong coupon.
        View item = LayoutInflater.from(cntxt).inflate(R.layout.item_compras, viewGroup, false);

        ImageView img_cupon = (ImageView) item.findViewById(R.id.item_compras_img_cupon);
        TextView txv_nombre = (TextView) item.findViewById(R.id.item_compras_txv_nombre);
        TextView txv_costo = (TextView) item.findViewById(R.id.item_compras_txv_costo);

        ItemComprasG cupon = ComprasArray.get(index);
        txv_nombre.setText(cupon.getNombre());
        // The cost is shown as its value plus the unit, so 150 becomes "150 Akipesos".
        txv_costo.setText(cupon.getCostoAkipesos() + " Akipesos");

        // The value from Utils.FormatoCadena is both the cache key and the id the download task
        // fetches, so two coupons that give the same value share one cached bitmap.
        showBitmap(img_cupon, Utils.FormatoCadena(cupon.getImagenLista_url()));

        return item;
    }
}
