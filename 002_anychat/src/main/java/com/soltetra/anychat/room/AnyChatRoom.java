/*
 * Wraps the core SDK's room calls in a lazily created singleton and routes the SDK's room
 * callbacks back to callers. enterRoom stores a one-shot callback that the enter-room or
 * link-close handler fires once and then clears. The other room events fan out to every listener
 * in a copy-on-write set, so listeners can be added or removed while a callback is iterating.
 * enterRoom must run before getRoomUsers, sendMsg or leaveRoom, because it is what fetches the SDK
 * instance those methods use. leaveRoom also drops all listeners.
 */
package com.soltetra.anychat.room;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatCallbackEvent;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class AnyChatRoom {

	private AnyChatCoreSDK mAnyChatCoreSDK;

	// event
	private AnyChatCallbackEvent mCallbackEvent;
	// 安全集合
	private CopyOnWriteArraySet<AnyChatRoomEvent> mRoomEventBox = new CopyOnWriteArraySet<>();

	private static AnyChatRoom mInstance;

	private AnyChatRoom() {
	}

	public static AnyChatRoom getInstance() {
		if (null == mInstance)
			synchronized (AnyChatRoom.class) {
				// Checked again inside the lock so that two threads racing past the first check
				// create only one instance.
				if (null == mInstance) {
					mInstance = new AnyChatRoom();
				}
			}
		return mInstance;
	}
	
	
	
	/**
	* @Title: enterRoom 
	* @Description: TODO(进入音视频房间)
	* @param roomId 房间id/房间名
	* @param password 房间密码
	* @param e
	* @throws
	 */
	public void enterRoom(String roomId, String password,AnyChatCallbackEvent e) {
		if(null == roomId) {
			AnyChatJournal.error("roomId = " +  roomId);
			return;
		}
		this.mCallbackEvent = e;
		mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
		// A null password is sent as an empty string rather than passed to the SDK as null.
		password = (null == password) ? "":password;
		// A numeric id such as "1001" goes to EnterRoom as the int 1001; any other name, e.g.
		// "lobby", goes to EnterRoomEx by name.
		if(AnyChatConverterUtils.isNumeric(roomId)) {
			mAnyChatCoreSDK.EnterRoom(AnyChatConverterUtils.toInt(roomId), password);
		}else {
			mAnyChatCoreSDK.EnterRoomEx(roomId, password);
		}
	}
	
	
	/**
	* @Title: registerRoomEvent 
	* @Description: TODO(注册音视频回调监听)
	* @param roomEvent
	* @return void
	* @throws
	 */
	public void registerRoomEvent(AnyChatRoomEvent roomEvent) {
		if(null == roomEvent) {
			AnyChatJournal.error("roomEvent = " +  roomEvent);
			return;
		}
		this.mRoomEventBox.add(roomEvent);
	}
	
	/**
	* @Title: unregisterRoomEvent 
	* @Description: TODO(注销音视频回调监听)
	* @param roomEvent
	* @return void
	* @throws
	 */
	public void unregisterRoomEvent(AnyChatRoomEvent roomEvent) {
		if(null == roomEvent) {
			AnyChatJournal.error("roomEvent = " +  roomEvent);
			return;
		}
		this.mRoomEventBox.remove(roomEvent);
	}
	
	
	/**
	* @Title: getRoomUsers 
	* @Description: TODO(获取房间成员)
	* @param myUserid 当前用户ID
	* @return List<Integer>
	* @throws
	 */
	public List<Integer> getRoomUsers(int myUserid){
		List<Integer> userList = new ArrayList<>();
		int[] roomUsers = this.mAnyChatCoreSDK.GetOnlineUser();
		// The caller's own id comes first, then the SDK's online users; if the SDK returns null,
		// the list holds just myUserid.
		userList.add(myUserid);//自己
		if(null != roomUsers) {
			for(int i=0;i<roomUsers.length;i++) {
				userList.add(roomUsers[i]);
			}
		}
		return userList;
	}
	
	
	/**
	* @Title: sendMsg 
	* @Description: TODO(发送房间内消息)
	* @param msg
	* @param targetUsers 目标userID（可不传，不传则默认发送房间内全部用户）
	* @return void
	* @throws
	 */
	public void sendMsg(String msg,List<Integer> targetUsers) {
		if(null == msg) {
			AnyChatJournal.error("msg = " +  msg);
			return;
		}
		// Each listed target gets its own message with second argument 1; null targets send one
		// message to -1 with 0, which per the parameter doc reaches the whole room. An empty list
		// sends nothing.
		if(null != targetUsers) {
			for (int userId : targetUsers) {
				mAnyChatCoreSDK.SendTextMessage(userId, 1, msg);
			}
		}else {
			mAnyChatCoreSDK.SendTextMessage(-1, 0, msg);
		}
	}
	
	
	/**
	* @Title: leaveRoom 
	* @Description: TODO(离开房间)
	* @param 
	* @return void
	* @throws
	 */
	public void leaveRoom() {
		// Listeners are cleared here, so none survive leaving; callers must register again after
		// re-entering a room.
		mRoomEventBox.clear();
		mAnyChatCoreSDK.LeaveRoom(-1);
	}

    /**
     * 断开网络链接
     */
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		try {
			if(null != mCallbackEvent) {
				AnyChatResult rusult = new AnyChatResult(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode));
				JSONObject JsonData = new JSONObject();
				mCallbackEvent.onCallbackEvent(rusult, JsonData);
				// Cleared after one call, so the pending enterRoom callback fires only once,
				// whichever of link-close or enter-room arrives first.
				this.mCallbackEvent = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	
	/**
	 * 进入房间
	 */
	public void OnAnyChatEnterRoomMessage(int dwRoomId,int dwErrorCode) {
		try {
			if(null != mCallbackEvent) {
				AnyChatResult rusult = new AnyChatResult(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode));
				JSONObject JsonData = new JSONObject();
				JsonData.put("roomId", dwRoomId);
				mCallbackEvent.onCallbackEvent(rusult, JsonData);
				this.mCallbackEvent = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户进出房间
	 */
	public void OnAnyChatUserAtRoomMessage(int dwUserId,boolean bEnter) {
        for (AnyChatRoomEvent roomEvent : mRoomEventBox) {
			// The boolean is passed to listeners as 1 for entering and 0 for leaving.
			int action = bEnter ? 1 : 0;
        	roomEvent.onRoomUserInAndOut(dwUserId, action);
		}
    }

	


	/**
	 * 房间内成员人数变化
	 */
	public void OnAnyChatOnlineUserMessage(int dwUserNum,int dwRoomId) {
        for (AnyChatRoomEvent roomEvent : mRoomEventBox) {
        	// The room id is handed to listeners as a decimal string, e.g. 42 becomes "42".
        	roomEvent.onRoomUserChanged(dwUserNum, dwRoomId+"");
		}
    }

	/**
	 * 房间内的文字消息
	 */
	public void OnAnyChatTextMessage(int dwFromUserid,int dwToUserid,boolean bSecret, String message ) {
        for (AnyChatRoomEvent roomEvent : mRoomEventBox) {
        	roomEvent.onRoomUserMsgReceived(dwFromUserid, dwToUserid, bSecret, message);
		}
    }

}
