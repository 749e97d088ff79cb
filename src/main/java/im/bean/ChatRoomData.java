/*
 * Gson model of the join response. It pairs the room's id, name and owner with the caller's member
 * record, read from the chatroom_info and chatroom_member keys.
 */
package im.bean;

import com.google.gson.annotations.SerializedName;

public class ChatRoomData {
    @SerializedName("chatroom_info")
    private RoomInfo roomInfo;

    @SerializedName("chatroom_member")
    private ChatRoomMember memberInfo;

    public ChatRoomMember getMember() {
        return memberInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * The fields are filled only by Gson and have no getters, so nothing outside this class reads
     * them.
     */
    public class RoomInfo {
        @SerializedName("chatroom_id")
        private String roomId;
        @SerializedName("chatroom_name")
        private String roomName;
        @SerializedName("owner_id")
        private String ownerId;
    }
}
