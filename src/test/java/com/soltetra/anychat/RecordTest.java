package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.record.AnyChatRecordEvent;
import com.soltetra.anychat.record.AnyChatRecordOpt;
import com.soltetra.anychat.record.AnyChatSnapshotOpt;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordTest extends SdkTestBase {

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
        assertEquals(0, sdk.startRecord(opt, new AnyChatRecordEvent() {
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
        }));
        waitFor(() -> stages.size() == 2);
        assertEquals("prepare", stages.get(0));
        assertEquals(0, sdk.completeRecord());
        waitFor(() -> doneData != null);
        File file = new File(doneData.getString("filePath"));
        assertTrue(file.isFile());
        assertEquals(dir.getPath(), file.getParent());
        assertTrue(doneData.getString("startTime").length() > 0);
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
    public void sdkRecordTagsAreListed() {
        login("tagger");
        assertEquals(36, sdk.getNewTaskId().length());
        assertEquals(0, sdk.startRecordTag("tags.txt", "T100"));
        assertTrue(sdk.getRecordTagData().contains("list"));
    }
}
