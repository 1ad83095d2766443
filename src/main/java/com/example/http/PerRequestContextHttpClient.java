package com.example.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * An AsyncHttpClient whose requests each write to their own HttpContext, which reads the client's
 * context (its cookie store) beneath. With the one shared context, a request stored its connection
 * there while another request running at the same time read it after its release, and failed with
 * "Connection has been shut down".
 */
public class PerRequestContextHttpClient extends AsyncHttpClient {

    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
            HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
            Context context) {
        return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                contentType, responseHandler, context);
    }
}
