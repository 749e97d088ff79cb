/*
 * Models a score-record response made of two independent parts that Gson fills: a summary block
 * under analysis_data and one page of entries under page. RecordInfo and AnalysisInfo are
 * non-static inner classes, so each instance belongs to an enclosing ScoreRecordBean. The setters
 * replace either part on its own without touching the other.
 */
package com.torlavex.module.me.data.entity;

import com.google.gson.annotations.SerializedName;
import com.torlavex.common.mySdk.http.bean.PageBean;

public class ScoreRecordBean
{
    @SerializedName("analysis_data")
    private AnalysisInfo analysisInfo;

    @SerializedName("page")
    private PageBean<RecordInfo> recordInfos;

    public AnalysisInfo getAnalysisInfo()
    {
        return analysisInfo;
    }

    public PageBean<RecordInfo> getRecordInfos()
    {
        return recordInfos;
    }

    public void setAnalysisInfo(AnalysisInfo analysisInfo)
    {
        this.analysisInfo = analysisInfo;
    }

    public void setRecordInfos(PageBean<RecordInfo> recordInfos)
    {
        this.recordInfos = recordInfos;
    }

    /**
     * One entry of the paged list; amount has no annotation, so it binds to a JSON key named
     * amount, and recordType keeps the raw target_type number with no interpretation in this
     * class.
     */
    public class RecordInfo
    {
        private int amount;
        @SerializedName("record_time")
        private String createTime;
        @SerializedName("target_type")
        private int recordType;
        @SerializedName("record_title")
        private String title;

        public int getAmount()
        {
            return amount;
        }

        public String getCreateTime()
        {
            return createTime;
        }

        public int getRecordType()
        {
            return recordType;
        }

        public String getTitle()
        {
            return title;
        }

        public void setAmount(int amount)
        {
            this.amount = amount;
        }

        public void setCreateTime(String createTime)
        {
            this.createTime = createTime;
        }

        public void setRecordType(int recordType)
        {
            this.recordType = recordType;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }
    }

    /**
     * 支出消费积分 score_consume_count
     * <p>
     * 支出消费金额 score_consume_money
     * <p>
     * 收入累计积分 score_income_count
     * <p>
     * 收入累计金额 score_income_money
     * <p>
     * 累计积分 total_score
     */
    public class AnalysisInfo
    {
        /**
         * Balance now in the wallet, kept apart from totalScore, which is the accumulated total.
         */
        @SerializedName("wallet_score")
        private int currentScore;

        /**
         * Money values are doubles and score counts are ints; the score_consume_* keys feed the
         * expenditure getters and the score_income_* keys feed the income getters.
         */
        @SerializedName("score_consume_money")
        private double expenditureMoney;

        @SerializedName("score_consume_count")
        private int expenditureScore;

        /*积分抵扣的金额*/
        @SerializedName("deduct_amount")
        private double historicalAmount;

        @SerializedName("score_income_money")
        private double inComeMoney;

        @SerializedName("score_income_count")
        private int inComeScore;

        @SerializedName("total_score")
        private int totalScore;

        public int getCurrentScore()
        {
            return currentScore;
        }

        public double getExpenditureMoney()
        {
            return expenditureMoney;
        }

        public int getExpenditureScore()
        {
            return expenditureScore;
        }

        public double getHistoricalAmount()
        {
            return historicalAmount;
        }

        public double getInComeMoney()
        {
            return inComeMoney;
        }

        public int getInComeScore()
        {
            return inComeScore;
        }

        public int getTotalScore()
        {
            return totalScore;
        }
    }
}
