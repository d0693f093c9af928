/*
 * Claims the registration reward by POST. Its annotated parameters are imsi, deviceID and
 * jsessionid. The constructor pairs the request with GetRewardResponse and a callback, and the URL
 * comes from PAWifiConfig.getReceiveRegRewardsUrl.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.GetRewardResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

/**
 * 领取注册奖励请求
 */

public class GetRewardRequest extends PARequest<GetRewardResponse> {

    @RequestParameter
    public String imsi;
    @RequestParameter
    public String deviceID;
    @RequestParameter
    public String jsessionid;

    public GetRewardRequest(IRequestCallBack<GetRewardResponse> requestCallBack) {
        super(GetRewardResponse.class, requestCallBack);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getReceiveRegRewardsUrl();
    }
}
