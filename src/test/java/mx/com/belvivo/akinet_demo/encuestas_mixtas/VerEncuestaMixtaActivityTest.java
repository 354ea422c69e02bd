/*
 * Drives the mixed campaign, the seventh in the service's list, through its three steps: a web
 * question, a video and an image. VerEncuestaMixtaActivity shows these steps one at a time as
 * fragments in a_main_content_frame. The activity loads its cover from GetCampana and its steps
 * from GetCampanaMixta into the static VerEncuestaMixtaActivity.fragments list, and started waits
 * until that list holds three. step polls the fragment manager for a resumed fragment, so it is
 * called after every transition. The tests cover the full run, the jump and finish commanded by
 * the question page, a start tap before the steps arrive, and recreation on each step.
 */
package mx.com.belvivo.akinet_demo.encuestas_mixtas;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.CalificarActivity;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerEncuestaMixtaActivityTest extends AkinetTestCase {

    @Test
    public void mixedSurveyGoesThroughQuestionVideoAndImageToRating() throws Exception {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        youtube.versionCode = 5000;
        // With YouTube present, the player for results plays the video instead of asking to
        // install it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        ActivityController<VerEncuestaMixtaActivity> controller =
                Robolectric.buildActivity(VerEncuestaMixtaActivity.class, intent(signedIn("ana@correo.mx"))).setup();
        VerEncuestaMixtaActivity mixta = started(controller.get());
        assertTrue(texts(mixta.getWindow().getDecorView()).contains("Gana 25 akipesos"));

        click(mixta.getWindow().getDecorView(), R.id.a_encuesta_mixta_btn_comezar);
        PreguntaFragment pregunta = (PreguntaFragment) step(mixta);
        // Once the first step is on screen, the start button is hidden.
        assertEquals(View.INVISIBLE, mixta.findViewById(R.id.a_encuesta_mixta_btn_comezar).getVisibility());
        WebView web = pregunta.getView().findViewById(R.id.f_encuestas_preguntas_mixtas_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("CampanaPreguntaId=701"));
        assertKeepsToService(web);
        ((PreguntaFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).showDialog("");

        VideoFragment video = (VideoFragment) step(mixta);
        assertTrue(texts(video.getView()).contains("Comercial Polar"));
        click(video.getView(), R.id.f_ver_video_btn_ver_video);
        Intent play = nextIntent(VideoYouTubeApiActivityWithResult.class);
        assertEquals("https://www.youtube.com/watch?v=AkinetMix07", play.getStringExtra("URLVIDEO"));
        // The host goes through the lifecycle as on a device: it is paused and stopped while the
        // player is in front, then restarted and resumed after the player finishes. The image step
        // is expected next.
        controller.pause().stop();
        VideoYouTubeApiActivityWithResult player = launch(VideoYouTubeApiActivityWithResult.class, play);
        // The player finishes itself after the video, so its finishing state is polled.
        waitUntil("the video to play through", player::isFinishing);
        controller.restart().resume();

        ImagenFragment imagen = (ImagenFragment) step(mixta);
        assertTrue(texts(imagen.getView()).contains("Nuevo sabor"));
        click(imagen.getView(), R.id.f_ver_imagen_btn_ver_imagen);
        Intent calificar = nextIntent(CalificarActivity.class);
        assertEquals(7, ((ItemEncuestas) calificar.getParcelableExtra("Item")).getCampanaId().intValue());
        // The participation id is not fetched separately here, so it is only checked to be set.
        assertTrue(calificar.getIntExtra("CampanaClienteId", 0) > 0);
        // Opening the rating screen also closes the mixed survey.
        assertTrue(mixta.isFinishing());
    }

    @Test
    public void questionPageJumpsToAStepOrFinishes() throws Exception {
        Intent intent = intent(signedIn("ana@correo.mx"));
        VerEncuestaMixtaActivity mixta = started(launch(VerEncuestaMixtaActivity.class, intent));
        click(mixta.getWindow().getDecorView(), R.id.a_encuesta_mixta_btn_comezar);
        // With "1" the page sends the user to the image step, skipping the video, and the static
        // step list is cleared.
        page(step(mixta)).showDialog("1");
        assertTrue(step(mixta) instanceof ImagenFragment);
        assertTrue(VerEncuestaMixtaActivity.fragments.isEmpty());

        // The same intent launches a fresh activity, and started waits for the new launch to fill
        // the step list again.
        mixta = started(launch(VerEncuestaMixtaActivity.class, intent));
        click(mixta.getWindow().getDecorView(), R.id.a_encuesta_mixta_btn_comezar);
        // With "TERMINAR" the page goes straight to rating and the host finishes.
        page(step(mixta)).showDialog("TERMINAR");
        nextIntent(CalificarActivity.class);
        assertTrue(mixta.isFinishing());
    }

    @Test
    public void startBeforeTheStepsArriveDoesNothing() throws Exception {
        Intent intent = intent(signedIn("ana@correo.mx"));
        // With the service down, the steps never arrive. waitForRequests lets the failed requests
        // settle before the start tap, which is then ignored and leaves the button visible.
        backend.setAvailable(false);
        VerEncuestaMixtaActivity mixta = launch(VerEncuestaMixtaActivity.class, intent);
        waitForRequests();
        click(mixta.getWindow().getDecorView(), R.id.a_encuesta_mixta_btn_comezar);
        assertEquals(View.VISIBLE, mixta.findViewById(R.id.a_encuesta_mixta_btn_comezar).getVisibility());
    }

    @Test
    public void eachStepIsRebuiltWithItsDataWhenTheScreenIs() throws Exception {
        ActivityController<VerEncuestaMixtaActivity> controller =
                Robolectric.buildActivity(VerEncuestaMixtaActivity.class, intent(signedIn("ana@correo.mx"))).setup();
        click(started(controller.get()).getWindow().getDecorView(), R.id.a_encuesta_mixta_btn_comezar);
        // These are the markers each step must show: the question's URL carries its id 701, and
        // the video and image steps show their titles.
        String[] shows = {"CampanaPreguntaId=701", "Comercial Polar", "Nuevo sabor"};
        for (int i = 0; i < shows.length; i++) {
            if (i > 0) {
                // Step 0 comes from the start tap; later steps are shown through the static
                // ChangeFragment with their index, so i = 1 shows the video.
                VerEncuestaMixtaActivity.ChangeFragment(controller.get(), i);
            }
            Class<?> type = step(controller.get()).getClass();
            // Recreation rebuilds the activity, so started is waited on again before the step is
            // read.
            controller.recreate();
            Fragment rebuilt = step(started(controller.get()));
            assertEquals(type, rebuilt.getClass());
            // The question step shows its data only through the WebView's URL; the others show
            // theirs as text.
            String shown = rebuilt instanceof PreguntaFragment ? shadowOf((WebView) rebuilt.getView()
                    .findViewById(R.id.f_encuestas_preguntas_mixtas_web)).getLastLoadedUrl() : texts(rebuilt.getView());
            assertTrue(shown, shown.contains(shows[i]));
        }
    }

    /** The mixed campaign's item, as the carousel passes it. */
    private static Intent intent(String token) throws Exception {
        JSONObject c = call("POST", "Campana/GetCampanas", new JSONObject().put("APPVersion", "Android_2.0.0"), token)
                .getJSONArray("Respuesta").getJSONObject(6);
        ItemEncuestas item = new ItemEncuestas(c.getInt("CampanaId"), c.getString("Nombre"), c.getString("Descripcion"),
                c.getInt("TipoCampana"), c.getString("ImagenCarrusel"), c.getString("ImagenDetalle"),
                c.getInt("ValorAkipesos"), c.getString("FechaAlta"), c.getString("FechaInicio"),
                c.getString("FechaFin"), c.getString("Premio"));
        return new Intent(RuntimeEnvironment.getApplication(), VerEncuestaMixtaActivity.class).putExtra("Item", item);
    }

    /** Waits for the cover (GetCampana) and the three steps (GetCampanaMixta). */
    private static VerEncuestaMixtaActivity started(VerEncuestaMixtaActivity mixta) {
        // The cover text and three steps come from separate requests, so the wait covers both.
        waitUntil("the cover and steps", () -> texts(mixta.getWindow().getDecorView()).contains("Helados Polar")
                && VerEncuestaMixtaActivity.fragments.size() == 3);
        return mixta;
    }

    /** The step shown, once its fragment is on screen. */
    private static Fragment step(VerEncuestaMixtaActivity mixta) {
        // A one-element array lets the lambda keep the fragment found on its last poll.
        Fragment[] shown = new Fragment[1];
        waitUntil("a step on screen", () -> (shown[0] = mixta.getSupportFragmentManager()
                .findFragmentById(R.id.a_main_content_frame)) != null && shown[0].isResumed());
        return shown[0];
    }

    /**
     * Returns the object the question fragment registers as "Android", so a test can call it as
     * the page would.
     */
    private static PreguntaFragment.WebAppInterface page(Fragment pregunta) {
        WebView web = pregunta.getView().findViewById(R.id.f_encuestas_preguntas_mixtas_web);
        return (PreguntaFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
    }
}
