/*
 * Base for Robolectric tests that drive the app's screens against a local service started when the
 * class loads. Before each test the service is reset and the app's process-wide state is cleared;
 * after each test the main looper is pumped until background requests and downloads have
 * delivered. Most helpers wait through waitUntil, which alternates running the main looper with
 * polling a condition, so launching screens, following the next started screen and finding dialogs
 * or carousels all share one loop. call and signUp reach the service over plain HTTP, bypassing
 * the app, to set up or inspect its state.
 */
package mx.com.belvivo.akinet_demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.loopj.android.http.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.AkinetBackend;
import mx.com.belvivo.akinet_demo.activities.CalificarActivity;
import mx.com.belvivo.akinet_demo.activities.MainActivity;
import mx.com.belvivo.akinet_demo.encuestas.CarouselView;
import mx.com.belvivo.akinet_demo.encuestas.ItemEncuestas;
import mx.com.belvivo.akinet_demo.util.AkinetClient;
import mx.com.belvivo.akinet_demo.util.SessionManager;
import mx.com.belvivo.akinet_demo.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the web service's replacement runs on 127.0.0.1 and the app points at
 * it; each test starts from a fresh install and a fresh service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AkinetTestCase {

    /**
     * Static initializers run in textual order, so this runs before the static block below and
     * baseUrl() already has an address when the property is set.
     */
    protected static final AkinetBackend backend = AkinetBackend.start();

    static {
        System.setProperty("akinet.base_url", backend.baseUrl());
    }

    @Before
    public void freshInstall() throws Exception {
        // The service lives in a static field and outlives each test, so it is reset first and
        // earlier tests' data does not carry over.
        backend.reset();
        // The app's singletons outlive a test's application; a fresh install has none.
        Field instance = SessionManager.class.getDeclaredField("s_instance");
        // In set(null, null) the first null is the ignored target of a static field and the second
        // clears it; a renamed field makes getDeclaredField throw, failing every test here.
        instance.setAccessible(true);
        instance.set(null, null);
        Session.setActiveSession(null);
        // The helper flag is static in Utils and would otherwise carry a value set by an earlier
        // test.
        Utils.setVisibleHelper(false);
    }

    /**
     * Lets the test's requests, image downloads and what they post to the main looper finish within
     * the test: one arriving in the next test would run a closed screen there, or send its token header.
     */
    @After
    public void settle() {
        waitForRequests();
    }

    /** Runs the main looper until no request or image download runs and nothing more reaches it. */
    protected static void waitForRequests() {
        ThreadPoolExecutor requests;
        try {
            // Reaches loopj's private worker pool through AkinetClient's static client; a renamed
            // field fails with AssertionError, and a pool that is not a ThreadPoolExecutor fails
            // the cast.
            Field client = AkinetClient.class.getDeclaredField("client");
            client.setAccessible(true);
            Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
            pool.setAccessible(true);
            requests = (ThreadPoolExecutor) pool.get(client.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Image downloads and other AsyncTasks are counted by their busy threads in this shared
        // pool; tasks held by an overridden executor, as in imageScreenOpensRating, are not
        // counted.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // An array so the lambda can update it; it starts at now, so at least 100 ms must pass
        // even when nothing is running.
        long[] quietSince = {System.currentTimeMillis()};
        // loopj parses each answer on a new thread, so the looper must stay quiet a while.
        waitUntil("the test's requests to end", () -> {
            // Any busy worker or pending looper message restarts the quiet window; e.g. an answer
            // posted at 40 ms moves the earliest return to after 140 ms.
            if (requests.getActiveCount() > 0 || tasks.getActiveCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 100;
        });
    }

    /** Runs the main looper, where loopj and AsyncTasks deliver, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Thirty seconds cover the whole wait; a condition still false after that fails the test
        // with the given description.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs every message due on the main looper before each check, so posted callbacks
            // such as onPostExecute and loopj answers land before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            try {
                // A short sleep between polls lets worker threads make progress; the next idle
                // picks up whatever they posted.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives create, start, post-create, resume and visible, so the returned screen is
        // laid out and showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the next screen the app starts, checks it is of that type and opens it. */
    protected static <T extends Activity> T next(Class<T> type) {
        return launch(type, nextIntent(type));
    }

    protected static Intent nextIntent(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start in
        // order; an earlier start still pending is taken first and then fails the type check.
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to start",
                () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // When the intent has no component, its toString is compared instead, so the failure
        // message shows what was actually started.
        assertEquals(type.getName(), started[0].getComponent() == null
                ? started[0].toString() : started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for a showing dialog whose texts contain the given text, and returns it. */
    protected static Dialog dialogWith(String text) {
        waitUntil("a dialog saying " + text, () -> {
            // Only the most recent dialog is checked; an older dialog with the text does not match
            // once a newer one has been created.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts under a view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE views are both skipped, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count, so button labels appear too; each view is
        // read before its children, depth first.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static void click(View root, int id) {
        // Throws NullPointerException when no view under root has the id.
        root.findViewById(id).performClick();
    }

    /** The main screen's drawer, once its rows and the first tab's surveys are in. */
    protected static ListView drawer(MainActivity main) {
        ListView list = main.findViewById(R.id.a_main_left_drawer);
        // The condition needs some dialog to exist and no longer show, read as the loading dialog
        // having closed; if no dialog was ever created this times out.
        waitUntil("the drawer and the surveys", () -> list.getAdapter() != null
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /** Taps that drawer row and lets the section load, as a person would before the next tap. */
    protected static void select(ListView drawer, int row) {
        // The row view is built by the adapter itself, and the row number serves as both position
        // and id.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        // Waiting before returning keeps a second select from landing while the first section
        // still loads.
        waitForRequests();
    }

    /** Opens the main screen, taps that drawer row and returns the section it shows. */
    protected static View openDrawerRow(int row) {
        MainActivity main = launch(MainActivity.class);
        select(drawer(main), row);
        // Fails with NullPointerException if the content frame holds no fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.a_main_content_frame).getView();
    }

    /** Waits for the first tab's campaign carousel to hold that many campaigns. */
    protected static CarouselView carousel(Activity main, int count) {
        CarouselView[] found = new CarouselView[1];
        // Waits for an exact count, so a carousel that loads more or fewer campaigns times out
        // instead of passing.
        waitUntil("the campaign carousel", () -> (found[0] = carouselIn(main.getWindow().getDecorView())) != null
                && found[0].getAdapter() != null && found[0].getAdapter().getCount() == count);
        return found[0];
    }

    private static CarouselView carouselIn(View view) {
        if (view instanceof CarouselView) {
            return (CarouselView) view;
        }
        // The instanceof test in the loop condition ends the search at leaves; the first carousel
        // found depth first is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CarouselView found = carouselIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens a new client's main screen and taps its carousel's campaign of that type. */
    protected static void clickCampaignOfType(int tipo) {
        // Waits for exactly seven campaigns before searching; the first campaign whose type
        // matches is tapped, with a null view and its index as position and id.
        CarouselView carousel = carousel(launch(MainActivity.class), 7);
        for (int i = 0; i < carousel.getCount(); i++) {
            if (((ItemEncuestas) carousel.getItemAtPosition(i)).getTipoCampana() == tipo) {
                carousel.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no campaign of type " + tipo);
    }

    /**
     * Signed in, taps the carousel's campaign of that type and follows its image screen: the button
     * waits for the image download, then opens the rating of campaign id with the participation the
     * service gave, and the image screen closes. Returns the rating screen.
     */
    protected static CalificarActivity imageScreenOpensRating(int tipo, Class<? extends Activity> screen, int id,
            String details, String prize) throws Exception {
        String token = signedIn("ana@correo.mx");
        clickCampaignOfType(tipo);
        List<Runnable> downloads = new ArrayList<>();
        // From here AsyncTasks are queued into this list instead of running, so the image download
        // the detail screen starts is held until the test releases it.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        Activity detalle = next(screen);
        View root = detalle.getWindow().getDecorView();
        waitUntil("the campaign details", () -> texts(root).contains(details));
        assertTrue(texts(root).contains(prize));

        // Details are in, the image is still on its way: the button waits for it.
        View boton = root.findViewById(R.id.a_ver_imagen_btn_ver_imagen);
        ImageView imagen = root.findViewById(R.id.a_ver_imagen_img_titulo);
        assertFalse(boton.isEnabled());
        assertNull(imagen.getDrawable());
        // Each held task runs its background download here on the test thread, and its
        // onPostExecute is posted to the main looper that waitUntil runs.
        downloads.forEach(Runnable::run);
        waitUntil("the button to be enabled", boton::isEnabled);
        assertNotNull(imagen.getDrawable());

        boton.performClick();
        CalificarActivity calificar = next(CalificarActivity.class);
        // The participation id is read back from the service and must match the extra the image
        // screen passed on to the rating screen.
        int campanaClienteId = call("GET", "Campana/GetCampanaImagen?id=" + id, null, token)
                .getJSONObject("Respuesta").getInt("CampanaClienteId");
        assertEquals(campanaClienteId, calificar.getIntent().getIntExtra("CampanaClienteId", 0));
        assertEquals(id, (int) ((ItemEncuestas) calificar.getIntent().getParcelableExtra("Item")).getCampanaId());
        assertTrue(detalle.isFinishing());
        return calificar;
    }

    /**
     * A survey page's WebView sends the session token as its user agent, so it loads only the
     * service: a link to another site opens in the browser, and another site's resources are not loaded.
     */
    protected static void assertKeepsToService(WebView web) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = shadowOf(web).getLastLoadedUrl();
        // The service page stays in the WebView and loads normally, because a null interception
        // lets the WebView fetch it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, page));
        assertNull(client.shouldInterceptRequest(web, page));
        // A foreign link is handed off: the client returns true and the started intent carries
        // that address, and reading it consumes that start from the queue.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://otro.example/promo"));
        assertEquals("https://otro.example/promo",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A non-null response replaces the foreign resource, so the WebView does not fetch it from
        // the other site.
        assertNotNull(client.shouldInterceptRequest(web, "https://otro.example/logo.png"));
    }

    /** A direct call to the service, as another device or a check of its state. */
    protected static JSONObject call(String method, String path, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // Without a token the request goes unauthenticated, as for a sign-up.
        if (token != null) {
            c.setRequestProperty("_akinet_access_token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // The body is written as UTF-8 JSON before getResponseCode, which is what sends the
            // request.
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 and above reads the error stream, so the service's JSON error answer is
        // returned instead of an IOException; a body that is not one JSON object throws
        // JSONException.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
        }
    }

    /** A Facebook token the stand-in keeps on the device, as after an earlier Facebook sign-in. */
    protected static void keepFacebookToken(String token) {
        // commit writes synchronously, so the token is stored before the test continues.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.standin.Session", Context.MODE_PRIVATE)
                .edit().putString("access_token", token).commit();
    }

    /** Signs a client up through the service and returns the session token. */
    protected static String signUp(String correo) throws Exception {
        JSONObject body = new JSONObject()
                .put("Nombre", "Ana").put("Apellidos", "Lopez").put("Correo", correo)
                .put("Telefono", "5512345678").put("Password", "secreto1")
                .put("GCMToken", "").put("MACAddress", "").put("APPVersion", "Android_2.0.0");
        // Sent without a token, since a new client has none yet.
        JSONObject answer = call("POST", "Cliente/InsCliente", body, null);
        // The whole answer is the failure message, so a rejected sign-up shows what the service
        // said.
        assertEquals(answer.toString(), AkinetClient.CODIGO_OK, answer.getInt("Codigo"));
        return answer.getString("Token");
    }

    /** A signed-up client whose session the app keeps, as after its own sign-up. */
    protected static String signedIn(String correo) throws Exception {
        String token = signUp(correo);
        SessionManager session = SessionManager.getInstace(RuntimeEnvironment.getApplication());
        session.setAccessType(SessionManager.SESSION_TYPE_AKINET);
        session.setAccessToken(token);
        return token;
    }
}
