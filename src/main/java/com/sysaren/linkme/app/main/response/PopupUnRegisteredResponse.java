/*
 * Holds the guest popup reply: a DataBean with an isShow flag, an image address and a jump URL.
 * isShow is a primitive boolean, so it defaults to false rather than null.
 */
package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

/**
 * 未注册游客弹框响应
 */

public class PopupUnRegisteredResponse extends PAResponse {


    /**
     * data : {"isShow":true,"popupsImg":"<图片地址>","jumpsURL":"http://www.baidu.com"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * isShow : true
         * popupsImg : <图片地址>
         * jumpsURL : http://www.baidu.com
         */

        public boolean isShow;
        public String popupsImg;
        public String jumpsURL;
    }
}
