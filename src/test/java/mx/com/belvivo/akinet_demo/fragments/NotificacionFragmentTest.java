/*
 * Checks that a new account's notifications list holds exactly the welcome message, showing its
 * title, its text and the date string the service returns, each on its own line.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.widget.ListView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NotificacionFragmentTest extends AkinetTestCase {

    @Test
    public void listsTheWelcomeNotification() throws Exception {
        String token = signedIn("ana@correo.mx");
        ListView list = openDrawerRow(3).findViewById(R.id.fragment_notificaciones_lstvw);
        waitUntil("the notifications", () -> list.getChildCount() > 0);
        JSONObject sent = call("GET", "Cliente/GetMensajes", null, token).getJSONArray("Respuesta").getJSONObject(0);
        assertEquals(1, list.getAdapter().getCount());
        // Unlike the movements date, FechaAlta is compared exactly as sent, with no reformatting.
        assertEquals("Bienvenido a Akinet\nTe regalamos 50 akipesos para empezar.\n" + sent.getString("FechaAlta") + "\n",
                texts(list.getChildAt(0)));
    }
}
