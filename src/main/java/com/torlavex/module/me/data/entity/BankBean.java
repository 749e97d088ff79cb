/*
 * Holds a withdrawal bank card as Gson reads it from JSON, passes it between components as a
 * Parcelable, and keeps one card cached in preferences as a JSON string under a fixed key.
 * putCache overwrites that entry, initCache writes only when the entry is empty, and clearCache
 * empties it. getCacheBank reads the entry back and returns null when nothing is stored.
 */
package com.torlavex.module.me.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.util.GsonProvider;
import app.util.PreferenceUtil;

/**
 * 提现银行卡
 */
public class BankBean implements Parcelable {
    private String id;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("card_number")
    private String cardNumber;
    @SerializedName("card_phone")
    private String phoneNumber;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("bank_address")
    private String bankAddress;
    private String bankType;
    private String bankLogo;
    private String tailBankNumber;

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them; changing one side
     * without the other shifts every later field.
     */
    public BankBean(Parcel in) {
        id = in.readString();
        userName = in.readString();
        cardNumber = in.readString();
        phoneNumber = in.readString();
        bankName = in.readString();
        bankAddress = in.readString();
        bankType = in.readString();
        bankLogo = in.readString();
        tailBankNumber = in.readString();
    }

    public static final Creator<BankBean> CREATOR = new Creator<BankBean>() {
        @Override
        public BankBean createFromParcel(Parcel in) {
            return new BankBean(in);
        }

        @Override
        public BankBean[] newArray(int size) {
            return new BankBean[size];
        }
    };

    public String getBankLogo() {
        return bankLogo;
    }

    /**
     * Returns the branch address followed by the bank name, e.g. "A" and "B" give "AB"; a null
     * part prints as "null" because %s formats null that way.
     */
    public String getBankName() {
        return String.format("%s%s", bankAddress, bankName);
    }

    public String getBankType() {
        return bankType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTailBankNumber() {
        return tailBankNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    /**
     * Sets only the name part; getBankName still puts bankAddress in front of it, and bankAddress
     * has no setter here.
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTailBankNumber(String tailBankNumber) {
        this.tailBankNumber = tailBankNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * No-arg constructor for building an empty card before filling it through the setters.
     */
    public BankBean() {

    }

    //存储自定义缓存
    private static final String BANK_BEAN = "bank_bean";

    public static void clearCache() {
        // Writes an empty string instead of removing the key; getCacheBank treats an empty value
        // as no card.
        PreferenceUtil.getInstance().putString(BANK_BEAN, "");
    }

    @Deprecated
    public static void initCache(BankBean bankBean) {
        // Only the first card is stored: an existing non-empty entry is left as is.
        String bankCode = PreferenceUtil.getInstance().getString(BANK_BEAN);
        if (TextUtils.isEmpty(bankCode)) {
            Gson gson = GsonProvider.getInstance().getGson();
            PreferenceUtil.getInstance().putString(BANK_BEAN, gson.toJson(bankBean));
        }
    }

    public static void putCache(BankBean bankBean) {
        Gson gson = GsonProvider.getInstance().getGson();
        PreferenceUtil.getInstance().putString(BANK_BEAN, gson.toJson(bankBean));
    }

    public static BankBean getCacheBank() {
        String bankCode = PreferenceUtil.getInstance().getString(BANK_BEAN);
        if (TextUtils.isEmpty(bankCode)) {
            return null;
        } else {
            // Parses the stored JSON with the shared Gson instance, so the result is a new object,
            // not the one passed to putCache.
            return GsonProvider.getInstance().getGson().fromJson(bankCode, BankBean.class);
        }
    }

    @Override
    public String toString() {
        return "BankBean{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankType='" + bankType + '\'' +
                ", bankLogo='" + bankLogo + '\'' +
                ", tailBankNumber='" + tailBankNumber + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(cardNumber);
        dest.writeString(phoneNumber);
        dest.writeString(bankName);
        dest.writeString(bankAddress);
        dest.writeString(bankType);
        dest.writeString(bankLogo);
        dest.writeString(tailBankNumber);
    }
}
