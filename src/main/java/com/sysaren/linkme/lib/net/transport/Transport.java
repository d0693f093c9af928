package com.sysaren.linkme.lib.net.transport;

import android.content.Context;
import android.os.Build;

import com.sysaren.linkme.immutable.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the app's HTTP connections (timeouts, User-Agent) and reads their replies.
 */
public class Transport {
    private static final Transport INSTANCE = new Transport();

    private String userAgent = "linkme";

    public static Transport getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        userAgent = Environment.getProduct() + "/" + Environment.getVersionName()
                + " (Android " + Build.VERSION.RELEASE + "; " + context.getPackageName() + ")";
    }

    public HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestProperty("User-Agent", userAgent);
        return conn;
    }

    /** The reply body as UTF-8 text. */
    public static String read(HttpURLConnection conn) throws IOException {
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
