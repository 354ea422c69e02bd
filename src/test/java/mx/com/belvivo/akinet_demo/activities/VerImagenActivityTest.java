package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VerImagenActivityTest extends AkinetTestCase {

    @Test
    public void buttonWaitsForTheImageThenOpensRating() throws Exception {
        String token = signedIn("ana@correo.mx");
        clickCampaignOfType(3);
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        VerImagenActivity detalle = next(VerImagenActivity.class);
        View root = detalle.getWindow().getDecorView();
        waitUntil("the campaign details", () -> texts(root).contains("Panaderia La Espiga"));
        assertTrue(texts(root).contains("Gana 5 akipesos"));

        // Details are in, the image is still on its way: the button waits for it.
        View boton = root.findViewById(R.id.a_ver_imagen_btn_ver_imagen);
        ImageView imagen = root.findViewById(R.id.a_ver_imagen_img_titulo);
        assertFalse(boton.isEnabled());
        assertNull(imagen.getDrawable());
        downloads.forEach(Runnable::run);
        waitUntil("the button to be enabled", boton::isEnabled);
        assertNotNull(imagen.getDrawable());

        boton.performClick();
        CalificarActivity calificar = next(CalificarActivity.class);
        int campanaClienteId = call("GET", "Campana/GetCampanaImagen?id=3", null, token)
                .getJSONObject("Respuesta").getInt("CampanaClienteId");
        assertEquals(campanaClienteId, calificar.getIntent().getIntExtra("CampanaClienteId", 0));
        assertEquals(3, (int) ((ItemEncuestas) calificar.getIntent().getParcelableExtra("Item")).getCampanaId());
        assertTrue(texts(calificar.getWindow().getDecorView()).contains("Califica la imagen"));
        assertTrue(detalle.isFinishing());
    }

    @Test
    public void campaignTheServiceRefusesShowsProblemAndCloses() throws Exception {
        signedIn("ana@correo.mx");
        ItemEncuestas preguntas = new ItemEncuestas(1, "Habitos de cafe", "Cuentanos como tomas tu cafe.", 1,
                "cafe_carrusel", "cafe_detalle", 10, null, null, null, "Gana 10 akipesos");
        VerImagenActivity detalle = launch(VerImagenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerImagenActivity.class).putExtra("Item", preguntas));
        dialogWith("Hubo un problema al procesar la operacion.");
        assertTrue(detalle.isFinishing());
    }
}
