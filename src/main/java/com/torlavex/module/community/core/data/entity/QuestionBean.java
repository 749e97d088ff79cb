/*
 * Holds one question as Gson maps it from server JSON, with the asker, counts, image paths and an
 * optional nested answer. Different responses use different keys for the time and the user name,
 * so each key has its own field and getter. Both time getters pass the raw string through
 * DateUtils.formatTime on every call and leave the stored value as received.
 */
package com.torlavex.module.community.core.data.entity;

import com.google.gson.annotations.SerializedName;

import app.util.DateUtils;

import java.util.Arrays;
import java.util.List;

public class QuestionBean {

    @SerializedName("questionContent")
    private String content;
    @SerializedName("questionTitle")
    private String title;
    @SerializedName("questionTime")
    private String createTime;
    /**
     * questionId and id come from separate keys. MyInterlocutorFragment opens the detail screen
     * with getQuestionId for answer-summary items but with getId for its own question items.
     */
    private String questionId;
    private String id;
    /**
     * Parsed as a nested AnswerBean; it stays null when the key is missing.
     */
    @SerializedName("answer")
    private AnswerBean answerBean;
    @SerializedName("questionUserName")
    private String askUser;
    @SerializedName("userId")
    private String askUserId;
    @SerializedName("userAvatar")
    private String askUserHeaderPortrait;
    private String imagePath;
    @SerializedName("countView")
    private int amountOfViews;
    @SerializedName("countAnswer")
    private int amountOfAnswer;
    //问答详情、我的提问、问答列表 服务器返回字段出现歧义 需注意分开
    @SerializedName("userName")
    private String userNameInDetail;
    /**
     * Read only by getCreateTimeInMyList.
     */
    @SerializedName("questionCreateTime")
    private String createTimeInMyList;

    public int getAmountOfAnswer() {
        return amountOfAnswer;
    }

    public int getAmountOfViews() {
        return amountOfViews;
    }

    public AnswerBean getAnswerBean() {
        return answerBean;
    }

    public String getAskUser() {
        return askUser;
    }

    public String getAskUserHeaderPortrait() {
        return askUserHeaderPortrait;
    }

    public String getAskUserId() {
        return askUserId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return DateUtils.formatTime(createTime);
    }

    public String getCreateTimeInMyList() {
        return DateUtils.formatTime(createTimeInMyList);
    }

    public String getId() {
        return id;
    }

    /**
     * Throws when imagePath is null; a value like "x.png,y.png" yields two paths, "" none.
     */
    public List<String> getImagePath() {
        return imagePath.isEmpty() ? Arrays.<String>asList() : Arrays.asList(imagePath.split(","));
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public String getUserNameInDetail() {
        return userNameInDetail;
    }
}
