/*
 * Keeps one lazily built Volley request queue and an image loader whose in-memory bitmap cache is
 * capped at 4 MiB, and sends the app's GET and POST JSON calls through them. Both request helpers
 * go through send. It logs the URL, wraps the callback so an answer is dropped once the calling
 * Activity is destroyed, and queues the request on the shared instance, building that instance on
 * first use. imageLoader sets a placeholder first, then the loaded bitmap or an error image.
 */
package com.belnodex.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.volley.JsonObjectGetRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one Volley request queue and image loader. The static helpers send the app cookies
 * (plus the token when there is one) and hand a JSON answer to the callback, unless the calling
 * screen is destroyed; a failure is a timeout toast, then the callback's onError. The view (the
 * caller's title bar) is not used.
 */
public class VolleySingleton {
    /**
     * Built by the first getVolleySingleton call and kept for the life of the process; every
     * request helper reaches the queue through it.
     */
    private static VolleySingleton mInstance;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    public interface VolleyJsonCallback {
        void onSuccess(JSONObject response);

        /** The request failed (no connection, timeout or a server error); by default nothing more happens. */
        default void onError() {
        }
    }

    private VolleySingleton(Context context) {
        // The application context is used so that the queue, which outlives every screen, does not
        // hold on to the Activity that first asked for it.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // Capacity is counted in bytes because sizeOf returns getByteCount: 4 * 1024 * 1024 =
            // 4,194,304 bytes, so a 500x500 ARGB_8888 bitmap (1,000,000 bytes) fills about a
            // quarter of it, and the least recently used bitmaps are evicted past the limit.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized makes concurrent first calls build only one instance; once it exists, the
     * context passed to later calls is ignored.
     */
    public static synchronized VolleySingleton getVolleySingleton(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public void addToRequestQueue(Request<?> request) {
        mRequestQueue.add(request);
    }

    public void imageLoader(String url, ImageView imageView, int defaultImage, int errorImage) {
        // Sizes of 0 and 0 mean no limit to Volley's ImageLoader, so the bitmap is decoded at full
        // size.
        imageLoader(url, imageView, defaultImage, errorImage, 0, 0);
    }

    /** Resource ids of 0 or below mean no placeholder. */
    public void imageLoader(String url, final ImageView imageView, final int defaultImage, final int errorImage,
                            int maxWidth, int maxHeight) {
        // The placeholder is set before the empty-URL check, so a null or empty url leaves the
        // default image showing and makes no request.
        if (defaultImage > 0) {
            imageView.setImageResource(defaultImage);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley can call onResponse at once with a null bitmap when the image is not
                // cached yet; skipping that call keeps the placeholder until the real bitmap
                // arrives.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImage > 0) {
                    imageView.setImageResource(errorImage);
                }
            }
        }, maxWidth, maxHeight);
    }

    /** The cookie header every request carries; the token cookie only when there is a token. */
    public static Map<String, String> getCookieHeaders(String token) {
        // Every value comes from app-wide state, so no caller context is needed; the segments are
        // joined with "; " as a Cookie header expects. With token "abc" the header ends in ";
        // wallet_token=abc", and with a null or empty token that segment is left out.
        Context context = MainApplication.getApplication();
        StringBuilder cookie = new StringBuilder("VISIT_SOURCE=android");
        cookie.append("; channel=").append(MainApplication.getChannel());
        cookie.append("; ssid_info=").append(Utils.getUserSSID(context));
        cookie.append("; address_info=").append(PreferenceUtil.getStrInfo(context, "user_address_info"));
        cookie.append("; CURRENT_VERSION=").append(Utils.getVersionCode(context));
        if (!TextUtils.isEmpty(token)) {
            cookie.append("; wallet_token=").append(token);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookie.toString());
        return headers;
    }

    public static void sendGetRequestString(Context context, String url, String token, View view,
                                            VolleyJsonCallback callback) {
        // GET passes null params, so the request carries no form fields.
        send(context, Request.Method.GET, url, null, token, view, callback);
    }

    public static void sendPostRequestString(Context context, String url, Map<String, String> params, String token,
                                             View view, VolleyJsonCallback callback) {
        send(context, Request.Method.POST, url, params, token, view, callback);
    }

    private static void send(final Context context, int method, String url, Map<String, String> params, String token,
                             View view, final VolleyJsonCallback callback) {
        LogUtils.logD("volley", url);
        JsonObjectGetRequest request = new JsonObjectGetRequest(method, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An answer that arrives after the calling Activity is destroyed is
                        // dropped, so the callback never touches a torn-down screen; a
                        // non-Activity context always gets its callback.
                        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                            return;
                        }
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.logE("volley", "error " + error);
                        // The toast appears only for an Activity that is not finishing, and a
                        // non-Activity context gets none. onError still runs for an Activity that
                        // is finishing but not yet destroyed.
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            ToastMaster.makeText(context, R.string.timeout, Toast.LENGTH_SHORT);
                        }
                        if (!(context instanceof Activity && ((Activity) context).isDestroyed())) {
                            callback.onError();
                        }
                    }
                });
        request.setSendCookie(token);
        // getVolleySingleton builds the shared queue here if needed, so the static helpers need no
        // earlier setup.
        getVolleySingleton(context).addToRequestQueue(request);
    }
}
