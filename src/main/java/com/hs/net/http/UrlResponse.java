/*
 * Immutable result of an HTTP call, built by HttpUtils from the status code and the body read as
 * text, empty when there was no body.
 */
package com.hs.net.http;

/**
 * An HTTP response: status code and body text.
 */
public class UrlResponse {
    private final int mStatusCode;
    private final String mContent;

    public UrlResponse(int statusCode, String content) {
        mStatusCode = statusCode;
        mContent = content;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return "UrlResponse{statusCode=" + mStatusCode + ", content=" + mContent + "}";
    }
}
