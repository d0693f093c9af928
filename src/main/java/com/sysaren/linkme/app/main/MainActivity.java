package com.sysaren.linkme.app.main;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.mlink.MLinkCallback;

import com.alibaba.fastjson.JSONObject;
import com.sysaren.linkme.app.main.appinfo.ApkTool;
import com.sysaren.linkme.app.main.contract.MainContract;
import com.sysaren.linkme.app.main.notification.NotifyService;
import com.sysaren.linkme.app.main.presenter.MainPresenter;
import com.sysaren.linkme.app.main.response.PopupRegisteredResponse;
import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.immutable.SPRecord;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.AppUtil;
import com.sysaren.linkme.immutable.utils.BaseUtil;
import com.sysaren.linkme.immutable.utils.CiUtil;
import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.immutable.utils.StringUtil;
import com.sysaren.linkme.immutable.utils.TimeUtil;
import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.background.UniversalService;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisauth.entity.UserData;
import com.sysaren.linkme.lib.bisbridge.Settings;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.bisbus.entity.StickyEvent;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.bisflow.ILibFlowContract;
import com.sysaren.linkme.lib.bisflow.net.vpn.RemainFlowResponse;
import com.sysaren.linkme.lib.bisflow.utils.AppUtils;
import com.sysaren.linkme.lib.bismsg.ILibBisMsgContract;
import com.sysaren.linkme.lib.bisnav.ILibBisNavContract;
import com.sysaren.linkme.lib.bisnav.PageJumpUtil;
import com.sysaren.linkme.lib.bispush.forbidden.IPushInit;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;
import com.sysaren.linkme.lib.biswifi.ILibBisWifiContract;
import com.sysaren.linkme.lib.biswifi.entity.WItem;
import com.sysaren.linkme.lib.biswifi.module.detectnet.NetCapability;
import com.sysaren.linkme.lib.biswifi.module.detectnet.NetDetectCallback;
import com.sysaren.linkme.lib.biswifi.module.detectnet.NetInfo;
import com.sysaren.linkme.lib.biswifi.module.detectnet.NetState;
import com.sysaren.linkme.lib.config.ConfigValues;
import com.sysaren.linkme.lib.location.ILibLocationContract;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.storage.ISharedPreference;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.upgrade.IUpgradeContract;
import com.sysaren.linkme.lib.upgrade.UpdateHostMgr;
import com.sysaren.linkme.lib.upgrade.UpgradeView;
import com.sysaren.linkme.lib.upgrade.trans.IUpLibTransContract;
import com.sysaren.linkme.lib.upgrade.trans.UpTransNode;
import com.sysaren.linkme.lib.widget.StatusBarUtil;
import com.sysaren.linkme.lib.widget.ToastUtil;
import com.sysaren.linkme.lib.widget.activity.BackAvailable;
import com.sysaren.linkme.lib.widget.activity.BaseMVPActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.wequick.small.Small;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseMVPActivity<MainPresenter> implements MainContract.View, MainBottomLayout.TabListener, PageJumpUtil.OnChangeTab, NetDetectCallback {
    public static final String MW_QUERY_PARAMETER = "url";
    private BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            tryUpgradeShow(extras);
        }
    };
    private MainBottomLayout bottomLayout;
    private MainBottomLayout.Tab<? extends Fragment> mainTab;
    private MainBottomLayout.Tab<? extends Fragment> flowTab;
    private MainBottomLayout.Tab<? extends Fragment> serviceTab;
    private MainBottomLayout.Tab<? extends Fragment> selfTab;
    private CustomWalletView customWalletView;
    private LocalBroadcastManager broadcastManager;
    private IntentFilter intentFilter;
    private UpgradeView upgradeView;
    private int shownUpgradeVersionCode;
    private AtomicBoolean isQueryReward = new AtomicBoolean(false);
    private boolean isQueryRegRewardInfo = false;
    private boolean isCheckUnRegPopup = false;
    private boolean isCheckRegPopup = false;
    private boolean isShowWalletEntry = true, isDxWalletTitleShow = false, isDxUserWalletTitleShow = false;
    private boolean isFirstLaunch = false;
    private IPushInit mPushInit;
    private Handler handler;
    private float xInScreen, yInScreen, xDownInScreen, yDownInScreen;
    private int lastY;
    private DialogPopup mRegRewardPopup;
    private RewardDialogPopup mRewardPopup;
    private PopupReg reg;
    private String queryJmpUrl;
    private static String[] sUris = new String[]{"w", "flow", "service", "user"};
    private boolean isShowingRedPt;
    private String runInBackgroundAction = "isRunInBackground";//应用在后台的广播
    private BroadcastReceiver runInBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRunInBack = intent.getBooleanExtra(runInBackgroundAction, false);
            if (isRunInBack) {
                Lg.d("location isRunInBackground 应用在后台");
                //移除当前界面定位
                ILibLocationContract.Factory.getInstance().removeLocationUpdate();
                //切换App到后台
                TraceUtils.recordAction(DataRecordType.Actions.SYSTEM_RUN_BACKGROUND);
            } else {
                Lg.d("location isRunInBackground 应用在前台");
                ILibLocationContract.Factory.getInstance().removeLocationUpdate();
                ILibLocationContract.Factory.getInstance().init(Small.getContext());
                ILibLocationContract.Factory.getInstance().requestLocationUpdate();
                //app从后台切换到前台
                TraceUtils.recordAction(DataRecordType.Actions.SYSTEM_BACK_APP);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ILibBisWifiContract.Factory.getSingleInstance().addNetDetectCallback(this);
        startUniversalService();
        registerBus();
        ILibBisAuthContract.Factory.getSingleInstance().loginAsync();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter("broadcast_upgrade");
        broadcastManager.registerReceiver(upgradeReceiver, intentFilter);
        broadcastManager.registerReceiver(runInBackReceiver, new IntentFilter(runInBackgroundAction));
        handler = new Handler();
        handlePseudoProtocol(getIntent());
        recordLoadingData();
        TraceUtils.recordMultiKeyValue(DataRecordType.Actions.COMMON_APP_STARTS, "network", AppUtil.getNetworkClass(this));
        String uid = ILibBisAuthContract.Factory.getSingleInstance().getUid();
        String mobile = ILibBisAuthContract.Factory.getSingleInstance().getMobile();
        ILibTrackingContract.Factory.getSingleInstance().getTalkingData().onCioEvent(getApplicationContext(), "设备$用户信息", "PACommonInfo", uid, mobile);
        SPRecord.setConfigValuesVersionName(this, ConfigValues.getVersionName());
        IUpgradeContract.Factory.getSingleInstance().checkPluginUpgrade(this);
        IUpgradeContract.Factory.getSingleInstance().reportAppVersion(this, CiUtil.getBranchName(this), ConfigValues.getVersionName(), ConfigValues.getVersionCode(), ConfigValues.gitSHA1);
        if (SPRecord.getMWCacheSwitch(getApplicationContext())) {
            register(this); // 注册Mlink回调
            routerLink();
            MLinkAPIFactory.createAPI(this).deferredRouter();
        }
        uploadApkInfoIfDue();
        recordPushPerIsOpen();
        subscribe(getPresenter().getUnRegPopup(this));
        startService(new Intent(this, NotifyService.class));
        loadWalletConfig();
        initGeoLocation();
        loadUserRewardConfig();
    }

    /**
     * 统计推送通道是否开启
     */
    private void recordPushPerIsOpen() {
        long beforeTime = ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.main").get("key_record_push_pre_time", 0L);
        if (TimeUtil.isSameDayOfMillis(System.currentTimeMillis(), beforeTime)) {
            return;
        }
        String msg = "";
        switch (AppUtil.isNotificationEnabled(this)) {
            case 0:
            case 1:
                msg = "获取失败";
                break;
            case 2:
                msg = "on";
                break;
            case 3:
                msg = "off";
                break;
        }
        TraceUtils.recordMultiKeyValue(DataRecordType.Actions.PUSH_PERMISSION_SWITCH, "status", msg);
        ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.main").put("key_record_push_pre_time", System.currentTimeMillis());
    }

    private void loadWalletConfig() {
        isFirstLaunch = true;
        ILibBisCmsContract.Factory.getSingleInstance().loadWalletCfg(new ILibBisCmsContract.LoaderCallback() {
            @Override
            public void onLoadComplete(boolean isOk) {
                if (!isOk) {
                    //加载失败
                    showWalletEntry(false);
                } else {
                    //加载成功 - 拉取配置成功后，钱包返回钱包是否开启调用
                    boolean isOpen = ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.WALLET_SWITCH, true);
                    if (isOpen) {
                        //开关打开显示角标
                        showWalletEntry(true);
                    } else {
                        //开关关闭隐藏角标
                        hideWalletEntry();
                    }
                }
            }
        });
    }

    private void uploadApkInfoIfDue() {
        long currentTime = System.currentTimeMillis();
        final String beforeTime = ILibStorageContract.Factory.getSingleInstance(context).getSharedPreference(context, "com.sysaren.linkme.app.main").get("UPLOAD_ALL_APK_INFO", null);
        if (TextUtils.isEmpty(beforeTime)) {
            uploadApkInfo();
            ILibStorageContract.Factory.getSingleInstance(context).getSharedPreference(context, "com.sysaren.linkme.app.main").put("UPLOAD_ALL_APK_INFO", String.valueOf(currentTime));
        } else {
            long longBeforeTime = Long.parseLong(beforeTime);
            long offSet = currentTime - longBeforeTime;
            // 每15天上报一次
            if ((offSet / 86400000L) >= 15L) {
                uploadApkInfo();
                ILibStorageContract.Factory.getSingleInstance(context).getSharedPreference(context, "com.sysaren.linkme.app.main").put("UPLOAD_ALL_APK_INFO", String.valueOf(currentTime));
            }
        }
    }


    /**
     * 上报所有app信息
     */
    private void uploadApkInfo() {
        new Thread() {
            @Override
            public void run() {
                //扫描程序
                List<String> appInfos = ApkTool.scanLocalInstallAppList(getPackageManager());
                if (appInfos != null && appInfos.size() > 0) {
                    int appCount = appInfos.size();
                    int pageSize = 10;
                    if (pageSize < appCount) {
                        int dataCount = appCount / pageSize;
                        for (int i = 0; i < dataCount; i++) {
                            List<String> listPage = appInfos.subList(0, pageSize);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("app", listPage.toString());
                            TraceUtils.record(DataRecordType.Actions.APP_INFO_UPDATE, jsonObject.toString());
                            Lg.i("App info::::" + jsonObject.toString());
                            appInfos.subList(0, pageSize).clear();
                        }
                        if (!appInfos.isEmpty()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("app", appInfos.toString());
                            TraceUtils.record(DataRecordType.Actions.APP_INFO_UPDATE, jsonObject.toString());
                            Lg.i("App info::::" + jsonObject.toString());
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("app", appInfos.toString());
                        TraceUtils.record(DataRecordType.Actions.APP_INFO_UPDATE, jsonObject.toString());
                        Lg.i("App info::::" + jsonObject.toString());
                    }
                } else {
                    Lg.i("App info::::没有数据!!!");
                }
            }
        }.start();
    }

    /**
     * mlink路由拉起
     */
    private void routerLink() {
        if (SPRecord.getMWCacheSwitch(getApplicationContext())) {
            if (Small.getUri(this) != null) {
                String openUrl = null;
                try {
                    openUrl = Small.getUri(this).getQueryParameter("openurl");
                } catch (Exception e) {
                    Lg.d("This isn't a hierarchical URI.(openurl)");
                }
                if (!TextUtils.isEmpty(openUrl)) {
                    Lg.i("MLink router data=" + openUrl);
                    MLinkAPIFactory.createAPI(this).router(Uri.parse(openUrl));
                } else {
                    Lg.i("MLink router checkYYB");
                    MLinkAPIFactory.createAPI(this).checkYYB();
                }
            } else {
                Lg.i("MLink checkYYB");
                MLinkAPIFactory.createAPI(this).checkYYB();
            }
        }
    }

    private static void register(final Context context) {
        MLinkAPIFactory.createAPI(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map paramMap, Uri uri, Context context) {
                Lg.d("MLink initMW registerDefault MainActivity uri=" + uri);
            }
        });
        MLinkAPIFactory.createAPI(context).register("PALMActivityKey", new MLinkCallback() {
            @Override
            public void execute(Map paramMap, Uri uri, Context context) {
                Lg.d("MLink initMW register MoreActivity uri=" + uri);
                if (uri != null) {
                    String urlQuery = null;
                    try {
                        urlQuery = uri.getQueryParameter(MW_QUERY_PARAMETER);
                    } catch (Exception e) {
                        Lg.d("This isn't a hierarchical URI.(openurl)");
                    }
                    if (!TextUtils.isEmpty(urlQuery) && BaseUtil.hasHttpProtocol(urlQuery)) {
                        Lg.d("MLink initMW register ActionItemActivity actionUrl=" + urlQuery);
                        sSubscription = startActionDelayed(200, context, urlQuery);
                    } else {
                        ILibBisNavContract.Factory.getSingleInstance().newPageJumper().handlePageJump(context, urlQuery);
                    }
                }
            }
        });
    }

    private static Subscription sSubscription;

    public static Subscription startActionDelayed(long delay, final Context context, final String actionUrl) {
        return Observable
                .timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        startActionItemActivity(context, actionUrl);
                    }
                });
    }

    public static void startActionItemActivity(Context context, String actionUrl) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.sysaren.linkme.lib.biswebview", "com.sysaren.linkme.lib.biswebview.ActionItemActivity");
            intent.setComponent(componentName);
            intent.putExtra("param_url", actionUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Lg.e(e);
        }
    }

    private void initGeoLocation() {
        //先remove之前设置的监听
        ILibLocationContract.Factory.getInstance().removeLocationUpdate();
        //先初始化
        ILibLocationContract.Factory.getInstance().init(Small.getContext());
        //发起位置请求
        ILibLocationContract.Factory.getInstance().requestLocationUpdate();
    }

    private void showWalletEntry(boolean isWifiToastShow) {
        if (null != customWalletView) {
            if ("self".equalsIgnoreCase(getCurrentTabName())) {
                customWalletView.setVisibility(View.GONE);
            } else {
                customWalletView.setVisibility(View.VISIBLE);
            }
            isShowWalletEntry = true;
        } else {
            return;
        }

        if (!ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
            //未登陆
            if (!isDxWalletTitleShow) {//第一次弹钱吧文案
                ILibBisCmsContract.Factory.getSingleInstance().loadWalletCfg(new ILibBisCmsContract.LoaderCallback() {
                    @Override
                    public void onLoadComplete(boolean isOk) {
                        //拉取配置结束在拉
                        if (isOk) {
                            ConfigConstant.Item item = ILibBisCmsContract.Factory.getSingleInstance().getItem(ConfigConstant.Column.WALLET_EXTERNAL_RIGHTS);
                            if (null != item && !TextUtils.isEmpty(item.adTitle)) {
                                showExternalRights(item.adTitle, false, true);
                                isDxWalletTitleShow = true;
                            } else {
                                showWalletRatesError(false);
                            }
                        } else {
                            //拉取配置失败，展示加入WLAN，提示文案
                            showWalletRatesError(false);
                            isDxWalletTitleShow = false;
                        }
                    }
                });
            }

            if (!ILibBisWifiContract.Factory.getSingleInstance().isWifiEnabled(getApplicationContext()) && isWifiToastShow) {
                //wifi 未开启
                String walletWifiDate = TimeUtil.getToday();//获取当天日期
                String showDate = ILibStorageContract.Factory.getSingleInstance(getApplicationContext()).getSharedPreference(getApplicationContext(), "com.sysaren.linkme.app.service").get("wifi_benefits_show", "");
                if (!walletWifiDate.equals(showDate)) {//判断当天是否有弹
                    ILibBisBusContract.Factory.getSingleInstance().send(new StickyEvent(59, null));
                }
            }
        } else {
            //登陆
            String jsessionid = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
            String netWorkText = DeviceUtil.getNetworkerStatus(getApplicationContext());
            subscribe(getPresenter().queryDynIncomeSchedule(this, jsessionid, netWorkText, false));
        }
    }

    /**
     * 隐藏钱包入口
     */
    private void hideWalletEntry() {
        customWalletView.setVisibility(View.INVISIBLE);
        isShowWalletEntry = false;
    }

    private void handlePseudoProtocol(Intent intent) {
        ILibBisNavContract.Factory.getSingleInstance().newPageJumper().setChangeTabListener(this);
        if (null != intent && null != intent.getData()) {
            ILibBisNavContract.Factory.getSingleInstance().newPageJumper().handleMainActivityPageJump(this, intent.getData());
        } else {
            ILibBisNavContract.Factory.getSingleInstance().newPageJumper().handleMainActivityPageJump(this, Small.getUri(this));
        }
    }

    /**
     * 统计广告页
     */
    private void recordLoadingData() {
        String statisticId = SPRecord.getStatisticId(this);
        if (SPRecord.getOpenAdFail(this)) {
            String error = SPRecord.getOpenAdFailReason(this);
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.AD_SHOW_FAIL_LAUNCH, "statisticId", statisticId, "msg", error);
        }
        if (SPRecord.getSkipAd(this)) {
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.AD_SHOW_SKIP_LAUNCH, "statisticId", statisticId);
        }
        if (SPRecord.getShowAdSuccess(this)) {
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.AD_SHOW_SUCCESS_LAUNCH, "statisticId", statisticId);
        }
        int openWifi = SPRecord.getOpenWifi(this);
        if (openWifi == 1) {
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.AD_SHOW_CHECK_OPEN_WIFI, "checkBox", "true");
        } else if (openWifi == 0) {
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.AD_SHOW_CHECK_OPEN_WIFI, "checkBox", "false");
        }
        if (openWifi != -1 && SPRecord.getDeclare(this)) {
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.SHARE_WIFI_SERVICES_CLICK);
        }
        if (SPRecord.getAdClick(this)) {
            TraceUtils.recordMultiKeyValue(DataRecordType.Actions.AD_SHOW_CLICK_LAUNCH, "statisticId", statisticId);
        }
        if (SPRecord.getEnter(this)) {
            TraceUtils.recordAction(DataRecordType.Actions.AD_SHOW_ENTER);
        }

        SPRecord.resetAll(this);
    }

    private void openFW() {
        String fwSwitch = ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "flow_name_sharepre").get("key_fw_switch", "");
        boolean isHintFw = ILibFlowContract.Factory.getInstance().getIsHintFw();
        if ("open".equals(fwSwitch) && !isHintFw) {
            if (AppUtils.checkFloatingWindowPermission(this)) {
                ILibFlowContract.Factory.getInstance().openFloatingWindow(this);
            }
        }
    }

    private void startUniversalService() {
        Intent intent = new Intent(this, UniversalService.class);
        startService(intent);
    }

    private void registerBus() {
        Subscription subs = ILibBisBusContract.Factory.getSingleInstance().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent busEvent) {
                try {
                    onRxBus(busEvent);
                } catch (Exception e) {
                    Lg.e("Exception", e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Lg.e("registerBus Throwable", throwable);
                registerBus();//出错后重新注册
            }
        });
        subscribe(subs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ILibBisWifiContract.Factory.getSingleInstance().removeNetDetectCallback(this);
        broadcastManager.unregisterReceiver(upgradeReceiver);
        broadcastManager.unregisterReceiver(runInBackReceiver);
        ILibBisBusContract.Factory.getSingleInstance().removeAllStickyEvents();
        ILibBisNavContract.Factory.getSingleInstance().newPageJumper().setChangeTabListener(null);
        if (sSubscription != null) {
            sSubscription.unsubscribe();
            sSubscription = null;
        }
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter("");
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#f1c702"));
    }

    @Override
    protected void initComp() {
        navigationBar.hidden();
        initTabs();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    private void initTabs() {
        // we add a Wallet Entry in here
        initWalletView();
        loadFlowCmsCfg();
        bottomLayout = (MainBottomLayout) findViewById(R.id.main_bottom_container);
        MainBottomLayout.Builder wifiBuilder = new MainBottomLayout.Builder(
                R.layout.main_bottom_wifi_item, false);

        mainTab = new MainBottomLayout.Tab<>(MainActivity.this, getContentId(),
                "wifiFragment", sUris[0], null, wifiBuilder, this);
        bottomLayout.addTab(MainActivity.this, mainTab);
        MainBottomLayout.Builder flowBuilder;
        if ("linkme-scoppo.com".equals(AppUtil.getChannelName(this))) {
            flowBuilder = new MainBottomLayout.Builder(
                    R.layout.main_bottom_flow_item_oppo, false);
        } else {
            flowBuilder = new MainBottomLayout.Builder(
                    R.layout.main_bottom_flow_item, false);
        }

        flowTab = new MainBottomLayout.Tab<>(
                MainActivity.this, getContentId(), "flowFragment",
                sUris[1], null, flowBuilder, this);
        boolean isFlowTabOpen = ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.PAF_TAB_SWITCH, false);
        if (isFlowTabOpen) {
            bottomLayout.addTab(MainActivity.this, flowTab);
            openFW();
        } else {
            ILibFlowContract.Factory.getInstance().closeFloatingWindow(context);
            int vpnState = ILibFlowContract.Factory.getInstance().getVpnState();
            if (vpnState == 20009 || vpnState == 20008) {
                ILibFlowContract.Factory.getInstance().stopVpn();
            }
        }

        MainBottomLayout.Builder serviceBuilder = new MainBottomLayout.Builder(
                R.layout.main_bottom_service_item, false);
        serviceTab = new MainBottomLayout.Tab<>(MainActivity.this,
                getContentId(), "serviceFragment", sUris[2], null, serviceBuilder, this);
        bottomLayout.addTab(MainActivity.this, serviceTab);
        bottomLayout.setSelectedTab("wifiFragment", false, null);

        MainBottomLayout.Builder selfBuilder = new MainBottomLayout.Builder(
                R.layout.main_bottom_user_item, false);

        selfTab = new MainBottomLayout.Tab<>(
                MainActivity.this, getContentId(), "selfFragment",
                sUris[3], null, selfBuilder, this);
        bottomLayout.addTab(MainActivity.this, selfTab);
        selfRedPoint = selfTab.getRedPoint(R.id.iv_self_redpoint);
        IUpgradeContract.Factory.getSingleInstance().checkAppUpgrade(getApplicationContext());
        getBottomTopYPosition();
    }

    private void getBottomTopYPosition() {
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                //获取在屏幕上的绝对坐标
                int[] bottomLayoutPos = new int[2];
                bottomLayout.getLocationOnScreen(bottomLayoutPos);
                ILibStorageContract.Factory.getSingleInstance(getApplicationContext()).getSharedPreference(getApplicationContext(), "com.sysaren.linkme.app.service").put("bottom_location_y", bottomLayoutPos[1]);
            }
        });
    }

    private ImageView selfRedPoint;

    /**
     * fetch paf cms config
     */
    private void loadFlowCmsCfg() {
        ILibBisCmsContract.Factory.getSingleInstance().loadFlow(new ILibBisCmsContract.LoaderCallback() {
            @Override
            public void onLoadComplete(boolean isOk) {
                Lg.d("load flow cmscfg ok");
            }
        });
    }

    private int getContentId() {
        return R.id.main_content_container;
    }

    /**
     * 初始化钱包角标
     */

    private void initWalletView() {
        customWalletView = (CustomWalletView) findViewById(R.id.custom_wallet_view);
        // 设置WalletView初始位置
        RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(UiUtil.dip2px(getApplicationContext(), 70), UiUtil.dip2px(getApplicationContext(), 120));
        layoutParmas.leftMargin = (AppUtil.getScreenWidth(getApplicationContext()) - UiUtil.dip2px(getApplicationContext(), 72));
        layoutParmas.topMargin = (AppUtil.getScreenHeight(getApplicationContext()) - UiUtil.dip2px(getApplicationContext(), 270));
        customWalletView.setLayoutParams(layoutParmas);
        customWalletView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) event.getRawY();
                        xDownInScreen = event.getRawX();
                        yDownInScreen = event.getRawY() - AppUtil.getStatusBarHeight(getApplicationContext());
                        xInScreen = event.getRawX();
                        yInScreen = event.getRawY() - AppUtil.getStatusBarHeight(getApplicationContext());
                        break;
                    case MotionEvent.ACTION_UP:
                        if (v.findViewById(R.id.tv_money).getVisibility() == View.VISIBLE) {
                            if (yInScreen >= v.getTop() + UiUtil.dip2px(getApplicationContext(), 23) && yDownInScreen >= v.getTop() + UiUtil.dip2px(getApplicationContext(), 23)
                                    && Math.abs(xDownInScreen - xInScreen) <= UiUtil.dip2px(getApplicationContext(), 25) && Math.abs(yDownInScreen - yInScreen) <= UiUtil.dip2px(getApplicationContext(), 25)) {
                                clickWalletEvent();
                            }
                        } else {
                            if (xInScreen >= v.getLeft() + UiUtil.dip2px(getApplicationContext(), 20) && xDownInScreen >= v.getLeft() + UiUtil.dip2px(getApplicationContext(), 20)
                                    && yInScreen >= v.getTop() + UiUtil.dip2px(getApplicationContext(), 50) && yDownInScreen >= v.getTop() + UiUtil.dip2px(getApplicationContext(), 50)
                                    && Math.abs(xDownInScreen - xInScreen) <= UiUtil.dip2px(getApplicationContext(), 25) && Math.abs(yDownInScreen - yInScreen) <= UiUtil.dip2px(getApplicationContext(), 25)) {
                                clickWalletEvent();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xInScreen = event.getRawX();
                        yInScreen = event.getRawY() - AppUtil.getStatusBarHeight(getApplicationContext());
                        int dy = (int) event.getRawY() - lastY;
                        int left = v.getLeft();
                        int top = v.getTop() + dy;
                        //移动到无效区域屏蔽
                        if (top >= AppUtil.getScreenHeight(getApplicationContext()) - UiUtil.dip2px(getApplicationContext(), 400) && top <= AppUtil.getScreenHeight(getApplicationContext()) - UiUtil.dip2px(getApplicationContext(), 230)) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            layoutParams.leftMargin = left;
                            layoutParams.topMargin = top;
                            layoutParams.width = UiUtil.dip2px(getApplicationContext(), 70);
                            layoutParams.height = UiUtil.dip2px(getApplicationContext(), 120);
                            v.setLayoutParams(layoutParams);
                        }
                        lastY = (int) event.getRawY();
                        break;
                }
                return true;
            }
        });
    }

    private String getCurrentTabName() {
        String name = "";
        if ("wifiFragment".equals(bottomLayout.getSelectedTabName())) {
            name = "wifi";
        } else if ("flowFragment".equals(bottomLayout.getSelectedTabName())) {
            name = "flow";
        } else if ("serviceFragment".equals(bottomLayout.getSelectedTabName())) {
            name = "service";
        } else if ("selfFragment".equals(bottomLayout.getSelectedTabName())) {
            name = "self";
        }
        return name;
    }

    /**
     * 钱包角标点击事件
     */
    private void clickWalletEvent() {
        if (customWalletView.findViewById(R.id.rl_wallet).getVisibility() == View.VISIBLE) {
            ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordActionKeyValue(DataRecordType.Actions.CLICK_WALLET_ENTRY, new String[]{"tab", getCurrentTabName(), "usetype", (isShDianxinUsers() ? "Y" : "N"), "landing", (ILibBisAuthContract.Factory.getSingleInstance().isLogin() ? "Y" : "N"), "ballance", walletBalanceStatus()});
            String walletJumpUrl = Settings.getMainPageUrl();
            ConfigConstant.Item item = ILibBisCmsContract.Factory.getSingleInstance().getItem(ConfigConstant.Column.WALLET_EXTERNAL_RIGHTS);
            if (null != item && !TextUtils.isEmpty(item.url)) {
                walletJumpUrl = item.url;
            }
            customWalletView.hideWalletMoneyToast();
            ILibBisNavContract.Factory.getSingleInstance().newPageJumper().putExtra("param_title", "理财钱包").putExtra("param_url", walletJumpUrl).jumpTo(this, ActionItemActivity.class);
        }
    }

    /**
     * 判断是否为上海电信用户
     */
    private boolean isShDianxinUsers() {
        String shdxUserFlag = ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.service").get("wallet_SHDX_USERS", "N");
        return (ILibBisAuthContract.Factory.getSingleInstance().isLogin() && "Y".equals(shdxUserFlag));
    }

    /**
     * 用户余额状态
     */

    private String walletBalanceStatus() {
        if (ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
            //登陆
            String walletBallanceStatus = ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.service").get("wallet_balance_status", "-1");
            if ("0".equals(walletBallanceStatus)) {
                return "0";
            } else if ("1".equals(walletBallanceStatus)) {
                return "1";
            }
        }

        return "1";
    }

    @Override
    public void onTabSelected(MainBottomLayout.Tab<?> tab, FragmentTransaction ft) {
        ILibBisAuthContract.Factory.getSingleInstance().sendHeartBeat();
        if ("serviceFragment".equals(tab.getTag())) {
            showCustomWalletView();
        } else if ("wifiFragment".equals(tab.getTag())) {
            showCustomWalletView();
            TraceUtils.recordAction(DataRecordType.Actions.COMMON_CLICK_WIFI_TAB);
        } else if ("flowFragment".equals(tab.getTag())) {
            showCustomWalletView();
            TraceUtils.recordAction(DataRecordType.Actions.COMMON_CLICK_FLOW_TAB);
        } else if ("selfFragment".equals(tab.getTag())) {
            customWalletView.setVisibility(View.INVISIBLE);
            TraceUtils.recordAction(DataRecordType.Actions.COMMON_CLICK_SELF_TAB);
        }
    }

    private void showCustomWalletView() {
        if (isShowWalletEntry) {
            customWalletView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onTabUnselected(MainBottomLayout.Tab<?> tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(MainBottomLayout.Tab<?> tab, FragmentTransaction ft) {
        if ("serviceFragment".equals(tab.getTag())) {
            String channelId = ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.service").get("srv_cur_news_tab", "");
            if (!TextUtils.isEmpty(channelId)) {
                Bundle bus_bundle = new Bundle();
                bus_bundle.putString("channel", channelId);
                ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(20, bus_bundle));
            }
        }
    }

    @Override
    public void onTabClicked(int index) {
        if (!ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
            UiUtil.setVisibility(selfRedPoint, View.INVISIBLE);
        }
        if (isShowWalletEntry && !"self".equalsIgnoreCase(getCurrentTabName())) {
            showWalletEntry(false);
        }
    }

    private void onRxBus(BusEvent busEvent) {
        if (null != busEvent) {
            Lg.d(TAG + "收到onRxBus事件" + " getId = " + busEvent.getId());
            if (busEvent.getId() == 0) {
                UserData userData = ILibBisAuthContract.Factory.getSingleInstance().getUserData();
                if (userData != null && "1".equals(userData.isReg)) {
                    isQueryRegRewardInfo = true;
                }
                if (isShowWalletEntry) {
                    isDxUserWalletTitleShow = false;
                    isDxWalletTitleShow = false;
                    showWalletEntry(false);
                }
                if (userData == null || !"1".equals(userData.isReg)) { //isReg=1 已经注册
                    userRewardRequest();
                }
            } else if (busEvent.getId() == 23) {
                showMsgRedPoint(View.GONE);
                if (isShowWalletEntry) {
                    isDxUserWalletTitleShow = false;
                    isDxWalletTitleShow = false;
                    showWalletEntry(false);
                }
                isQueryReward.set(false);
                ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.service").put("wallet_SHDX_USERS", "N");
                ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.service").put("wallet_balance_status", "-1");
                ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.service").remove("msgRedPtWifi");
                ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.msg").clear();
                MainUtils.removeCookie(this);
            } else if (busEvent.getId() == 15) {
                showMsgRedPoint(View.VISIBLE);
            } else if (busEvent.getId() == 16) {
                showMsgRedPoint(View.GONE);
            } else if (busEvent.getId() == 33) {

            } else if (busEvent.getId() == 57) {//check unreg popup show
                isCheckUnRegPopup = true;
            } else if (busEvent.getId() == 58) {//check reg popup show
                isCheckRegPopup = true;
            } else if (busEvent.getId() == 62) {//钱包动画
                if (isShowWalletEntry) {
                    showWalletAnimation();
                }
            } else if (busEvent.getId() == 64) {//再拉一次理财钱包的推广文案
                if (!isDxUserWalletTitleShow) {
                    ILibBisCmsContract.Factory.getSingleInstance().loadWalletCfg(new ILibBisCmsContract.LoaderCallback() {
                        @Override
                        public void onLoadComplete(final boolean isOk) {
                            //拉取配置结束在拉
                            if (null != handler) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isOk) {
                                            ConfigConstant.Item item = ILibBisCmsContract.Factory.getSingleInstance().getItem(ConfigConstant.Column.WALLET_EXTERNAL_RIGHTS);
                                            if (null != item && !TextUtils.isEmpty(item.adTitle)) {
                                                customWalletView.setWalletToastContent(item.adTitle);
                                                isDxUserWalletTitleShow = true;
                                            }
                                        }
                                    }
                                }, 12000);
                            }

                        }
                    });
                }
            }
        }
    }

    @Override
    public void showWalletUnAccount(boolean isFirstConnectWifi, boolean isFromWifiConnect) {
        customWalletView.showDefaultWalletView();
        if (isFromWifiConnect) {
            customWalletView.setWalletToastContent("去赚钱");
        }

        if (!isDxWalletTitleShow) {
            //拉取最新的钱包配置
            ILibBisCmsContract.Factory.getSingleInstance().loadWalletCfg(new ILibBisCmsContract.LoaderCallback() {
                @Override
                public void onLoadComplete(final boolean isOk) {
                    if (null != handler) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isOk) {
                                    ConfigConstant.Item item = ILibBisCmsContract.Factory.getSingleInstance().getItem(ConfigConstant.Column.WALLET_EXTERNAL_RIGHTS);
                                    if (null != item && !TextUtils.isEmpty(item.adTitle)) {
                                        customWalletView.setWalletToastContent(item.adTitle);
                                        isDxWalletTitleShow = true;
                                    }
                                }
                            }
                        }, 10000);
                    }
                }
            });
        }

        //wifi 未开启
        String walletWifiDate = TimeUtil.getToday();//获取当天日期
        String showDate = ILibStorageContract.Factory.getSingleInstance(getApplicationContext()).getSharedPreference(getApplicationContext(), "com.sysaren.linkme.app.service").get("wifi_benefits_show", "");
        if (!walletWifiDate.equals(showDate) && !ILibBisWifiContract.Factory.getSingleInstance().isWifiEnabled(getApplicationContext())) {//判断当天是否有弹
            ILibBisBusContract.Factory.getSingleInstance().send(new StickyEvent(59, null));
        }
    }

    @Override
    public void showExternalRights(String content, boolean isFirstConnectWifi, boolean resetClick) {
        customWalletView.showMakeMoneyAnimation(content, isFirstConnectWifi, resetClick);
    }

    @Override
    public void showUnRegPopup() {
        boolean isFlowTab = "flowFragment".equals(bottomLayout.getSelectedTabName());
        if (!isFlowTab) {
            final ISharedPreference sp = ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.main");
            final String jumpUrl = sp.get("jumpUrl", "");
            final String popupImg = sp.get("popupsImg", "");
            final boolean isShow = sp.get("isShow", false);
            final PopupUnReg popupUnReg = new PopupUnReg(this);
            popupUnReg.setBgUrl(popupImg);
            popupUnReg.setJumpUrl(jumpUrl);

            if (isShow) {
                bottomLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        popupUnReg.showPopupWindow();
                        if (null != handler) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //发送流量获奖提示
                                    ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(65, null));
                                }
                            }, 600);
                        }
                        sp.put("hasShowUnRegPop", true);//weifi第一次弹起弹窗后再状态栏显示，控制流量和wifi红点同时出现的情况
                    }
                });
            }
        }
    }

    @Override
    public void showRegPopup(ArrayList<PopupRegisteredResponse.WelfareBean> welfare) {
        boolean isFlowTab = "flowFragment".equals(bottomLayout.getSelectedTabName());
        if (!isFlowTab) {
            reg = new PopupReg(this, welfare);
            reg.showPopupWindow();
        } else {
            return;
        }
        final ISharedPreference sp = ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.main");
        sp.put("hasShowRegPop", true);//weifi第一次弹起弹窗后再状态栏显示，控制流量和wifi红点同时出现的情况
    }


    private void showWalletAnimation() {
        if (!ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
            //未登陆
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    customWalletView.showMakeMoneyAnimation("去赚钱", true, true);
                }
            }, 1500);
        } else {
            //登陆
            String jsessionid = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
            String netWorkText = DeviceUtil.getNetworkerStatus(getApplicationContext());
            subscribe(getPresenter().queryDynIncomeSchedule(this, jsessionid, netWorkText, true));
        }
    }

    @Override
    public void showWalletRatesError(boolean isFromWifiConnect) {
        customWalletView.showAccountFatesFail(isFromWifiConnect);
    }

    @Override
    public void showWalletRatesOk(String wallFates, String taskSchedule, boolean isFirstConnectWifi, boolean isFromWifiConnect) {
        customWalletView.showAccountFatesOk(wallFates, taskSchedule, isFirstConnectWifi, isFromWifiConnect);
        if (!isDxWalletTitleShow) {
            ILibBisCmsContract.Factory.getSingleInstance().loadWalletCfg(new ILibBisCmsContract.LoaderCallback() {
                @Override
                public void onLoadComplete(boolean isOk) {
                    //拉取配置结束在拉
                    if (isOk && null != handler) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConfigConstant.Item item = ILibBisCmsContract.Factory.getSingleInstance().getItem(ConfigConstant.Column.WALLET_EXTERNAL_RIGHTS);
                                if (null != item && !TextUtils.isEmpty(item.adTitle)) {
                                    customWalletView.setWalletToastContent(item.adTitle);
                                    isDxWalletTitleShow = true;
                                }
                            }
                        }, 10000);
                    }
                }
            });
        }
    }

    @Override
    public void showWalletBenefitOk(String wallValues, String taskSchedule) {
        customWalletView.showAccountEarnsOk(wallValues, taskSchedule);
        if (!isDxWalletTitleShow) {
            ILibBisCmsContract.Factory.getSingleInstance().loadWalletCfg(new ILibBisCmsContract.LoaderCallback() {
                @Override
                public void onLoadComplete(boolean isOk) {
                    //拉取配置结束在拉
                    if (isOk) {
                        ConfigConstant.Item item = ILibBisCmsContract.Factory.getSingleInstance().getItem(ConfigConstant.Column.WALLET_EXTERNAL_RIGHTS);
                        if (null != item && !TextUtils.isEmpty(item.adTitle)) {
                            showExternalRights(item.adTitle, false, false);
                            isDxWalletTitleShow = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showRegRewardPopup(String wifiTime, String flow, String bImgUrl, String btnStr, String jumpUrl) {

    }

    @Override
    public void onBackPressed() {
        //判断Tab首页中的fragment是否需要拦截back点击
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (null != list) {
            for (Fragment fragment : list) {
                if (null != fragment && fragment instanceof BackAvailable) {
                    if (((BackAvailable) fragment).onBackPressed()) {
                        return;
                    }
                }
            }
        }
        if (exitApp()) {
            ILibLocationContract.Factory.getInstance().removeLocationUpdate();
            ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(45, null));
            exitAppWithToast();
        }
    }

    private void showFlowRewardLoading() {
        displayLoadingBar("领取中");
    }

    private void hideFlowRewardLoading() {
        hideLoadingBar();
    }

    private void tryUpgradeShow(final Bundle extra) {
        if (extra == null)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final UpdateHostMgr.VersionNode vn = (UpdateHostMgr.VersionNode) extra.getSerializable("versionNode");
                String transNodeId = extra.getString("transNodeId");
                final UpTransNode transNode = IUpLibTransContract.Factory.getSingleInstance().getITransMrg(MainActivity.this).getTransNode(transNodeId);
                if (null != upgradeView && upgradeView.isShowing()) {
                    Lg.i("tryUpgradeShow ignore");
                } else if (shownUpgradeVersionCode == vn.versionCode) {
                    Lg.i("tryUpgradeShow ignore");
                } else {
                    final int versionType = vn.versionType;
                    if (versionType == 1 || versionType == 0) {
                        shownUpgradeVersionCode = vn.versionCode;
                        upgradeView = new UpgradeView(MainActivity.this);
                        upgradeView.show(vn, transNode);
                    }
                }
            }
        });
    }


    @Override
    public void change(PageJumpUtil.Page page, Uri uri) {
        switch (page) {
            case wifi:
                bottomLayout.setSelectedTab("wifiFragment", false, uri);
                break;
            case flow:
                boolean isFlowTabOpen = ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.PAF_TAB_SWITCH, false);
                if (isFlowTabOpen) {
                    bottomLayout.setSelectedTab("flowFragment", true, uri);
                } else {
                    //流量Tab关闭时切到wifi Tab
                    bottomLayout.setSelectedTab("wifiFragment", false, uri);
                }
                break;
            case service:
                bottomLayout.setSelectedTab("serviceFragment", true, uri);
                break;
            case uc:
                bottomLayout.setSelectedTab("selfFragment", false, uri);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            boolean isFlowTabOpen = ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.PAF_TAB_SWITCH, false);
            if (isFlowTabOpen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (android.provider.Settings.canDrawOverlays(this)) {
                        ILibFlowContract.Factory.getInstance().openFloatingWindow(this);
                    } else {
                        //权限授予失败
                        ToastUtil.toast(MainActivity.this, "权限授予失败，无法开启悬浮窗");
                    }
                }
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePseudoProtocol(intent);
        routerLink();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILibBisAuthContract.Factory.getSingleInstance().init(mContext);
        final String jsessionId = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
        Lg.i("onResume jsessionId " + jsessionId);
        if (!TextUtils.isEmpty(jsessionId)) {
            boolean isFlowTabOpen = ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.PAF_TAB_SWITCH, false);
            if (isFlowTabOpen) {
                ILibFlowContract.Factory.getInstance().init(this, Environment.getEnvironment()).queryRemainFlow(jsessionId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RemainFlowResponse>() {
                            @Override
                            public void onCompleted() {
                                Lg.i("onCompleted ");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Lg.e("onError ", e);
                            }

                            @Override
                            public void onNext(RemainFlowResponse remainFlowResponse) {
                                if (remainFlowResponse.data != null) {
                                    Lg.i("onNext ::: " + remainFlowResponse + "\t" + remainFlowResponse.data);
                                    ILibStorageContract.Factory.getSingleInstance(getApplicationContext()).getSharedPreference(getApplicationContext(), "flow_name_sharepre").put("key_app_flow_remain", Float.parseFloat(StringUtil.stringFormat(remainFlowResponse.data.remainingFlow, 2)));
                                }
                            }
                        });
            }
        }
        //注册离线提示弹窗 弹出
        if (isCheckUnRegPopup) {
            isCheckUnRegPopup = false;
            showUnRegPopup(); //判断 flow tab 是否前台，显示弹窗
        }

        if (isCheckRegPopup) {
            isCheckRegPopup = false;
            subscribe(getPresenter().getRegPopup(this));//请求是否弹窗
        }
        if (ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
            judgeMsgRedTime();
        }
        // 首次启动时由loadWalletConfig处理钱包入口显示
        if (isFirstLaunch) {
            isFirstLaunch = false;
        } else {
            if (isShowWalletEntry && !"self".equalsIgnoreCase(getCurrentTabName())) {
                showWalletEntry(false);
            }
        }
    }

    //========用户奖励============================

    public void loadUserRewardConfig() {
        //只拉取配置不做判断，避免时机打乱
        ILibBisCmsContract.Factory.getSingleInstance().loadCommon(new ILibBisCmsContract.LoaderCallback() {
            @Override
            public void onLoadComplete(boolean isOk) {
                userRewardRequest();
            }
        });
    }

    /**
     * save time to avoid request repeatly
     */
    private synchronized void userRewardRequest() {
        //每天每人查询一次
        boolean isOpen = ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.COMMON_REWARD_SWITCH, true);
        if (isOpen && ILibBisAuthContract.Factory.getSingleInstance().isLogin()) {
            String spkey = "key_record_wifi_reware_time" + ILibBisAuthContract.Factory.getSingleInstance().getUid();
            long beforeTime = ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.main").get(spkey, 0l);
            if (TimeUtil.isSameDayOfMillis(System.currentTimeMillis(), beforeTime)) {
                return;
            }
            String ssid = "";
            String appId = "";
            String bssid = "";
            //正在显示注册弹窗，不拉奖励弹窗
            if (null != mRegRewardPopup && mRegRewardPopup.isShowing()) {
                Lg.d("register reward is showing");
            } else if (null != reg && reg.isShowing()) {
                Lg.d("register reward is showing");
            } else {
                if (ILibBisWifiContract.Factory.getSingleInstance().isWifiConnected(getApplicationContext())) {
                    if (!isQueryReward.get()) {
                        Lg.d("展示弹窗");
                        ssid = ILibBisWifiContract.Factory.getSingleInstance().getCurrentSSID(getApplicationContext());
                        if (!TextUtils.isEmpty(ssid)) {
                            isQueryReward.set(true);
                            WItem item = ILibBisWifiContract.Factory.getSingleInstance().getItemBySSID(ssid);
                            if (null != item) {
                                appId = item.appId;
                                bssid = item.bssid;
                            }
                            subscribe(getPresenter().queryUserConReward(this, ssid, appId, bssid));
                        }
                    }
                }
            }
        }
    }

    /**
     * judge time of the red point is show
     */
    private void judgeMsgRedTime() {
        long currentTime = System.currentTimeMillis();
        String jsessionId = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
        long openAppTime = ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "com.sysaren.linkme.app.service").get("msgRedShowTime", 0l);
        if (currentTime > (openAppTime + 120000L)) {
            subscribe(ILibBisMsgContract.Factory.getSingleInstance().queryMsgRedPoint(mContext, jsessionId));
        } else {
            isShowingRedPt = ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "com.sysaren.linkme.app.service").get("msgRedPtWifi", false);
            if (!isShowingRedPt) {//红点不显示，要检查
                subscribe(ILibBisMsgContract.Factory.getSingleInstance().queryMsgRedPoint(mContext, jsessionId));
            } else {
                showMsgRedPoint(View.VISIBLE);
            }
        }
    }

    /**
     * showing red point
     *
     * @param flag View.VISIBLE to show, otherwise hide
     */

    private void showMsgRedPoint(int flag) {
        if (flag == View.VISIBLE) {
            isShowingRedPt = true;
            ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "com.sysaren.linkme.app.service").put("msgRedPtWifi", true);
            UiUtil.setVisibility(selfRedPoint, View.VISIBLE);
        } else {
            isShowingRedPt = false;
            ILibStorageContract.Factory.getSingleInstance(mContext).getSharedPreference(mContext, "com.sysaren.linkme.app.service").put("msgRedPtWifi", false);
            UiUtil.setVisibility(selfRedPoint, View.INVISIBLE);
        }
    }

    @Override
    public void getRegRewardOk(String code, String msg, String btnStr) {
        ToastUtil.toastWithIconOk(this, R.string.dynamic_warn_success);
        TraceUtils.recordMultiKeyValue(DataRecordType.Actions.POPUP_REGISTER_REWARD_GET_RESULT, "code", code, "msg", msg);
        if (null != mRegRewardPopup) {
            mRegRewardPopup.setTvRewardDay("恭喜获得");
            mRegRewardPopup.setTvWifiNumColor(getResources().getColor(R.color.red_ff578a));
            mRegRewardPopup.setTvFlowNumColor(getResources().getColor(R.color.red_ff578a));
            mRegRewardPopup.setBtnContent(btnStr);
            mRegRewardPopup.setBtnTag(DialogPopup.TAG_QUERY);
        }
        //发送获取流量消息
        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(36, null));
    }

    @Override
    public void getRegRewardFail(String code, String msg) {
        ToastUtil.toastWithIconFail(this, msg);
        TraceUtils.recordMultiKeyValue(DataRecordType.Actions.POPUP_REGISTER_REWARD_GET_RESULT, "code", code, "msg", msg);
    }

    @Override
    public void showRewardRepeat() {
        isQueryReward.set(false);
    }

    @Override
    public void showRewardPopWindow(Bitmap bgPicBitmap, String wifiTime, final String jUrl, final String btnStr) {
        mRewardPopup = new RewardDialogPopup(getActivity());

        mRewardPopup.setIvBgPic(bgPicBitmap);

        mRewardPopup.setBtnContent(btnStr);
        mRewardPopup.setTvWifiReward(wifiTime);

        mRewardPopup.setOnClickListener(new RewardDialogPopup.PopupOnClickListener() {
            @Override
            public void onClick(RewardDialogPopup popup, final int which) {
                if (which == RewardDialogPopup.BUTTON_GET_REWARD) {
                    mRewardPopup.dismissWithOutAnima();
                    ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordAction(DataRecordType.Actions.CLICK_REWARD_BUTTON, "");
                    ILibBisNavContract.Factory.getSingleInstance().newPageJumper().handlePageJump(MainActivity.this, jUrl);
                } else if (which == RewardDialogPopup.BUTTON_CLOSE) {
                    //to hide the dialog displayed centrally
                    if (null != mRewardPopup && mRewardPopup.isShowing()) {
                        if (null != bottomLayout && !"wifiFragment".equals(bottomLayout.getSelectedTabName())) {
                            mRewardPopup.isPerformDismissAnima(false);
                        }
                        mRewardPopup.dismiss();
                    }
                }
            }
        });
        mRewardPopup.setDismissWhenTouchOuside(false);
        mRewardPopup.showPopupWindow();
        String spkey = "key_record_wifi_reware_time" + ILibBisAuthContract.Factory.getSingleInstance().getUid();
        ILibStorageContract.Factory.getSingleInstance(this).getSharedPreference(this, "com.sysaren.linkme.app.main").put(spkey, System.currentTimeMillis());
        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordAction(DataRecordType.Actions.SHOW_REWARD_POPWINDOW, "");
    }

    @Override
    public void showAfterRewardPopWindow(String wifiTime, final String flow, String url, String btnStr, String jUrl) {
    }

    @Override
    public void showRewardFail(String message) {
        message = !TextUtils.isEmpty(message) ? message : getString(R.string.dynamic_warn_fail_empty);
        ToastUtil.toastWithIconFail(mContext, message);
    }

    @Override
    public void onNetDetectChange(final NetInfo netInfo) {
        if (null != netInfo && NetState.Connected == netInfo.netState && NetCapability.Success == netInfo.netCapability) {
            Observable.just("").delay(4_000, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io()).subscribe(new Action1<String>() {
                @Override
                public void call(String ignored) {
                    userRewardRequest();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Lg.e(throwable);
                }
            });
        }
    }
}
