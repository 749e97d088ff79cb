/*
 * Stand-in for RongCloud IMLib's MessageContent (io.rong.imlib.model), written for this project;
 * not the library's code. The body of a message, carrying the sender's UserInfo.
 */
package io.rong.imlib.model;

public abstract class MessageContent implements Cloneable {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** A copy with its own UserInfo, as a receiver would decode it (see Message.copyForReceiver). */
    @Override
    protected MessageContent clone() {
        try {
            MessageContent copy = (MessageContent) super.clone();
            if (userInfo != null) {
                copy.userInfo = new UserInfo(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
