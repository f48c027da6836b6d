/*
 * A Volley request that sends the app's cookie headers, optionally with a user token, and turns a
 * 200 reply into a JSONObject for the listener. Any other status, or a body that is not a JSON
 * object, goes to the error listener instead. Volley calls parseNetworkResponse on its worker
 * thread and deliverResponse on the main thread with the result.
 */
package com.belnodex.wallet.utils.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belnodex.wallet.utils.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request whose answer is a JSON object (UTF-8, HTTP 200 only), sent with the app's cookies;
 * setSendCookie adds the user token to them.
 */
public class JsonObjectGetRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> mListener;
    private final Map<String, String> mParams;
    private String mToken;

    public JsonObjectGetRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The short form is a GET with no form parameters.
        this(Method.GET, url, null, listener, errorListener);
    }

    public JsonObjectGetRequest(int method, String url, Map<String, String> params,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
        // Not cached, so every call goes to the network.
        setShouldCache(false);
        // A 15-second timeout with no retries, so a failed call reaches the error listener once
        // instead of being sent again.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }

    /**
     * Only stored; getHeaders reads it when Volley builds the request, so it must be set before
     * the request is queued.
     */
    public void setSendCookie(String token) {
        mToken = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        return VolleySingleton.getCookieHeaders(mToken);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley sends these as the body of POST and PUT requests; a GET ignores them.
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response.statusCode != 200) {
            return Response.error(new ServerError(response));
        }
        try {
            // Decoded as UTF-8 whatever charset the response headers name.
            JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
