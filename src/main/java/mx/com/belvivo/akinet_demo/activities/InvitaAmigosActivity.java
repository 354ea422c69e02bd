/*
 * Inflates the invite layout and wires its one button. Each tap builds a fresh plain-text
 * ACTION_SEND intent with a fixed subject and message, then hands it to the system.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mx.com.belvivo.akinet_demo.R;

/**
 * Invite screen. Its button shares an invitation to the app through the system share chooser.
 */
public class InvitaAmigosActivity extends BaseActivity {

	Button btnCompartir = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invita_amigos);

		btnCompartir = (Button) findViewById(R.id.a_invita_amigos_btn_compartir);
		btnCompartir.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Te invito a Akinet");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Gana akipesos contestando encuestas y viendo anuncios, "
						+ "y cambialos por cupones y recargas de tiempo aire. Descarga Akinet: "
						+ "https://play.google.com/store/apps/details?id=mx.com.belvivo.akinet_demo");
				// Wrapping the intent in createChooser shows the app picker on every tap, even
				// when the user has set a default app for sharing text.
				startActivity(Intent.createChooser(sendIntent, "Invitar amigos"));
			}
		});
	}
}
