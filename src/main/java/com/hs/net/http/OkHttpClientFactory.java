/*
 * Caches one OkHttpClient per portal key. Each client is built on the first request with
 * millisecond timeouts and its own connection pool, then reused.
 */
package com.hs.net.http;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * <pre>
 *     description :okhttp单例对象
 * </pre>
 */
public class OkHttpClientFactory {
    private static final ConcurrentHashMap<String, OkHttpClient> sApiClients = new ConcurrentHashMap<>();

    /**
     * Synchronized so the check-then-put is atomic, and concurrent first calls for one portal
     * build only one client.
     */
    public synchronized static OkHttpClient obtainApiClient(String portal, String host,
                                                            boolean retryOnConnectionFailure,
                                                            int connectTimeout, int readTimeout) {
        // Lookup uses the portal alone, so once a client is cached, later retry and timeout
        // arguments are ignored.
        if (sApiClients.get(portal) != null)
            return sApiClients.get(portal);
        // readTimeout sets both the write and the read timeout.
        OkHttpClient mHttpClient = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .connectionPool(new ConnectionPool())
                .build();
        sApiClients.put(portal, mHttpClient);
        return mHttpClient;
    }
}
