/*
 * Executes one HTTP request on an AsyncTask background thread and leaves response processing to an
 * HttpResponseHandler built from the same options, request and listener. On any exception it logs
 * the error and, unless the request was aborted, reports options.errorRequestCode with a result
 * made from requestFlag and null data.
 */
package com.lanravex.android.scrd.main;

import android.os.AsyncTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.protocol.HttpContext;

class HttpTask extends AsyncTask<Void, Void, Void> {
    private final HttpClient httpClient;

    private final HttpRequestBase request;

    private final HttpContext context;

    private final HttpRequestOptions options;

    private final HttpCallback listener;

    HttpTask(HttpClient httpClient, HttpRequestBase request,
             HttpContext context, HttpRequestOptions options, HttpCallback listener) {
        this.httpClient = httpClient;
        this.request = request;
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            httpClient.execute(request, new HttpResponseHandler(this, options, request, listener), context);
        } catch (Exception e) {
            AppLog.logError(HttpUtils.LOG_TAG, e);
            // Skipping aborted requests means a cancelled call reports nothing to the listener.
            if (!request.isAborted()) {
                HttpUtils.notifyResult(options, listener, options.errorRequestCode, HttpUtils.createResult(options.requestFlag, null));
            }
        } finally {
            try {
                if (httpClient != null) {
                    // Shutting down the connection manager after every run makes the client
                    // single-use, so each HttpTask needs its own HttpClient.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e2) {}
        }
        return null;
    }
}
