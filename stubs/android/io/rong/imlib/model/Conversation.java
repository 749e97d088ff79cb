/*
 * Stand-in for RongCloud IMLib's Conversation (io.rong.imlib.model), written for this project; not
 * the library's code. Only the conversation types.
 */
package io.rong.imlib.model;

public class Conversation {

    /**
     * RongCloud's ConversationType has more values, such as DISCUSSION and CUSTOMER_SERVICE; this
     * stub keeps only four.
     */
    public enum ConversationType {
        PRIVATE, GROUP, CHATROOM, SYSTEM
    }
}
