/*
 * Shows the client's list of movements fetched from the server. onCreate makes the backing list
 * once, and onCreateView inflates the layout and finds the ListView. onViewCreated and the refresh
 * menu item both call LoadMovimientos, which clears the list and starts an asynchronous GET for
 * Cliente/GetMovimientos. The handler parses the body with Jackson into a MovimientoJSON, and on
 * success LoadJSON copies each entry into the list and binds a new adapter. A progress dialog is
 * created when the request starts and dismissed on finish, on failure and after a successful load.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.adapters.MovimientoAdapter;
import mx.com.belvivo.akinet_demo.items.ItemMovimientos;
import mx.com.belvivo.akinet_demo.items.MovimientoJSON;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;

public class MovimientosFragment extends BaseFragment {

    private static final String TAG = "MovimientosFragment";
    private ListView lstvw_movimientos;
    private MovimientoAdapter adptr_movimientos;

    private ArrayList<ItemMovimientos> listaMovimientos;
    /**
     * Static, so one dialog reference is shared by every instance of this fragment; each request's
     * onStart overwrites it, and the dismiss calls act on whatever dialog it holds at that moment.
     */
    private static ProgressDialog progressDialog;

    /**
     * Sends the request with no parameters; the anonymous handler drives the progress dialog, the
     * error popup and the hand-off to LoadJSON.
     */
    private void getMovimientosJson() throws JSONException {
        AkinetClient.get(getActivity().getApplicationContext(), "Cliente", "GetMovimientos", null, new BaseJsonHttpResponseHandler<MovimientoJSON>() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onStart() {
                // The dialog is created when the client starts the request, not before the call.
                progressDialog = Utils.CreateProgressDialog(getActivity());
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, MovimientoJSON errorResponse) {
                // String.valueOf turns a null body into the text "null", so Log.e always gets a
                // message.
                Log.e(TAG, String.valueOf(rawJsonResponse));
                progressDialog.dismiss();
                // The same fixed text is shown whatever the status code or exception.
                PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON, "MOVIMIENTOS", "Hubo un problema al efectuar la operacion.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MovimientoJSON response) {
                LoadJSON(response);
            }

            @Override
            protected MovimientoJSON parseResponse(String rawJsonData) throws Throwable {
                ObjectMapper mapper = new ObjectMapper();
                JsonFactory factory = new JsonFactory();
                JsonParser parser = factory.createParser(rawJsonData);
                return mapper.readValues(parser, MovimientoJSON.class).next();
            }
        });
    }

    /**
     * Fills the list only when Codigo equals AkinetClient.CODIGO_OK, and otherwise shows the first
     * server message. Rows are appended to listaMovimientos, which LoadMovimientos clears before
     * each request, so a refresh replaces the rows instead of adding to them.
     */
    private void LoadJSON(MovimientoJSON response) {
        ArrayList<MovimientoJSON.AResponse> Respuesta = new ArrayList<MovimientoJSON.AResponse>();
        ArrayList<String> Mensaje = response.getMensaje();
        Integer Codigo = response.getCodigo();
        Respuesta = response.getRespuesta();

        if (Codigo == AkinetClient.CODIGO_OK) {
            for (int i = 0; i < Respuesta.size(); i++) {
                // Each row takes the entry's description, date and amount, and the fourth argument
                // is always empty. For example, three entries in Respuesta give three
                // ItemMovimientos in the same order.
                this.listaMovimientos.add(new ItemMovimientos(Respuesta.get(i).getDescripcion(), Respuesta.get(i).getFecha(), Respuesta.get(i).getMonto(), ""));
            }
            // A new adapter is built on each successful load, which rebinds the ListView to the
            // refreshed list.
            this.adptr_movimientos = new MovimientoAdapter(getActivity(), listaMovimientos);
            this.lstvw_movimientos.setAdapter(adptr_movimientos);
            progressDialog.dismiss();

        } else {
            // Expects Mensaje to hold at least one element; only the first is shown, and no
            // adapter is set on this path.
            PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON, "Movimientos", Mensaje.get(0));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view, so every load reuses the same
        // list object.
        listaMovimientos = new ArrayList<ItemMovimientos>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hist_movimientos, null);
        lstvw_movimientos = (ListView) v.findViewById(R.id.fragment_historial_mov_lstvw);
        // Needed for onCreateOptionsMenu to run and add the refresh item.
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        return v;
    }

    /**
     * Clears the old rows before fetching. Called when the view is first created and on each tap
     * of refresh.
     */
    public void LoadMovimientos() {
        try {
            listaMovimientos.clear();
            getMovimientosJson();
        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loading starts only after onCreateView, because LoadJSON needs lstvw_movimientos to be
        // set.
        LoadMovimientos();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh reloads the list. Every item, refresh included, still returns the superclass
        // result.
        if (item.getItemId() == R.id.refresh_item) {
            LoadMovimientos();
        }
        return super.onOptionsItemSelected(item);
    }
}
