/*
 * Shows the "other ways to earn" screen and wires its one invite button to open
 * InvitaAmigosActivity.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mx.com.belvivo.akinet_demo.R;

public class OtrasFormasGanarActivity extends BaseActivity {

	Button btnInvitaAmigos = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otras_formas_ganar);
		
		btnInvitaAmigos = (Button) findViewById(R.id.a_otras_formas_ganar_btn_invita_amigos);
		// Each tap starts a new InvitaAmigosActivity on top of this one; this screen is not
		// finished, so pressing back there returns here.
		btnInvitaAmigos.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OtrasFormasGanarActivity.this, InvitaAmigosActivity.class);
				startActivity(intent);
			}
		});
	}
}
