package com.raldefen.romanticvideostatus.support;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/** Receives a response body as JSON. */
public interface RequestListenerUpdate {
    void onSuccess(int statusCode, Header[] headers, JSONObject response);
}
