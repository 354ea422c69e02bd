package mx.com.belvivo.akinet_demo.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.CarouselView;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VerImagenEncuestaActivityTest extends AkinetTestCase {

    @Test
    public void buttonWaitsForTheImageThenOpensRating() throws Exception {
        String token = signedIn("ana@correo.mx");
        clickCampaignOfType(6);
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        VerImagenEncuestaActivity detalle = next(VerImagenEncuestaActivity.class);
        View root = detalle.getWindow().getDecorView();
        waitUntil("the campaign details", () -> texts(root).contains("Mira el anuncio y responde."));
        assertTrue(texts(root).contains("15 Akipesos"));

        View boton = root.findViewById(R.id.a_ver_imagen_btn_ver_imagen);
        ImageView imagen = root.findViewById(R.id.a_ver_imagen_img_titulo);
        assertFalse(boton.isEnabled());
        assertNull(imagen.getDrawable());
        downloads.forEach(Runnable::run);
        waitUntil("the button to be enabled", boton::isEnabled);
        assertNotNull(imagen.getDrawable());

        boton.performClick();
        CalificarActivity calificar = next(CalificarActivity.class);
        int campanaClienteId = call("GET", "Campana/GetCampanaImagen?id=6", null, token)
                .getJSONObject("Respuesta").getInt("CampanaClienteId");
        assertEquals(campanaClienteId, calificar.getIntent().getIntExtra("CampanaClienteId", 0));
        assertEquals(6, (int) ((ItemEncuestas) calificar.getIntent().getParcelableExtra("Item")).getCampanaId());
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
