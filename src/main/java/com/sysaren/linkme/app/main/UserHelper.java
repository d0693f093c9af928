/*
 * Static accessors for the device id and for the logged-in user's session values. Each session
 * value first asks the auth singleton whether a user is logged in and returns an empty string if
 * not. getSecurityKey also returns an empty string when the user data is null.
 */
package com.sysaren.linkme.app.main;

import android.content.Context;

import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisauth.entity.UserData;

public class UserHelper {
    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }


    public static boolean isLogin() {
        return ILibBisAuthContract.Factory.getSingleInstance().isLogin();
    }


    public static String getSessionId() {
        // Login state is read again on every call, so a logout between two calls changes the
        // result.
        return isLogin() ? ILibBisAuthContract.Factory.getSingleInstance().getJSessionId() : "";
    }

    public static String getOpenId() {
        return isLogin() ? ILibBisAuthContract.Factory.getSingleInstance().getOpenId() : "";
    }

    public static String getSecurityKey() {
        if (isLogin()) {
            UserData userData = ILibBisAuthContract.Factory.getSingleInstance().getUserData();
            return userData != null ? userData.secretKey : "";
        }
        return "";
    }

    public static String getMobile() {
        return isLogin() ? ILibBisAuthContract.Factory.getSingleInstance().getMobile() : "";
    }
}
