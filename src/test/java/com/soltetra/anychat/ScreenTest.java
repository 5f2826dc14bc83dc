/*
 * Drives AnyChatSDK's screen-share, signature and raw core-event paths after a login from
 * SdkTestBase, and checks what each callback receives. The in-app share test takes snapshots of
 * the shared stream until one yields a non-empty file. The system-share tests check that a consent
 * activity is started for result with request code 2, and that a cancelled result or a result with
 * an unmatched code returns false. The raw-event test reads the SDK's private core listener by
 * reflection and feeds it events by hand.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.record.AnyChatSnapshotOpt;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScreenTest extends SdkTestBase {

    @Test
    public void inAppShareSendsTheWindowOnItsStream() {
        login("sharer");
        // Stream index 3 in the JSON matches setStreamIdx("3") below, so the snapshot reads the
        // same stream the share was opened on.
        sdk.openScreenShare(2, "{\"streamIndex\":3}", activity);
        AnyChatSnapshotOpt opt = new AnyChatSnapshotOpt();
        opt.setUserId(userId);
        opt.setStreamIdx("3");
        opt.setLocalFilePath(new File(activity.getCacheDir(), "share").getPath());
        long[] size = {0};
        // The snapshot is taken again on every poll until a callback has reported a file with at
        // least one byte; waitFor fails the test after 20 s of real time.
        waitFor(() -> {
            sdk.takeSnapShot(opt, (r, d) -> size[0] = new File(d.getString("filePath")).length());
            return size[0] > 0;
        });
        sdk.closeScreenShare(AnyChatShareScreenHelper.ScreenShareType.InApp, activity);
    }

    @Test
    public void systemShareAndShotAskTheUserFirst() {
        login("asker");
        sdk.openScreenShareWithShot(activity, true, "{\"streamIndex\":2}", true, bitmap -> { });
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, consent.requestCode);
        // A cancelled consent on code 2 and an OK result on the unknown code 7 must both return
        // false.
        assertFalse(sdk.onActivityResult(2, Activity.RESULT_CANCELED, null));
        assertFalse(sdk.onActivityResult(7, Activity.RESULT_OK, new Intent()));
        sdk.closeScreenShareAndShot(activity, true, true);
        // The overload without a share type still starts the consent activity with request code 2,
        // as the next assertion checks.
        sdk.openScreenShare("{\"streamIndex\":4}", activity);
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(sdk.onRequestResult(2, Activity.RESULT_CANCELED, null));
        sdk.closeScreenShare(activity);
    }

    @Test
    public void rawEventsReachTheirListeners() throws Exception {
        login("raw");
        List<String> got = new ArrayList<>();
        sdk.setWhiteBoardCoreEvent((type, json) -> got.add("board " + type));
        sdk.setAnyChatMeetingEvent((type, json) -> got.add("meeting " + type));
        sdk.registerRemoteControlEvent((code, json) -> got.add("remote " + code));
        // The field is private, so reflection is the only way to reach the AnyChatCoreSDKEvent
        // instance and inject events without a server.
        Field f = AnyChatSDK.class.getDeclaredField("mAnyChatCoreSDKEvent");
        f.setAccessible(true);
        AnyChatCoreSDKEvent core = (AnyChatCoreSDKEvent) f.get(sdk);
        // Type 32 is routed by the JSON cmd value, whiteboardcmd to the board listener and
        // meetingcmd to the meeting listener, and type 16 goes to the remote-control listener. The
        // list is asserted with no wait, so each call must deliver before it returns.
        core.OnAnyChatCoreSDKEvent(32, "{\"cmd\":\"whiteboardcmd\"}");
        core.OnAnyChatCoreSDKEvent(32, "{\"cmd\":\"meetingcmd\"}");
        core.OnAnyChatCoreSDKEvent(16, "{\"ctrl\":1}");
        assertEquals(List.of("board 32", "meeting 32", "remote 16"), got);
    }

    @Test
    public void signatureIsSavedWhereAsked() {
        login("signer");
        File file = new File(activity.getCacheDir(), "sign.png");
        String[] saved = {null};
        // Clicking the positive button must write the signature to the given path and later pass
        // that same path to the callback, which is why the test waits before checking.
        AlertDialog dialog = sdk.showSignatureDialog(activity, file.getPath(), path -> saved[0] = path);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> saved[0] != null);
        assertEquals(file.getPath(), saved[0]);
        assertTrue(file.length() > 0);
        sdk.destorySignatureDialog();
    }
}
