/*
 * Volley request that posts a prepared JSON string and turns the reply into an instance of clazz
 * with Gson. The body is encoded as UTF-8, and the reply is decoded with the charset named in its
 * headers, or UTF-8 if none is named. A reply that parses to null or throws becomes a ParseError
 * for the error listener. Only a parsed reply has its cookie saved, and the result reaches the
 * listener through deliverResponse.
 */
package com.weldabex.writepre.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.weldabex.writepre.comm.UserConfig;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 UTF-8 JSON 提交报文，用 Gson 把应答解析成 clazz；应答带 Set-Cookie 时把其中的
 * "name=value;" 交给 UserConfig.setCooker 保存(会话)
 */
public class WritePreRequest<T> extends Request<T> {

    private static final String CHARSET = "utf-8";

    private final Class<T> clazz;
    private final String body;
    private final Response.Listener<T> listener;
    /**
     * Starts empty; putHeader has to run before the request is queued, because Volley reads
     * getHeaders when it sends.
     */
    private final Map<String, String> headers = new HashMap<String, String>();

    public WritePreRequest(int method, String url, Class<T> clazz, String body,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.body = body;
        this.listener = listener;
        // 同一地址的 POST 报文各不相同，不能用缓存的应答
        setShouldCache(false);
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body sends no content.
            return body == null ? null : body.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
            T result = new Gson().fromJson(json, clazz);
            // Gson returns null for an empty reply instead of throwing, so that case is turned
            // into an error here.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            saveCookie(response.headers);
            // A null cache entry keeps the reply out of Volley's cache, in line with
            // setShouldCache(false).
            return Response.success(result, null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * "JSESSIONID=abc; Path=/" 存为 "JSESSIONID=abc;" (setCooker 取最后一个 '=' 与最后一个 ';' 之间的值)
     */
    private void saveCookie(Map<String, String> responseHeaders) {
        if (responseHeaders == null) {
            return;
        }
        for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                String cookie = header.getValue().split(";")[0].trim();
                // A non-empty name before '=' is required. A later matching header overwrites a
                // cookie saved earlier.
                if (cookie.indexOf('=') > 0) {
                    UserConfig.getInstance().setCooker(cookie + ";");
                }
            }
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
