// Stand-in for the sign-in library's implementation (see ILibBisAuthContract).
package com.sysaren.linkme.lib.bisauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.lib.bisauth.entity.UserData;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;

import net.wequick.small.Small;

class LibBisAuth implements ILibBisAuthContract {

    static final String SP_NAME = "com.sysaren.linkme.lib.bisauth";

    private volatile Context context;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Read on every call, so a user written or removed by the login screen (or a test) shows at once. */
    private SharedPreferences prefs() {
        Context ctx = context != null ? context : Small.getContext();
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** A field of the signed-in user; "" when signed out. */
    private String get(String key) {
        SharedPreferences sp = prefs();
        if (TextUtils.isEmpty(sp.getString("jsessionid", null))) {
            return "";
        }
        return sp.getString(key, "");
    }

    @Override
    public void loginAsync() {
        if (isLogin()) {
            ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(0, null));
        }
    }

    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(get("jsessionid"));
    }

    @Override
    public String getUid() {
        return get("uid");
    }

    @Override
    public String getJSessionId() {
        return get("jsessionid");
    }

    @Override
    public String getOpenId() {
        return get("openId");
    }

    @Override
    public String getMobile() {
        return get("mobile");
    }

    @Override
    public UserData getUserData() {
        if (!isLogin()) {
            return null;
        }
        UserData data = new UserData();
        data.isReg = get("isReg");
        data.secretKey = get("secretKey");
        return data;
    }

    @Override
    public void sendHeartBeat() {
        Lg.d("bisauth heartbeat jsessionid=" + getJSessionId());
    }

    @Override
    public String getShuMengIdSync(Context context) {
        return DeviceUtil.getDeviceId(context);
    }
}
