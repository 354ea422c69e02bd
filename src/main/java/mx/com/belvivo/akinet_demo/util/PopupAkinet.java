/*
 * Shows one-button message dialogs, each built from a layout with no title bar and the
 * AkinetDialogTheme animation. Both show overloads put the description in dialog_pop_up, and their
 * button just closes the dialog. showDialogCloseActivity uses the same layout but also finishes
 * the activity on close. showInfoSuma uses dialog_pop_up_info and adds two more texts. Every show
 * method assigns its new dialog to the shared field, and each close handler dismisses whatever
 * that field holds when the button is tapped.
 */
package mx.com.belvivo.akinet_demo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import mx.com.belvivo.akinet_demo.R;

/**
 * One instance for the whole process. Each call builds a new Dialog, and the dialog field always
 * refers to the most recent one.
 */
public class PopupAkinet
{
    static private PopupAkinet s_instance = null;
    private Dialog dialog = null;
    private Context m_context = null;

    /**
     * Drawable resource ids offered to callers for the icon argument.
     */
    public static int ERROR_ICON = R.drawable.icon_delete_image;
    public static int SUCCESS_ICON = R.drawable.icon_successful;
    public static int EXCLAMATION_ICON = R.drawable.icon_exclamation;

    /**
     * The instance is created on the first call and reused after that. The null check has no lock.
     */
    public static PopupAkinet getInstace()
    {
        if ( s_instance == null )
            s_instance = new PopupAkinet();

        return s_instance;
    }

    /**
     * The singleton keeps this context for as long as the process lives.
     */
    public void setContext(Context ctx)
    {
        m_context = ctx;
    }

    public void show(Activity activity, int icon, String title, String description)
    {
        dialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pop_up);
        // This is set before show(), so the window opens with this animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txvDesc = (TextView)dialog.findViewById(R.id.a_dialog_popup_txv_content);
        Button btnCerrar = (Button)dialog.findViewById(R.id.a_dialog_popup_btn_close);

        txvDesc.setText(description);

        btnCerrar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    public void showDialogCloseActivity (final Activity activity, int icon, String title, String description)
    {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pop_up);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txvDesc = (TextView)dialog.findViewById(R.id.a_dialog_popup_txv_content);
        Button btnCerrar = (Button)dialog.findViewById(R.id.a_dialog_popup_btn_close);

        txvDesc.setText(description);

        btnCerrar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismiss runs before finish so the dialog's window does not outlive the activity.
                dialog.dismiss();
                activity.finish();
            }

        });

        dialog.show();
    }

    /**
     * Note the argument order: nuevoSaldo is shown in the saldo view, and cantidad, passed last,
     * is shown in the cantidad view.
     */
    public void showInfoSuma (Activity activity, int icon, String title, String description, String nuevoSaldo, String cantidad)
    {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pop_up_info);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txvDesc = (TextView)dialog.findViewById(R.id.a_dialog_popup_info_txv_content);
        Button btnCerrar = (Button)dialog.findViewById(R.id.a_dialog_popup_info_btn_close);
        TextView  txvCantidad = (TextView)dialog.findViewById(R.id.a_dialog_popup_info_txv_cantidad);
        TextView  txvSaldo = (TextView) dialog.findViewById(R.id.a_dialog_popup_info_txv_saldo);

        txvDesc.setText(description);
        txvCantidad.setText(cantidad);
        txvSaldo.setText(nuevoSaldo);

        btnCerrar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * The context must be able to hold a window, such as an Activity, because Android refuses to
     * show a Dialog built on the application context.
     */
    public void show(Context ctx, int icon, String title, String description)
    {
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pop_up);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AkinetDialogTheme;

        TextView txvDesc = (TextView)dialog.findViewById(R.id.a_dialog_popup_txv_content);
        Button btnCerrar = (Button)dialog.findViewById(R.id.a_dialog_popup_btn_close);

        txvDesc.setText(description);

        btnCerrar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }

        });

        dialog.show();
    }
}
