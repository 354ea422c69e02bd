/*
 * Holds the app's cloud-messaging permission name as a string constant.
 */
package mx.com.belvivo.akinet_demo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="mx.com.belvivo.akinet_demo.permission.C2D_MESSAGE";
    }
}
