/*
 * Feeds a JSON array of top-up amounts to a list, one row per element showing that element's Monto
 * field after a dollar sign.
 */
package mx.com.belvivo.akinet_demo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mx.com.belvivo.akinet_demo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MontosAdapter extends BaseAdapter {
    private static final String TAG = "MontosAdapter";

    private final Context mContext;
    private final JSONArray mData;

    public MontosAdapter(Context context, JSONArray data){
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    /**
     * Returns null, after logging, when the element at i is missing or is not a JSON object.
     */
    @Override
    public JSONObject getItem(int i) {
        JSONObject jsonObject = null;
        try{
            jsonObject = mData.getJSONObject(i);
        }catch (JSONException e){
            Log.e(TAG,e.toString());
        }
        return jsonObject;
    }

    /**
     * The id is the element's RecargaMontoId, and 0 is returned if that field or the element
     * cannot be read.
     */
    @Override
    public long getItemId(int i) {
        long id = 0;
        try{
            id=mData.getJSONObject(i).getLong("RecargaMontoId");
        }catch (JSONException e){
            Log.e(TAG,e.toString());
        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        JSONObject currentMonto = getItem(i);
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Rows are inflated only when no view is offered for reuse; a reused row just has its
            // text replaced.
            view = inflater.inflate(R.layout.item_monto,null);
        }
        TextView tvMonto = (TextView) view.findViewById(R.id.item_montos_txv_cantidad);
        try{
            // For a Monto of "50" the row reads "$ 50"; the value is shown as the JSON holds it,
            // with no number formatting.
            tvMonto.setText("$ " +currentMonto.getString("Monto"));
        }catch (JSONException e){
            e.printStackTrace();
            Log.e(TAG,e.toString());
        }

        return view;
    }
}
