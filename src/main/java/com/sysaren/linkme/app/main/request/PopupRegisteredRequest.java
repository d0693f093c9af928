/*
 * Asks by POST whether to show the popup for a registered user. Its only parameter is jsessionid,
 * and the URL comes from PAWifiConfig.getRegisteredPopupUrl. The constructor hands
 * PopupRegisteredResponse and the callback to PARequest.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.PopupRegisteredResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

/**
 * 注册弹框
 */

public class PopupRegisteredRequest extends PARequest<PopupRegisteredResponse> {
    @RequestParameter
    public String jsessionid;
    public PopupRegisteredRequest(IRequestCallBack<PopupRegisteredResponse> requestCallBack) {
        super(PopupRegisteredResponse.class, requestCallBack);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getRegisteredPopupUrl();
    }

}
