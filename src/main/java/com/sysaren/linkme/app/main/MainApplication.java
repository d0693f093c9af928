/*
 * Bootstraps the app process by starting crash and performance monitoring, then wiring up auth,
 * networking, security, upgrade, tracking, analytics and the WiFi SDK. onCreate drives everything
 * in a fixed order, with the private helpers handling monitoring, user identity and WiFi setup.
 * Monitoring starts in every process, while the rest runs only in the process named after the
 * package. Several steps read on/off switches from the CMS singleton, and user identity comes from
 * UserHelper, preferring the openId and falling back to the device id.
 */
package com.sysaren.linkme.app.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.networkbench.agent.impl.NBSAppAgent;
import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.AppUtil;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.bistracking.ILibBisTrackingContract;
import com.sysaren.linkme.lib.biswifi.ILibBisWifiContract;
import com.sysaren.linkme.lib.config.ConfigValues;
import com.sysaren.linkme.lib.net.BasicHttp;
import com.sysaren.linkme.lib.net.transport.Transport;
import com.sysaren.linkme.lib.secure.ILibSecureContract;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.TrackingConfig;
import com.sysaren.linkme.lib.upgrade.IUpgradeContract;

import net.wequick.small.Small;

public class MainApplication extends Application {

    /**
     * Logs construction only; all real setup waits for onCreate.
     */
    public MainApplication() {
        super();
        Lg.d("construct.");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the process-name check, so every process of the app, not only the main one,
        // starts the monitoring agent.
        initNBSAgent();

        String processName = AppUtil.getProcessName(this, android.os.Process.myPid());
        Lg.d(processName + " onCreate.");

        String packageName = Small.getContext().getPackageName();
        // Secondary processes return here and skip all remaining setup. A null process name also
        // fails equals and returns.
        if(!packageName.equals(processName)) { // 在多进程中,只在符合条件的进程中初始化相关内容
            Lg.d(String.format("进程名 %s 不同于 应用包名 %s, 终止初始化", processName, packageName));
            return;
        }

        // Auth is initialised first because later steps read the uid and request the ShuMeng id
        // from this same singleton.
        ILibBisAuthContract.Factory.getSingleInstance().init(this);
        BasicHttp.setDebug(true);
        Transport.getInstance().init(this);

        // These preferences are read only to log their full contents.
        SharedPreferences preferences = getSharedPreferences("small.app-versions", Context.MODE_PRIVATE);

        Lg.d(preferences.getAll().toString());

        ILibSecureContract.Factory.getSingleInstance().init(this,
                Environment.getProduct(),
                Environment.getVersionName(),
                Environment.getEnvironment());

        IUpgradeContract.Factory.getSingleInstance().init(this, Environment.getEnvironment());

        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().init(this);
        // With an empty or null uid, the data record gets no uid and the user-info upload is
        // skipped. The behavior-record upload below still starts either way.
        String uid = ILibBisAuthContract.Factory.getSingleInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            ILibTrackingContract.Factory.getSingleInstance().getDataRecord().setUid(uid);

            ILibBisTrackingContract.Factory.getSingleInstance().startUploadUserInfo(this, uid); // 上传用户信息
        }
        ILibBisTrackingContract.Factory.getSingleInstance().startDataRecordUpload(this); // 上传行为记录

        initWifiSdk(getApplicationContext());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());

        // TalkingData and ZhuGe are each initialised only when their CMS column reports open.
        if (ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.COMMON_PAD, true)) {
            ILibTrackingContract.Factory.getSingleInstance().getTalkingData().init(Small.getContext(),
                    PAWifiConfig.getTDAppId(), AppUtil.getChannelName(this));
        }
        if (ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.COMMON_ZHUGE_IO, true)) {
            ILibTrackingContract.Factory.getSingleInstance().getZhuGeRecord().init(getApplicationContext(),
                    TrackingConfig.getZhugeAppKey(), AppUtil.getChannelName(this), TrackingConfig.getZhugeUploadUrl());
        }

        // Identity is set after the WiFi and tracking setup; initNBSUser reads the same openId and
        // device-id sources as the WiFi SDK.
        initNBSUser();

        ILibBisAuthContract.Factory.getSingleInstance().getShuMengIdSync(this);
    }

    private void initNBSAgent() {
        // The sample rate defaults to 50 and is replaced by the CMS value only when that value
        // parses to 0–100. For example, "30" gives 30, "120" is reset to 50, and "abc" throws
        // before the assignment, so it stays 50.
        int nbSampleRate = 50;
        String value = ILibBisCmsContract.Factory.getSingleInstance().getStringItem(ConfigConstant.Column.TING_YUN_SAMPLE);
        if (!TextUtils.isEmpty(value)) {
            try {
                nbSampleRate = Integer.parseInt(value);
                if (nbSampleRate < 0 || nbSampleRate > 100) {
                    nbSampleRate = 50;
                }
            } catch (Exception e) {
                Lg.e("转换听云采样率异常", e);
            }
        }
        NBSAppAgent.setLicenseKey(Environment.getTingYunAppId()).withSampleRatio(nbSampleRate)
                .withLocationServiceEnabled(true).startInApplication(getApplicationContext());

        // Crash reports carry the build's git SHA and component version, so a crash can be matched
        // to its build.
        NBSAppAgent.setUserCrashMessage("GitSHA1", ConfigValues.gitSHA1);
        NBSAppAgent.setUserCrashMessage("ComponentVersion", ConfigValues.getVersionName());
    }

    private void initNBSUser() {
        // The openId is preferred as the identifier; the device id is used only when the openId is
        // empty or null.
        String openId = UserHelper.getOpenId();
        if (!TextUtils.isEmpty(openId)) { // 设置唯一标识
            NBSAppAgent.setUserIdentifier(openId);
        } else {
            NBSAppAgent.setUserIdentifier(UserHelper.getDeviceId(this));
        }
    }

    @Override
    public void onTerminate() {
        Lg.d("onTerminate.");
        super.onTerminate();
    }

    /**
     * 初始化Wifi的SDK
     */
    private void initWifiSdk(Context context) {
        ILibBisWifiContract.Factory.getSingleInstance().setDebug(true);
        // 设置用户唯一标记，这里使用设备ID
        ILibBisWifiContract.Factory.getSingleInstance().setUserDeviceId(UserHelper.getDeviceId(context));
        // Environments map to SDK codes: prd gives 2, stg gives 0, and any other environment gives
        // 1.
        int env;
        if(Environment.isPrd()) {
            env = 2;
        } else if (Environment.isStg()) {
            env = 0;
        } else {
            env = 1;
        }
        ILibBisWifiContract.Factory.getSingleInstance().init(context, env,
                Environment.getProduct(), Environment.getChannel());
        // The three feature switches come from CMS columns and are applied after init but before
        // scanning and net detection start.
        ILibBisWifiContract.Factory.getSingleInstance().setSupportPreShared(ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.WIFI_SAVED_PASSWDS, true)); // 是否支持预置秘钥
        ILibBisWifiContract.Factory.getSingleInstance().setSupportDecisionTree(ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.WIFI_DECISION_TREE, true)); // 是否支持决策树
        ILibBisWifiContract.Factory.getSingleInstance().setSupportTelecom3A(ILibBisCmsContract.Factory.getSingleInstance().isOpen(ConfigConstant.Column.WIFI_DIANXIN_AAA, true)); // 是否支持天翼汇聚
        ILibBisWifiContract.Factory.getSingleInstance().startScan(); // 开始扫描
        ILibBisWifiContract.Factory.getSingleInstance().startDetectNet(); // 开始检测有网
        // User credentials are pushed after scanning has already started, so the SDK runs briefly
        // with only the device id set.
        updateUserDataForWifiSdk(context);
    }

    /**
     * 更新WiFi中的用户数据
     */
    private void updateUserDataForWifiSdk(Context context) {
        ILibBisWifiContract.Factory.getSingleInstance().setUserOpenId(UserHelper.getOpenId()); // 用户openId
        ILibBisWifiContract.Factory.getSingleInstance().setUserMobile(UserHelper.getMobile()); // 用户手机号
        ILibBisWifiContract.Factory.getSingleInstance().setUserSecurity(UserHelper.getSecurityKey()); // 用户安全串
        ILibBisWifiContract.Factory.getSingleInstance().setUserSessionId(UserHelper.getSessionId()); // 用户sessionid
    }
}
