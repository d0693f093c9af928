/*
 * Sends a POST to the suggest endpoint from PAWifiConfig describing the device and the placement.
 * Its 21 String fields marked @RequestParameter cover the MAC, app identity, a
 * stimestamp/nonce/signature trio, IMEI and IMSI, screen size, user agent, OS, network, location,
 * and the ad id and type. The constructor passes NotifySugResponse and the callback to PARequest.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.NotifySugResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class NotifySugRequest extends PARequest<NotifySugResponse> {

    @RequestParameter
    public String mac;
    @RequestParameter
    public String appId;
    @RequestParameter
    public String stimestamp;
    @RequestParameter
    public String nonce;
    @RequestParameter
    public String signature;
    @RequestParameter
    public String imei;
    @RequestParameter
    public String imsi;
    /**
     * Screen width and height, isMobile and the coordinates are all strings, so the caller
     * converts numbers and flags to text before the request is built.
     */
    @RequestParameter
    public String width;
    @RequestParameter
    public String height;
    @RequestParameter
    public String ua;
    @RequestParameter
    public String isMobile;
    @RequestParameter
    public String contentType;
    @RequestParameter
    public String appPackage;
    @RequestParameter
    public String appName;
    @RequestParameter
    public String os;
    @RequestParameter
    public String osType;
    @RequestParameter
    public String network;
    @RequestParameter
    public String lat;
    @RequestParameter
    public String lng;
    @RequestParameter
    public String adid;
    @RequestParameter
    public String adType;


    public NotifySugRequest(IRequestCallBack<NotifySugResponse> requestCallBack) {
        super(NotifySugResponse.class, requestCallBack);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getSuggestUrl();
    }
}
