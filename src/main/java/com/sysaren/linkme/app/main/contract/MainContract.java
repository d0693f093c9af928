/*
 * An MVP contract for the main screen's wallet and reward flows. The Model exposes each server
 * request as an RxJava Observable of its response type. The Presenter is bound to this View type,
 * and each of its methods returns a Subscription, so the caller can cancel the request it started.
 * The View callbacks take strings, a bitmap or a list rather than the raw response objects, so
 * turning a response into these values happens before the View is called.
 */
package com.sysaren.linkme.app.main.contract;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sysaren.linkme.app.main.response.BasicWalletRatesResponse;
import com.sysaren.linkme.app.main.response.GetRewardResponse;
import com.sysaren.linkme.app.main.response.PopupRegisteredResponse;
import com.sysaren.linkme.app.main.response.PopupUnRegisteredResponse;
import com.sysaren.linkme.app.main.response.QueryUserConRewardResponse;
import com.sysaren.linkme.app.main.response.RegPreRewardInfoResponse;
import com.sysaren.linkme.app.main.response.UserDynIncomeScheResponse;
import com.sysaren.linkme.app.main.response.UserReceiveRewardResponse;
import com.sysaren.linkme.lib.widget.activity.IModel;
import com.sysaren.linkme.lib.widget.activity.IPresenter;
import com.sysaren.linkme.lib.widget.activity.IView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;

public interface MainContract {
	/**
	 * Methods take only request parameters. Of the session values, only jsessionid is passed
	 * explicitly, and only to getUserDynIncomeSchedule.
	 */
	interface Model extends IModel {
		//获取钱包费率
		Observable<BasicWalletRatesResponse> getUserWalletRates();

		//获取用户激活奖励
		Observable<QueryUserConRewardResponse> queryUserConReward(String ssid, String appid, String bssid);

		//查询目前未注册用户的奖励信息
		Observable<RegPreRewardInfoResponse> queryRegRewardInfo();

		//用户领取奖励
		Observable<GetRewardResponse> getRegReward(String deviceId);

		//用户行动获取奖励
		Observable<UserReceiveRewardResponse> getUserRevReward(String rewardDay);

		//用户获取年化收益
		Observable<UserDynIncomeScheResponse> getUserDynIncomeSchedule(String jsessionid,String networkType);

		//获取用户注册弹框优惠信息
		Observable<PopupRegisteredResponse> getRegPopup();

		//获取用户未注册弹框优惠信息
		Observable<PopupUnRegisteredResponse> getUnRegpopup();
	}

	/**
	 * Because this interface is named View, inside the contract it hides android.view.View.
	 * Outside the contract it is referred to as MainContract.View.
	 */
	interface View extends IView {
		//显示钱包外权益
		void showExternalRights(String content, boolean isFirstConnectWifi, boolean resetClick);

		//钱包费率获取失败
		void showWalletRatesError(boolean isFromWifiConnect);

		//显示钱包开户
		void showWalletUnAccount(boolean isFirstConnectWifi, boolean isFromWifiConnect);

		//显示钱包年利率
		void showWalletRatesOk(String wallFates,String taskSchedule, boolean isFirstConnectWifi, boolean isFromWifiConnect);

		//显示钱包权益
		void showWalletBenefitOk(String wallValues,String taskSchedule);

		//引导该用户领取激活奖励
		void getRegRewardOk(String code, String msg, String btnStr);

		//已领取过激活奖励
		void getRegRewardFail(String code, String msg);

		//该用户未注册已完成特定行为，领取奖励
		void showRegRewardPopup(String wifiTime, String flow, String bImgUrl, String btnStr, String jumpUrl);

		//获取用户行动奖励成功
		void showRewardPopWindow(Bitmap bgPicBitmap, String wifiTime, String jUrl, String btnStr);

		//获取用户行动奖励失败
		void showRewardFail(String msg);

		//获取用户行动奖励已领取
		void showRewardRepeat();

		//注册用户弹框
		void showRegPopup(ArrayList<PopupRegisteredResponse.WelfareBean> data);

		//未注册用户弹框
		void showUnRegPopup();
		//单击弹出奖励信息
		void showAfterRewardPopWindow(String wifiTime, String flow, String url, String btnStr,String jUrl);

	}
	/**
	 * Several methods also take an Activity, which the matching Model calls do not. Each method
	 * returns the Subscription of the request it starts, so the caller can unsubscribe when the
	 * screen goes away.
	 */
	interface Presenter extends IPresenter<MainContract.View>{
		//获取费率
		Subscription queryBasicWalletRates(boolean isOpenAccount, boolean isFromWifiConnect);

		//获取用户激活奖励
		Subscription queryUserConReward(Activity activity, String ssid, String appId, String bssid);

		//获取stub
		Subscription queryRegRewardInfoStub();

		//校验手机号绑定奖励信息
		Subscription getRegRewardStub(String deviceId, String buttonContent);

		//用户领取行动奖励
		Subscription userReceiveReward(String rewardDay);

		//展示用户年化收益
		Subscription queryDynIncomeSchedule(Activity activity, String jsessionId, String networkType, boolean isFromWifiConnect);

		//返回注册卡券
		Subscription getRegPopup(Activity activity);

		//获取未注册卡券
		Subscription getUnRegPopup(Activity activity);
	}

}
