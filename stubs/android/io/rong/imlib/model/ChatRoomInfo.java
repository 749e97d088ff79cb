/*
 * Stand-in for RongCloud IMLib's ChatRoomInfo (io.rong.imlib.model), written for this project; not
 * the library's code. A room's id and total member count.
 */
package io.rong.imlib.model;

public class ChatRoomInfo {
    private final String chatRoomId;
    private final int totalMemberCount;

    public enum ChatRoomMemberOrder {
        RC_CHAT_ROOM_MEMBER_ASC, RC_CHAT_ROOM_MEMBER_DESC
    }

    public ChatRoomInfo(String chatRoomId, int totalMemberCount) {
        this.chatRoomId = chatRoomId;
        this.totalMemberCount = totalMemberCount;
    }

    public int getTotalMemberCount() {
        return totalMemberCount;
    }
}
