/*
 * Forwards business requests to the core SDK as wrapped JSON control commands and matches
 * asynchronous replies to caller callbacks by requestId. asyncTransfer stores the callback, queues
 * a node on the timer task and sends the request. OnAnyChatCoreSDKEvent later delivers the reply
 * through onSuccess and marks the id as answered. If no reply arrives before the node's deadline,
 * the timer task posts a message to the handler, which reports a timeout failure for any callback
 * still registered. syncTransfer sends the same wrapper in synchronous mode and returns the SDK's
 * reply string.
 */
package com.soltetra.anychat.transfer;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.main.AnyChatJournal;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.AnyChatImageUtils;
import com.soltetra.anychat.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 业务中转模块，用以进行业务请求转发和异步回调处理
 */
public class AnyChatBusinessTransfer {

    private static AnyChatBusinessTransfer sInstance = null;
    private AnyChatCoreSDK mAnyChatCoreSDK;

    // 业务中转请求回调Map（key：requestId，value：接口回调）
    private HashMap<String, BusinessTransferCallBack> mCallBacks = new HashMap<>();

    private AnyChatBusinessTimerTask mTimeOutTask;

    // 超时未收到业务请求回调的消息，异步发送
    private Handler mHandler;
    /**
     * Request timeout in seconds. It is copied into each new node and sent to the SDK in
     * milliseconds.
     */
    private int mTimeout = 10;

    /**
     * Negative values reset the timeout to 10 seconds, while zero is kept. Nodes already queued
     * keep the timeout they were created with.
     */
    public void setTimeout(int timeout) {
        if (timeout < 0) {
            mTimeout = 10;
        } else {
            mTimeout = timeout;
        }

    }

    private AnyChatBusinessTransfer() {
        mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        // The no-argument Handler binds to the Looper of the thread that creates the singleton, so
        // timeout failures are delivered on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String requestId = (String) msg.obj;
                // Only what 1, the timeout case, is acted on. A success message needs no work
                // because the callback was already invoked and removed in OnAnyChatCoreSDKEvent.
                if (msg.what == 1) {
                    if (mCallBacks.containsKey(requestId)) {
                        AnyChatCoreSDK.Log("BusinessTransfer Request timed out without response, requestId:" + requestId);
                        mCallBacks.get(requestId).onFailure(new AnyChatResult(1000010, AnyChatErrorMsg.getErrorMsg(1000010)));
                        mCallBacks.remove(requestId);
                    }
                }
            }
        };
        mTimeOutTask = new AnyChatBusinessTimerTask();
        mTimeOutTask.startup();
    }

    /**
     * Lazily creates the singleton with double-checked locking. The first call also starts the
     * timer task's polling thread.
     */
    public static AnyChatBusinessTransfer getInstance() {
        if (sInstance == null) {
            synchronized (AnyChatBusinessTransfer.class) {
                if (sInstance == null)
                    sInstance = new AnyChatBusinessTransfer();
            }
        }

        return sInstance;
    }

    public void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr) {
        AnyChatCoreSDK.Log("BusinessTransfer Response Data: " + szJsonStr);
        // Stays null when the constructor throws, so the block below skips an unparsable reply.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(szJsonStr);
            if (!jsonObject.has("requestId")) {
                AnyChatCoreSDK.Log("BusinessTransfer Response Data no requestId");
                return;
            }
        } catch (Exception e) {
            AnyChatCoreSDK.Log("BusinessTransfer Response Json Exc: " + e.fillInStackTrace());
        }

        if (jsonObject != null) {
            // 回调请求id
            String requestId = jsonObject.optString("requestId");
            // 检查回调请求id正确性
            if (requestId == null || "".equals(requestId))
                return;

            // 返回成功回调
            mTimeOutTask.notifyResult(requestId, true);
            // Marking the id first lets the timer worker remove the node on its next pass instead
            // of at the deadline. A reply whose callback is already gone, for example after a
            // timeout or a cancel, is otherwise ignored.
            if (mCallBacks.containsKey(requestId)) {
                mCallBacks.get(requestId).onSuccess(jsonObject);
                mCallBacks.remove(requestId);
            }

        }
    }

    /**
     * 业务中转请求（异步）
     *
     * @param json     业务中转请求内容，其中requestId（回调Id）为必填字段
     * @param callBack 业务中转异步回调监听接口
     */
    public void asyncTransfer(String json, final BusinessTransferCallBack callBack) {
        if (json == null || callBack == null) return;
        final String requestId;

        // 获取请求Id
        try {
            JSONObject dataJson = new JSONObject(json);
            requestId = dataJson.optString("requestId");

        } catch (Exception e) {
            callBack.onFailure(new AnyChatResult(1000011, AnyChatErrorMsg.getErrorMsg(1000011)));
            AnyChatCoreSDK.Log("BusinessTransfer Request Json Exc:" + e.fillInStackTrace());
            return;
        }

        // A missing or empty requestId fails with the same error code as unparsable JSON, because
        // a reply without it could not be matched.
        if (TextUtils.isEmpty(requestId)) {
            callBack.onFailure(new AnyChatResult(1000011, AnyChatErrorMsg.getErrorMsg(1000011)));
            AnyChatCoreSDK.Log("BusinessTransfer Request requestId is empty");
            return;
        }

        // 将回调接口添加至mCallBacks中
        mCallBacks.put(requestId, callBack);
        // 构建任务节点
        AnyChatBusinessTimerTask.Node node = new AnyChatBusinessTimerTask.Node();
        node.sendTime = System.currentTimeMillis();// 记录发送时间
        node.event = mCallBacks;
        node.timeStamp = mTimeout;
        node.flag = requestId;
        // Runs on the timer task's worker thread and only posts to mHandler. Uptime 0 lies in the
        // past, so the message is delivered as soon as the handler's thread is free.
        node.onResultEvent = new AnyChatBusinessTimerTask.ResultEvent() {
            @Override
            public void handlerMethod(Boolean isSuccess) {
                Message message = mHandler.obtainMessage();
                if (isSuccess) {
                    message.what = 0;
                } else {
                    message.what = 1;
                }
                message.obj = requestId;
                mHandler.sendMessageAtTime(message, 0);
            }

        };
        // 添加请求节点
        mTimeOutTask.addNode(node);

        // 拼装SDKControl所需Json
        JSONObject jsonObject = new JSONObject();
        // sync 0 here versus 1 in syncTransfer selects the mode, and the caller's request travels
        // unchanged as strparam.
        jsonObject.put("sync", 0);
        jsonObject.put("timeout", mTimeout * 1000);
        jsonObject.put("datatype", 10000);
        jsonObject.put("strparam", json);
        json = jsonObject.toString();

        // 处理超长请求打印日志
        handleLongRequest(json);

        mAnyChatCoreSDK.SDKControl(100, json);

    }

    /**
     * 业务中转请求（同步）
     *
     * @param json 业务中转请求内容，其中requestId（回调Id）为必填字段
     * @return 调用SDKControl方法返回内容
     */
    public String syncTransfer(String json) {
        // Returns an empty string when there is no request or no SDK instance. Otherwise the SDK's
        // reply is passed back as is.
        if (json == null) return "";

        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return "";
        }

        // 拼装syncTransfer所需Json
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sync", 1);
        jsonObject.put("timeout", mTimeout * 1000);
        jsonObject.put("datatype", 10000);
        jsonObject.put("strparam", json);
        json = jsonObject.toString();

        // 处理超长请求打印日志
        handleLongRequest(json);
        return mAnyChatCoreSDK.SDKControl(100, json);
    }

    /**
     * Only logs the request and leaves the string sent to the SDK unchanged. Above 1000
     * characters, strparam is re-parsed, and each params value longer than 500 characters that
     * looks like base64 image data is replaced with a placeholder in the logged copy. If strparam
     * cannot be parsed, the exception is printed and the outer object is logged.
     */
    private void handleLongRequest(String jsonRequest) {
        // 处理超长请求打印日志
        if (jsonRequest.length() > 1000) {
            JSONObject jsonObject = new JSONObject(jsonRequest);
            String strparam = jsonObject.optString("strparam");
            try {
                JSONObject object = new JSONObject(strparam);
                if (object.has("params")) {
                    JSONObject objectParams = object.optJSONObject("params");
                    Iterator iterator = objectParams.keys();
                    // 循环遍历params中参数，判断是否为图片base64值
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = objectParams.optString(key);
                        // 判断是否为图片base64值
                        if (value.length() > 500 && AnyChatImageUtils.isImageBase64(value)) {
                            objectParams.put(key, "image base64");
                        }
                    }

                    object.put("params", objectParams);
                    jsonObject.put("strparam", object.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonRequest = jsonObject.toString();
        }
        AnyChatCoreSDK.Log("BusinessTransfer Request Data: " + jsonRequest);

    }

    /**
     * cancelBusinessRequest starts a fresh timer task, and the shutdown that follows tells that
     * replacement's loop to end.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        cancelBusinessRequest();
        mTimeOutTask.shutdown();
    }

    /**
     * Pending callbacks are dropped without being notified. The timer task is replaced by a new
     * one, so later async requests are timed as before.
     */
    public void  cancelBusinessRequest() {
        if (mCallBacks != null) {
            mCallBacks.clear();
        }
        if (mHandler != null) {
            // Drops every timeout notice still queued on the handler.
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mTimeOutTask != null){
            // Shutting down the old task clears its node queue, so none of the pending nodes
            // fires.
            mTimeOutTask.shutdown();
            mTimeOutTask = new AnyChatBusinessTimerTask();
            mTimeOutTask.startup();
        }
    }
}
