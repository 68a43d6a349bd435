/*
 * Sends GET and POST requests with OkHttp: both public methods assemble a Request.Builder and hand
 * it to execute, which applies the caller's headers, picks a client from OkHttpClientFactory by
 * portal and host with the given timeouts, runs the call on the calling thread and turns the reply
 * into a UrlResponse. Network failures surface as IOException; non-2xx statuses do not throw but
 * come back in the status code.
 */
package com.hs.net.utils;

import com.hs.net.http.OkHttpClientFactory;
import com.hs.net.http.UrlResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * HTTP calls through the per-portal clients of {@link OkHttpClientFactory}.
 */
public class HttpUtils {
    private static final String CONTENT_TYPE = "Content-Type";

    /**
     * POSTs the body. Without a Content-Type header it is sent as JSON.
     */
    public static UrlResponse okPostData(String portal, String url, Map<String, String> headers, byte[] body,
                                         int connectTimeout, int readTimeout) throws IOException {
        // The key must match "Content-Type" exactly; otherwise the body is labelled as UTF-8 JSON.
        String contentType = headers != null && headers.containsKey(CONTENT_TYPE)
                ? headers.get(CONTENT_TYPE) : "application/json; charset=utf-8";
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(body, MediaType.parse(contentType)));
        return execute(portal, builder, headers, connectTimeout, readTimeout);
    }

    /**
     * GETs the url, with the params added to its query.
     */
    public static UrlResponse okGet(String portal, String url, Map<String, String> headers, JSONObject params,
                                    int connectTimeout, int readTimeout) throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns each value into text, e.g. {"n":5} adds ?n=5; keys come in
                // JSONObject iteration order.
                urlBuilder.addQueryParameter(key, params.optString(key));
            }
        }
        return execute(portal, new Request.Builder().url(urlBuilder.build()).get(), headers, connectTimeout, readTimeout);
    }

    private static UrlResponse execute(String portal, Request.Builder builder, Map<String, String> headers,
                                       int connectTimeout, int readTimeout) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces rather than appends, so each name keeps one value.
                builder.header(header.getKey(), header.getValue());
            }
        }
        Request request = builder.build();
        // try-with-resources closes the response, releasing its connection, once the body has been
        // read.
        try (Response response = OkHttpClientFactory.obtainApiClient(portal, request.url().host(), true,
                connectTimeout, readTimeout).newCall(request).execute()) {
            // The whole body is read into memory as one String before returning.
            return new UrlResponse(response.code(), response.body() == null ? "" : response.body().string());
        }
    }
}
