package com.sysaren.linkme.immutable.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /** The number in value rounded half-up to the given decimals, e.g. ("1536.456", 2) gives "1536.46". */
    public static String stringFormat(String value, int decimals) {
        return new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
