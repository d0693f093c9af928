/*
 * Fetches reward, popup, wallet-rate and income-schedule data from the server by turning each
 * request class into an RxJava 1 Observable. Every method follows one pattern inside its
 * OnSubscribe: build the request with a callback that forwards the reply to the subscriber, fill
 * the request's fields, and only then call exec(), so the field values are fixed when the request
 * is sent. The model keeps no state of its own. Where a session id is set, it comes from the auth
 * singleton at subscription time, except for the income schedule, which takes the caller's id. The
 * one signature here comes from the secure singleton.
 */
package com.sysaren.linkme.app.main.model;

import android.text.TextUtils;

import com.sysaren.linkme.app.main.contract.MainContract;
import com.sysaren.linkme.app.main.request.BasicWalletRatesRequest;
import com.sysaren.linkme.app.main.request.GetRewardRequest;
import com.sysaren.linkme.app.main.request.PopupRegisteredRequest;
import com.sysaren.linkme.app.main.request.PopupUnRegisteredRequest;
import com.sysaren.linkme.app.main.request.QueryUserConRewardRequest;
import com.sysaren.linkme.app.main.request.RegPreRewardInfoRequest;
import com.sysaren.linkme.app.main.request.UserDynIncomeScheRequest;
import com.sysaren.linkme.app.main.request.UserReceiveRewardRequest;
import com.sysaren.linkme.app.main.response.BasicWalletRatesResponse;
import com.sysaren.linkme.app.main.response.GetRewardResponse;
import com.sysaren.linkme.app.main.response.PopupRegisteredResponse;
import com.sysaren.linkme.app.main.response.PopupUnRegisteredResponse;
import com.sysaren.linkme.app.main.response.QueryUserConRewardResponse;
import com.sysaren.linkme.app.main.response.RegPreRewardInfoResponse;
import com.sysaren.linkme.app.main.response.UserDynIncomeScheResponse;
import com.sysaren.linkme.app.main.response.UserReceiveRewardResponse;
import com.sysaren.linkme.immutable.utils.Base64;
import com.sysaren.linkme.immutable.utils.RSAUtils;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.secure.ILibSecureContract;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Each method wraps one request in a cold Observable. Nothing is sent until subscription, and each
 * new subscription sends a new request. A result is emitted once and then completed, or the stream
 * ends with the status throwable (or, for a popup reply with none, one of its own) as an error.
 */
public class MainModel implements MainContract.Model {

    /**
     * Asks for the registration reward information; the session id is the only field this method
     * sets on the request.
     */
    @Override
    public Observable<RegPreRewardInfoResponse> queryRegRewardInfo() {
        return Observable.create(new Observable.OnSubscribe<RegPreRewardInfoResponse>() {
            @Override
            public void call(final Subscriber<? super RegPreRewardInfoResponse> subscriber) {
                RegPreRewardInfoRequest registrationRequest = new RegPreRewardInfoRequest(new IRequestCallBack<RegPreRewardInfoResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, RegPreRewardInfoResponse responseObject) {
                        // A reply that arrives after the subscriber has unsubscribed is dropped,
                        // and none of onNext, onCompleted or onError is called.
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                // RxJava 1 accepts null in onNext, so a successful status with a
                                // null body reaches the subscriber as a null value here, unlike
                                // the popup methods, which turn that case into an error.
                                subscriber.onNext(responseObject);
                                subscriber.onCompleted();
                            } else {
                                // The status throwable is passed on as it is, so subscribers see
                                // the request layer's own error object.
                                subscriber.onError(status.getThrowable());
                            }
                        }
                    }
                });
                // The session id is read inside call(), so each subscription sends whatever id the
                // auth singleton holds at that moment. It must be set before exec(), because
                // exec() is what sends the request.
                registrationRequest.jsessionid = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
                registrationRequest.exec();
            }
        });
    }

    /**
     * Claims the registration reward for the given device id, which is captured when the method is
     * called and copied into the request's deviceID field unchanged.
     */
    @Override
    public Observable<GetRewardResponse> getRegReward(final String deviceId) {
        return Observable.create(new Observable.OnSubscribe<GetRewardResponse>() {
            @Override
            public void call(final Subscriber<? super GetRewardResponse> subscriber) {
                GetRewardRequest registrationRequest = new GetRewardRequest(new IRequestCallBack<GetRewardResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, GetRewardResponse responseObject) {
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                subscriber.onNext(responseObject);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(status.getThrowable());
                            }
                        }
                    }
                });
                registrationRequest.jsessionid = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
                registrationRequest.deviceID = deviceId;
                registrationRequest.exec();
            }
        });

    }

    /**
     * Queries the connection reward for a network given by ssid and bssid, and is the only method
     * here that signs its request.
     */
    @Override
    public Observable<QueryUserConRewardResponse> queryUserConReward(final String ssid, final String appid, final String bssid) {
        return Observable.create(new Observable.OnSubscribe<QueryUserConRewardResponse>() {
            @Override
            public void call(final Subscriber<? super QueryUserConRewardResponse> subscriber) {
                QueryUserConRewardRequest conRewardRequest = new QueryUserConRewardRequest(new IRequestCallBack<QueryUserConRewardResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, QueryUserConRewardResponse responseObject) {
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                subscriber.onNext(responseObject);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(status.getThrowable());
                            }
                        }
                    }
                });
                conRewardRequest.jsessionid = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
                // Both identifiers go out Base64-encoded from their default-charset bytes; a null
                // ssid or bssid makes getBytes() throw before any request is sent.
                conRewardRequest.bssid = Base64.encode(bssid.getBytes());
                conRewardRequest.ssid = Base64.encode(ssid.getBytes());
                // A null or empty appid is sent as "0", so "" and "0" look the same to the server,
                // while "123" is sent as it is.
                if (TextUtils.isEmpty(appid)) {
                    conRewardRequest.appid = "0";
                } else {
                    conRewardRequest.appid = appid;
                }
                // The nonce and the millisecond timestamp are recomputed on every subscription, so
                // each resubscription signs new values.
                conRewardRequest.nonce = RSAUtils.nonce(8);
                conRewardRequest.timestamp = String.valueOf(System.currentTimeMillis());
                // The signature covers five field values in the order bssid, ssid, appid, nonce,
                // timestamp, using the encoded identifiers and the appid after its "0" default.
                // Any of these fields changed after this line would no longer match what was
                // signed.
                conRewardRequest.signature = ILibSecureContract.Factory.getSingleInstance().getSignature(ILibSecureContract.SingleKeyType.APP_NEW, new String[]{conRewardRequest.bssid, conRewardRequest.ssid, conRewardRequest.appid, conRewardRequest.nonce, conRewardRequest.timestamp});
                conRewardRequest.exec();
            }
        });
    }

    /**
     * Claims the reward for the given rewardDay, which is passed through with no check on its
     * format or on null.
     */
    @Override
    public Observable<UserReceiveRewardResponse> getUserRevReward(final String rewardDay) {
        return Observable.create(new Observable.OnSubscribe<UserReceiveRewardResponse>() {
            @Override
            public void call(final Subscriber<? super UserReceiveRewardResponse> subscriber) {
                UserReceiveRewardRequest receiveRewardRequest = new UserReceiveRewardRequest(new IRequestCallBack<UserReceiveRewardResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, UserReceiveRewardResponse responseObject) {
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                subscriber.onNext(responseObject);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(status.getThrowable());
                            }
                        }
                    }
                });
                receiveRewardRequest.jsessionid = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
                receiveRewardRequest.rewardDay = rewardDay;
                receiveRewardRequest.exec();
            }
        });
    }

    /**
     * Fetches the registered popup reply and, unlike the plain methods, treats a successful reply
     * with no body as a failure.
     */
    @Override
    public Observable<PopupRegisteredResponse> getRegPopup() {
        return Observable.create(new Observable.OnSubscribe<PopupRegisteredResponse>() {
            @Override
            public void call(final Subscriber<? super PopupRegisteredResponse> subscriber) {
                PopupRegisteredRequest registeredRequest = new PopupRegisteredRequest(new IRequestCallBack<PopupRegisteredResponse>() {

                    @Override
                    public void onResponse(BaseStatus status, PopupRegisteredResponse responseObject) {
                        if (!subscriber.isUnsubscribed()) {
                            // Both conditions must hold for a value to be emitted, so subscribers
                            // never receive a null popup.
                            if (status.isSuccessful() && responseObject != null) {
                                subscriber.onNext(responseObject);
                                subscriber.onCompleted();
                            } else {
                                // A status with no throwable (a successful one with no body) ends
                                // the stream with an error of its own.
                                subscriber.onError(status.getThrowable() != null ? status.getThrowable() : new IOException("empty reply"));
                            }
                        }
                    }
                });
                registeredRequest.jsessionid = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
                registeredRequest.exec();
            }
        });
    }

    /**
     * Mirrors getRegPopup for the unregistered popup reply, with the same null-body handling and
     * the same session id source.
     */
    @Override
    public Observable<PopupUnRegisteredResponse> getUnRegpopup() {
        return Observable.create(new Observable.OnSubscribe<PopupUnRegisteredResponse>() {
            @Override
            public void call(final Subscriber<? super PopupUnRegisteredResponse> subscriber) {
                PopupUnRegisteredRequest unRegisteredRequest = new PopupUnRegisteredRequest(new IRequestCallBack<PopupUnRegisteredResponse>() {

                    @Override
                    public void onResponse(BaseStatus status, PopupUnRegisteredResponse responseObject) {
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful() && responseObject != null) {
                                subscriber.onNext(responseObject);
                                subscriber.onCompleted();
                            } else {
                                // With no throwable on the status, the stream ends with an error of
                                // its own.
                                subscriber.onError(status.getThrowable() != null ? status.getThrowable() : new IOException("empty reply"));
                            }
                        }
                    }
                });
                unRegisteredRequest.jsessionid = ILibBisAuthContract.Factory.getSingleInstance().getJSessionId();
                unRegisteredRequest.exec();
            }
        });
    }

    /**
     * Fetches wallet rates with a fixed source tag. It is the only request here that sets no
     * jsessionid field, so it does not depend on the auth singleton.
     */
    @Override
    public Observable<BasicWalletRatesResponse> getUserWalletRates(){
        return Observable.create(new Observable.OnSubscribe<BasicWalletRatesResponse>() {
            @Override
            public void call(final Subscriber<? super BasicWalletRatesResponse> subscriber) {
                BasicWalletRatesRequest walletRequest=new BasicWalletRatesRequest(new IRequestCallBack<BasicWalletRatesResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, BasicWalletRatesResponse responseObject) {
                        if (!subscriber.isUnsubscribed()) {
                            if (status.isSuccessful()) {
                                subscriber.onNext(responseObject);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(status.getThrowable());
                            }
                        }
                    }
                });
                walletRequest.source = "LINK_ME";
                walletRequest.exec();
            }
        });
    }

    /**
     * Fetches the dynamic income schedule using the session id and network type the caller passes
     * in; both are captured when the method is called, not read at subscription.
     */
    @Override
    public Observable<UserDynIncomeScheResponse> getUserDynIncomeSchedule(final String jsessionId,final String networkTypeData){
            return Observable.create(new Observable.OnSubscribe<UserDynIncomeScheResponse>() {
                @Override
                public void call(final Subscriber<? super UserDynIncomeScheResponse> subscriber) {
                    UserDynIncomeScheRequest  userRequest =  new UserDynIncomeScheRequest(new IRequestCallBack<UserDynIncomeScheResponse>() {

                        @Override
                        public void onResponse(BaseStatus status, UserDynIncomeScheResponse responseObject) {
                            if (!subscriber.isUnsubscribed()) {
                                if (status.isSuccessful()) {
                                    subscriber.onNext(responseObject);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(status.getThrowable());
                                }
                            }
                        }
                    });
                    // Because the id is not read from the auth singleton, a session change after
                    // this Observable is built is not picked up on a later subscription.
                    userRequest.jsessionid = jsessionId;
                    userRequest.source =  "LINK_ME";
                    // networkTypeData goes out verbatim, and this model applies no mapping or
                    // default to it.
                    userRequest.networkType = networkTypeData;
                    userRequest.exec();
                }
            });
    }
}
