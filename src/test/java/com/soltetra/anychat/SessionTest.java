/*
 * Checks login outcomes: distinct ids for distinct names, a single disconnect report when no
 * server is given, and the packet counts of a UDP connection check. The tests read the userId,
 * disconnect and disconnects fields that SdkTestBase's login listener fills in.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.AnyChatUdpSurveillant;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class SessionTest extends SdkTestBase {

    @Test
    public void loginGivesEachNameItsId() {
        login("alice");
        int alice = userId;
        assertEquals(alice, sdk.myUserid);
        assertTrue(sdk.mLoginState);
        // No captured log message may contain the string that initOpt passes as its third
        // AnyChatInitOpt argument.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("secret")));
        sdk.release();
        // Without this reset the second login would pass its wait at once on alice's id.
        userId = -1;
        login("bob");
        assertNotEquals(alice, userId);
    }

    @Test
    public void loginWithoutServerReportsDisconnect() {
        AnyChatSDK.getInstance().sdkInit(initOpt("carol", ""));
        waitFor(() -> disconnect != null);
        // An empty server must fail with error code 101 and a non-empty message.
        assertEquals(101, disconnect.errCode);
        assertTrue(disconnect.errMsg.length() > 0);
        // Idling a further second checks that no second onDisconnect follows the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, disconnects);
        AnyChatInitOpt silent = initOpt("dave", "");
        // With no login listener set, the same failing init must still run without throwing.
        silent.setLoginEvent(null);
        AnyChatSDK.getInstance().sdkInit(silent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void udpCheckCountsThePacketsOfTheCheck() {
        login("udp");
        AnyChatUdpSurveillant udp = AnyChatUdpSurveillant.getInstance();
        udp.setCheckTime(1);
        JSONObject[] result = {null};
        // getConnectState returns 0 on start; the result arrives later through the callback.
        assertEquals(0, udp.getConnectState(800, json -> result[0] = json));
        waitFor(() -> result[0] != null);
        assertTrue(result[0].getInt("clientSenderPacket") > 0);
        // Every packet the client sent must be counted as received, so the lost rate reads "0.0".
        assertEquals(result[0].getInt("clientSenderPacket"), result[0].getInt("receiverGetPacket"));
        assertEquals("0.0", result[0].optString("lostPacketRate"));
    }
}
