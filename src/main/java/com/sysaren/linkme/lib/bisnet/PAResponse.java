package com.sysaren.linkme.lib.bisnet;

/**
 * The common part of every backend reply: {"code":"200","msg":"...","data":...}.
 */
public class PAResponse {
    public String code;
    public String msg;

    /** code as a number, -1 when it is not one. */
    public int code() {
        try {
            return Integer.parseInt(code.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isOK() {
        return code() == 200;
    }
}
