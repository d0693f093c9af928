/*
 * Models the suggest reply as data, then contentInfo, then a flat bean of strings and two URL
 * lists, and gives all three levels value equality. Each equals returns true for the same
 * reference and false for null or another runtime class, then compares fields, treating null as
 * equal only to null. Each hashCode stays consistent with its equals, and the outer two levels
 * delegate down to ContentInfoBean.
 */
package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

import java.util.List;

public class NotifySugResponse extends PAResponse {


    public DataBean data;

    /**
     * Only data is compared and super.equals is not called, so responses that differ only in
     * PAResponse fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        NotifySugResponse that = (NotifySugResponse) o;

        return data != null ? data.equals(that.data) : that.data == null;

    }

    /**
     * Returns 0 for null data, matching equals, which treats two null data fields as equal.
     */
    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }

    public static class DataBean {

        public ContentInfoBean contentInfo;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            DataBean dataBean = (DataBean) o;

            return contentInfo != null ? contentInfo.equals(dataBean.contentInfo) : dataBean.contentInfo == null;

        }

        @Override
        public int hashCode() {
            return contentInfo != null ? contentInfo.hashCode() : 0;
        }

        /**
         * Fields are public and mutable. Changing one after the bean, or a response holding it, is
         * stored in a HashSet or used as a map key changes its hash, and the entry can no longer
         * be found.
         */
        public static class ContentInfoBean {


            public String imgUrl;
            public String title;
            public String source;
            public String pid;
            public String cid;
            public String conCode;
            public String conType;
            public String url;
            public String statisticId;
            public List<String> monitorUrl;
            public List<String> clickUrl;

            @Override
            public boolean equals(Object o) {
                if (this == o)
                    return true;
                if (o == null || getClass() != o.getClass())
                    return false;

                ContentInfoBean that = (ContentInfoBean) o;

                if (imgUrl != null ? !imgUrl.equals(that.imgUrl) : that.imgUrl != null)
                    return false;
                if (title != null ? !title.equals(that.title) : that.title != null)
                    return false;
                if (source != null ? !source.equals(that.source) : that.source != null)
                    return false;
                if (pid != null ? !pid.equals(that.pid) : that.pid != null)
                    return false;
                if (cid != null ? !cid.equals(that.cid) : that.cid != null)
                    return false;
                if (conCode != null ? !conCode.equals(that.conCode) : that.conCode != null)
                    return false;
                if (conType != null ? !conType.equals(that.conType) : that.conType != null)
                    return false;
                if (url != null ? !url.equals(that.url) : that.url != null)
                    return false;
                if (statisticId != null ? !statisticId.equals(that.statisticId) : that.statisticId != null)
                    return false;
                // List equality is element by element in order, so the same URLs in another order
                // make the beans unequal.
                if (monitorUrl != null ? !monitorUrl.equals(that.monitorUrl) : that.monitorUrl != null)
                    return false;
                return clickUrl != null ? clickUrl.equals(that.clickUrl) : that.clickUrl == null;

            }

            /**
             * Starts from imgUrl's hash, then for each later field multiplies by 31 and adds that
             * field's hash, or 0 for null, letting int overflow wrap. conType is left out, so
             * beans differing only in conType share a hash while equals still tells them apart.
             * With only clickUrl set, every earlier step yields 0 and the result is
             * clickUrl.hashCode().
             */
            @Override
            public int hashCode() {
                int result = imgUrl != null ? imgUrl.hashCode() : 0;
                result = 31 * result + (title != null ? title.hashCode() : 0);
                result = 31 * result + (source != null ? source.hashCode() : 0);
                result = 31 * result + (pid != null ? pid.hashCode() : 0);
                result = 31 * result + (cid != null ? cid.hashCode() : 0);
                result = 31 * result + (conCode != null ? conCode.hashCode() : 0);
                result = 31 * result + (url != null ? url.hashCode() : 0);
                result = 31 * result + (statisticId != null ? statisticId.hashCode() : 0);
                result = 31 * result + (monitorUrl != null ? monitorUrl.hashCode() : 0);
                result = 31 * result + (clickUrl != null ? clickUrl.hashCode() : 0);
                return result;
            }
        }
    }
}
