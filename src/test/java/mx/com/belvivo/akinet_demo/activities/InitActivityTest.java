/*
 * Tests the start screen's Facebook paths: a button login, declined permissions, a kept Facebook
 * session, and a kept session with an empty token. Each test launches InitActivity and then checks
 * what opens next, what SessionManager stores and, where needed, how the service answers the
 * stored token.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;

import com.facebook.Session;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InitActivityTest extends AkinetTestCase {

    @Test
    public void facebookLoginOpensMainWithFacebookSession() throws Exception {
        InitActivity init = launch(InitActivity.class);
        click(init.getWindow().getDecorView(), R.id.a_init_btn_login_facebook);
        // Main must have opened before the session is read, because the login stores the token on
        // the way there.
        next(MainActivity.class);
        SessionManager session = SessionManager.getInstace(init);
        assertEquals(SessionManager.SESSION_TYPE_FACEBOOK, session.getAccessType());
        // The stored token equals Facebook's own, and the service then resolves that token to the
        // Facebook user's profile.
        assertEquals(Session.getActiveSession().getAccessToken(), session.getAccessToken());
        JSONObject cliente = call("POST", "Cliente/GetCliente",
                new JSONObject().put("APPVersion", "Android_2.0.0"), session.getAccessToken());
        assertEquals(cliente.toString(), "Usuario Facebook", cliente.getJSONObject("Respuesta").getString("NombreCompleto"));
    }

    @Test
    public void declinedPermissionsAreAskedAgain() {
        InitActivity init = launch(InitActivity.class);
        // With email declined, the click ends in a dialog and no activity starts; Main opens only
        // after that dialog is closed.
        Session.getActiveSession().getDeclinedPermissions().add("email");
        click(init.getWindow().getDecorView(), R.id.a_init_btn_login_facebook);
        Dialog ask = dialogWith("Debes compartir el correo");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        click(ask.getWindow().getDecorView(), R.id.a_dialog_popup_btn_close);
        next(MainActivity.class);
    }

    @Test
    public void keptFacebookSessionSignsInOnce() {
        // A kept Facebook token lets the screen sign in with no click at all.
        keepFacebookToken("standin-fb-guardado");
        launch(InitActivity.class);
        next(MainActivity.class);
        waitForRequests();
        // After every request has finished no second start is pending, so the kept session led to
        // Main exactly once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void facebookSessionWithoutTokenShowsErrorAndClosesSession() {
        // A kept, empty Facebook token: the screen reopens the session and the service answers 84.
        keepFacebookToken("");
        InitActivity init = launch(InitActivity.class);
        dialogWith("No se recibio la sesion de Facebook.");
        // The session closes some time after the dialog shows, so it is polled; the stored token
        // and type are cleared by then.
        waitUntil("the Facebook session to close", () -> Session.getActiveSession().isClosed());
        assertNull(SessionManager.getInstace(init).getAccessToken());
        assertNull(SessionManager.getInstace(init).getAccessType());
    }
}
