package com.sysaren.linkme.lib.bisnet;

import com.google.gson.Gson;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.BasicHttp;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;
import com.sysaren.linkme.lib.net.transport.Transport;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * A backend call. exec() sends the non-null @RequestParameter fields of the request form-encoded
 * (POST body, or GET query) to getReqUrl(), parses the JSON reply into the response class and
 * hands it to the callback, all on the calling thread.
 */
public abstract class PARequest<T> {
    private static final Gson GSON = new Gson();

    private final Class<T> responseClass;
    private final IRequestCallBack<T> callBack;

    protected PARequest(Class<T> responseClass, IRequestCallBack<T> callBack) {
        this.responseClass = responseClass;
        this.callBack = callBack;
    }

    /** "GET" or "POST". */
    protected abstract String getReqMethod();

    protected abstract String getReqUrl();

    public void exec() {
        T response = null;
        Throwable error = null;
        try {
            response = send();
        } catch (Exception e) {
            Lg.w("request " + getClass().getSimpleName() + " failed", e);
            error = e;
        }
        callBack.onResponse(new BaseStatus(error), response);
    }

    private T send() throws Exception {
        String method = getReqMethod().toUpperCase();
        String url = getReqUrl();
        String params = formParams();
        boolean post = "POST".equals(method);
        if (!post && params.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection conn = Transport.getInstance().open(url, method);
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.getBytes("UTF-8"));
            }
        }
        int httpCode = conn.getResponseCode();
        if (httpCode != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + httpCode + " for " + method + " " + url);
        }
        String body = Transport.read(conn);
        if (BasicHttp.isDebug()) {
            Lg.d(method + " " + url + " [" + params + "] -> " + body);
        }
        T response = GSON.fromJson(body, responseClass);
        if (response == null) {
            throw new IOException("empty reply from " + url);
        }
        return response;
    }

    /** name=value&... of the annotated fields, from the concrete class up to this one. */
    private String formParams() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Class<?> c = getClass(); c != null && c != PARequest.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.isAnnotationPresent(RequestParameter.class)) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(this);
                if (value == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(f.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
