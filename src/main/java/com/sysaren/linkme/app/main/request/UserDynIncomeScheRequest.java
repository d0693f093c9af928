/*
 * Fetches by POST the user's dynamic income and task schedule, sending networkType, jsessionid and
 * source. The constructor binds UserDynIncomeScheResponse and the callback, and the URL comes from
 * PAWifiConfig.getUserDynamicIncomeUrl.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.UserDynIncomeScheResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class UserDynIncomeScheRequest extends PARequest<UserDynIncomeScheResponse> {
    /**
     * Sent as the text "1" or "2", not as a number.
     */
    @RequestParameter()
    public String networkType;//网络类型; 1.WIFI 2.流量(WIFI对流量不做区分,直接送收益单元流量5M)
    @RequestParameter()
    public String jsessionid;
    @RequestParameter()
    public String source;//来源


    public UserDynIncomeScheRequest(IRequestCallBack<UserDynIncomeScheResponse> callback) {
        super(UserDynIncomeScheResponse.class, callback);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getUserDynamicIncomeUrl();
    }
}
