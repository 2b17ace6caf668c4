/*
 * Builds a Volley GET whose query is fixed in the constructor, and turns the raw UTF-8 body into
 * an OpenWeatherModel. Volley runs parseNetworkResponse on a worker thread and then hands the
 * typed result to deliverResponse, which passes it to the listener; a failure goes to the error
 * listener instead.
 */
package com.android.launcher3.weatherapp.api;

import android.net.Uri;

import com.android.launcher3.weatherapp.modelcustom.OpenWeatherModel;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * GET of the one-call weather for a position: url?lat=&lon=&units=&appid=, the answer parsed with
 * Gson into an OpenWeatherModel. A body that does not parse is an error. Not cached, so each call
 * asks the server.
 */
public class OpenWeatherAPIRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;

    public OpenWeatherAPIRequest(Response.Listener<T> listener, Response.ErrorListener errorListener,
                                 String units, Double lat, Double lng, String url, String key) {
        // String.valueOf turns a null lat or lng into the text "null" instead of failing; exclude
        // asks the server to leave out the minutely data.
        super(Method.GET, Uri.parse(url).buildUpon()
                .appendQueryParameter("lat", String.valueOf(lat))
                .appendQueryParameter("lon", String.valueOf(lng))
                .appendQueryParameter("units", units)
                .appendQueryParameter("exclude", "minutely")
                .appendQueryParameter("appid", key)
                .build().toString(), errorListener);
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            OpenWeatherModel model = new Gson().fromJson(json, OpenWeatherModel.class);
            // An empty body makes Gson return null, and JSON lacking a current block leaves
            // getCurrent null; both become a ParseError, so the listener only ever sees models
            // with current weather.
            if (model == null || model.getCurrent() == null) return Response.error(new ParseError(response));
            // The cast is unchecked: a listener typed to anything but OpenWeatherModel fails only
            // when it uses the value.
            return Response.success((T) model, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            // Malformed JSON throws JsonSyntaxException, a RuntimeException, and ends up here as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
