// Stand-in for inmite's form validation library's callback interface: receives
// the failed checks when FormValidator.validate does not pass.
package eu.inmite.android.lib.validations.form.callback;

import java.util.List;

import eu.inmite.android.lib.validations.form.ValidationFail;

public interface ValidationCallback {
    /** Called with the failures in check order; the list is never empty. */
    void onValidationFailed(List<ValidationFail> failures);
}
