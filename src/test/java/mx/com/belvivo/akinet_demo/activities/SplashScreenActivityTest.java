package mx.com.belvivo.akinet_demo.activities;

import mx.com.belvivo.akinet_demo.AkinetTestCase;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class SplashScreenActivityTest extends AkinetTestCase {

    @Test
    public void noSessionOpensInit() {
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        next(InitActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedSessionOpensMain() throws Exception {
        signedIn("ana@correo.mx");
        launch(SplashScreenActivity.class);
        MainActivity main = next(MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("ACTIVITY_OPENED_BY_TOKEN", false));
    }

    @Test
    public void sessionReplacedByNewerLoginShowsOtherDevice() throws Exception {
        signedIn("ana@correo.mx");
        call("POST", "Cliente/IniciaSesionAkinetUsuario", new org.json.JSONObject()
                .put("Usuario", "ana@correo.mx").put("Password", "secreto1").put("GCMToken", "")
                .put("MACAddress", "").put("APPVersion", "Android_2.0.0"), null);
        launch(SplashScreenActivity.class);
        dialogWith("Sesion iniciada en otro dispositivo");
    }
}
