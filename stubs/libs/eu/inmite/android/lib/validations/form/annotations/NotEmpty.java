// Stand-in for inmite's form validation library's @NotEmpty annotation:
// marks a TextView field that FormValidator requires to hold some text.
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotEmpty {
    /** String resource shown on the field when it is empty. */
    int messageId();

    /** Checks run in ascending order over all annotated fields of the target. */
    int order() default 0;
}
