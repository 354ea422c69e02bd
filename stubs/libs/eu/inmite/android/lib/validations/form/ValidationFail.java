// Stand-in for inmite's form validation library: one failed check, as handed
// by FormValidator to a ValidationCallback.
package eu.inmite.android.lib.validations.form;

import android.widget.TextView;

public class ValidationFail {
    private final TextView view;
    private final int messageId;
    private final String message;

    public ValidationFail(TextView view, int messageId, String message) {
        this.view = view;
        this.messageId = messageId;
        this.message = message;
    }

    /** The field that failed. */
    public TextView getView() {
        return view;
    }

    /** The string resource of the failure message. */
    public int getMessageId() {
        return messageId;
    }

    /** The failure message text, resolved from messageId (null if it could not be resolved). */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ValidationFail{messageId=" + messageId + ", message=" + message + "}";
    }
}
