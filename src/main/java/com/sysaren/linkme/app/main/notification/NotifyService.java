/*
 * Keeps an ongoing foreground notification that shows whether Wi-Fi or a VPN is active, together
 * with one recommended item fetched from a server. onCreate builds the notification views and
 * builder, seeds the network state with a direct query, posts the first notification and then
 * registers a receiver. Network broadcasts update mCurWifi and mCurVpn and call refreshNotify only
 * when the state really changes; that fills the views, posts them through startForeground and
 * schedules a delayed suggestion fetch. The suggestion is cached as JSON in shared preferences and
 * read back when views are filled and when the user taps it. Clicks on the notification come back
 * as broadcasts to the same receiver, and all network reporting runs on io threads with results
 * delivered on the main thread.
 */
package com.sysaren.linkme.app.main.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sysaren.linkme.app.main.R;
import com.sysaren.linkme.app.main.TraceUtils;
import com.sysaren.linkme.app.main.request.CollectUserInfoRequest;
import com.sysaren.linkme.app.main.request.NotifySugRequest;
import com.sysaren.linkme.app.main.response.CollectUserInfoResponse;
import com.sysaren.linkme.app.main.response.NotifySugResponse;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.AppUtil;
import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.immutable.utils.RSAUtils;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.biswifi.ILibBisWifiContract;
import com.sysaren.linkme.lib.location.ILibLocationContract;
import com.sysaren.linkme.lib.location.entity.Location;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.OkHttpUtils;
import com.sysaren.linkme.lib.secure.ILibSecureContract;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.wequick.small.Small;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NotifyService extends Service {
    /**
     * Single id passed to startForeground, so every refresh replaces the same notification instead
     * of adding a new one.
     */
    private static final int NOTIFY_ID = 1000;
    /**
     * Each PendingIntent gets its own request code, so FLAG_CANCEL_CURRENT on one of them cannot
     * replace another, such as the tospeed intent replacing the toservice one.
     */
    private static final int REQUESTCODE_ID1 = 1001;
    private static final int REQUESTCODE_ID2 = 1002;
    private static final int REQUESTCODE_ID3 = 1003;
    private static final int REQUESTCODE_ID4 = 1004;

    /**
     * Label values sent by uploadToMySer: SHOW_ACTION when a new suggestion is displayed,
     * CLICK_ACTION when the user opens it.
     */
    public static final String SHOW_ACTION = "show";
    public static final String CLICK_ACTION = "click";

    private static final int VPN_CLOSED = 0;
    private static final int VPN_OPEN = 1;
    private static final int WIFI_DISCONNECTED = 0;
    private static final int WIFI_CONNECTED = 1;
    /**
     * -1 means "not known yet", so the first broadcast of either kind always counts as a change;
     * for example, a VPN-closed event at startup moves mCurVpn from -1 to 0 and triggers a
     * refresh.
     */
    private int mCurVpn = -1;
    private int mCurWifi = -1;

    private NotifyBroadcastReceiver mBroadcastReceiver;
    private NotificationCompat.Builder      mBuilder;
    private RemoteViews mRemoteViews;
    private Context     mContext;
    private String userAgent;
    /**
     * Holds the suggestion-fetch subscriptions; onDestroy unsubscribes them so a pending timer or
     * request no longer delivers into a destroyed service.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The host framework's context, not the service itself, is used for views, preferences,
        // image loading and starting activities.
        mContext = Small.getContext();

        // A throwaway WebView is created only to read the default browser user agent, which
        // sendImpRequests sends as the User-Agent header; it is destroyed at once.
        WebView webView = new WebView(mContext);
        userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();

        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification_small);
        // Text color follows the system notification theme, white on a dark background and
        // near-black otherwise, and is applied to all four text views.
        int fontColor = NotifyUtils.isDarkNotificationTheme(mContext) ? Color.WHITE : 0xFF181817;
        mRemoteViews.setTextColor(R.id.txt_top, fontColor);
        mRemoteViews.setTextColor(R.id.txt_sub, fontColor);
        mRemoteViews.setTextColor(R.id.txt_service_name, fontColor);
        mRemoteViews.setTextColor(R.id.txt_service_description, fontColor);

        // On the devices and system versions matched here, the left image area and the right
        // message area are hidden, leaving only the remaining layout.
        if( "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || NotifyUtils.isEMUIBelowOf(4) || NotifyUtils.isOppoBelow6()) {  //适配小米、emui、oppo版本
            mRemoteViews.setViewVisibility(R.id.root, View.GONE);   //隐藏左右图片
            mRemoteViews.setViewVisibility(R.id.rl_msg_right, View.GONE);
            Lg.i(NotifyUtils.TAG + " hide left right");
        }
        // The builder is created once and reused on every refresh; only its content view changes.
        mBuilder = new NotificationCompat.Builder(mContext);
        int icon = R.drawable.ic_logo;
        // From Lollipop on, the system draws small icons as single-color silhouettes, so a
        // colorless variant of the logo is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_logo_without_color;
        }
        mBuilder.setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // openNotify runs before the receiver is registered. An early broadcast that matches the
        // state it already set does nothing, because each state handler refreshes only on a
        // change.
        openNotify();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("action.vpn.state_change");
        filter.addAction("com.sysaren.linkme.notify.toservice");
        filter.addAction("com.sysaren.linkme.notify.toflow");
        filter.addAction("com.sysaren.linkme.notify.towifi");
        filter.addAction("com.sysaren.linkme.notify.tospeed");
        filter.addAction("com.sysaren.linkme.notify.open");
        filter.addAction("com.sysaren.linkme.notify.close");
        // One receiver handles both the system network events and the notification's own click
        // actions, which setRemoteData wraps in PendingIntents.
        mBroadcastReceiver = new NotifyBroadcastReceiver();
        registerReceiver(mBroadcastReceiver, filter);
    }

    @SuppressWarnings("all")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // rebuilds everything, and the start intent itself is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receiver is dropped first so that no broadcast can refresh the notification while it
        // is being removed. After that, the pending suggestion fetch is cancelled.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        cancelNotify();
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }


    /**
     * All four state handlers share one rule: they refresh only on a real transition, so repeated
     * broadcasts with the same state neither rebuild the notification nor start another suggestion
     * fetch.
     */
    private void onVpnOpened() {
        if (mCurVpn != VPN_OPEN) {
            mCurVpn = VPN_OPEN;
            refreshNotify();
        }
    }

    private void onVpnClosed() {
        if (mCurVpn != VPN_CLOSED) {
            mCurVpn = VPN_CLOSED;
            refreshNotify();
        }
    }

    private void onWifiConnected() {
        if (mCurWifi != WIFI_CONNECTED) {
            mCurWifi = WIFI_CONNECTED;
            refreshNotify();
        }
    }

    private void onWifiDisconnected() {
        if (mCurWifi != WIFI_DISCONNECTED) {
            mCurWifi = WIFI_DISCONNECTED;
            refreshNotify();
        }
    }

    @SuppressWarnings("all")
    private void openNotify() {
        // Only one flag is seeded, depending on the current type. For example, on Wi-Fi mCurWifi
        // becomes 1 and mCurVpn keeps its previous value, while an unknown type changes neither.
        // The open broadcast also uses this method to show the notification again after a close.
        int curNetType = NetworkUtils.getCurNetType(mContext);
        // 1: WiFi, 2: VPN
        if (NetTypes.WIFI == curNetType) {
            mCurWifi = WIFI_CONNECTED;
        } else if (NetTypes.VPN == curNetType) {
            mCurVpn = VPN_OPEN;
        }
        refreshNotify();
    }

    private void cancelNotify() {
        try {
            // stopForeground(true) also removes the notification. Any exception is logged and
            // swallowed so that onDestroy still unregisters and unsubscribes.
            stopForeground(true);
        } catch (Exception e) {
            Lg.w(NotifyUtils.TAG, e);
        }
    }

    private void goToFlow() {
        mContext.startActivity(mainIntent("paxklinkme://open?page=flow"));
        // The click status is 1 when the VPN is open and 3 otherwise, matching the status codes
        // used elsewhere in this class.
        TraceUtils.recordMultiKeyValue(DataRecordType.Actions.NOTIFICATION_CLICK_BTN, "status", mCurVpn == VPN_OPEN ? "1" : "3");
    }

    private void goToWiFi() {
        mContext.startActivity(mainIntent("paxklinkme://open?page=wifi"));
    }

    private void goToSpeed() {
        // The Wi-Fi page is started before the speed page. The status value 2 is the same code
        // showViewsByType records for the Wi-Fi-connected view.
        mContext.startActivity(mainIntent("paxklinkme://open?page=wifi"));
        mContext.startActivity(mainIntent("paxklinkme://open?page=speed"));
        TraceUtils.recordMultiKeyValue(DataRecordType.Actions.NOTIFICATION_CLICK_BTN, "status", "2");
    }

    private void onSerClick() {
        // The service page always opens. The cached suggestion's URL is opened as well only when
        // the cache holds a non-empty URL.
        mContext.startActivity(mainIntent("paxklinkme://open?page=service&jmpsrc=6"));

        NotifySugResponse sugData = getSugData();
        if(null != sugData && null != sugData.data && null != sugData.data.contentInfo && !TextUtils.isEmpty(sugData.data.contentInfo.url)) {
            mContext.startActivity(mainIntent(sugData.data.contentInfo.url));
            Lg.i(NotifyUtils.TAG + sugData.data.contentInfo.url);
            // A click also pings every click-monitor URL and reports a CLICK_ACTION event. For one
            // source value, statisticId replaces conCode in the tracking record.
            sendImpRequests(sugData.data.contentInfo.clickUrl); //发送点击监测
            uploadToMySer(sugData, CLICK_ACTION); //行为上报

            String concode = sugData.data.contentInfo.conCode;
            if("link_me".equals(sugData.data.contentInfo.source)) {
                concode = sugData.data.contentInfo.statisticId;
            }
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.NOTIFICATION_CLICK_SUGGEST, "concode", concode, "source", sugData.data.contentInfo.source, "cid", sugData.data.contentInfo.cid);
        } else {
            // Even without a usable suggestion the click is still recorded, with all three values
            // empty.
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.NOTIFICATION_CLICK_SUGGEST, "concode", "", "source", "", "cid", "");
        }
    }

    private Intent mainIntent(String dataString) {
        // The intent names the main activity explicitly. FLAG_ACTIVITY_NEW_TASK is required
        // because these activities are started from a service context, not from an activity.
        Intent mainInt = new Intent();
        ComponentName comp = new ComponentName("com.sysaren.linkme.app.main", "com.sysaren.linkme.app.main.MainActivity");
        mainInt.setComponent(comp);
        mainInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The same string is passed both as the "small-query" extra and as the intent data URI.
        bundle.putString("small-query", dataString);
        mainInt.putExtras(bundle);
        mainInt.setData(Uri.parse(dataString));
        return mainInt;
    }

    /**
     * 刷新通知栏
     */
    private void refreshNotify() {
        // The allow flag reads as false when it was never written. In that case nothing is posted
        // and no suggestion fetch is scheduled.
        if (!isNotifyOpened()) { //没开通知栏
            Lg.i(NotifyUtils.TAG + " notification off");
            return;
        }
        Lg.i(NotifyUtils.TAG + " refreshNotify mCurVpn=" + mCurVpn + "\tmCurWifi=" + mCurWifi);
        showViewsByType(getNetTypes());
    }

    private boolean isNotifyOpened() {
        String kvFileName = "pref_lib_bisbridge";
        String allow_notify = "allow_notify";
        return ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, kvFileName).get(allow_notify, false);
    }

    /**
     * Wi-Fi takes priority over VPN. For example, mCurWifi=1 with mCurVpn=1 gives WIFI, mCurWifi=0
     * with mCurVpn=1 gives VPN, and both at -1 give UNKNOW.
     */
    private int getNetTypes() {
        int r = 0;
        if (mCurWifi != WIFI_CONNECTED) {
            r = mCurVpn == VPN_OPEN ? NetTypes.VPN : NetTypes.UNKNOW;
        } else {
            r = NetTypes.WIFI;
        }
        return r;
    }

    private void showViewsByType(int netType) {
        // Only the Wi-Fi case shows the SSID and wires the text area to the speed-test action.
        // Every other type, VPN included, shows the connect prompt wired to the Wi-Fi page.
        if (NetTypes.WIFI == netType) {
            String SSID = ILibBisWifiContract.Factory.getSingleInstance().getCurrentSSID(mContext);
            setRemoteData(netType, "已连接" + SSID, "体验测速，了解WiFi状态", "com.sysaren.linkme.notify.tospeed", REQUESTCODE_ID1);
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.NOTIFICATION_SHOW, "status", "2");
        } else {
            setRemoteData(netType, "未连接WiFi", "点我一键连WiFi", "com.sysaren.linkme.notify.towifi", REQUESTCODE_ID3);
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.NOTIFICATION_SHOW, "status", "3");
        }
        // The notification is posted first with whatever suggestion is already cached. The fetch
        // then runs, and a changed result triggers another refresh.
        refresh();
        getRemoteSuggestData();
    }

    private void refresh() {
        if (mBuilder != null) {
            Notification notification = null;
            try {
                // The shared RemoteViews object holds every change made so far, including
                // asynchronous image updates, so each call re-posts the latest state.
                mBuilder.setContent(mRemoteViews);
                Lg.i(NotifyUtils.TAG + " refresh notification");

                notification = mBuilder.build();
                // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                // startForeground is used both for the first post and for every update of the same
                // NOTIFY_ID; a failure is only logged and the previous notification stays.
                startForeground(NOTIFY_ID, notification);
            } catch (Exception e) {
                Lg.w(NotifyUtils.TAG, e);
            }
        } else {
            Lg.i(NotifyUtils.TAG + " mBuilder == null || mManager == null");
        }
    }

    private void getRemoteSuggestData() {
        Lg.i(NotifyUtils.TAG + " start getRemoteSuggestData");
        mSubscriptions.add(Observable.timer(2, TimeUnit.SECONDS)       //做延时2秒
                .flatMap(new Func1<Long, Observable<NotifySugResponse>>() {
                    @Override
                    public Observable<NotifySugResponse> call(Long aLong) {
                        // This Observable bridges the request callback into Rx and emits at most
                        // one value. Results that arrive after unsubscription are dropped.
                        return Observable.create(new Observable.OnSubscribe<NotifySugResponse>() {
                            @Override
                            public void call(final Subscriber<? super NotifySugResponse> subscriber) {
                                Lg.i(NotifyUtils.TAG + " start sendRequest getRemoteSuggestData");
                                NotifySugRequest sugRequest = new NotifySugRequest(new IRequestCallBack<NotifySugResponse>() {
                                    @Override
                                    public void onResponse(BaseStatus status, NotifySugResponse data) {
                                        if (subscriber.isUnsubscribed()) {
                                            return;
                                        }
                                        // A response succeeds only with a success status and a
                                        // non-null data body. Otherwise the status throwable is
                                        // passed on, or an IOException when the status has none,
                                        // and the subscriber only logs it.
                                        if (status.isSuccessful() && data != null && data.data != null) {
                                            subscriber.onNext(data);
                                            subscriber.onCompleted();
                                        } else {
                                            subscriber.onError(status.getThrowable() != null ? status.getThrowable() : new IOException("no suggestion"));
                                        }
                                    }
                                });

                                sugRequest.appPackage = Small.getContext().getPackageName();
                                sugRequest.os = "Android";
                                Location location = ILibLocationContract.Factory.getInstance().getCurrentLocation();
                                if (null != location) {
                                    sugRequest.lat = location.getLatitude();
                                    sugRequest.lng = location.getLongitude();
                                }else {
                                    Lg.d("location is null");
                                }
                                sugRequest.appName = "LinkMe";
                                sugRequest.imsi = NetworkUtils.transferNetworkProvider(AppUtil.getProvidersName(mContext));
                                String imei = DeviceUtil.getImei(mContext);
                                // When the IMEI is empty, the device id is sent in its place.
                                if (TextUtils.isEmpty(imei)) {
                                    imei = DeviceUtil.getDeviceId(mContext);
                                }
                                sugRequest.imei = imei;
                                sugRequest.mac = DeviceUtil.getMac(mContext);
                                sugRequest.network = NetworkUtils.transferNetworkType(AppUtil.getNetworkClass(mContext));
                                sugRequest.adType = "2";
                                sugRequest.adid = DeviceUtil.getDeviceId(mContext);
                                sugRequest.osType = DeviceUtil.getSystemVersion();
                                sugRequest.nonce = RSAUtils.nonce(8);
                                sugRequest.stimestamp = String.valueOf(System.currentTimeMillis());
                                sugRequest.width = AppUtil.getScreenWidth(mContext) + "";
                                sugRequest.height = AppUtil.getScreenHeight(mContext) + "";
                                sugRequest.contentType = "suggest";
                                // The signature covers adid, stimestamp and nonce in that order,
                                // so all three must be assigned before this line.
                                sugRequest.signature = ILibSecureContract.Factory.getSingleInstance().getSignature(ILibSecureContract.SingleKeyType.PADC_HUZHONG, new String[]{sugRequest.adid, sugRequest.stimestamp, sugRequest.nonce});
                                sugRequest.exec();
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NotifySugResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.w(NotifyUtils.TAG, e);
                    }

                    @Override
                    public void onNext(NotifySugResponse data) {
                        // If the result equals the cached copy, nothing happens. This ends the
                        // cycle where a refresh schedules a fetch and a changed fetch triggers
                        // another refresh.
                        if (data != null && data.data != null && data.data.contentInfo != null) {
                            Lg.i(NotifyUtils.TAG + " getRemoteSuggestData suc");
                            if (data.equals(getSugData())) { //推荐数据没变不上报展示
                                return;
                            }
                            setSugData(data);
                            // The new data is cached even when notifications are not allowed, so
                            // it shows on the next refresh. Exposure is reported only together
                            // with an actual refresh.
                            if (NotifyUtils.isNotifyAllowed()) {
                                uploadExposure(data);
                                refreshNotify();
                            }
                        }
                    }
                }));
    }

    private void uploadExposure(NotifySugResponse data) {
        Lg.i(NotifyUtils.TAG + " start uploadExposure");
        // Callers must pass data with a non-null contentInfo; onNext checks this before calling.
        sendImpRequests(data.data.contentInfo.monitorUrl); //发送曝光监控
        uploadToMySer(data, SHOW_ACTION); //曝光上报
    }

    /**
     * Sends one report about a suggestion. It relies on data.data.contentInfo being non-null,
     * which onSerClick and onNext both check before calling.
     */
    private void uploadToMySer(final NotifySugResponse data, final String label) {
        Observable.create(new Observable.OnSubscribe<CollectUserInfoResponse>() {
            @Override
            public void call(final Subscriber<? super CollectUserInfoResponse> subscriber) {
                CollectUserInfoRequest collectUserInfoRequest = new CollectUserInfoRequest(new IRequestCallBack<CollectUserInfoResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, CollectUserInfoResponse data) {
                        if(subscriber.isUnsubscribed()) {return;}
                        if(status.isSuccessful()) {
                            subscriber.onNext(data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(status.getThrowable());
                        }
                    }
                });

                Location location = ILibLocationContract.Factory.getInstance().getCurrentLocation();
                // Coordinates are sent only when a location is known; otherwise the request keeps
                // its default values.
                if(null != location) {
                    collectUserInfoRequest.lat  = location.getLatitude();
                    collectUserInfoRequest.lng  = location.getLongitude();
                } else {
                    Lg.d("location is null");
                }
                collectUserInfoRequest.imei = DeviceUtil.getImei(mContext);
                collectUserInfoRequest.idfa = DeviceUtil.getDeviceId(mContext);
                collectUserInfoRequest.pid  = data.data.contentInfo.pid;

                collectUserInfoRequest.openid = ILibBisAuthContract.Factory.getSingleInstance().getOpenId();
                collectUserInfoRequest.duration = "0";

                collectUserInfoRequest.conType = data.data.contentInfo.conType;
                collectUserInfoRequest.deviceId = DeviceUtil.getDeviceId(mContext);
                collectUserInfoRequest.adType = data.data.contentInfo.source;
                collectUserInfoRequest.adId = data.data.contentInfo.conCode;

                collectUserInfoRequest.reportType = "2";
                collectUserInfoRequest.label = label;
                collectUserInfoRequest.aid = data.data.contentInfo.conCode;
                collectUserInfoRequest.pdid = DeviceUtil.getImei(mContext);
                collectUserInfoRequest.nt = NetworkUtils.transferNetworkType(AppUtil.getNetworkClass(mContext));
                collectUserInfoRequest.show_time = String.valueOf(0);

                // Touch coordinates, duration and show time are always sent as zero for these
                // reports.
                collectUserInfoRequest.dx = String.valueOf(0);
                collectUserInfoRequest.dy = String.valueOf(0);
                collectUserInfoRequest.ux = String.valueOf(0);
                collectUserInfoRequest.uy = String.valueOf(0);

                collectUserInfoRequest.timestamp = String.valueOf(System.currentTimeMillis());
                collectUserInfoRequest.nonce = RSAUtils.nonce(8);
                collectUserInfoRequest.logExtra = "";
                // The signature is built from deviceId, the request's value field as it stands,
                // timestamp and nonce, in that order, after all of them are set.
                collectUserInfoRequest.signature = ILibSecureContract.Factory.getSingleInstance().getSignature(ILibSecureContract.SingleKeyType.PADC_HUZHONG, new String[]{collectUserInfoRequest.deviceId, collectUserInfoRequest.value + "", collectUserInfoRequest.timestamp, collectUserInfoRequest.nonce});
                collectUserInfoRequest.exec();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectUserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.w(NotifyUtils.TAG, e);
                    }

                    @Override
                    public void onNext(CollectUserInfoResponse data) {
                        // The result is only logged; a failed report is not retried.
                        if(null != data && data.isOK()) {
                            Lg.i(NotifyUtils.TAG + " uploadMySer suc");
                        } else {
                            Lg.i(NotifyUtils.TAG + " uploadMySer fail");
                        }
                    }
                });
    }

    /**
     * 填充通知栏左侧文字、推荐内容及点击事件
     */
    private void setRemoteData(int type, String topText, String subText, String action, int reqCode) {
        // The top text area is hidden by default and shown again only for Wi-Fi, so a switch away
        // from Wi-Fi hides it again.
        mRemoteViews.setViewVisibility(R.id.ll_msg_top, View.GONE);
        if (NetTypes.WIFI == type) {
            mRemoteViews.setViewVisibility(R.id.ll_msg_top, View.VISIBLE);
        }
        mRemoteViews.setTextViewText(R.id.txt_top, topText);
        mRemoteViews.setTextViewText(R.id.txt_sub, subText);
        NotifySugResponse sugData = getSugData();
        String title = "为您推荐";
        // The title falls back to the default whenever there is no cached suggestion or its title
        // is empty.
        if (null != sugData && null != sugData.data && null != sugData.data.contentInfo) {
            title = sugData.data.contentInfo.title;
            if (TextUtils.isEmpty(title)) {
                title = "为您推荐";
            }
            String imgUrl = sugData.data.contentInfo.imgUrl;
            Lg.i(NotifyUtils.TAG + " sug imgUrl:" + imgUrl);
            if(!TextUtils.isEmpty(imgUrl)) {
                // The image loads asynchronously; the callback writes into the same RemoteViews
                // and re-posts the notification, but only while notifications are still enabled.
                ILibStorageContract.Factory.getSingleInstance(mContext).getImageCacheManager().getImage(imgUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        Lg.i(NotifyUtils.TAG + " load notify image succeed");
                        if (isNotifyOpened()) {
                            Bitmap bitmap = imageContainer.getBitmap();
                            // The image loader can call onResponse first with a null bitmap before
                            // the download finishes, so only a real bitmap updates the view.
                            if (null != bitmap) {
                                mRemoteViews.setImageViewBitmap(R.id.iv_service, bitmap);
                                refresh();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Lg.i(NotifyUtils.TAG + " load notify image failed");
                        if (isNotifyOpened()) {
                            // On a failed load a placeholder drawable replaces the image so the
                            // previous item's picture does not stay visible.
                            mRemoteViews.setImageViewResource(R.id.iv_service, R.drawable.em_loading_dot_dark);
                            refresh();
                        }
                    }
                });
            }
        }
        mRemoteViews.setTextViewText(R.id.txt_service_name, title);
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
        // the text area always fires the action from the latest refresh.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (NetTypes.WIFI == type) {
            // The top area is clickable only in the Wi-Fi layout, the only layout where it is
            // visible.
            mRemoteViews.setOnClickPendingIntent(R.id.ll_msg_top, pendingIntent);
        }
        mRemoteViews.setOnClickPendingIntent(R.id.rl_msg, pendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_name, pendingIntent);

        Intent clickIntent = new Intent("com.sysaren.linkme.notify.toservice");
        clickIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The suggestion item always sends the toservice action under its own request code,
        // whatever the network state.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(mContext, REQUESTCODE_ID4, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.service_item, clickPendingIntent);
    }

    private void setSugData(NotifySugResponse data) {
        // A null result is ignored, so the previous cached suggestion stays in place.
        if (null != data) {
            String jsonStr = new Gson().toJson(data);
            ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "notify_suggest")
                    .put("suggestData", jsonStr);
        }
    }

    private NotifySugResponse getSugData() {
        NotifySugResponse data = null;
        String key = "suggestData";
        // Returns null when nothing is cached, the string is empty, or the JSON does not parse.
        // The string is parsed again on each call, and refreshes, clicks and fetch results all
        // call it.
        String jsonStr = ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "notify_suggest").get(key, null);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                data = new Gson().fromJson(jsonStr, NotifySugResponse.class);
            } catch (JsonSyntaxException e) {
                Lg.w(NotifyUtils.TAG, e);
            }
        }
        return data;
    }

    private class NotifyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.vpn.state_change".equals(action)) {
                int state = intent.getIntExtra("vpn_state_code", -1);
                Lg.i(NotifyUtils.TAG + " vpn state change:" + state);
                // Only state code 20009 counts as open. Any other value, including the -1 default
                // for a missing extra, counts as closed.
                if (state == 20009) {
                    onVpnOpened();
                } else {
                    onVpnClosed();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    // Only CONNECTED and DISCONNECTED change the state; intermediate states such
                    // as CONNECTING are ignored.
                    if (state.equals(NetworkInfo.State.CONNECTED)) {
                        onWifiConnected();
                    } else if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                        onWifiDisconnected();
                    }
                } else {
                    Lg.i(NotifyUtils.TAG + " wifi unknow");
                }
            } else if ("com.sysaren.linkme.notify.toservice".equals(action)) {
                Lg.i(NotifyUtils.TAG + " goto service");
                // Every click action collapses the status bar before navigating, so the opened
                // page is not hidden behind the shade.
                NotifyUtils.collapseStatusBar(context);
                onSerClick();
            } else if ("com.sysaren.linkme.notify.toflow".equals(action)) {
                Lg.i(NotifyUtils.TAG + " goto flow");
                NotifyUtils.collapseStatusBar(context);
                goToFlow();
            } else if ("com.sysaren.linkme.notify.towifi".equals(action)) {
                Lg.i(NotifyUtils.TAG + " goto wifi");
                NotifyUtils.collapseStatusBar(context);
                goToWiFi();
            } else if ("com.sysaren.linkme.notify.tospeed".equals(action)) {
                Lg.i(NotifyUtils.TAG + " goto speed");
                NotifyUtils.collapseStatusBar(context);
                goToSpeed();
            } else if ("com.sysaren.linkme.notify.open".equals(action)) {
                Lg.i(NotifyUtils.TAG + " open notify");
                openNotify();
            } else if ("com.sysaren.linkme.notify.close".equals(action)) {
                Lg.i(NotifyUtils.TAG + " close notify");
                // Close removes the notification but leaves the receiver registered. A later
                // network change can post it again if the allow flag is still set.
                cancelNotify();
            }
        }
    }

    private void sendImpRequests(List<String> urls) {
        // A null or empty list is a no-op, and blank entries are dropped after trimming.
        if(urls == null || urls.size() == 0) {
            return;
        }
        Observable.from(urls)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String url) {
                        return !TextUtils.isEmpty(url.trim());
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(final String url) {
                        return Observable
                                .create(new Observable.OnSubscribe<String>() {
                                    @Override
                                    public void call(Subscriber<? super String> subscriber) {
                                        Map<String, String> header = new HashMap<>();
                                        header.put("User-Agent", userAgent);
                                        // Each monitor URL gets a synchronous GET with the WebView
                                        // user agent. The GET runs on the io thread chosen by the
                                        // outer subscribeOn, so the pings go out one after
                                        // another.
                                        String result = OkHttpUtils.getSync(url, header, "");
                                        if(subscriber.isUnsubscribed()) {
                                            return;
                                        }
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                    }
                                })
                                .onErrorResumeNext(new Func1<Throwable, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(Throwable throwable) {
                                        // A failed ping becomes an empty string, so one bad URL
                                        // does not stop the remaining ones.
                                        return Observable.just("");
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.w(NotifyUtils.TAG,e);
                    }

                    @Override
                    public void onNext(String response) {
                        // Responses are only logged; nothing else depends on them.
                        Lg.i(NotifyUtils.TAG + " meishu suc\t" + response);
                    }
                });

    }
}
