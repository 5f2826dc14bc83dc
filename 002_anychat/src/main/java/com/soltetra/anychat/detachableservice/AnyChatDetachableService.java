/*
 * Keeps one shared list of registered pluggable services and talks to the core SDK through
 * SDKControl with code 104. It sends JSON commands whose "cmd" is 1 to register, 2 to unregister
 * and 4 to send data. Each connect call also installs an event handler on AnyChatSDK. That handler
 * parses each incoming JSON event, finds list entries whose detachable id equals the event's
 * "serverobject", and calls their listener for connect, disconnect or received data. The
 * isFirstRegister flag on each entry decides whether a connect event is passed on, so the handler
 * and callers share it.
 */
package com.soltetra.anychat.detachableservice;

import android.util.Log;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.detachableservice.bean.AnyChatDetachableServiceData;
import com.soltetra.anychat.detachableservice.bean.AnyChatHandleDetachableServiceData;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AnyChatDetachableService  {

    /**
     * Events are matched to entries by detachable id, not by object identity, so two entries with
     * the same id both receive every matching callback; nothing here stops the same object from
     * being added twice.
     */
    private List<AnyChatDetachableServiceData> anyChatDetachableServicesDataList = new ArrayList<>();

    // 单例
    private static volatile AnyChatDetachableService mInstance;

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock see a fully
     * built instance, and the second null check inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static AnyChatDetachableService getInstance() {
        if (mInstance == null) {
            synchronized (AnyChatDetachableService.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatDetachableService();
                }
            }
        }
        return mInstance;
    }


    /**
     * 该方法用于注册插拔式服务
     */
    public String registerDetachableService(AnyChatDetachableServiceData anyChatDetachableServiceData) {
        // The entry is added before the register command is sent, so an event that arrives during
        // or right after the SDKControl call can already find it.
        anyChatDetachableServicesDataList.add(anyChatDetachableServiceData);
        String result = connectToDetachableServer(anyChatDetachableServiceData, 1);
        return result;
    }

    /**
     * 该方法用于注销插拔式服务
     */
    public void unRegisterDetachableService(AnyChatDetachableServiceData anyChatDetachableServiceData) {
        // The entry is removed before the unregister command goes out, so events the SDK reports
        // for this id afterwards no longer reach its listener. List.remove drops only the first
        // equal element, and since the data class does not override equals, that means this same
        // object.
        anyChatDetachableServicesDataList.remove(anyChatDetachableServiceData);
        //注销插拔式服务
        String result = connectToDetachableServer(anyChatDetachableServiceData, 2);
        Log.i("anychar","断开插播式服务" + result);
    }


    /**
     * Builds a JSON object with the keys cmd, serverobject and svrflags; for example, cmd 1, id
     * "svc" and flag 0 give cmd 1, serverobject "svc" and svrflags 0. Returns whatever text
     * SDKControl returns, without inspecting it.
     */
    public String connectToDetachableServer(AnyChatDetachableServiceData anyChatDetachableServiceData, int cmd) {
        JSONObject object = new JSONObject();
        object.put("cmd", cmd);
        object.put("serverobject", anyChatDetachableServiceData.getDetachableId());
        object.put("svrflags", anyChatDetachableServiceData.getServerFlag());
        Log.e("AnyChatDetachable", "connectToDetachableServer: object==" + object.toString());
        String connectToDetachableServerResult =AnyChatCoreSDK.getInstance(null).SDKControl(104, object.toString());
        // A handler is installed again on every register and unregister call. It reads the shared
        // list at event time rather than capturing the current entry, so one handler serves all
        // registered services.
        AnyChatSDK.getInstance().setAnyChatHandleDetachableService(new AnyChatHandleDetachableService() {
            @Override
            public void handleDetachableServiceData(int dwEventType, String szJsonStr) {
                AnyChatCoreSDK.SetSDKOptionString(135, "插拔式接收Data:" + szJsonStr);
                Log.e("AnyChatDetachable", "handleDetachableServiceData:==== " + szJsonStr);
                JSONObject jsonObject = new JSONObject(szJsonStr);
                // Event type 1 reports a register result; only a nonzero errorcode is acted on,
                // and it is forwarded to onAnyChatDetachableServiceConnect as the state, once per
                // matching entry while its flag is true.
                if (jsonObject.has("eventtype") && jsonObject.getInt("eventtype") == 1) { //注册插播式回调
                    if (jsonObject.has("errorcode") && jsonObject.getInt("errorcode") != 0) {
                        for (int i = 0; i < anyChatDetachableServicesDataList.size(); i++) {
                            if (jsonObject.getString("serverobject").equals(anyChatDetachableServicesDataList.get(i).getDetachableId())) {
                                Log.e("AnyChatDetachable", "断开插拔式服务11111111: ===" + jsonObject.toString());
                                // The flag makes the connect callback fire at most once until it
                                // is set true again; in this file that happens only in the status
                                // 1 disconnect branch below, and new entries start with it false.
                                if (anyChatDetachableServicesDataList.get(i).isFirstRegister()) {
                                    Log.e("AnyChatDetachable", "断开插拔式服务22222222: ===" + jsonObject.toString());
                                    anyChatDetachableServicesDataList.get(i).setFirstRegister(false);
                                    anyChatDetachableServicesDataList.get(i).getAnyChatDetachableServiceReceiveEvent().
                                            onAnyChatDetachableServiceConnect(jsonObject.getString("serverobject"),
                                                    jsonObject.getInt("errorcode"));
                                }
                            }
                        }
                    }

                    //连接（断开）插拔式服务
                } else if (jsonObject.has("eventtype") && jsonObject.getInt("eventtype") == 2) {
                    // Status 3 of event type 2 is passed on as a successful connect with state 0,
                    // under the same one-shot flag. Example: a status 1 event with errorcode 0 for
                    // "svc" calls onAnyChatDetachableServiceDisConnect("svc", -1) and sets the
                    // flag; a later status 3 event for "svc" then calls
                    // onAnyChatDetachableServiceConnect("svc", 0) and clears it.
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 3) {
                        for (int i = 0; i < anyChatDetachableServicesDataList.size(); i++) {
                            if (jsonObject.getString("serverobject")
                                    .equals(anyChatDetachableServicesDataList.get(i).getDetachableId())) {
                                Log.e("AnyChatDetachable", "连接插拔式服务11111111: ===" + jsonObject.toString());
                                if (anyChatDetachableServicesDataList.get(i).isFirstRegister()) {
                                    Log.e("AnyChatDetachable", "连接插拔式服务22222222: ===" + jsonObject.toString());
                                    anyChatDetachableServicesDataList.get(i).setFirstRegister(false);
                                    anyChatDetachableServicesDataList.get(i).getAnyChatDetachableServiceReceiveEvent()
                                            .onAnyChatDetachableServiceConnect(jsonObject.getString("serverobject"), 0);
                                }
                            }
                        }

                    } else if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        // Status 1 with errorcode 0 is treated as a disconnect, and the reason
                        // given to the listener is always -1 rather than a value taken from the
                        // event.
                        if (jsonObject.has("errorcode") && jsonObject.getInt("errorcode") == 0) {
                            for (int i = 0; i < anyChatDetachableServicesDataList.size(); i++) {
                                if (jsonObject.getString("serverobject").equals(anyChatDetachableServicesDataList.get(i).getDetachableId())) {
                                    // The next connect result is reported again.
                                    anyChatDetachableServicesDataList.get(i).setFirstRegister(true);
                                    anyChatDetachableServicesDataList.get(i).getAnyChatDetachableServiceReceiveEvent().
                                            onAnyChatDetachableServiceDisConnect(jsonObject.getString("serverobject"), -1);
                                }
                            }
                        }
                    }


                } else { //接收数据回调
                    // Any event that is neither type 1 nor type 2, including one with no eventtype
                    // key, is treated as incoming data.
                    Log.e("AnyChatDetachable", "anyChatDetachableServicesDataList.size()===: " + anyChatDetachableServicesDataList.size());
                    for (int i = 0; i < anyChatDetachableServicesDataList.size(); i++) {
                        Log.e("AnyChatDetachable", "getDetachableId===: " + anyChatDetachableServicesDataList.get(i).getDetachableId());
                        Log.e("AnyChatDetachable", "jsonObject===: " + jsonObject.optString("serverobject"));
                        // The has check keeps events without a serverobject from matching any
                        // entry; each matching listener gets the full raw JSON string, not a
                        // parsed part of it.
                        if (jsonObject.has("serverobject")
                                && jsonObject.getString("serverobject").equals(anyChatDetachableServicesDataList.get(i).getDetachableId())) {
                            anyChatDetachableServicesDataList.get(i).getAnyChatDetachableServiceReceiveEvent()
                                    .onAnyChatDetachableServiceReceiveData(jsonObject.getString("serverobject"), szJsonStr);
                        }
                    }
                }
            }
        });
        return connectToDetachableServerResult;
    }


    /**
     * 向插拔式服务发送数据
     */
    public String sendData(String data, AnyChatDetachableServiceData anyChatDetachableServiceData, String appId) {
        AnyChatHandleDetachableServiceData anyChatHandleDetachableServiceData = new AnyChatHandleDetachableServiceData();
        anyChatHandleDetachableServiceData.setAppid(appId);
        anyChatHandleDetachableServiceData.setUserid(String.valueOf(AnyChatSDK.getInstance().myUserid));
        anyChatHandleDetachableServiceData.setCmd(4);
        anyChatHandleDetachableServiceData.setServerobject(anyChatDetachableServiceData.getDetachableId());
        anyChatHandleDetachableServiceData.setSync(0);
        anyChatHandleDetachableServiceData.setDatabuf(data);
        anyChatHandleDetachableServiceData.setTimeout(3000);

        // Sends command 4 with sync 0 and a fixed timeout of 3000; userid is the current
        // AnyChatSDK myUserid turned into text, so user 1001 gives "1001".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appid", appId);
        jsonObject.put("cmd", 4);
        jsonObject.put("sync", 0);
        jsonObject.put("timeout", 3000);
        jsonObject.put("userid", String.valueOf(AnyChatSDK.getInstance().myUserid));
        jsonObject.put("databuf", data);
        jsonObject.put("serverobject", anyChatDetachableServiceData.getDetachableId());
        // The SDKControl result is returned to the caller unchanged; after the call, the sent JSON
        // and that result are also passed to SetSDKOptionString with code 135.
        String sendDateResult = AnyChatCoreSDK.getInstance(null).SDKControl(104,jsonObject.toString());
        AnyChatCoreSDK.SetSDKOptionString(135, "插拔式发送Data:" + jsonObject.toString());
        AnyChatCoreSDK.SetSDKOptionString(135, "插拔式发送解结果:" + sendDateResult);

        return sendDateResult;
    }

    /**
     * Implemented by callers and stored on each AnyChatDetachableServiceData; the handler
     * installed in connectToDetachableServer invokes all three methods.
     */
    public interface AnyChatDetachableServiceReceiveEvent {
        /**
         * 插播式服务列表中服务注册/注销回调
         */
        void onAnyChatDetachableServiceConnect(String detachableId, int state);

        /**
         * 插播式服务列表中服务接收到数据时回调
         */
        void onAnyChatDetachableServiceReceiveData(String detachableId, String data);

        /**
         * 插播式服务列表中有服务断开时回调
         */
        void onAnyChatDetachableServiceDisConnect(String detachableId, int reason);

    }
}
