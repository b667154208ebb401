// Stand-in for Thin Download Manager's DefaultRetryPolicy: accepted but downloads are not retried.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    public DefaultRetryPolicy() {
    }
}
