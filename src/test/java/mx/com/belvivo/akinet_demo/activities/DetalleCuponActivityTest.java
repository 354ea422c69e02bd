/*
 * Tests for the coupon detail screen, each opening it on a sale bought through the service with a
 * client token. open builds an intent that carries the sale id under "VentaId" and returns the
 * launched screen's decor view. buy posts a purchase and reads the new sale id from the answer.
 * text reads a TextView's string. The tests chain buy into open and then poll the screen's fields,
 * because the screen fills them only after its own request answers.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class DetalleCuponActivityTest extends AkinetTestCase {

    /**
     * The decor view is the root of the whole window, so findViewById on it reaches every view the
     * screen shows.
     */
    private static View open(int ventaId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalleCuponActivity.class);
        return launch(DetalleCuponActivity.class, intent.putExtra("VentaId", ventaId)).getWindow().getDecorView();
    }

    private static int buy(int cuponId, String token) throws Exception {
        // The sale id comes from Respuesta.VentaId; an answer without it throws JSONException and
        // fails the test at the purchase rather than at the screen.
        return call("POST", "Cupon/ComprarCupon", new JSONObject().put("id", cuponId).put("APPVersion", "Android_2.0.0"),
                token).getJSONObject("Respuesta").getInt("VentaId");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void electronicAndPhysicalCouponsShowNameAndHideBarcode() throws Exception {
        String token = signedIn("ana@correo.mx");
        // The balance is set before buying so both purchases below are paid from a known amount.
        backend.setBalance("ana@correo.mx", 1000);
        View electronico = open(buy(2, token));
        // The name arrives after the screen's request, so the test polls the reference field
        // instead of reading it once.
        waitUntil("the electronic coupon", () -> text(electronico, R.id.a_descripcion_cupon_txv_referencia).equals("Cine 2x1"));
        assertTrue(text(electronico, R.id.a_descripcion_cupon_txv_vigencia).matches("Vigencia:\\d\\d/\\d\\d/\\d{4}"));
        assertEquals(View.INVISIBLE, electronico.findViewById(R.id.a_descripcion_cupon_img_codigo_barras).getVisibility());
        assertTrue(texts(electronico).contains("Usa el codigo en la compra en linea."));

        View fisico = open(buy(3, token));
        waitUntil("the physical coupon", () -> text(fisico, R.id.a_descripcion_cupon_txv_referencia).equals("Playera Akinet"));
        // The physical coupon leaves the validity text empty, whereas the electronic one fills it
        // with a two-digit, two-digit, four-digit date.
        assertEquals("", text(fisico, R.id.a_descripcion_cupon_txv_vigencia));
        assertEquals(View.INVISIBLE, fisico.findViewById(R.id.a_descripcion_cupon_img_codigo_barras).getVisibility());
        assertTrue(texts(fisico).contains("Recogela en nuestras oficinas con tu referencia."));
    }

    @Test
    public void anotherClientsSaleShowsServiceMessage() throws Exception {
        // The sale belongs to a second account; signing in as another client afterwards means the
        // screen asks for it with a token that does not own it.
        int ajena = buy(1, signUp("otro@correo.mx"));
        signedIn("ana@correo.mx");
        View root = open(ajena);
        Dialog detalle = dialogWith("La compra no existe.");
        click(detalle.getWindow().getDecorView(), R.id.a_dialog_popup_btn_close);
        click(root, R.id.a_descripcion_cupon_btn_enviar_correo);
        // The second click must raise a fresh dialog with the same message, so the send-mail
        // button answers the same way after the first dialog was closed.
        assertNotSame(detalle, dialogWith("La compra no existe."));
    }
}
