/*
 * Application subclass that starts ACRA crash reporting when the process is created and keeps one
 * client-profile JSONObject in memory for any component that can reach the Application instance.
 */
package mx.com.belvivo.akinet_demo;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.json.JSONObject;

/**
 * Application singleton
 * 
 */
@ReportsCrashes(formKey = "", mailTo = "reportes@mailer.example", mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class AkinetApplication extends Application {

	/**
	 * Null until setClientePerfil is called; it lives only in memory and is lost when the process
	 * ends.
	 */
	private JSONObject mClientePerfil;

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
	}

	public JSONObject getClientePerfil() {
		return mClientePerfil;
	}

	public void setClientePerfil(JSONObject valor) {
		mClientePerfil = valor;
	}
}
