package com.sysaren.linkme.lib.bisflow.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtils {

    /** 读出全部文本（按行，以 \n 连接） */
    public static String inputStreamToString(InputStream in) throws IOException {
        return read(in, null);
    }

    /** 只保留包含 filter 的行（如 ps 输出中本应用的进程），以 \n 连接 */
    public static String inputStreamToStringAndFilter(InputStream in, String filter) throws IOException {
        return read(in, filter);
    }

    private static String read(InputStream in, String filter) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            if (null == filter || line.contains(filter)) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    public static void safeClose(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
