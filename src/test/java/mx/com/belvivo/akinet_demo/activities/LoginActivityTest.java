/*
 * Tests the user-and-password login from the start screen and LoginActivity. logIn fills both
 * fields and presses the button without waiting, so each call is followed by next or dialogWith to
 * see the outcome. The tests check the stored session against the service, the refusal paths in
 * order (empty, blank, wrong, outdated), and that the push id the splash screen registers is sent
 * at login.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.widget.EditText;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.PushNotificationAkinet;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends AkinetTestCase {

    private static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.a_login_etxt_username)).setText(user);
        ((EditText) login.findViewById(R.id.a_login_etxt_contrasena)).setText(password);
        click(login.getWindow().getDecorView(), R.id.a_login_btn_login);
    }

    @Test
    public void loginFromInitStoresSessionAndOpensMain() throws Exception {
        InitActivity init = launch(InitActivity.class);
        click(init.getWindow().getDecorView(), R.id.a_init_btn_login);
        logIn(next(LoginActivity.class), "demo@akinet.mx", "demo1234");
        next(MainActivity.class);
        SessionManager session = SessionManager.getInstace(RuntimeEnvironment.getApplication());
        assertEquals(SessionManager.SESSION_TYPE_AKINET, session.getAccessType());
        // The stored token is accepted by the token-login endpoint with CODIGO_OK, so what was
        // saved is a token the service issued.
        JSONObject renewed = call("POST", "Cliente/IniciaSesionAkinetToken",
                new JSONObject().put("APPVersion", "Android_2.0.0"), session.getAccessToken());
        assertEquals(renewed.toString(), AkinetClient.CODIGO_OK, renewed.getInt("Codigo"));
    }

    @Test
    public void loginRefusesEmptyBlankWrongAndOldVersion() {
        LoginActivity login = launch(LoginActivity.class);
        EditText user = login.findViewById(R.id.a_login_etxt_username);
        // An empty user is refused on the field itself; no request goes out, so no progress dialog
        // was ever created.
        logIn(login, "", "demo1234");
        assertEquals("Este campo es obligatorio", String.valueOf(user.getError()));
        assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());

        // Spaces pass the empty-field check but are refused with a dialog instead.
        logIn(login, "   ", "demo1234");
        dialogWith("Ingresa correctamente el usuario y/o contraseña.");

        logIn(login, "demo@akinet.mx", "otra");
        dialogWith("Usuario o contraseña incorrectos.");

        // A minimum version above the app's makes even correct credentials fail, and nothing is
        // stored.
        backend.setMinimumVersion("Android_9.0.0");
        logIn(login, "demo@akinet.mx", "demo1234");
        dialogWith("Actualiza la aplicacion");
        assertNull(SessionManager.getInstace(login).getAccessToken());
    }

    @Test
    public void pushIdRegisteredAtSplashIsSentAtLogin() throws Exception {
        launch(SplashScreenActivity.class);
        // The splash screen stores the registration id asynchronously, so the test waits until it
        // is non-null before reading it.
        waitUntil("the push registration id",
                () -> PushNotificationAkinet.getGCMPreferences(RuntimeEnvironment.getApplication()) != null);
        String regId = PushNotificationAkinet.getGCMPreferences(RuntimeEnvironment.getApplication());
        InitActivity init = next(InitActivity.class);
        click(init.getWindow().getDecorView(), R.id.a_init_btn_login);
        logIn(next(LoginActivity.class), "demo@akinet.mx", "demo1234");
        next(MainActivity.class);
        // The backend records the id that arrived with the login, which must equal the one kept on
        // the device.
        assertEquals(regId, backend.gcmTokenOf("demo@akinet.mx"));
    }
}
