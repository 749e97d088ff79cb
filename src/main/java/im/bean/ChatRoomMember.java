/*
 * Gson model of one chat room member. It carries identity, the Rong token, and role, mute and
 * block flags stored as ints. The toggle methods flip the flags locally to match a mute or block
 * change, and getDisplayName turns role and flags into a label suffix.
 */
package im.bean;

import com.google.gson.annotations.SerializedName;

public class ChatRoomMember {
    @SerializedName("member_id")
    private String memberId;

    @SerializedName("member_name")
    private String memberName;

    @SerializedName("member_avatar")
    private String avatarUrl;

    @SerializedName("rong_token")
    private String rongToken;

    @SerializedName("member_role")
    private int role;

    @SerializedName("mute_status")
    private int muteStatus;

    @SerializedName("block_status")
    private int blockStatus;

    @SerializedName("tenant_id")
    private String tenantId;

    /**
     * Only 0 and 1 are flipped; any other value is left unchanged.
     */
    public void toggleBlock() {
        if (blockStatus == 0) blockStatus = 1;
        else if (blockStatus == 1) blockStatus = 0;
    }

    public void toggleMute() {
        if (muteStatus == 0) muteStatus = 1;
        else if (muteStatus == 1) muteStatus = 0;
    }

    public int getBlockStatus() {
        return blockStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getMuteStatus() {
        return muteStatus;
    }

    public String getMemberName() {
        return memberName;
    }

    /**
     * Role 1 or 2 adds a fixed suffix and skips the status flags. Any other role lists the active
     * flags in parentheses. For example, role 0 with blockStatus 1 and muteStatus 1 gives name +
     * "(封禁,禁言)", and with both flags 0 gives the bare name. A null memberName is appended as the
     * text "null".
     */
    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();
        sb.append(memberName);
        if (role == 1) sb.append("(老师)");
        else if (role == 2) sb.append("(管理)");
        else {
            if (blockStatus == 1 || muteStatus == 1) sb.append("(");
            if (blockStatus == 1) {
                sb.append("封禁");
                if (muteStatus == 1) sb.append(",");
            }
            if (muteStatus == 1) sb.append("禁言");
            if (blockStatus == 1 || muteStatus == 1) sb.append(")");
        }
        return sb.toString();
    }


    public String getRongToken() {
        return rongToken;
    }

    public int getRole() {
        return role;
    }

    public String getTenantId() {
        return tenantId;
    }

    /**
     * The only setter, so a role change shows up in getDisplayName without reloading the member.
     */
    public void setRole(int role) {
        this.role = role;
    }
}
