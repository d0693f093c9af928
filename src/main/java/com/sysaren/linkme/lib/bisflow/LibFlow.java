package com.sysaren.linkme.lib.bisflow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.bisflow.net.vpn.RemainFlowRequest;
import com.sysaren.linkme.lib.bisflow.net.vpn.RemainFlowResponse;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.storage.ISharedPreference;

import net.wequick.small.Small;
import rx.Observable;
import rx.Subscriber;

class LibFlow implements ILibFlowContract {

    private static final int VPN_STATE_STOPPED = 20010;
    private static final String SP_NAME = "flow_name_sharepre";

    private volatile int vpnState = VPN_STATE_STOPPED;
    private TextView floatView;
    private WindowManager windowManager;
    /** Kept here because preferences hold their listeners weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener remainListener;

    @Override
    public ILibFlowContract init(Context context, String env) {
        Lg.i("flow init env=" + env);
        return this;
    }

    @Override
    public Observable<RemainFlowResponse> queryRemainFlow(final String jsessionId) {
        return Observable.create(new Observable.OnSubscribe<RemainFlowResponse>() {
            @Override
            public void call(final Subscriber<? super RemainFlowResponse> subscriber) {
                RemainFlowRequest request = new RemainFlowRequest(new IRequestCallBack<RemainFlowResponse>() {
                    @Override
                    public void onResponse(BaseStatus status, RemainFlowResponse response) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (status.isSuccessful()) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(status.getThrowable());
                        }
                    }
                });
                request.jsessionid = jsessionId;
                request.exec();
            }
        });
    }

    @Override
    public int getVpnState() {
        return vpnState;
    }

    @Override
    public void onVpnStateChange(int state) {
        vpnState = state;
        Lg.i("flow vpn state " + state);
        Intent intent = new Intent("action.vpn.state_change");
        intent.putExtra("vpn_state_code", state);
        Small.getContext().sendBroadcast(intent);
    }

    @Override
    public void stopVpn() {
        onVpnStateChange(VPN_STATE_STOPPED);
    }

    @Override
    public boolean getIsHintFw() {
        return prefs().get("key_is_hint_fw", false);
    }

    @Override
    public synchronized void openFloatingWindow(Context context) {
        Context app = context.getApplicationContext();
        if (null != floatView && floatView.getContext() == app) {
            return;
        }
        final TextView view = new TextView(app);
        showRemainFlow(view);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xAA000000);
        view.setPadding(16, 8, 16, 8);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, lp);
        floatView = view;
        remainListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                if ("key_app_flow_remain".equals(key)) {
                    showRemainFlow(view);
                }
            }
        };
        app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(remainListener);
    }

    private void showRemainFlow(TextView view) {
        view.setText(String.format("剩余流量\n%.2fM", prefs().get("key_app_flow_remain", 0f)));
    }

    @Override
    public synchronized void closeFloatingWindow(Context context) {
        // 只移除本应用（当前 Application）加的窗口
        if (null == floatView || floatView.getContext() != context.getApplicationContext()) {
            floatView = null;
            return;
        }
        windowManager.removeView(floatView);
        floatView.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(remainListener);
        remainListener = null;
        floatView = null;
        windowManager = null;
    }

    private ISharedPreference prefs() {
        Context ctx = Small.getContext();
        return ILibStorageContract.Factory.getSingleInstance(ctx).getSharedPreference(ctx, SP_NAME);
    }
}
