package app.res.json;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Posts an optional JSON body and delivers the raw response body as a String, without parsing it
 * as JSON.
 */
public class JsonStringRequest extends JsonRequest<String> {

    /**
     * Instantiates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the string at
     * @param object    A {@link JSONObject} to post with the request. Null is allowed and indicates no parameters will be posted along with request.
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonStringRequest(int method, String url, JSONObject object,
                             Listener<String> listener, ErrorListener errorListener) {
        // A null object sends no body. Otherwise the object's serialized text is sent.
        super(method, url, object == null ? null : object.toString(), listener,
                errorListener);
    }

    /**
     * Creates a new request that uses GET when the object is null and POST otherwise.
     *
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonStringRequest(String url, JSONObject object, Listener<String> listener,
                             ErrorListener errorListener) {
        // Passing a body switches the request to POST.
        this(object == null ? Method.GET : Method.POST, url, object, listener,
                errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The bytes are decoded with the charset named in the response headers. The cache
            // headers let Volley cache and revalidate the response.
            return Response.success(new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name reaches the error listener as a ParseError instead of
            // throwing.
            return Response.error(new ParseError(e));
        }
    }
}
