// Stand-in for inmite's form validation library's FormValidator: checks the
// TextView fields of an Activity or Fragment that carry @NotEmpty / @RegExp annotations.
package eu.inmite.android.lib.validations.form;

import android.content.res.Resources;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.callback.ValidationCallback;

public final class FormValidator {

    private FormValidator() {
    }

    /**
     * Reads the annotated fields of target (its own class and its app superclasses; private fields
     * too) and checks each TextView's text in ascending annotation order (ties keep the order the
     * fields are found in). A field that already failed is not checked again. Fields that are null
     * or not TextViews are skipped.
     *
     * @return true when every check passes; otherwise the failures go to callback (when not null)
     *     in check order and false is returned.
     */
    public static boolean validate(Object target, ValidationCallback callback) {
        if (target == null) {
            throw new IllegalArgumentException("target must not be null");
        }
        List<Check> checks = collectChecks(target);
        Collections.sort(checks, new Comparator<Check>() {
            @Override
            public int compare(Check a, Check b) {
                return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
            }
        });

        List<ValidationFail> failures = new ArrayList<ValidationFail>();
        Set<TextView> failed = new HashSet<TextView>();
        for (Check check : checks) {
            if (failed.contains(check.view)) {
                continue;
            }
            CharSequence raw = check.view.getText();
            String text = raw == null ? "" : raw.toString();
            boolean ok = check.pattern == null
                    ? text.length() > 0
                    : Pattern.compile(check.pattern).matcher(text).matches();
            if (!ok) {
                failed.add(check.view);
                failures.add(new ValidationFail(check.view, check.messageId,
                        resolve(check.view, check.messageId)));
            }
        }

        if (failures.isEmpty()) {
            return true;
        }
        if (callback != null) {
            callback.onValidationFailed(failures);
        }
        return false;
    }

    private static List<Check> collectChecks(Object target) {
        // Superclasses first, so their fields come before the subclass's on equal order.
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            classes.add(0, c);
        }
        List<Check> checks = new ArrayList<Check>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                NotEmpty notEmpty = field.getAnnotation(NotEmpty.class);
                RegExp regExp = field.getAnnotation(RegExp.class);
                if (notEmpty == null && regExp == null) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(target);
                } catch (Exception e) {
                    continue;
                }
                if (!(value instanceof TextView)) {
                    continue;
                }
                TextView view = (TextView) value;
                if (notEmpty != null) {
                    checks.add(new Check(view, notEmpty.order(), notEmpty.messageId(), null));
                }
                if (regExp != null) {
                    checks.add(new Check(view, regExp.order(), regExp.messageId(), regExp.value()));
                }
            }
        }
        return checks;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("androidx.");
    }

    private static String resolve(TextView view, int messageId) {
        try {
            return view.getContext().getString(messageId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static final class Check {
        final TextView view;
        final int order;
        final int messageId;
        final String pattern; // null for a not-empty check

        Check(TextView view, int order, int messageId, String pattern) {
            this.view = view;
            this.order = order;
            this.messageId = messageId;
            this.pattern = pattern;
        }
    }
}
