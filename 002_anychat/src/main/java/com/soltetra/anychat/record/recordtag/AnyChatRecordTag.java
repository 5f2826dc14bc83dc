/*
 * Keeps the tag list for one recording session, where each tag marks a moment in the recording
 * (face check, face compare, question, answer, read or sign) by its offset from the session start.
 * startRecordTag resets the shared state and must come before any add or update. Add methods
 * validate input, build an AnyChatRecordTagData and store it keyed by task ID in insertion order,
 * closing the previous tag's elapse as they go. Update methods score a later result and write it
 * onto the stored tag, and completeRecordTag closes the last tag and returns every tag in order.
 * Start, add and update methods return 0 on success or one of the 4000xx codes.
 */
package com.soltetra.anychat.record.recordtag;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 录像打点记录
 */
public class AnyChatRecordTag {
    /**
     * Code returned by start, add and update methods when the call took effect.
     */
    private final int RECORD_TAG_SUCCESS = 0;


    /**
     * Failure codes: bad or missing input, no session in progress, an update for a task ID not
     * stored, and an add with a task ID already stored in this session.
     */
    private final int RECORD_TAG_PARAMS_ERROR = 400000;
    private final int RECORD_TAG_NOT_START = 400001;
    private final int RECORD_TAG_NO_FIND_TO_UPDATE = 400002;
    private final int RECORD_TAG_TASK_ID_NOT_UNIQUE = 400003;

    //录像打点类型：其它
    private static final int ANYCHAT_RECORD_TAG_TYPE_OTHER = 0;
    //录像打点类型：人脸在框
    private static final int ANYCHAT_RECORD_TAG_TYPE_FACE_CHECK = 1;
    //录像打点类型：人脸比对
    private static final int ANYCHAT_RECORD_TAG_TYPE_FACE_COMPARE = 2;
    //录像打点类型：问题
    private static final int ANYCHAT_RECORD_TAG_TYPE_QUESTION = 3;
    //录像打点类型：回答
    private static final int ANYCHAT_RECORD_TAG_TYPE_ANSWER = 4;
    //录像打点类型：朗读
    private static final int ANYCHAT_RECORD_TAG_TYPE_READ = 5;
    //录像打点类型：签字
    private static final int ANYCHAT_RECORD_TAG_TYPE_SIGN = 7;


    /**
     * Regex for splitting a stored expected-answer string; it matches either an ASCII comma or a
     * full-width comma, so "A,B" and "A，B" both split into two answers.
     */
    private static final String EXPECT_ANSWER_SEPARATOR = "[,，]";

    //录像交易号
    private String tradeNo;
    //录像打点文件名
    private String tagFileName;
    //录像打点起始时间戳
    private long recordStartTime = 0;
    //最新一条增加AnyChatRecordTag唯一ID
    private String lastTaskId;
    //录像打点列表
    private Map<String, AnyChatRecordTagData> anyChatRecordTagOptMap;

    /**
     * Pass-score thresholds from addFaceCompareTag, keyed by task ID; a list of one or two values
     * selects the scoring rule in analyzeFaceCompareResult.
     */
    private Map<String, List<Integer>> passScoreMap;

    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static AnyChatRecordTag anyChatRecordTag;

    /**
     * True from startRecordTag until a completeRecordTag that finds a last tag; addRecordTag and
     * updateRecordTagOpt refuse work while it is false, even when the map still exists.
     */
    private boolean isRecordTagging;

    /**
     * Creates the instance on the first call; the class lock makes concurrent first calls share
     * one instance.
     */
    public static synchronized AnyChatRecordTag getInstance() {
        if (anyChatRecordTag == null) {
            anyChatRecordTag = new AnyChatRecordTag();
        }
        return anyChatRecordTag;
    }


    /**
     * Starts a session once the trade number and tag file name are both non-empty. Calling it
     * again discards the tags and pass scores of an unfinished session.
     */
    public int startRecordTag(StartRecordTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }
        if (tagOpt.getTradeNo() == null || "".equals(tagOpt.getTradeNo())) {
            return RECORD_TAG_PARAMS_ERROR;
        }
        if (tagOpt.getTagFileName() == null || "".equals(tagOpt.getTagFileName())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        // Wall-clock milliseconds; tag timestamps are stored as offsets from this value, and
        // addRecordTag treats a value of 0 or less as no session.
        recordStartTime = new Date().getTime();
        tagFileName = tagOpt.getTagFileName();
        this.tradeNo = tagOpt.getTradeNo();

        // A LinkedHashMap keeps tags in the order they were added, which completeRecordTag relies
        // on to return them in recording order.
        anyChatRecordTagOptMap = new LinkedHashMap<>();
        anyChatRecordTagOptMap.clear();

        passScoreMap = new HashMap<>();

        isRecordTagging = true;

        // Reports the operation name to the SDK through its string option setter; each public
        // operation below does the same.
        AnyChatCoreSDK.SetSDKOptionString(135, "startRecordTag");

        return RECORD_TAG_SUCCESS;
    }

    /**
     * Adds a face check tag under the caller's task ID. The order of checks sets the returned
     * code: a missing field gives PARAMS_ERROR before the session check can give NOT_START.
     */
    public int addFaceCheckTag(FaceCheckTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getUserData() == null || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        // userData must parse as a JSON object; any parse failure is reported as a parameter error
        // instead of being thrown.
        try {
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();
        String taskId = tagOpt.getTaskId();
        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_FACE_CHECK);
        currentOpt.setUserData(tagOpt.getUserData());
        // Offset from session start; for example, a start at 1000 ms and now at 1500 ms gives 500.
        currentOpt.setTimestamp(newTime - recordStartTime);
        // Index is the map size before insertion, so the first tag gets 0 and the next gets 1; a
        // rejected duplicate does not advance it.
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);

        // Starts at 1 (not passed); updateFaceCheckTag later sets 0 when the result meets the
        // expected face count.
        currentOpt.setCheckStatus(1);
        currentOpt.setResult(tagOpt.getResult());

        AnyChatCoreSDK.SetSDKOptionString(135, "addFaceCheckTag");

        // addRecordTag can still refuse, with NOT_START after completeRecordTag or with
        // TASK_ID_NOT_UNIQUE for a repeated ID.
        return addRecordTag(currentOpt);
    }

    /**
     * Scores a face check result for a stored tag. A caller-supplied event decides the status and
     * may swap in its own result text; otherwise the face count in the result JSON is compared
     * with the expected count from this call.
     */
    public int updateFaceCheckTag(FaceCheckTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        if (!anyChatRecordTagOptMap.containsKey(tagOpt.getTaskId())) {
            return RECORD_TAG_NO_FIND_TO_UPDATE;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        currentOpt.setTaskId(tagOpt.getTaskId());
        currentOpt.setResult(tagOpt.getResult());

        if (tagOpt.getEvent() != null) {
            currentOpt.setCheckStatus(tagOpt.getEvent().analyzeResult());
            if (tagOpt.getEvent().replaceResult() != null) {
                currentOpt.setResult(tagOpt.getEvent().replaceResult());
                AnyChatCoreSDK.SetSDKOptionString(135, "人脸在框 替换数据" + tagOpt.getEvent().replaceResult());
            }
        } else {
            currentOpt.setCheckStatus(analyzeFaceCheckResult(tagOpt.getExpectedFaceNum(), tagOpt.getResult()));
        }

        AnyChatCoreSDK.SetSDKOptionString(135, "updateFaceCheckTag");

        // Its return code is ignored: once the task ID check above passes, the caller gets 0.
        updateRecordTagOpt(currentOpt);
        return RECORD_TAG_SUCCESS;
    }

    /**
     * Returns 0 when "facenum" in the result JSON is at least expect, else 1; a missing key or
     * unparsable text also gives 1. Example: expect 1 with {"facenum":2} gives 0, and with
     * {"facenum":0} gives 1.
     */
    private int analyzeFaceCheckResult(int expect, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.has("facenum")) {
                return 1;
            }
            int calculate = jsonObject.optInt("facenum");
            if (calculate < expect) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Adds a face compare tag under the caller's task ID, with the same checks and starting status
     * as addFaceCheckTag.
     */
    public int addFaceCompareTag(FaceCompareTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getUserData() == null || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        try {
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();
        String taskId = tagOpt.getTaskId();
        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_FACE_COMPARE);
        currentOpt.setUserData(tagOpt.getUserData());
        currentOpt.setTimestamp(newTime - recordStartTime);
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);
        currentOpt.setCheckStatus(1);
        currentOpt.setResult(tagOpt.getResult());

        AnyChatCoreSDK.SetSDKOptionString(135, "addFaceCompareTag");

        // Saved per task ID for scoring at update time, only for a tag that was stored; replaced
        // along with the tags on each start.
        int resultCode = addRecordTag(currentOpt);
        if (resultCode == RECORD_TAG_SUCCESS) {
            passScoreMap.put(taskId, tagOpt.getPassScore());
        }
        return resultCode;
    }

    /**
     * Scores a face compare result for a stored tag, either by a caller-supplied event or against
     * the thresholds saved when the tag was added.
     */
    public int updateFaceCompareTag(FaceCompareTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        if (!anyChatRecordTagOptMap.containsKey(tagOpt.getTaskId())) {
            return RECORD_TAG_NO_FIND_TO_UPDATE;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        String taskId = tagOpt.getTaskId();
        String result = tagOpt.getResult();
        currentOpt.setTaskId(taskId);
        currentOpt.setResult(result);

        if (tagOpt.getEvent() != null) {
            currentOpt.setCheckStatus(tagOpt.getEvent().analyzeResult());
            if (tagOpt.getEvent().replaceResult() != null) {
                currentOpt.setResult(tagOpt.getEvent().replaceResult());
                AnyChatCoreSDK.SetSDKOptionString(135, "人脸比对 替换数据" + tagOpt.getEvent().replaceResult());
            }
        } else {

            // A task ID with no stored list, such as a tag from another add method, ends in the
            // catch of analyzeFaceCompareResult and scores 1.
            currentOpt.setCheckStatus(analyzeFaceCompareResult(passScoreMap.get(taskId), currentOpt.getResult()));
        }


        AnyChatCoreSDK.SetSDKOptionString(135, "updateFaceCompareTag");

        return updateRecordTagOpt(currentOpt);
    }

    /**
     * With one threshold, the result's "score" must be at least that threshold; with two,
     * "src1_score" and "src2_score" must each meet their own. Any other list size, a missing key
     * or unparsable JSON gives 1. Example: [80] with {"score":85} gives 0, and [80, 70] with
     * src1_score 90 and src2_score 60 gives 1.
     */
    private int analyzeFaceCompareResult(List<Integer> expectScore, String result) {
        try {
            if (expectScore.size() == 1) {
                JSONObject jsonObject = new JSONObject(result);
                int calculate;
                if (jsonObject.has("score")) {
                    calculate = jsonObject.optInt("score");
                    if (calculate >= expectScore.get(0)) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
                return 1;
            } else if (expectScore.size() == 2) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("src1_score")) {
                    int src1_score = jsonObject.optInt("src1_score");
                    int src2_score = jsonObject.optInt("src2_score");
                    if (src1_score >= expectScore.get(0) && src2_score >= expectScore.get(1)) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            return 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Adds a question tag. Its task ID comes from the SDK, not the caller, and is not returned;
     * the caller only gets the status code.
     */
    public int addQuestionTag(QuestionTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getCheckQuestion() == null || "".equals(tagOpt.getCheckQuestion())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getUserData() == null || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        try {
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();
        String taskId = getNewTaskId();
        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_QUESTION);
        currentOpt.setUserData(tagOpt.getUserData());
        currentOpt.setTimestamp(newTime - recordStartTime);
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);
        currentOpt.setCheckQuestion(tagOpt.getCheckQuestion());
        currentOpt.setExpectAnswer(tagOpt.getExpectAnswer());
        // Question, read and sign tags start at 0 and have no update method here; face and answer
        // tags start at 1 until scored.
        currentOpt.setCheckStatus(0);

        AnyChatCoreSDK.SetSDKOptionString(135, "addQuestionTag");

        return addRecordTag(currentOpt);
    }

    /**
     * Adds an answer tag under the caller's task ID. It needs a non-empty expected-answer list,
     * which is joined with ASCII commas for storage.
     */
    public int addAnswerTag(AnswerTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getCheckQuestion() == null || "".equals(tagOpt.getCheckQuestion())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getExpectAnswer() == null || tagOpt.getExpectAnswer().isEmpty()) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getUserData() == null || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        try {
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();
        String taskId = tagOpt.getTaskId();
        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_ANSWER);
        currentOpt.setUserData(tagOpt.getUserData());
        currentOpt.setTimestamp(newTime - recordStartTime);
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);
        currentOpt.setCheckStatus(1);

        if (tagOpt.getExpectAnswer() != null) {
            int sizeExpected = tagOpt.getExpectAnswer().size();
            StringBuilder expectBR = new StringBuilder();
            List<String> expectAnswer = tagOpt.getExpectAnswer();

            // Example: ["A","B"] becomes "A,B"; a comma goes only between items, never after the
            // last.
            for (int i = 0; i < sizeExpected; i++) {
                String string = expectAnswer.get(i);
                expectBR.append(string);

                if (i != (sizeExpected - 1)) {
                    expectBR.append(",");
                }
            }

            currentOpt.setExpectAnswer(expectBR.toString());
        }

        // Unexpected answers are optional and are joined the same way; nothing in this class reads
        // them back.
        if (tagOpt.getUnExpectAnswer() != null) {
            int sizeUnExpected = tagOpt.getUnExpectAnswer().size();
            StringBuilder unExpectBR = new StringBuilder();
            List<String> unExpectAnswer = tagOpt.getUnExpectAnswer();

            for (int i = 0; i < sizeUnExpected; i++) {
                String string = unExpectAnswer.get(i);
                unExpectBR.append(string);

                if (i != (sizeUnExpected - 1)) {
                    unExpectBR.append(",");
                }
            }

            currentOpt.setUnExpectAnswer(unExpectBR.toString());
        }

        currentOpt.setCheckQuestion(tagOpt.getCheckQuestion());


        AnyChatCoreSDK.SetSDKOptionString(135, "addAnswerTag");

        return addRecordTag(currentOpt);
    }

    /**
     * Scores an answer for any stored task ID. Without an event, the result is compared with the
     * expected answers stored on that tag.
     */
    public int updateAnswerTag(AnswerTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTaskId() == null || "".equals(tagOpt.getTaskId())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getResult() == null || "".equals(tagOpt.getResult())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        if (!anyChatRecordTagOptMap.containsKey(tagOpt.getTaskId())) {
            return RECORD_TAG_NO_FIND_TO_UPDATE;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        String taskId = tagOpt.getTaskId();
        String result = tagOpt.getResult();
        currentOpt.setTaskId(taskId);
        currentOpt.setResult(result);

        // Taken from the stored tag, so a question tag's expected answer from addQuestionTag can
        // also be scored here.
        String expectAnswer = anyChatRecordTagOptMap.get(taskId).getExpectAnswer();

        if (tagOpt.getEvent() != null) {
            currentOpt.setCheckStatus(tagOpt.getEvent().analyzeResult());
            if (tagOpt.getEvent().replaceResult() != null) {
                currentOpt.setResult(tagOpt.getEvent().replaceResult());
                AnyChatCoreSDK.SetSDKOptionString(135, "回答 替换数据" + tagOpt.getEvent().replaceResult());
            }
        } else {
            currentOpt.setCheckStatus(analyzeAnswerResult(expectAnswer, result));
        }

        AnyChatCoreSDK.SetSDKOptionString(135, "updateAnswerTag");

        return updateRecordTagOpt(currentOpt);
    }

    /**
     * Splits the expected string at ASCII or full-width commas and returns 0 on an exact,
     * case-sensitive match with any piece, else 1. A null expected string throws inside the try
     * and yields 1. Pieces are not trimmed: "A, B" splits into "A" and " B", so the result "B"
     * gives 1.
     */
    private int analyzeAnswerResult(String expected, String result) {
        try {
            String expectAnswer = expected;
            String[] answers = expectAnswer.split(EXPECT_ANSWER_SEPARATOR);
            List<String> expectedList = Arrays.asList(answers);

            Iterator<String> iterator = expectedList.iterator();
            while (iterator.hasNext()) {
                String string = iterator.next();
                if (result.length() == string.length() && string.equals(result)) {
                    return 0;
                }
            }

            return 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Adds a read tag under an SDK-issued task ID. The check question and the expected text must
     * both be non-empty.
     */
    public int addReadTag(ReadTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getCheckQuestion() == null || "".equals(tagOpt.getCheckQuestion())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getExpectAnswer() == null || "".equals(tagOpt.getExpectAnswer())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getUserData() == null || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        try {
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();
        String taskId = getNewTaskId();
        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_READ);
        currentOpt.setUserData(tagOpt.getUserData());
        currentOpt.setTimestamp(newTime - recordStartTime);
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);
        currentOpt.setCheckStatus(0);
        currentOpt.setExpectAnswer(tagOpt.getExpectAnswer());
        currentOpt.setCheckQuestion(tagOpt.getCheckQuestion());

        // The result is fixed at add time as the question followed directly by the expected text,
        // with no separator: "A" and "B" give "AB".
        currentOpt.setResult(currentOpt.getCheckQuestion() + currentOpt.getExpectAnswer());


        AnyChatCoreSDK.SetSDKOptionString(135, "addReadTag");

        return addRecordTag(currentOpt);
    }

    /**
     * Adds a sign tag under an SDK-issued task ID. The expected answer is optional here, and the
     * result is set to the check question alone.
     */
    public int addSignTag(SignTagOpt tagOpt) {
        if (tagOpt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getCheckQuestion() == null || "".equals(tagOpt.getCheckQuestion())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (tagOpt.getUserData() == null || "".equals(tagOpt.getUserData())) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }

        try {
            JSONObject jsonObject = new JSONObject(tagOpt.getUserData());
            jsonObject.toString();
        } catch (Exception e) {
            return RECORD_TAG_PARAMS_ERROR;
        }

        AnyChatRecordTagData currentOpt = new AnyChatRecordTagData();
        long newTime = new Date().getTime();
        String taskId = getNewTaskId();
        currentOpt.setTaskId(taskId);
        currentOpt.setTradeNo(tradeNo);
        currentOpt.setTitle(tagOpt.getTitle());
        currentOpt.setType(ANYCHAT_RECORD_TAG_TYPE_SIGN);
        currentOpt.setUserData(tagOpt.getUserData());
        currentOpt.setTimestamp(newTime - recordStartTime);
        currentOpt.setIndex(anyChatRecordTagOptMap.size());
        currentOpt.setTagFileName(tagFileName);
        currentOpt.setCheckStatus(0);
        currentOpt.setExpectAnswer(tagOpt.getExpectAnswer());
        currentOpt.setCheckQuestion(tagOpt.getCheckQuestion());

        currentOpt.setResult(currentOpt.getCheckQuestion());

        AnyChatCoreSDK.SetSDKOptionString(135, "addSignTag");

        return addRecordTag(currentOpt);
    }

    /**
     * Fetches a new task ID from the SDK string option getter, for tags whose caller supplies
     * none.
     */
    private String getNewTaskId() {
        return AnyChatCoreSDK.GetSDKOptionString(29);
    }

    /**
     * Sets a tag's elapse to the given absolute time minus the tag's own absolute time (its offset
     * plus the session start). Example: start 1000, tag offset 500, next tag at absolute 2300
     * gives an elapse of 800. An unknown ID, including null, is skipped.
     */
    private void updateRecordTagElapse(String taskId, long timestamp) {
        if (anyChatRecordTagOptMap.containsKey(taskId)) {
            AnyChatRecordTagData currentOpt = anyChatRecordTagOptMap.get(taskId);

            long thisTimestamp = currentOpt.getTimestamp() + recordStartTime;

            long newTimestamp = timestamp - thisTimestamp;

            currentOpt.setElapse(newTimestamp);

            anyChatRecordTagOptMap.put(taskId, currentOpt);
        }
    }

    /**
     * Checks the session and duplicates before storing. Only the first tag of a session skips the
     * elapse step, so a lastTaskId left over from an earlier session is never consulted.
     */
    private int addRecordTag(AnyChatRecordTagData opt) {
        if (!isRecordTagging) {
            return RECORD_TAG_NOT_START;
        }
        if (recordStartTime <= 0) {
            return RECORD_TAG_PARAMS_ERROR;
        }
        if (opt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }
        if (anyChatRecordTagOptMap == null) {
            anyChatRecordTagOptMap = new LinkedHashMap<>();
        }
        // A duplicate task ID leaves the stored tag untouched and reports TASK_ID_NOT_UNIQUE.
        if (!anyChatRecordTagOptMap.containsKey(opt.getTaskId())) {
            if (anyChatRecordTagOptMap.size() == 0) {
                addRecordTagOpt(opt);
            } else {
                addNextRecordTagOpt(opt);
            }
            return RECORD_TAG_SUCCESS;
        } else {
            return RECORD_TAG_TASK_ID_NOT_UNIQUE;
        }
    }

    /**
     * Closes the previous tag at the new tag's start time before storing, so each tag's elapse is
     * the gap to the next tag.
     */
    private void addNextRecordTagOpt(AnyChatRecordTagData opt) {
        updateRecordTagElapse(lastTaskId, opt.getTimestamp() + recordStartTime);
        addRecordTagOpt(opt);
    }

    /**
     * lastTaskId names the most recently stored tag; the next add and completeRecordTag close that
     * tag.
     */
    private void addRecordTagOpt(AnyChatRecordTagData opt) {
        anyChatRecordTagOptMap.put(opt.getTaskId(), opt);
        lastTaskId = opt.getTaskId();
    }

    /**
     * Copies only the result and check status onto the stored tag; timestamp, index, title and
     * other fields keep the values set at add time.
     */
    private int updateRecordTagOpt(AnyChatRecordTagData opt) {
        if (!isRecordTagging) {
            return RECORD_TAG_NOT_START;
        }
        if (recordStartTime <= 0) {
            return RECORD_TAG_NOT_START;
        }
        if (opt == null) {
            return RECORD_TAG_PARAMS_ERROR;
        }
        if (anyChatRecordTagOptMap == null) {
            return RECORD_TAG_NOT_START;
        }
        String taskId = opt.getTaskId();
        if (anyChatRecordTagOptMap.containsKey(taskId)) {
            AnyChatRecordTagData currentOpt = anyChatRecordTagOptMap.get(taskId);
            currentOpt.setResult(opt.getResult());
            currentOpt.setCheckStatus(opt.getCheckStatus());
            // Putting an existing key again does not move it in a LinkedHashMap, so the tag order
            // is kept.
            anyChatRecordTagOptMap.put(taskId, currentOpt);
        } else {
            return RECORD_TAG_NO_FIND_TO_UPDATE;
        }

        return RECORD_TAG_SUCCESS;
    }

    /**
     * Ends the session and returns the tags in insertion order. If no session is active or it
     * holds no tags, this returns an empty list and changes nothing, so a session without tags
     * stays open.
     */
    public ArrayList<AnyChatRecordTagData> completeRecordTag() {
        if (!isRecordTagging) {
            return new ArrayList<>();
        }
        if (anyChatRecordTagOptMap == null) {
            return new ArrayList<>();
        }
        if (!anyChatRecordTagOptMap.containsKey(lastTaskId)) {
            return new ArrayList<>();

        }
        long completeTimestamp = new Date().getTime();
        AnyChatRecordTagData currentOpt = anyChatRecordTagOptMap.get(lastTaskId);
        // The last tag's elapse runs to now; for example, start 1000, offset 1300 and completion
        // at 3000 give 700.
        currentOpt.setElapse(completeTimestamp - currentOpt.getTimestamp() - recordStartTime);
        // From here, add calls still pass their map check because the map is cleared, not nulled,
        // but addRecordTag returns NOT_START; updates return NO_FIND_TO_UPDATE on the empty map.
        // tradeNo and recordStartTime stay until the next start.
        isRecordTagging = false;
        lastTaskId = null;
        tagFileName = null;
        if (anyChatRecordTagOptMap != null) {
            ArrayList<AnyChatRecordTagData> anyChatRecordTagDataList = new ArrayList<>();
            for (Map.Entry<String, AnyChatRecordTagData> entry : anyChatRecordTagOptMap.entrySet()) {
                AnyChatRecordTagData privateTagOpt = entry.getValue();
                anyChatRecordTagDataList.add(privateTagOpt);
            }

            // The returned list holds the same tag objects; clearing empties only the map.
            anyChatRecordTagOptMap.clear();

            return anyChatRecordTagDataList;
        }

        return new ArrayList<>();
    }


}
