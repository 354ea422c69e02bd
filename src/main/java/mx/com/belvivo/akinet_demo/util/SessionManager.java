/*
 * Keeps the login session for the whole process. The access token and the session type live in a
 * private preferences file that is read and written under one static lock. AkinetClient reads the
 * token here before each request. close wipes the file, and when the stored type is the Facebook
 * one it first revokes the app's Facebook permissions and closes the Facebook session. deauthorize
 * does the Facebook part alone and leaves the file untouched.
 */
package mx.com.belvivo.akinet_demo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class SessionManager
{
    static private SessionManager s_instance = null;
    static private Object s_lock = new Object();

    public static String SESSION_TYPE_AKINET = "_akinet_session_type_akinet";
    public static String SESSION_TYPE_FACEBOOK = "_akinet_session_type_facebook";

    private Context m_context = null;

    private final String PREFERENCES_NAME = "_akinet_preferences";
    private final String SESSION_TYPE_KEY = "_akinet_session_type";
    private final String ACCESS_TOKEN_KEY = "_akinet_session_access_token";

    private SessionManager()
    {
        // Empty
    }

    /**
     * The first call must pass a usable Context. That context is kept for the life of the process,
     * and contexts passed on later calls are ignored.
     */
    public static SessionManager getInstace(Context context)
    {
        synchronized (s_lock)
        {
            if ( s_instance == null )
            {
                s_instance = new SessionManager();
                s_instance.setContext(context);
            }
        }

        return s_instance;
    }

    private void setContext(Context context)
    {
        m_context = context;
    }

    public void setAccessToken(String accessToken)
    {
        synchronized (s_lock)
        {
            SharedPreferences sps = m_context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor spsEditor = sps.edit();
            // commit writes the value to disk before returning, not in the background.
            spsEditor.putString(ACCESS_TOKEN_KEY, accessToken).commit();
        }
    }

    public String getAccessToken()
    {
        synchronized (s_lock)
        {
            String aux = null;

            SharedPreferences sps = m_context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // This returns null when no token has been stored, including after close.
            aux = sps.getString(ACCESS_TOKEN_KEY, null);

            if ( aux == null)
                aux = sps.getString(ACCESS_TOKEN_KEY, null);

            return aux;
        }
    }

    public void setAccessType(String accessType)
    {
        synchronized (s_lock)
        {
            SharedPreferences sps = m_context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor spsEditor = sps.edit();
            // close treats the value SESSION_TYPE_FACEBOOK specially, and any other value skips
            // the Facebook steps.
            spsEditor.putString(SESSION_TYPE_KEY, accessType).commit();
        }
    }

    public String getAccessType()
    {
        synchronized (s_lock)
        {
            String aux = null;

            SharedPreferences sps = m_context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            aux = sps.getString(SESSION_TYPE_KEY, null);

            if ( aux == null)
                aux = sps.getString(SESSION_TYPE_KEY, null);

            return aux;
        }
    }

    public void deauthorize()
    {
        FacebookRevokePermissions();
        Session.getActiveSession().closeAndClearTokenInformation();
    }

    public void close()
    {
        // The type has to be read before the clear below, which removes it along with the token.
        if(SessionManager.SESSION_TYPE_FACEBOOK.equals(getAccessType()))
        {
            FacebookRevokePermissions();
            Session.getActiveSession().closeAndClearTokenInformation();

        }
        SharedPreferences sps = m_context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spsEditor = sps.edit();
        spsEditor.clear().commit();
    }

    public void FacebookRevokePermissions()
    {
        Request request = new Request( Session.getActiveSession(), "/me/permissions", null, HttpMethod.DELETE, new Request.Callback() 
        {
            @Override
            public void onCompleted(Response response) 
            {
            }
        });
        // The DELETE request to /me/permissions runs in the background and its result is ignored.
        // Callers do not wait for it, so close and deauthorize close the session right after the
        // request starts.
        request.executeAsync();
    }
}
