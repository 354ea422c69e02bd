/*
 * Tests MainActivity's navigation drawer, logout confirmation, forced-update logout and
 * back-button result. token() reads the stored access token afresh on each call, so assertions see
 * it cleared after a logout. The drawer tests select rows by position and check the fragment in
 * the content frame, while the update test keeps answering alert dialogs until a start of
 * InitActivity is seen.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.fragments.MisDatosFragment;
import mx.com.belvivo.akinet_demo.fragments.MovimientosFragment;
import mx.com.belvivo.akinet_demo.fragments.NotificacionFragment;
import mx.com.belvivo.akinet_demo.fragments.RedAkinetFragment;
import mx.com.belvivo.akinet_demo.fragments.SumarAkipesosFragment;
import mx.com.belvivo.akinet_demo.fragments.TabsControlsFragment;
import mx.com.belvivo.akinet_demo.util.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AkinetTestCase {
    private static String token() {
        return SessionManager.getInstace(RuntimeEnvironment.getApplication()).getAccessToken();
    }

    @Test
    public void drawerShowsProfileAndOpensEachSection() throws Exception {
        signedIn("ana@correo.mx");
        MainActivity main = launch(MainActivity.class);
        ListView drawer = drawer(main);
        // Eight rows: the profile header at 0, six sections at 1 to 6, and log out at 7.
        assertEquals(8, drawer.getAdapter().getCount());
        // texts joins the header's strings one per line, so the check covers name, phone, email
        // and balance in that order.
        String header = texts(drawer.getAdapter().getView(0, null, drawer));
        assertTrue(header, header.contains("Ana Lopez\n5512345678\nana@correo.mx\nAkipesos: 50"));
        // Indexed by drawer row; index 0 is null because the header row is never selected.
        Class<?>[] sections = {null, TabsControlsFragment.class, MisDatosFragment.class, NotificacionFragment.class,
                MovimientosFragment.class, RedAkinetFragment.class, SumarAkipesosFragment.class};
        // Row 1 is visited last, after the screen has left the tabs, so the check covers switching
        // back to them.
        for (int row : new int[] {2, 3, 4, 5, 6, 1}) {
            select(drawer, row);
            assertEquals(sections[row],
                    main.getSupportFragmentManager().findFragmentById(R.id.a_main_content_frame).getClass());
        }
    }

    @Test
    public void logOutAsksFirst() throws Exception {
        String token = signedIn("ana@correo.mx");
        MainActivity main = launch(MainActivity.class);
        ListView drawer = drawer(main);

        select(drawer, 7);
        click(dialogWith("¿Deseas cerrar sesión?").getWindow().getDecorView(), R.id.a_dialog_alert_btn_close);
        // Cancelling closes the dialog and leaves both the token and the screen as they were.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(token, token());
        assertFalse(main.isFinishing());

        select(drawer, 7);
        click(dialogWith("¿Deseas cerrar sesión?").getWindow().getDecorView(), R.id.a_dialog_alert_btn_ok);
        // Confirming opens InitActivity, clears the stored token and finishes the screen.
        nextIntent(InitActivity.class);
        assertNull(token());
        assertTrue(main.isFinishing());
    }

    @Test
    public void outdatedAppMustUpdateAndEitherButtonLogsOut() throws Exception {
        // Each pass signs in a different account, so the second starts from a fresh session after
        // the first one logged out.
        for (int button : new int[] {R.id.a_dialog_alert_btn_ok, R.id.a_dialog_alert_btn_close}) {
            signedIn(button == R.id.a_dialog_alert_btn_ok ? "ana@correo.mx" : "eva@correo.mx");
            backend.setMinimumVersion("Android_2.1.0");
            MainActivity main = launch(MainActivity.class);
            // A one-element array lets the lambda keep a flag across polls, since it can only
            // capture effectively final locals.
            boolean[] init = {false};
            // The tabs' own update alert shows the same text; press the button on every one shown.
            // Only MainActivity's logs out, so reaching InitActivity means its text was checked here.
            waitUntil("the update alert to log out", () -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("nueva version")) {
                        assertEquals("Hay una nueva version de Akinet. Actualiza la aplicacion para continuar.",
                                ((TextView) d.findViewById(R.id.a_dialog_alert_txv_content)).getText().toString());
                        click(d.getWindow().getDecorView(), button);
                    }
                }
                // Every started intent is drained on each poll; a start of InitActivity sets the
                // flag, and |= keeps it set on later polls.
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    init[0] |= i.getComponent() != null && i.getComponent().getClassName().equals(InitActivity.class.getName());
                }
                return init[0];
            });
            assertNull(token());
            assertTrue(main.isFinishing());
            // The minimum version is lowered before the next pass signs in, and that pass raises
            // it again only after sign-in.
            backend.setMinimumVersion("Android_2.0.0");
        }
    }

    @Test
    public void backSetsResultOkUnlessOpenedByToken() throws Exception {
        signedIn("ana@correo.mx");
        MainActivity main = launch(MainActivity.class);
        // A plain launch finishes with RESULT_OK on back; one opened with ACTIVITY_OPENED_BY_TOKEN
        // finishes with RESULT_CANCELED.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());

        main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ACTIVITY_OPENED_BY_TOKEN", true));
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
    }
}
