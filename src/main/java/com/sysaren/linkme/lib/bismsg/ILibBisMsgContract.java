package com.sysaren.linkme.lib.bismsg;

import android.content.Context;

import rx.Subscription;

/**
 * 消息中心：查询未读消息，结果以总线事件 15（有未读）/ 16（无未读）发出
 */
public interface ILibBisMsgContract {

    Subscription queryMsgRedPoint(Context context, String jsessionId);

    class Factory {
        private static final ILibBisMsgContract INSTANCE = new LibBisMsg();

        public static ILibBisMsgContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
