/*
 * Receives the result of a POST, which may be null on failure.
 */
package com.brirolor.focus.utils;

import org.apache.http.HttpResponse;

public interface ResponseCallback {
    void onResponse(HttpResponse response);
}
