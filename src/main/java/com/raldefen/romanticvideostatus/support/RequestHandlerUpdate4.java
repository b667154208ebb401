/*
 * GETs a URL through one shared asynchronous client and passes the raw body to the listener as
 * text; failures are only logged, and the listener gets no call for them.
 */
package com.raldefen.romanticvideostatus.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/** GETs a URL, sent as given (its callers encode their query values), and hands the body as text to a listener. */
public class RequestHandlerUpdate4 {
    private static RequestHandlerUpdate4 instance;
    private AsyncHttpClient client = new AsyncHttpClient();

    private RequestHandlerUpdate4() {
        // With encoding off, the URL is sent exactly as built. A space or "&" inside a query value
        // must already be percent-encoded by the caller, or it changes the query the server sees.
        client.setURLEncodingEnabled(false);
    }

    public static RequestHandlerUpdate4 getInstance() {
        if (instance == null) instance = new RequestHandlerUpdate4();
        return instance;
    }

    public void makeRequest(String url, final RequestListener4 listener) {
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The bytes are decoded with the platform's default charset.
                listener.onSuccess(statusCode, headers, new String(bytes));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                Helper.getInstance().customeLog("RequestFailed", statusCode + " " + error);
            }
        });
    }
}
