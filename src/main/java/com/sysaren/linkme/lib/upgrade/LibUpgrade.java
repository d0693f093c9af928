package com.sysaren.linkme.lib.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.bisnet.PAResponse;
import com.sysaren.linkme.lib.config.ConfigValues;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;
import com.sysaren.linkme.lib.upgrade.trans.IUpLibTransContract;
import com.sysaren.linkme.lib.upgrade.trans.UpTransNode;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class LibUpgrade implements IUpgradeContract {

    @Override
    public void init(Context context, String env) {
        Lg.i("upgrade init env=" + env);
    }

    @Override
    public void checkPluginUpgrade(Context context) {
        PluginsRequest request = new PluginsRequest(new IRequestCallBack<PluginsResponse>() {
            @Override
            public void onResponse(BaseStatus status, PluginsResponse response) {
                if (!status.isSuccessful() || null == response || null == response.data) {
                    Lg.w("checkPluginUpgrade failed");
                    return;
                }
                for (PluginsResponse.Plugin plugin : response.data) {
                    Lg.i("plugin upgrade " + plugin.name + " versionCode=" + plugin.versionCode);
                }
            }
        });
        request.versionCode = String.valueOf(ConfigValues.getVersionCode());
        execOnIo(request);
    }

    @Override
    public void reportAppVersion(Context context, String branchName, String versionName, int versionCode, String gitSHA1) {
        ReportRequest request = new ReportRequest(new IRequestCallBack<ReportResponse>() {
            @Override
            public void onResponse(BaseStatus status, ReportResponse response) {
                Lg.i("reportAppVersion " + (status.isSuccessful() && null != response ? response.code : "failed"));
            }
        });
        request.branchName = branchName;
        request.versionName = versionName;
        request.versionCode = String.valueOf(versionCode);
        request.gitSHA1 = gitSHA1;
        execOnIo(request);
    }

    @Override
    public void checkAppUpgrade(Context context) {
        final Context appContext = context.getApplicationContext();
        final int current = ConfigValues.getVersionCode();
        LatestRequest request = new LatestRequest(new IRequestCallBack<LatestResponse>() {
            @Override
            public void onResponse(BaseStatus status, LatestResponse response) {
                if (!status.isSuccessful() || null == response || !response.isOK() || null == response.data
                        || response.data.versionCode <= current) {
                    Lg.i("checkAppUpgrade: no newer version than " + current);
                    return;
                }
                String nodeId = IUpLibTransContract.Factory.getSingleInstance().getITransMrg(appContext)
                        .putTransNode(new UpTransNode(response.data));
                final Intent intent = new Intent("broadcast_upgrade");
                intent.putExtra("versionNode", response.data);
                intent.putExtra("transNodeId", nodeId);
                // sent from the main thread, so a screen that asked while creating itself has
                // registered its receiver by then
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                    }
                });
            }
        });
        request.versionCode = String.valueOf(current);
        request.channel = Environment.getChannel();
        execOnIo(request);
    }

    private static void execOnIo(PARequest<?> request) {
        Observable.<PARequest<?>>just(request).observeOn(Schedulers.io()).subscribe(new Action1<PARequest<?>>() {
            @Override
            public void call(PARequest<?> r) {
                r.exec();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Lg.e("upgrade request", e);
            }
        });
    }

    private static String url(String path) {
        return Environment.get("api.base.url") + path;
    }

    public static class LatestResponse extends PAResponse {
        public UpdateHostMgr.VersionNode data;
    }

    public static class ReportResponse extends PAResponse {
    }

    public static class PluginsResponse extends PAResponse {
        public List<Plugin> data;

        public static class Plugin {
            public String name;
            public int versionCode;
        }
    }

    public static class LatestRequest extends PARequest<LatestResponse> {
        @RequestParameter
        public String versionCode;
        @RequestParameter
        public String channel;

        public LatestRequest(IRequestCallBack<LatestResponse> callBack) {
            super(LatestResponse.class, callBack);
        }

        @Override
        protected String getReqMethod() {
            return "GET";
        }

        @Override
        protected String getReqUrl() {
            return url("/api/upgrade/latest");
        }
    }

    public static class ReportRequest extends PARequest<ReportResponse> {
        @RequestParameter
        public String branchName;
        @RequestParameter
        public String versionName;
        @RequestParameter
        public String versionCode;
        @RequestParameter
        public String gitSHA1;

        public ReportRequest(IRequestCallBack<ReportResponse> callBack) {
            super(ReportResponse.class, callBack);
        }

        @Override
        protected String getReqMethod() {
            return "POST";
        }

        @Override
        protected String getReqUrl() {
            return url("/api/upgrade/report");
        }
    }

    public static class PluginsRequest extends PARequest<PluginsResponse> {
        @RequestParameter
        public String versionCode;

        public PluginsRequest(IRequestCallBack<PluginsResponse> callBack) {
            super(PluginsResponse.class, callBack);
        }

        @Override
        protected String getReqMethod() {
            return "GET";
        }

        @Override
        protected String getReqUrl() {
            return url("/api/upgrade/plugins");
        }
    }
}
