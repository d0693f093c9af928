/*
 * Fetches each CMS group with a GET request on an IO thread. The reply's items, or null on
 * failure, go to a main-thread subscriber, which saves them as a JSON string under the group name
 * and calls the callback at most once. Readers go through getItem, which parses the saved groups
 * in the order wallet, flow, common and returns the first item whose column matches. Saved data
 * stays until a later successful load of the same group replaces it.
 */
package com.sysaren.linkme.lib.biscms;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.bisnet.PAResponse;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import net.wequick.small.Small;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 每组配置以 JSON 数组保存在 SharedPreferences（键为组名），读配置时从保存的内容中查找
 */
class LibBisCms implements ILibBisCmsContract {

    private static final String SP_NAME = "com.sysaren.linkme.lib.biscms";
    /**
     * The order of this array is the lookup order, so if two groups hold the same column, the
     * earlier group wins.
     */
    private static final String[] GROUPS = {"wallet", "flow", "common"};
    /**
     * One Gson serves both saving and reading, since Gson instances are thread-safe.
     */
    private final Gson gson = new Gson();

    @Override
    public void loadWalletCfg(LoaderCallback callback) {
        load("wallet", callback);
    }

    @Override
    public void loadFlow(LoaderCallback callback) {
        load("flow", callback);
    }

    @Override
    public void loadCommon(LoaderCallback callback) {
        load("common", callback);
    }

    private void load(final String group, final LoaderCallback callback) {
        // The reply is kept on the main thread, so a screen reading kept values while it builds
        // itself (MainActivity.initTabs) sees the same ones all through.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The stream is ended by the request's callback, not by this call returning, so
                // the Observable completes only when the reply arrives.
                CmsConfigRequest request = new CmsConfigRequest(new IRequestCallBack<CmsConfigResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, CmsConfigResponse response) {
                        String json = null;
                        // Success needs a successful status, a non-null body and isOK. A null data
                        // list is saved as "[]", which counts as loaded but leaves the group with
                        // no items.
                        if (status.isSuccessful() && response != null && response.isOK()) {
                            List<ConfigConstant.Item> items = response.data == null ? new ArrayList<ConfigConstant.Item>() : response.data;
                            json = gson.toJson(items);
                        } else {
                            // On failure json stays null. The log shows the response code when
                            // there is a body, otherwise the status's throwable.
                            Lg.w("cms load " + group + " failed: " + (response == null ? status.getThrowable() : response.code));
                        }
                        // Failure is sent as a null value, not as an error, so onNext reports it
                        // as false.
                        subscriber.onNext(json);
                        subscriber.onCompleted();
                    }
                });
                // group is set before exec because it is sent as a request parameter.
                request.group = group;
                request.exec();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // The flag lives in this subscriber, so each load call gets its own once-only
                    // callback.
                    private boolean called; // 回调只调用一次

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors include an exception thrown by request.exec on the IO thread,
                        // which RxJava passes here; they report false.
                        Lg.e("cms load " + group, e);
                        complete(false);
                    }

                    @Override
                    public void onNext(String json) {
                        if (json != null) {
                            // The reply is saved only on success, so after a failed load the
                            // previously saved values stay readable.
                            prefs().edit().putString(group, json).apply();
                        }
                        complete(json != null);
                    }

                    private void complete(boolean ok) {
                        // A null callback is allowed and is skipped.
                        if (!called && null != callback) {
                            called = true;
                            callback.onLoadComplete(ok);
                        }
                    }
                });
    }

    @Override
    public boolean isOpen(String column, boolean def) {
        // For example, a value of "1" gives true and "0" gives false, while "true" or a missing
        // column gives def.
        String value = getStringItem(column);
        if ("1".equals(value)) {
            return true;
        } else if ("0".equals(value)) {
            return false;
        }
        return def;
    }

    @Override
    public String getStringItem(String column) {
        ConfigConstant.Item item = getItem(column);
        return item == null ? null : item.value;
    }

    /**
     * Nothing is cached: each call parses the saved groups again, so it sees a value saved just
     * before.
     */
    @Override
    public ConfigConstant.Item getItem(String column) {
        SharedPreferences sp = prefs();
        for (String group : GROUPS) {
            String json = sp.getString(group, null);
            // A group that was never loaded, or was saved empty, is skipped.
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            List<ConfigConstant.Item> items = gson.fromJson(json, new TypeToken<List<ConfigConstant.Item>>() {}.getType());
            for (ConfigConstant.Item item : items) {
                // Null entries are skipped. TextUtils.equals lets a null column match only an item
                // whose column is also null.
                if (null != item && TextUtils.equals(column, item.column)) {
                    return item;
                }
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return Small.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static class CmsConfigResponse extends PAResponse {
        /**
         * Filled by Gson from the reply's data field, and null when the reply has none.
         */
        public List<ConfigConstant.Item> data;
    }

    public static class CmsConfigRequest extends PARequest<CmsConfigResponse> {
        @RequestParameter
        public String group;

        public CmsConfigRequest(IRequestCallBack<CmsConfigResponse> callBack) {
            super(CmsConfigResponse.class, callBack);
        }

        @Override
        protected String getReqMethod() {
            return "GET";
        }

        @Override
        protected String getReqUrl() {
            // The group is sent as a parameter of this GET to the CMS config path under
            // api.base.url.
            return Environment.get("api.base.url") + "/api/cms/config";
        }
    }
}
