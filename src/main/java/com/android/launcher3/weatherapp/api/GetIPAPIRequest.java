package com.android.launcher3.weatherapp.api;

import com.android.launcher3.weatherapp.modelcustom.IPAddress;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * GET of the device's place by its IP address, parsed with Gson into an IPAddress. An answer whose
 * status is not "success" is delivered as null. The service's URL is the system property
 * weather.ip.url, else the public one.
 */
public class GetIPAPIRequest<T> extends Request<T> {
    private static final String IP_URL = "http://ip-api.com/json";

    private final Response.Listener<T> listener;

    public GetIPAPIRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, System.getProperty("weather.ip.url", IP_URL), errorListener);
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            IPAddress address = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), IPAddress.class);
            if (address != null && !"success".equals(address.getStatus())) address = null;
            return Response.success((T) address, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
