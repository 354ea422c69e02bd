package mx.com.belvivo.akinet_demo.activities;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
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
}
