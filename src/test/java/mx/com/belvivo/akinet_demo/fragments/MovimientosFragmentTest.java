/*
 * Checks that a new account's movements list shows exactly one row, the welcome credit, with its
 * date taken from the service's own answer so the test does not depend on when it runs.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.widget.ListView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MovimientosFragmentTest extends AkinetTestCase {

    @Test
    public void listsTheWelcomeCreditWithItsDate() throws Exception {
        String token = signedIn("ana@correo.mx");
        ListView list = openDrawerRow(4).findViewById(R.id.fragment_historial_mov_lstvw);
        waitUntil("the movements", () -> list.getChildCount() > 0);
        JSONObject sent = call("GET", "Cliente/GetMovimientos", null, token).getJSONArray("Respuesta").getJSONObject(0);
        // Turns the ISO date into day/month/year, e.g. 2015-03-21T10:30:00 becomes 21/03/2015.
        String fecha = LocalDateTime.parse(sent.getString("Fecha")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bono de bienvenida\n" + fecha + "\nAkipesos: 50\n", texts(list.getChildAt(0)));
    }
}
