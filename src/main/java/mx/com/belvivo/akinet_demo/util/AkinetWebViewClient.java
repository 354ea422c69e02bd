/*
 * Checks every navigation and every subresource request against the host of AkinetClient.BASE_URL,
 * ignoring case.
 */
package mx.com.belvivo.akinet_demo.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * For the survey pages, whose WebView sends the session token as its user agent: the WebView only
 * talks to the service's host. A link to another host opens in the browser, and another host's
 * resources are not loaded.
 */
public class AkinetWebViewClient extends WebViewClient
{
    private static final String TAG = "AkinetWebViewClient";

    private static boolean isService(String url)
    {
        // URLs without a host, such as mailto: or data:, give null and are treated as another
        // host.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(AkinetClient.BASE_URL).getHost());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (isService(url)) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app can open the link, the error is logged and the tap does nothing.
            Log.e(TAG, e.toString());
        }
        // Returning true tells the WebView the link was handled, so it does not load it.
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        return isService(url) ? null : new WebResourceResponse("text/plain", "UTF-8", null);
    }
}
