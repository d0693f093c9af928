/*
 * Reports one ad or content event to the server by POST. Its 26 String fields marked
 * @RequestParameter hold the ad slot, device identifiers, location, touch points, display timing,
 * a nonce and signature, and the report type. The constructor passes CollectUserInfoResponse and
 * the caller's callback to PARequest, and the endpoint is read from PAWifiConfig each time
 * getReqUrl runs.
 */
package com.sysaren.linkme.app.main.request;

import com.sysaren.linkme.app.main.response.CollectUserInfoResponse;
import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.net.RequestParameter;

public class CollectUserInfoRequest extends PARequest<CollectUserInfoResponse> {

    @RequestParameter
    public String label;//	标签
    @RequestParameter
    public String value;//	具体值
    @RequestParameter
    public String conType;//	单元类型
    @RequestParameter
    public String adType;//	广告类型
    @RequestParameter
    public String adId;//	广告位混合ID

    /**
     * imei, aid and idfa are separate fields, so a device fills only the identifiers it has and
     * the rest stay null.
     */
    @RequestParameter
    public String imei;
    @RequestParameter
    public String aid;//Android独有、对应参数为设备唯一标识

    @RequestParameter
    public String idfa;//iOS独有 对应参数为设备唯一标识

    @RequestParameter
    public String pid;//	应用包名
    @RequestParameter
    public String openid;//	客户端会员ID
    @RequestParameter
    public String deviceId;
    @RequestParameter
    public String logExtra;
    /**
     * Latitude and longitude are strings, so the caller formats the coordinates as text itself.
     */
    @RequestParameter
    public String lat;
    @RequestParameter
    public String lng;
    @RequestParameter
    public String show_time;// 广告展示时间.点击时为-1  展示约定为曝光时为1  点击后不曝光为0
    @RequestParameter
    public String nonce;//随机字符串
    @RequestParameter
    public String signature;//签名
    @RequestParameter
    public String nt;
    /**
     * Touch-down (ux, uy) and release (dx, dy) points are kept as four separate strings rather
     * than as two coordinate objects.
     */
    @RequestParameter
    public String ux;//点击坐标
    @RequestParameter
    public String uy;
    @RequestParameter
    public String dx;//弹起坐标
    @RequestParameter
    public String dy;
    @RequestParameter
    public String timestamp;
    @RequestParameter
    public String duration;//	曝光时长,毫秒级
    @RequestParameter
    public String pdid;//	记录的商家id
    @RequestParameter
    public String reportType;//	上报行为

    public CollectUserInfoRequest(IRequestCallBack<CollectUserInfoResponse> requestCallBack) {
        super(CollectUserInfoResponse.class, requestCallBack);
    }

    @Override
    protected String getReqMethod() {
        return "POST";
    }

    @Override
    protected String getReqUrl() {
        return PAWifiConfig.getCollectUserInfoUrl();
    }
}
