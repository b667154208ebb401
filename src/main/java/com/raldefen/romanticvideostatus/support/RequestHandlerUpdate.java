/*
 * GETs a URL through one shared asynchronous client and, if the body parses as a JSON object,
 * passes it to the caller's listener. Only a JSON-object body reaches the listener; failures are
 * logged, and the listener gets no call for them.
 */
package com.raldefen.romanticvideostatus.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/** GETs a URL and hands the body as JSON to a listener. */
public class RequestHandlerUpdate {
    private static RequestHandlerUpdate instance;
    /**
     * One client is reused for every request made through this instance.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandlerUpdate getInstance() {
        if (instance == null) instance = new RequestHandlerUpdate();
        return instance;
    }

    public void makeRequest(String url, final RequestListenerUpdate listener) {
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                Helper.getInstance().customeLog("RequestFailed", statusCode + " " + error);
            }

            // Covers failures whose body could not be parsed as JSON, so both failure forms log
            // the status and the error.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                Helper.getInstance().customeLog("RequestFailed", statusCode + " " + error);
            }
        });
    }
}
