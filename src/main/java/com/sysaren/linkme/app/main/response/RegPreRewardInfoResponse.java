/*
 * Holds the pre-registration reward reply. DataBean pairs popup content (image, button text, jump
 * URL) with a list of RewardInfosBean, one per reward, each carrying status, size, message and
 * type as strings. isReceive() turns the status string into a boolean, and the Type enum gives the
 * codes used in rewardType.
 */
package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

import java.util.List;

public class RegPreRewardInfoResponse extends PAResponse {

    /**
     * data : {"popUpsInfo":{"bImgUrl":"<图片地址>","button":"参与中奖","jumpUrl":"#"},"rewardInfos":[{"isReceive":"1","receiveSize":"400","receiveMsg":"今日已领","rewardType":"3"},{"isReceive":"0","receiveSize":"20","receiveMsg":"立即领取","rewardType":"2"}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * popUpsInfo : {"bImgUrl":"<图片地址>","button":"参与中奖","jumpUrl":"#"}
         * rewardInfos : [{"isReceive":"1","receiveSize":"400","receiveMsg":"今日已领","rewardType":"3"},{"isReceive":"0","receiveSize":"20","receiveMsg":"立即领取","rewardType":"2"}]
         */

        public PopUpsInfoBean popUpsInfo;
        public List<RewardInfosBean> rewardInfos;

        public static class PopUpsInfoBean {
            /**
             * bImgUrl : <图片地址>
             * button : 参与中奖
             * jumpUrl : #
             */

            public String bImgUrl;
            public String button;
            public String jumpUrl;
        }

        public static class RewardInfosBean {
            /**
             * isReceive : 1
             * receiveSize : 400
             * receiveMsg : 今日已领
             * rewardType : 3
             */

            public String isReceive;// 是否可以领取 0可以领取
            public String receiveSize;
            public String receiveMsg;
            public String rewardType;// 领取规则 1 wifi   2 流量

            /**
             * Returns true only for exactly "0", so "1", null or any other value reads as not
             * claimable. The field and the method share a name: the field gives the raw code and
             * the method gives the boolean.
             */
            public boolean isReceive() {
                return "0".equals(isReceive);
            }
        }
    }

    /**
     * Maps rewardType codes to names. A reward whose rewardType is "2" matches FLOW.getValue(),
     * and "1" matches WIFI.
     */
    public enum Type {
        WIFI("1"), FLOW("2");
        String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


}
