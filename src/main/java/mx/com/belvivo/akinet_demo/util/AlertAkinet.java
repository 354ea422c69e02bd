/*
 * Shows a two-button confirmation dialog over an activity. OK dismisses the dialog and finishes
 * the activity, and Cancel only dismisses it. The second overload also sets the activity's result
 * code before finishing, so a caller that started the activity for a result gets that code. Both
 * overloads build the dialog the same way, from the dialog_alert layout with no title bar and the
 * AkinetDialogTheme animation.
 */
package mx.com.belvivo.akinet_demo.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import mx.com.belvivo.akinet_demo.R;

/**
 * One instance for the whole process. Each show call builds a new Dialog held only by its own
 * buttons' handlers, so each button dismisses its own dialog and no finished activity stays held.
 */
public class AlertAkinet
{
	static private AlertAkinet s_instance = null;
	private Dialog dialogAlert = null;
	private Button okButton = null;
    private Button cancelButton = null;

	/**
	 * The instance is created on the first call and returned from then on. The null check has no
	 * lock.
	 */
	public static AlertAkinet getInstace()
	{
		if ( s_instance == null )
			s_instance = new AlertAkinet();

		return s_instance;
	}

	public void showConfirmCloseActivity(final Activity activity, String title, String description)
	{
		final Dialog dialogAlert = new Dialog(activity);
		// requestWindowFeature must come before setContentView, or Android throws.
		dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_alert);
        // This is set before show(), so the window opens with these animations.
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txvDesc = (TextView)dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
        txvDesc.setText(description);

        Button okButton = (Button)dialogAlert.findViewById(R.id.a_dialog_alert_btn_ok);
        Button cancelButton = (Button)dialogAlert.findViewById(R.id.a_dialog_alert_btn_close);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing before finish keeps the dialog window from outliving the activity,
                // which Android would report as a leaked window.
                dialogAlert.dismiss();
                activity.finish();
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialogAlert.dismiss();

            }

        });

        dialogAlert.show();
	}

	public void showConfirmCloseActivity(final Activity activity, final int result, String title, String description)
	{
		final Dialog dialogAlert = new Dialog(activity);
		dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_alert);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txvDesc = (TextView)dialogAlert.findViewById(R.id.a_dialog_alert_txv_content);
        txvDesc.setText(description);

        Button okButton = (Button)dialogAlert.findViewById(R.id.a_dialog_alert_btn_ok);
        Button cancelButton = (Button)dialogAlert.findViewById(R.id.a_dialog_alert_btn_close);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogAlert.dismiss();
                // setResult must run before finish for the code to reach the caller.
                activity.setResult(result);
                activity.finish();
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialogAlert.dismiss();

            }

        });

        dialogAlert.show();
	}
}
