/*
 * Compares a password with its confirmation by equals, so case and spaces matter, two nulls match
 * and a null against any text does not.
 */
package mx.com.belvivo.akinet_demo.util;

/**
 * String checks for the forms.
 */
public class StrUtils {

    /**
     * True when both texts are equal; two empty texts count as equal.
     */
    public static boolean confirmPassword(String password, String confirmacion) {
        if (password == null) {
            return confirmacion == null;
        }
        return password.equals(confirmacion);
    }
}
