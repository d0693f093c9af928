package com.sysaren.linkme.lib.bisflow.net.vpn;

import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

/**
 * 剩余流量查询
 */
public class RemainFlowRequest extends PARequest<RemainFlowResponse> {

    @RequestParameter
    public String jsessionid;

    public RemainFlowRequest(IRequestCallBack<RemainFlowResponse> callBack) {
        super(RemainFlowResponse.class, callBack);
    }

    @Override
    protected String getReqMethod() {
        return "GET";
    }

    @Override
    protected String getReqUrl() {
        return Environment.get("api.base.url") + "/api/flow/remain";
    }
}
