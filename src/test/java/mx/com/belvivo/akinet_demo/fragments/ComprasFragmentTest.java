/*
 * Covers buying a coupon from MainActivity's Compras tab, where ana starts with 50 akipesos.
 * openCoupon reaches the tab through the static TabsControlsFragment.mTabHost, waits for the four
 * coupons and taps one; buy then confirms the purchase. A successful buy must debit the price and
 * move to the Historial tab. A refused buy must leave both the balance and the screen unchanged.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.widget.GridView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.InformacionCompraActivity;
import mx.com.belvivo.akinet_demo.activities.MainActivity;
import mx.com.belvivo.akinet_demo.items.ItemComprasG;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComprasFragmentTest extends AkinetTestCase {

    /**
     * Set by openCoupon and used later to deliver the coupon screen's result.
     */
    private MainActivity main;

    /** MainActivity with the Compras tab tapped and the coupon at that position tapped. */
    private InformacionCompraActivity openCoupon(int position) {
        main = launch(MainActivity.class);
        // mTabHost is static and only set once the tabs are built, so it is polled before
        // switching tabs.
        waitUntil("the tabs", () -> TabsControlsFragment.mTabHost != null);
        TabsControlsFragment.mTabHost.setCurrentTabByTag("Compras");
        // The wait for all four coupons to be laid out makes sure the position tapped exists.
        waitUntil("the coupons", () -> main.findViewById(R.id.view_compras_lv_compras) != null
                && ((GridView) main.findViewById(R.id.view_compras_lv_compras)).getChildCount() == 4);
        GridView grid = main.findViewById(R.id.view_compras_lv_compras);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next(InformacionCompraActivity.class);
    }

    private static void buy(InformacionCompraActivity info) {
        click(info.getWindow().getDecorView(), R.id.a_informacion_compra_btn_comprar);
        click(dialogWith("¿Estás seguro").getWindow().getDecorView(), R.id.a_dialog_alert_btn_ok);
    }

    @Test
    public void buyingCouponShowsSuccessThenHistoryAndDebits() throws Exception {
        String token = signedIn("ana@correo.mx");
        InformacionCompraActivity info = openCoupon(0);
        ItemComprasG item = info.getIntent().getParcelableExtra("itemSelected");
        assertEquals(1, (int) item.getCuponId());
        assertTrue(texts(info.getWindow().getDecorView()).contains("30 Akipesos"));

        buy(info);
        click(dialogWith("Tu PIN es").getWindow().getDecorView(), R.id.a_dialog_compra_exitosa_btn_aceptar);
        assertTrue(info.isFinishing());
        // Robolectric does not return results to the caller by itself, so the finished screen's
        // result is handed to main by hand; the switch to Historial is expected to follow.
        shadowOf(main).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

        waitUntil("the history tab", () -> "Historial".equals(TabsControlsFragment.mTabHost.getCurrentTabTag()));
        waitUntil("the new sale", () -> main.findViewById(R.id.view_historial_compras_lstvw_compras) != null
                && texts(main.findViewById(R.id.view_historial_compras_lstvw_compras)).contains("Cafe americano"));
        JSONObject cliente = call("POST", "Cliente/GetCliente", new JSONObject().put("APPVersion", "Android_2.0.0"), token);
        // The starting 50 minus the 30 the first coupon costs.
        assertEquals(50 - 30, cliente.getJSONObject("Respuesta").getInt("BolsaAkipesos"));
    }

    @Test
    public void insufficientBalanceShowsServiceMessageAndDebitsNothing() throws Exception {
        signedIn("ana@correo.mx");
        // The coupon at position 2 costs 250, more than the 50 ana holds.
        InformacionCompraActivity info = openCoupon(2);
        buy(info);
        dialogWith("No tienes akipesos suficientes: el cupon cuesta 250 y tienes 50.");
        // The balance is read straight from the backend, not through the API.
        assertEquals(50, backend.balanceOf("ana@correo.mx"));
        // The coupon screen stays open after a refusal.
        assertFalse(info.isFinishing());
    }
}
