/*
 * Runs the shared image-screen flow for the image-survey type, campaign 6, checking its
 * description and "15 Akipesos" on the way to rating.
 */
package mx.com.belvivo.akinet_demo.activities;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.fragments.EncuestaFragment;

import org.junit.Test;

public class VerImagenEncuestaActivityTest extends AkinetTestCase {

    @Test
    public void buttonWaitsForTheImageThenOpensRating() throws Exception {
        imageScreenOpensRating(EncuestaFragment.ENCUESTAS_DE_IMAGEN_ENCUESTA, VerImagenEncuestaActivity.class, 6, "Mira el anuncio y responde.", "15 Akipesos");
    }
}
