/*
 * Holds the connection-reward reply. DataBean carries two string flags saying whether to show an
 * in-app alert and a push, plus the content for each. AlertContent holds a background image,
 * button text, jump URL and prize, and PushContent holds a message and jump URL.
 */
package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

public class QueryUserConRewardResponse extends PAResponse {


    public DataBean data;

    public static class DataBean {
        /**
         * isNeedAlert : 1
         * isNeedPush : 0
         * alertContent : {"bgImg":"<图片地址>","buttonText":"点此夫领取手气红包 >","jumpUrl":"http://www.baidu.com","prize":"0.01"}
         * pushContent : {"msg":"恭喜您领取红包0.01元","jumpUrl":"http://www.baidu.com"}
         */


        public String isNeedAlert;// 1 需要； 0 不需要
        /**
         * Both flags are the strings "1" or "0", so callers compare text, and a null flag equals
         * neither value.
         */
        public String isNeedPush;// 1 需要；0 不需要
        public AlertContent alertContent;
        public PushContent pushContent;

        public static class AlertContent {
            /**
             * bgImg : <图片地址>
             * buttonText : 点此夫领取手气红包 >
             * jumpUrl : http://www.baidu.com
             * prize : 0.01
             */

            public String bgImg;
            public String buttonText;
            public String jumpUrl;
            /**
             * prize is text such as "0.01", so it must be parsed before any arithmetic.
             */
            public String prize;
        }

        public static class PushContent {
            /**
             * msg : 恭喜您领取红包0.01元
             * jumpUrl : http://www.baidu.com
             */

            String msg;
            String jumpUrl;
        }
    }

}
