// Stand-in for the sign-in library (lib.bisauth), another part of the app: the signed-in user is
// what the SharedPreferences file "com.sysaren.linkme.lib.bisauth" holds, as the login screen
// would write it (keys uid, jsessionid, openId, mobile, isReg, secretKey; signed in <=> jsessionid
// non-empty).
package com.sysaren.linkme.lib.bisauth;

import android.content.Context;

import com.sysaren.linkme.lib.bisauth.entity.UserData;

public interface ILibBisAuthContract {

    void init(Context context);

    /** Sends bus event 0 (signed in) when a user is held. */
    void loginAsync();

    boolean isLogin();

    String getUid();

    String getJSessionId();

    String getOpenId();

    String getMobile();

    /** The signed-in user's data, null when signed out. */
    UserData getUserData();

    void sendHeartBeat();

    String getShuMengIdSync(Context context);

    class Factory {
        private static final ILibBisAuthContract INSTANCE = new LibBisAuth();

        public static ILibBisAuthContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
