/*
 * Holds the parsed details of one activity: its info block, three separate prize lists and the
 * invite records. The prize lists arrive under different JSON keys and are combined into one list
 * only when convertData runs. Callers must therefore call convertData after parsing and before
 * getPrizeList. ActInfo turns its end-time and participation-expiry strings into Date values on
 * every call.
 */
package com.torlavex.module.activities.data.entity;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityDetailsBean {
    /**
     * Status codes. ActPrizeAdapter compares its stored status with COMPLETED to pick the button
     * style for unowned prizes.
     */
    public static final int EXCHANGED = 2010;
    public static final int CANCEL = 2020;
    public static final int COMPLETED = 1020;
    public static final int BEGINNING = 1010;
    public static final int NOT_JOIN = -1;

    @SerializedName("activity_info")
    private ActInfo actInfo;
    @SerializedName("course_list")
    private List<ActPrizeBean> courseBeans;
    @SerializedName("subject_list")
    private List<ActPrizeBean> questionBankBeans;
    @SerializedName("package_list")
    private List<ActPrizeBean> bundleBeans;
    @SerializedName("invite_record")
    private List<JoinedUserInfo> userList;

    /**
     * Stays null until convertData builds it, so getPrizeList returns null before that call.
     */
    private List<ActPrizeBean> actPrizeBeanList;

    // Merges courses, question banks and bundles into one prize list
    public void convertData() {
        // Each call builds a new list, so calling it twice does not duplicate entries. The merged
        // order is courses, then question banks, then bundles.
        actPrizeBeanList = new ArrayList<>();

        // Null or empty source lists are skipped, so a response missing one of these keys still
        // yields an empty prize list rather than null.
        if (courseBeans != null && !courseBeans.isEmpty()) {
            actPrizeBeanList.addAll(courseBeans);
        }
        if (questionBankBeans != null && !questionBankBeans.isEmpty()) {
            actPrizeBeanList.addAll(questionBankBeans);
        }
        if (bundleBeans != null && !bundleBeans.isEmpty()) {
            actPrizeBeanList.addAll(bundleBeans);
        }
    }

    public ActInfo getActInfo() {
        return actInfo;
    }

    public List<ActPrizeBean> getPrizeList() {
        return actPrizeBeanList;
    }

    public List<JoinedUserInfo> getUserList() {
        return userList;
    }

    /**
     * Non-static inner class that holds the activity header data from the activity_info object.
     */
    public class ActInfo {
        @SerializedName("activity_id")
        private String id;
        @SerializedName("participation_id")
        private String joinedId;
        @SerializedName("activity_title")
        private String title;
        @SerializedName("activity_summary")
        private String summary;
        @SerializedName("activity_description")
        private String desc;
        @SerializedName("activity_create_time")
        private String actBeginTime;
        @SerializedName("activity_expire_at")
        private String actEndTime;
        @SerializedName("process_status")
        private int actStatus;
        @SerializedName("activity_poster_app")
        private String coverUrl;
        @SerializedName("invite_count_need")
        private int needPeopleCount;
        @SerializedName("invite_time_limit")
        private int timeLimit;
        @SerializedName("participation_time")
        private String joinedBeginTime;
        @SerializedName("participation_expire_at")
        private String joinedExpireTime;

        public String getActBeginTime() {
            return actBeginTime;
        }

        /**
         * Creates a new formatter on each call and parses in the device's default time zone. If
         * the string does not match yyyy-MM-dd HH:mm:ss, the stack trace is printed and the
         * current time is returned, so a bad value looks like an end time of now.
         */
        public Date getActEndTime() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            try {
                date = format.parse(actEndTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }

        public int getActStatus() {
            return actStatus;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        public String getJoinedBeginTime() {
            return joinedBeginTime;
        }

        /**
         * Uses the same parsing and fallback as getActEndTime, applied to participation_expire_at.
         */
        public Date getJoinedExpireTime() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            try {
                date = format.parse(joinedExpireTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }

        public String getJoinedId() {
            return joinedId;
        }

        public int getNeedPeopleCount() {
            return needPeopleCount;
        }

        public String getSummary() {
            return summary;
        }

        public int getTimeLimit() {
            return timeLimit;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The id and userName fields have no SerializedName, so Gson reads them from JSON keys that
     * match the field names, "id" and "userName".
     */
    public static class JoinedUserInfo {
        private String id;
        @SerializedName("user_avatar")
        private String headPortrait;
        private String userName;

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }
    }
}
