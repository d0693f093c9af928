package com.sysaren.linkme.immutable.utils;

import android.content.Context;

import com.sysaren.linkme.immutable.Environment;

public class CiUtil {

    /** The source branch this build was made from (a setting). */
    public static String getBranchName(Context context) {
        return Environment.get("branchName");
    }
}
