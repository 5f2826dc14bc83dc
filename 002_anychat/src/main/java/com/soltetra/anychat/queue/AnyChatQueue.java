/*
 * Runs a queuing workflow on top of AnyChatCoreSDK through one shared instance. initQueueOpt first
 * pushes the role, priority and attribute settings. Then getAreas, enterArea, enterQueue,
 * cancelQueuing and leaveArea each send one ObjectControl request and store one listener for that
 * kind of request. Results come back later through OnAnyChatObjectEvent, which picks the waiting
 * listener by event type, builds a JSONObject from SDK object values, and usually clears the
 * listener. Listeners added with registerQueueChangeEvent receive area, agent-status and service
 * notifications. The area and queue ids saved by enterArea and enterQueue are reused by
 * cancelQueuing, leaveArea, the area getters and several event handlers.
 */
package com.soltetra.anychat.queue;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Function：多人视频队列组件入口类
 *
 */

public class AnyChatQueue {

    /**
     * Created lazily as a singleton; volatile lets the double-checked lock in getInstance hand
     * other threads a fully built instance.
     */
    private static volatile AnyChatQueue main = null;
    private int UserId;
    private AnyChatQueueOpt queueOpt;
    /**
     * Holds one pending listener per kind of asynchronous request. Calling the same request again
     * before its result arrives replaces the stored listener, so only the latest caller is
     * answered.
     */
    private AnyChatSyncAreasEvent areasDone;
    private AnyChatEnterAreaEvent enterAreaDone;
    private AnyChatEnterQueueEvent enterQueueEvent;
    private AnyChatCancelQueuingEvent cancelQueuing;
    private AnyChatLeaveAreaEvent leaveAreaDone;

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static AnyChatQueue getInstance() {

        if (null == main) {
            synchronized (AnyChatQueue.class) {
                if (main == null) {
                    main = new AnyChatQueue();
                }
            }
        }

        return main;
    }

    /**
     * Long-lived listeners for pushed notifications. A copy-on-write set lets OnAnyChatObjectEvent
     * iterate while another thread registers or unregisters, and adding an equal listener twice
     * keeps one entry.
     */
    private CopyOnWriteArraySet<AnyChatQueueChangeEvent> mQueueChangeEvent = new CopyOnWriteArraySet<AnyChatQueueChangeEvent>();
    /**
     * getAreas and enterArea reset these lists. Event 1 fills areasjson before event 2 delivers
     * it, and event 402 fills and delivers queuejson.
     */
    private JSONArray areasjson;
    private JSONArray queuejson;
    /**
     * Ids remembered from the last enterQueue and enterArea, both 0 until then. cancelQueuing,
     * leaveArea, getAgentCount, getIdleAgentCount and events 501, 602 and 604 use them, so those
     * calls assume the matching enter call came first.
     */
    int queueId_in;
    int areaId_in;

    /**
     * 初始化队列选项设置
     *
     * @param queueOpt ：队列配置选项
     * @param dwUserId ：用户 ID
     * @return 队列管理器
     */
    public AnyChatQueue initQueueOpt(AnyChatQueueOpt queueOpt, final int dwUserId) {

        // With null options nothing is changed and the singleton is returned, keeping whatever
        // options an earlier call set.
        if (queueOpt == null) {
            AnyChatJournal.error("queueOpt = " + queueOpt
                    + " | dwUserId = " + dwUserId);
            return main;
        }
        this.queueOpt = queueOpt;
        UserId = AnyChatConverterUtils.toInt(dwUserId);


        // Only roles 0 and 2 are handled; any other role keeps 0, the same as a client. Example:
        // role 2 with isAutoMode true gives 0x12, and with isAutoMode false gives 0x02.
        int dwAgentFlags = 0;
        switch (queueOpt.role) {
            case 0: // 客户
                dwAgentFlags = 0;
                break;

            case 2: // 坐席
                dwAgentFlags = 0x02;
                // 自动模式
                if (queueOpt.isAutoMode) {
                    dwAgentFlags = 0x12;
                }
                break;
            default:
                break;
        }

        // The flags are written on every call, even for role values the switch ignores.
        AnyChatCoreSDK.SetSDKOptionInt(200, dwAgentFlags);
        // A client's priority is written only when it was set explicitly (not -1), while an agent
        // always gets one, defaulting to 10. For example, new AnyChatQueueOpt(2) writes 10, and
        // new AnyChatQueueOpt(0) writes nothing.
        if (queueOpt.role == 0) {
            if (queueOpt.priority != -1) {
                AnyChatCoreSDK.ObjectSetIntValue(8, UserId, 9, queueOpt.priority);
            }
        } else {
            int priority = queueOpt.priority;
            if (priority == -1) {
                priority = 10;
            }
            AnyChatCoreSDK.ObjectSetIntValue(8, UserId, 9, priority);//设置优先级
        }

        // A non-null attribute_json takes precedence over queueType. Otherwise -1 is written
        // unless auto mode supplies queueType, so isAutoMode false always writes -1, and the
        // defaults (auto mode, queueType -1) also write -1.
        if (queueOpt.attribute_json == null) {
            int dwAttribute = -1;
            if (queueOpt.isAutoMode) {
                dwAttribute = queueOpt.queueType;
            }

            AnyChatCoreSDK.ObjectSetIntValue(8, UserId, 10, dwAttribute);
        } else {
            AnyChatCoreSDK
                    .ObjectSetStringValue(8, UserId, 10, queueOpt.attribute_json);
        }

        // Returns main rather than this; they are the same object when the instance came from
        // getInstance.
        return main;
    }


    /**
     * 取消注册队列事件
     *
     * @param queueChangeEvent
     * @return void
     */
    public void unregisterQueueChangeEvent(AnyChatQueueChangeEvent queueChangeEvent) {
        if (queueChangeEvent == null) {
            AnyChatJournal.error("queueChangeEvent = " + queueChangeEvent);
            // 参数不合法
            return;
        }
        if (mQueueChangeEvent != null) {
            mQueueChangeEvent.remove(queueChangeEvent);
        }
    }

    /**
     * 注册队列事件
     *
     * @param queueChangeEvent
     * @return void
     */
    public void registerQueueChangeEvent(AnyChatQueueChangeEvent queueChangeEvent) {
        if (queueChangeEvent == null) {
            AnyChatJournal.error("queueChangeEvent = " + queueChangeEvent);
            // 参数不合法
            return;
        }
        if (mQueueChangeEvent != null) {
            mQueueChangeEvent.add(queueChangeEvent);
        }
    }

    /**
     * 获取区域信息异步操作回调监听
     *
     * @param areasDone ：获取区域异步操作回调监听
     * @return void
     */
    public void getAreas(AnyChatSyncAreasEvent areasDone) {
        if (areasDone == null) {
            AnyChatJournal.error("SyncAreasDone = " + areasDone);
            // 参数不能为空
            return;
        }
        // The listener is stored before the request so events 1 and 2 can reach it. areasjson is
        // recreated so a repeated call does not append to the previous area list.
        this.areasDone = areasDone;
        areasjson = new JSONArray();
        // A nonzero return means the request failed at once, and the listener gets that code with
        // null data. On 0 the result arrives later through events 1 and 2.
        int state = AnyChatCoreSDK.ObjectControl(4, -1, 3, UserId, 0, 0, 0, "");
        if (0 != state && areasDone != null) {
            areasDone.onSyncAreasDone(new AnyChatResult(state), null);
        }
    }

    /**
     * 进入指定 id 区域操作回调监听
     *
     * @param areaId：        区域 ID
     * @param enterAreaDone： 进入区域回调监听
     */
    public void enterArea(final String areaId, AnyChatEnterAreaEvent enterAreaDone) {
        if (areaId == null) {
            AnyChatJournal.error("areaId = " + areaId);
        }
        this.enterAreaDone = enterAreaDone;
        // queuejson is recreated here and filled only when event 402 arrives, so each successful
        // entry reports a fresh queue list.
        queuejson = new JSONArray();
        areaId_in = AnyChatConverterUtils.toInt(areaId);

        int state = AnyChatCoreSDK.ObjectControl(4, areaId_in, 401, 0, 0, 0, 0, "");

        // On an immediate failure the listener is answered and cleared at once, so a later 402
        // event for this request finds nothing to call.
        if (0 != state && enterAreaDone != null) {
            enterAreaDone.onEnterAreaDone(new AnyChatResult(state), null);
            this.enterAreaDone = null;
        }
    }

    /**
     * 进入指定 id　队列回调监听
     *
     * @param queueId：          队列 ID
     * @param userStr：          用户自定义字符串
     * @param onEnterQueueEvent：进入队列回调方法
     */
    public void enterQueue(final String queueId, final String userStr,
                           AnyChatEnterQueueEvent onEnterQueueEvent) {
        // A null queueId returns before the listener is stored or called, so the caller gets no
        // callback at all.
        if (queueId == null) {
            AnyChatJournal.error("queueId = " + queueId);
            return;
        }
        // Saved before sending so event 501 can filter progress to this queue and cancelQueuing
        // knows which queue to leave.
        queueId_in = AnyChatConverterUtils.toInt(queueId);
        enterQueueEvent = onEnterQueueEvent;
        int state = AnyChatCoreSDK.ObjectControl(5, queueId_in,
                501, 0, 0, 0, 0, userStr);
        // After a successful send the listener stays stored, so it receives onProcessChanged from
        // 501 and onEnqueueDone from 502 until event 505 clears it.
        if (0 != state && onEnterQueueEvent != null) {
            onEnterQueueEvent.onEnqueueDone(new AnyChatResult(state), null);
        }
    }

    /**
     * 取消排队回调监听(可以用来自己取消排队)
     *
     * @param userStr：           用户自定义字符串
     * @param onCancelQueuingDone：取消排队回调方法
     */
    public void cancelQueuing(final String userStr, AnyChatCancelQueuingEvent onCancelQueuingDone) {

        // Cancels the queue recorded by the last enterQueue. The stored listener is answered by
        // event 505, which also drops enterQueueEvent so no further progress reaches it.
        cancelQueuing = onCancelQueuingDone;
        int state = AnyChatCoreSDK.ObjectControl(5, queueId_in,
                502, 0, 0, 0, 0, userStr);
        if (0 != state && onCancelQueuingDone != null) {
            onCancelQueuingDone.onCancelQueuingDone(new AnyChatResult(state), null);
        }
    }

    /**
     * 离开当前所在区域回调监听
     *
     * @param onLeaveAreaDone：离开区域回调方法
     */
    public void leaveArea(AnyChatLeaveAreaEvent onLeaveAreaDone) {
        // Leaves the area recorded by the last enterArea; success is reported later by event 405.
        leaveAreaDone = onLeaveAreaDone;
        int state = AnyChatCoreSDK.ObjectControl(4, areaId_in,
                402, 0, 0, 0, 0, "");
        if (0 != state && onLeaveAreaDone != null) {
            onLeaveAreaDone.onLeaveAreaDone(new AnyChatResult(state), null);
        }
    }


    /**
     * 坐席服务控制
     *
     * @param ctrlCode:          控制码
     * @param onServiceCtrlDone：坐席服务控制回调方法
     */
    public void agentServiceCtrl(AnyChatQueueOpt.AnyChatAgentServiceCtrlCode ctrlCode,
                                 AnyChatServiceCtrlEvent onServiceCtrlDone) {
        // Starts at -1 so that a control code without a case below is reported to the listener as
        // -1.
        int state = -1;
        // Waiting in auto mode, pause and sign-out all send request 601 and differ only in the
        // first parameter (1, 3, 0). Finish and timeout finish both send 604, with parameter 0 or
        // 100105.
        switch (ctrlCode) {
            case BRAC_AGENT_SERVICE_WAITTING:
                // Reads queueOpt, so initQueueOpt must have run first. Manual mode replaces the
                // 601 request with a separate 602 request that has no parameter.
                if (queueOpt.isAutoMode) {
                    state = AnyChatCoreSDK.ObjectControl(6,
                            UserId, 601, 1, 0, 0, 0, "");
                } else {
                    state = AnyChatCoreSDK.ObjectControl(6,
                            UserId, 602,
                            0, 0, 0, 0, "");
                }
                break;

            case BRAC_AGENT_SERVICE_FINISHSERVICE:
                state = AnyChatCoreSDK.ObjectControl(6,
                        UserId, 604, 0, 0,
                        0, 0, "");
                break;

            case BRAC_AGENT_SERVICE_PAUSED: // 2
                state = AnyChatCoreSDK.ObjectControl(6,
                        UserId, 601, 3, 0, 0, 0,
                        "");
                break;

            case BRAC_AGENT_SERVICE_FINISHSERVICE_TIMEOUT: // 3
                state = AnyChatCoreSDK.ObjectControl(6,
                        UserId, 604,
                        100105, 0, 0, 0, "");
                break;

            case BRAC_AGENT_SERVICE_SIGN_OUT: // 4
                state = AnyChatCoreSDK.ObjectControl(6,
                        UserId, 601, 0,
                        0, 0, 0, "");
                break;

            default:
                break;
        }

        // This request is answered synchronously: a nonzero state is passed on, otherwise the
        // listener gets 0 at once. The listener is not stored, so no later event calls it.
        if (0 != state && onServiceCtrlDone != null) {
            onServiceCtrlDone.onServiceCtrlDone(new AnyChatResult(state), null);
        } else {
            if (onServiceCtrlDone != null) {
                onServiceCtrlDone.onServiceCtrlDone(new AnyChatResult(0), null);
            }
        }
    }


    /**
     * 坐席服务信息获取
     *
     * @return json:{
     * "serviceBeginTime": 服务开始时间,
     * "serviceUserCount": 服务用户数量,
     * "serviceTotalTime": 服务总时长
     * }
     */
    public JSONObject getAgentStatus() {

        // Each call queries the SDK afresh and caches nothing, so event 601 passes listeners a
        // current snapshot.
        JSONObject json_area_change = new JSONObject();

        int serviceBeginTime = AnyChatCoreSDK.ObjectGetIntValue(6, UserId, 603);
        int serviceUserCount = AnyChatCoreSDK.ObjectGetIntValue(6, UserId, 605);
        int serviceTotalTime = AnyChatCoreSDK.ObjectGetIntValue(6, UserId, 604);

        json_area_change.put("serviceBeginTime", serviceBeginTime);
        json_area_change.put("serviceUserCount", serviceUserCount);
        json_area_change.put("serviceTotalTime", serviceTotalTime);

        return json_area_change;
    }

    /**
     * 获取指定区域的坐席总数
     *
     * @return i：总数
     */
    public int getAgentCount() {

        // Uses the area from the last enterArea; before any enterArea the id is 0.
        int i = AnyChatCoreSDK.ObjectGetIntValue(4, areaId_in, 401);
        return i;
    }

    /**
     * 获取当前区域空闲的坐席数
     *
     * @return i:空闲坐席数
     */
    public int getIdleAgentCount() {

        int i = AnyChatCoreSDK.ObjectGetIntValue(4, areaId_in, 406);
        return i;
    }

    /**
     * 获取指定区域的坐席列表
     *
     * @param areaId:区域 ID
     * @return 坐席列表字符串
     */
    public String getAgentCountArea(int areaId) {

        // Unlike the other area getters, this takes the area id as a parameter and returns the SDK
        // string without parsing it.
        String str = AnyChatCoreSDK.ObjectGetStringValue(4, areaId, 407);
        return str;
    }

    /**
     * 获取指定队列的排队人数
     *
     * @param queueId ：队列 ID
     * @return number：排队人数
     */
    public int getQueueLength(final String queueId) {

        // A null id is logged and answered with 0, the same value an empty queue would return.
        if (queueId == null) {
            AnyChatJournal.error("queueId = " + queueId);
            // 参数不能为空
            return 0;
        }
        int queueId_int = AnyChatConverterUtils.toInt(queueId);

        int number_ob = AnyChatCoreSDK.ObjectGetIntValue(5, queueId_int, 504);
        return number_ob;
    }

    /**
     * 获取指定队列的排队时长
     *
     * @param queueId ：队列 ID
     * @return seconds：排队时长
     */
    public int getQueueTime(final String queueId) {

        if (queueId == null) {
            AnyChatJournal.error("queueId = " + queueId);
            // 参数不能为空
            return 0;
        }
        int queueId_int = AnyChatConverterUtils.toInt(queueId);
        int seconds = AnyChatCoreSDK.ObjectGetIntValue(5, queueId_int, 508);

        return seconds;
    }

    /**
     * 获取指定队列的队列位置
     *
     * @param queueId ：队列 ID
     * @return currentPos:当前位置
     */
    public int getQueuePos(final String queueId) {

        if (queueId == null) {
            AnyChatJournal.error("queueId = " + queueId);
            // 参数不能为空
            return 0;
        }
        int queueId_int = AnyChatConverterUtils.toInt(queueId);
        // The same 1-based position that events 501 and 502 report as currentPos.
        int currentPos = AnyChatCoreSDK.ObjectGetIntValue(5, queueId_int, 502);
        return currentPos;
    }

    /**
     * 获取指定区域的排队用户总数
     *
     * @param areaId :区域ID
     * @return queningUserCount: 指定区域的排队用户总数
     */
    public int getAreaQueueUserCount(final String areaId) {

        if (areaId == null) {
            AnyChatJournal.error("areaId = " + areaId);
            // 参数不能为空
            return 0;
        }
        // Takes the area id explicitly instead of using areaId_in.
        int areaId_int = AnyChatConverterUtils.toInt(areaId);
        int queningUserCount = AnyChatCoreSDK.ObjectGetIntValue(4, areaId_int, 403);
        return queningUserCount;
    }

    /**
     * SDK 队列事件抛出(根据参数 dwEventType 进行相应的处理)
     *
     * @param dwObjectType ：事件发生的对象类型
     * @param dwObjectId   ：事件发生的对象ID（-1表示全局）
     * @param dwEventType  ：事件类型
     * @param dwParam1     ：事件参数
     * @param dwParam2     ：事件参数
     * @param dwParam3     ：事件参数
     * @param dwParam4     ：事件参数
     * @param strParam     ：事件传递过来的字符串
     */
    public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {
        // Dispatches on event type only; dwObjectType is not read, and unmatched types leave the
        // switch with no effect. Handlers that need a stored listener do nothing when it is null,
        // so late or unrequested results are dropped.
        switch (dwEventType) {

            // Arrives once per area during a getAreas sync. Each area's name and description are
            // read by dwObjectId and appended, so three areas give three entries before event 2.
            // If getAreas never ran, areasjson is null and the entry is discarded.
            case 1:// 获取区域列表信息
                String name = AnyChatCoreSDK.ObjectGetStringValue(4, dwObjectId, 8);
                String desc = AnyChatCoreSDK.ObjectGetStringValue(4, dwObjectId, 11);
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    json.put("id", dwObjectId + "");
                    json.put("name", name);
                    json.put("desc", desc);
                    if (areasjson == null) {
                        break;
                    }
                    areasjson.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Ends the sync: the accumulated list is wrapped under the key areas, and the listener
            // is cleared so a repeated completion event does nothing.
            case 2:// 获取区域列表完成
                if (areasDone == null) {
                    // 异步操作失败
                    break;
                } else {
                    if (areasDone == null) {
                        break;
                    }
                    JSONObject areasData = new JSONObject();
                    try {
                        areasData.put("areas", areasjson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    areasDone.onSyncAreasDone(new AnyChatResult(0), areasData);
                    AnyChatJournal.info("onSyncAreasDone = " + areasData);
                    areasDone = null;
                }

                break;

            case 401://区域详细信息更新通知
                // Pushed to every registered listener whether or not enterArea was called. The
                // handler returns early when no listener is registered, so the SDK is not queried
                // for nothing.
                if (mQueueChangeEvent == null || mQueueChangeEvent.size() <= 0) {
                    break;
                }
                int agent_all_s = AnyChatCoreSDK.ObjectGetIntValue(4, dwObjectId, 401);
                int agent_idle_s = AnyChatCoreSDK.ObjectGetIntValue(4, dwObjectId, 406);
                JSONObject json_area = new JSONObject();
                json_area.put("agentcount", agent_all_s);
                json_area.put("idleagentcount", agent_idle_s);
                for (AnyChatQueueChangeEvent queueChangeEvent : mQueueChangeEvent) {
                    queueChangeEvent.onAreaChanged(json_area);
                }
                break;

            case 402: // 进入区域

                if (enterAreaDone == null) {
                    // 异步操作失败
                    break;
                } else {
                    if (enterAreaDone == null) {
                        break;
                    }
                    // Lists every id the SDK returns for object type 5, without filtering by
                    // dwObjectId. Each one adds id, name, description and waiting count to
                    // queuejson; a null list leaves the queues array empty.
                    int[] queueIds = AnyChatCoreSDK.ObjectGetIdList(5);

                    if (queueIds != null) {
                        for (int i = 0; i < queueIds.length; i++) {
                            Map<String, Object> queue_data = new HashMap<String, Object>();
                            String name_ob = AnyChatCoreSDK.ObjectGetStringValue(5, queueIds[i], 8);
                            int number_ob = AnyChatCoreSDK.ObjectGetIntValue(5, queueIds[i], 504);
                            String desc_ob = AnyChatCoreSDK.ObjectGetStringValue(5, queueIds[i], 11);

                            JSONObject json_queue = new JSONObject();
                            json_queue.put("id", queueIds[i] + "");
                            json_queue.put("name", name_ob);
                            json_queue.put("desc", desc_ob);
                            json_queue.put("number", number_ob);
                            queuejson.put(json_queue);
                        }
                    }
                    // Area details are read from dwObjectId, the area the event names, rather than
                    // from areaId_in.
                    String name_in = AnyChatCoreSDK.ObjectGetStringValue(4, dwObjectId, 8);
                    String desc_in = AnyChatCoreSDK.ObjectGetStringValue(4, dwObjectId, 11);
                    int guestCount = AnyChatCoreSDK.ObjectGetIntValue(4, dwObjectId, 402);
                    int queningUserCount = AnyChatCoreSDK.ObjectGetIntValue(4, dwObjectId, 403);
                    int queueCount = AnyChatCoreSDK.ObjectGetIntValue(4, dwObjectId, 404);
                    int agent_all = AnyChatCoreSDK.ObjectGetIntValue(4, dwObjectId, 401);
                    int agent_idle = AnyChatCoreSDK.ObjectGetIntValue(4, dwObjectId, 406);


                    JSONObject json_area_in = new JSONObject();
                    json_area_in.put("areaId", dwObjectId + "");
                    json_area_in.put("areaName", name_in);
                    json_area_in.put("areaDesc", desc_in);
                    json_area_in.put("guestCount", guestCount);
                    json_area_in.put("queningUserCount", queningUserCount);
                    json_area_in.put("queueCount", queueCount);
                    json_area_in.put("queues", queuejson);
                    json_area_in.put("agentcount", agent_all);
                    json_area_in.put("idleagentcount", agent_idle);

                    // Cleared after the call so only one 402 per enterArea reaches the listener.
                    enterAreaDone.onEnterAreaDone(new AnyChatResult(0), json_area_in);
                    enterAreaDone = null;
                    AnyChatJournal.info("onEnterAreaDone = " + json_area_in);

                }

                break;

            case 405:// 离开区域

                if (leaveAreaDone == null) {

                    // 异步操作失败
                    break;

                } else {
                    if (leaveAreaDone == null) {

                        break;
                    }

                    // Reports success with code 0 and clears the listener. areaId_in is not reset,
                    // so getAgentCount and leaveArea afterwards still use the old area.
                    AnyChatResult result = new AnyChatResult(0);
                    leaveAreaDone.onLeaveAreaDone(result, null);
                    AnyChatJournal.info("onLeaveAreaDone = " + result.errMsg);
                    leaveAreaDone = null;

                }
                break;

            case 501: // 排队状态变化
                // Progress for any queue other than the one last entered is ignored. The three
                // values are read fresh from the SDK on each event.
                if (enterQueueEvent != null && dwObjectId == queueId_in) {
                    int length_queue = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId, 504);
                    int morder_queue = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId, 502);
                    int time_queue = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId, 503);
                    JSONObject json_queue_change = new JSONObject();
                    json_queue_change.put("userNumInQueue", length_queue);
                    json_queue_change.put("currentPos", morder_queue);
                    json_queue_change.put("enqueueTime", time_queue);
                    enterQueueEvent.onProcessChanged(json_queue_change);
                }

                break;
            case 502: // 同步排队结果
                // Does not clear enterQueueEvent, so the same listener keeps receiving 501
                // progress after this enqueue result.
                if (enterQueueEvent == null) {

                    //异步操作失败
                    break;
                }
                int length_queue2 = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId, 504);
                int morder_queue2 = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId, 502);
                // waitingTime comes from value 508, the same one getQueueTime returns, whereas 501
                // reports enqueueTime from 503.
                int time_queue2 = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId, 508);
                JSONObject json_queue_in = new JSONObject();
                json_queue_in.put("userNumInQueue", length_queue2);
                json_queue_in.put("currentPos", morder_queue2);
                json_queue_in.put("waitingTime", time_queue2);
                enterQueueEvent.onEnqueueDone(new AnyChatResult(0, "同步成功"), json_queue_in);
                AnyChatJournal.info("onEnqueueDone = " + json_queue_in);

                break;

            case 505: // 取消排队
                if (cancelQueuing == null) {

                    //异步操作失败
                    break;
                } else {
                    // Clearing enterQueueEvent as well ends the queuing session, so later 501 and
                    // 502 events find no listener.
                    AnyChatResult result_queue = new AnyChatResult(0);
                    cancelQueuing.onCancelQueuingDone(result_queue, null);
                    cancelQueuing = null;
                    enterQueueEvent = null;
                    AnyChatJournal.info("onCancelQueuingDone = " + result_queue.errMsg);
                }

                break;

            case 601: // 坐席状态通知

                // Forwards only status changes for this user's own id, passing dwParam1 through as
                // the new state. Each listener gets the state and then its own getAgentStatus
                // snapshot, so the SDK is queried once per listener.
                if (mQueueChangeEvent == null || dwObjectId != UserId || mQueueChangeEvent.size() <= 0) {
                    break;
                }
                JSONObject json_serviceCtrl = new JSONObject();
                json_serviceCtrl.put("state", dwParam1);
                for (AnyChatQueueChangeEvent queueChangeEvent : mQueueChangeEvent) {
                    queueChangeEvent.onAgentStatusChanged(json_serviceCtrl);
                    queueChangeEvent.onAgentServiceInfoNotify(this.getAgentStatus());
                }
                break;

            case 602: // 服务开始通知(坐席收到)
                // Only agents (role 2) get this start notice. When dwParam1 equals this user, the
                // payload adds customerId from dwParam2 and agentId; otherwise it holds only
                // queueId, which is "0" if this user never called enterQueue.
                if (queueOpt.role != 2 || mQueueChangeEvent == null || mQueueChangeEvent.size() <= 0) {
                    break;
                }

                JSONObject json_changeEvent = new JSONObject();
                json_changeEvent.put("queueId", queueId_in + "");

                if (dwParam1 == UserId) {
                    json_changeEvent.put("customerId", dwParam2);
                    json_changeEvent.put("agentId", UserId);
                }
                for (AnyChatQueueChangeEvent queueChangeEvent : mQueueChangeEvent) {
                    queueChangeEvent.onServiceNotify(json_changeEvent);

                }
                AnyChatJournal.info("onServiceNotify = " + json_changeEvent);
                break;

            case 604:// 服务结束通知(客户收到)
                // Only clients (role 0) get this end notice; agentId comes from dwParam1 and
                // customerId is this user. Like 602, it reads queueOpt and needs initQueueOpt
                // first.
                if (queueOpt.role != 0 || mQueueChangeEvent == null || mQueueChangeEvent.size() <= 0) {
                    break;
                }

                JSONObject json_changeEvent_r = new JSONObject();
                json_changeEvent_r.put("queueId", queueId_in + "");
                json_changeEvent_r.put("customerId", UserId);
                json_changeEvent_r.put("agentId", dwParam1);

                for (AnyChatQueueChangeEvent queueChangeEvent : mQueueChangeEvent) {
                    queueChangeEvent.onServiceNotify(json_changeEvent_r);
                }

                AnyChatJournal.info("onServiceNotify = " + json_changeEvent_r);
                break;
        }
    }

    /**
     * sdk跟服务器断开连接的回调
     *
     * @param dwErrorCode ：断开连接的错误码
     * @return void
     */
    public void OnAnyChatLinkCloseMessage(
            int dwErrorCode) {
        // Each pending listener checked here is answered with the disconnect code and then
        // cleared, so a late event cannot answer it a second time.
        if (areasDone != null) {
            areasDone.onSyncAreasDone(new AnyChatResult(dwErrorCode), null);
            areasDone = null;
        }

        if (enterAreaDone != null) {
            enterAreaDone.onEnterAreaDone(new AnyChatResult(dwErrorCode), null);
            enterAreaDone = null;
        }

        if (cancelQueuing != null) {
            cancelQueuing.onCancelQueuingDone(new AnyChatResult(dwErrorCode), null);
            cancelQueuing = null;
        }

        if (leaveAreaDone != null) {
            leaveAreaDone.onLeaveAreaDone(new AnyChatResult(dwErrorCode), null);
            leaveAreaDone = null;
        }
    }


}
