/*
 * Turns an HTTP response into a callback through HttpUtils.notifyResult. A 200 status reports the
 * request's ok code, with a parsed JSON body when the request expects JSON or no payload when it
 * expects none. Any other status reports the error code with no payload. The request options
 * supply the result type, both codes and the flag echoed in each result.
 */
package com.lanravex.android.scrd.main;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

class HttpResponseHandler implements ResponseHandler {
    final HttpTask client;

    private final HttpRequestOptions request;
    private final HttpRequestBase httpRequest;
    private final HttpCallback resultCallback;

    HttpResponseHandler(HttpTask client, HttpRequestOptions request, HttpRequestBase httpRequest, HttpCallback resultCallback) {
        this.client = client;
        this.request = request;
        this.httpRequest = httpRequest;
        this.resultCallback = resultCallback;
    }

    @Override
    public Object handleResponse(HttpResponse response) throws IOException {
        AppLog.logInfo(HttpUtils.LOG_TAG, "[Http(" + (request.retryCount == 2 ? "POST" : "GET")
                + ")] URL:" + httpRequest.getURI().toString() + " responseCode:" + response.getStatusLine().getStatusCode());

        JSONObject resultJson = null;
        // Only exactly 200 counts as success; other 2xx codes take the error path.
        if(response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {

            if(HttpUtils.ResultType.NONE == request.resultType) {
                HttpUtils.notifyResult(request, resultCallback, request.okRequestCode, HttpUtils.createResult(request.requestFlag, null));
            } else if(HttpUtils.ResultType.JSON == request.resultType) {
                // The body is read only on success and only for JSON requests.
                resultJson = HttpUtils.readJson(response.getEntity().getContent());
                HttpUtils.notifyResult(request, resultCallback, request.okRequestCode, HttpUtils.createResult(request.requestFlag, resultJson));
            }
        } else {
            AppLog.logInfo(HttpUtils.LOG_TAG, "[Http] failed !");
            HttpUtils.notifyResult(request, resultCallback, request.errorRequestCode, HttpUtils.createResult(request.requestFlag, null));
        }
        // The raw response is returned; results reach callers only through the callback.
        return response;
    }
}
