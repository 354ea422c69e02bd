/*
 * Tests the top-up screen: operator and amount spinners, phone checks, and purchases against the
 * backend balance. loaded waits until an operator's amounts are showing and every amounts request
 * has logged its answer. monto reads the selected amount and comprar fills both phone fields and
 * presses buy. open signs in and waits for the default state, Telcel with three amounts.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.fragments.TabsControlsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecargasActivityTest extends AkinetTestCase {

    /**
     * The generic findViewById infers Spinner from the return type, so no cast is needed.
     */
    private static Spinner spinner(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Counts a tag's log lines that contain the text; loaded compares two such counts to tell
     * whether every request has been answered.
     */
    private static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    /**
     * Waits until the operator is selected and every amounts request has its answer (Robolectric's
     * AbsSpinner.setSelection calls the listener, and the layout calls it again: two requests).
     */
    private static void loaded(View root, String operador, int montos) throws Exception {
        // The state is ready only when the named operator is selected, it has the expected number
        // of amounts, the selected amount belongs to it, and request and answer log lines are
        // equal in number.
        waitUntil(operador + "'s amounts", () -> {
            Object op = spinner(root, R.id.a_recarga_spinner_operador).getSelectedItem();
            Spinner m = spinner(root, R.id.a_recarga_spinner_montos);
            try {
                return op != null && ((JSONObject) op).getString("Nombre").equals(operador) && m.getCount() == montos
                        && ((JSONObject) m.getSelectedItem()).getInt("RecargaOperadorId") == ((JSONObject) op).getInt("RecargaOperadorId")
                        && logs("AkinetClient", "GetMontosOperador") == logs("RecargasActivity", "RecargaMontoId");
            } catch (Exception e) {
                // getString and getInt throw checked JSON exceptions that the lambda cannot
                // declare, so they fail the test as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    private static int monto(View root) throws Exception {
        return ((JSONObject) spinner(root, R.id.a_recarga_spinner_montos).getSelectedItem()).getInt("Monto");
    }

    private static void comprar(View root, String telefono, String confirmacion) {
        ((EditText) root.findViewById(R.id.a_recarga_etxv_telefono)).setText(telefono);
        ((EditText) root.findViewById(R.id.a_recarga_etxv_confirmacion)).setText(confirmacion);
        click(root, R.id.a_recarga_btn_comprar);
    }

    private static View open() throws Exception {
        signedIn("ana@correo.mx");
        View root = launch(RecargasActivity.class).getWindow().getDecorView();
        loaded(root, "Telcel", 3);
        return root;
    }

    @Test
    public void topUpFromComprasShowsAuthorizationAndDebits() throws Exception {
        signedIn("ana@correo.mx");
        MainActivity main = launch(MainActivity.class);
        waitUntil("the tabs", () -> TabsControlsFragment.mTabHost != null);
        // The host must exist before the tab is switched, and the recharge button appears only
        // once the Compras tab is built.
        TabsControlsFragment.mTabHost.setCurrentTabByTag("Compras");
        waitUntil("the Compras tab", () -> main.findViewById(R.id.item_compras_btn_recargas) != null);
        click(main.getWindow().getDecorView(), R.id.item_compras_btn_recargas);
        View root = next(RecargasActivity.class).getWindow().getDecorView();
        loaded(root, "Telcel", 3);
        // From the default 100, two presses step to 50 and then 20, as selectorButtonsWrapAround
        // traces.
        click(root, R.id.a_recarga_btn_saldo_abajo);
        click(root, R.id.a_recarga_btn_saldo_abajo);
        assertEquals(20, monto(root));

        comprar(root, "5587654321", "5587654321");
        String dialog = texts(dialogWith("Autorizacion:").getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("Operador:Telcel\nMonto:20\nTelefono:5587654321\n"));
        assertTrue(dialog, dialog.matches("(?s).*Autorizacion:\\d{6}\n.*"));
        // A top-up costs twice its amount: 20 costs 40, leaving 50 − 40 = 10; the failure case
        // prices 100 at 200.
        assertEquals(50 - 40, backend.balanceOf("ana@correo.mx"));
    }

    @Test
    public void phoneChecksStopThePurchase() throws Exception {
        View root = open();
        EditText telefono = root.findViewById(R.id.a_recarga_etxv_telefono);
        EditText confirmacion = root.findViewById(R.id.a_recarga_etxv_confirmacion);
        // Each check stops the purchase before any request: an empty phone, nine digits, then a
        // confirmation differing in its last digit, reported on the confirmation field.
        comprar(root, "", "");
        assertEquals("Este campo es obligatorio", String.valueOf(telefono.getError()));
        comprar(root, "558765432", "558765432");
        assertEquals("El teléfono debe tener 10 dígitos", String.valueOf(telefono.getError()));
        comprar(root, "5587654321", "5587654320");
        assertEquals("Los teléfonos no coinciden", String.valueOf(confirmacion.getError()));
        // No PostComprarRecarga line was logged, so none of the three attempts reached the
        // service.
        assertEquals(0, logs("AkinetClient", "PostComprarRecarga"));
    }

    @Test
    public void insufficientBalanceShowsServiceMessage() throws Exception {
        View root = open();
        assertEquals(100, monto(root));
        comprar(root, "5587654321", "5587654321");
        // The default amount of 100 costs 200 against a balance of 50, and the refused purchase
        // leaves the balance unchanged.
        dialogWith("No tienes akipesos suficientes: la recarga cuesta 200 y tienes 50.");
        assertEquals(50, backend.balanceOf("ana@correo.mx"));
    }

    @Test
    public void selectorButtonsWrapAround() throws Exception {
        View root = open();
        // The operator list wraps: down from Telcel gives Movistar with two amounts, and down
        // again returns to Telcel with three.
        click(root, R.id.a_recarga_btn_compania_abajo);
        loaded(root, "Movistar", 2);
        click(root, R.id.a_recarga_btn_compania_abajo);
        loaded(root, "Telcel", 3);

        assertEquals(100, monto(root));
        // Amounts also wrap: 100, 50 and 20, then back to 100.
        click(root, R.id.a_recarga_btn_saldo_abajo);
        assertEquals(50, monto(root));
        click(root, R.id.a_recarga_btn_saldo_abajo);
        assertEquals(20, monto(root));
        click(root, R.id.a_recarga_btn_saldo_abajo);
        assertEquals(100, monto(root));
    }
}
