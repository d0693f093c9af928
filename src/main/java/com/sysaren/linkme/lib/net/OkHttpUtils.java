package com.sysaren.linkme.lib.net;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.net.transport.Transport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.util.Map;

public class OkHttpUtils {

    /**
     * A blocking GET of url with the given headers; returns the reply body. A GET carries no body,
     * so body is not sent. Throws UncheckedIOException when the call fails.
     */
    public static String getSync(String url, Map<String, String> headers, String body) {
        try {
            HttpURLConnection conn = Transport.getInstance().open(url, "GET");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getValue() != null) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            String text = Transport.read(conn);
            if (BasicHttp.isDebug()) {
                Lg.d("GET " + url + " -> " + text);
            }
            return text;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
