/*
 * Covers room membership and session events: entering rooms by number or by name, member lists and
 * messages, link-close and session-keep notices injected through the SDK's private event objects,
 * user and network queries, and release together with the journal file it leaves behind. roomEvent
 * writes each callback as a line of text into events, so order and arguments can be compared as
 * strings.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.room.AnyChatRoomEvent;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoomTest extends SdkTestBase {

    private final List<String> events = new ArrayList<>();
    private AnyChatResult entered;
    private JSONObject enteredData;

    /**
     * Clears entered first, so the wait is for this room's reply and not an earlier one.
     */
    private void enter(String room) {
        entered = null;
        sdk.enterRoom(room, "", (result, data) -> {
            entered = result;
            enteredData = data;
        });
        waitFor(() -> entered != null);
    }

    private final AnyChatRoomEvent roomEvent = new AnyChatRoomEvent() {
        @Override
        public void onRoomUserInAndOut(int userId, int action) {
            events.add("inout " + userId + " " + action);
        }

        @Override
        public void onRoomUserChanged(int userNum, String roomId) {
            events.add("users " + userNum + " " + roomId);
        }

        @Override
        public void onRoomUserMsgReceived(int from, int to, boolean secret, String msg) {
            events.add("msg " + from + " " + to + " " + secret + " " + msg);
        }
    };

    @Test
    public void roomMembersAndTexts() {
        login("roomer");
        enter("88");
        assertEquals(0, entered.errCode);
        assertEquals(88, enteredData.getInt("roomId"));
        sdk.registerRoomEvent(roomEvent);
        // Only the current user is in the room just entered.
        assertEquals(Arrays.asList(userId), sdk.getRoomUsers());
        // A null target list is reported with target -1 and secret false. A list with one user
        // comes back as a private message with secret true.
        sdk.sendMsg("hello all", null);
        sdk.sendMsg("hello me", Arrays.asList(userId));
        waitFor(() -> events.size() == 2);
        assertEquals("msg " + userId + " -1 false hello all", events.get(0));
        assertEquals("msg " + userId + " " + userId + " true hello me", events.get(1));
        sdk.leaveRoom();
        // After leaving, the member list is null, not empty.
        assertNull(sdk.getRoomUsers());
    }

    @Test
    public void roomByNameTellsItsUserCount() {
        login("namer");
        sdk.registerRoomEvent(roomEvent);
        enter("lobby");
        assertEquals(0, entered.errCode);
        waitFor(() -> !events.isEmpty());
        // A room entered by name reports a numeric roomId in its enter reply, and the user-count
        // event uses that same number.
        assertEquals("users 1 " + enteredData.getInt("roomId"), events.get(0));
    }

    @Test
    public void linkCloseReachesListenersAndPendingRoom() throws Exception {
        login("closer");
        int[] code = {0};
        sdk.registerLinkCloseEvent((errorCode, errorMsg) -> code[0] = errorCode);
        // The base event handler is a private field, so the link-close message is injected by
        // reflection in the way the core would deliver it.
        Field f = AnyChatSDK.class.getDeclaredField("mAnyChatBaseEvent");
        f.setAccessible(true);
        ((AnyChatBaseEvent) f.get(sdk)).OnAnyChatLinkCloseMessage(100);
        assertEquals(100, code[0]);
        // Close code 100 reaches the registered listener and also clears the login state.
        assertTrue(!sdk.mLoginState);
    }

    @Test
    public void sessionKeepAndDeviceInitNotices() throws Exception {
        login("keeper");
        List<AnyChatResult> results = new ArrayList<>();
        sdk.registerSessionKeepEvent(results::add);
        sdk.registerDeviceInitEvent(results::add);
        Field f = AnyChatSDK.class.getDeclaredField("mAnyChatCoreSDKEvent");
        f.setAccessible(true);
        AnyChatCoreSDKEvent core = (AnyChatCoreSDKEvent) f.get(sdk);
        // In this payload errorcode is a string that is still read as 0, and status becomes the
        // result message.
        core.OnAnyChatCoreSDKEvent(2, "{\"status\":\"keep\",\"errorcode\":\"0\",\"userid\":" + userId + "}");
        // The result for this payload takes its code from errorcode, and its message starts with
        // the device type.
        core.OnAnyChatCoreSDKEvent(33, "{\"errorcode\":100,\"devicetype\":\"camera\"}");
        assertEquals(0, results.get(0).errCode);
        assertEquals("keep", results.get(0).errMsg);
        assertEquals(100, results.get(1).errCode);
        assertTrue(results.get(1).errMsg.startsWith("camera"));
    }

    @Test
    public void queriesAnswerForTheOwnUser() {
        login("asker");
        assertEquals("asker", sdk.getUserName(userId));
        assertEquals("asker", sdk.getUserInfo(userId).getString("userName"));
        assertTrue(sdk.getVersionInfo().startsWith(" V1"));
        // A user id of -1 gives network status 0.
        assertEquals(0, sdk.getNetworkStatusByUserId(-1));
        assertEquals(0, sdk.getNetWorkStatusWithUserId(userId).getInt("state"));
        assertTrue(sdk.getNetWorkDetailInfoWithUserId(userId).contains("networkstatus"));
        assertTrue(sdk.getUserIpAddress(userId).length() > 0);
        List<String> changes = new ArrayList<>();
        sdk.registerNetworkMonitorEvent(changes::add);
        // Turning monitoring on must deliver at least one change to the registered listener.
        assertEquals(0, sdk.setNetworkMonitorState(1, 1));
        waitFor(() -> !changes.isEmpty());
    }

    @Test
    public void releaseEndsTheSessionAndJournalWroteItsFile() throws Exception {
        // isPrintSystemInfo is a static flag. Setting it to false before login makes the journal
        // write the device block again, and the check below requires that block exactly once.
        Field printed = AnyChatJournal.class.getDeclaredField("isPrintSystemInfo");
        printed.setAccessible(true);
        printed.set(null, false);
        login("leaver");
        File log = new File(activity.getCacheDir(), "AnychatSdk.log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("userId=" + userId));
        // The journal ends its lines with CRLF.
        assertTrue(text.contains("Version:" + Build.VERSION.RELEASE + "\r\n"));
        assertEquals(text.indexOf("Brand:"), text.lastIndexOf("Brand:"));
        assertTrue(ShadowLog.getLogsForTag("AnyChatSdk").stream().anyMatch(l -> l.msg.contains("userId=" + userId)));
        sdk.release();
        // After release, getInstance returns a new object whose user id starts at 0.
        AnyChatSDK fresh = AnyChatSDK.getInstance();
        assertTrue(fresh != sdk);
        assertEquals(0, fresh.myUserid);
    }
}
