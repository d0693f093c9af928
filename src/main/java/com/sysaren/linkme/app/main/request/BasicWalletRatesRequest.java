/*
 * Describes a POST call for wallet currency yield rates. Its single annotated field, source, names
 * the channel. The constructor binds the request to BasicWalletRatesResponse and the caller's
 * callback, and getReqUrl reads the endpoint from PAWifiConfig on every call.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.BasicWalletRatesResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

/**
 * 926钱包币种收益率请求
 */

public class BasicWalletRatesRequest extends PARequest<BasicWalletRatesResponse> {

    @RequestParameter
    public String source;//	渠道来源
    public BasicWalletRatesRequest(IRequestCallBack<BasicWalletRatesResponse> requestCallBack) {
        super(BasicWalletRatesResponse.class, requestCallBack);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getBasicWalletRatesUrl();
    }
}
