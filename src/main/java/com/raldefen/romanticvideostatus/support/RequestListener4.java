package com.raldefen.romanticvideostatus.support;

import cz.msebera.android.httpclient.Header;

/** Receives a response body as text. */
public interface RequestListener4 {
    void onSuccess(int statusCode, Header[] headers, String response);
}
