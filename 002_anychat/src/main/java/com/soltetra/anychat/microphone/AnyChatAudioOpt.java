package com.soltetra.anychat.microphone;

/**
 * Audio capture options; a value of -1 leaves the core's option as it is.
 */
public class AnyChatAudioOpt {

    public int vadctrl = -1;        // 1 静音检测
    public int nsctrl = -1;         // 2 噪音抑制
    public int echoctrl = -1;       // 3 回音抑制
    public int agcctrl = -1;        // 4 自动增益
    public int capturemode = -1;    // 5 采集方式
    public AnyChatMicBoost micboost = new AnyChatMicBoost(); // 6 麦克风增量
    public int autoparam = -1;      // 7 根据视频自动设置参数
    public int monobitrate = -1;    // 8 单声道码率
    public int stereobitrate = -1;  // 9 双声道码率
    public int playdrvctrl = -1;    // 70 播放设备控制
    public int softvolmode = -1;    // 73 软件音量调节
    public int recorddrvctrl = -1;  // 74 录音设备控制
    public int echodelay = -1;      // 75 回音消除延时
    public int nslevel = -1;        // 76 噪音抑制参数
    public int recordaudiobr = -1;  // 11 本地录像音频码率

    /**
     * Microphone boost, held per instance.
     */
    public static class AnyChatMicBoost {
        public int boots = -1;
    }
}
