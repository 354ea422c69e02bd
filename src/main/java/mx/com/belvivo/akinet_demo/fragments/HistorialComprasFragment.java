/*
 * Shows a purchase history list fetched with a GET to the Ventas/GetVentas service. onViewCreated
 * and the refresh menu item both go through LoadDataHistorialCompras, which empties listaCompras
 * and then starts the request. Jackson parses the response body into a HistorialCompraJSON, which
 * is handed to LoadJSON. LoadJSON turns each sale into an ItemHistorialComprasG, appends it to
 * listaCompras and binds a new HistorialComprasAdapter to the list view. When the sales list is
 * empty or the code is not OK, it shows a popup instead. progressDialog is shared by the request
 * callbacks and LoadJSON, and onStart creates a new one for each request.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;

import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.adapters.HistorialComprasAdapter;
import mx.com.belvivo.akinet_demo.items.HistorialCompraJSON;
import mx.com.belvivo.akinet_demo.items.ItemHistorialComprasG;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;

public class HistorialComprasFragment extends TabsControlsFragment {
    private static final String TAG = "HistorialComprasFragment";
    //Variables
    private ListView lstvw_historial_compras;
    /**
     * The latest request's dialog; onStart dismisses the one before it, so a request started
     * during a load leaves none showing, and onFinish, onFailure and LoadJSON dismiss it.
     */
    private ProgressDialog progressDialog;
    private HistorialComprasAdapter adptr_compras;
    /**
     * Once LoadJSON assigns it, this points at the same ArrayList as listaCompras rather than a
     * copy, so clearing listaCompras for a refresh also empties this buffer.
     */
    private ArrayList<ItemHistorialComprasG> BufferHistorialComprasList;
    /**
     * Holds the rows shown by the adapter, which receives this same list; only
     * LoadDataHistorialCompras empties it, right before each request.
     */
    private ArrayList<ItemHistorialComprasG> listaCompras;

    /**
     * Sends the GET with no parameters. The handler's callbacks run as onStart, then onSuccess or
     * onFailure, then onFinish, so the dialog made in onStart is the one onFinish dismisses.
     */
    private void getHistorialComprasJson() throws JSONException {
        //Creando request para la consula
        AkinetClient.get(getActivity().getApplicationContext(),
                "Ventas",
                "GetVentas",
                null,
                new BaseJsonHttpResponseHandler<HistorialCompraJSON>() {
                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        progressDialog = Utils.CreateProgressDialog(getActivity());
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, HistorialCompraJSON errorResponse) {
                        // Dismissed here as well as in onFinish; dismissing a dialog that is no
                        // longer showing has no effect.
                        progressDialog.dismiss();
                        // The user may have left the screen while the request ran.
                        if (getActivity() == null) {
                            return;
                        }
                        PopupAkinet.getInstace().show(
                                getActivity(),
                                PopupAkinet.ERROR_ICON,
                                "COMPRAS",
                                "Oops! fallo tu conexion a internet, por favor vuelve a intentarlo."
                        );
                        Log.e(TAG, "Problema de conexion");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, HistorialCompraJSON jsonObject) {
                        // No view changes happen when the fragment is detached; onFinish still
                        // dismisses the dialog.
                        if (getActivity() == null) {
                            return;
                        }
                        LoadJSON(jsonObject);
                    }

                    @Override
                    protected HistorialCompraJSON parseResponse(String responseString) throws Throwable {
                        // Reads only the first top-level JSON value of the body as a
                        // HistorialCompraJSON, which becomes the jsonObject passed to onSuccess.
                        return new ObjectMapper().readValues(new JsonFactory().createParser(responseString), HistorialCompraJSON.class).next();
                    }
                });
    }

    private void LoadJSON(HistorialCompraJSON jsonObject) {
        // These defaults keep Ventas an empty list when the response has no Respuesta, so with
        // code OK that case shows the no-purchases popup instead of touching a null list.
        HistorialCompraJSON.AResponse Respuesta = new HistorialCompraJSON.AResponse();
        ArrayList<HistorialCompraJSON.BResponse> Ventas = new ArrayList<>();

        //Obtenemos los datos enviados del nodo a el nodo JSON
        ArrayList<String> Mensaje = jsonObject.getMensaje();
        Integer Codigo = jsonObject.getCodigo();
        Respuesta = jsonObject.getRespuesta();

        if (Respuesta != null) {
            Ventas = Respuesta.getVentas();
        }

        //Verificar Codigo
        if (Codigo == AkinetClient.CODIGO_OK) {
            // Rows are added in the order the server sent them; each sale copies its eleven fields
            // into one ItemHistorialComprasG.
            if (!Ventas.isEmpty()) {
                for (int i = 0; i < Ventas.size(); i++) {
                    // Appends rather than replaces, so the list must be emptied before each
                    // request; without that, a refresh that returns 3 sales would show 6 rows.
                    listaCompras.add(new ItemHistorialComprasG(
                            Ventas.get(i).getVentaId(),
                            Ventas.get(i).getCuponId(),
                            Ventas.get(i).getClienteId(),
                            Ventas.get(i).getFecha(),
                            Ventas.get(i).getNumAutorizacion(),
                            Ventas.get(i).getReferencia(),
                            Ventas.get(i).getEstatus(),
                            Ventas.get(i).getTipoCupon(),
                            Ventas.get(i).getNombre(),
                            Ventas.get(i).getImagenLista_url(),
                            Ventas.get(i).getPIN()
                    ));
                }
                // A fresh adapter is built on every successful load and is given this fragment as
                // well as the list.
                adptr_compras = new HistorialComprasAdapter(getActivity(), listaCompras, this);
                lstvw_historial_compras.setAdapter(adptr_compras);
                progressDialog.dismiss();

                BufferHistorialComprasList = listaCompras;
            } else {
                PopupAkinet.getInstace().show(
                        getActivity(),
                        PopupAkinet.EXCLAMATION_ICON,
                        "COMPRAS",
                        "Usted no ha realizado alguna compra"
                );
            }
        } else {
            // Any code other than OK shows the first server message, and the dialog is left for
            // onFinish to dismiss.
            PopupAkinet.getInstace().show(
                    getActivity(),
                    PopupAkinet.ERROR_ICON,
                    "COMPRAS",
                    Mensaje.get(0)
            );
        }
    }

    //LIFECYCLING
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Inicializar Componentes
        listaCompras = new ArrayList<>();
        // Both lists must exist before the view is created, because onViewCreated starts a load
        // that clears and fills listaCompras.
        BufferHistorialComprasList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflated without a parent, so the container argument is not used.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_historial_compras, null);

        //Componentes
        lstvw_historial_compras = (ListView) v.findViewById(R.id.view_historial_compras_lstvw_compras);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The load starts only after onCreateView has found the list view, which LoadJSON needs in
        // order to set the adapter.
        LoadDataHistorialCompras();
        super.onViewCreated(view, savedInstanceState);
    }


    /*
    * Metodos
    * */


    public void LoadDataHistorialCompras() {
        // Catches only the JSONException declared by getHistorialComprasJson; network errors
        // arrive in the handler's onFailure instead.
        try {
            listaCompras.clear();
            getHistorialComprasJson();
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Acciones del Menu
        if (item.getItemId() == R.id.ayuda_menu) {

        } else if (item.getItemId() == R.id.refrescar_menu) {
            // Refresh repeats the whole load, clearing the rows and opening a new progress dialog;
            // the help item does nothing here.
            LoadDataHistorialCompras();
        }
        return super.onOptionsItemSelected(item);
    }
}
