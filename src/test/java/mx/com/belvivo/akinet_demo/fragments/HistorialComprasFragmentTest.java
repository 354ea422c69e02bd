/*
 * Checks the purchase history tab. A sale made straight through ComprarCupon must be listed with
 * its PIN, and tapping it must open DetalleCuponActivity with its VentaId, PIN, barcode and
 * instructions and allow emailing the coupon. With no sales, a dialog says so. historyTab waits
 * for the static mTabHost before switching to Historial.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.DetalleCuponActivity;
import mx.com.belvivo.akinet_demo.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistorialComprasFragmentTest extends AkinetTestCase {

    private static MainActivity historyTab() {
        MainActivity main = launch(MainActivity.class);
        waitUntil("the tabs", () -> TabsControlsFragment.mTabHost != null);
        TabsControlsFragment.mTabHost.setCurrentTabByTag("Historial");
        return main;
    }

    @Test
    public void saleOpensItsCouponWithPinBarcodeAndEmail() throws Exception {
        String token = signedIn("ana@correo.mx");
        // The purchase is made through the service before launch, so the history lists it on first
        // show.
        JSONObject venta = call("POST", "Cupon/ComprarCupon",
                new JSONObject().put("id", 1).put("APPVersion", "Android_2.0.0"), token).getJSONObject("Respuesta");
        // The PIN returned by the sale is expected both in the list and on the detail screen.
        String pin = venta.getString("PIN");
        MainActivity main = historyTab();
        waitUntil("the sale", () -> main.findViewById(R.id.view_historial_compras_lstvw_compras) != null
                && ((ListView) main.findViewById(R.id.view_historial_compras_lstvw_compras)).getChildCount() == 1);
        ListView list = main.findViewById(R.id.view_historial_compras_lstvw_compras);
        // The listed text is used as the failure message, so a mismatch shows what was listed.
        assertTrue(texts(list), texts(list).contains("Cafe americano\n") && texts(list).contains("PIN: " + pin));

        list.getChildAt(0).performClick();
        DetalleCuponActivity detalle = next(DetalleCuponActivity.class);
        assertEquals(venta.getInt("VentaId"), detalle.getIntent().getIntExtra("VentaId", 0));
        View root = detalle.getWindow().getDecorView();
        // The PIN is filled in after the detail screen loads, so it is polled.
        waitUntil("the PIN", () -> pin.equals(((TextView) root.findViewById(R.id.a_descripcion_cupon_txv_referencia)).getText().toString()));
        ImageView barcode = root.findViewById(R.id.a_descripcion_cupon_img_codigo_barras);
        // Polls until the image holds a bitmap 100 wide, the width the test expects of the drawn
        // barcode.
        waitUntil("the barcode", () -> barcode.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth() == 100);
        assertEquals(View.VISIBLE, barcode.getVisibility());
        assertTrue(texts(root).contains("Presenta el codigo de barras en caja."));

        click(root, R.id.a_descripcion_cupon_btn_enviar_correo);
        // The coupon is emailed to the signed-in client's address.
        dialogWith("Enviamos tu cupon Cafe americano a ana@correo.mx.");
    }

    @Test
    public void noSalesSaysSo() throws Exception {
        signedIn("ana@correo.mx");
        historyTab();
        // A fresh client has bought nothing, so the tab shows the no-purchases dialog.
        dialogWith("Usted no ha realizado alguna compra");
    }
}
