package mx.com.belvivo.akinet_demo.fragments;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificacionFragmentTest extends AkinetTestCase {

    /** Opens that drawer row of the main screen once its first screen has loaded; returns the section. */
    private static View open(int row) {
        MainActivity main = launch(MainActivity.class);
        ListView drawer = main.findViewById(R.id.a_main_left_drawer);
        waitUntil("the drawer and the surveys", () -> drawer.getAdapter() != null
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.a_main_content_frame).getView();
    }

    @Test
    public void listsTheWelcomeNotification() throws Exception {
        String token = signedIn("ana@correo.mx");
        ListView list = open(3).findViewById(R.id.fragment_notificaciones_lstvw);
        waitUntil("the notifications", () -> list.getChildCount() > 0);
        JSONObject sent = call("GET", "Cliente/GetMensajes", null, token).getJSONArray("Respuesta").getJSONObject(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bienvenido a Akinet\nTe regalamos 50 akipesos para empezar.\n" + sent.getString("FechaAlta") + "\n",
                texts(list.getChildAt(0)));
    }
}
