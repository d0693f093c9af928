package com.sysaren.linkme.lib.bisflow.net.vpn;

import com.sysaren.linkme.lib.bisnet.PAResponse;

/**
 * 剩余流量响应 data : {"remainingFlow":"1536.456"}
 */
public class RemainFlowResponse extends PAResponse {

    public Data data;

    public static class Data {
        public String remainingFlow;
    }
}
