/*
 * Wraps one AI robot of the AnyChat core SDK. Most request methods take a task id from SDK option
 * 29, store the caller's event under it, build a JSON command and hand its text to
 * SDKControl(102); onAiAbilityResult then routes the SDK's replies back to that event by task id,
 * or by taskId#requestId for the VH type. Every send goes ahead only while isAlive is true, and
 * only setAlive sets it true, so a robot must be marked alive after createRobot before any ability
 * call works. A Handler posts one delayed TIME_OUT message per task and reports an error if no
 * result arrived in time; replies at status 2 or 3 cancel it by dropping the key from
 * timeOutRunningTaskMap. When tag recording is on, ASR live-stream and face tasks also create and
 * later update record tags through AnyChatRecordTag.
 */
package com.soltetra.anychat.ai;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.record.recordtag.AnswerTagOpt;
import com.soltetra.anychat.record.recordtag.AnyChatRecordTag;
import com.soltetra.anychat.record.recordtag.FaceCheckTagOpt;
import com.soltetra.anychat.record.recordtag.FaceCompareTagOpt;
import com.soltetra.anychat.record.recordtag.TagOpt;
import com.soltetra.anychat.util.AnyChatImageUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements AnyChatAIEvent itself only to pass robot create and destroy on to the event supplied
 * when the robot was created.
 */
public class AnyChatAIRobot implements AnyChatAIEvent {
    /**
     * Value of Message.what for timeout messages; the handler ignores every other value.
     */
    public static final int TIME_OUT = 291;
    /**
     * Filled from SDK option 29 by createRobot, sent as robotid in every command, and set to null
     * by release.
     */
    protected String robotId = null;
    protected Integer robotUserId = null;
    /**
     * Gate checked by all three send methods; only setAlive sets it true, while destroyRobot and
     * release set it false.
     */
    protected boolean isAlive = false;
    /**
     * Receiver of robot create and destroy callbacks, set by the static createRobot factories and
     * set to null by release.
     */
    protected AnyChatAIEvent anyChatAIEvent;
    /**
     * Keys are either a plain taskId or "taskId#requestId" for requests that carry their own id.
     * This map and the next three are synchronized, since startFaceDetect fills them from its own
     * thread while results and timeouts read them on the main thread.
     */
    protected Map<String, AnyChatAIAbilityEvent> taskMap = Collections.synchronizedMap(new HashMap<>()); // 任务
    /**
     * Unit is seconds: only the one-argument sendTimeOutMessage reads it and multiplies it by
     * 1000, so this default gives a 30000 ms delay.
     */
    protected int timeOut = 30; // 默认超时30秒
    /**
     * A key here means a timeout message is queued and still counts; the stored number is kept but
     * never read. Removing the key is how a reply cancels the timeout, because the queued message
     * itself stays in the handler.
     */
    protected Map<String,Integer> timeOutRunningTaskMap = Collections.synchronizedMap(new HashMap<>()); //记录超时处理的任务

    // <taskId,<aiType,mode>>
    protected Map<String,Pair<Integer,Integer>> taskTypeAndModeMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Tag options of each ASR or AFR task, looked up only for their event when the task's tag is
     * updated after a result.
     */
    protected Map<String,TagOpt> taskTagOptMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Recognized text per ASR live-stream task, built up over status-2 replies and handed to the
     * answer tag at status 3; unlike the maps above it is a plain HashMap.
     */
    protected Map<String, String> asrResultMap = new HashMap<>();

    /**
     * Does nothing; the static createRobot factories send the init command and set the event.
     */
    public AnyChatAIRobot() {

    }

    /**
     * 设置超时等待时间
     * @param timeOut
     */
    public void setTimeOut(int timeOut) {
        // Only affects timeouts armed afterwards through the one-argument sendTimeOutMessage; a
        // value of 5 gives a 5000 ms delay.
        this.timeOut = timeOut;
    }

    /**
     * 新增一个超时处理：对需要等待接口回调的任务操作超时后不再等待回调
     * @param taskId AnyChat 任务Id
     * @param timeOut
     */
    protected void sendTimeOutMessage(String taskId, int timeOut) {
        // timeOut is already in milliseconds here and goes to the handler unchanged. An existing
        // key means a timer is armed for this id, so a second arm, such as the one sendAIOrder
        // makes right after, does nothing and the first delay stands.
        if (!timeOutRunningTaskMap.containsKey(taskId)) {
            Message message = Message.obtain();
            message.what = TIME_OUT;
            message.obj = taskId;
            timeOutRunningTaskMap.put(taskId, timeOut);
            timeOutHandler.sendMessageDelayed(message,timeOut);
        }
    }
    /**
     * Seconds variant: the delay is the timeOut field times 1000, for example 30 gives 30000 ms.
     * When a caller armed a millisecond timer for the same id first, the key check skips this one.
     */
    protected void sendTimeOutMessage(String taskId) {
        if (!timeOutRunningTaskMap.containsKey(taskId)) {
            Message message = Message.obtain();
            message.what = TIME_OUT;
            message.obj = taskId;
            timeOutRunningTaskMap.put(taskId, timeOut);
            timeOutHandler.sendMessageDelayed(message,timeOut * 1000);
        }
    }

    /**
     * 获取Robot Id
     * @return
     */
    public String getRobotId() {
        return robotId;
    }
    /**
     * 超时Handler
     */
    Handler timeOutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_OUT:
                    // Once the robot is no longer alive, expiring timeouts are dropped without
                    // reporting anything to the events.
                    if (!AnyChatAIRobot.this.isAlive()) {
                        break;
                    }
                    String taskId = (String)msg.obj;
                    // 超时移除任务同时回调error消息
                    if (timeOutRunningTaskMap != null && timeOutRunningTaskMap.containsKey(taskId)) {
                        timeOutRunningTaskMap.remove(taskId);
                        // The error goes out only while an event is still stored under the id; the
                        // event is then removed, so any later reply for this task finds no
                        // listener and is dropped.
                        if (taskMap != null && !taskMap.isEmpty() && taskMap.containsKey(taskId)) {
                            AnyChatCoreSDK.SetSDKOptionString(135,"No Response Result,Task Time Out, taskId:" + taskId);
                            taskMap.get(taskId).onAIError(taskId, new AnyChatResult(200009));
                            taskMap.remove(taskId);
                        }
                    }
                    break;
                default:
                    break;
            }

            // Returning false lets the Handler run its own handleMessage as well, which does
            // nothing for this plain Handler.
            return false;
        }
    });

    /**
     * 机器人是否存活
     * @return
     */
    public boolean isAlive() {
        return isAlive;
    }
    public void setAlive(boolean alive) {
        isAlive = alive;
    }
    /**
     * 获取 Robot 的 UserId
     * @return
     */
    public Integer getRobotUserId() {
        return robotUserId;
    }

    public void setRobotUserId(Integer robotUserId) {
        this.robotUserId = robotUserId;
    }

    public AnyChatAIEvent getAnyChatAIEvent() {
        return anyChatAIEvent;
    }

    /**
     * Keeps the first event for an id: a second call with the same id leaves the earlier event in
     * place and ignores the new one.
     */
    protected void putAbilityEvent(String taskId, AnyChatAIAbilityEvent event){
        if(taskMap == null){
            return;
        }
        if(!taskMap.containsKey(taskId)){
            taskMap.put(taskId, event);
        }
    }

    // 自带requestId情况,以 taskId#requestId 为键
    protected void putAbilityEventWithRequestId(String taskId, String requestId, AnyChatAIAbilityEvent event){
        // Same first-wins rule as putAbilityEvent applied to the combined key; for example task
        // "t1" with request "r7" is stored under "t1#r7".
        if(taskMap == null){
            return;
        }
        if(!taskMap.containsKey(taskId + "#" + requestId)){
            taskMap.put(taskId + "#" + requestId, event);
        }
    }

    /**
     * 创建机器人
     *
     * @param event 机器人事件回调
     *
     * @return 机器人副本
     */
    public static AnyChatAIRobot createRobot(final AnyChatAIEvent event){
        // Returns right after the init command is sent; the robot is not marked alive here, so
        // ability calls fail until setAlive(true) is called.
        AnyChatAIRobot aiRobot = new AnyChatAIRobot();
        aiRobot.createRobot();
        aiRobot.anyChatAIEvent = event;
        return aiRobot;
    }

    /**
     * Same as the plain factory, except that param is JSON text whose fields travel with the init
     * command.
     */
    public static AnyChatAIRobot createRobot(String param,final AnyChatAIEvent event){
        AnyChatAIRobot aiRobot = new AnyChatAIRobot();
        aiRobot.createRobot(param);
        aiRobot.anyChatAIEvent = event;
        return aiRobot;
    }

    /**
     * 创建一个本地Robot实例
     */
    protected void createRobot(){
        // The robot id comes from SDK option 29, the same source the ability methods use for their
        // task ids.
        robotId = AnyChatCoreSDK.GetSDKOptionString(29);
        AnyChatCoreSDK.SetSDKOptionString(135,"Request CreateRobot");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ROBOT_INIT);
        jsonObject.put("robotid", robotId);
        AnyChatCoreSDK.getInstance(null).SDKControl(102, jsonObject.toString());
    }
    /**
     * The fields parsed from param are kept, but any cmd or robotid in it is overwritten by the
     * two puts below.
     */
    protected void createRobot(String param){
        robotId = AnyChatCoreSDK.GetSDKOptionString(29);
        AnyChatCoreSDK.SetSDKOptionString(135,"Request CreateRobot");
        JSONObject jsonObject = new JSONObject(param);
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ROBOT_INIT);
        jsonObject.put("robotid", robotId);
        AnyChatCoreSDK.getInstance(null).SDKControl(102, jsonObject.toString());
    }

    /**
     * 释放 AI 机器人
     *
     */
    public void destroyRobot(){
        // Sends the release command and marks the robot dead at once, without waiting for a reply;
        // robotId is kept, while later sends fail with the not-alive error.
        AnyChatCoreSDK.SetSDKOptionString(135,"Request DestroyRobot");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ROBOT_RELEASE);
        jsonObject.put("robotid", robotId);
        AnyChatCoreSDK.getInstance(null).SDKControl(102, jsonObject.toString());
        isAlive = false;
    }
    /**
     * Only hands a note to option 135 when the robot is offline; it returns nothing and does not
     * stop its caller from going on.
     */
    private void isAliveTip() {
        if (!isAlive){
            AnyChatCoreSDK.SetSDKOptionString(135, "Robot is offline");
        }
    }

    /**
     * 试验OCR图片文本识别接口
     * @param ocrType
     * @param image
     * @param event OCR事件回调
     *
     * @return taskId
     */
    public String doTestOcrImage(Bitmap image, int ocrType, final AnyChatAIOCREvent event){
        // Unlike doOcrImage this stores the event with taskMap.put, so it replaces any event
        // already stored under the id; it also sets testmode 1 and fixes the firm to
        // BRAC_AI_FIRM_ALIYUN.
        final String ocrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        taskMap.put(ocrTaskId, event);
        JSONObject ocrObject = new JSONObject();
        ocrObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        ocrObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_OCR);
        ocrObject.put("start", 1);
        ocrObject.put("robotid", robotId);
        ocrObject.put("taskid", ocrTaskId);
        ocrObject.put("ocrtype", ocrType);
        ocrObject.put("testmode", 1);
        ocrObject.put("firm", AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_ALIYUN.firm);
        addOcrTypeLog(ocrType);

        // The whole bitmap is encoded as Base64 text and carried inline in the command's content
        // field.
        String file = AnyChatImageUtils.bitmapToBase64(image);
        ocrObject.put("content", file);
        sendAIOrder(ocrTaskId, ocrObject.toString());
        return ocrTaskId;
    }


    /**
     * OCR图片文本识别接口
     * @param ocrType
     * @param image
     * @param event OCR事件回调
     *
     * @return taskId
     */
    public String doOcrImage(Bitmap image, int ocrType, final AnyChatAIOCREvent event){
        final String ocrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(ocrTaskId, event);
        JSONObject ocrObject = new JSONObject();
        ocrObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        ocrObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_OCR);
        ocrObject.put("start", 1);
        ocrObject.put("robotid", robotId);
        ocrObject.put("taskid", ocrTaskId);
        ocrObject.put("ocrtype", ocrType);
        ocrObject.put("testmode", 0);

        ocrObject.put("firm", AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_ALIYUN.firm);
        addOcrTypeLog(ocrType);
        // Gives option 135 the bitmap size in bytes and in whole megabytes; integer division
        // truncates, so 3,000,000 bytes gives 2929 KB and then 2.
        AnyChatCoreSDK.SetSDKOptionString(135, "OcrImage Bitmap ByteCount: " + image.getByteCount() + "  " + (image.getByteCount() / 1024) / 1024);
        String  file = AnyChatImageUtils.bitmapToBase64(image);
        ocrObject.put("content", file);
        sendAIOrder(ocrTaskId, ocrObject.toString());
        return ocrTaskId;
    }

    /**
     * Hands a label for ocrtype 0 to 5 to option 135; any other value passes nothing.
     */
    private void addOcrTypeLog(int ocrtype) {
        switch (ocrtype) {
            case 0:
                AnyChatCoreSDK.SetSDKOptionString(135, "Request Unknown Doc");
                break;
            case 1:
                AnyChatCoreSDK.SetSDKOptionString(135, "Request Normal Doc");
                break;
            case 2:
                AnyChatCoreSDK.SetSDKOptionString(135, "Request IdCardFront Doc");
                break;
            case 3:
                AnyChatCoreSDK.SetSDKOptionString(135, "Request IdCardBack Doc");
                break;
            case 4:
                AnyChatCoreSDK.SetSDKOptionString(135, "Request BankCard Doc");
                break;
            case 5:
                AnyChatCoreSDK.SetSDKOptionString(135, "Request BusinessLicense Doc");
                break;
            default:
                break;
        }
    }

    /**
     * 音频语音识别接口
     * 此函数将产生一个新的 AI任务，它将与 AnyChatAIEvent 以 taskId来匹配
     *
     * @param asrOpt
     * @param userId
     * @param event
     *
     * @return taskId
     */

    public String startASR(AIAsrOpt asrOpt, int userId, final AnyChatAIASREvent event){
        // A null asrOpt returns null before any task id is taken or event stored.
        if(asrOpt == null){
            return null;
        }

        final String asrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(asrTaskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", asrTaskId);
        jsonObject.put("userid", userId);

        // The asrOpt timeout is in milliseconds: 0 means the 10000 ms default, and any other
        // value, for example 15000, is both sent to the SDK and used for the local timer.
        int timeOut = 10000;
        if (asrOpt.getTimeOut()!=0) { //timeout
            timeOut = asrOpt.getTimeOut();
        }
        jsonObject.put("timeout", timeOut);//超时默认10秒
        // Arming here, before sendAIOrder, fixes the local timer to this millisecond value;
        // sendAIOrder's own seconds-based arm is then skipped for the same id.
        sendTimeOutMessage(asrTaskId, timeOut);

        jsonObject.put("mode", asrOpt.getMode().mode);   //执行模式
        jsonObject.put("asrtype", asrOpt.getType().type);   //声音类型
        jsonObject.put("symbol", asrOpt.isSymbol() ? 1 : 0);   //是否需要标点符号
        jsonObject.put("flags", asrOpt.isFlags() ? 1 : 0);
        jsonObject.put("content", asrOpt.getContent());
        jsonObject.put("firm", asrOpt.getFirm().firm);   //ai对接厂商
        jsonObject.put("silencetime", asrOpt.getSilenceTime());   //断句时间
        jsonObject.put("vadchecktime", asrOpt.getVadCheckTime());   //断句后检测时间
        // Service type, app id, token, ability and address are sent only for the
        // BRAC_AI_FIRM_IFLYTEK firm; other firms get none of these fields.
        if (asrOpt.getFirm().firm == AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_IFLYTEK.firm){
            jsonObject.put("svctype", asrOpt.getSvcType().svcType);   //业务类型
            jsonObject.put("appid", asrOpt.getAppId());
            jsonObject.put("token", asrOpt.getToken());
            jsonObject.put("ability", asrOpt.getAbility());
            jsonObject.put("aiaddrurl", asrOpt.getAiAddrUrl());
        }
        if (asrOpt.getParam() != null) {
            jsonObject.put("param", asrOpt.getParam());
        }
        // Both entries must exist before addAnswerRecordTag, which returns early when
        // taskTypeAndModeMap has no entry for the id; updateRecordTag reads them again when
        // replies arrive.
        taskTypeAndModeMap.put(asrTaskId, new Pair<>(AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR, asrOpt.getMode().mode));
        taskTagOptMap.put(asrTaskId, asrOpt.getTagOpt());
        // 是否需要自动开启答案标签录制
        addAnswerRecordTag(asrOpt, asrTaskId);

        AnyChatCoreSDK.SetSDKOptionString(135, "request ASR");
        sendAIOrder(asrTaskId, jsonObject.toString());
        return asrTaskId;
    }


    /**
     * 活检入口
     */
    public String startLiveCheckASR(AIAsrOpt asrOpt, int userId, final AnyChatAIASREvent event) {
        // Builds the same request as startASR plus moduletype 1, except that asrOpt.getParam() is
        // not sent.
        if (asrOpt == null) {
            return null;
        }
        final String asrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(asrTaskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", asrTaskId);
        jsonObject.put("userid", userId);

        int timeOut = 10000;
        if (asrOpt.getTimeOut()!=0) { //timeout
            timeOut = asrOpt.getTimeOut();
        }
        jsonObject.put("timeout", timeOut);//超时默认10秒
        sendTimeOutMessage(asrTaskId, timeOut);
        jsonObject.put("mode", asrOpt.getMode().mode);   //执行模式
        jsonObject.put("asrtype", asrOpt.getType().type);   //声音类型
        jsonObject.put("symbol", asrOpt.isSymbol() ? 1 : 0);   //是否需要标点符号
        jsonObject.put("flags", asrOpt.isFlags() ? 1 : 0);
        jsonObject.put("content", asrOpt.getContent());
        jsonObject.put("firm", asrOpt.getFirm().firm);   //ai对接厂商
        jsonObject.put("silencetime", asrOpt.getSilenceTime());   //断句时间
        jsonObject.put("vadchecktime", asrOpt.getVadCheckTime());   //断句后检测时间
        jsonObject.put("moduletype", 1);//活检模块
        if (asrOpt.getFirm().firm == AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_IFLYTEK.firm) {
            jsonObject.put("svctype", asrOpt.getSvcType().svcType);   //业务类型
            jsonObject.put("appid", asrOpt.getAppId());
            jsonObject.put("token", asrOpt.getToken());
            jsonObject.put("ability", asrOpt.getAbility());
            jsonObject.put("aiaddrurl", asrOpt.getAiAddrUrl());
        }

        taskTypeAndModeMap.put(asrTaskId, new Pair<>(AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR, asrOpt.getMode().mode));
        taskTagOptMap.put(asrTaskId, asrOpt.getTagOpt());
        // 是否需要自动开启答案标签录制
        addAnswerRecordTag(asrOpt, asrTaskId);

        AnyChatCoreSDK.SetSDKOptionString(135, "request LiveCheck ASR");
        sendAIOrder(asrTaskId, jsonObject.toString());
        return asrTaskId;
    }

    /**
     * Returns silently when the robot is not alive, so no error reaches the task's event;
     * otherwise the stop goes through sendAIOrder, which arms a fresh seconds-based timer under
     * the same id unless one is still pending.
     */
    public void stopLiveCheckASR(String asrTaskId) {
        if(!isAlive()){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR);
        jsonObject.put("start", 0);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", asrTaskId);
        jsonObject.put("moduletype", 1);
        AnyChatCoreSDK.SetSDKOptionString(135, "stopLiveCheckASR");
        sendAIOrder(asrTaskId, jsonObject.toString());
    }

    /**
     * 音频语音识别接口
     *
     * @param userId
     * @param event
     * @return
     */
    public String startASR(int userId, final AnyChatAIASREvent event){
        // Sends no mode, type or firm and creates no tag entries. The 10000 sent as timeout is not
        // used locally; sendAIOrder arms the seconds-based timer from the timeOut field instead.
        final String asrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(asrTaskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", asrTaskId);
        jsonObject.put("userid", userId);
        jsonObject.put("timeout", 10000);//超时默认10秒

        AnyChatCoreSDK.SetSDKOptionString(135, "request ASR");
        sendAIOrder(asrTaskId, jsonObject.toString());
        return asrTaskId;
    }

    /**
     * Carries only the task id and start 0, without moduletype, and is skipped silently when the
     * robot is not alive.
     */
    public void stopASR(String asrTaskId) {
        if(!isAlive()){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR);
        jsonObject.put("start", 0);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", asrTaskId);
        sendAIOrder(asrTaskId, jsonObject.toString());
    }

    /**
     * 人脸检测
     *
     * @param userId
     * @param mode
     * @param event
     *
     * @return taskId
     */
    public String startFaceDetect(AIAfrOpt afrOpt, int userId, int mode, final AnyChatAIAFREvent event){
        // A null afrOpt is replaced by a fresh AIAfrOpt, so this overload never reaches the null
        // return of the three-argument one; mode overwrites the option's own mode, and the
        // caller's option object is changed too.
        if (afrOpt == null){
            afrOpt = new AIAfrOpt();
        }
        afrOpt.setMode(mode);

        return startFaceDetect(afrOpt, userId, event);
    }

    /**
     * Hands a label for modes 1 to 4 and 7 to 10 to option 135; modes 5 and 6 and any others pass
     * nothing.
     */
    private void addAfrModeLog(int mode) {
        switch (mode){
            case 1:
                AnyChatCoreSDK.SetSDKOptionString(135,"Request ImageFaceDetect");
                break;
            case 2:
                AnyChatCoreSDK.SetSDKOptionString(135,"Request StreamFaceDetect");
                break;
            case 3:
                AnyChatCoreSDK.SetSDKOptionString(135,"Request ImageFaceCompare");
                break;
            case 4:
                AnyChatCoreSDK.SetSDKOptionString(135,"Request StreamFaceCompare");
                break;
            case 7:
                AnyChatCoreSDK.SetSDKOptionString(135,"Request ImageTwoPersonCompare");
                break;
            case 8:
                AnyChatCoreSDK.SetSDKOptionString(135,"Request StreamTwoPersonCompare对");
                break;
            case 9:
                AnyChatCoreSDK.SetSDKOptionString(135,"Request ImageFacePostureDetect");
                break;
            case 10:
                AnyChatCoreSDK.SetSDKOptionString(135,"Request StreamFacePostureDetect");
                break;
            default:
                break;
        }
    }

    /**
     * 人脸检测
     *
     * @param afrOpt
     * @param userId
     * @param event
     *
     * @return taskId
     */
    public String startFaceDetect(final AIAfrOpt afrOpt, final int userId, final AnyChatAIAFREvent event) {
        // The task id is taken and the event stored on the calling thread, so the returned id
        // already has its listener.
        if(afrOpt == null){
            return null;
        }

        final String afrTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(afrTaskId, event);

        // Building the command, which Base64-encodes up to three bitmaps, and sending it run on a
        // new thread. The id is returned before that thread has sent anything, so there is no set
        // order between the start order and what the caller does next with the id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
                jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_AFR);
                jsonObject.put("start", 1);
                jsonObject.put("robotid", robotId);
                jsonObject.put("firm", afrOpt.getFirm().firm);   //ai对接厂商

                if (afrOpt != null) {
                    // Stream modes 2, 4, 8 and 10 alone get interval, timeout, detection type and
                    // capture flag, and only they arm a millisecond timer here; image modes fall
                    // back to the seconds-based timer from sendAIOrder.
                    jsonObject.put("mode", afrOpt.getMode());
                    // 流模式
                    if (afrOpt.getMode() == 2 || afrOpt.getMode() == 4 || afrOpt.getMode() == 8 || afrOpt.getMode() == 10 ) {
                        jsonObject.put("timeinterval", afrOpt.getTimeInterval());   /*两次检测之间的时间间隔 */

                        int timeOut = 10000;
                        if (afrOpt.getTimeOut()!=0) { //timeout
                            timeOut = afrOpt.getTimeOut();
                        }
                        jsonObject.put("timeout", timeOut);//超时默认10秒
                        sendTimeOutMessage(afrTaskId, timeOut);

                        jsonObject.put("type", afrOpt.getType());   /*人脸检测算法类型 */
                        if (afrOpt.isCaptureUnLimit()) {
                            jsonObject.put("captureunlimit", 1);   /*1:不限时间抓图 */
                        } else {
                            jsonObject.put("captureunlimit", 0);   /*0:限时抓图 */
                        }
                    }
                    if (afrOpt.getImage1() != null) {
                        jsonObject.put("image1", AnyChatImageUtils.bitmapToBase64(afrOpt.getImage1()));
                        AnyChatCoreSDK.SetSDKOptionString(135, "AFRImage1 Bitmap ByteCount: " + afrOpt.getImage1().getByteCount() + "  " + (afrOpt.getImage1().getByteCount() / 1024) / 1024);
                    }
                    if (afrOpt.getImage2() != null) {
                        jsonObject.put("image2", AnyChatImageUtils.bitmapToBase64(afrOpt.getImage2()));
                        AnyChatCoreSDK.SetSDKOptionString(135, "AFRImage2 Bitmap ByteCount: " + afrOpt.getImage2().getByteCount() + "  " + (afrOpt.getImage2().getByteCount() / 1024) / 1024);
                    }
                    // The third image is sent under the key image and only for mode 7, while
                    // image1 and image2 go for any mode whenever they are set.
                    if (afrOpt.getMode() == 7 && afrOpt.getImage3() != null) { //mode=7
                        jsonObject.put("image", AnyChatImageUtils.bitmapToBase64(afrOpt.getImage3()));
                        AnyChatCoreSDK.SetSDKOptionString(135, "AFRImage3 Bitmap ByteCount: " + afrOpt.getImage3().getByteCount() + "  " + (afrOpt.getImage3().getByteCount() / 1024) / 1024);
                    }
                }

                jsonObject.put("filetype", 1);
                jsonObject.put("taskid", afrTaskId);
                jsonObject.put("userid", userId);
                // Filled on the worker thread just before addAfrTagOpt reads it; the synchronized
                // maps let reply handling read these entries from another thread.
                taskTypeAndModeMap.put(afrTaskId, new Pair<>(AnyChatAIDefine.ANYCHAT_AI_TYPE_AFR, afrOpt.getMode()));
                taskTagOptMap.put(afrTaskId, afrOpt.getTagOpt());
                // 是否需要开启标签录制
                addAfrTagOpt(afrOpt,afrTaskId);

                AnyChatCoreSDK.SetSDKOptionString(135, "Request AFR");
                sendAIOrder(afrTaskId, jsonObject.toString());
            }
        }).start();
        return afrTaskId;
    }

    /**
     * 人脸检测停止函数,流媒体模式下用此方法来停止AI运行态
     *
     * @param afrTaskId
     */
    public void stopFaceDetect(String afrTaskId){
        // Checks no alive state itself; sendAIOrder either reports the not-alive error to the
        // task's event or arms a seconds-based timer under the same id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_AFR);
        jsonObject.put("start", 0);
        jsonObject.put("robotid", robotId);
        jsonObject.put("taskid", afrTaskId);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request Stop AFR");
        sendAIOrder(afrTaskId, jsonObject.toString());
    }

    /**
     * 文本转语音接口
     *
     * @param opt
     * @param event
     * @return taskId
     */
    public String doTTS(AITtsOpt opt, final AnyChatAITTSEvent event){
        // A null opt returns null. Volume and param are sent for every firm, while the service
        // fields go only for the IFLYTEK firm.
        if(opt == null){
            return null;
        }

        final String ttsTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(ttsTaskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", opt.getMode().mode);   /*2: 流转换 */
        jsonObject.put("ttstype", opt.getType().type);
        jsonObject.put("taskid", ttsTaskId);
        jsonObject.put("content", opt.getContent());
        jsonObject.put("firm", opt.getFirm().firm);   //ai对接厂商
        jsonObject.put("speechrate", opt.getSpeechRate());   /*语速 */
        jsonObject.put("longtxt", opt.getLongTxt());
        jsonObject.put("audioformat", opt.getAudioFormat());   //声音类型
        if (opt.getFirm().firm == AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_IFLYTEK.firm){
            jsonObject.put("svctype", opt.getSvcType().svcType);   //业务类型
            jsonObject.put("appid", opt.getAppId());
            jsonObject.put("token", opt.getToken());
            jsonObject.put("aiaddrurl", opt.getAiAddrUrl());   //语音合成url地址

            jsonObject.put("ability", opt.getAbility());
        }
        jsonObject.put("volume", opt.getVolume());   /*音量大小*/
        if (opt.getParam() != null) {
            jsonObject.put("param", opt.getParam());
        }

        AnyChatCoreSDK.SetSDKOptionString(135, "Request TTS");
        // Live-play TTS is sent without a local timer, so no timeout error is ever reported for
        // it; other modes get the seconds-based timer.
        if(opt.getMode().mode == AnyChatAIDefine.ANYCHAT_TTSMODE_LIVEPLAY){
            sendAIOrderNoTimeOut(ttsTaskId, jsonObject.toString());
        }else{
            sendAIOrder(ttsTaskId, jsonObject.toString());
        }
        return ttsTaskId;
    }

    /**
     * 对TTS流播放的控制（正在播放中的TTS）
     * 暂停TTS
     * @param taskId
     */
    public void pauseTTS(String taskId, AnyChatAITTSEvent event){
        // Reuses the id of a playing TTS task; because putAbilityEvent keeps the first event, the
        // event passed here only takes effect when the id has none. The command is a start-1
        // live-play order whose ctrlcode selects pause, with empty content and no timer.
        putAbilityEvent(taskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS);
        jsonObject.put("start", 1);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_TTSMODE_LIVEPLAY);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_PAUSE);
        jsonObject.put("robotid", robotId);
        jsonObject.put("content", "");
        jsonObject.put("taskid", taskId);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request PauseTTS");
        sendAIOrderNoTimeOut(taskId, jsonObject.toString());
    }

    /**
     * 恢复TTS
     * @param taskId
     */
    public void resumeTTS(String taskId, AnyChatAITTSEvent event){
        // Same command as pauseTTS except for the start ctrlcode, with the same first-event rule
        // for the passed event.
        putAbilityEvent(taskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS);
        jsonObject.put("start", 1);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_TTSMODE_LIVEPLAY);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_START);
        jsonObject.put("robotid", robotId);
        jsonObject.put("content", "");
        jsonObject.put("taskid", taskId);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request ResumeTTS");
        sendAIOrderNoTimeOut(taskId, jsonObject.toString());
    }

    /**
     * 开启视频动画
     * @param event
     * @return
     */
    public String startVh(AnyChatAITTSEvent event){
        // Takes a new task id on every call instead of reusing a TTS task, and sends the STARTVH
        // control without a timer; the event stays in taskMap until a status-3 reply removes it.
        final String ttsTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(ttsTaskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS);
        jsonObject.put("start", 1);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_TTSMODE_LIVEPLAY);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_STARTVH);
        jsonObject.put("robotid", robotId);
        jsonObject.put("content", "");
        jsonObject.put("taskid", ttsTaskId);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request startVh");
        sendAIOrderNoTimeOut(ttsTaskId, jsonObject.toString());
        return ttsTaskId;
    }

    /**
     * 停止视频动画
     * @param event
     * @return
     */
    public String stopVh(AnyChatAITTSEvent event){
        // Like startVh, with a new id and the STOPVH control; the command does not refer to the id
        // startVh returned.
        final String ttsTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(ttsTaskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS);
        jsonObject.put("start", 1);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_TTSMODE_LIVEPLAY);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_STOPVH);
        jsonObject.put("robotid", robotId);
        jsonObject.put("content", "");
        jsonObject.put("taskid", ttsTaskId);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request stopVh");
        sendAIOrderNoTimeOut(ttsTaskId, jsonObject.toString());
        return ttsTaskId;
    }

    /**
     * 新版数字人，下载请求
     *
     * @param opt
     * @param event
     *
     * @return
     */
    public String downloadNewVH(NewAIVHOpt opt, final AnyChatAIVHEvent event) {
        final String taskId = AnyChatCoreSDK.GetSDKOptionString(29);
        // Results of aitype 10 come back under taskid#requestid, so the event waits there.
        String requestId = opt.getRequest().optString("requestid");
        putAbilityEventWithRequestId(taskId, requestId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_VH);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", opt.getMode());
        jsonObject.put("taskid", taskId);
        // The caller's request object is embedded as it is, so the requestid used for the event
        // key is the same one the SDK receives.
        jsonObject.put("request", opt.getRequest());
        int timeOut = 10000;
        if (opt.getTimeOut()!=0) { //timeout
            timeOut = opt.getTimeOut();
        }
        jsonObject.put("timeout", timeOut);//超时默认10秒
        // The millisecond timeout is armed here, so the one in sendAIOrderWithRequestId is skipped.
        sendTimeOutMessage(taskId + "#" + requestId, timeOut);
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Download NewVirtualAgent");
        sendAIOrderWithRequestId(taskId, requestId, jsonObject.toString());
        return taskId;
    }

    /**
     * 新版数字人，开始会话
     *
     * @param opt
     * @param event
     *
     * @return
     */
    public String startNewVH(NewAIVHOpt opt, final AnyChatAIVHEvent event) {
        // Same flow as downloadNewVH; only the text for option 135 differs, so the mode in opt
        // alone decides which VH action is asked for.
        final String taskId = AnyChatCoreSDK.GetSDKOptionString(29);
        // Results of aitype 10 come back under taskid#requestid, so the event waits there.
        String requestId = opt.getRequest().optString("requestid");
        putAbilityEventWithRequestId(taskId, requestId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_VH);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", opt.getMode());
        jsonObject.put("taskid", taskId);
        jsonObject.put("request", opt.getRequest());
        int timeOut = 10000;
        if (opt.getTimeOut()!=0) { //timeout
            timeOut = opt.getTimeOut();
        }
        jsonObject.put("timeout", timeOut);//超时默认10秒
        // Millisecond timer under the combined key, which sendAIOrderWithRequestId then skips
        // because the key already exists.
        sendTimeOutMessage(taskId + "#" + requestId, timeOut);
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Start NewVirtualAgent");
        sendAIOrderWithRequestId(taskId, requestId, jsonObject.toString());
        return taskId;
    }

    /**
     * 新版数字人，停止会话
     * @param opt
     */
    public void stopNewVH(NewAIVHOpt opt) {
        // Uses the task id stored in opt rather than a new one, sends without a timer and stores
        // no event; replies are routed by that task id and the requestid inside their result.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_VH);
        jsonObject.put("start", 0);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", opt.getMode());
        jsonObject.put("taskid", opt.getTaskId());
        jsonObject.put("request", opt.getRequest());
        AnyChatCoreSDK.SetSDKOptionString(135, "Request Stop NewVirtualAgent");
        sendAIOrderNoTimeOut(opt.getTaskId(), jsonObject.toString());
    }

    /**
     * Same as stopNewVH but with start 1, pushing opt's request into a running session with no
     * timer and no new event.
     */
    public void sendNewVHContent(NewAIVHOpt opt) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_VH);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", opt.getMode());
        jsonObject.put("taskid", opt.getTaskId());
        jsonObject.put("request", opt.getRequest());
        AnyChatCoreSDK.SetSDKOptionString(135, "Request sendNewVhContent");
        sendAIOrderNoTimeOut(opt.getTaskId(), jsonObject.toString());
    }

    /**
     * 文本转语音接口
     *
     * @param contentStr
     * @param ttsType
     * @param mode        2=流模式转换
     * @param event
     *
     * @return taskId
     */
    public String doTTS(String contentStr, int ttsType, int mode, final AnyChatAITTSEvent event){
        // Shorter form with no firm, rate, volume or service fields; a mode equal to
        // ANYCHAT_TTSMODE_LIVEPLAY skips the timer, as in the option-based doTTS.
        final String ttsTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(ttsTaskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_TTS);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", mode);
        jsonObject.put("ttstype", ttsType);

        jsonObject.put("taskid", ttsTaskId);
        jsonObject.put("content", contentStr);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request TTS");
        if(mode == AnyChatAIDefine.ANYCHAT_TTSMODE_LIVEPLAY){
            sendAIOrderNoTimeOut(ttsTaskId, jsonObject.toString());
        }else{
            sendAIOrder(ttsTaskId, jsonObject.toString());
        }
        return ttsTaskId;
    }

    /**
     * 自动识别人脸抓拍
     * @param aicOpt
     * @param event
     *
     * @return taskId
     */
    public String startAutoPictureCapture(AIAicOpt aicOpt, int userId, final AnyChatAIAICEvent event){
        // A null aicOpt returns null before any task id is taken or event stored.
        if (aicOpt == null){
            return null;
        }

        final String aicTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(aicTaskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_AIC);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", aicOpt.getMode());
        jsonObject.put("firm", aicOpt.getFirm().firm);

        // Mode 1 sends the face margins, mode 2 sends a Base64 reference image with its compare
        // score, and any other mode sends neither.
        if(aicOpt.getMode() == 1){
            jsonObject.put("xmargin", aicOpt.getxMargin());
            jsonObject.put("ymargin", aicOpt.getyMargin());
        }else if(aicOpt.getMode() == 2){
            jsonObject.put("content", AnyChatImageUtils.bitmapToBase64(aicOpt.getContent()));
            jsonObject.put("comparescore", aicOpt.getCompareScore());
        }

        // Millisecond timeout with the 10000 default, armed here so that sendAIOrder's
        // seconds-based arm is skipped for this id.
        int timeOut = 10000;
        if (aicOpt.getTimeOut()!=0) {
            timeOut = aicOpt.getTimeOut();
        }
        jsonObject.put("timeout", timeOut);//超时默认10秒
        sendTimeOutMessage(aicTaskId, timeOut);
        jsonObject.put("type", aicOpt.getType());
        jsonObject.put("timeinterval", aicOpt.getTimeInterval());
        jsonObject.put("taskid", aicTaskId);
        jsonObject.put("userid", userId);

        sendAIOrder(aicTaskId, jsonObject.toString());
        return aicTaskId;
    }

    /**
     * Hands a label for modes 1 and 2 to option 135; other modes pass nothing.
     */
    private void addAicModeLog(int mode) {
        switch (mode){
            case 1:
                AnyChatCoreSDK.SetSDKOptionString(135, "Request Aic FaceCapture");
                break;
            case 2:
                AnyChatCoreSDK.SetSDKOptionString(135, "Request Aic FaceCompare");
                break;
            default:
                break;
        }
    }

    /**
     * 自动识别人脸功能入口
     * @param userId
     * @param event
     * @return
     */
    public String startFaceCapture(int userId,final AnyChatAIAICEvent event){
        // Fixed face-capture mode with no firm, margins or timeout field; the local timer comes
        // from sendAIOrder in seconds.
        final String aicTaskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(aicTaskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_AIC);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_AICMODE_FACECAPTURE);// 1：人脸检测抓拍模式
        jsonObject.put("taskid", aicTaskId);
        jsonObject.put("userid", userId);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request AIC");
        sendAIOrder(aicTaskId, jsonObject.toString());
        return aicTaskId;
    }

    /**
     * 自动识别人脸停止
     * @param aicTaskId
     */
    public void stopFaceCapture(String aicTaskId) {
        // Sends the ANYCHAT_AICMODE_FACECAPTURE mode with start 0 for the given id, through
        // sendAIOrder, so nothing goes out when the robot is not alive.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_AIC);
        jsonObject.put("start", 0);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_AICMODE_FACECAPTURE);// 1：人脸检测抓拍模式
        jsonObject.put("taskid", aicTaskId);

        sendAIOrder(aicTaskId, jsonObject.toString());
    }


    /**
     * A null ldOpt returns null. The timeout sent is ldOpt's value in milliseconds, or 10000 when
     * it is 0, but no local timer uses it; sendAIOrder arms the seconds-based one.
     */
    public String startLD(AILdOpt ldOpt, int userId, final AnyChatAILDEvent event) {
        if(ldOpt == null){
            return null;
        }
        final String taskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_LD);
        jsonObject.put("start", 1);
        jsonObject.put("robotid", robotId);
        jsonObject.put("mode", ldOpt.getMode());
        jsonObject.put("firm", ldOpt.getFirm().firm);

        if (ldOpt.getTimeOut() == 0){
            jsonObject.put("timeout", 10000);
        } else {
            jsonObject.put("timeout", ldOpt.getTimeOut());
        }

        if (ldOpt.getParam() != null) {
            jsonObject.put("param", ldOpt.getParam());
        }
        jsonObject.put("timeinterval", ldOpt.getTimeInterval());
        jsonObject.put("taskid", taskId);
        jsonObject.put("userid", userId);

        sendAIOrder(taskId, jsonObject.toString());
        return taskId;
    }

    /**
     * AI音视频后期制作
     * @param apmOpt
     * @param userId
     * @param event
     * @return taskId
     */
    public String startAPM(@NonNull AIApmOpt apmOpt, int userId, final AnyChatAITTSEvent event) {
        // Starts post-produced audio and video playback under a new task id with the PLAY
        // ctrlcode, a content text built by setAPMContent and the processing flags.
        final String taskId = AnyChatCoreSDK.GetSDKOptionString(29);
        putAbilityEvent(taskId, event);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        jsonObject.put("start", 1);
        jsonObject.put("taskid", taskId);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_PLAY);
        jsonObject.put("robotid", robotId);
        jsonObject.put("userid", userId);
        jsonObject.put("filetype", apmOpt.getFiletype());
        //开始视频后期制作
        int mode = apmOpt.getMode();
        // -1 in the option means unset: mode then falls back to ANYCHAT_APMMODE_AUDIOVIDEOPLAY and
        // flags to 4.
        if (mode == -1) {
            mode = AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY;
        }
        jsonObject.put("mode", mode);
        JSONObject content = setAPMContent(apmOpt);
        //语音音频处理配置参数
        int flags = apmOpt.getFlags();
        if (flags == -1) {
            flags = 4;
        }
        content.put("flags", flags);
        // content is sent as a JSON string rather than a nested object, and its strparam is itself
        // a string inside it, so the SDK receives two levels of encoded JSON text.
        jsonObject.put("content", content.toString());

        AnyChatCoreSDK.SetSDKOptionString(135, "Request startAPM");
        sendAIOrder(taskId, jsonObject.toString());

        return taskId;
    }

    /**
     * 音视频后期制作参数设置
     * @param apmOpt
     * @return
     */
    private JSONObject setAPMContent(AIApmOpt apmOpt) {
        // filepath and the two access keys are left out when null or empty, as TextUtils.isEmpty
        // reports; streamindex goes both at the top of content and inside strparam.
        JSONObject contentJsonObject = new JSONObject();

        String filepath = apmOpt.getFilepath();
        if (!TextUtils.isEmpty(filepath)) {
            contentJsonObject.put("filepath", filepath);
        }
        String accessKeyId = apmOpt.getAccessKeyId();
        if (!TextUtils.isEmpty(accessKeyId)) {
            contentJsonObject.put("accesskeyid", accessKeyId);      //AccessKey ID
        }
        String accessKeySecret = apmOpt.getAccessKeySecret();
        if (!TextUtils.isEmpty(accessKeySecret)) {
            contentJsonObject.put("accesskeysecret", accessKeySecret);      //AccessKey Secret
        }

        contentJsonObject.put("streamindex", apmOpt.getStreamindex());

        JSONObject strparamJsonObject = new JSONObject();
        strparamJsonObject.put("streamindex", apmOpt.getStreamindex());

        //有文字时添加文字叠加参数
        String text = apmOpt.getText();
        // The text overlay block is added only when text is non-empty; for example a null text
        // sends no textoverlay even when font values are set. The watermark block below follows
        // the same rule on imagepath.
        if (!TextUtils.isEmpty(text)) {
            JSONObject textJsonObject = new JSONObject();
            textJsonObject.put("fontfile", apmOpt.getFontfile());       //字体文件
            textJsonObject.put("alpha", apmOpt.getTextalpha());         // 文字透明度
            textJsonObject.put("fontcolor", apmOpt.getFontcolor());     // 文字颜色
            textJsonObject.put("fontsize", apmOpt.getFontsize());       //字体大小
            textJsonObject.put("posx", apmOpt.getTextPosx());           // 文字位置
            textJsonObject.put("posy", apmOpt.getTextPosy());           // 文字位置
            textJsonObject.put("text", apmOpt.getText());               // 需要绘制的文字
            textJsonObject.put("useservertime", apmOpt.getUseservertime());//是否使用服务器时间

            strparamJsonObject.put("textoverlay", textJsonObject);
        }

        //有图片时添加水印参数
        String imagepath = apmOpt.getImagepath();
        if (!TextUtils.isEmpty(imagepath)) {
            JSONObject picJsonObject = new JSONObject();
            picJsonObject.put("alpha", apmOpt.getPicalpha());       //图片透明度
            picJsonObject.put("imagepath", apmOpt.getImagepath());  //水印图片
            picJsonObject.put("overlayimgheight", apmOpt.getOverlayimgheight());    //水印图片高
            picJsonObject.put("overlayimgwidth", apmOpt.getOverlayimgwidth());      //水印图片宽
            picJsonObject.put("posx", apmOpt.getImgposx());         //水印位置
            picJsonObject.put("posy", apmOpt.getImgposy());         //水印位置

            strparamJsonObject.put("watermark", picJsonObject);
        }

        // strparam always goes out, holding only streamindex when neither overlay nor watermark
        // applies.
        contentJsonObject.put("strparam", strparamJsonObject.toString());

        return contentJsonObject;
    }

    /**
     * Stop, pause, play, seek and speed all send start 1 with ANYCHAT_APMMODE_AUDIOVIDEOPLAY and
     * differ only in ctrlcode and content; none of them stores an event, so replies go to the
     * event stored by startAPM for the id.
     */
    public void stopAPM(String taskId, int userId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        jsonObject.put("start", 1);
        jsonObject.put("taskid", taskId);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_STOP);
        jsonObject.put("robotid", robotId);
        jsonObject.put("userid", userId);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request stopAPM");
        sendAIOrder(taskId, jsonObject.toString());
    }

    /**
     * Sent through sendAIOrder, so a seconds-based timer is armed unless one is still pending for
     * the task.
     */
    public void pauseAPM(String taskId, int userId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        jsonObject.put("start", 1);
        jsonObject.put("taskid", taskId);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_PAUSE);
        jsonObject.put("robotid", robotId);
        jsonObject.put("userid", userId);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request pauseAPM");
        sendAIOrder(taskId, jsonObject.toString());
    }

    /**
     * Uses the START ctrlcode, whereas startAPM begins with PLAY.
     */
    public void playAPM(String taskId, int userId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        jsonObject.put("start", 1);
        jsonObject.put("taskid", taskId);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_START);
        jsonObject.put("robotid", robotId);
        jsonObject.put("userid", userId);

        AnyChatCoreSDK.SetSDKOptionString(135, "Request playAPM");
        sendAIOrder(taskId, jsonObject.toString());
    }

    /**
     * The target time goes in content as JSON text holding playtime; unlike the other APM controls
     * this one is sent without a timer.
     */
    public void seekAPM(String taskId, int userId, int time) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        jsonObject.put("start", 1);
        jsonObject.put("taskid", taskId);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_SEEK);
        jsonObject.put("robotid", robotId);
        jsonObject.put("userid", userId);

        JSONObject contentObject = new JSONObject();
        contentObject.put("playtime",time);
        jsonObject.put("content", contentObject.toString());

        AnyChatCoreSDK.SetSDKOptionString(135, "Request seekAPM");
        sendAIOrderNoTimeOut(taskId, jsonObject.toString());
    }

    /**
     * The speed goes in content as JSON text holding playspeed and, unlike seekAPM, is sent
     * through sendAIOrder with a timer.
     */
    public void speedAPM(String taskId, int userId, int speed) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        jsonObject.put("aitype", AnyChatAIDefine.ANYCHAT_AI_TYPE_APA);
        jsonObject.put("start", 1);
        jsonObject.put("taskid", taskId);
        jsonObject.put("mode", AnyChatAIDefine.ANYCHAT_APMMODE_AUDIOVIDEOPLAY);
        jsonObject.put("ctrlcode", AnyChatAIDefine.ANYCHAT_STREAMPLAY_CTRL_SPEEDCTRL);
        jsonObject.put("robotid", robotId);
        jsonObject.put("userid", userId);

        JSONObject contentObject = new JSONObject();
        contentObject.put("playspeed", speed);
        jsonObject.put("content", contentObject.toString());

        AnyChatCoreSDK.SetSDKOptionString(135, "Request speedAPM");
        sendAIOrder(taskId, jsonObject.toString());
    }

    /**
     * 自定义AI能力,参数中须带 taskid
     *
     * @return taskId
     */
    public String startCustomAiAbility(JSONObject customOpt, final AnyChatAIAbilityEvent event) {
        // The caller must supply taskid; without it null is returned and nothing is sent. The
        // caller's own JSONObject is changed in place, with cmd, start and robotid set or
        // overwritten.
        if (customOpt == null) {
            return null;
        }
        if(!customOpt.has("taskid")){
            return null;
        }
        String taskId = customOpt.optString("taskid");
        customOpt.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        customOpt.put("start", 1);
        customOpt.put("robotid", robotId);
        putAbilityEvent(taskId, event);
        AnyChatCoreSDK.SetSDKOptionString(135, "start customAiAbility");
        sendAIOrder(taskId, customOpt.toString());
        return taskId;
    }

    /**
     * Same checks as startCustomAiAbility, but it sets start 0 on the caller's object and stores
     * no event.
     */
    public String stopCustomAiAbility(JSONObject customOpt) {
        if (customOpt == null) {
            return null;
        }
        if(!customOpt.has("taskid")){
            return null;
        }
        String taskId = customOpt.optString("taskid");
        customOpt.put("cmd", AnyChatAIDefine.ANYCHAT_AI_CTRL_ABILITY_INVOKE);
        customOpt.put("start", 0);
        customOpt.put("robotid", robotId);
        AnyChatCoreSDK.SetSDKOptionString(135, "stop customAiAbility");
        sendAIOrder(taskId, customOpt.toString());
        return taskId;
    }

    // 日志中隐藏 token 与 accesskeysecret 的值(含嵌套转义的JSON字符串)
    private static String maskSecrets(String text) {
        if (text == null) {
            return null;
        }
        // The pattern allows backslashes before each quote, so both {"token":"abc"} and an escaped
        // \"token\":\"abc\" inside a JSON string become the same text with *** as the value; the
        // value ends at the first quote or backslash. Only this masked copy goes to option 135,
        // and SDKControl still gets the full text.
        return text.replaceAll("(accesskeysecret|token)(\\\\*\"\\s*:\\s*\\\\*\")[^\"\\\\]*", "$1$2***");
    }

    /**
     * Used for live-play and control commands. When not alive, the task's event, if any, gets
     * onAIError with code 200014 and nothing is sent; otherwise no timer is armed and the
     * SDKControl return value is not read.
     */
    protected void sendAIOrderNoTimeOut(String taskId, String strInParam) {
        isAliveTip();
        if(!isAlive){

            if(taskMap != null && taskMap.get(taskId) != null){
                taskMap.get(taskId).onAIError(taskId, new AnyChatResult(200014));
            }

            return;
        }
        AnyChatCoreSDK.SetSDKOptionString(135, "AI param ：---" + maskSecrets(strInParam) + "---");
        AnyChatCoreSDK.getInstance(null).SDKControl(102, strInParam);
    }
    /**
     * The alive check comes first, so in this path isAliveTip below finds the robot online; then
     * come the seconds-based timer, the masked command text, the send, and the SDK's returned
     * state text to option 135.
     */
    protected void sendAIOrder(String taskId, String strInParam){
        //添加超时机制
        if(!isAlive){

            if(taskMap != null && taskMap.get(taskId) != null){
                taskMap.get(taskId).onAIError(taskId, new AnyChatResult(200014));
            }

            return;
        }
        isAliveTip();
        // Skipped when the caller already armed a millisecond timer for this id.
        sendTimeOutMessage(taskId);
        AnyChatCoreSDK.SetSDKOptionString(135, "AI param ：---" + maskSecrets(strInParam) + "---");
        String strOut = AnyChatCoreSDK.getInstance(null).SDKControl(102, strInParam);
        AnyChatCoreSDK.SetSDKOptionString(135, "AI state ：---" + strOut + "---");
    }
    // 自带requestId情况
    protected void sendAIOrderWithRequestId(String taskId, String requestId, String strInParam){
        //添加超时机制
        if(!isAlive){
            // The lookup uses the combined key, but onAIError receives the plain task id, the same
            // id onAiAbilityMessage passes to events.
            if(taskMap != null && taskMap.get(taskId + "#" + requestId) != null){
                taskMap.get(taskId + "#" + requestId).onAIError(taskId, new AnyChatResult(200014));
            }
            return;
        }
        isAliveTip();
        // Skipped when downloadNewVH or startNewVH already armed the millisecond timer under this
        // key.
        sendTimeOutMessage(taskId + "#" + requestId);
        AnyChatCoreSDK.SetSDKOptionString(135, "AI param ：---" + maskSecrets(strInParam) + "---");
        String strOut = AnyChatCoreSDK.getInstance(null).SDKControl(102, strInParam);
        AnyChatCoreSDK.SetSDKOptionString(135, "AI state ：---" + strOut + "---");
    }
    /**
     * Removes every queued timeout message, so none of them reports an error later; the task maps
     * and the stored events stay as they are.
     */
    public void release(){
            robotId = null;
            robotUserId = null;
            isAlive = false;
            anyChatAIEvent = null;

            if(timeOutHandler != null){
                timeOutHandler.removeCallbacksAndMessages(null);
            }
    }

    /**
     * Forwards to the event given to createRobot; this class does not mark the robot alive here.
     */
    @Override
    public void onRobotCreate(String robotId) {
        anyChatAIEvent.onRobotCreate(robotId);
    }

    @Override
    public void onRobotDestroy(String robotId) {
        anyChatAIEvent.onRobotDestroy(robotId);
    }

    /**
     * Entry for every ability reply from the SDK. All types except VH look up the event by the
     * plain taskid, and a null event makes the second onAiAbilityMessage overload return at once,
     * so the reply is dropped.
     */
    public void onAiAbilityResult(JSONObject jsonObject) {
        if(taskMap == null){
            return;
        }
        final String taskId = jsonObject.optString("taskid");
        int aiType = jsonObject.optInt("aitype");
        // aitype 10 的结果按 taskId#requestid 分发
        if (aiType == AnyChatAIDefine.ANYCHAT_AI_TYPE_VH) {
            onAiAbilityMessage(jsonObject);
        } else {
            AnyChatAIAbilityEvent event = taskMap.get(taskId);
            onAiAbilityMessage(event, jsonObject);
        }
    }

    /**
     * Does nothing unless the AnyChatAI tag flag is on, the task has a type and mode entry, and
     * afrOpt carries a tag option. The two detect modes create a face-check tag with the expected
     * face count, the four compare modes create a face-compare tag with the pass score, and other
     * modes get no tag.
     */
    private void addAfrTagOpt(AIAfrOpt afrOpt,String taskId){
        if(!AnyChatAI.getInstance().isTagFlag()){
            return;
        }
        if(!taskTypeAndModeMap.containsKey(taskId)){
            return;
        }
        Pair<Integer,Integer> taskTypeAndModePair = taskTypeAndModeMap.get(taskId);
        int aiType = taskTypeAndModePair.first;
        int mode = taskTypeAndModePair.second;
        AIAfrOpt.AfrTagOpt afrTagOpt = afrOpt.getTagOpt();
        if(afrTagOpt == null){
            return;
        }
        if(aiType == AnyChatAIDefine.ANYCHAT_AI_TYPE_AFR){
            if(mode == AnyChatAIDefine.ANYCHAT_AFRMODE_IMAGEFACEDETECT || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_STREAMFACEDETECT){
                FaceCheckTagOpt faceCheckTagOpt = new FaceCheckTagOpt();
                faceCheckTagOpt.setTaskId(taskId);
                faceCheckTagOpt.setUserData(afrTagOpt.getUserData());
                // A null or empty title falls back to the fixed default title for the tag kind.
                if(afrTagOpt.getTitle() != null && !"".equals(afrTagOpt.getTitle())){
                    faceCheckTagOpt.setTitle(afrTagOpt.getTitle());
                }else{
                    faceCheckTagOpt.setTitle("在框检测");
                }
                faceCheckTagOpt.setEvent(afrTagOpt.getEvent());
                faceCheckTagOpt.setExpectedFaceNum(afrTagOpt.getExpectedFaceNum());
                faceCheckTagOpt.setUserData(afrTagOpt.getUserData());
                AnyChatRecordTag.getInstance().addFaceCheckTag(faceCheckTagOpt);
            }else if(mode == AnyChatAIDefine.ANYCHAT_AFRMODE_IMAGEFACECOMPARE
                    || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_IMAGETWOPERSONCOMPARE
                    || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_STREAMFACECOMPARE
                    || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_STREAMTWOPERSONCOMPARE){
                FaceCompareTagOpt faceCompareTagOpt = new FaceCompareTagOpt();
                faceCompareTagOpt.setTaskId(taskId);
                if(afrTagOpt.getTitle() != null && !"".equals(afrTagOpt.getTitle())){
                    faceCompareTagOpt.setTitle(afrTagOpt.getTitle());
                }else{
                    faceCompareTagOpt.setTitle("人脸比对");
                }
                faceCompareTagOpt.setUserData(afrTagOpt.getUserData());
                faceCompareTagOpt.setPassScore(afrTagOpt.getPassScore());
                faceCompareTagOpt.setUserData(afrTagOpt.getUserData());
                faceCompareTagOpt.setEvent(afrTagOpt.getEvent());
                AnyChatRecordTag.getInstance().addFaceCompareTag(faceCompareTagOpt);
            }
        }
    }

    /**
     * Same three guards as addAfrTagOpt; only the ASR live-stream mode creates an answer tag, with
     * an empty result that updateAsrRecordTag fills at status 3.
     */
    private void addAnswerRecordTag(AIAsrOpt asrOpt,String taskId){
        if(!AnyChatAI.getInstance().isTagFlag()){
            return;
        }
        if(!taskTypeAndModeMap.containsKey(taskId)){
            return;
        }
        Pair<Integer,Integer> taskTypeAndModePair = taskTypeAndModeMap.get(taskId);
        int aiType = taskTypeAndModePair.first;
        int mode = taskTypeAndModePair.second;
        AIAsrOpt.AsrTagOpt asrTagOpt = asrOpt.getTagOpt();
        if(asrTagOpt == null){
            return;
        }

        if(aiType == AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR) {
            if (mode == AnyChatAIDefine.ANYCHAT_ASRMODE_LIVESTREAM) {
                AnswerTagOpt answerTagOpt = new AnswerTagOpt();
                if (asrTagOpt.getTitle() != null && !"".equals(asrTagOpt.getTitle())) {
                    answerTagOpt.setTitle(asrTagOpt.getTitle());
                } else {
                    answerTagOpt.setTitle("回答");
                }
                answerTagOpt.setUserData(asrTagOpt.getUserData());
                answerTagOpt.setTaskId(taskId);
                answerTagOpt.setResult("");
                answerTagOpt.setCheckQuestion(asrTagOpt.getCheckQuestion());
                answerTagOpt.setExpectAnswer(asrTagOpt.getExpectAnswer());
                answerTagOpt.setUnExpectAnswer(asrTagOpt.getUnExpectAnswer());
                answerTagOpt.setEvent(asrTagOpt.getEvent());
                AnyChatRecordTag.getInstance().addAnswerTag(answerTagOpt);
            }
        }
    }

    /**
     * Called for every status-2 reply. Face tasks update their tag at once and then drop their
     * type and mode entry, so only the first result of a stream reaches the tag; ASR live-stream
     * results are only collected in asrResultMap here.
     */
    private void updateRecordTag(String version,String taskId,String result){
        if(!AnyChatAI.getInstance().isTagFlag()){
            return;
        }
        if(!taskTypeAndModeMap.containsKey(taskId)){
            return;
        }
        Pair<Integer,Integer> taskTypeAndModePair = taskTypeAndModeMap.get(taskId);
        int aiType = taskTypeAndModePair.first;
        int mode = taskTypeAndModePair.second;

        TagOpt tagOpt = taskTagOptMap.get(taskId);
        if(aiType == AnyChatAIDefine.ANYCHAT_AI_TYPE_AFR){
            if(mode == AnyChatAIDefine.ANYCHAT_AFRMODE_IMAGEFACEDETECT
                    ||mode == AnyChatAIDefine.ANYCHAT_AFRMODE_STREAMFACEDETECT){
                FaceCheckTagOpt faceCheckTagOpt = new FaceCheckTagOpt();
                faceCheckTagOpt.setTaskId(taskId);
                // For version v3 the result is parsed again and facenum is copied to face_num, so
                // {"facenum":2} gains "face_num":2; text that does not parse is stored unchanged.
                if ("v3".equals(version)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject.put("face_num", jsonObject.optInt("facenum"));

                        faceCheckTagOpt.setResult(jsonObject.toString());
                    } catch (Exception e) {
                        faceCheckTagOpt.setResult(result);
                    }
                } else {
                    faceCheckTagOpt.setResult(result);
                }
                if (tagOpt != null) {
                    faceCheckTagOpt.setEvent(tagOpt.getEvent());
                }

                AnyChatRecordTag.getInstance().updateFaceCheckTag(faceCheckTagOpt);
                removeAITypeAndModeTask(taskId);
            }else if(mode == AnyChatAIDefine.ANYCHAT_AFRMODE_IMAGEFACECOMPARE
                    || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_IMAGETWOPERSONCOMPARE
                    || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_STREAMFACECOMPARE
                    || mode == AnyChatAIDefine.ANYCHAT_AFRMODE_STREAMTWOPERSONCOMPARE){
                FaceCompareTagOpt faceCompareTagOpt = new FaceCompareTagOpt();
                faceCompareTagOpt.setTaskId(taskId);
                if ("v3".equals(version)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // For v3, the compare scores are copied to src1_score and src2_score only
                        // when both usera_score and userb_score exist, read through optInt.
                        if(jsonObject.has("usera_score") && jsonObject.has("userb_score")){
                            jsonObject.put("src1_score",jsonObject.optInt("usera_score"));
                            jsonObject.put("src2_score",jsonObject.optInt("userb_score"));
                        }
                        faceCompareTagOpt.setResult(jsonObject.toString());
                    } catch (Exception e) {
                        faceCompareTagOpt.setResult(result);
                    }
                } else {
                    faceCompareTagOpt.setResult(result);
                }
                if(tagOpt != null){
                    faceCompareTagOpt.setEvent(tagOpt.getEvent());
                }
                AnyChatRecordTag.getInstance().updateFaceCompareTag(faceCompareTagOpt);
                removeAITypeAndModeTask(taskId);
            }
        }else if(aiType == AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR) {
            if (mode == AnyChatAIDefine.ANYCHAT_ASRMODE_LIVESTREAM) {
                // Each v3 reply replaces the stored text with its data field, or with the raw
                // result when it does not parse; other versions append, so "ni" then "hao" gives
                // "nihao".
                if ("v3".equals(version)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        result = jsonObject.optString("data");
                    } catch (Exception e) {
                        // 解析失败时保留原始结果
                    }
                    asrResultMap.put(taskId,result);
                } else {
                    if(asrResultMap.containsKey(taskId)){
                        String oldResult = asrResultMap.get(taskId);
                        String newResult = oldResult + result;
                        asrResultMap.put(taskId,newResult);
                    }else{
                        asrResultMap.put(taskId,result);
                    }
                }
            }
        }
    }

    /**
     * Runs at status 3: hands the collected text to the answer tag, then drops both the type and
     * mode entry and the text; with no collected text nothing is updated and the entry stays.
     */
    private void updateAsrRecordTag(String version,String taskId){
        if(!AnyChatAI.getInstance().isTagFlag()){
            return;
        }
        if(!taskTypeAndModeMap.containsKey(taskId)){
            return;
        }
        Pair<Integer,Integer> taskTypeAndModePair = taskTypeAndModeMap.get(taskId);
        int aiType = taskTypeAndModePair.first;
        int mode = taskTypeAndModePair.second;
        TagOpt tagOpt = taskTagOptMap.get(taskId);
        if(aiType == AnyChatAIDefine.ANYCHAT_AI_TYPE_ASR) {
            if (mode == AnyChatAIDefine.ANYCHAT_ASRMODE_LIVESTREAM) {
                if(asrResultMap.containsKey(taskId)){
                    String result = asrResultMap.get(taskId);
                    AnswerTagOpt answerTagOpt = new AnswerTagOpt();
                    answerTagOpt.setTaskId(taskId);
                    answerTagOpt.setResult(result);
                    if(tagOpt != null){
                        answerTagOpt.setEvent(tagOpt.getEvent());
                    }
                    AnyChatRecordTag.getInstance().updateAnswerTag(answerTagOpt);
                    removeAITypeAndModeTask(taskId);
                    removeAsrResult(taskId);
                }
            }
        }
    }

    /**
     * Clears the collected ASR text for one task; an absent id leaves the map unchanged.
     */
    private void removeAsrResult(String taskId) {
        if (asrResultMap != null) {
            if (asrResultMap.containsKey(taskId))
                asrResultMap.remove(taskId);
        }
    }

    private void removeAITypeAndModeTask(String taskId){
        if(taskTypeAndModeMap != null){
            if(taskTypeAndModeMap.containsKey(taskId))
                taskTypeAndModeMap.remove(taskId);
        }
    }

    /**
     * Removing the key is enough to cancel a timeout, since the queued message still fires but
     * then finds no key in the handler.
     */
    private void removeTimeOutRunningTask(String taskId){
        if(timeOutRunningTaskMap != null){
            if(timeOutRunningTaskMap.containsKey(taskId))
                timeOutRunningTaskMap.remove(taskId);
        }
    }

    /**
     * 处理带 requestid 的结果,事件以 taskId#requestId 查找
     * @param jsonObject
     */
    private void onAiAbilityMessage(JSONObject jsonObject) {
        int status = jsonObject.optInt("status");
        int errorcode = jsonObject.optInt("errorcode");
        final String taskId = jsonObject.optString("taskid");
        jsonObject.optString("version");
        JSONObject resultJsonObject = null;
        String requestId = null;
        // The requestid is read from inside result, which may arrive as JSON text or as an object;
        // when result is missing or cannot be parsed, no requestid is found and the reply is
        // dropped below.
        if(jsonObject.has("result")){ // 结果在result中的情况
            final String resultStr = jsonObject.optString("result", null);
            AnyChatCoreSDK.SetSDKOptionString(135, "onAiAbilityMessage:" + resultStr);
            try {
                if (null != resultStr) {
                    resultJsonObject = new JSONObject(resultStr);
                } else {
                    resultJsonObject = jsonObject.optJSONObject("result");
                }
                requestId = resultJsonObject.optString("requestid");
            } catch (Exception e) {
                // 走这个分支肯定不会有requestId
                resultJsonObject = jsonObject;
            }
        }else{
            resultJsonObject = jsonObject;
        }
        if(requestId == null || requestId.length() == 0){
            AnyChatCoreSDK.SetSDKOptionString(135, "onAiAbilityMessage: requestid = null");
            return;
        }
        AnyChatAIAbilityEvent event = taskMap.get(taskId + "#" + requestId);
        if(event == null){
            AnyChatCoreSDK.SetSDKOptionString(135, "onAiAbilityMessage: event = null");
            return;
        }
        // An error code is reported and the status callbacks below still run for the same reply,
        // so one reply can give both onAIError and a status callback.
        if (errorcode != 0) {
            AnyChatResult result = new AnyChatResult(errorcode);
            event.onAIError(taskId, result);
        }

        if (status == 1) {
            event.onAIPrepare(taskId);
        }
        // Status 2 may repeat: the event stays stored and only the timer key is cleared, while
        // status 3 finishes the task and also removes its event.
        if (status == 2) {
            event.onAIResult(taskId, resultJsonObject);
            // 移除超时任务
            removeTimeOutRunningTask(taskId + "#" +requestId);
        }
        if (status == 3) {
            event.onAIFinish(taskId);
            taskMap.remove(taskId + "#" +requestId);
            // 移除超时任务
            removeTimeOutRunningTask(taskId + "#" +requestId);
        }
    }

    /**
     * Handles replies for plain task ids: status 1 prepares, 2 delivers a result and updates
     * record tags, 3 finishes, pushes ASR text to its tag and removes the event; an error code is
     * reported whatever the status.
     */
    private void onAiAbilityMessage(AnyChatAIAbilityEvent event, JSONObject jsonObject) {
        if (event == null) return;
        int status = jsonObject.optInt("status");
        int errorcode = jsonObject.optInt("errorcode");
        final String taskId = jsonObject.optString("taskid");
        String version = jsonObject.optString("version");
        if (errorcode != 0) {
            AnyChatResult result = new AnyChatResult(errorcode);
            event.onAIError(taskId, result);
        }

        if (status == 1) {
            event.onAIPrepare(taskId);
        }
        if (status == 2) {
            // result may be JSON text or an object; the parsed object goes to onAIResult, and when
            // parsing fails the whole reply is passed instead, while the record tag gets the
            // trimmed result text either way.
            if(jsonObject.has("result")){// 结果在result中的情况
                final String resultStr = jsonObject.optString("result", null);
                AnyChatCoreSDK.SetSDKOptionString(135, "onAiAbilityMessage:" + resultStr);
                try {
                    JSONObject resultJsonObject;
                    if (null != resultStr) {
                        resultJsonObject = new JSONObject(resultStr);
                    } else {
                        resultJsonObject = jsonObject.optJSONObject("result");
                    }
                    event.onAIResult(taskId, resultJsonObject);
                    updateRecordTag(version,taskId,resultStr.trim());
                } catch (Exception e) {
                    event.onAIResult(taskId, jsonObject);
                    updateRecordTag(version,taskId,resultStr.trim());
                }
            }else{
                // Without a result field, the whole reply serves as both the result and the tag
                // text.
                event.onAIResult(taskId, jsonObject);
                updateRecordTag(version,taskId,jsonObject.toString());
            }
            // 移除超时任务
            removeTimeOutRunningTask(taskId);
        }
        if (status == 3) {
            event.onAIFinish(taskId);
            // ASR text collected over the status-2 replies is pushed to the answer tag before the
            // task's event is removed.
            updateAsrRecordTag(version,taskId);
            taskMap.remove(taskId);
            // 移除超时任务
            removeTimeOutRunningTask(taskId);
        }
    }
}
