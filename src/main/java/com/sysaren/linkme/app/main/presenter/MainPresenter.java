/*
 * Presenter for the main screen's reward popups, sign-up popups and wallet summary. Each public
 * method takes an RxJava Observable from the model, runs it on the io scheduler and delivers
 * results on the Android main thread. It returns the Subscription so the caller can cancel it.
 * Subscribers filter each response and then call the contract View, the assist view's loading bar,
 * or write to the shared-preference files "com.sysaren.linkme.app.main" and
 * "com.sysaren.linkme.app.service". getUnRegPopup and getRegPopup return null when their gate
 * fails, so a caller must null-check before unsubscribing.
 */
package com.sysaren.linkme.app.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysaren.linkme.app.main.R;
import com.sysaren.linkme.app.main.WifiConnRewardActivity;
import com.sysaren.linkme.app.main.contract.MainContract;
import com.sysaren.linkme.app.main.model.MainModel;
import com.sysaren.linkme.app.main.response.BasicWalletRatesResponse;
import com.sysaren.linkme.app.main.response.GetRewardResponse;
import com.sysaren.linkme.app.main.response.PopupRegisteredResponse;
import com.sysaren.linkme.app.main.response.PopupUnRegisteredResponse;
import com.sysaren.linkme.app.main.response.QueryUserConRewardResponse;
import com.sysaren.linkme.app.main.response.RegPreRewardInfoResponse;
import com.sysaren.linkme.app.main.response.UserDynIncomeScheResponse;
import com.sysaren.linkme.app.main.response.UserReceiveRewardResponse;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.storage.ISharedPreference;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;
import com.sysaren.linkme.lib.widget.activity.BasePresenter;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * getView, getAssistView and getModel used throughout come from BasePresenter, typed here with the
 * MainContract View and Model.
 */
public class MainPresenter extends BasePresenter<MainContract.View, MainContract.Model> implements MainContract.Presenter {
    public MainPresenter(String type) {
        super(type);
    }

    @Override
    public MainContract.Model initModel() {
        return new MainModel();
    }

    @Override
    public Subscription queryRegRewardInfoStub() {
        return getModel().queryRegRewardInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegPreRewardInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(RegPreRewardInfoResponse response) {
                        showRewardPopup(response);
                    }
                });
    }

    /**
     * Shows the registration reward popup only when at least one received WIFI or FLOW item has a
     * non-empty receiveMsg. Items not yet received, items of other types and null items are
     * skipped. Nothing is shown for a null response, null data, a null list or an empty list.
     */
    private void showRewardPopup(RegPreRewardInfoResponse res) {
        if (res != null && res.data != null && res.data.rewardInfos != null) {
            List<RegPreRewardInfoResponse.DataBean.RewardInfosBean> list = res.data.rewardInfos;
            if (!list.isEmpty()) {
                String wifiMsg = null, flowMsg = null;
                // A later item of the same type overwrites an earlier one. For items [WIFI
                // received "a", FLOW not received, WIFI received "b"], wifiMsg ends as "b" and
                // flowMsg stays null, and the popup is still shown because wifiMsg is non-empty.
                for (RegPreRewardInfoResponse.DataBean.RewardInfosBean item : list) {
                    if (item != null) {
                        if (item.isReceive()) {
                            if (RegPreRewardInfoResponse.Type.WIFI.getValue().equals(item.rewardType)) {
                                wifiMsg = item.receiveMsg;
                            } else if (RegPreRewardInfoResponse.Type.FLOW.getValue().equals(item.rewardType)) {
                                flowMsg = item.receiveMsg;
                            }
                        }
                    }
                }
                // Without popUpsInfo the button keeps this default label and the image and jump
                // URLs stay null. With popUpsInfo, all three are replaced, even by null, so a null
                // button there overrides the default.
                String bImgUrl = null, button = "查看下一波礼包", jumpUrl = null;
                if (res.data.popUpsInfo != null) {
                    bImgUrl = res.data.popUpsInfo.bImgUrl;
                    button = res.data.popUpsInfo.button;
                    jumpUrl = res.data.popUpsInfo.jumpUrl;
                }

                // Either message may be null when passed on; the view receives whichever of the
                // two is present.
                if (!TextUtils.isEmpty(wifiMsg) || !TextUtils.isEmpty(flowMsg)) {
                    getView().showRegRewardPopup(wifiMsg, flowMsg, bImgUrl, button, jumpUrl);
                }
            }

        }
    }

    @Override
    public Subscription getRegRewardStub(String deviceId, final String buttonContent) {
        getAssistView().showLoadingBar();
        return getModel().getRegReward(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetRewardResponse>() {
                    @Override
                    public void onCompleted() {
                        // On a normal response, dismissLoadingBar runs in both onNext and
                        // onCompleted, so it must tolerate being called twice.
                        getAssistView().dismissLoadingBar();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getAssistView().dismissLoadingBar();
                        // A stream error is reported with code "0" and the same fixed
                        // network-error text used below for a null response.
                        getView().getRegRewardFail("0", "网络异常，请检查后重试");
                    }

                    @Override
                    public void onNext(GetRewardResponse response) {
                        getAssistView().dismissLoadingBar();
                        // Success requires code() to equal 200. Any other response is reported
                        // with its own code and msg fields.
                        if (response != null && 200 == response.code()) {
                            getView().getRegRewardOk(response.code, response.msg, buttonContent);
                        } else {
                            if (response != null) getView().getRegRewardFail(response.code, response.msg);
                            else getView().getRegRewardFail("0", "网络异常，请检查后重试");
                        }
                    }

                });
    }

    @Override
    public Subscription queryUserConReward(final Activity activity, String ssid, String appId, String bssid) {
        return getModel().queryUserConReward(ssid, appId, bssid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QueryUserConRewardResponse>() {
                    @Override
                    public void onCompleted() {
                        Lg.d("queryUserConReward complete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.d("queryUserConReward error");
                        if (getView() != null) {
                            getView().showRewardRepeat();
                        }
                    }

                    @Override
                    public void onNext(final QueryUserConRewardResponse response) {
                        if (response != null && response.isOK()) {
                            Lg.d("queryUserConReward ok");
                            if (response.data != null && "1".equals(response.data.isNeedAlert)
                                    && response.data.alertContent != null
                                    && !TextUtils.isEmpty(response.data.alertContent.jumpUrl)) {
                                // The background image is fetched through the shared image cache.
                                // If that load fails, the bundled img_reward drawable is used
                                // instead, so a broken image URL still leads to the reward window.
                                ILibStorageContract.Factory.getSingleInstance(activity).getImageCacheManager()
                                        .getImage(response.data.alertContent.bgImg, new ImageLoader.ImageListener() {

                                            @Override
                                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                                                // Volley's ImageLoader can call onResponse first
                                                // with a null bitmap when the image is not cached.
                                                // The null check skips that call and waits for the
                                                // one that carries the loaded bitmap.
                                                if (imageContainer.getBitmap() != null) showWifiRewardWindow(activity, imageContainer.getBitmap(), response);
                                            }

                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_reward);
                                                showWifiRewardWindow(activity, bitmap, response);
                                            }
                                        });
                            } else Lg.d("don't show RewardPopWindow");
                        } else Lg.d("queryUserConReward fail");
                    }
                });
    }

    /**
     * Requires response.data and alertContent to be non-null, which the caller has already
     * checked. If the activity has window focus, the popup is drawn in place with the bitmap.
     * Otherwise a separate WifiConnRewardActivity is started.
     */
    private void showWifiRewardWindow(Activity activity, Bitmap bitmap, QueryUserConRewardResponse response) {
        if (activity.hasWindowFocus()) {
            getView().showRewardPopWindow(bitmap, response.data.alertContent.prize,
                    response.data.alertContent.jumpUrl, response.data.alertContent.buttonText);
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), WifiConnRewardActivity.class);
            Bundle bundle = new Bundle();
            // The separate activity gets the bgImg URL under the four string keys rather than the
            // decoded bitmap, so it does its own image loading.
            bundle.putString("prize", response.data.alertContent.prize);
            bundle.putString("jumpUrl", response.data.alertContent.jumpUrl);
            bundle.putString("buttonText", response.data.alertContent.buttonText);
            bundle.putString("bgImg", response.data.alertContent.bgImg);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public Subscription userReceiveReward(final String rewardDay) {
        return getModel().getUserRevReward(rewardDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserReceiveRewardResponse>() {
                    @Override
                    public void onCompleted() {
                        getAssistView().dismissLoadingBar();
                        Lg.d("userReceiveReward complete");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getAssistView().dismissLoadingBar();
                        Lg.d("userReceiveReward error");
                    }

                    @Override
                    public void onNext(UserReceiveRewardResponse response) {
                        getAssistView().dismissLoadingBar();
                        if (response != null) {
                            // Every non-null response is tracked with its code and msg before
                            // success is checked, so failures are recorded as well.
                            ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordActionKeyValue(DataRecordType.Actions.POP_WINDOW_REWARD_RESULT, new String[]{"code", response.code, "msg", response.msg});
                            // Success needs isOK plus five non-empty data fields, connectionCount
                            // among them, even though connectionCount is not passed to the view.
                            // If any one is empty, showRewardFail is called with the server msg.
                            if (response.isOK() && response.data != null && !TextUtils.isEmpty(response.data.backgroundImg)
                                    && !TextUtils.isEmpty(response.data.flowSize) && !TextUtils.isEmpty(response.data.buttonContent)
                                    && !TextUtils.isEmpty(response.data.url) && !TextUtils.isEmpty(response.data.connectionCount)){
                                Lg.d("userReceiveReward ok");
                                getView().showAfterRewardPopWindow(rewardDay, response.data.flowSize,
                                        response.data.backgroundImg, response.data.buttonContent, response.data.url);
                            } else {
                                Lg.d("msg::"+response.msg+"code::"+response.code);
                                getView().showRewardFail(response.msg);
                            }
                        }

                    }
                });
    }

    @Override
    public Subscription getUnRegPopup(Activity activity) {
        ISharedPreference sp = ILibStorageContract.Factory.getSingleInstance(activity)
                .getSharedPreference(activity, "com.sysaren.linkme.app.main");
        if(!ILibBisAuthContract.Factory.getSingleInstance().isLogin() && sp != null && !sp.get("hasShowUnRegPop", false)) {
            return getModel().getUnRegpopup()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<PopupUnRegisteredResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(PopupUnRegisteredResponse response) {
                            if (response.isOK() && response.data != null && response.data.isShow) {
                                // showUnRegPopup takes no arguments; the jump URL, popup image and
                                // show flag are left in the main preference file under these keys.
                                sp.put("jumpUrl", response.data.jumpsURL);
                                sp.put("popupsImg", response.data.popupsImg);
                                sp.put("isShow", response.data.isShow);
                                getView().showUnRegPopup();
                            }
                        }
                    });
        }
        // Also reached when the gate fails, so no request is made and the caller gets null.
        return null;
    }

    @Override
    public Subscription getRegPopup(Activity activity) {
        ISharedPreference sp = ILibStorageContract.Factory.getSingleInstance(activity)
                .getSharedPreference(activity, "com.sysaren.linkme.app.main");
        if(ILibBisAuthContract.Factory.getSingleInstance().isLogin() && sp != null && !sp.get("hasShowRegPop", false)) {
            return getModel().getRegPopup()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<PopupRegisteredResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(PopupRegisteredResponse response) {
                            if (response.isOK() && response.data != null && response.data.isShow && response.data.welfareList != null)
                                getView().showRegPopup(response.data.welfareList);
                        }
                    });
        }
        // Returned when the user is not logged in, the preferences are missing or the flag is
        // already set.
        return null;
    }

    @Override
    public Subscription queryBasicWalletRates(boolean isOpenAccount, final boolean isFromWifiConnect) {
        return getModel().getUserWalletRates().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<BasicWalletRatesResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (getView() != null) {
                        }
                    }

                    @Override
                    public void onNext(BasicWalletRatesResponse response) {
                        if (response != null && getView() != null) {
                            if(response.isOK() && response.data != null && !TextUtils.isEmpty(response.data.dahuaYield)) {
                            }
                        }
                    }
                });
    }

    @Override
    public Subscription queryDynIncomeSchedule(final Activity activity, String jsessionId, String networkType, final boolean isFromWifiConnect) {
        return getModel().getUserDynIncomeSchedule(jsessionId, networkType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<UserDynIncomeScheResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Lg.d("queryDynIncomeSchedule error");
                        // On error both flags are reset before the view check, so they are written
                        // even when no view is attached.
                        ILibStorageContract.Factory.getSingleInstance(activity).getSharedPreference(activity,
                                "com.sysaren.linkme.app.service").put("wallet_SHDX_USERS","N");
                        ILibStorageContract.Factory.getSingleInstance(activity).getSharedPreference(activity,
                                "com.sysaren.linkme.app.service").put("wallet_balance_status","-1");
                        if (getView() != null) {
                            getView().showWalletRatesError(isFromWifiConnect);
                        }
                    }

                    @Override
                    public void onNext(UserDynIncomeScheResponse response) {
                        Lg.d("queryDynIncomeSchedule ok");
                        // In onNext all preference writes sit inside this view check, so a
                        // response arriving after the view detaches leaves both flags unchanged.
                        if (getView() != null) {
                            if (!(response != null && response.isOK() && response.data != null)) {
                                getView().showWalletRatesError(isFromWifiConnect);
                            } else {
                                if("1".equals(response.data.openStatus)) {
                                    // If openStatus is "1" but isLargeAccount is neither "1" nor
                                    // "0", no wallet view is shown and wallet_balance_status keeps
                                    // its previous value.
                                    if("1".equals(response.data.isLargeAccount)){
                                        getView().showWalletBenefitOk(response.data.income, response.data.taskSchedule);
                                        ILibStorageContract.Factory.getSingleInstance(activity).getSharedPreference(activity,
                                                "com.sysaren.linkme.app.service").put("wallet_balance_status","0");
                                    }else if("0".equals(response.data.isLargeAccount)){
                                        getView().showWalletRatesOk(response.data.totalYield, response.data.taskSchedule,true,isFromWifiConnect);
                                        ILibStorageContract.Factory.getSingleInstance(activity).getSharedPreference(activity,
                                                "com.sysaren.linkme.app.service").put("wallet_balance_status","1");
                                    }
                                    // Tasks are scanned in order: each non-601 task writes "N"
                                    // until the first 601 task writes "Y" and stops the loop.
                                    // Tasks [500, 601] end as "Y"; tasks [500, 700] end as "N"; a
                                    // null or empty list also gives "N".
                                    if(response.data.lstExternalTask != null && response.data.lstExternalTask.size()>0){
                                        for(UserDynIncomeScheResponse.DataBean.LstExternalTaskBean lstBean : response.data.lstExternalTask){
                                            if(lstBean.businessType == 601){
                                                //设置为已经开通盛惠贷信user
                                                ILibStorageContract.Factory.getSingleInstance(activity).getSharedPreference(activity,
                                                        "com.sysaren.linkme.app.service").put("wallet_SHDX_USERS","Y");
                                                // The bus event with id 64 is sent right after "Y"
                                                // is stored, so anything reading the preference on
                                                // that event already sees "Y", and the break ensures
                                                // it fires at most once per response.
                                                ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(64, null));
                                                break;
                                            }else{
                                                ILibStorageContract.Factory.getSingleInstance(activity).getSharedPreference(activity,
                                                        "com.sysaren.linkme.app.service").put("wallet_SHDX_USERS","N");
                                            }
                                        }
                                    }else{
                                        ILibStorageContract.Factory.getSingleInstance(activity).getSharedPreference(activity,
                                                "com.sysaren.linkme.app.service").put("wallet_SHDX_USERS","N");
                                    }
                                }else{
                                    // An account that is not open shows the unopened state,
                                    // passing false as the first argument along with the
                                    // wifi-connect origin.
                                    getView().showWalletUnAccount(false, isFromWifiConnect);
                                    ILibStorageContract.Factory.getSingleInstance(activity).getSharedPreference(activity,
                                            "com.sysaren.linkme.app.service").put("wallet_balance_status","-1");
                                }
                            }
                        }
                    }
                });
    }
}
