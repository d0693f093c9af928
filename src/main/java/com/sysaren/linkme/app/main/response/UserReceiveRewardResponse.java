package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

public class UserReceiveRewardResponse extends PAResponse {
    /**
     * data : {"backgroundImg":"<图片地址>","url":"www.baidu.com","buttonContent":"去使用","connectionCount":"206","flowSize":"120m"}
     */

    public DataBean data;

    /**
     * connectionCount and flowSize are display strings. flowSize ends with a lowercase m, as in
     * "120m", so strip it before parsing.
     */
    public static class DataBean {
        /**
         * backgroundImg : <图片地址>
         * url : www.baidu.com
         * buttonContent : 去使用
         * connectionCount : 206
         * flowSize : 120m
         */

        public String backgroundImg; // 背景图
        public String url; // 按钮跳转路径
        public String buttonContent; // 按钮上显示文案
        public String connectionCount; // 连接次数
        public String flowSize; // 流量大小 m
    }

}
