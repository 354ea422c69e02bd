/*
 * Sends the app's HTTP calls to the backend through one shared loopj client. Each get or post
 * builds its URL with getAbsoluteUrl, puts the token from SessionManager in a header, and starts
 * the request with the caller's handler wrapped by keep. Headers and the timeout live on the
 * static client, so settings made by one call stay in place for every later call. The methods
 * return as soon as the request is queued, and results come only through the handler.
 */
package mx.com.belvivo.akinet_demo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AkinetClient
{
    private static final String TAG = "AkinetClient";
   
    public static String HEADER_ACCESS_TOKEN = "_akinet_access_token";
    /**
     * The system property akinet.base_url, when set, points the app at another copy of the service.
     */
    public static final String BASE_URL = System.getProperty("akinet.base_url", "https://www.app-backend.example/OpinaYGanaWS/");

    public static final String APP_URL = BASE_URL + "%s/%s";

    public static final int CODIGO_OK = 0;

    public static final String CONTROLLER_CLIENTE = "Cliente";
    public static final String CONTROLLER_CAMPANA = "Campana";
    public static final String CONTROLLER_RECARGAS = "Recarga";
    public static final String CONTROLLER_VENTAS = "Ventas";
	public static final String CONTROLLER_CUPON = "Cupon";

    private static final String CONTENT_TYPE = "application/json";

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Context context, String controller, String action, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
        Log.d(TAG, String.format("GET: %s / %s %s", controller, action, (params == null ? "" : params.toString())));

        client.addHeader(HEADER_ACCESS_TOKEN, SessionManager.getInstace(context).getAccessToken());

        // A null params becomes an empty RequestParams, so the request goes out with no query
        // parameters.
        client.get(getAbsoluteUrl(controller, action), (params == null ? new RequestParams() : params), keep(responseHandler));
    }
    
    public static void get(Context context, String controller, String action,BinaryHttpResponseHandler binaryHttpResponseHandler)
    {
        Log.d(TAG, String.format("GET: %s / %s", controller, action));

        client.addHeader(HEADER_ACCESS_TOKEN, SessionManager.getInstace(context).getAccessToken());

        client.get(getAbsoluteUrl(controller, action), keep(binaryHttpResponseHandler));
    }

    public static void post(Context context, String controller, String action, JSONObject params, AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException
    {

        // The 45 second timeout stays on the shared client, so any get made after a post also uses
        // it.
        client.setTimeout(45000);
        Log.d(TAG, String.format("POST: %s / %s %s", controller, action, (params == null ? "" : params.toString())));
        client.addHeader(HEADER_ACCESS_TOKEN, SessionManager.getInstace(context).getAccessToken());

        // The JSON object is sent as its string form in UTF-8 with content type application/json,
        // and a null object sends an empty body. The UTF-8 StringEntity constructor is what can
        // throw UnsupportedEncodingException.
        client.post(context, getAbsoluteUrl(controller, action), (params != null ? new StringEntity(params.toString(), "UTF-8") : new StringEntity("")), CONTENT_TYPE, keep(responseHandler));

    }

    /**
     * loopj 1.4.4 reaches a handler's callbacks through a weak reference, so a garbage collection
     * between the answer and its delivery on the main thread drops them (android-async-http issue
     * 453). The handler stays strongly reachable until a task queued after its finish message runs.
     */
    private static ResponseHandlerInterface keep(final AsyncHttpResponseHandler handler)
    {
        return (ResponseHandlerInterface) Proxy.newProxyInstance(AkinetClient.class.getClassLoader(),
                new Class<?>[] { ResponseHandlerInterface.class }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                // Every call on the proxy is forwarded to the wrapped handler, including the
                // Object methods equals, hashCode and toString.
                try {
                    return method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping the reflection exception rethrows what the handler itself threw,
                    // so the caller sees the original error and not InvocationTargetException.
                    throw e.getCause();
                } finally {
                    // This sits in finally, so the keep-alive task is queued even when
                    // sendFinishMessage throws.
                    if (method.getName().equals("sendFinishMessage")) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The result of this call is unused. The call only makes the task
                                // refer to handler, so the handler stays reachable until this task
                                // runs on the main thread.
                                handler.getRequestURI();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * For example, controller "Cliente" and action "Login" give BASE_URL followed by
     * "Cliente/Login". BASE_URL must end with a slash for the parts to join.
     */
    public static String getAbsoluteUrl(String controller, String action)
    {
        return String.format(APP_URL, controller, action);
    }
}
