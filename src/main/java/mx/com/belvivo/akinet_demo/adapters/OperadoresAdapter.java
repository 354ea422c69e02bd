/*
 * Lists operators from a JSON array, showing each one's logo. getView first asks the inherited
 * memory cache for a bitmap keyed by the operator's raw ImagenUrl. On a miss it starts a
 * BitmapCacheWorkerTask for the formatted URL, handing the task the row's ImageView and this
 * adapter.
 */
package mx.com.belvivo.akinet_demo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.BitmapCacheWorkerTask;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperadoresAdapter extends BitmapCacheAdapter {
    private static final String TAG = "OperadoresAdapter";

    private final Context mContext;
    private final JSONArray mOperadores;

    public OperadoresAdapter(Context context,JSONArray operadores){
        // The superclass receives the context and provides the getBitmapFromMemCache lookup that
        // getView relies on.
        super(context);
        mContext = context;
        mOperadores = operadores;
    }

    @Override
    public int getCount() {
        return mOperadores.length();
    }

    @Override
    public JSONObject getItem(int i) {
        JSONObject jsonObject = null;
        try{
            jsonObject = mOperadores.getJSONObject(i);
        }catch (JSONException e){
            Log.e(TAG,e.toString());
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int i) {
        // -1 is returned for an element whose RecargaOperadorId cannot be read.
        long id=-1;
        try{
            id=getItem(i).getLong("RecargaOperadorId");
        }catch (JSONException e){
            Log.e(TAG,e.toString());
        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        JSONObject currentOperador = getItem(i);
        Bitmap bm;
        // Rows are inflated only when the list offers none to reuse, so a reused row keeps its
        // ImageView and the logo it last showed.
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_operador,null);
        }
        // Any exception while reading the JSON or starting the logo load is only logged, and the
        // row is still returned with whatever image its ImageView already holds.
        try{
            ImageView logo = (ImageView) view.findViewById(R.id.item_operador_img_logo);
            bm = getBitmapFromMemCache(currentOperador.getString("ImagenUrl"));
            if(bm==null){
                BitmapCacheWorkerTask task = new BitmapCacheWorkerTask(logo,this);
                task.execute(Utils.FormatoCadena(currentOperador.getString("ImagenUrl")));
            }else{
                logo.setImageBitmap(bm);
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
        return view;
    }
}
