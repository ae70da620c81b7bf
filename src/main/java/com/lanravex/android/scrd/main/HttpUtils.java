/*
 * Builds and dispatches an HTTP GET or POST through Apache HttpClient, then hands the client and
 * request to an HttpTask that runs it. Options are checked first. If building the request fails,
 * the client's connection manager is shut down and the failure is reported at once through
 * notifyResult. notifyResult sends a result to the callback (onSuccess when the code equals
 * okRequestCode, otherwise onFailure) and, when a handler with both codes is set, also posts it as
 * a Message. createResult wraps a flag and data into an HttpResult. readJson drains a stream as
 * UTF-8 into a JSONObject, returns null on any error, and closes the stream in every case.
 */
package com.lanravex.android.scrd.main;

import android.net.Uri;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpUtils {

    static final String LOG_TAG = HttpUtils.class.getSimpleName();

    /**
     * Returns the built request so the caller holds a handle to it, or null when setup failed and
     * the failure was already delivered. Bad options throw IllegalArgumentException instead of
     * being reported through the callback or handler.
     */
    public static HttpRequestBase sendRequest(String url, HttpRequestOptions reqInfo, HttpCallback callback) {
        if (url == null || reqInfo == null) {
            throw new IllegalArgumentException("required reqInfo >> param (url/reqInfo) is null.");
        }
        if (reqInfo.requestFlag == null || reqInfo.resultType == null) {
            throw new IllegalArgumentException("required reqInfo >> param (handler/reqFlag/resultType) is null.");
        }
        // With a handler, neither code may be 0, because notifyResult skips handler delivery
        // whenever either code is 0.
        if (reqInfo.handler != null && (reqInfo.errorRequestCode == 0 || reqInfo.okRequestCode == 0)) {
            throw new IllegalArgumentException("required reqInfo >> param handleSuccess/handleFailed is empty(0).");
        }
        HttpClient client = null;
        HttpRequestBase request;
        try {
            // The prefix check ignores case. An https URL gets a client whose scheme registry
            // holds only https on port 443, behind a SingleClientConnManager.
            if (url.toLowerCase().startsWith("https")) {
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                HttpParams httpParams = new BasicHttpParams();
                SingleClientConnManager single = new SingleClientConnManager(httpParams, schemeRegistry);
                client = new DefaultHttpClient(single, httpParams);
            } else {
                client = new DefaultHttpClient();
            }
            // Both client variants get the same value for the connect timeout and the socket read
            // timeout.
            HttpParams httpParams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, reqInfo.timeoutMillis);
            HttpConnectionParams.setSoTimeout(httpParams, reqInfo.timeoutMillis);
            // Every parameter name and value is written to the debug log.
            if (reqInfo.params != null) {
                for (NameValuePair pair : (List<NameValuePair>) reqInfo.params) {
                    AppLog.logDebug(LOG_TAG, "\t[http] param : " + pair.getName() + " / " + pair.getValue());
                }
            }
            // 2 selects POST, anything else GET
            if (reqInfo.retryCount == 2) {
                request = new HttpPost(url);
                if (reqInfo.params != null) {
                    // The form body is encoded with reqInfo.charset.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(reqInfo.params, reqInfo.charset);
                    ((HttpPost) request).setEntity(entity);
                }
            } else {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                if (reqInfo.params != null) {
                    for (NameValuePair pair : (List<NameValuePair>) reqInfo.params) {
                        builder.appendQueryParameter(pair.getName(), pair.getValue());
                    }
                }
                request = new HttpGet(builder.build().toString());
            }
        }
        catch(Exception ex) {
            AppLog.logError(LOG_TAG, ex);
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            // The failure result carries the request flag, null data and errorRequestCode.
            notifyResult(reqInfo, callback, reqInfo.errorRequestCode, createResult(reqInfo.requestFlag, null));
            return null;
        }
        // The task gets the client, the request, the options and the callback. The request is
        // returned once execute() has been called.
        HttpTask task = new HttpTask(client, request, null, reqInfo, callback);
        task.execute();
        return request;
    }

    static HttpResult createResult(RequestFlag flag, Object data) {
        HttpResult result = new HttpResult();
        result.flag = flag;
        result.data = data;
        return result;
    }

    /**
     * Reads the whole stream as UTF-8 text and parses it as one JSON object.
     */
    static JSONObject readJson(InputStream is) {
        JSONObject json = null;
        try {
            StringBuffer sb = new StringBuffer();
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            // Reads in 8192-character chunks until read returns -1.
            char[] buf = new char[8192];
            int readed;
            while ((readed = reader.read(buf)) != -1) {
                sb.append(buf, 0, readed);
            }
            // Surrounding whitespace is trimmed before parsing. Empty or malformed text throws,
            // and the method then returns null.
            json = new JSONObject(sb.toString().trim());
        }
        catch(Exception ex) {
            AppLog.logError(LOG_TAG, ex);
        }
        finally {
            // The stream is closed even when reading or parsing fails, and an error while closing
            // is ignored.
            if (is != null) {
                try { is.close(); } catch (IOException ioex) {}
            }
        }
        return json;
    }

    /**
     * One result can reach both the callback and the handler. The callback picks success or
     * failure by comparing what with okRequestCode.
     */
    static void notifyResult(HttpRequestOptions reqInfo, HttpCallback callback, int what, HttpResult result) {
        if (callback != null) {
            if (what == reqInfo.okRequestCode) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(result);
            }
        }
        if (reqInfo.handler != null && reqInfo.errorRequestCode != 0 && reqInfo.okRequestCode != 0) {
            // obtainMessage sets what, and sendToTarget delivers the message on the handler's
            // thread.
            Message msg = reqInfo.handler.obtainMessage(what);
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    /**
     * Tags each request and is copied into its HttpResult. The flag must be non-null.
     */
    public enum RequestFlag {
        GetAddOn;
    }

    /**
     * The expected form of the response. sendRequest requires it to be non-null.
     */
    public enum ResultType {
        NONE,
        JSON;
    }
}
