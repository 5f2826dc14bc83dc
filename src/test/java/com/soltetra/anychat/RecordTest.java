/*
 * Exercises recording: a local recording with text, watermark and layout that ends in a file, a
 * server recording with updates, file inserts and segments, timeline tags added by the media
 * player during a recording, snapshots, and SDK record tags. Record events append stage names to
 * stages and store the done payload in doneData. Tests wait for both the prepare and start stages
 * before acting, and for doneData after completeRecord.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.record.AnyChatRecordEvent;
import com.soltetra.anychat.record.AnyChatRecordOpt;
import com.soltetra.anychat.record.AnyChatRecordStreamOpt;
import com.soltetra.anychat.record.AnyChatRecordTagOpt;
import com.soltetra.anychat.record.AnyChatSnapshotOpt;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONObject;

import com.soltetra.anychat.pptcontrol.AnyChatMediaPlayer;
import com.soltetra.anychat.pptcontrol.MediaTagOpt;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordTest extends SdkTestBase {

    /**
     * Stage names in callback order.
     */
    private final List<String> stages = new ArrayList<>();
    private JSONObject doneData;

    @Test
    public void recordingEndsInItsFile() throws Exception {
        login("recorder");
        File dir = new File(activity.getCacheDir(), "rec");
        AnyChatRecordOpt opt = new AnyChatRecordOpt();
        opt.setLocalFilePath(dir.getPath());
        opt.setFileName("meeting");
        opt.setUserID(userId);
        opt.setText("branch 12");
        opt.setImagepath(new File(dir, "logo.png").getPath());
        opt.setRecordlayout(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_VIEW);
        assertEquals(0, sdk.startRecord(opt, recordEvent()));
        // Two stages means prepare and start have both arrived, with prepare expected first.
        waitFor(() -> stages.size() == 2);
        assertEquals("prepare", stages.get(0));
        assertEquals(0, sdk.completeRecord());
        waitFor(() -> doneData != null);
        // The done payload names the file, which must sit directly in the requested directory.
        File file = new File(doneData.getString("filePath"));
        assertTrue(file.isFile());
        assertEquals(dir.getPath(), file.getParent());
        assertTrue(doneData.getString("startTime").length() > 0);
        // userStr is a JSON string carrying the overlay options: the text under textoverlay, the
        // layout as a number (double view is 2) and a watermark entry built from the image path.
        JSONObject userStr = new JSONObject(doneData.getString("userStr"));
        assertEquals("branch 12", userStr.optJSONObject("textoverlay").getString("text"));
        assertEquals(2, userStr.getInt("recordlayout"));
        assertTrue(userStr.has("watermark"));
        AnyChatRecordOpt local = new AnyChatRecordOpt();
        local.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE);
        // Starting again with a bare local-mode option and a null record event returns -2.
        assertEquals(-2, sdk.startRecord(local, (r, d) -> { }, null));
    }

    private AnyChatRecordEvent recordEvent() {
        return new AnyChatRecordEvent() {
            @Override
            public void onRecordPrepare(AnyChatResult result, JSONObject data) {
                stages.add("prepare");
            }

            @Override
            public void onRecordStart(AnyChatResult result, JSONObject data) {
                stages.add("start");
            }

            @Override
            public void onRecordDone(AnyChatResult result, JSONObject data) {
                doneData = data;
            }
        };
    }

    /**
     * Builds a server-mode option that writes under the cache rec directory, with the given name,
     * for the current user.
     */
    private AnyChatRecordOpt serverOpt(String name) {
        AnyChatRecordOpt opt = new AnyChatRecordOpt();
        opt.setLocalFilePath(new File(activity.getCacheDir(), "rec").getPath());
        opt.setFileName(name);
        opt.setUserID(userId);
        opt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_SERVER_MODE);
        return opt;
    }

    @Test
    public void serverRecordingNotifiesAndKeepsItsStartTimeAcrossSegments() throws Exception {
        login("segmenter");
        int[] notified = {-1};
        AnyChatRecordOpt opt = serverOpt("seg");
        // The three-argument form adds a notify callback, and the test waits for its errCode 0
        // together with both stages.
        assertEquals(0, sdk.startRecord(opt, (result, data) -> notified[0] = result.errCode, recordEvent()));
        waitFor(() -> notified[0] == 0 && stages.size() == 2);
        // A second start while this recording runs returns -2.
        assertEquals(-2, sdk.startRecord(new AnyChatRecordOpt(), (result, data) -> { }, recordEvent()));
        assertEquals(0, sdk.updateRecord(opt));
        // A null layout plus a stream list is a second update shape that is also accepted.
        opt.setRecordlayout(null);
        opt.setStreamlist(Collections.singletonList(new AnyChatRecordStreamOpt()));
        assertEquals(0, sdk.updateRecord(opt));
        assertEquals(0, sdk.insertFileDuringRecord(0, 0, "intro.mp4"));
        // The pause of just over one second lets endTime differ from startTime even if times are
        // kept only to the second.
        Thread.sleep(1100);
        String guid = sdk.startSegmentRecord("part1");
        // Segment ids are 36 characters long, the length of a hyphenated UUID string.
        assertEquals(36, guid.length());
        sdk.completeSegmentRecord(guid, "part1");
        assertEquals(0, sdk.completeRecord());
        waitFor(() -> doneData != null);
        // The times are compared as strings, which orders them correctly only if both use the same
        // fixed-width format.
        assertTrue(doneData.getString("startTime").compareTo(doneData.getString("endTime")) < 0);
    }

    @Test
    public void timelineTagsOfTheMediaPlayerComeWithTheRecording() throws Exception {
        login("timeline");
        AnyChatRecordOpt opt = serverOpt("tagged");
        opt.setTagFlag(true);
        opt.setTagFilename("tags");
        opt.setStrJson("{\"tradeNo\":\"T1\"}");
        sdk.startRecord(opt, recordEvent());
        waitFor(() -> stages.size() == 2);
        MediaTagOpt tag = new MediaTagOpt();
        // The tag type decides the title that is checked below, and the question text comes back
        // as checkQuestion.
        tag.setType(3);
        tag.setCheckQuestion("Do you agree?");
        tag.setExpectAnswer("yes");
        tag.setUserData("{}");
        File media = new File(activity.getCacheDir(), "q.mp3");
        // The media file holds only ten zero bytes. The test relies on the tag being recorded when
        // the player starts, not on playback.
        Files.write(media.toPath(), new byte[10]);
        new AnyChatMediaPlayer(media.getPath(), tag, (status, info) -> { }).start();
        sdk.completeRecord();
        waitFor(() -> doneData != null);
        // The done payload lists the timeline tags under recordTagData.
        JSONObject first = doneData.optJSONArray("recordTagData").optJSONObject(0);
        assertEquals("Do you agree?", first.getString("checkQuestion"));
        assertEquals("问题", first.getString("title"));
    }

    @Test
    public void snapshotIsWrittenWhereAsked() {
        login("snapper");
        File dir = new File(activity.getCacheDir(), "snap");
        AnyChatSnapshotOpt opt = new AnyChatSnapshotOpt();
        opt.setUserId(userId);
        opt.setLocalFilePath(dir.getPath());
        opt.setFileName("face");
        JSONObject[] shot = {null};
        assertEquals(0, sdk.takeSnapShot(opt, (result, data) -> shot[0] = data));
        waitFor(() -> shot[0] != null);
        assertTrue(new File(shot[0].getString("filePath")).isFile());
    }

    @Test
    public void sdkRecordTagsAreListedInOrder() throws Exception {
        login("tagger");
        // Task ids are 36-character strings.
        assertEquals(36, sdk.getNewTaskId().length());
        assertEquals(0, sdk.startRecordTag("tags.txt", "T100"));
        AnyChatRecordTagOpt first = new AnyChatRecordTagOpt();
        first.setTaskId(sdk.getNewTaskId());
        first.setTitle("greeting");
        first.setType(0);
        first.setContent("hello");
        assertEquals(0, sdk.addRecordTags(first, true, 0));
        AnyChatRecordTagOpt second = new AnyChatRecordTagOpt();
        second.setTaskId(sdk.getNewTaskId());
        second.setTitle("question");
        second.setType(1);
        second.setCheckQuestion("Agreed?");
        assertEquals(0, sdk.addRecordTags(second, true, 0));
        assertEquals(0, sdk.completeRecordTags(0, true));
        // Tags added after completeRecordTags through addRecordTag or recordTags do not change the
        // first two entries checked below.
        assertEquals(0, sdk.addRecordTag(first));
        sdk.recordTags(new JSONObject().put("title", "raw"));
        JSONArray list = new JSONObject(sdk.getRecordTagData()).optJSONArray("list");
        assertEquals("greeting", list.optJSONObject(0).getString("title"));
        assertEquals("question", list.optJSONObject(1).getString("title"));
        // Entries carry an index in insertion order starting at 0, so the second tag has index 1.
        assertEquals(1, list.optJSONObject(1).getInt("index"));
    }
}
