/*
 * Groups the commission models: RecordInfo for one ledger entry and AnalysisInfo for the summary
 * totals, both filled by Gson. RecordInfo.getRecordTypeString turns a numeric record type into its
 * label using the private code constants of the outer class. Going by their comments, the codes
 * fall into three ranges: 1xxx for orders, 2xxx for withdrawals and 3xxx for distribution.
 */
package com.torlavex.module.me.data.entity;

import com.google.gson.annotations.SerializedName;

public class CommissionRecordBean {
    /**
     * As a nested class it reads the outer class's private constants directly.
     */
    public class RecordInfo {
        private double amount;
        @SerializedName("record_time")
        private String createTime;
        @SerializedName("record_type")
        private int recordType;
        @SerializedName("record_title")
        private String title;
        /**
         * Filled from the "record_remark" key.
         */
        @SerializedName("record_remark")
        private String user_link;

        public double getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getRecordType() {
            return recordType;
        }

        /**
         * Compares recordType against each code in turn, e.g. 2020 gives "提现被拒退回". A code not
         * listed returns an empty string rather than null, so callers can show the result
         * directly.
         */
        public String getRecordTypeString() {
            if (COURSE_COMMISSION_DEDUCT == recordType) {
                return "订单购买时抵扣";
            }
            if (COURSE_COMMISSION_RETURN == recordType) {
                return "订单取消后退还";
            }
            if (COURSE_COMMISSION_COMPENSATE == recordType) {
                return "订单退款后返还";
            }
            if (WITHDRAW_COMMISSION_DEDUCT == recordType) {
                return "提现扣除佣金";
            }
            if (WITHDRAW_COMMISSION_RETURN == recordType) {
                return "提现被拒退回";
            }
            if (CHANNEL_COMMISSION_AFFIRM == recordType) {
                return "分销业务所得";
            }
            if (CHANNEL_COMMISSION_CANCEL == recordType) {
                return "分销业务撤销";
            }
            return "";
        }

        public String getTitle() {
            return title;
        }

        public String getUser_link() {
            return user_link;
        }
    }

    public class AnalysisInfo {
        /**
         * The key mapping crosses names: commission comes from "total_commission", while
         * total_commission comes from "income_total".
         */
        @SerializedName("total_commission")
        private double commission;
        @SerializedName("income_month")
        private double monthAmountPayment;
        /**
         * out_amount holds the "deduct_total" value.
         */
        @SerializedName("deduct_total")
        private double out_amount;
        @SerializedName("income_total")
        private double total_commission;

        public double getCommission() {
            return commission;
        }

        public double getMonthAmountPayment() {
            return monthAmountPayment;
        }

        public double getOut_amount() {
            return out_amount;
        }

        public double getTotal_commission() {
            return total_commission;
        }
    }

    //分销业务所得
    private static final int CHANNEL_COMMISSION_AFFIRM = 3010;
    //分销业务撤销
    private static final int CHANNEL_COMMISSION_CANCEL = 3020;
    //订单购买时抵扣
    private static final int COURSE_COMMISSION_DEDUCT = 1010;
    //订单取消后退还
    private static final int COURSE_COMMISSION_RETURN = 1020;
    //订单退款后返还
    private static final int COURSE_COMMISSION_COMPENSATE = 1030;
    //提现扣除佣金
    private static final int WITHDRAW_COMMISSION_DEDUCT = 2010;
    //提现被拒退回
    private static final int WITHDRAW_COMMISSION_RETURN = 2020;
}
