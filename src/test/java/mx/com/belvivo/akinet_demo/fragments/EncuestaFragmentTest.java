/*
 * Tests the campaign carousel on MainActivity's Encuesta tab. It checks the seven campaigns a new
 * client sees and the screen each campaign type opens, that an unknown type opens nothing, and the
 * all-done popup. It also checks that an answer arriving after the user has navigated away is
 * dropped, and that the banner leads to the share chooser. Campaigns are emptied out by rating
 * them directly through PostCalificarCampana, with the same token the app uses.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.InvitaAmigosActivity;
import mx.com.belvivo.akinet_demo.activities.MainActivity;
import mx.com.belvivo.akinet_demo.activities.OtrasFormasGanarActivity;
import mx.com.belvivo.akinet_demo.activities.VerEncuestaActivity;
import mx.com.belvivo.akinet_demo.activities.VerImagenActivity;
import mx.com.belvivo.akinet_demo.activities.VerImagenEncuestaActivity;
import mx.com.belvivo.akinet_demo.activities.VerVideoActivity;
import mx.com.belvivo.akinet_demo.activities.VerVideoEncuestaActivity;
import mx.com.belvivo.akinet_demo.encuestas.CarouselView;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.encuestas_mixtas.VerEncuestaMixtaActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EncuestaFragmentTest extends AkinetTestCase {

    @Test
    public void newClientSeesTheSevenCampaignsAndEachOpensItsScreen() throws Exception {
        signedIn("ana@correo.mx");
        CarouselView carousel = carousel(launch(MainActivity.class), 7);
        String[] names = {"Habitos de cafe", "Refresco Naranja", "Panaderia La Espiga", "Movilidad urbana",
                "Yogurt Fresa", "Tenis Veloz", "Helados Polar"};
        // These are listed by campaign type 1 to 7; types 1 and 4 both open VerEncuestaActivity.
        List<Class<? extends Activity>> screens = List.of(VerEncuestaActivity.class, VerVideoActivity.class,
                VerImagenActivity.class, VerEncuestaActivity.class, VerVideoEncuestaActivity.class,
                VerImagenEncuestaActivity.class, VerEncuestaMixtaActivity.class);
        assertTrue(texts(carousel.getAdapter().getView(0, null, carousel)).contains("Gana 10 akipesos"));
        // Campaign i + 1 is of type i + 1; each type opens its own screen.
        for (int i = 0; i < 7; i++) {
            assertTrue(texts(carousel.getAdapter().getView(i, null, carousel)).contains(names[i]));
            // A null view is enough here: the carousel acts on the position alone.
            carousel.performItemClick(null, i, i);
            // Each click must start the screen for its type, carrying campaign i + 1 as the Item.
            ItemEncuestas opened = nextIntent(screens.get(i)).getParcelableExtra("Item");
            assertEquals(i + 1, opened.getCampanaId().intValue());
        }
    }

    @Test
    public void aCampaignOfAnUnknownTypeOpensNothing() throws Exception {
        signedIn("ana@correo.mx");
        CarouselView carousel = carousel(launch(MainActivity.class), 7);
        // As if the service had sent a campaign type beyond the seven.
        ((ItemEncuestas) carousel.getItemAtPosition(0)).setTipoCampana(8);
        carousel.performItemClick(null, 0, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void allRatedShowsTheAllDonePopup() throws Exception {
        String token = signedIn("ana@correo.mx");
        // Rating all seven before launch leaves no campaign to show, so the popup appears on the
        // first load.
        for (int id = 1; id <= 7; id++) {
            call("POST", "Campana/PostCalificarCampana", new JSONObject().put("CampanaId", id)
                    .put("Calificacion", 5).put("CampanaClienteId", 0), token);
        }
        launch(MainActivity.class);
        dialogWith("¡Felicidades! Has completado todas las encuestas disponibles.");
    }

    @Test
    public void anAnswerArrivingAfterTheUserLeftIsDropped() throws Exception {
        String token = signedIn("ana@correo.mx");
        MainActivity main = launch(MainActivity.class);
        ListView drawer = drawer(main);
        // The ratings come after launch, so the first load still had campaigns and only the
        // refresh below could bring the popup.
        for (int id = 1; id <= 7; id++) {
            call("POST", "Campana/PostCalificarCampana", new JSONObject().put("CampanaId", id)
                    .put("Calificacion", 5).put("CampanaClienteId", 0), token);
        }
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.a_main_content_frame);
        // The Encuesta fragment is a child of the tabs fragment in the content frame, found by its
        // tag.
        EncuestaFragment encuestas = (EncuestaFragment) tabs.getChildFragmentManager().findFragmentByTag("Encuesta");
        // The service answers under its lock: holding it keeps the answer back until the user has left.
        synchronized (backend) {
            encuestas.refresh();
            // A showing ProgressDialog means the refresh request is in flight and now held back by
            // the lock.
            waitUntil("the request to start", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            // Drawer item 2 replaces the content. executePendingTransactions applies the change
            // while the lock is still held, so the fragment is detached before the answer comes.
            drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // Releasing the lock lets the held answer arrive; this waits for it to be handled.
        waitForRequests();
        // The fragment has no activity left, and the latest dialog is not the all-done popup.
        assertNull(encuestas.getActivity());
        assertFalse(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("¡Felicidades!"));
    }

    @Test
    public void bannerLeadsToInvitingFriendsThroughTheShareChooser() throws Exception {
        signedIn("ana@correo.mx");
        CarouselView carousel = carousel(launch(MainActivity.class), 7);
        // The banner is the image laid over the carousel's panel.
        ((ViewGroup) carousel.getParent().getParent()).getChildAt(1).performClick();
        Activity otras = next(OtrasFormasGanarActivity.class);
        click(otras.getWindow().getDecorView(), R.id.a_otras_formas_ganar_btn_invita_amigos);
        Activity invita = next(InvitaAmigosActivity.class);
        click(invita.getWindow().getDecorView(), R.id.a_invita_amigos_btn_compartir);
        // Sharing starts a chooser that wraps a SEND intent whose text names Akinet.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Akinet"));
    }
}
