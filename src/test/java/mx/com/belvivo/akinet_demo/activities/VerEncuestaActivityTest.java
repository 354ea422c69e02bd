/*
 * Drives a question survey from its detail screen, through the web questionnaire, to the rating
 * screen, against the service reached through call. The carousel item is rebuilt from the campaign
 * list and handed to VerEncuestaActivity as the "Item" extra, as the carousel does. Each screen is
 * expected to finish itself as the next one starts. The CampanaClienteId read back from
 * GetCampanaEncuesta, with the same token, must match both the questionnaire URL and the extra
 * given to CalificarActivity.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerEncuestaActivityTest extends AkinetTestCase {

    @Test
    public void questionSurveyLeadsThroughItsQuestionsToRating() throws Exception {
        String token = signedIn("ana@correo.mx");
        VerEncuestaActivity ver = launch(VerEncuestaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerEncuestaActivity.class).putExtra("Item", item(token, 1)));
        View screen = ver.getWindow().getDecorView();
        // The description arrives after the screen starts, so the test polls for it instead of
        // asserting at once.
        waitUntil("the survey's details", () -> texts(screen).contains("Cuentanos como tomas tu cafe."));
        assertTrue(texts(screen).contains("Gana 10 akipesos"));

        click(screen, R.id.a_ver_imagen_btn_ver_imagen);
        EncuestasPreguntasActivity preguntas = next(EncuestasPreguntasActivity.class);
        assertTrue(ver.isFinishing());
        // This second fetch of campaign 1 with the same token is expected to return the same
        // CampanaClienteId the screen already got.
        int participacion = call("GET", "Campana/GetCampanaEncuesta?id=1", null, token)
                .getJSONObject("Respuesta").getInt("CampanaClienteId");
        WebView web = preguntas.findViewById(R.id.a_encuestas_preguntas_wv_encuestas_web);
        // Matching the joined pair "CampanaId=1&CampanaClienteId=N" checks both ids and their
        // order in the query at once.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("CampanaId=1&CampanaClienteId=" + participacion));
        assertKeepsToService(web);

        // The page, once its answers are stored, calls Android.showDialog().
        ((EncuestasPreguntasActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).showDialog();
        // The rating screen is only checked through the intent that started it; it is never
        // launched here.
        Intent calificar = nextIntent(CalificarActivity.class);
        assertEquals(participacion, calificar.getIntExtra("CampanaClienteId", 0));
        assertEquals(1, ((ItemEncuestas) calificar.getParcelableExtra("Item")).getCampanaId().intValue());
        assertTrue(preguntas.isFinishing());
    }

    /** The campaign as GetCampanas lists it, made into the carousel's item. */
    private static ItemEncuestas item(String token, int id) throws Exception {
        // Campaign ids run from 1 in list order, so id 1 is read at index 0.
        JSONObject c = call("POST", "Campana/GetCampanas", new JSONObject().put("APPVersion", "Android_2.0.0"), token)
                .getJSONArray("Respuesta").getJSONObject(id - 1);
        return new ItemEncuestas(c.getInt("CampanaId"), c.getString("Nombre"), c.getString("Descripcion"),
                c.getInt("TipoCampana"), c.getString("ImagenCarrusel"), c.getString("ImagenDetalle"),
                c.getInt("ValorAkipesos"), c.getString("FechaAlta"), c.getString("FechaInicio"),
                c.getString("FechaFin"), c.getString("Premio"));
    }
}
