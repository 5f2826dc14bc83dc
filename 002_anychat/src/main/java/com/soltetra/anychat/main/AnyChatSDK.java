/*
 * Provides one process-wide facade over AnyChatCoreSDK. It starts the native core, configures the
 * journal, and hands each feature to its own helper object: login, rooms, audio and video streams,
 * calls, queues, recording, snapshots, file and buffer transfer, screen sharing and AI robots. The
 * intended order is: set the static log options, obtain the singleton, call sdkInit, let the login
 * callback record myUserid, and then call the queue, file and record init methods that later calls
 * depend on. registerEvent installs one listener per native callback family. Those listeners read
 * the helper fields when an event arrives, so features set up later still get their events.
 * release unbinds the listeners, shuts the core down and clears the singleton, so the next
 * getInstance builds and initialises a fresh instance.
 */
package com.soltetra.anychat.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatCoreSDKEvent;
import com.soltetra.anychat.AnyChatDataEncDecEvent;
import com.soltetra.anychat.AnyChatObjectEvent;
import com.soltetra.anychat.AnyChatOutParam;
import com.soltetra.anychat.AnyChatPrivateChatEvent;
import com.soltetra.anychat.AnyChatRecordEvent;
import com.soltetra.anychat.AnyChatShareScreenHelper;
import com.soltetra.anychat.AnyChatStateChgEvent;
import com.soltetra.anychat.AnyChatStreamCallBack;
import com.soltetra.anychat.AnyChatTextMsgEvent;
import com.soltetra.anychat.AnyChatTransDataEvent;
import com.soltetra.anychat.AnyChatUserInfoEvent;
import com.soltetra.anychat.AnyChatVideoCallEvent;
import com.soltetra.anychat.ai.AnyChatAI;
import com.soltetra.anychat.ai.AnyChatAIEvent;
import com.soltetra.anychat.ai.AnyChatAIRobot;
import com.soltetra.anychat.ai.newai.AnyChatAINewRobot;
import com.soltetra.anychat.detachableservice.AnyChatHandleDetachableService;
import com.soltetra.anychat.login.AnyChatLogin;
import com.soltetra.anychat.microphone.AnyChatAudioOpt;
import com.soltetra.anychat.microphone.AnyChatMicrophone;
import com.soltetra.anychat.pptcontrol.AnyChatMediaPlayer;
import com.soltetra.anychat.queue.AnyChatCancelQueuingEvent;
import com.soltetra.anychat.queue.AnyChatEnterAreaEvent;
import com.soltetra.anychat.queue.AnyChatEnterQueueEvent;
import com.soltetra.anychat.queue.AnyChatLeaveAreaEvent;
import com.soltetra.anychat.queue.AnyChatQueue;
import com.soltetra.anychat.queue.AnyChatQueueChangeEvent;
import com.soltetra.anychat.queue.AnyChatQueueOpt;
import com.soltetra.anychat.queue.AnyChatServiceCtrlEvent;
import com.soltetra.anychat.queue.AnyChatSyncAreasEvent;
import com.soltetra.anychat.record.AnyChatRecord;
import com.soltetra.anychat.record.AnyChatRecordNotifyEvent;
import com.soltetra.anychat.record.AnyChatRecordOpt;
import com.soltetra.anychat.record.AnyChatRecordTag;
import com.soltetra.anychat.record.AnyChatRecordTagOpt;
import com.soltetra.anychat.record.AnyChatSnapshot;
import com.soltetra.anychat.record.AnyChatSnapshotEvent;
import com.soltetra.anychat.record.AnyChatSnapshotOpt;
import com.soltetra.anychat.remotecontrol.AnyChatRemoteControlEvent;
import com.soltetra.anychat.room.AnyChatRoom;
import com.soltetra.anychat.room.AnyChatRoomEvent;
import com.soltetra.anychat.signature.AnyChatSignature;
import com.soltetra.anychat.transfer.AnyChatBusinessTransfer;
import com.soltetra.anychat.transfer.AnyChatDownloadTask;
import com.soltetra.anychat.transfer.AnyChatFileOpt;
import com.soltetra.anychat.transfer.AnyChatFileReceivedEvent;
import com.soltetra.anychat.transfer.AnyChatFileTransferEvent;
import com.soltetra.anychat.transfer.AnyChatFileUploadEvent;
import com.soltetra.anychat.transfer.AnyChatFileUploadOpt;
import com.soltetra.anychat.transfer.AnyChatNewTransferTask;
import com.soltetra.anychat.transfer.AnyChatReceiveBufferEvent;
import com.soltetra.anychat.transfer.AnyChatServiceBusinessTransfer;
import com.soltetra.anychat.transfer.AnyChatTask;
import com.soltetra.anychat.transfer.AnyChatTaskStatusChangedEvent;
import com.soltetra.anychat.transfer.AnyChatTransBuffer;
import com.soltetra.anychat.transfer.AnyChatTransBufferReceivedEvent;
import com.soltetra.anychat.transfer.AnyChatTransfer;
import com.soltetra.anychat.transfer.AnyChatTransferTask;
import com.soltetra.anychat.transfer.AnyChatUploadTask;
import com.soltetra.anychat.transfer.BusinessTransferCallBack;
import com.soltetra.anychat.util.AnyChatConverterUtils;
import com.soltetra.anychat.util.AnyChatErrorMsg;
import com.soltetra.anychat.util.json.JSONException;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.video.AnyChatCamera;
import com.soltetra.anychat.video.AnyChatVideo;
import com.soltetra.anychat.video.AnyChatVideoOpt;
import com.soltetra.anychat.video.OpenCameraEvent;
import com.soltetra.anychat.videomeeting.AnyChatMeetingEvent;
import com.soltetra.anychat.whiteboard.AnyChatScreenShotEvent;
import com.soltetra.anychat.whiteboard.AnyChatScreenShotHelper;
import com.soltetra.anychat.whiteboard.AnyChatWhiteBoardCoreEvent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class AnyChatSDK {

    /**
     * Build text that both constructors write, followed by AnyChatGlobal.systemInfo, as the second
     * banner line passed to SetSDKOptionString under option 135. getVersionInfo reports the core's
     * own version numbers rather than this field.
     */
    private String SDKVersion = "Android SDK Build Time 20230817";

    private String TAG = null;
    /**
     * Singleton slot, volatile so that the double-checked creation in getInstance publishes a
     * fully built object to other threads. release sets it back to null, and the next getInstance
     * then creates and initialises a new instance. Callers still holding the old reference see its
     * core field nulled.
     */
    private static volatile AnyChatSDK main = null;
    private AnyChatCoreSDK mAnyChatCoreSDK;
    private AnyChatLogin mLogin;
    private AnyChatRoom mRoom;
    private AnyChatVideo mVideo;

    private AnyChatAudioOpt audioOpt;
    private AnyChatQueue queue;
    private AnyChatInitOpt initOpt;
    private AnyChatRecordOpt recordOpt;
    private AnyChatFileOpt fileOpt;
    private AnyChatTransfer transfer;
    private AnyChatTransBuffer transbuffer;
    private AnyChatRecord recordUtils;
    private AnyChatSnapshot snapshot;
    private AnyChatSDKOption sdkOpt;
    private AnyChatRecordTag recordTag;
    /**
     * 登录成功的用户ID
     */
    public int myUserid;
    /**
     * Filled from initOpt.getAppId() during sdkInit and left unchanged by release; public so other
     * classes can read the app id used for this session.
     */
    public String mLoginAppid;
    /**
     * 登录Anychat服务器是否成功的标志
     */
    public boolean mLoginState;

    // 当前平台
    private PlatformEnum.PlatformType mPlatformType = PlatformEnum.PlatformType.PLATFORM_ELSE;
    /**
     * 分享屏幕管理类
     */
    public static AnyChatScreenShotHelper mScreenShotHelper = new AnyChatScreenShotHelper();
    /**
     * 存储userid -- name的对应关系
     */
    private HashMap<Integer, String> name = new HashMap<>();

    /**
     * Static so it can be set before any instance exists. initLogSystem reads this and the two
     * flags below, so a change takes effect only at the next sdkInit. A null path puts the log
     * file in the external storage root.
     */
    private static String logPath;

    /**
     * File and console logging both start enabled; the setters below only change these statics and
     * do not touch a journal that is already running.
     */
    private static boolean log2File = true;
    private static boolean isLog2Console = true;

    private AnyChatBaseEvent mAnyChatBaseEvent;
    private AnyChatCoreSDKEvent mAnyChatCoreSDKEvent;
    private AnyChatDataEncDecEvent mAnyChatDataEncDecEvent;
    private AnyChatObjectEvent mAnyChatObjectEvent;
    private AnyChatPrivateChatEvent mAnyChatPrivateChatEvent;
    private AnyChatRecordEvent mAnyChatRecordEvent;
    private AnyChatStateChgEvent mAnyChatStateChgEvent;
    private AnyChatTextMsgEvent mAnyChatTextMsgEvent;
    private AnyChatTransDataEvent mAnyChatTransDataEvent;
    private AnyChatUserInfoEvent mAnyChatUserInfoEvent;
    private AnyChatVideoCallEvent mAnyChatVideoCallEvent;
    private AnyChatBusinessTransfer mAnyChatBusinessTransfer;
    private AnyChatServiceBusinessTransfer mAnyChatServiceBusinessTransfer;
    private AnyChatSignature mAnyChatSignature;
    private AnyChatMediaPlayer.AnyChatMediaPlayerEvent anyChatMediaPlayerEvent;
    private AnyChatRecordNotifyEvent mAnyChatRecordNotifyEvent;
    private AnyChatWhiteBoardCoreEvent anyChatWhiteBoardCoreEvent;
    private AnyChatMeetingEvent anyChatMeetingEvent;
    /**
     * Copied from the record options on each startRecord and pushed to AnyChatAI both then and
     * again before every AI event, so the AI helper always follows the most recent recording's
     * setting.
     */
    private boolean tagFlag = false;
    private AnyChatHandleDetachableService anyChatHandleDetachableService;

    private AnyChatStreamCallBack mAnyChatStreamCallBack;

    /**
     * Listener sets for events dispatched from registerEvent. Because they are sets, registering
     * the same object twice keeps one entry. Because they are copy-on-write, a dispatch loop works
     * on a snapshot, so a listener added or removed during delivery neither breaks the loop nor
     * changes that delivery.
     */
    private CopyOnWriteArraySet<AnyChatDeviceInitEvent> mDeviceInitEventBox = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<OpenCameraEvent> mOpenCameraEventBox = new CopyOnWriteArraySet<>();

    private CopyOnWriteArraySet<AnyChatLinkCloseEvent> mLinkCloseEventBox = new CopyOnWriteArraySet<>();

    private CopyOnWriteArraySet<AnyChatSessionKeepEvent> mSessionKeepEventBox = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<AnyChatNetworkMonitorEvent> mNetworkMonitorEventBox = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<AnyChatRemoteStreamLoadEvent> mAnyChatRemoteStreamLoadEventBoxes = new CopyOnWriteArraySet<>();

    /**
     * A single slot, unlike the sets above: registering a second remote-control listener replaces
     * the first.
     */
    private AnyChatRemoteControlEvent anyChatRemoteControlEvent;

    public boolean isTagFlag() {
        return tagFlag;
    }

    /**
     * Creates the instance on first use with double-checked locking. The unsynchronised read keeps
     * later calls cheap. The second check inside the lock stops two racing threads from both
     * running the constructor and initialising the native core twice.
     */
    public static AnyChatSDK getInstance() {
        if (null == main) {
            synchronized (AnyChatSDK.class) {
                if (main == null) {
                    main = new AnyChatSDK();
                }
            }
        }
        return main;
    }

    /**
     * Same as getInstance() but hands the context to the core on first creation. Once an instance
     * exists the argument is ignored, so a context passed after another call has created the
     * singleton never reaches AnyChatCoreSDK.
     */
    public static AnyChatSDK getInstance(Context context) {
        if (null == main) {
            synchronized (AnyChatSDK.class) {
                if (main == null) {
                    main = new AnyChatSDK(context);
                }
            }
        }
        return main;
    }

    /**
     * Both constructors fetch the core singleton, initialise it with the device API level and 0,
     * and write a separator line plus the build and system text under option 135. All of this
     * happens before sdkInit has configured the journal.
     */
    private AnyChatSDK() {
        TAG = this.getClass().getPackage().getName();
        mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(null);
        mAnyChatCoreSDK.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
        AnyChatCoreSDK.SetSDKOptionString(135, "--------------------------- New AnyChatSDK Init Log ---------------------------");
        AnyChatCoreSDK.SetSDKOptionString(135, SDKVersion + "\n" + AnyChatGlobal.systemInfo);
    }

    /**
     * Differs from the no-argument constructor only in passing the context to
     * AnyChatCoreSDK.getInstance instead of null.
     */
    private AnyChatSDK(Context context) {
        TAG = this.getClass().getPackage().getName();
        mAnyChatCoreSDK = AnyChatCoreSDK.getInstance(context);
        mAnyChatCoreSDK.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
        AnyChatCoreSDK.SetSDKOptionString(135, "--------------------------- New AnyChatSDK Init Log ---------------------------");
        AnyChatCoreSDK.SetSDKOptionString(135, SDKVersion + "\n" + AnyChatGlobal.systemInfo);
    }

    /**
     * 设置日志文件的保存路径
     * @param logPath 日志文件的保存路径
     * @return 日志文件的保存路径
     */
    public static String setLogPath(String logPath) {
        // Only stores the directory; nothing is created or checked here. initLogSystem appends
        // "/AnychatSdk.log", so passing "/sdcard/app" gives "/sdcard/app/AnychatSdk.log" once
        // sdkInit next runs.
        AnyChatSDK.logPath = logPath;
        return AnyChatSDK.logPath;
    }

    /**
     * 允许日志输出到文件，默认允许
     * @param isLog2File log2File参数
     */
    public static void setLog2File(boolean isLog2File) {
        AnyChatSDK.log2File = isLog2File;
    }

    /**
     * 设置是否允许打印到控制台
     * @param isLog2Console 是否允许打印到控制台
     */
    public static void setLog2Console(boolean isLog2Console) {
        AnyChatSDK.isLog2Console = isLog2Console;
    }

    /**
     * Releases the journal, then enables and configures it, so each sdkInit rebuilds the log setup
     * from the current static settings. The file name goes into a static field of LogConfig, while
     * the console and file flags go on the new instance; both are set before initConfig receives
     * the config.
     */
    private void initLogSystem() {
        AnyChatJournal.release();
        AnyChatJournal.enable(true);
        AnyChatJournal.LogConfig logConfig = new AnyChatJournal.LogConfig();
        logConfig.isLog2Console = isLog2Console;
        logConfig.isLog2File = log2File;
        if (logPath == null) {
            AnyChatJournal.LogConfig.logFileName = Environment.getExternalStorageDirectory() + "/AnychatSdk.log";
        } else {
            AnyChatJournal.LogConfig.logFileName = logPath + "/AnychatSdk.log";
        }
        AnyChatJournal.initConfig(logConfig);
    }

    /**
     * 初始化sdk，规范化使用组件的必备函数
     * 
     * @param initOpt 初始化选项
     * @return AnyChatSDK
     */
    public AnyChatSDK sdkInit(AnyChatInitOpt initOpt) {

        // Logging is set up first so the option dump that follows is recorded. Then the options
        // and app id are stored, all native listeners are bound through registerEvent, and only
        // after that is the AnyChatLogin helper created. Connect and login callbacks that arrive
        // before mLogin exists are dropped by their null checks. Returns the singleton field
        // rather than this; they are the same object when the instance came from getInstance.
        initLogSystem();
        AnyChatJournal.info(initOpt.toStrInitOpt());
        this.initOpt = initOpt;
        mLoginAppid = initOpt.getAppId();
        registerEvent();
        if(null != initOpt){
            mLogin = new AnyChatLogin(initOpt);
        }else{
            AnyChatJournal.error("initOpt = " + initOpt);
        }

        return main;
    }

    /**
     * The stored platform type decides which AnyChatTransBuffer entry point the transfer-buffer
     * callbacks in registerEvent call, so it should be set before buffers arrive.
     */
    public void setPlatform(PlatformEnum.PlatformType platform) {
        mPlatformType = platform;
    }

    public PlatformEnum.PlatformType getPlatform() {
        return mPlatformType;
    }

    /**
     * 进入指定房间
     * @param roomId 房间ID
     * @param password  房间密码
     * @param e 回调接口
     */
    public void enterRoom(String roomId, String password,
                          AnyChatCallbackEvent e){
        // Takes the room singleton into mRoom before entering. This is what makes the room
        // callbacks in registerEvent start forwarding enter, online-user, user-at-room, link-close
        // and text events to it.
        AnyChatJournal.info("roomId = " + roomId + ",password = ***" + ",CallbackEvent = " + e);
        mRoom = AnyChatRoom.getInstance();
        mRoom.enterRoom(roomId,password,e);
    }

    /**
     * 获取房间内在线用户
     * 
     * @return
     */
    public List<Integer> getRoomUsers() {
        // Returns null rather than an empty list when no room has been entered or after leaveRoom.
        // Otherwise it passes the myUserid that the login callback recorded.
        AnyChatJournal.info("");
        List<Integer> roomUsers = null;
        if(null != mRoom){
            roomUsers = mRoom.getRoomUsers(myUserid);
        }else{
            AnyChatJournal.error("mRoom = " + mRoom + ",desc = Not into the room!");
        }
        return roomUsers;
    }

    /**
     * 指定组内人员发送消息 <strong>（请勿使用)</strong>
     * 
     * @param msg 消息体
     * @param targetUsers userids
     */
    public void sendMsg(String msg, List<Integer> targetUsers) {
        AnyChatJournal.info("msg=" + msg + " | targetUsers=" + targetUsers);
        if(null != mRoom){
            mRoom.sendMsg(msg,targetUsers);
        }else{
            AnyChatJournal.error("mRoom = " + mRoom + ",desc = Not into the room!");
        }
    }

    /**
     * 离开房间 <strong>（请勿使用)</strong>
     */
    public void leaveRoom() {
        // Clears mRoom after leaving. Room callbacks then stop being forwarded, and getRoomUsers
        // and sendMsg only log an error until enterRoom runs again.
        AnyChatJournal.info("");
        if(null != mRoom){
            mRoom.leaveRoom();
            mRoom = null;
        }else{
            AnyChatJournal.error("mRoom = " + mRoom  + ",desc = Not into the room!");
        }
    }

    /**
     * 释放资源(请勿使用)
     */
    public void release() {
        // The teardown order matters. The sensor is stopped and the user logged out while the core
        // still exists. removeEvent, which dereferences mAnyChatCoreSDK, runs before Release. Only
        // then are the fields cleared. If the core is already null, only an error is logged and
        // the field resets below still run.
        AnyChatJournal.info("");
        AnyChatCoreSDK.SetSDKOptionString(135, "--------------------------- New AnyChatSDK Release Log ---------------------------");
        if (mAnyChatCoreSDK != null) {
            if (mAnyChatCoreSDK.mSensorHelper != null) {
                mAnyChatCoreSDK.mSensorHelper.DestroySensor();
            }
            mAnyChatCoreSDK.Logout();
            removeEvent();
            mAnyChatCoreSDK.Release();
        } else {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
        }
        // After these resets, methods that guard on mAnyChatCoreSDK return -1 or null. Static
        // state such as the log settings and mScreenShotHelper is left as it is.
        mLoginState = false;
        mRoom = null;
        mAnyChatCoreSDK = null;
        if (mAnyChatBusinessTransfer != null)
            mAnyChatBusinessTransfer = null;
        if (mAnyChatServiceBusinessTransfer != null) {
            mAnyChatServiceBusinessTransfer.release();
            mAnyChatServiceBusinessTransfer = null;
        }
        if (mAnyChatSignature != null) {
            mAnyChatSignature.destorySignatureDialog();
            mAnyChatSignature = null;
        }
        AnyChatJournal.release();
        // Dropping the singleton makes the next getInstance construct a new instance, which runs
        // InitSDK again and starts with an empty name cache and empty listener sets.
        main = null;
    }

    /**
     * 获取麦克风列表
     * 
     * @return 麦克风列表
     */
    public List<AnyChatMicrophone> getMicrophones() {
        AnyChatJournal.info("");
        return AnyChatMicrophone.getMicrophones();
    }
    public List<AnyChatMicrophone> getMicrophones(Context context) {
        AnyChatJournal.info("");
        return AnyChatMicrophone.getMicrophones(context);
    }

    /**
     * 获取本地视频采集设备列表
     * 
     * @return 本地摄像头列表
     * @param context 上下文
     */
    public List<AnyChatCamera> getCameras(Context context) {
        // Also stores the video singleton in mVideo and starts its sensor. Setting mVideo enables
        // the cancel methods and the forwarding of video-call callbacks that depend on that field.
        AnyChatJournal.info("context = " + context);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getCameras();
    }

    /**
     * 设置视频显示选项
     * 
     * @param videoOpt 视频选项
     */
    public int setVideoOpt(AnyChatVideoOpt videoOpt) {
        AnyChatJournal.info(videoOpt.toStrVideoOpt());
        return AnyChatVideo.getInstance().setVideoOpt(videoOpt);
    }

    /**
     * 获取当前video的配置
     * 
     * @return video的配置
     */
    public AnyChatVideoOpt getVideoOpt() {
        AnyChatJournal.info("");
        return AnyChatVideo.getInstance().getVideoOpt();
    }

    /**
     * 获取远程音频流
     * 
     * @param remoteUserId 远端用户的id
     * @return 请求状态
     */
    public int getRemoteAudioStream(int remoteUserId){
        // Returns -1 when there is no core, for example on a reference kept after release.
        // Otherwise it asks the core to open the user's audio by passing 1;
        // cancelRemoteAudioStream makes the same call with 0.
        if (mAnyChatCoreSDK == null)
        {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return -1;
        }else{
            AnyChatJournal.info("remoteUserId=" + remoteUserId);
            return mAnyChatCoreSDK.UserSpeakControl(remoteUserId, 1);
        }
    }

    /**
     * 获取远程音频流Ex
     *
     * @param remoteUserId 远端用户的id
     * @param streamindex 流索引
     * @return 请求状态
     */
    public int getRemoteAudioStreamEx(int remoteUserId,int streamindex){
        if (mAnyChatCoreSDK == null)
        {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return -1;
        }else{
            AnyChatJournal.info("remoteUserId=" + remoteUserId);
            // The Ex form adds the stream index and passes a fixed 0 and an empty string for the
            // last two arguments. cancelRemoteAudioStreamEx differs only in passing 0 instead of
            // 1.
            return mAnyChatCoreSDK.UserSpeakControlEx(remoteUserId, 1, streamindex,0,"");
        }
    }

    /**
     * 取消获取远程音频流
     * 
     * @param remoteUserId 远端用户的id
     * @return 请求状态
     */
    public int cancelRemoteAudioStream(int remoteUserId) {
        if (mAnyChatCoreSDK == null)
        {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return -1;
        }else{
            AnyChatJournal.info("remoteUserId = " + remoteUserId);
            return mAnyChatCoreSDK.UserSpeakControl(remoteUserId, 0);
        }
    }

    /**
     * 取消获取远程音频流Ex
     *
     * @param remoteUserId 远端用户的id
     * @param streamindex 流索引
     * @return 请求状态
     */
    public int cancelRemoteAudioStreamEx(int remoteUserId,int streamindex) {
        if (mAnyChatCoreSDK == null)
        {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return -1;
        }else{
            AnyChatJournal.info("remoteUserId = " + remoteUserId);
            return mAnyChatCoreSDK.UserSpeakControlEx(remoteUserId, 0, streamindex,0,"");
        }
    }

    /**
     * 获取远程视频流
     * 
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @return 请求状态
     */
    public int getRemoteVideoStream(Context context, int remoteUserId,
                                               ViewGroup remoteLayout, boolean isShowOnTop) {
        // Every get-stream method follows one pattern: store the video singleton in mVideo, start
        // its sensor with the given context, and delegate, returning the video helper's status
        // code. Storing mVideo is what lets the cancel methods reach the helper later.
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStream(remoteUserId, remoteLayout, isShowOnTop);
    }

    /**
     * 获取远程视频流
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @param mode 绑定模式
     * @return 请求状态
     */
    public int getRemoteVideoStream(AnyChatVideo.BindMode mode, Context context, int remoteUserId,
                                    ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStream(mode, remoteUserId, remoteLayout, isShowOnTop);
    }

    /**
     * 获取远程视频流 GL
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @param mode 绑定模式
     * @return 请求状态
     */
    public int getRemoteVideoStreamGL(AnyChatVideo.BindMode mode, Context context, int remoteUserId,
                                    ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStreamGL(mode, remoteUserId, remoteLayout, isShowOnTop);
    }


    /**
     * 获取远程虚拟视频流
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @param isOrderOnTop 视频显示是否置顶
     * @return 请求状态
     */
    public int getVirtualRemoteVideoStream(Context context, int remoteUserId,
                                           ViewGroup remoteLayout, boolean isOrderOnTop) {
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getVirtualRemoteVideoStream(remoteUserId, remoteLayout, isOrderOnTop);
    }


    /**
     * 获取远程视频流Ex
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @return 请求状态
     */
    public int getRemoteVideoStreamEx(Context context, int remoteUserId,int streamindex,
                                      ViewGroup remoteLayout, boolean isShowOnTop) {
        // Ex variants add a stream index and always pass 0 and an empty string for the two extra
        // parameters of the video helper, as the matching cancel Ex methods do.
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStreamEx(remoteUserId, streamindex,0,"",remoteLayout, isShowOnTop);
    }

    /**
     * 获取远程视频流Ex
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @param mode 绑定模式
     * @return 请求状态
     */
    public int getRemoteVideoStreamEx(AnyChatVideo.BindMode mode, Context context, int remoteUserId,int streamindex,
                                      ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStreamEx(mode, remoteUserId, streamindex,0,"",remoteLayout, isShowOnTop);
    }

    /**
     * 获取远程视频流Ex GL
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @param mode 绑定模式
     * @return 请求状态
     */
    public int getRemoteVideoStreamExGL(AnyChatVideo.BindMode mode, Context context, int remoteUserId,int streamindex,
                                      ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStreamExGL(mode, remoteUserId, streamindex,0,"",remoteLayout, isShowOnTop);
    }

    /**
     * 重启获取远程视频流
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @return 请求状态
     */
    public int getRemoteVideoStreamRestart(Context context, int remoteUserId,
                                                 ViewGroup remoteLayout, boolean isShowOnTop) {
        // Makes the same call with the same arguments as getRemoteVideoStream. The GL and Ex
        // restart variants below likewise mirror their non-restart counterparts.
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStream(remoteUserId, remoteLayout, isShowOnTop);
    }

    /**
     * 重启获取远程视频流 GL
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @param mode 绑定模式
     * @return 请求状态
     */
    public int getRemoteVideoStreamRestartGL(AnyChatVideo.BindMode mode, Context context, int remoteUserId,
                                           ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStreamGL(mode, remoteUserId, remoteLayout, isShowOnTop);
    }

    /**
     * 重启获取远程视频流Ex
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @return 请求状态
     */
    public int getRemoteVideoStreamRestartEx(Context context, int remoteUserId,int streamindex,
                                             ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStreamEx(remoteUserId, streamindex,0,"",remoteLayout, isShowOnTop);
    }

    /**
     * 重启获取远程视频流Ex
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @param mode 绑定模式
     * @return 请求状态
     */
    public int getRemoteVideoStreamRestartEx(AnyChatVideo.BindMode mode, Context context, int remoteUserId,int streamindex,
                                             ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStreamEx(mode, remoteUserId, streamindex,0,"",remoteLayout, isShowOnTop);
    }

    /**
     * 重启获取远程视频流Ex GL
     *
     * @param context 上下文
     * @param remoteUserId 远端用户的id
     * @param remoteLayout 远端流容器
     * @param mode 绑定模式
     * @return 请求状态
     */
    public int getRemoteVideoStreamRestartExGL(AnyChatVideo.BindMode mode, Context context, int remoteUserId,int streamindex,
                                             ViewGroup remoteLayout, boolean isShowOnTop) {
        AnyChatJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
        mVideo = AnyChatVideo.getInstance();
        mVideo.initSensor(context);
        return mVideo.getRemoteVideoStreamExGL(mode, remoteUserId, streamindex,0,"",remoteLayout, isShowOnTop);
    }

    /**
     *  取消远程视频流
     *
     * @param remoteUserId 远端用户的id
     * @param index 远端用户的播放窗口index
     */
    public void cancelRemoteVideoStream(int remoteUserId,int index) {
        // Cancels through the stored mVideo instead of fetching the singleton. If no stream,
        // getCameras, call or registerVideoCallEvent method has set mVideo on this instance, it
        // only logs an error; the other cancel methods share this behaviour.
        AnyChatJournal.info(",remoteUserId = " + remoteUserId + ",index = " + index);
        if(null != mVideo){
            mVideo.cancelRemoteVideoStream(remoteUserId,index);
        }else{
            AnyChatJournal.error("mVideo = " + mVideo);
        }
    }

    /**
     *  取消远程视频流
     *
     * @param remoteUserId 远端用户的id
     * @param index 远端用户的播放窗口index
     * @param mode 绑定模式
     */
    public void cancelRemoteVideoStream(AnyChatVideo.BindMode mode, int remoteUserId, int index) {
        AnyChatJournal.info(",remoteUserId = " + remoteUserId + ",index = " + index);
        if(null != mVideo){
            mVideo.cancelRemoteVideoStream(mode, remoteUserId,index);
        }else{
            AnyChatJournal.error("mVideo = " + mVideo);
        }
    }

    /**
     *  取消远程视频流GL
     *
     * @param remoteUserId 远端用户的id
     * @param index 远端用户的播放窗口index
     * @param mode 绑定模式
     */
    public void cancelRemoteVideoStreamGL(AnyChatVideo.BindMode mode, int remoteUserId, int index) {
        AnyChatJournal.info(",remoteUserId = " + remoteUserId + ",index = " + index);
        if(null != mVideo){
            mVideo.cancelRemoteVideoStreamGL(mode, remoteUserId,index);
        }else{
            AnyChatJournal.error("mVideo = " + mVideo);
        }
    }

    /**
     *  取消远程视频流Ex
     *
     * @param remoteUserId 远端用户的id
     * @param streamindex 流索引
     */
    public void cancelRemoteVideoStreamEx(int remoteUserId,int streamindex) {
        AnyChatJournal.info(",remoteUserId = " + remoteUserId + ",streamindex = " + streamindex);
        if(null != mVideo){
            mVideo.cancelRemoteVideoStreamEx(remoteUserId,streamindex ,0,"");
        }else{
            AnyChatJournal.error("mVideo = " + mVideo);
        }
    }

    /**
     *  取消远程视频流Ex
     *
     * @param remoteUserId 远端用户的id
     * @param streamindex 流索引
     * @param mode 绑定模式
     */
    public void cancelRemoteVideoStreamEx(AnyChatVideo.BindMode mode, int remoteUserId, int streamindex) {
        AnyChatJournal.info(",remoteUserId = " + remoteUserId + ",streamindex = " + streamindex);
        if(null != mVideo){
            mVideo.cancelRemoteVideoStreamEx(mode, remoteUserId,streamindex,0,"");
        }else{
            AnyChatJournal.error("mVideo = " + mVideo);
        }
    }

    /**
     *  取消远程视频流Ex GL
     *
     * @param remoteUserId 远端用户的id
     * @param streamindex 流索引
     * @param mode 绑定模式
     */
    public void cancelRemoteVideoStreamExGL(AnyChatVideo.BindMode mode, int remoteUserId, int streamindex) {
        AnyChatJournal.info(",remoteUserId = " + remoteUserId + ",streamindex = " + streamindex);
        if(null != mVideo){
            mVideo.cancelRemoteVideoStreamExGL(mode, remoteUserId,streamindex,0,"");
        }else{
            AnyChatJournal.error("mVideo = " + mVideo);
        }
    }

    /**
     * 开启录制
     * 
     * @param recordOpt 录制选项
     * @param recordEvent 录制回调接口
     */

    public int startRecord(AnyChatRecordOpt recordOpt, com.soltetra.anychat.record.AnyChatRecordEvent recordEvent) throws JSONException {
        // Each call replaces recordUtils with a new AnyChatRecord. Completion, segment and insert
        // calls, and the record callbacks in registerEvent, therefore all go to the most recent
        // recording. The tag flag is taken from the options and given to AnyChatAI before
        // recording starts.
        AnyChatJournal.info("recordOpt = " + recordOpt.toString());
        recordUtils = new AnyChatRecord(recordOpt,recordEvent);
        tagFlag = recordOpt.isTagFlag();
        AnyChatAI.getInstance().setTagFlag(tagFlag);
        return recordUtils.startRecord();
    }
    public int startRecord(AnyChatRecordOpt recordOpt, AnyChatRecordNotifyEvent notifyEvent, com.soltetra.anychat.record.AnyChatRecordEvent recordEvent) throws JSONException {
        AnyChatJournal.info("recordOpt = " + recordOpt.toString());
        // Local mode returns -2 and leaves the running recorder in place. The notify listener and
        // the tag flag are updated only for other modes.
        if(recordOpt.getMode() == AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE){
            return -2;
        }else{
            recordUtils = new AnyChatRecord(recordOpt,recordEvent);
            mAnyChatRecordNotifyEvent = notifyEvent;
            tagFlag = recordOpt.isTagFlag();
            AnyChatAI.getInstance().setTagFlag(tagFlag);
            return recordUtils.startRecord();
        }
    }

    /**
     * Both segment methods do nothing until a startRecord has created recordUtils;
     * startSegmentRecord returns null in that case.
     */
    public void completeSegmentRecord(String recordTaskId, String fileName){
        if(recordUtils != null){
            recordUtils.completeSegmentRecord(recordTaskId,fileName);
        }
    }

    public String startSegmentRecord(String fileName){
        if(recordUtils != null){
           return recordUtils.startSegmentRecord(fileName);
        }
        return null;
    }

    /**
     * 上传录像文件参数
     *
     * @param recordOpt
     */

    public int updateRecord(AnyChatRecordOpt recordOpt){
        // Returns 0 when no recording exists, so a 0 alone does not show that the options reached
        // a recorder.
        int state = 0;
        if(recordUtils != null){
            state = recordUtils.uploadRecordOpt(recordOpt);
        }
        return state;
    }

    /**
     * 完成录像
     */
    public int completeRecord() {
        AnyChatJournal.info("completeRecord");
        // -2 means no recorder exists. It is the same code startRecord returns for local mode and
        // insertFileDuringRecord returns when recordUtils is null.
        if(recordUtils != null){
            return recordUtils.completeRecord();
        }else{
            AnyChatJournal.error("recordUtils = " + recordUtils);
            return -2;
        }
    }

    /**
     * 录制时插入文件
     *
     * @param recordindex 录像索引
     * @param streamindex 流索引
     * @param fileName 文件名
     */
    public int insertFileDuringRecord(int recordindex,int streamindex,String fileName){
        AnyChatJournal.info("insertFileDuringRecord：recordindex = " + recordindex + ",streamindex = " + streamindex + ",fileName = " + fileName);
        if(recordUtils != null){
            return recordUtils.insertFileDuringRecord(recordindex,streamindex,fileName);
        }else{
            AnyChatJournal.error("recordUtils = " + recordUtils);
            return -2;
        }
    }

    /**
     * 拍摄快照
     * 
     * @param snapshotEntity 快照选项
     * @param snapshotEvent 快照回调接口
     */
    public int takeSnapShot(AnyChatSnapshotOpt snapshotEntity, final AnyChatSnapshotEvent snapshotEvent) {
        AnyChatJournal.info("snapshotEntity = " + snapshotEntity);
        // A new AnyChatSnapshot replaces the previous one on each call. The snapshot callback in
        // registerEvent forwards to whichever object was created last.
        snapshot = new AnyChatSnapshot();
        return snapshot.takeSnapShot(snapshotEntity, snapshotEvent);
    }

    /**
     * 文件传输
     * 
     * @param userId 用户id
     * @param localPath 本地路径
     * @param intervalTime 上报的间隔时间
     * @param e 传输完成后回调接口
     */
    public AnyChatTask createFileTransferTask(int userId, String localPath, int intervalTime,
                                             AnyChatFileTransferEvent e) {
        // All transfer, upload and download factories need the AnyChatTransfer created by
        // initFileOpt. Before that they log and return null, so callers must handle a null task.
        if (transfer == null){
            AnyChatJournal.error("transfer = " + transfer);
            return null;
        }
        AnyChatJournal.info("userId = " + userId + ",localPath = " + localPath + ",intervalTime = " + intervalTime + ",FileTransferDone" + e);
        AnyChatTransferTask transferTask = transfer.createFileTransferTask(userId, localPath, intervalTime, e);
        return transferTask;
    }

    /**
     * 文件传输
     *
     * @param userId 用户id
     * @param localPath 本地路径
     * @param intervalTime 上报的间隔时间
     * @param e 传输完成后回调接口
     */
    public AnyChatTask createFileNewTransferTask(int userId, String localPath, int intervalTime,
                                              AnyChatFileTransferEvent e) {
        if (transfer == null){
            AnyChatJournal.error("transfer = " + transfer);
            return null;
        }
        AnyChatJournal.info("userId = " + userId + ",localPath = " + localPath + ",intervalTime = " + intervalTime + ",FileTransferDone" + e);
        AnyChatNewTransferTask newTransferTask = transfer.createFileNewTransferTask(userId, localPath, intervalTime, e);
        return newTransferTask;
    }

    /**
     * 文件上传
     * 
     * @param fileUploadOpt
     * @param e
     */
    public AnyChatTask createFileUploadTask(AnyChatFileUploadOpt fileUploadOpt,
                                            AnyChatFileUploadEvent e) {
        if (transfer == null){
            AnyChatJournal.error("transfer = " + transfer);
            return null;
        }
        AnyChatJournal.info("localPath = " + fileUploadOpt.getLocalPath() + ",FileUploadDone = " + e);
        AnyChatUploadTask uploadTask = transfer.createFileUploadTask(fileUploadOpt, e);
        return uploadTask;
    }

    /**
     * 文件上传
     * 
     * @param localPath
     * @param e
     */
    public AnyChatTask createFileUploadTask(String localPath, int intervalTime,
                                            AnyChatFileUploadEvent e) {
        if (transfer == null){
            AnyChatJournal.error("transfer = " + transfer);
            return null;
        }
        AnyChatJournal.info("localPath = " + localPath + ",FileUploadDone = " + e);
        // This overload passes empty strings for the file name and category; the five-argument
        // overload below lets the caller supply both.
        AnyChatUploadTask uploadTask = transfer.createFileUploadTask(localPath, intervalTime, "", "", e);
        return uploadTask;
    }

    public AnyChatTask createFileUploadTask(String localPath, int intervalTime, String filename, String category, AnyChatFileUploadEvent e) {
        if (transfer == null){
            AnyChatJournal.error("transfer = " + transfer);
            return null;
        }
        AnyChatJournal.info("localPath = " + localPath + ",FileUploadDone = " + e);
        AnyChatUploadTask uploadTask = transfer.createFileUploadTask(localPath, intervalTime, filename, category, e);
        return uploadTask;
    }

    public AnyChatTask createNewFileUploadTask(Context context, AnyChatFileUploadOpt uploadOpt, AnyChatFileUploadEvent e){
        if (transfer == null){
            AnyChatJournal.error("transfer = " + transfer);
            return null;
        }
        AnyChatJournal.info("localPath = " + uploadOpt.getLocalPath() + ",FileUploadDone = " + e);
        return transfer.createNewFileUploadTask(context,uploadOpt,e);
    }

    /**
     * 文件下载
     *
     * @param savepath 保存路径
     * @param fileid 文件id
     * @param fileurl 文件url
     * @param filemd5 文件md5
     * @param filetype 文件类型
     * @param intervalTime 文件下载间隔
     * @param e 任务状态
     */
    public AnyChatTask createFileDownloadTask(String savepath,String fileid,String fileurl,String filemd5,int filetype,int intervalTime,AnyChatTaskStatusChangedEvent e) {
        // Returns the AnyChatDownloadTask as the general AnyChatTask type, like the other
        // factories; progress reaches the caller through the given status listener at the given
        // interval.
        if (transfer == null) {
            AnyChatJournal.error("transfer = " + transfer);
            return null;
        }
        AnyChatJournal.info("savepath = " + savepath + ",fileid = " + fileid
                + ",fileurl = " + fileurl + ",filemd5" + filemd5 + ",filetype" + filetype + ",intervalTime" + intervalTime + ",TaskStatusChanged" + e);
        AnyChatDownloadTask downloadTask = transfer.createFileDownloadTask(savepath,fileid,fileurl,filemd5,filetype, intervalTime, e);
        return downloadTask;
    }

    /**
     * 打开摄像头回调
     * @param event
     */

    public void registerOpenCameraEvent(OpenCameraEvent event){
        // Listeners are notified from the core event handler when a type 10 event carries a status
        // field, and receive that integer.
        mOpenCameraEventBox.add(event);
    }

    /**
     * 移除打开摄像头回调
     *
     * @param event
     */

    public void unregisterOpenCameraEvent(OpenCameraEvent event){
        mOpenCameraEventBox.remove(event);
    }
    /**
     * 添加文件接收事件
     * 
     * @param fileReceived 接收文件回调接口
     */
    public void registerFileReceivedEvent(AnyChatFileReceivedEvent fileReceived) {
        // Needs the transfer object from initFileOpt. Without it the listener is not stored
        // anywhere and will never be called, so this only works after initFileOpt.
        if (transfer == null) {
            AnyChatJournal.error("transfer = " + transfer);
            return;
        }
        AnyChatJournal.info("fileReceived = " + fileReceived);
        transfer.registerFileReceivedEvent(fileReceived);
    }

    /**
     * 移除接收文件事件回调接口
     * 
     * @param fileReceived 接收文件回调接口
     */
    public void unregisterFileReceivedEvent(AnyChatFileReceivedEvent fileReceived) {
        if (transfer == null) {
            AnyChatJournal.error("transfer = " + transfer);
            return;
        }
        AnyChatJournal.info("fileReceived = " + fileReceived);
        transfer.unRegisterFileReceivedEvent(fileReceived);
    }

    /**
     * 发送文字或者二进制数据
     * 
     * @param msg 文字数据
     * @param targetUsers 接收方用户ID列表
     * @param time 自定义ID
     * @param e 消息回调接口
     */
    public int transBuffer(String msg, List<Integer> targetUsers, int time,
                                         AnyChatTransBufferReceivedEvent e) {
        // Fetches the buffer singleton on each call and returns -1 only when it is null; otherwise
        // it returns the status from TransBuffer. Incoming buffers are routed through the
        // trans-data listener in registerEvent.
        transbuffer = AnyChatTransBuffer.getInstance();
        if (transbuffer == null){
            AnyChatJournal.error("transbuffer = " + transbuffer);
            return -1;
        }
        AnyChatJournal.info("msg = " + msg + ",targetUsers = " + targetUsers);
        int status = transbuffer.TransBuffer(msg, targetUsers, time, e);
        return status;
    }

    /**
     * 发送文字或者二进制数据Ex
     *
     * @param msg 文字数据
     * @param targetUsers 接收方用户ID列表
     * @param time 自定义ID
     * @param e 消息回调接口
     */
    public int transBufferEx(String msg, List<Integer> targetUsers, int time,
                           AnyChatTransBufferReceivedEvent e) {
        transbuffer = AnyChatTransBuffer.getInstance();
        if (transbuffer == null){
            AnyChatJournal.error("transbuffer = " + transbuffer);
            return -1;
        }
        AnyChatJournal.info("msg = " + msg + ",targetUsers = " + targetUsers);
        int status = transbuffer.TransBufferEx(msg, targetUsers, time, e);
        return status;
    }

    /**
     * 添加接收消息事件
     * 
     * @param receiveBuffer 接收消息回调接口
     */
    public void registerTransBufferEvent(AnyChatReceiveBufferEvent receiveBuffer) {
        AnyChatJournal.info("receiveBuffer = " + receiveBuffer);
        AnyChatTransBuffer.getInstance().registerTransBufferEvent(receiveBuffer);
    }

    /**
     * 移除消息事件
     * 
     * @param receiveBuffer 消息处理回调
     */
    public void unregisterTransBufferEvent(AnyChatReceiveBufferEvent receiveBuffer) {
        AnyChatJournal.info("receiveBuffer = " + receiveBuffer);
        AnyChatTransBuffer.getInstance().unRegisterTransBufferEvent(receiveBuffer);
    }

    /**
     * 设置通讯的超时时间
     * 
     * @param timeout 超时时间
     */
    public void setBusinessTransferTimeout(int timeout) {
        // Each business-transfer method stores the singleton in mAnyChatBusinessTransfer. The core
        // event handler forwards type 100 events only when that field is set, so one of these
        // methods must have run before those events reach the helper.
        mAnyChatBusinessTransfer = AnyChatBusinessTransfer.getInstance();
        mAnyChatBusinessTransfer.setTimeout(timeout);
    }

    /**
     * 异步方式
     * 
     * @param json 发送的json
     * @param callback 异步回调
     */
    public void asyncTransfer(String json, BusinessTransferCallBack callback) {
        mAnyChatBusinessTransfer = AnyChatBusinessTransfer.getInstance();
        mAnyChatBusinessTransfer.asyncTransfer(json, callback);
    }

    /**
     * 同步方式
     * 
     * @param json 传送的json
     * @return 返回的json
     */
    public String syncTransfer(String json) {
        mAnyChatBusinessTransfer = AnyChatBusinessTransfer.getInstance();
        return mAnyChatBusinessTransfer.syncTransfer(json);
    }

    /**
     * 取消业务请求
     */
    public void cancelBusinessRequest() {
        mAnyChatBusinessTransfer = AnyChatBusinessTransfer.getInstance();
        mAnyChatBusinessTransfer.cancelBusinessRequest();
    }

    /**
     * 初始化服务端业务自定义服务
     * 
     * @param serverFlag 服务的flag
     */
    public void initServiceBusinessTransfer(long serverFlag) {
        // Creates the service transfer once; later calls with a different serverFlag keep the
        // first object. The timeout and send methods below do nothing, without logging, until this
        // has run. release clears it after calling its release.
        if (mAnyChatServiceBusinessTransfer == null) {
            mAnyChatServiceBusinessTransfer = AnyChatServiceBusinessTransfer.getInstance(serverFlag);
        }
    }

    /**
     * 服务业务设置的超时时间
     * 
     * @param timeout
     */
    public void setServiceBusinessTransferTimeout(int timeout) {
        if (mAnyChatServiceBusinessTransfer != null) {
            mAnyChatServiceBusinessTransfer.setTimeout(timeout);
        }
    }

    /**
     * 服务端的数据传送
     * 
     * @param json
     * @param callback
     */
    public void asyncServiceTransfer(String json, BusinessTransferCallBack callback) {
        if (mAnyChatServiceBusinessTransfer != null) {
            mAnyChatServiceBusinessTransfer.sendData(json, callback);
        }
    }

    /**
     * 弹出签名框的方式
     * 
     * @param activity
     * @param imagePath
     * @param listener
     *            签名后的结果
     * @return
     */
    public AlertDialog showSignatureDialog(Activity activity, String imagePath,
                                    AnyChatSignature.SignatureListener listener) {
        // Stores the signature singleton so that release can destroy an open dialog, then returns
        // the dialog built by the signature helper.
        mAnyChatSignature = AnyChatSignature.getInstance();
        return mAnyChatSignature.showSignatureDialog(activity, imagePath, listener);
    }

    /**
     * 弹出签名框，可设置弹出框坐标
     * 
     * @param activity
     * @param imagePath
     * @param positionX
     * @param positionY
     * @param listener
     * @return
     */
    public AlertDialog showSignatureDialog(Activity activity, String imagePath, int positionX,
                                         int positionY, AnyChatSignature.SignatureListener listener) {
        mAnyChatSignature = AnyChatSignature.getInstance();
        return mAnyChatSignature.showSignatureDialog(activity, imagePath, positionX, positionY, listener);
    }

    /**
     * 销毁
     */
    public void destorySignatureDialog() {
        mAnyChatSignature = AnyChatSignature.getInstance();
        mAnyChatSignature.destorySignatureDialog();
    }

    /**
     * 请求视频通话
     * 
     * @param userId 用户id
     * @param szUserStr 自定义字符串
     */
    public int requestVideoCall(int userId, String szUserStr) {
        AnyChatJournal.info("userId = " + userId);
        // Call methods store the video singleton in mVideo. The video-call callback in
        // registerEvent forwards incoming events only while that field is set, so events before
        // any such call, stream, camera or registration method are dropped.
        mVideo = AnyChatVideo.getInstance();
        return mVideo.requestVideoCall(userId, szUserStr);
    }

    /**
     * 请求视频通话
     *
     * @param userId 用户id
     */
    public int requestVideoCall(int userId)  {
        AnyChatJournal.info("userId = " + userId);
        mVideo = AnyChatVideo.getInstance();
        // Sends an empty user string; this is the same as calling the two-argument form with "".
        return mVideo.requestVideoCall(userId, "");
    }

    /**
     * 接受视频通话
     *
     * @param userId
     * @return
     */
    public int acceptVideoCall(int userId) {
        AnyChatJournal.info("userId = " + userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.acceptVideoCall(userId);
    }

    /**
     * 接受视频通话
     *
     * @param userId
     * @return
     */
    public int acceptVideoCall(int userId, String szUserStr) {
        AnyChatJournal.info("userId = " + userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.acceptVideoCall(userId, szUserStr);
    }

    /**
     * 拒绝视频通话
     * 
     * @param userId
     * @return
     */
    public int rejectVideoCall(int userId ) {
        AnyChatJournal.info("userId = " + userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.rejectVideoCall(userId);
    }


    /**
     * 拒绝视频通话
     *
     * @param userId
     * @return
     */
    public  int rejectVideoCall(int userId, String szUserStr){
        AnyChatJournal.info("userId = " + userId + "  szUserStr= " + szUserStr);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.rejectVideoCall(userId, szUserStr);
    }
    /**
     * 挂断视频通话
     * 
     * @param userId
     * @return
     */
    public  int hungupVideoCall(int userId){
        AnyChatJournal.info("userId = " + userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.hungupVideoCall(userId);
    }

    /**
     * 挂断视频通话
     *
     * @param userId
     * @return
     */
    public  int hungupVideoCall(int userId,String szUserStr){
        AnyChatJournal.info("userId = " + userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.hungupVideoCall(userId,szUserStr);
    }

    /**
     * 取消呼叫相关方法
     *
     * @param userId 用户id
     */
    public  int cancelVideoCall( int userId) {
        AnyChatJournal.info("userId = " + userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.cancelVideoCall(userId);
    }


    /**
     * 取消呼叫相关方法
     *
     * @param userId 用户id
     */
    public  int cancelVideoCall( int userId, String szUserStr) {
        AnyChatJournal.info("userId = " + userId);
        mVideo = AnyChatVideo.getInstance();
        return mVideo.cancelVideoCall(userId,szUserStr);
    }

    /**
     * 获取区域组
     * 
     * @param onSyncAreasEvent 区域组回调
     */
    public void getAreas(AnyChatSyncAreasEvent onSyncAreasEvent) {
        AnyChatJournal.info("");
        // Queue actions need the AnyChatQueue returned by initQueueOpt. Before that they only log
        // an error, and the given callback is never invoked.
        if (queue != null) {
            queue.getAreas(onSyncAreasEvent);
        } else {
            AnyChatJournal.error("queue=" + queue);
        }
    }

    /**
     * 进入区域
     * 
     * @param areaId 区域id
     * @param onEnterAreaEvent 进入区域组回调
     */
    public void enterArea(String areaId, AnyChatEnterAreaEvent onEnterAreaEvent) {
        AnyChatJournal.info("areaId=" + areaId + "，onenterAreaDone=" + onEnterAreaEvent);
        if (queue != null) {
            queue.enterArea(areaId, onEnterAreaEvent);
        } else {
            AnyChatJournal.error("queue=" + queue);
        }
    }

    /**
     * 加入排队队列
     * @param queueId 队列id
     * @param onEnterQueueEvent 进入排队回调
     */
    public void enterQueue(final String queueId, AnyChatEnterQueueEvent onEnterQueueEvent) {
        // Delegates with an empty user string; the one-argument cancelQueuing below does the same
        // for cancelling.
        enterQueue(queueId,"",onEnterQueueEvent);
    }

    /**
     * 加入排队队列
     * @param queueId 队列id
     * @param userStr 用户字符串
     * @param onEnterQueueEvent 进入排队回调
     */
    public void enterQueue(final String queueId, String userStr, AnyChatEnterQueueEvent onEnterQueueEvent) {
        AnyChatJournal.info("queueId=" + queueId + "，onEnterQueueEvent=" + onEnterQueueEvent);
        if (queue != null) {
            queue.enterQueue(queueId, userStr, onEnterQueueEvent);
        } else {
            AnyChatJournal.error("queue=" + queue);
        }
    }

    /**
     * 取消排队队列
     * 
     * @param onCancelQueuingEvent 取消排队回调
     */
    public void cancelQueuing(AnyChatCancelQueuingEvent onCancelQueuingEvent) {
        cancelQueuing("",onCancelQueuingEvent);
    }
    public void cancelQueuing(String userStr, AnyChatCancelQueuingEvent onCancelQueuingEvent) {
        AnyChatJournal.info("onCancelQueuing=" + onCancelQueuingEvent);
        if (queue != null) {
            queue.cancelQueuing(userStr, onCancelQueuingEvent);
        } else {
            AnyChatJournal.error("queue=" + queue);
        }
    }

    /**
     * 离开区域
     * 
     * @param onLeaveAreaEvent 离开区域回调
     */
    public void leaveArea(AnyChatLeaveAreaEvent onLeaveAreaEvent) {
        AnyChatJournal.info("onLeaveAreaDone=" + onLeaveAreaEvent);
        if (queue != null) {
            queue.leaveArea(onLeaveAreaEvent);
        } else {
            AnyChatJournal.error("queue=" + queue);
        }
    }

    /**
     * 座席服务控制
     * 
     * @param ctrlCode 控制码
     * @param onServiceCtrlEvent 服务控制回调
     */
    public void agentServiceCtrl(AnyChatQueueOpt.AnyChatAgentServiceCtrlCode ctrlCode,
                                 AnyChatServiceCtrlEvent onServiceCtrlEvent) {
        AnyChatJournal.info("ctrlCode=" + ctrlCode + "，onServiceCtrl=" + onServiceCtrlEvent);
        if (queue != null) {
            queue.agentServiceCtrl(ctrlCode, onServiceCtrlEvent);
        } else {
            AnyChatJournal.error("queue=" + queue);
        }
    }

    /**
     * 获取坐席服务状态
     * 
     * @return 坐席服务状态
     */
    public JSONObject getAgentStatus() {
        // Without a queue these getters return null for objects and 0 for counts, so a 0 can mean
        // either that there is no queue or a real count of zero.
        if (queue != null) {
            return queue.getAgentStatus();
        } else {
            return null;
        }
    }

    /**
     * 获得坐席数量
     * 
     * @return 坐席数量
     */
    public int getAgentCount() {
        if (queue != null) {
            return queue.getAgentCount();
        } else {
            return 0;
        }
    }

    /**
     * 获得空闲坐席数量
     * 
     * @return 空闲坐席数量
     */
    public int getIdleAgentCount() {
        if (queue != null) {
            return queue.getIdleAgentCount();
        } else {
            return 0;
        }
    }

    /**
     * 获得区域内坐席数量
     * 
     * @param areaId
     * @return 区域内坐席数量
     */
    public String getAgentCountArea(int areaId) {
        if (queue != null) {
            return queue.getAgentCountArea(areaId);
        } else {
            return null;
        }
    }

    /**
     * 获得队列长度
     * 
     * @param queueId
     * @return 队列长度
     */
    public int getQueueLength(String queueId) {
        if (queue != null) {
            return queue.getQueueLength(queueId);
        } else {
            return 0;
        }
    }

    /**
     * 获得预估的排队等待时间
     * 
     * @param queueId
     * @return 预估的排队等待时间
     */
    public int getQueueTime(String queueId) {
        if (queue != null) {
            return queue.getQueueTime(queueId);
        } else {
            return 0;
        }
    }

    /**
     * 获得用户排队位置
     * 
     * @param queueId 队列ID
     * @return 排队位置
     */
    public int getQueuePos(String queueId) {
        if (queue != null) {
            return queue.getQueuePos(queueId);
        } else {
            return 0;
        }
    }

    /**
     * 获得用户在区域中的排队人数
     * 
     * @param areaId
     * @return 排队人数
     */
    public int getAreaQueueUserCount(String areaId) {
        if (queue != null) {
            return queue.getAreaQueueUserCount(areaId);
        } else {
            return 0;
        }
    }

    /**
     * 获取坐席数量和空闲坐席数量
     * 
     * @param areaId 区域Id
     * @return 坐席数量和空闲坐席数量
     */
    public JSONObject getAgentCount(String areaId) {
        // Returns an empty JSON object when no queue has been initialised. Otherwise the area id
        // text is converted to an int, and both counts are read with ObjectGetIntValue using the
        // same object type and area, differing only in the property number.
        JSONObject jsonObject = new JSONObject();

        if (queue != null) {
            // The counts are those of the area asked for, entered or not.
            int area = AnyChatConverterUtils.toInt(areaId);
            int agentCount = AnyChatCoreSDK.ObjectGetIntValue(4, area, 401);
            jsonObject.put("agentCount", agentCount);
            int idleAgentCount = AnyChatCoreSDK.ObjectGetIntValue(4, area, 406);
            jsonObject.put("idleAgentCount", idleAgentCount);
        }
        return jsonObject;
    }

    /**
     * 注册Room回调接口
     *
     * @param roomEvent 房间回调接口
     */
    public void registerRoomEvent(AnyChatRoomEvent roomEvent){
        AnyChatJournal.info("roomEvent=" + roomEvent);
        // Room listeners live on the AnyChatRoom singleton, so they can be registered before
        // enterRoom sets mRoom.
        AnyChatRoom.getInstance().registerRoomEvent(roomEvent);
    }

    /**
     * 注销Room回调接口
     *
     * @param roomEvent 房间回调接口
     */
    public void unregisterRoomEvent(AnyChatRoomEvent roomEvent){
        AnyChatJournal.info("roomEvent=" + roomEvent);
        AnyChatRoom.getInstance().unregisterRoomEvent(roomEvent);
    }


    /**
     * 注册视频呼叫事件
     * 
     * @param videoCallEvent
     */
    public void registerVideoCallEvent(com.soltetra.anychat.video.AnyChatVideoCallEvent videoCallEvent) {
        AnyChatJournal.info("videoCallEvent=" + videoCallEvent);
        // Besides registering the listener, this sets mVideo, so the video-call callback in
        // registerEvent forwards events even before any call method is used.
        mVideo = AnyChatVideo.getInstance();
        mVideo.registerVideoCallEvent(videoCallEvent);
    }

    /**
     * 注销视频呼叫事件
     * 
     * @param videoCallEvent
     */
    public void unregisterVideoCallEvent(com.soltetra.anychat.video.AnyChatVideoCallEvent videoCallEvent) {
        AnyChatJournal.info("videoCallEvent = " + videoCallEvent);
        mVideo = AnyChatVideo.getInstance();
        mVideo.unregisterVideoCallEvent(videoCallEvent);
    }


    public void registerLinkCloseEvent(AnyChatLinkCloseEvent linkCloseEvent) {
        AnyChatJournal.info("linkCloseEvent = " + linkCloseEvent);
        // Link-close listeners are called from the base event handler with the native error code
        // and the text AnyChatErrorMsg gives for it. They are called after the room and before the
        // queue and transfer helpers.
        if(mLinkCloseEventBox != null){
            mLinkCloseEventBox.add(linkCloseEvent);
        }else{
            AnyChatJournal.error("mLinkCloseEventBox = " + mLinkCloseEventBox);
        }

    }

    public void unregisterLinkCloseEvent(AnyChatLinkCloseEvent linkCloseEvent) {
        AnyChatJournal.info("linkCloseEvent = " + linkCloseEvent);
        if(mLinkCloseEventBox != null){
            mLinkCloseEventBox.remove(linkCloseEvent);
        }else{
            AnyChatJournal.error("mLinkCloseEventBox = " + mLinkCloseEventBox);
        }
    }


    /**
     * 注册远程视频显示回调接口
     * @param remoteStreamLoadEven
     */
    public void registerRemoteStreamLoadEvent(AnyChatRemoteStreamLoadEvent remoteStreamLoadEven){
        AnyChatJournal.info("remoteStreamLoadEven = " + remoteStreamLoadEven);
        if(mAnyChatRemoteStreamLoadEventBoxes != null){
            // Remote stream load listeners are called from the video size change callback with the
            // user id and the new width and height; this class reports a loaded remote video only
            // through that callback.
            mAnyChatRemoteStreamLoadEventBoxes.add(remoteStreamLoadEven);
        }else{
            AnyChatJournal.error("mAnyChatRemoteStreamLoadEventBoxes = " + mAnyChatRemoteStreamLoadEventBoxes);
        }
    }

    /**
     * 注销远程视频显示回调接口
     * @param remoteStreamLoadEven
     */
    public void unregisterRemoteStreamLoadEvent(AnyChatRemoteStreamLoadEvent remoteStreamLoadEven){
        AnyChatJournal.info("remoteStreamLoadEven = " + remoteStreamLoadEven);
        if(mAnyChatRemoteStreamLoadEventBoxes != null){
            mAnyChatRemoteStreamLoadEventBoxes.remove(remoteStreamLoadEven);
        }else{
            AnyChatJournal.error("mAnyChatRemoteStreamLoadEventBoxes = " + mAnyChatRemoteStreamLoadEventBoxes);
        }
    }

    /**
     * 注册会话保持回调
     *
     * @param sessionKeepEvent
     */
    public void registerSessionKeepEvent(AnyChatSessionKeepEvent sessionKeepEvent){
        AnyChatJournal.info("sessionKeepEvent = " + sessionKeepEvent);
        if(mSessionKeepEventBox != null){
            mSessionKeepEventBox.add(sessionKeepEvent);
        }else{
            AnyChatJournal.error("mSessionKeepEventBox = " + mSessionKeepEventBox);
        }
    }


    /**
     * 注销会话保持回调
     *
     * @param sessionKeepEvent
     */
    public void unregisterSessionKeepEvent(AnyChatSessionKeepEvent sessionKeepEvent){
        AnyChatJournal.info("sessionKeepEvent = " + sessionKeepEvent);
        if(mSessionKeepEventBox != null){
            mSessionKeepEventBox.remove(sessionKeepEvent);
        }else{
            AnyChatJournal.error("mSessionKeepEventBox = " + mSessionKeepEventBox);
        }
    }

    /**
     * 注册网路监控回调
     *
     * @param networkMonitorEvent
     */
    public void registerNetworkMonitorEvent(AnyChatNetworkMonitorEvent networkMonitorEvent){
        AnyChatJournal.info("networkMonitorEvent = " + networkMonitorEvent);
        if(null != mNetworkMonitorEventBox){
            mNetworkMonitorEventBox.add(networkMonitorEvent);
        }else{
            AnyChatJournal.error("mNetworkMonitorEventBox = " + mNetworkMonitorEventBox);
        }
    }

    /**
     * 注销网路监控回调
     *
     * @param networkMonitorEvent
     */
    public void unregisterNetworkMonitorEvent(AnyChatNetworkMonitorEvent networkMonitorEvent){
        AnyChatJournal.info("networkMonitorEvent = " + networkMonitorEvent);
        if(null != mNetworkMonitorEventBox){
            mNetworkMonitorEventBox.remove(networkMonitorEvent);
        }else{
            AnyChatJournal.error("mNetworkMonitorEventBox = " + mNetworkMonitorEventBox);
        }
    }

    /**
     * 注册设备检测事件
     *
     * @param deviceInitEvent 设备检测事件
     */
    public void registerDeviceInitEvent(AnyChatDeviceInitEvent deviceInitEvent){
        AnyChatJournal.info("deviceInitEvent = " + deviceInitEvent);
        if(mDeviceInitEventBox != null){
            mDeviceInitEventBox.add(deviceInitEvent);
        }else{
            AnyChatJournal.error("mDeviceInitEventBox = " + mDeviceInitEventBox);
        }
    }

    /**
     * 注销设备检测事件
     *
     * @param deviceInitEvent 设备检测事件
     */
    public void unregisterDeviceInitEvent(AnyChatDeviceInitEvent deviceInitEvent){
        AnyChatJournal.info("deviceInitEvent = " + deviceInitEvent);
        if(mDeviceInitEventBox != null){
            mDeviceInitEventBox.remove(deviceInitEvent);
        }else{
            AnyChatJournal.error("mDeviceInitEventBox = " + mDeviceInitEventBox);
        }
    }

    /**
     * 注册远程操作事件回调
     * @param anyChatRemoteControlEvent 远程操作事件回调
     */
    public void registerRemoteControlEvent(AnyChatRemoteControlEvent anyChatRemoteControlEvent){

        // Replaces any previous listener. The core event handler forwards remote-control events to
        // whichever listener is set when the event arrives.
        this.anyChatRemoteControlEvent = anyChatRemoteControlEvent;
    }

    /**
     * 取消远程操作事件回调
     */
    public void unregisterRemoteControlEvent(){
        if(anyChatRemoteControlEvent != null){
            anyChatRemoteControlEvent = null;
        }
    }

    /**
     * 删除排队列表变更通知回调接口
     *
     * @param queueChangeEvent 排队变更回调
     */
    public void unregisterQueueChangeEvent(AnyChatQueueChangeEvent queueChangeEvent){
        AnyChatJournal.info("queueChangeEvent = " + queueChangeEvent);
        AnyChatQueue.getInstance().unregisterQueueChangeEvent(queueChangeEvent);
    }
    /**
     * 添加排队列表变更通知回调接口
     *
     * @param queueChangeEvent 排队变更回调
     */
    public void registerQueueChangeEvent(AnyChatQueueChangeEvent queueChangeEvent){
        AnyChatJournal.info("queueChangeEvent = " + queueChangeEvent);
        AnyChatQueue.getInstance().registerQueueChangeEvent(queueChangeEvent);
    }

    /**
     * 初始化排队选项
     *
     * @param queueOpt 排队选项
     */
    public void initQueueOpt(AnyChatQueueOpt queueOpt){
        if(null == queueOpt){
            AnyChatJournal.error("queueOpt = " + queueOpt);
        }else{
            AnyChatJournal.info(queueOpt.toStrQueueOpt());
            // Passes the current myUserid, which the login callback sets. Calling this before
            // login hands the queue the field's default of 0.
            queue = AnyChatQueue.getInstance().initQueueOpt(queueOpt,myUserid);
        }
    }

    /**
     * 初始化录制选项
     * @param recordOpt 录制选项
     */
    public void initRecordOpt(AnyChatRecordOpt recordOpt){
        if(null == recordOpt){
            AnyChatJournal.error("recordOpt = " + recordOpt);
        }else{
            AnyChatJournal.info("recordOpt = " + recordOpt);
            // Only stores the options. startRecord takes its own options argument and does not
            // read this field.
            this.recordOpt = recordOpt;
        }
    }

    /**
     * 初始化文件传输
     *
     * @param fileOpt 文件传输选项
     */
    public void initFileOpt(AnyChatFileOpt fileOpt){
        if(null == fileOpt){
            AnyChatJournal.error("fileOpt = " + fileOpt);
        }else {
            AnyChatJournal.info("fileOpt = " + fileOpt);
            // Creates the transfer helper only on the first call. Later calls with other options
            // are logged but have no effect on the helper that already exists.
            if (transfer == null) {
                transfer = new AnyChatTransfer(fileOpt);
            }
        }
    }

    /**
     * 初始化SDKOption属性
     *
     * @param sdkOpt SDKOption属性
     */
    public void initSDKOption(AnyChatSDKOption sdkOpt){
        if(null == sdkOpt){
            AnyChatJournal.error("sdkOpt = " + sdkOpt);
        }else {
            AnyChatJournal.info("sdkOpt = " + sdkOpt);
            this.sdkOpt = sdkOpt;
        }
    }

    /**
     * 设置音频采集属性
     * @param audioOpt
     */
    public void setAudioOpt(AnyChatAudioOpt audioOpt){
        if(null == audioOpt){
            AnyChatJournal.error("audioOpt = " + audioOpt);
        }else {
            AnyChatJournal.info("audioOpt = " + audioOpt);
            // Pushes the options to the microphone before storing them, so getAudioOpt returns the
            // last options passed here, or null if none were ever set.
            AnyChatMicrophone.getMicrophone().setMicrophoneOpt(audioOpt);
            this.audioOpt = audioOpt;
        }
    }

    /**
     * 获取音频属性
     * @return 音频属性
     */
    public AnyChatAudioOpt getAudioOpt(){
        AnyChatJournal.info("");
        return audioOpt;
    }

    /**
     * 是否启用AI降噪
     *
     * @param state 0：关闭降噪 1：开启降噪
     */
    public void setAIDenoiseState(int state){
        // Any value other than 1, not just 0, turns denoise off; for example, a state of 2 is sent
        // as 0.
        if (state == 1){
            AnyChatCoreSDK.SetSDKOptionInt(AnyChatDefineEx.BRAC_SO_AI_DENOISE_STATE, 1);
        }else {
            AnyChatCoreSDK.SetSDKOptionInt(AnyChatDefineEx.BRAC_SO_AI_DENOISE_STATE, 0);
        }
    }

    /**
     * 本地音频插件噪音监测开关
     *
     * @param mode
     */
    public String setNoiseMonitor(boolean mode) {
        // Builds a plugin-control request for the localaudio pipe's audiotoolbox plugin with
        // command setoption and strparam "enable=1" for true or "enable=0" for false. It returns
        // the core's reply text unchanged.
        JSONObject json = new JSONObject();
        json.put("command", "setoption");
        json.put("pipename", "localaudio");
        json.put("pluginname", "audiotoolbox");
        if (mode) {
            json.put("strparam", "enable=1");
        } else {
            json.put("strparam", "enable=0");
        }
        String result = AnyChatCoreSDK.getInstance(null).SDKControl(AnyChatDefineEx.ANYCHAT_SDKCTRL_PLUGINCTRL, json.toString());
        return result;
    }


    /**
     * 获取当前噪音值
     */
    public String getNoiseVolume() {
        // Same request shape as setNoiseMonitor, but with command getoption and optionname
        // noisevolume in place of strparam; the core's reply text is returned as is.
        JSONObject json = new JSONObject();
        json.put("command", "getoption");
        json.put("pipename", "localaudio");
        json.put("pluginname", "audiotoolbox");
        json.put("optionname", "noisevolume");
        String result = AnyChatCoreSDK.getInstance(null).SDKControl(AnyChatDefineEx.ANYCHAT_SDKCTRL_PLUGINCTRL, json.toString());
        return result;
    }

    /**
     * 动态设置麦克风灵敏度
     *
     * @param nmmicsensitivity
     */
    public String setMicSensitivity(int nmmicsensitivity) {
        // The sensitivity is formatted into the optionname value, so 5 gives "nmmicsensitivity=5".
        // The request goes through the same plugin-control code as the other audiotoolbox calls.
        JSONObject json = new JSONObject();
        json.put("command", "setoption");
        json.put("pipename", "localaudio");
        json.put("pluginname", "audiotoolbox");
        json.put("optionname", "nmmicsensitivity=" + nmmicsensitivity);
        String result = AnyChatCoreSDK.getInstance(null).SDKControl(AnyChatDefineEx.ANYCHAT_SDKCTRL_PLUGINCTRL, json.toString());
        return result;
    }

    /**
     * 获取当前麦克风灵敏度
     */
    public String getMicSensitivity() {
        JSONObject json = new JSONObject();
        json.put("command", "getoption");
        json.put("pipename", "localaudio");
        json.put("pluginname", "audiotoolbox");
        json.put("optionname", "nmmicsensitivity");
        String result = AnyChatCoreSDK.getInstance(null).SDKControl(AnyChatDefineEx.ANYCHAT_SDKCTRL_PLUGINCTRL, json.toString());
        return result;
    }

    /**
     * 根据用户id获取用户名
     * 
     * @param userId 用户id
     * @return 返回用户名的json
     */
    public JSONObject getUserInfo(int userId) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return null;
        }
        AnyChatJournal.info("userId = " + userId);
        JSONObject json = new JSONObject();
        // Names are cached per user id after the first core lookup, so later calls return the
        // stored text without asking the core. The cache belongs to this instance and is dropped
        // with it after release.
        if (name.containsKey(userId)) {
            json.put("userName", name.get(userId));
        } else {
            json.put("userName", mAnyChatCoreSDK.GetUserName(userId));
            name.put(userId, json.getString("userName"));
        }
        return json;
    }

    /**
     * 根据用户id获取用户名
     *
     * @param userId 用户id
     * @return 返回用户名
     */
    public String getUserName(int userId){
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return null;
        }
        AnyChatJournal.info("userId = " + userId);
        // Unlike getUserInfo, this always asks the core and neither reads nor fills the name
        // cache.
        return mAnyChatCoreSDK.GetUserName(userId);
    }

    /**
     * 获取SDK版本信息
     * @return 版本信息
     */
    public String getVersionInfo() {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return null;
        }
        AnyChatJournal.info("");
        // Main version 8 and sub version 2, for example, give " V8.2  Build time: " followed by
        // the core's build time text. The leading space and the double space are part of the
        // result.
        return " V" + mAnyChatCoreSDK.GetSDKMainVersion() + "." + mAnyChatCoreSDK.GetSDKSubVersion() + "  Build time: " + mAnyChatCoreSDK.GetSDKBuildTime();
    }

    /**
     * 上下行网络速率相关参数
     * @param remoteUserId 对端用户id
     * @return 上下行网络速率json
     */
    public JSONObject getNetWorkStatusWithUserId(int remoteUserId) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return null;
        }
        // Both rates come from user state 9 and are divided by 1000 as floats, so 256000 becomes
        // "256.0". The upload figure and the state are queried with user id -1; only the download
        // figure uses remoteUserId. The rates are stored as strings and the state as an int.
        float up = (float) mAnyChatCoreSDK.QueryUserStateInt(-1, 9) / 1000;
        float down = (float) mAnyChatCoreSDK.QueryUserStateInt(remoteUserId, 9) / 1000;
        int state = mAnyChatCoreSDK.QueryUserStateInt(-1, 12);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bitRateUp", String.valueOf(up));
        jsonObject.put("bitRateDown", String.valueOf(down));
        jsonObject.put("state", state);
        return jsonObject;
    }

    /**
     * 网络状态
     * 
     * @param userId 用户id
     * @return 网络状态，SDK未初始化时返回-1
     */
    public int getNetworkStatusByUserId(int userId){
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return -1;
        }
        // Returns -1 without a core; otherwise the raw value of user state 12, the same value
        // getNetWorkStatusWithUserId reports as state for id -1.
        return mAnyChatCoreSDK.QueryUserStateInt(userId, 12);
    }

    /**
     * 客户当前的网络详情
     * 
     * @param userId 用户id
     * @return 网络详情状态
     */
    public String getNetWorkDetailInfoWithUserId(int userId) {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return null;
        }
        return mAnyChatCoreSDK.QueryUserStateString(userId, AnyChatDefineEx.BRAC_USERSTATE_NETSTATUSDETAIL);
    }

    /**
     * 设置是否开启网络状态监控
     * 注：开启监控后，监测结果通过AnyChatNetworkMonitorEvent回调给出
     * @param enable 是否开启
     * @param gapSeconds 监测时间间隔
     * @return 是否设置成功
     */
    public int setNetworkMonitorState(int enable,int gapSeconds){
        // Sends enable and gapseconds as JSON text; a put failure is only printed. Results arrive
        // in the network-status branch of the core event handler, which passes the raw JSON to
        // each registered AnyChatNetworkMonitorEvent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable", enable);
            jsonObject.put("gapseconds", gapSeconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParam = jsonObject.toString();
        return AnyChatCoreSDK.SetSDKOptionString(AnyChatDefineEx.BRAC_SO_CORESDK_REALTIMENETMONITOR, jsonParam);
    }

    /**
     * 设置是否开启网络状态监控，监测间隔为5秒
     *
     * 注：开启监控后，监测结果通过AnyChatNetworkMonitorEvent回调给出
     * @param enable 是否开启
     * @return 是否设置成功
     */
    public int setNetworkMonitorState(int enable){
        // Uses a 5-second gap, so setNetworkMonitorState(1) equals setNetworkMonitorState(1, 5).
        return setNetworkMonitorState(enable, 5);
    }

    /**
     * 获取用户的ip地址
     * 
     * @param userid 用户id
     * @return ip地址
     */
    public String getUserIpAddress(int userid)  {
        if (mAnyChatCoreSDK == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mAnyChatCoreSDK);
            return null;
        }
        return mAnyChatCoreSDK.GetUserIPAddr(userid);
    }

    /**
     * 屏幕分享（系统共享）
     * 
     * @param json param参数
     * @param activity 当前活动的activity
     */
    public void openScreenShare(String json, Activity activity) {
        // Uses the system share path of AnyChatShareScreenHelper, passing 1 to open.
        // closeScreenShare passes 0 to the same control call.
        AnyChatShareScreenHelper.getInstance().UserScreenCameraControl(1, json, activity);
    }

    /**
     * 关闭屏幕分享
     * 
     * @param activity 当前活动的activity
     */
    public void closeScreenShare(Activity activity) {
        AnyChatShareScreenHelper.getInstance().UserScreenCameraControl(0, activity);
    }


    /**
     * 设置屏幕分享参数
     *
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 数据来源
     */
    public boolean onRequestResult(int requestCode, int resultCode, Intent data){
        // Hands the result to AnyChatShareScreenHelper. This is separate from onActivityResult
        // below, which serves the shot helper used by openScreenShareWithShot; each answers only
        // for its own helper.
        return AnyChatShareScreenHelper.getInstance().onRequestResult(requestCode, resultCode, data);
    }

    /**
     * 打开屏幕分享
     * @param shareType 分享方式（系统共享/APP内共享）
     * @param json param参数
     * @param activity 当前活动的activity
     */
    public void openScreenShare(AnyChatShareScreenHelper.ScreenShareType shareType,String json,Activity activity){
        // A null or unlisted type only writes a line through AnyChatCoreSDK.Log and opens nothing.
        if(shareType == AnyChatShareScreenHelper.ScreenShareType.InSystem){
            openScreenShare(json,activity);
        }else if(shareType == AnyChatShareScreenHelper.ScreenShareType.InApp){
            AnyChatShareScreenHelper.getInstance().UserScreenShareInApp(1,json,activity);
        }else{
            AnyChatCoreSDK.Log("AnyChat shareType is not correct when open screen share");
        }
    }

    /**
     * 打开屏幕分享
     * @param shareType 分享方式（1：系统共享，2：APP内共享）
     * @param json param参数
     * @param activity 当前活动的activity
     */
    public void openScreenShare(int shareType, String json, Activity activity){
        if(shareType == 1){
            openScreenShare(AnyChatShareScreenHelper.ScreenShareType.InSystem , json, activity);
        }else if(shareType == 2){
            // For in-app sharing a width key is always present. A null or empty json becomes
            // {"width":0}, a json such as {"height":720} gains "width":0, and an existing width is
            // kept.
            JSONObject object = null;
            if(!TextUtils.isEmpty(json)){
                object = new JSONObject(json);
                if(!object.has("width")){
                    object.put("width", 0);
                }
            }
            if(object == null){
                object = new JSONObject();
                object.put("width", 0);
            }
            json = object.toString();
            openScreenShare(AnyChatShareScreenHelper.ScreenShareType.InApp, json ,activity);
        }else{
            AnyChatCoreSDK.Log("AnyChat shareType is not correct when open screen share");
        }
    }

    /**
     * 关闭屏幕共享
     * @param shareType 分享方式（1：系统共享，2：APP内共享）
     * @param activity 当前活动的activity
     */
    public void closeScreenShare(int shareType,Activity activity){
        // Maps 1 and 2 to the enum overload; any other number only writes a log line.
        if(shareType == 1){
            closeScreenShare(AnyChatShareScreenHelper.ScreenShareType.InSystem, activity);
        }else if(shareType == 2){
            closeScreenShare(AnyChatShareScreenHelper.ScreenShareType.InApp, activity);
        }else{
            AnyChatCoreSDK.Log("AnyChat shareType is not correct when close screen share");
        }
    }

    /**
     * 更新当前页面屏幕分享（App内共享）
     * @param activity  当前活动的activity
     */
    public void updateViewScreenShareInApp(Activity activity){
        AnyChatShareScreenHelper.getInstance().UpdateViewScreenShareInApp(activity);
    }

    /**
     * 关闭屏幕共享
     * @param shareType 分享方式（系统共享/APP内共享）
     * @param activity 当前活动的activity
     */
    public void closeScreenShare(AnyChatShareScreenHelper.ScreenShareType shareType, Activity activity){
        if(shareType == AnyChatShareScreenHelper.ScreenShareType.InSystem){
            AnyChatShareScreenHelper.getInstance().UserScreenCameraControl(0, activity);
        }else if(shareType == AnyChatShareScreenHelper.ScreenShareType.InApp){
            AnyChatShareScreenHelper.getInstance().UserScreenShareInApp(0, activity);
        }else{
            AnyChatCoreSDK.Log("AnyChat shareType is not correct when close screen share");
        }
    }

    /**
     * 打开屏幕录制/屏幕共享
     *
     * @param activity 页面
     * @param isScreenShare 是否需要屏幕录制
     * @param json param参数，未设置时默认streamIndex为1，scale为1
     * @param isScreenShot 是否需要截屏
     */
    public void openScreenShareWithShot(Activity activity, boolean isScreenShare, String json,
                                        boolean isScreenShot, AnyChatScreenShotEvent screenShotEvent) {
        if (mScreenShotHelper == null) {
            AnyChatJournal.error("mScreenShotHelper = " + mScreenShotHelper);
            return;
        }
        // Below API 21 the user sees a toast, the refusal is written under option 135, and nothing
        // else in the method runs.
        if (Build.VERSION.SDK_INT < 21) {
            Toast.makeText(activity, "当前手机系统版本过低", Toast.LENGTH_SHORT).show();
            AnyChatCoreSDK.SetSDKOptionString(135,
                    "UserScreenShare The current system version is too low");
            return;
        }

        if (isScreenShare) {
            // The defaults stay when json is null, lacks a key or fails to parse; for example,
            // {"streamIndex":2} gives stream 2 and scale 1. Parsing here uses org.json, unlike the
            // SDK's own JSONObject used elsewhere in the class.
            int streamIndex = 1;
            double scale = 1;
            if (json != null) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                    streamIndex = jsonObject.optInt("streamIndex", 1);
                    scale = jsonObject.optDouble("scale", 1);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
            AnyChatCoreSDK.SetSDKOptionString(135,
                    "UserScreenShare open "  + activity.getClass().getName() + " streamIndex:" + streamIndex + " json:" + json + "  ");

            mScreenShotHelper.setStreamIndex(streamIndex);
            mScreenShotHelper.setScale((float) scale);
            mScreenShotHelper.setScreenShare(true);
        }

        // Screenshot mode sets scale 1 after any share scale, so with both flags true a json scale
        // such as 0.5 ends up as 1.
        if (isScreenShot) {
            mScreenShotHelper.setScreenShotEvent(screenShotEvent);
            mScreenShotHelper.setScale(1);
            mScreenShotHelper.setScreenShot(true);
        }

        // The helper is initialised only once, with the first activity, and opened only when not
        // already running. A later call with other flags updates its settings without reopening
        // the capture.
        if (!mScreenShotHelper.isInitial()) {
            mScreenShotHelper.initScreenHelper(activity);
        }

        if (!mScreenShotHelper.isRunning()) {
            mScreenShotHelper.open();
        }
    }

    /**
     * 关闭屏幕录制/屏幕共享
     *
     * @param activity 页面
     * @param isCloseShare 关闭屏幕分享 true:是，false:否
     * @param isCloseShot 关闭截屏 true:是,false:否
     */
    public void closeScreenShareAndShot(Activity activity, boolean isCloseShare, boolean isCloseShot) {
        if (mScreenShotHelper == null) {
            AnyChatJournal.error("mScreenShotHelper = " + mScreenShotHelper);
            return;
        }
        // closeCapture runs whatever the flags are, so calling with both flags false still closes
        // the capture and leaves the share and shot settings untouched.
        AnyChatCoreSDK.SetSDKOptionString(135, "UserScreenShare close " + activity.getClass().getName());

        if(isCloseShare) {
            mScreenShotHelper.setScreenShare(false);
        }
        if(isCloseShot) {
            mScreenShotHelper.setScreenShot(false);
            mScreenShotHelper.setScreenShotEvent(null);
        }
        mScreenShotHelper.closeCapture();
    }

    /**
     * onActivityResult 返回码处理
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data 数据
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false only when the static helper is null; otherwise it returns what the helper
        // decides about the result.
        if (mScreenShotHelper == null) {
            AnyChatJournal.error("mAnyChatCoreSDK = " + mScreenShotHelper);
            return false;
        }
        return mScreenShotHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置媒体播放状态回调
     * @param anyChatMediaPlayerEvent 播放状态回调
     */
    public void setMediaPlayByPptStream(AnyChatMediaPlayer.AnyChatMediaPlayerEvent anyChatMediaPlayerEvent){
        // The stored listener receives media play status from type 30 core events, as the integer
        // parsed from the playevent field, with an empty message.
        this.anyChatMediaPlayerEvent = anyChatMediaPlayerEvent;
    }

    /**
     * 设置白板回调
     * @param anyChatWhiteBoardCoreEvent 白板回调
     */
    public void setWhiteBoardCoreEvent(AnyChatWhiteBoardCoreEvent anyChatWhiteBoardCoreEvent){
        // Whiteboard and meeting listeners share type 32 core events and are selected by the cmd
        // field of the JSON. Each has a single slot that a new set call replaces.
        this.anyChatWhiteBoardCoreEvent = anyChatWhiteBoardCoreEvent;
    }

    /**
     * 移除白板回调
     */
    public void removeWhiteBoardCoreEvent(){
        if(anyChatWhiteBoardCoreEvent != null){
            anyChatWhiteBoardCoreEvent = null;
        }
    }

    public void setAnyChatMeetingEvent(AnyChatMeetingEvent anyChatMeetingEvent) {
        this.anyChatMeetingEvent = anyChatMeetingEvent;
    }

    public void removeAnyChatMeetingEvent(){
        if(anyChatMeetingEvent != null){
            anyChatMeetingEvent = null;
        }
    }

    /**
     * When set, this handler receives the raw JSON of type 104 core events; the remove method
     * below empties the slot.
     */
    public void setAnyChatHandleDetachableService(AnyChatHandleDetachableService anyChatHandleDetachableService){
        this.anyChatHandleDetachableService = anyChatHandleDetachableService;
    }
    public void removeAnyChatHandleDetachableService(){
        if(anyChatHandleDetachableService != null){
            anyChatHandleDetachableService = null;
        }
    }

    /**
     * 创建AI机器人
     * @param anyChatAIEvent AI事件回调
     * @return AnyChatAIRobot
     */
    public AnyChatAIRobot createRobot(AnyChatAIEvent anyChatAIEvent){
        // Robot calls pass straight to the AnyChatAI singleton, which also receives every type 102
        // core event from registerEvent.
        return AnyChatAI.getInstance().createRobot(anyChatAIEvent);
    }
    public AnyChatAINewRobot createNewRobot(AnyChatAIEvent anyChatAIEvent){
        return AnyChatAI.getInstance().createNewRobot(anyChatAIEvent);
    }

    /**
     * 创建AI机器人，并设置参数
     * @param aiInfo json参数
     * @param anyChatAIEvent AI事件回调
     * @return AnyChatAIRobot
     */
    public AnyChatAIRobot createRobot(String aiInfo,AnyChatAIEvent anyChatAIEvent){
        return AnyChatAI.getInstance().createRobot(aiInfo,anyChatAIEvent);
    }

    public List<AnyChatAIRobot> getAllRobot() {
        return AnyChatAI.getInstance().getAllRobot();
    }
    public void destroyRobot(String robotId) {
        AnyChatAI.getInstance().destroyRobot(robotId);
    }
    public void destroyAllRobot() {
        AnyChatAI.getInstance().destroyAllRobot();
    }

    /**
     * Record tag calls pass straight to the AnyChatRecordTag singleton and return its codes. They
     * do not use recordUtils or startRecord.
     */
    public int startRecordTag(String fileName, String tradeNo){
        return AnyChatRecordTag.getInstance().startRecordTag(fileName,tradeNo);
    }

    public int addRecordTags(AnyChatRecordTagOpt anyChatRecordTagOpt, boolean addSdk, int flags) {
        return AnyChatRecordTag.getInstance().addRecordTags(anyChatRecordTagOpt, addSdk, flags);
    }

    public int addRecordTag(AnyChatRecordTagOpt anyChatRecordTagOpt) {
        return AnyChatRecordTag.getInstance().addRecordTag(anyChatRecordTagOpt);
    }

    public int completeRecordTag(int recordIndex) {
        return AnyChatRecordTag.getInstance().completeRecordTag(recordIndex);
    }

    public int completeRecordTags(int recordIndex, boolean addSdk) {
        return AnyChatRecordTag.getInstance().completeRecordTags(recordIndex, addSdk);
    }

    public void recordTags(JSONObject jsonObject) {
        // Sends the object's JSON text through SDKControl with code 71 and writes both the request
        // and the core's reply under option 135. The reply is not returned to the caller.
        String params = jsonObject.toString();
        String result = AnyChatCoreSDK.getInstance(null).SDKControl(71, params);
        AnyChatCoreSDK.SetSDKOptionString(135,
                "recordTags==>params:" + params + "="+ result);
    }

    public String getRecordTagData() {
        return AnyChatRecordTag.getInstance().getRecordTagData();
    }

    public String getNewTaskId() {
        // Returns the string the core holds for option 29, unchanged.
        return AnyChatCoreSDK.GetSDKOptionString(29);

    }

    /**
     * Builds one anonymous listener per native callback family and binds them all to the core at
     * the end; removeEvent later removes these same objects. The listeners read mLogin, mRoom,
     * queue, transfer, recordUtils, snapshot and mVideo when an event arrives, so a feature's
     * events are dropped until its field is set.
     */
    private void registerEvent() {
        AnyChatJournal.info("");
        mAnyChatBaseEvent = new AnyChatBaseEvent() {
            @Override
            public void OnAnyChatConnectMessage(boolean bSuccess) {
                //连接结果
                if (null != mLogin) {
                    mLogin.OnAnyChatConnectMessage(bSuccess);
                    AnyChatJournal.debug("===Success=" + bSuccess);
                }
            }

            @Override
            public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
                // Handled only once sdkInit has created mLogin. myUserid then takes the reported
                // id even on failure, and mLoginState is true only for error code 0.
                if (null != mLogin) {
                    myUserid = dwUserId;
                    if (0 == dwErrorCode) {
                        mLoginState = true;
                    } else {
                        mLoginState = false;
                    }
                    mLogin.OnAnyChatLoginMessage(dwUserId, dwErrorCode);
                    AnyChatJournal.debug("===dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode);
                }
            }

            @Override
            public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
                if (null != mRoom) {
                    mRoom.OnAnyChatEnterRoomMessage(dwRoomId, dwErrorCode);
                    AnyChatJournal.debug("===dwRoomId=" + dwRoomId + "  dwErrorCode=" + dwErrorCode);
                }
            }

            @Override
            public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
                if (null != mRoom) {
                    mRoom.OnAnyChatOnlineUserMessage(dwUserNum, dwRoomId);
                    AnyChatJournal.debug("===dwUserNum=" + dwUserNum + "  dwRoomId=" + dwRoomId);
                }
            }

            @Override
            public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
                if (null != mRoom) {
                    mRoom.OnAnyChatUserAtRoomMessage(dwUserId, bEnter);
                    AnyChatJournal.debug("===dwUserId=" + dwUserId + "  bEnter=" + bEnter);
                }
            }

            @Override
            public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
                // Connection loss always clears mLoginState, then notifies the room, the
                // link-close listeners, the queue and the transfer helper, in that order. The try
                // wraps the whole listener loop, so an exception from one listener skips the
                // listeners after it but not the queue and transfer notices.
                mLoginState = false;
                if (null != mRoom) {
                    mRoom.OnAnyChatLinkCloseMessage(dwErrorCode);
                }
                try {
                    for(AnyChatLinkCloseEvent onLinkCloseEvent : mLinkCloseEventBox){
                        onLinkCloseEvent.onLinkCloseStatus(dwErrorCode, AnyChatErrorMsg.getErrorMsg(dwErrorCode));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != queue) {
                    queue.OnAnyChatLinkCloseMessage(dwErrorCode);
                }
                if (transfer != null) {
                    transfer.OnAnyChatLinkCloseMessage(dwErrorCode);
                }
            }
        };

        // Dispatches by event type. Types 100, 12, 102, 10, 13, 32 and 104 return after their
        // branch. The other handled types fall through to the later checks, each of which acts
        // only when its own type matches.
        mAnyChatCoreSDKEvent = new AnyChatCoreSDKEvent() {
            @Override
            public void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr) {
                JSONObject jsonObject = null;
                // An empty playevent ends the whole handler early. Otherwise the value is
                // converted with Integer.valueOf and passed to the media player listener, if one
                // is set.
                if (dwEventType == 30) { //媒体播放状态事件
                    try {
                        jsonObject = new JSONObject(szJsonStr);
                        if (jsonObject.has("playevent")) {
                            String playEvent = jsonObject.optString("playevent");
                            if (TextUtils.isEmpty(playEvent)) {
                                return;
                            }
                            if (anyChatMediaPlayerEvent != null) {
                                anyChatMediaPlayerEvent.onPlayStatus(Integer.valueOf(playEvent),"");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Business transfer events are passed on only when one of the business-transfer
                // methods has set mAnyChatBusinessTransfer; otherwise they are dropped.
                if (dwEventType == 100) {//业务传输处理
                    if (mAnyChatBusinessTransfer != null) {
                        mAnyChatBusinessTransfer.OnAnyChatCoreSDKEvent(dwEventType, szJsonStr);
                    }
                    return;
                }
                if (dwEventType == 12) {//文件传输处理
                    AnyChatCoreSDK.SetSDKOptionString(135,
                            "AnyChatCoreSDKEventCallBack AnyChatTransFile:"  +  szJsonStr);
                    if (transfer != null) {
                        transfer.OnAnyChatTransFile(szJsonStr);
                    }
                    return;
                }
                // Reapplies the current tagFlag before each AI event, so AnyChatAI sees the value
                // from the latest startRecord.
                if (dwEventType == 102) {//AI事件
                    AnyChatAI.getInstance().setTagFlag(tagFlag);
                    AnyChatAI.getInstance().onAIEvent(szJsonStr);
                    return;
                }
                // Each registered OpenCameraEvent receives the status integer; an event without a
                // status field reaches no listener.
                if(dwEventType == 10){
                    JSONObject json = new JSONObject(szJsonStr);
                    if (json.has("status")) {
                        int status = json.getInt("status");
                        for (OpenCameraEvent event : mOpenCameraEventBox) {
                            event.status(status);
                        }
                    }
                    return;
                }
                //录像状态通知
                if(dwEventType == 13){
                    AnyChatCoreSDK.SetSDKOptionString(135,
                            "AnyChatRecordStatusNotifyEvent:"  +  szJsonStr);
                    if(mAnyChatRecordNotifyEvent != null){
                        JSONObject json=new JSONObject(szJsonStr);
                        // A missing errorcode is passed as 0 in the AnyChatResult, together with
                        // the full parsed JSON.
                        int errorcode = 0;
                        if(json.has("errorcode"))
                            errorcode = json.getInt("errorcode");
                        mAnyChatRecordNotifyEvent.onRecordStatusDone(new AnyChatResult(errorcode),json);//录像状态数据回调
                    }
                    return;
                }
                // The cmd field picks the target: "whiteboardcmd" goes to the whiteboard listener
                // and "meetingcmd" to the meeting listener, each only if set. The raw JSON is
                // passed on and also written to the Android log.
                if (dwEventType == 32) {
                    JSONObject json = new JSONObject(szJsonStr);

                    if (anyChatWhiteBoardCoreEvent != null && "whiteboardcmd".equals(json.getString("cmd"))) {
                        anyChatWhiteBoardCoreEvent.OnAnyChatCoreSDKEvent(dwEventType,szJsonStr);
                        Log.i("DevLog","白板：:"  + szJsonStr);
                    } if(anyChatMeetingEvent != null &&  "meetingcmd".equals(json.getString("cmd"))){
                        anyChatMeetingEvent.OnAnyChatCoreSDKEvent(dwEventType,szJsonStr);
                        Log.i("DevLog","视频会议：:"  + szJsonStr);
                    }
                    return;
                }
                // Passed on as raw JSON only when a detachable-service handler has been set.
                if (dwEventType == 104) {
                    if (anyChatHandleDetachableService != null){
                        anyChatHandleDetachableService.handleDetachableServiceData(dwEventType,szJsonStr);
                    }
                    return;
                }
                // Only events whose userid equals myUserid reach the session-keep listeners. A
                // missing userid reads as 0, and an empty status ends the handler.
                if (dwEventType == 2){
                    AnyChatCoreSDK.SetSDKOptionString(135,
                            "AnyChatCoreSDKEventCallBack SessionKeep:"  +  szJsonStr);
                    try {
                        jsonObject = new JSONObject(szJsonStr);
                        if (jsonObject.has("status")) {
                            String status = jsonObject.optString("status");
                            String errorcode = jsonObject.optString("errorcode");
                            int userid = jsonObject.optInt("userid");
                            if (TextUtils.isEmpty(status)) {
                                return;
                            }
                            if(userid == myUserid){
                                for (AnyChatSessionKeepEvent onSessionKeepEvent : mSessionKeepEventBox) {
                                    onSessionKeepEvent.onSessionKeep(new AnyChatResult(Integer.valueOf(errorcode),status));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //录像状态变化
                if(dwEventType == 4){
                    AnyChatCoreSDK.SetSDKOptionString(135,
                            "AnyChatCoreSDKEventRecordStatus:"  +  szJsonStr);
                    // statuscode 1 calls the recorder's prepare callback and 2 its start callback,
                    // both with result 0. Any other code, including a missing one that reads as 0,
                    // is ignored.
                    JSONObject json=new JSONObject(szJsonStr);
                    int statuscode=json.optInt("statuscode");
                    if(statuscode==1){
                        if(recordUtils != null){
                            recordUtils.OnAnyChatRecordPrepare(new AnyChatResult(0),json);
                        }
                    }else if(statuscode==2){
                        if(recordUtils != null){
                            recordUtils.OnAnyChatRecordStart(new AnyChatResult(0),json);
                        }
                    }
                }

                if(dwEventType  == 33){
                    AnyChatCoreSDK.SetSDKOptionString(135,
                            "AnyChatCoreSDKEvent DeviceInitial:"  +  szJsonStr);
                    // The message is the device type text followed directly by the error text for
                    // the code, with no separator. Each device-init listener gets it as a failure
                    // result.
                    JSONObject json=new JSONObject(szJsonStr);
                    int errorcode = json.optInt("errorcode");
                    String type = json.optString("devicetype");
                    String errorMsg = type  + AnyChatErrorMsg.getErrorMsg(errorcode);
                    try {
                        for(AnyChatDeviceInitEvent onDeviceInitEvent: mDeviceInitEventBox){
                            onDeviceInitEvent.onDeviceInitFailed(new AnyChatResult(errorcode,errorMsg));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // Remote-control events go to the single listener slot if it is set. This check
                // and the network check below run after the type 2, 4 and 33 handling, which does
                // not return.
                if(dwEventType  == AnyChatDefineEx.ANYCHAT_CORESDKEVENT_REMOTECONTROL){
                    if(anyChatRemoteControlEvent != null){
                        anyChatRemoteControlEvent.OnAnyChatRemoteControlEvent(dwEventType,szJsonStr);
                    }
                }
                // Each network monitor listener gets the raw JSON after it has been written under
                // option 135.
                if(dwEventType == AnyChatDefineEx.ANYCHAT_CORESDKEVENT_NTWORKSTATUS){
                    AnyChatCoreSDK.SetSDKOptionString(135,
                            "AnyChatCoreSDKEventCallBack networkMonitorEvent:"  + szJsonStr);
                    for(AnyChatNetworkMonitorEvent networkMonitorEvent:mNetworkMonitorEventBox){
                        networkMonitorEvent.onNetworkChange(szJsonStr);
                    }
                }
            }
        };

        // The data hook returns 0 and leaves the buffer and the out parameter untouched.
        mAnyChatDataEncDecEvent = new AnyChatDataEncDecEvent() {

            @Override
            public int OnAnyChatDataEncDec(int userid, int flags, byte[] lpBuf, int dwLen, AnyChatOutParam outParam) {
                return 0;
            }
        };

        // Object events go to the queue helper only after initQueueOpt; they are written to the
        // Android log under the tag CMD either way.
        mAnyChatObjectEvent = new AnyChatObjectEvent() {
            @Override
            public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType,
                                             int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {
                Log.e("CMD", dwEventType + "=dwEventType--OnAnyChatObjectEvent--dwObjectType=" + dwObjectType);
                if (null != queue) {
                    queue.OnAnyChatObjectEvent(dwObjectType, dwObjectId, dwEventType, dwParam1, dwParam2,
                            dwParam3, dwParam4, strParam);
                    AnyChatJournal.debug("===dwObjectType=" + dwObjectType + "  dwObjectId=" + dwObjectId + "  dwEventType=" + dwEventType);
                }

            }
        };

        // Private chat requests, replies and exits are received but not acted on.
        mAnyChatPrivateChatEvent = new AnyChatPrivateChatEvent() {
            @Override
            public void OnAnyChatPrivateRequestMessage(int dwUserId, int dwRequestId) {

            }

            @Override
            public void OnAnyChatPrivateEchoMessage(int dwUserId, int dwErrorCode) {

            }

            @Override
            public void OnAnyChatPrivateExitMessage(int dwUserId, int dwErrorCode) {

            }
        };

        mAnyChatRecordEvent = new AnyChatRecordEvent() {
            @Override
            public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode,
                                             final String lpFileName, int dwElapse, int dwFlags, int dwParam, String lpUserStr) {
                // Record and snapshot callbacks go to the latest object created by startRecord or
                // takeSnapShot; without one they are dropped.
                if(recordUtils != null){
                    recordUtils.OnAnyChatRecordEvent(dwUserId, dwErrorCode, lpFileName, dwElapse, dwFlags, dwParam, lpUserStr);
                    AnyChatJournal.debug("===dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode + "  lpFileName=" + lpFileName + "  dwElapse="+ dwElapse + "  dwFlags=" + dwFlags +"  dwParam=" + dwParam + "  lpUserStr=" + lpUserStr);
                }

            }

            @Override
            public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam, String lpUserStr) {
                if(snapshot != null){
                    snapshot.OnAnyChatSnapshotEvent(dwUserId, dwErrorCode, lpFileName,dwFlags,dwParam,lpUserStr);
                    AnyChatJournal.debug("===dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode + "  lpFileName=" + lpFileName + "  dwFlags=" + dwFlags +"  dwParam=" + dwParam + "  lpUserStr=" + lpUserStr);
                }
            }
        };

        // State change notices are ignored, except for video size changes, which are handled at
        // the end of this listener.
        mAnyChatStateChgEvent = new AnyChatStateChgEvent() {
            @Override
            public void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenMic) {

            }

            @Override
            public void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState) {

            }

            @Override
            public void OnAnyChatChatModeChgMessage(int dwUserId, boolean bPublicChat) {

            }

            @Override
            public void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState) {

            }

            @Override
            public void OnAnyChatP2PConnectStateMessage(int dwUserId, int dwState) {

            }

            @Override
            public void OnAnyChatVideoSizeChgMessage(int dwUserId, int dwWidth, int dwHeight) {
                // A video size change notifies the remote stream load listeners: each gets the
                // user id, width and height. An exception from one listener stops the rest of the
                // loop.
                AnyChatCoreSDK.Log("AnyChatVideoSizeChgMessage UserId=" + dwUserId  + " Width=" + dwWidth + " Height=" + dwHeight);
                try {
                    for (AnyChatRemoteStreamLoadEvent onRemoteStreamLoadEvent : mAnyChatRemoteStreamLoadEventBoxes) {
                        onRemoteStreamLoadEvent.onLoadVideoSucess(dwUserId, dwWidth, dwHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        };
        mAnyChatTextMsgEvent = new AnyChatTextMsgEvent() {
            @Override
            public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message) {
                // Text messages reach the room helper only while mRoom is set, which is between
                // enterRoom and leaveRoom.
                if (null != mRoom) {
                    mRoom.OnAnyChatTextMessage(dwFromUserid, dwToUserid, bSecret, message);
                    AnyChatJournal.debug("===dwFromUserid=" + dwFromUserid + "  dwToUserid=" + dwToUserid +"  bSecret=" + bSecret + "  message=" + message);
                }
            }
        };
        mAnyChatTransDataEvent = new AnyChatTransDataEvent() {

            @Override
            public void OnAnyChatTransFile(int dwUserid, String FileName, String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {

            }

            @Override
            public void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen) {
                // The platform set through setPlatform selects the entry point. For the one
                // platform type checked here the alternative method is used; otherwise the regular
                // one is called with false as the last argument.
                if (mPlatformType == PlatformEnum.PlatformType.PLATFORM_ELSE_PINGAN) {
                    AnyChatTransBuffer.getInstance().OnAnyChatTransBufferForPingan(dwUserid, lpBuf, dwLen, false);
                } else {
                    AnyChatTransBuffer.getInstance().OnAnyChatTransBuffer(dwUserid, lpBuf, dwLen, false);
                }
                AnyChatJournal.debug("===dwUserid=" + dwUserid + "  lpBuf=" + new String(lpBuf) + "  dwLen=" + dwLen);
            }

            @Override
            public void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen, int wparam, int lparam, int taskid) {
                // The Ex callback differs from the plain one by passing true on the regular path,
                // while the alternative path passes false in both. wparam, lparam and taskid are
                // not forwarded.
                if (mPlatformType == PlatformEnum.PlatformType.PLATFORM_ELSE_PINGAN) {
                    AnyChatTransBuffer.getInstance().OnAnyChatTransBufferForPingan(dwUserid, lpBuf, dwLen, false);
                } else {
                    AnyChatTransBuffer.getInstance().OnAnyChatTransBuffer(dwUserid, lpBuf, dwLen, true);
                }
            }

            @Override
            public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {

            }
        };
        mAnyChatUserInfoEvent = new AnyChatUserInfoEvent() {

            @Override
            public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {

            }

            @Override
            public void OnAnyChatFriendStatus(int dwUserId, int dwStatus) {

            }
        };
        mAnyChatVideoCallEvent = new AnyChatVideoCallEvent() {

            @Override
            public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
                Log.e("CallLog", "OnAnyChatVideoCallEvent===dwEventType=" + dwEventType + "  dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam);
                // Video call events are forwarded only after mVideo has been set by a call,
                // stream, camera or registerVideoCallEvent method.
                if (null != mVideo) {
                    mVideo.OnAnyChatVideoCallEvent(dwEventType, dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
                    AnyChatJournal.debug("===dwEventType=" + dwEventType + "  dwUserId=" + dwUserId +"  dwErrorCode=" + dwErrorCode + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam);
                }
            }
        };

        // Raw video and audio frame callbacks are registered but ignore their data.
        mAnyChatStreamCallBack = new AnyChatStreamCallBack() {
            @Override
            public void OnAnyChatVideoDataCallBack(int userid, int streamindex, byte[] buf, int len, int width, int height) {

            }

            @Override
            public void OnAnyChatAudioDataCallBack(int userid, int streamindex, byte[] buf, int len, int timestamp, int channels, int samplespersecond, int bitspersample) {

            }
        };

        // Binding happens after every listener has been built, so each setter receives a non-null
        // object from this method.
        mAnyChatCoreSDK.SetBaseEvent(mAnyChatBaseEvent);
        mAnyChatCoreSDK.SetCoreSDKEvent(mAnyChatCoreSDKEvent);
        mAnyChatCoreSDK.SetDataEncDecEvent(mAnyChatDataEncDecEvent);
        mAnyChatCoreSDK.SetObjectEvent(mAnyChatObjectEvent);
        mAnyChatCoreSDK.SetPrivateChatEvent(mAnyChatPrivateChatEvent);
        mAnyChatCoreSDK.SetRecordSnapShotEvent(mAnyChatRecordEvent);
        mAnyChatCoreSDK.SetStateChgEvent(mAnyChatStateChgEvent);
        mAnyChatCoreSDK.SetTextMessageEvent(mAnyChatTextMsgEvent);
        mAnyChatCoreSDK.SetTransDataEvent(mAnyChatTransDataEvent);
        mAnyChatCoreSDK.SetUserInfoEvent(mAnyChatUserInfoEvent);
        mAnyChatCoreSDK.SetVideoCallEvent(mAnyChatVideoCallEvent);
        mAnyChatCoreSDK.SetMediaCallBackEvent(mAnyChatStreamCallBack);

    }

    /**
     * Removes the exact objects bound in registerEvent. It dereferences mAnyChatCoreSDK without a
     * check, so it must run while the core exists, as it does in release.
     */
    private void removeEvent() {
        mAnyChatCoreSDK.removeEvent(mAnyChatBaseEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatCoreSDKEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatDataEncDecEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatObjectEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatPrivateChatEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatRecordEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatStateChgEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatTextMsgEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatTransDataEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatUserInfoEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatVideoCallEvent);
        mAnyChatCoreSDK.removeEvent(mAnyChatStreamCallBack);
        AnyChatJournal.info("");
    }
}
