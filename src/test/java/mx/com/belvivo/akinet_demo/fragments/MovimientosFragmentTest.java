package mx.com.belvivo.akinet_demo.fragments;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MovimientosFragmentTest extends AkinetTestCase {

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
    public void listsTheWelcomeCreditWithItsDate() throws Exception {
        String token = signedIn("ana@correo.mx");
        ListView list = open(4).findViewById(R.id.fragment_historial_mov_lstvw);
        waitUntil("the movements", () -> list.getChildCount() > 0);
        JSONObject sent = call("GET", "Cliente/GetMovimientos", null, token).getJSONArray("Respuesta").getJSONObject(0);
        String fecha = LocalDateTime.parse(sent.getString("Fecha")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bono de bienvenida\n" + fecha + "\nAkipesos: 50\n", texts(list.getChildAt(0)));
    }
}
