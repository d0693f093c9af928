/*
 * Holds the dynamic income and task-progress reply. DataBean gives income totals, task counts,
 * status and account flags as strings, plus a list of LstExternalTaskBean entries for individual
 * tasks. Both beans implement Serializable; whether the list field serializes depends on the List
 * instance it holds.
 */
package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

import java.io.Serializable;
import java.util.List;

public class UserDynIncomeScheResponse extends PAResponse {
    /**
     * data : {"totalYield":"0.00M","income":"30.00M","maxYield":"50M","taskSchedule":"1","lstExternalTask":[{"externalYield":50,"title":"领取任务名称","content":"高铁票1张","orderBy":1,"yieldReceiveStatus":0},{"externalYield":50,"title":"领取任务名称","content":"请吃饭2次","orderBy":2,"yieldReceiveStatus":1}],"completeTasks":"0","openStatus":"0","totalTasks":"20","isLargeAccount":"2"}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * totalYield : 0.00M
         * income : 30.00M
         * maxYield : 50M
         * taskSchedule : 1
         * lstExternalTask : [{"externalYield":50,"title":"领取任务名称","content":"高铁票1张","orderBy":1,"yieldReceiveStatus":0},{"externalYield":50,"title":"领取任务名称","content":"请吃饭2次","orderBy":2,"yieldReceiveStatus":1}]
         * completeTasks : 0
         * openStatus : 0
         * totalTasks : 20
         * isLargeAccount : 2
         */

        public String totalYield;// 总收益
        /**
         * Yields and income are text with a unit suffix, such as "30.00M" against a maximum of
         * "50M", so the suffix must be stripped before any arithmetic.
         */
        public String income; //当前收益额
        public String maxYield;// 最大收益
        public String taskSchedule;// 任务进度百分比
        /**
         * Counts are strings too; in the sample, completeTasks "0" of totalTasks "20" means no
         * task done yet.
         */
        public String completeTasks;// 完成任务数(已邀请人数); 透传segmentid
        public String openStatus;// 1进行中，2已结束
        public String totalTasks;// 任务总数（目标邀请人数）
        public String isLargeAccount;// 1大账户，2小账户; 透传userpermission
        public List<LstExternalTaskBean> lstExternalTask;

        /**
         * Unlike the outer bean, numeric task fields are typed: externalYield is a double, and
         * orderBy, yieldReceiveStatus and businessType are ints, so unset values default to 0.
         */
        public static class LstExternalTaskBean implements Serializable {
            /**
             * externalYield : 50
             * title : 领取任务名称
             * content : 高铁票1张
             * orderBy : 1
             * yieldReceiveStatus : 0
             */

            public double externalYield; // 奖励收益额
            public String title; // 任务标题
            public String content; // 任务描述
            public int orderBy; // 任务排序
            public int yieldReceiveStatus; //  领取任务结果查询, 0:未领,1:已领
            public String businessCode;// 返回状态码时有值，2：已领取，

            public int businessType; // 表示任务类型，1：内容任务，2：外部任务
        }
    }
}
