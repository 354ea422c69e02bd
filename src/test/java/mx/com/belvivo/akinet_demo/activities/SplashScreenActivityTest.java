/*
 * Tests where the splash screen sends the user according to the stored session and the service's
 * answer: no session, a Facebook session no longer kept, a Facebook token the service refuses, a
 * valid token, a token replaced by a newer login, an outdated app, and the service being down.
 * Each test prepares SessionManager or the backend before launching, then checks the next screen
 * or the dialog shown.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;
import android.content.Intent;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenActivityTest extends AkinetTestCase {

    @Test
    public void noSessionOpensInit() {
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        next(InitActivity.class);
        // The splash finishes itself once it hands off, so back cannot return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void facebookSessionNoLongerKeptOpensInit() {
        SessionManager session = SessionManager.getInstace(RuntimeEnvironment.getApplication());
        // The type and token are stored, but no Facebook session is kept, so the splash falls back
        // to the start screen.
        session.setAccessType(SessionManager.SESSION_TYPE_FACEBOOK);
        session.setAccessToken("standin-fb-olvidado");
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        next(InitActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void facebookSessionRefusedByServiceOffersAnotherUser() {
        // A kept, empty Facebook token: the service answers 84.
        keepFacebookToken("");
        SessionManager session = SessionManager.getInstace(RuntimeEnvironment.getApplication());
        // The stored session claims Facebook; the refusal leads to a dialog offering another user,
        // and no screen starts.
        session.setAccessType(SessionManager.SESSION_TYPE_FACEBOOK);
        session.setAccessToken("standin-fb-viejo");
        launch(SplashScreenActivity.class);
        dialogWith("Iniciar con otro usuario?");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensMain() throws Exception {
        signedIn("ana@correo.mx");
        launch(SplashScreenActivity.class);
        MainActivity main = next(MainActivity.class);
        // MainActivityTest shows this extra makes back finish with RESULT_CANCELED instead of
        // RESULT_OK.
        assertTrue(main.getIntent().getBooleanExtra("ACTIVITY_OPENED_BY_TOKEN", false));
    }

    @Test
    public void sessionReplacedByNewerLoginShowsOtherDevice() throws Exception {
        signedIn("ana@correo.mx");
        // A fresh password login for the same account, without a token, supersedes the stored
        // session, so the splash reports another device.
        call("POST", "Cliente/IniciaSesionAkinetUsuario", new JSONObject()
                .put("Usuario", "ana@correo.mx").put("Password", "secreto1").put("GCMToken", "")
                .put("MACAddress", "").put("APPVersion", "Android_2.0.0"), null);
        launch(SplashScreenActivity.class);
        dialogWith("Sesion iniciada en otro dispositivo");
    }

    @Test
    public void oldAppVersionShowsUpdateDialogThatOpensStore() throws Exception {
        signedIn("ana@correo.mx");
        backend.setMinimumVersion("Android_9.0.0");
        launch(SplashScreenActivity.class);
        Dialog update = dialogWith("Actualiza la aplicacion");
        // The OK button opens the store's details page for the app's own package.
        click(update.getWindow().getDecorView(), R.id.a_dialog_alert_btn_ok);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the store opens", store);
        assertEquals("market://details?id=mx.com.belvivo.akinet_demo", store.getDataString());
    }

    @Test
    public void serviceDownShowsRetryThatAsksAgain() throws Exception {
        signedIn("ana@correo.mx");
        backend.setAvailable(false);
        launch(SplashScreenActivity.class);
        Dialog retry = dialogWith("Revisa tu conexión a Internet");
        // The service is restored before retrying, so the retry's new request succeeds and Main
        // opens.
        backend.setAvailable(true);
        click(retry.getWindow().getDecorView(), R.id.a_dialog_alert_btn_ok);
        next(MainActivity.class);
    }
}
