package com.soltetra.anychat.room;

/**
 * Users entering and leaving the room, the user count and the texts received.
 */
public interface AnyChatRoomEvent {

    void onRoomUserInAndOut(int userId, int action);

    void onRoomUserChanged(int userNum, String roomId);

    void onRoomUserMsgReceived(int fromUserId, int toUserId, boolean secret, String msg);
}
