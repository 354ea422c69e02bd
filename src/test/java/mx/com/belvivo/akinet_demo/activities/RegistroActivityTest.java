/*
 * Tests sign-up: the full path from the start screen through the post-registration screen and
 * picture upload to Main's one-time help, and the form's refusals. fill writes all six fields with
 * a fixed surname and presses register without waiting. showing finds a showing dialog even when
 * later ones cover it. helpDialogsShown counts every help dialog ever shown. The upload is checked
 * by polling the service until the profile carries an image.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.util.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistroActivityTest extends AkinetTestCase {

    private static void fill(Activity registro, String nombre, String correo, String telefono, String pass, String pass2) {
        int[] ids = {R.id.a_registro_etxt_nombre, R.id.a_registro_etxt_apellidos, R.id.a_registro_etxt_correo,
                R.id.a_registro_etxt_telefono, R.id.a_registro_etxt_contrasena, R.id.a_registro_etxt_confirmar_contrasena};
        String[] values = {nombre, "Lopez", correo, telefono, pass, pass2};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) registro.findViewById(ids[i])).setText(values[i]);
        }
        click(registro.getWindow().getDecorView(), R.id.a_registro_btn_registrar);
    }

    /** Like dialogWith, but the dialog may lie under a later one (MainActivity's loading dialogs). */
    private static Dialog showing(String text) {
        // The array carries the match out of the lambda; the assignment inside the condition
        // stores the first showing dialog that contains the text.
        Dialog[] found = new Dialog[1];
        waitUntil("a dialog saying " + text, () -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(text))
                .findFirst().orElse(null)) != null);
        return found[0];
    }

    private static long helpDialogsShown() {
        // Dismissed dialogs still count, so a second help dialog on relaunch would make the total
        // 2.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> texts(d.getWindow().getDecorView()).contains("Bienvenido a Akinet")).count();
    }

    @Test
    public void signUpFromInitGreetsUploadsPictureAndHelpsOnce() throws Exception {
        InitActivity init = launch(InitActivity.class);
        click(init.getWindow().getDecorView(), R.id.a_init_btn_registro);
        fill(next(RegistroActivity.class), "Ana", "ana@correo.mx", "5512345678", "secreto1", "secreto1");
        PostRegistroActivity post = next(PostRegistroActivity.class);
        assertTrue(texts(post.getWindow().getDecorView()).contains("Felicidades Ana tienes"));

        click(post.getWindow().getDecorView(), R.id.a_mi_primera_vez_btn_img_perfil);
        Intent chooser = shadowOf(post).getNextStartedActivity();
        // The picker is a chooser wrapping an ACTION_GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // A real 40×30 PNG is written into the app's files so the returned file URI points at a
        // decodable image.
        File png = new File(post.getFilesDir(), "perfil.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(post).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        click(post.getWindow().getDecorView(), R.id.a_mi_primera_vez_btn_enterate);

        next(MainActivity.class);
        Dialog help = showing("Bienvenido a Akinet");
        click(help.getWindow().getDecorView(), R.id.a_dialog_popup_btn_close);
        // Relaunching Main must not show the help again, as the count of 1 confirms.
        launch(MainActivity.class);
        assertEquals(1, helpDialogsShown());

        String token = SessionManager.getInstace(post).getAccessToken();
        JSONObject body = new JSONObject().put("APPVersion", "Android_2.0.0");
        // The upload finishes asynchronously, so the profile is polled until ImagenPerfil is
        // non-empty.
        waitUntil("the uploaded picture", () -> {
            try {
                return !call("POST", "Cliente/GetCliente", body, token).getJSONObject("Respuesta").getString("ImagenPerfil").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void signUpRefusesTakenEmailMismatchedPasswordsAndShortPhone() throws Exception {
        // The email is registered beforehand so the form's first attempt meets an address that is
        // already taken.
        signUp("ana@correo.mx");
        RegistroActivity registro = launch(RegistroActivity.class);
        fill(registro, "Ana", "ana@correo.mx", "5512345678", "secreto1", "secreto1");
        dialogWith("El correo ana@correo.mx ya esta registrado.");

        // Mismatched passwords are refused with a dialog, and a nine-digit phone with an error on
        // its field.
        fill(registro, "Eva", "eva@correo.mx", "5512345678", "secreto1", "secreto2");
        dialogWith("Las Contraseñas no coinciden.");

        fill(registro, "Eva", "eva@correo.mx", "551234567", "secreto1", "secreto1");
        EditText telefono = registro.findViewById(R.id.a_registro_etxt_telefono);
        assertEquals("El teléfono debe tener 10 dígitos", String.valueOf(telefono.getError()));
        // Only the first attempt went to the service.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
    }
}
