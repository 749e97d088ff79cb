/*
 * Describes a selectable payment method: its label, icon resource, pay-type code and a checked
 * flag. init builds the default pair, WeChat Pay before Alipay, which PayWayAdapter displays.
 */
package com.torlavex.library.payment.data.entity;

import com.torlavex.library.payment.R;

import java.util.ArrayList;
import java.util.List;

public class PayWayBean {

    private String name;
    private int imgRes;

    /**
     * 支付通道 channel
     * 支付宝 1
     * 微信 2
     */
    private int payType;

    /**
     * Marks the row as checked. PayWayAdapter overwrites it on every bind from its selected pay
     * type, so the value passed to the constructor matters only until the first bind.
     */
    private boolean flag;

    public PayWayBean(String name, int imgRes, int payType, boolean flag) {
        this.name = name;
        this.imgRes = imgRes;
        this.payType = payType;
        this.flag = flag;
    }

    /**
     * Returns a new list on each call, with WeChat (type 2, flagged) first and Alipay (type 1)
     * second. Type 2 matches PayWayAdapter's default selection.
     */
    public static List<PayWayBean> init() {
        List<PayWayBean> list = new ArrayList<>();
        PayWayBean weChatPayWay = new PayWayBean("微信支付", R.drawable.pay_ic_wechat_pay, 2, true);
        PayWayBean aliPayWay = new PayWayBean("支付宝支付", R.drawable.pay_ic_alipay, 1, false);
        list.add(weChatPayWay);
        list.add(aliPayWay);
        return list;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
