// Stand-in for inmite's form validation library's SimpleErrorPopupCallback:
// shows the first failure's message on its field with setError and moves the focus there.
package eu.inmite.android.lib.validations.form.callback;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import java.util.List;

import eu.inmite.android.lib.validations.form.ValidationFail;

public class SimpleErrorPopupCallback implements ValidationCallback {
    private final Context context;

    public SimpleErrorPopupCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onValidationFailed(List<ValidationFail> failures) {
        if (failures == null || failures.isEmpty()) {
            return;
        }
        ValidationFail first = failures.get(0);
        TextView view = first.getView();
        if (view == null) {
            return;
        }
        view.setError(messageOf(first));
        view.requestFocus();
    }

    private String messageOf(ValidationFail fail) {
        if (context != null) {
            try {
                return context.getString(fail.getMessageId());
            } catch (Resources.NotFoundException e) {
                // fall back to the text the validator resolved
            }
        }
        return fail.getMessage();
    }
}
