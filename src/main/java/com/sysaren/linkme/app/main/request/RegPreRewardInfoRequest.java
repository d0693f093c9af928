/*
 * Queries by POST the reward information shown before registration. jsessionid is the sole
 * parameter, and the endpoint comes from PAWifiConfig.getRegPreRewardInfoUrl. The constructor
 * binds the request to RegPreRewardInfoResponse and the supplied callback.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.RegPreRewardInfoResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

/**
 * 注册前红包信息查询
 */

public class RegPreRewardInfoRequest extends PARequest<RegPreRewardInfoResponse> {
    /**
     * Empty parentheses on the annotation behave the same as writing it with none.
     */
    @RequestParameter()
    public String jsessionid;

    public RegPreRewardInfoRequest(IRequestCallBack<RegPreRewardInfoResponse> requestCallBack) {
        super(RegPreRewardInfoResponse.class, requestCallBack);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getRegPreRewardInfoUrl();
    }
}
