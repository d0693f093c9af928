// Stand-in for the deep-link SDK (cn.veltelio.MLinkAPIFactory): routes links to the callbacks
// registered for their key. There is no deferred (install-time) link here.
package cn.veltelio;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysaren.linkme.immutable.log.Lg;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.veltelio.mlink.MLinkCallback;

public class MLinkAPIFactory {

    // Shared by every API object: callbacks registered through one are routed through another.
    private static final Map<String, MLinkCallback> callbacks = new ConcurrentHashMap<>();
    private static volatile MLinkCallback defaultCallback;

    /** An API bound to the given context (the one callbacks receive when it routes). */
    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI(context);
    }

    public static class MLinkAPI {
        private final Context context;

        MLinkAPI(Context context) {
            this.context = context;
        }

        public void registerDefault(MLinkCallback callback) {
            defaultCallback = callback;
        }

        public void register(String key, MLinkCallback callback) {
            callbacks.put(key, callback);
        }

        /**
         * The link's key is its query parameter "mlink_key", failing that its last path segment
         * (e.g. https://host/PALMActivityKey?url=...). The callback registered for that key, else
         * the default one, gets the link's query parameters, the link and this API's context.
         */
        public void router(Uri uri) {
            Map<String, String> params = new HashMap<>();
            String key = null;
            if (uri != null && uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
                key = params.get("mlink_key");
                if (TextUtils.isEmpty(key)) {
                    key = uri.getLastPathSegment();
                }
            }
            MLinkCallback callback = key == null ? null : callbacks.get(key);
            if (callback == null) {
                callback = defaultCallback;
            }
            Lg.d("MLink router key=" + key + " uri=" + uri + " callback=" + callback);
            if (callback != null) {
                callback.execute(params, uri, context);
            }
        }

        public void checkYYB() {
            Lg.d("MLink checkYYB: no deferred link");
        }

        public void deferredRouter() {
            Lg.d("MLink deferredRouter: nothing pending");
        }
    }
}
