/*
 * Exercises the SDK's AI robots end to end: each test logs in through SdkTestBase, creates a
 * first-generation or v3 robot, waits for its creation callback, then starts ability orders and
 * asserts on what arrives through the listeners. The robot listener, the Ability listener and the
 * record listener all append to the shared events list, so tests wait on its size or contents to
 * know when asynchronous work has finished. Ability also keeps every result under its task id,
 * which lets a test that starts many orders match each returned id to its payload. Order matters:
 * orders sent before the create callback fail, and the timeout test releases the SDK before
 * sending orders.
 */
package com.soltetra.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.soltetra.anychat.ai.AnyChatAIASREvent;
import com.soltetra.anychat.ai.AnyChatAIAFREvent;
import com.soltetra.anychat.ai.AnyChatAIEvent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.soltetra.anychat.ai.AIAfrOpt;
import com.soltetra.anychat.ai.AIAicOpt;
import com.soltetra.anychat.ai.AIApmOpt;
import com.soltetra.anychat.ai.AIAsrOpt;
import com.soltetra.anychat.ai.AILdOpt;
import com.soltetra.anychat.ai.AITtsOpt;
import com.soltetra.anychat.ai.AnyChatAIAICEvent;
import com.soltetra.anychat.ai.AnyChatAICFDEvent;
import com.soltetra.anychat.ai.AnyChatAILDEvent;
import com.soltetra.anychat.ai.AnyChatAIOCREvent;
import com.soltetra.anychat.ai.AnyChatAISLDEvent;
import com.soltetra.anychat.ai.AnyChatAISREvent;
import com.soltetra.anychat.ai.AnyChatAITTSEvent;
import com.soltetra.anychat.ai.AnyChatAIVHEvent;
import com.soltetra.anychat.ai.NewAIVHOpt;
import com.soltetra.anychat.ai.AnyChatAIRobot;
import com.soltetra.anychat.ai.newai.AnyChatAINewRobot;
import com.soltetra.anychat.ai.newai.NewAIAfrOpt;
import com.soltetra.anychat.ai.newai.NewAIAicOpt;
import com.soltetra.anychat.ai.newai.NewAIApmOpt;
import com.soltetra.anychat.ai.newai.NewAIBaseOpt;
import com.soltetra.anychat.ai.newai.NewAICfdOpt;
import com.soltetra.anychat.ai.newai.NewAILdOpt;
import com.soltetra.anychat.ai.newai.NewAIOcrOpt;
import com.soltetra.anychat.ai.newai.NewAISldOpt;
import com.soltetra.anychat.ai.newai.NewAISrOpt;
import com.soltetra.anychat.ai.newai.NewAITtsOpt;
import com.soltetra.anychat.ai.newai.NewAIAsrOpt;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.record.AnyChatRecordEvent;
import com.soltetra.anychat.record.AnyChatRecordOpt;
import com.soltetra.anychat.record.recordtag.AnyChatRecordTag;
import com.soltetra.anychat.record.recordtag.FaceCheckTagOpt;
import com.soltetra.anychat.util.AnyChatImageUtils;
import com.soltetra.anychat.util.json.JSONObject;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

public class AITest extends SdkTestBase {

    /**
     * Filled in callback order; tests count its "finish" entries or check its size, so every
     * appended entry affects those waits.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Logs "create <id>" and "destroy <id>" so a test can wait for one particular robot rather
     * than just any event.
     */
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

    /**
     * Implements every ability event interface, so one instance can be passed to any start method
     * of either robot generation.
     */
    private class Ability implements AnyChatAIASREvent, AnyChatAIAFREvent, AnyChatAITTSEvent, AnyChatAIOCREvent,
            AnyChatAIAICEvent, AnyChatAILDEvent, AnyChatAIVHEvent, AnyChatAISLDEvent, AnyChatAISREvent, AnyChatAICFDEvent {
        /**
         * Overwritten by each onAIResult, so it holds only the latest answer; tests that start
         * several orders read results instead.
         */
        JSONObject result;
        AnyChatResult error;
        /**
         * Keyed by task id; if a task answers twice, only its last payload is kept.
         */
        final Map<String, JSONObject> results = new HashMap<>();

        @Override
        public void onAIPrepare(String taskId) {
            events.add("prepare");
        }

        @Override
        public void onAIResult(String taskId, JSONObject data) {
            result = data;
            results.put(taskId, data);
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
        // The wait is needed because an order sent before the create callback fails, as
        // ordersBeforeTheRobotIsAliveFail shows.
        waitFor(() -> !events.isEmpty());
        assertEquals("create " + robot.getRobotId(), events.get(0));
        Ability asr = new Ability();
        assertNotNull(robot.startASR(userId, asr));
        waitFor(() -> events.contains("finish"));
        // The stubbed ASR answer carries the user id the order was started for.
        assertEquals(userId, asr.result.getInt("userid"));
        assertTrue(sdk.getAllRobot().contains(robot));
        AnyChatAIRobot second = sdk.createRobot("{\"scene\":\"bank\"}", robotEvent);
        // events already holds the first robot's entry, so the wait names this robot's id
        // explicitly.
        waitFor(() -> events.contains("create " + second.getRobotId()));
        sdk.destroyRobot(second.getRobotId());
        // Asserted with no wait, so destroyRobot must remove the robot from getAllRobot before it
        // returns.
        assertTrue(!sdk.getAllRobot().contains(second));
        sdk.destroyAllRobot();
        assertEquals(0, sdk.getAllRobot().size());
    }

    @Test
    public void firstGenerationAbilitiesAnswerOnTheirEvents() {
        login("abilities");
        AnyChatAIRobot robot = sdk.createRobot(robotEvent);
        waitFor(() -> !events.isEmpty());
        Ability ability = new Ability();
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        AIAsrOpt asr = new AIAsrOpt();
        asr.setContent("hello");
        AITtsOpt tts = new AITtsOpt();
        tts.setContent("read this");
        AIAicOpt aic = new AIAicOpt();
        aic.setMode(2);
        aic.setContent(picture);
        NewAIVHOpt vh = new NewAIVHOpt();
        vh.setRequest(new JSONObject().put("requestid", "v1").put("text", "hi"));
        // List order is fixed: index 1 is startASR, 3 doTTS, 5 startNewVH and 6
        // startAutoPictureCapture, which the assertions below rely on; 11 orders in all.
        List<String> tasks = Arrays.asList(
                robot.doOcrImage(picture, 1, ability),
                robot.startASR(asr, userId, ability),
                robot.startLiveCheckASR(asr, userId, ability),
                robot.doTTS(tts, ability),
                robot.startVh(ability),
                robot.startNewVH(vh, ability),
                robot.startAutoPictureCapture(aic, userId, ability),
                robot.startFaceCapture(userId, ability),
                robot.startLD(new AILdOpt(), userId, ability),
                robot.startAPM(new AIApmOpt(), userId, ability),
                robot.startCustomAiAbility(new JSONObject().put("taskid", "custom-1").put("aitype", 200), ability));
        // Passes only when every returned task id has a result and exactly one "finish" per order
        // has been logged, 11 here.
        waitFor(() -> ability.results.keySet().containsAll(tasks)
                && events.stream().filter("finish"::equals).count() == tasks.size());
        assertEquals("hello", ability.results.get(tasks.get(1)).getString("content"));
        assertEquals("read this", ability.results.get(tasks.get(3)).getString("content"));
        assertEquals("hi", ability.results.get(tasks.get(5)).getString("text"));
        // The picture is sent Base64-encoded, so the expected value is computed with the same
        // utility instead of being written out.
        assertEquals(AnyChatImageUtils.bitmapToBase64(picture), ability.results.get(tasks.get(6)).getString("content"));
    }

    @Test
    public void v3AbilitiesAnswerOnTheirEvents() {
        login("v3abilities");
        AnyChatAINewRobot robot = sdk.createNewRobot(robotEvent);
        waitFor(() -> !events.isEmpty());
        Ability ability = new Ability();
        JSONObject image = new JSONObject().put("image", "aW1n").put("userid", userId);
        NewAIAfrOpt afr = new NewAIAfrOpt();
        NewAITtsOpt tts = new NewAITtsOpt();
        NewAIAicOpt aic = new NewAIAicOpt();
        NewAIOcrOpt ocr = new NewAIOcrOpt();
        NewAIApmOpt apm = new NewAIApmOpt();
        NewAILdOpt ld = new NewAILdOpt();
        NewAISldOpt sld = new NewAISldOpt();
        NewAIVHOpt vh = new NewAIVHOpt();
        NewAISrOpt sr = new NewAISrOpt();
        NewAICfdOpt cfd = new NewAICfdOpt();
        for (NewAIBaseOpt opt : Arrays.asList(afr, tts, aic, ocr, apm, ld, sld, vh, sr, cfd)) {
            // The LD option gets mode 2; the other nine get mode 1.
            opt.setMode(opt == ld ? 2 : 1);
            // Parsing image.toString() gives each option its own request object, so the puts on
            // one option do not show up in another's request.
            opt.setRequest(new JSONObject(image.toString()).put("side", "front").put("action_type", 1).put("text", "hi"));
        }
        // Only the VH request gets a ctrlcode; the bare NewAIVHOpt sent at the end has none.
        vh.getRequest().put("ctrlcode", 1);
        List<String> tasks = Arrays.asList(robot.startNewAFR(afr, ability), robot.startNewTTS(tts, ability),
                robot.startNewAIC(aic, ability), robot.startNewOCR(ocr, ability), robot.startNewAPM(apm, ability),
                robot.startNewLD(ld, ability), robot.startNewSLD(sld, ability), robot.startNewVH(vh, ability),
                robot.startNewSR(sr, ability), robot.startNewCFD(cfd, ability));
        waitFor(() -> ability.results.keySet().containsAll(tasks)
                && events.stream().filter("finish"::equals).count() == tasks.size());
        assertEquals("aW1n", ability.results.get(tasks.get(0)).getString("image"));
        assertEquals("hi", ability.results.get(tasks.get(7)).getString("text"));
        robot.startNewVH(new NewAIVHOpt(), ability);
        // Checked right after the call, so this rejection is reported synchronously, before
        // startNewVH returns.
        assertEquals(200003, ability.error.errCode);
    }

    @Test
    public void unansweredOrderTimesOut() {
        login("timeout");
        AnyChatAIRobot robot = sdk.createRobot(robotEvent);
        AnyChatAINewRobot newRobot = sdk.createNewRobot(robotEvent);
        // Two entries, one create callback for each robot.
        waitFor(() -> events.size() == 2);
        robot.setTimeOut(1);
        newRobot.setTimeOut(1);
        // Released before any order is sent, so no answer arrives and only the timeout can end the
        // two orders.
        sdk.release();
        Ability ability = new Ability();
        robot.startASR(userId, ability);
        Ability apm = new Ability();
        newRobot.startNewAPM(new NewAIApmOpt(), apm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Advancing the main looper by 500 ms is not enough for a timeout of 1 to fire, so the
        // error is still absent at this point.
        assertNull(apm.error);
        waitFor(() -> ability.error != null && apm.error != null);
        // Both robot generations report the same code when an order times out.
        assertEquals(200009, ability.error.errCode);
        assertEquals(200009, apm.error.errCode);
    }

    @Test
    public void ordersBeforeTheRobotIsAliveFail() {
        login("early");
        AnyChatAIRobot robot = sdk.createRobot(robotEvent);
        Ability ability = new Ability();
        // No wait after createRobot, so the order reaches a robot whose create callback has not
        // yet come; the error is read without waiting.
        robot.startASR(userId, ability);
        assertEquals(200014, ability.error.errCode);
    }

    @Test
    public void faceAndAnswerResultsLandInTheRecordingsTags() {
        login("facetag");
        AnyChatRecordOpt opt = new AnyChatRecordOpt();
        opt.setLocalFilePath(activity.getCacheDir().getPath());
        opt.setUserID(userId);
        opt.setTagFlag(true);
        opt.setTagFilename("tags");
        opt.setStrJson("{\"tradeNo\":\"T2\"}");
        // A one-element array lets the anonymous listener store the data while the waitFor lambda
        // still captures an effectively final variable.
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
        AnyChatAINewRobot newRobot = sdk.createNewRobot(robotEvent);
        // Three entries: "recording" from the record listener plus one create per robot.
        waitFor(() -> events.size() == 3);
        NewAIAfrOpt compare = new NewAIAfrOpt();
        // Mode 3 sends two images with scores 91 and 85; with the pass scores 70 and 80 set below,
        // the resulting tag is expected to have checkStatus 0.
        compare.setMode(3);
        compare.setRequest(new JSONObject().put("src_image", "a").put("tar_image", "b")
                .put("usera_score", 91).put("userb_score", 85));
        NewAIAfrOpt.AfrTagOpt compareTag = new NewAIAfrOpt.AfrTagOpt();
        compareTag.setPassScore(Arrays.asList(70, 80));
        compare.setTagOpt(compareTag);
        newRobot.startNewAFR(compare, new Ability());
        AIAfrOpt afr = new AIAfrOpt();
        afr.setMode(1);
        afr.setTagOpt(new AIAfrOpt.AfrTagOpt());
        FaceCheckTagOpt check = new FaceCheckTagOpt();
        // The face detect task id is stored so the face check tag can refer to the detection it
        // repeats.
        check.setTaskId(robot.startFaceDetect(afr, userId, new Ability()));
        check.setTitle("again");
        check.setUserData("{}");
        AIAsrOpt asr = new AIAsrOpt();
        asr.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM);
        AIAsrOpt.AsrTagOpt answer = new AIAsrOpt.AsrTagOpt();
        answer.setCheckQuestion("Agreed?");
        answer.setExpectAnswer(Arrays.asList("yes"));
        asr.setTagOpt(answer);
        robot.startASR(asr, userId, new Ability());
        // One "finish" for each of the three orders started above: compare, face detect and ASR.
        waitFor(() -> events.stream().filter("finish"::equals).count() == 3);
        // Adding this face check tag is expected to return 400003.
        assertEquals(400003, AnyChatRecordTag.getInstance().addFaceCheckTag(check));
        // Completing the record is what triggers onRecordDone and delivers the collected tag data.
        sdk.completeRecord();
        waitFor(() -> done[0] != null);
        Map<String, JSONObject> tags = new HashMap<>();
        // Tags are indexed by title, so two tags with the same title keep only the last one.
        for (int i = 0; i < done[0].optJSONArray("recordTagData").length(); i++) {
            JSONObject tag = done[0].optJSONArray("recordTagData").optJSONObject(i);
            tags.put(tag.getString("title"), tag);
        }
        // The tag's result field is itself a JSON string and is parsed again to read the user id.
        assertEquals(userId, new JSONObject(tags.get("在框检测").getString("result")).getInt("userid"));
        assertEquals("Agreed?", tags.get("回答").getString("checkQuestion"));
        assertEquals(0, tags.get("人脸比对").getInt("checkStatus"));
    }

    @Test
    public void newRobotChecksRequestsAndRunsV3Orders() {
        login("newrobot");
        AnyChatAINewRobot robot = sdk.createNewRobot(robotEvent);
        waitFor(() -> !events.isEmpty());
        Ability afr = new Ability();
        NewAIAfrOpt bad = new NewAIAfrOpt();
        bad.setMode(1);
        // An empty request fails the AFR check and is reported at once, with no wait before the
        // assertion.
        bad.setRequest(new JSONObject());
        robot.startNewAFR(bad, afr);
        assertEquals(200003, afr.error.errCode);
        Ability asr = new Ability();
        NewAIAsrOpt opt = new NewAIAsrOpt();
        opt.setMode(2);
        opt.setRequest(new JSONObject().put("userid", userId).put("text", "yes"));
        // Mode 2 ASR with a text request; the stub echoes that text back in the result.
        robot.startNewASR(opt, asr);
        waitFor(() -> asr.result != null);
        assertEquals("yes", asr.result.getString("text"));
    }
}
