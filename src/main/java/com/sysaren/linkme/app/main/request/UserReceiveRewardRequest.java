/*
 * Claims by POST the reward for the day given in rewardDay, with jsessionid as the session
 * parameter. The constructor passes UserReceiveRewardResponse and the callback to PARequest, and
 * the URL comes from PAWifiConfig.getUserReceiveReward.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.UserReceiveRewardResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class UserReceiveRewardRequest extends PARequest {
    @RequestParameter
    public String rewardDay;

    @RequestParameter
    public String jsessionid;

    public UserReceiveRewardRequest(IRequestCallBack<UserReceiveRewardResponse> callBack) {
        super(UserReceiveRewardResponse.class, callBack);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getUserReceiveReward();
    }


}
