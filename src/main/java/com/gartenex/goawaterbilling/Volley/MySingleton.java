package com.gartenex.goawaterbilling.Volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one RequestQueue of the app, made from the application context so that no activity is
 * kept alive by it. When the system property server.url is set (for example
 * http://127.0.0.1:8080), every request goes to that server with its own path kept.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private final RequestQueue mRequestQueue;

    private MySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String serverUrl = System.getProperty("server.url");
                return serverUrl == null ? originalUrl : originalUrl.replaceFirst("^[a-z]+://[^/]+", serverUrl);
            }
        }));
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
