/*
 * Sends JSON orders that start, stop and control AI abilities through the inherited robot: face
 * features, speech to text, text to speech, AIC, OCR, APM playback, LD, SLD, virtual human, SR and
 * CFD. Most start methods follow one path: make a task id, register the callback under it, replace
 * a null request with an empty JSON object, run the NewAIParamCheck checks in order, and on the
 * first failure call onAIError and return the task id. If every check passes, they build the
 * order, post a timeout message, log and send. Stop and control methods build a smaller order
 * keyed by the created task id, falling back to the opt's own task id. AFR and ASR starts also
 * fill taskTypeAndModeMap and taskTagOptMap, which the tag helpers read to add recording tags when
 * tagging is on.
 */
package com.soltetra.anychat.ai.newai;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.ai.AnyChatAI;
import com.soltetra.anychat.ai.AnyChatAIAFREvent;
import com.soltetra.anychat.ai.AnyChatAIAICEvent;
import com.soltetra.anychat.ai.AnyChatAIASREvent;
import com.soltetra.anychat.ai.AnyChatAICFDEvent;
import com.soltetra.anychat.ai.AnyChatAIDefine;
import com.soltetra.anychat.ai.AnyChatAIEvent;
import com.soltetra.anychat.ai.AnyChatAILDEvent;
import com.soltetra.anychat.ai.AnyChatAIOCREvent;
import com.soltetra.anychat.ai.AnyChatAIRobot;
import com.soltetra.anychat.ai.AnyChatAISLDEvent;
import com.soltetra.anychat.ai.AnyChatAISREvent;
import com.soltetra.anychat.ai.AnyChatAITTSEvent;
import com.soltetra.anychat.ai.AnyChatAIVHEvent;
import com.soltetra.anychat.ai.NewAIVHOpt;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.record.recordtag.AnswerTagOpt;
import com.soltetra.anychat.record.recordtag.AnyChatRecordTag;
import com.soltetra.anychat.record.recordtag.FaceCheckTagOpt;
import com.soltetra.anychat.record.recordtag.FaceCompareTagOpt;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * AnyChat New AI Robot Action Class
 */
public class AnyChatAINewRobot extends AnyChatAIRobot {

    /**
     * 创建AnyChat人工智能机器人
     *
     * @return 返回创建好的人工智能机器人
     */
    public static AnyChatAINewRobot createNewRobot(@NonNull AnyChatAIEvent anyChatAIEvent) {
        // The base-class setup runs on the new robot first. The general event is stored afterward,
        // so the returned robot carries both.
        AnyChatAINewRobot aiRobot = new AnyChatAINewRobot();
        aiRobot.createRobot();
        aiRobot.anyChatAIEvent = anyChatAIEvent;
        return aiRobot;
    }

    /**
     * 获取图片中的人脸特征
     *
     * @param opt                新的图片人脸特征请求参数
     * @param anyChatAIAFREvent  回调
     * @return 返回任务id
     */
    public String startNewAFR(@NonNull NewAIAfrOpt opt, @NonNull AnyChatAIAFREvent anyChatAIAFREvent) {
        // A null opt returns null and fires no callback. Every other path returns a task id, even
        // when a check fails, so callers learn of check failures only through onAIError.
        if (opt == null) {
            return null;
        }

        // The task id is made and the callback registered before any check, so a failed check can
        // still be reported under this id.
        String taskId = opt.newTaskId();
        this.putAbilityEvent(taskId, anyChatAIAFREvent);

        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        // A nonzero result means the request was missing. It is replaced rather than reported, so
        // this is not an error path and the later getRequest reads never see null.
        if (check.errCode != 0) {
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        // The checks run in a fixed order: common fields, then required fields for the mode, then
        // conformance of values. The first failure ends the call before any map entry, tag,
        // timeout or order is made. For example, a request that lacks a field its mode requires
        // fails the second check, so the conformance check never runs.
        if (check.errCode != 0) {
            anyChatAIAFREvent.onAIError(taskId, check);
            return taskId;
        }
        //请求参数必传及通用性判断
        check = NewAIParamCheck.newAfrRequestParamNullCheck(opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAIAFREvent.onAIError(taskId, check);
            return taskId;
        }
        // Conformance is checked only after the required fields are known to be present, and it is
        // judged against the same mode.
        check = NewAIParamCheck.newAfrRequestParamConformanceCheck(opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAIAFREvent.onAIError(taskId, check);
            return taskId;
        }
        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_AFR, opt);
        //记录所有taskId对应的任务类型和模式
        taskTypeAndModeMap.put(taskId, new Pair<>(AnyChatAIDefine.ANYCHAT_AI_TYPE_AFR, opt.getMode()));
        //处理录制TAG逻辑
        taskTagOptMap.put(taskId, opt.getTagOpt());
        // addAfrTagOpt looks the task up in taskTypeAndModeMap, so the map entry must be put
        // before this call; otherwise containsKey fails and no tag is added.
        addAfrTagOpt(opt, taskId);

        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New AFR");
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId, opt.getTimeOut());
        // The order goes out under the same task id that keys the callback, the timeout message
        // and both maps.
        sendAIOrder(taskId, orderJson.toString());
        // The id is returned right after sending; any result comes later through the registered
        // callback.
        return taskId;
    }

    /**
     * 停止人脸特征请求
     *
     * @param opt    新的图片人脸特征请求参数
     */
    public void stopNewAFR(@NonNull NewAIAfrOpt opt) {
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Stop New AFR");
        // The stop order has start set to 0, and its request is cut down to the userid field.
        // Unlike stopNewASR and stopNewCFD, no isAlive check is made first.
        JSONObject stopOrderJson = getSendStopAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_AFR, opt);
        //发送指令
        sendAIOrder(opt.getCreateTaskId(),stopOrderJson.toString());
    }

    /**
     * 开始新的语音转文本请求
     *
     * @param opt                  新的语音转文本请求参数
     * @param anyChatAIASREvent 相关回调
     * @return 任务id
     */
    public String startNewASR(@NonNull NewAIAsrOpt opt, @NonNull AnyChatAIASREvent anyChatAIASREvent) {
        // Same flow as startNewAFR, using the ASR-specific required-field and conformance checks.
        if (opt == null) {
            return null;
        }

        // The callback is keyed by this fresh id before validation, so check errors reach
        // anyChatAIASREvent.
        String taskId = opt.newTaskId();
        this.putAbilityEvent(taskId, anyChatAIASREvent);

        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        // The missing request becomes an empty object, so the later checks read from a real JSON
        // object.
        if (check.errCode != 0) {
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        // A common-field failure ends the call here; nothing is recorded in either map.
        if (check.errCode != 0) {
            anyChatAIASREvent.onAIError(taskId, check);
            return taskId;
        }
        //请求参数必传及通用性判断
        check = NewAIParamCheck.newAsrRequestParamNullCheck(opt.getMode(), opt.getRequest());
        // The required-field check for the chosen ASR mode runs only after the common check has
        // passed.
        if (check.errCode != 0) {
            anyChatAIASREvent.onAIError(taskId, check);
            return taskId;
        }
        check = NewAIParamCheck.newAsrRequestParamConformanceCheck(opt.getMode(), opt.getRequest());
        // Conformance runs last, so the checks see a request with every required field present.
        if (check.errCode != 0) {
            anyChatAIASREvent.onAIError(taskId, check);
            return taskId;
        }
        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR, opt);
        //记录所有任务类型
        taskTypeAndModeMap.put(taskId, new Pair<>(AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR, opt.getMode()));
        //处理录制TAG逻辑
        taskTagOptMap.put(taskId, opt.getTagOpt());
        // Adds an answer tag only when tagging is on, the opt carries a tag option and the mode is
        // live stream. It relies on the taskTypeAndModeMap entry put just before.
        addAnswerRecordTag(opt, taskId);
        // 设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "request Start New ASR");
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId, opt.getTimeOut());
        // The timeout message is posted before the order is sent, with the opt's own timeout
        // value.
        sendAIOrder(taskId, orderJson.toString());
        return taskId;
    }
    /**
     * 停止语音转文字
     *
     * @param opt    新的语音转文本请求参数
     */
    public void stopNewASR(@NonNull NewAIAsrOpt opt) {
        // When the robot is not alive the call returns silently and nothing is logged or sent.
        if (!isAlive()) {
            return;
        }
        // The send key is the created task id exactly as stored, while the order's taskid field is
        // chosen inside getSendStopAIJsonObject with a fallback to getTaskId.
        String createTaskId = opt.getCreateTaskId();
        JSONObject orderJson = getSendStopAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR, opt);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "request Stop New ASR");
        sendAIOrder(createTaskId, orderJson.toString());
    }

    /**
     * 开始文本转语音请求
     *
     * @param opt                  文本转语音请求参数
     * @param anyChatAITTSEvent TTS相关回调
     * @return 任务id
     */
    public String startNewTTS(@NonNull NewAITtsOpt opt, @NonNull AnyChatAITTSEvent anyChatAITTSEvent) {
        // TTS skips all parameter checks, the null-request replacement and sendTimeOutMessage. The
        // request goes into the order exactly as the opt holds it.
        if (opt == null) {
            return null;
        }

        // A fresh id is made for each start, and the TTS callback is keyed by it.
        String taskId = opt.newTaskId();
        this.putAbilityEvent(taskId, anyChatAITTSEvent);

        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS, opt);
        // An empty content field is added on top of the shared start order.
        orderJson.put("content", "");
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New TTS");
        // mode 2 时不设置超时
        if(opt.getMode() == 2){
            sendAIOrderNoTimeOut(taskId, orderJson.toString());
        }else {
            // Every mode other than 2 goes through sendAIOrder; no separate timeout message is
            // posted on either branch.
            sendAIOrder(taskId, orderJson.toString());
        }
        // The returned id is what later pause, resume and control calls find through the opt's
        // created or own task id.
        return taskId;
    }

    /**
     * 暂停文本转语音请求 (仅流式合成)
     *
     * @param opt                  文本转语音请求参数
     */
    public void pauseNewTTS(@NonNull NewAITtsOpt opt) {
        // The task id is the created id when it is non-empty, otherwise the opt's own id. For
        // example, a created id of "" falls back to getTaskId.
        String taskId = opt.getCreateTaskId();
        if (taskId == null || taskId.equals("")) {
            taskId = opt.getTaskId();
        }
        // A pause order is a start=1 invoke with a fixed live-play mode instead of opt.getMode.
        // Only the ctrlcode in the request tells it apart from the other stream controls.
        JSONObject orderJson = new JSONObject();
        orderJson.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        orderJson.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS);
        orderJson.put("start", 1);
        orderJson.put("mode", AnyChatAIDefine.ANYCHAT_TTSMODE_LIVEPLAY);
        orderJson.put("robotid", robotId);
        orderJson.put("taskid", taskId);

        JSONObject reqJson = new JSONObject();
        // The request holds ctrlcode and nothing else; the opt's own request is not used.
        reqJson.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_PAUSE);
        orderJson.put("request", reqJson);

        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New Pause TTS");

        // Stream controls are sent without a timeout, like mode-2 TTS starts.
        sendAIOrderNoTimeOut(taskId, orderJson.toString());
    }

    /**
     * 恢复文本转语音请求 (仅流式合成)
     *
     * @param opt                  文本转语音请求参数
     */
    public void resumeNewTTS(@NonNull NewAITtsOpt opt) {
        // The task id is picked the same way as in pauseNewTTS.
        String taskId = opt.getCreateTaskId();
        if (taskId == null || taskId.equals("")) {
            taskId = opt.getTaskId();
        }
        // Same order shape as pause; only the ctrlcode differs, set to START.
        JSONObject orderJson = new JSONObject();
        orderJson.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        orderJson.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS);
        orderJson.put("start", 1);
        orderJson.put("mode", AnyChatAIDefine.ANYCHAT_TTSMODE_LIVEPLAY);
        orderJson.put("robotid", robotId);
        orderJson.put("taskid", taskId);

        JSONObject reqJson = new JSONObject();
        reqJson.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_START);
        orderJson.put("request", reqJson);

        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New Resume TTS");

        // No timeout is armed for the resume.
        sendAIOrderNoTimeOut(taskId, orderJson.toString());
    }
    /**
     * 控制TTS (仅流式合成)
     *
     * @param opt   文本转语音请求参数
     */
    public void controlNewTTS(@NonNull NewAITtsOpt opt) {
        // The task id is chosen with the same created-id-first rule.
        String taskId = opt.getCreateTaskId();
        if (taskId == null || taskId.equals("")) {
            taskId = opt.getTaskId();
        }
        JSONObject orderJson = new JSONObject();
        orderJson.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        orderJson.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS);
        orderJson.put("start", 1);
        orderJson.put("mode", AnyChatAIDefine.ANYCHAT_TTSMODE_LIVEPLAY);
        orderJson.put("robotid", robotId);
        orderJson.put("taskid", taskId);
        // The opt's request is passed as is, so the caller supplies ctrlcode and any other control
        // fields; no check is run on it.
        orderJson.put("request", opt.getRequest());

        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New Control TTS");
        // Sent without a timeout, like the other TTS stream controls.
        sendAIOrderNoTimeOut(taskId, orderJson.toString());
    }

    /**
     * 开始新的AIC请求
     *
     * @param opt                  新的AIC请求参数
     * @param anyChatAIAICEvent 新的AIC回调
     * @return 任务id
     */
    public String startNewAIC(@NonNull NewAIAicOpt opt, @NonNull AnyChatAIAICEvent anyChatAIAICEvent) {
        // Same check sequence as the other start methods, with AIC-specific checks. AIC records
        // nothing in the type/mode or tag maps, so no recording tag is made.
        if (opt == null) {
            return null;
        }

        // A fresh task id is made, and the AIC callback is registered under it before validation.
        String taskId = opt.newTaskId();
        putAbilityEvent(taskId, anyChatAIAICEvent);

        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        // A missing request is replaced, not reported.
        if (check.errCode != 0) {
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        // A common-check failure is reported through the AIC callback and ends the call.
        if (check.errCode != 0) {
            anyChatAIAICEvent.onAIError(taskId, check);
            return taskId;
        }
        //请求参数必传及通用性判断
        check = NewAIParamCheck.newAicRequestParamNullCheck(opt.getMode(), opt.getRequest());
        // A missing required field for the mode ends the call before the conformance check.
        if (check.errCode != 0) {
            anyChatAIAICEvent.onAIError(taskId, check);
            return taskId;
        }
        check = NewAIParamCheck.newAicRequestParamConformanceCheck(opt.getMode(), opt.getRequest());
        // A conformance failure is the last possible early return; after it the order is always
        // built.
        if (check.errCode != 0) {
            anyChatAIAICEvent.onAIError(taskId, check);
            return taskId;
        }

        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_AIC, opt);
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId, opt.getTimeOut());
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start NEW AIC");
        // The timeout is posted and the log written before this send.
        sendAIOrder(taskId, orderJson.toString());
        return taskId;
    }

    /**
     * 开始新的图片识别OCR
     *
     * @param opt                 新的OCR请求参数
     * @param anyChatAIOCREvent 新的OCR相关回调
     * @return 任务id
     */
    public String startNewOCR(@NonNull NewAIOcrOpt opt, @NonNull AnyChatAIOCREvent anyChatAIOCREvent) {
        // Runs the full three-step check before sending; no tag maps are touched.
        if (opt == null) {
            return null;
        }

        // The OCR callback is keyed by the new id before any check.
        String taskId = opt.newTaskId();
        this.putAbilityEvent(taskId, anyChatAIOCREvent);

        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        // A null request becomes an empty object, so the later checks see a real JSON object.
        if (check.errCode != 0) {
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        // A common-field failure stops the call and reports through the OCR callback.
        if (check.errCode != 0) {
            anyChatAIOCREvent.onAIError(taskId, check);
            return taskId;
        }
        //请求参数必传及通用性判断
        check = NewAIParamCheck.newOcrRequestParamNullCheck(opt.getMode(), opt.getRequest());
        // Required fields depend on the OCR mode, passed in together with the request.
        if (check.errCode != 0) {
            anyChatAIOCREvent.onAIError(taskId, check);
            return taskId;
        }
        check = NewAIParamCheck.newOcrRequestParamConformanceCheck(opt.getMode(), opt.getRequest());
        // Conformance is checked only after the required fields are present.
        if (check.errCode != 0) {
            anyChatAIOCREvent.onAIError(taskId, check);
            return taskId;
        }
        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_OCR, opt);
        // OCR orders get an empty content and a fixed ocrtype of 1 on top of the shared start
        // fields.
        orderJson.put("content", "");
        orderJson.put("ocrtype", 1);
        // 设置超时处理的消息延时
        sendTimeOutMessage(taskId, opt.getTimeOut());
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start NEW OCR");
        // The order is sent under the same id that keys the callback and the timeout.
        sendAIOrder(taskId, orderJson.toString());
        return taskId;
    }

    /**
     * 开始新的APM请求
     *
     * @param opt                  新的APM请求参数
     * @param anyChatAITTSEvent tts相关回调
     * @return 任务id
     */
    public String startNewAPM(@NonNull NewAIApmOpt opt, @NonNull AnyChatAITTSEvent anyChatAITTSEvent) {
        // APM registers a TTS-type callback, so APM results and errors arrive through
        // AnyChatAITTSEvent.
        if (opt == null) {
            return null;
        }

        // The id is made and registered even though no check follows.
        String taskId = opt.newTaskId();
        this.putAbilityEvent(taskId, anyChatAITTSEvent);

        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_APA, opt);
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start NEW APM");
        // The timeout above uses the robot-wide timeOut field in seconds, not a value from opt, and
        // APM runs no parameter checks before sending.
        sendAIOrder(taskId, orderJson.toString());
        // The returned id is what stop, pause, play, seek and speed find through the
        // created-id-or-own-id rule.
        return taskId;
    }

    /**
     * 停止APM
     *
     * @param opt    新的APM请求参数
     */
    public void stopNewAPM(@NonNull NewAIApmOpt opt) {
        // The task id is the created id when it is non-empty, otherwise the opt's own id.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        // The shared stop order is reused, but mode is overwritten with the fixed audio/video play
        // mode, and a top-level STOP ctrlcode is added beside start=0.
        JSONObject orderJson = getSendStopAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_APA, opt);
        orderJson.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        orderJson.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_STOP);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Stop New APM");
        // Unlike the TTS controls, APM controls go through sendAIOrder rather than the no-timeout
        // variant.
        sendAIOrder(taskid, orderJson.toString());
    }
    /**
     * 暂停APM
     *
     * @param opt    新的APM请求参数
     */
    public void pauseNewAPM(@NonNull NewAIApmOpt opt) {
        // The task id is chosen with the same created-id-first rule.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        // APM control orders put ctrlcode at the top level and carry no request object, unlike the
        // TTS controls, which nest it in request.
        JSONObject orderJson = new JSONObject();
        orderJson.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        orderJson.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        orderJson.put("start", 1);
        orderJson.put("taskid", taskid);
        orderJson.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        orderJson.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_PAUSE);
        orderJson.put("robotid", robotId);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Pause New APM");
        // Sent with sendAIOrder, the same send as APM stop.
        sendAIOrder(taskid, orderJson.toString());
    }

    /**
     * 播放APM
     *
     * @param opt    新的APM请求参数
     */
    public void playNewAPM(@NonNull NewAIApmOpt opt) {
        // The task id is chosen with the same created-id-first rule.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        // Same shape as the pause order, with the START ctrlcode.
        JSONObject orderJson = new JSONObject();
        orderJson.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        orderJson.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        orderJson.put("start", 1);
        orderJson.put("taskid", taskid);
        orderJson.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        orderJson.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_START);
        orderJson.put("robotid", robotId);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Play New APM");
        // Sent with sendAIOrder, like the other APM controls.
        sendAIOrder(taskid, orderJson.toString());
    }

    /**
     * 设置APM播放的位置
     *
     * @param opt    新的APM请求参数
     */
    public void seekNewAPM(@NonNull NewAIApmOpt opt) {
        // The task id is chosen with the same created-id-first rule.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        // The order holds the SEEK ctrlcode and the fixed mode; nothing from opt besides the task
        // id is copied in.
        JSONObject orderJson = new JSONObject();
        orderJson.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        orderJson.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        orderJson.put("start", 1);
        orderJson.put("taskid", taskid);
        orderJson.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        orderJson.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_SEEK);
        orderJson.put("robotid", robotId);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Seek New APM");
        // Sent with sendAIOrder, like the other APM controls.
        sendAIOrder(taskid, orderJson.toString());
    }

    /**
     * 设置播放的速度
     *
     * @param opt    新的APM请求参数
     */
    public void speedNewAPM(@NonNull NewAIApmOpt opt) {
        // The task id is chosen with the same created-id-first rule.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        // The order holds the SPEEDCTRL ctrlcode; as with seek, only the task id comes from opt.
        JSONObject orderJson = new JSONObject();
        orderJson.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        orderJson.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        orderJson.put("start", 1);
        orderJson.put("taskid", taskid);
        orderJson.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        orderJson.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_SPEEDCTRL);
        orderJson.put("robotid", robotId);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Speed New APM");
        // Sent with sendAIOrder, like the other APM controls.
        sendAIOrder(taskid, orderJson.toString());
    }

    /**
     * 开始新的LD请求
     *
     * @param opt           新的LD请求参数
     * @param anyChatAILdEvent  新的LD回调
     * @return 任务id
     */
    public String startNewLD(@NonNull NewAILdOpt opt, AnyChatAILDEvent anyChatAILdEvent) {
        // Same check sequence as the other start methods, with the LD-specific checks.
        if (opt == null) {
            return null;
        }

        // A fresh id is made, and the LD callback is keyed by it before validation.
        String taskId = opt.newTaskId();
        putAbilityEvent(taskId, anyChatAILdEvent);

        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        // A missing request is replaced so the checks below never see null.
        if (check.errCode != 0) {
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        if (check.errCode != 0) {
            // The first failed check is reported through the LD callback, and the id is returned
            // without sending.
            anyChatAILdEvent.onAIError(taskId, check);
            return taskId;
        }
        //请求参数必传及通用性判断
        check = NewAIParamCheck.newLdRequestParamNullCheck(opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAILdEvent.onAIError(taskId, check);
            return taskId;
        }
        check = NewAIParamCheck.newLdRequestParamConformanceCheck(opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAILdEvent.onAIError(taskId, check);
            return taskId;
        }

        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_LD, opt);
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId, opt.getTimeOut());
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New LD");
        // The order is sent after the timeout message and the log.
        sendAIOrder(taskId, orderJson.toString());
        return taskId;
    }
    /**
     * 停止新的LD请求
     *
     * @param opt           新的LD请求参数
     */
    public void stopNewLD(@NonNull NewAILdOpt opt) {
        // The task id is chosen with the same created-id-first rule.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        // The stop order carries start=0, the opt's mode and only the userid from the request.
        JSONObject orderJson = getSendStopAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_LD, opt);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Stop New LD");
        sendAIOrder(taskid, orderJson.toString());
    }

    /**
     * 开始新的SLD请求
     *
     * @param opt           新的SLD请求参数
     * @param anyChatAISldEvent  新的SLD回调
     * @return 任务id
     */
    public String startNewSLD(@NonNull NewAISldOpt opt, AnyChatAISLDEvent anyChatAISldEvent) {
        // Same check sequence as startNewLD, with the SLD-specific checks.
        if (opt == null) {
            return null;
        }

        // A fresh id is made, and the SLD callback is keyed by it.
        String taskId = opt.newTaskId();
        putAbilityEvent(taskId, anyChatAISldEvent);

        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        if (check.errCode != 0) {
            // A missing request is replaced, not reported.
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        if (check.errCode != 0) {
            // Each failed check reports through the SLD callback and returns the id unsent.
            anyChatAISldEvent.onAIError(taskId, check);
            return taskId;
        }
        //请求参数必传及通用性判断
        check = NewAIParamCheck.newSldRequestParamNullCheck(opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAISldEvent.onAIError(taskId, check);
            return taskId;
        }
        check = NewAIParamCheck.newSldRequestParamConformanceCheck(opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAISldEvent.onAIError(taskId, check);
            return taskId;
        }

        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_SLD, opt);
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId, opt.getTimeOut());
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New SLD");
        // Sent under the task id that keys the callback and the timeout.
        sendAIOrder(taskId, orderJson.toString());
        return taskId;
    }
    /**
     * 停止新的SLD请求
     *
     * @param opt           新的SLD请求参数
     */
    public void stopNewSLD(@NonNull NewAISldOpt opt) {
        // The task id is chosen with the same created-id-first rule.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        JSONObject orderJson = getSendStopAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_SLD, opt);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Stop New SLD");
        // The stop order is sent with sendAIOrder; nothing is unregistered here.
        sendAIOrder(taskid, orderJson.toString());
    }

    /**
     * 开始新的虚拟人请求
     *
     * @param opt                  新的虚拟人请求参数
     * @param anyChatAIVHEvent  新的虚拟人相关回调
     * @return 任务id
     */
    public String startNewVH(@NonNull NewAIVHOpt opt, @NonNull AnyChatAIVHEvent anyChatAIVHEvent) {
        // The virtual-human start differs from the others: the callback is registered only after
        // the request exists, because it needs the request id.
        if (opt == null) {
            return null;
        }

        // The id is made before the request id is known; both keys are set up below.
        String taskId = opt.newTaskId();

        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        if (check.errCode != 0) {
            // This replacement must come before the request id step, which reads from the request.
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        // The request id is read from the request, or written into it, once a request is sure to
        // exist. The callback is registered under both the task id and the request id.
        String requestId = NewAIParamCheck.newVhRequestParamRequestIdCheck(opt.getRequest());
        this.putAbilityEventWithRequestId(taskId, requestId, anyChatAIVHEvent);
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        if (check.errCode != 0) {
            // Errors are reported under the task id alone, although the callback was registered
            // with the request id too.
            anyChatAIVHEvent.onAIError(taskId, check);
            return taskId;
        }
        // The leading 1 goes to both VH checks here, and sendNewVHContent passes 2, so the same
        // mode can be checked differently for a start and for content.
        check = NewAIParamCheck.newVhRequestParamNullCheck(1, opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAIVHEvent.onAIError(taskId, check);
            return taskId;
        }
        check = NewAIParamCheck.newVhRequestParamConformanceCheck(1, opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAIVHEvent.onAIError(taskId, check);
            return taskId;
        }
        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_VH, opt);
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId + "#" + requestId, opt.getTimeOut());
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New VH");
        // The order goes out with the task id and request id as separate arguments, while the
        // timeout key joins them. For example, task "T" and request "R" give the timeout key
        // "T#R".
        sendAIOrderWithRequestId(taskId, requestId, orderJson.toString());
        // Only the task id is returned; the request id stays inside the opt's request.
        return taskId;
    }

    /**
     * 停止新的虚拟人请求
     *
     * @param opt           新的虚拟人的相关参数
     */
    public void stopNewVH(NewAIVHOpt opt) {
        // The task id is chosen with the same created-id-first rule.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        // The request id is read without the null-request replacement used on the start path, and
        // no callback is registered.
        String requestId = NewAIParamCheck.newVhRequestParamRequestIdCheck(opt.getRequest());
        JSONObject orderJson = getSendStopAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_VH, opt);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Stop New VH");
        // The stop is sent with the task id and request id, matching how the start was sent.
        sendAIOrderWithRequestId(taskid, requestId, orderJson.toString());
    }
    /**
     * 发送处理内容
     *
     * @param opt           新的虚拟人的相关参数
     * @param anyChatAIVHEvent  新的虚拟人的相关回调
     */
    public void sendNewVHContent(NewAIVHOpt opt, @NonNull AnyChatAIVHEvent anyChatAIVHEvent) {
        // Content is sent on an existing task: no new id is made, and the created or own id of the
        // opt is reused, so startNewVH is expected to have run first.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        if (check.errCode != 0) {
            // The replacement comes before the request id is read, since that step reads from the
            // request.
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        String requestId = NewAIParamCheck.newVhRequestParamRequestIdCheck(opt.getRequest());
        // The callback is registered again under this task and the request id, so each content
        // request can carry its own request id.
        this.putAbilityEventWithRequestId(taskid, requestId, anyChatAIVHEvent);
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        if (check.errCode != 0) {
            // Errors go only to the callback because the method returns nothing; with a null
            // event, a failed check just returns.
            if (anyChatAIVHEvent != null) {
                anyChatAIVHEvent.onAIError(taskid, check);
            }
            return;
        }
        // The 2 passed here selects the content variant of the VH checks, not the start variant.
        check = NewAIParamCheck.newVhRequestParamNullCheck(2, opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            if (anyChatAIVHEvent != null) {
                anyChatAIVHEvent.onAIError(taskid, check);
            }
            return;
        }
        // Conformance uses the same 2 as the required-field check.
        check = NewAIParamCheck.newVhRequestParamConformanceCheck(2, opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            if (anyChatAIVHEvent != null) {
                anyChatAIVHEvent.onAIError(taskid, check);
            }
            return;
        }

        // Content goes out as a start=1 order built like any other start, with the opt's mode and
        // request.
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_VH, opt);
        //设置超时处理的消息延时
        sendTimeOutMessage(taskid + "#" + requestId, opt.getTimeOut());

        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New sendNewVHContent");
        // Sent the same way as startNewVH, with the task id and request id kept separate.
        sendAIOrderWithRequestId(taskid, requestId, orderJson.toString());
    }
    /**
     * 虚拟人下载请求
     *
     * @param opt           虚拟人请求参数
     * @param anyChatAIVHEvent  虚拟人相关回调
     * @return 任务id
     */
    public String downloadNewVH(@NonNull NewAIVHOpt opt, @NonNull AnyChatAIVHEvent anyChatAIVHEvent) {

        // Download makes a fresh id but runs no null-opt guard, no null-request replacement and no
        // parameter checks.
        String taskId = opt.newTaskId();
        // The request id is read from the opt's request as given, before anything else touches the
        // request.
        String requestId = NewAIParamCheck.newVhRequestParamRequestIdCheck(opt.getRequest());
        this.putAbilityEventWithRequestId(taskId, requestId, anyChatAIVHEvent);
        // The download uses the same start-order shape and VH type as startNewVH; any difference
        // lies only in the opt's mode and request.
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_VH, opt);
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId + "#" + requestId, opt.getTimeOut());
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Download NewVirtualAgent");
        // The timeout key joins the task id and request id with "#", matching the other VH sends.
        sendAIOrderWithRequestId(taskId, requestId, orderJson.toString());
        return taskId;
    }

    /**
     * 开始新的SR请求
     *
     * @param opt                  新的SR请求参数
     * @param anyChatAISREvent  新的SR相关回调
     * @return 任务id
     */
    public String startNewSR(@NonNull NewAISrOpt opt, @NonNull AnyChatAISREvent anyChatAISREvent) {
        // SR runs only the common check; there is no mode-specific required-field or conformance
        // step.
        if (opt == null) {
            return null;
        }

        // A fresh id is made, and the SR callback is keyed by it.
        String taskId = opt.newTaskId();
        this.putAbilityEvent(taskId, anyChatAISREvent);

        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        if (check.errCode != 0) {
            // A missing request is replaced, not reported.
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        if (check.errCode != 0) {
            // A common-check failure is the only early return for SR.
            anyChatAISREvent.onAIError(taskId, check);
            return taskId;
        }
        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_SR, opt);
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId, opt.getTimeOut());
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start New SR");
        // The order is sent under the task id after the timeout message is posted.
        sendAIOrder(taskId, orderJson.toString());

        return taskId;
    }

    /**
     * 停止新的SR请求
     *
     * @param opt           新的SR请求参数
     */
    public void stopNewSR(NewAISrOpt opt) {
        // The task id is chosen with the same created-id-first rule.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }

        // The stop order carries start=0 and only the userid from the request.
        JSONObject orderJson = getSendStopAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_SR, opt);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Stop New SR");
        sendAIOrder(taskid, orderJson.toString());
    }

    /**
     * 开始新的CFD请求
     *
     * @param opt                    新的CFD请求参数
     * @param anyChatAICfdEvent  新的CFD请求相关回调
     * @return 任务id
     */
    public String startNewCFD(@NonNull NewAICfdOpt opt, @NonNull AnyChatAICFDEvent anyChatAICfdEvent) {
        // Same three-step check as AFR and ASR, with the CFD-specific checks, but without tag
        // maps.
        if (opt == null) {
            return null;
        }
        // A fresh id is made, and the CFD callback is keyed by it.
        String taskId = opt.newTaskId();
        this.putAbilityEvent(taskId, anyChatAICfdEvent);

        //参数空判断及默认值设置
        AnyChatResult check = NewAIParamCheck.requestParamIsNull(opt);
        if (check.errCode != 0) {
            // A missing request is replaced, so the checks below never see null.
            opt.setRequest(new JSONObject());//设置为空Json，防止空引用
        }
        //通用参数判断
        check = NewAIParamCheck.commonParamCheck(opt);
        if (check.errCode != 0) {
            // A failed check reports through the CFD callback and returns the id unsent.
            anyChatAICfdEvent.onAIError(taskId, check);
            return taskId;
        }
        //请求参数必传及通用性判断
        check = NewAIParamCheck.newCfdRequestParamNullCheck(opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAICfdEvent.onAIError(taskId, check);
            return taskId;
        }
        check = NewAIParamCheck.newCfdRequestParamConformanceCheck(opt.getMode(), opt.getRequest());
        if (check.errCode != 0) {
            anyChatAICfdEvent.onAIError(taskId, check);
            return taskId;
        }
        //发送指令
        JSONObject orderJson = getSendStartAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_CFD, opt);
        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "request Start New CFD");
        //设置超时处理的消息延时
        sendTimeOutMessage(taskId, opt.getTimeOut());
        // The log is written before the timeout message here; the send still comes last.
        sendAIOrder(taskId, orderJson.toString());
        return taskId;
    }

    /**
     * 停止CFD请求
     *
     * @param opt           新的CFD请求参数
     */
    public void stopNewCFD(@NonNull NewAICfdOpt opt) {
        // Returns silently when the robot is not alive, like stopNewASR.
        if (!isAlive()) {
            return;
        }
        // The send key is the created task id as stored, with no fallback at this level.
        String createTaskId = opt.getCreateTaskId();

        // The shared stop builder sets start=0 and keeps only userid in the request.
        JSONObject orderJson = getSendStopAIJsonObject(AnyChatAIDefine.ANYCHAT_AI_TYPE_CFD, opt);

        //设置日志
        AnyChatCoreSDK.SetSDKOptionString(135, "request Stop New CFD");

        // The stop order is sent under the created task id.
        sendAIOrder(createTaskId, orderJson.toString());
    }

    /**
     * 生成新的start请求参数json
     */
    private JSONObject getSendStartAIJsonObject(int aiType, NewAIBaseOpt opt) {
        //根据opt中createTaskId和TaskId参数的生成情况来确定最终使用的TaskId
        String taskId = opt.getCreateTaskId();
        // Prefers the created id. A null or empty created id falls back to getTaskId, so an opt
        // with no created id still gets an id in its order.
        if (taskId == null || taskId.equals("")) {
            taskId = opt.getTaskId();
        }
        // Every start order holds the same set of fields; callers add extras such as content or
        // ocrtype after this returns.
        JSONObject orderJson = new JSONObject();
        orderJson.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        orderJson.put("aitype", aiType);
        orderJson.put("start", 1);
        orderJson.put("mode", opt.getMode());
        orderJson.put("robotid", robotId);
        // The request object goes in as the opt holds it; for the checked starts it has been
        // replaced by an empty object if it was null.
        orderJson.put("request", opt.getRequest());
        orderJson.put("taskid", taskId);
        // The version field is set on every order built by the two shared builders, but not on the
        // hand-built TTS and APM control orders.
        orderJson.put("version", "v3");
        return orderJson;
    }

    /**
     * 生成新的stop请求参数json
     */
    private JSONObject getSendStopAIJsonObject(int aiType, NewAIBaseOpt opt) {
        // Uses the same created-id-first rule as the start builder.
        String taskid = opt.getCreateTaskId();
        if (taskid == null || taskid.equals("")) {
            taskid = opt.getTaskId();
        }
        JSONObject orderJson = new JSONObject();
        orderJson.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        orderJson.put("aitype", aiType);
        // A start value of 0 is what marks this as a stop.
        orderJson.put("start", 0);
        orderJson.put("taskid", taskid);
        orderJson.put("mode", opt.getMode());
        JSONObject reqJson = new JSONObject();
        // The stop request carries only userid: 0 when the opt has no request, otherwise the value
        // read with optInt from the opt's request.
        if (opt.getRequest() == null) {
            reqJson.put("userid", 0);
        } else {
            reqJson.put("userid", opt.getRequest().optInt("userid"));
        }
        orderJson.put("request", reqJson);
        // The robot id is added after the request, so both shared builders set the same
        // identifying fields.
        orderJson.put("robotid", robotId);
        orderJson.put("version", "v3");
        return orderJson;
    }

    /**
     * Adds a recording tag for an AFR task, but only when tagging is on globally and the task was
     * recorded in taskTypeAndModeMap.
     */
    protected void addAfrTagOpt(NewAIAfrOpt aiAfrOpt ,String taskId) {
        // Both conditions must hold; with tagging off, or no map entry, the method does nothing.
        if(AnyChatAI.getInstance().isTagFlag() && taskTypeAndModeMap.containsKey(taskId)) {
            Pair<Integer, Integer> taskTypeAndMode = taskTypeAndModeMap.get(taskId);
            int aiType = taskTypeAndMode.first;
            int mode = taskTypeAndMode.second;
            // With no tag option on the opt, no tag is made even when tagging is on.
            NewAIAfrOpt.AfrTagOpt tagOpt = aiAfrOpt.getTagOpt();
            if (tagOpt == null) {
                return;
            }
            if (aiType == AnyChatAIDefine.ANYCHAT_AI_TYPE_AFR) {
                // The two face-detection modes, image and stream, produce a face-check tag with an
                // expected face count.
                if (mode == AnyChatAIDefine.ANYCHAT_AFRMODE_IMAGEFACEDETECT || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_STREAMFACEDETECT){
                    FaceCheckTagOpt faceCheckTagOpt = new FaceCheckTagOpt();
                    faceCheckTagOpt.setTaskId(taskId);
                    faceCheckTagOpt.setUserData(tagOpt.getUserData());
                    // A non-empty caller title is used; a null or empty title gets the fixed
                    // default.
                    if(tagOpt.getTitle() != null && !"".equals(tagOpt.getTitle())){
                        faceCheckTagOpt.setTitle(tagOpt.getTitle());
                    }else{
                        faceCheckTagOpt.setTitle("在框检测");
                    }
                    // The result starts as a fixed placeholder string.
                    faceCheckTagOpt.setResult("未识别到结果");
                    faceCheckTagOpt.setEvent(tagOpt.getEvent());
                    faceCheckTagOpt.setExpectedFaceNum(tagOpt.getExpectedFaceNum());
                    faceCheckTagOpt.setUserData(tagOpt.getUserData());
                    AnyChatRecordTag.getInstance().addFaceCheckTag(faceCheckTagOpt);
                }else if (mode == AnyChatAIDefine.ANYCHAT_AFRMODE_IMAGEFACECOMPARE || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_IMAGETWOPERSONCOMPARE || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_STREAMFACECOMPARE || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_STREAMTWOPERSONCOMPARE){
                    FaceCompareTagOpt faceCompareTagOpt = new FaceCompareTagOpt();
                    faceCompareTagOpt.setTaskId(taskId);
                    // The same title rule applies: a non-empty caller title, otherwise the fixed
                    // default.
                    if(tagOpt.getTitle() != null && !"".equals(tagOpt.getTitle())){
                        faceCompareTagOpt.setTitle(tagOpt.getTitle());
                    }else{
                        faceCompareTagOpt.setTitle("人脸比对");
                    }
                    faceCompareTagOpt.setUserData(tagOpt.getUserData());
                    faceCompareTagOpt.setPassScore(tagOpt.getPassScore());
                    faceCompareTagOpt.setUserData(tagOpt.getUserData());
                    faceCompareTagOpt.setEvent(tagOpt.getEvent());
                    // The compare tag also starts with the placeholder result.
                    faceCompareTagOpt.setResult("未识别到结果");
                    AnyChatRecordTag.getInstance().addFaceCompareTag(faceCompareTagOpt);
                }
            }
        }
    }

    /**
     * Adds an answer tag for an ASR task under the same gate as addAfrTagOpt: tagging on and a map
     * entry present.
     */
    private void addAnswerRecordTag(NewAIAsrOpt aiAsrOpt , String taskId) {
        if(AnyChatAI.getInstance().isTagFlag() && taskTypeAndModeMap.containsKey(taskId)) {
            Pair<Integer, Integer> taskTypeAndMode = taskTypeAndModeMap.get(taskId);
            int aiType = taskTypeAndMode.first;
            int mode = taskTypeAndMode.second;
            NewAIAsrOpt.AsrTagOpt tagOpt = aiAsrOpt.getTagOpt();
            // With no tag option on the opt, no tag is made.
            if (tagOpt == null) {
                return;
            }
            if (aiType == AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR) {
                // Only live-stream ASR gets a tag; other ASR modes return without adding one.
                if (mode == AnyChatAIDefine.ANYCHAT_ASRMODE_LIVESTREAM){
                    AnswerTagOpt answerTagOpt = new AnswerTagOpt();
                    // The title is the caller's non-empty title, otherwise a fixed default.
                    if(tagOpt.getTitle() != null && !"".equals(tagOpt.getTitle())){
                        answerTagOpt.setTitle(tagOpt.getTitle());
                    }else{
                        answerTagOpt.setTitle("回答");
                    }
                    answerTagOpt.setUserData(tagOpt.getUserData());
                    answerTagOpt.setTaskId(taskId);
                    answerTagOpt.setResult("未识别到结果");
                    // The question and the expected and unexpected answers are copied from the tag
                    // option as given.
                    answerTagOpt.setCheckQuestion(tagOpt.getCheckQuestion());
                    answerTagOpt.setExpectAnswer(tagOpt.getExpectAnswer());
                    answerTagOpt.setUnExpectAnswer(tagOpt.getUnExpectAnswer());
                    answerTagOpt.setEvent(tagOpt.getEvent());
                    // The tag is handed to the shared AnyChatRecordTag instance, under this task
                    // id.
                    AnyChatRecordTag.getInstance().addAnswerTag(answerTagOpt);
                }
            }
        }
    }

}
