package com.sysaren.linkme.lib.bisflow;

import android.content.Context;

import com.sysaren.linkme.lib.bisflow.net.vpn.RemainFlowResponse;

import rx.Observable;

/**
 * 流量模块：剩余流量查询、流量 VPN 状态、流量悬浮窗
 * VPN 状态码：20008 连接中，20009 监听中（运行），20010 已停止
 */
public interface ILibFlowContract {

    ILibFlowContract init(Context context, String env);

    /** 冷 Observable：订阅时请求一次服务端，发出响应后结束，失败时以异常结束 */
    Observable<RemainFlowResponse> queryRemainFlow(String jsessionId);

    int getVpnState();

    /** VPN（属于系统/其它模块）状态变化时调用：保存状态并广播 action.vpn.state_change */
    void onVpnStateChange(int state);

    void stopVpn();

    /** 用户是否已被提示过（不再自动打开）悬浮窗 */
    boolean getIsHintFw();

    void openFloatingWindow(Context context);

    void closeFloatingWindow(Context context);

    class Factory {
        private static final ILibFlowContract INSTANCE = new LibFlow();

        public static ILibFlowContract getInstance() {
            return INSTANCE;
        }
    }
}
