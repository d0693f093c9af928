/*
 * Holds the yield-rate reply: a nested DataBean with one String, dahuaYield, so the rate arrives
 * as display text rather than as a number.
 */
package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

/**
 * 926钱包币种收益率响应
 */

public class BasicWalletRatesResponse extends PAResponse {

    /**
     * data : {"dahuaYield":"3%，年化收益率8.29%"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * dahuaYield : 3%，年化收益率8.29%
         */

        public String dahuaYield;
    }
}
