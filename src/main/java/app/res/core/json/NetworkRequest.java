package app.res.core.json;

import android.content.Context;
import android.webkit.CookieManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.res.core.json.listener.ResponseListener;
import app.res.json.JsonStringRequest;

/**
 * Sends requests through one shared Volley queue and hands the reply body (or the error) to the
 * listener. Cookies the server sets are kept so that the web view can share the session.
 */
public class NetworkRequest {

    /** Shared by every NetworkRequest; dropped on session kill and made again on next use. */
    public static RequestQueue mRequestQueue;

    /** Session cookies from the server's Set-Cookie headers, by cookie name. */
    private static final Map<String, String> sessionCookies = new LinkedHashMap<String, String>();

    private final Context context;

    private final ResponseListener listener;

    private final int timeout;

    private final HashMap<String, String> comHeaders = new HashMap<String, String>();

    public NetworkRequest(Context context, ResponseListener listener, int timeout) {
        this.context = context;
        this.listener = listener;
        this.timeout = timeout;
    }

    public void setComHeaders(HashMap<String, String> headers) {
        comHeaders.clear();
        comHeaders.putAll(headers);
    }

    public void requestVolleyNetwork(String tranCode, boolean post, String url, boolean shouldCache) {
        requestVolleyNetwork(tranCode, post, url, null, shouldCache);
    }

    public void requestVolleyNetwork(String tranCode, boolean post, String url, JSONObject body, boolean shouldCache) {
        send(tranCode, post, url, body, shouldCache, DefaultRetryPolicy.DEFAULT_MAX_RETRIES);
    }

    /**
     * Same as requestVolleyNetwork, but never retried: a transfer must not be sent twice.
     */
    public void requestVolleyNetworkNew(String tranCode, boolean post, String url, JSONObject body, boolean shouldCache) {
        send(tranCode, post, url, body, shouldCache, 0);
    }

    private void send(final String tranCode, boolean post, String url, JSONObject body, boolean shouldCache, int retries) {
        final Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : comHeaders.entrySet()) {
            if (entry.getValue() != null) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        JsonStringRequest request = new JsonStringRequest(post ? Request.Method.POST : Request.Method.GET, url, body,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onNetworkResponse(tranCode, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onNetworkError(tranCode, error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                keepCookies(response);
                return super.parseNetworkResponse(response);
            }
        };
        request.setShouldCache(shouldCache);
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(request);
    }

    private RequestQueue getRequestQueue() {
        synchronized (NetworkRequest.class) {
            if (mRequestQueue == null) {
                // Volley.newRequestQueue does the same, but also names the legacy Apache client.
                File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
                mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
                mRequestQueue.start();
            }
            return mRequestQueue;
        }
    }

    private static void keepCookies(NetworkResponse response) {
        if (response.allHeaders == null) {
            return;
        }
        synchronized (sessionCookies) {
            for (Header header : response.allHeaders) {
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    String cookie = header.getValue();
                    int eq = cookie.indexOf('=');
                    if (eq > 0) {
                        sessionCookies.put(cookie.substring(0, eq).trim(), cookie);
                    }
                }
            }
        }
    }

    /**
     * Puts the session cookies into the web view's cookie store for url, so the pages and the next
     * requests (which take their Cookie header from that store) use the same session.
     */
    public void syncSessionWithWebView(String url) {
        List<String> cookies;
        synchronized (sessionCookies) {
            cookies = new ArrayList<String>(sessionCookies.values());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        cookieManager.flush();
    }
}
