/*
 * Queries by POST the reward tied to a network connection. The network is named by bssid and ssid,
 * and the user by businessId, appid and jsessionid, while timestamp, nonce and signature accompany
 * the call. The response type is QueryUserConRewardResponse, and the URL comes from
 * PAWifiConfig.getUserConReward.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.QueryUserConRewardResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class QueryUserConRewardRequest extends PARequest<QueryUserConRewardResponse> {

    @RequestParameter
    public String bssid;//BSSID
    @RequestParameter
    public String ssid;//ssid名称
    @RequestParameter
    public String businessId;//业务线ID
    @RequestParameter
    public String appid;//注册标识
    @RequestParameter
    public String jsessionid;//登陆标识
    @RequestParameter
    public String timestamp;//	时间戳	自1970年1月1日以来的UTC 毫秒数
    @RequestParameter
    public String nonce;//随机串	用来避免破解
    /**
     * Because the signature covers the other non-empty fields, every other field has to be set
     * before it is computed. Editing a field afterwards leaves a signature that no longer matches
     * the parameters.
     */
    @RequestParameter
    public String signature;//验签	参数名按拼音首字母升序排列（空字段不参与签名）+appsecret 经MD5生成

    public QueryUserConRewardRequest(IRequestCallBack<QueryUserConRewardResponse> callBack) {
        super(QueryUserConRewardResponse.class, callBack);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getUserConReward();
    }

}
