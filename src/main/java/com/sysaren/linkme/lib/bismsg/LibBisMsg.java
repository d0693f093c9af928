package com.sysaren.linkme.lib.bismsg;

import android.content.Context;

import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.bisnet.PAResponse;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;
import com.sysaren.linkme.lib.storage.ILibStorageContract;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class LibBisMsg implements ILibBisMsgContract {

    private static final int BUS_MSG_UNREAD = 15; // 有未读消息
    private static final int BUS_MSG_NONE = 16;   // 无未读消息

    @Override
    public Subscription queryMsgRedPoint(Context context, final String jsessionId) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<UnreadResponse>() {
            @Override
            public void call(final Subscriber<? super UnreadResponse> subscriber) {
                UnreadRequest request = new UnreadRequest(new IRequestCallBack<UnreadResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, UnreadResponse response) {
                        if (!status.isSuccessful()) {
                            subscriber.onError(status.getThrowable());
                        } else if (null == response || !response.isOK() || null == response.data) {
                            subscriber.onError(new IllegalStateException("msg unread: " + (response == null ? null : response.code)));
                        } else {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }
                    }
                });
                request.jsessionid = jsessionId;
                request.exec();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UnreadResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.e("queryMsgRedPoint", e);
                    }

                    @Override
                    public void onNext(UnreadResponse response) {
                        ILibStorageContract.Factory.getSingleInstance(appContext).getSharedPreference(appContext, "com.sysaren.linkme.app.service").put("msgRedShowTime", System.currentTimeMillis());
                        int id = response.data.unreadCount > 0 ? BUS_MSG_UNREAD : BUS_MSG_NONE;
                        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(id, null));
                    }
                });
    }

    public static class UnreadResponse extends PAResponse {
        public Data data;

        public static class Data {
            public int unreadCount;
        }
    }

    public static class UnreadRequest extends PARequest<UnreadResponse> {
        @RequestParameter
        public String jsessionid;

        public UnreadRequest(IRequestCallBack<UnreadResponse> callBack) {
            super(UnreadResponse.class, callBack);
        }

        @Override
        protected String getReqMethod() {
            return "GET";
        }

        @Override
        protected String getReqUrl() {
            return Environment.get("api.base.url") + "/api/msg/unread";
        }
    }
}
