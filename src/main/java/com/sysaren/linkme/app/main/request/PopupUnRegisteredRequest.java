/*
 * Asks by POST whether to show the popup for a guest who has not registered. Its only parameter is
 * jsessionid, and the URL comes from PAWifiConfig.getUnRegisteredPopupUrl. The constructor hands
 * PopupUnRegisteredResponse and the callback to PARequest.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.PopupUnRegisteredResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

/**
 * 游客未注册弹框
 */

public class PopupUnRegisteredRequest extends PARequest<PopupUnRegisteredResponse> {
    @RequestParameter
    public String jsessionid;
    public PopupUnRegisteredRequest(IRequestCallBack<PopupUnRegisteredResponse> requestCallBack) {
        super(PopupUnRegisteredResponse.class, requestCallBack);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getUnRegisteredPopupUrl();
    }
}
