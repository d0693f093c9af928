/*
 * Holds the registered-user popup reply. DataBean says whether to show the popup and gives an
 * image and a jump URL, plus a list of WelfareBean entries with six text fields each. Both nested
 * beans implement Serializable, and welfareList is an ArrayList, which is itself Serializable, so
 * the whole tree can be serialized.
 */
package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 已注册游客弹框响应
 */

public class PopupRegisteredResponse extends PAResponse {
    public DataBean data;

    public static class WelfareBean implements Serializable{
        public String id;
        public String mainTitle;
        public String welfareType;
        public String subhead;
        public String jumpsUrl;
        public String buttonName;
    }

    public static class DataBean implements Serializable{
        public boolean isShow;
        public String popupsImg;
        public String jumpsURL;
        public ArrayList<WelfareBean> welfareList;

    }
}
