// Stand-in for the sign-in library's user data (lib.bisauth.entity.UserData).
package com.sysaren.linkme.lib.bisauth.entity;

public class UserData {
    /** "1" registered, "0" not. */
    public String isReg;
    public String secretKey;
}
