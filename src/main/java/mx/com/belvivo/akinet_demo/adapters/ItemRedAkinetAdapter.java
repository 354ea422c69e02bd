/*
 * Shows a fixed list of drawable resource ids in grid cells, reusing the cell the grid passes back
 * when there is one.
 */
package mx.com.belvivo.akinet_demo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.items.ItemRedAkinet;

/**
 * Adapter for the Red Akinet grid. Each cell shows one drawable.
 */
public class ItemRedAkinetAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference; the adapter only reads it.
     */
    private final List<ItemRedAkinet> mItems;

    public ItemRedAkinetAdapter(Context context, List<ItemRedAkinet> items) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reusing the cell is enough here: setImageResource replaces the image at once, so no
        // earlier image can linger.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_red_akinet, viewGroup, false);
        }
        ImageView imgCadena = (ImageView) view.findViewById(R.id.item_red_akinet_img_cadena);
        imgCadena.setImageResource(mItems.get(i).getDrawable());
        return view;
    }
}
