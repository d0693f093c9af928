package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

/**
 * 领取奖励响应类
 */

public class GetRewardResponse extends PAResponse {

}
