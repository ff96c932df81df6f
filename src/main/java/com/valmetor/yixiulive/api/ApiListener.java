/*
 * Joins Volley's success and error callbacks so one object receives both outcomes.
 */
package com.valmetor.yixiulive.api;

import com.android.volley.Response;

public interface ApiListener<T> extends Response.ErrorListener, Response.Listener<T> {
}
