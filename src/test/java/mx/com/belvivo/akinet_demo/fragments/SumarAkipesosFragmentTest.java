/*
 * Tests the PIN redemption section: a valid PIN must show the amount and the new balance and raise
 * the stored balance, while an empty, unknown or already used PIN must leave the balance at its
 * starting 50.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SumarAkipesosFragmentTest extends AkinetTestCase {

    @Test
    public void pinAddsItsAkipesos() throws Exception {
        String token = signedIn("ana@correo.mx");
        View section = openDrawerRow(6);
        ((EditText) section.findViewById(R.id.f_suma_akipesos_etxt_codigo)).setText("1000200030");
        click(section, R.id.f_suma_akipesos_btn_sumar);
        // The dialog is found by its amount text, then all texts of its window are read to find
        // the balance line.
        String shown = texts(dialogWith("Cantidad: 25").getWindow().getDecorView());
        // Worked number: 50 to start plus 25 from the PIN gives 75.
        assertTrue(shown, shown.contains("Nuevo saldo: 75"));
        JSONObject cliente = call("POST", "Cliente/GetCliente",
                new JSONObject().put("APPVersion", "Android_2.0.0"), token).getJSONObject("Respuesta");
        assertEquals(75, cliente.getInt("BolsaAkipesos"));
    }

    @Test
    public void emptyUnknownAndUsedPinsAddNothing() throws Exception {
        signedIn("ana@correo.mx");
        View section = openDrawerRow(6);
        EditText pin = section.findViewById(R.id.f_suma_akipesos_etxt_codigo);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(section, R.id.f_suma_akipesos_btn_sumar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Este campo es obligatorio", String.valueOf(pin.getError()));
        // An empty field is refused on the screen itself: no request is made and no dialog
        // appears.
        assertEquals("no request, no dialog", dialogs, ShadowDialog.getShownDialogs().size());

        pin.setText("1234567890");
        click(section, R.id.f_suma_akipesos_btn_sumar);
        dialogWith("El PIN no es valido.");

        // Another account redeems this PIN first, so for Ana it is a known PIN that is already
        // used.
        call("POST", "Cupon/GetAcumulaAkiPesosPIN", new JSONObject().put("sPIN", "1000200031")
                .put("APPVersion", "Android_2.0.0"), signUp("eva@correo.mx"));
        pin.setText("1000200031");
        click(section, R.id.f_suma_akipesos_btn_sumar);
        dialogWith("El PIN ya fue utilizado.");
        // Ana still holds only her starting 50.
        assertEquals(50, backend.balanceOf("ana@correo.mx"));
    }
}
