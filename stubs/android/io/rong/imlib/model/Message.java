/*
 * Stand-in for RongCloud IMLib's Message (io.rong.imlib.model), written for this project; not the
 * library's code. A content addressed to a target (a room id for chat rooms), with its sender.
 */
package io.rong.imlib.model;

public class Message {
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private String senderUserId;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    /**
     * Stand-in helper for the in-process hub: the copy a receiver gets, so that changes the sender
     * makes to its own message (e.g. renaming its UserInfo) do not reach receivers.
     */
    public Message copyForReceiver() {
        Message copy = obtain(targetId, conversationType, content != null ? content.clone() : null);
        copy.senderUserId = senderUserId;
        return copy;
    }

    @Override
    public String toString() {
        return "Message{targetId=" + targetId + ", type=" + conversationType + ", sender=" + senderUserId
                + ", content=" + content + "}";
    }
}
