/*
 * Sends a byte payload as an HTTP POST to a host URL and turns the reply into a ResponseEvent.
 * post checks its inputs, builds a client with 60-second timeouts, and sets the user-agent and
 * content-type headers from the AgentInfo. It then executes the request and hands the response to
 * parseResponse, which reads a JSON body into the event's fields. The connection manager is shut
 * down after parsing. A null result covers bad input, a failed send and an empty body alike.
 */
package com.zenlalio.appdata.util;

import android.text.TextUtils;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import com.zenlalio.appdata.object.AgentInfo;
import com.zenlalio.appdata.object.ResponseEvent;

/**
 * NetworkUtil is the HTTP helper.
 * Client posts an HTTP request. <br/>
 * Be sure that network is available before calling the method.
 */
public final class NetworkUtil {
    /**
     * Sending data to url
     * @param agent
     * @param data
     * @param host
     * @param bind 
     * @return parsed server response, or null
     */
    public static ResponseEvent post(AgentInfo agent, byte[] data, String host, String bind) {
        // A missing host or an empty payload is rejected before any client is built, so the caller
        // gets null just as it would for a failed send.
        if (TextUtils.isEmpty(host) || null == data || 0 == data.length) {
            AgentLog.warn("NetworkUtil", "Unexpected null HttpHeader, message or url.");
            return null;
        }
        String url = null;
        if (!TextUtils.isEmpty(host)) {
            // bind is concatenated as it is, so host "h" with bind "x" gives "h?p=x".
            url = host + "?p=" + bind;
        }
        HttpParams httpParameters = new BasicHttpParams();
        // Both the connect and the read timeouts are 60 000 ms; a timeout surfaces as an exception
        // from execute.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 60 * 1000);
        HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost(url);
        HttpEntity reqEntity = new ByteArrayEntity(data);

        post.setHeader("user-agent", agent.clientName + "/" + agent.clientVersion + "/" + agent.clientDetail);
        post.setHeader("content-type", agent.contentType);
        post.setEntity(reqEntity);
        // executing posting.
        HttpResponse response = null;
        try {
            // Any failure is logged and swallowed, which leaves response null so that
            // parseResponse returns null.
            response = httpClient.execute(post);
        } catch (Exception e) {
            AgentLog.error("NetworkUtil", "An error occurred while sending message.", e);
        }
        // The body is read before the connection manager closes the socket under it.
        ResponseEvent result = parseResponse(response);
        httpClient.getConnectionManager().shutdown();
        return result;
    }
    private static ResponseEvent parseResponse(HttpResponse response) {
        // Null response means something went wrong.
        if (null == response) {
            return null;
        }
        ResponseEvent responseEvent = new ResponseEvent();
        if (null != response.getStatusLine()) {
            // statusCode is recorded for any status, not only success, so callers must check it
            // themselves.
            responseEvent.statusCode = response.getStatusLine().getStatusCode();
            AgentLog.error("NetworkUtil", " stautsCode =" + response.getStatusLine().getStatusCode());
        }
        // If an entity didn't exist, it means something went wrong.
        HttpEntity entity = response.getEntity();
        if (null != entity) {
            InputStream in = null;
            try {
                // Read response message into buffer.
                in = entity.getContent();
                byte[] buffer = CacheFileManager.readBytes(in, 512);
                String result = new String(buffer, "UTF-8");
                // The body is decoded as UTF-8 and parsed as one JSON object; each field is copied
                // only when its key is present, so absent keys keep the ResponseEvent defaults.
                if (!TextUtils.isEmpty(result)) {
                    AgentLog.debug("NetworkUtil", "Result:" + result);
                    JSONObject jsonResult = new JSONObject(result);
                    if (jsonResult.has("rtn_code")) {
                        responseEvent.returnCode = jsonResult.getInt("rtn_code");
                    }
                    if (jsonResult.has("rtn_msg")) {
                        responseEvent.message = jsonResult.getString("rtn_msg");
                    }
                    if (jsonResult.has("req_interval")) {
                        responseEvent.requestInterval = jsonResult.getInt("req_interval");
                    }
                    if (jsonResult.has("max_pack_size")) {
                        responseEvent.maxPackSize = jsonResult.getInt("max_pack_size");
                    }
                    if (jsonResult.has("max_silent_period")) {
                        responseEvent.maxSilentPeriod = jsonResult.getInt("max_silent_period");
                    }
                } else {
                    // An empty body returns null even if statusCode was already set, so callers
                    // can't tell it apart from a failed send.
                    return null;
                }
            } catch (Exception e) {
                // A JSON error or a non-int value stops copying at that key; fields set before it
                // stay, and the partly filled event is still returned.
                AgentLog.error("NetworkUtil", "An error occurred while constructing result.", e);
            } finally {
                AppUtil.closeQuietly(in);
            }
        }
        // With no entity, only statusCode is set, when a status line exists.
        return responseEvent;
    }
}
