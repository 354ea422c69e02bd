/*
 * Tests the image-ad survey screen, launched with an ItemEncuestas under the "Item" extra. The
 * screen loads the ad image, then runs a countdown on a progress bar while the continue button
 * stays hidden. The balance is credited only when continue is pressed, which also opens the rating
 * screen with the same item.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class EncuestaImagenActivityTest extends AkinetTestCase {

    @Test
    public void adCountsDownThenCreditsAndOpensRating() throws Exception {
        signedIn("ana@correo.mx");
        ItemEncuestas imagen = new ItemEncuestas(3, "Panaderia La Espiga", "Conoce la nueva imagen de la panaderia.", 3,
                "espiga_carrusel", "espiga_detalle", 5, "2015-02-15T09:00:00", "2015-02-15T00:00:00",
                "2099-12-31T23:59:59", "Gana 5 akipesos");
        EncuestaImagenActivity anuncio = launch(EncuestaImagenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EncuestaImagenActivity.class).putExtra("Item", imagen));
        ImageView publicidad = anuncio.findViewById(R.id.a_encuesta_imagen_img_publicidad);
        ProgressBar cuenta = anuncio.findViewById(R.id.a_encuesta_imagen_pb_publicidad);
        View continuar = anuncio.findViewById(R.id.a_encuesta_imagen_btn_cancel);
        // The image loads asynchronously, so the test waits for a drawable before checking the
        // button.
        waitUntil("the ad image", () -> publicidad.getDrawable() != null);
        // While the countdown runs the continue button is GONE, not just disabled, so there is
        // nothing to press early.
        assertEquals(View.GONE, continuar.getVisibility());

        waitUntil("the countdown to end", () -> continuar.getVisibility() == View.VISIBLE);
        // The bar ends at 100 and the balance is still 50: the reward is not paid when the
        // countdown ends.
        assertEquals(100, cuenta.getProgress());
        assertEquals(50, backend.balanceOf("ana@correo.mx"));
        continuar.performClick();
        CalificarActivity calificar = next(CalificarActivity.class);
        // 50 plus the item's reward of 5 gives 55, credited on the way from the click to the
        // rating screen.
        assertEquals(55, backend.balanceOf("ana@correo.mx"));
        // The rating screen receives the same campaign, 3, through its own "Item" extra.
        assertEquals(3, (int) ((ItemEncuestas) calificar.getIntent().getParcelableExtra("Item")).getCampanaId());
    }
}
