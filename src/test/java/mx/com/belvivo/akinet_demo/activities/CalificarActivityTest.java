/*
 * Checks the rating screen against the service: a first rating credits the prize and shows the
 * congratulation, a rating the service already holds shows its message, and a Facebook client can
 * share after rating. Each test gets a participation by asking the service for a campaign's
 * detail, then launches the rating screen directly with that item and participation. Balances and
 * share results are then read back from the service, through its test hooks or by direct calls.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.util.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CalificarActivityTest extends AkinetTestCase {

    @Test
    public void firstRatingCongratulatesWithThePrizeAndCreditsIt() throws Exception {
        String token = signedIn("ana@correo.mx");
        CalificarActivity calificar = rate(token, 1);
        assertTrue(texts(calificar.getWindow().getDecorView()).contains("Califica la encuesta"));
        // Back before any rating keeps the screen open and shows the must-rate dialog instead.
        calificar.onBackPressed();
        dialogWith("Debes dar una Calificacion Para Continuar").dismiss();
        assertFalse(calificar.isFinishing());

        ((RatingBar) calificar.findViewById(R.id.ratingBar)).setRating(4);
        click(calificar.getWindow().getDecorView(), R.id.a_calificar_imagen_btn_calificar);
        Dialog felicitacion = dialogWith("10 akipesos");
        assertEquals(View.GONE, felicitacion.findViewById(R.id.a_dialog_felicitacion_btn_facebook).getVisibility());
        // The balance is checked both in the service's own store and as the GetCliente answer
        // reports it.
        assertEquals(60, backend.balanceOf("ana@correo.mx"));
        assertEquals(60, call("POST", "Cliente/GetCliente", new JSONObject().put("APPVersion", "Android_2.0.0"), token)
                .getJSONObject("Respuesta").getInt("BolsaAkipesos"));
        click(felicitacion.getWindow().getDecorView(), R.id.a_dialog_felicitacion_btn_aceptar);
        assertTrue(calificar.isFinishing());
    }

    @Test
    public void ratingAgainShowsTheServiceMessageAndClosingItLeaves() throws Exception {
        String token = signedIn("ana@correo.mx");
        CalificarActivity calificar = rate(token, 1);
        // The participation is rated directly first, so the app's tap reaches a service that
        // already holds a rating for it.
        call("POST", "Campana/PostCalificarCampana", new JSONObject().put("CampanaId", 1).put("Calificacion", 5)
                .put("CampanaClienteId", calificar.getIntent().getIntExtra("CampanaClienteId", 0)), token);
        click(calificar.getWindow().getDecorView(), R.id.a_calificar_imagen_btn_calificar);
        Dialog mensaje = dialogWith("Ya calificaste esta campaña.");
        assertFalse(calificar.isFinishing());
        click(mensaje.getWindow().getDecorView(), R.id.a_dialog_popup_btn_close);
        assertTrue(calificar.isFinishing());
        // Still 60, the same as after the single credited rating in the first test, so the refused
        // tap added nothing on top of the directly posted rating.
        assertEquals(60, backend.balanceOf("ana@correo.mx"));
    }

    @Test
    public void facebookClientSharesTheRatedCampaign() throws Exception {
        String fb = "standin-fb-ana";
        // Signs the Facebook client in at the service, with the token as the access header and no
        // body, before the app's session is set to the same token.
        call("POST", "Cliente/IniciaSesionFacebook", null, fb);
        SessionManager session = SessionManager.getInstace(RuntimeEnvironment.getApplication());
        session.setAccessType(SessionManager.SESSION_TYPE_FACEBOOK);
        session.setAccessToken(fb);
        CalificarActivity calificar = rate(fb, 3);
        click(calificar.getWindow().getDecorView(), R.id.a_calificar_imagen_btn_calificar);
        Dialog felicitacion = dialogWith("5 akipesos");
        // The share button shows for this session type, while the Akinet session test above
        // asserts it is GONE.
        assertEquals(View.VISIBLE, felicitacion.findViewById(R.id.a_dialog_felicitacion_btn_facebook).getVisibility());
        click(felicitacion.getWindow().getDecorView(), R.id.a_dialog_felicitacion_btn_facebook);
        // The progress dialog shows first; the answer closes the congratulation and opens the confirmation.
        waitUntil("the share confirmation", () -> !felicitacion.isShowing()
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirmacion = ShadowDialog.getLatestDialog();
        click(confirmacion.getWindow().getDecorView(), R.id.a_dialog_popup_facebook_btn_close);
        assertTrue(calificar.isFinishing());
        assertEquals(1, call("POST", "Campana/PostCompartirCampFacebook", new JSONObject().put("CampanaId", 3), fb)
                .getInt("Codigo"));
    }

    /** The rating screen for a campaign, as its survey screen opens it. */
    private static CalificarActivity rate(String token, int id) throws Exception {
        // Takes the campaign at index id - 1, so campaign ids must match their position in the
        // list, e.g. id 3 is the third entry.
        JSONObject c = call("POST", "Campana/GetCampanas", new JSONObject().put("APPVersion", "Android_2.0.0"), token)
                .getJSONArray("Respuesta").getJSONObject(id - 1);
        ItemEncuestas item = new ItemEncuestas(c.getInt("CampanaId"), c.getString("Nombre"), c.getString("Descripcion"),
                c.getInt("TipoCampana"), c.getString("ImagenCarrusel"), c.getString("ImagenDetalle"),
                c.getInt("ValorAkipesos"), c.getString("FechaAlta"), c.getString("FechaInicio"),
                c.getString("FechaFin"), c.getString("Premio"));
        // The participation id is read from the campaign's detail answer; campaign 3 is asked
        // through the image endpoint and the others through the survey endpoint.
        String detalle = id == 3 ? "GetCampanaImagen" : "GetCampanaEncuesta";
        int participacion = call("GET", "Campana/" + detalle + "?id=" + id, null, token)
                .getJSONObject("Respuesta").getInt("CampanaClienteId");
        // Launched directly with the extras its survey or image screen would pass, bypassing those
        // screens.
        return launch(CalificarActivity.class, new Intent(RuntimeEnvironment.getApplication(), CalificarActivity.class)
                .putExtra("Item", item).putExtra("CampanaClienteId", participacion));
    }
}
