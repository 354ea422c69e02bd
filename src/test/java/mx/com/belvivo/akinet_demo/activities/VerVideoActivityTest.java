/*
 * Follows a video campaign from the carousel to its detail screen, the YouTube player activity and
 * the rating screen. A YouTube package is installed into the shadow package manager first, so the
 * player goes ahead rather than offering the install dialog that VerVideoEncuestaActivityTest
 * expects. The CampanaClienteId returned by GetCampanaVideo must reach CalificarActivity together
 * with campaign 2.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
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

public class VerVideoActivityTest extends AkinetTestCase {

    @Test
    public void videoCampaignPlaysThroughToRating() throws Exception {
        String token = signedIn("ana@correo.mx");
        // Without this installed package the player would take the install-YouTube path instead.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        youTube.versionCode = 5000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);

        clickCampaignOfType(EncuestaFragment.ENCUESTAS_DE_VIDEO);
        VerVideoActivity detalle = next(VerVideoActivity.class);
        View root = detalle.getWindow().getDecorView();
        waitUntil("the campaign details", () -> texts(root).contains("Refresco Naranja"));
        assertTrue(texts(root).contains("Gana 5 akipesos"));

        click(root, R.id.a_ver_imagen_btn_ver_imagen);
        // The play button only records the player intent, with the video URL taken from the
        // campaign.
        Intent video = nextIntent(VideoYouTubeApiActivity.class);
        assertEquals("https://www.youtube.com/watch?v=AkinetVid02", video.getStringExtra("URLVIDEO"));
        assertTrue(detalle.isFinishing());
        // The captured intent is launched by hand, and the player started from it is what opens
        // the rating screen.
        launch(VideoYouTubeApiActivity.class, video);

        CalificarActivity calificar = next(CalificarActivity.class);
        // Same campaign and same token as the screens used, so the same participation id is
        // expected.
        int campanaClienteId = call("GET", "Campana/GetCampanaVideo?id=2", null, token)
                .getJSONObject("Respuesta").getInt("CampanaClienteId");
        assertEquals(campanaClienteId, calificar.getIntent().getIntExtra("CampanaClienteId", 0));
        assertEquals(2, (int) ((ItemEncuestas) calificar.getIntent().getParcelableExtra("Item")).getCampanaId());
        assertTrue(texts(calificar.getWindow().getDecorView()).contains("Califica el video"));
    }
}
