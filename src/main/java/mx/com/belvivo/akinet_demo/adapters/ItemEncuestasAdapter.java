/*
 * Binds a list of survey items to rows that show an icon and an HTML-formatted name and prize. The
 * icon comes from the item's stored bitmap when there is one. Otherwise a background task fetches
 * it from the server, decodes and scales it, and shows it. The task then writes the bitmap and its
 * PNG bytes back onto the item, so later calls to getView for that item skip the download.
 */
package mx.com.belvivo.akinet_demo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.BitmapUtils;
import mx.com.belvivo.akinet_demo.util.Utils;

public class ItemEncuestasAdapter extends BaseAdapter {
    private static final String TAG = "ItemEncuestasAdapter";

    private Context context;
    private List<ItemEncuestas> items;

    public ItemEncuestasAdapter(Context context, List<ItemEncuestas> items){
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and the reuse view is ignored, so each download task
        // holds an ImageView that belongs only to its own row.
        View rowView = inflater.inflate(R.layout.item_encuesta, viewGroup, false);

        final ImageView ivItem = (ImageView) rowView.findViewById(R.id.item_encuesta_img_icono);
        final TextView tvDetails = (TextView) rowView.findViewById(R.id.item_encuesta_txv_descripcion);

        // A null bitmap means no download has finished for this item yet; the position is passed
        // so the task can store its result on the same list entry.
        if(items.get(i).getImagenCarrusel() == null){
            new DownloadImageTask(ivItem,i).execute(Utils.FormatoCadena(items.get(i).getImagenCarrusel_url()));
        }else{
            ivItem.setImageBitmap(items.get(i).getImagenCarrusel());
        }

        // The name goes on the first line and the prize on a second, bold line; both are inserted
        // as HTML, so markup characters in them are interpreted.
        String sourceString = items.get(i).getNombre() + "<br><b>"+items.get(i).getPremio()+"</b>";
        tvDetails.setText(Html.fromHtml(sourceString));

        return rowView;
    }

    /**
     * The fetch runs on a background thread, while the view and the list are touched only in
     * onPostExecute on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        int position=0;

        public DownloadImageTask(ImageView bmImage,int pos) {
            this.bmImage = bmImage;
            this.position=pos;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                // The item's image field is sent as the id query parameter of the server's file
                // endpoint; any exception while opening or reading the stream is logged and leaves
                // null, which onPostExecute treats as nothing to show.
                InputStream in = new URL(AkinetClient.BASE_URL + "File/GetFile?id="+urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                if(e!=null){
                    Log.e(TAG, e.toString());
                }

            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {

                if (result != null) {
                    // The scaled copy, not the full download, is what gets shown and stored on the
                    // item.
                    Bitmap resized = BitmapUtils.scaleDownBitmap(result,100,context);
                    bmImage.setImageBitmap(resized);
                    try {
                        items.get(position).setImagenCarrusel(resized);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument has no effect; the byte array
                        // keeps the icon as raw bytes next to the Bitmap.
                        resized.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        items.get(position).setImageCarruselByteData(stream.toByteArray());
                    }catch (Exception e){
                        if(e!=null){
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }

        }
    }
}
