/*
 * Holds one public static string constant, DEVELOPER_KEY, for other code to read.
 */
package mx.com.belvivo.akinet_demo.encuestas;

public class DeveloperKey {

    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

}
