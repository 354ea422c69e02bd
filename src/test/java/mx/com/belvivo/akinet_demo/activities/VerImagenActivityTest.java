/*
 * Checks the image campaign's detail screen, both through the shared image-screen flow that ends
 * on the rating screen and for a campaign the service refuses.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.fragments.EncuestaFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

public class VerImagenActivityTest extends AkinetTestCase {

    @Test
    public void buttonWaitsForTheImageThenOpensRating() throws Exception {
        // Campaign 3 is opened with the name and prize text its screen must show, and the rating
        // screen returned is checked for its heading.
        CalificarActivity calificar = imageScreenOpensRating(EncuestaFragment.ENCUESTAS_DE_IMAGEN, VerImagenActivity.class, 3,
                "Panaderia La Espiga", "Gana 5 akipesos");
        assertTrue(texts(calificar.getWindow().getDecorView()).contains("Califica la imagen"));
    }

    @Test
    public void campaignTheServiceRefusesShowsProblemAndCloses() throws Exception {
        signedIn("ana@correo.mx");
        // Campaign 1 is a type 1 question campaign with its dates left null, handed to the image
        // screen. The service refuses it, so a generic problem dialog appears and the screen
        // finishes.
        ItemEncuestas preguntas = new ItemEncuestas(1, "Habitos de cafe", "Cuentanos como tomas tu cafe.", 1,
                "cafe_carrusel", "cafe_detalle", 10, null, null, null, "Gana 10 akipesos");
        VerImagenActivity detalle = launch(VerImagenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerImagenActivity.class).putExtra("Item", preguntas));
        dialogWith("Hubo un problema al procesar la operacion.");
        assertTrue(detalle.isFinishing());
    }
}
