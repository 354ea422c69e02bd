/*
 * Exercises the client-data section end to end: each test signs in, gets the loaded section, edits
 * fields by id, presses the update button, and then checks both what the screen shows (a dialog, a
 * toast, a field error or the picture) and what the service stored, read back through cliente with
 * the session token. loaded must follow signedIn, since it waits for that account's first name.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.MainActivity;
import mx.com.belvivo.akinet_demo.util.AkinetClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MisDatosFragmentTest extends AkinetTestCase {
    /**
     * Returns the view for drawer row 2 only once its name field reads Ana, so later edits and
     * assertions act on loaded data rather than on a form that the arriving data would still
     * overwrite.
     */
    private static View loaded() {
        View section = openDrawerRow(2);
        TextView nombre = section.findViewById(R.id.f_mis_datos_etxt_editar_nombre);
        waitUntil("the client's data", () -> nombre.getText().toString().equals("Ana"));
        return section;
    }

    /**
     * Sets the text directly, with no key events; the id must name a TextView inside section, or
     * the lookup or cast fails.
     */
    private static void type(View section, int id, String text) {
        ((TextView) section.findViewById(id)).setText(text);
    }

    /**
     * Reads the account from the service rather than from the screen, so assertions see what was
     * actually saved.
     */
    private static JSONObject cliente(String token) throws Exception {
        return call("POST", "Cliente/GetCliente", new JSONObject().put("APPVersion", "Android_2.0.0"), token)
                .getJSONObject("Respuesta");
    }

    @Test
    public void showsAndSavesNameAndPhone() throws Exception {
        String token = signedIn("ana@correo.mx");
        View section = loaded();
        String shown = texts(section);
        // The first four texts, in order, are first name, surname, e-mail and phone, each ended by
        // a newline.
        assertTrue(shown, shown.startsWith("Ana\nLopez\nana@correo.mx\n5512345678\n"));
        type(section, R.id.f_mis_datos_etxt_editar_nombre, "Beatriz");
        type(section, R.id.f_mis_datos_etxt_editar_telefono, "5598765432");
        click(section, R.id.f_mis_datos_btn_actualizar);
        dialogWith("Tus datos han sido actualizados");
        // Only the first name changed, so the stored full name joins Beatriz with the unchanged
        // surname.
        assertEquals("Beatriz Lopez", cliente(token).getString("NombreCompleto"));
        assertEquals("5598765432", cliente(token).getString("Telefono"));
    }

    @Test
    public void savesANewPassword() throws Exception {
        signedIn("ana@correo.mx");
        View section = loaded();
        type(section, R.id.f_mis_datos_etxt_editar_contrasena, "nueva123");
        type(section, R.id.f_mis_datos_etxt_confirmar_contrasena, "nueva123");
        click(section, R.id.f_mis_datos_btn_actualizar);
        dialogWith("Tus datos han sido actualizados");
        // A fresh login with the new password and no session token shows the password was stored,
        // not only accepted by the form.
        JSONObject login = call("POST", "Cliente/IniciaSesionAkinetUsuario",
                new JSONObject().put("Usuario", "ana@correo.mx").put("Password", "nueva123"), null);
        assertEquals(login.toString(), AkinetClient.CODIGO_OK, login.getInt("Codigo"));
    }

    @Test
    public void anUpdateAnsweredAfterTheUserLeftShowsNothing() throws Exception {
        String token = signedIn("ana@correo.mx");
        View section = loaded();
        MainActivity main = (MainActivity) section.getContext();
        ListView drawer = main.findViewById(R.id.a_main_left_drawer);
        type(section, R.id.f_mis_datos_etxt_editar_nombre, "Beatriz");
        // The service answers under its lock: holding it keeps the answer back until the user has left.
        synchronized (backend) {
            click(section, R.id.f_mis_datos_btn_actualizar);
            // Row 3 is another section; running the pending transactions inside the lock makes the
            // switch finish before the answer can be delivered.
            drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // After the lock is released, the delayed answer arrives with the section gone; the update
        // must still have been stored.
        waitForRequests();
        assertEquals("Beatriz Lopez", cliente(token).getString("NombreCompleto"));
    }

    @Test
    public void aPickedPictureShowsOnTheButton() throws Exception {
        signedIn("ana@correo.mx");
        View section = loaded();
        Fragment misDatos = ((MainActivity) section.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.a_main_content_frame);
        // An address the media store does not know has no path: nothing changes.
        misDatos.onActivityResult(0, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        assertEquals(0, ShadowToast.shownToastCount());

        File picture = new File("src/main/res/drawable/banner_otras_formas_ganar.png");
        misDatos.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture.getAbsoluteFile())));
        assertEquals("Has cambiado tu foto de Perfil", ShadowToast.getTextOfLatestToast());
        ImageButton boton = section.findViewById(R.id.f_mis_datos_btn_img_perfil);
        Bitmap shown = ((BitmapDrawable) boton.getDrawable()).getBitmap();
        // Worked number: scaling 64 to 82 wide multiplies by 1.28125, so 16 high becomes 20.5,
        // which the scaling rounds to 21.
        assertEquals("64 x 16 scaled to 82 wide", "82 x 21", shown.getWidth() + " x " + shown.getHeight());
    }

    @Test
    public void refusesMismatchedPasswordsAndBadPhoneWithoutSaving() throws Exception {
        String token = signedIn("ana@correo.mx");
        View section = loaded();
        type(section, R.id.f_mis_datos_etxt_editar_nombre, "Beatriz");
        type(section, R.id.f_mis_datos_etxt_editar_contrasena, "nueva123");
        type(section, R.id.f_mis_datos_etxt_confirmar_contrasena, "nueva124");
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(section, R.id.f_mis_datos_btn_actualizar);
        dialogWith("Las Contrase\u00f1as no coinciden.");
        // Compared with the count taken before the click: exactly one more dialog means the
        // refusal appeared and no success dialog followed.
        assertEquals("only the refusal, no request", dialogs + 1, ShadowDialog.getShownDialogs().size());

        type(section, R.id.f_mis_datos_etxt_confirmar_contrasena, "nueva123");
        // With the passwords equal again, only the five-digit phone is wrong, so this refusal must
        // come from the phone check.
        type(section, R.id.f_mis_datos_etxt_editar_telefono, "55123");
        click(section, R.id.f_mis_datos_btn_actualizar);
        // Runs queued main-thread work so the field error is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView telefono = section.findViewById(R.id.f_mis_datos_etxt_editar_telefono);
        assertEquals("El tel\u00e9fono debe tener 10 d\u00edgitos", String.valueOf(telefono.getError()));
        assertEquals("no request", dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Still Ana Lopez: the typed Beatriz never reached the service on either attempt.
        assertEquals("Ana Lopez", cliente(token).getString("NombreCompleto"));
    }
}
