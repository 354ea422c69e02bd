/*
 * Tests the forgotten-password flow from the login screen: a known email gets a confirmation
 * dialog, and an unknown one gets a refusal naming the address. The same screen and field are
 * reused for both requests.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.widget.EditText;
import android.widget.TextView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RecuperarContrasenaActivityTest extends AkinetTestCase {

    @Test
    public void forgotLinkSendsKnownEmailAndRefusesUnknown() {
        LoginActivity login = launch(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.a_login_txt_olvidaste_contrasena);
        RecuperarContrasenaActivity recuperar = next(RecuperarContrasenaActivity.class);
        EditText correo = recuperar.findViewById(R.id.a_recuperar_contrasena_etxt_username);

        correo.setText("demo@akinet.mx");
        click(recuperar.getWindow().getDecorView(), R.id.a_recuperar_contrasena_btn_enviar);
        // dialogWith matches on contained text, so the content view is compared separately for the
        // exact message.
        TextView sent = dialogWith("Tu contraseña fue enviada a demo@akinet.mx.").findViewById(R.id.a_dialog_popup_txv_content);
        assertEquals("Tu contraseña fue enviada a demo@akinet.mx.", sent.getText().toString());

        // The second request reuses the same screen and field, so the refusal also shows the form
        // stays usable after a success.
        correo.setText("nadie@correo.mx");
        click(recuperar.getWindow().getDecorView(), R.id.a_recuperar_contrasena_btn_enviar);
        dialogWith("No hay una cuenta con el correo nadie@correo.mx.");
    }
}
