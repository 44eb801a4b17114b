/*
 * Volley string request that records Set-Cookie values in one static map shared by every instance
 * and sends them as a Cookie header on each later request. Responses write the map on Volley's
 * network threads while getHeaders reads it, so both take the map's lock.
 */
package mirino.library.Utils.Volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * StringRequest that keeps the cookies the server sets and sends them back on later requests.
 */
public class StringRequestCookies extends StringRequest {

    // nombre -> "nombre=valor", compartido por todas las peticiones
    private static final Map<String, String> mCookies = new HashMap<>();

    private final Map<String, String> mParams;

    public StringRequestCookies(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copied into a new HashMap because the parent's map may not accept put.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        synchronized (mCookies) {
            if (!mCookies.isEmpty()) {
                // Stored pairs are joined, e.g. "SID=abc; lang=es".
                headers.put("Cookie", String.join("; ", mCookies.values()));
            }
        }
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (response.allHeaders != null) {
            synchronized (mCookies) {
                for (com.android.volley.Header header : response.allHeaders) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                        // From "SID=abc; Path=/" only "SID=abc" is kept, under key SID; a later
                        // SID replaces it, and a value with no '=' or starting with '=' is
                        // skipped.
                        String cookie = header.getValue().split(";", 2)[0].trim();
                        int igual = cookie.indexOf('=');
                        if (igual > 0) {
                            mCookies.put(cookie.substring(0, igual), cookie);
                        }
                    }
                }
            }
        }
        return super.parseNetworkResponse(response);
    }
}
