// Stand-in for inmite's form validation library's @RegExp annotation:
// marks a TextView field whose whole text FormValidator matches against a pattern.
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RegExp {
    /** java.util.regex pattern that the whole text must match. */
    String value();

    /** String resource shown on the field when the text does not match. */
    int messageId();

    /** Checks run in ascending order over all annotated fields of the target. */
    int order() default 0;
}
