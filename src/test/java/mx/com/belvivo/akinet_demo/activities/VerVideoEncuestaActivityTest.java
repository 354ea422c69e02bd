package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;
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

public class VerVideoEncuestaActivityTest extends AkinetTestCase {

    @Test
    public void videoSurveyWithoutYouTubeOffersToInstallIt() throws Exception {
        signedIn("ana@correo.mx");
        clickCampaignOfType(5);
        VerVideoEncuestaActivity detalle = next(VerVideoEncuestaActivity.class);
        View root = detalle.getWindow().getDecorView();
        waitUntil("the campaign details", () -> texts(root).contains("Mira el video y responde."));
        assertTrue(texts(root).contains("15 Akipesos"));

        click(root, R.id.a_ver_imagen_btn_ver_imagen);
        Intent video = nextIntent(VideoYouTubeApiActivity.class);
        assertEquals("https://www.youtube.com/watch?v=AkinetVid05", video.getStringExtra("URLVIDEO"));
        assertEquals(5, (int) ((ItemEncuestas) video.getParcelableExtra("Item")).getCampanaId());
        launch(VideoYouTubeApiActivity.class, video);

        // No YouTube app on this device: the player is not started, the install dialog is.
        View dialog = dialogWith("Desea Instalar Youtube?").getWindow().getDecorView();
        click(dialog, R.id.a_dialog_alert_btn_ok);
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://search?q=pname:com.google.android.youtube", market.getDataString());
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
