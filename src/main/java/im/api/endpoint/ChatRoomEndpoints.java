/*
 * Relative endpoint paths for chat room calls, passed by ChatRoomApi to ApiService. The pager path
 * is read with a GET query; all the others are posted as forms.
 */
package im.api.endpoint;

public interface ChatRoomEndpoints {

    String MEMBER_PAGER_URL = "saas-user/endpoint/chatroom-member/pager";
    String JOIN_URL = "saas-user/endpoint/chatroom-info/join";
    String LEAVE_URL = "saas-user/endpoint/chatroom-info/leave";
    String MUTE_ADD_URL = "saas-user/endpoint/chatroom-member/mute-add";
    String MUTE_REMOVE_URL = "saas-user/endpoint/chatroom-member/mute-remove";
    String BLOCK_ADD_URL = "saas-user/endpoint/chatroom-member/block-add";
    String BLOCK_REMOVE_URL = "saas-user/endpoint/chatroom-member/block-remove";

}
