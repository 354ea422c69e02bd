package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.CarouselView;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerVideoActivityTest extends AkinetTestCase {

    @Test
    public void videoCampaignPlaysThroughToRating() throws Exception {
        String token = signedIn("ana@correo.mx");
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        youTube.versionCode = 5000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);

        clickCampaignOfType(2);
        VerVideoActivity detalle = next(VerVideoActivity.class);
        View root = detalle.getWindow().getDecorView();
        waitUntil("the campaign details", () -> texts(root).contains("Refresco Naranja"));
        assertTrue(texts(root).contains("Gana 5 akipesos"));

        click(root, R.id.a_ver_imagen_btn_ver_imagen);
        Intent video = nextIntent(VideoYouTubeApiActivity.class);
        assertEquals("https://www.youtube.com/watch?v=AkinetVid02", video.getStringExtra("URLVIDEO"));
        assertTrue(detalle.isFinishing());
        launch(VideoYouTubeApiActivity.class, video);

        CalificarActivity calificar = next(CalificarActivity.class);
        int campanaClienteId = call("GET", "Campana/GetCampanaVideo?id=2", null, token)
                .getJSONObject("Respuesta").getInt("CampanaClienteId");
        assertEquals(campanaClienteId, calificar.getIntent().getIntExtra("CampanaClienteId", 0));
        assertEquals(2, (int) ((ItemEncuestas) calificar.getIntent().getParcelableExtra("Item")).getCampanaId());
        assertTrue(texts(calificar.getWindow().getDecorView()).contains("Califica el video"));
    }

    /** Opens MainActivity's first tab and clicks the carousel's campaign of that type. */
    private static void clickCampaignOfType(int tipo) {
        MainActivity main = launch(MainActivity.class);
        CarouselView[] carousel = new CarouselView[1];
        waitUntil("the campaign carousel", () ->
                (carousel[0] = carouselIn(main.getWindow().getDecorView())) != null && carousel[0].getCount() > 0);
        for (int i = 0; i < carousel[0].getCount(); i++) {
            if (((ItemEncuestas) carousel[0].getItemAtPosition(i)).getTipoCampana() == tipo) {
                carousel[0].performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no campaign of type " + tipo);
    }

    private static CarouselView carouselIn(View view) {
        if (view instanceof CarouselView) {
            return (CarouselView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CarouselView found = carouselIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
