/*
 * Sends one Volley request per call and passes the reply to ParseJson, which reports to an
 * EvtConexionUtil callback along with the caller's args. request() unpacks a positional parameter
 * array. callVolley() builds either a GET string request or a POST JSON-object request on the
 * shared queue. The listeners turn the numeric part of the request tag into the callback's int
 * tag. They read mLastRequest, mContext, mEvtConexionUtil and args from the instance, so they see
 * whatever the latest request() call stored. cancel() stops the queued requests and any running
 * parse.
 */
package mirino.library.Api;

import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Volley.CustomVolleyRequestQueue;
import mirino.library.Utils.Volley.StringRequestCookies;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConexionUtil {

    private boolean firstError = false;
    private boolean pull = true;
    private SharedPreferences mSharedPreferences = null;
    private Context mContext;
    private EvtConexionUtil mEvtConexionUtil;
    private ParseJson mParseJson;
    private RequestQueue mQueue;
    private JsonArrayRequest mJsonArrayRequest;
    private JsonObjectRequest mJsonObjectRequest;
    private StringRequestCookies mStringRequestCookies;
    private Request<?> mLastRequest;
    private Object[] args;

    /**
     * When called from the error listener, error is true and both errorvo and response are null.
     * Successful replies reach this callback through ParseJson, with the int tag taken from the
     * request tag.
     */
    public interface EvtConexionUtil {
        void onEvtConexionUtil(int tag, boolean error, Object errorvo, Object[] args, Object response);
    }

    public ConexionUtil(SharedPreferences mSharedPreferences) {
        this.mSharedPreferences = mSharedPreferences;
    }

    /**
     * Expects parameters as {url, HTTP method int, body, tag String, args Object[], optional
     * Boolean}. Index 4 must hold an Object[] or null, or the cast throws before anything is
     * queued. Returns true even when the method is neither GET nor POST and nothing is sent.
     */
    public boolean request(Context context, EvtConexionUtil evtConexionUtil, Object[] parameters) {
        this.mContext = context;
        this.mEvtConexionUtil = evtConexionUtil;
        this.args = (Object[]) parameters[4];
        callVolley(context, parameters);
        return true;
    }

    /**
     * On a fresh instance every checked field is null, so nothing happens. Exceptions are
     * swallowed in two separate blocks, so a failure cancelling the queue still lets the parse
     * task be cancelled.
     */
    public void cancel() {
        try {
            if (mQueue != null) {
                if (mStringRequestCookies != null) {
                    // Each branch cancels by its request's own full tag, prefix included.
                    mQueue.cancelAll(mStringRequestCookies.getTag());
                }
                if (mJsonObjectRequest != null) {
                    mQueue.cancelAll(mJsonObjectRequest.getTag());
                }
            }
        } catch (Exception ignored) {
        }
        try {
            if (mParseJson != null) {
                mParseJson.cancel(true);
            }
        } catch (Exception ignored) {
        }
    }

    private void callVolley(Context context, Object[] parameters) {
        String urlService = (String) parameters[0];
        int typeHttpMethod = (int) parameters[1];
        Object jsonObject = (Object) parameters[2];
        String mTag = (String) parameters[3];
        boolean hasSetTimeout = false;
        // 20 * 2000 = 40000 ms is the initial timeout given to DefaultRetryPolicy, together with
        // Volley's default retry count and backoff multiplier.
        int timeoutNormal = 20 * 2000;
        if (parameters.length > 5) {
            hasSetTimeout = (boolean) parameters[5];
        }
        int timeout = timeoutNormal;
        LogsUtil.log("URL", urlService);

        firstError = false;

        // The queue is taken once from the CustomVolleyRequestQueue singleton and reused by later
        // calls on this instance.
        if (mQueue == null) {
            mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        }

        // A tag containing an underscore cancels any still-pending request with exactly the same
        // tag before the new one is queued. Plain tags never cancel earlier requests.
        if (mTag.contains("_")) {
            try {
                mQueue.cancelAll(mTag);
            } catch (Exception e) {
            }
        }
        urlService = formatUrl(urlService);
        // Only GET and POST build a request. Any other method value queues nothing and leaves
        // mLastRequest pointing at the previous request.
        switch (typeHttpMethod) {
            case Request.Method.GET:
                mStringRequestCookies = new StringRequestCookies(typeHttpMethod,
                        urlService,
                        null,
                        mEvtResponseString,
                        mEvtErrorListenerString);
                mStringRequestCookies.setTag(mTag);
                // mLastRequest is set before queuing because the listeners take their tag from it.
                // A reply to an older request on this instance therefore reports the newest
                // request's tag.
                mLastRequest = mStringRequestCookies;
                mStringRequestCookies.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                mQueue.add(mStringRequestCookies);
                break;
            case Request.Method.POST:
                // The body in parameters[2] must be a JSONObject or null, and the reply is parsed
                // as a JSON object.
                mJsonObjectRequest = new JsonObjectRequest(typeHttpMethod,
                        urlService,
                        (JSONObject) jsonObject,
                        mEvtResponseJSONObject,
                        mEvtErrorListenerString);
                mJsonObjectRequest.setTag(mTag);
                mLastRequest = mJsonObjectRequest;
                mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                mQueue.add(mJsonObjectRequest);
                break;
        }
    }

    private Response.Listener<String> mEvtResponseString = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The tag must reduce to an integer. Otherwise Integer.parseInt throws here, outside
            // any try, and the callback is never called.
            mParseJson = new ParseJson(mContext, response, Integer.parseInt(getTagString() + ""), mEvtConexionUtil, args);
            mParseJson.execute();
        }
    };
    /**
     * Evento de error de la petición
     */
    private Response.ErrorListener mEvtErrorListenerString = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Everything, tag parsing included, sits inside the try. A non-numeric tag or an
            // exception from the callback is swallowed, and the caller hears nothing further.
            try {
                LogsUtil.log("error server", volleyError.toString() + "");
                if (volleyError.networkResponse != null) {
                    LogsUtil.log("error codigo", volleyError.networkResponse.statusCode + "");
                    if (volleyError.networkResponse.data != null) {
                        LogsUtil.log("error data", new String(volleyError.networkResponse.data) + "");
                    } else {
                        LogsUtil.log("error data", "data was null");
                    }
                } else {
                    LogsUtil.log("error codigo", "networkResponse is null");
                }
                String id = getTagString();
                mEvtConexionUtil.onEvtConexionUtil(Integer.parseInt("" + id), true, null, args, null);
            } catch (Exception ignored) {
            }
        }
    };

    private Response.Listener<JSONObject> mEvtResponseJSONObject = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
            mParseJson = new ParseJson(mContext, response.toString(), Integer.parseInt("" + getTagString()), mEvtConexionUtil, args);
            mParseJson.execute();
        }
    };

    /**
     * Same hand-off as the JSONObject listener, for replies that are JSON arrays.
     */
    private Response.Listener<JSONArray> mEvtResponseJSONArray = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(final JSONArray response) {
            mParseJson = new ParseJson(mContext, response.toString(), Integer.parseInt("" + getTagString()), mEvtConexionUtil, args);
            mParseJson.execute();
        }
    };

    private String getTagString() {
        // The last request built decides the tag; with neither request built the tag is "-1".
        String tag = mLastRequest != null ? mLastRequest.getTag() + "" : "-1";
        // el tag puede llevar un prefijo separado por "_"
        if (tag.contains("_")) {
            // Keeps what follows the first underscore. For example, "det_72" becomes "72", while
            // "a_b_3" becomes "b_3", which then fails Integer.parseInt.
            tag = tag.substring(tag.indexOf("_") + 1);
        }
        return tag;
    }

    /**
     * Only spaces and '#' are escaped: "a b#c" becomes "a%20b%23c". Every other character passes
     * through unchanged.
     */
    private String formatUrl(String url) {
        url = url.replace(" ", "%20");
        url = url.replace("#", "%23");
        return url;
    }
}
