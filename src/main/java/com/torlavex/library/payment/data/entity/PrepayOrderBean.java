/*
 * Holds Gson-mapped data for one purchase: the user's wallet (commission and score), a suggested
 * commission and score, and details of the item being bought, read through the SerializedName
 * keys. The item arrives in one of three shapes (exam subject, course or bundle), each with its
 * own field names. A caller runs the matching convert method to copy it into the shared
 * CommonInfo, which getCommonInfo then returns; until then commonInfo is null. PayChannel is a
 * separate Parcelable value describing a payment channel and method, so it can be passed between
 * Android components.
 */
package com.torlavex.library.payment.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import timber.log.Timber;

public class PrepayOrderBean {

    @SerializedName("user_wallet")
    private UserWallet userWallet;

    @SerializedName("suggest_value")
    private SuggestInfo suggestInfo;

    @SerializedName("subject_info")
    private ExamInfo examInfo;

    @SerializedName("course_info")
    private CourseInfo courseInfo;

    @SerializedName("package_info")
    private BundleInfo bundleInfo;

    /**
     * Has no SerializedName and is set by the convert methods; each call replaces it with a fresh
     * CommonInfo, so the last convert call wins.
     */
    private CommonInfo commonInfo;

    /**
     * Source-neutral view of the purchased item, so display and score code read one set of getters
     * whatever the item type; its fields have no setters and the outer class writes them directly.
     */
    public static class CommonInfo {
        private String coverUrl;
        private String title;
        private String summary;
        private String id;
        private double price;
        private double oldPrice;
        private int expire_in;
        /**
         * Multiplier applied to price in getMaxScore, copied from the source's
         * score_deduct_percentage.
         */
        private double scoreDeduction;

        public String getCoverUrl() {
            return coverUrl;
        }

        public int getExpire_in() {
            return expire_in;
        }

        public String getId() {
            return id;
        }

        /**
         * The share of the price that points may pay (price times scoreDeduction), multiplied by
         * score (points per yuan) and rounded up, so any fractional part counts as a whole point.
         */
        public int getMaxScore(int score) {
            Timber.e("getMaxScore :%s  %s    %s", price, scoreDeduction, score);
            // BigDecimal.valueOf uses each double's decimal string, so price times scoreDeduction
            // is multiplied as exact decimals before turning back into a double; only the step
            // with score is done in double. Example: price 25, scoreDeduction 0.5, score 3 gives
            // 12.5 × 3 = 37.5, which ceil lifts to 38. A result above Integer.MAX_VALUE is clamped
            // to it by the int cast.
            return (int) Math.ceil(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(scoreDeduction)).doubleValue() * score);
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public double getPrice() {
            return price;
        }

        public double getScoreDeduction() {
            return scoreDeduction;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Copies bundle fields into a new CommonInfo: package_poster becomes the cover, price_new the
     * current price and price_old the old one. Throws NullPointerException when bundleInfo is
     * null, for instance when the data had no package_info.
     */
    public void convertBundleInfo() {
        commonInfo = new CommonInfo();
        commonInfo.coverUrl = bundleInfo.package_poster;
        commonInfo.expire_in = bundleInfo.expire_in;
        commonInfo.id = bundleInfo.package_id;
        commonInfo.oldPrice = bundleInfo.price_old;
        commonInfo.price = bundleInfo.price_new;
        commonInfo.scoreDeduction = bundleInfo.score_percentage;
        commonInfo.summary = bundleInfo.package_summary;
        commonInfo.title = bundleInfo.package_title;
    }

    /**
     * Same mapping for a course, using the course_* fields; courseInfo must not be null.
     */
    public void convertCourseInfo() {
        commonInfo = new CommonInfo();
        commonInfo.coverUrl = courseInfo.course_poster;
        commonInfo.expire_in = courseInfo.expire_in;
        commonInfo.id = courseInfo.course_id;
        commonInfo.oldPrice = courseInfo.price_old;
        commonInfo.price = courseInfo.price_new;
        commonInfo.scoreDeduction = courseInfo.score_percentage;
        commonInfo.summary = courseInfo.course_summary;
        commonInfo.title = courseInfo.course_title;
    }

    /**
     * Exam subjects carry no poster or summary, so coverUrl and summary stay null here, and
     * subject_name becomes the title. examInfo must not be null.
     */
    public void convertExamInfo() {
        commonInfo = new CommonInfo();
        commonInfo.expire_in = examInfo.expire_in;
        commonInfo.id = examInfo.subject_id;
        commonInfo.oldPrice = examInfo.price_old;
        commonInfo.price = examInfo.price_new;
        commonInfo.scoreDeduction = examInfo.score_percentage;
        commonInfo.title = examInfo.subject_name;
    }

    public void convertGroupInfo() {}

    /**
     * Mapped from user_wallet; commission is a fractional amount while score is a whole number.
     */
    public class UserWallet {

        @SerializedName("user_id")
        private String userId;

        @SerializedName("wallet_commission")
        private double commission;

        @SerializedName("wallet_score")
        private int score;

        public String getUserId() {
            return userId;
        }

        public double getCommission() {
            return commission;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * Mapped from suggest_value, kept apart from the wallet's own commission and score.
     */
    public class SuggestInfo {

        @SerializedName("suggest_commission")
        private double commission;

        @SerializedName("suggest_score")
        private int score;

        public double getCommission() {
            return commission;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * Source for convertExamInfo; total_time has a getter but is not copied into CommonInfo.
     */
    public class ExamInfo {

        private String subject_id;
        private String subject_name;
        private int total_time;
        private double price_old;
        private double price_new;
        private int expire_in;

        /**
         * All three source classes map the JSON key score_deduct_percentage onto score_percentage,
         * which the convert methods copy into CommonInfo.scoreDeduction.
         */
        @SerializedName("score_deduct_percentage")
        private double score_percentage;

        public String getSubject_id() {
            return subject_id;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public int getTotal_time() {
            return total_time;
        }

        public double getPrice_old() {
            return price_old;
        }

        public double getPrice_new() {
            return price_new;
        }

        public int getExpire_in() {
            return expire_in;
        }

        public double getScore_percentage() {
            return score_percentage;
        }
    }

    public class CourseInfo {

        private String course_id;
        private String course_title;
        private String course_poster;
        private String course_summary;

        private double price_old;
        private double price_new;
        private int expire_in;

        @SerializedName("score_deduct_percentage")
        private double score_percentage;

        public String getCourse_id() {
            return course_id;
        }

        public String getCourse_title() {
            return course_title;
        }

        public String getCourse_poster() {
            return course_poster;
        }

        public String getCourse_summary() {
            return course_summary;
        }

        public int getExpire_in() {
            return expire_in;
        }

        public double getPrice_old() {
            return price_old;
        }

        public double getPrice_new() {
            return price_new;
        }

        public double getScore_percentage() {
            return score_percentage;
        }
    }

    /**
     * Source for convertBundleInfo; fields without SerializedName, such as package_id, are matched
     * by Gson under their own names.
     */
    public class BundleInfo {

        private String package_id;
        private String package_title;
        private String package_poster;
        private String package_summary;
        private double price_old;
        private double price_new;
        private int expire_in;


        @SerializedName("score_deduct_percentage")
        private double score_percentage;

        public String getPackage_id() {
            return package_id;
        }

        public String getPackage_title() {
            return package_title;
        }

        public String getPackage_poster() {
            return package_poster;
        }

        public String getPackage_summary() {
            return package_summary;
        }

        public double getPrice_old() {
            return price_old;
        }

        public double getPrice_new() {
            return price_new;
        }

        public int getExpire_in() {
            return expire_in;
        }

        public double getScore_percentage() {
            return score_percentage;
        }
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public SuggestInfo getSuggestInfo() {
        return suggestInfo;
    }

    public UserWallet getUserWallet() {
        return userWallet;
    }

    /**
     * Payment channel and method codes and names, mapped from the channel_* and method_* keys.
     */
    public static class PayChannel implements Parcelable {
        @SerializedName("channel_id")
        private String id;

        @SerializedName("channel_code")
        private String channelCode;

        @SerializedName("channel_name")
        private String channelName;

        @SerializedName("method_code")
        private String methodCode;

        @SerializedName("method_name")
        private String methodName;

        /**
         * Used by the factory methods below, which set only the id.
         */
        public PayChannel() {

        }

        /**
         * Builds a channel holding just an id; codes and names stay null, and only the method code
         * and name have setters.
         */
        public static PayChannel getInstance(String id) {
            PayChannel payChannel = new PayChannel();
            payChannel.id = id;
            return payChannel;
        }

        /**
         * Same as getInstance with the id "0".
         */
        public static PayChannel getInstanceInFree() {
            PayChannel payChannel = new PayChannel();
            payChannel.id = "0";
            return payChannel;
        }


        public String getChannelCode() {
            return channelCode;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getId() {
            return id;
        }

        public String getMethodCode() {
            return methodCode;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setMethodCode(String methodCode) {
            this.methodCode = methodCode;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings are written in this order and must be read back in the same order by the
            // Parcel constructor, so adding a field means changing both.
            dest.writeString(this.id);
            dest.writeString(this.channelCode);
            dest.writeString(this.channelName);
            dest.writeString(this.methodCode);
            dest.writeString(this.methodName);
        }

        /**
         * Reads the five strings in the order writeToParcel wrote them.
         */
        public PayChannel(Parcel in) {
            this.id = in.readString();
            this.channelCode = in.readString();
            this.channelName = in.readString();
            this.methodCode = in.readString();
            this.methodName = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field to rebuild PayChannel objects and
         * arrays from a Parcel.
         */
        public static final Parcelable.Creator<PayChannel> CREATOR = new Parcelable.Creator<PayChannel>() {
            @Override
            public PayChannel createFromParcel(Parcel source) {
                return new PayChannel(source);
            }

            @Override
            public PayChannel[] newArray(int size) {
                return new PayChannel[size];
            }
        };
    }
}
