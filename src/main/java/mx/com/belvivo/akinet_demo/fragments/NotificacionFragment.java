/*
 * Shows the client's notifications in a list loaded from the server's Cliente/GetMensajes
 * endpoint. The list object is created once in onCreate, and the ListView is found in
 * onCreateView. LoadNotificaciones, called from onViewCreated and from the refresh menu item,
 * clears the list and starts an asynchronous GET. Jackson parses the body into a NotificacionJSON,
 * and LoadJSON either fills the list and binds a new adapter or shows the server's first message.
 * A static progress dialog is opened in onStart and dismissed on finish, on failure and after a
 * successful load.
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
import mx.com.belvivo.akinet_demo.adapters.NotificacionAdapter;
import mx.com.belvivo.akinet_demo.items.ItemNotificacion;
import mx.com.belvivo.akinet_demo.items.NotificacionJSON;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.PopupAkinet;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;

public class NotificacionFragment extends BaseFragment {

    private static final String TAG = "NotificacionesFragment";
    private ListView lstvw_notificaciones;
    private NotificacionAdapter adptr_notificaciones;

    private ArrayList<ItemNotificacion> listaNotificaciones;
    /**
     * Shared by all instances of this fragment because it is static; onStart replaces it for each
     * request, and later dismiss calls use whichever dialog it holds then.
     */
    private static ProgressDialog progressDialog;

    /**
     * No parameters are sent; the handler's callbacks run the dialog, the error popup and
     * LoadJSON.
     */
    private void getNotificacionesJson() throws JSONException {
        AkinetClient.get(getActivity().getApplicationContext(), "Cliente", "GetMensajes", null, new BaseJsonHttpResponseHandler<NotificacionJSON>() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onStart() {
                // Built once the request starts, so onFinish and onFailure dismiss the dialog made
                // for this request.
                progressDialog = Utils.CreateProgressDialog(getActivity());
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, NotificacionJSON errorResponse) {
                // A null raw body is logged as the text "null" instead of passing null to Log.e.
                Log.e(TAG, String.valueOf(rawJsonResponse));
                progressDialog.dismiss();
                // The fixed connection message is shown for every failure, whatever the status
                // code.
                PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON, "NOTIFICACIONES", "Posible error de conexión.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, NotificacionJSON response) {
                LoadJSON(response);
            }

            @Override
            protected NotificacionJSON parseResponse(String rawJsonData) throws Throwable {
                ObjectMapper mapper = new ObjectMapper();
                JsonFactory factory = new JsonFactory();
                JsonParser parser = factory.createParser(rawJsonData);
                return mapper.readValues(parser, NotificacionJSON.class).next();
            }
        });
    }

    /**
     * Only a Codigo equal to AkinetClient.CODIGO_OK fills the list. Any other code shows a popup
     * with the first Mensaje entry, which must exist. New rows are appended to
     * listaNotificaciones, which is emptied by LoadNotificaciones before each request.
     */
    private void LoadJSON(NotificacionJSON response) {
        ArrayList<NotificacionJSON.AResponse> Respuesta = new ArrayList<NotificacionJSON.AResponse>();
        ArrayList<String> Mensaje = response.getMensaje();
        Integer Codigo = response.getCodigo();
        Respuesta = response.getRespuesta();

        if (Codigo == AkinetClient.CODIGO_OK) {
            for (int i = 0; i < Respuesta.size(); i++) {
                // Each row holds the entry's title, description and registration date, in response
                // order. For example, two entries give two items at positions 0 and 1.
                this.listaNotificaciones.add(new ItemNotificacion(Respuesta.get(i).getTitulo(), Respuesta.get(i).getDescripcion(), Respuesta.get(i).getFechaAlta()));
            }
            // A fresh adapter on each success rebinds the ListView to the current list contents.
            this.adptr_notificaciones = new NotificacionAdapter(getActivity(), listaNotificaciones);
            this.lstvw_notificaciones.setAdapter(adptr_notificaciones);
            progressDialog.dismiss();

        } else {
            // No adapter is set here; the popup shows only Mensaje.get(0).
            PopupAkinet.getInstace().show(getActivity(), PopupAkinet.ERROR_ICON, "Notificaciones", Mensaje.get(0));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One list per fragment instance, reused across view recreation and every reload.
        listaNotificaciones = new ArrayList<ItemNotificacion>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notificaciones, null);
        lstvw_notificaciones = (ListView) v.findViewById(R.id.fragment_notificaciones_lstvw);
        // Turns on option menu callbacks so the refresh item is added.
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        return v;
    }

    /**
     * Empties the list first so a reload starts with no rows, then starts the request.
     */
    public void LoadNotificaciones() {
        try {
            listaNotificaciones.clear();
            getNotificacionesJson();

        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has set lstvw_notificaciones, which LoadJSON uses.
        LoadNotificaciones();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The refresh item triggers a reload; the superclass result is returned for every item.
        if (item.getItemId() == R.id.refresh_item) {
            LoadNotificaciones();
        }
        return super.onOptionsItemSelected(item);
    }
}
