package com.sysaren.linkme.lib.secure;

import android.content.Context;

import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.immutable.log.Lg;

import java.security.MessageDigest;

/**
 * Request signatures: lowercase hex MD5 of the non-empty values, in the given order and without
 * separator, followed by the key type's secret (setting "secret." + type name).
 */
public interface ILibSecureContract {

    enum SingleKeyType {
        APP_NEW, PADC_HUZHONG
    }

    void init(Context context, String product, String version, String env);

    String getSignature(SingleKeyType type, String[] values);

    class Factory {
        private static final ILibSecureContract INSTANCE = new ILibSecureContract() {
            @Override
            public void init(Context context, String product, String version, String env) {
                Lg.d("secure init " + product + " " + version + " " + env);
            }

            @Override
            public String getSignature(SingleKeyType type, String[] values) {
                StringBuilder sb = new StringBuilder();
                for (String v : values) {
                    if (v != null && !v.isEmpty()) {
                        sb.append(v);
                    }
                }
                sb.append(Environment.get("secret." + type.name()));
                try {
                    byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
                    StringBuilder hex = new StringBuilder();
                    for (byte b : digest) {
                        hex.append(String.format("%02x", b & 0xff));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };

        public static ILibSecureContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
