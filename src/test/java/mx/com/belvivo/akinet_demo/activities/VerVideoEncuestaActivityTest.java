/*
 * Runs the video-survey campaign, number 5, with no YouTube package installed. The detail screen
 * still hands the player its URL and Item, but the player shows an install dialog, and accepting
 * it opens a market search for the YouTube package.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;
import android.view.View;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.fragments.EncuestaFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerVideoEncuestaActivityTest extends AkinetTestCase {

    @Test
    public void videoSurveyWithoutYouTubeOffersToInstallIt() throws Exception {
        signedIn("ana@correo.mx");
        clickCampaignOfType(EncuestaFragment.ENCUESTAS_DE_VIDEO_ENCUESTA);
        VerVideoEncuestaActivity detalle = next(VerVideoEncuestaActivity.class);
        View root = detalle.getWindow().getDecorView();
        waitUntil("the campaign details", () -> texts(root).contains("Mira el video y responde."));
        assertTrue(texts(root).contains("15 Akipesos"));

        click(root, R.id.a_ver_imagen_btn_ver_imagen);
        Intent video = nextIntent(VideoYouTubeApiActivity.class);
        assertEquals("https://www.youtube.com/watch?v=AkinetVid05", video.getStringExtra("URLVIDEO"));
        // The Item travels on to the player, so the campaign id is still known after the video.
        assertEquals(5, (int) ((ItemEncuestas) video.getParcelableExtra("Item")).getCampanaId());
        launch(VideoYouTubeApiActivity.class, video);

        // No YouTube app on this device: the player is not started, the install dialog is.
        View dialog = dialogWith("Desea Instalar Youtube?").getWindow().getDecorView();
        click(dialog, R.id.a_dialog_alert_btn_ok);
        // Accepting the dialog starts an activity straight from the application; its data URI is
        // the market search, not a player.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://search?q=pname:com.google.android.youtube", market.getDataString());
    }
}
