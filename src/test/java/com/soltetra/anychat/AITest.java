package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soltetra.anychat.ai.AnyChatAIASREvent;
import com.soltetra.anychat.ai.AnyChatAIAFREvent;
import com.soltetra.anychat.ai.AnyChatAIEvent;
import com.soltetra.anychat.ai.AIAfrOpt;
import com.soltetra.anychat.ai.AnyChatAIRobot;
import com.soltetra.anychat.ai.newai.AnyChatAINewRobot;
import com.soltetra.anychat.ai.newai.NewAIAfrOpt;
import com.soltetra.anychat.ai.newai.NewAIAsrOpt;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.record.AnyChatRecordEvent;
import com.soltetra.anychat.record.AnyChatRecordOpt;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AITest extends SdkTestBase {

    private final List<String> events = new ArrayList<>();

    private final AnyChatAIEvent robotEvent = new AnyChatAIEvent() {
        @Override
        public void onRobotCreate(String robotId) {
            events.add("create " + robotId);
        }

        @Override
        public void onRobotDestroy(String robotId) {
            events.add("destroy " + robotId);
        }
    };

    private class Ability implements AnyChatAIASREvent, AnyChatAIAFREvent {
        JSONObject result;
        AnyChatResult error;

        @Override
        public void onAIPrepare(String taskId) {
            events.add("prepare");
        }

        @Override
        public void onAIResult(String taskId, JSONObject data) {
            result = data;
        }

        @Override
        public void onAIFinish(String taskId) {
            events.add("finish");
        }

        @Override
        public void onAIError(String taskId, AnyChatResult r) {
            error = r;
        }
    }

    @Test
    public void robotRunsSpeechRecognition() {
        login("robotuser");
        AnyChatAIRobot robot = sdk.createRobot(robotEvent);
        waitFor(() -> !events.isEmpty());
        assertEquals("create " + robot.getRobotId(), events.get(0));
        Ability asr = new Ability();
        assertNotNull(robot.startASR(userId, asr));
        waitFor(() -> events.contains("finish"));
        assertEquals(userId, asr.result.getInt("userid"));
        assertTrue(sdk.getAllRobot().contains(robot));
        sdk.destroyAllRobot();
        assertEquals(0, sdk.getAllRobot().size());
    }

    @Test
    public void faceResultLandsInTheRecordingsTag() {
        login("facetag");
        AnyChatRecordOpt opt = new AnyChatRecordOpt();
        opt.setLocalFilePath(activity.getCacheDir().getPath());
        opt.setUserID(userId);
        opt.setTagFlag(true);
        opt.setTagFilename("tags");
        opt.setStrJson("{\"tradeNo\":\"T2\"}");
        JSONObject[] done = {null};
        sdk.startRecord(opt, new AnyChatRecordEvent() {
            @Override
            public void onRecordPrepare(AnyChatResult result, JSONObject data) {
            }

            @Override
            public void onRecordStart(AnyChatResult result, JSONObject data) {
                events.add("recording");
            }

            @Override
            public void onRecordDone(AnyChatResult result, JSONObject data) {
                done[0] = data;
            }
        });
        AnyChatAIRobot robot = sdk.createRobot(robotEvent);
        waitFor(() -> events.size() == 2);
        AIAfrOpt afr = new AIAfrOpt();
        afr.setMode(1);
        afr.setTagOpt(new AIAfrOpt.AfrTagOpt());
        Ability ability = new Ability();
        robot.startFaceDetect(afr, userId, ability);
        waitFor(() -> events.contains("finish"));
        sdk.completeRecord();
        waitFor(() -> done[0] != null);
        JSONObject tag = done[0].optJSONArray("recordTagData").optJSONObject(0);
        assertEquals("在框检测", tag.getString("title"));
        assertEquals(userId, new JSONObject(tag.getString("result")).getInt("userid"));
    }

    @Test
    public void newRobotChecksRequestsAndRunsV3Orders() {
        login("newrobot");
        AnyChatAINewRobot robot = sdk.createNewRobot(robotEvent);
        waitFor(() -> !events.isEmpty());
        Ability afr = new Ability();
        NewAIAfrOpt bad = new NewAIAfrOpt();
        bad.setMode(1);
        bad.setRequest(new JSONObject());
        robot.startNewAFR(bad, afr);
        assertEquals(200003, afr.error.errCode);
        Ability asr = new Ability();
        NewAIAsrOpt opt = new NewAIAsrOpt();
        opt.setMode(2);
        opt.setRequest(new JSONObject().put("userid", userId).put("text", "yes"));
        robot.startNewASR(opt, asr);
        waitFor(() -> asr.result != null);
        assertEquals("yes", asr.result.getString("text"));
    }
}
